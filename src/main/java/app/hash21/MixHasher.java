/*
 * Runs a family of independent, repeatable mixing passes over ints, longs, bytes, doubles, strings
 * and int matrices. Each public method starts from the seed field and fixed constants, then walks
 * its input in order, or last element first, while carrying a few int state words from element to
 * element. Each output therefore depends on every earlier element as well as the current one. The
 * methods then turn that state into sorted arrays, running accumulators, packed longs, byte or
 * character maps, buckets or chunks. Beyond reading seed they share no state and need no call
 * order, and no method writes seed, so equal seed and input always give equal output.
 */
package app.hash21;

import app.hash65.MixCipher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing passes over ints, longs, bytes, doubles and strings.
 * Inputs are capped at a fixed number of elements per pass.
 */
public final class MixHasher {
    /**
     * Public and mutable. Every method reads seed at call time, so assigning a new value changes
     * all later results, while results stay repeatable for any one seed.
     */
    public int seed = 524130;
    /**
     * Final, and fixed to a single constant by the no-argument constructor below.
     */
    public final long salt;

    public MixHasher() {
        salt = 125109433L;
    }

    /**
     * Mixes up to 32 ints and returns them sorted, descending when requested.
     */
    public int[] hashIntsSorted(int[] values, boolean descending) {
        // h, d and n carry state across elements, so out[i] depends on values[0..i]. Input past
        // index 31 is ignored: 40 values give 32 outputs, and null or empty input gives an empty
        // array.
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int d = 125110102;
        int n = reversed ^ 0x7750756;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // By Java precedence this is d - ((h | v) ^ (h & 0x2a2)), with that result then XORed
            // with n * v. Multiplication binds before minus, minus before &, & before ^, and ^
            // before |.
            int t = d - ((h | v) ^ h & 0x2a2) ^ n * v;
            int u = t ^ (t ^ h);
            n ^= n >>> (v & 0x1f);
            Integer.highestOneBit(seed);
            Integer.rotateLeft(u, n & 0x1f);
            for (int k = 0; k < 4; k++) {
                h += h - u;
            }
            d = u ^ seed + n - Integer.rotateLeft(h, u & 0x1f);
            out[i] = Integer.rotateLeft(d, 4) ^ h ^ n;
        }
        // deterministic insertion sort
        for (int i = 1; i < out.length; i++) {
            int cur = out[i];
            int j = i - 1;
            // The strict comparisons stop at equal values, which keeps duplicates in their mixed
            // order and makes the sort stable in both directions.
            while (j >= 0 && ((!descending && out[j] > cur) || (descending && out[j] < cur))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Second sorted int mixer with a branch on the mixed value.
     */
    public int[] hashIntsSortedAlt(int[] values, boolean descending) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int d = 125109442;
        int n = reversed ^ 0x77504c2;
        // The same cap and null handling apply as in hashIntsSorted: at most 32 outputs, and empty
        // output for null.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Only the low five bits of the input choose the rotation, so inputs 3 and 35 rotate
            // by the same 3. Shift is reused for the rotation when h is updated.
            int shift = v & 0x1f;
            int t = n ^ h + v - Integer.rotateLeft(h, shift);
            // Because t | t equals t, this tests t ^ (t & 0x1c4) against h as a signed comparison.
            // The branch taken changes n, and through it every later element.
            if (((t | t) ^ t & 0x1c4) >= h) {
                n = t + ((h + t) * 949 + h * h);
            } else {
                n = (Integer.highestOneBit(seed) ^ h) - (t + h) * 941;
            }
            int u = d + (n + v) * 779;
            d = u - (u + n - ((u | n) ^ u & 0x2d9));
            int w = h + d * d;
            for (int k = 0; k < 3; k++) {
                n += seed + d - (d + n);
            }
            h = w ^ Integer.rotateLeft(n, shift) + v * d;
            out[i] = Integer.rotateLeft(d, 9) ^ h ^ n;
        }
        // deterministic insertion sort
        for (int i = 1; i < out.length; i++) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && ((!descending && out[j] > cur) || (descending && out[j] < cur))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Running xor of folded longs, one per input int.
     */
    public long[] mixIntsToLongs(int[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int d = 125109955;
        int n = reversed ^ 0x77506c3;
        // There is one long per input int, up to 32. The accumulator starts at zero, so out[0] is
        // just the first packed word.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = n ^ ((h | h) ^ h & 8) - (d ^ v);
            for (int j = 0; j < 3; j++) {
                d ^= seed * h;
            }
            // Integer.reverse mirrors all 32 bits. The shift amounts d & 0x1f and h & 0x1f stay
            // within 0..31, as Java's own masking of int shift counts would also give.
            n = (Integer.reverse(d ^ v ^ (d >> (d & 0x1f)) + ((t | h) ^ h & 0x24d)) ^ d) + (d >>> (h & 0x1f));
            d = (d ^ d ^ (n + 1) * 47) - (seed + h - (h + h));
            // Precedence makes this ((long) X << 32) ^ (d & 0xffffffffL), which puts X in the high
            // word and d, zero-extended, in the low word. For example X = 1 and d = -1 give
            // 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(d, 16) + n ^ h) << 32 ^ d & 0xffffffffL;
            // Each entry is the XOR of all packed words so far, so out[i] ^ out[i - 1] recovers
            // the word packed for element i.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running difference of folded longs, one per input int.
     */
    public long[] mixIntsToLongsDescending(int[] values) {
        int h = seed;
        // A single state word, seeded from the bit-mirrored seed, replaces the separate d and n
        // used by the neighbouring mixers.
        int state = Integer.reverse(h) ^ 0x77506e2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                int s = state + (h << 2);
                state = s ^ (seed + s) * 643 + 125109986 * s;
            }
            int low = h ^ (Integer.lowestOneBit(state) ^ h);
            h = low + ((Integer.lowestOneBit(seed) ^ low)
                    - ((state ^ low - seed + (low & 0x33c ^ (low | seed)) | low) ^ low & 0x391));
            int mask = Integer.reverseBytes(125109986) ^ 0x77506e2;
            int step;
            // This is a signed comparison, and seed * h may wrap around, so large products can
            // turn negative and take the first branch even for small v.
            if (seed * h < v) {
                h += Integer.rotateLeft(mask, 2);
                step = mask - h - (seed ^ mask);
            } else {
                // The shift uses only the low five bits of v, so v = 33 shifts by 1.
                step = 125109986 << (v & 0x1f);
            }
            state = mask - step;
            // The low word is always the same constant, so only the high word varies with the
            // state. acc counts down from zero, so out[i] is the negated running sum of packed
            // words, and it wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(125109986, 23) ^ h ^ state) << 32 ^ 125109986 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Byte scramble keyed by an int.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        // Mixing the key into b at the start makes equal data under different keys give different
        // bytes.
        int b = key ^ seed;
        Integer.reverse(b);
        // The output holds at most 32 bytes, and null data gives an empty array without touching
        // data. The loop reads data only up to out.length.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        int d = 125109901;
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            int t = b + d * d;
            b = t - (d >>> (t & 0x1f));
            int k = (seed + b) * 909;
            int u = b + k;
            d ^= u * 71 + u;
            // Masking with 3 gives 0 to 3. Cases 0 to 2 adjust d or k, and the default branch,
            // which handles 3, feeds the rotation by the input byte into b.
            switch (Integer.rotateRight(b, d & 0x1f) & 0x3) {
                case 0:
                    d ^= (Integer.reverse(seed) ^ b) + ((seed | d) ^ d & 0x2c4);
                    break;
                case 1:
                    k ^= (d + b) * 149;
                    break;
                case 2:
                    k += Integer.rotateLeft(b, seed & 0x1f);
                    break;
                default:
                    b -= Integer.rotateLeft(d, v & 0x1f) ^ k - d;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(d, 25) - k ^ b);
        }
        return out;
    }

    /**
     * Mixes each int with a branch chosen by the running state.
     */
    public int[] blendInts(int[] values) {
        // Only the number of set bits in seed seeds n, from 0 to 32, while h starts from the full
        // seed.
        int h = seed;
        int bits = Integer.bitCount(h);
        int d = 125110215;
        int n = bits ^ 0x77507c7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h ^= h ^ n;
            // This reads as (d - v) & 0x3, so the branch depends on both the carried d and the
            // current input.
            switch (d - v & 0x3) {
                case 0:
                    d -= Integer.lowestOneBit(seed) ^ d;
                    break;
                case 1:
                    h ^= d ^ n;
                    break;
                case 2:
                    n ^= ((d | d) ^ d & 0x97) + (d ^ h);
                    break;
                default:
                    n += ((d | h) ^ d & 0x240) - (h + d);
            }
            int t = d - (d + n) * 769;
            n += h - v;
            int u = t + h;
            d = u & 0x300 ^ (u | n);
            // The state words are not reset between elements, so changing one input changes that
            // output and every output after it.
            out[i] = Integer.rotateLeft(d, 13) - n ^ h;
        }
        return out;
    }

