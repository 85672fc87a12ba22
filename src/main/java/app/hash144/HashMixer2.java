/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, arrays and maps
 * into hashes, derived arrays, string pieces, buckets and counts, all keyed by the public seed
 * field. No method writes seed or salt, and none calls another method of this class, so calls may
 * come in any order and one call does not change a later result unless seed is reassigned from
 * outside. Inputs are bounded first: one-dimensional arrays to their first 32 elements, strings to
 * their first 64 chars, the matrix to 16 by 16, and null arrays, strings and maps count as empty.
 * Several long-valued methods derive two positive longs from their int arguments, run Euclid's
 * algorithm on them and XOR the divisor with mixed bits; others pack two mixed ints into the high
 * and low halves of a long.
 */
package app.hash144;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash115.Scrambler;

/**
 * Final, so it cannot be subclassed; every method is an instance method whose result depends only
 * on its arguments and the current seed.
 */
public final class HashMixer2 {
    /**
     * Public and mutable; every method reads it at the start of each call, so reassigning it
     * between calls changes the outputs of all later calls.
     */
    public int seed = 413295;
    public final long salt;

    public HashMixer2() {
        salt = 388455961L;
    }

    /**
     * Returns one output byte per input byte for at most the first 32 bytes, with null giving an
     * empty array. k1 and k2 carry over from byte to byte, so each output byte depends on parity,
     * seed and all earlier input bytes, and altering one input byte can change its own output and
     * every later one.
     */
    public byte[] mixBytes(byte[] data, int parity) {
        int k1 = parity ^ seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x172760ea;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte b = data[pos];
            int k5 = k2 + (seed + 388456682);
            // Subtraction binds tighter than XOR, so the rotated k5 minus (seed ^ 0x172760ea) is
            // formed first and only then XORed with k1; the rotate distance k1 & 0x1f is always
            // 0..31.
            int k6 = k1 ^ Integer.rotateLeft(k5, k1 & 0x1f) - (seed ^ 0x172760ea);
            k2 = k5 - ((k5 | b) ^ k5 & 0x27b ^ 388456682 + k6);
            for (int round = 4; round > 0; round--) {
                k2 = (k2 ^ (k2 ^ k2) - (Integer.highestOneBit(k2) ^ k6)) - ((k6 + k6) * 449 + (k6 + (round - 1)) * 27);
            }
            k1 = k6 + (b + k6);
            // The cast keeps only the low 8 bits of the int; for example a mixed value of
            // 0x1234ABCD becomes (byte) 0xCD, which is -51.
            out[pos] = (byte) (Integer.rotateLeft(388456682, 4) + k2 ^ k1);
        }
        return out;
    }

    /**
     * Combines two ints with seed in straight-line code, so the cost is constant. The switch picks
     * one of three updates from the low two bits of k5 * h1: 0 rewrites k5, 1 sets k8 to h1 (k8 -
     * (k8 - h1) reduces to h1 even with wraparound), and 2 and 3 both reach the default branch
     * that rewrites k7.
     */
    public int mixIntPair(int h1, int h2) {
        int k2 = h2 ^ h1 ^ seed;
        int k3 = Integer.reverse(k2) ^ 0x17275ed8;
        int k4 = Integer.rotateLeft(k2, h1 & 0x1f) + (k3 & 0x3dc ^ (k3 | k3));
        int k5 = (Integer.reverseBytes(388456152) ^ k2) + (k4 - k2)
                + (seed * 388456152 + Integer.rotateLeft(388456152, 24));
        int k6 = k5 & 0x1f;
        int k7 = ((0x17275ed8 | h1) ^ 0x10) + Integer.rotateRight(k5, k6);
        int k8 = 388456152 - Integer.rotateLeft(k7, k6);
        // Multiplication comes before the bitwise AND, so the selector is (k5 * h1) & 3, always
        // 0..3; the product wraps silently on overflow.
        switch (k5 * h1 & 3) {
            case 0 -> k5 -= (k7 + k5) * 207;
            case 1 -> k8 -= k8 - h1;
            default -> k7 += (k8 | k7) ^ k8 & 0x1a1;
        }
        int k10 = k7 - (((k8 | k5) ^ k8 & 0x2ae) + (k7 - h1));
        return Integer.rotateLeft(k8, 30) - k5 ^ k10;
    }

    /**
     * Maps one int through seed in straight-line code. parity enters k1, k6 and k8, and the final
     * value combines k2, k11 and k8, so both the switch result and parity reach the returned int.
     */
    public int scrambleBits(int parity) {
        int k1 = seed ^ parity;
        int bitCount = Integer.bitCount(k1);
        int k2 = 388456728;
        int k3 = bitCount ^ 0x17276118;
        // The unsigned shift is evaluated before the XOR, so k1 is XORed with the constant shifted
        // right by 0..31 bits with zero fill.
        int k4 = k1 ^ 388456728 >>> (seed & 0x1f);
        int k5 = Integer.reverse(k4) ^ 0x17276118;
        int k6 = parity & 0x1f;
        // Subtraction binds tighter than XOR: k5 minus the rotated k4 is computed first and the
        // result is XORed into k4.
        int k7 = k4 ^ k5 - Integer.rotateLeft(k4, k6);
        int k8 = k7 + (k7 - parity);
        switch (Integer.rotateRight(388456728, 24) & 3) {
            case 0 -> k2 = 388456728 - ((0x17276118 | k8) ^ 0x118 ^ 388456728 * k3);
            case 1 -> k3 += 388456728 >>> (k3 & 0x1f);
            case 2 -> { }
            default -> k2 = 388456728 - ((k8 + 388456728) * 701 + (k8 >>> k6));
        }
        int k11 = k3 - (parity + k3 + (Integer.highestOneBit(k8) ^ k2));
        return Integer.rotateLeft(k2, 3) - k11 ^ k8;
    }

    /**
     * Derives two positive longs from h1, h2 and mixed bits, replaces them with their greatest
     * common divisor and XORs that with a 32-bit mix. The int on the right of the final XOR is
     * sign-extended to long, so a negative mix also flips the upper 32 bits of the result.
     */
    public long euclidMixLong(int h1, int h2) {
        int k2 = h1 ^ h2 ^ seed;
        int reverseBytes = Integer.reverseBytes(k2);
        int k3 = reverseBytes ^ (reverseBytes ^ 0x17275f93);
        int k4 = 388456339 + (k3 + h1 ^ Integer.rotateLeft(k3, 19));
        switch (k4 * k4 & 3) {
            case 0 -> k3 ^= k3 << (seed & 0x1f) ^ ((k4 | k3) ^ k4 & 0xf7);
            case 1 -> k4 -= (k2 + k3) * 929 + k3 * k2;
            default -> k2 ^= (k3 + k2) * 225;
        }
        int k6 = k3 + ((Integer.highestOneBit(h1) ^ k2) - k4 * k2);
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE);
        // adding (k2 & 0xff) + 1 places a in |h1| + 1 .. |h1| + 256, so it is at least 1 and at
        // most 2147483904, and b below is built the same way.
        long a = Math.abs((long) h1) + (k2 & 0xff) + 1L;
        long b = Math.abs((long) h2) + (k4 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b != 0) {
            // Because b starts at 1 or more, the loop ends with a holding gcd(a, b) of at least 1;
            // for example a = 12, b = 18 steps through (18, 12), (12, 6), (6, 0) and leaves 6.
            // Each remainder is smaller than b, so the number of rounds grows only
            // logarithmically.
            long temp = a % b;
            a = b;
            b = temp;
        }
        return a ^ (k2 ^ Integer.rotateLeft(k4, 28) ^ k6);
    }

    /**
     * Splits the first 64 chars of s into consecutive pieces whose concatenation in order equals
     * that prefix; null or empty s gives an empty list. Whether a cut follows a char depends on
     * state evolved from seed and every char read so far, so the same character can end a piece in
     * one string and not in another.
     */
    public List<String> chunkByMarkers(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 388456341;
        int k1 = reverseBytes ^ 0x17275f95;
        if (s == null) {
            s = "";
        }
        int safeLen = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < safeLen; pos++) {
            char c = s.charAt(pos);
            int k3 = k >> ((state ^ k1 - seed) & 0x1f);
            // Subtraction binds tighter than AND, so the selector is (k3 - k1) & 3, one of 0..3,
            // and each value has its own case.
            switch (k3 - k1 & 3) {
                case 0 -> k -= k1 - c ^ (k3 ^ k);
                case 1 -> k ^= Integer.rotateLeft(k1, k3 & 0x1f) ^ Integer.rotateLeft(k3, k1 & 0x1f);
                case 2 -> k ^= k1 ^ c;
                case 3 -> k ^= k1 - k;
                default -> k3 += (seed + k1) * 229 - (k1 >>> (c & 0x1f));
            }
            int k5 = k1 ^ k3 ^ k3 * k3;
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                // The product wraps on overflow, so this compares the low 32 bits of (k5 + k) *
                // 557 with k5.
                if ((k5 + k) * 557 != k5) {
                    k ^= Integer.rotateRight(k5, k3 & 0x1f) - (k3 + c) * 757;
                } else {
                    k3 -= ((k5 | next) ^ k5 & 0x14) - ((k | next) ^ k & 0xf8);
                }
            }
            k1 = k5 + ((k5 >>> (k & 0x1f)) + (k5 << (c & 0x1f)));
            state = (k3 + seed) * 945 + ((k | k) ^ k & 0x143);
            // The char is appended before the cut test, so every piece holds at least one char.
            sb.append(c);
            // A cut follows this char when bit 1 of the mix is clear; addition happens before the
            // XOR and the XOR before the AND.
            if (((Integer.rotateLeft(k, 23) + k1 ^ state) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial piece; when the last char already closed a piece the
        // builder is empty and nothing is added, which keeps empty strings out of the list.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Groups up to the first 32 values into buckets 0..4 chosen by the evolving state. The TreeMap
     * yields buckets in ascending key order and holds only buckets that received a value. Each
     * stored entry is v ^ k1 rather than v, and within a bucket entries keep input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 388456876;
        int k1 = reverseBytes ^ 0x172761ac;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            int k5 = k1 ^ (k + k) * 99 - (Integer.lowestOneBit(k1) ^ k);
            // Parsed as (state >> (seed & 0x1f)) & 3, an arithmetic shift followed by a two-bit
            // mask.
            switch (state >> (seed & 0x1f) & 3) {
                case 0 -> k5 ^= state;
                case 1 -> k ^= k5 ^ state ^ (k ^ k);
                case 2 -> k += seed ^ state;
                default -> k ^= Integer.reverseBytes(v) ^ k5;
            }
            k1 = k5 - state * k;
            k -= ((k1 | state) ^ k1 & 0x105) + (Integer.bitCount(k) ^ state);
            // Clearing the sign bit keeps the remainder non-negative; for example a mix of -7
            // (0xFFFFFFF9) becomes 2147483641, and 2147483641 % 5 is 1.
            int bucket = ((Integer.rotateLeft(k, 10) - k1 ^ state) & 0x7fffffff) % 5;
            // The list for a bucket is created on its first use and reused afterwards, so one
            // bucket key never maps to two lists.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ k1);
        }
        return out;
    }

    /**
     * Combines h1 and h2 with seed into one int; the loop runs twice, each time shifting k2 left
     * by k6 & 0x1f and XORing in a rotation of k6 by h1 & 0x1f.
     */
    public int foldPair(int h1, int h2) {
        int k2 = h2 ^ h1 ^ seed;
        int k3 = 0x17275f27 ^ Integer.reverse(k2);
        int k4 = k2 - k2;
        int k5 = k3 - ((Integer.bitCount(h1) ^ k2) - (k3 << (k3 & 0x1f)));
        int k6 = k5 ^ (k5 + k5) * 749;
        for (int i = 2; i > 0; i--) {
            k2 = k2 << (k6 & 0x1f) ^ Integer.rotateLeft(k6, h1 & 0x1f) ^ (k6 ^ k4);
        }
        int k8 = k4 ^ k6 ^ k6;
        return k8 ^ (k2 ^ Integer.rotateLeft(k4 + ((k2 >> (k8 & 0x1f)) + Integer.rotateRight(k2, k2 & 0x1f)), 30));
    }

    /**
     * Scans up to the first 32 values while evolving state seeded from seed and target, and
     * returns the last index whose probe equals target, or -1 when none matches or values is null
     * or empty. The probe at index i depends on values[0..i], not on values[i] alone.
     */
    public int lastMatchIndex(int[] values, int target) {
        int k1 = seed ^ target;
        int bitCount = Integer.bitCount(k1);
        int k2 = 388456237;
        int k3 = bitCount ^ 0x17275f2d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rotated = Integer.rotateLeft(k2, k2 & 0x1f);
            int k8 = k2 ^ rotated - ((k1 | seed) ^ k1 & 0x329);
            k1 ^= k1 - seed + (k3 ^ seed);
            k3 = k1 - v;
            k2 = k8 ^ k1 + k1;
            // A later match overwrites best, so the highest matching index wins.
            if ((Integer.rotateLeft(k2, 19) ^ k1 ^ k3) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Follows the same derive, gcd and XOR shape as euclidMixLong with different mixing; a
     * four-round loop folds k6 and k3 together before the branch on k3.
     */
    public long gcdMixLong(int h1, int h2) {
        int k2 = h1 ^ h2 ^ seed;
        int k3 = Integer.bitCount(k2) ^ 0x17276076;
        int k4 = h1 & 0x1f;
        int k5 = k2 - Integer.rotateLeft(k2, k4);
        int k6 = k5 - k5 - (0x17276076 ^ Integer.highestOneBit(h1));
        int k7 = k5 ^ k6 + k6 - (k6 + k3);
        for (int round = 4; round > 0; round--) {
            k6 += Integer.bitCount(k6) ^ k7;
            k3 ^= (k6 | k6) ^ k6 & 0x1f1;
        }
        int k9;
        // The unsigned shift is evaluated before the comparison, so this tests whether k3 shifted
        // right by k7 & 0x1f differs from 13.
        if (k3 >>> (k7 & 0x1f) != 13) {
            k9 = k6 - (seed + k3);
            k7 -= Integer.rotateRight(k3, k9 & 0x1f);
        } else {
            k9 = k6 + (k7 - k3 + (k6 << k4));
        }
        int k10 = k9 - (k3 - k7 - (k9 + k3) * 873);
        int k11 = k3 + (k10 + k7);
        // As in euclidMixLong, a and b lie in |h| + 1 .. |h| + 256, so both are positive and the
        // gcd loop ends.
        long a = Math.abs((long) h1) + (k7 & 0xff) + 1L;
        long b = Math.abs((long) h2) + (k10 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (k7 ^ Integer.rotateLeft(k10, 1) - k11);
    }

    /**
     * Returns a new array scaled element by element for at most the first 32 values, with null
     * giving an empty array. Each factor comes from state that also folds in bits of earlier
     * values, so equal inputs at different positions can scale differently.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 388456073;
        int k1 = bitCount ^ 0x17275e89;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept; for example 1.0 has bits
            // 0x3FF0000000000000, whose low int is 0.
            int k4 = (int) Double.doubleToLongBits(values[i]);
            int k5 = k1 << (state & 0x1f);
            int k6 = k ^ (k + state) * 23 - (k5 + 1) * 887;
            int k7 = k5 + k5;
            state = (state + k7 ^ Integer.lowestOneBit(k4)) - (k5 - k6) ^ ((seed | k5) ^ k5 & 0x304);
            k = k6 - k7;
            k1 = k5 ^ state;
            // The multiplier ((mix & 0x7f) + 1) lies in 1..128 and the divisor |k1| + 1 is at
            // least 1, computed in double so Integer.MIN_VALUE does not overflow; with k1 = 0 and
            // mix low bits 0 a value is unchanged. Both are positive, so sign, zero, NaN and
            // infinities pass through, though the product is formed before the division and can
            // overflow to infinity for very large values.
            out[i] = values[i] * (((Integer.rotateLeft(k, 12) ^ state ^ k1) & 0x7f) + 1.0) / (Math.abs((double) k1) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int through seed with a three-round loop in which k1 and k3 feed each other; every
     * shift and rotate distance is masked to 0..31.
     */
    public int spreadBits(int h1) {
        int k1 = seed ^ h1;
        int k2 = Integer.bitCount(k1) ^ 0x17275ecb;
        // Parsed as (k1 << s) ^ ((constant >>> s) - (constant - k2)) with s = seed & 0x1f, since
        // shifts and subtraction bind tighter than XOR.
        int k3 = k1 << (seed & 0x1f) ^ (388456139 >>> (seed & 0x1f)) - (388456139 - k2);
        for (int i = 3; i > 0; i--) {
            k1 += k3 << (k3 & 0x1f);
            k3 += Integer.rotateRight(388456139, k1 & 0x1f);
        }
        int k5 = k3 - Integer.rotateRight(k1, h1 & 0x1f);
        return Integer.rotateLeft(388456139 - (Integer.lowestOneBit(388456139) ^ k1), 20) ^ k1 ^ k5;
    }

    /**
     * Copies entries in the map's iteration order into a LinkedHashMap, renaming each key to
     * prefix + key + a hex suffix from the evolving state. A null map gives an empty map and a
     * null prefix counts as empty. The suffix depends on all keys seen so far, so reordering the
     * input can change every later key.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        int h1 = 388456195;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is prefixed and hashed
            // like that text.
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int rotated = Integer.rotateRight(h1, state & 0x1f);
            switch (rotated * hashCode & 3) {
                case 0 -> h1 -= (seed | h1) ^ h1 & 0x320 ^ h1 * hashCode;
                case 1 -> { }
                case 2 -> h1 += ((state | h1) ^ h1 & 0x314) - (seed + h1) * 567;
                case 3 -> rotated >>= hashCode & 0x1f;
                default -> Integer.lowestOneBit(rotated);
            }
            Integer.bitCount(seed);
            state = (hashCode + rotated) * 245 - ((rotated | h1) ^ rotated & 0x1a2);
            int k2 = state ^ state ^ (Integer.lowestOneBit(h1) ^ state) ^ rotated;
            // If two entries produce the same new key, the later value replaces the earlier one
            // while LinkedHashMap keeps the first insertion position; a null value is stored as
            // "null".
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h1, 27) ^ state ^ k2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s, read from the last of those to the first, together with
     * parity and seed; null counts as empty, which skips the loop and returns a value built only
     * from parity and seed.
     */
    public int hashString(String s, int parity) {
        int k1 = parity ^ seed;
        int reverse = Integer.reverse(k1);
        int h2 = 388456652;
        int k3 = reverse ^ 0x172760cc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            // With len capped at 64, a 100-char string is read at indexes 63 down to 0 and chars
            // 64 onward never affect the hash.
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                // AND binds tighter than XOR and XOR tighter than OR here, so this compares ((k3 |
                // k1) ^ (k3 & 0x23d)) with h2.
                if (((k3 | k1) ^ k3 & 0x23d) != h2) {
                    h2 = k3 - seed ^ (k1 ^ seed);
                } else {
                    h2 -= k3 * k1 - (k3 - seed);
                }
            }
            int k5 = k1 ^ ((k1 | k3) ^ k1 & 0x1ed ^ k1 >>> (h2 & 0x1f));
            int k6 = h2 + (h2 - k5);
            h2 = k6 + (k6 ^ k5);
            // The char enters only here, XORed in after the multiply, and then drives the next
            // step through k1.
            k1 = (k5 + h2) * 547 ^ c;
        }

        return Integer.rotateLeft(h2, 18) - k3 ^ k1;
    }

    /**
     * Same scan and last-match rule as lastMatchIndex with different mixing and an inner
     * three-round loop; returns -1 when no probe equals target or values is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int k1 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(k1);
        int k2 = 388456242;
        int k3 = reverseBytes ^ 0x17275f32;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int k8 = k1 + (k1 * k2 - ((k2 | v) ^ k2 & 0x100));
            k3 ^= k8 * k2;
            int k9 = k2 + ((k3 ^ k8) + (k3 + k3));
            k2 = (k9 + k9) * 489 + ((seed | k3) ^ k3 & 0x3e0);
            k1 = k8 - ((k8 + v) * 125 ^ k2 - v);
            for (int j = 3; j > 0; j--) {
                if (k1 - k1 != k3) {
                    k3 -= (k2 ^ k1) + (k2 ^ v);
                } else {
                    k1 += j;
                }
            }
            if ((Integer.rotateLeft(k2, 10) - k3 ^ k1) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Produces one printable char per input char for the first 64 chars, so the result length is
     * min(s.length(), 64) and null or empty input gives "". The two inner loops update k3, k1, k5
     * and state that carry into the next char.
     */
    public String mapToPrintable(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 388456900;
        int k1 = reverse ^ 0x172761c4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int k3 = k + (k1 - state);
            for (int j = 4; j > 0; j--) {
                if ((state ^ seed) != j) {
                    k3 += k1 + k1;
                } else {
                    k1 -= seed ^ state ^ ((state | j) ^ state & 0x19a);
                }
            }
            k1 ^= (state | state) ^ state & 0x159;
            int k5 = k3 ^ (k3 + k3) * 169;
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if (((k5 | seed) ^ k5 & 0x379) < 10) {
                    k5 ^= k5 + c;
                } else {
                    state -= (k5 << (seed & 0x1f)) + (k1 >> (next & 0x1f));
                }
            }
            k = k5 - (k5 << (k1 & 0x1f) ^ k1 * k1);
            // (mix & 0x3f) is 0..63, and adding 32 gives 32..95, the ASCII range from space to
            // underscore; for example low bits 0x21 give 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(k, 13) ^ state ^ k1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex suffix
     * from the evolving state, in first-seen order. Null entries count as "" with hash 0, so they
     * share keys with empty or blank strings whenever the suffixes agree.
     */
    public Map<String, Integer> countTrimmedKeys(String[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 388456264;
        int k1 = bitCount ^ 0x17275f48;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int k4 = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 3; j++) {
                k = (k1 + state) * 869;
            }
            k1 = (k | state) ^ k & 0x1a4;
            state += Integer.rotateRight(k1, seed & 0x1f) + Integer.rotateRight(k1, k & 0x1f);
            for (int j = 4; j > 0; j--) {
                if ((k1 ^ k) != 27) {
                    k1 += Integer.reverseBytes(k4) ^ state;
                } else {
                    k -= ((state | state) ^ state & 0x253) - (Integer.reverse(seed) ^ k);
                }
            }
            k += (state + k) * 773 + Integer.rotateLeft(state, k & 0x1f);
            String trimmed = s == null ? "" : s.trim();
            // The suffix value is masked to 0..31, so Integer.toHexString adds one or two chars;
            // for example "  a " with suffix value 26 yields key "a1a".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(k, 28) ^ state ^ k1) & 0x1f);
            Integer cur = out.get(key);
            // The first occurrence stores 1 and each repeat of the same key adds 1.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Same derive, gcd and XOR shape as euclidMixLong: a branch on the sign of k2 * k5 and a
     * four-way switch set k2, k3 and k5 before the two gcd operands are built.
     */
    public long modMixLong(int a, int b) {
        int k2 = a ^ b ^ seed;
        int bitCount = Integer.bitCount(k2);
        int k3 = 388456611;
        int k4 = bitCount ^ 0x172760a3;
        int k5 = k4 & 0x1e8 ^ (k4 | k4);
        // The product wraps, so its sign need not match the signs of the factors; for example
        // 65536 * 65536 wraps to 0 and takes the first branch.
        if (k2 * k5 <= 0) {
            k3 = (seed + k2) * 595 ^ 0x2e4ec14;
        } else {
            k5 = 388456449;
        }
        switch ((k5 ^ k2) & 3) {
            case 0 -> k2 ^= k5 - k2 ^ k3 - k3;
            case 1 -> k3 -= k3 * a;
            case 2 -> k2 -= Integer.rotateLeft(k2, k5 & 0x1f) - ((seed | k3) ^ k3 & 0x280);
            default -> k2 ^= k2 * k2 - (k3 >>> (a & 0x1f));
        }
        int k8 = k3 + (k3 << (a & 0x1f) ^ k5 - k5);
        int k9 = k2 - (Integer.rotateRight(k8, k2 & 0x1f) ^ k5 << (seed & 0x1f));
        // x and y lie in |a| + 1 .. |a| + 256 and |b| + 1 .. |b| + 256, so both are positive and
        // the loop below ends.
        long x = Math.abs((long) a) + (k9 & 0xff) + 1L;
        long y = Math.abs((long) b) + (k8 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (k9 ^ Integer.rotateLeft(k8, 31) ^ k5);
    }

    /**
     * Same derive, gcd and XOR shape as euclidMixLong, but the second operand uses a fixed offset
     * instead of mixed bits.
     */
    public long mixLongsWithSeed(int a, int b) {
        int k2 = a ^ b ^ seed;
        int k3 = Integer.bitCount(k2) ^ 0x17275e85;
        int k4 = k2 - (k2 >>> (k3 & 0x1f));
        int k5 = k3 - (k4 >>> (seed & 0x1f)) + (k4 - 388456069) + (388456069 + a) * 563;
        for (int i = 0; i < 3; i++) {
            k5 = 388456069 + seed - (k5 - seed);
        }
        long outA = Math.abs((long) a) + (k4 & 0xff) + 1L;
        // outB is |b| + 134, in 134..2147483782, so it is never zero on entry to the loop.
        long outB = Math.abs((long) b) + 133 + 1L;
        // Euclid's algorithm on the two derived values
        while (outB != 0) {
            long tmp = outA % outB;
            outA = outB;
            outB = tmp;
        }
        return outA ^ (k4 ^ Integer.rotateLeft(388456069, 17) ^ k5);
    }

    /**
     * Maps one int through seed; each of three rounds either strips the lowest set bit of k4 or
     * rebuilds k4 from k5 and k3, chosen by comparing a shifted k4 with 21.
     */
    public int foldBits(int value) {
        int k1 = seed ^ value;
        int k2 = Integer.bitCount(k1) ^ 0x17275ef0;
        int k3 = k1 - k2 ^ 0x17275ef0;
        int k4 = k2 - (((seed | k3) ^ k3 & 0x332) + (k2 - k2));
        int k5 = value + k4;
        for (int i = 3; i > 0; i--) {
            // Shift before comparison: k4 >>> (k5 & 0x1f) is a zero-filled shift, non-negative
            // whenever the distance is not 0.
            if (k4 >>> (k5 & 0x1f) < 21) {
                k4 -= Integer.lowestOneBit(k4) ^ k4;
            } else {
                k4 = k5 + k3 ^ (Integer.lowestOneBit(k3) ^ k3);
            }
        }
        return k5 ^ Integer.rotateLeft(k3, 4) ^ k4;
    }

    /**
     * Folds up to the first 32 longs, read from the last of those to the first, into one long
     * whose high half is a mix of k, k1 and state and whose low half is k.
     */
    public long mixLongArray(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 388456278;
        int k1 = bitCount ^ 0x17275f56;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long x = longs[len - 1 - i];
            // Folding XORs the high half into the low half; for example 0x0000000100000002 becomes
            // 0x0000000100000003, whose low int is 3.
            int k4 = (int) (x ^ x >>> 32);
            int k5 = k + k * k1;
            int k6 = k5 - (k5 + state);
            int k7 = k6 + ((k6 + state) * 455 - (k6 + k6) * 797);
            switch (Integer.rotateRight(state, k7 & 0x1f) & 3) {
                case 0 -> k1 ^= Integer.lowestOneBit(k1) ^ k7;
                case 1 -> k1 -= k1 - state;
                case 2 -> k1 -= (k4 | k1) ^ k1 & 0x1c2 ^ state >>> (seed & 0x1f);
                default -> k7 = k7 - k1 ^ k4 + k7;
            }
            k = k7 - ((k1 ^ k7) - k7 * state);
        }
        // Shift binds tighter than XOR and AND tighter than XOR, so this is (high << 32) ^ (k &
        // 0xffffffffL). Masking stops sign extension: with high 1 and k -1 the result is
        // 0x00000001FFFFFFFF, whereas an unmasked -1 would have turned the high half into
        // 0xFFFFFFFE.
        return (long) (Integer.rotateLeft(k, 19) + k1 ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Byte mixer like mixBytes, with one output byte per input byte for the first 32 bytes; k and
     * k1 carry across bytes, and the branch on the reversed byte decides whether k absorbs the
     * current byte.
     */
    public byte[] mixBytesAlt(byte[] data, int parity) {
        int k = parity ^ seed;
        Integer.bitCount(k);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int k1 = 388456390;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int k5 = k1 - seed - Integer.rotateLeft(k1, b & 0x1f);
            int k6;
            // The byte is sign-extended to int before reversing, so b = 1 gives 0x01000000 while b
            // = -1 stays -1.
            if ((Integer.reverseBytes(b) ^ k1) < k5) {
                k6 = k - b - Integer.rotateRight(k, seed & 0x1f);
                k += b * k5;
            } else {
                k6 = k - k1 - (k1 ^ k);
            }
            int k7 = k5 + (k6 + k + k5 * k);
            k1 = ((seed + k) * 441 ^ (k + k7) * 407) + (k7 + seed) * 37;
            out[i] = (byte) (Integer.rotateLeft(k1, 20) ^ k ^ k7);
        }
        return out;
    }

    /**
     * Builds a 4-counter histogram over the first 64 chars of s, read from the last of those to
     * the first. Each char adds 1..4 to one counter, so the counters sum to between len and 4 *
     * len, and null or empty input gives four zeros.
     */
    public int[] slotHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 388455973;
        int k1 = reverseBytes ^ 0x17275e25;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // A switch expression: the two low bits of highestOneBit(k1) ^ state choose one of
            // three formulas, with 2 and 3 sharing the default.
            int mix = switch ((Integer.highestOneBit(k1) ^ state) & 3) {
                case 0 -> state - Integer.rotateRight(k, state & 0x1f);
                case 1 -> state + (k ^ state);
                default -> state - (k1 * state - Integer.rotateRight(k, c & 0x1f));
            };
            int k4 = (mix + k1) * 535 - (k - k) ^ k;
            int k5 = Integer.bitCount(k1) ^ k1;
            if (k5 * seed != k5) {
                k = k4 + seed ^ (seed ^ k1);
                k1 -= (k ^ k5) - (k5 ^ k1);
            } else {
                k = k5 * k5;
            }
            state = k5 + (Integer.lowestOneBit(k) ^ k5);
            int slot = (Integer.rotateLeft(k, 13) ^ state ^ k1) & 0x7fffffff;
            // After the sign bit is cleared, slot % 4 is 0..3, and the increment (k1 & 3) + 1 is
            // 1..4.
            buckets[slot % 4] += (k1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int through seed in straight-line code; the switch on (seed + k) * 295 either
     * updates k or rewrites b in one of three ways.
     */
    public int shuffleBits(int h1) {
        int k = seed ^ h1;
        int x = Integer.bitCount(k) ^ 0x17275fcd;
        int y = x & 0x3d1 ^ (x | h1) ^ Integer.rotateRight(k, seed & 0x1f);
        int b = y ^ (y ^ k) + (k - 388456397);
        switch ((seed + k) * 295 & 3) {
            case 0 -> k += (0x17275fcd ^ k) + (k + h1) * 977;
            case 1 -> b += (388456397 + h1) * 653;
            case 2 -> b -= k + 388456397;
            default -> b = 388456397 - k;
        }
        int c = k + (h1 ^ k);
        return Integer.rotateLeft(388456397 >> (b & 0x1f), 20) ^ c ^ b;
    }

    /**
     * Returns a list of packed longs whose length is h1 clamped to 0..64: h1 = 5 gives 5 entries,
     * h1 = 1000 gives 64 and any negative h1 gives an empty list. Each entry depends on k and x
     * carried over from earlier rounds.
     */
    public List<Long> buildLongSequence(int h1) {
        int k = seed ^ h1;
        int x = 0x172760e9 ^ Integer.bitCount(k);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, h1));
        for (int i = 0; i < limit; i++) {
            x += k + k;
            int t = x * k;
            int u = k - (t ^ t);
            int w = u + (u + u);
            int v;
            // The product wraps, so the comparison with i uses the low 32 bits of (t + i) * 677;
            // only when it is below i does t change before v is built.
            if ((t + i) * 677 < i) {
                t -= (w ^ seed) + (t >>> (seed & 0x1f));
                v = t * i ^ (w + x) * 53;
            } else {
                v = t - t;
            }
            k = w + v;
            int x2 = t + Integer.rotateLeft(k, t & 0x1f);
            // High half is the rotated x2 plus x XORed with k; the low half is x2 masked to 32
            // bits so its sign does not spread into the high half.
            long packed = (long) (Integer.rotateLeft(x2, 30) + x ^ k) << 32 ^ x2 & 0xffffffffL;
            result.add(packed);
        }
        return result;
    }

    /**
     * Splits the first 64 chars of s into non-empty consecutive pieces that join back to that
     * prefix, cutting after a char when the low three bits of the mix are zero; null or empty s
     * gives an empty list.
     */
    public List<String> chunkByMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 388456469;
        int k1 = reverse ^ 0x17276015;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The difference of the unsigned and signed shifts is zero when state is non-negative
            // or the distance is 0; for example state = -8 with distance 1 gives 0x7FFFFFFC -
            // 0xFFFFFFFC = 0x80000000.
            int k3 = state ^ (state >>> (seed & 0x1f)) - (state >> (seed & 0x1f));
            int k4 = k ^ Integer.highestOneBit(c) ^ Integer.rotateLeft(k3, seed & 0x1f);
            state = k3 + (k4 + seed);
            int diff = k1 - k4;
            switch (diff & 3) {
                case 0 -> k4 = state * k1 + (k1 >> (seed & 0x1f));
                case 1 -> state -= Integer.reverse(state) ^ k4;
                case 2 -> k4 -= state - k4 ^ (k4 + c) * 981;
                case 3 -> k4 += state >> (c & 0x1f);
                default -> state ^= ((k4 | c) ^ k4 & 0x155) + diff;
            }
            // The product wraps, so the branch depends on the low 32 bits of k4 * state compared
            // with k1.
            if (k4 * state < k1) {
                k = k4 - (Integer.rotateLeft(k4, c & 0x1f) + Integer.rotateRight(k4, k1 & 0x1f))
                        ^ (k1 - k1 ^ (seed + state) * 219);
            } else {
                k = k4 + (k1 + k1) * 613;
            }
            sb.append(c);
            if (((Integer.rotateLeft(k, 5) - k1 ^ state) & 7) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Returns running totals for up to the first 32 values: out[i] is the sum of the packed longs
     * of steps 0..i, so the array is a prefix sum that wraps on long overflow.
     */
    public long[] accumulateSlots(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k2 = 388456653;
        int k = bitCount ^ 0x172760cd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int k5 = k2 + ((k2 | k) ^ k2 & 0x208);
            k ^= k5;
            for (int j = 2; j > 0; j--) {
                k5 = Integer.rotateRight(k5, v & 0x1f);
                k += k5 - k;
            }
            k2 = k5 + (((k | k) ^ k & 0x180) + ((k | state) ^ k & 0x3c6));
            switch ((state + state) * 691 & 3) {
                case 0 -> state ^= k + k;
                case 1 -> k -= state - v - (k2 + k);
                default -> k += Integer.rotateRight(k, k & 0x1f) + Integer.rotateRight(state, state & 0x1f);
            }
            state ^= Integer.rotateRight(k, seed & 0x1f) - (Integer.reverseBytes(k2) ^ k2);
            // Each step's long is (high << 32) ^ (k2 & 0xffffffffL); the mask keeps a negative k2
            // from flipping the high half before the sum.
            total += (long) (Integer.rotateLeft(k2, 15) ^ state ^ k) << 32 ^ k2 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Derives one int per input element from running state, then sorts the derived values
     * ascending or, with desc, descending; the returned array holds these values, not the inputs,
     * and arr is only read.
     */
    public int[] sortIntsCopy(int[] arr, boolean desc) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int off = 388456497;
        int k1 = bitCount ^ 0x17276031;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int k5 = Integer.rotateLeft(k1, a & 0x1f) - (off - seed);
            k1 = k1 - (k1 << (k1 & 0x1f)) - (k5 << (v & 0x1f));
            for (int j = 0; j < 2; j++) {
                a += k1 + k1 + (seed ^ k1);
                k5 = k1 - k1 ^ (Integer.reverse(a) ^ k5);
            }
            off = Integer.highestOneBit(k5) ^ a;
            out[i] = Integer.rotateLeft(off, 28) - k1 ^ a;
        }
        // Insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int jj = i - 1;
            // The comparison is strict, so equal values are never shifted past each other and the
            // insertion sort stays stable.
            while (jj >= 0 && (desc ? out[jj] < key : out[jj] > key)) {
                out[jj + 1] = out[jj];
                jj--;
            }
            out[jj + 1] = key;
        }
        return out;
    }

    /**
     * Same derive, gcd and XOR shape as euclidMixLong; three rounds fold x, and the gcd operands
     * add the low bytes of y and x.
     */
    public long gcdMixAlt(int h1, int h2) {
        int k = h1 ^ h2 ^ seed;
        int k1 = Integer.reverseBytes(k);
        int x = 388456684;
        k1 = k1 ^ 0x172760ec;
        int shift = k & 0x1f;
        int a = k1 - ((k << shift) - (k1 + h1) * 745);
        Integer.lowestOneBit(388456684);
        for (int i = 0; i < 3; i++) {
            x ^= (Integer.reverse(x) ^ a) + Integer.rotateLeft(x, shift);
        }
        int y = k - (x ^ x);
        int z = a - (Integer.rotateLeft(y, y & 0x1f) ^ a + a);
        int w = z - (y + z ^ y >>> (seed & 0x1f));
        long u = Math.abs((long) h1) + (y & 0xff) + 1L;
        long v = Math.abs((long) h2) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (y ^ Integer.rotateLeft(x, 24) ^ w);
    }

    /**
     * Encodes the first 64 chars of s as the same number of printable chars in the range 32..95,
     * with null or empty giving "". State, k and k2 run across the whole string.
     */
    public String encodeText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k2 = 388456458;
        int k = bitCount ^ 0x1727600a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            k2 += k - k - Integer.rotateLeft(k2, k2 & 0x1f);
            int shift = k & 0x1f;
            // Parsed as (state << shift) & 3; a shift of 2 or more clears both low bits and always
            // selects case 0, while shift 0 or 1 reads bits of state.
            switch (state << shift & 3) {
                case 0 -> k2 = k2 * k - (state - c);
                case 1 -> state ^= (state + state) * 335;
                default -> k2 += (state + k) * 483 - Integer.rotateRight(k, shift);
            }
            state += Integer.reverseBytes(state) ^ state;
            k += state;
            char out = (char) (((Integer.rotateLeft(k2, 24) ^ state ^ k) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 chars of s into non-empty consecutive pieces returned as an array; a cut
     * follows a char when bits 0 and 2 of the mix are both clear, regardless of what the char is.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 388456943;
        int k1 = reverseBytes ^ 0x172761ef;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int k3 = k1 * b;
            Integer.reverse(a);
            for (int x = 0; x < 3; x++) {
                b ^= k3 - k3 - (a << (a & 0x1f));
            }
            k1 = k3 ^ ((a | b) ^ a & 0x18c);
            a += Integer.rotateRight(b, a & 0x1f) ^ b - seed;
            int k4 = b - (k1 - b);
            b = k4 - ((k4 >>> (k4 & 0x1f)) - k1 * c);
            sb.append(c);
            if (((Integer.rotateLeft(b, 2) - k1 ^ a) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars of s into non-empty consecutive pieces, cutting after a char when
     * the low two bits of the mix are zero; null or empty s gives an empty list.
     */
    public List<String> splitByBits(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k1 = 388456595;
        int k = bitCount ^ 0x17276093;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            switch ((Integer.bitCount(state) ^ k) & 3) {
                case 0 -> k1 -= (state + k) * 297;
                case 1 -> k ^= k1 ^ state ^ state >> (k1 & 0x1f);
                case 2 -> state = Integer.reverseBytes(state) ^ k1;
                default -> k1 -= state >>> (k & 0x1f);
            }
            int k5 = k + (Integer.rotateRight(state, seed & 0x1f) ^ (Integer.reverse(k) ^ state));
            int k6 = k1 >>> (state & 0x1f);
            state = k6 - (k6 + c);
            k = k5 ^ Integer.rotateRight(k5, k5 & 0x1f) - (seed + k5);
            sb.append(c);
            if (((Integer.rotateLeft(k1, 7) + k ^ state) & 3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, read in order, into one packed long; the switch has cases
     * only for 0 and 1, so selectors 2 and 3 skip that update of k for the step.
     */
    public long mixLongs(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k2 = 388456304;
        int k = bitCount ^ 0x17275f70;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long x = longs[i];
            int k1 = (int) (x ^ x >>> 32);
            int k5 = state ^ (k ^ state ^ (k2 ^ k));
            k += k << (k5 & 0x1f);
            switch ((Integer.highestOneBit(k5) ^ k2) & 3) {
                case 0 -> k += k - k2 ^ k5 - k5;
                case 1 -> k ^= k1 * k5 - (k ^ k);
            }
            k2 = (k5 + k5) * 83;
            state = k5 + k * k;
        }
        return (long) (Integer.rotateLeft(k2, 28) ^ state ^ k) << 32 ^ k2 & 0xffffffffL;
    }

    /**
     * Like sortIntsCopy, fills a new array with derived ints and insertion-sorts it; arr is only
     * read, and the three-round loop repeatedly adds a shifted copy of k1 to itself.
     */
    public int[] sortIntsInPlace(int[] arr, boolean desc) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 388456400;
        int k1 = reverse ^ 0x17275fd0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int k6 = a ^ b - v + (Integer.bitCount(v) ^ b);
            for (int x = 3; x > 0; x--) {
                k6 ^= Integer.reverseBytes(seed) ^ k6;
                k1 += k1 >> (k1 & 0x1f);
            }
            // The two-bit selector takes all four values 0..3, and each has its own case.
            switch (((k6 | k6) ^ k6 & 0xe9) & 3) {
                case 0 -> b -= Integer.rotateRight(k1, k1 & 0x1f);
                case 1 -> k6 += b - seed + (Integer.reverse(b) ^ k1);
                case 2 -> k1 += k6 - seed ^ (k1 ^ v);
                case 3 -> b += k6 * v;
                default -> k6 ^= (b + v) * 883;
            }
            int k9 = k6 - ((v + b) * 529 + ((k6 | k1) ^ k6 & 0x1ad));
            a = k9 + (k1 ^ k9);
            k1 = (a + a) * 953;
            out[i] = Integer.rotateLeft(b, 23) + k1 ^ a;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one packed long whose low half is x; each step shifts x,
     * scales k, and runs three rounds that either adjust k or rotate k1.
     */
    public long digestLongs(long[] values) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int x = 388456031;
        int k1 = reverse ^ 0x17275e5f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int w = (int) (v ^ v >>> 32);
            int y = k - k;
            x -= x << (k & 0x1f) ^ y;
            int t = k1 - y;
            k -= (k + k) * 529;
            k1 = t ^ ((x | w) ^ x & 0x3a9) + (t + t);
            for (int a = 3; a > 0; a--) {
                if (((x | k) ^ x & 0x44) == k1) {
                    k += Integer.reverseBytes(k) ^ x ^ x - w;
                } else {
                    k1 = Integer.rotateLeft(k1, k & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 2) + k1 ^ k) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds an int matrix into one packed long, reading at most 16 rows and 16 columns per row in
     * row-major order. Null grid or rows are skipped, and rows may differ in length.
     */
    public long digestMatrix(int[][] grid) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 388456853;
        int k1 = reverse ^ 0x17276195;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Same element as row[c]; the column bound comes from this row's own length.
                int v = grid[r][c];
                b = (b >>> (seed & 0x1f)) - seed * a;
                int k6 = a - k1 * v;
                Integer.highestOneBit(v);
                for (int k = 0; k < 2; k++) {
                    b -= k1 - seed;
                }
                a = k6 + ((k6 + k6) * 939 + (k1 + k6) * 195);
            }
        }
        return (long) (Integer.rotateLeft(b, 18) ^ a ^ k1) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Derives one int per input element, then orders the results with selection sort ascending or,
     * with desc, descending; arr is only read.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k1 = 388456816;
        int k = bitCount ^ 0x17276170;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            if (k - k > v) {
                k1 ^= Integer.rotateRight(k, k1 & 0x1f) + (k >>> (state & 0x1f));
                Integer.rotateLeft(k, v & 0x1f);
            } else {
                k1 = k1 ^ state ^ k1;
            }
            int h = (k1 >> (seed & 0x1f)) + Integer.rotateLeft(k1, seed & 0x1f);
            state -= Integer.rotateLeft(state, v & 0x1f);
            for (int j = 2; j > 0; j--) {
                state = (state << (state & 0x1f)) + (state + v) * 413 - h * h;
            }
            k = Integer.bitCount(state) ^ k1 ^ h;
            out[i] = Integer.rotateLeft(k1, 22) - k ^ state;
        }
        // simple selection sort
        int start = 0;
        // Each pass finds the extreme of out[start..len-1] and swaps it into place, so the sort is
        // not stable; when swap equals start the swap writes the value back to itself.
        while (start < len) {
            int swap = start;
            for (int t = start + 1; t < len; t++) {
                if (desc) {
                    if (out[t] > out[swap]) swap = t;
                } else {
                    if (out[t] < out[swap]) swap = t;
                }
            }
            int tmp = out[start];
            out[start] = out[swap];
            out[swap] = tmp;
            start++;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one packed long; each step folds the long to an int and
     * updates k through a ternary on the highest set bit of k.
     */
    public long digestLongsAlt(long[] values) {
        int x = seed;
        int k = Integer.reverseBytes(x) ^ 0x17276119;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int w = (int) (v ^ v >>> 32);
            int y = x - ((k | 0x17276119) ^ k & 0xd);
            k = ((Integer.highestOneBit(k) ^ 0x17276119) != 1 ? k ^ Integer.rotateLeft(k, w & 0x1f) : k - (y - seed))
                    - seed * 388456729;
            Integer.rotateLeft(y, w & 0x1f);
            x = Integer.rotateLeft(388456729, 25);
        }
        int q = Integer.rotateLeft(388456729, 28);
        return (long) (q ^ x ^ k) << 32 ^ 388456729 & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars of s into non-empty consecutive pieces that join back to that
     * prefix, cutting after a char when the low three bits of the mix are zero; null or empty s
     * gives an empty list.
     */
    public List<String> chunkByTrigger(String s) {
        int k = seed;
        Integer.reverse(k);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int cc = 388456039;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            cc -= (cc | cc) ^ cc & 0x147;
            int a = Integer.rotateRight(k, seed & 0x1f) - (Integer.reverse(k) ^ cc);
            k = (k ^ Integer.rotateLeft(a, seed & 0x1f) + (seed + k)) - (cc + c) * 527;
            int b;
            if ((Integer.bitCount(k) ^ a) <= cc) {
                cc -= k * k;
                b = a - ((a + cc) * 309 + (a - cc));
            } else {
                b = cc >>> (a & 0x1f);
            }
            sb.append(c);
            int mix = (Integer.rotateLeft(cc, 21) + b) ^ k;
            if ((mix & 7) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Builds a new Scrambler on every call and runs its digestInt on h first; that result, with
     * seed, drives the switch and the three-round loop.
     */
    public int mixWithHelper(int h) {
        int k1 = new Scrambler().digestInt(h);
        int k = seed ^ k1;
        Integer.reverse(k);
        int k3 = (k | k) ^ k & 0x278;
        int k2 = 388456584;
        int k5 = k ^ seed * 388456584 - ((k3 | k) ^ k3 & 0xc9);
        switch (Integer.rotateLeft(k5, 8) & 3) {
            case 0 -> { }
            case 1 -> Integer.rotateRight(388456584, k1 & 0x1f);
            case 2 -> k2 = k5 ^ k5;
            case 3 -> k2 = k5 * k5 ^ k5 + k1;
            default -> k2 = 388456584 - (776913168 + (k3 ^ Integer.lowestOneBit(388456584)));
        }
        int rotated = Integer.rotateLeft(k2, k2 & 0x1f);
        int k7 = rotated ^ rotated ^ Integer.rotateRight(k5, k5 & 0x1f);
        for (int y = 0; y < 3; y++) {
            if (k5 + seed >= k7) {
                k7 ^= rotated + k1;
            } else {
                k7 = ((k7 | k5) ^ k5 & 0x3b8) - ((seed | k5) ^ k5 & 0x223);
            }
        }
        int mix = Integer.rotateLeft(rotated, 27);
        return mix ^ k5 ^ k7;
    }

    /**
     * Combines two ints with seed in straight-line code; a negative y is rewritten through XOR and
     * a multiply, while a non-negative y instead sets z to x + y.
     */
    public int combineBits(int a, int b) {
        int k = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int k1 = reverseBytes ^ 0x172760a3;
        int x = k1 + (reverseBytes ^ 388456611 * k1);
        int y = 388456611 - Integer.rotateLeft(x, k & 0x1f);
        int z = Integer.rotateRight(k, a & 0x1f) ^ k + x;
        if (y < 0) {
            y ^= Integer.lowestOneBit(y) ^ y ^ (y + x) * 537;
        } else {
            z = x + y;
        }
        return z ^ Integer.rotateLeft(y, 3) ^ x;
    }

    /**
     * Folds up to the first 32 longs, read from the last of those to the first, into one packed
     * long with x in the low half; the switch on the low bits of seed and k chooses how k or z
     * changes each step.
     */
    public long digestLongsReverse(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 388456237;
        int k = reverse ^ 0x17275f2d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int w = (int) (v ^ v >>> 32);
            int y = state - (Integer.rotateLeft(x, seed & 0x1f) - Integer.rotateRight(state, k & 0x1f));
            int z = x - ((seed + x) * 523 ^ (Integer.reverseBytes(k) ^ y));
            switch ((Integer.lowestOneBit(seed) ^ k) & 3) {
                case 0 -> k += Integer.reverseBytes(z) ^ z ^ (Integer.reverse(seed) ^ z);
                case 1 -> z -= Integer.rotateLeft(z, w & 0x1f);
                default -> k ^= y ^ y;
            }
            k ^= k - k - (y ^ k);
            x = z + y * z;
            state = y + (w + y) * 891;
        }
        return (long) (Integer.rotateLeft(x, 4) + k ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same scan and last-match rule as lastMatchIndex with different mixing; returns -1 when no
     * probe equals target or values is null or empty.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int k1 = seed ^ target;
        int reverse = Integer.reverse(k1);
        int h = 388456022;
        int k = reverse ^ 0x17275e56;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The product wraps, so this tests whether seed * h equals h in 32-bit arithmetic,
            // which holds for seed = 1 or h = 0 among other cases.
            if (seed * h == h) {
                h += k - h;
                k += ((h | v) ^ h & 0x18c) - (Integer.reverseBytes(v) ^ h);
            } else {
                k1 ^= k;
            }
            k = k - ((k ^ h) + (k + k) * 227) + (seed * h + (Integer.highestOneBit(h) ^ h));
            k1 += k ^ h;
            for (int x = 2; x > 0; x--) {
                if ((Integer.bitCount(k1) ^ k1) > k1) {
                    h -= h - k1;
                } else {
                    k ^= (k1 | k1) ^ k1 & 0x2e;
                }
            }
            int probe = Integer.rotateLeft(h, 23) + k ^ k1;
            if (probe == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Combines two ints with seed; two rounds each either grow rot or fold x, chosen by comparing
     * a rotation of x with k.
     */
    public int rotateMix(int a, int b) {
        int k = b ^ a ^ seed;
        int x = Integer.bitCount(k) ^ 0x172761bd;
        // A hex int literal with its top bit set is negative in Java, so the XOR can flip the sign
        // of the product.
        int rot = (388456893 + k) * 871 ^ 0xe2e6c589;
        for (int i = 2; i > 0; i--) {
            int shift = k & 0x1f;
            if (Integer.rotateLeft(x, shift) < k) {
                rot += Integer.bitCount(rot) ^ rot;
            } else {
                x ^= Integer.rotateRight(x, shift);
            }
        }
        int y = rot ^ x - seed - (rot >>> (k & 0x1f));
        int z = x + (x + x) * 359;
        int w = z - (Integer.reverseBytes(y) ^ z);
        int u = Integer.rotateRight(y, a & 0x1f) ^ w;
        return k ^ Integer.rotateLeft(y, 12) + u;
    }

    /**
     * Splits the first 64 chars of s into non-empty consecutive pieces returned as an array,
     * cutting after a char when bits 0 and 2 of the mix are both clear.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        int k = 0x17276025 ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int sum = k + state;
            switch (sum & 3) {
                case 0 -> { }
                case 1 -> k ^= k >> (seed & 0x1f);
                case 2 -> state = (state ^ seed) + sum * 199;
                default -> k = k + c ^ Integer.rotateRight(state, state & 0x1f);
            }
            int[] proto = {state - state, Integer.reverse(state) ^ k, Integer.bitCount(seed) ^ k};
            // Each step folds the three values of proto into k in order, so the loop always runs
            // three times.
            for (int t : proto) {
                k -= (k >> (t & 0x1f)) - (Integer.lowestOneBit(state) ^ state);
            }
            state ^= (state + c) * 11;
            sb.append(c);
            if (((Integer.rotateLeft(k + c ^ k * state, 7) - k ^ state) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Builds a 6-counter histogram over the first 64 chars of s, read from the last of those to
     * the first; each char adds 1..4 to the slot chosen by the mix, and null or empty input gives
     * six zeros.
     */
    public int[] hashStringSlots(String s) {
        int h = Integer.reverse(seed);
        int y = 388456122;
        h = h ^ 0x17275eba;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] slots = new int[6];
        for (int i = 0; i < len; i++) {
            // Only the low five bits of each char are used, as a rotate and shift distance of
            // 0..31.
            int shift = s.charAt(len - 1 - i) & 0x1f;
            int mix = Integer.rotateRight(h, shift);
            int z = y + (mix + h + (mix + mix) * 501) ^ seed + mix;
            for (int x = 1; x > 0; x--) {
                int rotated = Integer.rotateRight(mix, mix & 0x1f);
                z = rotated - (rotated + (x - 1)) * 279;
            }
            int t = z ^ h >>> shift;
            y = t + t * mix;
            int slotVal = Integer.rotateLeft(y, 14) + h ^ mix;
            // Clearing the sign bit makes the index 0..5; the increment (h & 3) + 1 is 1..4.
            slots[(slotVal & 0x7fffffff) % 6] += (h & 3) + 1;
        }
        return slots;
    }

    /**
     * Counts up to the first 32 strings under trimmed-string-plus-hex-suffix keys in first-seen
     * order, like countTrimmedKeys with different mixing; null entries count as "" with hash 0.
     */
    public Map<String, Integer> countKeys(String[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 388456095;
        int k1 = reverse ^ 0x17275e9f;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int y = k1 + (seed ^ k1);
            for (int j = 0; j < 3; j++) {
                a ^= b - b;
                b -= a >>> (a & 0x1f);
            }
            int z = b - ((Integer.reverseBytes(b) ^ y) - (a >> (a & 0x1f)));
            k1 = y + (z + y ^ z - seed);
            int w;
            // Compares the mixed a with the string's hash, so strings with larger hashCode values
            // tend to take the first branch.
            if (((a | a) ^ a & 0x30e) < h) {
                k1 ^= z + k1;
                w = z ^ Integer.rotateLeft(a, seed & 0x1f);
            } else {
                w = z + (h + a - (k1 + k1));
            }
            b = w - Integer.rotateLeft(a, seed & 0x1f);
            String trimmed = s == null ? "" : s.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(b, 29) + k1 ^ a) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Maps one int through seed; three rounds each subtract a seed-dependent constant from p and
     * XOR p into k.
     */
    public int xorRotateMix(int h1) {
        int k = h1 ^ seed;
        int a = Integer.reverseBytes(k) ^ 0x172761c9;
        int p = (Integer.reverseBytes(k) ^ k) + Integer.rotateRight(a, a & 0x1f);
        for (int i = 3; i > 0; i--) {
            p -= 388456905 + seed;
            k ^= p ^ seed;
        }
        int q = p + ((p << (seed & 0x1f)) + (p >>> 9));
        int r = 388456905 - ((Integer.reverse(seed) ^ 0x172761c9) + ((q | k) ^ q & 0x14d));
        return k ^ Integer.rotateLeft(r, 31) + (q - (q + q + ((r | r) ^ r & 0x1bd)));
    }

    /**
     * Splits the first 64 chars of s read from the last of those to the first, so each piece holds
     * chars in reverse order; for "abc" the chars arrive as c, b, a, and joining the pieces gives
     * "cba". A cut follows a char when the low two bits of the mix are zero.
     */
    public String[] splitByParity(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 388456755;
        int k1 = bitCount ^ 0x17276133;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            a ^= Integer.rotateRight(b, a & 0x1f) ^ k1 - a;
            int k3 = a - b;
            int k4 = a + a;
            b = k3 - (k4 * 543 ^ k3 - seed);
            k1 = (k1 >>> (a & 0x1f)) + k4;
            for (int x = 1; x > 0; x--) {
                b -= Integer.rotateLeft(a, b & 0x1f) ^ (b + c) * 433;
                a += Integer.rotateRight(b, k1 & 0x1f);
            }
            sb.append(c);
            int z = Integer.rotateLeft(b, 20) ^ a ^ k1;
            if ((z & 3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Maps one int through seed; two rounds either update a or fold b, depending on whether (b +
     * a) * 847 equals the round's next index.
     */
    public int finalizeBits(int in) {
        int a = seed ^ in;
        int b = Integer.reverse(a) ^ 0x17275fad;
        int c = 388456365 + (388456365 >>> (b & 0x1f) ^ (a + b) * 601) ^ a - b;
        for (int i = 2; i > 0; i--) {
            int next = i - 1;
            if ((b + a) * 847 == next) {
                a = a + seed ^ ((c | a) ^ c & 0x256);
            } else {
                b ^= (b | b) ^ b & 0xbb;
            }
        }
        int d = c - (Integer.rotateLeft(b, in & 0x1f) ^ (c ^ b));
        return Integer.rotateLeft(Integer.rotateLeft(d, d & 0x1f) + (b - in), 13) ^ a ^ b;
    }

    /**
     * Byte mixer with one output byte per input byte for the first 32 bytes; two rounds per byte
     * add rotated terms into k, which carries the current byte into later outputs.
     */
    public byte[] mixBytesRounds(byte[] data, int parity) {
        int k = parity ^ seed;
        int a = Integer.bitCount(k) ^ 0x17275e95;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            for (int x = 0; x < 2; x++) {
                k += Integer.rotateLeft(388456085, k & 0x1f)
                    ^ Integer.rotateLeft(k, 21);
            }
            Integer.rotateLeft(a, seed & 0x1f);
            int t = (a + a) * 121;
            k = t + ((seed | t) ^ t & 0xc4) ^ k + b;
            out[i] = (byte) (Integer.rotateLeft(388456085, 8) ^ k ^ a);
        }
        return out;
    }

    /**
     * Byte mixer with one output byte per input byte for the first 32 bytes; each byte fills a
     * fresh three-entry array and folds it into k1 in order, so k1 carries every earlier byte
     * forward.
     */
    public byte[] mixBytesTable(byte[] data, int parity) {
        int k = parity ^ seed;
        Integer.bitCount(k);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int k1 = 388456768;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Only when the two low bits of (k1 - k) ^ k1 equal 1 is k1 adjusted with the current
            // byte before t is formed.
            if (((k1 - k ^ k1) & 3) == 1) {
                k1 -= k - b - Integer.rotateLeft(k1, k & 0x1f);
            }
            int[] inv = new int[3];
            int t = (k1 + k) * 55;
            k += Integer.rotateLeft(t, b & 0x1f) ^ (seed ^ t);
            int u = t + (t + k);
            inv[0] = (k + u) * 409;
            inv[1] = u >>> (u & 0x1f);
            inv[2] = k * u;
            for (int j = 0; j < 3; j++) {
                int d = k1 - inv[j];
                k1 = k1 * seed + d;
            }
            out[i] = (byte) (Integer.rotateLeft(k1, 31) ^ k ^ u);
        }
        return out;
    }

    /**
     * Same derive, gcd and XOR shape as euclidMixLong, with straight-line mixing and no branches;
     * the operands add the low bytes of k7 and k2 to |h1| and |h2| plus 1.
     */
    public long gcdMixPair(int h1, int h2) {
        int k = h1 ^ h2 ^ seed;
        int k1 = Integer.bitCount(k) ^ 0x17275f60;
        int k2 = 388456288 - ((388456288 + k) * 47 + (k1 - h1));
        int k3 = k1 - ((k ^ k1) - ((k | k2) ^ k & 0xba));
        int k4 = k3 + (k3 >> (h1 & 0x1f));
        int k5 = (k + k2) * 285 - (k2 + k4);
        int k6 = (k4 ^ h1) + k4 * k5;
        int k7 = k5 - (k2 - k5 - (k2 + k5));
        int k8 = k6 + ((k7 + k2) * 15 ^ k6 - k7);
        long a = Math.abs((long) h1) + (k7 & 0xff) + 1L;
        long b = Math.abs((long) h2) + (k2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (k7 ^ Integer.rotateLeft(k2, 9) - k8);
    }
}
