/*
 * Provides deterministic mixing routines that turn ints, longs, doubles, bytes, strings, matrices
 * and maps into mixed scalars, arrays, bucket counts, grouped lists, split pieces or keyed maps.
 * Each method keeps its working registers in locals. The only instance state the methods read is
 * the public seed field, so writing seed changes the results of later calls. A null input is
 * treated as empty. Inputs are capped before a per-element loop updates a few int registers and
 * emits output: 32 elements, 64 characters, or 16 rows by 16 columns. No method here calls
 * another; mixWithHelper also passes its input through HashMixer6.
 */
package app.hash130;

import app.hash40.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {

    /**
     * Public and mutable, and every method below mixes it in, so changing it on a shared instance
     * changes what all later calls on that instance return.
     */
    public int seed = 375939;
    /**
     * Set in the constructor to the same constant for every instance; no method here reads it.
     */
    public final long stamp;

    public HashMixer4() {
        stamp = 120298995L;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, and a null array gives an
     * empty result. tag and seed start k. h, g and k carry from byte to byte, so each output byte
     * also depends on every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int tag) {
        int k = tag ^ seed;
        int reversed = Integer.reverse(k);
        int h = 120299845;
        int g = reversed ^ 0x72ba145;
        // The cap keeps output length equal to input length up to 32: a 40-byte array yields 32
        // bytes, a 5-byte array yields 5.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            for (int r = 0; r < 3; r++) {
                k = Integer.rotateLeft(g, seed & 0x1f);
            }
            // k leaves this loop holding h ^ g for the current h and g, and that is the value the
            // lines below mix with the byte.
            for (int r = 0; r < 2; r++) {
                k = h ^ g;
            }
            h -= g >>> (g & 0x1f);
            // Parsed as (k & 0x3cd) ^ (k | value); value is a signed byte, so a negative byte
            // sign-extends and sets every high bit of k | value.
            int t = k & 0x3cd ^ (k | value);
            g ^= t - h;
            // Since + binds tighter than ^, this is t ^ ((t >>> (seed & 0x1f)) + value * g).
            k = t ^ (t >>> (seed & 0x1f)) + value * g;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 12) ^ k ^ g);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor drawn from its bit pattern and from the
     * registers carried over from earlier values; null gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int h = 0x72b9f93 ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bits to int keeps the low 32 bits. 1.0 and 2.0 both have all-zero
            // low halves, so they feed identical bits into the registers and differ only through
            // values[i] on the output line.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h + bits + (state + seed);
            int r = Integer.reverse(t) ^ h;
            int twice = r + r;
            state = t ^ twice;
            // The difference wraps as int arithmetic, so overflow can send large bit patterns into
            // either branch.
            if (state - bits >= 29) {
                r = ((r ^ twice | h) ^ h & 0x115) - (state - seed);
            } else {
                state ^= (h ^ seed) + Integer.rotateLeft(r, seed & 0x1f);
            }
            // The multiplier is 1..128 and the divisor is at least 1.0, so the sign of each value
            // is kept. For example, 2.0 with masked bits 3 and h = -1 gives 2.0 * 4 / 2 = 4.0. NaN
            // stays NaN and a zero stays a zero of the same sign.
            out[i] = values[i] * (((Integer.rotateLeft(r, 2) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 characters into one int, and null counts as empty. For empty text the loop is
     * skipped and the result comes from the starting registers, mix and seed alone.
     */
    public int hashString(String text, int mix) {
        int k = mix ^ seed;
        int reversed = Integer.reverse(k);
        int h = 120299430;
        int g = reversed ^ 0x72b9fa6;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Parsed as ((k + h) ^ (g + g) ^ g) - (h + seed), because + binds tighter than ^.
            int t = (k + h ^ g + g ^ g) - (h + seed);
            int u = h + t + (t << (seed & 0x1f));
            h = (u >> (seed & 0x1f)) - (u + t) * 125;
            g = (seed + h) * 251 + t;
            int w = u + (g << (u & 0x1f));
            // Both sides wrap as int arithmetic, so the branch taken for a character depends on
            // the registers as well as on the character.
            if (h + ch < g) {
                h += h - ch;
                k = Integer.rotateLeft(h, g & 0x1f) + (w >> (ch & 0x1f));
            } else {
                int d = g - ch;
                k = d + d ^ w;
            }
        }
        // Parsed as (rotateLeft(h, 9) + g) ^ k.
        return Integer.rotateLeft(h, 9) + g ^ k;
    }

    /**
     * x and y first enter together through y ^ x, but x is subtracted again when t is built, so
     * swapping the arguments can change the result.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x72ba078;
        int rounds = 2;
        // The body runs exactly twice, with rounds at 2 and then 1.
        do {
            k += seed ^ 0x72ba078;
            h += Integer.lowestOneBit(k) ^ 0x72ba078;
        } while (--rounds > 0);
        // Parsed as rotateRight(constant, seed & 0x1f) ^ (h - x).
        int t = Integer.rotateRight(120299640, seed & 0x1f) ^ h - x;
        for (int i = 0; i < 3; i++) {
            t += (0x72ba078 | t) ^ 0x58;
        }
        // Every operand except t is built from literals, so the result varies only through t.
        return (Integer.highestOneBit(120299640) ^ t) + (t >>> (t & 0x1f)) + 240599280
                ^ Integer.rotateLeft(120299640, 15) + t;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4 to one of nine
     * buckets per character. For n characters the bucket total lies between n and 4n, and null or
     * empty text returns nine zeros.
     */
    public int[] stringBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 120299439;
        int k = reversed ^ 0x72b9faf;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks the capped prefix backwards: for "abc", ch is c, then b, then a.
            char ch = text.charAt(len - 1 - i);
            state += (h | ch) ^ h & 0xd3;
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(r) ^ k) != r) {
                    h = state ^ state;
                } else {
                    h -= seed ^ k ^ Integer.rotateRight(h, state & 0x1f);
                }
            }
            int t = k ^ h - state;
            k = t - (Integer.lowestOneBit(ch) ^ t) + (h << (h & 0x1f));
            h = (h + k) * 307;
            // Masking with 0x7fffffff clears the sign so % 9 yields 0..8, and (k & 3) + 1 gives a
            // weight of 1..4.
            buckets[((Integer.rotateLeft(h, 31) + k ^ state) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. state, h and k carry across elements, so
     * equal inputs at different positions can map to different outputs.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 120299728;
        int k = bits ^ 0x72ba0d0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = ((h | k) ^ h & 0x2e5) + (h << (k & 0x1f));
            for (int r = 0; r < 3; r++) {
                // Simplifies to state = seed + (h ^ v), since state - (state - seed - x) = seed +
                // x. Only h changes between the three rounds.
                state -= state - seed - (h ^ v);
                h += (state + r) * 113;
            }
            // The two leading state terms cancel, so u equals h - state.
            int u = state - state - (state - h);
            k = (state + t ^ v + state) + t;
            int w = u - (Integer.rotateLeft(u, u & 0x1f) ^ (u ^ state));
            int shift = k & 0x1f;
            int z = w - (Integer.rotateLeft(w, shift) - (w + state));
            h = z + ((Integer.reverse(state) ^ z) + (k >>> shift));
            state ^= (h | 1) ^ h & 0x6a;
            out[i] = Integer.rotateLeft(h, 4) - k ^ state;
        }
        return out;
    }

    /**
     * Turns the first 32 ints into mixed values and then sorts those values, not the inputs; null
     * gives an empty array.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299720;
        int k = reversed ^ 0x72ba0c8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = state + ((k | seed) ^ k & 0x37f);
            // * binds before &, so the selector is ((k + t) * 407) & 3, which is 0..3.
            switch ((k + t) * 407 & 3) {
                case 0:
                    t -= Integer.rotateRight(k, v & 0x1f) - ((h | t) ^ h & 0x249);
                    break;
                case 1:
                    t = t ^ k ^ h << (t & 0x1f);
                    break;
                case 2:
                    k ^= k - v ^ (t ^ v);
                    break;
                default:
                    h -= k + k ^ seed + t;
                    break;
            }
            for (int mix = 0; mix < 2; mix++) {
                if (Integer.rotateRight(h, k & 0x1f) == k) {
                    k -= seed ^ h;
                } else {
                    k += h + k;
                }
            }
            k ^= t - h + (h - h);
            state = t + (t - k);
            int d = state - v;
            // d - d is zero, so h restarts at 0 for each element and out[i] reduces to (-k) ^
            // state.
            h = d - d;
            out[i] = Integer.rotateLeft(h, 12) - k ^ state;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int value = out[i];
            int j = i - 1;
            // Earlier entries that are larger, or smaller when desc is set, shift one slot right,
            // and value drops into the gap. The strict comparison keeps equal values in their
            // order. Ascending [3, 1, 2]: i = 1 gives [1, 3, 2], and i = 2 gives [1, 2, 3].
            while (j >= 0 && (desc ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Builds two positive operands from x, y and mixed offsets, takes their gcd with Euclid's
     * loop, and XORs the gcd with further mixed bits.
     */
    public long mixGcd(int x, int y) {
        int h = x ^ y ^ seed;
        int reversed = Integer.reverse(h);
        int g = 120299102;
        int k = reversed ^ 0x72b9e5e;
        // Taken only when h equals its own bit reversal, for example h = 0 or h = -1.
        if (reversed == h) {
            g = (Integer.bitCount(120299102 + (h - seed)) ^ h) + (seed + k) * 263;
        } else {
            k = k + 120299102 + Integer.rotateLeft(120299102, x & 0x1f);
        }
        int t = g - (k - g);
        int u = (seed + k) * 913 ^ k;
        switch ((Integer.highestOneBit(h) ^ u) & 3) {
            case 0:
                h -= (u | h) ^ u & 0x2fc;
                break;
            case 1:
                t -= h ^ t;
                break;
            default:
                t += h;
                break;
        }
        int w = t ^ ((t | u) ^ t & 0x2e7) - Integer.rotateLeft(t, seed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. Adding (h & 0xff) + 1 makes each operand at least 1, so mod starts nonzero
        // and the loop runs to its end.
        long gcd = Math.abs((long) x) + (h & 0xff) + 1L;
        long mod = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (mod != 0) {
            // Trace for operands 12 and 18: (gcd, mod) goes (18, 12), (12, 6), (6, 0), leaving 6.
            long temp = gcd;
            gcd = mod;
            mod = temp % gcd;
        }
        // Parsed as gcd ^ (h ^ (rotateLeft(w, 27) - u)). The int is sign-extended to long, so a
        // negative mix sets all of the upper 32 bits.
        return gcd ^ (h ^ Integer.rotateLeft(w, 27) - u);
    }

    /**
     * Folds up to 32 longs into one packed long; a null array skips the loop and packs the
     * starting registers.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 120299258;
        int k = reversed ^ 0x72b9efa;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            int t = state + (k * seed ^ h - state);
            // (int) (value ^ value >>> 32) is the XOR of the high and low halves, the same fold
            // Long.hashCode uses. For example, 0x100000001L folds to 0.
            k += t - seed + (int) (value ^ value >>> 32) * k;
            for (int r = 0; r < 3; r++) {
                // For k <= 0 this holds unless t + k wraps, and for positive k it holds only when
                // the sum wraps.
                if (t + k <= t) {
                    h -= (Integer.highestOneBit(t) ^ h) + (k + k) * 797;
                } else {
                    t -= h ^ h ^ (h ^ r);
                }
            }
            for (int r = 2; r >= 0; r--) {
                if (Integer.rotateLeft(h, t & 0x1f) < t) {
                    h += (h + t) * 25;
                } else {
                    t -= (h | r) ^ h & 0x151;
                }
            }
            state = t + (((seed | k) ^ k & 0x217) + (Integer.highestOneBit(k) ^ h));
            h += state - state;
        }
        // The high 32 bits hold the mixed int and the low 32 bits hold h. << binds before &, and &
        // before ^, and masking keeps h's sign out of the top half. A mix of 1 with h = -1 gives
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 11) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Visits the first 32 ints from last to first and files v ^ k under a key 0..10 in a TreeMap.
     * Keys iterate in ascending order, each list keeps visiting order, and only keys that received
     * a value appear.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 120299022;
        int k = bits ^ 0x72b9e0e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int t = k - ((state ^ state) - Integer.rotateLeft(k, state & 0x1f));
            state += Integer.rotateLeft(h, seed & 0x1f);
            k = t ^ h >> (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (k * k != h) {
                    h += h >>> (seed & 0x1f) ^ (state ^ v);
                } else {
                    k -= k + j;
                }
            }
            for (int j = 0; j < 3; j++) {
                h += Integer.rotateRight(k, h & 0x1f);
            }
            int key = ((Integer.rotateLeft(h, 5) ^ state ^ k) & 0x7fffffff) % 11;
            // The list is created the first time a key is seen; later values for that key append
            // to it.
            out.computeIfAbsent(key, ign -> new ArrayList<>()).add(v ^ k);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one packed long. Null rows are skipped, and a ragged
     * row contributes its own first 16 entries at most.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299682;
        int k = reversed ^ 0x72ba0a2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    int d = k + (h >> (k & 0x1f) ^ seed * k);
                    int u = Integer.lowestOneBit(v) ^ d;
                    state = u - ((u + d) * 667 ^ (Integer.bitCount(d) ^ h));
                    if ((Integer.reverseBytes(state) ^ d) != h) {
                        // h | h is h, so d becomes h ^ (h & 0x1ae), which is h with the bits of
                        // 0x1ae cleared.
                        d = (h | h) ^ h & 0x1ae;
                        h = state + state - (h + v);
                    } else {
                        h += Integer.rotateLeft(d, seed & 0x1f) ^ d >> (v & 0x1f);
                    }
                    k = d - (state >>> (h & 0x1f));
                    // The product wraps, so its sign and this test can flip under overflow.
                    if (h * state >= 6) {
                        state += Integer.rotateRight(k, state & 0x1f) - (v + state);
                    } else {
                        k = ((seed | k) ^ k & 0x3d0) - (state - 1);
                    }
                }
            }
        }
        // Packs as elsewhere: the mixed int goes in the high half and h in the low half.
        return (long) (Integer.rotateLeft(h, 1) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Visits the first 32 ints from last to first and files v ^ h under keys 0..9 in a
     * LinkedHashMap, so keys iterate in the order they first appear.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] input) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x72ba1ab;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int t = h + ((h + v) * 811 ^ state * h);
            for (int j = 0; j < 2; j++) {
                state = t << (t & 0x1f);
                t -= (Integer.reverse(seed) ^ t) + state * state;
            }
            state += seed ^ state;
            int rounds = 2;
            // Runs twice, with rounds at 2 and then 1.
            do {
                int u = t + (120299947 >>> (state & 0x1f));
                t = u - (u ^ 0x72ba1ab ^ 120299947 + u);
            } while (--rounds > 0);
            h = t ^ (state * state ^ seed + 120299947);
            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int key = ((Integer.rotateLeft(120299947, 22) - h ^ state) & 0x7fffffff) % 10;
            out.computeIfAbsent(key, ign -> new ArrayList<>()).add(v ^ h);
        }
        return out;
    }

    /**
     * Scales the first 32 values like mixDoubles, with a different register update and with k as
     * the divisor; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299220;
        int k = reversed ^ 0x72b9ed4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            k ^= Integer.rotateRight(h, h & 0x1f);
            int t = state - (h + h ^ (seed + state) * 531);
            // Holds for any negative rotation result as well as for 0 and 1.
            if (Integer.rotateRight(k, bits & 0x1f) <= 1) {
                h = (Integer.reverseBytes(h) ^ k) - (Integer.reverse(k) ^ t);
                t -= (Integer.reverseBytes(bits) ^ h) - (t ^ bits);
            } else {
                h -= seed + t;
            }
            state = (t + bits) * 917;
            // The multiplier is 1..128 and the divisor is |k| + 1 computed in double, so k =
            // Integer.MIN_VALUE gives 2147483649.0 without int overflow.
            out[i] = values[i] * (((Integer.rotateLeft(h, 8) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling pattern with its own register updates, where each value's low 32 bits enter
     * through bitCount and XOR.
     */
    public double[] scaleDoublesByMix(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299034;
        int k = reversed ^ 0x72b9e1a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (Integer.bitCount(bits) ^ k) - (Integer.lowestOneBit(h) ^ state);
            k ^= state ^ t ^ (bits ^ k);
            h = Integer.rotateLeft(state, seed & 0x1f) - (k + k) * 679 ^ t;
            for (int j = 0; j < 3; j++) {
                // reverseBytes(state) ^ k equals state only when k equals state ^
                // reverseBytes(state). In every other case h is rotated and added to itself.
                if ((Integer.reverseBytes(state) ^ k) != state) {
                    h += Integer.rotateLeft(h, k & 0x1f);
                } else {
                    state ^= k;
                }
            }
            for (int j = 0; j < 2; j++) {
                k += (state | k) ^ state & 0x302;
            }
            state ^= h * h + (h - k);
            // Multiplier 1..128 over |k| + 1, so NaN and zeros pass through unchanged in kind.
            out[i] = values[i] * (((Integer.rotateLeft(h, 29) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, and state and k carry between elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299795;
        int k = reversed ^ 0x72ba113;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = h ^ (seed + k) * 463 - Integer.rotateRight(state, k & 0x1f);
            k -= state >> (t & 0x1f);
            int u = state + t;
            // The selector is (u * 701) & 3; results 2 and 3 both fall to the default branch.
            switch (u * 701 & 3) {
                case 0:
                    t = t ^ Integer.reverse(seed) ^ u * 627;
                    break;
                case 1:
                    state += (Integer.reverseBytes(state) ^ t) + (seed + k) * 123;
                    break;
                default:
                    t = Integer.rotateRight(state, k & 0x1f);
                    break;
            }
            int w = (Integer.reverseBytes(k) ^ state) - state * v;
            h = t + (w - k + t * k);
            // k - k cancels, so state = (v + k) * 259 + w.
            state = k - k + (v + k) * 259 + w;
            out[i] = Integer.rotateLeft(h, 16) - k ^ state;
        }
        return out;
    }

    /**
     * Returns a list of packed longs, one per step. size is clamped to 0..64, so -5 gives an empty
     * list and 100 gives 64 entries. size is also XORed into k, so even the first element depends
     * on it.
     */
    public List<Long> buildLongList(int size) {
        int k = seed ^ size;
        int bits = Integer.bitCount(k);
        int h = 120299385;
        int g = bits ^ 0x72b9f79;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            int t = k - k * g;
            for (int j = 3; j >= 0; j--) {
                // The product wraps before it is compared, so the branch is not monotone in g.
                if ((g + j) * 629 < g) {
                    t -= (g + h) * 879;
                } else {
                    h -= Integer.rotateLeft(t, t & 0x1f);
                }
            }
            int u = h - (((h | seed) ^ h & 0x1eb) + ((g | t) ^ g & 0x108));
            k = t ^ ((u | i) ^ u & 0x1e0);
            g += u >>> (g & 0x1f);
            h = g - seed;
            // Packs the mixed int in the high half and h, masked to 32 bits, in the low half.
            out.add((long) (Integer.rotateLeft(h, 12) + g ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Keyed byte mixer over the first 32 bytes: key and seed enter through the bit count of their
     * XOR. h, g and k carry across bytes.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int h = 120299759;
        int g = bits ^ 0x72ba0ef;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int t = h - (g ^ value);
            // g ^ g is zero, so u = t + (t >> (t & 0x1f)).
            int u = t + ((g ^ g) + (t >> (t & 0x1f)));
            // g changes on every byte, so the chosen branch can differ from byte to byte even with
            // a fixed seed.
            switch ((seed ^ g) & 3) {
                case 0:
                    k ^= (Integer.reverse(u) ^ k) + (u - value);
                    break;
                case 1:
                    u += g - k - (g - u);
                    break;
                case 2:
                    g -= u << (value & 0x1f);
                    break;
                default:
                    g = Integer.rotateLeft(k, u & 0x1f) + u * u;
                    break;
            }
            h = u - (k ^ k ^ seed + u);
            int w = g + ((g << (h & 0x1f)) - (h << (g & 0x1f)));
            g = w + (h + w) * 957;
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 15) - g ^ k);
        }
        return out;
    }

    /**
     * Pure function of input and seed, with no loop.
     */
    public int mixOne(int input) {
        int k = seed ^ input;
        int h = Integer.reverseBytes(k) ^ 0x72ba036;
        // For input 0, lowestOneBit is 0 and the test becomes k <= k, so the first branch runs.
        if ((Integer.lowestOneBit(input) ^ k) <= k) {
            h = Integer.rotateLeft(k, 22);
        } else {
            k = k + 120299574 ^ ((h | h) ^ h & 0x1a2);
        }
        int t = h - seed + 360898722;
        int u = t + (Integer.rotateRight(t, seed & 0x1f) - t * k);
        int w = h - (Integer.lowestOneBit(input) ^ h);
        int z = u ^ k;
        // The final + binds before ^, so w is added to the parenthesised sum before the last XOR.
        return Integer.rotateLeft(z, 12) ^ (k ^ (z + z) * 49) ^ w + (z + w + ((z | w) ^ z & 0x109));
    }

    /**
     * Visits the first 32 ints from last to first and files v ^ k under keys 0..13 in a TreeMap,
     * so keys come back in ascending order.
     */
    public Map<Integer, List<Integer>> groupIntsSparse(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 120299806;
        int k = reversed ^ 0x72ba11e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            for (int j = 0; j < 4; j++) {
                k += state ^ state;
                // Runs four times per element, feeding h and the current k into state.
                state = (h + state) * 301 - ((state | k) ^ k & 0x1fd);
            }
            int t = k ^ k << (v & 0x1f);
            for (int j = 0; j < 2; j++) {
                state ^= seed + h;
            }
            h ^= (h | v) ^ h & 0x133;
            k = (Integer.lowestOneBit(h) ^ h) - (t + h);
            // Clearing the sign before % 14 keeps the key in 0..13.
            int key = ((Integer.rotateLeft(h, 3) - k ^ state) & 0x7fffffff) % 14;
            out.computeIfAbsent(key, ign -> new ArrayList<>()).add(v ^ k);
        }
        return out;
    }

    /**
     * Passes v through a fresh HashMixer6 on each call, so that helper never sees this instance's
     * seed. seed is mixed in only afterwards.
     */
    public int mixWithHelper(int v) {
        HashMixer6 mixer = new HashMixer6();
        int helped = mixer.hashInt(v);
        int k = seed ^ helped;
        int g = Integer.reverseBytes(k) ^ 0x72ba084;
        for (int i = 0; i < 2; i++) {
            // When (g ^ k) <= i, k gains seed ^ k. Otherwise it gains k + i, which makes it 2k +
            // i.
            k += (g ^ k) <= i ? seed ^ k : k + i;
        }
        // The k terms cancel, leaving t = seed - g + 120299652.
        int t = k - (k - seed + (g - 120299652));
        int delta = helped ^ g - Integer.rotateRight(120299652, g & 0x1f);
        return t ^ Integer.rotateLeft(120299652, 27) + delta;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation is that
     * prefix; null or empty text gives an empty array. None of the register updates or the cut
     * test reads ch, so the cut positions depend only on seed and position.
     */
    public String[] splitMixed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 120299984;
        int k = bits ^ 0x72ba1d0;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if ((Integer.highestOneBit(seed) ^ h) != state) {
                k += state ^ state;
                h -= state;
            } else {
                state += h + h;
            }
            h += h * k;
            int t = k - h;
            k = k + (t + (h - seed)) ^ ((h | seed) ^ h & 0x10d ^ (h ^ state));
            state += Integer.highestOneBit(state) ^ k;
            current.append(ch);
            // A cut follows ch when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(h, 18) ^ state ^ k) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing piece that did not end at a cut.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same gcd-then-XOR scheme as mixGcd, with offsets taken from d and z.
     */
    public long gcdMixLong(int x, int y) {
        int h = x ^ y ^ seed;
        int g = 0x72ba0a7 ^ Integer.bitCount(h);
        int t = h ^ Integer.reverse(x);
        int u = g * g + 240599374;
        int d = t - (t + u);
        int w = u ^ g >> (u & 0x1f);
        // Taken only when x equals g + seed as wrapped ints.
        if (g + seed == x) {
            int mid = w - ((Integer.reverseBytes(g) ^ d) + (d - w));
            w = mid + (mid * g + ((seed | g) ^ g & 0x39c));
        } else {
            d = d ^ w ^ ((seed | g) ^ g & 0x204);
        }
        int e = d - x - w * g;
        int z = e + (e + g ^ (Integer.lowestOneBit(x) ^ d));
        // Both operands are at least 1, as in mixGcd, so the loop terminates.
        long gcd = Math.abs((long) x) + (d & 0xff) + 1L;
        long mod = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (mod != 0) {
            // Trace for operands 7 and 5: (5, 2), (2, 1), (1, 0), leaving 1.
            long temp = gcd;
            gcd = mod;
            mod = temp % gcd;
        }
        // Parsed as gcd ^ (d ^ (rotateLeft(z, 13) + g)), with the int sign-extended to long.
        return gcd ^ (d ^ Integer.rotateLeft(z, 13) + g);
    }

    /**
     * Same gcd-then-XOR scheme, with offsets from w and d.
     */
    public long gcdMixAlt(int x, int y) {
        int h = x ^ y ^ seed;
        int g = Integer.reverseBytes(h) ^ 0x72ba005;
        int t = 120299525 * g;
        int zero = g ^ g;
        // zero is 0, so u = t - t * t.
        int u = t - (t * t - zero);
        int w = u - h ^ g >> (seed & 0x1f);
        int d = u ^ zero - (seed + w) * 547;
        int z = g ^ g + d + g * w;
        int rounds = 3;
        // Runs three times, and the shift of w uses rounds 3, then 2, then 1.
        do {
            int e = d + seed;
            d = e + ((w >> (rounds & 0x1f)) - (e << (z & 0x1f)));
        } while (--rounds > 0);
        long gcd = Math.abs((long) x) + (w & 0xff) + 1L;
        long mod = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (mod != 0) {
            // Trace for operands 9 and 3: (3, 0), leaving 3.
            long temp = gcd;
            gcd = mod;
            mod = temp % gcd;
        }
        return gcd ^ (w ^ Integer.rotateLeft(d, 28) - z);
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix, over the first 32 entries, in
     * first-seen order. A null entry counts as empty with hash 0. The suffix depends on the
     * running registers as well as on the hash, so equal strings at different positions can land
     * on different keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 120299484;
        int k = bits ^ 0x72b9fdc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int t = k + (state - k);
            int u = (t | t) ^ t & 0x26a;
            state = u ^ t + seed;
            int w = h ^ Integer.rotateLeft(t, seed & 0x1f) - Integer.rotateRight(t, h & 0x1f);
            // The string's hashCode sets the shift, so it steers which update runs: (w >>> (hash &
            // 0x1f)) & 3.
            switch (w >>> (hash & 0x1f) & 3) {
                case 0: {
                    int shift = state & 0x1f;
                    w = Integer.rotateRight(t, shift) + Integer.rotateRight(t, shift);
                    break;
                }
                case 1:
                    w = (Integer.reverseBytes(w) ^ t) + (state ^ t);
                    break;
                default: {
                    int shift = w & 0x1f;
                    state = Integer.rotateRight(w, shift) ^ t >>> shift;
                    break;
                }
            }
            h = w ^ t >> (w & 0x1f);
            k = (t ^ h) - (state + state) * 589;
            // The suffix is 0..1f, which is one or two hex digits: " ab " with a masked value of
            // 26 becomes "ab1a", and with 5 it becomes "ab5". Different strings can therefore
            // share a key, as "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(h, 17) - k ^ state) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count.
            map.merge(key, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Same counting scheme as countTrimmedStrings, with a different register mix and the suffix
     * taken from rotation 28.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 120299326;
        int k = bits ^ 0x72b9f3e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int t = state - ((Integer.bitCount(seed) ^ state) - (Integer.reverse(k) ^ h));
            int u = k + h;
            k ^= u + u;
            int rounds = 3;
            do {
                // The product wraps and is compared against 3, 2 and then 1 as rounds counts down.
                if (t * h >= rounds) {
                    k -= (k | t) ^ k & 0xde;
                } else {
                    h += (seed + h) * 187 - (Integer.bitCount(h) ^ k);
                }
            } while (--rounds > 0);
            state = t - ((h ^ hash) - Integer.rotateRight(k, hash & 0x1f));
            Integer.rotateRight(h, state & 0x1f);
            Integer.rotateLeft(k, h & 0x1f);
            Integer.reverseBytes(hash);
            for (int j = 0; j < 4; j++) {
                // Runs four times; (k | k) ^ k & 0x2ea is k with the bits of 0x2ea cleared.
                h = h * k + ((k | k) ^ k & 0x2ea);
            }
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) - k ^ state) & 0x1f);
            map.merge(key, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Reads the 64-character prefix backwards, so each piece holds characters in reverse order and
     * the pieces joined give the prefix reversed. Here the cut test depends on each character
     * through state.
     */
    public String[] splitKeyed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299708;
        int k = reversed ^ 0x72ba0bc;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            for (int r = 3; r >= 0; r--) {
                if ((state ^ h) < r) {
                    state -= state - k ^ k << (state & 0x1f);
                } else {
                    state ^= Integer.rotateRight(state, r & 0x1f) - (k >> (k & 0x1f));
                }
            }
            int t = k - (h ^ state ^ (state ^ k));
            state ^= (h + ch) * 233 + (Integer.lowestOneBit(h) ^ t);
            k = t + (Integer.highestOneBit(h) ^ h);
            h -= seed * state;
            Integer.bitCount(h);
            for (int r = 0; r < 4; r++) {
                h += (k + state) * 375 + (Integer.reverse(state) ^ h);
            }
            current.append(ch);
            // & 5 tests bits 0 and 2, and the cut happens only when both are clear.
            if (((Integer.rotateLeft(h, 25) ^ state ^ k) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the 64-character prefix front to back into non-empty pieces, and ch reaches the cut
     * test through the shift of k that sets w.
     */
    public String[] splitByFlag(String text) {
        int bits = Integer.bitCount(seed);
        int h = 120299093;
        int k = bits ^ 0x72b9e55;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = seed ^ h;
            int shift = t & 0x1f;
            int u = h - (k + k ^ Integer.rotateRight(h, shift));
            k ^= u >>> shift;
            int w = u - (k >> (ch & 0x1f));
            int rounds = 2;
            // Runs twice; lowestOneBit(rounds) is 2 in the first pass and 1 in the second.
            do {
                w = Integer.rotateLeft(w, k & 0x1f) - k * t;
                k -= Integer.lowestOneBit(rounds) ^ w;
            } while (--rounds > 0);
            h = w - Integer.rotateLeft(t, shift);
            for (int r = 0; r < 1; r++) {
                if (Integer.rotateLeft(k, k & 0x1f) < t) {
                    h += (k + k) * 81;
                } else {
                    k ^= (h | h) ^ h & 0x354;
                }
            }
            current.append(ch);
            // A cut follows ch when bit 0 of the mix is clear.
            if (((Integer.rotateLeft(h, 7) ^ t ^ k) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same gcd-then-XOR scheme, with offsets from t and u.
     */
    public long gcdMixPair(int x, int y) {
        int h = x ^ y ^ seed;
        int g = Integer.reverseBytes(h) ^ 0x72b9f23;
        int t = g >>> (h & 0x1f);
        int u = 0x72b9f23 ^ g >> (g & 0x1f);
        int w = g - (u * x + (t >>> (seed & 0x1f)));
        int rounds = 4;
        // Runs four times.
        do {
            u -= Integer.rotateLeft(u, w & 0x1f);
            w ^= (t | u) ^ t & 0x289;
        } while (--rounds > 0);
        for (int i = 0; i < 3; i++) {
            if (((t | w) ^ t & 0x389) < i) {
                u ^= Integer.bitCount(w) ^ t;
            } else {
                u += (t | t) ^ t & 0x189;
            }
        }
        int z = w ^ w - u - (seed + u);
        long gcd = Math.abs((long) x) + (t & 0xff) + 1L;
        long mod = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (mod != 0) {
            // Trace for operands 4 and 10: (10, 4), (4, 2), (2, 0), leaving 2.
            long temp = gcd;
            gcd = mod;
            mod = temp % gcd;
        }
        return gcd ^ (t ^ Integer.rotateLeft(u, 5) - z);
    }

    /**
     * Reads the 64-character prefix backwards like splitKeyed and cuts when bit 0 of the mix is
     * clear; empty text gives an empty array.
     */
    public String[] splitByParity(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 120299991;
        int k = reversed ^ 0x72ba1d7;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            switch (k + h & 3) {
                case 0:
                    h += Integer.rotateRight(h, seed & 0x1f) ^ h + seed;
                    break;
                case 1:
                    h -= Integer.highestOneBit(h) ^ h;
                    break;
                case 2:
                    // state | state is state, so this clears the bits of 0x106 in state.
                    state = state & 0x106 ^ (state | state);
                    break;
                default:
                    k ^= h ^ state ^ Integer.rotateLeft(state, h & 0x1f);
                    break;
            }
            state = state + (((state | ch) ^ state & 0x37c) + (h ^ state)) ^ h >>> (h & 0x1f);
            h -= k >>> (state & 0x1f);
            // ch widens to int, so reverseBytes moves its low byte into the top byte.
            int t = k + (Integer.reverseBytes(ch) ^ k);
            k = t ^ (Integer.reverse(ch) ^ h) + (t >>> (h & 0x1f));
            current.append(ch);
            if (((Integer.rotateLeft(h, 8) ^ state ^ k) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * The text affects the result only through its length, capped at 64, together with salt and
     * seed. Null and "" both give zero rounds.
     */
    public int hashWithSalt(String text, int salt) {
        int k = salt ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x72ba15e;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            // nums[0] is a fixed constant and nums[1] is this round's rotated t; the inner loop
            // folds both into t.
            int[] nums = new int[2];
            nums[0] = 240599740;
            int t = h & 0xcd ^ (h | k) ^ (k ^ 0x72ba15e);
            nums[1] = Integer.rotateRight(t, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                t += (nums[j] ^ k) - Integer.rotateRight(t, t & 0x1f);
            }
            // t + t * t wraps, and it is the only path by which t reaches the next round.
            h = t + t * t;
            k ^= (h + 120299870) * 467 - (h - seed);
        }
        return Integer.rotateLeft(120299870, 9) + h ^ k;
    }

    public int combineSalted(int x, int y) {
        int h = y ^ x ^ seed;
        int g = Integer.bitCount(h) ^ 0x72ba081;
        int t = Integer.lowestOneBit(g) ^ h;
        int shiftX = x & 0x1f;
        int shiftH = h & 0x1f;
        // << binds before ^, so this is t ^ (constant << shiftX), plus h * g + (h << shiftH).
        int u = (0x72ba081 ^ (t ^ 120299649 << shiftX)) + (h * g + (h << shiftH));
        int w = x * u ^ h - g ^ u;
        Integer.rotateRight(h, shiftH);
        // g does not change inside the loop, so w gains the same rotation of g four times.
        for (int i = 0; i < 4; i++) {
            w += Integer.rotateRight(g, g & 0x1f);
        }
        int z = h - Integer.rotateLeft(g, w & 0x1f) + (w >>> shiftX ^ ((w | g) ^ w & 0x2ec));
        return Integer.rotateLeft(w, 2) + g ^ z;
    }

    /**
     * Folds up to 16 by 16 cells row by row into a packed long; null rows are skipped.
     */
    public long mixMatrixLong(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299406;
        int k = reversed ^ 0x72b9f8e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    int rounds = 2;
                    int t;
                    // Both passes compute the same t, because k and state do not change in
                    // between.
                    do {
                        t = (k | state) ^ k & 0xbb ^ (k + state) * 247;
                    } while (--rounds > 0);
                    h = t - (k ^ v);
                    state -= h ^ state ^ state >>> (seed & 0x1f);
                    k += (state >>> (state & 0x1f)) - (h + h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 22) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 32 ints to mixed ints, carrying state and h between elements.
     */
    public int[] mixIntsStateful(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int h = 120299448;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = state - h + state * v;
            int u = state ^ (t << (t & 0x1f)) - (h ^ state);
            // u ^ u is 0, so state = u - u * t.
            state = u - (u * t + (u ^ u));
            h = Integer.rotateLeft(h, v & 0x1f) - (Integer.reverseBytes(state) ^ state ^ (Integer.reverseBytes(v) ^ t));
            switch (Integer.rotateRight(t, seed & 0x1f) & 3) {
                case 0:
                    t ^= Integer.bitCount(state) ^ t;
                    break;
                case 1:
                    t = (h << (state & 0x1f)) + (v ^ state);
                    break;
                case 2:
                    t -= t + h ^ h - t;
                    break;
                case 3:
                    state -= h >>> (seed & 0x1f);
                    break;
                default:
                    h ^= t - t + ((h | h) ^ h & 0x1d2);
                    break;
            }
            out[i] = Integer.rotateLeft(h, 23) + t ^ state;
        }
        return out;
    }

    /**
     * Reads the 64-character prefix backwards and adds a weight of 1 to 4 to one of eight buckets
     * per character; the sum lies between n and 4n.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 120299645;
        int k = reversed ^ 0x72ba07d;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            switch (state >>> (seed & 0x1f) & 3) {
                case 0:
                    state -= seed + state + (h + c) * 287;
                    break;
                case 1:
                    state += state + c ^ k - h;
                    break;
                case 2:
                    k -= k - seed + (h + state) * 719;
                    break;
                case 3:
                    state ^= k * state;
                    break;
                default:
                    h += Integer.rotateRight(k, h & 0x1f) - (h - state);
                    break;
            }
            state += Integer.reverse(c) ^ state;
            int t = k + ((state ^ k) + state * state);
            k = t - (t + state) + (c ^ h ^ ((state | state) ^ state & 0x1b5));
            // Clearing the sign before % 8 keeps the index in 0..7.
            buckets[((Integer.rotateLeft(h, 18) - k ^ state) & 0x7fffffff) % 8] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * k is fixed for the whole call and h -= t + h sets h to -t. Each output byte therefore
     * depends only on the low five bits of its own input byte, tag and seed, and input bytes with
     * equal low bits give equal outputs.
     */
    public byte[] mixBytesShift(byte[] data, int tag) {
        int reversed = Integer.reverseBytes(tag ^ seed);
        int h = 120299107;
        int k = reversed ^ 0x72b9e63;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int t = k << (data[i] & 0x1f);
            Integer.rotateRight(k, t & 0x1f);
            for (int j = 0; j < 2; j++) {
                h -= k - k;
            }
            h -= t + h;
            out[i] = (byte) (t ^ Integer.rotateLeft(h, 29) - k);
        }
        return out;
    }

    /**
     * Same gcd-then-XOR scheme; only the x operand gets a mixed offset.
     */
    public long gcdMixWide(int x, int y) {
        int h = x ^ y ^ seed;
        int g = (Integer.bitCount(h) ^ 0x72ba0db) * x ^ Integer.rotateLeft(120299739, seed & 0x1f);
        int t = h ^ 120299739 * h;
        for (int i = 0; i < 4; i++) {
            // Each round sets t from the constant alone, shifted by (t + 120299584) & 0x1f.
            t = 120299739 << (t + 120299584 & 0x1f);
        }
        for (int i = 0; i < 2; i++) {
            t -= Integer.rotateLeft(g, 27);
        }
        int u = g + (g + g ^ 120299739 >>> (g & 0x1f));
        long gcd = Math.abs((long) x) + (t & 0xff) + 1L;
        // The y operand always gets the fixed offset 219 + 1, so it is at least 220.
        long mod = Math.abs((long) y) + 219 + 1L;
        // Euclid's algorithm
        while (mod != 0) {
            long temp = gcd;
            gcd = mod;
            mod = temp % gcd;
        }
        return gcd ^ (t ^ Integer.rotateLeft(120299739, 3) - u);
    }

    /**
     * Returns running XORs of packed longs: with packed values A and B the output is [A, A ^ B].
     */
    public long[] mixLongsFromInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 120299769;
        int k = bits ^ 0x72ba0f9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = state - (k + seed);
            int u;
            // The product wraps, so the branch can flip with overflow.
            if ((t + t) * 467 < k) {
                h ^= h * t;
                u = k ^ (seed + h ^ (Integer.highestOneBit(h) ^ k));
            } else {
                u = k - ((seed ^ k) + ((k | h) ^ k & 0x2b7));
            }
            int w = u ^ h + t;
            k = (w ^ ((h | seed) ^ h & 0x263) - (Integer.highestOneBit(seed) ^ w)) * h;
            state = t + (k + h);
            acc ^= (long) (Integer.rotateLeft(h, 14) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the 64-character prefix backwards into five buckets with weights 1..4. k is rebuilt
     * from state for each character.
     */
    public int[] charHistogramSmall(String text) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x72ba074;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int k = 120299636 >>> (state & 0x1f);
            int t = h + 120299636;
            switch (t * 123 & 3) {
                case 0:
                    k -= Integer.rotateRight(k, h & 0x1f);
                    break;
                case 1:
                    h = Integer.rotateLeft(k, c & 0x1f);
                    h += 120299636 * c;
                    break;
                case 2:
                    k -= t ^ seed + 120299636;
                    break;
                case 3:
                    h += ((seed | k) ^ k & 0x82) - (k + h);
                    break;
                default:
                    h += k << (c & 0x1f);
                    break;
            }
            state = k - ((c | 0x72ba074) ^ 0x10 ^ k + h);
            h += state + 120299636 + (0x72ba074 ^ state);
            // Clearing the sign before % 5 keeps the index in 0..4.
            buckets[((Integer.rotateLeft(120299636, 3) + h ^ state) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Pure function of v and seed.
     */
    public int mixScalarFold(int v) {
        int k = seed ^ v;
        int g = Integer.reverse(k) ^ 0x72b9f17;
        int t = k + g * g;
        int u = g << (g & 0x1f) ^ ((seed | g) ^ g & 0x187);
        // u ^ u is 0, so w starts as the constant 120299287.
        int w = 120299287 + (u ^ u);
        int shift = v & 0x1f;
        // (t << shift) & 3 is 0 whenever shift is at least 2, because the low two bits are then
        // zero. For those v, case 0 runs.
        switch (t << shift & 3) {
            case 0:
                t *= u;
                t ^= Integer.rotateRight(u, w & 0x1f);
                break;
            case 1:
                t ^= (t | t) ^ t & 0x13d;
                break;
            case 2:
                t = t * w + (Integer.reverse(v) ^ t);
                break;
            case 3:
                u += w ^ t;
                break;
            default:
                u += (v | u) ^ u & 0xb9 ^ Integer.rotateRight(w, shift);
                break;
        }
        int[] parts = new int[4];
        int z = t - (w - seed);
        parts[0] = (w + seed) * 451;
        parts[1] = (w + seed) * 347;
        parts[2] = (u | w) ^ u & 0x3a0;
        parts[3] = seed + u;
        for (int i = 0; i < 4; i++) {
            // Each pass XORs w with itself, so w becomes reverseBytes(parts[i]) ^ ((seed | w) ^ w
            // & 0x1af) from the previous w.
            w ^= Integer.reverseBytes(parts[i]) ^ w ^ ((seed | w) ^ w & 0x1af);
        }
        return Integer.rotateLeft((w >> (w & 0x1f)) - (u + z), 22) - u ^ z;
    }

    /**
     * Mixes the first 32 ints and sorts the mixed values the same way as sortInts.
     */
    public int[] sortIntsMixed(int[] values, boolean desc) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x72ba00c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = state ^ Integer.reverseBytes(h);
            int u = (t | 0x72ba00c) ^ t & 0x19b;
            Integer.rotateRight(t + u * 120299532, v & 0x1f);
            state = (seed + u) * 699;
            int w = u ^ (120299532 >> (u & 0x1f)) - ((u | u) ^ u & 0x3b0);
            // bitCount(0) is 0, so h = w ^ (state - w).
            h = w ^ (Integer.bitCount(0) ^ state) - w;
            out[i] = Integer.rotateLeft(120299532, 19) + h ^ state;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int value = out[i];
            int j = i - 1;
            // Same insertion step as in sortInts: strict comparisons keep equal values in order.
            while (j >= 0 && (desc ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with state, h and k carried over.
     */
    public int[] mixIntsRotate(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 120299650;
        int k = reversed ^ 0x72ba082;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = k * h;
            switch (t & 3) {
                case 0:
                    k -= t + (k - state);
                    break;
                case 1:
                    state ^= (k + h) * 253 - state * h;
                    break;
                default:
                    k ^= ((state | h) ^ state & 0x337) + (seed ^ h);
                    break;
            }
            // state + k - (k - h) is state + h, so h ^= state + h.
            h ^= state + k - (k - h);
            k = (k ^ ((k | v) ^ k & 0x175)) - (v + state + (state ^ h));
            out[i] = Integer.rotateLeft(h, 19) ^ state ^ k;
        }
        return out;
    }

    /**
     * Maps the first 32 ints, carrying h, k and state between elements.
     */
    public int[] mixIntsCarry(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299586;
        int k = reversed ^ 0x72ba042;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if (((k | v) ^ k & 0xa0) != v) {
                h -= state * v - (h + h) * 921;
                // k - (k + k) leaves k = -k.
                k -= k + k;
            } else {
                h = (h + k) * 953 ^ h * h;
            }
            int t;
            switch (k + k & 3) {
                case 0:
                    t = state - (state >>> (k & 0x1f));
                    break;
                case 1:
                    t = state - ((h + k) * 253 + (h + v));
                    break;
                default:
                    t = state ^ (state + v) * 271;
                    break;
            }
            k = k + (t * t + (h - v)) + h;
            state = k >>> (v & 0x1f);
            out[i] = Integer.rotateLeft(h, 16) ^ state ^ k;
        }
        return out;
    }

    /**
     * Pure function of x, y and seed.
     */
    public int combineFolded(int x, int y) {
        int h = y ^ x ^ seed;
        int g = Integer.bitCount(h) ^ 0x72b9e28;
        int t = 120299048 - ((g | h) ^ g & 0xf6);
        // h, x and seed do not change inside the loop, so every round assigns the same g and t.
        for (int i = 0; i < 4; i++) {
            g = (h | x) ^ h & 0x391;
            t = seed + h;
        }
        for (int i = 0; i < 3; i++) {
            int u = h ^ h + t;
            // u ^ (seed ^ u) equals seed, so h holds seed after the loop.
            h = u ^ (seed ^ u);
        }
        return Integer.rotateLeft(t, 11) - (g - (x + g)) ^ h - (t + h);
    }

    /**
     * Visits the first 32 ints from last to first and files v ^ t under keys 0..14 in a
     * LinkedHashMap, which keeps first-seen key order.
     */
    public Map<Integer, List<Integer>> groupIntsHashed(int[] input) {
        int state = seed;
        Integer.bitCount(state);
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int h = 120299468;
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int t = (h << (state & 0x1f)) + (state + v) - (state + state);
            // The rotation distance is the whole expression masked with 0x1f, because & binds
            // looser than - here.
            h = Integer.rotateRight(state,
                    h - ((t ^ state) - Integer.rotateRight(t, seed & 0x1f)) - (Integer.reverseBytes(seed) ^ t)
                    & 0x1f) ^ t - state;
            for (int j = 3; j >= 0; j--) {
                if (((state | t) ^ state & 0x312) == j) {
                    state = Integer.bitCount(seed) ^ t;
                } else {
                    h -= (Integer.highestOneBit(seed) ^ t) + (t << (t & 0x1f));
                }
            }
            // Clearing the sign before % 15 keeps the key in 0..14.
            int key = ((Integer.rotateLeft(h, 14) ^ state ^ t) & 0x7fffffff) % 15;
            List<Integer> list = out.computeIfAbsent(key, ignore -> new ArrayList<>());
            list.add(v ^ t);
        }
        return out;
    }

    /**
     * Folds up to 16 rows, reading each row right to left over its first 16 columns, into a packed
     * long.
     */
    public long mixMatrixReversed(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 120299115;
        int k = bits ^ 0x72b9e6b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // For a row of 20 entries, cols is 16, so indices 15 down to 0 are read.
                    int v = matrix[i][cols - 1 - j];
                    int t = k - (Integer.highestOneBit(k) ^ state ^ (k ^ state)) ^ Integer.rotateLeft(state, v & 0x1f);
                    state = state - t * 635 ^ t * t + (h >> (t & 0x1f));
                    k = t ^ (t - state ^ seed * t);
                    h += Integer.rotateRight(state, state & 0x1f) + ((v | h) ^ h & 0xd8);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 17) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes the first 32 ints, then sorts the mixed values with selection sort.
     */
    public int[] selectionSortInts(int[] input, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 120299328;
        int k = reversed ^ 0x72b9f40;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = k + (seed + state) * 957;
            for (int j = 0; j < 3; j++) {
                if (h >> (h & 0x1f) >= t) {
                    h += Integer.reverse(t) ^ h;
                } else {
                    state = h << (t & 0x1f);
                }
            }
            if ((h + v) * 527 != t) {
                state -= t - (Integer.rotateLeft(t, v & 0x1f) - (state - seed)) - state - Integer.rotateLeft(h, h & 0x1f);
            } else {
                state = Integer.rotateLeft(h, h & 0x1f) - Integer.rotateRight(state, t & 0x1f);
            }
            int square = state * state;
            k = square + (square << (square & 0x1f)) - ((v | h) ^ h & 0x362);
            out[i] = Integer.rotateLeft(h, 6) - k ^ state;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // Finds the smallest of out[i..], or the largest when desc is set, and swaps it into
            // slot i. When it is already there the swap writes the same value back. Ascending [3,
            // 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int n = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[n] : out[j] < out[n]) {
                    n = j;
                }
            }
            int t = out[i];
            out[i] = out[n];
            out[n] = t;
        }
        return out;
    }

    /**
     * Pure function of v and seed.
     */
    public int mixScalarLoop(int v) {
        int k = seed ^ v;
        int g = Integer.reverse(k) ^ 0x72b9fdc;
        int t = (0x72b9fdc | seed) ^ 0x88 ^ k + g;
        int u = k ^ (k ^ v) - (g ^ Integer.lowestOneBit(t));
        int w = u ^ v;
        int z = Integer.lowestOneBit(v) ^ w ^ w + t ^ t;
        for (int i = 0; i < 1; i++) {
            // The product wraps, so the branch depends on overflow as well as sign.
            if (seed * u > 16) {
                z ^= u - w;
            } else {
                u += w - i;
            }
        }
        return Integer.rotateLeft(z, 9) + w ^ u;
    }

    /**
     * Folds up to 16 by 16 cells, each row right to left, into a long. The low half is the masked
     * constant 120299825, so only the high half varies with the matrix.
     */
    public long mixMatrixConst(int[][] matrix) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x72ba131;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    for (int k = 0; k < 2; k++) {
                        // Holds only when the rotated state equals 4; otherwise h drops by a fixed
                        // amount.
                        if (Integer.rotateLeft(state, state & 0x1f) == 4) {
                            state ^= Integer.rotateRight(h, v & 0x1f);
                        } else {
                            h -= Integer.highestOneBit(120299825) ^ 0x72ba131;
                        }
                    }
                    int t = (h ^ state - seed) - 120299825;
                    h = t + ((v ^ t) + 240599650);
                }
            }
        }
        return (long) (Integer.rotateLeft(120299825, 28) - h ^ state) << 32 ^ 120299825 & 0xffffffffL;
    }

    /**
     * Returns running differences of packed longs: out[i] is minus the wrapped sum of the first i
     * + 1 packed values, so packed 5 and 3 give [-5, -8].
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 120299260;
        int k = reversed ^ 0x72b9efc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if (Integer.rotateRight(k, state & 0x1f) > v) {
                int t = state - (state * v ^ (h + k) * 579);
                // t + (t - t) is t.
                state = t + (t - t);
            } else {
                state ^= Integer.rotateRight(h, v & 0x1f) + Integer.rotateLeft(h, seed & 0x1f);
            }
            int zero = k - k;
            k -= Integer.rotateRight(state, v & 0x1f) ^ zero;
            int u = h - (state - h);
            for (int l = 0; l < 1; l++) {
                int m = k ^ (Integer.bitCount(state) ^ u);
                k = m ^ m - m - (u >>> (state & 0x1f));
            }
            h = u + (u << (state & 0x1f));
            acc -= (long) (Integer.rotateLeft(h, 16) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running XORs of packed longs. Each value enters only through its low five bits, as
     * the rotation distance that builds rotated.
     */
    public long[] mixLongsRotate(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int h = 120299197;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            Integer.rotateRight(state, shift);
            for (int bits = 0; bits < 4; bits++) {
            }
            Integer.highestOneBit(v);
            state -= Integer.lowestOneBit(h) ^ h;
            int rotated = Integer.rotateLeft(h, shift);
            // Simplifies to h = seed - h - state.
            h -= h + h + (state - seed);
            acc ^= (long) (state ^ Integer.rotateLeft(h, 7) - rotated) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies the map into a LinkedHashMap whose keys are prefix + key + a hex mix. The input map's
     * iteration order drives the registers, so it also shapes the keys. A null map returns an
     * empty map, and a null prefix counts as empty. Null keys and values become "null" through
     * String.valueOf. If two entries build the same key, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 120299603;
        int k = reversed ^ 0x72ba053;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int t = k + (k + state - (Integer.reverse(state) ^ state));
            int u = t - ((t + h) * 729 ^ t - kh);
            int w = u + (state ^ u);
            // Int addition wraps, so this holds exactly when w is nonzero.
            if (state + w != state) {
                w ^= h + state + (Integer.reverseBytes(state) ^ w);
                h = w * w - (w ^ state);
            } else {
                state ^= Integer.bitCount(state);
            }
            for (int i = 0; i < 3; i++) {
                int d = w * kh - (h - w);
                // d ^ d is zero, so h becomes highestOneBit(seed) on every pass.
                h = Integer.highestOneBit(seed) ^ d ^ d;
            }
            int z = Integer.rotateRight(state, h & 0x1f) + (w ^ h);
            k = z - ((seed + z) * 885 + (state - kh));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 5) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
