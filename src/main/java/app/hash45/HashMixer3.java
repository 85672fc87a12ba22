/*
 * Scrambles ints, longs, doubles, bytes, strings, arrays, matrices and maps into hashes, bucket
 * tallies, text pieces, keyed counts, running totals or sorted sequences. Every method starts
 * three local int registers (state, hash, mix, or a subset of them) from the seed field and a
 * method-specific constant. It then walks a capped prefix of its input (32 elements, 64
 * characters, or a 16 x 16 corner) and updates the registers at each step. Each output is taken
 * from a final rotate, add and XOR of those registers. The registers are local to each call, so
 * the only state the methods share is seed, and reassigning seed changes every result. Null inputs
 * are read as empty, and the single-long hashes put a mixed value in the high 32 bits and hash in
 * the low 32 bits.
 */
package app.hash45;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash74.Scrambler;

public final class HashMixer3 {

    /**
     * Public and mutable. Every method reads it on entry, and many read it again inside their
     * loops, so any reassignment changes all later outputs; two instances with the same seed give
     * the same results.
     */
    public int seed;

    public final long bias;

    /**
     * Every instance starts from the same fixed seed, so two freshly built mixers agree until one
     * of them has its seed reassigned.
     */
    public HashMixer3() {
        this.seed = 712622;
        this.bias = 461123970L;
    }

