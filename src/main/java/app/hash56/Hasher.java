/*
 * Hashes strings, byte arrays, ints, longs, doubles and int matrices into ints, longs, arrays,
 * string chunks, bucket maps and counts. Each method is independent: it seeds a few local int
 * accumulators from the public seed field, and sometimes a key or the input. It walks a capped
 * prefix of the input: strings up to 64 characters, arrays up to 32 elements, matrices up to 16 by
 * 16, counts clamped to 0..64. It mixes with wrapping int arithmetic, shifts and rotations. Null
 * inputs act as empty input. No method writes seed or salt, so output depends only on the
 * arguments and the seed value at call time.
 */
package app.hash56;

import mixing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A text/byte/number hasher with a fixed seed.
 */
public final class Hasher {
    /**
     * Read by every method as its starting point. It is public and mutable, so assigning a new
     * value changes the results of all later calls on this instance.
     */
    public int seed = 902_317;
    /**
     * Fixed when the object is constructed and never reassigned afterwards.
     */
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer until a caller changes it.
     */
    public Hasher() {
        salt = 640071567L;
    }

    /**
     * Cuts the string into chunks whose boundaries come from the mixed state. It reads up to the
     * first 64 characters, last to first, and appends each one to the current chunk. A chunk
     * closes whenever bit 1 of the score is clear. Joining the returned chunks gives that prefix
     * reversed: "abc" always yields pieces that concatenate to "cba", however they are split.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640072099;
        int h2 = bitCount ^ 0x26_26_b9_a3;
        // A null string becomes empty, so n is 0, the loop never runs and an empty list is
        // returned.
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // Characters are taken from index n-1 down to 0, so the last character of the prefix is
        // mixed first.
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            state ^= (seed ^ h1) + (state + state) * 329;
            // The post-decrement test runs the body three times, with r at 2, 1 and 0.
            for (int r = 3; r-- > 0; ) {
                h2 = h2 ^ state ^ (h2 + h1) * 805;
                h1 -= (state | h1) ^ state & 0x2a6 ^ (Integer.bitCount(h2) ^ h1);
            }
            h1 -= h2 - c;
            h2 ^= (h1 << (h2 & 31)) + ((h2 | h2) ^ h2 & 0x2f1);

            for (int r = 0; r < 4; r++) {
                h1 ^= state << (state & 31);
                h2 -= state << (h2 & 31);
            }

            cur.append(c);

            // The mixed state decides where a chunk ends.
            int score = Integer.rotateLeft(h1, 18) - h2 ^ state;
            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character.
            if ((score & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the remainder after the last boundary so that no processed character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds a key and a string length of up to 64 into one int. h1 starts from key ^ seed, and
     * each round picks one of three formulas for t. The output is the rotated constant plus h2,
     * XORed with h1.
     */
    public int mixString(String s, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x26_26_ba_e4;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // Parsed as (h2 + h1) & 3, giving 0 to 3. The value 0 takes the outer else, 1 takes
            // the inner else, and both 2 and 3 take the innermost first branch.
            int sel = h2 + h1 & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    t = seed + 640072420 - h2 * h2;
                } else {
                    t = h1 ^ (seed ^ h2);
                }
            } else {
                t = h1 + h2 * h1;
            }
            h2 ^= (h2 | t) ^ h2 & 0xbc;
            int u = t * 640072420;
            h1 = u ^ ((h2 | u) ^ h2 & 0x32d);
        }

        // Parsed as (rotateLeft(...) + h2) ^ h1, because + binds tighter than ^.
        return Integer.rotateLeft(640072420, 12) + h2 ^ h1;
    }

    /**
     * Returns running totals: out[i] is the wrapping 64-bit sum of one packed value per element
     * from 0 to i. Every entry therefore depends on all earlier elements. The array length is
     * min(length, 32), and null gives a zero-length array.
     */
    public long[] prefixHashes(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 640072068;
        int h2 = reverseBytes ^ 0x26_26_b9_84;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = h1 ^ ((state | x) ^ state & 0x1a4);
            Integer.rotateLeft(state, x & 31);
            Integer.reverseBytes(t);

            // Three rounds fold t into state, with the shift amount taken from the low five bits
            // of seed.
            for (int j = 0; j < 3; j++) {
                int base = seed;
                state ^= ((state | base) ^ state & 0x192) + (t >>> (base & 31));
            }
            int u = t + (h2 ^ t ^ (t + t) * 951);
            h1 = u - Integer.rotateRight(u, h2 & 31);
            h2 = (h2 + h1) * 995 + (h1 + state) * 863;

            // The cast widens the mixed int to long before the shift, so it lands in the high 32
            // bits. The & 0xFFFFFFFFL keeps h1 from sign-extending into those bits. The packed
            // value is added to acc, with overflow wrapping silently.
            acc += (long) (Integer.rotateLeft(h1, 19) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 9, reading the array from its last element back
     * to the first. The LinkedHashMap keeps buckets in the order they were first hit, so the first
     * key is the bucket of the last array element. Each list holds transformed values, not the raw
     * inputs.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int h1 = 0x26_26_b9_32 ^ Integer.reverseBytes(state);
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];

            for (int r = 2; r-- > 0; ) {
                // state is replaced, not mixed: it becomes h1 arithmetically shifted right by its
                // own low five bits.
                state = h1 >> (h1 & 31);
                Integer.lowestOneBit(r);
            }

            h1 ^= state ^ state ^ ((h1 | x) ^ h1 & 0x324);
            int t = (state + x) * 589 + (h1 ^ x);
            int rounds = 4;
            int u;
            // A do-while with rounds starting at 4 runs the body four times.
            do {
                h1 -= t << (t & 31) ^ (t ^ x);
                u = t * h1 ^ (Integer.lowestOneBit(t) ^ h1);
            } while (--rounds > 0);
            state = (t ^ u) + (t + x);

            // Clearing the sign bit makes the value non-negative, so % 10 yields 0 to 9. For
            // example, -7 & 0x7fffffff is 2147483641, and 2147483641 % 10 is 1.
            int bucket = ((Integer.rotateLeft(u, 18) ^ state ^ h1) & 0x7fffffff) % 10;

            List<Integer> bucketVal = map.get(bucket);
            // A bucket's list is created on first use, so the map only holds buckets that received
            // at least one value.
            if (bucketVal == null) map.put(bucket, bucketVal = new ArrayList<>());
            // Stores x ^ h1 rather than x, so list contents depend on the running mix, not only on
            // the element.
            bucketVal.add(x ^ h1);
        }

        return map;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor taken from the mixed state. The
     * output has the same length as the processed prefix, and each factor depends on every earlier
     * element.
     */
    public double[] scaleDoubles(double[] v) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640071976;
        int h2 = bitCount ^ 0x26_26_b9_28;
        if (v == null) v = new double[0];
        int n = Math.min(v.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0, whose
            // pattern is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(v[i]);
            // t is 0 to 3. The value 0 updates state, and 1 to 3 update h2 through the ternary,
            // where 1 picks the h1 ^ h1 arm.
            int t = Integer.rotateLeft(h2, h2 & 31) & 3;
            if (t != 0) {
                h2 -= t != 1 ? (Integer.lowestOneBit(h2) ^ h2) - (h1 + bits) : h1 ^ h1;
            } else {
                state += (h2 >> (h1 & 31)) - (seed + h2);
            }

            h1 = h1 - (h2 + h2 - (h1 >> (bits & 31))) - (Integer.highestOneBit(bits) ^ state);
            state -= (bits + h1) * 615;
            // The numerator is 1 to 128 and the denominator is |h2| + 1, which is at least 1, so
            // the factor is positive and finite. Casting h2 to double before Math.abs makes
            // Integer.MIN_VALUE give 2147483648.0 instead of a negative int. A zero element stays
            // zero, NaN stays NaN, and an infinity keeps its sign.
            out[i] = v[i] * (((Integer.rotateLeft(h1, 18) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    /**
     * Splits up to 64 characters, in forward order, into chunks and returns them as an array. A
     * chunk closes when the three low bits of the score are all zero. Joining the pieces rebuilds
     * the prefix unchanged, and an empty or null string gives a zero-length array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640071606;
        int h2 = bitCount ^ 0x26_26_b7_b6;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Two rotation amounts are built from the current h2 and state, then applied one after
            // the other to h1.
            int[]things = new int[]{seed+h2, h2 ^ state};
            for(int i2 = 0; i2 < 2; i2++) {
                h1 += Integer.rotateRight(state, things[i2] & 31);
            }
            int t = state - state * c;
            int base = seed;
            // h2 * seed wraps on overflow, so the branch taken can flip unpredictably as h2 grows.
            if (h2 * base <= h1) {
              h2 = (h2 + ((h2 | t) ^ h2 & 0x47 ^ ((t | c) ^ t & 0x256)) + h1) * 717;
            } else {
                t = (h2 >> (base & 31)) + Integer.rotateLeft(h2, h1 & 31);
            }
            state = t + (h2 ^ t);
            h1 += ((h1 | h2) ^ h1 & 0x2bf) + (state - state);

            cur.append(c);
            int score = Integer.rotateLeft(h1, 19) + h2 ^ state;
            // The test fails when any of bits 0 to 2 is set, so boundaries are rarer here than in
            // the single-bit splitters.
            if ((score & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales up to 32 doubles in index order, using the same factor shape as scaleDoubles but a
     * different mix. Each factor is between 1/(|h2|+1) and 128.
     */
    public double[] scaleDoublesReversed(double[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 640072303;
        int h2 = reverse ^ 0x26_26_ba_6f;

        if (v == null) v = new double[0];
        int n = Math.min(v.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            int t = h2 + (h2 ^ bits);
            // Two rounds fold t and state into h1, with wrapping multiplication by 371.
            for (int r = 0; r < 2; r++) h1 = h1 + (h1 + h1) * 371 - seed - (t - state);
            Integer.reverse(bits);
            // Three rounds of state -= t ^ state, with t fixed for this element.
            for (int r = 0; r < 3; r++) state -= t ^ state;
            int base = seed;
            h2 = (t + bits - (t >> (base & 31)) ^ base * h1) - bits;
            // The factor is again positive and finite, so zero, NaN and infinities keep their
            // nature, as in scaleDoubles.
            out[i] = v[i] * (((Integer.rotateLeft(h1, 15) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    /**
     * Folds key and string into an int, reading up to 64 characters from last to first. h3 is set
     * once from key ^ seed and never changed in the loop. h2 and h1 carry the state between
     * characters, and each character enters only through the rotation and shift amount c & 31.
     */
    public int foldString(String s, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 640072014;
        int h3 = reverse ^ 0x26_26_b9_4e;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int mixed = h1 | h2;
            int d = (h1 & 0x11a ^ mixed) - (h1 & 0x366 ^ mixed);
            // Only the low five bits of the character are used. For example, 'a' (97) gives a
            // shift of 1, and 'A' (65) also gives 1.
            int shift = c & 31;
            int t = d - (Integer.rotateRight(d, shift) ^ ((seed | d) ^ d & 0x321));

            for (int r = 0; r < 2; r++) {
                h2 = h2 + (Integer.reverse(t) ^ t) ^ Integer.rotateRight(h3, seed & 31) - ((seed | h3) ^ h3 & 0x186);
            }
            // Three rotation amounts are computed before the loop; only their low five bits are
            // used.
            int[] rots = {Integer.rotateRight(t, seed & 31), h2 + h2, seed + h2};
            for (int r = 0; r < 3; r++) {
                t = Integer.rotateRight(h2, rots[r] & 31);
            }
            h1 = t ^ Integer.rotateRight(h2, t & 31) - (t >> shift);
        }

        // Parsed as (rotateLeft(h2, 6) + h3) ^ h1.
        return Integer.rotateLeft(h2, 6) + h3 ^ h1;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes. h1 and h2 carry state between
     * positions, so changing an early byte changes all later output bytes. The key enters only
     * through the initial h1.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int h2 = 0x26_26_b9_2a ^ Integer.reverseBytes(h1);
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            byte b = data[i];

            int t = (h2 + h1) * 951 - (Integer.bitCount(h2) ^ h2);
            int base = seed;
            int u = h1 * b - (t - base);
            parts[0] = h2 - base;
            parts[1] = u ^ b;
            // Chained assignment gives parts[2] and parts[3] the same value, h2 ^ h1.
            parts[3] = parts[2] = h2 ^ h1;

            for(int r = 0; r < 4; r++) {
                h2 -= (Integer.highestOneBit(parts[r]) ^ u) + (u ^ u);
            }

            // b is a signed byte, -128 to 127. The product on the left wraps, so either branch can
            // be taken for any byte.
            if ((u + h1) * 843 < b) {
                h1 -= ((u | h1) ^ u & 0x11a) + (h1 ^ u);
                u ^= b + h1;
            } else {
                h1 *= h2;
            }
            h2 ^= u + h1;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(u, 24) - h2 ^ h1);
        }

        return out;
    }

    /**
     * Folds key and up to 64 characters, first to last, into an int. h1, h2 and h3 are all carried
     * between characters. Each character enters through the OR and mask terms, the multiply by 155
     * and the shift count c & 31.
     */
    public int foldStringMasked(String s, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 640071935;
        int h3 = reverse ^ 0x26_26_b8_ff;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // h3 ^ h3 is zero, so m is zero whatever the state.
            int m = (h3 ^ h3) & 3;
            if (m != 0) {
                if (m != 1) {
                    h1 ^= (h2 | c) ^ h2 & 0x11e;
                } else {
                    h2 ^= Integer.rotateLeft(h1, h2 & 31);
                }
            } else {
                h3 -= (h2 ^ h1) - (h1 + c) * 155;
            }
            h2 += Integer.highestOneBit(seed) ^ h2;
            // Parsed as h3 ^ (h3 << (c & 31)), because shift binds tighter than ^.
            int t = h3 ^ h3 << (c & 31);
            int u = h1 + (t - seed);
            h1 = u - Integer.rotateRight(h2, u & 31);
            h3 = t + h1 + (c ^ h2);
        }

        // Parsed as (rotateLeft(h2, 4) - h3) ^ h1.
        return Integer.rotateLeft(h2, 4) - h3 ^ h1;
    }

    /**
     * Splits up to 64 characters, read last to first, closing a chunk when bit 2 of the score is
     * clear. Joining the pieces gives the prefix reversed. Null or empty input gives a zero-length
     * array.
     */
    public String[] splitOnMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 640071828;
        int h2 = reverse ^ 0x26_26_b8_94;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);

        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            state -= h2 - c - (h1 ^ state);
            int t = (seed | state) ^ state & 0x33;
            h1 = t ^ state + t;

            // The body runs once, with r at 0.
            for(int r = 1; r-- > 0; ) {
                h1 += state ^ state ^ (Integer.highestOneBit(seed) ^ h1);
                state += h1 * state;
            }

            cur.append(c);
            // Only bit 2 decides the boundary, so the other bits of the mixed value do not affect
            // chunking.
            if (((Integer.rotateLeft(h1, 13) + h2 ^ state) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits up to 64 characters, read last to first, with state and h1 carried between
     * characters. A chunk closes when bits 1 and 2 of the score are both clear.
     */
    public String[] splitOnBits(String s) {
        int state = seed;
        int h1 = 0x26_26_ba_54 ^ Integer.bitCount(state);

        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = seed;
            state += h1 * base ^ ((state | c) ^ state & 0x33a);
            int t = base ^ state;

            for (int r = 0; r < 4; r++) {
                // h1 is overwritten each round from seed and state, not accumulated.
                h1 = (seed | state) ^ state & 0x2a4;
                // t += t + h1 + (t + t) makes t equal 4 * t + h1 under wrapping arithmetic. For
                // example, t = 1 and h1 = 2 gives 6.
                t += t + h1 + (t + t);
            }

            cur.append(c);
            int score = Integer.rotateLeft(t, 23) - h1 ^ state;
            // Bits 1 and 2 must both be zero, so bit 0 plays no part.
            if ((score & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns running XOR accumulations: out[i] is the XOR of the packed values for elements 0 to
     * i. Because XOR is its own inverse, out[i] ^ out[i-1] recovers the packed value for element i
     * alone. Null gives a zero-length array.
     */
    public long[] cumulativeHash(int[] arr) {
        if (arr == null) arr = new int[0];

        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 640071602;
        int h2 = reverse ^ 0x26_26_b7_b2;
        int n = Math.min(arr.length, 32);

        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = h2 - (((seed | state) ^ state & 0x282) - Integer.rotateRight(h1, h2 & 31));
            int r = 4;
            // The do-while runs four times, with r at 4, 3, 2 and 1. Each pass compares h1 - t
            // against that r.
            do {
                if (h1 - t > r) {
                    t ^= (Integer.bitCount(v) ^ h1) + (t - t);
                } else {
                    state -= Integer.rotateRight(state, state & 31) + (state << (t & 31));
                }
            } while (--r > 0);
            h2 = (Integer.lowestOneBit(v) ^ t) - h1 * v;
            int u = (h2 | h2) ^ h2 & 0x5f;
            // (h2 + h2) * 543 wraps, so the branch depends on h2's bit pattern, not its sign
            // alone.
            if ((h2 + h2) * 543 >= h2) {
                h1 = h1 + (h2 - v + h1 * h1) - (Integer.highestOneBit(v) ^ u);
            } else {
                u = h1 ^ h1;
            }
            state = u + (h1 >> (h2 & 31));

            // Same packing as prefixHashes, but combined into acc with XOR instead of addition.
            acc ^= (long) (Integer.rotateLeft(h1, 28) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into several ints, then runs Euclid's algorithm on two values built from
     * |a|, |b| and the low bytes of e and f. It returns that gcd XORed with one more mixed int.
     * The mixing before the gcd only chooses the small offsets e & 0xFF and f & 0xFF.
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 640072313;
        int h3 = reverse ^ 0x26_26_ba_79;
        int h4 = h1 ^ ((h3 | h1) ^ h3 & 0x25);
        int t = h3 ^ a;
        // m is 0 to 3. The value 0 resets h2, 1 uses the OR and mask pair, 2 the multiply and
        // unsigned shift, and 3 a rotation.
        int m = t & 3;
        if (m != 0) {
            int rot;
            if (m != 1) {
                if (m == 2) {
                    h3 += (h4 + 640072313) * 287 ^ h3 >>> 25;
                } else {
                    rot = Integer.rotateRight(h4, h3 & 31);
                    h3 -= t ^ rot;
                }
            } else {
                t = h4 | a;
                rot = h4 & 0x12a;
                h3 -= t ^ rot;
            }
        } else {
            h2 = 1280144626 - h4;
        }

        int shift = a & 31;
        // Parsed with & above ^ and ^ above -, so each parenthesised pair forms an XOR of a masked
        // and an ORed term.
        int d = (h3 ^ ((h2 | a) ^ h2 & 0x323 ^ (h4 ^ h4))) - ((h4 | h2) ^ h4 & 0x210 ^ Integer.rotateLeft(h4, shift));
        for(int r = 0; r < 2; r++)
        {
            h2 ^= d * a ^ d - h2;
            h4 -= Integer.lowestOneBit(h2) ^ h2;
        }
        int e = (h4 & 0x241 ^ (seed | h4)) - (h2 - a);
        int f = h2 + (((h2 | a) ^ h2 & 0x392) - (h2 >>> shift));

        // Euclid's gcd of two values derived from the inputs
        long s1 = Math.abs((long) a) + (e & 0xFF) + 1L;
        long s2 = Math.abs((long) b) + (f & 0xFF) + 1L;
        // Both operands start at 1 or more: Math.abs on a long cannot overflow for any int, so
        // |Integer.MIN_VALUE| is 2147483648, and the added offset is at least 1. The loop
        // therefore ends with s1 at least 1. Example: s1 = 12 and s2 = 18 give (18, 12), then (12,
        // 6), then (6, 0), so s1 is 6.
        while (s2 != 0) { long rem = s1 % s2; s1 = s2; s2 = rem; }
        // The int on the right is e ^ (rotateLeft(f, 22) - d). It is sign-extended to long before
        // the XOR, so a negative value flips the high 32 bits of the gcd.
        return s1 ^ (e ^ Integer.rotateLeft(f, 22) - d);
    }

    /**
     * Splits up to 64 characters, read last to first, into chunks that close when the two low bits
     * of the boundary are both zero. state is never reassigned after initialisation here, so the
     * rotation amounts taken from it stay fixed for the whole call.
     */
    public String[] splitByRotation(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640072379;
        int h2 = bitCount ^ 0x26_26_ba_bb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int r = 0; r < 4; r++) {
                // An arithmetic right shift by h1's own low five bits, XORed back into h1, four
                // times per character.
                h1 ^= h1 >> (h1 & 31);
                int base = seed;
                h2 -= h1 * base + (base + h1);
            }
            int shift = state & 31;
            int rotateRight = Integer.rotateRight(state, shift);
            int t = h1 + (Integer.rotateLeft(h2, shift) ^ rotateRight);
            h1 = t ^ (t + h2) * 507;
            h2 -= h2 ^ c;

            cur.append(c);

            int boundary = Integer.rotateLeft(h1, 13) - h2 ^ state;
            // About one position in four closes a chunk when the mixed bits are evenly spread.
            // Joining the pieces gives the reversed prefix.
            if ((boundary & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes. h1, h2 and h3 are carried
     * between positions, so each output byte depends on the key, seed and all earlier bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 640071887;
        int h3 = reverse ^ 0x26_26_b8_cf;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Two passes, with r at 1 then 0. The first branch runs unless h2 - r is exactly 22.
            for (int r = 2; r-- > 0; ) {
                if (h2 - r != 22) h1 += (h2 + b) * 815;
                else h1 ^= (h2 + h2) * 795;
            }
            h1 += h3 * h3;
            int t = h1 + b;
            int u = (h2 ^ h3 + b) + (t - t);
            int w = u ^ ((b | h1) ^ h1 & 0x227 ^ u - u);
            h2 = w + (h1 << (w & 31));
            for(int r = 0; r < 3; r++) {
                int base = seed;
                h3 = h3 - t ^ (h2 >> (base & 31)) - (base ^ h1);
            }

            // The cast keeps the low 8 bits of (rotateLeft(h2, 26) + h3) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 26) + h3 ^ h1);
        }

        return out;
    }

    /**
     * Groups up to 32 elements, read from last to first, into buckets 0 to 7. A TreeMap is used,
     * so keys iterate in ascending bucket order, not discovery order. Only buckets that received a
     * value appear.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int state = seed;
        Integer.bitCount(state);
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();
        int h1 = 640071826;
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int t = h1 * x;
            h1 ^= t * h1 + (seed + h1) * 41;
            for(int j = 0; j < 3; j++) {
                state = h1 - state;
            }
            state += Integer.reverse(h1) ^ state;
            int rounds = 3;
            do {
                state -= t + t ^ (seed + h1) * 809;
                // The do-while runs three times, each pass feeding the new state into h1.
                h1 = state * t - Integer.rotateRight(h1, state & 31);
            } while (--rounds > 0);
            // Masking off the sign bit keeps the value non-negative, so % 8 gives 0 to 7.
            int bucket = ((Integer.rotateLeft(h1, 12) ^ state ^ t) & 0x7fffffff) % 8;
            List<Integer> lst = map.get(bucket);
            if (lst == null) map.put(bucket, lst = new ArrayList<>());
            // The stored value is x ^ t, where t = h1 * x uses h1 from before this element's
            // update.
            lst.add(x ^ t);
        }
        return map;
    }

    /**
     * Returns a List of chunks from up to 64 characters, read last to first. A chunk closes
     * whenever bit 0 of the boundary is clear. Joining the chunks yields the reversed prefix.
     */
    public List<String> foldStringRotated(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640072522;
        int h2 = bitCount ^ 0x26_26_bb_4a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = Integer.lowestOneBit(h2) ^ state;
            int base = seed;
            h2 += t + (h1 + base) * 321;

            // Parsed as (h2 + h1) & 3, so m is 0 to 3 and one of the four numbered updates runs.
            int m = h2 + h1 & 3;
            if (m == 0) state += h2 - base;
            else if (m == 1) state += (state + h1) * 669 - ((state | h1) ^ state & 0x9b);
            else if (m == 2) state ^= ((h1 | base) ^ h1 & 0x106) - ((h1 | h2) ^ h1 & 0x374);
            else if (m == 3) h1 -= h1 + c ^ ((state | h1) ^ state & 0x26b);
            else h2 ^= (state + h2) * 611;

            int u = h1 + (((h2 | h1) ^ h2 & 0xea) - (state - h1));
            h1 = u - (Integer.rotateLeft(h2, h2 & 31) ^ ((h2 | u) ^ h2 & 0xee)) + (Integer.reverseBytes(h2) ^ h2);

            cur.append(c);
            int boundary = Integer.rotateLeft(h1, 20) ^ state ^ h2;
            // A single-bit test, so on evenly mixed state about half the positions end a chunk.
            if ((boundary & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds key and string into an int over min(length, 64) rounds. h1, h2 and h3 are carried from
     * round to round, and h3 starts from the byte-reversed key ^ seed.
     */
    public int foldStringRotatedInt(String s, int key) {
        int h1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 640072297;
        int h3 = reverseBytes ^ 0x26_26_ba_69;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.rotateRight(h2, h1 & 31);
            Integer.lowestOneBit(h1);

            for(int r = 0; r < 3; r++) {
                // Adds h2 squared to h1 three times, with wrapping multiplication.
                h1 += h2 * h2;
            }
            h1 = Integer.rotateLeft(h2, h1 & 31) ^ h1;
            int t = h2 - ((h1 | h1) ^ h1 & 0xf4);
            int rounds = 3;
            // Three passes alternate between folding a rotated h1 into t and rotating h3 by t's
            // low five bits.
            do {
                t ^= Integer.rotateRight(h1, h3 & 31);
                h3 = Integer.rotateLeft(h3, t & 31);
            } while (--rounds > 0);
            h2 = t ^ (h3 * h1 ^ (h3 + t) * 345);
        }

        // Parsed as (rotateLeft(h2, 23) - h3) ^ h1.
        return Integer.rotateLeft(h2, 23) - h3 ^ h1;
    }

    /**
     * Walks up to 32 elements, computing a mixed value per position, and records i whenever that
     * value equals target. Later matches overwrite earlier ones, so the result is the last
     * matching index in range, or -1 if none matched or the array is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h1 = seed ^ target;
        int h2 = 0x26_26_b9_8e ^ Integer.reverseBytes(h1);
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = (h1 | h1) ^ h1 & 0x134;
            // Compares signed ints, so the branch depends on sign as well as magnitude of both
            // sides.
            if ((Integer.lowestOneBit(v) ^ h2) > v) {
                h2 = h2 + ((h1 << (t & 31)) - (seed + h1) * 257) ^ t - h1 + (h1 - t);
            } else {
                h2 -= h1 ^ t ^ t >>> (h2 & 31);
            }
            h1 = h1 ^ h2 << (v & 31) ^ (Integer.bitCount(seed) ^ h2);
            // idx is overwritten on each match, not only the first.
            if ((Integer.rotateLeft(t, 21) ^ h1 ^ h2) == target) idx = i;
        }

        return idx;
    }

    /**
     * Like indexOfMatch: up to 32 elements, and the last index whose mixed value equals target, or
     * -1. It uses three accumulators and a four-way branch per element.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int h1 = seed ^ target;
        int reverse = Integer.reverse(h1);
        int h2 = 640071775;
        int h3 = reverse ^ 0x26_26_b8_5f;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int base = seed;
            int t = h1 - (base * h1 ^ ((h2 | base) ^ h2 & 0x386));
            h1 = t ^ h2 + h3 - t * h2;
            int doubled = h2 + h2;
            // doubled * 515 wraps, and & 3 leaves 0 to 3, which choose one of the four numbered
            // updates.
            int m = doubled * 515 & 3;

            if (m == 0) h1 += h3 * h1 - doubled * 953;
            else if (m == 1) h1 -= Integer.rotateRight(h3, v & 31);
            else if (m == 2) h3 += Integer.reverseBytes(h1) ^ h2 ^ (seed ^ h2);
            else if (m == 3) h2 += Integer.bitCount(h1) ^ h2;
            else h1 ^= ((h2 | h3) ^ h2 & 0x1c3) + (v + h2);

            // Every branch's effect reaches h2 here before the match test.
            h2 ^= h2 * h1 ^ h2 * h3;
            if ((Integer.rotateLeft(h2, 12) - h3 ^ h1) == target) idx = i;
        }

        return idx;
    }

    /**
     * Folds key and up to 64 characters, first to last, into an int. A character enters only
     * through Integer.bitCount(c), so characters with the same number of one bits, such as 'a'
     * (97) and 'b' (98) with three each, contribute identically.
     */
    public int foldChars(String s, int key) {
        int h1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 640072281;
        int h3 = reverseBytes ^ 0x26_26_ba_59;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            h1 -= Integer.highestOneBit(h3) ^ h3;
            // The first branch runs only when h1 equals h2 with bit 0 flipped; otherwise h1 is
            // replaced by twice h2.
            if ((h2 ^ 1) == h1) {
                h2 ^= h2 >> (h2 & 31);
            } else {
                h1 = h2 + h2;
            }
            h2 = (h2 ^ h2 + h2 + (h3 ^ h3)) - h1 - (h3 - seed);
            h3 = (h3 ^ h1) + (Integer.bitCount(c) ^ h3);
        }

        // Parsed as (rotateLeft(h2, 23) - h3) ^ h1.
        return Integer.rotateLeft(h2, 23) - h3 ^ h1;
    }

    /**
     * Hashes an int matrix into a long, using up to 16 rows and up to 16 columns per row. Each row
     * is read from its rightmost kept column leftwards. Null rows are skipped rather than failing,
     * and jagged rows are allowed because each row's own length is used.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 640071894;
        int h2 = reverseBytes ^ 0x26_26_b8_d6;
        if (mat == null) mat = new int[0][];
        int rows = Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) continue;
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][cols - 1 - c];

                // Under wrapping int arithmetic state - (state - v) equals v for every value.
                int t = state - (state - v);
                // Four passes alternate h1 and t, each rotating the other by low five bits of seed
                // or t.
                for(int i = 0; i < 4; i++) {
                    h1 = Integer.rotateRight(t, seed & 31);
                    t ^= Integer.rotateLeft(h1, t & 31);
                }
                state = h1 - v + (Integer.highestOneBit(v) ^ h2);
                int u = h1 + (h1 * h2 - h2 * h2);
                h1 = u & 0x37e ^ (seed | u);
            }
        }
        // The high word is (rotateLeft(h1, 16) + h2) ^ state and the low word is h1's 32 bits. An
        // empty or null matrix returns these fields' starting values packed the same way.
        return (long) (Integer.rotateLeft(h1, 16) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Returns running differences: acc starts at 0 and each element subtracts its packed value,
     * wrapping mod 2^64, so out[i] is minus the sum of packed values 0 to i. Null gives a
     * zero-length array.
     */
    public long[] differenceHashes(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 640072293;
        int h2 = reverseBytes ^ 0x26_26_ba_65;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = h2 ^ (state + state) * 321 - (h1 - h2);
            // m is 0 to 3. The value 0 updates state, 1 updates t with a seed-based shift, and 2
            // and 3 share the rotate-and-square update.
            int m = (h1 ^ state) & 3;
            if (m == 0) state = (t >> (state & 31)) + (state + x) * 525;
            else if (m == 1) t ^= state << (seed & 31) ^ t - x;
            else t += Integer.rotateLeft(state, h1 & 31) + h1 * h1;

            int[] td = new int[3];
            int t2 = t ^ Integer.rotateRight(h1, seed & 31) - (state - state);
            h1 = (h1 ^ (Integer.reverse(t2) ^ t2) + (h1 - seed)) - (x ^ state);
            h2 = (t2 + state) * 23 ^ (Integer.highestOneBit(state) ^ h1);

            td[0] = Integer.rotateRight(h2, seed & 31);
            td[1] = h1 * h1;
            td[2] = h1 & 0x2b2 ^ (h1 | h2);
            // XORs each of the three derived values, each paired with state, into h1, in array
            // order.
            for(int d : td) h1 ^= d ^ state;

            // Same packing as prefixHashes, but subtracted from the accumulator.
            acc -= (long) (Integer.rotateLeft(h1, 7) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 entries row by row, left to right, skipping null rows. state, h1 and
     * h2 carry across rows, so the same values in a different row layout give a different result.
     */
    public long hashGrid(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 640072118;
        int h2 = reverseBytes ^ 0x26_26_b9_b6;
        if (mat == null) mat = new int[0][];
        int rows = Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) continue;

            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];

                // Two passes with i at 1 then 0. h1 + i < i holds when h1 is negative, and at i =
                // 1 also when h1 + 1 overflows.
                for (int i = 2; i-- > 0; ) {
                    if (h1 + i < i) state += h1 - seed;
                    else state -= h1 + h1 - (h2 + i);
                }
                int base = seed;
                h1 += h1 * base - base * state;
                h2 = h2 + (h2 - v ^ h2 + state) ^ (h1 ^ state ^ h1 - state);
                state -= Integer.rotateLeft(h2, h2 & 31) ^ h1 >>> (h1 & 31);
            }
        }
        // The high word is (rotateLeft(h1, 23) ^ state ^ h2) and the low word is h1.
        return (long) (Integer.rotateLeft(h1, 23) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Scrambles a single int. It first passes x through HashMixer.mixHighBits and XORs in seed,
     * then takes one of two branches on a comparison, then combines everything into one return
     * value.
     */
    public int scrambleInt(int x) {
        // A new HashMixer is built on every call, and its mixHighBits result is the only way x
        // enters.
        int h1 = new HashMixer().mixHighBits(x) ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x26_26_ba_34;
        int h3 = 640072244 - (((h2 | h2) ^ h2 & 0x20f) - (640072244 >> (h1 & 31)));
        int h4 = h2 + ((seed | h2) ^ h2 & 0x70);
        int h5;
        // Compares h1, with its highest one bit cleared, against h4 as signed ints.
        if ((Integer.highestOneBit(h1) ^ h1) <= h4) {
            int base = seed;
            h3 = h3 * base + (h4 + base);
            h5 = h1 + ((h3 ^ h3) + (Integer.highestOneBit(h4) ^ h1));
        } else {
            h5 = h1 - ((h3 ^ h4) + (h4 ^ h4));
        }
        // Parsed as (h5 + (h5 >> (h5 & 31))) ^ (rotateLeft(...) - h4), because + and - bind
        // tighter than ^.
        return h5 + (h5 >> (h5 & 31))
                ^ Integer.rotateLeft((h3 | h5) ^ h5 & 0x209 ^ (Integer.reverseBytes(seed) ^ h4), 7) - h4;
    }

    /**
     * Splits up to 64 characters, in forward order, closing a chunk when bits 0 and 2 of the
     * boundary are both clear. Joining the pieces rebuilds the prefix.
     */
    public String[] splitOnFlag(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 640071707;
        int h2 = reverseBytes ^ 0x26_26_b8_1b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for(int r=1; r-- > 0; ) {
                // Runs once. (state + h1) * 823 wraps, so the first branch is taken whenever that
                // product is positive.
                if ((state + h1) * 823 >= 1) h1 -= Integer.lowestOneBit(state) ^ state;
                else state -= Integer.rotateRight(state, h1 & 31);
            }
            state = state - h1 ^ ((h2 + c) * 187 ^ seed + h1);
            h1 = ((state | c) ^ state & 0x3e4) - (h1 + h2);

            cur.append(c);
            int boundary = Integer.rotateLeft(h1, 2) ^ state ^ h2;
            // The mask 5 tests bits 0 and 2 together.
            if ((boundary & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits up to 64 characters in forward order. h1 is reset to seed ^ 0x2626bb25 whenever state
     * + h1 is positive, so the mix carried between characters lives mostly in state.
     */
    public String[] splitOnMaskAlt(String s) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x26_26_bb_25;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // 0x2626bb25 is the same constant XORed into h1 at the start.
            int t = h1 + ((0x2626bb25 | c) ^ 0x305);
            int u = state - (((t | 0x2626bb25) ^ t & 0x345) + (t >> 5));
            state = u ^ (u >>> (c & 31)) + t * t;
            h1 = t + Integer.rotateRight(640072485, state & 31);

            int r = 2;
            // Two passes, with r at 2 then 1, and r is mixed into state in the else branch.
            do {
                if (state + h1 >= 1) h1 = seed ^ 0x2626bb25;
                else state ^= h1 ^ r;
            } while (--r > 0);

            cur.append(c);
            // Bit 0 alone decides the boundary.
            if (((Integer.rotateLeft(640072485, 17) + h1 ^ state) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 32 longs, in order, into one long. Each value is folded to 32 bits first, then
     * mixed through four rounds that alternate h2 and h1.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640072280;
        int h2 = bitCount ^ 0x26_26_ba_58;
        if (values == null) values = new long[0];
        int n = Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // v ^ (v >>> 32), cast to int, XORs the two halves together, the same folding
            // Long.hashCode uses. 1L << 32 and 1L both fold to 1.
            state ^= (int) (v ^ (v >>> 32));

            int r = 4;
            // Four passes, with r at 4, 3, 2 and 1; r enters through the OR term.
            do {
                h2 = h2 & 0x11f ^ (h2 | h1);
                h1 -= h1 * state - ((state | r) ^ state & 0x25b);
            } while (--r > 0);

            h2 = (seed ^ h2) - h2 * h1;
            h1 += state + (h1 >>> (h1 & 31)) ^ h2;

            for(int j = 0; j < 4; j++) {
                Integer.reverse(h1);
            }

            state = (h2 | h1) ^ h2 & 0x216 ^ h1 - h2;
        }

        // The high word is (rotateLeft(h1, 23) - h2) ^ state and the low word is h1.
        return (long) (Integer.rotateLeft(h1, 23) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Generates a list of longs, one per index, seeded by seed ^ count. count therefore changes
     * every element, not just how many there are.
     */
    public List<Long> sequenceHashes(int count) {
        int h1 = seed ^ count;
        int reverse = Integer.reverse(h1);
        int h2 = 640072475;
        int h3 = reverse ^ 0x26_26_bb_1b;
        List<Long> out = new ArrayList<>();

        // Clamps count to 0 to 64: -5 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            h1 = h1 + ((seed ^ h1) - (h1 ^ i)) + ((h2 | h2) ^ h2 & 0x172);
            int r = 4;
            // Four passes, with r at 4, 3, 2 and 1; each adds into h3 and pulls h2 down.
            do {
                h3 += h2 + h1;
                h2 -= (Integer.lowestOneBit(h3) ^ h2) - ((h3 | r) ^ h3 & 0x24);
            } while (--r > 0);
            h3 = h1 + h2 - ((h2 | h2) ^ h2 & 0x2ed);

            // Runs once, with k at 0. seed + h2 >= h2 compares after wrapping, so it fails when
            // adding seed overflows.
            for (int k = 1; k-- > 0; ) {
                if (seed + h2 >= h2) h3 -= h2 + h2 ^ h3 - i;
                else h1 ^= (h3 + k) * 387 + (h1 + h2);
            }
            h2 += h2 * i - Integer.rotateLeft(h1, h2 & 31);
            // Each entry packs (rotateLeft(h2, 22) - h3) ^ h1 into the high word and h2 into the
            // low word.
            out.add((long) (Integer.rotateLeft(h2, 22) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys built from each trimmed string plus a hex suffix from the
     * running mix. Equal strings at different positions can land under different keys. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640072532;
        int h2 = bitCount ^ 0x26_26_bb_54;

        if (arr == null) arr = new String[0];
        int n = Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // String.hashCode feeds the mix, and a null element contributes 0.
            int sh = s == null ? 0 : s.hashCode();

            h1 -= h1 - h2 ^ (Integer.reverseBytes(h2) ^ h2);
            int t = Integer.lowestOneBit(h2) ^ h1;
            int base = seed;
            h2 ^= t ^ h1 * base;

            int u = state + h1 * h1;
            int v2;
            if (h2 - h2 <= h1) v2 = u + ((h1 | h1) ^ h1 & 0x38d);
            else v2 = u ^ (u + u) * 181 - (u >>> (base & 31));

            // Parsed as (h1 + sh) & 3, so m is 0 to 3 and selects one of the four numbered
            // updates.
            int m = h1 + sh & 3;
            if (m == 0) h2 -= (h2 | h1) ^ h2 & 0x1a7 ^ h1 * v2;
            else if (m == 1) h1 = h1 - h1 - (h1 & 0x231 ^ (sh | h1));
            else if (m == 2) v2 += sh ^ h1 ^ Integer.rotateRight(h2, h2 & 31);
            else if (m == 3) h2 -= base + h2;
            else h2 += (h1 | h1) ^ h1 & 0x182 ^ ((v2 | base) ^ v2 & 0x32a);

            state = v2 - (Integer.rotateLeft(h1, h1 & 31) - Integer.rotateRight(h1, seed & 31));

            // The suffix is a value 0 to 31 in lower-case hex, one or two digits ("0" to "1f"). A
            // null element gives a key of just the suffix. Trimming makes " x" and "x" share a
            // prefix.
            String key = (s == null ? "" : s.trim())
                + Integer.toHexString((Integer.rotateLeft(h1, 4) - h2 ^ state) & 31);
            Integer cur = map.get(key);
            // A missing key starts at 1 and a repeat increments it, so the counts sum to the
            // number of elements processed.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Maps each of up to 32 ints to a mixed value, then sorts those mixed values, not the inputs,
     * ascending or descending. The result has min(length, 32) entries, and null gives an empty
     * array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h1 = Integer.reverse(seed) ^ 0x26_26_ba_bb;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(h1, h1 & 31);
            h1 -= h1 - seed;
            Integer.reverseBytes(h1);
            int sq = h1 * h1;
            int d;
            // Compares h1 - v against rot exactly, so the else branch runs only on that one
            // coincidence.
            if (h1 - v != rot) {
                d = sq - (sq >> (v & 31));
                h1 -= seed * h1 + (Integer.highestOneBit(rot) ^ rot);
            } else {
                d = sq - (sq - v ^ Integer.rotateLeft(sq, sq & 31));
            }

            // Two passes, with k at 1 then 0, so rot ends as h1 + 0 after the second pass.
            for (int k = 2; k-- > 0; ) {
                h1 -= d - seed;
                rot = h1 + k;
            }

            out[i] = Integer.rotateLeft(rot, 28) ^ d ^ h1;
        }
        // simple selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort finds the smallest remaining value, or the largest when descending,
            // and swaps it into position i. Strict comparisons keep the first of equal values as
            // best. With n at most 32 the quadratic cost stays small.
            int best = i;
            for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs. k runs from n-1 down to 0, so each entry's index is
     * mixed in reverse. Because n enters through k, the same position differs between lists of
     * different lengths.
     */
    public List<Long> sequenceHashesAlt(int count) {
        int h1 = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 640071965;
        int h3 = reverseBytes ^ 0x26_26_b9_1d;
        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int t = h2 - (h3 + h1);
            h2 = t + (seed + t);
            int shift = h2 & 31;
            h3 = h3 - (Integer.rotateRight(h1, shift) - Integer.rotateLeft(h2, shift)) + h2 * h2;

            for (int j = 0; j < 4; j++) {
                // h2 * h2 wraps and can be negative, so the first branch is not limited to small
                // h2.
                if (h2 * h2 < h3) h3 += h2 + k - ((h3 | k) ^ h3 & 0x349);
                else h2 ^= Integer.rotateRight(h1, j & 31) ^ h1 + j;
            }
            int rounds = 4;
            do {
                // h2 += h3 - h2 sets h2 equal to h3, wrapping included.
                h2 += h3 - h2;
                h1 ^= (h2 + h2) * 467;
            } while (--rounds > 0);

            // The high word is (rotateLeft(h2, 11) - h3) ^ h1 and the low word is h2.
            out.add((long) (Integer.rotateLeft(h2, 11) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns ten bins filled from up to 64 characters, read last to first. Each character adds a
     * weight of 1 to 4, from (h2 & 3) + 1, to one bin chosen by the mix. The bins sum to between n
     * and 4n, and an empty or null string returns all zeros.
     */
    public int[] histogramMod10(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640071683;
        int h2 = bitCount ^ 0x26_26_b8_03;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as (state * h2) & 3, giving 0 to 3; m == 0 adds state ^ state, which is zero.
            int m = state * h2 & 3;
            if (m == 0) state += state ^ state;
            else if (m == 1) h1 ^= seed * h2 + (Integer.bitCount(h1) ^ h1);
            else if (m == 2) state += (Integer.bitCount(state) ^ state) + ((seed | h2) ^ h2 & 0x36e);
            else state -= state + state + ((seed | h1) ^ h1 & 0x225);

            int shift = c & 31;
            int t = h2 << shift;
            int base = seed;
            h2 += t - (h2 - base);
            int u = state + (state - base + h1 * h2);
            for (int k = 0; k < 4; k++) {
                // Compares h1 rotated by k against h1 as signed ints, so the branch depends on
                // where the top bits move.
                if (Integer.rotateLeft(h1, k & 31) < h1) h1 = Integer.rotateLeft(h1, shift) ^ Integer.rotateRight(u, shift);
                else h2 += h2 + k + (u - u);
            }
            state = ((h1 | h2) ^ h1 & 0x12f) - ((u | h1) ^ h1 & 0x301);
            // Masking the sign bit keeps the index 0 to 9 before % 10.
            bins[((Integer.rotateLeft(h1, 13) - h2 ^ state) & 0x7fffffff) % 10] += (h2 & 3) + 1;
        }

        return bins;
    }

    /**
     * Hashes up to 32 longs into one long, reading the array from its last element back. Each
     * value is folded to 32 bits as in hashLongs.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640072420;
        int h2 = bitCount ^ 0x26_26_ba_e4;
        if (values == null) values = new long[0];
        int n = Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];

            int folded = (int)(v ^ (v >>> 32));
            for (int r = 1; r-- > 0; ) {
                h2 *= state;
                state = (Integer.reverse(h2) ^ h1) - (Integer.bitCount(h2) ^ h2);
            }
            int t = state - ((h2 | folded) ^ h2 & 0x270);
            h1 -= Integer.rotateRight(h1, h1 & 31);
            int rounds = 2;
            do {
                // Two passes; the else branch runs only when h1, with its lowest one bit cleared,
                // equals t exactly.
                if ((Integer.lowestOneBit(h1) ^ h1) != t) h1 ^= (h1 + folded) * 119;
                else t ^= seed + h2;
            } while (--rounds > 0);

            state = t - (t ^ t);
        }

        // The high word is (rotateLeft(h1, 7) - h2) ^ state and the low word is h1.
        return (long) (Integer.rotateLeft(h1, 7) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Maps each of up to 32 ints to one output int. h1, h2 and state carry between positions, so
     * out[i] depends on values 0 to i. Null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 640072179;
        int h2 = reverse ^ 0x26_26_b9_f3;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];

            // (h2 + h1) * 597 wraps, then & 3 gives 0 to 3, which choose one of the four numbered
            // updates.
            int m = (h2 + h1) * 597 & 3;
            if (m == 0) state = ((seed | h1) ^ h1 & 0x3cd) - (state + h1);
            else if (m == 1) h1 -= Integer.reverse(h1) ^ h1;
            else if (m == 2) h1 = (h2 + state) * 837;
            else if (m == 3) state -= h2 >>> (state & 31);
            else h1 += Integer.rotateRight(h1, seed & 31) - (h2 >> (state & 31));

            int d = state - (state + h1) * 555;
            h2 += ((h2 | v) ^ h2 & 0x150) + (d ^ h2);
            int rot = Integer.rotateLeft(h1, h2 & 31);
            h1 = h2 - rot + (h2 + rot) * 699;

            // rotateLeft(h2, seed & 31) <= h2 depends only on h2 and seed's low five bits, since
            // both sides are h2's bits rearranged.
            if (Integer.rotateLeft(h2, seed & 31) <= h2) { state = d ^ h1 * h1 - (d ^ d); h2 += h1 * h2; }
            else state = d + (Integer.lowestOneBit(v) ^ h2);

            out[i] = Integer.rotateLeft(h1, 12) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Scrambles one int with seed, using a signed comparison to pick the first mix and a two-bit
     * selector to pick the second. Both results feed t, and t and h3 form the return value.
     */
    public int mixInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.bitCount(h1) ^ 0x26_26_ba_19;
        int base = seed;
        int h3 = (640072217 + base) * 293;
        if (Integer.rotateLeft(h1, base & 31) <= x) {
            h3 ^= Integer.rotateLeft(h3, h2 & 31);
            h2 ^= h1 - x - ((h3 | h3) ^ h3 & 0x118);
        } else {
            h1 ^= h1 * h2 + (h1 + h1);
        }

        int h4 = h2 - (h2 + h1);
        // Parsed as (h1 << (x & 31)) & 3. When x & 31 is 2 or more, the shift clears both low bits
        // and m is 0. For example, x = 5 gives m = 0, and only x & 31 of 0 or 1 can reach cases 1
        // to 3.
        int m = h1 << (x & 31) & 3;

        if (m == 0) h3 += (h3 + h3) * 679 - ((h4 | h4) ^ h4 & 0x323);
        else if (m == 1) h4 -= (seed ^ h3) + (h3 - h3);
        else if (m == 2) h3 += (x + h3) * 821 ^ h1 + h3;
        else if (m == 3) h3 += Integer.rotateRight(h3, seed & 31);
        else h1 += h1 ^ h4;

        int t = Integer.highestOneBit(h1) ^ h4;
        int rot = Integer.rotateLeft(t, t & 31);
        // Parsed as t ^ (rotateLeft(h3, 7) - rot).
        return t ^ Integer.rotateLeft(h3, 7) - rot;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix (0 to 1f), like countStrings
     * but with a different mix. A string's hashCode shifts and scales h1, and null counts as hash
     * 0 with an empty prefix.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 640072435;
        int h2 = reverse ^ 0x26_26_ba_f3;
        if (arr == null) arr = new String[0];
        int n = Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sh = s == null ? 0 : s.hashCode();

            int t = h2 + state;
            int u = h1 ^ t * 263;
            int w = u + ((u + u) * 949 + t * 979);
            int r = 4;
            do {
                // Four passes, with r at 4, 3, 2 and 1; h2 * r wraps, so either branch can run.
                if (h2 * r > r) state ^= Integer.reverseBytes(w) ^ state;
                else state -= Integer.rotateLeft(h2, w & 31);
            } while (--r > 0);

            h1 = Integer.rotateLeft(state, seed & 31) ^ h2 + h2;
            int d = (h1 >> (sh & 31)) - sh * h1;
            h2 = d - (state + h1 ^ (d + d) * 937);

            String key = (s == null ? "" : s.trim())
                + Integer.toHexString((Integer.rotateLeft(h1, 24) - h2 ^ state) & 31);
            Integer cur = map.get(key);
            // A new key starts at 1 and each repeat adds 1.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }


    /**
     * Produces one output byte per input byte, for up to 32 bytes, with h1, h2 and h3 carried
     * across positions. The key enters through h1 and through h3's bit count.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int h1 = key ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 640071751;
        int h3 = bitCount ^ 0x26_26_b8_47;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int t = h2 + b;
            int u = t - (h1 >> (h1 & 31));
            int w = u - ((Integer.lowestOneBit(u) ^ h2) + (h3 - h2));
            int p = 3;
            // m is 0 to 3. The value 0 mixes w into h2, 1 alters w alone, and 2 and 3 share the
            // highest-bit update of h2.
            int m = (h3 ^ b) & 3;
            if (m == 0) {
                int base = seed;
                h2 ^= w - base + (base ^ h2);
            } else if (m == 1) {
                w ^= t * 101;
            } else {
                h2 ^= (Integer.highestOneBit(h2) ^ w) - (seed ^ h3);
            }
            int base = seed;
            h3 -= ((h3 | base) ^ h3 & 0x37e) - (h3 + base) * 639;
            int z = w + ((w >>> (h3 & 31)) + (b ^ w));
            h1 = z + (base + h3 + (z + z) * 285);

            // Three passes, with p at 3, 2 and 1. h1 ^ p > h1 holds when flipping p's bits raises
            // h1 as a signed int.
            do {
                if ((h1 ^ p) > h1) h3 -= h2 * h2;
                else h1 = h1 ^ Integer.reverse(h2) ^ (h3 + h2) * 689;
            } while (--p > 0);

            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 14) + h3 ^ h1);
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 entries into a long, reading each row right to left and skipping null
     * rows. h1 is rebuilt from w and v for every entry, and state and h2 carry the rest.
     */
    public long hashGridAlt(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 640072410;
        int h2 = reverseBytes ^ 0x26_26_ba_da;
        if (mat == null) mat = new int[0][];
        int rows = Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) continue;
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][cols -1 - c];

                int base = seed;
                int t;
                if ((h1 + base) * 895 <= h1) {
                    h2 = state + v;
                    t = h1 << (base & 31);
                } else {
                    t = state ^ Integer.rotateRight(h1, state & 31) + (Integer.highestOneBit(v) ^ h2);
                }
                state = t ^ ((h2 | t) ^ h2 & 0xca);

                int rounds = 3;
                // Assigned inside the do-while, whose body always runs at least once, so Java
                // accepts its use after the loop.
                int latest;
                do {
                    latest = seed;
                    // h2 >>> (seed & 31) is a non-negative int compared with a signed h1, so a
                    // negative h1 always takes the else branch.
                    if (h2 >>> (latest & 31) <= h1) state ^= (h1 ^ v) + (h1 >> (h2 & 31));
                    else h2 ^= h2 >>> (latest & 31) ^ (state + latest) * 717;
                } while (--rounds > 0);

                int u = (latest + h2) * 385;
                int w = u + (Integer.reverse(state) ^ h2 ^ ((seed | u) ^ u & 0x3c3));
                h1 = (w | v) ^ w & 0xd0;
                h2 -= state * h1 ^ (state ^ h2);
            }
        }

        // The high word is (rotateLeft(h1, 21) - h2) ^ state and the low word is h1.
        return (long) (Integer.rotateLeft(h1, 21) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int with seed in a fixed sequence of steps: one branch on a wrapped product,
     * then two rounds over a small array. The result combines d, h2 and e.
     */
    public int scrambleIntAlt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x26_26_b8_c5;
        int h3 = 640071877 - (h2 + h1);
        int h4 = h1 + ((h2 ^ h2) + (h2 - x));
        int h5 = h3 + (h2 + h3);
        int t;
        // (h2 + x) * 59 wraps, so large values can also land at or below 9.
        if ((h2 + x) * 59 <= 9) {
            h2 -= h5 + x;
            h4 = (seed | h5) ^ h5 & 0x1c5;
            t = h2 >>> (h2 & 31);
        } else {
            t = h4 - h5;
        }
        int u = h4 + t;
        int[] parts = new int[2];
        int d = h5 - (h2 - x ^ (u + h5) * 641);
        int e = u + ((h2 ^ h2) - (seed + d) * 927);
        parts[0] = h2 << (h2 & 31);
        parts[1] = h2 - d;
        // Two passes subtract a product of each part plus d from h2.
        for (int r = 0; r < 2; r++) {
            h2 -= (parts[r] + d) * 921 - (d >>> (d & 31));
        }

        // Parsed as (rotateLeft(d, 26) - h2) ^ e.
        return Integer.rotateLeft(d, 26) - h2 ^ e;
    }

    /**
     * Hashes up to 32 longs in order into one long. Each value is folded to 32 bits and drives a
     * rotation of state. h1 and h2 are rebuilt from the derived values at every step.
     */
    public long hashLongsB(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640072139;
        int h2 = bitCount ^ 0x26_26_b9_cb;
        if (values == null) values = new long[0];
        int n = Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];

            int folded = (int)(v ^ (v >>> 32));

            int t = h2 ^ Integer.rotateRight(state, folded & 31) + (folded + h2) * 809;
            int d = h1 + Integer.rotateRight(t, t & 31);

            // Three passes with j at 0, 1 and 2; bitCount(j) is 0, 1 and 1.
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(j) ^ state) != d) t ^= t - seed;
                else t += state * d - (state + t);
            }
            int base = seed;
            int u = d - t * base;
            h1 = (u ^ Integer.lowestOneBit(u)) + (base ^ state);
            h2 = t + h1 + (seed + state) * 635;
        }

        // The high word is (rotateLeft(h1, 19) - h2) ^ state and the low word is h1.
        return (long) (Integer.rotateLeft(h1, 19) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, count)) longs. k runs downward from n-1, so list length affects
     * each entry. A four-element array of derived values drives four shifts of h2 per entry.
     */
    public List<Long> sequenceHashesB(int count) {
        int h1 = seed ^ count;
        int reverse = Integer.reverse(h1);
        int h2 = 640072072;
        int h3 = reverse ^ 0x26_26_b9_88;
        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];

            int k = n - 1 - i;

            int t = h3 - (h1 + h2 + (h1 >> (h3 & 31)));
            int base = seed;
            h3 = t ^ t + k + (h2 ^ base);
            int u = h1 ^ Integer.rotateLeft(h2, base & 31) + (h3 >>> (h3 & 31));

            parts[0] = Integer.reverse(h3) ^ h2;
            parts[1] = h3 ^ k;
            parts[2] = (u + k) * 767;
            parts[3] = u * h2;

            for(int j = 0; j < 4; j++) {
                // Each pass shifts u left by the low five bits of one part before subtracting.
                h2 -= (u << (parts[j] & 31)) - (seed ^ h2);
            }

            int latest = seed;
            int w;
            // Signed comparison of u + seed, which wraps, against h2; it chooses how w and h2 are
            // updated.
            if (u + latest <= h2) {
                h2 -= h2 - k + (u >>> (latest & 31));
                w = u + Integer.rotateRight(h3, latest & 31);
            } else {
                w = u ^ (h2 + u) * 543 + (u - latest);
            }
            h1 = w ^ seed + h2;
            out.add((long) (Integer.rotateLeft(h2, 21) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, reading the array from its last element back, into one long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 640072499;
        int h2 = reverse ^ 0x26_26_bb_33;
        if (values == null) values = new long[0];
        int n = Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];

            long v = values[n - 1 - i];

            int folded = (int)(v ^ (v >>> 32));
            state -= Integer.lowestOneBit(seed) ^ state;
            // h2 ^ h2 ^ folded equals folded, so h2 takes this element's folded value.
            h2 ^= h2 ^ folded;
            int t = h1 - (h2 + h2);

            parts[0] = (h2 + folded) * 625;
            parts[1] = folded * t;
            parts[2] = t << (h2 & 31);
            parts[3] = (h2 | h2) ^ h2 & 0x22b;

            for(int j = 0; j < 4; j++) {
                // Four passes, one per part, each doubling state, scaling it by 745 and folding in
                // h2 minus the part.
                state ^= (state + state) * 745 - (h2 - parts[j]);
            }

            h1 = t ^ (t ^ state);
        }

        // The high word is (rotateLeft(h1, 19) - h2) ^ state and the low word is h1.
        return (long) (Integer.rotateLeft(h1, 19) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Returns running XORs of packed per-element values for up to 32 ints, so out[i] ^ out[i-1]
     * isolates element i's packed value. Null gives a zero-length array.
     */
    public long[] prefixHashesB(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 640071632;
        int h2 = bitCount ^ 0x26_26_b7_d0;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);

        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t = h2 ^ (state ^ h1 ^ (state ^ h2));
            // (h1 + h1) * 755 is always even, so & 3 gives only 0 or 2. Case 1 needs an odd
            // product and cannot occur, so the third branch handles 2.
            int m = (h1 + h1) * 755 & 3;
            if (m == 0) state -= Integer.reverse(seed) ^ t ^ (Integer.bitCount(seed) ^ t);
            else if (m == 1) t = t + h1 + Integer.rotateRight(t, seed & 31);
            else t ^= state - t;

            for(int j = 0; j < 3; j++) {
                // Three passes; h1 * t is compared with j at 0, 1 and 2.
                if (h1 * t != j) h1 = seed ^ t;
                else state += t * t;
            }

            int base = seed;
            h2 = (t ^ t - base - (state - x)) - Integer.rotateRight(h1, base & 31);

            // Packs (rotateLeft(h1, 7) - h2) ^ state over h1's low 32 bits and XORs the result
            // into acc.
            acc ^= (long) (Integer.rotateLeft(h1, 7) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 entries row by row, left to right, skipping null rows. It uses a
     * four-way selector from seed ^ u for the per-entry update.
     */
    public long hashGridB(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 640071846;
        int h2 = reverseBytes ^ 0x26_26_b8_a6;
        if (mat == null) mat = new int[0][];
        int rows = Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) continue;

            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];

                int t = h1 - (h2 - h2);
                // state ^ state is 0, so the first branch runs only when h2 is zero.
                if ((state ^ state) == h2) state -= (t + v) * 297;
                else t += h2 - 1;
                int u = h2 ^ (t * state ^ h2 - state);
                h1 = Integer.rotateRight(state, u & 31);

                // m is 0 to 3 and selects one of the four numbered updates.
                int m = (seed ^ u) & 3;
                if (m == 0) { state = Integer.rotateRight(state, v & 31); }
                else if (m == 1) { u += v; u ^= u * 225; }
                else if (m == 2) { h1 = Integer.rotateLeft(u, state & 31) + (h1 + state); }
                else if (m == 3) { u ^= (Integer.reverse(u) ^ h1) + u * h1; }
                else { u -= Integer.rotateLeft(u, h1 & 31); }

                h2 = u + ((h1 >>> (seed & 31)) + (u - v));
            }
        }

        // The high word is (rotateLeft(h1, 3) + h2) ^ state and the low word is h1.
        return (long) (Integer.rotateLeft(h1, 3) + h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes, from key, seed and state
     * carried across positions. A byte enters only through the shift amount in the h1 update.
     */
    public byte[] mixBytesB(byte[] data, int key) {
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 640071668;
        int h3 = reverse ^ 0x26_26_b7_f4;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // Three passes, with j at 2, 1 and 0. h3 ^ h3 is 0, so the test 0 <= j always takes
            // the first branch.
            for (int j = 3; j-- > 0; ) {
                if ((h3 ^ h3) <= j) h1 = (seed | h2) ^ h2 & 0x2b9;
                else h1 -= seed * h1;
            }

            int t = h2 + (h3 + h3);
            // The unsigned shift amount is (h1 - b + masked h3) & 31, because + binds tighter than
            // &.
            h1 = t >>> (h1 - b + ((h3 | h3) ^ h3 & 0x7d) & 31) ^ Integer.rotateLeft(t, t & 31);
            Integer.rotateRight(h1, b & 31);
            Integer.rotateRight(t, h3 & 31);
            for (int j = 0; j < 4; j++) {
                h3 ^= h1 ^ h1;
            }
            h2 = t + ((Integer.bitCount(seed) ^ h1) - (t + t));

            // The cast keeps the low 8 bits of the XOR of the three values.
            out[i] = (byte)(Integer.rotateLeft(h2, 5) ^ h1 ^ h3);
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by a positive factor from the mixed state. state and h1 advance per
     * element, so factors change with position, not with the element values.
     */
    public double[] scaleDoublesB(double[] a) {
        int state = seed;
        Integer.reverse(state);
        if (a == null) a = new double[0];
        int n = Math.min(a.length, 32);

        var out = new double[n];
        int h1 = 640071866;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);

            int t = h1 - state ^ h1 - h1;
            // Three passes, with r at 2, 1 and 0; r enters through Integer.reverse.
            for (int r = 3; r-- > 0; ) {
                h1 = h1 + t ^ state >> (t & 31);
                state -= t * state - (Integer.reverse(r) ^ t);
            }

            int u = t + (h1 - (Integer.rotateRight(h1, h1 & 31) ^ Integer.rotateRight(t, t & 31))
                    >>> (seed & 31) ^ (state ^ state));
            int rounds = 4;
            do {
                // Four passes recompute h1 from u and state; state += state ^ state adds zero.
                h1 = (u + state) * 47;
                state += state ^ state;
            } while (--rounds > 0);
            // As in scaleDoubles, the numerator is 1 to 128 and the denominator |u| + 1 is at
            // least 1, so zero, NaN and infinities keep their nature.
            out[i] = a[i] * (((Integer.rotateLeft(h1, 18) ^ state ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * Encodes up to 64 characters, read last to first, into the same number of characters, each
     * from the printable range. Each output character depends on all characters after it in the
     * input.
     */
    public String encodePrintable(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 640072490;
        int h2 = reverseBytes ^ 0x26_26_bb_2a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each input character is multiplied by h1 and added to state, so its full 16-bit
            // value enters the mix.
            int t = state + s.charAt(n - 1 - i) * h1;
            int u = h1 - (h2 + t - (Integer.bitCount(h2) ^ h2));
            int w = u + ((u + h2) * 95 + (u >> (h2 & 31)));

            // The else branch runs only when the masked seed-and-t value exactly equals w.
            if (((seed | t) ^ t & 0x1a1) != w) {
                h2 = h2 + (h2 ^ t) ^ t * w + (t - w);
            } else { t *= w; }

            state = t ^ w;
            h1 = w - ((w ^ w) + (w << (w & 31)));

            // Maps the mixed state into printable ASCII (32..95).
            sb.append((char) (((Integer.rotateLeft(h1, 6) ^ state ^ h2) & 0x3f) + 32));
        }
        // The returned string has exactly min(length, 64) characters. Masking with 0x3f and adding
        // 32 keeps them between ' ' (32) and '_' (95).
        return sb.toString();
    }

    /**
     * Combines two ints with seed into one. Three fixed passes pick a branch from the loop index
     * alone, then two passes adjust w by comparing h1 * seed with it.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x26_26_b7_e0;

        for(int i = 0; i < 3; i++) {
            // 640071648 * i is 0, 640071648 and 1280143296 for i at 0, 1 and 2, with no overflow.
            // Only the first pass is at most 26, so h1 is rotated once and h2 is set by the last
            // pass.
            if (640071648 * i <= 26) h1 = h1 - 640071648 - Integer.rotateRight(h1, a & 31);
            else h2 = (h1 + 640071648) * 275;
        }

        int base = seed;
        int t = (h1 | base) ^ h1 & 0x31d ^ h2 * h1;
        int u = h2 ^ t * a + (h2 - base);
        int w = t + a * u;
        int r = 2;
        do {
            int latest = seed;
            // h1 * seed wraps, so the branch is decided by a wrapped product, not by magnitude.
            if (h1 * latest > w) w += w + h1 - (w + w) * 207;
            else w -= (h1 ^ h1) - (Integer.highestOneBit(latest) ^ w);
        } while (--r > 0);

        // Parsed as ((seed + u) ^ u) ^ (h1 ^ rotateLeft(w, 16)), because + binds tighter than ^.
        return seed + u ^ u ^ (h1 ^ Integer.rotateLeft(w, 16));
    }

}
