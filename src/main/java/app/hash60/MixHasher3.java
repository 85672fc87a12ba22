/*
 * Deterministic integer mixing driven by seed: it turns ints, longs, doubles, bytes, strings,
 * matrices and maps into hashes, buckets, tallies, string pieces, scaled values and sorted arrays
 * of derived values. Each method copies seed into local mixing variables (usually state, h and k)
 * and carries them across elements, so every output depends on all earlier elements. No method
 * writes a field, so calls don't affect each other, and the same seed and input always give the
 * same result. Inputs are capped at 32 elements, 64 characters or 16 by 16 matrix cells, and a
 * null input counts as empty. The only outside call is in hashWithSource, which feeds a Mixer2
 * result into its own mixing.
 */
package app.hash60;

import app.hash27.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared final, so no subclass can change how a method mixes. Each instance has its own seed, so
 * two instances with different seeds give different results for the same input.
 */
public final class MixHasher3 {

    public final long key = 965687022L;

    // default seed value
    public int seed = 838370;

    /**
     * Groups up to 32 derived values into at most 11 buckets keyed 0 to 10. Elements are read from
     * index n-1 down to 0, so for a 40-element array only indices 31 through 0 are used, index 31
     * first. Each stored value is raw xored with the running h, not the input itself.
     * LinkedHashMap keeps bucket keys in the order each first got a value. Null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x398f3896;
        // n caps the work at 32 elements and also sets where the backward read starts.
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] ks = new int[4];
            int raw = values[n - 1 - i];
            int rot = raw & 31;
            // Shift binds tighter than &, and & tighter than ^, so this reads ((state | C) ^
            // (state & 0x3bd)) ^ (state << rot). rot is the low five bits of raw, which is the
            // range Java uses for an int shift.
            int next = h + ((state | 0x398f3896) ^ state & 0x3bd ^ state << rot);
            ks[0] = Integer.reverseBytes(raw) ^ 0x398f3896;
            ks[1] = state - next;
            ks[2] = Integer.reverseBytes(next) ^ 0x398f3896;
            ks[3] = 1931374892;
            // Folds the four words of ks into state in order. Each step uses the state left by the
            // step before, so reordering ks changes the result.
            for (int j = 0; j < 4; j++) {
                state ^= state - ks[j] + 1931374892;
            }
            h = next + (Integer.rotateRight(next, rot) - (seed ^ next));
            int value = raw ^ h;
            state += value;
            // Clearing the sign bit before % keeps the key in 0..10. A masked value of 25 gives 25
            // % 11 = 3. Without the mask, a negative value would give a negative remainder.
            int bucketKey = ((Integer.rotateLeft(965687446, 8) ^ state ^ h) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(value));
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters in order and adds a weight of 1 to 4 to one of 11
     * counters per character. For 3 characters the counters sum to between 3 and 12. Null or empty
     * text returns 11 zeros.
     */
    public int[] histogramCharsMod11(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 965687779;
        int k = bitCount ^ 0x398f39e3;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rot = c & 31;
            int t = h + ((k >> rot) + (c ^ state));
            // k is rebuilt from seed and state here and its old value is dropped. The shift on the
            // line above therefore used the k left by the previous character, or the starting k
            // for the first character.
            k = (seed + state) * 771;
            int u = state * k ^ Integer.rotateRight(t, rot);
            int v = t ^ seed + t;
            for (int j = 0; j < 4; j++) {
                // (u | u) is u, so the tested value is u with bits 5 to 9 cleared. Since j runs 0
                // to 3, a value of 4 or more takes the first branch every time, and a negative one
                // never does.
                if (((u | u) ^ u & 0x3e0) > j) {
                    v ^= u * k + Integer.rotateRight(v, rot);
                } else {
                    v += k * j;
                }
            }
            h = v ^ (seed ^ v);
            int w = u + (Integer.reverseBytes(u) ^ h);
            state = w ^ w - h + ((seed | h) ^ h & 0x89);
            int bucket = ((Integer.rotateLeft(h, 20) ^ state ^ k) & 0x7fffffff) % 11;
            // The weight is the low two bits of k plus one. A k ending in binary 10 adds 3.
            counts[bucket] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Scans up to 32 elements and returns the index of the last element whose derived value equals
     * target, or -1 when none does or values is null. The comparison uses a value built from the
     * element, the running mix and target, not values[i] itself, so an element equal to target is
     * not necessarily reported.
     */
    public int findIndexOfMatch(int[] values, int target) {
        int k = seed ^ target;
        int step = 965687402;
        int h = Integer.reverse(k) ^ 0x398f386a;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            for (int j = 2; j > 0; j--) {
                int r = j - 1;
                if (h - h <= r) {
                    h -= Integer.reverseBytes(seed) ^ k;
                } else {
                    h ^= Integer.rotateRight(step, seed & 31) + (step + r);
                }
            }
            int mixed;
            // k * seed may overflow, and the branch follows the wrapped signed product.
            if (k * seed >= 26) {
                mixed = k - seed + (k & 0xd3 ^ (k | v));
            } else {
                mixed = h ^ 1;
            }
            int rot = step & 31;
            h = Integer.rotateRight(mixed, v & 31) - (Integer.reverseBytes(step) ^ step);
            k = mixed - (h ^ mixed);
            step += ((h | h) ^ h & 0x1e9) + Integer.rotateRight(h, rot);
            // There is no early return, so a later hit overwrites best. The result is therefore
            // the last match, not the first.
            if ((Integer.rotateLeft(step, 26) - h ^ k) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Returns a new array as long as data, capped at 32 bytes. Each byte comes from the input
     * byte, salt, seed and the bytes before it, carried through h and k. Null data gives an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int h = Integer.reverse(k) ^ 0x398f3881;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte b = data[i];
            // b is sign-extended to int before the addition, so byte -1 adds -1, not 255.
            int t = h ^ (k + b) * 335;
            int mixed = t ^ t * k;
            for (int j = 3; j > 0; j--) {
                if (seed + k >= 965687425) {
                    mixed = (965687425 + k) * 7;
                } else {
                    k += (k + 965687425) * 549;
                }
            }
            int u = mixed - b ^ mixed;
            // Java uses only the low five bits of an int shift count, so this shifts the constant
            // left by seed & 31 places and drops the bits pushed out.
            int shifted = 965687425 << (seed & 31);
            h = ((u | shifted) ^ shifted & 0x89) + (shifted >>> (u & 31));
            k = shifted + (Integer.bitCount(965687425) ^ shifted);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(965687425, 5) - h ^ k);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 inputs by a positive factor, so signs are kept, zeros stay zero,
     * infinities stay infinite and NaN stays NaN. The output array is as long as the input used.
     * Null gives an empty array.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int h = 965687121;
        int k = Integer.reverseBytes(state) ^ 0x398f3751;
        // Null and empty input both give a zero-length result.
        final int N = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern. For 1.0 those bits are all
            // clear, so bits is 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            k = (k + state) * 441;
            int m = state ^ (seed ^ k);
            for (int j = 3; j > 0; j--) {
                h -= (m | h) ^ m & 0x3a3 ^ Integer.rotateLeft(k, bits & 31);
                m ^= seed ^ h;
            }
            int mixed = (Integer.highestOneBit(k) ^ h) & 3;
            // mixed is masked to 0..3, so exactly one of the four numbered cases runs.
            switch (mixed) {
                case 0:
                    m = seed * m - (m - m);
                    break;
                case 1:
                    m += h - seed;
                    break;
                case 2:
                    h += (Integer.reverse(k) ^ m) + (h >>> (m & 31));
                    break;
                case 3:
                    m ^= (bits | h) ^ h & 0x1ad ^ seed + h;
                    break;
                default:
                    h += (m | m) ^ m & 0x237 ^ (seed + m) * 981;
                    break;
            }
            state = m ^ h - h + Integer.rotateRight(h, m & 31);
            // The factor is (m + 1) / (|k| + 1), where m is a 7-bit mix in 0..127. For m = 3 and k
            // = -7 it is 4 / 8 = 0.5. k is cast to double before abs, so the divisor is never zero
            // or negative.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 3) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, in their original order, whose
     * concatenation is exactly that prefix. A piece ends after a character when the test below
     * gives zero. Pieces are closed only after a character is appended, so none is empty, and
     * leftover characters form the last piece. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int h = 965687153;
        int k = Integer.reverse(state) ^ 0x398f3771;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                if (seed * state >= j) {
                    state = Integer.reverseBytes(k) ^ h;
                } else {
                    k = (h ^ j) + (h - k);
                }
            }
            int t = state + (((state | k) ^ state & 0x379) - state * h);
            int[] mods = new int[4];
            mods[0] = (h + h) * 217;
            mods[1] = Integer.reverse(k) ^ k;
            // The current character enters the mixing here, so the cut points depend on the text
            // as well as on seed.
            mods[2] = (h | c) ^ h & 0x22c;
            int rot = h & 31;
            mods[3] = Integer.rotateRight(h, rot);
            // Each of the four words adds only its low five bits, used as a rotation count.
            for (int m : mods) {
                t -= Integer.rotateLeft(h, rot) ^ Integer.rotateLeft(h, m & 31);
            }
            k += t * h;
            state = t - (h ^ t ^ h - t) ^ (seed + h) * 269;
            h -= ((state | state) ^ state & 0x95) + (k ^ h);
            sb.append(c);
            // A piece closes when the low two bits of the test value are both clear.
            if (((Integer.rotateLeft(h, 23) ^ state ^ k) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the characters after the last cut. Without this step the tail would be lost.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines a, b and seed into one int with no loop over input. a and b first enter together as
     * b ^ a ^ seed, but a also appears on its own in the final expression, so swapping a and b can
     * change the result.
     */
    public int mixInts(int a, int b) {
        int h = Integer.reverseBytes(b ^ a ^ seed);
        int step = 965687208;
        int k = h ^ 0x398f37a8;
        if (965687208 + k != k) {
            k += Integer.bitCount(k) ^ 0x398f37a8;
            h = h + seed + (k ^ h);
        } else {
            step = 965687208 - k ^ h - seed;
        }
        int n = 4;
        // The do-while body runs exactly four times, while n counts 4, 3, 2, 1.
        do {
            h -= seed ^ k;
            k += (step | k) ^ step & 0x10d;
        } while (--n > 0);
        int t = h + ((Integer.reverse(k) ^ h) - (step - step));
        int rotated = Integer.rotateLeft(step, seed & 31);
        // Precedence groups this as rotateLeft(rotated, 10) ^ t ^ (k + (k - rotated + (a +
        // rotated) * 143)).
        return Integer.rotateLeft(rotated, 10) ^ t ^ k + (k - rotated + (a + rotated) * 143);
    }

    /**
     * Folds up to 32 longs, first to last, into one 64-bit hash. Its high word is a final mix of
     * h, k and state, and its low word is h. Null or empty input skips the loop and returns the
     * hash of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int h = 965687458;
        int k = Integer.bitCount(state) ^ 0x398f38a2;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < N; i++) {
            long v = values[i];
            // Shift binds tighter than ^, so this xors the high 32 bits onto the low 32, and the
            // cast keeps that folded word. For example, v = 1L << 32 folds to 1.
            int bits = (int) (v ^ v >>> 32);
            int mixed = state ^ h * bits;
            for (int j = 4; j > 0; j--) {
                // k - h == k holds exactly when h is 0.
                if (k - h == k) {
                    mixed += Integer.rotateLeft(mixed, h & 31);
                } else {
                    k = Integer.rotateLeft(k, h & 31) ^ (k ^ h);
                }
            }
            h ^= k - seed + (mixed + bits);
            // + binds tighter than &, so the case value is (k + seed) & 3. Values 2 and 3 both go
            // to the default branch.
            switch (k + seed & 3) {
                case 0:
                    h -= k + bits;
                    break;
                case 1:
                    h -= ((mixed | h) ^ mixed & 0x70) + Integer.rotateLeft(k, bits & 31);
                    break;
                default:
                    mixed += seed * mixed;
                    break;
            }
            state = mixed & 0x11a ^ (bits | mixed);
        }
        // Shifting the int left by 32 pushes out its sign-extension bits. h & 0xFFFFFFFFL
        // zero-extends h, so the low word keeps h's bit pattern and the xor joins the two halves
        // without overlap.
        return (long) (Integer.rotateLeft(h, 8) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a matrix whose rows may differ in length, into a long
     * laid out like hashLongs. Null rows are skipped and leave the mix untouched. Each row is read
     * from its last used column back to its first.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h = 965687209;
        int k = Integer.reverse(state) ^ 0x398f37a9;
        final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a 20-column row cols is 16, so this reads indices 15 down to 0.
                    int rv = matrix[r][cols - 1 - c];
                    int mixed = k ^ state ^ (seed + k) * 119;
                    // Masking with 3 gives 0..3, and the default branch handles 3.
                    switch ((Integer.bitCount(state) ^ mixed) & 3) {
                        case 0:
                            state -= mixed ^ mixed;
                            break;
                        case 1:
                            h -= Integer.reverse(seed) ^ state ^ (state ^ seed);
                            break;
                        case 2:
                            state += (seed + h) * 227;
                            break;
                        default:
                            state += seed;
                            break;
                    }
                    Integer.lowestOneBit(state);
                    // rv enters here, so each cell changes state, and through it k and the branch
                    // taken for later cells.
                    state = h - rv + Integer.rotateLeft(mixed, mixed & 31);
                    k = mixed + ((state + state) * 559 + (h ^ state));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 1) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty consecutive pieces like
     * splitChunks, but with its own mixing. A piece closes when bit 1 of the test value is clear,
     * whatever bit 0 holds.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int h = 965687153;
        int k = Integer.reverseBytes(state) ^ 0x398f3771;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int t = k ^ ((state + h) * 485 ^ ((k | k) ^ k & 0x2b8));
            // The character sets the rotation through its low five bits, so characters 32 apart,
            // such as 'A' and 'a', rotate state by the same amount here.
            state ^= Integer.rotateLeft(state, c & 31);
            h += Integer.rotateRight(t, seed & 31);
            k = t ^ ((t | h) ^ t & 0x234) + (state ^ state) ^ (h ^ h);
            for (int j = 0; j < 2; j++) {
                if (k << (seed & 31) == 25) {
                    state = (state + c) * 829;
                } else {
                    state ^= state + j;
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 29) - k ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a, b and seed, then takes the greatest common divisor of |a| + (h & 0xff) + 1 and |b|
     * + (m & 0xff) + 1 and xors an int mix onto it. For a = 12 and b = 18, with h & 0xff = 0 and m
     * & 0xff = 5, the operands are 13 and 24, and the loop ends with x = 1.
     */
    public long gcdLongMix(int a, int b) {
        int base = a ^ b ^ seed;
        int k = (Integer.reverse(base) ^ 0x398f3740) - ((base | a) ^ base & 0x307);
        int t = base ^ k * 965687104;
        int h = t + (k * k ^ Integer.rotateRight(t, seed & 31));
        int m = 965687104 - ((h + h) * 573 + (h - h));
        // >>> binds tighter than &, so the case value is (h >>> (seed & 31)) & 3.
        switch (h >>> (seed & 31) & 3) {
            case 0:
                k -= m - h ^ Integer.rotateRight(m, a & 31);
                break;
            case 1:
                h = (h & 0x1c5 ^ (h | m)) - k * a;
                break;
            default:
                m += Integer.rotateRight(k, a & 31) - ((seed | h) ^ h & 0x257);
                break;
        }
        int tail = k + (m + a - (k + m));
        // Casting to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648 instead of
        // a negative number. Adding at least 1 keeps both operands positive, so the remainder loop
        // never divides by zero.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's remainder loop: y shrinks on every step, and when it reaches 0, x holds the
        // divisor.
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int on the right is sign-extended when xored with the long, so a negative mix sets
        // all 32 high bits of the result.
        return x ^ (h ^ Integer.rotateLeft(m, 30) + tail);
    }

    /**
     * Uses the same tally scheme as histogramCharsMod11, with ten counters. Each of up to 64
     * characters, read in order, adds 1 to 4 to the counter picked by the masked mix modulo 10.
     */
    public int[] tallyCharsMod10(String text) {
        int state = seed;
        int h = 965687598;
        int k = Integer.bitCount(state) ^ 0x398f392e;
        final int L = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] mods10 = new int[10];
        for (int i = 0; i < L; i++) {
            char c = text.charAt(i);
            k = (k + (h + state) * 59 + c) * 437 - ((state | h) ^ state & 0x2ea);
            int rot = (k & 31);
            // Signed comparison: the first branch runs only when rotating state right by rot gives
            // a smaller signed value than state.
            if (Integer.rotateRight(state, rot) < state) {
                h -= Integer.rotateRight(k, state & 31) - (h >> rot);
                state += state - c ^ (Integer.bitCount(k) ^ k);
            } else {
                k -= k + k;
            }
            int t = state ^ (h ^ k);
            int u = t - t ^ (Integer.reverse(seed) ^ h);
            h ^= (k >> (seed & 31)) - ((k | u) ^ k & 0x127);
            state = u ^ (Integer.rotateRight(u, c & 31) ^ (Integer.reverse(u) ^ u));
            // A masked value of 47, for example, lands in counter 7.
            mods10[((Integer.rotateLeft(h, 8) + k ^ state) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return mods10;
    }

    /**
     * Mixes one int with seed through a fixed run of steps, with no loop.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int k = Integer.reverseBytes(x) ^ 0x398f396b;
        int h = k ^ (x >> (k & 31)) - (seed + 965687659);
        int m = x + (Integer.lowestOneBit(v) ^ x ^ Integer.rotateRight(965687659, v & 31));
        // The switch value depends only on seed, so for a given instance the same case runs on
        // every call, whatever v is.
        switch ((Integer.bitCount(seed) ^ 0x398f396b) & 3) {
            case 0:
                m -= 965687584 + m * v;
                break;
            case 1:
                m = (m & 0x8b ^ (m | seed)) + (seed ^ 0x398f396b);
                break;
            default:
                h -= (0x398f396b | v) ^ 0xa ^ m >> 11;
                break;
        }
        int t = (m << 11 ^ (0x398f396b ^ h)) - (h - h);
        return Integer.rotateLeft(0x398f396b ^ (seed ^ h) + ((v | 0x398f396b) ^ 0x23), 20) + h ^ t;
    }

    /**
     * Hashes up to 32 longs into a long with h as its low word. The longs are read from the last
     * used index back to the first, and each is folded to 32 bits and mixed through four words
     * added into k.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int h = 965687731;
        int k = Integer.reverseBytes(state) ^ 0x398f39b3;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < N; i++) {
            int[] arr = new int[4];
            long s = values[N - 1 - i];
            int t = h ^ Integer.rotateRight(h, state & 31) + (k - seed);
            // Folding s ^ (s >>> 32) before the cast lets both halves of the long affect the hash.
            arr[0] = (int) (s ^ (s >>> 32)) ^ k;
            arr[1] = k * k;
            arr[2] = Integer.rotateLeft(state, t & 31);
            arr[3] = k ^ k;
            // state does not change inside this loop, so k grows by the sum of the four words plus
            // 4 * state.
            for (int j = 0; j < 4; j++) {
                k += arr[j] + state;
            }
            int u = state - t * k + (Integer.reverseBytes(t) ^ t);
            h = t - (k + t);
            state = u + ((h + u) * 669 ^ ((seed | k) ^ k & 0x261));
        }
        return (long) (Integer.rotateLeft(h, 14) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into pieces, so the joined
     * pieces spell that prefix reversed. For "abc" the pieces join to "cba". No piece is empty,
     * and null gives an empty array.
     */
    public String[] splitAlternating(String s) {
        int state = seed;
        int h = 965687027;
        int k = Integer.reverseBytes(state) ^ 0x398f36f3;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int prod = state * k;
            // The conditional picks one of two mixes by comparing state * k with k as signed ints.
            // Its result is then xored with (seed + h) * 667.
            int t = (prod <= k ? state - ((k << (h & 31)) + prod) + (k >>> (k & 31)) : state & 0x287 ^ (seed | state))
                    ^ (seed + h) * 667;
            int u = t ^ ((t | h) ^ t & 0x1c3);
            state = u + (((h | u) ^ h & 0x3aa) - (Integer.reverseBytes(k) ^ u));
            h ^= h - seed + (h + state);
            // (h + k) & 3 picks one of four cases. Case 0 multiplies state by the character. Case
            // 1 makes k five times itself, as k + 2 * (k + k).
            switch (h + k & 3) {
                case 0:
                    k = state * c;
                    break;
                case 1: {
                    int twice = k + k;
                    k += twice + twice;
                    break;
                }
                case 2:
                    h -= Integer.reverse(k) ^ state ^ Integer.rotateLeft(k, seed & 31);
                    break;
                default:
                    k += state - h;
                    break;
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 4) + k ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds one derived int per input element, not the inputs themselves, then sorts those in
     * place: ascending, or descending when the flag is true. N is capped at 32, so the sort makes
     * at most 32 * 31 / 2 = 496 comparisons.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int h = 965687486;
        int k = Integer.reverseBytes(state) ^ 0x398f38be;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int t = state ^ state >>> (h & 31);
            int u = h + h * v;
            int w;
            if ((t + u) * 787 == 6) {
                u = k >>> (u & 31);
                w = k >>> (t & 31);
            } else {
                w = k - t;
            }
            int d = t - w;
            int e = u ^ (v ^ d);
            state = d - (Integer.highestOneBit(k) ^ d) + ((seed | e) ^ e & 0x1a5) + (e >> (e & 31));
            h = e + Integer.rotateRight(e, k & 31);
            // The stored value depends on this element and, through state, h and k, on every
            // earlier element.
            out[i] = Integer.rotateLeft(h, 19) ^ state ^ k;
        }
        for (int i = 0; i < N; i++) {
            int best = i;
            for (int j = i + 1; j < N; j++) {
                // Strict comparison keeps the first of several equal candidates as best.
                boolean pick = (descending ? out[j] > out[best] : out[j] < out[best]);
                if (pick) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves out unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces a string as long as the input, capped at 64, in which every character lies in 32 to
     * 95, space through underscore. Null gives an empty string.
     */
    public String transformString(String s) {
        int state = seed;
        int h = 965687860;
        int k = Integer.reverseBytes(state) ^ 0x398f3a34;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < L; i++) {
            s.charAt(L - 1 - i);
            h *= seed;
            for (int j = 3; j > 0; j--) {
                int r = j - 1;
                k = Integer.reverseBytes(seed) ^ state;
                h -= (k << (r & 31)) + h * r;
            }
            for (int j = 0; j < 2; j++) {
                state ^= (k + h) * 707;
            }
            state ^= h << (h & 31) ^ state + state;
            k ^= (h + h) * 785;
            // Masking with 63 and adding 32 maps any int into 32..95. A masked value of 1 gives
            // 33, the character '!'.
            char ch = (char) (((Integer.rotateLeft(h, 2) + k ^ state) & 63) + 32);
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Maps up to 32 ints to an array of mixed ints of the same length. Each output also depends on
     * all earlier elements through state, h and k. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int h = 965687972;
        int k = Integer.reverse(state) ^ 0x398f3aa4;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            for (int r = 2; r > 0; r--) {
                // The loop runs twice and re-tests (h + k) * 541 after k may have changed.
                if ((h + k) * 541 > 3) {
                    k += seed + k ^ (state ^ v);
                } else {
                    h += (state >> (k & 31)) + (state ^ state);
                }
            }
            for (int j = 1; j > 0; j--) {
                // Runs once, since j only takes the value 1.
                if (k * h >= 11) {
                    h -= (state + v) * 77 + (state ^ state);
                } else {
                    state += (Integer.reverseBytes(h) ^ state) + (k + k) * 741;
                }
            }
            int t = h + (v + k);
            h = t - Integer.rotateRight(t, seed & 31);
            k ^= state - k;
            int mixed = Integer.rotateLeft(h, 10) - k ^ state;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. A piece closes when the low
     * two bits of the test value are clear.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x398f371e;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int t = state + (state ^ h);
            // Applied twice; each round xors h with (2h) * 659.
            for (int j = 0; j < 2; j++) {
                h ^= (h + h) * 659;
            }
            h -= Integer.reverse(h) ^ 0x398f371e;
            state = t - ((Integer.lowestOneBit(h) ^ t) + (t + h));
            sb.append(c);
            if (((Integer.rotateLeft(965687070, 1) - h ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Despite the name, the order follows the descending flag: false sorts ascending and true
     * sorts descending. As in selectionSortInts, it sorts mixed values built from up to 32 inputs,
     * not the inputs.
     */
    public int[] selectionSortIntsDesc(int[] values, boolean descending) {
        int state = seed;
        int h = 965687941;
        int k = Integer.reverse(state) ^ 0x398f3a85;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int m = k ^ ((state | k) ^ state & 0x2e8);
            int t = state + ((Integer.reverseBytes(m) ^ h) + Integer.rotateRight(h, m & 31));
            int r = 2;
            // The do-while runs twice, with r at 2 and then 1.
            do {
                if ((h + m) * 517 != r) {
                    m += (seed + t) * 823 ^ (Integer.reverse(m) ^ t);
                } else {
                    m = m & 6 ^ (m | r);
                }
            } while (--r > 0);
            for (int j = 0; j < 2; j++) {
                if (m + j < t) {
                    h += ((seed | h) ^ h & 0xd5) + (t + v);
                } else {
                    m ^= h ^ t;
                }
            }
            state = t + ((v | m) ^ m & 0x1d5);
            h = h & 0x1cf ^ (seed | h) ^ (Integer.reverse(m) ^ state);
            k = (Integer.highestOneBit(m) ^ state) - (m + state);
            out[i] = Integer.rotateLeft(h, 13) ^ state ^ k;
        }
        for (int i = 0; i < N; i++) {
            int best = i;
            for (int j = i + 1; j < N; j++) {
                boolean s = (descending ? out[j] > out[best] : out[j] < out[best]);
                if (s) {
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
     * Mixes a, b and seed into one int with a single branch. r cancels out in r ^ (seed ^ r), so k
     * equals seed.
     */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ seed;
        int r = Integer.reverse(base) ^ 0x398f38b1;
        int k = r ^ (seed ^ r);
        int h;
        // lowestOneBit(k) ^ k is k with its lowest set bit cleared. For k = 12 (binary 1100) that
        // is 8, which takes the first branch.
        if ((Integer.lowestOneBit(k) ^ k) <= 15) {
            h = base + (base * base + (k << (a & 31)));
        } else {
            h = base - (k - k - (Integer.reverseBytes(965687473) ^ base));
        }
        int m = k + ((k + seed) * 911 - (h >>> (seed & 31)));
        return Integer.rotateLeft(h * m - Integer.rotateLeft(h, a & 31) - m * m, 3) ^ h ^ m;
    }

    /**
     * Returns the last index, among up to 32 elements, whose derived value equals target, or -1.
     * The element enters only as a shift count on step, while target both starts k and is the
     * value compared.
     */
    public int indexOfValue(int[] values, int target) {
        int k = seed ^ target;
        int step = 965687761;
        int h = Integer.reverse(k) ^ 0x398f39d1;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int[] arr = new int[3];
            arr[0] = (h + h) * 959;
            arr[1] = step + k;
            // last holds k * step, so all three rounds below xor with that same value.
            int last = arr[2] = k * step;
            for (int j = 0; j < 3; j++) {
                h -= h - arr[j] ^ last;
            }
            int t = Integer.reverse(h) ^ h;
            int u = t - (h >>> (h & 31) ^ step + t);
            h ^= step * step - (h + u);
            k = u + (step >>> (v & 31));
            step += (k >> (h & 31)) - (seed + k);
            if ((Integer.rotateLeft(step, 31) + h ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns a running total for up to 32 inputs. out[i] is the accumulator after subtracting the
     * 64-bit words of steps 0 through i, so out[0] is minus the first word. Long arithmetic wraps
     * silently on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int h = 965687099;
        int k = Integer.reverse(state) ^ 0x398f373b;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[N];
        long acc = 0L;
        for (int i = 0; i < N; i++) {
            int[] arr = new int[3];
            int v = values[i];
            arr[0] = Integer.rotateLeft(h, k & 31);
            arr[1] = Integer.rotateRight(h, h & 31);
            arr[2] = h >> (v & 31);
            for (int j = 0; j < 3; j++) {
                int prod = seed * h;
                k -= (k + arr[j]) * 953 ^ prod;
            }
            int t = state - v - (k - h);
            k = t ^ ((t | seed) ^ t & 0x284);
            h -= (Integer.lowestOneBit(seed) ^ h) + (state - k);
            // By precedence, the amount subtracted is (word << 32) ^ (h & 0xFFFFFFFFL), the same
            // high-word/low-word layout as the hash methods.
            acc -= (long) (Integer.rotateLeft(h, 7) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces. A
     * piece closes when the low three bits of the test value are all clear. The ArrayList it built
     * is returned directly, so callers can modify it.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int h = 965687286;
        int k = Integer.reverseBytes(state) ^ 0x398f37f6;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            // The character enters through (state + c) * 203, so it changes h before the branch
            // loop runs.
            h += Integer.highestOneBit(h) ^ h ^ (state + c) * 203;
            int mixed = (seed + k) * 747 + k * h;
            for (int j = 2; j > 0; j--) {
                int r = j - 1;
                if (((h | r) ^ h & 0x203) != 27) {
                    mixed += (state << (seed & 31)) - (h + h) * 215;
                } else {
                    h += (state + mixed) * 61;
                }
            }
            k = h ^ h ^ mixed;
            sb.append(c);
            if (((Integer.rotateLeft(h, 9) + k ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Encodes up to 64 characters, read from last to first, into a string of the same length with
     * characters in 32..95. The first output character comes from the last input character.
     */
    public String encodeString(String s) {
        int h = 965687684;
        int k = Integer.reverseBytes(seed) ^ 0x398f3984;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(h, (seed & 31));
                k ^= k;
            }
            int t = h - (k - h);
            k ^= (t + seed) * 51;
            int mixed = k ^ t;
            switch ((Integer.lowestOneBit(seed) ^ t) & 3) {
                case 0:
                    mixed = t & 0x311 ^ (t | t);
                    break;
                case 1:
                    k -= t - t;
                    break;
                case 2:
                    t = (mixed + mixed) * 609;
                    break;
                default:
                    t += mixed * t - (k >>> (k & 31));
                    break;
            }
            // reverseBytes widens the char to int first, so the character's 16 bits land in the
            // top two bytes.
            h = t ^ (Integer.reverseBytes(c) ^ mixed) - mixed * seed;
            out.append((char) (((h - h ^ Integer.rotateLeft(h, 23) ^ k) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Tallies up to 64 characters, read from last to first, into 14 counters. Each character adds
     * 1 to 4 to the counter picked by the masked mix modulo 14.
     */
    public int[] tallyCharsMod14(String text) {
        int state = seed;
        int h = 965687775;
        int k = Integer.reverseBytes(state) ^ 0x398f39df;
        final int L = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] mods14 = new int[14];
        for (int i = 0; i < L; i++) {
            char c = text.charAt(L - 1 - i);
            int t = h - ((Integer.bitCount(seed) ^ state) - Integer.rotateRight(state, state & 31));
            // Case 0 leaves k and state unchanged for this character.
            switch ((Integer.reverseBytes(seed) ^ state) & 3) {
                case 0:
                    break;
                case 1:
                    k ^= k + t - (t - t);
                    break;
                case 2:
                    state ^= Integer.bitCount(seed) ^ k;
                    break;
                default:
                    k += k * state ^ (k + state) * 991;
                    break;
            }
            k = (k - ((k | state) ^ k & 0x352) ^ (state ^ c)) + (state - seed);
            h = Integer.bitCount(k) ^ state;
            mods14[((Integer.rotateLeft(h, 9) - k ^ state) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return mods14;
    }

    /**
     * Returns the last index, among up to 32 elements, whose derived value equals target, or -1.
     * Target affects the mixing only through the bit count of seed ^ target.
     */
    public int indexOfLastMatch(int[] values, int target) {
        int h = 965687988;
        int k = Integer.bitCount(seed ^ target) ^ 0x398f3ab4;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            h ^= Integer.reverseBytes(h) ^ k;
            k += (seed + h) * 585;
            int t = Integer.rotateRight(k, v & 31) ^ k + v;
            for (int j = 2; j > 0; j--) {
                int r = j - 1;
                if ((h + r) * 219 < r) {
                    t = t & 0x2b1 ^ (t | h);
                } else {
                    h ^= k - seed + Integer.rotateRight(t, h & 31);
                }
            }
            // + binds tighter than ^, so the compared value is t ^ (rotateLeft(h, 16) + k).
            if ((t ^ Integer.rotateLeft(h, 16) + k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces a scrambled copy of up to 32 bytes, of the same length, keyed by salt and seed.
     * Each output byte depends on all earlier bytes through h, k and step.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int salt) {
        int k = salt ^ seed;
        int step = 965687479;
        int h = Integer.reverseBytes(k) ^ 0x398f38b7;
        final int N = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte b = data[i];
            // Four rounds of xoring k with h and h with itself rotated by its own low five bits.
            for (int j = 0; j < 4; j++) {
                k ^= h;
                h ^= Integer.rotateRight(h, h & 31);
            }
            int t = k ^ (h - b ^ h + seed);
            h = (h & 0x92 ^ (seed | h)) + (step + h) * 403;
            k = t ^ step ^ step - h;
            step -= (h ^ k) + (k - h);
            // The cast keeps the low 8 bits.
            byte z = (byte) (Integer.rotateLeft(step, 9) - h ^ k);
            out[i] = z;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string (empty for null)
     * followed by the hex form of a 5-bit mix, so one string can spread over up to 32 keys. Since
     * the suffix has one or two digits, different strings can share a key: "a1" with suffix "0"
     * and "a" with suffix "10" both give "a10".
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int h = 0x398f36f7 ^ Integer.reverse(state);
        final int N = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < N; i++) {
            String raw = arr[i];
            // A null element adds hash 0 to the mixing.
            int rv = (raw == null) ? 0 : raw.hashCode();
            int t = h ^ h;
            int m = state & 0x200 ^ (state | h);
            switch (m + seed & 3) {
                case 0:
                    h ^= Integer.lowestOneBit(t) ^ t;
                    break;
                case 1:
                    m += Integer.rotateRight(t, t & 31);
                    break;
                default:
                    h += t >> (rv & 31) ^ (seed ^ t);
                    break;
            }
            state = m + (Integer.rotateRight(h, seed & 31) - (h + h) * 273);
            Integer.bitCount(t);
            Integer.rotateRight(t, t & 31);
            for (int j = 0; j < 4; j++) {
                t ^= h;
            }
            String item = arr[i];
            // The mix is masked to 0..31, so the suffix runs from "0" to "1f". A value of 17
            // appends "11".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(t, 6) ^ state ^ h) & 31);
            Integer cur = out.get(key);
            // A new key starts at 1; an existing one is incremented. LinkedHashMap keeps keys in
            // first-seen order.
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, read from the last used index back to the first, into a long with h
     * as its low word.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int h = 965687681;
        int k = Integer.reverse(state) ^ 0x398f3981;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < N; i++) {
            long s = values[N - 1 - i];
            int bits = (int) (s ^ (s >>> 32));
            h -= (h >> (state & 31)) - (Integer.bitCount(state) ^ k);
            int m = k - h * bits;
            for (int j = 1; j > 0; j--) {
                m ^= state << (h & 31);
                state *= h;
            }
            for (int j = 0; j < 3; j++) {
                // For j of 1 and 2, the unsigned shift makes m non-negative before the signed
                // comparison with h. For j of 0, m is compared as it is.
                if (m >>> (j & 31) <= h) {
                    m = m + bits - (seed + state);
                } else {
                    state ^= Integer.rotateLeft(m, m & 31) - ((seed | m) ^ m & 0x24);
                }
            }
            int t = m ^ ((bits | h) ^ h & 0x1d0);
            k = t + (seed * h - (t + state) * 233);
        }
        return (long) (Integer.rotateLeft(h, 29) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 inputs by (m + 1) / (|h| + 1), where m is a 7-bit mix. The factor is
     * positive, so signs are kept and zeros stay zero. h is multiplied by seed on every step.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int state = seed;
        int h = 0x398f3a64 ^ Integer.reverse(state);
        final int N = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mixing.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = h - bits;
            int m;
            if ((t + bits) * 89 == t) {
                m = state - state * t;
                t ^= (t >> (bits & 31)) + (h + t);
            } else {
                m = state + (state - seed - (Integer.highestOneBit(bits) ^ state));
            }
            state = m - Integer.rotateRight(m, h & 31);
            int u = t + (Integer.bitCount(state) ^ t);
            h *= seed;
            // Math.abs is applied after the cast to double, so h = Integer.MIN_VALUE gives
            // 2147483648.0 and the divisor stays positive.
            out[i] = xs[i] * (((Integer.rotateLeft(u, 7) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same positive scaling scheme with its own mix. The divisor is |k| + 1, and NaN
     * inputs give NaN outputs.
     */
    public double[] transformDoubles(double[] xs) {
        int state = seed;
        int h = 965687146;
        int k = Integer.bitCount(state) ^ 0x398f376a;
        final int N = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            k = ((state | bits) ^ state & 0x27) + (k ^ state);
            state += (Integer.bitCount(seed) ^ k) - (Integer.lowestOneBit(state) ^ state);
            int mr = (state ^ k) & 3;
            // mr is in 0..3, and values 2 and 3 share the default branch.
            switch (mr) {
                case 0:
                    h ^= state + h ^ state * k;
                    break;
                case 1:
                    k = k >> (seed & 31) ^ k >> (k & 31) ^ k;
                    break;
                default:
                    h -= state ^ bits ^ (seed ^ state);
                    break;
            }
            h = Integer.rotateLeft(k, state & 31) - (h + bits);
            out[i] = xs[i] * (((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Like gcdLongMix, takes the greatest common divisor of two positive longs built from |a|, |b|
     * and the low bytes of base and h, then xors a sign-extended int mix onto it.
     */
    public long gcdMixInts(int a, int b) {
        int base = a ^ b ^ seed;
        int h = 965687715;
        int k = Integer.reverse(base) ^ 0x398f39a3;
        Integer.rotateLeft(base, a & 31);
        // base and the constant don't change in this loop, so the same amount is subtracted four
        // times.
        for (int i = 0; i < 4; i++) {
            k -= Integer.reverseBytes(965687715) ^ base;
        }
        Integer.rotateRight(k, base & 31);
        int t = Integer.reverseBytes(seed) ^ 0x398f39a3;
        int u = t - (965687715 + seed) * 167;
        int m = u - (965687715 + u + (base - base));
        if (965687715 * m <= m) {
            m = (0x398f39a3 | seed) ^ 0x100;
            base = m + seed;
        } else {
            h = 0x398f39a3 ^ (965687715 - a ^ (Integer.reverse(base) ^ m));
        }
        // base may have been replaced in the branch above, which changes the first operand.
        long x = Math.abs((long) a) + (base & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h & 0xFF) + 1L;
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // - binds tighter than ^, so the xored int is base ^ (rotateLeft(h, 16) - m).
        return x ^ (base ^ Integer.rotateLeft(h, 16) - m);
    }

    /**
     * Hashes up to 64 characters, in order, together with n and seed into an int. n enters only
     * through the starting k, and each character sets the rotation used to rebuild k.
     */
    public int hashStringWithSeed(String s, int n) {
        int k = n ^ seed;
        int h = 965687412;
        int m = Integer.reverse(k) ^ 0x398f3874;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            h += Integer.bitCount(m) ^ k ^ m >> (m & 31);
            for (int j = 3; j > 0; j--) {
                h = h - (Integer.lowestOneBit(k) ^ h) - (m + k - ((seed | m) ^ m & 0x179));
            }
            int r = 2;
            // Runs twice, with r at 2 and then 1. h * h may overflow to a negative value, which
            // sends the test to the second branch.
            do {
                if (h * h > r) {
                    m -= h >>> (h & 31);
                } else {
                    m += h + seed - ((seed | h) ^ h & 0x321);
                }
            } while (--r > 0);
            m += (seed + h) * 271;
            int rot = c & 31;
            k = h << rot ^ (h ^ m) - Integer.rotateRight(m, rot);
        }
        return Integer.rotateLeft(h, 17) + m ^ k;
    }

    /**
     * Builds one mixed int per input, up to 32, then insertion-sorts them: ascending, or
     * descending when the flag is true. Equal values are never shifted past each other, so they
     * keep the order they were generated in.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int h = 965687365;
        int k = Integer.reverseBytes(state) ^ 0x398f3845;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int rot = k & 31;
            int t = k + (k >> rot ^ k >>> rot);
            int vrot = v & 31;
            int u = t ^ (t ^ v) - (t >> vrot);
            int w;
            if (state + state <= h) {
                w = (state + h) * 407;
                u ^= Integer.rotateRight(u, seed & 31) - Integer.rotateLeft(h, vrot);
            } else {
                w = state + (Integer.rotateRight(state, vrot) ^ u + v);
            }
            k = u ^ Integer.rotateLeft(w, w & 31);
            switch (w >> (h & 31) & 3) {
                case 0:
                    w += seed + w ^ k + h;
                    break;
                case 1:
                    k -= (Integer.reverse(k) ^ h) - (h + w) * 207;
                    break;
                case 2:
                    h += k - w ^ w * h;
                    break;
                case 3:
                    w += ((w | v) ^ w & 0xa2) + (k + w) * 335;
                    break;
                default:
                    k ^= k + v - (v + h) * 839;
                    break;
            }
            state = w - (w ^ h);
            out[i] = Integer.rotateLeft(h, 27) - k ^ state;
        }
        for (int i = 1; i < N; i++) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0) {
                // shift stays true while the earlier value belongs after x. The first false test
                // stops the scan, leaving j at the slot just before x's place.
                boolean shift = (descending ? out[j] < x : out[j] > x);
                if (!shift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot that was not shifted. When the scan ran down to j = -1, x
            // goes to index 0.
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Tallies up to 64 characters, in order, into six counters. Each character adds 1 to 4 to the
     * counter picked by the masked mix modulo 6.
     */
    public int[] tallyCharsMod6(String text) {
        int state = seed;
        int h = 965687938;
        int k = Integer.bitCount(state) ^ 0x398f3a82;
        final int L = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] mods6 = new int[6];
        for (int i = 0; i < L; i++) {
            char c = text.charAt(i);
            state -= k ^ h;
            int rotated = Integer.rotateRight(h, h & 31);
            int mr = ((rotated | k) ^ rotated & 0x250) & 3;
            int r = 2;
            switch (mr) {
                case 0:
                    k ^= state ^ c;
                    break;
                case 1:
                    k -= (seed | state) ^ state & 0x35c;
                    break;
                case 2:
                    state += (rotated | state) ^ rotated & 0x31e;
                    break;
                default:
                    rotated += Integer.rotateLeft(k, k & 31) - (k + k) * 645;
                    break;
            }
            int mixed = rotated - (rotated - state ^ state >> (state & 31));
            h = mixed ^ (state + state) * 637 + (seed + mixed);
            // The body runs twice, because r starts at 2.
            do {
                k = (k + h) * 667 ^ state * c;
                state = h << (state & 31);
            } while (--r > 0);
            // A masked value of 20, for example, adds to counter 2.
            mods6[((Integer.rotateLeft(h, 20) ^ state ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return mods6;
    }

    /**
     * Folds up to 32 longs, in order, into a long with h as its low word.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int h = 965687106;
        int k = Integer.bitCount(state) ^ 0x398f3742;
        final int N = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < N; i++) {
            long s = xs[i];
            int bits = (int) (s ^ (s >>> 32));
            int rotated = Integer.rotateRight(state, bits & 31);
            int m = state - (h + seed - (state - seed));
            for (int j = 1; j > 0; j--) {
                if (m >> (rotated & 31) <= m) {
                    rotated = Integer.reverse(seed) ^ m ^ m + bits;
                } else {
                    h -= (rotated + m) * 497 + (rotated - h);
                }
            }
            // With wrapping int arithmetic, this sets k equal to bits.
            k = rotated - (rotated - bits);
            state = m - ((k | k) ^ k & 0xda);
        }
        return (long) (Integer.rotateLeft(h, 23) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and seed into one int using straight-line code and one switch on two bits of a
     * rotated k.
     */
    public int mixPairAlt(int a, int b) {
        int base = a ^ b ^ seed;
        int k = Integer.reverseBytes(base) ^ 0x398f386b;
        // k << (base & 31) shifts by base's low five bits, the same count Java would use for an
        // int shift anyway.
        int h = (0x398f386b ^ ((base | base) ^ base & 0x126) - (965687403 + k) * 601) - (base + base) - (k << (base & 31));
        int m = base - ((k ^ h) + h * base);
        int mr = Integer.rotateRight(k, h & 31) & 3;
        switch (mr) {
            case 0:
                m = (h | h) ^ h & 0x369;
                break;
            case 1:
                h ^= m << (k & 31);
                break;
            default:
                m = Integer.rotateLeft(h, seed & 31);
                break;
        }
        return m ^ Integer.rotateLeft(h, 21) ^ k;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a long whose low word is h, skipping null rows and
     * reading each row from its last used column back. It differs from hashMatrix only in its
     * mixing.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int h = 965687326;
        int k = Integer.bitCount(state) ^ 0x398f381e;
        final int R = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = matrix[r];
            if (row != null) {
                final int C = Math.min(row.length, 16);
                for (int c = 0; c < C; c++) {
                    int[] arr = new int[4];
                    // For a row of C used columns, this reads columns C - 1 down to 0.
                    int rv = matrix[r][C - 1 - c];
                    arr[0] = (seed | state) ^ state & 0x2aa;
                    arr[1] = h + rv;
                    arr[2] = (h | k) ^ h & 0xd2;
                    arr[3] = Integer.rotateLeft(h, k & 31);
                    // state is multiplied by each word in turn. A zero word wipes the product
                    // before the subtraction, so the order of the words matters.
                    for (int j = 0; j < 4; j++) {
                        state = state * arr[j] - ((seed | k) ^ k & 0x38c);
                    }
                    h -= rv + state;
                    int t = k - ((state | h) ^ state & 0x1c8);
                    int u = state & 0x2c4 ^ (state | t);
                    k = t ^ (t + u) * 983;
                    state = u ^ (u >> (k & 31)) - (h - h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 9) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints to mixed ints in an array of the same length. Each output depends on
     * earlier elements through state and k.
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int h = 965687780;
        int k = Integer.reverseBytes(state) ^ 0x398f39e4;
        final int N = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int t = h - (seed + state) * 421;
            switch (t - v & 3) {
                case 0:
                    state -= Integer.rotateRight(t, v & 31);
                    break;
                case 1:
                    k = (t >> (state & 31)) + (k - state);
                    break;
                default:
                    state += state - state;
                    break;
            }
            // state - (k + state) leaves state equal to -k.
            state -= k + state;
            // seed + k != k holds exactly when seed is not 0.
            if (seed + k != k) {
                state = state - k - (Integer.highestOneBit(state) ^ k);
            }
            h = state ^ v;
            out[i] = Integer.rotateLeft(h, 22) - k ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from the last used index back to the first, into a long with h as its
     * low word.
     */
    public long foldLongsAlt(long[] xs) {
        int state = seed;
        int h = 965687806;
        int k = Integer.bitCount(state) ^ 0x398f39fe;
        final int N = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < N; i++) {
            long s = xs[N - 1 - i];
            int bits = (int) (s ^ (s >>> 32));
            int t = (state + h) * 667;
            int u = h + (Integer.reverse(seed) ^ state);
            // u + u != u holds exactly when u is not 0.
            if (u + u != u) {
                state ^= u ^ bits;
            } else {
                t += state ^ state;
            }
            h = t + state;
            k = t - (Integer.lowestOneBit(bits) ^ h);
            if (Integer.rotateRight(k, k & 31) == h) {
                h += bits + k;
            } else {
                k += k - h + Integer.rotateRight(h, state & 31);
            }
        }
        return (long) (Integer.rotateLeft(h, 14) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Derives shifted, k and m from a, b and seed. It then takes the greatest common divisor of
     * |a| + (shifted & 0xFF) + 1 and |b| + (m & 0xFF) + 1 and xors a sign-extended int mix onto
     * it.
     */
    public long gcdMixTwo(int a, int b) {
        int base = a ^ b ^ seed;
        int r = Integer.reverse(base) ^ 0x398f38fe;
        int h = 965687550 - ((base + base) * 351 ^ (r + ((r >> (base & 31)) - (r ^ seed)) ^ seed));
        int u = Integer.rotateRight(h, seed & 31);
        // Only a's low five bits set the shift, so a = 33 shifts by 1.
        int shifted = u << (a & 31);
        int k = seed * h + Integer.rotateLeft(u, h & 31);
        switch ((Integer.reverseBytes(shifted) ^ k) & 3) {
            case 0:
                h += ((k | a) ^ k & 0x25d) + (seed + h) * 187;
                break;
            case 1:
                k = k & 0x4a ^ (seed | k);
                break;
            case 2:
                k += Integer.bitCount(shifted) ^ shifted;
                break;
            default:
                k -= (shifted + shifted) * 55;
                break;
        }
        int m = h + (Integer.rotateRight(shifted, k & 31) - (k + a) * 389);
        long x = Math.abs((long) a) + (shifted & 0xFF) + 1L;
        long y = Math.abs((long) b) + (m & 0xFF) + 1L;
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        return x ^ (Integer.rotateLeft(m, 3) ^ shifted ^ k);
    }

    /**
     * Starts from the value that a new Mixer2's mixSingle returns for v, xors in seed, and mixes
     * the result with no loop over input. The result depends on Mixer2 as well as on this
     * instance's seed.
     */
    public int hashWithSource(int v) {
        Mixer2 m2 = new Mixer2();
        int s = m2.mixSingle(v);
        int base = s ^ seed;
        int h = Integer.reverseBytes(base) ^ 0x398f3751;
        int r = 2;
        // Runs twice, with r at 2 and then 1.
        do {
            if ((h + r) * 307 > 3) {
                h += h ^ 0x398f3751;
            } else {
                h = Integer.rotateLeft(965687121, 17) - base * 965687121;
            }
        } while (--r > 0);
        int t = (base | h) ^ h & 0x37b;
        int u = h ^ Integer.bitCount(h);
        int k = ((t | u) ^ t & 0x98) + u * t;
        return t + (k - u - (u + u) * 835) ^ Integer.rotateLeft(k, 7) ^ u;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces and returns the list it built.
     * A piece closes when bit 0 of the test value is clear.
     */
    public List<String> splitSegmentsList(String s) {
        int state = seed;
        int h = 965687178;
        int k = Integer.reverse(state) ^ 0x398f378a;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            h ^= Integer.reverseBytes(state) ^ k;
            // Two rounds; j - 1 is 1 and then 0, so the second round subtracts only the shifted h.
            for (int j = 2; j > 0; j--) {
                state += h * state;
                k -= (h >>> (k & 31)) - h * (j - 1);
            }
            k = k - k * c + Integer.rotateLeft(state, h & 31);
            state = (state ^ (seed * h ^ state - state)) + ((h | c) ^ h & 0x273);
            sb.append(c);
            if (((Integer.rotateLeft(h, 6) - k ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Mixes a, b and seed into one int. b affects the result only through the bit count of b ^ a ^
     * seed, so any b values giving the same count produce the same output.
     */
    public int mixSeeded(int a, int b) {
        int k = Integer.bitCount(b ^ a ^ seed) ^ 0x398f3a18;
        int h = k ^ k * k;
        int shift = a & 31;
        Integer.rotateLeft(h, shift);
        for (int j = 0; j < 2; j++) {
        }
        int rot = Integer.rotateLeft(h, shift);
        return Integer.rotateLeft(Integer.reverse(a) ^ rot ^ 0x398f3a18, 28) - (h + (h - rot)) ^ rot;
    }

    /**
     * Copies every entry of map, with no cap, into a new LinkedHashMap. Each key becomes prefix +
     * key + hex of a mix, and each value becomes its String form. A null map gives an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h = 965687112;
        int k = Integer.bitCount(state) ^ 0x398f3748;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are handled in the source map's iteration order, and state, h and k carry over,
        // so each key suffix depends on all earlier entries.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int kk = key.hashCode();
            for (int j = 0; j < 3; j++) {
                state -= h * state + Integer.rotateRight(k, kk & 31);
                k += state + k;
            }
            k -= (k >>> (h & 31)) + (h + h);
            int t = h ^ state + h;
            h = t ^ kk * state - Integer.rotateLeft(t, seed & 31);
            int rot = k & 31;
            int u = state ^ Integer.rotateRight(h, rot);
            state = u ^ ((seed | u) ^ u & 0x21c) + Integer.rotateLeft(u, rot);
            // toHexString reads the int as unsigned and gives 1 to 8 lowercase digits; -1 becomes
            // "ffffffff". If two rewritten keys coincide, only the later value is kept.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 24) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces, so the
     * joined pieces spell the prefix reversed. Null gives an empty array.
     */
    public String[] splitWordsArray(String s) {
        int state = seed;
        int h = 965687812;
        int k = Integer.bitCount(state) ^ 0x398f3a04;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            // The three coefficients are taken before the loop below changes state, so each one
            // uses the state left by the previous character.
            int[] coeffs = new int[]{h - state, Integer.rotateRight(k, state & 31), (state | h) ^ state & 0x165};
            for (int n : coeffs) {
                state ^= h + k ^ (Integer.reverseBytes(n) ^ h);
            }
            int t = state + (((seed | state) ^ state & 0x2a6) + (k - state));
            h -= t;
            state = t + t * h;
            sb.append(c);
            if (((Integer.rotateLeft(h, 26) + k ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of up to 32 inputs by (m + 1) / (|k| + 1), where m is a 7-bit mix, so the sign
     * of each input is kept and zeros stay zero.
     */
    public double[] transformDoublesTwo(double[] xs) {
        int state = seed;
        int h = 965687847;
        int k = Integer.reverse(state) ^ 0x398f3a27;
        final int N = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = h ^ ((h + state) * 575 ^ k * state);
            int u = k - t * t;
            for (int j = 1; j > 0; j--) {
                // The tested value is u with bits 2, 4 to 7 and 9 cleared. A negative u always
                // takes the second branch.
                if (((u | u) ^ u & 0x2f4) >= 11) {
                    state += state * u ^ (Integer.highestOneBit(seed) ^ t);
                } else {
                    u += Integer.highestOneBit(state) ^ t;
                }
            }
            switch (state + t & 3) {
                case 0:
                    state ^= Integer.bitCount(seed) ^ u;
                    break;
                case 1:
                    t ^= (state ^ u) + Integer.rotateLeft(state, u & 31);
                    break;
                case 2:
                    t ^= u - u;
                    break;
                default:
                    state ^= u * state ^ (u + bits) * 99;
                    break;
            }
            h = t ^ ((u | t) ^ u & 0x3cf);
            k = u - (u + state - (u ^ h)) ^ ((bits | h) ^ h & 0x1da) + ((seed | state) ^ state & 0x1db);
            // For example, a 7-bit mix of 0 with k = 1 halves the input, since (0 + 1) / (1 + 1) =
            // 0.5.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 19) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces and returns the list. A
     * piece closes when the low two bits of the test value are clear.
     */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int h = 965687528;
        int k = Integer.reverseBytes(state) ^ 0x398f38e8;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int rot = c & 31;
            int t = k ^ (h << rot) - (Integer.reverseBytes(seed) ^ state);
            int mixed = t + (t >>> (t & 31));
            h += h >>> (mixed & 31);
            int r = 4;
            // Four passes, with r running from 4 down to 1.
            do {
                if ((h ^ r) >= r) {
                    state = mixed ^ mixed;
                } else {
                    h = Integer.rotateRight(h, seed & 31) - (state ^ state);
                }
            } while (--r > 0);
            k = mixed ^ Integer.rotateRight(mixed, seed & 31);
            switch ((state + state) * 823 & 3) {
                case 0:
                    k += state ^ k;
                    break;
                case 1:
                    state = k * k - ((h | c) ^ h & 0x337);
                    break;
                case 2:
                    h -= h + k;
                    break;
                default:
                    state += k << rot;
                    break;
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 10) - k ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed in a fixed order: a single-pass loop, then a three-pass branching
     * loop, then a final combine that uses v again.
     */
    public int mixValue(int v) {
        int base = seed ^ v;
        int k = Integer.reverseBytes(base) ^ 0x398f3707;
        int h = base ^ k + k - (seed + 965687047);
        for (int j = 1; j > 0; j--) {
            int rotated = Integer.rotateRight(965687047, h & 31);
            h = rotated - (965687047 + seed);
            k = (h >> (h & 31)) - (seed + 965687047) * 631;
        }
        for (int j = 0; j < 3; j++) {
            if ((k + k) * 367 > 7) {
                h ^= Integer.highestOneBit(965687047) ^ k;
            } else {
                h -= 965687047 - h;
            }
        }
        int t = 965687047 - v * h;
        int u = (t | seed) ^ t & 0x3cc;
        return h ^ Integer.rotateLeft(t, 11) - ((u | u) ^ u & 0x25b ^ u - seed);
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces. A
     * piece closes when bits 0 and 2 of the test value are both clear, since the mask 5 is binary
     * 101.
     */
    public List<String> splitByPattern(String s) {
        int state = seed;
        int h = 965687932;
        int k = Integer.bitCount(state) ^ 0x398f3a7c;
        final int L = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int t = state - (Integer.rotateLeft(state, h & 31) ^ ((h | h) ^ h & 0x130));
            int prod = t * seed;
            int u = t - c ^ k - seed - (prod + seed);
            state = u - ((u | u) ^ u & 0x85);
            h = prod - (Integer.rotateRight(prod, seed & 31) ^ ((k | c) ^ k & 0x3d));
            k ^= k - state;
            sb.append(c);
            if (((Integer.rotateLeft(h, 7) + k ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }
}
