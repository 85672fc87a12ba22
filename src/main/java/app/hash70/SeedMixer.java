/*
 * Turns integers, strings, byte and double arrays, string maps, long arrays and int matrices into
 * mixed ints, packed longs, buckets, counts, string chunks or printable text. Every method starts
 * from local variables built from the public seed field, plus a key, target or count where one is
 * passed, and updates them once per processed element. No method assigns a field, so calls may run
 * in any order, and equal seed and arguments give equal results, with one exception: mixWithMixer
 * also depends on MixHasher3. Many results pack two 32-bit words into one long, with the high word
 * from a rotated mix and the low word from x.
 */
package app.hash70;

import hashing20.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Array inputs are capped at 32
 * elements (16 rows and columns for matrices) and string inputs at 64 characters.
 */
public final class SeedMixer {

    /**
     * Public and mutable; every method reads it, so assigning a new value changes the output of
     * all later calls, while the methods themselves only read it.
     */
    public int seed = 216569;
    public final long salt;

    public SeedMixer() {
        salt = 528554793L;
    }

    /**
     * Puts up to 32 values into at most seven buckets keyed 0..6 and stores each value XORed with
     * that step's y, so XORing a stored number with the same y gives v back. The LinkedHashMap
     * lists keys in the order their buckets first got a value, and each list keeps input order.
     * Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555208;
        int y = reverse ^ 0x1f811cc8;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= Integer.rotateRight(y, y & 0x1f) - (x ^ s);
            int t = y + (seed + s) * 151;
            for (int j = 0; j < 3; j++) {
                x += t >> (x & 0x1f);
                // & binds tighter than ^, so this reads (t | t) ^ (t & 0x2b9) ^ (reverse(seed) ^
                // t); all int arithmetic here wraps on overflow without error.
                s -= (t | t) ^ t & 0x2b9 ^ (Integer.reverse(seed) ^ t);
            }
            Integer.rotateRight(s, seed & 0x1f);
            Integer.rotateLeft(s, s & 0x1f);
            for (int j = 0; j < 4; j++) {
                int seedNow = seed;
                s = s + seedNow ^ ((s | seedNow) ^ s & 0x74);
            }
            y = t + (seed + t + (x ^ s));
            // Clearing the sign bit before % keeps the key non-negative. A mixed value of -1
            // becomes 2147483647, and 2147483647 % 7 = 1, so it goes to bucket 1; without the mask
            // Java's % could return values down to -6.
            int key = ((Integer.rotateLeft(x, 28) + y ^ s) & 0x7fffffff) % 7;
            // Lists are created only when a key first occurs, so the map holds just the buckets
            // that received values.
            List<Integer> group = buckets.get(key);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(key, group);
            }
            group.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Counts derived keys for up to 32 strings. Each key is the trimmed string followed by a
     * lowercase hex suffix from 0 to 1f taken from the mixing state, and a repeated key raises its
     * count. A null entry hashes as 0 and uses an empty base string, so it can share a key with ""
     * or with an all-blank string.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int s = seed;
        Integer.reverseBytes(s);
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int y = 528554866;
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int h = str == null ? 0 : str.hashCode();
            // The low two bits of s * h pick one of four cases; only case 1 assigns s, replacing
            // it with y shifted left by seed's low five bits.
            int branch = s * h & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.rotateRight(s, h & 0x1f);
                    }
                } else {
                    s = y << (seed & 0x1f);
                }
            } else {
                Integer.rotateLeft(s, h & 0x1f);
            }
            int t = Integer.rotateLeft(s, seed & 0x1f) - (seed ^ s);
            int u = y - Integer.rotateLeft(t, y & 0x1f);
            y = u - ((u | s) ^ u & 0x2f2);
            s = Integer.rotateLeft(t, s & 0x1f);
            String base = values[i];
            String trimmed = base == null ? "" : base.trim();
            // & 0x1f keeps the suffix in 0..31, and toHexString prints it unpadded: 5 gives "5"
            // and 26 gives "1a", so "ab" can become "ab1a". Because suffix lengths vary, "a" with
            // suffix 0x11 and "a1" with suffix 1 both give "a11" and are counted together.
            String key = trimmed + Integer.toHexString((s ^ Integer.rotateLeft(y, 3) - t) & 0x1f);
            // Counts start at 1 and rise by one on each repeat, so the map's values add up to the
            // number of strings processed.
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns one running total per value, for up to 32 values. Each step packs a 64-bit word from
     * the state and adds it to acc, so out[i] is the wrapping sum of steps 0..i and out[i] -
     * out[i-1] gives step i's word. v enters only as a rotation distance through its low five
     * bits.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 528555627;
        int y = bitCount ^ 0x1f811e6b;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s ^= (y + x) * 457 + (x ^ x);
            x *= s;
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateRight(x, v & 0x1f);
                x = rotated ^ rotated >> (rotated & 0x1f);
            }
            int k = 3;
            do {
                x ^= seed * y + (Integer.highestOneBit(y) ^ y);
                s += (seed | y) ^ y & 0x385 ^ (Integer.reverseBytes(x) ^ s);
            } while (--k > 0);
            y = Integer.rotateLeft(x, seed & 0x1f);
            // Shift binds tighter than &, and & tighter than ^, so this is (hi << 32) ^ (x &
            // 0xffffffffL). For hi = 1 and x = -1 the step word is 0x00000001ffffffffL; without
            // the mask, sign extension of x would flip every high bit.
            acc += (long) (Integer.rotateLeft(x, 12) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces. A piece ends after a character when
     * bits 0 and 2 of that step's mixed value (mask 5) are both clear. Joining the list gives
     * those characters back in order, no piece is empty, and null or empty input gives an empty
     * list.
     */
    public List<String> splitChunks(String input) {
        int s = seed;
        int x = 0x1f811c26 ^ Integer.reverseBytes(s);
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = ((x | s) ^ x & 0x19a) - (s ^ x);
            int u = s + (x + s ^ s - seed);
            // Rotating right by one gives 1 only when x is 2, so the shifting branch runs just for
            // that x.
            if (Integer.rotateRight(x, 1) == 1) {
                t ^= t << (x & 0x1f);
            } else {
                x -= u * t + x * u;
            }
            x += u ^ u;
            int seedNow = seed;
            s = u + (t << (seedNow & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft((t ^ seedNow) + (t ^ seedNow), 18) + x ^ s) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the characters gathered after the last cut; the length check keeps an empty string
        // out of the list when the last character itself caused a cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns min(input length, 32) bytes. The state starts from key ^ seed and carries z, w and y
     * from one byte to the next, so each output byte depends on its position.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int y = key ^ seed;
        int bitCount = Integer.bitCount(y);
        int z = 528554956;
        int w = bitCount ^ 0x1f811bcc;
        final int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            z -= Integer.rotateLeft(y, z & 0x1f) - (z - y);
            for (int j = 0; j < 4; j++) {
                int t = w - (((y | z) ^ y & 0x308) - (Integer.bitCount(seed) ^ w));
                w = t ^ ((t | t) ^ t & 0x69) - (t ^ t);
            }
            int t = w ^ ((z + w) * 541 ^ (y + z) * 123);
            int u = y - (y ^ t);
            w = t ^ (t ^ u) + (Integer.reverse(t) ^ z);
            y = u ^ (Integer.lowestOneBit(seed) ^ z);
            for (int j = 0; j < 3; j++) {
                y -= seed ^ y;
            }
            // The byte cast keeps only the low eight bits: a mixed value of 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(z, 24) + w ^ y);
        }
        return out;
    }