    /**
     * Folds up to 32 longs, read from the last kept element back to the first, into one long. A
     * null or empty array skips the loop and returns the packed starting registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124824;
        int mix = bitCount ^ 0x1b7c34d8;
        // The cap of 32 limits the work, and because reading starts at count - 1, a 40-element
        // array is read from index 31 down to 0 and its last eight entries are ignored.
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int n = 0; n < count; n++) {
            long value = values[count - 1 - n];
            // Folds the two halves the same way Long.hashCode does: 0x0000000100000002L becomes 1
            // ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t;
            // (hash ^ folded) == folded holds exactly when hash is 0, so the first arm runs only
            // while the running hash is zero.
            if ((hash ^ folded) == folded) {
                int current = seed;
                state ^= mix ^ current;
                // Shifts bind tighter than ^, so this reads mix + ((hash >>> a) ^ (hash >> b)),
                // with both distances taken from the low five bits.
                t = mix + (hash >>> (current & 0x1f) ^ hash >> (folded & 0x1f));
            } else {
                t = mix ^ mix + mix;
            }
            hash = (Integer.highestOneBit(folded) ^ t) - (hash + t) * 593;
            int u = state + ((t ^ t) + (t - folded));
            int v = t + (hash + t) * 305;
            // Four rounds that move only u. The expression parses as (seed + hash) ^
            // rotateRight(...), because + binds tighter than ^.
            for (int round = 0; round < 4; round++) {
                u -= seed + hash ^ Integer.rotateRight(hash, u & 0x1f);
            }
            state = u - (Integer.rotateRight(hash, u & 0x1f) + (folded + u));
            mix = v - (Integer.rotateLeft(state, state & 0x1f) - (v - state));
        }
        // Precedence: (rotateLeft(hash, 9) - mix) ^ state is widened and shifted into the high
        // half, and hash & 0xffffffffL zero-extends hash into the low half. For example, a high
        // value of -1 and hash 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(hash, 9) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns one int per element, up to 32 elements. Because the registers carry over, out[n]
     * depends on values[0..n]; null gives an empty array.
     */
    public int[] hashInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124927;
        int mix = reverseBytes ^ 0x1b7c353f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int n = 0; n < len; n++) {
            int value = values[n];
            hash ^= hash - seed;
            int t = mix + (hash + mix) * 11;
            // The element enters the chain here through a wrapping multiply, before the branch
            // tests that follow.
            state -= (state + value) * 743;
            if ((Integer.reverseBytes(hash) ^ state) != t) {
                int u = (Integer.bitCount(seed) ^ t) - (t + value) * 847;
                mix = Integer.rotateRight(u, u & 0x1f) ^ u;
            } else {
                mix = t + (Integer.rotateLeft(t, t & 0x1f) ^ t - hash);
            }
            // This is a signed test on the wrapped difference, not a comparison of hash with
            // state. With hash = Integer.MAX_VALUE and state = -1 the difference overflows to a
            // negative value even though hash > state.
            if (hash - state < 0) {
                mix -= state - value;
            } else {
                hash ^= hash - state;
            }
            // Parses as (rotateLeft(hash, 2) - mix) ^ state; the registers keep their values for
            // the next element.
            out[n] = Integer.rotateLeft(hash, 2) - mix ^ state;
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters over eight buckets, adding 1 to 4 per character. The
     * counts therefore sum to between cap and 4 * cap; a 10-character string totals 10 to 40.
     */
    public int[] charBuckets8(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124501;
        int mix = reverseBytes ^ 0x1b7c3395;
        // A null input is read as the empty string, which returns eight zero buckets.
        String s = input == null ? "" : input;
        int cap = Math.min(s.length(), 64);
        int[] buckets = new int[8];

        for (int n = 0; n < cap; n++) {
            char ch = s.charAt(n);
            int t = hash ^ ((state + hash) * 743 ^ (Integer.bitCount(seed) ^ hash));
            // & binds tighter than ^, so this compares (seed | mix) ^ (mix & 0x136) with 19 as a
            // signed int.
            if (((seed | mix) ^ mix & 0x136) <= 19) {
                mix -= t >> (ch & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f);
                hash = t - (Integer.lowestOneBit(mix) ^ state);
            } else {
                hash = t ^ (state + t) * 277;
            }
            // Precedence: mix += (state >>> (mix & 31)) ^ (state - seed).
            mix += state >>> (mix & 0x1f) ^ state - seed;
            state += hash * hash - (mix ^ hash);
            // Clearing the sign bit keeps the index non-negative. A combined value of 0x80000005
            // becomes 5 and goes to bucket 5, whereas -2147483643 % 8 would be -3 and throw
            // ArrayIndexOutOfBoundsException. (mix & 3) + 1 gives the increment of 1 to 4.
            buckets[((Integer.rotateLeft(hash, 27) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most a 16 x 16 corner of a possibly jagged matrix into a long. Rows are visited
     * top to bottom, and each row is read from its last kept column back to the first.
     */
    public long hash2DInts(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124896;
        int mix = reverseBytes ^ 0x1b7c3520;
        // A null matrix gives zero rows. A null row is skipped but still uses up one of the 16 row
        // slots.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                // Each row uses its own width capped at 16, so rows of different lengths are fine;
                // a 20-wide row is read from index 15 down to 0.
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[r][cols - 1 - col];
                    int t = mix >>> (state & 0x1f);
                    int current = seed;
                    int u = state ^ hash + current + (current + t) * 767;
                    int repeats = 1;
                    // The body runs exactly once: repeats is 1 at the first test and 0 at the
                    // second.
                    while (repeats-- > 0) {
                        if ((hash + hash) * 133 < u) {
                            t += (t >>> (t & 0x1f)) + ((hash | hash) ^ hash & 0x1e8);
                        } else {
                            hash -= (t + t) * 505;
                        }
                    }
                    // Reads as hash -= ((t + value) * 333) ^ ((hash | value) ^ (hash & 0x81));
                    // this is where the cell value enters the registers.
                    hash -= (t + value) * 333 ^ ((hash | value) ^ hash & 0x81);
                    // hash - hash is 0, so the first arm is chosen whenever u is nonzero.
                    mix = hash - hash != u ? (seed ^ t) - Integer.rotateLeft(hash, hash & 0x1f) : t ^ t;
                    // The arithmetic shift keeps mix's sign, and the cell's low five bits set the
                    // distance.
                    state = mix >> (value & 0x1f);
                }
            }
        }
        // Packed like hashLongs, with a rotation of 14 in the high half and hash zero-extended in
        // the low half.
        return (long) (Integer.rotateLeft(hash, 14) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Four-bucket counterpart of charBuckets8, with the same 64-character cap, null read as empty,
     * and increments of 1 to 4, but its own update chain and four inner rounds per character.
     */
    public int[] charBuckets4(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124042;
        int mix = bitCount ^ 0x1b7c31ca;
        String s = input == null ? "" : input;
        int cap = Math.min(s.length(), 64);
        int[] buckets = new int[4];

        for (int n = 0; n < cap; n++) {
            char ch = s.charAt(n);
            int t = hash + (state + hash - (mix >>> (hash & 0x1f)));
            mix ^= mix * mix + (state ^ state);
            // Precedence: hash = t + ((t - ch) ^ (mix << (mix & 31))), so the character is
            // subtracted before the XOR.
            hash = t + (t - ch ^ mix << (mix & 0x1f));
            state += state - state + ch * hash;
            // Each of the four rounds either lowers mix or lowers state by hash - round, so the
            // round index 0..3 itself feeds state on the second path.
            for (int round = 0; round < 4; round++) {
                if ((Integer.lowestOneBit(mix) ^ mix) < state) {
                    mix -= (seed + state) * 569 + (mix ^ state);
                } else {
                    state -= hash - round;
                }
            }
            // Sign-cleared value % 4 gives buckets 0..3; a masked value of 14 goes to bucket 2.
            buckets[((Integer.rotateLeft(hash, 6) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a rescaled copy of up to 32 doubles. Each value is multiplied by a register-derived
     * factor from 1 to 128 and divided by |mix| + 1, so signs are kept, zeros stay zero,
     * infinities stay infinite and NaN stays NaN.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 461124025;
        int mix = reverse ^ 0x1b7c31b9;
        int capped = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[capped];

        for (int n = 0; n < capped; n++) {
            // Only the low 32 bits of the IEEE bit pattern survive the cast. For 1.0 and 2.0 those
            // bits are all zero, so both contribute bits = 0.
            int bits = (int) Double.doubleToLongBits(values[n]);
            int t = state - (hash - bits - (mix + state) * 401);
            int u = t ^ ((t | t) ^ t & 0x171);
            // The loop body runs exactly once: pass starts at 1, next is 0, and pass then becomes
            // 0, which exits at the following check.
            int pass = 1;
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                // hash * hash wraps, so this signed comparison with next (0 on the only pass) can
                // go either way for large hash.
                if (hash * hash <= next) {
                    hash += mix - mix;
                } else {
                    hash -= (Integer.lowestOneBit(mix) ^ u) - ((mix | hash) ^ mix & 0x30a);
                }
                pass = next;
            }
            hash ^= Integer.highestOneBit(bits) ^ mix;
            mix ^= hash - bits;
            state = u + (bits + mix) * 891;
            // Math.abs is applied after widening to double, so mix = Integer.MIN_VALUE gives a
            // divisor of 2147483649.0 instead of overflowing. The divisor is never below 1, so
            // division by zero cannot happen.
            out[n] = values[n] * (((Integer.rotateLeft(hash, 14) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to the same number of output bytes. salt is XORed into the
     * starting state, so a different salt starts the chain from a different point.
     */
    public byte[] hashBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124169;
        int mix = reverseBytes ^ 0x1b7c3249;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];

        for (int idx = 0; idx < lim; idx++) {
            // byte is signed, so 0xFF arrives as -1 in the int arithmetic below, not as 255.
            byte value = data[idx];
            int t;
            // mix - mix is 0, so the first arm runs exactly when hash is negative.
            if (mix - mix > hash) {
                mix -= Integer.lowestOneBit(state) ^ hash;
                t = (seed + mix) * 833;
            } else {
                t = state ^ (Integer.bitCount(state) ^ mix) + (Integer.lowestOneBit(value) ^ hash);
            }
            int u = (mix + value) * 133;
            int current = seed;
            // Parses as t ^ (u + (t + current)).
            int v = t ^ u + (t + current);
            hash = (hash + v) * 23 - (v - hash);
            int w = v ^ (v ^ v) - (hash - mix);
            // Precedence: w + ((value * w) ^ (hash << (current & 31))).
            state = w + (value * w ^ hash << (current & 0x1f));
            // The cast keeps only the low 8 bits of the combined value.
            out[idx] = (byte) (Integer.rotateLeft(hash, 27) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Combines two ints into one. The key a ^ b ^ seed treats a and b alike, but a also feeds u, v
     * and w directly, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int key = b ^ a ^ seed;
        int bitCount = Integer.bitCount(key);
        int hash = 461124244;
        int mix = bitCount ^ 0x1b7c3294;
        int t = key - (key + key + mix * mix);
        int loop = 4;
        // Four passes. mix is not written inside the loop, so the test gives the same answer each
        // time and all four passes take the same arm.
        while (loop-- > 0) {
            if (mix - 461124244 < 461124244) {
                t = (461124244 << (t & 0x1f)) + (Integer.bitCount(461124244) ^ mix);
            } else {
                t ^= 461124244 + t;
            }
        }
        // & binds before ^, so this compares (mix | 0x1b7c3294) ^ (mix & 0x111) with t as signed
        // ints.
        if (((mix | 0x1b7c3294) ^ mix & 0x111) <= t) {
            Integer.reverse(mix);
            Integer.rotateLeft(mix, mix & 0x1f);
            hash = t - t;
        } else {
            mix -= mix - seed;
        }
        int u = hash - hash + (mix + a);
        int v = mix + (u * mix + (mix ^ a));
        int w = t - ((a + t) * 911 ^ t - v);
        int folded = v ^ w;
        // Reads w ^ (rotateLeft(u, 21) - folded).
        return w ^ Integer.rotateLeft(u, 21) - folded;
    }

    /**
     * Tallies up to the first 64 characters into three buckets, walking from the last kept
     * character back to the first and adding 1 to 4 each time.
     */
    public int[] stringBuckets3(String text) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x1b7c34e7;
        String s = text == null ? "" : text;
        int cap = Math.min(s.length(), 64);
        int[] tri = new int[3];

        for (int n = 0; n < cap; n++) {
            int[] parts = new int[4];
            // cap - 1 - n reverses the walk over the kept prefix: for "abc" the order is c, b, a,
            // and a 70-character string starts at index 63.
            char ch = s.charAt(cap - 1 - n);
            int t = hash * 461124839;
            parts[0] = t - ch;
            parts[1] = Integer.highestOneBit(461124839) ^ t;
            // Precedence: (ch | state) ^ (state & 0x37b).
            parts[2] = (ch | state) ^ state & 0x37b;
            parts[3] = Integer.rotateRight(t, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= 461124839 - parts[k];
            }
            state -= (0x1b7c34e7 | state) ^ 0x43;
            for (int k = 0; k < 4; k++) {
                int u = state - state;
                t = u ^ (u ^ u);
            }
            hash = t + ((Integer.reverse(461124839) ^ state) - Integer.rotateRight(state, seed & 0x1f));
            // The sign-cleared value mod 3 picks bucket 0..2, so 7 goes to bucket 1; (hash & 3) +
            // 1 is the increment.
            tri[((Integer.rotateLeft(461124839, 18) + hash ^ state) & 0x7fffffff) % 3] += (hash & 3) + 1;
        }
        return tri;
    }

    /**
     * Hashes up to the first 64 characters into an int, with salt XORed into the starting state. A
     * null text is hashed as empty, so the result comes from the starting registers alone.
     */
    public int hashStringSeed(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int hash = 461124752;
        int mix = reverse ^ 0x1b7c3490;
        String s = text == null ? "" : text;
        int cap = Math.min(s.length(), 64);

        for (int n = 0; n < cap; n++) {
            char ch = s.charAt(n);
            int rounds = 3;
            // Three passes. state is reassigned from hash alone each time and hash does not change
            // in the loop, so afterwards state equals reverse(hash) ^ hash whatever it held
            // before; only the first pass sees the old state.
            while (rounds-- > 0) {
                mix ^= (Integer.lowestOneBit(state) ^ mix) - (mix >>> (seed & 0x1f));
                state = Integer.reverse(hash) ^ hash;
            }
            // The character enters only as a shift distance, so only its low five bits count: 'A'
            // (65) and 'a' (97) both shift by 1.
            mix = mix + (mix << (hash & 0x1f)) + (state >>> (ch & 0x1f));
            for (int round = 0; round < 2; round++) {
                if ((Integer.highestOneBit(seed) ^ state) < state) {
                    // Precedence: highestOneBit(seed) ^ hash ^ ((mix | mix) ^ (mix & 0x1ee)).
                    hash ^= Integer.highestOneBit(seed) ^ hash ^ ((mix | mix) ^ mix & 0x1ee);
                } else {
                    mix ^= mix ^ hash;
                }
            }
            hash -= ((hash | mix) ^ hash & 0x73) - state * hash;
        }
        // Parses as (rotateLeft(hash, 24) - mix) ^ state.
        return Integer.rotateLeft(hash, 24) - mix ^ state;
    }

    /**
     * Groups up to 32 ints into buckets 0..9 and stores value ^ mix rather than the raw value. The
     * LinkedHashMap lists buckets in first-hit order, and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124389;
        int mix = bitCount ^ 0x1b7c3325;
        // A null array gives an empty map.
        int total = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int n = 0; n < total; n++) {
            int value = nums[n];
            // hash and value do not change in this loop, so mix takes the same value each round
            // and state drops by four times the same amount.
            for (int round = 0; round < 4; round++) {
                mix = (hash | value) ^ hash & 0x1d7 ^ hash >>> (value & 0x1f);
                state -= Integer.reverseBytes(seed) ^ mix;
            }
            state ^= state - state;
            int t = mix - ((hash << (mix & 0x1f)) - ((hash | hash) ^ hash & 0x30e));
            int u = t - ((t | state) ^ t & 0x2a8);
            hash = u + hash + (hash - hash);
            mix = u + (state * hash ^ hash + value);
            int branch = mix - mix & 3;
            if (branch == 0) {
                hash -= ((seed | state) ^ state & 0xa0) + (hash >>> (hash & 0x1f));
            } else if (branch == 1) {
                mix ^= (mix + state) * 829;
            } else if (branch == 2) {
                mix ^= seed * hash - (mix ^ mix);
            } else if (branch == 3) {
                hash -= mix >> (seed & 0x1f) ^ (state + mix) * 605;
            } else {
                state -= state + state;
            }
            // The sign bit is cleared before % 10, giving 0..9; a masked value of 23 goes to
            // bucket 3.
            int bucket = ((Integer.rotateLeft(hash, 12) ^ state ^ mix) & 0x7fffffff) % 10;
            // Lists are created lazily, so only buckets that receive a value appear in the map.
            List<Integer> row = map.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                map.put(bucket, row);
            }
            // The stored number is value ^ mix, so it depends on the position and on the earlier
            // elements as well as the value itself.
            row.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Long hash of up to a 16 x 16 corner of block. Rows are read forward and columns from the
     * last kept one back, then packed as a mixed high half and hash in the low half.
     */
    public long hash2DLong(int[][] block) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 461124890;
        int mix = reverse ^ 0x1b7c351a;
        int rows = block == null ? 0 : Math.min(block.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = block[r];
            // A null row is skipped but still counts toward the 16-row cap.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = block[r][cols - 1 - c];
                    int current = seed;
                    // Precedence: (mix << (hash & 31)) ^ ((hash & 0x81) ^ (hash | current)).
                    int t = mix << (hash & 0x1f) ^ (hash & 0x81 ^ (hash | current));
                    state = t - (t << (current & 0x1f));
                    Integer.bitCount(current);
                    int latest = seed;
                    hash = state + state - ((mix | latest) ^ mix & 0x1fa);
                    mix = Integer.rotateLeft(mix, latest & 0x1f) ^ ((mix | latest) ^ mix & 0x375);
                }
            }
        }
        // Packing as in hashLongs, with a rotation of 27 in the high half.
        return (long) (Integer.rotateLeft(hash, 27) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Passes x through mixFour on a new Scrambler each call, then scrambles that result with seed
     * into one int.
     */
    public int mixViaIntMixer(int x) {
        int mixed = new Scrambler().mixFour(x);
        int key = seed ^ mixed;
        int mix = Integer.reverseBytes(key) ^ 0x1b7c3422;
        int t = key + ((Integer.reverse(mixed) ^ key) + (key + mixed) * 115);
        int gain = 3;
        // The do-while runs three times, with gain at 3, 2 and 1.
        do {
            t ^= 0x1b7c3422 ^ mix ^ Integer.rotateRight(461124642, t & 0x1f);
            mix ^= mix >>> (t & 0x1f) ^ (t + mix) * 99;
        } while (--gain > 0);
        // Precedence: mix ^ ((461124642 - mixed) + mix * mixed).
        int u = mix ^ 461124642 - mixed + mix * mixed;
        int v = u - (t ^ u);
        for (int round = 0; round < 4; round++) {
            int current = seed;
            t ^= current ^ t ^ ((t | current) ^ t & 0x1d5);
        }
        // Parses as (mixed + t) ^ t ^ (rotateLeft(461124642, 11) - v).
        return mixed + t ^ t ^ Integer.rotateLeft(461124642, 11) - v;
    }

    /**
     * Copies a map, rewriting each key as prefix + key + a hex suffix from registers that carry
     * over between entries, and turning each value into its String.valueOf text.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124920;
        int mix = bitCount ^ 0x1b7c3538;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map; a null prefix is treated as empty further down.
        if (src == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;

        // The registers carry across entries, so suffixes depend on the source's iteration order:
        // the same entries iterated differently, for example from a HashMap instead of a sorted
        // map, get different suffixes.
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on a null
            // reference.
            String rawKey = String.valueOf(e.getKey());
            int h = rawKey.hashCode();
            int t = state ^ hash;
            int shift = hash & 0x1f;
            mix = Integer.rotateLeft(mix, shift) ^ hash >>> (t & 0x1f);
            // mix + h wraps, so this signed comparison works on the overflowed sum.
            if (mix + h < hash) {
                int u = t ^ (Integer.lowestOneBit(seed) ^ hash ^ mix - hash);
                state = u + (((mix | hash) ^ mix & 0x18f) + (u >> shift));
            } else {
                state = (hash + h) * 117 ^ mix - mix;
            }
            int current = seed;
            // Shift binds tighter than &, so branch is (hash >> (current & 31)) & 3, a value from
            // 0 to 3.
            int branch = hash >> (current & 0x1f) & 3;
            if (branch == 0) {
                mix += mix * hash ^ current * hash;
            } else if (branch == 1) {
                state = Integer.rotateRight(hash, current & 0x1f) - (hash >> (h & 0x1f));
            } else if (branch == 2) {
                mix += mix + hash;
            } else if (branch == 3) {
                hash = hash + mix ^ (state ^ current);
            } else {
                mix = Integer.rotateLeft(state, mix & 0x1f);
            }
            hash -= (Integer.bitCount(seed) ^ hash) - (Integer.lowestOneBit(mix) ^ state);
            // Integer.toHexString prints the value unsigned in 1 to 8 lowercase digits, for
            // example -1 as ffffffff and 255 as ff. If two entries produce the same rewritten key,
            // the later put replaces the earlier value.
            String key = pre + rawKey + Integer.toHexString(Integer.rotateLeft(hash, 5) - mix ^ state);
            // A null value is stored as the text "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns up to the first 64 characters into a string of the same length made only of characters
     * from space (32) to underscore (95).
     */
    public String scrambleText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124922;
        int mix = bitCount ^ 0x1b7c353a;
        String in = text == null ? "" : text;
        int cap = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int n = 0; n < cap; n++) {
            char ch = in.charAt(n);
            // hash - mix == mix holds when hash equals 2 * mix under int wrap.
            if (hash - mix == mix) {
                mix = mix ^ (Integer.rotateLeft(hash, ch & 0x1f) ^ (Integer.reverse(state) ^ mix)) ^ state + hash;
            } else {
                hash = hash - hash ^ (mix + ch) * 441;
            }
            int t = state + (mix - hash + Integer.rotateLeft(hash, mix & 0x1f)) + hash;
            // The character is subtracted here, so it reaches the next hash update through state.
            state = t + (t - ch + (t ^ t));
            hash = (hash ^ mix + state) + (mix * mix + state * state);
            // & 0x3f keeps 0..63 and + 32 shifts that into 32..95: a masked 0 gives a space and 63
            // gives '_'.
            sb.append((char) (((Integer.rotateLeft(hash, 8) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, front to back, into one long packed as a mixed high half and hash in
     * the low half; unlike hashLongs it reads forward.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124083;
        int mix = reverseBytes ^ 0x1b7c31f3;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int n = 0; n < limit; n++) {
            long lv = values[n];
            // Same half-folding as hashLongs: the high 32 bits are XORed onto the low 32.
            int folded = (int) (lv ^ lv >>> 32);
            for (int round = 0; round < 2; round++) {
                hash -= (state >>> (hash & 0x1f)) - (mix - folded);
                state -= (seed | state) ^ state & 0x143;
            }
            int t = (state ^ (hash ^ state)) - (hash + hash) * 695;
            int gate = 3;
            int current;
            // The do-while runs three times, and current keeps the last seed read for the shift in
            // the state update below.
            do {
                current = seed;
                mix ^= t * current;
                t += hash - t;
            } while (--gate > 0);
            // Precedence: t ^ ((hash - mix) - (hash << (current & 31))).
            state = t ^ hash - mix - (hash << (current & 0x1f));
        }
        return (long) (Integer.rotateLeft(hash, 21) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read in reverse, into consecutive pieces, ending a piece
     * where a register-derived value has bits 1 and 2 both clear. Joined together, the pieces give
     * the kept prefix backwards, so "abc" joins to "cba".
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 461124829;
        int mix = reverse ^ 0x1b7c34dd;
        String s = text == null ? "" : text;
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int n = 0; n < cap; n++) {
            char ch = s.charAt(cap - 1 - n);
            int current = seed;
            Integer.lowestOneBit(current);
            Integer.reverse(mix);
            hash = (hash ^ mix) + (hash ^ current);
            for (int round = 0; round < 4; round++) {
                hash -= mix - state;
            }
            mix += state << (hash & 0x1f) ^ state >> (seed & 0x1f);
            state += (state + mix) * 539;
            int pass = 2;
            // The do-while runs twice, with pass at 2 and then 1; the branch compares mix ^ seed
            // against that pass number.
            do {
                int latest = seed;
                if ((mix ^ latest) != pass) {
                    state = (state << (latest & 0x1f)) + ((latest | mix) ^ mix & 0x138);
                } else {
                    state ^= (mix << (latest & 0x1f)) - (hash + pass) * 957;
                }
            } while (--pass > 0);

            // append returns the same builder, so the assignment keeps the same chunk object.
            chunk = chunk.append(ch);
            // & 6 tests bits 1 and 2 together, and the piece ends after this character when both
            // are 0: a low nibble of 9 (1001) qualifies and 4 (0100) does not.
            if (((Integer.rotateLeft(hash, 30) + mix ^ state) & 6) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Characters after the last boundary form a final piece. Empty or null text gives an empty
        // array, because no character is ever appended.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f
     * taken from the registers. Null items are counted under the bare tag.
     */
    public Map<String, Integer> countHexKeysA(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124065;
        int mix = reverseBytes ^ 0x1b7c31e1;
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int n = 0; n < total; n++) {
            String item = items[n];
            if (item != null) {
                item.hashCode();
            }
            // All four rounds assign the same value, because the right-hand side reads only seed
            // and mix and mix does not change here.
            for (int round = 0; round < 4; round++) {
                hash = (Integer.reverseBytes(seed) ^ mix) - ((seed | mix) ^ mix & 0x117);
            }
            int t = state - ((hash | state) ^ hash & 0x280);
            int u = hash ^ (t + mix) * 7;
            mix = mix & 0xb8 ^ (seed | mix) ^ mix - t;
            hash = u - (t - u);
            state = t ^ (hash << (t & 0x1f)) + (hash - hash);
            // & 0x1f limits the tag to 0..31, so toHexString gives "0" to "1f"; " ab " with tag 26
            // becomes the key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 18) - mix ^ state) & 0x1f);
            // Tallying: a missing key starts at 1 and an existing one is incremented, while the
            // LinkedHashMap keeps first-seen key order.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }

        return counts;
    }

    /**
     * Returns running totals: ys[n] is the wrapping long sum of the packed per-step values for
     * elements 0..n, so the last entry covers the whole kept prefix.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124668;
        int mix = reverseBytes ^ 0x1b7c343c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] ys = new long[len];
        long acc = 0L;

        for (int n = 0; n < len; n++) {
            int value = values[n];
            int t = mix - (state + value);
            // state + t == state holds exactly when t is 0 under int wrap.
            if (state + t == state) {
                hash += state + hash + ((t | t) ^ t & 0x14b);
                state = hash ^ t;
            } else {
                t = seed * hash;
            }
            state -= (Integer.lowestOneBit(hash) ^ hash) + (hash ^ value);
            mix = t ^ Integer.rotateLeft(t, value & 0x1f) - Integer.rotateLeft(hash, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += Integer.highestOneBit(hash) ^ hash;
                hash = Integer.rotateRight(hash, seed & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
            }
            // Each step's packed value (high half (rotateLeft(hash, 21) + mix) ^ state, low half
            // hash) is added, and long overflow wraps silently.
            acc += (long) (Integer.rotateLeft(hash, 21) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            ys[n] = acc;
        }

        return ys;
    }

    /**
     * Maps each of up to 32 ints to an int that also depends on all earlier elements through the
     * carried registers.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461123980;
        int mix = reverseBytes ^ 0x1b7c318c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int current = seed;
            int t = state + ((current | hash) ^ hash & 0x76 ^ ((state | current) ^ state & 0x233));
            // value enters only as a rotation distance, so only its low five bits matter: 3 and 35
            // rotate mix by the same amount.
            int u = hash ^ (Integer.rotateRight(mix, value & 0x1f) ^ (hash + t) * 213);
            int shift = t & 0x1f;
            hash = u >> shift ^ ((mix | t) ^ mix & 0xdf);
            // mix * hash wraps, and a signed product below 28 includes every negative product.
            if (mix * hash < 28) {
                state = (t >>> shift) + (seed + mix);
            } else {
                state = Integer.rotateLeft(t, seed & 0x1f);
            }
            // Parses as (rotateLeft(hash, 4) - mix) ^ state.
            out[idx] = Integer.rotateLeft(hash, 4) - mix ^ state;
        }

        return out;
    }

    /**
     * Salted byte-to-byte scramble of up to 32 bytes. Each output byte depends on its input byte,
     * the salt and every earlier byte.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int hash = 461124679;
        int mix = reverse ^ 0x1b7c3447;
        int boundary = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[boundary];

        for (int n = 0; n < boundary; n++) {
            byte value = data[n];
            int t = state - value - Integer.rotateRight(mix, mix & 0x1f);
            // Parses as t ^ (t << 1).
            int u = t ^ t << 1;
            int v = mix + (((mix | u) ^ mix & 0x209) + (Integer.reverse(hash) ^ mix));
            // With a nonzero distance, >>> gives a non-negative result. At distance 0, v is
            // compared as it is, so a negative v fails the >= 23 test.
            if (v >>> (u & 0x1f) >= 23) {
                v ^= Integer.highestOneBit(value) ^ hash ^ ((hash | hash) ^ hash & 0xcb);
                u ^= (Integer.bitCount(seed) ^ u) + (seed + hash);
            } else {
                hash ^= (u + u) * 569 ^ (u ^ hash);
            }
            mix = v - ((Integer.reverseBytes(seed) ^ v) - (u ^ u));
            int w = u + (Integer.rotateLeft(mix, u & 0x1f) + (hash + mix));
            state = w - (((seed | w) ^ w & 0x175) - (w ^ mix));
            // The cast keeps only the low 8 bits.
            out[n] = (byte) (Integer.rotateLeft(hash, 9) - mix ^ state);
        }
        return out;
    }

    /**
     * Running totals like cumulativeLongs but with a different update chain. Each output is the
     * wrapping sum of the packed per-step values up to that index.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124247;
        int mix = reverseBytes ^ 0x1b7c3297;
        int total = values == null ? 0 : Math.min(values.length, 32);
        long[] outputs = new long[total];
        long acc = 0L;

        for (int n = 0; n < total; n++) {
            int value = values[n];
            hash += state - seed;

            int guard = 2;
            // The body runs twice, with next at 1 and then 0; the loop exits at the third check,
            // when guard is 0.
            while (true) {
                int next = guard - 1;
                if (guard <= 0) {
                    break;
                }
                hash ^= (mix + value) * 847 - (mix >> (state & 0x1f));
                state ^= (state | next) ^ state & 0x2a1;
                guard = next;
            }

            int shield = 4;
            // Four passes, each rebuilding mix from hash, value and the previous mix, so value is
            // mixed in four times.
            do {
                int t = mix - (hash + value);
                int shift = t & 0x1f;
                mix = t + (Integer.rotateLeft(hash, shift) - (hash >> shift));
            } while (--shield > 0);

            state = (state ^ mix) + (mix - value);
            // The high half is (rotateLeft(hash, 1) - mix) ^ state and the low half is hash
            // zero-extended; sums wrap on overflow.
            acc += (long) (Integer.rotateLeft(hash, 1) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            outputs[n] = acc;
        }

        return outputs;
    }

    /**
     * Salted byte scramble with a three-way branch and a three-pass inner loop per byte; the
     * output length is min(length, 32).
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int mix = 0x1b7c33be ^ Integer.reverse(state);
        int end = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[end];

        for (int n = 0; n < end; n++) {
            byte value = data[n];
            // t is state shifted left by the low five bits of seed.
            int t = state << (seed & 0x1f);
            int u = state + t * t;
            int v = Integer.lowestOneBit(t) ^ t;
            int peel = 3;
            // v & 3 gives 0..3, and values 2 and 3 both take the final arm.
            int branch = v & 3;
            if (branch == 0) {
                t += t - value ^ (mix + value) * 101;
            } else if (branch == 1) {
                mix ^= Integer.rotateLeft(u, u & 0x1f) + (t >>> (value & 0x1f));
            } else {
                int current = seed;
                u = u & 0x1a1 ^ (current | u) ^ u * current;
            }
            state = u ^ ((u | t) ^ u & 0x149 ^ (mix ^ t));
            int w = t ^ ((mix | state) ^ mix & 0x2d4);
            // Three passes, with next at 2, 1 and 0, and next also serving as the rotation
            // distance.
            while (true) {
                int next = peel - 1;
                if (peel <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, mix & 0x1f) <= 21) {
                    w = mix * mix;
                } else {
                    w -= (state << (seed & 0x1f)) - Integer.rotateRight(w, next & 0x1f);
                }
                peel = next;
            }
            // The byte enters again here as the rotation distance of mix; the cast then keeps the
            // low 8 bits.
            output[n] = (byte) (Integer.rotateLeft(Integer.rotateLeft(mix, value & 0x1f) ^ w, 23) - mix ^ state);
        }

        return output;
    }

    /**
     * Returns the largest index below min(length, 32) at whose step the mixed value
     * rotateLeft(hash, 18) ^ state ^ mix equals target, or -1 when no step matches or nums is
     * null. target is also XORed into the starting state.
     */
    public int lastMatchIndex(int[] nums, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124308;
        int mix = reverseBytes ^ 0x1b7c32d4;
        int end = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;

        for (int n = 0; n < end; n++) {
            int candidate = nums[n];
            int t = mix - (mix >> (hash & 0x1f) ^ (Integer.highestOneBit(seed) ^ state));
            int u = hash ^ ((t | state) ^ t & 0x5c) + ((state | state) ^ state & 0x36c);
            int rounds = 4;
            // Four passes, with next counting 3, 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With a nonzero distance the left side is non-negative. At distance 0 it is u
                // itself, so a negative u passes the <= 8 test.
                if (u >>> (state & 0x1f) <= 8) {
                    u -= u - u;
                } else {
                    u += (u ^ next) + (u ^ state);
                }
                rounds = next;
            }
            mix = t + Integer.rotateRight(t, t & 0x1f);
            hash = u + seed * mix ^ (mix ^ state) - mix * state;
            if ((Integer.rotateLeft(hash, 18) ^ state ^ mix) == target) {
                // Overwritten by every later match, so the highest matching index is the one
                // returned.
                last = n;
            }
        }

        return last;
    }

    /**
     * Forward counterpart of splitChunks that returns a List. The pieces join back to the first 64
     * characters in their original order, and a piece ends where the test value has bits 1 and 2
     * clear.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124666;
        int mix = reverseBytes ^ 0x1b7c343a;
        String s = text == null ? "" : text;
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder step = new StringBuilder();

        for (int n = 0; n < cap; n++) {
            char ch = s.charAt(n);
            int t = (hash - (mix ^ hash) ^ Integer.bitCount(mix)) + (state + mix);
            // seed + state == state holds only when seed is 0, whatever state is.
            if (seed + state == state) {
                int shift = mix & 0x1f;
                state = (state ^ t >>> shift) - Integer.rotateRight(mix, shift);
            } else {
                t -= state - mix - (state >>> (t & 0x1f));
            }
            hash = t - (seed + state);
            int repeats = 1;
            // The body runs once: repeats is 1 at the first test and 0 at the second.
            while (repeats-- > 0) {
                if (hash << (state & 0x1f) >= state) {
                    // Wrapping multiply by the character code.
                    mix -= mix * ch;
                } else {
                    state += (hash + mix) * 233 - (Integer.reverseBytes(mix) ^ mix);
                }
            }
            step = step.append(ch);
            // Same boundary test as splitChunks, with a rotation of 24.
            if (((Integer.rotateLeft(hash, 24) + mix ^ state) & 6) == 0) {
                out.add(step.toString());
                step = new StringBuilder();
            }
        }

        // The trailing piece is added; empty or null text gives an empty list.
        if (step.length() > 0) {
            out.add(step.toString());
        }

        return out;
    }

    /**
     * Same tallying scheme as countHexKeysA, but with a register chain driven by each item's
     * hashCode; null items use code 0 and the bare tag.
     */
    public Map<String, Integer> countHexKeysB(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124127;
        int mix = bitCount ^ 0x1b7c321f;
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int n = 0; n < total; n++) {
            String it = items[n];
            int code = it == null ? 0 : it.hashCode();
            int shift = mix & 0x1f;
            int t = hash ^ (mix + hash ^ Integer.rotateLeft(state, shift));
            // The item's hashCode enters hash here through a wrapping multiply.
            hash = t + (t + code) * 955;
            int u;
            if (Integer.rotateLeft(mix, state & 0x1f) == code) {
                u = mix - ((hash >>> shift) + ((state | state) ^ state & 0x334)) ^ hash - code;
            } else {
                u = mix + Integer.rotateRight(hash, shift);
            }
            state -= (u | hash) ^ u & 0x253 ^ (state + state) * 923;
            mix = u - (Integer.bitCount(code) ^ u);
            // branch takes values 0..3 from mix rotated by the low five bits of the item's
            // hashCode.
            int branch = Integer.rotateLeft(mix, code & 0x1f) & 3;
            int count = 1;
            if (branch == 0) {
                int rotated = Integer.rotateLeft(mix, seed & 0x1f);
                state = Integer.rotateRight(state, seed & 0x1f) ^ rotated;
            } else if (branch == 1) {
                state ^= (code | hash) ^ hash & 0x47;
            } else if (branch == 2) {
                state = state + state - (mix + mix);
            } else if (branch == 3) {
                state = hash << (mix & 0x1f);
                state ^= hash - mix;
            } else {
                mix *= code;
            }

            String base = it == null ? "" : it.trim();
            // & 0x1f again limits the tag to the hex strings "0" to "1f".
            String suffix = Integer.toHexString((Integer.rotateLeft(hash, 21) + mix ^ state) & 0x1f);
            String mk = base + suffix;
            Integer previous = counts.get(mk);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(mk, count);
        }
        return counts;
    }

    /**
     * Salted byte scramble with a four-pass inner loop per byte; the output length is min(length,
     * 32).
     */
    public byte[] hashBytesB(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124258;
        int mix = reverseBytes ^ 0x1b7c32a2;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];

        for (int n = 0; n < lim; n++) {
            byte value = data[n];
            // reverseBytes gets the sign-extended byte, so -1 stays -1 (all bytes 0xFF) while 1
            // becomes 0x01000000.
            int t = state + (Integer.reverseBytes(value) ^ state ^ (mix ^ state));
            int u = hash + value;
            int v = hash - (u + u * 447);
            hash = (value + v) * 47 - Integer.rotateLeft(mix, v & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                // mix * current wraps, and the signed comparison is against next, which counts 3,
                // 2, 1, 0.
                if (mix * current > next) {
                    mix ^= (mix + hash) * 9;
                } else {
                    mix -= (Integer.highestOneBit(current) ^ mix) + (mix << (next & 0x1f));
                }
                rounds = next;
            }
            // Precedence: t ^ ((mix + t) * 11).
            state = t ^ (mix + t) * 11;
            // The cast keeps the low 8 bits of (rotateLeft(hash, 6) - mix) ^ state.
            out[n] = (byte) (Integer.rotateLeft(hash, 6) - mix ^ state);
        }
        return out;
    }

    /**
     * Third variant of the tag-and-count scheme. It has no state register, so only hash and mix
     * carry from one item to the next.
     */
    public Map<String, Integer> countHexKeysC(String[] items) {
        int reverseBytes = Integer.reverseBytes(seed);
        int hash = 461124956;
        int mix = reverseBytes ^ 0x1b7c355c;
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int n = 0; n < total; n++) {
            String item = items[n];
            int code = item == null ? 0 : item.hashCode();
            int current = seed;
            // Precedence: mix -= (mix - current) - (mix ^ hash).
            mix -= mix - current - (mix ^ hash);
            int t = hash ^ hash;
            hash = (t >>> (hash & 0x1f)) + ((t << (t & 0x1f)) - (mix - current));
            if ((hash + mix) * 69 > hash) {
                int u = t + (current * t ^ hash >> (current & 0x1f));
                t = u ^ (Integer.bitCount(code) ^ u) + Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                hash ^= (code | t) ^ t & 0x2a;
            }
            // Three rounds that alternately update mix from t and hash, then t from mix.
            for (int round = 0; round < 3; round++) {
                mix = mix + t + Integer.rotateLeft(hash, t & 0x1f);
                t -= (mix + mix) * 761;
            }
            // Precedence: rotateLeft(hash, 23) ^ (t + (hash << (mix & 31))) ^ mix, then & 0x1f for
            // the tag from 0 to 1f.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(hash, 23) ^ t + (hash << (mix & 0x1f)) ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Six-bucket grouping like groupByMod10, but elements are walked from the last kept one back
     * to index 0, so each list holds its numbers in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124277;
        int mix = bitCount ^ 0x1b7c32b5;
        int total = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int n = 0; n < total; n++) {
            // total - 1 - n: with 40 inputs the walk starts at index 31.
            int value = nums[total - 1 - n];
            mix -= (mix ^ state) + Integer.rotateLeft(state, hash & 0x1f);
            int t = hash ^ Integer.rotateRight(state, state & 0x1f);
            int u = t - (((mix | t) ^ mix & 0x99) + ((state | mix) ^ state & 0x281));
            int rounds = 4;
            // Four rounds, each folding value into u and rotating mix into state.
            do {
                u = (u + mix) * 575 + ((mix | value) ^ mix & 0x279);
                state ^= Integer.rotateRight(mix, state & 0x1f);
            } while (--rounds > 0);
            hash = u + (u >> (u & 0x1f));
            for (int round = 0; round < 3; round++) {
                state ^= (state + hash) * 323 + (state + value) * 479;
                mix += (mix + hash) * 681 ^ Integer.rotateRight(mix, state & 0x1f);
            }
            // The sign-cleared value mod 6 gives 0..5; a masked value of 17 goes to bucket 5.
            int bucket = ((Integer.rotateLeft(hash, 18) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> row = map.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                map.put(bucket, row);
            }
            // As in groupByMod10, the stored number is value ^ mix, not the raw value.
            row.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Rescales up to 32 doubles the same way as mixDoubles (a factor of 1 to 128 over |mix| + 1),
     * but with a three-way register update chosen per element.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124343;
        int mix = reverseBytes ^ 0x1b7c32f7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int n = 0; n < count; n++) {
            int bits = (int) Double.doubleToLongBits(values[n]);
            // Precedence: ((hash | mix) ^ (hash & 0x3cb)) & 3, and values 2 and 3 both fall to the
            // last arm.
            int branch = ((hash | mix) ^ hash & 0x3cb) & 3;
            if (branch == 0) {
                state -= mix - bits - (state ^ bits);
            } else if (branch == 1) {
                state += (hash | bits) ^ hash & 0x2bf;
            } else {
                hash -= Integer.rotateLeft(state, seed & 0x1f);
            }
            hash = Integer.rotateLeft(hash, state & 0x1f);
            int t = mix - (mix - seed);
            for (int round = 0; round < 2; round++) {
                // Two passes that each add the same unsigned shift of hash.
                state += hash >>> (seed & 0x1f);
            }
            int shift = bits & 0x1f;
            mix = t - (state << shift) - ((bits + state) * 609 ^ (seed + state) * 65);
            state += (hash << shift) + (hash + hash) * 493;
            // The factor and divisor are positive and the divisor is at least 1, so signs are kept
            // and zero stays zero.
            out[n] = values[n] * (((Integer.rotateLeft(hash, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two adjusted operands, XORed with a mix of derived
     * values. Each operand is the absolute value of its argument plus 1 to 256, so neither is zero
     * and the loop always ends.
     */
    public long mixedGcd(int first, int second) {
        int key = first ^ second ^ seed;
        int mix = Integer.bitCount(key) ^ 0x1b7c31fd;
        if ((0x1b7c31fd ^ first) <= 12) {
            Integer.highestOneBit(seed);
        } else {
            Integer.rotateLeft(461124093, mix & 0x1f);
        }
        for (int round = 0; round < 2; round++) {}
        int current = seed;
        int t = (key + current) * 775 ^ key >>> (first & 0x1f);
        int u = (t | current) ^ t & 0x14b;
        int v = current * u;
        int w = u + (t - v);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, because its absolute value
        // 2147483648 fits in a long.
        long x = Math.abs((long) first) + (w & 0xff) + 1L;
        long y = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Trace for x = 12, y = 8: previous 12, y = 4; previous 8, y = 0; then x becomes 0 and
            // the method returns 4 XORed with the mix term.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Precedence: previous ^ (w ^ (rotateLeft(v, 9) + t)).
                return previous ^ (w ^ Integer.rotateLeft(v, 9) + t);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes up to 32 ints into values that depend on each element and the ones before it, then
     * sorts those mixed values ascending, or descending when asked. The input array is only read.
     */
    public int[] mixSortedSelection(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124456;
        int mix = bitCount ^ 0x1b7c3368;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = state ^ (hash ^ hash ^ (Integer.bitCount(value) ^ mix));
            int u = mix + t;
            // hash * u is a wrapping product. With hash = 1 the test is false, and with hash = 0
            // it holds whenever u is positive.
            if (hash * u < u) {
                hash = t + u;
            } else {
                t ^= Integer.rotateRight(t, hash & 0x1f);
            }
            mix = u ^ t + hash;
            hash ^= t - mix - (seed + hash) * 275;
            int v = hash + value;
            // v & 3 picks one of the four arms.
            int branch = v & 3;
            if (branch == 0) {
                t ^= hash + hash;
            } else if (branch == 1) {
                t += (Integer.lowestOneBit(hash) ^ hash) - v * 349;
            } else if (branch == 2) {
                mix -= value;
            } else if (branch == 3) {
                mix += (Integer.lowestOneBit(mix) ^ mix) + ((seed | hash) ^ hash & 0x277);
            } else {
                mix ^= (mix | t) ^ mix & 0x276;
            }
            state = t - (mix + hash + ((seed | hash) ^ hash & 0x396));
            // Parses as (rotateLeft(hash, 30) + mix) ^ state.
            out[n] = Integer.rotateLeft(hash, 30) + mix ^ state;
        }

        // Selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            // Each pass finds the extreme of out[start..count) and swaps it into position start.
            // With count at most 32 that is at most 496 comparisons, and a swap with itself when
            // best == start changes nothing.
            int best = start;
            for (int k = start + 1; k < count; k++) {
                // The strict comparison keeps the first of several equal values as best.
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Forward splitting like chunkString but returning an array. A piece ends after a character
     * when the low two bits of its test value are both 0, and the pieces join back to the first 64
     * characters in order.
     */
    public String[] splitChunksB(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 461124886;
        int mix = reverse ^ 0x1b7c3516;
        String s = text == null ? "" : text;
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int n = 0; n < cap; n++) {
            char ch = s.charAt(n);
            int shift = ch & 0x1f;
            // Precedence: (hash ^ (mix << shift)) - (((state | ch) ^ (state & 0x35)) - (state ^
            // state)).
            int t = (hash ^ mix << shift) - (((state | ch) ^ state & 0x35) - (state ^ state));
            mix -= t * t - Integer.rotateLeft(t, shift);
            int u = t ^ ((t | t) ^ t & 0x3de ^ Integer.rotateRight(state, seed & 0x1f));
            int rounds = 2;
            // The body runs twice, with rounds at 2 and then 1.
            while (rounds-- > 0) {
                int sum = mix + u;
                mix = sum ^ sum * 559;
                state = u * u;
            }
            int[] parts = new int[2];
            // Wrapping multiply by the character code.
            hash = u - mix * ch;
            parts[0] = hash + hash;
            parts[1] = Integer.bitCount(state) ^ mix;
            for (int k = 0; k < 2; k++) {
                state ^= (mix >>> (hash & 0x1f)) + (parts[k] ^ state);
            }
            chunk = chunk.append(ch);
            // & 3 == 0 ends the piece: test values of 4 or 8 qualify and 5 does not.
            if (((Integer.rotateLeft(hash, 9) - mix ^ state) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * GCD variant with operands |first| + (v & 0xff) + 1 and |second| + (t & 0xff) + 1, both at
     * least 1. They go through the same Euclid loop and the result is XORed with a mix term.
     */
    public long mixedGcdB(int first, int second) {
        int key = first ^ second ^ seed;
        int reverse = Integer.reverse(key);
        int hash = 461124072;
        int mix = reverse ^ 0x1b7c31e8;
        Integer.bitCount(seed);
        Integer.rotateRight(mix, 8);
        Integer.rotateLeft(461124072, seed & 0x1f);
        // Four rounds that fold key into hash by wrapping multiplication.
        for (int round = 0; round < 4; round++) {
            hash -= (key + hash) * 689;
        }
        int current = seed;
        int t = hash ^ key >> (current & 0x1f);
        int rotated = Integer.rotateLeft(key, current & 0x1f);
        int u = rotated - (rotated * mix ^ t - first);
        int rounds = 2;
        int latest;
        // Two passes; latest keeps the seed value for the v formula below.
        do {
            latest = seed;
            t = (t - (mix >> (latest & 0x1f)) + latest) * 933;
        } while (--rounds > 0);
        int v = u - ((u ^ latest) - (u - latest));
        long x = Math.abs((long) first) + (v & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Same Euclid loop as mixedGcd: it ends when the divisor reaches 0, and previous then
            // holds the GCD.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Precedence: previous ^ (v ^ (rotateLeft(t, 16) - mix)).
                return previous ^ (v ^ Integer.rotateLeft(t, 16) - mix);
            }
            y = previous % x;
        }
    }

    /**
     * Text-to-printable scramble like scrambleText, with a four-pass inner loop per character. The
     * output has min(length, 64) characters in the range 32..95.
     */
    public String scrambleTextB(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461124329;
        int mix = bitCount ^ 0x1b7c32e9;
        String in = text == null ? "" : text;
        int cap = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int n = 0; n < cap; n++) {
            char ch = in.charAt(n);
            int t = mix + ((mix << (mix & 0x1f)) - Integer.rotateRight(mix, seed & 0x1f));
            state += state * hash;
            int shift = state & 0x1f;
            int u = hash ^ Integer.rotateRight(hash, shift);
            int v = t - Integer.rotateLeft(t, shift);
            // Signed comparison of the wrapping sum state + u with the character code.
            if (state + u >= ch) {
                v = ((u | v) ^ u & 0x3a) - (v ^ v);
                hash = u + (u * state + (state + state));
            } else {
                hash = (u + seed) * 185 ^ ((v | u) ^ v & 0x44);
            }
            // highestOneBit keeps only the top set bit of the character, so 'a' (97) gives 64.
            mix = v ^ Integer.highestOneBit(ch);
            int rounds = 4;
            // Four passes, with next counting 3, 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix - next <= 19) {
                    state += (Integer.lowestOneBit(seed) ^ state) + hash * ch;
                } else {
                    hash = Integer.rotateLeft(mix, mix & 0x1f);
                }
                rounds = next;
            }
            // & 0x3f plus 32 keeps the character between space and '_'.
            sb.append((char) (((Integer.rotateLeft(hash, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 ints with carried registers, then insertion-sorts the mixed values ascending,
     * or descending when asked. The input array is only read.
     */
    public int[] mixSortedInsertion(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 461123991;
        int mix = bitCount ^ 0x1b7c3197;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = mix ^ (Integer.reverse(hash) ^ hash);
            mix = seed + t - (state - t);
            int u = state + (Integer.lowestOneBit(hash) ^ mix);
            for (int round = 0; round < 2; round++) {
                int step;
                // The wrapping product is compared with the round number, 0 on the first pass and
                // 1 on the second.
                if (mix * hash < round) {
                    step = (hash | u) ^ hash & 0x31c;
                } else {
                    hash = mix ^ u;
                    step = u << (u & 0x1f);
                }
                hash += step;
            }
            state = u ^ Integer.rotateRight(hash, mix & 0x1f);
            hash += Integer.rotateRight(hash, hash & 0x1f) - (value + mix) * 95;
            // Parses as (rotateLeft(hash, 3) - mix) ^ state.
            out[n] = Integer.rotateLeft(hash, 3) - mix ^ state;
        }

        // Insertion sort of the mixed values
        for (int n = 1; n < count; n++) {
            // Earlier entries that are larger (or, when descending, smaller) shift right one slot
            // until key's position is found.
            int key = out[n];
            int k;
            // The strict comparison stops at equal values, so equal keys are never moved past each
            // other.
            for (k = n - 1; k >= 0 && (descending ? out[k] < key : out[k] > key); k--) {
                out[k + 1] = out[k];
            }
            // The loop leaves k one below the free slot. Sorting [5, 3] ascending, 5 shifts to
            // index 1, k ends at -1, k++ gives 0, and 3 goes there.
            k++;
            out[k] = key;
        }
        return out;
    }

    /**
     * Scrambles one int with seed into another. There is no input-length loop, so the work per
     * call is fixed.
     */
    public int mixIntA(int x) {
        int key = seed ^ x;
        int mix = Integer.bitCount(key) ^ 0x1b7c31f5;
        int rounds = 4;
        // Four passes with rounds at 4, 3, 2, 1. The test compares a wrapping product with
        // 461124085, and the arm taken updates either mix or key.
        do {
            if ((mix + rounds) * 837 != 461124085) {
                int sum = seed + key;
                mix = mix ^ Integer.reverseBytes(461124085) ^ sum;
            } else {
                key += mix * 461124085;
            }
        } while (--rounds > 0);
        // Arithmetic shift of a positive constant by x's low five bits, so shifted ranges from the
        // constant itself down to 0 at distance 31.
        int shifted = 461124085 >> (x & 0x1f);
        for (int round = 0; round < 2; round++) {
            key += mix + key + (mix + shifted) * 465;
        }
        int t = key ^ (shifted + shifted) * 739 + (Integer.reverseBytes(shifted) ^ shifted);
        int current = seed;
        // Precedence: (rotateLeft(shifted, 31) + mix) ^ ((t + (t - mix)) + ((shifted >> d) -
        // ((current | mix) ^ (mix & 0x101)))).
        return Integer.rotateLeft(shifted, 31) + mix ^ t + (t - mix) + ((shifted >> (current & 0x1f)) - ((current | mix) ^ mix & 0x101));
    }

    /**
     * Fourth variant of the tag-and-count scheme. Each item's hashCode chooses one of three ways
     * to form u, and the tag is again a hex string from 0 to 1f.
     */
    public Map<String, Integer> countHexKeysD(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124893;
        int mix = reverseBytes ^ 0x1b7c351d;
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int n = 0; n < total; n++) {
            String item = items[n];
            int code = item == null ? 0 : item.hashCode();
            int t = Integer.rotateRight(state ^ (Integer.reverse(hash) ^ hash) - (mix ^ hash), hash & 0x1f) + (Integer.reverse(mix) ^ mix);
            // ((code | mix) ^ (mix & 0x11e)) & 3, so codes 2 and 3 share the last arm.
            int branch = ((code | mix) ^ mix & 0x11e) & 3;
            int count = 1;
            int u;
            if (branch == 0) {
                hash = Integer.rotateRight(hash, seed & 0x1f);
                u = hash + t * mix;
            } else if (branch == 1) {
                u = hash + (Integer.bitCount(t) ^ hash ^ (Integer.reverseBytes(seed) ^ hash));
            } else {
                u = hash ^ hash * hash;
            }
            // Precedence: t - ((u ^ mix) ^ (u << (seed & 31))).
            state = t - (u ^ mix ^ u << (seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                mix -= mix - mix - Integer.rotateLeft(u, state & 0x1f);
                state ^= (Integer.reverseBytes(u) ^ u) - ((u | mix) ^ u & 0x365);
            }
            hash = u & 0x50 ^ (u | state) ^ (u + u) * 139;
            // The tag comes from (rotateLeft(hash, 19) + mix) ^ state, masked to 0..31.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 19) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Long hash of up to 16 x 16 cells like hash2DLong, reading each row from its last kept column
     * back, with one of three register updates chosen per cell.
     */
    public long hash2DLongB(int[][] block) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 461124903;
        int mix = reverse ^ 0x1b7c3527;
        int rows = block == null ? 0 : Math.min(block.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = block[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int c = 0; c < cols; c++) {
                    int value = block[r][cols - 1 - c];
                    // The arm depends only on seed and mix, not on the cell value.
                    int branch = (Integer.lowestOneBit(seed) ^ mix) & 3;

                    if (branch == 0) {
                        hash ^= Integer.rotateRight(hash, state & 0x1f);
                    } else if (branch == 1) {
                        mix ^= hash ^ state;
                    } else {
                        // The cell value enters through this product and, below, as a rotation
                        // distance.
                        mix = hash * value;
                    }

                    int t = hash + Integer.rotateLeft(mix, value & 0x1f);
                    mix = (Integer.bitCount(state) ^ t) - (state - t);
                    // hash is replaced by a rotation of state, so its previous content carries on
                    // only through t and mix.
                    hash = Integer.rotateLeft(state, seed & 0x1f);
                }
            }
        }

        // Packing as in the other long hashes, with a rotation of 20 in the high half.
        return (long) (Integer.rotateLeft(hash, 20) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to an int that depends on the element and all earlier ones, with
     * a four-way update chosen per element.
     */
    public int[] mixIntsB(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 461123977;
        int mix = reverse ^ 0x1b7c3189;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int n = 0; n < count; n++) {
            int value = values[n];
            int t = hash - (state + state) * 649;
            int current = seed;
            mix ^= t - current;
            state += (mix ^ value) + (mix + mix) * 411;
            hash = t ^ Integer.rotateLeft(mix, current & 0x1f);
            int latest = seed;
            // + binds before &, so this is (mix + latest) & 3.
            int branch = mix + latest & 3;

            if (branch == 0) {
                mix = hash ^ value;
            } else if (branch == 1) {
                hash += hash * state;
            } else if (branch == 2) {
                hash ^= mix - mix;
            } else {
                hash -= (latest + mix) * 573 + (Integer.reverseBytes(hash) ^ mix);
            }

            // The output is rotateLeft(hash, 3) ^ state ^ mix, and the registers carry on to the
            // next element.
            out[n] = Integer.rotateLeft(hash, 3) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Running totals of packed per-step values, with only state and hash carried between elements;
     * the totals wrap on long overflow.
     */
    public long[] cumulativeLongsB(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int upper = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[upper];
        int hash = 461124278;
        long acc = 0L;

        for (int n = 0; n < upper; n++) {
            int value = values[n];
            // Parses as hash ^= (hash - value).
            hash ^= hash - value;
            int t = Integer.reverse(state) ^ state;
            int u = state ^ t - value;
            int current = seed;
            int v;
            if ((t ^ current) < hash) {
                v = u - ((hash + u) * 171 + (t + t));
                hash ^= t << (t & 0x1f);
            } else {
                v = u + ((u | hash) ^ u & 0x3cc ^ (u + u) * 741);
            }
            // Shift binds tighter than &, so this is (t >> (hash & 31)) & 3.
            int branch = t >> (hash & 0x1f) & 3;
            if (branch == 0) {
                t += (Integer.reverse(hash) ^ t) + seed * v;
            } else if (branch == 1) {
                hash ^= (current | t) ^ t & 0x2dd;
            } else {
                v ^= (current + v) * 229 - (v - value);
            }
            int w = v + (Integer.reverse(hash) ^ v ^ (Integer.lowestOneBit(value) ^ hash));
            state = w + (t >>> (value & 0x1f) ^ ((w | w) ^ w & 0x38a));
            // The high half is (rotateLeft(hash, 31) - t) ^ state and the low half is hash
            // zero-extended; the sum is added to acc.
            acc += (long) (Integer.rotateLeft(hash, 31) - t ^ state) << 32 ^ hash & 0xffffffffL;
            out[n] = acc;
        }
        return out;
    }

    /**
     * Scrambles one int with seed, using a two-element parts array built from the key's bit count
     * and a rotation of mix.
     */
    public int mixIntB(int x) {
        int[] parts = new int[2];
        int key = x ^ seed;
        int bitCount = Integer.bitCount(key);
        int mix = bitCount ^ 0x1b7c3199;
        parts[0] = bitCount;
        parts[1] = key - Integer.rotateRight(mix, key & 0x1f) - 461123993;
        for (int k = 0; k < 2; k++) {
            mix = parts[k] * 461123993;
        }
        int current = seed;
        int t = 0x1b7c3199 ^ current;
        // Precedence: rotateLeft(((current + 461123993) ^ (t >>> 25)) ^ 0x1b7c3199, 23) - mix,
        // then ^ t.
        return Integer.rotateLeft(current + 461123993 ^ t >>> 25 ^ 0x1b7c3199, 23) - mix ^ t;
    }

    /**
     * Running values combined by XOR instead of addition. out[n] is the XOR of the packed per-step
     * values 0..n, so nothing overflows, and two equal step values cancel.
     */
    public long[] cumulativeLongsC(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 461124123;
        int mix = reverseBytes ^ 0x1b7c321b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int n = 0; n < limit; n++) {
            int value = values[n];
            int t = state + ((mix - (mix - mix + (hash + value) * 213) ^ Integer.reverseBytes(seed)) - ((state | value) ^ state & 0x6f));
            mix = hash >>> (seed & 0x1f);
            hash = Integer.rotateRight(t, value & 0x1f) + value * t;
            state = Integer.reverseBytes(t) ^ mix ^ (mix ^ t);
            for (int round = 0; round < 3; round++) {
                hash ^= (mix ^ mix) + (hash - seed);
            }
            for (int round = 0; round < 2; round++) {
                // Signed comparison of a wrapping product with hash.
                if ((hash + state) * 327 <= hash) {
                    hash = Integer.rotateLeft(state, hash & 0x1f) - hash * state;
                } else {
                    mix += state << (state & 0x1f);
                }
            }
            // Packing as elsewhere, with a rotation of 12, XORed into acc.
            acc ^= (long) (Integer.rotateLeft(hash, 12) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[n] = acc;
        }

        return out;
    }

    /**
     * Produces min(length, 64) characters, each in the range 32..95, from the carried registers;
     * null is read as empty.
     */
    public String scrambleTextC(String data) {
        int state = seed;
        int hash = 0x1b7c3283 ^ Integer.reverse(state);
        String s = data == null ? "" : data;
        int cap = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int n = 0; n < cap; n++) {
            s.charAt(n);
            int t = seed ^ state;
            int u = state - (Integer.reverseBytes(t) ^ hash);
            int v = t - (t - seed);
            int gate = 1;
            // The body runs once, with next = 0.
            while (true) {
                int next = gate - 1;
                if (gate <= 0) {
                    break;
                }
                if (((hash | v) ^ hash & 0xee) <= next) {
                    hash ^= u * hash;
                } else {
                    u ^= Integer.highestOneBit(hash) ^ u;
                }
                gate = next;
            }
            state = u + (hash << (hash & 0x1f));
            // (reverseBytes(hash) ^ hash) & 3 picks one of the four arms.
            int branch = (Integer.reverseBytes(hash) ^ hash) & 3;
            if (branch == 0) {
                v -= ((state | state) ^ state & 0x171) + (hash ^ state);
            } else if (branch == 1) {
                v ^= Integer.reverse(hash) ^ hash;
            } else if (branch == 2) {
                state = state & 0xfc ^ (state | hash);
            } else if (branch == 3) {
                hash *= v;
            } else {
                hash -= (Integer.lowestOneBit(seed) ^ v) - (Integer.bitCount(v) ^ v);
            }
            // The rotated and combined value is masked to 0..63 and shifted up by 32 into the
            // printable range.
            out.append((char) (((Integer.rotateLeft(v
                    + (Integer.rotateLeft(v, hash & 0x1f) - Integer.rotateRight(hash, state & 0x1f)), 25) ^ state ^ hash) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rescales up to 32 doubles like mixDoubles (a factor of 1 to 128 over |mix| + 1), with a
     * three-pass inner loop per element.
     */
    public double[] mixDoubleArrayB(double[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 461124451;
        int mix = reverse ^ 0x1b7c3363;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];

        for (int n = 0; n < limit; n++) {
            Double.doubleToLongBits(data[n]);
            int h = 3;
            // h counts 3, 2, 1 and also serves as the rotation distance on each pass.
            do {
                if (Integer.rotateRight(mix, h & 0x1f) <= state) {
                    // The two additions multiply mix by four, with int wrap.
                    int doubled = mix + mix;
                    mix = doubled + doubled;
                } else {
                    hash ^= (Integer.reverseBytes(state) ^ state) + (state ^ mix);
                }
            } while (--h > 0);
            int current = seed;
            mix ^= state * current;
            state = mix - current + hash * mix + (mix + mix) * 673;
            // The divisor is at least 1 and the factor at least 1, so signs, zeros, infinities and
            // NaN carry through.
            out[n] = data[n] * (((Integer.rotateLeft(hash, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int with seed into another, taking one of four key or hash adjustments chosen
     * from mix and x.
     */
    public int mixIntC(int x) {
        int key = seed ^ x;
        int bitCount = Integer.bitCount(key);
        int hash = 461124136;
        int mix = bitCount ^ 0x1b7c3228;
        Integer.reverseBytes(seed);
        for (int round = 0; round < 2; round++) {
            // Two rounds that fold key into hash by rotation and wrapping multiplication.
            hash ^= Integer.rotateLeft(key, key & 0x1f) ^ key * hash;
        }
        // Precedence: ((mix | x) ^ (mix & 0x270)) & 3.
        int branch = ((mix | x) ^ mix & 0x270) & 3;
        if (branch == 0) {
            hash ^= (key | key) ^ key & 0x85;
        } else if (branch == 1) {
            key -= Integer.bitCount(key) ^ hash;
        } else if (branch == 2) {
            key += (key | key) ^ key & 0xbf;
        } else if (branch == 3) {
            key = (key ^ Integer.reverseBytes(x)) + (hash ^ mix);
        } else {
            hash = key << (key & 0x1f);
        }
        // Precedence: key ^ ((mix >> (hash & 31)) + ((seed | key) ^ (key & 0x129))).
        int t = key ^ (mix >> (hash & 0x1f)) + ((seed | key) ^ key & 0x129);
        int u = (t | t) ^ t & 0x270;
        int v = t + (Integer.reverseBytes(hash) ^ u ^ u * x);
        // Parses as (rotateLeft(seed * u + rotateRight(v, x & 31), 22) + u) ^ v.
        return Integer.rotateLeft(seed * u + Integer.rotateRight(v, x & 0x1f), 22) + u ^ v;
    }

}
