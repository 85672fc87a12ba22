/*
 * Provides deterministic mixing routines that turn arrays, strings, maps and single ints into
 * hashed ints or longs, scaled doubles, byte arrays, bucket counts, labelled counts or split
 * pieces. Every method starts from local variables seeded by the public seed field, often combined
 * with a key, count or target argument, and no method writes any field, so the same seed and
 * arguments always give the same result. Array, string and map arguments may be null and are then
 * treated as empty, and work is capped: arrays at 32 elements, strings at 64 characters, matrices
 * at 16 by 16, generated lists at 64 values. The methods are independent and may be called in any
 * order; mixInt also passes its argument through Hasher2 first.
 */
package app.hash134;

import app.hash60.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one mutable seed that every method folds into its starting state, so reassigning seed
 * between calls changes all later outputs.
 */
public final class HashMixer4 {

    /**
     * Besides seeding state, its low five bits (seed & 0x1f) serve in many methods as a rotate or
     * shift distance.
     */
    public int seed = 501021;
    public final long salt;

    public HashMixer4() {
        salt = 461227555L;
    }

    /**
     * Returns a new array with at most 32 scaled copies of values, each multiplied by a factor of
     * 1 to 128 and divided by |mix| + 1, where mix comes from that element's state update.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461228075;
        int mix = bitCount ^ 0x1b7dc82b;

        // A null array gives an empty result, and only the first 32 elements are read.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            // Additive operators bind tighter than ^, so this is state ^ ((reverse(mix) ^ state) +
            // (state + acc)); all int arithmetic wraps silently on overflow.
            int next = state ^ (Integer.reverse(mix) ^ state) + (state + acc);
            state = (next + ((acc + next) * 321 + (next - next)) | mix) ^ mix & 0xcb ^ mix + mix;
            // lowestOneBit(seed) is 0 or a single power of two, so this test depends on seed and
            // the current acc and decides whether mix or acc changes on this step.
            if ((Integer.lowestOneBit(this.seed) ^ acc) >= acc) {
                mix = acc ^ acc ^ (this.seed + mix) * 391 + (mix + acc) * 607;
            } else {
                acc = (mix | mix) ^ mix & 0x8d;
            }
            // The mask keeps 0..127, so the multiplier is 1.0..128.0; mix is widened to double
            // before Math.abs, which keeps the divisor at least 1.0 even for Integer.MIN_VALUE.
            // Example: values[i] = 2.0, masked value 3 and mix = -1 give 2.0 * 4.0 / 2.0 = 4.0.
            // NaN stays NaN and an infinity stays infinite with the same sign.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts labels built from each trimmed string plus a hex tag from "0" to "1f", so equal
     * strings can end up under different labels when their tags differ.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228183;
        int mix = reverseBytes ^ 0x1b7dc897;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        // LinkedHashMap keeps the labels in order of first appearance.
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = input[i];
            // A null element contributes hash 0 and an empty prefix, so its label is only the tag.
            int raw = item == null ? 0 : item.hashCode();

            int next = mix - Integer.rotateRight(mix, acc & 0x1f);
            // The low five bits of the string hash give a rotation distance of 0 to 31.
            int shift = raw & 0x1f;
            state -= state ^ raw ^ Integer.rotateRight(next, shift);

            // (state ^ state) is 0, so the pass with t = 0 takes the subtraction and the pass with
            // t = 1 takes the xor.
            for (int t = 0; t < 2; t++) {
                if ((state ^ state) == t) {
                    next -= state >>> shift;
                } else {
                    next ^= acc * state + (Integer.highestOneBit(this.seed) ^ acc);
                }
            }

            // k runs 1 then 0; acc is doubled and multiplied by 373 twice, and because the last
            // pass rotates by 0, state ends equal to next.
            for (int k = 1; k >= 0; k--) {
                acc = (acc + acc) * 373;
                state = Integer.rotateRight(next, k & 0x1f);
            }
            mix = next + (state ^ state);

            String prefix = (item == null) ? "" : item.trim();
            // Example: item " ab " with a masked value of 26 gives "ab" + "1a" = "ab1a".
            String id = prefix + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            // getOrDefault starts an unseen label at 0, so its first occurrence stores 1 and
            // repeats add 1 each.
            freq.put(id, freq.getOrDefault(id, 0) + 1);
        }
        return freq;
    }

    /**
     * Passes x through Hasher2.mixInt, xors in seed, then runs a fixed fold, so the result depends
     * only on x, seed and Hasher2's output.
     */
    public int mixInt(int x) {
        int m = new Hasher2().mixInt(x) ^ this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int pos = 461228229;
        int mix = reverseBytes ^ 0x1b7dc8c5;

        // The two steps always run; pos changes using seed bits only, while m is reduced by m ^
        // mix each time.
        for (int step = 0; step < 2; step++) {
            pos -= Integer.rotateRight(pos, this.seed & 0x1f);
            m -= m ^ mix;
        }

        int state = this.seed;
        int folded = m ^ (m + m) * 359 - (pos + pos);
        int spread = (mix ^ ((state + pos) * 683 ^ mix - state)) + (folded * folded - Integer.rotateLeft(folded, pos & 0x1f));
        // Parsed as (folded - rotateRight(spread, ...)) ^ (rotateLeft(pos, 5) + spread), because +
        // and - bind tighter than ^.
        return folded - Integer.rotateRight(spread, this.seed & 0x1f) ^ Integer.rotateLeft(pos, 5) + spread;
    }