    /**
     * Mixes one int with seed through one two-way choice and a final rotation.
     */
    public int mixInt(int value) {
        int y = seed ^ value;
        int z = Integer.reverseBytes(y) ^ 0x1f811bfd;
        int s = seed;
        int w = y + s + (y + y);
        int u = 528555005 + (Integer.lowestOneBit(s) ^ 0x1f811bfd);
        int t;
        // When value's low five bits are 0 (value 32, for example), the rotation is the identity,
        // the test holds, and the first branch runs; otherwise the outcome depends on the bits of
        // u.
        if (Integer.rotateRight(u, value & 0x1f) >= u) {
            t = u + value;
            u += z ^ value;
        } else {
            t = (u + w) * 639 ^ w;
        }
        int m = t - (Integer.reverse(value) ^ z ^ (Integer.reverseBytes(t) ^ u));
        return Integer.rotateLeft(Integer.rotateRight(u, z & 0x1f) + Integer.rotateLeft(z, seed & 0x1f) ^ u
                ^ m * m + (z ^ z), 14) ^ m ^ z;
    }

    /**
     * Combines two ints with seed into one int. left and right enter together through right ^ left
     * ^ seed, and left alone decides the final branch.
     */
    public int mixPair(int left, int right) {
        int z = Integer.reverseBytes(right ^ left ^ seed) ^ 0x1f811dd1;
        int s = seed;
        int w = 528555473 - ((z | 0x1f811dd1) ^ z & 0x29 ^ (0x1f811dd1 ^ s));
        int u = (Integer.lowestOneBit(s) ^ z) - (Integer.reverse(z) ^ w);
        int k = 2;
        int seedNow;
        do {
            seedNow = seed;
            u = (u + (w ^ seedNow) << (k & 0x1f)) + z * z;
        } while (--k > 0);
        int t = u + (w - z);
        int m = t + t * w;
        // left ^ z equals z only when left is 0, so the else branch runs exactly for left == 0,
        // whatever right is.
        if ((left ^ z) != z) {
            z ^= w >> (m & 0x1f);
            w = (Integer.bitCount(z) ^ m) + ((w | z) ^ w & 0x20f);
        } else {
            // seedNow still holds the seed read on the last pass of the loop above.
            m += (m | seedNow) ^ m & 0x345;
        }
        return Integer.rotateLeft(w, 13) ^ m ^ z;
    }

    /**
     * Derives one int from value and seed through two two-way choices followed by a fixed
     * combining step.
     */
    public int mixSingle(int value) {
        int y = seed ^ value;
        int reverse = Integer.reverse(y);
        int z = 528555041;
        int w = reverse ^ 0x1f811c21;
        int s = seed;
        // Shifting y by seed's low five bits can drop bits or flip the sign, so this compares
        // wrapped 32-bit values. The first branch recomputes z and the second recomputes y.
        if (y << (s & 0x1f) <= value) {
            int t = 528555041 - (y ^ s);
            z = t ^ s + t;
        } else {
            y = w << (w & 0x1f) ^ 528555041 + w;
        }
        int rotated = Integer.rotateRight(z, z & 0x1f);
        // rotated equals z when z's low five bits are zero (a rotation by zero). In that case
        // rotated grows by y * 513 plus rotateLeft(y, 0), which is y * 514 in total, and z is left
        // as it is.
        if (z != rotated) {
            z += z - y;
        } else {
            rotated += y * 513 + Integer.rotateLeft(y, 0);
        }
        int t = z - (Integer.reverse(rotated) ^ rotated);
        return y - (Integer.lowestOneBit(y) ^ rotated) ^ Integer.rotateLeft(t, 5) - rotated;
    }

