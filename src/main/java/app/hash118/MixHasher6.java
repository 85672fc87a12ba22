/*
 * Computes fixed, repeatable hash-like mixes of ints, int pairs, arrays, strings, matrices and
 * string maps from wrapping 32-bit arithmetic, rotations, byte and bit reversal and bit counts.
 * Every method keeps its working state in locals and reads the public SEED field on each call.
 * Apart from encodeInt's call into HashMixer3, a result depends only on the arguments and the
 * current SEED. Array and string inputs are capped at 32 elements, 64 characters or 16 by 16
 * cells. Null arrays, strings, maps and matrices give empty or default results instead of
 * exceptions. Most long results put one mixed int in the high 32 bits and another, zero-extended,
 * in the low 32 bits.
 */
package app.hash118;

import app.hash4.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method writes a field or calls another method of this class, so each method can be edited on
 * its own; instances differ in behaviour only through their SEED value.
 */
public final class MixHasher6 {

    // Integer hash utilities

    public int scrambleInt(int x) {
        // Folds x with SEED into a and takes b from a's bit count. d combines byte-reversed x with
        // multiplied and shifted terms. Java binds + and - tighter than ^, and ^ tighter than |,
        // so each ^ in the d expression joins whole sums. A signed compare then updates either a
        // or b, never both, and both feed the return value.
        int a = SEED ^ x;
        int b = Integer.bitCount(a) ^ 0x975067C;
        int c = a | x;
        int e = b - a;
        int d =
            Integer.reverseBytes(x) ^ 158664316 - (158664316 + b) * 75 - (a & 0x160 ^ c ^ e)
                ^ a >>> (b & 31);
        if ((a & 0x3DE ^ c) < b) {
            a = a - (Integer.lowestOneBit(b) ^ b) - (SEED ^ d);
        } else {
            b ^= (Integer.bitCount(a) ^ b) - e;
        }
        return Integer.rotateLeft(d, 21) + b ^ a;
    }

    /**
     * Derives q from byte-reversed a, runs four additive rounds on e, then combines bit-reversed
     * q, a shifted copy of q and a SEED-dependent term. All multiplications and shifts wrap
     * silently at 32 bits.
     */
    public int mixInt(int x) {
        int a = SEED ^ x;
        int q = 0x97505F4 ^ Integer.reverseBytes(a);
        // Shift amounts are masked to five bits; with the default SEED of 150600, SEED & 31 is 8,
        // so q is shifted left by 8.
        int e = q << (SEED & 31);
        Integer.bitCount(x);
        for (int k = 0; k < 4; k++) {
            // (e | e) is e, and e ^ (e & 0x73) is e with those bits cleared, so each of the four
            // passes adds that masked copy of e, XORed with SEED * a.
            e += (e | e) ^ e & 0x73 ^ SEED * a;
        }

        int g = Integer.reverse(q) ^ e;
        int h = q + (g << (a & 31));
        int k = (SEED ^ h) - (a & 0xF2 ^ (a | a));
        return Integer.rotateLeft(g, 15) ^ k ^ h;
    }

    /**
     * Runs four passes that either fold a into b or reset a. It then builds c, d and e from b, a
     * and x, and returns rotated e plus d, XORed with a.
     */
    public int foldInt(int x) {
        int a = SEED ^ x;
        int b = Integer.reverseBytes(a) ^ 0x975077C;
        for (int i = 0; i < 4; i++) {
            // The test compares a wrapped product signed, so which branch runs depends on a's sign
            // and on overflow, not just on its size; a = -200000 with the default SEED gives
            // -17240600, which is below a.
            if ((a + SEED) * 349 < a) {
                b ^= Integer.bitCount(SEED) ^ a;
            } else {
                // a ^ a cancels, so this branch sets a to 0x975077C outright, and the next pass
                // tests that value.
                a ^= a ^ 0x975077C;
            }
        }
        int c = (0x975077C ^ Integer.reverseBytes(b)) + b * b;
        int d = b ^ (a + x) * 585;
        int e = x ^ a ^ (Integer.bitCount(SEED) ^ c) ^ c;
        a += d * e;
        e = Integer.bitCount(e) ^ a;
        return Integer.rotateLeft(e, 9) + d ^ a;
    }

    /**
     * Starts from the int returned by mixBits on a new HashMixer3, so the result depends on that
     * class as well as on x and SEED; the remaining steps are local mixing.
     */
    public int encodeInt(int x) {
        int base = new HashMixer3().mixBits(x);

        int t0 = SEED ^ base;
        int t1 = Integer.bitCount(t0) ^ 0x9750890;

        // (t0 - t0) adds zero, and + binds before ^, so t2 is t0 + 158664848 XORed with base's bit
        // count XOR the constant.
        int t2 = t0 + (t0 - t0) + 158664848 ^ (Integer.bitCount(base) ^ 0x9750890);
        int t5 = (0x9750890 ^ base) - (t2 >> (SEED & 31));

        // Signed compare: any value with the top bit set is negative and takes the else branch, as
        // do 0 through 15.
        if ((Integer.reverseBytes(base) ^ t2) >= 16) {
            t5 ^= t1 * base;
            t1 -= t2 - base - (t5 + t1);
        } else {
            t2 += Integer.rotateLeft(t5, t1 & 31);
        }
        return Integer.rotateLeft(t5, 24) - t1 ^ t2;
    }

    /**
     * Builds c and d from SEED alone, fills a four-element buffer from them and from b, folds the
     * buffer into b, then combines b, x and z4 in the return.
     */
    public int mixSingle(int x) {
        int[] buf = new int[4];
        int b = Integer.bitCount(SEED ^ x) ^ 0x9750676;
        int c = SEED ^ 0x9750676;
        int d = c + 158664310;
        buf[0] = d * 445;
        buf[1] = Integer.rotateRight(b, x & 31);
        buf[2] = d;
        buf[3] = c - b;
        for (int i = 0; i < buf.length; i++) {
            b ^= (c << (SEED & 31)) - buf[i] * c;
        }
        for (int i = 0; i < buf.length; i++) {
            b = 0x254 ^ (0x9750676 | i);
        }
        int z4 = c + (c ^ b ^ b << (SEED & 31));
        return Integer.rotateLeft(158664310, 20) + (b + (x ^ b)) ^ z4;
    }

