/*
 * Deterministic integer scramblers that turn ints, longs, doubles, bytes, strings, arrays and
 * matrices into hash words, scaled arrays, sorted arrays, bucket counts, string chunks and count
 * maps. Each method copies the mutable state field, and sometimes a caller seed, into local
 * accumulators, runs a mixing loop over the input, and folds those locals into its result. No
 * method writes state, so a result depends only on the arguments and on state at the moment of the
 * call. A null input is treated as empty. One-dimensional arrays are read up to 32 elements,
 * matrices up to 16 by 16, strings up to 64 characters, and generated lists stop at 64 entries.
 */
package app.hash30;

import app.hash69.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines keyed by {@link #state}. Inputs are capped in length before they are mixed.
 */
public final class HashMixer7 {
    /**
     * Final long constant. Inside the methods that take an int parameter named seed, that
     * parameter shadows this field.
     */
    public final long seed = 999034688L;
    /**
     * Public and mutable. The methods read it on every call, so assigning a new value changes
     * every later output. Its low five bits are 12 and it has 8 set bits, so `state & 0x1f`
     * rotates or shifts by 12 and `Integer.bitCount(state)` is 8.
     */
    public int state = 0x000451CC;

    /**
     * Returns one long whose high word is the final mix and whose low word is the final tail. Rows
     * are visited in order and each row's cells from its last column back to its first.
     */
    public long mixIntMatrix(int[][] input) {
        int acc = state;
        int quorum = Integer.reverseBytes(acc);
        int tail = 999035630;
        int budget = quorum ^ 0x3b8c12ee;
        // A null matrix gives zero rows, so the result comes only from state and the starting
        // constants.
        int matrix = input == null ? 0 : Math.min(input.length, 16);

        for (int row = 0; row < matrix; row++) {
            int[] values = input[row];
            // A null row is skipped but still counts toward the 16-row cap, because the row limit
            // comes from input.length.
            if (values == null) {
                continue;
            }
            int cols = Math.min(values.length, 16);
            for (int col = 0; col < cols; col++) {
                // Reversed column index: with cols = 3, col 0 reads index 2 and col 2 reads index
                // 0.
                int value = input[row][cols - 1 - col];
                Integer.lowestOneBit(tail);
                Integer.rotateLeft(budget, tail & 0x1f);
                for (int z = 0; z < 3; z++) {
                    // Each pass sets tail to acc rotated right by the low five bits of budget.
                    tail = tail - tail + Integer.rotateRight(acc, budget & 0x1f);
                }
                // In Java, & binds tighter than ^, so this is budget ^= (budget | state) ^ (budget
                // & 0x2c1).
                budget ^= (budget | state) ^ budget & 0x2c1;
                tail -= tail - state;
                acc = (budget + state) * 263 - (budget + budget) * 133;
            }
        }
        // Shift binds before ^ and & before ^, so this is ((long) high << 32) ^ (tail &
        // 0xffffffffL). The mask stops a negative tail from sign-extending into the high word.
        return (long) (Integer.rotateLeft(tail, 16) + budget ^ acc) << 32 ^ tail & 0xffffffffL;
    }

    /**
     * Counts each of the first 64 characters into one of 9 buckets with a weight from 1 to 4, so
     * the bucket total lies between n and 4n. An empty or null string gives nine zeros.
     */
    public int[] hashStringBuckets9(String input) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int tail = 999034738;
        int budget = quorum ^ 0x3b8c0f72;
        String value = input == null ? "" : input;
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int shiftBits = c & 0x1f;
            // The first shift is unsigned and uses acc's low bits. The second is arithmetic and
            // uses the character's low five bits.
            int mixed = acc - ((budget >>> (acc & 0x1f)) - (budget >> shiftBits));
            // Precedence groups this as (tail + (tail + budget) * 27) ^ (mixed + c).
            tail = tail + (tail + budget) * 27 ^ mixed + c;
            acc = mixed - (c * tail ^ mixed * mixed);
            Integer.rotateRight(budget, shiftBits);
            for (int z = 0; z < 4; z++) {
                int shift2 = acc & 0x1f;
                // Each of the four passes shifts by the low five bits of acc, and acc is not
                // changed inside the loop.
                tail += Integer.rotateRight(acc, shift2) ^ acc >> shift2;
            }
            int h = Integer.rotateLeft(tail, 28) + budget ^ acc;
            // Clearing the sign bit keeps the remainder in 0..8. For example, h = -5 becomes
            // 2147483643, and 2147483643 % 9 = 6.
            int bucket = (h & 0x7fffffff) % 9;
            // budget & 3 is 0..3, so each character adds 1 to 4.
            buckets[bucket] += (budget & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives two positive longs from a, b and state, runs Euclid's algorithm on them, and xors
     * the greatest common divisor with a 32-bit mask.
     */
    public long gcdMix(int a, int b) {
        int quorum = Integer.reverse(a ^ b ^ state);
        int tail = 999035257;
        int budget = quorum ^ 0x3b8c1179;
        int order = (state | 0x3b8c1179) ^ 0x150;
        int spread = order + (Integer.lowestOneBit(order) ^ order);
        // The branch depends only on a, b and state, so it is fixed for a given set of arguments.
        if ((Integer.reverse(budget) ^ budget) == 8) {
            tail = 999035257 - (Integer.bitCount(a) ^ 0x3b8c1179 ^ budget * spread) ^ spread + spread;
        } else {
            spread += Integer.highestOneBit(a) ^ spread;
        }
        int offset = budget + (tail ^ tail) - (state + spread) * 391;
        // & binds before ^, so this reads (spread | offset) ^ (spread & 0x9b).
        int mixed = offset + ((spread | offset) ^ spread & 0x9b);
        // Widening to long before Math.abs avoids int overflow: a = Integer.MIN_VALUE gives
        // 2147483648. Adding a value in 0..255 plus 1 keeps x at least 1.
        long x = Math.abs((long) a) + (spread & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // previous keeps the last nonzero remainder. For x = 12 and y = 18, the pairs go (18,
            // 12), (12, 6), (6, 0), and the loop returns 6 xored with the mask.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended to long before the xor, so a negative mask also
                // flips the high 32 bits of the gcd.
                return previous ^ (mixed ^ (Integer.rotateLeft(tail, 4) ^ spread));
            }
            y = previous % x;
        }
    }

    /**
     * Builds up to 32 mixed values from the input, then sorts those mixed values, not the input,
     * with selection sort. The descending flag picks the comparison direction.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int tail = 999035530;
        int budget = quorum ^ 0x3b8c128a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Grouped as tail ^= ((tail | budget) ^ (tail & 0x261)) + (tail + budget) * 739.
            tail ^= ((tail | budget) ^ tail & 0x261) + (tail + budget) * 739;
            budget ^= (tail + acc) * 605 - (acc ^ tail);
            Integer.rotateRight(acc, budget & 0x1f);
            Integer.lowestOneBit(tail);
            for (int k = 0; k < 3; k++) {
                // acc and state do not change inside this loop, so the three xors of the same
                // rotation leave the effect of one.
                tail ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            acc -= tail - v - (acc - budget);
            // Addition binds before ^, so the stored value is (rotateLeft(tail, 22) + budget) ^
            // acc.
            out[i] = Integer.rotateLeft(tail, 22) + budget ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // A strict comparison keeps the first of equal values as best, and selection sort can
            // reorder equal values. Example: ascending [3, 1, 2] becomes [1, 3, 2] after i = 0 and
            // [1, 2, 3] after i = 1.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs into the accumulators and returns the packed high mix and
     * low tail in one long. A null or empty array returns a value derived from state alone.
     */
    public long mixLongArray(long[] input) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int tail = 999035546;
        int budget = quorum ^ 0x3b8c129a;
        int n = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long value = input[i];
            // Xors the high half into the low half. For example, 0x0000000100000002L folds to 1 ^
            // 2 = 3.
            int lo = (int) (value ^ value >>> 32);
            int step = tail - (Integer.rotateLeft(tail, state & 0x1f) ^ (Integer.bitCount(lo) ^ acc));
            int shift = lo ^ acc;
            // A signed comparison of lo ^ acc against acc picks which rule updates budget.
            if (shift < acc) {
                int raised = budget + ((acc | step) ^ acc & 0x22a);
                budget = raised - (acc - raised);
            } else {
                budget += ((state | step) ^ step & 0x205) - (acc ^ budget);
            }
            int diff = acc - shift;
            // budget - budget is zero, so rolled is diff minus diff rotated right by step's low
            // five bits.
            int rolled = diff - (budget - budget + Integer.rotateRight(diff, step & 0x1f));
            acc = rolled + ((budget >> (state & 0x1f)) - Integer.rotateLeft(rolled, rolled & 0x1f));
            tail = step - (budget - step + (step - budget));
        }

        // Same packing as mixIntMatrix: a high word from the rotation mix and a low word of tail,
        // masked so it does not sign-extend.
        return (long) (Integer.rotateLeft(tail, 25) + budget ^ acc) << 32 ^ tail & 0xffffffffL;
    }

    /**
     * Returns a new array in which each of the first 32 inputs is multiplied by a factor in 1..128
     * and divided by |budget| + 1. Zero stays zero, and NaN and infinities pass through the
     * arithmetic unchanged.
     */
    public double[] mixDoubleArray(double[] input) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int tail = 999035514;
        int budget = quorum ^ 0x3b8c127a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0
            // (0x3FF0000000000000), those bits are 0.
            int x = (int) Double.doubleToLongBits(input[i]);
            for (int loop = 0; loop < 3; loop++) {
                acc -= (budget ^ state) + (tail - x);
                budget = (budget + tail) * 491 ^ Integer.rotateRight(acc, state & 0x1f);
            }
            int step = tail ^ (acc + tail) * 119;
            // Precedence gives budget ^ ((acc << s) + 0) ^ (acc - state).
            budget = budget ^ (acc << (step & 0x1f)) + (budget - budget) ^ acc - state;
            tail = step ^ Integer.reverseBytes(step) ^ Integer.rotateLeft(budget, acc & 0x1f);
            acc += x * budget;
            // Converting budget to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1 and never zero.
            out[i] = input[i] * (((Integer.rotateLeft(tail, 30) + budget ^ acc) & 0x7f) + 1.0) / (Math.abs((double) budget) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 inputs by (mix & 0x7f) + 1 over |gain| + 1, where gain and the
     * mix come from a chain driven by state and the running tail.
     */
    public double[] scaleDoubleArray(double[] input) {
        int acc = state;
        Integer.reverseBytes(acc);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int tail = 999034904;

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            // A fresh four-slot array per element holds the rotation amounts used by the loop
            // below.
            int[] spins = new int[4];
            int base = (state + acc) * 907 - Integer.rotateRight(acc, acc & 0x1f);
            int mixed = base ^ (tail - acc ^ acc + base);
            acc ^= Integer.reverse(mixed) ^ mixed;
            spins[0] = acc + state;
            spins[1] = mixed * state;
            spins[2] = mixed - state;
            spins[3] = Integer.bitCount(tail) ^ acc;
            for (int z = 0; z < 4; z++) {
                // Each pass uses a different spins entry's low five bits as the rotation of mixed.
                tail -= acc * tail + Integer.rotateLeft(mixed, spins[z] & 0x1f);
            }
            int gain = (state + acc) * 187;
            // gain is derived from acc, and the divisor |gain| + 1 is at least 1 for the same
            // reason as in mixDoubleArray.
            out[i] = input[i] * (((Integer.rotateLeft(tail, 20) - gain ^ acc) & 0x7f) + 1.0) / (Math.abs((double) gain) + 1.0);
        }
        return out;
    }

    /**
     * Counts keys formed from each trimmed string plus a lowercase hex lane 0..1f. Insertion order
     * is kept through LinkedHashMap, so the first occurrence of a key fixes its position.
     */
    public Map<String, Integer> countStringHashes(String[] input) {
        int acc = state;
        int quorum = Integer.reverseBytes(acc);
        int tail = 999035582;
        int budget = quorum ^ 0x3b8c12be;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // A null element hashes to 0 and later contributes the empty base string, so null and
            // "" can share keys.
            int h = (s == null) ? 0 : s.hashCode();
            for (int j = 1; j > 0; j--) {
                acc = (acc - ((acc + acc) * 249 ^ Integer.rotateRight(budget, budget & 0x1f))) * budget ^ (tail ^ tail);
            }
            budget -= acc ^ h ^ ((budget | state) ^ budget & 0x189);
            int bias = budget | acc;
            // Grouped as ((budget & 0x382) ^ bias) & 3, which yields 0..3.
            int mode = (budget & 0x382 ^ bias) & 3;
            switch (mode) {
                case 0 -> budget = (acc & 0x337 ^ bias) + (Integer.bitCount(h) ^ tail);
                case 1 -> budget ^= Integer.rotateRight(tail, state & 0x1f) + (acc - h);
                case 2 -> tail -= (budget + acc) * 925 - (tail << (tail & 0x1f));
                case 3 -> tail = acc >>> (tail & 0x1f) ^ (h ^ budget);
                default -> tail ^= tail << (state & 0x1f);
            }
            int folded = acc ^ acc * budget;
            int spread = folded + (Integer.rotateRight(tail, tail & 0x1f) ^ ((folded | tail) ^ folded & 0x162)) - (Integer.bitCount(tail) ^ tail);
            acc = spread - (spread ^ spread);
            String base = s == null ? "" : s.trim();
            int lane = (Integer.rotateLeft(tail, 10) - budget ^ acc) & 0x1f;
            // Lanes 0..f add one hex digit and 10..1f add two, so different bases can meet: base
            // "a1" with lane 1 and base "a" with lane 0x11 both give "a11" and share one count.
            String key = base + Integer.toHexString(lane);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Scrambles x through a new HashMixer from the other package, xors in state, and then mixes
     * with fixed constants. A new HashMixer is created on every call.
     */
    public int mixInt(int x) {
        int[] spins = new int[2];
        int seeded = new HashMixer().mixInt(x) ^ state;
        int budget = Integer.reverse(seeded) ^ 0x3b8c107c;
        spins[0] = Integer.rotateLeft(999035004, state & 0x1f);
        spins[1] = Integer.lowestOneBit(999035004) ^ seeded;
        // Each pass assigns budget outright, so only the spins[1] pass shapes the value that
        // reaches the return.
        for (int i = 0; i < 2; i++) {
            budget = state * seeded ^ ((spins[i] | 0x3b8c107c) ^ 0x40);
        }
        // Arithmetic shift by state's low five bits (12 with the initial state).
        int shifted = 999035004 >> (state & 0x1f);
        int mixed = (state | shifted) ^ shifted & 0x282 ^ (shifted ^ Integer.reverse(budget));
        int spread = mixed + Integer.rotateRight(mixed, state & 0x1f) + 999034933;
        int offset = budget ^ ((0x3b8c107c | spread) ^ 0x28) - (999035004 >>> (state & 0x1f));
        // Subtraction binds before ^, so this is spread ^ (rotateLeft(...) - offset).
        return spread ^ Integer.rotateLeft(0x3b8c107c ^ (spread >>> (spread & 0x1f) ^ (spread + spread) * 899), 5) - offset;
    }

    /**
     * Mixes the first 32 bytes with x and state and returns one output byte per input byte, taken
     * from the low 8 bits of the final mix.
     */
    public byte[] mixByteArray(byte[] input, int x) {
        int acc = x ^ state;
        int quorum = Integer.reverseBytes(acc);
        int tail = 999035582;
        int budget = quorum ^ 0x3b8c12be;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before the addition, so (byte) -1 counts as -1, not 255.
            acc += (input[i] + budget) * 115 + tail * tail;
            for (int g = 0; g < 4; g++) {
                // An unsigned shift of tail is compared signed against budget. The result chooses
                // between shrinking tail and growing budget in each of the four rounds.
                if (tail >>> (acc & 0x1f) > budget) {
                    tail -= (state | budget) ^ budget & 0x137;
                } else {
                    budget += (tail + acc) * 671;
                }
            }
            // Adds the bit count of state, which is 8 with the initial value.
            tail ^= Integer.bitCount(state);
            budget += state ^ tail;
            out[i] = (byte) (Integer.rotateLeft(tail, 28) + budget ^ acc);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, keyed by seed ^ state. A null string hashes
     * like the empty string, which returns a value from the starting locals only.
     */
    public int hashStringSeeded(String s, int seed) {
        int acc = seed ^ state;
        int quorum = Integer.reverseBytes(acc);
        int budget = 999035468;
        int tail = quorum ^ 0x3b8c124c;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            tail ^= (value.charAt(n - 1 - i) + tail) * 633 ^ tail * tail;
            acc = acc << (state & 0x1f) ^ (tail ^ state);
            // Grouped as (tail << s) & 3. When state's low five bits are 2 or more (12 with the
            // initial state), the shifted value's two low bits are zero and mode 0 runs.
            int mode = tail << (state & 0x1f) & 3;
            switch (mode) {
                case 0 -> acc += Integer.rotateRight(tail, budget & 0x1f);
                case 1 -> budget -= (state | acc) ^ acc & 0x23f;
                default -> budget = acc - state;
            }
            budget += acc ^ tail ^ Integer.rotateRight(acc, acc & 0x1f);
        }
        int r = Integer.rotateLeft(budget, 19);
        return r - tail ^ acc;
    }

    /**
     * Scales each of the first 32 doubles like mixDoubleArray, with a two-round inner update per
     * element.
     */
    public double[] transformDoubleArray(double[] input) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int tail = 999035201;
        int budget = quorum ^ 0x3b8c1141;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] output = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(input[i]);
            int rotated = Integer.rotateLeft(tail, budget & 0x1f);
            acc += rotated - (acc + state) * 585;
            int step = budget ^ (budget ^ state) - (acc + budget) * 327;
            int j = 2;
            // The do-while runs twice, first with j = 2 and then with j = 1, and j feeds the acc
            // update.
            do {
                tail ^= step << (tail & 0x1f) ^ ((step | tail) ^ step & 0x1d7);
                acc -= (tail + j) * 217 - step * tail;
            } while (--j > 0);
            Integer.rotateLeft(acc, acc & 0x1f);
            // The bit count of the input's low 32 bits enters only here, through budget.
            budget = Integer.highestOneBit(acc) ^ acc ^ (Integer.bitCount(x) ^ tail);
            output[i] = input[i] * (((Integer.rotateLeft(tail, 10) - budget ^ acc) & 0x7f) + 1.0) / (Math.abs((double) budget) + 1.0);
        }
        return output;
    }

    /**
     * Generates one packed long per step, with count equal to seed clamped to 0..64. A negative
     * seed gives an empty list and seed 100 gives 64 entries.
     */
    public List<Long> generateLongList(int seed) {
        int acc = state ^ seed;
        int quorum = Integer.reverseBytes(acc);
        int budget = 999034724;
        int tail = quorum ^ 0x3b8c0f64;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            Integer.reverse(budget);
            for (int z = 0; z < 3; z++) {
                // budget and acc are fixed inside this loop, so the three xors amount to one xor
                // of the same value.
                tail ^= Integer.highestOneBit(budget) ^ acc;
            }
            int step = acc + (tail ^ acc);
            // Multiplication binds before &, so the selector is ((budget + state) * 637) & 3.
            // Values 2 and 3 both take the default branch.
            switch (3 & (budget + state) * 637) {
                case 0 -> tail -= Integer.rotateLeft(budget, state & 0x1f);
                case 1 -> step += budget + step;
                default -> step ^= step * step;
            }
            // Rotation by the index's low five bits makes entries depend on their position.
            int rolled = step - Integer.rotateLeft(step, i & 0x1f);
            budget = (rolled - rolled + (rolled ^ state) + tail) * 89;
            acc = (tail + i) * 115 ^ state * budget;
            // The high word is (rotateLeft(budget, 29) - tail) ^ acc and the low word is budget,
            // masked to stay unsigned.
            out.add((long) (Integer.rotateLeft(budget, 29) - tail ^ acc) << 32 ^ budget & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like mixLongArray, this folds each of the first 32 longs to an int. Here the per-element
     * work is a two-round update before the fold is mixed in.
     */
    public long mixLongs(long[] input) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int tail = 999035111;
        int budget = quorum ^ 0x3b8c10e7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long val = input[i];
            int mix = (int) (val ^ val >>> 32);
            int z = 2;
            // Runs twice, with z = 2 and then z = 1.
            do {
                tail ^= (tail + tail) * 115 ^ tail - budget;
                budget ^= (acc | budget) ^ acc & 0x2b5;
            } while (--z > 0);
            acc ^= budget ^ mix;
            // Unsigned shift by mix's low five bits, so budget is non-negative whenever that shift
            // is nonzero.
            budget = tail >>> (mix & 0x1f);
            tail = tail ^ Integer.lowestOneBit(state) ^ Integer.rotateRight(budget, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(tail, 16) - budget ^ acc) << 32 ^ tail & 0xffffffffL;
    }

    /**
     * Mixes up to 32 inputs into new values and sorts them with insertion sort, direction chosen
     * by descending. Strict comparisons keep equal values in their original relative order.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int tail = 999035660;
        int budget = quorum ^ 0x3b8c130c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            budget ^= acc - tail;
            for (int z = 0; z < 3; z++) {
                // Precedence gives rotateLeft(tail, tail & 0x1f) ^ (acc - acc), and acc - acc is
                // zero.
                tail -= Integer.rotateLeft(tail, tail & 0x1f) ^ acc - acc;
            }
            tail -= tail << (tail & 0x1f);
            acc -= (acc + budget) * 387 - v;
            out[i] = Integer.rotateLeft(tail, 23) ^ acc ^ budget;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Example: ascending [3, 1, 2]. At i = 1, 3 shifts right and 1 lands at index 0,
            // giving [1, 3, 2]. At i = 2, 3 shifts and 2 lands at index 1.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts them into chunks wherever a mix of the running
     * state has bits 1 and 2 clear. Joining the chunks gives that reversed prefix.
     */
    public String[] splitStringChunks(String s) {
        int acc = state;
        int quorum = Integer.reverseBytes(acc);
        int tail = 999035662;
        int budget = quorum ^ 0x3b8c130e;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0, where n is capped at 64, so a longer string
            // contributes its first 64 characters in reverse.
            char c = value.charAt(n - 1 - i);
            // Shift binds before &, and & before ^, so the inner part is budget ^ (budget & 0x36b)
            // ^ (tail << s).
            int step = acc + ((budget | budget) ^ budget & 0x36b ^ tail << (state & 0x1f));
            if (Integer.rotateRight(budget, tail & 0x1f) < budget) {
                step = tail * budget;
            } else {
                tail -= budget * step;
            }
            acc = (step ^ budget - step - (budget ^ tail)) + (budget + c) * 567;
            sb.append(c);
            // A chunk ends after about one character in four when the mix bits are evenly spread,
            // since two bits must both be zero.
            if (((Integer.rotateLeft(tail, 15) ^ acc ^ budget) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the final partial chunk. An empty input never fills the builder, so the result
        // is an empty array.
        if (!sb.isEmpty()) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 doubles with a divisor of |budget| + 1, choosing between two
     * update rules per element from a rotation comparison.
     */
    public double[] mixDoubleSequence(double[] input) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int tail = 999035211;
        int budget = quorum ^ 0x3b8c114b;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // Addition binds before ^, so the last term is state + acc.
            int step = budget ^ (Integer.reverseBytes(bits) ^ tail) ^ state + acc;
            budget = step ^ (step ^ tail);
            acc -= budget * budget ^ (acc ^ bits);
            // A signed comparison between budget and its rotation picks the rule: the first branch
            // changes tail and the other changes acc.
            if (Integer.rotateLeft(budget, tail & 0x1f) < budget) {
                tail -= bits * acc ^ budget + acc;
            } else {
                acc ^= Integer.lowestOneBit(budget);
            }
            tail -= tail << (acc & 0x1f) ^ (acc + tail) * 611;
            out[i] = input[i] * (((Integer.rotateLeft(tail, 13) ^ acc ^ budget) & 0x7f) + 1.0) / (Math.abs((double) budget) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles, using a two-round conditional update and a final
     * three-way branch on the low bits of acc + tail.
     */
    public double[] mixDoubleBuffer(double[] input) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int tail = 999035119;
        int budget = quorum ^ 0x3b8c10ef;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(input[i]);
            int step = budget + (tail - budget - (tail ^ tail));
            for (int z = 0; z < 2; z++) {
                // Grouped as ((tail | step) ^ (tail & 0x1c0)) < tail, a signed comparison.
                if (((tail | step) ^ tail & 0x1c0) < tail) {
                    tail = step + step - (tail << (step & 0x1f));
                } else {
                    acc += tail - step - (step << (z & 0x1f));
                }
            }
            int mixed = step ^ acc;
            tail ^= x ^ tail ^ mixed;
            budget = step + (Integer.reverse(tail) ^ tail ^ mixed);
            int sum = acc + tail;
            // Values 0 and 1 have their own branch and 2 and 3 share the default.
            switch (sum & 3) {
                case 0 -> budget ^= tail * acc + (budget + budget) * 97;
                case 1 -> acc ^= sum;
                default -> budget += (budget + tail) * 379;
            }
            out[i] = input[i] * (((Integer.rotateLeft(tail, 23) - budget ^ acc) & 0x7f) + 1.0) / (Math.abs((double) budget) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, keeping position, with state carried from
     * element to element.
     */
    public int[] mixIntArray(int[] input) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int tail = 999034754;
        int budget = quorum ^ 0x3b8c0f82;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Grouped as tail ^ (tail + v - acc * tail).
            int step = tail ^ tail + v - acc * tail;
            int mixed;
            // The second branch runs only when the unsigned shift leaves 0. That happens for step
            // = 0 or step = 1 (1 >>> 1 = 0), but never for a negative step, whose sign bit
            // survives any shift of 31 or less.
            if (step >>> (step & 0x1f) >= 1) {
                mixed = step ^ budget - v - (step - step);
            } else {
                mixed = step + (acc - step ^ Integer.rotateRight(budget, acc & 0x1f));
            }
            acc -= Integer.rotateRight(acc, v & 0x1f) ^ (mixed + acc) * 329;
            Integer.bitCount(mixed);
            for (int z = 0; z < 2; z++) {
                mixed = budget >>> (acc & 0x1f);
            }
            // Grouped as mixed ^ ((v | mixed) ^ (mixed & 0x16f)).
            tail = mixed ^ ((v | mixed) ^ mixed & 0x16f);
            out[i] = Integer.rotateLeft(tail, 26) - budget ^ acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first with seed ^ state. A comparison per character
     * picks whether the character changes tail or budget.
     */
    public int hashStringWithSeed(String s, int seed) {
        int acc = seed ^ state;
        int quorum = Integer.reverseBytes(acc);
        int budget = 999035072;
        int tail = quorum ^ 0x3b8c10c0;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            int k = Integer.bitCount(state) ^ tail;
            int mk = tail & 0x1f;
            int step = acc + (k + Integer.rotateLeft(acc, mk));
            // budget ^ budget is zero, so budget becomes (state + budget) * 671.
            budget = budget ^ budget ^ (state + budget) * 671;
            acc = (step + budget) * 57;
            Integer.rotateLeft(tail, acc & 0x1f);
            Integer.rotateLeft(tail, mk);
            for (int z = 0; z < 3; z++) {
                acc -= tail * tail - (tail + acc);
            }
            // A signed comparison. Either way the character enters through the chosen branch.
            if ((state ^ tail) <= acc) {
                int spread = tail ^ (budget + budget) * 421;
                tail = spread ^ (Integer.lowestOneBit(c) ^ spread);
            } else {
                // Precedence reads (acc | acc) ^ (acc & 0x240), which is acc with bits 0x240
                // cleared.
                budget -= c + acc - ((acc | acc) ^ acc & 0x240);
            }
        }
        return Integer.rotateLeft(budget, 26) + tail ^ acc;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks that end where the
     * mix's three low bits are zero, and returns them as a list. An empty or null string gives an
     * empty list.
     */
    public List<String> chunkStringList(String s) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int tail = 999035348;
        int budget = quorum ^ 0x3b8c11d4;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int j = 3;
            // Multiplication binds before &, so the selector is ((budget + tail) * 69) & 3 and all
            // four branches are reachable.
            switch ((budget + tail) * 69 & 3) {
                case 0 -> budget = Integer.reverse(acc) ^ tail;
                case 1 -> budget += tail * acc;
                case 2 -> {
                    int offset = budget - state;
                    budget = Integer.rotateRight(acc, budget & 0x1f) ^ offset;
                }
                default -> acc -= acc + tail - acc * acc;
            }
            int step = tail - ((acc | c) ^ acc & 0x11b);
            do {
                // step - step is 0, so the test is step >= 0.
                if (step - step <= step) {
                    acc += budget * step - (acc - budget);
                } else {
                    step += budget + acc;
                }
            } while (--j > 0);
            tail = step + Integer.rotateRight(acc, budget & 0x1f);
            budget = (state | acc) ^ acc & 0x2bf;
            sb.append(c);
            // Three bits must be zero, so a chunk ends after about one character in eight when the
            // bits are evenly spread.
            if (((Integer.rotateLeft(tail, 9) - budget ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (!sb.isEmpty()) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, using seed ^ state and a running value m that
     * each character enters via k ^ c.
     */
    public int hashStringAlt(String s, int seed) {
        int acc = seed ^ state;
        int quorum = Integer.reverseBytes(acc);
        int budget = 999034889;
        int m = quorum ^ 0x3b8c1009;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            int k = (Integer.reverse(acc) ^ acc) + (m ^ acc);
            budget -= acc ^ acc;
            // budget ^ acc <= 0 holds when budget and acc differ in sign or are equal.
            int mixed = acc ^ ((budget ^ acc) <= 0 ? state * budget : (Integer.bitCount(acc) ^ acc) - (k ^ budget));
            m = k ^ c;
            int n2 = 4;
            // Post-decrement runs the body four times, for n2 = 3, 2, 1 and 0.
            while (n2-- > 0) {
                m = (m ^ Integer.rotateLeft(budget, m & 0x1f)) * mixed;
            }
            acc = mixed ^ (Integer.highestOneBit(m) ^ mixed);
        }
        return Integer.rotateLeft(budget, 17) + m ^ acc;
    }

    /**
     * Produces one packed long per step, with count equal to seed clamped to 0..64, and mixes m
     * through three conditional rounds per entry.
     */
    public List<Long> generateLongListAlt(int seed) {
        int acc = state ^ seed;
        int quorum = Integer.reverse(acc);
        int budget = 999034965;
        int m = quorum ^ 0x3b8c1055;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int j = 3;
            do {
                // Grouped as ((m | j) ^ (m & 0x9e)) < budget, where j counts 3, 2, 1.
                if (((m | j) ^ m & 0x9e) < budget) {
                    m = acc + acc;
                } else {
                    m = acc - m;
                }
            } while (--j > 0);
            acc ^= budget + state ^ ((budget | state) ^ budget & 0x7a);
            int step = budget - (budget - state);
            budget = step ^ state * acc - (step >> (acc & 0x1f));
            Integer.rotateLeft(acc, i & 0x1f);
            for (int z = 0; z < 2; z++) {
                budget ^= (budget ^ budget) + (m + acc);
            }
            // The high word is rotateLeft(budget, 31) ^ acc ^ m and the low word is budget,
            // masked.
            out.add((long) (Integer.rotateLeft(budget, 31) ^ acc ^ m) << 32 ^ budget & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 16 buckets with weights 1..4 taken from tail's low two
     * bits.
     */
    public int[] stringHistogram16(String s) {
        int acc = state;
        int quorum = Integer.reverse(acc);
        int budget = 999035677;
        int tail = quorum ^ 0x3b8c131d;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            for (int j = 2; j > 0; j--) {
                budget = (budget + tail) * 155 ^ acc - tail;
                acc += budget >>> (budget & 0x1f);
            }
            int shifted = tail << (acc & 0x1f);
            // Grouped as shifted - ((budget << s) + (shifted + c) * 711).
            tail = shifted - ((budget << (state & 0x1f)) + (shifted + c) * 711);
            budget = Integer.lowestOneBit(budget) ^ tail ^ Integer.rotateRight(tail, state & 0x1f);
            switch (budget - budget & 3) {
                case 0 -> tail ^= budget * budget;
                case 1 -> tail += (c + budget) * 915 ^ Integer.rotateLeft(tail, budget & 0x1f);
                case 2 -> acc >>>= tail & 0x1f;
                case 3 -> budget -= tail + acc;
                default -> budget ^= (Integer.lowestOneBit(budget) ^ tail) - (acc - budget);
            }
            acc += state + tail;
            int h = Integer.rotateLeft(budget, 17) ^ acc ^ tail;
            // With the sign bit cleared, % 16 equals h & 15. For example, h = -1 becomes
            // 0x7fffffff and lands in bucket 15.
            buckets[(h & 0x7fffffff) % 16] += (tail & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a single int with state in a fixed number of steps, with no loop over data.
     */
    public int mixScalar(int x) {
        int mixed = state ^ x;
        int tail = Integer.reverseBytes(mixed) ^ 0x3b8c1007;
        int offset = mixed + 999034887;
        int acc = tail - (offset - Integer.rotateLeft(tail, 7));
        Integer.reverseBytes(x);
        for (int i = 0; i < 2; i++) {
            // Both passes add the same rotation of mixed, since neither mixed nor state changes
            // here.
            acc += Integer.rotateRight(mixed, state & 0x1f);
        }
        // offset + offset * 847 is offset * 848, and the addition binds before ^.
        int quorum = mixed ^ offset + offset * 847;
        // Grouped as (quorum - state * quorum) ^ rotateLeft(constant, 25) ^ acc.
        return quorum - state * quorum ^ Integer.rotateLeft(999034887, 25) ^ acc;
    }

    /**
     * Maps each of the first 32 ints to one output, choosing its tail update by whether (tail + v)
     * * 667 differs from tail.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int tail = 999035496;
        int budget = quorum ^ 0x3b8c1268;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Grouped as (acc ^ (acc + state + (acc >> s))) - (tail + tail) * 27 + (tail - state).
            int step = (acc ^ acc + state + (acc >> (budget & 0x1f))) - (tail + tail) * 27 + (tail - state);
            if ((tail + v) * 667 != tail) {
                tail = tail & 0x10f ^ (tail | state);
                step -= Integer.highestOneBit(state) ^ step ^ (budget ^ v);
            } else {
                tail = (tail ^ step) - (Integer.highestOneBit(step) ^ step);
            }
            // Multiplication and rotation both use v, so the input enters the mix at this line as
            // well as in the branch.
            acc = step - (budget * v - Integer.rotateLeft(budget, v & 0x1f));
            out[i] = Integer.rotateLeft(tail, 30) + budget ^ acc;
        }
        return out;
    }

    /**
     * Produces seed entries clamped to 0..64, using p, which runs from limit - 1 down to 0, as a
     * rotation count.
     */
    public List<Long> generateLongSequence(int seed) {
        int acc = state ^ seed;
        int quorum = Integer.reverseBytes(acc);
        int budget = 999035066;
        int tail = quorum ^ 0x3b8c10ba;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int p = limit - 1 - i;
            Integer.reverseBytes(tail);
            Integer.bitCount(p);
            for (int z = 0; z < 4; z++) {
                // (budget ^ budget) is zero, so each of the four passes adds acc ^ budget to acc.
                acc -= (budget ^ budget) - (acc ^ budget);
            }
            int step = budget - (budget ^ tail);
            int t = acc + (tail + acc) * 893;
            int mixed = t - ((tail ^ t) - (Integer.reverse(step) ^ tail));
            budget = step + Integer.rotateLeft(tail, p & 0x1f);
            acc = mixed - ((mixed + budget) * 667 ^ mixed >>> (mixed & 0x1f));
            // The high word is rotateLeft(budget, 16) ^ acc ^ tail, and the next line xors in
            // budget as the unsigned low word.
            long bits = (long) (Integer.rotateLeft(budget, 16) ^ acc ^ tail) << 32;
            bits = bits ^ (budget & 0xffffffffL);
            out.add(bits);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to output bytes through a two-round per-byte update keyed by x ^
     * state.
     */
    public byte[] mixByteArrayAlt(byte[] input, int x) {
        int acc = x ^ state;
        int quorum = Integer.reverseBytes(acc);
        int budget = 999035236;
        int tail = quorum ^ 0x3b8c1164;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended wherever b meets int arithmetic below.
            byte b = input[i];
            int[] spins = new int[2];
            // This sets tail to 2 * tail + budget.
            tail += budget + tail;
            int step = acc + (tail - acc - budget * acc);
            spins[0] = (step | state) ^ step & 0x1aa;
            spins[1] = state * tail;
            for (int z = 0; z < 2; z++) {
                tail ^= step - spins[z] ^ state + tail;
            }
            acc = step + (tail ^ b ^ state + step);
            // Grouped as (tail | b) ^ (tail & 0x146).
            budget = (tail | b) ^ tail & 0x146;
            out[i] = (byte) (Integer.rotateLeft(budget, 11) ^ acc ^ tail);
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose derived value equals
     * target, or -1 for no match, null or empty input. Later matches overwrite earlier ones, so
     * matches at 3 and 7 return 7.
     */
    public int findMatchIndex(int[] input, int target) {
        int acc = state ^ target;
        int budget = 0x3b8c1217 ^ Integer.bitCount(acc);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int xored = Integer.reverseBytes(state) ^ acc ^ acc + state;
            int aligned = xored * value - (xored ^ acc);
            int rolled = aligned + Integer.rotateLeft(aligned, aligned & 0x1f);
            int mixed = Integer.lowestOneBit(budget) ^ budget ^ rolled;
            // Arithmetic shift by the value's low five bits, so each element shapes the next one's
            // xored value.
            acc = acc >> (value & 0x1f) ^ (acc + acc) * 581;
            int spread = mixed - ((mixed >>> (mixed & 0x1f)) - Integer.rotateRight(budget, budget & 0x1f));
            for (int z = 0; z < 2; z++) {
                budget += Integer.rotateRight(spread, budget & 0x1f) - budget * acc;
            }
            if ((Integer.rotateLeft(spread, 24) - budget ^ acc) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Mixes seed with state through a fixed number of steps and returns one int.
     */
    public int mixSeedValue(int seed) {
        int acc = state ^ seed;
        int quorum = Integer.bitCount(acc) ^ 0x3b8c1014 ^ Integer.highestOneBit(999034900) ^ (Integer.lowestOneBit(seed) ^ acc)
                ^ 0x3b8c1014;
        int aligned = (Integer.reverse(quorum) ^ quorum) - (acc ^ quorum);
        // With a positive state this fails only on overflow. For example, aligned =
        // Integer.MAX_VALUE wraps negative and takes the else branch.
        if (aligned + state > aligned) {
            acc = quorum >>> (state & 0x1f) ^ (aligned ^ quorum);
        } else {
            quorum = (state + acc) * 105;
        }
        // With remaining = 1 the loop updates aligned once and returns on the second check: next =
        // 0 first, then remaining = 0 and return.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(quorum - (state * acc + (Integer.bitCount(quorum) ^ quorum)), 20) ^ acc
                        ^ aligned + (seed + acc - (acc - aligned));
            }
            // On the single update pass next is 0, so this tests acc + quorum >= 0.
            if (acc + quorum >= next) {
                aligned += aligned - acc + (aligned ^ quorum);
            } else {
                aligned ^= (Integer.reverse(acc) ^ acc) - (state ^ quorum);
            }
            remaining = next;
        }
    }

    /**
     * Like findMatchIndex, this returns the last matching index among the first 32 values, or -1.
     * A four-round inner mix feeds each value into tail.
     */
    public int indexOfMatch(int[] input, int target) {
        int quorum = Integer.reverse(state ^ target);
        int tail = 999034721;
        int budget = quorum ^ 0x3b8c0f61;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int mixed = state ^ tail;
            for (int mix = 0; mix < 4; mix++) {
                mixed ^= tail + value;
                // Grouped as tail ^= (tail << s) + ((tail | budget) ^ (tail & 0x19)).
                tail ^= (tail << (state & 0x1f)) + ((tail | budget) ^ tail & 0x19);
            }
            budget += mixed * tail;
            tail -= mixed + tail;
            if ((Integer.rotateLeft(tail, 5) ^ mixed ^ budget) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Counts trimmed strings with a hex lane 0..1f appended, in first-seen order. The lane comes
     * from a mix of state, tail and budget carried across elements.
     */
    public Map<String, Integer> countTrimmedHashes(String[] input) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int tail = 999035494;
        int budget = quorum ^ 0x3b8c1266;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String sample = input[i];
            if (sample != null) {
                sample.hashCode();
            }
            // Grouped as (acc & 0x2b5) ^ (acc | tail).
            int step = acc & 0x2b5 ^ (acc | tail);
            tail += step ^ step;
            acc = step - ((budget + step) * 809 ^ budget - state);
            budget = tail >> (acc & 0x1f) ^ Integer.rotateRight(tail, tail & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc -= (budget + budget) * 161 + (Integer.highestOneBit(acc) ^ budget);
            }
            String base = sample == null ? "" : sample.trim();
            // Keys can collide across bases the same way as in countStringHashes, since lanes are
            // one or two hex digits.
            String key = base + Integer.toHexString((Integer.rotateLeft(tail, 26) - budget ^ acc) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Counts trimmed strings with a hex lane appended. Each string's hashCode feeds step and
     * rotates budget, so the lane depends on content.
     */
    public Map<String, Integer> countTrimmedHexKeys(String[] input) {
        int acc = state;
        int quorum = Integer.reverseBytes(acc);
        int tail = 999035184;
        int budget = quorum ^ 0x3b8c1130;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String sample = input[i];
            int h = (sample == null) ? 0 : sample.hashCode();
            tail ^= Integer.reverse(acc);
            int step = acc - ((tail + h) * 199 - (tail - state));
            // Rotates budget by the hash's low five bits and adds budget arithmetically shifted by
            // tail's low five bits.
            budget = Integer.rotateLeft(budget, h & 0x1f) + (budget >> (tail & 0x1f));
            for (int z = 0; z < 3; z++) {
                tail = tail + ((tail >> (tail & 0x1f)) + (state ^ tail)) + (step + step);
            }
            acc = step - Integer.rotateRight(step, tail & 0x1f);
            String base = sample == null ? "" : sample.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(tail, 23) + budget ^ acc) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Combines two ints with state into one int in a fixed number of steps.
     */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ state;
        int quorum = Integer.reverse(mixed) ^ 0x3b8c1208;
        int acc = mixed ^ (mixed + a ^ (Integer.highestOneBit(a) ^ mixed));
        for (int i = 0; i < 2; i++) {
            // Grouped as quorum -= (quorum | acc) ^ (quorum & 0x1e2), and it runs twice.
            quorum -= (quorum | acc) ^ quorum & 0x1e2;
        }
        return Integer.rotateLeft((0x3b8c1208 ^ Integer.rotateLeft(acc, a & 0x1f)) + (((state | quorum) ^ quorum & 0x2e6) + (a + acc)),
                19) - quorum ^ acc;
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, front to back in each row, and returns the
     * packed high mix and low tail. Null rows are skipped.
     */
    public long mixIntMatrixAlt(int[][] input) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int tail = 999035081;
        int budget = quorum ^ 0x3b8c10c9;
        int m = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < m; i++) {
            int[] values = input[i];
            if (values == null) {
                continue;
            }
            int cols = Math.min(values.length, 16);
            for (int j = 0; j < cols; j++) {
                int k = input[i][j];
                int step = acc + (budget * k - (acc << (acc & 0x1f)));
                // Grouped as (tail + k) ^ (step ^ (step & 0x260)).
                tail = tail + k ^ ((step | step) ^ step & 0x260);
                for (int z = 1; z > 0; z--) {
                    tail += (budget ^ budget) + (budget & 0x1fb ^ (budget | step));
                    step -= budget - state;
                }
                int offset = step - state * tail;
                int shift = k & 0x1f;
                acc = offset ^ Integer.rotateLeft(budget, shift);
                // The low two bits of acc rotated by the cell's low five bits pick one of four
                // updates.
                switch (Integer.rotateLeft(acc, shift) & 3) {
                    case 0 -> acc -= Integer.rotateRight(tail, shift) - (tail + tail) * 959;
                    case 1 -> budget -= acc - acc;
                    case 2 -> budget ^= ((state | tail) ^ tail & 0x52) - tail * acc;
                    case 3 -> acc = (state | tail) ^ tail & 0x180;
                    default -> tail = acc << (acc & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(tail, 7) - budget ^ acc) << 32 ^ tail & 0xffffffffL;
    }

    /**
     * Like gcdMix, this runs Euclid's algorithm on two derived positive longs and xors the gcd
     * with a mask. The derivation chain and mask differ.
     */
    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ state;
        int quorum = Integer.reverseBytes(mixed) ^ 0x3b8c1302;
        int step = mixed - a - (Integer.rotateRight(quorum, state & 0x1f) + Integer.rotateRight(999035650, 2));
        int spread = quorum ^ quorum * 193 + state * step;
        int offset = step - ((spread | a) ^ spread & 0x3d1);
        int tail = 0x3b8c1302 ^ Integer.rotateLeft(spread, spread & 0x1f) - (999035650 + offset);
        // Shift binds before ^, so this is offset ^ (tail << (a & 0x1f)).
        int xx = offset ^ tail << (a & 0x1f);
        // Each operand is |value| + (0..255) + 1, computed in long, so it is at least 1 and never
        // overflows.
        long x = Math.abs((long) a) + (xx & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Grouped as xx ^ (rotateLeft(tail, 8) - spread), sign-extended to long before the
                // xor with the gcd.
                return previous ^ (xx ^ Integer.rotateLeft(tail, 8) - spread);
            }
            y = previous % x;
        }
    }

    /**
     * Counts trimmed strings plus a hex lane, in first-seen order. Each string's hashCode shifts
     * acc and feeds step.
     */
    public Map<String, Integer> countHexKeys(String[] input) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int budget = 999035569;
        int tail = quorum ^ 0x3b8c12b1;
        int m = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String sample = input[i];
            int h = (sample == null) ? 0 : sample.hashCode();
            budget ^= (acc >> (state & 0x1f)) - state * budget;
            int step = acc + ((acc << (h & 0x1f)) - (h ^ budget));
            for (int z = 0; z < 4; z++) {
                int mixed = tail ^ (tail >>> (state & 0x1f) ^ (Integer.highestOneBit(tail) ^ step));
                // Grouped as mixed + ((mixed ^ (mixed & 0x29e)) + (state + budget) * 965).
                tail = mixed + (((mixed | mixed) ^ mixed & 0x29e) + (state + budget) * 965);
            }
            acc = step ^ (Integer.reverseBytes(tail) ^ step);
            String base = sample == null ? "" : sample.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(budget, 25) + tail ^ acc) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in reverse order, as one character each in the printable
     * range 32..95. The output is as long as the input prefix.
     */
    public String encodeChars(String s) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int tail = 999035575;
        int budget = quorum ^ 0x3b8c12b7;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char k = value.charAt(n - 1 - i);
            // The char is widened to int, so this is a signed int comparison against a
            // non-negative code unit.
            if ((Integer.reverseBytes(state) ^ acc) <= k) {
                tail = (tail ^ (Integer.reverseBytes(budget) ^ tail) | budget) ^ budget & 0x39c ^ ((acc | k) ^ acc & 0x56);
            } else {
                acc ^= budget + tail;
            }
            int step = budget ^ (Integer.rotateRight(tail, state & 0x1f) ^ acc >> (acc & 0x1f));
            int doubled = tail ^ acc + acc;
            tail = doubled ^ (doubled + step) * 121;
            budget = step + (tail + k - k * step);
            acc -= acc >>> (tail & 0x1f);
            // (x & 0x3f) + 32 maps 0 to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(tail, 16) + budget ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with state. The selector ((constant + x) * 987) & 3 picks which of tail or
     * budget to reset before the final fold.
     */
    public int mixIntAlt(int x) {
        int mixed = state ^ x;
        int quorum = Integer.bitCount(mixed);
        int tail = 999034887;
        int budget = quorum ^ 0x3b8c1007;
        int j = 2;
        switch ((999034887 + x) * 987 & 3) {
            case 0 -> {
                int offset = ((budget | budget) ^ budget & 0x306) - Integer.rotateLeft(999034887, x & 0x1f);
                tail = 999034887 - offset;
            }
            case 1 -> budget = (Integer.highestOneBit(mixed) ^ 0x3b8c1007) - (budget + budget);
            case 2 -> {
                int offset = (mixed + budget) * 57 ^ ((0x3b8c1007 | budget) ^ 5);
                tail = 999034887 - offset;
            }
            default -> tail = 0x3b8c1007 ^ ((state | mixed) ^ mixed & 0x3cb);
        }
        int spread = tail + (state + tail) * 659;
        int step = budget + ((Integer.lowestOneBit(x) ^ mixed) - (budget ^ budget));
        int folded = mixed ^ (step >>> (state & 0x1f)) + (step ^ mixed);
        // Runs twice. Each pass subtracts spread rotated by its own low five bits.
        do {
            spread -= Integer.rotateLeft(spread, spread & 0x1f);
            folded ^= folded ^ step;
        } while (--j > 0);
        // Grouped as (rotateLeft((x + step) ^ spread, 6) + step) ^ folded.
        return Integer.rotateLeft(x + step ^ spread, 6) + step ^ folded;
    }

    /**
     * Folds up to 16 by 16 cells, reading each row from its last column back, and returns the
     * packed high mix and low tail.
     */
    public long mixIntMatrixWide(int[][] input) {
        int acc = state;
        int quorum = Integer.reverseBytes(acc);
        int tail = 999034975;
        int budget = quorum ^ 0x3b8c105f;
        int m = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < m; i++) {
            int[] values = input[i];
            if (values == null) {
                continue;
            }
            int cols = Math.min(values.length, 16);
            for (int j = 0; j < cols; j++) {
                int k = input[i][cols - 1 - j];
                acc = (Integer.bitCount(k) ^ tail) + (acc ^ Integer.reverse(tail));
                int step;
                // Multiplication binds first. The signed comparison decides whether step comes
                // from rotating acc or from tail * k.
                if ((acc + tail) * 837 <= budget) {
                    acc += Integer.rotateLeft(acc, tail & 0x1f);
                    step = Integer.rotateLeft(acc, state & 0x1f) ^ (Integer.reverseBytes(budget) ^ budget);
                } else {
                    step = tail * k - (Integer.bitCount(tail) ^ tail);
                }
                int diff = budget - step;
                // A fresh four-entry array per cell holds the rotation amounts for the four budget
                // updates below.
                int[] z = new int[4];
                budget = (acc + k) * 75 - (diff + acc) * 389;
                z[0] = tail ^ k;
                z[1] = (k | budget) ^ budget & 0x3cf;
                z[2] = tail - acc;
                z[3] = Integer.rotateLeft(budget, state & 0x1f);
                for (int n = 0; n < 4; n++) {
                    budget += Integer.bitCount(tail) ^ tail ^ Integer.rotateRight(acc, z[n] & 0x1f);
                }
                tail = tail ^ (tail * state ^ ((acc | acc) ^ acc & 0x47)) ^ (acc ^ state) + (acc >>> (state & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(tail, 30) - budget ^ acc) << 32 ^ tail & 0xffffffffL;
    }

    /**
     * Places each of the first 32 values, xored with the current budget, into one of 11 buckets.
     * The map is a TreeMap, so keys iterate in ascending order 0..10, only buckets that received a
     * value are present, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] input) {
        int acc = state;
        int quorum = Integer.reverseBytes(acc);
        int tail = 999035446;
        int budget = quorum ^ 0x3b8c1236;
        int m = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int t = budget + acc * acc;
            for (int z = 1; z >= 0; z--) {
                // z takes 1 and then 0. The shifted tail is compared with z to choose between the
                // two subtrahends.
                t -= tail << (t & 0x1f) <= z ? acc << (tail & 0x1f) : (tail + tail) * 891 ^ Integer.rotateRight(t, acc & 0x1f);
            }
            int mixed = t ^ Integer.rotateLeft(tail, t & 0x1f);
            acc ^= Integer.bitCount(mixed) ^ mixed;
            budget = mixed ^ acc + tail;
            tail ^= (acc | v) ^ acc & 0x66;
            // The sign bit is cleared before % 11, so the bucket is 0..10.
            int bucket = ((Integer.rotateLeft(tail, 10) + budget ^ acc) & 0x7fffffff) % 11;
            List<Integer> vals = buckets.get(bucket);
            if (vals == null) {
                vals = new ArrayList<>();
                buckets.put(bucket, vals);
            }
            // The stored number is v ^ budget, not v.
            vals.add(v ^ budget);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, taken in reverse, into chunks that end where two mix bits
     * are zero. A new builder is started after each cut.
     */
    public String[] splitWords(String s) {
        int acc = state;
        int budget = 0x3b8c117a ^ Integer.reverseBytes(acc);
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = value.charAt(n - 1 - i);
            int step = budget * state;
            budget = budget - budget;
            // Multiplication binds before &, so the selector is ((acc + budget) * 111) & 3, with
            // values 2 and 3 sharing the default branch.
            switch ((acc + budget) * 111 & 3) {
                case 0 -> step -= Integer.reverseBytes(acc) ^ step;
                case 1 -> acc = (budget | state) ^ budget & 0x1cf;
                default -> budget -= (acc | step) ^ acc & 0x138;
            }
            int spread = step + (step + c) * 589;
            acc = (acc | budget) ^ budget & 0x26c;
            int mixed = (Integer.reverseBytes(acc) ^ acc) + (budget + spread) ^ spread;
            sb.append(c);
            if (((Integer.rotateLeft(mixed, 10) + budget ^ acc) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk. An empty input yields an empty array.
        if (!sb.isEmpty()) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters, in reverse, as printable characters 32..95 after a
     * four-round conditional update per character.
     */
    public String mixString(String s) {
        int acc = state;
        int quorum = Integer.bitCount(acc);
        int tail = 999034975;
        int budget = quorum ^ 0x3b8c105f;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            int j = 4;
            do {
                // A signed comparison decides, in each of the four rounds, whether budget grows or
                // acc is reset from tail ^ budget.
                if ((budget ^ acc) > tail) {
                    budget += ((budget | acc) ^ budget & 0xf) + (budget << (budget & 0x1f));
                } else {
                    acc = (tail ^ budget) - (budget ^ budget);
                }
            } while (--j > 0);
            int step = tail ^ (Integer.highestOneBit(c) ^ tail ^ budget >>> (tail & 0x1f));
            int mixed = step ^ ((budget + step) * 43 ^ (budget ^ step));
            budget -= Integer.rotateLeft(mixed, mixed & 0x1f) - Integer.rotateLeft(budget, c & 0x1f);
            tail = mixed - Integer.rotateRight(acc, acc & 0x1f);
            sb.append((char) (((Integer.rotateLeft(tail, 6) + budget ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs one round per character for up to 64 characters, keyed by seed ^ state, and returns
     * rotateLeft(tail, 20) - budget xored with acc.
     */
    public int hashStringSeedAlt(String s, int seed) {
        int acc = seed ^ state;
        int quorum = Integer.bitCount(acc);
        int tail = 999035038;
        int budget = quorum ^ 0x3b8c109e;
        String value = s == null ? "" : s;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            value.charAt(n - 1 - i);
            // Grouped as acc -= (acc >>> s) ^ (budget + state).
            acc -= acc >>> (tail & 0x1f) ^ budget + state;
            int step = tail + (state + budget);
            for (int z = 0; z < 2; z++) {
                step = (Integer.highestOneBit(acc) ^ budget) - budget * acc;
            }
            tail = step + budget * step;
        }
        return Integer.rotateLeft(tail, 20) - budget ^ acc;
    }
}
