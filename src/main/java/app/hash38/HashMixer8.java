/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, arrays and maps into
 * scrambled values, keyed by the public seed. Each method copies seed and a fixed constant into
 * local ints. It then runs fixed rounds of XOR, add, multiply, shift and rotate over its inputs
 * and packs the local state into its result. Array methods read at most 32 elements and string
 * methods at most 64 characters, and they treat null as empty. No method writes seed, so a result
 * depends only on the arguments, the current seed and, for scrambleInt, ChunkHasher.mixInt, and
 * calls may come in any order.
 */
package app.hash38;

import app.hash123.ChunkHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class HashMixer8 {

    /**
     * Every method reads this when it starts, and some read it again inside their loops, so
     * changing it between calls changes every output. It is a plain mutable field with no
     * synchronization, so a write from another thread during a call can change the result of that
     * call.
     */
    public int seed = 617118;
    public final long salt;

    public HashMixer8() {
        salt = 32571489L;
    }

    /**
     * Folds up to the first 32 longs into one long, walking them from the last of those elements
     * back to the first. A null or empty array skips the loop and returns a value built only from
     * seed and the constant.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 0x01F10262;
        int d = Integer.reverseBytes(a) ^ 0x01F10262;
        // The cap of 32 bounds the work; extra elements have no effect on the result.
        int count = values == null ? 0 : Math.min(values.length, 32);

        int i = 0;
        while (i < count) {
            long v = values[count - 1 - i];
            // Folds the 64-bit value into 32 bits by XORing its halves, e.g. 0x0000000500000003
            // gives 5 ^ 3 = 6.
            int folded = (int) (v ^ v >>> 32);
            int s = seed;
            // Because d - d cancels, c is d minus ((b | s) ^ (b & 0x189)).
            int c = d + (d - d - ((b | s) ^ b & 0x189));
            // The & binds after the addition, so this is (b + s) & 3 and picks one of the four
            // branches below, e.g. b + s = 7 gives 3 and takes the last branch.
            int t = b + s & 3;

            if (t == 0) a = (c ^ b) - (b >>> (folded & 31));
            else if (t == 1) b = Integer.rotateLeft(b, b & 31);
            else if (t == 2) c += c - c - (b >> (folded & 31));
            else a += s + a + (c ^ folded);

            a += (b | a) ^ b & 0x59;

            if (c << (folded & 31) == 0xD) a = Integer.rotateRight(b, b & 31);
            else b += Integer.rotateLeft(b, b & 31);

            // d carries state into the next element, so each step depends on every element folded
            // before it.
            d = c << (c & 31) ^ ((a | b) ^ a & 0xC6);
            i++;
        }

        // Shifts bind tighter than ^ and &, so the high 32 bits are (rotl(b,17) - d) ^ a and the
        // low 32 bits are b read as unsigned. The sign extension from the int-to-long cast is
        // shifted out.
        return (long) (Integer.rotateLeft(b, 17) - d ^ a) << 32 ^ b & 0xFFFF_FFFFL;
    }

    /**
     * Mixes two ints with the seed through two three-pass loops and returns an int. Swapping u and
     * v changes only the rotate distance taken from u.
     */
    public int mixIntPair(int u, int v) {
        int x = v ^ u ^ seed;
        int y = Integer.bitCount(x) ^ 0x01F10225;
        int z = (y >> 5) + 0x01F10225;
        int i = 3;
        // The do-while runs three times, for i = 3, 2 and 1, and i also sets the shift of z.
        do {
            x ^= (z | z) ^ z & 0x1E2;
            z -= (z << (i & 31)) + (seed + z) * 115;
        } while (--i > 0);

        y += (y ^ y) + (y + z);
        z -= (Integer.rotateRight(y, u & 31) - (y ^ z));

        i = 3;
        do {
            // The comparison is signed, so the branch taken in each of the three passes depends on
            // the sign as well as the size of the values.
            if ((Integer.reverseBytes(x) ^ y) >= x) {
                x ^= Integer.rotateLeft(x, seed & 31);
            } else {
                y -= (y | y) ^ y & 0x18B;
            }
        } while (--i > 0);

        // Rotating left by 30 is the same as rotating right by 2.
        return Integer.rotateLeft(z, 30) ^ x ^ y;
    }

    /**
     * Straight-line scramble of two ints with the seed and one data-dependent branch; the sign of
     * the multiplied value in the test decides which way c is built.
     */
    public int scrambleIntPair(int n, int s) {
        int a = n ^ s ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x01F10083;
        int c = a + ((n | b) ^ b & 0x3A4);
        int d = c ^ Integer.rotateRight(c, seed & 31) - 0x01F10083 * b;

        // Both sides are signed ints, so overflow in the multiplication can flip the outcome of
        // the test.
        if ((d + 0x01F10083) * 285 < b) {
            b += (d + d) * 451 + ((seed | b) ^ b & 0x330);
            c = b ^ n;
        } else {
            c = 0x01F10083 * n + b * n;
        }

        int out = Integer.rotateLeft(c, b & 31) ^ d;
        // The shift counts come from c and n masked to 0..31, so each input rotates and shifts the
        // state by a different amount.
        return out ^ Integer.rotateLeft((d >> (c & 31)) + (d >>> (n & 31)), 0x1C);
    }

    /**
     * Starts from ChunkHasher.mixInt of n, XORs in the seed and runs three add-rotate rounds
     * before combining two derived words.
     */
    public int scrambleInt(int n) {
        // A new hasher is created on each call, so this method keeps no hasher state between
        // calls.
        ChunkHasher h = new ChunkHasher();
        int x = h.mixInt(n);
        int y = x ^ seed;
        int z = (Integer.bitCount(y) ^ 0x01F10288) - 0x01F10288;

        Integer.rotateLeft(0x01F10288, y & 31);
        Integer.highestOneBit(0x01F10288);
        Integer.reverse(seed);

        // Each of the three rounds rotates z by its own low five bits and shifts y by its own low
        // five bits, so the amounts depend on the data.
        int i = 0;
        while (i < 3) {
            y = y + (Integer.rotateRight(z, z & 31) ^ (y >>> (y & 31)));
            i++;
        }

        // The mask 0x1C2 keeps only those bits of y before they are XORed with (y | constant).
        int base = (y | 0x01F10288) ^ (y & 0x1C2);
        int aa = base ^ (0x01F10288 >>> (seed & 31)) - Integer.rotateRight(base, x & 31);
        int bb = (y + (base + x)) ^ Integer.rotateLeft(0x01F10288, 29);
        return aa ^ bb;
    }

    /**
     * Single-int scramble seeded by XOR with seed, followed by a two-pass negation loop and one
     * rarely taken branch.
     */
    public int scrambleIntAlt(int n) {
        int x = seed ^ n;
        Integer.reverseBytes(x);
        int z = 32572060 + (seed ^ x);
        int w = z + x;
        int t = w * 315 ^ Integer.rotateRight(z, n & 31);
        // Each pass replaces t with the negation of t ^ z, since t - t is zero.
        for (int i = 0; i < 2; i++) {
            t = t - t - (t ^ z);
        }

        int u = t + x * z;
        // The branch runs only when the XOR equals exactly 0x19; for most inputs the else arm
        // runs.
        if ((Integer.highestOneBit(n) ^ u) == 0x19) {
            u = u - (x - x);
            z ^= ((n | u) ^ u & 0x3D) + (Integer.reverse(x) ^ u);
        } else {
            u ^= (x + x) * 0x16B ^ w * 0x18D;
        }

        int s = z + x * u;
        // Subtraction and addition bind tighter than ^, so this XORs (u - s + (u >>> s)) with x
        // and with (rotl(s,15) - u).
        return u - s + (u >>> (s & 31)) ^ x ^ Integer.rotateLeft(s, 0xF) - u;
    }

    /**
     * Scans up to 32 elements, evolving a state from seed and the target t, and returns the last
     * index whose mixed state equals t, or -1. The state carries across elements, so an index can
     * match only through the whole prefix before it.
     */
    public int findMatchIndex(int[] arr, int t) {
        int k = seed;
        int x0 = k ^ t;
        int x1 = Integer.reverseBytes(x0);
        int a = 0x01F101C5;
        int b = a ^ x1;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // -1 stays the result when the array is null, empty or no position matches.
        int matched = -1;

        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            // The shift of b uses the element's low five bits, so each element changes how x0
            // evolves.
            x0 = x0 - (x0 ^ Integer.reverse(x0) ^ (b << (value & 31)));

            int j = 1;
            // This do-while runs once, with j equal to 1, so j - 1 is zero in the test.
            do {
                b ^= (x0 + (j - 1) > b ? seed : Integer.reverseBytes(seed)) ^ a;
                j--;
            } while (j > 0);

            a += Integer.rotateLeft(a, a & 31) ^ ((x0 | a) ^ x0 & 0x1B);
            x0 = x0 + ((a + value) * 447 + (x0 - value));
            int mixed = Integer.rotateLeft(a, 16) - b ^ x0;
            // Later matches overwrite earlier ones, so the highest matching index is returned.
            if (mixed == t) matched = i;
        }
        return matched;
    }

    /**
     * Counts strings under keys made of the trimmed string plus a hex tag of 0 to 31 taken from
     * the evolving hash state. The map keeps first-insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int k = seed;
        int a = 0x01F101E8;
        int b = Integer.reverse(k) ^ a;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            // A null entry hashes as 0 and is keyed as the empty string plus its tag.
            int h = (s == null ? 0 : s.hashCode());

            int t = a ^ Integer.rotateLeft(k, b & 31) - (k + k);
            int m;
            // When the test fails, m comes only from b and k and this element's hash is not mixed
            // into b.
            if ((k + b) * 275 != b) {
                b += t ^ h ^ (b + h) * 185;
                m = seed + b - (t + h) * 257;
            } else {
                m = (b | k) ^ b & 0x1EC;
            }

            a = t ^ m;

            // counts down 1, 0
            int j = 2;
            while (j-- > 0) {
                if (k * j > a) a = b - seed + (b >> (h & 31));
                else a <<= b & 31;
            }

            int mixed = (a | a) ^ a & 0x36F;
            k = mixed + (Integer.rotateLeft(mixed, seed & 31) + Integer.rotateLeft(mixed, seed & 31));

            // The & 0x1F limits the tag to "0" through "1f", e.g. trimmed "ab" with tag 0x1A
            // becomes "ab1a". Equal strings may still get different tags because the state depends
            // on earlier elements.
            String key = ((s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 0x16) ^ k ^ b) & 0x1F));
            // Absent keys start from 0, so the first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position. Mixer state carries from
     * element to element, so equal inputs at different positions usually give different outputs.
     */
    public int[] mixIntArray(int[] arr) {
        int k = seed;
        int a = Integer.bitCount(k) ^ 0x01F10394;
        int b = 0x01F10394;
        // A null array gives a zero-length result rather than null.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = arr[i];

            int j = 0;
            while (j < 2) {
                b += k << (a & 31);
                a ^= (Integer.lowestOneBit(seed) ^ k) - Integer.rotateRight(k, seed & 31);
                j++;
            }

            int y = a ^ k;
            int z = b ^ seed * y;
            int u = y + (x + z) * 389;
            // The masks keep only selected bits of u and k, and the outcome decides whether k is
            // updated or a is reset to zero.
            if (((k | u) ^ k & 0x102) == k) {
                k ^= Integer.highestOneBit(u) ^ z;
                a = (z + u) * 0x2FF - u * k;
            } else {
                a = k ^ k;
            }

            b = z - (seed + a) * 867;
            // The output mixes b rotated by 24 with the updated k and a.
            out[i] = Integer.rotateLeft(b, 0x18) ^ k ^ a;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by |a| + 1, where
     * the integer state comes from the seed and earlier steps.
     */
    public double[] mixDoubleArray(double[] arr) {
        int k = seed;
        int a = Integer.bitCount(k) ^ 0x01F10389;
        int b = 0x01F10389;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            double d = arr[i];
            Double.doubleToLongBits(d);
            int t = k * b + b * a;
            int y = Integer.highestOneBit(t) ^ a;
            int z = Integer.rotateRight(b, b & 31) ^ y;
            int s = seed;

            // The multiply binds before & 3, so the selector is 0 to 3, and case 0 leaves t and z
            // as they are.
            switch ((t + s) * 511 & 3) {
                case 0 -> { }
                case 1 -> t ^= a << (s & 31) ^ (t ^ t);
                case 2 -> z = t - z;
                case 3 -> t = t - z ^ z >>> (a & 31);
                default -> Integer.reverse(s);
            }

            b = z ^ (t << (t & 31)) - (t - seed);
            k = t ^ (Integer.bitCount(t) ^ t);
            a = (seed + b) * 955;

            // The divisor is at least 1 and the factor is between 1 and 128, so the sign of d is
            // kept and NaN or infinity pass through. For example, with a mask result of 0x7F and a
            // equal to 0, the output is 128 * d.
            out[i] = d * (((Integer.rotateLeft(b, 8) ^ k ^ a) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with the seed through two data-driven rotations and a multiply step.
     */
    public int hashInt(int n) {
        int k = seed;
        int b = n ^ k;
        int f = (Integer.reverseBytes(b) ^ 0x01F1021C);
        // Each slot holds a rotate distance for the loop below. The second one shifts a positive
        // constant, so it is non-negative.
        int[] shifts = new int[2];
        shifts[0] = f * b;
        shifts[1] = 0x01F1021C >> (b & 31);

        for (int i = 0; i < 2; i++) {
            b ^= Integer.rotateRight(b, shifts[i] & 31);
        }

        int y = (f + ((Integer.highestOneBit(b) ^ f) - (b + b) * 425)) * b;
        // Precedence gives b ^ ((b + y) * 891) ^ (rotl(constant,12) + y).
        return b ^ (b + y) * 891 ^ Integer.rotateLeft(0x01F1021C, 12) + y;
    }

    /**
     * Straight-line int hash that mixes n with the seed, the bit reversal of their XOR and a fixed
     * constant, with no loops or branches.
     */
    public int hashIntAlt(int n) {
        int b = n ^ seed;
        int m = (Integer.reverse(b) ^ 0x01F1016E) + (seed + 0x01F1016E);
        int p = 0x01F1016E + (m + m + ((b | m) ^ b & 0x390));
        int s = b - (Integer.lowestOneBit(m) ^ m);
        int k = seed;
        int q = m ^ m + k - (m + p) * 79;
        return s ^ Integer.rotateLeft(p, 0x12) - (q ^ (p - k ^ q + p));
    }

    /**
     * Produces running totals for up to 32 ints. Each element yields a 64-bit word that is
     * subtracted from a shared accumulator, and out[i] holds the total after element i.
     */
    public long[] accumulateLongs(int[] arr) {
        int k = seed;
        int x0 = Integer.reverse(k);
        int b = 0x01F103B0;
        int a = x0 ^ b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        // The accumulator starts at 0 and wraps on overflow. If the first two words are 5 and 3,
        // the outputs are -5 then -8.
        long acc = 0;

        for (int i = 0; i < limit; i++) {
            int t = arr[i];

            Integer.rotateLeft(b, k & 31);
            int j = 0;
            do {
                b = (b + a) * 583;
            } while (++j < 3);

            int y = a - (k << (seed & 31)) - (b ^ Integer.bitCount(t));
            b = k >> (y & 31);
            // k + k equals k only when k is zero, so the else arm runs only for a zero k.
            if (k + k != k) {
                k -= b * b ^ b >> (b & 31);
                b -= Integer.lowestOneBit(b) ^ b;
            } else {
                k += y - b - (k - b);
            }

            a = y + k * k;

            // The int is sign-extended to long, but the following shift by 32 discards those upper
            // bits.
            long mixed = (long) (Integer.rotateLeft(b, 22) + a ^ k);
            // The high half comes from the mixed value and the low half is b read as unsigned.
            acc -= (mixed << 32) ^ (b & 0xFFFF_FFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters into printable characters from space through
     * underscore. The output is built from the last of those characters back to the first.
     */
    public String encodeString(String s) {
        int k = seed;
        int b = 0x01F1030C;
        int x = Integer.reverseBytes(k) ^ 0x01F1030C;
        String str = s == null ? "" : s;
        // A null string is treated as empty and gives an empty result.
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reading from the end means the first output character comes from the last input
            // character used.
            char ch = str.charAt(limit - 1 - i);

            int t = k + b + (x ^ k);
            int m = 0;
            do {
                t = b - seed ^ b * k;
            } while (++m < 4);

            Integer.rotateLeft(b, t & 31);
            Integer.lowestOneBit(seed);
            x = seed + b;

            m = 0;
            // The four passes feed x and the current k back into k, so k depends on every previous
            // character.
            do {
                int y = k - (x - x ^ ((seed | x) ^ x & 0x1EE));
                k = (y + x) * 111 + (x - y);
            } while (++m < 4);

            int v = b + (b ^ b);
            b = v + ((ch ^ v) - (Integer.reverse(seed) ^ x));

            // The & 0x3F limits the value to 0 to 63, and adding 0x20 moves it into 32 to 95.
            int enc = ((Integer.rotateLeft(b, 9) ^ k ^ x) & 0x3F) + '\u0020';
            sb.append((char) enc);
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into a long: rotation and update rounds build v and w, then the gcd of two
     * derived positive numbers is XORed with a mix of v, w and z.
     */
    public long combineLongs(int a, int b) {
        int[] shifts = new int[4];
        int x = a ^ b ^ seed;
        Integer.reverseBytes(x);
        int r = Integer.rotateRight(0x01F101B2, x & 31);
        int y = Integer.rotateRight(r, 18) ^ (Integer.reverse(a) ^ r);
        // The four entries supply the rotate distances of the loop below, after masking to 0 to
        // 31.
        shifts[0] = (y + x) * 891;
        shifts[1] = seed + x;
        shifts[2] = r + r;
        shifts[3] = Integer.reverse(a) ^ y;
        for (int i = 0; i < 4; i++) {
            y += Integer.rotateRight(y, shifts[i] & 31);
        }

        int w = y - (y * a - (y << (y & 31)));
        int v = x + ((r | r) ^ r & 0x9A);
        int z = r - (v << (r & 31));
        int u = 3;
        // Three passes with u equal to 3, 2 and 1; u also sets the right shift of z.
        do {
            w = z - a - (w + v) * 357;
            v += v + v ^ z >> (u & 31);
        } while (--u > 0);

        // Widening to long before abs keeps Integer.MIN_VALUE positive. Both operands are at least
        // 1, so the loop ends and the gcd is at least 1. For example, p = 6 and q = 9 step to
        // (9,6), then (6,3), then (3,0), leaving 3.
        long p = Math.abs((long) a) + (v & 0xFF) + 1L;
        long q = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm; p ends as the greatest common divisor
        while (q != 0) {
            long t = p;
            p = q;
            q = t % q;
        }
        // The int on the right is sign-extended to long, so a negative mix also flips the upper 32
        // bits of the gcd.
        return p ^ (v ^ Integer.rotateLeft(w, 3) - z);
    }

    /**
     * Like findMatchIndex but with its own update rules. It returns the last index among the first
     * 32 elements whose mixed state equals t, or -1.
     */
    public int findMatchIndexAlt(int[] arr, int t) {
        int k = seed;
        int x0 = k ^ t;
        int b = 0x01F100F8;
        int a = b ^ Integer.reverseBytes(x0);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);

        int matched = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            a += seed * b ^ a + seed;
            int m = a >>> (a & 31);

            int j = 3;
            // Three passes that either fold the element into a or grow b, depending on a signed
            // test against b.
            do {
                int doubled = m + m;
                if (doubled * 635 <= b) a ^= b - value;
                else b += doubled * 259;
            } while (--j > 0);

            int x1 = m ^ (Integer.reverseBytes(seed) ^ a ^ ((m | seed) ^ m & 0x36F));
            b += Integer.rotateRight(a, value & 31) - seed * a;
            Integer.reverseBytes(b);

            j = 0;
            do {
                x1 ^= b - x1;
                j++;
            } while (j < 4);

            // The comparison uses t itself, while the state started from seed ^ t.
            if ((Integer.rotateLeft(b, 14) ^ x1 ^ a) == t) matched = i;

        }
        return matched;
    }

    /**
     * Mixes n and s with the seed; a four-way switch seeds the state before four rounds of
     * feedback between x and a.
     */
    public int mixIntPairAlt(int n, int s) {
        int x = n ^ s ^ seed;
        int b = 0x01F10278;
        int a = Integer.reverseBytes(x) ^ b;

        // This is (a - seed) & 3, so exactly one of the four arms runs, and default covers value
        // 3.
        switch (a - seed & 3) {
            case 0:
                a = x * n;
                break;
            case 1:
                x = x - 0x01F10278 + (x >>> (n & 31));
                break;
            case 2:
                a ^= Integer.bitCount(a) ^ 0x94071a38;
                break;
            default:
                a = (a + x) * 745;
        }

        int v = b ^ (Integer.reverse(n) ^ x) - (a << (seed & 31));
        // Each of the four rounds feeds x into a through a multiply by 659, so a depends on every
        // round.
        for (int i = 0; i < 4; i++) {
            x ^= x + x ^ x - a;
            a -= (seed + x) * 659;
        }

        int w = v + Integer.rotateLeft(x, x & 31);
        int u = Integer.highestOneBit(x) ^ w ^ ((w | n) ^ w & 0x35A);
        // Precedence gives (n | u) ^ (u & 0xB4) ^ u ^ (rotl(w,23) + a).
        return (n | u) ^ u & 0xB4 ^ u ^ Integer.rotateLeft(w, 0x17) + a;
    }

    /**
     * Scales the first 32 doubles like mixDoubleArray, but the integer state also takes in the low
     * 32 bits of each value's bit pattern.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int k = seed;
        int b = 0x01F1040B;
        int a = Integer.reverse(k) ^ b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern.
            int f = (int) Double.doubleToLongBits(arr[i]);
            int t = k - (a ^ b ^ a * seed);
            k = t ^ (t ^ f) - Integer.rotateLeft(t, seed & 31);
            a = b + k;
            int j = 3;
            do {
                k ^= b >> (k & 31);
                b -= a + k;

                j--;
            } while (j > 0);

            // The factor is 1 to 128 and the divisor is at least 1, so signs are kept and NaN
            // passes through.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 0xE) - a ^ k) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints into a long through a two-pass loop, a branch, and the gcd of two positive
     * numbers derived from |n| and |s|.
     */
    public long combineLongPair(int n, int s) {
        int a = n ^ s ^ seed;
        int b = 0x01F103E2 ^ Integer.bitCount(a);
        int c = 8143096 - (a - n);

        // i is decremented before the body, so the body runs twice.
        int i = 2;
        do {
            i--;
            int d = a * c;
            if (d < a) b -= d ^ (c ^ a);
            else b ^= (c | c) ^ c & 0x3D2 ^ (c ^ c);
        } while (i > 0);
        // b - b is zero, so the first arm runs unless b is zero.
        if (b - b != b) {
            int e = b - (c - a ^ a >>> (b & 31));
            b = e + ((e | c) ^ e & 0x38D);
        } else {
            a += c * n;
        }

        int f = (c + b) * 445;
        int tt = c + (a ^ seed ^ f);
        int g = seed + b - Integer.rotateLeft(b, tt & 31);
        int h = g + (g - seed);

        // Both operands are at least 1, and the abs of the widened value keeps Integer.MIN_VALUE
        // positive, so the gcd below is well defined.
        long y = Math.abs((long) n) + (h & 0xFF) + 1;
        long z = Math.abs((long) s) + (tt & 0xFF) + 1;

        // Euclid's algorithm; y ends as the greatest common divisor
        while (z != 0) {
            long t = y;
            y = z;
            z = t % z;
        }
        // The int mix is sign-extended before the XOR with the gcd.
        return y ^ (Integer.rotateLeft(tt, 12) ^ h ^ b);
    }

    /**
     * Encodes up to the first 64 characters in reverse order into characters in the range 32 to
     * 95. A switch on (k - ch) & 3 decides how x or k changes before each character is mixed in.
     */
    public String encodeTextAlt(String s) {
        int k = seed;
        int b = 0x01F101EC;
        int x = Integer.reverse(k) ^ b;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);

            // Value 0 has no case of its own and takes the default arm.
            switch (k - ch & 3) {
                case 1 -> x += (b + k) * 581 - b * x;
                case 2 -> k -= (k >>> (seed & 31)) + (x ^ ch);
                case 3 -> x ^= b ^ b;
                default -> x ^= Integer.rotateLeft(b, b & 31) - ((seed | b) ^ b & 0x167);
            }

            int a = x ^ (x ^ k) - Integer.rotateRight(b, seed & 31);
            int m = k + Integer.rotateLeft(a, b & 31);
            int y = (ch | a) ^ a & 0x39C;
            b ^= y;
            x = a - (y - (seed + a));
            k = m & 0x348 ^ (m | m);

            // The & 63 limits enc to 0 to 63 before 32 is added.
            int enc = (Integer.rotateLeft(b, 0x13) ^ k ^ x) & 63;
            out.append((char) (enc + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to the first 64 characters in forward order, starting from the seed XOR init, so
     * the same text with a different init gives a different hash. Empty or null text returns a
     * value built from the starting state alone.
     */
    public int hashStringWithSeed(String text, int init) {
        int k = seed;
        int a = k ^ init;
        int b = Integer.reverseBytes(a) ^ 0x01F100ED;
        int x = 0x01F100ED;
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            // The char widens to int before bit reversal, so its 16 bits land in the top half of
            // the word.
            x += (Integer.reverse(ch) ^ a) + (a + x);
            a = a - ((a ^ a) - (Integer.reverseBytes(k) ^ x)) + ((b + k) * 0x33F ^ (x ^ b));
            int y = (a | x) ^ a & 0x131;
            // The test is signed, so any negative rotated value takes the first arm, where y ^ (a
            // ^ y) reduces to a.
            if (Integer.rotateRight(y, 1) <= 1) b = y ^ (a ^ y);
            else b = y - ((k ^ y) + (y - y));
        }

        // Precedence gives (rotl(x,23) - b) ^ a.
        return Integer.rotateLeft(x, 0x17) - b ^ a;
    }

    /**
     * Single-int mix with the seed: a conditional start value, a four-pass loop setting t, and a
     * final multiply-rotate.
     */
    public int mixSingleInt(int n) {
        int k = seed;
        int a = k ^ n;
        int b = Integer.bitCount(a) ^ 0x01F103F3;
        // The start value is a rotated form of a when a + constant is at most the constant in
        // signed int arithmetic, and a itself otherwise.
        int c = ((a + 0x01F103F3 <= 0x01F103F3
                ? Integer.rotateLeft(a, n & 31) - ((0x01F103F3 | n) ^ 0xA1) : a) + b) * 0x18B;

        int t;
        int j = 4;
        do {
            Integer.rotateRight(b, n & 31);
            t = (b >> (j & 31)) + (b + b) * 0x3BB;
        } while (--j > 0);

        // The rotate distance comes from the seed's low five bits, so the seed also changes how t
        // is folded in.
        int d = b - (n + c - Integer.rotateLeft(t, k & 31));
        int e = c * d + k * d;
        int f = e + ((Integer.reverseBytes(d) ^ d) + (k + e));
        return Integer.rotateLeft(f - f * t, 0x1D) + d ^ t;
    }

    /**
     * Maps up to 32 ints to mixed ints. Each output comes from the state in b, k and a rather than
     * from a direct combination with its element.
     */
    public int[] mixIntsAlt(int[] arr) {
        int k = seed;
        int b = 0x01F103D9;
        int a = Integer.reverseBytes(k) ^ b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // The first slot is zero and the second is k shifted by c; both are folded into b by
            // the loop below.
            int[] m = new int[2];
            int c = a + seed * b;
            m[0] = c ^ c;
            m[1] = k >> (c & 31);
            int j = 0;
            do {
                int v = m[j];
                b ^= c - v + ((seed | b) ^ b & 0x3D0);
                j++;
            } while (j < 2);
            int d = c ^ ((c | k) ^ c & 0x35F);
            a = d - (d + d) * 389;
            // k keeps the seed value for the whole call, since nothing in this method assigns it.
            out[i] = Integer.rotateLeft(b, 4) ^ k ^ a;
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys carrying a 0 to 31 hex tag from the evolving state, in
     * first-insertion order.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int k = seed;
        int b = 0x01F10275;
        int a = Integer.bitCount(k) ^ b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = arr[i];

            int h = (s == null ? 0 : s.hashCode());

            int x = Integer.rotateLeft(b, h & 31) - (b - a);
            int y = (x | a) ^ x & 0x128 ^ Integer.rotateLeft(x, a & 31);

            int j = 0;
            do {
                if ((a + a) * 823 != a) y = (Integer.highestOneBit(y) ^ x) - (y ^ x);
                else a ^= Integer.bitCount(x) ^ x;
                j++;
            } while (j < 3);

            int[] m = {(a ^ a), (a - a), (y ^ a), Integer.rotateLeft(a, y & 31)};
            j = 0;
            do {
                a += (Integer.highestOneBit(x) ^ y) + (m[j] + a) * 737;
                j++;
            } while (j < 4);

            b = y - seed + Integer.rotateLeft(x, a & 31);

            String s2 = (s == null ? "" : s.trim()) + Integer.toHexString((x ^ Integer.rotateLeft(b, 0x1C) ^ a) & 0x1F);
            // merge inserts 1 for a new key and adds 1 to an existing count.
            out.merge(s2, 1, Integer::sum);
        }
        return out;
    }

    /**
     * A third counting variant: each string's hash feeds x, whose low two bits together with k
     * choose how the state moves before the key tag is cut from it.
     */
    public Map<String, Integer> countHashedStringsTwo(String[] arr) {
        int k = seed;
        int b = 0x01F10344;
        int a = b ^ Integer.bitCount(k);

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = arr[i];

            int c = s == null ? 0 : s.hashCode();
            int x = a + ((b + seed) * 585 - ((a | c) ^ a & 0x2A1));
            int t = x ^ k;
            t &= 3;
            if (t == 0) {
                x ^= Integer.lowestOneBit(x) ^ b;
            } else if (t == 1) {
                // k is only ever ORed here after starting from seed, so it can gain bits but never
                // lose them within a call.
                k |= b;
            } else {
                x ^= Integer.rotateLeft(x, seed & 31);
            }

            a = (x ^ Integer.rotateLeft(b, c & 31) + ((c | x) ^ x & 0x324)) + (k + k) * 379;

            // The tag is five bits, giving keys such as "x0" through "x1f" for a trimmed "x".
            String s2 = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 0x11) ^ k ^ a) & 0x1F);
            int prev = out.getOrDefault(s2, 0);
            out.put(s2, prev + 1);
        }
        return out;
    }

    /**
     * Builds a 10-bucket weighted histogram over up to 64 characters taken in reverse order. Each
     * character adds 1 to 4 to one bucket, so the total is between the character count and four
     * times it.
     */
    public int[] histogramString(String s) {
        int k = seed;
        int b = 0x01F103B0;
        int a = Integer.reverse(k) ^ b;
        String str = s == null ? "" : s;
        // A null or empty string leaves every bucket at zero.
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);

            // counts down 1, 0
            int j = 2;
            while (j-- > 0) {
                k = a - seed;
                a += (seed + k) * 547 + ((a | j) ^ a & 0x261);
            }
            b = b - (b >> (b & 31)) + ((k | ch) ^ k & 0x20C);
            k ^= (Integer.bitCount(ch) ^ k) - (b + k);

            // Clearing the sign bit keeps the remainder in 0 to 9, e.g. 0x8000000B gives 11 and
            // bucket 1.
            buckets[((Integer.rotateLeft(b, 0x1B) + a ^ k) & 0x7FFFFFFF) % 10] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like accumulateLongs, but each 64-bit word is XORed into the accumulator, so out[i] is the
     * XOR of all words so far.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int k = seed;
        int b = 0x01F10439;
        int a = Integer.bitCount(k) ^ b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;

        for (int i = 0; i < limit; i++) {
            int t = arr[i];
            int x = (a + t) * 813 + (b + t);
            int y;

            if (Integer.rotateRight(k, k & 31) != k) {
                // b ^= x ^ b leaves b equal to x.
                b ^= x ^ b;
                y = k - (b - t ^ b - k);
            } else {
                y = Integer.rotateLeft(k, b & 31);
            }

            a = x + Integer.rotateLeft(y, y & 31);
            k = y + (Integer.reverse(y) ^ a);

            int j = 3;
            do {
                a = a - ((seed | a) ^ a & 0x11D) - (b >> (b & 31));
            } while (--j > 0);

            long mixed = (long) (Integer.rotateLeft(b, 1) - a ^ k);
            // The high half comes from the mixed int and the low half is b unsigned; because of
            // the XOR, a repeated word cancels.
            acc ^= (mixed << 32) ^ (b & 0xFFFF_FFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 15. Keys come back in ascending order because the map
     * is a TreeMap.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int k = seed;
        int b = 0x01F1034A;
        int a = Integer.reverse(k) ^ b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            // Elements are read from the last of the first 32 back to the first, so each list
            // holds its values in reverse array order.
            int t = arr[limit - 1 - i];
            b ^= (k + seed) * 223 - a * seed;
            int c = a ^ a + b - (a - a);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                c = c & 0x230 ^ (c | b);
            }

            int j = 2;
            do {
                k -= Integer.reverseBytes(seed) ^ c;
                b ^= (Integer.bitCount(j) ^ k) + Integer.rotateRight(b, j & 31);
            } while (--j > 0);

            a = c ^ b * t;

            // Masking the sign bit before % 16 keeps the key in 0 to 15.
            int mod = ((Integer.rotateLeft(b, 0x18) - a ^ k) & 0x7FFFFFFF) % 0x10;

            // The stored value is the element XORed with the state, not the element itself.
            buckets.computeIfAbsent(mod, ignored -> new ArrayList<>()).add(t ^ a);
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to mixed ints using a, b and k, which carry from one element to the next.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x01F100CE;
        int b = 0x01F100CE;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int t = arr[i];

            // The mask keeps only bits 0x28C of b before the XOR with a | b.
            a = (a | b) ^ (b & 0x28C);

            int sh = a & 31;
            int m = b - Integer.rotateLeft(k, sh);
            int sel = (m ^ m) & 3;

            if (sel == 0) k ^= k * a;
            else if (sel == 1) k = (seed + a) * 619 + (m >> (t & 31));
            else if (sel == 2) k -= (k + m) * 505 + (Integer.reverseBytes(a) ^ a);
            else if (sel == 3) m ^= seed + a;
            else k -= Integer.rotateLeft(k, sh);

            k ^= a * m - (a ^ t);

            b = m ^ ((t + a) * 0xDB ^ a - seed);

            // Precedence gives (rotl(b,14) + a) ^ k.
            out[i] = Integer.rotateLeft(b, 0xE) + a ^ k;
        }
        return out;
    }

    /**
     * A third matcher: up to 32 elements drive x0 and a through four multiply rounds each. It
     * returns the last index where the test value equals t, or -1.
     */
    public int findMatchIndexTwo(int[] arr, int t) {
        int k = seed;
        int x0 = k ^ t;
        int a = 0x01F100FA ^ Integer.reverseBytes(x0);

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int matched = -1;

        // b is recomputed for each element from x0 and a, so it carries nothing between elements.
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int sum = x0 + a;
            a ^= sum >>> (x0 & 31);
            int b = sum - (a ^ sum);

            int sel = a - a & 3;
            if (sel == 0) {
                int sh = v & 31;
                a += (x0 >> sh) + (a >>> sh);
            } else if (sel == 1) {
                b -= (x0 | a) ^ x0 & 0x17D;
            } else {
                x0 -= b >>> (a & 31);
            }

            int c = b - (b - a);
            x0 += (a + a) * 873 - x0 * x0;

            // Four passes that feed x0 into a through a multiply by 169.
            int n = 4;
            do {
                x0 -= (seed + x0) * 433 + a * x0;
                a ^= (x0 + a) * 169;
            } while (--n > 0);

            int testVal = Integer.rotateLeft(c, 0x1C) ^ x0 ^ a;
            // A later match overwrites an earlier one.
            if (testVal == t) matched = i;
        }
        return matched;
    }

    /**
     * A fourth counting variant in which a branch on masked bits of x0 and a second branch on the
     * bits of the string hash shape the five-bit key tag.
     */
    public Map<String, Integer> countHashedStringsThree(String[] arr) {
        int k = seed;
        int b = 0x01F10105;
        int a = Integer.reverseBytes(k) ^ b;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());

            int sh = a & 31;
            int x0 = k - (Integer.rotateLeft(a, sh) ^ Integer.rotateLeft(a, k & 31));
            // The first arm runs only when this masked value equals b exactly.
            if (((x0 | a) ^ x0 & 0x1DD) == b) {
                b = a ^ Integer.rotateRight(x0, x0 & 31) + (b << sh) ^ ((a | h) ^ a & 0x3AA);
            } else {
                a ^= a ^ a;
            }
            a -= b >>> (a & 31);

            int c = x0 ^ seed;
            k = c ^ (c ^ b) - (b + b);

            int y = b >>> (h & 31);
            // The selector comes from b shifted by the string hash, so the branch taken depends on
            // the string's content.
            int sel = y & 3;
            if (sel == 0) a *= b;
            else if (sel == 1) k -= Integer.lowestOneBit(h) ^ b ^ Integer.rotateLeft(b, b & 31);
            else if (sel == 2) b += (h | k) ^ k & 0x32B ^ a >> (b & 31);
            else b ^= y;

            // Precedence gives (rotl(b,18) + a) ^ k, masked to a five-bit tag.
            String s2 = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 0x12) + a ^ k) & 0x1F);
            int prev = out.getOrDefault(s2, 0);
            out.put(s2, prev + 1);
        }
        return out;
    }

    /**
     * Copies a map, building each new key from the prefix, the original key and a hex tag from the
     * evolving state. Values are converted with String.valueOf. Output follows the input's
     * iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int k = seed;
        int b = 0x01F10184;
        int a = Integer.reverseBytes(k) ^ b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is used as an empty one.
        if (in == null) return out;

        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so it can still be hashed and prefixed.
            String key = String.valueOf(e.getKey());
            int c = b + ((a >> (key.hashCode() & 31)) + ((a | a) ^ a & 0x21D));
            int d = c + (a ^ seed);
            b = d ^ ((d | a) ^ d & 0x262);

            switch ((k + k) * 917 & 3) {
                case 0:
                    b = (b + a) * 853;
                    break;
                case 1:
                    break;
                default:
                    k -= k << (a & 31);
                    break;
            }

            a = (b << (seed & 31)) - Integer.rotateRight(k, k & 31);

            // The tag is the whole int in hex, one to eight digits, with no mask.
            String out2 = safePrefix + key + Integer.toHexString(Integer.rotateLeft(b, 3) + a ^ k);
            // If two entries produce the same key, the later value replaces the earlier one and
            // the key keeps its first position.
            out.put(out2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A fifth counting variant in which three conditional passes and four feedback passes between
     * p and r build the state behind each key tag.
     */
    public Map<String, Integer> countHashedStringsFour(String[] arr) {
        int k = seed;
        int y = 0x01F101EE;
        int x = Integer.reverseBytes(k) ^ y;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());

            int z = 3;
            do {
                // y ^ y is zero, so the first arm runs only when x is zero or negative.
                if ((y ^ y) >= x) y = k ^ h;
                else x -= (seed | y) ^ y & 0x184;
            } while (--z > 0);

            int p = y ^ k + k;
            int q = x + x;
            int r = k ^ (q * 45 ^ x >>> (p & 31));
            for (int j = 0; j < 4; j++) {
                if (p >>> (r & 31) <= j) p -= (Integer.reverse(h) ^ p) - (p + r) * 619;
                else r ^= p - x;
            }

            k = (x << (x & 31)) - (r + r);
            y = p ^ q * 559;
            x -= (seed + k) * 693;

            // Precedence gives (rotl(y,3) - x) ^ k, masked to a five-bit tag.
            String out2 = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 3) - x ^ k) & 0x1F);
            out.put(out2, out.getOrDefault(out2, 0) + 1);
        }
        return out;
    }

    /**
     * Builds a 14-bucket weighted histogram over up to 64 characters in reverse order. Each
     * character adds 1 to 4, chosen by x & 3.
     */
    public int[] histogramText(String s) {
        int k = seed;
        int b = 0x01F1040A;
        int x = Integer.bitCount(k) ^ b;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] out = new int[14];

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            int mod = 14;

            int a = b + (k ^ k ^ (k + k) * 665);
            x += (a ^ seed) + (a + seed) * 919;
            int c = k - ((a >> (a & 31)) - k * k);
            b = a - ((x + seed) * 209 ^ (c ^ c));

            if (b - c == c) {
                c += Integer.reverseBytes(seed) ^ b ^ b >>> (b & 31);
                b -= b + b ^ (Integer.bitCount(c) ^ x);
            } else {
                x -= (c + c) * 965;
            }

            k = c + (x + b + Integer.rotateLeft(b, c & 31));

            int n = 2;
            do {
                x += seed + b - (Integer.highestOneBit(ch) ^ k);
                k ^= k * x ^ (b ^ n);
            } while (--n > 0);

            // Clearing the sign bit keeps the index in 0 to 13, e.g. 30 % 14 = 2.
            int idx = ((Integer.rotateLeft(b, 20) + x ^ k) & 0x7FFFFFFF) % mod;
            // Weights run from 1 to 4, so the bucket total is between the character count and four
            // times it.
            out[idx] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters in reverse order into characters from space through underscore,
     * carrying b, x and k from one character to the next.
     */
    public String encodeStringTwo(String s) {
        int k = seed;
        int b = 0x01F1019F;
        int x = Integer.bitCount(k) ^ b;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            // Precedence gives b += (x - b) + (b + x) * 525, so b depends on both its previous
            // value and x.
            b += x - b + (b + x) * 525;
            int a = k - k;
            int n = 2;
            do {
                if ((a + x) * 943 >= x) {
                    b ^= ((b | x) ^ b & 0x23F) - ((a | a) ^ a & 0x26C);
                } else {
                    b += x - a ^ ((x | b) ^ x & 0x285);
                }
            } while (--n > 0);

            int y = x ^ ((b | ch) ^ b & 0x288);
            x = y - (y + y) * 569;
            k = a - ch * b;

            // Adding 0x20 to a six-bit value gives 32 to 95.
            int enc = ((Integer.rotateLeft(b, 7) - x ^ k) & 0x3F) + 0x20;

            sb.append((char) enc);
        }
        return sb.toString();
    }
}
