/*
 * Deterministic scramblers that turn ints, longs, doubles, strings, arrays, matrices and string
 * maps into mixed ints, packed longs, scrambled copies, split pieces, counts or buckets. Each call
 * starts fresh local accumulators, mostly named state, acc and mix, from the seed field and fixed
 * constants, updates them once per input element with wrapping int arithmetic, and masks or packs
 * them into the result. Methods read no instance state but seed and none assigns it, so calls may
 * come in any order, and repeating a call with the same seed and the same input, in the same
 * iteration order, repeats the result (mixWithExternal also depends on HashMixer5). Inputs are
 * bounded: strings to 64 characters, arrays to 32 elements, matrices to 16 rows of 16 cells and
 * expandToLongs to 64 results. Null strings act as empty, null arrays and matrices as length zero,
 * null maps give an empty map and null matrix rows are skipped.
 */
package app.hash63;

import app.hash63.HashMixer5;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Array and string
 * inputs are truncated to a fixed maximum length before mixing.
 */
public final class BitMixer {
    /**
     * Public and mutable; assigning a new value before a call changes that call's result, and the
     * default comes from this initializer rather than the constructor.
     */
    public int seed = 0x66FA3;
    public final long salt;

    public BitMixer() {
        salt = 0x1E5EC937L;
    }

    /**
     * Every step after the first line reads only x, seed and constants, so the result depends on a
     * and b only through a ^ b: mixInts(a, b) equals mixInts(b, a), and mixInts(5, 5) equals
     * mixInts(0, 0) because both pairs xor to 0.
     */
    public int mixInts(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int y = 509528500;
        int z = reversed ^ 0x1e5ec9b4;
        // Addition binds tighter than &, so this is (z + x) & 3, from 0 to 3: 0 clears x and keeps
        // y at its starting constant, 1 takes the rotate-and-multiply branch, and 2 or 3 set y to
        // the lowest set bit of z, which is 0 when z is 0.
        int selector = z + x & 3;
        if (selector != 0) {
            y = selector != 1 ? Integer.lowestOneBit(z)
                    : 0x1e5ec9b4 ^ Integer.rotateRight(x, seed & 0x1f) + (509528500 + z) * 665;
        } else {
            x ^= x;
        }
        int w = Integer.highestOneBit(y) ^ z;
        // Two passes with step 1 then 0; on the second pass x * step is zero, so z is only xored
        // with z * w.
        for (int step = 1; step >= 0; step--) {
            x += Integer.rotateRight(z, z & 0x1f);
            z ^= z * w ^ x * step;
        }
        int v = x ^ w >>> (x & 0x1f);
        // w - w is zero, so u equals w and the shift below is the low five bits of w.
        int u = w ^ w - w;
        int t = z + (u + v ^ (v ^ z));
        int shift = u & 0x1f;
        int rotated = Integer.rotateLeft(t, shift);
        // Subtraction binds tighter than ^, so this is ((v - (rotateRight(u, shift) ^ rotated)) ^
        // rotateLeft(u, 1)) ^ t.
        return v - (Integer.rotateRight(u, shift) ^ rotated) ^ Integer.rotateLeft(u, 1) ^ t;
    }