    /**
     * int pair mixer
     */
    public int mixIntPair(int a, int b) {
        // a and b enter h only through a ^ b here, but a is used again on its own in the later
        // branches.
        int h = b ^ a ^ seed;
        int n = Integer.bitCount(h) ^ 0x7750666;
        int d = 125109862 + (Integer.rotateLeft(125109862, seed & 0x1f) + (n + 125109862) * 841);
        int k = n ^ (seed + d) * 675;
        // In wrapping int arithmetic d + h equals d exactly when h is 0. With the default seed, a
        // = 0 and b = 524130 make h zero and take the else branch.
        if (d + h != d) {
            d ^= (d >>> (k & 0x1f)) + (Integer.bitCount(h) ^ d);
            k ^= (h >> (h & 0x1f)) - ((k | d) ^ k & 0xc0);
        } else {
            h -= (k | a) ^ k & 0x1fa;
        }
        int r = d - (h * k ^ (h + k) * 889);
        // In the same way, r - k differs from r exactly when k is nonzero.
        if (r - k != r) {
            h -= (a | k) ^ k & 0x2c2;
        } else {
            k -= Integer.rotateLeft(h, k & 0x1f) - (r >> (seed & 0x1f));
        }
        return Integer.rotateLeft(r, 25) + k ^ h;
    }