    /**
     * Builds running totals like accumulateLongs but subtracts each packed step word, so out[i-1]
     * - out[i] gives step i's word; the high word uses a 22-bit rotation of x.
     */
    public long[] foldLongs(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 528555168;
        int y = bitCount ^ 0x1f811ca0;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += Integer.rotateLeft(s, v & 0x1f) + (Integer.highestOneBit(v) ^ x);
            for (int j = 0; j < 4; j++) {
                // t is recomputed from the current y on every pass, so the four passes chain: each
                // new y = 2s - 2t depends on the y before it.
                int t = y - ((s ^ v) + (Integer.lowestOneBit(y) ^ x));
                y = s + s - (t + t);
            }
            int t = s ^ (Integer.bitCount(x) ^ x ^ (seed ^ s));
            y += y * x;
            s = t ^ (y ^ t);
            acc -= (long) (Integer.rotateLeft(x, 22) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes. Each byte v is sign-extended, so 0xFF enters as -1, and it feeds y =
     * (z + v) * 77; the output byte is the low eight bits of the final mix. Because z and w carry
     * over, equal bytes at different positions encode differently.
     */
    public byte[] mixBytesWithKey(byte[] input, int key) {
        int y = key ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 528555204;
        int w = reverseBytes ^ 0x1f811cc4;
        final int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // Four rounds per byte advance z and w from seed, y and the previous state; the input
            // byte enters only after these rounds.
            for (int j = 0; j < 4; j++) {
                int t = w ^ Integer.highestOneBit(y);
                int s = seed;
                z += t ^ z * s;
                w = (s + z) * 337;
            }
            y = (z + v) * 77;
            // highestOneBit of a negative byte is Integer.MIN_VALUE and of 0 is 0, so the sign of
            // v changes this term sharply.
            z = (seed * y ^ Integer.highestOneBit(v)) - (seed ^ y);
            output[i] = (byte) (Integer.rotateLeft(z, 9) ^ y ^ w);
        }
        return output;
    }

    /**
     * Scans up to 32 values with a state started from seed ^ target. It returns the last index
     * whose mixed word equals target, because the loop never stops early and a later match
     * overwrites an earlier one. Null, empty or unmatched input gives -1.
     */
    public int indexOfValue(int[] values, int target) {
        int y = seed ^ target;
        int bitCount = Integer.bitCount(y);
        int z = 528555223;
        int w = bitCount ^ 0x1f811cd7;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            z += w * z;
            int t;
            // w + v can overflow and wrap, and the wrapped sum decides which formula sets t.
            if (w + v >= z) {
                t = (w ^ v) - (z + z) * 121;
            } else {
                t = y ^ Integer.lowestOneBit(v);
            }
            w ^= w - w - Integer.rotateRight(w, seed & 0x1f);
            y = t + (v * t - (t + w));
            if ((Integer.rotateLeft(z, 28) ^ y ^ w) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups values like bucketInts but into four buckets keyed 0..3; the TreeMap lists keys in
     * ascending order whatever order the buckets filled in.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 528555769;
        int y = bitCount ^ 0x1f811ef9;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y += ((s | v) ^ s & 0x1c5) + (y - y);
            int t = (x ^ ((x + x) * 283 ^ (x ^ s))) + (y + v) * 941;
            x = t - (t + v);
            for (int j = 0; j < 4; j++) {
                int seedNow = seed;
                x -= y >>> (seedNow & 0x1f);
                s = x - seedNow ^ (y + seedNow) * 51;
            }
            // The sign mask and then % 4 give keys 0..3; for example 0x7fffffff % 4 = 3.
            int bucket = ((Integer.rotateLeft(x, 20) + y ^ s) & 0x7fffffff) % 4;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Starts from z = right ^ left ^ seed and w = z minus a fixed constant. The result adds a
     * rotated constant to w minus z shifted right without sign, then XORs z, because + binds
     * tighter than ^.
     */
    public int mixTwo(int left, int right) {
        int z = right ^ left ^ seed;
        Integer.reverse(z);
        int w = z - 528554824;
        Integer.reverse(z);
        Integer.reverseBytes(528554824);
        // Only left's low five bits set the shift: left = 33 shifts by 1, and left = 32 by 0.
        int shift = left & 0x1f;
        for (int i = 0; i < 3; i++) {
            Integer.rotateRight(528554824, 8);
        }
        return Integer.rotateLeft(528554824, 14) + (w - (z >>> shift)) ^ z;
    }

    /**
     * Keeps a running XOR of packed step words, so out[i] ^ out[i-1] gives step i. Each step
     * resets x from the byte-reversed input value XOR s, so v shapes the low word directly.
     */
    public long[] accumulateLongsMixed(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 528555240;
        int y = reverseBytes ^ 0x1f811ce8;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - (x - y);
            for (int j = 0; j < 2; j++) {
                // t ^ t is 0, so the test 0 <= j holds for j = 0 and for j = 1, and s is updated
                // on both passes.
                if ((t ^ t) <= j) {
                    s += (s | s) ^ s & 0x23c;
                } else {
                    x ^= t - x;
                }
            }
            y = (t + x) * 205;
            s -= seed + y - x * y;
            x = Integer.reverseBytes(v) ^ s;
            acc ^= (long) (Integer.rotateLeft(x, 6) - y ^ s) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters like splitChunks, but cuts after a character when the low
     * three bits of the mixed value are zero.
     */
    public List<String> splitChunksMasked(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555449;
        int y = reverse ^ 0x1f811db9;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            y = y - (s * s - Integer.rotateRight(s, x & 0x1f)) + ((s | x) ^ s & 0x1ca ^ x - s);
            int t = s + (Integer.bitCount(seed) ^ s);
            x += (seed + y) * 465;
            s = t - (x ^ x);
            int k = 4;
            do {
                // k runs 4, 3, 2, 1. Each pass either sets y to s (y += s - y) or subtracts the
                // current k from x.
                if (Integer.rotateRight(s, y & 0x1f) > s) {
                    y += s - y;
                } else {
                    x -= k;
                }
            } while (--k > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 10) + y ^ s) & 7) == 0) {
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
     * Maps each of up to 32 values to one int. x, y and s carry from element to element, so output
     * i depends on inputs 0..i as well as on seed.
     */
    public int[] mixedInts(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 528555596;
        int y = bitCount ^ 0x1f811e4c;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            do {
                s += (seed | y) ^ y & 0x3b2 ^ s * x;
                x += (s | y) ^ s & 0x30a;
            } while (--k > 0);
            int t = x - Integer.rotateRight(s, y & 0x1f);
            x = t ^ (v + t) * 997;
            int seedNow = seed;
            y ^= s ^ seedNow;
            s = ((y | seedNow) ^ y & 0x186) - ((y | x) ^ y & 0x1a8);
            out[i] = Integer.rotateLeft(x, 24) - y ^ s;
        }
        return out;
    }

    /**
     * Derives t and q from left, right and seed, then finds the greatest common divisor of |left|
     * + (t & 0xff) + 1 and |right| + 77 and returns it XORed with a mix of t and q.
     */
    public long mixLong(int left, int right) {
        int z = left ^ right ^ seed;
        int w = Integer.reverseBytes(z) ^ 0x1f811d4c;
        int u = w - (Integer.lowestOneBit(528555340) ^ w ^ z << 12);
        int k = 4;
        do {
            // 528555340 * u wraps, so on each of the four passes the branch depends on the
            // overflowed product.
            if (528555340 * u > z) {
                z -= seed + z;
            } else {
                u -= seed * u + 129041;
            }
        } while (--k > 0);
        int t = z ^ (u + z) * 561 - 528555340 * z;
        int m = (u ^ (528555340 + u) * 921) + (t - 528555340);
        int q = m - m - t * 528555340;
        // Widening to long before Math.abs avoids int overflow: left = Integer.MIN_VALUE gives
        // 2147483648. The two start values are at least 1 and 77, so neither is zero.
        long remainder = Math.abs((long) left) + (t & 0xff) + 1L;
        long divisor = Math.abs((long) right) + 76 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example: remainder 16 and divisor 77 step through (77,16), (16,13), (13,3), (3,1),
            // (1,0), so previous ends as 1, the gcd of 16 and 77. The zero test comes before the
            // modulo, so % never divides by zero.
            long previous = remainder;
            remainder = divisor;
            if (remainder == 0L) {
                return previous ^ (t ^ Integer.rotateLeft(528555340, 11) - q);
            }
            divisor = previous % remainder;
        }
    }

    /**
     * Generates min(64, max(0, count)) packed longs, so a negative count gives an empty list.
     * count also enters y, so changing count changes the starting state as well as the length.
     */
    public List<Long> listLongsMixed(int count) {
        int y = seed ^ count;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 528555657;
        int w = reverseBytes ^ 0x1f811e89;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The low two bits of w, rotated right by its own low five bits, choose one of four
            // updates.
            int choice = Integer.rotateRight(w, w & 0x1f) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice != 2) {
                        w -= z + i;
                    } else {
                        w ^= z ^ y;
                    }
                } else {
                    y ^= w - z;
                }
            } else {
                w += Integer.rotateLeft(w, z & 0x1f);
            }
            int s = seed;
            int t = y ^ (w >> (z & 0x1f) ^ w >>> (s & 0x1f));
            z = t * s + (t ^ s);
            y = w - z;
            // High word from the rotated mix, low word z zero-extended; Long.valueOf boxes the
            // result for the list.
            result.add(Long.valueOf((long) (Integer.rotateLeft(z, 4) + w ^ y) << 32 ^ z & 0xffffffffL));
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|t| + 1), where k is 0..127 from the state.
     * The factor is always positive and finite, so signs are kept, zero stays zero, NaN stays NaN
     * and infinities stay infinite. With k = 3 and t = 0, 2.5 becomes 10.0.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        Integer.reverse(s);
        final int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int z = 528555467;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 4; j++) {
                z += s - seed;
            }
            int t = (s + s) * 45 + (z ^ s) - (z << (seed & 0x1f));
            out[i] = input[i] * (((Integer.rotateLeft(z, 17) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals key, or -1 for null, empty
     * or unmatched input.
     */
    public int indexOfMatch(int[] values, int key) {
        int y = seed ^ key;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 528555096;
        int w = reverseBytes ^ 0x1f811c58;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Arithmetic right shift by y's own low five bits: 0x40 shifts by 0 and stays 0x40,
            // while 0x21 shifts by 1 to 0x10.
            y >>= y & 0x1f;
            int t = z + Integer.rotateLeft(w, w & 0x1f);
            Integer.reverse(t);
            for (int j = 0; j < 2; j++) {
                w += (t + t) * 207;
            }
            int u = t + (y ^ y);
            int m = (Integer.highestOneBit(u) ^ y) - (y >> (u & 0x1f));
            z = (Integer.lowestOneBit(m) ^ y ^ (Integer.highestOneBit(seed) ^ w)) + m;
            if ((Integer.rotateLeft(z, 21) - w ^ y) == key) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Walks the first min(length, 64) characters from last to first, so joining the pieces gives
     * that prefix reversed: "abc" yields pieces that join to "cba". A cut falls after a character
     * when the low three bits of the mixed value are zero.
     */
    public List<String> splitChunksReversed(String input) {
        int s = seed;
        Integer.reverse(s);
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int x = 528554808;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            Integer.rotateLeft(x, seed & 0x1f);
            int seedNow = seed;
            int t = (s >>> (seedNow & 0x1f)) + (x + x) * 503;
            int u = t - (seedNow + t);
            Integer.rotateLeft(x, u & 0x1f);
            for (int j = 0; j < 2; j++) {
                x += (s + x) * 451 - (u ^ x);
            }
            int m;
            if (s + x != s) {
                m = s ^ (s ^ u);
                u -= ((m | u) ^ m & 0x297) + (u + u);
            } else {
                m = s - ((x | u) ^ x & 0x37);
            }
            // reverseBytes moves the character code into the top byte, so 'a' (0x61) becomes
            // 0x61000000 before it enters q and affects the cut test.
            int q = u + (x - u - (Integer.reverseBytes(ch) ^ x));
            s = m - ((q | q) ^ q & 0x377);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 30) - q ^ s) & 7) == 0) {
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
     * Cuts after a character whenever bit 2 of the mixed value is clear; the other bits do not
     * affect where the cuts fall.
     */
    public List<String> splitChunksByMask(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555316;
        int y = reverse ^ 0x1f811d34;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            x -= (s | s) ^ s & 0x301;
            for (int j = 0; j < 3; j++) {
                int seedNow = seed;
                // x * seedNow wraps before it is compared with 12, so the update chosen depends on
                // the 32-bit product.
                s += x * seedNow >= 12 ? seedNow ^ x ^ s * y : Integer.reverseBytes(s) ^ s;
            }
            int t = y - (s >> (seed & 0x1f) ^ y << (x & 0x1f));
            int k = 2;
            do {
                if (s >> (k & 0x1f) <= t) {
                    s ^= t - x + (Integer.bitCount(s) ^ x);
                } else {
                    s += x;
                }
            } while (--k > 0);
            y = (x + x) * 549 ^ x << (seed & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 16) + y ^ s) & 4) == 0) {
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
     * Groups values into five insertion-ordered buckets keyed 0..4 and stores v ^ y, as bucketInts
     * does.
     */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528554932;
        int y = reverse ^ 0x1f811bb4;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - ((y >> (x & 0x1f)) + (y + v) * 891);
            y ^= s - y - (t - s);
            int u = t + (s * t + ((s | v) ^ s & 0xf2));
            int k = 3;
            do {
                // k runs 3, 2, 1, so (u + k) * 403 adds a different offset on each of the three
                // passes.
                y = y + ((s + s) * 783 - (Integer.reverse(y) ^ s)) ^ (u + k) * 403;
            } while (--k > 0);
            x = u - ((y | u) ^ y & 0x1a7);
            int bounded = ((Integer.rotateLeft(x, 5) + y ^ s) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bounded);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bounded, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one packed long. The state carries across elements, so their order
     * matters, and null or empty input returns the packed starting state.
     */
    public long foldLongArray(long[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 528555725;
        int y = bitCount ^ 0x1f811ecd;
        final int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long w = input[i];
            // Folds each long to 32 bits by XORing its high and low halves: 0x0000000100000002L
            // becomes 3, and a long with its halves swapped folds to the same v.
            int v = (int) (w ^ w >>> 32);
            int t = s + (((y | v) ^ y & 0x3b) - (s ^ s));
            x -= Integer.rotateLeft(y, v & 0x1f) + (x + v) * 201;
            y = Integer.bitCount(seed) ^ t;
            // t >> (t & 0x1f) is an arithmetic shift, so a negative t stays negative and the
            // comparison with v is signed.
            if (t >> (t & 0x1f) >= v) {
                int seedNow = seed;
                x ^= (v ^ t) + (x + seedNow);
                t = x - t - (seedNow + x);
            } else {
                y -= v * t;
            }
            s = t - (y - y + (t + x) * 677);
        }
        return (long) (Integer.rotateLeft(x, 17) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters into six slots. Each character adds 1 to 4 to one slot, so
     * the slots sum to between n and 4n; "ab" gives a total from 2 to 8. Null or empty input
     * returns six zeros.
     */
    public int[] histogramInts(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555592;
        int y = reverse ^ 0x1f811e48;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = y + s * x;
            for (int j = 0; j < 3; j++) {
                x += x + t;
            }
            int u = t + ((Integer.rotateRight(t, seed & 0x1f) ^ t * ch) >> (x & 0x1f));
            x *= u;
            int seedNow = seed;
            s = (u ^ seedNow) - (u + seedNow) * 943;
            // x * s wraps, so overflowed products that turn negative also take the first branch.
            if (x * s < 13) {
                x -= (s >> (ch & 0x1f)) + (Integer.lowestOneBit(seedNow) ^ u);
                y = u + (u - x);
            } else {
                y = Integer.reverse(s) ^ x;
            }
            // The sign mask and % 6 pick slot 0..5, and (y & 3) + 1 is the weight 1..4.
            hist[((Integer.rotateLeft(x, 11) + y ^ s) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * acc starts at 0 and subtracts each packed step word, so out[0] is the negation of the first
     * word, and out[i-1] - out[i] gives step i.
     */
    public long[] accumulateLongsDesc(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555124;
        int y = reverse ^ 0x1f811c74;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                // & binds tighter than ^, so each pass subtracts (seed | s) ^ (s & 0x227). s does
                // not change inside this loop, so x drops by the same amount three times.
                x -= (seed | s) ^ s & 0x227;
            }
            int t = (y + s) * 633;
            s = (s ^ Integer.reverseBytes(seed)) - (x + x);
            y = t + (t - v);
            acc -= (long) (Integer.rotateLeft(x, 30) + y ^ s) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts keys as countStrings does, a trimmed string plus a hex suffix 0..1f, but uses another
     * mixing path. h enters the state only through the case-3 update and the final x.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 528555304;
        int y = bitCount ^ 0x1f811d28;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int h = str == null ? 0 : str.hashCode();
            int branch = ((s | y) ^ s & 0xb2) & 3;
            int count = 1;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    y -= seed * s - (s ^ s);
                } else if (branch == 2) {
                    x ^= y - y;
                } else {
                    t = (y >>> (y & 0x1f)) + y * h;
                    s ^= t;
                }
            } else {
                t = (Integer.highestOneBit(seed) ^ s) - (seed + y) * 335;
                s ^= t;
            }
            int u = x ^ (x + s ^ (seed ^ y));
            s += Integer.rotateLeft(u, s & 0x1f);
            int m = u ^ ((s + s) * 631 ^ (y + y) * 637);
            for (int j = 0; j < 2; j++) {
                // Each of the two passes either replaces m with (y | y) ^ (y & 0x2de) or stirs y
                // with m; the test compares bitCount(m) ^ s with s as signed ints.
                if ((Integer.bitCount(m) ^ s) >= s) {
                    m = (y | y) ^ y & 0x2de;
                } else {
                    y ^= m >> (s & 0x1f) ^ (y + s) * 795;
                }
            }
            x = m + ((h + y) * 309 ^ ((seed | s) ^ s & 0x60));
            String base = values[i];
            String trimmed = base == null ? "" : base.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(x, 8) - y ^ s) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. back counts down from limit - 1 to 0 and sets
     * both a shift distance and a branch test.
     */
    public List<Long> listLongsRange(int count) {
        int y = seed ^ count;
        int bitCount = Integer.bitCount(y);
        int z = 528555085;
        int w = bitCount ^ 0x1f811c4d;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            int t = w ^ z >>> (back & 0x1f);
            for (int j = 0; j < 2; j++) {
                // z << 0 equals z, so the j = 0 pass always takes the XOR branch; for j = 1 the
                // doubled z is compared with z as a signed value.
                if (z << (j & 0x1f) >= z) {
                    t ^= (seed + z) * 783;
                } else {
                    y -= y + j ^ ((seed | t) ^ t & 0x147);
                }
            }
            if ((Integer.bitCount(seed) ^ t) < back) {
                // Shift binds looser than +, so the whole sum t + (...) is shifted left by seed's
                // low five bits before it is added to z.
                z += t + (Integer.rotateLeft(z, z & 0x1f) - (z << (y & 0x1f))) << (seed & 0x1f);
            } else {
                y += (seed | y) ^ y & 0xb3;
            }
            int u = y & 0x17b ^ (y | z);
            int s = seed;
            y = u - s + (u + s) * 945;
            w = u + (u >> (y & 0x1f)) + (z + z);
            result.add(Long.valueOf((long) (Integer.rotateLeft(z, 1) ^ y ^ w) << 32 ^ z & 0xffffffffL));
        }
        return result;
    }

    /**
     * Keeps a running XOR of packed step words, so out[i] ^ out[i-1] gives step i's word.
     */
    public long[] accumulateLongsXor(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528554862;
        int y = reverse ^ 0x1f811b6e;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x += Integer.rotateRight(y, x & 0x1f);
            s = s + (s * y ^ (Integer.reverseBytes(s) ^ x)) - ((v | y) ^ y & 0x38b ^ x - x);
            int k = 4;
            do {
                // s >>> (s & 0x1f) is an unsigned shift, so a negative s fills its high bits with
                // zeros, unlike the signed shifts elsewhere.
                x ^= (y + s) * 101 - (s >>> (s & 0x1f));
                y ^= (x + s) * 15;
            } while (--k > 0);
            int t = y + s - (y - x);
            y = Integer.reverseBytes(t) ^ s ^ t;
            acc ^= (long) (Integer.rotateLeft(x, 13) + y ^ s) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies each entry to a new insertion-ordered map under prefix + key + hex suffix, with the
     * value passed through String.valueOf, so null keys and values become "null". When two entries
     * give the same new key, the later value replaces the earlier one and the key keeps its first
     * position. A null source gives an empty map and a null prefix counts as empty. Suffixes
     * depend on the source's iteration order, because s carries from entry to entry.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x1f811ed4;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = Integer.rotateLeft(528555732, h & 0x1f) - (528555732 >>> (s & 0x1f));
            int u;
            // reverseBytes(h) ^ x is compared with 25 as a signed int, so every negative result
            // takes the first branch, and so do non-negative results below 25.
            if ((Integer.reverseBytes(h) ^ x) < 25) {
                int current = seed;
                int m = (0x1f811ed4 | current) ^ 0x240;
                u = m + (528555732 - current - (m >> (x & 0x1f)));
            } else {
                u = t + (((0x1f811ed4 | h) ^ 0x254) - (t + t));
            }
            s = u - (528555732 + x);
            int k = 2;
            int seedNow;
            do {
                int rotated = Integer.rotateLeft(s, seed & 0x1f);
                x = Integer.rotateRight(528555732, x & 0x1f) ^ rotated;
                int rotated20 = Integer.rotateLeft(s, 20);
                seedNow = seed;
                s += rotated20 ^ x * seedNow;
            } while (--k > 0);
            // x is reset to a value that depends only on seed, so an entry affects the next one's
            // suffix only through s.
            x = (seedNow + 528555732) * 815;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(528555732, 3) + x ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with the state started from key ^
     * seed. Null input hashes like "" and returns the mix of the starting state.
     */
    public int hashStringWithSeed(String input, int key) {
        int y = key ^ seed;
        int bitCount = Integer.bitCount(y);
        int z = 528555361;
        int w = bitCount ^ 0x1f811d61;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int s = seed;
            int t = z ^ ((y | s) ^ y & 0x2e6);
            int u = w + (w * ch - Integer.rotateRight(w, s & 0x1f));
            int m = y + (u ^ ch);
            z = t - Integer.rotateLeft(t, u & 0x1f);
            // Compares wrapped 32-bit values. When they are equal z is recomputed; otherwise m is
            // rebuilt from the reversed character bits.
            if ((z + m) * 905 == z) {
                z = (m + ch) * 689 - (m + u - (Integer.reverseBytes(z) ^ u) ^ seed);
            } else {
                m ^= Integer.reverse(ch) ^ m ^ ((u | u) ^ u & 0x8d);
            }
            // u ^ (z ^ u) reduces to z, so q equals the new z.
            int q = u ^ (z ^ u);
            y = Integer.rotateRight(m, q & 0x1f) + ((q | ch) ^ q & 0x1b5);
            w = q - (y + ch + (ch ^ q));
        }
        return Integer.rotateLeft(z, 23) ^ y ^ w;
    }

    /**
     * Rewrites keys with the same contract as hashMapKeys: prefix + key + hex of a suffix built
     * from x, s and y, values through String.valueOf, and later duplicates overwriting earlier
     * ones in place.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 528555728;
        int y = reverseBytes ^ 0x1f811ed0;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = y ^ ((x | h) ^ x & 0x3b7) + (s + x);
            int loop = 3;
            do {
                // For most t the rotation is not 9, and then s is rotated by h's low five bits;
                // otherwise t is stirred with seed and s.
                if (Integer.rotateRight(t, x & 0x1f) != 9) {
                    s = Integer.rotateRight(s, h & 0x1f);
                } else {
                    t -= (seed ^ t) - (t ^ s);
                }
            } while (--loop > 0);
            x ^= (seed + t) * 909;
            int u = t + x;
            // j counts down 2, 1, 0, so u - j + (x ^ j) uses a different offset on each of the
            // three passes.
            for (int j = 2; j >= 0; j--) {
                u += s ^ h;
                s ^= u - j + (x ^ j);
            }
            // u - u is 0, so y becomes u.
            y = u - (u - u);
            int suffix = Integer.rotateLeft(x, 18) ^ s ^ y;
            out.put(prefix + key + Integer.toHexString(suffix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes left, right and seed. left enters three times (in z, as the rotation distance for w,
     * and in m), while right enters only through z.
     */
    public int mixDiff(int left, int right) {
        int z = right ^ left ^ seed;
        int w = Integer.bitCount(z) ^ 0x1f811e4d;
        int u = (z | 0x1f811e4d) ^ 0x241 ^ Integer.rotateRight(w, left & 0x1f);
        int t = 0x1f811e4d ^ w - left - (528555597 + u);
        // Four chained passes: w adds t + u before u changes, so each pass uses the u from the
        // previous pass.
        for (int i = 0; i < 4; i++) {
            w += t + u;
            u += Integer.reverseBytes(t) ^ t;
        }
        int m = (w ^ ((w | left) ^ w & 0x282 ^ ((seed | u) ^ u & 0x2f1))) + (((u | u) ^ u & 0x240) + (left ^ u));
        return Integer.rotateLeft(t, 30) - m ^ u;
    }

    /**
     * Rewrites keys with the same contract as hashMapKeys: prefix + key + hex suffix, values
     * through String.valueOf, null source giving an empty map.
     */
    public Map<String, String> hashMapEntries(Map<String, String> source, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 528555164;
        int y = bitCount ^ 0x1f811c9c;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            Integer.rotateRight(x, y & 0x1f);
            for (int j = 0; j < 2; j++) {
                s = (s + y) * 573;
            }
            int seedNow = seed;
            int t = (x ^ seedNow) + (seedNow ^ y);
            y -= ((y | y) ^ y & 0x134) - (s - h);
            int u = t + ((y << (t & 0x1f)) + (Integer.bitCount(t) ^ y));
            // The low two bits of (y | y) ^ (y & 0x3b1) choose: 0 XORs a rotated s into s, 1
            // rebuilds s from y and h, and 2 or 3 add h to u.
            int branch = ((y | y) ^ y & 0x3b1) & 3;
            int m;
            if (branch != 0) {
                if (branch != 1) {
                    u += h;
                } else {
                    s = y + h;
                    m = u >>> (h & 0x1f);
                    s ^= m;
                }
            } else {
                m = Integer.rotateLeft(s, y & 0x1f);
                s ^= m;
            }
            x = u ^ y ^ (h ^ y);
            s += y + x ^ s * x;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long, row by row. Null rows are
     * skipped and a jagged row is read up to its own length. Null or empty input returns the
     * packed starting state.
     */
    public long foldMatrix(int[][] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528554885;
        int y = reverse ^ 0x1f811b85;
        final int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = values[r][c];
                    int t = s ^ (Integer.lowestOneBit(s) ^ x ^ s - s);
                    x -= ((y | v) ^ y & 0x3dc) - (Integer.highestOneBit(y) ^ y);
                    int u = t ^ (Integer.reverse(seed) ^ y) - (x ^ x);
                    // Subtraction binds tighter than &, so this is (x - u) & 3. Cases 0 and 1 each
                    // subtract a derived m from x, and cases 2 and 3 update y.
                    int branch = x - u & 3;
                    int m;
                    if (branch != 0) {
                        if (branch != 1) {
                            y ^= (x + y) * 697 + (x + u) * 385;
                        } else {
                            m = x - v ^ (x + v) * 135;
                            x -= m;
                        }
                    } else {
                        m = (u + x) * 405;
                        x -= m;
                    }
                    s = u - (Integer.highestOneBit(x) ^ x);
                    y += s - seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 12) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Packs up to 64 longs. count enters only through the bit count of seed ^ count, so two counts
     * whose seed ^ count have the same number of set bits start from the same state.
     */
    public List<Long> listLongsAlt(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int y = 528555454;
        int z = bitCount ^ 0x1f811dbe;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            y += z ^ z ^ y - seed;
            int shift = z & 0x1f;
            Integer.rotateLeft(z, shift);
            for (int j = 0; j < 3; j++) {
                // Three passes of y += y + z make y = 8y + 7z, modulo 2^32.
                y += y + z;
            }
            int t = y + z;
            result.add(Long.valueOf((long) ((y >>> shift) - seed * t ^ t ^ Integer.rotateLeft(y, 19) - z) << 32
                    ^ y & 0xffffffffL));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to mixed ints, with y and s carried from one element to the next.
     */
    public int[] mixArray(int[] values) {
        int s = seed;
        Integer.reverse(s);
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int y = 528554824;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (s + y) * 277 ^ y * s;
            int k = 2;
            do {
                int seedNow = seed;
                // t * seedNow wraps, and the test compares the 32-bit product with t.
                if (t * seedNow > t) {
                    y ^= Integer.bitCount(seedNow) ^ s ^ (t ^ v);
                } else {
                    t = (s + y) * 333;
                }
            } while (--k > 0);
            int u = s ^ t * t;
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test asks whether the rotated u is non-negative; for j = 1 it must
                // be at least 1.
                if (Integer.rotateLeft(u, t & 0x1f) >= j) {
                    t -= u + u;
                } else {
                    y = (Integer.bitCount(y) ^ u) + Integer.rotateRight(t, j & 0x1f);
                }
            }
            int m = t - (Integer.rotateLeft(t, seed & 0x1f) - ((u | y) ^ u & 0x25c));
            s = u + ((m | u) ^ m & 0x1a5);
            out[i] = y >>> (s & 0x1f) ^ (Integer.rotateLeft(y, 10) ^ s);
        }
        return out;
    }

    /**
     * Hashes value with mixSingle on a MixHasher3 created for each call, then mixes that hash h
     * with seed; the later steps read h rather than value.
     */
    public int mixWithMixer(int value) {
        MixHasher3 mixer2 = new MixHasher3();
        int h = mixer2.mixSingle(value);
        int y = seed ^ h;
        int z = Integer.bitCount(y) ^ 0x1f811b8a;
        int w = Integer.rotateRight(528554890, h & 0x1f) + (z - y);
        int u = w ^ y + w;
        for (int j = 0; j < 4; j++) {
            y = u ^ z;
            u ^= (y + y) * 59 ^ Integer.rotateRight(u, seed & 0x1f);
        }
        int t = u - ((Integer.reverse(h) ^ z) + (seed + z) * 927);
        int k = 2;
        do {
            int m = z - t * y;
            // k is 2 and then 1, so the two passes subtract different k values inside z's update.
            z = m + (y + y ^ m - k);
        } while (--k > 0);
        return Integer.rotateLeft(t, 5) - z ^ y + ((z >> (z & 0x1f)) + y * y);
    }

    /**
     * Hashes the first 64 characters from last to first, with the state started from the
     * byte-reversed key ^ seed; null input hashes like "".
     */
    public int hashStringMixed(String input, int key) {
        int y = key ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 528554929;
        int w = reverseBytes ^ 0x1f811bb1;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            w ^= Integer.rotateRight(w, z & 0x1f);
            int t = z ^ ((ch | w) ^ w & 0x270) + ((seed | y) ^ y & 0x1ee);
            int u = t + (t * t ^ (Integer.highestOneBit(y) ^ y));
            int doubled = w + w;
            z = u ^ ((u + w) * 711 ^ doubled);
            y ^= (z << (seed & 0x1f)) - doubled * 559;
            Integer.reverse(w);
            for (int j = 0; j < 4; j++) {
                z -= Integer.rotateRight(y, w & 0x1f);
            }
            int k = 3;
            do {
                // Three passes, each either multiplying w + y by 41 or shifting y right
                // arithmetically by seed's low five bits.
                if ((Integer.bitCount(seed) ^ w) != z) {
                    w = (w + y) * 41;
                } else {
                    y -= y >> (seed & 0x1f);
                }
            } while (--k > 0);
        }
        return Integer.rotateLeft(z, 21) + w ^ y;
    }

    /**
     * Returns min(input length, 32) bytes from a state started at reverse(key ^ seed); each byte
     * is the low eight bits of the final mix.
     */
    public byte[] mixBytesSimple(byte[] input, int key) {
        int y = key ^ seed;
        int reverse = Integer.reverse(y);
        int z = 528555193;
        int w = reverse ^ 0x1f811cb9;
        final int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            Integer.highestOneBit(w);
            Integer.rotateRight(z, y & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two left shifts by seed's low five bits: low bits 3 multiply y by 64 in total,
                // and a shift of 16 or more clears y after the two passes.
                y <<= seed & 0x1f;
            }
            for (int j = 0; j < 3; j++) {
                // (w ^ j) == 1 holds for w = 1 at j = 0, for w = 0 at j = 1 and for w = 3 at j =
                // 2.
                if ((w ^ j) == 1) {
                    w ^= z ^ z;
                } else {
                    z = Integer.rotateLeft(z, z & 0x1f) - z * w;
                }
            }
            y = y + (Integer.lowestOneBit(y) ^ w) - z * w - (seed + w) * 257;
            out[i] = (byte) (Integer.rotateLeft(z, 11) + w ^ y);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters, cutting after a character when the low three bits of the
     * mixed value are zero.
     */
    public List<String> splitChunksAlt(String input) {
        int s = seed;
        Integer.reverseBytes(s);
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int x = 528555357;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            s *= x;
            int t = s - x;
            // Shift binds tighter than &, so the case is (t << (ch & 0x1f)) & 3, and any shift of
            // 2 or more gives 0. For 'a' (97, low five bits 1) it is (t << 1) & 3, which is 0 or
            // 2.
            int branch = t << (ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= t * x;
                    } else {
                        s = s * t + (seed ^ t);
                    }
                } else {
                    x ^= t + t - (t ^ t);
                }
            } else {
                s ^= ((t | x) ^ t & 0xdd) + (Integer.reverse(s) ^ x);
            }
            x += x ^ x ^ (t ^ x);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 28) + t ^ s) & 7) == 0) {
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
     * Keeps a running XOR of packed step words, so out[i] ^ out[i-1] gives step i's word.
     */
    public long[] mixLongs(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 528555013;
        int y = reverseBytes ^ 0x1f811c05;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y + s;
            x = x - (s << (y & 0x1f) ^ t * 267) - (y ^ s) ^ ((s | v) ^ s & 0x263);
            // The low two bits of (seed | y) ^ (y & 0x3c7) pick one of four updates; cases 0 and 1
            // change x, case 2 changes y and case 3 changes s.
            int sel = ((seed | y) ^ y & 0x3c7) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s -= Integer.lowestOneBit(s) ^ x ^ seed + y;
                    } else {
                        y ^= Integer.highestOneBit(s) ^ y;
                    }
                } else {
                    x ^= y - v;
                }
            } else {
                x += t * 897;
            }
            acc ^= (long) (Integer.rotateLeft(x, 24) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales doubles by (k + 1) / (|y| + 1) with k in 0..127. The factor is positive and finite,
     * so signs, zeros, NaN and infinities carry through as in scaleDoubles.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555559;
        int y = reverse ^ 0x1f811e27;
        final int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern: 1.0, with bits
            // 0x3FF0000000000000L, gives v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int t = (s << (Integer.rotateLeft(y, x & 0x1f) - (x ^ seed) & 0x1f)) + (s >>> (s & 0x1f));
            s ^= s + v + (s + y) * 241;
            int shift = s & 0x1f;
            y = Integer.rotateRight(s, shift) - (y - s);
            x = t ^ Integer.lowestOneBit(v);
            Integer.bitCount(y);
            for (int j = 0; j < 4; j++) {
                y ^= s - x ^ Integer.rotateLeft(s, shift);
            }
            out[i] = input[i] * (((Integer.rotateLeft(x, 5) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(input length, 32) bytes from a state started at reverseBytes(key ^ seed); each
     * byte is the low eight bits of the final mix.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int reverseBytes = Integer.reverseBytes(key ^ seed);
        int y = 528554985;
        int z = reverseBytes ^ 0x1f811be9;
        final int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            Integer.reverseBytes(y);
            int t = z >>> (z & 0x1f);
            int k = 2;
            // Two passes: the second reads t = seed ^ z from the first, so y ends as seed ^ z ^
            // seed, which is z, and t as seed ^ z.
            do {
                int s = seed;
                y = t ^ s;
                t = s ^ z;
            } while (--k > 0);
            int u = y + t;
            z = z + z ^ u;
            for (int j = 0; j < 4; j++) {
                int s = seed;
                int m = z + (y ^ s);
                z = m + (u * 207 - (s + m));
            }
            out[i] = (byte) (Integer.rotateLeft(y, 16) - z ^ t);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into out and sorts out in place, ascending when desc is false and
     * descending when it is true. The result holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 528554860;
        int y = reverseBytes ^ 0x1f811b6c;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // + binds tighter than &, so the case is (x + x) & 3; for x = 3 that is 6 & 3 = 2, the
            // y = x >> (v & 0x1f) path.
            int branch = x + x & 3;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch == 2) {
                        y = x >> (v & 0x1f);
                    } else if (branch == 3) {
                        x += (seed + x) * 837 ^ Integer.rotateLeft(s, x & 0x1f);
                    } else {
                        t = v + s + ((seed | y) ^ y & 0x3a6);
                        y += t;
                    }
                } else {
                    t = Integer.lowestOneBit(seed) ^ x;
                    y += t;
                }
            } else {
                x ^= v + s ^ y * y;
            }
            int t = y ^ Integer.rotateRight(y, y & 0x1f);
            int seedNow = seed;
            int u = t + (s + seedNow);
            s = x << (seedNow & 0x1f);
            int rotated = Integer.rotateLeft(x, u & 0x1f);
            int seedLater = seed;
            y = u + (rotated + (s ^ seedLater));
            x = x & 0x24a ^ (x | y) ^ Integer.rotateLeft(y, seedLater & 0x1f);
            for (int j = 0; j < 4; j++) {
                y -= (x >>> (x & 0x1f)) - (s >>> (y & 0x1f));
            }
            out[i] = Integer.rotateLeft(x, 10) ^ s ^ y;
        }
        int t;
        // Selection sort: pass j finds the index t of the smallest (or largest) value in
        // out[j..n-1] and swaps it into place j. Strict comparisons keep the first of equal
        // values. Ascending [3, 1, 2] becomes [1, 3, 2] after j = 0 and [1, 2, 3] after j = 1. At
        // most 496 comparisons for 32 values.
        for (int j = 0; j < n; j++) {
            t = j;
            for (int k = j + 1; k < n; k++) {
                boolean better = desc ? out[k] > out[t] : out[k] < out[t];
                if (better) {
                    t = k;
                }
            }
            int tmp = out[j];
            out[j] = out[t];
            out[t] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals key, or -1 when none does.
     */
    public int indexOfMatchMixed(int[] values, int key) {
        int y = seed ^ key;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 528554817;
        int w = reverseBytes ^ 0x1f811b41;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((Integer.highestOneBit(seed) ^ z) < y) {
                y -= w * w ^ seed * y;
            } else {
                y += w << (y & 0x1f);
            }
            w = w >>> (y & 0x1f) ^ y - z;
            int t = (z + w) * 899 + ((y | w) ^ y & 0x212);
            // (bitCount(w) ^ w) & 3: case 0 sets y from a rotated t, case 1 resets y from seed's
            // lowest bit and w, and cases 2 and 3 stir t with v.
            int sel = (Integer.bitCount(w) ^ w) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= Integer.rotateLeft(y, t & 0x1f) + (w ^ v);
                } else {
                    y = Integer.lowestOneBit(seed) ^ w;
                }
            } else {
                y = Integer.rotateRight(t, seed & 0x1f);
            }
            int u = t ^ ((v | y) ^ y & 0x220) - w * y;
            int s = seed;
            z = u ^ (s ^ y ^ y + s);
            if ((Integer.rotateLeft(z, 21) - w ^ y) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters in forward order, with the state started from reverse(key ^
     * seed); null input hashes like "".
     */
    public int hashStringAlt(String input, int key) {
        int y = key ^ seed;
        int reverse = Integer.reverse(y);
        int z = 528555131;
        int w = reverse ^ 0x1f811c7b;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // The loop runs once with j = 0, so the test is simply z == w.
            for (int j = 0; j < 1; j++) {
                if (z >>> (j & 0x1f) == w) {
                    w ^= z ^ z ^ ((w | z) ^ w & 0x39);
                } else {
                    z -= (w << (w & 0x1f)) - (w + w);
                }
            }
            int t = z - (z * w - (ch ^ z));
            y -= (t + y) * 915 + Integer.rotateLeft(w, t & 0x1f);
            int k = 2;
            do {
                // k is 2 and then 1; y - w can wrap, and the result is compared with k as a signed
                // int.
                if (y - w < k) {
                    y -= y * t - (Integer.lowestOneBit(w) ^ y);
                } else {
                    t -= (y >> (t & 0x1f)) + ((seed | w) ^ w & 0x22b);
                }
            } while (--k > 0);
            z = w * seed;
        }
        return Integer.rotateLeft(z, 3) ^ y ^ w;
    }

    /**
     * Builds a string of min(input length, 64) printable characters, each from six mixed bits
     * added to 32.
     */
    public String toPrintable(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 528555323;
        int y = bitCount ^ 0x1f811d3b;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int t = (seed ^ x) - (y << (y & 0x1f));
            Integer.reverseBytes(s);
            for (int j = 0; j < 2; j++) {
                s ^= s - s;
            }
            int u = s + (t >> (seed & 0x1f));
            int zero = t - t;
            s = u - zero;
            for (int j = 0; j < 3; j++) {
                if ((t + t) * 771 > s) {
                    s -= seed * s - (x + t);
                } else {
                    x += zero;
                }
            }
            y = t - ((x ^ t) + seed * x);
            // & 0x3f gives 0..63 and adding 32 gives 32..95: 0 maps to a space, 33 to 'A' and 63
            // to '_'.
            sb.append((char) (((Integer.rotateLeft(x, 14) ^ s ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rewrites keys with the same contract as hashMapKeys: prefix + key + hex suffix, values
     * through String.valueOf, and later duplicates overwriting earlier ones.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> source, String prefix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555463;
        int y = reverse ^ 0x1f811dc7;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Shift binds tighter than &, so the case is (y << (seed & 0x1f)) & 3, which is 0
            // whenever seed's low five bits are 2 or more.
            int branch = y << (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    s = x * h;
                } else {
                    y ^= Integer.highestOneBit(s) ^ x;
                }
            } else {
                x += x << (h & 0x1f) ^ (x + h) * 171;
            }
            int t;
            // seed + y == y holds only when seed is 0.
            if (seed + y == y) {
                y = (Integer.reverseBytes(h) ^ x) - (y & 0x144 ^ (y | y));
                t = s ^ x + y;
            } else {
                t = s + (s - h);
            }
            int u = x - (y * t - (Integer.highestOneBit(y) ^ x));
            s = t + u * u;
            int seedNow = seed;
            x = u + (y * s ^ y + seedNow);
            y += (x ^ s) + (s >> (seedNow & 0x1f));
            int suffix = Integer.rotateLeft(x, 20) ^ s ^ y;
            out.put(prefix + key + Integer.toHexString(suffix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input returns the packed starting
     * state.
     */
    public long foldLongArrayAlt(long[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555324;
        int y = reverse ^ 0x1f811d3c;
        final int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long w = input[i];
            // y + x is a wrapped sum. When it equals 28 s is rebuilt; otherwise y is.
            if (y + x == 28) {
                int t = (s | y) ^ y & 0x2a2;
                s = t - (x ^ t);
            } else {
                y -= y * s - (Integer.lowestOneBit(y) ^ s);
            }
            int t = y ^ (s * s ^ Integer.rotateRight(s, y & 0x1f));
            x = s ^ s;
            y = x - t + s;
            // Three passes feed y back into itself through x - y - (s - seed).
            for (int j = 0; j < 3; j++) {
                y ^= x - y - (s - seed);
            }
        }
        return (long) (Integer.rotateLeft(x, 27) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds a printable string from the first 64 characters read from last to first; each output
     * character falls between 32 and 95.
     */
    public String toPrintableAlt(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555503;
        int y = reverse ^ 0x1f811def;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = s - (input.charAt(n - 1 - i) + s ^ (s ^ y));
            s = t + (t >>> (t & 0x1f) ^ y + t);
            int k = 4;
            int shift;
            do {
                s -= y * s - (Integer.bitCount(seed) ^ x);
                shift = s & 0x1f;
                // shift keeps its value from the last pass, and the rotation after the loop reuses
                // it.
                x ^= s << shift;
            } while (--k > 0);
            y += Integer.rotateRight(x, shift) ^ (Integer.reverse(y) ^ y);
            sb.append((char) (((Integer.rotateLeft(x, 27) ^ s ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts trimmed-string-plus-hex-suffix keys like countStrings; null entries hash as 0 and use
     * an empty base.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528554945;
        int y = reverse ^ 0x1f811bc1;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = values[i];
            int h = str == null ? 0 : str.hashCode();
            int t = x ^ ((x | y) ^ x & 0x1b3);
            for (int j = 0; j < 4; j++) {
                // (t ^ j) != 29 fails for t = 29 at j = 0 and for t = 28 at j = 1; then t is
                // rebuilt as y * j.
                if ((t ^ j) != 29) {
                    s -= s >>> (y & 0x1f);
                } else {
                    t = (t ^ t) + y * j;
                }
            }
            s ^= (t ^ s) - (t >>> (s & 0x1f));
            y += s + y;
            int k = 2;
            do {
                t += y - s + (s - h);
                s += (t >>> (k & 0x1f)) + (s ^ t);
            } while (--k > 0);
            x = t + (s >>> (t & 0x1f));
            String base = values[i];
            String trimmed = base == null ? "" : base.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(x, 2) + y ^ s) & 0x1f);
            Integer prev = counts.get(key);
            int nextVal = 1;
            if (prev != null) {
                nextVal = 1 + prev.intValue();
            }
            counts.put(key, nextVal);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals key, or -1 when none does.
     */
    public int indexOfMatchAlt(int[] values, int key) {
        int y = seed ^ key;
        int bitCount = Integer.bitCount(y);
        int z = 528555248;
        int w = bitCount ^ 0x1f811cf0;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - (w + v);
            int u = w - (Integer.lowestOneBit(v) ^ w);
            w = u + ((t ^ u) + (z - z));
            int k = 2;
            do {
                if ((Integer.reverse(z) ^ t) > 2) {
                    // Arithmetic shift by seed's low five bits; when those bits are 0, z is
                    // unchanged.
                    z >>= seed & 0x1f;
                } else {
                    t = w + z ^ (w ^ z);
                }
            } while (--k > 0);
            y = t + (w + t ^ w >> (w & 0x1f));
            z ^= (y + w) * 979;
            if ((Integer.rotateLeft(z, 8) + w ^ y) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Runs min(length, 64) rounds from a state started at reverseBytes(key ^ seed). Each round
     * fills part with four values derived from t, w and y and folds them into w in index order.
     */
    public int hashStringChained(String input, int key) {
        int y = key ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 528555603;
        int w = reverseBytes ^ 0x1f811e53;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            int[] part = new int[4];
            int s = seed;
            int t = Integer.reverseBytes(s) ^ y ^ y - s ^ z;
            w = t + t;
            part[0] = Integer.highestOneBit(w) ^ t;
            part[1] = y >> (t & 0x1f);
            part[2] = w >>> (y & 0x1f);
            part[3] = Integer.bitCount(t) ^ w;
            for (int j = 0; j < 4; j++) {
                // (t ^ t) is 0, so each pass sets w = w + (part[j] + w) * 185, chaining the four
                // parts in order.
                w -= (t ^ t) - (part[j] + w) * 185;
            }
            for (int j = 0; j < 2; j++) {
                t = t + ((y + t) * 147 + (w - t)) + (Integer.highestOneBit(y) ^ y);
            }
            z = t - Integer.rotateRight(t, t & 0x1f);
        }
        return Integer.rotateLeft(z, 6) + w ^ y;
    }

    /**
     * Builds a printable string from the first 64 characters in forward order; each output
     * character falls between 32 and 95.
     */
    public String toPrintableMasked(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 528555246;
        int y = reverse ^ 0x1f811cee;
        if (input == null) {
            input = "";
        }
        final int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Operators bind as y ^ ((s << (y & 0x1f)) ^ (s + ch)), so the character enters the
            // state through s + ch.
            int t = y ^ (s << (y & 0x1f) ^ s + ch);
            x -= ((x | x) ^ x & 0x1f) + (Integer.highestOneBit(t) ^ s);
            s -= t >>> (x & 0x1f);
            y = t - ((Integer.reverse(x) ^ s) - ((ch | t) ^ t & 0x99));
            Integer.rotateLeft(x, y & 0x1f);
            for (int j = 0; j < 4; j++) {
                y ^= x >> (s & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(x, 17) ^ s ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