    /**
     * Unlike mixInts, a and b are also read on their own (x - a, |a| and |b|), so swapping them
     * can change the result. The second half runs Euclid's algorithm on two positive longs derived
     * from |a| and |b| and xors the greatest common divisor with an int built from the mixing
     * values.
     */
    public long mixIntsToLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1e5ec942;
        for (int step = 2; step > 0; step--) {
            int t = y ^ x * 509528386;
            y = t - (x >>> (t & 0x1f));
        }
        int z = x - a ^ (y + y) * 969;
        int w = y - x ^ z * z;
        int v = x - ((w + w) * 145 - seed * w) ^ w >> (w & 0x1f);
        // Math.abs works on the long, so a = Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing; adding the low byte of v plus 1 keeps m between 1 and 2147483904, and n
        // likewise, so both gcd operands are positive.
        long m = Math.abs((long) a) + (v & 0xff) + 1L;
        long n = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts the pair along: m = 12 and n = 8 become (8, 4), then (4, 0), and on
            // the next pass m is 0 and previous, 4, is returned.
            long previous = m;
            m = n;
            if (m == 0L) {
                // The int on the right, v ^ (rotateLeft(z, 8) + w), is sign-extended when xored
                // with the long, so a negative value sets all 32 upper bits of the result.
                return previous ^ (v ^ Integer.rotateLeft(z, 8) + w);
            }
            n = previous % m;
        }
    }

    /**
     * Maps one int to another through reverseBytes, rotations and the lowest and highest set bits
     * of an intermediate z; value also supplies a rotation amount through its low five bits. When
     * z is 0 both lowestOneBit and highestOneBit give 0, so the terms built from them vanish.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = 0x1e5ec9ba ^ Integer.reverseBytes(x);
        int z = y ^ -803355076 + Integer.rotateLeft(y, value & 0x1f);
        int lowest = Integer.lowestOneBit(z);
        // lowest + lowest - (x + lowest) simplifies to lowest - x, so w is x ^ (lowest - x).
        int w = x ^ lowest + lowest - (x + lowest);
        int v = w ^ ((seed | w) ^ w & 0x23) + (w + z) * 133;
        int u = z - (Integer.highestOneBit(z) ^ lowest);
        int doubled = lowest + lowest;
        // & binds tighter than ^, so (v | v) ^ v & 0x316 is v with the bits of 0x316 cleared; the
        // final + u applies to the rotated term before the outer xor with v.
        return v ^ Integer.rotateLeft(doubled + (((v | v) ^ v & 0x316) + Integer.rotateLeft(doubled, u & 0x1f)), 10) + u;
    }

    /**
     * Emits one character per input character for the first 64 characters, each between 32 and 95
     * (space through underscore), so a 100-character input gives 64 characters and null or empty
     * input gives an empty string. The accumulators carry from character to character, so changing
     * one input character can change every output character after it.
     */
    public String scrambleString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 509528728;
        int mix = reversed ^ 0x1e5eca98;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int base = seed;
            // & binds tighter than ^, so (mix | acc) ^ mix & 0x332 means (mix | acc) ^ (mix &
            // 0x332); every pattern of this shape in the class groups the same way.
            int t = state ^ ((mix | acc) ^ mix & 0x332) + ((acc | base) ^ acc & 0x187);
            state = t + ((t ^ mix) - base * acc);
            // mix ^ mix is zero, so acc gains (state | mix) ^ (state & 0x3e3) and the sum is then
            // xored with reverse(mix) ^ mix.
            acc = acc + (mix ^ mix ^ ((state | mix) ^ state & 0x3e3)) ^ (Integer.reverse(mix) ^ mix);
            // acc and state do not change inside this loop, so the four passes subtract the same
            // amount from mix four times.
            for (int k = 0; k < 4; k++) {
                mix -= ((acc | acc) ^ acc & 0x1f4) + Integer.rotateRight(state, state & 0x1f);
            }
            // Each pass doubles acc and subtracts the character code, so acc ends as 8 * acc - 7 *
            // c in wrapping arithmetic; state is reassigned every pass and keeps the value from
            // the last one, k = 2.
            for (int k = 0; k < 3; k++) {
                acc += acc - c;
                state = acc - k + (mix << (acc & 0x1f));
            }
            mix ^= state + mix ^ (Integer.reverse(mix) ^ state);
            // Masking with 0x3f keeps six bits, 0 to 63, and adding 32 moves them into printable
            // ASCII; a masked value of 33 becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 divided by |mix| + 1, so every
     * output keeps its input's sign, 0.0 stays 0.0 and NaN stays NaN. The absolute value is taken
     * on the double, so a mix of Integer.MIN_VALUE does not overflow and the divisor is at least
     * 1.0.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 509528851;
        int mix = reversed ^ 0x1e5ecb13;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, and only their
            // lowest set bit enters t; for 0.0 that term is 0.
            int t = state - (Integer.lowestOneBit((int) Double.doubleToLongBits(values[index])) ^ mix);
            int shift = mix & 0x1f;
            mix += (acc >>> shift) + Integer.rotateRight(acc, shift);
            state = t ^ Integer.reverseBytes(seed);
            // Four passes testing (bitCount(state) ^ mix) against mix as signed ints; the first
            // branch changes only acc, which the test does not read, so once it is taken it is
            // taken on every remaining pass.
            for (int k = 4; k > 0; k--) {
                if ((Integer.bitCount(state) ^ mix) < mix) {
                    acc ^= acc + mix;
                } else {
                    mix -= (state + mix) * 699;
                }
            }
            acc ^= acc >>> (acc & 0x1f);
            for (int k = 3; k > 0; k--) {
                acc = acc + (acc << (mix & 0x1f)) + ((state << (state & 0x1f)) - (seed + mix) * 811);
            }
            // The factor is the masked value plus 1.0; with a masked value of 127 and mix = -3 the
            // output is values[index] * 128 / 4, 32 times the input.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns up to 32 running XOR totals: each step packs a long from the mixing state, xors it
     * into total and stores the new total, so out[i] is the XOR of all step values up to i.
     */
    public long[] toLongHashes(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1e5eca91;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int t = acc - (seed + 509528721);
            for (int k = 4; k > 0; k--) {
                // The first branch needs an exact equality between a product and t; otherwise
                // state shrinks by an amount built from t and its lowest set bit while t stays the
                // same.
                if ((509528721 + state) * 605 == t) {
                    t ^= state + t;
                } else {
                    state -= 509528721 - t + (Integer.lowestOneBit(t) ^ t);
                }
            }
            int bits = Integer.bitCount(509528721) ^ 0x1e5eca91;
            int base = seed;
            state -= bits ^ (t + base) * 899;
            int u = t ^ ((state | 0x1e5eca91) ^ state & 0x1ba) - (t + 509528721);
            acc = u ^ (u ^ base) - (509528721 + u) * 309;
            // Shift binds tighter than ^ and & tighter than ^, so the step value is (high << 32) ^
            // 509528721; since that low constant is xored in each step, the low half of out[i] is
            // 509528721 for even i and 0 for odd i.
            total ^= (long) (Integer.rotateLeft(509528721, 8) + acc ^ state) << 32 ^ 509528721 & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Returns n longs for n from 0 to 64: a negative n gives an empty list and n = 100 gives 64. n
     * also enters the mixing through x = seed ^ n, so the results for 3 need not be the first
     * three results for 4.
     */
    public List<Long> expandToLongs(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int acc = 509529368;
        int mix = bits ^ 0x1e5ecd18;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, n));
        for (int index = 0; index < rounds; index++) {
            // - binds tighter than &, so the rotation is (rounds - 1 - index) & 0x1f, counting
            // down; with rounds = 40 the first element rotates by 39 & 31 = 7.
            int rotated = Integer.rotateLeft(mix, rounds - 1 - index & 0x1f);
            int t = rotated ^ (seed + acc) * 707 - (rotated - x);
            int shift = acc & 0x1f;
            mix = t + (Integer.rotateRight(x, shift) + (x >>> shift)) ^ Integer.reverseBytes(seed);
            Integer.rotateRight(acc, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = mix - x - x * x;
            }
            acc = acc + x + (mix + x) * 213;
            // The int cast to long is shifted into the high half, where its sign extension falls
            // off, and acc & 0xffffffffL supplies the low half unsigned, so the long holds both
            // ints side by side.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) ^ x ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, the key rewritten
     * as prefix + key + lowercase hex of a mixed int (1 to 8 digits, no leading zeros) and the
     * value passed through String.valueOf, so a null value becomes "null". Two entries can land on
     * one output key, for instance key "1" with suffix "ab" and key "1a" with suffix "b" both give
     * "1ab"; the later put then replaces the earlier value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 509529238;
        int mix = bits ^ 0x1e5ecc96;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = values.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // rewritten like the key "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The accumulators carry across entries and mix takes in each key's hash below, so a
            // suffix depends on the keys iterated before it as well as on its own.
            state += mix + mix;
            int t = acc ^ (state << (state & 0x1f)) + (seed ^ state);
            mix = (mix + t) * 781 ^ Integer.rotateLeft(t, t & 0x1f);
            int u = t + Integer.rotateRight(state, mix & 0x1f);
            acc = u + ((seed | u) ^ u & 0xca);
            parts[0] = (state | hash) ^ state & 0x28c;
            parts[1] = acc - acc;
            parts[2] = acc * acc;
            parts[3] = hash ^ acc;
            for (int k = 0; k < 4; k++) {
                mix ^= parts[k];
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Picks one of three updates from two bits of x taken at position z & 0x1f: 0 rewrites y from
     * z and value, 1 adds a multiple of z + y to x, and 2 or 3 replace x with z rotated by the
     * seed's low five bits.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x1e5ec9f5;
        // + binds tighter than ^, so the first group is 0x1e5ec9f5 ^ ((509528565 >>> (y & 0x1f)) +
        // (y + y) * 545), and the last term is (y | value) ^ (y & 0x345).
        int z = (0x1e5ec9f5 ^ (509528565 >>> (y & 0x1f)) + (y + y) * 545) + ((y | value) ^ y & 0x345);
        int shift = z & 0x1f;
        int selector = x >>> shift & 3;
        if (selector != 0) {
            if (selector != 1) {
                x = Integer.rotateRight(z, seed & 0x1f);
            } else {
                x += (z + y) * 267;
            }
        } else {
            y = (z + value) * 485;
        }
        int rotated = Integer.rotateRight(y, value & 0x1f);
        // Grouped as x ^ rotateRight(x, shift) ^ (rotateLeft(z, 29) + rotated).
        return x ^ Integer.rotateRight(x, shift) ^ Integer.rotateLeft(z, 29) + rotated;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character for
     * which bits 0 and 2 of the mixed value are both clear. Joined in order the pieces give back
     * the truncated text, no piece is empty, and null or empty text gives an empty list.
     */
    public List<String> splitHashed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 509529014;
        int mix = reversed ^ 0x1e5ecbb6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            for (int k = 0; k < 2; k++) {
                // The comparison with 17 is signed, so any negative reverseBytes(mix) ^ acc takes
                // the first branch.
                if ((Integer.reverseBytes(mix) ^ acc) <= 17) {
                    state = state ^ mix ^ mix - seed;
                } else {
                    state -= acc >> (seed & 0x1f);
                }
            }
            int t = acc ^ acc + acc;
            for (int k = 3; k > 0; k--) {
                mix += mix ^ c ^ mix >> (mix & 0x1f);
                state = state ^ mix ^ (t ^ k);
            }
            // A character with code 0 zeroes state here, before the accumulators are updated and
            // the boundary is tested.
            state *= c;
            acc = t + (seed + mix + (mix ^ state));
            mix ^= acc * c ^ acc + acc;
            sb.append(c);
            // Precedence makes this ((rotateLeft(acc, 27) - mix) ^ state) & 5; a piece ends when
            // that is 0, as for a mixed value ending in binary 010.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last boundary form the final piece; an empty builder is not added.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Starts from reverseBytes(a ^ b ^ seed), which treats a and b alike, but u also adds a on its
     * own, so mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b) {
        int reversed = Integer.reverseBytes(b ^ a ^ seed);
        int x = reversed ^ 0x1e5ec9d2;
        int y = 509528530 - (Integer.rotateLeft(509528530, 18) + reversed);
        int z = y * y ^ (Integer.reverse(y) ^ y);
        int w = x - (z * 693 + (z - x));
        int v = z - Integer.rotateLeft(y, w & 0x1f);
        int u = y - (w - v - (a + w));
        int t = w >>> (v & 0x1f) ^ Integer.rotateRight(u, u & 0x1f) ^ u;
        // Two passes; the test compares w * seed with v as signed ints, and the else branch
        // rewrites w, so the second pass can take the other branch.
        for (int step = 2; step > 0; step--) {
            int base = seed;
            if (w * base <= v) {
                t ^= w - v;
            } else {
                w = (v + t) * 759 + (base + v);
            }
        }
        return Integer.rotateLeft(t, 3) - w ^ v;
    }

    /**
     * Maps each of the first 32 elements to one int. An element enters only as a rotation amount,
     * values[index] & 0x1f, so elements sharing their low five bits, such as 3 and 35, feed in the
     * same amount; outputs also depend on position because the accumulators carry over.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 509528906;
        int mix = reversed ^ 0x1e5ecb4a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int[] parts = new int[2];
            int t = state ^ Integer.rotateLeft(acc, values[index] & 0x1f);
            acc -= mix - acc;
            int u = mix + Integer.rotateRight(t, t & 0x1f);
            mix = u + (seed ^ u);
            // mix - mix is zero, so state takes the value of t.
            state = t + (mix - mix);
            // acc with the bits of 0x1fc cleared, since (acc | acc) is acc.
            parts[0] = (acc | acc) ^ acc & 0x1fc;
            parts[1] = (acc + state) * 819;
            for (int k = 0; k < 2; k++) {
                state += parts[k] * mix;
            }
            out[index] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        return out;
    }

    /**
     * Mixes one int through reverse, rotation and a two-way branch on a masked comparison, then
     * folds t with its square.
     */
    public int mixTwo(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x1e5ecae5;
        int z = 509528805 + (x + x);
        int w = x - (Integer.rotateRight(y, y & 0x1f) + ((x | value) ^ x & 0x176));
        int v = z ^ y >>> (z & 0x1f);
        // w - (w - value) cancels in wrapping arithmetic, so u equals value.
        int u = w - (w - value);
        int t;
        if (((v | u) ^ v & 0x387) != v) {
            // lowestOneBit(y) ^ y is y with its lowest set bit cleared; y = 12 gives 8.
            t = Integer.lowestOneBit(y) ^ y;
        } else {
            t = v - ((u ^ y) - (y + value));
        }
        int folded = t * t ^ ((t | u) ^ t & 0x376);
        return Integer.rotateLeft(t, 10) ^ u ^ folded;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from the last of those 32 back to the
     * first; with 40 elements it reads indices 31 down to 0. Null or empty input skips the loop
     * and returns a value built from seed and constants only.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 509529318;
        int mix = reversed ^ 0x1e5ecce6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            // Each long is reduced to 32 bits by xoring its high half into its low half;
            // 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            mix = Integer.rotateRight(acc, folded & 0x1f) ^ acc + acc;
            // The first branch needs the product to equal folded exactly; otherwise state += mix -
            // state leaves state equal to mix.
            if ((acc + mix) * 685 == folded) {
                mix = mix + ((state | acc) ^ state & 0x311 ^ (mix + folded) * 225) ^ acc * acc;
            } else {
                state += mix - state;
            }
            int t = acc ^ (state ^ state);
            int u = state ^ seed + state;
            state = u ^ (Integer.reverse(folded) ^ u) + ((folded | t) ^ t & 0x13d);
            acc = (t + state) * 217 - (t & 0x329 ^ (t | mix));
        }
        // Packed like the other folds: high half (rotateLeft(acc, 7) + mix) ^ state, low half acc.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts how many of the first 32 keys map to each derived key: the trimmed key text plus the
     * hex of a value from 0 to 31, so the suffix is one or two characters ("0" to "f" or "10" to
     * "1f"). Entries keep first-occurrence order and the counts add up to the number of keys
     * processed.
     */
    public Map<String, Integer> countHashes(String[] keys) {
        int state = seed;
        Integer.reverse(state);
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 509529018;
        for (int index = 0; index < length; index++) {
            String key = keys[index];
            // A null key contributes hash 0 and text "", so it is counted under an empty-text key
            // instead of failing.
            int hash = key == null ? 0 : key.hashCode();
            int t = state + (Integer.lowestOneBit(acc) ^ acc ^ ((seed | acc) ^ acc & 0x33d));
            int square = acc * acc;
            int u = t ^ (Integer.bitCount(square) ^ square);
            int v = square ^ (Integer.lowestOneBit(hash) ^ square) + (Integer.reverseBytes(hash) ^ acc);
            state = u + (acc - seed ^ acc + acc);
            acc = Integer.rotateRight(v, v & 0x1f);
            String mapKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((v ^ (Integer.rotateLeft(acc, 8) ^ state)) & 0x1f);
            // A first occurrence stores 1 and each repeat stores the previous count plus one, so a
            // map key produced three times ends at 3.
            Integer previous = out.get(mapKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(mapKey, count);
        }
        return out;
    }

    /**
     * Same counting scheme as countHashes, with the suffix taken from a mixing sequence that picks
     * one update per key.
     */
    public Map<String, Integer> countHashesAlt(String[] keys) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 509528596;
        int mix = bits ^ 0x1e5eca14;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String key = keys[index];
            if (key != null) {
                key.hashCode();
            }
            int t = acc + (Integer.rotateRight(acc, mix & 0x1f) - (acc - mix));
            int base = seed;
            // (t + seed) & 3 picks one update: 0 subtracts seed * t from t, 1 adds a multiple of
            // state + t to state, 2 xors mix with mix - state, 3 doubles state.
            int selector = t + base & 3;
            int count = 1;
            if (selector == 0) {
                t -= base * t;
            } else if (selector == 1) {
                state += (state + t) * 207;
            } else if (selector == 2) {
                mix ^= mix - state;
            } else {
                state += state;
            }
            acc = t + t + Integer.rotateLeft(mix, state & 0x1f);
            // state += state + state triples state.
            state += state + state;
            String mapKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x1f);
            Integer previous = out.get(mapKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(mapKey, count);
        }
        return out;
    }

    /**
     * Same counting scheme again; here the key's hashCode chooses the update through ((mix + hash)
     * * 499) & 3, so the suffix sequence depends on the keys seen so far.
     */
    public Map<String, Integer> countHashesMixed(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 509528381;
        int mix = reversed ^ 0x1e5ec93d;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            int selector = (mix + hash) * 499 & 3;
            int count = 1;
            if (selector == 0) {
                mix -= (hash + acc) * 293 ^ Integer.rotateLeft(state, acc & 0x1f);
            } else if (selector == 1) {
                state = seed * mix;
            } else if (selector == 2) {
                acc ^= Integer.rotateRight(acc, hash & 0x1f) ^ seed + state;
            } else if (selector == 3) {
                state ^= (mix | mix) ^ mix & 0x1fd;
            } else {
                acc ^= ((mix | state) ^ mix & 0x2d3) - (state << (mix & 0x1f));
            }
            // state - (state - mix) is mix, so state becomes mix + acc * mix + (mix >>> (seed &
            // 0x1f)).
            state = state - (state - mix) + (acc * mix + (mix >>> (seed & 0x1f)));
            int t = acc ^ state;
            // Two passes with step 1 then 0; t is fixed before the loop, so both passes add the
            // same t while acc and state keep changing.
            for (int step = 1; step >= 0; step--) {
                acc += (acc + acc) * 327 - (t >> (seed & 0x1f));
                state += t + acc + (state + step);
            }
            mix = t ^ acc + state + (state ^ state);
            String mapKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1f);
            Integer previous = out.get(mapKey);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(mapKey, count);
        }
        return out;
    }

    /**
     * Another per-character scrambler with the same contract as scrambleString: the first 64
     * characters in, one character from 32 to 95 out for each.
     */
    public String hashString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 509528582;
        int mix = reversed ^ 0x1e5eca06;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] parts = new int[2];
            char c = text.charAt(index);
            // state ^ (mix ^ state) is mix, so t starts each step equal to mix.
            int t = state ^ (mix ^ state);
            mix = ((acc | t) ^ acc & 0x143) - ((acc | c) ^ acc & 0x1f2);
            // acc - acc is 0, so u = t ^ (acc * c); the character enters here and in the mix
            // update above.
            int u = t ^ (acc - acc ^ acc * c);
            int base = seed;
            acc += mix - base + ((base | u) ^ u & 0x67);
            parts[0] = mix + u;
            parts[1] = c ^ u;
            for (int k = 0; k < 2; k++) {
                u ^= Integer.rotateLeft(mix, parts[k] & 0x1f);
            }
            // state becomes u xored with u shifted left by the seed's low five bits.
            state = u ^ u << (seed & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rewrites keys like hashMapKeys (prefix + key + hex suffix, values through String.valueOf,
     * LinkedHashMap in input order, a later collision replacing the earlier value) but with its
     * own mixing, so the suffixes differ.
     */
    public Map<String, String> hashMapEntries(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 509529221;
        int mix = reversed ^ 0x1e5ecc85;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = acc + (((acc | state) ^ acc & 0x1b3) + (Integer.reverseBytes(seed) ^ state));
            int u = (mix & 0x44 ^ (seed | mix)) + (state >>> (t & 0x1f));
            int shift = state & 0x1f;
            int v = t + Integer.rotateLeft(t, shift);
            // On the first pass k is 0, so v * k is 0, the else branch runs and lowestOneBit(0) is
            // 0, which sets u to state * state; the second pass takes the first branch only when v
            // is exactly 13.
            for (int k = 0; k < 2; k++) {
                if (v * k == 13) {
                    v = (seed | u) ^ u & 0x15e;
                } else {
                    u += state * state - (Integer.lowestOneBit(k) ^ u);
                }
            }
            acc = v + Integer.rotateRight(v, shift);
            mix = (Integer.reverseBytes(hash) ^ acc) - u * u;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 32 running sums: each step packs a long (high half rotateLeft(u, 2) ^ state ^
     * acc, low half u) and adds it to total with wrapping long arithmetic, so out[i] is the sum of
     * step values 0 through i and carries from the low half spill into the high half.
     */
    public long[] toLongArray(int[] values) {
        int state = seed;
        int acc = 0x1e5eca3f ^ Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            Integer.reverseBytes(value);
            Integer.rotateRight(acc, acc & 0x1f);
            int base = seed;
            int shift = state & 0x1f;
            acc -= state >>> shift;
            int t = state + value ^ (acc ^ state);
            // (value + t) * 959 & 3 picks 0 or 1 for the two named updates; 2 and 3 both multiply
            // t by seed.
            int selector = (value + t) * 959 & 3;
            if (selector == 0) {
                state += Integer.bitCount(t) ^ t;
            } else if (selector == 1) {
                acc -= Integer.rotateRight(t, shift) - t * state;
            } else {
                t *= base;
            }
            int u = t - (Integer.lowestOneBit(acc) ^ acc);
            total += (long) (Integer.rotateLeft(u, 2) ^ state ^ acc) << 32 ^ u & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long, reading rows top to bottom and each row
     * from its last kept cell back to its first; ragged rows are allowed and null rows are
     * skipped. A row of 20 cells is read at indices 15 down to 0.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 509528730;
        int mix = reversed ^ 0x1e5eca9a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];
                int rotated = Integer.rotateLeft(mix, seed & 0x1f);
                int base = seed;
                mix += rotated + (acc << (base & 0x1f));
                int shift = acc & 0x1f;
                int t = state ^ mix >> shift;
                int u;
                // The signed comparison either xors t with a mask of seed and acc and also trims
                // mix, or sets u to 2 * t + seed.
                if (((t | base) ^ t & 0x35b) > acc) {
                    u = t ^ ((base | acc) ^ acc & 0x99);
                    mix -= (mix | acc) ^ mix & 0xbc;
                } else {
                    u = t + (base + t);
                }
                acc += u + mix ^ Integer.rotateRight(u, shift);
                for (int k = 3; k > 0; k--) {
                    acc = acc + (Integer.rotateLeft(mix, u & 0x1f) + ((acc | value) ^ acc & 0x178)) ^ mix - k;
                }
                // mix with the bits of 0x33 cleared, then xored with value * acc and u.
                state = (mix | mix) ^ mix & 0x33 ^ value * acc ^ u;
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A further character scrambler with the same contract: up to 64 characters in, one character
     * from 32 to 95 out for each.
     */
    public String scrambleText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 509529006;
        int mix = bits ^ 0x1e5ecbae;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // For ints, (state + mix) - (state ^ mix) equals 2 * (state & mix), so t starts as acc
            // plus twice the bits common to state and mix.
            int t = acc + (state + mix) - (state ^ mix);
            for (int k = 3; k > 0; k--) {
                int u = t + (state ^ state);
                t = u - (((mix | u) ^ mix & 0x203) - (mix - state));
            }
            acc = t ^ t + c - (mix - state);
            int base = seed;
            mix = acc * base - base * state;
            for (int k = 0; k < 3; k++) {
                state ^= mix ^ c;
                // Grouped as (acc * seed) ^ (mix << (state & 0x1f)).
                acc = acc * seed ^ mix << (state & 0x1f);
            }
            state <<= state & 0x1f;
            sb.append((char) (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like splitHashed, but walks the first 64 characters from last to first, so each piece holds
     * characters in reverse order; for "abc" the joined pieces give "cba". A piece ends when bits
     * 0 and 2 of ((rotateLeft(acc, 7) - mix) ^ state) are both 0.
     */
    public List<String> splitText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 509528840;
        int mix = bits ^ 0x1e5ecb08;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            // state & 0x11f ^ state is state with the bits of 0x11f cleared; the character enters
            // through its lowest set bit here and directly through ^ c on the next line.
            int t = state & 0x11f ^ (state | state) ^ (Integer.lowestOneBit(c) ^ acc);
            state = t - ((t << (t & 0x1f)) + (acc + acc) * 951) ^ c;
            int selector = state - acc & 3;
            if (selector == 0) {
                acc = Integer.rotateLeft(acc, state & 0x1f) - (state >> (mix & 0x1f));
            } else if (selector == 1) {
                state += acc << (seed & 0x1f);
            } else if (selector == 2) {
                state = (state + seed) * 339;
            } else if (selector == 3) {
                state = Integer.rotateLeft(state, mix & 0x1f) - (mix + mix) * 123;
            } else {
                state += (seed + mix) * 77;
            }
            Integer.rotateRight(acc, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three passes, each setting mix to state with the bits of 0xfb cleared minus (mix
                // + seed).
                mix = ((state | state) ^ state & 0xfb) - (mix + seed);
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same traversal and packing as foldMatrix (at most 16 by 16, rows read right to left, null
     * rows skipped) with a different per-cell update.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 509528513;
        int mix = bits ^ 0x1e5ec9c1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];
                // The first branch runs when highestOneBit(seed) ^ state is at most the cell value
                // as signed ints.
                if ((Integer.highestOneBit(seed) ^ state) <= value) {
                    mix = mix - (mix ^ state) + ((acc | state) ^ acc & 0x15f);
                } else {
                    acc += seed * mix - (mix + value) * 893;
                }
                // The three terms are fixed before the loop from this cell's acc, mix and state.
                int[] parts = {acc * acc, mix * state, mix - state};
                for (int k = 0; k < 3; k++) {
                    acc -= ((state | mix) ^ state & 0x26d) - (mix - parts[k]);
                }
                int t = acc ^ Integer.rotateRight(acc, state & 0x1f);
                int shift = mix & 0x1f;
                mix = (mix << shift) + Integer.rotateLeft(state, shift);
                state = state - (seed ^ t) + t * t;
                acc = t ^ Integer.rotateRight(t, value & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rewrites keys like hashMapKeys, adding a hex suffix after prefix + key; values only pass
     * through String.valueOf.
     */
    public Map<String, String> hashMapValues(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 509529264;
        int mix = reversed ^ 0x1e5eccb0;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int k = 0; k < 2; k++) {
                // acc is recomputed from state alone; the key's hash enters next through t = hash
                // | acc.
                acc = (state >> (state & 0x1f)) - (Integer.highestOneBit(state) ^ state);
            }
            int t = hash | acc;
            state ^= acc & 0x273 ^ t;
            acc += t ^ acc & 0x3b7;
            // mix ^= mix - seed reads neither the key nor acc, so mix follows the same sequence
            // for any map of the same size.
            mix ^= mix - seed;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same traversal and packing as foldMatrix with a third per-cell update; each cell first runs
     * three signed tests of state + seed against k = 3, 2, 1.
     */
    public long foldRows(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 509528889;
        int mix = reversed ^ 0x1e5ecb39;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells == null) continue;
            int cols = Math.min(cells.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][cols - 1 - col];
                for (int k = 3; k > 0; k--) {
                    if (state + seed >= k) {
                        acc += mix ^ value;
                    } else {
                        mix ^= acc * acc + (state >>> (acc & 0x1f));
                    }
                }
                int t;
                // Signed test of acc + state against the cell value; both branches build t from
                // state, and the first also folds mix with its own right shift.
                if (acc + state >= value) {
                    // (state | state) ^ state & 0x1ff is state with the bits of 0x1ff cleared.
                    t = state + ((state | state) ^ state & 0x1ff);
                    mix ^= mix >>> (mix & 0x1f);
                } else {
                    t = state + (state + mix);
                }
                state = t ^ (seed + mix) * 971 + (acc - acc);
                acc = (acc ^ (value + mix) * 861 + (state + state)) + mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 32 values from the last back to the first and files value ^ mix, not the
     * original value, under a bucket from 0 to 15. The TreeMap keeps buckets ascending, unused
     * buckets are absent and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 509528994;
        int mix = reversed ^ 0x1e5ecba2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[length - 1 - index];
            int t = Integer.reverse(seed) ^ mix;
            int shift = acc & 0x1f;
            mix -= t - Integer.rotateRight(mix, shift);
            int base = seed;
            state -= ((state | base) ^ state & 0x157) + (mix ^ state);
            if ((acc + acc) * 455 < state) {
                mix -= (base | mix) ^ mix & 0x1c3;
                state ^= state << shift;
            } else {
                acc += Integer.rotateLeft(acc, mix & 0x1f) ^ (seed + acc) * 939;
            }
            int mixed = value ^ mix;
            acc -= mixed;
            // Clearing the sign bit before % keeps the remainder non-negative, since Java's %
            // takes the sign of the dividend; for -1 the masked value is 2147483647 and the bucket
            // is 15.
            int bucket = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(mixed));
        }
        return out;
    }

    /**
     * Also reads the first 32 values from last to first, but files value ^ mixed under a bucket
     * from 0 to 9 in a LinkedHashMap, so buckets appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int acc = 509528477;
        for (int index = 0; index < length; index++) {
            int value = values[length - 1 - index];
            int sum = state + value;
            int t = sum - (acc + sum);
            int rotated = Integer.rotateLeft(acc, value & 0x1f);
            for (int k = 3; k > 0; k--) {
                int u = t * rotated - (Integer.reverse(seed) ^ acc);
                t = u ^ acc + u - Integer.rotateRight(rotated, seed & 0x1f);
            }
            acc = Integer.lowestOneBit(value) ^ t ^ rotated * t;
            int product = (seed + acc) * 311;
            // - binds tighter than &, so the rotation amount is (acc - ((t | rotated) ^ (rotated &
            // 0x39b))) & 0x1f.
            state = Integer.rotateRight(acc, acc - ((t | rotated) ^ rotated & 0x39b) & 0x1f) ^ product;
            int mixed = rotated - (state - rotated);
            // Same sign-bit mask as groupByBucket; for -1 the bucket is 2147483647 % 10 = 7.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ mixed) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mixed));
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the index of the last step whose derived int equals
     * target, or -1; found is overwritten, so matches at 2 and 5 give 5. target also seeds x, so
     * the same values with another target give a different derived sequence.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int acc = 509528390;
        int mix = reversed ^ 0x1e5ec946;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int t = x + ((Integer.reverseBytes(value) ^ x) + (x - value));
            int u = Integer.rotateLeft(acc, mix & 0x1f) ^ acc >> (value & 0x1f);
            // t ^ (highestOneBit(t) ^ t) reduces to highestOneBit(t), so x becomes 0 or a single
            // set bit; t = 12 gives 8.
            x = t ^ (Integer.highestOneBit(t) ^ t);
            int selector = mix >> (u & 0x1f) & 3;
            if (selector == 0) {
                u += x - value - ((u | x) ^ u & 0x2bb);
            } else if (selector == 1) {
                u ^= x * u;
            } else if (selector == 2) {
                u = (u ^ mix) + (u - mix);
            } else if (selector == 3) {
                x -= x * seed - (seed ^ u);
            } else {
                x ^= (Integer.reverseBytes(x) ^ u) + (Integer.reverseBytes(value) ^ u);
            }
            acc = u * mix ^ mix - value;
            // Four passes; the signed test chooses between folding acc and adding acc ^ x to mix,
            // and each branch changes one side of the test.
            for (int k = 4; k > 0; k--) {
                if ((seed ^ mix) >= acc) {
                    acc ^= Integer.reverseBytes(mix) ^ acc ^ acc >>> (acc & 0x1f);
                } else {
                    mix += acc ^ x;
                }
            }
            if ((Integer.rotateLeft(acc, 20) ^ x ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scales the first 32 values like scrambleDoubles: input times a factor from 1 to 128 divided
     * by |acc| + 1, keeping the input's sign.
     */
    public double[] scrambleDoublesAlt(double[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1e5ec973;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int k = 1; k > 0; k--) {
                state -= Integer.rotateLeft(state, bits & 0x1f);
                acc ^= Integer.rotateRight(509528435, 19);
            }
            acc = acc + (state ^ acc) + (bits + state) + ((state | state) ^ state & 0x2f4);
            out[index] = values[index] * (((Integer.rotateLeft(509528435, 4) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Passes value through mixSingleInt of a new HashMixer5 and mixes that result with seed; value
     * is read only through this result.
     */
    public int mixWithExternal(int value) {
        int external = new HashMixer5().mixSingleInt(value);
        int x = seed ^ external;
        int bits = Integer.bitCount(x);
        int acc = 509528947;
        int mix = bits ^ 0x1e5ecb73;
        // (mix - seed) & 3: 0 and 1 rebuild acc from external, while 2 and 3 keep acc at its
        // constant and multiply x by 1 + 2 * 943 = 1887.
        int selector = mix - seed & 3;
        if (selector == 0) {
            acc = 0x1e5ecb73 ^ (mix + external) * 591;
        } else if (selector == 1) {
            // Grouped as (509528947 << (external & 0x1f)) ^ (mix + 509528947).
            acc = 509528947 << (external & 0x1f) ^ mix + 509528947;
        } else {
            x += (x + x) * 943;
        }
        int t = mix - acc ^ mix * mix;
        int u = x + (x - external ^ (mix + external) * 837);
        int v = t + Integer.rotateLeft(mix, t & 0x1f);
        Integer.reverseBytes(external);
        // Two passes; u and v stay fixed, so only mix's own rotation amount changes between them.
        for (int k = 0; k < 2; k++) {
            mix += Integer.rotateLeft(u, mix & 0x1f) - ((seed | v) ^ v & 0x119);
        }
        return (Integer.reverse(external) ^ v) + (mix - u) ^ Integer.rotateLeft(v, 13) ^ mix;
    }

    /**
     * Reads a and b only through x = a ^ b ^ seed, so argument order does not matter and pairs
     * with the same xor, such as (1, 3) and (0, 2), give the same result.
     */
    public int mixIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 509528642;
        int mix = reversed ^ 0x1e5eca42;
        for (int step = 2; step >= 0; step--) {
            int t = ((seed | x) ^ x & 0x86) - Integer.rotateLeft(x, acc & 0x1f);
            acc = Integer.rotateLeft(t, step & 0x1f) ^ t;
        }
        int u = x - (acc << (seed & 0x1f));
        int v = mix ^ acc * mix + (acc - mix);
        return u - (v - u) ^ Integer.rotateLeft(acc ^ (Integer.reverse(acc) ^ v), 27) - v;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character from 32 to 95 for
     * each, so output position i comes from input position length - 1 - i; for "ab" the first
     * output character is computed from 'b'.
     */
    public String scrambleReverse(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 509529197;
        int mix = reversed ^ 0x1e5ecc6d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] parts = new int[4];
            char c = text.charAt(length - 1 - index);
            int base = seed;
            parts[0] = state + base;
            parts[1] = state ^ c;
            parts[2] = (base | mix) ^ mix & 0x243;
            parts[3] = (mix | state) ^ mix & 0x90;
            // parts were taken from the state before this loop, while the state inside each term
            // is the running one.
            for (int k = 0; k < 4; k++) {
                state += (state ^ acc) - (parts[k] + state) * 539;
            }
            int t = acc + (mix + mix ^ acc * mix);
            // True exactly when bit 31 of the rotated mix is set.
            if (Integer.rotateLeft(mix, state & 0x1f) < 0) {
                mix ^= Integer.rotateRight(t, c & 0x1f) - Integer.rotateLeft(state, mix & 0x1f);
            } else {
                state -= ((t | mix) ^ t & 0xe9) - (t + mix) * 165;
            }
            acc = t - (Integer.rotateLeft(state, c & 0x1f) ^ t - state) ^ mix * state;
            state -= acc >>> (mix & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Picks one of four updates from (highestOneBit(value) ^ y) & 3, then a special case when seed
     * + z is exactly 25, and combines x, y and z into one int.
     */
    public int mixSelect(int value) {
        int x = seed ^ value;
        int y = 509529248 + ((Integer.reverseBytes(x) ^ 0x1e5ecca0) + 509529248) * 383;
        int base = seed;
        int z = (x >> (base & 0x1f)) - base * y;
        int selector = (Integer.highestOneBit(value) ^ y) & 3;
        if (selector == 0) {
            y -= (y | value) ^ y & 0xfd;
        } else if (selector == 1) {
            z += (Integer.highestOneBit(x) ^ x) - (y >> (value & 0x1f));
        } else if (selector == 2) {
            y ^= (seed + z) * 989;
        } else if (selector == 3) {
            x += Integer.bitCount(value) ^ z;
        } else {
            y = x >> (seed & 0x1f);
        }
        if (seed + z == 25) {
            // y ^= z ^ y leaves y equal to z.
            y ^= z ^ y;
            x = y & 0x292 ^ (y | z);
        } else {
            // z -= z - value + z * z sets z to value - z * z.
            z -= z - value + z * z;
        }
        // z + (x + y - (y - x)) is z + 2 * x, so y cancels out of w.
        int w = z + (x + y - (y - x));
        return Integer.rotateLeft(y, 30) + w ^ x;
    }

    /**
     * Besides x = a ^ b ^ seed, z reads the highest set bit of a alone, so swapping a and b can
     * change the result, for instance when only one of them is negative.
     */
    public int mixIntsRotated(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1e5eca95;
        int z = Integer.highestOneBit(a) ^ 0x1e5eca95;
        int base = seed;
        int w = 509528725 - (z ^ ((x | base) ^ x & 0x2fc));
        if (y >> (x & 0x1f) >= 27) {
            x -= Integer.rotateLeft(y, base & 0x1f);
        } else {
            y ^= (w >>> (y & 0x1f)) - x * y;
        }
        int sum = x + w;
        int v = y + (sum + (x ^ seed));
        int u = Integer.rotateLeft(v, seed & 0x1f) ^ Integer.rotateLeft(v, v & 0x1f) ^ x;
        // When the wrapped product v * u is below v, v is rebuilt from w and t, where t = u ^ u ^
        // v equals v.
        if (v * u < v) {
            int t = u ^ u ^ v;
            v = t + w - (w ^ t) ^ t;
        }
        // Grouped as u ^ (rotateLeft((seed + u) * 329, 7) - v).
        return u ^ Integer.rotateLeft((seed + u) * 329, 7) - v;
    }

    /**
     * Returns up to 32 running XOR totals like toLongHashes: each step packs a long with high half
     * rotateLeft(rotated, 31) ^ state ^ acc and low half rotated, xors it into total and stores
     * the total.
     */
    public long[] toChainedLongs(int[] values) {
        int state = seed;
        int acc = 0x1e5eca87 ^ Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int t = state ^ acc + acc - (acc - state);
            int shift = 0;
            int rotated = 0;
            // Two passes; shift and rotated come from value and acc, which the loop does not
            // change, while t is reduced by its own rotation each time.
            for (int k = 2; k > 0; k--) {
                shift = value & 0x1f;
                rotated = Integer.rotateRight(acc, shift);
                t -= Integer.rotateLeft(t, seed & 0x1f);
            }
            int base = seed;
            state = t + (acc * base + base * t);
            int selector = acc - acc & 3;
            if (selector == 0) {
                rotated += Integer.rotateRight(acc, shift);
            } else if (selector == 1) {
                acc += rotated - acc ^ acc + value;
            } else if (selector == 2) {
                rotated -= state + acc + (acc - value);
            } else if (selector == 3) {
                acc -= Integer.rotateLeft(rotated, rotated & 0x1f);
            } else {
                state = (Integer.bitCount(acc) ^ rotated) + (state << (state & 0x1f));
            }
            acc = (acc ^ (Integer.reverseBytes(seed) ^ state ^ Integer.rotateRight(state, acc & 0x1f)))
                    + ((value | rotated) ^ rotated & 0x35f);
            total ^= (long) (Integer.rotateLeft(rotated, 31) ^ state ^ acc) << 32 ^ rotated & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Derives one int per position for the first 32 elements and returns them sorted by a
     * selection sort, ascending by signed value or descending when descending is true; null or
     * empty input gives an empty array.
     */
    public int[] sortedSelectionMix(int[] values, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int acc = 509528797;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            for (int step = 1; step >= 0; step--) {
                acc ^= acc ^ step;
            }
            int rotated;
            int k = 4;
            do {
                rotated = Integer.rotateLeft(acc, acc & 0x1f);
                int twice = Integer.rotateLeft(rotated, rotated & 0x1f);
                state -= twice + (state + seed);
            } while (--k > 0);
            state -= Integer.lowestOneBit(seed) ^ state;
            acc = (acc - (Integer.highestOneBit(state) ^ state) | rotated) ^ rotated & 0x399;
            out[index] = Integer.rotateLeft(acc, 2) ^ state ^ rotated;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < length; i++) {
            // Each outer pass finds the extreme remaining entry in out[i..length - 1] and swaps it
            // to i, writing the same value back when pick stays i; [3, -1, 2] ascending becomes
            // [-1, 3, 2] and then [-1, 2, 3].
            int pick = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    /**
     * Derives one int per element for the first 32 elements and returns them insertion-sorted,
     * ascending by signed value or descending when requested.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 509529210;
        int mix = reversed ^ 0x1e5ecc7a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            for (int k = 0; k < 3; k++) {
                // Three passes; while acc with the bits of 0x2ee cleared differs from mix, mix
                // absorbs value.
                if (((acc | acc) ^ acc & 0x2ee) != mix) {
                    mix = (mix ^ value) + acc * mix;
                } else {
                    acc = acc & 0x14d ^ (acc | k);
                }
            }
            int t = acc + acc * acc;
            int u = t - ((t | mix) ^ t & 0x117);
            acc = u - (state - mix + (state + u) * 967);
            out[index] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int current = out[i];
            int j;
            // Moves each earlier entry that belongs after current one slot right, then drops
            // current into the gap; equal entries are not passed, so the order of ties is kept.
            // [5, 2, 4] ascending gives [2, 5, 4] at i = 1 and [2, 4, 5] at i = 2.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Maps one int to another, choosing between two updates by a signed comparison against
     * 509529243 before folding the values together.
     */
    public int mixThreshold(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int acc = 509529243;
        int y = reversed ^ 0x1e5ecc9b ^ x * 509529243;
        int z = (Integer.reverse(value) ^ 0x1e5ecc9b) - (x + value) * 403;
        if (((y | value) ^ y & 0x17f) <= 509529243) {
            // y ^ y is 0, so t is z + (y << 27), which keeps only the low five bits of y.
            int t = z + (y << 27 ^ (y ^ y));
            z = t & 0x16d ^ (t | 0x1e5ecc9b);
        } else {
            acc = 509529243 + (z + 509529243 ^ 0x395b65d9);
        }
        // acc ^ acc ^ X is X, so w is acc plus acc with its highest set bit cleared; acc = 12
        // would give 12 + 4 = 16.
        int w = acc + (acc ^ acc ^ (Integer.highestOneBit(acc) ^ acc));
        for (int k = 0; k < 2; k++) {
            y ^= (z + y) * 141 - (w >> (w & 0x1f));
        }
        int doubled = w + w;
        int u = z - (Integer.reverse(value) ^ doubled ^ seed + z);
        return Integer.rotateLeft(doubled, 3) - y ^ u;
    }

    /**
     * Same contract as indexOfMatch, the last index whose derived int equals target or -1, with a
     * different mixing sequence; target enters through x = seed ^ target.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int acc = 509528693;
        int mix = reversed ^ 0x1e5eca75;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int t = mix - Integer.rotateRight(mix, seed & 0x1f) - (x ^ value);
            int base = seed;
            // x - x ^ (x ^ base) is x ^ seed, so mix = t - (x ^ seed) + x.
            mix = t - (x - x ^ (x ^ base)) + x;
            // x & 0x15 ^ x is x with the bits of 0x15 cleared.
            x = x & 0x15 ^ (x | x);
            int selector = (Integer.lowestOneBit(base) ^ mix) & 3;
            if (selector == 0) {
                x += Integer.rotateLeft(x, acc & 0x1f) - (acc + x);
            } else if (selector == 1) {
                acc -= (value | mix) ^ mix & 0xb5;
            } else {
                mix += x ^ x ^ (x + acc) * 35;
            }
            // Signed test; the first branch resets mix to 0, the second sets x to its bit count
            // xored with mix.
            if (seed * x > mix) {
                mix = x - x;
            } else {
                x = Integer.bitCount(x) ^ mix;
            }
            if ((Integer.rotateLeft(acc, 10) + mix ^ x) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Same derive-then-insertion-sort contract as insertionSortedMix; an element enters only as a
     * shift amount, value & 0x1f, and through its lowest set bit.
     */
    public int[] insertionSortedMixAlt(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 509529246;
        int mix = bits ^ 0x1e5ecc9e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            Integer.rotateLeft(state, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix ^= (acc + state) * 269 + (acc + mix);
            }
            int t = acc + (acc - state ^ acc + acc);
            int u = mix + (t >>> (value & 0x1f) ^ seed * state);
            acc = t ^ (u & 0x160 ^ (u | state));
            mix = Integer.lowestOneBit(value) ^ state;
            for (int k = 2; k > 0; k--) {
                // When rotating mix by the seed's low five bits changes it, mix stays as is
                // because state - state is 0; otherwise mix becomes 2 * mix - mix * acc.
                if (Integer.rotateLeft(mix, seed & 0x1f) != mix) {
                    mix ^= state - state;
                } else {
                    mix = mix + mix - mix * acc;
                }
            }
            out[index] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < length; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Folds the first 64 characters, read from last to first, together with value into one int;
     * null or empty text returns a value from value and seed alone.
     */
    public int foldString(String text, int value) {
        int x = value ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 509529104;
        int mix = reversed ^ 0x1e5ecc10;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int base = seed;
            int t = mix + ((x | base) ^ x & 0x367);
            int u;
            if (base * acc <= t) {
                u = t - ((acc | t) ^ acc & 0x396);
            } else {
                u = acc - x;
            }
            // The rotated u's low two bits choose among three updates, with 2 and 3 sharing the
            // last one.
            int selector = Integer.rotateRight(u, acc & 0x1f) & 3;
            if (selector == 0) {
                acc ^= (acc << (seed & 0x1f)) - (seed + x) * 561;
            } else if (selector == 1) {
                x += acc ^ u ^ (x ^ x);
            } else {
                acc ^= x + u - (acc ^ x);
            }
            int v = u + x * c;
            acc ^= acc + seed;
            // The character also acts as a shift amount, c & 0x1f, so codes differing by a
            // multiple of 32 shift by the same amount.
            mix = v + (acc + x - (acc << (c & 0x1f)));
            x ^= (acc ^ mix) + (seed + mix);
        }
        return Integer.rotateLeft(acc, 23) + mix ^ x;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces ending wherever
     * ((rotateLeft(acc, 30) + mix) ^ state) & 3 is 0, and returns them as an array. As in
     * splitText each piece is in reverse order, the joined pieces give the truncated text reversed
     * and no piece is empty.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 509529122;
        int mix = reversed ^ 0x1e5ecc22;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int selector = mix + acc & 3;
            if (selector == 0) {
                state -= (acc << (mix & 0x1f)) - (state ^ acc);
            } else if (selector == 1) {
                mix += Integer.reverseBytes(seed) ^ mix ^ acc * acc;
            } else {
                // Selector 2 subtracts reverseBytes(c) ^ acc, which moves the character's low byte
                // into the top byte; selector 3 uses mix and acc only.
                acc -= selector != 2 ? (mix | acc) ^ mix & 0x3d7 ^ Integer.rotateRight(mix, mix & 0x1f)
                        : Integer.reverseBytes(c) ^ acc;
            }
            // Grouped as (state + (acc - mix)) >>> (c & 0x1f), an unsigned shift, so t is
            // non-negative whenever the shift amount is not 0.
            int t = state + (acc - mix) >>> (c & 0x1f);
            mix = mix ^ seed ^ t;
            int u = mix + c;
            state = u + (acc * c ^ (mix ^ u));
            sb.append(c);
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }
}
