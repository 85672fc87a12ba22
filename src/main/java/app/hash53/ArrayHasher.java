/*
 * Each public method turns a primitive array, string, matrix, map or one or two ints into a hash,
 * a derived array, split pieces or a map, using only its arguments and the public field seed.
 * Every method copies seed into local mixing variables and updates them with wrapping int
 * arithmetic as it walks the input, so each output depends on all the elements before it. A null
 * array, string or map counts as empty. Arrays are capped at 32 elements, strings at 64 characters
 * and matrices at 16 by 16, with some methods reading their input from the end. No method changes
 * seed or salt, so calls do not affect one another and can run in any order.
 */
package app.hash53;

import app.hash110.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashes arrays of primitives (int, long, double) and strings.
 * Null inputs are treated as empty, inputs are capped in length,
 * and some methods traverse their input in reverse order.
 */
public final class ArrayHasher {

    /**
     * Every method reads this value, often several times during one call. Changing it changes the
     * output of every method, and the field can be reassigned at any time because it is public and
     * not final.
     */
    public int seed = 308435;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Only sets salt. The field seed keeps its initializer value until a caller changes it.
     */
    public ArrayHasher() {
        salt = 172442986L;
    }

    /**
     * Produces a new array of the same length as the capped input. Each output is the input
     * element scaled by a factor drawn from the running mix state, so equal inputs at different
     * positions usually map to different outputs.
     */
    public double[] transformDoubles(double[] arr) {
        int state = this.seed;
        Integer.reverseBytes(state);
        // Elements after the 32nd are ignored. A null array gives an empty result.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] result = new double[len];
        int t1 = 172443775;
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int t2 = state | t1;
            // Both operands xor in the same t2, so the difference depends only on which bits of
            // state fall under the two masks.
            int t3 = (state & 0x1d9 ^ t2) - (state & 0x10d ^ t2);
            state = t3 * t3;
            Integer.reverseBytes(state);
            for (int j = 0; j < 2; j++) {
                t1 -= t1 + t1;
            }
            int t4 = ((this.seed | t3) ^ t3 & 0x3d7) + Integer.rotateLeft(t3, state & 0x1f) ^ t3;
            // The multiplier is 1.0 to 128.0 and the divisor is at least 1.0, so the division
            // never divides by zero. t4 is cast to double before Math.abs, so Integer.MIN_VALUE
            // gives 2147483648.0 rather than a negative value. For example, arr[i] = 3.0 with a
            // masked value of 1 and t4 = 5 gives 3.0 * 2.0 / 6.0 = 1.0. NaN and infinite inputs
            // stay NaN and infinite.
            double val = arr[i] * (((Integer.rotateLeft(t1, 15) + t4 ^ state) & 0x7f) + 1.0) / (Math.abs((double) t4) + 1.0);
            result[i] = val;
        }
        return result;
    }

    /**
     * Mixes a, b and seed into a few int values. The gcd-style loop below then runs on the
     * magnitudes of a and b, offset by those values, and the final divisor is xored with one more
     * mixed int.
     */
    public long hashIntPair(int a, int b) {
        int t1 = a ^ b ^ seed;
        int rev = Integer.reverse(t1);
        int t2 = rev ^ 0xa47465c;
        // The subtraction binds tighter than the mask, so this is (172443228 - t1) & 3, a value
        // from 0 to 3. Only the value 1 keeps rev as the bit reversal of t1. The other values
        // replace it with t2.
        int branch = 172443228 - t1 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    Integer.bitCount(a);
                }
                rev = t2;
            }
        } else {
            Integer.rotateRight(172443228, t1 & 0x1f);
            rev = t2;
        }
        // A value xored with itself is zero, so t3 starts at 0 and t4 becomes 172443228 + seed in
        // wrapping arithmetic.
        int t3 = rev ^ rev;
        int t4 = 172443228 - (t3 - seed);
        int rounds = 3;
        do {
            if (seed * rev >= 16) {
                rev ^= t3 + t3;
            } else {
                t3 = (t3 + t3) * 951;
            }
        } while (--rounds > 0);
        int t5 = t4 ^ (Integer.lowestOneBit(t4) ^ t3);
        int t6 = t3 - (t3 - t5);
        // Euclid's remainder loop over the adjusted magnitudes; the last divisor is folded into the result
        long ar = Math.abs((long) a) + (t6 & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 plus 1 makes both operands at least 1, so the loop always ends on a nonzero
        // divisor.
        long br = Math.abs((long) b) + (t5 & 0xff) + 1L;
        // The values swap and reduce by remainder until the divisor reaches zero. For example, 6
        // and 9 step through (9, 6), (6, 3), (3, 0), and the loop returns 3 xored with the mix.
        // The int mix is sign-extended, so a negative value sets the upper 32 bits of the result.
        while (true) {
            long prev = ar;
            ar = br;
            if (ar == 0L) {
                // Subtraction binds tighter than xor, so rev is subtracted from the rotated t5
                // before the xor with t6.
                return prev ^ (t6 ^ Integer.rotateLeft(t5, 3) - rev);
            }
            br = prev % ar;
        }
    }

    /**
     * Builds an output string of the same length as the first 64 characters of s. It reads those
     * characters from the last to the first and emits one printable character per input character.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int t1 = 172443672;
        int t2 = rev ^ 0xa474818;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are used, and they are visited in reverse, so a
        // 70-character input yields output for characters 63 down to 0.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = this.seed;
            int t3;
            // The wrapping multiply rarely equals state, so the first arm is the usual path. The
            // second arm ties t3 directly to the character code.
            if ((t1 + base) * 123 != state) {
                t3 = t1 + (t1 + base) + (t2 + state);
            } else {
                t3 = t1 * ch;
            }
            int t4;
            if (t3 + 1 >= state) {
                t4 = t2 + (t2 * t2 - ((t3 | state) ^ t3 & 0xa6));
            } else {
                int t5 = state ^ t3;
                t4 = t2 - (t5 ^ t5);
            }
            t2 = t4 ^ Integer.rotateRight(t3, base & 0x1f);
            int t5 = state - (Integer.rotateLeft(state, t2 & 0x1f) ^ t3 - t2);
            int current = this.seed;
            state = t5 + (t3 ^ current ^ ((t3 | t2) ^ t3 & 0x105));
            t1 = t3 ^ (ch + t2 ^ Integer.rotateRight(t3, current & 0x1f));
            // The low six bits plus 32 give a character code from 32 to 95. For example, a masked
            // value of 33 yields 'A'.
            char out = (char) (((Integer.rotateLeft(t1, 21) - t2 ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map, appending to each key a hex suffix taken
     * from a mix that runs across all the entries visited so far. Values are turned into strings
     * and keep their place in the input's iteration order.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t1 = 172443924;
        int t2 = bits ^ 0xa474914;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and there is no length cap here, unlike the array
        // methods.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries still
            // produce output.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t3 = t2 - (state - state);
            int t4 = t1 ^ ((this.seed | t1) ^ t1 & 0x27a) - Integer.rotateRight(t1, state & 0x1f);
            int t5;
            if (t3 + h == state) {
                int base = this.seed;
                t5 = state ^ ((base + t4) * 133 ^ t3 + base);
                t4 ^= Integer.rotateRight(t5, t4 & 0x1f);
            } else {
                t5 = (h + t4) * 561;
            }
            state = t5 - (t4 << (t5 & 0x1f));
            if ((state + t4) * 827 > 21) {
                state = this.seed * t4;
            } else {
                t4 = (state + t3) * 351;
            }
            t1 = t4 - state + Integer.rotateRight(t3, t3 & 0x1f);
            t2 = t3 ^ (t1 ^ state);
            // Integer.toHexString prints negative values as eight hex digits, for example -1
            // becomes "ffffffff". If two entries produce the same composite key, the later value
            // replaces the earlier one, and the entry keeps its first insertion position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t1, 18) ^ state ^ t2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes its result in the same way as hashIntPair: mixing, then the gcd loop on the offset
     * magnitudes of a and b. Only the mixing steps and the offsets taken from t6 and t3 differ.
     */
    public long mixIntPair(int a, int b) {
        int t1 = a ^ b ^ this.seed;
        int t2 = Integer.bitCount(t1) ^ 0xa474652;
        int base = this.seed;
        int t3 = 172443218 - ((172443218 + t1) * 659 + (t1 + base) * 175);
        // The test is done in wrapping arithmetic. It holds when t1 is zero or negative without
        // overflow, or when a positive t1 makes the sum overflow. For example, t1 = 0 always takes
        // the first arm.
        if (t3 + t1 <= t3) {
            // Shifts bind tighter than xor and t1 ^ t1 is zero, so t1 becomes t2 >>> (base &
            // 0x1f).
            t1 = t1 ^ t1 ^ t2 >>> (base & 0x1f);
        } else {
            // This sets t3 to its own negation, with wrapping at Integer.MIN_VALUE.
            t3 -= t3 + t3;
        }
        int t4 = t2 ^ t3 - t2 + (t3 ^ t2);
        int t5 = (t4 ^ Integer.rotateLeft(t4, t3 & 0x1f) + (t1 - a)) - (t3 ^ a);
        int t6 = t1 - (Integer.lowestOneBit(this.seed) ^ t5 ^ t5 + t1);
        // Both operands are at least 1, as in hashIntPair, so the remainder loop always ends.
        long ar = Math.abs((long) a) + (t6 & 0xff) + 1L;
        long br = Math.abs((long) b) + (t3 & 0xff) + 1L;
        while (true) {
            long prev = ar;
            ar = br;
            if (ar == 0L) {
                return prev ^ (t6 ^ Integer.rotateLeft(t3, 29) ^ t5);
            }
            br = prev % ar;
        }
    }

    /**
     * Another pair hash with the same final remainder loop. It first runs four rounds that either
     * rotate t3 into t1 or rebuild t2, depending on the current t2.
     */
    public long foldIntPair(int a, int b) {
        int t1 = a ^ b ^ this.seed;
        int bits = Integer.bitCount(t1);
        int t2 = 172443313;
        int t3 = bits ^ 0xa4746b1;
        // The do-while runs the body four times, with rounds going 4, 3, 2, 1, and the test is
        // rechecked each time because t2 may change.
        int rounds = 4;
        do {
            if ((t3 + t3) * 19 > t2) {
                t1 += Integer.rotateRight(t3, a & 0x1f);
            } else {
                t2 = (t3 + t1) * 633;
            }
        } while (--rounds > 0);
        int t4 = t3 + t2 * t3;
        int t5 = t2 ^ ((t4 | a) ^ t4 & 0x1d);
        // Only the low five bits of t1 are used as the shift count, so the shift is 0..31, as Java
        // masks int shifts anyway.
        int t6 = t5 + (t5 << (t1 & 0x1f));
        int base = this.seed;
        int t7 = (t6 >> (base & 0x1f)) + (Integer.bitCount(base) ^ t6);
        int t8 = Integer.rotateRight(t4, t7 & 0x1f) ^ t4;
        // Offsets come from t7 and t6, so both operands are at least 1 before the loop.
        long ar = Math.abs((long) a) + (t7 & 0xff) + 1L;
        long br = Math.abs((long) b) + (t6 & 0xff) + 1L;
        while (true) {
            long prev = ar;
            ar = br;
            if (ar == 0L) {
                return prev ^ (t8 ^ (Integer.rotateLeft(t6, 31) ^ t7));
            }
            br = prev % ar;
        }
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order. A piece ends
     * after a character whose mixed value has its low three bits clear, so joining the pieces
     * rebuilds the capped input.
     */
    public String[] splitSegments(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t1 = 172443454;
        int t2 = bits ^ 0xa47473e;
        if (input == null) {
            input = "";
        }
        // A null input is treated as empty, and an empty input yields an empty array.
        int len = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            state -= (this.seed | state) ^ state & 0x244 ^ state << (t2 & 0x1f);
            // The square is computed with wrapping, so large t1 can wrap negative and skip this
            // step.
            if (t1 * t1 >= 19) {
                t1 += t2 - t1;
            }
            int rounds = 4;
            int base;
            do {
                base = this.seed;
                state -= t1 + base;
                t1 ^= (t1 | state) ^ t1 & 0x163;
            } while (--rounds > 0);
            t1 += (t1 << (c & 0x1f)) - (state * base ^ ((state | state) ^ state & 0x31d) ^ Integer.lowestOneBit(base));
            t2 = t1 ^ state;
            sb.append(c);
            // The cut happens only after the character is appended, so every piece holds at least
            // one character.
            if (((Integer.rotateLeft(t1, 3) ^ state ^ t2) & 7) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the tail that ended without a cut. The length check keeps empty pieces out.
        if (sb.length() > 0) results.add(sb.toString());
        return results.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to 32 bits, and then three
     * conditional rounds update t1 and t2. An empty or null array returns a value that depends
     * only on seed.
     */
    public long hashLongs(long[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t1 = 172443507;
        int t2 = bits ^ 0xa474773;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vals[i];
            // Xors the high half into the low half and keeps the low 32 bits. For example,
            // 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            state += state * t2 - (Integer.bitCount(state) ^ t1);
            t2 += t1 - folded ^ (Integer.reverse(this.seed) ^ state);
            for (int r = 0; r < 3; r++) {
                if ((this.seed + t1) * 273 >= t1) {
                    t1 -= t2 + folded ^ t1 << (t2 & 0x1f);
                } else {
                    t2 ^= Integer.highestOneBit(state) ^ t1;
                }
            }
            t1 -= (this.seed + t2) * 853 + (Integer.reverse(state) ^ t2);
        }
        // Shift binds tighter than xor, and the mask binds tighter than xor. So the high 32 bits
        // are the int (rotl(t1, 30) + t2) ^ state, and the low 32 bits are t1 read as unsigned.
        return (long) (Integer.rotateLeft(t1, 30) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to a mixed int and then sorts the mixed values. The output
     * positions therefore do not line up with input positions.
     */
    public int[] transformAndSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443759;
        int t2 = rb ^ 0xa47486f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            t2 = t2 + val + (t1 + t1) * 527;
            int rounds = 3;
            do {
                // The comparison is (state + rounds) != t1. The usual arm shifts state right
                // without sign and subtracts it from state. The other arm folds in a rotation of
                // state.
                state -= state + rounds != t1 ? state >>> (t2 & 0x1f) : ((t1 | state) ^ t1 & 0x5c) + Integer.rotateLeft(state, state & 0x1f);
            } while (--rounds > 0);
            // Xoring state into itself cancels, so state simply becomes t2.
            state ^= t2 ^ state;
            int t3 = t1 ^ (Integer.highestOneBit(val) ^ state);
            t1 = t3 - (t2 * t3 + Integer.rotateRight(t2, t2 & 0x1f));
            // Each out[i] depends on every earlier element through state, t1 and t2.
            out[i] = Integer.rotateLeft(t1, 17) ^ state ^ t2;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // For each position i, scans the rest of the array for the smallest value, or the
            // largest when descending, and swaps it in. For example, mixed values [3, 1, 2] become
            // [1, 2, 3], or [3, 2, 1] when descending. With n at most 32 the quadratic cost stays
            // small.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Pair hash whose mix starts from a left rotation by the low five bits of a. It then takes one
     * of four arms and ends with the shared remainder loop.
     */
    public long rotateIntPair(int a, int b) {
        int t1 = a ^ b ^ this.seed;
        int rot = Integer.rotateLeft(0xa47490b ^ Integer.reverseBytes(t1), a & 0x1f);
        int t2 = t1 - (((rot | t1) ^ rot & 0xbf) + t1);
        int t3 = rot << (t2 & 0x1f);
        int base = this.seed;
        // The low two bits of the wrapping product rot * base pick one of four arms. Each arm
        // changes exactly one of rot, t3 or t2.
        int branch = rot * base & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    rot -= Integer.rotateLeft(t2, t3 & 0x1f) ^ ((t3 | t3) ^ t3 & 0x78);
                } else {
                    rot ^= ((t3 | rot) ^ t3 & 0x7c) + (t3 + t3) * 671;
                }
            } else {
                t3 ^= base * rot;
            }
        } else {
            t2 += t2 ^ t3;
        }
        int t4 = t3 - ((t3 ^ a) - (rot >> (this.seed & 0x1f)));
        int t5 = t4 - ((t2 | t4) ^ t2 & 0x29b);
        // The offsets come from t2 and rot after the branch, so the arm taken changes both the
        // operands and the final xor.
        long ar = Math.abs((long) a) + (t2 & 0xff) + 1L;
        long br = Math.abs((long) b) + (rot & 0xff) + 1L;
        while (true) {
            long prev = ar;
            ar = br;
            if (ar == 0L) {
                return prev ^ (t2 ^ Integer.rotateLeft(rot, 14) + t5);
            }
            br = prev % ar;
        }
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order, cutting
     * after a character whose mixed value has bits 1 and 2 clear. Pieces are never empty.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443542;
        int t2 = rb ^ 0xa474796;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            t1 = t1 * t2 + Integer.rotateLeft(state, this.seed & 0x1f);
            int base = this.seed;
            int t3 = t2 + (t1 + base) * 283;
            t2 = t3 + (t3 + t3) * 639;
            // A masked value is always 0 to 3, so the default case handles the value 3.
            switch (t2 * c & 3) {
                case 0:
                    t2 ^= state + c;
                    break;
                case 1:
                    t1 ^= t1 * t1 ^ ((t2 | c) ^ t2 & 0x292);
                    break;
                case 2:
                    t1 += t2 + t2 - (base + t2);
                    break;
                default:
                    t2 = (t2 + base) * 843;
                    break;
            }
            state ^= state << (t2 & 0x1f);
            sb.append(c);
            // The mask 6 tests bits 1 and 2 only, so on average about one character in four ends a
            // piece.
            if (((Integer.rotateLeft(t1, 16) + t2 ^ state) & 6) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 elements whose running mix equals target, or -1
     * when none does or the array is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int t1 = seed ^ target;
        int t2 = Integer.bitCount(t1) ^ 0xa4745d1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // found is overwritten on every match and the loop never stops early, so the last match
        // wins.
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t3 = (t2 ^ v) + (seed + t2 ^ 0xa474480);
            int t4 = t1 + (Integer.rotateLeft(t1, t3 & 0x1f) ^ Integer.rotateLeft(172443089, seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(t3, t4 & 0x1f) >= 172443089) {
                    t3 += 172443089 * t4;
                } else {
                    t3 = t4 + t3 - (t3 ^ t4);
                }
            }
            t1 = (t4 << 17) + (t4 - 172443089);
            t2 = t3 + (t3 << (t3 & 0x1f));
            // The mix at index i depends on all earlier elements through t1 and t2. The same value
            // can therefore match at one position and not at another.
            if ((Integer.rotateLeft(172443089, 31) + t2 ^ t1) == target) { found = i; }
        }
        return found;
    }

    /**
     * Like transformAndSortInts, this maps each of the first 32 values to a mixed int and then
     * sorts the mixed values. It uses a different mixing schedule.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t1 = 172443698;
        int t2 = bits ^ 0xa474832;
        // A null array gives an empty result, and elements after the 32nd are ignored.
        int cnt = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int base = vals[i];
            t2 += t2 + state;
            Integer.rotateRight(t1, this.seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                t1 ^= state + state + (Integer.lowestOneBit(t1) ^ t1);
            }
            int t3 = t1 ^ (t2 * state ^ (Integer.lowestOneBit(base) ^ t1));
            state = t2 + state - (state ^ base);
            int rounds = 3;
            do {
                // An arithmetic shift keeps the sign, so a negative state stays at or below rounds
                // and takes the xor arm.
                int shifted = state >> (t2 & 0x1f);
                if (shifted <= rounds) {
                    state ^= t2;
                } else {
                    state = (this.seed | t3) ^ t3 & 0x117 ^ shifted;
                }
            } while (--rounds > 0);
            t1 = t3 + ((t2 | base) ^ t2 & 3);
            // Xor binds looser than subtraction, so this is (rotl(t1, 1) - t2) ^ state.
            out[i] = Integer.rotateLeft(t1, 1) - t2 ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < cnt; i++) {
            // This is the same selection sort as in transformAndSortInts, so equal mixed values
            // end up next to each other.
            int pick = i;
            for (int j = i + 1; j < cnt; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp2 = out[i];
            out[i] = out[pick];
            out[pick] = tmp2;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, starting from the last element of the capped range.
     * Reversing the array therefore changes the result.
     */
    public long hashLongsReversed(long[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t1 = 172443458;
        int t2 = bits ^ 0xa474742;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            // The index counts down from len - 1. With 40 elements, elements 31 down to 0 are read
            // and 32..39 are ignored.
            long v = vals[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t3 = t2 ^ this.seed;
            int rounds = 2;
            do {
                state = state + (state + t3) * 869 - (this.seed + t3);
            } while (--rounds > 0);
            state += ((t3 | t3) ^ t3 & 0x398) + (folded + t3);
            t1 = t3 - (t2 - t3);
            // The loop body runs once, with remaining = 0, so the test reduces to 0 >= state.
            for (int remaining = 0; remaining >= 0; remaining--) {
                int t4;
                if (t1 * remaining >= state) {
                    int base = this.seed;
                    t4 = (base | t2) ^ t2 & 0x16f ^ t2 >> (base & 0x1f);
                } else {
                    t4 = Integer.lowestOneBit(t2) ^ t1;
                }
                t1 += t4;
            }
        }
        return (long) (Integer.rotateLeft(t1, 19) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings by a key that joins each trimmed string with a small hex suffix
     * from the running mix. Equal strings at different positions can therefore land under
     * different keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int t1 = 172443732;
        int t2 = rev ^ 0xa474854;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null element hashes as 0 and is counted under an empty token plus its suffix.
            int h1 = arr[i] == null ? 0 : arr[i].hashCode();
            t2 = (state + state) * 925 + (t2 + t1) + t1;
            state = state + ((state | h1) ^ state & 0x388) + ((h1 + t2) * 619 + (this.seed + t2));
            for (int j = 0; j < 4; j++) {
                t1 += state;
                t2 = (t2 + t1) * 501 + t2 * t2;
            }
            // Trimming means " a " and "a" share a token, though their suffixes may still differ.
            String rawToken = arr[i] == null ? "" : arr[i].trim();
            // The mask keeps five bits, so the suffix runs from "0" to "1f", one or two hex
            // digits.
            String key = rawToken + Integer.toHexString((Integer.rotateLeft(t1, 5) - t2 ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // The first sight of a key stores 1. LinkedHashMap keeps keys in order of first
            // appearance.
            int val = prev == null ? 1 : prev + 1;
            counts.put(key, val);
        }
        return counts;
    }

    /**
     * Builds an eight-bucket histogram over the first 64 characters, read from last to first. Each
     * character adds 1 to 4 to one bucket, so the counts total between len and 4 * len.
     */
    public int[] charHistogram(String s) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443031;
        int t2 = rb ^ 0xa474597;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // The bucket count is fixed at 8, including for an empty or null string, which gives all
        // zeros.
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t3 = t2 ^ (state >>> (t1 & 0x1f)) + (Integer.reverse(ch) ^ t2);
            t2 = t3 + (ch * state - Integer.rotateRight(state, t3 & 0x1f));
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(t2, t2 & 0x1f) > t1) {
                    state += (Integer.highestOneBit(state) ^ state) + ((state | state) ^ state & 0x352);
                } else {
                    t2 += t2 ^ j;
                }
            }
            int t4 = t1 + (t2 + state) * 591;
            t1 = t4 ^ (state >> (t4 & 0x1f)) + (t4 + t2);
            // Clearing the sign bit before % 8 keeps the index in 0..7. (t2 & 3) + 1 is the
            // weight. For example, t2 ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(t1, 7) + t2 ^ state) & 0x7fffffff) % 8] += (t2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long. Each element is reduced to 32 bits, multiplied into
     * state, and then one conditional arm chosen by the low bits of t3 * t1 runs.
     */
    public long foldLongs(long[] vals) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443560;
        int t2 = rb ^ 0xa4747a8;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vals[i];
            // The 32-bit fold is multiplied by t1 with wrapping before it is added to state.
            state += (int) (v ^ v >>> 32) * t1;
            int base = this.seed;
            int t3 = t2 - (t1 * t2 + t2 * base);
            // Masking with 3 gives a value from 0 to 3, taken from the low two bits of the
            // wrapping product.
            int branch = t3 * t1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t1 += t3 >>> (base & 0x1f);
                        } else {
                            t1 -= (t3 + t1) * 837 ^ (state ^ state);
                        }
                    } else {
                        state ^= t3 + t1 - (state + state) * 659;
                    }
                } else {
                    state += (Integer.highestOneBit(t3) ^ t1) - Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                Integer.bitCount(base);
            }
            t2 = state * t1;
        }
        return (long) (Integer.rotateLeft(t1, 16) - t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one int. Four rounds adjust state per element, then the
     * element's low five bits pick a right shift of the fixed t1.
     */
    public int[] scaleInts(int[] vals) {
        int state = this.seed;
        int t1 = 0xa4745ff ^ Integer.reverse(state);
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int base = vals[i];
            int t2 = (state + base) * 13;
            for (int j = 0; j < 4; j++) {
                if (t2 * t1 == state) {
                    state -= Integer.bitCount(base) ^ t1;
                } else {
                    state ^= (this.seed + t1) * 291 - (Integer.lowestOneBit(t1) ^ t2);
                }
            }
            // t1 is set once before the loop and never changes, so t3 depends only on the low five
            // bits of base. The arithmetic shift keeps t1's sign.
            int t3 = t1 >> (base & 0x1f);
            // Addition binds tighter than xor, so this is (rotl(2 * t3, 27) + t1) ^ state.
            out[i] = Integer.rotateLeft(t3 + t3, 27) + t1 ^ state;
        }
        return out;
    }

    /**
     * Like findIndex, returns the last index among the first 32 elements whose running mix equals
     * target, or -1. The mix here feeds three parts per element through t3.
     */
    public int locateIndex(int[] arr, int target) {
        int t1 = this.seed ^ target;
        int rev = Integer.reverse(t1);
        int t2 = 172443177;
        int t3 = rev ^ 0xa474629;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            // A fresh three-slot array holds t2 + t5, v ^ t5 and base + t5. Each slot is folded
            // into t3 in turn, so v enters only through the middle slot.
            int[] parts = new int[3];
            int v = arr[i];
            int t4 = t1 + t1 ^ (Integer.lowestOneBit(t3) ^ t2);
            int base = this.seed;
            int t5 = t4 + ((t4 ^ base) - t3 * base);
            parts[0] = t2 + t5;
            parts[1] = v ^ t5;
            parts[2] = base + t5;
            for (int j = 0; j < 3; j++) {
                t3 = (t3 + t2) * 381 ^ (parts[j] + t5) * 597;
            }
            t2 += t5 ^ t3;
            t1 = t5 + (t2 + t3) * 581;
            // The loop never exits early, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(t2, 6) + t3 ^ t1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into tokens, reading them from last to first. Each token
     * therefore holds its characters in reverse. For example, "abc" with no cut gives ["cba"].
     */
    public List<String> tokenize(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int t1 = 172443718;
        int t2 = rev ^ 0xa474846;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The index counts down over the capped length, so with a 70-character input,
            // characters 63..0 are read and 64..69 are ignored.
            char ch = input.charAt(len - 1 - i);
            int t3;
            if (((t2 | t2) ^ t2 & 0x82) == t1) {
                t3 = t2 - t2;
                t1 = Integer.bitCount(ch) ^ t3;
            } else {
                t3 = state + t2 + (state ^ t1);
            }
            int shift = t3 & 0x1f;
            int t4 = t2 ^ (t3 ^ t2 ^ Integer.rotateLeft(t3, shift));
            int branch = (t1 + t1) * 319 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t1 = (t1 + t3) * 441;
                        } else {
                            t3 = Integer.rotateRight(t1, ch & 0x1f);
                        }
                    } else {
                        t3 -= ((t1 | t4) ^ t1 & 0x162) - ((t1 | ch) ^ t1 & 0x1ec);
                    }
                } else {
                    t4 += Integer.rotateRight(t3, shift) - (this.seed ^ t1);
                }
            } else {
                t1 = t3 - t1;
            }
            int t5 = t4 - ((Integer.reverseBytes(ch) ^ t3) - t4 * t1);
            state = t3 - (t3 + ch) * 175;
            int t6 = t5 - ((t5 + t5) * 115 ^ t1 - state);
            t2 = t6 ^ t6 - t6;
            cur.append(ch);
            // The mask 3 tests the low two bits, so a token ends after about one character in four
            // on average.
            if (((Integer.rotateLeft(t1, 1) ^ state ^ t2) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the final partial token. The length check keeps the list free of empty tokens.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Returns running sums: out[i] is the wrapping sum of the per-element 64-bit values for
     * elements 0..i. If those values were 5 and 7, the output would be [5, 12].
     */
    public long[] accumulateLongs(int[] vals) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443619;
        int t2 = rb ^ 0xa4747e3;
        int m = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[m];
        // The sum lives in a long and wraps on overflow without error.
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int base = vals[i];
            // The addition binds tighter than the mask, so the arm is chosen by the low two bits
            // of state + t1.
            int branch = state + t1 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    t1 ^= t2 - t1;
                } else if (branch == 2) {
                    t2 += t2 - this.seed - (Integer.reverse(state) ^ t2);
                } else if (branch != 3) {
                    state -= state - state;
                } else {
                    int mix = (state + t2) * 561 + (Integer.bitCount(this.seed) ^ t2);
                    state ^= mix;
                }
            } else {
                int mix = Integer.lowestOneBit(state) ^ t1 ^ (Integer.reverseBytes(t2) ^ t2);
                state ^= mix;
            }
            int t3 = t2 << (t1 & 0x1f);
            int current = this.seed;
            int t4 = t2 ^ t3 - (t1 << (current & 0x1f));
            int t5 = state + ((state | t1) ^ state & 0x19);
            state = t5 ^ (t4 + t5) * 47 - (t1 - t5);
            t2 = t4 ^ state >> (current & 0x1f);
            // Each step's value has (rotl(t1, 23) + t2) ^ state in its high 32 bits and t1
            // unsigned in its low 32 bits, with shift and mask binding tighter than xor.
            acc += (long) (Integer.rotateLeft(t1, 23) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like accumulateLongs, but it subtracts each per-element value from an accumulator that
     * starts at zero. If those values were 5 and 7, the output would be [-5, -12].
     */
    public long[] accumulateNegLongs(int[] vals) {
        int state = this.seed;
        int t1 = 0xa4745bf ^ Integer.bitCount(state);
        int m = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int h = vals[i];
            int t2 = t1 + h;
            int t3 = t1 - ((t1 + h) * 949 ^ t1 - h);
            state = state + t2 + ((state | t2) ^ state & 0x2cc);
            int t4 = ((h | t2) ^ t2 & 0x2d4) + (t2 + t3) * 527 ^ t2;
            t1 = t3 - (((state | t4) ^ state & 0x36b) + ((t3 | t3) ^ t3 & 0x305));
            int mixA = (Integer.lowestOneBit(t4) ^ t4) + (t4 ^ state);
            // The low 32 bits of the value are mixA unsigned, and the high 32 bits are (rotl(mixA,
            // 25) + t1) ^ state. Subtraction wraps on overflow.
            acc -= mixA & 0xffffffffL ^ (long) (Integer.rotateLeft(mixA, 25) + t1 ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row, in row-major order, into one long. Ragged
     * rows are allowed.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443526;
        int t2 = rb ^ 0xa474786;
        // Rows after the 16th are ignored. A null matrix hashes as if empty.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the mix state, so it hashes the same as an
            // empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // This reads the same element as row[c]. The inner four rounds then fold it into
                // state and t1.
                int v = matrix[r][c];
                t1 = t1 - (t1 ^ state ^ state - state) - Integer.rotateRight(state, this.seed & 0x1f);
                state -= state - (t2 ^ v);
                int rounds = 4;
                do {
                    state += state - t1;
                    t1 = (t1 << (t1 & 0x1f)) + (this.seed + state);
                } while (--rounds > 0);
                t2 ^= Integer.rotateRight(state, t1 & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(t1, 24) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one int. The first arm shifts t2 by the value's low five
     * bits, and the second arm only updates t1.
     */
    public int[] mixArray(int[] data) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443143;
        int t2 = rb ^ 0xa474607;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // The test runs in signed arithmetic, so a negative xor takes the second arm.
            if ((t2 ^ t1) >= 2) {
                state -= state * v + (Integer.highestOneBit(v) ^ t1);
                t2 ^= t2 >> (v & 0x1f);
            } else {
                t1 += t2 * t2 ^ Integer.rotateLeft(state, state & 0x1f);
            }
            state = Integer.rotateLeft(state, v & 0x1f) + Integer.rotateLeft(t1, this.seed & 0x1f);
            t1 ^= (state >>> (state & 0x1f)) - (state >> (t2 & 0x1f));
            // Subtraction binds tighter than xor, so this is (rotl(t1, 5) - t2) ^ state.
            out[i] = Integer.rotateLeft(t1, 5) - t2 ^ state;
        }
        return out;
    }

    /**
     * Everything after the first line depends only on t1 and seed, and t1 depends on a and b only
     * through a ^ b. So combineInts(a, b) equals combineInts(b, a), and combineInts(1, 2) equals
     * combineInts(3, 0).
     */
    public int combineInts(int a, int b) {
        int t1 = a ^ b ^ seed;
        int rev = Integer.reverse(t1);
        int t2 = 172443394;
        int t3 = rev ^ 0xa474702;
        int t4 = (t3 ^ t3) + (t1 - (172443394 * t3 - 689773576)) * t3;
        int rounds = 4;
        do {
            // A rotation equals its input only for bit patterns that repeat under that shift. For
            // example, t3 = 0 or -1 takes the second arm.
            if (Integer.rotateLeft(t3, rounds & 0x1f) != t3) {
                t2 -= (seed | t2) ^ t2 & 0x1aa;
            } else {
                t4 -= t2 + t3 + (t4 + t4);
            }
        } while (--rounds > 0);
        int t5 = t4 | t2;
        int t6 = t3 + t4 + (t4 & 0x7f ^ t5);
        int t7 = t6 ^ t4 - t6 - (t5 ^ t2 & 0x176);
        int t8 = t7 + t7;
        for (int j = 0; j < 2; j++) {
            t4 += t2 << (t2 & 0x1f);
        }
        // Operators apply in the order shift and add, then subtract, then xor. This is ((t8 +
        // rotr(t7, t7)) ^ t4) ^ (rotl(t2, 15) - t7).
        return t8 + Integer.rotateRight(t7, t7 & 0x1f) ^ t4 ^ Integer.rotateLeft(t2, 15) - t7;
    }

    /**
     * Runs value through a new MixHasher before mixing it with seed. One of four arms, chosen by
     * the low two bits, then adjusts t1, t2 or t3.
     */
    public int deriveInt(int value) {
        // A new MixHasher is created on each call, and only its mix result is used here.
        int mixed = new MixHasher().mix(value);
        int t1 = this.seed ^ mixed;
        int t2 = Integer.reverse(t1) ^ 0xa4746f2;
        int base = this.seed;
        int t3 = 172443378 + (t1 - base + base * t1);
        // Masking with 3 keeps the value from 0 to 3, taken from the low bits of reverseBytes(t2)
        // ^ t1.
        int branch = (Integer.reverseBytes(t2) ^ t1) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t2 -= (t1 | t3) ^ t1 & 0x38;
                } else {
                    t1 ^= t3 ^ mixed;
                }
            } else {
                t1 += t3 >> (mixed & 0x1f) ^ t2 + t2;
            }
        } else {
            t3 += t1 + t3;
        }
        int t4 = t3 - ((mixed ^ t1) + (t2 ^ t1));
        int t5 = Integer.reverse(t2) ^ t4;
        int current = this.seed;
        int t6 = t5 - ((t2 | current) ^ t2 & 0x180);
        return Integer.rotateLeft(t6, 27) ^ t1 ^ t2 - (t6 - current ^ t2 - t2);
    }

    /**
     * Hashes the first 64 characters of s, in order, together with key and seed into one int. An
     * empty or null string returns a value from key and seed alone.
     */
    public int hashString(String s, int key) {
        // key and seed are xored first, so changing both in the same bits leaves this start value
        // the same.
        int t1 = key ^ seed;
        int bits = Integer.bitCount(t1);
        int t2 = 172443305;
        int t3 = bits ^ 0xa4746a9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            t3 -= (s.charAt(i) | t2) ^ t2 & 0x7a ^ (t2 + t3) * 159;
            t1 ^= Integer.bitCount(t2) ^ t2;
            // Runs for r = 2, 1, 0. Unless seed * t2 equals t3, each pass resets t3 to t2 shifted
            // right by r.
            for (int r = 2; r >= 0; r--) {
                if (seed * t2 == t3) {
                    t3 -= Integer.rotateRight(t1, t1 & 0x1f);
                } else {
                    t3 = t2 >> (r & 0x1f);
                }
            }
            int t4 = t2 + (Integer.bitCount(t2) ^ t1);
            for (int j = 0; j < 2; j++) {
                t4 -= Integer.highestOneBit(t1) ^ t4;
                t1 = t3 << (t1 & 0x1f);
            }
            t2 = t4 + (t1 ^ t3 ^ t4 - t1);
        }
        return Integer.rotateLeft(t2, 13) + t3 ^ t1;
    }

    /**
     * Groups up to 32 values, read from last to first, into at most eight buckets keyed 0 to 7.
     * Each stored value is the element xored with the current t2, not the element itself.
     */
    public Map<Integer, List<Integer>> bucketize(int[] vals) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int t1 = 172443019;
        int t2 = rev ^ 0xa47458b;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        // TreeMap keeps the bucket keys in ascending order. Only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int c = vals[len - 1 - i];
            int base = this.seed;
            t2 += t2 - t2 + (state << (base & 0x1f));
            int t3 = t1 + (Integer.rotateRight(t2, base & 0x1f) + (state ^ c));
            for (int j = 0; j < 3; j++) {
                t3 -= (t3 >> (this.seed & 0x1f)) + (state + c);
                t2 ^= t3 ^ t3;
            }
            int t4 = t3 + c;
            int branch = t4 * 253 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t3 -= Integer.rotateLeft(t3, t2 & 0x1f) ^ t3 << (c & 0x1f);
                        } else {
                            t2 = t2 + t2 ^ state >> (t3 & 0x1f);
                        }
                    } else {
                        t3 ^= this.seed * t2 ^ ((t2 | state) ^ t2 & 0x238);
                    }
                } else {
                    state += t3 >>> (t2 & 0x1f);
                }
            } else {
                t3 += t4 ^ t2 + c;
            }
            t1 = t3 ^ (t2 + state) * 679;
            // Clearing the sign bit before % 8 keeps the key in 0..7.
            int key = ((Integer.rotateLeft(t1, 5) - t2 ^ state) & 0x7fffffff) % 8;
            // A list is created the first time a bucket is seen. Later values append in processing
            // order, which is the reverse of the input order.
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(c ^ t2);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into tokens in their original order, cutting after a
     * character whose mixed value has bit 2 clear. This happens for about half of the characters
     * on average.
     */
    public List<String> splitTokens(String input) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443427;
        int t2 = rb ^ 0xa474723;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            t2 ^= t2 << (ch & 0x1f);
            // This loop body runs exactly once per character.
            for (int r = 0; r < 1; r++) {
                if ((Integer.highestOneBit(state) ^ t2) < t1) {
                    state *= this.seed;
                } else {
                    t2 += t1 >>> (state & 0x1f);
                }
            }
            int t3 = state ^ t1;
            int t4 = t1 + t3 ^ (this.seed ^ t2);
            state = t3 - (Integer.reverse(ch) ^ t3);
            t1 = t4 ^ (t4 ^ t4 ^ t4 >> (t4 & 0x1f));
            cur.append(ch);
            // The mask 4 tests only bit 2 of the mixed value.
            if (((Integer.rotateLeft(t1, 20) ^ state ^ t2) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Hashes up to 16 by 16 entries into one long. Rows are read top to bottom and each row right
     * to left within its capped width.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443186;
        int t2 = rb ^ 0xa474632;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index counts down from cols - 1. For a row of length 20, indices 15..0 are
                // read and 16..19 are ignored.
                int v = matrix[r][cols - 1 - c];
                int rounds = 2;
                int base;
                do {
                    int rot = Integer.rotateRight(t2, v & 0x1f);
                    base = this.seed;
                    t1 = (t2 + base) * 547 + state * state + (rot - t1 * base);
                } while (--rounds > 0);
                t2 = (state ^ state) + (base + state);
                state -= Integer.reverseBytes(state) ^ t1;
                t1 ^= (v + state) * 175;
            }
        }
        // The high 32 bits are rotl(t1, 9) ^ state ^ t2, and the low 32 bits are t1 unsigned.
        return (long) (Integer.rotateLeft(t1, 9) ^ state ^ t2) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, read from last to first, into at most eight ascending buckets. Each
     * bucket holds element ^ t2 values in processing order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t1 = 172443371;
        int t2 = bits ^ 0xa4746eb;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped range, so with 40 values, elements 31 down to 0 are
            // used.
            int c = vals[len - 1 - i];
            int base = this.seed;
            t1 ^= (state | base) ^ state & 0xdb ^ t1 * t2;
            t2 += Integer.lowestOneBit(base) ^ state;
            for (int r = 0; r < 4; r++) {
                if ((Integer.bitCount(t2) ^ t2) > state) {
                    t2 -= t2 >>> (t1 & 0x1f);
                } else {
                    state -= state - t2;
                }
            }
            int t3 = state - Integer.rotateLeft(state, state & 0x1f);
            // The mask 0x60 touches only bits 5 and 6, so it does not affect the low two bits. The
            // branch is therefore t3's low two bits.
            int branch = ((t3 | t3) ^ t3 & 0x60) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t1 -= t3 - t2 - Integer.rotateLeft(t2, t3 & 0x1f);
                } else {
                    t3 = Integer.bitCount(this.seed) ^ t2;
                }
            } else {
                t3 -= t3 - t1 - ((t3 | c) ^ t3 & 0x1ea);
            }
            state = t3 ^ t1 * t1 + Integer.rotateLeft(t3, t2 & 0x1f);
            // Clearing the sign bit before % 8 keeps the key in 0..7.
            int key = ((Integer.rotateLeft(t1, 18) ^ state ^ t2) & 0x7fffffff) % 8;
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(c ^ t2);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters of s, in order, with key and seed into one int. The character
     * enters only through the update of t3.
     */
    public int digestString(String s, int key) {
        int t1 = key ^ seed;
        int rb = Integer.reverseBytes(t1);
        int t2 = 172443726;
        int t3 = rb ^ 0xa47484e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // This mixes t1, t2 and t3 before the character is seen. Each character's effect
            // therefore shows up in t1 and t2 starting with the next iteration.
            int t4 = t2 - (t2 ^ t3 ^ (t3 ^ t1));
            int t5 = t1 + (t3 >>> (seed & 0x1f));
            t2 = t4 - (t5 + t4) * 865;
            int t6 = t5 + (t5 ^ t2);
            int t7 = t6 ^ t6 + t3 - ((t6 | t6) ^ t6 & 0x199);
            t1 = t7 - ((Integer.lowestOneBit(t2) ^ t7) + (t2 ^ t3));
            t3 -= (ch | t2) ^ t2 & 0x388;
            Integer.rotateLeft(t3, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                t1 += (t3 << (t1 & 0x1f)) + (t3 - t2);
            }
        }
        // Subtraction binds tighter than xor, so this is (rotl(t2, 20) - t3) ^ t1.
        return Integer.rotateLeft(t2, 20) - t3 ^ t1;
    }

    /**
     * Maps one int to another using seed. There is a four-way branch on the low two bits of a
     * derived value, then a second test that depends on t2 alone.
     */
    public int scrambleInt(int value) {
        int t1 = seed ^ value;
        int t2 = 172443063
                - ((Integer.bitCount(t1) ^ 0xa4745b7) + (Integer.rotateLeft(t1, seed & 0x1f) ^ (seed ^ 0xa4745b7)) + t1);
        int t3 = t1 ^ t2;
        int t4 = t3 + t3;
        // Xoring t4 with its lowest set bit clears that bit. The mask then takes bits 0 and 1 of
        // the result.
        int branch = (Integer.lowestOneBit(t4) ^ t4) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t1 -= t1 - value;
                    } else {
                        t2 = t4 << (value & 0x1f);
                    }
                } else {
                    t1 += (t4 + t1) * 651 + (t4 << (t1 & 0x1f));
                }
            } else {
                t2 -= seed * t4;
            }
        } else {
            t4 = t4 & 0x10a ^ (t4 | value);
        }
        int t5 = (t4 + t4) * 405;
        // In wrapping arithmetic t2 + t5 equals t5 exactly when t2 is zero, so the second arm runs
        // only for t2 == 0.
        if (t2 + t5 != t5) {
            t5 = Integer.rotateLeft(t1, t1 & 0x1f);
        } else {
            t1 += Integer.lowestOneBit(t2) ^ t5 ^ ((t1 | t1) ^ t1 & 0x3f);
        }
        int t6 = t1 * value;
        return Integer.rotateLeft(t2, 30) - t5 ^ t6;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order, cutting
     * after a character whose mixed value has its low two bits clear. Pieces are never empty.
     */
    public String[] splitPieces(String input) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443277;
        int t2 = rb ^ 0xa47468d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t3 = t2 ^ t1 + t2 + ((t1 | state) ^ t1 & 0x348);
            int shift = c & 0x1f;
            int t4 = t3 ^ Integer.rotateLeft(t3, shift);
            state ^= (Integer.reverse(t4) ^ t4) + (state + c) * 827;
            int base = this.seed;
            // The unsigned shift by the low five bits of seed happens before masking, so the arm
            // is chosen by two bits of t4 at that offset.
            int branch = t4 >>> (base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (state + t1) * 279 ^ t1 - base;
                    } else {
                        t1 ^= Integer.rotateRight(state, shift) ^ (this.seed + state) * 385;
                    }
                } else {
                    Integer.reverseBytes(t4);
                }
            } else {
                state += t1 ^ t1;
            }
            t2 = (t1 | c) ^ t1 & 0xc9;
            t1 = Integer.reverseBytes(t1) ^ state;
            for (int r = 0; r < 4; r++) {
                int t5 = state | state;
                int rot = state & 0x1f;
                t1 = Integer.rotateRight(t1, rot) ^ (state & 0x63 ^ t5);
                t2 += (t5 ^ state & 0x3a5) + Integer.rotateRight(state, rot);
            }
            sb.append(c);
            // Addition binds tighter than xor, so the test is ((rotl(t1, 30) + t2) ^ state) & 3.
            if (((Integer.rotateLeft(t1, 30) + t2 ^ state) & 3) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results.toArray(new String[0]);
    }

    /**
     * Maps one int to another through fixed arithmetic on value and seed. One comparison decides
     * whether t2 or t7 is rebuilt, and one final round mixes t2 and t6.
     */
    public int twistInt(int value) {
        int t1 = this.seed ^ value;
        int rb = Integer.reverseBytes(t1);
        int t2 = 172443011;
        int t3 = rb ^ 0xa474583;
        int base = this.seed;
        int t4 = t3 ^ (t1 + base ^ ((t3 | t1) ^ t3 & 0x62));
        int t5 = t1 + (base * t1 - (Integer.reverseBytes(value) ^ t4));
        int t6 = t4 ^ (t4 ^ 0xa474583) + t5 * t5;
        int t7 = t5 ^ Integer.rotateLeft(172443011, this.seed & 0x1f) - ((t6 | value) ^ t6 & 0x2f6);
        // The left side is a fixed value, so the arm depends only on how t6 compares with it in
        // signed order.
        if ((Integer.lowestOneBit(172443011) ^ 0xa474583) >= t6) {
            int t8 = t7 ^ value;
            t2 = t8 + (t7 ^ t8 ^ ((t7 | t6) ^ t7 & 0x113));
        } else {
            t7 = Integer.rotateRight(t6, 3) - t6 * value;
        }
        // This loop body runs exactly once.
        for (int r = 0; r < 1; r++) {
            t2 -= (t6 + value) * 893;
            t6 += t2 + t2 + (t7 ^ t6);
        }
        return Integer.rotateLeft(t2, 30) - t6 ^ t7;
    }

    /**
     * Hashes the first 64 characters of s, in order, with key and seed into one int. Each
     * character enters through its highest set bit and through a shift of t1 by its low five bits.
     */
    public int foldString(String s, int key) {
        int t1 = key ^ seed;
        int rev = Integer.reverse(t1);
        int t2 = 172443560;
        int t3 = rev ^ 0xa4747a8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t4 = t2 + (t1 + t3 + (seed ^ t2));
            // highestOneBit keeps only the top set bit of the character. For example, 'a' (97)
            // contributes 64.
            t1 = (Integer.highestOneBit(ch) ^ t3) + (t4 - seed) - t4 * t4;
            for (int j = 0; j < 2; j++) {
                t4 ^= t3 ^ t1;
            }
            t2 = t4 ^ Integer.rotateRight(t3, t3 & 0x1f) - (t1 >> (ch & 0x1f));
        }
        return Integer.rotateLeft(t2, 19) + t3 ^ t1;
    }

    /**
     * Folds up to 16 by 16 matrix entries into one long. Rows are read top to bottom and each row
     * right to left, as in hashMatrixReverse, with a different mixing schedule.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int t1 = 172443859;
        int t2 = bits ^ 0xa4748d3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row longer than 16, only indices 15..0 are read, in that order.
                int v = matrix[r][cols - 1 - c];
                // This loop body runs exactly once per entry.
                for (int k = 0; k < 1; k++) {
                    if (t2 >> (state & 0x1f) > 3) {
                        state = state ^ v ^ t1 >> (v & 0x1f);
                    } else {
                        t2 -= (state + state) * 145 ^ (Integer.reverseBytes(t2) ^ t2);
                    }
                }
                t1 = (v + t2) * 679 + (Integer.highestOneBit(this.seed) ^ t2);
                int rounds = 3;
                do {
                    if (state + rounds > 20) {
                        state += state * t2 + (Integer.highestOneBit(this.seed) ^ t2);
                    } else {
                        t2 ^= state + state;
                    }
                } while (--rounds > 0);
                t2 = (this.seed | state) ^ state & 0x2cd;
            }
        }
        return (long) (Integer.rotateLeft(t1, 15) - t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed string plus a hex suffix of 0
     * to 1f from the running mix. It works like countOccurrences with a different mix.
     */
    public Map<String, Integer> countStringKeys(String[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int t1 = 172443414;
        int t2 = rev ^ 0xa474716;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed from an empty string.
            int hash = s == null ? 0 : s.hashCode();
            int t3 = state ^ t2;
            int branch = t3 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (Integer.highestOneBit(this.seed) ^ t2) - (state - t1);
                        } else {
                            state += this.seed * t1 - ((t1 | hash) ^ t1 & 0x17d);
                        }
                    } else {
                        t1 ^= (this.seed ^ state) + (Integer.lowestOneBit(hash) ^ t1);
                    }
                } else {
                    t2 += t3 ^ (t2 ^ hash);
                }
            } else {
                t1 -= (Integer.reverseBytes(hash) ^ t1) + t1 * t1;
            }
            t1 ^= state >> (this.seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                t2 += t2;
                state ^= this.seed + t1 ^ (t1 + t2) * 977;
            }
            int t4 = t2 ^ t1 >> (state & 0x1f);
            t2 = t4 ^ t4 - t1 - Integer.rotateRight(t1, hash & 0x1f);
            String rawKey = s == null ? "" : s.trim();
            // The mask keeps five bits, so the suffix has one or two hex digits.
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(t1, 9) ^ state ^ t2) & 0x1f);
            Integer prev = map.get(key);
            int val = prev == null ? 1 : prev + 1;
            map.put(key, val);
        }
        return map;
    }

    /**
     * Builds a list whose length is seedVal clamped to 0..64: a negative value gives an empty list
     * and 100 gives 64 items. t1 carries from one item to the next.
     */
    public List<Long> generateLongs(int seedVal) {
        int t1 = seed ^ seedVal;
        int rev = Integer.reverse(t1);
        int t2 = rev ^ 0xa4746db;
        List<Long> out = new ArrayList<>();
        // Math.max drops negatives to zero before Math.min applies the upper bound of 64.
        int rounds = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < rounds; i++) {
            int[] salts = new int[3];
            int t3 = t1 + (172443355 - t1);
            int t4 = t3 - (172443355 + t3) + (t2 - seed);
            int acc = t4 - ((t4 >> (t4 & 0x1f)) + rev);
            salts[0] = Integer.reverseBytes(172443355) ^ 0xa4746db;
            salts[1] = Integer.highestOneBit(t2) ^ acc;
            salts[2] = Integer.reverseBytes(i) ^ 0xa4746db;
            for (int j = 0; j < salts.length; j++) {
                acc -= (seed ^ 0xa4746db) + ((salts[j] | acc) ^ acc & 0x2ad);
            }
            t1 = acc + 172443355;
            // The low 32 bits are the fixed constant's bits on every item. Only the high half
            // varies, through t1.
            long value = (long) (Integer.rotateLeft(172443355, 3) - t2 ^ t1) << 32 ^ 172443355 & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int. Three rounds per element add either t3 + v or a
     * rotation to t2, depending on how seed ^ t3 compares with the round number.
     */
    public int[] transformInts(int[] vals) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int t1 = 172443409;
        int t2 = rev ^ 0xa474711;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int t3 = t1 - Integer.rotateLeft(t1, t1 & 0x1f);
            for (int r = 2; r >= 0; r--) {
                // Runs for r = 2, 1, 0. On the last pass t3 * r is zero, so the second arm adds
                // only the rotation.
                t2 += (this.seed ^ t3) <= r ? t3 + v : t3 * r + Integer.rotateLeft(t3, state & 0x1f);
            }
            t1 = t3 + ((v | t3) ^ t3 & 0xc4 ^ (t2 + t3) * 439);
            t2 ^= state - t1 ^ ((t1 | state) ^ t1 & 0x317);
            out[i] = Integer.rotateLeft(t1, 15) ^ state ^ t2;
        }
        return out;
    }

    /**
     * Emits one printable character per input character for the first 64 characters, in order.
     * Output codes range from 32 to 95.
     */
    public String encodeString(String in) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443101;
        int t2 = rb ^ 0xa4745dd;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateLeft(t2, t2 & 0x1f);
                t2 = t2 - this.seed ^ rot;
            }
            int t3 = t2 >> (t1 & 0x1f);
            int shift = state & 0x1f;
            t2 = t3 ^ t3 >>> shift;
            int branch = (Integer.reverseBytes(state) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int base = this.seed;
                            t2 -= (state ^ base) - (t1 >>> (base & 0x1f));
                        } else {
                            int mix = ((t2 | c) ^ t2 & 0xe3) + this.seed * t2;
                            t1 ^= mix;
                        }
                    } else {
                        int mix = (this.seed | state) ^ state & 0xf0;
                        t1 ^= mix;
                    }
                } else {
                    int mix = Integer.reverseBytes(state) ^ t1;
                    t2 += mix;
                }
            } else {
                t2 = state * state;
                int mix = Integer.rotateRight(t1, shift);
                t2 += mix;
            }
            int t4 = state << (c & 0x1f);
            // t4 cancels out in wrapping arithmetic, so state takes the value of t1.
            state = t4 + (t1 - t4);
            // Adding 32 to the low six bits keeps the character between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(t1, 27) + t2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one printable character from 32 to 95 for each of the first 64 characters, read from
     * last to first. The output is the same length as the capped input.
     */
    public String obscureString(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int t1 = 172443560;
        int t2 = rev ^ 0xa4747a8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The index counts down over the capped length, so the first output character comes
            // from input position len - 1.
            char ch = s.charAt(len - 1 - i);
            state = t1 - state - (state + t2);
            for (int j = 0; j < 2; j++) {
                state += Integer.rotateLeft(t2, ch & 0x1f);
                t2 ^= t1 - j + this.seed * state;
            }
            int base = this.seed;
            int t3 = t1 * t2 + (t1 & 0x322 ^ (t1 | base));
            t2 ^= t2 + state - (state >> (state & 0x1f));
            int t4 = t3 - (t3 + base) * 933;
            t1 = t4 - (((state | base) ^ state & 0x15b) + (state - t4));
            // Addition binds tighter than xor, so the code is (((rotl(t1, 28) + t2) ^ state) &
            // 0x3f) + 32.
            sb.append((char) (((Integer.rotateLeft(t1, 28) + t2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one printable character per input character for the first 64 characters, read from
     * last to first. Which arm runs depends on a signed comparison with the character code.
     */
    public String maskString(String s) {
        int state = this.seed;
        int rb = Integer.reverseBytes(state);
        int t1 = 172443978;
        int t2 = rb ^ 0xa47494a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t3 = t2 ^ Integer.rotateRight(t1, t2 & 0x1f);
            int base = this.seed;
            // The shifted state is compared in signed order with the character code. A negative
            // shifted state therefore always takes the second arm.
            if (state << (base & 0x1f) >= ch) {
                t1 -= t1 * t1 + base * t3;
                state -= Integer.bitCount(ch) ^ t3 ^ t1 >> (t1 & 0x1f);
            } else {
                t1 ^= (t1 + t3) * 977 - base * t1;
            }
            int t4 = t3 - (state + t3);
            t2 = t4 ^ t4 ^ (this.seed ^ t1);
            // The low six bits plus 32 keep every output character in the range 32..95.
            sb.append((char) (((Integer.rotateLeft(t1, 26) ^ state ^ t2) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
