/*
 * Turns arrays, strings, maps and single ints into scrambled or hashed outputs by running each
 * input element through small integer mixing variables, usually named state, acc and mixer or mix.
 * Each method starts these locals from the public seed field and a fixed constant, then updates
 * them element by element with wrapping int arithmetic, so one element's result also depends on
 * the elements before it. No method writes seed or keeps anything between calls, so call order
 * does not matter, but changing seed changes later results. Array inputs are cut to their first 32
 * elements and strings to 64 characters, map inputs are walked in full, and null inputs behave as
 * empty. mixCounted also depends on the int returned by HashMixer.rotate.
 */
package app.hash83;

import mixing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling and mixing routines over primitives, strings and maps.
 * Inputs are capped to a fixed length (32 elements or 64 characters).
 */
public final class ScrambleCodec {

    /**
     * Every method reads this as its starting key. It is public and mutable, so assigning a new
     * value makes the same call with the same arguments give a different result afterwards.
     */
    public int seed = 752863;
    /**
     * Set once by the constructor; being final, it cannot change afterwards.
     */
    public final long epoch;

    public ScrambleCodec() {
        epoch = 649015270L;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes. key is xored into
     * the starting mix, so the same bytes under two keys give different outputs. Because state,
     * acc and mix carry over, changing one input byte can alter every output byte after it.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 649015872;
        int acc = reversed ^ 0x26af3240;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = in[i];
            // & binds tighter than ^, so the last term reads (seed | state) ^ (state & 0x2fb). The
            // same reading holds for every pattern of this shape in the class.
            int blend = state + (mix - acc + ((seed | state) ^ state & 0x2fb));
            int spread = blend - (acc - blend + (Integer.lowestOneBit(value) ^ acc));
            mix ^= (spread + spread) * 301 + (seed ^ spread);
            int twist = spread ^ spread * value;
            // A negative byte is sign-extended before masking, so value = -1 gives a shift of 31.
            // The mask keeps every shift distance in 0..31.
            state = twist - (acc >>> (value & 0x1f) ^ (twist + acc) * 905);
            for (int round = 0; round < 3; round++) {
                // The condition is tested again in each of the three rounds because acc changes
                // inside the loop, so a later round can take the other branch.
                if (((state | acc) ^ state & 0x234) < state) {
                    acc ^= Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    acc += state >>> (acc & 0x1f) ^ mix - acc;
                }
            }
            // Addition binds tighter than ^, and the byte cast keeps only the low eight bits: a
            // mixed int of 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(state, 27) + acc ^ mix);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in the range 32 to 95. The output
     * length is min(length, 64), and null or empty text gives an empty string.
     */
    public String scrambleString(String text) {
        int mixer = seed;
        int reversedBytes = Integer.reverseBytes(mixer);
        int state = 649015710;
        int acc = reversedBytes ^ 0x26af319e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            int blend = state + (rotated ^ mixer + seed);
            int spread = mixer + ((acc | blend) ^ acc & 0x258);
            state = blend - (Integer.rotateLeft(spread, seed & 0x1f) - Integer.rotateRight(acc, shift));
            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(state) ^ spread) != 24) {
                    acc <<= state & 0x1f;
                } else {
                    acc -= acc + state;
                }
            }
            // The character enters the mixing only here, multiplied by spread. Its effect reaches
            // acc and state through mixer.
            mixer = spread * c ^ Integer.rotateRight(spread, spread & 0x1f);
            acc -= mixer << (state & 0x1f);
            if (((acc | acc) ^ acc & 0x29a) < 24) {
                acc ^= (Integer.reverseBytes(state) ^ state) - (Integer.highestOneBit(acc) ^ state);
            } else {
                state -= mixer;
            }
            // & 0x3f keeps 0..63 before the +32 offset. For example, a mixed value whose low bits
            // are 0x41 keeps 0x01 and yields char 33, '!'.
            sb.append((char) (((Integer.rotateLeft(state, 11) - acc ^ mixer) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one 64-bit result. Each value is first squeezed to 32 bits. An
     * empty or null array returns a result built only from the starting values.
     */
    public long mixLongs(long[] values) {
        int mixer = seed;
        int reversedBytes = Integer.reverseBytes(mixer);
        int state = 649016097;
        int acc = reversedBytes ^ 0x26af3321;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // >>> binds tighter than ^, and the int cast keeps the low 32 bits, so folded is low
            // half xor high half. For 0x0000000100000002L it is 2 ^ 1 = 3. Two values whose halves
            // are swapped fold to the same int.
            int folded = (int) (value ^ value >>> 32);
            // The doubling wraps on overflow, so this branch is not a plain size test on state.
            if (state + state > folded) {
                int blend = state ^ (mixer + folded) * 949;
                state = blend - Integer.rotateRight(acc, blend & 0x1f);
            } else {
                mixer ^= (mixer | acc) ^ mixer & 0x104 ^ (Integer.lowestOneBit(mixer) ^ state);
            }
            acc = acc + mixer + Integer.rotateLeft(state, mixer & 0x1f);
            int shift = state & 0x1f;
            int spread = mixer + (Integer.rotateRight(mixer, shift) - ((seed | mixer) ^ mixer & 0x143)) ^ acc * acc;
            mixer = spread - ((spread | acc) ^ spread & 0x308);
            state += Integer.rotateLeft(acc, shift) + (acc - folded);
            // remaining counts from 3 down to 0, giving four rounds. Because mixer - mixer is
            // zero, the first branch runs while remaining is positive and the second runs only in
            // the last round.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (mixer - mixer < remaining) {
                    mixer ^= state * state - (acc - acc);
                } else {
                    mixer -= acc - mixer;
                }
            }
        }
        // The int is widened, then shifted into the high 32 bits, and the masked state fills the
        // low 32 bits; & binds tighter than ^. The mask stops sign extension: with state = -1 the
        // low half becomes 0xffffffff and the high half is left as computed.
        return (long) (Integer.rotateLeft(state, 29) + acc ^ mixer) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scatters the first 64 characters over nine buckets and returns their weights. The array
     * always has length 9. Each character adds 1 to 4 to one bucket, so the total is between n and
     * 4n; a two-character text totals 2 to 8.
     */
    public int[] bucketCounts(String text) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015931;
        int acc = reversed ^ 0x26af327b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int blend = acc + (state ^ Integer.lowestOneBit(mixer));
            state = blend * mixer ^ (blend + seed) * 175;
            int spread = (mixer + seed) * 49;
            // & 3 yields 0..3. A selector of 0 resets state from seed, 1 folds the character into
            // mixer, and 2 and 3 share the last branch.
            int selector = Integer.rotateLeft(state, seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state -= (mixer + state) * 391 + ((spread | spread) ^ spread & 0x2e9);
                } else {
                    mixer = state ^ c;
                }
            } else {
                state = Integer.reverseBytes(seed) ^ mixer;
            }
            // state is shifted arithmetically by the character's low five bits and then compared
            // with the character code itself, so both state and character pick the branch.
            if (state >> (c & 0x1f) > c) {
                spread = seed + state + (Integer.reverse(spread) ^ mixer) - Integer.rotateLeft(state, mixer & 0x1f);
            } else {
                state -= Integer.rotateRight(spread, mixer & 0x1f);
            }
            acc = spread - Integer.rotateRight(mixer, mixer & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..8. Java's % gives a negative result
            // for a negative left side, which would be an invalid index. (acc & 3) + 1 sets the
            // weight to 1..4.
            buckets[((Integer.rotateLeft(state, 4) + acc ^ mixer) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sends each of the first 32 values to one of seven buckets and returns a map from bucket
     * number to stored entries. Buckets appear in the order they first receive a value; buckets
     * that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649016008;
        int acc = reversed ^ 0x26af32c8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int shift = mixer & 0x1f;
            acc += Integer.rotateRight(mixer, shift);
            int product = state * acc;
            int blend = mixer + (product - (mixer >> shift));
            mixer = blend + ((blend >>> (state & 0x1f)) - (acc - state));
            // - binds tighter than &, so this is (acc - seed) & 3, which picks one of four
            // updates.
            int selector = acc - seed & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int left;
                    int right;
                    if (selector != 2) {
                        left = acc - value;
                        right = state - state;
                    } else {
                        left = seed | state;
                        right = state & 0x240;
                    }
                    acc ^= left ^ right;
                } else {
                    state ^= ((acc | value) ^ acc & 0x228) - mixer * state;
                }
            } else {
                state = acc - seed + product;
            }
            for (int round = 0; round < 2; round++) {
                int spread = state + (acc + acc) * 823;
                state = spread + ((spread ^ spread) - (seed + spread) * 417);
            }
            // Masking the sign bit keeps the bucket number in 0..6.
            int bucket = ((Integer.rotateLeft(state, 17) ^ mixer ^ acc) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The list stores value xor acc, not the value itself. Duplicate inputs stay as
            // separate entries and can store different numbers, because acc moves on each step.
            group.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor derived from the mixing state. The
     * factor is always finite and positive, so zero stays zero, NaN stays NaN and infinities keep
     * their sign.
     */
    public double[] scaleDoubles(double[] in) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015295;
        int acc = reversed ^ 0x26af2fff;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // only the low 32 bits of the double take part in the mixing
            int bits = (int) Double.doubleToLongBits(in[i]);
            int blend = mixer ^ (Integer.bitCount(seed) ^ mixer) - (mixer ^ acc);
            int branch = (((acc | blend) ^ acc & 0x8f) < blend ? acc + ((acc | state) ^ acc & 0x11c ^ (state + blend) * 251)
                    : acc ^ (Integer.bitCount(seed) ^ acc)) ^ state;
            int shifted = branch ^ blend >> (seed & 0x1f);
            int mixed = shifted ^ blend >>> (shifted & 0x1f);
            // Because the doubling wraps, this holds for mixed in 0..2^30-1 and for mixed below
            // -2^30, not simply for every non-negative value.
            if (mixed + mixed >= mixed) {
                state += mixed & 0x1a9 ^ (seed | mixed) ^ (state ^ seed);
                mixed = state - blend;
            } else {
                blend = (state >>> (mixed & 0x1f)) + (Integer.reverse(mixed) ^ mixed);
            }
            mixer = blend - ((Integer.reverse(seed) ^ blend) - ((bits | state) ^ state & 0x2bb));
            acc = mixed ^ mixer ^ Integer.rotateLeft(state, seed & 0x1f);
            // The factor is ((x & 0x7f) + 1) / (|acc| + 1). The numerator lies in 1..128. acc is
            // converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483649.0 rather
            // than a negative divisor. With acc = 0 and a masked value of 3, the input is
            // multiplied by 4.
            out[i] = in[i] * (((Integer.rotateLeft(state, 18) - acc ^ mixer) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns one mixed int per input int, at most 32. Each result depends on the current value
     * and, through the carried state, on all earlier values.
     */
    public int[] transformInts(int[] in) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015789;
        int acc = reversed ^ 0x26af31ed;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            for (int round = 0; round < 2; round++) {
                state -= acc - mixer - ((acc | mixer) ^ acc & 0x44);
                acc -= Integer.rotateRight(state, state & 0x1f) - ((mixer | mixer) ^ mixer & 0x8b);
            }
            int blend = state + (acc ^ acc);
            // value enters the mixing only here. Shifting blend left by seed's low five bits lets
            // seed decide how strongly blend feeds spread.
            int spread = blend - (value + blend - (blend << (seed & 0x1f)));
            int carry = acc - (acc ^ mixer ^ spread + acc);
            state = spread - (Integer.reverseBytes(spread) ^ spread ^ ((mixer | carry) ^ mixer & 0x383));
            acc = carry ^ ((seed + mixer) * 419 ^ carry + state);
            out[i] = Integer.rotateLeft(state, 9) - acc ^ mixer;
        }
        return out;
    }

    /**
     * Returns one mixed int per input int, at most 32. Four inner rounds stir state and mixer
     * before each value is compared and folded in.
     */
    public int[] mixInts(int[] in) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015709;
        int acc = reversed ^ 0x26af319d;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            for (int round = 0; round < 4; round++) {
                int sum = acc + mixer;
                state ^= sum * 149 - sum;
                // >> is an arithmetic shift, so a negative state fills the high end of the xored
                // term with copies of its sign bit.
                mixer ^= state >> (seed & 0x1f);
            }
            // acc * value wraps, so a large value can make the product negative and send control
            // to the else branch.
            if (acc * value > state) {
                state = acc - mixer - (mixer + mixer);
                mixer ^= value ^ acc;
            } else {
                acc += (state + mixer) * 295 + (acc + acc) * 435;
            }
            int blend = state - (state * state ^ mixer >> (acc & 0x1f));
            state = blend + (acc * blend - (acc ^ mixer)) - (acc - acc);
            out[i] = Integer.rotateLeft(state, 3) ^ mixer ^ acc;
        }
        return out;
    }

    /**
     * Counts how often each derived key occurs among the first 32 tokens. A key is the trimmed
     * token, or an empty string for null, followed by the hex form of a number in 0..31, so it
     * ends in one or two hex digits. The map keeps first-occurrence order, and a count goes up
     * whenever a later token builds the same key.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mixer = seed;
        int reversedBytes = Integer.reverseBytes(mixer);
        int state = 649015505;
        int acc = reversedBytes ^ 0x26af30d1;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            int blend = mixer + (mixer ^ acc);
            // The product wraps, so this is not a plain sign test on state.
            if ((state + state) * 387 >= acc) {
                acc ^= Integer.lowestOneBit(state) ^ state ^ Integer.rotateLeft(blend, acc & 0x1f);
                blend = (state >>> (blend & 0x1f)) + (seed + acc) * 751;
            } else {
                Integer.rotateLeft(acc, blend & 0x1f);
            }
            int doubled = acc + acc;
            if ((seed + acc) * 389 < 28) {
                mixer = blend ^ ((blend | acc) ^ blend & 0x253);
            } else {
                mixer = blend + (Integer.highestOneBit(acc) ^ doubled);
            }
            int spread = doubled + (doubled ^ mixer);
            state = spread - (spread - mixer);
            // For token " ab " and a masked value of 26, the key is "ab1a". A masked value below
            // 16 gives a single digit, as in "ab7".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) - acc ^ mixer) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Hashes one int together with seed into one int. The starting mix selects one adjustment
     * before the final blend.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int state = 649015632;
        int acc = reversed ^ 0x26af3150;
        // A positive constant above 3 has its highest one bit above the two lowest positions, so
        // the selector equals mix & 3.
        int selector = (Integer.highestOneBit(649015632) ^ mix) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        state = 649015632 - ((seed | 0x26af3150) ^ 0x100);
                    } else {
                        acc += (acc ^ value) + (mix + value);
                    }
                } else {
                    mix -= acc + mix;
                }
            } else {
                mix = (649015632 << (mix & 0x1f)) + (Integer.lowestOneBit(649015632) ^ acc);
            }
        } else {
            state = 0x26af3150 ^ reversed - seed * 649015632;
        }
        int blend = acc - (state - value);
        int spread = state + seed;
        int twist = mix ^ ((seed | blend) ^ blend & 0x2a3 ^ ((spread | spread) ^ spread & 0x286));
        int result;
        // (twist + value) * 485 wraps, so for large inputs the comparison can go either way.
        if ((twist + value) * 485 > twist) {
            result = twist ^ (Integer.rotateRight(blend, twist & 0x1f) ^ spread * twist);
            blend = result + value;
        } else {
            result = twist + ((Integer.reverseBytes(twist) ^ spread) + (seed ^ twist));
        }
        // Precedence groups this as (rotateLeft(spread, 26) - blend) ^ result.
        return Integer.rotateLeft(spread, 26) - blend ^ result;
    }

    /**
     * Returns prefix sums: out[i] is the wrapping 64-bit sum of the packed values for elements 0
     * through i. out has the capped input length, and an empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int mixer = seed;
        int bits = Integer.bitCount(mixer);
        int state = 649016018;
        int acc = bits ^ 0x26af32d2;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int value = in[i];
            acc = (acc + state) * 839 - (Integer.reverseBytes(seed) ^ state);
            // The product wraps. The taken branch updates state, while the else branch resets acc
            // from mixer's bit count.
            if ((state + state) * 177 < state) {
                state -= (state >> (seed & 0x1f)) - (seed + acc) * 631;
            } else {
                acc = Integer.bitCount(mixer) ^ mixer;
            }
            int blend = ((mixer | state) ^ mixer & 0x232) + (state + mixer) * 401 + ((seed + acc) * 343 ^ (Integer.lowestOneBit(acc) ^ acc));
            mixer -= (acc ^ acc) + (acc - seed);
            if ((mixer + acc) * 613 != mixer) {
                acc = acc * mixer ^ (mixer + blend) * 389;
                state = blend + ((mixer | blend) ^ mixer & 0x294);
            } else {
                // The input value affects the packed value only when this branch runs.
                state = value + mixer;
            }
            // running sum of the packed 64-bit values
            running += (long) (Integer.rotateLeft(state, 9) + acc ^ mixer) << 32 ^ state & 0xffffffffL;
            // Stores the total after adding element i, so the last entry is the sum over all
            // considered elements.
            out[i] = running;
        }
        return out;
    }

    /**
     * Hashes a single int with seed through two fixed loops and returns an int. Nothing carries
     * between calls, so equal inputs give equal outputs for a given seed.
     */
    public int mixValue(int value) {
        int mix = seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x26af3394;
        for (int round = 0; round < 2; round++) {
            // Only the first branch changes mix. Once the else branch runs, the condition is
            // unchanged and the second round takes it again.
            if (seed * mix >= 28) {
                int shift = acc & 0x1f;
                mix += 649016212 << shift ^ acc << shift;
            } else {
                acc = (acc ^ mix) - (mix >>> (mix & 0x1f));
            }
        }
        int state = mix + (mix - acc + (649016212 + value) * 395);
        for (int round = 0; round < 4; round++) {
            state ^= Integer.rotateRight(acc, state & 0x1f);
        }
        int blend = acc - (acc - seed);
        int spread = blend ^ (649016212 << (value & 0x1f)) + ((blend | state) ^ blend & 0x3c9);
        int twist = (spread & 0x286 ^ (seed | spread)) + (state - state);
        // Minus binds tighter than ^, so this is rotateLeft(...) ^ state ^ ((twist - 649016212) -
        // (value ^ twist)).
        return Integer.rotateLeft(649016212, 13) ^ state ^ twist - 649016212 - (value ^ twist);
    }

    /**
     * Uses the same output rule as scaleDoubles but updates the state differently. The low 32 bits
     * of each input double feed acc, and each output is the input times a finite positive factor.
     */
    public double[] weightDoubles(double[] in) {
        int mixer = seed;
        int reversedBytes = Integer.reverseBytes(mixer);
        int state = 649016016;
        int acc = reversedBytes ^ 0x26af32d0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern. Doubles that differ only
            // in their high bits, such as 1.0 and 2.0, whose low halves are both zero, contribute
            // the same bits.
            int bits = (int) Double.doubleToLongBits(in[i]);
            acc ^= (acc + bits) * 993 - (mixer >> (seed & 0x1f));
            int blend = state ^ acc * acc;
            int doubled = mixer + mixer;
            state = blend ^ (acc >> (seed & 0x1f)) + (blend + blend);
            if (Integer.rotateRight(doubled, seed & 0x1f) >= state) {
                doubled ^= doubled + bits - state * seed;
                state -= (Integer.highestOneBit(seed) ^ state) + (acc ^ acc);
            } else {
                acc += (acc + state) * 891;
            }
            mixer = doubled - (doubled ^ acc);
            // The product wraps and & 3 gives 0..3. Values 2 and 3 share one branch, and the
            // conditional expression picks a different xor term for each.
            int selector = (acc + mixer) * 347 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc ^= selector != 2 ? bits + acc : Integer.rotateLeft(mixer, state & 0x1f);
                } else {
                    state = acc >> (seed & 0x1f);
                }
            } else {
                state -= (mixer | mixer) ^ mixer & 0xf7;
            }
            out[i] = in[i] * (((Integer.rotateLeft(state, 18) - acc ^ mixer) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes first, second and seed, runs Euclid's algorithm on the magnitudes of first and second
     * each raised by a mixed byte plus one, and returns that greatest common divisor xored with
     * further mixed bits.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.reverse(mix);
        int state = 649015631;
        for (int round = 0; round < 3; round++) {
            if (((state | seed) ^ state & 0x376) < state) {
                state += mix - state - (Integer.bitCount(seed) ^ state);
            } else {
                Integer.reverseBytes(seed);
            }
        }
        int squared = state * state;
        int blend = (Integer.lowestOneBit(seed) ^ squared) + squared;
        int spread = state ^ (state + blend) * 239 + ((squared | first) ^ squared & 0x336);
        int twist = blend - ((spread + first) * 617 ^ (squared ^ first));
        int result = squared - twist * first;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding the
        // masked byte plus 1 makes x at least 1.
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            // Trace with x = 12 and y = 8: the pair moves to (8, 4), then (4, 0), and the method
            // returns with previous = 4, the greatest common divisor. y shrinks every step, so the
            // loop always ends.
            if (x == 0L) {
                // + binds tighter than ^. The int term is widened to long with sign extension, so
                // a negative mixed value flips all 32 high bits of the divisor.
                return previous ^ (result ^ Integer.rotateLeft(spread, 27) + twist);
            }
            y = previous % x;
        }
    }

    /**
     * Encodes up to 32 bytes under key and seed into the same number of bytes. Each output depends
     * on the current byte and, through the carried state, on all earlier ones.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 649015460;
        int acc = bits ^ 0x26af30a4;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = in[i];
            for (int round = 0; round < 2; round++) {
                // The wrapping product is compared with state itself. The else branch reads the
                // loop counter, so its two rounds subtract different amounts.
                if ((state + acc) * 729 == state) {
                    acc += acc * value;
                } else {
                    state -= (state | round) ^ state & 0x103;
                }
            }
            // Rotating acc by the byte's low five bits lets the byte choose which two bits of acc
            // become the selector.
            int selector = Integer.rotateRight(acc, value & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc -= state - seed;
                    } else {
                        mix = mix << (seed & 0x1f) ^ acc * state;
                    }
                } else {
                    state += (mix << (state & 0x1f)) - (seed + acc);
                }
            } else {
                acc = seed * mix;
            }
            acc += (mix >> (acc & 0x1f)) - ((state | mix) ^ state & 0x1bd);
            int blend = state + ((value + mix) * 379 + acc * mix);
            state = blend - (blend + mix);
            // Only the low eight bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(state, 20) - acc ^ mix);
        }
        return out;
    }

    /**
     * Weights doubles with the same factor rule as scaleDoubles but different constants. The
     * input's bits enter only through the rotation applied when the selector is 2 or 3.
     */
    public double[] weightDoublesAlt(double[] in) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015937;
        int acc = reversed ^ 0x26af3281;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int blend = acc ^ mixer * seed;
            state ^= (blend ^ state) + (state + state);
            acc = blend - (Integer.rotateLeft(mixer, seed & 0x1f) ^ (Integer.lowestOneBit(mixer) ^ blend));
            // >>> binds tighter than &, giving (state >>> (state & 0x1f)) & 3.
            int selector = state >>> (state & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc -= Integer.rotateRight(acc, bits & 0x1f);
                } else {
                    mixer -= acc - seed + (state + mixer) * 469;
                }
            } else {
                state += acc * acc ^ (seed ^ acc);
            }
            out[i] = in[i] * (((Integer.rotateLeft(state, 9) - acc ^ mixer) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int indexOfMatch(int[] values, int target) {
        // target both seeds mix and serves as the compared value, so the sequence of mixed values
        // itself depends on target.
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 649016106;
        int acc = reversed ^ 0x26af332a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            state += (state ^ seed) - (seed + acc) * 915;
            mix += acc ^ mix;
            for (int round = 0; round < 2; round++) {
                state -= (mix + seed) * 319 + ((mix | state) ^ mix & 0x2bf);
                mix ^= acc - seed;
            }
            // A fresh four-slot array per element feeds four subtraction steps. Only the first
            // slot reads value, so the element enters the state only there.
            int[] parts = new int[4];
            acc -= (state + acc) * 105 ^ mix + seed;
            parts[0] = state - value;
            parts[1] = state ^ state;
            parts[2] = state >>> (seed & 0x1f);
            parts[3] = Integer.rotateLeft(mix, acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                state -= (parts[j] + mix) * 187 ^ state >>> (mix & 0x1f);
            }
            // found is overwritten on every match, which is how the last matching index ends up as
            // the result.
            if ((Integer.rotateLeft(state, 17) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Works like countTokens, but the untrimmed token's hashCode drives the mixing. Tokens that
     * trim to the same text can therefore get different suffixes and be counted under separate
     * keys.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int mixer = seed;
        int bits = Integer.bitCount(mixer);
        int state = 649015944;
        int acc = bits ^ 0x26af3288;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hash;
            // A null token mixes as hash 0 and adds an empty prefix to its key.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int[] parts = new int[2];
            int blend = state - ((Integer.highestOneBit(hash) ^ acc) - Integer.rotateRight(state, acc & 0x1f));
            state = blend ^ mixer * acc - (blend + hash) * 19;
            parts[0] = state + hash;
            parts[1] = acc ^ hash;
            for (int j = 0; j < 2; j++) {
                state += (Integer.lowestOneBit(mixer) ^ state) - (parts[j] + mixer);
            }
            for (int round = 0; round < 4; round++) {
                // The conditional expression is the whole right side of -=. Each round subtracts
                // either (acc - acc) ^ (mixer * hash), which equals mixer * hash, or (seed + acc)
                // * 15.
                state -= mixer >>> (state & 0x1f) <= 22 ? acc - acc ^ mixer * hash : (seed + acc) * 15;
            }
            Integer.bitCount(acc);
            int reversedState = Integer.reverse(state) ^ acc;
            int spread = hash ^ state;
            int sum = reversedState + spread;
            mixer = sum - (spread - (sum - state));
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(state, 4) ^ mixer ^ acc) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Turns the first 64 characters into as many characters in the range 32 to 95. mixer is the
     * only value carried from one character to the next, and state is rebuilt from mixer and the
     * character each time.
     */
    public String hashText(String input) {
        int mixer = seed;
        Integer.reverseBytes(mixer);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int rotated = Integer.rotateRight(mixer, mixer & 0x1f);
            int state = rotated - ((mixer & 0x2df ^ (c | mixer)) - Integer.rotateLeft(rotated, seed & 0x1f));
            Integer.bitCount(state);
            mixer = (state | 0x26af3152) ^ state & 0x3be;
            for (int round = 0; round < 4; round++) {
                // state ^ state is zero, so the test asks whether state is non-zero. A non-zero
                // state adds its own rotation; a zero state changes mixer instead.
                if ((state ^ state) != state) {
                    state += Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    mixer += state + mixer - (mixer << (seed & 0x1f));
                }
            }
            // The rotated constant is the same for every character, so the output varies only with
            // state and mixer.
            buffer.append((char) (((Integer.rotateLeft(649015634, 17) - state ^ mixer) & 0x3f) + 32));
        }
        return buffer.toString();
    }

    /**
     * Hashes one int with seed into one int through a short chain of blend and spread steps.
     */
    public int mixIntAlt(int input) {
        int mix = seed ^ input;
        int bits = Integer.bitCount(mix);
        int state = 649015329;
        int acc = bits ^ 0x26af3021;
        int blend;
        // Since mix = seed ^ input, this equality holds exactly when seed equals 0x26af3021. Under
        // the default seed the else branch runs.
        if ((0x26af3021 ^ input) == mix) {
            blend = acc + (649015329 - input);
            state = 0x26af3021 ^ Integer.rotateRight(mix, blend & 0x1f);
        } else {
            blend = acc - (649015329 * acc ^ Integer.rotateRight(mix, seed & 0x1f));
        }
        int spread = mix - (blend ^ Integer.reverse(blend));
        int selector = spread - spread & 3;
        if (selector != 0) {
            if (selector != 1) {
                int rotated = Integer.rotateLeft(state, state & 0x1f);
                state ^= Integer.highestOneBit(input) ^ spread ^ rotated;
            } else {
                spread += state;
            }
        } else {
            state += Integer.bitCount(spread) ^ state;
        }
        // Rotating spread by its own low five bits makes the rotation distance depend on the data.
        return Integer.rotateLeft(spread, spread & 0x1f) ^ (spread ^ Integer.rotateLeft(state, 6));
    }

    /**
     * Replaces each of the first 32 ints with a mixed value and returns those values sorted. The
     * array has the capped length but holds mixed numbers, not the inputs.
     */
    public int[] sortInts(int[] ints, boolean desc) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015755;
        int acc = reversed ^ 0x26af31cb;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int value = ints[i];
            int blend = state + (seed * acc ^ (Integer.reverse(mixer) ^ state));
            // mixer - mixer is zero, so this block runs whenever acc is non-zero, and only then
            // does value reach mixer.
            if (mixer - mixer != acc) {
                acc += blend ^ seed ^ ((mixer | mixer) ^ mixer & 0x72);
                mixer ^= (value + acc) * 901;
            }
            state = mixer + mixer;
            mixer += acc * mixer ^ (mixer + state) * 581;
            arr[i] = Integer.rotateLeft(state, 1) + acc ^ mixer;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest value, or the largest when desc is set, among positions
            // i onward and swaps it into i. For [3, 1, 2] ascending, the passes give [1, 3, 2] and
            // then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays best.
                // When best == i the swap leaves the array unchanged.
                if (desc ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + original key + hex digits
     * of a mixed int, and converts values to strings. A null input returns an empty map and a null
     * prefix acts as empty. String.valueOf writes a null key or value as "null". When two entries
     * build the same key, put keeps the later value.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> input, String prefix) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015520;
        int acc = reversed ^ 0x26af30e0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // hash is not read here. Only the selector branches for 0, 1 and 2 use it; selector 3
            // ignores it.
            mixer = mixer - (seed + state) * 355 + (Integer.reverse(acc) ^ state);
            acc ^= state - state;
            int shift = state & 0x1f;
            int selector = mixer >> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state = state ^ state ^ Integer.rotateRight(acc, shift);
                    } else {
                        acc -= Integer.rotateLeft(state, hash & 0x1f) - (state - seed);
                    }
                } else {
                    int blend = Integer.bitCount(mixer) ^ acc;
                    mixer ^= Integer.lowestOneBit(hash) ^ state ^ blend;
                }
            } else {
                mixer += (state >> (mixer & 0x1f)) - (Integer.bitCount(hash) ^ mixer);
            }
            // Integer.toHexString reads the int as unsigned and gives one to eight lowercase
            // digits: -1 gives "ffffffff" and 26 gives "1a".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 28) - acc ^ mixer), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates packed longs; the list length is n clamped to 0..64. A negative n gives an empty
     * list and n = 100 gives 64 entries. n is also xored into the starting mix.
     */
    public List<Long> buildLongList(int n) {
        int mix = seed ^ n;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 649015710;
        int acc = reversedBytes ^ 0x26af319e;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // The selector is 0..3. A value of 1 rewrites acc, 0 adds acc plus the index into mix,
            // and 2 and 3 share the remaining branch.
            int selector = ((mix | state) ^ mix & 0x184) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    acc = (acc | mix) ^ mix & 0x1b2;
                } else {
                    int blend = mix ^ mix;
                    mix += blend;
                }
            } else {
                int blend = acc + i;
                mix += blend;
            }
            state -= (mix + seed) * 819 - (acc + acc);
            Integer.reverse(seed);
            // mix is rebuilt here from state, acc and the index, so the branch effects reach it
            // only through state and acc.
            mix = (state + acc) * 207 ^ (acc + i) * 531;
            acc ^= state >> (seed & 0x1f);
            // The high half holds the mixed int and the low half holds state's bits, packed the
            // same way as in mixLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 8) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Follows the same contract as prefixMapKeysHex with a different suffix mix. The key's hash
     * enters through blend and so reaches state on every entry.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> input, String prefix) {
        int mixer = seed;
        int bits = Integer.bitCount(mixer);
        int state = 649015792;
        int acc = bits ^ 0x26af31f0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int blend = state + (((state | seed) ^ state & 0x29) - (mixer + hash) * 921);
            state = blend + (Integer.bitCount(seed) ^ mixer ^ ((mixer | blend) ^ mixer & 0x2b7));
            acc += Integer.rotateRight(acc, mixer & 0x1f);
            Integer.lowestOneBit(hash);
            for (int round = 0; round < 4; round++) {
                // Four rounds multiply acc by the current state and subtract the product from acc.
                acc -= state * acc;
            }
            // Keys are built by plain concatenation. When two entries build the same string, put
            // keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 3) ^ mixer ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // state is rebuilt each step from the current value, the previous state and mix, so a
        // match at index i depends on all values up to i.
        int mix = seed ^ target;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 649015805;
        int acc = reversedBytes ^ 0x26af31fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            state = ((state ^ value ^ Integer.rotateLeft(mix, acc & 0x1f)) + acc) * 831;
            int zero = state ^ state;
            int blend = (acc ^ seed) + zero;
            acc = blend + (mix ^ Integer.highestOneBit(blend) ^ zero);
            int spread = (state | seed) ^ state & 0x20;
            // Both sides of the xor read state, and the result is compared with the freshly
            // updated acc.
            if (((seed | state) ^ state & 0x190) > acc) {
                acc -= (state | state) ^ state & 0x203;
                mix = spread + (spread + acc);
            } else {
                mix = Integer.rotateLeft(state, value & 0x1f) + spread * spread;
            }
            if ((Integer.rotateLeft(state, 3) + acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value is halved into folded, which drives
     * state through four rounds.
     */
    public long foldLongs(long[] values) {
        int mixer = seed;
        int bits = Integer.bitCount(mixer);
        int state = 649015610;
        int acc = bits ^ 0x26af313a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(mixer, folded & 0x1f);
            int zero = acc - acc;
            for (int round = 0; round < 4; round++) {
                // bitCount is 0..32 and zero is 0, so this compares a small count with state. A
                // negative state takes the else branch.
                if ((Integer.bitCount(acc) ^ zero) <= state) {
                    state -= Integer.rotateRight(acc, acc & 0x1f) + (state ^ folded);
                } else {
                    state += (zero + state) * 285 + Integer.rotateRight(zero, seed & 0x1f);
                }
            }
            int blend = zero + (state - folded);
            mixer = Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateRight(acc, blend & 0x1f) + blend;
        }
        // The high half holds (rotateLeft(state, 21) - acc) ^ mixer and the low half holds state's
        // own bits.
        return (long) (Integer.rotateLeft(state, 21) - acc ^ mixer) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with key and seed into one int. Null or empty text returns a
     * value built only from the starting state, acc and mix.
     */
    public int hashString(String text, int key) {
        int mix = key ^ seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 649015711;
        int acc = reversedBytes ^ 0x26af319f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The character's low five bits choose how far state rotates before it is mixed.
            int blend = state ^ Integer.rotateRight(state, c & 0x1f);
            for (int round = 0; round < 3; round++) {
                int spread = mix ^ (Integer.rotateRight(blend, blend & 0x1f) ^ (mix + acc) * 89);
                mix = spread + spread * acc;
            }
            // The char widens to int for reverseBytes, so its two bytes move to the top: 'A'
            // becomes 0x41000000.
            mix -= (Integer.reverseBytes(c) ^ blend) - c * blend;
            acc = mix + acc - ((acc | mix) ^ mix & 0x7d);
            int twist = blend - (mix ^ blend);
            state = twist + (seed * acc - (acc ^ twist));
        }
        return Integer.rotateLeft(state, 19) ^ mix ^ acc;
    }

    /** Splits the text into chunks at positions chosen by the mixing state. */
    public String[] splitText(String text) {
        // Joining the returned parts gives back the first 64 characters of text. No part is empty,
        // because each character is appended before the split test and a trailing part is added
        // only if it has characters. Null or empty text gives an empty array.
        int mixer = seed;
        int reversedBytes = Integer.reverseBytes(mixer);
        int state = 649015801;
        int acc = reversedBytes ^ 0x26af31f9;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            acc -= (mixer | acc) ^ mixer & 0x2e3;
            Integer.highestOneBit(mixer);
            Integer.reverseBytes(c);
            // Every round assigns the same value, so state ends as reverse(seed) ^ acc before the
            // multiplication below.
            for (int round = 0; round < 4; round++) {
                state = Integer.reverse(seed) ^ acc;
            }
            mixer -= Integer.highestOneBit(mixer) ^ mixer;
            state *= mixer;
            current.append(c);
            // A part closes after the current character when the low bit of the mixed value is 0.
            // For "abc", closing only after 'b' gives ["ab", "c"].
            if (((Integer.rotateLeft(state, 4) + acc ^ mixer) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long, taking the capped values in reverse order.
     */
    public long foldLongsAlt(long[] values) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015763;
        int acc = reversed ^ 0x26af31d3;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // walks the values from the last one backwards
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            acc = (mixer | mixer) ^ mixer & 0x15d ^ (mixer + mixer) * 623;
            int blend = state + mixer - Integer.rotateLeft(mixer, state & 0x1f);
            // Compares a rotation of state with the folded value. Only on a mismatch do folded's
            // bytes enter acc.
            if (Integer.rotateLeft(state, acc & 0x1f) != folded) {
                state = blend * seed;
                acc = blend ^ blend ^ (Integer.reverseBytes(folded) ^ state) ^ acc;
            } else {
                blend = blend * state + (state ^ state);
            }
            mixer = blend - Integer.rotateLeft(acc, state & 0x1f);
            // state is rebuilt from seed and mixer alone, so folded reaches the next step through
            // mixer and acc.
            state = (seed | mixer) ^ mixer & 0x191;
        }
        return (long) (Integer.rotateLeft(state, 4) + acc ^ mixer) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns running totals like cumulativeLongs, except each packed value is subtracted. out[i]
     * is the negated wrapping sum of the packed values for elements 0 through i.
     */
    public long[] longsFromInts(int[] ints) {
        int mixer = seed;
        int reversedBytes = Integer.reverseBytes(mixer);
        int state = 649015656;
        int acc = reversedBytes ^ 0x26af3168;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int value = ints[i];
            if ((mixer + seed) * 723 >= acc) {
                acc = (acc ^ mixer) + (state - seed) + (Integer.rotateRight(mixer, value & 0x1f) + (mixer - mixer));
            } else {
                mixer = acc ^ state;
            }
            int blend = state + (mixer << (acc & 0x1f));
            mixer ^= acc - mixer;
            int spread = blend + (mixer - blend);
            for (int round = 0; round < 2; round++) {
                spread = ((spread ^ mixer) - (mixer + acc) * 573 + mixer) * 733;
            }
            // (acc & 0x1ff) ^ acc clears the low nine bits: 0x12345 becomes 0x12200.
            acc = acc & 0x1ff ^ (acc | acc);
            state = spread ^ mixer + mixer;
            // The subtraction wraps in 64 bits.
            sum -= (long) (Integer.rotateLeft(state, 26) - acc ^ mixer) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int locateMatch(int[] values, int target) {
        // target both seeds mix and serves as the compared value.
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 649016247;
        int acc = reversed ^ 0x26af33b7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // If value exceeds the masked mix of acc and state, state grows by its own shifted
            // value; otherwise value feeds into mix.
            if (((acc | state) ^ acc & 0x219) < value) {
                state += (state ^ state) + (state >> (seed & 0x1f));
                acc ^= state;
            } else {
                mix += ((acc | value) ^ acc & 0x186) + (acc - seed);
            }
            int blend = state - (acc + value);
            // The loop body runs once, so blend gets a single update.
            for (int round = 0; round < 1; round++) {
                blend = blend - (Integer.reverse(value) ^ mix) + (mix * acc + seed * mix);
            }
            int spread = acc - ((mix >> (seed & 0x1f)) + (blend ^ mix));
            state = blend + (spread + spread ^ mix - mix);
            acc = (state << (seed & 0x1f)) - (spread + state);
            mix -= seed * state ^ ((state | mix) ^ state & 0xe8);
            if ((Integer.rotateLeft(state, 5) - acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Input values enter only through their low five bits in the shift below. Two inputs whose
     * elements agree modulo 32, such as [3] and [35], give the same output.
     */
    public int[] shiftInts(int[] in) {
        int mixer = seed;
        int bits = Integer.bitCount(mixer);
        int state = 649015376;
        int acc = bits ^ 0x26af3050;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            int blend = mixer ^ ((state + mixer) * 345 ^ acc + acc);
            for (int round = 0; round < 4; round++) {
                Integer.lowestOneBit(acc);
                // acc never changes inside the element loop, so every round here computes from the
                // same acc and only the round number differs.
                state = (acc >> (acc & 0x1f)) - (Integer.reverse(round) ^ acc);
            }
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                blend -= state * state + (blend + blend);
            }
            mixer = blend - (state + blend) * 689;
            state = acc << (value & 0x1f);
            out[i] = Integer.rotateLeft(state, 10) - acc ^ mixer;
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes under key and seed, one output byte per input byte. Each output keeps
     * only the low eight bits of its mixed int.
     */
    public byte[] encodeBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 649016139;
        int acc = reversedBytes ^ 0x26af334b;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = in[i];
            int blend = acc ^ acc + mix;
            int offset = state - seed;
            // A negative byte is sign-extended before masking, so -1 gives a shift of 31.
            int shift = value & 0x1f;
            acc = blend - (offset + (blend << shift));
            int spread = mix - ((mix + state) * 853 + (mix - value));
            // The rotation uses the byte's shift, so the byte also steers which update mix
            // receives.
            if (Integer.rotateLeft(state, shift) > acc) {
                int zero = spread - spread;
                state += zero;
                mix = zero - (spread ^ Integer.highestOneBit(spread));
            } else {
                mix = state - spread + (spread + value);
            }
            state -= Integer.rotateLeft(mix, seed & 0x1f);
            Integer.bitCount(value);
            for (int round = 0; round < 3; round++) {
                state = Integer.rotateLeft(state, mix & 0x1f) ^ (Integer.reverseBytes(acc) ^ mix);
            }
            out[i] = (byte) (Integer.rotateLeft(state, 16) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Follows the same contract as prefixMapKeysHex. The suffix mix runs two rounds per key that
     * update acc and mixer.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015971;
        int acc = reversed ^ 0x26af32a3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int blend = acc - (state - seed);
            int spread = state - (mixer - mixer);
            int sum = mixer + blend;
            int zero = mixer ^ mixer;
            // Each of the four rounds computes the same expression from blend, mixer and sum, so
            // spread ends with that one value.
            for (int round = 0; round < 4; round++) {
                spread = (Integer.reverse(blend) ^ mixer) + sum * 179;
            }
            acc = (spread + spread) * 885 - (blend - ((spread + hash) * 993 - zero) - mixer);
            state = spread ^ ((acc | spread) ^ acc & 0x3ce) - (spread - hash);
            // round counts 2 then 1, so mixer is rotated left by 2 and then by 1.
            for (int round = 2; round > 0; round--) {
                acc -= (Integer.lowestOneBit(hash) ^ state) + (acc + state) * 433;
                mixer = Integer.rotateLeft(mixer, round & 0x1f) ^ ((mixer | state) ^ mixer & 0x33f);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 13) + acc ^ mixer), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles the first 64 characters into as many characters in the range 32 to 95. The
     * character itself enters only in the branches for selector 1 and 2, while the carried state
     * links each output to earlier steps.
     */
    public String scrambleText(String message) {
        int mixer = seed;
        int reversed = Integer.reverse(mixer);
        int state = 649015418;
        int acc = reversed ^ 0x26af307a;
        if (message == null) {
            message = "";
        }
        int n = Math.min(message.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = message.charAt(i);
            int blend = mixer - (state ^ mixer);
            acc += acc - blend;
            // The product wraps and & 3 keeps the selector in 0..3.
            int selector = (state + seed) * 893 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            blend = acc + seed;
                        } else {
                            blend *= acc;
                        }
                    } else {
                        state ^= Integer.rotateRight(state, c & 0x1f) + ((acc | state) ^ acc & 0x215);
                    }
                } else {
                    blend -= (c | state) ^ state & 0x3c5 ^ (state + state) * 171;
                }
            } else {
                blend ^= (Integer.highestOneBit(seed) ^ state) - (acc + state) * 841;
            }
            for (int round = 0; round < 3; round++) {
                // bitCount(blend) is 0..32, so xoring it in changes only the low six bits of blend
                // before the comparison.
                if ((Integer.bitCount(blend) ^ blend) >= state) {
                    state ^= Integer.rotateLeft(blend, blend & 0x1f) + (state >>> (seed & 0x1f));
                } else {
                    acc = (blend + blend) * 985 ^ state * round;
                }
            }
            int shift = state & 0x1f;
            mixer = blend + Integer.rotateLeft(state, shift);
            state = mixer << (acc & 0x1f) ^ Integer.rotateRight(mixer, shift);
            out.append((char) (((Integer.rotateLeft(state, 23) + acc ^ mixer) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * a and b are read only through a ^ b, so mixPairAlt(a, b) equals mixPairAlt(b, a). Pairs with
     * the same xor, such as (1, 2) and (0, 3), also give the same result.
     */
    public int mixPairAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = reversed ^ 0x26af2fe9;
        for (int round = 0; round < 1; round++) {
            int blend = mix - ((seed ^ 0x26af2fe9) + (acc + 649015273) * 529);
            mix = blend ^ (Integer.lowestOneBit(acc) ^ blend) - (Integer.reverse(acc) ^ blend);
        }
        int spread = reversed - (mix + seed) * 203 ^ 0x26af2fe9;
        int rotated = Integer.rotateLeft(spread, seed & 0x1f);
        // + binds tighter than ^, so this is mix ^ (rotateLeft(spread, 19) + rotated).
        return mix ^ Integer.rotateLeft(spread, 19) + rotated;
    }

    /**
     * Unlike mixPairAlt, a is also read on its own, so the result is not built from a ^ b alone.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.reverse(mix) ^ 0x26af3116;
        int state = acc - ((0x26af3116 | acc) ^ 0x106 ^ mix + a) ^ Integer.bitCount(a);
        int base = 2033304370;
        for (int round = 0; round < 3; round++) {
            int blend = mix + 2033304370;
            // blend = mix + 2033304370, so this holds when mix is negative or when mix exceeds
            // 114179277 and the sum wraps past Integer.MAX_VALUE.
            if (blend < 2033304370) {
                mix += blend * 211 - (mix + mix);
            } else {
                state += Integer.rotateRight(mix, seed & 0x1f) + (state - seed);
            }
        }
        // The sum wraps. a = 200000000 gives 2233304370, which wraps to -2061662926 and sends
        // control to the else branch.
        if (2033304370 + a > 29) {
            int product = mix * state;
            mix = product + ((Integer.reverse(2033304370) ^ 0x7931c332) + Integer.rotateLeft(product, product & 0x1f));
        } else {
            base = 2033304370 + (Integer.lowestOneBit(a) ^ 0x7931c332);
        }
        // base keeps its starting value unless the else branch above ran.
        return Integer.rotateLeft(base, 23) - state ^ mix;
    }

    public int mixCounted(int input) {
        // Only the returned int is used after this line; input is not read again.
        int mixed = new HashMixer().rotate(input);
        int mix = seed ^ mixed;
        int reversed = Integer.reverse(mix);
        int state = 649015833;
        int acc = (reversed ^ 0x26af3219) - (((mix | mixed) ^ mix & 0x65) + (0x26af3219 ^ mixed));
        for (int round = 0; round < 4; round++) {
            state -= Integer.rotateRight(mix, seed & 0x1f) - seed * mix;
            mix = acc - mix;
        }
        int blend = (acc ^ (seed ^ state) + (mix ^ mix)) - (mix ^ state);
        int spread = blend ^ (state ^ blend);
        // mixed's low five bits also set how far spread rotates.
        return Integer.rotateLeft(state - Integer.rotateLeft(spread, mixed & 0x1f), 2) - spread ^ mix;
    }

    /**
     * Returns between 0 and 64 packed longs, as many as input clamped to that range. input is also
     * xored into the starting mix.
     */
    public List<Long> buildLongListAlt(int input) {
        int mix = seed ^ input;
        int acc = Integer.reverseBytes(mix) ^ 0x26af30d8;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));
        for (int i = 0; i < limit; i++) {
            // reverseIndex runs from limit - 1 down to 0, so for input 3 it takes 2, 1 and 0.
            int reverseIndex = limit - 1 - i;
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            int blend = (Integer.lowestOneBit(reverseIndex) ^ acc) + (acc + reverseIndex) * 903;
            acc = Integer.lowestOneBit(reverseIndex) ^ blend;
            mix = rotated + ((acc | acc) ^ acc & 0x40 ^ (Integer.reverseBytes(acc) ^ rotated));
            for (int round = 0; round < 3; round++) {
                acc += mix >>> (seed & 0x1f);
            }
            // The low 32 bits come from the constant 649015512, so every element shares them and
            // only the high half carries the mixed value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(649015512, 29) - acc ^ mix) << 32 ^ 649015512 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on the magnitudes of first and second, each raised by a mixed byte
     * plus one, then xors the divisor with mixed bits.
     */
    public long gcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int acc = Integer.reverse(mix) ^ 0x26af30c2;
        int squared = acc * acc;
        int high = Integer.highestOneBit(mix) ^ mix;
        int shift = first & 0x1f;
        int blend = squared ^ high - Integer.rotateLeft(squared, shift);
        int rotated = Integer.rotateRight(blend - 649015490 * blend, shift);
        int base = 0x26af30c2 ^ Integer.rotateRight(649015490, 2);
        int result = base - (((base | base) ^ base & 0x3d6) + (rotated ^ base));
        // mix & 0xff adds 0..255, so x starts at 1 or more even when first is 0.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // - binds tighter than ^, so the xor term is mix ^ (rotateLeft(result, 30) -
                // rotated). It is widened to long with sign extension before it meets the divisor.
                return previous ^ (mix ^ Integer.rotateLeft(result, 30) - rotated);
            }
            y = previous % x;
        }
    }
}
