/*
 * Provides seed-keyed, deterministic mixing routines. They turn ints, long arrays, strings, byte
 * arrays, doubles, string maps and string arrays into scrambled ints, longs, arrays, chunk lists
 * or keyed maps. Every method copies the public field seed into local state and never writes it
 * back, so calls do not affect each other; only a change to seed between calls changes later
 * results. Arrays are capped at 32 elements and strings at 64 chars, and null arrays and strings
 * are treated as empty. The string splitters share one pattern: append each char to a builder,
 * close a chunk when chosen hash bits are zero, then flush any remainder.
 */
package app.hash2;

import app.hash97.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines over ints, strings, bytes, doubles, maps and arrays.
 */
public final class HashMixer8 {
    public final long baseKey = 740778503L;
    /**
     * Public and mutable, and read at call time by every method here. Assigning a new value
     * changes every later output, while earlier results are unaffected because nothing is cached.
     */
    public int seed = 80009;

    /**
     * Element-wise mix of ints producing longs; returns empty array for null.
     */
    public long[] mixLongs(int[] arr) {
        int s = seed;
        int k0 = 740779448 ^ Integer.bitCount(s);
        int k = 740779448;
        // A null array becomes zero-length, so the loop never runs and an empty long array is
        // returned.
        if (arr == null) {
            arr = new int[0];
        }
        // The output length is min(length, 32). For example, a 40-element input yields 32 longs,
        // and elements from index 32 on are ignored.
        long[] out = new long[Math.min(arr.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            // The input value picks a shift of 0..31 through v & 31. Because s, k0 and k carry
            // across iterations, out[i] depends on every element up to i, not on arr[i] alone.
            s += k0 >>> (v & 31) ^ (Integer.bitCount(k0) ^ s);
            k0 ^= s - s - (s - k);
            k += Integer.rotateLeft(k, k0 & 31) - (k0 + s);
            int r = 4;
            // The post-decrement runs the body four times, with r seen as 3, 2, 1 and 0, and r
            // feeds back into k0 on each pass.
            while (r-- > 0) {
                int m = k0 - ((seed ^ k0) - (k0 + k0) * 829);
                k0 = m - ((Integer.bitCount(s) ^ m) - (s - r));
            }
            int h = Integer.rotateLeft(k, 18) + k0;
            // h ^ s fills the high 32 bits, and k masked to an unsigned 32-bit value fills the low
            // half, which stops sign extension from smearing into the high word. XORing into acc
            // makes out[i] equal to out[i-1] XOR the new term.
            acc ^= ((long) (h ^ s) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Expands n into min(64, max(0, n)) longs.
     */
    public List<Long> expandToLongList(int n) {
        int m1 = n ^ seed;
        int m2 = 740778808;
        int m3 = Integer.reverseBytes(m1) ^ 740778808;
        List<Long> out = new ArrayList<>();
        // Only the count is clamped, to the range 0..64: n = -5 gives an empty list, n = 10 gives
        // 10 longs and n = 100 gives 64. The unclamped n still seeds m1.
        int k = Math.min(64, Math.max(0, n));
        for (int i = 0; i < k; i++) {
            int t = m2 ^ (m1 + m3 ^ ((m1 | seed) ^ m1 & 186));
            m2 = t - ((m3 >>> (m1 & 31)) + (t ^ t));
            // The low two bits of the scaled m2 choose between the multiply, add and rotate
            // updates. Any value other than 0 or 1 falls to the rotate branch.
            int op = ((m2 + m2) * 95) & 3;
            switch (op) {
                case 0 -> m2 = seed * m3;
                case 1 -> m3 += (m2 ^ m2) - (Integer.bitCount(i) ^ m3);
                default -> m1 ^= Integer.rotateRight(m1, seed & 31);
            }

            m3 += seed + m2;

            // Packs one long per step, with the mixed word in the high half and m2 as an unsigned
            // 32-bit value in the low half.
            long combined = (((long) (Integer.rotateLeft(m2, 23) ^ m1 ^ m3)) << 32) ^ (m2 & 0xFFFFFFFFL);
            out.add(combined);
        }
        return out;
    }

    /**
     * Folds two ints through a gcd-style remainder loop.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x2c276255 ^ Integer.bitCount(x);
        int z = 892097132;

        // Chooses how z is derived by comparing a seed-only value with y. y depends on the bit
        // count of a ^ b ^ seed, so both the inputs and the seed steer the branch.
        if (((this.seed | 0x352c526c) ^ 0x28) != y) {
            z = (y + x) * 307 ^ ((x | 0x352c526c) ^ x & 0xd9);
        }
        else {
            x += 0 - y;
        }

        int sum = x + y;
        int w = z - z * y;
        int v = (x ^ sum * 127 + sum) - (y >>> (w & 31));

        // Adding (v & 0xFF) + 1, which lies in 1..256, makes both operands at least 1. Taking abs
        // on the long widening avoids the overflow that int abs has for Integer.MIN_VALUE.
        long aa = Math.abs((long) a) + (v & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (w & 0xFF) + 1L;

        while (true) {
            // Euclid's algorithm on the offset operands
            long temp = aa;
            // The registers shift each turn: aa takes the old bb, and bb takes the old aa mod the
            // old bb. For example, aa=12 and bb=8 give (8,4), then (4,0).
            aa = bb;
            // aa is zero only once the previous remainder was zero, so temp then holds the gcd of
            // the offset operands. In the example above, 4 is XORed with the v, w, y mix and
            // returned.
            if (aa == 0) {
                return temp ^ (v ^ Integer.rotateLeft(w, 16) ^ y);
            }
            bb = temp % bb;
        }
    }

    /**
     * Map each char to bucket index (0..15) and accumulate counts; limit 64 chars; returns 16 ints.
     */
    public int[] hashToBuckets(String s) {
        int s1 = seed;
        int k = 740779424;
        int k0 = Integer.bitCount(s1) ^ 740779424;

        if (s == null) s = "";
        // Only the first 64 chars are hashed; longer strings contribute nothing beyond that point.
        int n = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            char v = s.charAt(i);
            int t = Integer.rotateRight(k0, v & 31) + (s1 ^ k);
            // Four rounds that fold seed and t into k. Since k feeds the shift at the next step,
            // each char's bucket depends on all earlier chars.
            for (int j = 0; j < 4; j++) {
                int step = k + (s1 + seed + seed * t);
                k = step + (Integer.lowestOneBit(step) ^ step);
            }
            int u = s1 + (s1 + v) * 223;
            int w = (u + t) * 691 + (t << (k & 31));
            int d = w - (Integer.reverse(v) ^ w);

            s1 = u ^ ((k | u) ^ k & 23 ^ (d + seed) * 697);

            // The test depends on both the evolving s1 and k. The rarer equal case resets k0
            // through an expression that is zero, because (v + k) - (v + k) == 0.
            if ((seed + s1) != k) {
                s1 = d - k - (s1 & 934 ^ (s1 | d));
                k0 = s1 ^ v ^ ((k | d) ^ k & 248);
            }
            else {
                k0 = (v + k) - (v + k);
            }

            int mixed = Integer.rotateLeft(k, 9) + k0 ^ s1;

            // Masking the sign bit keeps the remainder non-negative. For example, mixed = -1
            // becomes 0x7FFFFFFF, and 0x7FFFFFFF % 16 is bucket 15.
            int bucket = (mixed & 0x7FFFFFFF) % 16;
            // Each char adds 1..4 to one bucket, so the 16 counts sum to between n and 4n. For
            // "ab" the total lies in 2..8.
            out[bucket] += ((k0 & 3) + 1);
        }
        return out;
    }

    /**
     * Simple avalanche function for a single int.
     */
    public int mixInt(int x) {
        int s1 = x ^ seed;
        int k0 = Integer.reverse(s1) ^ 740778750;
        int t = (k0 - x) ^ 740778750;
        t += Integer.reverseBytes(t) ^ k0 ^ Integer.highestOneBit(seed) ^ t;
        Integer.rotateLeft(s1, t & 31);
        int k = 4;
        while (k-- > 0) {
            // Each of the four rounds shifts s1 by its own low five bits and adds s1 ^ t, so the
            // amount of diffusion depends on the data.
            s1 = s1 + (s1 >>> (s1 & 31)) + (s1 ^ t);
        }
        s1 = s1 ^ (t ^ s1) - (k0 - k0);
        int m = k0 * s1;
        int w = s1 + (m + m);
        int r = k0 - (t + w + Integer.rotateRight(w, seed & 31));
        // The result combines three differently derived words: t rotated by 12, w, and r, which
        // itself mixes t, w and a seed-dependent rotation of w.
        return Integer.rotateLeft(t, 12) ^ w ^ r;
    }

    /**
     * Splits up to 64 chars into chunks at hash-chosen boundaries.
     */
    public List<String> splitChunks (String s) {
        int s1 = this.seed;
        int k0 = 740778926;
        int t = Integer.reverseBytes(s1) ^ 740778926;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are considered, and a null input yields an empty list.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = s.charAt(i);
            s1 = s1 & 864 ^ (s1 | s1);
            t = t - ((k0 | v) ^ k0 & 515);
            k0 = k0 - ((k0 ^ t) - (k0 - v));
            t = ((t | k0) ^ t & 383) - ((t + s1) * 841);

            // Three rounds fold the bit count and a char-driven rotation into s1. t is then reset
            // to s1 shifted by k0's low bits.
            for (int j = 0; j < 3; j++) {
                s1 += Integer.bitCount(t) ^ s1 ^ Integer.rotateRight(s1, v & 31);
                t = s1 >>> (k0 & 31);
            }
            cur.append(v);
            // A chunk closes when bit 1 of the mixed value is zero. Every char is appended before
            // the check, so no part is empty.
            if ((((Integer.rotateLeft(k0, 11) + t) ^ s1) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing chunk. Joining the parts therefore reproduces the first n chars
        // exactly, for example ["ab", "cdef"] for "abcdef".
        if (!cur.isEmpty()) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int mixPair(int a, int b) {
        int v = a ^ b ^ seed;
        int base = Integer.reverseBytes(v) ^ 740778971;
        int key = 740778971 - (((740778971 | seed) ^ 0x350) + (base << (seed & 31)));
        int mixed;
        // Compares a data-dependent rotation of base with base as signed ints, which picks between
        // XOR-rotate mixing and additive mixing.
        if (Integer.rotateRight(base, base & 31) <= base) {
            v ^= Integer.reverseBytes(key) ^ base ^ this.seed + base;
            mixed = key ^ Integer.rotateLeft(v, v & 31);
        }
        else {
            mixed = key + (((this.seed | v) ^ v & 735) + (base - key));
        }
        // base >> (a & 31) is an arithmetic shift chosen by a alone, so swapping a and b can
        // change the result even though v is symmetric.
        int r = (v ^ (base ^ seed) - (base >> (a & 31))) - ((mixed | base) ^ mixed & 916);
        return r ^ (base * r ^ (Integer.reverseBytes(r) ^ base))
                ^ Integer.rotateLeft(mixed + ((seed + base) * 655 - mixed), 21) ^ base;
    }

    /**
     * Returns the last index (within the first 32) whose running hash equals target, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int s = seed ^ target;
        int k0 = Integer.reverseBytes(s) ^ 740778721;
        int t = 740778721;
        if (arr == null) {
            arr = new int[0];
        }
        int n = Math.min(arr.length, 32);
        // Stays -1 when nothing matches, and also when arr is null or empty.
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = t & 31;
            Integer.rotateRight(k0, shift);
            int rot = Integer.rotateRight(s, v & 31);
            s ^= Integer.rotateLeft(s, shift);
            int sShift = s & 31;
            t += rot - v ^ s >>> sShift;
            k0 = rot + Integer.rotateRight(s, t & 31);
            int k = 2;

            // The do-while runs exactly twice, with k at 2 and then 1, before --k reaches zero.
            do {
                if (t - t != 12) {
                    k0 = (k0 + s) * 75 + (k0 >>> sShift);
                } else {
                    k0 = Integer.highestOneBit(t) ^ t ^ t - k;
                }
            } while (--k > 0);

            // A later match overwrites an earlier one, so the last matching index among the first
            // 32 is returned.
            if ((Integer.rotateLeft(t, 14) ^ s ^ k0) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Given seed and n, produce a deterministic sequence of up to 64 longs.
     */
    public List<Long> generateSequence(int n) {
        int b = seed ^ (n);
        int k = 740779055 ^ Integer.reverseBytes(b);
        int s = 740779055;
        List<Long> results = new ArrayList<>();
        // Clamps the count to 0..64 in the same way as expandToLongList. The bound is re-evaluated
        // each pass, but n does not change.
        for (int i = 0; i < Math.min(64, Math.max(0, n)); i++) {
            int p = s ^ s >> (s & 31);
            k = p - k ^ Integer.rotateLeft(p, k & 31);
            int[] t = new int[] { (seed | b) ^ b & 139, (k + b) * 889 };
            // Subtracts both entries of t, each offset by p and scaled by 359, from b.
            for (int h = 0; h < 2; h++) b -= (t[h] + p) * 359;
            s = p + (p - p - Integer.rotateRight(b, i & 31));
            // Masking b & 116 and XORing with b clears those bits of b. Whether the result is
            // below b decides whether s absorbs b or b is rebuilt from s.
            if ((b & 116 ^ b) < b) {
                s ^= b;
            } else {
                b = s + s;
            }
            b += Integer.lowestOneBit(seed) ^ k ^ ((s | s) ^ s & 832);
            // Packs the mixed word into the high half and s, masked unsigned, into the low half.
            long combined = (((long) (Integer.rotateLeft(s, 31) - k ^ b)) << 32) ^ (s & 0xFFFFFFFFL);
            results.add(combined);
        }
        return results;
    }

    /**
     * Folds up to 32 longs into a single long.
     */
    public long mixLongArray(long[] longs) {
        int s1 = seed;
        int k0 = Integer.bitCount(s1) ^ 740778968;
        int t = 740778968;
        // A null array gives zero iterations, and the result then comes only from the initial s1,
        // k0 and t.
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            // Folds the 64 bits to 32 by XORing the halves. For example, v = 0x0000000100000002
            // gives lo = 3.
            int lo = (int) (v ^ (v >>> 32));

            int x = k0 + (k0 - k0);
            int j = 4;
            int shifted;
            do {
                s1 = s1 ^ (s1 ^ Integer.lowestOneBit(lo));
                shifted = x << (seed & 31);
            } while (--j > 0);

            s1 += x ^ x;

            // An arithmetic shift of shifted by its own low bits is mixed with an unsigned shift
            // of x, so sign and magnitude both feed t.
            t = x >>> (s1 & 31) ^ (shifted >> (shifted & 31));

            int y = x - (t + s1 + Integer.rotateRight(t, lo & 31));
            int k = 1;
            // A single pass, since k starts at 1. Depending on how 2*s1 compares with y, either y
            // or s1 is updated.
            while (k-- > 0) {
                if (s1 + s1 > y) {
                    y += s1 * y + (t - s1);
                } else {
                    s1 ^= s1 - t - (t ^ t);
                }
            }

            k0 = y - ((t | t) ^ t & 641 ^ (s1 + t) * 603);
        }
        int combined = Integer.rotateLeft(t, 23) + k0;
        int result = combined ^ s1;
        // The final result fills the high 32 bits and the last t, masked unsigned, fills the low
        // 32.
        return (((long) result) << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index (within the first 32) whose running hash equals target, or -1.
     */
    public int findIndex(int[] nums, int target) {
        int m2 = seed ^ target;
        int m3 = Integer.bitCount(m2) ^ 740779487;
        int x = 740779487;
        // A null array gives L = 0, so -1 is returned.
        int L = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < L; i++) {
            int v = nums[i];
            Integer.rotateRight(m2, m3 & 31);
            for (int j = 0; j < 3; j++) {
                x ^= m3 * m3;
            }

            int sel;
            // The switch value is in 0..3. The arrow-form default is placed first but still
            // matches only 3, because labelled cases take precedence.
            switch((Integer.bitCount(v) ^ m3) & 3) {
                default -> sel = x ^ m2 >>> (x & 31);
                case 1 -> sel = x + ((m3 << (m2 & 31)) - (x + x) * 329);
                case 2 -> sel = x - (m2 ^ x);
                case 0 -> sel = x ^ (Integer.rotateLeft(m3, m2 & 31) - ((this.seed | m3) ^ m3 & 62));
            }

            int mix = m3 ^ m2;
            int y = (sel << (m2 & 31) ^ mix) + mix;
            // The input v enters the state only here and through the switch selector. m3 and m2
            // then carry it into every later element.
            m3 = v * m2 ^ y + seed;
            m2 -= m3 * m3 + Integer.rotateRight(y, seed & 31);
            x = m2 + seed;

            int res = Integer.rotateLeft(x, 13) + m3 ^ m2;
            // Later matches overwrite found, so the last match wins.
            if (res == target) found = i;
        }
        return found;
    }

    /**
     * Scrambles up to 32 bytes with the given key.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int s = seed ^ key;
        int k0 = Integer.bitCount(s) ^ 740779110;
        int t = 740779110;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        // The output has min(length, 32) bytes, and a null input yields an empty array.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int p = k0 + (t - k0);
            int q = s + ((s + s) * 901 ^ t + t);
            t -= t ^ q;
            int k = 2;
            // Two passes. Each either folds q with p or adds a rotation of t into p, depending on
            // a seed-and-t test against q.
            while (k-- > 0) {
                if (((seed | t) ^ t & 810) <= q) {
                    int r = q + p;
                    q -= r ^ r * 725;
                } else {
                    p += Integer.rotateLeft(t, t & 31);
                }
            }
            k0 = p - ((seed | q) ^ q & 73);
            // The byte is sign-extended when XORed, so byte -1 enters as int -1. The updated s
            // makes each output byte depend on all earlier input bytes.
            s = q + (v ^ t);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 1) ^ s ^ k0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scaleDoubles(double[] doubles) {
        int buffer = seed;
        int k0 = Integer.bitCount(buffer) ^ 740778787;
        int t = 740778787;
        int L = (doubles == null) ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            double d = doubles[i];
            // The cast keeps the low 32 bits of the IEEE bit pattern, so the high word holding the
            // sign and exponent does not reach b.
            int b = (int) Double.doubleToLongBits(d);

            int u = t ^ (Integer.bitCount(buffer) ^ buffer);
            int w = k0 ^ u - seed - (buffer ^ k0);
            // Selects by comparing buffer + seed with w: either the input-dependent product or an
            // arithmetic shift of u.
            int z = w - (buffer + seed <= w ? (b + w) * 195 - ((w | seed) ^ w & 16)
                    : u >> (seed & 31));
            buffer -= u - seed;
            t = u + (buffer + u);
            k0 = z - (buffer - z);
            int r = Integer.rotateLeft(t, 19) ^ buffer ^ k0;
            // The multiplier (r & 127) + 1 lies in 1..128 and the divisor |k0| + 1 is at least 1,
            // so the sign is preserved and 0.0 stays 0.0. For example, d = 2.0, r & 127 = 3 and k0
            // = -1 give 2*4/2 = 4.0. abs is taken on the double, so k0 = MIN_VALUE does not
            // overflow.
            out[i] = d * ((r & 127) + 1.0) / (Math.abs((double) k0) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to 64 chars, read right to left, into chunks at hash-chosen boundaries.
     */

    public List<String> splitReversed(String s) {
        int s1 = seed;
        int t = 740779151;
        int k0 = Integer.bitCount(s1) ^ 740779151;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from the end. The joined parts therefore equal the reverse
            // of the first 64 chars, not of the last 64.
            char v = s.charAt(n - 1 - i);

            s1 = s1 + ((k0 + seed) * 625 - (seed + s1));
            int j = 2;

            while (j-- > 0) {
                // The signed product k0 * s1 wraps on overflow, so the branch taken can differ
                // from what real multiplication would give.
                if (k0 * s1 < t) {
                    s1 ^= (seed + t) * 681 ^ (Integer.bitCount(k0) ^ t);
                } else {
                    s1 += (seed | t) ^ t & 503;
                }

            }
            s1 = s1 ^ (t ^ k0) - (t ^ t);
            int w = t + (seed + s1);
            t = w + (k0 + w);
            cur.append(v);

            // Mask 6 requires bits 1 and 2 both to be zero before a chunk closes.
            if (((Integer.rotateLeft(t, 4) ^ s1 ^ k0) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (!cur.isEmpty()) parts.add(cur.toString());
        return parts;
    }

    /**
     * Combine two ints with asymmetric op sequences.
     */
    public int combineInts(int a, int b) {
        int k0 = a ^ b ^ seed;
        int t = Integer.bitCount(k0) ^ 740778845;
        int u = t + ((t ^ a) - (t + 740778845) * 509);
        int m = k0 + k0 * u;
        // The shift comes from a alone, which is why the two arguments are not interchangeable.
        int shift = a & 31;
        int x = m - ((740778845 + m) * 517 - (m << shift));
        int y = 740778845 + ((a + 740778845) * 467 ^ Integer.rotateRight(740778845, shift));
        int w = (Integer.highestOneBit(y) ^ y ^ u) - (x * x - (y >> (y & 31)));
        w = w + x * seed;
        // This holds only when seed is zero, because highestOneBit returns zero only for a zero
        // argument. Any nonzero seed takes the subtraction branch.
        if ((Integer.highestOneBit(seed) ^ x) == x) {
            w = w + (w + x + (Integer.lowestOneBit(w) ^ w));
        }
        else {
            w = w - (Integer.reverse(w) ^ y ^ y + y);
        }
        // The + binds tighter than ^, so this is x ^ (rotateLeft(y, 28) + w).
        return x ^ Integer.rotateLeft(y, 28) + w;
    }

    /**
     * Counts up to 64 chars, read right to left, into 4 hash buckets.
     */
    public int[] hashStringBuckets(String s) {
        int s1 = seed;
        int k0 = 740778553;
        int t = Integer.bitCount(s1) ^ 740778553;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from the end, in the same way as splitReversed.
            char v = s.charAt(n - 1 - i);
            t = t + (Integer.rotateLeft(s1, seed & 31) - (s1 - k0));
            k0 ^= Integer.reverse(s1) ^ t;
            int tmp = Integer.rotateRight(s1, s1 & 31);
            int j = 3;
            while (j-- > 0) {
                k0 = k0 - (k0 << (k0 & 31)) - (t - tmp ^ t + t);
            }
            t = t ^ v + t + (t + k0) * 947;
            s1 = tmp - (seed * k0 ^ (t + tmp) * 869);
            int mixed = Integer.rotateLeft(k0, 27) ^ s1 ^ t;
            // Masking the sign bit keeps the bucket in 0..3.
            int bucket = (mixed & 0x7FFFFFFF) % 4;
            // Each char adds 1..4 to one of four counters, so the totals sum to between n and 4n.
            out[bucket] += ((t & 3) + 1);
        }
        return out;
    }

    /**
     * Returns the last index (within the first 32) whose running hash equals targetSignature, or -1.
     */
    public int lastMatchIndex(int[] nums, int targetSignature) {
        int m2 = seed ^ targetSignature;
        int m3 = 740779326;
        Integer.bitCount(m2);
        int L = (nums == null) ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < L; i++) {
            int v = nums[i];
            int[] t = new int[2];
            int y = (m2 | m2) ^ m2 & 774;
            int x = y - (y >> (m2 & 31));
            // v enters through both v & 31, which sets a shift amount, and v * x, which adds a
            // product, so each element moves m3 in two ways.
            m3 = (m3 - ((y ^ v) - (m2 + m3) * 713) ^ m2 << (v & 31)) - v * x;
            t[0] = Integer.rotateRight(x, seed & 31);
            t[1] = x ^ x;
            int j = 0;
            while (j < 2) {
                m2 -= ((m2 | m2) ^ m2 & 435) - (t[j] ^ x);
                j++;
            }
            // The product can overflow and wrap, so the sign of seed * m2 decides which of x or m2
            // is adjusted.
            if (seed * m2 >= 1) {
                x -= x + m2;
            }
            else {
                m2 += Integer.rotateRight(x, x & 31);
            }
            int res = Integer.rotateLeft(m3, 25) - x ^ m2;
            // A later equal signature overwrites last, which gives the last match.
            if (res == targetSignature){
                last = i;
            }
        }
        return last;
    }

    /**
     * Derives up to 32 bytes from data and key.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int s1 = seed ^ key;
        int t = Integer.bitCount(s1) ^ 740779197;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // v & 31 on a negative byte still yields 0..31. For example, byte -1 gives 31.
            int shift = v & 31;
            int k = s1 ^ t >> shift ^ (t << shift) - (v + t);
            // Three rounds. t absorbs seed * k, and k is offset by a constant minus j.
            for (int j = 0; j < 3; j++) {
                t += seed * k;
                k += 740779197 - j;
            }
            s1 = k ^ Integer.rotateRight(740779197, t & 31) ^ 0xa2d0f06;
            t = t & 905 ^ (t | s1);
            // Only the low 8 bits of the mixed int survive the cast.
            out[i] = (byte) (Integer.rotateLeft(740779197, 14) + t ^ s1);
        }
        return out;
    }

    /**
     * Splits up to 64 chars, read right to left, into chunks and returns them as an array.
     */
    public String[] splitChunksArray (String s) {
        int s1 = seed;
        int t = 740778642;
        int k0 = Integer.reverseBytes(s1) ^ t;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads right to left, so the chunks come out in reverse char order.
            char v = s.charAt(n - 1 - i);
            k0 -= ((k0 | k0) ^ k0 & 479) + (s1 + seed) * 579;
            int u = t ^ k0 * t;
            // An arithmetic shift by the value's own low bits equals the value only for some
            // values, such as 0 or -1. The test is data-dependent and picks between the k0 and s1
            // updates.
            if (s1 >> (s1 & 31) == s1) {
                k0 = (k0 & 378 ^ (k0 | s1)) - ((s1 ^ seed) - (s1 - v));
            } else {
                s1 ^= (u + k0) * 235 + (Integer.highestOneBit(seed) ^ k0);
            }
            int[] k = new int[4];
            s1 += Integer.rotateRight(s1, seed & 31);
            t = s1 * k0;
            k[0] = Integer.rotateLeft(s1, t & 31);
            k[1] = s1 << (seed & 31);
            k[2] = (seed + s1) * 263;
            k[3] = t * s1;

            int j = 0;
            // Subtracts s1 - k[j] from t for each of the four derived words.
            while (j < 4) {
                t = t - (s1 - k[j]);
                j++;
            }
            cur.append(v);
            // Mask 7 requires the low three bits to be zero before a chunk closes.
            if (((Integer.rotateLeft(t, 12) - k0 ^ s1) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (!cur.isEmpty()) parts.add(cur.toString());
        // Returns an array copy of the collected chunks. An empty input gives an empty array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scrambles up to 32 bytes with a keyed stream.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int seedKey = seed ^ key;
        int k0 = 740778592;
        int derivedKey = Integer.reverse(seedKey) ^ 740778592;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            seedKey = (seedKey ^ Integer.rotateRight(seedKey, seed & 31) - (k0 + seedKey) * 379);
            k0 = k0 + (k0 * seed - (Integer.lowestOneBit(v) ^ derivedKey));
            // op is in 0..3 and depends on k0 and the bit count of the input byte.
            int op = (k0 ^ Integer.bitCount(v)) & 3;
            switch (op) {
                default ->  Integer.bitCount(seed);
                case 0 -> Integer.lowestOneBit(seed);
                case 1 -> seedKey = (seedKey - k0 ^ (derivedKey * v))
                        ^ seedKey;
            }
            // derivedKey is rebuilt from seedKey and k0 after every byte and carried into the next
            // byte's k0 update.
            derivedKey = (seedKey + k0) * 703 + Integer.rotateLeft(seedKey, seedKey & 31);
            // The - binds tighter than ^, and the cast keeps the low 8 bits.
            out[i] = (byte) (seedKey ^ Integer.rotateLeft(k0, 5) - derivedKey);
        }
        return out;
    }

    /**
     * Splits up to 64 chars into chunks, ending one where the hash's low two bits are zero.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int k = 740778631;
        for (int i = 0; i < n; i++) {
            char v = s.charAt(i);
            // Seeds m1 from the running k and the current char, so the same char mixes differently
            // at each position.
            int m1 = k ^ v;
            int x = k - ((a | m1) ^ a & 795);
            a ^= Integer.reverseBytes(x) ^ a;
            Integer.lowestOneBit(v);
            for (int j = 0; j < 3; j++) {
                m1 ^= a - m1;
            }

            k = x - (((x | x) ^ x & 304) - (a + x)) - (m1 ^ a);

            int j = 2;
            // The do-while runs twice, with j at 2 and then 1. The signed, wrapping product (k +
            // k) * 753 is compared with j to choose the update.
            do {
                if ((k + k) * 753 <= j) {
                    a += (k | m1) ^ k & 763;
                }
                else {
                    a ^= Integer.rotateLeft(a, seed & 31) + k * k;
                }
            } while (--j > 0);
            cur.append(v);
            // Mask 3 ends a chunk when the low two bits are zero.
            if (((Integer.rotateLeft(k, 12) ^ a ^ m1) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (!cur.isEmpty()) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies the map, prefixing each key with s and appending a hash of it in hex.
     */
    public Map<String,String> prefixKeys(Map<String,String> map, String s) {
        int a = seed;
        int mapKey = Integer.bitCount(a) ^ 740778846;
        // LinkedHashMap keeps the source map's iteration order, and a null map returns this empty
        // map.
        Map<String,String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (s == null) {
            s = "";
        }
        for (Map.Entry<String,String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are hashed and prefixed
            // like any other.
            String key = String.valueOf(e.getKey());
            int h0 = mapKey ^ Integer.rotateLeft(a, 30);
            // key.hashCode() brings the key's content into h, and a carries state from earlier
            // entries. The same key can therefore receive a different suffix depending on its
            // position.
            int h = a - ((key.hashCode() ^ h0) - a * 740778846);
            mapKey = h0 - h0 ^ Integer.rotateLeft(h, h & 31);
            for (int j = 0; j < 3; j++) {
                h -= 740778846 >> (h & 31);
            }
            a = h & 894 ^ (h | h) ^ ((h | 740778846) ^ h & 479);
            // toHexString drops leading zeros, so the suffix length varies. For example, prefix
            // "p", key "k" and hash 0x1a give "pk1a".
            String nk = s + key + Integer.toHexString(Integer.rotateLeft(740778846, 22) + mapKey ^ a);
            // If two entries produce the same new key, the later put overwrites the earlier one.
            // Null values become "null".
            result.put(nk, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Splits up to 64 chars into chunks at hash-chosen boundaries.
     */
    public String[] splitWords(String s) {
        int a = Integer.reverseBytes(seed);
        int k0 = 740778769;
        int t = a ^ k0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = s.charAt(i);
            int q = t * t ^ t * k0;
            int u = t - ((t + seed) * 929 ^ k0 + v);
            k0 += Integer.lowestOneBit(seed) ^ u ^ k0 >>> (v & 31);
            t = u ^ q * seed;
            int w = q ^ seed + k0;
            int j = 2;
            while (j-- > 0) {
                // Two passes. The test compares w with its lowest set bit XOR k0 as signed ints.
                if ((Integer.lowestOneBit(w) ^ k0) > w) {
                    t += (seed + k0) * 509;
                }
                else {
                    k0 -= w ^ j;
                }
            }
            cur.append(v);
            // A chunk closes when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(k0, 11) ^ w ^ t) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (!cur.isEmpty()) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into a single long using shifts and bit counts.
     */
    public long mixLongsHash(long[] arr) {
        int t = seed;
        int k0 = Integer.bitCount(t) ^ 740778661;
        int k = 740778661;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < L; i++) {
            long v = arr[i];
            // Folds the long's halves together, as in mixLongArray.
            int lo = (int) (v ^ (v >>> 32));
            k0 = (k0 | k) ^ k0 & 263;
            t += k0 + lo;
            k = Integer.rotateRight(k, lo & 31);
            // (k0 - k) & 3 is in 0..3, so one of the four numbered cases runs on each element.
            switch ((k0 - k) & 3) {
                case 0 -> t -= Integer.rotateRight(t, t & 31) + (k + k) * 63;
                case 1 -> t ^= (t | lo) ^ t & 395;
                case 2 -> k += lo * t + (t >>> (seed & 31));
                case 3 -> k -= this.seed * t - k0 * k0;

                default -> k ^= (k | t) ^ k & 837 ^ (Integer.bitCount(lo) ^ k);
            }
            int j = 2;
            while(j-- > 0) {

                    // Runs twice. The signed product k0 * k, which may wrap, selects between two
                    // rebuilds of k from t.
                    k = (k0 * k <= k0) ? t + t + (Integer.reverse(k) ^ t) :
                            t << (k0 & 31) ^ t << (t & 31) ^ k;

            }
        }
        // The mixed word fills the high half and k, masked unsigned, fills the low half.
        return ((long) (Integer.rotateLeft(k, 13) - k0 ^ t) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Produces a running long accumulation, one entry per input element (at most 32).
     */
    public long[] accumulateLongs(int[] nums) {
        int k = seed;
        int k0 = 740779409;
        int t = Integer.bitCount(k) ^ 740779409;
        if (nums == null) nums = new int[0];
        int L = Math.min(nums.length, 32);
        long[] out = new long[L];
        long acc = 0L;
        for (int i = 0; i < L; i++) {
            int v = nums[i];
            k0 -= (seed + t) * 911 ^ (k ^ seed);
            Integer.rotateLeft(k >> (k0 & 31) != k0 ? k ^ Integer.rotateLeft(k0, k & 31) + k * k
                    : k + (k << (k & 31)), t & 31);
            // k is rebuilt from t and k0 only, so the earlier value of k reaches it through k0.
            k = (t ^ k0) - (Integer.bitCount(t) ^ t);
            int u = t + k;
            // Equivalent to u * 1050 under wrapping int arithmetic.
            t = u * 59 + u * 991;
            // Subtracts each packed term, so out[i] = out[i-1] - term with 64-bit wraparound. The
            // first entry is the negated first term.
            acc -= ((long) (Integer.rotateLeft(k0, 14) ^ k ^ t) << 32) ^ (k0 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes the generator's hash of n with the seed.
     */
    public int mixWithGenerator(int n) {
        // A new HashMixer6 is created on each call, and the result of its mixInt sets both k0 and
        // the later shift amount.
        HashMixer6 gen = new HashMixer6();
        int inner = gen.mixInt(n);
        int k0 = seed ^ inner;
        Integer.reverseBytes(k0);
        int k = 740778992 + (740778992 + seed) * 471;
        int x = k0 ^ k << (seed & 31);
        int y = x + x + Integer.rotateLeft(k, x & 31);
        int shift = inner & 31;
        int z = x + (y >>> shift);
        int w = y - (z - y ^ ((seed | y) ^ y & 390));
        // (z ^ z) is zero, so this branch runs only when w == 0.
        if ((z ^ z) == w) {
            z = w >> (w & 31);
        } else {
            k -= z << shift ^ ((w | k) ^ w & 774);
        }
        // The - binds tighter than ^: (rotateLeft(k, 31) - w) ^ z.
        return Integer.rotateLeft(k, 31) - w ^ z;
    }

    /**
     * Splits up to 64 chars, read right to left, ending a chunk where bit 2 of the hash is zero.
     */
    public List<String> splitByHash(String s) {
        int a = seed;
        int t = 740778656;
        int k0 = Integer.bitCount(seed) ^ t;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads right to left, as in splitReversed.
            char v = s.charAt(n - 1 - i);
            int x = t - t * v;
            int y = k0 - (a + a ^ (k0 + v) * 709);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                a -= a - a - Integer.rotateLeft(a, seed & 31);
            }
            int shift = v & 31;
            k0 = y + (x << shift ^ (Integer.reverse(a) ^ x));
            t = x + ((x >> shift) + (x - v));
            a -= a + k0 ^ Integer.rotateLeft(t, k0 & 31);
            cur.append(v);
            int mixv = Integer.rotateLeft(t, 19) ^ a ^ k0;
            // Only bit 2 decides the split.
            if ((mixv & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (!cur.isEmpty()) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes two ints with the seed.
     */

    public int mixTwo(int x, int y) {
        int[] pos = new int[2];
        int z = y ^ x ^ seed;
        int derived = Integer.bitCount(z) ^ 740778580;
        pos[0] = z * z;
        pos[1] = 1481557160;

        for (int i = 0; i < 2; i++) {
            // Two rounds, with the shift taken from z * z and then from a fixed constant.
            derived ^= (z >>> (pos[i] & 31)) - (z + z);
        }

        int base = z - (derived >>> 20 ^ 706);
        // True for every derived except 4. Only derived == 4 takes the else branch and shifts
        // derived by a constant.
        if (derived - 1 != 3) {
            base -= 740778580 + x;
        }
        else {
            derived -= (derived ^ derived) + 1210519079;
        }
        int m = (base ^ ((seed | base) ^ base & 539 ^ ((derived | x) ^ derived & 264)))
                - (Integer.rotateRight(740778580, derived & 31) - x * derived);
        int r = m + (Integer.lowestOneBit(derived) ^ m);

        // The - binds tighter than ^, so the constant rotation minus derived is XORed with r.
        return Integer.rotateLeft(740778580, 8) - derived ^ r;
    }

    /**
     * Compute int array by applying a non-linear stream across nums (at most 32).
     */
    public int[] transformInts(int[] nums) {
        int q = seed;
        int k = Integer.bitCount(q) ^ 740779201;
        int k0 = 740779201;
        if (nums == null) nums = new int[0];
        int L = Math.min(nums.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = nums[i];
            // k is perturbed by seed and q before each element is mixed in.
            k ^= Integer.reverse(seed) ^ q;
            Integer.highestOneBit(v);
            // The input v enters only here. It reaches the output through k0 on this element and
            // on every later one.
            int seedq = v | k0;
            for (int j = 0; j < 2; j++) {
                k += (Integer.lowestOneBit(q) ^ k0) + q * q;
            }
            q += Integer.rotateLeft(k, q & 31);
            k0 ^= seedq ^ k0 & 742 ^ k0 + k0;
            // Each output combines k0, k and q, so out[i] depends on nums[0..i].
            out[i] = Integer.rotateLeft(k0, 24) + k ^ q;
        }
        return out;
    }

    /**
     * Produces a running long accumulation from the ints (at most 32).
     */
    public long[] cumulativeLongs(int[] nums) {
        int k = seed;
        int k0 = 740778523;
        int p = Integer.bitCount(k) ^ 740778523;
        if (nums == null) nums = new int[0];
        int L = Math.min(nums.length, 32);
        long[] out = new long[L];
        long acc = 0L;
        for (int i = 0; i < L; i++) {
            int v = nums[i];
            int r = k - ((k0 | p) ^ k0 & 186);
            int q = p + Integer.rotateRight(r, seed & 31);
            int w = r ^ (k0 + q) * 551 - (k0 + k0);
            int j = 3;
            // Three passes, with j at 3, 2 and 1. v multiplies into q on each pass, and j perturbs
            // k0.
            do {
                q ^= k0 * q + w * v;
                k0 = q - seed - (q ^ j);
            } while (--j > 0);
            // The masked value is in 0..3, and both 2 and 3 fall to the default rebuild of k.
            switch (3 & (k0 + q) * 91) {
                case 0 -> k = w + q * seed;
                case 1 -> k = w - (q ^ q);
                default -> k = w ^ ((k0 | v) ^ k0 & 692 ^ q * k0);
            }
            k0 -= v + k;
            p = q + (q >>> (seed & 31) ^ k0 - k0);
            // A running subtraction of packed terms, as in accumulateLongs.
            acc -= ((long) (Integer.rotateLeft(k0, 2) + p ^ k) << 32) ^ (k0 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes up to 64 chars, read right to left, as printable chars in the range 32..95.
     */
    public String encodePrintable(String s) {
        int f = seed;
        int k = 740779443;
        int k0 = Integer.bitCount(f) ^ k;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads right to left, so the output has one char for each of the first 64 input
            // chars, in reverse order.
            char v = s.charAt(n - 1 - i);
            int x = f ^ k;
            int t = x * v;
            Integer.highestOneBit(v);
            Integer.rotateRight(x, k0 & 31);
            int j = 0;
            while (j < 4) {
                k0 ^= Integer.rotateRight(t, k0 & 31);
                j++;
            }
            int m = x - ((t + x) * 115 - ((v | t) ^ t & 512));
            f = t - (t >>> (t & 31));
            int iter = 3;
            // Three passes. A signed, wrapping comparison of (seed + m) * 49 with f picks how k0
            // moves.
            while (iter-- > 0) {
                if ((seed + m) * 49 < f) {
                    k0 = f - k0;
                } else {
                    k0 += Integer.rotateRight(m, k0 & 31) ^ (f ^ k0);
                }
            }
            k = m - Integer.rotateRight(k0, k0 & 31);
            // The low six bits give 0..63, and adding 32 maps them to 32..95. For example, 0
            // becomes ' ' and 63 becomes '_'.
            char c = (char) (((Integer.rotateLeft(k, 6) + k0 ^ f) & 0x3F) + 32);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 trimmed strings, each keyed with a hash-derived hex suffix.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int p = seed;
        int h = 740779319;
        int q = Integer.bitCount(p) ^ 740779319;
        if (arr == null) arr = new String[0];
        int L = Math.min(arr.length, 32);
        LinkedHashMap<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String key = arr[i];
            int t;

            // A null element gets hash 0 here and is keyed as "" plus a suffix below.
            if (key == null) {
                t = 0;
            }
            else {
                t = key.hashCode();
            }
            p = p * p;

            q -= (p ^ h) + Integer.rotateLeft(p, t & 31);

            int tmp = h ^ (h ^ t);
            int m = tmp + (tmp - seed - (tmp >>> (p & 31)));

            int j = 3;
            // The value is in 0..3. Case 0 and case 1 match first, and 2 and 3 fall to default.
            switch (((q | seed) ^ q & 448) & 3) {
                default -> m += q - q ^ m - seed;
                case 1 -> q -= q - t + (q << (seed & 31));
                case 0 -> p -= Integer.reverseBytes(m) ^ p;
            }

            // Three passes, with j at 3, 2 and 1. Each overwrites m from q and j, so m's earlier
            // value does not survive the loop.
            do {
                Integer.rotateLeft(m, q & 31);
                m = (q + q) * 89 ^ (q + j) * 857;
            } while (--j > 0);
            h = m - Integer.rotateRight(m, seed & 31);

            String keyStr = (key == null) ? "" : key.trim();
            // The & 0x1F keeps the suffix in 0..31, written as "0" to "1f". The suffix comes from
            // the untrimmed hashCode and the running state, so equal strings at different
            // positions can land on different keys.
            String signature = keyStr + Integer.toHexString((Integer.rotateLeft(h, 25) ^ p ^ q) & 0x1F);
            int cnt = out.getOrDefault(signature, 0);

            // Repeated signatures increment one counter. The LinkedHashMap keeps first-seen order.
            out.put(signature, cnt + 1);
        }
        return out;
    }
}
