/*
 * Turns ints, strings, arrays, maps and grids into deterministic mixed results, using a few local
 * int registers (x, y, z and temporaries) seeded from the public seed field and fixed constants,
 * then stirred with xor, add, multiply, shift and rotate for each input element. Null input is
 * treated as empty, strings are cut to their first 64 chars, arrays to 32 elements and grids to 16
 * by 16, and several methods walk that prefix from its end back to index 0. No method writes seed
 * or salt, and all other working state is local, so apart from the Hasher3 call in mixWithHelper a
 * result depends only on the arguments and the seed at call time. Wide results pack two 32-bit
 * words into a long, histograms pick a bucket by a masked modulo, and the sort, split and search
 * helpers run ordinary algorithms over the mixed values.
 */
package app.hash68;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing18.Hasher3;

/**
 * Collection of deterministic hash/mix helper functions.
 */
public final class HashMixer {
    /**
     * Public and mutable: each method reads it when it starts, and many read it again inside their
     * loops, so changing it between calls changes every later result for the same arguments.
     */
    public int seed = 528794;
    /**
     * Assigned once by the no-argument constructor and final afterwards, so it keeps the same
     * value for the life of the instance.
     */
    public final long salt;

    public HashMixer() {
        salt = 513555397L;
    }

    /**
     * Mixes value with seed into one int. A three-pass loop either rebuilds z or folds x into
     * itself, and a two-pass loop then adjusts y. Both loops depend on their counters, so the same
     * seed and value always give the same result.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 513555915;
        // z starts as the reversed seed^value word xored with the constant, which is the same form
        // the first loop's test builds from reverse(r).
        int z = reversed ^ 0x1e9c3dcb;

        int r = 3;
        // With r starting at 3, the post-decrement runs the body three times, with r equal to 2, 1
        // and 0 inside it.
        while (r-- > 0) {
            if ((Integer.reverse(r) ^ 0x1e9c3dcb) != z) {
                z = x * value + (x - value);
            } else {
                // Shifts and & bind tighter than ^, so this is x ^= (x >>> (z & 31)) ^ ((z | x) ^
                // (z & 0x230)).
                x ^= x >>> (z & 0x1f) ^ ((z | x) ^ z & 0x230);
            }
        }

        for (int k = 0; k < 2; k++) {
            // k is 0 on the first pass and 1 on the second, so y grows by z*z only when x - y
            // equals that pass number.
            if (x - y == k) {
                y += z * z;
            } else {
                y ^= (z ^ k) + (Integer.lowestOneBit(k) ^ z);
            }
        }

        int t = (z | y) ^ z & 0x233 ^ z ^ (y ^ y);
        // Because + binds tighter than ^, the result is x ^ (rotateLeft(...) + t), and the rotate
        // operand adds (highestOneBit(y) ^ t ^ y) to ((x | x) ^ (x & 0x27a)).
        return x ^ Integer.rotateLeft((Integer.highestOneBit(y) ^ t ^ y) + ((x | x) ^ x & 0x27a), 5) + t;
    }

    /**
     * Runs value through mixSingle on a new Hasher3 created for every call, then mixes that result
     * with seed. The input therefore reaches the registers only through the helper's output.
     */
    public int mixWithHelper(int value) {
        Hasher3 h3 = new Hasher3();
        value = h3.mixSingle(value);

        int x = seed ^ value;
        // y starts from the popcount of x, a number from 0 to 32, xored into the constant.
        int y = Integer.bitCount(x) ^ 0x1e9c3e81;
        int z = x ^ ((seed | x) ^ x & 0x1aa) - (0x1e9c3e81 ^ x);

        for (int k = 0; k < 2; k++) {
            // The test uses only seed and the loop counter, so for a given seed both passes take a
            // fixed branch whatever value is passed in.
            if (Integer.rotateRight(513556097, seed & 0x1f) >= k) {
                y += z - seed - (z - z);
            } else {
                z -= 513556097 + z;
            }
        }

        int t = value + z ^ y;
        // The subtraction binds tighter than ^, so this returns z ^ (rotateLeft(((z + t) * 221) ^
        // constant, 27) - t).
        return z ^ Integer.rotateLeft((z + t) * 221 ^ 0x1e9c3e81, 27) - t;
    }

    /**
     * Mixes value with seed through four rounds in which y and w feed each other: y is lowered
     * using w, then w is xored with y rotated by w's low five bits.
     */
    public int mixIntAlt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x1e9c3ec1;
        // The constant is positive, so the arithmetic right shift by seed & 31 yields a value from
        // the constant down to 0 and never goes negative.
        int z = x + ((0x1e9c3ec1 ^ seed) + (513556161 >> (seed & 0x1f)));
        int w = z ^ Integer.rotateLeft(z, 1);

        int r = 4;
        while (r-- > 0) {
            y -= ((0x1e9c3ec1 | y) ^ 1) - (513556161 + w);
            w ^= Integer.rotateLeft(y, w & 0x1f);
        }

