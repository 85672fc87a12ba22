/*
 * Provides seeded, deterministic int mixing used for hashing, byte and text scrambling, splitting
 * text into chunks, histograms, bucketing, scaling doubles and sorting derived values. Each method
 * reads the public seed field and keeps all other state in locals, so calls are independent, need
 * no particular order, and repeat their output for the same seed and input. Most methods start
 * from seed-dependent words x, y and z. They update those words once per input element with
 * wrapping int arithmetic, rotations and bit tricks, then emit one value per step or pack a result
 * at the end. Arrays are capped at 32 elements, strings at 64 chars and counts at 64, and null
 * arrays, strings and maps act as empty.
 */
package app.hash62;

import app.hash125.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded hashing variants and helpers with bitwise complexity. */
public final class Scrambler {
    /**
     * No shown method writes seed, but it is public and mutable, so changing it changes every
     * later result. Its low five bits (seed & 0x1f, which is 5 for the default 791493) serve as a
     * shift or rotate distance in many methods.
     */
    public int seed = 791493;
    public final long salt = 347554190L;

    /**
     * All int arithmetic here wraps modulo 2^32, so overflow never throws and is part of the mix.
     * The same x and seed always return the same value.
     */
    public int hashInt(int x) {
        int h = seed ^ x;
        int y = Integer.reverse(h) ^ 0x14b7424e;
        int z = 347554382 + h * 347554382;
        int k = 3;
        // k-- > 0 starting from 3 runs the body three times.
        while (k-- > 0) {
            // In Java & binds tighter than ^, so the right operand is (z | z) ^ (z & 0x2f2), added
            // to the xor on the left.
            y = (y ^ Integer.lowestOneBit(x)) + ((z | z) ^ z & 0x2f2);
            // The zero-filling >>> shifts by seed & 0x1f, which is 5 with the default seed; a seed
            // whose low five bits are zero leaves z unchanged here.
            z -= z >>> (seed & 0x1f);
        }
        // + binds tighter than ^, so t is (z + z) ^ (Integer.reverse(z) ^ z).
        int t = z + z ^ (Integer.reverse(z) ^ z);
        for (int i = 0; i < 2; i++) {
            t -= (y + t) * 813;
        }
        int u = y - ((z + y) * 233 + (x + t)) - ((seed ^ z) - ((z | t) ^ z & 0x16d));
        // Subtraction binds tighter than ^, so this returns (rotateLeft(z, 16) - u) ^ t.
        return Integer.rotateLeft(z, 16) - u ^ t;
    }

