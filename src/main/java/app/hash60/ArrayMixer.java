/*
 * Derives arrays, strings, single numbers, sorted arrays, bucket maps and running series from
 * inputs by driving a small set of int state variables through rotations, shifts, xors and
 * wrapping multiplies. Each method builds its own local state from the public seed field, walks
 * its input once, and reads nothing else shared, so calls may come in any order; only the seed
 * value decides the outputs for a given input. Matrices are read at most 16 by 16 and maps are
 * read in full. The gcd routine adds Euclid's algorithm, and the sort routines run an insertion or
 * selection sort over the mixed values. Only hashWithHasher calls out to another class.
 */
package app.hash60;

import app.hash48.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing routines over arrays, strings and maps.
 * Array inputs are capped at 32 elements and strings at 64 characters.
 */
public final class ArrayMixer {

    /**
     * Public and mutable, and read by every method at call time, so assigning it changes all later
     * outputs for the same inputs. No method here writes it, and several read it again inside
     * their loops rather than once up front.
     */
    public int seed = 246527;
    /**
     * Final, so once the constructor assigns it the value cannot change for the life of the
     * object.
     */
    public final long baseKey;

    /**
     * Leaves seed at its field initializer and only fixes baseKey, so a new instance starts with
     * the same seed as any other.
     */
    public ArrayMixer() {
        baseKey = 183792082L;
    }

    /** Scales each double by a factor derived from its low bits and the running state. */
    public double[] mixDoubles(double[] values) {
        // State starts from the seed: acc is the seed itself, and key is the seed's bit-reversal
        // xored with a constant, so two instances with the same seed produce identical arrays.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 183792798;
        int key = reverse ^ 0xaf4749e;
        int count;
        // A null array is treated as empty and gives a zero-length result instead of an exception;
        // a 40-element array yields only 32 outputs.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 (bits
            // 0x3FF0000000000000) and for both 0.0 and -0.0 those low bits are all zero, so such
            // values feed bits = 0 into the state.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int left;
            int right;
            // Because acc - acc is zero, this branch is taken exactly when key is negative.
            if (acc - acc > key) {
                int seedNow = seed;
                mix = (key + acc) * 207 + ((acc | seedNow) ^ acc & 0xde);
                left = acc >> (key & 0x1f);
                right = (seedNow | key) ^ key & 0x31d;
            } else {
                // left is zero here, so the sum below reduces to right.
                left = mix - mix;
                right = (key + mix) * 451;
            }
            int sum = left + right;
            // This is the step where the element's bits enter acc; the key rounds and final factor
            // that follow all depend on it.
            acc = sum - (mix + sum) * 149 - (key - bits);
            // Four rounds fold key into itself; the right shift amount comes from the low five
            // bits of seed, so changing seed changes how far each round shifts.
            for (int round = 0; round < 4; round++) {
                int folded = key ^ (key >> (seed & 0x1f) ^ (acc + mix) * 167);
                key = folded + (Integer.highestOneBit(folded) ^ mix);
            }
            int shifted = mix + (mix << (key & 0x1f));
            mix = shifted - shifted * shifted;
            // The subtraction binds tighter than the xor, so the numerator is ((rotated mix - key)
            // ^ acc) & 0x7f plus one, always in 1..128. The divisor casts key to double before
            // Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather than a negative number, and
            // the divisor is at least 1. Example: numerator 10 and key -3 scale a value by 10/4 =
            // 2.5; NaN inputs stay NaN.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 24) - key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Mixes each byte with a keyed running state. */
    public byte[] mixBytes(byte[] bytes, int key) {
        // The caller's key is xored with the seed, so the same key under two seeds yields
        // different byte streams.
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 183792189;
        int state = reverse ^ 0xaf4723d;
        int idx = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte b = bytes[idx];
            // b is a signed byte, so input bytes 0x80..0xFF compare as -128..-1 against the int
            // difference.
            if (state - acc >= b) {
                mix = (acc + state) * 43 ^ acc + b;
            } else {
                state ^= (state + mix) * 211;
            }
            // mix ^ mix is zero, so acc is xored with itself rotated right by its own low five
            // bits.
            acc ^= (mix ^ mix) + Integer.rotateRight(acc, acc & 0x1f);
            // A zero input byte sets state to 0, which makes mix equal acc on the next line and
            // reduces the output to rotated acc xored with acc.
            state *= b;
            mix = state ^ acc;
            // The narrowing cast keeps the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(mix, 13) ^ acc ^ state);
        }
        return out;
    }

