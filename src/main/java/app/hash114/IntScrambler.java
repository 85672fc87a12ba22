/*
 * Provides hashing, scrambling, splitting, bucketing, sorting and searching routines that each
 * start local x/y/z state from the public seed field, fixed constants and their arguments. They
 * fold input elements into that state one at a time and derive outputs from it. No method assigns
 * seed or any other field, so calls need no particular order, and apart from mixWithHelper, which
 * also relies on MixHasher4, the same seed and arguments always give the same result. Several
 * methods pair the mixing with plain algorithms: selection or insertion sort, Euclid's gcd,
 * LinkedHashMap counting and linear scans that keep the last match. Null arrays and strings act as
 * empty.
 */
package app.hash114;

import app.hash46.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling routines over ints, strings, bytes and arrays,
 * all driven by {@link #seed}. Inputs are capped (32 elements, 64 chars).
 */
public final class IntScrambler
{
    public final long salt = 427689529L;
    /**
     * Public and mutable, and read by every method, so assigning a new value changes the output of
     * all of them from the next call on.
     */
    public int seed = 267699;

    /**
     * Produces one scrambled value per input position, then sorts those values, so each output no
     * longer lines up with the input at the same index. An input element reaches the state only
     * through Integer.bitCount(v), so two values with the same number of set bits, for example 3
     * and 5, give the same result at the same position.
     */
    public int[] mixSortedInts(final int[] a, final boolean descending)
    {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x197e08bc;
        // A null array gives an empty result, and elements past index 31 are ignored, so a
        // 40-element input yields 32 outputs.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int v = a[i];

            int rot = x ^ Integer.rotateRight(x, seed & 31);

            for (int round = 0; round < 2; round++)
            {
                y ^= (seed + rot);
            }
            // XORing y with (constant ^ y) leaves exactly the constant, so y equals 0x197e08bc
            // here on every iteration and only x carries state from one element to the next.
            y ^= (0x197e08bc ^ y);

            int sum = rot + ( (Integer.bitCount(v) ^ y) + (rot ^ 0x197e08bc) );
            int mixed = sum - (y * sum);
            int mask = (0x197e08bc | mixed) ^ 52;
            x = mixed ^ (mask + Integer.rotateRight(mixed, y & 31));
            out[i] = Integer.rotateLeft(427690172, 12) ^ x ^ y;
        }

        // selection sort
        for (int i2 = 0; i2 < n; i2++)
        {
            // Selection sort: k tracks the best remaining value, and the strict comparison keeps
            // the first one found on ties. For {3, 1, 2} ascending, pass 0 swaps 1 to the front,
            // giving {1, 3, 2}, and pass 1 swaps 2 forward, giving {1, 2, 3}.
            int k = i2;
            for (int j = i2 + 1; j < n; j++)
            {
                boolean better = descending ? (out[j] > out[k]) : (out[j] < out[k]);
                if (better) k = j;
            }
            int tmp = out[i2];
            out[i2] = out[k];
            out[k] = tmp;
        }
        return out;
    }

    /**
     * Scrambles each element against a running state x, so every output depends on its own input
     * and on all earlier ones, and the result keeps input order. The array is capped at 32
     * elements.
     */
    public int[] mixInts(final int[] a)
    {
        int x = seed;
        Integer.reverseBytes(x);

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int v = a[i];
            Integer.reverse(x);

            int s = x - seed;
            int z = (s ^ (s * s)) + ((v ^ x) - 427689974 * seed);
            // Integer.highestOneBit returns Integer.MIN_VALUE for a negative seed and a
            // non-negative value otherwise, so the branch taken depends on whether the sign bits
            // of seed and x differ.
            int y = x ^ ((Integer.highestOneBit(seed) ^ x) < 0 ? (z - 427689974) : (x ^ z ^ (x - z)));
            x = y + ((Integer.reverse(y) ^ 0x197e07f6) - (427689974 + z) * 245);

            out[i] = (Integer.rotateLeft(427689974, 5) - z) ^ x;
        }
        return out;
    }

    /**
     * Combines a bit-mixed value of a, b and seed with the gcd of two offset magnitudes into one
     * long.
     */
    public long gcdHash(final int a, final int b)
    {
        int h = 0;

        h ^= a;
        h ^= b;
        h ^= seed;

        int hh = Integer.reverseBytes(h);
        int g2 = (hh ^ 0x197e066d) - (h - 0x197e066d);

        int[] q = new int[4];
        q[0] = g2 + h;
        q[1] = (Integer.highestOneBit(0x197e066d) ^ g2);
        // Any value XORed with itself is zero, so this slot always holds 0.
        q[2] = (g2 ^ g2);
        q[3] = ((seed | g2) ^ (g2 & 0x6c));

        // Folds the four derived values into h in order; reordering q changes the result because
        // each step reads the h left by the previous one.
        for (int i = 0; i < 4; i++)
        {
            int v = q[i];
            h += (((0x197e066d + h) * 989) - (g2 - v));
        }

        int t = g2 - (Integer.rotateRight(h, h & 31) ^ ((g2 | g2) ^ (g2 & 0x11a)));
        int mixed = t + (t ^ a);

        // Euclid's algorithm
        long x = Math.abs((long) a) + 1L + (h & 255);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative. The +1
        // and fixed offsets make both operands at least 1, and y at least 110, so the loop always
        // runs. For a = b = 0, y starts at 110 and x at 1 + (h & 255).
        long y = Math.abs((long) b) + 1L + 109;
        // Standard Euclid loop: when y reaches 0, x holds the gcd of the starting pair. For 12 and
        // 8 the pairs go (12, 8), (8, 4), (4, 0), ending with x = 4.
        while (y != 0L)
        {
            long tmp = x;
            x = y;
            y = tmp % y;
        }

        // The int operand is sign-extended, so a negative mixed value flips all 32 upper bits of
        // the gcd.
        return x ^ (long) (h ^ (Integer.rotateLeft(0x197e066d, 29) + mixed));
    }

    /**
     * Rescales each double by a positive state-derived ratio, so signs, zeros, NaN and infinities
     * carry through unchanged in kind.
     */
    public double[] mixDoubles(final double[] a)
    {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x197e082d;
        int z = 427690029;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            double v = a[i];
            // The narrowing cast keeps only the low 32 bits of the IEEE-754 pattern. For values
            // such as 1.0 those bits are all zero, so such inputs affect z only through the
            // seed-driven rotation.
            int bits = (int) Double.doubleToLongBits(v);

            z -= (Integer.rotateRight(z, seed & 31) + Integer.rotateRight(z, bits & 31));

            // The do-while body runs four times, with round going 4, 3, 2, 1 before the test
            // fails.
            int round = 4;
            do
            {
                z -= (y >>> (z & 31));
                y = x - seed;
            }
            while (--round > 0);

            int sh = z & 31;
            x ^= (y << sh);
            y -= (x >>> sh);

            // The multiplier is 1 to 128 and the divisor at least 1, so |result| never exceeds 128
            // times |v|. The multiplication happens first, so a v near Double.MAX_VALUE can
            // overflow to infinity before the division.
            double fv = v * ((((Integer.rotateLeft(z, 5) + y) ^ x) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
            out[i] = fv;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under seed2 combined with seed; each output byte depends on its
     * input byte and on the state left by earlier bytes.
     */
    public byte[] mixBytes(final byte[] data, final int seed2)
    {
        int x = seed2 ^ seed;
        int y = Integer.bitCount(x) ^ 0x197e08e9;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            // Bytes widen with sign extension, so b ranges from -128 to 127 and a byte such as
            // 0xFF enters the arithmetic as -1.
            int b = data[i];
            Integer.rotateRight(y, b & 31);

            for (int round = 0; round < 2; round++)
            {
                x -= (Integer.reverse(x) ^ 0x197e08e9);
            }

            int t = x - ((b + 427690217) ^ (y + b));
            int m = y + ((y * seed) + (0x197e08e9 ^ seed));
            y = m - (m ^ t);
            x = t + ((seed | y) ^ (y & 0x3d2) ^ (t - seed));

            int m2 = Integer.rotateLeft(427690217, 3) - y;
            b = m2 ^ x;

            // The cast keeps only the low 8 bits of the 32-bit mix.
            out[i] = (byte) b;
        }
        return out;
    }

    /**
     * Generates a list of longs whose state is seeded by seed XOR count, so the same seed with a
     * different count gives a different sequence, not a longer or shorter version of the same one.
     */
    public List<Long> longSequence(final int count)
    {
        int x = seed;
        x = x ^ count;
        int y = Integer.reverseBytes(x) ^ 0x197e0961;
        int z = 427690337;
        List<Long> list = new ArrayList<>();
        // Clamps the length to 0..64: a negative count gives an empty list and 100 gives 64
        // entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++)
        {
            int t = y - (y >> (z & 31));
            int x2 = z - ((x + t) * 669);
            Integer.reverseBytes(x2);

            for (int ix = 0; ix < 3; ix++)
            {
                t ^= (t - seed) + (t * x);
            }

            y = t + (x - seed);
            // x2 ^ x2 is zero, so this step just subtracts the loop index from x.
            x = (x - i) ^ (x2 ^ x2);
            z = x2 + (((y & 248) ^ y) ^ (841 * (x + y)));

            int high = Integer.rotateLeft(z, 5) ^ x ^ y;
            // Masking z with 0xffffffffL stops sign extension from overwriting the upper half, so
            // bits 63..32 come from high and bits 31..0 from z.
            long val = (((long) high) << 32) ^ (z & 0xffffffffL);
            list.add(val);
        }
        return list;
    }

    /**
     * After the first three XORs only h, seed and values derived from them are read, so the result
     * depends on a ^ b alone: combine(a, b) equals combine(b, a) and combine(a ^ b, 0).
     */
    public int combine(final int a, final int b)
    {
        int h = 0;

        h ^= a;
        h ^= b;
        h ^= seed;

        int hh = Integer.reverseBytes(h);
        int v = hh ^ 0x197e0795;

        int z = h - ((h + seed) ^ (v + v));

        int m1 = 0x197e0795 ^ ((seed | v) ^ (v & 0x174));

        for (int i = 0; i < 2; i++)
        {
            z ^= (z - v) ^ (Integer.rotateRight(v, seed & 31));
        }

        int m2 = m1 + (v - ((z | m1) ^ (z & 0x2c7) ^ Integer.rotateRight(v, v & 31))) * m1;

        int t = (Integer.reverse(seed) ^ z) ^ Integer.rotateRight(z, z & 31);
        // The first branch runs only when t equals seed exactly; otherwise t is remixed and z is
        // kept.
        if ((t - seed) == 0)
        {
            z += (m2 + z) * 309;
        }
        else
        {
            t ^= ((seed + m2) ^ (m2 + z));
        }

        return (z ^ Integer.rotateLeft(m2, 12)) ^ t;
    }

    /**
     * Mixes a single int with seed through several rounds; the low five bits of a also choose a
     * shift amount, and its lowest set bit feeds one branch.
     */
    public int scramble(final int a)
    {
        int x = seed;
        x = x ^ a;
        int y = Integer.reverseBytes(x) ^ 0x197e081a;
        // x ^ (x ^ C) is C, so z starts as 0x197e081a whatever a is, and only the seed * y == 11
        // branch below can change it.
        int z = x ^ (x ^ 0x197e081a);
        y -= (Integer.rotateRight(y, 26) + (0x197e081a ^ Integer.highestOneBit(seed)));
        int w = (z >>> (seed & 31)) ^ (y >> (a & 31));

        for (int round = 0; round < 3; round++)
        {
            y ^= ((w ^ round) < z) ? (Integer.lowestOneBit(a) ^ w) : ((y | z) ^ (y & 207));
        }

        // The first branch needs the wrapped 32-bit product seed * y to equal exactly 11.
        if (seed * y == 11)
        {
            z -= (z | y) ^ (z & 835);
        }
        else
        {
            y -= ((Integer.highestOneBit(y) ^ z) - (z - w));
        }

        int out = y + ((Integer.reverse(z) ^ w) + ((a | z) ^ (z & 915)));
        out = Integer.rotateLeft(Integer.rotateLeft(out, w & 31) ^ (w * w), 25) - out;
        return out ^ z;
    }

    /**
     * Builds up to 64 longs; k counts down from n - 1 to 0, so the same position mixes differently
     * for different counts.
     */
    public List<Long> longChain(final int count)
    {
        int x = seed;
        x = x ^ count;
        int y = Integer.bitCount(x) ^ 0x197e06f6;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++)
        {
            int k = (n - 1) - i;
            int t = x + (seed + x + (Integer.reverseBytes(y) ^ y));
            int w = t - (((t | k) ^ (t & 353)) + (Integer.lowestOneBit(seed) ^ 0x197e06f6));

            for (int round = 0; round < 4; round++)
            {
                w = (w ^ (((y + k) * 855) - ((w | w) ^ (w & 969)))) + ((y << (y & 31)) + (y ^ y));
            }

            w = w ^ ((427689718 + w) ^ (w >> (seed & 31)));
            w -= ((y + 427689718) * 49) - ((y | w) ^ (y & 511));
            int y2 = y + ((Integer.bitCount(y) ^ 0x197e06f6) - ((k | 0x197e06f6) ^ 162));
            x = w + (0x9b1d046d ^ (w - 427689718));
            y = y2 - ((seed | x) ^ (x & 255));
            // Only the upper 32 bits vary; the lower half of every element is the bits of the
            // positive constant 427689718.
            long v = (((long) ((Integer.rotateLeft(427689718, 10) + y) ^ x)) << 32) ^ (427689718 & 0xffffffffL);
            out.add(v);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under a key built from seed2 and seed, carrying x, y and z across
     * bytes so each output depends on all earlier input bytes.
     */
    public byte[] mixBytesKeyed(final byte[] data, final int seed2)
    {
        int x = seed2 ^ seed;
        int y = Integer.bitCount(x) ^ 0x197e07ab;
        int z = 427689899;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            int b = data[i];

            x ^= (z >> (y & 31));

            for (int round = 0; round < 2; round++)
            {
                // z - z is zero, so only the seed/y term changes x here.
                x ^= ((seed | y) ^ (y & 969)) ^ (z - z);
                z -= ((x + z) * 717);
            }

            // The post-decrement test runs the body three times, with count reaching -1 at exit.
            int count = 3;
            while (count-- > 0)
            {
                int t = x - (y ^ b ^ (x - seed));
                x = t - (Integer.lowestOneBit(seed) ^ z ^ Integer.rotateLeft(t, z & 31));
            }

            z = ((y + seed) - Integer.rotateLeft(x, x & 31));
            y = ((z | b) ^ (z & 430)) - ((b | x) ^ (x & 539));
            b = (Integer.rotateLeft(z, 8) - y) ^ x;
            out[i] = (byte) b;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 11 bins; each character adds 1 to 4 to one bin, so the bin
     * total lies between the length and four times the length, for example 2 to 8 for "ab".
     */
    public int[] charHistogram(final String s)
    {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x197e06d2;
        int z = 427689682;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);
        int[] bins = new int[11];

        for (int i = 0; i < length; i++)
        {
            char c = str.charAt(i);
            z += ((c + y) * 953) ^ (y << (z & 31));
            if (((z | x) ^ (z & 604)) == 0)
            {
                x = (x * seed) ^ (x - y);
            }
            y = z ^ seed;
            x = (x ^ (seed ^ y ^ ((x + x) * 761))) + (y - y);

            int mix = (Integer.rotateLeft(z, 6) + y) ^ x;

            // Clearing the sign bit keeps the remainder in 0..10 instead of letting Java's signed
            // % return a negative index.
            int idx = (mix & 0x7fffffff) % 11;
            bins[idx] += 1 + (y & 3);
        }
        return bins;
    }

    /**
     * Cuts the first 64 characters into tokens at state-driven boundaries. Each character is
     * appended before the boundary test, so no token is empty, and joining the tokens gives back
     * exactly those characters in order.
     */
    public String[] splitTokens(final String s)
    {
        int x = seed;
        Integer.reverseBytes(x);
        int z = 427690431;
        String str = (s == null) ? "" : s;
        int lenLimit = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lenLimit; i++)
        {
            char c = str.charAt(i);
            int k = (x * x) ^ ((z | c) ^ (z & 734));
            int k2 = x ^ (z >>> (z & 31));
            x = k2 ^ ((k2 * z) - (z ^ k2));
            int w = z ^ (x + c);

            if ((Integer.bitCount(c) ^ k) > c)
            {
                k = k * seed;
                w ^= ((x + k) * 967) - (Integer.reverseBytes(c) ^ x);
            }
            else
            {
                k = k ^ (x - c);
            }

            z = w * k - (Integer.highestOneBit(seed) ^ x);
            cur.append(c);

            // The boundary falls wherever the low bit of the mixed value is clear, after the
            // current character.
            boolean boundary = (((Integer.rotateLeft(z, 27) + k) ^ x) & 1) == 0;
            if (boundary)
            {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any characters after the last boundary become a final token; an empty or null string
        // gives an empty array.
        if (cur.length() > 0)
        {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }
    /**
     * Tokenizes the first 64 characters read from last to first, so "abc" is processed as c, b, a
     * and joining the tokens gives that reversed text, not the original.
     */
    public List<String> splitReversed(final String s)
    {
        int y = Integer.bitCount(seed) ^ 0x197e0864;
        int z = 427690084;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = str.charAt((n - 1) - i);

            int t = y ^ ((z * z) + ((y | y) ^ (y & 80)));
            int m = z ^ t ^ (t - z);

            // t * c & 3 selects one of four mixing steps; case 2 is the only one that changes z
            // before the comparison below.
            switch (((t * c) & 3))
            {
                case 0:
                    m = m - (Integer.reverseBytes(seed) ^ m);
                    break;
                case 1:
                    m = (m - seed) ^ ((m | seed) ^ (m & 390));
                    break;
                case 2:
                    z += (z ^ c) + (m - z);
                    break;
                case 3:
                    t ^= (z - z);
                    break;
                default:
                    t = ((t + c) * 251) ^ Integer.rotateRight(z, c & 31);
                    break;
            }

            // The test depends on 32-bit overflow: z * z can wrap to a value at most z even for
            // large z, so it does not only select 0 and 1.
            if (z * z <= z)
            {
                t = t ^ ((t ^ z) - z * m) ^ ((m + m) - (m - seed));
            }
            else
            {
                z += ((z | m) ^ (z & 611)) - Integer.rotateLeft(m, z & 31);
            }

            z ^= (t & 560) ^ (t | z);
            y = m + m;

            cur.append(c);

            int rr = ((Integer.rotateLeft(z, 27) - y) ^ m);
            // A cut closes the current token after this character whenever bit 1 of the mixed
            // value is clear.
            boolean cut = (rr & 2) == 0;
            if (cut)
            {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals pivot, or -1
     * when none matches or the array is null or empty.
     */
    public int indexOfMatch(final int[] a, final int pivot)
    {
        int x = seed ^ pivot;
        int y = Integer.reverseBytes(x) ^ 0x197e0688;
        int z = 427689608;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++)
        {
            int v = a[i];
            y += ((v + y) * 573) - (((z - x * seed) - x));
            x ^= (x - y - (y + x) * 627);
            Integer.rotateRight(y, seed & 31);
            Integer.reverseBytes(y);
            z = seed + x;
            int tt = (((Integer.rotateLeft(z, 25) - y)) ^ x);

            if (tt == pivot) idx = i;
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters from last to first under seed2 and seed; reversing the string
     * changes the result.
     */
    public int hashString(final String s, final int seed2)
    {
        int x = seed2 ^ seed;
        int y = Integer.bitCount(x) ^ 0x197e0723;
        int z = 427689763;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++)
        {
            char c = str.charAt((n - 1) - i);
            x -= (z | x) ^ (z & 583);

            // The loop body runs once, with it already 0 inside, so cond reduces to (y & 75) != 0.
            int it = 1;
            while (it-- > 0)
            {
                boolean cond = ((y | it) ^ (y & 75)) != y;
                if (cond)
                {
                    z = z + ((y + c) * 235) + Integer.rotateRight(x, seed & 31);
                }
                else
                {
                    x ^= ((z + seed) * 951 - (y - seed));
                }
            }

            y -= (x + z) * 155 - (Integer.lowestOneBit(seed) ^ x);
            x = x - (x + y - (x ^ Integer.reverseBytes(x)));
            // This reduces to z ^= bitCount(c) ^ c, since the two extra z terms cancel.
            z ^= Integer.bitCount(c) ^ z ^ (z ^ c);
        }

        return (y ^ Integer.rotateLeft(z, 23)) ^ x;
    }

    /**
     * Like gcdHash, pairs bit mixing of a ^ b ^ seed with the gcd of two offset magnitudes, but
     * both offsets come from the mixed state, not a fixed 109 for b.
     */
    public long pairHash(final int a, final int b)
    {
        int h = 0;

        h ^= a;
        h ^= b;
        h ^= seed;

        int hh = Integer.reverse(h) ^ 0x197e0754;
        // Depends only on seed, so z is the same for every a and b under one seed.
        int z = (Integer.reverse(seed) ^ 0x197e0754) + (0x197e0754 ^ Integer.lowestOneBit(427689812));

        int y = h ^ (Integer.rotateRight(z, hh & 31) ^ (hh - h));
        int a2 = hh + z;

        for (int i = 0; i < 1; i++)
        {
            z += (z | y) ^ (z & 968);
            a2 ^= ((y + z) - Integer.rotateRight(z, seed & 31));
        }

        int w = (a2 + a2) * 481;
        int tail = w + ((z ^ a) + Integer.rotateLeft(y, w & 31));

        // Euclid's algorithm
        long x = Math.abs((long) a) + 1L + (y & 255);
        // Both operands are at least 1, so the Euclid loop always runs; the result lies between 1
        // and the smaller operand.
        long yy = Math.abs((long) b) + 1L + (z & 255);
        while (yy != 0L)
        {
            long t = x;
            x = yy;
            yy = t % yy;
        }

        return x ^ (long) (y ^ (Integer.rotateLeft(z, 25) + tail));
    }

    /**
     * Returns the last index whose derived check value equals key, or -1; each step's state feeds
     * the next, so the outcome at an index depends on all earlier elements.
     */
    public int findIndex(final int[] a, final int key)
    {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x197e068d;
        int z = 427689613;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++)
        {
            int v = a[i];
            int t = y + (z - seed);
            int w = t ^ ((t + v) + (Integer.reverseBytes(seed) ^ x));

            // k is 0 to 3; values 2 and 3 both go to the default case.
            int k = (w * z) & 3;
            switch (k)
            {
                case 0:
                    x ^= (Integer.rotateRight(x, z & 31));
                    break;
                case 1:
                    z = (seed ^ x);
                    break;
                default:
                    x = (x + w);
                    break;
            }

            int r = Integer.rotateRight(x, w & 31);
            int u;
            // u ends up as x in this branch (w ^ w is zero) and as w in the other (x - (x - w) is
            // w).
            if (r >= v)
            {
                u = (x - (w ^ w));
                z = (seed * u) ^ (w ^ seed);
            }
            else
            {
                u = (x - (x - w));
            }

            y = w ^ ((w - seed) - (w + z));
            x = u - ((u ^ seed) + (v * z));
            z = (x >>> (x & 31)) - z * seed;

            int akk = (Integer.rotateLeft(z, 26) ^ x ^ y);
            found = (akk == key) ? i : found;
        }
        return found;
    }

    /**
     * h starts symmetric in a and b, but the final step multiplies by a directly, so swapping the
     * arguments normally changes the result.
     */
    public int mixInt(final int a, final int b)
    {
        int h = 0;
        h ^= b;
        h ^= a;
        h ^= seed;

        int g = (0x197e06f6 ^ Integer.reverse(h));
        int rot = Integer.rotateRight(h, g & 31);
        int h2 = g ^ Integer.bitCount(h);

        for (int it = 0; it < 4; it++)
        {
            h2 += (rot * h2) + (h2 << (rot & 31));
            h = h - (h2 - h);
        }

        int z = Integer.rotateLeft((a * h) ^ ((h + rot) * 851) ^ rot, 6) - h2;
        z = z ^ ((h ^ h2) - (h ^ h));
        return z;
    }

    /**
     * Hashes the first 64 characters in reverse order under seed2 and seed, with a two-pass inner
     * loop per character.
     */
    public int hashText(final String s, final int seed2)
    {
        int x = seed2 ^ seed;
        int y = Integer.reverse(x) ^ 0x197e081a;
        int z = 427690010;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++)
        {
            char c = str.charAt((n - 1) - i);
            int t = x ^ ((Integer.highestOneBit(x) ^ z) + (y - y));
            y = Integer.reverse(Integer.rotateRight(z, c & 31)) ^ t;

            int it = 2;
            // The body runs twice, with it equal to 1 and then 0, so cond tests t * z against
            // those two values in turn.
            while (it-- > 0)
            {
                boolean cond = ((t * z) == it);
                if (cond)
                {
                    t = t + t - y;
                }
                else
                {
                    y = Integer.reverseBytes(y) ^ z;
                }
            }

            x = (t - ((c + t) * 311 + (z * y)));
            z = (x - z) ^ (x - x);
        }

        // + binds tighter than ^, so this is (rotateLeft(z, 4) + y) ^ x.
        return Integer.rotateLeft(z, 4) + y ^ x;
    }

    /**
     * Produces one mixed value per element and sorts them with insertion sort; an element enters
     * only through v & 31, so inputs that agree in their low five bits, such as 1 and 33, give the
     * same value at the same position.
     */
    public int[] sortMixed(final int[] a, final boolean descending)
    {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 427689748;
        y ^= 0x197e0714;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n)
        {
            int v = a[i];
            int r = x + (seed * z);

            int sh = r & 31;
            int u = Integer.rotateLeft(y, sh) + (y + r) * 919;
            z += (((u | u) ^ (u & 733)) - (u ^ u));
            x = r ^ (Integer.rotateLeft(r, sh) + (r - seed));

            int burst = v & 31;
            int q0 = Integer.rotateRight(u, burst);
            int q1 = x >>> burst;
            int q2 = x * u;
            int zs = z & 31;
            int q3 = x << zs;
            int[] mix = new int[4];
            mix[0] = q0;
            mix[1] = q1;
            mix[2] = q2;
            mix[3] = q3;
            for (int k = 0; k < 4; k++)
            {
                // u ^ u is zero, so the mix values act only through their low five bits as shift
                // amounts.
                u -= (u ^ u) + (u << (mix[k] & 31));
            }
            y = u - Integer.rotateLeft(z, zs);

            out[i] = (Integer.rotateLeft(z, 18) - y) ^ x;
            i++;
        }

        // insertion sort
        for (int in = 1; in < n; in++)
        {
            int key = out[in];
            int j = in - 1;
            while (j >= 0)
            {
                // The strict comparisons stop at equal keys, so equal values keep their relative
                // order.
                boolean move = descending ? (out[j] < key) : (out[j] > key);
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a one- or two-character
     * hex suffix from 0 to 1f. The same string can land under different keys at different
     * positions, and LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(final String[] a)
    {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x197e08fc;
        int z = 427690236;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            String k = a[i];
            // A null element counts with hash 0 and, below, an empty-string prefix, so it is
            // counted rather than rejected.
            int hc = (k == null) ? 0 : k.hashCode();

            y = y + hc - Integer.rotateRight(z, z & 31);
            x = Integer.rotateLeft(z, x & 31);
            z += (z + z) * 733;
            // The first pass sets z to 0 and the next pass multiplies x by it, so x and z are both
            // zero after this loop, and y is unchanged by the loop that follows.
            for (int it = 0; it < 3; it++)
            {
                x *= z;
                z = x - x;
            }

            for (int it = 0; it < 2; it++)
            {
                y += (Integer.highestOneBit(z) ^ x) + (z + z);
            }

            String key = ((k == null) ? "" : k.trim()) + Integer.toHexString(((Integer.rotateLeft(z, 14) - y) ^ x) & 31);

            // A missing key starts at 1; an existing one is incremented.
            Integer cnt = m.get(key);
            m.put(key, (cnt == null ? 1 : (cnt + 1)));
        }
        return m;
    }

    /**
     * Scrambles up to 32 bytes under key combined with seed; the low five bits of each input byte
     * choose a shift amount for the state.
     */
    public byte[] mixBytesWithKey(final byte[] data, final int key)
    {
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x197e09d9;
        int z = 427690457;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            int b = data[i];

            int d = z - seed;

            int k = b & 31;
            int t = x + (d + (x << k));

            int w = (z + (t ^ z)) ^ (y >> k);

            // XORing t with the same value four times leaves t as it was.
            for (int it = 0; it < 4; it++)
            {
                t ^= seed + y;
            }

            z = w - (((y + t) * 313) ^ (w * seed));
            x = t - ((z | seed) ^ (z & 88));

            b = (Integer.rotateLeft(z, 11) - y) ^ x;

            out[i] = (byte) b;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 values. Null rows are skipped and each row is read from
     * column min(length, 16) - 1 down to 0, so later columns are ignored rather than earlier ones.
     */
    public long hashMatrix(final int[][] m)
    {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x197e063f;
        int z = 427689535;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++)
        {
            int[] row = m[i];
            if (row == null) continue;
            int rs = Math.min(row.length, 16);

            for (int j = 0; j < rs; j++)
            {
                int v = row[(rs - 1) - j];
                int sh = y & 31;
                x += Integer.rotateRight(z, sh) - (y + x) * 857;

                // k is 0 to 3; 2 and 3 both fall to the default branch.
                int k = ((z | v) ^ (z & 421)) & 3;
                switch (k)
                {
                    case 0:
                        z -= Integer.highestOneBit(z) ^ z ^ (x << (seed & 31));
                        break;
                    case 1:
                        x = ((x + v) * 33) ^ (z - seed);
                        break;
                    default:
                        z = Integer.rotateRight(y, sh);
                        break;
                }

                z ^= Integer.reverse(v) ^ y;
                y ^= (y >>> (x & 31)) ^ (seed * x);
            }
        }

        int rr = Integer.rotateLeft(z, 27);
        int top = (((rr - y)) ^ x);
        // The upper 32 bits hold top and the lower 32 the unsigned bits of z; without the mask a
        // negative z would overwrite the upper half.
        return (((long) top) << 32) ^ ((z & 0xffffffffL));
    }

    /**
     * Returns the last index whose derived value mm equals key, or -1 when none matches or the
     * array is null or empty.
     */
    public int indexOfSignature(final int[] a, final int key)
    {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x197e0724;
        int z = 427689764;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++)
        {
            int v = a[i];

            int t = (x ^ z);
            y = Integer.rotateRight(x, y & 31) ^ t;
            int w = z - (t + (seed ^ x));

            // The positive-x test is read before z is updated, so it uses the x left by the
            // previous element.
            int u = (x > 0 ? w ^ ((x + x) * 155) : w - ((y & 128) ^ y)) + ((y - x) ^ ((y | x) ^ (y & 575)));
            z = u ^ ((u | u) ^ (u & 852));

            int mm = Integer.rotateLeft(z, 25) ^ x ^ y;
            found = (mm == key) ? i : found;
        }
        return found;
    }
    /**
     * Groups up to 32 values into buckets 0..8, visiting elements from index n - 1 down to 0;
     * LinkedHashMap keeps buckets in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] a)
    {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x197e08de;
        int z = 427690206;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int ii = 0; ii < n; ii++)
        {
            int i = (n - 1) - ii;
            int val = a[i];

            int w = z - (y + val) * 649 + ((y + y) * 725 - ((x | y) ^ (x & 291)));

            for (int it = 0; it < 1; it++)
            {
                x = x - (Integer.reverse(seed) ^ w) - ((y | w) ^ (y & 415));
            }

            // y ^ y is zero, so z becomes the negation of x ^ val.
            z = (y ^ y) - (x ^ val);
            x ^= (y >> (z & 31)) ^ Integer.rotateLeft(y, val & 31);

            int mod = 9;
            int m1 = Integer.rotateLeft(z, 6) ^ x ^ y;
            int idx = (m1 & 0x7fffffff) % mod;

            List<Integer> lst = buckets.get(idx);
            if (lst == null)
            {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            // y is never reassigned here, so each stored value is val XOR (bitCount(seed) ^
            // 0x197e08de), and XORing with that value again recovers the input.
            lst.add(val ^ y);
        }

        return buckets;
    }
    /**
     * Mixes a ^ b ^ seed, then uses a & 31 as a shift, so swapping a and b generally changes the
     * result.
     */
    public int blendInts(final int a, final int b)
    {
        int x = seed;
        x ^= a;
        x ^= b;

        int y = (Integer.reverseBytes(x) ^ 0x197e06a7);
        int z = x - ((x << (a & 31)) ^ ((y + x) * 627));

        for (int i = 0; i < 3; i++)
        {
            int shift = seed & 31;
            int ss = (y << shift);
            // y and seed stay fixed inside the loop, so all three rounds take the same branch; in
            // the constant branch the three XORs equal a single one.
            z ^= (ss >= 427689639) ? ((z - 427689639) + (seed * 427689639)) : 0x32fc0d;
        }

        int w = y + (427689639 + z) * 297;
        int yy = w - Integer.rotateRight(w, w & 31);

        return (Integer.rotateLeft(427689639, 18) - yy) ^ z;
    }
    /**
     * Passes a through a new MixHasher4's mixIntB, then mixes that result with seed; the result
     * depends on both.
     */
    public int mixWithHelper(final int a)
    {
        MixHasher4 mh = new MixHasher4();
        int t = mh.mixIntB(a);
        int h = seed ^ t;

        int x = Integer.reverse(h) ^ 0x197e08d1;
        // Arithmetic shift of a positive constant, giving a non-negative y between 0 and
        // 427690193.
        int y = 427690193 >> (h & 31);
        int z = h - (h << (t & 31));
        z = z + Integer.rotateLeft(y, z & 31);
        Integer.lowestOneBit(z);
        Integer.reverse(z);

        for (int i = 0; i < 3; i++)
        {
            x = (((x | x) ^ (x & 363)) - ((x + z) * 611));
        }

        int k = y - (Integer.bitCount(t) ^ x);
        int m = x - (t + k + ((seed | z) ^ (z & 806)));
        return Integer.rotateLeft(k, 7) ^ z ^ m;
    }
    /**
     * Counts up to 32 strings under trimmed-string keys with a hex suffix 0 to 1f. Null elements
     * count under the bare suffix, and because the state carries across elements, equal strings at
     * different positions can get different keys.
     */
    public Map<String, Integer> countTrimmed(final String[] a)
    {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 427690092;
        y ^= 0x197e086c;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            String k = a[i];
            int hc = (k == null) ? 0 : k.hashCode();

            if (((z | y) ^ (z & 560)) > 18)
            {
                int w = y + ((z + y) ^ (Integer.highestOneBit(y) ^ x));
                y = w - ((w | z) ^ (w & 764) ^ (w << (z & 31)));
            }
            else
            {
                z += x + y;
            }
            if ((y ^ seed) < 1)
            {
                x -= (Integer.bitCount(y) ^ x);
            }
            else
            {
                x -= ((x + y) * 977 + (y - seed));
            }

            z = (z ^ ((z + x) * 885)) + (x ^ hc ^ ((y | y) ^ (y & 442)));
            y = y ^ ((hc | x) ^ (x & 409));

            String key = ((k == null) ? "" : k.trim()) + Integer.toHexString(((Integer.rotateLeft(z, 18) + y) ^ x) & 31);

            Integer cnt = m.get(key);
            m.put(key, (cnt == null ? 1 : (cnt + 1)));
        }
        return m;
    }
    /**
     * Like gcdHash, combines mixing of a ^ b ^ seed with the gcd of offset magnitudes of a and b.
     */
    public long gcdHashLong(final int a, final int b)
    {
        int h = 0;

        h ^= a;
        h ^= b;
        h ^= seed;

        int x = (Integer.reverseBytes(h) ^ 0x197e09a5);

        // x - x is zero, so h is 0 after this loop whatever a, b and seed were.
        for (int i = 0; i < 3; i++)
        {
            Integer.rotateRight(h, a & 31);
            h = x - x;
        }

        int y = h ^ ((Integer.highestOneBit(427690405) ^ x) - 427690405 * h);
        int z = seed + y;
        int w = y ^ (z << (a & 31));

        // Euclid's algorithm
        long xv = Math.abs((long) a) + 1L + (w & 255);
        // Both operands are at least 1 and the gcd is at least 1; long arithmetic keeps
        // Math.abs(Integer.MIN_VALUE) positive.
        long yv = Math.abs((long) b) + 1L + (z & 255);
        while (yv != 0L)
        {
            long t = xv;
            xv = yv;
            yv = t % yv;
        }

        return xv ^ (long) (w ^ (Integer.rotateLeft(z, 31) + x));
    }
    /**
     * Fills 10 bins with one increment of 1 to 4 per position over the first 64 characters, so the
     * bin total is between the length and four times the length.
     */
    public int[] wordHistogram(final String s)
    {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x197e0988;
        int z = 427690376;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);
        int[] bins = new int[10];

        for (int i = 0; i < length; i++)
        {
            int idx = (length - 1) - i;
            str.charAt(idx);
            Integer.lowestOneBit(x);

            for (int k = 0; k < 3; k++)
            {
                z -= (z + x) * 81;
            }

            z ^= (z + x) * 267;
            y ^= y + z;

            for (int it = 0; it < 3; it++)
            {
                y ^= Integer.rotateLeft(x, x & 31) - (x + x) * 587;
                // z ^= z ^ x leaves z equal to x.
                z ^= z ^ x;
            }

            x ^= (z | z) ^ (z & 288);

            int mix = Integer.rotateLeft(z, 23) ^ x ^ y;
            int bucket = (mix & 0x7fffffff) % 10;
            bins[bucket] += (y & 3) + 1;
        }
        return bins;
    }
    /**
     * Returns the last index whose check value equals key, or -1; each element's comparison with
     * the rotated state picks one of two update paths.
     */
    public int findMatchIndex(final int[] a, final int key)
    {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x197e0809;
        int z = 427689993;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++)
        {
            int v = a[i];
            x = x + (((z | x) ^ (z & 372)) + (x ^ y));

            int r = Integer.rotateRight(x, z & 31);
            if (r >= v)
            {
                y = (x >>> (seed & 31));
                x = (x - ((x + y) * 601 + (z << (v & 31))));
            }
            else
            {
                x = x + ((x + x) ^ (x * z));
            }

            int w = z + Integer.rotateLeft(z, x & 31) + Integer.rotateRight(y, v & 31);
            y -= y ^ y ^ (w + x);
            z = (w & 118) ^ (v | w);

            int check = Integer.rotateLeft(z, 20) ^ x ^ y;
            found = (check == key) ? i : found;
        }
        return found;
    }
    /**
     * Groups up to 32 values into buckets 0..5 in first-use order, storing each value XORed with
     * the y current at that step.
     */
    public Map<Integer, List<Integer>> bucketByMod(final int[] a)
    {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x197e0887;
        int z = 427690119;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        int i = 0;
        while (i < n)
        {
            int v = a[i];

            y -= x - z;

            int w = z + (x >> (x & 31));

            x -= (w ^ x) - y * w;

            z = w ^ ((y | y) ^ (y & 531) ^ ((seed + x) * 113));

            int j = 4;
            // The do-while runs four times with j = 4, 3, 2, 1.
            do
            {
                z += x * seed;
                x = z + y - (y ^ j);
            }
            while (--j > 0);

            int mod = 6;
            int mval = Integer.rotateLeft(z, 8) ^ x ^ y;
            // Masking the sign bit keeps the index in 0..5.
            int idx = (mval & 0x7fffffff) % mod;

            List<Integer> list = map.get(idx);
            if (list == null)
            {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            list.add(v ^ y);

            i++;
        }
        return map;
    }
}
