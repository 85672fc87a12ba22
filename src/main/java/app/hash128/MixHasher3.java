/*
 * Seeded, deterministic bit-mixing routines that turn strings, int, long and double arrays, 2D int
 * grids and small ints into hashes, derived arrays, chunked strings, bucket counts and tag-count
 * maps. Every method works only on its own locals plus the seed field, which each one reads and
 * none assigns, so calls need no particular order and a result changes only when seed or the input
 * changes. Null inputs are handled as empty, and work is capped: strings at 64 characters, arrays
 * at 32 elements, grids at 16 by 16, and requested counts at 0 to 64. The array digests and the
 * List<Long> generators pack a final combination into the high 32 bits of a long and one working
 * register, masked against sign extension, into the low 32 bits.
 */
package app.hash128;

import app.hash4.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher3 {

    /**
     * Fixed by the constructor; hashViaHelper's parameter named key shadows this field rather than
     * reading it.
     */
    public final long key;
    /**
     * Public and mutable: every method reads it at call time and none assigns it, so reassigning
     * it changes all later outputs, while two instances with equal seeds give equal results.
     */
    public int seed;

    /**
     * Gives every instance the same key and seed, so results match across instances until seed is
     * reassigned.
     */
    public MixHasher3() {
        this.key = 605224153L;
        this.seed = 803183;
    }

    /**
     * Hashes up to the first 64 characters of s, front to back, with mode folded into the starting
     * register by XOR with seed; a null s hashes like the empty string and returns a mix of the
     * initial registers.
     */
    public int mixString(String s, int mode) {
        int eq1 = mode ^ seed;
        int bitCount = Integer.bitCount(eq1);
        int eq2 = 605225024;
        int eq3 = bitCount ^ 0x24130040;
        if (s == null) {
            s = "";
        }
        // Characters past index 63 never enter the loop, so two strings that share their first 64
        // characters hash equally.
        int len = Math.min(s.length(), 64);
        for (int j = 0; j < len; j++) {
            char c = s.charAt(j);
            Integer.rotateLeft(eq2, c & 0x1f);
            Integer.bitCount(eq1);
            for (int k = 0; k < 4; k++) {
                eq1 -= eq3 ^ eq1;
            }
            // In wrapping int arithmetic eq1 - (seed + eq1) reduces to -seed, so t is the same on
            // every iteration; with the default seed 803183, t is -803183.
            int t = eq1 - (seed + eq1);
            for (int k = 0; k < 2; k++) {
                // eq2 is changed by the first pass, so the second pass tests against the updated
                // value.
                if (t - eq2 <= k) {
                    eq2 ^= t + c;
                } else {
                    eq2 += eq2 * eq2 - (eq3 + k);
                }
            }
            // Because & binds tighter than ^, only the bits of eq3 inside 0x2a4 are XORed back in
            // after (eq3 | t).
            eq1 = t ^ ((eq3 | t) ^ eq3 & 0x2a4);
            eq3 += Integer.rotateRight(eq1, eq3 & 0x1f);
        }
        // Java evaluates the subtraction before the XOR, so the result is (rotateLeft(eq2, 2) -
        // eq3) ^ eq1; grouping it any other way would change every hash.
        return Integer.rotateLeft(eq2, 2) - eq3 ^ eq1;
    }

    /**
     * Splits the first 64 characters of s into consecutive chunks read from the end backwards, so
     * each chunk holds reversed text and joining all chunks gives the capped input reversed. No
     * chunk is empty, and null or empty input gives an empty array.
     */
    public String[] chunkString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224919;
        int eq2 = reversed ^ 0x2412ffd7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < len; j++) {
            // Index len - 1 - j walks from the last kept character to the first; for "abc" the
            // characters arrive as c, b, a.
            char c = s.charAt(len - 1 - j);
            for (int k = 0; k < 3; k++) {
                // Neither seed nor eq1 changes inside this loop, so all three passes take the same
                // branch.
                if (seed * eq1 == 8) {
                    state -= (Integer.reverseBytes(eq1) ^ state) - (Integer.reverse(seed) ^ eq2);
                } else {
                    eq2 += Integer.rotateLeft(eq1, eq2 & 0x1f);
                }
            }
            for (int k = 0; k < 2; k++) {
                state = state + ((eq1 + eq1) * 667 ^ state + eq1) + (Integer.lowestOneBit(eq1) ^ eq2);
            }
            // (state ^ state) is zero, so the first term is just (state + eq2) * 387.
            int mixed = ((state + eq2) * 387 ^ (state ^ state)) + (eq2 ^ state ^ Integer.rotateLeft(eq2, seed & 0x1f)) + state * eq2;
            int base = seed;
            // Expanding the brackets, mixed cancels out and eq1 becomes base + rotateRight(state,
            // base & 31) in wrapping arithmetic.
            eq1 = mixed - (mixed - base - Integer.rotateRight(state, base & 0x1f));
            builder.append(c);
            // close the current chunk when the mixed state says so
            if (((Integer.rotateLeft(eq1, 6) - eq2 ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last closing test are flushed here; the length check keeps an empty
        // trailing chunk out of the array.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Digests up to 32 longs, from the last kept element to the first, into a packed long; a null
     * or empty array returns the packed form of the starting registers.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int eq1 = 605224385;
        int eq2 = bitCount ^ 0x2412fdc1;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int j = 0; j < n; j++) {
            long value = arr[n - 1 - j];
            // Each long is reduced to an int by XORing its halves; for 0x0000000100000002L the
            // result is 3, so longs whose halves XOR to the same int contribute identically.
            int folded = (int) (value ^ value >>> 32);
            // The low two bits of state ^ folded pick one of four updates, so the element value
            // steers which register changes.
            switch ((state ^ folded) & 3) {
                case 0:
                    state += (eq2 >> (state & 0x1f)) - (Integer.reverseBytes(folded) ^ eq1);
                    break;
                case 1:
                    eq2 ^= eq1 ^ state;
                    break;
                case 2:
                    eq1 = eq1 & 0xf2 ^ (eq1 | folded);
                    break;
                case 3:
                    eq2 += Integer.rotateLeft(state, eq1 & 0x1f) - ((eq2 | state) ^ eq2 & 0x397);
                    break;
                default:
                    eq2 = seed * eq1;
                    eq2 += Integer.rotateLeft(eq1, state & 0x1f);
                    break;
            }
            for (int k = 0; k < 2; k++) {
                // For k = 0 the rotation is the identity, so that pass compares state with eq1
                // directly.
                if (Integer.rotateLeft(state, k & 0x1f) != eq1) {
                    eq2 ^= (eq1 + folded) * 159;
                } else {
                    // eq2 - eq2 is zero and XOR with zero changes nothing, so this subtracts
                    // rotateLeft(eq2, state & 31) from eq1.
                    eq1 -= Integer.rotateLeft(eq2, state & 0x1f) ^ eq2 - eq2;
                }
            }
            // Shift and rotation distances use only five bits, matching the 0..31 range Java
            // applies to int shifts.
            int shift = eq2 & 0x1f;
            int t = state - ((state << shift) + (eq1 + folded));
            eq2 = (Integer.rotateRight(t, folded & 0x1f) + Integer.rotateLeft(eq1, shift) ^ t) - (t + folded);
            state = t + (eq1 - folded);
        }
        // << binds before ^ and & before ^, so the high word is (rotateLeft(eq1, 17) - eq2) ^
        // state and the low word is eq1; the 0xffffffffL mask stops a negative eq1 from
        // sign-extending and flipping all 32 high bits.
        return (long) (Integer.rotateLeft(eq1, 17) - eq2 ^ state) << 32 ^ eq1 & 0xffffffffL;
    }

    /**
     * Mixes a single int with seed through fixed-depth arithmetic and one four-way switch; there
     * is no loop, so the cost is constant.
     */
    public int scramble(int k) {
        int mixed = seed ^ k;
        int reversed = Integer.reverse(mixed);
        int eq2 = (reversed ^ 0x241300b4) + reversed;
        // << binds before ^, so this is mixed ^ (mixed << (seed & 31)); with the default seed
        // 803183 the shift is 15.
        int eq3 = mixed ^ mixed << (seed & 0x1f);
        int eq4 = 605225140 - ((eq3 | 0x241300b4) ^ eq3 & 0x16d);
        int rot = Integer.rotateLeft(eq4, eq4 & 0x1f);
        // The low two bits of the product pick the update, so the arm chosen depends on both eq3
        // and rot.
        switch (eq3 * rot & 3) {
            case 0:
                rot ^= eq3 + rot;
                break;
            case 1:
                eq3 -= eq2 - rot;
                break;
            case 2:
                rot = ((eq2 | rot) ^ eq2 & 0xcc) - (rot + eq3) * 871;
                break;
            default:
                eq2 = eq3 & 0x1e8 ^ (eq3 | k);
                break;
        }
        return Integer.rotateLeft(k + eq3 ^ Integer.rotateLeft(eq2, eq3 & 0x1f) ^ rot, 5) + eq2 ^ eq3;
    }

    /**
     * Produces range packed longs with range clamped to 0..64: a negative range gives an empty
     * list and 100 gives 64 entries. Registers carry over, so each entry depends on all earlier
     * iterations.
     */
    public List<Long> expandToLongs(int range) {
        int eq1 = seed ^ range;
        int bitCount = Integer.bitCount(eq1);
        int eq2 = 605224388;
        int eq3 = bitCount ^ 0x2412fdc4;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, range));
        for (int j = 0; j < n; j++) {
            // Adding the loop index moves eq2 on every iteration regardless of which branch
            // follows.
            eq2 += j;
            // The square wraps in int arithmetic, so the test is on the low 32 bits of eq3 * eq3.
            if (eq3 * eq3 == 1) {
                eq2 ^= Integer.rotateLeft(eq2, eq1 & 0x1f) ^ eq1 << (eq2 & 0x1f);
            } else {
                eq1 -= (eq3 ^ eq2) - (eq1 >>> (eq1 & 0x1f));
            }
            eq3 ^= eq2 - j ^ (eq2 ^ eq1);
            eq1 -= (eq2 + eq3) * 445 - (eq1 >> (j & 0x1f));
            // The low word of each entry is eq2 itself, masked so it cannot sign-extend into the
            // high word.
            result.add((long) (Integer.rotateLeft(eq2, 5) ^ eq1 ^ eq3) << 32 ^ eq2 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Digests up to 32 longs from last to first into a packed long, passing each folded element
     * through state, a bit-reversal step on eq2 and four multiply rounds on eq1.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224932;
        int eq2 = reversed ^ 0x2412ffe4;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        for (int j = 0; j < n; j++) {
            long value = data[n - 1 - j];
            // The folded element (XOR of the long's two halves) is added last, and this is the
            // only place element contents enter.
            int t = state - (eq1 ^ state) + (int) (value ^ value >>> 32);
            int u = t & 0x3d2 ^ (seed | t);
            // (eq2 | eq2) is eq2, and eq2 ^ (eq2 & 0xf9) clears the bits of 0xf9, so the update
            // reduces to (eq2 & 0xf9) - (u ^ Integer.reverse(u)).
            eq2 = eq2 - ((eq2 | eq2) ^ eq2 & 0xf9) - (u ^ Integer.reverse(u));
            for (int k = 0; k < 4; k++) {
                eq1 = eq1 * eq2 + (Integer.lowestOneBit(eq1) ^ eq2);
            }
            // state is rebuilt from seed and eq2 on each step rather than accumulated, so history
            // reaches the next element through eq1 and eq2.
            state = seed ^ eq2;
        }
        return (long) (Integer.rotateLeft(eq1, 19) - eq2 ^ state) << 32 ^ eq1 & 0xffffffffL;
    }

    /**
     * Digests at most 16 rows of at most 16 cells, reading each row's kept cells right to left;
     * null rows are skipped, and a null grid returns the packed starting registers.
     */
    public long digest2D(int[][] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int eq1 = 605224436;
        int eq2 = bitCount ^ 0x2412fdf4;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int j = 0; j < rows; j++) {
            int[] row = data[j];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int i = 0; i < cols; i++) {
                    // cols - 1 - i walks the row backwards: for a row {4, 5, 6} the cells arrive
                    // as 6, 5, 4, and cells past index 15 are ignored.
                    int cell = data[j][cols - 1 - i];
                    int base = seed;
                    // eq1 - (eq1 + base) reduces to -base before the XOR, so eq1 becomes (-seed) ^
                    // (eq2 - seed) and no longer depends on its own previous value.
                    eq1 = eq1 - (eq1 + base) ^ eq2 - base;
                    // The single pass sets state to eq2 + cell, replacing rather than
                    // accumulating.
                    for (int k = 0; k < 1; k++) {
                        state = eq2 + k + cell;
                    }
                    eq2 = Integer.rotateLeft(state, state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(eq1, 28) - eq2 ^ state) << 32 ^ eq1 & 0xffffffffL;
    }

    /**
     * Uses the same capped traversal as digest2D, each row read backwards and null rows skipped,
     * but each cell goes through a four-entry scratch array and a shift-based branch before the
     * packed long is built.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224768;
        int eq2 = reversed ^ 0x2412ff40;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; ++j) {
                    // A fresh scratch array per cell; its entries are computed from eq1 and eq2
                    // after the cell has been mixed in.
                    int[] array = new int[4];
                    int cell = grid[i][cols - 1 - j];
                    int t = (Integer.highestOneBit(eq2 - seed) ^ eq1) - (state - eq1);
                    eq1 ^= state ^ cell;
                    eq2 = t ^ t - seed - (eq1 - cell);
                    array[0] = (eq1 | eq2) ^ eq1 & 0x24f;
                    array[1] = (eq2 + eq2) * 731;
                    array[2] = eq1 - eq2;
                    array[3] = eq2 - eq1;
                    // Each pass overwrites eq1, so only array[3] survives: eq1 ends as (eq2 - eq1)
                    // ^ state, using the values from just before the loop.
                    for (int k = 0; k < 4; ++k) {
                        eq1 = array[k] ^ state;
                    }
                    // The shift count is the cell's low five bits; at zero, state itself is
                    // compared with cell, otherwise the unsigned shift is non-negative and any
                    // negative cell takes the else branch.
                    if (state >>> (cell & 0x1f) < cell) {
                        eq2 = state >>> (seed & 0x1f);
                    } else {
                        eq1 -= seed ^ eq1;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(eq1, 13) + eq2 ^ state) << 32 ^ eq1 & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs from last to first into a packed long; each folded element drives t,
     * u and v, and a two-pass loop adds the byte-reversed element to v.
     */
    public long mixLongs(long[] numbers) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224181;
        int eq2 = reversed ^ 0x2412fcf5;
        int n;
        if (numbers == null) {
            n = 0;
        } else {
            n = Math.min(numbers.length, 32);
        }
        for (int j = 0; j < n; j++) {
            long value = numbers[n - 1 - j];
            int folded = (int) (value ^ value >>> 32);
            int t = eq1 + ((eq1 | eq2) ^ eq1 & 0x32d ^ state + folded);
            int u = t - (t * t + (seed + eq2) * 153);
            eq2 += Integer.rotateLeft(state, eq2 & 0x1f) ^ state >>> (u & 0x1f);
            int v = state + (u + 1 ^ eq2 >> (state & 0x1f));
            // k runs 1 then 0, so u is compared with eq2 + 1 first and with eq2 second.
            for (int k = 1; k >= 0; k--) {
                if (eq2 + k != u) {
                    v += Integer.reverseBytes(folded) ^ v;
                } else {
                    u = (u + u) * 973 ^ (seed + eq2) * 871;
                }
            }
            state = v - (folded * eq2 ^ v - eq2);
            // The brackets cancel u, leaving eq1 = state + rotateRight(eq2, state & 31).
            eq1 = u - (u - state - Integer.rotateRight(eq2, state & 0x1f));
        }
        // Here the high word is rotateLeft(eq1, 23) ^ state ^ eq2, with no subtraction, and the
        // low word is eq1 masked to 32 bits.
        return (long) (Integer.rotateLeft(eq1, 23) ^ state ^ eq2) << 32 ^ eq1 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints, front to back, to an output of the same capped length; state, eq1 and
     * eq2 carry forward, so out[j] depends on values[0..j] and changing one input changes its own
     * output and all later ones.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224673;
        int eq2 = reversed ^ 0x2412fee1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int j = 0; j < n; ++j) {
            int value = values[j];
            // & binds before ^, so the left side is (seed | eq2) ^ (eq2 & 0x236), compared signed
            // with 3.
            if (((seed | eq2) ^ eq2 & 0x236) <= 3) {
                int mixed = state ^ (eq2 + state ^ (Integer.highestOneBit(eq2) ^ eq1));
                // XOR with highestOneBit clears the top set bit: 0b1011 becomes 0b0011, a negative
                // value loses its sign bit, and zero stays zero.
                state = mixed ^ Integer.highestOneBit(mixed);
            } else {
                // eq2 - (state + eq2) is -state, so this branch sets eq2 to the negation of state.
                eq2 -= state + eq2;
            }
            int t = eq1 + (eq1 + state - (eq2 + value) * 575);
            // A zero value leaves state unchanged; a negative value flips the sign bit of state.
            state ^= Integer.highestOneBit(value);
            int u = (t + eq2) * 749 + (t ^ Integer.highestOneBit(state));
            eq1 = Integer.rotateLeft(state, eq2 & 0x1f) ^ (Integer.reverseBytes(u) ^ eq2) ^ Integer.rotateLeft(eq2, 1);
            out[j] = Integer.rotateLeft(eq1, 1) ^ state ^ eq2;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes, front to back, with mask XORed into the starting register, returning
     * one byte per input byte; null data returns an empty array.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int eq1 = mask ^ seed;
        int reversed = Integer.reverse(eq1);
        int eq2 = 605224958;
        int eq3 = reversed ^ 0x2412fffe;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] bits = new byte[n];
        for (int j = 0; j < n; ++j) {
            byte b = data[j];
            int t = (eq1 + eq3) * 537;
            // b is a signed byte, so 0x80 enters the multiplication as -128 through sign
            // extension.
            eq1 = t ^ (t * eq2 ^ eq3 * b);
            Integer.rotateRight(eq1, eq1 & 0x1f);
            Integer.bitCount(b);
            int u = eq3 + eq1;
            for (int k = 0; k < 3; ++k) {
                eq2 += (eq2 ^ eq1) + u;
            }
            // b & 31 uses the low five bits of the sign-extended byte: for b = -1 the shift is 31.
            eq3 -= eq2 >>> (b & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            bits[j] = (byte) (Integer.rotateLeft(eq2, 14) + eq3 ^ eq1);
        }
        return bits;
    }

    /**
     * Produces one long per input int, up to 32, each entry a running XOR of packed per-step
     * values; state and eq2 go through four rounds per element before eq1 is derived.
     */
    public long[] toLongs(int[] ints) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int eq1 = 605224763;
        int eq2 = bitCount ^ 0x2412ff3b;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        long[] res = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int value = ints[j];
            // k runs 3 down to 0, so eq1 is shifted left by 3, 2, 1 and 0 in turn before being
            // subtracted.
            for (int k = 3; k >= 0; k--) {
                state = (state ^ Integer.reverseBytes(state)) + (eq2 + eq2);
                eq2 -= (eq1 << (k & 0x1f)) - state * state;
            }
            int t = Integer.reverseBytes(seed) ^ eq2;
            eq1 = t + (t + state) * 759;
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(eq1) ^ eq2) < 27) {
                    eq1 = (eq1 + state) * 913;
                } else {
                    // For k = 0 highestOneBit gives 0, so state -= state sets state to zero; for k
                    // = 1, 2 and 3 the XOR uses 1, 2 and 2.
                    state -= Integer.highestOneBit(k) ^ state;
                }
            }
            // The input value enters only here, through its low five bits as a shift distance, so
            // 3 and 35 yield the same entry from the same prior state.
            int shift = value & 0x1f;
            state -= Integer.rotateRight(eq1, shift) + (state >> shift);
            // each entry accumulates all previous ones
            acc ^= (long) (Integer.rotateLeft(eq1, 18) - eq2 ^ state) << 32 ^ eq1 & 0xffffffffL;
            // Because acc is XORed, res[j - 1] ^ res[j] recovers step j's packed value, and res[0]
            // is step 0's value.
            res[j] = acc;
        }
        return res;
    }

    /**
     * Encodes up to 64 characters, last to first, into a string of the same length; each output
     * character depends on its input character and on every character processed before it, and
     * null text gives an empty string.
     */
    public String hashChars(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224699;
        int eq2 = reversed ^ 0x2412fefb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char c = s.charAt(len - 1 - j);
            int rounds = 3;
            int base;
            // The do-while runs exactly three times because rounds is decremented before each
            // test: 3 to 2, 2 to 1, then 1 to 0 exits.
            do {
                base = seed;
                eq1 = eq1 - base - eq2 * c;
                eq2 -= eq1 - state - state * state;
            } while (--rounds > 0);
            // - binds before ^, so state becomes (eq1 - seed) ^ (eq2 * eq1), using the base left
            // by the last round.
            state = eq1 - base ^ eq2 * eq1;
            // The selector is 0 to 3; values 2 and 3 both take the default arm.
            switch (3 & (Integer.lowestOneBit(state) ^ eq2)) {
                case 0:
                    eq1 ^= (Integer.reverseBytes(state) ^ eq2) + (eq2 << (seed & 0x1f));
                    break;
                case 1:
                    eq2 += seed + eq2;
                    break;
                default:
                    state -= c ^ eq2;
                    break;
            }
            eq2 ^= Integer.rotateLeft(eq2, seed & 0x1f) ^ eq1 * eq2;
            eq1 = (eq1 | state) ^ state & 0x1e6;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(eq1, 24) - eq2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles: each output is the input times an integer in 1..128, divided by
     * |eq2| + 1, which is at least 1, so the divisor is never zero. Zero stays zero and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224169;
        int eq2 = reversed ^ 0x2412fce9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so values whose low word is
            // zero, such as 1.0, 2.0 and 0.5, all enter as 0.
            int bits = (int) Double.doubleToLongBits(values[j]);
            int t = eq1 + (((seed | state) ^ state & 0x312) - (eq1 + eq2) * 679);
            for (int k = 0; k < 3; k++) {
                eq2 = eq2 ^ eq2 * t ^ (t + k) * 519;
            }
            // t ^ t is zero, so u starts equal to t.
            int u = t - (t ^ t);
            int v;
            if ((seed + state) * 77 > u) {
                u ^= ((eq2 | eq2) ^ eq2 & 0x22e) + (Integer.lowestOneBit(eq2) ^ u);
                v = eq2 - (u >>> (seed & 0x1f));
            } else {
                v = eq2 + (eq2 + eq2) * 855;
            }
            state += u + u;
            eq2 = (v & 0x3b7 ^ (v | bits)) + ((u | bits) ^ u & 0x270);
            // u - u cancels, so eq1 is bits * state.
            eq1 = u - u + bits * state;
            // Converting eq2 to double before Math.abs matters: for Integer.MIN_VALUE the int form
            // would stay negative, while the double form gives 2147483648.0.
            out[j] = values[j] * (((Integer.rotateLeft(eq1, 25) + eq2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) eq2) + 1.0);
        }
        return out;
    }

    /**
     * Places up to 32 values into groups 0, 1 and 2 chosen by the mixed state, storing each value
     * XORed with the current eq2 rather than the value itself; group keys keep first-use order and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224648;
        int eq2 = reversed ^ 0x2412fec8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            int value = values[j];
            // The shift by value & 31 is arithmetic, so a negative eq1 keeps its sign as it
            // shifts.
            state += (seed + eq1) * 503 + (eq1 >> (value & 0x1f));
            for (int k = 0; k < 2; k++) {
                eq1 -= seed ^ eq1;
            }
            eq2 = eq2 + ((eq1 | eq1) ^ eq1 & 0x33b) ^ (Integer.reverseBytes(state) ^ state);
            // state ^ (state & 0x3e5) clears the bits of 0x3e5, so the test compares that masked
            // state with eq2.
            if (((state | state) ^ state & 0x3e5) != eq2) {
                state = Integer.rotateLeft(eq2, state - (state ^ eq1) & 0x1f);
            } else {
                eq1 += eq1 + eq2 + (state >> (state & 0x1f));
            }
            // Masking with 0x7fffffff makes the operand non-negative before %, keeping the group
            // in 0..2; Java's % on a negative operand would give a negative group.
            int group = ((Integer.rotateLeft(eq1, 6) - eq2 ^ state) & 0x7fffffff) % 3;
            List<Integer> l = m.get(group);
            if (l == null) {
                l = new ArrayList<>();
                m.put(group, l);
            }
            l.add(value ^ eq2);
        }
        return m;
    }

    /**
     * Produces up to 32 longs where entry i is the wrapping sum of packed step values 0..i, with
     * state, eq1 and eq2 advanced through fixed rounds per step.
     */
    public long[] cumulativeLongs(int[] list) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605225049;
        int eq2 = reversed ^ 0x24130059;
        int n;
        if (list == null) {
            n = 0;
        } else {
            n = Math.min(list.length, 32);
        }
        long[] thing = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; ++i) {
            int current = list[i];
            for (int k = 0; k < 4; k++) {
                state = (state ^ (eq1 + eq2) * 93) - ((eq1 >> (k & 0x1f)) - eq2 * eq2);
            }
            Integer.bitCount(eq2);
            for (int k = 0; k < 4; k++) {
                eq2 ^= Integer.rotateLeft(eq1, eq1 & 0x1f);
            }
            state += seed * eq2 + (Integer.reverseBytes(eq1) ^ eq1);
            eq1 += eq1 << (state & 0x1f);
            eq2 ^= seed + state;
            // running sum of the per-element values
            acc += (long) (Integer.rotateLeft(eq1, 24) + eq2 ^ state) << 32 ^ eq1 & 0xffffffffL;
            thing[i] = acc;
        }
        return thing;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but eq1 is driven through a three-entry part
     * array and the factor uses rotateLeft(eq1, 24) - eq2.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224792;
        int eq2 = reversed ^ 0x2412ff58;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            int bits = (int) Double.doubleToLongBits(values[j]);
            int[] parts = new int[3];
            int t = state ^ eq1 + eq2;
            int u = t ^ (t + t) * 303 - ((eq2 | eq1) ^ eq2 & 0xf3);
            parts[0] = Integer.rotateRight(eq1, u & 0x1f);
            // eq2 ^ eq2 is zero, so the middle pass subtracts just eq2 * 355.
            parts[1] = eq2 ^ eq2;
            parts[2] = u ^ eq2;
            for (int k = 0; k < 3; k++) {
                eq1 -= (parts[k] + eq2) * 355;
            }
            eq2 ^= eq1 >>> (eq2 & 0x1f);
            // Multiplication and addition bind before ^, so state becomes u ^ (bits * u + seed +
            // eq1).
            state = u ^ bits * u + (seed + eq1);
            out[j] = values[j] * (((Integer.rotateLeft(eq1, 24) - eq2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) eq2) + 1.0);
        }
        return out;
    }

    /**
     * Fills an output array as long as the capped input by advancing state, eq1 and eq2 once per
     * position; each entry is rotateLeft(eq1, 21) ^ state ^ eq2.
     */
    public int[] transformInts(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224534;
        int eq2 = reversed ^ 0x2412fe56;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        int[] outs = new int[n];
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int rot = Integer.rotateRight(state, eq1 & 0x1f);
            int t = eq2 ^ (Integer.reverse(state) ^ state);
            int u = rot ^ (seed ^ state) + (state ^ rot);
            int v = state + (u + u ^ (t ^ state));
            int w = Integer.bitCount(t) ^ u;
            int shift = v & 0x1f;
            // The subtraction binds before ^, so eq2 = t ^ (w - (t << shift)).
            eq2 = t ^ w - (t << shift);
            eq1 = u ^ (v >> shift) + (u >>> (eq2 & 0x1f));
            // Each pass rebuilds eq2 from reverse(v), eq1 and a value taken from the previous eq2,
            // so the three passes chain.
            for (int k = 0; k < 3; k++) {
                int mixed = ((eq2 | v) ^ eq2 & 0x3b6) - (eq2 ^ Integer.lowestOneBit(eq1));
                eq2 = Integer.reverse(v) ^ eq1 ^ mixed;
            }
            state = v ^ (eq1 << shift) - (Integer.bitCount(v) ^ eq1);
            outs[i] = Integer.rotateLeft(eq1, 21) ^ state ^ eq2;
        }
        return outs;
    }

    /**
     * Splits the first 64 characters, in order, into words that end wherever both low bits of the
     * mixed value are zero; joining the words gives the capped text back, no word is empty, and
     * null or empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int eq1 = 605224212;
        int eq2 = bitCount ^ 0x2412fd14;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < len; ++j) {
            int[] parts = new int[2];
            char c = text.charAt(j);
            int t = eq2 + (state >> (c & 0x1f) ^ ((eq2 | eq2) ^ eq2 & 0x18c));
            state ^= eq1 * t;
            // (eq1 - eq1) is zero, so eq1 becomes state >>> (state & 31), which is non-negative
            // unless the shift is zero.
            eq1 = (state >>> (state & 0x1f)) - (eq1 - eq1);
            parts[0] = (state + state) * 563;
            parts[1] = (eq1 + state) * 93;
            for (int k = 0; k < 2; k++) {
                // parts[0] and parts[1] only supply rotation distances, through their low five
                // bits.
                state = state * seed ^ Integer.rotateRight(eq1, parts[k] & 0x1f);
            }
            eq2 = t - ((eq1 | c) ^ eq1 & 0x359);
            builder.append(c);
            // Both low bits must be zero to close a word; splitSegments tests bits 0 and 2 instead
            // with mask 5.
            if (((Integer.rotateLeft(eq1, 17) - eq2 ^ state) & 3) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Counts up to 64 characters, last to first, into six buckets; each character adds 1 to 4 to
     * one bucket, so the bucket total lies between len and 4 * len, and null text yields six
     * zeros.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int eq1 = 605224579;
        int eq2 = bitCount ^ 0x2412fe83;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int j = 0; j < len; ++j) {
            char c = text.charAt(len - 1 - j);
            // eq1 ^ eq1 is zero, so t starts as eq1.
            int t = eq1 + (eq1 ^ eq1);
            int u = state ^ eq2 * c;
            Integer.reverse(u);
            Integer.rotateRight(u, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                int base = seed;
                // + and - bind before ^, and u, eq2 and seed are fixed inside the loop, so each of
                // the four passes subtracts the same (seed + u) ^ (eq2 - seed).
                t -= base + u ^ eq2 - base;
            }
            // u - (u + t) reduces to -t.
            state = u - (u + t);
            eq1 = t ^ (eq2 >> (t & 0x1f)) + (t - eq2);
            int v = eq2 - ((state >>> (eq2 & 0x1f)) + (eq1 - eq1));
            if (eq1 + eq1 < c) {
                int shift = eq1 & 0x1f;
                eq2 = v ^ (v >>> shift) + (eq1 << shift);
                state -= seed * state + (eq2 ^ eq1);
            } else {
                eq2 = v + (seed + v) * 947;
            }
            // (eq2 & 3) + 1 gives the weight 1..4, and the 0x7fffffff mask keeps the index in
            // 0..5.
            buckets[((Integer.rotateLeft(eq1, 6) + eq2 ^ state) & 0x7fffffff) % 6] += (eq2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| each raised by a derived byte plus 1, then XORs the
     * gcd with an int mix of a, b and seed; that int is sign-extended to long before the XOR.
     */
    public long gcdMix(int a, int b) {
        int eq1 = a ^ b ^ seed;
        int bitCount = Integer.bitCount(eq1);
        int eq2 = 605224605;
        int eq3 = bitCount ^ 0x2412fe9d;
        for (int i = 0; i < 3; i++) {
            if (((eq1 | eq3) ^ eq1 & 0x120) < eq1) {
                // eq3 - eq3 is zero, so this branch leaves eq1 unchanged.
                eq1 -= eq3 - eq3;
            } else {
                eq2 += eq2 + eq1 + (eq2 + eq3) * 439;
            }
        }
        int t = eq2 + a;
        int u = eq1 + ((eq1 | t) ^ eq1 & 0x30);
        int v = (t + a) * 879 ^ (Integer.reverse(a) ^ u);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding
        // the masked byte and 1 makes both operands at least 1, so the loop ends and the gcd is at
        // least 1.
        long temp = Math.abs((long) a) + (u & 0xff) + 1L;
        long temp2 = Math.abs((long) b) + (eq2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (temp2 != 0L) {
            long rest = temp % temp2;
            temp = temp2;
            temp2 = rest;
        }
        // + binds before ^, so the int part is u ^ (rotateLeft(eq2, 16) + v).
        return temp ^ (u ^ Integer.rotateLeft(eq2, 16) + v);
    }

    /**
     * Produces input packed longs, input clamped to 0..64; the countdown n - 1 - j feeds eq2, so
     * each entry carries its distance from the end.
     */
    public List<Long> expandLongList(int input) {
        int eq1 = seed ^ input;
        int reversed = Integer.reverseBytes(eq1);
        int eq2 = 605224808;
        int eq3 = reversed ^ 0x2412ff68;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, input));
        for (int j = 0; j < n; j++) {
            int t = eq3 + (eq1 + eq2) * 351;
            // eq2 ^ eq2 is zero and binds after the subtraction, so u = eq2 ^ (eq2 - t).
            int u = eq2 ^ (eq2 ^ eq2) - (t - eq2);
            eq1 -= u ^ t;
            eq2 = (Integer.reverseBytes(t) ^ u) - (u - (n - 1 - j));
            // eq2 ^ eq2 is zero, so eq3 becomes t.
            eq3 = t ^ (eq2 ^ eq2);
            int base = seed;
            // The test is signed, so an eq1 + seed that wraps past Integer.MAX_VALUE turns
            // negative and takes the else branch.
            if (eq1 + base > 17) {
                eq2 = (eq1 + eq1) * 431;
            } else {
                eq1 = eq3 * eq1 + (eq1 + eq2) * 285;
            }
            Integer.rotateRight(eq3, base & 0x1f);
            for (int k = 0; k < 4; k++) {
                int v = eq1 + eq3;
                eq3 ^= v ^ v * 641;
            }
            res.add((long) (Integer.rotateLeft(eq2, 20) ^ eq1 ^ eq3) << 32 ^ eq2 & 0xffffffffL);
        }
        return res;
    }

    /**
     * Mixes one int with seed through a fixed expression chain and a switch whose selector depends
     * only on seed, not on number.
     */
    public int mixSingle(int number) {
        int eq1 = seed ^ number;
        int reversed = Integer.reverse(eq1);
        int eq2 = 605224942;
        int eq3 = reversed ^ 0x2412ffee;
        int eq4 = eq1 ^ (eq3 + number) * 975;
        int base = seed;
        // With the default seed 803183 (low bits 3) and the constant's low bits 2, the selector is
        // 1, so that arm runs for every number until seed changes.
        switch ((0x2412ffee ^ base) & 3) {
            case 0:
                // eq3 - eq3 is zero, so this XORs eq4 with (eq4 + eq3) * 91.
                eq4 ^= (eq4 + eq3) * 91 ^ eq3 - eq3;
                break;
            case 1:
                eq2 = 605224942 - (0x2412ffee ^ eq4);
                break;
            case 2:
                eq3 += (base | eq4) ^ eq4 & 0x199;
                break;
            default:
                eq2 = 605224942 - number;
                break;
        }
        int t = eq4 + (eq4 + eq4);
        int u = number + t;
        int v = eq2 - (u - u * 53);
        int w = eq3 + (t * eq3 ^ Integer.rotateRight(eq3, v & 0x1f));
        return Integer.rotateLeft(v, 17) ^ t ^ w;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, choosing one of two formulas for t by a shifted
     * eq2 and then one of four updates selected by w.
     */
    public double[] weighValues(double[] dongs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int eq1 = 605224251;
        int eq2 = bitCount ^ 0x2412fd3b;
        int n;
        if (dongs == null) {
            n = 0;
        } else {
            n = Math.min(dongs.length, 32);
        }
        double[] blah = new double[n];
        for (int j = 0; j < n; j++) {
            int bits = (int) Double.doubleToLongBits(dongs[j]);
            int t;
            // << binds before >=, so the test asks whether eq2 shifted left by state's low five
            // bits is positive.
            if (eq2 << (state & 0x1f) >= 1) {
                eq1 ^= (eq2 | eq1) ^ eq2 & 0xcb;
                t = Integer.rotateRight(state, eq1 & 0x1f) + (eq2 - bits);
            } else {
                t = eq1 + eq1;
            }
            int u = eq1 + t + bits - (eq2 - seed);
            int v = u ^ eq2 - eq2 + (Integer.reverse(eq2) ^ u);
            eq1 = v + (v + state) * 365;
            int w = eq2 + (Integer.highestOneBit(seed) ^ state);
            switch (w + w & 3) {
                case 0:
                    w += state ^ bits;
                    break;
                case 1:
                    // state ^ state is zero, so state becomes (eq1 | bits) ^ (eq1 & 0x31d).
                    state = state ^ state ^ ((eq1 | bits) ^ eq1 & 0x31d);
                    break;
                case 2:
                    state += (w + bits) * 429 ^ w * w;
                    break;
                default:
                    eq1 = state - bits;
                    break;
            }
            // >>> binds before ^, so eq2 = w ^ (w >>> (bits & 31)).
            eq2 = w ^ w >>> (bits & 0x1f);
            blah[j] = dongs[j] * (((Integer.rotateLeft(eq1, 6) ^ state ^ eq2) & 0x7f) + 1.0) / (Math.abs((double) eq2) + 1.0);
        }
        return blah;
    }

    /**
     * Encodes up to 64 characters, last to first, into a string of the same length with characters
     * in 32..95; null text gives an empty string.
     */
    public String encodeString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224929;
        int eq2 = reversed ^ 0x2412ffe1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder temp2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            state = (seed + eq2) * 319 + (state ^ eq2);
            int t = eq2 + ((state | eq2) ^ state & 0x3a4);
            int u = t + (t - eq1 - (t - state));
            // The character's low five bits pick the shift and & 3 then takes two bits of u, so
            // the arm depends on both the character and the registers.
            switch (u >>> (c & 0x1f) & 3) {
                case 0:
                    u -= state + state;
                    break;
                case 1:
                    state = state * eq1 + (Integer.bitCount(state) ^ u);
                    break;
                case 2:
                    // XORing eq1 with itself cancels, so eq1 becomes reverse(u).
                    eq1 ^= Integer.reverse(u) ^ eq1;
                    break;
                case 3:
                    eq1 += (c + state) * 323;
                    break;
                default:
                    u -= u + state;
                    break;
            }
            // eq1 ^ (eq1 ^ (eq1 & 0x2f2)) leaves eq1 & 0x2f2, keeping only those bits.
            eq1 ^= (eq1 | eq1) ^ eq1 & 0x2f2;
            eq2 = u ^ (Integer.rotateRight(eq1, seed & 0x1f) ^ eq1 >>> (eq1 & 0x1f));
            Integer.reverseBytes(seed);
            // Four multiplications leave eq1 times seed to the fourth power, wrapping.
            for (int k = 0; k < 4; k++) {
                eq1 *= seed;
            }
            // - binds before ^, and the 0x3f mask plus 32 keeps each output character between 32
            // and 95.
            temp2.append((char) (((Integer.rotateLeft(eq1, 9) - eq2 ^ state) & 0x3f) + 32));
        }
        return temp2.toString();
    }

    /**
     * Mixes up to 32 ints into a chained output array and then selection-sorts it, descending when
     * b is true and ascending otherwise; the array holds mixed values, not the inputs, and null
     * input gives an empty array.
     */
    public int[] sortInts(int[] ints, boolean b) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605225080;
        int eq2 = reversed ^ 0x24130078;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int value = ints[j];
            for (int k = 0; k < 4; k++) {
                eq1 += eq2 >> (state & 0x1f);
                state ^= (Integer.reverse(eq1) ^ eq1) - (seed ^ eq1);
            }
            eq1 ^= Integer.rotateLeft(eq1, eq1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                eq2 ^= (eq1 + state) * 679 - (eq1 >> (eq1 & 0x1f));
                eq1 ^= eq2 * eq1;
            }
            // The input value enters as a shift distance on eq2 and as an addend in (value + eq1)
            // * 567, so all its bits reach state through the second term.
            state = (state ^ (eq2 << (value & 0x1f) ^ (eq1 + eq1) * 401)) + (value + eq1) * 567;
            eq2 = state * eq1;
            out[j] = Integer.rotateLeft(eq1, 13) - eq2 ^ state;
        }
        // selection sort, descending when b is set
        for (int j = 0; j < n; j++) {
            // Each pass finds the extreme of out[j..n-1] and swaps it into j; for {3, 1, 2}
            // ascending this gives {1, 3, 2} then {1, 2, 3}. Strict comparisons keep the earliest
            // index among ties.
            int best = j;
            for (int k = j + 1; k < n; k++) {
                if (b ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            // Swapping when best equals j changes nothing, so no separate check is needed.
            int c = out[j];
            out[j] = out[best];
            out[best] = c;
        }
        return out;
    }

    /**
     * Produces qty packed longs, qty clamped to 0..64, with the countdown n - 1 - j mixed into t
     * and into eq1.
     */
    public List<Long> generateLongs(int qty) {
        int eq1 = seed ^ qty;
        int bitCount = Integer.bitCount(eq1);
        int eq2 = 605224739;
        int eq3 = bitCount ^ 0x2412ff23;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, qty));
        for (int j = 0; j < n; j++) {
            int remaining = n - 1 - j;
            int base = seed;
            int t = eq2 - ((eq3 ^ remaining) + (eq2 + base) * 907);
            // t ^ (t ^ base) cancels t, so eq2 equals seed after this step, and that is the low
            // word of each entry.
            eq2 = t ^ (t ^ base);
            int rounds = 4;
            int inner;
            // The body runs four times, rounds 4 down to 1; each pass recomputes eq3 from eq1, eq2
            // and, through the shift, the previous eq3.
            do {
                int u = eq1 + eq2 + (eq1 >>> (eq3 & 0x1f));
                inner = seed;
                eq3 = u + (eq1 + inner - (eq2 + u) * 695);
            } while (--rounds > 0);
            // inner and eq2 both hold seed here, so the last term is seed with the bits of 0x191
            // cleared.
            int v = eq1 ^ Integer.bitCount(eq3) ^ ((inner | eq2) ^ eq2 & 0x191);
            eq3 = Integer.rotateRight(v, seed & 0x1f) + v;
            eq1 = (eq3 ^ remaining) - (eq2 + eq3);
            res.add((long) (Integer.rotateLeft(eq2, 25) + eq3 ^ eq1) << 32 ^ eq2 & 0xffffffffL);
        }
        return res;
    }

    /**
     * Mixes one int with seed through two conditional rounds and a two-pass loop on w.
     */
    public int mixValue(int num) {
        int eq1 = seed ^ num;
        int bitCount = Integer.bitCount(eq1);
        int eq2 = 605224348;
        int eq3 = bitCount ^ 0x2412fd9c;
        int eq4 = eq3 + (eq1 ^ eq3 ^ eq3 + eq1);
        // k runs 1 then 0; at k = 0 the rotation is the identity, so the else branch runs and eq1
        // -= eq2 ^ eq2 ^ (eq1 + eq1) negates eq1.
        for (int k = 1; k >= 0; k--) {
            if (Integer.rotateLeft(eq1, k & 0x1f) > eq1) {
                eq2 += seed * eq1 ^ eq4 + eq4;
            } else {
                eq1 -= eq2 ^ eq2 ^ eq1 + eq1;
            }
        }
        int t = eq2 - Integer.rotateLeft(eq1, num & 0x1f);
        int u = seed + t;
        int shift = eq4 & 0x1f;
        int v = t - (u + (eq4 >>> shift));
        // An arithmetic shift, so a negative eq4 stays negative; at a shift of 31, w is 0 or -1.
        int w = eq4 >> shift;
        for (int k = 0; k < 2; k++) {
            w = w - (w + v ^ ((v | v) ^ v & 0x6b)) + (eq1 - v);
        }
        // + binds before ^, so the result is eq1 ^ (rotateLeft(v, 12) + w).
        return eq1 ^ Integer.rotateLeft(v, 12) + w;
    }

    /**
     * Encodes up to 64 characters, front to back, into characters 32..95, with a four-way switch
     * keyed by state ^ c so each character steers the update.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224602;
        int eq2 = reversed ^ 0x2412fe9a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder temp2 = new StringBuilder();
        for (int k = 0; k < len; ++k) {
            char c = text.charAt(k);
            int t = eq2 ^ (eq1 + eq2) * 221;
            for (int i = 0; i < 4; i++) {
                if (state * state < t) {
                    // state ^ state is zero, so this branch leaves eq1 unchanged.
                    eq1 += state ^ state;
                } else {
                    // (t & 0x2ec) ^ t clears the bits of 0x2ec, so applying it again leaves t as
                    // it is.
                    t = t & 0x2ec ^ (t | t);
                }
            }
            switch ((state ^ c) & 3) {
                case 0:
                    state += t >>> (eq1 & 0x1f);
                    break;
                case 1:
                    t += Integer.reverse(eq1) ^ state;
                    break;
                case 2:
                    // state - (seed + state) is -seed, so this arm sets state to -seed.
                    state -= seed + state;
                    break;
                default:
                    t += (c + t) * 93 ^ state + t;
                    break;
            }
            int base = seed;
            eq1 -= eq1 ^ base;
            eq2 = t ^ Integer.rotateRight(t, base & 0x1f);
            temp2.append((char) (((Integer.rotateLeft(eq1, 9) ^ state ^ eq2) & 0x3f) + 32));
        }
        return temp2.toString();
    }

    /**
     * Hashes up to 64 characters, front to back, with salt XORed into the starting register; null
     * text hashes like the empty string.
     */
    public int hashWithSeed(String text, int salt) {
        int eq1 = salt ^ seed;
        int reversed = Integer.reverse(eq1);
        int eq2 = 605224291;
        int eq3 = reversed ^ 0x2412fd63;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int j = 0; j < len; j++) {
            char c = text.charAt(j);
            // (eq3 ^ eq1) == eq1 holds exactly when eq3 is zero.
            if ((eq3 ^ eq1) == eq1) {
                eq1 ^= eq2 - c;
                eq3 ^= eq2 ^ c ^ eq2 << (eq1 & 0x1f);
            } else {
                eq2 += Integer.lowestOneBit(eq2) ^ eq1;
            }
            // eq1 becomes 2 * eq1 + seed, wrapping on overflow.
            eq1 += seed + eq1;
            eq3 += (Integer.highestOneBit(c) ^ eq2) + (eq1 + eq2);
            // eq2 - (c + eq2) is -c, so eq2 ends each step as minus the current character: for 'A'
            // (65) it becomes -65.
            eq2 -= c + eq2;
        }
        return Integer.rotateLeft(eq2, 3) - eq3 ^ eq1;
    }

    /**
     * Passes key through IntHasher.finalizeHash, with a new helper for each call, and then mixes
     * that result with seed over three rounds.
     */
    public int hashViaHelper(int key) {
        int in = new IntHasher().finalizeHash(key);
        int eq2 = seed ^ in;
        int eq3 = Integer.bitCount(eq2) ^ 0x2412ff1a;
        int eq4 = Integer.rotateRight(605224730, 26);
        int eq1 = Integer.rotateRight(eq2, in & 0x1f) - (eq3 & 0x271 ^ (seed | eq3));
        // k runs 3, 2, 1, so each decrement of eq2 uses eq1 ^ k with a different k.
        for (int k = 3; k > 0; k--) {
            if (eq1 - k == eq2) {
                eq1 ^= eq2 * eq1;
            } else {
                eq2 -= eq1 ^ k;
            }
        }
        // Arithmetic binds before ^, so the result is ((eq2 + eq1) * 985 - 2 * eq1) ^
        // (rotateLeft(eq4, 25) + eq1).
        return (eq2 + eq1) * 985 - (eq1 + eq1) ^ Integer.rotateLeft(eq4, 25) + eq1;
    }

    /**
     * Counts up to 64 characters, last to first, into 13 buckets, adding 1 to 4 per character;
     * null text yields thirteen zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224807;
        int eq2 = reversed ^ 0x2412ff67;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] temp = new int[13];
        for (int j = 0; j < len; ++j) {
            char c = text.charAt(len - 1 - j);
            Integer.rotateLeft(eq1, eq2 & 0x1f);
            // >> binds before ^, so eq1 = (eq2 >> (c & 31)) ^ (state ^ eq2), with an arithmetic
            // shift.
            eq1 = eq2 >> (c & 0x1f) ^ (state ^ eq2);
            for (int k = 0; k < 2; k++) {
                state += Integer.reverse(eq1) ^ eq2;
                eq1 += (seed + eq2) * 393;
            }
            Integer.reverse(state);
            for (int k = 0; k < 4; k++) {
                // Each pass replaces eq1 using a rotation whose distance comes from the previous
                // eq1, so the four passes chain.
                eq1 = (seed ^ state) - Integer.rotateRight(state, eq1 & 0x1f);
            }
            state ^= Integer.rotateLeft(eq2, seed & 0x1f) + (c + eq1);
            // The 0x7fffffff mask keeps the index in 0..12 before the modulo, and (eq2 & 3) + 1 is
            // the weight.
            temp[((Integer.rotateLeft(eq1, 15) + eq2 ^ state) & 0x7fffffff) % 13] += (eq2 & 3) + 1;
        }
        return temp;
    }

    /**
     * Hashes up to 64 characters, front to back, with key XORed into the starting register; each
     * step derives t, u and v and picks one of two updates for eq1.
     */
    public int foldString(String str, int key) {
        int eq1 = key ^ seed;
        int reversed = Integer.reverseBytes(eq1);
        int eq2 = 605224849;
        int eq3 = reversed ^ 0x2412ff91;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            int t = eq2 ^ seed + eq2 + Integer.rotateRight(eq3, eq3 & 0x1f);
            int u = eq1 + (eq1 >> (eq1 & 0x1f));
            // eq3 ^ eq3 is zero, so the test is whether t is non-zero.
            if ((eq3 ^ eq3) != t) {
                t += (Integer.lowestOneBit(seed) ^ t) - Integer.rotateRight(u, c & 0x1f);
            } else {
                u -= eq3 << (u & 0x1f);
            }
            int v = eq3 - ((u + c) * 203 - u * t);
            if (((u | c) ^ u & 0x191) != u) {
                // u - u is zero, so v is unchanged.
                v += u - u;
                eq1 = u - (v << (v & 0x1f));
            } else {
                eq1 = u ^ (Integer.lowestOneBit(v) ^ u) - Integer.rotateRight(t, seed & 0x1f);
            }
            eq2 = t + (Integer.lowestOneBit(c) ^ t);
            eq3 = v + (eq2 + eq1 - (Integer.bitCount(v) ^ eq2));
        }
        return Integer.rotateLeft(eq2, 23) - eq3 ^ eq1;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 divided by |eq1| + 1; state and eq1 both carry
     * over from one element to the next.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int eq1 = Integer.bitCount(state) ^ 0x2412ff46;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            int bits = (int) Double.doubleToLongBits(values[j]);
            // - binds before ^, so t = state ^ (-402722620 - (eq1 + bits)).
            int t = state ^ -402722620 - (eq1 + bits);
            state = (t * t + 605224774) * 33;
            int u;
            if (eq1 + 605224774 != state) {
                state += 79679872 - (state + 605224774) * 477;
                u = (bits ^ 0x2412ff46) - eq1 * state;
            } else {
                u = eq1 - state - (Integer.lowestOneBit(seed) ^ state) + eq1;
            }
            // Subtracting a negative constant adds 2059607620, wrapping on overflow.
            eq1 = u - -2059607620;
            out[j] = values[j] * (((Integer.rotateLeft(605224774, 24) - eq1 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) eq1) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 keys by their trimmed text plus a suffix derived from the key's hashCode and
     * seed; null keys become the empty string before the suffix, and entries keep first-seen
     * order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = reversed ^ 0x2412ff53;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            String entry = keys[j];
            // The hash comes from the untrimmed key, so " a" and "a" trim to the same text but may
            // get different suffixes and separate counts.
            int hash = entry == null ? 0 : entry.hashCode();
            Integer.rotateLeft(605224787, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateRight(state, 19) ^ reversed;
            }
            // This overwrites state with a value computed from hash alone, so the suffix depends
            // only on the key's hashCode and seed, and equal keys always land on the same map
            // entry.
            state = 1210449574 - (1815608663 + (hash + 1210449574) * 605);
            String raw = keys[j];
            String trimmed = raw == null ? "" : raw.trim();
            int count = 1;
            // trimmed key tagged with a hex digit derived from the state
            String tagged = trimmed + Integer.toHexString((Integer.rotateLeft(605224787, 1) ^ state ^ eq1) & 0x1f);
            // toHexString of a value in 0..31 gives one or two digits, 10 becoming "a" and 26
            // "1a", so the suffix length varies and two different keys can end up with the same
            // tagged text.
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Mixes two ints with seed; first and second enter together only as first ^ second, and first
     * again through its lowest set bit.
     */
    public int combinePair(int first, int second) {
        int eq1 = second ^ first ^ seed;
        int eq2 = Integer.bitCount(eq1) ^ 0x2412ffa7;
        for (int k = 0; k < 4; k++) {
            // Subtracting 0 - X adds X, so each pass adds eq2 << (eq2 & 31) to eq2.
            eq2 -= 0 - (eq2 << (eq2 & 0x1f));
            // The amount subtracted depends only on seed and a constant shifted by eq1's low five
            // bits.
            eq1 -= ((seed | 0x2412ffa7) ^ 0x320) - (605224871 >>> (eq1 & 0x1f));
        }
        int eq3 = (605224871 + eq2) * 483;
        int eq4 = eq1 + (Integer.lowestOneBit(first) ^ eq2) - (eq3 + eq2 - seed * eq3);
        for (int k = 0; k < 4; k++) {
            if (((eq3 | eq4) ^ eq3 & 0x2af) > eq3) {
                eq3 -= Integer.reverseBytes(seed) ^ eq2;
            } else {
                eq4 ^= Integer.bitCount(eq4) ^ eq2;
            }
        }
        return Integer.rotateLeft(eq3, 2) + eq2 ^ eq4;
    }

    /**
     * Counts up to 32 labels by trimmed text plus a suffix from state that advances once per
     * position and never reads the label, so equal labels at different positions can get different
     * suffixes; null labels become the empty string.
     */
    public Map<String, Integer> countLabels(String[] labels) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224709;
        int eq2 = reversed ^ 0x2412ff05;
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            String label = labels[j];
            if (label != null) {
                label.hashCode();
            }
            int t = eq2 ^ ((eq1 + state) * 637 ^ state - state);
            // eq1 ^ (t ^ eq1) is t, so eq2 = t - (bitCount(t) ^ t).
            eq2 = t - (Integer.bitCount(t) ^ eq1 ^ (t ^ eq1));
            for (int k = 0; k < 2; k++) {
                if (eq1 - state < 18) {
                    state ^= Integer.rotateLeft(eq1, seed & 0x1f);
                } else {
                    eq2 -= eq1 - k - eq2 * eq2;
                }
            }
            // eq2 - eq2 is zero, so eq1 = (seed + state) * 653.
            eq1 = (seed + state) * 653 ^ eq2 - eq2;
            state = (Integer.bitCount(state) ^ eq2) - (eq2 - state);
            for (int k = 0; k < 2; k++) {
                eq2 = eq2 + eq1 - ((state | eq1) ^ state & 0x3c2);
            }
            String raw = labels[j];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(eq1, 12) + eq2 ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Digests up to 32 longs, front to back, into a packed long; the folded element steers a
     * rotation of eq2 and enters t and the new eq1.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224331;
        int eq2 = reversed ^ 0x2412fd8b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int j = 0; j < n; j++) {
            long value = values[j];
            int folded = (int) (value ^ value >>> 32);
            eq2 ^= (eq2 >>> (eq1 & 0x1f)) - Integer.rotateRight(eq2, folded & 0x1f);
            int base = seed;
            // state -= eq2 - state gives 2 * state - eq2.
            state -= eq2 - state;
            int t = ((state | folded) ^ state & 0xfe) - (eq1 - ((eq1 | base) ^ eq1 & 0xea) ^ Integer.highestOneBit(base));
            for (int k = 2; k >= 0; k--) {
                if (seed * eq2 != 27) {
                    eq2 += (t << (t & 0x1f)) + (t + t);
                } else {
                    state += Integer.rotateRight(state, k & 0x1f);
                }
            }
            // eq2 ^ eq2 cancels, so eq1 becomes folded + state.
            eq1 = eq2 ^ eq2 ^ folded + state;
        }
        return (long) (Integer.rotateLeft(eq1, 10) ^ state ^ eq2) << 32 ^ eq1 & 0xffffffffL;
    }

    /**
     * Counts up to 64 characters, front to back, into 15 buckets, adding 1 to 4 per character.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224184;
        int eq2 = reversed ^ 0x2412fcf8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int j = 0; j < len; j++) {
            char c = text.charAt(j);
            int t = eq2 & 0x3bf ^ (eq2 | c);
            // The four parts are fixed from eq1 and state before the loop changes state; parts[0]
            // is always zero.
            int[] parts = {eq1 ^ eq1, (eq1 + state) * 111, eq1 + eq1, eq1 ^ state};
            for (int k = 0; k < 4; k++) {
                // state ^ state cancels, so each pass sets state to seed ^ parts[k] ^ t and only
                // the last pass, with parts[3], survives.
                state ^= seed ^ state ^ (parts[k] ^ t);
            }
            int u = eq1 + (Integer.rotateLeft(state, t & 0x1f) + c * eq1);
            state += t - u;
            eq1 = u + (Integer.reverse(seed) ^ state);
            for (int k = 0; k < 2; k++) {
                if (eq1 + state > 7) {
                    state = (state << (eq1 & 0x1f)) - ((eq1 | eq1) ^ eq1 & 0x81);
                } else {
                    t = (t + eq1) * 519 ^ (seed ^ eq1);
                }
            }
            eq2 = t ^ (seed ^ state ^ t * eq1);
            // The mask keeps the index non-negative so the modulo lands in 0..14.
            counts[((Integer.rotateLeft(eq1, 15) ^ state ^ eq2) & 0x7fffffff) % 15] += (eq2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes up to 64 characters, front to back, into characters 32..95; each character's low
     * five bits set the rotation of eq1 that is XORed into state.
     */
    public String encodeText(String text) {
        int state = seed;
        int eq1 = 0x2412fd3b ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < len; j++) {
            state ^= Integer.rotateLeft(eq1, text.charAt(j) & 0x1f);
            int t = eq1 * eq1 + (seed + eq1) * 871;
            for (int k = 0; k < 4; k++) {
                // eq1 is overwritten each pass, so it ends as state plus t after three left
                // shifts; a shift of zero leaves t as it is.
                eq1 = state + t;
                t <<= state & 0x1f;
            }
            for (int k = 0; k < 3; k++) {
                // t + (state - t) is state, so after these passes t equals state.
                t += state - t;
            }
            // With t equal to state, the output character comes from rotateLeft(state, 12) ^ state
            // ^ eq1.
            builder.append((char) (((Integer.rotateLeft(t, 12) ^ state ^ eq1) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 64 characters, last to first, with key XORed into the starting register.
     */
    public int hashReversed(String text, int key) {
        int eq1 = key ^ seed;
        int reversed = Integer.reverseBytes(eq1);
        int eq2 = 605224277;
        int eq3 = reversed ^ 0x2412fd55;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int j = 0; j < len; j++) {
            char c = text.charAt(len - 1 - j);
            int base = seed;
            // - binds before ^, so t = ((eq3 + seed) * 777) ^ 0 ^ eq2, that is ((eq3 + seed) *
            // 777) ^ eq2.
            int t = (eq3 + base) * 777 ^ eq2 - eq2 ^ eq2;
            eq3 = eq1 - c;
            // A signed comparison: the branch depends on whether flipping seed's bits in eq3
            // raises or lowers it.
            if ((eq3 ^ base) >= eq3) {
                t ^= Integer.rotateRight(eq1, base & 0x1f) + (t ^ t);
                eq1 += seed ^ t ^ eq1 * t;
            } else {
                eq3 = (t | eq1) ^ t & 0x59;
            }
            eq2 = t + eq1;
        }
        return Integer.rotateLeft(eq2, 11) ^ eq1 ^ eq3;
    }

    /**
     * Builds one character in 32..95 per kept character from registers that advance the same way
     * at every position.
     */
    public String lengthCode(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224841;
        int eq2 = reversed ^ 0x2412ff89;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        // only the length of the input affects the output
        for (int j = 0; j < len; j++) {
            text.charAt(len - 1 - j);
            int t = (seed + eq1) * 497 - Integer.rotateLeft(state, eq1 & 0x1f);
            int u = eq1 + (Integer.lowestOneBit(seed) ^ t);
            eq2 -= Integer.highestOneBit(eq2) ^ u;
            // t ^ t is zero, so eq1 restarts at 0 on every step and the rotation in the output
            // term contributes nothing.
            eq1 = t ^ t;
            state = (Integer.reverse(seed) ^ eq1) + eq2 ^ t;
            builder.append((char) (((Integer.rotateLeft(eq1, 14) ^ state ^ eq2) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes up to 32 ints into a chained array and selection-sorts it, descending when the flag is
     * set.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224808;
        int eq2 = reversed ^ 0x2412ff68;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int value = values[j];
            int t = eq2 - (state - eq1);
            for (int k = 0; k < 2; k++) {
                eq1 += (t + eq1) * 57;
            }
            eq2 = t ^ eq1 * t + (value + state) * 573;
            state += ((eq2 | eq2) ^ eq2 & 0x2ad) - (seed + state) * 335;
            out[j] = Integer.rotateLeft(eq1, 4) ^ state ^ eq2;
        }
        // selection sort
        for (int j = 0; j < n; j++) {
            // Strict comparisons keep the first extreme found; for {2, 5, 5} descending the first
            // pass picks index 1.
            int best = j;
            for (int k = j + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int swap = out[j];
            out[j] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into segments closed when bits 0 and 2 of the
     * mixed value are both zero; joining the segments gives the capped text back.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int eq1 = 605224754;
        int eq2 = bitCount ^ 0x2412ff32;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char c = text.charAt(j);
            int rot = Integer.rotateRight(state, seed & 0x1f);
            // zero is always 0, so rot ^ zero is rot and base * state ^ zero is base * state.
            int zero = state - state;
            int t = eq1 + (rot ^ zero);
            int base = seed;
            eq2 = (eq2 ^ ((state | base) ^ state & 0x29f)) + (base * state ^ zero);
            state = ((state | t) ^ t & 0x276) + (Integer.lowestOneBit(eq2) ^ t);
            int current = seed;
            // The selector is the low two bits of eq2 * seed; values 2 and 3 take the default,
            // where t - (t ^ t) leaves eq1 equal to t.
            switch (eq2 * current & 3) {
                case 0:
                    eq1 = (state | c) ^ state & 0x148;
                    break;
                case 1:
                    eq1 = t - ((eq2 >>> (t & 0x1f)) + (eq2 - current));
                    break;
                default:
                    eq1 = t - (t ^ t);
                    break;
            }
            builder.append(c);
            if (((Integer.rotateLeft(eq1, 6) ^ state ^ eq2) & 5) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Fills an output of the same capped length; each value feeds t, u and state, and eq1 carries
     * forward between positions.
     */
    public int[] permuteInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int eq1 = 605224966;
        for (int j = 0; j < n; j++) {
            int[] parts = new int[2];
            int value = values[j];
            int t = Integer.rotateLeft(state, seed & 0x1f) - state * value;
            int u = t + ((state + t) * 655 ^ seed + t);
            state -= u * value ^ (Integer.highestOneBit(u) ^ eq1);
            parts[0] = u + value;
            parts[1] = eq1 + value;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                // u -= u - part + X sets u to part - X, so each pass discards u's earlier value
                // and only parts[1] counts: u = eq1 + value - (2 * eq1 + value) * 151.
                u -= u - part + (part + eq1) * 151;
            }
            // state ^ state is zero, so v equals u.
            int v = u ^ (state ^ state);
            int w;
            if (eq1 * v == value) {
                w = v + (Integer.bitCount(seed) ^ eq1) + (state + state);
            } else {
                w = v ^ eq1 - state + (v ^ eq1);
            }
            eq1 ^= w + w ^ (Integer.reverse(eq1) ^ state);
            out[j] = Integer.rotateLeft(eq1, 24) + w ^ state;
        }
        return out;
    }

    /**
     * Mixes two ints with seed; they enter together as first ^ second, and first again as a
     * rotation distance, bit count and multiplier.
     */
    public int mixPair(int first, int second) {
        int eq1 = second ^ first ^ seed;
        int eq2 = Integer.reverseBytes(eq1) ^ 0x2413001b;
        int shift = eq2 & 0x1f;
        int t = eq1 + (eq2 >>> shift ^ Integer.rotateRight(eq2, shift));
        // t ^ (bitCount ^ t) cancels t, so u is the bit count of eq2, in 0..32.
        int u = t ^ (Integer.bitCount(eq2) ^ t);
        int v;
        if (u * u < 605224987) {
            v = eq2 - (eq2 - eq2 ^ (Integer.reverse(u) ^ eq2)) - ((seed | 0x2413001b) ^ 0x13);
        } else {
            v = eq2 + ((0x2413001b | eq2) ^ 0x18);
        }
        int w = (seed | 0x2413001b) ^ 0x1b;
        // For u = 32 the mask gives a shift of 0.
        int shift2 = u & 0x1f;
        int spread = 0x2413001b ^ w + (u >>> shift2);
        int acc = spread + Integer.rotateLeft(spread, first & 0x1f);
        switch ((Integer.bitCount(first) ^ v) & 3) {
            case 0:
                u += first * acc + Integer.rotateRight(u, shift2);
                break;
            case 1:
                v ^= Integer.reverseBytes(seed) ^ v;
                break;
            case 2:
                acc -= (acc >> (v & 0x1f)) - (u - seed);
                break;
            case 3:
                v += seed;
                break;
            default:
                acc ^= acc - acc;
                break;
        }
        return Integer.rotateLeft(acc, 6) ^ u ^ v;
    }

    /**
     * Counts up to 32 tokens by trimmed text plus a one- or two-hex-digit suffix from chained
     * state and the token's hashCode, so the same token can get different suffixes at different
     * positions.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int eq1 = 605224327;
        int eq2 = bitCount ^ 0x2412fd87;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            String token = tokens[j];
            int hash = token == null ? 0 : token.hashCode();
            int t = eq2 ^ (state ^ eq1);
            eq2 = t + (state - t ^ (seed ^ eq1));
            for (int k = 0; k < 4; k++) {
                int base = seed;
                eq2 += eq2 - base - Integer.rotateRight(eq2, base & 0x1f);
                state += eq1 + eq2;
            }
            // The hash enters only through its low five bits, as a shift distance.
            eq1 += eq1 >>> (hash & 0x1f);
            for (int k = 3; k > 0; k--) {
                // eq2 - k != k compares eq2 with 2 * k for k = 3, 2, 1.
                if (eq2 - k != k) {
                    eq1 += (state ^ eq1) - (state + state);
                } else {
                    eq2 ^= Integer.bitCount(k) ^ eq1 ^ (eq2 + k) * 19;
                }
            }
            String raw = tokens[j];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(eq1, 6) + eq2 ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Mixes one int with seed by byte reversal, its highest set bit and one guarded branch.
     */
    public int mixOnce(int value) {
        int eq1 = Integer.reverseBytes(seed ^ value) ^ 0x2412fd24;
        int eq2 = Integer.highestOneBit(value) ^ eq1;
        int eq3 = 605224228 + (eq2 - value);
        if ((eq2 + eq3) * 719 == eq3) {
            eq2 += (Integer.highestOneBit(value) ^ eq3) - (Integer.reverseBytes(eq2) ^ eq1);
        } else {
            eq1 ^= seed * eq2;
        }
        // The sum with eq1 binds before the final ^, so the result is (rotateLeft(..., 12) + eq1)
        // ^ eq2.
        return Integer.rotateLeft((eq3 + eq3) * 847 + (eq2 ^ eq1) + Integer.rotateLeft(eq2, value & 0x1f), 12) + eq1 ^ eq2;
    }

    /**
     * Mixes one int with seed; rotating the constant right by 31 equals rotating it left by 1.
     */
    public int quickMix(int value) {
        int eq1 = value ^ seed;
        int eq2 = Integer.reverse(eq1) ^ 0x2412fcdf;
        int eq3 = eq1 + Integer.rotateRight(605224159, 31);
        int eq4 = eq2 + (seed ^ eq3);
        int eq5 = 605224159 - eq4 * eq3;
        if (eq4 >= eq3) {
            eq3 -= eq4 + eq5;
        } else {
            // When eq4 is below eq3, eq4 is zeroed so it drops out of the final sum.
            eq4 = 0;
        }
        // + binds before ^, so the result is eq3 ^ (rotateLeft(eq5, 15) + eq4).
        return eq3 ^ Integer.rotateLeft(eq5, 15) + eq4;
    }

    /**
     * Like gcdMix, runs Euclid's algorithm on |first| and |second| each raised by a derived byte
     * plus 1, then XORs the gcd with an int mix of both inputs and seed.
     */
    public long gcdFold(int first, int second) {
        int eq1 = Integer.reverseBytes(first ^ second ^ seed) ^ 0x24130075;
        int base = seed;
        if ((eq1 >>> (base & 0x1f) & 3) == 0) {
            Integer.reverse(base);
        }
        for (int k = 0; k < 4; k++) {
            Integer.highestOneBit(seed);
        }
        // An unsigned shift of a positive constant, so eq2 is non-negative and shrinks as eq1's
        // low five bits grow.
        int eq2 = 605225077 >>> (eq1 & 0x1f);
        int eq3 = (Integer.highestOneBit(seed) ^ eq2) - seed * eq2;
        int eq4 = (0x24130075 ^ eq2 * first) + Integer.rotateRight(eq2, eq3 & 0x1f);
        // Both operands are at least 1, so the loop ends and the gcd is at least 1.
        long temp = Math.abs((long) first) + (eq2 & 0xff) + 1L;
        long temp2 = Math.abs((long) second) + (eq4 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (temp2 != 0L) {
            long rest = temp % temp2;
            temp = temp2;
            temp2 = rest;
        }
        // - binds before ^, so the int part is eq2 ^ (rotateLeft(eq4, 31) - eq3), sign-extended
        // before the XOR with the long gcd.
        return temp ^ (eq2 ^ Integer.rotateLeft(eq4, 31) - eq3);
    }

    /**
     * Digests up to 32 longs from last to first into a packed long; the folded element enters only
     * in the default switch arm.
     */
    public long compressLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int eq1 = 605224929;
        int eq2 = reversed ^ 0x2412ffe1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int j = 0; j < n; j++) {
            long value = values[n - 1 - j];
            int folded = (int) (value ^ value >>> 32);
            int base = seed;
            state = state - (eq1 + base) * 839 + eq2 + (eq2 - eq1);
            int t = eq1 - (eq1 + state - (eq1 << (base & 0x1f)));
            switch (state + state & 3) {
                case 0:
                    eq2 ^= Integer.lowestOneBit(state) ^ state ^ Integer.rotateRight(eq2, t & 0x1f);
                    break;
                case 1:
                    state += Integer.rotateLeft(eq2, eq2 & 0x1f);
                    break;
                default:
                    state = state - eq2 - (folded + eq2);
                    break;
            }
            eq2 += state * eq2 ^ seed + eq2;
            // state ^ state is zero, so eq1 = t ^ eq2.
            eq1 = t ^ (state ^ state) ^ eq2;
        }
        return (long) (Integer.rotateLeft(eq1, 8) ^ state ^ eq2) << 32 ^ eq1 & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on |first| and |second| raised by the low bytes of eq1 and v plus 1,
     * then XORs the gcd with eq1 ^ (rotateLeft(v, 19) - u).
     */
    public long gcdHash(int first, int second) {
        int eq1 = first ^ second ^ seed;
        int bitCount = Integer.bitCount(eq1);
        int eq2 = 605224839;
        int eq3 = bitCount ^ 0x2412ff87;
        int eq4;
        // The branch depends on whether eq3 * eq1 wraps to eq3; the else arm builds eq4 from seed
        // alone.
        if (eq3 * eq1 != eq3) {
            eq2 = 605224839 + (eq1 << (eq1 & 0x1f));
            eq4 = eq3 - (Integer.rotateLeft(eq3, eq3 & 0x1f) + (eq1 + eq2) * 861);
        } else {
            eq4 = (seed | 0x2412ff87) ^ 0x83;
        }
        int t = eq2 ^ seed * eq1;
        int u = eq4 ^ t + first + (eq1 + first);
        int v = t ^ (u + eq1) * 325;
        // Casting to long first keeps Integer.MIN_VALUE positive, and both operands are at least
        // 1.
        long temp = Math.abs((long) first) + (eq1 & 0xff) + 1L;
        long temp2 = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (temp2 != 0L) {
            long rest = temp % temp2;
            temp = temp2;
            temp2 = rest;
        }
        return temp ^ (eq1 ^ Integer.rotateLeft(v, 19) - u);
    }

    /**
     * Produces count packed longs, count clamped to 0..64, with the countdown feeding t and the
     * rotation in the first branch.
     */
    public List<Long> longSequence(int count) {
        int eq1 = seed ^ count;
        int bitCount = Integer.bitCount(eq1);
        int eq2 = 605224687;
        int eq3 = bitCount ^ 0x2412feef;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int j = 0; j < n; j++) {
            int remaining = n - 1 - j;
            int t = eq2 ^ (seed ^ eq1) - ((eq3 | remaining) ^ eq3 & 0x26f);
            int u = eq3 - eq1 * eq3;
            int v;
            if ((u + t) * 515 > 12) {
                v = (t ^ Integer.rotateLeft(t, remaining & 0x1f) + (Integer.highestOneBit(seed) ^ u))
                        + (Integer.rotateLeft(u, eq1 & 0x1f) + (eq1 + u) * 305);
            } else {
                v = t - ((Integer.highestOneBit(remaining) ^ eq1) + (eq1 ^ eq1));
            }
            int shift = v & 0x1f;
            eq3 = u ^ Integer.rotateRight(u, shift) + (u << shift);
            eq2 = v + ((eq3 ^ eq3) - ((eq3 | v) ^ eq3 & 0x27a));
            for (int k = 0; k < 2; k++) {
                eq3 ^= (eq1 ^ eq1) + Integer.rotateLeft(eq2, eq2 & 0x1f);
                eq2 += (eq2 + eq3) * 605;
            }
            // eq1 is only rotated inside the loop, so its bit count stays what it was at
            // initialization.
            eq1 = Integer.rotateRight(eq1, eq3 & 0x1f);
            res.add((long) (Integer.rotateLeft(eq2, 12) - eq3 ^ eq1) << 32 ^ eq2 & 0xffffffffL);
        }
        return res;
    }

    /**
     * Mixes up to 32 ints into a chained array and insertion-sorts it, descending when the flag is
     * set.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int eq1 = 605224786;
        int eq2 = reversed ^ 0x2412ff52;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int value = values[j];
            int t = eq2 ^ (eq1 * eq1 ^ (eq1 + eq1) * 285);
            eq2 = t ^ (eq1 ^ value ^ Integer.rotateLeft(eq1, t & 0x1f));
            eq1 ^= (Integer.bitCount(state) ^ eq2) + (eq2 ^ value);
            int u;
            // When taken, this branch sets state to seed | eq1, so every bit set in seed is set in
            // state.
            if ((eq1 + eq2) * 249 != eq2) {
                Integer.reverse(eq1);
                state = seed | eq1;
                u = eq1 & 0x2ec;
            } else {
                u = eq2 - seed + (eq1 ^ state);
            }
            int v = state ^ u;
            for (int k = 1; k >= 0; k--) {
                int w = eq2 ^ v * eq2 + (v ^ v);
                eq2 = w - k ^ Integer.rotateRight(w, k & 0x1f);
            }
            int x = v - ((eq2 << (eq1 & 0x1f)) + (eq2 << (value & 0x1f)));
            state = x - (eq1 * eq1 - (value + x));
            out[j] = Integer.rotateLeft(eq1, 6) - eq2 ^ state;
        }
        // insertion sort
        for (int j = 1; j < n; j++) {
            // Each element shifts larger predecessors (smaller ones when descending) right by one;
            // the strict comparison leaves equal values in input order, so the sort is stable. For
            // {3, 1, 2} ascending: {1, 3, 2}, then {1, 2, 3}.
            int current = out[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? out[k] < current : out[k] > current); k--) {
                out[k + 1] = out[k];
            }
            // k + 1 is the slot just after the last element that stayed in place, or 0 when
            // current is the new extreme.
            out[k + 1] = current;
        }
        return out;
    }
}
