/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into scrambled values,
 * tags, buckets or chunks. Each method copies the public state field, and usually its arguments,
 * into local int registers such as x, h, k and m. It stirs them with wrapping 32-bit arithmetic,
 * shifts, rotations and XOR, then builds its output from the final registers. No method here
 * assigns state, and results depend only on the arguments and state, except that hashWithCounter
 * also depends on MixHasher2. Inputs are bounded first: arrays to 32 entries, matrices to 16 by
 * 16, strings to 64 chars and counts to 0..64, with null arrays, strings and maps handled as
 * empty.
 */
package app.hash22;

import app.hash138.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a fixed starting state.
 * Every array or string input is capped to a small prefix before mixing.
 */
public final class MixHasher4 {

    /**
     * Every method reads this value, and it is public and mutable, so assigning it changes later
     * outputs. With the initial 509467, state & 31 is 27, which fixes the many shift and rotate
     * amounts written as state & 31.
     */
    public int state = 509467;
    public final long seed;

    /**
     * Only seed is assigned here; state gets its value from its field initializer.
     */
    public MixHasher4() {
        seed = 151284905L;
    }

    /**
     * Folds value into state to form key, derives k from key's byte-reversed form and m from a
     * multiply step on key, then runs two loops. The first loop stirs rotations of m and the
     * bit-reversed input into h. The second loop makes q absorb k, either as k + p or as k shifted
     * by q's own low five bits. The result combines a half-word rotation of p with q and k.
     */
    public int mixBits(int value) {
        int key = state ^ value;
        int reversed = Integer.reverseBytes(key);
        int h = 151285401;
        int k = reversed ^ 0x9046E99;
        int m = key + ((151285401 + key) * 457 ^ key * 151285401);
        for (int step = 4; step > 0; step--) {
            h ^= Integer.rotateLeft(m, value & 31) + (Integer.reverse(value) ^ h);
            m ^= m ^ m;
        }
        // + binds tighter than ^, so p is (k + h) ^ h.
        int p = k + h ^ h;
        int q = m + (Integer.rotateRight(k, k & 31) - (m - m));
        for (int i = 4; i > 0; i--) {
            // The test uses the countdown index i - 1, so the four rounds check different
            // equations; a mismatch makes q feed back into its own shift amount.
            if ((p + (i - 1)) * 351 == (i - 1)) {
                q ^= k + p;
            } else {
                q += k >>> (q & 31);
            }
        }
        return Integer.rotateLeft(p, 16) ^ q ^ k;
    }

