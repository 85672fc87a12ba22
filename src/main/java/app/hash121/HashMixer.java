/*
 * Turns ints, strings, byte, double and long arrays and int matrices into seed-dependent hashes,
 * mixed copies, sorted mixed values, split pieces and counts, using wrapping 32-bit arithmetic,
 * rotations, bit and byte reversals and data-dependent branches. Each method builds its own local
 * mixing state from the public seed field, often combined with a key or a second argument. The
 * array, string and matrix methods then walk their input once, chaining that state from element to
 * element, so every output depends on all earlier elements too. No method writes a field, so
 * results depend only on the arguments, the current seed and, for mixViaHelper, its helper
 * transform, and calls may come in any order. Inputs are capped: arrays at 32 elements, matrices
 * at 16 rows of 16 columns, strings at 64 characters and counts at 64, with null read as empty.
 */
package app.hash121;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import transform.IntTransform;

// Utility class — hashing / mixing primitives
public final class HashMixer {

    /**
     * Every method reads this field when it starts, so assigning a new value changes every later
     * result; methods that take a parameter also named seed read the field explicitly as
     * this.seed.
     */
    public int seed = 522970;
    public final long salt = 866494189L;

    /**
     * Places each of the first 32 values into one of eight buckets chosen from the mixing state,
     * storing v ^ acc rather than v. The TreeMap yields keys in ascending order, only buckets that
     * received a value appear, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 866494218;
        int acc = bitCount ^ 0x33A5A70A;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];

            // acc - acc is zero, so t is state plus mix rotated right by the low five bits of
            // state.
            int t = state + (acc - acc + Integer.rotateRight(mix, state & 31));

            for (int k = 0; k < 4; k++) {
                mix += (Integer.lowestOneBit(mix) ^ acc) != mix ? Integer.reverseBytes(mix) ^ acc : t << (seed & 31);
            }

            // This do-while runs two passes, with k at 2 and then 1, before --k reaches zero.
            int k = 2;
            do {
                if ((acc ^ mix) <= t) {
                    t -= Integer.rotateRight(t, acc & 31);
                } else {
                    t ^= t + acc;
                }
            } while (--k > 0);

            // Because & binds tighter than ^, (mix | mix) ^ mix & 0x28A is mix ^ (mix & 0x28A),
            // which is mix with the bits of 0x28A cleared.
            state = t + (((mix | mix) ^ mix & 0x28A) + Integer.rotateRight(acc, acc & 31));
            acc -= ((mix | acc) ^ mix & 0x2FB) - (state ^ state);
            // Subtracting mix + state + ... from mix leaves the negation of state + (acc >>> (mix
            // & 31)), so the old mix only matters through its low five bits.
            mix -= mix + state + (acc >>> (mix & 31));

            // Masking with 0x7FFFFFFF makes the value non-negative before % 8, so the bucket is 0
            // to 7; for example a mixed value of -5 becomes 2147483643, and 2147483643 % 8 is 3.
            int bucket = ((Integer.rotateLeft(mix, 24) - acc ^ state) & 0x7FFFFFFF) % 8;

            // The stored number is the input XORed with this element's updated acc, so equal
            // inputs at different positions usually store different numbers.
            buckets.computeIfAbsent(bucket, kk -> new ArrayList<Integer>()).add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the last to the first. Each
     * character only picks a shift amount from its low five bits, and for a null or empty text the
     * loop is skipped and the result comes from the starting counter, local and mixVal.
     */
    public int hashText(String text, int s) {
        int local = s ^ seed;
        int bitCount = Integer.bitCount(local);
        int counter = 866494804;
        int mixVal = bitCount ^ 0x33A5A954;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            int shift = src.charAt(len - 1 - i) & 31;
            // With & above ^ in precedence, the right-hand part is local with the bits of 0x1E5
            // cleared, XORed onto local shifted right without sign by the character's shift.
            int shifted = local >>> shift ^ ((local | local) ^ local & 0x1E5);
            Integer.bitCount(seed);
            Integer.rotateRight(mixVal, shifted & 31);

            for (int k = 0; k < 3; k++) {
                // The expression does not read counter, so after the loop counter depends only on
                // mixVal and shifted.
                counter = (mixVal | shifted) ^ mixVal & 0x24F;
            }

            mixVal -= seed * counter ^ Integer.rotateRight(counter, shift);
            local = shifted - (counter << shift ^ (seed ^ counter)) ^ counter * mixVal;
        }

