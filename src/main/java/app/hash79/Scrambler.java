/*
 * Scrambles ints, longs, doubles, bytes, strings, token arrays and int matrices with keyed integer
 * mixing. Most methods copy seed into local accumulators, update them per element with rotations,
 * shifts, wrapped multiplications and bit masks, and derive the output from their final values. No
 * method writes a field, so calls share only seed and can run in any order, and changing seed
 * changes later results. Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix
 * cells, or counts clamped to 0..64, and a null array or string acts as empty. Apart from the two
 * gcd methods, long results pack a mixed high word above a low word taken from one accumulator.
 */
package app.hash79;

import app.hash148.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed integer mixing over arrays, strings and numbers; every method is
 * deterministic for a given {@link #seed}.
 */
public final class Scrambler {

    /**
     * Every method reads seed afresh on each call and none assigns it, so setting a new value
     * changes the output of all later calls on this instance.
     */
    public int seed = 261534;
    public final long salt;

    public Scrambler() {
        salt = 462935872L;
    }

    /**
     * Scales each of up to 32 values by a factor taken from the running state. The result has the
     * input's length capped at 32, and is an empty array for null.
     */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462936568;
        int key = bitCount ^ 0x1b97d9f8;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the raw long bits to int keeps only the low 32 bits of the double's
            // encoding, so values that differ only in the high word (sign, exponent, upper
            // mantissa) feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);

            for (int r = 0; r < 3; r++) {
                // rotateRight returns acc unchanged whenever the distance, state's low five bits,
                // is zero, so that case, among others, takes the multiplying branch.
                if (Integer.rotateRight(acc, state & 0x1f) == acc) {
                    state ^= key * state ^ seed * key;
                } else {
                    key += Integer.rotateRight(state, r & 0x1f);
                }
            }

            state -= Integer.reverse(state) ^ key;

            int mixed = (key ^ Integer.lowestOneBit(bits)) + (acc ^ bits);
            for (int r = 0; r < 2; r++) {
                // (mixed | mixed) is mixed, and mixed ^ (mixed & 0x39b) clears the 0x39b bits, so
                // acc becomes mixed without those bits. It gets that same value on both passes,
                // while state is reduced twice.
                acc = (mixed | mixed) ^ mixed & 0x39b;
                state -= acc >>> (state & 0x1f);
            }
            key = mixed + ((acc ^ bits) - (acc - bits));

            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor |key| + 1 is at
            // least 1, so each output keeps the input's sign, and 0, NaN and infinities stay as
            // they are. For example, a masked value of 3 and key = -4 give in[i] * 4 / 5.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 23) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Starts from Mixer3.mixIntC(x) XORed with seed, then runs one mixing round and four guarded
     * passes before combining a, c and d.
     */
    public int mixInt(int x) {
        int a = new Mixer3().mixIntC(x) ^ seed;
        int s = Integer.bitCount(a) ^ 0x1b97d8f2;

        // The body runs exactly once, with i = 1, so shift is 0 and the rotation returns a
        // unchanged.
        for (int i = 1; i > 0; i--) {
            int shift = i - 1;
            s ^= 462936306 * a + (s - seed);
            a ^= s + a + Integer.rotateLeft(a, shift & 0x1f);
        }

        // * binds tighter than ^, so c depends on seed alone and is the same threshold on every
        // call for a fixed seed.
        int c = 0x1b97d8f2 ^ (seed + 462936306) * 15;
        int d = s ^ ((a | a) ^ a & 0x228);
        int k = 4;

        do {
            if ((a ^ seed) >= c) {
                d = c ^ a;
            } else {
                a ^= d ^ d;
            }
        } while (--k > 0);

        // Java binds + and - tighter than ^, so this is (((a | d) ^ (d & 0x2df)) + (seed + c + (d
        // + c) * 169)) ^ (rotateLeft(c, 13) - d).
        return ((a | d) ^ d & 0x2df) + (seed + c + (d + c) * 169) ^ Integer.rotateLeft(c, 13) - d;
    }

    /**
     * Reads at most the first 16 rows and 16 columns and skips null rows. A null or empty matrix
     * returns the packing of the starting acc, key and state.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462936001;
        int key = bitCount ^ 0x1b97d7c1;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                // Columns are visited right to left within the capped width, so j = 0 reads row[c
                // - 1].
                int v = m[i][(c - 1) - j];

                // These four rounds read only key and state, so the element value enters the mix
                // only afterwards, through state and acc.
                for (int k0 = 0; k0 < 4; k0++) {
                    int t = key - ((key | state) ^ key & 0x1d9);
                    key = (t + t) * 409;
                }

                int g = state ^ (key + key) * 617;
                int t = Integer.reverse(key) ^ key;
                int shift = key & 0x1f;
                // Parsed as g ^ (t - (g << shift)) ^ v. The shift comes from key's low five bits,
                // so it is in 0..31.
                state = g ^ t - (g << shift) ^ v;
                acc = Integer.lowestOneBit(acc) ^ key ^ key >> shift;

                int k = 3;
                do {
                    // seed + acc may wrap around, so the comparison is made on the wrapped int
                    // value.
                    if (seed + acc < state) {
                        acc = Integer.highestOneBit(v) ^ key;
                    } else {
                        acc -= (key | key) ^ key & 0x290 ^ state - key;
                    }
                } while (--k > 0);
            }
        }

        // The high word is (rotateLeft(acc, 27) - key) ^ state and the low word is acc. Masking
        // with 0xffffffffL drops the sign extension of acc, so the XOR leaves the shifted high
        // word intact.
        return (long) (Integer.rotateLeft(acc, 27) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one that passes the keyed test, or
     * -1 when none does or arr is null or empty. The test mixes x with running state, so a match
     * depends on position as well as value.
     */
    public int findIndex(int[] arr, int key) {
        int k = seed ^ key;
        int reverseBytes = Integer.reverseBytes(k);
        int value = 462936143;
        int h = reverseBytes ^ 0x1b97d84f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            // value * value may overflow and turn negative, so the branch is chosen by the wrapped
            // product, not the true square.
            if (value * value < k) {
                // Unsigned shift by value's low five bits; a distance of 0 leaves k as it is.
                k >>>= value & 0x1f;
                h += h * h;
            } else {
                k ^= (seed + h) * 277;
            }

            int v = value + (h >> (seed & 0x1f));
            int w = h + Integer.rotateLeft(v, v & 0x1f);
            h = w - (k + seed ^ (k + w) * 903);
            value = v ^ (seed + k) * 341;

            // Since ^ binds looser than -, this holds exactly when x == key ^ k ^
            // (rotateLeft(value, 8) - h). A later hit overwrites res, which is why the last match
            // wins.
            if ((Integer.rotateLeft(value, 8) - h ^ k ^ x) == key)
                res = i;
        }

        return res;
    }

    /**
     * Mixes x with seed through squaring, byte reversal and shifts taken from seed and d.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = 0x1b97db01 ^ Integer.reverseBytes(a);
        // a * a wraps on overflow. For a = 70000 the true square exceeds the int range, and c
        // holds only its low 32 bits.
        int c = a * a;
        int d = (c + c) * 571 ^ (b ^ x);

        for (int i = 0; i < 3; i++) {
            // The shift by seed's low five bits is the same on all three passes. d >> (d & 0x1f)
            // is an arithmetic shift, so it keeps d's sign bit.
            d += (b << (seed & 0x1f)) + (d >> (d & 0x1f));
        }

        int t = c + (d - x);

        for (int j = 2; j > 0; j--) {
            if (b - b == 22) {
                b -= (d << (t & 0x1f)) - (b + d);
            } else {
                b += d - b;
            }
        }

        return Integer.rotateLeft(t, 8) ^ d ^ b;
    }

    /**
     * Walks the first 64 characters from last to first and appends each to the current chunk.
     * Every chunk, and their concatenation, therefore holds that prefix reversed; for "abc" the
     * chunks read together as "cba".
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462936629;
        int key = reverse ^ 0x1b97da35;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);

            key ^= state ^ seed;
            // - binds tighter than &, so mode is (key - acc) & 3 and lies in 0..3.
            int mode = key - acc & 3;

            // Parsed as key ^= ((state | ch) ^ (state & 0x3c5)) + (state ^ (state & 0x3de)), since
            // (state | state) is state.
            if (mode == 0) key ^= ((state | ch) ^ state & 0x3c5) + ((state | state) ^ state & 0x3de);
            else if (mode == 1) key -= seed * state;
            else if (mode == 2) acc ^= ((state | acc) ^ state & 0x22c) + (seed + key) * 487;
            else if (mode == 3) state -= (key + acc) * 919;
            else {
                state = Integer.rotateRight(acc, state & 0x1f);
                state -= acc ^ key;
            }

            int t = state ^ ((acc | state) ^ acc & 0xae);
            int u = t + ((seed | t) ^ t & 4);

            for (int w = 0; w < 2; w++) {
                // Each pass recomputes k from the current key and acc, so the second pass builds
                // on the key produced by the first.
                int k = key - (acc * acc - (Integer.reverse(acc) ^ key));
                key = k ^ (k ^ acc ^ (Integer.reverse(seed) ^ k));
            }

            int v = ((u | seed) ^ u & 0xa1) - (u + acc);
            state = v ^ seed ^ Integer.rotateRight(acc, v & 0x1f);
            sb.append(ch);

            // A chunk ends when the low three bits of the mixed value are zero. The test uses the
            // state after the current character, which is already in the buffer.
            if (((Integer.rotateLeft(acc, 11) + key ^ state) & 7) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters after the last cut form a final chunk. Empty or null input yields an empty
        // array because nothing is added.
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Returns the last index among the first 32 elements whose keyed test equals key, or -1. x and
     * t evolve per element, so equal elements at different positions need not both match.
     */
    public int findLastIndex(int[] arr, int key) {
        int x = seed ^ key;
        int t = 0x1b97d766 ^ Integer.bitCount(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parsed as t ^= ((x | v) ^ (x & 0x3b4)) - (t + x) * 919.
            t ^= ((x | v) ^ x & 0x3b4) - (t + x) * 919;
            int s = x << (t & 0x1f);

            int j = 3;
            do {
                // (x + seed) * 741 wraps on overflow. The first branch sets s to -s, because s -
                // (s + s) equals -s.
                if ((x + seed) * 741 == t) {
                    s -= s + s;
                } else {
                    t ^= (s + x) * 29 - (s >>> (seed & 0x1f));
                }
            } while (--j > 0);

            int p = s - (t * v + ((s | v) ^ s & 0x28b));
            int q = p - (t + p - (Integer.lowestOneBit(v) ^ t));

            int rot;
            // q ^ q is zero, so this branch runs exactly when t is positive.
            if ((q ^ q) < t) {
                rot = Integer.rotateRight(t, t & 0x1f);
                x += rot >>> (x & 0x1f) ^ seed + rot;
            } else {
                rot = (q >>> (seed & 0x1f)) + q;
            }

            // Only a result equal to key records i, and a later match overwrites an earlier one.
            if ((Integer.rotateLeft(rot - x ^ Integer.rotateLeft(t, t & 0x1f), 14) ^ x ^ t) == key) res = i;
        }

        return res;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks whose concatenation
     * reproduces that prefix. The result is a mutable ArrayList, empty for null or empty text.
     */
    public List<String> chunkText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462936786;
        int key = reverseBytes ^ 0x1b97dad2;

        String text2 = (text == null) ? "" : text;
        int len = Math.min(text2.length(), 64);

        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text2.charAt(i);

            int t = key ^ (key + state ^ (Integer.highestOneBit(acc) ^ key));
            for (int r = 0; r < 3; r++) {
                // acc >> (t & 0x1f) is an arithmetic shift, so a negative acc stays negative and
                // passes the <= r test on every pass.
                if (acc >> (t & 0x1f) <= r) {
                    state += (state | ch) ^ state & 0x131;
                } else {
                    state -= (Integer.reverse(r) ^ acc) - (acc ^ state);
                }
            }

            int mode = ((state | state) ^ state & 0x3af) & 3;
            if (mode == 0) state += Integer.rotateRight(state, acc & 0x1f);
            else if (mode == 1) state = t + t;
            else if (mode == 2) state -= Integer.reverseBytes(acc) ^ state;
            else acc ^= t >>> (state & 0x1f);

            int u = t + (Integer.reverse(t) ^ state);
            // u * ch widens ch to int; for ch = 'A' (65), state grows by 65 * u, wrapped.
            state += u * ch;
            acc += ((state | acc) ^ state & 0x2ba) + (state + u) * 439;
            key = u ^ (u + u) * 477 - (state >> (u & 0x1f));

            sb.append(ch);
            // Mask 6 tests bits 1 and 2. A chunk closes when both are zero, after the current
            // character has been appended.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ key) & 6) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) toks.add(sb.toString());
        return toks;
    }

    /**
     * Reads the first 64 characters from last to first, so chunks hold reversed text. Cuts fall
     * where bits 0 and 2 of the mixed value are zero.
     */
    public List<String> chunkTextReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462936091;
        int key = reverse ^ 0x1b97d81b;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt((len - 1) - i);

            int p = state + acc * state;
            // c & 0x1f uses only the low five bits of the character code as the shift distance, so
            // 'a' (97) shifts by 1.
            int q = p ^ (acc >>> (c & 0x1f) ^ ((key | p) ^ key & 0x3b6));
            int s = q ^ q * key;
            // acc -= key + acc leaves acc equal to -key, which wraps back to Integer.MIN_VALUE
            // when key is that value.
            acc -= key + acc;

            for (int t = 4; t > 0; t--) {
                // acc >>> n is never negative, so this compares the unsigned shifted value with
                // 30.
                if (acc >>> (s & 0x1f) < 30) {
                    s = acc - key;
                } else {
                    acc = s - key + (s ^ s);
                }
            }

            // The character enters key directly here, and through key it reaches state and the cut
            // test.
            key += s + c;
            state = ((key | acc) ^ key & 0x86) - (s - acc);

            sb.append(c);
            if (((Integer.rotateLeft(acc, 24) - key ^ state) & 5) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) toks.add(sb.toString());
        return toks;
    }

    /**
     * Derives two positive longs from a, b and mixed bits, runs Euclid's algorithm on them, and
     * returns their greatest common divisor XORed with a mix of w, k and z.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ seed;
        int h = Integer.reverseBytes(t) ^ 0x1b97d790;
        int k = 462935952 + ((h | a) ^ h & 0x326 ^ ((h | 0x1b97d790) ^ h & 0x2f2));

        for (int i = 2; i > 0; i--) {
            k += Integer.lowestOneBit(k) ^ k;
            t -= (k + k) * 237 ^ (h + k) * 681;
        }

        int u = t ^ t + k + (h + t);
        int v = u + (u >>> (a & 0x1f));
        int w = v ^ v - k - (v + a);
        int z = ((k | k) ^ k & 0x246) - (h >> (k & 0x1f));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a low byte makes both operands at least 1, so the loop never starts from zero.
        long r = Math.abs((long) a) + (w & 0xff) + 1L;
        long c = Math.abs((long) b) + (k & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // With r = 12 and c = 18, the pair goes to (18, 12), (12, 6), (6, 0), and the method
            // returns tmp = 6, the divisor, mixed with the final int.
            long tmp = r;
            r = c;
            if (r == 0L) {
                // The int on the right is sign-extended when XORed with the long, so a negative
                // mix sets all high 32 bits.
                return tmp ^ (w ^ Integer.rotateLeft(k, 25) ^ z);
            }
            c = tmp % r;
        }
    }

    public int mixTwice(int x) {
        int t = seed ^ x;
        int bitCount = Integer.bitCount(t);
        int acc = 462936312;
        int k = bitCount ^ 0x1b97d8f8;

        for (int i = 0; i < 4; i++) {
            // Parsed as k += ((k + acc) * 139) ^ (k - x), since * and - bind tighter than ^.
            k += (k + acc) * 139 ^ k - x;
            // acc falls by t, t + 1, t + 2 and t + 3 over the four passes, 4t + 6 in total, with
            // wraparound.
            acc -= t + i;
        }

        int a = k + x ^ acc - ((t ^ acc) + Integer.rotateLeft(acc, acc & 0x1f));
        int d = (x | k) ^ k & 0x69;
        int b = a + a;

        int i = 4;
        do {
            // Parsed as ((d | i) ^ (d & 0x42)) > a. i counts down 4, 3, 2, 1, so the low bits of
            // the left side change between passes.
            if (((d | i) ^ d & 0x42) > a) {
                b -= Integer.highestOneBit(a) ^ a;
            } else {
                a += d - b + Integer.rotateRight(b, seed & 0x1f);
            }
        } while (--i > 0);

        return d ^ (Integer.rotateLeft(a, 22) ^ b);
    }

    /**
     * Each output is the running XOR of all packed per-element values so far, so out[i] ^ out[i -
     * 1] recovers element i's own packed value. Null input gives an empty array.
     */
    public long[] cumulativeMix(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 462936818;
        int b = bitCount ^ 0x1b97daf2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = (b + x) * 137;

            int r = 3;
            do {
                t += (a >>> (t & 0x1f)) + (a - t);
                // state -= state * a is state * (1 - a), wrapped. a is fixed during these passes,
                // so a state of 0 stays 0 until the lines after the loop.
                state -= state * a;
            } while (--r > 0);

            a -= (state ^ x) + ((t + state) * 621 ^ seed);
            b = Integer.reverse(a) ^ state;
            state -= Integer.rotateLeft(state, state & 0x1f) - ((x | state) ^ state & 0x222);

            // Packs (rotateLeft(a, 27) ^ state ^ b) into the high word and a into the low word.
            acc ^= (long) (Integer.rotateLeft(a, 27) ^ state ^ b) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public long foldLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 462936382;
        int s = reverse ^ 0x1b97d93e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folding v with its upper half is the same reduction Long.hashCode uses, so both
            // halves of v affect x.
            int x = (int) (v ^ v >>> 32);

            int k = s - (s ^ s);
            for (int j = 2; j > 0; j--) {
                h = k ^ k ^ (state + state) * 635 + seed * state;
            }

            int t = Integer.rotateLeft(state, k & 0x1f) + (state + h);
            s = t + (t << (t & 0x1f));
            // x enters the fold only here, through (x | state) ^ (state & 0x1ca).
            h += ((x | state) ^ state & 0x1ca) + ((h | state) ^ h & 0x10);
            state ^= s << (h & 0x1f);
        }

        // High word (rotateLeft(h, 14) + s) ^ state, low word h; an empty or null array packs the
        // starting values.
        return (long) (Integer.rotateLeft(h, 14) + s ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters back to front and cuts where bit 1 of the mixed value is zero,
     * so chunks hold reversed text.
     */
    public List<String> chunkTextHashed(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 462936746;
        int s = reverseBytes ^ 0x1b97daaa;

        String s0 = (text == null) ? "" : text;
        int len = Math.min(s0.length(), 64);

        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s0.charAt((len - 1) - i);

            int u = Integer.lowestOneBit(h) ^ s;
            // * binds tighter than &, so mode is (s * h) & 3, in 0..3.
            int mode = s * h & 3;

            if (mode == 0) s ^= (s ^ h) - seed * s;
            else if (mode == 1) s ^= u;
            else if (mode == 2) s += (u >>> (seed & 0x1f)) + u * h;
            else if (mode == 3) h -= seed + u;
            else u += ((seed | s) ^ s & 0x1f4) - h * u;

            int[] pair = new int[2];
            // Parsed as (s - u) ^ (((u | c) ^ (u & 0x270)) - (h ^ Integer.highestOneBit(c))).
            // highestOneBit of a char is 0 only for the NUL character.
            h = s - u ^ ((u | c) ^ u & 0x270) - (h ^ Integer.highestOneBit(c));
            int z = u + (h >>> (u & 0x1f));
            pair[0] = z >>> (c & 0x1f);
            pair[1] = Integer.reverseBytes(z) ^ h;

            // Each pass overwrites z, so after the loop z is s - pair[1].
            for (int b = 0; b < 2; b++) {
                z = s - pair[b];
            }

            sb.append(c);
            if (((Integer.rotateLeft(h, 8) - s ^ z) & 2) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) toks.add(sb.toString());
        return toks;
    }

    /**
     * Places each of up to 32 values, XORed with a per-element mask s, into one of 14 buckets. The
     * LinkedHashMap lists buckets in first-use order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        int h = 462935932;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int r = 0; r < 4; r++) {
                Integer.rotateRight(h, r & 0x1f);
            }

            int sh = h & 0x1f;
            int s = h + state + (h >> sh);
            h = h + ((s >>> sh) + Integer.rotateLeft(h, sh)) - (s ^ state);

            // Clearing the sign bit before % 14 keeps the remainder non-negative, so bucket is in
            // 0..13; a masked value of 30 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(h, 14) - s ^ state) & 0x7fffffff) % 14;

            // A bucket gets its list on first use, so every bucket in the map holds at least one
            // value.
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // The stored number is v ^ s, not v. XORing again with the same s would give v back,
            // but s is not returned.
            list.add(Integer.valueOf(v ^ s));
        }

        return m;
    }

    /**
     * Maps each of the first 64 characters to one character from ' ' (32) to '_' (95), so the
     * output has that length and contains only printable ASCII.
     */
    public String scrambleString(String src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 462936351;
        int s = bitCount ^ 0x1b97d91f;

        String s0 = (src == null) ? "" : src;
        int len = Math.min(s0.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s0.charAt(i);

            // s is changed only here and by the no-change s += h - h, so its sequence, and with it
            // the branch m at each position, is fixed by seed alone.
            s ^= seed + s;
            int m = (Integer.reverseBytes(s) ^ s) & 3;
            if (m == 0) {
                s += h - h;
            } else if (m == 1) {
                // Squaring wraps modulo 2^32.
                state *= state;
                state ^= s >> (s & 0x1f);
            } else if (m == 2) {
                state ^= Integer.rotateLeft(h, s & 0x1f) ^ (seed + state) * 137;
            } else {
                h += m != 3 ? (c + state) * 245 ^ (state + state) * 319 : c + s;
            }

            h = h + state ^ Integer.rotateRight(h, state & 0x1f);
            state ^= state + state ^ c;

            // & 0x3f keeps 0..63, and adding 32 moves it to 32..95; a masked 1 gives '!'.
            sb.append((char) (((Integer.rotateLeft(h, 6) + s ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to 16 by 16 entries, reading each row right to left and skipping null rows, into a
     * long whose low word is acc.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462936549;
        int key = reverse ^ 0x1b97d9e5;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                int v = m[i][(c - 1) - j];

                // Runs once; the shift by t's low five bits makes acc depend on state.
                for (int k = 1; k > 0; k--) {
                    int t = acc - acc * key;
                    acc = t + (state << (t & 0x1f));
                }

                int u = acc + (Integer.lowestOneBit(acc) ^ state);
                // v enters only through (v | u) ^ (u & 0x334).
                int w = u - ((Integer.highestOneBit(seed) ^ key) + ((v | u) ^ u & 0x334));
                acc = w + (key - seed ^ (Integer.reverseBytes(w) ^ w));
            }
        }

        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f,
     * and null entries count as an empty token. The suffix comes from state that changes per
     * position, so the same token can be counted under different keys.
     */
    public Map<String, Integer> tallyTokens(String[] it) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462936713;
        int key = bitCount ^ 0x1b97da89;

        int n = (it == null) ? 0 : Math.min(it.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = it[i];
            // A null entry hashes as 0 here and becomes "" in the key.
            int hash = (t == null) ? 0 : t.hashCode();

            // + binds tighter than &, so mode is (key + state) & 3.
            int mode = key + state & 3;
            if (mode == 0) key += state - key + (state ^ key);
            else if (mode == 1) key = Integer.reverse(state) ^ acc;
            else if (mode == 2) acc -= (state + hash) * 219;
            else acc += (Integer.lowestOneBit(acc) ^ key) + (acc + key);

            int u = (key ^ Integer.lowestOneBit(hash)) - ((state | state) ^ state & 0x3ab);
            int w = (acc + acc) * 463;
            acc = w + (Integer.reverse(u) ^ state ^ u + w);
            key = u ^ acc - hash;

            t = it[i];
            // & 0x1f keeps 0..31, so toHexString yields one or two lowercase digits; 26 gives
            // "1a".
            String tok = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - key ^ state) & 0x1f);

            Integer c = m.get(tok);
            // A first sighting stores 1 and later ones add 1. The LinkedHashMap keeps keys in
            // first-seen order.
            m.put(tok, (c == null) ? 1 : c + 1);
        }

        return m;
    }

    public int[] scrambleArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 462935928;
        int b = reverseBytes ^ 0x1b97d778;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parsed as (b ^ h) + ((state - ((h | v) ^ (h & 0x25)) + b) * 273).
            state = (b ^ h) + (state - ((h | v) ^ h & 0x25) + b) * 273;
            for (int r = 0; r < 3; r++) {
                h ^= ((h | b) ^ h & 0x316) + (seed + h) * 489;
            }
            h -= (Integer.reverseBytes(state) ^ state) - (h + h);

            int j = 4;
            do {
                // h - state may wrap, so the comparison is on the wrapped difference.
                if (h - state <= b) {
                    state -= (h >>> (b & 0x1f)) + (b - v);
                } else {
                    h += (state + state) * 467 ^ state - h;
                }
            } while (--j > 0);

            out[i] = Integer.rotateLeft(h, 24) - b ^ state;
        }

        return out;
    }

    /**
     * Builds n scrambled values from only the low five bits of each input, then sorts them. The
     * returned array holds those values in order, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 462936065;
        int b = reverseBytes ^ 0x1b97d801;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only these five bits of each element are read, so inputs equal modulo 32 feed the
            // same bits.
            int s = arr[i] & 0x1f;
            b -= Integer.rotateLeft(h, s);

            // Rotation followed by & 3 gives m in 0..3; both 2 and 3 take the last branch.
            int m = Integer.rotateRight(b, s) & 3;
            if (m == 0) {
                h ^= Integer.rotateRight(b, seed & 0x1f);
            } else if (m == 1) {
                b ^= (Integer.reverseBytes(b) ^ state) - Integer.rotateLeft(b, s);
            } else {
                int sh = b & 0x1f;
                b += (h << sh) + Integer.rotateRight(h, sh);
            }

            int t = state - (((h | seed) ^ h & 0x169) + (state + b));
            state = t + ((b >>> (t & 0x1f)) + Integer.rotateRight(t, seed & 0x1f));

            out[i] = Integer.rotateLeft(h, 7) + b ^ state;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Strict comparisons keep the first of equal values, and a swap with best == i leaves
            // the array unchanged. For [3, 7, 5] descending, pass 0 picks 7 to give [7, 3, 5], and
            // pass 1 picks 5 to give [7, 5, 3].
            int best = i;

            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    public int[] scrambleInts(int[] arr) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1b97da8b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each input are read, as a shift distance applied to state.
            h ^= state >>> (arr[i] & 0x1f);
            int b = state - (state ^ state);

            int k = 4;
            do {
                // Parsed as b ^ ((b + h) * 701).
                int x = b ^ (b + h) * 701;
                // x ^ x cancels, so b becomes x - (0x1b97da8b ^ h).
                b = x - (x ^ x ^ (0x1b97da8b ^ h));
            } while (--k > 0);

            state = b ^ h - 462936715 + ((h | 0x1b97da8b) ^ h & 0x23d);
            // rotateLeft(462936715, 5) is fixed, so each output varies only through h and state.
            out[i] = Integer.rotateLeft(462936715, 5) - h ^ state;
        }

        return out;
    }

    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int h = Integer.reverse(t) ^ 0x1b97da0e;
        int k = 0x1b97da0e ^ Integer.rotateLeft(t, t & 0x1f) - seed * h;
        int s = h + (Integer.reverse(t) ^ k ^ (h ^ k));

        int i = 3;
        do {
            // The product wraps, so any wrapped product of at most 26, negatives included, takes
            // the first branch.
            if ((t + seed) * 443 <= 26) {
                k = (s ^ a) - (k + k) * 997;
            } else {
                k += t * seed;
            }
        } while (--i > 0);

        int d = t - (t ^ a);
        // & binds looser than *, so mode is 3 & ((seed + k) * 61), in 0..3.
        int mode = 3 & (seed + k) * 61;
        if (mode == 0) k -= s * s ^ (Integer.bitCount(k) ^ s);
        else if (mode == 1) s = (d + k) * 893;
        else if (mode == 2) s += k + d;
        else s = Integer.reverse(s) ^ d;

        // The two d terms cancel, so the result is a ^ rotateLeft(k, 27) ^ s.
        return a ^ d ^ d ^ Integer.rotateLeft(k, 27) ^ s;
    }

    /**
     * Uses the same key scheme as tallyTokens but with its own running state, so equal tokens can
     * get other suffixes here.
     */
    public Map<String, Integer> countTokensHex(String[] it) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 462936456;
        int s = reverseBytes ^ 0x1b97d988;

        int n = (it == null) ? 0 : Math.min(it.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = it[i];
            int key = (t == null) ? 0 : t.hashCode();

            // Parsed as (s >>> (seed & 0x1f)) == 26. h ^ h is zero, so the trailing XOR leaves the
            // selected value as it is.
            int u = (s >>> (seed & 0x1f) == 26 ? (s + key) * 319 ^ (seed ^ s) : state - (Integer.lowestOneBit(state) ^ s))
                    ^ (h ^ h);
            // The rotation distance comes from the token's hash, so the token text steers s.
            s += Integer.rotateRight(s, key & 0x1f);
            h -= (h | u) ^ h & 0xb9;
            state = (u ^ (u + u) * 49) - (((s | s) ^ s & 0x3a5) - (s ^ h));

            t = it[i];
            if (t == null) t = "";
            else t = t.trim();

            String hex = Integer.toHexString((Integer.rotateLeft(h, 29) + s ^ state) & 0x1f);
            t = t + hex;

            Integer c = m.get(t);
            m.put(t, (c == null) ? 1 : c + 1);
        }

        return m;
    }

    /**
     * Reads up to 32 values from last to first into buckets 0..3, storing each as v ^ b. The
     * TreeMap iterates keys in ascending order, and each list holds its values in reverse input
     * order.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 462936322;
        int b = reverse ^ 0x1b97d902;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[(n - 1) - i];
            int s = b - ((Integer.highestOneBit(state) ^ state) - (Integer.reverseBytes(b) ^ b));
            // h ^= Integer.reverse(v) ^ h sets h to Integer.reverse(v) and drops its earlier
            // value.
            h ^= Integer.reverse(v) ^ h;

            // Parsed as ((state | v) ^ (state & 0x1e7)) & 3.
            int m0 = ((state | v) ^ state & 0x1e7) & 3;
            if (m0 == 0) state += h - v - state * state;
            else if (m0 == 1) s -= (s | s) ^ s & 0x20 ^ state - state;
            else state ^= Integer.bitCount(h) ^ s;

            Integer.reverseBytes(seed);
            Integer.rotateRight(h, v & 0x1f);
            int sh = s & 0x1f;
            Integer.rotateRight(state, sh);

            for (int k = 0; k < 4; k++) {
                state ^= s;
            }

            state += Integer.rotateRight(state, sh) - (seed + s);
            b = s ^ ((h | v) ^ h & 0x1ef);

            // The sign bit is cleared before % 4, so bucket is 0..3; a masked 7 gives 3.
            int bucket = ((Integer.rotateLeft(h, 20) + b ^ state) & 0x7fffffff) % 4;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }

            list.add(Integer.valueOf(v ^ b));
        }

        return m;
    }

    /**
     * Returns min(n, 64) longs, and none for n <= 0. j runs from upper - 1 down to 0, and x, h and
     * b carry over from one element to the next.
     */
    public List<Long> listLongs(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int h = 462935876;
        int b = bitCount ^ 0x1b97d744;

        List<Long> out = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));

        for (int i = 0; i < upper; i++) {
            int j = (upper - 1) - i;
            // Parsed as b ^ ((x - j) ^ (b + h)).
            int s = b ^ (x - j ^ b + h);

            for (int k = 2; k > 0; k--) {
                int y = (x + s) * 217 - (x - x);
                h = y - ((x ^ s) + (s - y));
            }

            int w = x ^ seed ^ s >>> (s & 0x1f);
            b = s * h + (h - j);
            // Clears h's lowest set bit; an h of 0 stays 0.
            h ^= Integer.lowestOneBit(h);
            x = w ^ (h ^ h) - (w ^ h);
            Integer.rotateLeft(h, j & 0x1f);

            for (int t = 0; t < 3; t++) {
                x ^= Integer.rotateLeft(h, x & 0x1f);
            }

            // Packs (rotateLeft(h, 19) - b) ^ x into the high word and h into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) - b ^ x) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    /**
     * The multiplier is built from state, h and s, none of which reads in[i]. Position i therefore
     * gets the same factor for any array under a given seed, namely ((...) & 0x7f) + 1 over |s| +
     * 1.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 462936499;
        int s = bitCount ^ 0x1b97d9b3;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int[] parts = new int[3];

            // Parsed as s += (state << (s & 0x1f)) ^ rotateRight(h, seed & 0x1f).
            s += state << (s & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            parts[0] = state + seed;
            parts[1] = (h | s) ^ h & 0x362;
            parts[2] = seed + state;

            for (int k = 0; k < 3; k++) {
                // Parsed as state -= (parts[k] + state) ^ (state ^ h).
                state -= parts[k] + state ^ (state ^ h);
            }

            state -= h >>> (s & 0x1f);
            int t = h ^ ((state | s) ^ state & 0x321 ^ Integer.rotateRight(state, seed & 0x1f));
            h = t - ((Integer.reverse(t) ^ state) + (state + state));

            out[i] = in[i] * (((Integer.rotateLeft(h, 8) - s ^ state) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by both k and seed.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int x = k ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 462936053;
        int b = bitCount ^ 0x1b97d7f5;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            byte v = in[i];
            // v is a signed byte, so h ^ v sign-extends it, and bytes 0x80..0xff flip the upper 24
            // bits of h.
            parts[0] = h ^ v;
            parts[1] = b >>> (seed & 0x1f);
            parts[2] = Integer.rotateRight(h, v & 0x1f);
            parts[3] = h >>> (seed & 0x1f);

            // Each pass overwrites x, so x ends as parts[3] ^ b.
            for (int j = 0; j < 4; j++) {
                x = parts[j] ^ b;
            }

            int t = h - ((h + seed) * 753 - (b + b));
            int u = t ^ (v ^ b) - (x + t) * 415;
            b ^= ((b | u) ^ b & 0x245) - (b >> (x & 0x1f));
            x ^= x - b;
            h = u ^ (Integer.reverseBytes(seed) ^ u);

            // The cast keeps the low 8 bits, so out[i] is in -128..127.
            out[i] = (byte) (Integer.rotateLeft(h, 9) - b ^ x);
        }

        return out;
    }

    public Map<String, Integer> countTokens(String[] it) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 462935905;
        int b = reverse ^ 0x1b97d761;

        int n = (it == null) ? 0 : Math.min(it.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = it[i];
            int key = (t == null) ? 0 : t.hashCode();

            // Parsed as state += (h | key) ^ (h & 0x39c).
            state += (h | key) ^ h & 0x39c;
            int s = h ^ (state >>> (seed & 0x1f)) + Integer.rotateRight(state, b & 0x1f);

            // Runs once with rest = 0, so the first branch is taken when b >> (seed & 0x1f) is
            // positive.
            for (int steps = 1; steps > 0; steps--) {
                int rest = steps - 1;
                if (b >> (seed & 0x1f) > rest) {
                    s ^= Integer.rotateRight(s, state & 0x1f) ^ seed + state;
                } else {
                    b = b * s + (s << (state & 0x1f));
                }
            }

            b = b ^ (key * s ^ s - seed) ^ ((state | state) ^ state & 0xeb);
            h = s + (state - b + (b - s));

            t = it[i];
            if (t == null) t = "";
            else t = t.trim();

            // The suffix is 0..31 in hex, appended to the trimmed token.
            String hex = Integer.toHexString((Integer.rotateLeft(h, 10) + b ^ state) & 0x1f);
            t = t + hex;

            Integer c = m.get(t);
            m.put(t, (c == null) ? 1 : c + 1);
        }

        return m;
    }

    /**
     * Puts up to 32 values, each XORed with b = t * v, into buckets 0..15 in first-use order.
     */
    public Map<Integer, List<Integer>> bucketMod16(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 462936370;
        int b = bitCount ^ 0x1b97d932;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int s = h - ((h >>> (v & 0x1f)) - (b - b));
            int t = b ^ Integer.reverseBytes(state);

            // The rotation distance is s's low five bits; with a distance of 0 the test reduces to
            // t == s.
            if (Integer.rotateRight(t, s & 0x1f) == s) {
                int u = state ^ (seed + state) * 939 - ((s | s) ^ s & 0x26b);
                state = u ^ t * t + (s >>> (u & 0x1f));
            } else {
                t ^= state * state;
            }

            h = t * t - (t + state);
            // b = t * v, so when v is 0 the stored value v ^ b is 0 and b starts the next element
            // at 0.
            b = t * v;

            int bucket = ((Integer.rotateLeft(h, 30) + b ^ state) & 0x7fffffff) % 16;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }

            list.add(Integer.valueOf(v ^ b));
        }

        return m;
    }

    /**
     * Maps each of the first 64 characters to one printable character in 32..95, so the output has
     * that length.
     */
    public String encodeChars(String src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 462936657;
        int b = reverse ^ 0x1b97da51;

        String s0 = (src == null) ? "" : src;
        int len = Math.min(s0.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s0.charAt(i);

            int j = 3;
            do {
                // Without overflow, b + b <= b holds exactly when b <= 0. Once b + b wraps, the
                // result flips.
                if (b + b <= b) {
                    h += b + h + (b >>> (seed & 0x1f));
                } else {
                    b -= state * b;
                }
            } while (--j > 0);

            Integer.reverse(seed);
            // b becomes state ^ c, so the character reaches the output through b and, on the next
            // iteration, through h.
            b = state ^ c;
            // A seed of 0 makes state 0 here.
            state = seed * h;

            sb.append((char) (((Integer.rotateLeft(h, 13) ^ state ^ b) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Chunks the first 64 characters in order, cutting where bit 1 of the mixed value is zero.
     * Concatenated, the chunks give back that prefix.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 462936831;
        int key = reverseBytes ^ 0x1b97daff;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = key ^ (Integer.reverse(seed) ^ acc);
            for (int k = 0; k < 2; k++) {
                // (acc | acc) ^ (acc & 0x108) is acc with the 0x108 bits cleared.
                if (((acc | acc) ^ acc & 0x108) <= t) {
                    acc = (acc ^ t) - ((t | c) ^ t & 0x150);
                } else {
                    t -= acc << (state & 0x1f);
                }
            }

            int x = acc - ((state + state) * 929 ^ acc * c);
            key = t + (Integer.reverseBytes(t) ^ x ^ x * state);
            int shift = c & 0x1f;
            // shift is c's low five bits, so a shift of 0 sets state to 0; a space (32) does that.
            state -= state >>> shift;
            acc = Integer.rotateRight(x, shift) ^ (state ^ key);

            cur.append(c);
            if (((Integer.rotateLeft(acc, 16) - key ^ state) & 2) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    public Map<String, Integer> countTokensAlt(String[] it) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 462936734;
        int b = reverseBytes ^ 0x1b97da9e;

        int n = (it == null) ? 0 : Math.min(it.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = it[i];
            int k = (t == null) ? 0 : t.hashCode();

            int mix = h + (Integer.bitCount(b) ^ h);
            // Parsed as (mix << (state & 0x1f)) ^ (mix - k); the shift uses the previous state.
            state = mix << (state & 0x1f) ^ mix - k;
            int s = b ^ (mix ^ state);
            Integer.reverse(k);

            int j = 2;
            do {
                s ^= state;
                // j is 2 and then 1, so the unsigned shift and the (s | j) term differ between the
                // passes.
                h = s >>> (j & 0x1f) ^ ((s | j) ^ s & 0x2a9);
            } while (--j > 0);

            b = s ^ (h + state) * 933;

            t = it[i];
            if (t == null) t = "";
            else t = t.trim();

            String hex = Integer.toHexString((Integer.rotateLeft(h, 19) - b ^ state) & 0x1f);
            t = t + hex;

            Integer c = m.get(t);
            m.put(t, (c == null) ? 1 : c + 1);
        }

        return m;
    }

    /**
     * Outputs accumulate by long addition, so out[i] - out[i - 1] is element i's packed value, and
     * the sums wrap modulo 2^64.
     */
    public long[] cumulativeMixAlt(int[] arr) {
        int state = seed;
        int h = 0x1b97d794 ^ Integer.bitCount(state);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc2 = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int j = 2;
            int s;
            do {
                // Both passes assign the same expression, so s is reverseBytes(seed) ^ h.
                s = Integer.reverseBytes(seed) ^ h;
            } while (--j > 0);

            int p = h * s;
            int q = state + p - (((h | v) ^ h & 0x11b) - Integer.rotateRight(h, s & 0x1f));
            h -= p ^ Integer.rotateRight(q, v & 0x1f);
            // (h + seed) - (h - seed) equals 2 * seed under wraparound, so state becomes q - 2 *
            // seed.
            state = q - (h + seed - (h - seed));
            int lo = s - ((v | state) ^ state & 0x35d);

            // Packs (rotateLeft(lo, 13) ^ state ^ h) into the high word and lo into the low word
            // before adding.
            acc2 += (long) (Integer.rotateLeft(lo, 13) ^ state ^ h) << 32 ^ lo & 0xffffffffL;
            out[i] = acc2;
        }

        return out;
    }

    /**
     * Chunks the first 64 characters in order, cutting where bits 1 and 2 of the mixed value are
     * both zero.
     */
    public List<String> chunkTextForward(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462936337;
        int key = bitCount ^ 0x1b97d911;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // key * state wraps, so the comparison uses the wrapped product; with state 0 the test
            // becomes 0 > key.
            if (key * state > key) {
                key += key >>> (key & 0x1f) ^ ((seed | state) ^ state & 0x1a7);
                acc = key ^ c;
            } else {
                state = state + state + ((key | c) ^ key & 0x2c1);
            }

            key -= Integer.rotateRight(acc, state & 0x1f) + (state ^ acc);
            int t = state - (key + key - (key + c));
            // The rotation distance is acc's low five bits, and acc * c adds the character once
            // more after the rotation.
            state = Integer.rotateLeft(t ^ (key ^ acc) - (key + t) * 929, acc & 0x1f) + acc * c;

            sb.append(c);
            if (((Integer.rotateLeft(acc, 4) ^ state ^ key) & 6) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) toks.add(sb.toString());
        return toks;
    }

    /**
     * Combines seed and x into t and then v, and XORs v with a term built only from literals.
     */
    public int foldInt(int x) {
        int t = seed ^ x;
        Integer.bitCount(t);

        for (int r = 4; r > 0; r--) {
        }

        // Parsed as (t << (t & 0x1f)) ^ (highestOneBit(462936413) ^ 0x1b97d95d). The right side is
        // fixed, so u varies only through t.
        int u = t << (t & 0x1f) ^ (Integer.highestOneBit(462936413) ^ 0x1b97d95d);
        int v = t - (u ^ seed) - (u - x ^ 0xc244cbc9);
        Integer.rotateRight(462936413, seed & 0x1f);
        Integer.rotateLeft(v, u & 0x1f);

        for (int r = 0; r < 3; r++) {
        }

        // The left operand is made only of literals, so it is the same on every call, and results
        // for different inputs differ only through v.
        return Integer.rotateLeft(462936413, 28) - -1440031142 ^ v;
    }

    public int[] mixIntsWithIndex(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 462936077;
        int s = reverseBytes ^ 0x1b97d80d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Parsed as h ^ reverseBytes(h) ^ (state ^ (state & 0x17)).
            int b = h ^ Integer.reverseBytes(h) ^ ((state | state) ^ state & 0x17);
            int c = state ^ b - state + ((seed | b) ^ b & 0x3ad);
            // c - (c - v + (c - s)) simplifies to v + s - c under wraparound.
            int j = c - (c - v + (c - s));

            int k = 4;
            do {
                b -= (s | s) ^ s & 0x344 ^ s + v;
                j += Integer.reverseBytes(b) ^ s ^ (j + k) * 129;
            } while (--k > 0);

            state = j + (Integer.lowestOneBit(j) ^ s);
            // s - s is zero, so the first branch runs when state is zero or negative.
            if (s - s >= state) {
                s += v * state ^ (seed + s) * 409;
            } else {
                state = Integer.rotateRight(state, seed & 0x1f);
            }

            h = b + s + Integer.rotateRight(state, seed & 0x1f);
            // Each output is (rotateLeft(h, 25) + s) ^ state, and h, s and state carry over to the
            // next element.
            out[i] = Integer.rotateLeft(h, 25) + s ^ state;
        }

        return out;
    }

    /**
     * Reads the first 64 characters back to front and cuts where the low two bits of the mixed
     * value are zero. The chunks are returned as an array, each holding reversed text.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 462936665;
        int p = reverseBytes ^ 0x1b97da59;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt((len - 1) - idx);

            int p0 = p + (Integer.reverse(seed) ^ state);
            int p1 = p0 ^ seed * state + Integer.rotateLeft(p0, k & 0x1f);
            // Parsed as p = p1 - ((p1 + state) ^ rotateRight(p1, seed & 0x1f)).
            p = p1 - (p1 + state ^ Integer.rotateRight(p1, seed & 0x1f));

            if (((state | k) ^ state & 0x232) < state) {
                int x = state - ((state | c) ^ state & 0x14c ^ Integer.rotateRight(state, c & 0x1f));
                state = x & 0x2ec ^ (x | p);
            } else {
                k -= (Integer.reverseBytes(c) ^ k) + (p ^ c);
            }

            // * binds before &, so i0 is (state * k) & 3, in 0..3.
            int i0 = state * k & 3;
            if (i0 == 0) k -= (seed | k) ^ k & 0x189;
            else if (i0 == 1) p -= p - state - ((state | k) ^ state & 0x34d);
            else if (i0 == 2) k += Integer.reverseBytes(k) ^ k ^ state + state;
            else if (i0 == 3) state ^= ((p | c) ^ p & 0x11c) + (state ^ k);
            else p ^= (state + c) * 831;

            sb.append(c);
            if (((Integer.rotateLeft(k, 20) + p ^ state) & 3) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Folds the first 64 characters, read last to first, into an int keyed by seed2 and seed. For
     * empty or null text the result uses only the starting h, k and b.
     */
    public int foldString(String src, int seed2) {
        int k = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 462936554;
        int b = reverseBytes ^ 0x1b97d9ea;

        String s0 = (src == null) ? "" : src;
        int len = Math.min(s0.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s0.charAt((len - 1) - i);

            // h is rebuilt from k, b and c on each step rather than accumulated, so only the last
            // step's h reaches the result.
            h = (Integer.lowestOneBit(seed) ^ k) + (k + b) + (b + c);
            // Parsed as (k >> (c & 0x1f)) & 3. The character chooses which bits of k select the
            // branch, and values 2 and 3 share the last branch.
            int mode = k >> (c & 0x1f) & 3;
            if (mode == 0) {
                k ^= h ^ b;
            } else if (mode == 1) {
                b -= c * k ^ Integer.rotateRight(k, k & 0x1f);
            } else {
                k ^= h - b;
            }

            // Parsed as k -= (seed | b) ^ (b & 0x88) ^ rotateLeft(b, k & 0x1f).
            k -= (seed | b) ^ b & 0x88 ^ Integer.rotateLeft(b, k & 0x1f);
        }

        return Integer.rotateLeft(h, 16) ^ k ^ b;
    }

    /**
     * Folds up to 32 longs taken from last to first into a packed long; for empty input the
     * starting values are packed.
     */
    public long foldLongsAlt(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 462935934;
        int s = reverseBytes ^ 0x1b97d77e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];

            int k = h * s - ((state ^ s) - (state + seed));
            // s is adjusted only when the rotated state is at most s; otherwise it is left alone.
            if (Integer.rotateLeft(state, seed & 0x1f) <= s) {
                s -= (Integer.reverse(state) ^ s) + k * state;
            }

            int t = (state | state) ^ state & 0x10 ^ ((s | state) ^ s & 0x5a);
            // Parsed as (t + (t + s)) ^ fold of v, with the halves of v combined as in
            // Long.hashCode.
            h = t + (t + s) ^ (int) (v ^ v >>> 32);

            for (int j = 3; j > 0; j--) {
                if (((state | h) ^ state & 0x2d8) <= h) {
                    s ^= Integer.lowestOneBit(s) ^ h ^ state - s;
                } else {
                    state += s + s;
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 29) ^ state ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Follows the same shape as gcdHash: two operands of at least 1 built from |a|, |b| and low
     * bytes of mixed values, Euclid's algorithm, then an XOR of the divisor with xHash, cHash and
     * h.
     */
    public long gcdMixAlt(int a, int b) {
        int t = a ^ b ^ seed;
        int h = 0x1b97d7c1 ^ Integer.reverseBytes(t);
        int g = t + (Integer.rotateLeft(t, seed & 0x1f) ^ t << (seed & 0x1f));

        for (int i = 0; i < 2; i++) {
            // g >> n differs from g unless n is 0 or g is 0 or -1.
            if (g >> (seed & 0x1f) != g) {
                h += h << (h & 0x1f);
            } else {
                h += g;
            }
        }

        int zero = g - g;
        int cHash = g * g - (g * a - zero);
        int xHash = g ^ (Integer.reverseBytes(h) ^ g) + zero;

        long x = Math.abs((long) a) + (xHash & 0xff) + 1L;
        long y = Math.abs((long) b) + (cHash & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long t2 = x;
            x = y;
            if (x == 0L) {
                // Parsed as t2 ^ (xHash ^ (rotateLeft(cHash, 28) + h)); the int part is
                // sign-extended to long.
                return t2 ^ (xHash ^ Integer.rotateLeft(cHash, 28) + h);
            }
            // Each step replaces (x, y) with (y, x % y) until the remainder is zero, and both stay
            // non-negative.
            y = t2 % x;
        }
    }

    public long foldLongsLast(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 462936078;
        int s = reverse ^ 0x1b97d80e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            s ^= h - h;
            // state * state wraps, and each element's folded bits enter through the XOR.
            state ^= state * state ^ (int) (v ^ v >>> 32);

            for (int j = 1; j > 0; j--) {
                s ^= s + state;
            }

            // h is rebuilt from seed and s on each step, so it carries nothing beyond s.
            h = Integer.highestOneBit(seed) ^ s;
        }

        return (long) (Integer.rotateLeft(h, 23) - s ^ state) << 32 ^ h & 0xffffffffL;
    }

    public List<Long> listLongsMod(int n) {
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int h = 462935906;
        int b = reverse ^ 0x1b97d762;

        List<Long> out = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));

        for (int i = 0; i < upper; i++) {
            int j = (upper - 1) - i;

            int s = h ^ (b + j) * 207;
            b += ((seed | x) ^ x & 0x2e5) - (b >> (x & 0x1f));

            for (int k = 3; k > 0; k--) {
                int rest = k - 1;
                // rest takes 2, 1, 0. For rest = 1 the test fails for every s, so the second
                // branch runs; for rest 2 or 0 it holds whenever s is not zero.
                if (s * rest != s) {
                    b ^= (seed | s) ^ s & 0x29b;
                } else {
                    s ^= Integer.rotateRight(s, seed & 0x1f) ^ (s ^ seed);
                }
            }

            h = s + b + x * seed;
            // x - x is zero, so this is x = (x + seed + b) ^ (h - j).
            x = x + (seed + b ^ x - x) ^ h - j;

            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 8) - b ^ x) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    public List<Long> listLongsLoop(int n) {
        int x = seed ^ n;
        Integer.bitCount(x);

        List<Long> out = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, n));

        for (int i = 0; i < upper; i++) {
            // Parsed as (x | i) ^ (x & 0x50).
            int j = (x | i) ^ x & 0x50;
            x -= j * j - (462936563 - seed);
            int s = (j + (-812122112 - (Integer.reverse(j) ^ 0x1b97d9f3))) * i;

            Integer.rotateLeft(x, x & 0x1f);
            for (int k = 0; k < 4; k++) {
                // s -= x + s sets s to -x, and x does not change inside the loop, so s ends as -x.
                s -= x + s;
            }

            int t = 2;
            do {
                if (s * t <= t) {
                    x = (x ^ Integer.bitCount(seed)) - (s >>> (i & 0x1f));
                } else {
                    s -= x - seed;
                }
            } while (--t > 0);

            // The low word is the literal masked to 32 bits, so every element shares the same low
            // word and only the high word varies.
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(462936563, 21) - (s * 462936563 + (x ^ i))) << 32
                    ^ 462936563 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Reads up to 16 by 16 entries, each row right to left, skipping null rows, and packs acc into
     * the low word.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 462936774;
        int key = reverse ^ 0x1b97dac6;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                int v = m[i][(c - 1) - j];

                int t = key - ((acc ^ v) - (Integer.lowestOneBit(state) ^ key));
                Integer.reverse(t);
                for (int k = 0; k < 2; k++) {
                    // acc is set to (seed + t) * 3 on both passes, so its earlier value enters
                    // only through t.
                    acc = (seed + t) * 3;
                }

                key = Integer.reverseBytes(acc) ^ acc;
                // Rotation then & 3 gives mode 0..3, chosen by state and key.
                int mode = Integer.rotateRight(state, key & 0x1f) & 3;
                if (mode == 0) key -= acc + v;
                else if (mode == 1) key ^= key ^ state ^ (state + key) * 565;
                else if (mode == 2) acc = acc + acc ^ (key ^ state);
                else acc -= (key << (v & 0x1f)) - ((key | v) ^ key & 0x80);

                // Parsed as state -= (key + key) - (v ^ state).
                state -= key + key - (v ^ state);
            }
        }

        return (long) (Integer.rotateLeft(acc, 25) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long reduceLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 462936275;
        int key = bitCount ^ 0x1b97d8d3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int x = (int) (v ^ v >>> 32);
            int shift = key & 0x1f;
            int t = acc + ((key ^ key) - (key << shift));

            for (int k = 0; k < 3; k++) {
                t = t + t + (state + state) * 287;
            }

            for (int k = 4; k > 0; k--) {
                int rest = k - 1;
                // The test reads only key, which this loop never changes, so all four passes take
                // the same branch.
                if (((key | key) ^ key & 0x20c) > 14) {
                    // (key - key) ^ (key * x) is key * x.
                    t = key - key ^ key * x;
                } else {
                    state -= key >> shift ^ ((t | rest) ^ t & 0x15a);
                }
            }

            // t - t is zero, so state becomes 2 * state + key, wrapped.
            state += t - t + (state + key);
            int u = t * key;
            key -= key << (seed & 0x1f) ^ x;
            acc = u + ((u | key) ^ u & 0x251);
        }

        return (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int combinePair(int a, int b) {
        int t = b ^ a ^ seed;
        int h = Integer.reverseBytes(t) ^ 0x1b97d940;
        int k = t - Integer.rotateRight(462936384, seed & 0x1f);

        for (int i = 0; i < 3; i++) {
            // Parsed as (0x1b97d940 ^ k) != i, so the first branch runs unless k equals 0x1b97d940
            // ^ i.
            if ((0x1b97d940 ^ k) != i) {
                k -= Integer.rotateRight(k, a & 0x1f);
            } else {
                h ^= (k ^ i) - (seed + 462936384);
            }
        }

        int d = k + k;
        // d = 2k is even, and lowestOneBit(d) is its lowest set bit, or 0 when d is 0.
        int e = k - (d ^ Integer.lowestOneBit(d));
        int f = h - e * h;

        int rounds = 4;
        int g;
        do {
            f += (Integer.reverse(seed) ^ e) - Integer.rotateRight(e, seed & 0x1f);
            // e and seed do not change in this loop, so f grows by the same step on each pass,
            // four steps in total, and g is computed from the final f.
            g = f * f - seed * e;
        } while (--rounds > 0);

        // highestOneBit(g) ^ g clears g's top set bit before the rotation.
        return Integer.rotateLeft(Integer.highestOneBit(g) ^ g, 23) + f ^ e;
    }
}