    /**
     * Walks at most the first 32 values, updating key, k and h from each element in turn, and
     * compares a check value built from them with target after every step. match is overwritten on
     * each hit, so the highest matching index wins. A result of -1 means no hit, a null array or
     * an empty one.
     */
    public int findMatchIndex(int[] values, int target) {
        int key = state ^ target;
        int bitCount = Integer.bitCount(key);
        int h = 151285210;
        int k = bitCount ^ 0x9046DDA;
        // Example: a 40-element array gives limit 32, so indices 32..39 can never be reported.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int t = key - (k - h);
            Integer.rotateRight(h, val & 31);
            for (int j = 0; j < 4; j++) {
                k -= Integer.rotateLeft(t, state & 31);
            }
            int u = t - (k + h) * 865;
            k -= (h >> (u & 31)) + k * u;
            int rotated = Integer.rotateLeft(u, k & 31);
            // The new key mixes the current element with registers carried from earlier steps, so
            // a hit at index i depends on every element before it, not only on values[i].
            key = rotated ^ (val + rotated ^ k << (state & 31));
            h -= (h | h) ^ h & 0x2D ^ key * key;
            if ((Integer.rotateLeft(h, 11) + k ^ key) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Builds a register pair from left ^ right ^ state and takes one byte from each half, hi and
     * lo. Each byte is added to the absolute value of one argument, and the method returns the GCD
     * of the two sums XORed with a blend of hi, lo and k.
     */
    public long pairGcdHash(int left, int right) {
        int base = left ^ right ^ state;
        int k = Integer.reverseBytes(base) ^ 0x9046ECB;
        int h = 151285451 - base + ((base | k) ^ base & 0x30D);
        int m;
        // This branch runs only when state + h is exactly 14; otherwise m is built from h * k and
        // a rotation of base.
        if (state + h == 14) {
            h += (Integer.bitCount(base) ^ h) + Integer.rotateLeft(base, state & 31);
            m = base ^ (h - state ^ Integer.rotateRight(k, k & 31));
        } else {
            m = base - (h * k ^ Integer.rotateRight(base, k & 31));
        }
        int t = m - (state * k + m * m);
        for (int i = 2; i > 0; i--) {
            if (t - h == k) {
                h = ((h | k) ^ k & 0x206) + (h ^ left);
            } else {
                t ^= state + k - Integer.rotateRight(t, t & 31);
            }
        }
        // hi uses an unsigned shift and lo a signed one, so for negative h the two differ in their
        // upper bits; only their low bytes reach the GCD operands.
        int hi = h >>> (state & 31) ^ (Integer.bitCount(k) ^ k);
        int lo = h >> (state & 31);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte of 0..255 makes both operands at least 1, so the loop never divides by zero
        // and the GCD is at least 1.
        long a = Math.abs((long) left) + (hi & 0xFF) + 1L;
        long b = Math.abs((long) right) + (lo & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Example: a = 13, b = 19 gives remainders 13, 6, 1, 0 and leaves a = 1. A smaller
            // first operand just trades places on the first pass.
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // + binds tighter than ^, so the GCD is XORed with hi ^ (rotateLeft(lo, 8) + k); that int
        // is sign-extended to long before the XOR.
        return a ^ (hi ^ Integer.rotateLeft(lo, 8) + k);
    }

    /**
     * Returns one long per input, up to 32. Each step packs a mixed word into the high half and h
     * into the low half, then subtracts that from a running accumulator. So out[i] is the wrapping
     * negative sum of the packed values for indices 0 through i, and out[0] is the negated first
     * packed value.
     */
    public long[] cumulativeLongs(int[] values) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285247;
        int k = bitCount ^ 0x9046DFF;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int val = values[i];
            int t = k ^ x;
            int u = (h >> (x & 31)) - (h + x) * 589 - (k >>> (k & 31) ^ t);
            int m;
            // True when x is negative and the sum does not wrap, or when x is positive and the sum
            // overflows; e.g. x = 1 and val = Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
            if (x + val < val) {
                int w = u + (k + k) * 623;
                m = Integer.rotateRight(k, w & 31) ^ w;
            } else {
                m = u - (x & 0xCE ^ (x | u) ^ (Integer.reverseBytes(val) ^ u));
            }
            x = k * state ^ t;
            h = k - x ^ m - state;
            // The cast and shift put rotateLeft(h, 14) ^ x ^ k in the upper 32 bits. The mask
            // keeps h unsigned so its sign cannot spill into that half.
            acc -= (long) (Integer.rotateLeft(h, 14) ^ x ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long. Null rows are skipped and each row is
     * read from its last kept column back to index 0. x, h and k carry across rows, so swapping
     * two rows changes the result.
     */
    public long hashMatrix(int[][] values) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285837;
        int k = bitCount ^ 0x904704D;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Example: a 20-element row gives cols 16, so reads go from index 15 down to 0 and
                // indices 16..19 are ignored.
                int val = values[i][cols - 1 - j];
                x -= (x | x) ^ x & 0x2B7;
                if (x - state != k) {
                    k = (k ^ x) - (k & 0x1E0 ^ (k | k));
                    x += (h + h) * 875 + x * k;
                } else {
                    h += (k + k) * 435;
                }
                int t = k - Integer.rotateLeft(h, state & 31);
                int shift = val & 31;
                h ^= x >> shift ^ x + t;
                k = t - ((Integer.lowestOneBit(state) ^ t) + Integer.rotateRight(h, shift));
            }
        }
        // The high half holds rotateLeft(h, 12) ^ x ^ k and the low half holds h, masked so it
        // stays unsigned.
        return (long) (Integer.rotateLeft(h, 12) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one long per input, up to 32, and XORs each step's packed value into acc. out[i] is
     * therefore the XOR of the packed values for indices 0..i, and out[i] ^ out[i - 1] gives back
     * step i's own value.
     */
    public long[] prefixLongs(int[] values) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285437;
        int k = reverse ^ 0x9046EBD;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int val = values[i];
            int m = k + (h * h ^ k >> (x & 31));
            for (int step = 3; step > 0; step--) {
                // m * x wraps, so the comparison can go either way for large values. The first arm
                // parses as x ^ val ^ (m + val), because + binds tighter than ^.
                m += m * x >= m ? x ^ val ^ m + val : state * h;
            }
            int t = Integer.reverseBytes(val) ^ h;
            k = m - ((h ^ val) - (x + x) * 705) + (t - (h << (state & 31)));
            x += (h << (state & 31)) + (val ^ x);
            h += (h ^ state) + (Integer.bitCount(state) ^ x);
            acc ^= (long) (Integer.rotateLeft(h, 1) + k ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 input bytes to the same number of output bytes, with registers seeded from key
     * ^ state. Each input byte enters t and then mix, and those carry forward, so every output
     * byte depends on all earlier input bytes as well as its own. Bytes are signed, so values
     * above 0x7F enter the arithmetic as negatives.
     */
    public byte[] scrambleBytesA(byte[] data, int key) {
        int mix = key ^ state;
        int reverse = Integer.reverse(mix);
        int h = 151284964;
        int k = reverse ^ 0x9046CE4;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int rotated = Integer.rotateRight(mix, mix & 31);
            int diff = mix - k;
            int t = h - (rotated ^ diff);
            for (int step = 2; step > 0; step--) {
                if (diff >= k) {
                    t = t - b + (k - b);
                } else {
                    t -= k * t;
                }
            }
            int u = k + (k + mix) * 121;
            mix -= t ^ b;
            k = u + (u ^ u);
            // For a negative byte Integer.highestOneBit returns Integer.MIN_VALUE, so the sign of
            // b strongly shifts this comparison.
            if ((Integer.highestOneBit(b) ^ t) > k) {
                k += t ^ mix;
                h = Integer.rotateRight(mix, mix & 31);
            } else {
                h = t ^ Integer.rotateRight(k, mix & 31);
            }
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 16) + k ^ mix);
        }
        return out;
    }

    /**
     * Assigns up to 32 inputs to buckets 0..9 and returns them in a LinkedHashMap. Keys appear in
     * order of first use and each list keeps insertion order. The input is walked from its last
     * kept element to its first, so lists hold entries in reverse array order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 151285724;
        int k = reverseBytes ^ 0x9046FDC;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int val = values[count - 1 - i];
            h += k * h;
            int t = x - (Integer.reverse(val) ^ k);
            int m = (t ^ state + k - (k >>> (t & 31))) + (k + k + (h + h) * 319);
            for (int step = 3; step > 0; step--) {
                m = (m & 0xE9 ^ (m | val)) + h * k;
                h += k * m;
            }
            for (int step = 4; step > 0; step--) {
                m ^= Integer.lowestOneBit(state) ^ h;
                k >>>= h & 31;
            }
            x = m ^ h * h;
            // Clearing the sign bit before % 10 keeps the bucket in 0..9. Example: a mixed value
            // of -7 becomes 2147483641, whose remainder is 1.
            int gid = ((Integer.rotateLeft(h, 16) + k ^ x) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(gid);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(gid, list);
            }
            // The stored number is val ^ k using this step's k, not the raw input, so equal inputs
            // can be stored as different numbers.
            list.add(val ^ k);
        }
        return groups;
    }

    /**
     * Returns one long per input, up to 32. Each step runs two rounds that update h and x, then
     * folds val into x and updates k. The packed value is XORed into acc, so out[i] is the XOR of
     * all packed values up to index i.
     */
    public long[] chainLongs(int[] values) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285565;
        int k = reverse ^ 0x9046F3D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int val = values[i];
            for (int j = 0; j < 2; j++) {
                h += (state | k) ^ k & 0x28D ^ h >>> (k & 31);
                x -= (h | h) ^ h & 0x3E2 ^ (h + x) * 463;
            }
            x = (x ^ ((state | x) ^ x & 0x10B) - (k >>> (x & 31))) - (h + k + val);
            k ^= h + h + Integer.rotateLeft(h, k & 31);
            // The high half holds rotateLeft(h, 8) ^ x ^ k and the low half holds h, masked
            // unsigned.
            acc ^= (long) (Integer.rotateLeft(h, 8) ^ x ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor built from the registers. The multiplier is
     * 1..128 and the divisor is |k| + 1, which is at least 1. NaN stays NaN, infinities stay
     * infinite, and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 151285530;
        int k = reverseBytes ^ 0x9046F1A;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 form, so values that
            // differ only in sign, exponent or upper mantissa mix alike. Example: 1.0 and 2.0 both
            // give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = k - (x ^ h);
            parts[0] = x ^ bits;
            parts[1] = x - x;
            for (int j = 0; j < 2; j++) {
                h += (parts[j] + x) * 143;
            }
            int m = h ^ h ^ (x + t) * 591;
            x <<= bits & 31;
            if (m + m <= 19) {
                x = x + ((t | t) ^ t & 0x20D ^ m + x) - t;
            } else {
                m -= (x + t) * 565 - (x ^ x);
            }
            k = t - (m & 0x28F ^ (bits | m) ^ ((m | x) ^ m & 0x127));
            h = Integer.reverse(k) ^ x ^ k - k;
            // Example: if the masked value is 5 and k is -3, the output is values[i] * 6.0 / 4.0,
            // i.e. values[i] * 1.5. Taking abs on the double avoids the overflow that
            // Math.abs(Integer.MIN_VALUE) has for ints.
            out[i] = values[i] * (((Integer.rotateLeft(h, 6) + k ^ x) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scans at most 32 values. For each element it runs three rounds on k and key, a state-driven
     * branch and a val-dependent update, then tests a check value against target. Later hits
     * overwrite earlier ones, so the highest matching index is returned, or -1 if none.
     */
    public int findLastMatch(int[] values, int target) {
        int key = state ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 151284981;
        int k = reverseBytes ^ 0x9046CF5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            for (int j = 0; j < 3; j++) {
                k ^= k * h;
                key -= h - k + (k >> (state & 31));
            }
            // & 3 yields 0..3 even when the product is negative. 0 rotates h into key, 1 adds k +
            // h to h, and 2 or 3 take the longer update.
            int branch = (state + k) * 179 & 3;
            if (branch != 0) {
                h += branch != 1 ? (k + k) * 195 + (h + val) : k + h;
            } else {
                key ^= Integer.rotateLeft(h, k & 31);
            }
            key -= k + val;
            k = (Integer.reverse(key) ^ h) + ((state | h) ^ h & 0x3A) + (key << (val & 31));
            if ((Integer.rotateLeft(h, 6) - k ^ key) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Returns one int per input, up to 32, taking each output from m, h and x after a comparison
     * picks one of two update paths. x and h carry between elements, so equal inputs at different
     * positions usually give different outputs.
     */
    public int[] transformInts(int[] values) {
        int x = state;
        int h = 0x9046D73 ^ Integer.bitCount(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];
            Integer.rotateRight(x, x & 31);
            int m = (state + x) * 521 ^ x >>> (state & 31);
            int t = h ^ Integer.rotateRight(x, val & 31);
            // & binds tighter than ^, so the left side is t with bits 0x328 cleared, compared as a
            // signed int with x.
            if (((t | t) ^ t & 0x328) < x) {
                x += t - val ^ (x ^ x);
                t -= m + x ^ t + t;
            } else {
                m -= t - t;
            }
            h = t ^ x >>> (state & 31);
            out[i] = Integer.rotateLeft(m, 14) - h ^ x;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element first, into one packed long. Each value is reduced to 32
     * bits and enters h, and three rounds then fold h into x.
     */
    public long hashLongs(long[] values) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285414;
        int k = bitCount ^ 0x9046EA6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long val = values[count - 1 - i];
            int t = Integer.rotateLeft(h, x & 31) ^ x + k;
            int m = k * x;
            // val ^ val >>> 32 lets both halves of the long affect h; for 0x0000000100000002L the
            // fold is 3. The whole line parses as t ^ (x + t) ^ fold.
            h = t ^ x + t ^ (int) (val ^ val >>> 32);
            for (int step = 3; step > 0; step--) {
                x ^= m + h - h * h;
                m += h - h;
            }
            k = m - (m + m);
        }
        return (long) (Integer.rotateLeft(h, 8) + k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like pairGcdHash, this adds a low byte of p and of m to |left| and |right|, takes the GCD,
     * and XORs it with p ^ (rotateLeft(m, 12) + q). Both operands are at least 1, so the GCD is at
     * least 1.
     */
    public long gcdMixLong(int left, int right) {
        int base = left ^ right ^ state;
        int k = Integer.bitCount(base) ^ 0x9046F7B;
        int h = base - (base + 151285627 + state * base);
        int shift = left & 31;
        int m = 0x9046F7B ^ Integer.rotateRight(h, shift);
        int t = k + (k >>> shift);
        int p = h ^ ((h + t) * 785 ^ (t ^ left));
        for (int i = 0; i < 2; i++) {
            // p ^ p cancels, so each round sets p to the lowest set bit of m, or 0 if m is 0.
            p ^= Integer.lowestOneBit(m) ^ p;
            m = (m & 0x22F ^ (m | m)) + (t + t);
        }
        int q = p >>> (m & 31);
        long a = Math.abs((long) left) + (p & 0xFF) + 1L;
        long b = Math.abs((long) right) + (m & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (p ^ Integer.rotateLeft(m, 12) + q);
    }

    /**
     * Mixes both arguments into m, h, t and p through two conditional loops. Low bytes of m and h
     * are then added to |left| and |right|, and the GCD of the sums is XORed with m ^
     * rotateLeft(h, 7) ^ p. Despite their names, hi and lo hold the GCD operands, and hi ends up
     * as the GCD.
     */
    public long pairMixLong(int left, int right) {
        int base = left ^ right ^ state;
        int k = Integer.reverseBytes(base) ^ 0x9046D32;
        int h = 151285042 + ((base | 0x9046D32) ^ base & 0x1CD);
        int shift = left & 31;
        int m = base + ((k + h) * 45 - Integer.rotateLeft(base, shift));
        int t = k + ((h >> shift) - (m + h));
        for (int i = 0; i < 2; i++) {
            if ((Integer.bitCount(m) ^ t) >= m) {
                t ^= t - left;
            } else {
                t -= (Integer.lowestOneBit(state) ^ h) - (state + h);
            }
        }
        int u = t ^ state * h;
        int p = Integer.rotateLeft(u, u & 31) + (u + left);
        for (int i = 0; i < 3; i++) {
            // (state + p) * 727 wraps, so the branch taken can flip between rounds as p and h
            // change.
            if ((state + p) * 727 >= p) {
                h *= m;
            } else {
                m = Integer.rotateLeft(p, i & 31) ^ Integer.rotateRight(h, h & 31);
            }
        }
        long hi = Math.abs((long) left) + (m & 0xFF) + 1L;
        long lo = Math.abs((long) right) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (lo != 0) {
            long tmp = hi % lo;
            hi = lo;
            lo = tmp;
        }
        return hi ^ (m ^ Integer.rotateLeft(h, 7) ^ p);
    }

    /**
     * Maps each of the first 64 chars, read from the end toward the start, to one char in 32..95.
     * The output has the same length as the kept prefix, and each char depends on all chars read
     * before it. Null text gives an empty string.
     */
    public String scrambleText(String text) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285164;
        int k = reverse ^ 0x9046DAC;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            h ^= x << (k & 31);
            int m;
            // Signed shift of x by state & 31 compared with h picks whether the current char
            // enters k; in the else branch ch has no effect on this step.
            if (x >> (state & 31) > h) {
                m = x + ((state | h) ^ h & 0x2DB ^ (h + h) * 249);
                k -= Integer.rotateRight(h, h & 31) - (ch + h) * 507;
            } else {
                m = x ^ ((h | state) ^ h & 0x37B);
            }
            int t = m - (m + m);
            x = t - (t - state);
            // Masking with 0x3F gives 0..63 and adding 32 maps it into printable ASCII 32..95;
            // e.g. 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 4) ^ x ^ k) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives k from the bit count of right ^ left ^ state, runs four rounds that either add a
     * shifted m to h or reset h to m - i, and returns h ^ (rotateLeft(m, 5) + t).
     */
    public int mixPair(int left, int right) {
        int base = right ^ left ^ state;
        int k = Integer.bitCount(base) ^ 0x9046F06;
        int h = Integer.rotateLeft(k, k & 31) - (base ^ 0x9046F06);
        int m = 151285510 - (h + 151285510 + (h ^ h));
        for (int i = 0; i < 4; i++) {
            if (m << (state & 31) == h) {
                h += m >>> (left & 31);
            } else {
                h = m - i;
            }
        }
        int t = k ^ m ^ (Integer.reverseBytes(h) ^ k);
        return h ^ Integer.rotateLeft(m, 5) + t;
    }

    /**
     * Picks one of two ways to form h and p depending on whether h - m is at most t. Low bytes of
     * h and t are then added to |left| and |right|, and the GCD of those sums is XORed with h ^
     * rotateLeft(t, 7) ^ p.
     */
    public long hashPairLong(int left, int right) {
        int base = left ^ right ^ state;
        int k = Integer.reverse(base) ^ 0x904703B;
        int h = (base ^ ((base | base) ^ base & 0x360) - (k + k) * 131) + (k + 151285819);
        int m = (k ^ Integer.rotateRight(k, k & 31)) + 151285819 * h;
        int t = 0x904703B ^ 151285819 + m;
        int diff = h - m;
        int p;
        // When taken, h - diff equals m, so p becomes t - m in this branch.
        if (diff <= t) {
            h -= diff;
            p = t - h;
        } else {
            p = (h >> (state & 31)) - (Integer.lowestOneBit(left) ^ h);
        }
        long a = Math.abs((long) left) + (h & 0xFF) + 1L;
        long b = Math.abs((long) right) + (t & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (h ^ Integer.rotateLeft(t, 7) ^ p);
    }

    /**
     * Maps up to 32 bytes one to one, with registers seeded from key ^ state. Each input byte
     * alters k before the inner rounds and sets the rotation amount inside them, so later outputs
     * depend on earlier inputs.
     */
    public byte[] scrambleBytesB(byte[] data, int key) {
        int reverse = Integer.reverse(key ^ state);
        int h = 151285616;
        int k = reverse ^ 0x9046F70;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            k -= (state + h) * 467 - ((k | b) ^ k & 0x26A);
            int m = (h ^ h) + (k ^ k);
            h ^= h >> (k & 31);
            // The countdown j runs 4..1, so m * (j - 1) is zero in the last round.
            for (int j = 4; j > 0; j--) {
                k += Integer.rotateRight(m, b & 31);
                h ^= m * (j - 1) ^ (h + k) * 667;
            }
            out[i] = (byte) (b ^ m ^ m ^ Integer.rotateLeft(h, 21) ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, taken from the end, into chunks. A chunk closes whenever three
     * low bits of a mixed value are zero, and a leftover non-empty chunk is added at the end.
     * Joining the chunks gives the kept prefix reversed, and null or empty text gives an empty
     * list.
     */
    public List<String> splitChunks(String text) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285373;
        int k = bitCount ^ 0x9046E7D;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int m = x ^ (k - k ^ k >>> (x & 31));
            k += m ^ k;
            for (int step = 3; step > 0; step--) {
                // Unless m ^ state is exactly 11, m is shifted left by h & 31 each round, so with
                // large shifts its low bits fill with zeros.
                if ((m ^ state) != 11) {
                    m <<= h & 31;
                } else {
                    m = state + h;
                }
            }
            h = h + k ^ ((m | m) ^ m & 0x2E6);
            x = m ^ ((m | k) ^ m & 0x129);
            cur.append(ch);
            // The current char is appended before the test, so a chunk is never empty and a close
            // puts that char at its end.
            if (((Integer.rotateLeft(h, 1) ^ x ^ k) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Runs four rounds that fold k into base and base into k, derives m and t from base, and runs
     * four rounds of self-rotations on t. The result combines base, t and u with a 30-bit rotation
     * and a multiply.
     */
    public int mixPairAlt(int left, int right) {
        int base = left ^ right ^ state;
        int k = Integer.reverseBytes(base) ^ 0x9046F59;
        for (int i = 4; i > 0; i--) {
            base ^= 151285593 - base - base * k;
            k += state + base;
        }
        int m = (0x9046F59 | base) ^ 0x59 ^ (0x9046F59 ^ base);
        int t = m - (m + m);
        for (int i = 0; i < 4; i++) {
            t ^= Integer.rotateLeft(t, t & 31) ^ k - t;
        }
        int u = k - (base - state ^ k + base);
        // + and - bind tighter than ^, so the final form is base ^ (rotateLeft(...) + (u + u) *
        // 227).
        return base ^ Integer.rotateLeft(t ^ (t ^ u) - (base >> (t & 31)), 30) + (u + u) * 227;
    }

    /**
     * Gets a salt from a fresh MixHasher2 and folds it into state to form key. Key is then rotated
     * four times by amounts taken from shifts, and the result is built from key's top bit, state
     * and a fixed-shape term.
     */
    public int hashWithCounter(int value) {
        int[] shifts = new int[4];
        // A new MixHasher2 is built on every call, and this method's result depends on whatever
        // its mixIntSimple returns.
        int salt = new MixHasher2().mixIntSimple(value);
        int key = state ^ salt;
        int k = Integer.bitCount(key) ^ 0x9046DD2;
        shifts[0] = Integer.rotateLeft(151285202, key & 31);
        shifts[1] = k + 151285202;
        shifts[2] = k * state;
        shifts[3] = key - state;
        for (int i = 0; i < 4; i++) {
            // state and k do not change inside this loop, so t is the same each round; only the
            // rotation amount from shifts varies.
            int t = (state + k) * 493;
            key = Integer.rotateLeft(key, shifts[i] & 31) ^ t;
        }
        Integer.rotateLeft(k, salt & 31);
        int m = (Integer.highestOneBit(key) ^ key) - state * 151285202;
        return m ^ (key ^ Integer.rotateLeft(m - m + ((0x9046DD2 | m) ^ 0x142) ^ 0x9046DD2, 23));
    }

    /**
     * Builds min(64, max(0, count)) longs, each packing m in the low half and a blend of m, h and
     * key in the high half. Example: count -5 gives an empty list and 100 gives 64 entries. count
     * still seeds key through state ^ count, so 64 and 100 give different lists of the same
     * length.
     */
    public List<Long> buildLongList(int count) {
        int key = state ^ count;
        int h = 0x9046DD2 ^ Integer.reverse(key);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = h & 31;
            int m = key << shift;
            int t = key * m;
            int u = h - (key >>> shift ^ t);
            h = u - ((u + i) * 937 + t);
            switch ((h ^ h) & 3) {
                case 0 ->
                    m -= Integer.rotateRight(h, key & 31);
                case 1 ->
                    h += (state | h) ^ h & 0x154;
                case 2 ->
                    h += (h | key) ^ h & 0x2E5;
                default ->
                    key -= (m + h) * 853;
            }
            for (int j = 0; j < 3; j++) {
                // The multiply wraps, so which of the two key updates runs can change from round
                // to round.
                if ((key + key) * 663 <= h) {
                    key += (key | key) ^ key & 0x16D;
                } else {
                    key ^= state * key;
                }
            }
            // & binds tighter than ^, so m's unsigned low half is XORed with the shifted high
            // half.
            long v = m & 0xffffffffL ^ (long) (Integer.rotateLeft(m, 10) + h ^ key) << 32;
            list.add(v);
        }
        return list;
    }

    /**
     * Chooses one of four updates from k * state & 3, then runs three multiply rounds on m. The
     * result folds h, t and k together with a 27-bit rotation.
     */
    public int mixSingle(int value) {
        int key = state ^ value;
        int reverse = Integer.reverse(key);
        int h = 151285378;
        int k = reverse ^ 0x9046E82;
        int m = k >> (key & 31);
        // & 3 gives 0..3 for negative products too, so exactly one of the four arms runs.
        switch (k * state & 3) {
            case 0 ->
                m ^= (m + k) * 371 + k * k;
            case 1 ->
                h = 151285378 + (m - m);
            case 2 ->
                m += (value + 151285378) * 793 + state * 151285378;
            default ->
                k -= 37821344 - state * m;
        }
        for (int i = 0; i < 3; i++) {
            m ^= (h + m) * 137;
        }
        int t = m - ((k | h) ^ k & 0x1A);
        return Integer.rotateLeft(h - (Integer.reverseBytes(t) ^ h), 27) + k ^ t;
    }

    /**
     * Folds up to 32 longs, last element first, into one packed long. Each value is reduced to an
     * int by XORing its halves, and k, x and h are rebuilt from that value and the running x.
     */
    public long foldLongs(long[] values) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285075;
        int k = reverse ^ 0x9046D53;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t = k + folded;
            int m = (x ^ (t ^ folded ^ x * folded)) - (k - folded) - state * t;
            // Integer.reverseBytes(1) is 0x01000000, so k is m with bit 24 flipped.
            k = Integer.reverseBytes(1) ^ m;
            x = m ^ k + m;
            h = k * x ^ t;
        }
        return (long) (Integer.rotateLeft(h, 10) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 chars, read front to back, to one char in 32..95. Each char
     * multiplies into m and can multiply into k, and x and h carry forward, so an edit to one char
     * changes every later output char.
     */
    public String scrambleStringB(String text) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 151285571;
        int k = reverseBytes ^ 0x9046F43;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int m = x ^ (Integer.reverse(h) ^ k ^ x * ch);
            h = ((m | k) ^ m & 0x72) - (h + state);
            for (int j = 0; j < 2; j++) {
                // (k ^ j) > j is a signed test, so a negative k always takes the else branch.
                if ((k ^ j) > j) {
                    k = k * ch ^ (k ^ m);
                } else {
                    m = (k << (h & 31)) + (m & 0x311 ^ (m | h));
                }
            }
            int t = m ^ (state * k ^ (h + k) * 909);
            x = t - (t + t);
            for (int j = 2; j > 0; j--) {
                if (h + x >= h) {
                    x -= h + k + (x - k);
                } else {
                    h = (h + k) * 5 ^ h;
                }
            }
            k ^= x ^ h;
            out.append((char) (((Integer.rotateLeft(h, 26) + k ^ x) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Scales up to 32 doubles using the low 32 bits of each value's IEEE 754 form. The multiplier
     * is 1..128 and the divisor is |k| + 1, which is at least 1.
     */
    public double[] scaleDoublesB(double[] values) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285036;
        int k = bitCount ^ 0x9046D2C;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 31;
            int m = h + ((x >> (k & 31)) - (k >>> shift));
            k ^= m ^ k;
            h = m ^ m - bits;
            for (int j = 3; j > 0; j--) {
                x ^= x + k;
                h -= (Integer.reverseBytes(x) ^ k) + (x - h);
            }
            // The three rotation amounts are fixed before the loop. Each round overwrites h from
            // the unchanged x, so after the loop h is x rotated right by shifts[2] & 31.
            int[] shifts = new int[3];
            x += k - state;
            int kShift = k & 31;
            shifts[0] = Integer.rotateRight(x, kShift);
            shifts[1] = Integer.rotateLeft(h, kShift);
            shifts[2] = Integer.rotateLeft(h, shift);
            for (int j = 0; j < 3; j++) {
                h = Integer.rotateRight(x, shifts[j] & 31);
            }
            out[i] = values[i] * (((Integer.rotateLeft(h, 3) - k ^ x) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes one to one from key ^ state. Each step runs two rounds that adjust mix
     * or k, then multiplies mix by the signed input byte, so output bytes depend on all earlier
     * input bytes.
     */
    public byte[] scrambleBytesC(byte[] data, int key) {
        int mix = key ^ state;
        int k = Integer.reverseBytes(mix) ^ 0x9046E06;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            for (int step = 2; step > 0; step--) {
                if ((Integer.reverse(k) ^ k) > 2) {
                    mix += state ^ 0x9046E06;
                } else {
                    k ^= k + mix + ((k | mix) ^ k & 0x13);
                }
            }
            k -= (k + k) * 85;
            int t = k + state + mix * b - ((k ^ state) - k * 151285254);
            mix = (k >>> (b & 31) ^ t * 151285254) + t;
            // The constant term is the same every step; the output varies only through k and mix,
            // truncated to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(151285254, 21) + k ^ mix);
        }
        return out;
    }

    /**
     * Derives k from the byte-reversed value ^ state, runs three rounds that add fixed terms and
     * then subtract a rotation and a multiple of t, and returns a blend of m, p and q.
     */
    public int mixSingleB(int value) {
        int k = Integer.reverseBytes(state ^ value) ^ 0x9046EAB;
        for (int i = 3; i > 0; i--) {
            int t = k + ((Integer.highestOneBit(151285419) ^ k) + ((0x9046EAB | value) ^ 0x2AB));
            k = t - (Integer.rotateRight(t, 11) + (t + t) * 597);
        }
        int m = 151285419 - k * 151285419;
        int p = k * value ^ (m + state) * 589;
        int q = k - (p - state) - m - (p - value);
        return Integer.rotateLeft(m, 17) ^ p ^ q - (p + q) * 667;
    }

    /**
     * Like groupByBucket but with 16 buckets: up to 32 inputs, last element first, go into a
     * LinkedHashMap of lists. Each stored entry is val ^ k for that step's k.
     */
    public Map<Integer, List<Integer>> groupByBucketB(int[] values) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 151285791;
        int k = reverseBytes ^ 0x904701F;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int val = values[count - 1 - i];
            int shift = val & 31;
            k -= h << shift;
            int m = x - (k - k + (x << (state & 31)));
            x = m ^ (h >> (m & 31)) + (Integer.bitCount(state) ^ m);
            // The unsigned shift and & 3 give 0..3, and each value picks one of the four numbered
            // arms.
            switch (h >>> shift & 3) {
                case 0 -> {
                    int t = k ^ val;
                    h -= t - t;
                }
                case 1 ->
                    h -= Integer.rotateLeft(x, shift) ^ (x ^ h);
                case 2 ->
                    x -= h - state ^ (k ^ state);
                case 3 ->
                    h = h & 0x3D8 ^ (h | val);
                default ->
                    x += Integer.rotateLeft(x, state & 31);
            }
            // Clearing the sign bit keeps the bucket in 0..15.
            int gid = ((Integer.rotateLeft(h, 29) ^ x ^ k) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(gid);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(gid, list);
            }
            list.add(val ^ k);
        }
        return groups;
    }

    /**
     * Returns four counters filled from the first 64 chars. For each char a bucket index 0..3 is
     * chosen from the mixed registers and gets 1..4 added. The four counters sum to between n and
     * 4n, so empty or null text gives all zeros.
     */
    public int[] splitChunksB(String text) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285873;
        int k = bitCount ^ 0x9047071;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int j = 3; j > 0; j--) {
                h ^= Integer.bitCount(x) ^ x;
                x ^= Integer.rotateRight(x, x & 31);
            }
            h ^= Integer.reverse(k) ^ x;
            x = x - (Integer.reverseBytes(state) ^ h ^ (Integer.reverse(x) ^ k))
                    - Integer.rotateLeft(k, ch & 31);
            // (3 & k) + 1 is 1..4 whatever the sign of k; e.g. k = -1 adds 4.
            buckets[((Integer.rotateLeft(h, 23) + k ^ x) & 0x7fffffff) % 4] += (3 & k) + 1;
        }
        return buckets;
    }

    /**
     * Builds min(64, max(0, count)) packed longs. idx counts down from n - 1 to 0 while i counts
     * up, and each step's switch on the low bits of key - state picks one of three updates.
     */
    public List<Long> buildLongListB(int count) {
        int key = state ^ count;
        int bitCount = Integer.bitCount(key);
        int h = 151284933;
        int k = bitCount ^ 0x9046CC5;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            key = key - (key << (key & 31)) - (k + state) ^ (k + k) * 975;
            h -= k * idx ^ k - idx;
            switch (key - state & 3) {
                case 0 ->
                    h = state * key;
                case 1 ->
                    key = h * idx + (key ^ Integer.reverse(idx));
                default ->
                    key ^= state * k + (Integer.highestOneBit(h) ^ key);
            }
            // The high half holds rotateLeft(h, 2) ^ key ^ k and the low half holds h, masked
            // unsigned.
            list.add((long) (Integer.rotateLeft(h, 2) ^ key ^ k) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Scales up to 32 doubles; which of two ways t is formed depends on h - x compared with m. The
     * multiplier is 1..128 and the divisor is |k| + 1, at least 1.
     */
    public double[] scaleDoublesC(double[] values) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285897;
        int k = reverse ^ 0x9047089;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            double d = values[i];
            int bits = (int) Double.doubleToLongBits(d);
            int m = k + (k + x) * 115;
            int t;
            if (h - x > m) {
                x += (h + x) * 151;
                t = h - ((x >> (bits & 31)) + Integer.rotateLeft(h, state & 31));
            } else {
                t = Integer.rotateRight(m, bits & 31) - (h + h) * 731;
            }
            k = m - (m ^ state ^ m + x);
            h = (t ^ t) + (k - state);
            out[i] = d * (((Integer.rotateLeft(h, 4) - k ^ x) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, count)) packed longs from key = state ^ count. Each step picks a
     * branch and a three-way switch from the registers, and uses idx, which counts down, as a
     * shift amount.
     */
    public List<Long> buildLongListC(int count) {
        int key = state ^ count;
        int reverse = Integer.reverse(key);
        int h = 151285424;
        int k = reverse ^ 0x9046EB0;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int m = key - key * h;
            int t;
            // & binds tighter than ^, so this is k | m with the bits of k & 0x323 flipped,
            // compared with 26.
            if (((k | m) ^ k & 0x323) <= 26) {
                t = m >> (idx & 31);
                m ^= state ^ k ^ Integer.rotateLeft(k, m & 31);
            } else {
                t = h - (m * idx + (h - k));
            }
            switch (t + m & 3) {
                case 0 ->
                    t -= Integer.bitCount(k) ^ k;
                case 1 ->
                    k ^= m * m;
                default ->
                    m -= m << (k & 31) ^ t >>> (idx & 31);
            }
            int shift = idx & 31;
            h = t ^ Integer.rotateRight(k, shift);
            key = m ^ m >>> shift;
            int u = k ^ ((key | key) ^ key & 0x189) + (k - k);
            k = u + (u + u) * 87;
            list.add((long) (Integer.rotateLeft(h, 8) + k ^ key) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps the first 64 chars, read from the end, to chars in 32..95, one per input char. ch
     * enters through x and through the shift that forms t, and h, k and x carry forward between
     * chars.
     */
    public String scrambleStringC(String text) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285540;
        int k = bitCount ^ 0x9046F24;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int m;
            // The first arm runs only when k ^ x exactly equals h.
            if ((k ^ x) == h) {
                m = x + (Integer.rotateLeft(x, ch & 31) ^ state + k);
                h ^= h << (m & 31) ^ (Integer.bitCount(k) ^ h);
            } else {
                m = x + h + (x + k) * 447;
            }
            int shift = h & 31;
            k -= Integer.rotateLeft(k, shift);
            x = m + (h + ch + Integer.rotateLeft(k, shift));
            for (int steps = 3; steps > 0; steps--) {
                if (x * h != 27) {
                    h += (state | x) ^ x & 0x1A5;
                } else {
                    h ^= Integer.rotateRight(x, x & 31);
                }
            }
            int t = h + ((h >>> (ch & 31)) + (x ^ x));
            h = t - Integer.rotateRight(x, t & 31);
            sb.append((char) (((Integer.rotateLeft(h, 4) - k ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs three rounds that subtract base from h and fold a rotation of h back into base, then
     * returns a mix of base, t, m and u.
     */
    public int mixPairB(int left, int right) {
        int base = left ^ right ^ state;
        int reverseBytes = Integer.reverseBytes(base);
        int h = 151285397;
        int k = reverseBytes ^ 0x9046E95;
        for (int i = 3; i > 0; i--) {
            h -= base;
            base ^= Integer.rotateRight(h, state & 31) - (h - k);
        }
        int m = base * k;
        int t = h + base ^ m;
        int u = k + ((Integer.reverseBytes(k) ^ t) + (k >>> (k & 31)));
        // + and - bind tighter than ^, so the result is base ^ (base - t + m) ^ (rotateLeft(t, 6)
        // - u).
        return base ^ base - t + m ^ Integer.rotateLeft(t, 6) - u;
    }

    /**
     * Splits the first 64 chars, in original order, into chunks. A chunk closes after the current
     * char whenever bit 1 of a mixed value is zero, and any leftover chunk is added at the end.
     * Joining the chunks gives the kept prefix back unchanged.
     */
    public List<String> splitChunksC(String text) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 151285537;
        int k = reverseBytes ^ 0x9046F21;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int j = 2; j > 0; j--) {
                // h ^ h cancels, so each round sets h to the highest one bit of state, which k
                // then absorbs.
                h ^= Integer.highestOneBit(state) ^ h;
                k += Integer.rotateLeft(k, state & 31) - (state ^ h);
            }
            x += x ^ k;
            int m = k & 0x2EB ^ (k | k);
            for (int j = 4; j > 0; j--) {
                if (x >>> (h & 31) < m) {
                    x = (x >> (state & 31)) - ((state | h) ^ h & 0x2F8);
                } else {
                    h = (x + (j - 1)) * 361 - (Integer.bitCount(x) ^ m);
                }
            }
            k = m ^ (h - m ^ x - ch);
            cur.append(ch);
            // & 2 tests only bit 1, so a chunk closes when that single bit is clear.
            if (((Integer.rotateLeft(h, 18) + k ^ x) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list;
    }

    /**
     * Maps the first 64 chars, front to back, to chars in 32..95. A char can multiply into k or h
     * depending on a masked test, and all registers carry forward, so each output char depends on
     * every earlier char.
     */
    public String scrambleStringD(String text) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285567;
        int k = bitCount ^ 0x9046F3F;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // & binds tighter than ^, so the test compares (x | ch) ^ (x & 0x2AF) with 27.
            if (((x | ch) ^ x & 0x2AF) == 27) {
                k *= ch;
                x -= h + k + (x ^ k);
            } else {
                h -= h * ch;
            }
            int m = h - Integer.rotateLeft(k, x & 31);
            int t = k + (m + m);
            int u = t + ((t | m) ^ t & 0x17B);
            h = m ^ (x + ch) * 551 - (u - x);
            int v = x ^ (Integer.rotateLeft(u, ch & 31) ^ h >> (u & 31));
            k = u - (u + u) * 535;
            x = v - (v ^ h);
            sb.append((char) (((Integer.rotateLeft(h, 14) ^ x ^ k) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies a map into a new LinkedHashMap in the source map's iteration order. Each key becomes
     * prefix + key + a hex tag from registers that evolve per entry. A null map gives an empty map
     * and a null prefix becomes empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285313;
        int k = bitCount ^ 0x9046E41;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode and concatenation never see
            // null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            h = x - h + (h + x) * 641;
            x += Integer.rotateLeft(h, state & 31);
            k ^= (state + k) * 411 - Integer.rotateRight(k, hash & 31);
            for (int i = 3; i > 0; i--) {
                x = (x | h) ^ h & 0x71 ^ ((h | hash) ^ h & 0x181);
                h ^= state + x + (x + x);
            }
            // toHexString prints the tag unsigned, without leading zeros, in 1..8 hex digits. Two
            // entries that end up with the same new key keep only the later value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 25) ^ x ^ k);
            // A null value is stored as the string "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 64 chars of text, read from the end, with value ^ state into one int. Each char
     * drives a four-way switch and four multiply rounds on m. Null text is treated as empty,
     * leaving a result built only from value and state.
     */
    public int hashStringInt(String text, int value) {
        int key = value ^ state;
        int reverse = Integer.reverse(key);
        int h = 151285898;
        int k = reverse ^ 0x904708A;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // & binds tighter than ^, and the final & 3 picks 0..3 even for negative values, so
            // one of the four arms always runs.
            switch (((h | key) ^ h & 0x3BE) & 3) {
                case 0 ->
                    key ^= Integer.rotateLeft(h, key & 31);
                case 1 ->
                    key ^= h + key;
                case 2 ->
                    k += k - ch ^ (Integer.highestOneBit(k) ^ h);
                default ->
                    key = ch * k - (h - h);
            }
            int m = h ^ key ^ key + key;
            for (int j = 4; j > 0; j--) {
                m = m + ((k + m) * 285 + (key - m)) + (k ^ key);
            }
            h = m - (m + m);
        }
        return Integer.rotateLeft(h, 15) - k ^ key;
    }

    /**
     * Returns one int per input, up to 32. A rotation test on m picks how t and m are formed, then
     * h, k and the output follow; val enters only through k's masked term.
     */
    public int[] transformIntsB(int[] values) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285153;
        int k = reverse ^ 0x9046DA1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];
            // k >>> (k & 31) uses k's own low bits as the shift; e.g. k = 33 shifts by 1 and gives
            // 16.
            int m = k >>> (k & 31);
            int t;
            if (Integer.rotateRight(m, x & 31) > 9) {
                t = h ^ (x + h) * 313 - (h << (h & 31));
                m += t * t ^ (t ^ x);
            } else {
                t = h ^ h * h;
            }
            h = t - ((m | t) ^ m & 0x183);
            k = m ^ (Integer.reverse(m) ^ h) + ((val | m) ^ m & 0x134);
            out[i] = Integer.rotateLeft(h, 24) + k ^ x;
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: copies entries in iteration order into a new LinkedHashMap
     * with keys rewritten as prefix + key + hex tag. Null map gives an empty map, a null prefix
     * becomes empty, and null keys or values become "null". Colliding new keys keep the later
     * value.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> map, String prefix) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285698;
        int k = reverse ^ 0x9046FC2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int m = x - (h + x - (k + x));
            for (int i = 4; i > 0; i--) {
                if ((h ^ state) < k) {
                    m = (m + state) * 543;
                } else {
                    m -= k + h - Integer.rotateRight(m, m & 31);
                }
            }
            // & 3 gives 0..3, and each value picks one of the four numbered arms.
            switch ((Integer.bitCount(hash) ^ h) & 3) {
                case 0 ->
                    m = (k + hash) * 375 - (m + h);
                case 1 ->
                    k += h - hash ^ (state ^ h);
                case 2 ->
                    m -= Integer.rotateLeft(m, h & 31);
                case 3 ->
                    h ^= m - m;
                default ->
                    h -= h - k;
            }
            k ^= k * hash ^ m - k;
            x = m - (m - k) ^ hash;
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 6) ^ x ^ k);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows and reading each row
     * from its last kept column back to index 0. Each element runs a round on h and x, four
     * comparisons against k, and a bit-count step on k.
     */
    public long hashMatrixB(int[][] values) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285094;
        int k = reverse ^ 0x9046D66;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = values[i][cols - 1 - j];
                for (int step = 1; step > 0; step--) {
                    h ^= x + h;
                    x ^= (state + x) * 931 + h * (step - 1);
                }
                for (int step = 0; step < 4; step++) {
                    if (Integer.rotateLeft(h, step & 31) > k) {
                        k -= state * h;
                    } else {
                        h -= x ^ h;
                    }
                }
                k -= Integer.bitCount(val) ^ h ^ (h ^ k);
                x = x + (h >>> (k & 31)) ^ (Integer.reverse(h) ^ k);
            }
        }
        // The high half holds rotateLeft(h, 25) ^ x ^ k and the low half holds h, masked unsigned.
        return (long) (Integer.rotateLeft(h, 25) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts tagged strings from the first 32 entries. Each key is the trimmed string followed by
     * a hex tag from the evolving registers, and the map counts how often each key occurs. The
     * same string at different positions can get different tags, so its count may be split.
     */
    public Map<String, Integer> countStringHashes(String[] strings) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151285279;
        int k = bitCount ^ 0x9046E1F;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            // A null entry mixes as hash 0 and is keyed as an empty string plus the tag.
            int hash = s == null ? 0 : s.hashCode();
            int m = k + (x - k ^ (h + x) * 535);
            k = m + (h + state) * 137;
            h ^= (Integer.bitCount(state) ^ h) - (k ^ hash);
            if ((x ^ h) != k) {
                Integer.reverse(hash);
            } else {
                h = (x + state) * 261 - h * k ^ h;
            }
            x = (h + hash) * 657 + hash * k;
            // & 0x1F limits the tag to 0..31, written as "0".."1f", one or two hex digits.
            String key = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 14) ^ x ^ k) & 0x1F);
            Integer cur = map.get(key);
            // The first sighting stores 1 and later ones add 1, keeping the key's first-insertion
            // position.
            map.put(key, (cur == null) ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles; a masked comparison of k with the value's low 32 bits picks how m
     * is formed. The multiplier is 1..128 and the divisor is |k| + 1, at least 1.
     */
    public double[] scaleDoublesD(double[] values) {
        int x = state;
        int reverse = Integer.reverse(x);
        int h = 151285695;
        int k = reverse ^ 0x9046FBF;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m;
            if (((k | bits) ^ k & 0x29C) != k) {
                m = k >> (state & 31);
                h += m ^ k;
            } else {
                m = (x | h) ^ h & 0x2C;
            }
            k = (h ^ bits) - (k >>> (m & 31));
            int t = m ^ ((bits | h) ^ h & 0x3E0) - (Integer.lowestOneBit(m) ^ m) ^ (Integer.reverse(state) ^ h);
            x = t + (Integer.rotateRight(t, t & 31) - (h + h) * 37);
            out[i] = values[i] * (((Integer.rotateLeft(h, 28) ^ x ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles but divides by |h| + 1 instead of |k| + 1. The multiplier (0..127) +
     * 1 mixes a fixed rotated constant with h and x.
     */
    public double[] scaleDoublesE(double[] values) {
        int x = state;
        int h = Integer.reverse(x) ^ 0x9046D27;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m = h - bits + (state + 151285031) * 667;
            int t = x - m;
            // m - 151285031 wraps, so the branch can flip for large m of either sign.
            if (m - 151285031 > 151285031) {
                int u = 1181914 - (t + bits);
                m = u + (u >> (bits & 31));
            } else {
                t = Integer.rotateRight(t, 7) - (t + 151285031);
            }
            x = t + bits ^ 151285031 >>> (m & 31);
            h = m * bits - Integer.rotateRight(x, 7);
            out[i] = values[i] * (((Integer.rotateLeft(151285031, 10) + h ^ x) & 0x7F) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints from the inputs, then orders them with a selection sort,
     * descending if requested. The output holds the sorted mixed values, not the inputs, and null
     * or empty input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 151285315;
        int k = reverseBytes ^ 0x9046E43;
        int count = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];

            // Each round overwrites h from x, k and val or from x and j, so only the last round's
            // outcome reaches the code below.
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(h, h & 31) <= 15) {
                    h = (x + x) * 399 - (k + val);
                } else {
                    h = (x + j) * 449;
                }
            }

            int m = k - (Integer.bitCount(k) ^ x);
            h = h * m ^ val + x;
            k = m ^ x - x + (m >> (state & 31));
            x -= (h ^ x) - Integer.rotateRight(k, k & 31);

            for (int j = 0; j < 4; j++) {
                k = (k ^ Integer.bitCount(k)) + (state + h) * 509;
            }

            // Rotating left by 31 is the same as rotating right by 1.
            out[i] = Integer.rotateLeft(h, 31) ^ x ^ k;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // descending picks the largest remaining value, otherwise the smallest. Example:
                // {3, 1, 2} ascending moves 1 to index 0, then 2 to index 1, giving {1, 2, 3}.
                // With at most 32 entries the scan makes at most 496 comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap runs even when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles; four rounds fold the value's low 32 bits into h and rotate k by x's
     * low bits. The multiplier is 1..128 and the divisor is |k| + 1, at least 1.
     */
    public double[] scaleDoublesF(double[] values) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int h = 151284970;
        int k = bitCount ^ 0x9046CEA;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);

            for (int j = 0; j < 4; j++) {
                h ^= k - v + x * x;
                k = Integer.rotateRight(k, x & 31) + (h ^ h);
            }

            h -= v * x;
            x -= Integer.rotateLeft(h, h & 31);
            k ^= (state | x) ^ x & 0x1C6 ^ (h + state) * 709;
            out[i] = values[i] * (((Integer.rotateLeft(h, 15) - k ^ x) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns one int per input, up to 32; val enters only through m, which sets x. A four-way
     * switch then updates x, k or h before the output is formed.
     */
    public int[] transformIntsC(int[] values) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 151285207;
        int k = reverseBytes ^ 0x9046DD7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];

            h ^= h * k;
            int m = x - ((val | k) ^ k & 0x14);
            x = m + ((m | h) ^ m & 0x382);
            int t = k ^ (k - state ^ h << (k & 31));
            k = t + (t + state ^ x >> (t & 31));

            int shift = x & 31;
            // The shift binds tighter than &, so this tests the low two bits of x shifted by its
            // own low five bits. Any shift of 2 or more leaves them zero and picks case 0, so only
            // shifts of 0 and 1 can reach the other arms.
            switch (x << shift & 3) {
                case 0 ->
                    x ^= (k + h) * 523;
                case 1 ->
                    x ^= state + k - ((x | k) ^ x & 0xFD);
                case 2 ->
                    k = (k + h) * 683 + (x + h);
                default ->
                    h -= Integer.rotateLeft(k, shift) + k * x;
            }

            out[i] = Integer.rotateLeft(h, 19) + k ^ x;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows and reading each row
     * left to right, unlike hashMatrix and hashMatrixB. Each element updates x, m and k, then
     * picks one of two branches by a masked comparison of x and h against val.
     */
    public long hashMatrixC(int[][] values) {
        int x = state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 151284968;
        int k = reverseBytes ^ 0x9046CE8;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = values[i][j];

                x += x * val - (k - h);
                int m = k - ((h | k) ^ h & 0x11F ^ (x + val) * 423);
                k = m ^ (h * x ^ ((x | m) ^ x & 0x289));
                if (((x | h) ^ x & 0x198) >= val) {
                    int t = x ^ x - k;
                    x = t + (t >> (state & 31));
                } else {
                    h += val * h ^ ((state | k) ^ k & 0x13B);
                }

                h = h + (state + h) * 263 - (Integer.bitCount(k) ^ k);
            }
        }
        // The high half holds rotateLeft(h, 22) - k ^ x and the low half holds h, masked so it
        // stays unsigned.
        return (long) (Integer.rotateLeft(h, 22) - k ^ x) << 32 ^ h & 0xffffffffL;
    }
}
