/*
 * Derives repeatable pseudo-random ints, longs, arrays, bucket counts, suffixed map keys, tokens
 * and printable text from its inputs and the public seed. It uses wrapping 32-bit XOR, add,
 * multiply, shift, rotate and bit or byte reversal. Each method keeps its running values (state,
 * acc, mixed, t0 and so on) in locals started from seed and fixed constants, so methods share only
 * seed and may be called in any order. Arrays are capped at 32 elements, strings at 64 characters
 * and matrices at 16 by 16, and a null argument is handled like an empty one. Long results usually
 * pack a mixed value into the high word and acc into the low word.
 */
package app.hash41;

import hashing12.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method reads seed when it starts, so changing seed between calls changes later results,
 * while calls with equal arguments and an equal seed give equal results, apart from whatever the
 * external folding helper contributes in mixIntExternal.
 */
public final class IntHasher {
    /**
     * Public and mutable, and never written by the methods below. Many steps use its low five bits
     * as a shift or rotate distance. With 564032, which is a multiple of 32, those bits are 0, so
     * rotating or shifting by seed & 0x1f returns the operand unchanged until seed is reassigned.
     */
    public int seed = 564032;
    public final long salt;

    /**
     * salt is assigned only here, so it is fixed for the life of the instance, unlike seed.
     */
    public IntHasher() {
        salt = 984296630L;
    }
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x3aab2f61;
        // The loop tests count before doing any work, so starting at 2 gives exactly two rounds,
        // for count 2 and then 1. The same count-down pattern with other start values recurs in
        // later methods.
        int count = 2;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            // The shift binds tighter than the comparison, so the test is (984297313 >>> (mixed &
            // 0x1f)) < mixed. Its outcome picks either a rotate-plus-multiply term or a
            // shift-and-multiply term to XOR into acc.
            acc ^= 984297313 >>> (mixed & 0x1f) < mixed ? Integer.rotateLeft(acc, seed & 0x1f) + acc * mixed
                    : mixed >> (acc & 0x1f) ^ (seed + mixed) * 161;
            count = next;
        }
        int t0 = mixed - ((0x3aab2f61 ^ mixed) - Integer.rotateRight(984297313, acc & 0x1f));
        // This reads as (t0 * t0) ^ (984297313 * value), because * binds tighter than ^. value is
        // folded in a second time here, beyond its use through mixed.
        int t1 = t0 * t0 ^ 984297313 * value;
        int t2 = t0 + (Integer.reverse(t0) ^ acc ^ acc << (t1 & 0x1f));
        for (int round = 0; round < 3; round++) {
            // The right side groups as (t2 + acc) ^ (t1 ^ t2), and the next line as (t1 * t2) ^
            // (t2 + t1). t1 and t2 feed each other for three rounds before the final combine.
            t2 -= t2 + acc ^ (t1 ^ t2);
            t1 = t1 * t2 ^ t2 + t1;
        }
        // Groups as (rotateLeft(t1, 17) + acc) ^ t2.
        return Integer.rotateLeft(t1, 17) + acc ^ t2;
    }
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 984297294;
        int t0 = reverse ^ 0x3aab2f4e;
        int round = 4;
        // The do-while runs with round 4, 3, 2 and 1, so four passes. The shift distance comes
        // from mixed, which stays fixed during these passes, while the rotate distance of mixed
        // changes with round.
        do {
            int shift = mixed & 0x1f;
            if (984297294 >> shift > 984297294) {
                t0 = (t0 + t0) * 679 ^ mixed + 984297294;
            } else {
                t0 ^= Integer.rotateRight(mixed, round & 0x1f) - Integer.rotateLeft(t0, shift);
            }
        } while (--round > 0);
        int count = 3;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            // next is 2, 1 and then 0 across the three rounds, so the same bit pattern can match
            // on one round and miss on another. The branch decides whether mixed or acc changes.
            if ((Integer.highestOneBit(mixed) ^ t0) == next) {
                mixed ^= (mixed + a) * 477 - (acc + acc) * 439;
            } else {
                acc -= t0 * mixed - (t0 + next);
            }
            count = next;
        }
        int product = mixed * acc;
        int t1 = product ^ acc + mixed - (acc << (product & 0x1f));
        int state = seed;
        int t2 = t1 - (t1 ^ acc ^ acc >> (state & 0x1f));
        int folded = acc - (t2 - t2) + ((t2 >> (mixed & 0x1f)) + (state + mixed));
        // Doing this in long keeps Math.abs exact: for a = Integer.MIN_VALUE it yields 2147483648
        // instead of a negative int. Adding a byte of mixed plus 1 makes x at least 1. For example
        // a = -6 with mixed & 0xff = 3 gives x = 10.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // y is also at least 1, so the first pass of the loop below never sees a zero divisor.
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            // Remainders strictly shrink, so this is reached after finitely many steps, with prev
            // holding the gcd of x and y. For example x = 10, y = 4 gives pairs (4, 2) and then
            // (2, 0), and returns 2 mixed with the int term.
            if (x == 0L) {
                // The int term groups as mixed ^ (rotateLeft(folded, 31) + t2) and is
                // sign-extended when widened. A negative term therefore sets all 32 high bits of
                // the result.
                return prev ^ (mixed ^ Integer.rotateLeft(folded, 31) + t2);
            }
            y = prev % x;
        }
    }
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 984297046;
        int mixed = bitCount ^ 0x3aab2e56;
        // null or empty gives bound 0, and the result then depends only on seed. Elements past
        // index 31 are never read.
        int bound = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < bound; i++) {
            // Reads the first bound elements from last to first. With 40 elements, bound is 32 and
            // indices 31 down to 0 are visited.
            long lv = values[bound - 1 - i];
            // (int) (lv ^ lv >>> 32) folds the two 32-bit halves of the long together, so both
            // halves affect the hash. The whole term groups as ((fold | mixed) ^ (mixed & 0x1a8)).
            acc += ((int) (lv ^ lv >>> 32) | mixed) ^ mixed & 0x1a8;
            int t0 = state + (mixed + seed) * 785;
            state = t0 ^ mixed + seed - (acc ^ t0);
            mixed += (seed + acc) * 923;
            // The comparison is against state itself, so which update runs depends on the bits
            // that (state | acc) ^ (state & 0xd0) shares with state.
            if (((state | acc) ^ state & 0xd0) < state) {
                mixed = (mixed - (mixed + mixed) * 173) * acc;
            } else {
                acc += Integer.rotateLeft(acc, mixed & 0x1f) ^ (state + mixed) * 543;
            }
        }
        // Groups as ((long) (...) << 32) ^ (acc & 0xffffffffL). Masking acc as an unsigned long
        // keeps a negative acc from sign-extending over the high word. If acc is -1, the low 32
        // bits are all ones and the high word is left as computed.
        return (long) (Integer.rotateLeft(acc, 4) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
    }
    public int scrambleBits(int x) {
        int mixed = seed ^ x;
        int t0 = Integer.reverseBytes(mixed) ^ 0x3aab2e3d;
        int t1 = t0 - (t0 - x ^ (t0 + mixed) * 711);
        // acc starts as 984297021 shifted right without sign by the low five bits of t1, so it is
        // a non-negative value between 0 and the constant.
        int acc = (t1 ^ t1) + (984297021 >>> (t1 & 0x1f));
        int t2 = mixed ^ (seed ^ t1);
        // Three rounds follow. t1 stays fixed during them while acc rotates by its own low five
        // bits and t2 keeps adding the same term.
        int count = 3;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            int bits = Integer.bitCount(acc) ^ t1;
            acc = Integer.rotateLeft(acc, acc & 0x1f) ^ bits;
            t2 += Integer.bitCount(seed) ^ t1;
            count = next;
        }
        int folded = t1 - Integer.rotateLeft(t1, x & 0x1f);
        int s = (acc | t2) ^ acc & 0x1a3 ^ acc;
        // >>> binds tighter than &, so this is 3 & (s >>> (seed & 0x1f)), a value from 0 to 3.
        // Each value chooses a different update to s, folded or t2 before the final combine.
        int seedGate = 3 & s >>> (seed & 0x1f);
        if (seedGate != 0) {
            if (seedGate != 1) {
                if (seedGate != 2) {
                    t2 ^= s - s ^ t2 << (s & 0x1f);
                } else {
                    // Subtracting s + s from s leaves -s, with wraparound. For example 5 becomes
                    // -5, and Integer.MIN_VALUE stays itself.
                    s -= s + s;
                }
            } else {
                folded = t2 * s - (seed + s) * 399;
            }
        } else {
            s += folded + s + (s << (seed & 0x1f));
        }
        // Groups as (rotateLeft(s, 14) - folded) ^ t2.
        return Integer.rotateLeft(s, 14) - folded ^ t2;
    }
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 984296758;
        int mixed = bitCount ^ 0x3aab2d36;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < bound; i++) {
            // Like hashLongs, this visits at most 32 leading elements from last to first. The
            // constants and update rules differ, so the two methods give unrelated results for the
            // same array.
            long lv = values[bound - 1 - i];
            mixed += ((int) (lv ^ lv >>> 32) + state) * 735;
            int t0 = state - (seed ^ state);
            int t1 = (Integer.reverseBytes(mixed) ^ mixed) + (t0 ^ acc);
            // Doubling with wraparound clears the lowest bit, so state is even after every
            // element.
            state = t1 + t1;
            acc = (state ^ state ^ t1 >>> (t1 & 0x1f)) + t1;
        }
        return (long) (Integer.rotateLeft(acc, 2) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
    }
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 984297096;
        int mixed = reverseBytes ^ 0x3aab2e88;
        // At most 16 rows and 16 columns per row are read. Rows may have different lengths, and a
        // null row is skipped without changing any running value.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The same element as row[c], read again through matrix.
                int val = matrix[r][c];
                int t0 = acc ^ mixed * val - (Integer.reverseBytes(seed) ^ mixed);
                int t1 = t0 ^ ((t0 | mixed) ^ t0 & 0x13f) + (Integer.reverseBytes(state) ^ state);
                acc = t1 + t1 * mixed;
                mixed -= val ^ state;
                int count = 1;
                while (true) {
                    int next = count - 1;
                    if (count <= 0) {
                        break;
                    }
                    // Compared as a signed int, so a rotation that sets the sign bit always takes
                    // the else branch.
                    if (Integer.rotateLeft(acc, acc & 0x1f) >= 14) {
                        acc ^= state ^ mixed;
                    } else {
                        // Sets state to zero, which removes the history carried so far in state.
                        // acc and mixed keep theirs.
                        state = acc - acc;
                    }
                    count = next;
                }
                int shift = state & 0x1f;
                // Both rotations use the same distance taken from state before this subtraction.
                state -= Integer.rotateLeft(acc, shift) - Integer.rotateLeft(state, shift);
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) - mixed ^ state) << 32 ^ acc & 0xffffffffL;
    }
    public long hashMatrixReverse(int[][] matrix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3aab2ee4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left within its first 16 columns. A 20-element row
                // gives cols 16 and visits indices 15 down to 0.
                int val = matrix[r][cols - 1 - c];
                acc ^= (Integer.bitCount(acc) ^ state) + Integer.rotateLeft(state, seed & 0x1f);
                int t0 = state - (state ^ state ^ (acc ^ acc));
                // Rebuilt for every element. Both entries depend only on constants, so the two XOR
                // rounds below add the same two constant-derived terms each time, while the mask
                // term follows acc.
                int[] factors = {1296906024, Integer.bitCount(984297188) ^ 0x3aab2ee4};
                for (int k = 0; k < 2; k++) {
                    acc ^= ((acc | acc) ^ acc & 0x130) - (factors[k] + 984297188) * 903;
                }
                // The element value enters only here. It reaches the later steps through state,
                // and through acc, which mixes in state on the next element.
                state = t0 - (val + acc);
            }
        }
        // The high word depends on acc and state. The low 32 bits come from the constant
        // 984297188, so they are the same for every matrix and seed.
        return (long) (Integer.rotateLeft(984297188, 21) + acc ^ state) << 32 ^ 984297188 & 0xffffffffL;
    }
    public int[] bucketCharsTwelve(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 984297477;
        int mixed = bitCount ^ 0x3aab3005;
        // A null string becomes empty, and the method then returns twelve zero buckets.
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < bound; i++) {
            // The first 64 characters are visited from last to first.
            char ch = text.charAt(bound - 1 - i);
            int t0 = mixed + Integer.rotateLeft(acc, seed & 0x1f);
            acc ^= (Integer.highestOneBit(ch) ^ state) + (acc + t0);
            int t1;
            // The character code is compared as a signed int with t0 + state, and the result
            // chooses how t1, and possibly t0, is built.
            if (t0 + state < ch) {
                t1 = state - (acc - ch - (seed ^ state));
                t0 = t0 ^ t0 ^ t1 << (acc & 0x1f);
            } else {
                t1 = state + ((t0 | acc) ^ t0 & 0x23f);
            }
            mixed = t0 - ((t1 + t0) * 847 - (seed ^ t0));
            int count = 4;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                acc = (acc | mixed) ^ mixed & 0xe6;
                mixed *= t1;
                count = next;
            }
            state = t1 ^ Integer.rotateRight(t1, ch & 0x1f) + ((ch | t1) ^ t1 & 0xcb);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is between 0 and 11.
            // For example -7 becomes 2147483641, which falls in bucket 1. Each character adds 1 to
            // 4, so for "abc" the buckets sum to between 3 and 12.
            buckets[((Integer.rotateLeft(acc, 14) - mixed ^ state) & 0x7fffffff) % buckets.length] += (mixed & 3) + 1;
        }
        return buckets;
    }
    public int[] bucketCharsEleven(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 984296895;
        int mixed = reverse ^ 0x3aab2dbf;
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            // gate 0 rewrites state, gate 1 adjusts acc by state - seed, and gates 2 and 3 share
            // the shift-and-XOR update of acc.
            int gate = Integer.rotateRight(mixed, ch & 0x1f) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    acc ^= mixed >> (state & 0x1f);
                } else {
                    acc -= state - seed;
                }
            } else {
                state = Integer.rotateLeft(mixed, state & 0x1f) - (state - acc);
            }
            acc = Integer.rotateRight(state, acc & 0x1f) - acc * state;
            state = state + ((mixed | ch) ^ mixed & 8) - (Integer.rotateRight(mixed, acc & 0x1f) + (ch + mixed) * 531);
            // Same sign-clearing rule as the twelve-bucket version, giving an index from 0 to 10.
            // The increment is again 1 to 4, taken from mixed.
            buckets[((Integer.rotateLeft(acc, 5) + mixed ^ state) & 0x7fffffff) % buckets.length] += (mixed & 3) + 1;
        }
        return buckets;
    }
    public int[] bucketCharsSixteen(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 984297365;
        int mixed = bitCount ^ 0x3aab2f95;
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            int rot = ch & 0x1f;
            // Groups as state ^ (((acc + state) * 401) ^ (mixed + acc)) ^ ((mixed << rot) + mixed
            // * ch). The character enters both as a shift distance and as a multiplier.
            int t0 = state ^ ((acc + state) * 401 ^ mixed + acc) ^ (mixed << rot) + mixed * ch;
            int t1 = Integer.reverse(t0) ^ acc;
            mixed ^= t1 ^ (t0 ^ seed);
            // Reduced to 0 to 3. Depending on the value, it updates acc from a rotation of t0,
            // replaces t0 with a rotation of mixed, or subtracts a character-based product from
            // acc.
            int pick = ((mixed | seed) ^ mixed & 0x3cb) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            t0 *= seed;
                        } else {
                            acc -= (ch + t0) * 813;
                        }
                    } else {
                        t0 += acc ^ acc;
                    }
                } else {
                    t0 = Integer.rotateRight(mixed, rot);
                }
            } else {
                acc ^= Integer.rotateLeft(t0, t0 & 0x1f) ^ acc >> (mixed & 0x1f);
            }
            // The acc terms cancel, so state becomes t0 plus twice seed, with wraparound.
            state = t0 + (acc + seed - (acc - seed));
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(mixed, seed & 0x1f) <= mixed) {
                    acc += (state + mixed) * 527 ^ Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc = ((acc | mixed) ^ mixed & 0x2f7) - (state - state);
                }
            }
            // Index from 0 to 15, and each character adds 1 to 4 to the chosen bucket.
            buckets[((Integer.rotateLeft(acc, 26) - mixed ^ state) & 0x7fffffff) % buckets.length] += (mixed & 3) + 1;
        }
        return buckets;
    }
    public List<Long> sequenceLongs(int n) {
        int mixed = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 984297109;
        int t0 = reverseBytes ^ 0x3aab2e95;
        List<Long> out = new ArrayList<>();
        // The count is clamped to between 0 and 64: n = -3 gives an empty list and n = 100 gives
        // 64 entries. The start value uses the unclamped n through seed ^ n, so n = 64 and n = 100
        // give different sequences of the same length.
        int bound = Math.min(64, Math.max(0, n));
        for (int i = 0; i < bound; i++) {
            int step = acc + i;
            // step depends on the running acc, so the branch taken changes from entry to entry.
            // Gates 2 and 3 reset mixed to the index i.
            int gate = step & 3;
            if (gate != 0) {
                if (gate != 1) {
                    mixed -= mixed - i;
                } else {
                    t0 = seed ^ mixed;
                }
            } else {
                t0 += acc * acc + ((acc | mixed) ^ acc & 0x39b);
            }
            int t1 = acc ^ (step * 519 ^ acc + t0);
            t0 += mixed - t0 + (Integer.bitCount(i) ^ mixed);
            acc = t1 + (t1 - t0 ^ (Integer.highestOneBit(t0) ^ t1));
            int shift = acc & 0x1f;
            mixed ^= Integer.rotateLeft(t0, shift);
            int count = 4;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // (mixed ^ mixed) is zero, so this tests whether t0 is positive. The test is
                // repeated on each of the four rounds because t0 can change in the else branch.
                if ((mixed ^ mixed) < t0) {
                    mixed += ((t0 | acc) ^ t0 & 0x3d4) + ((t0 | i) ^ t0 & 0x38c);
                } else {
                    t0 = (t0 >> (mixed & 0x1f)) - (acc >> shift);
                }
                count = next;
            }
            // Each entry is packed with the usual high and low word layout, so entry i depends on
            // every earlier entry's state.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) - t0 ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
    public List<Long> sequenceLongsAlt(int n) {
        // Here n enters only through the bit count of seed ^ n, so different n values with the
        // same bit count start from the same state and differ only in length.
        int bitCount = Integer.bitCount(seed ^ n);
        int acc = 984297076;
        int mixed = bitCount ^ 0x3aab2e74;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, n));
        for (int i = 0; i < bound; i++) {
            int t0 = (acc >> (i & 0x1f)) + (mixed & 0x1c7 ^ (mixed | i));
            mixed = Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                t0 ^= ((acc | acc) ^ acc & 0x7f) + (Integer.reverse(seed) ^ acc);
            }
            acc ^= t0 + t0;
            // The high word groups as t0 ^ (rotateLeft(acc, 25) + mixed). The low word is acc
            // after it absorbs 2 * t0.
            out.add(Long.valueOf((long) (t0 ^ Integer.rotateLeft(acc, 25) + mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
    public int[] bucketCharsEight(String input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3aab3076;
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            int t0 = state ^ state * acc;
            for (int j = 0; j < 2; j++) {
                // Ternary on whether 984297590's related pattern XOR acc is at least 20. The value
                // subtracted from acc comes either from t0 and a mask or from a rotation of the
                // constant by t0's low bits.
                acc -= (0x3aab3076 ^ acc) >= 20 ? (t0 | t0) ^ t0 & 0x20d
                        : Integer.rotateLeft(984297590, t0 & 0x1f) - (acc + 984297590);
            }
            int t1 = acc + 494927872;
            acc = t1 - (((ch | t1) ^ t1 & 0x212) - (t1 ^ 0x3aab3076));
            state = t0 - ((seed ^ t0) - (t0 ^ t0));
            // The bucket uses acc both for the index and, through its low two bits, for the
            // increment of 1 to 4. Indices fall in 0 to 7.
            buckets[((Integer.rotateLeft(984297590, 13) ^ state ^ acc) & 0x7fffffff) % buckets.length] += (acc & 3) + 1;
        }
        return buckets;
    }
    public int[] bucketCharsSix(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 984296888;
        int mixed = reverseBytes ^ 0x3aab2db8;
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < bound; i++) {
            // Unlike the other bucket methods, this one reads characters front to back, so
            // reversing the input usually changes the histogram.
            char ch = text.charAt(i);
            int doubled = mixed + mixed;
            Integer.rotateRight(acc, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateLeft(mixed, mixed & 0x1f) - ((seed | mixed) ^ mixed & 0x1ec);
            }
            int t0 = acc ^ mixed;
            int steps = 4;
            do {
                // Compares the wrapped square of state against the count-down value 4, 3, 2, 1. A
                // large state can wrap to a negative square and take the first branch.
                if (state * state < steps) {
                    t0 -= state + state + doubled;
                } else {
                    t0 ^= ((mixed | state) ^ mixed & 0x3b9) + (Integer.lowestOneBit(mixed) ^ state);
                }
            } while (--steps > 0);
            int t1 = state ^ (Integer.reverse(t0) ^ state);
            int t2 = t1 ^ mixed - t1;
            acc = t0 + Integer.rotateRight(t2, mixed & 0x1f);
            state = t2 ^ ((ch | acc) ^ acc & 0x1b5) + (acc >>> (t2 & 0x1f));
            // Index from 0 to 5, and the increment of 1 to 4 uses the low two bits of mixed.
            buckets[((Integer.rotateLeft(acc, 9) - mixed ^ state) & 0x7fffffff) % buckets.length] += (mixed & 3) + 1;
        }
        return buckets;
    }
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 984297568;
        int mixed = reverseBytes ^ 0x3aab3060;
        // A LinkedHashMap keeps the order in which values' entry set is iterated.
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so the output never
            // holds null keys or values.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            mixed = mixed & 0x187 ^ (mixed | mixed);
            int count = 1;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if ((acc + acc) * 993 == mixed) {
                    Integer.rotateLeft(mixed, acc & 0x1f);
                } else {
                    // acc is carried from entry to entry, so the hex suffix of a key depends on
                    // its position in the iteration, not only on the key text.
                    acc -= seed * mixed;
                }
                count = next;
            }
            Integer.reverseBytes(mixed);
            for (int r = 0; r < 4; r++) {
                mixed -= mixed - acc;
            }
            int state = seed;
            acc -= ((acc | state) ^ acc & 0x3dc) + (mixed - state);
            // New key = prefix + original key + an unsigned lowercase hex suffix of 1 to 8 digits.
            // For example, prefix "p_", key "id" and suffix "1f" give "p_id1f". If two entries
            // produce the same text, the later put replaces the earlier, and the map shrinks.
            String k = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ (keyHash ^ mixed) - (mixed + mixed) * 691 ^ mixed);
            out.put(k, String.valueOf(entry.getValue()));
        }
        return out;
    }
    public Map<String, String> prefixMapKeysHashed(Map<String, String> values, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 984296689;
        int mixed = reverseBytes ^ 0x3aab2cf1;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t0 = mixed + (state - seed);
            int rot = keyHash & 0x1f;
            // The rotate distance comes from the key's hashCode, so entries with equal running
            // values but different keys diverge here.
            state -= Integer.rotateRight(state, rot) - t0 * acc;
            for (int i = 0; i < 3; i++) {
                if ((Integer.highestOneBit(i) ^ acc) <= t0) {
                    t0 -= t0 + t0;
                } else {
                    t0 ^= (t0 | acc) ^ t0 & 0x21f;
                }
            }
            int t1 = Integer.reverse(state) ^ state;
            int t2 = t0 - (t1 - (t0 >> (seed & 0x1f)));
            // Subtraction binds tighter than &, so this is (state - keyHash) & 3, a value from 0
            // to 3. The value chooses whether state, acc or t2 gets the extra update.
            int m = state - keyHash & 3;
            if (m != 0) {
                if (m != 1) {
                    int left;
                    int right;
                    if (m != 2) {
                        if (m != 3) {
                            t2 += (acc | acc) ^ acc & 0x12f;
                        } else {
                            left = Integer.rotateRight(t2, rot);
                            right = Integer.rotateRight(acc, seed & 0x1f);
                            t2 ^= left + right;
                        }
                    } else {
                        left = (keyHash | state) ^ state & 0x81;
                        right = Integer.rotateRight(acc, seed & 0x1f);
                        t2 ^= left + right;
                    }
                } else {
                    state -= acc - state ^ (t2 + acc) * 473;
                }
            } else {
                acc -= Integer.rotateRight(acc, rot) - (state + t2);
            }
            // The new mixed, together with acc and state, carries into the next entry, so the
            // suffix is order dependent, as in prefixMapKeys.
            mixed = t2 - (acc << (seed & 0x1f));
            String k = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) - mixed ^ state);
            out.put(k, String.valueOf(entry.getValue()));
        }
        return out;
    }
    public int[] transformInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 984297289;
        int mixed = bitCount ^ 0x3aab2f49;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        // The output has the capped length. Input elements past index 31 are dropped, and null
        // gives an empty array.
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int x = input[i];
            mixed -= (mixed >>> (seed & 0x1f)) - (state + acc);
            int shift = acc & 0x1f;
            int t0 = state ^ (mixed ^ mixed) - (state >>> shift);
            Integer.lowestOneBit(acc);
            Integer.rotateLeft(mixed, shift);
            // Subtracts the same rotation of t0 four times, which is four times that value with
            // wraparound.
            for (int r = 0; r < 4; r++) {
                acc -= Integer.rotateLeft(t0, seed & 0x1f);
            }
            int t1 = t0 + ((acc ^ acc) + (acc ^ Integer.lowestOneBit(x)));
            state = t1 ^ ((seed | t1) ^ t1 & 0x333 ^ ((mixed | x) ^ mixed & 0xc2));
            // acc restarts from the wrapped square of state.
            acc = state * state;
            for (int j = 0; j < 2; j++) {
                // j is 0 and then 1, so the branch depends on whether acc - state equals the pass
                // number.
                if (acc - state != j) {
                    state -= mixed << (x & 0x1f) ^ (seed ^ acc);
                } else {
                    acc += seed + acc + Integer.rotateLeft(state, acc & 0x1f);
                }
            }
            // Each output depends on its own input and on every earlier input through the carried
            // state, acc and mixed.
            out[i] = Integer.rotateLeft(acc, 19) - mixed ^ state;
        }
        return out;
    }
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 984297475;
        int mixed = reverseBytes ^ 0x3aab3003;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[bound];
        long total = 0L;
        for (int i = 0; i < bound; i++) {
            int x = input[i];
            int t0 = acc + ((Integer.highestOneBit(x) ^ mixed) - Integer.rotateLeft(state, acc & 0x1f));
            int t1 = mixed + (state + state);
            int t2 = (t1 ^ x) + (t1 ^ Integer.highestOneBit(t0));
            acc = t0 + ((state | x) ^ state & 0x2c4);
            mixed = Integer.reverseBytes(state) ^ acc ^ t2;
            // gate is 0 to 3: 1 and 2 change acc, and 3 rewrites state from x and mixed.
            int gate = (Integer.reverseBytes(mixed) ^ mixed) & 3;
            if (gate != 0) {
                if (gate == 1) {
                    acc -= Integer.highestOneBit(x) ^ mixed;
                } else if (gate == 2) {
                    acc += acc + mixed;
                } else {
                    // x ^ (x & m) equals x & ~m, so this clears the bits of state that are set in
                    // 0x20b.
                    state = state & 0x20b ^ (state | state);
                    state += x * mixed;
                }
            } else {
                state += acc ^ acc;
            }
            // The packed value is subtracted from a running total, so out[i] is a wrapping prefix
            // sum. If the steps give v0 and v1, then out[0] = -v0 and out[1] = -v0 - v1.
            total -= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 984297078;
        int mixed = reverse ^ 0x3aab2e76;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int x = input[i];
            int t0 = mixed ^ ((state | acc) ^ state & 0x315);
            int gate = (acc ^ acc) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    acc ^= (t0 + seed) * 287 + (seed + t0);
                } else {
                    state ^= ((state | state) ^ state & 0x371) + (acc ^ t0);
                }
            } else {
                state += Integer.reverseBytes(seed) ^ acc;
            }
            acc += state ^ x;
            mixed = t0 * seed;
            // Each pass overwrites state, so the loop leaves state equal to acc - 2.
            for (int k = 0; k < 3; k++) {
                state = acc - k;
            }
            state = (mixed + mixed) * 941 - state * mixed;
            // The array being sorted holds these derived values, not the input integers.
            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mixed;
        }
        // insertion sort
        for (int i = 1; i < bound; i++) {
            int key = out[i];
            int j;
            // For descending order, smaller elements are shifted right, so larger values collect
            // at the front.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }
    public int[] selectionSortInts(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 984297104;
        int mixed = reverse ^ 0x3aab2e90;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int key = input[i];
            int rot = Integer.rotateRight(state, acc & 0x1f);
            if (Integer.rotateLeft(rot, state & 0x1f) <= state) {
                rot = seed * state - ((state | mixed) ^ state & 0x3b4);
            } else {
                mixed ^= rot - state - ((seed | state) ^ state & 0x2d5);
            }
            int product = mixed * rot;
            int shift = mixed & 0x1f;
            int t0 = (Integer.rotateRight(state, shift) ^ product) + ((Integer.highestOneBit(mixed) ^ mixed) - (mixed + key));
            int steps = 2;
            do {
                // Groups as t0 ^ ((t0 >> (seed & 0x1f)) + rot * key) ^ (rot >>> shift). It runs
                // twice, and the second pass starts from the first pass's result.
                t0 = t0 ^ (t0 >> (seed & 0x1f)) + rot * key ^ rot >>> shift;
            } while (--steps > 0);
            state = t0 + (Integer.rotateLeft(t0, rot & 0x1f) ^ mixed - mixed);
            acc = rot - (rot + rot) * 747;
            out[i] = Integer.rotateLeft(acc, 7) + mixed ^ state;
        }
        // Selection sort: each pass finds the extreme element of the unsorted tail and swaps it
        // into position i. The strict comparison keeps the first of equal extremes. For example
        // descending [2, 5, 5] becomes [5, 2, 5] and then [5, 5, 2].
        for (int i = 0; i < bound; i++) {
            int pick = i;
            for (int j = i + 1; j < bound; j++) {
                boolean better = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (better) {
                    pick = j;
                }
            }
            // When pick equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }
    public String encodeToPrintable(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 984297075;
        int mixed = bitCount ^ 0x3aab2e73;
        // Output length equals the capped input length, so null or empty input returns an empty
        // string.
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // Groups as mixed - ((ch + mixed) ^ (mixed >>> (acc & 0x1f))) + (state + acc). state
            // keeps its start value, seed, through the whole method.
            int t0 = mixed - (text.charAt(i) + mixed ^ mixed >>> (acc & 0x1f)) + (state + acc);
            int steps = 2;
            int count = 2;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // next is 1 and then 0 over the two rounds, and the test compares (acc + state) *
                // 139 with it exactly.
                if ((acc + state) * 139 == next) {
                    acc = Integer.rotateRight(t0, seed & 0x1f);
                } else {
                    acc -= ((t0 | next) ^ t0 & 0x35f) - (state >> (next & 0x1f));
                }
                count = next;
            }
            do {
                int sum = acc + state;
                if (sum < t0) {
                    t0 ^= (state >> (seed & 0x1f)) - (seed + t0) * 361;
                } else {
                    acc = sum * 863 + (acc << (state & 0x1f));
                }
            } while (--steps > 0);
            int shifted = state << (t0 & 0x1f);
            // The zero term leaves mixed equal to state shifted left by t0's low five bits, so
            // mixed for the next character is rebuilt from seed, not carried over.
            mixed = shifted + (shifted - shifted);
            // Six bits plus 32 give characters from space (32) to underscore (95). For example, a
            // masked value of 33 produces 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mixed) & 0x3f) + 32));
        }
        return out.toString();
    }
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 984297374;
        int mixed = reverseBytes ^ 0x3aab2f9e;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[bound];
        for (int i = 0; i < bound; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in their high bits feed the same bits into mixed.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int count = 3;
            int gate = acc * state & 3;
            if (gate != 0) {
                if (gate != 1) {
                    state ^= Integer.highestOneBit(mixed) ^ state;
                } else {
                    mixed -= seed + state - (mixed - mixed);
                }
            } else {
                acc -= Integer.reverse(seed) ^ state;
            }
            int t0 = state - (state + state - (mixed ^ acc));
            mixed ^= bits ^ acc;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                t0 += (mixed >>> (t0 & 0x1f)) + ((t0 | seed) ^ t0 & 0xdc);
                mixed -= Integer.rotateRight(t0, seed & 0x1f) - (acc + t0) * 27;
                count = next;
            }
            state = t0 + (Integer.reverseBytes(seed) ^ t0);
            // The multiplier is 1 to 128 and the divisor is at least 1, and both are positive, so
            // the sign is kept, zero stays zero, NaN stays NaN and infinities stay infinite.
            // Casting before Math.abs keeps Integer.MIN_VALUE positive. For example, 2.0 with a
            // masked value of 5 and mixed = -3 gives 2.0 * 6 / 4 = 3.0.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 12) - mixed ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }
    public Map<String, Integer> countStringsHashed(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 984297005;
        int mixed = bitCount ^ 0x3aab2e2d;
        int bound = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < bound; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int t0 = acc ^ state << (state & 0x1f);
            int count = 1;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if (((seed | mixed) ^ mixed & 0x1e2) >= t0) {
                    state -= Integer.rotateRight(t0, t0 & 0x1f);
                } else {
                    mixed ^= (state + t0) * 849 ^ mixed >>> (next & 0x1f);
                }
                count = next;
            }
            acc = t0 - (Integer.rotateRight(mixed, seed & 0x1f) - Integer.rotateLeft(mixed, t0 & 0x1f)) + mixed;
            // Key = trimmed item, with null treated as empty, plus a hex suffix from "0" to "1f".
            // The suffix length varies, so different pairs can collide: "a" with suffix "1a" and
            // "a1" with suffix "a" both make "a1a" and are counted together.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ state ^ mixed) & 0x1f);
            // Repeated keys add 1 to the existing count, and the map keeps first-seen order.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }
    public Map<String, Integer> countStringsTrimmed(String[] items) {
        int state = seed;
        Integer.reverse(state);
        int bound = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 984297354;
        for (int i = 0; i < bound; i++) {
            String item = items[i];
            // A null item hashes as 0 and trims to the empty string below, so null and blank items
            // share the same key text.
            int h = item == null ? 0 : item.hashCode();
            int t0 = state ^ state;
            int t1 = acc ^ (Integer.reverse(acc) ^ t0) - (t0 + state) * 557;
            // >>> binds tighter than &, so gate is 0 to 3. 1 adds h into t0, 2 rebuilds state from
            // t1, and 3 adjusts t1.
            int gate = t1 >>> (seed & 0x1f) & 3;
            if (gate != 0) {
                if (gate == 1) {
                    t0 += state ^ h;
                } else if (gate == 2) {
                    state = (t1 + t1) * 651 + (seed + t1);
                } else if (gate != 3) {
                    t1 += (state + seed) * 757 + (seed + t0) * 649;
                } else {
                    t1 -= ((t0 | t0) ^ t0 & 0x37c) - (Integer.lowestOneBit(t1) ^ t1);
                }
            } else {
                t1 -= t1 - t1;
            }
            state ^= Integer.rotateLeft(state, h & 0x1f);
            // The t1 terms cancel, so acc ends equal to the new state.
            acc = t1 - (t1 - state);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ t0) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }
    public List<String> splitTokens(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 984296713;
        int mixed = reverseBytes ^ 0x3aab2d09;
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // Characters are read from the end backward, so each token holds its characters in
            // reverse. With no boundary, "abc" yields the single token "cba".
            char ch = text.charAt(bound - 1 - i);
            state -= Integer.rotateRight(acc, acc & 0x1f);
            int t0 = state * ch;
            int steps = 3;
            do {
                if (mixed - seed <= steps) {
                    t0 += Integer.rotateRight(state, mixed & 0x1f);
                } else {
                    mixed ^= Integer.lowestOneBit(seed);
                }
            } while (--steps > 0);
            acc = t0 - (state >> (seed & 0x1f));
            mixed = (mixed ^ (mixed ^ state)) + ((state >> (ch & 0x1f)) - (Integer.bitCount(acc) ^ acc));
            // The character is appended before the boundary test, so every token emitted inside
            // the loop has at least one character.
            buf = buf.append(ch);
            // token ends where the state hits a multiple of 8
            if (((Integer.rotateLeft(acc, 3) + mixed ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so empty or null input gives an empty list and no
        // token is ever empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }
    public byte[] mixBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 984296773;
        int drift = bitCount ^ 0x3aab2d45;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[bound];
        for (int i = 0; i < bound; i++) {
            byte b = input[i];
            int t0 = acc + acc * mixed;
            drift += Integer.rotateRight(t0, t0 & 0x1f) + (Integer.bitCount(seed) ^ t0);
            acc = t0 ^ (mixed ^ t0) + (mixed + t0) * 257;
            // The byte is sign-extended to int, so a negative byte such as -1 sets every bit of b
            // | acc. The input byte influences the output through gate, which picks how mixed or
            // drift changes.
            int gate = ((b | acc) ^ acc & 0x119) & 3;
            if (gate != 0) {
                if (gate == 1) {
                    mixed += drift >> (seed & 0x1f);
                } else {
                    drift += mixed + drift + (seed + mixed);
                }
            } else {
                drift += seed ^ mixed;
            }
            mixed ^= mixed - acc;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 6) + drift) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + drift ^ mixed);
        }
        return out;
    }
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 984297530;
        int t0 = reverseBytes ^ 0x3aab303a;
        if (t0 << 26 == 7) {
            int product = mixed * a;
            t0 = t0 - (984297530 * mixed ^ product) + ((seed | 0x3aab303a) ^ 0x22 ^ product);
        } else {
            acc = 984297530 + (seed ^ 0x3aab303a);
        }
        // Groups as t0 ^ (t0 + mixed + (acc + mixed)).
        int t1 = t0 ^ t0 + mixed + (acc + mixed);
        int t2 = mixed + ((acc ^ acc) + ((a | t1) ^ t1 & 0x3af));
        int state = seed;
        int t3 = t2 + (t2 ^ state);
        // Groups as rotateLeft(acc, 28) ^ (t3 - (state + t3) * 179) ^ (t1 + acc * t1).
        return Integer.rotateLeft(acc, 28) ^ t3 - (state + t3) * 179 ^ t1 + acc * t1;
    }
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int acc = Integer.bitCount(mixed) ^ 0x3aab2e5d;
        // The target is never compared with the raw elements. Each element is mixed into the
        // running values, and the result of that mixing is what gets compared.
        int bound = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < bound; i++) {
            int x = values[i];
            int round = 4;
            do {
                mixed -= (0x3aab2e5d ^ x) + (984297053 >>> (seed & 0x1f));
                acc ^= (mixed + round) * 123;
            } while (--round > 0);
            mixed = (Integer.reverse(mixed) ^ mixed) + (984297053 - mixed) - (acc >>> (acc & 0x1f));
            acc = acc * acc + (mixed - seed);
            // A later match overwrites found, so the method returns the last matching index among
            // the first 32, or -1 if none match, including for null input.
            if ((Integer.rotateLeft(984297053, 3) ^ mixed ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }
    public int hashStringWithKey(String input, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 984297214;
        int t0 = reverse ^ 0x3aab2efe;
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            // gate 0 and 1 update acc, and gates 2 and 3 share the shift-based update of mixed.
            // The character itself enters through the rotate distance and at the next step.
            int gate = (Integer.bitCount(mixed) ^ acc) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    mixed += acc << (seed & 0x1f);
                } else {
                    acc ^= Integer.rotateLeft(t0, ch & 0x1f) ^ t0 >>> (t0 & 0x1f);
                }
            } else {
                acc -= (mixed + mixed) * 869 - (Integer.lowestOneBit(acc) ^ acc);
            }
            int t1 = mixed - ((t0 | mixed) ^ t0 & 0x22e);
            t0 += t1 * t0 + (t1 + t0) * 505;
            mixed = t1 ^ t0 - ch;
            int count = 2;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                // Groups as acc -= (acc - acc) ^ (acc * mixed), paired with a byte-reversal
                // feedback into mixed. It runs twice per character.
                acc -= acc - acc ^ acc * mixed;
                mixed += Integer.reverseBytes(acc) ^ acc;
                count = next;
            }
        }
        return Integer.rotateLeft(acc, 8) + t0 ^ mixed;
    }
    public long hashLongsRounds(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 984296748;
        int mixed = reverseBytes ^ 0x3aab2d2c;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < bound; i++) {
            // Three rotate distances are derived per element. Only their low five bits are used,
            // each rotating state right before it is subtracted from state.
            int[] shifts = new int[3];
            long lv = values[bound - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            shifts[0] = acc * state;
            shifts[1] = mixed ^ folded;
            shifts[2] = Integer.rotateLeft(acc, mixed & 0x1f);
            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateRight(state, shifts[k] & 0x1f);
            }
            int t0 = acc - (state + acc - (state - state));
            state ^= Integer.reverseBytes(seed) ^ mixed ^ mixed + seed;
            int t1 = t0 + (mixed + folded) * 339;
            acc = t1 + (mixed + state + (mixed - t1));
            // The counter's values 3, 2, 1 and 0 are added into state, so every round shifts it
            // differently.
            int count = 4;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                acc ^= ((acc | state) ^ acc & 0x28a) + (state + folded) * 323;
                state += acc + next;
                count = next;
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }
    public int indexOfMatchMixed(int[] values, int target) {
        int mixed = seed ^ target;
        Integer.reverseBytes(mixed);
        int bound = values == null ? 0 : Math.min(values.length, 32);
        int acc = 984297276;
        int found = -1;
        for (int i = 0; i < bound; i++) {
            int x = values[i];
            int t0 = acc - acc;
            for (int k = 0; k < 3; k++) {
                if (acc + k > 25) {
                    t0 ^= Integer.reverse(x) ^ mixed;
                } else {
                    t0 = Integer.lowestOneBit(mixed) ^ acc;
                }
            }
            acc += t0 + acc;
            int t1 = Integer.bitCount(acc) ^ acc ^ t0;
            int t2;
            // The branch decides whether acc is rotated again before t2 is formed. Either way, t2
            // and acc feed the compared value below.
            if (t1 - seed != acc) {
                acc ^= Integer.rotateRight(mixed, seed & 0x1f) + t1 * mixed;
                t2 = t1 + ((seed ^ acc) + (t1 >> (t1 & 0x1f)));
            } else {
                t2 = t1 ^ (Integer.rotateRight(mixed, t1 & 0x1f) ^ (Integer.reverse(seed) ^ mixed));
            }
            int t3 = mixed + (acc ^ t2 ^ (seed ^ mixed));
            mixed = t3 + (t3 >>> (t3 & 0x1f) ^ (Integer.lowestOneBit(t3) ^ t2));
            // Groups as mixed ^ (rotateLeft(acc, 18) + t2). As in indexOfMatch, the last match
            // wins.
            if ((mixed ^ Integer.rotateLeft(acc, 18) + t2) == target) {
                found = i;
            }
        }
        return found;
    }
    public long hashLongsForward(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 984297618;
        int mixed = bitCount ^ 0x3aab3092;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < bound; i++) {
            // Reads elements front to back, unlike hashLongs and hashLongsRounds, so the order of
            // the array shapes the result differently.
            long lv = values[i];
            int folded = (int) (lv ^ lv >>> 32);
            if (mixed * seed == acc) {
                state += state;
                acc ^= (acc + seed) * 823 ^ mixed << (acc & 0x1f);
            } else {
                mixed ^= acc * seed + ((mixed | state) ^ mixed & 0x193);
            }
            acc ^= Integer.reverseBytes(seed) ^ acc ^ ((state | state) ^ state & 0xe8);
            int t0 = state + (acc >>> (seed & 0x1f));
            int gate = (Integer.reverseBytes(mixed) ^ acc) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    acc = seed ^ t0;
                } else {
                    t0 += mixed - t0 + (Integer.lowestOneBit(seed) ^ acc);
                }
            } else {
                // gate 0 replaces acc with mixed minus the folded element, and this is where the
                // element value enters directly.
                acc = mixed - folded;
            }
            state = t0 ^ t0 * acc;
        }
        return (long) (Integer.rotateLeft(acc, 15) + mixed ^ state) << 32 ^ acc & 0xffffffffL;
    }
    public long mixLongPairAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 984297088;
        int t0 = reverseBytes ^ 0x3aab2e80;
        int t1 = t0 + (mixed >>> (t0 & 0x1f));
        int t2 = mixed ^ Integer.rotateLeft(984297088, a & 0x1f) + ((mixed | mixed) ^ mixed & 0x29);
        int count = 1;
        while (true) {
            int next = count - 1;
            if (count <= 0) {
                break;
            }
            acc += (acc ^ t2) + t2 * seed;
            t1 ^= (acc ^ next) + (seed + acc) * 199;
            count = next;
        }
        int steps = 2;
        int t3;
        do {
            t3 = (t1 >> (seed & 0x1f) ^ t1 - t1) >> (t1 & 0x1f);
        } while (--steps > 0);
        int folded = t1 - (t3 + a) * 979;
        // As in mixLongPair, long arithmetic keeps the magnitudes exact, and adding a byte plus 1
        // keeps x and y at least 1, so the gcd loop below always terminates.
        long x = Math.abs((long) a) + (t2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (t3 & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd of x and y XOR the sign-extended int term, which groups as t2 ^
                // rotateLeft(t3, 5) ^ folded.
                return prev ^ (t2 ^ Integer.rotateLeft(t3, 5) ^ folded);
            }
            y = prev % x;
        }
    }
    public int mixIntExternal(int value) {
        // A new helper is built on every call, and value enters the rest of the method only
        // through its foldInt result.
        int hashed = new MixHasher7().foldInt(value);
        int mixed = seed ^ hashed;
        int t0 = Integer.reverse(mixed) ^ 0x3aab2dd8;
        int t1 = 984296920 - (t0 ^ hashed);
        int acc = t1 + (Integer.reverse(t0) ^ t1);
        // Multiplying by 673 before masking lets bits of acc + t0 decide which of four updates
        // runs.
        int gate = (acc + t0) * 673 & 3;
        if (gate != 0) {
            if (gate != 1) {
                if (gate != 2) {
                    t0 -= mixed >> (hashed & 0x1f) ^ (mixed + hashed) * 197;
                } else {
                    t0 += (acc ^ t0) - acc * mixed;
                }
            } else {
                t0 ^= acc * acc;
            }
        } else {
            acc -= mixed + t0 + (Integer.reverseBytes(t0) ^ t0);
        }
        int t2 = t0 ^ (seed + t0 ^ acc - hashed) ^ Integer.bitCount(acc);
        int t3;
        if ((mixed ^ t2) != acc) {
            t3 = (seed + acc) * 405;
            acc -= (t3 + t3) * 539 + (t2 >>> (hashed & 0x1f));
        } else {
            t3 = mixed + ((acc | t2) ^ acc & 0x86 ^ (mixed + acc) * 37);
        }
        // Arithmetic shift, so a negative t3 subtracts a value that keeps its sign bits.
        int t4 = t3 - (t3 >> (hashed & 0x1f));
        return Integer.rotateLeft(acc, 20) + t2 ^ t4;
    }
    public int indexOfMatchRounds(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 984296714;
        int t0 = bitCount ^ 0x3aab2d0a;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < bound; i++) {
            int x = values[i];
            int t1 = acc ^ (Integer.lowestOneBit(seed) ^ t0 ^ Integer.rotateLeft(acc, t0 & 0x1f));
            int steps = 3;
            int state;
            do {
                state = seed;
                if (mixed >> (state & 0x1f) >= t1) {
                    t0 = t1 + t1 - (t0 + mixed);
                } else {
                    t0 = (mixed | mixed) ^ mixed & 0x339;
                }
            } while (--steps > 0);
            mixed ^= t1 + state + (t1 + state) ^ x;
            acc = t1 ^ mixed + mixed;
            // acc ^ acc is zero, so gate is always 0 and acc is rebuilt from mixed, t0 and a shift
            // of t0.
            int gate = 3 & (acc ^ acc);
            if (gate != 0) {
                if (gate != 1) {
                    if (gate != 2) {
                        t0 -= Integer.rotateRight(acc, state & 0x1f) - (seed + mixed);
                    } else {
                        acc = mixed - state;
                    }
                } else {
                    t0 ^= (acc | t0) ^ acc & 0x229;
                }
            } else {
                acc = mixed + t0 + (t0 >> (state & 0x1f));
            }
            // Compares rotateLeft(acc, 23) ^ mixed ^ t0 with target, and the last matching index
            // is kept.
            if ((Integer.rotateLeft(acc, 23) ^ mixed ^ t0) == target) {
                found = i;
            }
        }
        return found;
    }
    public int foldIntPair(int a, int b) {
        int[] parts = new int[4];
        int mixed = b ^ a ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x3aab2cce;
        int t0 = (984296654 + acc) * 477 ^ (Integer.lowestOneBit(acc) ^ 0x3aab2cce);
        parts[0] = Integer.highestOneBit(a) ^ t0;
        // An arithmetic shift by acc's own low bits. Entries are combined in order as acc ^= mixed
        // - parts[k].
        parts[1] = acc >> (acc & 0x1f);
        parts[2] = seed * mixed;
        parts[3] = Integer.bitCount(t0) ^ t0;
        for (int k = 0; k < 4; k++) {
            acc ^= mixed - parts[k];
        }
        int t1 = t0 ^ t0 * mixed;
        int state = seed;
        int t2 = t1 * t1 ^ ((mixed | state) ^ mixed & 0x2d8);
        int t3;
        // True when adding seed to acc moves it upward without wrapping. With the positive default
        // seed it holds unless acc exceeds Integer.MAX_VALUE - 564032.
        if (acc + state > acc) {
            t3 = t2 + (mixed - mixed);
            mixed += (t3 ^ a) - (t3 ^ t3);
        } else {
            t3 = t2 + (Integer.rotateRight(mixed, state & 0x1f) ^ (mixed + t2) * 191);
        }
        // The rotate distance for mixed comes from a, so a affects both the value and the
        // rotation.
        return Integer.rotateLeft(t3 + (Integer.rotateLeft(mixed, a & 0x1f) + (Integer.reverse(t3) ^ t3)), 16) + acc ^ mixed;
    }
}