    /**
     * Both arguments enter through c = b ^ a ^ SEED, so swapping a and b leaves c unchanged. Later
     * steps add a on its own, so swapping the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ SEED;
        int d = Integer.reverse(c) ^ 0x97505EF;
        int f = d - (d + 158664175 ^ 158664175 * d);

        // 158664175 is odd, so multiplying by it is one-to-one modulo 2^32; the product equals the
        // constant only when c is 1, that is when b ^ a ^ SEED == 1.
        if (c * 158664175 == 158664175) {
            f = f + f + (c - SEED);
        }
        else {
            c += c * c - (Integer.lowestOneBit(c) ^ f);
        }

        int z1 = f + (158664175 + a);
        int e = c - c;
        int z2 = 158664175 + (e & 0x3A0 ^ (e | a));
        int z3 = z1 + a + (z1 >> (SEED & 31));
        // The selector is the low two bits of z1 + z1; each case adjusts one of z1, z2 or z3
        // before they are combined.
        switch (z1 + z1 & 3) {
            case 0:
                z2 -= z3 * z3 + z2 * z2;
                break;
            case 1:
                z3 -= (z3 | z3) ^ z3 & 0xE;
                break;
            case 2:
                z1 ^= (z3 >> (z1 & 31)) - a * z3;
                break;
            case 3:
                z2 ^= a;
                break;
            default:
                z3 ^= z1 - a;
                break;
        }

        // Rotates z2 left by 26, adds z1, then XORs z3; b reaches these values only through f and
        // c.
        return Integer.rotateLeft(z2, 26) + z1 ^ z3;
    }

    /**
     * Mixes value from both arguments and SEED. It runs four rounds that change g or e by a signed
     * product compare, then forms k one of two ways depending on g * a against e.
     */
    public int mixPairAlt(int a, int b) {
        int value = b ^ a ^ SEED;
        int hash = Integer.reverseBytes(value) ^ 0x9750860;
        int doubled = value + value;

        // * binds before +, and + before ^, so e is hash XOR (doubled * 989 + doubled * 591).
        int e = hash ^ doubled * 989 + doubled * 591;
        int f = value - (e - 158664800 - e * 158664800);
        int g = 0x9750860 ^ ((0x9750860 | f) ^ 0x40 ^ SEED * 158664800);

        for (int i = 0; i < 4; i++) {
            if (g * e <= f) {
                g ^= f ^ f;
            } else {
                e -= f + SEED + (SEED ^ g);
            }
        }

        int h = f ^ SEED + g + (g + a) * 869;
        int k;

        if (g * a <= e) {
            k = h + a + (Integer.reverseBytes(a) ^ h);
            e ^= Integer.rotateLeft(k, h & 31) ^ ((SEED | e) ^ e & 0x201);
        }
        else {
            k = g ^ (a * h ^ (g ^ a));
        }

        // & binds tighter than ^, so the middle term is e & 0x1C2; the result XORs (e | h), that
        // masked e, e itself, h and k rotated by 9.
        return (e | h) ^ e & 0x1C2 ^ e ^ (h ^ Integer.rotateLeft(k, 9));
    }

    /**
     * Takes h0 and h1 through three rounds keyed on value, then derives h2 from SEED * h1 and
     * mixes in a. As in the other pair methods, b enters only through value.
     */
    public int mixPairSecond(int a, int b) {
        int value = b ^ a ^ SEED;
        int h0 = 158664489;
        int h1 = Integer.reverseBytes(value) ^ 0x9750729;

        // highestOneBit(SEED) ^ value does not change inside the loop, so it can equal at most one
        // of i = 3, 2, 1; at most one pass rotates into h1, and the rest update h0.
        for (int i = 3; i > 0; i--) {
            if ((Integer.highestOneBit(SEED) ^ value) == i) {
                h1 += Integer.rotateLeft(value, h0 & 31);
            } else {
                h0 ^= h1 - SEED + (value + i) * 699;
            }
        }

        int h2 = SEED * h1;
        int result = Integer.rotateRight(value ^ (value + h1) * 479, h2 & 31);

        // - binds before ^, so the rotated sum minus h1 is computed first and XORed with result
        // last.
        return Integer.rotateLeft(h2 + ((Integer.lowestOneBit(a) ^ h1) + Integer.rotateRight(h2, a & 31)), 9) - h1
            ^ result;
    }

    /**
     * Runs three rounds in which x1 is rebuilt from hash and its own previous value, while hash
     * accumulates rotations by i (0, 1, 2). It then derives x2 and x3 and adjusts one of x1 or x2.
     */
    public int mixPairThird(int a, int b) {
        int value = b ^ a ^ SEED;
        int hash = Integer.reverseBytes(value) ^ 0x9750897;
        int x1 = value - (hash + 158664855) * 689;

        for (int i = 0; i < 3; i++) {
            x1 = (Integer.reverseBytes(158664855) ^ hash) - (x1 & 0xC ^ (x1 | x1));
            hash += SEED + 158664855 ^ Integer.rotateRight(hash, i & 31);
        }

        int x2 = hash - (SEED * 158664855 + ((a | x1) ^ x1 & 0x1AF));
        int x3 = ((0x9750897 | x1) ^ 1) - Integer.rotateLeft(x1, x2 & 31);

        // >> is an arithmetic shift, so a negative x2 stays negative and passes the <= 1 test; a
        // positive x2 passes only when the shift brings it down to 0 or 1.
        if (x2 >> (x2 & 31) <= 1) {
            x1 = (x1 ^ Integer.reverse(x3)) + SEED * x2;
        } else {
            x2 -= Integer.reverse(SEED) ^ x1;
        }

        return Integer.rotateLeft(x3, 11) ^ x1 ^ x2;
    }

    /**
     * A straight-line mix with no branches; shift is value's low five bits, so the rotation and
     * shift below use amounts 0..31.
     */
    public int mixPairFourth(int a, int b) {
        int value = b ^ a ^ SEED;
        int hash = Integer.reverse(value) ^ 0x975065C;
        int shift = value & 31;
        int x1 = 158664284 + (Integer.rotateRight(hash, shift) - (158664284 << shift));
        // With * before + and -, and those before ^, x2 is (hash - x1*SEED) ^ (x1*a) ^ (x1 - SEED
        // + ((value | a) ^ (value & 0x293))).
        int x2 = hash - x1 * SEED ^ x1 * a ^ x1 - SEED + ((value | a) ^ value & 0x293);
        int x3 = value + (x2 - x1 ^ x1 + value);
        int x4 = x3 + (x3 + x3 + (x1 << (a & 31)));
        return Integer.rotateLeft((x2 + x4) * 507 ^ x2 >> (SEED & 31) ^ x1, 28) + x2 ^ x4;
    }

    /**
     * Folds up to 32 longs into two ints, mix and a combined word, and packs them into one long. A
     * null or empty array leaves the starting state, so the result then depends only on SEED.
     */
    public long hashLongs(long[] values) {
        int seed = SEED;
        int mix = 158663964;
        int seedSum = Integer.bitCount(seed) ^ 0x975051C;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            // Walks the capped range backwards: for a 40-element array it reads indices 31 down to
            // 0, so elements past index 31 never count.
            long value = values[count - 1 - index];
            // XORs the high and low halves into one int, e.g. 0x0000000100000002L folds to 3.
            int fold = (int) (value ^ value >>> 32);

            int next = seedSum + (Integer.rotateRight(seedSum, SEED & 31) - seed * mix);
            seedSum = next - (next - mix);
            seed = (seed ^ fold) - ((mix | mix) ^ mix & 0x16A);

            if (seedSum * mix == fold) {
                seed ^= (mix ^ seed) + SEED * mix;
                mix -= seedSum ^ Integer.highestOneBit(mix);
            } else {
                // mix ^ mix is zero, so this XORs mix with SEED ^ mix and leaves mix equal to
                // SEED.
                mix ^= SEED ^ (mix ^ mix) ^ mix;
            }
        }