        return Integer.rotateLeft(counter, 10) ^ local ^ mixVal;
    }

    /**
     * Hashes at most the first 64 characters in reading order; the parameter seed shadows the
     * field, which is reached as this.seed.
     */
    public int hashChars(String text, int seed) {
        int local = seed ^ this.seed;
        int reverse = Integer.reverse(local);
        int counter = 866494694;
        int acc = reverse ^ 0x33A5A8E6;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int t = acc - (counter - (local * local + (acc + c) * 275)) + (acc ^ this.seed);
            // acc >>> s equals acc only when the shift is zero or acc is zero, so the else branch
            // runs exactly when the low five bits of local are zero or acc is zero.
            if (acc >>> (local & 31) != acc) {
                local += (this.seed + acc) * 447;
                counter = t - (local ^ t);
            } else {
                counter = t ^ (t >> (c & 31) ^ local * t);
            }
            int u = local + (Integer.rotateRight(acc, counter & 31) + this.seed * local);
            local = u ^ u + counter - (acc - counter);
            acc -= (counter >> (acc & 31)) - (counter + acc);
        }

        return Integer.rotateLeft(counter, 19) - acc ^ local;
    }

    /**
     * Returns one mixed int per input element for the first 32 elements. mix is set once and never
     * changes inside the loop, while acc and state carry each element's effect into the next.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 866495006;
        int mix = reverse ^ 0x33A5AA1E;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];

            int t = acc + Integer.rotateRight(state, v & 31);
            int u = t - ((Integer.reverse(t) ^ state) - (mix - v));
            // Subtraction binds tighter than ^, so acc becomes u XORed with u - state.
            acc = u ^ u - state;
            int counter = 3;
            // The post-decrement gives three passes, with counter at 2, 1 and 0 inside the body.
            while (counter-- > 0) {
                if (mix * seed == counter) {
                    acc -= (state + mix) * 909 ^ acc - mix;
                } else {
                    state = Integer.rotateLeft(acc, seed & 31);
                }
            }
            out[idx] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into a long, skipping null rows, and shorter
     * rows contribute fewer steps. The same row is read as matrix[i][j], so the capped row length
     * also bounds the column index.
     */
    public long digestMatrix(int[][] matrix) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int state = 866494432;
        int t = bitCount ^ 0x33A5A7E0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = matrix[i][j];

                int shift = local & 31;
                int u = (state + local + v) * 203 ^ t << shift ^ Integer.rotateLeft(t, shift);
                int w = u + (local & 0x225 ^ (local | local) ^ local >>> (u & 31));

                // The four passes assign local the same value each time, while t accumulates a new
                // term on each pass.
                int k = 4;
                do {
                    local = Integer.lowestOneBit(seed) ^ w;
                    t += Integer.lowestOneBit(t) ^ local;
                } while (--k > 0);

                state = (w >> (t & 31)) - (Integer.reverseBytes(t) ^ t) + w;
            }
        }

        // The high 32 bits come from the rotated expression and the low 32 from state; masking
        // state with 0xFFFFFFFFL stops sign extension, so a state of -1 adds 0x00000000FFFFFFFF
        // and leaves the high half untouched.
        return (long) (Integer.rotateLeft(state, 9) - t ^ local) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Derives a small offset from each argument, takes the greatest common divisor of the two
     * offset magnitudes and XORs it with mixed state. Working in long keeps Math.abs of
     * Integer.MIN_VALUE positive, at 2147483648.
     */
    public long gcdHash(int a, int b) {
        int local = a ^ b;
        local ^= seed;
        int state = Integer.reverse(local) ^ 0x33A5A8FD;
        int t = local ^ Integer.lowestOneBit(state);
        int u = 0x33A5A8FD ^ t + t - (t >>> (state & 31));
        int acc = (t ^ ((state | u) ^ state & 0x84) - (u + state) * 637)
                - ((Integer.reverseBytes(u) ^ state) + (u >> (u & 31)));
        int fold = state ^ ((seed | acc) ^ acc & 0xEC);
        int mul = u * a;
        // Adding (acc & 0xFF) + 1 keeps s1 between 1 and |a| + 256, and s2 gets the same bound, so
        // the Euclid loop starts with a non-zero divisor and the gcd is at least 1.
        long s1 = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long s2 = Math.abs((long) b) + (mul & 0xFF) + 1L;
        long x1 = s1;
        long y1 = s2;
        // Euclid's algorithm: for s1 = 12 and s2 = 18 the pairs run (18, 12), (12, 6), (6, 0),
        // leaving x1 = 6.
        while (y1 != 0L) {
            long rem = x1 % y1;
            x1 = y1;
            y1 = rem;
        }
        // + binds tighter than ^, so the int part is acc ^ (rotated mul + fold); it is
        // sign-extended to long, so a negative value also flips the high 32 bits of the gcd.
        return x1 ^ (acc ^ Integer.rotateLeft(mul, 11) + fold);
    }

    /**
     * Produces one mixed int per input element for up to 32 elements; the outputs are new values,
     * not a reordering of the input.
     */
    public int[] permuteInts(int[] input) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 866495021;
        int mixVal = reverseBytes ^ 0x33A5AA2D;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            local += acc - v - (mixVal + local);
            int k = 0;
            while (k < 2) {
                // For k = 0 the test means acc == 1 and for k = 1 it means acc == 0;
                // highestOneBit(k) is 0 and then 1.
                if ((acc ^ k) == 1) {
                    local += acc + v;
                } else {
                    acc -= Integer.highestOneBit(k) ^ local;
                }
                k++;
            }

            k = 2;
            do {
                // acc - acc is zero and k is 2 then 1, so the test is false on both passes and
                // mixVal becomes local rotated right by the low five bits of seed.
                if (acc - acc >= k) {
                    local ^= Integer.rotateLeft(mixVal, acc & 31) + (seed ^ acc);
                } else {
                    mixVal = Integer.rotateRight(local, seed & 31);
                }
            } while (--k > 0);

            int t = (mixVal ^ v) - (acc + acc);
            mixVal = t + (t - seed + (Integer.reverseBytes(v) ^ acc));
            acc -= local - v;
            out[idx] = Integer.rotateLeft(acc, 28) - mixVal ^ local;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values into a long, reading each capped row from its end
     * back to its start and skipping null rows.
     */
    public long hashRows(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 866494739;
        int mix = reverseBytes ^ 0x33A5A913;
        int r = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int val = rows[i][len - 1 - j];

                int[] terms = new int[]{ state + acc, (acc + seed) * 803, seed + state };
                int first = terms[0];
                // mix is recomputed from terms[k] without reading its previous value, so after the
                // loop it reflects terms[2], seed + state.
                for (int k = 0; k < 3; k++) {
                    mix = (state >> (acc & 31)) + (terms[k] + state) * 511;
                }

                acc = Integer.lowestOneBit(acc - (first + acc * mix) ^ state - val) ^ state;
                state -= mix - val;
            }
        }

        // Packs acc into the low 32 bits, masked against sign extension, and the rotated acc plus
        // mix XOR state into the high 32 bits.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |acc| + 1,
     * so every output keeps the sign of its input, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixVal = 866495090;
        int acc = reverseBytes ^ 0x33A5AA72;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values such as 1.0,
            // whose low bits are all zero, give bits = 0.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int shift = acc & 31;
            mixVal = (mixVal >> shift) + (Integer.bitCount(state) ^ state);
            // & 3 limits mode to 0 through 3, so one of the four branches always runs.
            int mode = state * mixVal & 3;
            if (mode == 0) {
                // The subtracted term is mixVal with the bits of 0x185 cleared, so the result is
                // mixVal & 0x185.
                mixVal -= (mixVal | mixVal) ^ mixVal & 0x185;
            } else if (mode == 1) {
                mixVal = (Integer.highestOneBit(seed) ^ state) + (state << shift) ^ mixVal;
            } else if (mode == 2) {
                state -= Integer.lowestOneBit(acc) ^ mixVal;
            } else if (mode == 3) {
                mixVal = acc ^ mixVal;
            }

            int r = state ^ mixVal - state;
            int rotShift = mixVal & 31;
            int rotated = Integer.rotateLeft(r, rotShift);
            int m = Integer.highestOneBit(bits) ^ r;
            acc = rotated - (Integer.rotateRight(mixVal, rotShift) ^ m);
            state = r + (mixVal << (bits & 31) ^ (mixVal + mixVal) * 165);

            // The & 127 then + 1.0 keeps the multiplier between 1 and 128, and casting acc to
            // double before Math.abs keeps Integer.MIN_VALUE positive; with a masked value of 63
            // and acc = -3 the input is scaled by 64 / 4 = 16.
            out[i] = input[i] * (((Integer.rotateLeft(mixVal, 1) + acc ^ state) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Builds one mixed int per input element for up to 32 elements, then sorts those mixed values,
     * so positions in the result no longer match positions in the input.
     */
    public int[] mixSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixVal = 866494580;
        int acc = reverseBytes ^ 0x33A5A874;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t;
            // state + v differs from v exactly when state is non-zero, whatever v is.
            if (state + v != v) {
                t = ((acc | mixVal) ^ acc & 0x11) + (mixVal - mixVal);
                acc ^= t >> (seed & 31);
            } else {
                t = mixVal - (state - seed ^ v + mixVal);
            }

            int square = t * t;
            mixVal = Integer.rotateLeft(acc, acc & 31) + square;
            int zero = acc ^ acc;
            // zero is acc ^ acc, so folded is mixVal with bit 0x200 cleared.
            int folded = zero ^ ((mixVal | zero) ^ mixVal & 0x200);
            state = folded - (acc + mixVal + ((folded | acc) ^ folded & 0x222));
            acc += state ^ acc;

            out[i] = Integer.rotateLeft(mixVal, 15) + acc ^ state;
        }

        // Selection sort: each pass finds the smallest, or largest when descending, of out[i..n-1]
        // and swaps it into i. With [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1 gives
        // [1, 2, 3]. The strict comparison keeps the first of equal values, and a swap of i with
        // itself changes nothing.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }

        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals key,
     * or -1 when none matches or the array is null or empty, because a later match overwrites
     * result.
     */
    public int findIndex(int[] values, int key) {
        int local = seed ^ key;
        int mixVal = Integer.reverse(local) ^ 0x33A5A89F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        final int MAGIC = 866494623;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mixVal -= Integer.reverse(v) ^ mixVal;
            int r = local + (mixVal * MAGIC ^ (mixVal ^ v));
            r = r + (Integer.rotateLeft(mixVal, seed & 31) ^ ((r | seed) ^ r & 0x1AA));
            int r2;
            // MAGIC is rotated by the low five bits of mixVal and compared with r as a signed int.
            if (Integer.rotateLeft(MAGIC, mixVal & 31) < r) {
                mixVal -= Integer.rotateLeft(MAGIC, 31) + (MAGIC + v);
                r2 = ((mixVal | mixVal) ^ mixVal & 0xA5) + (r - seed);
            } else {
                r2 = mixVal + MAGIC;
            }
            int x = r ^ r2;
            int y = x ^ (v + mixVal ^ Integer.rotateRight(x, mixVal & 31));
            local = y + ((seed | mixVal) ^ mixVal & 0xB1 ^ y + MAGIC);
            if ((Integer.rotateLeft(MAGIC, 24) ^ local ^ mixVal) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Like findIndex, reports the last of the first 32 positions whose derived value equals key,
     * or -1, since idx is overwritten on every match.
     */
    public int findLastIndex(int[] input, int key) {
        int local = seed ^ key;
        int bitCount = Integer.bitCount(local);
        int k_in_q = 866494976;
        int y = bitCount ^ 0x33A5AA00;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int val = input[i];

            int t = y ^ seed;
            y = t ^ (local ^ seed) - (t >>> (seed & 31)) ^ local * k_in_q - (seed ^ local);
            local ^= (Integer.lowestOneBit(y) ^ y) + (y >>> (val & 31));

            for (int q = 0; q < 3; q++) {
                // For q = 0 the test is false; for q = 1 or 2 it holds only when local - q wraps,
                // for example local = Integer.MIN_VALUE, where subtracting 1 gives
                // Integer.MAX_VALUE.
                if (local - q > local) {
                    local -= local << (local & 31);
                } else {
                    y = (y + q) * 601;
                }
            }

            // mode is 0 to 3; modes 2 and 3 share the final branch.
            int mode = (k_in_q ^ val) & 3;
            if (mode == 0) {
                k_in_q += y * local + Integer.rotateLeft(k_in_q, seed & 31);
            } else if (mode == 1) {
                y = y - val ^ k_in_q * k_in_q;
            } else {
                y += y * local;
            }
            k_in_q += (val + y) * 303 + (k_in_q + y) * 147;

            if ((Integer.rotateLeft(k_in_q, 23) + y ^ local) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |local| + 1, with
     * the mixing state driven by the low 32 bits of each value's bit pattern.
     */
    public double[] mixDoubles(double[] input) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int state = 866494915;
        int local = reverse ^ 0x33A5A9C3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            work ^= work * local;
            int specialSum = state + work;
            // state + work equals state only when work is zero, so this branch runs exactly then,
            // and work becomes state.
            if (specialSum == state) {
                work += specialSum;
                state = Integer.rotateRight(state, seed & 31) - (state & 0x2E8 ^ (bits | state));
            } else {
                local += specialSum * 847;
            }

            Integer.rotateRight(state, local & 31);
            state = Integer.rotateRight(work, work & 31);

            // Four passes of the do-while, each feeding the new local into the next.
            int inner = 4;
            do {
                int t = local + ((local | work) ^ local & 0x1D4);
                local = t + ((state + t) * 489 ^ (Integer.lowestOneBit(work) ^ work));
            } while (--inner > 0);

            result[i] = input[i] * (((Integer.rotateLeft(state, 4) + local ^ work) & 127) + 1.0) / (Math.abs((double) local) + 1.0);
        }
        return result;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, each the low eight bits of a mixed int.
     * The input byte enters only through the rotation amount in the first loop branch.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int local = key ^ seed;
        int reverse = Integer.reverse(local);
        int mix = 866494287;
        int acc = reverse ^ 0x33A5A74F;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int r = Integer.rotateLeft(local, mix & 31);
            acc ^= r;
            mix = r ^ seed * acc + (acc - r);
            for (int k = 0; k < 3; k++) {
                // For k = 0 the shift leaves acc unchanged, so any negative acc passes this signed
                // test; for k = 1 and 2 the unsigned shift makes the value non-negative, so only
                // small acc values pass.
                if (acc >>> (k & 31) < 19) {
                    mix ^= ((mix | local) ^ mix & 0x120) - Integer.rotateRight(acc, b & 31);
                } else {
                    mix += seed + acc;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 19) ^ local ^ acc);
        }
        return out;
    }

    /**
     * Returns between 0 and 64 longs; a negative count gives an empty list. idx counts down from
     * safeCount - 1 to 0, and each long packs y into its low 32 bits.
     */
    public List<Long> generateLongs(int count) {
        int local = seed ^ count;
        int reverse = Integer.reverse(local);
        int y = 866494731;
        int acc = reverse ^ 0x33A5A90B;
        List<Long> out = new ArrayList<Long>();
        int safeCount = Math.min(64, Math.max(0, count));

        for (int i = 0; i < safeCount; i++) {
            int idx = (safeCount - 1) - i;

            for (int k = 0; k < 3; k++) {
                local += (y | idx) ^ y & 0xB9 ^ acc - y;
                y += (y + local) * 273 - (Integer.lowestOneBit(acc) ^ acc);
            }

            local = acc - (local + (acc - idx));
            // y ^ y is zero and + binds tighter than &, so the first rotation amount is acc & 31.
            acc = Integer.rotateLeft(y, acc + (y ^ y) & 31) ^ Integer.rotateLeft(local, local & 31);

            out.add((long) (Integer.rotateLeft(y, 19) - acc ^ local) << 32 ^ y & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts at most 64 characters into 14 bins, adding 1 to 4, that is (local & 3) + 1, to one
     * bin per character. A null or empty text returns 14 zeros.
     */
    public int[] charHistogram(String text) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int y = 866494354;
        int local = reverseBytes ^ 0x33A5A792;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] bins = new int[14];

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);

            // y - y is zero, so this subtracts the negated term, which means y grows by (seed | y)
            // ^ (y & 0x3DF).
            y -= y - y - ((seed | y) ^ y & 0x3DF);
            int t = local - ((local | c) ^ local & 0xE7 ^ (Integer.reverse(local) ^ local));
            work += work >>> (seed & 31) ^ t * seed;

            if (Integer.rotateLeft(work, c & 31) >= t) {
                work = work ^ (Integer.reverse(y) ^ work) - (y ^ c) ^ c;
            } else {
                t = work - y;
            }

            local = t + (seed + y);
            // The mask keeps the value non-negative before % 14, so idx is always a valid bin from
            // 0 to 13.
            int idx = ((Integer.rotateLeft(y, 1) + local ^ work) & 0x7FFFFFFF) % 14;
            bins[idx] += (local & 3) + 1;
        }

        return bins;
    }

    /**
     * Maps up to 32 inputs to mixed ints and then sorts them with the same selection sort as
     * mixSortInts, ascending or descending by the flag.
     */
    public int[] mixSortIntsByFlag(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int y = 866494778;
        int acc = bitCount ^ 0x33A5A93A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = y - (state << (v & 31) ^ seed + y);
            int u = state ^ (Integer.highestOneBit(state) ^ t);
            state = u + ((t | u) ^ t & 0x3B1 ^ (Integer.lowestOneBit(v) ^ u));

            // k-- > 0 gives four passes, with k at 3, 2, 1 and 0.
            for (int k = 4; k-- > 0;) {
                if (state + seed < t) {
                    t ^= t + t;
                } else {
                    t -= Integer.rotateRight(state, seed & 31);
                }
            }

            // The product wraps as an int before the signed comparison with the input value.
            if ((acc + t) * 623 > v) {
                y = t - (state - acc);
                state -= acc + y;
            } else {
                y = acc - seed;
            }

            out[i] = Integer.rotateLeft(y, 16) + acc ^ state;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j++;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters from the last to the first, with local starting from
     * key ^ seed; for an empty text the result comes from the initial y, acc and local.
     */
    public int mixTextRounds(String text, int key) {
        int local = key ^ seed;
        int bitCount = Integer.bitCount(local);
        int y = 866494904;
        int acc = bitCount ^ 0x33A5A9B8;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = src.charAt((len - 1) - i);

            int s = seed * y;

            int k = 3;
            // Three passes of the do-while; acc - acc is zero, so local -= local ^ k.
            do {
                acc -= local * c ^ local >> (local & 31);
                local -= local ^ k ^ acc - acc;
            } while (--k > 0);

            y = s - ((seed | s) ^ s & 0x3DB);
            acc = (local | y) ^ local & 0x5B ^ y - local - ((acc + (c + acc) * 109 | local) ^ local & 0x1CB);
        }

        return Integer.rotateLeft(y, 6) - acc ^ local;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |local| + 1.
     */
    public double[] shiftDoubles(double[] input) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 866494654;
        int local = reverseBytes ^ 0x33A5A8BE;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            int t;
            if ((state ^ work) >= bits) {
                t = seed ^ work;
                work ^= (Integer.lowestOneBit(local) ^ t) + (t + bits) * 431;
            } else {
                t = state ^ (Integer.reverseBytes(state) ^ state);
            }

            int u = t - (t << (work & 31)) ^ work + work + (Integer.reverseBytes(bits) ^ local);
            // u - u is zero, so r equals u.
            int r = u ^ u - u;

            int loop = 4;
            // Four passes; (r | r) ^ r & 0x1A2 is r with the bits of 0x1A2 cleared.
            while (loop-- > 0) {
                r -= (r + bits) * 541 + (local - r);
                work -= (r | r) ^ r & 0x1A2;
            }

            // The unsigned shift by the low five bits of the input's bit pattern can leave work
            // small or zero for the next element.
            work >>>= bits & 31;
            state = r + (bits + work) * 75;

            res[i] = input[i] * (((Integer.rotateLeft(state, 5) + local ^ work) & 127) + 1.0) / (Math.abs((double) local) + 1.0);
        }

        return res;
    }

    /**
     * Returns running totals: acc starts at zero and each element subtracts a long term, so out[i]
     * holds acc after i + 1 subtractions, wrapping silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int local = seed;
        Integer.reverse(local);
        final int k = 866494623;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int sum = k + local;
            int scaled = sum * 55;
            int t = local - (sum * 259 + (seed + k) * 39);
            int u = scaled - ((Integer.lowestOneBit(k) ^ scaled) + (scaled ^ t));

            // Only an element with k + v equal to t, after wrapping, takes the first branch; any
            // other element sets local to t minus a fixed constant.
            if (k + v == t) {
                local = t ^ (seed ^ u) ^ (Integer.lowestOneBit(v) ^ u);
            } else {
                local = t - 637997761;
            }

            int w = Integer.rotateRight(u, seed & 31) - (Integer.reverseBytes(u) ^ local) ^ u;
            // Masking k with 0xFFFFFFFFL zero-extends it into the low half, while the mixed int is
            // shifted into the high half.
            acc -= (k & 0xFFFFFFFFL) ^ ((long) (local ^ Integer.rotateLeft(k, 7) + w) << 32);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |acc| + 1.
     */
    public double[] foldDoubles(double[] input) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int y = 866494473;
        int acc = reverseBytes ^ 0x33A5A809;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            int bits = (int) Double.doubleToLongBits(input[i]);

            int t = acc - ((y | bits) ^ y & 0x2F9 ^ local - bits);
            int u = t - (local - t ^ Integer.rotateLeft(t, seed & 31));
            int w = (u - ((seed | u) ^ u & 0x2B7) | y) ^ y & 0x205;
            // terms[0] is always zero, so the first loop pass adds only w, and the second adds w *
            // bits ^ w.
            terms[0] = y - y;
            terms[1] = w * bits;
            for (int k = 0; k < 2; k++) {
                local = (local ^ Integer.reverseBytes(seed)) + (terms[k] ^ w);
            }

            int folded = Integer.reverseBytes(y) ^ y;
            int cmp = w ^ y;
            local += folded ^ cmp;
            // When this signed test holds, acc becomes zero, so the divisor below is 1, and y -= y
            // - seed leaves y equal to seed.
            if (cmp < bits) {
                acc = local ^ local;
                y -= y - seed;
            } else {
                acc = w + (Integer.lowestOneBit(y) ^ y);
            }

            out[i] = input[i] * (((Integer.rotateLeft(y, 22) - acc ^ local) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that end wherever bit 2
     * of the mixed value is zero. Joining the pieces in list order gives the capped text reversed,
     * no piece is empty, and a null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int y = 866494839;
        int acc = bitCount ^ 0x33A5A977;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt((len - 1) - i);

            for (int x = 0; x < 3; x++) {
                // local - local is zero and ^ binds below the shift, so acc grows by y >>> (local
                // & 31).
                acc += local - local ^ y >>> (local & 31);
                y -= local + local;
            }

            local = acc + c;
            int w2 = acc ^ (Integer.highestOneBit(local) ^ local) - (local + y) * 479;

            for (int x = 0; x < 2; x++) {
                local += w2 >> (y & 31);
            }

            int s = w2 + (w2 * local - w2 * w2);
            acc = s ^ ((y + y) * 777 ^ Integer.rotateRight(s, s & 31));

            sb.append(c);
            if (((Integer.rotateLeft(y, 31) ^ local ^ acc) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the unfinished last piece so no character is lost.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes the argument with the field into one int; the parameter seed shadows the field, so
     * this.seed and seed are different values here.
     */
    public int mix(int seed) {
        int key = this.seed ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x33A5A757;
        int counter = 866494295;
        counter = counter - (Integer.lowestOneBit(state) ^ state);
        int t = key + (state + counter) * 775;
        int digest = counter - ((counter ^ t) + ((state | seed) ^ state & 0x30C));
        // mode is 0 to 3, and modes 2 and 3 share the final branch.
        int mode = (state + digest) * 887 & 3;
        if (mode == 0) {
            t -= this.seed * t ^ ((t | digest) ^ t & 0x3C0);
        } else if (mode == 1) {
            digest += digest + t;
        } else {
            state -= state >> (t & 31);
        }
        int folded = state + ((Integer.bitCount(state) ^ t) - (seed + state) * 919);
        return Integer.rotateLeft(digest, 3) + folded ^ t;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item, with null read as empty, followed
     * by a hex digit pair from 0 to 1f taken from the mixing state. The same item can land under
     * different keys, and the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int local = seed;
        int bitCount = Integer.bitCount(local);
        int k = 866494757;
        int acc = bitCount ^ 0x33A5A925;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // The hash comes from the untrimmed string, so items that differ only in surrounding
            // spaces mix differently yet share the same trimmed prefix.
            int h = s == null ? 0 : s.hashCode();

            int shift = k & 31;
            acc = acc - (local >>> shift) ^ Integer.rotateLeft(k, seed & 31);
            int loop = 4;
            // Four passes, with loop at 4, 3, 2 and 1 setting the unsigned shift.
            do {
                local += ((k | local) ^ k & 0x312) + (acc - local);
                acc ^= (local >>> (loop & 31)) + (k ^ local);
            } while (--loop > 0);

            int t;
            if (Integer.rotateLeft(local, shift) > 4) {
                k ^= (Integer.reverseBytes(seed) ^ acc) + acc * local;
                t = local ^ Integer.rotateLeft(k, h & 31);
            } else {
                t = local + (k - h);
            }

            local = t ^ (h + k) * 719;

            String base = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 18) - acc ^ local) & 31);

            Integer prev = counts.get(base);
            counts.put(base, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Returns the last of the first 32 positions whose derived value equals key, or -1 when none
     * matches or the array is empty.
     */
    public int indexOfMixed(int[] values, int key) {
        int local = seed ^ key;
        int reverse = Integer.reverse(local);
        int acc = 866494568;
        int state = reverse ^ 0x33A5A868;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int sample = values[i];

            int t = 4;
            while (t-- > 0) {
                if (Integer.rotateLeft(state, seed & 31) < local) {
                    acc -= acc + local ^ (Integer.highestOneBit(local) ^ acc);
                } else {
                    state += seed ^ acc ^ acc - state;
                }
            }

            int rot = Integer.rotateLeft(local, sample & 31);
            int diff = state - seed ^ rot;

            // diff ^ diff is zero, so this branch runs exactly when diff is negative.
            if ((diff ^ diff) > diff) {
                local = local - (local << (diff & 31)) ^ acc + diff;
            } else {
                acc += diff * acc;
            }

            int next = diff ^ (acc >> (acc & 31)) - ((acc | local) ^ acc & 0x2F9);
            acc = (Integer.bitCount(acc) ^ acc) + acc * acc - (seed + local);
            state = next - Integer.rotateLeft(acc, next & 31);

            if ((Integer.rotateLeft(acc, 17) ^ local ^ state) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, each the low eight bits of a mixed int.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int local = key ^ seed;
        int reverse = Integer.reverse(local);
        int acc = 866494736;
        int state = reverse ^ 0x33A5A910;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            int[] vals = new int[]{ Integer.rotateLeft(state, state & 31), (local | state) ^ local & 0x247 };
            for (int k = 0; k < 2; k++) {
                state ^= seed * state + vals[k] * acc;
            }

            Integer.rotateLeft(local, state & 31);
            // The byte is sign-extended, so its highest one bit is 0 for 0, a bit from 1 to 64 for
            // positive bytes and Integer.MIN_VALUE for any negative byte, for example 5 gives 4
            // and -1 gives 0x80000000.
            acc = Integer.highestOneBit(b) ^ local;
            local += Integer.highestOneBit(seed) ^ acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 14) - state ^ local);
        }

        return out;
    }

    /**
     * Returns the last of the first 32 positions whose derived value equals key, or -1 when there
     * is none.
     */
    public int searchIndex(int[] values, int key) {
        int local = seed ^ key;
        int bitCount = Integer.bitCount(local);
        int acc = 866494837;
        int mix = bitCount ^ 0x33A5A975;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int sample = values[i];

            int prev = mix * acc + Integer.rotateRight(acc, mix & 31);
            Integer.reverseBytes(sample);

            for (int t = 0; t < 4; t++) {
                acc += (acc + local) * 93 ^ (Integer.reverseBytes(seed) ^ acc);
            }

            mix = (acc * acc ^ acc - local) + prev;
            Integer.rotateRight(local + (Integer.reverse(acc) ^ local), seed & 31);
            // The element enters only here, as an unsigned shift by its low five bits.
            local = mix >>> (sample & 31);

            if ((Integer.rotateLeft(acc, 21) + mix ^ local) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Mixes both arguments with the seed, takes the gcd of two offsets built like those in
     * gcdHash, each at least 1, and XORs in the mixed state.
     */
    public long pairHash(int a, int b) {
        int state = a;
        state = state ^ b;
        state = state ^ this.seed;
        int mixVal = Integer.bitCount(state) ^ 0x33A5A952;
        int y = 866494802;
        y -= Integer.rotateRight(mixVal, 18);
        y = y + (mixVal - state - (mixVal + a));
        mixVal += state * state;

        int t = 2;
        // Two passes, with t at 1 and then 0; on the second pass mixVal * 0 is zero, so the first
        // branch runs unless y is zero.
        while (t-- > 0) {
            if ((mixVal * t) != y) {
                state = state + (this.seed * mixVal);
            } else {
                mixVal ^= (mixVal + t) + (Integer.reverse(state) ^ mixVal);
            }
        }

        int choice = state + mixVal;
        choice = choice & 3;
        // choice is 0 to 3, and choices 2 and 3 share the final branch.
        if (choice == 0) {
            state = state + (y ^ Integer.reverse(this.seed));
        } else if (choice == 1) {
            state = (this.seed + mixVal) * 817;
        } else {
            y = y + (Integer.rotateLeft(mixVal, y & 31) ^ Integer.rotateRight(y, this.seed & 31));
        }

        long s1 = Math.abs((long) a) + ((long) (state) & 255L) + 1L;
        long s2 = Math.abs((long) b) + ((long) (y) & 255L) + 1L;
        long x1 = s1;
        long y1 = s2;
        while (y1 != 0L) {
            long rem = x1 % y1;
            x1 = y1;
            y1 = rem;
        }
        long scrambled = x1;
        // The int terms are sign-extended to long, so a negative XOR of them flips the gcd's high
        // 32 bits.
        scrambled = scrambled ^ state ^ Integer.rotateLeft(y, 28) ^ mixVal;
        return scrambled;
    }

    /**
     * Builds one output character per input character for up to 64 characters, read from last to
     * first; each character is (x & 63) + 32, so it lies between code 32, space, and 95,
     * underscore.
     */
    public String mixString(String input) {
        int work = seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 866494327;
        int mix = reverseBytes ^ 0x33A5A777;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt((n - 1) - i);
            int k = 2;
            do {
                mix ^= state + state + Integer.rotateLeft(mix, seed & 31);
                work ^= mix * work;
            } while (--k > 0);
            // state - (state - mix) cancels to mix even when the subtraction wraps.
            int hbase = state - (state - mix);
            int op = (Integer.reverseBytes(c) ^ mix) & 3;
            if (op == 0) {
                work ^= seed ^ work;
            } else if (op == 1) {
                mix += hbase * work;
            } else if (op == 2) {
                mix -= mix ^ mix;
            } else if (op == 3) {
                work = (work >> (c & 31)) - mix * hbase;
            } else {
                mix += work + c;
            }
            state = hbase + ((seed ^ mix) + work * c) ^ ((c | mix) ^ mix & 0x25A ^ work >>> (work & 31)) ^ work * mix;
            char out_char = (char) (((Integer.rotateLeft(state, 30) + mix ^ work) & 63) + 32);
            out.append(out_char);
        }
        return out.toString();
    }

    /**
     * Produces one mixed int per input element for up to 32 elements; the branch is chosen by s *
     * seed & 3.
     */
    public int[] rehashInts(int[] values) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int s = 866494457;
        int acc = bitCount ^ 0x33A5A7F9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int diff = acc - m;
            m ^= (m ^ diff) + (m + s);
            int rot = Integer.rotateRight(s, diff & 31);
            acc = diff + (rot - (s - seed));

            int mode = s * seed & 3;
            if (mode == 0) {
                s ^= acc - s ^ m + s;
            } else if (mode == 1) {
                s += seed + m + (v + s);
            } else if (mode == 2) {
                m = (m + m) * 575 ^ (v + s) * 855;
            } else if (mode == 3) {
                s -= Integer.rotateLeft(m, seed & 31);
            } else {
                m += m - m ^ (Integer.bitCount(acc) ^ s);
            }

            out[i] = Integer.rotateLeft(s, 8) ^ m ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces ending
     * wherever bit 1 of the mixed value is zero, so joining the pieces gives the capped text
     * reversed.
     */
    public String[] splitWords(String src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t1 = 866494769;
        int acc = reverse ^ 0x33A5A931;
        String text = src == null ? "" : src;
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);

            for (int k = 0; k < 2; k++) {
                state ^= Integer.reverseBytes(acc) ^ acc;
            }

            int t3 = acc ^ (state ^ c);
            state -= (state | seed) ^ state & 0x29E ^ (t3 ^ c);
            int t4 = t1 + (state - seed ^ t1 + seed);
            acc = t3 ^ t3 + c;
            t1 = t4 ^ t4 - acc;

            cur.append(c);

            if (((Integer.rotateLeft(t1, 27) - acc ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        String[] out = new String[parts.size()];
        return parts.toArray(out);
    }

    /**
     * Combines a and b with the seed into one int through c = b ^ a ^ seed.
     */
    public int combineInts(int a, int b) {
        int[] terms = new int[3];
        int c = b ^ a ^ seed;
        Integer.reverse(c);
        Integer.lowestOneBit(c);
        int mix = 1732989932 - (Integer.reverseBytes(c) ^ c);
        // mix ^ mix is zero, so acc starts as the lowest one bit of a.
        int acc = Integer.lowestOneBit(a) ^ mix ^ mix;
        terms[0] = Integer.rotateRight(c, c & 31);
        terms[1] = acc >>> (acc & 31);
        terms[2] = seed ^ acc;

        // Each pass overwrites acc without reading it, so after the loop acc comes from terms[2],
        // seed ^ acc.
        for (int i = 0; i < 3; i++) {
            acc = Integer.highestOneBit(terms[i]) ^ c ^ c << (terms[i] & 31);
        }
        return c ^ Integer.rotateLeft(866494966, 18) + acc;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |acc| + 1; acc
     * becomes t ^ seed before it is used.
     */
    public double[] weighDoubles(double[] input) {
        int reverse = Integer.reverse(seed);
        int t = 866494749;
        int acc = reverse ^ 0x33A5A91D;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            // zero is always 0, so b1 is -seed ^ t and b2 is (b1 + seed) * 267.
            int zero = acc ^ acc ^ (t ^ t);
            int b1 = zero - seed ^ (Integer.highestOneBit(zero) ^ t);
            int b2 = zero * seed + (b1 + seed) * 267;
            acc = t ^ seed;
            t ^= Integer.bitCount(b2);

            int b3 = b2 ^ (t >> (t & 31)) + (Integer.bitCount(bits) ^ b2);
            res[i] = input[i] *
                    (((b3 ^ Integer.rotateLeft(t, 3) + acc) & 127) + 1.0) /
                    (Math.abs((double) acc) + 1.0);
        }

        return res;
    }

    /**
     * Turns each of the first 64 characters, in order, into a character from code 32 to 95, so the
     * result has the same length as the capped text.
     */
    public String scrambleText(String src) {
        int local = seed;
        Integer.bitCount(local);
        String text = src == null ? "" : src;
        int len = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        int mix = 866494569;

        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            char c = text.charAt(i);

            int t = (seed | mix) ^ mix & 0x2BB ^ Integer.rotateLeft(mix, local & 31);
            terms[0] = c ^ local;
            // terms[1] is zero, so the second pass adds only ((t | mix) ^ t & 0x94).
            terms[1] = local - local;

            for (int k = 0; k < 2; k++) {
                mix += ((t | mix) ^ t & 0x94) - terms[k] * mix;
            }

            int s = mix ^ ((seed | local) ^ local & 0x234);
            local = s - local;
            for (int m = 0; m < 4; m++) {
                if (s * local <= 25) {
                    t += local * local - s * t;
                } else {
                    local += Integer.reverseBytes(local) ^ s;
                }
            }

            mix = s - (s >>> (t & 31));
            int rot = Integer.rotateRight(mix, mix & 31);
            char outc = (char) (((local ^ Integer.rotateLeft(mix, 30) - rot) & 63) + 32);
            out.append(outc);
        }
        return out.toString();
    }

    /**
     * Runs x through IntTransform and mixes the result with the seed into one int.
     */
    public int mixViaHelper(int x) {
        int h = new IntTransform().apply(x);
        int state = seed ^ h;
        int reverse = Integer.reverse(state);
        int s = 866494974;
        int t = reverse ^ 0x33A5A9FE;

        // t ^ t is zero, so this test is false and only the else branch runs.
        if ((t ^ t) >= 23) {
            t = (t + t) * 375 + ((state | state) ^ state & 0x391);
        } else {
            s = 866494974 + ((0x33A5A9FE | t) ^ 0xC ^ state);
        }

        int u = (s ^ state - s - t * h) - (t + state);
        int w = t + ((state | t) ^ state & 0xFF ^ u >>> (seed & 31));
        int z = state - (Integer.rotateRight(state, h & 31) ^ (u ^ u));

        return Integer.rotateLeft(Integer.bitCount(z) ^ w ^ u, 20) + w ^ z;
    }

    /**
     * Folds up to 16 by 16 cells into a long, skipping null rows; each cell enters only as the
     * unsigned shift applied to digest.
     */
    public long hashMatrixSum(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int digest = 866494436;
        int acc = reverse ^ 0x33A5A7E4;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];

                // state - state is zero, so acc grows by acc * state.
                acc += state - state ^ acc * state;
                digest = (digest ^ (state ^ state)) >>> (v & 31);

                int loop = 2;
                while (loop-- > 0) {
                    if ((acc + digest) * 147 > state) {
                        digest += state - seed - Integer.rotateRight(digest, acc & 31);
                    } else {
                        acc += acc - state;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(digest, 25) - acc ^ state) << 32 ^ digest & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces ending
     * wherever bit 1 of the mixed value is zero; newline characters play no special part.
     */
    public List<String> splitLines(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m = 866494863;
        int acc = bitCount ^ 0x33A5A98F;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt((len - 1) - i);

            state ^= state * acc;

            for (int k = 4; k-- > 0;) {
                acc = (acc ^ acc + acc) - m * state;
            }

            int t = m + (state * m ^ seed + acc);

            int q = 3;
            do {
                if ((Integer.bitCount(seed) ^ acc) > 19) {
                    state ^= (Integer.highestOneBit(t) ^ t) - (t + c);
                } else {
                    t ^= (state >> (t & 31)) + (Integer.highestOneBit(acc) ^ t);
                }
            } while (--q > 0);

            m = t ^ (state ^ acc);
            buffer.append(c);

            if (((Integer.rotateLeft(m, 29) + acc ^ state) & 2) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }

        return out;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; the parameter seed is combined with the
     * field this.seed to start the state.
     */
    public byte[] encodeBytes(byte[] input, int seed) {
        int state = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int carry = 866494345;
        int acc = reverseBytes ^ 0x33A5A789;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        int round = 0;
        while (round < n) {
            int[] terms = new int[2];
            byte b = input[round];

            state = (Integer.lowestOneBit(state) ^ carry ^ carry << (carry & 31)) * carry + carry * carry;
            acc += (acc + state) * 545 + (Integer.highestOneBit(b) ^ carry);

            // c1 is always zero, so the XOR into carry changes nothing and both terms are zero.
            int c1 = state ^ state;
            carry ^= c1;
            terms[0] = acc - acc;
            terms[1] = c1;

            // With both terms zero, each pass XORs acc into carry, so the two passes cancel.
            for (int k = 0; k < 2; k++) {
                int term = terms[k];
                carry ^= state * term + (term + acc);
            }
            for (int k = 0; k < 3; k++) {
                if (state >> (state & 31) >= state) {
                    state ^= state - state;
                } else {
                    acc ^= Integer.rotateRight(carry, this.seed & 31);
                }
            }
            out[round] = (byte) (Integer.rotateLeft(carry, 30) - acc ^ state);
            round++;
        }

        return out;
    }

    /**
     * Combines a and b with the seed into one int; the switch leaves x and mix unchanged when the
     * selector is 2.
     */
    public int combineMixed(int a, int b) {
        int combined = b ^ a ^ seed;
        int mix = Integer.bitCount(combined) ^ 0x33A5A744;

        int x = combined - (Integer.rotateLeft(mix, combined & 31) + (0x33A5A744 ^ combined));
        Integer.rotateRight(mix, seed & 31);

        switch ((x ^ mix) & 3) {
            case 0:
                mix = (x | a) ^ x & 0x39A;
                break;
            case 1:
                // x ^ (lowestOneBit(seed) ^ x) leaves x equal to the lowest one bit of seed.
                x ^= Integer.lowestOneBit(seed) ^ x;
                break;
            case 3:
                Integer.reverseBytes(a);
                break;
        }

        int k = 2;
        int rot;
        // Two passes with the same rot, since neither x nor a changes, while mix is reduced twice.
        do {
            rot = Integer.rotateRight(x, a & 31);
            mix -= (rot | mix) ^ rot & 0x83;
        } while (--k > 0);

        return Integer.rotateLeft(rot - (rot >>> (seed & 31)), 2) - mix ^ x;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; the parameter seed is XORed with
     * this.seed to form key.
     */
    public byte[] cipherBytes(byte[] data, int seed) {
        int key = seed ^ this.seed;
        int mix = Integer.reverse(key) ^ 0x33A5A95B;
        int acc = 866494811;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        int i = 0;
        while (i < len) {
            byte in = data[i];

            int t0 = mix ^ mix >>> (mix & 31);
            // The byte is sign-extended, so Integer.bitCount counts 32 bits: -1 gives 32 and 1
            // gives 1.
            int t1 = (Integer.bitCount(in) ^ t0) + Integer.rotateLeft(acc, t0 & 31);

            int remaining = 2;
            do {
                if ((key ^ t1) >= t1) {
                    acc -= Integer.rotateLeft(t1, acc & 31) ^ acc >> (this.seed & 31);
                } else {
                    acc += key - key - (Integer.reverseBytes(this.seed) ^ key);
                }
            } while (--remaining > 0);

            int shifted = acc >> (in & 31);
            // Any value XORed with itself is zero, so mix is zero for every later element, which
            // makes t0 zero and val equal to acc rotated left by 14 XOR key.
            mix = shifted ^ shifted;
            int val = Integer.rotateLeft(acc, 14) + mix ^ key;
            out[i] = (byte) val;
            i++;
        }

        return out;
    }

    /**
     * Produces one mixed int per input element for up to 32 elements; the outputs are new values,
     * not a reordering of the input.
     */
    public int[] shuffleInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int carry = 866495054;
        int key = reverseBytes ^ 0x33A5AA4E;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            // key ^ key is zero, so mixed is state ^ (carry * seed).
            int mixed = state ^ (key ^ key ^ carry * seed);
            carry += (key >> (seed & 31)) - Integer.rotateLeft(key, key & 31);
            key ^= (carry | carry) ^ carry & 0x89;

            int rotated;
            if (((key | mixed) ^ key & 0x3A2) < key) {
                int branch = mixed ^ Integer.rotateLeft(carry, key & 31) - (key + key);
                rotated = branch ^ ((branch | val) ^ branch & 0x20B);
            } else {
                rotated = mixed + (mixed + carry) * 409;
            }

            // Each of the four passes adds key * val to carry, four times key * val in total,
            // wrapping as an int.
            for (int j = 0; j < 4; j++) {
                carry += key * val;
                rotated -= rotated >>> (j & 31);
            }

            state = (Integer.bitCount(rotated) ^ rotated) + rotated * carry - (Integer.bitCount(val) ^ carry);
            out[i] = Integer.rotateLeft(carry, 7) + key ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token, with null read as empty, plus a
     * hex suffix from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int cnt = 866494832;
        int key = reverseBytes ^ 0x33A5A970;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = (s == null ? 0 : s.hashCode());

            int mix = cnt ^ (state + cnt) * 843 ^ state * key;

            if ((Integer.highestOneBit(key) ^ key) < key) {
                state -= state * seed - h * key;
                mix -= (state | seed) ^ state & 0x1CF ^ state * key;
            } else {
                state += mix - seed;
            }

            int rounds = 3;
            // Three passes, with rounds at 2, 1 and 0 inside the body.
            while (rounds-- > 0) {
                key ^= Integer.highestOneBit(mix);
                mix -= (Integer.reverse(mix) ^ mix) - (state + rounds);
            }

            cnt = mix * state;

            String norm = (tokens[i] == null ? "" : tokens[i]).trim()
                    + Integer.toHexString((Integer.rotateLeft(cnt, 3) + key ^ state) & 31);

            Integer prev = counts.get(norm);
            counts.put(norm, (prev == null ? 0 : prev) + 1);
        }

        return counts;
    }

    /**
     * Returns between 0 and 64 longs, none for a negative count. Because & binds tighter than ^,
     * the low 32 bits of every long are the same constant and only the high half varies.
     */
    public List<Long> generateSequence(int count) {
        int local = seed ^ count;
        int key = Integer.reverseBytes(local) ^ 0x33A5A914;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 3; k++) {
                // The difference wraps as an int before the signed comparison with local.
                if (866494740 - key >= local) {
                    key >>>= key & 31;
                } else {
                    key ^= key * 866494740 + (Integer.reverse(866494740) ^ local);
                }
            }

            int t = local - local * seed;
            int u = t - (0x33A5A914 ^ t);
            key -= seed + 866494740 + Integer.rotateRight(u, u & 31);
            local = (seed + key) * 325;

            list.add((long) (Integer.rotateLeft(866494740, 6) ^ local ^ key) << 32 ^ 866494740 & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Mixes the argument with the field into one int; the parameter seed shadows the field, and
     * both appear below.
     */
    public int mixCounter(int seed) {
        int local = this.seed ^ seed;
        int state = Integer.reverse(local) ^ 0x33A5A99D;
        int base = state + (Integer.rotateRight(state, local & 31) + (state - seed));

        int k = 3;
        do {
            // The shifted constant is the same on all three passes, so the three XORs leave base
            // as if it were XORed once.
            base ^= 866494877 >>> (this.seed & 31);
            local = (local | base) ^ base & 0x21D ^ local + 866494877;
        } while (--k > 0);

        int t = 866494877 + (0x54EEFAA7 ^ base);
        int shift = t & 31;
        int community = local - Integer.rotateRight(base, shift);

        // Three passes; each either rebuilds base from community or updates community, depending
        // on the signed test.
        for (int i = 0; i < 3; i++) {
            if (t - base > base) {
                base = Integer.rotateLeft(community, seed & 31) ^ (community + seed) * 163;
            } else {
                community += (base >> shift) - t * community;
            }
        }

        return Integer.rotateLeft(t, 17) ^ community ^ base;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; each signed input byte is subtracted
     * from state to start t.
     */
    public byte[] scrambleBytesKeyed(byte[] input, int key) {
        int local = key ^ this.seed;
        int reverse = Integer.reverse(local);
        int s = 866494746;
        int state = reverse ^ 0x33A5A91A;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int t = local + (state - input[i]);
            int shift = state & 31;
            s ^= t + t ^ Integer.rotateLeft(s, shift);

            // Four passes, with loops at 4, 3, 2 and 1 in the product.
            int loops = 4;
            do {
                if ((s + loops) * 99 < t) {
                    t += s * state - (state >>> shift);
                } else {
                    t ^= Integer.rotateRight(s, t & 31) - (state + s);
                }
            } while (--loops > 0);

            // The left side is state with the bits of 0x82 cleared, compared with t as a signed
            // int.
            if (((state | state) ^ state & 0x82) < t) {
                local = t ^ (state >>> (seed & 31) ^ state + s);
                state ^= state - local;
            } else {
                local = t * state;
            }

            state += Integer.highestOneBit(local) ^ local;
            out[i] = (byte) (Integer.rotateLeft(s, 2) - state ^ local);
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long, skipping null rows, and packs state into the low 32
     * bits.
     */
    public long hashMatrixTwo(int[][] g) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 866495071;
        int mix = reverseBytes ^ 0x33A5AA5F;

        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int w = g[i][j];

                state ^= mix - this.seed;
                int t = local + ((Integer.lowestOneBit(this.seed) ^ local) + (w + mix) * 679);

                if (((state | t) ^ state & 0x214) <= mix) {
                    mix -= state + t;
                    state -= (mix | state) ^ mix & 0x186;
                } else {
                    t -= t * t ^ t * mix;
                }

                local = t - (mix >> (this.seed & 31));
                int loops = 3;
                // Three passes, each lowering mix by local - seed and then local by state - seed.
                while (loops-- > 0) {
                    mix -= local - this.seed;
                    local -= state - this.seed;
                }
            }
        }

        return (long) (Integer.rotateLeft(state, 31) + mix ^ local) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Computes the gcd of |x| and |y| each raised by an offset from 1 to 256, then XORs it with
     * mixed state.
     */
    public long pairHashLong(int x, int y) {
        int carry = x;
        carry = carry ^ y;
        carry = carry ^ this.seed;

        int r1 = Integer.bitCount(carry) ^ 0x33A5A9AB;
        int s = carry + (this.seed ^ r1 ^ r1 << (carry & 31));
        int t = 866494891 + (Integer.rotateLeft(s, x & 31) + (s - x));
        int u = r1 - ((t + r1) * 173 - (s + t) * 849);
        // u ^ (h ^ u) cancels u, so v is the highest one bit of seed, and col is t plus twice v.
        int v = u ^ (Integer.highestOneBit(seed) ^ u);
        int col = v + (t + v);
        int w = t ^ (seed * col ^ s << (col & 31));
        long s1 = Math.abs((long) x) + (s & 0xFF) + 1L;
        long s2 = Math.abs((long) y) + (w & 0xFF) + 1L;
        long x1 = s1;
        long y1 = s2;
        while (y1 != 0L) {
            long rem = x1 % y1;
            x1 = y1;
            y1 = rem;
        }
        return x1 ^ (s ^ Integer.rotateLeft(w, 7) + col);
    }

    /**
     * Folds up to 32 longs into one long, packing agg into the low 32 bits.
     */
    public long digestLongs(long[] data) {
        int work = seed;
        int reverse = Integer.reverse(work);
        int agg = 866494966;
        int local = reverse ^ 0x33A5A9F6;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long l = data[i];
            // XORing the high and low halves folds each long to an int, so 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int val = (int) (l ^ (l >>> 32));

            if (((work | work) ^ work & 0x1A6) < work) {
                local = (local ^ (Integer.reverseBytes(local) ^ local ^ (Integer.reverse(work) ^ local)))
                        - ((seed + work) * 935 - (Integer.reverseBytes(work) ^ work));
            } else {
                Integer.lowestOneBit(this.seed);
            }

            int g = work ^ local;
            int h = local ^ Integer.rotateLeft(work, g & 31) - (work ^ g);
            // work is multiplied by 9 after adding g, wrapping as an int, and sets the unsigned
            // shift in the next line.
            work = (work + g) * 9;
            agg = ((val | work) ^ work & 0x87) + (g >>> (work & 31));
            local = h - agg * work;
        }

        return (long) (Integer.rotateLeft(agg, 24) - local ^ work) << 32 ^ agg & 0xFFFFFFFFL;
    }
}
