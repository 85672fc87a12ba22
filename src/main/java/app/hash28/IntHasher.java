/*
 * Derives integer, long, double, byte, string and map results from its inputs by running three
 * local registers (acc, key, state) that start from the seed field and fixed constants and are
 * updated once per element. Most methods read at most 32 array elements, 64 characters or a 16 by
 * 16 grid, treat null input as empty and build a fresh output without writing to the input. Apart
 * from hashMixedInt, which also calls IntScrambler, each result depends only on the arguments and
 * seed. Every method reads seed and none assigns it, so reassigning seed changes later results,
 * while the methods themselves can be called in any order.
 */
package app.hash28;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash114.IntScrambler;

public final class IntHasher {
    /**
     * Public and mutable; every method reads it when it starts and often again inside its loops,
     * so changing it between calls changes all later outputs.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values give every new instance the same seed, so fresh instances agree on
     * their results until seed is reassigned.
     */
    public IntHasher() {
        this.seed = 395462;
        this.salt = 774688963L;
    }

    /**
     * Mixes two ints with seed into one int. The three-round loop picks one of two updates per
     * round by comparing a shifted acc with bits, so the path taken depends on the data but the
     * round count does not. Shift and rotate distances are masked with 0x1f to stay in 0..31.
     */
    public int combine(int first, int second) {
        int mixed = second ^ first ^ seed;
        // The population count of mixed lies in 0..32, so after the xor with a constant only the
        // low six bits of bits vary with the inputs.
        int bits = Integer.bitCount(mixed) ^ 0x2e2cd29e;
        int scaled = 0x2e2cd29e ^ 774689438 * first;
        int acc = mixed + ((scaled ^ first) + Integer.rotateRight(bits, mixed & 0x1f));
        int shifted = scaled + (scaled << (acc & 0x1f));
        for (int round = 0; round < 3; round++) {
            if (acc << (bits & 0x1f) >= bits) {
                // Minus binds tighter than xor, so acc - acc evaluates to zero and this line adds
                // shifted ^ bits to bits.
                bits += acc - acc ^ (shifted ^ bits);
            } else {
                acc += shifted << (acc & 0x1f) ^ (seed ^ acc);
            }
        }
        int countdown = 3;
        int product;
        // The body runs three times with countdown 3, 2 and 1; bits does not change inside, so acc
        // drops by bits - first three times and product ends as bits * 1.
        do {
            acc -= bits - first;
            product = bits * countdown;
        } while (--countdown > 0);
        // Parsed as (rotateLeft(product, 14) - bits) ^ acc, because subtraction binds tighter than
        // xor.
        return Integer.rotateLeft(product, 14) - bits ^ acc;
    }

    /**
     * Groups up to the first 32 values into buckets numbered 0 to 10, with bucket numbers in the
     * map in the order each first appears. Each stored entry is value ^ key, using key after this
     * element's update, so the lists hold transformed numbers rather than the inputs. Null or
     * empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689615;
        int key = reversed ^ 0x2e2cd34f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four rounds of rotate-and-subtract on acc; the rotation distance comes from key,
            // which stays fixed inside this loop.
            for (int round = 0; round < 4; round++) {
                acc = Integer.rotateRight(acc, key & 0x1f) - (acc & 0x2e ^ (seed | acc));
            }
            key += (key + acc) * 57;
            acc ^= acc - key;
            state -= Integer.reverse(seed) ^ state;
            // The low two bits of acc * key choose the update: branch 0 folds the element into
            // key, branch 1 adds the bit reversal of state xored with key, and branches 2 and 3
            // add a seed and shift mix; the element reaches the registers directly only on branch
            // 0.
            int branch = acc * key & 3;
            if (branch != 0) {
                state += branch != 1 ? (seed ^ state) + (key << (state & 0x1f)) : Integer.reverse(state) ^ key;
            } else {
                key -= value;
            }
            // Clearing the sign bit keeps the remainder in 0..10: a masked sum of 25 lands in
            // bucket 3, whereas without the mask a negative sum such as -25 would give -3.
            int bucketKey = ((Integer.rotateLeft(acc, 7) + key ^ state) & 0x7fffffff) % 11;
            // A bucket list is created the first time its number comes up, so every list in the
            // result holds at least one entry.
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(value ^ key);
        }

        return buckets;
    }

    /**
     * Returns the index of the last element whose check value equals target, or -1 when none does
     * or the array is null or empty. The loop does not stop at a hit, so a later match overwrites
     * an earlier one.
     */
    public int findMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 774689080;
        int state = bitCount ^ 0x2e2cd138;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            // Shift binds before xor, so this is acc ^ (key >>> n) with n the low five bits of the
            // element; those five bits are the only part of each element that reaches the
            // registers.
            int shifted = acc ^ key >>> (values[index] & 0x1f);
            state -= key - shifted - (shifted >>> (key & 0x1f));
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.reverse(seed);
            for (int round = 0; round < 3; round++) {
                key ^= state - key ^ Integer.rotateRight(state, key & 0x1f);
            }
            int current = seed;
            int mixed = key - (shifted & 0x222 ^ (shifted | key) ^ key - current);
            acc = (state + current) * 681;
            key = mixed ^ (acc ^ current) - (current + mixed);
            // target enters twice, once through the starting key (seed ^ target) and once here as
            // the value the check must equal.
            if ((Integer.rotateLeft(acc, 15) + state ^ key) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the registers and returns a new
     * array of min(length, 32) entries.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 774689528;
        int key = reversed ^ 0x2e2cd2f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so sign and exponent
            // never reach bits; for 1.0, 2.0 or 0.5 those low bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = key ^ (state ^ key) - (state << (state & 0x1f));
            key = mixed - mixed * state;
            int countdown = 4;
            do {
                // state is not changed in this loop, so the four passes repeat the same test while
                // acc or key move.
                if (state + acc < 8) {
                    acc += (state | state) ^ state & 0x275 ^ acc - key;
                } else {
                    key ^= (seed | acc) ^ acc & 0x379;
                }
            } while (--countdown > 0);
            acc ^= Integer.bitCount(bits) ^ key;
            // The multiplier (mask & 0x7f) + 1 lies in 1..128 and the divisor |key| + 1 is at
            // least 1, so there is no division by zero and each element keeps its sign; NaN and
            // infinities follow double arithmetic. Example: 2.0 with a masked value of 3 and key
            // -7 gives 2.0 * 4 / 8 = 1.0.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 2) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Fills a new array of min(length, 32) ints from the evolving registers, then orders it with
     * the insertion sort below, so the result is sorted rather than in input order.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689028;
        int key = reversed ^ 0x2e2cd104;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[count];

        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Each step first stirs state and acc from key and seed; all int arithmetic here wraps
            // on overflow as Java defines.
            state ^= (seed + key) * 875 - (acc >> (key & 0x1f));
            acc -= Integer.reverseBytes(key) ^ key;
            int countdown = 4;
            do {
                // The product can overflow to a negative number, which also selects the first
                // update; the do-while runs four times.
                if (key * state <= 21) {
                    key -= (key | state) ^ key & 0x2a2;
                } else {
                    state = Integer.rotateLeft(state, seed & 0x1f);
                }
            } while (--countdown > 0);
            key -= Integer.rotateRight(key, state & 0x1f) ^ acc - seed;
            arr[index] = Integer.rotateLeft(acc, 20) ^ state ^ key;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < count; i++) {
            int pivot = arr[i];
            int j = i - 1;
            // Strict comparisons stop shifting at an equal value, so equal numbers keep their
            // relative order; with at most 32 elements the quadratic worst case stays small.
            while (j >= 0 && (descending ? arr[j] < pivot : arr[j] > pivot)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = pivot;
        }

        return arr;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; factor is xored into the starting key,
     * so it shifts the whole register sequence for the same input.
     */
    public byte[] transformBytes(byte[] input, int factor) {
        int key = factor ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 774689160;
        int state = reversed ^ 0x2e2cd188;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++) {
            byte current = input[index];
            int step = acc - ((state + seed) * 441 - (acc >> (acc & 0x1f)));
            // current is a signed byte widened to int, so highestOneBit gives 0 for 0, 4 for 5, 64
            // for 127 and Integer.MIN_VALUE for any negative byte.
            int mixed = (Integer.highestOneBit(current) ^ step) - (step + step);
            acc = step + Integer.rotateLeft(key, key & 0x1f);
            int seedValue = seed;
            int blend = mixed ^ acc - seedValue - (acc + current) * 377;
            // Subtraction binds tighter than &, so branch is (key - acc) & 3, a value in 0..3.
            int branch = key - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    blend += ((acc | acc) ^ acc & 0x326) - (blend - key);
                } else {
                    blend -= blend * key - (acc - acc);
                }
            } else {
                acc ^= key >>> (acc & 0x1f) ^ blend - blend;
            }

