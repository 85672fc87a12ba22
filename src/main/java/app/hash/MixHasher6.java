/*
 * Scrambles ints, strings, byte, long and double arrays, int matrices and string maps into
 * deterministic values keyed by the public seed field. Each method starts from seed, fixed
 * constants and its arguments, then carries local accumulators (state, acc, mix, feedback) through
 * a loop over capped input, so each element's result also depends on the elements handled before
 * it. No method writes a field, so the methods need no call order and do not affect one another.
 * Null inputs behave as empty, and several results pack two ints into a long, with the high word
 * shifted up 32 bits and the low word masked as unsigned.
 */
package app.hash;

import app.hash149.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings and arrays, keyed by {@link #seed}.
 * Inputs are capped (64 characters, 32 elements, 16x16 matrices) before mixing.
 */
public final class MixHasher6 {

    /**
     * Public and mutable; every method reads it when called instead of copying it at construction,
     * so assigning a new value changes all later results from this instance.
     */
    public int seed = 232642;
    /**
     * Final, so it is assigned exactly once, in the no-argument constructor.
     */
    public final long salt;

    public MixHasher6() {
        salt = 365880070L;
    }

    /**
     * Counts the characters of a string, read from the end, into eight weighted buckets.
     */
    public int[] bucketize(String s) {
        // state, acc and mix are carried from one character to the next, so the same character can
        // land in different buckets at different positions.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880377;
        int mix = reversed ^ 0x15cee439;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count; for a 100-character string count is 64 and the loop
        // starts at index 63, so the first 64 characters are read backwards, not the last 64.
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            // Three rounds stir state and acc before the character is mixed in; shift distances
            // are masked with 0x1f, keeping them in 0..31.
            for (int k = 0; k < 3; k++) {
                state += (state | mix) ^ state & 0x139;
                acc = acc >>> (mix & 0x1f) ^ state + state;
            }

            // parts holds four values derived from this character; in the loop below each one's
            // low five bits set a shift distance that is folded into mix.
            int[] parts = new int[4];
            int diff = mix - (acc ^ c);
            int rotated = state + Integer.rotateRight(diff, state & 0x1f);
            int low = Integer.lowestOneBit(diff) ^ acc;
            mix = Integer.lowestOneBit(diff) ^ rotated ^ low;
            parts[0] = rotated >> (seed & 0x1f);
            parts[1] = Integer.highestOneBit(rotated) ^ mix;
            parts[2] = c + acc;
            parts[3] = rotated - acc;
            for (int k = 0; k < 4; k++) {
                mix -= (mix >> (parts[k] & 0x1f)) + (Integer.bitCount(acc) ^ acc);
            }

            state = rotated + (seed ^ mix);
            acc ^= (mix ^ state) - (state ^ state);
            // Masking with 0x7fffffff clears the sign bit so % 8 gives 0..7 rather than a negative
            // index; each character adds (mix & 3) + 1, a weight of 1 to 4, so n counted
            // characters add between n and 4n in total, and an empty or null string gives eight
            // zeros.
            buckets[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces up to 64 scrambled 64-bit values for the given count.
     */
    public List<Long> expandLongs(int count) {
        // count enters mix before it is clamped, so lists for counts 10 and 11 already differ in
        // their first element, whose low word is (seed + mix) * 861 with an odd multiplier.
        int mix = seed ^ count;
        int acc = 0x15cee509 ^ Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and larger ones are capped: -5 yields 0 elements, 100
        // yields 64.
        int total = Math.min(64, Math.max(0, count));

        for (int i = 0; i < total; i++) {
            acc ^= acc;
            int value = (seed + mix) * 861 ^ acc;
            int bits = Integer.bitCount(acc) ^ acc;
            mix ^= bits + ((acc | seed) ^ acc & 0x2bb);
            // branch takes the low two bits, 0..3; 0 shifts acc, 1 stirs mix, and 2 and 3 share
            // the value = mix - value path.
            int branch = ((mix | mix) ^ mix & 0x36b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    value = mix - value;
                } else {
                    mix ^= (mix + mix) * 505 ^ value + i;
                }
            } else {
                acc >>>= seed & 0x1f;
            }

            // Packs two ints into one long: the parenthesised int is widened and shifted into the
            // high 32 bits, and value & 0xffffffffL supplies the low 32 bits without sign
            // extension; high 1 and low -1 give 0x1FFFFFFFF.
            out.add((long) (Integer.rotateLeft(value, 30) - acc ^ mix) << 32 ^ value & 0xffffffffL);
        }

        return out;
    }

    /**
     * Groups scrambled values into eight sorted buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        Integer.reverse(state);
        // Null or empty input gives an empty map; only the first 32 values are grouped.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order; only buckets that receive a value appear,
        // so the map can have fewer than eight keys.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int track = 365880441;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // t depends on seed and the current track, so equal values at different positions get
            // different offsets.
            int t = seed * track - (state + track);
            state += track - track;
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            Integer.rotateRight(t, track & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass adds track shifted right arithmetically by state's low five bits; with
                // shift 0 this doubles track, so the three passes multiply it by 8 modulo 2^32.
                track += track >> shift;
            }

            int mixed = t + state * v;
            int score = mixed - ((mixed ^ v) + (Integer.reverse(track) ^ track)) + ((seed | state) ^ state & 0x358);
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(track, 8) ^ state ^ score) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The list stores v ^ score, not v; within a bucket the values keep the order in which
            // they were processed.
            group.add(v ^ score);
        }

        return groups;
    }

    /**
     * Maps each value to a scrambled int with rolling state.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880103;
        int mix = reversed ^ 0x15cee327;
        // Output length equals the capped input length: 40 inputs yield 32 outputs, and null
        // yields an empty array.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = input[i];
            // Two rounds advance acc and mix from the state the previous element left, so swapping
            // two inputs changes every later output too.
            for (int k = 0; k < 2; k++) {
                acc ^= (mix >>> (mix & 0x1f)) + (acc + state) * 479;
                mix += state * state;
            }

            // Only v's low five bits choose this rotation; inputs that differ above bit 4 still
            // differ through t on the next line.
            int rotated = state ^ Integer.rotateRight(state, v & 0x1f);
            int t = v + mix - (acc - mix);
            state = rotated + (mix - t + (t >> (rotated & 0x1f)));
            mix = mix & 0x1b8 ^ (mix | t) ^ Integer.rotateLeft(state, state & 0x1f);
            acc = (t >>> (mix & 0x1f)) - (t & 0x297 ^ (t | state));
            // The output combines all three accumulators after they absorbed v, and the same
            // values carry into the next iteration.
            out[i] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }

        return out;
    }

    /**
     * Returns the last index whose scrambled value equals the target, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        // Only the popcount of seed ^ target seeds mix, so targets whose xor with seed has the
        // same bit count start from the same mix; they are still told apart by the comparison
        // below.
        int bits = Integer.bitCount(seed ^ target);
        int acc = 365880078;
        int mix = bits ^ 0x15cee30e;
        // Positions from 32 on are never examined, so a match there is not reported.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                int step = (Integer.bitCount(acc) ^ mix) - (mix >>> (mix & 0x1f));
                acc = step & 0x218 ^ (seed | step);
            }

            int mixedBits = Integer.bitCount(acc) ^ mix;
            int masked = mix & 0x341 ^ (seed | mix);
            int combined = mixedBits + mixedBits * mix + Integer.rotateLeft(acc, v & 0x1f);
            mix = masked ^ Integer.rotateRight(masked, combined & 0x1f) - (acc ^ masked);
            // The scan does not stop at a hit: found is overwritten each time, so the last
            // matching index wins; hits at 2 and 7 return 7, and no hit leaves -1.
            if ((Integer.rotateLeft(acc, 26) + mix ^ combined) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Maps each byte to a scrambled byte with rolling state.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // key and seed are merged by xor, so exchanging their values gives the same starting mix;
        // the bit-reversed mix seeds feedback.
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 365880162;
        int feedback = reversed ^ 0x15cee362;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int sum = acc + feedback;
            Integer.rotateLeft(feedback, mix & 0x1f);
            // Four rounds fold feedback into mix before the byte is used.
            for (int k = 0; k < 4; k++) {
                mix -= mix ^ feedback;
            }

            // b is a signed byte, so values 0x80..0xFF widen to negative ints and set all the high
            // bits in feedback | b.
            int tail = mix ^ (sum * 953 ^ ((feedback | b) ^ feedback & 0x215));
            acc = acc + (b ^ tail) + (feedback - seed);
            feedback += (feedback >> (tail & 0x1f)) + tail;
            mix = tail >>> (acc & 0x1f);
            // The (byte) cast keeps only the low eight bits; output length matches the capped
            // input, at most 32.
            out[i] = (byte) (Integer.rotateLeft(acc, 29) + feedback ^ mix);
        }

        return out;
    }

    /**
     * Returns the last index whose scrambled value equals the key, or -1.
     */
    public int findMatchIndex(int[] arr, int key) {
        int mix = seed ^ key;
        int reversed = Integer.reverse(mix);
        int acc = 365880505;
        int feedback = reversed ^ 0x15cee4b9;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // The subtraction runs before & 3, so the case is picked by the low two bits of
            // feedback - seed.
            switch (feedback - seed & 3) {
                case 0:
                    feedback -= (seed | feedback) ^ feedback & 0x24d;
                    break;
                case 1:
                    feedback += mix * mix;
                    break;
                case 2:
                    acc = mix ^ mix;
                    break;
                case 3:
                    feedback ^= ((feedback | feedback) ^ feedback & 0x375) + (mix + mix);
                    break;
                default:
                    mix = Integer.rotateRight(mix, v & 0x1f) + (feedback - feedback);
                    break;
            }

            mix += Integer.reverse(mix) ^ feedback;
            int t = feedback + feedback - (acc + v) * 929;
            int tail = t ^ (Integer.lowestOneBit(t) ^ acc);
            // Three passes with r = 2, 1, 0; a pass rotates acc only when rotating mix by acc's
            // low five bits leaves it unchanged, as with shift 0 or with mix 0 or -1, and
            // otherwise folds r into tail.
            for (int r = 2; r >= 0; r--) {
                if (Integer.rotateRight(mix, acc & 0x1f) == mix) {
                    acc = Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    tail = (tail + acc) * 219 + (tail + r);
                }
            }

            // feedback for the next element is rebuilt from tail, v and the accumulators, carrying
            // this element into every later comparison.
            feedback = (tail ^ ((v | mix) ^ mix & 0x146) + acc * acc) + (acc + mix);
            // As in indexOfMatch, the last match among the first 32 elements wins, and -1 means
            // none.
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ feedback) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Folds a long array, read from the end, into one 64-bit value.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x15cee449;
        // Null or empty arrays skip the loop; at most 32 elements are visited, the first 32 in
        // reverse order.
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long value = arr[count - 1 - i];
            int t = seed + 365880393;
            for (int k = 0; k < 4; k++) {
                t = Integer.reverse(365880393) ^ mix;
            }
            mix ^= t ^ t ^ (seed + mix) * 781;
            int u = t ^ t - mix;
            state = u ^ ((mix | u) ^ mix & 0x213 ^ 0x2b0e1cd1);
        }

        // The high 32 bits come from the rotated constant minus mix, xored with state; the low 32
        // bits are the constant masked as unsigned.
        return (long) (Integer.rotateLeft(365880393, 3) - mix ^ state) << 32 ^ 365880393 & 0xffffffffL;
    }

    /**
     * Copies a map, turning each key into prefix + key + a scrambled hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365880614;
        int mix = reversed ^ 0x15cee526;
        // LinkedHashMap keeps the output in the iteration order of in; a null map returns this
        // empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into the text null, which is then prefixed and
            // suffixed like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int shifted = state << (seed & 0x1f);
            // branch is the low two bits of state shifted left by seed's low five bits; a shift of
            // 2 or more clears both bits, giving 0, which leaves acc and state unchanged in this
            // block.
            int branch = shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= acc;
                    } else {
                        acc ^= (state + acc) * 69 ^ state >>> (state & 0x1f);
                    }
                } else {
                    acc ^= mix * state ^ ((state | hash) ^ state & 0x2f8);
                }
            }

            int fold = acc >> (acc & 0x1f);
            // Three rounds each add 2 * acc to state and fold the new state into fold.
            for (int k = 0; k < 3; k++) {
                state += acc + acc;
                fold ^= (seed | state) ^ state & 0x16f;
            }

            int t = acc - (fold - fold) - ((state | hash) ^ state & 0x1a0 ^ Integer.rotateRight(fold, fold & 0x1f));
            mix = fold - (Integer.lowestOneBit(hash) ^ state);
            acc = t - ((t + mix) * 959 - (mix ^ mix));
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters: 255 gives ff and -1 gives ffffffff. Null values
            // become the text null, and if two entries produce the same new key the later value
            // replaces the earlier one, so the result can be smaller than in.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps each character to a printable character in the range 32..95.
     */
    public String scrambleString(String s) {
        int state = seed;
        int mix = 0x15cee4c7 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        // At most 64 characters are processed, and the output has exactly that many.
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int masked = (seed | mix) ^ mix & 0x39a;
            // state moves before each character, so equal characters at different positions map to
            // different outputs.
            state -= (state | mix) ^ state & 0xd2;
            int product = state * c;
            int shift = c & 0x1f;
            int t = (masked ^ mix * c + product) - Integer.rotateRight(state, shift);
            int value = t - (product - Integer.rotateRight(t, shift));
            // Two rounds subtract a rotation of mix whose distance comes from value's own low five
            // bits.
            for (int k = 0; k < 2; k++) {
                value -= Integer.rotateLeft(mix, value & 0x1f) ^ state - value;
            }

            // A char fits in 16 bits, so bits 30 and 31 of c are zero, reverse(c) has its low two
            // bits clear, and the case is decided by mix & 3 alone.
            switch ((Integer.reverse(c) ^ mix) & 3) {
                case 0:
                    state *= value;
                    state += value - seed;
                    break;
                case 1:
                    state += state << (state & 0x1f);
                    break;
                case 2:
                    value ^= (value ^ value) + (c + state) * 565;
                    break;
                default:
                    value -= Integer.rotateRight(state, seed & 0x1f) + (state + mix);
                    break;
            }

            // & 0x3f keeps 0..63 and + 32 moves it to 32..95: 0 gives a space and 63 an
            // underscore, so every output character is printable ASCII.
            builder.append((char) (((Integer.rotateLeft(value, 5) + mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Scrambles a single int.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int acc = Integer.reverse(mix) ^ 0x15cee5bf;
        // Three rounds rebuild t from mix and a constant and fold acc's masked bits back into mix.
        for (int k = 0; k < 3; k++) {
            int t = mix + 365880767 + (mix ^ Integer.highestOneBit(365880767));
            mix = t - 365880767 ^ ((t | acc) ^ acc & 0x19e);
        }

        // mix is multiplied by 3, then 2, then 1, so it ends at six times its value at loop start
        // modulo 2^32, while acc absorbs each intermediate mix.
        for (int rounds = 3; rounds > 0; rounds--) {
            acc += mix - seed ^ mix * seed;
            mix *= rounds;
        }

        int t = (0x15cee5bf ^ ((acc | acc) ^ acc & 0x3a) - (acc - 365880767)) - (seed + mix);
        // x reaches the result both through the initial mix and directly through mix - x.
        return Integer.rotateLeft((t ^ (t + acc) * 949) + (mix * acc - (mix - x)), 27) ^ mix ^ acc;
    }

    /**
     * Scrambles a single int after passing it through {@link Scrambler#mixIntTertiary(int)}.
     */
    public int mixWithHelper(int x) {
        int[] parts = new int[2];
        // A new Scrambler is created on each call, and its mixIntTertiary result stands in for x
        // in all further mixing; x itself is not read again.
        int helped = new Scrambler().mixIntTertiary(x);
        int mix = seed ^ helped;
        int acc = 0x15cee404 ^ Integer.bitCount(mix);
        parts[0] = Integer.rotateLeft(acc, mix & 0x1f);
        parts[1] = acc - helped;
        for (int k = 0; k < 2; k++) {
            int part = parts[k];
        }

        // From here the result depends only on acc and seed.
        int sum = acc + seed;
        int t = (acc + acc) * 991 + (sum ^ seed);
        return Integer.rotateLeft(sum + ((seed ^ t) - (acc + t)), 21) ^ t ^ acc;
    }

    /**
     * Multiplies each value by a scrambled factor.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880595;
        int mix = reversed ^ 0x15cee513;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept; for 1.0 or 2.0 these bits
            // are all zero.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int doubled = acc ^ acc + acc;
            int t = state - ((state | mix) ^ state & 0xec ^ (mix + state) * 695);
            int u = doubled - ((t >>> (seed & 0x1f)) + (doubled ^ seed));
            // >>> binds tighter than >, so this tests whether t shifted right by its own low five
            // bits exceeds 31; bits enters the state only in the else branch.
            if (t >>> (t & 0x1f) > 31) {
                int w = u ^ t - seed;
                u = w - (w ^ mix);
            } else {
                t += (Integer.reverse(bits) ^ u) - mix * t;
            }

            state = t + (seed ^ mix);
            acc = u ^ (state + state) * 145;
            // The factor is ((k & 0x7f) + 1) / (|mix| + 1): the numerator is 1..128 and the
            // denominator at least 1, so it is positive and finite, signs and zeros are kept, and
            // NaN or infinities pass through. Casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive as 2147483648.0.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Splits a string into chunks at scrambled boundaries.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365880618;
        int mix = reversed ^ 0x15cee52a;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split; the rest of s is dropped.
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            // * binds tighter than &, so the case is (acc * state) & 3, covering 0..3.
            switch (acc * state & 3) {
                case 0:
                    acc -= (state + acc) * 71 - (Integer.bitCount(acc) ^ acc);
                    break;
                case 1:
                    mix = Integer.bitCount(mix) ^ state ^ state << (state & 0x1f);
                    break;
                case 2:
                    mix -= acc ^ state;
                    break;
                case 3:
                    acc -= acc + seed - (seed + mix) * 849;
                    break;
                default:
                    acc -= mix + acc;
                    break;
            }

            acc += mix * state;
            int t = state - (state * acc + (mix >> (mix & 0x1f)));
            int rotated = Integer.rotateLeft(acc, c & 0x1f);
            state = t + seed + rotated;
            builder.append(c);
            // A chunk closes after the current character whenever bit 1 of the expression is zero,
            // so no chunk is empty and the character that triggers the cut ends its chunk.
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes characters left after the last cut; joining the result gives back the first 64
        // characters of s, and null or empty input yields an empty array.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces running sums of scrambled 64-bit values.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365880962;
        int mix = reversed ^ 0x15cee682;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;

        for (int i = 0; i < count; i++) {
            // Reversing values[i] moves its low bits to the top; acc and mix carry over from the
            // previous element.
            int t = acc - (Integer.reverse(values[i]) ^ mix) + mix;
            // t + t * 891 equals t * 892 modulo 2^32.
            int scaled = t + t * 891;
            for (int k = 0; k < 2; k++) {
                state -= Integer.rotateRight(mix, mix & 0x1f);
                mix ^= (state + scaled) * 427;
            }

            acc = scaled + ((state << (state & 0x1f)) + ((mix | state) ^ mix & 0x399));
            // Long addition wraps silently, so out[i] is the sum of the first i + 1 packed values
            // modulo 2^64; packed values 5 and 7 give 5 then 12.
            sum += (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Digests a string, read from the end, together with an int.
     */
    public int digestString(String s, int x) {
        int mix = x ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 365880531;
        int feedback = bits ^ 0x15cee4d3;
        if (s == null) {
            s = "";
        }
        // The first 64 characters are read from last to first.
        int count = Math.min(s.length(), 64);

        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            acc ^= seed * acc;
            int t = mix - ((Integer.bitCount(c) ^ feedback) - (Integer.reverseBytes(feedback) ^ feedback));
            for (int k = 0; k < 4; k++) {
                // seed + t > t holds when seed is positive and the sum does not wrap; with seed 5
                // and t = Integer.MAX_VALUE - 2 the sum wraps negative and the else branch runs.
                // Neither seed nor t changes inside the loop, so all four passes take the same
                // branch.
                if (seed + t > t) {
                    feedback = (feedback >>> (c & 0x1f)) + Integer.rotateRight(feedback, feedback & 0x1f);
                } else {
                    acc = (t + feedback) * 545 + (acc << (t & 0x1f));
                }
            }

            // acc + t < acc is true when t is negative and nothing wraps, or t is positive and the
            // sum wraps; acc 10 and t -3 give 7 < 10.
            if (acc + t < acc) {
                t += t - feedback + Integer.rotateLeft(t, seed & 0x1f);
                feedback = Integer.bitCount(c) ^ feedback ^ feedback;
            } else {
                acc -= feedback - seed;
            }
            mix = t - ((acc >> (c & 0x1f)) + Integer.rotateRight(t, feedback & 0x1f));
        }

        // + binds tighter than ^, so this is (rotateLeft(acc, 28) + feedback) ^ mix.
        return Integer.rotateLeft(acc, 28) + feedback ^ mix;
    }

    /**
     * Produces up to 64 scrambled 64-bit values for the given count.
     */
    public List<Long> rollLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 365880941;
        int feedback = reversed ^ 0x15cee66d;
        List<Long> out = new ArrayList<>();
        // The list length is clamped to 0..64, but the full count already went into mix.
        int total = Math.min(64, Math.max(0, count));

        for (int i = 0; i < total; i++) {
            int t = mix ^ (feedback - acc ^ (acc + acc) * 99);
            acc = feedback - seed + (Integer.rotateLeft(t, t & 0x1f) - (feedback + i) * 781);
            feedback += t;
            mix = t + ((feedback + seed) * 143 + (t ^ t));
            // mix - feedback != mix is true exactly when feedback is nonzero, so the else branch
            // runs only when feedback is 0.
            if (mix - feedback != mix) {
                acc += feedback >> (seed & 0x1f) ^ mix * mix;
            } else {
                mix -= (acc | feedback) ^ acc & 0x2b7;
            }

            // High word (rotateLeft(acc, 23) + feedback) ^ mix, low word acc read as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 23) + feedback ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Groups scrambled values, read from the end, into eight sorted buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365880184;
        int mix = reversed ^ 0x15cee378;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            // Reads the first 32 values in reverse: with 5 values, i = 0 reads index 4.
            int v = values[count - 1 - i];
            acc -= (state | acc) ^ state & 0x285;
            int t = state ^ state - mix;
            mix += (t + t) * 165;
            state = t ^ ((mix | v) ^ mix & 0x7d);
            for (int k = 0; k < 4; k++) {
                mix ^= state ^ mix;
                state ^= acc + state + (state << (acc & 0x1f));
            }

            // Bucket 0..7 after clearing the sign bit; the TreeMap orders keys ascending.
            int bucket = ((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores v ^ mix rather than v; each list holds values in processing order, which is
            // reverse input order.
            group.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Scrambles a pair of ints into one.
     */
    public int combinePair(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x15cee483;
        // shift is mix's low five bits, used both for the threshold below and for acc << shift on
        // the u line.
        int shift = mix & 0x1f;
        int value;
        // The constant is shifted right unsigned by 0..31 bits, so the threshold falls from the
        // full constant to 0; with shift 31 it is 0 and any a >= 0 takes the first branch.
        if (365880451 >>> shift <= a) {
            value = 0x15cee483 ^ (acc ^ mix) ^ mix >> (a & 0x1f);
        } else {
            value = (acc + mix) * 145;
        }

        // The case comes from the low two bits of (acc | a) ^ (acc & 0x99); case 1 adds value
        // squared, leaving value * (value + 1).
        switch (((acc | a) ^ acc & 0x99) & 3) {
            case 0:
                value -= acc + mix ^ mix >> (value & 0x1f);
                break;
            case 1:
                value += value * value;
                break;
            case 2:
                value -= Integer.rotateRight(mix, seed & 0x1f);
                break;
            case 3:
                value += Integer.rotateRight(mix, acc & 0x1f) + (value ^ a);
                break;
            default:
                acc += (mix | a) ^ mix & 0x106;
                break;
        }

        // t and u both mix in acc; u uses the same shift as the threshold test above.
        int t = value - seed + ((a | acc) ^ acc & 0x30f);
        int u = mix + seed - (acc << shift) ^ acc;
        return u ^ (mix ^ Integer.rotateLeft(t - (Integer.rotateLeft(mix, seed & 0x1f) - (u + t) * 299), 24));
    }

    /**
     * Maps each value to a scrambled int with rolling state.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x15cee453;
        int count = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = in[i];
            // t starts from state, so each output depends on all previous elements.
            int t = state + 365880403 - (0x15cee453 ^ acc) ^ Integer.highestOneBit(acc);
            for (int k = 0; k < 3; k++) {
                // Precedence makes this ((acc + t) * 555) ^ (t - seed); three rounds fold t into
                // acc.
                acc = (acc + t) * 555 ^ t - seed;
            }
            // v enters here as v * acc and, through state, reaches the next element's t.
            state = t ^ acc - seed - v * acc;
            out[i] = Integer.rotateLeft(365880403, 5) ^ state ^ acc;
        }

        return out;
    }

    /**
     * Scrambles a pair of ints into one.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x15cee515;
        Integer.reverseBytes(365880597);
        // seed does not change inside the loop, so all four passes add the same amount: mix grows
        // by 4 * (highestOneBit(seed) ^ constant) modulo 2^32.
        for (int k = 0; k < 4; k++) {
            mix += Integer.highestOneBit(seed) ^ 0x15cee515;
        }

        // b enters only through the initial mix = b ^ a ^ seed, while a also enters through its
        // lowest set bit and through (mix | a), so swapping a and b can change the result.
        return Integer.rotateLeft(365880597 + (Integer.lowestOneBit(a) ^ 0x15cee515) + (mix + mix) * 349 - acc
                + ((mix | a) ^ mix & 3) - ((mix >>> (mix & 0x1f)) - (Integer.lowestOneBit(a) ^ mix)), 24) - acc ^ mix;
    }

    /**
     * Scrambles a pair of ints into one.
     */
    public int mixPairTwo(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x15cee6a8;
        // a enters acc directly and later sets a shift, so the pair is not symmetric even though
        // mix starts from b ^ a.
        int acc = 365881000 + (bits ^ a);
        int t = bits - (seed + bits ^ Integer.rotateLeft(mix, bits & 0x1f));
        int shift = t & 0x1f;
        Integer.rotateRight(acc, shift);
        int zero = t ^ t;
        Integer.bitCount(acc);
        // The three rounds all rotate by the same shift, taken from t's low five bits.
        for (int k = 0; k < 3; k++) {
            mix ^= Integer.rotateRight(mix, shift) + zero;
        }
        for (int k = 0; k < 2; k++) {
            acc ^= Integer.highestOneBit(t) ^ acc ^ zero;
        }

        int u = (seed + acc) * 441 + (Integer.lowestOneBit(acc) ^ t);
        int w = u ^ ((seed + u) * 567 ^ u >>> (a & 0x1f));
        // + binds tighter than ^, so the result is (rotateLeft(..., 24) + t) ^ w.
        return Integer.rotateLeft(acc + ((acc + w) * 729 + a * acc), 24) + t ^ w;
    }

    /**
     * Mixes the greatest common divisor of two offset magnitudes with scrambled state.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x15cee58d;
        int base;
        // Signed comparison of a wrapped product; the first branch shifts and rotates the constant
        // by a's low five bits and folds base into acc.
        if ((mix + a) * 565 > 365880717) {
            int shift = a & 0x1f;
            base = 365880717 << shift ^ Integer.rotateRight(365880717, shift);
            acc += (seed | base) ^ base & 0x353;
        } else {
            base = Integer.rotateRight(365880717, 13);
        }

        int t = base + (base + a + ((acc | acc) ^ acc & 0x1a0));
        int u = mix + (t ^ t ^ ((t | t) ^ t & 0x300));
        int w = u - (u + t ^ acc + u);
        for (int k = 0; k < 2; k++) {
            w = w + t ^ acc * acc;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // (w & 0xff) + 1 puts x in 1..2147483904, and y likewise, so neither is zero entering the
        // loop.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm: x = 12 and y = 18 step through (18, 12), (12, 6), (6, 0), leaving x
        // = 6, the greatest common divisor.
        while (y != 0L) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }

        // The int term is sign-extended to long before the xor; the gcd is below 2^32, so the
        // upper 32 bits of the result are all ones when that term is negative and zero otherwise.
        return x ^ (w ^ Integer.rotateLeft(t, 9) - acc);
    }

    /**
     * Scrambles a pair of ints into one.
     */
    public int finalizeMix(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x15cee4d4;
        int acc = bits + (mix * a + (365880532 - bits));
        // Two rounds rebuild mix from itself, a and acc; acc - acc - (acc - seed) reduces to seed
        // - acc.
        for (int k = 0; k < 2; k++) {
            mix = (mix ^ 365880532 - a + (acc - 365880532)) - (acc - acc - (acc - seed));
        }

        int t = mix ^ (Integer.rotateLeft(365880532, a & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f));
        int u;
        // 621 is odd and so invertible modulo 2^32, so exactly one wrapped value of t + a makes
        // the product 10 and selects this branch; otherwise u is a's lowest set bit xor t.
        if ((t + a) * 621 == 10) {
            acc -= (0x15cee4d4 | acc) ^ 0xd0;
            u = seed + acc + (t + 365880532);
        } else {
            u = Integer.lowestOneBit(a) ^ t;
        }

        int sum = t + u;
        int w = (Integer.reverse(acc) ^ 0x15cee4d4) - (0x15cee4d4 ^ sum) ^ acc;
        // - binds tighter than ^, so this returns sum ^ (rotated constant - w).
        return sum ^ Integer.rotateLeft(365880532, 12) - w;
    }

    /**
     * Folds a long array, read from the end, into one 64-bit value.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 365880190;
        int mix = bits ^ 0x15cee37e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long value = arr[count - 1 - i];
            // Folds the 64-bit value by xoring its halves: 0x0000000100000002 gives 3, and -1L
            // gives 0.
            int folded = (int) (value ^ value >>> 32);
            mix += state + folded;
            for (int k = 0; k < 4; k++) {
                mix -= Integer.bitCount(folded) ^ state ^ Integer.rotateLeft(acc, state & 0x1f);
                acc -= acc - seed;
            }

            int t = state ^ (acc - acc ^ acc * seed);
            state = t - (seed + t);
            acc += (mix | folded) ^ mix & 0x2a;
            for (int k = 0; k < 3; k++) {
                // seed + acc <= 1 is a signed test on a possibly wrapped sum; the else branch
                // folds k into acc on each pass it runs.
                if (seed + acc <= 1) {
                    mix ^= Integer.rotateRight(state, folded & 0x1f);
                } else {
                    acc -= state * acc + ((mix | k) ^ mix & 0x23d);
                }
            }
        }

        // High word rotateLeft(acc, 15) ^ state ^ mix, low word acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Multiplies each value by a scrambled factor.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x15cee61f;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // As in scaleDoubles, only the low 32 bits of the IEEE 754 pattern are mixed.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = state ^ seed + 365880863 ^ 365880863 - bits;
            state = t ^ Integer.rotateLeft(t, t & 0x1f) + (t + t);
            acc = acc * 365880863 + (acc + t) - (state - bits);
            for (int k = 0; k < 2; k++) {
                state -= state + 365880863;
            }
            // The factor is 1..128 over |acc| + 1, positive and finite, so signs, zeros, NaN and
            // infinities carry through; acc also carries into the next element.
            out[i] = in[i] * (((Integer.rotateLeft(365880863, 10) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Counts the characters of a string, read from the end, into nine weighted buckets.
     */
    public int[] bucketNine(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880783;
        int mix = reversed ^ 0x15cee5cf;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        // Nine buckets; the sign-cleared index % 9 gives 0..8.
        int[] buckets = new int[9];

        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int t = mix + Integer.rotateLeft(state, seed & 0x1f);
            state = (state & 0x27 ^ (state | c)) + (state + t) * 303;
            mix = t - (Integer.reverse(t) ^ t ^ t << (t & 0x1f));
            int u = acc - (acc - seed - Integer.rotateRight(mix, seed & 0x1f));
            acc = u ^ ((u | state) ^ u & 0x2f7);
            for (int k = 0; k < 2; k++) {
                // Each pass adds either acc ^ c or a masked value of state, chosen by a signed
                // comparison against mix.
                mix += ((mix | state) ^ mix & 0x385) >= mix ? acc ^ c : (state | k) ^ state & 0x3cf ^ (mix ^ mix);
            }
            // Weights run 1..4, so n counted characters add between n and 4n in total.
            buckets[((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces running xor-folds of scrambled 64-bit values.
     */
    public long[] cumulativeLongsAlt(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880381;
        int mix = reversed ^ 0x15cee43d;
        int count = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[count];
        long sum = 0L;

        for (int i = 0; i < count; i++) {
            int v = in[i];
            int shifted = acc << (state & 0x1f);
            // Each pass assigns mix rather than updating it, so the value kept is the one computed
            // with k = 2.
            for (int k = 0; k < 3; k++) {
                mix = (shifted | k) ^ shifted & 0x32 ^ acc - acc;
            }
            // v enters here: mix becomes mix - ((mix - v) ^ ((acc + acc) * 771)), since - binds
            // tighter than ^.
            mix -= mix - v ^ (acc + acc) * 771;
            state = v * acc;
            Integer.rotateLeft(state, seed & 0x1f);
            state = (Integer.reverseBytes(mix) ^ acc) + ((acc | acc) ^ acc & 0x226);
            acc ^= (Integer.highestOneBit(mix) ^ mix) - (acc + state);
            // Uses xor instead of addition, so there are no carries: out[i] is the xor of the
            // first i + 1 packed values, and two equal packed values cancel.
            sum ^= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Maps each character to a printable character in the range 32..95.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365880868;
        int mix = reversed ^ 0x15cee624;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int t;
            // Signed comparison; the first branch subtracts c into t and moves mix, the second
            // builds t without c.
            if ((Integer.lowestOneBit(state) ^ state) <= mix) {
                t = acc + (state - c);
                mix -= t - c;
            } else {
                t = acc + state;
            }
            // reverseBytes on a char widened to int moves its two bytes into the top half, so c
            // reaches mix's high bits here.
            mix -= Integer.reverseBytes(c) ^ state;
            int u = (state ^ (state ^ t) + (t - t)) + ((t | mix) ^ t & 0xe4 ^ (t + t) * 209);
            int w = u ^ ((c | u) ^ u & 0x31f) + (mix ^ u);
            if ((Integer.reverseBytes(w) ^ w) < t) {
                acc = t ^ ((mix | seed) ^ mix & 0x105) + seed * t;
            } else {
                int sum = w + mix;
                acc = sum ^ sum * 479;
            }
            // state for the next character is built from w and acc; the << shift uses w's low five
            // bits.
            state = w - (seed + acc ^ acc << (w & 0x1f));
            // One output character in 32..95 per input character, up to 64.
            builder.append((char) (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Maps each value to a scrambled int with rolling state.
     */
    public int[] mixIntsAlt(int[] in) {
        int state = seed;
        int acc = 0x15cee649 ^ Integer.reverse(state);
        int count = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = in[i];
            int t = acc - v;
            // v's low five bits set the rotation, so state depends on the whole sequence of inputs
            // so far.
            state += Integer.rotateRight(state, v & 0x1f);
            // A signed comparison decides whether acc absorbs t and doubles, or t absorbs reversed
            // acc.
            if (acc >= state) {
                acc += t + acc;
            } else {
                t ^= Integer.reverse(acc);
            }
            acc -= t >>> (state & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Each pass adds t's highest set bit xored with state when rotating state by acc's
                // low five bits gives exactly acc, and xored with t otherwise.
                t += Integer.rotateLeft(state, acc & 0x1f) == acc ? Integer.highestOneBit(t) ^ state
                        : Integer.highestOneBit(t) ^ t;
            }
            // Precedence gives (rotateLeft(t, 3) + acc) ^ state.
            out[i] = Integer.rotateLeft(t, 3) + acc ^ state;
        }

        return out;
    }

    /**
     * Scrambles a single int.
     */
    public int mixIntAlt(int x) {
        int mix = seed ^ x;
        int bits = Integer.bitCount(mix);
        int acc = 365881013;
        int key = bits ^ 0x15cee6b5;
        // At this point t depends only on mix's popcount and constants.
        int t = key - ((key | 0x15cee6b5) ^ key & 0x205);
        // The low two bits of reverse(seed) are seed's bits 31 and 30, so the case is those two
        // bits xored with mix's two low bits.
        switch ((Integer.reverse(seed) ^ mix) & 3) {
            case 0:
                mix -= (t | mix) ^ t & 0x47;
                break;
            case 1:
                mix ^= mix + x + ((mix | mix) ^ mix & 0xc3);
                break;
            case 2:
                mix += Integer.reverse(mix) ^ mix ^ t >> (x & 0x1f);
                break;
            case 3:
                acc = (365881013 + mix) * 445;
                break;
            default:
                t = (mix + x) * 457;
                break;
        }

        for (int k = 0; k < 4; k++) {
            // Precedence gives t ^ (seed + mix + (t - x)) ^ (acc ^ mix); four rounds fold seed,
            // mix, x and acc into t.
            t = t ^ seed + mix + (t - x) ^ (acc ^ mix);
        }
        int u = t + (Integer.lowestOneBit(x) ^ t);
        return Integer.rotateLeft(acc - ((mix | t) ^ mix & 0x5b), 22) - u ^ mix;
    }

    /**
     * Scrambles a single int.
     */
    public int mixIntShort(int x) {
        int mix = x ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x15cee40e;
        acc -= seed ^ 0x15cee40e ^ (acc + acc) * 987;
        int t = mix - (((0x15cee40e | seed) ^ 8) + (0x15cee40e | seed));
        // Precedence makes the last term rotateLeft(t * t + acc * acc, 5) - acc, xored with t and
        // the masked acc.
        return t ^ ((acc | acc) ^ acc & 0x155) ^ Integer.rotateLeft(t * t + acc * acc, 5) - acc;
    }

    /**
     * Counts the characters of a string, read from the end, into four weighted buckets.
     */
    public int[] bucketFour(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880956;
        int mix = reversed ^ 0x15cee67c;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int t = state ^ acc * mix;
            // The first branch runs unless (acc + acc) * 47 equals mix exactly, wrapping included.
            if ((acc + acc) * 47 != mix) {
                acc += Integer.rotateRight(t, c & 0x1f);
                mix -= acc * acc ^ Integer.rotateRight(acc, seed & 0x1f);
            } else {
                t += Integer.rotateRight(acc, mix & 0x1f) - (acc - mix);
            }
            int u = mix + (Integer.rotateRight(t, mix & 0x1f) ^ mix + c);
            // Two passes, r = 1 then 0: with r = 1 the test holds only when t is 0, and with r = 0
            // the shift is zero, so the test always holds and t is multiplied by acc.
            for (int r = 1; r >= 0; r--) {
                if (t << (r & 0x1f) == t) {
                    t *= acc;
                } else {
                    u = Integer.rotateRight(u, u & 0x1f) - (Integer.bitCount(u) ^ t);
                }
            }
            state = t - (Integer.highestOneBit(c) ^ t ^ ((t | t) ^ t & 0xaa));
            mix = u ^ (u >>> (state & 0x1f) ^ ((state | acc) ^ state & 0x67));
            // Four buckets, index 0..3, each character adding a weight of 1..4.
            buckets[((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Produces running sums of scrambled 64-bit values.
     */
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880244;
        int mix = reversed ^ 0x15cee3b4;
        int count = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[count];
        long sum = 0L;

        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            int v = in[i];
            // v enters mix first; the four parts below are all taken from this updated mix, acc
            // and state.
            mix ^= acc - v;
            parts[0] = Integer.reverse(acc) ^ acc;
            parts[1] = (acc + mix) * 571;
            parts[2] = state + mix;
            parts[3] = Integer.rotateLeft(mix, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                // Each part, in order 0..3, is folded into state together with its highest set bit
                // xored with acc.
                state -= (state ^ part) + (Integer.highestOneBit(part) ^ acc);
            }

            int t;
            // A signed comparison of a wrapped product against v picks the branch; the first
            // branch mixes v in a second time.
            if (mix * acc < v) {
                t = acc - (Integer.reverse(state) ^ mix) - (Integer.reverse(v) ^ mix ^ v * mix);
            } else {
                t = acc ^ (state ^ acc ^ Integer.rotateRight(mix, seed & 0x1f));
            }
            state = Integer.rotateLeft(state, t & 0x1f) - (Integer.reverse(state) ^ mix);
            int u = t + (mix ^ mix);
            int w = Integer.bitCount(u) ^ u;
            acc = (u ^ Integer.reverse(seed)) + w;
            // The running sum wraps modulo 2^64; the high word uses rotateLeft(acc, 31).
            sum += (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Digests a string together with an int.
     */
    public int digestStringAlt(String s, int x) {
        int mix = x ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 365880127;
        int feedback = reversed ^ 0x15cee33f;
        if (s == null) {
            s = "";
        }
        // Characters are read from first to last, up to 64.
        int count = Math.min(s.length(), 64);

        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int rounds = 2;
            int t;
            do {
                int r = Integer.reverse(c) ^ feedback;
                t = r ^ (r + r) * 985 + (feedback - mix);
            } while (--rounds > 0);
            int u = t + (feedback ^ seed);
            mix += (u ^ feedback) + (seed + u) * 373;
            // acc is reassigned on every character, so earlier characters reach it only through
            // mix.
            acc = ((u + c) * 149 ^ c * u) + u;
        }

        // (rotateLeft(acc, 30) + feedback) ^ mix, since + binds tighter than ^.
        return Integer.rotateLeft(acc, 30) + feedback ^ mix;
    }

    /**
     * Counts trimmed strings, each tagged with a scrambled hex suffix.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x15cee51b;
        // Up to 32 keys; the LinkedHashMap keeps names in order of first appearance.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int[] parts = {Integer.rotateRight(state, acc & 0x1f), acc - 365880603, state ^ Integer.highestOneBit(seed), acc - acc};
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
            }
            // state here depends only on seed, and acc does not change in the loop, so every key
            // in one call gets the same suffix.
            state = (731760932 - (seed ^ 0x15cee51b)) * 429;
            String raw = keys[i];
            // Null keys become the empty string and others are trimmed, so " a " and "a" count as
            // one name. The suffix is the masked value 0..31 in hex, one or two characters such as
            // 9 or 1f.
            String name = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(365880603, 18) ^ state ^ acc) & 0x1f);
            // The first occurrence stores 1 and each repeat stores previous + 1; ["a", " a", "b"]
            // gives 2 for a's name and 1 for b's.
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }

        return counts;
    }

    /**
     * Mixes the greatest common divisor of two offset magnitudes with scrambled state.
     */
    public long gcdMixAlt(int a, int b) {
        int[] parts = new int[3];
        int mix = a ^ b ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x15cee4bf;
        parts[0] = Integer.reverseBytes(mix) ^ 0x15cee4bf;
        parts[1] = bits * mix;
        parts[2] = mix << (seed & 0x1f);
        // Three rounds add each part xored with a constant plus a fixed term, so all three parts
        // reach mix.
        for (int k = 0; k < 3; k++) {
            mix += (parts[k] ^ 0x15cee4bf) + (seed + bits) * 887;
        }

        int branch = bits - mix & 3;
        // bits - mix & 3 is (bits - mix) & 3; only values 2 and 3 add the extra term.
        if (branch != 0 && branch != 1) {
            mix += (seed + 365880511) * 921;
        }

        int t = mix ^ mix - 365880511 - (365880511 + a ^ Integer.lowestOneBit(a));
        int u = 365880511 - a + (365880511 + t) * 833;
        int w = t ^ Integer.rotateLeft(365880511, t & 0x1f);
        // x is |a| + (w & 0xff) + 1, at least 1, and y is |b| + 192, at least 192, so the loop
        // starts with a nonzero divisor.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + 191 + 1L;
        // Euclid's algorithm: x = 200 and y = 192 step through (192, 8), (8, 0), leaving x = 8.
        while (y != 0L) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }

        // As in gcdMix, a negative int term fills the upper 32 bits of the result with ones.
        return x ^ (w ^ Integer.rotateLeft(365880511, 31) - u);
    }

    /**
     * Scrambles a pair of ints into one.
     */
    public int mixPairThree(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x15cee3fb;
        int t = mix - (365880315 + bits);
        int u = bits - t * a;
        // branch depends only on a; 689 leaves remainder 1 mod 4, so branch equals (constant + a)
        // & 3 and cycles through all four values as a grows by 1.
        int branch = (365880315 + a) * 689 & 3;
        if (branch != 0) {
            if (branch != 1) {
                u = u * seed - Integer.rotateLeft(u, seed & 0x1f);
            } else {
                t += (t ^ seed) + Integer.rotateLeft(365880315, seed & 0x1f);
            }
        } else {
            u = Integer.lowestOneBit(t) ^ 0x15cee3fb;
        }

        int w = t - (Integer.rotateRight(365880315, t & 0x1f) - (u + t));
        // Returns w ^ (rotated constant - ((w - a) ^ u)).
        return w ^ Integer.rotateLeft(365880315, 20) - (w - a ^ u);
    }

    /**
     * Folds up to a 16x16 matrix, each row read from the end, into one 64-bit value.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 365880385;
        int mix = bits ^ 0x15cee441;
        // At most 16 rows; null rows are skipped and each row is capped at 16 columns on its own,
        // so jagged arrays are accepted.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Within a capped row, columns are visited from cols - 1 down to 0.
                    int[] parts = {Integer.highestOneBit(m[r][cols - 1 - c]) ^ state, Integer.rotateLeft(mix, state & 0x1f),
                            (state | mix) ^ mix & 0x310};
                    for (int k = 0; k < 3; k++) {
                        int part = parts[k];
                    }
                    int t = acc - (Integer.highestOneBit(acc) ^ mix);
                    state = (t | t) ^ t & 0x39c;
                    mix ^= Integer.rotateLeft(state, state & 0x1f) + t * mix;
                    acc = t - (mix - mix);
                }
            }
        }

        // High word (rotateLeft(acc, 30) - mix) ^ state, low word acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the characters of a string, read from the end, into ten weighted buckets.
     */
    public int[] bucketTen(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880638;
        int mix = reversed ^ 0x15cee53e;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            // c enters state through mix * c; acc's unsigned shift by its own low five bits adds
            // its upper part.
            state = (state ^ Integer.highestOneBit(acc)) + ((acc >>> (acc & 0x1f)) + mix * c);
            mix -= state >> (seed & 0x1f);
            int t = acc - seed;
            // acc is rebuilt from acc - seed shifted left by c's low five bits, minus its rotation
            // by seed's.
            acc = (t << (c & 0x1f)) - Integer.rotateRight(t, seed & 0x1f);
            // The two passes add 2 * seed * state to mix in total, modulo 2^32.
            for (int k = 0; k < 2; k++) {
                mix += seed * state;
            }
            // Ten buckets, index 0..9.
            buckets[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Copies a map, turning each key into prefix + key + a scrambled hex suffix.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880712;
        int mix = reversed ^ 0x15cee588;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            for (int k = 0; k < 4; k++) {
                // mix ^ mix is 0, so the test is state > 0; state does not change inside the loop,
                // so all four passes take the same branch, either multiplying mix by state four
                // times or moving acc four times.
                if ((mix ^ mix) < state) {
                    mix *= state;
                } else {
                    acc += state - mix + (seed ^ mix);
                }
            }
            mix = (mix ^ Integer.rotateRight(state, seed & 0x1f)) - (Integer.bitCount(acc) ^ acc);
            state += (Integer.reverse(mix) ^ mix) + (acc ^ state);
            // Same key rules as prefixKeys: a hex suffix of 1 to 8 characters, null keys and
            // values as the text null, and later duplicates overwriting earlier ones.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps each byte to a scrambled byte with rolling state.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 365880794;
        int feedback = bits ^ 0x15cee5da;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            for (int k = 0; k < 2; k++) {
                // Two passes; mix changes only when reverseBytes(seed) ^ mix equals feedback
                // exactly, otherwise acc grows by its popcount xor mix.
                if ((Integer.reverseBytes(seed) ^ mix) == feedback) {
                    mix -= seed ^ acc;
                } else {
                    acc += Integer.bitCount(acc) ^ mix;
                }
            }

            feedback ^= acc + seed - (acc + b) * 565;
            // b is signed: for b > 0 the test holds unless feedback - b wraps, for b <= 0 only
            // when it wraps; feedback 100 and b 5 give 95 < 100.
            if (feedback - b < feedback) {
                feedback = (feedback ^ feedback >>> (feedback & 0x1f)) - (mix >> (b & 0x1f));
            } else {
                acc -= seed + mix ^ feedback << (feedback & 0x1f);
            }

            // The byte is sign-extended first: for b = -1 both reverse and reverseBytes give -1,
            // for b = 1 they give 0x80000000 and 0x01000000.
            int t = acc ^ Integer.reverse(b) ^ (Integer.reverseBytes(b) ^ mix);
            mix ^= mix * mix ^ ((feedback | t) ^ feedback & 0x22);
            acc = t + (mix - mix ^ (Integer.bitCount(t) ^ feedback));
            // Only the low eight bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) - feedback ^ mix);
        }

        return out;
    }

    /**
     * Splits a string into chunks at scrambled boundaries.
     */
    public String[] splitChunksAlt(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365880428;
        int mix = reversed ^ 0x15cee46c;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            state -= Integer.rotateRight(state, mix & 0x1f);
            int sum = acc + state;
            // sum != acc is true exactly when state is nonzero.
            if (sum != acc) {
                int t = acc - mix - (mix ^ state);
                mix = acc + t ^ t + c ^ t;
            } else {
                acc = sum * 389;
            }
            int shift = state & 0x1f;
            int u = mix + ((acc >> shift) - (acc + mix));
            mix = u + (Integer.highestOneBit(c) ^ u) - (((seed | state) ^ state & 0x355) + Integer.rotateLeft(acc, shift));
            acc -= Integer.rotateLeft(state, c & 0x1f);
            builder.append(c);
            // A cut happens when the low three bits are zero; chunks are nonempty and keep input
            // order.
            if (((Integer.rotateLeft(acc, 9) - mix ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the remainder so no character of the first 64 is lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to a 16x16 matrix into one 64-bit value.
     */
    public long foldMatrixAlt(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880838;
        int mix = reversed ^ 0x15cee606;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read row by row, forward within each capped row.
                    int v = m[r][c];
                    int t = state ^ (Integer.bitCount(v) ^ acc) - acc * mix;
                    int u = t ^ (Integer.reverse(seed) ^ t);
                    state = u - (u + v - (seed + u));
                    for (int k = 0; k < 2; k++) {
                        // (acc ^ mix) == mix holds exactly when acc is 0.
                        if ((acc ^ mix) == mix) {
                            state += (acc + v) * 207;
                        } else {
                            acc -= acc * mix ^ (acc + mix) * 399;
                        }
                    }
                }
            }
        }

        // High word rotateLeft(acc, 30) ^ state ^ mix, low word acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds a long array, read from the end, into one 64-bit value.
     */
    public long foldLongsAlt(long[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365881052;
        int mix = reversed ^ 0x15cee6dc;
        // Null or empty input skips the loop and packs the initial state.
        int count = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < count; i++) {
            long value = in[count - 1 - i];
            int t = state + seed;
            for (int k = 0; k < 2; k++) {
                // mix * mix wraps and can be negative; the signed comparison with acc picks the
                // branch.
                if (mix * mix < acc) {
                    t ^= ((t | acc) ^ t & 0x1fe) + (acc ^ t);
                } else {
                    acc = acc ^ Integer.reverseBytes(seed) ^ acc - t;
                }
            }
            acc -= (acc + t) * 939 + (Integer.lowestOneBit(seed) ^ t);
            int joined = t | acc;
            mix = (Integer.lowestOneBit(mix - (t & 0x7c ^ joined ^ (Integer.reverseBytes(seed) ^ t))) ^ acc)
                    - (joined ^ t & 0xee);
            state = t + (mix - seed);
        }

        // High word (rotateLeft(acc, 19) - mix) ^ state, low word acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles a single int.
     */
    public int mixTail(int x) {
        int mix = seed ^ x;
        int acc = Integer.reverseBytes(mix) ^ 0x15cee585;
        // t combines the constant with mix, acc and the byte-reversed x.
        int t = 365880709 - (mix ^ acc) - (Integer.reverseBytes(x) ^ acc);
        int u = mix + (t - seed);
        int w = acc - (t ^ t);
        int v = w + (seed ^ w) - Integer.rotateRight(u, x & 0x1f);
        int result = t + (v * u ^ (seed + v) * 53);
        for (int k = 0; k < 2; k++) {
            u += u ^ v;
        }
        // Precedence gives (rotateLeft(result, 10) + v) ^ u.
        return Integer.rotateLeft(result, 10) + v ^ u;
    }

    /**
     * Produces up to 64 scrambled 64-bit values for the given count.
     */
    public List<Long> expandLongsAlt(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 365880119;
        int feedback = reversed ^ 0x15cee337;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));

        for (int i = 0; i < total; i++) {
            // index counts down from total - 1 to 0; shifts below use index & 0x1f, so index 40
            // shifts by 8.
            int index = total - 1 - i;
            int t = acc + (Integer.reverse(seed) ^ feedback);
            // Signed comparison of highestOneBit(index) ^ feedback against index.
            if ((Integer.highestOneBit(index) ^ feedback) < index) {
                t += t + index ^ feedback - index;
                mix -= seed ^ feedback;
            } else {
                int shift = feedback & 0x1f;
                mix ^= (feedback << shift) + (mix >>> shift);
            }
            feedback -= Integer.rotateLeft(t, feedback & 0x1f) - (feedback ^ feedback);
            int u = t - (feedback - feedback - (t + mix));
            // Cases 2 and 3 share the default arm.
            switch ((feedback ^ index) & 3) {
                case 0:
                    u ^= u + mix;
                    break;
                case 1:
                    mix = (mix >> (index & 0x1f)) - (seed ^ feedback);
                    break;
                default:
                    u += (mix + u) * 299 - (Integer.reverseBytes(feedback) ^ u);
                    break;
            }
            // acc = u ^ (u << (index & 0x1f)); at index 0 this is u ^ u = 0, so the last element's
            // low word is 0.
            acc = u ^ u << (index & 0x1f);
            out.add((long) (Integer.rotateLeft(acc, 5) - feedback ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Maps each character to a printable character in the range 32..95.
     */
    public String scrambleAlt(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880509;
        int mix = reversed ^ 0x15cee4bd;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int t = state ^ acc - c + acc * acc;
            state = t + (Integer.rotateLeft(acc, seed & 0x1f) + (t >> (c & 0x1f)));
            for (int r = 2; r >= 0; r--) {
                // Neither seed nor mix changes inside this loop, so all three passes take the same
                // branch.
                if ((seed ^ mix) <= mix) {
                    acc -= acc ^ state;
                } else {
                    acc = acc + acc + (mix + r);
                }
            }
            // mix -= mix << shift: a shift of 0 sets mix to 0, and a shift of 1 leaves -mix.
            mix -= mix << (seed & 0x1f);
            // Three rounds cross-feed acc and state.
            for (int k = 0; k < 3; k++) {
                acc ^= (seed + acc) * 61 + mix * state;
                state ^= (state + state) * 373;
            }
            // Output characters stay in 32..95, one per processed input character.
            builder.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Produces up to 64 scrambled 64-bit values for the given count.
     */
    public List<Long> rollLongsAlt(int count) {
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 365880995;
        int feedback = bits ^ 0x15cee6a3;
        List<Long> out = new ArrayList<>();
        // Length is clamped to 0..64, with count already folded into mix and, through its
        // popcount, into feedback.
        int total = Math.min(64, Math.max(0, count));

        for (int i = 0; i < total; i++) {
            int t = mix + (mix + mix);
            for (int k = 0; k < 4; k++) {
                // u mixes t, t's lowest set bit, acc, and t shifted left by feedback's low five
                // bits.
                int u = t ^ (Integer.lowestOneBit(t) ^ acc) + (t << (feedback & 0x1f));
                t = u - (u + k);
            }
            acc -= (seed ^ feedback) - (feedback ^ feedback);
            mix = t ^ (Integer.highestOneBit(acc) ^ feedback);
            // High word (rotateLeft(acc, 9) - feedback) ^ mix, low word acc read as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 9) - feedback ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits a string, read from the end, into chunks at scrambled boundaries.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 365880406;
        int mix = reversed ^ 0x15cee456;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // Characters come from the first 64 in reverse, so each chunk holds them backwards:
            // for "abc" the chunks are built from c toward a.
            char c = s.charAt(count - 1 - i);
            Integer.reverseBytes((mix | state) ^ state & 0x329);
            mix = Integer.reverseBytes(seed) ^ acc ^ state * acc;
            // The case is the low two bits of (state | mix) ^ (state & 0x2f5).
            switch (((state | mix) ^ state & 0x2f5) & 3) {
                case 0:
                    mix >>>= acc & 0x1f;
                    break;
                case 1:
                    acc ^= mix ^ c;
                    break;
                case 2:
                    mix -= mix >>> (state & 0x1f);
                    break;
                case 3:
                    mix ^= mix * mix;
                    break;
                default:
                    acc ^= Integer.lowestOneBit(state);
                    break;
            }

            int shift = acc & 0x1f;
            // When rotating state by acc's low five bits does not give acc, state absorbs that
            // rotation and mix is reset from state shifted right by c's low five bits.
            if (Integer.rotateLeft(state, shift) != acc) {
                state ^= Integer.rotateLeft(state, shift) ^ acc * state;
                mix = state >> (c & 0x1f);
            } else {
                acc += seed * acc;
            }
            builder.append(c);
            // A cut happens when bit 2 is zero; this method returns a List rather than an array.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 4) == 0) {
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
     * Scrambles a single int.
     */
    public int mixOne(int x) {
        int mix = seed ^ x;
        int acc = Integer.reverse(mix) ^ 0x15cee477;
        // t depends only on mix.
        int t = 365880439 - ((Integer.reverse(mix) ^ 0x15cee477) - 43);
        int u = acc ^ ((acc + x) * 241 ^ acc << (seed & 0x1f));
        // A signed comparison decides whether mix or u is updated.
        if (((u | mix) ^ u & 0x21e) <= mix) {
            mix = t ^ seed ^ (t + u) * 43;
        } else {
            u -= mix - x ^ (u ^ t);
        }
        // Precedence gives (rotateLeft(t - (u ^ mix), 3) - u) ^ mix.
        return Integer.rotateLeft(t - (u ^ mix), 3) - u ^ mix;
    }

    /**
     * Folds up to a 16x16 matrix, each row read from the end, into one 64-bit value.
     */
    public long foldMatrixTwo(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 365880121;
        int mix = bits ^ 0x15cee339;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each capped row is read from its last column back to its first.
                    int v = m[r][cols - 1 - c];
                    acc = state + v ^ acc;
                    state = (mix + seed) * 79;
                    switch ((acc + acc) * 481 & 3) {
                        case 0:
                            acc += (seed | mix) ^ mix & 0x2d6;
                            break;
                        case 1:
                            mix ^= Integer.rotateLeft(state, mix & 0x1f) - (state + state) * 17;
                            break;
                        case 2:
                            acc -= acc ^ mix;
                            break;
                        case 3:
                            mix = acc >>> (seed & 0x1f);
                            break;
                        default:
                            state = acc - mix;
                            break;
                    }
                    // v enters mix through its bit reversal; precedence gives reverse(v) ^ state ^
                    // (state + acc).
                    mix ^= Integer.reverse(v) ^ state ^ state + acc;
                }
            }
        }

        // High word (rotateLeft(acc, 27) + mix) ^ state, low word acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each byte to a scrambled byte with rolling state.
     */
    public byte[] mixBytesTwo(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 365880709;
        int feedback = reversed ^ 0x15cee585;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // lowestOneBit of the sign-extended byte: -128 gives 128, 6 gives 2, 0 gives 0; that
            // bit is xored into feedback before the signed comparison with 19.
            if ((Integer.lowestOneBit(b) ^ feedback) > 19) {
                acc -= (feedback + acc) * 113;
                feedback ^= seed ^ acc;
            } else {
                mix -= (b + acc) * 829 - Integer.rotateRight(feedback, mix & 0x1f);
            }
            // mix, acc and feedback are updated in this order, each using the values just set.
            mix -= feedback * seed - (mix ^ feedback);
            acc += (seed + mix) * 55 - (feedback - feedback);
            feedback ^= mix - acc;
            // The cast keeps the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + feedback ^ mix);
        }

        return out;
    }

    /**
     * Produces running sums of scrambled 64-bit values; the element values themselves are not mixed in.
     */
    public long[] cumulativeLongsTwo(int[] in) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 365880486;
        int mix = reversed ^ 0x15cee4a6;
        int count = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[count];
        long sum = 0L;

        for (int i = 0; i < count; i++) {
            int value = in[i];
            int t = mix + mix ^ (mix ^ mix);
            acc += (acc | t) ^ acc & 0x219;
            for (int r = 1; r >= 0; r--) {
                // A signed test on a wrapped product; the else branch replaces acc with mix
                // shifted right unsigned by r.
                if ((acc + t) * 33 > 29) {
                    acc -= mix - seed;
                } else {
                    acc = mix >>> (r & 0x1f);
                }
            }
            // Another signed test on a wrapped product decides whether acc and t move or mix does.
            if ((acc + mix) * 161 >= 18) {
                acc -= seed ^ acc;
                t += (acc + mix) * 327;
            } else {
                mix -= t << (mix & 0x1f) ^ Integer.rotateRight(t, acc & 0x1f);
            }
            // High word (t - seed) ^ rotateLeft(acc, 10) ^ mix; the running sum wraps modulo 2^64.
            sum += (long) (t - seed ^ Integer.rotateLeft(acc, 10) ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Groups scrambled values, read from the end, into twelve buckets in insertion order.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 365880113;
        int mix = reversed ^ 0x15cee331;
        int count = in == null ? 0 : Math.min(in.length, 32);
        // LinkedHashMap orders bucket keys by first use, not numerically.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            // Reads the first 32 values in reverse order.
            int v = in[count - 1 - i];
            mix = Integer.rotateRight(mix, acc & 0x1f) ^ (mix + mix) * 105;
            int shift = mix & 0x1f;
            int t = state ^ Integer.rotateLeft(state, shift) + ((state | mix) ^ state & 0x288);
            // The case is (t * seed) & 3, and 3 goes to default; case 2 uses a block so joined
            // stays local to it.
            switch (t * seed & 3) {
                case 0:
                    acc = (mix << (seed & 0x1f)) + ((t | seed) ^ t & 0xb3);
                    break;
                case 1:
                    acc -= acc ^ mix;
                    break;
                case 2: {
                    int joined = mix | acc;
                    acc ^= joined ^ acc & 0x162 ^ (mix & 0x15a ^ joined);
                    break;
                }
                default:
                    mix ^= (t >> shift) + t * acc;
                    break;
            }

            int u = t ^ mix >>> (v & 0x1f);
            // Three passes with r = 3, 2, 1, where lowestOneBit(r) is 1, 2, 1.
            for (int r = 3; r > 0; r--) {
                if (((acc | u) ^ acc & 0x258) != mix) {
                    mix ^= (acc + acc) * 147 ^ (Integer.bitCount(u) ^ acc);
                } else {
                    mix += Integer.lowestOneBit(r) ^ u ^ seed + acc;
                }
            }
            state = u - (seed + u - (u + mix) * 123);

            // % 12 on the sign-cleared value gives 0..11.
            int bucket = ((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores v ^ mix rather than v, in processing order.
            group.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Splits a string into chunks at scrambled boundaries.
     */
    public List<String> splitTokensAlt(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 365880482;
        int mix = bits ^ 0x15cee4a2;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            // The case comes from the low two bits of (seed | state) ^ (state & 0x202), and 3 goes
            // to default.
            switch (((seed | state) ^ state & 0x202) & 3) {
                case 0:
                    state = mix >>> (c & 0x1f) ^ acc << (mix & 0x1f);
                    break;
                case 1:
                    mix += acc >> (mix & 0x1f);
                    break;
                case 2:
                    acc += Integer.rotateRight(mix, c & 0x1f);
                    break;
                default:
                    mix ^= Integer.rotateRight(state, c & 0x1f) + Integer.rotateRight(mix, mix & 0x1f);
                    break;
            }

            // state is rebuilt from mix and acc; by precedence the shift is (state ^ (mix +
            // state)) & 0x1f.
            state = mix - acc - (mix >>> ((state ^ mix + state) & 0x1f));
            int product = mix * c;
            acc = product ^ product >> (state & 0x1f);
            mix += (mix >> (c & 0x1f)) - seed * acc;
            builder.append(c);
            // A cut happens when bits 1 and 2 are both clear; chunks keep forward order and are
            // never empty.
            if ((6 & (Integer.rotateLeft(acc, 6) + mix ^ state)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the remainder; null or empty input returns an empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }

        return chunks;
    }
}
