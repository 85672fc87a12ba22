/*
 * Scrambles ints, int and long arrays, byte arrays, int matrices, strings and string maps into
 * derived ints, longs, bytes, strings or maps, mixing each input with the public mutable seed
 * through fixed rounds of xor, add, multiply, shift, rotate and bit-count steps. Each method
 * starts from fresh local state built from seed and a per-method constant, so apart from the
 * helper call in mixWithHelper a result depends only on seed and the input. Changing seed between
 * calls changes every later result. Array-like inputs are read up to a cap, and null is treated as
 * empty. Many long results pack a mixed int into the high 32 bits and xor x's unsigned low 32 bits
 * into the low half.
 */
package app.hash81;

import hashing15.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stateful integer scramblers keyed by {@link #seed}. Array and string inputs are
 * capped at fixed lengths (32 elements, 16x16 matrices, 64 characters or 64 values).
 */
public final class ScrambleHash {

    /**
     * Public and not final, and read at the start of every method (some loops read it again), so
     * assigning it changes all later results of this instance.
     */
    public int seed = 752902;
    /**
     * Set once in the constructor and fixed afterward.
     */
    public final long seedSalt;

    /**
     * Only seedSalt is set here; seed keeps its field initializer.
     */
    public ScrambleHash() {
        seedSalt = 524744511L;
    }

    public int hashInt(int value) {
        int[] rounds = new int[3];
        // Every later step derives from x, so two values that differ only where seed is xored
        // still give different results.
        int x = seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int y = 524745321;
        int z = reversed ^ 0x1f46fa69;
        int w = x ^ 0x1f46f860;
        rounds[0] = w * z;
        rounds[1] = seed ^ w;
        rounds[2] = z - w;
        for (int k = 0; k < 3; k++) {
            // Java binds minus tighter than xor, so this is rotateLeft(w, rounds[k] & 31) xored
            // with (w - seed); the mask keeps the rotation distance in 0..31.
            y = Integer.rotateLeft(w, rounds[k] & 0x1f) ^ w - seed;
        }
        int p = y - w;
        // The arithmetic shift copies z's sign bit, unlike the rotation, and the subtraction
        // happens before the xor with z.
        int q = (z >> (value & 0x1f)) - Integer.rotateRight(z, w & 0x1f) ^ z;
        // Because & binds tighter than ^, this is (q | w) ^ (q & 0x387), so only the masked bits
        // of q can be cancelled against q | w.
        int r = q + ((q | w) ^ q & 0x387);
        // Grouped as (w - (r - p)) ^ (rotateLeft(p, 8) + r); int overflow wraps silently and is
        // part of the mix.
        return w - (r - p) ^ Integer.rotateLeft(p, 8) + r;
    }

    public List<Long> scrambleToLongList(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int y = 524744899;
        int z = reversed ^ 0x1f46f8c3;
        List<Long> out = new ArrayList<>();
        // The list length is the input clamped to 0..64: value -5 gives an empty list, 10 gives 10
        // longs and 100 gives 64.
        int count = Math.min(64, Math.max(0, value));
        for (int k = 0; k < count; k++) {
            int back = count - 1 - k;
            // y ^ y is 0, so t is (seed + y) * 373 with wrapping multiplication.
            int t = (seed + y) * 373 - (y ^ y);
            int shift = x & 0x1f;
            int u = t + (z >>> shift);
            int w;
            // The product wraps on overflow, so which branch is taken depends on the low 32 bits
            // of u * z rather than on the true product.
            if (u * z < x) {
                u -= Integer.rotateRight(z, shift);
                // lowestOneBit(u) ^ u clears u's lowest set bit; for u = 12 (binary 1100) the
                // lowest bit is 4 and w becomes 8.
                w = Integer.lowestOneBit(u) ^ u;
            } else {
                w = (back ^ x) + u * x;
            }
            int mixed = w ^ u;
            y = Integer.rotateLeft(x, shift) - mixed * z;
            // Equivalent to x = 2 * x - z, so x drifts on every element and later elements never
            // repeat the earlier mix.
            x += x - z;
            // Parsed as ((long) ((rotateLeft(y, 3) - z) ^ x) << 32) ^ (y & 0xffffffffL); masking y
            // stops its sign from spreading into the high half, so y = -1 contributes exactly
            // 0xffffffff in the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 3) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 524745312;
        int y = reversed ^ 0x1f46fa60;
        // Null gives an empty result and longer arrays are cut to their first 32 elements; the
        // output length equals this count.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int k = 0; k < count; k++) {
            int v = values[k];
            state += (Integer.reverse(seed) ^ state) + (state + state) * 653;
            // The j-- > 0 form runs the body three times, with j at 2, 1 and 0.
            for (int j = 3; j-- > 0; ) {
                state = (Integer.bitCount(x) ^ y) - (x - v);
                y -= state * state ^ y + y;
            }
            x = Integer.rotateLeft(state, seed & 0x1f);
            // (state | state) is state, so this subtracts state ^ (state & 0x23), which is state
            // with bits 0x23 cleared; for state 0x2F that is 0x2F ^ 0x23 = 0x0C. The same (a | b)
            // ^ a & mask pattern recurs throughout the class.
            y -= (state | state) ^ state & 0x23;
            // acc is a running difference, so out[k] depends on every element from 0 to k, and a
            // change to one input alters that entry and all after it.
            acc -= (long) (Integer.rotateLeft(x, 18) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    public long gcdMix(int left, int right) {
        int x = left ^ right ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 524744761;
        int z = reversed ^ 0x1f46f839;
        int lane = z << 25 & 3;
        // The do-while below counts rounds down from this value, so its body runs exactly twice.
        int rounds = 2;
        if (lane != 0) {
            if (lane != 1) {
                if (lane != 2) {
                    if (lane != 3) {
                        x += z - x;
                    } else {
                        x ^= z - x + (seed ^ 0x1f46f839);
                    }
                }
            } else {
                y = 524744761 - (x + x) * 529;
            }
        } else {
            x -= z * x - (524744761 + x) * 187;
        }
        int shifted = x << (y & 0x1f);
        int base = seed;
        int p = shifted - (x - base);
        int q = (y + left) * 803 ^ y;
        int r = (base + q) * 307;
        do {
            if ((r ^ r) != rounds) {
                q ^= seed * p ^ q << (q & 0x1f);
            } else {
                p -= p + q;
            }
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (p & 0xff) + 1 makes each operand at least 1, so the first remainder step never
        // divides by zero.
        long first = Math.abs((long) left) + (p & 0xff) + 1L;
        long second = Math.abs((long) right) + (q & 0xff) + 1L;
        // Euclid's algorithm on the salted inputs
        while (true) {
            // Euclid's loop on positive longs: first 12 and second 18 give remainders 12, 6, then
            // 0, so prev 6 is the gcd returned; the loop ends because each remainder is smaller
            // than its divisor.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended when xored with the long gcd, so a negative mix
                // sets all of the high 32 bits.
                return prev ^ (Integer.rotateLeft(q, 16) ^ p ^ r);
            }
            second = prev % first;
        }
    }

    public byte[] transformBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 524745445;
        int z = reversed ^ 0x1f46fae5;
        // Null input gives an empty array and at most 32 bytes are transformed; the output length
        // matches this count.
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int k = 0; k < count; k++) {
            byte b = input[k];
            int base = seed;
            // z - z is 0 and 0 ^ (z ^ base) is z ^ base, so this subtracts z ^ seed from x.
            x -= z - z ^ (z ^ base);
            z += Integer.bitCount(base) ^ x ^ (x + x) * 587;
            // Three passes; the comparison uses wrapped subtraction, so a large z can count as
            // below seed + 30.
            for (int j = 3; j-- > 0; ) {
                if (z - seed < 30) {
                    x += (y | b) ^ y & 0x286;
                } else {
                    z ^= Integer.rotateLeft(y, y & 0x1f) + (y - z);
                }
            }
            int step = 4;
            // Runs with step 4, 3, 2, 1. z ^= x ^ z sets z to x, and y -= y - step sets y to step.
            do {
                if (Integer.rotateRight(z, seed & 0x1f) >= x) {
                    z ^= x ^ z;
                } else {
                    y -= y - step;
                }
            } while (--step > 0);
            // b is a signed byte, so an input byte 0x80 adds -128 here rather than 128.
            y += b + z;
            // The cast keeps only the low 8 bits of the mixed int.
            out[k] = (byte) (Integer.rotateLeft(y, 30) + z ^ x);
        }
        return out;
    }

    public int mixPair(int left, int right) {
        int x = right ^ left ^ seed;
        // bitCount gives 0..32, so before the xor y carries only a few low bits of variation from
        // x.
        int y = Integer.bitCount(x) ^ 0x1f46f9b7;
        int high = Integer.highestOneBit(y) ^ 0x1f46f9b7;
        int base = seed;
        // >>> binds tighter than ^, so y is shifted right by seed's low five bits before being
        // xored with high.
        int z = 524745143 - (high ^ y >>> (base & 0x1f));
        // The product wraps, so the test uses the low 32 bits of (x + y) * 271.
        if ((x + y) * 271 <= 1) {
            y = (left ^ z) - (z >>> (base & 0x1f));
        } else {
            Integer.rotateRight(y, 1);
        }
        int w = Integer.highestOneBit(seed) ^ y;
        for (int k = 0; k < 4; k++) {
            // Compares (w | y) ^ (w & 0x198) with w; the first branch updates y and the second
            // updates w, and each of the four rounds tests the values left by the last one.
            if (((w | y) ^ w & 0x198) == w) {
                y = y - x + (w + w) * 237;
            } else {
                w -= w ^ x;
            }
        }
        // Grouped as (rotateLeft(w, 5) + (y ^ x * w)) ^ x, with multiplication before xor.
        return Integer.rotateLeft(w, 5) + (y ^ x * w) ^ x;
    }

    public long[] digestLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524744868;
        int y = bits ^ 0x1f46f8a4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int k = 0; k < count; k++) {
            int v = values[k];
            int p = state - (Integer.highestOneBit(x) ^ y);
            // x * x wraps, so x becomes x - p minus the low 32 bits of its own square.
            x = x - p - x * x;
            // x - x is 0, leaving q = y + (p + y) * 731.
            int q = y + (x - x + (p + y) * 731);
            if (((x | p) ^ x & 0x178) >= p) {
                x = Integer.highestOneBit(q) ^ q ^ x + (p - q);
            } else {
                p = p * x - (q >> (v & 0x1f));
            }
            // The arithmetic shift keeps p's sign, so a negative p gives a negative y for every
            // shift distance.
            y = p >> (q & 0x1f);
            // (x | x) ^ (x & 0x2f1) is x with bits 0x2f1 cleared, and that is xored into p.
            state = p ^ ((x | x) ^ x & 0x2f1);
            // Running subtraction makes each output a prefix digest: out[k] covers elements 0
            // through k.
            acc -= (long) (Integer.rotateLeft(x, 26) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    public long foldLongs(long[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 524745218;
        int y = reversed ^ 0x1f46fa02;
        int count = words == null ? 0 : Math.min(words.length, 32);
        for (int k = 0; k < count; k++) {
            // Words are read back to front from the first count entries; with 40 words only
            // indices 31 down to 0 are folded.
            long word = words[count - 1 - k];
            state = y + y;
            int base = seed;
            int t = y - y * base;
            x = (x + state) * 933;
            // word ^ (word >>> 32) cast to int folds the high half into the low half:
            // 0x0000000100000002 folds to 3.
            y = t + (t - base + (int) (word ^ word >>> 32) * x);
            int rounds = 3;
            // Three rounds with rounds at 3, 2, 1; lowestOneBit(rounds) is 1, 2, 1 in that order.
            do {
                if (x * y <= rounds) {
                    // state - state is 0, so y loses (y | state) ^ (y & 0x33c).
                    y -= state - state + ((y | state) ^ y & 0x33c);
                } else {
                    state += Integer.lowestOneBit(rounds) ^ x;
                }
            } while (--rounds > 0);
        }
        // Packs ((rotateLeft(x, 4) + y) ^ state) in the high 32 bits and x's unsigned bits in the
        // low 32; null or empty input packs the starting values.
        return (long) (Integer.rotateLeft(x, 4) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public long checksumLongs(long[] values) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x1f46fa3d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < count; k++) {
            long value = values[k];
            // Each long is folded to an int, offset and multiplied by 355 with wrapping, then
            // added to state ^ x.
            int p = (state ^ x) + ((int) (value ^ value >>> 32) + 524745277) * 355;
            int q = p - (seed ^ p);
            // Parsed as (524745277 + q) ^ ((q | 0x1f46fa3d) ^ (q & 0xc0)).
            x = 524745277 + q ^ ((q | 0x1f46fa3d) ^ q & 0xc0);
            int r = q - (q - x - Integer.rotateLeft(524745277, q & 0x1f));
            state = r ^ (seed + r) * 87;
        }
        // The low half is the fixed constant masked to 32 bits, so only the high 32 bits of the
        // result vary with seed and input.
        return (long) (Integer.rotateLeft(524745277, 17) - x ^ state) << 32 ^ 524745277 & 0xffffffffL;
    }

    public long hashLongs(long[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 524745113;
        int y = reversed ^ 0x1f46f999;
        int count = words == null ? 0 : Math.min(words.length, 32);
        for (int k = 0; k < count; k++) {
            // Like foldLongs, this reads the first count words from last to first.
            long word = words[count - 1 - k];
            int folded = (int) (word ^ word >>> 32);
            // The lane is the low two bits of highestOneBit(seed) ^ state, and state changes after
            // every word, so the branch can differ per element.
            int lane = (Integer.highestOneBit(seed) ^ state) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        x += Integer.rotateRight(y, folded & 0x1f);
                    } else {
                        x += (x ^ folded) - Integer.rotateRight(state, folded & 0x1f);
                    }
                } else {
                    y += y >>> (state & 0x1f);
                }
            } else {
                x = y + state;
            }
            // The rotation distance is ((seed | y) ^ (y & 0x1a8)) - ((x | x) ^ (x & 0x1d7)),
            // masked to 0..31 after the subtraction because & binds looser than minus.
            x += (y >>> (y & 0x1f))
                    - Integer.rotateRight(x, ((seed | y) ^ y & 0x1a8) - ((x | x) ^ x & 0x1d7) & 0x1f);
            int t = x - y;
            state = (seed | x) ^ x & 0x1cf;
            // Two passes; the product wraps before it is compared with t.
            for (int j = 0; j < 2; j++) {
                if ((state + state) * 133 > t) {
                    x ^= x - state;
                } else {
                    t -= x - seed;
                }
            }
            y = t + (t + x) * 421;
        }
        // Packs ((rotateLeft(x, 2) - y) ^ state) in the high half and x's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(x, 2) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 524744581;
        int y = reversed ^ 0x1f46f785;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int k = 0; k < count; k++) {
            int v = values[k];
            int zero = state - state;
            int base = seed;
            // zero is always 0; the expression is x ^ (0 - masked term) ^ (v * state) ^ (y <<
            // seed's low five bits), with shift binding tighter than xor.
            int t = x ^ zero - ((y | state) ^ y & 0x382) ^ v * state + zero ^ y << (base & 0x1f);
            Integer.rotateRight(state, base & 0x1f);
            for (int j = 0; j < 2; j++) {
                t -= (y >>> (y & 0x1f)) - Integer.rotateRight(t, t & 0x1f);
            }
            x = Integer.rotateRight(y, state & 0x1f);
            state ^= (x + y) * 789;
            // The output holds these derived ints, not the input values, and they are sorted next.
            out[k] = Integer.rotateLeft(x, 18) ^ state ^ y;
        }
        // Selection sort: each k finds the smallest (or largest when descending) of
        // out[k..count-1] and swaps it into k; ascending [5, 2, 9] swaps positions 0 and 1 to give
        // [2, 5, 9]. Comparisons are signed.
        for (int k = 0; k < count; k++) {
            int best = k;
            for (int j = k + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[k]; out[k] = out[best]; out[best] = t;
        }
        return out;
    }

    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 524745007;
        int y = reversed ^ 0x1f46f92f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int k = 0; k < count; k++) {
            int v = values[k];
            y = (y + (y + state) * 557 + state) * 517;
            // The j-- > 0 form with start 1 runs the body exactly once.
            for (int j = 1; j-- > 0; ) {
                int t = x - (seed + state);
                x = t + Integer.rotateRight(t, state & 0x1f);
            }
            int sum = y + state;
            // sum * 165 wraps before the signed comparison with the input value v, so large sums
            // can compare as negative.
            if (sum * 165 < v) {
                int t = state ^ sum;
                state = t + (t + t);
            } else {
                y ^= (x + state) * 27;
            }
            // bitCount(state) is 0..32, so the xor with x changes the subtracted term mostly in
            // its low bits.
            x ^= (seed ^ x) - (Integer.bitCount(state) ^ x);
            // Grouped as (rotateLeft(x, 31) - y) ^ state; a left rotation by 31 equals a right
            // rotation by 1.
            out[k] = Integer.rotateLeft(x, 31) - y ^ state;
        }
        return out;
    }

    public long gcdFold(int left, int right) {
        int x = left ^ right ^ seed;
        int y = Integer.reverse(x) ^ 0x1f46fa19;
        int z = 524745241 - (y ^ left);
        int w = x - (Integer.reverse(left) ^ z);
        // Three passes; w only grows by rotated z minus a masked term, with y and z fixed inside
        // the loop.
        for (int k = 3; k-- > 0; ) {
            w = w + Integer.rotateLeft(z, seed & 0x1f) - ((y | z) ^ y & 0x1fb);
        }
        int p = z - w * y;
        int q = w - (seed + w);
        // Here the left operand is salted by q and the right by p; both end up at least 1, so
        // Euclid's loop starts with nonzero values.
        long first = Math.abs((long) left) + (q & 0xff) + 1L;
        long second = Math.abs((long) right) + (p & 0xff) + 1L;
        // Euclid's algorithm on the salted inputs
        while (true) {
            // Same Euclid loop as gcdMix: it stops when the divisor reaches 0 and prev holds the
            // gcd.
            long prev = first;
            first = second;
            if (first == 0L) {
                // Parsed as prev ^ (q ^ (rotateLeft(p, 20) - y)), with the int sign-extended to
                // long.
                return prev ^ (q ^ Integer.rotateLeft(p, 20) - y);
            }
            second = prev % first;
        }
    }

    public byte[] scrambleBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 524744745;
        int z = reversed ^ 0x1f46f829;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int k = 0; k < count; k++) {
            byte b = input[k];
            // >> binds tighter than ^, so y is shifted by z's low five bits before being xored
            // with (z + x) * 103.
            int t = y + ((z + x) * 103 ^ y >> (z & 0x1f));
            int u = z ^ ((x | z) ^ x & 0x2ce);
            z = u ^ (Integer.highestOneBit(seed) ^ t) - (u ^ x);
            // A negative byte still gives a distance in 0..31 through the mask: -1 rotates x by
            // 31.
            x ^= Integer.rotateRight(x, b & 0x1f);
            y = t - (x - b ^ (x ^ t));
            for (int j = 0; j < 4; j++) {
                // y >> s < y holds exactly when y is positive and seed's low five bits are
                // nonzero; neither branch changes y, so all four passes take the same branch.
                if (y >> (seed & 0x1f) < y) {
                    x = (y + b) * 453;
                } else {
                    // x - x is 0, so z becomes (x | y) ^ (x & 0x14a).
                    z = x - x + ((x | y) ^ x & 0x14a);
                }
            }
            // Only the low 8 bits of (rotateLeft(y, 4) + z) ^ x are kept.
            out[k] = (byte) (Integer.rotateLeft(y, 4) + z ^ x);
        }
        return out;
    }

    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524744785;
        int y = bits ^ 0x1f46f851;
        // At most 16 rows are read; null rows are skipped and each row is cut to 16 columns, so
        // ragged matrices are accepted.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int p = state ^ (state + v) * 69;
                int shift = v & 0x1f;
                int q = x ^ x >> (y & 0x1f) ^ (y << shift) - ((y | y) ^ y & 0xdb);
                // Runs once. y << (y & 31) depends on y's own low bits, so y = 1 shifts by 1 and
                // subtracts 2.
                for (int j = 1; j-- > 0; ) {
                    y -= y << (y & 0x1f);
                    p -= (q | y) ^ q & 0x3e0;
                }
                x = q + ((p >>> shift) - Integer.rotateRight(y, shift));
                state = p - x - x * y;
                // The test checks only the sign bit of (state | x) ^ (state & 0x32a): a clear sign
                // bit squares y into the update.
                if (((state | x) ^ state & 0x32a) >= 0) {
                    y -= y * y;
                } else {
                    state += (x | x) ^ x & 0x20e;
                }
            }
        }
        // Packs ((rotateLeft(x, 1) - y) ^ state) into the high half and x's unsigned bits into the
        // low half.
        return (long) (Integer.rotateLeft(x, 1) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public int findMatchIndex(int[] values, int needle) {
        int x = seed ^ needle;
        int reversed = Integer.reverseBytes(x);
        int y = 524745211;
        int z = reversed ^ 0x1f46f9fb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when no element matches, including for null or empty input.
        int found = -1;
        for (int k = 0; k < count; k++) {
            int v = values[k];
            int shift = z & 0x1f;
            // rotateLeft(y, shift) & 3 picks one of four lanes from two bits of y.
            int lane = Integer.rotateLeft(y, shift) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        x += z * z - (y + x);
                    } else {
                        y -= (seed + x) * 13;
                    }
                } else {
                    y ^= z * z - (y >> shift);
                }
            } else {
                z ^= z * y;
            }
            int t = z - ((x >>> (z & 0x1f)) - Integer.rotateLeft(z, y & 0x1f));
            // Runs once with j = 0, so rotateRight(t, 0) in the else branch adds t unchanged.
            for (int j = 1; j-- > 0; ) {
                if (t + x <= y) {
                    t += y * v;
                } else {
                    x += Integer.rotateRight(t, j & 0x1f);
                }
            }
            // x ^ x is 0, so z becomes -(seed + x) with wrapping.
            z = (x ^ x) - (seed + x);
            // y ^= bitCount(v) ^ y sets y to bitCount(v), a value in 0..32.
            y ^= Integer.bitCount(v) ^ y;
            // The derived mix is compared with needle, not the element itself; a later match
            // overwrites an earlier one, so the last matching index is returned.
            if ((Integer.rotateLeft(y, 3) + z ^ x) == needle) {
                found = k;
            }
        }
        return found;
    }

    public int mixSingle(int value) {
        int x = seed ^ value;
        Integer.reverse(x);
        // Parsed as x + x + ((x | value) ^ (x & 0x43)).
        int y = x + x + ((x | value) ^ x & 0x43);
        int z = 566955730;
        // Runs once with k = 0: lowestOneBit(0) is 0 and z ^ z is 0, so x is simply xored with y.
        for (int k = 1; k-- > 0; ) {
            z ^= Integer.reverseBytes(value) ^ y;
            x ^= (Integer.lowestOneBit(k) ^ y) + (z ^ z);
        }
        // z >> (value & 31) keeps z's sign, so z - (z >> s) is 0 when s is 0 and, for s = 1 and z
        // = 10, is 5 before the rotation.
        return Integer.rotateLeft(z - (z >> (value & 0x1f)), 9) ^ x ^ y;
    }

    public long[] prefixHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 524745324;
        int y = reversed ^ 0x1f46fa6c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int k = 0; k < count; k++) {
            int v = values[k];
            // Four passes; x * base wraps, so the test is on the low 32 bits of the product.
            for (int j = 4; j-- > 0; ) {
                int base = seed;
                if (x * base != 1) {
                    x -= (state | v) ^ state & 0x19;
                } else {
                    y -= Integer.lowestOneBit(base) ^ y;
                }
            }
            int shift = x & 0x1f;
            state ^= x >>> shift ^ (state + y) * 643;
            int t = ((y >>> shift) - v * state ^ (Integer.lowestOneBit(state) ^ x)) + (x + state);
            // reverseBytes(state) ^ state is compared signed, so any result with its sign bit set
            // takes the first branch.
            if ((Integer.reverseBytes(state) ^ state) < 4) {
                y = t - (state - x - (state >>> (state & 0x1f)));
                x ^= (y + y) * 605 + (state >>> (seed & 0x1f));
            } else {
                y = t ^ state - t;
            }
            // acc is a running sum, so out[k] is a prefix hash over elements 0 through k.
            acc += (long) (Integer.rotateLeft(x, 11) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 524744860;
        int y = reversed ^ 0x1f46f89c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns shards in ascending key order, and only shards that received a value
        // are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int k = 0; k < count; k++) {
            int v = values[k];
            int base = seed;
            x ^= (x + base) * 991;
            int t = x - base - (state - v);
            state = x - y + (y - t) ^ t;
            // Runs once; the branch test x * seed >= state uses a wrapped product.
            for (int j = 1; j-- > 0; ) {
                int current = seed;
                if (x * current >= state) {
                    y = (state << (current & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
                } else {
                    state ^= state * x - (x + state);
                }
            }
            // Masking the sign bit before % 4 keeps the shard in 0..3; without it a negative mix
            // would give a negative remainder. For a mix of -7, masking gives 2147483641, which is
            // shard 1.
            int shard = ((Integer.rotateLeft(x, 13) ^ state ^ y) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(shard);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(shard, bucket); }
            // The stored value is v ^ y rather than v, and because state carries across elements,
            // equal inputs can land in different shards.
            bucket.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524744690;
        int y = bits ^ 0x1f46f7f2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int k = 0; k < count; k++) {
            int v = values[k];
            int base = seed;
            x = x - y + (state - base);
            // Addition binds tighter than &, so the lane is (x + state) & 3.
            int lane = x + state & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        x -= Integer.rotateLeft(y, y & 0x1f) + seed * x;
                    } else {
                        // state ^= R ^ state ^ (base ^ state) works out to state ^ R ^ base, with
                        // R the byte-reversed element.
                        state ^= Integer.reverseBytes(v) ^ state ^ (base ^ state);
                    }
                } else {
                    state += ((y | y) ^ y & 0x1a9) - x * x;
                }
            } else {
                x ^= y - v - (x + x);
            }
            // y - y is 0, so t = y ^ ((y + state) * 307).
            int t = y ^ (y - y ^ (y + state) * 307);
            state -= (t + x) * 207;
            y = Integer.rotateLeft(state, t & 0x1f);
            // Grouped as (rotateLeft(x, 29) + y) ^ state.
            out[k] = Integer.rotateLeft(x, 29) + y ^ state;
        }
        return out;
    }

    public int mixWord(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int y = bits ^ 0x1f46fb23;
        // x - y ^ (y ^ x) is (x - y) ^ y ^ x.
        int z = 524745507 + bits + (x - y ^ (y ^ x));
        int w = z * z - (y * y ^ z - value);
        int p = z + Integer.rotateRight(y, z & 0x1f);
        int q;
        // bitCount(value) ^ p is compared signed, so any p with its sign bit set takes the else
        // branch.
        if ((Integer.bitCount(value) ^ p) > 1) {
            q = seed + p ^ y >> (value & 0x1f) ^ y;
            w ^= w - value;
        } else {
            q = y - (((seed | y) ^ y & 0x342) - (y ^ p));
        }
        // Both the product and the subtraction wrap.
        int r = q - (p + q) * 529;
        int s = r - (p * r + (Integer.reverse(seed) ^ w));
        return Integer.rotateLeft(p, 18) - s ^ w;
    }

    public String scrambleString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 524744806;
        int y = reversed ^ 0x1f46f866;
        if (text == null) {
            text = "";
        }
        // Only the first 64 UTF-16 units are used, and they are read from index count-1 down to 0,
        // so output character k is built from input unit count-1-k plus all state before it.
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < count; k++) {
            char ch = text.charAt(count - 1 - k);
            int base = seed;
            // ch widens to its unsigned UTF-16 value before it is added to y.
            int t = y + (y * base + (y + ch));
            int u = base * t - Integer.rotateLeft(t, t & 0x1f);
            x = (seed | state) ^ state & 0x366 ^ x;
            y = u >>> (u & 0x1f) ^ (Integer.highestOneBit(u) ^ x) ^ u;
            int current = seed;
            // seed's low two bits are xored with x's before choosing the lane, so the same text
            // can take different lanes under different seeds.
            int lane = (x ^ current) & 3;
            if (lane != 0) {
                if (lane == 1) {
                    state -= ch + y + (x ^ x);
                } else if (lane == 2) {
                    x += ch * state - Integer.rotateLeft(x, x & 0x1f);
                } else if (lane != 3) {
                    x -= state - current;
                } else {
                    y -= state + x;
                }
            } else {
                y -= y ^ state;
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 15) + y ^ state) & 0x3f) + 32));
        }
        // The output has one character per unit read: an empty or null input gives an empty
        // string, and a 100-character input gives 64 characters.
        return sb.toString();
    }

    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524745449;
        int y = bits ^ 0x1f46fae9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int k = 0; k < count; k++) {
            int v = values[k];
            int t = y - ((x >>> (state & 0x1f)) + (y - v));
            state ^= (t | v) ^ t & 0x33e ^ state + state;
            int u = x ^ state * v - ((x | v) ^ x & 0x1bb);
            x = u - u * t;
            if (Integer.rotateRight(state, state & 0x1f) == x) {
                state = state + (x + state + Integer.rotateLeft(t, x & 0x1f)) - (t - seed);
            } else {
                x += (state ^ t) - (Integer.highestOneBit(t) ^ t);
            }
            y = t ^ state >> (v & 0x1f);
            // Grouped as (rotateLeft(x, 23) - y) ^ state; these derived ints are what gets sorted
            // below.
            out[k] = Integer.rotateLeft(x, 23) - y ^ state;
        }
        // Insertion sort: each key shifts larger (or smaller when descending) entries one place
        // right and drops into the gap; [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3]. Equal keys
        // keep their order.
        for (int k = 1; k < count; k++) {
            int key = out[k];
            int j = k - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524745147;
        int y = bits ^ 0x1f46f9bb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                for (int j = 2; j-- > 0; ) {
                    // Two passes; the rotated x is compared signed with 31, so any value with its
                    // sign bit set counts as small.
                    if (Integer.rotateLeft(x, state & 0x1f) <= 31) {
                        y += y - seed ^ ((state | x) ^ state & 0x298);
                    } else {
                        x ^= (y + y) * 813 + (Integer.highestOneBit(x) ^ state);
                    }
                }
                y += (Integer.bitCount(x) ^ state) - Integer.rotateLeft(y, x & 0x1f);
                int t = x - (x + x) * 235;
                // Parsed as t ^ (seed + t).
                x = t ^ seed + t;
                // The arithmetic shift of y and the logical shift of x differ for negative values,
                // and both feed state.
                state = state - (y >> (t & 0x1f)) - (Integer.rotateRight(x, y & 0x1f) - (x >>> (x & 0x1f)));
            }
        }
        // Packs ((rotateLeft(x, 23) + y) ^ state) in the high half and x's unsigned bits in the
        // low half.
        return (long) (Integer.rotateLeft(x, 23) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public int mixWithHelper(int value) {
        // A new helper is built on every call and its output is the only input mixed below, so
        // this result depends on what that helper returns.
        int mixed = new MixHasher6().mixSingle(value);
        int x = seed ^ mixed;
        int y = Integer.reverse(x) ^ 0x1f46f906;
        for (int k = 0; k < 2; k++) {
            // Two passes, each xoring y with x with bits 0x246 cleared and with x rotated by its
            // own low five bits.
            y ^= (x | x) ^ x & 0x246 ^ Integer.rotateRight(x, x & 0x1f);
        }
        // Parsed as x ^ ((524744966 + y) - (x + 524744966)), which equals x ^ (y - x).
        int z = x ^ 524744966 + y - (x + 524744966);
        int w = z - (z * y - (Integer.bitCount(524744966) ^ y));
        return Integer.rotateLeft(524744966 - ((mixed + y) * 565 + (w + w)), 27) + y ^ w;
    }

    public int mixTwo(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x1f46fab1;
        int z = 0x1f46fab1 ^ ((x | x) ^ x & 0x11b) + (x + value);
        // rotateRight(x, x & 31) equals x when the distance is 0 or x's bits repeat, as for x = 0
        // or -1.
        if (Integer.rotateRight(x, x & 0x1f) != x) {
            int shift = value & 0x1f;
            // y ^ y is 0, so y is xored with the negation of x rotated by value's low five bits.
            y ^= (y ^ y) - Integer.rotateLeft(x, shift);
            Integer.rotateRight(z, shift);
        }
        int w = seed * x;
        for (int k = 4; k-- > 0; ) {
            int p;
            int q;
            // (y ^ y) is 0, so the first branch runs when x is negative; x is fixed in the loop,
            // so all four passes take the same branch.
            if ((y ^ y) > x) {
                p = w * value;
                q = x * value;
            } else {
                p = x >> (w & 0x1f);
                q = x >> (y & 0x1f);
            }
            y += p - q;
        }
        int t = x - w;
        // Parsed as (x - (x * x - ((t | x) ^ (t & 0xef)))) ^ (rotateLeft(w, 18) - t).
        return x - (x * x - ((t | x) ^ t & 0xef)) ^ Integer.rotateLeft(w, 18) - t;
    }

    public long hashLongsAlt(long[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524744869;
        int y = bits ^ 0x1f46f8a5;
        int count = words == null ? 0 : Math.min(words.length, 32);
        for (int k = 0; k < count; k++) {
            long word = words[k];
            int doubled = state + state;
            int t;
            // The branch needs doubled * 449 to equal x exactly after wrapping.
            if (doubled * 449 == x) {
                t = x & 0x11c ^ (seed | x);
                y = (Integer.lowestOneBit(y) ^ y) - ((y | state) ^ state & 0x266);
            } else {
                // x ^ x is 0, leaving t = x + (x + y) * 425.
                t = x - ((x ^ x) - (x + y) * 425);
            }
            int u = y ^ state;
            x = t - u * u;
            y = u + (Integer.rotateLeft(state, seed & 0x1f) - (state + u) * 403);
            // doubled was taken before this update, so it holds twice the previous state.
            state = (state ^ y) + doubled * 519 - (seed + y) * 103;
        }
        // Packs (rotateLeft(x, 18) ^ state ^ y) in the high half and x's unsigned bits in the low
        // half.
        return (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public long[] prefixLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524745125;
        int y = bits ^ 0x1f46f9a5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int k = 0; k < count; k++) {
            int v = values[k];
            // Parsed as ((x | y) ^ (x & 0x1de)) >= y, a signed comparison.
            if (((x | y) ^ x & 0x1de) >= y) {
                state = (state + seed) * 903;
            } else {
                x = y - 1;
            }
            // reverseBytes moves v's low byte to the top, so small inputs such as 1 become large
            // values such as 0x01000000.
            int t = Integer.reverseBytes(v) ^ x;
            int base = seed;
            // y is shifted left by seed's low five bits before the xor with t.
            y -= t ^ y << (base & 0x1f);
            x = state + x - (state >> (x & 0x1f)) + ((base + y) * 611 - (Integer.highestOneBit(state) ^ state));
            // acc is a running xor, so out[k] combines elements 0 through k, and two equal packed
            // terms cancel.
            acc ^= (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    public int combineInts(int left, int right) {
        int x = right ^ left ^ seed;
        // Parsed as bitCount(x) ^ 0x1f46fa18 ^ ((seed + x) ^ (x ^ 0x1f46fa18)).
        int y = Integer.bitCount(x) ^ 0x1f46fa18 ^ (seed + x ^ (x ^ 0x1f46fa18));
        int z = Integer.bitCount(y) ^ x;
        int base = seed;
        int p = x ^ z - (0x1f46fa18 ^ base);
        int q = y - (p + base);
        int r = p * q;
        // The product r is compared signed with q; either arm is rotated left by 11, added to q
        // and xored with p.
        return Integer.rotateLeft(r >= q ? 524745240 + r - Integer.rotateLeft(p, base & 0x1f)
                : 0x1f46fa18 ^ Integer.rotateRight(524745240, left & 0x1f), 11) + q ^ p;
    }

    public long hashMatrixMix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 524745324;
        int y = reversed ^ 0x1f46fa6c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Two passes, each recomputing x from a byte-reversed temporary and state rotated
                // by the temporary's low five bits.
                for (int j = 2; j-- > 0; ) {
                    int t = x ^ state + y + (y ^ state);
                    x = (Integer.reverseBytes(t) ^ y) - Integer.rotateRight(state, t & 0x1f);
                }
                int[] ops = new int[3];
                y += y - x;
                state -= Integer.rotateRight(y, seed & 0x1f) ^ (x ^ y);
                int base = seed;
                ops[0] = state + base;
                ops[1] = (base | y) ^ y & 0x323;
                ops[2] = state * x;
                // Three passes, each op giving both a shift distance (its low five bits) and an
                // addend.
                for (int j = 0; j < 3; j++) {
                    int op = ops[j];
                    x += (y >> (op & 0x1f)) - (op + y);
                }
                x -= y + y;
            }
        }
        // Packs ((rotateLeft(x, 8) + y) ^ state) in the high half and x's unsigned bits in the low
        // half.
        return (long) (Integer.rotateLeft(x, 8) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public long hashMatrixRound(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524744814;
        int y = bits ^ 0x1f46f86e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // lowestOneBit(y) ^ y clears y's lowest set bit before it is added.
                x = (x ^ y) + (Integer.lowestOneBit(y) ^ y);
                state ^= state - x;
                int shift = x & 0x1f;
                y = state - y + Integer.rotateLeft(y, shift) + (x - seed ^ (Integer.bitCount(v) ^ x));
                // Two of y's low bits are shifted left by y & 31 and masked, so any shift of 2 or
                // more leaves 0; lanes 1 to 3 need y & 31 to be 0 or 1.
                int lane = y << (y & 0x1f) & 3;
                if (lane != 0) {
                    if (lane != 1) {
                        if (lane != 2) {
                            if (lane != 3) {
                                x = (y | y) ^ y & 0xe7 ^ x;
                            } else {
                                y += Integer.rotateRight(y, shift);
                            }
                        } else {
                            x += seed;
                        }
                    } else {
                        state += Integer.highestOneBit(seed) ^ x;
                    }
                } else {
                    state ^= state * y ^ state + x;
                }
            }
        }
        // Packs ((rotateLeft(x, 5) + y) ^ state) in the high half and x's unsigned bits in the low
        // half.
        return (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 524744684;
        int y = reversed ^ 0x1f46f7ec;
        // LinkedHashMap keeps the source map's iteration order, and since state carries from entry
        // to entry, every suffix depends on that order.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = state + (y + h ^ x << (x & 0x1f));
            y = (y ^ ((t | t) ^ t & 0x2ab) - (Integer.lowestOneBit(t) ^ t)) + (x + h) * 811;
            for (int i = 2; i-- > 0; ) {
                // Two passes; t >>> (t & 31) is compared signed with x.
                if (t >>> (t & 0x1f) < x) {
                    x ^= (y << (seed & 0x1f)) - (t + t);
                } else {
                    y += x ^ x;
                }
            }
            if (x >> (h & 0x1f) != t) {
                int base = seed;
                state = t + ((y + base) * 143 - (x ^ x));
                y = y - base + (base + x) * 683;
            } else {
                state = t - (Integer.highestOneBit(h) ^ t ^ y >> (y & 0x1f));
            }
            x -= y - x ^ Integer.rotateLeft(y, y & 0x1f);
            int hh = Integer.rotateLeft(x, 9) ^ state ^ y;
            // toHexString prints the unsigned form, so -1 becomes ffffffff; if two entries produce
            // the same new key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(hh), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> rekeyMapAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 524744966;
        int y = reversed ^ 0x1f46f906;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parsed as x ^ ((state + h) - (state << (y & 31))).
            int mix = x ^ state + h - (state << (y & 0x1f));
            for (int i = 0; i < 2; i++) {
                if (((mix | mix) ^ mix & 0x248) < mix) {
                    state += mix - h;
                } else {
                    y -= state + mix;
                }
            }
            x = mix ^ h;
            // Parsed as y ^ (seed + y + (h ^ state)) ^ ((state - state) ^ (lowestOneBit(state) ^
            // x)), where state - state is 0.
            y = y ^ seed + y + (h ^ state) ^ (state - state ^ (Integer.lowestOneBit(state) ^ x));
            // Runs once with i = 0, so the test is whether reverseBytes(state) ^ x is negative.
            for (int i = 1; i-- > 0; ) {
                if ((Integer.reverseBytes(state) ^ x) < i) {
                    x += x;
                } else {
                    state += (x | state) ^ x & 0x2a0 ^ (state + y) * 367;
                }
            }
            int hh = Integer.rotateLeft(x, 11) + y ^ state;
            // Same rekeying as rekeyMap: prefix, original key and hex suffix, with later
            // duplicates overwriting earlier ones.
            out.put(prefix + key + Integer.toHexString(hh), String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 524745127;
        int z = reversed ^ 0x1f46f9a7;
        // Null input gives an empty array and at most 32 bytes are mixed.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rounds = 3;
            int base;
            // Three rounds; each round rebuilds z from the previous z, so the byte b is folded in
            // three times.
            do {
                int inner = z + (Integer.rotateRight(x, x & 0x1f) + (y + b) * 651);
                base = seed;
                z = (inner | x) ^ x & 0x105 ^ inner + base;
            } while (--rounds > 0);
            int[] lanes = new int[2];
            int t = z - ((y | base) ^ y & 0x2af);
            int u = x + (y + t);
            y -= (t | b) ^ t & 0x317;
            lanes[0] = (u + u) * 781;
            lanes[1] = t + t;
            for (int j = 0; j < 2; j++) {
                int lane = lanes[j];
            }
            z = u + b;
            x = u ^ ((seed | z) ^ z & 0x104);
            // Only the low 8 bits of (rotateLeft(y, 3) + z) ^ x are kept.
            out[i] = (byte) (Integer.rotateLeft(y, 3) + z ^ x);
        }
        return out;
    }

    public int[] mixInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524745111;
        int y = bits ^ 0x1f46f997;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                // x << j is compared signed with j, so a negative shifted x takes the first
                // branch.
                if (x << (j & 0x1f) <= j) {
                    int base = seed;
                    y ^= base + state ^ x - base;
                } else {
                    state -= state * x;
                }
            }
            int rounds = 4;
            // Runs with rounds 4, 3, 2, 1; state * rounds wraps before the comparison with 20.
            do {
                if (state * rounds > 20) {
                    state ^= (y | state) ^ y & 0xd8 ^ (seed ^ x);
                } else {
                    x += state - seed + (x + rounds);
                }
            } while (--rounds > 0);
            x ^= (state + state) * 581 ^ state * x;
            state = (state ^ Integer.bitCount(x)) + ((x | state) ^ x & 0x2b9);
            y += state ^ y;
            // Grouped as (rotateLeft(x, 19) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 19) - y ^ state;
        }
        return out;
    }

    public long digestLongsAlt(long[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524744526;
        int y = bits ^ 0x1f46f74e;
        int n = words == null ? 0 : Math.min(words.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n words in reverse order, folding each into the int m.
            long v = words[n - 1 - i];
            int m = (int) (v ^ v >>> 32);
            int lane = state + y & 3;
            if (lane != 0) {
                if (lane == 1) {
                    state = seed + x;
                } else if (lane != 2) {
                    if (lane != 3) {
                        x ^= Integer.reverse(seed) ^ state;
                    } else {
                        state ^= y;
                    }
                } else {
                    x += seed ^ x;
                }
            } else {
                x += x >>> (m & 0x1f) ^ state * y;
            }
            y -= x - m + (x >> (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                // x ^ (x ^ x) is x, so each of the four passes sets x to x ^ (2x * 511) with
                // wrapping.
                int t = x ^ (x ^ x);
                x = t ^ (t + t) * 511;
            }
            // Parsed as (x ^ (((x | y) ^ (x & 0x18c)) - (m + y))) + seed * state.
            x = (x ^ ((x | y) ^ x & 0x18c) - (m + y)) + seed * state;
        }
        return (long) (Integer.rotateLeft(x, 18) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public long digestLongsAlt2(long[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 524745388;
        int y = bits ^ 0x1f46faac;
        int n = words == null ? 0 : Math.min(words.length, 32);
        for (int i = 0; i < n; i++) {
            // Unlike digestLongsAlt, words are read front to back.
            long v = words[i];
            int m = (int) (v ^ v >>> 32);
            int lane = x + x & 3;
            if (lane != 0) {
                if (lane != 1) {
                    y += Integer.highestOneBit(x) ^ state;
                } else {
                    y = Integer.rotateRight(y, x & 0x1f);
                }
            } else {
                state ^= y + state ^ seed * state;
            }
            // Parsed as state ^ ((state - x) - (y >>> (x & 31))).
            state ^= state - x - (y >>> (x & 0x1f));
            int t = (Integer.reverseBytes(x) ^ state) - (m + state);
            x += x ^ t;
            y = t + x;
        }
        // Packs ((rotateLeft(x, 27) + y) ^ state) in the high half and x's unsigned bits in the
        // low half.
        return (long) (Integer.rotateLeft(x, 27) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    public int mixSingleAlt(int v) {
        int reversed = Integer.reverse(seed ^ v);
        int x = reversed ^ 0x1f46fa19;
        int y = (reversed ^ seed * 524745241) - (Integer.lowestOneBit(524745241) ^ x);
        int z;
        // The first branch needs v to equal lowestOneBit(y) ^ 0x1f46fa19 exactly.
        if ((Integer.lowestOneBit(y) ^ 0x1f46fa19) == v) {
            z = 524745241 + (x * 524745241 ^ (y ^ 0x1f46fa19));
            y -= seed + y ^ ((z | x) ^ z & 0x10b);
        } else {
            // z depends on v only through v's low five bits, which set the rotation distance.
            z = 524745241 - Integer.rotateLeft(524745241, v & 0x1f);
        }
        int w = (y + z) * 105;
        int p = (seed | x) ^ x & 0x309 ^ w;
        int q = Integer.lowestOneBit(x) ^ x;
        int r = seed * x - (x ^ p);
        // Grouped as (rotateLeft(p, 18) + r) ^ q.
        return Integer.rotateLeft(p, 18) + r ^ q;
    }
}
