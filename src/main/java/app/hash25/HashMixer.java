/*
 * Deterministic mixing routines turn ints, longs, doubles, bytes, strings, int matrices and string
 * maps into scrambled ints, packed longs, arrays, bucket histograms, chunk lists or rekeyed maps.
 * Every method keeps its running state in local ints x, y and z, started from the public seed
 * field (sometimes XORed with a salt or target argument) and a per-method constant, then folds
 * each input element into that state with shifts, rotations, multiplications and branches picked
 * by low bits. Inputs are capped at 32 array elements, 64 characters, or 16 rows of 16 columns,
 * and null inputs are treated as empty. The methods share no mutable state and only read seed, so
 * calls can be made in any order.
 */
package app.hash25;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import transform.IntTransform;

// Deterministic integer, array, string and map mixing routines driven by the seed field.
public final class HashMixer {

    /**
     * Starting point for every method's state. No method writes it, so changing it between calls
     * changes all later results, while the same arguments under the same seed reproduce the same
     * output (mixTransformed also depends on IntTransform).
     */
    public int seed = 220645;
    public final long key;

    public HashMixer() {
        key = 964016971L;
    }

    /**
     * Combines two ints into a long. A short mixing pass derives p, q, r and s from the inputs and
     * seed. The loop then finds the greatest common divisor of two positive operands built from
     * the inputs and the low bytes of s and p, and XORs it with a mix of s, p and r.
     */
    public long mixValue(int first, int second) {
        int x = first ^ second ^ seed;
        int bits = Integer.bitCount(x);
        int y = 964017446;
        int z = bits ^ 0x3975bd26;
        if ((Integer.highestOneBit(964017446) ^ 0x3975bd26) != 20) {
            y = (0x3975bd26 ^ 964017446 + first - Integer.rotateRight(z, first & 0x1f)) * z ^ (z + first) * 631;
        } else {
            z = 0 - (Integer.lowestOneBit(seed) ^ 0x3975bd26);
        }
        int p = y - (z - first ^ (Integer.reverseBytes(z) ^ y));
        int q = x ^ z >>> (first & 0x1f);
        int r = z - ((Integer.reverseBytes(first) ^ q) + p * z);
        int s = q - r * q;
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a
        // negative number. Adding a low byte plus 1 makes both operands at least 1, so the first
        // remainder step never divides by zero.
        long m = Math.abs((long) first) + (s & 0xff) + 1L;
        long n = Math.abs((long) second) + (p & 0xff) + 1L;
        // Euclid's remainder loop over the two derived values
        while (true) {
            // Each pass replaces (m, n) with (n, m % n). Trace m = 12, n = 8: the pairs become (8,
            // 4), then (4, 0), and the next pass sees m == 0 and returns 4 XOR the mix. If m
            // starts smaller, the first pass just swaps the pair.
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (s ^ Integer.rotateLeft(p, 11) ^ r);
            }
            n = prev % m;
        }
    }

    // Walks each row from its last element to its first.
    public long hashMatrixReversed(int[][] rows) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017437;
        int z = rev ^ 0x3975bd1d;
        // Only the first 16 rows are visited. A null or empty matrix skips the loop, and the
        // result comes from the starting state alone.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Null rows are skipped, and only the first 16 elements of a row are used, read
                // back to front. For a 20-element row len is 16, and c = 0..15 reads indices 15
                // down to 0.
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    int v = rows[r][len - 1 - c];
                    int t = x - ((x + z) * 537 ^ (y ^ z)) ^ z >>> (y & 0x1f);
                    if (Integer.rotateLeft(z, z & 0x1f) >= 8) {
                        z -= (seed + z) * 51;
                        x = t - (((y | t) ^ y & 0x1fd) + (t >>> (v & 0x1f)));
                    } else {
                        x = t ^ t + y;
                    }
                    z -= y ^ v;
                    int rounds = 3;
                    do {
                        if ((y ^ y) <= z) {
                            z -= z - v + (Integer.bitCount(z) ^ y);
                        } else {
                            y ^= Integer.lowestOneBit(seed) ^ x;
                        }
                    } while (--rounds > 0);
                }
            }
        }
        // Packs two halves into one long. The high word is (rotateLeft(y, 14) - z) ^ x shifted up
        // 32 bits. The mask y & 0xffffffffL supplies y as an unsigned low word, so y = -1 adds
        // 0x00000000ffffffff instead of sign-extending over the high word.
        return (long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a packed 64-bit hash. Each long is first reduced to 32 bits by
     * XORing its two halves, then mixed into x, y and z in order.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017186;
        int z = rev ^ 0x3975bc22;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // Example: 0x0000000100000002L gives value >>> 32 = 1, so the XOR is
            // 0x0000000100000003L and the int cast keeps 3. The upper half therefore still
            // influences the state.
            int folded = (int) (value ^ value >>> 32);
            int t = x + z ^ (Integer.bitCount(folded) ^ y) ^ z;
            z = t - (folded + t - t * y);
            // z and x stay fixed inside these four rounds, so y ends multiplied by z to the fourth
            // power, wrapping at 32 bits. u keeps only the last round's z + y.
            int rounds = 4;
            int u;
            do {
                y *= z;
                u = z + y;
            } while (--rounds > 0);
            x = (Integer.bitCount(z) ^ z) + u;
        }
        // Same high/low packing as hashMatrixReversed: the high word is rotateLeft(y, 16) ^ x ^ z
        // and the low word is y unsigned.
        return (long) (Integer.rotateLeft(y, 16) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one int per input position. x, y and z carry over from one position to the next, so
     * each output also depends on all earlier steps and on seed.
     */
    public int[] scrambleInts(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017836;
        int z = rev ^ 0x3975beac;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The result length is min(values.length, 32). A 40-element input yields 32 outputs, and
        // null yields an empty array.
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 4;
            int s;
            do {
                // s is reset to seed in every round, so after the loop it equals seed for the z
                // update and the branch test below.
                s = seed;
                int t = x - (x + s) * 331;
                x = t - (t << (z & 0x1f) ^ z * rounds);
            } while (--rounds > 0);
            z -= z + s ^ ((z | x) ^ z & 0x3a6);
            int t = x ^ (z + x) * 563;
            int u;
            // & binds before ^, so the test is ((t | s) ^ (t & 0x243)) > 3. The comparison is
            // signed, so any result with the top bit set takes the else path, which builds u from
            // rotations of z alone.
            if (((t | s) ^ t & 0x243) > 3) {
                z -= Integer.rotateRight(y, t & 0x1f);
                u = y - (t - z - (seed + t) * 343);
            } else {
                u = Integer.rotateRight(z, z & 0x1f) - (y ^ Integer.reverseBytes(z));
            }
            x = t + (Integer.lowestOneBit(z) ^ t ^ u - z);
            y = u - (((x | z) ^ x & 0x332) + (Integer.bitCount(u) ^ z));
            out[idx] = Integer.rotateLeft(y, 22) - z ^ x;
        }
        return out;
    }

    /**
     * Multiplies each value by an integer factor from 1 to 128 and divides by |z| + 1. The factor
     * and z come from the state mixed with the low 32 bits of the value's IEEE-754 bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int rev = Integer.reverseBytes(seed);
        int y = 964017429;
        int z = rev ^ 0x3975bd15;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern. Doubles that differ
            // only in their high word (sign, exponent, upper mantissa) add identical bits at this
            // step.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int sum = z + y;
            int t = sum * 97 + (y - bits);
            z -= sum * 945 ^ t >> (z & 0x1f);
            for (int round = 0; round < 2; round++) {
                if (y * t < 13) {
                    t = Integer.rotateRight(y, y & 0x1f) - ((z | z) ^ z & 7);
                } else {
                    t = t - round ^ Integer.rotateLeft(t, t & 0x1f);
                }
            }
            int u = t - (bits * y ^ t >>> (seed & 0x1f));
            y += u ^ y;
            int w = u - ((z >> (z & 0x1f)) - Integer.rotateRight(u, seed & 0x1f));
            // The factor is 1..128, and taking abs on a double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the divisor is at least 1. Example: 2.0 with factor
            // 5 and z = -3 gives 2.0 * 5 / 4 = 2.5. NaN stays NaN, infinities stay infinite, and
            // 0.0 stays zero.
            out[idx] = values[idx] * (((w ^ Integer.rotateLeft(y, 21) ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    // The output depends only on the length of the text, not on its characters.
    public String scrambleString(String text) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017830;
        int z = rev ^ 0x3975bea6;
        if (text == null) {
            text = "";
        }
        // At most 64 positions count. The result has min(length, 64) characters, and null or empty
        // text returns an empty string.
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            for (int round = 0; round < 4; round++) {
                z = z + (z ^ seed) - (seed ^ y);
            }
            for (int round = 0; round < 2; round++) {
                // The two rounds make y = 4y + 3x. The first gives 2y + x, and the second doubles
                // that and adds x again.
                y += y + x;
            }
            int t = y * x;
            int u = y ^ t - t;
            y = u - (x ^ u);
            x = Integer.rotateRight(y, y & 0x1f);
            // Masking with 0x3f and adding 32 keeps every output char between 32 (space) and 95
            // ('_'), all printable ASCII.
            builder.append((char) (((Integer.rotateLeft(y, 23) - z ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns eleven counters. Each of up to min(length, 64) steps advances the state and adds a
     * weight of 1 to 4 to one counter chosen from that state.
     */
    public int[] hashHistogram11(String text) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017904;
        int z = rev ^ 0x3975bef0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int idx = 0; idx < len; idx++) {
            text.charAt(len - 1 - idx);
            // taps records z * y and z ^ y after y's update. Both rounds below therefore shift y
            // by amounts fixed before x starts changing.
            int[] taps = new int[2];
            y = (y + ((y + y) * 421 + (z + z))) * seed + (x << (z & 0x1f));
            taps[0] = z * y;
            taps[1] = z ^ y;
            for (int k = 0; k < 2; k++) {
                x += Integer.rotateRight(x, x & 0x1f) + (y >> (taps[k] & 0x1f));
            }
            // Masking with 0x7fffffff clears the sign, so % 11 gives 0..10, never a negative
            // index. The weight (z & 3) + 1 is 1..4, so the counters sum to between len and 4 *
            // len.
            counts[((Integer.rotateLeft(y, 28) ^ x ^ z) & 0x7fffffff) % 11] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Six-bucket histogram that reads characters front to back. Each character feeds the x update,
     * the branch choice and the z update.
     */
    public int[] hashHistogram6(String text) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017192;
        int z = rev ^ 0x3975bc28;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            x = (x ^ ((x | ch) ^ x & 0xcc)) + ((seed + z) * 621 + (z + z) * 27);
            if (z + y != x) {
                y ^= x >> (z & 0x1f);
                x *= y;
            } else {
                y -= y + y ^ z - y;
            }
            int t = (x - z ^ (Integer.bitCount(ch) ^ x)) - (y << (x & 0x1f));
            z = t + (Integer.reverse(y) ^ t);
            // Bits 0 and 1 of (x | ch) ^ (x & 0x342) pick one update. 0 adds reverseBytes(seed) ^
            // z to x; 1 adds lowestOneBit(seed) ^ x to z; 2 adds y * y + 1470 * z to z; 3
            // subtracts ch * z from z.
            int branch = ((x | ch) ^ x & 0x342) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y ^= (z | x) ^ z & 0x175;
                        } else {
                            z -= ch * z;
                        }
                    } else {
                        z += y * y + (z + z) * 735;
                    }
                } else {
                    z += Integer.lowestOneBit(seed) ^ x;
                }
            } else {
                x += Integer.reverseBytes(seed) ^ z;
            }
            // The sign-cleared mix modulo 6 gives buckets 0..5. For example, a mix of 0x8000000D
            // masks to 13, and 13 % 6 = 1.
            counts[((Integer.rotateLeft(y, 25) - z ^ x) & 0x7fffffff) % 6] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps one int to another, starting from value ^ seed. It runs four conditional rounds, then
     * four rounds that compare a rotation of q against p.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x3975bcac;
        // The two XORs with the same constant cancel, so z starts as lowestOneBit(seed) ^ seed ^
        // y.
        int z = 0x3975bcac ^ (Integer.lowestOneBit(seed) ^ 0x3975bcac ^ (seed ^ y));
        int rounds = 4;
        do {
            // rounds counts from 4 down to 1. The first branch runs only in a round where z + seed
            // equals the current round number; otherwise y is reset to x ^ seed.
            if (z + seed == rounds) {
                z -= (seed + z) * 607 ^ z >>> (x & 0x1f);
            } else {
                y = x ^ seed;
            }
        } while (--rounds > 0);
        int p = Integer.bitCount(value) ^ x ^ y * z;
        int q = z - (z + x) * 787;
        // k runs 0..3, and Integer.highestOneBit(k) gives 0, 1, 2, 2 for those values. That term
        // feeds x whenever q rotated by k differs from p.
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateRight(q, k & 0x1f) == p) {
                p += x >> (x & 0x1f);
            } else {
                x -= (Integer.highestOneBit(k) ^ q) - (x + p);
            }
        }
        return p ^ (x ^ Integer.rotateLeft(q, 10));
    }

    // Each output is the running difference of all mixed values so far.
    public long[] mixToLongs(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017302;
        int z = rev ^ 0x3975bc96;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        // total starts at 0 and subtracts each packed long, wrapping modulo 2^64. out[0] is
        // therefore the negation of the first packed value.
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.rotateRight(z, z & 0x1f);
            for (int k = 0; k < 4; k++) {
                y ^= z << (x & 0x1f);
            }
            int t = x - (Integer.rotateLeft(x, seed & 0x1f) - ((z | z) ^ z & 0x101));
            x = t ^ (z - t ^ ((t | z) ^ t & 0x172));
            z = Integer.rotateLeft(z, seed & 0x1f) ^ seed + x ^ y - x + (x - x);
            // Each packed value has rotateLeft(y, 20) ^ x ^ z in its high word and y, unsigned, in
            // its low word.
            total -= (long) (Integer.rotateLeft(y, 20) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. The salt is XORed into the starting x, so the
     * same data starts from a different state under a different salt.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int y = 964017702;
        int z = bits ^ 0x3975be26;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // b is a signed byte, so inputs 0x80..0xFF enter the arithmetic as -128..-1.
            int t = y - (seed ^ y ^ (x + b) * 305);
            for (int k = 0; k < 2; k++) {
                // This is a signed test. For k = 0 it holds only when x is negative; for k = 1
                // only when x ^ 1 is zero or negative.
                if ((x ^ k) < k) {
                    int u = t + z;
                    z ^= u ^ u * 677;
                } else {
                    t -= (seed + t) * 825 + (z + t);
                }
            }
            int rounds = 2;
            int shift;
            do {
                // shift is the byte's low five bits; for example b = -3 (0xFD) gives 29. It is
                // reused after the loop to rotate t into y.
                shift = b & 0x1f;
                int u = x + (Integer.rotateLeft(x, shift) ^ z - z);
                x = u - ((t ^ t) - (t >>> (seed & 0x1f)));
            } while (--rounds > 0);
            z += Integer.reverse(seed) ^ z ^ (z + x) * 713;
            y = t + Integer.rotateRight(t, shift);
            // The cast keeps the low 8 bits of (rotateLeft(y, 12) ^ x ^ z).
            out[idx] = (byte) (Integer.rotateLeft(y, 12) ^ x ^ z);
        }
        return out;
    }

    /**
     * Each value updates z through x and its bit reversal. A four-way branch picked from z and
     * seed then adjusts x, y or z before the output is formed.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017921;
        int z = rev ^ 0x3975bf01;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int sum = x + v;
            int t = z - (sum - (Integer.reverse(v) ^ x));
            z = t - (sum * 199 - t * seed);
            // * binds before &, so the product is computed first and & 3 gives 0..3. 0 XORs into
            // z; 1 adds to y; 2 adds a shifted z to x; 3 adds z to x.
            int branch = (z + seed) * 301 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    y += seed + x + Integer.rotateLeft(y, y & 0x1f);
                } else if (branch == 2) {
                    x += z >> (seed & 0x1f);
                } else if (branch == 3) {
                    x += z;
                } else {
                    z ^= Integer.highestOneBit(x) ^ y;
                }
            } else {
                z ^= seed * y ^ z + y;
            }
            // seed & 0x1f is the same for every element, because seed does not change during the
            // call.
            int u = x + (y << (seed & 0x1f));
            x = u + ((u >> (seed & 0x1f)) - (y ^ u));
            out[idx] = Integer.rotateLeft(y, 16) ^ x ^ z;
        }
        return out;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int findIndexMixed(int[] values, int target) {
        // target seeds x as well as serving as the comparison value. The same values can match
        // under one target and not under another.
        int x = seed ^ target;
        int rev = Integer.reverseBytes(x);
        int y = 964017853;
        int z = rev ^ 0x3975bebd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The loop never exits early, so a call always costs min(length, 32) steps, whether or not
        // a match is found.
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int k = 0; k < 2; k++) {
                int t = y + ((Integer.reverseBytes(x) ^ z) - ((y | v) ^ y & 0x1bf));
                y = t - (Integer.rotateLeft(t, x & 0x1f) ^ t - seed);
            }
            z += (z | x) ^ z & 0x39e;
            x = (x ^ (y + x) * 757 - (x ^ z)) - (z * z + (z >> (y & 0x1f)));
            y -= y - z;
            // + binds tighter than ^, so the compared value is (rotateLeft(y, 16) + z) ^ x.
            if ((Integer.rotateLeft(y, 16) + z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, a factor of 1..128 over |z| + 1, with a
     * different state update. Here the low 32 bits of the value's pattern multiply into x twice
     * per element.
     */
    public double[] rescaleDoubles(double[] values) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017087;
        int z = rev ^ 0x3975bbbf;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = y - x * seed;
            int u = z - (t * t - (x + bits));
            y = t + ((seed + x) * 253 ^ (x ^ seed));
            for (int k = 0; k < 2; k++) {
                // Two rounds give x = (x * bits ^ r) * bits ^ r, where r is the rotated u. A zero
                // low word, as in 1.0 = 0x3FF0000000000000, collapses x to r.
                x = x * bits ^ Integer.rotateLeft(u, u & 0x1f);
            }
            z = u - (y << (x & 0x1f));
            // The divisor is at least 1, so there is no division by zero. Zero and NaN inputs pass
            // through as zero and NaN.
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 19) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int findIndexHashed(int[] values, int target) {
        // Only the bit count of seed ^ target reaches the starting state. Targets with the same
        // popcount against seed start identically, but target still matters in the final
        // comparison.
        int bits = Integer.bitCount(seed ^ target);
        int y = 964017733;
        int z = bits ^ 0x3975be45;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = Integer.rotateRight(z, seed & 0x1f) ^ y + z;
            for (int round = 0; round < 1; round++) {
                z ^= Integer.rotateLeft(z, y & 0x1f) + (y - z);
                y -= seed ^ z;
            }
            int u = z ^ ((z | seed) ^ z & 0x30d);
            z = (seed ^ u) - Integer.rotateRight(y, u & 0x1f);
            int w = y + ((z ^ z) + (t ^ Integer.lowestOneBit(z)));
            int low = Integer.lowestOneBit(z) ^ z;
            y = (w ^ Integer.reverse(seed)) + low;
            int sum = z + y;
            // + and - bind before ^, and & before ^. The compared value parses as (sum - ((seed |
            // sum) ^ (sum & 0x4d) ^ ((z | seed) ^ (z & 0x19f)))) ^ (rotateLeft(y, 11) - z).
            if ((sum - ((seed | sum) ^ sum & 0x4d ^ ((z | seed) ^ z & 0x19f)) ^ Integer.rotateLeft(y, 11) - z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Salted byte mixer, up to 32 bytes. The input byte enters through the XOR into y and as the
     * shift count of the first tap.
     */
    public byte[] mixBytesRotated(byte[] data, int salt) {
        int x = salt ^ seed;
        int rev = Integer.reverse(x);
        int y = 964016975;
        int z = rev ^ 0x3975bb4f;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = x - ((Integer.highestOneBit(seed) ^ z) - (Integer.reverseBytes(seed) ^ y));
            z += Integer.rotateRight(t, z & 0x1f);
            // Under wrapping arithmetic t - (t - y) equals y, so x takes y's current value here.
            x = t - (t - y);
            if ((Integer.lowestOneBit(x) ^ z) < y) {
                int u = x ^ (x >> (z & 0x1f)) + z * x;
                x = u - (y - y - (Integer.reverseBytes(u) ^ u));
            } else {
                y += Integer.rotateLeft(x, z & 0x1f) + x * y;
            }
            int[] taps = new int[3];
            y ^= Integer.rotateRight(z, y & 0x1f) + (x ^ b);
            // Only the low five bits of b pick the shift, so for example bytes 3 and 35 shift z by
            // the same amount.
            taps[0] = z >> (b & 0x1f);
            taps[1] = x ^ y;
            taps[2] = Integer.rotateLeft(x, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                x = taps[k] * y;
            }
            // The cast keeps the low 8 bits of (rotateLeft(y, 3) - z) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(y, 3) - z ^ x);
        }
        return out;
    }

    /**
     * Like mixValue, returns the gcd of two positive operands built from the inputs, XORed with a
     * state mix. Here the state comes from a four-way branch and three taps.
     */
    public long mixPair(int first, int second) {
        int x = first ^ second ^ seed;
        int z = Integer.reverse(x) ^ 0x3975bbb9;
        int y = 964017081 - (z + x);
        int w = z + (x << (first & 0x1f));
        // Bits 0 and 1 of reverse(seed) ^ y pick the update. 0 adds seed ^ y to w; 1 updates y
        // from w; 2 XORs w * w into x; 3 adds 386 * x to w.
        int branch = (Integer.reverse(seed) ^ y) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    x ^= w * w;
                } else if (branch == 3) {
                    w += (x + x) * 193;
                } else {
                    y += (y | y) ^ y & 0x184;
                }
            } else {
                y += y * w - Integer.rotateRight(w, y & 0x1f);
            }
        } else {
            w += seed ^ y;
        }
        int[] taps = new int[3];
        int t = x + ((x | y) ^ x & 0x8e);
        taps[0] = (y | t) ^ y & 0x79;
        taps[1] = t - y;
        taps[2] = Integer.rotateLeft(t, y & 0x1f);
        for (int k = 0; k < 3; k++) {
            y = Integer.reverse(taps[k]) ^ w;
        }
        int rotated = Integer.rotateRight(w, y & 0x1f);
        // Example: first = -5, second = 10, rotated & 0xff = 3, y & 0xff = 0 gives m = 9, n = 11.
        // The pairs go (11, 9), (9, 2), (2, 1), (1, 0), and the result is 1 XOR the mix.
        long m = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long n = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's remainder loop over the two derived values
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (rotated ^ Integer.rotateLeft(y, 1) ^ w);
            }
            n = prev % m;
        }
    }

    /**
     * Hashes up to the first 64 characters, last to first. The salt is XORed into the starting x.
     */
    public int hashString(String text, int salt) {
        int x = salt ^ seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017687;
        int z = rev ^ 0x3975be17;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Reading from len - 1 downward means that for "ab" the state sees 'b' and then 'a'.
            char ch = text.charAt(len - 1 - idx);
            int t = x + ((y << (z & 0x1f)) + (z ^ x));
            for (int round = 0; round < 1; round++) {
                y ^= Integer.rotateLeft(y, seed & 0x1f);
                t += y + z + (seed ^ z);
            }
            // + binds before ^, so u is z XORed with the sum of the masked term and t - ch.
            int u = z ^ ((z | ch) ^ z & 0x21c) + (t - ch);
            x = t + (t + u) * 721;
            z = u - ((seed | x) ^ x & 0x31a);
        }
        // The result is (rotateLeft(y, 17) + z) ^ x. Null becomes empty text, so null and "" give
        // the same result under the same salt and seed.
        return Integer.rotateLeft(y, 17) + z ^ x;
    }

    /**
     * Reads at most 16 rows by 16 columns front to back and skips null rows. It uses its own
     * update rule, separate from hashMatrixReversed, and packs y unsigned into the low word.
     */
    public long hashMatrix(int[][] rows) {
        int x = seed;
        int count = Integer.bitCount(x);
        int y = 964017669;
        int z = count ^ 0x3975be05;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    int v = rows[r][c];
                    y += z ^ y ^ Integer.rotateLeft(z, y & 0x1f);
                    int t = x + (x + z) * 851;
                    int shift = v & 0x1f;
                    z += z - y ^ Integer.rotateLeft(y, shift);
                    // The branch is (t - v) & 3, giving 0..3. 0 subtracts rotateRight(y, shift)
                    // from y; 1 XORs a product into y; 2 adds seed ^ y to z; 3 subtracts t >>> (y
                    // & 0x1f) from z.
                    int branch = t - v & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                z -= t >>> (y & 0x1f);
                            } else {
                                z += seed ^ y;
                            }
                        } else {
                            y ^= (y + y) * 259 + (Integer.highestOneBit(t) ^ z);
                        }
                    } else {
                        y -= Integer.rotateRight(y, shift);
                    }
                    // Each round scales z + y by 977 and t + k by 599. t's final value then feeds
                    // u and x below.
                    for (int k = 0; k < 3; k++) {
                        z += (z + y) * 977;
                        t -= (t + k) * 599;
                    }
                    int u = t * y + ((y | z) ^ y & 0x2c7);
                    x = u + (u + y - (z << (seed & 0x1f)));
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 25) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int findIndexRotated(int[] values, int target) {
        // target seeds x as well as serving as the comparison value. The state's starting point
        // changes with target.
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int y = 964017040;
        int z = rev ^ 0x3975bb90;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            x -= x * z;
            int t;
            // Only when ((y | x) ^ (y & 0x31d)) is exactly 7 does t take y + 2z and x stay as it
            // is. Otherwise t uses a shifted z and x also gains z * z.
            if (((y | x) ^ y & 0x31d) != 7) {
                t = y - (z << (x & 0x1f));
                x += z * z;
            } else {
                t = y + (z + z);
            }
            // v enters only here, as the shift count for x, so only its low five bits matter:
            // values 3 and 35 behave alike.
            y = t + ((z >> (seed & 0x1f)) - (x >> (v & 0x1f)));
            z += (Integer.reverse(z) ^ y) + seed * x;
            if ((Integer.rotateLeft(y, 2) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, each reduced to its XORed halves, into a packed 64-bit result. The
     * high word is (rotateLeft(y, 28) - z) ^ x.
     */
    public long hashLongArray(long[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017723;
        int z = rev ^ 0x3975be3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            x ^= y ^ z;
            int t = y ^ z - z - (seed + y) * 871;
            int u = t - (Integer.rotateRight(z, t & 0x1f) ^ ((z | folded) ^ z & 0x2e0));
            for (int round = 0; round < 1; round++) {
                if (x - x <= 19) {
                    z ^= (z | folded) ^ z & 0x308;
                } else {
                    u = (x >> (u & 0x1f)) + (Integer.highestOneBit(x) ^ x);
                }
            }
            // This is a signed comparison. When u + seed exceeds x, y comes from u; otherwise y is
            // z squared, wrapping at 32 bits.
            if (u + seed > x) {
                x ^= z >> (folded & 0x1f);
                y = u - ((z | seed) ^ z & 0x3a9);
            } else {
                y = z * z;
            }
        }
        return (long) (Integer.rotateLeft(y, 28) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // Copies the entries under keys of the form prefix + key + hex hash.
    public Map<String, String> rekeyMap(Map<String, String> entries, String prefix) {
        int x = seed;
        int y = 0x3975bd82 ^ Integer.reverse(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are read in the input map's iteration order and written to a LinkedHashMap, so
        // output order follows input order. If two new keys collide, the later value replaces the
        // earlier one but keeps its position.
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than throwing.
            // A null map returns an empty map, and a null prefix becomes "".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int zero = x ^ x;
            int t = zero - (Integer.bitCount(x) ^ zero) ^ y * x;
            // Bits 0 and 1 of x ^ y pick the update. 0 adds an unsigned shift of y to y; 2
            // rebuilds x from a rotated t; 3 subtracts from t.
            int branch = (x ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        x = Integer.rotateLeft(t, hash & 0x1f) + (x + y);
                    } else if (branch != 3) {
                        y ^= y >> (hash & 0x1f);
                    } else {
                        t -= (Integer.reverseBytes(x) ^ y) + (seed ^ x);
                    }
                } else {
                    t -= y ^ y;
                }
            } else {
                y += y >>> (x & 0x1f);
            }
            y += (x | t) ^ x & 0x146 ^ t + hash;
            // Integer.toHexString prints the mixed int as unsigned lowercase hex with no leading
            // zeros, so the suffix is 1 to 8 characters; for example -1 gives "ffffffff".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(t + (hash * x ^ seed * x), 17) - y ^ x),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixTransformed(int value) {
        // A fresh IntTransform is built on every call, and its result, rather than value itself,
        // drives the rest of the mix.
        int transformed = new IntTransform().apply(value);
        int x = seed ^ transformed;
        int z = Integer.reverse(x) ^ 0x3975bbd8;
        int y = 964017112 * x + 448 ^ (Integer.bitCount(transformed) ^ x ^ (z ^ z));
        int w = x - ((z | z) ^ z & 0x43) + z * z;
        for (int k = 0; k < 2; k++) {
            // This is a signed test. For k = 0 it needs 2z to be negative, and for k = 1 it needs
            // 2z to be at most zero.
            if (z + z < k) {
                z = (w ^ transformed) - (z + y) * 981;
            } else {
                y += y - seed;
            }
        }
        return Integer.rotateLeft(y, 8) ^ w ^ z;
    }

    // Copies the entries under keys of the form prefix + key + hex hash.
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017606;
        int z = rev ^ 0x3975bdc6;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // Each key's String.hashCode is added into y. Keys with equal hash codes therefore
            // contribute the same amount at this step.
            y += (name.hashCode() + x) * 261 - (z + y) * 775;
            int t = x + (z * seed - (z - seed));
            int u = t ^ (y ^ z) + (t ^ seed);
            if (y + y == z) {
                z = z ^ z ^ Integer.rotateLeft(y, seed & 0x1f);
            } else {
                z += (y | u) ^ y & 0x2da;
            }
            x = u ^ (Integer.highestOneBit(y) ^ y ^ u + y);
            // The suffix is the mixed int rotateLeft(y, 12) ^ x ^ z in unsigned hex. The state
            // carries over between entries, so a key's suffix depends on the entries before it.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(y, 12) ^ x ^ z),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Splits the reversed text into chunks wherever the rolling state is even.
    public List<String> splitChunks(String text) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017067;
        int z = rev ^ 0x3975bbab;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, read from index len - 1 down to 0. "abc" is
        // processed as c, b, a, and the parts concatenate to that reversed prefix.
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t = y - Integer.rotateRight(x, y & 0x1f) + (Integer.reverse(x) ^ x);
            int rounds = 1;
            // This loop body runs exactly once: rounds starts at 1, next becomes 0, and the second
            // check breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x ^= x * ch;
                t = (seed + x) * 957 ^ (x ^ next);
                rounds = next;
            }
            if ((x ^ t) == 1) {
                int u = x ^ (z ^ ch) - (seed ^ x);
                int sum = t + u;
                x = u ^ (sum * 679 ^ sum * 249);
            } else {
                t ^= (Integer.lowestOneBit(t) ^ t) - z * ch;
            }
            y = t + (t ^ z);
            builder.append(ch);
            // A chunk closes after the current character whenever bit 0 of the mix is 0. Any
            // remainder is added after the loop, so no part is empty, and null or empty text
            // yields an empty list.
            if (((Integer.rotateLeft(y, 27) ^ x ^ z) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Salted byte mixer, up to 32 bytes, whose state is just x and z. The signed byte shifts z and
     * is multiplied into x.
     */
    public byte[] mixBytesSeeded(byte[] data, int salt) {
        int x = salt ^ seed;
        int z = Integer.reverse(x) ^ 0x3975bd2a;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            z += 964017450 - b - (Integer.lowestOneBit(seed) ^ 0x3975bd2a);
            int rounds = 4;
            do {
                // The test depends only on seed, so every round of every element in one call takes
                // the same branch.
                if (Integer.rotateLeft(964017450, seed & 0x1f) != 964017450) {
                    x += (x | z) ^ x & 0x298 ^ (x + b) * 781;
                } else {
                    z ^= 964017450 >>> (rounds & 0x1f) ^ Integer.rotateLeft(964017450, z & 0x1f);
                }
            } while (--rounds > 0);
            // + binds before ^, so the last term is b ^ 0x3975bd2a ^ (2 * z).
            x = x + (seed * z + 964017450 * z) + (b ^ 0x3975bd2a ^ z + z);
            out[idx] = (byte) (Integer.rotateLeft(964017450, 19) + z ^ x);
        }
        return out;
    }

    /**
     * Five-bucket histogram that reads up to 64 characters front to back. It weights each step by
     * (z & 3) + 1.
     */
    public int[] hashHistogram5(String text) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017460;
        int z = rev ^ 0x3975bd34;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            for (int k = 0; k < 2; k++) {
                z = x ^ y;
            }
            x ^= z;
            z -= x * ch - (z >> (x & 0x1f));
            // The char widens to int before reverseBytes, so its 16 bits move into the top half:
            // 'A' (0x41) becomes 0x41000000.
            y += Integer.reverseBytes(ch) ^ z;
            for (int round = 0; round < 1; round++) {
                if ((y ^ z) == y) {
                    z -= z * y;
                } else {
                    y -= y << (z & 0x1f);
                }
            }
            // The sign-cleared mix modulo 5 gives buckets 0..4.
            counts[((Integer.rotateLeft(y, 26) ^ x ^ z) & 0x7fffffff) % 5] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Uses the same scaling rule as scaleDoubles, a factor of 1..128 over |z| + 1. Here four
     * conditional rounds feed x, and then z, from the low 32 bits of each value's pattern.
     */
    public double[] weightDoubles(double[] values) {
        int x = seed;
        int count = Integer.bitCount(x);
        int y = 964017569;
        int z = count ^ 0x3975bda1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 4;
            do {
                // (y + x) * 191 wraps at 32 bits before the signed comparison, so large sums can
                // turn negative and take the first branch.
                if ((y + x) * 191 <= 24) {
                    x -= Integer.reverse(bits) ^ y;
                } else {
                    x ^= z ^ y;
                }
            } while (--rounds > 0);
            z = z - seed ^ bits ^ x - seed;
            // XORing with seed ^ x cancels x, so x equals seed from here until its next
            // assignment.
            x ^= seed ^ x;
            int t = y - ((y | bits) ^ y & 0x19f);
            for (int k = 0; k < 2; k++) {
                z = Integer.rotateRight(t, t & 0x1f);
                t ^= seed * t;
            }
            y = t ^ (bits ^ x);
            // The divisor |z| + 1 is at least 1. The factor comes from (rotateLeft(y, 13) + z) ^ x
            // masked to 7 bits, plus 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 13) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public int[] diffuseInts(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017182;
        int z = rev ^ 0x3975bc1e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // x and y stay fixed inside this loop, so z drops by 3 * x * y in total, wrapping at
            // 32 bits.
            for (int k = 0; k < 3; k++) {
                z -= x * y;
            }
            int t = y - (x >>> (seed & 0x1f) ^ (x ^ v));
            // This is a signed test. t shifted right by x's low five bits is compared with x, and
            // the result picks whether z is rebuilt from t or from v's lowest set bit.
            if (t >> (x & 0x1f) <= x) {
                Integer.rotateRight(z, t & 0x1f);
                z = Integer.rotateRight(t, seed & 0x1f) + x * x;
            } else {
                z ^= Integer.lowestOneBit(v) ^ z;
            }
            Integer.reverseBytes(v);
            // y is (v + z) * 569, wrapping at 32 bits, so the value itself feeds the output
            // directly.
            y = (v + z) * 569;
            out[idx] = Integer.rotateLeft(y, 24) + z ^ x;
        }
        return out;
    }

    // Groups the mixed values into ten buckets, visiting the input from the end.
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017419;
        int z = rev ^ 0x3975bd0b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The TreeMap keeps buckets in ascending order 0..9. A bucket's list is created on its
        // first hit, so empty buckets never appear as keys.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // values[n - 1 - idx] walks the capped prefix backwards. For input [a, b, c], c is
            // grouped first, so within each list later input positions come first.
            int v = values[n - 1 - idx];
            int t = z ^ Integer.rotateRight(z, x & 0x1f);
            z = t + ((x ^ y) - (t >>> (seed & 0x1f)));
            int u = y - (z - x ^ y << (seed & 0x1f));
            int w = x - (Integer.reverse(u) ^ z);
            for (int k = 0; k < 3; k++) {
                u -= (seed | z) ^ z & 0x252 ^ w >>> (w & 0x1f);
            }
            y = u + (Integer.rotateLeft(w, v & 0x1f) ^ w << (w & 0x1f));
            x = w + (z >>> (seed & 0x1f));
            int bucket = ((Integer.rotateLeft(y, 24) ^ x ^ z) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is v ^ z, the input XORed with the state after this step, not v
            // itself.
            list.add(v ^ z);
        }
        return groups;
    }

    public int mixInt2(int value) {
        int x = seed ^ value;
        int z = Integer.reverseBytes(x) ^ 0x3975bd8a;
        int y = z - (x ^ z);
        int sum = y + x;
        // sum * 197 & 3 picks the update. 0 multiplies y by seed + 1; 1 subtracts from x; 2 adds
        // rotations of y and x to x; 3 adds sum * 253 to x.
        int branch = sum * 197 & 3;
        if (branch != 0) {
            if (branch != 1) {
                x += branch != 2 ? sum * 253 : Integer.rotateLeft(y, 10) + (Integer.reverseBytes(x) ^ x);
            } else {
                x -= seed ^ y ^ 964017546 + y;
            }
        } else {
            y += seed * y;
        }
        int t = x + (y >> (seed & 0x1f));
        int u = 964017546 + (t << (y & 0x1f));
        int w;
        // & binds before ^, so the test is ((seed | t) ^ (t & 0x24c)) == u. Only exact equality
        // takes the first path.
        if (((seed | t) ^ t & 0x24c) == u) {
            t -= (t | u) ^ t & 0x53;
            w = (value ^ y) + (u + u);
        } else {
            w = value * t - (y + u) * 449;
        }
        return Integer.rotateLeft(w ^ u, 9) - y ^ t;
    }

    public int foldInt(int value) {
        int x = seed ^ value;
        int rev = Integer.reverseBytes(x);
        int y = 964017398;
        int z = rev ^ 0x3975bcf6;
        // Only the low five bits of seed ^ value choose the rotation. For example, value 0 and
        // value 32 give the same rotated.
        int rotated = Integer.rotateRight(964017398, x & 0x1f);
        for (int k = 0; k < 3; k++) {
            // & binds before ^, and the comparison with y is signed. It decides whether y gains a
            // square-plus-product or loses a masked rotation.
            if (((rotated | k) ^ rotated & 0x8e) < y) {
                y ^= rotated * rotated + (y + value) * 319;
            } else {
                y -= ((rotated | rotated) ^ rotated & 0x28a) + Integer.rotateRight(z, seed & 0x1f);
            }
        }
        int t = z - (Integer.reverseBytes(value) ^ rotated ^ Integer.rotateRight(rotated, z & 0x1f));
        // The result is rotateLeft((seed * t + rotateLeft(rotated, rotated & 0x1f)) ^ y, 17) ^
        // rotated ^ t.
        return Integer.rotateLeft(seed * t + Integer.rotateLeft(rotated, rotated & 0x1f) ^ y, 17) ^ rotated
                ^ t;
    }

    public int[] churnInts(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017132;
        int z = rev ^ 0x3975bbec;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            do {
                // - binds before &, so shift is (z - (y * v ^ (y - v))) & 0x1f, always 0..31.
                int shift = z - (y * v ^ y - v) & 0x1f;
                int t = y >> shift;
                z = Integer.rotateRight(y, shift) + t;
            } while (--rounds > 0);
            int t = (z ^ z) + (Integer.rotateRight(x, y & 0x1f) ^ y + x);
            x -= (seed + t) * 397 - (Integer.reverseBytes(v) ^ y);
            y ^= t + t;
            for (int k = 0; k < 4; k++) {
                // Each round sets y to 3y + (t >>> (seed & 0x1f)). Starting from y = 1 with a zero
                // shifted term, it goes 3, 9, 27, 81.
                y += y + y + (t >>> (seed & 0x1f));
            }
            z = t + (x + y - Integer.rotateLeft(t, v & 0x1f));
            out[idx] = Integer.rotateLeft(y, 25) ^ x ^ z;
        }
        return out;
    }

    /**
     * Salted byte mixer, up to 32 bytes. The byte enters through t or u depending on the signed
     * comparison of w and u, and its low five bits rotate y into x.
     */
    public byte[] mixBytesKeyed(byte[] data, int salt) {
        int x = salt ^ seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017915;
        int z = rev ^ 0x3975befb;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = z - Integer.rotateRight(z, seed & 0x1f);
            int u = x ^ (y + t) * 981 + (Integer.reverse(seed) ^ x);
            int w = y ^ u;
            if (w > u) {
                int p = t + ((Integer.reverse(y) ^ u) + (y - u));
                t = p ^ w - (p - b);
            } else {
                u = u + b ^ ((seed | y) ^ y & 0x20a);
            }
            int shift = b & 0x1f;
            x = u ^ Integer.rotateRight(y, shift);
            z = ((t | y) ^ t & 0x38a) + (t + t);
            // (y + seed) * 19 & 3 picks the update. 0 subtracts shifted z from x; 1 rebuilds z
            // from a rotated y; 2 subtracts a rotated y from z; 3 sets y to (y - x) ^ y.
            int branch = (y + seed) * 19 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y = y - x ^ y;
                    } else {
                        z -= Integer.rotateRight(y, x & 0x1f);
                    }
                } else {
                    z = Integer.rotateRight(y, y & 0x1f) - (x ^ y) ^ z;
                }
            } else {
                x -= (z >> shift) + Integer.rotateRight(z, seed & 0x1f);
            }
            // The cast keeps the low 8 bits of rotateLeft(y, 29) ^ x ^ z.
            out[idx] = (byte) (Integer.rotateLeft(y, 29) ^ x ^ z);
        }
        return out;
    }

    /**
     * Ten-bucket histogram that reads up to 64 characters front to back. It weights each step by
     * (z & 3) + 1.
     */
    public int[] hashHistogram10(String text) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017799;
        int z = rev ^ 0x3975be87;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = z + (y * y - (z - seed));
            int shift = y & 0x1f;
            int u = t - Integer.rotateRight(x, shift);
            // (y + x) * 723 & 3 picks the update. 0 subtracts from x; 1 adds to u; 2 subtracts y +
            // ch + (u ^ y) from u; 3 makes u equal x << (ch & 0x1f), because the XORs of u with
            // itself cancel.
            int branch = (y + x) * 723 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            u ^= u ^ u ^ x << (ch & 0x1f);
                        } else {
                            u -= (u | u) ^ u & 0x3d9;
                        }
                    } else {
                        u -= y + ch + (u ^ y);
                    }
                } else {
                    u += (y >>> (seed & 0x1f)) - Integer.rotateRight(u, ch & 0x1f);
                }
            } else {
                x -= (u >>> shift) + Integer.rotateRight(u, u & 0x1f);
            }
            int rotated = Integer.rotateLeft(y, shift);
            x = (x >>> (seed & 0x1f)) + rotated;
            int w = u + (u + ch) * 499;
            // Four rounds alternately fold w into y and x - w into w. The character's low five
            // bits set the rotation of w.
            int rounds = 4;
            do {
                y ^= (Integer.lowestOneBit(x) ^ x) + Integer.rotateRight(w, ch & 0x1f);
                w ^= x - w;
            } while (--rounds > 0);
            z = w ^ (Integer.bitCount(ch) ^ y) + ((seed | x) ^ x & 0xf9);
            // The sign-cleared (rotateLeft(y, 1) + z) ^ x modulo 10 gives buckets 0..9.
            counts[((Integer.rotateLeft(y, 1) + z ^ x) & 0x7fffffff) % 10] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one int per value, up to 32. The state and each value pass through a signed
     * comparison and a branch chosen from the low bits of shifted z.
     */
    public int[] stirInts(int[] values) {
        int x = seed;
        int count = Integer.bitCount(x);
        int y = 964017165;
        int z = count ^ 0x3975bc0d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = z ^ y - v;
            // x - y wraps at 32 bits before the signed comparison with 19.
            if (x - y <= 19) {
                y += ((t | x) ^ t & 0x226) + (seed + y) * 181;
            } else {
                x ^= (y << (seed & 0x1f)) - (t - t);
            }
            y += y * t - Integer.rotateLeft(y, v & 0x1f);
            z = t - (t ^ x);
            // << binds before &, so branch is (z << (seed & 0x1f)) & 3. When seed & 0x1f is 2 or
            // more, the low two bits are clear and branch is 0 for every element.
            int branch = z << (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y = (z + seed) * 471 + (z ^ seed);
                } else {
                    y ^= Integer.rotateRight(y, seed & 0x1f);
                }
            } else {
                x = (x ^ Integer.reverseBytes(x)) + (v + y);
            }
            out[idx] = Integer.rotateLeft(y, 25) ^ x ^ z;
        }
        return out;
    }

    // Splits the reversed text into chunks wherever the rolling state has bits 0 and 2 clear.
    public String[] splitWords(String text) {
        int count = Integer.bitCount(seed);
        int y = 964017094;
        int z = count ^ 0x3975bbc6;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, last to first. The parts concatenate to that
        // reversed prefix.
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] taps = new int[3];
            char ch = text.charAt(len - 1 - idx);
            int t = (seed | y) ^ y & 0x2dc;
            int shift = ch & 0x1f;
            int u = t + Integer.rotateLeft(z, shift);
            taps[0] = z >>> (u & 0x1f);
            taps[1] = u - seed;
            taps[2] = (u + y) * 425;
            for (int k = 0; k < 3; k++) {
                u -= taps[k] * u;
            }
            // XORing y with bitCount(ch) ^ y cancels y, so y becomes the bit count of ch, 0..16.
            y ^= Integer.bitCount(ch) ^ y;
            if (Integer.rotateLeft(y, shift) <= u) {
                z = (u + y) * 189 ^ u + ch;
                y ^= (seed | u) ^ u & 0x1ca;
            } else {
                z ^= Integer.reverse(ch);
            }
            int w = u - ((u + u) * 841 + ((u | y) ^ u & 0x36));
            builder.append(ch);
            if (((Integer.rotateLeft(y, 14) + z ^ w) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The parts come back in order. Null or empty text gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Salted byte mixer, up to 32 bytes, whose state is x and y chained from byte to byte. The
     * signed byte enters through the product (y + b) * 753.
     */
    public byte[] mixBytesChained(byte[] data, int salt) {
        int x = salt ^ seed;
        Integer.reverse(x);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        int y = 964017060;
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int t = Integer.highestOneBit(y) ^ y ^ (Integer.lowestOneBit(seed) ^ x);
            if (Integer.rotateLeft(y, seed & 0x1f) >= t) {
                int u = x + ((seed | x) ^ x & 0xdd ^ ((x | seed) ^ x & 0x228));
                // Under wrapping arithmetic u + (y - u) equals y, so this path sets x to y.
                x = u + (y - u);
            } else {
                t -= Integer.bitCount(seed) ^ x;
            }
            int u = ((t | seed) ^ t & 0x221) + (y + b) * 753;
            // u ^ u is 0, so y becomes 2u - x, wrapping at 32 bits.
            y = (u ^ u) - (x - u) + u;
            x += y * x ^ (y ^ y);
            int w = t - Integer.rotateLeft(x, seed & 0x1f);
            out[idx] = (byte) (Integer.rotateLeft(y, 26) ^ x ^ w);
        }
        return out;
    }

    // Mixes the values, then selection-sorts the results.
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 964017137;
        int z = rev ^ 0x3975bbf1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y ^ z + seed + (x - (x ^ x) << (seed & 0x1f));
            Integer.highestOneBit(t);
            x = Integer.reverse(1) ^ z;
            y = t + (Integer.reverse(x) ^ x);
            out[idx] = Integer.rotateLeft(y, 11) + z ^ x;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into position i. With n at most 32 this is at most 496
        // comparisons; for example [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values best stays at the first one
                // found.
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

    // Groups the mixed values into fifteen buckets in order of first appearance.
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 964017483;
        int z = rev ^ 0x3975bd4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Lists are created on a bucket's first hit, so only buckets that receive a value appear.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = x ^ Integer.highestOneBit(y);
            y -= y - v - (Integer.lowestOneBit(t) ^ t);
            x = t ^ y * z;
            // x, v and y stay fixed inside these three rounds, so only z is rebuilt repeatedly
            // from its own previous value.
            for (int k = 0; k < 3; k++) {
                int u = z + (x - v);
                z = u ^ (u ^ y) + (u - x);
            }
            // The sign-cleared mix modulo 15 gives buckets 0..14.
            int bucket = ((Integer.rotateLeft(y, 19) ^ x ^ z) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Each list stores v ^ z, the input XORed with the state after this step, in input
            // order.
            list.add(v ^ z);
        }
        return groups;
    }
}
