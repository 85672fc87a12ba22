/*
 * Turns ints, int pairs, arrays, matrices, strings and doubles into hash values, derived arrays,
 * split pieces or hash-keyed groups. Each method runs a fixed sequence of 32-bit add, XOR, shift,
 * rotate and multiply steps over a few local working ints, usually x, y and z, which start from
 * the method's own constants. The only shared state is the public seed field, which every method
 * reads and none writes, so the same input and seed give the same result, apart from what
 * IntScrambler contributes in mixExternal. Inputs are capped at 32 array elements, 64 chars, 64
 * sequence entries or 16 by 16 matrix cells. The working state carries over from element to
 * element, so most array and string outputs depend on every element read before the current one.
 */
package app.hash27;

import app.hash5.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing routines over ints, arrays and strings, all keyed by {@link #seed}.
 */
public final class MixHasher2 {
    /**
     * Every method folds this in, usually as x = seed or as an input XOR seed. Because the field
     * is public and not final, a caller can change it, and every later call then starts from a
     * different state for the same input.
     */
    public int seed = 793766;
    public final long salt;

    /**
     * Sets only salt; seed keeps the value from its field initializer.
     */
    public MixHasher2() {
        salt = 692166140L;
    }

    /**
     * Builds two positive longs from a and b plus low bytes of the mixed x and z, takes their gcd,
     * and XORs that gcd with a mix of x, z and y. The switch applies one of four updates, chosen
     * by the low two bits of mode.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x29419ed6;
        y -= (Integer.highestOneBit(x) ^ x) + Integer.rotateRight(692166358, 22);
        y -= Integer.reverseBytes(seed) ^ x;
        int z = Integer.rotateRight(x, seed & 0x1f) + 692166358;
        // Because & binds tighter than ^, this is (x | seed) ^ (x & 0x2ab); only its low two bits
        // pick the case below.
        int mode = (x | seed) ^ x & 0x2ab;
        switch (mode & 3) {
            case 0 ->
                y -= (seed | y) ^ y & 0xe8;
            case 1 ->
                x += (x - z) ^ Integer.rotateRight(y, z & 0x1f);
            case 2 ->
                x -= Integer.bitCount(z) ^ y;
            case 3 ->
                z -= (z | z) ^ z & 0x34f ^ Integer.rotateLeft(y, z & 0x1f);
            default ->
                x ^= (x | z) ^ x & 0x34;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing (it becomes
        // 2147483648). Adding (x & 0xff) + 1 makes both operands at least 1, so the loop never
        // takes a remainder by zero and it ends with a positive gcd.
        long first = (Math.abs((long) a) + (x & 0xff) + 1);
        long second = (Math.abs((long) b) + (z & 0xff) + 1);
        // Euclid's algorithm over the two derived values
        while (second != 0) {
            // For first 13 and second 21 the pairs run (21,13), (13,8), (8,5), (5,3), (3,2),
            // (2,1), (1,0), which leaves the gcd 1 in first.
            long temp = first % second;
            first = second;
            second = temp;
        }
        // The int in parentheses is sign-extended to long, so when it is negative the XOR flips
        // all of the top 32 bits of the gcd.
        return first ^ (x ^ Integer.rotateLeft(z, 2) ^ y);
    }

    /**
     * Returns one running digest per element for at most the first 32 elements. x, y and z carry
     * over between elements, so result[i] depends on data[0..i] and not on data[i] alone.
     */
    public long[] cumulativeHashes(int[] data) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2941a162;
        int z = 692167010;
        // A null or empty array gives a zero-length array, not null.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int d = data[i];
            z -= (Integer.lowestOneBit(y) ^ z) - (z + d) * 0x2ab;
            y += x - seed;
            int w = x ^ (Integer.rotateRight(z, d & 0x1f) ^ (x + x) * 0x4f);
            for (int j = 0; j < 3; j++) {
                w = w - seed - (z + y) * 0x3b1;
                y -= Integer.lowestOneBit(z) ^ w ^ (Integer.highestOneBit(w) ^ z);
            }
            x = w + (seed + z ^ (w ^ w));
            // Packs one mixed int into the high 32 bits and z into the low 32 bits. The
            // sign-extended bits of the cast are shifted out, so a high int of 1 with z = -1 gives
            // 0x00000001FFFFFFFF.
            acc ^= (((long) (Integer.rotateLeft(z, 24) ^ x ^ y)) << 32) ^ (z & 0xffffffffL);
            // acc is an XOR running total, so result[i] ^ result[i - 1] recovers the packed value
            // of element i, and result[0] is that value itself.
            result[i] = acc;
        }
        return result;
    }

    /**
     * Produces up to 64 longs from count alone. It uses the same packing as cumulativeHashes, with
     * z in the low half.
     */
    public List<Long> hashSequence(int count) {
        int x = seed ^ count;
        int y = Integer.reverse(x) ^ 0x2941a094;
        int z = 692166804;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and any count above 64 gives 64 entries. x still
        // starts from the unclamped count, so count 100 and count 64 both give 64 entries but from
        // different starting states.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // key counts down to 0; for example, limit 3 gives the keys 2, 1 and 0.
            int key = limit - 1 - i;
            int loop = 2;
            while (loop-- > 0) {
                // x * x is computed in int and wraps, so the branch follows the wrapped product,
                // which can be negative for large x.
                if (x * x <= 24) {
                    y ^= y * y ^ y + x;
                } else {
                    y += (x + z) * 0x1f5;
                }
            }
            y = (z >>> (y - (x + y) * 0x53 & 0x1f)) - ((x | x) ^ x & 0x3db);
            int t = (Integer.lowestOneBit(key) ^ y) - (x << (x & 0x1f));
            x = t * t + t;
            for (int k = 0; k < 2; k++) {
                z = (z + (Integer.lowestOneBit(y) ^ y ^ (Integer.bitCount(seed) ^ x)) | x) ^ x & 0x2b0;
            }
            out.add((((long) (Integer.rotateLeft(z, 19) - y ^ x)) << 32) ^ (z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns up to 64 longs built from count, with the same clamping and descending key as
     * hashSequence. Each step branches on the low two bits of z ^ key.
     */
    public List<Long> mixSequence(int count) {
        int x = seed ^ count;
        int y = Integer.reverseBytes(x) ^ 0x2941a02b;
        int z = 692166699;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int key = limit - 1 - i;
            switch ((z ^ key) & 3) {
                case 0 ->
                    x += (x ^ x);
                case 1 ->
                    y += (z >> (z & 0x1f)) - (Integer.highestOneBit(seed) ^ x);
                case 2 ->
                    z += (x | y) ^ x & 0x27a ^ (Integer.bitCount(y) ^ x);
                case 3 ->
                    y = z * y - (y >>> (y & 0x1f));
                default ->
                    y += (x | x) ^ x & 0x2ee;
            }
            // Since y - y is zero and x | x is x, p works out to x plus x with the bits of 0x54
            // cleared.
            int p = x - (y - y - ((x | x) ^ x & 0x54));
            // q equals y * (1 - key), so on the last step (key 0) q is y, and when key is 1 q is
            // 0.
            int q = y - y * key;
            if (p - q <= 19) {
                x = p + (seed ^ q);
                z += q - z ^ ((z | q) ^ z & 0x32e);
            } else {
                x = q + key;
            }
            z ^= z * key ^ ((q | key) ^ q & 0xf1);
            int r = q + (((seed | q) ^ q & 0x7f) + (key + q) * 0x20d);
            y = r + (r >> (r & 0x1f));
            out.add((((long) (Integer.rotateLeft(z, 14) ^ x ^ y)) << 32) ^ (z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values each into one long. Rows may differ in length,
     * and null rows are skipped without touching the state.
     */
    public long hash2D(int[][] matrix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2941a1d6;
        int z = 692167126;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] data = matrix[row];
            if (data == null) {
                continue;
            }
            int limit = Math.min(data.length, 16);
            for (int i = 0; i < limit; i++) {
                // Each row is read from its last kept element back to the first; with 20 values,
                // index 15 is read first and indices 16 to 19 are ignored.
                int v = matrix[row][limit - 1 - i];
                int t = z + (Integer.rotateRight(z, seed & 0x1f) - z * y);
                int u = x - (t ^ x);
                x = u - (t << (u & 0x1f));
                y += y >>> (x & 0x1f);
                for (int k = 0; k < 4; k++) {
                    y += Integer.rotateRight(y, x & 0x1f) ^ ((t | x) ^ t & 0x234);
                    x += ((seed | x) ^ x & 0x273) - (y + t);
                }
                // This is the only place the cell value v enters the state, after the four rounds
                // that mix x and y.
                z = t ^ ((v | y) ^ y & 0x261);
            }
        }
        // For a null or empty matrix this returns the packing of the starting x, y and z, which
        // still depends on seed.
        return (((long) (Integer.rotateLeft(z, 11) - y ^ x)) << 32) ^ (z & 0xffffffffL);
    }

    /**
     * Hashes up to the first 64 chars of text under key. x starts as key ^ seed, so the same text
     * under different keys starts from different states.
     */
    public int hashString(String text, int key) {
        int x = key ^ seed;
        int y = Integer.bitCount(x) ^ 0x29419e39;
        // Null is treated the same as an empty string, so both hash alike for a given key and
        // seed.
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // c enters through y * c, widened from char to an int in 0..65535.
            y ^= (0x29419e39 | x) ^ 0x200 ^ y * c;
            int w = x ^ c;
            for (int j = 3; j >= 0; j--) {
                if (w * y >= 16) {
                    w ^= y ^ y ^ w >>> (c & 0x1f);
                } else {
                    w += Integer.rotateRight(y, j & 0x1f);
                }
            }
            x = (w & 0x2aa ^ (w | w)) + (w + w) * 0x207;
        }
        // By operator precedence this is (rotateLeft(...) + y) ^ x.
        return Integer.rotateLeft(0x29419e39, 4) + y ^ x;
    }

    /**
     * Maps up to 64 chars of text to a string of the same length, with one output char per input
     * char.
     */
    public String mixText(String text) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x2941a056;
        int y = 692166742;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Output position i comes from input char len - 1 - i, so the output runs in reverse
            // order to the input.
            char c = safe.charAt(len - 1 - i);
            for (int j = 3; j >= 0; j--) {
                if ((Integer.bitCount(j) ^ z) > x) {
                    y += y * y + ((seed | z) ^ z & 0x3d8);
                } else {
                    y = Integer.rotateRight(z, seed & 0x1f);
                }
            }
            int t = (y ^ ((x + z) * 0x261 ^ Integer.rotateRight(x, x & 0x1f))) - (Integer.lowestOneBit(seed) ^ x ^ c);
            y = t ^ (x - ((t + z) * 0x1ff + Integer.rotateLeft(t, seed & 0x1f)) + z) * 0xe9;
            x = z + z;
            if ((z + 1) * 0x275 > z) {
                z += z >>> (y & 0x1f);
            } else {
                z -= (x + y) * 0x391;
            }
            // Masking to six bits and adding 0x20 keeps every output char in 0x20..0x5f, the
            // printable ASCII range from space to underscore; a six-bit value of 33 gives 0x41,
            // 'A'.
            out.append((char) (((Integer.rotateLeft(y, 3) ^ x ^ z) & 0x3f) + 0x20));
        }
        return out.toString();
    }

    /**
     * Another two-int digest: longs derived from a and b go through Euclid's algorithm, and the
     * gcd is XORed with a mix of z, y and x.
     */
    public long pairDigest(int a, int b) {
        int x = Integer.reverseBytes(a ^ b ^ seed) ^ 0x2941a038;
        int y = 0x2941a038 ^ (692166712 + seed) * 0x3c7;
        int w = (692166712 >>> (x & 0x1f)) - (x - seed ^ (y + a) * 0x327);
        int z = w + (x - w + (x ^ w));
        int sub;
        // x + x wraps in int, so this compares the wrapped double of x with a.
        if (x + x < a) {
            z += (y >>> (a & 0x1f)) - (z + z) * 0xaf;
            y = Integer.rotateRight(y, y & 0x1f);
            sub = x * z;
        } else {
            sub = (y | y) ^ y & 0x251;
        }
        y -= sub;
        // As in gcdHash, the long abs and the + 1 keep both operands at least 1, so the loop ends
        // with a positive gcd.
        long out = ((Math.abs((long) a)) + (z & 0xff) + 1);
        long mod = ((Math.abs((long) b)) + (y & 0xff) + 1);
        while (mod != 0) {
            long temp = out % mod;
            out = mod;
            mod = temp;
        }
        // By precedence this is z ^ (rotateLeft(y, 25) - x), sign-extended to long before the XOR
        // with the gcd.
        return out ^ (z ^ Integer.rotateLeft(y, 25) - x);
    }

    /**
     * Mixes one int through three rounds that update x or y, then three rounds on z, then a
     * square-and-multiply finish. value enters both through seed ^ value and again inside the
     * first loop.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x29419e3e;
        int z = 0x29419e3e ^ 692166206 + y;
        int i = 3;
        while (i-- > 0) {
            if (Integer.rotateRight(x, seed & 0x1f) != 0x16) {
                x ^= (y | value) ^ y & 0x17c;
            } else {
                y += seed + z ^ (z << (z & 0x1f));
            }
        }
        int m = (y | x) ^ y & 0x1e0;
        for (int j = 0; j < 3; j++) {
            z ^= (seed ^ y) + (Integer.lowestOneBit(m) ^ m);
        }
        // By precedence, r = m ^ (z - seed).
        int r = m ^ z - seed;
        int s = r * r ^ (z + r) * 0x31d;
        // Grouped as (r + (s ^ r)) ^ (rotateLeft(s, 11) - y).
        return r + (s ^ r) ^ Integer.rotateLeft(s, 11) - y;
    }

    /**
     * Combines two ints into one. x is symmetric in a and b, but a is also a multiplier and a
     * comparison bound, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2941a166;
        int h = y ^ (Integer.highestOneBit(x) ^ y) - (x + x) * 0x4b;
        int m = (Integer.reverseBytes(h) ^ x) + x * a;
        // m ^ m is zero, so p is h - (Integer.reverse(692167014) ^ h).
        int p = h + ((m ^ m) - (Integer.reverse(692167014) ^ h));
        int q = Integer.reverse(692167014) ^ p;
        if (Integer.rotateLeft(q, m & 0x1f) >= a) {
            // q -= q + q leaves -q; under int wrap, Integer.MIN_VALUE stays Integer.MIN_VALUE.
            q -= q + q;
            m += (q + m) * 0x2fd;
        } else {
            p -= ((m | m) ^ m & 0x31d) - (m ^ q);
        }
        return Integer.rotateLeft(q, 26) - p ^ m;
    }

    /**
     * Splits up to the first 64 chars of text into consecutive non-empty pieces whose
     * concatenation is that prefix. Each char changes the state through shift = c & 0x1f, and that
     * state decides where pieces end.
     */
    public String[] splitChunks(String text) {
        int x = seed;
        Integer.reverseBytes(x);
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int z = 692166450;
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int p = (z | seed) ^ z & 0x3ab;
            int q = z & 0x24c ^ (z | z);
            q -= Integer.rotateRight(q, seed & 0x1f);
            int shift = c & 0x1f;
            z = q - (q * q - Integer.rotateRight(q, shift));
            // The case is the low two bits of (z + seed) * 0xcb. Since 0xcb leaves remainder 3 by
            // 4, those bits equal the low two bits of 3 * (z + seed).
            int y = switch ((z + seed) * 0xcb & 3) {
                case 0 ->
                    z ^ seed;
                case 1 ->
                    p ^ Integer.rotateRight(z, z & 0x1f);
                case 2 ->
                    p ^ ((seed | z) ^ z & 0x314);
                default ->
                    p - ((x << shift) - (Integer.bitCount(c) ^ z));
            };
            x -= (x | z) ^ x & 0x29c;
            current = current.append(c);
            // A piece ends after c whenever bit 1 of the mixed value is zero, so a piece can be a
            // single char.
            if (((Integer.rotateLeft(z, 4) + y ^ x) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the last unfinished piece; null or empty text yields an empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Runs value through IntScrambler.mixIntSpin on a new instance each call, then mixes that
     * result with seed. The scrambled value temp is used again in the final step.
     */
    public int mixExternal(int value) {
        IntScrambler scr = new IntScrambler();
        int temp = scr.mixIntSpin(value);
        int x = seed ^ temp;
        int z = 692166198;
        int y = Integer.bitCount(x) ^ 0x29419e36;
        // Shifts bind tighter than ^, so this is (x >>> 22) ^ ((0x29419e36 | y) ^ 0x24).
        y = y ^ (x >>> 22 ^ ((0x29419e36 | y) ^ 0x24));
        int loop = 3;
        while (loop-- > 0) {
            x -= (y << (z & 0x1f)) - Integer.rotateLeft(y, z & 0x1f);
            z -= (x ^ seed) - ((y | y) ^ y & 0x328);
        }
        // Grouped as (y + (...)) ^ (...) ^ (...), with + evaluated before each ^.
        int m = y + (((y | z) ^ y & 0x339) + (z + z))
                ^ ((z | seed) ^ z & 0x3d1)
                ^ ((x | x) ^ x & 0x38f);
        // Read as (rotateLeft(z, 16) + m) ^ ((x >>> (m & 0x1f)) - ((temp | z) ^ (z & 0x28a))).
        return Integer.rotateLeft(z, 16) + m ^ (x >>> (m & 0x1f)) - ((temp | z) ^ z & 0x28a);
    }

    /**
     * Mixes a pair into one int. The first branch compares a with 692166491 shifted right by x &
     * 0x1f, which is 0 at shift 31, so at that shift it is taken for any a >= 0.
     */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        int z = 692166491;
        int y = Integer.reverse(x) ^ 0x29419f5b;
        if (692166491 >>> (x & 0x1f) <= a) {
            x ^= Integer.reverseBytes(x) ^ 0x29419f5b;
            // The constant cancels, so z becomes -seed under int wrap.
            z = 692166491 - (seed + 692166491);
        } else {
            y += x * y ^ ((x | 0x29419f5b) ^ x & 0x3be);
        }
        int m = Integer.rotateLeft(y, x & 0x1f) ^ x;
        int loop = 2;
        while (loop-- > 0) {
            int shift = z & 0x1f;
            int step;
            // This uses a plain shift, not a rotate; when the shifted m differs from y, z is reset
            // to y ^ m before the step is subtracted.
            if (m << shift != y) {
                z = y ^ m;
                step = Integer.rotateLeft(y, shift);
            } else {
                step = m + y;
            }
            z -= step;
        }
        int p = seed * m ^ z;
        int q = Integer.highestOneBit(y) ^ p;
        // By precedence this is m ^ (rotateLeft(p, 11) + q).
        return m ^ Integer.rotateLeft(p, 11) + q;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. State carries over, so out[i] depends on
     * data[0..i].
     */
    public int[] hashInts(int[] data) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2941a088;
        int z = 692166792;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            // Three rounds with j = 3, 2 and 1 fold v into y and the round number into z.
            for (int j = 3; j > 0; j--) {
                y -= z + v - (seed + z) * 0x1f7;
                z ^= x ^ j ^ (x ^ y);
            }
            Integer.reverseBytes(v);
            x = y - z ^ Integer.rotateLeft(z, v & 0x1f);
            y -= (z << (x & 0x1f)) - (Integer.reverse(z) ^ x);
            // Read as (rotateLeft(z, 20) + y) ^ x.
            out[i] = Integer.rotateLeft(z, 20) + y ^ x;
        }
        return out;
    }

    /**
     * Puts the first 32 values into buckets 0..5 chosen by the mix state. Each stored number is v
     * ^ y, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x29419eb8;
        int z = 692166328;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap keeps bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t;
            if (y + x <= x) {
                t = y + (y - seed);
            } else {
                t = y - (z >> (y & 0x1f));
            }
            x += z * z + (z >>> (x & 0x1f));
            z += (t | x) ^ t & 0x96;
            y = t + (t + v);
            // & 0x7fffffff clears the sign bit so % 6 is never negative: -7 becomes 2147483641,
            // which gives bucket 1, where -7 % 6 would be -1.
            int bucket = ((Integer.rotateLeft(z, 2) ^ x ^ y) & 0x7fffffff) % 6;
            List<Integer> part = buckets.get(bucket);
            if (part == null) {
                part = new ArrayList<>();
                buckets.put(bucket, part);
            }
            // Repeated values are all kept, in input order within each bucket.
            part.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs into one long, reading from the last kept element back to the first.
     */
    public long hashLongArray(long[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x29419e21;
        int z = 692166177;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long t = values[limit - 1 - i];
            // Folds the long by XORing its two halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int v = (int) (t ^ (t >>> 32));
            int shifted = z >>> (seed & 0x1f);
            int shift = z & 0x1f;
            // >> binds tighter than ^, so this subtracts shifted ^ (z >> shift).
            y -= shifted ^ z >> shift;
            int w = x + (x - x) ^ (y ^ v);
            x = w + (v + w ^ (y + v) * 0x301);
            int loop = 3;
            while (loop-- > 0) {
                x ^= z - z + (x + y);
                y += z ^ y;
            }
            // z changes only here, by XORing in its own unsigned shift by its low five bits.
            z ^= z >>> shift;
        }
        return (((long) (Integer.rotateLeft(z, 26) - y ^ x)) << 32) ^ (z & 0xffffffffL);
    }

    /**
     * Returns a new array of at most 32 bytes, one per input byte, each mixed under key and seed;
     * data itself is not written.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int y = Integer.bitCount(x) ^ 0x29419e1c;
        int z = 692166172;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // b is sign-extended when used as an int, so (byte) 0x80 counts as -128.
            byte b = data[i];
            int mode = (z + z) & 3;
            switch (mode) {
                case 0 ->
                    x ^= seed * z;
                case 1 ->
                    y += z - x;
                case 2 ->
                    z ^= (Integer.lowestOneBit(b) ^ z) + (x + x);
                default ->
                    x -= y - y + (x - z);
            }
            int w = z ^ (x * y ^ (z + y) * 0xe3);
            z = w ^ w * w;
            y = y ^ y - b ^ ((z | x) ^ z & 0x20a ^ z - z);
            // The cast keeps only the low 8 bits of (rotateLeft(z, 13) - y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(z, 13) - y ^ x);
        }
        return out;
    }

    /**
     * Same shape as hash2D: up to 16 rows of up to 16 values, null rows skipped and each row read
     * from its end.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2941a12b;
        int z = 692166955;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] data = matrix[row];
            if (data == null) {
                continue;
            }
            int limit = Math.min(data.length, 16);
            for (int i = 0; i < limit; i++) {
                int v = matrix[row][limit - 1 - i];
                for (int j = 0; j < 4; j++) {
                    // By precedence the test is ((z | y) ^ (z & 0xad)) == j.
                    if (((z | y) ^ z & 0xad) == j) {
                        y -= y >>> (y & 0x1f);
                    } else {
                        x += Integer.lowestOneBit(j) ^ z ^ (Integer.lowestOneBit(x) ^ z);
                    }
                }
                Integer.rotateLeft(y, x & 0x1f);
                for (int k = 0; k < 4; k++) {
                    x ^= y - seed + (Integer.bitCount(z) ^ y);
                }
                // Read as x ^ (z - v).
                int t = x ^ z - v;
                z = Integer.rotateLeft(y & 0x3ce ^ (y | t), t & 0x1f);
                y = t * v;
                // t - (t - y) equals y under int wrap, so x and y leave each cell holding the same
                // value t * v.
                x = t - (t - y);
            }
        }
        return (((long) (Integer.rotateLeft(z, 25) ^ x ^ y)) << 32) ^ (z & 0xffffffffL);
    }

    /**
     * A further two-int gcd digest, with the same guarantees on operands as gcdHash; the mixing
     * before it is straight-line except for three x updates.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2941a1cd;
        for (int i = 0; i < 3; i++) {
            x += ((y | y) ^ y & 0x2af);
        }
        int h = 692167117 + (x ^ a ^ (y + seed) * 0x2db);
        int z = ((h ^ (x >>> (h & 0x1f) ^ (seed + y) * 0x389)) + y) * 0x357;
        long first = ((Math.abs((long) a)) + (x & 0xff) + 1);
        long second = ((Math.abs((long) b)) + (z & 0xff) + 1);
        while (second != 0) {
            long temp = first % second;
            first = second;
            second = temp;
        }
        // By precedence this is x ^ (rotateLeft(z, 15) + y), sign-extended before the XOR with the
        // gcd.
        return first ^ (x ^ Integer.rotateLeft(z, 15) + y);
    }

    /**
     * Mixes each of up to 32 bytes with key and seed into a new array; x and y carry over, so each
     * output byte also depends on earlier bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int y = 0x2941a08b ^ Integer.bitCount(x);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // b is sign-extended, so (byte) 0xF0 is -16 and gives shift 16.
            int shift = b & 0x1f;
            int r = Integer.rotateRight(x, shift);
            int p = y ^ x + r - (x ^ Integer.bitCount(b));
            Integer.rotateRight(p, shift);
            for (int j = 0; j < 2; j++) {
                r += p + p ^ (p ^ r);
            }
            x = Integer.rotateLeft(r, r & 0x1f);
            y = p * b ^ Integer.rotateLeft(x, x & 0x1f);
            // Only the low 8 bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(r, 18) - y ^ x);
        }
        return out;
    }

    /**
     * Two-int gcd digest in which q also absorbs the bit counts of four derived values before the
     * operands are built.
     */
    public long gcdDigest(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 692166230;
        int y = Integer.reverseBytes(x) ^ 0x29419e56;
        int loop = 2;
        while (loop-- > 0) {
            if (x - z > y) {
                z += z ^ a ^ y + a;
            } else {
                z ^= y >> (z & 0x1f);
            }
        }
        // vals holds four values derived from p, q, x and a; only their bit counts feed back into
        // q.
        int[] vals = new int[4];
        int p = y - (Integer.reverse(z) ^ y);
        int q = z - (x + a);
        vals[0] = (q + x) * 0x35b;
        vals[1] = p ^ q;
        vals[2] = x + p;
        vals[3] = q << (a & 0x1f);
        for (int k = 0; k < vals.length; k++) {
            q -= Integer.rotateRight(p, x & 0x1f) - (Integer.bitCount(vals[k]) ^ p);
        }
        // x ^ x is zero, so s = (x + seed) * 0xb9.
        int s = (x + seed) * 0xb9 + (x ^ x);
        int r = s - (p - s + Integer.rotateLeft(q, seed & 0x1f));
        long first = ((Math.abs((long) a)) + (r & 0xff) + 1);
        long second = ((Math.abs((long) b)) + (q & 0xff) + 1);
        while (second != 0) {
            long temp = first % second;
            first = second;
            second = temp;
        }
        return first ^ (Integer.rotateLeft(q, 19) - p ^ r);
    }

    /**
     * Hashes up to 32 longs in forward order, folding each into an int by XORing its halves, into
     * one packed long.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2941a0d0;
        int z = 692166864;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[i];
            int vx = (int) (l ^ (l >>> 32));
            // Taken only when x rotated by y's low five bits equals the folded value exactly.
            if (Integer.rotateLeft(x, y & 0x1f) == vx) {
                int sum = y + (y + vx);
                y = sum - (sum + x ^ Integer.rotateLeft(x, vx & 0x1f));
            } else {
                z ^= (z >> (x & 0x1f)) - (Integer.reverse(z) ^ x);
            }
            // z - (z - x) is x under int wrap, so z is reset to x here.
            z -= z - x;
            // y ^ y is zero, so y simply gains x * x.
            y = y + (y ^ y) + x * x;
            int t = x - (((x | vx) ^ x & 0x23d) - (x + y));
            x = t ^ (Integer.lowestOneBit(z) ^ y) - y * t;
            // The low two bits of y + z pick the case; values 2 and 3 both go to default.
            switch ((y + z) & 3) {
                case 0: {
                    x = x + x ^ y + x;
                    break;
                }
                case 1: {
                    z ^= z - seed - (y >> (vx & 0x1f));
                    break;
                }
                default:
                    z ^= x - y;
                    break;
            }
        }
        return (((long) (Integer.rotateLeft(z, 19) ^ x ^ y)) << 32) ^ (z & 0xffffffffL);
    }

    /**
     * Builds up to 64 longs, with limit clamped to 0..64 while x starts from the unclamped limit;
     * key runs from cap - 1 down to 0.
     */
    public List<Long> buildSequence(int limit) {
        int x = seed ^ limit;
        int y = Integer.reverseBytes(x) ^ 0x29419e3d;
        int z = 692166205;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < cap; i++) {
            int key = (cap - 1 - i);
            for (int j = 0; j < 2; j++) {
                y += z >> (z & 0x1f);
            }
            int p = z + (((z | key) ^ z & 0x14c) - (x - z));
            int mixed = p ^ x * p;
            // Grouped as x += ((key + y) * 15) ^ (mixed - x).
            x += (key + y) * 15 ^ mixed - x;
            int q = mixed - (Integer.reverse(x) ^ mixed ^ (Integer.reverse(seed) ^ y));
            int loop = 3;
            while (loop-- > 0) {
                if ((q ^ y) > y) {
                    x += Integer.rotateLeft(x, q & 0x1f) + (y - seed);
                } else {
                    q -= (x + q) * 0x309;
                }
            }
            // Since q | q is q, this reduces to q & 0x1d2, so the low half of each entry only
            // keeps bits of 0x1d2.
            z = q ^ ((q | q) ^ q & 0x1d2);
            out.add((((long) (Integer.rotateLeft(z, 18) ^ x ^ y)) << 32) ^ (z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, with state carried from element to element.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x29419f29;
        int z = 692166441;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int sum = z + x;
            // 0x13b leaves remainder 3 by 4, so the case is the low two bits of 3 * sum; sum 1
            // gives case 3.
            switch (sum * 0x13b & 3) {
                case 0 ->
                    Integer.bitCount(seed);
                case 1 ->
                    x += (y + v) ^ sum;
                case 2 -> {
                }
                case 3 ->
                    x = Integer.reverseBytes(x) ^ z;
                default -> {
                    int rotated = Integer.rotateRight(z, seed & 0x1f);
                    sum = x * z;
                    x += rotated ^ sum;
                }
            }
            z = Integer.rotateLeft(z, z & 0x1f) + (z ^ v);
            int m = (Integer.bitCount(v) ^ z) + (z + x) * 0x3b7;
            for (int k = 2; k > 0; k--) {
                // By precedence the test is ((z | x) ^ (z & 0x20b)) == k, checked for k = 2 and
                // then k = 1.
                if (((z | x) ^ z & 0x20b) == k) {
                    x ^= (x + x) * 0x37d ^ x + v;
                } else {
                    z -= x - m + (x ^ x);
                }
            }
            y = m - (seed + m) * 0x67;
            out[i] = Integer.rotateLeft(z, 11) + y ^ x;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from the end backwards, into non-empty pieces; a piece ends
     * when bit 0 of the mixed value is zero.
     */
    public String[] splitWords(String text) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x29419fc2;
        int z = 692166594;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Chars are taken in reverse, so for text "abc" the pieces joined in order read "cba".
            char c = safe.charAt(limit - 1 - i);
            y -= ((x ^ (y >> (z & 0x1f) ^ (x ^ y))) + c) * 0x307 - ((y | c) ^ y & 0x258);
            int loop = 2;
            while (loop-- > 0) {
                Integer.highestOneBit(seed ^ z);
            }
            x = y << (y & 0x1f) ^ Integer.rotateRight(z, seed & 0x1f);
            z -= z * y;
            current.append(c);
            if (((Integer.rotateLeft(z, 23) ^ x ^ y) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the last unfinished piece; null or empty text yields an empty array.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Combines two ints by one fixed formula over a, b and seed, with no loops.
     */
    public int combineCheck(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x29419e86;
        // Uses x ^ reverseBytes(a) unless the reversed constant XOR y equals 5, in which case it
        // uses x + 692166278; it then adds 692166278 - y.
        int z = ((Integer.reverse(692166278) ^ y) != 5 ? x ^ Integer.reverseBytes(a) : x + 692166278)
                + (692166278 - y);
        int p = a | z;
        int q = y + (z & 0x191 ^ p ^ (Integer.reverse(seed) ^ 0x29419e86));
        // Grouped as (rotateLeft(p ^ (z & 0x34c) ^ 0x29419e86, 5) + q) ^ z.
        return Integer.rotateLeft(p ^ z & 0x34c ^ 0x29419e86, 5) + q ^ z;
    }

    /**
     * Counts the first 32 strings under keys made from each trimmed string plus a hex suffix taken
     * from the mix state.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2941a092;
        int z = 692166802;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order of their first appearance.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            // A null entry mixes as hash 0 and, below, contributes no text to its key.
            int temp = value == null ? 0 : value.hashCode();
            int t = x + (y + z) * 0xbd;
            z ^= z * t + (z + t);
            Integer.rotateLeft(t, t & 0x1f);
            x = (z + y) * 0x2df;
            for (int j = 3; j >= 0; j--) {
                if ((y ^ x) < j) {
                    z ^= (x ^ temp) + (Integer.highestOneBit(temp) ^ x);
                } else {
                    z += (y | x) ^ y & 0x2d ^ (Integer.reverse(seed) ^ z);
                }
            }
            String baseKey = value == null ? "" : value.trim();
            // The suffix is a value in 0..31 written as "0" to "1f": " ab " with value 26 gives
            // key "ab1a". Key and suffix are joined without a separator, so "a" with suffix "10"
            // and "a1" with suffix "0" share the key "a10".
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(z, 30) + y ^ x) & 0x1f);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : (existing + 1));
        }
        return counts;
    }

    /**
     * Two-int gcd digest in which y takes two conditional steps before p, q, r and s are derived.
     */
    public long gcdDigestAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2941a02a;
        for (int i = 0; i < 2; i++) {
            // The product is computed in int and may wrap before the comparison with y.
            if ((692166698 + i) * 0x6b <= y) {
                y -= 1384333396;
            } else {
                y ^= x << 10;
            }
        }
        int p = (y ^ a) + Integer.rotateLeft(y, 10);
        int q = y - (y * a + (y + x));
        int r = q + (q - q - (Integer.reverse(q) ^ p));
        int s = p - ((r + r) * 0x109 - Integer.rotateLeft(x, x & 0x1f));
        long first = ((Math.abs((long) a)) + (x & 0xff) + 1);
        long second = ((Math.abs((long) b)) + (s & 0xff) + 1);
        while (second != 0) {
            long temp = first % second;
            first = second;
            second = temp;
        }
        return first ^ (x ^ Integer.rotateLeft(s, 27) + r);
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 and divides by |y| + 1, with y and the
     * factor taken from the mix state.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x29419ff2;
        int z = 692166642;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern.
            int word = (int) Double.doubleToLongBits(values[i]);
            int loop = 3;
            while (loop-- > 0) {
                x -= z >> (z & 0x1f) ^ z - word;
                z ^= x - seed ^ (z + x) * 0x171;
            }
            switch (3 & (z + z) * 0x2a5) {
                case 0:
                    z -= Integer.highestOneBit(x) ^ x;
                    break;
                case 1:
                    z ^= Integer.rotateLeft(y, seed & 0x1f) ^ seed + x;
                    break;
                default:
                    x -= z - seed ^ y + word;
                    break;
            }
            y -= (word | y) ^ y & 0xb4 ^ z >> (y & 0x1f);
            x = x + (x ^ y) - (z * y ^ y - y);
            z -= y * seed - (seed ^ z);
            // The divisor is at least 1, and the cast to double stops Integer.MIN_VALUE
            // overflowing in abs. For 2.0 with masked bits 3 and y = -1, the result is 2.0 * 4.0 /
            // 2.0 = 4.0; NaN stays NaN and 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(z, 7) ^ x ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Puts up to 32 values, read from the last kept one back to the first, into buckets 0..11 and
     * stores v ^ y for each.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x29419fd9;
        int z = 692166617;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // Buckets appear in the order they were first used, not sorted.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            int t = (y + seed) * 13 - x * x;
            switch (y * z & 3) {
                case 0:
                    y = z ^ t;
                    break;
                case 1:
                    t ^= y + y;
                    break;
                default:
                    z -= y * v + Integer.rotateLeft(y, seed & 0x1f);
                    break;
            }
            int sum = z + y;
            z -= sum - sum;
            y = ((t | t) ^ t & 0x313) + ((t | z) ^ t & 0x12a) ^ y + ((Integer.bitCount(v) ^ y) - y * v);
            for (int k = 4; k > 0; k--) {
                t ^= z ^ v;
                y += t * k ^ (z + t) * 0xcd;
            }
            x = Integer.reverse(seed) ^ z;
            // Clearing the sign bit keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(z, 10) ^ x ^ y) & 0x7fffffff) % 12;
            List<Integer> part = buckets.get(bucket);
            if (part == null) {
                part = new ArrayList<>();
                buckets.put(bucket, part);
            }
            part.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Splits up to the first 64 chars into consecutive non-empty pieces in input order, using
     * hash, x and y as state.
     */
    public String[] splitChars(String text) {
        int hash = seed;
        int x = Integer.reverse(hash) ^ 0x2941a050;
        int y = 692166736;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            hash += (y >>> (hash & 0x1f)) + hash * y;
            // By precedence the case is the low two bits of (hash | x) ^ (hash & 0x316).
            switch (((hash | x) ^ hash & 0x316) & 3) {
                case 0: {
                    hash ^= Integer.highestOneBit(c) ^ x;
                    break;
                }
                case 1:
                    x += c;
                    break;
                case 2: {
                    hash ^= hash + c ^ (x + hash) * 0xab;
                    break;
                }
                case 3:
                    x = Integer.rotateLeft(x, x & 0x1f);
                    break;
                default:
                    hash -= x >>> (seed & 0x1f);
                    break;
            }
            int m;
            if ((Integer.reverseBytes(y) ^ x) <= y) {
                m = ((seed | y) ^ y & 0x3d2) + (x + y);
                y = hash << (m & 0x1f);
            } else {
                m = (hash >>> (seed & 0x1f)) + (x - x);
            }
            int n = m + Integer.rotateRight(m, hash & 0x1f);
            x = y ^ n ^ n + c ^ n ^ y - y;
            current = current.append(c);
            // A piece ends after c when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(y, 23) + x ^ hash) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Returns a running digest per element for up to 32 ints, accumulated by subtraction.
     */
    public long[] cumulativeDigests(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x29419e4a;
        int z = 692166218;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int p = z + (x + z ^ (y + z) * 0x1e1) ^ Integer.lowestOneBit(v);
            int q = x | p;
            switch ((x & 0xf5 ^ q) & 3) {
                case 0 ->
                    x += y * v;
                case 1 ->
                    p = y - v ^ x >>> (y & 0x1f);
                default ->
                    x -= q ^ p & 0x16b;
            }
            y += p * y - (p << (seed & 0x1f));
            int shift = v & 0x1f;
            z = Integer.rotateRight(p ^ (Integer.rotateRight(p, shift) ^ p * x), shift) ^ (v ^ y);
            // acc subtracts each packed value, so result[i - 1] - result[i] recovers element i's
            // value under long wrap, and result[0] is its negation.
            acc -= (((long) (Integer.rotateLeft(z, 29) ^ x ^ y)) << 32) ^ (z & 0xffffffffL);
            result[i] = acc;
        }
        return result;
    }
}