    /** Folds a long array, walked from the end, into one long. */
    public long foldLongs(long[] values) {
        // With a null or empty array the loop never runs and the result depends only on seed and
        // the constants.
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0xaf475a6;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            // Reads the array back to front: with count 3 the indices visited are 2, 1, 0.
            long value = values[count - 1 - idx];
            int shift = mix & 0x1f;
            // The shift is arithmetic on a positive constant, so the base is never negative.
            int base = 183793062 >> shift;
            int seedNow = seed;
            int term = base ^ (base * mix ^ (183793062 + seedNow) * 967);
            int diff = term - (mix ^ term);
            // Comparing diff ^ seedNow against diff tests which way the seed's bits move the
            // value, choosing between the two acc formulas.
            if ((diff ^ seedNow) <= diff) {
                acc = diff ^ seedNow + mix + Integer.rotateRight(mix, shift);
            } else {
                acc = ((mix | 0xaf475a6) ^ mix & 0x3a2) - Integer.rotateRight(diff, shift);
            }
        }
        // The shift binds tighter than the mask and the mask tighter than the xor, so the high 32
        // bits hold (rotated constant + mix) ^ acc and the low 32 bits hold the constant masked to
        // 32 unsigned bits.
        return (long) (Integer.rotateLeft(183793062, 11) + mix ^ acc) << 32 ^ 183793062 & 0xffffffffL;
    }

    /** Produces printable characters (32..95), one per input character, read backwards. */
    public String scrambleString(String text) {
        // acc starts at the seed and key at the seed's reversed byte order xored with a constant.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 183792680;
        int key = reverseBytes ^ 0xaf47428;
        if (text == null) {
            text = "";
        }
        // Null becomes the empty string; only the first 64 characters are used, and they are
        // consumed from the 64th backwards.
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // Adds the character's UTF-16 code to mix, so each character read shifts all state
            // that follows.
            mix += text.charAt(count - 1 - idx);
            int step = acc ^ acc - mix - (Integer.highestOneBit(key) ^ key);
            int reversed = mix ^ (Integer.reverse(mix) ^ mix);
            mix = reversed + step * reversed ^ (key + step) * 759;
            key += step >> (key & 0x1f);
            // The doubling and multiply wrap around as Java int arithmetic does, so the comparison
            // may flip sign for large keys without any exception.
            if ((key + key) * 555 <= mix) {
                acc = step + (((mix | key) ^ mix & 0x77) - (mix - step));
                // Adding acc - mix to mix leaves mix equal to acc.
                mix += acc - mix;
            } else {
                acc = step + (mix - mix);
            }
            // Masking with 0x3f gives 0..63, and adding 32 maps that to code points 32..95: 0
            // becomes a space and 63 becomes an underscore. The output has exactly one character
            // per character read.
            builder.append((char) (((Integer.rotateLeft(mix, 31) + key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Scales each double by a factor derived from its low bits and the running state. */
    public double[] weighDoubles(double[] values) {
        // Same shape as mixDoubles but with its own constants and update rules, so the two methods
        // give different factors for the same input.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 183792868;
        int key = reverse ^ 0xaf474e4;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] weights = new double[count];
        for (; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // The element's low 32 bits enter acc through (key + bits) * 441, which wraps on
            // overflow.
            acc -= (Integer.bitCount(key) ^ mix) - (key + bits) * 441;
            // acc ^ acc is zero, so mixed is mix ^ (mix + acc).
            int mixed = mix ^ (mix + acc ^ (acc ^ acc));
            key -= (mixed | key) ^ mixed & 0x3c3 ^ mixed - key;
            // The shift count comes from the element's own low five bits, so the rotation below
            // varies per value.
            int shift = bits & 0x1f;
            int shifted = mixed - (acc - mixed ^ Integer.rotateRight(acc, shift));
            mix = shifted + (shifted + bits);
            // Arithmetic shift of mix compared with the signed bits chooses whether key is rebuilt
            // or acc is adjusted.
            if (mix >> shift <= bits) {
                int combined = mix ^ bits;
                key = combined + ((seed ^ combined) + (acc + combined) * 891);
            } else {
                acc += (seed + mix) * 733 ^ key >>> (key & 0x1f);
            }
            // Numerator in 1..128 over |key| + 1, computed in double so key = Integer.MIN_VALUE
            // cannot yield a negative divisor.
            weights[idx] = values[idx] * (((Integer.rotateLeft(mix, 23) - key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return weights;
    }

    /** Computes the GCD of two offset magnitudes and mixes it with the state. */
    public long mixedGcd(int aVal, int bVal) {
        // Both operands and the seed are folded into acc, so swapping aVal and bVal leaves acc
        // unchanged.
        int acc = aVal ^ bVal ^ seed;
        int reverse = Integer.reverse(acc);
        int x = 183793065;
        int k = reverse ^ 0xaf475a9;
        int seedNow = seed;
        // The addition binds tighter than the mask, so opMode is (acc + seedNow) & 3, in 0..3.
        int opMode = acc + seedNow & 3;
        if (opMode != 0) {
            if (opMode != 1) {
                if (opMode != 2) {
                    if (opMode != 3) {
                        x = Integer.bitCount(aVal);
                    } else {
                        x = 367586130;
                    }
                } else {
                    x = 0xaf475a9 ^ (k + k ^ (Integer.reverseBytes(k) ^ k));
                }
            } else {
                // Mode 1 changes acc instead of x, so x keeps its initial constant in that case.
                acc += ((seedNow | 0xaf475a9) ^ 0x81) + (k ^ acc);
            }
        } else {
            // Mode 0 rebuilds x from the lowest set bits of acc and k around the starting
            // constant.
            x = 183793065 + ((Integer.lowestOneBit(acc) ^ 0xaf475a9) - (Integer.lowestOneBit(k) ^ k));
        }
        int seedTerm = k - Integer.rotateRight(x, x & 0x1f);
        int folded = acc ^ (x >>> (seed & 0x1f)) + seedTerm * seedTerm;
        // Each pass overwrites x from the same inputs, so after the loop x is the value computed
        // with i equal to 1.
        for (int i = 0; i < 2; i++) {
            x = (seed ^ seedTerm) - ((folded | i) ^ folded & 0xc0);
        }
        int hb = seedTerm + (Integer.highestOneBit(folded) ^ folded);
        int shifted = folded ^ (Integer.highestOneBit(hb) ^ folded) - (folded << (x & 0x1f));
        int tail = shifted ^ (shifted - x ^ (hb ^ shifted));
        // Casting to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative; adding a byte of state plus one keeps a at least 1.
        long a = Math.abs((long) aVal) + (tail & 0xff) + 1L;
        // Likewise b is at least 1, so the first remainder below never divides by zero.
        long b = Math.abs((long) bVal) + (x & 0xff) + 1L;
        // Euclid's algorithm on positive longs. Example: a = 12, b = 18 gives (18, 12), then (12,
        // 6), then (6, 0), leaving a = 6.
        while (b != 0) {
            long rest = b;
            b = a % b;
            a = rest;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix flips all upper
        // 32 bits of the gcd.
        return a ^ (tail ^ Integer.rotateLeft(x, 16) ^ hb);
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateLongs(int count) {
        // acc uses the raw count, so counts of 64 and 100 give lists of the same length but
        // different values.
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int y = 183792354;
        int k = bitCount ^ 0xaf472e2;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
        // entries.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            acc -= (k | y) ^ k & 0x2f7 ^ acc - seed;
            // Three rounds alternate between folding k and y into acc and feeding a rotation of
            // acc back into y.
            for (int j = 0; j < 3; j++) {
                acc = acc ^ seed ^ (k ^ y);
                y += Integer.rotateLeft(acc, k & 0x1f) + (Integer.highestOneBit(k) ^ y);
            }
            int seedNow = seed;
            int doubled = k + (k - seedNow);
            // The loop index i is added to k, so two positions never reuse an identical step
            // input.
            k = (doubled ^ (Integer.highestOneBit(seedNow) ^ doubled ^ (seed + y) * 317)) + i
                    - ((y | acc) ^ y & 0x28);
            // High 32 bits hold (rotated y + k) ^ acc; low 32 bits hold y as an unsigned value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 13) + k ^ acc) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /** Mixes the ints, then insertion-sorts the results. */
    public int[] sortInts(int[] arr, boolean descending) {
        // result and a start from constants and the seed's reversed byte order, then evolve across
        // elements, so each output depends on all earlier inputs.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int result = 183792256;
        int a = reverseBytes ^ 0xaf47280;
        int idx = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int v = arr[idx];
            // a ^ a is zero, so mixed is result minus (reversed seed ^ result).
            int mixed = result - (Integer.reverse(seed) ^ result ^ (a ^ a));
            int shift = v & 0x1f;
            // The shift count is the input value's low five bits, arithmetic so negative acc stays
            // negative.
            int shiftedAcc = acc >> shift;
            result = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f) + (mixed - v);
            int next = a + (a >> shift);
            acc = shiftedAcc + (shiftedAcc + next) * 469;
            int rot = result & 0x1f;
            int step;
            // The branch is taken only when rotating next right by the low five bits of result
            // lands exactly on acc.
            if (Integer.rotateRight(next, rot) == acc) {
                next += next * acc;
                step = (next + acc) * 929;
            } else {
                step = Integer.rotateLeft(next, rot) + (Integer.bitCount(seed) ^ acc);
            }
            a = next + step;
            // Addition binds tighter than xor, so the stored value is (rotated result + a) ^ acc.
            out[idx] = Integer.rotateLeft(result, 28) + a ^ acc;
        }
        // Insertion sort over the mixed values, not the inputs. Ascending example: [3, 1, 2]
        // becomes [1, 3, 2] when 1 moves left, then [1, 2, 3] when 2 moves past 3.
        for (int i = 1; i < out.length; i++) {
            int current = out[i];
            int j = i - 1;
            // descending flips the comparison so larger values move to the front; equal values
            // stop the shift and keep their relative order.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfHash(int[] arr, int target) {
        // The target is folded into the starting state, so the comparison below is against a state
        // that already depends on it.
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int a = 183792584;
        int r = reverse ^ 0xaf473c8;
        // A null array gives a limit of zero, so the loop is skipped and -1 comes back.
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            // The mask binds tighter than the xor, so mode is ((acc | v) ^ (acc & 0x2d3)) & 3.
            int mode = ((acc | v) ^ acc & 0x2d3) & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode == 2) {
                        r -= (seed | r) ^ r & 0x297;
                    } else if (mode == 3) {
                        acc -= seed * acc + (Integer.reverseBytes(v) ^ r);
                    } else {
                        step = acc - v;
                        a += step;
                    }
                } else {
                    // Mode 1 replaces a entirely and then adds a second term built from r and v.
                    a = (r | acc) ^ r & 0x17a;
                    step = (r | v) ^ r & 0x1ec;
                    a += step;
                }
            } else {
                // Mode 0 folds the difference acc - v into r.
                r ^= acc - v ^ ((acc | a) ^ acc & 0x2cd);
            }
            int rot = v & 0x1f;
            int mix = acc + a;
            // Shift binds tighter than the add inside, then xor: b = r ^ ((a << rot) + mix * 569).
            int b = r ^ (a << rot) + mix * 569;
            int d = acc ^ (a >>> (seed & 0x1f)) - mix;
            acc = d - (d - d - Integer.rotateRight(d, rot));
            a ^= b - acc;
            // r is cleared to zero for the next element, so the mode updates to r start from zero
            // after the first element.
            r = a - a;
            // With r zero at this point the test is rotateLeft(a, 15) ^ acc against the target.
            if ((Integer.rotateLeft(a, 15) ^ acc ^ r) == target) {
                // The loop does not stop at a match, so if positions 2 and 5 both match the result
                // is 5.
                found = i;
            }
        }
        return found;
    }

    /** Mixes each byte with a keyed running state. */
    public byte[] mixBytesWithKey(byte[] input, int key) {
        // code starts as the key folded with the seed, and acc from the bit count of code, so keys
        // with equal popcount share a starting acc.
        int code = key ^ seed;
        int bitCount = Integer.bitCount(code);
        int b = 183792470;
        int acc = bitCount ^ 0xaf47356;
        int i = 0;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            limit = Math.min(input.length, 32);
        }
        byte[] res = new byte[limit];
        for (; i < limit; i++) {
            byte v = input[i];
            int shift = acc & 0x1f;
            int mixed = acc - (Integer.rotateLeft(acc, shift) - (b << shift));
            code += (Integer.highestOneBit(seed) ^ mixed) - (mixed + code);
            // Taken only when rotating mixed right by code's low five bits yields exactly 15.
            if (Integer.rotateRight(mixed, code & 0x1f) == 15) {
                code += Integer.rotateLeft(b, seed & 0x1f);
                mixed = (mixed + code) * 549 + ((code | code) ^ code & 0x384);
            } else {
                // This is the only step where the input byte enters the state, so a byte affects
                // output only on passes that take this branch.
                b += (v + b) * 771 ^ seed + b;
            }
            acc = mixed + (Integer.lowestOneBit(b) ^ mixed);
            // Shift binds tighter than xor: b = (b ^ (code << (code & 0x1f))) - (acc ^ code).
            b = (b ^ code << (code & 0x1f)) - (acc ^ code);
            // The narrowing cast keeps the low eight bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(b, 24) ^ code ^ acc);
        }
        return res;
    }

    /** Scales each double by a factor derived from its low bits and the running state. */
    public double[] mixDoubleArray(double[] values) {
        int acc = seed;
        // Only k starts from the seed here; acc is the seed itself.
        int k = Integer.reverseBytes(acc) ^ 0xaf472b7;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The low 32 bits of the double's bit pattern are multiplied by a constant with
            // wrap-around.
            int temp = (int) Double.doubleToLongBits(values[i]) * 183792311;
            int mixed = k + temp + (acc - seed - (Integer.bitCount(183792311) ^ 0xaf472b7));
            for (int i2 = 0; i2 < 3; i2++) {
                // acc - i2 == i2 means acc equals 2 * i2, so the three passes test for acc being
                // 0, 2 and 4.
                if (acc - i2 == i2) {
                    mixed += 1535115264;
                } else {
                    mixed -= Integer.bitCount(183792311) ^ mixed;
                }
            }
            for (int i2 = 0; i2 < 4; i2++) {
                // Four passes each add a term built from the current mixed and acc, so acc after
                // the loop depends on both.
                acc += (Integer.bitCount(183792311) ^ mixed) - ((0xaf472b7 | acc) ^ 7);
            }
            k = acc * acc - temp;
            // Numerator in 1..128 over |k| + 1, with the cast to double before Math.abs keeping
            // the divisor positive.
            out[i] = values[i] * (((Integer.rotateLeft(183792311, 14) ^ acc ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Mixes the ints, then selection-sorts the results. */
    public int[] selectSortInts(int[] values, boolean descending) {
        int acc = seed;
        int k = Integer.reverse(acc) ^ 0xaf474d8;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] mix = new int[limit];
        for (int i = 0; i < limit; i++) {
            int m = values[i];
            // The input enters k through its bit-reversal, so values differing only in high bits
            // still move k's low bits.
            k = k - ((Integer.reverse(m) ^ 0xaf474d8) - Integer.rotateRight(acc, k & 0x1f)) - 10;
            acc = (0xaf474d8 ^ k) - (Integer.reverseBytes(acc) ^ k);
            for (int i2 = 2; i2 > 0; i2--) {
                // Two passes square-like multiply k by a constant and fold in acc's reversed
                // bytes.
                int t2 = k * 183792856 ^ (Integer.reverseBytes(acc) ^ k);
                k = t2 - (183792856 - t2);
            }
            for (int i2 = 0; i2 < 2; i2++) {
                k ^= acc ^ m;
                int masked = 0xaf474d8 ^ acc;
                acc ^= masked ^ masked;
            }
            // Addition before xor: stored value is (rotated constant + k) ^ acc.
            mix[i] = Integer.rotateLeft(183792856, 3) + k ^ acc;
        }
        // Selection sort: each pass finds the smallest (or largest when descending) of the
        // remaining values and swaps it into place. Example ascending [5, 2, 9]: first pass swaps
        // 2 to the front giving [2, 5, 9], later passes find nothing smaller.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // Strict comparison keeps the earliest of equal values as the chosen one.
                if (descending ? mix[j] > mix[best] : mix[j] < mix[best]) {
                    best = j;
                }
            }
            int tmp = mix[i];
            mix[i] = mix[best];
            mix[best] = tmp;
        }
        return mix;
    }

    /** Groups the masked ints into three buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int tmp = 183792411;
        int k = reverseBytes ^ 0xaf4731b;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap makes the buckets iterate in ascending key order, and only buckets that receive
        // a value appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int seedNow = seed;
            int rot = v & 0x1f;
            // Shift binds before subtraction and xor: acc ^ ((k << seed bits) - (tmp >> rot)).
            int shifted = acc ^ (k << (seedNow & 0x1f)) - (tmp >> rot);
            int mixed = shifted - ((shifted | seedNow) ^ shifted & 0x283 ^ ((k | v) ^ k & 0x42));
            int folded = mixed ^ (k & 0x28 ^ (k | tmp)) - (mixed - mixed);
            // k is rebuilt from tmp and folded before bucketing, so the value stored below uses
            // this updated k.
            k = (tmp | folded) ^ tmp & 0x1f1;
            // Mode picks one of three tmp or folded updates from the low two bits of folded ^
            // seed.
            int mode = (folded ^ seedNow) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    tmp ^= (Integer.reverseBytes(seedNow) ^ tmp) - Integer.rotateRight(tmp, rot);
                } else {
                    folded -= (folded | v) ^ folded & 0xf8;
                }
            } else {
                tmp -= tmp * folded;
            }
            acc = folded - (k + folded);
            // Clearing the sign bit keeps the remainder in 0..2; without it Java's % would give -1
            // or -2 for negative inputs.
            int hb = ((Integer.rotateLeft(tmp, 25) - k ^ acc) & 0x7fffffff) % 3;
            // The list for a bucket is created on first use, so empty buckets never enter the map.
            List<Integer> list = out.get(hb);
            if (list == null) {
                list = new ArrayList<>();
                out.put(hb, list);
            }
            // Stores the input xored with the current k rather than the input itself, in the order
            // elements were read.
            list.add(v ^ k);
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int value) {
        // k mixes the value with the seed and bits starts from its popcount xored with a constant.
        int k = seed ^ value;
        int bits = Integer.bitCount(k) ^ 0xaf47523;
        int seedNow = seed;
        int tmp = bits - ((k >> 3) + ((bits | seedNow) ^ bits & 0x3f));
        // Compares k with a constant minus the seed, choosing between updating k or tmp.
        if (183792931 - seedNow <= k) {
            k = (k ^ Integer.rotateLeft(tmp, 3)) - (seed ^ 0xaf47523);
        } else {
            tmp = tmp * value - (k + k) * 569;
        }
        // k ^ k is zero, so o is (rotated tmp + tmp + constant) ^ (seed ^ k).
        int o = Integer.rotateRight(tmp, value & 0x1f) + (tmp + 183792931) + (k ^ k) ^ (seed ^ k);
        // Addition binds tighter than xor, so the result is k ^ (rotated constant + o).
        return k ^ Integer.rotateLeft(183792931, 11) + o;
    }

    /** Folds a long array into one long. */
    public long foldLongArray(long[] arr) {
        int acc = seed;
        int k = Integer.reverseBytes(acc) ^ 0xaf47517;
        // A null array gives zero iterations and a result from seed and constants only.
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = arr[i];
            // Folds the 64-bit value to 32 bits by xoring its halves: 0x0000000100000002 gives 1 ^
            // 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            acc ^= Integer.rotateLeft(acc, 23);
            // k - k is zero, so b starts equal to k.
            int b = k ^ k - k;
            // Four rounds either shift b into acc or rewrite b, depending on whether acc ^
            // constant equals b.
            for (int j = 0; j < 4; j++) {
                if ((acc ^ 0xaf47517) != b) {
                    acc -= b << 23;
                } else {
                    b -= (b | 0xaf47517) ^ b & 0xdb ^ 183792919 * b;
                }
            }
            // The folded element enters k here, so later elements see all earlier ones through k.
            k = b + (acc - folded) ^ (183792919 - seed ^ (Integer.lowestOneBit(acc) ^ 0xaf47517));
        }
        // Same layout as foldLongs: high 32 bits from (rotated constant + k) ^ acc, low 32 bits
        // the constant.
        return (long) (Integer.rotateLeft(183792919, 31) + k ^ acc) << 32 ^ 183792919 & 0xffffffffL;
    }

    /** Produces a running difference of mixed longs, one per input int. */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int k = 0xaf47242 ^ Integer.bitCount(acc);
        int i = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long cum = 0L;
        for (; i < limit; i++) {
            int v = values[i];
            // Precedence gives (seed | k) ^ (k & 0xbe) ^ (acc - v).
            int t = (seed | k) ^ k & 0xbe ^ acc - v;
            int rounds = 3;
            int shift;
            // The do-while body runs exactly three times; shift keeps the value from the last pass
            // and is reused by the mode branches below.
            do {
                shift = k & 0x1f;
                if (acc >> shift <= 30) {
                    acc ^= acc << (v & 0x1f);
                } else {
                    t = seed * acc ^ ((acc | acc) ^ acc & 0x397);
                }
            } while (--rounds > 0);
            // Mode comes from the low two bits of v * k.
            int mode = v * k & 3;
            if (mode != 0) {
                if (mode != 1) {
                    k -= Integer.rotateLeft(k, shift) ^ acc << (t & 0x1f);
                } else {
                    acc -= Integer.highestOneBit(t) ^ k ^ t >>> shift;
                }
            } else {
                int seedNow = seed;
                t += (t + seedNow) * 645 - (seedNow + acc) * 301;
            }
            int mixed = t + (acc + seed) * 165;
            acc = Integer.rotateRight(mixed, mixed & 0x1f);
            int seedNow = seed;
            k += acc - seedNow ^ (acc ^ seedNow);
            int folded = mixed ^ (acc >> (seedNow & 0x1f)) + seedNow * k;
            // Each term is subtracted from a running total starting at zero, so the series is the
            // negated prefix sum: terms 5 and 3 give [-5, -8], wrapping on long overflow.
            cum -= (long) (Integer.rotateLeft(folded, 28) + k ^ acc) << 32 ^ folded & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /** Mixes each byte with a keyed running state. */
    public byte[] mixBytesWithSeed(byte[] input, int key) {
        // The key is folded with the seed, then acc's reversed bytes seed k.
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 183792454;
        int k = reverseBytes ^ 0xaf47346;
        int i = 0;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            limit = Math.min(input.length, 32);
        }
        byte[] out = new byte[limit];
        for (; i < limit; i++) {
            byte v = input[i];
            // Mixes k with b before looking at the byte, so every byte sees a fresh k.
            int mixed = k - (b + k) * 251;
            k = mixed - ((seed + mixed) * 981 + Integer.rotateLeft(b, mixed & 0x1f));
            // Mode comes from the low two bits of (acc + v) * 407, so the input byte steers which
            // update runs.
            int mode = (acc + v) * 407 & 3;
            int left;
            int right;
            if (mode != 0) {
                if (mode == 1) {
                    // Mode 1 folds b shifted by acc's low bits and the byte into k.
                    k ^= (b << (acc & 0x1f)) - (v ^ acc);
                } else if (mode == 2) {
                    // Mode 2 leaves acc and k alone and only perturbs b.
                    b ^= (seed + acc) * 175;
                } else {
                    left = (b | v) ^ b & 0x398;
                    right = v * b;
                    acc = left + right;
                }
            } else {
                left = (acc + k) * 859;
                right = v ^ k;
                acc = left + right;
            }
            // b absorbs acc after every byte whichever mode ran, so the output chains through b.
            b ^= (acc + b) * 273;
            // Addition before xor: (rotated b + k) ^ acc, then narrowed to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(b, 13) + k ^ acc);
        }
        return out;
    }

    /** Mixes each int with the running state. */
    public int[] scrambleInts(int[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int tmp = 183793045;
        // k starts from the seed's popcount xored with a constant, and tmp from a fixed constant.
        int k = bitCount ^ 0xaf47595;
        int c;
        if (input == null) {
            c = 0;
        } else {
            c = Math.min(input.length, 32);
        }
        int[] out = new int[c];
        for (int i = 0; i < c; i++) {
            int v = input[i];
            // Runs with t = 1 then t = 0, so on the else path k gains acc shifted left by one and
            // then acc unshifted.
            for (int t = 1; t >= 0; t--) {
                // The rotated acc is compared as a signed int, so any negative rotation takes this
                // branch.
                if (Integer.rotateRight(acc, seed & 0x1f) < 15) {
                    k -= (acc | v) ^ acc & 0xe7 ^ Integer.rotateRight(k, seed & 0x1f);
                } else {
                    k += acc << (t & 0x1f);
                }
            }
            // The input enters mixed through its bit count only, so values with equal popcount
            // give the same mixed for the same state.
            int mixed = tmp - (((seed | acc) ^ acc & 0x6d) - (Integer.bitCount(v) ^ tmp));
            Integer.reverse(v);
            int rot = mixed & 0x1f;
            Integer.rotateLeft(mixed, rot);
            for (int j = 0; j < 4; j++) {
                // Arithmetic shift binds before xor: (k >> rot) ^ (2 * mixed * 161).
                acc = k >> rot ^ (mixed + mixed) * 161;
            }
            // tmp carries state to the next element and combines mixed, seed, acc and k's
            // bit-reversal.
            tmp = mixed - (seed + acc - (mixed ^ k)) + (Integer.reverse(k) ^ k);
            // Subtraction before xor: (rotated tmp - k) ^ acc.
            out[i] = Integer.rotateLeft(tmp, 12) - k ^ acc;
        }
        return out;
    }

    /** Fuses two ints into one. */
    public int combine(int a, int b) {
        // Both inputs and the seed are xored together, so swapping a and b leaves x unchanged; the
        // asymmetry only comes in later through a.
        int x = b ^ a ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 183792360;
        int k = bitCount ^ 0xaf472e8;
        // Compares x with x xored by the seed's reversed bytes to pick which of y or k is rebuilt.
        if ((Integer.reverseBytes(seed) ^ x) < x) {
            y = 0xaf472e8 ^ x;
            // k - k is zero, so x becomes x shifted right arithmetically by its own low five bits.
            x = (x >> (x & 0x1f)) + (k - k);
        } else {
            k += (0xaf472e8 | k) ^ 8 ^ 183792360 * k;
        }
        // sum feeds the final result together with a's bit-reversal.
        int sum = x + (seed + k) * 63;
        Integer.rotateLeft(sum, y & 0x1f);
        for (int i = 0; i < 2; i++) {
            int seedNow = seed;
            // Two passes pull y shifted by seed bits into k.
            k -= (y >>> (seedNow & 0x1f)) - ((seedNow | k) ^ k & 0x12b);
        }
        int res = sum + (Integer.reverse(a) ^ k);
        // Addition and the 221 multiply bind before xor and shift binds before xor; the whole is
        // rotated left by 22, k is subtracted, and the result is xored with res.
        return Integer.rotateLeft((res + a ^ (res + k) * 221) - (res >> (a & 0x1f) ^ (seed ^ res)), 22) - k ^ res;
    }

    /** Copies the map, prefixing each key with the tag and suffixing a hex hash. */
    public Map<String, String> prefixMapKeys(Map<String, String> feed, String tag) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int temp = 183792485;
        int k = reverse ^ 0xaf47365;
        // LinkedHashMap keeps the feed's iteration order; a null feed returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (feed == null) {
            return out;
        }
        // A null tag is treated as the empty string so the concatenation below never prints null
        // for it.
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> ent : feed.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String raw = String.valueOf(ent.getKey());
            // The suffix state advances per entry from acc, k and temp only, so the key's text
            // does not influence it, only its position in iteration order.
            int rotated = temp + Integer.rotateRight(k, acc & 0x1f);
            int mixed = rotated ^ (Integer.lowestOneBit(seed) ^ acc ^ k << (rotated & 0x1f));
            acc += (mixed + mixed) * 169 ^ mixed * k;
            temp = mixed - Integer.rotateRight(mixed, k & 0x1f);
            k = k ^ Integer.reverse(seed) ^ k * temp;
            // Four rounds rebuild acc from temp and fold temp's reversed bytes into it.
            for (int i = 0; i < 4; i++) {
                int doubled = temp + temp;
                acc = doubled * 661 ^ doubled * 221;
                temp -= Integer.reverseBytes(temp) ^ temp;
            }
            // Integer.toHexString prints the mixed int unsigned in lowercase without leading
            // zeros, one to eight digits: tag "t", key "a" and mixed 255 give "taff". If two
            // produced keys coincide, the later put replaces the earlier value; null values become
            // "null".
            out.put(tag + raw + Integer.toHexString(Integer.rotateLeft(temp, 3) + k ^ acc),
                    String.valueOf(ent.getValue()));
        }
        return out;
    }

    /** Generates up to 64 longs from the given count. */
    public List<Long> generateHashes(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int x = 183792969;
        int k = bitCount ^ 0xaf47549;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 as in generateLongs, while acc above uses the unclamped count.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            // back counts down from c - 1 to 0, so the last entry sees back = 0 and its
            // highestOneBit is zero.
            int back = c - 1 - i;
            // Mode uses the bit-reversed countdown xored with k, choosing among three updates.
            int v = (Integer.reverse(back) ^ k) & 3;
            if (v != 0) {
                if (v != 1) {
                    acc ^= (seed ^ k) + (k - k);
                } else {
                    x = k << (seed & 0x1f);
                }
            } else {
                k -= acc ^ x;
            }
            for (int j = 0; j < 2; j++) {
                // Each pass subtracts either x shifted by its own low bits or a term built from k,
                // x and acc.
                acc -= ((x | k) ^ x & 0x3ca) != 2 ? x << (x & 0x1f) : k - x - (acc >>> (x & 0x1f));
            }
            int mixed = k + (seed + k) * 655;
            x += Integer.highestOneBit(back) ^ acc ^ x >>> (x & 0x1f);
            k = mixed + ((acc | mixed) ^ acc & 0x3a1);
            // High 32 bits hold (rotated x + k) ^ acc; low 32 bits hold x unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 24) + k ^ acc) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /** Splits the string into chunks at positions chosen by the running state. */
    public String[] splitChunks(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 183792593;
        int k = reverseBytes ^ 0xaf473d1;
        if (s == null) {
            s = "";
        }
        // Characters beyond the 64th are dropped, not placed in any chunk.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int mixed = acc & 0x22c ^ (acc | k) ^ (Integer.highestOneBit(k) ^ k) ^ x;
            int shifted = k ^ k << (k & 0x1f);
            // cleared is zero, so acc becomes the character code: 'A' sets acc to 65.
            int cleared = shifted ^ shifted;
            acc = cleared ^ (cleared + ch ^ (Integer.lowestOneBit(cleared) ^ cleared));
            k = shifted + ((seed | acc) ^ acc & 0x337) + (mixed + ch) * 457;
            x = mixed - (mixed ^ k);
            for (int j = 0; j < 2; j++) {
                // Signed comparison of seed ^ k with x picks how k is rewritten, twice per
                // character.
                if ((seed ^ k) >= x) {
                    k = k ^ acc ^ ((acc | x) ^ acc & 0x1ea);
                } else {
                    k = Integer.rotateLeft(acc, acc & 0x1f) ^ acc << (seed & 0x1f);
                }
            }
            cur.append(ch);
            // A chunk ends after the current character whenever the low two bits of the mixed
            // value are zero.
            if (((Integer.rotateLeft(x, 16) ^ acc ^ k) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover tail is kept, so no chunk is empty, joining the chunks gives back the first
        // 64 characters, and empty input gives an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Mixes the ints, then selection-sorts the results. */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int tmp = 183792788;
        int k = bitCount ^ 0xaf47494;
        int lim;
        if (arr == null) {
            lim = 0;
        } else {
            lim = Math.min(arr.length, 32);
        }
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int val = arr[i];
            // Precedence gives k - ((tmp + tmp) ^ (tmp + val)).
            int mixed = k - (tmp + tmp ^ tmp + val);
            for (int j = 3; j > 0; j--) {
                // seed * mixed wraps, so the comparison with 7 flips as the product crosses into
                // negative values.
                if (seed * mixed > 7) {
                    acc += mixed + acc;
                } else {
                    acc -= (mixed + acc) * 231;
                }
            }
            int folded = mixed - (seed ^ tmp);
            acc -= folded - tmp ^ (acc + folded) * 451;
            // The mask binds before the xor: (folded ^ (folded & 0x11c)) compared with acc.
            if (((folded | folded) ^ folded & 0x11c) < acc) {
                int tmp2 = folded + acc;
                tmp ^= tmp2 * 185 - acc * acc;
                acc += folded - val - tmp2;
            } else {
                folded ^= tmp * tmp;
            }
            k = folded ^ folded << (acc & 0x1f);
            // Addition before xor: (rotated tmp + k) ^ acc.
            out[i] = Integer.rotateLeft(tmp, 30) + k ^ acc;
        }
        // Same selection sort as selectSortInts, over the mixed values rather than the inputs.
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int sw = out[i];
            out[i] = out[best];
            out[best] = sw;
        }
        return out;
    }

    /** Splits the string into tokens at positions chosen by the running state. */
    public List<String> splitTokens(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 183792588;
        int k = reverseBytes ^ 0xaf473cc;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read; the rest are dropped.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Precedence gives x - ((acc ^ (acc & 0x38d)) - x * k).
            int mixed = x - (((acc | acc) ^ acc & 0x38d) - x * k);
            int squared = k - mixed * mixed;
            int seedNow = seed;
            k = squared + (((acc | mixed) ^ acc & 0x259) + (squared ^ seedNow));
            x = (k << (mixed & 0x1f)) + (k + ch);
            // Mode comes from x rotated by the seed's low bits, choosing among four updates.
            int mode = Integer.rotateLeft(x, seedNow & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        k -= x << (seed & 0x1f);
                    } else {
                        x = (Integer.bitCount(seed) ^ k) - (x ^ Integer.reverseBytes(k));
                    }
                } else {
                    // Mode 1 folds the character code times k into acc.
                    acc ^= k * ch;
                }
            } else {
                x ^= (seed | acc) ^ acc & 0x3e0;
            }
            cur.append(ch);
            // Only bit 2 is tested, so a token ends after the current character whenever that bit
            // of the mixed value is zero.
            if (((Integer.rotateLeft(x, 16) - k ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover tail becomes the final token; empty input yields an empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Copies the map, prefixing each key with the tag and suffixing a hex hash. */
    public Map<String, String> prefixKeysHashed(Map<String, String> feed, String tag) {
        int a = seed;
        int k = 0xaf473be ^ Integer.bitCount(a);
        // Insertion-ordered result; a null feed returns it empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (feed == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : feed.entrySet()) {
            int[] terms = new int[2];
            String raw = String.valueOf(e.getKey());
            // The key's own hashCode enters the state, so unlike prefixMapKeys the suffix depends
            // on the key's text; a null key hashes as "null".
            int h = raw.hashCode();
            int t = a - k;
            terms[0] = a ^ h;
            // t | t is t, so the second term is t ^ (t & 0x16e).
            terms[1] = (t | t) ^ t & 0x16e;
            for (int i = 0; i < 2; i++) {
                // Two passes subtract from t the lowest set bit of each term xored with t.
                t -= Integer.lowestOneBit(terms[i]) ^ t;
            }
            k = (k ^ a) + a * t;
            int x = a ^ (Integer.reverseBytes(h) ^ k);
            // Signed comparison of seed + t with 31 decides whether k is doubled and multiplied
            // and t rebuilt from the hash.
            if (seed + t >= 31) {
                k ^= (k + k) * 811;
                t = x - x + (h + k);
            } else {
                x -= t ^ t;
            }
            a = x - ((k + x) * 423 - (k >> (x & 0x1f)));
            // The suffix is unsigned lowercase hex of (rotated t + k) ^ a; duplicate produced keys
            // overwrite earlier values.
            out.put(tag + raw + Integer.toHexString(Integer.rotateLeft(t, 12) + k ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Produces printable characters (32..95), one per input character. */
    public String hashString(String text) {
        int acc = seed;
        // r is fixed for the whole call because nothing in the loop writes it.
        int r = Integer.reverseBytes(acc) ^ 0xaf472da;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(183792346, ch & 0x1f);
            Integer.rotateLeft(acc, 26);
            for (int j = 0; j < 4; j++) {
                // Each pass sets acc to r's reversed bytes, so acc is reset from r on every
                // character.
                acc ^= Integer.reverseBytes(r) ^ acc;
            }
            int h = acc ^ 0xaf472da;
            int doubled = h + h;
            // Since acc restarts from r each character, each output character depends only on the
            // input character and the seed: "aa" yields two equal characters.
            acc = doubled + seed * doubled ^ ch * 183792346;
            // Mask and offset give code points 32..95, one per character read.
            sb.append((char) (((Integer.rotateLeft(183792346, 30) ^ acc ^ r) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits the reversed string into chunks at positions chosen by the running state. */
    public String[] splitOnMarker(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 183792912;
        int k = reverseBytes ^ 0xaf47510;
        if (s == null) {
            s = "";
        }
        // Characters are read from the 64th-or-last position backwards, so chunks hold the text
        // reversed.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int mixed = x ^ (x + x) * 981;
            // Taken only when a + mixed equals the character code exactly.
            if (a + mixed == ch) {
                mixed ^= mixed + ch + (mixed ^ k);
                a -= a << (k & 0x1f);
            }
            // Mask binds first: (a | ch) ^ (a & 0x24b).
            int masked = (a | ch) ^ a & 0x24b;
            int seedNow = seed;
            k = masked - (a - seedNow - Integer.rotateRight(a, ch & 0x1f));
            int product = a * k;
            x = mixed ^ ((mixed | seedNow) ^ mixed & 0x17a) ^ product;
            // Mode from the low two bits of a * x selects one of three updates to x or a.
            int mode = a * x & 3;
            if (mode != 0) {
                if (mode != 1) {
                    x -= product;
                } else {
                    a -= x >> (x & 0x1f);
                }
            } else {
                x += x ^ ch ^ x + ch;
            }
            cur.append(ch);
            // A chunk ends after the current character when the low three bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(x, 27) + k ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail is kept, so joining the chunks gives the reversed first 64 characters.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Hashes an int via {@link Mixer2} and mixes the result with the seed. */
    public int hashWithHasher(int value) {
        int[] factors = new int[3];
        // The value first passes through the helper hasher, then is folded with the seed.
        int acc = new Mixer2().hashIntB(value) ^ seed;
        int reverse = Integer.reverse(acc);
        int tmp = 183792619;
        // idx subtracts a seed term that the restore step later adds back.
        int idx = (reverse ^ 0xaf473eb) - (Integer.lowestOneBit(seed) ^ 0xaf473eb);
        factors[0] = (idx | 0xaf473eb) ^ idx & 0x201;
        factors[1] = idx ^ 0xaf473eb;
        factors[2] = acc >> (seed & 0x1f);
        // Three multiply-xor rounds fold each factor into acc.
        for (int i = 0; i < 3; i++) {
            int factor = factors[i];
            acc = acc * factor ^ factor * 183792619;
        }
        // Adding back the term subtracted for idx makes restored equal to reverse ^ the constant.
        int restored = idx + (Integer.lowestOneBit(seed) ^ 0xaf473eb);
        int k;
        // Doubling wraps, so this holds exactly when bit 30 of restored is set: 0x40000000 doubles
        // to 0x80000000, which is negative and smaller.
        if (restored + restored < restored) {
            tmp = 183792619 + (183792619 >> (restored & 0x1f));
            // acc ^ acc is zero, so k is zero on this path.
            k = acc ^ acc;
        } else {
            k = acc ^ (acc - restored ^ Integer.rotateRight(restored, seed & 0x1f));
        }
        // Addition before xor, so the rotated term is tmp ^ (2 * tmp).
        return k ^ Integer.rotateLeft(tmp ^ tmp + tmp, 24) ^ restored;
    }

    /** Mixes each byte with a keyed running state. */
    public byte[] mixBytesRotate(byte[] input, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 183792447;
        int k = reverseBytes ^ 0xaf4733f;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            limit = Math.min(input.length, 32);
        }
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = input[i];
            int x = b ^ (k ^ v);
            int rounds = 2;
            int seedNow;
            // The do-while runs twice, and seedNow keeps the seed value for use after the loop.
            do {
                seedNow = seed;
                x = (x ^ x * seedNow) + (k + acc) * 867;
            } while (--rounds > 0);
            // Mask before xor: ((acc | seedNow) ^ (acc & 0x193)) - (acc ^ x).
            k = ((acc | seedNow) ^ acc & 0x193) - (acc ^ x);
            // Four rounds fold k with its own bit-reversal after subtracting x - v.
            for (int i2 = 0; i2 < 4; i2++) {
                int diff = k - (x - v);
                k = (diff ^ Integer.reverse(diff)) - (x - x);
            }
            // b carries the mixed x to the next byte, rotated by the seed's low bits.
            b = Integer.rotateLeft(x, seed & 0x1f);
            // Subtraction before xor: (rotated b - k) ^ acc, narrowed to eight bits.
            out[i] = (byte) (Integer.rotateLeft(b, 17) - k ^ acc);
        }
        return out;
    }

    /** Produces a running sum of mixed longs, one per input int. */
    public long[] accumulateHashes(int[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int i = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        int tmp = 183792978;
        long cum = 0L;
        for (; i < limit; i++) {
            int v = values[i];
            // acc - acc is zero, so this adds tmp to acc.
            acc = acc - acc + (acc + tmp);
            int k = tmp - v;
            int rounds = 3;
            // Three passes, each either rebuilding acc when k * acc equals 22 or subtracting seed
            // ^ k.
            do {
                if (k * acc == 22) {
                    acc = acc & 0x253 ^ (acc | k);
                } else {
                    acc -= seed ^ k;
                }
            } while (--rounds > 0);
            // tmp is only rebuilt when rotating it by its own low bits equals k.
            if (Integer.rotateRight(tmp, tmp & 0x1f) == k) {
                int mixed = (k ^ acc) + (tmp - acc);
                tmp = mixed - Integer.rotateRight(mixed, v & 0x1f);
            } else {
                acc += (acc | acc) ^ acc & 0x233;
            }
            // Addition before xor gives acc ^ (rotated tmp + k) for the high 32 bits; tmp's
            // unsigned bits form the low half. Terms are added to a running total, so out[i] -
            // out[i - 1] recovers term i.
            cum += (long) (acc ^ Integer.rotateLeft(tmp, 29) + k) << 32 ^ tmp & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /** Groups the masked ints, walked from the end, into nine buckets. */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 183792313;
        int k = reverseBytes ^ 0xaf472b9;
        int i = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        // TreeMap orders the keys 0..8 ascending and holds only buckets that got a value.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; i < limit; i++) {
            // Elements are read back to front, so each bucket's list begins with the latest input
            // assigned to it.
            int v = values[limit - 1 - i];
            int seedNow = seed;
            int shifted = x ^ k >>> (seedNow & 0x1f);
            acc -= shifted + seedNow;
            k ^= (acc + acc) * 249 + (seedNow + k) * 61;
            // Three rounds multiply-fold k with the seed's popcount and shifted.
            for (int i2 = 3; i2 > 0; i2--) {
                int mixed = k - ((Integer.bitCount(seed) ^ shifted) + (shifted ^ shifted));
                k = mixed + (mixed + mixed) * 69;
            }
            x = shifted + (k + acc ^ shifted << (acc & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..8.
            int hb = ((Integer.rotateLeft(x, 25) - k ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = out.get(hb);
            if (list == null) {
                list = new ArrayList<>();
                out.put(hb, list);
            }
            // The stored value is the input xored with the current k.
            list.add(v ^ k);
        }
        return out;
    }

    /** Splits the string into chunks at positions chosen by the running state. */
    public String[] splitByPattern(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int tmp = 183792970;
        int k = reverse ^ 0xaf4754a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int r = k - ((seed | acc) ^ acc & 0x337);
            // Mode is (acc + ch) & 3, choosing among three updates.
            int mode = acc + ch & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = r * ch ^ r * tmp;
                } else {
                    tmp -= r ^ tmp;
                }
            } else {
                acc += Integer.bitCount(r) ^ tmp;
            }
            int mixed = r - (tmp >>> (acc & 0x1f) ^ tmp - ch);
            acc += Integer.rotateRight(mixed, mixed & 0x1f) - ((tmp | mixed) ^ tmp & 0x360);
            tmp ^= mixed << (tmp & 0x1f);
            // mixed - (mixed - tmp) leaves k equal to tmp.
            k = mixed - (mixed - tmp);
            cur.append(ch);
            // Masking with 5 tests bits 0 and 2; a chunk ends only when both are clear.
            if (((Integer.rotateLeft(tmp, 29) - k ^ acc) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail is kept, so joining the chunks gives back the first 64 characters.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Groups the masked ints, walked from the end, into thirteen buckets in insertion order. */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int tmp = 183792837;
        int k = reverse ^ 0xaf474c5;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        // LinkedHashMap lists the buckets in the order they are first hit, not by key value.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int val = values[limit - 1 - i];
            // Each pass assigns the same a - k, so tmp ends as a - k.
            for (int j = 0; j < 3; j++) {
                tmp = a - k;
            }
            // diff equals -tmp with wrap-around, since a cancels.
            int diff = a - (tmp + a);
            int mixed = diff + ((tmp << (diff & 0x1f)) + (k + val) * 175);
            tmp -= seed * mixed ^ tmp * tmp;
            a = mixed + (k ^ mixed);
            // Clearing the sign bit keeps the key in 0..12.
            int k1 = ((Integer.rotateLeft(tmp, 14) + k ^ a) & 0x7fffffff) % 13;
            List<Integer> list = out.get(k1);
            if (list == null) {
                list = new ArrayList<>();
                out.put(k1, list);
            }
            // Values are read from the end and stored xored with the current k.
            list.add(val ^ k);
        }
        return out;
    }

    /** Counts characters into nine state-chosen buckets with small weights. */
    public int[] splitIntoInts(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int tmp = 183792864;
        int k = reverseBytes ^ 0xaf474e0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        // Nine counters are always returned; null or empty input leaves them all zero.
        int[] counts = new int[9];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            // The body runs exactly once per character.
            for (int p = 0; p < 1; p++) {
                if (seed + a <= 22) {
                    k += (tmp >> (k & 0x1f)) - a * k;
                } else {
                    a = Integer.rotateLeft(tmp, a & 0x1f) - (a & 0x1ea ^ (a | tmp));
                }
            }
            int seedNow = seed;
            int mixed = a + k * seedNow;
            tmp -= tmp - mixed + (tmp + tmp) * 541;
            k ^= seedNow * mixed + (mixed + mixed);
            a = (mixed ^ mixed) - (tmp >> (tmp & 0x1f));
            int rounds = 3;
            // Three passes, each either adjusting tmp or rewriting a.
            do {
                if ((Integer.reverseBytes(tmp) ^ tmp) == a) {
                    tmp -= (k + tmp) * 389;
                } else {
                    a -= k * a + Integer.rotateRight(k, tmp & 0x1f);
                }
            } while (--rounds > 0);
            // Each character position adds 1..4 to one of nine counters, so the counts sum to
            // between the length read and four times it: a 10-character string totals 10 to 40.
            counts[((Integer.rotateLeft(tmp, 15) + k ^ a) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return counts;
    }

    /** Produces a running xor of mixed longs, one per input int. */
    public long[] cumulativeHashes(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int tmp = 183792806;
        int k = bitCount ^ 0xaf474a6;
        int i = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long ref = 0L;
        for (; i < limit; i++) {
            int val = values[i];
            // Mode from the low two bits of acc * k picks how k or tmp is updated.
            int mode = acc * k & 3;
            int step;
            if (mode != 0) {
                if (mode == 1) {
                    tmp += acc - acc;
                } else {
                    int seedNow = seed;
                    k = (k + seedNow) * 523;
                    step = tmp >> (seedNow & 0x1f);
                    k += step;
                }
            } else {
                step = Integer.rotateRight(acc, tmp & 0x1f) - (tmp + acc);
                k += step;
            }
            Integer.rotateLeft(tmp, val & 0x1f);
            int seedNow = seed;
            // k - (k - seedNow) equals the seed with wrap-around, so k2 is the seed.
            int k2 = k - (k - seedNow);
            int masked = k2 ^ ((k2 | acc) ^ k2 & 0x24d);
            int sum = acc + masked;
            tmp = ((acc | seedNow) ^ acc & 0x327) + sum;
            // sum equals masked exactly when acc is zero.
            if (sum == masked) {
                k = masked ^ (Integer.bitCount(seedNow) ^ tmp);
                tmp += tmp >> (seed & 0x1f);
            } else {
                k = masked - (Integer.reverse(seedNow) ^ tmp ^ tmp + acc);
            }
            // Terms are xored into a running value, so out[i] ^ out[i - 1] recovers term i and
            // out[0] is the first term.
            ref ^= (long) (Integer.rotateLeft(tmp, 8) ^ acc ^ k) << 32 ^ tmp & 0xffffffffL;
            out[i] = ref;
        }
        return out;
    }

    /** Produces a running difference of mixed longs, one per input int. */
    public long[] mixLongs(int[] values) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0xaf4748f;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long cum = 0L;
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int tmp = a - seed - (k << (k & 0x1f));
            // Three passes rebuild k from tmp and rotate a constant out of tmp.
            for (int p = 0; p < 3; p++) {
                k = tmp + tmp - 183792646;
                tmp -= Integer.rotateRight(183792783, tmp & 0x1f);
            }
            int mixed = tmp ^ k * val + seed * k;
            int rounds = 2;
            // The do-while runs with rounds 2 then 1, using rounds as the rotation amount.
            do {
                int r2 = k ^ (seed + mixed) * 63;
                k = r2 + (Integer.rotateLeft(mixed, rounds & 0x1f) ^ r2 - rounds);
            } while (--rounds > 0);
            a = mixed - (Integer.rotateLeft(183792783, k & 0x1f) ^ 183792783 >>> (val & 0x1f))
                    - ((val | 0xaf4748f) ^ 4);
            // Subtracted from a running total starting at zero; the low 32 bits of each term are
            // the constant, and borrows between terms can still change the high half.
            cum -= (long) (Integer.rotateLeft(183792783, 21) ^ a ^ k) << 32 ^ 183792783 & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /** Produces printable characters (32..95), one per input character, read backwards. */
    public String scrambleText(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 183792592;
        int k = reverseBytes ^ 0xaf473d0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read backwards from the 64th-or-last position.
            char ch = s.charAt(limit - 1 - i);
            int mixed = a ^ ((seed | k) ^ k & 0x198) + (b ^ b);
            b ^= ((b | ch) ^ b & 0xa6) - (mixed ^ mixed);
            int k2 = (mixed ^ ch) - (k + ch);
            // The sum times 309 wraps, so the comparison with 24 depends on the wrapped sign.
            if ((k2 + b) * 309 > 24) {
                a = k2 ^ (Integer.highestOneBit(b) ^ k);
                k += b ^ b;
            } else {
                a = k2 - (((ch | k) ^ k & 0x293) + (b - b));
            }
            // Output code points fall in 32..95, one per character read.
            sb.append((char) (((Integer.rotateLeft(b, 8) ^ a ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Hashes up to a 16x16 corner of the matrix, each row read backwards. */
    public long hashMatrix(int[][] mat) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int c = 183792163;
        int k = reverseBytes ^ 0xaf47223;
        // Only the first 16 rows are read, and a null matrix leaves the state at its initial
        // values.
        int lim = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < lim; i++) {
            int[] row = mat[i];
            // Null rows are skipped without touching the state.
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each is capped at 16 on its own.
            int lim2 = Math.min(row.length, 16);
            for (int j = 0; j < lim2; j++) {
                // Reads each row back to front: a row of length 3 is visited at indices 2, 1, 0.
                int v = mat[i][lim2 - 1 - j];
                int mixed = k ^ ((v + c) * 945 ^ ((c | v) ^ c & 0x1e));
                k = mixed + (mixed + acc + (acc - acc));
                acc += k - c;
                for (int p = 0; p < 2; p++) {
                    // Two passes fold acc and k into c after every cell.
                    c += (c + acc) * 777 + ((k | acc) ^ k & 0x3bb);
                }
            }
        }
        // High 32 bits hold (rotated c + k) ^ acc, low 32 bits hold c unsigned.
        return (long) (Integer.rotateLeft(c, 29) + k ^ acc) << 32 ^ c & 0xffffffffL;
    }

    /** Produces a running sum of mixed longs, one per input int. */
    public long[] hashIntsSeries(int[] arr) {
        int acc = seed;
        int k = 0xaf47460 ^ Integer.bitCount(acc);
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        long[] out = new long[limit];
        long h = 0L;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int v = seed + k;
            acc -= Integer.rotateRight(k, acc & 0x1f);
            k -= (seed ^ v) + (Integer.lowestOneBit(acc) ^ k);
            int sum = k + acc;
            // sum, k and acc do not change inside the loop, so v grows by four times the same
            // amount.
            for (int j = 0; j < 4; j++) {
                v += sum - (k >> (acc & 0x1f));
            }
            // Terms are added to a running total, so out[i] - out[i - 1] recovers term i.
            h += (long) (Integer.rotateLeft(v, 24) - k ^ acc) << 32 ^ v & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /** Produces a running sum of mixed longs, one per input int. */
    public long[] hashIntsChain(int[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int v = 183792649;
        int k = reverse ^ 0xaf47409;
        int i = 0;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        long[] out = new long[limit];
        long v64 = 0L;
        for (; i < limit; i++) {
            int a = arr[i];
            int bits = Integer.bitCount(k) ^ v;
            acc = (acc ^ Integer.reverseBytes(k)) + bits;
            // Three passes with j = 3, 2, 1, each updating either k or v depending on a signed
            // comparison.
            for (int j = 3; j > 0; --j) {
                if (v + j < k) {
                    k ^= v - a + ((k | a) ^ k & 0x24e);
                } else {
                    v ^= (k + v) * 983 + (v + v);
                }
            }
            k += (acc + acc) * 739;
            // v is replaced by its wrapping square adjusted by the seed.
            v = v * v - (v - seed);
            // Subtraction before xor for the high half; v unsigned forms the low half, added into
            // the running total.
            v64 += (long) (Integer.rotateLeft(v, 29) - k ^ acc) << 32 ^ v & 0xffffffffL;
            out[i] = v64;
        }
        return out;
    }

    /** Counts trimmed strings, each suffixed with a small hex hash. */
    public Map<String, Integer> countOccurrences(String[] items) {
        int acc = seed;
        Integer.bitCount(acc);
        // A null array is treated as empty and returns an empty map.
        int lim = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int limitHash = 183792198;
        for (int i = 0; i < lim; i++) {
            String s = items[i];
            int h;
            // A null item hashes as 0 and contributes an empty prefix to its key.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int k = Integer.rotateLeft(acc, limitHash & 0x1f);
            int rotated = acc + Integer.rotateLeft(k, h & 0x1f);
            acc = rotated ^ rotated * limitHash;
            int r = k - acc * limitHash;
            // limitHash - (h + limitHash) equals -h with wrap-around.
            limitHash -= h + limitHash;
            for (int j = 1; j > 0; j--) {
                r = (r + limitHash) * 773 + (limitHash - acc);
                limitHash = (r | acc) ^ r & 0x1f2;
            }
            // The masked suffix is 0..31, printed as one or two hex digits. Trimming happens after
            // hashing, so " a" and "a" share a prefix but may get different suffixes and count
            // separately.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((r ^ (Integer.rotateLeft(limitHash, 30) ^ acc)) & 0x1f);
            Integer prev = out.get(key);
            // Counts start at 1 on first sight and increase for each later identical key;
            // iteration order is first appearance.
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /** Splits the string into chunks at positions chosen by the running state. */
    public List<String> splitByFlag(String text) {
        int acc = seed;
        Integer.bitCount(acc);
        if (text == null) {
            text = "";
        }
        // Null text becomes empty, and characters past the 64th are dropped.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int t = 183792219;
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mixed = t ^ acc * ch;
            int seedNow = seed;
            int scaled = mixed - mixed * seedNow;
            // Subtraction binds before xor: (acc - scaled) ^ (scaled * seedNow).
            acc = acc - scaled ^ scaled * seedNow;
            t = acc ^ ch;
            int k = seedNow * t ^ acc + acc;
            // Mode from k's reversed bytes xored with acc selects one of the updates.
            int mode = (Integer.reverseBytes(k) ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc -= acc * acc ^ k * t;
                        } else {
                            t ^= (acc | k) ^ acc & 0x18c;
                        }
                    } else {
                        k += t >>> (k & 0x1f) ^ Integer.rotateLeft(k, seed & 0x1f);
                    }
                } else {
                    t += (k | k) ^ k & 0x38;
                }
            } else {
                acc = seed ^ t ^ t * ch;
            }
            cur.append(ch);
            // A chunk ends after the current character when the low three bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(t, 19) ^ acc ^ k) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail is kept; empty input yields an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Splits the reversed string into chunks at positions chosen by the running state. */
    public List<String> splitReversed(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int t = 183792219;
        int r = reverseBytes ^ 0xaf4725b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read backwards, so chunks hold reversed text.
            char idx = text.charAt(limit - 1 - i);
            // Addition before xor: t ^ (2 * r).
            int mixed = t ^ r + r;
            int next = r + ((acc + acc) * 647 - (mixed + idx));
            t = mixed - ((seed + acc) * 717 ^ mixed >> (idx & 0x1f));
            r = next & 0x1e4 ^ (next | t);
            for (int round = 2; round >= 0; round--) {
                // Rotating by zero returns t unchanged, so the last pass, with round 0, always
                // takes the else branch.
                if (Integer.rotateLeft(t, round & 0x1f) != t) {
                    r += Integer.rotateRight(t, r & 0x1f);
                } else {
                    r ^= Integer.reverseBytes(r) ^ t;
                }
            }
            int mode = r * r & 3;
            int step;
            if (mode != 0) {
                if (mode == 1) {
                    t -= acc << (t & 0x1f);
                } else if (mode == 2) {
                    r = Integer.rotateRight(acc, t & 0x1f);
                } else if (mode != 3) {
                    acc ^= r + acc;
                } else {
                    r = acc * t;
                    step = Integer.reverseBytes(t) ^ acc;
                    r += step;
                }
            } else {
                step = (acc ^ r) - (r + r);
                r += step;
            }
            cur.append(idx);
            // A chunk ends after the current character when the low two bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(t, 3) + r ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Mixes the ints, then insertion-sorts the results. */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int t = 183792203;
        int k = reverse ^ 0xaf4724b;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        // out.length equals the capped count, so at most 32 elements are read.
        for (int i = 0; i < out.length; i++) {
            int a = arr[i];
            Integer.rotateLeft(acc, acc & 0x1f);
            int masked = (k | t) ^ k & 0x33b;
            int seedNow = seed;
            int shifted = k >>> (seedNow & 0x1f);
            // Two shifts of k compared with the signed input choose how t and k are rebuilt.
            if (shifted >> (k & 0x1f) <= a) {
                t = shifted - (k - shifted);
                k += (seedNow + t) * 527;
            } else {
                t = shifted + (Integer.reverseBytes(k) ^ masked);
            }
            acc = masked + ((Integer.lowestOneBit(k) ^ t) + (a ^ t));
            // Three passes with b = 2, 1, 0, each either subtracting from acc or resetting t to
            // acc * k.
            for (int b = 2; b >= 0; b--) {
                if ((k ^ acc) < b) {
                    acc -= (t | k) ^ t & 0xc1;
                } else {
                    t = acc * k;
                }
            }
            // Subtraction before xor: (rotated t - k) ^ acc.
            out[i] = Integer.rotateLeft(t, 8) - k ^ acc;
        }
        // Insertion sort over the mixed values; descending reverses the comparison so larger
        // values move forward.
        for (int i = 1; i < out.length; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }
}