    /**
     * int pair mixer variant
     */
    public int mixIntPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int n = Integer.reverseBytes(h) ^ 0x775064c;
        int d = (125109836 + n) * 833 ^ 0x43b3f4b8;
        // Each of the three rounds XORs a into n again, so a influences n three times before the
        // final rotation.
        for (int i = 0; i < 3; i++) {
            int t = n ^ a;
            n = t ^ d + t;
        }
        // The result combines a 7-bit rotation of the mirrored mix with h and n, all in 32-bit
        // wrapping arithmetic.
        return Integer.rotateLeft(Integer.reverse(d + (n - d ^ (seed ^ d))) ^ n, 7) ^ h ^ n;
    }

    /**
     * Mixes an int pair, then runs Euclid's algorithm on the enlarged magnitudes.
     */
    public long mixIntPairGcd(int a, int b) {
        int[] parts = new int[3];
        // The mixing part builds k, d and r from a ^ b and seed. These only offset the Euclid
        // operands and mask the final result.
        int h = a ^ b ^ seed;
        int n = Integer.reverse(h) ^ 0x77506dc;
        int d = 0x77506dc ^ Integer.rotateLeft(125109980, n & 0x1f);
        parts[0] = (n | h) ^ n & 0xb4;
        parts[1] = h + n;
        parts[2] = h + h;
        for (int i = 0; i < 3; i++) {
            d = parts[i] * h;
        }
        int k = Integer.rotateRight(n, seed & 0x1f) ^ d >>> (h & 0x1f);
        int t = d + (h - a);
        d = t - ((t << (seed & 0x1f)) + t * h);
        int r = h ^ k + h + h * h;
        // Both magnitudes are taken in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // without overflow. Adding the low byte plus one keeps p and q between 1 and 2147483904,
        // so neither starts at zero.
        long p = Math.abs((long) a) + (r & 0xff) + 1L;
        long q = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm by remainders: p = 12 and q = 8 step to (8, 4), then (4, 0), and 4 is
        // returned. The loop always ends because the remainder strictly shrinks.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The returned long is the gcd XORed with an int mix that is sign-extended to
                // long, so a negative mix sets all the high bits.
                return prev ^ (r ^ Integer.rotateLeft(d, 21) ^ k);
            }
            q = prev % p;
        }
    }

    /**
     * Byte mixer variant
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int b = seed ^ key;
        int h = 0x775089A ^ Integer.reverseBytes(b);
        int n = 125110426;
        // The output holds at most 32 bytes, and null data gives an empty array.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] parts = new int[2];
            byte v = data[i];
            // This doubles b and adds the signed input byte, so input bytes 0x80 to 0xFF arrive as
            // -128 to -1.
            b += b + v;
            parts[0] = h - n;
            parts[1] = Integer.rotateRight(b, seed & 0x1f);
            // The two parts entries pick the two rotation amounts for h, each masked to 0..31.
            for (int g = 0; g < 2; g++) {
                b = b + b + Integer.rotateLeft(h, parts[g] & 0x1f);
            }
            n = n - ((n + v) * 219 + ((n | b) ^ n & 0x2bc)) ^ Integer.reverse(b);
            h -= b - v;
            // Only the low 8 bits of the combined value survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(n, 20) + h ^ b);
        }
        return out;
    }

    /**
     * Byte mixer with a sign-dependent branch per byte.
     */
    public byte[] mixBytesBranched(byte[] data, int key) {
        int b = key ^ seed;
        int reversed = Integer.reverseBytes(b);
        int d = 125109604;
        int n = reversed ^ 0x7750564;
        // The same 32-byte cap and null handling apply as in the other byte mixers.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            byte v = data[i];
            int t = d ^ b - v - (n ^ n);
            int u = b ^ seed + b + ((n | v) ^ n & 0x1fa);
            parts[0] = (t + n) * 783;
            parts[1] = n * n;
            for (int j = 0; j < 2; j++) {
                // By precedence each round XORs t with ((parts[j] | t) ^ (t & 0x10b)) ^ (t - u).
                // The two parts entries are computed once per byte before the rounds.
                t ^= (parts[j] | t) ^ t & 0x10b ^ t - u;
            }
            int bits = Integer.bitCount(t) ^ u;
            int shift = v & 0x1f;
            int w = t + (bits - Integer.rotateLeft(u, shift));
            b = (n >> (u & 0x1f)) + n * w;
            d = w + n + (w - n);
            int step;
            // v is a signed byte, so the test is usually true for bytes 0x80 to 0xFF and for zero.
            // Wraparound can change that: b = Integer.MAX_VALUE with v = 1 wraps below b and takes
            // the first branch.
            if (v + b <= b) {
                n -= (d + d) * 703 ^ (Integer.reverseBytes(seed) ^ n);
                step = d - b;
            } else {
                // The shift is arithmetic, so a negative b stays negative after shifting.
                step = b >> shift;
            }
            n -= step;
            out[i] = (byte) (Integer.rotateLeft(d, 6) - n ^ b);
        }
        return out;
    }

    /**
     * Maps one int to one int through a fixed number of rounds that depend only on v and seed. The
     * four-step loop and the three-step loop always run in full, and only the path through the
     * branches varies with the input.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int n = Integer.bitCount(h) ^ 0x7750716;
        int d = h - ((0x7750716 ^ h) - (125110038 >>> (n & 0x1f)));
        int k = n ^ ((n + v) * 443 ^ 0xae4e35e4);
        for (int i = 4; i > 0; i--) {
            // This is a signed comparison against a constant plus the loop counter, so for most k
            // the branch depends only on k's sign and size.
            if (i + 125110037 > k) {
                d -= Integer.rotateLeft(d, d & 0x1f);
            } else {
                k = (k + d) * 689 + (d + 125110038) * 37;
            }
        }
        int r = k ^ (k - v ^ (Integer.reverse(d) ^ d));
        for (int i = 3; i > 0; i--) {
            r -= Integer.reverse(d) ^ 0x7750716;
            d ^= 0 - seed * d;
        }
        int t = r + (108228476 - Integer.rotateLeft(d, r & 0x1f));
        // The leading term depends on seed and on the low five bits of v. The rest of the input's
        // influence arrives through t and d.
        return Integer.rotateLeft(125110038 + (seed * 125110038 + (125110038 >>> (v & 0x1f))), 22) - t ^ d;
    }

    /**
     * Mixes an int that is first passed through {@link MixCipher}.
     */
    public int mixIntSeeded(int v) {
        // A new MixCipher is made on each call and its result replaces v, so the output depends on
        // MixCipher.finishInt as well as on seed.
        int base = new MixCipher().finishInt(v);
        // The mixed MixCipher output, not the raw argument, is combined with seed from here on.
        int h = seed ^ base;
        int reversed = Integer.reverseBytes(h);
        int d = 125109459;
        int n = reversed ^ 0x77504d3;
        Integer.rotateLeft(125109459, 19);
        Integer.highestOneBit(base);
        Integer.rotateLeft(125109459, 19);
        Integer.rotateLeft(n, h & 0x1f);
        for (int i = 0; i < 4; i++) {
            d ^= d ^ n;
        }
        int t = (h + d) * 43 + ((d | n) ^ d & 0x29a);
        int r = (t | d) ^ t & 0x320 ^ t;
        // Each of the four rounds rotates r by an amount taken from n, and then pulls d toward n
        // and r.
        for (int i = 4; i > 0; i--) {
            r ^= Integer.rotateRight(r, n & 0x1f) + ((r | d) ^ r & 0x16f);
            d -= d - n + (d - r);
        }
        return r ^ Integer.rotateLeft(r + d - (d << (seed & 0x1f)), 14) ^ n;
    }

    /**
     * Single int mixer ending in a 29-bit rotation.
     */
    public int mixIntRotated(int v) {
        int h = seed ^ v;
        // Integer.reverse mirrors bit order, so the high and low bits of h swap roles in n.
        int n = Integer.reverse(h) ^ 0x77506dc;
        int d = 0x77506dc ^ h * 125109980 + (h - v);
        int k = n ^ (n ^ d) + (d + h);
        // Two rounds fold d back into h. The loop index i enters the d update, so the rounds are
        // not identical.
        for (int i = 0; i < 2; i++) {
            h ^= h + d - Integer.rotateRight(h, seed & 0x1f);
            d -= k + i - (Integer.reverse(seed) ^ k);
        }
        int t = k - h * h;
        // The final 29-bit left rotation equals a 3-bit right rotation of the mixed d.
        return Integer.rotateLeft(d - (t ^ t), 29) ^ h ^ t;
    }

    /**
     * Single int mixer with two branching rounds.
     */
    public int mixIntBranched(int v) {
        int h = seed ^ v;
        int n = Integer.reverseBytes(h) ^ 0x77505f5;
        // By precedence this is h ^ ((h >> (n & 0x1f)) - (n + 125109749)), using an arithmetic
        // shift.
        int d = h ^ (h >> (n & 0x1f)) - (n + 125109749);
        int k = n ^ 125109749 - seed + ((0x77505f5 | n) ^ 0xf1);
        // Three rounds, for i from 3 down to 1, either lower d or adjust k, depending on whether d
        // XOR its bit mirror equals k.
        for (int i = 3; i > 0; i--) {
            if ((Integer.reverse(d) ^ d) != k) {
                d -= Integer.bitCount(125109749) ^ k;
            } else {
                k -= ((seed | k) ^ k & 0x2c4) - (125109749 - i);
            }
        }
        // Four rounds run for i from 3 down to 0. The test holds for shift amounts 0 through 22
        // and fails for 23 through 31, because 125109749 >> 22 is 29 and 125109749 >> 23 is 14.
        for (int i = 3; i >= 0; i--) {
            if (125109749 >> (k & 0x1f) >= 15) {
                k -= d >>> (v & 0x1f) ^ k - seed;
            } else {
                k ^= 125109749 * i ^ (Integer.reverseBytes(d) ^ d);
            }
        }
        int t = k + ((k | 0x77505f5) ^ k & 0x275);
        // The result mixes the highest set bit of d, t and a constant, rotates by 5, then
        // subtracts t and XORs d.
        return Integer.rotateLeft(125109749 + (Integer.highestOneBit(d) ^ t ^ 0xd8157c79), 5) - t ^ d;
    }

    /**
     * Folds int matrices using previous-seed transitions.
     */
    public long foldIntMatrix(int[][] values) {
        int h = seed;
        int n = Integer.reverse(h) ^ 0x7750689;
        int prevSeed = 125109897;
        // At most 16 rows of at most 16 columns are read. Null rows are skipped without changing
        // state, and jagged rows are fine because each row's own length is used.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // This is the same element as row[c]. The bounds come from row.length, capped at
                // 16.
                int v = values[r][c];
                n += n ^ prevSeed ^ ((seed | h) ^ h & 0x37e);
                for (int k = 0; k < 4; k++) {
                    // The four inner rounds feed v into prevSeed each time, and n gathers prevSeed
                    // and the round index k.
                    prevSeed ^= prevSeed + h + (prevSeed - v);
                    n += ((prevSeed | h) ^ prevSeed & 0x138) + (h ^ k);
                }
                int d = prevSeed - Integer.rotateLeft(n, v & 0x1f);
                prevSeed = d - (Integer.reverseBytes(h) ^ d);
                h = h * prevSeed + (prevSeed - n);
            }
        }
        // This packs a rotated mix into the high word and prevSeed into the low word. An all-null
        // or empty matrix returns the packing of the initial state.
        return (long) (Integer.rotateLeft(prevSeed, 15) - n ^ h) << 32 ^ prevSeed & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many ints, element by element, with state carried forward, and
     * returns an empty array for null. Each input is first merged with bits of n, so equal inputs
     * at different positions usually give different outputs.
     */
    public int[] scrambleInts(int[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int d = 125109737;
        int n = reversed ^ 0x77505e9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // This is (values[i] | n) ^ (n & 0x1ea). The trailing d - d adds zero.
            int v = ((values[i] | n) ^ n & 0x1ea) + (d - d);
            int t = n * v ^ h - h;
            int u = v + t;
            // The two multiplications combine to v - u * 484, written as two terms.
            int w = v - (u * 879 - u * 395);
            for (int j = 0; j < 2; j++) {
                int product = h * w;
                int total = product + t * seed;
                h = total - ((t >>> (w & 0x1f)) - (total + total));
            }
            d = w ^ seed + w;
            n = t - (d + h);
            out[i] = Integer.rotateLeft(d, 9) - n ^ h;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars of data with a key into one int, and returns a value built
     * from the initial state for null or empty input. Chars are UTF-16 units, so a surrogate pair
     * counts as two of the 64.
     */
    public int hashStringWithSeed(String data, int key) {
        int b = key ^ seed;
        int reversed = Integer.reverseBytes(b);
        int d = 125110146;
        int n = reversed ^ 0x7750782;
        int len = data == null ? 0 : Math.min(data.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = data.charAt(i);
            // Only the low five bits of each char choose the shift, so chars 'A' (65) and 'a' (97)
            // shift by 1 and 1.
            int t = b - (n >>> (c & 0x1f));
            int u = t - (t + d ^ d * d);
            // Masking with 3 gives 0 to 3, so the first four branches cover every value.
            int branch = (Integer.bitCount(u) ^ n) & 3;
            if (branch == 0) {
                d -= n ^ d;
            } else if (branch == 1) {
                d += n * u;
            } else if (branch == 2) {
                u ^= u * c;
            } else if (branch != 3) {
                u += u * d + (n << (u & 0x1f));
            } else {
                d += n - n;
            }
            // By precedence this is ((d & 0x163) ^ (c | d)) + (u + u) * 13, which feeds the char
            // into d directly.
            d = (d & 0x163 ^ (c | d)) + (u + u) * 13;
            n = (n >> (n & 0x1f)) + (n ^ d);
            b = u ^ Integer.rotateLeft(n, seed & 0x1f) + (seed ^ d);
        }
        // The result combines all three state words, so a change in any char propagates to the
        // result.
        return Integer.rotateLeft(d, 15) ^ b ^ n;
    }

    /**
     * Counts characters into four buckets chosen by the running state.
     */
    public int[] countCharBuckets(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int d = 125109781;
        int n = reversed ^ 0x7750615;
        // At most 64 chars are counted, and null gives four zero buckets.
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            int rotated = Integer.rotateRight(d, shift);
            int t = n ^ (Integer.rotateLeft(h, shift) ^ rotated);
            h = h + (t * seed + (t - c)) ^ (t ^ t);
            // The left shift amount comes from t's low five bits, and the comparison is signed, so
            // shifted values with the top bit set compare as negative.
            if (h << (t & 0x1f) > t) {
                d -= (h + t) * 359;
                h = h - t + seed * d;
            } else {
                d ^= h - c;
            }
            for (int j = 0; j < 3; j++) {
                h = h + (h - d) + seed * d;
            }
            n = t ^ (h ^ d);
            // Masking with 0x7fffffff clears the sign bit, so the index is 0 to 3. Each char adds
            // 1 to 4, so the bucket total is between len and 4 * len; "ab" totals between 2 and 8.
            buckets[((Integer.rotateLeft(d, 29) - n ^ h) & 0x7fffffff) % 4] += (n & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds long arrays, last element first, into one long.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int n = Integer.bitCount(h) ^ 0x77504EE;
        int prevSeed = 125109486;
        // The input is capped at 32 longs, and null returns the packing of the initial state.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are taken last first, so {a, b} mixes b before a, and reversing the array
            // changes the result.
            long v = values[len - 1 - i];
            // Folding XORs the high and low halves: 0x0000000100000002 folds to 3, and any long
            // whose halves are equal folds to 0.
            int folded = (int) (v ^ (v >>> 32));
            int t = Integer.highestOneBit(folded) ^ h;
            for (int j = 2; j >= 0; j--) {
                t ^= (seed | t) ^ t & 0x150;
                prevSeed ^= (t | j) ^ t & 0x344;
            }
            n = (t ^ h - seed - Integer.rotateLeft(t, seed & 0x1f))
                    - (prevSeed + h ^ Integer.rotateRight(h, folded & 0x1f));
            h -= Integer.highestOneBit(folded) ^ prevSeed;
        }
        // This packs a rotated mix into the high word and prevSeed, zero-extended, into the low
        // word, as in the other folds.
        return (long) (Integer.rotateLeft(prevSeed, 12) + n ^ h) << 32 ^ prevSeed & 0xffffffffL;
    }

    /**
     * Folds long arrays in order, with a branch per element.
     */
    public long foldLongsBranched(long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int d = 125109662;
        int n = bits ^ 0x775059e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // >>> binds before ^, so this equals value ^ (value >>> 32), the same half-fold as
            // foldLongs but in forward order.
            int folded = (int) (value ^ value >>> 32);
            int t = h - (n ^ n);
            int u = n - ((d >>> (n & 0x1f)) + (t ^ folded));
            // The branch comes from d rotated by the folded input, giving values 0 to 3.
            int branch = Integer.rotateRight(d, folded & 0x1f) & 3;
            if (branch == 0) {
                u += (d + t) * 501;
            } else if (branch == 1) {
                d ^= t >> (u & 0x1f) ^ (t ^ t);
            } else {
                // Branch 3 multiplies by 611, and branch 2 uses the masked form minus seed * t.
                t += branch != 2 ? (folded + t) * 611 : ((folded | t) ^ t & 0x39f) - seed * t;
            }
            n = u ^ t * t - ((d | d) ^ d & 0x336);
            h = t + ((n | d) ^ n & 0xb5 ^ n >>> (n & 0x1f));
            d ^= h - h;
        }
        // The high word mixes d rotated by 24 with n and h, and the low word is d.
        return (long) (Integer.rotateLeft(d, 24) + n ^ h) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Folds long arrays in order, branching on the low bits of the state.
     */
    public long foldLongsMasked(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int d = 125110246;
        int n = reversed ^ 0x77507e6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = Integer.rotateLeft(n, folded & 0x1f) ^ Integer.rotateRight(d, seed & 0x1f);
            int u = t ^ (d + seed) * 673 + (h ^ t);
            int diff = h - d;
            // Two low bits of h - d choose one of three updates, and values 2 and 3 share the last
            // one.
            int branch = diff & 3;
            if (branch == 0) {
                u = h ^ seed;
            } else if (branch == 1) {
                d ^= (Integer.reverseBytes(folded) ^ h) - diff;
            } else {
                d -= u * u ^ (Integer.highestOneBit(seed) ^ d);
            }
            int w = u + d * h;
            d ^= (d >>> (h & 0x1f)) + ((seed | d) ^ d & 0x7c);
            n = w ^ (Integer.reverse(h) ^ d ^ ((seed | h) ^ h & 0x1b2));
        }
        // This has the same packing pattern, with a 25-bit rotation and subtraction of n.
        return (long) (Integer.rotateLeft(d, 25) - n ^ h) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Groups ints, last element first, into 15 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int h = seed;
        int n = Integer.reverseBytes(h) ^ 0x775074B;
        int prevSeed = 125110091;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are processed last first, so each bucket's list is in reverse input order.
            int v = values[len - 1 - i];
            int t = prevSeed + ((prevSeed + seed) * 21 - (h + prevSeed) * 369);
            prevSeed = t + ((h ^ t) + (h - seed));
            h -= h + v + prevSeed * h;
            for (int j = 0; j < 4; j++) {
                int u = prevSeed + ((prevSeed + h) * 375 - (h >> (h & 0x1f)));
                prevSeed = u - (u + n);
            }
            n = (n + h) * 627 + n * v;

            // Clearing the sign bit keeps the remainder in 0 to 14: a mix of -1 becomes
            // 0x7fffffff, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(prevSeed, 17) + n ^ h) & 0x7fffffff) % 15;
            // The stored value is v ^ n with the n just updated, not v itself. The TreeMap holds
            // only the buckets that were used, in ascending key order.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ n);
        }
        return out;
    }

    /**
     * Groups ints, last element first, into 10 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsIntoTenBuckets(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int d = 125110195;
        int n = bits ^ 0x77507b3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Processing is last first, as in groupIntsByBucket.
            int v = values[len - 1 - i];
            int t = d - (Integer.lowestOneBit(n) ^ n ^ n * d);
            int u = Integer.rotateLeft(t, n & 0x1f) ^ t;
            n = (h + h) * 925;
            // By precedence the left side is (u & 0x1ff) ^ u, which is u with its low nine bits
            // cleared, compared signed against h.
            if ((u & 0x1ff ^ u) < h) {
                n ^= Integer.rotateRight(h, seed & 0x1f);
            } else {
                h ^= (u + u) * 535;
            }
            if (((seed | h) ^ h & 0x31c) > v) {
                h = h - (Integer.reverseBytes(h) ^ u)
                        + ((Integer.reverse(v) ^ u) - (Integer.highestOneBit(seed) ^ u));
            } else {
                n -= h >> (u & 0x1f);
            }
            d = u + (n - seed - (h & 0x349 ^ (h | n)));
            h = n - n;
            // The masked remainder is 0 to 9: a mix of -1 maps to 2147483647 % 10, which is bucket
            // 7.
            int bucket = ((Integer.rotateLeft(d, 4) - n ^ h) & 0x7fffffff) % 10;
            // As in the other grouping methods, v ^ n is stored and empty buckets are absent.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ n);
        }
        return out;
    }

    /**
     * Groups ints, last element first, into 4 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsIntoFourBuckets(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int d = 125109452;
        int n = reversed ^ 0x77504cc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are again processed last first.
            int v = values[len - 1 - i];
            int t = h ^ d >> (n & 0x1f);
            int u = d - (n + n);
            h = t - (Integer.rotateRight(n, u & 0x1f) ^ (t ^ v));
            // Rotating n by the input's low five bits and comparing signed decides whether d is
            // rebuilt from seed or from u.
            if (Integer.rotateLeft(n, v & 0x1f) < n) {
                d = Integer.reverseBytes(seed) ^ h;
                n += d + h ^ ((d | d) ^ d & 0x112);
            } else {
                d = u + (Integer.bitCount(u) ^ h);
            }
            for (int j = 4; j > 0; j--) {
                d -= h ^ h;
                h -= (h + d) * 221 + h * j;
            }
            // The bucket is 0 to 3, and a mix of -1 lands in 2147483647 % 4, which is bucket 3.
            int bucket = ((Integer.rotateLeft(d, 13) - n ^ h) & 0x7fffffff) % 4;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ n);
        }
        return out;
    }

    /**
     * Groups ints in order into 6 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsIntoSixBuckets(int[] values) {
        // Unlike the other groupers there is no h. The state lives in d and n, and elements are
        // processed in input order.
        int reversed = Integer.reverseBytes(seed);
        int d = 125109825;
        int n = reversed ^ 0x7750641;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = n * seed;
            int u = d - (t >>> (seed & 0x1f) ^ (t + seed) * 629);
            int w = t - ((u + t) * 145 + (u + v) * 769);
            // This is (n * u) & 3, and all four values 0 to 3 have a branch.
            int branch = n * u & 3;
            if (branch == 0) {
                u = Integer.reverseBytes(u) ^ n;
            } else if (branch == 1) {
                n = (n + u) * 283 ^ Integer.rotateRight(w, n & 0x1f);
            } else if (branch == 2) {
                u ^= Integer.rotateRight(n, seed & 0x1f) ^ (n + seed) * 651;
            } else if (branch == 3) {
                n ^= Integer.rotateLeft(w, seed & 0x1f);
            }
            int rotated = Integer.rotateLeft(u, n & 0x1f);
            d = rotated ^ v;
            // The remainder is 0 to 5, and a mix of -1 lands in 2147483647 % 6, which is bucket 1.
            int bucket = ((rotated ^ Integer.rotateLeft(d, 21) + n) & 0x7fffffff) % 6;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ n);
        }
        return out;
    }

    /**
     * Counts trimmed strings, each tagged with a hex suffix from the running state.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int d = 125110394;
        int n = reversed ^ 0x775087a;
        // At most 32 strings are counted, and null gives an empty map.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null element mixes with code 0. The hash is taken from the untrimmed string, so "
            // a" and "a" feed different codes into the state.
            int code = s == null ? 0 : s.hashCode();
            int t = d - (Integer.rotateLeft(h, code & 0x1f) ^ d - seed);
            h = (h - Integer.rotateLeft(t, t & 0x1f)) * t - ((seed | t) ^ t & 0x301);
            for (int j = 0; j < 3; j++) {
                t += (n | code) ^ n & 0x27c;
                n = (n ^ Integer.bitCount(n)) - (t - j);
            }
            d = t - (n - t + (n + code));
            for (int j = 3; j > 0; j--) {
                if ((d ^ d) == n) {
                    h = h + d + (h & 0x13b ^ (h | code));
                } else {
                    n += h - j + (d + h);
                }
            }
            String raw = values[i];
            // The key is the trimmed text followed by one or two hex digits from a value between 0
            // and 31, so "x" may become "x0" through "x1f". A null element contributes only the
            // hex tag.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(d, 31) ^ h ^ n));
            // The first sighting stores 1 and each repeat adds 1. The LinkedHashMap keeps keys in
            // first-seen order.
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Chunks characters by combined hash parity.
     */
    public List<String> chunkStringParity(String text) {
        int h = seed;
        int n = Integer.bitCount(h) ^ 0x77507FF;
        int state = 125110271;
        // Only the first 64 chars are chunked, and null gives an empty list.
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = state ^ h - n - (n + h);
            int u = t + ((t + n) * 105 ^ (t ^ n));
            for (int j = 0; j < 4; j++) {
                n -= (n + c) * 589 + seed * n;
                h = (h + n) * 307;
            }
            h ^= Integer.rotateLeft(h, n & 0x1f);
            int w = u + (n * c ^ u >> (seed & 0x1f));
            for (int j = 3; j > 0; j--) {
                n ^= Integer.rotateLeft(w, c & 0x1f) + (Integer.reverseBytes(n) ^ n);
                w ^= Integer.rotateLeft(h, j & 0x1f);
            }
            state = w + (n >> (seed & 0x1f) ^ h >>> (h & 0x1f));
            current.append(c);
            // Only the lowest bit of the mix is tested, so a chunk closes after a char whenever
            // that bit is 0.
            int checksum = ((Integer.rotateLeft(state, 21) ^ h ^ n) & 0x1);
            if (checksum == 0) {
                // The char is appended before the test, so no chunk is empty, and concatenating
                // the chunks restores the capped input in order.
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Trailing chars that never met the closing test form the last chunk.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 32 longs, last element first, into one long. Each element is half-folded to an
     * int that only picks shift amounts, and the result packs a mix into the high word and d into
     * the low word.
     */
    public long foldLongsShift(long[] values) {
        int h = seed;
        int n = Integer.bitCount(h) ^ 0x7750861;
        int d = 125110369;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int folded = (int) (value ^ (value >>> 32));
            int t = n ^ h - seed;
            for (int j = 1; j >= 0; j--) {
                // t * j == j is always true when j is 0 and true when j is 1 only for t == 1. The
                // loop runs j = 1 first, so its second step always takes the first branch.
                if (t * j == j) {
                    h = h & 0x87 ^ (h | t);
                } else {
                    t += d * d - (Integer.reverse(h) ^ d);
                }
            }
            // d is reset from t and h only when d rotated right by t's low bits equals 13 exactly.
            if (Integer.rotateRight(d, t & 0x1f) == 13) {
                d = Integer.bitCount(t) ^ h;
            }
            int shift = folded & 0x1f;
            n = t ^ d >> shift;
            d ^= ((seed | n) ^ n & 0xd8) - (n >>> shift);
            h = (n + n) * 919;
        }
        return (long) (Integer.rotateLeft(d, 5) - n ^ h) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Maps each character to a printable character in the range 32..95.
     */
    public String hashStringChars11(String data) {
        // seed enters only through its bit count here, so seeds with the same number of set bits
        // give the same output; seeds 1 and 2 give the same output, for example.
        int bits = Integer.bitCount(seed);
        int h = 125109835;
        int n = bits ^ 0x775064b;
        // The output has one char per input char, at most 64, and null gives an empty string.
        int len = data == null ? 0 : Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = data.charAt(i);
            int t = h ^ Integer.reverse(h) ^ n + n;
            h = Integer.rotateLeft(t, n & 0x1f);
            int u = n - ((Integer.reverse(c) ^ h) + (t + h));
            int w = u + c + (t >>> (h & 0x1f));
            for (int j = 0; j < 2; j++) {
                h ^= (Integer.reverse(w) ^ u) - h * w;
                u ^= (h | u) ^ h & 0x280;
            }
            int x = u ^ (u ^ c ^ w >>> (c & 0x1f));
            int y = w + (w + w);
            n = x - (Integer.rotateLeft(h, h & 0x1f) - x * y);
            // Six mixed bits plus 32 give a char from 32 to 95: 0 gives a space and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(h, 24) ^ y ^ n) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Running sum of folded longs, one per input int.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int n = Integer.bitCount(h) ^ 0x7750792;
        int d = 125110162;
        // There is one running sum per input int, up to 32 entries.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.lowestOneBit(h);
            Integer.reverseBytes(v);
            for (int j = 0; j < 2; j++) {
                n = (h + d) * 497;
            }
            int t = Integer.highestOneBit(seed) ^ h;
            h ^= n + seed;
            d = t + seed * n;
            int u = n - (n - v + (Integer.bitCount(d) ^ n));
            n = (u + (h + seed) ^ Integer.lowestOneBit(seed)) - (h >>> (seed & 0x1f));
            // acc adds each packed word, with the mix high and d low, so out[i] is the wrapping
            // sum of words 0..i.
            acc += (long) (Integer.rotateLeft(d, 15) - n ^ h) << 32 ^ d & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running sum of folded longs driven by a shifting state.
     */
    public long[] accumulateLongsShift(int[] values) {
        int h = seed;
        int n = Integer.bitCount(h) ^ 0x7750606;
        int d = 125109766;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 4; j > 0; j--) {

                // Each of the four rounds compares d XOR its bit mirror with h as a signed value
                // and subtracts either d + h or h - d.
                d = d - ((d ^ (Integer.reverse(d))) <= h ? (d + h) : (h - d));
            }
            int shift = h & 0x1f;
            n = Integer.rotateLeft(n, shift);
            int t = d ^ (d ^ n) + (Integer.bitCount(d) ^ n);
            // Precedence gives ((t - t * t) >> shift) - (n - seed), with an arithmetic shift.
            d = (t - t * t >> shift) - (n - seed);
            // Running sums wrap silently on overflow, and out[i] is the sum of the packed words up
            // to element i.
            acc += (long) (Integer.rotateLeft(d, 17) + n ^ h) << 32 ^ d & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Chunks the reversed string where a mixed value clears the mask 0x5.
     */
    public List<String> chunkStringByMask(String text) {
        int h = seed;
        Integer.reverseBytes(h);
        // Only 64 chars are read, and null gives an empty list.
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int d = 125110284;
        for (int i = 0; i < len; i++) {
            // Chars are taken last to first, so the chunks come out in reversed text order: "abc"
            // yields pieces drawn from "cba".
            char c = text.charAt(len - 1 - i);
            int rounds = 2;
            int sq;
            // The do-while runs with rounds 2 and then 1, so d is squared and updated twice per
            // char.
            do {
                sq = d * d;
                d = d * rounds + ((sq | sq) ^ sq & 0xb5);
            } while (--rounds > 0);
            int k;
            // This masks ((sq | seed) ^ (sq & 0x212)) to 0..3, and values 2 and 3 both use the
            // default.
            switch (((sq | seed) ^ sq & 0x212) & 0x3) {
                case 0:
                    k = sq ^ (d - seed ^ h >> (d & 0x1f));
                    break;
                case 1:
                    k = sq - (d ^ sq ^ (sq + h) * 543);
                    break;
                default:
                    k = sq + seed * sq;
            }
            h = h + ((h + h) * 741 - Integer.rotateLeft(h, h & 0x1f)) + (Integer.highestOneBit(d) ^ k);
            int m = Integer.lowestOneBit(seed) ^ h ^ k - (h + h);
            current.append(c);
            // A chunk closes when bits 0 and 2 of the mix are both zero, which is about one char
            // in four for evenly spread mixes.
            if (((Integer.rotateLeft(d, 28) + m ^ h) & 0x05) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Chunks the reversed string where a mixed value clears the mask 0x6.
     */
    public List<String> chunkStringReversed(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int d = 125110227;
        int n = reversed ^ 0x77507d3;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The read is reversed, as in chunkStringByMask.
            char c = text.charAt(len - 1 - i);
            // (d + seed) * 679 & 3 gives 0 to 3, so one of the four numbered branches always runs.
            int branch = (d + seed) * 679 & 3;
            if (branch == 0) {
                int shift = c & 0x1f;
                n = d >> shift ^ h >> shift;
            } else if (branch == 1) {
                h -= (h + c) * 885;
            } else if (branch == 2) {
                n = Integer.rotateLeft(h, d & 0x1f);
            } else if (branch == 3) {
                d -= h - c - (Integer.highestOneBit(seed) ^ d);
            } else {
                h -= Integer.rotateLeft(h, c & 0x1f) ^ h >>> (d & 0x1f);
            }
            h += Integer.rotateLeft(h, seed & 0x1f);
            int t = d ^ (d + c) * 761;
            n += (t + h) * 19;
            int u = t - Integer.rotateLeft(h, t & 0x1f);
            d = u + (u ^ c);
            current.append(c);
            // A chunk closes when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(d, 10) + n ^ h) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any remainder becomes the last chunk, so chunks are never empty and no chars are
        // dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Chunks the reversed string where a mixed value clears the mask 0x3.
     */
    public List<String> chunkStringReversedAlt(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int d = 125109504;
        int n = reversed ^ 0x7750500;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The read is reversed, and the chunks joined in order give the reversed, capped text.
            char c = text.charAt(len - 1 - i);
            d += d - seed ^ d * n;
            // >>> on a negative n yields a nonnegative value, so for negative n this test is
            // always true.
            if (n >>> (h & 0x1f) >= n) {
                Integer.rotateRight(d, d & 0x1f);
                n = seed ^ h ^ (d ^ c);
            } else {
                d -= seed ^ n ^ Integer.rotateRight(h, d & 0x1f);
            }
            n = n - h - (h ^ d) - (Integer.bitCount(seed) ^ h);
            h ^= n + seed + Integer.rotateRight(n, seed & 0x1f);
            for (int j = 3; j > 0; j--) {
                n ^= Integer.rotateLeft(h, c & 0x1f) + (n - c);
                h = ((h | d) ^ d & 0x2cf) - (d ^ n);
            }
            current.append(c);
            // A chunk closes when the two lowest bits of the mix are zero.
            if (((Integer.rotateLeft(d, 12) + n ^ h) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Splits the string in order where a mixed value clears bit 1.
     */
    public String[] splitString(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int d = 125109554;
        int n = reversed ^ 0x7750532;
        // The input is read forward, capped at 64 chars, and null gives an empty array.
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = d + (Integer.rotateRight(n, n & 0x1f) - ((d | n) ^ d & 0x13));
            // This is a signed comparison between h - c and t, and it decides whether h or n takes
            // the char's influence.
            if (h - c < t) {
                h = h - (Integer.rotateRight(n, c & 0x1f) ^ ((n | t) ^ n & 0x28e))
                        ^ n + c - (Integer.highestOneBit(seed) ^ n);
            } else {
                n ^= ((seed | t) ^ t & 0x265) - (Integer.lowestOneBit(n) ^ n);
            }
            int u = h - ((t | c) ^ t & 0x1b2);
            h = (u + u) * 421 + (t + t) * 259;
            int w = t - (Integer.bitCount(h) ^ t ^ n * n);
            Integer.rotateLeft(n, n & 0x1f);
            for (int j = 0; j < 3; j++) {
                n -= h - seed;
            }
            d = w - h * c;
            current.append(c);
            // A part closes when bit 1 of the mix is zero, so "abc" might split as ["ab", "c"] or
            // stay whole.
            if (((Integer.rotateLeft(d, 18) - n ^ h) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // The result is sized exactly to the number of parts, and the parts joined in order give
        // the capped text.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each double by a factor derived from the running state.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int d = 125110293;
        int n = reversed ^ 0x7750815;
        // At most 32 doubles are scaled, and null gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles that differ only
            // in their high bits mix the same.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = n + n ^ d;
            h -= t >>> (bits & 0x1f);
            d = h & 0x176 ^ (t | h);
            n = Integer.rotateLeft(d, d & 0x1f);
            parts[0] = h ^ n;
            parts[1] = (n | n) ^ n & 0x184;
            parts[2] = Integer.bitCount(h) ^ h;
            parts[3] = Integer.reverseBytes(d) ^ d;
            for (int j = 0; j < 4; j++) {
                h ^= (Integer.bitCount(d) ^ h) - Integer.rotateRight(d, parts[j] & 0x1f);
            }
            // The multiplier is 1 to 128 and the divisor is at least 1, taken in double so that n
            // = Integer.MIN_VALUE gives 2147483649. The sign is kept, NaN stays NaN, and 2.0 with
            // multiplier 128 and n = -1 gives 128.0.
            out[i] = values[i] * (((Integer.rotateLeft(d, 10) - n ^ h) & 0x7f) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return out;
    }
}