    /**
     * Runs one mixing step per element for at most 32 elements and packs the final state into one
     * long. The high 32 bits come from rotateLeft(y, 20) - z ^ x and the low 32 bits are y. A null
     * or empty array skips the loop and returns a value that depends on seed alone.
     */
    public long foldLongs(long[] arr) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 347555108;
        int z = rb ^ 0x14b74524;
        int idx = 0;
        // With a 40-element array n is 32, so elements 0..31 are visited from 31 down to 0 and
        // elements 32..39 are ignored.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        while (idx < n) {
            // walks the input from the last element backwards
            long v = arr[n - 1 - idx];
            // Folds the high half into the low half: v = 0x0000000100000002 gives v >>> 32 = 1, so
            // v ^ 1 is 0x100000003 and the int cast keeps 3.
            int m = (int) (v ^ v >>> 32);
            // sh lies in 0..31 and serves both as the shift for y and as the rotate distance for
            // x.
            int sh = m & 0x1f;
            int t = y ^ z ^ y >>> sh;
            x = t ^ t + z;
            int r = Integer.rotateLeft(x, sh);
            // Wrapping addition is compared with the rotation, so the branch depends on exact bit
            // patterns rather than on magnitude.
            if (seed + x == r) {
                x = r + r ^ x;
                z -= x + x;
            } else {
                z += Integer.bitCount(m) ^ r;
            }
            y = seed + r + r;
            idx++;
        }
        // Shifts bind tighter than ^ and & binds tighter than ^, so this is ((long) hi << 32) ^ (y
        // & 0xffffffffL). The mask stops y's sign from spreading. For y = -1 the low word becomes
        // 0x00000000ffffffff instead of all ones, which would otherwise flip every high bit.
        return (long) (Integer.rotateLeft(y, 20) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * A new HashMixer5 is built on every call. Its scramble result t, not x itself, is what meets
     * the seed, so x reaches the output only through that call.
     */
    public int mixWithCodec(int x) {
        HashMixer5 codec = new HashMixer5();
        int t = codec.scramble(x);
        int u = seed ^ t;
        int y = Integer.reverse(u) ^ 0x14b7448b;
        Integer.rotateRight(347554955, u & 0x1f);
        // p depends only on seed and constants, so it is the same on every call with a given seed.
        int p = (0x14b7448b | seed) ^ 2;
        int q = y - (t + p ^ (-347554955 + y) * 631);
        // w is also fixed for a given seed. q carries the input's influence into the return
        // expression.
        int w = p * seed ^ p;
        // Inside the rotate, ((Integer.reverse(seed) ^ w) + rotated constant) is xored with
        // 0xeb48bb75 and rotated by 24. Because - binds tighter than ^, the result is w ^ (that
        // rotation - q).
        return w ^ Integer.rotateLeft((Integer.reverse(seed) ^ w) + Integer.rotateLeft(-347554955, q & 0x1f)
                ^ 0xeb48bb75, 24) - q;
    }

    /**
     * Emits one char per input char for the first 64 chars, so the output length is
     * min(s.length(), 64), and null or "" gives "". The state carries forward, so the char at
     * position i can change the output at i and after, but never before.
     */
    public String scrambleText(String s) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 347554411;
        int z = rb ^ 0x14b7426b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = Integer.rotateLeft(z, z & 0x1f);
            // c widens to its UTF-16 code unit, so a surrogate pair is mixed in as two separate
            // units.
            x += y * c - ((r | y) ^ r & 0x195);
            int t = y - (r + x);
            y = (t + t) * 865;
            // The unsigned shift result is compared signed with y. With a shift distance of 0, x
            // is compared unchanged and may be negative.
            if (x >>> (seed & 0x1f) < y) {
                // x ^ x is zero, so u is simply y * seed.
                int u = y * seed ^ (x ^ x);
                r = u - (((u | seed) ^ u & 0x310) + x * u);
            } else {
                x += c;
            }
            // r is either the rotation from the top of the step or the value rebuilt in the first
            // branch, and it seeds z for the next char.
            z = r - ((x >>> (y & 0x1f)) + (seed + x) * 333);
            // maps each step into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(y, 13) + z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of min(in.length, 32) values, each in[i] times a positive factor. The
     * numerator is 1..128 and the denominator is at least 1.0, so |out[i]| is at most 128 *
     * |in[i]| and the sign is kept. Zeros stay zero, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int x = seed;
        int y = 0x14b7431b ^ Integer.reverse(x);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            Double.doubleToLongBits(in[i]);
            // With the default seed this is x << 5; the low bits of t are then zero until seed
            // changes.
            int t = x << (seed & 0x1f);
            y ^= Integer.rotateLeft(y, t & 0x1f) + (t - x);
            // The product wraps, so the test is on the exact wrapped int, not on mathematical
            // size.
            if ((t + y) * 29 != 16) {
                x -= y + x;
            } else {
                y = ((x | 1) ^ x & 0x33e) + (y & 0x361 ^ (y | x));
            }
            // Casting y to double before Math.abs matters. For y = Integer.MIN_VALUE the result is
            // 2147483648.0, whereas Math.abs on the int would stay negative and could make the
            // denominator negative.
            out[i] = in[i] * (((Integer.rotateLeft(t, 5) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes. key is xored with seed
     * first, so different keys give different streams. Each output byte depends on the current
     * byte and on every earlier one.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bc = Integer.bitCount(x);
        int y = 347554979;
        int z = bc ^ 0x14b744a3;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            // byte is signed, so in x * b a data byte of 0xFF acts as -1, not 255.
            byte b = data[i];
            int t = y ^ z;
            x ^= (Integer.lowestOneBit(x) ^ x) + x * b;
            int m = 4;
            // Four passes, with m going from 3 down to 0 inside the body.
            while (m-- > 0) {
                if (Integer.rotateLeft(t, z & 0x1f) != x) {
                    // x ^ x is zero, so this adds t >> (t & 0x1f); the arithmetic shift keeps t's
                    // sign.
                    x += (x ^ x) + (t >> (t & 0x1f));
                } else {
                    t = x + m;
                }
            }
            int u = t ^ (z ^ t) - (x - b);
            y = u - (Integer.rotateLeft(u, x & 0x1f) ^ ((x | z) ^ x & 0x274));
            // The byte cast keeps only the low 8 bits: an int of 0x12345678 becomes 0x78.
            out[i] = (byte) (Integer.rotateLeft(y, 8) ^ x ^ z);
            i++;
        }
        return out;
    }

    /**
     * v enters twice, once through x = seed ^ v and again directly in the z update and in w, so
     * inputs are not just masked by the seed.
     */
    public int mixValue(int v) {
        int x = seed ^ v;
        int rev = Integer.reverse(x);
        int y = 347554772;
        int z = rev ^ 0x14b743d4;
        for (int i = 0; i < 4; i++) {
            // The wrapped product is compared signed with the loop index 0..3. A negative product
            // therefore picks the first branch even on the first pass.
            if ((z + z) * 249 < i) {
                z = y * v + (x - x);
            } else {
                y ^= (z + y) * 359;
            }
        }
        // Precedence gives z + ((x + y) ^ ((z + y) * 129)).
        int t = z + (x + y ^ (z + y) * 129);
        int u = y + t;
        int w = (v + y) * 445 ^ u * 397;
        for (int i = 0; i < 2; i++) {
            w ^= t - seed - u * 793;
        }
        // Returns w ^ (rotateLeft(y, 1) - t), since - binds tighter than ^.
        return w ^ Integer.rotateLeft(y, 1) - t;
    }

    /**
     * Works in two phases: it derives min(arr.length, 32) ints from the input with running state,
     * then sorts those derived ints. The returned array holds derived values, not the inputs. arr
     * is only read, and null gives an empty array.
     */
    public int[] sortIntsSelect(int[] arr, boolean descending) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 347554773;
        int z = rb ^ 0x14b743d5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int t = y + y;
            // Integer.highestOneBit(t) ^ t clears t's top set bit. For t = 12 (binary 1100), 8 ^
            // 12 = 4, so y = 12 + 4 = 16.
            y = t + (Integer.highestOneBit(t) ^ t);
            int j = 2;
            // Two passes. Both x and z change each time, and z feeds the next pass.
            while (j-- > 0) {
                x ^= z << (seed & 0x1f);
                z ^= y - seed;
            }
            int u = (y + y) * 757;
            // v enters the state only here, through its low five bits as a rotate distance.
            // Through z this also affects later positions, so inputs that agree in those bits
            // everywhere yield the same output.
            z = Integer.rotateLeft(u, v & 0x1f) - Integer.rotateRight(u, u & 0x1f);
            out[i] = Integer.rotateLeft(y, 1) + z ^ x;
            i++;
        }
        // selection sort, largest first when descending
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int q = p + 1; q < n; q++) {
                if (descending ? out[q] > out[best] : out[q] < out[best]) {
                    best = q;
                }
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives min(arr.length, 32) values from the input and running state, then insertion-sorts
     * them. The returned array holds the derived values, not the inputs.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347555176;
        int z = bc ^ 0x14b74568;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int t = y - ((seed + y) * 365 - (z + y));
            // Four passes each add v to t, so t gains 4v in total (wrapping). Integer.bitCount(j)
            // takes the values 0, 1, 1, 2.
            for (int j = 0; j < 4; j++) {
                t += v;
                z ^= Integer.bitCount(j) ^ t ^ (z + x) * 689;
            }
            // The shift distance comes from z's low five bits after the loop.
            z += x << (z & 0x1f);
            int u = t + (t - v - Integer.rotateRight(z, x & 0x1f));
            x ^= Integer.rotateLeft(u, u & 0x1f);
            y = (u | x) ^ x & 0x340;
            out[i] = Integer.rotateLeft(y, 5) + z ^ x;
            i++;
        }
        // insertion sort, largest first when descending
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q;
            for (q = p - 1; q >= 0 && (descending ? out[q] < key : out[q] > key); q--) {
                out[q + 1] = out[q];
            }
            out[q + 1] = key;
        }
        return out;
    }

    /**
     * Derives a value per input with running state, then selection-sorts those values by the
     * descending flag.
     */
    public int[] sortIntsSelectionMin(int[] arr, boolean descending) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554483;
        int z = rev ^ 0x14b742b3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int t = x - y * x;
            int u = y + (z + t + Integer.rotateRight(y, z & 0x1f));
            int k = 4;
            do {
                // Under wrapping arithmetic u - seed == u holds only when seed is 0. So the first
                // branch runs only for seed 0, and any other seed sets u to z ^ seed on each of
                // the four passes.
                if (u - seed == u) {
                    u -= t + t;
                } else {
                    u = z ^ seed;
                }
            } while (--k > 0);
            k = 2;
            // k-- > 0 starting from 2 gives k = 1 and then k = 0 inside the body, and both values
            // are used in the t - k term and the rotation.
            while (k-- > 0) {
                t += z >> (t & 0x1f);
                z += t - k ^ Integer.rotateRight(u, k & 0x1f);
            }
            int w = (seed | z) ^ z & 0x28;
            // w - w is zero, so x is z - v and carries v into the next element's state.
            x = z - v - (w - w);
            y = Integer.reverse(w) ^ x;
            out[i] = Integer.rotateLeft(y, 24) + z ^ x;
            i++;
        }
        // selection sort, largest first when descending
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int q = p + 1; q < n; q++) {
                if (descending ? out[q] > out[best] : out[q] < out[best]) {
                    best = q;
                }
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives a value per input, then selection-sorts in the order chosen by descending, exactly
     * like the other selection variants.
     */
    public int[] sortIntsSelectionMax(int[] arr, boolean descending) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 347554567;
        int z = rb ^ 0x14b74307;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            // arr[i] is added to x before multiplying by 189, so every input immediately perturbs
            // x.
            x = ((y | z) ^ y & 0xb9) + (x + arr[i]) * 189;
            int t = z + (Integer.highestOneBit(z) ^ y);
            // (y + t) & 3 is one of 0..3, and the value 3 falls to default.
            switch (y + t & 3) {
                case 0:
                    y = Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateRight(x, t & 0x1f);
                    break;
                case 1:
                    x = (Integer.reverse(seed) ^ t) - ((t | t) ^ t & 0x263);
                    break;
                case 2:
                    y += (Integer.bitCount(y) ^ x) + ((x | t) ^ x & 0x14d);
                    break;
                default:
                    // x -= x - t leaves x equal to t.
                    x -= x - t;
            }
            int sq = t * t;
            // sq ^ sq is zero, so z becomes t.
            z = t + (sq ^ sq);
            out[i] = Integer.rotateLeft(y, 28) ^ x ^ z;
            i++;
        }
        // selection sort, largest first when descending
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int q = p + 1; q < n; q++) {
                if (descending ? out[q] > out[best] : out[q] < out[best]) {
                    best = q;
                }
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives values, then insertion-sorts them in the order chosen by descending, so equal
     * derived values keep their input order.
     */
    public int[] sortIntsHybrid(int[] arr, boolean descending) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347555083;
        int z = rev ^ 0x14b7450b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            // z cancels out, so t is Integer.reverse(seed) for every element. The switch below
            // therefore picks the same case for every element of a call with a fixed seed.
            int t = z ^ (Integer.reverse(seed) ^ z);
            int u = y - (x * seed + (x + seed));
            switch (Integer.rotateLeft(t, seed & 0x1f) & 3) {
                case 0:
                    u = (u >>> (seed & 0x1f)) - seed * x;
                    break;
                case 1:
                    u = t - seed;
                    break;
                default:
                    // default covers 2 and 3 and sets t to u.
                    t += u - t;
            }
            z = t * x ^ x << (u & 0x1f);
            int w = u + (u ^ z);
            // v enters twice here: through (x + v) * 459 and as the rotate distance v & 0x1f.
            y = w - ((x + v) * 459 + Integer.rotateRight(w, v & 0x1f));
            out[i] = Integer.rotateLeft(y, 5) ^ x ^ z;
            i++;
        }
        // insertion sort, largest first when descending
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q;
            for (q = p - 1; q >= 0 && (descending ? out[q] < key : out[q] > key); q--) {
                out[q + 1] = out[q];
            }
            out[q + 1] = key;
        }
        return out;
    }

    /**
     * The name aside, the order comes from the descending flag, and false gives ascending through
     * the shared insertion phase.
     */
    public int[] sortIntsDescending(int[] arr, boolean descending) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347554560;
        int z = bc ^ 0x14b74300;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            // The branch compares Integer.reverseBytes(z) ^ x with z exactly. The else branch
            // mixes in only Integer.bitCount(v), so there the input's bit count matters rather
            // than its bits.
            if ((Integer.reverseBytes(z) ^ x) != z) {
                x = x - (z - v + (x ^ z)) ^ ((seed | z) ^ z & 0x14);
            } else {
                x = (x ^ Integer.bitCount(v)) + (Integer.highestOneBit(seed) ^ y);
            }
            y ^= (x | x) ^ x & 0x3ba;
            int t = z + (x - v) + (Integer.bitCount(x) ^ x);
            // Each pass assigns t from seed and y alone (x - x is zero), so after the loop t
            // equals (seed | y) ^ (y & 0xe6).
            for (int k = 0; k < 4; k++) {
                t = x - x ^ ((seed | y) ^ y & 0xe6);
            }
            z = t + ((t + y) * 357 ^ x * t);
            out[i] = Integer.rotateLeft(y, 6) ^ x ^ z;
            i++;
        }
        // insertion sort, largest first when descending
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q;
            for (q = p - 1; q >= 0 && (descending ? out[q] < key : out[q] > key); q--) {
                out[q + 1] = out[q];
            }
            out[q + 1] = key;
        }
        return out;
    }

    /**
     * The name aside, the sort direction follows the descending flag, and false gives ascending.
     */
    public int[] sortIntsAscending(int[] arr, boolean descending) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347555071;
        int z = bc ^ 0x14b744ff;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int shift = z & 0x1f;
            // The rotated y is compared signed with z, and shift is z's low five bits, also reused
            // for the arithmetic shift in the else branch.
            if (Integer.rotateLeft(y, shift) >= z) {
                int t = y ^ y - seed + (z ^ y);
                y = t + (x << (t & 0x1f) ^ (t ^ t));
            } else {
                y -= x >> shift;
            }
            int u = (y ^ v) + (z >>> (seed & 0x1f));
            Integer.bitCount(y);
            Integer.rotateRight(u, shift);
            for (int k = 0; k < 2; k++) {
                // Two passes. Each subtracts seed + z from a value built from y, so z changes both
                // times.
                z += ((y | seed) ^ y & 0x224) - (seed + z);
            }
            z += Integer.rotateLeft(z, z & 0x1f) ^ (seed ^ y);
            // u ^ (v ^ u) is v, so x becomes v - (Integer.reverseBytes(z) ^ y).
            x = (u ^ (v ^ u)) - (Integer.reverseBytes(z) ^ y);
            out[i] = Integer.rotateLeft(y, 22) ^ x ^ z;
            i++;
        }
        // insertion sort, largest first when descending
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q;
            for (q = p - 1; q >= 0 && (descending ? out[q] < key : out[q] > key); q--) {
                out[q + 1] = out[q];
            }
            out[q + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Each char is appended before the cut test,
     * so no piece is empty, and joining the pieces gives back the first min(s.length(), 64) chars.
     * Null or "" gives an empty array.
     */
    public String[] splitTextAlt(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x14b7438c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            y -= x - c - (Integer.reverse(347554700) ^ x);
            int t = x ^ (y ^ y);
            x = t ^ Integer.rotateLeft(347554700, c & 0x1f) - (t + t);
            int k = 4;
            // The do-while runs four passes (k from 4 down to 1). It compares 347554700 - seed
            // with x signed and changes x or y accordingly.
            do {
                if (347554700 - seed >= x) {
                    x -= (347554700 + c) * 429;
                } else {
                    y = y >>> (y & 0x1f) ^ y - 347554700;
                }
            } while (--k > 0);
            cur.append(c);
            // & 5 keeps bits 0 and 2, and a cut follows c only when both are zero. A value of 10
            // (binary 1010) cuts, while 3 (binary 0011) does not.
            if (((Integer.rotateLeft(347554700, 30) + y ^ x) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is added only if non-empty, so an exact cut after the last char adds
        // nothing extra.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars into non-empty consecutive tokens whose concatenation equals that
     * prefix. Cut points depend on the seed and on every char so far, not on separators.
     */
    public String[] splitTokens(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554741;
        int z = rev ^ 0x14b743b5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y + (x + x ^ y - seed);
            Integer.rotateLeft(z, seed & 0x1f);
            int u = (z + t) * 145 ^ seed + t ^ t;
            y = u ^ Integer.lowestOneBit(u);
            for (int j = 0; j < 2; j++) {}
            x = z ^ y ^ Integer.rotateRight(y, y & 0x1f);
            // For a char, Integer.highestOneBit is 0 for '\0' and otherwise a power of two up to
            // 0x8000: 'A' (65) gives 64.
            if ((Integer.highestOneBit(c) ^ y) >= y) {
                x = (x + c) * 429 + y * y;
                y += Integer.rotateRight(z, z & 0x1f) ^ (y + y) * 663;
            } else {
                z += (y << (z & 0x1f)) - (seed + x) * 381;
            }
            cur.append(c);
            // Cuts when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(y, 30) ^ x ^ z) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars into non-empty pieces that rejoin to that prefix. The cut rule
     * tests different bits from the other splitters.
     */
    public String[] splitHashedChunks(String s) {
        int x = seed;
        Integer.bitCount(x);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int y = 347554226;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ ((x | c) ^ x & 0x2b8) - Integer.rotateLeft(y, y & 0x1f);
            int u = y * y + y * seed;
            // ((y + u) * 83) & 3 picks one of four updates, and case 2 changes only u.
            switch ((y + u) * 83 & 3) {
                case 0: y ^= t; break;
                case 1: y ^= y >>> (t & 0x1f); break;
                case 2: u = u * t ^ t - c; break;
                // default handles 3 and shifts t left by u's low five bits.
                default: t <<= u & 0x1f;
            }
            y = y + t - (Integer.lowestOneBit(seed) ^ t);
            int w = t + ((y + u) * 755 + u * u);
            for (int k = 0; k < 3; k++) {
                u = (u ^ ((w | u) ^ w & 0x364)) + (y + k);
            }
            x = w + (Integer.lowestOneBit(y) ^ y);
            cur.append(c);
            // & 6 tests bits 1 and 2 and ignores bit 0, so 9 (binary 1001) cuts while 2 does not.
            if (((Integer.rotateLeft(y, 15) - u ^ x) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns a mutable ArrayList of non-empty chunks that rejoin to the first min(text.length(),
     * 64) chars, and null or "" gives an empty list.
     */
    public List<String> chunkTextAlt(String text) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554359;
        int z = rev ^ 0x14b74237;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = x ^ Integer.rotateRight(x, seed & 0x1f);
            int k = 3;
            // sh is declared outside the do-while because it is used after the loop. t does not
            // change inside the loop, so sh is t & 0x1f throughout.
            int sh;
            do {
                sh = t & 0x1f;
                y ^= (z << (z & 0x1f)) - (y << sh);
                z -= (z ^ y) + (Integer.reverseBytes(t) ^ y);
            } while (--k > 0);
            z = (y + seed) * 69;
            int r = Integer.rotateRight(z, z & 0x1f);
            y = r ^ t + r;
            x = t - (y << sh ^ y - seed);
            cur.append(c);
            // & 2 tests only bit 1 of the mixed value.
            if (((Integer.rotateLeft(y, 30) - z ^ x) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Reads the first min(text.length(), 64) chars from last to first, so each chunk holds
     * reversed text.
     */
    public List<String> chunkTextMixed(String text) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554741;
        int z = rev ^ 0x14b743b5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For "abc" the steps see c, b, a, and joining the chunks gives "cba". With more than
            // 64 chars, only the first 64 are read, starting from the 64th.
            char c = text.charAt(n - 1 - i);
            z ^= (x ^ c) - (Integer.lowestOneBit(x) ^ z);
            y ^= (z + y) * 579;
            for (int k = 0; k < 4; k++) {
                // Four passes. Each xors x with its own left shift by seed & 0x1f and folds z into
                // y.
                x ^= x << (seed & 0x1f);
                y += z ^ y;
            }
            x ^= z + c;
            cur.append(c);
            // & 1 cuts whenever the mixed value is even.
            if (((Integer.rotateLeft(y, 9) + z ^ x) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Like chunkTextMixed, it reads the prefix backwards, so the chunks concatenate to the
     * reversed first min(text.length(), 64) chars.
     */
    public List<String> chunkTextReversed(String text) {
        int x = seed;
        Integer.reverseBytes(x);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int y = 347554433;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = Integer.highestOneBit(c) ^ y;
            // z is local to each char here and starts from t, y, x and seed.
            int z = t ^ y + x - ((seed | t) ^ t & 0x15b);
            x = Integer.rotateRight(z, (x ^ (y + z ^ x * x)) & 0x1f);
            y ^= Integer.bitCount(seed) ^ x;
            Integer.reverse(y);
            for (int j = 0; j < 2; j++) {
                x ^= seed;
            }
            // The empty-update for loop runs twice, with k = 1 then 0 inside.
            for (int k = 2; k-- > 0; ) {
                z ^= (x | z) ^ x & 0x39 ^ x + c;
                y -= (y + y) * 333 + Integer.rotateRight(x, x & 0x1f);
            }
            cur.append(c);
            if (((Integer.rotateLeft(y, 20) + z ^ x) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Splits the first 64 chars in reading order into non-empty chunks, with cut points chosen by
     * the rolling state.
     */
    public List<String> chunkTextRolling(String text) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347554758;
        int z = bc ^ 0x14b743c6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = x * z;
            // >> binds tighter than &, so the case is (z >> (y & 0x1f)) & 3.
            switch (z >> (y & 0x1f) & 3) {
                case 0: z += z - c + (t ^ c); break;
                case 1: t ^= c; break;
                case 2: z += (t ^ c) + (y + c) * 937; break;
                // Integer.reverse(c) moves the char's bits to the top of the int: c = 1 gives
                // 0x80000000.
                default: t ^= Integer.reverse(c) ^ z;
            }
            x = (t << (z & 0x1f)) - (t ^ y);
            z = Integer.rotateLeft(z, seed & 0x1f);
            // The wrapped product is compared signed with 13, so most negative products take the
            // first branch.
            if ((z + seed) * 77 <= 13) {
                y -= z * y;
            } else {
                y ^= seed * x;
            }
            cur.append(c);
            if (((Integer.rotateLeft(y, 4) ^ x ^ z) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Splits the first 64 chars into non-empty chunks that rejoin to that prefix, and null or ""
     * gives an empty list.
     */
    public List<String> chunkTextSeeded(String text) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 347554517;
        int z = rb ^ 0x14b742d5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = z + y * z;
            z = t ^ x - t;
            int k = 3;
            while (k-- > 0) {
                // The arithmetic shift keeps y's sign, and the result is compared signed with x.
                if (y >> (z & 0x1f) <= x) {
                    y += Integer.bitCount(c) ^ y ^ x - x;
                } else {
                    x += Integer.rotateLeft(z, seed & 0x1f);
                }
            }
            // x is reset to y + c, so the next char starts from y, z and this char, and the x
            // built in the loop does not survive.
            x = y + c;
            cur.append(c);
            if (((Integer.rotateLeft(y, 4) + z ^ x) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * x is local to each char and rebuilt from y and z, so only y and z carry state between chars.
     */
    public List<String> chunkTextBits(String text) {
        int rev = Integer.reverse(seed);
        int y = 347554489;
        int z = rev ^ 0x14b742b9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int x = y - (Integer.rotateLeft(z, seed & 0x1f) ^ z - seed);
            int sh = z & 0x1f;
            int rl = Integer.rotateLeft(x, sh);
            // Compares two rotations of x signed, which depends on which bit lands in the sign
            // position.
            if (Integer.rotateRight(x, sh) < x) {
                x -= Integer.rotateRight(x, x & 0x1f) + (z + x);
                z ^= Integer.reverse(rl) ^ x;
            } else {
                z -= (x ^ x) - ((rl | z) ^ rl & 0xbc);
            }
            // Taken only when the rotation equals exactly 1, which needs rl to be a single set bit
            // that rotates into bit 0.
            if (Integer.rotateRight(rl, z & 0x1f) == 1) {
                rl = Integer.rotateRight(x, x & 0x1f);
            } else {
                x += Integer.bitCount(z) ^ rl;
            }
            y = x ^ (Integer.lowestOneBit(x) ^ rl);
            cur.append(c);
            // & 7 cuts only when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(y, 31) + z ^ rl) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Builds a new LinkedHashMap in the iteration order of map and leaves map unchanged. Each key
     * becomes prefix + key text + a hex suffix from the running state, so the same key can get a
     * different suffix depending on the entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347555159;
        int z = bc ^ 0x14b74557;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, not null, and a null prefix is treated as "".
        if (map == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which then takes part in hashing and in
            // the output key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = x + (((z | x) ^ x & 0x14f) + y) * 273;
            z = seed + t - Integer.rotateLeft(y, hk & 0x1f);
            int m = 4;
            // Four passes, with m from 4 down to 1 compared with t - z.
            do {
                if (t - z == m) {
                    t ^= (seed + t) * 459;
                } else {
                    t += z * z - Integer.rotateRight(t, z & 0x1f);
                }
            } while (--m > 0);
            x = t + (y - hk + seed * t);
            y += z >>> (x & 0x1f) ^ y * y;
            // With prefix "p", key "a" and a suffix value of 255, the key is "paff". A negative
            // suffix value gives eight hex digits. If two entries produce the same key, the later
            // put replaces the earlier value. Values also pass through String.valueOf, so null
            // becomes "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 19) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts occurrences of trimmed strings tagged with a state-dependent hex suffix over the
     * first 32 elements. First-seen order is kept by the LinkedHashMap.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347554905;
        int z = bc ^ 0x14b74459;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String s = arr[i];
            // A null entry hashes as 0 and is keyed as "". The hash uses the untrimmed string, so
            // " a" and "a" feed different state.
            int h = (s == null) ? 0 : s.hashCode();
            int t = z - (seed + z ^ (Integer.reverseBytes(h) ^ x));
            for (int k = 0; k < 4; k++) {
                x = Integer.rotateRight(t, t & 0x1f) + (t + t) * 251;
                t ^= Integer.reverseBytes(x);
            }
            y ^= (Integer.lowestOneBit(seed) ^ y) + ((x | t) ^ x & 0x192);
            int u = x - ((x >>> (seed & 0x1f)) + Integer.rotateRight(y, h & 0x1f));
            z = t - ((h + y) * 831 ^ y - seed);
            x = u ^ (Integer.lowestOneBit(u) ^ y) - (y - z);
            // The suffix value is 0..31, giving "0" to "1f": "ab" with value 26 becomes "ab1a".
            // Keys can merge across different texts, since "a" + "11" and "a1" + "1" are both
            // "a11".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 23) + z ^ x) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen for the first time gets 1, and each repeat adds 1.
            counts.put(key, prev == null ? 1 : prev + 1);
            i++;
        }
        return counts;
    }

    /**
     * Counts trimmed strings tagged with a hex suffix of 0..31 from a different mix, over at most
     * 32 elements.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 347554317;
        int z = rb ^ 0x14b7420d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = (z | y) ^ z & 0x125;
            int u = y ^ t + (y ^ seed);
            // The wrapped square is compared with the hash, so the first branch needs an exact
            // match.
            if (z * z == h) {
                // u ^ u is zero, so z is reset to 0 on that branch.
                z = u ^ u;
                u = (u >>> (u & 0x1f)) + (x >>> (h & 0x1f));
            } else {
                z += u + seed - ((u | seed) ^ u & 0x25b);
            }
            y = u - (x - seed ^ Integer.rotateRight(u, seed & 0x1f));
            Integer.rotateLeft(z, y & 0x1f);
            // seed and x do not change inside the loop, so both passes assign the same y.
            for (int k = 0; k < 2; k++) {
                y = Integer.reverseBytes(seed) ^ x;
            }
            x += seed * x + (h + y) * 983;
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 4) - z ^ x) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
            i++;
        }
        return counts;
    }

    /**
     * Spreads the first 64 chars over 7 buckets and adds a weight of 1..4 per char. The sum of
     * hist is therefore between n and 4n, and an empty or null text gives all zeros.
     */
    public int[] histogram7(String text) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554738;
        int z = rev ^ 0x14b743b2;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int buckets = 7;
        int[] hist = new int[buckets];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = x + x * y;
            // Precedence gives (z - y) & 3, and the values 2 and 3 leave t unchanged.
            switch (z - y & 3) {
                case 0: t += (y & 0x1fa ^ (y | z)) + (c + t) * 233; break;
                case 1: t -= (t + z) * 535; break;
            }
            x = t + (t + t);
            z -= x - z ^ ((x | z) ^ x & 0x3e3);
            y = Integer.rotateRight(z, z & 0x1f);
            // Clearing the sign bit makes the value non-negative, so floorMod acts as a plain
            // remainder and picks 0..6; a value of 20 lands in bucket 6. (z & 3) + 1 is the weight
            // added.
            hist[Math.floorMod((Integer.rotateLeft(y, 11) + z ^ x) & 0x7fffffff, buckets)] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Like histogram7, with 10 buckets and a different mix per char. Each char adds 1..4 to one
     * bucket.
     */
    public int[] histogram10(String text) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347555016;
        int z = bc ^ 0x14b744c8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int buckets = 10;
        int[] hist = new int[buckets];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = y + ((y >>> (seed & 0x1f)) - (x << (y & 0x1f)));
            int sh = z & 0x1f;
            x -= Integer.rotateRight(z, sh);
            y = t - (x - c);
            // The rotation masked with & 3 is always 0..3, so one of the four numbered cases runs.
            switch (Integer.rotateLeft(z, sh) & 3) {
                case 0: z -= (Integer.bitCount(y) ^ y) - z * y; break;
                case 1: y -= (seed + z) * 913; break;
                case 2: x -= y + x; break;
                case 3: x ^= Integer.rotateLeft(x, c & 0x1f); break;
                default: y += c ^ x;
            }
            // The bucket is 0..9 after clearing the sign bit.
            hist[Math.floorMod((Integer.rotateLeft(y, 17) - z ^ x) & 0x7fffffff, buckets)] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Like histogram7, with 12 buckets. The char selects the shift distance sh as well as feeding
     * z.
     */
    public int[] histogram12(String text) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347554947;
        int z = bc ^ 0x14b74483;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int buckets = 12;
        int[] hist = new int[buckets];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int sh = c & 0x1f;
            y -= y << sh ^ (Integer.lowestOneBit(seed) ^ z);
            if (z >> (x & 0x1f) > y) {
                x += seed + x;
            } else {
                z ^= y;
            }
            z += y;
            int zs = z & 0x1f;
            int t = x + (Integer.rotateLeft(x, zs) ^ Integer.rotateRight(z, seed & 0x1f));
            x = t + (z ^ z ^ (t + z) * 815);
            // Precedence gives (x >> zs) & 3, and the values 2 and 3 take default.
            switch (x >> zs & 3) {
                case 0: z -= x - x ^ (Integer.reverseBytes(x) ^ x); break;
                case 1: z = c * y; break;
                default: x += (x >> sh) - y * z;
            }
            // The bucket is 0..11, and the weight is 1..4 as in the other histograms.
            hist[Math.floorMod((Integer.rotateLeft(y, 25) - z ^ x) & 0x7fffffff, buckets)] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes from state seeded by key ^ seed, and
     * each output byte depends on all earlier bytes.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int y = 347554843;
        int z = rev ^ 0x14b7441b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = data[i];
            // << binds tighter than ^, so t is y ^ (x << (z & 0x1f)).
            int t = y ^ x << (z & 0x1f);
            int k = 3;
            // Three passes, with k = 2, 1, 0 inside, and k is used in the else branch.
            while (k-- > 0) {
                if (z - t < x) {
                    x += z - seed - (x >>> (b & 0x1f));
                } else {
                    t = (t + x) * 575 - z * k;
                }
            }
            y = t ^ seed + z + (Integer.highestOneBit(x) ^ x);
            int u = x ^ z - seed;
            // This leaves x equal to Integer.highestOneBit(u). For u = 12, 12 - (8 ^ 12) = 12 - 4
            // = 8, a negative u gives Integer.MIN_VALUE, and 0 stays 0. So after each byte x is 0
            // or a single set bit.
            x = u - (Integer.highestOneBit(u) ^ u);
            // Only the low 8 bits of the mixed int survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(y, 17) ^ x ^ z);
            i++;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with state carried across elements, so out[i]
     * depends on a[0..i].
     */
    public int[] transformInts(int[] a) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554992;
        int z = rev ^ 0x14b744b0;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = a[i];
            int k = 4;
            // Four passes, with k from 4 down to 1, and k enters x through y | k.
            do {
                z ^= y * v + (Integer.bitCount(y) ^ z);
                x -= ((y | k) ^ y & 0x23a) + (z ^ y);
            } while (--k > 0);
            z = (x + x) * 769 - (z >> (v & 0x1f));
            y = y - y * x - ((z | v) ^ z & 0x15d);
            k = 1;
            // Runs once, with k = 0 inside, so the test is z == x.
            while (k-- > 0) {
                if (z - x == k) {
                    x ^= (x + x) * 997 + (x - v);
                } else {
                    y -= Integer.rotateRight(y, y & 0x1f) - (y >> (z & 0x1f));
                }
            }
            x += (x | y) ^ x & 0x10c ^ y - x;
            // Precedence gives (rotateLeft(y, 23) - z) ^ x.
            out[i] = Integer.rotateLeft(y, 23) - z ^ x;
            i++;
        }
        return out;
    }

    /**
     * Returns one long per input int, for up to 32 ints. Each long is the running XOR of packed
     * state words, so out[k] depends on arr[0..k].
     */
    public long[] foldIntsToLongs(int[] arr) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554560;
        int z = rev ^ 0x14b74300;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int k = 0;
        while (k < n) {
            int v = arr[k];
            int t = z - ((z << (seed & 0x1f)) + (y + seed)) + y * y;
            // The wrapped product is compared signed with y, and only the first branch mixes in v.
            if ((y + y) * 379 >= y) {
                x = (y ^ y) - (x << (t & 0x1f));
                z = v * x - (t + y) * 983;
            } else {
                z = Integer.rotateRight(y, seed & 0x1f);
            }
            y ^= z - x + (z + y);
            // acc ^= packed word, so out[0] is the first packed word and out[k] is the XOR of
            // words 0..k. Packing places rotateLeft(y, 12) - z ^ x in the high half and y, masked,
            // in the low half.
            acc ^= (long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[k] = acc;
            k++;
        }
        return out;
    }

    /**
     * Steps over up to 32 longs and packs the final x, y and z into one long. A null or empty
     * array returns a value built from the initial y, z and seed.
     */
    public long foldLongsAlt(long[] arr) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554992;
        int z = rev ^ 0x14b744b0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the high and low 32 bits together, as in foldLongs. m affects only z.
            int m = (int) (v ^ v >>> 32);
            // t is always 0 here, so the cases set y to Integer.rotateRight(z, seed & 0x1f), to 0,
            // or to z * x.
            int t = x - x;
            switch (x * seed & 3) {
                case 0: y = t ^ (Integer.rotateRight(z, seed & 0x1f) ^ t); break;
                case 1: y = t - t * t; break;
                default: y = t ^ z * x;
            }
            // This simplifies to x = x - z + seed.
            x -= x + z - (seed + x);
            z += (Integer.reverseBytes(z) ^ z) - ((m | z) ^ z & 0x3a1);
        }
        return (long) (Integer.rotateLeft(y, 7) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * a and b meet first in b ^ a ^ seed, but a also enters alone in case 0 and in r. Swapping the
     * arguments can therefore change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x14b74516 ^ Integer.bitCount(x);
        // Arithmetic shift of y by its own low five bits, keeping y's sign.
        int z = y >> (y & 0x1f);
        // With the default seed the shift distance is 5, so the low two bits are zero and case 0
        // runs. Any distance of 2 or more forces case 0, a distance of 1 allows cases 0 and 2, and
        // a distance of 0 allows all four.
        switch (z << (seed & 0x1f) & 3) {
            case 0: x ^= z >> (a & 0x1f); break;
            case 1: y += z + z; break;
            case 2: z += x - seed + (seed + y); break;
            default: x = Integer.rotateLeft(x, z & 0x1f);
        }
        int r = z + a - y * a;
        // z ^ z cancels, so w is Integer.reverse(z) ^ ((x + x) * 481).
        int w = Integer.reverse(z) ^ z ^ z ^ (x + x) * 481;
        int p = r - (Integer.reverseBytes(r) ^ w);
        int q = x ^ seed * w;
        return Integer.rotateLeft(w, 11) + p ^ q;
    }

    /**
     * a and b enter only through a ^ b ^ seed. Swapping them gives the same result, and pairs with
     * equal a ^ b collide: (1, 2) and (0, 3) both give 3.
     */
    public int mixPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int bc = Integer.bitCount(x);
        int y = 347555037;
        int z = bc ^ 0x14b744dd;
        int k = 2;
        while (k-- > 0) {
            // Wrapping makes this test signed: it holds when y is negative and the sum does not
            // overflow, or when y + z overflows upward.
            if (y + z < z) {
                z = (z + x) * 35 ^ seed * y;
            } else {
                y += y * z ^ seed + x;
            }
        }
        int t = ((z | z) ^ z & 0x1fe) + (Integer.reverseBytes(y) ^ x);
        int u = z ^ z << (z & 0x1f);
        // x and seed do not change in the loop, so three xors of the same value equal one.
        for (int i = 0; i < 3; i++) {
            u ^= Integer.highestOneBit(seed) ^ x;
        }
        // Precedence gives x ^ (t * t) ^ (rotateLeft(t, 9) - u).
        return x ^ t * t ^ Integer.rotateLeft(t, 9) - u;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 over |y| + 1. The sign is kept, and
     * NaN and infinities pass through.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x14b741de;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000) that is 0, so such a value adds no rotation.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = y + (x + 347554270) * 943;
            int u = t ^ 0x14b741de;
            int w = t - (Integer.reverseBytes(seed) ^ t ^ u - u);
            y = w ^ (u << (u & 0x1f)) + (u >>> (w & 0x1f));
            x = u - ((y >> (seed & 0x1f)) + Integer.rotateLeft(y, bits & 0x1f));
            // The numerator factor is 1..128 and the denominator is at least 1.0, so |out[i]| is
            // at most 128 * |in[i]|.
            out[i] = in[i] * (((Integer.rotateLeft(347554270, 12) ^ x ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by 1..128 over |z| + 1, so the sign of every input is kept.
     */
    public double[] scaleDoublesWith(double[] in) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347554606;
        int z = bc ^ 0x14b7432e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = x - bits + (Integer.bitCount(y) ^ z);
            int u;
            // The mixed value is compared signed with 10, and only the first branch rewrites y.
            if (((z | y) ^ z & 0x2e4) > 10) {
                y = (y & 0x148 ^ (y | y)) - (t << (bits & 0x1f));
                u = z ^ (t * y ^ t - z);
            } else {
                u = z - (t - seed);
            }
            int sh = bits & 0x1f;
            z = u ^ (t >>> sh) + (u + u) * 663;
            int k = 3;
            while (k-- > 0) {
                // Three passes. sh comes from the low bits of the input's bit pattern, so
                // different inputs shift differently.
                y = (y - ((y >>> sh) + (y - t)) + z) * 777 + (z << (t & 0x1f));
            }
            // y - y is zero and ^ binds last, so w is y - bits.
            int w = y - y ^ y - bits;
            x = t ^ (Integer.reverse(z) ^ z);
            y = w - (x * x + x * w);
            out[i] = in[i] * (((Integer.rotateLeft(y, 28) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by 1..128 over |z| + 1, and the state carries across
     * elements.
     */
    public double[] scaleDoublesBy(double[] in) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347554208;
        int z = bc ^ 0x14b741a0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = x ^ seed + z;
            y = ((y + t) * 369 ^ Integer.rotateRight(y, z & 0x1f)) + t * bits;
            z -= Integer.rotateRight(z, t & 0x1f);
            // (seed ^ t) & 3 picks one of four updates, and the values 2 and 3 take default.
            switch ((seed ^ t) & 3) {
                case 0: z = (z ^ t) + t * t; break;
                case 1: t = (y << (bits & 0x1f)) + Integer.rotateRight(y, bits & 0x1f); break;
                default: z ^= (bits + z) * 225;
            }
            x = Integer.rotateLeft(z, t & 0x1f) ^ y - seed;
            Integer.rotateLeft(x, z & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes of y -= x ^ y with x fixed.
                y -= x ^ y;
            }
            out[i] = in[i] * (((Integer.rotateLeft(y, 12) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by 1..128 over |z| + 1. z takes bits directly, so the
     * divisor depends on the input pattern.
     */
    public double[] scaleDoublesScaled(double[] in) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 347554776;
        int z = rev ^ 0x14b743d8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            z += y * bits + (y - bits);
            int t = y + z;
            x = (x ^ Integer.reverseBytes(x) ^ t * 641) + t;
            int k = 4;
            while (k-- > 0) {
                // Each of the four passes picks its xor term by the signed test x * z >= x, with k
                // from 3 down to 0.
                y ^= x * z >= x ? (Integer.reverseBytes(x) ^ x) + Integer.rotateRight(y, z & 0x1f) : (z + k) * 319;
            }
            out[i] = in[i] * (((Integer.rotateLeft(y, 9) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Emits min(s.length(), 64) chars, each in the range 32..95, and null or "" gives "".
     */
    public String scrambleTextAlt(String s) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347554740;
        int z = bc ^ 0x14b743b4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = x - (z >> (x & 0x1f));
            z -= seed ^ t;
            int k = 2;
            // Two passes, each either folding seed into z or rewriting t.
            while (k-- > 0) {
                if (Integer.rotateLeft(t, t & 0x1f) > z) {
                    z ^= seed + z;
                } else {
                    t ^= (Integer.reverseBytes(seed) ^ t) + Integer.rotateLeft(z, seed & 0x1f);
                }
            }
            x = t - (((z | t) ^ z & 0xa1) - (y + z) * 623);
            int m = 4;
            // Four passes, with m from 4 down to 1 compared with the wrapped product y * z.
            do {
                if (y * z != m) {
                    y ^= (z | x) ^ z & 0x2ba;
                } else {
                    z += y + y ^ Integer.rotateRight(x, m & 0x1f);
                }
            } while (--m > 0);
            y -= x >> (z & 0x1f) ^ Integer.rotateRight(y, x & 0x1f);
            // maps each step into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(y, 2) + z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one value per input and then selection-sorts them by descending, like the other
     * selection variants.
     */
    public int[] sortIntsSelectKeyed(int[] arr, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x14b741ee;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int t = x + (((0x14b741ee | v) ^ 0x1a0) + (Integer.reverseBytes(y) ^ x));
            y = (y ^ Integer.rotateRight(347554286, 14)) - (t + t);
            x = y ^ v;
            int m = 4;
            int k = 4;
            while (k-- > 0) {
                // (y + y) * 47 == y means 93y ≡ 0 modulo 2^32, and since 93 is odd, only y = 0
                // satisfies it.
                if ((y + y) * 47 == y) {
                    x += 347554286;
                } else {
                    y ^= x * k - (Integer.reverseBytes(347554286) ^ y);
                }
            }
            // Four passes, with m from 4 down to 1. Integer.highestOneBit(m) gives 4, 2, 2, 1.
            do {
                int w = x + 347554286 + y * y;
                y = (Integer.highestOneBit(m) ^ w) + ((x | 0x14b741ee) ^ x & 0x2c);
            } while (--m > 0);
            // Precedence gives (rotateLeft(347554286, 24) - y) ^ x.
            out[i] = Integer.rotateLeft(347554286, 24) - y ^ x;
            i++;
        }
        // selection sort, largest first when descending
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int q = p + 1; q < n; q++) {
                if (descending ? out[q] > out[best] : out[q] < out[best]) {
                    best = q;
                }
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns n longs where n is count clamped to 0..64: -5 gives an empty list and 100 gives 64.
     * x starts from the unclamped count, so 64 and 100 give the same length but different values.
     */
    public List<Long> longSequence(int count) {
        int x = seed ^ count;
        int rev = Integer.reverse(x);
        int y = 347554715;
        int z = rev ^ 0x14b7439b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down from n - 1 to 0, so both i and n shape each step.
            z ^= (n - 1 - i + y) * 579;
            y += (y + z) * 223;
            // x - x cancels, so this adds y * y to x.
            x += x - x + y * y;
            int k = 3;
            while (k-- > 0) {
                z ^= Integer.rotateLeft(z, y & 0x1f) - ((z | y) ^ z & 0x299);
                x ^= Integer.rotateLeft(x, seed & 0x1f) ^ seed + z;
            }
            Integer.rotateLeft(z, x & 0x1f);
            Integer.rotateLeft(z, z & 0x1f);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                z -= x - seed;
            }
            // Each long packs (rotateLeft(y, 8) + z) ^ x in the high half and y, masked to 32
            // bits, in the low half.
            out.add((long) (Integer.rotateLeft(y, 8) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like longSequence, it clamps count to 0..64 and seeds x with the raw count, but it mixes the
     * index i into every step.
     */
    public List<Long> longSequenceAlt(int count) {
        int x = seed ^ count;
        int rev = Integer.reverse(x);
        int y = 347554487;
        int z = rev ^ 0x14b742b7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = 2;
            do {
                if (y * k < z) {
                    x = Integer.rotateRight(x, z & 0x1f);
                } else {
                    y ^= x + y;
                }
            } while (--k > 0);
            int t = z >>> (z & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f);
            // y ^ i is compared signed with 31, so any negative y ^ i takes the else branch.
            if ((y ^ i) >= 31) {
                y += (t ^ x) - (t + t) * 711;
                x ^= Integer.rotateRight(y, t & 0x1f) + (t + y);
            } else {
                // x ^ x is zero, so t keeps its value on this branch.
                t -= x ^ x;
            }
            int u = x ^ (t - y ^ y * y);
            z = t ^ y * i + (u - t);
            y ^= (u << (seed & 0x1f)) - (seed + z) * 725;
            x = u ^ ((z | i) ^ z & 0x391) + Integer.rotateLeft(z, i & 0x1f);
            out.add((long) (Integer.rotateLeft(y, 24) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes from state seeded by key ^ seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int y = 347554204;
        int z = rev ^ 0x14b7419c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = data[i];
            int k = 2;
            while (k-- > 0) {
                // Two passes, with k = 1 and then 0, and the wrapped product is compared signed
                // with 21.
                if ((y + k) * 561 >= 21) {
                    z -= Integer.reverse(seed) ^ y;
                } else {
                    z += Integer.bitCount(x) ^ x;
                }
            }
            int t = y + y;
            switch (t * 263 & 3) {
                case 0: x ^= (y | y) ^ y & 0x1e0; break;
                case 1: x -= ((seed | y) ^ y & 0x37c) + Integer.rotateRight(z, y & 0x1f); break;
                default: z ^= t ^ seed * x;
            }
            // x + y - (x ^ y) equals 2 * (x & y). For x = 6 and y = 3 it gives 9 - 5 = 4 = 2 * 2.
            y = x + y - (y ^ x);
            int u = x ^ ((y | y) ^ y & 0x28b);
            int w = y + z;
            int p = (u & 0x29c ^ (u | z)) + w * 169;
            x = p + ((z >> (z & 0x1f)) + (y >>> (p & 0x1f)));
            z -= w;
            // Only the low 8 bits of the mixed int reach the output byte.
            out[i] = (byte) (Integer.rotateLeft(y, 31) ^ x ^ z);
            i++;
        }
        return out;
    }

    /**
     * Hashes one int with the seed, and v also sets the final unsigned shift distance.
     */
    public int hashIntAlt(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x14b74406;
        int z = 347554822 + ((x | v) ^ x & 0x10d);
        int t = y - (seed + y) * 321;
        Integer.reverse(x);
        for (int i = 0; i < 3; i++) {
            // Each pass sets t to x * x, so t equals x * x after the loop.
            t = x * x;
        }
        int u = t - seed;
        int k = 2;
        // Two passes, with k = 2 then 1, and k is the rotate distance in the else branch.
        do {
            if ((Integer.bitCount(seed) ^ t) < t) {
                z += u - z;
            } else {
                t ^= Integer.rotateLeft(t, k & 0x1f) + (u + z) * 431;
            }
        } while (--k > 0);
        // Precedence gives (z >>> (v & 0x1f)) ^ t ^ (u ^ rotated term).
        return z >>> (v & 0x1f) ^ t ^ (u ^ Integer.rotateLeft(z - (u + z) * 889, 17));
    }

    /**
     * Hashes the first 64 chars from last to first with state seeded by key ^ seed. Empty or null
     * s returns a value built from the initial y, z and x = key ^ seed.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int y = 347554648;
        int z = rev ^ 0x14b74358;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            y ^= y + y - (Integer.reverseBytes(seed) ^ y);
            Integer.reverseBytes(seed);
            int t = z - c - ((y + c) * 665 ^ y - seed);
            x = t ^ (t << (y & 0x1f)) + ((z | c) ^ z & 0x2d7);
            int k = 3;
            while (k-- > 0) {
                // After the three passes, k is 0 in the last one, so x is (z >>> (c & 0x1f)) - y.
                x = (z >>> (c & 0x1f)) - (y ^ k);
            }
        }
        return Integer.rotateLeft(y, 17) + z ^ x;
    }

    /**
     * Runs one step per element for up to 32 longs and packs the final state into one long, with
     * the high word from rotateLeft(y, 18) ^ x ^ z and y in the low word.
     */
    public long foldLongsMixed(long[] arr) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 347554724;
        int z = rb ^ 0x14b743a4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            x += (Integer.reverse(z) ^ y) + (Integer.lowestOneBit(z) ^ z);
            int t = z ^ y + seed - (y + seed);
            // x + t wraps before the signed comparison with y.
            if (x + t < y) {
                y += seed + x;
                x = Integer.rotateLeft(y, x & 0x1f) - (x + y) * 705;
            } else {
                t = ((y | t) ^ y & 0x1d7) - (t - t);
            }
            int u = y ^ t;
            z = t + (u - ((y | seed) ^ y & 0x1f7));
            int w = y ^ Integer.rotateRight(y, seed & 0x1f);
            y = w - (seed + w);
        }
        return (long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * A straight-line mix of v and seed with one branch, and v reaches x, the highestOneBit term
     * and q.
     */
    public int hashIntMixed(int v) {
        int x = seed ^ v;
        int y = 0x14b74213 ^ Integer.reverse(x);
        int t = (x ^ v) + (x ^ y);
        int u = y - (t ^ v);
        int w = t ^ x * x;
        int p = w + ((Integer.highestOneBit(v) ^ w) - (u + w));
        int q = x - ((x | v) ^ x & 0xbf);
        int r;
        // The difference q - p wraps before being compared signed with u.
        if (q - p <= u) {
            p += q * q ^ q - u;
            r = (v + q) * 831 - ((p | p) ^ p & 0x37);
        } else {
            r = (u + u) * 591;
        }
        // Precedence gives r ^ q ^ (rotateLeft(p, 5) - u).
        return r ^ q ^ Integer.rotateLeft(p, 5) - u;
    }

    /**
     * Groups up to 32 inputs into keys 0..12. A TreeMap iterates keys in ascending order, and only
     * keys that occur are present. Each list keeps input order and stores v ^ z rather than v.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int y = 347555167;
        int z = rb ^ 0x14b7455f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x >> (seed & 0x1f);
            int k = 4;
            while (k-- > 0) {
                int d = t + t;
                if (d != 7) {
                    t -= (y + v) * 459;
                } else {
                    z += d * 777;
                }
            }
            x = Integer.rotateLeft(y, t & 0x1f);
            y ^= Integer.rotateRight(x, y & 0x1f) ^ y >>> (seed & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..12: a value of 30 gives key 4.
            int key = ((Integer.rotateLeft(y, 3) + z ^ x) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(key);
            // A key seen for the first time gets a new list.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Derives one value per input with running state and then insertion-sorts by descending, so
     * equal values keep their order.
     */
    public int[] sortIntsInsertionAlt(int[] arr, boolean descending) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347554478;
        int z = bc ^ 0x14b742ae;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int t = x - ((x << (x & 0x1f)) - Integer.rotateRight(x, z & 0x1f));
            // The else branch runs only when y ^ z equals the input exactly, and only that branch
            // changes t.
            if ((y ^ z) != v) {
                y -= v;
                z -= Integer.rotateLeft(z, t & 0x1f);
            } else {
                t -= y * z;
            }
            z = z + (z + v) ^ ((v | y) ^ y & 0x320);
            x = Integer.rotateRight(t, y & 0x1f) + (y >>> (z & 0x1f));
            out[i] = Integer.rotateLeft(y, 6) - z ^ x;
            i++;
        }
        // insertion sort, largest first when descending
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q;
            for (q = p - 1; q >= 0 && (descending ? out[q] < key : out[q] > key); q--) {
                out[q + 1] = out[q];
            }
            out[q + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into non-empty chunks that rejoin to that prefix, cutting when the
     * low three bits of the mix are zero.
     */
    public List<String> chunkTextShifted(String text) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int y = 347555098;
        int z = bc ^ 0x14b7451a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = y - (z << (seed & 0x1f));
            int k = 4;
            do {
                // t << k is compared signed with t, with k from 4 down to 1.
                if (t << (k & 0x1f) < t) {
                    t ^= Integer.lowestOneBit(x);
                } else {
                    t += (z + x) * 7;
                }
            } while (--k > 0);
            x = ((t | seed) ^ t & 0xba) + (z >> (z & 0x1f));
            int u = (t | t) ^ t & 0x29;
            y = t ^ u;
            z = u + (seed + y ^ u * y);
            for (int j = 0; j < 4; j++) {
                z += (x | c) ^ x & 0x23e;
                // x ^= Integer.lowestOneBit(y) ^ x sets x to Integer.lowestOneBit(y), which is 0
                // or a single bit. After the first pass, z is built from that value.
                x ^= Integer.lowestOneBit(y) ^ x;
            }
            cur.append(c);
            if (((Integer.rotateLeft(y, 14) - z ^ x) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Hashes the first 64 chars from last to first with state seeded by key ^ seed. Empty or null
     * s returns the result from the initial x and y.
     */
    public int hashStringAlt(String s, int key) {
        int x = key ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x14b74334;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y - (x ^ seed);
            // The char's low five bits give the shift: 'A' (65) shifts by 1.
            x = t << (c & 0x1f);
            int k = 3;
            while (k-- > 0) {
                if (t - k > 347554612) {
                    x = (x ^ t) - x * c;
                } else {
                    // Integer.lowestOneBit(k) is 2, 1 and 0 for k = 2, 1, 0, xored with t and then
                    // added.
                    t += Integer.lowestOneBit(k) ^ t;
                }
            }
            y = x + 347554612;
        }
        return Integer.rotateLeft(347554612, 26) + y ^ x;
    }
}
