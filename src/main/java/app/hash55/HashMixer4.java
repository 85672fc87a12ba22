/*
 * Seeded, deterministic bit-mixing routines that turn ints, longs, doubles, strings, byte arrays,
 * string arrays and maps into hashes, scaled values, sorted derived values, hex-suffixed count
 * keys, bucket tallies and token lists. Each public method builds its own local state from the
 * seed field, sometimes combined with an offset or input value. It then runs a fixed-round
 * wrapping-arithmetic loop over the input, which most methods cap at 32 elements or 64 characters,
 * and returns a freshly allocated result. No method assigns seed or writes to its input, so calls
 * need no particular order and can be repeated with equal results. One method also calls
 * ScrambleHasher.transformInt before mixing.
 */
package app.hash55;

import app.hash130.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
    public final long baseKey = 888657050L;
    /**
     * Starting value read by every method; because no method writes it, changing it between calls
     * changes all later outputs, and two instances with equal seed return equal results for equal
     * inputs.
     */
    public int seed = 807079;

    /**
     * Counts keys made from the first 32 strings: each string is trimmed (null becomes empty) and
     * given a hex suffix of 0 to 1f drawn from state that evolves per position, so equal strings
     * at different positions can land under different keys. LinkedHashMap keeps keys in first-seen
     * order, and a repeated key increments its count. A null array gives an empty map.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int state = seed;
        Integer.reverse(state);
        // A null array yields zero iterations; longer arrays are cut to their first 32 elements.
        int upper = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < upper; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            // Because & binds tighter than ^ and state | state is state, mask is state with the
            // bits of 0xb1 cleared.
            int mask = state & 0xb1 ^ (state | state);
            int base = seed;
            // Java precedence makes this ((mask | base) ^ (mask & 0x79)) + (mask + base) * 283,
            // with overflow wrapping silently.
            int mixed = ((mask | base) ^ mask & 0x79) + (mask + base) * 283;
            state = mixed + ((base | mixed) ^ mixed & 0x1b0);
            Integer.reverseBytes(state);
            Integer.reverseBytes(state);
            // Each pass sets state to 2 * state + mask, so three passes leave 8 * state + 7 *
            // mask, modulo 2^32.
            for (int j = 0; j < 3; j++) {
                state += mask + state;
            }
            // The suffix is masked to 0..0x1f, so toHexString yields one or two digits. With no
            // separator, "a" plus suffix "11" and "a1" plus suffix "1" both form "a11" and share a
            // count.
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(888657719, 16) - mask) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Returns a new array in which each of the first 32 inputs is multiplied by an integer from 1
     * to 128 and divided by |factor| + 1, where both numbers come from state mixed across
     * elements. Both multipliers are positive, so signs are kept, zeros stay zero, and NaN and
     * infinities pass through unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 888657407;
        int factor = reverseBytes ^ 0x34f7d5ff;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[upper];

        for (int i = 0; i < upper; i++) {
            // Only the low 32 bits of the IEEE-754 bit pattern drive the mixing, so 1.0 and 2.0,
            // whose low words are both zero, feed the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = mix ^ (Integer.lowestOneBit(bits) ^ factor) - Integer.rotateRight(factor, mix & 0x1f);
            int shift = factor & 0x1f;
            // state - state is zero, so this adds step shifted left by the low five bits of the
            // current factor.
            state += (step << shift) - (state - state);
            int diff = step - seed;
            int sum = factor + bits;
            mix = step - (diff ^ sum);

            for (int j = 0; j < 2; j++) {
                // The square is computed in int and can wrap negative, so this test is not the
                // same as |state| >= 3.
                if (state * state >= 9) {
                    mix = (state >>> (bits & 0x1f)) - sum;
                } else {
                    state -= mix << (mix & 0x1f) ^ Integer.rotateLeft(factor, shift);
                }
            }

            // Expands to factor - (2 * factor - 2 * state), which sets factor to 2 * state -
            // factor.
            factor -= factor + factor - (state + state);
            // Subtraction binds before ^, and & 0x7f limits the result to 0..127, so the
            // multiplier is 1.0 to 128.0. The divisor is formed in double, so |Integer.MIN_VALUE|
            // + 1 is 2147483649.0 and does not overflow.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 31) - factor ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) factor) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the last of those back to the
     * first. The start value is seedOffset xor seed. A null and an empty string both skip the loop
     * and return the same value, built only from the initial h, acc and weight.
     */
    public int hashString(String value, int seedOffset) {
        int h = seedOffset ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 888657332;
        int weight = reverseBytes ^ 0x34f7d5b4;
        String text = value == null ? "" : value;
        int upper = Math.min(text.length(), 64);

        for (int i = 0; i < upper; i++) {
            char c = text.charAt(upper - 1 - i);
            // The h terms collapse, so local equals acc ^ seed ^ h.
            int local = h ^ (h ^ acc ^ (seed ^ h));
            // The low five bits of the character set the rotation; for example, 'a' (0x61) gives
            // 1.
            int shift = c & 0x1f;
            weight ^= Integer.rotateLeft(weight, shift) + (Integer.highestOneBit(seed) ^ acc);
            int base = seed;
            int mixed = local + (weight >> (base & 0x1f));
            int sigma = acc - (weight + base + (mixed >>> shift));
            // The low two bits of mixed ^ c choose one of four updates, so each character can
            // steer which variable absorbs it.
            switch ((mixed ^ c) & 3) {
                case 0:
                    weight ^= sigma ^ c ^ mixed << (sigma & 0x1f);
                    break;
                case 1:
                    sigma += Integer.rotateLeft(weight, weight & 0x1f) - (weight + mixed) * 945;
                    break;
                case 2:
                    weight ^= c;
                    weight ^= sigma - mixed;
                    break;
                default:
                    mixed -= Integer.rotateRight(sigma, base & 0x1f) ^ mixed * sigma;
                    break;
            }

            acc = sigma - mixed * mixed;
            int total = mixed + weight;
            // A signed comparison of wrapped ints picks which formula rebuilds h for the next
            // character.
            if (total >= acc) {
                h = mixed ^ ((weight | c) ^ weight & 0x3a4) + c * acc;
            } else {
                h = mixed - (Integer.reverse(weight) ^ weight ^ total);
            }
        }
        return Integer.rotateLeft(acc, 25) ^ h ^ weight;
    }

    /**
     * Maps one int and the seed to one int through fixed rounds with no loop-carried input, so
     * equal arguments always give equal output.
     */
    public int mixInt(int value) {
        int a = value ^ seed;
        // bitCount returns 0 to 32, so k differs from the constant only in its low six bits.
        int k = Integer.bitCount(a) ^ 0x34f7d542;
        int m = k - (888657218 >> (k & 0x1f)) + (Integer.bitCount(seed) ^ a ^ a << 2);

        // Each of the three rounds sets a to 2 * t - seed, where t is a xor its byte-reversed form
        // xor a constant.
        for (int i = 0; i < 3; i++) {
            int t = a ^ (Integer.reverseBytes(a) ^ 0x34f7d542);
            a = t + (t - seed);
        }
        int acc = a - ((seed ^ 0x34f7d542) + (m + m) * 67);

        int out = Integer.rotateLeft(m, 2);
        // Four rounds each subtract the constant shifted by out's low five bits and then fold that
        // into acc.
        for (int i = 4; i > 0; i--) {
            out -= 888657218 << (out & 0x1f);
            acc += Integer.highestOneBit(acc) ^ acc ^ out + out;
        }
        return acc ^ Integer.rotateLeft(888657218, 17) ^ out;
    }

    /**
     * Hashes at most the first 64 characters in forward order, starting from seedOffset xor seed.
     * A null or empty string returns a value built only from the initial state.
     */
    public int hashStringMix(String value, int seedOffset) {
        int h = seedOffset ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 888657228;
        int k = reverse ^ 0x34f7d54c;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = h ^ k * c;
            // Subtraction binds tighter than &, so the selector is (acc - t) & 3, and all four
            // arms can be taken.
            switch (acc - t & 3) {
                case 0:
                    t -= k >> (k & 0x1f) ^ (seed ^ acc);
                    break;
                case 1:
                    acc += (seed ^ acc) - (t - k);
                    break;
                case 2:
                    acc += t ^ c ^ (t + k) * 67;
                    break;
                default:
                    k += (k | c) ^ k & 0x1de;
                    break;
            }

            // k - (k - k) is k, so this xors acc with seed + k.
            acc ^= seed + k - (k - k);
            h = t + ((k ^ acc) - c * acc);
        }
        return Integer.rotateLeft(acc, 10) + k ^ h;
    }

    /**
     * Each of the first 32 ints yields a 64-bit value that is xored into a running total, and
     * out[i] holds the total after element i. As a result, out[i] ^ out[i - 1] recovers element
     * i's own contribution.
     */
    public long[] cumulativeLongHashes(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 888657596;
        int k = reverseBytes ^ 0x34f7d6bc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = Integer.rotateLeft(h, h & 0x1f) - (k + h) * 283 ^ h * v;
            for (int j = 0; j < 4; j++) {
                // Taken only when (k + j) * 837 wraps around to exactly k. Otherwise, k absorbs h
                // and seed.
                if ((k + j) * 837 == k) {
                    t = (k + v) * 495;
                } else {
                    k ^= h - seed + (k + h);
                }
            }
            for (int j = 2; j >= 0; j--) {
                if ((t + j) * 737 == 20) {
                    h = t >> (h & 0x1f);
                } else {
                    h += (h | t) ^ h & 0x2d4;
                }
            }
            k += ((k | h) ^ k & 0x201) - (k + h) * 293;
            int w = t ^ (Integer.reverse(t) ^ k);
            // The mixed int is widened and shifted into the high word, and h masked with
            // 0xffffffffL fills the low word. Without the mask, a negative h would sign-extend and
            // overwrite the high word.
            acc ^= (long) (Integer.rotateLeft(h, 3) + k ^ w) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one int per input element (at most 32), but h, state and k carry over between
     * elements, so out[i] depends on every earlier value as well as values[i].
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 888657796;
        int k = reverseBytes ^ 0x34f7d784;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[upper];

        for (int i = 0; i < upper; i++) {
            int value = values[i];
            h ^= h * value - (h ^ k);
            // Compares state, rotated right by its own low five bits, against state itself,
            // choosing whether state absorbs the value or h is reset to state squared.
            if (Integer.rotateRight(state, state & 0x1f) <= state) {
                int sum = state + k;
                state = sum - (k * value + (Integer.highestOneBit(value) ^ sum));
            } else {
                h = state * state;
            }
            int t = k - (k >> (state & 0x1f));
            k = t + (value + t);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                // Parses as k -= (h + k) ^ (seed ^ k), applied four times.
                k -= h + k ^ (seed ^ k);
            }
            out[i] = Integer.rotateLeft(h, 5) ^ state ^ k;
        }
        return out;
    }

    /**
     * Builds the same trimmed-string-plus-hex-suffix counts as the other counting methods, but
     * here each string's hashCode (0 for null) feeds the mixer. The suffix therefore depends on
     * the string content as well as its position.
     */
    public Map<String, Integer> countTrimmedHexKeys(String[] texts) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 888657935;
        int h2 = reverseBytes ^ 0x34f7d80f;
        int upper = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < upper; i++) {
            String s = texts[i];
            int sh = s == null ? 0 : s.hashCode();
            int base = seed;
            int mixer;
            // Only three arms exist: selector values 0 and 1 have their own formulas, and 2 and 3
            // share the default.
            switch (((h | base) ^ h & 0x333) & 3) {
                case 0:
                    mixer = state ^ (h + state) * 689;
                    break;
                case 1:
                    mixer = state + (state + h2 + (h - sh));
                    break;
                default:
                    mixer = state + ((state ^ sh) - (h2 >>> (base & 0x1f)));
                    break;
            }
            // Precedence makes this h + ((mixer >> (h & 0x1f)) - h * mixer).
            int t = h + ((mixer >> (h & 0x1f)) - h * mixer);
            h = t ^ (mixer + sh ^ t << (t & 0x1f));
            state = h2 >>> (h2 & 0x1f) ^ sh * h2;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 26) ^ state ^ h2) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Applies the same scale shape as the other double methods: value times 1 to 128, divided by
     * |factor| + 1. Here the factor is driven by the low word of each input's bit pattern.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 888657745;
        int factor = reverse ^ 0x34f7d751;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[upper];

        for (int i = 0; i < upper; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            h -= Integer.bitCount(factor) ^ factor;
            // factor - v wraps on overflow, so a large positive factor minus a negative v can come
            // out below 18.
            if (factor - v < 18) {
                h += (h + h) * 917;
                factor = state * state - (factor << (v & 0x1f)) ^ factor;
            } else {
                factor += (factor | h) ^ factor & 0x28;
            }
            int t = Integer.bitCount(factor) ^ factor;
            state = t + (h + t) * 977;
            out[i] = values[i] * (((Integer.rotateLeft(h, 4) - factor ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) factor) + 1.0);
        }
        return out;
    }

    /**
     * Works like the running-xor variant, but subtracts each element's 64-bit value from acc. So
     * out[i - 1] - out[i] gives element i's contribution, using wrapping long arithmetic.
     */
    public long[] longHashArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 888657516;
        int h2 = reverseBytes ^ 0x34f7d66c;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[upper];
        long acc = 0L;

        for (int i = 0; i < upper; i++) {
            int v = values[i];
            h += Integer.rotateRight(state, v & 0x1f) + (seed + h2) * 901;
            int t = state - (h - h2);

            for (int j = 0; j < 4; j++) {
                h ^= h2 * t;
                // t is xored with 0, 1, 2 and 3 in turn. Since 0 ^ 1 ^ 2 ^ 3 is 0, t ends where it
                // began, but h absorbed each intermediate t.
                t ^= j;
            }
            for (int j = 4; j > 0; j--) {
                int shift = t & 0x1f;
                if (Integer.rotateLeft(h, shift) != h2) {
                    t -= (t + v) * 423 - Integer.rotateRight(h, shift);
                } else {
                    h ^= t + h;
                }
            }
            state = t + (seed + t) * 327;
            // The packing matches the other long builders: the mixed int goes into the high word,
            // and the unsigned h goes into the low word.
            acc -= (long) (Integer.rotateLeft(h, 1) - h2 ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per element (at most 32) from seed-driven state and the input, then sorts
     * those derived ints. The returned array is the sorted derived values, not the inputs.
     */
    public int[] sortIntArray(int[] values, boolean descending) {
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x34f7d7f2;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[upper];

        for (int i = 0; i < upper; i++) {
            int v = values[i];
            // state & 0x254 ^ state is state with the 0x254 bits cleared. It is positive only when
            // state is non-negative and has some bit set outside that mask.
            if ((state & 0x254 ^ state) > 0) {
                state = Integer.reverseBytes(seed) ^ k;
            }
            // k ^ k is zero, and the hex literal has its top bit set, so it is a negative int
            // being subtracted.
            int t = state - (0xbb2460c4 ^ (k ^ k));
            int u = t ^ ((seed + t) * 55 ^ t - 888657906);
            int w = u ^ (k ^ v) - v * u;
            state = w + (w + w) * 581;

            out[i] = Integer.rotateLeft(888657906, 2) + k ^ state;
        }

        // selection sort
        for (int i = 0; i < upper; i++) {
            // This is a selection sort, with quadratic cost that stays small because at most 32
            // elements are sorted. Swapping when best equals i leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < upper; j++) {
                // descending keeps the largest remaining value and ascending keeps the smallest;
                // ties keep the earlier index.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Emits one character per input character, up to 64. Each code is six bits (0..63) plus 32, so
     * every output character lies between space (32) and underscore (95); for example, code 33
     * becomes 'A'.
     */
    public String toAsciiString(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 888657603;
        int k = reverseBytes ^ 0x34f7d6c3;
        String s = value == null ? "" : value;
        int upper = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < upper; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(k, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                state ^= k - seed;
            }
            h ^= Integer.rotateRight(state, state & 0x1f);
            // Precedence gives (c | k) ^ (k & 0x52) as the subtracted term, so the character
            // enters state through the OR.
            state = (state ^ (Integer.reverseBytes(seed) ^ k)) - ((c | k) ^ k & 0x52);
            int code = (Integer.rotateLeft(h, 2) - k ^ state) & 0x3f;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose derived value equals needle, or -1. It never compares values[i]
     * with needle directly, and because found is overwritten on each hit the loop always runs to
     * the end.
     */
    public int indexOfMatch(int[] values, int needle) {
        int key = seed ^ needle;
        int bitCount = Integer.bitCount(key);
        int acc = 888657826;
        int h = bitCount ^ 0x34f7d7a2;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < upper; i++) {
            int value = values[i];
            int mask = h & 0x3b7 ^ (seed | h);
            // Addition binds before ^, so bits is key ^ (mask + acc) ^ value.
            int bits = key ^ mask + acc ^ value;
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(acc, bits & 0x1f) == mask) {
                    bits ^= seed * acc ^ bits >> (acc & 0x1f);
                } else {
                    acc = bits + j - (bits ^ mask);
                }
            }
            h = mask + ((Integer.reverse(acc) ^ bits) - ((mask | acc) ^ mask & 0x37f));
            key = bits + (Integer.reverse(h) ^ bits);

            // The comparison is against needle, not key, so a hit depends on the mixed state of
            // all elements up to and including i.
            if ((Integer.rotateLeft(acc, 6) + h ^ key) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two ints and the seed into one int through a single switch-selected update, with no
     * loop.
     */
    public int mixTwo(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x34f7d7bb;
        int adj = (h ^ ((0x34f7d7bb | x) ^ 0x138)) + seed;
        int out = 888657851 - (888657851 << (x & 0x1f)) + (adj * x + (k + k));

        // k | k is k, and 0x124 has its low two bits clear, so this selector reduces to k & 3.
        switch (((k | k) ^ k & 0x124) & 3) {
            case 0:
                k -= adj - x;
                break;
            case 1:
                k = (k + out) * 985 ^ ((x | out) ^ out & 0x3a3);
                break;
            case 2:
                adj -= (k ^ x) - x * k;
                break;
            default:
                out -= adj;
                break;
        }

        // Precedence reads (out | adj) ^ (out & 0x315) ^ (rotateLeft(out, 11) - k).
        return (out | adj) ^ out & 0x315 ^ Integer.rotateLeft(out, 11) - k;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into five buckets. Each character
     * adds a weight of 1 to 4 taken from k & 3, so for n characters the bucket total lies between
     * n and 4n. A null or empty string gives five zeros.
     */
    public int[] charBucketCounts(String value) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 888657845;
        int k = reverseBytes ^ 0x34f7d7b5;
        String s = value == null ? "" : value;
        int upper = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < upper; i++) {
            char c = s.charAt(upper - 1 - i);
            int t = h - (h * c ^ h << (k & 0x1f));
            int u = k >>> (t & 0x1f) ^ (k + k) * 433;
            int base = seed;

            // Multiplication binds before &, so the arm is chosen by (t * seed) & 3.
            switch (t * base & 3) {
                case 0:
                    k -= k ^ c;
                    break;
                case 1:
                    t -= (t + k) * 919;
                    break;
                case 2:
                    k += k - base;
                    break;
                default:
                    t ^= ((t | u) ^ t & 0x39b) - (k + t);
                    break;
            }

            int w = t ^ Integer.rotateLeft(u, t & 0x1f);
            if (k - u > 1) {
                k -= (u ^ k) + (c + w);
            } else {
                w ^= Integer.rotateLeft(u, seed & 0x1f);
            }

            h = (((w + k) * 17 | u) ^ u & 0x27d) - (u << (k & 0x1f));
            // Clearing the sign bit keeps bucket non-negative. Java's % would otherwise give a
            // negative remainder and an index outside the array.
            int bucket = (Integer.rotateLeft(h, 8) ^ u ^ k) & 0x7fffffff;
            buckets[bucket % 5] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints and the seed with three conditional rounds followed by a fixed combine.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 888657796;
        int k0 = reverseBytes ^ 0x34f7d784;

        for (int idx = 3; idx > 0; idx--) {
            if ((Integer.reverseBytes(k0) ^ acc) > h) {
                k0 ^= h - acc ^ k0 >> (seed & 0x1f);
            } else {
                acc ^= (acc | h) ^ acc & 0x3b8;
            }
        }

        int t = k0 - (acc ^ k0 ^ (acc ^ acc));
        int u = h - (acc >> (t & 0x1f));
        // u + (u ^ u) is just u. The comparison is signed against x, so the caller's x chooses
        // between two formulas.
        int w = ((u | acc) ^ u & 0x3c6) >= x ? (seed + acc) * 109 ^ (t + acc) * 899 ^ u + (u ^ u)
                : (seed ^ t ^ acc + u) + u;
        int scaled = (acc + acc) * 253;
        // Precedence gives w ^ (rotateLeft(acc, 20) - scaled).
        return w ^ Integer.rotateLeft(acc, 20) - scaled;
    }

    /**
     * Like the ASCII encoder, it returns one character per input character (up to 64) in the range
     * 32 to 95. Here, though, the characters are walked from the end backward, so the output is
     * built in reverse input order.
     */
    public String toPrintableHash(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 888657675;
        int k = reverse ^ 0x34f7d70b;
        String s = value == null ? "" : value;
        int upper = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < upper; i++) {
            char c = s.charAt(upper - 1 - i);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                k += h - k + (state ^ k);
            }
            int shift = c & 0x1f;
            // Precedence reads (h - rotateLeft(k, shift)) ^ (k ^ state), with the rotation set by
            // the character's low five bits.
            h = h - Integer.rotateLeft(k, shift) ^ (k ^ state);
            int low = Integer.lowestOneBit(h) ^ h;
            int base = seed;
            k -= low ^ h - base;

            // c * h & 3 is (c * h) & 3, which is always 0 to 3.
            switch (c * h & 3) {
                case 0:
                    h = h ^ k ^ Integer.rotateLeft(k, base & 0x1f);
                    break;
                case 1:
                    h = (h >>> shift) + (h + base) * 569;
                    break;
                case 2:
                    k -= (k + k) * 39;
                    break;
                case 3:
                    k += Integer.reverseBytes(k) ^ state;
                    break;
                default:
                    h += (k ^ h) - ((state | state) ^ state & 0x2a1);
                    break;
            }

            int code = (Integer.rotateLeft(h, 23) ^ state ^ k) & 0x3f;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element with state carried across elements, then insertion-sorts the
     * derived ints. The returned array holds those derived ints, not the inputs.
     */
    public int[] sortIntsC(int[] values, boolean descending) {
        int reverse = Integer.reverse(seed);
        int h = 888658042;
        int k = reverse ^ 0x34f7d87a;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[upper];

        for (int i = 0; i < upper; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(k, h & 0x1f);
            int base = seed;
            int t = h ^ rotated - base + Integer.rotateLeft(rotated, base & 0x1f);

            for (int j = 3; j > 0; j--) {
                // rotated ^ rotated is zero, so the first branch is taken only while rotated is
                // negative.
                if ((rotated ^ rotated) > rotated) {
                    t += (seed + t) * 311 ^ k + t;
                } else {
                    rotated ^= k * k;
                }
            }

            int sum = t + k;
            int u = rotated + (sum - (k + v));
            h = t - (u + u);
            out[i] = Integer.rotateLeft(h, 5) ^ u ^ sum;
            // sum becomes the next element's k, chaining each output to all earlier inputs.
            k = sum;
        }

        // insertion sort
        for (int i = 1; i < upper; i++) {
            // In this insertion sort, each pass shifts the elements that belong after value one
            // slot right and then drops value into the gap. Equal values keep their relative
            // order.
            int value = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < value) {
                    out[j + 1] = out[j--];
                }
            } else {
                while (j >= 0 && out[j] > value) {
                    out[j + 1] = out[j--];
                }
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, starting from seedOffset xor seed, with three
     * conditional rounds per character.
     */
    public int hashStringSeed(String value, int seedOffset) {
        int h = seedOffset ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 888657880;
        int k = reverseBytes ^ 0x34f7d7d8;
        String s = value == null ? "" : value;
        int upper = Math.min(s.length(), 64);

        for (int i = 0; i < upper; i++) {
            char c = s.charAt(upper - 1 - i);
            for (int j = 3; j > 0; j--) {
                // This is a signed comparison of k xored with the lowest set bit of h against h
                // itself.
                if ((Integer.lowestOneBit(h) ^ k) <= h) {
                    acc ^= k * k - Integer.rotateRight(h, seed & 0x1f);
                } else {
                    k += Integer.rotateRight(acc, h & 0x1f);
                }
            }
            h -= acc - h + k * acc;
            int t = acc + Integer.rotateRight(h, k & 0x1f);
            // Precedence gives k - ((k >> (c & 0x1f)) ^ (bitCount(c) ^ t)). The character's bit
            // count is 0 to 16.
            int u = k - (k >> (c & 0x1f) ^ (Integer.bitCount(c) ^ t));
            acc = t ^ seed;
            k = u ^ (u + u) * 921;
        }
        return Integer.rotateLeft(acc, 28) - k ^ h;
    }

    /**
     * Maps one int and the seed to one int, with a single data-dependent branch and three final
     * rounds.
     */
    public int scrambleInt(int value) {
        int k = seed ^ value;
        int k1 = Integer.reverse(k) ^ 0x34f7d75e;
        if ((k1 + k) * 163 != value) {
            // k += k1 - k leaves k equal to k1 even when the arithmetic wraps.
            k += k1 - k;
        } else {
            k1 += 888657758 + value ^ Integer.rotateLeft(k, k & 0x1f);
        }
        // Bitwise precedence makes this (k | value) ^ (k & 0x14c).
        int t = (k | value) ^ k & 0x14c;
        int u = t ^ t >>> (value & 0x1f);
        int w = (u | value) ^ u & 0xc2;
        int h = seed;
        int acc = k ^ w + k * h;
        int m2 = k1 ^ u * k1;
        int m = u ^ (m2 ^ h ^ acc - u);

        // Each of the three rounds rebuilds acc from m2, m, value and the previous acc; m and m2
        // stay fixed throughout the loop.
        for (int i = 0; i < 3; i++) {
            acc = (m2 << (m & 0x1f))
                    - (acc ^ (Integer.reverse(m2) ^ acc) - (Integer.lowestOneBit(value) ^ m)) * m;
        }
        return Integer.rotateLeft(m, 25) - m2 ^ acc;
    }

    /**
     * Returns the gcd of |x| + (h & 0xff) + 1 and |y| + (m & 0xff) + 1, xored with the mixed bits.
     * Casting to long before Math.abs makes |Integer.MIN_VALUE| 2147483648, and both operands are
     * at least 1, so the loop ends with a gcd of at least 1.
     */
    public long pairHashLong(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.bitCount(h) ^ 0x34f7d4e0;
        int m = 888657120 + (888657120 + h - k * 888657120);
        int n = k + ((h ^ h) + (seed ^ m));
        Integer.bitCount(n);

        for (int i = 0; i < 4; i++) {
            // This is repeated four times; each pass adds bitCount(h) ^ m minus (m ^ n), so h
            // depends on its own changing bit count.
            h += (Integer.bitCount(h) ^ m) - (m ^ n);
        }

        switch (((n | m) ^ n & 0x2ee) & 3) {
            case 0:
                m = (m ^ Integer.reverseBytes(n)) + (n + n);
                break;
            case 1:
                m -= m * n ^ m + m;
                break;
            default:
                h += Integer.rotateRight(n, seed & 0x1f);
                break;
        }

        int mixed = n + ((m ^ h) + ((m | h) ^ m & 6));
        long result = Math.abs((long) x) + (h & 0xff) + 1L;
        long acc = Math.abs((long) y) + (m & 0xff) + 1L;
        // Euclid's algorithm
        while (acc != 0L) {
            long prev = result;
            result = acc;
            acc = prev % acc;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets the
        // high 32 bits of the result.
        return result ^ (h ^ Integer.rotateLeft(m, 23) ^ mixed);
    }

    /**
     * Produces one byte per input byte (up to 32). Each byte is the low eight bits of an int mixed
     * from the input byte, seedOffset xor seed, and state carried from earlier bytes.
     */
    public byte[] transformBytes(byte[] input, int seedOffset) {
        int h = seedOffset ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 888657920;
        int k = reverseBytes ^ 0x34f7d800;
        int upper = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[upper];

        for (int i = 0; i < upper; i++) {
            int[] rot = new int[4];
            byte b = input[i];
            // The byte promotes to int with sign extension, but masking to five bits makes the
            // sign irrelevant here.
            int shift = b & 0x1f;
            rot[0] = Integer.rotateRight(h, shift);
            rot[1] = (h | acc) ^ h & 0x188;
            rot[2] = acc >> shift;
            rot[3] = seed * k;

            for (int j = 0; j < 4; j++) {
                k ^= (acc >> (rot[j] & 0x1f)) + (Integer.lowestOneBit(seed) ^ h);
            }
            Integer.rotateLeft(k, k & 0x1f);
            int base = seed;
            // In this sum b is sign-extended, so the byte 0xFF contributes -1 rather than 255.
            k ^= (base + acc + b) * 255 + (h ^ base);

            for (int j = 4; j > 0; j--) {
                if (((k ^ b) & 3) == j) {
                    h -= (h ^ b) - (acc + k);
                } else {
                    acc -= Integer.lowestOneBit(seed) ^ k ^ acc - seed;
                }
            }

            acc -= h + acc ^ (seed ^ acc);
            // The narrowing cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) + k ^ h);
        }
        return out;
    }

    /**
     * Follows the same gcd-then-xor pattern as the pair hash: the gcd of |x| and |y|, each offset
     * by a low byte of mixed state plus 1, is xored with mixed bits.
     */
    public long euclidMix(int x, int y) {
        int base = x ^ y ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 888657339;
        int k = bitCount ^ 0x34f7d5bb;

        for (int i = 0; i < 2; i++) {
            // base ^ (base ^ C) equals C, so after this loop base holds the constant whatever x, y
            // and seed were.
            base ^= base ^ 0x34f7d5bb;
        }

        // (k ^ x) & 3 lies in 0..3, so the caller's x chooses one of the numbered arms.
        switch ((k ^ x) & 3) {
            case 0: {
                int shift = k & 0x1f;
                acc = 888657339 - (base >>> shift ^ Integer.rotateLeft(base, shift));
                break;
            }
            case 1:
                k ^= k * base ^ base * base;
                break;
            case 2:
                base -= (seed | k) ^ k & 0x3aa;
                break;
            case 3:
                k -= 6 + ((base | k) ^ base & 0x2b8);
                break;
            default:
                k = bitCount ^ 0x11;
                break;
        }

        int m = base + (Integer.reverseBytes(seed) ^ k ^ base + k);
        int n = acc - (k ^ x);
        int p = n * n ^ (k + seed) * 683;
        long h = Math.abs((long) x) + (m & 0xff) + 1L;
        long mix = Math.abs((long) y) + (n & 0xff) + 1L;
        // Euclid's algorithm
        while (mix != 0L) {
            long g = h;
            h = mix;
            mix = g % mix;
        }
        // m, the rotated n and p are combined as ints, then sign-extended and xored into the long
        // gcd.
        return h ^ (m ^ Integer.rotateLeft(n, 19) ^ p);
    }

    /**
     * Counts trimmed strings with a hex suffix of 0 to 1f taken from state that absorbs each
     * string's hashCode (0 for null). Keys appear in first-seen order.
     */
    public Map<String, Integer> countSeededHexKeys(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 888657988;
        int k = reverseBytes ^ 0x34f7d844;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < upper; i++) {
            String value = values[i];
            int code = value == null ? 0 : value.hashCode();
            for (int j = 0; j < 2; j++) {
                state ^= ((h | state) ^ h & 0x1ec) - (state + state);
                h ^= h * h + (Integer.highestOneBit(k) ^ k);
            }

            for (int j = 2; j >= 0; j--) {
                if ((state + j) * 57 != 7) {
                    state ^= h ^ h;
                } else {
                    k -= (state ^ j) + (h - seed);
                }
            }

            // Precedence gives h ^ (state + code - (reverse(state) ^ state)).
            int t = h ^ state + code - (Integer.reverse(state) ^ state);
            int u = t - (t - k + ((state | k) ^ state & 0x17b));
            // The hash code's low five bits set the rotation of u, so the string content reaches
            // state twice.
            state -= u * k ^ Integer.rotateRight(u, code & 0x1f);
            k -= (k | code) ^ k & 0x275;
            h = state >>> (k & 0x1f);

            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to 32 bits, and the result
     * packs mixed state into the high word and h into the low word.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 888657504;
        int k = reverse ^ 0x34f7d660;
        int upper = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < upper; i++) {
            long value = values[i];
            // The unsigned shift xors the low and high halves; for example, 0x0000000100000001L
            // folds to 1 ^ 1 = 0.
            int m = (int) (value ^ value >>> 32);
            int[] rot = new int[4];
            int base = seed;
            int t = h + (state + base + h * h);
            state -= t - k;
            // state ^ state is zero, so h takes t.
            h = t + (state ^ state);
            k += (state | m) ^ state & 0x9b;
            rot[0] = Integer.reverse(base) ^ state;
            rot[1] = state >> (seed & 0x1f);
            rot[2] = (h + h) * 985;
            rot[3] = h - state;

            for (int j = 0; j < 4; j++) {
                state = h >> (rot[j] & 0x1f) ^ h >>> (seed & 0x1f);
            }

            // The low two bits of k ^ state choose which of h, k or state takes the next update,
            // and arm 2 is where the folded value m enters h.
            switch ((k ^ state) & 3) {
                case 0:
                    state ^= (k ^ h) - (k ^ k);
                    break;
                case 1:
                    h ^= h + state;
                    break;
                case 2:
                    h ^= m + state;
                    break;
                case 3:
                    k -= Integer.rotateRight(state, seed & 0x1f) ^ h << (state & 0x1f);
                    break;
                default:
                    k -= h - k ^ (h ^ h);
                    break;
            }
        }
        return (long) (Integer.rotateLeft(h, 24) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts trimmed strings with hex suffixes, starting from the seed's bit count rather than its
     * reversed bytes. Each string's hashCode (0 for null) enters through t.
     */
    public Map<String, Integer> countHexKeysB(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 888657572;
        int k = bitCount ^ 0x34f7d6a4;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < upper; i++) {
            String value = values[i];
            int code = value == null ? 0 : value.hashCode();
            for (int j = 0; j < 2; j++) {
                h = state >>> (k & 0x1f);
            }
            int t = k ^ (code * k ^ state * h);
            int u = t ^ ((state + t) * 393 ^ h >> (t & 0x1f));
            // When the masked combination of u and state is non-zero, seed * h is subtracted;
            // otherwise a rotation of u is subtracted, with state ^ state adding zero.
            k = u - (((u | state) ^ u & 0x1ff) != 0 ? seed * h : Integer.rotateRight(u, h & 0x1f) + (state ^ state));
            h = h * seed + ((k | state) ^ k & 0x3d2);

            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 27) + k ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Splits at most the first 64 characters into tokens while walking them from last to first.
     * Each token holds its characters in that reversed order, so joining the tokens gives the
     * capped prefix reversed. A null or empty string gives an empty list.
     */
    public List<String> splitTokens(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 888657528;
        int k = bitCount ^ 0x34f7d678;
        String s = value == null ? "" : value;
        int upper = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < upper; i++) {
            char c = s.charAt(upper - 1 - i);
            int t = k - (h - state);
            for (int j = 0; j < 2; j++) {
                // Both passes compute the same value from t, which does not change inside the
                // loop.
                h = t << (t & 0x1f);
            }

            if (((t | h) ^ t & 0x2c) > state) {
                // t ^ t is zero, so t is left unchanged here while h is rebuilt from the
                // character.
                t ^= t ^ t;
                h = state + c ^ seed * state;
            } else {
                state += t ^ h;
            }

            int u = state + (state - h);
            int w = u + (u - h);
            state = w ^ (h - t ^ Integer.rotateLeft(w, c & 0x1f));
            k = t ^ (h ^ t);

            current.append(c);
            // split after this character when the mixed bits say so
            if (((Integer.rotateLeft(h, 18) ^ state ^ k) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the characters gathered since the last split, so no input character is dropped.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Behaves like the list splitter, taking up to 64 characters last-to-first, but with its own
     * mixing and split test, and it returns an array.
     */
    public String[] splitTokensArray(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 888657076;
        int k = bitCount ^ 0x34f7d4b4;
        String s = value == null ? "" : value;
        int upper = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < upper; i++) {
            char c = s.charAt(upper - 1 - i);
            if ((state + state) * 283 >= h) {
                k = (h + c) * 403 - (k >> (h & 0x1f));
                state = (state >> (c & 0x1f)) - (state & 0x1ea ^ (state | h));
            } else {
                h ^= h ^ state ^ (k + h) * 689;
            }

            int base = seed;
            int t = h + (h - base + (k ^ Integer.highestOneBit(base)));
            h = t + (seed + t - t * state);

            int rounds = 4;
            int mixed;
            // The loop runs four times, since --rounds goes 3, 2, 1 and then stops at 0.
            do {
                int zero = state - state;
                mixed = zero - ((state + zero) * 663 ^ Integer.rotateLeft(h, h & 0x1f));
            } while (--rounds > 0);

            k = seed * state + Integer.rotateRight(h, c & 0x1f) + (mixed - (state ^ c));

            current.append(c);
            // split after this character when the mixed bits say so
            if (((Integer.rotateLeft(h, 7) + k ^ state) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns min(64, max(0, lengthSeed)) longs, so a negative or zero lengthSeed gives an empty
     * list. The index runs down from limit - 1 to 0.
     */
    public List<Long> longSequence(int lengthSeed) {
        int h = seed ^ lengthSeed;
        int k = Integer.bitCount(h) ^ 0x34f7d7fe;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, lengthSeed));

        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            int adj = (k ^ 0x34f7d7fe) - (h ^ index);

            // The loop runs exactly once, with j equal to 1.
            for (int j = 1; j > 0; j--) {
                h += (Integer.highestOneBit(index) ^ h) + (0x34f7d7fe ^ index);
                adj = (adj + 888657918) * 281;
            }

            int t = h - (adj ^ adj);
            int u = adj ^ adj + 888657918 + Integer.rotateRight(adj, t & 0x1f);
            h = t + ((index + t) * 791 - Integer.rotateRight(u, seed & 0x1f));
            k = u ^ ((u | h) ^ u & 0x1ac);
            // The low word is the same masked constant in every element, so only the high 32 bits
            // vary between entries.
            out.add(Long.valueOf((long) (Integer.rotateLeft(888657918, 5) - k ^ h) << 32 ^ 888657918 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Follows the same shape as the other gcd mixers: two operands of at least 1, built from |x|
     * and |y| plus low bytes of mixed state, are reduced by Euclid's loop and xored with mixed
     * ints.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x34f7d4cc;
        int m = seed;
        int m2 = 888657100 + ((888657100 >> (m & 0x1f)) - (m ^ h));

        for (int i = 2; i > 0; i--) {
            int product = m2 * h;
            // Each of the two rounds rebuilds m2 from its product with h as (product & 0x13d) ^
            // (product | h).
            m2 = product & 0x13d ^ (product | h);
        }

        int n = k + (((m2 | x) ^ m2 & 0x120) + k * x);
        int m3 = m2 - (Integer.lowestOneBit(x) ^ n ^ Integer.rotateRight(n, n & 0x1f));
        long result = Math.abs((long) x) + (h & 0xff) + 1L;
        long next = Math.abs((long) y) + (m3 & 0xff) + 1L;
        // Euclid's algorithm
        while (next != 0L) {
            long prev = result;
            result = next;
            next = prev % next;
        }
        return result ^ (h ^ Integer.rotateLeft(m3, 31) + n);
    }

    /**
     * Returns the last index at which the derived value equals needle, or -1 if none does.
     * values[i] affects state but is never compared with needle directly.
     */
    public int findLastMatch(int[] values, int needle) {
        int key = seed ^ needle;
        Integer.reverseBytes(key);
        int upper = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int m = 888657583;

        for (int i = 0; i < upper; i++) {
            int value = values[i];
            // Precedence gives (m - seed) + key * value, and this uses key as it stood before this
            // element's update.
            int bits = m - seed + key * value;
            key += Integer.rotateRight(m, m & 0x1f);

            switch ((m + m) * 721 & 3) {
                case 0:
                    key = (key & 0x189 ^ (key | key)) - (Integer.reverseBytes(m) ^ m);
                    break;
                case 1:
                    key = (key + m) * 675;
                    break;
                case 2:
                    key = m ^ bits;
                    break;
                default:
                    m += m * value;
                    break;
            }

            int t = bits - key * bits;
            int square = t - ((t + m) * 185 ^ Integer.rotateRight(m, key & 0x1f)) + Integer.rotateRight(m, value & 0x1f);

            for (int j = 1; j > 0; j--) {
                if (m >>> (m & 0x1f) < key) {
                    key -= Integer.rotateLeft(square, seed & 0x1f);
                } else {
                    m += (seed | m) ^ m & 0x238 ^ (Integer.highestOneBit(key) ^ m);
                }
            }

            // Addition binds before ^, so the test is (rotateLeft(m, 18) + square) ^ key against
            // needle.
            if ((Integer.rotateLeft(m, 18) + square ^ key) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Accumulates by wrapping long addition, so out[i] - out[i - 1] is element i's packed 64-bit
     * value.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 888657228;
        int k = bitCount ^ 0x34f7d54c;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[upper];
        long acc = 0L;

        for (int i = 0; i < upper; i++) {
            int value = values[i];
            h = state + k + (h + k);
            for (int j = 0; j < 2; j++) {
                k ^= h << (k & 0x1f);
            }
            int t = state + Integer.rotateLeft(k, seed & 0x1f);

            if ((t + t) * 763 >= h) {
                t ^= Integer.rotateLeft(t, k & 0x1f) - (Integer.reverseBytes(seed) ^ k);
                h = (seed + k) * 211 ^ (t ^ value) ^ h;
            } else {
                k ^= t >>> (k & 0x1f);
            }

            // The element's low five bits pick the rotation of h, and h >>> (h & 0x1f) subtracts a
            // self-shifted copy.
            state = t + (value + k ^ Integer.rotateRight(h, value & 0x1f)) - (h >>> (h & 0x1f));
            acc += (long) (Integer.rotateLeft(h, 24) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Tallies up to 64 characters, in forward order, into five buckets with weights of 1 to 4 from
     * h & 3. A null or empty string gives five zeros.
     */
    public int[] charBuckets(String value) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x34f7d78a;
        String s = value == null ? "" : value;
        int upper = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < upper; i++) {
            char c = s.charAt(i);
            h += Integer.rotateRight(state, 10) + Integer.rotateLeft(h, h & 0x1f);
            // A rotation by zero leaves the constant unchanged, so state restarts from the same
            // value for every character.
            state = Integer.rotateLeft(888657802, 0);
            if (state >> (state & 0x1f) > h) {
                int t = h + (state - seed);
                h = t ^ 888657802 * state + (888657802 << (t & 0x1f));
            } else {
                state -= Integer.rotateLeft(888657802, c & 0x1f) - (state - 888657802);
            }
            // Clearing the sign bit keeps code % 5 in 0..4.
            int code = (Integer.rotateLeft(888657802, 2) ^ state ^ h) & 0x7fffffff;
            buckets[code % 5] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Xors each element's packed long into a running total, so consecutive outputs differ by
     * exactly that element's packed value.
     */
    public long[] longFoldArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 888657615;
        int k = reverseBytes ^ 0x34f7d6cf;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[upper];
        long acc = 0L;

        for (int i = 0; i < upper; i++) {
            int[] rot = new int[3];
            int value = values[i];
            int t = h + state;
            int u = k ^ t;
            int term = u - (t ^ (Integer.lowestOneBit(u) ^ h));
            state += (state + value) * 667;
            // Bitwise precedence groups this as term ^ (((value | h) ^ (h & 0x11f)) ^ ((term |
            // state) ^ (term & 0xd))).
            k = term ^ ((value | h) ^ h & 0x11f ^ ((term | state) ^ term & 0xd));
            h += (k << (state & 0x1f)) - ((k | h) ^ k & 0x1d4);
            rot[0] = Integer.reverseBytes(state) ^ h;
            rot[1] = (h + h) * 501;
            rot[2] = (k + state) * 523;

            for (int j = 0; j < 3; j++) {
                h = state - rot[j];
            }
            acc ^= (long) (Integer.rotateLeft(h, 7) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per element (up to 32) from carried state and the value, then
     * selection-sorts the derived ints rather than the inputs.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x34f7d717;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[upper];

        for (int i = 0; i < upper; i++) {
            int value = values[i];
            // Reversing the value's bits and multiplying it by a constant both feed t, so the sign
            // bit and low bits of the input both matter.
            int t = (state ^ Integer.reverse(value)) + 888657687 * value;
            int u = h - (h + h) * 633 + t;
            h = u - u * 563;
            state = t ^ (value + 888657687 ^ t << (seed & 0x1f));
            // Each of the two rounds sets state to the sum of itself and reverseBytes(constant) ^
            // state, and sets h to (h + seed) * 539.
            for (int j = 2; j > 0; j--) {
                state += Integer.reverseBytes(888657687) ^ state;
                h = (h + seed) * 539;
            }
            out[i] = Integer.rotateLeft(888657687, 5) ^ state ^ h;
        }

        // selection sort
        for (int i = 0; i < upper; i++) {
            int best = i;
            for (int j = i + 1; j < upper; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order, starting from seedOffset xor seed. Null and
     * empty strings share the value built from the initial state.
     */
    public int hashStringAlt(String value, int seedOffset) {
        int h = seedOffset ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 888657539;
        int k = reverseBytes ^ 0x34f7d683;
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Shifting acc by its own low five bits and comparing the result (as a signed int)
            // with h chooses whether the character enters through h and acc or h is rebuilt from
            // k.
            if (acc >>> (acc & 0x1f) > h) {
                h += (acc | c) ^ acc & 0x298;
                acc ^= Integer.rotateRight(h, c & 0x1f) + (k + h);
            } else {
                h = (Integer.highestOneBit(k) ^ acc) - (seed + k) * 33;
            }

            int t = acc ^ h ^ Integer.rotateLeft(acc, seed & 0x1f);
            k ^= (t | t) ^ t & 0x4b;
            acc = t - ((seed + h) * 47 - (k - t));

            // The shift binds before &, so the arm is chosen by bits of h shifted by acc's low
            // five bits.
            switch (h >> (acc & 0x1f) & 3) {
                case 0:
                    h ^= k + c + (c + h);
                    break;
                case 1:
                    acc += Integer.rotateLeft(acc, c & 0x1f) ^ acc + k;
                    break;
                default:
                    h -= k - c;
                    break;
            }
        }
        return Integer.rotateLeft(acc, 20) + k ^ h;
    }

    /**
     * Produces one byte per input byte (up to 32), using the low eight bits of a packed mix of
     * acc, k and h.
     */
    public byte[] transformBytesAlt(byte[] input, int seedOffset) {
        int h = seedOffset ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 888657363;
        int k = reverseBytes ^ 0x34f7d5d3;
        int upper = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[upper];

        for (int i = 0; i < upper; i++) {
            byte b = input[i];
            int t = h + (((acc | b) ^ acc & 0x2c7) + (h - acc));
            int u = k + (t + b);
            acc ^= (acc | acc) ^ acc & 0x376 ^ (Integer.bitCount(u) ^ acc);

            // Each pass sets u to -(j), so after the final pass (j = 0) u is 0, and t is acc - b.
            for (int j = 3; j >= 0; j--) {
                t = acc - b;
                u -= u + j;
            }

            h = t - (u + t);
            k = u - (((u | acc) ^ u & 0x249) + (u + u));
            // The narrowing cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) - k ^ h);
        }
        return out;
    }

    /**
     * Builds a new ScrambleHasher on every call and mixes its transformInt result with seed.
     */
    public int mixViaIntMixer(int value) {
        // A new ScrambleHasher is constructed per call, and its result for value also sets a shift
        // amount of k2 through its low five bits.
        int mixed = new ScrambleHasher().transformInt(value);
        int h = seed ^ mixed;
        int k = Integer.reverse(h) ^ 0x34f7d7ec;

        for (int i = 0; i < 2; i++) {
            h ^= 888657900 + k;
        }

        int adj = k + (k - 888657900);
        int rotated = adj ^ Integer.rotateLeft(h, adj & 0x1f);
        int k2 = (0x34f7d7ec ^ 888657900 + h) << (mixed & 0x1f) ^ Integer.rotateLeft(rotated, seed & 0x1f);
        // k2 ^ k2 is zero, so this rotates k2 left by 22 and then combines it with rotated and h.
        return Integer.rotateLeft(k2 - (k2 ^ k2), 22) - rotated ^ h;
    }

    /**
     * Uses the same 1-to-128 multiplier over |k| + 1 scaling as the other double methods, driven
     * here by each input's low 32 bits. Signs, zeros and NaN are kept.
     */
    public double[] weightDoublesAlt(double[] values) {
        int state = seed;
        int k = 0x34f7d696 ^ Integer.reverseBytes(state);
        int upper = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[upper];

        for (int i = 0; i < upper; i++) {
            int key = (int) Double.doubleToLongBits(values[i]);
            // zero is always 0, so t equals state.
            int zero = k - k;
            int t = state - zero;
            int shift = k & 0x1f;
            int w = zero ^ (t >>> shift) + (Integer.highestOneBit(seed) ^ k);
            int v = t - (t << (key & 0x1f));
            Integer.rotateRight(v, shift);
            for (int j = 0; j < 4; j++) {
                // Precedence gives w -= (v + k) ^ (k * v), applied four times with v and k
                // unchanged.
                w -= v + k ^ k * v;
            }
            state = (v << (w & 0x1f)) + (key ^ k);
            out[i] = values[i]
                    * (((Integer.rotateLeft(w, 7) ^ state ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Xors each element's packed long into a running total that is returned element by element.
     */
    public long[] longFoldAlt(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 888657751;
        int k = reverseBytes ^ 0x34f7d757;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[upper];
        long acc = 0L;

        for (int i = 0; i < upper; i++) {
            int value = values[i];
            k = k - state + (k ^ Integer.bitCount(h));
            int t = state - (seed ^ h);
            h += Integer.rotateLeft(h, k & 0x1f);

            for (int j = 3; j > 0; j--) {
                int base = seed;
                int u = h + (t - base - base * t);
                // This simplifies to h = j + (u >> j), so each round adds the round number to an
                // arithmetic shift of u.
                h = u - (u - j - (u >> (j & 0x1f)));
            }

            for (int j = 0; j < 2; j++) {
                if (((t | k) ^ t & 0x6d) == t) {
                    k += k - value;
                } else {
                    t ^= Integer.rotateRight(h, t & 0x1f);
                }
            }

            state = t - (h - h + (seed ^ k)) + ((Integer.reverseBytes(value) ^ k) - (h >>> (value & 0x1f)));
            acc ^= (long) (Integer.rotateLeft(h, 17) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed strings with hex suffixes of 0 to 1f. It mixes state, h and k with each
     * string's hashCode (0 for null) through the code | h term.
     */
    public Map<String, Integer> countHexKeysC(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 888657719;
        int k = bitCount ^ 0x34f7d737;
        int upper = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < upper; i++) {
            String value = values[i];
            int code = value == null ? 0 : value.hashCode();
            state += seed ^ h;

            // The loop runs once with j = 0; reverseBytes(0) is 0, so the test always holds and k
            // takes the update.
            for (int j = 0; j >= 0; j--) {
                if ((Integer.reverseBytes(j) ^ state) == state) {
                    k += ((seed | state) ^ state & 0x6c) + Integer.rotateLeft(k, k & 0x1f);
                } else {
                    state += seed + h;
                }
            }

            // h ^ h cancels, so h becomes its own bit count, a number from 0 to 32.
            h = Integer.bitCount(h) ^ h ^ h;
            int t = state + h ^ (seed ^ state);
            for (int j = 0; j < 2; j++) {
                h -= state * h - (state << (h & 0x1f));
                state ^= Integer.reverseBytes(state) ^ t;
            }
            int u = code | h;
            k = (t ^ (h & 0x8c ^ u ^ (Integer.lowestOneBit(t) ^ t))) - (u ^ h & 0xb5);

            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 3) + k ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Tallies up to 64 characters, in forward order, into ten buckets with weights of 1 to 4 from
     * h & 3.
     */
    public int[] charBucketsAlt(String value) {
        int state = seed;
        int h = 0x34f7d76c ^ Integer.reverse(state);
        String s = value == null ? "" : value;
        int upper = Math.min(s.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < upper; i++) {
            char c = s.charAt(i);
            int base = seed;
            int term = (state | base) ^ state & 0x1c1;
            int t = term - h * term;
            h += h * state - Integer.rotateRight(h, base & 0x1f);

            int k;
            // The doubled h is a wrapping signed int compared with the char's code, which picks
            // how k is formed.
            if (h + h > c) {
                k = Integer.reverse(state) ^ state;
                h ^= seed * state + (k - h);
            } else {
                k = t - (t >> (t & 0x1f) ^ t * t);
            }

            switch (h + h & 3) {
                case 0:
                    h -= state * state;
                    break;
                case 1:
                    state = (k + h) * 917 + (k + k);
                    break;
                default:
                    k = state >> (c & 0x1f);
                    break;
            }

            // Masking off the sign bit keeps code % 10 in 0..9.
            int code = (Integer.rotateLeft(k, 15) + h ^ state) & 0x7fffffff;
            buckets[code % 10] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies the entries in the source's iteration order into a LinkedHashMap. Each new key is the
     * prefix, then String.valueOf of the original key, then a hex mix. A null key or value becomes
     * the text "null", a null prefix becomes empty, and a null source returns an empty map. If two
     * generated keys are equal, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 888657676;
        int k = bitCount ^ 0x34f7d70c;
        Map<String, String> out = new LinkedHashMap<>();

        if (source == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = k + (seed + k - (state >> (k & 0x1f)));

            for (int j = 0; j < 2; j++) {
                state += h * h ^ ((state | state) ^ state & 0x32c);
                h -= (state ^ j) + ((state | j) ^ state & 0x2c4);
            }

            int u = t ^ state - t;
            k = u + (u + u - (Integer.highestOneBit(seed) ^ h));
            // toHexString prints the full unsigned int, so the suffix is 1 to 8 digits, and always
            // 8 when the mix is negative.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 10) ^ state ^ k),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps one int and the seed to one int, with four fixed rounds and a switch chosen by value +
     * m.
     */
    public int mixIntSum(int value) {
        int h = seed ^ value;
        int reverse = Integer.reverse(h);
        int acc = 888657544;
        int k = reverse ^ 0x34f7d688;
        int m = h ^ 0x34f7d688 ^ h - seed;

        int rounds = 4;
        int product;
        // The loop body runs four times.
        do {
            Integer.reverseBytes(k);
            product = 888657544 * m;
            k = Integer.reverse(888657544) ^ m;
        } while (--rounds > 0);

        int seedVal = value + m;
        // The low two bits of value + m choose one of four updates, so the caller's value steers
        // which of k and acc changes.
        switch (seedVal & 3) {
            case 0:
                k -= product;
                break;
            case 1:
                acc = 0x34f7d688 ^ ((m | k) ^ m & 0x26d);
                break;
            case 2:
                acc = 888657544 - seedVal;
                break;
            default:
                k += m ^ m ^ Integer.rotateLeft(k, 8);
                break;
        }

        int base = seed;
        int adj = acc + (Integer.bitCount(base) ^ k ^ acc - base);
        int k2 = k - (seed + m ^ m << (adj & 0x1f));
        // Precedence groups this as m ^ (adj - adj - seedVal) ^ rotateLeft(adj, 7) ^ k2. The
        // middle term equals -seedVal.
        return m ^ adj - adj - seedVal ^ Integer.rotateLeft(adj, 7) ^ k2;
    }
}
