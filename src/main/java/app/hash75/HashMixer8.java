/*
 * Deterministic mixing routines that turn ints, int pairs, strings, byte, int, long and double
 * arrays, int grids and string maps into hash values, derived arrays, chunked strings or rekeyed
 * maps. Each method seeds its locals from the public `state` field and fixed constants, folds in
 * its input element by element with rotates, shifts, multiplies and data-dependent branches, then
 * packs a result. No method writes `state`, so every output depends only on the arguments and the
 * current `state` value. Inputs are bounded before any loop: arrays to 32 elements, strings to 64
 * chars, grids to 16 by 16, generated lists to 64 entries, and null containers count as empty. The
 * five long-returning pair hashes finish with a Euclidean gcd over two positive seeds, and
 * scrambleInt is the only method that calls into other project code, HashMixer.mixSingle.
 */
package app.hash75;

import app.hash130.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Final class whose only mutable field is `state`; callers may change it between calls to get a
 * different family of outputs from the same inputs.
 */
public final class HashMixer8 {

    /**
     * Shared seed read by every mixing method below and never assigned inside this class. It is
     * public and non-final, so a concurrent writer can change results mid-call.
     */
    public int state = 910591;
    public final long constant = 43470369L;

    /**
     * Single-int mix with no loop: one XOR with state, one four-way switch, one packed return.
     */
    public int mixAndRotate(int value) {
        int x = state ^ value;
        int mask = 43470408;
        // Java precedence puts `+` above `^`, so the middle term is reverseBytes(value) XOR x, and
        // the last term is (x + x) XOR the constant.
        int sum = (Integer.bitCount(x) ^ 0x2974E48) + (Integer.reverseBytes(value) ^ x) + (x + x ^ 0x1D03A2F0);
        int shift = x - sum * sum;

        // The selector is sum rotated right by the low five bits of shift, masked to two bits, so
        // it yields 0 to 3. Arms 0 and 1 adjust shift and leave mask at its starting constant;
        // arms 2 and 3 replace mask and leave shift alone.
        switch (Integer.rotateRight(sum, shift & 0x1F) & 0b11) {
            // `sum - sum` is zero, so this arm subtracts state times the constant from shift, with
            // int wraparound.
            case 0 -> shift -= state * 43470408 + (sum - sum);
            case 1 -> shift -= Integer.rotateLeft(sum, state & 0x1F) - (Integer.highestOneBit(sum) ^ 0x2974E48);
            case 2 -> mask = 43470408 - ((value + sum) * 609 ^ shift >> (state & 0x1F));
            case 3 -> mask = 43470408 - ((sum | 0x2974E48) ^ sum & 0x296);
            default -> sum ^= (state ^ 0x2974E48) + Integer.rotateRight(sum, sum & 0x1F);
        }

        // Additive operators bind tighter than `^`, so this is rotateLeft(mask - state, 10) XOR
        // (shift + (mask ^ state)) XOR sum.
        return Integer.rotateLeft(mask - state, 10) ^ shift + (mask ^ state) ^ sum;
    }