    /**
     * Scatters up to 64 characters into 13 buckets, adding a weight of 1 to 4 per character, so
     * the bucket total lies between the character count and four times it.
     */
    public int[] bucketCharCounts(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461227885;
        int mix = bitCount ^ 0x1b7dc76d;

        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < limit; i++) {
            // Reads the first limit characters from last to first: for "abc" the order is c, b, a.
            char ch = text.charAt(limit - 1 - i);

            int[] terms = new int[4];
            // acc & 0x1f bounds the unsigned shift distance to 0..31.
            int shifted = state >>> (acc & 0x1f);
            terms[0] = Integer.rotateLeft(acc, mix & 0x1f);
            terms[1] = shifted * shifted;
            terms[2] = (acc + acc + ch) * 669;
            terms[3] = Integer.reverseBytes(this.seed) ^ shifted;

            // Each of the four terms adds (t + shifted) * 57 to acc in array order, and shifted
            // stays fixed during this loop.
            for (int t : terms) {
                acc += (t + shifted) * 57;
            }

            state = shifted - (this.seed + mix) * 175;
            for (int round = 0; round < 4; round++) {
                mix ^= mix ^ this.seed ^ ((state | this.seed) ^ state & 0x1bd);
                acc -= Integer.rotateRight(acc, this.seed & 0x1f) ^ acc + state;
            }
            mix += Integer.rotateRight(mix, mix & 0x1f);

            // Clearing the sign bit before % keeps the index in 0..12. Example: a mixed value of
            // -5 becomes 2147483643, and 2147483643 % 13 = 6.
            buckets[((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns a new array with a transformed copy of at most the first 32 bytes; rounds is folded
     * into m once and is not a loop count.
     */
    public byte[] scrambleBytes(byte[] input, int rounds) {
        int m = rounds ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int pos = 461227844;
        int mix = reverseBytes ^ 0x1b7dc744;

        byte[] copy = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int k = 0; k < copy.length; k++) {
            byte b = input[k];
            // Each of the three passes stores the same value, so pos ends as bitCount(seed) ^ m
            // whatever it held from the previous byte.
            for (int repeat = 0; repeat < 3; repeat++) {
                pos = Integer.bitCount(seed) ^ m;
            }
            // Parsed as (mix + pos * m) ^ (pos * seed).
            mix = mix + pos * m ^ pos * seed;
            int twist = mix ^ m;
            int high;
            int low;
            // The comparison with m picks how high and low are derived: from the rotated twist, or
            // from shifts of mix by seed and twist bits.
            if ((Integer.highestOneBit(mix) ^ twist) < m) {
                twist = Integer.rotateRight(twist, mix & 0x1f) ^ m - twist;
                high = twist | m;
                low = twist & 0x12e;
            } else {
                high = mix << (seed & 0x1f);
                low = mix >>> (twist & 0x1f);
            }
            // b is sign-extended to int here, so bytes 0x80..0xff take part as -128..-1 in the
            // products and in Integer.reverse.
            pos = (twist ^ (high ^ low)) + (m * b - (mix + b) * 13) - (Integer.reverse(b) ^ m);
            // The cast keeps only the low 8 bits of the mixed int.
            copy[k] = (byte) (Integer.rotateLeft(pos, 27) + mix ^ m);
        }

        return copy;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from index nums - 1 down to 0; the order
     * matters because each step feeds the next.
     */
    public long foldLongs(long[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228151;
        int mix = reverseBytes ^ 0x1b7dc877;

        int nums = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < nums; i++) {
            long value = input[nums - 1 - i];
            // Xors the high 32 bits into the low 32 and keeps the low half: 0x0000000100000002L
            // folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int next = mix - (mix * mix - Integer.rotateRight(mix, state & 0x1f));

            // Only the first branch reads folded, so an element's value affects state only when
            // acc * acc differs from acc.
            if (acc * acc != acc) {
                state = ((Integer.rotateRight(acc, next & 0x1f) ^ (folded ^ next) | next) ^ next & 0x357) - (acc << (this.seed & 0x1f));
            } else {
                acc = (acc >> (next & 0x1f)) - acc * this.seed;
            }

            mix = (this.seed + state) * 245;
            acc += acc ^ mix;
        }

        // Packs two halves: the mixed int becomes the high 32 bits and acc, masked with
        // 0xffffffffL to stop sign extension, the low 32 bits; << binds tighter than ^, and &
        // tighter than ^.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same scaling scheme as mixDoubles, except that the low bits of each element also steer the
     * state update.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461227984;
        int mix = bitCount ^ 0x1b7dc7d0;

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern, so for 1.0
            // (0x3ff0000000000000) bits is 0 and the rotation below is by 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int next = state & 0x183 ^ (this.seed | state);
            state = next + (((mix | acc) ^ mix & 0x226) + Integer.rotateLeft(next, bits & 0x1f));
            mix = (mix - (Integer.rotateRight(mix, acc & 0x1f) - (state + acc))) * acc;
            // The first branch runs only when acc + mix equals those low bits exactly; otherwise
            // mix is xored with acc shifted by state bits.
            if (acc + mix == bits) {
                state -= (mix << (state & 0x1f)) + (acc ^ mix);
                acc ^= this.seed + mix - (Integer.reverse(mix) ^ mix);
            } else {
                mix ^= acc >> (state & 0x1f);
            }
            // Factor range and divisor work as in mixDoubles, with acc rotated by 8 here.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns n running totals: each step subtracts a packed long from result, and out[i] holds
     * the total after i + 1 steps, so out[n - 1] is the final total.
     */
    public long[] accumulateLongs(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 461228224;
        int mix = reverse ^ 0x1b7dc8c0;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long result = 0L;

        for (int i = 0; i < n; i++) {
            int value = input[i];
            int diff = state - this.seed;
            acc += diff + diff;
            state = diff + (acc - mix);
            int next = mix - (mix * this.seed ^ (mix + acc) * 693);
            int folded = next ^ ((state | next) ^ state & 0x31f);
            mix = (folded ^ Integer.reverse(folded)) + (this.seed + folded);
            // Long subtraction wraps silently; the packed term puts the mixed int in the high half
            // and acc's unsigned low 32 bits in the low half.
            result -= (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = result;
        }
        return out;
    }

    /**
     * The seed parameter shadows the field; both are combined as seed ^ this.seed, so passing the
     * field's own value starts state at 0.
     */
    public byte[] mixBytesAlt(byte[] data, int seed) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int state = seed ^ this.seed;
        int mix = 0x1b7dc68a ^ Integer.reverseBytes(state);

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is sign-extended, so byte -1 takes part as int -1.
            int next = mix - (state - b);
            int square = next * next;

            // The rotation distance comes from the low five bits of square, and the signed
            // comparison picks which formula sets mix.
            if (Integer.rotateRight(state, square & 0x1f) > next) {
                mix = next ^ (b + square ^ next + state);
            } else {
                mix = next - Integer.rotateRight(square, 1);
            }

            // The cast keeps only the low 8 bits of the xor.
            out[i] = (byte) (Integer.rotateLeft(square, 22) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces: joining them gives back that prefix,
     * and no piece is empty because each holds at least the character that closed it.
     */
    public String[] splitWords(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461228166;
        int mix = bitCount ^ 0x1b7dc886;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder combined = new StringBuilder();

        for (int i = 0; i < length; i++) {

            char ch = text.charAt(i);

            // Masking with 3 yields 0..3, so exactly one of the four updates runs before the
            // shared steps below.
            switch ((Integer.highestOneBit(mix) ^ state) & 3) {
                case 0:
                    mix += (mix >> (acc & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 1:
                    mix -= (this.seed + mix) * 529 ^ ((state | ch) ^ state & 0x22a);
                    break;
                case 2:
                    state = mix + mix;
                    break;
                default:
                    acc ^= Integer.reverse(acc);
                    break;
            }

            state += mix + acc ^ (this.seed ^ acc);
            acc = (acc ^ (Integer.lowestOneBit(ch) ^ acc)) * mix;
            mix -= Integer.rotateLeft(state, this.seed & 0x1f);

            combined.append(ch);

            // A piece ends after this character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 4) == 0) {

                parts.add(combined.toString());

                combined = new StringBuilder();
            }
        }

        // Flushes a trailing piece that no boundary closed; empty or null input returns an empty
        // array.
        if (combined.length() > 0) {
            parts.add(combined.toString());
        }

        String[] result = new String[parts.size()];
        // toArray fills the supplied array because its length equals the list size.
        result = parts.toArray(result);

        return result;
    }

    /**
     * Mixes value with seed; value also sets a shift distance through its low five bits.
     */
    public int scrambleInt(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x1b7dc63e;
        int spread = mixed + (Integer.rotateLeft(461227582 - Integer.rotateRight(mixed, this.seed & 0x1f), mixed & 0x1f)
                - (mixed << (this.seed & 0x1f)));

        int rounds = 2;
        int state;
        // The do-while runs twice and both passes store seed, so state equals seed when product is
        // formed.
        do {
            state = this.seed;
        } while (--rounds > 0);

        int product = state * spread;
        // Parsed as (rotateLeft(...) - (reversed ^ spread)) ^ spread.
        return Integer.rotateLeft(product + (product << (value & 0x1f)), 20) - (reversed ^ spread) ^ spread;
    }

    /**
     * Folds a, b and seed into one int through fixed shift, rotate and bit-count steps; a and b
     * first meet as b ^ a ^ seed.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int reversed = Integer.reverse(mixed) ^ 0x1b7dc718;
        // >> is arithmetic, so a negative mixed keeps its sign bits when shifted.
        int shifted = (mixed >> (reversed & 0x1f)) - ((reversed | 0x1b7dc718) ^ reversed & 0x2d5);
        int state = this.seed;
        int base = reversed - ((reversed ^ reversed) - (shifted - state));
        int offset = 461227800 - (shifted * base + (state + 461227800));
        int sum = base + offset;
        int folded = sum - ((Integer.bitCount(offset) ^ base) + (Integer.highestOneBit(offset) ^ sum));

        for (int i = 0; i < 2; i++) {
            if (offset - offset >= 26) {
                offset -= offset ^ a;
            } else {
                base += offset ^ folded;
            }
        }

        // Parsed as (rotateLeft(offset, 9) - base) ^ folded.
        return Integer.rotateLeft(offset, 9) - base ^ folded;
    }

    /**
     * Returns count running xor values: out[j] is the xor of the packed longs of steps 0..j, so
     * out[j] ^ out[j - 1] recovers the packed value of step j.
     */
    public long[] prefixLongs(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461227700;
        int mix = reverseBytes ^ 0x1b7dc6b4;

        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int j = 0; j < count; j++) {
            int value = input[j];
            int next = mix + (mix + value - (state >> (this.seed & 0x1f)));

            // The case comes from the low two bits of (acc + value) * 459, a value from 0 to 3.
            switch ((acc + value) * 459 & 3) {
                case 0:
                    break;
                case 1:
                    acc += (state + value) * 487;
                    break;
                case 2:
                    acc += (acc ^ acc) - Integer.rotateLeft(acc, value & 0x1f);
                    break;
                case 3:
                    acc -= acc - value + (next - value);
                    break;
                default:
                    next += state - next ^ state + state;
                    break;
            }

            state = acc + value - (next + next);
            mix = next & 0x313 ^ (next | acc) ^ next - value;

            // Three passes re-derive state; the rotate-based formula runs only in a pass where
            // state * mix equals acc.
            for (int round = 0; round < 3; round++) {
                if (state * mix != acc) {
                    state = acc + state - (state ^ this.seed);
                } else {
                    state = Integer.rotateRight(acc, state & 0x1f) ^ mix * mix;
                }
            }

            acc = acc & 0x200 ^ (acc | mix);
            // Packs the mixed int into the high 32 bits and acc's unsigned low 32 bits into the
            // low half before xoring into total.
            total ^= (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[j] = total;
        }

        return out;
    }

    /**
     * Maps each element to a derived int and then sorts those derived values, so the returned
     * array holds derived values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 461227696;
        int mix = reverse ^ 0x1b7dc6b0;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int next = acc - (acc >> (acc & 0x1f));
            mix -= mix ^ value;

            // Shifting next by seed bits and masking with 3 gives 0..3, one case for each.
            switch (next >>> (this.seed & 0x1f) & 3) {
                case 0:
                    mix = next >>> (value & 0x1f);
                    break;
                case 1:
                    mix -= (next + mix) * 925;
                    break;
                case 2:
                    Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 3:
                    state -= state >>> (next & 0x1f);
                    break;
                default:
                    state -= this.seed * mix + Integer.rotateLeft(mix, mix & 0x1f);
                    break;
            }

            acc = mix * state - (state + mix) * 439;
            for (int t = 0; t < 3; t++) {
                mix = state ^ state;
                state ^= acc * mix;
            }

            // Parsed as (rotateLeft(acc, 20) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < len; i++) {
            // Insertion sort: elements before i are already ordered, and key is the next value to
            // place among them.
            int key = out[i];
            int j = i - 1;

            // The strict comparison leaves equal keys in place, so the sort is stable. Example,
            // ascending: [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Puts key into the gap left by the shifted elements; j + 1 is 0 when key belongs
            // first.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts labels of the form trimmed string plus a hex tag from "0" to "1f", keeping
     * first-appearance order; a null element yields a label that is only the tag.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461227941;
        int mix = bitCount ^ 0x1b7dc7a5;

        int size = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String t = input[i];
            // A null element hashes to 0, and only the low five bits of the hash set the rotation
            // below.
            int id = (t == null) ? 0 : t.hashCode();

            int next = acc - (this.seed * acc ^ (Integer.reverse(mix) ^ mix));
            int shift = id & 0x1f;
            state ^= Integer.rotateRight(mix, shift);
            acc = next ^ mix - next + ((state | this.seed) ^ state & 0x165);

            int delta;
            // Parsed as ((id | state) ^ (state & 0x1c7)) >= state, a signed comparison that
            // decides whether state is also reduced.
            if (((id | state) ^ state & 0x1c7) >= state) {
                state -= (mix | this.seed) ^ mix & 0x33d;
                delta = Integer.rotateRight(acc, shift);
            } else {
                delta = ((mix | this.seed) ^ mix & 0x2f5) - mix * mix;
            }
            mix -= delta;

            // Example: t = "x " with a masked value of 5 gives "x" + "5" = "x5".
            String label = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x1f);

            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }

        return counts;
    }

    /**
     * Hashes up to the first 64 chars into an int; the seed parameter shadows the field and is
     * combined as seed ^ this.seed, while this.seed alone sets rotate distances.
     */
    public int hashString(String input, int seed) {
        int state = seed ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461228448;
        int mix = bitCount ^ 0x1b7dc9a0;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int next = state + Integer.rotateRight(mix, state & 0x1f);
            // The signed comparison of the rotated acc against mix picks which state formula runs
            // and whether acc also changes.
            if (Integer.rotateRight(acc, this.seed & 0x1f) <= mix) {
                state = Integer.reverseBytes(next) ^ mix ^ (acc ^ mix);
                acc ^= (mix + state) * 641;
            } else {
                state = Integer.rotateLeft(next, acc & 0x1f) + (mix + acc) * 591;
            }
            mix -= (acc | mix) ^ acc & 0x167 ^ mix - acc;
            for (int g = 0; g < 2; g++) {
                state += (state + state) * 891 - (Integer.bitCount(mix) ^ state);
            }
            // The character enters acc only here, after the other updates, so a char reaches state
            // only through later iterations and the last char reaches the result only through acc.
            acc += ch;
        }

        // Empty or null input skips the loop, so the result then depends only on the two seed
        // values.
        return Integer.rotateLeft(acc, 15) ^ state ^ mix;
    }

    /**
     * Same scaling scheme as mixDoubles: outputs are values[i] times 1..128 divided by |mix| + 1,
     * for at most 32 elements.
     */
    public double[] shiftDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461228540;
        int mix = bitCount ^ 0x1b7dc9fc;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // The int cast keeps the low 32 bits of the value's IEEE 754 pattern, which is how the
            // element steers next.
            int next = mix - (state - (int) Double.doubleToLongBits(values[i]) ^ (acc ^ acc));
            mix = next ^ ((next | next) ^ next & 0x24e) - ((next | acc) ^ next & 0x35) ^ state + this.seed + (acc - this.seed);
            acc -= Integer.lowestOneBit(mix) ^ mix;
            state ^= Integer.rotateRight(mix, acc & 0x1f);
            // The factor uses a three-way xor of rotated acc, state and mix before the 0x7f mask.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Combines key with seed into state, which stays fixed for the whole loop; each input byte
     * enters only through the acc update.
     */
    public byte[] blendBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228087;
        int mix = reverseBytes ^ 0x1b7dc837;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int next = acc ^ seed * acc + (mix + acc);
            // Each pass stores the same sum, so mix ends as state + next.
            for (int round = 0; round < 4; round++) {
                mix = state + next;
            }
            acc = next * mix + (mix + b);
            // Depends only on the fixed state, so this mix value is the same for every byte.
            mix = (state | state) ^ state & 0x246;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Produces limit longs, with count clamped to 0..64; count also seeds state before clamping,
     * so counts 64 and 100 both give 64 values but start from different states.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 461227933;
        int mix = reverse ^ 0x1b7dc79d;

        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // step counts down from limit - 1 to 0, so the first value mixes in the largest step.
            int step = limit - 1 - i;
            int next = acc + (acc - step - mix * acc);
            if ((Integer.reverseBytes(state) ^ mix) != state) {
                mix -= (next | step) ^ next & 0x1a3;
            } else {
                next = mix & 0x366 ^ (mix | next);
            }
            mix = mix & 0x39e ^ (mix | step);
            state = (next | mix) ^ next & 0x210 ^ step + mix;
            int diff = next - (state + mix);
            acc = (diff ^ mix) + (seed + diff);
            // Packs the mixed int into the high 32 bits and acc's unsigned low 32 bits into the
            // low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Adds small seed-derived amounts to |a| and |b|, takes their greatest common divisor with
     * Euclid's algorithm, and xors it with mixed state.
     */
    public long gcdCombineShifted(int a, int b) {
        int[] parts = new int[2];
        int state = a ^ b ^ this.seed;
        int low = Integer.lowestOneBit(Integer.reverseBytes(state) ^ 0x1b7dc6a1) ^ state;
        int mix = Integer.rotateLeft(state, state & 0x1f) ^ low;
        parts[0] = Integer.lowestOneBit(mix) ^ 0x1b7dc6a1;
        parts[1] = mix ^ mix;
        for (int i = 0; i < 2; i++) {
            int part = parts[i];
        }

        int current = this.seed;
        int sum = mix + current;
        int acc = 461227681 - (461227681 - current - (sum + sum));
        int spread = (mix + acc) * 701 + (mix + a);

        for (int i = 0; i < 2; i++) {
            if (mix << (acc & 0x1f) >= i) {
                mix ^= mix - this.seed + (spread - acc);
            } else {
                acc += (Integer.reverse(spread) ^ acc) - (this.seed ^ mix);
            }
        }

        // Widening to long before Math.abs cannot overflow, so Integer.MIN_VALUE becomes
        // 2147483648; adding (x & 0xff) + 1 makes both operands at least 1 and at most 2147483904.
        long uu = Math.abs((long) a) + (mix & 0xff) + 1L;
        long vv = Math.abs((long) b) + (acc & 0xff) + 1L;

        // Euclid's algorithm
        while (vv != 0) {
            // Example: uu = 12, vv = 18 steps through (18, 12), (12, 6), (6, 0) and leaves uu = 6;
            // because vv starts positive, uu ends at least 1.
            long tmp = uu;
            uu = vv;
            vv = tmp % vv;
        }

        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all of the high 32 bits of the gcd.
        return uu ^ (mix ^ Integer.rotateLeft(acc, 20) + spread);
    }

    /**
     * Same gcd scheme as gcdCombineShifted, with offsets taken from the low bytes of folded and
     * masked.
     */
    public long gcdCombineCounted(int a, int b) {
        int state = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461228213;
        int mix = bitCount ^ 0x1b7dc8b5;
        int shift = mix & 0x1f;
        Integer.rotateLeft(461228213, shift);
        // Each of the four passes xors acc with itself rotated by the same shift.
        for (int i = 0; i < 4; i++) {
            acc ^= Integer.rotateLeft(acc, shift);
        }

        int next = state ^ mix * mix;
        int spread;
        if (((next | next) ^ next & 0x1a4) <= next) {
            int rotated = Integer.rotateLeft(mix, a & 0x1f);
            spread = rotated ^ (next + this.seed) * 961;
            next ^= this.seed * next;
        } else {
            spread = mix - (Integer.reverseBytes(this.seed) ^ acc);
        }

        int folded = next ^ Integer.rotateRight(spread, this.seed & 0x1f) - Integer.rotateLeft(next, this.seed & 0x1f);
        int masked = acc ^ ((acc | spread) ^ acc & 0x180);

        // As above, both operands end up between 1 and 2147483904, so the loop below terminates
        // with uu positive.
        long uu = Math.abs((long) a) + (folded & 0xff) + 1L;
        long vv = Math.abs((long) b) + (masked & 0xff) + 1L;

        while (vv != 0) {
            long tmp = uu;
            uu = vv;
            vv = tmp % vv;
        }

        // Parsed as uu ^ (folded ^ (rotateLeft(masked, 3) - spread)), with the int sign-extended
        // to long.
        return uu ^ (folded ^ Integer.rotateLeft(masked, 3) - spread);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long; null rows are skipped and add
     * nothing.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 461227974;
        int mix = reverse ^ 0x1b7dc7c6;

        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // width - 1 - col walks from the last kept cell down to index 0, so row {1, 2,
                    // 3} is read as 3, 2, 1 and cells past index 15 are ignored.
                    int value = cells[width - 1 - col];
                    acc ^= Integer.reverse(mix) ^ mix ^ acc - mix;
                    int next = state + (Integer.rotateLeft(state, acc & 0x1f) + mix * acc);
                    for (int round = 0; round < 4; round++) {
                        next += this.seed + mix;
                        mix += acc - acc;
                    }
                    mix += Integer.reverseBytes(mix) ^ acc;
                    state = next - (mix - value - (Integer.bitCount(value) ^ next));
                }
            }
        }

        // Packs the mixed int into the high 32 bits and acc's unsigned low 32 bits into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index whose running hash equals target, or -1 when none does or the input
     * is empty; target also seeds the starting state.
     */
    public int findMatchingIndex(int[] input, int target) {
        int state = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461227914;
        int mix = reverseBytes ^ 0x1b7dc78a;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;

        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            int value = input[i];
            // acc ^ (state ^ acc) cancels acc, leaving acc equal to state.
            acc ^= state ^ acc;
            state ^= (acc + this.seed) * 713;
            terms[0] = state - value;
            terms[1] = mix << (this.seed & 0x1f);
            // Both terms update mix in order; term 1 was taken from mix before either update.
            for (int term : terms) {
                mix += (acc | mix) ^ acc & 0xa4 ^ state - term;
            }
            mix = mix - mix * state ^ ((this.seed | state) ^ state & 0x1f0);
            // A later match overwrites an earlier one, because the loop never stops early.
            if ((Integer.rotateLeft(acc, 8) + mix ^ state) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Same search contract as findMatchingIndex: last matching index or -1, with target xored into
     * the starting state.
     */
    public int findHashedIndex(int[] input, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228414;
        int mix = reverseBytes ^ 0x1b7dc97e;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int next = mix + acc;
            state ^= (state ^ next) - (Integer.lowestOneBit(value) ^ acc);
            for (int round = 0; round < 3; round++) {
                next = (next ^ (Integer.highestOneBit(acc) ^ state ^ (Integer.reverseBytes(next) ^ acc))) - state * acc;
            }
            acc ^= (acc ^ acc) - ((state | state) ^ state & 0x27b);
            // >>> fills with zeros, so the comparison with 24 is on a non-negative shifted value
            // unless the shift is 0.
            if (next >>> (acc & 0x1f) >= 24) {
                int shift = state & 0x1f;
                acc -= Integer.rotateLeft(state, shift);
                next += Integer.rotateLeft(acc, shift);
            } else {
                state -= state - acc ^ next >> (seed & 0x1f);
            }
            int spread = next - (next >>> (acc & 0x1f) ^ seed + acc);
            mix = spread + (((state | spread) ^ state & 0x19) + acc * spread);
            // Compares against target itself; later matches replace earlier ones.
            if ((Integer.rotateLeft(acc, 13) ^ state ^ mix) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Same gcd scheme as gcdCombineShifted, with offsets from the low bytes of state and spread.
     */
    public long gcdCombineReversed(int a, int b) {
        int state = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461227732;
        int mix = reverseBytes ^ 0x1b7dc6d4;

        // Only one pass runs, with round = 0, so the test is simply whether the signed state is
        // below 7.
        for (int round = 0; round < 1; round++) {
            if (state + round < 7) {
                state = (acc | mix) ^ acc & 0x31f;
            } else {
                acc ^= this.seed * acc;
            }
        }

        int next = acc + ((Integer.bitCount(mix) ^ mix) + (acc ^ state));
        int current = this.seed;
        int masked = mix - ((mix | current) ^ mix & 0xa0);
        int counted = Integer.bitCount(masked) ^ state;
        int spread = Integer.rotateRight(next + (current ^ state), a & 0x1f) ^ counted;

        // Both operands lie between 1 and 2147483904, so the Euclid loop ends with a positive uu.
        long uu = Math.abs((long) a) + (state & 0xff) + 1L;
        long vv = Math.abs((long) b) + (spread & 0xff) + 1L;

        while (vv != 0) {
            long tmp = uu;
            uu = vv;
            vv = tmp % vv;
        }

        // Parsed as uu ^ (state ^ (rotateLeft(spread, 23) - masked)), the int sign-extended to
        // long.
        return uu ^ (state ^ Integer.rotateLeft(spread, 23) - masked);
    }

    /**
     * Counts trimmed strings tagged with a hex suffix from "0" to "1f", in first-appearance order;
     * equal strings can get different tags at different positions.
     */
    public Map<String, Integer> countTaggedStrings(String[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228355;
        int mix = reverseBytes ^ 0x1b7dc943;

        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String item = input[i];
            int hash = item == null ? 0 : item.hashCode();
            int sum = state + (mix + state);
            int next = sum - (sum ^ this.seed ^ mix - mix);

            switch ((acc ^ acc) & 3) {
                case 0:
                    acc ^= (Integer.lowestOneBit(this.seed) ^ next) - (Integer.reverseBytes(acc) ^ mix);
                    break;
                case 1:
                    mix -= ((this.seed | next) ^ next & 0x336) + ((acc | next) ^ acc & 0x1aa);
                    break;
                default:
                    next += acc;
                    break;
            }

            // Only the lowest set bit of the hash enters acc, so strings whose hashes share that
            // bit change acc the same way.
            acc = (acc ^ Integer.lowestOneBit(hash)) - (next - next);
            state = next ^ next + this.seed;
            if ((mix ^ mix) != state) {
                acc += acc << (this.seed & 0x1f) ^ (state ^ state);
            } else {
                state -= (this.seed ^ acc) + mix;
            }

            // Example: item "id" with a masked value of 17 gives "id" + "11" = "id11".
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 chars, read from last to first, into an int; key is combined with
     * seed as key ^ seed.
     */
    public int hashStringReversed(String input, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228327;
        int mix = reverseBytes ^ 0x1b7dc927;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            // For "abc" the characters arrive as c, b, a.
            char ch = text.charAt(length - 1 - i);
            int next = (state | acc) ^ acc & 0x2e0;
            int product = next * mix;
            state = product ^ (Integer.rotateLeft(product, mix & 0x1f) ^ product + next);
            if (state - state == ch) {
                mix = mix - ((next | next) ^ next & 0x161) ^ (Integer.reverse(state) ^ state);
            } else {
                mix += (seed | mix) ^ mix & 0x2f4;
            }
            // reverseBytes widens ch to int, so its two bytes land in the top half before the xor
            // with state.
            acc = next ^ (seed + mix) * 479 + (Integer.reverseBytes(ch) ^ state);
        }

        // Empty or null input skips the loop, so the result depends only on key and seed.
        return Integer.rotateLeft(acc, 23) ^ state ^ mix;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting them from index count - 1 down to 0.
     */
    public long compressLongs(long[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461227882;
        int mix = reverseBytes ^ 0x1b7dc76a;

        int count = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < count; i++) {
            long value = input[count - 1 - i];
            int shift = mix & 0x1f;
            // (int)(value ^ value >>> 32) xors the high half into the low half, and shift = mix &
            // 0x1f sets both the state shift here and the rotation below.
            int next = state ^ (((int) (value ^ value >>> 32) + acc) * 659 ^ state << shift);
            int spread = acc ^ this.seed * next + Integer.rotateRight(mix, shift);
            state = next - ((spread + spread) * 745 - (Integer.lowestOneBit(this.seed) ^ spread));
            acc = spread ^ (mix + state) * 347;
            for (int round = 0; round < 2; round++) {
                mix -= (Integer.lowestOneBit(acc) ^ mix) - (Integer.lowestOneBit(state) ^ acc);
                acc += state ^ round;
            }
        }

        // Packs the mixed int into the high 32 bits and acc's unsigned low 32 bits into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes value with seed through bit counts, rotations and shifts; the low five bits of value
     * set one rotation distance.
     */
    public int twistInt(int value) {
        int mix = Integer.bitCount(seed ^ value) ^ 0x1b7dc9b2;
        int spread = (seed + mix) * 699;
        int shift = mix & 0x1f;
        Integer.rotateLeft(spread, shift);
        int diff = mix - (spread >> shift);
        int offset = diff - Integer.rotateLeft(spread, diff & 0x1f);

        int rounds = 2;
        int rotated;
        // The do-while runs twice; rotated keeps the value from the second pass.
        do {
            rotated = Integer.rotateLeft(spread, value & 0x1f) ^ Integer.rotateLeft(spread, seed & 0x1f);
            spread = (rotated >>> (spread & 0x1f)) - (seed ^ rotated);
        } while (--rounds > 0);

        // >> binds tighter than ^, so rotated is shifted by offset bits before the xor.
        int folded = spread + (Integer.reverse(value) ^ spread ^ rotated >> (offset & 0x1f));
        return Integer.rotateLeft(rotated, 16) ^ folded ^ offset;
    }

    /**
     * Produces up to 64 packed longs, with count clamped to 0..64 and the unclamped count xored
     * into the starting state.
     */
    public List<Long> generateLongSeries(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 461227693;
        int mix = bitCount ^ 0x1b7dc6ad;

        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            for (int round = 0; round < 2; round++) {
                if (mix + state <= 4) {
                    state = Integer.lowestOneBit(mix) ^ mix;
                } else {
                    acc += Integer.lowestOneBit(mix) ^ state;
                }
            }
            // Integer.reverse(i) moves the index bits to the top: i = 1 gives 0x80000000 and i = 0
            // gives 0.
            mix -= Integer.reverse(i) ^ state;
            int next = (acc & 0x121 ^ (acc | mix)) + (mix ^ mix);
            int spread = next + ((next | mix) ^ next & 0x212 ^ (state ^ state));
            for (int round = 0; round < 1; round++) {
                state = state + (Integer.reverseBytes(state) ^ spread) + mix * round;
            }
            acc = (spread + mix) * 669 + (state >> (mix & 0x1f));
            // Packs the mixed int into the high 32 bits and acc's unsigned low 32 bits into the
            // low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag and whose values are the
     * original values as strings, following the iteration order of entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461227825;
        int mix = bitCount ^ 0x1b7dc731;

        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty result before any mixing; a null prefix is treated as empty.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then supplies the hash.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc += (mix | acc) ^ mix & 0x3d6;
            int next = state ^ ((acc | state) ^ acc & 0x3a1);
            mix = mix + (acc + mix) ^ this.seed * next;
            if (Integer.rotateRight(mix, hash & 0x1f) == acc) {
                mix += next + next - mix * this.seed;
                acc ^= mix - this.seed ^ mix << (acc & 0x1f);
            } else {
                next += (next ^ next) + Integer.rotateLeft(next, acc & 0x1f);
            }
            state = next ^ acc + acc;
            for (int round = 0; round < 2; round++) {
                state += state - this.seed;
            }
            // toHexString prints the unsigned 32-bit value in one to eight hex digits; if two
            // entries produce the same key, the later value replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts trimmed strings tagged with a hex suffix from "0" to "1f", in first-appearance order.
     */
    public Map<String, Integer> countKeyedStrings(String[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228035;
        int mix = reverseBytes ^ 0x1b7dc803;

        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String item = input[i];
            // Only the number of set bits in the hash enters acc, so strings whose hashes have the
            // same bit count feed acc alike.
            acc = (Integer.bitCount(item == null ? 0 : item.hashCode()) ^ mix) - (acc ^ state);
            Integer.highestOneBit(mix);
            mix = state ^ state;
            for (int round = 0; round < 2; round++) {
                // Two passes; the rotate branch runs only in a pass where (seed + mix) * 141
                // equals state.
                if ((this.seed + mix) * 141 != state) {
                    mix -= state * mix;
                } else {
                    mix ^= Integer.rotateRight(mix, state & 0x1f) + acc * mix;
                }
            }
            // A null item gives an empty prefix, so its label is the tag alone.
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, in index order, into one packed long.
     */
    public long digestLongs(long[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 461227883;
        int mix = reverse ^ 0x1b7dc76b;

        int count = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < count; i++) {
            long value = input[i];
            int folded = (int) (value ^ value >>> 32);
            int next = mix - (Integer.reverse(acc) ^ state);
            int spread = (next ^ ((state + this.seed) * 767 ^ acc * next)) + (state - acc);

            // Parsed as (acc - spread) & 3, a value 0..3; values 2 and 3 both take the default
            // case.
            switch (acc - spread & 3) {
                case 0:
                    spread -= (spread + spread) * 249;
                    break;
                case 1:
                    acc -= this.seed + spread;
                    break;
                default:
                    acc += (this.seed | state) ^ state & 0x205;
                    break;
            }

            state += (acc + spread) * 973 + (state - spread);
            // Only the low five bits of folded reach mix, as a rotation of acc.
            mix = Integer.rotateLeft(acc, folded & 0x1f);
        }

        // Packs the mixed int into the high 32 bits and acc's unsigned low 32 bits into the low
        // half.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same scaling scheme as mixDoubles, with each element's low 32 bits steering the branch and
     * the updates.
     */
    public double[] stretchDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461227699;
        int mix = reverseBytes ^ 0x1b7dc6b3;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern; their low five bits
            // become shift.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int next = mix - (Integer.rotateLeft(mix, this.seed & 0x1f) - (state - acc));
            int counted = next - (Integer.bitCount(this.seed) ^ next);
            int spread = counted - (state - counted + (counted + bits));
            int shift = bits & 0x1f;
            int blend;
            // The first branch also changes acc; the second only sets blend.
            if (state << shift != spread) {
                blend = state ^ acc >> (spread & 0x1f);
                acc += spread ^ bits ^ (blend + bits) * 317;
            } else {
                blend = (spread + bits) * 185 - (Integer.bitCount(state) ^ spread);
            }
            mix = (spread + acc) * 599 + (blend ^ blend);
            state = Integer.rotateLeft(acc, shift);
            if (state * mix != acc) {
                mix ^= bits + mix;
            } else {
                state = mix - state;
            }
            // The factor is 1..128 and the divisor at least 1.0, as in mixDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars into an int, with key combined with seed as key ^ seed.
     */
    public int hashStringMixed(String input, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 461227571;
        int mix = reverse ^ 0x1b7dc633;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int product = (state + this.seed) * 545;
            // product - (product + ch) wraps to -ch, so next starts as the negated character code.
            int next = product - (product + ch);

            // Masking with 3 gives 0..3, so one of the four numbered cases always runs.
            switch (Integer.rotateRight(next, this.seed & 0x1f) & 3) {
                case 0:
                    next -= Integer.reverse(ch) ^ mix;
                    break;
                case 1:
                    mix = mix ^ Integer.lowestOneBit(ch) ^ mix + state;
                    break;
                case 2:
                    state += mix - next + Integer.rotateRight(next, 0x1f & this.seed);
                    break;
                case 3:
                    next ^= state - mix;
                    break;
                default:
                    state -= Integer.rotateLeft(mix, ch & 0x1f);
                    break;
            }

            state += this.seed + next;
            // left counts from 3 down to 0; the first branch runs only in a pass where state *
            // seed equals left.
            for (int left = 3; left >= 0; left--) {
                if (state * this.seed == left) {
                    next -= Integer.rotateLeft(mix, this.seed & 0x1f);
                } else {
                    next += (mix ^ left) - Integer.rotateRight(next, mix & 0x1f);
                }
            }
            // >>> fills with zeros, so acc is mix shifted right by its own low five bits.
            acc = mix >>> (mix & 0x1f);
        }

        return Integer.rotateLeft(acc, 31) + mix ^ state;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that join back to that
     * prefix; a piece ends when bit 1 of the mixed value is clear.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x1b7dc870;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int offset = state - 461228144;
            // ch is compared as its code 0..65535, and state is reset from acc only when offset
            // exceeds it.
            if (offset > ch) {
                offset = acc - (this.seed ^ state);
                state ^= 461228144 * offset;
            }
            acc = (Integer.reverseBytes(state) ^ 0x1b7dc870 ^ Integer.rotateLeft(offset, state & 0x1f)) + offset;
            int next = state - (((acc | state) ^ acc & 0x2b2) + (461228144 << (ch & 0x1f)));
            state = next ^ Integer.reverseBytes(next);
            chunk.append(ch);
            // A zero masked bit closes the current piece after this character.
            if (((Integer.rotateLeft(461228144, 1) ^ state ^ acc) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Flushes a trailing piece; empty or null input returns an empty array.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups derived values into buckets keyed 0..7 in a TreeMap, so keys come back in ascending
     * order; inputs are visited from last to first and each list keeps its insertion order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 461227879;
        int mix = reverse ^ 0x1b7dc767;

        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = input[count - 1 - i];
            int next = mix ^ mix - value;
            state = state * acc + (Integer.bitCount(next) ^ next);
            mix = (next ^ (next ^ next) - (acc >> (state & 0x1f))) - (Integer.rotateRight(acc, value & 0x1f) ^ acc + state);
            acc = (acc + this.seed) * 935 ^ acc * state;
            for (int left = 2; left >= 0; left--) {
                int spread = acc - ((acc + state) * 709 - Integer.rotateRight(state, mix & 0x1f));
                acc = (spread ^ Integer.highestOneBit(left)) + (spread << (left & 0x1f));
            }

            // Clearing the sign bit before % 8 keeps the key in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ mix for the current mix, not the input itself.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Produces one output char per processed input char, each between ' ' (32) and '_' (95).
     */
    public String encodeChars(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461227646;
        int mix = bitCount ^ 0x1b7dc67e;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Three passes with left = 2, 1, 0; mix changes only in a pass where mix ^ state
            // equals acc.
            for (int left = 2; left >= 0; left--) {
                if ((mix ^ state) == acc) {
                    mix -= state - this.seed ^ acc * ch;
                } else {
                    state += (state >> (this.seed & 0x1f)) + mix * left;
                }
            }
            int current = this.seed;
            int next = acc - (state + current ^ (mix + mix) * 619);
            acc = next - (state + current + mix * next);
            int spread = mix - ((state + ch) * 19 + (Integer.lowestOneBit(current) ^ state));
            int high = Integer.highestOneBit(state) ^ acc;
            state = (state ^ Integer.lowestOneBit(acc)) + high;
            int rotated = Integer.rotateLeft(acc, ch & 0x1f);
            mix = (spread ^ Integer.lowestOneBit(spread)) + rotated;
            // & 0x3f gives 0..63 and + 32 shifts it into 32..95; a masked value of 1 yields '!'.
            builder.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters read in reverse, so for "abc" the pieces join to "cba"; no
     * piece is empty.
     */
    public List<String> splitReversed(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461228352;
        int mix = bitCount ^ 0x1b7dc940;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            mix = mix - (mix - state) + (state + acc);

            // Parsed as (acc * state) & 3, so one of the three numbered cases or the default runs.
            switch (acc * state & 3) {
                case 0:
                    state += Integer.rotateLeft(state, acc & 0x1f) ^ mix - ch;
                    break;
                case 1:
                    state -= ((mix | ch) ^ mix & 0x179) - (mix + mix);
                    break;
                case 2:
                    state -= Integer.rotateLeft(acc, ch & 0x1f) + (Integer.reverseBytes(ch) ^ mix);
                    break;
                default:
                    mix ^= Integer.rotateLeft(acc, mix & 0x1f) - (mix + mix);
                    break;
            }

            acc ^= state;
            chunk.append(ch);
            // & 5 tests bits 0 and 2; a piece closes only when both are clear.
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 5) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Returns a new array of at most 32 transformed bytes, with key combined with seed as key ^
     * seed.
     */
    public byte[] churnBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228446;
        int mix = reverseBytes ^ 0x1b7dc99e;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            for (int left = 1; left >= 0; left--) {
                // The product can wrap negative, so the test is on the wrapped value and may take
                // the decrement branch for large state.
                if ((state + left) * 493 > 4) {
                    state ^= state >>> (b & 0x1f);
                } else {
                    state -= left;
                }
            }

            switch (mix + state & 3) {
                case 0:
                    state -= ((acc | b) ^ acc & 0x261) - (mix + b);
                    break;
                case 1:
                    // Shifting left by mix & 0x1f discards the top bits of state.
                    state <<= mix & 0x1f;
                    break;
                case 2:
                    acc ^= Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 3:
                    state = Integer.highestOneBit(b) ^ mix;
                    state -= Integer.lowestOneBit(seed) ^ acc;
                    break;
                default:
                    acc -= (acc ^ state) + ((mix | acc) ^ mix & 0x1ec);
                    break;
            }

            int sum = state + acc;
            int next = (state + (sum ^ sum * 841) ^ acc - mix) - seed;
            acc += mix * b + ((b | acc) ^ acc & 0xe0);
            state = next - next * next;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) + mix ^ state);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; a also enters acc directly.
     */
    public int blendInts(int a, int b) {
        int state = b ^ a ^ this.seed;
        int mix = 0x1b7dc7d2 ^ Integer.bitCount(state);
        int acc = a ^ mix ^ 0x933e14c;

        // round takes 0, 1, 2, so acc becomes 0, mix, then 2 * mix, and each state update uses the
        // acc left by the previous pass.
        for (int round = 0; round < 3; round++) {
            state += acc + state + Integer.rotateRight(mix, this.seed & 0x1f);
            acc = mix * round;
        }

        for (int round = 0; round < 1; round++) {
            if ((Integer.bitCount(mix) ^ acc) == round) {
                state ^= (state + state) * 147;
            } else {
                acc += (acc >> (mix & 0x1f)) - (mix - acc);
            }
        }

        int current = this.seed;
        int spread = acc - (acc * current - (current + mix) * 247);
        int folded = state ^ Integer.rotateLeft(mix, spread & 0x1f) - (spread - spread);
        // Parsed as (rotateLeft(spread, 22) - mix) ^ folded.
        return Integer.rotateLeft(spread, 22) - mix ^ folded;
    }

    /**
     * Returns the last index whose running hash equals target, or -1; target is xored into the
     * starting state.
     */
    public int findMixedIndex(int[] input, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228000;
        int mix = reverseBytes ^ 0x1b7dc7e0;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            acc = acc + (Integer.rotateRight(state, value & 0x1f) + (state - mix)) ^ state;

            int next;
            // The masked value is 0..3; values 2 and 3 share the default formula.
            switch (((mix | mix) ^ mix & 0xff) & 3) {
                case 0:
                    next = state + (mix * value ^ ((acc | state) ^ acc & 0x29d));
                    break;
                case 1:
                    next = state + (Integer.rotateRight(mix, seed & 0x1f) - (mix + value) * 831);
                    break;
                default:
                    next = state ^ state + acc - (mix + state) * 63;
                    break;
            }

            state = next + ((acc >>> (next & 0x1f)) + (value ^ acc));
            // Four passes; each resets state from mix or reduces acc depending on the signed
            // comparison of acc + state with mix.
            for (int round = 0; round < 4; round++) {
                if (acc + state > mix) {
                    state = mix >>> (state & 0x1f);
                } else {
                    acc -= mix + mix + ((acc | mix) ^ acc & 0x124);
                }
            }

            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(acc, 7) + mix ^ state) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Encodes up to 64 chars, read from last to first, into printable chars from ' ' to '_'.
     */
    public String encodeCharsReversed(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461227621;
        int mix = bitCount ^ 0x1b7dc665;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // For "ab" the characters arrive as b then a, so the output is built in reverse input
            // order.
            char ch = text.charAt(length - 1 - i);
            for (int round = 0; round < 3; round++) {
                state -= ((mix | mix) ^ mix & 0x387) - (Integer.bitCount(acc) ^ state);
                acc = (acc | mix) ^ mix & 0x40;
            }
            state -= mix << (this.seed & 0x1f);
            int shifted = state >>> (ch & 0x1f);
            acc ^= shifted + state ^ this.seed + shifted;
            mix = Integer.highestOneBit(acc) ^ state;
            // & 0x3f then + 32 keeps each output char in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters into non-empty pieces that join back to that prefix; a piece
     * closes when bit 0 of the mixed value is clear.
     */
    public List<String> splitPieces(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 461228457;
        int mix = bitCount ^ 0x1b7dc9a9;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int current = this.seed;
            int next = acc ^ acc + current - (Integer.reverse(current) ^ state);
            if (((mix | 1) ^ mix & 0x24d) >= mix) {
                mix -= state - next;
            } else {
                state += this.seed * mix;
            }

            // Masking with 3 gives 0..3, so one numbered case always runs.
            switch ((mix + next) * 475 & 3) {
                case 0:
                    next += (next ^ state) - Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 1:
                    next = state * ch;
                    break;
                case 2:
                    mix += next + ch;
                    break;
                case 3:
                    mix ^= next << (this.seed & 0x1f);
                    break;
                default:
                    state ^= Integer.reverse(next) ^ state ^ (next ^ state);
                    break;
            }

            acc = next - (this.seed + mix + (next + mix) * 111) - (Integer.bitCount(ch) ^ state);
            chunk.append(ch);
            // Bit 0 clear closes the current piece after this character.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters read in reverse into non-empty pieces; a piece closes when
     * bit 1 of the mixed value is clear.
     */
    public List<String> splitReversedPieces(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 461228063;
        int mix = reverse ^ 0x1b7dc81f;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            for (int round = 0; round < 3; round++) {
                acc = acc ^ mix ^ (mix ^ state);
                state ^= mix ^ acc ^ (mix + mix) * 161;
            }
            state ^= mix - acc;
            acc = (Integer.highestOneBit(acc) ^ state) - (acc & 0xdb ^ (acc | ch)) - (state >>> (ch & 0x1f));
            for (int round = 0; round < 2; round++) {
                if (mix - acc != mix) {
                    mix += acc - ch + (acc + state);
                } else {
                    mix = state + acc;
                }
            }
            chunk.append(ch);
            // A clear bit 1 closes the current piece; a trailing piece is flushed after the loop.
            if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters into non-empty pieces that join back to that prefix; a piece
     * closes when the low three bits of the mixed value are all clear.
     */
    public String[] splitSegments(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461227802;
        int mix = reverseBytes ^ 0x1b7dc71a;

        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            for (int round = 0; round < 4; round++) {
                acc += mix ^ mix;
            }
            int sum = state + acc;
            int masked = state ^ ((state | sum) ^ state & 0x17a);
            mix = sum + (((sum | ch) ^ sum & 0x20d) + (sum - sum));
            state = masked ^ (acc ^ ch) - (Integer.lowestOneBit(this.seed) ^ masked);
            for (int round = 0; round < 1; round++) {
                int next = state ^ (mix << (ch & 0x1f)) - (this.seed + state);
                state = next + (acc * round + (next ^ round));
            }
            acc -= ((acc | this.seed) ^ acc & 0x33) - ((this.seed | state) ^ state & 0x144);
            chunk.append(ch);
            // & 7 is zero only when bits 0, 1 and 2 are all clear.
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same scaling scheme as mixDoubles, with each element's low 32 bits steering the rotation and
     * the case choice.
     */
    public double[] skewDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 461228192;
        int mix = reverseBytes ^ 0x1b7dc8a0;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            state ^= acc - this.seed;
            int rotated = Integer.rotateLeft(acc, bits & 0x1f);

            // (rotated + mix) * 863 & 3 is the low two bits of the product, 0..3.
            switch ((rotated + mix) * 863 & 3) {
                case 0:
                    rotated ^= rotated * state - (Integer.lowestOneBit(mix) ^ mix);
                    break;
                case 1:
                    state ^= state + bits ^ (rotated ^ bits);
                    break;
                case 2:
                    mix ^= mix >> (state & 0x1f) ^ Integer.rotateLeft(state, mix & 0x1f);
                    break;
                default:
                    state = state * rotated + ((mix | bits) ^ mix & 0xa6);
                    break;
            }

            acc = (rotated + ((Integer.bitCount(bits) ^ rotated) + (mix - mix))) * state ^ state - bits;
            for (int round = 0; round < 3; round++) {
                // Each pass subtracts one of two values; the condition compares bitCount(acc) ^
                // state with the pass number.
                acc -= (Integer.bitCount(acc) ^ state) != round ? (mix + state) * 349 ^ ((state | state) ^ state & 0x39d)
                        : mix - this.seed + ((mix | state) ^ mix & 0xb2);
            }
            // The factor is 1..128 and the divisor at least 1.0, as in mixDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Groups derived values under keys 0..14 in a LinkedHashMap, so keys keep first-seen order
     * rather than sorted order; inputs are visited from last to first.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] input) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int w = 461228333;
        int m = reverse ^ 0x1b7dc92d;

        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> rr = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {

            int cur = input[count - 1 - i];

            // s + w can wrap past Integer.MAX_VALUE, so this test is not the same as s > 0.
            if (s + w > w) {
                w -= s ^ cur;
                m = w ^ s;
            } else {
                s = Integer.rotateRight(w, this.seed & 0x1f) - (m - cur);
            }
            w = w - m + (w >> (s & 0x1f));
            s = (s ^ w) - Integer.rotateRight(m, cur & 0x1f);
            m = m - s + (s >>> (this.seed & 0x1f));

            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int bucket = ((Integer.rotateLeft(w, 18) ^ s ^ m) & 0x7fffffff) % 15;

            List<Integer> idx = rr.get(bucket);
            if (idx == null) {
                idx = new ArrayList<Integer>();
                rr.put(bucket, idx);
            }
            // Stores cur ^ m for the current m, not the input itself.
            idx.add(cur ^ m);
        }
        return rr;
    }

    /**
     * Returns the last index whose running hash equals target, or -1; t starts as seed ^ target.
     */
    public int findIndexOfSum(int[] input, int target) {
        int t = seed ^ target;
        int r = Integer.reverseBytes(t) ^ 0x1b7dc819;

        int len = input == null ? 0 : Math.min(input.length, 32);

        int msk = 461228057;
        int index = -1;

        for (int i = 0; i < len; i++) {
            int j = input[i];

            int next = r + (r + j) - (t >>> (j & 0x1f) ^ ((t | t) ^ t & 0x2e6));

            for (int s = 3; s > 0; s--) {
                // For s = 3, 2, 1 the test compares a wrapped product with s, choosing between
                // masking msk with j and adding t - next.
                if (t * s < s) {
                    msk = msk & 0x79 ^ (msk | j);
                } else {
                    msk += t - next;
                }
            }

            r = next ^ t * msk;

            for (int s = 0; s < 3; s++) {
                int spread = msk - Integer.rotateRight(r, r & 0x1f);
                msk = spread ^ (seed ^ spread) + spread * spread;
            }

            // The result is compared with target itself, not t; a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(msk, 28) - r ^ t) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Mixes a, b and seed into one int; the low five bits of a set a rotate distance.
     */
    public int mixInts(int a, int b) {
        int s = b ^ a ^ seed;
        Integer.reverseBytes(s);
        int local = s - s - (Integer.reverseBytes(461227930) ^ s);
        int shift = a & 0x1f;
        int offset = 461227930 - (Integer.rotateLeft(s, shift) + ((local | local) ^ local & 0x89));
        int next = s + (Integer.rotateRight(local, shift) - (Integer.reverseBytes(offset) ^ s));
        int masked = (offset | local) ^ offset & 0x31;
        int spread = next ^ seed + next;

        for (int i = 0; i < 1; i++) {
            if (masked - spread == 8) {
                offset += spread - spread;
            } else {
                offset -= (offset >> (spread & 0x1f)) - ((offset | offset) ^ offset & 0x2b8);
            }
        }

        // Parsed as spread ^ (rotateLeft(offset, 28) + masked).
        return spread ^ Integer.rotateLeft(offset, 28) + masked;
    }

    /**
     * Same gcd scheme as gcdCombineShifted, with offsets taken from the low bytes of result and
     * local.
     */
    public long gcdCombineMasked(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x1b7dc695;
        int local = 461227669;

        int local2 = t - (Integer.rotateRight(s, t & 0x1f) ^ t << (seed & 0x1f));
        int local3 = s - ((461227669 + s) * 941 ^ 461227669 >>> (a & 0x1f))
                - ((Integer.reverseBytes(461227669) ^ 0x1b7dc695) + local2 * local2);

        for (int i = 0; i < 2; i++) {
            local = local ^ local3 ^ Integer.rotateRight(local, local3 & 0x1f);
            local2 ^= seed ^ local2;
        }

        int folded = local3 - Integer.rotateLeft(local3, seed & 0x1f);
        int result = folded - ((local | local) ^ local & 0x1ab ^ Integer.rotateLeft(folded, seed & 0x1f));

        // Both operands lie between 1 and 2147483904, so the loop ends with uu positive.
        long uu = Math.abs((long) a) + (result & 0xFF) + 1;
        long vv = Math.abs((long) b) + (local & 0xFF) + 1;

        while (vv != 0) {
            long tmp = uu;
            uu = vv;
            vv = tmp % vv;
        }

        // The int xor is sign-extended to long before it is xored with the gcd.
        return uu ^ (result ^ Integer.rotateLeft(local, 17) ^ local2);
    }

    /**
     * Same gcd scheme as gcdCombineShifted, with offsets from the low bytes of cur and local.
     */
    public long gcdCombineFolded(int a, int b) {
        int s = a ^ b ^ this.seed;
        int reverse = Integer.reverse(s);
        int local = 461227817;
        int mix = (reverse ^ 0x1b7dc729) - (461227817 + a) * 5;

        for (int i = 0; i < 3; i++) {
            // highestOneBit(i) is 0, 1 and 2 for i = 0, 1 and 2, so the test compares nearly
            // unchanged s with 23.
            if ((Integer.highestOneBit(i) ^ s) <= 23) {
                local += Integer.rotateLeft(s, this.seed & 0x1f) - ((mix | local) ^ mix & 0xbc);
            } else {
                s = s & 0x288 ^ (s | i);
            }
        }

        int diff = mix - (s ^ a);
        int temp = diff ^ (s << (this.seed & 0x1f)) + Integer.rotateRight(diff, s & 0x1f);
        int cur = s + (s * this.seed + temp * local);

        switch (3 & (local ^ local)) {
            case 0:
                cur -= (cur >>> (temp & 0x1f)) + (temp + cur);
                break;
            case 1:
                temp -= local >>> (this.seed & 0x1f);
                break;
            case 2:
                temp -= temp - cur ^ local >> (cur & 0x1f);
                break;
            default:
                local ^= local >>> (this.seed & 0x1f) ^ Integer.rotateLeft(local, a & 0x1f);
        }

        // Both operands lie between 1 and 2147483904, so the Euclid loop ends with a positive uu.
        long uu = (Math.abs((long) a) + (cur & 0xFF) + 1);
        long vv = (Math.abs((long) b) + (local & 0xFF) + 1);

        while (vv != 0) {
            long tmp = uu;
            uu = vv;
            vv = (tmp % vv);
        }

        // Parsed as uu ^ (cur ^ (rotateLeft(local, 7) - temp)), the int sign-extended to long.
        return uu ^ (cur ^ Integer.rotateLeft(local, 7) - temp);
    }

}
