/*
 * Keyed, deterministic mixing routines that turn strings, int, long, byte and double arrays, int
 * matrices and int pairs into hashes, packed longs, per-element outputs, bucket groupings, counts,
 * sorted derived arrays and printable strings. Each method derives its starting local state from
 * the public key field (and, where given, its seed or arguments), runs fixed rounds of wrapping
 * int arithmetic for each input element, and returns a newly built result. No method writes key or
 * any other field, so calls may come in any order, but reassigning key changes every later result.
 * Inputs are capped before looping: strings at 64 characters, arrays at 32 elements, matrices at
 * 16 rows by 16 columns and sequence lengths at 64, with null inputs handled as empty. Only
 * scrambleInt reaches outside the class, through a HashMixer2 built for each call.
 */
package app.hash142;

import app.hash38.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed integer mixing, hashing and scrambling routines.
 */
public final class ScrambleHasher2 {

    /**
     * Mixed into the starting state of every method and read again inside loop bodies; it is
     * public and not final, so any caller can reassign it, and each later call then gives
     * different results. Methods read it at call time and never write it.
     */
    public int key = 113860;
    /**
     * Assigned once by the constructor and final afterwards; none of the methods in this class
     * reads it, so it has no effect on any result.
     */
    public final long salt;

    /**
     * Only salt needs work here; key already holds its field initializer value when this body
     * runs.
     */
    public ScrambleHasher2() {
        salt = 73273968L;
    }