        int t = w + y;
        // The rotate distance comes straight from value's low five bits; for example value 37
        // rotates y right by 5, so value enters here as well as through x.
        int u = t + (Integer.rotateRight(y, value & 0x1f) + (Integer.lowestOneBit(y) ^ t));
        // The + binds tighter than ^, giving (rotateLeft(constant, 28) + y) ^ u.
        return Integer.rotateLeft(513556161, 28) + y ^ u;
    }

    /**
     * Hashes at most the first 64 chars of text, read from index len-1 back to 0, with offset
     * xored into the starting x. Null text hashes as an empty string, so the loop is skipped and
     * only the initial registers are combined.
     */
    public int hashString(String text, int offset) {
        int x = offset ^ seed;
        int bits = Integer.bitCount(x);
        int y = 513555731;
        int z = bits ^ 0x1e9c3d13;

        if (text == null) {
            text = "";
        }

        // Only this prefix is read: a 100-char string is visited at indices 63, 62, ..., 0, and
        // chars 64 to 99 have no effect on the hash.
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = x ^ (Integer.lowestOneBit(c) ^ y);
            z ^= seed * z;
            y += z * c;

            // The condition reads y, which the first pass may change through y ^= t, so the second
            // pass can take the other branch.
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(seed) ^ y) > 12) {
                    y ^= t;
                } else {
                    t ^= (t + z) * 921;
                }
            }

            // The precedence works out as ((t + y) * 75 - ((c | z) ^ (z & 0x33d))) ^ (seed * z ^ y
            // * z), and all products wrap at 32 bits.
            x = (t + y) * 75 - ((c | z) ^ z & 0x33d) ^ (seed * z ^ y * z);
        }

        // The hash is (rotateLeft(y, 31) + z) ^ x, with the addition done first.
        return Integer.rotateLeft(y, 31) + z ^ x;
    }

    /**
     * Returns a new array with one int for each of the first 32 positions; each slot is read off
     * running x and y registers that carry from one slot to the next. Null input gives an empty
     * array.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1e9c3eac;

        int len = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // This parses as (x + ((x | x) ^ (x & 0x118))) ^ (y >> 12), since + and >> bind
            // tighter than ^.
            x = x + ((x | x) ^ x & 0x118) ^ y >> 12;

            int r = 2;
            while (r-- > 0) {
                // On each of the two passes the ternary picks seed + x when y - r <= x (signed,
                // after wrapping), and otherwise the constant-based term, then xors that into x.
                x ^= y - r <= x ? seed + x : 513556140 - x + ((y | x) ^ y & 0x3de);
            }

            // Squaring wraps at 32 bits, so y keeps changing from one slot to the next even once
            // it grows large.
            y ^= y * y;

            out[i] = Integer.rotateLeft(513556140, 26) ^ x ^ y;
        }

        return out;
    }

    /**
     * Builds a string of the same length as the first 64 chars of text (empty for null). Output
     * position i is derived from input char len-1-i and from state built up by every char visited
     * before it.
     */
    public String reverseMapChars(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 513556131;
        int z = reversed ^ 0x1e9c3ea3;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // The subtraction groups as x - ((reverseBytes(z) ^ y) + (x - c)) - rotateRight(z, z &
            // 31), so the char c enters t with a positive sign.
            int t = x - ((Integer.reverseBytes(z) ^ y) + (x - c)) - Integer.rotateRight(z, z & 0x1f);

            // (z * y) & 3 picks 0 to 3. Case 0 leaves z untouched, and values 2 and 3 both fall to
            // the default branch.
            switch (z * y & 3) {
                case 0:
                    break;
                case 1:
                    z += t >>> (seed & 0x1f) ^ (z + z) * 591;
                    break;
                default:
                    z ^= (y + c) * 647;
            }

            // This reads as (z - z) ^ (y + z).
            x = z - z ^ y + z;

            int r = 3;
            // Three passes, with y and z each updated from the other's latest value.
            while (r-- > 0) {
                y += z * c + (z << (z & 0x1f));
                z = (z + x) * 805 + (z - y);
            }

            y ^= c + x ^ x * y;

            // Map the mixed state to a printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(y, 13) ^ x ^ z) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Checks up to the first 32 longs, visiting them from last to first and folding each to 32
     * bits. The result puts y's bits in the low word and a mix of y, x and z in the high word.
     * Null or empty input packs the initial registers.
     */
    public long checksumLongs(long[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513556091;
        int z = bits ^ 0x1e9c3e7b;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Xoring the high half into the low half and keeping the low 32 bits folds the long;
            // for example 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);

            int k = 2;
            // The do-while runs its body first and then tests the counter, so k = 2 gives exactly
            // two passes.
            do {
                if (z - y >= x) {
                    z -= (y >> (folded & 0x1f)) + (z + y);
                } else {
                    z += (x | y) ^ x & 0x2e8 ^ Integer.rotateLeft(z, seed & 0x1f);
                }
            } while (--k > 0);

            x += x * folded ^ (x ^ x);
            y = y - ((y | y) ^ y & 0x8e) ^ Integer.highestOneBit(folded);
            z += (folded | z) ^ z & 0x3ab;
        }

        // << and & bind tighter than ^, so this is (mix << 32) ^ (y & 0xffffffffL). Widening
        // before the shift keeps the high word, and the mask stops y's sign from filling the top
        // half; y = -1 adds 0x00000000FFFFFFFFL, not all ones.
        return (long) (Integer.rotateLeft(y, 20) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to a mixed int and sorts those mixed ints, ascending or
     * descending. The returned array holds mixed values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513555751;
        int z = bits ^ 0x1e9c3d27;

        int len = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = z + (x & 0x363 ^ (x | z));

            int k = 2;
            do {
                // nothing
            } while (--k > 0);

            x = (t ^ y) - Integer.rotateLeft(t, v & 0x1f);
            y ^= y ^ v;
            z = t + (y - v);

            // (rotateLeft(y, 18) - z) ^ x; the subtraction runs before the xor.
            out[i] = Integer.rotateLeft(y, 18) - z ^ x;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // After pass i, out[i] holds the smallest remaining value (the largest when
            // descending). Strict comparison keeps the earliest of equal values as best, and a
            // swap with itself leaves the array as it was. With at most 32 elements the quadratic
            // cost stays small.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is signed, so in ascending order negative mixed values come
                // before positive ones.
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

    /**
     * Spreads up to the first 64 chars, read from the end back to the start, over 9 counters. Each
     * char adds a weight of 1 to 4 to one counter, so the counts add up to between len and 4*len,
     * and null or empty text returns nine zeros.
     */
    public int[] charHistogramMod9(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 513556058;
        int z = reversed ^ 0x1e9c3e5a;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        int[] counts = new int[9];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            for (int k = 0; k < 4; k++) {
                // The shift happens before the comparison: x >> (seed & 31) is compared with 22.
                if (x >> (seed & 0x1f) > 22) {
                    // Shifts bind tighter than ^, so only z is shifted left, by x & 31, before it
                    // is xored with seed and y.
                    y += seed ^ y ^ z << (x & 0x1f);
                } else {
                    x ^= z >>> (seed & 0x1f) ^ x + z;
                }
            }

            int shift = y & 0x1f;
            x = Integer.rotateRight(y, shift) ^ (Integer.bitCount(seed) ^ y);
            int t = seed ^ z;
            int u = y - (Integer.rotateLeft(y, shift) ^ t);
            int w = u - (x + seed);
            y = w - (w >> (c & 0x1f));
            int shift2 = y & 0x1f;

            // (y << shift2) & 3 depends on shift2: at 0 it is y & 3, at 1 it can only be 0 or 2,
            // and at 2 or more the low bits are cleared, so case 0 is taken.
            switch (y << shift2 & 3) {
                case 0:
                    z -= Integer.reverseBytes(x) ^ z ^ Integer.rotateRight(x, z & 0x1f);
                    break;
                case 1:
                    x += ((c | x) ^ x & 0x38d) - (seed + y) * 749;
                    break;
                case 2:
                    y = Integer.bitCount(y) ^ x;
                    break;
                default:
                    z = (seed + x) * 563 + (x << shift2) ^ z;
            }

            // Clearing the sign bit keeps the operand non-negative; Java's % keeps the sign of the
            // dividend, so without the mask a negative mix would give an index below 0. The weight
            // (z & 3) + 1 ranges from 1 to 4.
            counts[((Integer.rotateLeft(y, 19) ^ x ^ z) & 0x7fffffff) % 9] += (z & 3) + 1;
        }

        return counts;
    }

    /**
     * Spreads up to the first 64 chars, read in forward order, over 4 counters with weights of 1
     * to 4, so the totals lie between len and 4*len.
     */
    public int[] charHistogramMod4(String text) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513556166;
        int z = bits ^ 0x1e9c3ec6;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        int[] counts = new int[4];

        for (int i = 0; i < len; i++) {
            // parts holds the two left-shift sources for the next loop. parts[1] is taken from z
            // before that loop changes z.
            int[] parts = new int[2];
            char c = text.charAt(i);
            parts[0] = x * c;
            parts[1] = z << (c & 0x1f);

            for (int k = 0; k < 2; k++) {
                z -= ((x | y) ^ x & 0x234) + (x << (parts[k] & 0x1f));
            }

            int k = 2;
            // The body runs with k = 2 and then k = 1, and each pass compares y rotated by seed
            // with the current k.
            do {
                if (Integer.rotateLeft(y, seed & 0x1f) == k) {
                    z += Integer.rotateRight(z, y & 0x1f);
                } else {
                    x -= z + z ^ y << (k & 0x1f);
                }
            } while (--k > 0);

            int t = y ^ (x + y) * 843;
            int u = x ^ x - t;
            y = t + (u & 0x162 ^ (seed | u));
            x = z + c;

            // ((rotateLeft(y, 2) - z) ^ x) is masked non-negative before % 4 gives the counter
            // index.
            counts[((Integer.rotateLeft(y, 2) - z ^ x) & 0x7fffffff) % 4] += (z & 3) + 1;
        }

        return counts;
    }

    /**
     * Spreads up to the first 64 chars, in forward order, over 16 counters. Each char is
     * subtracted into x, scaled by x, at the start of its step, and four-pass and two-pass loops
     * then stir the state.
     */
    public int[] charHistogramMod16(String text) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513556271;
        int z = swapped ^ 0x1e9c3f2f;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        int[] counts = new int[16];

        for (int i = 0; i < len; i++) {
            // Subtracting y - y adds nothing, so x becomes the rotated value itself, turned by z &
            // 31 positions.
            x = Integer.rotateLeft(x - ((z ^ y) - text.charAt(i) * x), z & 0x1f) - (y - y);

            for (int k = 0; k < 4; k++) {
                if ((y ^ x) == z) {
                    z -= (z + y) * 611;
                } else {
                    z = (z | x) ^ x & 0x2bf ^ y >>> (x & 0x1f);
                }
            }

            y += (x ^ seed) + (x << (seed & 0x1f));

            int r = 2;
            while (r-- > 0) {
                // (z ^ seed) is compared signed with 14, so any negative result takes the first
                // branch.
                if ((z ^ seed) >= 14) {
                    x -= Integer.reverse(seed) ^ x;
                } else {
                    y ^= x;
                }
            }

            z ^= (x + y) * 893;

            // The masked value modulo 16 picks one of the 16 counters, and the weight added is 1
            // to 4.
            counts[((Integer.rotateLeft(y, 4) ^ x ^ z) & 0x7fffffff) % 16] += (z & 3) + 1;
        }

        return counts;
    }

    /**
     * Fills 10 counters, stepping once for each of the first 64 positions of text. Each step runs
     * three-pass and two-pass loops over x, y and z and adds a weight of 1 to 4 to one counter.
     */
    public int[] charHistogramMod10(String text) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513555701;
        int z = swapped ^ 0x1e9c3cf5;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        int[] counts = new int[10];

        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                x ^= z - seed + ((seed | x) ^ x & 0x199);
                // Both shifts are unsigned: z moves right by k (0, 1, 2) and y by z & 31.
                z -= (z >>> (k & 0x1f)) + (y >>> (z & 0x1f));
            }

            y = (y ^ (z + z ^ (y ^ x))) + x * x;

            int k = 2;
            do {
                x ^= x * seed;
                y += x - z;
            } while (--k > 0);

            z -= (x | seed) ^ x & 0x317;

            // The mask and % 10 give an index from 0 to 9.
            counts[((Integer.rotateLeft(y, 3) - z ^ x) & 0x7fffffff) % 10] += (z & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns running sums: out[i] is the wrapped long total of the packed words for elements 0 to
     * i. Since long addition wraps in two's complement, out[i] - out[i-1] always recovers element
     * i's packed word.
     */
    public long[] prefixSums(int[] values) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513555818;
        int z = swapped ^ 0x1e9c3d6a;

        int len = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[len];

        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            int k = 2;
            do {
                if (Integer.rotateLeft(y, seed & 0x1f) > x) {
                    x += Integer.rotateRight(z, y & 0x1f) - (z + z) * 249;
                } else {
                    z += Integer.reverseBytes(y) ^ y ^ (x + z) * 169;
                }
            } while (--k > 0);

            int t = y - (x + z - (y - x));
            // The rotate distance comes from v's low five bits; for example v = 37 gives 5.
            int shift = v & 0x1f;
            z = Integer.rotateRight(t, shift) - z * v;

            // x - seed is compared signed and may wrap, so a large x can still land below 2.
            if (x - seed >= 2) {
                t ^= Integer.rotateRight(t, z & 0x1f) + (Integer.lowestOneBit(t) ^ x);
                x -= Integer.bitCount(t) ^ z;
            } else {
                z = (Integer.reverse(v) ^ x) + x * x;
            }

            y = z * z - ((t ^ (seed + t) * 249) << shift);

            // Each element adds a packed word: a mix of y, x and z in the high half and y's
            // unsigned bits in the low half.
            acc += (long) (Integer.rotateLeft(y, 21) ^ x ^ z) << 32 ^ y & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Same running-sum contract as prefixSums: out[i] totals the packed words of elements 0 to i
     * and wraps on overflow. Null or empty input returns an empty array.
     */
    public long[] prefixSumsAlt(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513556110;
        int z = bits ^ 0x1e9c3e8e;

        int len = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[len];

        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            // Here y's shift is arithmetic and x's is unsigned, so a negative y shifts in ones
            // while x shifts in zeros.
            z ^= (y >> shift) - (x >>> (y & 0x1f));
            int t = y + Integer.rotateRight(x, seed & 0x1f);
            y = t - (x * t - (x - v));
            int u = x + (z + y);

            // k = 3 gives three passes, and each one shifts u left by the same shift taken from v.
            int k = 3;
            do {
                u += y ^ y ^ u << shift;
                z += (u + y) * 679;
            } while (--k > 0);

            x = u ^ Integer.rotateRight(y, u & 0x1f);

            acc += (long) (Integer.rotateLeft(y, 19) ^ x ^ z) << 32 ^ y & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |z| + 1, which
     * is at least 1. Both are positive, so the sign is kept, zero stays zero, and NaN or infinite
     * inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513555711;
        int z = bits ^ 0x1e9c3cff;

        int len = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0 and 2.0
            // those bits are zero, so such values enter the mix alike and differ only through the
            // final multiply.
            int w = x & 0xee ^ ((int) Double.doubleToLongBits(values[i]) | x);

            switch ((Integer.lowestOneBit(z) ^ y) & 3) {
                case 0:
                    w ^= seed * y + (w + z);
                    break;
                case 1:
                    w -= (seed + y) * 203;
                    break;
                case 2:
                    // An unsigned shift by seed & 31 leaves z unchanged when that amount is 0.
                    z >>>= seed & 0x1f;
                    break;
                default:
                    z ^= w + y + (w + w);
            }

            x = (y >>> (seed & 0x1f)) - Integer.rotateLeft(w, w & 0x1f);
            int t = z ^ (y - z ^ y * seed);
            y = seed + x - (y + x);
            z = (Integer.highestOneBit(x) ^ y) - (t ^ seed);

            // The factor is (mix & 0x7f) + 1, from 1 to 128. Converting z to double before abs
            // makes Integer.MIN_VALUE give 2147483648.0 instead of staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(y, 3) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Another scaler with the same output rule: value times a factor from 1 to 128, divided by |z|
     * + 1, so the sign is kept and the divisor is at least 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513555516;
        int z = bits ^ 0x1e9c3c3c;

        int len = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern feed the
            // registers.
            int valueBits = (int) Double.doubleToLongBits(values[i]);
            int t = x + x;
            z -= t * 43 + (Integer.reverse(seed) ^ x);
            int u = x ^ y - valueBits - t;
            y += y >>> (u & 0x1f) ^ u << (z & 0x1f);
            x = u - ((Integer.bitCount(u) ^ y) - (z + y));
            int w = x - x;

            switch (w & 3) {
                case 0:
                    z ^= z * z;
                    break;
                case 1:
                    y += Integer.rotateLeft(y, seed & 0x1f) + (x + y);
                    break;
                case 2:
                    z = w;
                    break;
                default:
                    z -= z * x;
            }

            // This differs from scaleDoubles only in the rotate distance and in how y, z and x
            // were built.
            out[i] = values[i] * (((Integer.rotateLeft(y, 12) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Scales the first 32 doubles in the same way as the other scalers. The value's low 32 bits
     * enter through t, and the divisor uses z.
     */
    public double[] scaleDoublesThird(double[] values) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513555436;
        int z = swapped ^ 0x1e9c3bec;

        int len = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // & binds tighter than ^, so the bracket is (bits | y) ^ (y & 0x2d2).
            int t = z + y + (((int) Double.doubleToLongBits(values[i]) | y) ^ y & 0x2d2);
            Integer.reverse(y);
            int shift = x & 0x1f;
            Integer.rotateLeft(x, shift);

            for (int k = 0; k < 2; k++) {
                // Each of the two passes shifts x by t's current low five bits, so the second
                // shift depends on the first result.
                t ^= x << (t & 0x1f);
            }

            z = Integer.rotateLeft(t, shift);
            y = y + (x - t + ((t | x) ^ t & 0x29b)) + ((z + x) * 237 ^ seed + z);

            out[i] = values[i] * (((Integer.rotateLeft(y, 7) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /**
     * Scales the first 32 doubles. Here y, not z, sets the divisor |y| + 1, and the factor comes
     * from t, y and x.
     */
    public double[] scaleDoublesFourth(double[] values) {
        int x = seed;
        int y = 0x1e9c3ee0 ^ Integer.reverseBytes(x);

        int len = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int valueBits = (int) Double.doubleToLongBits(values[i]);
            int t = (seed ^ x) - (y >>> (x & 0x1f) ^ Integer.rotateLeft(y, y & 0x1f));

            int r = 3;
            while (r-- > 0) {
                // The shift is applied before the xors, giving y ^= (y << (seed & 31)) ^ (x -
                // seed).
                y ^= y << (seed & 0x1f) ^ x - seed;
                // r counts 2, 1, 0 inside the body, so each pass adds a different small amount to
                // x.
                x = Integer.rotateLeft(y, x & 0x1f) + (x + r);
            }

            int u = x ^ (y * valueBits ^ ((y | x) ^ y & 0x398));
            x = Integer.rotateRight(u, u & 0x1f) + (y << (t & 0x1f));

            int k = 2;
            do {
                y -= Integer.highestOneBit(valueBits) ^ y;
                x -= t >>> (x & 0x1f) ^ (Integer.reverse(x) ^ y);
            } while (--k > 0);

            // The divisor is never below 1, and abs is taken on the double form of y.
            out[i] = values[i] * (((Integer.rotateLeft(t, 16) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Fills 16 counters, stepping once for each of the first 64 positions of text. Each step adds
     * a weight of 1 to 4 to the counter picked by the masked mix modulo 16.
     */
    public int[] hashBuckets16(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 513555879;
        int z = reversed ^ 0x1e9c3da7;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int t = (x + seed) * 25 ^ (y ^ z);

            // The product wraps before the signed comparison with y, so a large sum can turn
            // negative and take the first branch.
            if ((t + seed) * 275 < y) {
                x = t - (z >>> (y & 0x1f) ^ z - seed);
                z = (seed + x) * 521 - (z + y);
            } else {
                x = t ^ (z + z) * 41 + ((seed | t) ^ t & 0x6f);
            }

            int u = y - (x - x - (x + y));

            for (int k = 0; k < 4; k++) {
                // The test compares the wrapped sum z + x with z, so overflow can flip the result
                // that the sign of x alone would give.
                if (z + x < z) {
                    z = Integer.reverse(seed) ^ u;
                } else {
                    z <<= u & 0x1f;
                }
            }

            y = u - ((x ^ z) + seed * z);

            // The counter index lies from 0 to 15 because the sign bit is cleared before the
            // modulo.
            buckets[((Integer.rotateLeft(y, 13) ^ x ^ z) & 0x7fffffff) % 16] += (z & 3) + 1;
        }

        return buckets;
    }

    /**
     * Visits up to the first 32 longs from last to first, folding each by xoring its two halves.
     * Each fold enters through packed and through y, and the result is packed like the other
     * checksums.
     */
    public long checksumLongsAlt(long[] values) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513555799;
        int z = swapped ^ 0x1e9c3d57;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);

            int t;
            // highestOneBit(y) ^ x is compared signed with z, which decides whether y is remixed
            // before t is formed.
            if ((Integer.highestOneBit(y) ^ x) < z) {
                y ^= (y + z) * 687 + ((z | z) ^ z & 0x3b7);
                t = y >>> (z & 0x1f);
            } else {
                t = x - ((z | y) ^ z & 0xd5);
            }

            int u = t ^ (Integer.highestOneBit(z) ^ y) - (Integer.reverse(seed) ^ t);
            // (u + u) * 609 plus ((y & 0x36e) ^ (y | folded)); this is the point where the
            // element's bits join the state.
            int packed = (u + u) * 609 + (y & 0x36e ^ (y | folded));
            int w = u - (seed * packed ^ u >> (z & 0x1f));
            int shift = packed & 0x1f;
            x = w + (z << shift);
            y = Integer.rotateRight(z, shift) + (x - folded);
        }

        // High word (rotateLeft(y, 22) - z) ^ x, low word y's unsigned bits.
        return (long) (Integer.rotateLeft(y, 22) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns a byte array with one mixed byte for each of the first 32 input bytes. offset is
     * xored into the starting x, and state carries from byte to byte.
     */
    public byte[] scrambleBytesAlt(byte[] data, int offset) {
        int x = offset ^ seed;
        int reversed = Integer.reverse(x);
        int y = 513556037;
        int z = reversed ^ 0x1e9c3e45;

        int len = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int shift = z & 0x1f;
            y = Integer.rotateRight(z, shift) - (y << shift);
            // b is sign-extended to int, so input 0xFF adds -1, not 255.
            x -= (b + x) * 477;
            z = (z + z) * 555 + (y - x);

            int r = 3;
            do {
                // The whole ternary is subtracted: z - x when x*x <= z (wrapped and signed),
                // otherwise (seed + y) * 205.
                x -= x * x <= z ? z - x : (seed + y) * 205;
            } while (--r > 0);

            // The cast keeps the low 8 bits of (rotateLeft(y, 23) - z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 23) - z ^ x);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 chars in reverse order, like hashString, but offset is xored into
     * y and the constant starts x. Null text behaves as empty.
     */
    public int hashStringThird(String text, int offset) {
        int y = offset ^ seed;
        int bits = Integer.bitCount(y);
        int x = 513555954;
        int z = bits ^ 0x1e9c3df2;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // (y + z) & 3 picks the branch, so the char only affects branches 1 to 3 and does not
            // choose among them.
            switch (y + z & 3) {
                case 0:
                    y -= z << (z & 0x1f);
                    break;
                case 1:
                    y -= z - z ^ z - c;
                    break;
                case 2:
                    z += ((z | c) ^ z & 0x2c) - y * z;
                    break;
                default:
                    x -= seed * x ^ (z ^ c);
            }

            int t = x ^ (x ^ z ^ (Integer.bitCount(z) ^ z));
            y -= y * z;
            int u = seed * z;
            // The char's low five bits set the shift; for example 'A' (65) gives 1.
            int shift = c & 0x1f;
            int w = z - (u + Integer.rotateRight(z, shift));
            int q;
            if ((Integer.reverseBytes(0) ^ t) <= t) {
                q = t >>> shift;
            } else {
                w = Integer.reverse(w) ^ t;
                q = Integer.highestOneBit(t) ^ t;
            }

            z = ((w ^ q) + c) * 903 + Integer.rotateRight(y, seed & 0x1f);
            x = t + (y ^ t);
        }

        // The result is (rotateLeft(x, 2) - z) ^ y.
        return Integer.rotateLeft(x, 2) - z ^ y;
    }

    /**
     * Turns each of the first 32 values into a mixed int and then insertion-sorts those ints,
     * ascending or descending. The returned array holds mixed values, not the inputs.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int x = seed;
        Integer.bitCount(x);

        int len = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];

        int y = 513556038;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = x * v;
            // (x - t) & 3 picks the case, and t = x * v, so the element value steers which
            // register changes.
            switch (x - t & 3) {
                case 0:
                    y -= (seed | x) ^ x & 0x20f;
                    break;
                case 1:
                    x ^= Integer.lowestOneBit(seed) ^ x ^ v * t;
                    break;
                case 2:
                    x = t * t;
                    break;
                default:
                    t += (seed + x) * 271 + (Integer.highestOneBit(y) ^ x);
            }

            y = y >>> (x & 0x1f) ^ seed * x;

            out[i] = x ^ Integer.rotateLeft(y, 24) + ((y + y) * 493 ^ t);
        }

        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison moves only elements that are really larger (smaller when
            // descending), so equal keys keep their order and the sort is stable.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left after shifting, or index 0 when every earlier element moved.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, with key prefix +
     * key + hex suffix. Null input gives an empty map, a null prefix acts as empty, and null keys
     * or values become "null". If two entries map to the same new key, the later put wins.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513555942;
        int z = bits ^ 0x1e9c3de6;

        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String.hashCode sets the rotate shift, so equal keys shift alike, but the
            // registers carried from earlier entries still differ.
            int hash = key.hashCode();
            int t = (x + seed) * 793;

            int r = 2;
            int shift;
            do {
                shift = hash & 0x1f;
                y = (y + z) * 147 - Integer.rotateLeft(z, shift);
                z += t + t;
            } while (--r > 0);

            for (int k = 0; k < 3; k++) {
                t ^= (seed + z) * 7;
                y += (y + y) * 271;
            }

            y = ((y | z) ^ z & 0x1ad) - (z << shift) ^ t >>> (t & 0x1f);
            x = t + ((z | z) ^ z & 0x212);

            // toHexString gives lowercase unsigned hex without leading zeros, 1 to 8 digits; for
            // example -1 gives "ffffffff" and 0 gives "0". The suffix depends on state from
            // earlier entries, so the same key at another position can get another suffix.
            String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(y, 12) + z ^ x);
            out.put(mapped, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Cuts the reversed first 64 chars into tokens: chars are added from index len-1 back to 0,
     * and a token closes whenever the mix's low two bits are zero. The tokens joined together
     * equal that reversed prefix, none is empty, and null text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513555507;
        int z = swapped ^ 0x1e9c3c33;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            z ^= x;
            y ^= Integer.highestOneBit(z) ^ x ^ z * x;

            for (int k = 0; k < 3; k++) {
                z = Integer.rotateRight(z, y & 0x1f) ^ ((y | c) ^ y & 0x7e);
                x ^= x << (x & 0x1f);
            }

            int t = y | y;
            x = (x ^ (z - y ^ (y & 0x249 ^ t))) + (y + c) ^ (y & 0x303 ^ t);

            switch ((Integer.reverseBytes(c) ^ z) & 3) {
                case 0:
                    z += x + c + (seed + y) * 889;
                    break;
                case 1:
                    y -= seed ^ x ^ ((x | c) ^ x & 0x204);
                    break;
                case 2:
                    y += z + y;
                    break;
                default:
                    x = (y + y) * 237 + (z >>> (c & 0x1f));
            }

            cur.append(c);

            // (rotateLeft(y, 20) + z) ^ x is computed first, then its low two bits are tested.
            if (((Integer.rotateLeft(y, 20) + z ^ x) & 3) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Keeps the trailing chars that no cut closed, and adds nothing when the last char already
        // ended a token.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        return tokens;
    }

    /**
     * Sorts each of the first 32 values into one of 7 lists keyed 0 to 6, with keys in the order
     * first seen. Each list stores val ^ z rather than val, and duplicate values are all kept.
     */
    public Map<Integer, List<Integer>> bucketByKey(int[] values) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513555876;
        int z = swapped ^ 0x1e9c3da4;

        int len = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int val = values[i];

            int r = 3;
            while (r-- > 0) {
                y ^= z << (y & 0x1f);
                z += Integer.lowestOneBit(z) ^ x;
            }

            int t = y + (((z | z) ^ z & 0x321) - (y ^ y));
            int u = (x + (x + x) * 917 << (seed & 0x1f)) + (t >> (z & 0x1f));
            x = u + (u - z + (t ^ seed));
            y = z - x;
            z += Integer.bitCount(seed) ^ z;

            // Clearing the sign bit before % 7 keeps the key between 0 and 6.
            int key = ((Integer.rotateLeft(y, 2) ^ x ^ z) & 0x7fffffff) % 7;
            List<Integer> bucket = map.get(key);
            // The first time a key appears it gets a new list, and later values for that key are
            // appended to the same list.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(val ^ z);
        }

        return map;
    }

    /**
     * Folds up to the first 32 longs in forward order into a packed long. Each value is first
     * reduced to 32 bits by xoring its halves, and null or empty input packs the initial
     * registers.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513555894;
        int z = bits ^ 0x1e9c3db6;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int t = x + (z + z) * 511;
            int u = z + (t + z - ((t | y) ^ t & 0x258));
            int shift = folded & 0x1f;
            int w = u + (u >> shift);

            // The branch comes from the low two bits of (t | w) ^ (t & 0x3d0).
            switch (((t | w) ^ t & 0x3d0) & 3) {
                case 0:
                    y += seed * y;
                    break;
                case 1:
                    y -= (y >>> (seed & 0x1f)) - (t << shift);
                    break;
                case 2:
                    y -= w;
                    break;
                default:
                    w ^= folded * t + (t - t);
            }

            // parts gathers three words from the new z and y; the loop below xors each into x in
            // order 0, 1, 2.
            int[] parts = new int[3];
            z = w + (((t | t) ^ t & 0x1ed) + t * w);
            x = t ^ t - y;
            parts[0] = Integer.rotateRight(z, x & 0x1f);
            parts[1] = seed + z;
            parts[2] = y * y;

            for (int k = 0; k < 3; k++) {
                x -= Integer.rotateLeft(x, seed & 0x1f) ^ (Integer.reverseBytes(parts[k]) ^ x);
            }
        }

        return (long) (Integer.rotateLeft(y, 20) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes a grid row by row, reading at most 16 rows and 16 columns of each row. Null rows are
     * skipped and ragged rows use their own length. A null grid packs the initial registers.
     */
    public long mixGrid(int[][] grid) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 513555634;
        int z = reversed ^ 0x1e9c3cb2;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[row][col];
                    int t = z - y * y;
                    x = (y >> (y & 0x1f)) + (x ^ v);

                    int k = 1;
                    // k = 1 with post-decrement gives exactly one pass.
                    while (k-- > 0) {
                        y = ((t | v) ^ t & 0x8f) - (y ^ y);
                        x += Integer.rotateRight(y, t & 0x1f);
                    }

                    int u = (t - seed ^ ((x | t) ^ x & 0x29c) ^ t) + Integer.rotateRight(x, y & 0x1f);
                    z = u * u;
                }
            }
        }

        // Packs (rotateLeft(y, 5) - z) ^ x into the high word and y into the low word.
        return (long) (Integer.rotateLeft(y, 5) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes a grid like mixGrid, with the same 16 by 16 limits and skipping of null rows, but
     * reads each row's columns from right to left.
     */
    public long mixGridAlt(int[][] grid) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513555846;
        int z = bits ^ 0x1e9c3d86;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[row][cols - 1 - col];
                    int[] parts = new int[2];
                    int t = y - (Integer.rotateLeft(x, z & 0x1f) ^ Integer.rotateLeft(y, x & 0x1f));
                    int u = z ^ Integer.bitCount(x);
                    y = (t ^ seed) + u;
                    z = y * x - (v + x);
                    parts[0] = x * seed;
                    parts[1] = Integer.highestOneBit(seed) ^ y;

                    for (int k = 0; k < 2; k++) {
                        // Both passes add z and the seed term again, with parts[0] and then
                        // parts[1] added in turn.
                        x += parts[k] + z + ((seed | x) ^ x & 0x395);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(y, 28) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes a grid with columns read right to left within the 16 by 16 limits; each cell ends by
     * setting z and y directly from x and the value v.
     */
    public long mixGridThird(int[][] grid) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513556157;
        int z = swapped ^ 0x1e9c3ebd;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[row][cols - 1 - col];

                    int k = 3;
                    int t;
                    do {
                        t = (y + y) * 883;
                        // (x - x) - (t ^ y) equals -(t ^ y), so each pass amounts to x += t ^ y.
                        x -= x - x - (t ^ y);
                    } while (--k > 0);

                    // Only when this signed test holds does v enter x; otherwise the cell reaches
                    // the state only through z and y below.
                    if (((y | t) ^ y & 0x9e) >= x) {
                        x = x + v ^ ((seed | t) ^ t & 0x308);
                    }

                    z = Integer.highestOneBit(v) ^ x;
                    y = x ^ v;
                }
            }
        }

        return (long) (Integer.rotateLeft(y, 5) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes a grid with columns read right to left within the 16 by 16 limits, updating x, z and y
     * once per cell with no inner loop.
     */
    public long mixGridFourth(int[][] grid) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513555922;
        int z = swapped ^ 0x1e9c3dd2;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[row][cols - 1 - col];
                    int t = x - Integer.rotateRight(z, seed & 0x1f);
                    int u = y * z;
                    x = t + ((v + z) * 469 ^ u);
                    z = z - ((y | y) ^ y & 0x12 ^ u) ^ (x ^ x);
                    y ^= z - x ^ (z + x) * 331;
                }
            }
        }

        return (long) (Integer.rotateLeft(y, 3) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed word equals target, or
     * -1. The loop does not stop at a match, so later matches overwrite idx, and null or empty
     * input returns -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int y = seed ^ target;
        int bits = Integer.bitCount(y);
        int x = 513555810;
        int z = bits ^ 0x1e9c3d62;

        int len = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = x + (z - y);
            int u = y * seed - (z - t);
            x = t - (((v | u) ^ u & 0x36e) - (u + t) * 711);

            for (int k = 0; k < 2; k++) {
                // z - x is compared signed with 12 after wrapping, and x can change between the
                // two passes.
                if (z - x >= 12) {
                    u -= (u + z) * 873 - u * z;
                } else {
                    x ^= u + u ^ u + k;
                }
            }

            y = (u ^ Integer.bitCount(seed)) - (Integer.reverse(seed) ^ z);

            // (rotateLeft(x, 6) + z) ^ y is compared with target, which also seeded y.
            if ((Integer.rotateLeft(x, 6) + z ^ y) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Same contract as findMatchIndex: the last matching position among the first 32, or -1, with
     * target xored into the starting y.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int y = seed ^ target;
        int swapped = Integer.reverseBytes(y);
        int x = 513555851;
        int z = swapped ^ 0x1e9c3d8b;

        int len = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int val = values[i];
            int t = y - ((z >>> (x & 0x1f)) + (y >>> (y & 0x1f)));

            for (int k = 0; k < 2; k++) {
                z ^= t >> (z & 0x1f);
            }

            int u = Integer.rotateRight(x, z & 0x1f) ^ x;
            Integer.bitCount(z);
            y = (u | z) ^ u & 0x3bb ^ seed * u;
            x = u - (u ^ u);

            // A match overwrites idx, so the last match wins.
            if ((Integer.rotateLeft(x, 14) + z ^ y) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Scans forward like the other finders and returns the last position where rotateLeft(x, 3) ^
     * y ^ z equals target, or -1.
     */
    public int findMatchIndexReverse(int[] values, int target) {
        int y = seed ^ target;
        int swapped = Integer.reverseBytes(y);
        int x = 513555564;
        int z = swapped ^ 0x1e9c3c6c;

        int len = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            x += x * z + (x + y) * 737;

            int k = 3;
            do {
                // k runs 3, 2, 1; reverse(k) puts k's bits at the top, so the xor with x is
                // compared signed with 4.
                if ((Integer.reverse(k) ^ x) < 4) {
                    y *= v;
                } else {
                    y ^= z * k - (Integer.highestOneBit(y) ^ y);
                }
            } while (--k > 0);

            y -= x - v - (y + x);
            z = Integer.rotateRight(x, x & 0x1f) + (x ^ y);

            if ((Integer.rotateLeft(x, 3) ^ y ^ z) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Returns the last matching position among the first 32, or -1. Each value enters through
     * buckets[1] and through its bit count in x.
     */
    public int findMatchIndexThird(int[] values, int target) {
        int y = seed ^ target;
        int bits = Integer.bitCount(y);
        int x = 513556329;
        int z = bits ^ 0x1e9c3f69;

        int len = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int[] buckets = new int[3];
            int val = values[i];
            buckets[0] = y + y;
            buckets[1] = z - val;
            buckets[2] = (y | y) ^ y & 0x106;

            for (int k = 0; k < 3; k++) {
                // Each of the three passes subtracts a different bucket, offset by y and scaled by
                // 325.
                z -= (buckets[k] + y) * 325;
            }

            z ^= x + z;
            Integer.highestOneBit(y);
            Integer.rotateRight(z, z * y + (x - y) & 0x1f);
            x = Integer.bitCount(val) ^ y;

            if ((Integer.rotateLeft(x, 31) - z ^ y) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Copies entries into a new LinkedHashMap in input order, with key prefix + key + hex suffix
     * and the value turned to a string. Null input gives an empty map, and a later entry whose new
     * key collides replaces the earlier one.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 513555526;
        int z = bits ^ 0x1e9c3c46;

        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());

            int r = 3;
            while (r-- > 0) {
                x = (z >>> (z & 0x1f)) + z * y;
            }

            x ^= Integer.lowestOneBit(x) ^ z;
            y = y * z ^ x >>> (seed & 0x1f);
            int t = z - (((y | y) ^ y & 0x122) + (y + x));
            z = t ^ (Integer.highestOneBit(t) ^ x ^ seed + t);

            // The hex suffix comes from (rotateLeft(y, 1) + z) ^ x after this entry's update, so
            // it depends on every entry before it.
            String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(y, 1) + z ^ x);
            out.put(mapped, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to the first 64 chars in forward order; offset enters through y. Each step sets y
     * from the new x, so each char feeds the next step's rotate.
     */
    public int hashStringAlt(String text, int offset) {
        int y = offset ^ seed;
        int bits = Integer.bitCount(y);
        int x = 513555781;
        int z = bits ^ 0x1e9c3d45;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            // The char's low five bits choose how far y is rotated before it is xored into z.
            z ^= Integer.rotateRight(y, c & 0x1f);

            int m = (y | z) ^ z & 0x23c ^ x;

            // m * m * c wraps at 32 bits, and then (c + z) * 841 is subtracted.
            x = m * m * c - (c + z) * 841;

            y = seed + x;
        }

        return Integer.rotateLeft(x, 25) ^ y ^ z;
    }

    /**
     * Returns the last matching position among the first 32, or -1, with target xored into the
     * starting y and its bit count into z.
     */
    public int findMatchIndexFourth(int[] values, int target) {
        int y = seed ^ target;
        int z = 0x1e9c3da0 ^ Integer.bitCount(y);

        int len = values == null ? 0 : Math.min(values.length, 32);

        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = z ^ (Integer.lowestOneBit(y) ^ y);
            int u = y ^ v;
            z = Integer.rotateLeft(t, u & 0x1f);

            int k = 4;
            do {
                // Four passes: z is adjusted only when rotating it by seed & 31 gives exactly 25,
                // and otherwise u is squared with wrapping.
                if (Integer.rotateLeft(z, seed & 0x1f) == 25) {
                    z += y - v ^ (Integer.reverseBytes(y) ^ u);
                } else {
                    u *= u;
                }
            } while (--k > 0);

            if ((Integer.rotateLeft(u, 16) - z ^ y) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Produces a list of packed longs whose length is n clamped to 0 to 64. n also seeds x, so
     * different n start from different states.
     */
    public List<Long> generateSequence(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 513555895;
        int z = bits ^ 0x1e9c3db7;

        List<Long> out = new ArrayList<>();

        // For example n = -5 gives an empty list, n = 10 gives 10 entries and n = 100 gives 64.
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            y = (y ^ Integer.bitCount(y)) - (z + x) * 123;
            int t = x | x;
            // & binds tighter than ^, so (x & 0x295) ^ t is compared signed with 7.
            if ((x & 0x295 ^ t) >= 7) {
                z ^= y + z;
            } else {
                y = x & 0x16b ^ t;
            }

            int shift = y & 0x1f;
            x = (seed | z) ^ z & 0xd0;
            Integer.rotateRight(z, shift);

            for (int k = 0; k < 2; k++) {
                x = z >> shift;
            }

            z += y - seed;

            // High word (rotateLeft(y, 1) - z) ^ x, low word y's unsigned bits.
            out.add((long) (Integer.rotateLeft(y, 1) - z ^ x) << 32 ^ y & 0xffffffffL);
        }

        return out;
    }

    /**
     * Takes the gcd of |a| and |b|, each raised by a mixed amount from 1 to 256, and xors that gcd
     * with a word mixed from a, b and seed.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);

        int y = 513555697 * seed;
        int z;

        // The constant ORed with seed, xored with 0xb1, is compared with seed times the constant;
        // the outcome sets how y and z start.
        if (((0x1e9c3cf1 | seed) ^ 0xb1) != y) {
            y = 0x1e9c3cf1 ^ Integer.reverseBytes(513555697);
            z = (513555697 + y) * 95;
        } else {
            z = 513555697 + ((x << (seed & 0x1f)) - (513555697 << (seed & 0x1f)));
        }

        int t = x - ((x >> (y & 0x1f)) + (z ^ z));
        if (Integer.rotateRight(y, 1) != z) {
            y = (y + a) * 241 ^ t << (y & 0x1f);
        }

        int m = ((z | y) ^ z & 0x2cd) + (Integer.reverse(seed) ^ z);
        int q = m * a ^ y * seed;
        int w = z + Integer.rotateLeft(z, q & 0x1f);

        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0 to
        // 255 plus 1 makes both operands at least 1, so the gcd is at least 1.
        long a0 = Math.abs((long) a) + (m & 0xff) + 1L;
        long b0 = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm
        long tmp;
        // Example with m & 0xff = 3, w & 0xff = 5, a = 12, b = 18: a0 = 16, b0 = 24, then the
        // pairs (24, 16), (16, 8), (8, 0), giving 8.
        while (b0 != 0) {
            tmp = a0 % b0;
            a0 = b0;
            b0 = tmp;
        }

        // This is a0 ^ (m ^ (rotateLeft(w, 22) - q)), with the subtraction done first.
        return a0 ^ (m ^ Integer.rotateLeft(w, 22) - q);
    }

    /**
     * Cuts the first 64 chars, in forward order, into chunks that end whenever a mixed word has
     * bits 1 and 2 clear. The chunks joined together equal that prefix, none is empty, and null
     * text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 513556335;
        int z = swapped ^ 0x1e9c3f6f;

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            // (y + seed) & 3 picks the branch, and only branches 2 and 3 read the char, as a shift
            // amount.
            switch (y + seed & 3) {
                case 0:
                    y -= Integer.reverseBytes(x) ^ z;
                    break;
                case 1:
                    y -= Integer.rotateRight(x, seed & 0x1f) ^ x + z;
                    break;
                case 2:
                    z = x << (c & 0x1f);
                    break;
                default:
                    z ^= x >>> (c & 0x1f);
            }

            int t = z - (y >> (z & 0x1f) ^ y + z);
            int u = t ^ c;
            int w = x + (u + (y + seed));
            int p = w ^ (seed + w) * 935 - ((w | c) ^ w & 0x1b2);
            z = t + (Integer.reverse(p) ^ y);
            x = (p + y) * 589;
            int q = y ^ (Integer.rotateLeft(z, seed & 0x1f) ^ x - y);
            y = q ^ (Integer.reverse(seed) ^ q) + (seed ^ q);

            cur.append(c);

            // Masking with 6 tests bits 1 and 2, so a word ending in binary 001 ends a chunk and
            // one ending in 010 does not.
            if (((Integer.rotateLeft(y, 12) ^ x ^ z) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // Passing a zero-length array lets toArray allocate one of the right size.
        return parts.toArray(new String[0]);
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, with offset entering through z.
     * Each byte sets the shift amounts and enters again through reverseBytes.
     */
    public byte[] encodeBytes(byte[] data, int offset) {
        int reversed = Integer.reverse(offset ^ seed);
        int x = 513555546;
        int z = reversed ^ 0x1e9c3c5a;

        int len = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b is sign-extended first, so byte 0xFF (-1) gives shift 31.
            int shift = b & 0x1f;
            int t = ((x | b) ^ x & 0x138) + Integer.rotateLeft(z, shift);

            int r = 4;
            while (r-- > 0) {
                // The four passes either rebuild t from x and b or pull t's bit count and value
                // out of x, depending on t >> (x & 31).
                if (t >> (x & 0x1f) <= 25) {
                    t = x - x ^ x + b;
                } else {
                    x -= Integer.bitCount(t) ^ t;
                }
            }

            int u = z ^ z >> shift;
            if ((t ^ x) < u) {
                x = x ^ (seed * t ^ (x + t) * 87) ^ Integer.rotateRight(u, t & 0x1f);
            } else {
                u = t ^ t;
            }

            // reverseBytes moves the byte's low eight bits to the top; for example b = 1 becomes
            // 0x01000000, while b = -1 stays -1.
            int w = Integer.reverseBytes(b) ^ u;
            x = Integer.rotateLeft(x, shift) ^ w;
            z = (u + x) * 593;

            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 13) - z ^ t - ((t | z) ^ t & 0x10f));
        }

        return out;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, with offset xored into the
     * starting y. State carries across bytes, and the output depends on x, y and z.
     */
    public byte[] scrambleBytes(byte[] data, int offset) {
        int y = offset ^ seed;
        int reversed = Integer.reverse(y);
        int x = 513555910;
        int z = reversed ^ 0x1e9c3dc6;

        int len = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = x ^ Integer.rotateRight(y, seed & 0x1f);
            y -= y * t;

            int r = 4;
            // r takes the values 4, 3, 2, 1, and each is used as both the shift amount and the
            // threshold.
            do {
                int shift = r & 0x1f;
                // The unsigned shift keeps t >>> r non-negative, so the test holds only when t's
                // high bits above position r are nearly all zero.
                if (t >>> shift < r) {
                    z -= Integer.rotateLeft(z, z & 0x1f) + (seed + y);
                } else {
                    y ^= z >>> shift;
                }
            } while (--r > 0);

            z = Integer.rotateRight(z, z & 0x1f);
            x = t - (y - y) + (Integer.reverse(z) ^ y);

            // The cast keeps the low 8 bits of (rotateLeft(x, 11) - z) ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 11) - z ^ y);
        }

        return out;
    }

}
