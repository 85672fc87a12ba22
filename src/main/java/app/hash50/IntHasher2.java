/*
 * Derives deterministic int, long, byte, double, string and map outputs from its inputs by
 * chaining bit mixes (xor, add, multiply, rotate, bit and byte reversal), all keyed by the public
 * seed field. Each method rebuilds its working state from seed and fixed constants on every call
 * and never writes seed, so equal arguments give equal results until a caller reassigns seed.
 * Arrays are cut to their first 32 elements, strings to their first 64 characters and generated
 * lists to 64 items, and null inputs act as empty. Three methods end in Euclid's gcd loop, and one
 * begins by calling HashMixer9.
 */
package app.hash50;

import app.hash50.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntHasher2 {
    /**
     * Public and mutable; every method reads it, many inside their loops, so assigning a new seed
     * between calls changes all later outputs.
     */
    public int seed = 119586;
    public final long baseKey;

    public IntHasher2() {
        baseKey = 428491377L;
    }

    /**
     * Mixes one int. s = seed ^ value feeds a bit count, a byte reversal and a shift of s & 31,
     * then a signed test picks one of two update paths before the final rotate-and-combine.
     */
    public int mixInt(int value) {
        int s = seed ^ value;
        int a = Integer.bitCount(s) ^ 0x198A4431;
        int b = a + (a + a - (a >>> 17));
        int c = Integer.reverseBytes(value) ^ b;
        int shift = s & 31;
        int d = 0x198A4431 ^ (c ^ b >>> shift);
        // seed * b wraps on overflow, so this compares the wrapped 32-bit product with value as
        // signed ints rather than testing real magnitudes.
        if (seed * b > value) {
            b = (b + value) * 895 ^ (s + s) * 453;
            s = s + d + ((d | b) ^ d & 938);
        } else {
            d ^= Integer.rotateRight(s, shift) ^ b - d;
        }
        int e = b ^ (seed ^ b) - (s + b) * 703;
        int f = s ^ (Integer.lowestOneBit(d) ^ s) + (seed ^ s);
        return Integer.rotateLeft(d, 10) - e ^ f + ((f ^ f) + (e - value));
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to 32 bits as (int)(v ^ v >>> 32),
     * the same fold Long.hashCode uses, and x, y, z carry from element to element, so the order of
     * elements matters. A null or empty array skips the loop and returns a value from seed alone.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 428491940;
        int y = reverse ^ 0x198A44A4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int rounds = 4;
            long v = values[i];
            // Runs exactly once, because k starts at 1.
            for (int k = 1; k > 0; k--) {
                int t = y + Integer.rotateLeft(z, z & 31);
                y = t + (t - x ^ z >>> (t & 31));
            }
            y -= y >>> (z & 31) ^ (z + z) * 663;
            x += Integer.reverseBytes(y) ^ x ^ (int) (v ^ v >>> 32);
            int w = z + y + (z ^ x);
            int current;
            // Exactly four passes; current is re-read from seed on each pass.
            do {
                current = seed;
                if (((y | current) ^ y & 42) == x) {
                    w += ((y | current) ^ y & 0x181) + (x << (x & 31));
                } else {
                    w ^= x << (current & 31);
                }
            } while (--rounds > 0);
            z = w + (current ^ x);
        }
        // Packs two ints. By precedence this is (hi << 32) ^ (z & 0xFFFFFFFFL): hi goes to the top
        // 32 bits and z to the bottom. Without the mask a negative z would be sign-extended and
        // flip every high bit.
        return (long) (Integer.rotateLeft(z, 4) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + original key + hex suffix and values
     * turned into strings. x and y carry across entries, so each suffix depends on every entry
     * before it in the input map's iteration order. String.valueOf turns a null key or value into
     * "null", and if two built keys match, the later put replaces the earlier value.
     */
    public Map<String, String> prefixHashMap(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x198A4503;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result instead of an exception, and a null prefix counts as
        // empty.
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int a = x - ((x | x) ^ x & 399);
            y += Integer.highestOneBit(y) ^ 0x198A4503;
            // On i = 0 the product y * i is 0, which is <= 3, so the first of the three rounds
            // always takes the subtracting path.
            for (int i = 0; i < 3; i++) {
                if (y * i <= 3) {
                    y -= Integer.lowestOneBit(a) ^ a;
                } else {
                    y += (y | 0x198A4503) ^ y & 448 ^ (428492035 + y) * 361;
                }
            }
            int current = seed;
            int b = a - (y + current) * 509;
            x = b - ((b ^ b) + ((current | 0x198A4503) ^ 0x101));
            // toHexString prints the suffix as unsigned hex with no leading zeros, 1 to 8
            // characters; -1 gives "ffffffff".
            String out = prefix + keyStr + Integer.toHexString(Integer.rotateLeft(428492035, 7) ^ x ^ y);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int in two fixed rounds. Shifts and rotations by value & 31 and s & 31 make the
     * output depend on the low five bits of the input.
     */
    public int scramble(int value) {
        int s = seed ^ value;
        int r = Integer.reverse(s) ^ 0x198A45B5;
        int a = 0x198A45B5 ^ 428492213 * r;
        int b = a - r ^ a + a;
        int rounds = 2;
        do {
            a += b ^ a;
            s ^= (s ^ b) + (a ^ a);
        } while (--rounds > 0);
        return Integer.rotateLeft(a ^ (s + value) * 755 + Integer.rotateRight(a, value & 31), 2) ^ s
                ^ (b << (s & 31) ^ s + b);
    }

    /**
     * Produces min(64, max(0, count)) longs: count 100 gives 64 items and a negative count gives
     * an empty list. count is also xored into h, so two counts above 64 both give 64 items whose
     * contents can differ. Each item carries salt in its low 32 bits.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int bitCount = Integer.bitCount(h);
        int salt = 0x198A44F0;
        int seedLocal = bitCount ^ 0x198A44F0;
        List<Long> out = new ArrayList<>();
        int producedCap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < producedCap; i++) {
            int t = seedLocal - Integer.rotateLeft(h, h & 31) - h ^ (salt ^ h);
            int shift = i & 31;
            Integer.rotateLeft(t, shift);
            // salt takes in t three times, each time rotated by salt's own current low five bits.
            for (int k = 0; k < 3; k++) {
                salt += Integer.rotateLeft(t, salt & 31) ^ (Integer.reverseBytes(h) ^ t);
            }
            seedLocal = t + (Integer.reverseBytes(t) ^ salt);
            h -= seedLocal - i;
            // The mask is (h << (i & 31)) & 3. At shift 0 it can be any of 0 to 3, at shift 1 only
            // 0 or 2, and at shifts 2 to 31 always 0. So i = 0 and i = 32 can reach every branch,
            // while i = 2 to 31 always take the final else.
            int branchMask = h << shift & 3;
            if (branchMask != 0) {
                if (branchMask != 1) {
                    seedLocal += branchMask != 2 ? (seedLocal + i) * 465 : Integer.bitCount(salt) ^ seedLocal;
                } else {
                    h -= seed + salt;
                }
            } else {
                h = (h ^ salt) - (h - i);
            }
            long item = (long) (Integer.rotateLeft(salt, 19) - seedLocal ^ h) << 32 ^ salt & 0xFFFFFFFFL;
            out.add(item);
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes. x, y and t run across the bytes, so each
     * output byte depends on all earlier input bytes, and mask ^ seed starts t. The byte cast
     * keeps only the low 8 bits.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int t = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int x = 428491733;
        int y = reverseBytes ^ 0x198A43D5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int w = y - (x + t + (x ^ y));
            int rounds = 3;
            do {
                w ^= Integer.lowestOneBit(b) ^ x ^ (x + x) * 879;
                t = Integer.rotateLeft(x, t & 31) + x * w;
            } while (--rounds > 0);
            // b is the sign-extended byte, so a negative input such as -1 xors all 32 bits of x; q
            // + q doubles the result before it is added.
            int q = b ^ x;
            x += q + q;
            int z = t - (w ^ t ^ w - t);
            int current = seed;
            y = w - (Integer.rotateLeft(z, current & 31) ^ x * current);
            t = z + (y + x) * 41;
            out[i] = (byte) (Integer.rotateLeft(x, 11) + y ^ t);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into y, t and w, then runs Euclid's algorithm on |a| + (y & 0xff) + 1
     * and |b| + (w & 0xff) + 1 and xors the gcd with a mix of y, w and t.
     */
    public long gcdMix(int a, int b) {
        int y = a ^ b ^ seed;
        int x = Integer.reverse(y) ^ 0x198A453D;
        int z;
        if (x + x != 428492093) {
            z = x ^ Integer.reverse(seed);
        } else {
            z = (Integer.reverse(0) ^ 0x198A453D ^ y) + 428492093;
        }
        int t = Integer.rotateLeft(z, z & 31) + (seed + y);
        int u = z + (t >> (y & 31) ^ (Integer.lowestOneBit(z) ^ t));
        int w = u - u - (t << (a & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // mixed byte plus 1 makes both operands at least 1, so the first modulo never divides by
        // zero.
        long first = Math.abs((long) a) + (y & 0xff) + 1L;
        long second = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with first = 12 and second = 8: 12 % 8 = 4, then 8 % 4 = 0, so first becomes 0
            // and previous = 4 is returned. The xor mask is an int widened with sign extension, so
            // a negative mask sets all 32 high bits.
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (y ^ Integer.rotateLeft(w, 3) ^ t);
            }
            second = previous % first;
        }
    }

    /**
     * Maps up to 32 ints to a new array of the same capped length. state and weird carry from
     * element to element and each value feeds both, so out[i] depends on values 0 to i.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int weird = 0x198A431C ^ Integer.reverseBytes(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int acc = seed + weird;
            int w = state - (Integer.rotateRight(state, state & 31) - (weird + state));
            int q = w ^ (Integer.reverseBytes(seed) ^ w);
            for (int k = 0; k < 2; k++) {
                acc -= q << (q & 31);
            }
            int r = q ^ weird - seed + (weird - q);
            state = r - ((r | v) ^ r & 516);
            weird += acc - state - (v + weird) * 117;
            out[i] = Integer.rotateLeft(acc, 2) + weird ^ state;
        }
        return out;
    }

    /**
     * Returns one long per input, up to 32. Each step packs mix, sign and state into a long and
     * xors it into acc, so out[i] is the xor of the packed words for elements 0 to i, and out[0]
     * is the first word alone.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 428491875;
        int sign = reverseBytes ^ 0x198A4463;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = mix - ((Integer.reverse(state) ^ mix) - Integer.rotateRight(mix, seed & 31));
            sign ^= state + state;
            // When t & 31 is 0 the shift leaves state unchanged, and subtracting it sets state to
            // 0.
            state -= state >>> (t & 31);
            int u = t + Integer.rotateRight(state, v & 31) ^ sign >> (state & 31);
            mix = u ^ (seed + u) * 465;
            acc ^= (long) (Integer.rotateLeft(mix, 13) - sign ^ state) << 32 ^ mix & 0xFFFFFFFFL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 values, evolving x, y and s from each one, and records idx whenever the
     * derived word equals key. Later matches overwrite found, so the result is the last matching
     * index, or -1 when none match or the array is null or empty. key is compared with the mixed
     * state, not with values[idx].
     */
    public int findIndexOf(int[] values, int key) {
        int s = seed ^ key;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 428492158;
        int y = reverseBytes ^ 0x198A457E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int z = values[idx];
            int current = seed;
            int t = x + (y - y ^ x * current);
            if (y >>> (t & 31) < t) {
                s += s;
                t += s - z;
            } else {
                y = (current + t) * 31;
            }
            x = t + Integer.rotateLeft(s, z & 31);
            // Four rounds feed x and s into y, and y back into s.
            for (int k = 0; k < 4; k++) {
                y += (x + y) * 617 ^ x - s;
                s -= x + y;
            }
            int u = y ^ Integer.rotateRight(y, s & 31);
            y = u ^ u >>> (u & 31);
            if ((Integer.rotateLeft(x, 25) - y ^ s) == key) found = idx;
        }
        return found;
    }

    /**
     * Mixes one int through a bit reversal and a two-way branch. The final word is rotated by seed
     * & 31 and combined with a byte-reversed z.
     */
    public int foldInt(int a) {
        int y = seed ^ a;
        int z = Integer.reverse(y) ^ 0x198A446D;
        int swap;
        if (((0x198A446D | a) ^ 12) != 19) {
            z -= z - z;
            swap = 0x331488DA ^ z;
        } else {
            swap = Integer.rotateRight(y, a & 31) ^ z - y;
        }
        int rotated = Integer.rotateLeft(swap, seed & 31);
        int x = seed;
        int b = (y - (rotated ^ y + x)) * x + (Integer.reverseBytes(z) ^ swap);
        int e = z - (b >> (seed & 31));
        return Integer.rotateLeft(swap, 16) + e ^ b;
    }

    /**
     * Maps up to 32 ints to a new array of the same length. w and z carry across elements, and
     * step is fixed from seed's reversed bytes for the whole call because nothing in the loop
     * writes it.
     */
    public int[] transformInts(int[] src) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int w = 428491658;
        int step = reverseBytes ^ 0x198A438A;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            w = Integer.rotateRight(z, z & 31) ^ w ^ v;
            // A signed comparison. When it holds, w loses step << (seed & 31) plus w squared, with
            // 32-bit wraparound.
            if (((w | w) ^ w & 0x1af) <= step) {
                w -= (step << (seed & 31)) + w * w;
            }
            z = Integer.rotateLeft(w, step & 31);
            dst[i] = Integer.rotateLeft(w, 22) + step ^ z;
        }
        return dst;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|bias| + 1), where m is a 7-bit value from the
     * mix state (0 to 127). For example m = 3 and bias = -9 gives in * 4 / 10. Only the low 32
     * bits of each double's bit pattern steer the state. The factor is finite and positive, so NaN
     * stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] in) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int twist = 428492267;
        int bias = reverseBytes ^ 0x198A45EB;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(in[i]);
            for (int k = 0; k < 3; k++) {
                bias -= Integer.lowestOneBit(twist) ^ mix ^ (mix + twist) * 353;
                twist -= (twist + twist) * 659;
            }
            bias += (bias >> (h & 31));
            int current = seed;
            mix -= mix + current;
            twist += (current + twist) * 603;
            // Casting bias to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // rather than a negative int, so the divisor is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(twist, 7) ^ mix ^ bias) & 0x7F) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling shape as scaleDoubles, but k1 is never written in the loop, so every
     * element is divided by the same |k1| + 1. Only the 7-bit multiplier and the running bias and
     * k2 change from element to element.
     */
    public double[] mixDoubles(double[] in) {
        int bias = seed;
        int reverse = Integer.reverse(bias);
        int k2 = 428492163;
        int k1 = reverse ^ 0x198A4583;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(in[i]);
            int t = bias + ((k1 ^ h) - ((seed | k2) ^ k2 & 94));
            for (int k = 0; k < 3; k++) {
                t = (t ^ (seed + k1) * 523) + k2 * k2;
            }
            bias = t ^ (k2 + k1) * 687 + Integer.rotateRight(k2, seed & 31);
            // For any seed outside 1 to 3, highestOneBit(seed) has no bits in the low two
            // positions, so the branch is just k2 & 3. k2 changes each element, so the case can
            // differ from one element to the next.
            int branch = (Integer.highestOneBit(seed) ^ k2) & 3;
            switch (branch) {
                case 0: {
                    bias -= (Integer.reverseBytes(bias) ^ k2) + (bias + k1);
                    break;
                }
                case 1: {
                    bias = (h + k2) * 577 + (bias ^ k2);
                    break;
                }
                case 2: {
                    k2 ^= Integer.bitCount(k1) ^ k2;
                    break;
                }
                default: {
                    k2 += Integer.rotateLeft(bias, bias & 31);
                    break;
                }
            }
            k2 -= Integer.rotateLeft(bias, seed & 31);
            double scaled = in[i] * (((Integer.rotateLeft(k2, 20) + k1 ^ bias) & 0x7F) + 1.0) / (Math.abs((double) k1) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 15, visiting the first n elements from last to first.
     * Each stored value is j ^ mix, not j itself. Buckets appear in the map in the order they are
     * first hit, and empty buckets get no entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int coeff = seed;
        int bitCount = Integer.bitCount(coeff);
        int step = 428492228;
        int mix = bitCount ^ 0x198A45C4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int j = input[n - 1 - idx];
            int rounds = 4;
            do {
                mix ^= ((coeff | j) ^ coeff & 0xf5) + mix * coeff;
                coeff -= ((mix | mix) ^ mix & 0x33e) + (mix + step) * 439;
            } while (--rounds > 0);
            int schema = ((mix | step) ^ mix & 0x190) & 3;
            switch (schema) {
                case 0:
                    mix = Integer.rotateRight(step, seed & 31) ^ ((step | j) ^ step & 0x143);
                    break;
                case 1:
                    coeff ^= (coeff + coeff) * 791 ^ ((coeff | j) ^ coeff & 0x114);
                    break;
                default:
                    mix -= ((mix | j) ^ mix & 0x1f8) - (Integer.highestOneBit(mix) ^ mix);
                    break;
            }
            int t = mix - (Integer.bitCount(j) ^ mix);
            step -= Integer.rotateRight(t, seed & 31) + Integer.rotateLeft(t, step & 31);
            mix = t + (step ^ step);
            // Masking with 0x7FFFFFFF clears the sign bit before % 16, so the bucket stays in 0 to
            // 15; a negative operand would give a negative remainder.
            int bucket = ((Integer.rotateLeft(step, 12) + mix ^ coeff) & 0x7FFFFFFF) % 16;
            // computeIfAbsent creates a bucket's list on first use, so later elements in that
            // bucket append to the same list.
            List<Integer> list = map.computeIfAbsent(bucket, k -> new ArrayList<>());
            list.add(j ^ mix);
        }
        return map;
    }

    /**
     * Returns running sums: state adds each element's packed word, so out[i] is the sum modulo
     * 2^64 of words 0 to i. a, b and mix carry across elements.
     */
    public long[] chainLongs(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 428491750;
        int mix = reverseBytes ^ 0x198A43E6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long state = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int h;
            // The left side is always 0, so this takes the first path exactly when mix is
            // positive.
            if ((mix ^ mix) < mix) {
                h = (b | v) ^ b & 0x1bb;
            } else {
                h = Integer.reverse(seed) ^ a;
            }
            int d = a ^ ((b | h) ^ b & 936);
            mix = h + (d - v);
            int e = d ^ (d + b) * 401;
            for (int k = 3; k > 0; k--) {
                if ((b ^ b) != 15) {
                    mix -= e ^ b ^ b >> (v & 31);
                } else {
                    b ^= e - mix;
                }
            }
            int current = seed;
            b = ((e | current) ^ e & 0x207) - (current + mix) * 301;
            a = e - ((mix | e) ^ mix & 93);
            state += (long) (Integer.rotateLeft(b, 19) ^ a ^ mix) << 32 ^ b & 0xFFFFFFFFL;
            out[idx] = state;
        }
        return out;
    }

    /**
     * Works like gcdMix but with different mixing: g advances through two fixed rounds before the
     * mixed low bytes are added to |a| and |b|. The gcd is then xored with h, rotated g and x.
     */
    public long combineGcd(int a, int b) {
        int ref = a ^ b ^ seed;
        int x = (Integer.bitCount(ref) ^ 0x198A43FD) + Integer.rotateRight(428491773, ref & 31);
        int y = ref - (Integer.reverse(a) ^ ref);
        int g = 0x198A43FD ^ (y ^ x);
        Integer.lowestOneBit(a);
        for (int k = 0; k < 4; k++) {
            y = y & 985 ^ (y | y) ^ g * y;
        }
        int h = y - a;
        int rounds = 2;
        do {
            int current = seed;
            int t = g + (x - current);
            g = t + (t - current);
        } while (--rounds > 0);
        long first = Math.abs((long) a) + (h & 0xff) + 1L;
        long second = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (h ^ Integer.rotateLeft(g, 20) ^ x);
            }
            second = previous % first;
        }
    }

    /**
     * Hashes up to the first 64 characters of s, reading from the last of them back to the first,
     * so "ab" and "ba" feed the same characters in opposite order. seedMask ^ seed starts mask. A
     * null s counts as empty and skips the loop.
     */
    public int hashString(String s, int seedMask) {
        int mask = seedMask ^ seed;
        int reverse = Integer.reverse(mask);
        int key = 428492122;
        int acc = reverse ^ 0x198A455A;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = key + seed * key ^ ch;
            int j = 1;
            // j starts at 1, so the body runs once, and inside it j is already 0; the test
            // compares mask >> shift with 0.
            while (j-- > 0) {
                int shift = mask & 31;
                if (mask >> shift == j) {
                    acc += mask >>> (t & 31);
                } else {
                    int u = seed ^ t;
                    mask -= Integer.rotateLeft(mask, shift) ^ u;
                }
            }
            mask -= Integer.rotateRight(acc, seed & 31) + (acc + t) * 461;
            if (acc << 1 != 20) {
                mask = t >>> (t & 31);
            } else {
                Integer.highestOneBit(mask);
            }
            key = Integer.lowestOneBit(seed) ^ acc ^ t;
        }
        return Integer.rotateLeft(key, 4) - acc ^ mask;
    }

    /**
     * Reduces up to 32 longs to one packed long. Each value is folded to 32 bits the way
     * Long.hashCode does, and a, b and h carry state, so the order of values matters. The result
     * carries b in its low 32 bits.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int b = 428491848;
        int a = bitCount ^ 0x198A4448;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            h += (int) (v ^ v >>> 32) ^ b;
            int t = a - Integer.rotateLeft(h, a & 31);
            a = t + (b - b + Integer.rotateLeft(t, b & 31));
            for (int k = 0; k < 2; k++) {
                h = b * a ^ (Integer.bitCount(seed) ^ b);
            }
            b -= h + b + Integer.rotateRight(h, h & 31);
        }
        return (long) (Integer.rotateLeft(b, 7) + a ^ h) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters of s into chunks in their original order. A chunk closes after
     * any character where bit 2 of the mixed metric is clear. Each character is appended before
     * the test, so no chunk is empty, and joining the chunks gives back the first 64 characters.
     */
    public List<String> splitChunks(String s) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int state = 428491746;
        int mix = reverseBytes ^ 0x198A43E2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> outChunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int v = state + state + (seedLocal + seedLocal);
            v ^= seedLocal;
            int k = 4;
            // mix and rot do not change inside this loop, so all four passes take the same branch.
            // Either v drops by 4 * ch (260 for 'A'), or v is recomputed each pass and the pass
            // with k = 1 wins.
            do {
                int rot = mix & 31;
                if (Integer.rotateRight(mix, rot) <= mix) {
                    v -= ch;
                } else {
                    v = Integer.rotateRight(state, rot) - (Integer.bitCount(k) ^ mix);
                }
            } while (--k > 0);
            int shift = ch & 31;
            seedLocal = v - ((state >> shift) + ((seed | mix) ^ mix & 0x181));
            mix += seedLocal >> shift;
            state -= Integer.rotateRight(mix, shift) - (mix + seedLocal);
            buffer.append(ch);
            int metric = Integer.rotateLeft(state, 31) - mix ^ seedLocal;
            if ((metric & 4) == 0) {
                outChunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end at a cut.
        if (buffer.length() > 0) outChunks.add(buffer.toString());
        return outChunks;
    }

    /**
     * Produces min(64, max(0, n)) longs from a chain through h, n0 and mode. Each item packs a
     * rotated, mixed word over n0's low 32 bits.
     */
    public List<Long> generateLongSequence(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int n0 = 428491625;
        int mode = bitCount ^ 0x198A4369;
        List<Long> outList = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = h - (n0 >> (h & 31) ^ (mode ^ n0)) + ((Integer.reverseBytes(mode) ^ mode) + (n0 - seed));
            // A single pass, because k starts at 1.
            for (int k = 1; k > 0; k--) {
                int shift = n0 & 31;
                if (Integer.rotateLeft(t, shift) < t) {
                    t += Integer.rotateRight(mode, shift) + (n0 + mode);
                } else {
                    mode += n0;
                }
            }
            h = t + (Integer.lowestOneBit(t) ^ t);
            n0 += (n0 >> (seed & 31)) + (mode + h) * 917;
            long item = (long) (Integer.rotateLeft(n0, 26) + mode ^ h) << 32 ^ n0 & 0xFFFFFFFFL;
            outList.add(item);
        }
        return outList;
    }

    /**
     * Builds prefix + key + hex-suffix entries with values as strings. The suffix is steered by
     * key.hashCode(), and a, b and mix carry across entries, so the same key gets a different
     * suffix when different entries come before it.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 428491668;
        int mix = reverse ^ 0x198A4394;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int c = a ^ mix;
            // The shift is the hash's low five bits; when they are 0, mix simply doubles.
            mix += mix << (k & 31);
            int d = c + mix;
            // Four passes, with i running from 3 down to 0.
            for (int i = 3; i >= 0; i--) {
                if (((mix | i) ^ mix & 835) >= d) {
                    b -= (b | k) ^ b & 717;
                } else {
                    b = mix + i;
                }
            }
            a = d + (seed + b);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 3) ^ a ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x ^ y ^ seed into p, u and w, so the mix depends on x and y only through their xor. x
     * and y themselves enter only as magnitudes in the gcd operands |x| + (u & 0xff) + 1 and |y| +
     * (w & 0xff) + 1.
     */
    public long mixPair(int x, int y) {
        int s = x ^ y ^ seed;
        int reverse = Integer.reverse(s);
        int q = 428492299;
        int p = reverse ^ 0x198A460B;
        // s >>> (seed & 31) is the same value in all three rounds; only q's feedback differs
        // between them.
        for (int i = 0; i < 3; i++) {
            p ^= s >>> (seed & 31);
            q = (q | p) ^ p & 0x179;
        }
        int r = Integer.bitCount(q) ^ q;
        int t = Integer.rotateRight(r, r & 31) + r * p;
        int shift = p & 31;
        int u = r >> (t & 31) ^ Integer.rotateRight(p, shift);
        int w = r ^ ((u | r) ^ u & 198) - Integer.rotateLeft(r, shift);
        long first = Math.abs((long) x) + (u & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with first = 5 and second = 7: the first step swaps them (5 % 7 = 5), then 7 %
            // 5 = 2, 5 % 2 = 1 and 2 % 1 = 0, and previous = 1 is returned before the xor.
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (Integer.rotateLeft(w, 25) ^ u ^ p);
            }
            second = previous % first;
        }
    }

    /**
     * Mixes one int in two rounds, then builds two probe words, t1 - k and t1 + a, and folds both
     * into t2 before the final rotate-and-combine.
     */
    public int pairMix(int a) {
        int key1 = 0x198A4585;
        int v = seed ^ a;
        int k = Integer.reverseBytes(v) ^ key1;
        for (int i = 2; i > 0; i--) {
            v -= Integer.rotateRight(k, 5) + (v >> (v & 31));
            // The first round uses k from v's reversed bytes. After it, k is fixed at (seed +
            // 428492165) * 507 for the second round and the rest of the method.
            k = (seed + 428492165) * 507;
        }
        int[] ks = new int[2];
        int t1 = v ^ ((key1 | v) ^ 1 ^ k - v);
        int t2 = key1 ^ (k ^ key1) + (Integer.reverse(t1) ^ t1);
        ks[0] = t1 - k;
        // last keeps ks[1] for the final combine.
        int last = ks[1] = t1 + a;
        for (int i = 0; i < 2; i++) {
            int probe = ks[i];
            t2 ^= (t2 ^ probe) - ((probe | t1) ^ t1 & 175);
        }
        int m = t1 + ((t2 + t1) * 523 ^ last);
        int shift = a & 31;
        return Integer.rotateRight(m, shift) ^ (m & 688 ^ (m | t2))
                ^ Integer.rotateLeft(t2, 25) + (k ^ ((k | m) ^ k & 108) + (m >> shift));
    }

    /**
     * Returns min(length, 32) bytes. a and s run across the bytes, while t is set once from mask ^
     * seed.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        int s = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int a = 428491553;
        int t = reverseBytes ^ 0x198A4321;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int u = a - seed * s ^ b;
            s = s - (Integer.reverseBytes(t) ^ t) - (Integer.bitCount(t) ^ t);
            // Nothing in the loop writes t, so this test picks the same branch for every byte of
            // one call.
            if (Integer.rotateRight(t, t & 31) < 29) {
                int current = seed;
                a = u + ((u ^ current) - (t - u));
                s += (t >> (current & 31)) + (t ^ a);
            } else {
                a = u + Integer.rotateLeft(u, seed & 31);
            }
            out[i] = (byte) (Integer.rotateLeft(a, 29) + t ^ s);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from a chain through h, k and m. Each item carries k's low
     * 32 bits under a mixed high word.
     */
    public List<Long> generateLongsAlt(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int k = 428491599;
        int m = bitCount ^ 0x198A434F;
        List<Long> outList = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = h ^ (k + k) * 583 - (h + m);
            int u = t ^ Integer.rotateLeft(t, seed & 31);
            // m + k wraps and is compared as a signed int.
            if (m + k > 15) {
                h = u ^ k ^ ((u | m) ^ u & 772);
                m ^= (m | i) ^ m & 854;
            } else {
                h = u + ((m | k) ^ m & 759);
            }
            for (int j = 0; j < 2; j++) {
                k ^= (k ^ h) - (k ^ m);
            }
            k += m + h;
            m -= k - k;
            long item = (long) (Integer.rotateLeft(k, 27) - m ^ h) << 32 ^ k & 0xFFFFFFFFL;
            outList.add(item);
        }
        return outList;
    }

    /**
     * Begins with HashMixer9's mixInt of a, using a new helper on each call, and then mixes that
     * word with seed. a reaches the rest of the method only through that word, so any inputs the
     * helper maps to the same word give the same result here.
     */
    public int hashViaHelper(int a) {
        int[] q = new int[3];
        HashMixer9 hm = new HashMixer9();
        int w = hm.mixInt(a);
        int x = seed ^ w;
        int n = Integer.bitCount(x) ^ 0x198A452E;
        int b = x ^ x - 428492078 - ((0x198A452E | w) ^ 34);
        int c0 = 428492078 - (b >> (w & 31));
        int c = c0 ^ (n ^ n ^ Integer.rotateLeft(c0, n & 31));
        int y = (n ^ Integer.rotateLeft(b, c & 31)) - (Integer.highestOneBit(w) ^ c);
        int current = seed;
        q[0] = y - current;
        q[1] = (c + current) * 267;
        q[2] = Integer.rotateLeft(b, current & 31);
        // Each entry of q gives a shift amount (its low five bits) for c before c is xored into y.
        for (int i = 0; i < 3; i++) {
            y ^= (b + b) * 687 ^ c >>> (q[i] & 31);
        }
        return Integer.rotateLeft(c, 20) - y ^ b;
    }

    /**
     * Records the last i whose derived word equals target, or -1 when none does. Each value enters
     * only through x, so a match at i depends on values 0 to i.
     */
    public int findLastMatch(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int z = 428492140;
        int y = reverse ^ 0x198A456C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] probes = new int[3];
            int p = x - (z + y + (Integer.reverseBytes(x) ^ z));
            int current = seed;
            int r = z ^ z - current;
            probes[0] = Integer.highestOneBit(current) ^ r;
            probes[1] = r ^ p;
            probes[2] = seed ^ r;
            for (int k = 0; k < 3; k++) {
                int probe = probes[k];
                r = (p >> (probe & 31)) + (y + probe);
            }
            int d = r - (y * r + (r << (y & 31)));
            int e = d + (p ^ d);
            current = seed;
            x = (p + current) * 915 - (p + v);
            z = e - (((e | current) ^ e & 0x2f3) + (y ^ e));
            if ((Integer.rotateLeft(z, 16) - y ^ x) == target) last = i;
        }
        return last;
    }

    /**
     * Walks the first 64 characters backward and adds (acc & 3) + 1, between 1 and 4, to one of
     * four counters. The counters therefore total between n and 4n for n characters read, and a
     * null or empty input returns four zeros.
     */
    public int[] bucketCounts(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int word = 428492249;
        int acc = bitCount ^ 0x198A45D9;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int w = mix + (word + ch ^ (acc ^ acc));
            int s = acc + (((seed | w) ^ w & 0x19) - ((acc | ch) ^ acc & 0xf1));
            mix = w - ((ch + w) * 59 ^ (Integer.lowestOneBit(word) ^ word));
            for (int k = 0; k < 3; k++) {
                // With wrapping arithmetic, s * k == s holds for k = 1 and, when s is 0, for every
                // k. So for a nonzero s only the middle pass takes the xor path.
                if (s * k == s) {
                    word ^= s + mix - (mix - s);
                } else {
                    word += word - mix;
                }
            }
            acc = s + (word ^ word);
            // Clearing the sign bit before % 4 keeps the index in 0 to 3.
            out[((Integer.rotateLeft(word, 19) + acc ^ mix) & 0x7FFFFFFF) % 4] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Returns wrapping running sums of packed words for up to 32 ints. Each input changes mix
     * before packing, so out[i] depends on elements 0 to i.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int s = 428491563;
        int base = reverse ^ 0x198A432B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] outLong = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int current = seed;
            int t = base + (mix - current + (current + base));
            int s2;
            if ((Integer.highestOneBit(mix) ^ s) > t) {
                s -= Integer.reverse(seed) ^ mix;
                s2 = t ^ mix + mix - (Integer.lowestOneBit(t) ^ mix);
            } else {
                s2 = t - (mix >> (mix & 31));
            }
            // mix ^ 1 flips mix's lowest bit; the else path runs only when s2 equals that value.
            if ((mix ^ 1) != s2) {
                s2 ^= Integer.rotateRight(s, s2 & 31);
            } else {
                mix += Integer.rotateRight(s, s & 31);
            }
            base = s2 + ((s >>> (s & 31)) - ((seed | s) ^ s & 0xb));
            mix -= (v | mix) ^ mix & 0x1b9;
            s += (s | base) ^ s & 0x143 ^ s - base;
            sum += (long) (Integer.rotateLeft(s, 22) - base ^ mix) << 32 ^ s & 0xFFFFFFFFL;
            outLong[i] = sum;
        }
        return outLong;
    }

    /**
     * Splits the first 64 characters into chunks, reading backward, so each chunk holds characters
     * in reverse and the chunks joined give the reversed prefix; "abc" with no cuts returns
     * ["cba"]. A chunk closes when bits 0 and 2 of k are both clear. A null input returns an empty
     * array.
     */
    public String[] splitWords(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int depth = 428491721;
        int base = bitCount ^ 0x198A43C9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = base & 31;
            int a = depth - (depth >> shift);
            if ((a + mix) * 443 != 2) {
                base = mix >> (ch & 31);
                mix -= seed + base;
            } else {
                a -= Integer.rotateLeft(mix, shift);
            }
            base ^= a * base - Integer.rotateRight(base, mix & 31);
            depth = a ^ ((a | ch) ^ a & 0x112) + (a ^ base);
            cur.append(ch);
            int k = Integer.rotateLeft(depth, 17) + base ^ mix;
            if ((k & 5) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Hashes up to 64 characters front to back. The first character's branch is chosen by mask &
     * 3, since seed ^ m starts equal to mask. m changes only in the cmp = 0 branch, so for mask &
     * 3 of 1 to 3 the same branch runs for every character; mask = 6, for example, takes cmp = 2
     * throughout.
     */
    public int hashText(String text, int mask) {
        int m = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int y = 428491576;
        int x = reverseBytes ^ 0x198A4338;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = y ^ Integer.rotateRight(y, m & 31);
            int cmp = (seed ^ m) & 3;
            if (cmp != 0) {
                if (cmp != 1) {
                    x += t << (t & 31);
                } else {
                    x = (x >>> (x & 31)) - (x - c);
                }
            } else {
                m ^= (Integer.lowestOneBit(t) ^ m) + (Integer.lowestOneBit(seed) ^ x);
            }
            int k = t - (x - m ^ (x + x) * 489);
            x ^= Integer.rotateLeft(x, m & 31) - k * x;
            y = k ^ c * k + (x ^ x);
        }
        return Integer.rotateLeft(y, 8) - x ^ m;
    }

    /**
     * Builds prefix + key + hex-suffix entries with values as strings, steered by key.hashCode().
     * left, base and mix carry across entries, so each suffix depends on the entries before it in
     * iteration order.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int base = 428492101;
        int mix = reverse ^ 0x198A4545;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int a = key.hashCode();
            int b = base ^ (Integer.reverseBytes(a) ^ left);
            // Four rounds: each either folds a rotation of left into left or xors a rotation of
            // left into b, depending on a signed comparison.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(left, seed & 31) <= b) {
                    left ^= Integer.rotateLeft(left, seed & 31);
                } else {
                    b ^= Integer.rotateLeft(left, mix & 31);
                }
            }
            base = b + ((seed ^ b) + (b << (a & 31)));
            int s = 3;
            // Three passes, with s = 3, 2, 1.
            do {
                if ((Integer.reverse(seed) ^ left) <= s) {
                    base += (left ^ left) + Integer.rotateRight(left, left & 31);
                } else {
                    base -= Integer.rotateLeft(base, s & 31);
                }
            } while (--s > 0);
            // An unsigned shift by mix & 31; a shift of 0 leaves left unchanged, while a shift of
            // 4 zero-fills its top four bits.
            left >>>= mix & 31;
            mix -= a + mix ^ (left + mix) * 215;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(base, 17) ^ left ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }
}
