/*
 * Scrambles ints, strings, int, byte, long and double arrays, int matrices and string maps into
 * mixed ints, longs, short texts, chunk lists, bucket counts, sorted arrays or grouped maps. Every
 * method builds its working state from the public seed field and fixed constants, so results
 * repeat for equal inputs only while seed keeps the same value. Methods share no other state and
 * need no call order. Inputs are bounded before mixing: strings to 64 chars through tidyInput,
 * arrays to 32 elements, matrices to 16 rows of 16, and a null input yields an empty or zero-based
 * result instead of an exception.
 */
package app.hash148;

import app.hash43.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, strings, arrays and maps, all derived from {@link #seed}.
 */
public final class HashMixer2 {
    /**
     * Public and writable, and read afresh by every method at call time, so assigning a new value
     * changes all later outputs of every method.
     */
    public int seed = 511228;
    public final long baseKey;

    public HashMixer2() {
        baseKey = 652208464L;
    }

    /**
     * Mixes one int with seed; the popcount of seed ^ value (0 to 32) only flips the low six bits
     * of the constant, so y takes at most 33 values before the branch decides whether y or z is
     * adjusted.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x26dfec32;
        int z = x - ((x + y) * 247 ^ ((seed | 0x26dfec32) ^ 0x30));
        if (y - 652209202 < 1) {
            y ^= (652209202 + value) * 627;
        } else {
            z += Integer.rotateLeft(y, 1);
        }
        int w = (z + seed) * 383;
        // By Java precedence this is (rotateLeft(...) + y) ^ (w - (value + y) * 941), because +
        // and - bind tighter than ^.
        return Integer.rotateLeft((w + y) * 415 - (0x26dfec32 ^ Integer.reverseBytes(value)), 10) + y
                ^ w - (value + y) * 941;
    }

    /**
     * Advances a running state through at most the first 32 elements and checks a derived value
     * against needle after each one, not the element itself. There is no early exit, so a later
     * hit overwrites an earlier one: the method returns the last matching index, or -1 when
     * nothing matches or values is null or empty.
     */
    public int indexOfMatch(int[] values, int needle) {
        int x = seed ^ needle;
        int bits = Integer.bitCount(x);
        int h = 652209105;
        int y = bits ^ 0x26dfebd1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // v & 0x1f keeps the rotation distance in 0..31, so only the low five bits of each
            // element steer this step.
            int t = x + Integer.rotateLeft(h, v & 0x1f);
            int u = y + (t ^ h);
            x = t ^ seed * t;
            // k runs 3, 2, 1, so m is 2, 1, 0; with m = 0 the test x * 0 != 0 is false, so the
            // last pass always takes the else branch, while m = 1 takes the if branch unless x is
            // exactly 1.
            for (int k = 3; k > 0; k--) {
                int m = k - 1;
                if (x * m != m) {
                    u ^= h + x;
                } else {
                    x ^= (Integer.highestOneBit(x) ^ u) - (x >>> (h & 0x1f));
                }
            }
            // Since u - u is 0 and - binds tighter than ^, this evaluates to u ^ 0, so y simply
            // becomes u.
            y = u ^ u - u;
            if (Integer.rotateLeft(y, seed & 0x1f) < x) {
                x += (y + x) * 955 - (y + h) * 33;
                h ^= (Integer.bitCount(h) ^ y) - (x >>> (seed & 0x1f));
            } else {
                h -= Integer.reverse(v) ^ x;
            }
            // Evaluated as ((rotateLeft(h, 10) - y) ^ x) == needle; found is replaced on every
            // hit, which is what makes the result the last match.
            if ((Integer.rotateLeft(h, 10) - y ^ x) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Cuts the first tidyInput(input) chars into consecutive non-empty chunks, closing a chunk
     * after a char whenever bits 0 and 2 of the mixed state are both zero. Joining the returned
     * chunks in order rebuilds exactly those chars, so anything beyond index 63 is dropped. Null
     * or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int h = seed;
        int z = 652209165;
        int x = Integer.reverse(h) ^ 0x26dfec0d;
        int n = tidyInput(input);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // & binds tighter than ^ and |, so this is (h * c | z) ^ (z & 0x219); the char reaches
            // the state only through the multiplication.
            h = (h * c | z) ^ z & 0x219;
            z = z - ((Integer.reverseBytes(seed) ^ x) - ((x | z) ^ x & 0x65)) + h * x;
            if ((h + z) * 339 != x) {
                h -= z - x - (h ^ x);
                x ^= x - z;
            } else {
                z ^= (x ^ c) + Integer.rotateLeft(z, seed & 0x1f);
            }
            b.append(c);
            // Mask 5 tests bits 0 and 2, so a boundary falls after this char only when both are
            // zero; the state keeps evolving across boundaries.
            if (((Integer.rotateLeft(z, 8) ^ h ^ x) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the tail after the last boundary; without it those chars would be lost and the
        // chunks would no longer join back into the input prefix.
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Same chunking as splitChunks but reads the prefix from its last char to its first, so every
     * chunk holds chars in reversed order: for "abc" the chars arrive as c, b, a, and a boundary
     * after b gives ["cb", "a"]. Joining the chunks yields the reversed prefix.
     */
    public List<String> splitChunksReversed(String input) {
        int h = seed;
        int x = 652209415;
        int y = Integer.reverseBytes(h) ^ 0x26dfed07;
        int n = tidyInput(input);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With n capped by tidyInput, n - 1 - i runs from n - 1 down to 0 and never leaves the
            // string.
            char c = input.charAt(n - 1 - i);
            int t = x + (seed * y + (x + y) * 657);
            int u = t - (h + t);
            for (int j = 2; j > 0; j--) {
                if (h + y > y) {
                    y ^= (h | c) ^ h & 0x2bc ^ seed + y;
                } else {
                    u ^= seed + h ^ ((y | seed) ^ y & 0x63);
                }
            }
            y -= u + c ^ (seed ^ y);
            h = Integer.rotateLeft(u, c & 0x1f);
            x = u - (seed + h);
            b.append(c);
            // Only bit 2 is tested here, unlike the two-bit mask in splitChunks.
            if (((Integer.rotateLeft(x, 14) ^ h ^ y) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Hashes up to 64 chars of value starting from salt ^ seed; for a null or empty value the loop
     * is skipped and the result depends only on salt and seed.
     */
    public int hashString(String value, int salt) {
        int y = salt ^ seed;
        int x = 652208981;
        int z = Integer.reverse(y) ^ 0x26dfeb55;
        int n = tidyInput(value);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int r = z ^ y;
            Integer.rotateLeft(r, x & 0x1f);
            int k = r & 0x1f;
            for (int j = 0; j < 3; j++) {
                y = r + x;
            }
            // Arithmetic shift by k in 0..31, so a negative y copies its sign bit into the vacated
            // high bits before the addition.
            y += y >> k;
            // The char reaches the state only through its lowest set bit: for example 'a' (0x61)
            // and 'c' (0x63) both contribute 1 here.
            int t = Integer.lowestOneBit(c) ^ y;
            z = t + (Integer.reverse(x) ^ y ^ ((t | x) ^ t & 0x3c5));
            // (y | y) is y, and y ^ (y & 0x1df) equals y with the bits of 0x1df cleared, so x
            // loses y with those bits masked off.
            x -= (y | y) ^ y & 0x1df;
        }
        // Parsed as (rotateLeft(x, 9) + z) ^ y.
        return Integer.rotateLeft(x, 9) + z ^ y;
    }

    /**
     * Returns one output per input for the first 32 elements; the state carries from element to
     * element, so each output depends on every earlier element, not just its own.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int x = 652209031;
        int y = Integer.bitCount(h) ^ 0x26dfeb87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Masking with 3 leaves 0..3, so exactly one of the four numbered cases runs for each
            // element.
            switch ((Integer.bitCount(seed) ^ h) & 3) {
                case 0 -> h += x >>> (v & 0x1f);
                case 1 -> y -= h ^ v;
                // y - (y - seed) cancels exactly even with wraparound, so this case sets y to
                // seed.
                case 2 -> y -= y - seed;
                case 3 -> h ^= x ^ y;
                default -> x += h - h ^ x + v;
            }
            y -= h - v;
            if ((y ^ y) <= 1) {
                x = (x ^ v) - h * h;
                y += Integer.highestOneBit(seed) ^ h;
            } else {
                h -= (h + h) * 393;
            }
            // The unsigned shift distance comes from seed only, so it stays fixed for the whole
            // call.
            h -= y >>> (seed & 0x1f);
            x += h + h + (h + y);
            // Parsed as (rotateLeft(x, 7) - y) ^ h.
            out[i] = Integer.rotateLeft(x, 7) - y ^ h;
        }
        return out;
    }

    /**
     * Mixes one int with seed; the case is chosen by the low two bits of a rotated by b & 0x1f, so
     * both a and the product z * value decide which branch runs.
     */
    public int mixValue(int value) {
        int z = Integer.bitCount(seed ^ value) ^ 0x26dfebbe;
        // Evaluated as 0x26dfebbe ^ ((z + z) + (seed + z)), since + binds tighter than ^.
        int a = 0x26dfebbe ^ z + z + (seed + z);
        int b = z * value;
        int shift = b & 0x1f;
        switch (Integer.rotateLeft(a, shift) & 3) {
            case 0 -> b = a - b;
            case 1 -> a ^= b + b;
            case 2 -> z ^= (z >>> shift) + b;
            // Parsed as (z - b) ^ (a << (a & 0x1f)).
            default -> b = z - b ^ a << (a & 0x1f);
        }
        int c = a + ((z + b) * 609 ^ (Integer.reverseBytes(a) ^ b));
        int d = z - ((seed ^ b) - (c >>> (z & 0x1f)));
        // The right operand of ^ is b + (2c - (c << (value & 0x1f))); when the shift is 0 that
        // part is just c.
        return Integer.rotateLeft(c, 2) + d ^ b + (c + c - (c << (value & 0x1f)));
    }

    /**
     * Groups at most 32 elements into buckets 0..11, walking the first n elements from index n - 1
     * back to 0. The TreeMap keeps bucket keys ascending and holds only buckets that received
     * something; each stored value is v ^ y, not the element itself.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
        int h = seed;
        int x = 652208618;
        int y = Integer.bitCount(h) ^ 0x26dfe9ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // With 40 elements n is 32, so indices 31 down to 0 are visited and elements 32..39
            // are ignored.
            int v = values[n - 1 - i];
            h ^= h * h + x * h;
            int t = x + (y - x);
            y = y + ((h ^ v) + (seed + t) * 619) ^ h;
            Integer.rotateRight(y, h & 0x1f);
            Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 2; j++) {
                // (h | h) ^ (h & 0x283) equals h with those bits cleared, so the first pass leaves
                // h = h & 0x283 and the second pass changes nothing.
                h ^= (h | h) ^ h & 0x283;
            }
            // After the masking loop only bits 0 and 1 can be set among the low five, so shift is
            // 0, 1, 2 or 3.
            int shift = h & 0x1f;
            x = t - (y >> shift);
            if (x * seed > y) {
                h = y - seed;
            } else {
                y = Integer.rotateRight(h, shift) ^ Integer.rotateLeft(x, x & 0x1f);
            }
            // Clearing the sign bit keeps % non-negative: -5 becomes 2147483643, and 2147483643 %
            // 12 = 3.
            int bucket = ((Integer.rotateLeft(x, 8) ^ h ^ y) & 0x7fffffff) % 12;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(v ^ y);
        }
        return out;
    }

    /**
     * Counts labels built from each trimmed string (null counts as "") plus a hex suffix of a
     * 5-bit state value, so the suffix is "0" to "1f". The same text can land under different
     * labels at different positions, and the LinkedHashMap keeps labels in first-seen order; the
     * counts always sum to the number of elements read.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int h = seed;
        Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int x = 652209090;
        for (int i = 0; i < n; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int t = (x + x) * 295 - Integer.rotateLeft(x, h & 0x1f);
            h += Integer.reverse(t) ^ x ^ x - x;
            x += seed + h ^ Integer.rotateRight(h, t & 0x1f);
            // Each pass rebuilds x from h and t alone and none of them change h or t, so the x
            // left after the loop is the one computed with m = 0.
            for (int k = 3; k > 0; k--) {
                int m = k - 1;
                int u = Integer.rotateLeft(t, seed & 0x1f) ^ ((seed | h) ^ h & 7);
                x = Integer.rotateLeft(h, m & 0x1f) - (u + h);
            }
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((h ^ Integer.rotateLeft(x, 13) + t) & 0x1f);
            Integer old = counts.get(key);
            // A first sighting stores 1, and later sightings of the same label add 1.
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Copies the map, replacing each key with prefix + key + a hex suffix taken from state that
     * advances once per entry, in the input's iteration order. A null map gives an empty map and a
     * null prefix counts as "". If two new keys coincide, the later entry overwrites the earlier
     * one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int x = 652209269;
        int z = Integer.reverseBytes(h) ^ 0x26dfec75;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way
            // below.
            String k = String.valueOf(e.getKey());
            int t = h + (x << (seed & 0x1f));
            h = t - (t + seed) * 493;
            // x * x can wrap, so the test compares a 32-bit product, not the true square.
            if (x * x < 28) {
                z += (seed | x) ^ x & 0x2ed;
                x ^= (Integer.lowestOneBit(z) ^ h) + (x + z);
            } else {
                z += x;
            }
            x ^= z * x;
            // The suffix is Integer.toHexString of (rotateLeft(x, 28) + z) ^ h: unsigned lowercase
            // hex of one to eight digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 28) + z ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 divided by |y| + 1. Both factors
     * are positive, so signs are kept, zero stays zero, and NaN and infinities pass through
     * unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int y = Integer.bitCount(h) ^ 0x26dfeb5b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] mixes = new int[4];
            // (int) of the IEEE bits keeps only the low 32 bits, so for values like 1.0, whose low
            // 32 bits are all zero, the rotation distance is 0.
            h = h + (Integer.rotateRight(y, (int) Double.doubleToLongBits(values[i]) & 0x1f) ^ 4) - (652208987 - seed);
            mixes[0] = Integer.rotateRight(h, y & 0x1f);
            mixes[1] = (y + 652208987) * 485;
            mixes[2] = (h + 652208987) * 953;
            mixes[3] = Integer.rotateRight(h, h & 0x1f);
            for (int m = 0; m < 4; m++) {
                // y ^ y is 0, so each pass adds (mixes[m] | 0x26dfeb5b) ^ 0x109 to h.
                h += (mixes[m] | 0x26dfeb5b) ^ 0x109 ^ (y ^ y);
            }
            y += Integer.rotateRight(y, 27);
            // & 0x7f gives 0..127 and +1.0 gives 1..128; y is cast to double before Math.abs
            // because the int abs of Integer.MIN_VALUE stays negative, and the +1.0 keeps the
            // divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(652208987, 23) - y ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * a is symmetric in x and y, but b, d and the result also use x on its own, so swapping the
     * arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int a = Integer.reverse(y ^ x ^ seed) ^ 0x26dfecef;
        // Parsed as 652209391 - ((a | x) ^ (a & 0x50)).
        int b = 652209391 - ((a | x) ^ a & 0x50);
        int c = Integer.rotateRight(a, a & 0x1f) - (b + a) * 709;
        int d = c >>> (x & 0x1f) ^ Integer.rotateRight(a, c & 0x1f);
        switch ((b ^ a) & 3) {
            case 0 -> a += Integer.rotateRight(d, b & 0x1f) ^ (d + d) * 53;
            case 1 -> a -= (d ^ b) + (seed + a);
            case 2 -> a ^= a - x + (d >> (d & 0x1f));
            default -> d += Integer.highestOneBit(a) ^ a;
        }
        // Rotates ((x | a) ^ (a & 0x28c) ^ b) left by 1, then folds in d and a.
        return Integer.rotateLeft((x | a) ^ a & 0x28c ^ b, 1) ^ d ^ a;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from |x| and |y| plus small
     * state-derived offsets, then xors the gcd with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x26dfebcd;
        int c = a ^ Integer.rotateLeft(a, 13);
        // c ^ (lowestOneBit(seed) ^ c) cancels c, so d starts as the lowest set bit of seed, or 0
        // when seed is 0.
        int d = c ^ (Integer.lowestOneBit(seed) ^ c);
        for (int k = 2; k > 0; k--) {
            int m = k - 1;
            if ((b + m) * 283 >= 652209101) {
                d = 652209101 >>> (seed & 0x1f) ^ (652209101 + seed) * 971;
            } else {
                b ^= Integer.reverseBytes(seed);
            }
        }
        int e = d ^ 652209101 >> (seed & 0x1f);
        int f = 652209101 + (b << (b & 0x1f));
        int w = b + (b + b) * 989;
        int mix = e ^ e + f + (Integer.lowestOneBit(f) ^ e);
        // Widening to long first makes Math.abs(Integer.MIN_VALUE) equal 2147483648; adding (mix &
        // 0xff) + 1 keeps g at least 1.
        long g = Math.abs((long) x) + (mix & 0xff) + 1L;
        long h = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's loop: for g = 12 and h = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving g =
        // 6. Because h starts at 1 or more, it runs at least once and g ends as a gcd of at least
        // 1.
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int on the right is sign-extended before the xor, so when it is negative all high 32
        // bits of the gcd are flipped.
        return g ^ (mix ^ Integer.rotateLeft(f, 30) + w);
    }

    /**
     * Same grouping scheme as groupByBucket12 with a different mixer and six buckets (0..5), also
     * walking the first n elements from last to first and storing v ^ y.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] values) {
        int h = seed;
        int x = 652209432;
        int y = Integer.reverseBytes(h) ^ 0x26dfed18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int j = 4; j > 0; j--) {
                // Arithmetic shift by x & 0x1f; the four passes each pick a branch again, because
                // x changes inside the loop.
                if (h >> (x & 0x1f) <= y) {
                    x -= (h + x) * 141;
                } else {
                    x += h << (h & 0x1f);
                }
            }
            int t = x - (y + h) + (y * h ^ (y ^ h));
            x = t + (y + t) * 425;
            // Parsed as ((rotateLeft(x, 7) - y) ^ h) & 0x7fffffff before the modulo.
            int bucket = ((Integer.rotateLeft(x, 7) - y ^ h) & 0x7fffffff) % 6;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(v ^ y);
        }
        return out;
    }

    /**
     * Returns eight counters; each of the first 64 chars adds 1 to 4 to one of them, so the total
     * lies between n and 4n, and null input gives all zeros.
     */
    public int[] bucketCounts8(String input) {
        int h = seed;
        int x = 652208677;
        int z = Integer.reverseBytes(h) ^ 0x26dfea25;
        int n = tidyInput(input);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int j = 4; j > 0; j--) {
                // Parsed as (x ^ (x + c)) - rotateRight(h, z & 0x1f).
                x = (x ^ x + c) - Integer.rotateRight(h, z & 0x1f);
            }
            h *= h;
            int t = z + (seed * z + Integer.rotateLeft(z, h & 0x1f));
            z = t + Integer.rotateRight(t, t & 0x1f);
            x = (x + c) * 705 - (Integer.lowestOneBit(h) ^ h);
            // The sign bit is cleared before % 8 so the index stays in 0..7, and (z & 3) + 1 picks
            // the weight 1..4.
            counts[((Integer.rotateLeft(x, 24) ^ h ^ z) & 0x7fffffff) % 8] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Same scaling shape as scaleDoubles: each output is the input times a factor in 1..128 over
     * |z| + 1, with the low 32 bits of each value's IEEE form driving the state.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int x = 652208480;
        int z = Integer.bitCount(h) ^ 0x26dfe960;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int a = h + Integer.rotateLeft(h, seed & 0x1f);
            int b = z + (z + x + (seed ^ a));
            h = b - a - (x + v) * 405;
            int shift = v & 0x1f;
            // shift comes from the low five bits of the value's bits, so many round doubles give 0
            // here.
            if (Integer.rotateLeft(h, shift) >= v) {
                x -= Integer.rotateRight(b, shift) - (h - v);
                b = b << (seed & 0x1f) ^ x * h;
            } else {
                h ^= Integer.rotateRight(x, h & 0x1f);
            }
            z = ((b + x) * 543 ^ h * x) + Integer.rotateLeft(x, seed & 0x1f);
            // z is cast to double before Math.abs so Integer.MIN_VALUE cannot give a negative
            // divisor.
            out[i] = values[i] * (((Integer.rotateLeft(x, 4) - z ^ h) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 chars starting from salt ^ seed; a null or empty input leaves the initial
     * state, so the result then depends only on salt and seed.
     */
    public int hashStringSeeded(String input, int salt) {
        int x = salt ^ seed;
        int a = 652209295;
        int y = Integer.reverseBytes(x) ^ 0x26dfec8f;
        int n = tidyInput(input);
        for (int i = 0; i < n; i++) {
            // The char reaches the state only through c & 0x1f, so chars equal modulo 32 act the
            // same: 'A' (0x41) and 'a' (0x61) both rotate by 1.
            int t = a + (Integer.rotateLeft(a, input.charAt(i) & 0x1f) - Integer.rotateRight(a, x & 0x1f));
            // (y - y) is 0, so this is y ^ -(reverseBytes(t) ^ x).
            int u = y ^ y - y - (Integer.reverseBytes(t) ^ x);
            x += t;
            Integer.highestOneBit(u);
            for (int j = 0; j < 3; j++) {
                t += Integer.rotateRight(t, seed & 0x1f);
            }
            a = t - (x + x) * 123;
            y = u - (a + a);
        }
        // Parsed as (rotateLeft(a, 10) + y) ^ x.
        return Integer.rotateLeft(a, 10) + y ^ x;
    }

    /**
     * Turns each of the first 32 elements into a mixed int, then selection-sorts those mixed ints;
     * the returned array holds sorted mixed values, not the inputs. descending picks the order.
     */
    public int[] sortIntsBySelection(int[] values, boolean descending) {
        int h = seed;
        int x = 652209378;
        int y = Integer.reverseBytes(h) ^ 0x26dfece2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y -= ((y | h) ^ y & 0x19e) - (h ^ x);
            if (x - seed > x) {
                int t = y - ((Integer.bitCount(x) ^ y) + (x ^ v));
                y = t - (t >>> (h & 0x1f));
            } else {
                x += Integer.rotateLeft(h, v & 0x1f);
            }
            h -= Integer.lowestOneBit(x) ^ x ^ (h ^ v);
            int p = y * h;
            // The low two bits of p choose the case, and values 2 and 3 both fall to the default.
            switch (p & 3) {
                case 0 -> x += y - v;
                case 1 -> x += (v + h) * 153 ^ y - y;
                default -> y -= p + (Integer.bitCount(y) ^ x);
            }
            x ^= x * x;
            out[i] = Integer.rotateLeft(x, 18) ^ h ^ y;
        }
        // Each pass finds the smallest (or largest) value in out[i..n-1] and swaps it into place;
        // with n at most 32 the quadratic cost stays small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                // The strict comparison keeps the first of equal values as best, so ties are not
                // swapped.
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints with seed; x and y meet symmetrically in a, but x is used on its own in c and
     * d.
     */
    public int mixTwo(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x26dfe994;
        int c = 652208532 - (a - seed + ((seed | 0x26dfe994) ^ 0x94));
        int d = a + Integer.rotateRight(c, b & 0x1f) - (b - c - (c - x));
        int e = b ^ (d + c) * 835;
        // Parsed as (e - c) & 3, so the default branch covers 2 and 3.
        switch (e - c & 3) {
            case 0 -> d -= (x | e) ^ e & 0xd8;
            case 1 -> c = d ^ x;
            default -> e = (e + c) * 581;
        }
        // e - (e - c) cancels exactly under wraparound, so g equals c.
        int g = e - (e - c);
        return Integer.rotateLeft(c, 25) ^ d ^ g;
    }

    /**
     * Builds n mixed ints from the evolving state, one per element read, then insertion-sorts them
     * in place; descending picks the order.
     */
    public int[] sortIntsByInsertion(int[] values, boolean descending) {
        int h = seed;
        int y = 0x26dfecc1 ^ Integer.reverseBytes(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y ^ h;
            int u = t + h;
            y = (y + y ^ (h + h) * 527) - u;
            switch (y + y & 3) {
                case 0 -> h -= u * 147 - u;
                case 1 -> h ^= (h ^ h) - (h - h);
                case 2 -> h ^= (seed ^ t) - Integer.rotateRight(h, h & 0x1f);
                default -> y ^= (t + y) * 773 - (y ^ h);
            }
            out[i] = Integer.rotateLeft(t, 17) ^ h ^ y;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // A strict comparison stops at equal values, so equal keys keep their relative
                // order.
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // Drops key into the gap left by the shifted elements; j + 1 is 0 when key belongs at
            // the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs to an int and mixes it into the state; the result puts a
     * combined value in the high 32 bits and x in the low 32 bits.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int x = 652209117;
        int y = Integer.reverseBytes(h) ^ 0x26dfebdd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the halves: for v = 0x0000000100000002, v >>> 32 is 1, v ^ 1 ends in 3, and
            // the cast keeps 3.
            int folded = (int) (v ^ v >>> 32);
            for (int j = 2; j > 0; j--) {
                int r = x - ((Integer.reverse(seed) ^ x) - (h >> (x & 0x1f)));
                // Parsed as ((r & 0x2b9) ^ (r | j)) + (r << (seed & 0x1f)).
                x = (r & 0x2b9 ^ (r | j)) + (r << (seed & 0x1f));
            }
            int t = x - Integer.rotateRight(y, 0x1f & folded);
            int u = y - (h + y);
            x = t + (u + h + (seed + h) * 815);
            y = u - ((u | x) ^ u & 0x28d ^ (x + h) * 363);
            h += x * h - (h + y);
        }
        // << binds tighter than ^ and & tighter than ^, so this is (mixed << 32) ^ (x &
        // 0xffffffffL); the mask stops sign extension of x from touching the high half.
        return (long) (Integer.rotateLeft(x, 31) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Another mix-then-select sort: each of the first 32 elements becomes a mixed int, and the
     * mixed ints are returned sorted by the same selection loop as sortIntsBySelection.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int h = seed;
        int x = 652208974;
        int y = Integer.reverseBytes(h) ^ 0x26dfeb4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 3; k > 0; k--) {
                y += Integer.highestOneBit(y) ^ h;
                // Parsed as (x & 0x2ea) ^ (x | seed).
                x = x & 0x2ea ^ (x | seed);
            }
            int t = y - (h * x + (Integer.highestOneBit(seed) ^ x));
            int shift = h & 0x1f;
            x ^= (h >> shift) - (h + v) * 613;
            int p = h ^ (Integer.rotateLeft(x, shift) ^ (seed ^ h));
            int q = p + (Integer.rotateLeft(t, x & 0x1f) - Integer.rotateRight(p, t & 0x1f));
            y = (t + v) * 431 - (x + v) * 699;
            if ((Integer.bitCount(x) ^ x) <= x) {
                h = q ^ (q - v ^ x << (q & 0x1f));
            } else {
                h = y;
            }
            // Parsed as (rotateLeft(x, 3) - y) ^ h.
            out[i] = Integer.rotateLeft(x, 3) - y ^ h;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Groups the first 32 elements in forward order into buckets 0..11 of an ascending TreeMap,
     * storing v ^ y for each.
     */
    public Map<Integer, List<Integer>> groupByHashBucket(int[] values) {
        int h = seed;
        int x = 652208943;
        int y = Integer.reverse(h) ^ 0x26dfeb2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The three mixes are taken from h and y before the loop, so the loop reads these
            // snapshots while h keeps changing.
            int[] mixes = new int[3];
            h += Integer.rotateRight(x, seed & 0x1f);
            mixes[0] = h + h;
            mixes[1] = Integer.rotateLeft(h, seed & 0x1f);
            mixes[2] = y << (y & 0x1f);
            for (int m = 0; m < 3; m++) {
                h = (Integer.reverseBytes(mixes[m]) ^ h) - ((h | y) ^ y & 0x289);
            }
            int t = h - seed + (h ^ v) ^ (Integer.bitCount(v) ^ y);
            // Runs once with m = 0, so the branch reduces to a signed h > 1 test.
            for (int j = 1; j > 0; j--) {
                int m = j - 1;
                if (h + m > 1) {
                    y += Integer.rotateLeft(y, v & 0x1f) - (y + y) * 629;
                } else {
                    t = (Integer.highestOneBit(h) ^ y) + ((h | m) ^ h & 0x261);
                }
            }
            x = t - ((y | y) ^ y & 0x122 ^ (t ^ y)) ^ (Integer.lowestOneBit(v) ^ y);
            // Clearing the sign bit keeps % 12 in 0..11.
            int bucket = ((Integer.rotateLeft(x, 15) - y ^ h) & 0x7fffffff) % 12;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(v ^ y);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting from salt ^ seed; state carries
     * across positions.
     */
    public byte[] transformBytes(byte[] values, int salt) {
        int z = salt ^ seed;
        int x = 652208506;
        int y = Integer.bitCount(z) ^ 0x26dfe97a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] mixes = new int[3];
            byte c = values[i];
            // x ^ (x ^ y) is y, so t starts each step equal to y.
            int t = x ^ (x ^ y);
            // Bytes are signed, so c & 0x1f of -1 is 31; c is sign-extended wherever it enters int
            // arithmetic.
            int shift = c & 0x1f;
            int u = y + ((z ^ z) - Integer.rotateLeft(y, shift));
            mixes[0] = t + t;
            mixes[1] = z - c;
            mixes[2] = z ^ t;
            for (int m = 0; m < 3; m++) {
                t -= (mixes[m] + u) * 443;
            }
            y = u * c;
            x = y << shift ^ t * u + t * z;
            // The cast keeps only the low 8 bits of (rotateLeft(x, 17) - y) ^ z.
            out[i] = (byte) (Integer.rotateLeft(x, 17) - y ^ z);
        }
        return out;
    }

    /**
     * Counts labels made of each trimmed string plus a hex suffix 0..1f; the state is driven by
     * String.hashCode of the untrimmed value, so " a" and "a" share a label text but mix
     * differently. Null counts as "" with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int h = seed;
        int x = 652209202;
        int y = Integer.bitCount(h) ^ 0x26dfec32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int q = h + hash;
            // Parsed as y ^ (q * 979 - (h ^ y)) ^ rotateRight(h, h & 0x1f).
            int a = y ^ q * 979 - (h ^ y) ^ Integer.rotateRight(h, h & 0x1f);
            switch ((Integer.bitCount(a) ^ x) & 3) {
                case 0 -> {
                    x = (x + x) * 909;
                    x += a ^ hash;
                }
                case 1 -> x += q + (x + x);
                // Arithmetic right shift, so a negative h stays negative.
                default -> h >>= x & 0x1f;
            }
            // a ^ (h ^ a) cancels a, so b equals h.
            int b = a ^ (h ^ a);
            // The xor chain reduces to h ^ (h * h), so after ^= h becomes h * h.
            h ^= h ^ h ^ h * h;
            y = b + Integer.rotateRight(b, hash & 0x1f);
            String label = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 13) ^ h ^ y) & 0x1f);
            Integer old = counts.get(label);
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Folds each of the first 32 longs as in hashLongs but with a different mixer; same packing of
     * a high word and x into the result.
     */
    public long hashLongsMixed(long[] values) {
        int h = seed;
        int x = 652209142;
        int y = Integer.reverseBytes(h) ^ 0x26dfebf6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            y += h + x ^ (x + seed) * 925;
            x -= y + folded + (Integer.highestOneBit(seed) ^ y);
            for (int j = 0; j < 3; j++) {
                int shift = h & 0x1f;
                // Signed comparison, so any rotation that comes out negative takes the first
                // branch.
                if (Integer.rotateLeft(y, shift) < 18) {
                    y = Integer.rotateRight(h, shift);
                } else {
                    h += (x + h) * 805;
                }
            }
            h += (folded | y) ^ y & 0x3bf ^ h - x;
            for (int j = 3; j > 0; j--) {
                y -= ((y | y) ^ y & 0x175) - ((h | y) ^ h & 0x32e);
                // x ^= h ^ x leaves x equal to h on every pass.
                x ^= h ^ x;
            }
        }
        return (long) (Integer.rotateLeft(x, 9) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Emits exactly one char per input char, up to 64; each char is a code from 32 to 95, so the
     * text length equals tidyInput(input).
     */
    public String hashToText(String input) {
        int h = seed;
        int x = 652209415;
        int y = Integer.reverse(h) ^ 0x26dfed07;
        int n = tidyInput(input);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = h - ((h + h) * 375 ^ (Integer.bitCount(h) ^ x));
            int u;
            // seed + x != y decides how u is built; the else branch uses a rotation of y instead.
            if (seed + x != y) {
                y -= (t + t) * 545 ^ ((x | y) ^ x & 0x2d3);
                u = Integer.reverse(x) ^ t ^ y + y;
            } else {
                int shift = t & 0x1f;
                u = Integer.rotateLeft(y, shift) - (x >> shift);
            }
            h = t + (y - u);
            int w = u ^ y * h - ((c | h) ^ h & 0x2ec);
            y -= (seed + w) * 963 ^ (y ^ seed);
            x = w - (Integer.rotateLeft(w, h & 0x1f) - (Integer.bitCount(y) ^ w));
            for (int j = 3; j > 0; j--) {
                // j runs 3, 2, 1, so the shift is never 0.
                int shift = j & 0x1f;
                if (Integer.rotateRight(y, shift) <= 29) {
                    x += Integer.rotateLeft(y, y & 0x1f);
                } else {
                    y ^= (x >>> shift) - (x - y);
                }
            }
            // & 0x3f gives 0..63 and + 32 maps that to codes 32 (space) through 95 ('_').
            sb.append((char) (((Integer.rotateLeft(x, 19) + y ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 16 rows of up to 16 values, reading each row from its last kept column to its
     * first. Null rows are skipped and leave the state unchanged; a null or empty matrix returns a
     * value built from seed alone.
     */
    public long hashMatrix(int[][] rows) {
        int h = seed;
        int x = 652208665;
        int y = Integer.reverseBytes(h) ^ 0x26dfea19;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    // m - 1 - k runs from m - 1 down to 0, so only the first 16 columns of a row
                    // are read, last one first.
                    int v = rows[r][m - 1 - k];
                    int t = x << (x & 0x1f);
                    h -= h * v - t;
                    // The low two bits of y * h choose the case; 2 and 3 share the default.
                    switch (y * h & 3) {
                        case 0 -> x = x ^ Integer.bitCount(seed) ^ (seed ^ h);
                        case 1 -> y = y * v ^ t;
                        default -> h += (y + h) * 855 + h * h;
                    }
                    x ^= y * x;
                    y ^= Integer.reverseBytes(v) ^ x;
                }
            }
        }
        // Same packing as hashLongs: combined value in the high 32 bits, x in the low 32 bits.
        return (long) (Integer.rotateLeft(x, 7) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Advances the state once per element for up to 32 elements and packs the result like the
     * other long hashes, with x in the low word.
     */
    public long mixLongs(long[] values) {
        int h = seed;
        int x = 652208879;
        int y = Integer.reverseBytes(h) ^ 0x26dfeaef;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            for (int j = 1; j > 0; j--) {
                h ^= (y | y) ^ y & 0x14a ^ seed + h;
                x = y * h ^ (y + y) * 163;
            }
            Integer.rotateRight(h, h & 0x1f);
            int t = y + y;
            // x += h - x sets x to h, so after the loop x equals h.
            for (int j = 0; j < 3; j++) {
                x += h - x;
            }
            h += ((seed | y) ^ y & 0x22f) - (Integer.reverseBytes(x) ^ h);
            int u = x - t;
            x = u ^ (Integer.reverseBytes(seed) ^ h) + ((y | u) ^ y & 0x220);
        }
        // Parsed as ((rotateLeft(x, 3) + y) ^ h) << 32, xored with x & 0xffffffffL.
        return (long) (Integer.rotateLeft(x, 3) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Emits one char per input char, reading the prefix from its last char to its first; codes are
     * 32 to 95, as in hashToText.
     */
    public String hashStringReversed(String input) {
        int h = seed;
        int x = 652209236;
        int y = Integer.reverseBytes(h) ^ 0x26dfec54;
        int n = tidyInput(input);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            y -= Integer.reverse(h) ^ x ^ x - x;
            for (int j = 2; j > 0; j--) {
                int m = j - 1;
                y -= seed ^ x;
                x ^= ((x | m) ^ x & 0x264) + (x ^ y);
            }
            int t = x - ((y + seed) * 355 + ((y | c) ^ y & 0x265));
            // ((t | y) ^ (t & 6)) & 3 yields 0..3, so the numbered cases choose the update.
            switch (((t | y) ^ t & 6) & 3) {
                case 0 -> h = y + t - (h ^ Integer.reverseBytes(seed));
                case 1 -> h += (h | h) ^ h & 0x12c;
                case 2 -> y ^= (c + h) * 595;
                case 3 -> t = t ^ Integer.reverse(h) ^ (t + h) * 251;
                default -> h = y - t + (t << (h & 0x1f));
            }
            x = t + Integer.rotateLeft(h, t & 0x1f);
            // Parsed as ((rotateLeft(x, 19) - y) ^ h) & 0x3f, then offset by 32.
            sb.append((char) (((Integer.rotateLeft(x, 19) - y ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns three counters; each of the first 64 chars adds 1 to 4 to one of them, so the total
     * lies between n and 4n.
     */
    public int[] countBuckets3(String input) {
        int h = seed;
        int x = 652208789;
        int y = Integer.reverse(h) ^ 0x26dfea95;
        int n = tidyInput(input);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            h = h + (y >> (x & 0x1f)) ^ Integer.rotateRight(x, c & 0x1f);
            for (int j = 3; j > 0; j--) {
                if (x + y == 23) {
                    h = y + c;
                } else {
                    y ^= (h + y) * 835;
                }
            }
            y = h - seed;
            x -= y ^ y;
            // The index is the non-negative mix modulo 3, and (y & 3) + 1 is the weight.
            out[((Integer.rotateLeft(x, 16) ^ h ^ y) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty chunks, closing one when bit 1 of the
     * mix is zero, and returns them as an array; joining the array rebuilds the prefix.
     */
    public String[] splitToArray(String input) {
        int h = seed;
        int x = 652208502;
        int y = Integer.reverse(h) ^ 0x26dfe976;
        int n = tidyInput(input);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 4; j++) {
                x ^= Integer.rotateLeft(h, h & 0x1f) - (h ^ y);
                h += seed ^ x;
            }
            int t = h - Integer.rotateLeft(h, h & 0x1f);
            x -= x * seed;
            h = t ^ (x ^ y);
            // Parsed as (y + seed) & 3; a value of 1 matches no branch and leaves h and x as they
            // are.
            int sel = y + seed & 3;
            if (sel == 0) {
                h += Integer.rotateRight(x, seed & 0x1f) - (h + x);
            } else if (sel == 2) {
                x = y + h ^ x;
            } else if (sel == 3) {
                h += h ^ x;
            }
            y = ((Integer.highestOneBit(c) ^ x) - Integer.rotateRight(x, c & 0x1f) + x) * 671;
            sb.append(c);
            if (((Integer.rotateLeft(x, 30) - y ^ h) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Passing a presized array lets toArray fill it directly; an empty list gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same chunking contract as splitToArray, but a chunk closes only when bits 1 and 2 of its mix
     * are both zero.
     */
    public String[] splitAtBoundaries(String input) {
        int h = seed;
        int x = 652208783;
        int y = Integer.reverseBytes(h) ^ 0x26dfea8f;
        int n = tidyInput(input);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t;
            // Compares an arithmetic shift of h with the char's code, so the char picks which way
            // t is built.
            if (h >> (seed & 0x1f) < c) {
                x <<= seed & 0x1f;
                t = y ^ (x ^ h);
            } else {
                t = y + (x * y - (Integer.reverse(seed) ^ x));
            }
            int u = t - (h + t) * 81;
            x += (seed + x) * 719;
            h ^= h >> (u & 0x1f);
            y = x * x;
            sb.append(c);
            if (((Integer.rotateLeft(x, 30) - y ^ h) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes two ints with seed; the branch on a & ~0x71 decides whether a is replaced by e ^ f
     * before the final fold.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int bits = Integer.bitCount(a);
        int b = 652208688;
        int c = bits ^ 0x26dfea30;
        if (a - a != 25) {
            b = 652208688 - (a * x ^ c + 652208688);
        } else {
            c += bits ^ 0x26dfea31;
        }
        int d = c + (x + c);
        int e = b ^ a * seed + Integer.rotateLeft(d, seed & 0x1f);
        int f;
        // (a | a) ^ (a & 0x71) equals a with those bits cleared; the signed test sends every
        // negative a to the else branch.
        if (((a | a) ^ a & 0x71) >= 6) {
            f = d + a * d;
            a = e ^ f;
        } else {
            f = (d + d) * 239;
        }
        int g = f - (f + f) * 115;
        // Subtraction binds tighter than the shift and the shift tighter than ^, so this is a ^ (0
        // ^ (g << (g & 0x1f))), i.e. a ^ (g << (g & 0x1f)).
        int w = a ^ (a - a ^ g << (g & 0x1f));
        return Integer.rotateLeft(e, 26) + g ^ w;
    }

    /**
     * Returns four counters; each of the first 64 chars adds 1 to 4 to one of them.
     */
    public int[] countBuckets4(String input) {
        int h = seed;
        int x = 652209348;
        int y = Integer.reverseBytes(h) ^ 0x26dfecc4;
        int n = tidyInput(input);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = y + h + (x - ((Integer.reverse(h) ^ h) + h * c) ^ y);
            // A single pass with m = 0, so t ends as y, rotated by 0.
            for (int j = 1; j > 0; j--) {
                int m = j - 1;
                h += t >> (h & 0x1f);
                t = Integer.rotateLeft(y, m & 0x1f);
            }
            y ^= (t - (h - h) + h) * 67;
            x = c ^ y;
            // The sign bit is cleared before % 4, keeping the index in 0..3.
            out[((Integer.rotateLeft(x, 16) + y ^ h) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Emits one char per input char, reading from the last char back to the first; each output
     * code lies in 32..95.
     */
    public String hashStringToText(String input) {
        int h = seed;
        int x = 652208850;
        int y = Integer.reverse(h) ^ 0x26dfead2;
        int n = tidyInput(input);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = (Integer.reverseBytes(x) ^ h) - (x ^ Integer.highestOneBit(c));
            int u = t + (Integer.bitCount(t) ^ h);
            for (int j = 4; j > 0; j--) {
                int p = (y + c) * 129;
                y ^= p + (h + seed) * 287;
                // h is set to u + seed on every pass and u does not change inside the loop, so h
                // enters the next pass with that same value.
                h = u + seed;
            }
            x = u + (Integer.bitCount(c) ^ y);
            int shift = x & 0x1f;
            h = h + (y * c ^ ((x | seed) ^ x & 0x27)) ^ ((c + x) * 915 ^ y >> shift);
            if (y * seed != x) {
                x += Integer.rotateLeft(y, shift);
                h -= x * h;
            } else {
                y -= (x << (seed & 0x1f)) - (y + h);
            }
            // Parsed as ((rotateLeft(x, 22) + y) ^ h) & 0x3f, then offset by 32.
            sb.append((char) (((Integer.rotateLeft(x, 22) + y ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through scrambleInt of a new HashMixer3 made on each call, then mixes that
     * result with seed.
     */
    public int mixViaHelper(int value) {
        int x = new HashMixer3().scrambleInt(value);
        int y = seed ^ x;
        int z = Integer.reverseBytes(y) ^ 0x26dfeafb;
        int q = 652208891 + (z + x) * 183;
        // Arithmetic shift of y by its own low five bits, compared signed with 19; negative
        // results take the first branch.
        if (y >> (y & 0x1f) < 19) {
            int t = y + (q >> (q & 0x1f) ^ seed * y);
            y = t ^ (t - x ^ z + t);
        } else {
            z -= z - x;
        }
        // Parsed as (rotateLeft(q, 10) - ((y >> (q & 0x1f)) - (seed ^ (z ^ (z - seed))))) ^ y.
        return Integer.rotateLeft(q, 10) - ((y >> (q & 0x1f)) - (seed ^ (z ^ z - seed))) ^ y;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 over |y| + 1, keeping signs, zeros,
     * NaN and infinities as they are.
     */
    public double[] normalizeDoubles(double[] values) {
        int h = seed;
        int x = 652209294;
        int y = Integer.reverse(h) ^ 0x26dfec8e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = h - (h + h) * 811;
            // y + seed != y holds for every y when seed is nonzero, even with wraparound, so seed
            // 0 is the only case that takes the second form.
            y += y + seed != y ? v ^ y : x * y + (x << (seed & 0x1f));
            h = t + (x ^ Integer.highestOneBit(t));
            x = Integer.rotateRight(y, h & 0x1f);
            // The factor (... & 0x7f) + 1.0 stays in 1..128, and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 1) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs to an int and mixes it in; the result has the combined
     * value in its high 32 bits and x in its low 32 bits.
     */
    public long hashLongsSeeded(long[] values) {
        int h = seed;
        int x = 652209443;
        int y = Integer.bitCount(h) ^ 0x26dfed23;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            x -= (x + h) * 327 - (y + h) * 537;
            int t = h - (Integer.reverseBytes(folded) ^ h);
            h = (seed + t) * 57 - (t + y);
            for (int j = 3; j > 0; j--) {
                // y * x can wrap, so the test uses the 32-bit product and passes for any negative
                // result.
                if (y * x < 5) {
                    h = Integer.rotateLeft(y, x & 0x1f) - (y + folded);
                } else {
                    int shift = x & 0x1f;
                    x = Integer.rotateRight(x, shift) - (h >> shift);
                }
            }
            Integer.highestOneBit(x);
            for (int j = 2; j > 0; j--) {
                // Parsed as (x | folded) ^ (x & 0x225).
                y = (x | folded) ^ x & 0x225;
                x = (x ^ Integer.reverse(j)) - (h << (h & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(x, 17) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Gives the number of chars the string methods read: 0 for null, otherwise the length capped
     * at 64. Because callers loop only while i is below this, charAt stays in range and a null
     * string is never dereferenced.
     */
    private int tidyInput(String input) {
        return Math.min(input == null ? 0 : input.length(), 64);
    }
}
