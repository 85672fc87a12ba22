/*
 * Turns ints, longs, doubles, strings, byte arrays, int matrices and string maps into mixed
 * values. Each method seeds three int registers (mostly named x, y and z) from the public state
 * field, a method-specific constant and, where given, a seed or key argument. It then folds each
 * input element into those registers with shifts, rotations, multiplications and bit counts.
 * Results are read out as ints, 64-bit packs of two ints, printable characters, bytes, bucket
 * counts, scaled doubles or split points. No method writes state or keeps anything between calls,
 * so equal state and arguments give equal results, and changing state alters every method's
 * output.
 */
package app.hash93;

import app.hash17.ScrambleHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, strings and arrays.
 * Every routine caps its input length (16, 32 or 64 elements) before mixing.
 */
public final class Digester {
    public final long salt;

    /**
     * The only mutable field. Every method reads it as a seed, and most read it again inside their
     * loops, so an update by one caller changes what later calls on the same instance return.
     */
    public int state = 277499;

    /**
     * Fixes salt to a constant and leaves state at its initializer, so every new instance starts
     * with equal fields.
     */
    public Digester() {
        salt = 915140065L;
    }

    /**
     * Combines n, first passed through a fresh ScrambleHasher2's scrambleInt, with state. The
     * branch, the single-pass loop and the final rotate by 23 all feed the one returned int.
     */
    public int mixInt(int n) {
        int m = new ScrambleHasher2().scrambleInt(n);
        int seed = state ^ m;
        int reversed = Integer.reverseBytes(seed);
        int y = 915140130;
        int w = (reversed ^ 0x368bee22) + ((state | 0x368bee22) ^ 0x222);
        // Since seed ^ seed is zero, k is seed rotated right by the low five bits of m; for
        // example, m = 35 gives a rotation by 3.
        int k = Integer.rotateRight(seed, m & 0x1f) - (seed ^ seed);
        // The first branch runs unless the wrapped product of the constant and w equals the
        // constant itself, which w = 1 satisfies.
        if (915140130 * w != 915140130) {
            w += Integer.rotateRight(w, k & 0x1f);
            k += w + m + (k ^ w);
        } else {
            y = 915140130 + ((0x368bee22 | k) ^ 0x222);
        }
        // Runs exactly once.
        for (int pass = 0; pass < 1; pass++) {
            y = (y ^ m) - (k + k) * 855;
            k += Integer.lowestOneBit(y) ^ w ^ y >> (state & 0x1f);
        }
        // Because + and - bind tighter than ^, the rotated value is (k + w) ^ (k - w) ^ y.
        return Integer.rotateLeft(k + w ^ k - w ^ y, 23) ^ k ^ w;
    }

    /**
     * Returns one long per element, and a null array gives an empty array. Each slot holds the XOR
     * of all packed values so far, so outputs[0] is the first packed value and outputs[i] depends
     * on every element up to i.
     */
    public long[] hashIntsToLongs(int[] input) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 915140125;
        int z = reversed ^ 0x368bee1d;
        long acc = 0L;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long[] outputs = new long[limit];

        for (int index = 0; index < limit; index++) {
            int value = input[index];
            int t = x + (z + z);
            x = (t + t) * 735 ^ ((y | z) ^ y & 0x185);
            int base = state;
            z -= (z | base) ^ z & 0x286;
            // The low two bits of z * x pick the case, and values 2 and 3 both take the default
            // branch.
            int selector = z * x & 3;
            switch (selector) {
                case 0:
                    y ^= (base + z) * 347 ^ ((z | value) ^ z & 0x354);
                    break;
                case 1:
                    x ^= (z + value) * 29 - (x << (base & 0x1f));
                    break;
                default:
                    // x - x cancels, leaving x = z + y.
                    x = x - x + (z + y);
                    break;
            }
            int u = y - (x - value);
            y = u + (x - x ^ x + u);
            // Parses as acc ^= ((long) (rotl(y, 19) - z ^ x) << 32) ^ (y & 0xffffffffL). The high
            // word comes from the mixed value and the low word is y read as unsigned; for example,
            // high 1 and y = -1 give 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(y, 19) - z ^ x) << 32 ^ y & 0xffffffffL;
            outputs[index] = acc;
        }

