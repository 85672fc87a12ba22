/*
 * Seeded integer-mixing routines that turn ints, strings, byte, int, long and double arrays, token
 * arrays, maps and matrices into scrambled ints, longs, arrays, string pieces, bucket counts and
 * keyed tallies. Each public method stands alone: it starts its own local state from the seed
 * field plus a few constants, walks its input in a fixed order, and folds each element into that
 * state through shifts, rotations, XORs and wrapping multiplications before producing output. No
 * method assigns seed or any other field. Apart from mixWithScrambler, which also calls
 * HashMixer5.hashInt, a result therefore depends only on the arguments and the current seed. Most
 * methods cap work at 64 characters, 32 array elements or 16 by 16 matrix cells, and treat null
 * input as empty.
 */
package app.hash119;

import hashing21.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    public final long salt = 983272034L;
    /**
     * The only mutable state on the object, and every method reads it repeatedly. Two calls with
     * the same arguments therefore agree only while seed is unchanged, and because the field is
     * public any caller can change it between calls.
     */
    public int seed = 566174;

    /**
     * Cuts the first 64 characters of data into consecutive pieces, closing a piece after a
     * character whenever a state-derived 2-bit test comes out zero. Joining the returned pieces in
     * order gives back exactly those characters, every piece is non-empty, and a null or empty
     * string yields a zero-length array. The boundary after each character depends only on seed
     * and the characters up to it, so two inputs sharing a prefix are split at the same places
     * within that prefix.
     */
    public String[] splitChunks(String data) {
        int state = seed;
        int tag = Integer.reverseBytes(state) ^ 0x3A9B8E09;
        int mixture = 983272969;
        if (data == null) {
            data = "";
        }
        // Characters past index 63 are dropped, so for longer input the pieces cover only a
        // prefix.
        int limit = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(i);
            if ((mixture ^ tag) <= tag) {
                // mixture ^ mixture is zero, so this adds state * c to state, multiplying state by
                // c + 1 with int wraparound; for c = 'a' (97), state becomes 98 * state.
                state -= (mixture ^ mixture) - state * c;
            } else {
                // state - state is zero, so this branch clears tag.
                tag = state - state;
            }
            state -= (state >> (state & 31)) ^ (state + seed);
            int mix = tag + ((tag - seed) ^ (mixture + tag));
            switch ((mix + mix) & 3) {
                case 0:
                    mix -= Integer.rotateRight(mix, mix & 31) ^ ((mix | mixture) ^ (mix & 0x137));
                    break;
                case 1:
                    state ^= (mixture ^ mix) - ((mix | mixture) ^ (mix & 0x322));
                    break;
                default:
                    mixture ^= Integer.rotateRight(state, mix & 31);
                    break;
            }
            int roll = mix + (mix + state);
            tag = roll ^ ((roll * mixture) ^ Integer.rotateLeft(mixture, seed & 31));
            current.append(c);
            // Boundary test on the low two bits of the combined value. The current character has
            // already been appended, so it becomes the last character of the closed piece.
            if ((((Integer.rotateLeft(mixture, 10) + tag) ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the unfinished piece so characters after the last boundary are kept; skipping it
        // when empty keeps every returned piece non-empty.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a and b into one long. A seed-dependent scramble yields base, diff and last. Two
     * positive operands built from |a| and |b| then go through Euclid's algorithm, and their
     * greatest common divisor is XORed with a final int mix.
     */
    public long mixIntPairToLong(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int offset = 983272956;
        int seedTag = reversed ^ 0x3A9B8DFC;
        // Only the low two bits of highestOneBit(x) ^ seedTag choose the branch, so inputs split
        // four ways by those bits.
        switch ((Integer.highestOneBit(x) ^ seedTag) & 3) {
            case 0:
                offset += offset << (x & 31);
                break;
            case 1:
                seedTag ^= (seedTag | seedTag) ^ (seedTag & 0x3CD) ^ (seedTag >> (seed & 31));
                break;
            case 2:
                x += reversed - (x - x);
                break;
            default:
                offset += Integer.reverse(x) ^ x;
                break;
        }
        int base = x - ((Integer.bitCount(a) ^ offset) - Integer.rotateRight(x, a & 31));
        int diff = offset - (seedTag ^ base);
        int last = base >>> (diff & 31);
        for (int i = 0; i < 4; i++) {
            base ^= seed ^ diff ^ (diff ^ diff);
        }
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648).
        // Adding the low byte of base plus 1 makes first at least 1, and the same holds for
        // second, so the loop below ends without dividing by zero.
        long first = Math.abs((long) a) + (base & 0xFF) + 1L;
        long second = Math.abs((long) b) + (diff & 0xFF) + 1L;
        // Euclid's algorithm
        while (second != 0) {
            // With first = 7 and second = 5 the pairs go (5, 2), (2, 1), (1, 0), leaving first = 1
            // as the gcd.
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        // The int on the right is sign-extended to long before the XOR. The gcd fits in 32 bits,
        // so a negative mix turns the result's upper 32 bits to ones.
        return first ^ (base ^ Integer.rotateLeft(diff, 20) ^ last);
    }

    /**
     * Scrambles a single int. Seed-derived tag and value feed stir, and two selector passes update
     * either stir or offset. The return rotates a combination of a, stir and offset left by 13,
     * then XORs in value and stir again.
     */
    public int mixIntReversed(int a) {
        int x = a ^ seed;
        int offset = 983272131;
        int tag = Integer.reverse(x) ^ 0x3A9B8AC3;
        int value = x + (tag + seed - tag * tag);
        int stir = tag ^ ((tag - seed) ^ ((tag | value) ^ (tag & 0x122)));
        // Two passes, with selector 1 then 0. A pass updates stir only when the masked
        // offset/value combination equals that selector. Otherwise it multiplies offset by stir +
        // 1, because value ^ value is zero.
        for (int selector = 1; selector >= 0; selector--) {
            if (((offset | value) ^ (offset & 0x3B9)) == selector) {
                stir += (Integer.lowestOneBit(stir) ^ stir) + (value >>> (value & 31));
            } else {
                offset += (value ^ value) + stir * offset;
            }
        }
        return Integer.rotateLeft(a ^ stir ^ Integer.rotateLeft(offset, value & 31) ^ offset, 13) ^ value ^ stir;
    }

    /**
     * Spreads the first 64 characters of input over 11 counters. Each character advances state,
     * mask and bw, then adds a weight of 1 to 4, taken from the low bits of bw, to one counter.
     * The counts therefore sum to between n and 4n for n processed characters, and null or empty
     * input returns eleven zeros.
     */
    public int[] bucketCharCodes(String input) {
        int state = seed;
        int bw = Integer.reverseBytes(state) ^ 0x3A9B8D1E;
        int mask = 983272734;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            for (int step = 1; step >= 0; step--) {
                mask ^= mask >>> (state & 31);
                // state ^ state is zero, so each pass sets state to 2 * state - step (step 1, then
                // 0), with wraparound.
                state -= (state ^ state) - (state - step);
            }
            bw += ((state | mask) ^ (state & 0x25C)) - (Integer.reverseBytes(mask) ^ mask);
            // mask ^ mask cancels, so mask is replaced by bw ^ ((seed + bw) * 987) rather than
            // accumulated.
            mask ^= mask ^ bw ^ (seed + bw) * 987;
            state -= state >>> (c & 31);
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder lies in 0..10 and
            // indexes counts without going negative.
            counts[((Integer.rotateLeft(mask, 23) ^ state ^ bw) & 0x7FFFFFFF) % 11] += (bw & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts up to 32 tokens under derived keys. Each token's hash drives a state machine, and the
     * key is the trimmed token followed by a lowercase hex suffix from "0" to "1f" taken from that
     * state. The suffix depends on all earlier tokens, so equal tokens may land under different
     * keys, yet the counts sum to the number of tokens processed. The LinkedHashMap keeps keys in
     * first-seen order, and a null token counts with hash 0 and an empty base.
     */
    public Map<String, Integer> countTokensSeeded(String[] tokens) {
        int state = seed;
        int primary = Integer.reverseBytes(state) ^ 0x3A9B8AA3;
        int secondary = 983272099;
        // A null array gives max 0 and an empty map; entries past index 31 are ignored.
        int max = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int step = 3;
            // The do-while body runs three times, with step 3, 2 and 1.
            do {
                if ((Integer.lowestOneBit(state) ^ secondary) != step) {
                    secondary ^= (primary | secondary) ^ (primary & 0x277);
                } else {
                    state >>>= secondary & 31;
                }
            } while (--step > 0);
            int combo = secondary + (state + h);
            int curve = primary - ((combo ^ seed) - combo * seed);
            secondary = combo + (seed + curve - ((state | state) ^ (state & 0x179)));
            primary = curve - secondary * curve;
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateLeft(state, seed & 31);
                primary -= Integer.rotateLeft(secondary, state & 31) + Integer.rotateLeft(state, k & 31);
            }
            // For a null token h is 0, so state restarts at 0 for the next token.
            state = secondary * h;
            String base = tokens[i] == null ? "" : tokens[i].trim();
            int hexBits = (Integer.rotateLeft(secondary, 28) - primary) ^ state;
            // hexBits & 31 keeps 0..31, so Integer.toHexString adds one or two digits; for example
            // 26 becomes "1a", turning token "ab" into key "ab1a".
            String key = base + Integer.toHexString(hexBits & 31);
            Integer current = tally.get(key);
            int next = current == null ? 1 : current + 1;
            tally.put(key, next);
        }
        return tally;
    }

    /**
     * The same gcd-based pair mix as mixIntPairToLong, but the two offsets come from bend and
     * linear, and the final mix from bend, linear and reflect.
     */
    public long foldPairToLong(int a, int b) {
        int x = a ^ b ^ seed;
        int mask = 0x3A9B8AC9 ^ Integer.reverse(x);
        int cubic = mask + 983272137;
        int linear = 983272137;
        // cubic * 21 wraps, so this comparison can hold for large cubic values as well as small
        // ones.
        if ((cubic * 21) <= 9) {
            linear = linear + (x - x);
        }
        // Case 1 leaves mask and linear as they are. Case 0 rewrites mask and the remaining cases
        // rewrite linear, before skew is derived.
        switch (Integer.rotateRight(mask, linear & 31) & 3) {
            case 0:
                mask = mask - (Integer.reverseBytes(linear) ^ mask);
                break;
            case 1:
                break;
            default:
                linear -= (x * mask + Integer.rotateLeft(mask, a & 31));
                break;
        }
        int skew = (linear | a) ^ (linear & 0x36B);
        int bend = skew + ((skew + linear) * 551 + ((skew | linear) ^ (skew & 0x2C6))) - (linear + linear);
        int reflect = mask ^ ((seed ^ mask) - (mask * bend));
        // As in the other pair mixes, both operands are at least 1, so the loop terminates. For a
        // = b = 0 with zero low bytes, the operands are 1 and 1 and the gcd is 1.
        long first = Math.abs((long) a) + (bend & 0xFF) + 1L;
        long second = Math.abs((long) b) + (linear & 0xFF) + 1L;
        while (second != 0) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        return first ^ (bend ^ (Integer.rotateLeft(linear, 28) - reflect));
    }

    /**
     * Produces a list of min(64, max(0, seedling)) longs from seed ^ seedling, so a zero or
     * negative seedling returns an empty list. Each step derives drift, spin and x from the
     * previous step's x, loop and cycle, plus a phase that counts down from cap - 1 to 0. It then
     * packs cycle and a rotated mix into one long.
     */
    public List<Long> generateLongs(int seedling) {
        int x = seed ^ seedling;
        int cycle = 983272524;
        int loop = Integer.bitCount(x) ^ 0x3A9B8C4C;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, seedling));
        for (int i = 0; i < cap; i++) {
            int phase = cap - 1 - i;
            int drift = x - (x ^ loop ^ (Integer.highestOneBit(phase) ^ cycle));
            int spin = cycle ^ ((cycle ^ cycle) + drift * seed);
            x = drift - (spin + seed + (loop + phase) * 935);
            int strand = ((loop | x) ^ (loop & 0x268)) & 3;
            switch (strand) {
                case 0:
                    x += spin - seed + (spin + x) * 181;
                    break;
                case 1:
                    break;
                case 2:
                    loop ^= Integer.rotateRight(loop, loop & 31) + (loop * phase);
                    break;
                default:
                    loop -= spin >> (spin & 31);
                    break;
            }
            int guard = 2;
            do {
                // Runs twice (guard 2, then 1). (loop + x) * 417 wraps, so the > 5 test depends on
                // the overflowed product.
                if ((loop + x) * 417 > 5) {
                    loop -= (x | loop) ^ (x & 0x191);
                }
            } while (--guard > 0);
            cycle = x ^ loop ^ (phase + loop) * 973;
            int upper = Integer.rotateLeft(cycle, 1) ^ x ^ loop;
            // Masking puts cycle in the low 32 bits without sign extension, and upper fills the
            // high 32 bits; for cycle = -1 and upper = 0 the value is 4294967295.
            long packed = (cycle & 0xFFFFFFFFL) ^ ((long) upper << 32);
            out.add(packed);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text into consecutive non-empty pieces, closing a piece
     * after a character whose derived code has a zero low bit. Joining the pieces restores those
     * characters, and null or empty text gives a zero-length array.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        int featurePivot = Integer.bitCount(state) ^ 0x3A9B8B78;
        int z = 983272312;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // z is rotated by seed & 31 before each character, so a seed whose low five bits are
            // zero leaves z unchanged here.
            z = Integer.rotateRight(z, seed & 31);
            int drift = featurePivot - ((Integer.highestOneBit(state) ^ featurePivot) + (seed + state) * 517);
            int shift = drift & 31;
            // Four passes, each feeding the previous state back through state >> shift. shift
            // stays fixed across them because drift is computed once per character.
            for (int r = 0; r < 4; r++) {
                state = ((z | z) ^ (z & 0x239)) - (state >> shift);
            }
            featurePivot = drift - (Integer.rotateRight(drift, seed & 31) ^ z * seed);
            state += ((state | z) ^ (state & 0x5A)) - (seed + featurePivot) * 291;
            buf.append(ch);
            int code = Integer.rotateLeft(z, 2) ^ state ^ featurePivot;
            if ((code & 1) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the characters after the last boundary.
        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Scales up to 32 doubles. Each element is multiplied by a factor from 1 to 128, chosen by a
     * state that also absorbs the low 32 bits of the element's IEEE bit pattern, and divided by
     * |pivot| + 1. pivot depends only on seed and is not reassigned in the loop, so all elements
     * share one divisor. A null array gives an empty result, and NaN and infinities carry through
     * the double arithmetic.
     */
    public double[] scaleDoublesBySeed(double[] source) {
        int state = seed;
        int total = source == null ? 0 : Math.min(source.length, 32);
        double[] scaled = new double[total];
        int axis = 983272645;
        int pivot = Integer.bitCount(state) ^ 0x3A9B8CC5;
        for (int i = 0; i < total; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, so values whose patterns
            // differ only in the upper 32 bits feed the same int here.
            int bits = (int) Double.doubleToLongBits(source[i]);
            int diff = state ^ ((axis | axis) ^ (axis & 0x2C3));
            switch (((diff | diff) ^ (diff & 0xAC)) & 3) {
                case 0:
                    diff -= (pivot | axis) ^ (pivot & 0x25F);
                    break;
                case 1:
                    axis ^= (diff - diff);
                    break;
                case 2:
                    axis += ((pivot + axis) * 573);
                    break;
                case 3:
                    axis -= Integer.rotateLeft(diff, pivot & 31);
                    break;
                default:
                    diff = Integer.rotateLeft(pivot, diff & 31) + (seed + axis);
                    break;
            }
            state = diff ^ (diff + axis);
            axis = axis - (bits * pivot);
            int tweak = Integer.rotateLeft(axis, 12);
            // & 0x7F keeps 0..127, so factor runs from 1.0 to 128.0 and is never zero.
            double factor = (((tweak - pivot) ^ state) & 0x7F) + 1.0;
            // Taking the absolute value of the double avoids the int overflow Math.abs has at
            // Integer.MIN_VALUE, and adding 1.0 keeps the divisor at least 1.
            scaled[i] = (source[i] * factor) / (Math.abs((double) pivot) + 1.0);
        }
        return scaled;
    }

    /**
     * Mixes two ints into one. merged = a ^ b ^ seed drives axis, lead, twist and spread, and the
     * result XORs merged with rotPart, stretch and a rotated twist plus spread.
     */
    public int combineInts(int a, int b) {
        int merged = a ^ b ^ seed;
        Integer.reverseBytes(merged);
        int axis = 983272557 - (seed + merged);
        int lead = axis * merged ^ Integer.rotateRight(axis, axis & 31);
        int twist = axis ^ (axis + seed);
        int spread = lead + (lead - merged + (twist + lead) * 67);
        int cancelled = twist ^ twist;
        switch (cancelled & 3) {
            case 0:
                twist = (twist ^ seed) + seed * merged;
                break;
            case 1:
                spread ^= (merged << (spread & 31)) ^ cancelled;
                break;
            default:
                twist ^= twist * spread + (Integer.bitCount(spread) ^ merged);
                break;
        }
        int rotPart = (twist | merged) ^ (twist & 0x3A);
        // Wrapping product of 2 * merged and 289; merged = 1 gives 578.
        int stretch = (merged + merged) * 289;
        return merged ^ (rotPart ^ stretch) ^ (Integer.rotateLeft(twist, 6) + spread);
    }

    /**
     * Scrambles one int through four rounds that feed offsets back through lead, then one
     * adjustment selected from core and input, then a final rotation by 20 XORed with lead and
     * offsets.
     */
    public int scrambleInt(int input) {
        int base = seed ^ input;
        int mask = Integer.reverse(base) ^ 0x3A9B8C93;
        int core = 0x3A9B8C93 ^ ((base + 983272595) * 621 + (mask + input));
        int offsets = mask + ((base ^ core) + (core - mask));
        // The shift distance is seed & 31, so lead is offsets times a power of two, with
        // wraparound. With the initial seed 566174 the low five bits are 30, giving a shift of 30.
        int lead = offsets << (seed & 31);

        // Each round uses the previous offsets both as a multiplicand and as a rotation distance,
        // so the rounds cannot be reordered or merged.
        for (int i = 0; i < 4; i++) {
            offsets = (offsets - ((lead * offsets) ^ Integer.rotateLeft(lead, offsets & 31)))
                ^ ((seed | core) ^ (core & 0x52));
        }

        // The low two bits of core * input choose an adjustment to offsets, lead or core before
        // the final rotations.
        switch ((core * input) & 3) {
            case 0: {
                offsets ^= (offsets >> (input & 31)) ^ (core - core);
                break;
            }
            case 1: {
                lead -= (offsets >> (core & 31)) - (core - lead);
                break;
            }
            case 2: {
                core = (core ^ input) - (core - input);
                break;
            }
            case 3: {
                offsets -= Integer.rotateLeft(offsets, input & 31);
                break;
            }
            default: {
                offsets ^= Integer.reverse(core);
                offsets ^= Integer.rotateLeft(lead, input & 31);
                break;
            }
        }

        int rotatedA = Integer.rotateLeft(offsets, input & 31);
        int rotatedB = Integer.rotateLeft(lead, offsets & 31);
        int rotatedC = Integer.lowestOneBit(offsets) ^ offsets;

        return Integer.rotateLeft(core + (rotatedA + core * core) + (rotatedB + rotatedC), 20) ^ lead ^ offsets;
    }

    /**
     * Produces min(length, 32) bytes from a tag/phase/flux state seeded by mod ^ seed. Each output
     * byte is the low 8 bits of (spin - phase) ^ tag, and a null input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int mod) {
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        int tag = mod ^ seed;
        int phase = Integer.bitCount(tag) ^ 0x3A9B8CFE;
        int flux = 983272702;
        for (int i = 0; i < total; i++) {
            byte value = input[i];
            tag = ((tag - (((flux | tag) ^ (flux & 0x26A)) - Integer.rotateLeft(tag, phase & 31))) | flux)
                ^ (flux & 0x208) ^ ((flux + phase) * 883);
            int gate = 2;
            // Two passes, with gate 2 then 1. Integer.reverseBytes(gate) moves the small gate
            // value into the top byte; 2 becomes 0x02000000.
            do {
                phase -= (Integer.reverse(phase) ^ phase);
                flux += (Integer.rotateRight(phase, phase & 31)
                    + (Integer.reverseBytes(gate) ^ flux));
            } while (--gate > 0);
            flux += (tag ^ phase);
            int spin = Integer.rotateLeft(flux, 11);
            // The byte cast keeps only the low 8 bits, so the stored value can be negative.
            out[i] = (byte) ((spin - phase) ^ tag);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, walking from index max - 1 down to 0. Each long is
     * reduced to an int by XORing its halves before it perturbs mix and state. Null or empty input
     * returns the pack of the initial mix, state and haze.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int max = Math.min(values == null ? 0 : values.length, 32);
        int mix = Integer.reverseBytes(state) ^ 0x3A9B8A8B;
        int haze = 983272075;
        for (int i = 0; i < max; i++) {
            long raw = values[max - 1 - i];
            // XOR of the high and low words; 0x0000000100000002L gives 3.
            int shadow = (int) (raw ^ (raw >>> 32));
            int batch = state * mix;
            for (int phase = 0; phase < 3; phase++) {
                // Three passes. seed * batch wraps, so the comparison depends on the overflowed
                // product.
                if (seed * batch > batch) {
                    mix -= (mix | shadow) ^ (mix & 0x3D5);
                } else {
                    mix = Integer.rotateRight(batch, mix & 31) ^ 0x0B4C2779;
                }
            }
            state = ((batch + (Integer.rotateRight(haze, 11) - (seed + batch) * 571) + haze)
                ^ (haze * mix)) - shadow;
        }
        // The high 32 bits come from the rotated haze plus mix, XORed with state. The low 32 bits
        // are haze, masked so it is not sign-extended.
        return ((long) ((Integer.rotateLeft(haze, 23) + mix) ^ state) << 32) ^ (haze & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 ints into buckets 0 to 4, chosen from an evolving state score. Each stored
     * value is item ^ pivot, and pivot depends only on seed, so XORing a stored value with the
     * same pivot gives back the item. Buckets appear in first-use order, and only buckets that
     * received an item exist. The lists together hold one value per processed item, each list in
     * input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int state = seed;
        int total = Math.min(data == null ? 0 : data.length, 32);
        int mod = 5;
        int pivot = 0x3A9B8E34 ^ Integer.bitCount(state);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            int item = data[i];
            int batch = (seed ^ state) - ((pivot + item) * 585);
            for (int spin = 0; spin < 4; spin++) {
                batch = batch * state + ((pivot | pivot) ^ (pivot & 0x3D2));
                // Each pass reduces state by (state + spin) * 77, with spin from 0 to 3.
                state -= (state + spin) * 77;
            }
            int spin = 3;
            do {
                // Three passes, with spin 3, 2 and 1. This spin is a new variable, declared after
                // the for loop's spin has gone out of scope.
                state = (state ^ Integer.rotateRight(state, state & 31)) - ((batch | spin) ^ (batch & 0x3AB));
            } while (--spin > 0);
            int score = (Integer.rotateLeft((batch ^ (state ^ state ^ (Integer.reverse(seed) ^ state))) + (seed + pivot), 26)
                ^ state ^ pivot) & 0x7FFFFFFF;
            int bucket = score % mod;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(item ^ pivot);
        }
        return map;
    }

    /**
     * Builds an 11-bucket weighted histogram over the first 64 characters of input, visiting them
     * from the last of those back to the first. Each character adds 1 to 4, from the low bits of
     * base, to one bucket. Null or empty input returns eleven zeros.
     */
    public int[] histogramChars(String input) {
        int state = seed;
        int bias = 983272114;
        int base = Integer.bitCount(state) ^ 0x3A9B8AB2;
        if (input == null) {
            input = "";
        }
        int span = Math.min(input.length(), 64);
        int buckets = 11;
        int[] hist = new int[buckets];
        for (int i = 0; i < span; i++) {
            // Index span - 1 - i reads positions span - 1 down to 0, so for "abc" the order is c,
            // b, a.
            char ch = input.charAt(span - 1 - i);
            int flow = base - (bias ^ bias);
            int mixed = bias ^ ((Integer.reverse(seed) ^ state) - bias * flow);
            int k = 3;
            int shift;
            // Three passes. shift keeps its value from the last pass and is reused when bias is
            // rebuilt below.
            do {
                mixed ^= state + ch + Integer.rotateRight(state, seed & 31);
                shift = mixed & 31;
                flow ^= mixed >>> shift;
            } while (--k > 0);
            int[] limbs = new int[2];
            base = flow - (mixed - state);
            bias = mixed + (mixed * mixed + (base << shift));
            limbs[0] = (base | base) ^ (base & 0x11E);
            limbs[1] = (seed | base) ^ (base & 0xFD);
            for (int j = 0; j < 2; j++) {
                bias ^= (seed + bias) ^ (limbs[j] + state);
            }
            // The sign bit is cleared before % 11, so bucket stays in 0..10.
            int hashKey = ((Integer.rotateLeft(bias, 29) - base) ^ state) & 0x7FFFFFFF;
            int bucket = hashKey % buckets;
            hist[bucket] += (base & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to the first 64 characters of input, read back to front, starting from axis =
     * seedish ^ seed. The state is axis, pivot and carry, and the result combines all three. Null
     * and empty input both return the mix of the initial state.
     */
    public int mixStringWithSeed(String input, int seedish) {
        int axis = seedish ^ seed;
        int pivot = Integer.bitCount(axis) ^ 0x3A9B8C58;
        int carry = 983272536;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(size - 1 - i);
            // The branch is chosen by the low two bits of the pivot/carry mix, and only case 0
            // folds the character directly into carry here. Every pass still mixes ch into drift
            // and carry below.
            switch (((pivot | carry) ^ (pivot & 0x3A)) & 3) {
                case 0:
                    carry ^= (axis * ch) ^ (pivot * axis);
                    break;
                case 1:
                    axis ^= ((pivot + axis) * 589);
                    break;
                case 2:
                    axis += (axis >> (seed & 31));
                    break;
                case 3:
                    axis ^= ((pivot + pivot) * 159 ^ (axis * carry));
                    break;
                default:
                    axis ^= pivot * axis;
                    break;
            }
            int drift = pivot + (carry * carry + Integer.rotateLeft(carry, ch & 31));
            int sum = carry + axis * axis;
            carry = sum - ((Integer.reverseBytes(ch) ^ sum) - (axis + drift));
            pivot = drift - (carry - carry);
        }
        return (Integer.rotateLeft(carry, 29) + pivot) ^ axis;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long, reading each row right to left.
     * Null rows are skipped, and a null matrix folds nothing. The result puts fold in the low 32
     * bits and a mix of fold, spine and state in the high 32 bits.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int rows = Math.min(matrix == null ? 0 : matrix.length, 16);
        int spine = Integer.reverseBytes(state) ^ 0x3A9B8BA0;
        int fold = 983272352;
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            // Only the first 16 columns count, and within them the loop below starts at index line
            // - 1.
            int line = Math.min(row.length, 16);
            for (int c = 0; c < line; c++) {
                int cell = matrix[r][line - 1 - c];
                fold = fold + (state ^ state);
                int delta = spine - (state * spine);
                // Two passes, each using the previous delta and the current cell.
                for (int cycle = 0; cycle < 2; cycle++) {
                    delta = (((delta + ((Integer.reverse(state) ^ state) + (delta ^ cell))) | fold) ^ (fold & 0x3D2))
                        - (seed + state) * 467;
                }
                spine = ((delta + fold) * 141) ^ (fold + seed);
                state ^= (seed | fold) ^ (fold & 0x19A);
                int mode = (Integer.highestOneBit(spine) ^ state) & 3;
                switch (mode) {
                    case 0:
                        state = state * state;
                        break;
                    case 1:
                        fold += Integer.lowestOneBit(state) ^ state;
                        break;
                    default:
                        // fold + (state - fold) equals state under int wraparound, so this branch
                        // sets fold to state.
                        fold = fold + (state - fold);
                        break;
                }
            }
        }

        int tail = (Integer.rotateLeft(fold, 29) + spine) ^ state;
        long alpha = fold & 0xFFFFFFFFL;
        return alpha ^ (((long) tail) << 32);
    }

    /**
     * Scales up to 32 doubles like scaleDoublesBySeed, but the divisor |tag| + 1 changes per
     * element, because tag is updated each time from the low 32 bits of the element's bit pattern.
     * Output length is min(length, 32), and a null array gives an empty result.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = seed;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];
        int base = 983272315;
        int tag = Integer.bitCount(state) ^ 0x3A9B8B7B;
        for (int i = 0; i < total; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int offset;
            // (tag ^ bits) == bits holds exactly when tag is 0, so this branch runs only when tag
            // has become zero.
            if ((tag ^ bits) == bits) {
                offset = (tag ^ tag) - Integer.rotateRight(state, bits & 31);
                base += Integer.highestOneBit(offset) ^ tag;
            } else {
                offset = (tag ^ state) + state;
            }
            int pivot = tag - ((seed | tag) ^ (tag & 0x130) ^ ((offset | base) ^ (offset & 0x7C)));
            state = pivot * offset ^ offset;
            tag = pivot - ((pivot ^ state) + pivot * bits);
            // Three passes, with guard 2, 1 and 0.
            for (int guard = 2; guard >= 0; guard--) {
                tag += (tag ^ bits) + base * bits;
                base ^= (tag ^ base) - (tag ^ guard);
            }

            int tweak = Integer.rotateLeft(base, 24);
            // & 0x7F keeps factor in 1.0..128.0.
            double factor = (((tweak - tag) ^ state) & 0x7F) + 1.0;
            out[i] = (values[i] * factor) / (Math.abs((double) tag) + 1.0);
        }
        return out;
    }

    /**
     * Another per-element scaler for up to 32 doubles. factor runs from 1 to 128, and the divisor
     * is |tag| + 1, with tag rebuilt from base and state for each element.
     */
    public double[] scaleDoublesSigned(double[] values) {
        int state = seed;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];
        int base = 983272545;
        int tag = Integer.bitCount(state) ^ 0x3A9B8C61;
        for (int i = 0; i < total; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int extra = base + (base << (tag & 31));
            base = extra ^ (state * extra - (state >>> (bits & 31)));
            // XORing state with seed ^ state leaves seed, so state restarts at seed for every
            // element and only base and tag carry over.
            state ^= seed ^ state;
            for (int cycle = 0; cycle < 3; cycle++) {
                tag += Integer.bitCount(tag) ^ base ^ (Integer.reverse(tag) ^ state);
            }
            for (int twist = 0; twist < 3; twist++) {
                // tag - state wraps, so this tests the wrapped difference. Each of the three
                // passes changes either state or base.
                if (tag - state >= state) {
                    state -= (base | tag) ^ (base & 0x64);
                } else {
                    base = base ^ tag ^ (tag ^ state);
                }
            }
            int tweak = Integer.rotateLeft(base, 16);
            double factor = (((tweak - tag) ^ state) & 0x7F) + 1.0;
            out[i] = (values[i] * factor) / (Math.abs((double) tag) + 1.0);
        }
        return out;
    }

    /**
     * Per-element scaler for up to 32 doubles, using the same factor and divisor pattern as the
     * other scalers, with tag first mixed from base and the element's bits.
     */
    public double[] scaleDoublesLinear(double[] values) {
        int state = seed;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];
        int base = 983272345;
        int tag = Integer.reverseBytes(state) ^ 0x3A9B8B99;
        for (int i = 0; i < total; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            tag ^= (base + bits) * 67 - (bits + tag) * 991;
            int round = 3;
            // Three passes, with round 3, 2 and 1. The branch compares base - round against round.
            do {
                if (base - round < round) {
                    tag -= ((tag | base) ^ (tag & 0x142)) + (tag << (seed & 31));
                } else {
                    state -= base << (base & 31);
                }
            } while (--round > 0);
            // state | state is state, so the first term is state ^ (state & 0x32A).
            state += ((state | state) ^ (state & 0x32A)) + (Integer.bitCount(base) ^ state);
            base += state ^ state;
            int twist = Integer.rotateLeft(base, 17) - tag;
            double factor = ((twist ^ state) & 0x7F) + 1.0;
            out[i] = (values[i] * factor) / (Math.abs((double) tag) + 1.0);
        }
        return out;
    }

    /**
     * Pair mix to long. mix comes from the reversed a ^ b ^ seed, pivot collects three shifted
     * copies of mix, and spread and lift are derived from pivot and mix. The gcd of the two offset
     * operands is then XORed with a final mix.
     */
    public long pairHashLong(int a, int b) {
        int mix = Integer.reverse(a ^ b ^ seed) ^ 0x3A9B8CA2;
        int[] blend = new int[3];
        blend[0] = 876441482;
        blend[1] = 983272610 - a;
        int pivot = 245818152;
        blend[2] = Integer.rotateLeft(245818152, seed & 31);
        // Each pass adds mix shifted right by the low five bits of blend[i]. blend[1] includes a,
        // so a changes the shift of the second term.
        for (int i = 0; i < 3; i++) {
            pivot = pivot + (mix >>> (blend[i] & 31));
        }
        // Subtracting a negative constant adds 361876856.
        int spread = ((pivot + pivot) * 411) - -361876856;
        int lift = (0x3A9B8CA2 ^ mix * mix) - ((Integer.reverseBytes(spread) ^ spread) + (spread + spread) * 907);
        long first = Math.abs((long) a) + (spread & 0xFF) + 1L;
        long second = Math.abs((long) b) + (lift & 0xFF) + 1L;
        while (second != 0) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        return first ^ (mix ^ (Integer.rotateLeft(lift, 3) ^ spread));
    }

    /**
     * Counts up to 32 tokens under keys formed from the trimmed token plus a hex suffix from 0 to
     * 1f taken from evolving state, with a different state update from countTokensSeeded. The
     * counts sum to the number of processed tokens, and keys keep first-seen order.
     */
    public Map<String, Integer> countStringsPlain(String[] tokens) {
        int state = seed;
        int count = Math.min(tokens == null ? 0 : tokens.length, 32);
        int magnet = Integer.bitCount(state) ^ 0x3A9B8C19;
        int avalanche = 983272473;
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int wave = 3;
            // Three passes, with wave 3, 2 and 1.
            do {
                if (magnet >> (state & 31) >= avalanche) {
                    avalanche = seed + avalanche - avalanche * avalanche;
                } else {
                    state = (state >>> (magnet & 31)) ^ (magnet + magnet);
                }
            } while (--wave > 0);
            int grip = Integer.reverse(avalanche) ^ avalanche ^ (state >>> (h & 31));
            // grip + avalanche selects one of four updates to state, grip or avalanche.
            switch ((grip + avalanche) & 3) {
                case 0:
                    state ^= grip * h ^ (grip ^ state);
                    break;
                case 1:
                    grip -= Integer.rotateLeft(grip, seed & 31) - (avalanche ^ avalanche);
                    break;
                case 2:
                    state ^= avalanche + avalanche;
                    break;
                case 3:
                    avalanche = state + state + Integer.rotateLeft(grip, grip & 31);
                    break;
                default:
                    state = seed + avalanche;
                    break;
            }
            avalanche += Integer.rotateLeft(state, avalanche & 31) + ((grip | avalanche) ^ (grip & 0x21B));
            magnet = grip - (h ^ state);

            // A null token uses an empty base, so its key is the suffix alone.
            String base = tokens[i] == null ? "" : tokens[i].trim();
            int hex = (Integer.rotateLeft(avalanche, 12) + magnet) ^ state;
            String key = base + Integer.toHexString(hex & 31);
            Integer current = counter.get(key);
            counter.put(key, current == null ? 1 : current + 1);
        }
        return counter;
    }

    /**
     * Encodes the first 64 characters into a string of equal length whose characters all lie
     * between 32 and 95 (space to underscore). Each output character comes from state that depends
     * on the current and all earlier characters. Null input gives an empty string.
     */
    public String encodeAsciiChars(String input) {
        int state = seed;
        int mantle = Integer.reverseBytes(state) ^ 0x3A9B8B16;
        int spark = 983272214;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int shift = ch & 31;
            int blend = (spark + ch) * 195 ^ (state << shift);
            // Two passes, each changing state and then adding state and 2 * blend to mantle.
            for (int k = 0; k < 2; k++) {
                state -= Integer.rotateLeft(state, state & 31) + ((state | blend) ^ (state & 0x3D8));
                mantle = mantle + state + (blend + blend);
            }
            int drift = blend - (Integer.bitCount(seed) ^ blend);
            spark = drift ^ (ch * drift - mantle * mantle);
            mantle -= Integer.rotateLeft(mantle, shift) - Integer.rotateRight(state, shift);
            int code = Integer.rotateLeft(spark, 30) ^ state ^ mantle;
            // code & 63 is 0..63, so adding 32 gives 32..95; code 33 maps to 'A' (65).
            out.append((char) ((code & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Produces a string of min(length, 64) characters in the range 32 to 95 from a seeded state
     * machine advanced once per input position. Null input gives an empty string.
     */
    public String mixChars(String input) {
        int state = seed;
        int flicker = Integer.reverse(state) ^ 0x3A9B8B8A;
        int pulse = 983272330;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            input.charAt(i);
            int pick = state - pulse;
            // The low two bits of pick - flicker select how state or pick changes.
            switch ((pick - flicker) & 3) {
                case 0:
                    state += (pick >>> (flicker & 31)) ^ (pick + pick);
                    break;
                case 1:
                    state -= pick * seed - (seed + pick);
                    break;
                case 2:
                    state -= Integer.highestOneBit(seed) ^ pick;
                    break;
                default:
                    pick ^= state;
                    break;
            }
            int phase = (seed | state) ^ (state & 0x2C9);
            int trail = pick + (phase >>> (phase & 31));
            int slip = (trail - state * trail) ^ (phase + state);
            pulse = slip - ((slip + state) ^ (state >>> (slip & 31)));
            flicker = phase - (phase >>> (state & 31));
            int sigil = Integer.rotateLeft(pulse, 8) ^ state ^ flicker;
            // Maps into 32..95, as in encodeAsciiChars.
            out.append((char) ((sigil & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each value is folded to an int, then
     * selects and feeds an update of velocity, pace or tension, after which velocity is stirred
     * four times. Null or empty input returns the pack of the initial tension, state and velocity.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int count = Math.min(values == null ? 0 : values.length, 32);
        int velocity = Integer.reverseBytes(state) ^ 0x3A9B8CCE;
        int tension = 983272654;
        for (int i = 0; i < count; i++) {
            long raw = values[count - 1 - i];
            int pivot = (int) (raw ^ (raw >>> 32));
            int pace = (velocity + tension) * 211 + tension * velocity;
            // pace * pivot wraps, and its low two bits select the update.
            switch ((pace * pivot) & 3) {
                case 0:
                    velocity = ((velocity | tension) ^ (tension & 0x318)) + (Integer.reverseBytes(pivot) ^ pace);
                    break;
                case 1:
                    velocity = velocity - (velocity >> (pace & 31));
                    break;
                case 2:
                    velocity = Integer.rotateRight(pace, velocity & 31) - (tension + pace) * 235;
                    break;
                case 3:
                    pace = (pace & 0x178) ^ (pace | seed);
                    break;
                default:
                    tension = tension - (pace - tension);
                    break;
            }
            int motion = tension ^ pace ^ (pace << (tension & 31));
            for (int k = 0; k < 4; k++) {
                int sum = velocity + pace;
                velocity += sum ^ sum * 941;
            }
            state = pace - (pace - seed - (velocity - pace)) + velocity;
            tension = motion ^ ((motion + motion) * 573 + (Integer.reverse(motion) ^ state));
        }

        int upper = Integer.rotateLeft(tension, 8) ^ state ^ velocity;
        // upper fills the high 32 bits, and tension fills the low 32 bits without sign extension.
        return ((long) upper << 32) ^ (tension & 0xFFFFFFFFL);
    }

    /**
     * Copies source into a new LinkedHashMap, rewriting each key as prefix + key + a lowercase hex
     * tag and each value as its String.valueOf form. The tag comes from state advanced once per
     * entry, so it depends on source's iteration order as well as its contents. If two rewritten
     * keys coincide, the later entry replaces the earlier one. A null source returns an empty map,
     * and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int boost = Integer.reverse(state) ^ 0x3A9B8AE9;
        int lift = 983272169;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String banner = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null" instead of failing.
            String key = String.valueOf(entry.getKey());

            // Four passes that shift state into lift and fold lift back into boost.
            for (int j = 0; j < 4; j++) {
                lift = lift ^ (state << (lift & 31));
                boost += (lift ^ boost) + Integer.rotateLeft(state, seed & 31);
            }

            lift = (lift + (lift << (seed & 31))) << (state & 31);
            int blend = state ^ ((seed | state) ^ (state & 0x329));
            int drift = blend - (((boost + lift) * 193) ^ (blend + boost));
            state = drift ^ ((Integer.highestOneBit(lift) ^ lift) - (boost >> (drift & 31)));

            int view = (Integer.rotateLeft(lift, 8) - boost) ^ state;
            // Integer.toHexString prints view as unsigned, in 1 to 8 digits; -1 gives "ffffffff".
            result.put(banner + key + Integer.toHexString(view), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Like generateLongs, yields min(64, max(0, seedling)) longs from seed ^ seedling with phase
     * counting down to 0, but with different drift, blend and cycle updates.
     */
    public List<Long> generateLongSeq(int seedling) {
        int x = seed ^ seedling;
        int cycle = 983272310;
        int flick = Integer.reverseBytes(x) ^ 0x3A9B8B76;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, seedling));
        for (int i = 0; i < cap; i++) {
            int phase = cap - 1 - i;
            int drift = x + ((cycle + x) * 367 - (flick ^ phase));
            int offset = phase + flick;
            int blend = (drift - flick) ^ (offset * 607);
            // Four passes: each subtracts blend ^ drift from blend and lowers drift by flick
            // squared.
            for (int k = 0; k < 4; k++) {
                blend -= blend ^ drift;
                drift -= flick * flick;
            }
            x = drift ^ (offset * 339 + (Integer.highestOneBit(blend) ^ drift));
            cycle = blend ^ ((flick + blend) * 697 - Integer.rotateRight(blend, flick & 31));
            int upper = (Integer.rotateLeft(cycle, 21) + flick) ^ x;
            // upper goes to the high half, and cycle to the low half without sign extension.
            long meld = ((long) upper << 32) ^ (cycle & 0xFFFFFFFFL);
            out.add(meld);
        }
        return out;
    }

    /**
     * Hashes input with a fresh HashMixer5's hashInt and combines that hash with seed; input
     * affects the result only through that hash.
     */
    public int mixWithScrambler(int input) {
        HashMixer5 scrambler = new HashMixer5();
        int delta = scrambler.hashInt(input);
        int seedish = seed ^ delta;
        int magnet = 0x3A9B8B62;
        // Integer.reverse distributes over XOR, so the first term equals seedish ^
        // Integer.reverse(magnet) ^ magnet.
        int flux = (Integer.reverse(Integer.reverse(seedish) ^ magnet) ^ magnet) - (seedish << (delta & 31));
        int curve = Integer.rotateRight(seedish, 2) ^ flux;
        int fusion = curve ^ ((seedish | curve) ^ (seedish & 0x32E) ^ (magnet ^ seedish));
        for (int shield = 0; shield < 4; shield++) {
        }
        return seedish ^ (Integer.rotateLeft(983272290, 5) - fusion);
    }

    /**
     * Hashes up to the first 64 characters, read back to front, starting from sweep = seedish ^
     * seed. tiers, mask and sweep are updated for each character and all three are combined in the
     * result.
     */
    public int mixStringSeed(String input, int seedish) {
        int sweep = seedish ^ seed;
        int tiers = 983272123;
        int mask = Integer.reverse(sweep) ^ 0x3A9B8ABB;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(size - 1 - i);
            tiers = tiers - Integer.rotateLeft(sweep, ch & 31) - Integer.rotateLeft(mask, sweep & 31)
                + (sweep + mask) * 671;
            // lift is XORed in twice and cancels, so each pass sets mask to tiers.
            for (int scatter = 0; scatter < 2; scatter++) {
                int lift = mask + (Integer.reverseBytes(sweep) ^ tiers);
                mask = lift ^ (tiers ^ lift);
            }
            int step;
            // tiers * tiers wraps and can be negative, so the else branch also runs for such
            // values, not only when tiers is small.
            if (tiers * tiers > ch) {
                int product = tiers * sweep;
                sweep ^= product - product;
                step = (mask + tiers) * 409 + (mask >> (mask & 31));
            } else {
                step = tiers >>> (mask & 31);
            }
            sweep ^= step;
        }
        return (Integer.rotateLeft(tiers, 15) - mask) ^ sweep;
    }

    /**
     * Encodes the first 64 characters, last to first, into a string of the same length with
     * characters from 32 to 95. Output is in processing order, so its first character corresponds
     * to the last character processed from input.
     */
    public String encodeChars(String input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x3A9B8BBF;
        int flow = 983272383;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            state -= (flow + (state - ch - (state + flow) * 825) + state) * 189;
            flow = (mix | mix) ^ (mix & 0xA3);
            Integer.lowestOneBit(ch);
            // Three passes, each XORing mix rotated by state's low five bits into state.
            for (int r = 0; r < 3; r++) {
                state ^= Integer.rotateLeft(mix, state & 31);
            }
            mix = (mix ^ Integer.reverseBytes(flow)) + ch * mix;
            int grid = Integer.rotateLeft(flow, 22) ^ state ^ mix;
            // The same 32..95 mapping as the other encoders.
            out.append((char) ((grid & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Pair mix to long. It builds a chain of intermediates w, v, u, s and t, then takes the gcd of
     * |a| + (s & 0xFF) + 1 and |b| + (t & 0xFF) + 1.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x3A9B8ABC;
        int z = 983272124;
        // Two-bit selector: case 0 changes z, case 1 shifts x right arithmetically by seed & 31,
        // and the others rotate x and XOR it.
        switch ((y + x) & 3) {
            case 0:
                z = (z + seed) ^ Integer.rotateLeft(z, seed & 31);
                break;
            case 1:
                x = x >> (seed & 31);
                break;
            default:
                x = Integer.rotateRight(x, seed & 31) ^ (y ^ x);
                break;
        }
        int w = y ^ (y - x);
        int v = z - (((z | w) ^ (z & 0x1D0)) - seed * w);
        int u = x ^ (v + 1 + Integer.rotateRight(v, w & 31));
        int s = u - ((v ^ w) + (u + u) * 257);
        int t = v + (s >> (seed & 31)) - (Integer.reverseBytes(w) ^ w ^ (seed ^ w));

        long first = Math.abs((long) a) + (s & 0xFF) + 1;
        long second = Math.abs((long) b) + (t & 0xFF) + 1;
        while (second != 0) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        // The int expression is sign-extended to long before the XOR with the gcd.
        return first ^ (s ^ (Integer.rotateLeft(t, 13) - w));
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each value's halves are XORed into
     * shadow, which feeds pivot and stir. The result packs a mix of stir, pivot and state above
     * stir.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int count = Math.min(values == null ? 0 : values.length, 32);
        int pivot = Integer.bitCount(state) ^ 0x3A9B8D00;
        int stir = 983272704;
        for (int i = 0; i < count; i++) {
            long raw = values[count - 1 - i];
            int shadow = (int) (raw ^ (raw >>> 32));
            int blend = stir + (pivot ^ pivot);
            pivot = state * state;
            // Three passes, with guard 2, 1 and 0.
            for (int guard = 2; guard >= 0; guard--) {
                if (pivot << (state & 31) < blend) {
                    blend = ((blend | state) ^ (state & 0xE2)) + (blend + blend) * 261;
                } else {
                    state -= state - blend + (blend ^ guard);
                }
            }
            int loop = 3;
            // Three passes. The branch depends on the wrapped product (state + blend) * 87.
            do {
                if ((state + blend) * 87 > pivot) {
                    pivot = state - shadow;
                } else {
                    blend += pivot * state + Integer.rotateRight(pivot, blend & 31);
                }
            } while (--loop > 0);
            stir = seed + state + (state ^ shadow);
        }
        int pack = (Integer.rotateLeft(stir, 25) + pivot) ^ state;
        return ((long) pack << 32) ^ (stir & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 tokens under trimmed-token keys with a hex suffix from 0 to 1f, taken from
     * state evolved over all earlier tokens. The counts sum to the number of tokens processed, and
     * keys keep first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int state = seed;
        int count = Math.min(tokens == null ? 0 : tokens.length, 32);
        int base = Integer.reverse(state) ^ 0x3A9B8C1D;
        int spread = 983272477;
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int pulse = state + (((state | spread) ^ (state & 0x36A)) + (Integer.reverseBytes(h) ^ state));
            state = pulse ^ ((pulse + spread) * 905 - (base + base) * 171);
            for (int guard = 0; guard < 3; guard++) {
                // For guard 0 the shift is zero, so the test holds and spread is reset. For guard
                // 1 and 2 it fails only when state is positive: an unsigned shift makes a positive
                // value smaller and turns a negative one non-negative.
                if (state >>> (guard & 31) >= state) {
                    spread = Integer.lowestOneBit(seed) ^ state;
                } else {
                    state += (Integer.bitCount(guard) ^ base) - ((spread | guard) ^ (spread & 0x2C0));
                }
            }
            // Four lanes built from state, seed, spread and h, each folded into spread in turn
            // below.
            int[] lanes = new int[4];
            lanes[0] = state - seed;
            lanes[1] = seed * state;
            lanes[2] = spread >> (spread & 31);
            lanes[3] = Integer.lowestOneBit(h) ^ base;

            for (int k = 0; k < 4; k++) {
                int lane = lanes[k];
                spread -= (base ^ lane) + (lane + spread) * 493;
            }
            base = Integer.rotateLeft(spread, state & 31) - (seed + state);
            int code = (Integer.rotateLeft(spread, 20) ^ state ^ base) & 0x1F;
            String rawKey = tokens[i] == null ? "" : tokens[i].trim();
            rawKey = rawKey + Integer.toHexString(code);
            Integer existing = tally.get(rawKey);
            tally.put(rawKey, existing == null ? 1 : existing + 1);
        }
        return tally;
    }

    /**
     * Mixes two ints into one from x = a ^ b ^ seed through y and z.
     */
    public int combineIntsAlt(int a, int b) {
        int[] mixes = new int[3];
        int x = b ^ a ^ seed;
        int y = 0x3A9B8B34 ^ Integer.bitCount(x);
        int z = x * a - (x - seed);
        mixes[0] = (a + y) * 893;
        mixes[1] = x - seed;
        mixes[2] = Integer.reverse(seed) ^ y;

        // Each pass overwrites y without reading it, so after the loop y holds the value computed
        // with mixes[2].
        for (int i = 0; i < 3; i++) {
            y = (seed + x) * 929 + Integer.rotateRight(x, mixes[i] & 31);
        }

        int u = z + (Integer.reverseBytes(seed) ^ y);
        int w = Integer.reverseBytes(u) ^ u ^ y;
        return x ^ (Integer.rotateLeft(u, 7) - w);
    }

    /**
     * Six-bucket weighted count over the first 64 characters. Each character updates cycle, state
     * and sync, then adds 1 to 4, from sync's low bits, to one bucket. Null or empty input returns
     * six zeros.
     */
    public int[] sixBucketCounts(String input) {
        int state = seed;
        int sync = Integer.bitCount(state) ^ 0x3A9B8C9D;
        int cycle = 983272605;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        int guardian = 6;
        int[] tally = new int[guardian];
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            // Four passes, with dur from 3 down to 0.
            for (int dur = 3; dur >= 0; dur--) {
                if ((sync * sync) <= state) {
                    cycle = (cycle | sync) ^ (sync & 0x3BF);
                } else {
                    cycle = (cycle ^ dur) + (state >> (sync & 31));
                }
            }
            int drift = cycle - (Integer.reverse(state) ^ state);
            int pivot = sync ^ seed;
            int ripple = drift ^ ((state ^ ch) - Integer.rotateRight(state, drift & 31));
            // Three passes. The else branch rotates state left by its own low five bits.
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(pivot) ^ state) == pivot) {
                    state += Integer.rotateRight(state, ch & 31) + (pivot + ripple) * 197;
                } else {
                    state = Integer.rotateLeft(state, state & 31) ^ (state ^ state);
                }
            }
            cycle = ripple ^ ((pivot >> (state & 31)) + (ripple ^ pivot));
            sync = (pivot >> (ch & 31)) ^ (Integer.highestOneBit(cycle) ^ state);
            int bucket = (Integer.rotateLeft(cycle, 4) + sync) ^ state;
            // The sign bit is cleared, so the index stays in 0..5.
            tally[(bucket & 0x7FFFFFFF) % guardian] += (sync & 3) + 1;
        }
        return tally;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of one packed value per step from 0
     * to i, where each step advances sparkBase, aura and state. Length is min(length, 32), and a
     * null array gives an empty result.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int useCount = Math.min(values == null ? 0 : values.length, 32);
        int sparkBase = Integer.reverse(state) ^ 0x3A9B8BB6;
        long sum = 0L;
        int aura = 983272374;
        long[] out = new long[useCount];
        for (int i = 0; i < useCount; i++) {
            int v = values[i];
            int drift = (sparkBase + sparkBase) * 867 + (aura ^ sparkBase) - (seed + state - sparkBase * state);
            aura = (Integer.lowestOneBit(state) ^ state) + drift;
            int shift = aura & 31;
            sparkBase -= aura >>> shift;
            int times = 4;
            // Four passes.
            do {
                if ((sparkBase ^ seed) >= 7) {
                    state += sparkBase >>> shift;
                } else {
                    sparkBase -= seed + state;
                }
            } while (--times > 0);
            int lap = (Integer.rotateLeft(aura, 29) - sparkBase) ^ state;
            // long addition wraps on overflow without signalling.
            sum += ((long) lap << 32) ^ (aura & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from a mix/tag state seeded by seedish ^ seed. Each input byte
     * enters through tag * value, and each output is the low 8 bits of amp ^ mix.
     */
    public byte[] transformBytesSeeded(byte[] input, int seedish) {
        int length = Math.min(input == null ? 0 : input.length, 32);
        byte[] out = new byte[length];
        int mix = (seedish ^ seed);
        int tag = Integer.bitCount(mix) ^ 0x3A9B8B98;
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int chooser = 2;
            do {
                if ((mix ^ mix) > 4) {
                    tag -= 1966544688;
                } else {
                    mix = mix ^ (983272344 + chooser);
                }
            } while (--chooser > 0);
            // Three passes. The tag * value term is where the input byte joins the state.
            for (int heat = 0; heat < 3; heat++) {
                if (tag + tag > mix) {
                    tag -= (Integer.rotateRight(983272344, mix & 31) - (tag * value));
                } else {
                    mix = mix ^ ((983272344 + heat) * 849) ^ (tag << (heat & 31));
                }
            }

            int spread = (mix << 24) ^ ((tag + tag) * 563);
            tag += (Integer.rotateLeft(983272344, tag & 31));
            int drift = spread - (seed ^ tag);
            mix = drift - (((0x3A9B8B98 | tag) ^ 0x388) - tag * drift);

            int amp = Integer.rotateLeft(983272344, 17) + tag;
            int lantern = amp ^ mix;
            // Keeps the low 8 bits.
            out[i] = (byte) lantern;
        }
        return out;
    }

    /**
     * Fills an int array of min(length, 32) entries from state and tag, both updated at each step.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int useCount = Math.min(values == null ? 0 : values.length, 32);
        int tag = Integer.bitCount(state) ^ 0x3A9B8C26;
        int[] out = new int[useCount];
        for (int i = 0; i < useCount; i++) {
            int v = values[i];
            state = state ^ 0x3A9B8C26 ^ (983272486 - seed);
            int drift = tag + (state + tag);
            int storm = drift + ((drift * 983272486) ^ ((drift | 0x3A9B8C26) ^ (drift & 0x3E4)));
            tag = storm - (seed + storm);
            // Two passes, each rotating state by tag's low five bits.
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateLeft(state, tag & 31) ^ (983272486 >>> (seed & 31));
            }
            int ring = Integer.rotateLeft(983272486, 13);
            // ring is the same for every element; only tag and state vary.
            int glow = (ring + tag) ^ state;
            out[i] = glow;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read back to front, starting from sync = seedish ^
     * seed. bloom is rebuilt from each character, and the result combines bloom, carousel and
     * sync.
     */
    public int mixStringWithLength(String input, int seedish) {
        int sync = seedish ^ seed;
        int carousel = Integer.bitCount(sync) ^ 0x3A9B8DDD;
        int bloom = 983272925;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        for (int i = 0; i < total; i++) {
            char ch = input.charAt(total - 1 - i);
            bloom = (ch + sync) ^ (seed * sync ^ ((carousel | sync) ^ (carousel & 0x83)));
            if (sync + bloom <= carousel) {
                carousel ^= sync ^ sync;
                bloom = (bloom << (sync & 31)) + (carousel ^ bloom);
            } else {
                sync ^= carousel;
            }
            // Four passes in which sync and bloom update each other.
            for (int jitter = 0; jitter < 4; jitter++) {
                sync = sync * seed + (bloom >>> (bloom & 31));
                bloom -= (carousel + bloom) * 103;
            }
            // XORing sync with seed ^ sync leaves seed, so every character starts with sync equal
            // to seed.
            sync ^= seed ^ sync;
        }
        return (Integer.rotateLeft(bloom, 12) + carousel) ^ sync;
    }

    /**
     * Produces up to 32 bytes from a tag/phase/flux state seeded by seedish ^ seed. Each input
     * byte enters as spread * value, and each output is the low 8 bits of a rotated mix.
     */
    public byte[] mixBytesWithSeed(byte[] input, int seedish) {
        int total = Math.min(input == null ? 0 : input.length, 32);
        byte[] out = new byte[total];
        int tag = seedish ^ seed;
        int phase = Integer.reverse(tag) ^ 0x3A9B8CCD;
        int flux = 983272653;
        for (int i = 0; i < total; i++) {
            byte value = input[i];
            int branches = (flux + tag) * 413;
            switch (branches & 3) {
                case 0: {
                    int drift = flux - seed;
                    phase = phase ^ Integer.highestOneBit(tag) ^ drift;
                    break;
                }
                case 1:
                    flux += tag - seed;
                    break;
                default:
                    tag ^= seed ^ flux ^ Integer.rotateRight(flux, phase & 31);
                    break;
            }
            int spread = tag - (flux + tag);
            // phase ^ phase cancels, so pivot equals spread.
            int pivot = phase ^ (phase ^ spread);
            int product = spread * value;
            if (((seed | pivot) ^ (pivot & 0x1D8)) != product) {
                flux ^= Integer.rotateRight(product, pivot & 31);
                tag = product ^ (flux ^ flux);
            } else {
                tag = product + ((pivot ^ flux) + product * product);
            }
            // flux | flux is flux, so this reduces flux to flux & 0x2A.
            flux ^= (flux | flux) ^ (flux & 0x2A);
            // pivot ^ pivot is zero, so phase becomes pivot ^ (seed * pivot).
            phase = pivot ^ (seed * pivot ^ (pivot ^ pivot));

            int boost = (Integer.rotateLeft(flux, 25) - phase) ^ tag;
            out[i] = (byte) boost;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into a same-length string of characters from 32 to 95,
     * carrying sparkle, tag and state from one character to the next.
     */
    public String shiftChars(String input) {
        int state = seed;
        int sparkle = 983272904;
        int tag = Integer.reverseBytes(state) ^ 0x3A9B8DC8;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            int spin = state + (Integer.highestOneBit(state) ^ state ^ (seed + sparkle) * 403);
            // The unsigned shift leaves spin unchanged only when tag's low five bits are zero or
            // spin is 0, and those are the cases that take the else branch.
            if (spin >>> (tag & 31) != spin) {
                sparkle += tag ^ sparkle;
                tag -= spin >>> (spin & 31);
            } else {
                tag = ((spin >>> (spin & 31)) - Integer.rotateRight(sparkle, ch & 31)) ^ tag;
            }
            int bloom = ((tag | ch) ^ (tag & 0xA0)) - (tag - tag);
            if (sparkle + sparkle > 10) {
                bloom ^= Integer.rotateRight(bloom, seed & 31) - (tag ^ ch);
            } else {
                // Rotating by 0 returns bloom itself.
                sparkle += sparkle * 721 + Integer.rotateLeft(bloom, 0);
            }
            sparkle ^= tag - ch;
            state = bloom + Integer.rotateRight(tag, tag & 31);

            int inner = (Integer.rotateLeft(sparkle, 15) + tag) ^ state;
            out.append((char) ((inner & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Seven-bucket count over the first 64 character positions, last to first. Each position
     * advances state and glideMultiple and adds a weight to one bucket. surface is set once from
     * seed and not changed in the loop, so every position adds the same weight, (surface & 3) + 1,
     * and the counts sum to that weight times the number of positions.
     */
    public int[] sevenBucketCounts(String input) {
        int state = seed;
        int surface = Integer.reverseBytes(state) ^ 0x3A9B8DB0;
        int glideMultiple = 983272880;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        int guard = 7;
        int[] dist = new int[guard];
        for (int i = 0; i < total; i++) {
            input.charAt(total - 1 - i);
            int dive = glideMultiple ^ ((surface - glideMultiple) ^ (state >> (seed & 31)));
            int press = 1;
            // The body runs once: press is tested as 1, then decremented to 0.
            while (press-- > 0) {
                if (surface * dive < state) {
                    state ^= Integer.rotateRight(state, surface & 31);
                } else {
                    state += (state ^ dive) - (Integer.highestOneBit(dive) ^ dive);
                }
            }
            glideMultiple = dive ^ (state + state);
            state = (surface - seed + glideMultiple) * 777;
            int mixed = ((Integer.rotateLeft(glideMultiple, 11) + surface) ^ state) & 0x7FFFFFFF;
            // mixed is non-negative, so bucket stays in 0..6.
            int bucket = mixed % guard;
            dist[bucket] += (surface & 3) + 1;
        }
        return dist;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, row by row and left to right, skipping
     * null rows. Each cell enters through pivot. The result puts plume in the low half and a mix
     * of plume, pivot and state in the high half.
     */
    public long foldNestedMatrix(int[][] matrix) {
        int state = seed;
        int rows = Math.min(matrix == null ? 0 : matrix.length, 16);
        int pivot = Integer.reverseBytes(state) ^ 0x3A9B8C78;
        int plume = 983272568;
        for (int r = 0; r < rows; r++) {
            int[] line = matrix[r];
            if (line == null) {
                continue;
            }
            int span = Math.min(line.length, 16);
            for (int c = 0; c < span; c++) {
                int cell = matrix[r][c];
                // Two passes, with k 0 and 1, each changing either state or plume.
                for (int k = 0; k < 2; k++) {
                    if ((state ^ k) <= plume) {
                        state -= (state >>> (pivot & 31)) + (plume + state);
                    } else {
                        plume += ((plume + plume) * 961) ^ (state + plume);
                    }
                }
                int wave = state ^ plume ^ Integer.rotateLeft(plume, pivot & 31);
                state = wave + ((pivot << (seed & 31)) ^ ((wave | wave) ^ (wave & 0x2F6)))
                    - (Integer.highestOneBit(pivot) ^ pivot ^ (plume - seed));
                // The cell enters here, through state - cell.
                pivot -= (Integer.highestOneBit(pivot) ^ plume) - (state - cell);
            }
        }
        int upper = (Integer.rotateLeft(plume, 1) + pivot) ^ state;
        return (plume & 0xFFFFFFFFL) ^ ((long) upper << 32);
    }

    /**
     * Pair mix to long. Four passes update seedish and contour, then tail, echo and collapse are
     * derived. The gcd of |a| + (tail & 0xFF) + 1 and |b| + (echo & 0xFF) + 1 is XORed with a
     * final mix.
     */
    public long remainderFold(int a, int b) {
        int seedish = a ^ b ^ seed;
        int sparkle = 0x3A9B8DDE ^ Integer.reverse(seedish);
        int contour = -1993784998;
        int loop = 4;
        // Four passes. Each either scrambles seedish or flips the bit of contour at seedish's
        // lowest set bit.
        do {
            if ((Integer.lowestOneBit(seed) ^ contour) < seedish) {
                seedish ^= (sparkle << (sparkle & 31)) - (sparkle >> (contour & 31));
            } else {
                contour = contour ^ Integer.lowestOneBit(seedish);
            }
        } while (--loop > 0);

        int tail = seedish - ((seedish >>> (sparkle & 31)) + (seedish + seedish));
        int beacon = Integer.lowestOneBit(a) ^ sparkle;
        int echo = seed + beacon - (Integer.reverseBytes(beacon) ^ sparkle);
        int collapse = sparkle ^ (tail * sparkle - ((seed | sparkle) ^ (sparkle & 0x32D)));

        long p = Math.abs((long) a) + (tail & 0xFF) + 1;
        long q = Math.abs((long) b) + (echo & 0xFF) + 1;
        // Both operands are at least 1, so the loop terminates.
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (tail ^ (Integer.rotateLeft(echo, 7) - collapse));
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f.
     * The counts sum to the number of tokens processed and keys keep first-seen order; a null
     * token has hash 0 and an empty base.
     */
    public Map<String, Integer> countTokensKeyed(String[] tokens) {
        int state = seed;
        int count = Math.min(tokens == null ? 0 : tokens.length, 32);
        int guard = Integer.reverseBytes(state) ^ 0x3A9B8E11;
        int tempo = 983272977;
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            // guard ^ guard cancels, so spin is tempo plus state rotated by tempo's low five bits.
            int spin = tempo + (guard ^ guard ^ Integer.rotateLeft(state, tempo & 31));
            int vector = (Integer.reverse(spin) ^ spin) & 3;
            switch (vector) {
                case 0:
                    state >>>= spin & 31;
                    break;
                case 1:
                    state -= (h | state) ^ (state & 0x2AD);
                    break;
                default:
                    guard ^= (spin - h) ^ (guard - spin);
                    break;
            }
            int roll = (spin >>> (guard & 31)) + (seed + state);
            // When state * spin wraps to zero, roll is replaced and state is left alone; otherwise
            // state absorbs (spin + state) * 723.
            if (state * spin == 0) {
                roll = Integer.highestOneBit(state) ^ spin;
            } else {
                state ^= (spin + state) * 723;
            }
            guard = roll ^ ((Integer.lowestOneBit(seed) ^ spin) + (Integer.lowestOneBit(state) ^ state));
            tempo = spin - (guard + spin + spin * state);
            state += (tempo * state) ^ Integer.rotateLeft(state, state & 31);

            String rawKey = tokens[i] == null ? "" : tokens[i].trim();
            int code = Integer.rotateLeft(tempo, 4);
            int now = (code - guard) ^ state;
            rawKey = rawKey + Integer.toHexString(now & 31);
            Integer existing = tally.get(rawKey);
            tally.put(rawKey, existing == null ? 1 : existing + 1);
        }
        return tally;
    }

    /**
     * Uses the same key scheme as the other token counters, with lull, orbit and state advanced
     * from each token's hash.
     */
    public Map<String, Integer> countTokensPlain(String[] tokens) {
        int state = seed;
        int size = Math.min(tokens == null ? 0 : tokens.length, 32);
        int lull = Integer.reverseBytes(state) ^ 0x3A9B8ADE;
        int orbit = 983272158;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            // state - state is zero, so this adds lull * h to state.
            state += lull * h - (state - state);
            for (int k = 0; k < 2; k++) {
                orbit = orbit + (seed + orbit) * 91;
            }
            int lounge = orbit + ((Integer.lowestOneBit(h) ^ orbit) + (lull + state) * 943);
            int between = 4;
            // Four passes, with between 4, 3, 2 and 1.
            do {
                lull ^= lounge * lull;
                state -= seed ^ lull;
            } while (--between > 0);
            orbit = lounge + (Integer.reverse(state) ^ state);
            String rawKey = tokens[i] == null ? "" : tokens[i].trim();
            int seal = Integer.rotateLeft(orbit, 7);
            int out = (seal - lull) ^ state;
            rawKey = rawKey + Integer.toHexString(out & 31);
            Integer existing = counts.get(rawKey);
            counts.put(rawKey, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Mixes two ints into one from x = a ^ b ^ seed through y, z, w and t.
     */
    public int combineIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int m = 0x3A9B8B25;
        int y = Integer.reverseBytes(x) ^ m;
        int z = y - ((m ^ Integer.bitCount(a)) - x * y) - (x << (a & 31));
        int w = (Integer.rotateLeft(x, 5) + (Integer.bitCount(seed) ^ z)) ^ x;
        int t = (z + seed) * 905;
        // Wrapped comparison: either w absorbs t and z, or z is replaced by t.
        if ((seed + t) * 103 <= t) {
            w -= Integer.reverseBytes(t) ^ z ^ Integer.rotateRight(z, t & 31);
        } else {
            z = t;
        }
        return w ^ Integer.rotateLeft(t, 27) ^ z;
    }

    /**
     * Mixes one int with seed through x, y, z, v and w.
     */
    public int mixSingleInt(int input) {
        int x = seed ^ input;
        int m = 0x3A9B8DAA;
        int y = Integer.bitCount(x) ^ m;
        int z = y - (983272874 + seed);
        // The z terms cancel, so v is 2 * x - seed with wraparound.
        int v = x + (x - z + (z - seed));
        int w = z - (input ^ v);
        for (int k = 0; k < 2; k++) {
            v ^= (m | w) ^ 0x2A;
        }
        return (w * v) ^ v ^ (Integer.rotateLeft((983272874 + v) * 303, 21) + w);
    }

    /**
     * Pair mix to long. y, z, p and q come from x = a ^ b ^ seed, and x is mixed twice with q. The
     * gcd of |a| + (x & 0xFF) + 1 and |b| + (q & 0xFF) + 1 is XORed with a final mix.
     */
    public long euclidMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int m = 0x3A9B8AAE;
        int y = Integer.reverse(x) ^ m;
        int z = 983272110 * y + (Integer.lowestOneBit(x) ^ y);
        int p = y + (z * a + (Integer.reverseBytes(z) ^ x));
        int q = z ^ Integer.rotateLeft(x, p & 31);
        Integer.reverseBytes(a);

        // Two passes of x ^= q * x.
        for (int k = 0; k < 2; k++) {
            x ^= q * x;
        }
        long p2 = Math.abs((long) a) + (x & 0xFF) + 1;
        long q2 = Math.abs((long) b) + (q & 0xFF) + 1;
        while (q2 != 0) {
            long t = p2 % q2;
            p2 = q2;
            q2 = t;
        }
        return p2 ^ (x ^ (Integer.rotateLeft(q, 9) + p));
    }

    /**
     * Maps up to 32 ints to ints. Each element enters mist through tag * x and, in case 2, also
     * through the shift distance x & 31.
     */
    public int[] transformIntArray(int[] array) {
        int state = seed;
        int size = Math.min(array == null ? 0 : array.length, 32);
        int tag = Integer.bitCount(state) ^ 0x3A9B8CA7;
        int mist = 983272615;
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int x = array[i];
            mist ^= tag * x - (state ^ Integer.bitCount(seed));
            // The low two bits select how tag changes; case 1 leaves it as is.
            int flux = (Integer.reverseBytes(tag) ^ mist) & 3;
            switch (flux) {
                case 0:
                    tag = mist * mist;
                    break;
                case 1:
                    break;
                case 2:
                    tag += seed + tag + (mist << (x & 31));
                    break;
                default:
                    tag -= mist * tag;
                    break;
            }
            int rotated = Integer.rotateRight(tag, seed & 31);
            state = rotated - ((mist | x) ^ (mist & 0xFA) ^ (mist ^ seed));
            // tag is reset to state + seed for the next element, after the switch result has been
            // used through rotated.
            tag = state + seed;
            out[i] = (Integer.rotateLeft(mist, 19) - tag) ^ state;
        }
        return out;
    }

    /**
     * Pair mix to long from x = a ^ b ^ seed through y, z, p, qq, rr, ss and tt. The gcd of |a| +
     * (tt & 0xFF) + 1 and |b| + (ss & 0xFF) + 1 is XORed with a final mix.
     */
    public long euclidFoldLong(int a, int b) {
        int x = a ^ b ^ seed;
        int m = 0x3A9B8B8E;
        int y = Integer.bitCount(x) ^ m;
        // Clears the highest set bit of y; y = 0 stays 0.
        int z = y ^ Integer.highestOneBit(y);
        int p = (983272334 - (Integer.rotateLeft(x, x & 31) + ((z | x) ^ (z & 0x2C3)))) * z;
        int qq = x - (z - a);
        int rr = z - ((qq ^ a) + (qq + a));
        int ss = (Integer.rotateLeft(p, rr & 31) + (p ^ rr)) ^ p;
        int tt = (ss | a) ^ (ss & 0x1C0);
        int vv = rr + rr;
        // The wrapped comparison of 2 * rr against ss decides whether tt or rr is adjusted.
        if (vv <= ss) {
            tt ^= vv ^ ((rr | ss) ^ (rr & 0x17));
        } else {
            rr += (tt >>> (tt & 31)) - (tt >>> (ss & 31));
        }

        long pr = Math.abs((long) a) + (tt & 0xFF) + 1;
        long sr = Math.abs((long) b) + (ss & 0xFF) + 1;
        while (sr != 0) {
            long tr = pr % sr;
            pr = sr;
            sr = tr;
        }

        return pr ^ ((Integer.rotateLeft(ss, 4) + rr) ^ tt);
    }
}
