/*
 * Scrambles arrays, strings, matrices, maps and int pairs into 64-bit hashes, scaled doubles,
 * printable digests, split pieces, buckets or match indexes, using only 32-bit int arithmetic
 * (wrapping adds and multiplies, rotations, shifts, bit counts). Each method starts a few local
 * registers from the public seed field and fixed constants, walks a capped prefix of its input (32
 * elements, 64 characters, 16 by 16 cells or 64 outputs), and updates the registers once per
 * element. No method writes a field, so calls share no state and may run in any order. Null
 * arrays, strings and maps act as empty input.
 */
package app.hash140;

import app.hash141.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer3 {
    /**
     * Read by the methods at their start and often again inside loops; because it is public and
     * not final, assigning it between calls changes every later result.
     */
    public int seed = 907290;
    public final long salt;

    public Mixer3() {
        salt = 317490313L;
    }

    /** Hash up to 32 longs, read from the end, into a 64-bit value. */
    public long hashLongs(long[] arr) {
        // The three registers state, h1 and h2 carry all mixing from one element to the next, and
        // the return value packs them.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 317490680;
        int h2 = reversed ^ 0x12ec85f8;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            // Only the first 32 slots are used; a 40-long array contributes indexes 0 to 31 and
            // its last 8 values are ignored.
            n = Math.min(arr.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // Reads backwards within that prefix: for a 40-long array the loop visits indexes 31,
            // 30, down to 0.
            long val = arr[n - 1 - i];
            // Folds 64 bits to 32 by XOR of the high and low halves (>>> binds before ^); for val
            // = (1L << 32) | 5 the halves 1 and 5 give folded = 4.
            int folded = (int) (val ^ val >>> 32);
            int current = seed;
            int mixed = h2 + ((h1 + current) * 165 - (h2 + folded));
            // Picks one of four branches from the two low bits of state after an unsigned shift by
            // its own low five bits. With the default seed 907290, 907290 & 31 is 26 and 907290
            // >>> 26 is 0, so the first element takes the op 0 branch.
            int op = state >>> (state & 0x1f) & 3;
            int delta;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        // Reached for op 3; here both h1 and the folded element feed mixed.
                        mixed -= h1 - folded + ((h1 | mixed) ^ h1 & 0x354);
                    } else {
                        mixed += Integer.rotateRight(h1, current & 0x1f);
                    }
                } else {
                    delta = Integer.reverseBytes(h1) ^ h1;
                    state -= delta;
                }
            } else {
                state = (mixed + folded) * 857;
                delta = Integer.rotateLeft(h1, h1 & 0x1f);
                state -= delta;
            }
            // mixed and state do not change inside this loop, so each pass stores the same value:
            // h1 becomes mixed shifted right unsigned by the low five bits of state.
            for (int j = 0; j < 2; j++) {
                h1 = mixed >>> (state & 0x1f);
            }
            h2 = mixed ^ mixed - h1;
            int next = state + Integer.rotateLeft(h2, state & 0x1f);
            int top = Integer.highestOneBit(next) ^ h1;
            h1 = Integer.rotateRight(h1, h1 & 0x1f) + top;
            state = next + ((folded | h1) ^ h1 & 0x3cb ^ h1 >>> (h2 & 0x1f));
        }
        // The high 32 bits hold (rotateLeft(h1, 31) + h2) ^ state and the low 32 hold h1; masking
        // with 0xffffffffL stops a negative h1 from sign-extending into the high half, so h1 = -1
        // adds 0x00000000ffffffff rather than all ones. Empty or null input skips the loop and
        // returns a value built from seed alone.
        return (long) (Integer.rotateLeft(h1, 31) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /** Scale up to 32 doubles by factors derived from a rolling mix. */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317491216;
        int h2 = reversed ^ 0x12ec8810;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // The result length equals the clamped count, so an input longer than 32 returns only 32
        // scaled values.
        double[] res = new double[n];
        for (; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 and 2.0 those bits
            // are both 0, since sign and exponent sit in the high half.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            h1 ^= state ^ h2;
            // h2 - h2 is 0 and subtraction binds before ^, so this is h2 minus state rotated right
            // by its own low five bits.
            int mixed = h2 - (h2 - h2 ^ Integer.rotateRight(state, state & 0x1f));
            int current = seed;
            int op = state - current & 3;
            int delta;
            if (op != 0) {
                if (op != 1) {
                    mixed ^= (Integer.reverse(state) ^ h1) - ((bits | mixed) ^ mixed & 0x6d);
                } else {
                    delta = Integer.rotateLeft(state, current & 0x1f) + (seed + state);
                    state ^= delta;
                }
            } else {
                delta = h1 - current;
                state ^= delta;
            }
            int sum = h1 + mixed;
            int next;
            // Signed comparison; a sum that wraps past Integer.MAX_VALUE turns negative and takes
            // this branch whenever state is larger.
            if (sum < state) {
                state += (state + mixed) * 657;
                next = mixed + ((state << (mixed & 0x1f)) + sum);
            } else {
                next = mixed - ((mixed ^ state) + ((h1 | mixed) ^ h1 & 0x11b));
            }
            h2 = next ^ (Integer.rotateRight(state, seed & 0x1f) ^ h1 >> (state & 0x1f));
            // The numerator ((...) & 0x7f) + 1 lies between 1 and 128 and the denominator |h2| + 1
            // is at least 1, so each input is multiplied by a factor in (0, 128]. Converting h2 to
            // double before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.0. Zero stays
            // zero and NaN or infinite inputs follow IEEE rules.
            res[i] = arr[i] * (((Integer.rotateLeft(h1, 27) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return res;
    }

    /** Generate up to 64 mixed longs. Returns a list of longs. */
    public List<Long> generateSequence(int count) {
        // count is mixed into h1 before it is clamped, so asking for 5 and for 6 values gives
        // different first values too.
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 317490734;
        int h3 = reversed ^ 0x12ec862e;
        List<Long> res = new ArrayList<>();
        // Clamps to 0..64: a negative count returns an empty list and a count of 100 returns 64
        // values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // pos counts down, from n - 1 for the first value to 0 for the last.
            int pos = n - 1 - i;
            // True unless h3 equals 2 * h1 in wrapping int arithmetic.
            if (h3 - h1 != h1) {
                int tmp = h3 + ((h3 | pos) ^ h3 & 0x74);
                h2 ^= tmp & 0x93 ^ (tmp | h1);
            }
            h2 -= (h2 + h2) * 311;
            h3 = pos + h1 - (h2 + h2);
            h1 ^= (h2 + h3) * 179;
            for (int j = 0; j < 2; j++) {
                // h3 - h3 is 0, so this tests whether h2 is zero or negative.
                if (h3 - h3 >= h2) {
                    h3 = h2 << (h3 & 0x1f);
                } else {
                    // On the pass with j = 0 the product term h2 * j is 0, leaving only the
                    // rotation.
                    h2 ^= h2 * j + Integer.rotateRight(h2, h1 & 0x1f);
                }
            }
            // Packs (rotateLeft(h2, 3) + h3) ^ h1 into the high 32 bits and h2, zero-extended,
            // into the low 32 bits.
            res.add(Long.valueOf((long) (Integer.rotateLeft(h2, 3) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return res;
    }

    /** Hash up to 16x16 cells of a matrix. O(n*m). Returns a 64-bit hash. */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 317491248;
        int h2 = reversed ^ 0x12ec8830;
        // A null matrix hashes like an empty one; only the first 16 rows are read.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Null rows are skipped without touching the registers, so a null row and an empty row
            // hash the same.
            if (row != null) {
                // Rows may differ in length; each contributes at most its first 16 cells, in
                // column order.
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int val = mat[i][j];
                    state += state - seed;
                    // & binds before ^, so this compares ((h2 | state) ^ (h2 & 0x121)) against
                    // state as signed ints.
                    if (((h2 | state) ^ h2 & 0x121) >= state) {
                        state -= ((state | h1) ^ state & 0x321) + (h2 ^ state);
                        h2 ^= (h2 + val) * 379;
                    } else {
                        // The shift uses the low five bits of the cell value, so val = 33 shifts
                        // h1 left by 1.
                        h1 = h1 << (val & 0x1f) ^ (h2 ^ val);
                    }
                    h1 = (h1 + h2) * 437 ^ Integer.rotateLeft(state, val & 0x1f);
                    h2 += h1 >>> (h1 & 0x1f);
                }
            }
        }
        // High word (rotateLeft(h1, 15) - h2) ^ state, low word h1 without sign extension, as in
        // the other 64-bit hashes.
        return (long) (Integer.rotateLeft(h1, 15) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /** Compute running differences of per-element 64-bit mixes. O(n). Returns an array of longs. */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        // Here h2 starts from the number of set bits in seed instead of a reversal of it.
        int bits = Integer.bitCount(state);
        int h1 = 317490394;
        int h2 = bits ^ 0x12ec84da;
        int i = 0;
        int m;
        if (arr == null) {
            m = 0;
        } else {
            m = Math.min(arr.length, 32);
        }
        long[] res = new long[m];
        // acc is reduced by each element's mix, so res[i] is the negated running total of the
        // mixes for elements 0..i, wrapping on long overflow; mixes 5 and 3 would give [-5, -8].
        long acc = 0L;
        for (; i < m; i++) {
            int val = arr[i];
            int current = seed;
            int mixed = h2 ^ h1 - ((h1 >> (current & 0x1f)) - state * h1) + state;
            // (state & 0x200) ^ state is state with bit 9 cleared, which is then subtracted along
            // with seed.
            h1 = mixed - current - (state & 0x200 ^ (state | state));
            int tmp = mixed ^ h1 ^ h1 * h1;
            // mixed ^ mixed is 0, so this sets h2 = 2 * mixed - tmp.
            h2 = mixed - (tmp - mixed + (mixed ^ mixed));
            state = tmp ^ (h2 << (val & 0x1f) ^ (Integer.bitCount(current) ^ h2));
            acc -= (long) (Integer.rotateLeft(h1, 15) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /** Mix two ints and combine the result with a gcd of derived values. Returns a 64-bit value. */
    public long gcdMix(int x, int y) {
        int h1 = x ^ y ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 317490896;
        int h3 = bits ^ 0x12ec86d0;
        int h4 = h3 + (h1 + h3) * 421;
        // Runs with idx 0 then 1, so the rotation in the else branch turns h1 by 0 and then by 1
        // bit.
        for (int idx = 0; idx < 2; idx++) {
            if (((h4 | h1) ^ h4 & 0x173) <= h2) {
                h1 ^= (h1 | x) ^ h1 & 0xfe;
            } else {
                h2 = Integer.rotateRight(h1, idx & 0x1f);
            }
        }
        int j = 4;
        // The do-while body runs four times, for j = 4, 3, 2 and 1.
        do {
            int tmp = h4 - (h4 * h4 ^ Integer.rotateLeft(h1, h4 & 0x1f));
            int current = seed;
            h4 = tmp + (h2 * current - (current + h2));
        } while (--j > 0);
        int sum = h4 + h1;
        int spread = h4 ^ (Integer.reverse(h4) ^ h4) - h1 * h4;
        int fold = sum ^ Integer.rotateRight(h1, h1 & 0x1f) - ((h1 | sum) ^ h1 & 0x30a);
        int tail = h1 ^ Integer.rotateRight(h1, spread & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of tail plus 1 makes g1 at least 1.
        long g1 = Math.abs((long) x) + (tail & 0xff) + 1L;
        // The same for y with fold, so g2 starts at least 1 and the remainder loop never divides
        // by zero.
        long g2 = Math.abs((long) y) + (fold & 0xff) + 1L;
        // Euclid's algorithm ends with g1 holding the gcd and g2 = 0; for g1 = 5, g2 = 9 the pairs
        // go (9, 5), (5, 4), (4, 1), (1, 0), giving 1.
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // The int mix on the right is sign-extended to long before the XOR, so a negative mix sets
        // all upper 32 bits of the result.
        return g1 ^ (tail ^ Integer.rotateLeft(fold, 14) ^ spread);
    }

    /** Scramble up to 64 characters, read from the end, into printable characters. */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317491072;
        int h2 = reversed ^ 0x12ec8780;
        if (s == null) {
            // A null string becomes empty, so the loop is skipped and an empty string is returned.
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64, so output position 0 comes from
            // s.charAt(len - 1).
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                // h2 ^ h2 is 0 and the body does not use j, so state is reset to seed * h1 at each
                // character whatever it held before.
                state = seed * h1 + (h2 ^ h2);
            }
            int current = seed;
            int mixed = h2 ^ (h1 ^ h2 ^ h1 * current);
            // Only the low two bits of lowestOneBit(seed) ^ mixed pick the branch, giving op 0 to
            // 3.
            int op = (Integer.lowestOneBit(current) ^ mixed) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            mixed = h1 * h1;
                        } else {
                            mixed -= (Integer.reverse(h1) ^ mixed) - (Integer.highestOneBit(mixed) ^ state);
                        }
                    } else {
                        state -= h1 * mixed;
                    }
                } else {
                    // The character enters the registers in this branch, as the rotation count.
                    state += Integer.rotateLeft(h1, c & 0x1f);
                }
            } else {
                state ^= (h1 | h1) ^ h1 & 0x393;
            }
            h1 = (h1 ^ ((h1 | state) ^ h1 & 0x20a)) - state;
            h2 = mixed - (mixed << (state & 0x1f));
            // (x & 0x3f) + 32 maps each output to a character between ' ' (32) and '_' (95), one
            // per input character read.
            sb.append((char) (((Integer.rotateLeft(h1, 31) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Transform up to 32 doubles using bit masks. O(n). Returns the transformed doubles. */
    public double[] transformDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 317490462;
        int h2 = reversed ^ 0x12ec851e;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] res = new double[len];
        for (; i < len; i++) {
            // As in mixDoubles, only the low 32 bits of the double's bit pattern are mixed.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int sh = bits & 0x1f;
            int mixed = (h1 ^ (h1 + bits) * 397) - Integer.rotateLeft(state, sh);
            // Three passes, each repeating the signed comparison against h2 with the state left by
            // the previous pass.
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(state) ^ mixed) >= h2) {
                    state -= Integer.rotateRight(mixed, sh);
                } else {
                    state ^= seed * mixed + (Integer.lowestOneBit(mixed) ^ mixed);
                }
            }
            h1 = mixed ^ (h2 ^ state) + ((mixed | h2) ^ mixed & 0x23c);
            if (((h1 | bits) ^ h1 & 0x139) < h1) {
                int shift = h1 & 0x1f;
                state = (h1 >>> shift) - (h1 - state);
                h2 += Integer.rotateLeft(h1, shift) - seed * state;
            } else {
                h1 += Integer.rotateLeft(h1, seed & 0x1f);
            }
            h2 += Integer.rotateLeft(h1, seed & 0x1f) - (h2 ^ state);
            state -= (bits | state) ^ state & 0x2dd ^ (seed + h2) * 479;
            // Same scaling bounds as mixDoubles: the input times a factor in (0, 128].
            res[i] = arr[i] * (((Integer.rotateLeft(h1, 5) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return res;
    }

    /** Find the last index whose mixed value equals the target. O(n). Returns index or -1. */
    public int indexOfMatch(int[] arr, int target) {
        // target is folded into h1, so the same array checked against another target follows a
        // different register path, not only a different final test.
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 317490460;
        int h3 = reversed ^ 0x12ec851c;
        // Only indexes 0 to 31 are examined; a match at index 40 is never reported.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int mixed = h2 + seed - h1 * h1;
            h1 ^= Integer.reverse(h1) ^ mixed;
            // mixed - mixed is 0, so h3 gains -(mixed + val) * 225 and loses mixed - seed.
            h3 = h3 + (mixed - mixed - (mixed + val) * 225) - (mixed - seed);
            Integer.rotateLeft(h3, mixed & 0x1f);
            // h1 and mixed do not change inside the loop, so h3 ends as mixed >>> (h1 & 31).
            for (int j = 0; j < 3; j++) {
                h3 = mixed >>> (h1 & 0x1f);
            }
            h2 = mixed ^ h3 * h1 + ((val | h3) ^ h3 & 0x2a5);
            // No break: a later match overwrites idx, so the last matching index is returned, or
            // -1 when none match or the input is null or empty.
            if ((Integer.rotateLeft(h2, 14) ^ h1 ^ h3) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Find the last index whose sequential mix equals the target. O(n). Returns index or -1. */
    public int findMixedIndex(int[] arr, int target) {
        int h1 = seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 317490349;
        int h3 = bits ^ 0x12ec84ad;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int resIdx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // h2 does not change inside the loop, so h1 gains three rotations by the same amount.
            for (int j = 0; j < 3; j++) {
                h1 += Integer.rotateRight(h1, h2 & 0x1f);
            }
            // & binds before ^, so this subtracts (h3 | h2) ^ (h3 & 0x229) from h2.
            int mixed = h2 - ((h3 | h2) ^ h3 & 0x229);
            int current = seed;
            h2 = mixed ^ (h1 << (val & 0x1f)) + mixed * current;
            h1 += (h1 | current) ^ h1 & 0x225;
            // As in indexOfMatch, the last match wins and -1 means no match among the first 32
            // elements.
            if ((Integer.rotateLeft(h2, 26) - h3 ^ h1) == target) {
                resIdx = i;
            }
        }
        return resIdx;
    }

    /** Find the last index whose hash equals the target. O(n). Returns index or -1. */
    public int findIndexByHash(int[] arr, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 317490782;
        int h3 = reversed ^ 0x12ec865e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            h3 += (h2 + h2) * 751;
            int current = seed;
            h1 = (h1 ^ (h3 + h1 ^ (h3 ^ h3))) - (h3 + val) * 481;
            h2 = ((h3 | h3) ^ h3 & 0x157) - Integer.rotateLeft(h1, current & 0x1f);
            int op = ((h3 | h2) ^ h3 & 0x1c4) & 3;
            int delta;
            if (op != 0) {
                // op 1 takes this branch; op 2 and op 3 both fall to the else.
                if (op == 1) {
                    h1 ^= Integer.highestOneBit(val) ^ h3 ^ (h2 + h3) * 479;
                } else {
                    delta = (h1 + h2) * 257;
                    h3 += delta;
                }
            } else {
                delta = Integer.highestOneBit(seed) ^ h3;
                h3 += delta;
            }
            // Every index is tested and the last one that matches is kept.
            if ((Integer.rotateLeft(h2, 17) + h3 ^ h1) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /** Mix an int using seed and small operators. O(1). Returns a 32-bit mixed result. */
    public int mixInt(int input) {
        int h1 = seed ^ input;
        int bits = Integer.bitCount(h1);
        int h2 = 317491177;
        int h3 = bits ^ 0x12ec87e9;
        // The do-while body runs three times, for i = 3, 2 and 1.
        int i = 3;
        do {
            h3 -= h1 + h1 ^ ((h2 | h3) ^ h2 & 0x5f);
            h2 -= (h2 >>> (h1 & 0x1f)) - (h3 + h3) * 325;
        } while (--i > 0);
        int mixed = h1 - ((h1 | input) ^ h1 & 0x1eb);
        // Signed comparison; its outcome decides whether h2 or h3 absorbs the extra mix of the
        // input.
        if (Integer.rotateRight(mixed, mixed & 0x1f) > h2) {
            mixed ^= input * mixed;
            int current = seed;
            h2 += h3 - current + current * mixed;
        } else {
            h3 += mixed + h2 + (Integer.highestOneBit(h2) ^ h3);
        }
        int tmp = Integer.rotateLeft(h2, h3 & 0x1f) - (h3 + h2) ^ h3;
        // tmp - tmp is 0, so the result is tmp ^ mixed ^ rotateLeft(h2, 25).
        return tmp ^ tmp - tmp ^ (mixed ^ Integer.rotateLeft(h2, 25));
    }

    /** Mix up to 32 ints and insertion-sort the results, descending if requested. O(n^2). Returns a sorted array. */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 317490968;
        int h2 = bits ^ 0x12ec8718;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            h1 = h1 - (h1 - h2) + Integer.rotateLeft(state, h2 & 0x1f);
            int sh = h1 & 0x1f;
            state += (val | state) ^ state & 0xd7 ^ Integer.rotateLeft(state, sh);
            int mixed = h2 ^ (seed + state) * 939 + Integer.rotateRight(state, sh);
            // Each of the four rounds multiplies mixed by seed + 1, so it leaves the loop
            // multiplied by (seed + 1) to the fourth power, wrapping at 32 bits.
            for (int k = 0; k < 4; k++) {
                h1 = (h1 & 0x137 ^ (h1 | state)) + (Integer.reverseBytes(seed) ^ state);
                mixed += seed * mixed;
            }
            h2 = mixed - (seed ^ mixed);
            // res holds mixed values, not the inputs, and sorting below moves them, so output
            // positions no longer match input positions.
            res[i] = Integer.rotateLeft(h1, 12) ^ state ^ h2;
        }
        // Insertion sort: each pass takes res[pass] as key and shifts earlier values that are
        // larger (or smaller, when descending) one slot right. Strict comparisons leave equal
        // values in their original order. For [3, 1, 2] ascending, pass 1 gives [1, 3, 2] and pass
        // 2 gives [1, 2, 3].
        for (int pass = 1; pass < n; pass++) {
            int key = res[pass];
            int j = pass - 1;
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /** Mix an int after passing it through IntMixer. O(1). Returns a mixed 32-bit integer. */
    public int hashWithHelper(int input) {
        // A new IntMixer is created on each call, and its scrambleBits result is XORed with seed
        // to start h1.
        int h1 = new IntMixer().scrambleBits(input) ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 317490953;
        int h3 = bits ^ 0x12ec8709;
        // The product wraps, so the sign test is on the wrapped value.
        if ((h1 + h3) * 987 < 0) {
            h3 ^= h1 * h1 ^ h3 + 317490953;
        } else {
            h2 = 0x12ec8709 ^ h1 + h1;
        }
        // The three shift sources are fixed from h1, h2 and h3 after the branch; the loop below
        // changes h3 but not these entries.
        int[] opSeq = {(h1 | h3) ^ h1 & 0x3a6, h2 ^ h3, h2 + h1};
        for (int i = 0; i < 3; i++) {
            h3 = (h3 << (opSeq[i] & 0x1f)) - (h2 + h2);
        }
        int current = seed;
        int shifted = h3 + (h1 << (current & 0x1f));
        int mixed = h2 + (h1 - shifted + (shifted ^ current));
        // mixed ^ mixed is 0, so tail is mixed - h1 + rotateLeft(mixed, h1 & 31).
        int tail = mixed - h1 + Integer.rotateLeft(mixed, h1 & 0x1f) ^ (mixed ^ mixed);
        // + binds before ^, so the result is h1 ^ (rotateLeft(mixed, 16) + tail).
        return h1 ^ Integer.rotateLeft(mixed, 16) + tail;
    }

    /** Split up to 64 characters into chunks using a rolling mix. O(n). Returns a list of chunks. */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317491213;
        int h2 = reversed ^ 0x12ec880d;
        if (s == null) {
            s = "";
        }
        // Characters after the 64th are dropped, so joining the chunks gives back the first
        // min(length, 64) characters of s in order.
        int l = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(i);
            int current = seed;
            int mod = (h2 ^ current) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        h2 ^= h1 - current - (state + state) * 589;
                    } else {
                        h1 = (h1 + ch) * 911 ^ (current ^ state);
                    }
                } else {
                    h1 ^= (Integer.lowestOneBit(ch) ^ h2) + Integer.rotateLeft(h1, h2 & 0x1f);
                }
            } else {
                h2 -= (h2 | ch) ^ h2 & 0xd4;
            }
            int base = state + (state ^ h2);
            int mixed = base + (Integer.rotateRight(base, base & 0x1f) ^ h2 * h2);
            for (int k = 0; k < 2; k++) {
                if ((mixed ^ h1) < h2) {
                    mixed = mixed & 0x8f ^ (mixed | mixed);
                } else {
                    h1 ^= Integer.reverseBytes(mixed) ^ h2;
                }
            }
            state = mixed + (Integer.highestOneBit(seed) ^ h2);
            h1 ^= (Integer.bitCount(h1) ^ h2) - (h1 >> (seed & 0x1f));
            // append returns the same builder, so the reassignment keeps cur as the same object.
            cur = cur.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the mix are both 0;
            // chunks are never empty because a character is appended before each test.
            if (((Integer.rotateLeft(h1, 2) - h2 ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                // A fresh builder starts the next chunk; the previous contents were already copied
                // by toString.
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; an empty or null s yields an empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /** Group mixed ints into four buckets. O(n). Returns a map of buckets to lists. */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317490342;
        int h2 = reversed ^ 0x12ec84a6;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = a[i];
            // Each pass XORs reverseBytes(val) into h2, so after four passes h2 is back to its
            // value before the loop; only state keeps the effect of the in-between values.
            for (int j = 0; j < 4; j++) {
                h2 ^= Integer.reverseBytes(val);
                state ^= Integer.rotateRight(h2, j & 0x1f) + (h2 >> (seed & 0x1f));
            }
            int mixed = (h1 + val ^ state * h2) + (h2 - seed);
            state -= (h2 ^ h2) + Integer.rotateRight(mixed, val & 0x1f);
            h1 = mixed + (mixed + state) * 175;
            for (int k = 0; k < 2; k++) {
                // True exactly when state is 0.
                if ((h1 ^ state) == h1) {
                    int current = seed;
                    h1 ^= ((state | current) ^ state & 0x336) - ((current | h2) ^ h2 & 0x81);
                } else {
                    h1 -= (h2 + state) * 727 - Integer.rotateRight(state, h1 & 0x1f);
                }
            }
            // Masking with 0x7fffffff clears the sign bit before % 4, so idx is always 0 to 3; a
            // negative operand would give a negative remainder.
            int idx = ((Integer.rotateLeft(h1, 27) - h2 ^ state) & 0x7fffffff) % 4;
            // Buckets are created on first use, so the map holds only buckets that received a
            // value, in the order they were first hit.
            List<Integer> lst = res.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                res.put(idx, lst);
            }
            // Stores val ^ h2 rather than val; duplicate inputs give separate entries.
            lst.add(Integer.valueOf(val ^ h2));
        }
        return res;
    }

    /** Find the last index whose mixed value equals the target. O(n). Returns index or -1. */
    public int findMatchIndex(int[] arr, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 317490378;
        int h3 = reversed ^ 0x12ec84ca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            h2 = h2 * h3 + (h2 >> (h1 & 0x1f));
            h1 += ((seed | h1) ^ h1 & 0x23c) - (h2 - val);
            h3 -= (h2 | val) ^ h2 & 0x75;
            int k = 2;
            int product;
            do {
                product = h2 * h1;
                int sum = h3 + product;
                h3 = (h2 + sum) * 173 - (sum ^ Integer.reverseBytes(seed));
            } while (--k > 0);
            // The subtraction wraps and the comparison is signed.
            if (h1 - h2 < h2) {
                h1 += Integer.rotateLeft(h3, val & 0x1f) - product;
            } else {
                h3 -= h2 - h3;
            }
            // As in the other finders, the last matching index among the first 32 is returned, or
            // -1.
            if ((Integer.rotateLeft(h2, 7) - h3 ^ h1) == target) {
                res = i;
            }
        }
        return res;
    }

    /** Expand an int into up to 64 longs via repeated mixes. O(k). */
    public List<Long> expandLongs(int cnt) {
        int h1 = seed ^ cnt;
        int reversed = Integer.reverse(h1);
        int h2 = 317491031;
        int h3 = reversed ^ 0x12ec8757;
        List<Long> out = new ArrayList<>();
        // Same clamp as generateSequence: negative counts give an empty list and at most 64 values
        // are produced.
        int k = Math.min(64, Math.max(0, cnt));
        for (int i = 0; i < k; i++) {
            int r = h1 & 0x1f;
            int sum = h2 + Integer.rotateRight(h3, r);
            h2 = h3 + seed ^ sum;
            h3 = Integer.rotateRight(h2, r);
            int j = 2;
            int shiftA;
            int shiftB;
            do {
                shiftA = h2 & 0x1f;
                h3 ^= Integer.rotateLeft(h2, shiftA);
                shiftB = h3 & 0x1f;
                // h1 gains h1 * h1 minus h1 rotated left by shiftB, all wrapping at 32 bits.
                h1 += h1 * h1 - Integer.rotateLeft(h1, shiftB);
            } while (--j > 0);
            int mixed = h1 ^ (h2 + h2) * 303;
            h1 = mixed + (Integer.rotateRight(h2, shiftB) - Integer.rotateRight(mixed, shiftA));
            for (int x = 0; x < 3; x++) {
                // Three passes, each adding h2 rotated right by the low five bits of seed.
                h2 += Integer.rotateRight(h2, seed & 0x1f);
            }
            // High word rotateLeft(h2, 9) ^ h1 ^ h3, low word h2 without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 9) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /** Combine a gcd of derived values with a quick mix of two ints. O(log n). Returns a 64-bit value. */
    public long combineGcd(int a, int b) {
        int h1 = a ^ b ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 317491175;
        int h3 = bits ^ 0x12ec87e7;
        // rounds is both loop counter and shift amount, so h1 is shifted by 2 on the first pass
        // and by 1 on the second.
        int rounds = 2;
        int current;
        do {
            current = seed;
            h2 ^= (h1 + current) * 363;
            h1 -= h1 << (rounds & 0x1f) ^ h1 + h3;
        } while (--rounds > 0);
        int spread = h3 - (((h1 | h1) ^ h1 & 0x39a) + (h3 + h3) * 485);
        int fold = h2 + ((h1 | h2) ^ h1 & 0x350) ^ h1 * a - ((current | h1) ^ h1 & 0x159);
        // A single pass with step = 0.
        for (int step = 0; step < 1; step++) {
            // With step 0 and fold - fold = 0, this adds (lowestOneBit(a) ^ h1) + h1 to fold,
            // since spread ^ (h1 ^ spread) is h1.
            fold = fold + (Integer.lowestOneBit(a) ^ h1 ^ fold - fold) + (spread ^ step ^ (h1 ^ spread));
        }
        int tail = seed + fold + Integer.rotateRight(fold, spread & 0x1f);
        int extra = spread + (seed * tail + (tail + h1));
        // Long arithmetic keeps Integer.MIN_VALUE positive, and the added low byte plus 1 makes lx
        // and ly at least 1 so the gcd loop terminates without a zero divisor.
        long lx = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long ly = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm; lx ends as the gcd, for example 12 and 18 give 6.
        while (ly != 0) {
            long tmp = lx % ly;
            lx = ly;
            ly = tmp;
        }
        // - binds before ^, and the int mix is sign-extended to long before being XORed with the
        // gcd.
        return lx ^ (h1 ^ Integer.rotateLeft(tail, 21) - extra);
    }

    /** Split up to 64 characters, read from the end, into chunks using a rolling mix. O(n). Returns list of chunks. */
    public List<String> splitByMask(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 317490581;
        int h2 = reversed ^ 0x12ec8595;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < l; i++) {
            // Reading from the end means the parts are pieces of the reversed prefix: for s =
            // "abc" they join to "cba".
            char ch = s.charAt(l - 1 - i);
            int j = 4;
            // The do-while body runs four times with the same character.
            do {
                int diff = h1 - (state - ch);
                h1 = diff ^ ((diff | h2) ^ diff & 0x363) - (h2 + diff) * 125;
            } while (--j > 0);
            int mixed = h1 - seed ^ h1 >> (state & 0x1f);
            state -= mixed + h1;
            for (int k = 0; k < 2; k++) {
                mixed += ((mixed | state) ^ mixed & 0x47) + (Integer.lowestOneBit(seed) ^ mixed);
                h1 = (h1 ^ Integer.reverse(mixed)) + state * k;
            }
            h2 = mixed - (state - ch);
            cur = cur.append(ch);
            // A part closes when the low two bits of the mix are both 0.
            if (((Integer.rotateLeft(h1, 2) - h2 ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial part; null or empty input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Return running sums of per-element 64-bit mixes. O(n). */
    public long[] cumulativeLongs(int[] a) {
        int state = seed;
        Integer.bitCount(state);
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] res = new long[n];
        int h1 = 317490379;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            // state is not reassigned in this loop, so it stays equal to seed and sh is the same
            // for every element.
            int sh = state & 0x1f;
            h1 ^= Integer.rotateLeft(state, sh);
            Integer.rotateLeft(Integer.rotateRight(state, sh) - ((seed ^ state) - (state & 0x1c4 ^ (state | h1))), val & 0x1f);
            int mixed = (h1 | h1) ^ h1 & 0x118;
            for (int j = 0; j < 4; j++) {
                // For each j from 0 to 3 the signed rotation of state is compared with j to pick
                // which term is added.
                mixed += Integer.rotateRight(state, h1 & 0x1f) >= j ? (state | val) ^ state & 0x215 ^ (state ^ mixed) : h1 >> sh;
            }
            // acc grows by each element's packed mix, so res[i] is the running total for elements
            // 0..i, wrapping on long overflow; mixes 5 and 3 would give [5, 8].
            acc += (long) (state ^ Integer.rotateLeft(h1, 30) + mixed) << 32 ^ h1 & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /** Hash up to 64 characters into printable characters. O(n). */
    public String hashString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 317491307;
        int h2 = reversed ^ 0x12ec886b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read front to back, unlike scrambleString.
            char c = s.charAt(i);
            int tmp = h1 ^ state;
            h2 ^= tmp - tmp;
            state = state - (((h1 | h1) ^ h1 & 0x314) + (state + c) * 827) - (h1 ^ c);
            h1 += (h1 | c) ^ h1 & 0x150;
            Integer.rotateLeft(h1, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes, each XORing h2 with its own product with state.
                h2 ^= h2 * state;
            }
            // Maps the mix to a character between ' ' (32) and '_' (95), one per input character.
            sb.append((char) (((Integer.rotateLeft(h1, 29) - h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Split up to 64 characters into tokens using a rolling mix. O(n). Returns array of tokens. */
    public String[] splitTokens(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317490874;
        int h2 = reversed ^ 0x12ec86ba;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Two passes; the product wraps before it is compared with h1.
            for (int j = 0; j < 2; j++) {
                if ((h2 + h1) * 579 != h1) {
                    state += (state | h1) ^ state & 0x13d;
                } else {
                    h2 ^= (Integer.highestOneBit(h2) ^ h1) + Integer.rotateLeft(h2, seed & 0x1f);
                }
            }
            h1 += state ^ ch;
            state = Integer.highestOneBit(h2) ^ h1;
            int mixed = h2 + (h2 - h1 - (state - ch));
            // remaining takes 1 then 0, so the threshold test runs against state + 1 and then
            // state.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (state + remaining > 26) {
                    h1 -= (h1 ^ state) + (state >> (seed & 0x1f));
                } else {
                    state -= h1 - state;
                }
            }
            int diff = mixed - (state + ch);
            h2 = diff - (h1 - diff + Integer.rotateRight(h1, seed & 0x1f));
            cur = cur.append(ch);
            // A token closes after the current character when bit 1 of the mix is 0.
            if (((Integer.rotateLeft(h1, 7) ^ state ^ h2) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        // toArray with a zero-length array returns a new array sized to the token count; empty
        // input gives a zero-length array.
        return tokens.toArray(new String[0]);
    }

    /** Produce one mixed int for each of up to 32 positions. O(n). Returns a new array. */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317490599;
        int h2 = reversed ^ 0x12ec85a7;
        int i = 0;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] res = new int[n];
        for (; i < n; i++) {
            int val = a[i];
            int tmp = state ^ (h1 ^ state ^ state - h2);
            int current = seed;
            int mixed = tmp ^ h2 - current - (tmp + current) * 947;
            // Equality with reverse(seed) ^ h2 picks the quadratic update; otherwise state comes
            // from the multiply-XOR form.
            if ((Integer.reverse(current) ^ h2) == mixed) {
                state = mixed + mixed * mixed;
            } else {
                state = mixed - ((h1 + mixed) * 831 ^ mixed);
            }
            h1 += Integer.rotateRight(h1, state & 0x1f);
            // + binds before ^: (rotateLeft(h1, 28) + h2) ^ state.
            res[i] = Integer.rotateLeft(h1, 28) + h2 ^ state;
        }
        return res;
    }

    /** Mix up to 32 bytes with a key and return the result. */
    public byte[] xorBytes(byte[] input, int key) {
        // The key and seed combine by XOR, so swapping their values gives the same starting h1.
        int h1 = key ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 317491064;
        int h3 = reversed ^ 0x12ec8778;
        int i = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        // The output has one byte per input byte read, at most 32.
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte bin = input[i];
            int current = seed;
            int mixed = h1 - (h2 + current ^ h3 + current);
            // bin is sign-extended to int before the XOR, so the byte 0x80 enters as -128.
            h3 += h3 ^ bin;
            int op = h3 - current & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        // bitCount sees the sign-extended int, so the byte -1 counts 32 set bits,
                        // not 8.
                        int tmp = Integer.bitCount(bin) ^ h2;
                        mixed = Integer.rotateRight(mixed, mixed & 0x1f) ^ tmp;
                    } else {
                        h2 += h3 - h3;
                    }
                } else {
                    mixed += mixed - mixed;
                }
            } else {
                h3 -= h2 * h3;
            }
            h1 = mixed - (h2 + h3 ^ ((mixed | h2) ^ mixed & 0x44));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h2, 27) ^ h1 ^ h3);
        }
        return out;
    }

    /** Produce a printable digest with one character per input character, up to 64. */
    public String digestString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317491275;
        int h2 = reversed ^ 0x12ec884b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64, as in scrambleString.
            char c = s.charAt(len - 1 - i);
            int current = seed;
            // + binds before ^, so sum is state ^ (state + seed).
            int sum = state ^ state + current;
            int t = sum ^ (Integer.reverse(current) ^ h2) - (sum ^ h2);
            // Removing the top set bit with ^ and subtracting the rest leaves highestOneBit(t):
            // for t = 12 that is 12 - 4 = 8, and t = 0 gives 0.
            int low = t - (Integer.highestOneBit(t) ^ t);
            state = low - (h2 ^ low) + c;
            for (int j = 0; j < 4; j++) {
                if (state >>> (state & 0x1f) == h2) {
                    h1 -= Integer.rotateRight(h2, seed & 0x1f);
                } else {
                    // If the test fails on the j = 0 pass, h1 is multiplied by 0.
                    h1 *= j;
                }
            }
            h2 ^= seed * h2;
            // Maps the mix to a character between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(h1, 15) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Split up to 64 characters into segments using a rolling mix. O(n). Returns a list of segments. */
    public List<String> splitSegments(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 317490782;
        int h2 = reversed ^ 0x12ec865e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // + binds before ^, so mixed is state ^ (state + h2).
            int mixed = state ^ state + h2;
            for (int step = 0; step < 1; step++) {
                h1 -= h1 - mixed + (seed + h1) * 793;
                mixed += (h1 << (h1 & 0x1f)) + ((h1 | step) ^ h1 & 0x13);
            }
            // The shift comes from the character's low five bits: 'a' (97) shifts by 1.
            int sh = ch & 0x1f;
            int sum = h1 + ((h2 << sh) + (h2 + h1) * 733);
            h2 = Integer.lowestOneBit(seed) ^ sum;
            h1 = sum - (sum << sh ^ ((h2 | ch) ^ h2 & 0x19b));
            int current = seed;
            // h1 - h1 adds 0, so next is the XOR expression alone.
            int next = (mixed ^ ((mixed | ch) ^ mixed & 0x2dc) + (h1 << (mixed & 0x1f)) ^ current) + (h1 - h1);
            state = next - (current + next);
            cur = cur.append(ch);
            // A segment closes when bit 1 of the mix is 0.
            if (((Integer.rotateLeft(h1, 27) - h2 ^ state) & 2) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segments.add(cur.toString());
        return segments;
    }

    /** Split up to 64 characters into lines using a rolling mix. O(n). Returns array of lines. */
    public String[] splitLines(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 317491201;
        int h2 = bits ^ 0x12ec8801;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int current = seed;
            // Uses an arithmetic shift, so a negative h2 fills the top with ones before the low
            // two bits are taken.
            int mod = h2 >> (current & 0x1f) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    h2 = (h2 << (h2 & 0x1f)) + (Integer.lowestOneBit(current) ^ h2);
                } else {
                    h2 += state * state;
                }
            } else {
                h1 ^= Integer.reverse(current) ^ state ^ h1 - ch;
            }
            int mixed = h2 + (h1 + seed - (Integer.lowestOneBit(seed) ^ h1));
            int sum = (state >>> (seed & 0x1f)) + (mixed ^ ch);
            // sum - sum is 0, so state is sum << (ch & 31); a newline (10) shifts by 10.
            state = sum - sum ^ sum << (ch & 0x1f);
            h2 = sum ^ state - seed;
            h1 -= Integer.rotateLeft(h2, seed & 0x1f);
            line = line.append(ch);
            // Boundaries come from the low three bits of the mix being 0, not from newline or any
            // other character in s.
            if (((Integer.rotateLeft(h1, 9) - h2 ^ state) & 7) == 0) {
                lines.add(line.toString());
                line = new StringBuilder();
            }
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines.toArray(new String[0]);
    }

    /** Weight up to 32 doubles using a pipeline of small operations and return weighted values. */
    public double[] weightDoubles(double[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317490623;
        int h2 = reversed ^ 0x12ec85bf;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(vals[i]);
            int mod = ((seed | state) ^ state & 0x54) & 3;
            int delta;
            if (mod != 0) {
                if (mod != 1) {
                    h1 += (state + state) * 83;
                } else {
                    state |= h2;
                    delta = h2 & 0x132;
                    state ^= delta;
                }
            } else {
                delta = Integer.rotateRight(h1, h2 & 0x1f) + Integer.rotateLeft(h2, seed & 0x1f);
                state ^= delta;
            }
            h2 = (h2 + h1) * 63;
            for (int idx = 0; idx < 2; idx++) {
                // XOR with idx flips bit 0 on the second pass before the signed comparison with
                // 12.
                if ((h2 ^ idx) >= 12) {
                    state ^= (h2 + lo) * 167;
                } else {
                    h1 += h2 * state;
                }
            }
            state += h1 + h1;
            // Arithmetic shift of state by the low five bits of the element's low word.
            h1 = h2 + state + (state >> (lo & 0x1f));
            // Same scaling bounds as mixDoubles: the input times a factor in (0, 128].
            res[i] = vals[i] * (((Integer.rotateLeft(h1, 7) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return res;
    }

    /** Generate a printable fingerprint from up to 64 characters, read from the end. */
    public String hashText(String t) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 317490678;
        int h2 = bits ^ 0x12ec85f6;
        if (t == null) {
            t = "";
        }
        int len = Math.min(t.length(), 64);
        StringBuilder fp = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64.
            char c = t.charAt(len - 1 - i);
            int k = 2;
            int current;
            // The body runs for k = 2 and then k = 1, and leaves current holding seed for the
            // lines below.
            do {
                current = seed;
                h1 -= (h1 + current) * 531 - h1 * h2;
                state ^= (h1 + k) * 921;
            } while (--k > 0);
            // An arithmetic shift of h1; only the comparison with 18 uses it to pick a branch, and
            // the else branch also feeds it into h1.
            int op = h1 >> (h2 & 0x1f);
            int shifted;
            if (op != 18) {
                h1 = h1 + state + op;
                shifted = h1 << (current & 0x1f);
            } else {
                state = h1 - h2;
                shifted = h2 * current;
            }
            int mixed = state - shifted + (h2 + current - ((h1 | c) ^ h1 & 0x307));
            h2 -= c ^ mixed;
            int product = h1 * h2 ^ mixed * current;
            state = mixed ^ mixed - product;
            h1 = product + ((h2 | current) ^ h2 & 0x15d ^ h2 * h2);
            // Maps the mix to a character between ' ' (32) and '_' (95).
            fp.append((char) (((Integer.rotateLeft(h1, 20) ^ state ^ h2) & 0x3f) + 32));
        }
        return fp.toString();
    }

    /** Hash up to 16x16 cells of a matrix, each row read from the end. Returns a 64-bit hash. */
    public long hashMatrixRows(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 317490981;
        int h2 = reversed ^ 0x12ec8725;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row's first 16 columns are read backwards: a row of length 20
                    // contributes columns 15 down to 0.
                    int val = mat[i][cols - 1 - j];
                    int mod = state ^ ((h1 | h2) ^ h1 & 0xb5);
                    h1 = Integer.rotateRight(h1, h1 & 0x1f);
                    // k takes 1 then 0, so mod is tested shifted right by 1 and then unshifted.
                    for (int k = 1; k >= 0; k--) {
                        if (mod >>> (k & 0x1f) == 17) {
                            h1 ^= mod - h2 + (seed + h2);
                        } else {
                            h1 += h2 + mod;
                        }
                    }
                    int mixed = mod - (mod ^ h1) + (Integer.reverseBytes(h2) ^ h1 ^ Integer.rotateLeft(h1, h2 & 0x1f));
                    // Each pass sets mixed to 2 * mixed - h1 and h1 to 214 * h1, wrapping at 32
                    // bits.
                    for (int l = 0; l < 3; l++) {
                        mixed += mixed - h1;
                        h1 = (h1 + h1) * 107;
                    }
                    state = h2 - mixed ^ Integer.rotateRight(h1, seed & 0x1f);
                }
            }
        }
        // High word rotateLeft(h1, 15) ^ state ^ h2, low word h1 without sign extension.
        return (long) (Integer.rotateLeft(h1, 15) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /** Find the last index whose mixed value equals the target. O(n). Returns index or -1. */
    public int findIndexOfValue(int[] arr, int target) {
        int h1 = seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 317490405;
        int h3 = bits ^ 0x12ec84e5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int base = h2 ^ Integer.rotateLeft(h1, h1 & 0x1f);
            int offset = base - h3;
            // Parsed as (base - seed) & 3, giving 0 to 3.
            int idx = base - seed & 3;
            if (idx != 0) {
                if (idx != 1) {
                    if (idx != 2) {
                        if (idx != 3) {
                            h1 ^= Integer.lowestOneBit(val) ^ base;
                        } else {
                            base += (offset ^ base) - (base + base);
                        }
                    } else {
                        h1 = offset + base + (h1 ^ h1);
                    }
                } else {
                    offset ^= (Integer.reverseBytes(offset) ^ offset) + seed * base;
                }
            } else {
                offset -= val * base;
            }
            h2 = base + ((h1 + offset) * 465 - (base ^ offset));
            // Four passes; each compares the wrapped product (offset + seed) * 939 with h1 as
            // signed ints.
            for (int j = 0; j < 4; j++) {
                int current = seed;
                if ((offset + current) * 939 >= h1) {
                    h2 ^= Integer.reverse(current) ^ h2;
                } else {
                    offset += h2 * j;
                }
            }
            h3 = offset - (h2 * offset + (offset + h1));
            // The last matching index among the first 32 is kept, or -1.
            if ((Integer.rotateLeft(h2, 9) + h3 ^ h1) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Produce a running XOR of per-element 64-bit mixes. O(n). Returns an array of longs. */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 317490918;
        int h2 = reversed ^ 0x12ec86e6;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] accVals = new long[n];
        // Each packed mix is XORed in, so res[i] is the XOR of the mixes for elements 0..i; mixes
        // 6 and 3 give [6, 5], and two equal mixes cancel.
        long acc2 = 0L;
        for (; i < n; i++) {
            int val = arr[i];
            int current = seed;
            int mixed = h1 ^ (h1 + state) * 963 + ((h2 | current) ^ h2 & 0x2a9);
            int diff = h2 - (h2 + val - mixed * h2);
            h2 = diff + (Integer.rotateRight(mixed, diff & 0x1f) ^ current + diff);
            h1 = mixed - (Integer.rotateLeft(state, val & 0x1f) ^ state + h2);
            state += h1 + h1;
            for (int j = 0; j < 2; j++) {
                h1 -= Integer.lowestOneBit(h1) ^ state ^ h1 >>> (h2 & 0x1f);
                state ^= h1 - seed;
            }
            // High word (rotateLeft(h1, 1) - h2) ^ state, low word h1 without sign extension.
            acc2 ^= (long) (Integer.rotateLeft(h1, 1) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            accVals[i] = acc2;
        }
        return accVals;
    }

    /** Hash up to 16x16 cells of a grid using per-cell terms. Returns a 64-bit hash. */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 317490416;
        int h2 = bits ^ 0x12ec84f0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // A fresh four-slot array per cell holds four terms derived from the cell,
                    // each folded into term1 by the loop below.
                    int[] arr1 = new int[4];
                    int val = grid[r][c];
                    int term1 = state - Integer.rotateRight(h1, seed & 0x1f);
                    int shift = val & 0x1f;
                    int term2 = h2 - (h2 >>> shift);
                    arr1[0] = (term1 | term2) ^ term1 & 0xa7;
                    arr1[1] = h1 + val;
                    arr1[2] = term2 & 0x3b3 ^ (term2 | h1);
                    arr1[3] = Integer.rotateLeft(term1, shift);
                    for (int k = 0; k < 4; k++) {
                        term1 -= Integer.lowestOneBit(arr1[k]) ^ term2 ^ arr1[k] * term2;
                    }
                    int sum = term2 - (seed ^ h1);
                    state = term1 - ((h1 ^ val) + Integer.rotateLeft(h1, h1 & 0x1f));
                    int r4 = state + h1;
                    // 973 leaves remainder 1 mod 4, so this equals r4 & 3; for r4 = 6 the product
                    // 5838 gives 2.
                    int mod = r4 * 973 & 3;
                    if (mod != 0) {
                        if (mod != 1) {
                            if (mod != 2) {
                                h1 ^= mod != 3 ? (sum | state) ^ sum & 0x157 : state * state;
                            } else {
                                h1 += state * state ^ (state ^ val);
                            }
                        } else {
                            h1 = sum >> shift ^ r4 * 143;
                        }
                    } else {
                        sum ^= r4 * 871;
                    }
                    h2 = sum + val + ((seed | h1) ^ h1 & 0x3ab);
                }
            }
        }
        // High word (rotateLeft(h1, 17) - h2) ^ state, low word h1 without sign extension.
        return (long) (Integer.rotateLeft(h1, 17) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /** Copy a map, prefixing each key and appending a hex hash to it. O(n). */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 317490386;
        int h2 = reversed ^ 0x12ec84d2;
        // LinkedHashMap keeps the output in the iteration order of in.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before pre is examined.
        if (in == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            for (int step = 0; step < 1; step++) {
                // h1 restarts from seed ^ h2 for each entry, but h2 and state carry over, so the
                // suffix for a key depends on the entries before it.
                h1 = seed ^ h2;
                state = state & 0x13f ^ (state | step) ^ ((h1 | h1) ^ h1 & 0x111);
            }
            int mix = h1 ^ ((code | h1) ^ h1 & 0x31e) - (h2 - h2);
            int mix2 = mix ^ (state + state ^ mix * h2);
            h1 = mix2 ^ (mix2 ^ mix2);
            int rot = state + ((h1 ^ h1) - (h1 + state) * 641);
            Integer.rotateRight(rot, seed & 0x1f);
            Integer.rotateLeft(h2, rot & 0x1f);
            for (int i = 0; i < 4; i++) {
                h2 += (h2 + h1) * 33 + Integer.rotateRight(h1, h1 & 0x1f);
            }
            state = rot - h1 * h1;
            // toHexString gives unsigned lowercase hex without leading zeros, 1 to 8 digits (-1
            // gives "ffffffff"). If two entries build the same new key, put keeps the later value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h1, 8) + h2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Compute a small gcd-mix combining two ints. O(log min(x,y)). Returns 64-bit result. */
    public long gcdCombine(int x, int y) {
        int h1 = x ^ y ^ seed;
        // + binds before ^, so the constants and 2 * h1 + seed are summed first and then XORed
        // with reverse(h1) and the hex constant.
        int h2 = Integer.reverse(h1) ^ 0x12ec860a ^ h1 + 317490698 + (seed + h1);
        // Equals -h2 in wrapping arithmetic, so h4 on the next line is always 0.
        int h3 = 317490698 - (h2 + 317490698);
        int h4 = h2 + h3;
        // With h4 = 0 the two h1 terms cancel, leaving mul equal to highestOneBit(h2).
        int mul = h1 ^ (Integer.highestOneBit(h2) ^ h1) + h4;
        int val1 = mul + Integer.rotateLeft(h3, mul & 0x1f);
        int mixed = (val1 ^ val1 >> (h3 & 0x1f)) + h2;
        int tail = h2 - (h4 ^ (Integer.reverseBytes(x) ^ mixed));
        // Long arithmetic keeps Integer.MIN_VALUE positive, and the low byte plus 1 keeps lx and
        // ly at least 1 for the gcd loop.
        long lx = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long ly = Math.abs((long) y) + (h3 & 0xff) + 1L;
        while (ly != 0) {
            long t = lx % ly;
            lx = ly;
            ly = t;
        }
        // The int mix is sign-extended to long before the XOR with the gcd, so a negative mix sets
        // the upper 32 bits.
        return lx ^ (mixed ^ Integer.rotateLeft(h3, 16) ^ tail);
    }
}