        return outputs;
    }

    /**
     * Maps each char to one printable char, so the result is as long as the capped input and empty
     * for null or empty s. Each output char depends on all earlier input chars through x, y and z.
     */
    public String hashText(String s) {
        int x = state;
        int counted = Integer.bitCount(x);
        int y = 915140705;
        int z = counted ^ 0x368bf061;

        int limit = (s == null) ? 0 : Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c2 = s.charAt(i);
            // Parses as (z >>> (state & 0x1f)) ^ ((y + z) * 9), because shifts bind looser than +
            // and * but tighter than ^.
            int t = z >>> (state & 0x1f) ^ (y + z) * 9;
            y += x;

            // Each pass overwrites y from the current x and t, so only the second pass's y
            // survives, while x changes in both passes.
            for (int pass = 0; pass < 2; pass++) {
                y = x * c2 ^ t * c2;
                x -= (x + t) * 43 + (x - y);
            }

            int u = t ^ (t ^ y ^ state + y);
            int w = x - (Integer.reverseBytes(x) ^ u);
            z = u + ((y >> (c2 & 0x1f)) - Integer.rotateRight(y, u & 0x1f)) ^ y;
            x = w ^ c2 * z;

            // Masking with 0x3f leaves 0 to 63, and adding 32 moves that to codes 32 to 95, space
            // through underscore. For example, 0x41 & 0x3f = 1 gives '!'.
            out.append((char) (((Integer.rotateLeft(y, 7) + z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts weighted hits in nine buckets over the capped chars, read from the last of them back
     * to the first. A null or empty s gives nine zeros.
     */
    public int[] histogramNine(String s) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 915140157;
        int z = reversed ^ 0x368bee3d;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards; for a 100-char string this visits indices 63 down
            // to 0 and never reaches 64 or beyond.
            char ch = s.charAt(limit - 1 - i);
            y -= ((z | z) ^ z & 0x360) + (state ^ y);
            z -= ch;
            if (Integer.rotateRight(x, x & 0x1f) < z) {
                z = state * x + (Integer.bitCount(y) ^ y);
            } else {
                y -= z & 0x2fd ^ z;
            }
            // The char widens to int before the addition, so the test compares a plain int sum
            // with 23.
            if (ch + z == 23) {
                int t = z - y * z;
                z = t ^ y * t;
            } else {
                x ^= (y | y) ^ y & 0x69 ^ ((x | y) ^ x & 0x26d);
            }
            x ^= Integer.reverse(z) ^ x ^ (y + x) * 797;

            // Clearing the sign bit keeps the % 9 result in 0 to 8. For example, -7 becomes
            // 2147483641, which leaves 4.
            int idx = (Integer.rotateLeft(y, 16) + z ^ x) & 0x7fffffff;
            // Each char adds 1 to 4 to one bucket, so the bucket total lies between limit and 4 *
            // limit.
            buckets[idx % 9] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one char in codes 32 to 95 per capped input char, in input order. For each char, x,
     * z and the four c words are updated before y is folded four times.
     */
    public String scrambleText(String s) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 915141012;
        int z = reversed ^ 0x368bf194;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // A fresh array for each char, so no c values carry over from one char to the next.
            int[] c = new int[4];
            char c2 = s.charAt(i);
            int t = Integer.rotateRight(x, z & 0x1f) + (x - x);
            int yShift = y & 0x1f;
            int charShift = c2 & 0x1f;
            // The right shift uses y's low five bits and the left shift uses the char's, so both
            // amounts stay in 0 to 31.
            x = (t >> yShift) - (t << charShift);
            z ^= y;
            c[0] = state * z;
            c[1] = (z | c2) ^ z & 0x1ed;
            c[2] = (x + z) * 567;
            c[3] = Integer.rotateRight(y, yShift);
            // Each pass folds one c entry into y, in order c[0] to c[3].
            for (int pass = 0; pass < 4; pass++) {
                y = (y & 0x16c ^ (c[pass] | y)) + ((x | z) ^ x & 0x68);
            }
            y ^= x;
            // The low two bits of z * c2 pick the case, and values 2 and 3 share the default.
            int idx = z * c2 & 3;
            switch (idx) {
                case 0:
                    z ^= Integer.rotateLeft(y, charShift);
                    break;
                case 1:
                    y ^= y - c2 - ((y | z) ^ y & 0x70);
                    break;
                default:
                    y -= z * y + state * y;
                    break;
            }
            int r = ((Integer.rotateLeft(y, 24) + z ^ x) & 0x3f) + 32;
            out.append((char) r);
        }
        return out.toString();
    }

    /**
     * Hashes the capped chars from last to first under key = seed ^ state. A null or empty s skips
     * the loop and returns the mix of the starting values, which still depends on seed and state.
     */
    public int hashString(String s, int seed) {
        int key = seed ^ state;
        int reversed = Integer.reverseBytes(key);
        int y = 915140660;
        int z = reversed ^ 0x368bf034;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);
        // Reverse order: "abc" is mixed as c, then b, then a.
        for (int i = limit - 1; i >= 0; i--) {
            char c = s.charAt(i);
            int t = y + ((key | c) ^ key & 0x317);
            int u = z + key;
            int w = t - ((t | t) ^ t & 0x353 ^ u);
            for (int pass = 0; pass < 2; pass++) {
                int r = w ^ (z + w) * 385 + (key - w);
                w = r - (r + z);
            }
            y = y * 555 ^ w + (c + z ^ u * 555);
            // Both passes add the same value, Integer.reverse(state) ^ key, so y grows by twice
            // that amount for each char.
            for (int pass = 0; pass < 2; pass++) {
                y += Integer.reverse(state) ^ key;
            }
        }
        // Parses as rotl(y, 28) ^ key ^ z.
        return Integer.rotateLeft(y, 28) ^ key ^ z;
    }

    /**
     * Returns min(64, max(0, seed)) packed longs. Seed 5 gives five, seed 100 gives 64, and any
     * seed at or below zero gives an empty list.
     */
    public List<Long> expandToLongs(int seed) {
        int key = state ^ seed;
        int reversed = Integer.reverseBytes(key);
        int y = 915140594;
        int z = reversed ^ 0x368beff2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0 and sets the unsigned shift of key in the last
            // step of each element; for example, limit 3 uses shifts 2, 1, 0.
            int back = limit - 1 - i;
            Integer.rotateRight(z, key & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                // Each pass subtracts z shifted right (unsigned) by its own low five bits, so a z
                // whose low bits are zero loses all of itself.
                z -= z >>> (z & 0x1f);
            }
            int t = z + (z ^ key);
            y += state * key;
            int shift = t & 0x1f;
            z = t + (Integer.rotateRight(t, shift) - (key >>> shift)) ^ key >>> (back & 0x1f);

            // The high word is (rotl(y, 4) + z) ^ key and the low word is y read as unsigned.
            long packed = (long) (Integer.rotateLeft(y, 4) + z ^ key) << 32 ^ y & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Cuts the capped chars into consecutive pieces in input order. Joining the pieces gives back
     * that prefix, no piece is empty, and a null or empty s gives an empty list.
     */
    public List<String> splitByParity(String s) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 915140158;
        int z = reversed ^ 0x368bee3e;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int base = state;
            x ^= (x ^ base) - (y + c) * 587;
            z -= Integer.rotateRight(z, base & 0x1f);
            // The low two bits of x ^ c pick the case, and values 2 and 3 share the default.
            switch ((x ^ c) & 3) {
                case 0:
                    x += x * x - Integer.rotateLeft(z, state & 0x1f);
                    break;
                case 1:
                    y += Integer.rotateRight(y, z & 0x1f);
                    break;
                default:
                    z -= (y + z) * 313;
                    break;
            }
            int t = y - (y << (x & 0x1f));
            y = t + Integer.rotateRight(x, t & 0x1f);
            // The char is appended before the split test, so it ends the current piece rather than
            // starting the next one.
            cur = cur.append(c);
            // A piece closes when the low bit of rotl(y, 1) ^ x ^ z is 0. For example, if that bit
            // is 0 after every char, each char becomes its own piece.
            if (((Integer.rotateLeft(y, 1) ^ x ^ z) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chars left over when the last test did not close a piece.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Emits one char in codes 32 to 95 for each capped char, taken from the last of them back to
     * the first, so output position 0 reflects the last capped char.
     */
    public String encodeText(String s) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 915140421;
        int z = reversed ^ 0x368bef45;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder enc = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // These three passes do not use c; the char only enters through the reverseBytes step
            // below.
            for (int pass = 0; pass < 3; pass++) {
                z -= (z + x) * 807;
                x += z;
            }
            int t = z - (Integer.bitCount(z) ^ y);
            y += Integer.bitCount(x) ^ y ^ x * y;
            // reverseBytes on a char widened to int moves its 16 bits into the top two bytes; for
            // example, 'A' (0x41) becomes 0x41000000.
            z = t + (Integer.reverseBytes(c) ^ x);
            x += Integer.rotateRight(x, y & 0x1f);
            int idx = (Integer.rotateLeft(y, 7) ^ x ^ z) & 0x3f;
            enc.append((char) (idx + 32));
        }
        return enc.toString();
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one packed long. Null or empty input
     * returns the pack of the starting registers.
     */
    public long mixLongArray(long[] values) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 915140542;
        int z = reversed ^ 0x368befbe;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = values[limit - 1 - i];
            int[] parts = new int[2];
            int t = x ^ y + x;
            z ^= y << (z & 0x1f) ^ (Integer.reverseBytes(t) ^ z);
            parts[0] = y + t;
            // val ^ (val >>> 32) cast to int gives the low word XOR the high word. For example,
            // 0x0000000100000002L folds to 3.
            parts[1] = y - (int) (val ^ val >>> 32);
            // t absorbs parts[0] and then parts[1], each followed by a multiply by 465.
            for (int pass = 0; pass < 2; pass++) {
                t = (t + parts[pass]) * 465;
            }
            y ^= t - y - (t >> (z & 0x1f));
            // x is replaced by y squared, dropping its earlier value.
            x = y * y;
        }
        return (long) (Integer.rotateLeft(y, 2) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long. For each element, the final branch
     * picks whether z or y takes the last update.
     */
    public long digestLongs(long[] values) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 915140724;
        int z = reversed ^ 0x368bf074;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = values[i];
            int m = (int) (val ^ val >>> 32);
            x = x - (x * x - (Integer.reverse(x) ^ x)) ^ ((y | z) ^ y & 0x2da);
            int t = z + (x + x) * 863;
            int u = t ^ (t + t) * 649 + (Integer.reverse(m) ^ x);
            // Since u ^ u is 0, this reduces to z = 2u - m with int wraparound.
            z = u + (u ^ u ^ u - m);
            if ((Integer.lowestOneBit(z) ^ x) > y) {
                z -= (y >> (m & 0x1f)) - (Integer.bitCount(state) ^ x);
            } else {
                y += z ^ x ^ (x + z) * 637;
            }
        }
        return (long) (Integer.rotateLeft(y, 14) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns a new array in which each capped value is multiplied by a factor from 1 to 128 and
     * divided by |z| + 1. Null input gives an empty array, and the input array is only read.
     */
    public double[] scaleDoubles(double[] values) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 915140377;
        int z = reversed ^ 0x368bef19;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            switch (y + x & 3) {
                case 0:
                    z -= (state + x) * 31 ^ (Integer.bitCount(z) ^ y);
                    break;
                case 1:
                    z -= Integer.reverse(y) ^ x;
                    break;
                case 2: {
                    int shifted = x >>> (z & 0x1f);
                    // shifted - shifted is zero, so this case resets x to 0.
                    x = shifted - shifted;
                    break;
                }
                default:
                    z ^= Integer.rotateRight(z, z & 0x1f);
                    break;
            }
            int base = state;
            int t = y ^ z + base - (x + y);
            z ^= z - t - z * z;
            y = (t ^ (t ^ z)) + (base ^ x);
            // The multiplier ((rotl(y, 28) + z ^ x) & 0x7f) + 1 lies in 1 to 128 and the divisor
            // is at least 1, so zero stays zero, NaN stays NaN and infinities keep their sign. For
            // example, value 2.0 with multiplier 3 and z = -1 gives 2.0 * 3 / 2 = 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(y, 28) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, seed)) packed longs, like expandToLongs but with its own update; the
     * loop counter i is XORed into z at each step.
     */
    public List<Long> sequenceLongs(int seed) {
        int reversed = Integer.reverseBytes(state ^ seed);
        int y = 915140446;
        int z = reversed ^ 0x368bef5e;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int sh = y & 0x1f;
            z -= (z ^ i) + (((z | z) ^ z & 0x30f ^ z >>> sh) - state);
            // Subtracts z shifted left by sh four times, where sh is fixed for the element by y's
            // low five bits.
            for (int j = 0; j < 4; j++) {
                z -= z << sh;
            }
            int base = state;
            int t = ((y | base) ^ y & 0x396) + ((z >> (z & 0x1f)) + z) * 877;
            y = (y - (y - base - t)) * z ^ Integer.rotateLeft(t, base & 0x1f);
            long packed = (long) (Integer.rotateLeft(y, 11) ^ t ^ z) << 32 ^ y & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Hashes the capped chars in order under key = seed ^ state and returns (rotl(y, 28) + z) ^
     * key. key is never reassigned inside the loop.
     */
    public int hashKeyed(String s, int seed) {
        int key = seed ^ state;
        int reversed = Integer.reverseBytes(key);
        int y = 915140208;
        int z = reversed ^ 0x368bee70;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(key, key & 0x1f);
            // Integer.reverse puts the char's 16 bits into the top half of the word; for example,
            // char 1 becomes 0x80000000.
            z ^= Integer.reverse(c);
            Integer.bitCount(c);
            // Four passes rebuild y from state, its own value and its lowest set bit;
            // lowestOneBit(0) is 0.
            for (int pass = 0; pass < 4; pass++) {
                y = ((state | y) ^ y & 0x3e4) - (Integer.lowestOneBit(y) ^ key);
            }
            int t = y - Integer.rotateLeft(z, state & 0x1f);
            z = t - key;
            int u = t - (t * t ^ Integer.rotateLeft(z, z & 0x1f));
            y = u ^ Integer.rotateLeft(z, u & 0x1f);
        }
        return Integer.rotateLeft(y, 28) + z ^ key;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by 1 to 256 from the mixed key, then
     * XORs the resulting gcd with further mixing.
     */
    public long gcdHash(int a, int b) {
        int key = a ^ b ^ state;
        int counted = Integer.bitCount(key);
        int z = 0x368bef19 ^ counted;
        int w = -2015789767 + ((1536962859 + key != key ? (counted ^ 0x6d17de32) - (key ^ z) : z) - a);
        Integer.bitCount(a);
        int sq = w * w;
        int scaled = state * w;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus 1 makes n and m at least 1, so the loop never divides by zero.
        long n = Math.abs((long) a) + (scaled & 0xff) + 1L;
        long m = Math.abs((long) b) + (sq & 0xff) + 1L;
        // Stops when the remainder reaches zero, leaving the gcd in n. For example, n = 12, m = 18
        // steps to (18, 12), (12, 6), (6, 0) and yields 6.
        while (m != 0) {
            long t = n % m;
            n = m;
            m = t;
        }
        // The int on the right, scaled ^ (rotl(sq, 3) - w), is sign-extended to long before the
        // XOR, so a negative value flips all 32 high bits of the gcd.
        return n ^ (scaled ^ Integer.rotateLeft(sq, 3) - w);
    }

    /**
     * Maps each capped byte to one output byte, with param XORed into state to start z. Null input
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] bytes, int param) {
        int reversed = Integer.reverse(param ^ state);
        int y = 915140480;
        int z = reversed ^ 0x368bef80;
        int limit = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int t = (y + y) * 937 + (y >> (state & 0x1f));
            // The low two bits of t rotated by z pick one of four updates, and all values 0 to 3
            // are handled.
            switch (Integer.rotateLeft(t, z & 0x1f) & 3) {
                case 0:
                    y += Integer.reverseBytes(state) ^ y ^ y * t;
                    break;
                case 1:
                    // b is sign-extended when widened, so a byte of -1 makes (y | b) all ones.
                    y ^= (y | b) ^ y & 0x34e;
                    break;
                case 2:
                    z ^= state * y;
                    break;
                default:
                    z *= y;
                    break;
            }
            int u = t + ((y | t) ^ y & 0x38a);
            for (int pass = 0; pass < 4; pass++) {
                z = z - b + (y >>> (state & 0x1f));
                u -= Integer.rotateLeft(u, y & 0x1f);
            }

            int outVal = Integer.rotateLeft(y, 29) ^ u ^ z;
            // The cast keeps only the low eight bits; for example, 0x1FF becomes -1.
            out[i] = (byte) outVal;
        }
        return out;
    }

    /**
     * Maps each capped byte to one byte. key is updated by key ^= key - state on every step before
     * it is used, so it differs from one position to the next as state and key evolve.
     */
    public byte[] shuffleBytes(byte[] bytes, int param) {
        int key = param ^ state;
        int reversed = Integer.reverseBytes(key);
        int y = 915140739;
        int z = reversed ^ 0x368bf083;
        int limit = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            // The byte is sign-extended before the shift, so -128 gives 0xFFC00000.
            y ^= b << 15;
            key ^= key - state;
            z -= key * z;
            // highestOneBit(y) is 0 or a single power of two, and it is XORed with key before the
            // comparison with 1.
            if ((Integer.highestOneBit(y) ^ key) != 1) {
                z += state * key - Integer.rotateRight(z, z & 0x1f);
            } else {
                y -= ((state | z) ^ z & 0x224) + key * z;
            }
            out[i] = (byte) (Integer.rotateLeft(y, 17) + z ^ key);
        }
        return out;
    }

    /**
     * Maps each capped byte to one byte. key, y and z carry over between bytes, and the inner
     * loops choose their updates from key * d and key * m.
     */
    public byte[] mixBytes(byte[] bytes, int param) {
        int key = param ^ state;
        int counted = Integer.bitCount(key);
        int y = 915140700;
        int z = counted ^ 0x368bf05c;
        int limit = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            for (int d = 0; d < 4; d++) {
                // d runs from 0 to 3. At d = 0 the product is 0, so the else branch always runs
                // first.
                if (key * d > 15) {
                    key -= (key >> (z & 0x1f)) - (key + y) * 533;
                } else {
                    y += ((z | y) ^ z & 0x1a3) - (z - key);
                }
            }
            // m runs 2, 1, 0; at m = 0 the test becomes 0 == y.
            for (int m = 2; m >= 0; m--) {
                if (key * m == y) {
                    z ^= state * z;
                } else {
                    y ^= (key + z) * 947 ^ (y + z) * 753;
                }
            }
            z = (z ^ (key + z) * 519) + (((y | y) ^ y & 0x36a) - (key - b));
            y ^= y * z;
            int x = Integer.rotateLeft(y, 19) - z ^ key;
            out[i] = (byte) x;
        }
        return out;
    }

    /**
     * Maps each capped int to one int. val enters only through y at the end of each step, after
     * the four-round loop.
     */
    public int[] transformInts(int[] input) {
        int x = state;
        int counted = Integer.bitCount(x);
        int y = 915140742;
        int z = counted ^ 0x368bf086;
        int n = 4;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            // k runs from 4 down to 1, and n is the fixed round count.
            for (int k = n; k > 0; k--) {
                if ((Integer.bitCount(y) ^ z) >= z) {
                    z += z - y;
                } else {
                    y += (y << (x & 0x1f)) + (x + k);
                }
            }
            int base = state;
            x = y >>> (base & 0x1f);
            int t = x | z;
            int u = x & 0x1a3 ^ t;
            int w = z + (t ^ x & 0x2de);
            z = w - (w - base - (u - x));
            // val is added into y here, so it affects out[i] and all later outputs.
            y = ((base | u) ^ u & 0x199) + u + val;
            int outVal = Integer.rotateLeft(y, 8) - z ^ x;
            out[i] = outVal;
        }
        return out;
    }

    /**
     * Returns one long per capped element. Each is the running sum, with long wraparound, of the
     * packed values so far, where hashIntsToLongs keeps a running XOR.
     */
    public long[] chainInts(int[] input) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 915140834;
        int z = reversed ^ 0x368bf0e2;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long acc = 0L;

        long[] outputs = new long[limit];
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            // Taken when the element equals z + x. Otherwise, z -= z - y leaves z equal to y.
            if (z + x == val) {
                int mixed = (Integer.reverse(val) ^ x) + Integer.rotateLeft(z, z & 0x1f);
                x = (x ^ Integer.lowestOneBit(mixed)) + mixed * state;
            } else {
                z -= z - y;
            }
            int t = x ^ (state ^ z);
            // lowestOneBit isolates the lowest set bit; for example, 12 gives 4 and 0 gives 0.
            y = Integer.lowestOneBit(val) ^ t;
            x = t + (Integer.rotateLeft(y, y & 0x1f) - (state + y) * 885);
            acc += (long) (Integer.rotateLeft(y, 3) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            outputs[i] = acc;
        }
        return outputs;
    }

    /**
     * A three-bucket weighted histogram that reads the capped chars from last to first.
     */
    public int[] bucketCounts(String s) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 915140384;
        int z = reversed ^ 0x368bef20;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = x + y;
            switch (t * 565 & 3) {
                case 0:
                    y ^= Integer.rotateLeft(z, z & 0x1f);
                    break;
                case 1:
                    x -= Integer.rotateRight(z, x & 0x1f);
                    break;
                case 2:
                    z += y >>> (y & 0x1f);
                    break;
                default:
                    z -= t;
                    break;
            }
            int u = y + ((y >> (ch & 0x1f)) - (y + ch) * 399);
            x ^= u - state;
            int w = u + (ch ^ x);
            y = w - (w * w - (w + x));
            int bucket = (Integer.rotateLeft(y, 26) ^ x ^ z) & 0x7fffffff;
            // Each char adds 1 to 4 to one of three buckets. For example, a masked index of 5
            // lands in bucket 2.
            buckets[bucket % 3] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Works like gcdHash, but a four-way switch first chooses which of alt, w or v to adjust
     * before the Euclid loop.
     */
    public long euclidMix(int x, int y) {
        int key = x ^ y ^ state;
        int w = Integer.reverseBytes(key) ^ 0x368bef29;
        int base = state;
        int v = 915140393 + (w ^ base) ^ base + w - (key ^ key);
        int alt = key ^ key * w;
        // The low two bits of v * x, 0 to 3, each select their own case.
        switch (v * x & 3) {
            case 0:
                alt ^= (w + v) * 927;
                break;
            case 1:
                alt += Integer.rotateLeft(w, alt & 0x1f);
                break;
            case 2:
                w = (alt + v) * 491;
                break;
            case 3:
                w = v >>> (v & 0x1f);
                break;
            default:
                v -= alt << (alt & 0x1f);
                break;
        }
        // As in gcdHash, both operands are at least 1, so the loop below terminates without
        // dividing by zero.
        long a = Math.abs((long) x) + (alt & 0xff) + 1L;
        long b = Math.abs((long) y) + (v & 0xff) + 1L;
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int alt ^ (rotl(v, 30) + w) is sign-extended to long before it is XORed with the
        // gcd.
        return a ^ (alt ^ Integer.rotateLeft(v, 30) + w);
    }

    /**
     * Emits one char in codes 32 to 95 for each capped char, in order. The char is XORed into x
     * before anything else.
     */
    public String encodeBase(String s) {
        int x = state;
        int counted = Integer.bitCount(x);
        int y = 915140728;
        int z = counted ^ 0x368bf078;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder enc = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            x ^= s.charAt(i);
            int t = z + (y + x + Integer.rotateRight(y, x & 0x1f));
            int u = x ^ ((x | y) ^ x & 0xc9);
            // Two rounds alternate updates of u and t, with each round reading the other's latest
            // value.
            for (int k = 0; k < 2; k++) {
                u += t * y - (y << (u & 0x1f));
                t += t + u + Integer.rotateLeft(y, state & 0x1f);
            }
            x = Integer.rotateLeft(u, y & 0x1f);
            z = t + Integer.rotateLeft(t, t & 0x1f);
            y += (state + z) * 57 ^ (z ^ y);
            int mix = Integer.rotateLeft(y, 9) + z ^ x;
            enc.append((char) ((mix & 0x3f) + 32));
        }
        return enc.toString();
    }

    /**
     * Returns the index among the capped elements whose derived value equals target, or -1 if none
     * matches or a is null or empty. If several match, the last one wins.
     */
    public int findMatchIndex(int[] a, int target) {
        int key = state ^ target;
        int reversed = Integer.reverse(key);
        int y = 915141056;
        int z = reversed ^ 0x368bf1c0;
        int limit = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int val = a[i];
            z = z + (((key | z) ^ key & 0x60) - (y + val) * 599) ^ (y ^ y);
            int shift = val & 0x1f;
            int h = key - (Integer.highestOneBit(val) ^ key ^ key >>> shift);
            // Each pass sets h from the current z before z changes, so h ends as the second pass's
            // z - state.
            for (int j = 0; j < 2; j++) {
                h = z - state;
                z -= z * z + (z + z) * 507;
            }
            y = z << shift;
            for (int j = 0; j < 2; j++) {
                h ^= Integer.rotateRight(h, state & 0x1f);
            }
            key = h - (Integer.highestOneBit(state) ^ y);
            // A later match overwrites idx; for example, matches at 2 and 5 return 5.
            if ((Integer.rotateLeft(y, 17) - z ^ key) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last capped index whose derived value equals target, or -1 if none does. Unlike
     * findMatchIndex, key and z steer the derivation through a switch.
     */
    public int findLastIndex(int[] a, int target) {
        int key = state ^ target;
        int z = 0x368bf051 ^ Integer.reverseBytes(key);
        int limit = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int val = a[i];
            int h;
            int j = 4;
            // Runs for j = 4, 3, 2, 1. key and z do not change inside the loop, so only j varies
            // between passes, and the pass with j = 1 decides h.
            do {
                int t = key ^ z;
                h = t + (z ^ j ^ state * t);
            } while (--j > 0);
            int x = (key >>> (z & 0x1f)) - Integer.rotateRight(h, key & 0x1f) ^ h;
            int w = x ^ (Integer.highestOneBit(x) ^ z);
            key -= Integer.highestOneBit(w) ^ w;
            switch (z * val & 3) {
                case 0:
                    z ^= Integer.rotateRight(w, val & 0x1f) - ((w | key) ^ w & 0x328);
                    break;
                case 1:
                    key = (w + z) * 789;
                    break;
                default:
                    key -= Integer.reverseBytes(state) ^ z;
                    break;
            }
            // A later match replaces an earlier one, so the highest matching index is kept.
            idx = (Integer.rotateLeft(w, 8) - z ^ key) == target ? i : idx;
        }
        return idx;
    }

    /**
     * Mixes seed with state into one int. The switch is chosen by the low two bits of seed ORed
     * with a constant.
     */
    public int hashInt(int seed) {
        int key = state ^ seed;
        int v = Integer.bitCount(key) ^ 0x368bf102;
        // The constant's low bits are 10, so the selector is 2 when seed's lowest bit is 0 and 3
        // when it is 1.
        switch ((0x368bf102 | seed) & 3) {
            case 1:
                key -= key - state - Integer.rotateRight(915140866, key & 0x1f);
                break;
            case 2:
                v -= 915140866 + key - (v + seed) * 541;
                break;
            case 3:
                Integer.rotateLeft(v, 2);
                break;
            default:
                break;
        }
        int base = state;
        int u = base ^ v ^ v * base;
        int w = v + ((Integer.lowestOneBit(key) ^ v) - (u ^ seed));
        Integer.rotateLeft(u, u & 0x1f);
        // Adds state three times, so key grows by 3 * state with wraparound.
        for (int m = 0; m < 3; m++) {
            key += state;
        }
        return Integer.rotateLeft((seed + key) * 933 ^ u * key ^ u, 20) + w ^ key;
    }

    /**
     * Returns one long per capped element, each the running XOR of packed values, with a branch on
     * t shifted right by the element's low five bits.
     */
    public long[] chainIntsAlt(int[] input) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 915141002;
        int z = reversed ^ 0x368bf18a;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long acc2 = 0L;
        long[] arr = new long[limit];
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            y += (Integer.reverseBytes(x) ^ z) - Integer.rotateRight(y, z & 0x1f);
            int t = x + (Integer.lowestOneBit(z) ^ y ^ Integer.rotateRight(x, y & 0x1f));
            int u = z + (y ^ val);
            int shift = val & 0x1f;
            int w;
            // The arithmetic shift keeps the sign, so any negative t passes the <= 11 test.
            if (t >> shift <= 11) {
                w = u + ((Integer.highestOneBit(t) ^ t) - Integer.rotateRight(t, u & 0x1f));
                y += y >> shift;
            } else {
                w = (u ^ Integer.bitCount(val)) + (u >>> shift);
            }
            z = w ^ Integer.rotateRight(w, shift) + (y >>> (y & 0x1f));
            x = t ^ (y + y ^ (Integer.bitCount(z) ^ z));
            acc2 ^= (long) (Integer.rotateLeft(y, 4) + z ^ x) << 32 ^ y & 0xffffffffL;
            arr[i] = acc2;
        }
        return arr;
    }

    /**
     * Folds the capped longs in order into one packed long. Each long enters only through its
     * folded int in the branch test.
     */
    public long foldLongPairs(long[] longs) {
        int x = state;
        int counted = Integer.bitCount(x);
        int y = 915140129;
        int z = counted ^ 0x368bee21;
        int limit = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = longs[i];
            int t = x - ((z | y) ^ z & 0x372);
            int u = Integer.highestOneBit(y) ^ t ^ z;
            int w;
            // folded * t > t is computed in int, so wraparound can flip the outcome compared with
            // exact arithmetic.
            if ((int) (val ^ val >>> 32) * t > t) {
                y -= (y + t) * 861;
                w = t ^ (Integer.bitCount(state) ^ t) + (t + u);
            } else {
                w = t - (u >> (u & 0x1f));
            }
            for (int j = 0; j < 3; j++) {
                int r = w + (w - u);
                int base = state;
                w = r - (u * base + (y << (base & 0x1f)));
            }
            // z takes u minus w squared, so the three-round w result reaches the next element
            // through z and x.
            z = u - w * w;
            x = w - (Integer.reverse(y) ^ z) - (z + y) * 107;
        }
        return (long) (Integer.rotateLeft(y, 7) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns one long per capped element, each the running XOR of packed values.
     */
    public long[] foldInts(int[] input) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 915140160;
        int z = reversed ^ 0x368bee40;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        long acc = 0L;
        long[] out = new long[limit];
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            int base = state;
            // Parses as (x * x) ^ base ^ ((y + val) * 183).
            x = x * x ^ base ^ (y + val) * 183;
            z -= x * val ^ base + x;
            int q = y + z;
            for (int j = 0; j < 2; j++) {
                x = Integer.rotateRight(z, x & 0x1f) + q * 485;
            }
            if ((Integer.bitCount(z) ^ y) < z) {
                y += Integer.rotateLeft(y, state & 0x1f) ^ x - y;
                x -= (z ^ x) + (val + y);
            } else {
                z += Integer.highestOneBit(val) ^ x;
            }
            acc ^= (long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the capped longs from last to first into one packed long. Each element's folded int
     * steers a shift and fills parts[3].
     */
    public long foldLongs(long[] input) {
        int x = state;
        int counted = Integer.bitCount(x);
        int y = 915140331;
        int z = counted ^ 0x368beeeb;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = input[limit - 1 - i];
            int folded = (int) (val ^ val >>> 32);
            int qq = x ^ (Integer.bitCount(x) ^ x ^ ((x | x) ^ x & 0x341));
            switch (z - qq & 3) {
                case 0:
                    qq -= state * qq - (Integer.bitCount(qq) ^ y);
                    break;
                case 1:
                    y -= state + y;
                    break;
                case 2:
                    z += z << (folded & 0x1f);
                    break;
                case 3:
                    z ^= (qq + qq) * 465;
                    break;
                default:
                    y -= (y + qq) * 927;
                    break;
            }
            int[] parts = new int[4];
            int t = Integer.rotateRight(qq, z & 0x1f) ^ qq - z;
            int u = t + ((y >>> (folded & 0x1f)) + (Integer.reverse(t) ^ z));
            parts[0] = (y | y) ^ y & 0x29f;
            parts[1] = (state | u) ^ u & 0x333;
            parts[2] = u - z;
            parts[3] = folded ^ z;
            // Each of the four parts gives a shift amount, in 0 to 31, for u before it is XORed
            // into y.
            for (int j = 0; j < 4; j++) {
                y ^= u << (parts[j] & 0x1f);
            }
            y += (Integer.reverse(y) ^ y) - Integer.rotateRight(u, state & 0x1f);
            x = u + y;
        }
        return (long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and up to 16 columns of each row in row-major order. Null rows are
     * skipped, and rows may differ in length.
     */
    public long hashMatrix(int[][] m) {
        int x = state;
        int counted = Integer.bitCount(x);
        int y = 915140179;
        int z = counted ^ 0x368bee53;
        int limitI = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < limitI; i++) {
            if (m[i] == null) continue;
            int limitJ = Math.min(m[i].length, 16);
            for (int j = 0; j < limitJ; j++) {
                int val = m[i][j];
                // x ^= x ^ k ^ r sets x to k ^ r whatever its old value, so x depends only on k, z
                // and state after each pass.
                for (int k = 1; k >= 0; k--) {
                    y += (x + x) * 409;
                    x ^= x ^ k ^ Integer.rotateLeft(z, state & 0x1f);
                }
                int t = z + (state ^ y ^ y + x);
                y += (val + t) * 469;
                z = t & 0x260 ^ (t | x);
            }
        }
        return (long) (Integer.rotateLeft(y, 16) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex suffix from the
     * running mix, with values turned to strings. The input map is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(state);
        int y = 915140416;
        int z = reversed ^ 0x368bef40;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode has a non-null
            // string to work on.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int w = y * y;
            for (int pass = 0; pass < 3; pass++) {
                int shift = z & 0x1f;
                if (Integer.rotateLeft(y, shift) != 13) {
                    w += w >> shift;
                } else {
                    int base = state;
                    w -= (z ^ base) + base * z;
                }
            }
            for (int pass = 0; pass < 3; pass++) {
                if (z + w == w) {
                    z = (z ^ Integer.highestOneBit(z)) - (y - state);
                } else {
                    z ^= Integer.rotateRight(z, w & 0x1f);
                }
            }
            int t = y - (y >> (z & 0x1f) ^ (y ^ w));
            // The key's hashCode only steers this rotation, and y carries into later entries, so
            // each suffix also depends on entry order. If two composed keys coincide, the later
            // value replaces the earlier one.
            y = t ^ Integer.rotateLeft(z, hash & 0x1f);
            // the key gets the prefix and a hex suffix derived from the running state
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 14) + z ^ w + (z + t) * 139),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Works like splitByParity but reads the capped chars from last to first, so joining the
     * pieces gives that prefix reversed. A cut needs bits 1 and 2 of the mixed value both clear.
     */
    public String[] splitChunks(String s) {
        int x = state;
        int counted = Integer.bitCount(x);
        int y = 915140209;
        int z = counted ^ 0x368bee71;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = y ^ x * y - (z - x);
            z -= Integer.bitCount(c) ^ z ^ (x + z) * 263;
            int base = state;
            x ^= x - base - (Integer.bitCount(base) ^ x);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(state) ^ z) == t) {
                    t = x - state;
                } else {
                    t -= (x | t) ^ x & 0x2fa;
                }
            }
            y = t ^ Integer.rotateLeft(z, state & 0x1f);
            cur = cur.append(c);
            // & 6 tests bits 1 and 2; for example, a mixed value of 9 (binary 1001) cuts and 10
            // (1010) does not.
            if (((Integer.rotateLeft(y, 9) - z ^ x) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * A weighted eight-bucket histogram over the capped chars, in input order; a null or empty s
     * gives eight zeros.
     */
    public int[] histogramEight(String s) {
        int x = state;
        int reversed = Integer.reverseBytes(x);
        int y = 915140577;
        int z = reversed ^ 0x368befe1;
        int limit = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] c = new int[8];
        for (int i = 0; i < limit; i++) {
            int k = s.charAt(i);
            int base = state;
            z += x * base;
            x = x * base + (y << (base & 0x1f)) + (z + z + base * z);
            for (int j = 0; j < 2; j++) {
                if ((z + z) * 187 == x) {
                    z *= x;
                } else {
                    x -= y ^ z;
                }
            }
            // k + y == y only when k is 0, so only a NUL char takes the else branch.
            if (k + y != y) {
                z ^= z - x ^ (y ^ z);
                y ^= (x >> (z & 0x1f)) + (z ^ y);
            } else {
                x += y - x ^ Integer.rotateRight(y, z & 0x1f);
            }
            // Clearing the sign bit keeps the index non-negative, and % 8 then picks the low three
            // bits.
            int outIdx = ((Integer.rotateLeft(y, 30) - z ^ x) & 0x7fffffff) % 8;
            c[outIdx] += (z & 3) + 1;
        }
        return c;
    }

    /**
     * Mixes seed with state through two two-pass loops into one int, so the work per call is
     * fixed.
     */
    public int mixRotate(int seed) {
        int key = state ^ seed;
        int v = Integer.bitCount(key) ^ 0x368befe4;
        int rot = Integer.rotateRight(key, key & 0x1f);
        int t = 915140580 - (seed ^ rot);
        int u = t - (t >> (rot & 0x1f));
        int q = Integer.rotateRight(u, u & 0x1f) + (v - u);
        for (int pass = 0; pass < 2; pass++) {
            if ((q + q) * 251 <= u) {
                rot = (Integer.lowestOneBit(q) ^ u) + (Integer.bitCount(u) ^ q);
            } else {
                u -= q + u + (state + q);
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            // u + q > u is an int comparison with wraparound, so it differs from q > 0 when the
            // sum overflows.
            if (u + q > u) {
                rot -= Integer.rotateLeft(rot, q & 0x1f) ^ u >>> (state & 0x1f);
            } else {
                q -= Integer.rotateLeft(q, q & 0x1f) + (u + u) * 385;
            }
        }
        return rot ^ Integer.rotateLeft(u, 18) + q;
    }

}
