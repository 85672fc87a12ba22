/*
 * Derives pseudo-random integers, longs, strings, arrays and maps from the public seed field and
 * fixed constants. Each method starts its own local state from seed, often xored with an argument,
 * folds each input element through shifts, rotations, xors and wrapping multiplies, and builds its
 * result from that local state. No method assigns seed, so repeated calls with the same arguments
 * give the same result until a caller changes seed. Array inputs are read up to 32 elements,
 * strings up to 64 characters and matrices up to 16 by 16, and null inputs act as empty ones.
 * mixIndex alone first passes its argument through HashMixer4.mixCounter.
 */
package hashing13;

import app.hash62.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {
    /**
     * Every method reads this value, several of them more than once per call, so reassigning it
     * changes all later results.
     */
    public int seed = 390368;
    public final long baseKey = 883552380L;

    /**
     * Straight-line mixer with one short loop; all arithmetic wraps silently, so any int input is
     * accepted and no input raises an exception.
     */
    public int mixInt(int x) {
        int[] terms = new int[3];
        int mixed = seed ^ x;
        int parity = Integer.reverseBytes(mixed) ^ 0x34A9F35A;
        int twice = parity + parity;
        // Shift binds tighter than xor, so this is the constant shifted right by the low five bits
        // of parity, then xored with twice.
        int drift = mixed - (883553114 >> (parity & 0x1f) ^ twice);
        int blend = 883553114 - ((Integer.reverse(parity) ^ drift) - ((0x34A9F35A | parity) ^ 0x24a));
        terms[0] = Integer.bitCount(parity) ^ blend;
        terms[1] = seed + blend;
        terms[2] = drift - x;
        for (int i = 0; i < 3; i++) {
            // The and binds before the xor, so each term subtracts (terms[i] | blend) ^ (blend &
            // 0x3a4); blend stays fixed across the three passes.
            drift -= (terms[i] | blend) ^ blend & 0x3a4;
        }
        int fold = parity - twice;
        // Addition binds before xor, so the left operand is 2*blend and the right one is (blend |
        // fold) ^ (blend & 0x32d).
        int knot = blend - (blend + blend ^ ((blend | fold) ^ blend & 0x32d));
        int braid = drift - (knot + drift ^ fold >>> 1);
        // Parses as (rotateLeft(...) - fold) ^ braid, since subtraction binds tighter than xor.
        return Integer.rotateLeft(braid * knot ^ knot, 3) - fold ^ braid;
    }

    /**
     * Loop-free mixer: two reversals of the input bits and two data-dependent rotations, then the
     * result is returned.
     */
    public int mixSingle(int x) {
        int mixed = x ^ seed;
        int v0 = Integer.reverseBytes(mixed) ^ 0x34A9F3B2;
        int v1 = v0 - (883553202 >>> (v0 & 0x1f));
        // Parses as (mixed ^ (mixed + v0)) + (reverse(seed) ^ v1).
        int v2 = (mixed ^ mixed + v0) + (Integer.reverse(seed) ^ v1);
        int v3 = v1 + Integer.rotateLeft(v1, v2 & 0x1f);
        return v2 ^ Integer.rotateLeft(883553202, 20) + v3;
    }

    /**
     * The loop runs four times with k seen as 3, 2, 1, 0 inside the body, because the
     * post-decrement tests the old value.
     */
    public int mixCounter(int i) {
        int x = seed ^ i;
        int bitCount = Integer.bitCount(x);
        int b = 883552519;
        int c = bitCount ^ 0x34A9F107;
        int k = 4;
        while (k-- > 0) {
            // The product wraps on overflow, so a large b + x can turn negative and take this
            // branch.
            if ((b + x) * 457 <= c) {
                // (c | c) equals c, and the and binds first, so x becomes c ^ (c & 0x3bc), which
                // is c with the bits of 0x3bc cleared.
                x = (c | c) ^ c & 0x3bc;
            } else {
                // x - x is zero, so this step reduces to b -= x ^ k.
                b += x - x - (x ^ k);
            }
        }
        int m = (c + i) * 485 + ((c | c) ^ c & 0x7c);
        int n = Integer.rotateLeft(c, seed & 0x1f) - (Integer.bitCount(b) ^ m);
        // Parses as (rotateLeft(b, 13) + n) ^ (m - (i + m) * 371).
        return Integer.rotateLeft(b, 13) + n ^ m - (i + m) * 371;
    }

    /**
     * A fresh HashMixer4 premixes the index, so this result depends on that class's mixCounter as
     * well as on seed.
     */
    public int mixIndex(int idx) {
        int c = new HashMixer4().mixCounter(idx);
        int x = seed ^ c;
        int reverse = Integer.reverse(x);
        int b = 883552946;
        int c2 = reverse ^ 0x34A9F2B2;
        int w = x + (x ^ 0x34A9F2B2);
        for (int i = 0; i < 3; i++) {
            int t = b | w;
            c2 -= b & 0x39d ^ t;
            b -= t ^ b & 0x3a1;
        }
        // b - b is zero and zero xored with the rotation leaves the rotation, so a = b -
        // rotateLeft(c2, c2 & 31).
        int a = b - (b - b ^ Integer.rotateLeft(c2, c2 & 0x1f));
        int v = c ^ a;
        int p = c2 - ((Integer.lowestOneBit(v) ^ v) - (seed ^ a));
        for (int i = 0; i < 2; i++) {
            // Each pass assigns the same value, so after the loop a equals p ^ v whatever the
            // value from the line above.
            a = p ^ v;
        }
        // Parses as v ^ (rotateLeft(a, 2) - p).
        return v ^ Integer.rotateLeft(a, 2) - p;
    }

    /**
     * Folds up to 32 longs into three int accumulators, picking one of four updates per element,
     * then packs two of them into one long.
     */
    public long hashLongs(long[] values) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int x = 883553247;
        int y = bitCount ^ 0x34A9F3DF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Xors the high half onto the low half; for example 0x0000000100000002L folds to h =
            // 3.
            int h = (int) (lv ^ lv >>> 32);
            // Multiplication binds before the and, so sel is (y * h) & 3, always 0 to 3, and the
            // final else covers 3.
            int sel = y * h & 3;
            if (sel == 0) {
                int t = w ^ x;
                x += t + t;
            } else if (sel == 1) {
                // Subtracting 2x from x leaves x negated.
                x -= x + x;
            } else if (sel == 2) {
                y -= (seed + w) * 543 ^ x + seed;
            } else {
                // y - y is zero, so this branch leaves x unchanged.
                x += y - y;
            }
            y += (w ^ y >>> (y & 0x1f)) - h;
            w = ((x | h) ^ x & 0x394) + (y >>> (x & 0x1f));
            for (int j = 0; j < 2; j++) {
                // x ^ x is zero, so the first branch runs only while x is zero.
                if ((x ^ x) == x) {
                    x += Integer.rotateLeft(x, y & 0x1f) ^ (Integer.bitCount(seed) ^ y);
                } else {
                    w ^= (y ^ w) + (seed + y) * 301;
                }
            }
            x = w + w - (Integer.reverseBytes(seed) ^ y);
        }
        // The first term is cast to long and shifted into the high 32 bits, and the mask keeps x
        // as an unsigned low half; for a high half of 1 and x = -1 the result is 0x1FFFFFFFFL.
        return (long) (Integer.rotateLeft(x, 7) - y ^ w) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64) and an empty or null input gives an empty string.
     */
    public String scrambleText(String s) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int b = 883552560;
        int a = bitCount ^ 0x34A9F130;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            x ^= (Integer.highestOneBit(b) ^ a) + (a + b);
            int t = b + (a * a ^ x * c);
            a = t * a - (t - a);
            int u = (t + t) * 931;
            int shift = a & 0x1f;
            int v;
            // Compares a arithmetically shifted by its own low five bits with the character code,
            // so the branch depends on the input text.
            if (a >> shift < c) {
                v = u - ((a + u) * 951 - (a + a) * 271);
                x ^= ((x | a) ^ x & 0x381) + (x << shift);
            } else {
                v = u + Integer.rotateRight(a, c & 0x1f);
            }
            b = v - ((v ^ seed) + seed * a);
            // Masking with 0x3f gives 0 to 63 and adding 32 puts every output character in the
            // range space through underscore.
            out.append((char) (((Integer.rotateLeft(b, 24) + a ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Output slot i depends on inputs 0 through i, because x, y and z carry over from element to
     * element.
     */
    public int[] mixInts(int[] ints) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x34A9F0DC;
        int z = 883552476;
        int k = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[k];
        int i = 0;
        while (i < k) {
            int v = ints[i];
            {
                int t = 2;
                // Two passes; the post-decrement stops after t has been seen as 1 and 0.
                while (t-- > 0) {
                    if (z * seed > y) {
                        y ^= (z ^ v) - (seed ^ x);
                    } else {
                        x += y + z + (Integer.reverse(x) ^ y);
                    }
                }
            }
            // x ^ x is zero, so the middle term is x + (v ^ x); multiplication binds first in the
            // last term.
            int w = x + (v ^ x ^ (x ^ x)) + ((z ^ seed) - (y + seed) * 329);
            z ^= Integer.rotateRight(z, seed & 0x1f) ^ z >>> (z & 0x1f);
            x = w ^ Integer.rotateRight(w, seed & 0x1f) + ((seed | y) ^ y & 0xbc);
            out[i] = Integer.rotateLeft(z, 18) ^ x ^ y;
            i++;
        }
        return out;
    }

    public int[] mixArray(int[] a) {
        int z = seed;
        int x = Integer.reverse(z) ^ 0x34A9F086;
        int y = 883552390;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            // The and binds before the xors, so the inner term is (y | x) ^ (y & 0x2e5).
            int t = y - (a[i] ^ y ^ ((y | x) ^ y & 0x2e5));
            x = x & 0x31f ^ (seed | x);
            y = (t | z) ^ z & 0x267;
            {
                int k = 3;
                // Three passes that reuse one shift amount, because y does not change inside the
                // loop.
                while (k-- > 0) {
                    int shift = y & 0x1f;
                    x = Integer.rotateRight(x, shift);
                    z += Integer.rotateRight(z, shift);
                }
            }
            out[i] = Integer.rotateLeft(y, 18) ^ z ^ x;
            i++;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32; the byte d is sign-extended when xored
     * into the int a.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = 0x34A9F2F5 ^ Integer.reverse(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte d = data[i];
            int t = a ^ d;
            // For an int b, b >> 1 < b holds exactly when b is positive: 6 >> 1 = 3 is less, while
            // 0 and -1 shift to themselves and -2 shifts to -1.
            if (b >> 1 < b) {
                b -= (seed | a) ^ a & 0xa8;
            } else {
                t -= a + 1;
            }
            // Only the low eight bits survive the byte cast; the tail parses as (rotation - b) ^
            // a.
            out[i] = (byte) (Integer.rotateLeft((Integer.rotateLeft(a, t & 0x1f) >>> (seed & 0x1f))
                    + ((d | a) ^ a & 0xd4), 23) - b ^ a);
            i++;
        }
        return out;
    }

    /**
     * Scales each value by a factor computed from its own low bit pattern and the running state,
     * up to 32 values.
     */
    public double[] scaleDoubles(double[] arr) {
        int z = seed;
        int y = Integer.reverseBytes(z) ^ 0x34A9F319;
        int x = 883553049;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // The long bit pattern is cast to int, keeping only the low 32 bits of the IEEE
            // representation.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int shift = x & 0x1f;
            int t = z - Integer.rotateRight(z, shift);
            int u = t - ((x >> shift) + (x << (t & 0x1f)));
            {
                int k = 2;
                while (k-- > 0) {
                    y -= (x ^ y) + Integer.rotateLeft(y, u & 0x1f);
                    u = seed * y;
                }
            }
            y -= y - x + (x + u);
            // Addition binds before the and, so the selector is (x + seed) & 3, always 0 to 2 or
            // the default.
            switch (x + seed & 3) {
                case 0: {
                    // Xoring x with (lowestOneBit(u) ^ x) cancels x, leaving x equal to the lowest
                    // set bit of u, or zero when u is zero.
                    x ^= Integer.lowestOneBit(u) ^ x;
                    break;
                }
                case 1: {
                    // u ^ u is zero, so this is y ^= -u * y.
                    y ^= (u ^ u) - u * y;
                    break;
                }
                case 2: {
                    x = (y ^ u) + (u >> (seed & 0x1f));
                    break;
                }
                default: {
                    u -= x << (y & 0x1f);
                    break;
                }
            }
            int v = u - Integer.rotateRight(u, y & 0x1f);
            z = v - (bits * v - (y + v) * 405);
            // The factor is 1 to 128 and the divisor is at least 1, so no division by zero occurs;
            // converting y to double before abs keeps Integer.MIN_VALUE positive, and zero, NaN
            // and infinite inputs carry through the product.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 22) ^ z ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Combines two ints into one; a enters through the starting xor and again in the products and
     * sums below.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.rotateLeft(Integer.reverseBytes(x) ^ 0x34A9F0B8, 24);
        int shift = x & 0x1f;
        Integer.rotateLeft(x, shift);
        for (int i = 0; i < 3; i++) {
            Integer.rotateRight(883552440, shift);
        }
        int y = x * x;
        // y - y is zero and multiplication binds first, so z = x ^ (y * a).
        int z = x ^ y * a - (y - y);
        {
            int j = 2;
            while (j-- > 0) {
                // j takes 1 and then 0 inside the body, so two passes run.
                z += (y + y) * 443;
                // z - z is zero, so y is xored with (y + j) * 539.
                y ^= z - z + (y + j) * 539;
            }
        }
        int w = z + (Integer.rotateLeft(y, y & 0x1f) + (y - a));
        // Parses as (rotateLeft(const, 13) + y) ^ (w + (const << (w & 31))).
        return Integer.rotateLeft(883552440, 13) + y ^ w + (883552440 << (w & 0x1f));
    }

    /**
     * Reads the first 64 characters from last to first, so joining the returned parts gives those
     * characters reversed; for "abc" the parts join to "cba", and an empty input gives an empty
     * list.
     */
    public List<String> splitChunks(String s) {
        int y = seed;
        int x = 0x34A9F2A6 ^ Integer.reverse(y);
        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt((n - 1) - i);
            // (x | x) ^ (x & 0x156) is x with those bits cleared, and that value is then xored
            // with the lowest set bit of seed.
            int t = (x | x) ^ x & 0x156 ^ Integer.lowestOneBit(seed);
            int u = x + t;
            // The comparison chooses between the two right-hand expressions; only then is the
            // chosen value added to y.
            y += u * 253 <= 1 ? (seed | t) ^ t & 0x29e : x << 1;
            int[] terms = {x + y, u};
            for (int j = 0; j < 2; j++) {
                t = (t + t) * 283 ^ (terms[j] + t) * 255;
            }
            x += (x + x) * 635 + x * t;
            sb.append(c);
            // A chunk ends whenever the low three bits of this mix are all zero, so chunk lengths
            // vary with seed and content.
            if (((Integer.rotateLeft(t, 15) ^ y ^ x) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the tail characters that followed the last cut.
        if (sb.length() > 0)
            parts.add(sb.toString());
        return parts;
    }

    /**
     * Sorts the derived values rather than the inputs; each slot comes from one input plus the
     * state carried from earlier slots.
     */
    public int[] sortIntsSelection(int[] a, boolean desc) {
        int w = seed;
        int y = Integer.reverse(w) ^ 0x34A9F45A;
        int x = 883553370;
        int[] mixed = new int[a == null ? 0 : Math.min(a.length, 32)];
        int i = 0;
        while (i < mixed.length) {
            int v = a[i];
            int t = w - (Integer.lowestOneBit(v) ^ w);
            // Masking with 3 yields 0 to 3, so one of the four numbered cases always runs.
            switch ((Integer.bitCount(x) ^ y) & 3) {
                case 0: {
                    t += (y + x) * 625;
                    break;
                }
                case 1: {
                    t += x ^ t ^ x + y;
                    break;
                }
                case 2: {
                    x ^= seed + t;
                    break;
                }
                case 3: {
                    y ^= (x + x) * 83 ^ ((t | x) ^ t & 0x27c);
                    break;
                }
                default: {
                    y = (Integer.bitCount(y) ^ t) - Integer.rotateRight(x, v & 0x1f);
                    break;
                }
            }
            x -= (y ^ t) + Integer.rotateLeft(y, t & 0x1f);
            w = (t + seed) * 73 + (x + x);
            y = (y ^ (v ^ x) + (w + x) * 753) - (Integer.highestOneBit(w) ^ w);
            mixed[i] = Integer.rotateLeft(x, 30) - y ^ w;
            i++;
        }
        // selection sort, descending when desc is set
        for (int t = 0; t < mixed.length; t++) {
            int best = t;
            for (int u = t + 1; u < mixed.length; u++) {
                // Strict comparison keeps the earliest index among equal values as best.
                if (desc ? mixed[u] > mixed[best] : mixed[u] < mixed[best]) {
                    best = u;
                }
            }
            // Swaps even when best equals t; after pass t, slots 0 through t hold their final
            // values.
            int keyv = mixed[t];
            mixed[t] = mixed[best];
            mixed[best] = keyv;
        }
        return mixed;
    }

    /**
     * Builds a 64-bit term per element and stores the running sum, so pref[i] is the sum of terms
     * 0 to i, wrapping modulo 2^64.
     */
    public long[] prefixSums(int[] a) {
        int x = Integer.reverseBytes(seed) ^ 0x34A9F2BA;
        int y = 883552954;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = a[i];
            // Parses as ((x | v) ^ (x & 0x392)) ^ (seed ^ y).
            int z = (x | v) ^ x & 0x392 ^ (seed ^ y);
            x = (y + v) * 939 + x * z;
            int k = 3;
            while (k-- > 0) {
                // z and seed do not change in this loop; only the else branch changes y, and with
                // it the test on the next pass.
                if ((z & 0x34e ^ (z | seed)) < y) {
                    x -= Integer.rotateRight(y, v & 0x1f) + (y + y) * 341;
                } else {
                    y = z * seed;
                }
            }
            // Addition binds first, so the selector is (z + x) & 3, always 0 to 3.
            switch (z + x & 3) {
                case 0: {
                    z = (seed ^ z) - v * y;
                    break;
                }
                case 1: {
                    z = (y >> (x & 0x1f)) + (y - v);
                    break;
                }
                case 2: {
                    z ^= z >>> (z & 0x1f);
                    break;
                }
                case 3: {
                    y -= Integer.rotateRight(z, z & 0x1f);
                    break;
                }
                default: {
                    y += ((z | z) ^ z & 0x36d) - (x >>> (x & 0x1f));
                    break;
                }
            }
            // The high half comes from the rotated mix, the low half is y taken unsigned, and acc
            // wraps on overflow.
            acc += (long) (Integer.rotateLeft(y, 31) - x ^ z) << 32 ^ y & 0xffffffffL;
            pref[i] = acc;
            i++;
        }
        return pref;
    }

    /**
     * prev starts at zero and each step subtracts one packed term, so deltas[i] is the negated
     * wrapping sum of the terms so far.
     */
    public long[] longDeltas(int[] a) {
        int z = Integer.bitCount(seed) ^ 0x34A9F248;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] deltas = new long[n];
        long prev = 0L;
        int i = 0;
        while (i < n) {
            int v = a[i];
            int t = (z + v) * 695 - (883552840 - v);
            int y;
            // Holds when the wrapped square is below t; for t = 65536 the square wraps to 0, which
            // is less, while t = 2 gives 4, which is not.
            if (t * t < t) {
                Integer.reverseBytes(seed);
                Integer.bitCount(v);
                y = t + 883552840;
            } else {
                y = t - 883552840;
            }
            int x = y + y + (y << (seed & 0x1f)) - (v ^ y ^ Integer.rotateRight(883552840, 8));
            z = seed * x;
            // The and binds before the xor, so the low 32 bits of every subtracted term equal the
            // fixed constant and only the high half varies.
            prev -= (long) (y ^ Integer.rotateLeft(883552840, 25) ^ z) << 32 ^ 883552840 & 0xffffffffL;
            deltas[i] = prev;
            i++;
        }
        return deltas;
    }

    /**
     * count clamps n to the range 0 to 64, so a negative n gives an empty list and a large one
     * gives 64 entries.
     */
    public List<Long> generateSeries(int n) {
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int z = 883552969;
        int y = reverse ^ 0x34A9F2C9;
        List<Long> series = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int i = 0;
        while (i < count) {
            int k = 2;
            while (k-- > 0) {
                // For k = 0 the test is y >= 0; for k = 1 it fails only when y is 0 or 1, since y
                // >>> 1 is never negative.
                if (y >>> (k & 0x1f) >= k) {
                    // x - x is zero, so this branch leaves y unchanged.
                    y ^= x - x;
                } else {
                    z = (y >> (z & 0x1f)) + (seed + x);
                }
            }
            Integer.reverse(i);
            // (x | x) ^ (x & 0x14a) is x with those bits cleared.
            int t = x - ((x ^ z) - ((x | x) ^ x & 0x14a));
            x = t ^ Integer.rotateLeft(t, t & 0x1f);
            y = x - z;
            // Packs the mix into the high half and z as the unsigned low half.
            series.add(Long.valueOf((long) (Integer.rotateLeft(z, 11) - y ^ x) << 32 ^ z & 0xffffffffL));
            i++;
        }
        return series;
    }

    /**
     * Returns a new insertion-ordered map following the input's iteration order; a null map gives
     * an empty one, and a null prefix acts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int c = seed;
        int a = Integer.bitCount(c) ^ 0x34A9F40E;
        int b = 883553294;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = c - (a + a ^ c * c);
            // This is the only step where the key influences the state; the value never affects
            // the new key.
            a -= a >>> (hk & 0x1f);
            int q = 3;
            while (q-- > 0) {
                // (t | t) ^ (t & 0x2e4) is t with those bits cleared, and that is subtracted from
                // t.
                t -= (t | t) ^ t & 0x2e4;
                b -= (a + t) * 675;
            }
            int u = t ^ (Integer.reverse(seed) ^ b);
            c = u ^ (Integer.highestOneBit(u) ^ u) - (Integer.reverseBytes(a) ^ u);
            int mix = Integer.rotateLeft(b, 23) ^ c ^ a;
            String vv = String.valueOf(e.getValue());
            // Two different input keys that build the same text collide, and the later put
            // replaces the earlier value.
            out.put(pfx + k + Integer.toHexString(mix), vv);
        }
        return out;
    }

    /**
     * Emits one printable character per input character, walking the first 64 characters from the
     * end, so output position 0 comes from the last input character read.
     */
    public String shuffleText(String s) {
        int y = seed;
        int x = 0x34A9F0A5 ^ Integer.reverseBytes(y);
        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt((n - 1) - i);
            int t = y + (x + y) * 819;
            int u = x + t * x;
            int v = (u ^ seed) - ((t ^ u) + seed) * 385;
            x = (u + u) * 621;
            int z = (Integer.lowestOneBit(x) ^ v) + (x - v);
            int w;
            // Compares the wrapped difference with the character code to choose between the two
            // ways of forming w.
            if (z - v > c) {
                w = (x ^ z) - (Integer.reverseBytes(c) ^ z) ^ v;
                x ^= (z | w) ^ z & 0x3dd;
            } else {
                // Parses as (rotateLeft(x, x & 31) ^ (x >> (v & 31))) + v.
                w = (Integer.rotateLeft(x, x & 0x1f) ^ x >> (v & 0x1f)) + v;
            }
            y = c * w + (z >> (x & 0x1f)) ^ w;
            // Masking and the offset of 32 keep each character between space and underscore.
            out.append((char) (((Integer.rotateLeft(z, 5) - x ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters in forward order, so joining the tokens gives back that
     * prefix; empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int c = seed;
        int a = Integer.reverse(c) ^ 0x34A9F38E;
        int b = 883553166;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // The low five bits of the character act as a rotation amount from 0 to 31.
            int m = ch & 31;
            b ^= Integer.rotateRight(a, m) ^ (a ^ c);
            a = Integer.rotateRight(c, a & 31);
            // b - b is zero, so c is unchanged here.
            c += b - b;
            int sel = (a | c) ^ a & 0x3d4;
            switch (sel & 3) {
                case 0: {
                    b = (c >>> (seed & 0x1f)) + (c >>> (seed & 0x1f));
                    break;
                }
                case 1: {
                    c += (c + b) * 939 + (c - a);
                    break;
                }
                case 2: {
                    // b ^ b is zero and the shift binds first, so this is c ^= a >> (c & 31).
                    c ^= b ^ b ^ a >> (c & 0x1f);
                    break;
                }
                case 3: {
                    b ^= b + b + (c << m);
                    break;
                }
                default: {
                    c ^= b ^ b;
                    break;
                }
            }
            sb.append(ch);
            // A token ends when bits 0 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(b, 13) ^ c ^ a) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Groups values under keys 0 to 12 in first-seen order, but stores val ^ c for each value
     * instead of the value itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x34A9F384;
        int d = 883553156;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            int val = a[i];
            // The product wraps, so the branch taken depends on the wrapped sign as well as on the
            // value.
            if (d * c > val) { c = c ^ ((b + val) * 953); d = d + ((d ^ val) - ((c | val) ^ c & 0x27e)); }
            else { b = b ^ (Integer.lowestOneBit(seed) ^ c); }
            d = d ^ (Integer.rotateRight(c, seed & 31) - (c * b));
            b = b + (b ^ b) + ((d + c) * 535);
            // Clearing the sign bit keeps the remainder non-negative, so keys stay in 0 to 12.
            int mixed = (((Integer.rotateLeft(d, 24) - c) ^ b) & 0x7FFFFFFF) % 13;
            List<Integer> expected = buckets.get(mixed);
            if (expected == null) {
                expected = new ArrayList<>();
                buckets.put(mixed, expected);
            }
            expected.add(Integer.valueOf(val ^ c));
            i++;
        }
        return buckets;
    }

    /**
     * found is overwritten on every match, so the last matching index is returned, and -1 when
     * nothing matches or the array is empty.
     */
    public int indexOfMatch(int[] a, int target) {
        int c = seed ^ target;
        int d = Integer.bitCount(c) ^ 0x34A9F14A;
        int e = 883552586;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        int i = 0;
        while (i < n) {
            int v = a[i];
            // Equivalent to e = e * (1 + seed), wrapping.
            e += e * seed;
            c = c * d - (e - seed);
            Integer.rotateLeft(c, c & 0x1f);
            Integer.bitCount(v);
            for (int k = 0; k < 4; k++) {
                // Four passes xor shifted copies of c and e into d; the shift amounts use d's own
                // low bits, so each pass can differ.
                d ^= c >> (d & 0x1f) ^ e >> (seed & 0x1f);
            }
            d += e + e;
            if ((Integer.rotateLeft(e, 18) ^ c ^ d) == target) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Walks the first 64 characters from the end and cuts when bits 1 and 2 of the mix are zero;
     * joining the tokens gives that prefix reversed.
     */
    public String[] splitToArray(String s) {
        int c = seed;
        int a = Integer.reverse(c) ^ 0x34A9F238;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt((n - 1) - i);
            int b;
            // Adding a positive constant is less than a only when the sum wraps, that is when a
            // exceeds Integer.MAX_VALUE minus the constant.
            if (a + 883552824 < a) {
                b = seed ^ 0x34A9F238;
            } else {
                b = a - (883552824 - a);
            }
            // Parses as b + (((c | ch) ^ (c & 0xeb)) - rotateLeft(b, 24)).
            int u = b + (((c | ch) ^ c & 0xeb) - Integer.rotateLeft(b, 24));
            int v = (c + 883552824) * 561 ^ 883552824 - u;
            c = v - (((v | 0x34A9F238) ^ v & 0x394) + Integer.rotateRight(883552824, seed & 0x1f));
            a = u + ch ^ seed * 883552824 + (883552824 - ch);
            sb = sb.append(ch);
            int mix = Integer.rotateLeft(883552824, 13) - a ^ c;
            if ((mix & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts keys formed from the trimmed string plus a hex suffix of 0 to 1f, so equal strings
     * can land under different keys; null entries use hash 0 and an empty text part.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int b = seed;
        int c = 883553100;
        int d = Integer.reverseBytes(b) ^ 0x34A9F34C;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String s = a[i];
            int h = (s == null) ? 0 : s.hashCode();
            int[] terms = new int[3];
            b ^= (Integer.bitCount(seed) ^ b) - (c << (d & 0x1f));
            // (d | d) ^ (d & 0x204) is d with those bits cleared.
            terms[0] = (d | d) ^ d & 0x204;
            terms[1] = b * c;
            terms[2] = seed * c;
            for (int j = 0; j < 3; j++) {
                d -= terms[j] * b + (seed + c);
            }
            // c - c is zero, so the last bracket is just (b + c) * 951.
            d = d + ((d + seed) * 531 - (c + h)) + ((b + c) * 951 + (c - c));
            c = c + (Integer.rotateRight(d, seed & 0x1f) - (d << (h & 0x1f))) + (b ^ d);
            int k = 2;
            // The do-while runs twice: k goes from 2 to 1, continues, then reaches 0 and stops.
            do {
                d -= Integer.reverse(c) ^ b;
                c ^= b - d;
            } while (--k > 0);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 14) - d ^ b) & 0x1f);
            Integer cur = counts.get(key);
            // A missing key starts at zero, so the first sighting stores 1.
            counts.put(key, Integer.valueOf(((cur != null) ? cur.intValue() : 0) + 1));
            i++;
        }
        return counts;
    }

    /**
     * Like scaleDoubles, but with a different state chain; the low 32 bits of each value feed d
     * and b for the next element.
     */
    public double[] weightDoubles(double[] a) {
        int d = seed;
        int b = Integer.reverseBytes(d) ^ 0x34A9F33E;
        int c = 883553086;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            Integer.highestOneBit(d);
            for (int k = 0; k < 3; k++) {
                b ^= b * seed + Integer.rotateRight(d, seed & 0x1f);
            }
            c -= b * b + (c + d) * 643;
            // Signed and wrapping, so a large c + d can overflow to a negative number and take the
            // first branch.
            if (c + d < 12) {
                Integer.reverse(seed);
                c += b;
            } else {
                b ^= (d + d) * 635 ^ (b + c) * 927;
            }
            d = b * bits;
            int t = b ^ bits;
            b = t + t;
            // The factor lies in 1 to 128 and the divisor is at least 1.
            out[i] = a[i] * (((Integer.rotateLeft(c, 10) - b ^ d) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Derives up to 32 values from the inputs and the carried state, then sorts them in place.
     */
    public int[] insertionSortInts(int[] a, boolean desc) {
        int d = seed;
        int b = Integer.reverse(d) ^ 0x34A9F308;
        int c = 883553032;
        int[] out = new int[a == null ? 0 : Math.min(a.length, 32)];
        int i = 0;
        while (i < out.length) {
            int val = a[i];
            int e = d ^ b - seed;
            int k = 1;
            // One pass, since k is 1 before the post-decrement.
            while (k-- > 0) {
                if ((Integer.highestOneBit(seed) ^ b) == c) {
                    e <<= val & 0x1f;
                } else {
                    e ^= e + e;
                }
            }
            // Parses as ((e | c) ^ (e & 0x105)) ^ (c * e), subtracted from c.
            c -= (e | c) ^ e & 0x105 ^ c * e;
            d = e + ((e ^ val) + (c >> (seed & 0x1f)));
            out[i] = Integer.rotateLeft(c, 3) ^ d ^ b;
            i++;
        }
        int j = 1;
        while (j < out.length) {
            int key = out[j];
            int t = j - 1;
            // Strict comparison stops at equal values, so equal keys keep their order and the sort
            // is stable.
            while (t >= 0 && (desc ? out[t] < key : out[t] > key)) {
                out[t + 1] = out[t];
                t--;
            }
            out[t + 1] = key;
            j++;
        }
        return out;
    }

    /**
     * Builds each output slot from the state b, c and d, which advances once per element.
     */
    public int[] transformInts(int[] a) {
        int d = seed;
        int b = Integer.reverseBytes(d) ^ 0x34A9F278;
        int c = 883552888;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int val = a[i];
            d -= b ^ d ^ ((c | d) ^ c & 0x197);
            for (int k = 0; k < 3; k++) {
                // c + b > b holds when c is positive and the sum does not wrap, or when c is
                // negative and it does.
                if (c + b > b) {
                    c ^= d - c ^ (Integer.reverseBytes(d) ^ c);
                } else {
                    d -= c + k;
                }
            }
            b += Integer.rotateRight(d, seed & 0x1f);
            c += seed * b;
            out[i] = Integer.rotateLeft(c, 31) - b ^ d;
            i++;
        }
        return out;
    }

    /**
     * Scales each value like scaleDoubles, taking the low 32 bits of its IEEE pattern to steer
     * rotations of b.
     */
    public double[] scaleByFloat(double[] a) {
        int d = seed;
        int b = Integer.reverse(d) ^ 0x34A9F396;
        int c = 883553174;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            b -= Integer.rotateLeft(b, bits & 0x1f) - Integer.rotateLeft(b, b & 0x1f);
            int k = 3;
            // Three passes; d and b feed each other, so each pass compounds the last.
            do {
                d ^= (c ^ d) - (b - d);
                b *= d;
            } while (--k > 0);
            int e = d + (c * seed + seed * d);
            int f = e * bits ^ (Integer.reverseBytes(bits) ^ b);
            d = e + (e << (seed & 0x1f));
            c = f & 0x3c0 ^ (f | b);
            // The factor lies in 1 to 128 and the divisor is at least 1, so the output is finite
            // whenever the input is.
            out[i] = a[i] * (((Integer.rotateLeft(c, 25) - b ^ d) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Straight-line combine of two ints followed by a four-way switch on the low bits of g and f.
     */
    public int combineWithShift(int a, int b) {
        int c = b ^ a ^ this.seed;
        // In 0x34A9F158 ^ a ^ (c ^ a) the two a terms cancel, leaving the constant xored with c.
        int d = (Integer.bitCount(c) ^ 0x34A9F158) - (0x34A9F158 ^ a ^ (c ^ a));
        // Parses as (d + seed) ^ (c >>> (a & 31)), xored onto the constant.
        int e = 0x34A9F158 ^ (d + seed ^ c >>> (a & 0x1F));
        int f = Integer.rotateRight(c, seed & 0x1F) ^ e + e;
        int g = d + d - (Integer.bitCount(d) ^ f);
        // Parses as ((g | f) ^ (g & 0x3cc)) & 3, so only the four numbered cases are reached.
        switch (((g | f) ^ g & 0x3cc) & 3) {
            case 0: {
                f += (a + g) * 143 - (g ^ f);
                break;
            }
            case 1: {
                g = (Integer.lowestOneBit(d) ^ g) - (f >> (f & 0x1F));
                break;
            }
            case 2: {
                f += g - this.seed;
                break;
            }
            case 3: {
                f = f * g ^ g << (g & 0x1F);
                break;
            }
            default: {
                f = f * d + (d >>> (f & 0x1F));
                break;
            }
        }
        return Integer.rotateLeft(f, 11) ^ g ^ d;
    }

    /**
     * Hashes the first 64 characters from last to first, with four rounds of z updates per
     * character.
     */
    public int hashStringReverse(String s, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 883553340;
        int z = reverse ^ 0x34a9f43c;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char c = s.charAt(min - 1 - i);
            // Parses as (y ^ ((x - y) + ((y | seed) ^ (y & 0x222)))) - ((x | seed) ^ (x & 0x2fa)).
            int t = (y ^ x - y + ((y | seed) ^ y & 0x222)) - ((x | seed) ^ x & 0x2fa);
            int u = x + (t + x);
            y = (Integer.bitCount(u) ^ z) - ((t | t) ^ t & 0x1e3) ^ t;
            x = u + (y + z + ((c | y) ^ y & 0xca));
            int rounds = 4;
            do {
                // An arithmetic shift keeps the sign of x, so a negative x tends to take the else
                // branch.
                if (x >> (seed & 0x1f) >= z) {
                    z ^= (x + z) * 211 - (Integer.bitCount(x) ^ x);
                } else {
                    z += (seed ^ x) + (y + y) * 555;
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(y, 15) - z ^ x;
    }

    /**
     * Forward counterpart of the string hash: each character first runs four rounds on z, then
     * feeds x.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 883553121;
        int z = reverseBytes ^ 0x34a9f361;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 4; r++) {
                // x stays fixed for all four rounds, so the rotation amount is the same each time.
                z = Integer.rotateLeft(z, x & 0x1f) - z * z;
            }
            int t = y + Integer.rotateRight(z, y & 0x1f);
            z += (z + z) * 875;
            if (((z | x) ^ z & 0xb3) <= t) {
                x = Integer.rotateRight(t, z & 0x1f) + t * z;
            } else {
                // This t is read by the next line, so the branch changes y as well as x.
                t ^= x >>> (c & 0x1f);
            }
            y = z >>> (t & 0x1f);
            x ^= c * z - (y + z);
        }
        return Integer.rotateLeft(y, 12) ^ x ^ z;
    }

    /**
     * Forward string hash with two conditional rounds per character.
     */
    public int hashStringRotating(String s, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 883552641;
        int z = reverse ^ 0x34a9f181;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char c = s.charAt(i);
            x += ((z | c) ^ z & 0xe2) + (z + x) * 537;
            int t = (seed + y) * 57;
            for (int r = 0; r < 2; r++) {
                // (y | y) ^ (y & 0x32f) is y with those bits cleared, compared signed with x.
                if (((y | y) ^ y & 0x32f) > x) {
                    y += (t + y) * 599 ^ (seed ^ x);
                } else {
                    x ^= (seed | x) ^ x & 0x42;
                }
            }
            z = t + Integer.rotateLeft(x, c & 0x1f);
            // Parses as (y + ((z >> (z & 31)) ^ (x + x))) ^ ((seed + z) * 297).
            y = y + (z >> (z & 0x1f) ^ x + x) ^ (seed + z) * 297;
        }
        return Integer.rotateLeft(y, 17) - z ^ x;
    }

    /**
     * Emits count packed longs with idx running from count - 1 down to 0; count clamps n to 0 to
     * 64.
     */
    public List<Long> generateDescendingSeries(int n) {
        int x = seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 883552430;
        int z = reverseBytes ^ 0x34a9f0ae;
        List<Long> series = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            x ^= (y | idx) ^ y & 0x357;
            int t = y - (y + y) * 201;
            int r = 2;
            // Two passes, r being 2 and then 1.
            do {
                x -= (x + idx) * 799;
                z -= t + r - (seed + z) * 531;
            } while (--r > 0);
            for (int j = 0; j < 2; j++) {
                // z is overwritten on each pass from the current x, so only the second pass's
                // value survives.
                z = x ^ idx;
                int u = Integer.reverse(x) ^ t;
                x = x * seed ^ u;
            }
            y = t - (z * t ^ t >> (x & 0x1f));
            // High half is rotateLeft(y, 3) ^ x ^ z; the low half is y as unsigned.
            series.add(Long.valueOf((long) (Integer.rotateLeft(y, 3) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return series;
    }

    /**
     * Prepares two positive longs from the inputs and a mix, runs Euclid's algorithm on them and
     * xors the gcd with the mix.
     */
    public long mixGcd(int first, int second) {
        int x = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 883552665;
        int z = reverseBytes ^ 0x34a9f199;
        int r = 3;
        do {
            // Wrapped equality with a fixed value; when it fails, x is updated instead.
            if ((z + r) * 781 == 23) {
                y = (y + x) * 187 + (y & 0x1a1 ^ (y | first));
            } else {
                x += (x + r) * 157 ^ ((x | x) ^ x & 0xc4);
            }
        } while (--r > 0);
        int p = x + ((Integer.bitCount(z) ^ y) + (z - z));
        int q = y + ((Integer.reverseBytes(first) ^ y) + ((z | p) ^ z & 0xb2));
        int w = z + ((q + p) * 877 ^ ((seed | p) ^ p & 0x84));
        // Casting to long before abs keeps Integer.MIN_VALUE positive, and adding at least 1 makes
        // m and n both at least 1.
        long m = Math.abs((long) first) + (p & 0xff) + 1L;
        long n = Math.abs((long) second) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // prev is the gcd at this point; for m = 12 and n = 18 the pairs go (18, 12), (12,
                // 6), (6, 0), so 6 is xored with the int mix, sign-extended to long.
                return prev ^ (p ^ Integer.rotateLeft(q, 7) + w);
            }
            n = prev % m;
        }
    }

    /**
     * Same gcd scheme as mixGcd, with a shorter mix built from x and y.
     */
    public long mixGcdRotated(int first, int second) {
        int x = first ^ second ^ seed;
        Integer.reverse(x);
        int y = 883552738 + (Integer.reverse(x) ^ 0x34a9f1e2);
        // Two passes, each adding x and multiplying by 633 with wrapping.
        for (int i = 0; i < 2; i++) {
            y = (y + x) * 633;
        }
        int z = Integer.rotateRight(y, seed & 0x1f) ^ y * x;
        // Both operands are at least 1, so the loop ends with a positive gcd.
        long m = Math.abs((long) first) + (x & 0xff) + 1L;
        long n = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(y, 6) ^ z);
            }
            n = prev % m;
        }
    }

    /**
     * Walks up to 16 rows, each read from its last entry of at most 16 back to its first, and
     * skips null rows; state holds seed throughout, as nothing reassigns it.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 883552737;
        int y = reverse ^ 0x34a9f1e1;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = rows[i][len - 1 - j];
                    // A value xored with itself, so zero is always 0.
                    int zero = state ^ state;
                    int t = y + ((y >> (v & 0x1f)) + zero);
                    int u = t - (zero - t * x);
                    int r = 2;
                    do {
                        // Two passes with r equal to 2 and then 1.
                        if (state - r != u) {
                            u += x;
                        } else {
                            x += x * x ^ (Integer.bitCount(r) ^ state);
                        }
                    } while (--r > 0);
                    x = (state << (u & 0x1f)) - (state + state);
                    y = (u + state) * 955 ^ (x + x) * 249;
                }
            }
        }
        // High half from the mix, low half x as unsigned.
        return (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over three counters, adding 1 to 4 per character, so the
     * three counts sum to between n and 4n.
     */
    public int[] tallyChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 883553162;
        int y = reverseBytes ^ 0x34a9f38a;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < min; i++) {
            char c = s.charAt(i);
            // highestOneBit(0) is 0, so this tests whether x is zero.
            if ((Integer.highestOneBit(0) ^ x) == 0) {
                x += (y + seed) * 657;
            } else {
                x = (x + state) * 593;
            }
            int t = (state | c) ^ state & 0x2ec;
            y = t - (x * t + (state ^ t));
            Integer.reverse(y);
            int u = y + x;
            state = u ^ u * 211;
            // Clearing the sign bit keeps the index in 0 to 2, and (y & 3) + 1 gives the added
            // weight.
            counts[((Integer.rotateLeft(x, 14) - y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Like mixGcd, except the second operand is |second| + 67 and only the first one gets a mixed
     * offset.
     */
    public long mixGcdShifted(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverse(x) ^ 0x34a9f442;
        int z = x - (x + 883553346 + ((x | y) ^ x & 0x29c));
        int w = z - ((y | y) ^ y & 0x98 ^ z >>> (y & 0x1f));
        int v = y << (w & 0x1f);
        // Wrapped equality against the first argument; the else branch folds first into w.
        if ((v + 883553346) * 369 == first) {
            v = w + 883553346;
        } else {
            w ^= (seed ^ 0x34a9f442) + (v + first) * 879;
        }
        long m = Math.abs((long) first) + (w & 0xff) + 1L;
        // Always at least 67, so the loop ends.
        long n = Math.abs((long) second) + 66 + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(883553346, 31) + v);
            }
            n = prev % m;
        }
    }

    /**
     * Walks the first 64 characters from the end and cuts when bits 1 and 2 of the mix are zero;
     * joining the parts reverses that prefix.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 883552853;
        int y = bitCount ^ 0x34a9f255;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = s.charAt(min - 1 - i);
            int t;
            // The product wraps, so the sign of y * state decides the branch as much as its size
            // does.
            if (y * state > 25) {
                y = (y | state) ^ state & 0x227;
                t = x ^ (y >> (x & 0x1f)) + x * x;
            } else {
                t = x + ((state >> (seed & 0x1f)) + (y ^ x));
            }
            // Parses as y ^ (y - t).
            int u = y ^ y - t;
            x = t - (state >> (t & 0x1f)) + (Integer.reverseBytes(seed) ^ state);
            y = u ^ state + x;
            // Parses as (x + c) ^ ((seed | y) ^ (y & 0x1e3)), so the character enters state here.
            state ^= x + c ^ ((seed | y) ^ y & 0x1e3);
            Integer.rotateLeft(x, x & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four passes; x, state and seed stay fixed, so each pass xors in the same
                // rotation and a term that depends on the current y.
                y ^= Integer.rotateRight(x, seed & 0x1f) ^ ((state | y) ^ state & 0x69);
            }
            sb = sb.append(c);
            if (((Integer.rotateLeft(x, 21) + y ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups values under keys 0 to 10 in first-seen order, storing v ^ u rather than v.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] a) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int x = 883552823;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = state ^ (x + x) * 655;
            int u = t << (x & 0x1f);
            for (int j = 0; j < 4; j++) {
                // j goes from 0 to 3, so bitCount(j) is 0, 1, 1 and 2.
                if ((Integer.bitCount(j) ^ u) > 22) {
                    t ^= seed * t;
                } else {
                    // u ^ u is zero, so x is unchanged here.
                    x -= u ^ u;
                }
            }
            // Signed compare: any rotation that sets the sign bit counts as at most 23.
            if (Integer.rotateRight(x, v & 0x1f) <= 23) {
                state = t - ((x | v) ^ x & 0x259);
                x -= state << (state & 0x1f);
            } else {
                state = t - (Integer.rotateRight(t, seed & 0x1f) + (t ^ v));
            }
            x = (x + x) * 495 + (x ^ u);
            // Clearing the sign bit keeps the remainder in 0 to 10.
            int key = ((Integer.rotateLeft(x, 29) ^ state ^ u) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(v ^ u));
        }
        return buckets;
    }

    /**
     * Emits one printable character per input character, walking the first 64 characters from the
     * end.
     */
    public String maskText(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 883552553;
        int y = reverse ^ 0x34a9f129;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = s.charAt(min - 1 - i);
            state ^= x - state + (x << (x & 0x1f));
            int shift = state & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 4; j++) {
                // state and x do not change in this loop, so every pass assigns the same y.
                y = seed + state - x * x;
            }
            // Parses as (x << (c & 31)) ^ (c + y).
            int t = x << (c & 0x1f) ^ c + y;
            // The two rotations cancel, so x becomes t.
            x = t + (Integer.rotateLeft(t, shift) - Integer.rotateLeft(t, shift));
            out.append((char) (((Integer.rotateLeft(x, 29) - y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Walks rows like hashMatrix, but state here is updated for each entry and the inner loop runs
     * four rounds.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 883552993;
        int y = reverseBytes ^ 0x34a9f2e1;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = rows[i][len - 1 - j];
                    state = state & 0x1fc ^ (state | x) ^ (Integer.bitCount(state) ^ y);
                    for (int r = 0; r < 4; r++) {
                        // r runs 0 to 3, so the else branch runs only on the pass where seed ^ y
                        // equals r.
                        if ((seed ^ y) != r) {
                            y += x - state;
                        } else {
                            x = y - x + (y + y) * 953;
                        }
                    }
                    int t = (y + y) * 747 - ((y | state) ^ state & 0x187);
                    x -= Integer.rotateLeft(t, seed & 0x1f) + (t + state) * 347;
                    // Xors x with its bit reversal and adds t.
                    y = (Integer.reverse(x) ^ x) + t;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 15) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters from the end and cuts when bits 0 and 2 of the mix are zero;
     * empty input gives an empty list.
     */
    public List<String> splitPieces(String s) {
        int reverse = Integer.reverse(this.seed);
        int x = 883553172;
        int y = reverse ^ 0x34a9f394;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < min; i++) {
            int[] terms = new int[3];
            char c = s.charAt(min - 1 - i);
            int rotated = Integer.rotateLeft(x, y & 0x1f);
            int t = rotated - (x + seed) * 341;
            terms[0] = (t + c) * 311;
            terms[1] = t + x;
            terms[2] = (seed | x) ^ x & 0x334;
            for (int j = 0; j < 3; j++) {
                // Three passes, each subtracting t minus one term, so x changes by terms[0] +
                // terms[1] + terms[2] - 3t in total.
                x -= t - terms[j];
            }
            int u = t + ((t >> (x & 0x1f)) + (x >> (c & 0x1f)));
            int w = u + ((y ^ u) + ((seed | u) ^ u & 0x335));
            sb = sb.append(c);
            // Parses as ((rotateLeft(x, 22) + y) ^ w) & 5.
            if (((Integer.rotateLeft(x, 22) + y ^ w) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Derives up to 32 values from the carried state x, y and state, then sorts them.
     */
    public int[] sortMixedInts(int[] a, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 883553335;
        int y = bitCount ^ 0x34a9f437;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 4; j++) {
                y -= Integer.bitCount(state) ^ x;
                x -= Integer.rotateLeft(x, x & 0x1f);
            }
            int t = (state ^ Integer.bitCount(x)) - (y << (y & 0x1f));
            x += (Integer.reverse(x) ^ y) - (x << (t & 0x1f));
            Integer.rotateRight(x, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                t -= (y ^ y) + Integer.rotateRight(y, x & 0x1f);
            }
            state = t - (x + x) * 931;
            out[i] = Integer.rotateLeft(x, 20) - y ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Strict comparison leaves equal values in their order.
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits one printable character per input character, walking the first 64 characters from the
     * end.
     */
    public String obscureText(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 883553192;
        int y = bitCount ^ 0x34a9f3a8;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char c = s.charAt(min - 1 - i);
            int t = state - ((state | y) ^ state & 0x243 ^ (x + y) * 811);
            int r = 3;
            do {
                // Three passes with r equal to 3, 2, 1; the signed compare checks whether rotating
                // y by r makes it larger.
                if (Integer.rotateLeft(y, r & 0x1f) > y) {
                    x += Integer.highestOneBit(y) ^ y;
                } else {
                    t ^= (t + x) * 203 - (y + y) * 597;
                }
            } while (--r > 0);
            int[] terms = new int[3];
            terms[0] = y + c;
            int shift = c & 0x1f;
            terms[1] = y << shift;
            terms[2] = (y + y) * 935;
            for (int j = 0; j < 3; j++) {
                y ^= (terms[j] ^ t) - (t + y);
            }
            // The shift taken from the character code rotates y, which then loses the bit count of
            // x xored with x.
            y = Integer.rotateLeft(y, shift) - (Integer.bitCount(x) ^ x);
            // Clears the highest set bit of y; for y = 11 (binary 1011) state becomes 3, and for
            // negative y the sign bit is cleared.
            state = Integer.highestOneBit(y) ^ y;
            out.append((char) (((Integer.rotateLeft(x, 24) + y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Subtracts one packed term per element from acc, so out[i] is the negated wrapping sum of the
     * terms so far.
     */
    public long[] runningDifferences(int[] a) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 883553094;
        int y = reverseBytes ^ 0x34a9f346;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = y + (x >> (y & 0x1f));
            int shift = v & 0x1f;
            // Arithmetic shift, so x ^ (x >> shift) keeps the top bit of a negative x at zero
            // after the xor.
            int u = x ^ x >> shift;
            x = u + (Integer.rotateLeft(u, shift) ^ (Integer.reverseBytes(seed) ^ t)) ^ Integer.reverse(v);
            int w = t ^ t + state - (x >> (seed & 0x1f));
            // Signed compare, so every negative xor of state and x takes the first branch.
            if ((state ^ x) < 10) {
                x ^= (state ^ seed) + ((state | state) ^ state & 0x27e);
                y = w - ((x ^ x) + (v + x) * 559);
            } else {
                y = Integer.rotateLeft(x, w & 0x1f);
            }
            int r = 3;
            do {
                // Three passes with the same test, as state and seed do not change inside the
                // loop.
                if ((Integer.lowestOneBit(seed) ^ state) <= 10) {
                    x -= (state | x) ^ state & 0x166;
                } else {
                    x += (state >> (seed & 0x1f)) + seed * x;
                }
            } while (--r > 0);
            // High half from the mix, low half x as unsigned; acc wraps modulo 2^64.
            acc -= (long) (Integer.rotateLeft(x, 4) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