    /**
     * Single-int mix with one comparison branch and one four-way switch whose selector depends on
     * a data-driven shift count.
     */
    public int mixSingleInt(int n) {
        int y = state ^ n;
        int b = Integer.bitCount(y) ^ 0x2974E5E;
        // b is bitCount(y), which is 0 to 32, XORed with a constant below 2^26, so b is
        // non-negative and below 2^30; b >> 30 is therefore 0 and d equals y.
        int d = y ^ b >> 30;

        int mask = 43470430;
        int base;

        // The product d * 43470430 wraps in int arithmetic, so this is not a plain sign test on d;
        // large positive d can wrap negative and take the else branch.
        if (d * 43470430 > b) {
            mask = 43470430 - d * n;
            base = b ^ state * d + (b - d);
        } else {
            base = d + d + ((d | 0x2974E5E) ^ d & 0x376);
        }

        int rotated = Integer.bitCount(d) ^ mask;

        // The idiom `(m | m) ^ m & C` reduces to m & ~C because `|` of a value with itself is the
        // value and `&` binds before `^`. Here the last term is mask with the bits of 0xF9
        // cleared.
        int t = (base + rotated) * 825 ^ mask >>> (mask & 0x1F) ^ ((mask | mask) ^ mask & 0xF9);
        // `<<` binds before `&`, so operation is (t << count) & 3. When the count is 2 or more the
        // low two bits are zero and arm 0 runs; count 1 gives 0 or 2 from bit 0 of t; count 0
        // gives t & 3.
        int operation = t << (rotated & 0x1F) & 0b11;

        switch (operation) {
            case 0 -> mask = mask ^ Integer.reverse(state) ^ rotated >> (t & 0x1F);
            case 1 -> rotated = (mask ^ rotated) - ((mask | t) ^ mask & 0x3D1);
            case 2 -> mask ^= t * t;
            case 3 -> t += n;
            default -> rotated -= Integer.lowestOneBit(rotated) ^ t ^ mask + rotated;
        }

        // The result is rotateLeft(mask, 7) + t, XORed with rotated.
        int h = Integer.rotateLeft(mask, 7) + t;
        return h ^ rotated;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes; a null array gives
     * an empty result.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = Integer.bitCount(state ^ key) ^ 0x2974F08;
        int y = 43470600;
        // The working array length caps the loop, so `data[idx]` is read only when data is
        // non-null and idx is below both its length and 32.
        int[] out = new int[Math.min(data != null ? data.length : 0, 32)];

        for (int idx = 0; idx < out.length; idx++) {
            // The byte is sign-extended, so 0xF0 enters the mix as -16, not 240.
            int dataVal = data[idx];
            int carry;

            // This is y = y * (1 - state) with wraparound; y advances the same way at every index
            // regardless of the data, so carry forms a sequence fixed by state and position.
            y -= state * y;

            Integer.rotateLeft(x, x & 0x1F);

            carry = Integer.rotateLeft(y, y & 0x1F);

            int mix = dataVal ^ carry;

            // x is recomputed here from this step's carry and mix before its use on the next line,
            // so the output at each index combines the data byte with values from the same step.
            x = carry - (mix >>> (carry & 0x1F));

            out[idx] = mix ^ (Integer.rotateLeft(y, 2) + x);
        }

        // Each int is narrowed to its low 8 bits when copied into the byte result.
        byte[] result = new byte[out.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) out[i];
        }
        return result;
    }

    /**
     * Long hash of two ints: a short branchy mix, then the gcd of two seeds built from |a| and
     * |b|, XORed with mix residue.
     */
    public long pairMixHash(int a, int b) {
        int x = a ^ b ^ state;
        int shiftVal = 43471349;
        int y = Integer.reverse(x) ^ 0x29751F5;
        int z = x ^ (Integer.reverse(43471349) ^ x ^ (Integer.reverseBytes(state) ^ y));
        int w = y ^ ((0x29751F5 | z) ^ 0x154);
        // Subtracting a negative literal adds its magnitude, with int wraparound.
        int delta = z - -1656556423;

        // The branch compares a signed XOR with 29, so any negative w ^ a takes the first arm.
        if ((w ^ a) < 29) {
            int k = w * delta;
            shiftVal = 0x29751F5 ^ (delta << (state & 0x1F) ^ k);
            w -= k;
        } else {
            delta += (Integer.lowestOneBit(delta) ^ w) + state * delta;
        }

        int rotTotal = Integer.rotateLeft(w, a & 0x1F) + Integer.rotateLeft(delta, w & 0x1F);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // masked byte (0 to 255) plus 1 makes lo and hi at least 1, so the gcd loop never divides
        // by zero. For a = 0, lo is (rotTotal & 0xFF) + 1.
        long lo = Math.abs((long) a) + (rotTotal & 0xFF) + 1L;
        long hi = Math.abs((long) b) + (shiftVal & 0xFF) + 1L;

        // Euclid's gcd of the two seeds
        while (hi != 0) {
            // Trace with lo 12, hi 18: (12,18) becomes (18,12), then (12,6), then (6,0), leaving
            // lo = 6, the gcd.
            long t = lo % hi;
            lo = hi;
            hi = t;
        }

        // The int expression on the right is sign-extended to long for the XOR, so a negative
        // value sets all 32 upper bits of the result.
        return lo ^ (Integer.rotateLeft(shiftVal, 17) - w ^ rotTotal);
    }

    /**
     * Long hash of two ints, like pairMixHash but with a three-pass right-shift fold ahead of the
     * gcd step.
     */
    public long pairFoldHash(int n1, int n2) {
        int x = n1 ^ n2 ^ state;
        int shiftedBitCount = Integer.bitCount(x) ^ 0x2974F79;
        for (int i = 0; i < 3; i++) {
            // Each pass shifts the positive constant right by the low five bits of the previous x,
            // so x stays between 0 and the constant, and after the first pass the inputs reach x
            // only through x & 0x1F.
            x = 43470713 >> (x & 0x1F);
        }
        // Equivalent to 43470713 + 2131281969 + x; the constant sum exceeds Integer.MAX_VALUE, so
        // the result wraps.
        int operation = 43470713 - (-2131281969 - x);
        int extra = operation - (x >>> (n1 & 0x1F) ^ (Integer.reverse(operation) ^ shiftedBitCount));
        // The inner term is shiftedBitCount with the bits of 0x321 cleared, using the `(m | m) ^ m
        // & C` idiom.
        int folded = x + (((shiftedBitCount | shiftedBitCount) ^ shiftedBitCount & 0x321) - (extra ^ n1));
        // Same positive-seed guard as pairMixHash: both gcd operands are at least 1.
        long ka = Math.abs((long) n1) + (folded & 0xFF) + 1L;
        long kb = Math.abs((long) n2) + (extra & 0xFF) + 1L;
        while (kb != 0) {
            long tmp = ka % kb;
            ka = kb;
            kb = tmp;
        }
        return ka ^ (folded ^ Integer.rotateLeft(extra, 22) + shiftedBitCount);
    }

    /**
     * Long hash over at most a 16 by 16 window of an int matrix, read row by row, left to right.
     */
    public long matrixHash(int[][] matrix) {
        int result = state;
        int v = Integer.reverseBytes(result) ^ 0x2974FAD;

        int mask = 43470765;
        final int rowLimit = 16;
        final int colLimit = 16;

        // A null matrix gives zero rows. The loop skips null rows, and each row uses its own
        // length capped at 16, so ragged matrices are accepted.
        int rows = matrix == null ? 0 : Math.min(matrix.length, rowLimit);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, colLimit);
            for (int c = 0; c < cols; c++) {
                int x = matrix[r][c];

                int candidate = mask + x;
                // candidate - candidate * 393 equals -392 * candidate, so v grows by 392 * (mask +
                // x) with wraparound.
                v -= (candidate - candidate * 393);
                // result changes by an amount that depends only on mask and state; the cell value
                // reaches it through mask from the previous cell.
                result -= (mask | state) ^ (mask & 0x2AD);
                int t = mask - x * v;
                int mix;

                if (Integer.rotateRight(result, state & 0x1F) != 12) {
                    // (v | v) ^ (v & 0xF2) is v with the bits of 0xF2 cleared.
                    mix = (v | v) ^ (v & 0xF2);
                } else {
                    t = result | v;
                    mix = result & 0x369;
                }

                mask = t ^ mix ^ ((state | v) ^ v & 0x1D8) - (v >>> (result & 0x1F));
            }
        }

        // The int expression fills the high 32 bits after the shift, and mask is zero-extended
        // into the low 32 bits; without `& 0xffffffffL` a negative mask would sign-extend and
        // overwrite the high half.
        return ((long) (Integer.rotateLeft(mask, 28) - v ^ result) << 32) ^ (mask & 0xffffffffL);
    }

    /**
     * Long hash over the first 32 longs, each folded to 32 bits before mixing.
     */
    public long longArrayHash(long[] values) {
        int h = state;
        int r = Integer.bitCount(h) ^ 0x2975100;
        int seed = 43471104;

        int limit = 32;
        int len = values == null ? 0 : Math.min(values.length, limit);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds 64 bits to 32 by XORing the halves; v = 0x1_0000_0001L gives x = 0.
            int x = (int) (v ^ (v >>> 32));

            seed -= (h + r) * 695 - (h + h) * 735;
            h = h + seed ^ Integer.rotateRight(seed, x & 0x1F);
            r = r * seed ^ (seed + r) * 57;

            // mode is 0 to 3; values 2 and 3 both fall to the default arm.
            int mode = ((r | h) ^ (r & 450)) & 3;
            switch (mode) {
                case 0 -> r += (x | h) ^ h & 0x17F ^ Integer.rotateRight(r, r & 0x1F);
                case 1 -> seed ^= (state | h) ^ h & 0x3B4 ^ h * h;
                default -> seed -= (r + h) * 95 - x * seed;
            }
        }

        return ((long) (Integer.rotateLeft(seed, 9) + r ^ h) << 32) ^ (seed & 0xffffffffL);
    }

    public int scrambleInt(int n) {
        // A fresh HashMixer is built on every call and its mixSingle(n) result is XORed with state
        // before local mixing.
        int y = new HashMixer().mixSingle(n) ^ state;
        int z = Integer.reverseBytes(y) ^ 0x2974F00;
        int w = 43470592 + (Integer.highestOneBit(y) ^ 0x07B9D100);

        int toggle = 2;
        // The post-decrement runs the body twice, with toggle 1 on the first pass and 0 on the
        // second, and those values feed the comparison.
        while (toggle-- > 0) {
            if ((Integer.reverseBytes(y) ^ w) > toggle) {
                y += z - y - (w + y) * 97;
            } else {
                w ^= w - z;
            }
        }

        int carry = y ^ Integer.rotateRight(y, z & 0x1F);
        int tail = w + state * z;

        // With additive operators binding first, the result is (carry + z) * 317, XOR the
        // cleared-bit term, XOR (rotateLeft(tail, 28) - z).
        return (carry + z) * 317 ^ ((tail | carry) ^ tail & 0x22D) ^ Integer.rotateLeft(tail, 28) - z;
    }

    /**
     * Scans at most 32 values and returns the index of the last position whose running mix equals
     * target, or -1 if none matches. A later match overwrites an earlier one.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int v = state ^ target;
        int h = 43470948;
        int k = Integer.reverse(v) ^ 0x2975064;
        int limit = 32;
        int len = values == null ? 0 : Math.min(values.length, limit);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int x = values[idx];
            int seg = 4;
            // seg takes 3, 2, 1, 0 inside the body, and those rotate counts are added to k.
            while (seg-- > 0) {
                // h is rebuilt from k and state on each inner pass, so only the last pass's h
                // survives to the line after the loop.
                h = (state | k) ^ k & 0x371 ^ ((k | state) ^ k & 0x1CE);
                k += Integer.rotateLeft(v, seg & 0x1F);
            }
            k += Integer.rotateRight(h, k & 0x1F) ^ v + k;
            h = (state | k) ^ k & 0xDB;
            v = v + Integer.rotateLeft(v, x & 0x1F) ^ h >> (h & 0x1F);

            // The test value depends on every earlier element through v and k, so the same value
            // at two positions can match at one and not the other.
            if ((Integer.rotateLeft(h, 29) ^ v ^ k) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Long digest of at most a 16 by 16 window, using the same null and ragged-row handling as
     * matrixHash.
     */
    public long matrixDigest(int[][] matrix) {
        int s = state;
        int r = Integer.reverse(s) ^ 0x29751DC;
        int acc = 43471324;

        final int rowLimit = 16;
        final int colLimit = 16;

        int rows = matrix == null ? 0 : Math.min(matrix.length, rowLimit);
        for (int row = 0; row < rows; row++) {
            int[] elems = matrix[row];
            if (elems == null) continue;

            int cols = Math.min(elems.length, colLimit);
            for (int col = 0; col < cols; col++) {
                int x = matrix[row][col];

                // Signed comparison of acc ^ r with r; one arm updates r from acc and the cell,
                // the other updates s.
                if ((acc ^ r) >= r) {
                    r = Integer.rotateLeft(acc, x & 0x1F) + (Integer.highestOneBit(s) ^ s);
                } else {
                    s = s + r ^ Integer.rotateLeft(s, r & 0x1F);
                }
                int d = s - (r >>> (s & 0x1F));
                s = r - state + d;
                r -= acc ^ state ^ (Integer.reverseBytes(x) ^ s);
                acc += acc * acc - s * acc;

                for (int sub = 2; sub > 0; sub--) {
                    // 931 is odd, so multiplying by it is a bijection on ints; exactly one value
                    // of r + sub gives 3, and every other value takes the first arm.
                    if ((r + sub) * 931 != 3) {
                        r ^= (s >>> (r & 0x1F)) - (acc + x);
                    } else {
                        acc += (acc + sub) * 589;
                    }
                }
            }
        }
        // High word from the mixed int expression, low word from acc zero-extended.
        return ((long) (Integer.rotateLeft(acc, 6) - r ^ s) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string plus one or two
     * hex digits from the running mix, so equal inputs can land under different keys depending on
     * their position and what came before.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int h = state;

        int seed = 43470488;

        int limit = 32;
        int len = values == null ? 0 : Math.min(values.length, limit);

        int y = Integer.bitCount(h) ^ 0x2974E98;

        // LinkedHashMap keeps keys in first-insertion order.
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];

            int sh = 0;
            // A null element contributes hash 0 here and an empty prefix to its key.
            if (s != null) {
                sh = s.hashCode();
            }

            for (int k = 0; k < 2; k++) {
                int mixTerm;
                int extra;
                // (h ^ h) is always 0, so the first arm runs only when y is 0.
                if ((h ^ h) == y) {
                    mixTerm = Integer.rotateLeft(y, seed & 0x1F);
                    extra = (seed | y) ^ seed & 0x367;
                } else {
                    mixTerm = Integer.reverse(seed) ^ seed;
                    extra = state ^ seed;
                }
                h += mixTerm + extra;
            }

            int prod = seed * h;
            // The element's hashCode enters here, mixed into the previous running h.
            h = (y ^ sh) - h * sh;
            seed = prod - ((h + h) * 243 ^ (prod + h) * 153) - (y - state);
            y ^= Integer.rotateRight(seed, sh & 0x1F);
            String raw = values[i];
            // The suffix is a value from 0 to 31 in hex, "0" to "1f"; a raw value of " ab " with
            // suffix value 26 gives key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 2) - y ^ h) & 0x1F);

            // A key seen before has its count raised by 1; a new key starts at 1.
            Integer current = out.get(key);
            if (current != null) {
                out.put(key, current + 1);
            } else {
                out.put(key, 1);
            }
        }

        return out;
    }

    /**
     * Maps up to 32 ints to a same-length array whose entries depend on all previous inputs
     * through s, x and y.
     */
    public int[] transformIntArray(int[] values) {
        int s = state;
        int x = Integer.reverse(s) ^ 0x2974EF3;

        int y = 43470579;

        int limit = 32;
        int len = values == null ? 0 : Math.min(values.length, limit);

        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int vx = values[idx];

            int k = 2;
            // The do-while runs twice, with k at 2 then 1, and k reaches highestOneBit in the else
            // arm.
            do {
                if ((state ^ y) <= x) {
                    y = s + x;
                } else {
                    y ^= x * x - (Integer.highestOneBit(k) ^ s);
                }
            } while (--k > 0);

            s -= ((x | s) ^ x & 0x16B) - (s + vx) * 931;
            // (y - y) is 0, so t starts as a copy of y.
            int t = y + (y - y);

            // Four rounds alternately feed t into x and x back into t, with the round number e
            // entering the second step.
            for (int e = 0; e < 4; e++) {
                x ^= t - vx;
                t ^= ((s + x) * 701 - (s + e) * 207);
            }

            y = t + ((Integer.rotateRight(s, vx & 0x1F) - x * x));

            out[idx] = Integer.rotateLeft(y, 14) ^ s ^ x;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to a chained array where a and b carry from one element to the next.
     */
    public int[] chainIntArray(int[] in) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2974EDD;

        final int cst = 43470557;

        int len = in == null ? 0 : Math.min(in.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t;
            for (int p = 0; p < 4; p++) {
                // wobble depends only on state, so it is the same on every pass and element.
                int wobble = (Integer.reverseBytes(state) ^ 0x2974EDD);
                t = (Integer.rotateLeft(b, v & 0x1F) + wobble);
                b += t;
            }
            // Additive operators bind first: this is b ^ ((b & ~0xEF) + 0) ^ (a - cst + (cst + a)
            // * 755), since a ^ a is 0.
            int mid = b ^ ((b | b) ^ b & 0xEF) + (a ^ a) ^ a - cst + (cst + a) * 755;
            int fork = mid ^ (v + a ^ Integer.rotateRight(mid, 29));

            // a * a & 3 equals 1 exactly when a is odd, because odd squares are 1 mod 4 and even
            // squares are 0 mod 4 even after wraparound; a = 3 gives 9 & 3 = 1.
            if ((a * a & 3) == 1) {
                fork = fork + a + a * state;
            }

            b = fork + ((0x2974EDD | fork) ^ 0xC5);

            // Arithmetic shift of b by its own low five bits, then offset by state + cst.
            a = (b >> (b & 0x1F)) + (state + cst);

            out[i] = Integer.rotateLeft(cst, 22) ^ a ^ b;
        }

        return out;
    }

    /**
     * Derives up to 32 ints from the input and state, then orders them with a selection sort,
     * ascending by default or descending when desc is true. Output positions do not follow input
     * positions.
     */
    public int[] selectionSortInts(int[] in, boolean desc) {
        int a = state;
        int cst = 43471293;
        int t = Integer.reverseBytes(a) ^ 0x29751BD;

        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Clears the lowest set bit of cst each element; 12 (binary 1100) becomes 8. Once cst
            // reaches 0 it stays 0, since lowestOneBit(0) is 0.
            cst ^= Integer.lowestOneBit(cst);

            int n = t - ((t + cst) * 435 + state * t) - (cst + cst);
            switch ((Integer.bitCount(cst) ^ a) & 3) {
                case 0 -> a ^= Integer.reverse(v) ^ cst;
                // Arm 1 leaves a unchanged.
                case 1 -> { }
                default -> a -= Integer.rotateLeft(n, a & 0x1F);
            }

            t = a * a;

            a += (v | cst) ^ cst & 0x38C;

            // The do-while runs twice, with z at 2 then 1.
            int z = 2;
            do {
                t += Integer.highestOneBit(a) ^ t;
                a = t * cst + (cst + z) * 901;
            } while (--z > 0);

            out[i] = Integer.rotateLeft(cst, 2) + t ^ a;
        }

        // For each i, finds the smallest (or largest when desc) value in out[i..len-1] and swaps
        // it into i. The strict comparison keeps the earliest of equal values; [3,1,2] ascending
        // becomes [1,3,2], then [1,2,3].
        int i = 0;
        while (i < len) {
            int j = i + 1;
            int idx = i;
            while (j < len) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
                j++;
            }
            // When idx equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
            i++;
        }

        return out;
    }

    /**
     * Cuts the first 64 chars of s into consecutive chunks; each char joins the current chunk, and
     * the chunk closes when a mixed parity bit is 0. Joining the chunks gives back that prefix,
     * and null or empty input gives an empty list.
     */
    public List<String> splitStringChunks(String s) {
        int v = Integer.reverse(state) ^ 0x297519A;
        int k = 43471258;

        int len = s == null ? 0 : Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // `+` binds before `^`, so this is (v + k) XOR lowestOneBit(c).
            int m = v + k ^ Integer.lowestOneBit(c);
            m ^= k << (state & 0x1F);
            m ^= Integer.highestOneBit(state) ^ m ^ k - state;
            // k is multiplied by each char code; a NUL char makes k 0, and it stays 0 for the rest
            // of the string.
            k *= c;
            int n;
            if (Integer.rotateLeft(m, state & 0x1F) != k) {
                v += m >>> (k & 0x1F);
                n = v - state - ((m | c) ^ m & 0x22C);
            } else {
                n = Integer.lowestOneBit(m) ^ v ^ (m ^ c);
            }
            int r = m - n;

            b.append(c);

            // The cut decision reads bit 0 of the mix, so on average about half the chars end a
            // chunk.
            if (((Integer.rotateLeft(k, 31) + v ^ r) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }

        // The trailing remainder is added only when non-empty, so no empty chunk is produced.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Produces one char per input char for at most 64 chars, walking that prefix from its end
     * toward index 0.
     */
    public String encodeString(String in) {
        String s = in == null ? "" : in;

        int h = state;
        int a = Integer.reverse(h) ^ 0x2974E64;
        int b = 43470436;

        final int limit = 64;

        int len = Math.min(s.length(), limit);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // For a 100-char input this reads chars 63 down to 0, never 64 to 99.
            char c = s.charAt(len - 1 - i);

            int rep = 2;
            // The do-while runs twice, each pass mixing the char into a and then a into h.
            do {
                a ^= h * c;
                h ^= (h >>> (b & 0x1F)) + state * a;
            } while (--rep > 0);

            int d = a - (b + c);
            b = d * d;
            // d ^ d is 0, so a restarts at 0 for the next char and the following XOR leaves h
            // unchanged.
            a = d ^ d;
            h ^= a;

            // convert to printable char range
            int x = ((Integer.rotateLeft(b, 18) ^ h ^ a) & 0x3F) + 32;
            // The value is 6 bits plus 32, so it lies in 32 to 95, ASCII space through underscore.
            out.append((char) x);
        }

        return out.toString();
    }

    /**
     * Long hash of at most a 16 by 16 window, reading each row from its last counted column back
     * to column 0.
     */
    public long gridAccumulate(int[][] grid) {
        int k = state;
        final int p = 43470443;
        int h = Integer.reverseBytes(k) ^ 0x2974E6B;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // With cols = 3, j = 0 reads column 2 and j = 2 reads column 0; a row longer than
                // 16 contributes only its first 16 cells, in reverse.
                int x = grid[i][cols - 1 - j];

                int q = h + (((h | x) ^ h & 0x138) + Integer.rotateRight(p, h & 0x1F));
                k -= Integer.rotateLeft(k, q & 0x1F) - Integer.rotateRight(k, state & 0x1F);
                // q ^ (q ^ k) equals k.
                int n = q ^ (q ^ k);

                if ((k + k) * 675 <= 14) {
                    int m = k ^ x + n + ((n | k) ^ n & 0x32F);
                    k = m ^ (m + p ^ p + n);
                } else {
                    // n + k - n is k, so n becomes k plus (n | constant) XOR (n & 0x1F5).
                    n += k - n + ((n | 0x2974E6B) ^ n & 0x1F5);
                }

                int mixed = n ^ n + state + (p + n) * 21;
                h = mixed ^ (state ^ k) - (mixed + p) * 315;
            }
        }
        // The low 32 bits hold the constant p zero-extended, so the grid affects only the high
        // word, through k and h.
        return ((long) (Integer.rotateLeft(p, 7) ^ k ^ h) << 32) ^ (p & 0xffffffffL);
    }

    /**
     * Long checksum of at most a 16 by 16 window, read row by row, left to right.
     */
    public long gridChecksum(int[][] grid) {
        int a = state;
        int b = 43471154;
        int c = Integer.bitCount(a) ^ 0x2975132;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = grid[i][j];
                int t = a + a + (Integer.reverse(state) ^ b);
                int y;
                // The left side is c with the bits of 0x3D7 cleared, compared as a signed int with
                // t.
                if (((c | c) ^ c & 0x3D7) < t) {
                    int d = t - x;
                    y = d ^ (state + t) * 541 + ((d | t) ^ d & 0xD6);
                } else {
                    y = c + ((c + x) * 435 + (b + c) * 847);
                }
                int z = 1;
                // With z starting at 1, the post-decrement runs the body exactly once.
                while (z-- > 0) {
                    if (Integer.rotateLeft(b, b & 0x1F) != 5) {
                        b += (state | t) ^ t & 0xFD ^ Integer.rotateRight(t, y & 0x1F);
                    } else {
                        t -= y * y ^ t >> (y & 0x1F);
                    }
                }
                c = y - ((y + y) * 337 ^ Integer.rotateLeft(b, x & 0x1F));
                // a becomes the difference of two rotations of c, one by its own low bits and one
                // by state's.
                a = Integer.rotateLeft(c, c & 0x1F) - Integer.rotateLeft(c, state & 0x1F);
            }
        }
        return ((long) (Integer.rotateLeft(b, 19) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Long hash of two ints: straight-line mixing, one pass through a branch, then a gcd of
     * positive seeds as in pairMixHash.
     */
    public long pairChainHash(int u, int v) {
        int x = u ^ v ^ state;
        int t = Integer.bitCount(x) ^ 0x2975204;
        int s = state;
        int p = x - (x + s) * 289;
        int q = (43471364 + p) * 485 ^ Integer.rotateLeft(43471364, s & 0x1F);
        int r = q + (q << (q & 0x1F));
        int w = p + (p + u) * 181;
        int z = r + (w * w + (r >> (state & 0x1F)));
        // The loop body runs once, with y reaching 0 inside the body.
        for (int y = 1; y-- > 0; ) {
            if (Integer.rotateRight(t, t & 0x1F) < 24) {
                t += z >> (w & 0x1F) ^ (state + z) * 783;
            } else {
                // t - t is 0, so this arm zeroes z.
                z = t - t;
            }
        }
        Integer.rotateLeft(z, state & 0x1F);
        int m = (w | u) ^ w & 0x33;
        // Both gcd operands are at least 1, so the modulo loop below is defined and ends.
        long jf = Math.abs((long) u) + (w & 0xFF) + 1L;
        long jg = Math.abs((long) v) + (z & 0xFF) + 1L;
        while (jg != 0) {
            long h = jf % jg;
            jf = jg;
            jg = h;
        }
        // jf is the gcd, XORed with an int term that is sign-extended to long.
        return jf ^ (w ^ Integer.rotateLeft(z, 20) ^ m);
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, keyed by seed XOR state.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int x = seed ^ state;
        int z = 43470625;
        int y = Integer.reverse(x) ^ 0x2974F21;

        int limit = 32;
        int len = in == null ? 0 : Math.min(in.length, limit);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended, so input bytes above 0x7F enter as negative ints.
            int v = in[i];
            int t = y - (z >>> (y & 0x1F) ^ z << (x & 0x1F));

            y = t + (t + t) * 117;
            x -= z * v - (y + state) * 45;
            z = (x + x) * 333;

            // The product wraps, so the branch is not a simple threshold on z.
            if ((z + state) * 197 > 30) {
                y -= x >>> (v & 0x1F) ^ (Integer.highestOneBit(state) ^ x);
            } else {
                z -= Integer.bitCount(x) ^ y;
            }

            // Only the low 8 bits of the mixed int are kept.
            out[i] = (byte) (Integer.rotateLeft(z, 1) + y ^ x);
        }

        return out;
    }

    /**
     * Spreads up to 64 chars, read from the end of that prefix, over 4 counters. Each char adds 1
     * to 4 to one counter, so the total lies between len and 4 * len.
     */
    public int[] hashStringBuckets4(String s) {
        int a = state;
        int b = 43470624;

        int c = Integer.reverse(a) ^ 0x2974F20;

        int limit = 64;
        int len = s == null ? 0 : Math.min(s.length(), limit);

        int[] buckets = new int[4];

        int i = 0;
        while (i < len) {
            char ch = s.charAt(len - 1 - i);

            int k = 2;
            // Runs twice with k at 1 then 0; each pass rotates a and c by data-dependent counts.
            while (k-- > 0) {
                a ^= Integer.rotateLeft(a, c & 0x1F);
                c = Integer.rotateLeft(c, b & 0x1F);
            }

            int d = a + (Integer.reverse(c) ^ b);

            b ^= (d + b) * 419;

            int e = d + c;

            a = e + Integer.rotateRight(e, state & 0x1F);

            if ((a - state) > ch) {
                c = c + (ch * a - Integer.rotateRight(a, b & 0x1F)) + Integer.rotateLeft(b, state & 0x1F);
            } else {
                // b - b + b * c reduces to b * c.
                b = b - b + b * c;
            }

            // Masking with 0x7FFFFFFF clears the sign so the `%` on the next line is non-negative;
            // -7 becomes 2147483641, and 2147483641 % 4 is 1.
            int bucket = (Integer.rotateLeft(b, 7) + c ^ a) & 0x7FFFFFFF;
            buckets[bucket % buckets.length] += (c & 3) + 1;
            i++;
        }

        return buckets;
    }

    /**
     * Returns a list of x longs, clamped to 0 to 64; negative x gives an empty list and x = 100
     * gives 64 entries.
     */
    public List<Long> generateLongSequence(int x) {
        int s = state;

        int k = s ^ x;
        int r = Integer.reverse(k);
        int a = 43470696;
        int b = r ^ 0x2974F68;

        int okLimit = 64;
        int take = Math.min(okLimit, Math.max(0, x));

        List<Long> out = new ArrayList<>();

        for (int i = 0; i < take; i++) {
            int t = Integer.reverse(k) ^ a;
            b -= t - k * state;

            // The two-bit selector yields 0 to 3, and each value has its own arm.
            switch ((b ^ state) & 0b11) {
                case 0 -> b += k ^ state;
                case 1 -> a ^= (k + a) * 917 ^ b - i;
                case 2 -> b ^= k + b - ((a | i) ^ a & 0x25C);
                case 3 -> b ^= (a | k) ^ a & 0x1BD;
                default -> a -= (a | i) ^ a & 0x189;
            }

            int h = Integer.highestOneBit(k) ^ b;
            // a loses its own value shifted right by its low five bits; a shift count of 0 makes a
            // zero.
            a -= a >>> (a & 0x1F);
            k = h + (h + b);

            // High word from the mixed int, low word from a zero-extended.
            out.add(((long) (Integer.rotateLeft(a, 5) + b ^ k) << 32) ^ (a & 0xFFFF_FFFFL));
        }

        return out;
    }

    /**
     * Int hash of at most 64 chars, walked from the end of that prefix, keyed by seed XOR state.
     */
    public int hashStringWithSeed(String s, int seed) {
        int a = seed ^ state;
        int c = Integer.reverse(a) ^ 0x2974EB6;

        String z = s == null ? "" : s;
        int len = Math.min(z.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = z.charAt(len - 1 - i);

            // The subtraction can wrap, so this is not the same as a > 2 * 43470518.
            if (a - 43470518 > 43470518) c += (43470518 + a) * 947 - Integer.rotateLeft(43470518, 22);
            else a += (state | 0x2974EB6) ^ 0xB6;

            switch ((c * a) & 3) {
                case 0 -> c = (c + ch) * 929 - (state ^ a);
                case 1 -> c ^= ch * a;
                default -> a += Integer.reverse(ch) ^ c;
            }

            int t = a ^ (43470518 + state) * 711 - (c >>> 22);
            a = t ^ (43470518 << (t & 0x1F)) - (c << 22);
            // c is reset here from state alone, so earlier chars reach later steps only through a.
            c = Integer.highestOneBit(state) ^ 0x2974EB6;
        }

        // After the loop, c gains a fixed rotation of the constant; for an empty string c is its
        // seeded value plus that rotation.
        c += Integer.rotateLeft(43470518, 8);
        return c ^ a;
    }

    /**
     * Derives up to 32 ints from the input and state, then orders them with an insertion sort,
     * ascending by default or descending when descending is true.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int a = state;
        int b = 43471076;
        int c = Integer.reverseBytes(a) ^ 0x29750E4;

        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = b + ((c ^ c) - (Integer.highestOneBit(a) ^ b)) + (a ^ c);
            int shift = c & 0x1F;
            b = t + (Integer.rotateRight(c, shift) + (c + v));
            for (int k = 0; k < 4; k++) {
                b = ((c ^ v) + c) * 749;
            }
            int once = 1;
            while (once-- > 0) {
                // The left side is a with the bits of 0x3B3 cleared, compared with c.
                if (((a | a) ^ a & 0x3B3) != c) {
                    a ^= c >> shift;
                } else {
                    a += a ^ c ^ (Integer.bitCount(b) ^ b);
                }
            }
            // Each derived value mixes b, a and c after that element's updates.
            out[i] = Integer.rotateLeft(b, 7) ^ a ^ c;
        }

        // Each value moves left past the larger values (smaller when descending); the strict
        // comparison stops at equal values, keeping their order. [3,1,2] ascending becomes
        // [1,3,2], then [1,2,3].
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Long hash of at most a 16 by 16 window, reading each row from its last counted column back
     * to column 0.
     */
    public long reverseGridHash(int[][] grid) {
        int p = state;
        int b = Integer.bitCount(p) ^ 0x2974FBF;
        int a = 43470783;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = grid[i][cols - 1 - j];
                // a ^ a is 0, so f is a - (a ^ x).
                int f = a - ((a ^ a) + (a ^ x));
                int t = f ^ f - b;
                int g = 3;
                // Three passes; each either grows p from t and b or XORs b with state + t.
                while (g-- > 0) {
                    if ((Integer.highestOneBit(t) ^ t) <= b) {
                        p += (t + b) * 671 + p * p;
                    } else {
                        b ^= state + t;
                    }
                }
                int z = 2;
                int d;
                // The do-while runs twice with z at 2 then 1; b is squared into itself each pass
                // and d keeps only the last pass's value.
                do {
                    b -= b * b;
                    d = (Integer.lowestOneBit(b) ^ b) - (b ^ z);
                } while (--z > 0);
                a = d - ((b ^ x) - (p << (state & 0x1F)));
                // Two arithmetic shifts, one by state's low bits and one by p's, combined by XOR.
                p = b >> (state & 0x1F) ^ a >> (p & 0x1F);
            }
        }
        return ((long) (Integer.rotateLeft(a, 2) + b ^ p) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Long fold of at most a 16 by 16 window, read row by row, left to right.
     */
    public long gridFold(int[][] grid) {
        int h = state;
        int mx = 43471183;
        int m = Integer.bitCount(h) ^ 0x297514F;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int t = grid[i][j];
                // h - h - (m - mx) is mx - m, so the previous h is replaced, not accumulated.
                h = h - h - (m - mx);
                int n;
                if (h >>> (t & 31) < t) {
                    int d = (Integer.bitCount(t) ^ h) - (m + h);
                    n = mx >> (h & 31) ^ (d + t) * 541 ^ d;
                } else {
                    // mx + t - (m + t) is mx - m, so the cell value cancels out of this arm.
                    n = mx + t - (m + t);
                }
                // mx is updated from h before the next cell.
                mx ^= (h + h) * 393;
                m = n - (n - state - ((t | h) ^ h & 0x21));
            }
        }
        return ((long) (Integer.rotateLeft(mx, 4) ^ h ^ m) << 32) ^ (mx & 0xffffffffL);
    }

    /**
     * Long digest over the first 32 longs, read in reverse: for 40 elements it reads indices 31
     * down to 0.
     */
    public long longArrayDigest(long[] xs) {
        int z = state;
        int a = Integer.bitCount(z) ^ 0x29751D3;
        int y = 43471315;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // Folds the long's high and low halves into 32 bits by XOR.
            int t = (int) (v ^ (v >>> 32));
            int m = y ^ (Integer.reverseBytes(t) ^ y) - ((y | y) ^ y & 0x34F);
            // Three rounds of a adding itself shifted right by z's low five bits.
            for (int k = 0; k < 3; k++) {
                a += a >>> (z & 0x1F);
            }
            int toggle = 2;
            // Runs twice, with toggle 1 then 0 inside the body; toggle is also the shift count in
            // the else arm.
            while (toggle-- > 0) {
                if ((Integer.highestOneBit(m) ^ m) >= z) {
                    z = Integer.rotateLeft(m, z & 0x1F) + (m ^ t);
                } else {
                    m += (Integer.lowestOneBit(m) ^ a) - (a << (toggle & 0x1F));
                }
            }
            a += Integer.rotateRight(a, a & 0x1F) ^ a + m;
            z ^= a * m - (state + m) * 973;
            y = m + (m - t);
        }
        return ((long) (Integer.rotateLeft(y, 13) + a ^ z) << 32) ^ (y & 0xffffffffL);
    }

    /**
     * Scales up to 32 doubles by a factor from the running mix; the result has the same length as
     * the capped input.
     */
    public double[] scrambleDoubleArray(double[] xs) {
        int z = state;

        int y = 43471023;

        int a = Integer.bitCount(z) ^ 0x29750AF;

        int n = xs == null ? 0 : Math.min(xs.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern; 1.0 is 0x3FF0000000000000, so
            // bits is 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            z ^= (y >> (state & 0x1F)) - (z + z) * 929;

            y = y - (z ^ z) + z;

            for (int toggle = 0; toggle < 2; toggle++) {
                if ((Integer.reverse(toggle) ^ z) > z) {
                    y += y ^ bits;
                } else {
                    a -= a - y;
                }
            }

            int t = a ^ (state + y) * 789 + z * a;

            // The selector is 0 to 3; arms 2 and 3 both run the default.
            switch ((z + t) * 939 & 3) {
                case 0 -> y *= bits;
                case 1 -> y -= Integer.rotateLeft(t, y & 0x1F) ^ (y + z) * 661;
                default -> z = y >>> (t & 0x1F);
            }

            a = t + Integer.rotateLeft(z, y & 0x1F);

            // Each value is multiplied by k + 1, with k in 0 to 127, and divided by |a| + 1, at
            // least 1, so there is no division by zero. Zero stays zero with its sign, and NaN and
            // infinities follow IEEE rules.
            out[i] = xs[i] * (((Integer.rotateLeft(y, 9) + a ^ z) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to a same-length array, with a, b and c carried across elements.
     */
    public int[] transformInts(int[] xs) {
        int c = state;
        int b = Integer.reverseBytes(c) ^ 0x2974F30;
        int a = 43470640;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = xs[i];
            a = a - ((a | c) ^ a & 0x9B) - (((b | c) ^ b & 0x2D0) - (c + t) * 745) - (b - t);
            Integer.reverseBytes(c);
            for (int k = 0; k < 3; k++) {
                // Three rounds of a ^= c + a.
                a ^= c + a;
            }
            // Signed comparison of a ^ state with the input value picks which of a or c is
            // rewritten.
            if ((a ^ state) >= t) {
                int m = c + (b + a) * 221;
                c = m + (m >>> (a & 0x1F));
            } else {
                a = (b + b) * 971 - state * b;
            }
            out[i] = Integer.rotateLeft(a, 18) - b ^ c;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces, closing a piece when three mixed bits are
     * all 0. Null or empty input gives an empty array, and no piece is empty.
     */
    public String[] splitStringWords(String s) {
        int acc = state;
        int s2 = 43470954;
        int k = Integer.reverse(acc) ^ 0x297506A;
        String z = s == null ? "" : s;
        int len = Math.min(z.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh four-slot cache is filled from the current acc, k, s2 and char on each
            // iteration.
            int[] cache = new int[4];
            int ch = z.charAt(i);

            cache[0] = acc - k;
            cache[1] = acc * ch;
            cache[2] = Integer.rotateRight(s2, s2 & 0x1F);
            cache[3] = (acc + ch) * 967;
            for (int e = 0; e < 4; e++) {
                acc = (cache[e] + k) * 455 + (k + k) * 807;
            }
            for (int e = 0; e < 4; e++) {
                // m mixes s2 with the char and a rotation of k by state's low bits; s2 then
                // absorbs m and the round number.
                int m = s2 + (((s2 | ch) ^ s2 & 0x261) - Integer.rotateLeft(k, state & 0x1F));
                s2 = m + (((state | m) ^ m & 0x25A) + (m - e));
            }

            int mix = acc ^ state + acc - (s2 ^ k);
            int rot = Integer.reverseBytes(mix) ^ s2;

            acc = (mix + state) * 285 + rot;
            // k - (k + k) is -k, so k flips sign on every char.
            k -= k + k;
            cur.append((char) ch);
            // A piece closes when the low three bits are 0.
            if (((Integer.rotateLeft(s2, 19) + k ^ acc) & 7) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[0]);
    }

    /**
     * Builds a new map from in, in its iteration order, with each key rewritten as prefix +
     * String.valueOf(key) + a hex suffix from the running mix. Values pass through String.valueOf,
     * so a null key or value becomes the text "null".
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> in, String prefix) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2974E4F;
        int c = 43470415;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        // A null prefix counts as "", so keys then start with the original key text.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String ks = String.valueOf(en.getKey());
            int h = ks.hashCode();

            int t = a + (a + a + (c ^ h));
            int u = c + (t + state + c * t);
            int w = t ^ state;
            int e = u ^ (u << (state & 0x1F)) + Integer.rotateRight(w, u & 0x1F) ^ b - w;
            // a is rebuilt from w, b with the bits of 0x317 cleared, and b shifted right by the
            // key hash's low bits.
            a = w + (((b | b) ^ b & 0x317) - (b >>> (h & 0x1F)));
            c = e + b ^ (Integer.lowestOneBit(h) ^ a);
            // The selector is 0 to 3 and each value has its own arm; the chosen arm updates b or c
            // for the suffix and for later entries.
            switch ((a + a) * 995 & 3) {
                case 0 -> b = b & 0x6B ^ (b | c);
                case 1 -> c += h ^ a;
                case 2 -> c = (c + b) * 521;
                default -> b = b + c - h * a;
            }

            // The suffix depends on every earlier entry, so equal keys at different positions get
            // different suffixes. If two entries produce the same full key, the later put replaces
            // the earlier value; prefix "p", key "k", suffix "1f" gives "pk1f".
            out.put(p + ks + Integer.toHexString(Integer.rotateLeft(c, 8) ^ a ^ b), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Same rekeying contract as rekeyMapWithPrefix, with a different mixing sequence: a four-pass
     * branch loop followed by a cache-driven subtraction loop.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> in, String prefix) {
        int a = state;
        int c = Integer.reverse(a) ^ 0x2974E64;
        int b = 43470436;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String ks = String.valueOf(en.getKey());
            int h = ks.hashCode();

            int i = 4;
            // The do-while runs four times; each pass XORs a with state + b or XORs b with 2b.
            do {
                if (Integer.rotateRight(c, b & 0x1F) > b) {
                    a ^= state + b;
                } else {
                    b ^= b + b;
                }
            } while (--i > 0);

            int[] cache = new int[4];
            c = (a + state) * 803 + (b ^ b);
            cache[0] = b ^ state;
            cache[1] = b >>> (h & 0x1F);
            cache[2] = c >> (state & 0x1F);
            // a - a is 0, so the fourth cache slot is 0.
            cache[3] = a - a;
            // Four passes subtract a rotation of b and a cache value plus a from a itself.
            for (int k = 0; k < 4; k++) {
                a -= Integer.rotateRight(b, state & 0x1F) + (cache[k] + a);
            }
            b -= a;

            // The suffix is the hex of rotateLeft(b, 3) - c, XORed with a; it carries across
            // entries through a, b and c.
            out.put(p + ks + Integer.toHexString(Integer.rotateLeft(b, 3) - c ^ a), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns x longs clamped to 0 to 64, like generateLongSequence, with a different recurrence.
     */
    public List<Long> generateLongList(int x) {
        int s = state;

        int k = s ^ x;
        int d = Integer.bitCount(k);
        int a = 43470719;
        int b = d ^ 0x2974F7F;

        int okLimit = 64;
        int take = Math.min(okLimit, Math.max(0, x));

        List<Long> out = new ArrayList<>();

        int i = 0;
        while (i < take) {
            // s2 counts down from take - 1 to 0 while i counts up.
            int s2 = take - 1 - i;

            // `>>` binds before `^`, so this is a - ((s2 * k) ^ (a >> (s2 & 0x1F))).
            int t = a - (s2 * k ^ a >> (s2 & 0x1F));
            int h = Integer.highestOneBit(t) ^ k;
            int shift = t & 0x1F;
            int m = k - (h - Integer.rotateRight(k, shift));
            int bShift = b & 0x1F;
            k = m + Integer.rotateLeft(m, bShift) ^ Integer.rotateLeft(b, bShift) + (b >>> shift);
            a = state ^ b;
            Integer.reverse(k);
            // Four rounds subtract bitCount(state) XOR k from k.
            for (int r = 0; r < 4; r++) {
                k -= Integer.bitCount(state) ^ k;
            }

            out.add(((long) (Integer.rotateLeft(a, 7) + b ^ k) << 32) ^ (a & 0xFFFFFFFFL));
            i++;
        }

        return out;
    }

    /**
     * Straight-line int mix of n with state: four branch rounds, one comparison branch, then a
     * packed return.
     */
    public int foldInt(int n) {
        int x = state ^ n;
        int y = 0x29750A0 ^ Integer.reverseBytes(x);
        int z = (x << (x & 0x1F)) + (Integer.reverse(x) ^ y);
        int round = 4;
        // round takes 3, 2, 1, 0 inside the body, and that value enters the comparison.
        while (round-- > 0) {
            if (((z | round) ^ z & 0x237) != x) {
                x = Integer.rotateRight(y, z & 0x1F);
            } else {
                x = x & 0x3DD ^ (state | x);
            }
        }
        // The product wraps, so this compares a wrapped multiple with n, not x against a fixed
        // threshold.
        if ((x + n) * 421 < n) {
            x = Integer.reverse(z) ^ z;
            z ^= (state + y) * 39;
        } else {
            y += x + x;
        }
        int sum = y + n;
        int mix = sum * 949 ^ sum * 285;
        int w = x + (x * n + state * x);
        int t = mix + (w - n ^ Integer.rotateRight(z, mix & 0x1F));
        return (state + t) * 957 - (Integer.reverse(t) ^ z) ^ w ^ Integer.rotateLeft(z, 14) - t;
    }

    /**
     * Like findLastMatchIndex with another recurrence: scans at most 32 values and returns the
     * last index whose mix equals target, or -1.
     */
    public int indexOfHashMatch(int[] values, int target) {
        int v = state ^ target;
        int h = 43470731;
        int k = Integer.reverse(v) ^ 0x2974F8B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int x = values[idx];
            // Selector is k shifted right by h's low bits, masked to 0 to 3; arm 3 runs the
            // default.
            switch (k >>> (h & 0x1F) & 3) {
                case 0 -> v += (k << (x & 0x1F)) + v * h;
                case 1 -> k -= v - v - Integer.rotateLeft(v, x & 0x1F);
                case 2 -> v ^= (state | h) ^ h & 0x2E4 ^ h * h;
                default -> k += h * x;
            }
            int d = v - h * v;
            int e = d + (d - state + ((h | x) ^ h & 0xE3));
            // h ^ h is 0, so f is h ^ (h + e).
            int f = h ^ (h + e ^ (h ^ h));
            v = e + (Integer.reverse(f) ^ e ^ e << (x & 0x1F));
            h = f - (x + f);
            if ((Integer.rotateLeft(h, 22) - k ^ v) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Long hash of two ints: one switch, one branch, then the positive-seed gcd shared with the
     * other pair hashes.
     */
    public long pairGcdHash(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.bitCount(x) ^ 0x2974FD1;
        int z = (0x2974FD1 | a) ^ 0x241;
        // x with the bits of 0xEB cleared, plus z ^ z, which is 0, is subtracted from x.
        int w = x - (((x | x) ^ x & 0xEB) + (z ^ z));
        switch ((w + a) * 333 & 3) {
            case 0 -> w += Integer.rotateLeft(w, state & 0x1F) - ((z | y) ^ z & 0x6F);
            case 1 -> y = (y + a) * 187 + (w - state);
            default -> w -= z - z;
        }
        if (Integer.rotateLeft(z, state & 0x1F) <= a) {
            z = z - (y >> (a & 0x1F)) - (y + a ^ (Integer.reverseBytes(state) ^ y));
        } else {
            y ^= y - a - (z << (a & 0x1F));
        }
        int t = z + (y + y - (w + a));
        // lo and hi are at least 1 for the same reason as in pairMixHash.
        long lo = Math.abs((long) a) + (w & 0xFF) + 1L;
        long hi = Math.abs((long) b) + (t & 0xFF) + 1L;
        while (hi != 0) {
            long r = lo % hi;
            lo = hi;
            hi = r;
        }
        return lo ^ (w ^ Integer.rotateLeft(t, 21) + y);
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, keyed by key XOR state.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ state;
        int y = 43470497;
        int z = Integer.reverse(x) ^ 0x2974EA1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int t = x - ((y + v) * 343 - (Integer.highestOneBit(x) ^ x));
            Integer.reverseBytes(t);
            Integer.lowestOneBit(y);
            // Three rounds of y += z * y minus (highestOneBit(y) ^ z).
            for (int k = 0; k < 3; k++) {
                y += z * y - (Integer.highestOneBit(y) ^ z);
            }
            int u = z | y;
            x = (t ^ (z & 0x351 ^ u) + (z >> (state & 0x1F))) + (z ^ v);
            // `&` binds before `^`, so the selector is (u ^ (y & 0xC2)) & 3, with one arm per
            // value 0 to 3.
            switch ((u ^ y & 0xC2) & 3) {
                case 0 -> y = z * v - (v + x);
                case 1 -> x += x - state;
                case 2 -> z += y ^ y ^ state + z;
                default -> y = x >>> (y & 0x1F);
            }
            y -= (Integer.highestOneBit(x) ^ z) - (Integer.reverseBytes(state) ^ y);
            z = ((z | y) ^ z & 0x1BA) - (z ^ Integer.reverseBytes(y));
            // Only the low 8 bits of the final mix are stored.
            out[i] = (byte) (Integer.rotateLeft(y, 24) - z ^ x);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scrambleDoubleArray, with the denominator from |c| + 1 and the
     * numerator factor 1 to 128.
     */
    public double[] scaleDoubleArray(double[] xs) {
        int a = state;
        int b = 43471083;
        int c = Integer.reverseBytes(a) ^ 0x29750EB;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int sq = c * c;
            int t = a + (sq + bits - (b ^ state));
            c = sq * t;
            terms[0] = t - state;
            terms[1] = (b + c) * 965;
            terms[2] = t ^ bits;
            // Three rounds fold each term into c after clearing the bits of 0x3B8 from t within
            // the idiom.
            for (int k = 0; k < 3; k++) {
                c += (terms[k] | t) ^ t & 0x3B8;
            }
            a = t + (t - state);
            b ^= (bits + a) * 849 - (a - c);
            out[i] = xs[i] * (((Integer.rotateLeft(b, 10) + c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Emits a running total: each out[i] is the negated sum, in wrapping long arithmetic, of the
     * step values up to i. Steps 5 and 7 give [-5, -12].
     */
    public long[] accumulateLongs(int[] values) {
        int a = state;
        int b = 43471081;
        int c = Integer.reverse(a) ^ 0x29750E9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int k = 2;
            // Runs twice with k at 1 then 0, updating b from c and then a from rotations of c and
            // a.
            while (k-- > 0) {
                b ^= b - c;
                a ^= Integer.rotateLeft(c, state & 0x1F) - Integer.rotateRight(a, b & 0x1F);
            }
            Integer.lowestOneBit(a);
            c = b * b;
            Integer.reverse(b);
            b = (c ^ v) - ((c | a) ^ c & 0x2A8);
            // Each step packs its mixed int into the high word and b, zero-extended, into the low
            // word before subtracting from total.
            total -= ((long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Ten counters; each of up to 64 iterations adds 1 to 4 to one counter.
     */
    public int[] hashStringBuckets10(String s) {
        int a = state;
        int b = 43470886;
        int c = Integer.bitCount(a) ^ 0x2975026;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t = a + (a + b);
            int k = 4;
            while (k-- > 0) {
                // (b ^ b) is 0, so the first arm runs only when b is 0.
                if ((b ^ b) == b) {
                    t = (c | c) ^ c & 0x53 ^ c * c;
                } else {
                    c = b - t;
                }
            }
            switch (c + t & 3) {
                case 0 -> b ^= Integer.highestOneBit(c);
                case 1 -> c = Integer.rotateLeft(c, b & 0x1F);
                default -> b ^= (b ^ c) - ((b | b) ^ b & 0x1DD);
            }
            // c + (b - c) is b, so c takes b's value.
            c += b - c;
            a = t & 0x58 ^ (t | t) ^ c + t;
            // The sign bit is cleared before `% 10`, giving an index 0 to 9.
            buckets[((Integer.rotateLeft(b, 18) + c ^ a) & 0x7FFFFFFF) % 10] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Int mix of two values with state through one branch and a packed return.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x29750EA;
        if (Integer.rotateLeft(x, state & 0x1F) < y) {
            y += (x + y) * 213;
        } else {
            // Subtracting y + 1 wraps in int arithmetic like the other updates.
            x -= y + 1;
        }
        int z = y + 43471082 + (43471082 + x);
        int w = x + (x << (state & 0x1F));
        return w ^ Integer.rotateLeft(z, 17) - w * z;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, keyed by key XOR state.
     */
    public byte[] rotateBytes(byte[] data, int key) {
        int x = key ^ state;
        int y = 43471262;
        int z = Integer.reverseBytes(x) ^ 0x297519E;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            y ^= (x + x) * 881 ^ Integer.rotateLeft(z, state & 0x1F);
            Integer.reverse(z);
            for (int k = 0; k < 3; k++) {
                // `&` binds before `^`: each pass computes (z & 0x349) XOR (z | x) with the same
                // x.
                z = z & 0x349 ^ (z | x);
            }
            // Input bytes are sign-extended, so for a negative byte highestOneBit returns
            // Integer.MIN_VALUE; v = -1 gives 0x80000000.
            x = x ^ Integer.rotateLeft(z, z & 0x1F) - (Integer.highestOneBit(v) ^ x) ^ y - y - (z - z);
            out[i] = (byte) (Integer.rotateLeft(y, 7) ^ x ^ z);
        }
        return out;
    }

    /**
     * Long hash of two ints: one switch, two branch passes, then the positive-seed gcd.
     */
    public long pairBranchHash(int a, int b) {
        int x = a ^ b ^ state;
        int rb = Integer.reverseBytes(x);
        int y = 43471296;
        int z = rb ^ 0x29751C0;
        switch (z * x & 3) {
            // z -= z - rb leaves z equal to rb.
            case 0 -> z -= z - rb;
            case 1 -> x += (z | a) ^ z & 0x2C3;
            case 2 -> y = 0x29751C0 ^ (Integer.bitCount(state) ^ z);
            default -> z ^= (x + x) * 183;
        }
        // y - y is 0, so w equals x.
        int w = x ^ y - y;
        int t = y + ((w ^ a) + (z ^ a));
        for (int k = 0; k < 2; k++) {
            // w - t can wrap, so this is not just a test of t being negative.
            if (w - t > w) {
                z = z + w + (w - state);
            } else {
                t ^= w ^ w ^ Integer.rotateRight(t, k & 0x1F);
            }
        }
        int u = (z + t) * 249 ^ t;
        // Both gcd operands are at least 1, as in the other pair hashes.
        long lo = Math.abs((long) a) + (w & 0xFF) + 1L;
        long hi = Math.abs((long) b) + (u & 0xFF) + 1L;
        while (hi != 0) {
            long r = lo % hi;
            lo = hi;
            hi = r;
        }
        return lo ^ (w ^ Integer.rotateLeft(u, 12) + z);
    }

    /**
     * Int mix of two values with state; the single-pass loop runs its body once.
     */
    public int pairMixInt(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.reverseBytes(x) ^ 0x2974EEA;
        int z = 0x2974EEA ^ y * x;
        int w = (Integer.bitCount(a) ^ z) - (x >>> (x & 0x1F));
        int k = 1;
        while (k-- > 0) {
            // k is 0 inside the body after the post-decrement, so this tests bitCount(y) ^ y
            // against 0.
            if ((Integer.bitCount(y) ^ y) == k) {
                w ^= z >> (z & 0x1F);
            } else {
                y = w - k;
            }
        }
        Integer.reverse(a);
        return w ^ Integer.rotateLeft(z, 17) + (w + z) * 491;
    }

    /**
     * Int hash of at most 64 chars, walked from the end of that prefix, keyed by seed XOR state.
     */
    public int hashReversedString(String s, int seed) {
        int x = seed ^ state;
        int y = 43470429;
        int z = Integer.reverseBytes(x) ^ 0x2974E5D;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            z ^= x >> (state & 0x1F);
            int w;
            // The left side is z with the bits of 0x11A cleared, compared with 28.
            if (((z | z) ^ z & 0x11A) != 28) {
                z = (z | x) ^ x & 0x182;
                w = y ^ x;
            } else {
                w = y ^ ch + x;
            }
            Integer.rotateLeft(x, w - Integer.rotateLeft(z, x & 0x1F) & 0x1F);
            int t = x >>> (state & 0x1F) ^ (Integer.reverse(x) ^ x);
            // Three rounds alternately rewrite t from x and grow x by (t + t) * 757.
            for (int k = 0; k < 3; k++) {
                t += x - t - (t + t);
                x += (t + t) * 757;
            }
            y = (x | z) ^ x & 0x38D;
        }
        return Integer.rotateLeft(y, 11) + z ^ x;
    }

    /**
     * Int mix of n with state through three rounds of a branch on x - state.
     */
    public int twistInt(int n) {
        int x = state ^ n;
        int y = Integer.bitCount(x) ^ 0x2974EA6;
        int z = (y ^ (43470502 << (y & 0x1F)) - (Integer.bitCount(n) ^ 0x2974EA6)) + 43470502 * x;
        int round = 3;
        do {
            // x - state equals 2 only when n is the one value that makes (state ^ n) - state equal
            // 2, or when x reaches it in a later round.
            if (x - state == 2) {
                z -= x - x;
            } else {
                x ^= (43470502 << (x & 0x1F)) - (x + 43470502) * 759;
            }
        } while (--round > 0);
        return x - (Integer.reverse(x) ^ z) ^ Integer.rotateLeft(43470502, 14) - z;
    }

    /**
     * Maps up to 32 ints to a same-length array with a, b and c carried across elements.
     */
    public int[] branchIntArray(int[] values) {
        int a = state;
        int b = 43470467;
        int c = Integer.bitCount(a) ^ 0x2974E83;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The selector (a + v) * 341 & 3 is 0 to 3, and each value has its own arm.
            switch ((a + v) * 341 & 3) {
                case 0 -> a -= a >> (a & 0x1F) ^ (b ^ v);
                case 1 -> b += c * c + (state + c) * 147;
                case 2 -> b ^= b - a;
                default -> b ^= Integer.rotateLeft(a, c & 0x1F) ^ (state ^ a);
            }
            // b - b is 0, so t is a plus (c | v) XOR (c & 0x32D).
            int t = a + ((c | v) ^ c & 0x32D) - (b - b);
            b = t ^ c;
            int rot = Integer.rotateLeft(t, t & 0x1F);
            a = t - (Integer.rotateLeft(b, v & 0x1F) ^ rot);
            out[i] = Integer.rotateLeft(b, 17) + c ^ a;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, keyed by key XOR state.
     */
    public byte[] foldBytes(byte[] data, int key) {
        int x = key ^ state;
        int y = 43471282;
        int z = Integer.bitCount(x) ^ 0x29751B2;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            Integer.rotateLeft(y, data[i] & 0x1F);
            // Four subtractions of x - z, so y falls by 4 * (x - z) per byte, with wraparound.
            for (int k = 0; k < 4; k++) {
                y -= x - z;
            }
            // y - y is 0, so t starts as x.
            int t = x - (y - y);
            int u = t - Integer.rotateRight(t, y & 0x1F);
            int w = z ^ Integer.rotateRight(u, u & 0x1F);
            z = w ^ (u >>> (w & 0x1F)) + (y - u);
            x = u ^ (state ^ u) - u * u;
            out[i] = (byte) (Integer.rotateLeft(y, 13) + z ^ x);
        }
        return out;
    }

    /**
     * Fifteen counters; each of up to 64 chars, read front to back, adds 1 to 4 to one counter.
     */
    public int[] hashStringBuckets15(String s) {
        int a = state;
        int b = 43470730;
        int c = Integer.reverse(a) ^ 0x2974F8A;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = c + (state + c);
            b += Integer.rotateRight(b, t & 0x1F);
            int u = t + Integer.rotateRight(a, ch & 0x1F);
            // Additive operators bind before `^`, and `^` is parenthesized before the shift: (u ^
            // (ch + u)) >> (b & 0x1F).
            c = (u ^ ch + u) >> (b & 0x1F);
            int k = 3;
            // The do-while runs three times, with k at 3, 2, 1.
            do {
                int d = c - (b + b);
                c = d - a * d;
            } while (--k > 0);
            // The sign bit is cleared before `% 15`, giving an index 0 to 14.
            buckets[((Integer.rotateLeft(b, 18) + c ^ a) & 0x7FFFFFFF) % 15] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Long mix of at most a 16 by 16 window, read row by row, left to right, with three carried
     * ints.
     */
    public long gridMix(int[][] grid) {
        int a = state;
        int b = 43470914;
        int c = Integer.reverse(a) ^ 0x2975042;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = grid[i][j];
                // Additive operators bind before `^`, so this is a - ((b - c) ^ (b + a)).
                int t = a - (b - c ^ b + a);
                // Unsigned shift of b by the cell's low five bits, compared as a signed int with
                // c.
                if (b >>> (x & 0x1F) > c) {
                    b ^= t * c - (Integer.highestOneBit(state) ^ c);
                    c -= (b + c) * 865;
                } else {
                    b = Integer.rotateLeft(c, state & 0x1F);
                }
                // Shift binds before `^`, so a becomes t + ((c - b) ^ (t << (state & 0x1F))).
                a = t + (c - b ^ t << (state & 0x1F));
                c += (c | a) ^ c & 0x1CC;
            }
        }
        return ((long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Eleven counters; each of up to 64 iterations adds 1 to 4 to one counter.
     */
    public int[] hashStringBuckets11(String s) {
        int a = state;
        int b = 43471260;
        int c = Integer.bitCount(a) ^ 0x297519C;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // Four passes, each comparing (b | k) XOR (b & 0x24C) with a to choose between
                // rotating a into c and XORing b with reverse(a).
                if (((b | k) ^ b & 0x24C) > a) {
                    c = Integer.rotateRight(a, c & 0x1F);
                } else {
                    b ^= Integer.reverse(a);
                }
            }
            int shift = a & 0x1F;
            int rot = Integer.rotateRight(a, shift);
            int t = a - (Integer.rotateLeft(b, shift) ^ rot);
            b -= (b | state) ^ b & 0x2D7;
            a = t ^ t - state;
            // The sign bit is cleared before `% 11`, giving an index 0 to 10.
            buckets[((Integer.rotateLeft(b, 10) - c ^ a) & 0x7FFFFFFF) % 11] += (c & 3) + 1;
        }
        return buckets;
    }

}