    /**
     * Hashes a string with a seed into an int: x starts as seed ^ key, y is a fixed start and z
     * also takes the bit count of x, and each of up to 64 positions runs three inner rounds
     * followed by updates that feed x, y and z into each other, so every step depends on all
     * earlier ones. A null string is handled as empty, in which case the loop is skipped and only
     * the final combination of the starting values is returned.
     */
    public int mixString(String s, int seed) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int y = 73274105;
        int z = bitCount ^ 0x45e12f9;
        if (s == null) {
            s = "";
        }
        // Caps the work at 64 positions, so characters past index 63 cannot influence the hash.
        int guard = Math.min(s.length(), 64);
        for (int i = 0; i < guard; i++) {
            s.charAt(i);
            int t = z + (y + z) * 111;
            for (int j = 2; j >= 0; j--) {
                // key * y wraps on overflow, so this compares the signed 32-bit product rather
                // than the mathematical one; either branch may be taken in any round.
                if (key * y < y) {
                    // Shift and rotate amounts are masked with 0x1f, keeping them in 0..31, the
                    // range Java applies to int shifts anyway. Precedence makes this y ^= (y >>>
                    // (t & 0x1f)) ^ (y * t).
                    y ^= y >>> (t & 0x1f) ^ y * t;
                } else {
                    t = Integer.rotateRight(t, y & 0x1f) - y * j;
                }
            }
            z = y - y - (x << (key & 0x1f));
            y += Integer.reverse(z) ^ z;
            int u = x - key * x;
            // & binds tighter than ^, so the inner term is (key | z) ^ (z & 0x4e), and the shifted
            // u is added to it afterwards.
            x = u + (((key | z) ^ z & 0x4e) + (u << (z & 0x1f)));
        }
        // Binary minus binds tighter than ^, so the result is (rotateLeft(y, 24) - z) ^ x; the
        // other int-returning string mixers end with the same layout, using other rotation counts
        // and sometimes plus instead of minus.
        return Integer.rotateLeft(y, 24) - z ^ x;
    }

    /**
     * Same shape as mixString but walks the capped prefix from its last character to its first and
     * seeds z from the bit-reversed x. Each character shifts z into t, two rounds mix t into x and
     * y, and the character then enters again through reverseBytes(c).
     */
    public int mixStringReversed(String s, int seed) {
        int x = seed ^ key;
        int reverse = Integer.reverse(x);
        int y = 73274585;
        int z = reverse ^ 0x45e14d9;
        if (s == null) {
            s = "";
        }
        int guard = Math.min(s.length(), 64);
        for (int i = 0; i < guard; i++) {
            // Reads index guard - 1 - i, so "abc" is visited as c, b, a; for strings longer than
            // 64 the walk starts at index 63, not at the string's true last character.
            char c = s.charAt(guard - 1 - i);
            // Only the low five bits of c choose the shift, so characters 32 apart such as 'A'
            // (65) and 'a' (97) shift z by the same amount here; they are still told apart later
            // through reverseBytes(c).
            int t = z << (c & 0x1f);
            for (int round = 2; round > 0; round--) {
                y ^= (Integer.reverseBytes(y) ^ x) - (t + y);
                x += (Integer.highestOneBit(x) ^ t) - Integer.rotateLeft(t, t & 0x1f);
            }
            // A new two-element array is built for each character; the loop below subtracts its
            // entries from z in order.
            int[] parts = new int[2];
            y *= x;
            z = x * x ^ (Integer.reverseBytes(c) ^ t);
            x = (z + z) * 343 - (y - (x - key * x));
            parts[0] = x ^ x;
            parts[1] = Integer.rotateRight(x, y & 0x1f);
            for (int r = 0; r < 2; r++) {
                z -= y - parts[r];
            }
        }
        return Integer.rotateLeft(y, 22) - z ^ x;
    }

    /**
     * Returns one long per element of the first 32 values; each entry is the running XOR
     * accumulator z after that element, so result[i] depends on values[0..i] and on key. A null
     * input yields an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = key;
        int x = 0x45e1530 ^ Integer.reverse(state);
        int guard = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[guard];
        long z = 0L;
        for (int i = 0; i < guard; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                Integer.reverse(k);
            }
            int t = state - x - (x << (state & 0x1f));
            int u = state ^ (Integer.reverseBytes(x) ^ t) + (t - t);
            x -= u - u - (x & 0x2e4 ^ (x | x));
            int w = t - (key * t ^ t - u);
            for (int c = 4; c > 0; c--) {
                // Four rounds fold v into x only through u << (v & 0x1f), so in this loop v acts
                // purely as a shift count through its low five bits.
                x = (x ^ (Integer.reverseBytes(x) ^ w) + (u << (v & 0x1f))) - (u - key);
            }
            // v also enters directly through (v + w) * 373, so its higher bits reach state as
            // well.
            state = u - ((v + w) * 373 - (x + w) * 875);
            // Operator order makes this (w & 0xffffffffL) ^ ((long) (...) << 32): the low half
            // mixes in w read unsigned, the high half the rotated expression, whose sign-extension
            // bits are shifted out. The packed long is XORed into z instead of replacing it, which
            // is what makes the entries cumulative.
            z ^= w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 5) - x ^ state) << 32;
            result[i] = z;
        }
        return result;
    }

    /**
     * Turns up to 64 characters into the same number of printable characters, one output per input
     * position, with the mixing state carried forward so each output depends on every earlier
     * character as well as on key.
     */
    public String encodeChars(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274358;
        int y = reverseBytes ^ 0x45e13f6;
        if (s == null) {
            s = "";
        }
        int guard = Math.min(s.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < guard; i++) {
            char c = s.charAt(i);
            int t = state - ((state ^ y) - (x >> (x & 0x1f)));
            int u = x + ((x | t) ^ x & 0x3af);
            state = t ^ u >> (u & 0x1f);
            for (int k = 0; k < 2; k++) {
                u -= key ^ state;
            }
            // The current character enters only here, scaled by y; the new x then feeds this
            // position's output and the next position's t and u.
            x = u - c * y;
            // Masking with 0x3f gives 0..63 and adding 32 maps it to 32..95, the ASCII span from
            // space to underscore; a masked value of 33, for example, becomes 'A' (65).
            result.append((char) (((Integer.rotateLeft(x, 26) + y ^ state) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Hashes an int matrix to a long. At most the first 16 rows and the first 16 columns of each
     * row are read, null rows are skipped, and within a row the columns are visited from the last
     * kept one back to the first, while x, y and state carry across rows.
     */
    public long hashMatrix(int[][] m) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int x = 73274588;
        int y = bitCount ^ 0x45e14dc;
        int mr = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < mr; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each row gets its own column cap, so a short row is read
            // in full and a long one stops after 16 columns.
            int mc = Math.min(row.length, 16);
            for (int c = 0; c < mc; c++) {
                // Indexing from mc - 1 - c walks the row right to left; for a row of length 20 the
                // cap makes mc 16, so columns 15 down to 0 are read and 16..19 are ignored.
                int v = m[r][mc - 1 - c];
                x -= y ^ y;
                for (int k = 0; k < 2; k++) {
                    x ^= (y + v) * 935 + state * v;
                    y += (x >>> (state & 0x1f)) - ((key | x) ^ x & 0x21);
                }
                y -= y * x;
                state -= key * x;
            }
        }
        // The high 32 bits come from (rotateLeft(x, 4) - y) ^ state and the low 32 bits are x
        // itself, because x & 0xffffffffL clears the sign-extension bits before the XOR.
        return (long) (Integer.rotateLeft(x, 4) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts input strings by a derived key: the trimmed string followed by a one- or two-digit
     * hex tag in 0..1f computed from the running state. The LinkedHashMap keeps keys in first-seen
     * order, and null entries count as the empty string with hash 0.
     */
    public Map<String, Integer> countStringHashes(String[] strings) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int x = 73274806;
        int y = bitCount ^ 0x45e15b6;
        int guard = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < guard; i++) {
            // The untrimmed string's hashCode is the only content-dependent input to the mixing;
            // two strings with equal hashCode feed the same h.
            int h = strings[i] == null ? 0 : strings[i].hashCode();
            switch ((x ^ x) & 3) {
                case 0:
                    x += ((x | y) ^ x & 0x279) + (state >>> (key & 0x1f));
                    break;
                case 1:
                    state = (state ^ y) + (Integer.bitCount(state) ^ y);
                    break;
                case 2: {
                    int shift = x & 0x1f;
                    state ^= (y >>> shift) + Integer.rotateRight(y, shift);
                    break;
                }
                case 3:
                    y ^= state * h + (x + h) * 689;
                    break;
                default:
                    x -= (y | y) ^ y & 0x2c1;
                    break;
            }
            // h enters twice, scaled by 647 and added raw, so state after this step depends on the
            // current string as well as all earlier ones.
            state = state - ((state + h) * 647 - (y - y)) + h + ((y | y) ^ y & 0x165 ^ (x ^ y));
            if (x >>> (state & 0x1f) == 28) {
                y -= state - y;
                int t = x + state;
                x = t * 301 + t;
            } else {
                x = x & 0xf3 ^ (x | x) ^ (key ^ state);
            }
            y += (y + y) * 885;
            // The tag is the low five bits printed by Integer.toHexString, so 26 gives "1a" and 5
            // gives "5"; " x " with tag 26 becomes the key "x1a". Text and tag are joined without
            // a separator, so "a" with tag 31 and "a1" with tag 15 both give "a1f" and are counted
            // together.
            String k = (strings[i] == null ? "" : strings[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 14) - y ^ state) & 0x1f);
            // getOrDefault starts an unseen key at zero, so a first occurrence stores 1 and each
            // repeat adds one.
            counts.put(k, counts.getOrDefault(k, 0) + 1);
        }
        return counts;
    }

    /**
     * Distributes up to 64 characters over nine buckets, adding a weight of 1 to 4 per character,
     * so the counts sum to between n and 4n for n processed characters; null or empty input
     * returns nine zeros.
     */
    public int[] charBucketCounts(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int x = 73274460;
        int y = bitCount ^ 0x45e145c;
        if (s == null) {
            s = "";
        }
        int guard = Math.min(s.length(), 64);
        int[] result = new int[9];
        for (int i = 0; i < guard; i++) {
            char c = s.charAt(i);
            // t is built from state and key only; the character joins on the next step through
            // lowestOneBit(c) and (t + c) * 221.
            int t = state + (key + state);
            x ^= Integer.lowestOneBit(c) ^ y ^ (t + c) * 221;
            state = t + ((t | x) ^ t & 0x14b);
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateLeft(state, j & 0x1f) != x) {
                    x ^= Integer.rotateRight(y, state & 0x1f) + y * state;
                } else {
                    state += state * j;
                }
            }
            for (int round = 3; round > 0; round--) {
                if (state + round != x) {
                    y += y + y - (y >>> (key & 0x1f));
                } else {
                    x += state - state + (Integer.bitCount(state) ^ y);
                }
            }
            // Clearing the sign bit with 0x7fffffff makes the value non-negative before % 9, so
            // the index is 0..8; the weight (y & 3) + 1 is 1..4, for example y & 3 == 2 adds 3.
            result[((Integer.rotateLeft(x, 6) - y ^ state) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return result;
    }

    /**
     * Groups up to 32 values into buckets 0..13 chosen by the running state; each list receives v
     * ^ y, the value XORed with the y of that element, not the original value. Buckets appear in
     * the order they are first used, and buckets never chosen are absent.
     */
    public Map<Integer, List<Integer>> groupByModuloFourteen(int[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274336;
        int y = reverseBytes ^ 0x45e13e0;
        int guard = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < guard; i++) {
            int v = values[i];
            state += (y + state) * 407;
            int t = x ^ (x + y) * 5 - (x + v) * 239;
            // Only the low two bits select the branch; Integer.bitCount(key) is fixed for a call,
            // so the choice varies with state from element to element.
            switch ((Integer.bitCount(key) ^ state) & 3) {
                case 0:
                    state -= t ^ y;
                    break;
                case 1:
                    y -= state ^ t;
                    break;
                case 2:
                    state = (y >>> (state & 0x1f)) + (Integer.highestOneBit(y) ^ state);
                    break;
                default:
                    y += Integer.rotateRight(t, y & 0x1f) - (Integer.highestOneBit(v) ^ t);
            }
            y -= t + key;
            // x is rebuilt from state each element by an unsigned right shift of y's low five
            // bits, so it is non-negative unless that shift count is 0.
            x = state >>> (y & 0x1f);
            for (int j = 2; j >= 0; j--) {
                int shift = x & 0x1f;
                if (Integer.rotateRight(x, shift) <= 5) {
                    state = y * y + (x + y) * 109;
                } else {
                    x ^= (x + state) * 413 + (state << shift);
                }
            }
            // The 0x7fffffff mask keeps the operand non-negative so % 14 yields 0..13.
            int bucket = ((Integer.rotateLeft(x, 1) ^ state ^ y) & 0x7fffffff) % 14;
            // computeIfAbsent creates each bucket's list on first use, so later values in the same
            // bucket append in input order.
            result.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return result;
    }

    /**
     * Returns each of up to 32 values multiplied by (m + 1) / (|y| + 1), where m is a 7-bit mix in
     * 0..127; since the divisor is at least 1, each output's magnitude is at most 128 times its
     * input. Zeros stay zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73273973;
        int y = reverse ^ 0x45e1275;
        int or = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[or];
        for (int i = 0; i < or; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so values differing
            // only in their upper bits (sign, exponent, high mantissa) give the same v.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = x ^ y;
            state ^= (x + state) * 611 + t;
            x -= t;
            for (int c = 0; c < 4; c++) {
                state = state ^ x ^ Integer.rotateRight(y, y & 0x1f);
                y += x + state - (y - key);
            }
            y = (key | x) ^ x & 0x38c;
            switch (y >> (x & 0x1f) & 3) {
                case 0:
                    y += (state + x) * 513 ^ state >>> (y & 0x1f);
                    break;
                case 1:
                    state ^= state - y ^ x - state;
                    break;
                default:
                    state = Integer.rotateLeft(y, v & 0x1f) - (y - key);
            }
            // Casting y to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. Evaluation is left to right: with a mix
            // of 3 and y = 1 the result is values[i] * 4.0 / 2.0, twice the input.
            result[i] = values[i] * (((Integer.rotateLeft(x, 13) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Same counting scheme as charBucketCounts with seven buckets and a reverse walk over the
     * capped prefix; each character adds 1..4 to one bucket, so the counts sum to between n and
     * 4n.
     */
    public int[] charModuloCounts(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int x = 73274668;
        int y = bitCount ^ 0x45e152c;
        if (s == null) {
            s = "";
        }
        int guard = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < guard; i++) {
            char c = s.charAt(guard - 1 - i);
            // x + x wraps on overflow and c is widened to int, so this branch follows the signed
            // doubled value rather than twice the mathematical x.
            if (x + x > c) {
                x ^= Integer.rotateRight(state, state & 0x1f) ^ ((x | state) ^ x & 0x27b);
                state = y * x;
            } else {
                y += x - key;
            }
            int t = state ^ y;
            int u = x + (y ^ Integer.highestOneBit(y) ^ t);
            y = (state + c) * 311;
            int w = state + (Integer.reverseBytes(key) ^ y);
            x = u - (u + c) * 577 ^ Integer.rotateLeft(w, y & 0x1f) - ((c | w) ^ w & 0x235);
            state = w ^ Integer.lowestOneBit(y) ^ (Integer.bitCount(y) ^ x);
            // Same sign mask and modulo as before, giving indices 0..6.
            counts[((Integer.rotateLeft(x, 19) + y ^ state) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Reverse-walk string mixer in which each character replaces z outright with c ^ y, so the
     * character reaches t, y and x on the same step.
     */
    public int mixStringSeeded(String s, int seed) {
        int x = seed ^ key;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 73274649;
        int z = reverseBytes ^ 0x45e1519;
        if (s == null) {
            s = "";
        }
        int guard = Math.min(s.length(), 64);
        for (int i = 0; i < guard; i++) {
            z = s.charAt(guard - 1 - i) ^ y;
            int t = x - (z - y);
            // Four rounds; the first branch runs only when the wrapped product y * t equals the
            // round number, otherwise t is rebuilt from key and z.
            for (int j = 3; j >= 0; j--) {
                if (y * t == j) {
                    t += (Integer.reverseBytes(z) ^ t) - Integer.rotateRight(t, z & 0x1f);
                } else {
                    t = (key + z) * 457;
                }
            }
            y -= t >> (y & 0x1f);
            x = t + (t ^ y);
        }
        // Combines as (rotateLeft(y, 28) + z) ^ x, because + binds tighter than ^.
        return Integer.rotateLeft(y, 28) + z ^ x;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived code equals target, or -1
     * if none matches or values is null or empty. target also seeds x, so the codes computed for
     * one array change with the target.
     */
    public int lastMatchIndex(int[] values, int target) {
        int x = key ^ target;
        int reverse = Integer.reverse(x);
        int y = 73274065;
        int z = reverse ^ 0x45e12d1;
        int guard = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < guard; i++) {
            int v = values[i];
            for (int j = 0; j >= 0; j--) {
                if ((Integer.reverseBytes(key) ^ y) <= x) {
                    y ^= x * y ^ z + x;
                } else {
                    z ^= (y | j) ^ y & 0x9e;
                }
            }
            int[] s = new int[3];
            int shift = v & 0x1f;
            // t mixes v in three ways: as y + v, as (x + v) * 343 and through the shift count v &
            // 0x1f.
            int t = y - (y + v) ^ (x + v) * 343 - (x << shift);
            int u = x ^ key + x - (Integer.highestOneBit(z) ^ t);
            y = t - ((t + u) * 291 ^ u * t);
            x = u ^ (y ^ y);
            s[0] = Integer.rotateRight(x, shift);
            s[1] = Integer.rotateLeft(z, y & 0x1f);
            s[2] = (key + x) * 425;
            for (int k = 0; k < 3; k++) {
                y -= z >>> (s[k] & 0x1f);
            }
            // Later matches overwrite res, which is why the last matching index is returned rather
            // than the first.
            if ((Integer.rotateLeft(y, 20) ^ x ^ z) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Visits up to 16 by 16 cells in row-major order, skipping null rows; state and x carry from
     * cell to cell, so each cell's value affects every later step.
     */
    public long hashMatrixLong(int[][] m) {
        int state = key;
        int x = Integer.reverseBytes(state) ^ 0x45e1590;
        int mr = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < mr; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int mc = Math.min(row.length, 16);
            for (int c = 0; c < mc; c++) {
                int v = m[r][c];
                int t = state & 0x86 ^ (state | state);
                // Subtraction binds tighter than ^, so u is x ^ (73274768 - v).
                int u = x ^ 73274768 - v;
                int w = t ^ Integer.rotateRight(t, u & 0x1f) - 361758720;
                state = w - (key * 73274768 + (w - 73274768));
                x = (u ^ Integer.rotateLeft(u, state & 0x1f) + key * u)
                        - (Integer.rotateRight(73274768, 16) + (73274768 >>> (state & 0x1f)));
                for (int rounds = 2; rounds > 0; rounds--) {
                    x ^= Integer.reverse(73274768);
                    // Two rounds per cell alternate XORing x with a fixed bit pattern and folding
                    // key into state.
                    state = (state + key) * 145 ^ ((x | x) ^ x & 0x3cd);
                }
            }
        }
        return (long) (Integer.rotateLeft(73274768, 14) - x ^ state) << 32 ^ 73274768 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long hash; each element is first reduced to an int, then x, y
     * and state absorb it over four inner rounds and a final state update.
     */
    public long hashLongs(long[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274507;
        int y = reverseBytes ^ 0x45e148b;
        int guard = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < guard; i++) {
            long l = values[i];
            // XORs the two 32-bit halves: 0x0000000100000002 gives 1 ^ 2 = 3. Longs whose halves
            // are swapped, such as 0x0000000200000001, reduce to the same v.
            int v = (int) (l ^ l >>> 32);
            x += (key + state) * 609 - (y >>> (x & 0x1f));
            y -= state * state ^ (Integer.reverseBytes(x) ^ y);
            for (int r = 0; r < 4; r++) {
                x += x * y ^ x >> (state & 0x1f);
            }
            // v enters only here, byte-reversed, and reaches x and y on the next element through
            // state.
            int t = state + ((Integer.reverseBytes(v) ^ state) - ((x | x) ^ x & 0x1d1));
            state = Integer.rotateRight(t, t & 0x1f) + (Integer.reverseBytes(y) ^ y);
        }
        // Packs (rotateLeft(x, 25) + y) ^ state into the high half and x into the low half.
        return (long) (Integer.rotateLeft(x, 25) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one derived int per element of the first 32 values from the running x, y and state,
     * then insertion-sorts that array, descending when the flag is set and ascending otherwise.
     * The returned array holds the derived ints, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274198;
        int y = reverseBytes ^ 0x45e1356;
        int guard = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[guard];
        for (int i = 0; i < guard; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                x += x;
                y += x + k;
            }
            int t = y + (state + x) * 765 ^ (x >>> (x & 0x1f)) - Integer.rotateLeft(x, key & 0x1f);
            state += (state | key) ^ state & 0x5a;
            y = t - ((key + state) * 167 - (t + t) * 967);
            result[i] = Integer.rotateLeft(x, 26) - y ^ state;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < guard; i++) {
            // This local key shadows the field: inside the sort loop key is the element being
            // inserted, and the field cannot be reached by that name here.
            int key = result[i];
            int j = i - 1;
            // Strict comparisons stop shifting at equal values, so equal ints keep their relative
            // order, and the loop ends at j = -1 when key belongs at the front.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Derives one int per element from the running state, then orders them with selection sort:
     * each pass finds the smallest (or, when descending, the largest) remaining value and swaps it
     * into position i.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274930;
        int y = reverseBytes ^ 0x45e1632;
        int or = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[or];
        for (int i = 0; i < or; i++) {
            int v = values[i];
            y ^= y ^ key;
            int t = (x ^ (state ^ state)) + (y - key);
            for (int k = 0; k < 2; k++) {
                state ^= t * state;
            }
            int u = state + state;
            x = u + u * 407;
            result[i] = Integer.rotateLeft(x, 27) + y ^ state;
        }
        for (int i = 0; i < or; i++) {
            int m = i;
            for (int j = i + 1; j < or; j++) {
                // Strict comparison keeps the first of equal extremes, so m stays i when the
                // current element already ties the best and the swap below is a self-swap.
                if (descending ? result[j] > result[m] : result[j] < result[m]) {
                    m = j;
                }
            }
            int tmp = result[i];
            result[i] = result[m];
            result[m] = tmp;
        }
        return result;
    }

    /**
     * Transforms up to 32 bytes into the same number of bytes, one per position, with x seeded
     * from seed ^ key and state carried across positions so each output also depends on earlier
     * bytes.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int y = 73274458;
        int z = bitCount ^ 0x45e145a;
        int guard = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[guard];
        for (int i = 0; i < guard; i++) {
            // b is a signed byte widened to int, so (byte) 0xF0 contributes -16 to products and
            // -16 & 0x1f = 16 as a shift count.
            byte b = values[i];
            x -= (x | x) ^ x & 0xc0;
            z += y * key;
            int t = y ^ ((x | y) ^ x & 0x3ba);
            int shift = t & 0x1f;
            // Shift binds tighter than &, so the selector is (z >> shift) & 3 and lies in 0..3.
            switch (z >> shift & 3) {
                case 0:
                    x -= Integer.rotateLeft(z, z & 0x1f) ^ x >> shift;
                    break;
                case 1:
                    x -= t * b;
                    break;
                case 2:
                    z ^= x << (z & 0x1f) ^ (t + x) * 265;
                    break;
                case 3:
                    z ^= t >> (key & 0x1f);
                    break;
                default:
                    z = (z + key) * 967 + (key + x);
                    break;
            }
            y = t ^ x * t;
            if (((x | y) ^ x & 0xd0) < x) {
                z = z - (z + x) * 507 ^ (y >>> (b & 0x1f)) - (x - y);
            } else {
                y -= (b + x) * 801 ^ (key ^ z);
            }
            // The byte cast keeps only the low eight bits of (rotateLeft(y, 22) - z) ^ x.
            result[i] = (byte) (Integer.rotateLeft(y, 22) - z ^ x);
        }
        return result;
    }

    /**
     * Same scaling scheme as scaleDoubles: each output is the input times (m + 1) / (|y| + 1) with
     * m in 0..127, so its magnitude is at most 128 times the input's, and only the low 32 bits of
     * each value's bit pattern steer the mix.
     */
    public double[] scaleDoublesByKey(double[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274885;
        int y = reverseBytes ^ 0x45e1605;
        int or = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[or];
        for (int i = 0; i < or; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            int t = state + x;
            // The low two bits of state + x pick the branch; values 2 and 3 both fall to the
            // default.
            switch (t & 3) {
                case 0:
                    x = t - (y + b);
                    break;
                case 1:
                    y = state - b ^ key + x;
                    break;
                default:
                    y -= x ^ x;
            }
            int u = state ^ (x ^ state);
            // b is the low half of the bit pattern; scaled by 49 it drives x and, through it,
            // state.
            x = (u - u + b) * 49;
            state = u - (x ^ u);
            result[i] = values[i] * (((Integer.rotateLeft(x, 16) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Groups up to 32 values into buckets 0..4, visiting them from last to first, so each list
     * holds its entries in reverse input order; each stored entry is v ^ y with the y computed for
     * that element.
     */
    public Map<Integer, List<Integer>> groupByModuloFive(int[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274273;
        int y = reverseBytes ^ 0x45e13a1;
        int guard = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < guard; i++) {
            int v = values[guard - 1 - i];
            x ^= (Integer.bitCount(y) ^ x) + (key ^ state);
            int t = y + (state - state);
            int u = t ^ ((state | v) ^ state & 0x2c ^ Integer.rotateLeft(x, t & 0x1f));
            for (int j = 0; j >= 0; j--) {
                if (((u | j) ^ u & 0x3c3) == j) {
                    u += (state + v) * 687;
                } else {
                    x += key ^ x ^ x - x;
                }
            }
            // x - v wraps on overflow, so this compares the wrapped difference with 1, not the
            // mathematical one.
            if (x - v < 1) {
                state ^= (state + v) * 971 - x * state;
                x += ((x | state) ^ x & 0x3ce) + (key + x);
            } else {
                u += u + state;
            }
            int w = u + state ^ x * state;
            y = (w & 0x268 ^ (w | w)) + w * v;
            // The sign mask keeps the operand non-negative so % 5 gives 0..4.
            int bucket = ((Integer.rotateLeft(x, 2) + y ^ state) & 0x7fffffff) % 5;
            result.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ y);
        }
        return result;
    }

    /**
     * Folds up to 32 longs in input order into one long, reducing each to the XOR of its 32-bit
     * halves before mixing.
     */
    public long foldLongs(long[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73274743;
        int y = reverse ^ 0x45e1577;
        int guard = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < guard; i++) {
            long l = values[i];
            int v = (int) (l ^ l >>> 32);
            int t = state - y * x;
            int u;
            // The else branch runs only when y equals x with its highest set bit flipped; for x =
            // 0 that means y = 0.
            if ((Integer.highestOneBit(x) ^ y) != x) {
                u = t ^ Integer.rotateRight(t, key & 0x1f);
                y = x * x;
            } else {
                u = t - ((t >>> (t & 0x1f)) - v * x);
            }
            for (int k = 0; k < 1; k++) {
                y -= Integer.rotateRight(y, key & 0x1f);
                x += u >>> (key & 0x1f) ^ (x + x) * 161;
            }
            int w = x + y;
            state = w - ((x | x) ^ x & 0x3ca ^ w);
        }
        // High half (rotateLeft(x, 29) + y) ^ state, low half x.
        return (long) (Integer.rotateLeft(x, 29) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scrambles one int: the value first goes through a new HashMixer2's mixInt, the result is
     * XORed with key, three keyed rounds update w and y, and a four-way switch adjusts res, y or w
     * before the final XOR.
     */
    public int scrambleInt(int value) {
        HashMixer2 mixer = new HashMixer2();
        int x = mixer.mixInt(value) ^ key;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 73274871;
        int z = reverseBytes ^ 0x45e15f7;
        int t = x + (Integer.reverseBytes(key) ^ z);
        int u = t + (t - t ^ key * 73274871);
        int w = z ^ (73274871 + u) * 177;
        for (int r = 0; r < 3; r++) {
            int d = w ^ u;
            // d <= y is a signed comparison, so the branch depends on the signs of both values as
            // well as their size.
            if (d <= y) {
                w ^= Integer.rotateRight(w, u & 0x1f) + d;
            } else {
                y += u >> (w & 0x1f);
            }
        }
        int res = u - (w ^ w);
        switch (y * y & 3) {
            case 0:
                res = (y | w) ^ y & 0x1a3;
                break;
            case 1:
                y += y + y ^ (Integer.lowestOneBit(w) ^ y);
                break;
            case 2:
                w ^= y;
                break;
            case 3:
                y += y - w - (key + w) * 855;
                break;
            default:
                y += y - res ^ Integer.rotateRight(res, w & 0x1f);
        }
        // Three-way XOR of res, y rotated left by 23 and w.
        return res ^ Integer.rotateLeft(y, 23) ^ w;
    }

    /**
     * Scales up to 32 doubles with the same (m + 1) / (|x| + 1) form, here taking the divisor from
     * x; only the low 32 bits of each value's bit pattern enter the mix.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int state = key;
        int x = Integer.reverse(state) ^ 0x45e131c;
        int guard = data == null ? 0 : Math.min(data.length, 32);
        double[] result = new double[guard];
        for (int i = 0; i < guard; i++) {
            int v = (int) Double.doubleToLongBits(data[i]);
            int y = x ^ state - v - (x << (v & 0x1f));
            for (int r = 0; r < 4; r++) {
                // Four rounds driven by y and state only; v has already entered y through
                // subtraction and the shift count v & 0x1f.
                y += (73274140 + y) * 235 ^ (state + state) * 157;
            }
            int t = y - (Integer.reverse(v) ^ 0x45e131c ^ state + v);
            x = t ^ (key + t) * 601 + (t ^ t);
            result[i] = data[i] * (((Integer.rotateLeft(73274140, 11) + x ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return result;
    }

    /**
     * Combines two ints with key into one int. a and b start out symmetric in x = b ^ a ^ key, but
     * a also acts alone as a rotation count and in the a * x term of the result, so the two
     * arguments do not play the same role.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ key;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 73274927;
        int z = reverseBytes ^ 0x45e162f;
        // Precedence makes this z - (rotateRight(x, a & 0x1f) ^ (z << (z & 0x1f))).
        int t = z - (Integer.rotateRight(x, a & 0x1f) ^ z << (z & 0x1f));
        for (int i = 0; i < 1; i++) {
            if ((Integer.reverseBytes(i) ^ y) < 13) {
                y -= (y | x) ^ y & 0x349 ^ y << (key & 0x1f);
            } else {
                t ^= t - t;
            }
        }
        int u = y ^ (t << (t & 0x1f)) - (x ^ t);
        for (int k = 2; k > 0; k--) {
            int w = u * t;
            // Signed comparison of the wrapped product u * t with t chooses between a feedback
            // update of u and a rebuild of u from t and x.
            if (w >= t) {
                u ^= w - (u + x);
            } else {
                u = (t + t) * 461 + x * x;
            }
        }
        // Evaluates as rotateLeft(u, 25) ^ x ^ (t + (x + x + a * x)), since + binds tighter than
        // ^.
        return Integer.rotateLeft(u, 25) ^ x ^ t + (x + x + a * x);
    }

    /**
     * Builds one derived int per element from x, y and state, then insertion-sorts them,
     * descending when requested; equal values keep their order because the shift uses strict
     * comparisons.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274034;
        int y = reverseBytes ^ 0x45e12b2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int c = 3; c > 0; c--) {
                int t;
                // The product wraps, so this test is on the 32-bit result.
                if ((x + c) * 219 == 11) {
                    y = Integer.rotateRight(state, state & 0x1f);
                    t = (state + x) * 539;
                } else {
                    t = x + state ^ y + y;
                }
                y += t;
            }
            int u = state - (y - x);
            for (int k = 0; k < 4; k++) {
                int w = x - (u * y ^ (x + x) * 181);
                // Shift binds tighter than ^, so this is w ^ (u << (w & 0x1f)).
                x = w ^ u << (w & 0x1f);
            }
            x ^= y >> (y & 0x1f);
            state = (u + y) * 743;
            sorted[i] = Integer.rotateLeft(x, 23) ^ state ^ y;
        }
        for (int i = 1; i < n; i++) {
            int k = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < k : sorted[j] > k)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = k;
        }
        return sorted;
    }

    /**
     * Generates min(max(n, 0), 64) longs, so zero or negative n returns an empty list and n above
     * 64 still yields 64 entries; n also seeds x through key ^ n, so the same position differs
     * between lengths.
     */
    public List<Long> longSequence(int n) {
        int x = key ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 73274575;
        int z = reverseBytes ^ 0x45e14cf;
        List<Long> seq = new ArrayList<>();
        int guard = Math.min(64, Math.max(0, n));
        for (int i = 0; i < guard; i++) {
            // e counts down: for n = 3 it takes 2, 1, 0, and at e = 0 highestOneBit gives 0, so
            // the later y update reduces to y -= z.
            int e = guard - 1 - i;
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(y) ^ y) >= 18) {
                    z ^= z + x;
                } else {
                    x += z << (z & 0x1f);
                }
            }
            x -= z + x + (x ^ x);
            // Multiplication binds tighter than &, so the selector is ((x + key) * 777) & 3 in
            // 0..3.
            switch (3 & (x + key) * 777) {
                case 0:
                    z -= (x << (y & 0x1f)) - (z ^ z);
                    break;
                case 1:
                    y = z << (y & 0x1f) ^ key + x;
                    break;
                case 2:
                    x -= Integer.reverseBytes(key) ^ z;
                    break;
                default:
                    z = Integer.reverseBytes(y) ^ y;
                    break;
            }
            y -= Integer.highestOneBit(e) ^ z;
            int t = z + ((z | z) ^ z & 0x305);
            z = t ^ t >>> (key & 0x1f);
            // Packs (rotateLeft(y, 30) + z) ^ x into the high half and y into the low half;
            // autoboxing stores it as a Long.
            long l = (long) (Integer.rotateLeft(y, 30) + z ^ x) << 32 ^ y & 0xffffffffL;
            seq.add(l);
        }
        return seq;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed string and a one- or two-digit hex tag
     * from the running mix; the LinkedHashMap keeps first-seen order and null entries use the
     * empty string.
     */
    public Map<String, Integer> countTrimmedStringHashes(String[] strings) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274668;
        int y = reverseBytes ^ 0x45e152c;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            if (strings[i] != null) {
                strings[i].hashCode();
            }
            for (int c = 3; c > 0; c--) {
                x ^= state + state ^ x >> (y & 0x1f);
                y -= ((y | x) ^ y & 0x3ab) + (x >>> (x & 0x1f));
            }
            state += x ^ state;
            x = y - ((y | y) ^ y & 0xe9);
            // The tag is the low five bits printed in hex, so 31 gives "1f"; with the trimmed text
            // in front, "ab " and tag 3 become "ab3".
            String k = (strings[i] == null ? "" : strings[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) + y ^ state) & 0x1f);
            result.put(k, result.getOrDefault(k, 0) + 1);
        }
        return result;
    }

    /**
     * Mixes one seed with key into an int through four conditional rounds and three follow-up
     * values t, u and w, each feeding the next.
     */
    public int mixSeed(int seed) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 73274720;
        int z = reverseBytes ^ 0x45e1560;
        for (int k = 0; k < 4; k++) {
            if ((z ^ z) > z) {
                x = (x >>> (x & 0x1f)) + (y ^ seed);
            } else {
                y -= z >>> (key & 0x1f) ^ ((y | z) ^ y & 0x33d);
            }
        }
        int t = Integer.rotateLeft(x, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ y);
        int u = y - (seed + y) * 109 + (t + x);
        int w = (Integer.reverse(u) ^ x) - (t ^ x) ^ t;
        // + binds tighter than ^, so this returns x ^ (rotateLeft(u, 5) + w).
        return x ^ Integer.rotateLeft(u, 5) + w;
    }

    /**
     * Scales up to 32 doubles by (m + 1) / (|w| + 1) with m in 0..127; x and state carry across
     * elements, so each factor depends on earlier values.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = key;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        int x = 73274964;
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = x - key * state;
            // The value's low five bits set this rotation, which is where v enters this element's
            // mixing.
            int rotated = Integer.rotateRight(state, v & 0x1f);
            int u = rotated ^ ((state + t) * 805 ^ (Integer.highestOneBit(key) ^ rotated));
            int w = u ^ state + u;
            for (int k = 0; k < 3; k++) {
                state += t * w;
                w ^= (t + state) * 123;
            }
            x = (t | w) ^ w & 0x2fa;
            result[i] = values[i] * (((Integer.rotateLeft(x, 18) - w ^ state) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return result;
    }

    /**
     * Derives one int per element and insertion-sorts them, descending when the flag is set; v
     * enters through y = t ^ (v + t), so each derived value depends on its input and all earlier
     * ones.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274159;
        int y = reverseBytes ^ 0x45e132f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                if (state - y < y) {
                    x += (state ^ state) - (x >>> (x & 0x1f));
                } else {
                    x ^= (key | state) ^ state & 0x15;
                }
            }
            x -= y << (x & 0x1f);
            Integer.rotateLeft(y, state & 0x1f);
            for (int k = 0; k < 3; k++) {
            }
            int rotated = Integer.rotateLeft(x, key & 0x1f);
            int t = rotated ^ state ^ (Integer.lowestOneBit(rotated) ^ state);
            y = t ^ v + t;
            state -= (key + x) * 889 - (y + state) * 367;
            sorted[i] = Integer.rotateLeft(x, 20) ^ state ^ y;
        }
        for (int i = 1; i < n; i++) {
            int k = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < k : sorted[j] > k)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = k;
        }
        return sorted;
    }

    /**
     * Builds two positive longs from a, b and a key-dependent mix, runs Euclid's algorithm on them
     * and XORs their greatest common divisor with the mix values r, q and t.
     */
    public long pairGcdMix(int a, int b) {
        int sum = a ^ b ^ key;
        int t = Integer.reverse(sum) ^ 0x45e12dc;
        int u = sum ^ (sum ^ a) - ((key | t) ^ t & 0x1e0);
        int w = 73274076 - ((u | u) ^ u & 0x147);
        int r = u - ((t | t) ^ t & 0x34);
        for (int j = 2; j >= 0; j--) {
            r += (w >>> (w & 0x1f)) - (t >> (t & 0x1f));
            t = (w | j) ^ w & 0x319;
        }
        if (((t | w) ^ t & 0x35b) != 4) {
            int shift = r & 0x1f;
            r = (w << shift) - Integer.rotateRight(w, shift);
            t = r << (r & 0x1f);
        } else {
            w ^= w * t - Integer.rotateLeft(w, w & 0x1f);
        }
        int q = w - (((t | t) ^ t & 0x9b) + (t + r) * 945);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative; adding (r & 0xff) + 1 keeps p at least 1, and the same holds for d, so
        // both operands are positive.
        long p = Math.abs((long) a) + (r & 0xff) + 1L;
        long d = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid
        while (true) {
            long prev = p;
            p = d;
            if (p == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // upper 32 bits of the result.
                return prev ^ (r ^ Integer.rotateLeft(q, 3) ^ t);
            }
            d = prev % p;
        }
    }

    public List<Long> longSequenceAlt(int n) {
        int x = key ^ n;
        int y = Integer.reverse(x) ^ 0x45e1320;
        List<Long> seq = new ArrayList<>();
        int guard = Math.min(64, Math.max(0, n));
        for (int i = 0; i < guard; i++) {
            int e = guard - 1 - i;
            for (int k = 0; k < 4; k++) {
                y ^= y * x;
            }
            int t = y ^ x + e;
            int u;
            if ((key ^ t) <= t) {
                u = t - (x - x ^ t - 73274144);
                x = 146548288;
            } else {
                u = t ^ x * e - (73274144 + x) * 63;
            }
            x ^= (Integer.highestOneBit(x) ^ u) - (x + u) * 481;
            y = u + ((x << (key & 0x1f)) + e * u);
            long l = (long) (Integer.rotateLeft(73274144, 5) - y ^ x) << 32 ^ 73274144 & 0xffffffffL;
            seq.add(l);
        }
        return seq;
    }

    public Map<Integer, List<Integer>> groupByModuloEight(int[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73274198;
        int y = reverse ^ 0x45e1356;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = state - (Integer.rotateLeft(y, v & 0x1f) - (y >>> (y & 0x1f)));
            x = x - (state >> (state & 0x1f)) + ((y >>> (key & 0x1f)) - (t ^ t));
            int u = t ^ (y + key ^ x * v);
            state = u - (Integer.rotateLeft(u, key & 0x1f) ^ ((x | y) ^ x & 0x268));
            for (int k = 0; k < 2; k++) {
                x -= (y ^ y) + (y + y);
            }
            int bucket = ((Integer.rotateLeft(x, 25) ^ state ^ y) & 0x7fffffff) % 8;
            groups.computeIfAbsent(bucket, kx -> new ArrayList<>()).add(v ^ y);
        }
        return groups;
    }

    /**
     * Same gcd construction as pairGcdMix: operands |x| + (sum & 0xff) + 1 and |y| + (h & 0xff) +
     * 1 are both at least 1, Euclid runs on them, and the gcd is XORed with a mix of sum, h and u.
     */
    public long pairEuclidMix(int x, int y) {
        int sum = x ^ y ^ key;
        int mul = Integer.reverseBytes(sum) ^ 73274703;
        int t = 73274703 + ((mul | mul) ^ mul & 0x3d9);
        int u = mul + (t * t - (sum + t));
        int h = u - (t - (u - key));
        for (int c = 4; c > 0; c--) {
            int d = u - (h - x);
            u = d + ((sum + d) * 913 + (h ^ sum));
        }
        long a = Math.abs((long) x) + (sum & 0xff) + 1L;
        long b = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // Evaluates as prev ^ (sum ^ (rotateLeft(h, 19) - u)), with the int part widened
                // by sign extension.
                return prev ^ (sum ^ Integer.rotateLeft(h, 19) - u);
            }
            b = prev % a;
        }
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive non-empty blocks;
     * a block closes whenever the low bit of the running mix is 0. Concatenating the blocks gives
     * the capped prefix reversed, so "abc" yields pieces of "cba", and null or empty input gives
     * an empty list.
     */
    public List<String> splitOnParity(String s) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73274801;
        int y = reverse ^ 0x45e15b1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> blocks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state ^ y >>> (c & 0x1f);
            int u = x + (y + y) * 229;
            for (int k = 0; k < 1; k++) {
                if (u * key > y) {
                    // Only the character's bit count enters y on this branch.
                    y ^= Integer.bitCount(c);
                } else {
                    u += (Integer.reverseBytes(key) ^ t) + Integer.rotateRight(t, t & 0x1f);
                }
            }
            state = (t + c) * 645;
            x = u ^ (y - c ^ key * u);
            y ^= y - x - (y + c) * 17;
            cur.append(c);
            // The character is appended before the test, so a block is never empty and ends on the
            // character that triggered the split.
            if (((Integer.rotateLeft(x, 25) - y ^ state) & 1) == 0) {
                blocks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing block whose last character did not trigger a split.
        if (cur.length() > 0) {
            blocks.add(cur.toString());
        }
        return blocks;
    }

    /**
     * Reverse-walk string mixer: per position, four rounds grow t from y and key, three rounds
     * update x and u, and then z and y are rebuilt from x.
     */
    public int mixStringAlt(String s, int seed) {
        int x = seed ^ key;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 73274015;
        int z = reverseBytes ^ 0x45e129f;
        if (s == null) {
            s = "";
        }
        int guard = Math.min(s.length(), 64);
        for (int i = 0; i < guard; i++) {
            s.charAt(guard - 1 - i);
            int t = z ^ y * y;
            Integer.rotateLeft(t, key & 0x1f);
            for (int k = 0; k < 4; k++) {
                t += (t + y) * 21 + (key + t);
            }
            int u = (t - (x + t ^ Integer.rotateRight(y, y & 0x1f)) + x) * 419 ^ y;
            for (int m = 2; m >= 0; m--) {
                x += u ^ u;
                u = x ^ m;
            }
            z = x * x;
            y = (z ^ x) + z;
        }
        // Returns (rotateLeft(y, 10) + z) ^ x.
        return Integer.rotateLeft(y, 10) + z ^ x;
    }

    /**
     * Forward-walk string mixer: each character enters z through y - c, then two rounds feed z
     * into x and y.
     */
    public int mixStringThird(String s, int seed) {
        int x = seed ^ key;
        int reverse = Integer.reverse(x);
        int y = 73274262;
        int z = reverse ^ 0x45e1396;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x - (Integer.bitCount(x) ^ y);
            y = y - (z + t + (y + y) * 517) + (z ^ Integer.bitCount(key));
            // Precedence gives ((y | t) ^ (y & 0xd4)) ^ (y - c).
            z = (y | t) ^ y & 0xd4 ^ y - c;
            x = t ^ t + t - (key + t) * 523;
            for (int k = 2; k > 0; k--) {
                x += z * x - Integer.rotateRight(y, key & 0x1f);
                y ^= ((y | x) ^ y & 0x68) + (key + z);
            }
        }
        return Integer.rotateLeft(y, 4) + z ^ x;
    }

    /**
     * Returns the last index among the first 32 values whose derived code (rotateLeft(y, 18) ^ x ^
     * z) equals target, or -1 when none does; target seeds x, so the codes depend on it.
     */
    public int lastMatchIndexAlt(int[] values, int target) {
        int x = key ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 73274357;
        int z = bitCount ^ 0x45e13f5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (((y | 1) ^ y & 0x26b) < 1) {
                y += key * y;
            } else {
                z = (key + y) * 853;
            }
            y = (y ^ z) - y * z;
            int t = z + (y >>> (key & 0x1f) ^ y << (z & 0x1f));
            // Signed comparison after rotating t by the low five bits of x.
            if (Integer.rotateRight(t, x & 0x1f) > x) {
                int u = t ^ y << (y & 0x1f);
                t = u + ((u | x) ^ u & 0x360);
            } else {
                y = Integer.highestOneBit(t) ^ x ^ y;
            }
            x ^= y ^ y;
            z = t ^ x - t;
            if ((Integer.rotateLeft(y, 18) ^ x ^ z) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Derives one int per element, then insertion-sorts ascending unless descending is true; the
     * flag, not the method name, sets the order.
     */
    public int[] sortIntsDescending(int[] values, boolean descending) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73274034;
        int y = reverse ^ 0x45e12b2;
        int guard = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[guard];
        for (int i = 0; i < guard; i++) {
            int v = values[i];
            // state * x wraps, so this compares the 32-bit product with the element.
            if (state * x < v) {
                int r = y << (y & 0x1f) ^ x * key;
                x = (Integer.rotateLeft(r, r & 0x1f) ^ state + r) + r;
            } else {
                Integer.bitCount(state);
            }
            int t = state + key;
            y = x * t ^ ((t | v) ^ t & 0x8c);
            x ^= ((v | y) ^ y & 0x2ce) - ((x | x) ^ x & 0x24c);
            // (key + t) * 203 wraps, so the sign of the 32-bit product picks the branch.
            if ((key + t) * 203 > 0) {
                y = x >> (t & 0x1f) ^ y;
            } else {
                t ^= x + x + x * y;
            }
            state = t - x;
            sorted[i] = Integer.rotateLeft(x, 11) ^ state ^ y;
        }
        for (int i = 1; i < guard; i++) {
            // This local key shadows the field; it names the element being inserted.
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Maps up to 64 characters to printable characters in 32..95, reading the input from last to
     * first, so output position i comes from input position guard - 1 - i, and the running state
     * makes each output depend on every character read before it.
     */
    public String scrambleString(String input) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274593;
        int y = reverseBytes ^ 0x45e14e1;
        if (input == null) {
            input = "";
        }
        int guard = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < guard; i++) {
            char c = input.charAt(guard - 1 - i);
            for (int k = 0; k < 4; k++) {
                // Four rounds fold the character into y via (state + c) * 579.
                int t = y ^ (state + c) * 579;
                y = t ^ (x ^ t);
            }
            int u = (Integer.reverse(y) ^ x) + (state ^ state);
            y = u + (u * state - (x << (x & 0x1f)));
            for (int k = 0; k < 2; k++) {
                int shift = x & 0x1f;
                if (Integer.rotateRight(y, shift) >= 8) {
                    x -= (y | y) ^ y & 0x308;
                } else {
                    x ^= Integer.rotateLeft(y, shift) ^ x - state;
                }
            }
            x += state - key;
            // The 0x3f mask and + 32 keep each output between space and underscore.
            sb.append((char) (((Integer.rotateLeft(x, 31) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with key into one int; x enters both through x1 = y ^ x ^ key and directly in
     * the product (x + y1) * 341.
     */
    public int mixIntPair(int x, int y) {
        int x1 = y ^ x ^ key;
        int bitCount = Integer.bitCount(x1);
        int y1 = 73274130;
        int z = bitCount ^ 0x45e1312;
        int sel = (Integer.reverseBytes(73274130) ^ 0x45e1312) & 3;
        if (sel != 0) {
            if (sel == 1) {
                y1 = 73274130 + ((z | x) ^ z & 0x30);
            }
        } else {
            y1 = 73274130 + (x1 + x + (z << (x & 0x1f)));
        }
        int t = Integer.highestOneBit(key) ^ z;
        int w = (x + y1) * 341 - (z ^ (Integer.reverseBytes(z) ^ t) ^ t) - (Integer.reverseBytes(key) ^ t);
        // Returns t ^ (rotateLeft(y1, 3) - w).
        return t ^ Integer.rotateLeft(y1, 3) - w;
    }

    /**
     * Maps up to 32 ints one to one, with x and y carried across elements so each output depends
     * on its input and all earlier ones; key enters through its bit count and the later
     * subtractions.
     */
    public int[] transformIntArray(int[] values) {
        int bitCount = Integer.bitCount(key);
        int x = 73274133;
        int y = bitCount ^ 0x45e1315;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (x | x) ^ x & 0x1af;
            int shift = v & 0x1f;
            int u = x ^ Integer.rotateLeft(y, shift);
            // v + y wraps, so the branch follows the signed 32-bit sum.
            if (v + y > t) {
                t = (y + u) * 601 - (t - key);
                y = Integer.rotateLeft(u, shift);
            } else {
                y += y + y ^ u >>> (y & 0x1f);
            }
            x = u ^ y - key - (u + u) * 533;
            // Output is (rotateLeft(x, 5) + y) ^ t.
            vals[i] = Integer.rotateLeft(x, 5) + y ^ t;
        }
        return vals;
    }

    /**
     * Per-element transform of up to 32 ints: a two-bit selector from state and y picks one of
     * four updates, three keyed rounds follow, and the output is (rotateLeft(x, 1) - y) ^ state.
     */
    public int[] transformIntArrayAlt(int[] values) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 73274944;
        int y = reverseBytes ^ 0x45e1640;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int flip = Integer.lowestOneBit(state) ^ y;
            switch (flip & 3) {
                case 0:
                    x += Integer.rotateLeft(x, v & 0x1f) + ((v | state) ^ state & 0x304);
                    break;
                case 1:
                    state = Integer.rotateLeft(x, x & 0x1f);
                    state -= v + y;
                    break;
                case 2:
                    y ^= x * state ^ y * x;
                    break;
                case 3:
                    state -= Integer.rotateRight(state, state & 0x1f);
                    break;
                default:
                    state ^= (y + y) * 297;
            }
            // y is flipped by the same key-derived pattern on every element.
            y ^= Integer.reverseBytes(key);
            for (int k = 0; k < 3; k++) {
                if (((state | key) ^ state & 0x7d) != 27) {
                    x ^= Integer.rotateLeft(x, state & 0x1f);
                } else {
                    y -= (key + state) * 367 ^ Integer.rotateRight(x, y & 0x1f);
                }
            }
            int u = x ^ (y ^ x);
            x = u ^ (key + u) * 9 - (y + u) * 997;
            vals[i] = Integer.rotateLeft(x, 1) - y ^ state;
        }
        return vals;
    }

    /**
     * Folds up to 32 longs, last element first, each reduced to the XOR of its 32-bit halves, into
     * one long.
     */
    public long foldLongsAlt(long[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73274796;
        int y = reverse ^ 0x45e15ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int mix = (int) (v ^ (v >>> 32));
            state -= state + state ^ y - state;
            int t = y ^ state * state;
            // The branch compares t rotated by mix's low five bits with mix itself, as signed
            // ints.
            if (Integer.rotateRight(t, mix & 0x1f) > mix) {
                t ^= (x + state) * 567;
                state ^= mix * state;
            } else {
                x -= ((state | mix) ^ state & 0x58) - (Integer.bitCount(mix) ^ t);
            }
            for (int k = 0; k < 3; k++) {
                int w = x ^ (x ^ x) - (x ^ state);
                x = w - key ^ (w + state) * 717;
            }
            y = t + (t * t - ((state | state) ^ state & 0x9e));
        }
        return (long) (Integer.rotateLeft(x, 25) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Transforms up to 32 ints one to one; inner loops of two and three rounds choose between
     * updating state from v and folding into t or x, and the output is rotateLeft(x, 5) ^ state ^
     * y.
     */
    public int[] transformInts(int[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73274334;
        int y = reverse ^ 0x45e13de;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - (x ^ state);
            for (int c = 2; c > 0; c--) {
                if (((state | c) ^ state & 0x1e9) >= x) {
                    state = (state ^ Integer.reverse(v)) + (x - key);
                } else {
                    t += Integer.rotateRight(state, t & 0x1f) - (t + t) * 671;
                }
            }
            int u = t >>> (key & 0x1f);
            for (int j = 2; j >= 0; j--) {
                if (u - key <= x) {
                    state = u - v;
                } else {
                    x ^= u - j + x * x;
                }
            }
            x ^= x << (key & 0x1f);
            // Precedence gives u ^ (v + u) ^ (lowestOneBit(key) ^ state).
            y = u ^ v + u ^ (Integer.lowestOneBit(key) ^ state);
            vals[i] = Integer.rotateLeft(x, 5) ^ state ^ y;
        }
        return vals;
    }

    /**
     * Folds up to 32 longs, last first, with one comparison per element: when y + mix is below x,
     * y is reset to x - mix, otherwise x ^ y is added to t.
     */
    public long foldLongsSimple(long[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73274472;
        int y = reverse ^ 0x45e1468;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int mix = (int) (v ^ (v >>> 32));
            int t = (Integer.reverseBytes(mix) ^ (x + y) * 337 + (state + mix)) + (y ^ mix);
            if (y + mix >= x) {
                t += x ^ y;
            } else {
                y = x - mix;
            }
            x = Integer.bitCount(mix) ^ t;
            state = t * x ^ t + x;
        }
        // High half (rotateLeft(x, 27) - y) ^ state, low half x.
        return (long) (Integer.rotateLeft(x, 27) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Single-pass mix of two ints with key; the ternary takes the shift branch when rotated <<
     * (key & 0x1f) is greater than rotated in signed terms, and the product branch otherwise.
     */
    public int mixIntsXor(int x, int y) {
        int x1 = y ^ x ^ key;
        int z = 0x45e1291 ^ Integer.bitCount(x1);
        int rotated = Integer.rotateRight(z, key & 0x1f);
        int t = z ^ ((x1 | x) ^ x1 & 0x1fe) ^ (rotated ^ x1);
        int u = t ^ (x1 + t) * 509;
        int w = (rotated << (key & 0x1f) > rotated ? rotated >> ((x ^ u ^ u) & 0x1f)
                : (rotated ^ rotated) + x1 * rotated) ^ rotated;
        // Returns (rotateLeft(w, 14) + (w ^ key)) ^ x1.
        return Integer.rotateLeft(w, 14) + (w ^ key) ^ x1;
    }

    /**
     * Returns running values: each element's packed long is subtracted from acc, and res[i] holds
     * acc after element i, so the entries are cumulative and wrap in 64-bit arithmetic.
     */
    public long[] cumulativeHashesAlt(int[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int x = 73274698;
        int y = reverse ^ 0x45e154a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - Integer.rotateLeft(x, state & 0x1f);
            for (int c = 2; c > 0; c--) {
                if (key + state <= state) {
                    t = (t & 0x15c ^ (t | y)) - (state - y);
                } else {
                    y = Integer.rotateRight(y, y & 0x1f) ^ t + c;
                }
            }
            int shift = v & 0x1f;
            int u = state + (t << shift);
            for (int k = 0; k < 2; k++) {
                u -= (t ^ u) < u ? (u + v) * 951 ^ (Integer.reverse(v) ^ y) : (y + y) * 783;
            }
            Integer.rotateRight(u, shift);
            state = u - ((y | y) ^ y & 0x26);
            x = y * state;
            // The packed long is formed before subtracting: (rotateLeft(x, 27) - y) ^ state in the
            // high half, x in the low half.
            acc -= (long) (Integer.rotateLeft(x, 27) - y ^ state) << 32 ^ x & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Generates min(max(n, 0), 64) longs; each step mixes x, y and z with the position i, as a
     * rotation count and in one branch, and packs (rotateLeft(y, 30) ^ x ^ z) over y.
     */
    public List<Long> longSequenceThird(int n) {
        int x = key ^ n;
        int reverse = Integer.reverse(x);
        int y = 73274220;
        int z = reverse ^ 0x45e136c;
        List<Long> seq = new ArrayList<>();
        int guard = Math.min(64, Math.max(0, n));
        for (int i = 0; i < guard; i++) {
            int q = z + ((Integer.reverseBytes(x) ^ y) + (Integer.reverseBytes(z) ^ y));
            int p = (x ^ q) + (x - y);
            z = Integer.rotateLeft(q, i & 0x1f) - q * y;
            // Two-bit selector; values 2 and 3 share the default branch.
            switch ((y ^ z) & 3) {
                case 0:
                    y ^= p + p;
                    break;
                case 1:
                    y -= z + i;
                    break;
                default:
                    y = Integer.reverseBytes(z) ^ z ^ y << (key & 0x1f);
            }
            x = (y + key) * 47 - ((key | z) ^ z & 0x1a2);
            long l = (long) (Integer.rotateLeft(y, 30) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            seq.add(l);
        }
        return seq;
    }
}