        // The 0xFFFFFFFFL mask zero-extends mix; without it a negative mix such as -1 would
        // sign-extend to all ones and invert the high half in the XOR.
        return ((long) (Integer.rotateLeft(mix, 25) + seedSum ^ seed) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Carries seed, mix and check through up to 32 elements in forward order, with fixed inner
     * rounds per element, then packs mix and a combined word into a long.
     */
    public long foldLongs(long[] values) {
        int seed = SEED;
        int mix = 158664420;
        int check = Integer.reverse(seed) ^ 0x97506E4;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long value = values[index];
            mix = seed + mix ^ mix;
            check = (mix + mix) * 169 - ((check | seed) ^ seed & 0x6B);
            // >>= is arithmetic, so a negative seed stays negative, while repeated shifts drive a
            // positive seed toward zero.
            seed >>= mix & 31;

            for (int i2 = 0; i2 < 2; i2++) {
                check ^= check - seed;
            }

            for (int i2 = 3; i2 > 0; i2--) {
                if (seed + check != mix) {
                    check += seed - seed;
                } else {
                    seed += seed ^ i2;
                }
            }
        }

        // Same packing as the other long results: the combined word goes in the high half and
        // zero-extended mix in the low half.
        return ((long) (Integer.rotateLeft(mix, 21) ^ seed ^ check) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Folds at most 16 rows by 16 columns, row by row and left to right. Null rows are skipped
     * without changing the state, and shorter rows contribute only their own cells.
     */
    public long hashMatrix(int[][] matrix) {
        int z1 = SEED;
        int phase = 158664000;
        int z2 = Integer.reverseBytes(z1) ^ 0x9750540;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // parts is rebuilt for every cell from the current z1, z2, the cell value and
                // phase, so state flows from cell to cell in reading order.
                int[] parts = new int[4];
                int value = matrix[r][c];
                parts[0] = Integer.highestOneBit(SEED) ^ z1;
                parts[1] = Integer.highestOneBit(value) ^ z2;
                parts[2] = Integer.rotateRight(z1, value & 31);
                parts[3] = SEED * phase;
                for (int k = 0; k < 4; k++) {
                    z2 = z1 - parts[k];
                }
                for (int k = 0; k < 4; k++) {
                    // Four times per cell, phase adds z2 rotated right by phase's own low five
                    // bits, and z1 takes in z2 through XOR.
                    phase += Integer.rotateRight(z2, phase & 31);
                    z1 ^= SEED ^ z2;
                }
                z2 = (phase | value) ^ phase & 0x2EF;
                z1 = z1 ^ (phase << (z2 & 31)) + ((z1 | z2) ^ z1 & 0x8E) ^ phase - value;
            }
        }
        // phase provides both the rotated high term and the zero-extended low half.
        return ((long) (Integer.rotateLeft(phase, 21) - z2 ^ z1) << 32) ^ (phase & 0xFFFFFFFFL);
    }

    // Array utilities

