/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and int matrices into
 * deterministic scrambled results. Each method starts its own local words (state, mix, key, carry)
 * from the public seed plus fixed constants, then folds the input in one element at a time, so an
 * element's output depends on every element visited before it. The only shared state is seed, and
 * no method here assigns it, so a result depends only on seed and the arguments. On top of the
 * mixing, methods sort the derived ints, count names in insertion-ordered maps, group values into
 * buckets, build weighted histograms, cut strings into pieces, or run Euclid's algorithm on
 * adjusted pair magnitudes. One method first passes its input through MixHasher6.
 */
package app.hash56;

import hashing.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}. Array inputs are capped at 32 entries
 * (matrices at 16 x 16) and string inputs at 64 characters.
 */
public final class HashMixer3 {
    /**
     * Every method reads this field at call time. Changing it changes all later results, and equal
     * seeds with equal arguments reproduce equal outputs.
     */
    public int seed = 408755;
    public final long basis;

    /**
     * Only basis is set here. seed keeps its field initializer, so every new instance starts from
     * the same seed.
     */
    public HashMixer3() {
        basis = 387066639L;
    }

    /**
     * Returns one long for each of the first 32 values, or an empty array for null or empty input.
     * Each entry is the running XOR of every packed word so far, so out[i] depends on values[0]
     * through values[i].
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = this.seed;
        int mix = 387067063;
        int key = Integer.reverse(state) ^ 0x17122cb7;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            state ^= (state + value) * 45;
            int doubled = key + key;
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^, so the right-hand term is (mix | doubled) ^ (mix &
                // 0x5b). The two rounds also fold round into state, so round 0 and round 1
                // subtract different amounts.
                mix -= (Integer.highestOneBit(mix) ^ doubled) + ((mix | doubled) ^ mix & 0x5b);
                state = state - doubled - (doubled + round);
            }
            mix ^= value * mix;
            Integer.highestOneBit(state);
            Integer.rotateLeft(doubled, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix = state ^ state;
            }
            key = doubled ^ (doubled ^ doubled);
            // The int in parentheses, (rotateLeft(mix, 28) - key) ^ state, becomes the high 32
            // bits. mix is masked with 0xffffffffL so its sign bit cannot spread into the high
            // word; for example, mix = -1 contributes only 0x00000000FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(mix, 28) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from its bit pattern and the running
     * state. The factor is always positive and finite, so signs are kept, zero stays zero, NaN
     * stays NaN and infinities keep their sign.
     */
    public double[] mixDoubles(double[] in) {
        int state = this.seed;
        int mix = 0x17122c32 ^ Integer.reverseBytes(state);
        int size = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            // Only the low 32 bits of the IEEE 754 encoding survive the int cast. Doubles whose
            // low mantissa word is zero, such as 1.0 and 2.0, therefore feed identical bits into
            // the mix.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int t = mix << (bits & 0x1f) ^ mix + mix;
            int step = t - (Integer.lowestOneBit(mix) ^ t);
            // The body runs exactly once, with round equal to 0 inside it, because the
            // post-decrement tests 1 and leaves 0.
            for (int round = 1; round-- > 0;) {
                if (Integer.rotateLeft(mix, round & 0x1f) > mix) {
                    mix += Integer.rotateLeft(step, this.seed & 0x1f) - (state - step);
                } else {
                    state += step - step + (step ^ step);
                }
            }
            mix -= Integer.reverseBytes(mix) ^ state;
            // The multiplier is the low 7 bits plus one, so 1..128, and the divisor is at least 1.
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive: it gives a
            // divisor of 2147483649.0 rather than a negative one.
            out[idx] = in[idx] * (((Integer.rotateLeft(bits ^ step ^ step, 23) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character per input character. It reads the first 64 characters from
     * last to first, so the output has the capped length and its first character comes from the
     * input's last kept character.
     */
    public String mixString(String text) {
        int state = this.seed;
        int mix = 0x17122de6 ^ Integer.reverse(state);
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int t = (state + mix) * 763;
            int u = (state + state) * 911 + t * ch;
            int w = u ^ Integer.rotateRight(t, this.seed & 0x1f) + (Integer.highestOneBit(mix) ^ u);
            int current = this.seed;
            // Parsed as w ^ (mix + current + (mix >> shift)). The arithmetic shift copies the sign
            // bit of mix into the vacated positions.
            int next = w ^ mix + current + (mix >> (w & 0x1f));
            mix ^= Integer.reverse(current);
            state = next + (t << (ch & 0x1f));
            // Masking to 6 bits and adding 32 keeps every output char within 32..95. For example,
            // 0 maps to a space and 63 maps to an underscore.
            out.append((char) (((Integer.rotateLeft(t, 14) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 strings under derived names. Each name is the trimmed string (null counts as
     * empty) plus a hex suffix from "0" to "1f", and equal names share one counter. Map order
     * follows first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int mix = 387067563;
        int key = Integer.reverseBytes(state) ^ 0x17122eab;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String value = values[idx];
            // The hash of the untrimmed string drives the key update. So " a" and "a" trim to the
            // same text but can still receive different suffixes.
            int code = value == null ? 0 : value.hashCode();
            state += state - key;
            int current = this.seed;
            int product = state * current;
            // Branch 0 rewrites mix from product; any other branch value rewrites state. The
            // multiply wraps on overflow before the mask is applied.
            int branch = (state + state) * 959 & 3;
            if (branch != 0) {
                state ^= branch != 1 ? (mix | state) ^ mix & 0x3d : state + product;
            } else {
                mix ^= (product >>> (current & 0x1f)) + (state + product);
            }
            mix -= Integer.lowestOneBit(product) ^ mix;
            key = product - ((product >>> (code & 0x1f)) + (product - this.seed));
            // Different inputs can meet under one name. For example, "a" with suffix "15" and "a1"
            // with suffix "5" both give "a15", and their counts add together.
            String name = (values[idx] == null ? "" : values[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 5) - key ^ state) & 0x1f);
            Integer count = out.get(name);
            // Replacing the count of an existing key keeps that key's original position in the
            // LinkedHashMap, so iteration order stays the order of first appearance.
            out.put(name, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Spreads weighted hits for up to 64 character positions over 8 buckets. Each position adds
     * 1..4 to one bucket, so an n-character input gives bucket totals summing to between n and 4n.
     * Null and empty text return all zeros.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int mix = 387067271;
        int key = Integer.reverseBytes(state) ^ 0x17122d87;
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        int[] out = new int[8];
        for (int idx = 0; idx < min; idx++) {
            s.charAt(idx);
            mix ^= mix * state;
            Integer.rotateRight(key, key & 0x1f);
            for (int round = 0; round < 4; round++) {
                key = Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateRight(mix, state & 0x1f);
            }
            int t = key - (mix + mix) * 763;
            for (int round = 2; round-- > 0;) {
                int u = mix - mix * mix;
                mix = u - (Integer.rotateLeft(t, this.seed & 0x1f) + u * round);
            }
            key = t - ((state | mix) ^ state & 0x2ea ^ Integer.rotateLeft(t, mix & 0x1f));
            // Clearing the sign bit before % 8 keeps the index in 0..7. The weight comes from
            // key's low two bits; for example, key & 3 == 2 adds 3 to the chosen bucket.
            out[((Integer.rotateLeft(mix, 6) + key ^ state) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Scrambles x, y and seed into several words, then XORs them with the gcd of two adjusted
     * magnitudes of x and y.
     */
    public long mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int b = Integer.bitCount(mixed) ^ 0x17122e2e;
        int c = 0x17122e2e ^ (387067438 >>> (b & 0x1f)) + (b ^ b);
        int d = b ^ (c + c) * 927;
        int shift = x & 0x1f;
        int e = c - (mixed ^ c ^ Integer.rotateRight(d, shift));
        int f = e - (e ^ x);
        // + binds tighter than &, so the selector is (f + f) & 3.
        int branch = f + f & 3;
        switch (branch) {
            case 0 -> f -= seed * mixed;
            case 1 -> mixed -= f >>> (mixed & 0x1f);
            case 2 -> mixed = mixed * mixed ^ d * f;
            case 3 -> d += Integer.rotateLeft(f, shift);
            default -> f -= (Integer.lowestOneBit(mixed) ^ mixed) + (d ^ f);
        }
        int g = mixed + ((mixed + f) * 143 - (mixed - f));
        for (int round = 0; round < 2; round++) {
            f += f >>> (f & 0x1f);
            d += g >>> (g & 0x1f);
        }
        // The arithmetic is done in long so that Math.abs maps Integer.MIN_VALUE to 2147483648.
        // Adding a low byte plus one makes both operands at least 1, so the loop below always
        // ends, and left ends as a positive gcd.
        long left = Math.abs((long) x) + (g & 0xff) + 1L;
        long right = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Example: left 7, right 10 steps through (10, 7), (7, 3), (3, 1), (1, 0), leaving
            // left = 1. When left starts smaller than right, the first pass only swaps the two.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int on the right is sign-extended when widened to long, so a negative word sets all
        // 32 high bits of the result. The gcd affects only the low bits that it occupies.
        return left ^ (g ^ Integer.rotateLeft(f, 21) ^ d);
    }

    /**
     * Hashes one int with seed through three fixed rounds and a two-round branch. Both loops run a
     * fixed number of times, so the cost never depends on the input.
     */
    public int mixIntOnce(int x) {
        int mixed = seed ^ x;
        int mix = 387066928;
        int key = Integer.reverseBytes(mixed) ^ 0x17122c30;
        for (int round = 0; round < 3; round++) {
            // Parsed as (mix + ((key >>> s) - (highestOneBit(key) ^ mixed))) ^ (key - seed). key
            // and mixed stay fixed across the rounds, so only mix feeds back into itself.
            mix = mix + ((key >>> (mixed & 0x1f)) - (Integer.highestOneBit(key) ^ mixed)) ^ key - seed;
        }
        int b = mix + ((key | mix) ^ key & 0x299);
        int c = mixed + (mixed + key);
        for (int round = 0; round < 2; round++) {
            // (key + round) * 979 wraps on overflow, so the comparison with key is not monotonic
            // in key and can differ between the two rounds.
            if ((key + round) * 979 <= key) {
                b ^= c - c + key * key;
            } else {
                b -= (seed + c) * 277;
            }
        }
        int d = b - Integer.rotateRight(b, key & 0x1f);
        // Parsed as c ^ (rotateLeft(d, 25) + ((d >>> shift) ^ key)). The low 5 bits of x choose
        // the shift.
        return c ^ Integer.rotateLeft(d, 25) + (d >>> (x & 0x1f) ^ key);
    }

    /**
     * Uses the same scaling rule as mixDoubles with its own state walk. The output is the input
     * times (7-bit value + 1) over (|key| + 1), so the output's magnitude is at most 128 times the
     * input's.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int mix = 387066703;
        int key = Integer.reverseBytes(state) ^ 0x17122b4f;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            mix ^= key;
            int b = Integer.rotateLeft(state, state & 0x1f) + (state - key);
            // mix < 0 tests the sign bit after the XOR with key. That bit decides whether key or b
            // absorbs the new bits in this step.
            if (mix < 0) {
                key ^= Integer.lowestOneBit(this.seed) ^ b;
            } else {
                b ^= (mix + b) * 173;
            }
            int c = key - (Integer.reverse(bits) ^ b ^ (key + key) * 975);
            state = b - (b - bits ^ mix - c);
            Integer.rotateLeft(c, c & 0x1f);
            for (int round = 0; round < 4; round++) {
                c = mix - mix;
            }
            key = c + (state - c);
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 9) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Works like mixPair, but uses different words to adjust |x| and |y| before the gcd and to
     * mask the final result.
     */
    public long mixPairWide(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int b = Integer.reverse(mixed) ^ 0x17122d3b;
        Integer.highestOneBit(387067195);
        Integer.bitCount(x);
        for (int round = 0; round < 3; round++) {
        }
        Integer.reverse(mixed);
        int c = (this.seed | b) ^ b & 0x2d3;
        int d = b + ((c + mixed) * 373 ^ ((c | mixed) ^ c & 0x12c));
        for (int round = 0; round < 2; round++) {
            int current = this.seed;
            // mixed * current wraps on overflow. When it equals d, mixed changes instead of d, so
            // the second round starts from different values.
            if (mixed * current == d) {
                mixed -= current ^ d;
            } else {
                d += (c + c) * 859 + (c ^ round);
            }
        }
        int e = c - d;
        int f = d + (e << (d & 0x1f) ^ (Integer.reverse(this.seed) ^ d));
        // Adding the low byte of e or c plus one keeps both operands positive. For example, x = 0
        // with e & 0xff = 0 still gives left = 1, so no remainder is ever taken by zero.
        long left = Math.abs((long) x) + (e & 0xff) + 1L;
        long right = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Parsed as left ^ (e ^ (rotateLeft(c, 31) + f)), with that int sign-extended to long
        // before the XOR.
        return left ^ (e ^ Integer.rotateLeft(c, 31) + f);
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + hex suffix, in the input
     * map's iteration order. The suffix depends on every earlier key through the running state, so
     * reordering the input changes the new keys. A null map returns an empty map, and a null
     * prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int mix = 387067594;
        int key = Integer.bitCount(state) ^ 0x17122eca;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or a null value into the text "null", so such
            // entries still appear in the output.
            String name = String.valueOf(entry.getKey());
            int code = name.hashCode();
            int rotated = Integer.rotateLeft(mix, this.seed & 0x1f);
            int shift = code & 0x1f;
            state -= rotated + Integer.rotateLeft(mix, shift);
            // The selector ranges over 0..3. Case 3 leaves every word unchanged, so only the
            // shared update after the switch moves state forward.
            switch ((code ^ mix) & 3) {
                case 0 -> mix += mix - mix + (mix + state) * 69;
                case 1 -> mix = (mix + mix) * 559 + Integer.rotateLeft(state, shift) ^ mix;
                case 2 -> state -= key * key;
                case 3 -> {
                }
                default -> mix = key * state + (mix + state);
            }
            int t = Integer.highestOneBit(mix) ^ mix ^ (this.seed + state) * 449;
            key = t ^ ((t | mix) ^ t & 5 ^ Integer.rotateLeft(mix, shift)) ^ (Integer.highestOneBit(mix) ^ mix);
            // toHexString prints the word as unsigned: a negative suffix has eight hex digits, and
            // a small one can be a single digit. If two entries land on the same new key, the
            // later value replaces the earlier one.
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(mix, 22) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like mixIntsToLongs, but each packed 64-bit word is added to total, wrapping on overflow,
     * instead of XORed in. Each element stores the running total.
     */
    public long[] mixIntsWide(int[] values) {
        int state = this.seed;
        int mix = 387066651;
        int key = Integer.reverseBytes(state) ^ 0x17122b1b;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long total = 0L;
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int t = state ^ (this.seed ^ state);
            // value enters here only through its bit count. The line parses as t ^ (((mix + t) *
            // 933) + (bitCount ^ key)).
            state = t ^ (mix + t) * 933 + (Integer.bitCount(value) ^ key);
            key ^= state * key;
            mix += this.seed * key;
            for (int round = 0; round < 2; round++) {
                state ^= key << (mix & 0x1f);
            }
            // The high word is (rotateLeft(mix, 24) + key) ^ state and the low word is mix
            // zero-extended, because + binds tighter than ^.
            total += (long) (Integer.rotateLeft(mix, 24) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Scrambles x, y and seed into one int. A three-way branch on (d * b) & 3 picks which of b or
     * d is rewritten before the fixed two-round loop.
     */
    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int b = Integer.reverseBytes(mixed) ^ 0x17122d08;
        int c = (Integer.highestOneBit(x) ^ 0x17122d08) - (mixed & 0x262 ^ (mixed | 0x17122d08));
        int current = this.seed;
        int d = (c ^ current) + (387067144 - (b + x - ((b | b) ^ b & 0x108))) * current;
        int e = c - d * current;
        int branch = d * b & 3;
        if (branch != 0) {
            if (branch != 1) {
                b ^= Integer.rotateLeft(d, b & 0x1f) - ((this.seed | b) ^ b & 0x12b);
            } else {
                d = b - x + (b - current);
            }
        } else {
            d ^= ((d | x) ^ d & 0x2ac) + ((e | x) ^ e & 0x238);
        }
        int rounds = 2;
        // The do-while runs exactly twice, with rounds equal to 2 and then 1. Each pass computes
        // (e + (reverseBytes(x) ^ d)) ^ (d - rounds).
        do {
            e = e + (Integer.reverseBytes(x) ^ d) ^ d - rounds;
        } while (--rounds > 0);
        return Integer.rotateLeft(d, 11) - b ^ e;
    }

    /**
     * Transforms up to 32 bytes under the caller's key combined with seed. The output has the
     * capped input length, and the state carries from byte to byte, so each output byte depends on
     * all earlier input bytes.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int mix = 387067302;
        int carry = Integer.reverse(mixed) ^ 0x17122da6;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            // The byte is sign-extended wherever it meets an int. For example, (byte) 0x80 becomes
            // 0xFFFFFF80, and reverseBytes turns that into 0x80FFFFFF.
            byte value = input[idx];
            int t = carry + (Integer.rotateRight(mix, seed & 0x1f) - Integer.rotateRight(mixed, mixed & 0x1f));
            // & binds before ^, so the selector is ((mix | value) ^ (mix & 0x9a)) & 3.
            switch (((mix | value) ^ mix & 0x9a) & 3) {
                case 0 -> mix -= mix + mix ^ (Integer.reverseBytes(mix) ^ t);
                case 1 -> mixed = mixed & 0x3da ^ (mixed | mixed) ^ mix * t;
                case 2 -> t -= Integer.rotateLeft(t, seed & 0x1f);
                case 3 -> mix += Integer.lowestOneBit(mixed) ^ t;
                default -> {
                    t -= mixed;
                    t -= (mixed + value) * 695;
                }
            }
            int u = t + (Integer.reverseBytes(value) ^ mix);
            carry = u + ((Integer.lowestOneBit(mixed) ^ mixed) - (u - mixed));
            // The byte cast keeps only the low 8 bits of the word, so each output lies in
            // -128..127.
            out[idx] = (byte) (Integer.rotateLeft(mix, 4) - carry ^ mixed);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, visiting the first 32 entries from last to first. Null
     * or empty input returns the packing of the initial words.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int mix = 387066729;
        int key = Integer.reverseBytes(state) ^ 0x17122b69;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < size; idx++) {
            long value = values[size - 1 - idx];
            // Folding XORs the high half into the low half before the int cast. For example,
            // 0x0000000100000001L gives 0x0000000100000000, which casts to 0, so equal halves
            // cancel.
            int folded = (int) (value ^ value >>> 32);
            Integer.reverse(key);
            for (int round = 0; round < 3; round++) {
                Integer.highestOneBit(key);
            }
            int t = ((mix | folded) ^ mix & 0x3cf) + (mix + folded);
            state = mix >> (folded & 0x1f) ^ t + folded;
            mix = (mix ^ state) - (state + state) * 353;
            int u = t + (t - this.seed ^ t) + (Integer.bitCount(state) ^ state);
            key = u + state * u;
        }
        // The high word is (rotateLeft(mix, 3) + key) ^ state and the low word is mix masked to 32
        // bits, so a negative mix does not disturb the high word.
        return (long) (Integer.rotateLeft(mix, 3) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, from last to first, together with key and seed into one int.
     * Empty or null text returns a value built only from the initial words.
     */
    public int mixStringSeeded(String text, int key) {
        int mixed = key ^ seed;
        int mix = 387066951;
        int carry = Integer.reverse(mixed) ^ 0x17122c47;
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            // The body runs exactly once per character, with round equal to 0 inside it.
            for (int round = 1; round-- > 0;) {
                mixed -= (seed + carry) * 563;
                carry += Integer.bitCount(carry) ^ mix ^ mixed * carry;
            }
            mixed += Integer.rotateLeft(mix, mix & 0x1f);
            carry = (mixed >> (mixed & 0x1f)) - (Integer.bitCount(mixed) ^ mixed);
            int carryShift = carry & 0x1f;
            int charShift = ch & 0x1f;
            mix ^= (mix >> carryShift) + (mixed >>> charShift);
            // carry * mixed wraps on overflow. Branch 0 changes mix, branch 1 changes carry, and 2
            // or 3 change mixed, so each character rewrites exactly one of the three words here.
            int branch = carry * mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed ^= mix ^ carry;
                } else {
                    carry ^= mix ^ ch;
                }
            } else {
                mix ^= Integer.rotateRight(carry, charShift) - (carry >> carryShift);
            }
        }
        return Integer.rotateLeft(mix, 1) + carry ^ mixed;
    }

    /**
     * Folds up to 32 longs, from last to first, into one packed long using a two-round inner
     * update per element.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int mix = 387066756;
        int key = Integer.reverseBytes(state) ^ 0x17122b84;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < size; idx++) {
            long value = values[size - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t = key - mix * state;
            for (int round = 0; round < 2; round++) {
                t -= ((state | mix) ^ state & 0x2f0) + t * state;
                state += (Integer.lowestOneBit(this.seed) ^ t) + Integer.rotateLeft(mix, state & 0x1f);
            }
            // Integer.reverse mirrors the folded bits, so high input bits reach low positions
            // before the multiply in the next line spreads them upward.
            int u = mix - this.seed + (Integer.reverse(folded) ^ t);
            int w = u & 0x2ec ^ (u | t) ^ (folded + t) * 273;
            key = t + ((state + w) * 465 ^ state >> (this.seed & 0x1f));
            mix = w - (key ^ w ^ ((w | state) ^ w & 0x1d8));
        }
        // The high word is (rotateLeft(mix, 8) - key) ^ state and the low word is mix masked to 32
        // bits.
        return (long) (Integer.rotateLeft(mix, 8) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Walks the first 32 entries from last to first, updating state, mix and key once per entry,
     * and packs them into one long.
     */
    public long chainLongs(long[] values) {
        int state = seed;
        int mix = 387067446;
        int key = Integer.bitCount(state) ^ 0x17122e36;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < size; idx++) {
            long value = values[size - 1 - idx];
            int t = key - (state - key + (state - mix));
            state += (this.seed + t) * 21;
            for (int round = 0; round < 3; round++) {
                // state and seed do not change inside this loop, so each round XORs the same
                // shifted value into t.
                t ^= state >> (this.seed & 0x1f);
            }
            mix = state + t - Integer.rotateLeft(t, t & 0x1f);
            key = t + ((t | state) ^ t & 0x60);
        }
        return (long) (Integer.rotateLeft(mix, 25) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to one output int. The branch on key - mix <= 9 decides whether
     * key and state are rebuilt from value or only mix is rotated; that difference wraps on
     * overflow.
     */
    public int[] mixIntsRound(int[] values) {
        int state = seed;
        int mix = 387067601;
        int key = Integer.reverse(state) ^ 0x17122ed1;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            if (key - mix <= 9) {
                key = key & 0x9b ^ (key | value) ^ (state ^ this.seed);
                state = mix * key;
            } else {
                mix ^= Integer.rotateLeft(key, state & 0x1f);
            }
            int t = key - ((key | state) ^ key & 0xe7);
            state = (state + mix) * 239 + (t - value);
            key = t & 0x396 ^ (this.seed | t);
            // All four step words are computed before the loop. key's updates inside the loop
            // therefore do not change the steps; only key compounds across the four rounds.
            int[] steps = {Integer.reverseBytes(mix) ^ key, mix << (value & 0x1f), Integer.reverseBytes(mix) ^ state,
                    state >> (this.seed & 0x1f)};
            for (int round = 0; round < 4; round++) {
                key ^= steps[round] * key;
            }
            out[idx] = Integer.rotateLeft(mix, 29) ^ state ^ key;
        }
        return out;
    }

    /**
     * Derives one int per input value, then orders those derived ints, not the inputs, by
     * selection sort. Each pass finds the smallest remaining value (the largest when desc) and
     * swaps it into place.
     */
    public int[] sortIntsInsertion(int[] values, boolean desc) {
        int state = seed;
        int mix = 387066670;
        int key = Integer.reverseBytes(state) ^ 0x17122b2e;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int current = this.seed;
            int shift = value & 0x1f;
            mix = mix << shift ^ mix + current;
            state = (state ^ ((mix | current) ^ mix & 0x1b8 ^ state - mix)) - (key - value);
            if (key - state >= value) {
                mix = Integer.reverse(current) ^ state;
            } else {
                key = Integer.rotateRight(mix, state & 0x1f);
            }
            int[] steps = {key << shift, Integer.reverse(state) ^ mix, key ^ key, (state + key) * 427};
            for (int round = 0; round < 4; round++) {
                state = (steps[round] ^ mix) - (state >>> (key & 0x1f));
            }
            out[idx] = Integer.rotateLeft(mix, 19) - key ^ state;
        }
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                // The strict comparison keeps the earliest of equal candidates. With at most 32
                // entries the scan costs at most 496 comparisons.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Uses the same scaling rule as mixDoubles with key as the divisor: the output is the input
     * times (7-bit value + 1) over (|key| + 1).
     */
    public double[] mixDoubleValues(double[] input) {
        int state = seed;
        int mix = 387066900;
        int key = Integer.reverse(state) ^ 0x17122c14;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = state + ((this.seed | mix) ^ mix & 0x28c);
            int u = t - Integer.rotateRight(t, key & 0x1f);
            for (int round = 0; round < 2; round++) {
                // key + key == key holds only when key is 0, because doubling any other int
                // changes it even with wraparound. The ternary then picks between the mask form
                // and the multiply form.
                key -= key + key == key ? (key | mix) ^ key & 0x25a ^ ((key | u) ^ key & 0xea)
                        : (this.seed + u) * 701 + (u ^ key);
            }
            int current = this.seed;
            state = u ^ mix + current + (key + key);
            mix -= bits * key + current * state;
            out[idx] = input[idx] * (((Integer.rotateLeft(mix, 3) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-name plus hex-suffix keys, like countStrings. The
     * state update here is a four-round branch driven by each string's hash.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int mix = 387067103;
        int key = Integer.reverseBytes(state) ^ 0x17122cdf;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String value = values[idx];
            int code = value == null ? 0 : value.hashCode();
            int t = state + (key ^ mix);
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                // & binds before ^, so the test is ((t | current) ^ (t & 0x1e7)) > mix. t stays
                // fixed across rounds while key or mix change.
                if (((t | current) ^ t & 0x1e7) > mix) {
                    key -= ((t | key) ^ t & 0x178) + mix * code;
                } else {
                    mix = (current + key) * 687;
                }
            }
            state = mix - code - (this.seed + key) * 817
                    - (((key | key) ^ key & 0x158) - Integer.rotateRight(key, key & 0x1f));
            for (int round = 1; round-- > 0;) {
                state ^= (state + mix) * 571;
                key -= this.seed * mix;
            }
            // The & 0x1f limits the suffix to 32 values, "0" through "1f". Null strings contribute
            // an empty name, so only the suffix separates them.
            String name = (values[idx] == null ? "" : values[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 21) ^ state ^ key) & 0x1f);
            Integer count = out.get(name);
            out.put(name, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Passes the input through a fresh MixHasher6 on every call, then scrambles the result with
     * seed. After that first call the method reads only the hashed value and seed, never input.
     */
    public int mixWithHelper(int input) {
        int hashed = new MixHasher6().mixSingle(input);
        int mixed = this.seed ^ hashed;
        int mix = 387067482;
        int key = Integer.bitCount(mixed) ^ 0x17122e5a;
        // & binds before ^, so the selector is ((mixed | hashed) ^ (mixed & 0x31b)) & 3.
        switch (((mixed | hashed) ^ mixed & 0x31b) & 3) {
            case 0 -> mix = 0x17122e5a ^ key + key;
            case 1 -> mix = 387067482
                    + (Integer.reverse(387067482) ^ mixed ^ Integer.rotateLeft(387067482, this.seed & 0x1f));
            case 2 -> key = (key + this.seed) * 499;
            case 3 -> mix = mixed + hashed;
            default -> mix = 387067482 + ((mixed ^ key) - mixed * hashed);
        }
        int t = mixed ^ Integer.rotateLeft(key, this.seed & 0x1f) - (mixed + mixed);
        int u = key - (key ^ key);
        int current = this.seed;
        // steps is fixed before the loop, but u changes every round. Each round subtracts u * mix
        // minus mix shifted by that step's low 5 bits.
        int[] steps = {(u + current) * 377, (hashed + mix) * 757, (current | mix) ^ mix & 0x335};
        for (int round = 0; round < 3; round++) {
            u -= u * mix - (mix >>> (steps[round] & 0x1f));
        }
        int w = mix + (u + t);
        int z = w + ((Integer.reverseBytes(w) ^ w) + (t - t));
        int latest = this.seed;
        // Parsed as (rotateLeft(z ^ ((t << s) - ((latest | t) ^ (t & 0x2bf))), 14) + u) ^ t.
        return Integer.rotateLeft(z ^ (t << (latest & 0x1f)) - ((latest | t) ^ t & 0x2bf), 14) + u ^ t;
    }

    /**
     * Scrambles one int with seed through a branch, two derived words and a three-round loop, and
     * returns their rotated XOR.
     */
    public int mixIntTwice(int input) {
        int mixed = this.seed ^ input;
        int mix = 387067432;
        int key = Integer.bitCount(mixed) ^ 0x17122e28;
        int c;
        if ((0x17122e28 ^ input) != input) {
            mix = 0x17122e28 ^ input + 387067432;
            c = key * mix;
        } else {
            c = key - ((Integer.highestOneBit(387067432) ^ 0x17122e28) - (this.seed ^ 0x17122e28));
        }
        int d = mixed + ((Integer.highestOneBit(this.seed) ^ c) - ((mixed | c) ^ mixed & 0x2f4));
        // Precedence makes this (c | (mix + ...)) ^ (c & 0x67) ^ (highestOneBit(c) ^ c). The
        // rotation distance comes from d's own low 5 bits.
        int e = (c | mix + (mix * c + Integer.rotateLeft(d, d & 0x1f))) ^ c & 0x67
                ^ (Integer.highestOneBit(c) ^ c);
        for (int round = 0; round < 3; round++) {
            int t = (c + c) * 963;
            int current = this.seed;
            d = t ^ (e - current ^ t * current);
        }
        // Returns rotateLeft(e, 11) XORed with d and c. e and c are fixed before the loop and d is
        // its last assignment.
        return Integer.rotateLeft(e, 11) ^ d ^ c;
    }

    /**
     * Hashes the first 64 characters in forward order with key and seed into one int. Each
     * character reaches the state through u, which sets mix for the next step.
     */
    public int chainString(String text, int key) {
        int mixed = key ^ seed;
        int mix = 387067173;
        int carry = Integer.reverse(mixed) ^ 0x17122d25;
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int rotated = Integer.rotateRight(mixed, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                carry += mixed >> (seed & 0x1f);
            }
            // Runs four times, with round going 3, 2, 1, 0. The test t != mixed holds exactly when
            // carry is nonzero, since mixed ^ carry equals mixed only for carry = 0.
            for (int round = 4; round-- > 0;) {
                int t = mixed ^ carry;
                if (t != mixed) {
                    carry ^= Integer.rotateRight(rotated, carry & 0x1f) + t;
                } else {
                    rotated = Integer.highestOneBit(carry) ^ carry;
                }
            }
            mixed = mixed ^ rotated + rotated ^ Integer.rotateRight(rotated, carry & 0x1f);
            int u = rotated ^ ((seed | rotated) ^ rotated & 0x365 ^ (carry + ch) * 571);
            mix = u + (Integer.highestOneBit(ch) ^ u);
        }
        return Integer.rotateLeft(mix, 31) + carry ^ mixed;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived word equals key. It
     * returns -1 when nothing matches or values is null or empty, and later matches overwrite
     * earlier ones.
     */
    public int findLastMatch(int[] values, int key) {
        int mixed = this.seed ^ key;
        int mix = 387067299;
        int carry = Integer.reverseBytes(mixed) ^ 0x17122da3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int b = carry - (Integer.bitCount(mixed) ^ mix ^ ((this.seed | carry) ^ carry & 0x148));
            int c = (b ^ b) + mix * value;
            int d = b - (Integer.rotateRight(mix, c & 0x1f) + Integer.rotateLeft(c, this.seed & 0x1f));
            carry = d - (Integer.bitCount(this.seed) ^ mix ^ (Integer.highestOneBit(d) ^ c));
            // & binds before ^, so the test is ((carry | value) ^ (carry & 0x168)) == mix. The
            // result decides how mixed, and possibly mix, are rebuilt.
            if (((carry | value) ^ carry & 0x168) == mix) {
                mixed = c + (c + mix ^ c >> (mix & 0x1f));
                int current = this.seed;
                mix = mixed * current - (mix - current);
            } else {
                mixed = (Integer.highestOneBit(carry) ^ c) - Integer.rotateRight(c, mix & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                if (mix << (round & 0x1f) != mixed) {
                    carry ^= Integer.rotateRight(mixed, value & 0x1f) ^ this.seed + mixed;
                } else {
                    mix = mix << (this.seed & 0x1f) ^ mix >> (carry & 0x1f);
                }
            }
            // Parsed as (rotateLeft(mix, 27) - carry) ^ mixed == key. key is compared unchanged,
            // while mixed started as seed ^ key.
            if ((Integer.rotateLeft(mix, 27) - carry ^ mixed) == key) {
                lastIndex = idx;
            }
        }
        return lastIndex;
    }

    /**
     * Scans the first 32 positions and records each match, so the result is the last matching
     * index, not the first. It returns -1 when none match.
     */
    public int indexOfMatch(int[] values, int key) {
        int mixed = this.seed ^ key;
        int mix = 387067117;
        int carry = Integer.reverseBytes(mixed) ^ 0x17122ced;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int current = this.seed;
            // The running words evolve from seed, key and their previous values.
            mix += (carry ^ mixed) - (mix + current) * 167;
            int t = mix - current + mixed;
            for (int round = 0; round < 4; round++) {
                mix ^= Integer.rotateRight(t, this.seed & 0x1f);
                t ^= (this.seed + mixed) * 499;
            }
            carry = t - ((t + t) * 697 - (mixed + t));
            if ((Integer.rotateLeft(mix, 5) - carry ^ mixed) == key) {
                lastIndex = idx;
            }
        }
        return lastIndex;
    }

    /**
     * Scrambles one int with seed through a four-round do-while loop and a final mixing
     * expression.
     */
    public int scrambleInt(int input) {
        int mixed = this.seed ^ input;
        Integer.reverseBytes(mixed);
        int mix = 387067294;
        int rounds = 4;
        int current;
        do {
            current = this.seed;
            // The test compares ((mixed | seed) ^ (mixed & 0x373)) with the round counter, which
            // runs 4, 3, 2, 1.
            if (((mixed | current) ^ mixed & 0x373) != rounds) {
                mixed += mix * mixed;
            } else {
                mix ^= mix + mixed;
            }
        } while (--rounds > 0);
        // current holds seed here. The do-while runs at least once, so current is always assigned
        // before this read.
        int t = (input + mixed) * 911 + (mixed + current);
        return t ^ ((t >>> (current & 0x1f)) - (mix + mix) * 261 - (t + t - Integer.rotateRight(mix, current & 0x1f))
                ^ Integer.rotateLeft(mix, 16));
    }

    /**
     * Copies entries under prefix + key + hex suffix, like prefixKeys, with its own state walk. A
     * collision between new keys keeps the later value, so the output can have fewer entries than
     * the input.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 387067013;
        int key = Integer.reverseBytes(state) ^ 0x17122c85;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int code = name.hashCode();
            int t = (state << (code & 0x1f)) - (key - key);
            int u = mix + (Integer.reverse(this.seed) ^ key);
            key += key - t;
            state = t & 0x134 ^ (this.seed | t);
            mix = u & 0x2a3 ^ (u | u) ^ key * state;
            for (int round = 0; round < 4; round++) {
                // state stays fixed inside the loop, so the four rounds subtract 4 * state * state
                // in total, modulo 2^32.
                key -= state * state;
            }
            // & binds before ^, so the selector is ((mix | key) ^ (mix & 0x6b)) & 3. Each case
            // rewrites a different word before the suffix is formed.
            switch (((mix | key) ^ mix & 0x6b) & 3) {
                case 0 -> key = key & 0x73 ^ (code | key);
                case 1 -> state = code + mix;
                case 2 -> {
                    int doubled = key + key;
                    key -= doubled - doubled;
                }
                case 3 -> mix += mix * mix;
                default -> key -= ((state | mix) ^ state & 0x217) - (Integer.reverse(mix) ^ key);
            }
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(mix, 4) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable character (32..95) per input character, reading the first 64
     * characters from last to first.
     */
    public String scrambleString(String text) {
        int state = seed;
        int mix = 387067111;
        int key = Integer.bitCount(state) ^ 0x17122ce7;
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            // key - mix wraps on overflow and is compared with the char code; for example, 'A' is
            // 65.
            if (key - mix < ch) {
                state ^= key;
                key = (state + mix) * 669;
            } else {
                mix -= (key + key) * 293;
            }
            mix = (mix + key) * 835 - state * key;
            int t = state * ch - key * ch;
            state += (state | state) ^ state & 0x95;
            // The low 5 bits of state pick the shift, so t is multiplied by a power of two between
            // 1 and 2^31 and then t is added.
            key = (t << (state & 0x1f)) + t;
            out.append((char) (((Integer.rotateLeft(mix, 28) + key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Pair scramble with a four-way switch on (mixed * x) & 3. It finishes by XORing the gcd of
     * the adjusted magnitudes with the rotated words.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int mix = 387067376;
        int key = Integer.bitCount(mixed) ^ 0x17122df0;
        switch (mixed * x & 3) {
            case 0 -> mix = 0x17122df0 ^ key * x - (mixed >> (key & 0x1f));
            case 1 -> key += (key + 387067376) * 279 ^ Integer.rotateLeft(387067376, 16);
            case 2 -> key = ((mixed | mixed) ^ mixed & 0x16d) - (key & 0x2cb ^ (seed | key));
            case 3 -> mixed = Integer.rotateLeft(mixed, 16) ^ seed * 387067376;
            default -> key ^= (seed | mixed) ^ mixed & 0xd1 ^ mixed >>> 16;
        }
        int t = Integer.rotateLeft(key, mixed & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
        for (int round = 3; round-- > 0;) {
            // & binds before ^, so the first term is ((key | x) ^ (key & 0x18e)). round goes 2, 1,
            // 0 and feeds into each key update.
            t ^= ((key | x) ^ key & 0x18e) + (Integer.lowestOneBit(key) ^ mix);
            key += (t + round) * 575;
        }
        int product = key * seed;
        int shift = mix & 0x1f;
        int u = product - Integer.rotateRight(t, shift);
        int rotated = Integer.rotateRight(mix, shift);
        // u and mix each contribute their low byte plus one, keeping both operands at least 1 so
        // the Euclid loop ends.
        long left = Math.abs((long) x) + (u & 0xff) + 1L;
        long right = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Parsed as left ^ (rotated ^ (u ^ rotateLeft(mix, 31))), with that int sign-extended to
        // long.
        return left ^ (rotated ^ (u ^ Integer.rotateLeft(mix, 31)));
    }

    /**
     * Scrambles x, y and seed into one int, with one branch deciding how f is derived.
     */
    public int mixPairInt(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int rotated = Integer.rotateRight(mixed, (Integer.bitCount(mixed) ^ 0x17122b91) & 0x1f);
        int current = this.seed;
        int b = rotated ^ ((0x17122b91 | current) ^ 0x311);
        int c = mixed - (mixed - b - (Integer.bitCount(current) ^ 0x17122b91));
        int d = 387066769 + (c - x);
        int e = b + (d >>> (this.seed & 0x1f) ^ (Integer.highestOneBit(c) ^ b));
        int f;
        // d * e wraps on overflow. When it equals x, f is built from the reversed seed and the
        // reversed x instead.
        if (d * e != x) {
            int latest = this.seed;
            d -= e * latest - (e + d) * 433;
            f = e - ((Integer.bitCount(latest) ^ c) - (d ^ e));
        } else {
            f = e - ((Integer.reverse(this.seed) ^ d) - (Integer.reverse(x) ^ e));
        }
        return Integer.rotateLeft(d, 19) ^ c ^ f;
    }

    /**
     * Copies entries under prefix + key + hex suffix, like prefixKeys. state grows by seed * mix
     * for each entry, so the suffixes depend on entry order.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 387066819;
        int key = Integer.reverse(state) ^ 0x17122bc3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int code = name.hashCode();
            // The first form, state - mix, is used unless state equals twice mix after wraparound.
            int t = mix + mix != state ? state - mix
                    : key ^ (mix << (code & 0x1f)) + (Integer.reverseBytes(mix) ^ state);
            mix ^= Integer.rotateRight(mix, code & 0x1f) - (mix ^ code);
            key = t + ((state + mix) * 635 - (mix - code));
            state += this.seed * mix;
            // The suffix is toHexString((rotateLeft(mix, 17) + key) ^ state), printed as unsigned.
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(mix, 17) + key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 positions from a mix word seeded by key and seed.
     * mix advances once per position, so each byte depends on the position and on all earlier
     * steps.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mix = Integer.reverse(key ^ seed) ^ 0x17122d9f;
        int size = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];
        for (int idx = 0; idx < size; idx++) {
            byte value = input[idx];
            int product = mix * 387067295;
            // Integer.MIN_VALUE - product wraps; for example, product = 1 gives Integer.MAX_VALUE.
            int t = Integer.MIN_VALUE - product;
            mix = product - Integer.rotateRight(mix, 31);
            int doubled = t + t;
            // Both step words are taken before the loop, so the second round's rotation uses mix
            // as it was before the first round changed it.
            int[] steps = {doubled, mix >> (mix & 0x1f)};
            for (int round = 0; round < 2; round++) {
                mix -= (t >>> (seed & 0x1f)) + Integer.rotateRight(387067295, steps[round] & 0x1f);
            }
            int branch = doubled & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= branch != 2 ? Integer.rotateRight(387067295, value & 0x1f) ^ 387067295 - value : seed + mix;
                } else {
                    mix = -1760416353 - product - (387067295 >>> (mix & 0x1f));
                }
            } else {
                mix -= Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.reverse(t) ^ mix);
            }
            out[idx] = (byte) (Integer.reverseBytes(mix) ^ t ^ t ^ Integer.rotateLeft(387067295, 25) - mix);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int. A sign-sensitive comparison picks one of two ways to
     * build u from value, state and key.
     */
    public int[] mixIntValues(int[] input) {
        int state = seed;
        int mix = 387067307;
        int key = Integer.bitCount(state) ^ 0x17122dab;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = input[idx];
            int t = mix - (state << (state & 0x1f));
            int u;
            // (highestOneBit(value) ^ t) > value is a signed comparison. For a negative value,
            // highestOneBit returns Integer.MIN_VALUE, so the sign of t decides the branch.
            if ((Integer.highestOneBit(value) ^ t) > value) {
                t = t ^ key ^ (Integer.lowestOneBit(key) ^ t);
                u = value * state - (key - this.seed);
            } else {
                u = (Integer.lowestOneBit(value) ^ key) + key * t;
            }
            int w = t ^ u;
            state ^= w << (key & 0x1f);
            int z = key - (w & 0x1dd ^ (w | key));
            mix = z + state;
            key = z + (Integer.rotateRight(z, state & 0x1f) ^ z * mix);
            out[idx] = Integer.rotateLeft(mix, 2) ^ state ^ key;
        }
        return out;
    }

    /**
     * Produces one printable character (32..95) per input character, reading the first 64
     * characters in forward order.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int mix = 387067447;
        int key = Integer.reverseBytes(state) ^ 0x17122e37;
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t = state + (Integer.rotateLeft(mix, key & 0x1f) ^ (key ^ mix));
            int shift = t & 0x1f;
            // mix >> shift is arithmetic, so a negative mix brings sign-bit copies into the
            // selector for large shifts. A selector of 3 takes the default arm.
            switch (mix >> shift & 3) {
                case 0 -> mix -= mix - ch - ((key | ch) ^ key & 0x2e);
                case 1 -> t -= Integer.rotateRight(t, shift) - (Integer.reverse(ch) ^ t);
                case 2 -> mix -= ((key | ch) ^ key & 0x207) + (t ^ key);
                default -> t ^= t * key;
            }
            mix ^= Integer.lowestOneBit(t) ^ t;
            state = t ^ (t ^ mix) - (Integer.highestOneBit(ch) ^ key);
            out.append((char) (((Integer.rotateLeft(mix, 7) - key ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds a 14-bucket weighted histogram over the first 64 characters, read from last to first.
     * Each position adds 1..4 to one bucket.
     */
    public int[] charHistogram14(String text) {
        int state = seed;
        int mix = 387067142;
        int key = Integer.reverseBytes(state) ^ 0x17122d06;
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(min - 1 - idx);
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2, 1. When taken, state += state + state triples
            // state modulo 2^32; for example, 1 becomes 3, then 9.
            do {
                if ((key + rounds) * 63 != state) {
                    state += state + state;
                } else {
                    key -= mix + state;
                }
            } while (--rounds > 0);
            int t = state - (state - this.seed - Integer.rotateRight(key, mix & 0x1f));
            mix = (Integer.lowestOneBit(ch) ^ t) * t ^ (Integer.highestOneBit(ch) ^ t);
            state = t + (Integer.reverse(this.seed) ^ t);
            // Clearing the sign bit keeps the remainder in 0..13. The weight (key & 3) + 1 uses
            // key after this step.
            out[((Integer.rotateLeft(mix, 13) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..7 in a TreeMap, so keys iterate in ascending
     * order. Values are visited from last to first, each list holds value ^ key rather than the
     * value, and buckets never hit are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        int mix = 387067313;
        int key = Integer.reverseBytes(this.seed) ^ 0x17122db1;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int idx = 0; idx < size; idx++) {
            int value = values[size - 1 - idx];
            int t = (key | key) ^ key & 0x3d5;
            mix += key * mix;
            key -= (key + t) * 3;
            int rounds = 4;
            do {
                int current = this.seed;
                // The ternary compares ((key | seed) ^ (key & 0x214)) with the round counter 4, 3,
                // 2, 1 to choose the subtracted term.
                t -= ((key | current) ^ key & 0x214) > rounds ? key >>> (current & 0x1f) ^ mix * t : key * t;
            } while (--rounds > 0);
            // Parsed as ((t ^ (rotateLeft(mix, 30) - key)) & 0x7fffffff) % 8, so the index is
            // always 0..7.
            int bucketIndex = ((t ^ Integer.rotateLeft(mix, 30) - key) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketIndex, bucket);
            }
            // key is the value after this step's update, so the stored number differs from the
            // input unless key is 0.
            bucket.add(value ^ key);
        }
        return out;
    }

    /**
     * Folds an int matrix, capped at 16 rows and 16 columns per row, into one packed long in
     * row-major order.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int mix = 387067360;
        int key = Integer.reverseBytes(state) ^ 0x17122de0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped before any state update, so it contributes nothing. Rows may
            // differ in length, and each is capped at 16 columns on its own.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                int t = state - (mix - key + (mix + key) * 967);
                int[] steps = {mix ^ mix, (this.seed | key) ^ key & 0x18e};
                for (int round = 0; round < 2; round++) {
                    t += steps[round] * key;
                }
                mix -= t >>> (mix & 0x1f);
                int current = this.seed;
                state = t ^ (Integer.bitCount(current) ^ t ^ ((mix | current) ^ mix & 0x5a));
                // Each cell's key update uses the new state, so the order of cells within and
                // across rows changes the result.
                key ^= (this.seed + state) * 849;
            }
        }
        return (long) (Integer.rotateLeft(mix, 16) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one int per input, then insertion-sorts the derived ints in place. Each element
     * shifts larger ones (smaller ones when desc) right until it reaches its slot.
     */
    public int[] sortIntsMerge(int[] values, boolean desc) {
        int state = seed;
        int mix = 387067429;
        int key = Integer.reverse(state) ^ 0x17122e25;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int t = state ^ key - mix - (mix + state);
            for (int round = 0; round < 2; round++) {
                int shift = t & 0x1f;
                if (mix << shift != key) {
                    mix -= value;
                } else {
                    mix -= Integer.rotateRight(t, shift);
                }
            }
            int u = (t + key) * 329 + ((key | key) ^ key & 0x13f);
            int w;
            if ((mix + key) * 315 < key) {
                mix -= mix << (value & 0x1f);
                w = u ^ key + key;
            } else {
                w = Integer.reverseBytes(key) ^ key;
            }
            mix = mix - key + ((value | w) ^ w & 0x86);
            int current = this.seed;
            state = (w + current) * 261 - (current + key);
            out[idx] = Integer.rotateLeft(mix, 17) - key ^ state;
        }
        for (int i = 1; i < size; i++) {
            int v = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so the sort is stable, and already-sorted
            // data costs one comparison per element.
            while (j >= 0 && (desc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..15 in a LinkedHashMap, whose key order is the order
     * in which buckets were first used. Each list holds value ^ key in input order.
     */
    public Map<Integer, List<Integer>> bucketInts16(int[] values) {
        int state = seed;
        int mix = 387067154;
        int key = Integer.bitCount(state) ^ 0x17122d12;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            // + binds tighter than ^, so t is state ^ (state + value + (mix - mix)).
            int t = state ^ state + value + (mix - mix);
            for (int round = 0; round < 2; round++) {
                t += (t + t) * 39;
            }
            int shift = value & 0x1f;
            int u = mix - ((key ^ value) + Integer.rotateRight(key, shift));
            mix = u ^ (u << (key & 0x1f) ^ (Integer.reverseBytes(value) ^ key));
            if (((key | t) ^ key & 0x3ae) < t) {
                key -= (mix | key) ^ mix & 0xa0;
            } else {
                key += Integer.rotateLeft(mix, t & 0x1f);
            }
            state = Integer.rotateLeft(key, shift);
            // Clearing the sign bit before % 16 keeps the index in 0..15.
            int bucketIndex = ((Integer.rotateLeft(mix, 13) + key ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketIndex, bucket);
            }
            bucket.add(value ^ key);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int. A bit test on seed and mix chooses whether state and
     * mix absorb value or state is rebuilt from t.
     */
    public int[] chainInts(int[] values) {
        int state = seed;
        int mix = 387067430;
        int key = Integer.reverseBytes(state) ^ 0x17122e26;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int t = key + (key - key + ((mix | mix) ^ mix & 0x64));
            if ((Integer.lowestOneBit(this.seed) ^ mix) == mix) {
                state -= Integer.rotateRight(state, mix & 0x1f);
                mix += (mix + value) * 939 - Integer.rotateLeft(state, value & 0x1f);
            } else {
                state = (this.seed | t) ^ t & 0xa3;
            }
            // * binds before ^, so u is t ^ (seed * state).
            int u = t ^ this.seed * state;
            key = u ^ (u ^ state);
            out[idx] = Integer.rotateLeft(mix, 9) ^ state ^ key;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int. A three-round loop first churns state and key, and
     * then value enters through t.
     */
    public int[] chainIntsAlt(int[] values) {
        int state = seed;
        int mix = 387066756;
        int key = Integer.reverseBytes(state) ^ 0x17122b84;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            // Runs three times, with round going 2, 1, 0; round itself is not read inside the
            // body.
            for (int round = 3; round-- > 0;) {
                state ^= Integer.reverseBytes(state) ^ key ^ mix - this.seed;
                key -= Integer.reverse(key) ^ mix ^ (this.seed ^ mix);
            }
            // The rotation distance comes from seed's low 5 bits, the same for every element,
            // while state's value changes per element.
            int t = mix - (state - value - Integer.rotateRight(state, this.seed & 0x1f)) - (key - state);
            int u = key ^ t;
            mix = t - (u ^ u);
            out[idx] = Integer.rotateLeft(mix, 31) - key ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a short fixed pipeline and a two-round loop.
     */
    public int mixSeedInt(int x) {
        int mixed = seed ^ x;
        int b = Integer.reverseBytes(mixed) ^ 0x17122d8f;
        // - binds tighter than ^, so c is (mixed - b) ^ 0x17122d8f.
        int c = mixed - b ^ 0x17122d8f;
        int d = (b + x) * 165 - (c >> (b & 0x1f));
        int[] steps = {d ^ c, seed * d};
        for (int round = 0; round < 2; round++) {
            d ^= d >>> (d & 0x1f) ^ c >>> (steps[round] & 0x1f);
        }
        int e = b - x ^ d + b ^ c;
        // Parsed as (rotateLeft(e, 25) - (b + (b + e) * 107)) ^ d.
        return Integer.rotateLeft(e, 25) - (b + (b + e) * 107) ^ d;
    }

    /**
     * Scrambles one int with seed, using two branches that decide how c, mix, d and e are derived.
     */
    public int mixIntTwo(int x) {
        int mixed = this.seed ^ x;
        int mix = 387067472;
        int b = (Integer.reverse(mixed) ^ 0x17122e50) - (mixed - 387067472);
        int current = this.seed;
        int c;
        // & binds before ^, so the test is ((mixed | seed) ^ (mixed & 0x312)) > 31. A negative
        // result takes the else branch.
        if (((mixed | current) ^ mixed & 0x312) > 31) {
            c = b + (b + current);
            mix = 387067472 + (current ^ c);
        } else {
            c = b + (Integer.highestOneBit(current) ^ mixed);
        }
        int d = mixed + c ^ Integer.rotateRight(c, this.seed & 0x1f);
        int e = mix + c + (x + c) * 823;
        // The test is ((e | 1) ^ (e & 0x26c)) == e. Depending on the result, either d absorbs c +
        // e or e is decremented and XORed with seed's bytes.
        if (((e | 1) ^ e & 0x26c) == e) {
            d -= (e ^ e) + (c + e);
        } else {
            e--;
            e += Integer.reverseBytes(this.seed) ^ c;
        }
        return Integer.rotateLeft(e, 16) ^ d ^ c;
    }

    /**
     * Builds a 3-bucket weighted histogram over the first 64 characters in forward order. Each
     * position adds 1..4 to bucket ((...) & 0x7fffffff) % 3; for example, a cleared value of 10
     * lands in bucket 1.
     */
    public int[] charHistogram3(String text) {
        int state = seed;
        int mix = 387067507;
        int key = Integer.reverseBytes(state) ^ 0x17122e73;
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            for (int round = 2; round-- > 0;) {
                state += state * mix - ((state | ch) ^ state & 0x33c);
                key += Integer.rotateRight(mix, this.seed & 0x1f) ^ mix + mix;
            }
            int current = this.seed;
            int t;
            // key >>> shift is compared with the char code, which is at most 65535, so the
            // equality is possible only when the shifted key is that small.
            if (key >>> (current & 0x1f) == ch) {
                t = key ^ ch * key - ((key | state) ^ key & 0xd2);
                mix = Integer.reverse(t) ^ t;
            } else {
                t = key ^ state << (current & 0x1f);
            }
            int u = mix - ((Integer.reverse(t) ^ t) - (t - mix));
            int latest = this.seed;
            mix = u - (state + latest + (t << (latest & 0x1f)));
            key = t + (Integer.reverse(mix) ^ t ^ ((this.seed | state) ^ state & 0x314));
            out[((Integer.rotateLeft(mix, 17) ^ state ^ key) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation is that
     * prefix. A piece ends after any character whose derived word has bit 2 clear. Null or empty
     * text gives an empty array.
     */
    public String[] splitString(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        String s = text == null ? "" : text;
        int min = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int mix = 387067122;
        for (int idx = 0; idx < min; idx++) {
            char ch = s.charAt(idx);
            int t;
            if (state + state <= ch) {
                state = Integer.reverseBytes(state) ^ mix;
                t = state ^ ch;
            } else {
                t = ((state | state) ^ state & 0x19f) - ((mix | ch) ^ mix & 0x340);
            }
            for (int round = 0; round < 2; round++) {
                mix -= (state + mix) * 507 - Integer.rotateRight(state, t & 0x1f);
            }
            int u = state ^ (mix + state) * 949;
            mix = t >> (t & 0x1f);
            state = u ^ u * ch;
            // The character is appended before the cut test, so every piece holds at least one
            // character.
            cur = cur.append(ch);
            // Bit 2 of (rotateLeft(mix, 3) ^ state ^ t) decides the cut. For example, "abc" may
            // come back as ["ab", "c"] or as ["abc"], depending on seed.
            if (((Integer.rotateLeft(mix, 3) ^ state ^ t) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last cut. Without this check, the end of
        // the text would be lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 strings under trimmed-name plus hex-suffix keys. Here the state update is a
     * two-round branch on key - seed, driven by each string's hash.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int mix = 387067340;
        int key = Integer.reverse(state) ^ 0x17122dcc;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String value = values[idx];
            int code = value == null ? 0 : value.hashCode();
            key += key * state ^ mix - state;
            int rounds = 2;
            do {
                // Runs with rounds 2 and then 1. key - seed wraps on overflow, so large keys can
                // still take the first branch.
                if (key - this.seed < rounds) {
                    state -= key ^ code ^ (mix ^ state);
                } else {
                    mix ^= state + rounds;
                }
            } while (--rounds > 0);
            state += ((mix | key) ^ mix & 0xf2) - (key + code) * 69;
            // Every product here wraps modulo 2^32, and the final term applies an unsigned shift
            // of state by state's own low 5 bits.
            mix = mix + (key * mix + state * state) - (key + key - key * code)
                    - (code ^ state ^ state >>> (state & 0x1f));
            String name = (values[idx] == null ? "" : values[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 5) ^ state ^ key) & 0x1f);
            Integer count = out.get(name);
            out.put(name, count == null ? 1 : count + 1);
        }
        return out;
    }

    /**
     * Folds an int matrix, capped at 16 by 16, into one packed long. Null rows are skipped and
     * jagged rows are handled row by row.
     */
    public long hashMatrixWide(int[][] matrix) {
        int state = seed;
        int mix = 387066654;
        int key = Integer.reverse(state) ^ 0x17122b1e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                state = (state ^ key) + Integer.rotateRight(key, key & 0x1f);
                int t = mix ^ (mix + key) * 325 + state * mix;
                for (int round = 0; round < 3; round++) {
                    // t stays fixed across the three rounds, so key becomes ((((key + t) * 89 + t)
                    // * 89 + t) * 89), wrapping modulo 2^32.
                    key = (key + t) * 89;
                }
                int u = t + ((t ^ key) + (key + t) * 629);
                key += key - key;
                mix = u ^ (u ^ key) + Integer.rotateRight(u, u & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(mix, 27) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one int per input, then selection-sorts the derived values: smallest first, or
     * largest first when desc.
     */
    public int[] sortIntsSelection(int[] values, boolean desc) {
        int state = this.seed;
        Integer.bitCount(state);
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        int mix = 387067471;
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int t = mix << (mix & 0x1f);
            for (int round = 2; round-- > 0;) {
                if ((mix + state) * 705 >= t) {
                    state ^= (state + state) * 287;
                } else {
                    t += t + t;
                }
            }
            int rounds = 3;
            do {
                if (t + rounds != 5) {
                    mix ^= Integer.rotateLeft(t, this.seed & 0x1f);
                } else {
                    int current = this.seed;
                    t = t & 0x2e0 ^ (current | t) ^ t >>> (current & 0x1f);
                }
            } while (--rounds > 0);
            // The arithmetic shift of state by value's low 5 bits is where each input value enters
            // the words.
            mix ^= state >> (value & 0x1f);
            int u = state - mix;
            out[idx] = Integer.rotateLeft(mix, 17) - (t + (u ^ u)) ^ state;
        }
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives one int per input, then selection-sorts the derived values. desc set to true puts
     * the largest first; false puts the smallest first.
     */
    public int[] sortIntsDescending(int[] values, boolean desc) {
        int state = seed;
        int mix = 387066993;
        int key = Integer.reverse(state) ^ 0x17122c71;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            // state + mix >= state holds when mix is non-negative and the sum does not overflow,
            // or when mix is negative and the sum wraps past Integer.MIN_VALUE. Other cases take
            // the else branch.
            if (state + mix >= state) {
                key = (state | mix) ^ state & 0x29e;
            } else {
                state ^= state + key + (key + mix);
            }
            Integer.rotateLeft(mix ^ Integer.rotateRight(state, this.seed & 0x1f), value & 0x1f);
            mix = state - value ^ (this.seed + state) * 911;
            int rounds = 4;
            do {
                // Runs four times, each round adding (mix ^ key) and (reverse(key) ^ state) to
                // mix.
                mix = mix + (mix ^ key) + (Integer.reverse(key) ^ state);
            } while (--rounds > 0);
            // key + key + seed * key equals key * (seed + 2), modulo 2^32.
            key = key + key + this.seed * key;
            out[idx] = Integer.rotateLeft(mix, 27) + key ^ state;
        }
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scrambles x, y and seed into one int. A bit test on mixed and a three-way branch decide how
     * b, d and mix are built.
     */
    public int mixPairSeed(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int mix = 387066913;
        int key = Integer.reverse(mixed) ^ 0x17122c21;
        int b;
        if ((Integer.lowestOneBit(mixed) ^ 0x17122c21) >= 8) {
            b = mixed - ((this.seed + 387066913) * 779 - (mixed + 387066913) * 489)
                    - (Integer.rotateLeft(387066913, x & 0x1f) + ((0x17122c21 | x) ^ 0x20));
        } else {
            b = mixed + (mixed ^ key);
        }
        int c = key + (387066913 + x);
        int d = b - Integer.rotateLeft(387066913, b & 0x1f);
        int current = this.seed;
        // d >> (seed & 0x1f) is arithmetic, so branch reads the bits of d at the seed's shift. 0
        // rewrites mix from d, 1 adds a rotation of c to d, and 2 or 3 rewrite mix from c and d.
        int branch = d >> (current & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix = 387066913 + ((c >>> (d & 0x1f)) - (d >>> (current & 0x1f)));
            } else {
                d += Integer.rotateRight(c, c & 0x1f);
            }
        } else {
            mix = 387066913 - Integer.rotateRight(d, x & 0x1f);
        }
        int e = c - ((d + d) * 605 - (d - d));
        // Combines rotateLeft(mix, 15) with d and e by XOR; e is c - (d + d) * 605, wrapping
        // modulo 2^32.
        return Integer.rotateLeft(mix, 15) ^ d ^ e;
    }
}