            // The comparison uses the signed byte, so current ranges over -128..127 here; the
            // first branch updates key as well as state, the second only state.
            if (((key | blend) ^ key & 0x279) < current) {
                key = key ^ seedValue ^ acc + key;
                state = blend + ((blend | seedValue) ^ blend & 0x3d6);
            } else {
                state = blend ^ (blend + key ^ key - key);
            }

            // The cast keeps the low eight bits of the final expression, so output bytes can take
            // any value from -128 to 127.
            out[index] = (byte) (Integer.rotateLeft(acc, 29) + state ^ key);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading the first count elements from last to first:
     * with 40 elements count is 32 and the loop reads indices 31 down to 0, ignoring 32 to 39.
     * Null or empty input returns the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 774688984;
        int key = reversed ^ 0x2e2cd0d8;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Xoring the high half into the low half lets both words of each long affect folded.
            int folded = (int) (value ^ value >>> 32);
            int mixed = key + (state - key);

            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(acc) ^ mixed) < acc) {
                    state = Integer.rotateLeft(mixed, seed & 0x1f);
                } else {
                    state -= (Integer.bitCount(mixed) ^ acc) + (state ^ acc);
                }
            }

            int product = state * folded + (Integer.bitCount(seed) ^ state);
            key = mixed - (mixed * folded ^ state << (product & 0x1f));
            Integer.reverseBytes(product);

            for (int round = 0; round < 2; round++) {
                state += state + product;
            }

            // Squaring wraps around modulo 2^32; the squared state feeds reversedProduct here and
            // the next element's step.
            state *= state;
            int reversedProduct = Integer.reverse(product) ^ state;
            acc = product ^ Integer.lowestOneBit(folded) ^ reversedProduct;
        }

        // Shift and & bind tighter than xor, so the upper 32 bits come from the mixed expression
        // and the lower 32 from acc; masking acc with 0xffffffffL stops its sign extension from
        // flipping the upper half.
        return (long) (Integer.rotateLeft(acc, 5) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Uses the same output formula as scaleDoubles, each element times (mask + 1) over (|key| +
     * 1), with a different register update in between.
     */
    public double[] mapDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774689675;
        int key = bitCount ^ 0x2e2cd38b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = acc - ((key | bits) ^ key & 0x188);
            acc = mixed + (Integer.rotateRight(mixed, mixed & 0x1f) - (Integer.highestOneBit(bits) ^ mixed));

            // The product may overflow, so this signed comparison can go either way for large key
            // + state.
            if ((key + state) * 519 >= state) {
                acc = acc + (key * acc ^ (state ^ key)) + (key - bits ^ key - state);
            } else {
                key += key * key;
            }

            state ^= acc >>> (seed & 0x1f);
            key ^= (state + key) * 973 - Integer.rotateLeft(acc, key & 0x1f);

            int countdown = 4;
            do {
                // acc + acc is even even after overflow, so it can equal countdown only on the
                // passes where countdown is 4 or 2; on the others acc is always rotated and
                // reduced.
                if (acc + acc == countdown) {
                    key ^= key >> (bits & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f) ^ key * acc;
                }
            } while (--countdown > 0);

            // As in scaleDoubles, the multiplier is 1..128 and the divisor at least 1, so each
            // output keeps the sign of its input.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 18) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Derives one int per element from the element, seed and the running acc and state, then sorts
     * the results in place with the insertion sort below.
     */
    public int[] sortIntsKeyed(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 774689180;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state grows by a rotated copy of itself each step, the rotation taken from acc as
            // left by the previous element.
            state += Integer.rotateRight(state, acc & 0x1f);
            int current = seed;
            int product = state * value;
            acc += (current + product) * 347 + (acc + value) * 431;
            int mixed = Integer.bitCount(product) ^ acc ^ product;
            int blend = (value | mixed) ^ mixed & 0x3e1 ^ mixed;
            // Addition binds tighter than xor, so the output is state ^ (rotateLeft(acc, 30) +
            // (blend + ...)).
            out[index] = state ^ Integer.rotateLeft(acc, 30)
                    + (blend + ((acc | blend) ^ acc & 0x39c ^ (acc + acc) * 191));
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < count; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < pivot : out[j] > pivot)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }

        return out;
    }

    /**
     * Combines two ints and seed into a long: it mixes registers, builds two positive numbers from
     * |first| and |second| plus low register bytes, takes their greatest common divisor and xors
     * in a mixed int.
     */
    public long mixPairLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = 0x2e2cd2ab ^ Integer.reverse(mixed);
        int acc = reversed + reversed - (mixed ^ reversed);
        int state = reversed ^ (Integer.bitCount(seed) ^ mixed) - ((mixed | acc) ^ mixed & 0x78);

        int countdown = 2;
        do {
            int sum = acc + mixed;
            // sum differs from mixed exactly when acc is nonzero, so the first update runs unless
            // acc is zero.
            if (sum != mixed) {
                state ^= state + acc ^ ((state | state) ^ state & 0x38f);
            } else {
                acc ^= sum * 115 ^ state - countdown;
            }
        } while (--countdown > 0);

        Integer.lowestOneBit(state);
        int merged = state | state;
        int masked = state & 0x1bf ^ merged;
        // The rotation distance comes from the low five bits of first, so the taken branch depends
        // on first as well as the registers.
        if (Integer.rotateLeft(masked, first & 0x1f) >= state) {
            masked -= merged ^ state & 0x12f ^ state - seed;
            acc -= (acc + first) * 807;
        } else {
            state += ((acc | first) ^ acc & 0x38b) - (state - state);
        }

        int tag = masked * first ^ acc + first ^ state;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and the added (masked & 0xff) + 1 makes left at least 1; right is
        // built the same way.
        long left = Math.abs((long) first) + (masked & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            // Example: left 12 and right 18 step through (18, 12), (12, 6) and (6, 0), returning 6
            // xored with the mix; when left starts smaller the first pass just swaps. The zero
            // test runs before each remainder, so no division by zero occurs.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the xor, so when it is
                // negative all upper 32 bits of the result are flipped.
                return previous ^ (tag ^ (Integer.rotateLeft(acc, 13) ^ masked));
            }
            right = previous % left;
        }
    }

    /**
     * Returns the last index whose check equals target, or -1; element values steer only which two
     * bits of state select the branch.
     */
    public int indexOfMatch(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverseBytes(key);
        int acc = 774689766;
        int state = reversed ^ 0x2e2cd3e6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int mixed = key + (state + current) * 799;
            // Shift binds before &, so branch is bits n and n + 1 of state with n the element's
            // low five bits; for n = 31 the arithmetic shift leaves 0 or -1, giving branch 0 or 3.
            int branch = state >> (value & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (mixed | mixed) ^ mixed & 0x349;
                } else {
                    // Subtracting twice state negates it, with Integer.MIN_VALUE wrapping to
                    // itself.
                    state -= state + state;
                }
            } else {
                mixed = (state | acc) ^ state & 0x1bf;
            }

            int shift = acc & 0x1f;
            key = mixed - Integer.rotateRight(state + (state ^ current), shift);
            int latest = seed;
            // acc ^ acc is zero, so the right operand reduces to latest + acc, and state becomes
            // ((acc >>> shift) + (acc - seed)) ^ (seed + acc).
            state = (acc >>> shift) + (acc - latest) ^ (latest + acc ^ (acc ^ acc));
            if ((Integer.rotateLeft(acc, 22) + state ^ key) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with factor xored into the starting key
     * as in transformBytes but with different register updates.
     */
    public byte[] scrambleBytes(byte[] input, int factor) {
        int key = factor ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 774689579;
        int state = reversed ^ 0x2e2cd32b;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++) {
            byte current = input[index];
            int mixed = key - acc ^ ((acc | current) ^ acc & 0x276);
            acc -= Integer.lowestOneBit(seed) ^ mixed ^ acc + state;
            // The branch comes from the low two bits of mixed xored with the widened signed byte.
            int branch = (mixed ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= (state << (state & 0x1f)) + Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    state ^= (Integer.highestOneBit(mixed) ^ mixed) + (state - seed);
                }
            } else {
                state ^= ((acc | state) ^ acc & 0x31f) + (current ^ acc);
            }
            key = mixed + (seed + mixed ^ acc - acc);
            // Four passes compare a rotated acc with key; acc and state stay fixed inside, so only
            // key moves.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(acc, state & 0x1f) != key) {
                    key += seed + acc - (key >>> (acc & 0x1f));
                } else {
                    key ^= state ^ key ^ (acc + state) * 705;
                }
            }
            // The cast keeps the low eight bits of the xor.
            out[index] = (byte) (Integer.rotateLeft(acc, 11) ^ key ^ state);
        }

        return out;
    }

    /**
     * Returns one long per element, where out[i] is the running xor of the packed values of steps
     * 0 to i, so out[i] ^ out[i - 1] recovers step i alone and out[0] is step 0's packed value.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 774689025;
        int key = reversed ^ 0x2e2cd101;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long chain = 0L;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shifted = acc + (state << (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                // The rotation distance is the round number: round 0 tests shifted >= 0, round 1
                // tests rotateRight(shifted, 1) >= 1.
                if (Integer.rotateRight(shifted, round & 0x1f) >= round) {
                    key += seed + key;
                } else {
                    key ^= Integer.rotateRight(shifted, seed & 0x1f);
                }
            }
            int current = seed;
            int mixed = shifted + (key - state + (key ^ current));
            acc = mixed - (value * state - key * mixed) + (key ^ current ^ key - key);
            // Packs as in foldLongs, upper 32 bits from the mixed expression and lower 32 from
            // acc, then xors into the chain.
            chain ^= (long) (Integer.rotateLeft(acc, 5) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = chain;
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long; null rows are skipped, rows may
     * differ in length and cells past the sixteenth are ignored. Within a row cells are read right
     * to left.
     */
    public long foldGrid(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689294;
        int key = reversed ^ 0x2e2cd20e;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // Index width - 1 - column makes column 0 read the last cell in range: a row
                    // of 20 cells is read from index 15 down to 0.
                    int cell = rows[row][width - 1 - column];
                    // The low two bits of seed * state pick one of four updates, so the path
                    // depends on seed and the running state, not on the cell.
                    int branch = seed * state & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc += state >>> (key & 0x1f) ^ key - state;
                            } else {
                                state += key >>> (cell & 0x1f);
                            }
                        } else {
                            acc = (key + cell) * 927 - (acc + cell) * 123;
                        }
                    } else {
                        key -= Integer.rotateRight(acc, key & 0x1f);
                    }
                    key += (cell | acc) ^ acc & 0x2c1;
                    state = (state ^ ((acc | key) ^ acc & 0x1f8)) - (acc + key) * 767;
                    for (int round = 0; round < 2; round++) {
                        if (Integer.rotateLeft(key, key & 0x1f) < key) {
                            key += Integer.rotateLeft(acc, acc & 0x1f);
                        } else {
                            state += Integer.rotateLeft(key, state & 0x1f) + (acc - seed);
                        }
                    }
                }
            }
        }

        // Packs the final registers into one long as in foldLongs.
        return (long) (Integer.rotateLeft(acc, 16) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts strings under a key made of the trimmed text plus one or two hex digits (0 to 1f)
     * derived from the registers at that position. Because the suffix follows the running state,
     * equal texts at different positions can land under different keys. Null elements count as
     * empty text with hash 0, and keys keep first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 774689391;
        int key = reversed ^ 0x2e2cd26f;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            String text = strings[index];
            int hash = text == null ? 0 : text.hashCode();
            int mixed = state + ((key ^ hash) + Integer.rotateRight(acc, key & 0x1f));
            int blend = mixed - (seed * mixed ^ mixed + hash);
            int branch = acc - acc & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    blend += ((hash | acc) ^ acc & 0x203) + (acc >> (acc & 0x1f));
                } else {
                    key += acc - hash;
                }
            } else {
                acc -= key - key;
            }
            acc += (Integer.lowestOneBit(key) ^ blend) + (blend - blend);
            for (int step = 2; step >= 0; step--) {
                key = blend + blend;
                acc ^= key - acc ^ (acc + step) * 759;
            }
            state = blend - (acc ^ acc);
            // Trimming lets "a" and " a " share a key when their suffixes match.
            String tagged = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) - key ^ state) & 0x1f);
            // The first sighting stores 1 and each repeat stores one more than the stored count.
            Integer previous = counts.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(tagged, occurrences);
        }

        return counts;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, starting with state at seed and acc
     * at a constant.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int acc = 774689472;

        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shifted = acc >>> (state & 0x1f);
            int countdown = 3;
            // Addition binds before &, so branch is (shifted + bits) & 3.
            int branch = shifted + bits & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int current = seed;
                        state = (acc >>> (current & 0x1f)) - (current ^ acc);
                    } else {
                        acc = (acc + state) * 33;
                    }
                } else {
                    acc -= (shifted | bits) ^ shifted & 0x85 ^ shifted + state;
                }
            } else {
                shifted ^= acc * state ^ state >> (seed & 0x1f);
            }
            int key = shifted + (seed + shifted);
            state -= Integer.rotateRight(acc, bits & 0x1f);
            // mixed ^ (mixed ^ state) is state, so each pass sets key to state and the loop runs
            // three times and leaves key equal to state.
            do {
                int mixed = key - (state ^ key);
                key = mixed ^ (mixed ^ state);
            } while (--countdown > 0);
            // The multiplier lies in 1..128 and the divisor is at least 1, so each output keeps
            // its input's sign.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 8) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, visited in reverse order, into pieces; for "abc" the
     * characters come as c, b, a and the pieces are consecutive slices of "cba". Null or empty
     * text gives an empty list, and the trailing partial piece is kept, so no piece is empty.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774689176;
        int key = bitCount ^ 0x2e2cd198;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            // With more than 64 characters only indices 0 to 63 are read, starting at index 63, so
            // the text beyond the sixty-fourth character is dropped.
            char ch = text.charAt(length - 1 - index);
            key -= (seed | acc) ^ acc & 0xf9;
            int mixed = acc - ((key | state) ^ key & 0x2bb);
            int sum = state + (Integer.highestOneBit(1) ^ mixed);
            // cleared is zero (mixed - mixed plus mixed ^ mixed), so acc below reduces to state >>
            // (key & 0x1f).
            int cleared = mixed - mixed + (mixed ^ mixed);
            state = sum + (key - ch);
            acc = (cleared >>> (state & 0x1f) ^ state >> (key & 0x1f)) + cleared;
            builder.append(ch);
            // A piece ends after the current character when the low bit of the check is 0.
            if (((Integer.rotateLeft(acc, 14) - key ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes a non-empty remainder so every visited character ends up in some piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts;
    }

    /**
     * Splits the first 64 characters in reverse order like splitReversed, with different register
     * updates, and returns the pieces as an array.
     */
    public String[] splitReversedToArray(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 774689868;
        int key = reversed ^ 0x2e2cd44c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int mixed = acc - (key >> (key & 0x1f));
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            state = rotated ^ (mixed * mixed ^ (rotated + key) * 253);
            int blend = mixed ^ Integer.rotateLeft(mixed, seed & 0x1f) - (mixed ^ key);
            for (int round = 0; round < 2; round++) {
                key += (key | key) ^ key & 0x1a9 ^ (key + key) * 573;
            }
            acc = blend ^ seed + key - (state + state) * 257;
            builder.append(ch);
            // The mask 6 selects bits 1 and 2, so a piece ends only when both are zero.
            if ((6 & (Integer.rotateLeft(acc, 6) - key ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed into another without loops; the two conditionals choose among the
     * updates based on value and the derived registers.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverseBytes(key) ^ 0x2e2cd125;
        int acc = 774689061 - (key * reversed + (reversed + key));
        int sum = reversed + value;
        // The product wraps on overflow, so the test compares the wrapped sum * 301 with value.
        if (sum * 301 != value) {
            int mixed = key ^ (Integer.highestOneBit(reversed) ^ reversed);
            int current = seed;
            key = mixed ^ (acc + current) * 609 + current * acc;
        } else {
            acc -= acc - acc + ((key | key) ^ key & 0x1ed);
        }
        // Subtraction binds before &, so branch is (key - value) & 3.
        int branch = key - value & 3;
        if (branch != 0) {
            if (branch != 1) {
                key = Integer.rotateRight(key, value & 0x1f);
            } else {
                acc ^= Integer.rotateRight(reversed, reversed & 0x1f) - reversed * key;
            }
        } else {
            acc -= Integer.bitCount(reversed) ^ acc;
        }
        int blend = acc - ((reversed + key) * 665 - (key ^ acc));
        int result = key - (sum - Integer.rotateRight(blend, seed & 0x1f));
        // Parsed as (rotateLeft(blend, 2) + reversed) ^ result.
        return Integer.rotateLeft(blend, 2) + reversed ^ result;
    }

    /**
     * Builds a long from two ints like mixPairLong: four mixing rounds, then the gcd of two
     * positive numbers from |first|, |second| and low register bytes, xored with a register mix.
     */
    public long mixPairGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2e2cd44f;
        Integer.rotateLeft(mixed, first & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Four rounds wrap mixed through products with bits, which stays fixed in the loop.
            mixed ^= (mixed + bits) * 787 - 774689871 * mixed;
        }
        int acc = mixed + ((mixed | 0x2e2cd44f) ^ mixed & 0x3c4);
        int state = 774689871 + ((Integer.reverse(774689871) ^ bits) - (774689871 - seed));
        int key = bits - (Integer.reverseBytes(first) ^ bits);
        for (int round = 0; round < 2; round++) {
            int current = seed;
            key ^= (key | current) ^ key & 0x323;
            state -= (acc << (current & 0x1f)) + ((acc | acc) ^ acc & 0xa3);
        }
        // left takes the low byte of acc and right the low byte of state; each is at least 1, so
        // the loop below ends with a gcd of at least 1.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(state, 23) - key);
            }
            right = previous % left;
        }
    }

    /**
     * Returns the last index whose check equals target, or -1 when there is none or the array is
     * null or empty.
     */
    public int locateMatch(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverseBytes(key);
        int acc = 774689325;
        int state = reversed ^ 0x2e2cd22d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Each element reshapes state from its bit reversal, key and the element, so every
            // element value enters the registers here.
            state = (Integer.reverse(state) ^ key) - (key + value);
            acc -= Integer.rotateLeft(state, acc & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
            int branch = key + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= Integer.rotateLeft(key, acc & 0x1f) + (acc + acc) * 137;
                        } else {
                            key ^= state + state - (state - state);
                        }
                    } else {
                        key -= key - seed - (value ^ key);
                    }
                } else {
                    key += (value + state) * 669;
                }
            } else {
                state -= (seed | key) ^ key & 0x15d;
            }
            key ^= (acc | key) ^ acc & 0xa ^ ((key | key) ^ key & 0x10b);
            // Parsed as (rotateLeft(acc, 18) + state) ^ key.
            if ((Integer.rotateLeft(acc, 18) + state ^ key) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Splits the first 64 characters in forward order into pieces and returns them as an array;
     * null or empty text gives an empty array.
     */
    public String[] splitForward(String text) {
        int state = seed;
        int acc = 0x2e2cd36b ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            // Rotating twice by the same shift compares rotateLeft(acc, 2 * shift) with acc.
            if (Integer.rotateLeft(rotated, shift) > acc) {
                state = (state ^ rotated) + (rotated ^ ch);
            } else {
                rotated -= acc - ch - ((state | ch) ^ state & 0x3c2);
            }
            // Shifts bind before xor, so the element feeds in through the shift distance ch &
            // 0x1f.
            state = (state ^ (acc << (ch & 0x1f) ^ state - rotated)) << (rotated & 0x1f) ^ (acc + acc) * 457;
            for (int round = 0; round < 4; round++) {
                acc += ((acc | rotated) ^ acc & 0x12b) - (seed ^ state);
                state ^= Integer.rotateRight(state, acc & 0x1f);
            }
            builder.append(ch);
            // The mask 5 selects bits 0 and 2, so a piece ends only when both are zero.
            if (((Integer.rotateLeft(rotated, 28) + acc ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one long per element where out[i] is the running xor of the packed values up to step
     * i, like chainLongs with different updates.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689269;
        int key = reversed ^ 0x2e2cd1f5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long chain = 0L;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc ^= state << (key & 0x1f);
            Integer.rotateLeft(state, acc & 0x1f);
            state = (key << (seed & 0x1f)) - (Integer.reverseBytes(acc) ^ key);
            // Four passes with step 3, 2, 1 and 0; key * step adds less each pass and nothing on
            // the last.
            for (int step = 3; step >= 0; step--) {
                state -= key + acc;
                acc += state * acc + key * step;
            }
            // Packs as in foldLongs and xors into the chain.
            chain ^= (long) (Integer.rotateLeft(acc, 17) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[index] = chain;
        }

        return out;
    }

    /**
     * Copies each entry of map into a new LinkedHashMap in the source's iteration order, with key
     * prefix + name + hex tag and the value passed through String.valueOf, so a null value becomes
     * "null". If two new keys coincide the later entry replaces the earlier one. A null map gives
     * an empty map and a null prefix adds nothing.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 774689450;
        int key = reversed ^ 0x2e2cd2aa;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a
            // non-null string.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // The product wraps on overflow, so equality with state holds only in rare cases.
            if (acc * hash == state) {
                acc ^= state * hash;
                key = ((state | state) ^ state & 0xf5) - Integer.rotateRight(acc, key & 0x1f);
            } else {
                state -= acc - hash;
            }
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        key += state * acc ^ (seed ^ acc);
                    } else if (branch == 3) {
                        acc += state - seed;
                    } else {
                        state -= hash ^ state;
                    }
                } else {
                    state -= seed * key - (acc + key) * 217;
                }
            } else {
                key ^= key << (seed & 0x1f);
            }
            int mixed = acc - ((key >> (seed & 0x1f)) + (Integer.reverse(acc) ^ state));
            acc = mixed + ((mixed ^ state) + (mixed >>> (key & 0x1f)));
            state -= state ^ acc;
            // toHexString prints the unsigned value without leading zeros, so the tag is one to
            // eight lowercase hex digits; -1 prints as ffffffff.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 7) + key ^ state),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Splits the first 64 characters in forward order into a list, ending a piece when bit 2 of
     * the check is zero.
     */
    public List<String> splitForwardToList(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774689380;
        int key = bitCount ^ 0x2e2cd264;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Four rounds rebuild state from itself, acc, seed and key; acc and key stay fixed
            // here.
            for (int round = 0; round < 4; round++) {
                int mixed = state - (acc * state ^ acc - state);
                state = mixed + (seed * key + (mixed + key) * 585);
            }
            key -= Integer.rotateLeft(key, acc & 0x1f);
            acc += ((acc | acc) ^ acc & 0x8c) - (key + state) * 263;
            int current = seed;
            if ((state ^ current) != ch) {
                int shifted = state - (state << (ch & 0x1f));
                state = shifted ^ (Integer.reverse(key) ^ shifted);
            } else {
                key <<= current & 0x1f;
            }
            // state ^ state is zero, so this subtracts state * ch.
            state -= state * ch + (state ^ state);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 31) - key ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts;
    }

    /**
     * Combines two ints and seed into a long: three mixing rounds, then the gcd of two positive
     * numbers from |first|, |second| and low register bytes, xored with a register mix.
     */
    public long blendPairLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x2e2cd1ec;
        int acc = 774689260 + reversed;
        // reversed already holds reverse(mixed) xored with a constant, so flipped equals that
        // constant whatever mixed is.
        int flipped = Integer.reverse(mixed) ^ reversed;
        int current = seed;
        int state = mixed ^ flipped + (acc << (current & 0x1f));
        int key = reversed ^ ((state | current) ^ state & 0x298) - (acc << (state & 0x1f));
        for (int round = 0; round < 3; round++) {
            state += acc * state + Integer.rotateLeft(acc, acc & 0x1f);
            key ^= key << (state & 0x1f) ^ (Integer.reverseBytes(key) ^ key);
        }
        int shifted = state << (seed & 0x1f);
        // left takes the low byte of state and right the low byte of acc, so both are at least 1.
        long left = Math.abs((long) first) + (state & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (state ^ (rotateLeft(acc, 29) + shifted)); the int is
                // sign-extended before the xor.
                return previous ^ (state ^ Integer.rotateLeft(acc, 29) + shifted);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes one int with seed through four conditional rounds and a final rotate and xor.
     */
    public int hashInt(int value) {
        int key = seed ^ value;
        int bitCount = Integer.bitCount(key);
        int acc = 774689620;
        int state = bitCount ^ 0x2e2cd354;
        // step runs 3, 2, 1, 0; the test multiplies key + step by 655 with wrapping.
        for (int step = 3; step >= 0; step--) {
            if ((key + step) * 655 != 29) {
                key += (state + value) * 25 - (seed + state);
            } else {
                acc ^= (seed + key) * 361 + (key >> (key & 0x1f));
            }
        }
        int mixed = (value | acc) ^ acc & 0x137 ^ acc;
        int blend = mixed + ((mixed ^ key) - Integer.rotateLeft(mixed, seed & 0x1f)) - (state ^ key);
        // The rotated sum is added to state before the final xor with key.
        return Integer.rotateLeft(blend + (Integer.rotateRight(key, blend & 0x1f) ^ ((key | key) ^ key & 0x1cd)), 28)
                + state ^ key;
    }

    /**
     * Derives one int per element from the element and the running registers, then sorts them with
     * the insertion sort below.
     */
    public int[] sortIntsShuffled(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689920;
        int key = reversed ^ 0x2e2cd480;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = key ^ (acc - state ^ (state + value) * 205);
            int blend = (acc + state) * 187 + (state - value);
            Integer.reverseBytes(value);
            Integer.reverseBytes(value);
            for (int round = 0; round < 4; round++) {
                // Four passes rework mixed from blend, which stays fixed in the loop.
                mixed = blend - mixed - (mixed >>> (blend & 0x1f));
            }
            acc = blend + mixed + ((blend | acc) ^ blend & 0x288);
            int current = seed;
            key = (acc + current) * 423 + (mixed >>> (current & 0x1f));
            state = acc - key ^ blend;
            // acc, state and key all come from this element's step, so each output depends on
            // every element before it.
            out[index] = Integer.rotateLeft(acc, 4) ^ state ^ key;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < count; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < pivot : out[j] > pivot)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }

        return out;
    }

    /**
     * Runs value through a new IntScrambler, then mixes the result with seed without loops; one of
     * four updates is chosen by (scrambled + state) * 105 & 3.
     */
    public int hashMixedInt(int value) {
        int scrambled = new IntScrambler().scramble(value);
        int key = seed ^ scrambled;
        int acc = 0x2e2cd3c1 ^ Integer.bitCount(key);
        int state = (key | acc) ^ acc & 0x76;
        Integer.bitCount(acc);
        int blend = (state | acc) ^ state & 0x391;
        int branch = (scrambled + state) * 105 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state ^= Integer.highestOneBit(state) ^ blend;
                } else {
                    int flipped = seed ^ state;
                    blend = Integer.rotateRight(acc, blend & 0x1f) + flipped;
                }
            } else {
                acc -= ((blend | blend) ^ blend & 0x188) - (state >>> (acc & 0x1f));
            }
        } else {
            acc ^= Integer.lowestOneBit(seed) ^ state;
        }
        // Parsed as (rotateLeft(state, 7) - acc) ^ blend.
        return Integer.rotateLeft(state, 7) - acc ^ blend;
    }

    /**
     * Generates up to 64 longs from seed and count, each packed like foldLongs.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverseBytes(key);
        int acc = 774689405;
        int state = reversed ^ 0x2e2cd27d;
        List<Long> list = new ArrayList<>();
        // Clamps the length to 0..64, so negative counts give an empty list, while the unclamped
        // count still enters key; the first elements of a 3-element list therefore need not match
        // those of a 4-element list.
        int limit = Math.min(64, Math.max(0, count));

        for (int index = 0; index < limit; index++) {
            int mixed = acc ^ Integer.rotateRight(key, acc & 0x1f) + Integer.rotateLeft(key, state & 0x1f);
            state -= mixed * state;
            acc = (mixed ^ index) + Integer.rotateRight(key, key & 0x1f);
            for (int round = 0; round < 2; round++) {
                state = (state | key) ^ key & 0x283;
                // Two squarings leave acc as its fourth power modulo 2^32.
                acc *= acc;
            }
            key += key - index;
            // Upper 32 bits from the mixed expression, lower 32 from acc masked against sign
            // extension.
            list.add((long) (Integer.rotateLeft(acc, 28) + state ^ key) << 32 ^ acc & 0xffffffffL);
        }

        return list;
    }

    /**
     * Maps each of the first 32 ints to a new int, threading acc, key and state from one element
     * to the next.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689348;
        int key = reversed ^ 0x2e2cd244;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Each pass overwrites key without reading it, so only the last pass, step 0, counts:
            // key ends as (acc >>> (value & 0x1f)) - state.
            for (int step = 3; step >= 0; step--) {
                key = (acc ^ acc) + (acc >>> (value & 0x1f)) - (state ^ step);
            }
            // Parsed as ((acc + state) * 685) ^ (state + value).
            acc = (acc + state) * 685 ^ state + value;
            // acc and key do not change here, so the three passes all set state to acc >> (key &
            // 0x1f).
            for (int round = 0; round < 3; round++) {
                state = acc >> (key & 0x1f);
            }
            int mixed = (state ^ acc) - (Integer.reverseBytes(acc) ^ key);
            int blend = acc - key + (key ^ seed);
            state = mixed + (mixed + acc - ((acc | mixed) ^ acc & 0x23c));
            key = blend - ((acc + value) * 363 + (blend - value));
            out[index] = Integer.rotateLeft(acc, 25) - key ^ state;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int from the running registers and the element's
     * lowest set bit.
     */
    public int[] deriveInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774689001;
        int key = bitCount ^ 0x2e2cd0e9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int mixed = acc - (key >>> (current & 0x1f));
            state -= Integer.rotateRight(state, current & 0x1f);
            acc = mixed - ((key + state) * 619 ^ mixed + state);
            // key ^ key is zero, so key grows by lowestOneBit(value) ^ key; for value 12 the
            // lowest bit is 4, and only that bit of each element reaches the registers.
            key -= (key ^ key) - (Integer.lowestOneBit(value) ^ key);
            // Neither state nor key changes in the loop, so acc drops by 3 * (state - key).
            for (int round = 0; round < 3; round++) {
                acc -= state - key;
            }
            out[index] = Integer.rotateLeft(acc, 4) ^ state ^ key;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters visited from index length - 1 down to 0, with offset xored
     * into the starting key.
     */
    public int hashStringReversed(String text, int offset) {
        int key = offset ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 774689308;
        int state = reversed ^ 0x2e2cd21c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            key -= key * acc;
            // Three passes with step 2, 1, 0 wear acc down by seed + state and fold a rotated acc
            // into key.
            for (int step = 2; step >= 0; step--) {
                acc -= seed + state;
                key -= Integer.rotateLeft(acc, step & 0x1f) ^ state + state;
            }
            int mixed = state - key * ch;
            int blend;
            if (((key | key) ^ key & 0x2f) == 1) {
                int current = seed;
                blend = mixed - ((mixed ^ current) - (mixed + key) * 545);
                key -= Integer.rotateLeft(acc, current & 0x1f) - (key + ch) * 277;
            } else {
                blend = mixed - key - ((acc | ch) ^ acc & 0x150);
            }
            int latest = seed;
            state = blend - (latest + key ^ blend << (latest & 0x1f)) - (ch + key + (key + acc));
        }

        // Parsed as (rotateLeft(acc, 4) - state) ^ key.
        return Integer.rotateLeft(acc, 4) - state ^ key;
    }

    /**
     * Copies entries into a new LinkedHashMap like tagEntries, but the hex tag comes from a
     * different register mix.
     */
    public Map<String, String> relabelEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 0x2e2cd254 ^ Integer.reverseBytes(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int sum = acc + state;
            int scaled = (sum + state) * 85;
            int tag;
            // sum - sum is zero, so this branch runs only for names whose hashCode is 0.
            if (sum - sum == hash) {
                scaled += sum << (sum & 0x1f);
                tag = sum ^ (seed + state) * 503;
            } else {
                tag = Integer.bitCount(seed) ^ scaled;
            }
            int mixed = scaled + (state - hash - ((tag | tag) ^ tag & 0x222));
            int shift = state & 0x1f;
            // Addition binds before xor, so acc becomes mixed ^ ((state << shift) + (mixed <<
            // shift)).
            acc = mixed ^ (state << shift) + (mixed << shift);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(tag, 27) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Copies entries into a new LinkedHashMap like tagEntries, with key updates driven by the
     * name's hash and a four-way branch.
     */
    public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689637;
        int key = reversed ^ 0x2e2cd365;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int mixed = state - (key + hash);
            int current = seed;
            key = ((key ^ current) + (acc - hash)) * mixed ^ ((current | mixed) ^ mixed & 0xfe ^ mixed * current);
            for (int round = 0; round < 4; round++) {
                // Four passes apply key - key * key and add lowestOneBit(mixed) ^ acc to mixed.
                key -= key * key;
                mixed += Integer.lowestOneBit(mixed) ^ acc;
            }
            // The low two bits of mixed rotated by the hash's low five bits select the update.
            int branch = Integer.rotateRight(mixed, hash & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed = Integer.bitCount(mixed) ^ acc;
                    } else {
                        key -= (key + hash) * 877 ^ mixed - key;
                    }
                } else {
                    acc += Integer.rotateRight(key, key & 0x1f);
                }
            } else {
                key ^= seed * key - (mixed + acc) * 129;
            }
            state = mixed ^ (hash * mixed ^ ((seed | key) ^ key & 0x360));
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 15) - key ^ state),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Returns the last index whose check equals target, or -1 when none match or the array is null
     * or empty.
     */
    public int searchMatch(int[] values, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 774689352;
        int state = bitCount ^ 0x2e2cd248;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed;
            // The signed comparison picks the path: the first squares acc and folds in a rotation
            // by the element, the second mixes the element into mixed directly.
            if ((key ^ state) > key) {
                mixed = key ^ acc + key - (Integer.highestOneBit(acc) ^ acc);
                acc = acc * acc + Integer.rotateLeft(mixed, value & 0x1f);
            } else {
                mixed = key - ((acc + acc) * 559 - (state - value));
            }
            state -= mixed * acc - (acc >> (mixed & 0x1f));
            key = mixed - ((Integer.bitCount(mixed) ^ acc) + (state + mixed));
            int countdown = 4;
            do {
                state -= Integer.rotateLeft(key, value & 0x1f);
                // Parsed as key -= (key + countdown) ^ (bitCount(acc) ^ acc); the body runs four
                // times with countdown 4 to 1.
                key -= key + countdown ^ (Integer.bitCount(acc) ^ acc);
            } while (--countdown > 0);
            int masked = (acc | state) ^ state & 0x322;
            acc = masked + (masked >> (state & 0x1f));
            if ((Integer.rotateLeft(acc, 18) + state ^ key) == target) {
                found = index;
            }
        }

        return found;
    }

    public int hashByLength(String text, int offset) {
        int key = offset ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 774689179;
        int state = bitCount ^ 0x2e2cd19b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);

        // the characters are read but only the (capped) length affects the result
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int mixed = acc ^ ((acc | key) ^ acc & 0x141);
            int branch = ((mixed | state) ^ mixed & 0x1ee) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mixed += (mixed >>> (key & 0x1f)) - (mixed + key);
                } else if (branch == 2) {
                    int product = key * mixed;
                    // A value xored with itself is zero, so this branch clears key.
                    key = product ^ product;
                } else {
                    state += Integer.reverse(mixed) ^ state;
                }
            } else {
                state += Integer.rotateRight(state, mixed & 0x1f) - state * mixed;
            }
            key ^= state * mixed;
            acc = Integer.rotateRight(mixed, mixed & 0x1f);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // acc - acc is zero, so each of the four passes shifts key right by its own low
                // five bits.
                key = key >>> (key & 0x1f) ^ acc - acc;
            }
        }

        return Integer.rotateLeft(acc, 8) ^ key ^ state;
    }

    /**
     * Returns one character per input character for the first 64, each in codes 32 to 95: a check
     * whose low six bits are 33 gives 65, the letter A. Null or empty text gives an empty string.
     */
    public String encodeForward(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689886;
        int key = reversed ^ 0x2e2cd45e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mixed;
            if ((acc ^ key) < state) {
                mixed = state ^ Integer.reverse(acc);
            } else {
                mixed = (acc + acc) * 547;
            }
            int current = seed;
            // Minus and shifts bind before xor, so the element enters as acc - ch xored with mixed
            // shifted by seed's low bits.
            key = key + (acc - ch ^ mixed >>> (current & 0x1f)) - current + acc * mixed;
            int blend = mixed ^ acc * acc;
            acc = current + key;
            if (((key | blend) ^ key & 0x92) >= acc) {
                acc = Integer.lowestOneBit(key) ^ blend ^ acc;
                key += (acc | blend) ^ acc & 0x235 ^ (Integer.reverseBytes(seed) ^ blend);
            } else {
                blend ^= blend - blend;
            }
            state = blend ^ blend >>> (seed & 0x1f);
            // Masking with 0x3f and adding 32 keeps every output character printable.
            builder.append((char) (((Integer.rotateLeft(acc, 8) + key ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Counts strings under trimmed text plus a hex suffix of 0 to 1f, with keys in first-seen
     * order; nulls count as empty text with hash 0.
     */
    public Map<String, Integer> countKeyedStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689212;
        int key = reversed ^ 0x2e2cd1bc;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            String text = strings[index];
            int hash = text == null ? 0 : text.hashCode();
            int mixed = acc - (key + acc - (key + state));
            key += (key | hash) ^ key & 0x2ae;
            int sum = state + (mixed + state);
            Integer.rotateLeft(key, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // Two passes fold shifted copies of sum and mixed into mixed; seed fixes both
                // shift distances.
                mixed ^= sum >> (current & 0x1f) ^ mixed << (current & 0x1f);
            }
            state = sum - (Integer.rotateLeft(key, sum & 0x1f) - sum * sum);
            acc = mixed - (Integer.lowestOneBit(hash) ^ mixed);
            String tagged = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 25) + key ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(tagged, occurrences);
        }

        return counts;
    }

    /**
     * Counts strings like countTaggedStrings, with the element's hash entering key only as a
     * rotation distance.
     */
    public Map<String, Integer> countMixedStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689214;
        int key = reversed ^ 0x2e2cd1be;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            String text = strings[index];
            // Only the low five bits of hashCode set the rotation; for a null element the distance
            // is 0, so key minus itself becomes 0.
            key -= Integer.rotateRight(key, (text == null ? 0 : text.hashCode()) & 0x1f);
            int current = seed;
            int branch = (key ^ current) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (state ^ key) + (acc + state) * 599;
                    } else {
                        acc -= key << (acc & 0x1f);
                    }
                } else {
                    state ^= acc * key;
                }
            } else {
                key -= (key + current) * 225 ^ (state + acc) * 411;
            }
            int mixed = acc * key + (Integer.reverse(current) ^ state);
            // Subtracting the square wraps modulo 2^32.
            state -= state * state;
            acc = mixed ^ (mixed ^ state) + (mixed ^ mixed);
            String tagged = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) - key ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(tagged, occurrences);
        }

        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 cells like foldGrid, but reads each row left to right; null
     * rows are skipped.
     */
    public long foldGridForward(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774689589;
        int key = bitCount ^ 0x2e2cd335;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    int cell = rows[row][column];
                    acc += key + cell;
                    if (Integer.rotateLeft(acc, key & 0x1f) >= cell) {
                        state += Integer.lowestOneBit(seed) ^ state;
                        acc += (Integer.highestOneBit(acc) ^ key) + Integer.rotateLeft(state, state & 0x1f);
                    } else {
                        key += (state + key) * 43;
                    }
                    // Three passes recompute acc from a rotated state and key, which stay fixed in
                    // the loop.
                    for (int round = 0; round < 3; round++) {
                        int shift = key & 0x1f;
                        int mixed = acc + (Integer.rotateRight(state, shift) - (acc >> shift));
                        acc = ((mixed | key) ^ key & 0x347) + (mixed + key) * 447;
                    }
                    state += (seed + acc) * 121;
                    int shifted = (acc ^ acc) + (acc >>> (key & 0x1f));
                    // shifted ^ shifted is zero, so key becomes -(shifted + acc) * 401.
                    key = (shifted ^ shifted) - (shifted + acc) * 401;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 21) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and seed into a long: register rounds, then the gcd of two positive
     * numbers from |first|, |second| and low register bytes, xored with a register mix.
     */
    public long combinePairLong(int first, int second) {
        // The population count of the xor lies in 0..32, so first, second and seed reach the
        // registers here only through that count.
        int bits = Integer.bitCount(first ^ second ^ seed) ^ 0x2e2cd23b;
        int state = Integer.highestOneBit(seed) ^ bits;
        int acc = bits + (state + 774689339);
        int key = 774689339 + ((acc + acc) * 429 ^ 774689339 + acc);
        for (int round = 0; round < 3; round++) {
            state = (acc + key) * 75 + Integer.rotateRight(state, key & 0x1f);
            key = Integer.rotateLeft(acc, state & 0x1f);
        }
        int countdown = 4;
        do {
            int shift = countdown & 0x1f;
            if (Integer.rotateLeft(acc, shift) >= acc) {
                state = state >>> (first & 0x1f) ^ state * first;
            } else {
                key = Integer.rotateRight(state, shift);
            }
        } while (--countdown > 0);
        // acc cancels out, so tag equals key.
        int tag = acc ^ (key ^ acc);
        // left takes the low byte of state and right the low byte of key, so both are at least 1.
        long left = Math.abs((long) first) + (state & 0xff) + 1L;
        long right = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (tag ^ (Integer.rotateLeft(key, 10) ^ state));
            }
            right = previous % left;
        }
    }

    /**
     * Returns running-xor chained longs like chainLongs, with a different step that builds acc,
     * key and tag from each element.
     */
    public long[] chainInts(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 774689634;
        int key = reversed ^ 0x2e2cd362;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long chain = 0L;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int product = acc * current ^ key * current;
            int mixed = acc + (acc ^ product);
            int blend = product - ((mixed ^ key) + key * value);
            int tag = blend + (key - blend - (mixed + value));
            if ((tag ^ mixed) == 25) {
                mixed = mixed + tag - (current + tag) * 309 - (value ^ tag ^ key + key);
            } else {
                key += mixed;
            }
            acc = mixed + (key + mixed) * 421;
            // The upper half uses tag instead of state, and the lower half is acc masked against
            // sign extension.
            chain ^= (long) (Integer.rotateLeft(acc, 7) + key ^ tag) << 32 ^ acc & 0xffffffffL;
            out[index] = chain;
        }

        return out;
    }

    /**
     * Folds up to 32 longs from last to first like foldLongs, with different register updates.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 774689415;
        int key = reversed ^ 0x2e2cd287;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int mixed = (state - current + acc) * 821 ^ (current + acc) * 189;
            for (int round = 0; round < 4; round++) {
                if ((seed + key) * 355 < key) {
                    key ^= key + mixed;
                } else {
                    key += mixed ^ acc;
                }
            }
            state = mixed ^ (Integer.highestOneBit(acc) ^ acc ^ ((seed | acc) ^ acc & 0x327));
            key -= key - folded + (state + key);
            acc ^= (state << (state & 0x1f)) - ((state | key) ^ state & 0x11b);
            for (int round = 0; round < 4; round++) {
                // key + key is compared with the round number 0 to 3, so a negative doubled key
                // takes the second update.
                if (key + key >= round) {
                    state = (state + acc) * 11;
                } else {
                    acc = ((key | round) ^ key & 0x30) + (seed + key);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 15) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed without reading any collection; the two loops have fixed round
     * counts.
     */
    public int scrambleInt(int value) {
        int key = seed ^ value;
        int spin = Integer.reverseBytes(key) ^ 0x2e2cd463;
        int shift = value & 0x1f;
        int acc = 774689891 + (0x2e2cd463 ^ value) ^ ((key | value) ^ key & 0x38f) - (spin << shift);
        int state = key ^ (Integer.lowestOneBit(seed) ^ spin);
        int mixed = acc ^ Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f);
        int mixedShift = mixed & 0x1f;
        Integer.rotateLeft(spin, state & 0x1f);
        // state and mixed stay fixed in this loop, so all four passes leave spin equal to state ^
        // mixed.
        for (int round = 0; round < 4; round++) {
            spin = state ^ mixed;
        }
        for (int round = 0; round < 3; round++) {
            // spin ^ spin is zero, so round 0 takes the second update and rounds 1 and 2 take the
            // first.
            if ((spin ^ spin) < round) {
                state = (mixed << shift) + Integer.rotateLeft(state, seed & 0x1f);
            } else {
                spin += Integer.rotateLeft(spin, mixedShift) ^ (mixed + spin) * 495;
            }
        }
        // Parsed as (rotateLeft(mixed, 11) + spin) ^ state.
        return Integer.rotateLeft(mixed, 11) + spin ^ state;
    }

    /**
     * Returns the last index whose check equals target, or -1 when there is none.
     */
    public int findIndex(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int acc = 774689844;
        int state = reversed ^ 0x2e2cd434;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Byte-reversing the element and xoring it with state lets all four of its bytes enter
            // mixed.
            int mixed = (Integer.reverseBytes(value) ^ state) + (state ^ value);
            int current = seed;
            if ((key + current) * 877 != acc) {
                key -= acc * key;
                acc ^= (value ^ key) + mixed * mixed;
            } else {
                acc += (acc << (current & 0x1f)) - ((mixed | current) ^ mixed & 0x3f);
            }
            state = mixed - current * acc;
            int blend = key ^ state + key;
            key = blend ^ state - blend;
            for (int round = 0; round < 3; round++) {
                key -= key << (acc & 0x1f);
                state += Integer.rotateLeft(key, state & 0x1f) + ((acc | state) ^ acc & 0x2ee);
            }
            if ((Integer.rotateLeft(acc, 17) + state ^ key) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Encodes the first 64 characters in reverse order into printable characters with codes 32 to
     * 95, one per input character.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774689645;
        int key = bitCount ^ 0x2e2cd36d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int shift = ch & 0x1f;
            int mixed = state ^ (acc >> shift) + (key - acc);
            int rotated = acc ^ Integer.rotateLeft(key, shift);
            int current = seed;
            int branch = (rotated + current) * 481 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.reverse(key) ^ mixed ^ current * key;
                } else {
                    acc = rotated ^ (ch ^ rotated);
                }
            } else {
                acc = rotated - (key >> shift);
            }
            int blend = mixed - seed;
            int countdown = 2;
            do {
                blend -= (Integer.highestOneBit(blend) ^ acc) + (Integer.lowestOneBit(acc) ^ blend);
                // bitCount of countdown 2 and of 1 is 1 in both passes, so acc is xored with 1
                // each time alongside the product term.
                acc = acc ^ Integer.bitCount(countdown) ^ (key + blend) * 737;
            } while (--countdown > 0);
            key = (key | acc) ^ acc & 0x13d;
            state = blend - (acc * key - (blend >>> (acc & 0x1f)));
            // The mask and offset keep each output character in codes 32 to 95.
            builder.append((char) (((Integer.rotateLeft(acc, 8) - key ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Returns the last index whose check equals target, or -1; acc is replaced throughout by a
     * fixed constant.
     */
    public int matchIndex(int[] values, int target) {
        int key = seed ^ target;
        int state = Integer.reverse(key) ^ 0x2e2cd3b0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = state - ((state ^ key) + (key << 16));
            for (int round = 0; round < 3; round++) {
                if (mixed * key > key) {
                    key ^= (mixed | 0x2e2cd3b0) ^ mixed & 0x2e4 ^ 774689712 - value;
                } else {
                    key -= key >>> (mixed & 0x1f);
                }
            }
            int sum = key + (Integer.bitCount(seed) ^ 0x2e2cd3b0 ^ key - mixed);
            // sum ^ sum is zero, so same equals sum.
            int same = sum ^ (sum ^ sum);
            state = (mixed ^ (sum + 774689712) * 407 - (sum - sum)) - (same + same);
            key = same + 774689712 + (state - seed);
            // The check rotates a fixed constant rather than a register, so only state and key
            // vary between elements.
            if ((Integer.rotateLeft(774689712, 10) - state ^ key) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Combines two ints and seed into a long: one four-way update, then the gcd of two positive
     * numbers from |first|, |second| and low register bytes, xored with a register mix.
     */
    public long pairToLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x2e2cd3aa;
        int acc = mixed + (0x2e2cd3aa ^ Integer.bitCount(first));
        int key = state - first;
        int branch = (Integer.reverseBytes(first) ^ acc) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state ^= state - seed;
                } else {
                    acc += seed + acc;
                }
            } else {
                key ^= Integer.rotateLeft(key, acc & 0x1f) + ((seed | key) ^ key & 0x37c);
            }
        } else {
            // Xoring key with itself sets it to 0, so on this branch right below becomes |second|
            // + 1.
            key ^= key;
        }
        int rotated = state + Integer.rotateLeft(state, state & 0x1f) - acc;
        int tag = rotated - (key * rotated - (Integer.bitCount(seed) ^ acc));
        // left takes the low byte of acc and right the low byte of key, so both are at least 1.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded with the mixed state
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(key, 17) ^ tag);
            }
            right = previous % left;
        }
    }

    /**
     * Counts strings under trimmed text plus a hex suffix of 0 to 1f like countTaggedStrings, with
     * keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 774689808;
        int key = reversed ^ 0x2e2cd410;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            String text = strings[index];
            int hash = text == null ? 0 : text.hashCode();
            // The product wraps, so its sign rather than that of state decides the update.
            if ((state + state) * 983 < 0) {
                key -= Integer.lowestOneBit(acc) ^ key;
            } else {
                state ^= seed ^ key;
            }
            int current = seed;
            if (key << (current & 0x1f) > hash) {
                acc = acc - (key + key) * 577 ^ Integer.rotateRight(state, key & 0x1f) - (key << (hash & 0x1f));
            } else {
                acc -= key * state - Integer.rotateLeft(state, current & 0x1f);
            }
            int mixed = state - key * hash;
            int shift = acc & 0x1f;
            key += Integer.rotateLeft(mixed, shift);
            state = mixed ^ ((hash | mixed) ^ mixed & 0x8f ^ Integer.rotateLeft(mixed, shift));
            String tagged = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) - key ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(tagged, occurrences);
        }

        return counts;
    }

    /**
     * Derives one int per element from the element and the running registers, then sorts them with
     * the insertion sort below.
     */
    public int[] sortIntsRotated(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 774689427;
        int key = reversed ^ 0x2e2cd293;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = (key + state) * 879 + acc * state;
            int countdown = 2;
            int current;
            do {
                state ^= ((key | value) ^ key & 0x31f) + Integer.rotateLeft(state, value & 0x1f);
                int rotated = Integer.rotateLeft(state, state & 0x1f);
                current = seed;
                mixed -= rotated ^ key >>> (current & 0x1f);
            } while (--countdown > 0);
            state ^= key & 0xe ^ (key | state);
            // current holds seed from the loop, so key becomes reverse(seed) ^ state.
            key = Integer.reverse(current) ^ state;
            // mixed - value wraps, so this signed comparison does not simply test value <= 0.
            if (mixed - value >= mixed) {
                Integer.highestOneBit(mixed - ((seed | state) ^ state & 0x1b7));
            } else {
                state -= state >> (seed & 0x1f);
            }
            acc = Integer.reverse(seed) ^ state;
            out[index] = Integer.rotateLeft(acc, 23) - key ^ state;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < count; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < pivot : out[j] > pivot)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }

        return out;
    }

    /**
     * Generates up to 64 packed longs like generateLongs, with position running from limit - 1
     * down to 0; for count 3 the positions are 2, 1 and 0.
     */
    public List<Long> generateLongsReversed(int count) {
        int key = seed ^ count;
        int bitCount = Integer.bitCount(key);
        int acc = 774689130;
        int state = bitCount ^ 0x2e2cd16a;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            if ((key + key) * 285 >= position) {
                state -= state - seed;
                key -= key + state;
            } else {
                acc = Integer.reverseBytes(state) ^ key;
            }
            int mixed = acc - (acc ^ acc);
            acc = mixed - ((key | mixed) ^ key & 0x1c ^ state + key) + Integer.rotateRight(state, position & 0x1f);
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, seed & 0x1f) != acc) {
                    acc -= (state + key) * 81;
                } else {
                    state ^= acc - key + Integer.rotateLeft(key, state & 0x1f);
                }
            }
            int delta = key - position;
            state ^= delta;
            key ^= delta - ((seed | state) ^ state & 0x291);
            // Upper 32 bits from the xor of rotated acc, key and state; lower 32 from acc masked
            // against sign extension.
            list.add((long) (Integer.rotateLeft(acc, 4) ^ key ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return list;
    }

    /**
     * Copies entries into a new LinkedHashMap like tagEntries, carrying acc and key from one entry
     * to the next.
     */
    public Map<String, String> suffixEntries(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 774689724;
        int key = reversed ^ 0x2e2cd3bc;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int squared = acc * acc;
            acc -= Integer.reverse(acc) ^ acc;
            int mixed = acc - hash + (squared >> (seed & 0x1f));
            int blend = key - (mixed ^ acc);
            int shift = mixed & 0x1f;
            Integer.rotateLeft(mixed, shift);
            for (int round = 0; round < 4; round++) {
                // shift stays fixed, so the four passes add rotated copies of a growing blend.
                blend += Integer.rotateRight(blend, shift);
            }
            int current = seed;
            int tag = mixed + (current ^ acc ^ blend << (current & 0x1f));
            key = blend - (tag + tag) * 267;
            // The hex tag comes from acc, tag and key after this entry's update and has one to
            // eight digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ tag ^ key),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }
}