    public int[] mixArray(int[] values) {
        // Returns one int per processed element, so a 40-element input gives 32 outputs. State
        // carries across elements, so each output depends on every earlier element as well as its
        // own.
        int seed = SEED;
        int mix = 158664260;
        int x1 = Integer.reverse(seed) ^ 0x9750644;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            Integer.rotateRight(mix, value & 31);
            for (int i2 = 0; i2 < 2; i2++) {
                x1 += x1 - x1;
            }
            int next = mix ^ (Integer.highestOneBit(seed) ^ mix) - Integer.rotateLeft(mix, SEED & 31);
            x1 = (x1 ^ (Integer.rotateRight(next, SEED & 31) ^ x1 >> (SEED & 31))) + (seed - value + (seed + next));
            // seed becomes next * value, so a zero element resets seed to 0 before the next
            // element.
            seed = next * value;
            mix = next ^ (Integer.bitCount(SEED) ^ next);
            output[i] = Integer.rotateLeft(mix, 8) - x1 ^ seed;
        }
        return output;
    }

    /**
     * XORs key with SEED to start the state. The output length is min(input length, 32), and a
     * null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int seed = key ^ SEED;
        int mix = 158664509;
        int check = Integer.bitCount(seed) ^ 0x975073D;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];

        for (int i = 0; i < length; i++) {
            byte value = input[i];
            int next = mix - (Integer.rotateLeft(seed, check & 31) ^ seed - check);
            int scaled;
            // A signed compare of next + SEED against 12 chooses between a multiply-heavy step and
            // a byte-reversal step.
            if (next + SEED > 12) {
                scaled = (check + ((seed + seed) * 751 - (SEED + next) * 167)) * next;
            } else {
                scaled = check + ((Integer.reverseBytes(next) ^ seed) + (Integer.reverseBytes(SEED) ^ seed));
            }
            seed = seed & 0x233 ^ (seed | next);
            int doubled = scaled + scaled;
            mix = next - (seed - SEED);
            check = doubled ^ (Integer.lowestOneBit(mix) ^ doubled);
            // The cast keeps only the low 8 bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(mix, 13) ^ seed ^ check);
        }
        return output;
    }

    /**
     * Replaces each input with a mixed int that depends on its value and on all earlier ones, then
     * sorts those mixed ints; the returned array holds hashes, not the inputs.
     */
    public int[] sortInts(int[] input, boolean ascending) {
        int seed = SEED;
        int mix = 158663999;
        int check = Integer.reverseBytes(seed) ^ 0x975053F;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];

            int i2 = 1;

            // With i2 starting at 1, this loop body runs exactly once per element.
            for (; i2 > 0; i2--) {
                check = check ^ seed ^ SEED * seed;
                mix = (mix | seed) ^ seed & 0x312;
            }

            int low = Integer.lowestOneBit(seed) ^ mix;
            check -= mix * SEED ^ ((mix | check) ^ mix & 0x135);
            seed = low + (low << (SEED & 31) ^ check - value);
            int folded = (Integer.reverse(mix) ^ mix) - (mix ^ Integer.bitCount(SEED));
            mix = folded - ((folded ^ check) + (seed + folded) * 429);

            output[i] = Integer.rotateLeft(mix, 4) + check ^ seed;
        }

        // insertion sort
        for (int currentIndex = 1; currentIndex < length; currentIndex++) {
            // Worked case: mixed values {5, 2, 9} ascending. At index 1, 5 > 2 shifts 5 right and
            // 2 lands at 0, giving {2, 5, 9}; at index 2, 5 > 9 fails and 9 stays.
            int currentValue = output[currentIndex];
            int index = currentIndex - 1;

            // Strict > and < never move equal values past each other, so ties keep their order;
            // ascending only flips the comparison.
            while (index >= 0 && (ascending ? output[index] > currentValue : output[index] < currentValue)) {
                output[index + 1] = output[index];
                index--;
            }

            output[index + 1] = currentValue;
        }
        return output;
    }

    /**
     * Derives each output from input[i] and the running state, then orders the derived values by
     * selection. Each pass finds the extreme of the unsorted tail and swaps it into place.
     */
    public int[] selectSort(int[] input, boolean ascending) {
        int seed = SEED;
        int mix = 158664167;
        int check = Integer.bitCount(seed) ^ 0x97505E7;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            mix ^= (seed + mix) * 401 ^ ((input[i] | check) ^ check & 0x164);
            int folded = Integer.reverse(check) ^ check;

            for (int i2 = 0; i2 < 2; i2++) {
                folded += (mix | folded) ^ mix & 0x71;
            }

            seed = (folded + check) * 387;
            output[i] = Integer.rotateLeft(mix, 29) + check ^ seed;
        }

        // selection sort
        for (int minIndex = 0; minIndex < length - 1; minIndex++) {
            // Worked case: {5, 2, 9} ascending. The first pass scans indices 1 and 2, finds 2 at
            // index 1 and swaps, giving {2, 5, 9}; the second finds nothing smaller than 5 and
            // swaps index 1 with itself.
            int swapIndex = minIndex + 1;
            int currentIndex = minIndex;

            for (int currentValue = swapIndex; currentValue < length; currentValue++) {
                // With a strict comparison, the first extreme found among equal values is the one
                // selected.
                if (ascending ? output[currentValue] < output[currentIndex] : output[currentValue] > output[currentIndex]) {
                    currentIndex = currentValue;
                }
            }

            int temp = output[minIndex];
            output[minIndex] = output[currentIndex];
            output[currentIndex] = temp;
        }
        return output;
    }

    /**
     * Derives each output through a four-way switch on the state, then orders the array by
     * selection, the same pass structure as selectSort.
     */
    public int[] insertionSort(int[] input, boolean ascending) {
        int seed = SEED;
        int mix = 158664816;
        int check = Integer.bitCount(seed) ^ 0x9750870;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];
            int delta = seed ^ check;
            int shifted = (mix & 0x2F3 ^ (mix | mix)) - delta;
            int rotated = shifted ^ Integer.rotateLeft(check, shifted & 31) - (check ^ check);

            mix = rotated + ((Integer.reverseBytes(check) ^ seed) - Integer.rotateRight(rotated, value & 31));

            // This is (value * check) & 3, the product's low two bits: cases 0 and 1 reshape mix,
            // case 2 moves check, and the default adds delta to seed.
            switch (value * check & 3) {
                case 0:
                    mix ^= Integer.reverseBytes(mix) ^ mix;
                    break;
                case 1:
                    mix ^= Integer.rotateLeft(check, mix & 31);
                    break;
                case 2:
                    check += (mix ^ seed) - (seed >> (seed & 31));
                    break;
                default:
                    seed += delta;
                    break;
            }

            // A left shift by up to 31 drops high bits; at 31 only check's lowest bit survives,
            // now in the sign position.
            check <<= mix & 31;
            output[i] = Integer.rotateLeft(mix, 2) - check ^ seed;
        }

        // selection sort
        for (int minIndex = 0; minIndex < length - 1; minIndex++) {
            int swapIndex = minIndex + 1;
            int currentIndex = minIndex;

            for (int currentValue = swapIndex; currentValue < length; currentValue++) {
                if (ascending ? output[currentValue] < output[currentIndex] : output[currentValue] > output[currentIndex]) {
                    currentIndex = currentValue;
                }
            }

            int temp = output[minIndex];
            output[minIndex] = output[currentIndex];
            output[currentIndex] = temp;
        }
        return output;
    }

    /**
     * Returns, for each of up to 32 values, the XOR of the packed words of all elements up to and
     * including it.
     */
    public long[] prefixHashes(int[] values) {
        int seed = SEED;
        int mix = 158664746;
        int current = Integer.reverseBytes(seed) ^ 0x975082A;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long prefix = 0;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Precedence makes this seed -= (seed - seed) ^ current * value, that is seed -=
            // current * value.
            seed -= seed - seed ^ current * value;

            // Two passes, i2 = 1 then 0; seed changes on both, and mix keeps the value written in
            // the i2 = 0 pass.
            for (int i2 = 1; i2 >= 0; i2--) {
                seed ^= current * current;
                mix = (current + seed) * 707 + (current + i2) * 635;
            }

            int next = current ^ Integer.rotateRight(current, SEED & 31) - (seed - value);
            int shifted = mix - (seed + next);
            mix = shifted + (seed << (shifted & 31));
            current = next + (Integer.highestOneBit(seed) ^ mix);
            // An XOR running total: with words w0 and w1 the outputs are w0 and w0 ^ w1, so
            // output[i] ^ output[i - 1] recovers element i's word.
            prefix ^= ((long) (Integer.rotateLeft(mix, 26) + current ^ seed) << 32) ^ (mix & 0xFFFFFFFFL);
            output[i] = prefix;
        }

        return output;
    }

    /**
     * Builds a packed word per element and keeps a running difference of them in acc, which wraps
     * around at 64 bits.
     */
    public long[] cumulativeLongs(int[] values) {
        int seed = SEED;
        int mix = 158664292;
        int check = Integer.bitCount(seed) ^ 0x9750664;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long acc = 0;

        for (int i = 0; i < length; i++) {
            int[] parts = new int[3];
            int value = values[i];
            // check grows by mix shifted left by SEED & 31, which is 8 with the default SEED,
            // before the three parts are built.
            check += mix << (SEED & 31);
            parts[0] = (seed | seed) ^ seed & 0x9D;
            parts[1] = (mix | mix) ^ mix & 0x2E6;
            int shift = value & 31;
            parts[2] = Integer.rotateLeft(mix, shift);

            for (int i2 = 0; i2 < 3; i2++) {
                // The parts fold into seed in order, each combined with the check value updated
                // above.
                seed ^= (parts[i2] + check) * 249;
            }

            int bits = Integer.bitCount(SEED) ^ check;
            seed = (seed + SEED) * 419 ^ bits;
            int doubled = seed + seed;
            mix = (mix ^ Integer.rotateRight(check, shift) + doubled) - (doubled - (seed - value));
            // Subtracting each word means output[i - 1] - output[i] recovers word i, and output[0]
            // is the negated first word.
            acc -= ((long) (Integer.rotateLeft(mix, 18) - check ^ seed) << 32) ^ (mix & 0xFFFFFFFFL);

            output[i] = acc;
        }

        return output;
    }

    // Bucketing utilities

    public int[] bucketCounts(String text) {
        // Distributes up to 64 characters over nine counters, one weighted increment per
        // character; null or empty text returns nine zeros.
        int seed = SEED;
        int mix = 158664072;
        int check = Integer.reverse(seed) ^ 0x9750588;
        // Characters are read last to first within the cap: for a 100-character string it visits
        // indices 63 down to 0.
        int length = text == null ? 0 : Math.min(text.length(), 64);
        int[] output = new int[9];

        for (int index = 0; index < length; index++) {
            char current = text.charAt(length - 1 - index);

            for (int i = 0; i < 1; i++) {
                if (mix * i < i) {
                    check ^= mix ^ mix;
                } else {
                    seed -= (seed | mix) ^ seed & 0x22E;
                }
            }

            int next = check - (seed >> (current & 31) ^ Integer.rotateLeft(seed, seed & 31));
            seed -= next + seed;
            check = next ^ (mix + mix) * 415 + (mix + next);
            int sum = mix + check;
            mix = sum * 955 + sum * 681;

            // Clearing the sign bit before % keeps the index in 0..8; otherwise a negative sum
            // such as -7 would give -7 % 9 = -7, which is not a valid index.
            int bucket = ((Integer.rotateLeft(mix, 2) + check ^ seed) & Integer.MAX_VALUE) % output.length;
            // Each character adds a weight of 1 to 4, so the nine counts sum to between length and
            // 4 * length.
            output[bucket] += (check & 3) + 1;
        }

        return output;
    }

    /**
     * Same bucketing shape as bucketCounts, with 13 counters and its own state rule; null or empty
     * text leaves all 13 at zero.
     */
    public int[] bucketCounts13(String text) {
        int mix = 158664013;
        int check = Integer.bitCount(SEED) ^ 0x975054D;
        int length = text == null ? 0 : Math.min(text.length(), 64);
        int[] output = new int[13];

        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            int scaled = (SEED + check) * 299;

            // A signed compare chooses whether check gains a rotated mix or loses SEED ^ scaled.
            if ((scaled ^ SEED) > 24) {
                check += Integer.rotateLeft(mix, SEED & 31);
            } else {
                check -= mix - mix + (SEED ^ scaled);
            }

            int product = mix * SEED;
            int shift = check & 31;
            int next = Integer.rotateRight(check, shift) + (scaled >>> (scaled & 31));

            if ((Integer.bitCount(next) ^ next) == next) {
                check ^= next << shift;
                product -= product ^ product;
            } else {
                check = product - product;
            }

            mix = product ^ check + next;
            // Masking with Integer.MAX_VALUE before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(mix, 13) + check ^ next) & Integer.MAX_VALUE) % output.length;
            output[bucket] += (check & 3) + 1;
        }

        return output;
    }

    /**
     * Advances the state over up to 32 elements and records i whenever the mixed word equals
     * target. A later match overwrites an earlier one, so the result is the last matching index.
     * It is -1 when nothing matches or values is null or empty.
     */
    public int indexOfHash(int[] values, int target) {
        // target enters the state through seed, so the sequence of mixed words changes with the
        // target being sought.
        int seed = SEED ^ target;
        int mix = 158664731;
        int check = Integer.reverse(seed) ^ 0x975081B;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int base = seed - (SEED + mix) * 495;
            mix -= Integer.lowestOneBit(value) ^ mix;
            int shift = check & 31;
            seed = mix * check + (base >> shift);
            check += Integer.rotateRight(mix, shift);

            // Three rounds, each either scaling check or folding reversed check into seed, chosen
            // by comparing mix shifted by its own low bits with seed.
            for (int i2 = 0; i2 < 3; i2++) {
                if (mix >> (mix & 31) == seed) {
                    check = (check + seed) * 503;
                } else {
                    seed += Integer.reverse(check) ^ check;
                }
            }

            if ((Integer.rotateLeft(mix, 8) + check ^ seed) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Sorts up to 32 values into six buckets keyed 0..5, each holding a transformed value in input
     * order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int seed = SEED;
        int mix = 158664280;
        int check = Integer.bitCount(seed) ^ 0x9750658;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys ascending, and only buckets that receive a value appear; null
        // or empty input returns an empty map.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int rotated = Integer.rotateLeft(seed, check & 31);

            // The selector is (rotated - value) & 3; case 2 and the default change rotated, the
            // other two change seed.
            switch (rotated - value & 3) {
                case 0:
                    seed += rotated + value ^ Integer.rotateRight(seed, rotated & 31);
                    break;
                case 1:
                    seed ^= mix >>> (rotated & 31);
                    break;
                case 2:
                    rotated += (Integer.lowestOneBit(rotated) ^ mix) - (mix + seed) * 121;
                    break;
                default:
                    rotated -= seed + value - (mix & 0x389 ^ (mix | value));
            }

            int[] parts = new int[3];
            mix = (seed + rotated) * 391;
            check = rotated + (mix >>> (seed & 31));
            parts[0] = mix + seed;
            parts[1] = (SEED | mix) ^ mix & 0x103;
            parts[2] = Integer.rotateLeft(mix, value & 31);

            for (int i2 = 0; i2 < 3; i2++) {
                mix += (parts[i2] | check) ^ check & 0xE1;
            }

            // After the sign bit is cleared, % 6 gives a bucket in 0..5.
            int bucket = ((Integer.rotateLeft(mix, 2) - check ^ seed) & Integer.MAX_VALUE) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ check rather than the raw value; a list is created the first time its
            // bucket is hit.
            list.add(value ^ check);
        }

        return groups;
    }

    /**
     * Same grouping shape as groupByBucket, with 13 buckets and a different state rule.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
        int seed = SEED;
        int mix = 0x9750643 ^ Integer.reverse(seed);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int index = 0; index < length; index++) {
            int value = values[index];
            // mix ^ mix is zero, so base is seed - (seed ^ value).
            int base = seed + ((mix ^ mix) - (seed ^ value));
            int next = (base ^ value) - (base - base);
            int masked = (next | value) ^ next & 0xD4;
            Integer.lowestOneBit(next);
            for (int i = 0; i < 3; i++) {
                masked ^= SEED + next;
            }

            int shift = 0;
            // masked does not change in this loop, so shift is the same masked & 31 in every round
            // and is reused below for seed.
            for (int i = 0; i < 4; i++) {
                int scaled = SEED * masked;
                shift = masked & 31;
                next ^= scaled + (mix << shift);
                mix -= masked << (next & 31);
            }
            seed = next + (mix << shift);

            // Bucket keys fall in 0..12.
            int bucket = ((Integer.rotateLeft(masked, 8) + mix ^ seed) & Integer.MAX_VALUE) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ mix using the mix left after the four rounds.
            list.add(value ^ mix);
        }

        return groups;
    }

    // String and text utilities

    public List<String> splitWords(String input) {
        // Cuts the first 64 characters into pieces, ending a piece wherever the state word's low
        // three bits are zero. Null yields an empty list.
        int seed = SEED;
        int mix = 0x975058D ^ Integer.bitCount(SEED);
        int length = input == null ? 0 : Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char value = input.charAt(i);

            int next = seed ^ (mix >>> 13) + (mix - 158664077);
            mix += next >> (next & 31) ^ (mix + mix) * 413;
            int base = next - ((SEED ^ next) - 1632181538);
            seed = base - Integer.rotateRight(base, value & 31);

            for (int i2 = 0; i2 < 4; i2++) {
                seed ^= 158664077 << (SEED & 31);
                mix -= 158664077 >> (SEED & 31) ^ (158664077 + mix) * 749;
            }

            // The character is appended before the break test, so each piece ends with the
            // character that triggered the break, and no piece is empty.
            current.append(value);

            // The pieces joined in order give back exactly the first min(length, 64) characters.
            if (((Integer.rotateLeft(158664077, 16) - mix ^ seed) & 7) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing partial piece; empty input adds nothing.
        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output;
    }

    /**
     * Splits the capped input like splitWords, but a break depends only on the state word's low
     * bit.
     */
    public List<String> splitTokens(String input) {
        int seed = SEED;
        int mix = 158664414;
        int check = Integer.reverseBytes(seed) ^ 0x97506DE;
        int length = input == null ? 0 : Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char value = input.charAt(i);

            // mix takes check shifted right, unsigned, by the character's low five bits, so each
            // character steers the state from here on.
            mix ^= (check >>> (value & 31));

            for (int i2 = 3; i2 > 0; i2--) {
                if (SEED * seed >= check) {
                    seed += (check | check) ^ check & 0x389;
                } else {
                    mix ^= check * i2;
                }
            }

            for (int i2 = 0; i2 < 2; i2++) {
                if (seed << (seed & 31) != check) {
                    check ^= mix - check;
                } else {
                    check = (Integer.reverseBytes(check) ^ mix) - (mix >> (SEED & 31));
                }
            }

            check = check ^ (mix ^ seed) ^ (seed ^ value) + (seed << (SEED & 31));

            current.append(value);

            // Pieces still join back to the capped input, and none is empty.
            if (((Integer.rotateLeft(mix, 10) + check ^ seed) & 1) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output;
    }

    /**
     * Splits the capped input on the state word's low two bits and returns the pieces as an array
     * in the same order.
     */
    public String[] splitChunks(String input) {
        int seed = SEED;
        int mix = 158664116;
        int check = Integer.reverseBytes(seed) ^ 0x97505B4;
        int length = input == null ? 0 : Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char value = input.charAt(i);
            // The character enters as a rotation amount (its low five bits) on seed and, further
            // down, as an additive term in seed.
            int next = Integer.rotateRight(seed, value & 31) + (check ^ mix);

            for (int i2 = 4; i2 > 0; i2--) {
                if (mix + check != next) {
                    next ^= check - next;
                } else {
                    check ^= ((next | i2) ^ next & 0x348) - (mix ^ check);
                }
            }

            check -= (Integer.reverse(next) ^ check) - SEED * mix;
            seed = next - ((check + value) * 101 + (mix - check));

            for (int i2 = 0; i2 < 3; i2++) {
                if (mix - mix == 13) {
                    seed -= Integer.rotateRight(seed, SEED & 31) - seed * check;
                } else {
                    mix -= check ^ mix ^ (Integer.reverse(SEED) ^ check);
                }
            }

            current.append(value);

            // The low two bits of the combined word decide the break.
            if (((Integer.rotateLeft(mix, 18) ^ seed ^ check) & 3) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output.toArray(new String[output.size()]);
    }

    /**
     * seedValue is XORed with SEED, so both the caller's value and the instance field shape the
     * result; null text hashes like empty text.
     */
    public int hashString(String text, int seedValue) {
        int seed = seedValue ^ SEED;
        int mix = 158664737;
        int check = Integer.reverseBytes(seed) ^ 0x9750821;
        int length = text == null ? 0 : Math.min(text.length(), 64);

        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            // (mix | mix) is mix, so masked is mix with the bits of 0x54 cleared.
            int masked = (mix | mix) ^ mix & 0x54;

            // A signed compare selects between updating check and mix or replacing masked with
            // SEED's bit count XOR check.
            if ((Integer.highestOneBit(masked) ^ check) <= check) {
                check -= check >>> (masked & 31);
                mix = Integer.rotateRight(check, mix & 31) + (mix + check) * 361;
            } else {
                masked = Integer.bitCount(SEED) ^ check;
            }

            seed = masked - ((Integer.reverseBytes(check) ^ masked) - (check ^ check));
            check -= ((seed | seed) ^ seed & 0x1E5) - check * check;
        }

        return Integer.rotateLeft(mix, 7) + check ^ seed;
    }

    /**
     * Folds up to 64 characters, read last to first, into mix, check and seed starting from
     * seedValue ^ SEED, and returns rotated mix minus check, XOR seed.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int seed = seedValue ^ SEED;
        int mix = 158664738;
        int check = Integer.reverse(seed) ^ 0x9750822;
        int length = text == null ? 0 : Math.min(text.length(), 64);

        for (int index = 0; index < length; index++) {
            char value = text.charAt(length - 1 - index);

            int next = mix + ((mix | SEED) ^ mix & 0x3C7);

            // next * next wraps, so the square can be negative and fall below seed.
            if (next * next >= seed) {
                int shifted = next ^ (next >>> (check & 31)) - (check + check);
                next = shifted ^ (shifted ^ check);
            } else {
                check ^= (seed + check) * 589 + (next ^ value);
            }

            mix = next + ((check + next) * 297 + (next - SEED)) + ((value ^ seed) - Integer.rotateLeft(seed, check & 31));

            // When mix ^ SEED equals seed, check stays unchanged and mix is set to seed halved
            // with an arithmetic shift.
            if ((mix ^ SEED) != seed) {
                check = check * SEED ^ (mix ^ seed);
            } else {
                mix = seed >> 1;
            }
        }

        return Integer.rotateLeft(mix, 3) - check ^ seed;
    }

    /**
     * Like cumulativeLongs, but acc adds each packed word instead of subtracting it.
     */
    public long[] cumulativeHashes(int[] values) {
        int seed = SEED;
        int mix = 158664080;
        int check = Integer.reverse(seed) ^ 0x9750590;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long acc = 0;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            // check takes in the value, scaled by 673, along with mix and SEED before mix is
            // rebuilt from seed.
            check ^= (mix ^ SEED ^ (check + value) * 673);
            mix = Integer.rotateRight(seed, SEED & 31);
            Integer.rotateRight(mix, SEED & 31);

            for (int i2 = 0; i2 < 4; i2++) {
                mix ^= (mix + check ^ (SEED ^ seed));
            }

            if ((check - check) == mix) {
                mix -= Integer.rotateLeft(check, seed & 31) ^ (mix >> (value & 31));
            } else {
                seed += (check + SEED) + Integer.rotateRight(mix, 1);
            }

            check = Integer.rotateLeft(mix, seed & 31) ^ (Integer.reverse(mix) ^ seed);
            seed += (check ^ check) + (value + mix) * 183;

            // With long wraparound, output[i] - output[i - 1] recovers word i.
            acc += ((long) (Integer.rotateLeft(mix, 17) - check ^ seed) << 32) ^ (mix & 0xFFFFFFFFL);

            output[i] = acc;
        }

        return output;
    }

    // Map utilities

    public Map<String, String> hashKeys(Map<String, String> input, String namespace) {
        // Copies each entry under a new key made of namespace, original key and a hex word from a
        // running state. Because the state carries from entry to entry, input order affects every
        // suffix.
        int seed = SEED;
        int mix = 158664617;
        int check = Integer.bitCount(seed) ^ 0x97507A9;
        Map<String, String> output = new LinkedHashMap<>();

        // Null input returns an empty map; below, a null namespace is treated as empty.
        if (input == null) {
            return output;
        }

        if (namespace == null) {
            namespace = "";
        }

        // The loop follows the input map's own iteration order, and the LinkedHashMap keeps that
        // order in the output.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(entry.getKey());
            // keyHash keeps the low five bits of the key's hashCode, for use as a rotate and shift
            // amount in 0..31.
            int keyHash = key.hashCode() & 31;

            int rotated = check ^ Integer.rotateLeft(check, keyHash);
            int folded = rotated ^ (rotated ^ rotated) + (Integer.highestOneBit(seed) ^ mix);
            for (int i2 = 1; i2 > 0; i2--) {
                mix = mix + mix - (seed - mix);
                seed += (seed | seed) ^ seed & 0xE9;
            }

            int delta = folded - (mix << keyHash ^ seed - mix);
            seed += mix - SEED ^ (mix + delta) * 853;
            check = seed - mix - (delta ^ Integer.highestOneBit(mix));

            String hash = Integer.toHexString(Integer.rotateLeft(mix, 6) ^ seed ^ check);
            // Worked case: namespace "ns:", key "id" and mixed word 0x1a give "ns:id1a". Hex has
            // no leading zeros, so different pairs can meet: "a" with "1f" and "a1" with "f" both
            // give "ns:a1f". When combined keys match, the later put replaces the earlier value.
            output.put(namespace + key + hash, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Same key-suffixing contract as hashKeys, except the key's full hashCode is subtracted into
     * seed at the end of each step.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> input, String namespace) {
        int seed = SEED;
        int mix = 158664348;
        int check = Integer.reverse(seed) ^ 0x975069C;
        Map<String, String> output = new LinkedHashMap<>();

        if (input == null) {
            return output;
        }

        if (namespace == null) {
            namespace = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            // Doubling mix can overflow, so this signed compare can go either way for large
            // values.
            if (mix + mix > seed) {
                check = (seed + mix) * 955;
            }
            else {
                mix -= Integer.rotateRight(check, seed & 31);
            }

            check = check + SEED ^ ((mix | seed) ^ mix & 0x31E);
            mix ^= Integer.rotateLeft(seed, seed & 31) - (Integer.bitCount(check) ^ mix);

            for (int i2 = 0; i2 < 2; i2++) {
                seed += (seed + seed) * 425 + (check - SEED);
                mix ^= (seed + i2) * 685;
            }

            int base = seed + Integer.rotateLeft(mix, check & 31);
            int sum = base + check;
            seed = base + (sum * 883 - sum * 97) ^ mix - keyHash;

            // The suffix is the unsigned hex of the word, 1 to 8 lower-case digits.
            String hash = Integer.toHexString(Integer.rotateLeft(mix, 10) ^ seed ^ check);
            output.put(namespace + key + hash, String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Same key-suffixing contract as hashKeys, with its own state update per entry.
     */
    public Map<String, String> hashKeysMixed(Map<String, String> input, String namespace) {
        int seed = SEED;
        int mix = 158664381;
        int check = Integer.reverse(seed) ^ 0x97506BD;
        Map<String, String> output = new LinkedHashMap<>();

        if (input == null) {
            return output;
        }

        if (namespace == null) {
            namespace = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());

            // seed - (seed - check) is check, so seed starts each entry equal to check.
            seed -= seed - check;
            mix ^= seed * check;

            for (int i2 = 0; i2 < 2; i2++) {
                // Two rounds; each XORs seed with seed ^ mix or with mix - seed, picked by a
                // signed compare of the wrapped product against check.
                seed ^= (seed + seed) * 279 > check ? seed ^ mix : mix - seed;
            }

            int base = check + (check + check ^ seed - check);
            check = base + ((seed ^ SEED) - ((base | mix) ^ base & 0x2AE)) ^ Integer.rotateRight(mix, SEED & 31) + (seed + mix) * 165;

            String key2 = Integer.toHexString(Integer.rotateLeft(mix, 12) + check ^ seed);
            output.put(namespace + key + key2, String.valueOf(entry.getValue()));
        }

        return output;
    }

    // List and sequence utilities

    public List<Long> hashSequence(int base) {
        // Returns one packed long per index, up to 64 of them, all derived from base and SEED.
        int seed = SEED ^ base;
        int mix = Integer.reverseBytes(seed) ^ 0x9750578;
        List<Long> output = new ArrayList<>();
        // limit clamps base to 0..64: -5 gives an empty list, 10 gives 10 entries and 100 gives
        // 64.
        int limit = Math.min(64, Math.max(0, base));
        for (int i = 0; i < limit; i++) {
            // entry counts down from limit - 1 to 0 and feeds step.
            int entry = limit - 1 - i;
            for (int i2 = 0; i2 < 4; i2++) {
                // Neither side of the compare changes inside this loop, so all four rounds take
                // the same arm.
                mix -= (SEED ^ seed) > 158664056 ? seed ^ 0x9750578 : (mix | seed) ^ mix & 0x1DD;
            }
            int step = ((mix | entry) ^ mix & 0x2CC) - 317328112;
            for (int i2 = 0; i2 < 3; i2++) {
                mix = mix + step + (158664056 - entry);
                step ^= (158664056 + step) * 743;
            }
            seed = step + (mix ^ mix);
            mix ^= ((mix | SEED) ^ mix & 0x286) - (Integer.bitCount(SEED) ^ seed);
            // The high half holds the mixed word; the low half holds the constant's bits,
            // zero-extended.
            long hashValue = ((long) (Integer.rotateLeft(158664056, 25) + mix ^ seed) << 32) ^ (158664056 & 0xFFFFFFFFL);
            output.add(hashValue);
        }
        return output;
    }

    /**
     * Produces min(64, max(0, base)) packed longs, with the loop index feeding step and the final
     * fold.
     */
    public List<Long> generateLongs(int base) {
        int seed = SEED ^ base;
        int mix = 0x975057B ^ Integer.reverseBytes(seed);
        List<Long> output = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, base));
        for (int i = 0; i < limit; i++) {
            int check = seed - mix * seed;
            // step = seed * i, so the first iteration starts with step at zero.
            int step = seed * i;

            check ^= Integer.rotateLeft(check, seed & 31) - (seed ^ seed);
            step -= ((step | check) ^ step & 0x378) - check;

            for (int i2 = 0; i2 < 3; i2++) {
                check = check * seed ^ step * i2 - (SEED + seed);
            }

            int folded = step ^ (check >> (i & 31) ^ (step ^ i));
            mix = folded ^ ((seed | i) ^ seed & 0x325) - (folded - folded);
            // check appears in the high combined word and, zero-extended, as the low half.
            long hash = ((long) (Integer.rotateLeft(check, 10) ^ seed ^ mix) << 32) ^ (check & 0xFFFFFFFFL);
            output.add(hash);
        }
        return output;
    }

    /**
     * Produces up to 64 packed longs using the same clamp, with reversed counting down from count
     * - 1 to 0 and scaling mix.
     */
    public List<Long> expandLongs(int value) {
        int seed = SEED ^ value;
        int mix = 158664454;
        int check = Integer.bitCount(seed) ^ 0x9750706;
        List<Long> output = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));

        for (int i = 0; i < count; i++) {
            int reversed = count - 1 - i;
            int shift = mix & 31;
            int next = seed - (seed - check - Integer.rotateLeft(check, shift));
            mix += Integer.rotateLeft(mix, shift);

            // The XOR into next is skipped only when next ^ SEED is exactly 20.
            if ((next ^ SEED) != 20) {
                next ^= (mix ^ SEED) - (mix - mix);
            }

            seed = next + (Integer.reverse(SEED) ^ next ^ mix >>> (next & 31));
            int scaled = reversed * mix;
            check = scaled - (SEED + scaled);

            // The high half combines rotated mix, seed and check; the low half is zero-extended
            // mix.
            long highBits = (long) (Integer.rotateLeft(mix, 4) ^ seed ^ check) << 32;
            output.add(highBits ^ (mix & 0xFFFFFFFFL));
        }

        return output;
    }

    /**
     * Produces up to 64 packed longs; each step folds the reversed index into check and then runs
     * three rounds on mix.
     */
    public List<Long> expandLongsSecond(int base) {
        int seed = SEED ^ base;
        int mix = 158664711;
        int check = Integer.bitCount(seed) ^ 0x9750807;
        List<Long> output = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, base));
        for (int i = 0; i < limit; i++) {
            int low = mix + (Integer.lowestOneBit(SEED) ^ mix);
            // This parses as ((limit - 1 - i) | seed) ^ (seed & 4), so the reversed index enters
            // through the OR.
            check -= (check << ((low ^ (seed ^ low)) & 31)) - ((limit - 1 - i | seed) ^ seed & 4);
            mix = (check + check) * 551 ^ Integer.rotateLeft(check, check & 31);

            // Three rounds with i2 = 2, 1, 0, each rotating v right by i2.
            for (int i2 = 2; i2 >= 0; i2--) {
                int v = mix + ((seed | SEED) ^ seed & 0x398);
                mix = v - ((SEED + v) * 841 ^ Integer.rotateRight(v, i2 & 31));
            }

            long value = ((long) (Integer.rotateLeft(mix, 1) - check ^ seed) << 32) ^ (mix & 0xFFFFFFFFL);
            output.add(value);
        }
        return output;
    }

    /**
     * Produces up to 64 packed longs from base, branching each step on a compare between seed and
     * the loop index.
     */
    public List<Long> expandLongsThird(int base) {
        int seed = SEED ^ base;
        int mix = 158664278;
        int check = Integer.bitCount(seed) ^ 0x9750656;
        List<Long> output = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, base));
        for (int i = 0; i < limit; i++) {
            int shift = check & 31;
            int sum = mix + Integer.rotateLeft(check, shift) - (check + check ^ (check ^ i));
            mix = sum - sum ^ check << shift;
            // XOR with highestOneBit clears seed's highest set bit, e.g. 0b1011 becomes 0b0011 =
            // 3; a negative seed loses its sign bit and becomes non-negative.
            if ((Integer.highestOneBit(seed) ^ seed) >= i) {
                int v = mix - (seed - mix + (mix + seed) * 311);
                mix = v ^ (seed * v ^ seed >> (v & 31));
            } else {
                check += mix >> shift;
            }
            int next = check ^ mix + SEED;
            seed -= next + mix;
            check = next ^ ((SEED | next) ^ next & 0x23 ^ Integer.rotateRight(mix, seed & 31));

            long value = ((long) (Integer.rotateLeft(mix, 30) ^ seed ^ check) << 32) ^ (mix & 0xFFFFFFFFL);
            output.add(value);
        }
        return output;
    }

    // Misc utilities

    public long hashMatrixAlt(int[][] matrix) {
        // Folds up to 16 by 16 cells; null rows are skipped, and each row's capped cells are read
        // right to left.
        int seed = SEED;
        int mix = 158664695;
        int check = Integer.bitCount(seed) ^ 0x97507F7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // For a 20-element row this reads indices 15 down to 0, so cells past index 15
                // never count.
                int value = matrix[r][cols - 1 - c];
                int rotated = Integer.rotateRight(check, check & 31);
                int shift = mix & 31;
                int folded = Integer.rotateRight(check, shift) ^ rotated;
                seed += mix - mix;

                switch ((folded ^ folded) & 3) {
                    case 0:
                        mix += mix;
                        break;
                    case 1:
                        mix ^= (mix ^ mix) + (seed >> shift);
                        break;
                    case 2:
                        Integer.reverse(folded);
                        break;
                    default:
                        seed = SEED * mix ^ mix * mix;
                }

                // check is rebuilt from rotated mix and seed ^ SEED, then folded back into mix.
                check = Integer.rotateRight(mix, SEED & 31) + (seed ^ SEED);
                mix ^= mix - seed + (check - SEED);
            }
        }
        return ((long) (Integer.rotateLeft(mix, 3) ^ seed ^ check) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Works like indexOfHash with a different state rule: it returns the last index whose mixed
     * word equals target, or -1.
     */
    public int findIndex(int[] values, int target) {
        int seed = SEED ^ target;
        int mix = 158664028;
        int check = Integer.reverse(seed) ^ 0x975055C;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int count = -1;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            mix ^= Integer.rotateRight(seed, mix & 31);
            seed = mix - value - (seed ^ check >> (mix & 31) ^ Integer.highestOneBit(mix));

            int step;
            // The selector is the low two bits of (mix | value) ^ (mix & 0x1A8); selector 0 scales
            // seed, 1 rotates check and the others subtract a step from seed.
            switch (((mix | value) ^ mix & 0x1A8) & 3) {
                case 0:
                    step = (seed << (value & 31)) + (seed + seed) * 319;
                    seed -= step;
                    break;
                case 1:
                    check = Integer.rotateRight(check, seed & 31);
                    break;
                default:
                    step = mix - seed - Integer.rotateLeft(check, check & 31);
                    seed -= step;
            }

            // A later match overwrites count, so the last matching index wins.
            if ((Integer.rotateLeft(mix, 2) ^ seed ^ check) == target) {
                count = i;
            }
        }
        return count;
    }

    /**
     * Counts labels built from each trimmed string plus a two-hex-digit-or-less suffix, in
     * first-seen order.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int seed = SEED;
        int mix = 158664602;
        int check = Integer.reverseBytes(seed) ^ 0x975079A;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String value = values[i];
            // A null element hashes as 0; below, its trimmed key is the empty string.
            int baseHash = value == null ? 0 : value.hashCode();

            mix += check ^ mix;
            int diff = seed - (seed + mix);
            int sum = check + mix;
            int folded = sum ^ sum;
            seed = diff - ((diff | mix) ^ diff & 0x34E);
            // A signed compare between reversed hash ^ mix and seed chooses whether folded takes
            // the string's hash or seed is scaled down by folded.
            if ((Integer.reverse(baseHash) ^ mix) >= seed) {
                folded = (folded ^ ((SEED | folded) ^ folded & 0x1AC)) + (baseHash + mix) * 585;
            } else {
                seed -= seed * folded;
            }
            check = folded ^ (Integer.reverse(folded) ^ seed);

            String key = value == null ? "" : value.trim();
            // The suffix is a five-bit value in hex, "0" to "1f": for example " ab " trimmed with
            // value 10 gives "aba".
            String label = key + Integer.toHexString((Integer.rotateLeft(mix, 22) ^ seed ^ check) & 31);

            Integer current = output.get(label);
            // The first occurrence of a label stores 1, and each repeat adds 1.
            output.put(label, current == null ? 1 : current + 1);
        }

        return output;
    }

    /**
     * Mixes a, b and SEED into folded, x3 and carry, computes the gcd of two adjusted positive
     * operands, and XORs that gcd with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int value = a ^ b ^ SEED;
        int mix = 158664059;
        int hash = Integer.reverseBytes(value) ^ 0x975057B;

        // Addition binds before &, so with the default SEED this is (158664059 + 150600) & 3 =
        // 158814659 & 3 = 3, which takes the default branch.
        switch (158664059 + SEED & 3) {
            case 0:
                mix = (hash + hash) * 955 - (SEED ^ value);
                break;
            case 1:
                value ^= (SEED + hash) * 595;
                break;
            case 2:
                hash += 158664059 * value - Integer.rotateRight(hash, hash & 31);
                break;
            default:
                mix = 158664059 + (value + a ^ value << (hash & 31));
                break;
        }

        int carry = hash + (hash ^ hash);
        int x3 = mix + (Integer.rotateLeft(value, a & 31) ^ SEED * carry);
        for (int i = 0; i < 2; i++) {
            carry ^= x3 + value - ((value | a) ^ value & 0x2C);
            x3 += Integer.rotateLeft(x3, x3 & 31);
        }
        int folded = value + (x3 >>> (carry & 31));
        // Widening to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE).
        // Adding (folded & 0xFF) + 1 makes both operands at least 1, so the loop never divides by
        // zero.
        long result = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long next = Math.abs((long) b) + (x3 & 0xFF) + 1L;
        // Euclid's algorithm
        while (next != 0) {
            // Worked case: 12 and 8 give remainder 4, then 8 and 4 give remainder 0, leaving
            // result 4.
            long r = result % next;
            result = next;
            next = r;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // inverts the high 32 bits of the gcd.
        return result ^ (folded ^ Integer.rotateLeft(x3, 20) ^ carry);
    }

    /**
     * The field initializer has already set SEED to 150600 before this body runs; only salt is
     * assigned here.
     */
    public MixHasher6() {
        salt = 158663881L;
    }

    /**
     * Public and mutable; every method reads it on each call, so a new value changes all later
     * results for this instance. With the default, SEED & 31 is 8 and SEED & 3 is 0.
     */
    public int SEED = 150600;
    /**
     * Assigned once in the constructor and final after that.
     */
    public final long salt;
}
