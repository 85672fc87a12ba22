/*
 * Deterministic mixing helpers that turn ints, strings, doubles, int grids and string maps into
 * hashes, scrambled copies, sorted arrays, buckets or text chunks. Each method seeds a few local
 * int registers from the instance field state and fixed constants. It then walks a capped prefix
 * of its input (32 array entries, 64 characters, or 16 by 16 grid cells), carrying the registers
 * from one element to the next. The only shared value is state, which the methods read but never
 * assign, so calls need no particular order. Apart from mixViaHelper, which also rests on
 * HashMixer3, repeated calls with equal arguments and equal state give equal results.
 */
package app.hash69;

import app.hash125.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sensible hashing helpers built from explicit primitives.
 */
public final class HashMixer9 {
    public final long seed = 386300785L;
    /**
     * Read by the methods below as a mixing input but assigned by none of them, so outputs follow
     * whatever value it holds at the moment of the call.
     */
    public int state = 611548;

    /**
     * Sorts mixed ints using a selection sort routine.
     *
     * @param values input values
     * @param descending sort direction
     * @return sorted values
     */
    public int[] selectionSortInts(final int[] values, final boolean descending) {
        int x0 = this.state; int x1 = 0x17067f4c ^ Integer.bitCount(x0); int x2 = 386301772;
        // Only the first 32 entries are read; a null array is treated as empty and yields a
        // zero-length result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        // Builds the mixed values first; the sort below orders these mixed values, not the inputs.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Additive operators bind tighter than XOR and & tighter than ^, so this reads x2 +
            // ((x0 - x2) ^ ((x1 | x2) ^ (x1 & 0xa3))).
            int t0 = x2 + (x0 - x2 ^ ((x1 | x2) ^ x1 & 0xa3));
            int t1 = x1 + x1 - Integer.rotateLeft(x0, x1 & 31);
            int t2 = (this.state | t1) ^ t1 & 0x216;
            // Masking to 0..31 makes the count explicit; Java would use only the low five bits of
            // an int shift count in any case.
            int sh = t0 & 31;
            x2 = t0 + ((x1 >> sh) + Integer.rotateLeft(x1, sh));
            int c = 1;
            // The body runs exactly once: c-- first tests 1, then 0.
            while (c-- > 0) {
                x2 = x2 - x1 * x2 - (x1 - x1);
            }
            // Signed comparison whose outcome depends on carried registers, so the same input at
            // different positions can take different branches and mix differently.
            if ((x2 ^ this.state) < t2) {
                x0 = t2 ^ (x1 >> (t2 & 31)) - (x2 + t2) * 511;
                x2 = v * x0;
            } else {
                x0 = Integer.rotateLeft(x1, x2 & 31) ^ this.state * x1;
            }
            // Subtraction binds tighter than XOR, so this is (rotateLeft(x2, 7) - x1) ^ x0.
            out[i] = Integer.rotateLeft(x2, 7) - x1 ^ x0;
        }
        // Selection sort: for each slot a, finds the smallest remaining value (largest when
        // descending) in a..n-1 and swaps it into a; when best stays a the swap leaves the slot as
        // it was. Example, ascending on {5, -2, 9}: a=0 picks -2 giving {-2, 5, 9}; a=1 keeps 5;
        // a=2 keeps 9. Comparisons are signed, so negative mixed values come first in ascending
        // order.
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                // Strict comparisons leave best unchanged on ties.
                boolean swap = descending ? out[b] > out[best] : out[b] < out[best];
                if (swap) {
                    best = b;
                }
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Buckets ints by a mixed hash key.
     *
     * @param values input values
     * @return buckets keyed by mixed hash
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] values) {
        int x0 = this.state; int x1 = 0x17067e1c ^ Integer.reverseBytes(x0); int x2 = 386301468;
        // Null or empty input gives an empty map; at most 32 entries are bucketed.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order their first value arrived, so iteration follows
        // the input rather than key order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(x0);
            for (int r = 0; r < 4; r++) {
                x2 -= (x2 << (x2 & 31)) + (x1 << (x0 & 31));
            }
            Integer.rotateLeft(x1, x0 & 31);
            int t0 = x0 + x2;
            x0 ^= v;
            // x0 has already absorbed v here, so x1 and the bucket key depend on the current entry
            // as well as on all earlier ones.
            x1 = t0 + (x2 * t0 + (Integer.reverseBytes(this.state) ^ x0));
            // The case comes from the two bottom bits of x1 after its lowest set bit is cleared.
            // Example: x1 = 6 (binary 110) becomes 4 (binary 100), so case 0 runs.
            switch ((Integer.lowestOneBit(x1) ^ x1) & 3) {
                case 0:
                    x0 ^= (x2 + x1) * 443 ^ ((x0 | x1) ^ x0 & 0x3b4);
                    break;
                case 1:
                    x2 ^= ((this.state | x1) ^ x1 & 0x27f) - ((x0 | v) ^ x0 & 0x303);
                    break;
                case 2:
                    x2 += x0 ^ x0;
                    break;
                default:
                    x0 = (x0 ^ x2) + ((this.state | x1) ^ x1 & 0x206);
                    break;
            }
            // Masking with 0x7fffffff clears the sign bit so % 13 yields 0..12 rather than a
            // negative remainder. Example: a mixed value of -1 masks to 2147483647, and 2147483647
            // % 13 = 10.
            int key = ((Integer.rotateLeft(x2, 16) ^ x0 ^ x1) & 0x7fffffff) % 13;
            // A list is created the first time a key appears; later values with the same key
            // append to it in input order.
            List<Integer> bucket = out.get(Integer.valueOf(key));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(key), bucket);
            }
            // The bucket holds v XORed with the current x1 rather than the raw input value.
            bucket.add(Integer.valueOf(v ^ x1));
        }
        return out;
    }

    /**
     * Produces a running digest for each input position.
     *
     * @param values input values
     * @return digest array
     */
    public long[] digestLongs(final int[] values) {
        int x0 = this.state; int x1 = 0x17067c18 ^ Integer.reverseBytes(x0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // acc starts at zero and is XORed with one word pair per entry, so out[i] is a running
        // fold over entries 0..i and out[n-1] covers the whole prefix.
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t0 = x0 ^ (Integer.lowestOneBit(x1) ^ x0 ^ Integer.rotateRight(x0, 24));
            int t1 = t0 - (t0 ^ t0);
            // A signed compare against a fixed bound chooses between two updates of x0; both are
            // built from t1 and x1 only.
            if (772601904 < x1) {
                x0 = (386300952 + x1) * 365 - t1 * x1;
            } else {
                x0 = t1 + (t1 >>> 1 ^ t1);
            }
            // Precedence makes this x1 += ((state * x0 + (reverse(C) ^ C)) ^ v), C being the fixed
            // constant; v enters only here, through the XOR.
            x1 += this.state * x0 + (Integer.reverse(386300952) ^ 0x17067c18) ^ v;
            // Shift binds tighter than ^ and & tighter than ^, so the mix fills the high 32 bits
            // and the constant masked to 32 bits fills the low half before both are XORed into
            // acc.
            acc ^= (long) (Integer.rotateLeft(386300952, 26) - x1 ^ x0) << 32 ^ 386300952 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles a string into deterministic ASCII.
     *
     * @param input text input
     * @return scrambled text
     */
    public String scrambleString(final String input) {
        int x0 = this.state; int x1 = 0x17067e21 ^ Integer.bitCount(x0); int x2 = 386301473;
        // A null string is treated as empty and returns an empty string.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from the end backwards, so for "abc" the mixing sees c,
            // b, a and the first output character belongs to input 'c'.
            char c = s.charAt(n - 1 - i);
            int sh = c & 31;
            Integer.rotateRight(x0, sh);
            for (int r = 0; r < 4; r++) {
                x1 += (x2 ^ x1) + Integer.rotateRight(x1, this.state & 31);
            }
            int t0 = x1 + ((this.state + x2) * 621 + (x2 + c));
            // sh comes from the current character, so x2 loses a character-dependent share of
            // itself, x2 - (x2 >>> sh). With sh = 0, as for a space (32 & 31 = 0), x2 becomes
            // zero.
            x2 -= x2 >>> sh;
            x1 = (t0 + c) * 739 - x2 * x2;
            // Masking to six bits and adding 32 keeps each output character between ' ' (32) and
            // '_' (95), so the result is printable ASCII as long as the processed prefix. Example:
            // a masked value of 33 gives 65, 'A'.
            char out = (char) (32 + ((Integer.rotateLeft(x2, 19) + x1 ^ x0) & 0x3f));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Folds ints into running long hashes.
     *
     * @param values input values
     * @return folded hashes
     */
    public long[] foldLongs(final int[] values) {
        int x0 = this.state; int x1 = Integer.bitCount(x0) ^ 0x17067c2c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // acc is reduced by one word pair per entry, so out[i] is a running fold over entries
        // 0..i.
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x0 | x0 equals x0, so t0 is a copy of x0 taken before x0 changes below.
            int t0 = x0 | x0;
            int x2 = (x0 & 0x63 ^ t0) - Integer.rotateLeft(x0, this.state & 31);
            int r = 4;
            while (r-- > 0) {
                // x0 ^ x0 is zero, so this test reads as x1 != 0; a nonzero x1 takes the first
                // update, which folds in v.
                if ((x0 ^ x0) != x1) {
                    x1 = (this.state + x2) * 671 ^ ((x0 | v) ^ x0 & 0x3cc);
                } else {
                    x1 -= Integer.rotateRight(x2, x1 & 31);
                }
            }
            // (x2 - x2) is zero and t0 still equals x0, so x0 ^= (x0 & 0x33d) ^ x0 leaves x0
            // holding only its bits within 0x33d.
            x0 ^= (x0 & 0x33d ^ t0) - (x2 - x2);
            // The mix fills the high 32 bits and x2 as an unsigned 32-bit value fills the low
            // half; the long subtraction can borrow across the halves and wraps on overflow.
            acc -= (long) (Integer.rotateLeft(x2, 5) - x1 ^ x0) << 32 ^ x2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes a string seeded by an integer.
     *
     * @param input text input
     * @param seed seed value
     * @return hash value
     */
    public int hashString(final String input, final int seed) {
        // The seed argument is XORed with state, so the same seed under a different state starts
        // from different registers.
        int x0 = seed ^ this.state; int x1 = 0x17067c19 ^ Integer.reverseBytes(x0); int x2 = 386300953;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Processes the first 64 characters from last to first.
            char c = s.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                x0 += ((this.state | x0) ^ x0 & 0x22c) + (x1 + x1) * 883;
            }
            // Parsed as x2 ^ (x2 << (x1 & 31)), since shift binds tighter than XOR.
            int t0 = x2 ^ x2 << (x1 & 31);
            x1 = x1 + (((x0 | c) ^ x0 & 0x26c) - ((x1 | x1) ^ x1 & 0x1d1)) ^ ((c | t0) ^ t0 & 0x2e0);
            int t1 = x0 - (x0 + x1) * 85;
            // Signed compare of a blend of t1 and state with x1; both branches start from t0 and
            // fold in x1, which already holds the current character.
            if (((t1 | this.state) ^ t1 & 0x289) >= x1) {
                x2 = t0 + ((x1 | this.state) ^ x1 & 0xf9);
            } else {
                x2 = t0 + (t1 - t1 + (t1 ^ x1));
            }
            // x0 is rebuilt from x1 and state alone, dropping its previous value; earlier
            // characters survive through x1 and x2.
            x0 = (x1 | this.state) ^ x1 & 0x2e4;
        }
        // A null or empty input skips the loop and returns the seeded start registers folded
        // together.
        return Integer.rotateLeft(x2, 21) - x1 ^ x0;
    }

    /**
     * Splits text into chunks after mixing.
     *
     * @param input text input
     * @return chunk array
     */
    public String[] splitChunks(final String input) {
        int x0 = this.state; int x1 = 0x17067ed3 ^ Integer.reverseBytes(x0); int x2 = 386301651;
        String s = input == null ? "" : input;
        // Only the first 64 characters are split; the rest are dropped, and null input yields an
        // empty array.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t0 = x1 + (x1 + c) * 41;
            switch (x2 * x2 & 3) {
                case 0:
                    x0 = x2 ^ c;
                    break;
                case 1:
                    x2 -= x0 - x0 + (t0 + x2) * 177;
                    break;
                case 2:
                    x0 += t0 ^ c;
                    break;
                default:
                    x2 -= t0 << (t0 & 31);
                    break;
            }
            x1 = t0 + (x0 - x2 + (t0 >>> (x0 & 31)));
            x2 = x2 + ((x2 | x1) ^ x2 & 0x32b) - x1 * x0;
            // Each character is appended before the cut test, so every chunk ends with the
            // character whose mix triggered the cut and no chunk is empty.
            sb = sb.append(c);
            // Cuts when the low three bits of the mix are zero; joining the chunks in order gives
            // back the processed prefix. Example: with cuts after positions 1 and 4 of "abcdefg",
            // the parts are "ab", "cde" and "fg".
            if (((Integer.rotateLeft(x2, 18) + x1 ^ x0) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters that came after the last cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Passing an array of the right size lets toArray fill it directly.
        return parts.toArray(new String[parts.size()]);
    }

    /** Mixes an int into a stable output value. */
    public int mixInt(final int value) {
        int a = this.state ^ value;
        int b = 0x17067ca0 ^ Integer.bitCount(a);
        int c = 386301088 - b * b - (this.state + b);
        Integer.rotateLeft(c, a & 31);
        for (int i = 0; i < 4; i++) {
            a ^= this.state;
        }
        // Parsed as b - ((reverse(value) ^ a) - (lowestOneBit(a) ^ c)); reverse flips the bit
        // order of value, so its low bits reach the high bits of d.
        int d = b - ((Integer.reverse(value) ^ a) - (Integer.lowestOneBit(a) ^ c));
        // highestOneBit(c) ^ c clears the top set bit of c; for c = 12 (binary 1100) that gives 4
        // (binary 0100). A left rotation by 30 equals a right rotation by 2.
        return Integer.rotateLeft(c - ((Integer.highestOneBit(c) ^ c) - ((d | a) ^ d & 0x28e)), 30) + d ^ a;
    }

    /**
     * Hashes a matrix of ints.
     *
     * @param grid grid values
     * @return digest value
     */
    public long hashMatrix(final int[][] grid) {
        int x0 = this.state; int x1 = Integer.reverseBytes(x0) ^ 0x17067bc2; int x2 = 386300866;
        // A null grid reads as having no rows; at most 16 rows and 16 columns per row enter the
        // hash, and rows may differ in length.
        int rn = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rn; r++) {
            int[] row = grid[r];
            // Null rows are skipped without touching the registers, so a null row hashes the same
            // as an empty one.
            if (row == null) {
                continue;
            }
            int cn = Math.min(row.length, 16);
            for (int c = 0; c < cn; c++) {
                // Walks each row from its last kept column back to the first: for a 20-wide row cn
                // is 16 and v runs from column 15 down to 0.
                int v = grid[r][cn - 1 - c];
                int t0 = x2 + x2 + (x0 + x2) * 181 + x2;
                int e = 3;
                do {
                    // Unsigned shift then signed compare: the test holds exactly when x1 is
                    // negative, x1 is zero or the shift count is zero.
                    if ((x1 >>> (x0 & 31)) >= x1) {
                        x1 ^= t0 + t0;
                    } else {
                        x0 -= Integer.rotateRight(x0, t0 & 31);
                    }
                } while (--e > 0);
                x2 = t0 + x0 ^ t0;
                x0 -= v * x1 + (x0 ^ this.state);
                // x1 ^= R ^ x1 cancels x1, leaving it equal to reverseBytes(state) after each
                // cell.
                x1 ^= Integer.reverseBytes(this.state) ^ x1;
            }
        }
        // The high word is the final mix and the low word is x2 as an unsigned 32-bit value; an
        // empty grid folds the start registers the same way.
        return (long) (Integer.rotateLeft(x2, 6) - x1 ^ x0) << 32 ^ x2 & 0xffffffffL;
    }

    /**
     * Scales doubles by mixed factors.
     *
     * @param x input values
     * @return scaled values
     */
    public double[] scaleDoubles(final double[] x) {
        int m = this.state;
        int a = 0x17067b7e ^ Integer.bitCount(m);
        int b = 386300798;
        int n = x == null ? 0 : Math.min(x.length, 32);
        double[] y = new double[n];
        int i = 0;
        while (i < n) {
            // The cast keeps only the low 32 bits of the double's IEEE bit pattern; for values
            // such as 1.0, 2.0 or 0.5 those bits are all zero.
            int bb = (int) Double.doubleToLongBits(x[i]);
            // (m ^ m) is zero, so t = m ^ (0 - ((b | m) ^ (b & 0x149))).
            int t = m ^ (m ^ m) - ((b | m) ^ b & 0x149);
            int r = 3;
            while (r-- > 0) {
                // Three rounds; the first branch sets b to state, since b ^= state ^ b, and the
                // second subtracts a rotation of b (a ^ a is zero).
                if ((Integer.highestOneBit(a) ^ t) < b) {
                    b ^= this.state ^ b;
                } else {
                    b -= (a ^ a) + Integer.rotateRight(b, t & 31);
                }
            }
            // a * b may wrap on overflow before this signed compare.
            if (a * b <= 20) {
                t ^= (this.state ^ b) - b * t;
            } else {
                b ^= b * 401 - b;
            }
            m = (t ^ Integer.rotateLeft(b, this.state & 31)) - (a * bb - ((a | b) ^ a & 0x382)) ^ a >> (bb & 31);
            a += a ^ m;
            // The factor ((mix & 0x7f) + 1) runs from 1 to 128 and the divisor |a| + 1 is at least
            // 1, so each output keeps the input's sign and is at most 128 times its magnitude. a
            // is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483649, not a
            // negative divisor. NaN stays NaN and infinities stay infinite.
            y[i] = x[i] * (((Integer.rotateLeft(b, 7) ^ m ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            i++;
        }
        return y;
    }

    /**
     * Rotates a mixed value with additional hashing.
     *
     * @param value input value
     * @return rotated value
     */
    public int rotateMix(final int value) {
        int a = this.state ^ value;
        Integer.reverse(a);
        int s = this.state;
        int d = a - s;
        int c = d + (386301087 - s - (d + d) * 221);
        int e = 386301087 - (c - s ^ (Integer.highestOneBit(a) ^ c));
        // Shift binds tighter than &, so two bits of e at a position set by state choose the case;
        // with state & 31 = 4, bits 4 and 5 of e pick it.
        switch (e >> (this.state & 31) & 3) {
            case 0:
                c += Integer.rotateRight(e, value & 31);
                break;
            case 1:
                // e + a + (a - e) collapses to 2 * a under wrapping arithmetic.
                e = e + a + (a - e);
                break;
            case 2:
                c -= c ^ a;
                break;
            case 3:
                e += (value | e) ^ e & 0x2ef ^ Integer.rotateLeft(a, value & 31);
                break;
            default:
                a -= value ^ c ^ (c ^ e);
                break;
        }
        // Parsed as (rotateLeft(e, 26) - c) ^ a.
        return Integer.rotateLeft(e, 26) - c ^ a;
    }

    /**
     * Splits text into chunks after mixing.
     *
     * @param input text input
     * @return chunk array
     */
    public String[] splitByParity(final String input) {
        int x0 = this.state; int x1 = 0x17067d34 ^ Integer.reverse(x0); int x2 = 386301236;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = x1 & 31;
            for (int r2 = 0; r2 < 2; r2++) {
                // Two rounds, so x0 gains 2 * (x2 - state), wrapping.
                x0 += x2 - this.state;
            }
            int t = x2 + (x1 >> r);
            // Compares x0 squared (wrapping) with x1 as signed ints to choose the amount
            // subtracted; bitCount(0) is 0, so the second amount x0 - ((x0 & 0x379) ^ x0) equals
            // x0 & 0x379.
            x1 -= x0 * x0 >= x1 ? t - x0 + (x1 + c) * 767 : (Integer.bitCount(0) ^ x0) - (x0 & 0x379 ^ x0);
            int a = x0 + Integer.rotateRight(t, x0 & 31);
            x2 = t - (Integer.highestOneBit(x1) ^ a);
            x0 = a ^ Integer.rotateRight(a, x1 & 31);
            sb = sb.append(c);
            // Bit 0 of the mix alone decides each cut; joining the chunks in order restores the
            // processed prefix.
            if (((Integer.rotateLeft(x2, 18) ^ x0 ^ x1) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits text into chunks after mixing.
     *
     * @param input text input
     * @return chunk array
     */
    public String[] splitByBits(final String input) {
        int x0 = this.state; int x1 = 0x17067e11 ^ Integer.bitCount(x0); int x3 = 386301457;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as x1 ^ (rotateRight(x3, x3 & 31) - (x1 << (c & 31))).
            int x2 = x1 ^ Integer.rotateRight(x3, x3 & 31) - (x1 << (c & 31));
            // x2 - x2 is zero, so x1 = x2 - (x2 + x3) * 207.
            x1 = x2 - (x2 - x2 + (x2 + x3) * 207);
            // x3 << (state & 31) is compared as a signed int with x0; the shift can turn a
            // positive x3 negative.
            if (x3 << (this.state & 31) >= x0) {
                x0 ^= (this.state + x0) * 561 - (x1 + x3);
            } else {
                x3 = x3 + x1 - (Integer.bitCount(x1) ^ x1);
            }
            x3 ^= (x3 + x0) * 521 - Integer.rotateLeft(x3, x1 & 31);
            x0 -= x3 ^ x1;
            sb = sb.append(c);
            // & 5 tests bits 0 and 2 together, so a cut happens only when both are zero. Example:
            // a mix ending in binary 010 masks to 0 and cuts; one ending in 100 masks to 4 and
            // does not.
            if (((Integer.rotateLeft(x3, 11) + x1 ^ x0) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes a string seeded by an integer.
     *
     * @param input text input
     * @param seed seed value
     * @return hash value
     */
    public int hashStringSeeded(final String input, final int seed) {
        // x1 comes from Integer.reverse of the seeded register, unlike the byte reversal in
        // hashString, so the two hashes start from different registers for the same seed.
        int x0 = seed ^ this.state; int x1 = 0x17067db1 ^ Integer.reverse(x0); int x2 = 386301361;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters last to first.
            char c = s.charAt(n - 1 - i);
            int t0;
            if (((x1 | x0) ^ x1 & 0x12f) >= x2) {
                int t1 = x2 - (Integer.bitCount(x2) ^ x1 ^ (x0 + x1) * 105);
                t0 = t1 - t1 * x1;
            } else {
                // x2 ^ (state ^ x2) reduces to state, so this branch sets t0 to the state value.
                t0 = x2 ^ (this.state ^ x2);
            }
            x1 -= (t0 | x0) ^ t0 & 0x1a4;
            // The character enters only here, through (c | t0) ^ (t0 & 0xa6).
            x0 = x0 ^ Integer.lowestOneBit(this.state) ^ ((c | t0) ^ t0 & 0xa6);
            x2 = t0 - Integer.rotateRight(x0, x1 & 31);
        }
        return Integer.rotateLeft(x2, 5) + x1 ^ x0;
    }

    /**
     * Mixes a value using the helper class HashMixer3.
     *
     * @param value input value
     * @return mixed value
     */
    public int mixViaHelper(final int value) {
        // A new HashMixer3 is built on each call and its mixSingle result seeds x0, so the outcome
        // depends on that class as well as on state.
        int x0 = new HashMixer3().mixSingle(value); int x1 = this.state ^ x0; int x2 = 0x17067e1d ^ Integer.bitCount(x1);
        int sh = x0 & 31;
        int t0 = x2 + Integer.rotateLeft(x2, sh);
        // Parsed as C ^ ((reverseBytes(t0) ^ C) - ((C | t0) ^ 0x21d)), with C the fixed constant.
        int t1 = 0x17067e1d ^ (Integer.reverseBytes(t0) ^ 0x17067e1d) - ((0x17067e1d | t0) ^ 0x21d);
        Integer.rotateRight(t1, x1 & 31);
        Integer.highestOneBit(t0);
        for (int i0 = 0; i0 < 4; i0++) {
            Integer.rotateRight(t0, this.state & 31);
        }
        int t2 = t0 - (Integer.lowestOneBit(t1) ^ t1);
        int t3 = Integer.rotateRight(t2, sh) - ((t1 | t2) ^ t1 & 0x36c);
        // & and subtraction bind before ^, so the operands (x0 | t2), (t2 & 6), (t3 - state), t3,
        // rotateLeft(t1, 20) and t2 are XORed together.
        return (x0 | t2) ^ t2 & 6 ^ t3 - this.state ^ t3 ^ Integer.rotateLeft(t1, 20) ^ t2;
    }

    /**
     * Sorts mixed ints using a selection sort routine.
     *
     * @param values input values
     * @param descending sort direction
     * @return sorted values
     */
    public int[] selectionSortMixed(final int[] values, final boolean descending) {
        // Only x0 and x3 carry between entries; x1 and x2 are rebuilt from them for each value.
        int x0 = this.state; int x3 = 0x17067c01 ^ Integer.reverseBytes(x0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // sh comes from the input value, so both the rotation of x0 and the case chosen below
            // depend on v.
            int sh = v & 31;
            int x1 = Integer.rotateLeft(x0, sh) ^ x3;
            // Subtracting a negative constant adds its magnitude, with wrapping.
            x0 = this.state * x1 - -899600522;
            int x2 = 386300929 + x1;
            int t0 = x1 - (x2 * 501 + x2);
            int t1 = t0 + ((t0 | x0) ^ t0 & 0xdc);
            // The case depends only on sh: the fixed constant rotated right by v & 31, keeping two
            // bits, so values sharing their low five bits always take the same case.
            switch (Integer.rotateRight(386300929, sh) & 3) {
                case 0:
                    x0 -= Integer.rotateRight(t1, t1 & 31);
                    break;
                case 1:
                    t1 += v;
                    break;
                case 2:
                    x0 += ((x0 | x0) ^ x0 & 0x37e) - (v ^ x0);
                    break;
                default:
                    t1 ^= (v ^ t1) - (t1 >>> (this.state & 31));
                    break;
            }
            x3 = t1 - (386300929 - x0 - (Integer.lowestOneBit(t1) ^ x0));
            out[i] = Integer.rotateLeft(386300929, 13) ^ x0 ^ x3;
        }
        // Same in-place selection sort as in selectionSortInts, applied to the mixed values.
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                boolean swap = descending ? out[b] > out[best] : out[b] < out[best];
                if (swap) {
                    best = b;
                }
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Finds an index matching a reference hash.
     *
     * @param values candidate values
     * @param ref reference value
     * @return last matching index, or -1
     */
    public int indexOfMatch(final int[] values, final int ref) {
        // ref also seeds x0 through state, so the mixes compared against ref depend on ref itself.
        int x0 = this.state ^ ref; int x1 = 0x17067c9b ^ Integer.reverse(x0); int x2 = 386301083;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // t holds the latest match; it stays -1 when nothing matches or the input is null or
        // empty.
        int t = -1;
        for (int i = 0; i < n; i++) {
            int[] htemp = new int[2];
            int v = values[i];
            int t0 = x1 ^ ((x1 | v) ^ x1 & 0x106 ^ x1 << (x2 & 31));
            x2 ^= (x2 + this.state) * 661;
            htemp[0] = (x0 ^ (this.state ^ t0 ^ ((x2 | this.state) ^ x2 & 0x31a))) + v;
            htemp[1] = t0 ^ v;
            for (int k = 0; k < 2; k++) {
                int h = htemp[k];
            }
            x1 = t0 - (x2 - v);
            x0 = Integer.rotateLeft(x2, x2 & 31);
            // A later match overwrites an earlier one, so the last matching index is returned.
            // Example: if positions 2 and 5 both match, the result is 5.
            if ((Integer.rotateLeft(x2, 24) + x1 ^ x0) == ref) {
                t = i;
            }
        }
        return t;
    }

    /**
     * Splits text into chunks after mixing.
     *
     * @param input text input
     * @return chunk array
     */
    public String[] splitByThreshold(final String input) {
        int x0 = this.state; int x1 = 0x17067d0f ^ Integer.bitCount(x0); int x2 = 386301199;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end backwards, so chunks hold reversed text: for
            // "abcd" with one cut after the second step the parts are "dc" and "ba".
            char c = s.charAt(n - 1 - i);
            int t0 = x0 ^ Integer.rotateRight(x1, this.state & 31);
            x0 = (t0 ^ (this.state ^ x1) - (x2 ^ t0)) + (x2 + x1) * 517;
            // x0 - x1 may wrap before the signed compare with 29.
            if (x0 - x1 <= 29) {
                int t1 = x0 + (x0 + x1) * 357;
                x0 = t1 + (Integer.bitCount(t1) ^ x2 ^ (this.state ^ t1));
            } else {
                x2 -= x1 * x1;
            }
            sb = sb.append(c);
            // As in splitByBits, & 5 cuts only when bits 0 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(x2, 30) - x1 ^ x0) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates a long sequence from a seed.
     *
     * @param seed seed value
     * @return generated sequence
     */
    public List<Long> generateLongs(final int seed) {
        int x0 = this.state ^ seed; int x1 = 0x17067cc3 ^ Integer.bitCount(x0); int x2 = 386301123;
        List<Long> out = new ArrayList<Long>();
        // The seed also sets the length: a negative seed gives an empty list, seed 10 gives 10
        // values, and anything above 64 is capped at 64.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // Folds the step index i in through (x1 | i), alongside the carried registers.
            int t0 = (x0 + (x0 - this.state - Integer.rotateRight(x2, x1 & 31))) * x2 - (x1 & 0x1c3 ^ (x1 | i));
            int sh = t0 & 31;
            x0 = t0 >> sh ^ (Integer.reverse(x2) ^ t0);
            switch (((x0 | x0) ^ x0 & 0x27a) & 3) {
                case 0:
                    x0 += x0 ^ x0;
                    break;
                case 1:
                    break;
                case 2:
                    x0 = (t0 << sh) - (Integer.highestOneBit(this.state) ^ x2) ^ x0;
                    break;
                case 3:
                    x0 = Integer.rotateRight(x0, i & 31);
                    break;
                default:
                    x2 = (x2 + i) * 167;
                    break;
            }
            x1 = x0 * i - (x0 - i);
            // Each entry packs the mix into the high word and x2 as an unsigned value into the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x2, 6) ^ x0 ^ x1) << 32 ^ x2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Computes a GCD-like hash for integer pairs.
     *
     * @param a first value
     * @param b second value
     * @return hash value
     */
    public long gcdHash(final int a, final int b) {
        int x0 = a ^ b ^ this.state; int x1 = 0x17067d81 ^ Integer.bitCount(x0);
        int x2 = x0 ^ (x1 + x0) * 779;
        int t0 = (x1 ^ Integer.reverseBytes(x1)) + (this.state ^ x2);
        for (int i = 0; i < 2; i++) {
            // Compares x2 times a fixed constant with x2 itself; the two are equal when x2 is
            // zero.
            if (386301313 * x2 != x2) {
                x2 = 386301313 - a ^ t0 - a;
            } else {
                t0 = t0 * x2 ^ (Integer.lowestOneBit(x2) ^ 0x17067d81);
            }
        }
        int t1 = t0 + (386301313 >> (this.state & 31));
        // Long arithmetic keeps Math.abs of Integer.MIN_VALUE from overflowing, and adding at
        // least 1 keeps the operand positive, which lets Euclid's loop end.
        long am = Math.abs((long) a) + (x2 & 0xff) + 1L;
        // bm is |b| + 130. Example: a = 10 with x2 & 0xff = 4 and b = 5 gives am = 15 and bm =
        // 135.
        long bm = Math.abs((long) b) + 129 + 1L;
        // Euclid's algorithm on the example: 15 % 135 = 15 moves to am = 135, bm = 15; then 135 %
        // 15 = 0 gives am = 15, bm = 0, so the gcd is 15.
        while (bm != 0L) {
            long t = am % bm;
            am = bm;
            bm = t;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix also flips all
        // high 32 bits of the gcd.
        return am ^ (x2 ^ Integer.rotateLeft(386301313, 15) ^ t1);
    }

    /**
     * Produces keyed tag names from a map.
     *
     * @param tags input tags
     * @param prefix prefix for keys
     * @return keyed tags
     */
    public Map<String, String> tagKeys(final Map<String, String> tags, final String prefix) {
        int x0 = this.state; int x1 = 0x17067e6a ^ Integer.reverseBytes(x0); int x2 = 386301546;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; a null prefix counts as empty.
        if (tags == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : tags.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the same applies to values
            // below.
            String k = String.valueOf(e.getKey());
            // The key's String.hashCode feeds the registers, so equal key text gives equal kh
            // wherever it appears.
            int kh = k.hashCode();
            int a = x0 - ((Integer.reverseBytes(kh) ^ x0) - (x1 - kh));
            int b = a - x1 + (x2 + a);
            for (int i = 0; i < 2; i++) {
                int rl = Integer.rotateLeft(b, x2 & 31);
                a = a - this.state + rl;
                x2 = x2 * b + (x2 + x2);
            }
            // x0, x1 and x2 carry to the next entry, so a key's suffix depends on every entry
            // iterated before it, and a different iteration order of the input map changes
            // suffixes.
            x1 = x2 >>> (a & 31);
            x0 = a + (x2 + x1);
            // Each output key is prefix + original key + lowercase hex of the mix; toHexString
            // treats the int as unsigned, so negatives print as eight digits. If two generated
            // keys coincide, put keeps the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x2, 13) + x1 ^ x0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes two ints into one value.
     *
     * @param a first value
     * @param b second value
     * @return combined hash
     */
    public int combine(final int a, final int b) {
        // a and b enter only through a ^ b, so swapping them gives the same hash.
        int x0 = b ^ a ^ this.state; int x1 = 0x17067b99 ^ Integer.bitCount(x0);
        int sh = x0 & 31;
        int x2 = 0x17067b99 ^ (386300825 + x1 ^ x1 << sh);
        Integer.reverseBytes(this.state);
        Integer.rotateLeft(x0, a & 31);
        for (int i = 0; i < 4; i++) {
            x2 ^= x1;
        }
        // Shift counts come from x0 and x1; the product term wraps on overflow.
        int t0 = (x2 << sh) + (x0 << (x1 & 31)) + (x1 + x2) * 725;
        for (int j = 0; j < 1; j++) {
            x1 = Integer.reverseBytes(this.state) ^ ((t0 | x2) ^ t0 & 0x66);
        }
        // Parsed as t0 ^ rotateLeft((state + t0) ^ (x1 + x2) ^ x2, 26) ^ x1.
        return t0 ^ Integer.rotateLeft(this.state + t0 ^ x1 + x2 ^ x2, 26) ^ x1;
    }

    /**
     * Produces key-dependent bytes, one per input byte.
     *
     * @param input input bytes
     * @param key key value
     * @return scrambled bytes
     */
    public byte[] scrambleBytes(final byte[] input, final int key) {
        int x0 = key ^ this.state; int x1 = 0x17067c67 ^ Integer.bitCount(x0); int x2 = 386301031;
        // The output is as long as the input up to 32 bytes; a null array gives an empty result.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Without wraparound this holds exactly when x1 is negative; overflow in x1 + x2 can
            // flip the outcome.
            if (x1 + x2 < x2) {
                int t0 = x0 + (x0 << (x2 & 31) ^ x2 << (x0 & 31));
                x0 = t0 ^ (t0 + x1) * 519 + (Integer.bitCount(x2) ^ x1);
            } else {
                // x1 -= x1 + x1 turns x1 into -x1.
                x1 -= x1 + x1;
            }
            x1 += x1 - x0;
            x0 ^= x2;
            x2 -= Integer.reverse(x0) ^ x1;
            // The cast keeps the low eight bits of the mix, so each output byte ranges over
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(x2, 11) + x1 ^ x0);
        }
        return out;
    }

    /**
     * Transforms a double array deterministically.
     *
     * @param in input values
     * @return transformed values
     */
    public double[] transformDoubles(final double[] in) {
        int x1 = 0x17067e3d ^ Integer.bitCount(this.state); int x2 = 386301501;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the IEEE bit pattern, as in scaleDoubles.
            int bb = (int) Double.doubleToLongBits(in[i]);
            int t = x1 - bb;
            int r = 4;
            while (r-- > 0) {
                if ((Integer.reverse(x2) ^ x1) != x2) {
                    t -= (t + bb) * 835;
                } else {
                    t = t - t + ((x1 | r) ^ x1 & 0x290);
                }
            }
            x2 += (x1 | t) ^ x1 & 0x137;
            int k = t + bb;
            // x1 ^ x1 ^ x1 ^ k reduces to x1 ^ k, so after the XOR x1 equals k.
            x1 ^= x1 ^ x1 ^ k;
            switch (x1 + x1 & 3) {
                case 0:
                    x2 ^= (x1 | t) ^ x1 & 0x2dc;
                    break;
                case 1:
                    x2 ^= t * x2;
                    break;
                case 2:
                    x2 = x2 + bb ^ (t ^ x1);
                    break;
                default:
                    x1 += k * 659;
                    break;
            }
            // Same bounded scaling as scaleDoubles: a factor of 1..128 over |x1| + 1, so the sign
            // is kept and |out[i]| is at most 128 times |in[i]|.
            out[i] = in[i] * (((Integer.rotateLeft(x2, 2) ^ t ^ x1) & 0x7f) + 1.0) / (Math.abs((double) x1) + 1.0);
        }
        return out;
    }

    /**
     * Partitions ints into keyed buckets.
     *
     * @param values input values
     * @return buckets keyed by hash
     */
    public Map<Integer, List<Integer>> partitionByHash(final int[] values) {
        int x0 = this.state; int x1 = 0x17067f36 ^ Integer.reverseBytes(x0); int x2 = 386301750;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its last entry to its first, so each bucket lists
            // values in reverse input order.
            int v = values[n - 1 - i];
            int sh = v & 31;
            x1 = x1 ^ Integer.rotateLeft(x2, sh) ^ Integer.rotateLeft(x2, x0 & 31);
            int t0 = (x0 ^ Integer.bitCount(x2)) + Integer.rotateLeft(x2, sh) ^ x2;
            x0 = Integer.rotateLeft(t0, this.state & 31);
            int a = 3;
            do {
                if (x0 - t0 < x1) {
                    x1 ^= Integer.rotateLeft(t0, t0 & 31);
                } else {
                    t0 -= x1 + x1 + (t0 + x1);
                }
                a--;
            } while (a > 0);
            x2 = t0 - (t0 + v);
            // Keys fall in 0..2 after clearing the sign bit. Example: a masked mix of 7 lands in
            // bucket 1.
            int key = ((Integer.rotateLeft(x2, 4) + x1 ^ x0) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(Integer.valueOf(key));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(key), bucket);
            }
            // Stored values are v ^ x1, as in bucketByHash.
            bucket.add(Integer.valueOf(v ^ x1));
        }
        return out;
    }

    /** Partitions ints into sorted keyed buckets.
     *
     * @param values input values
     * @return buckets keyed by hash */
    public Map<Integer, List<Integer>> partitionSorted(final int[] values) {
        int x0 = this.state; int x1 = 0x17067d47 ^ Integer.reverseBytes(x0); int x2 = 386301255;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates keys in ascending order, unlike the insertion-ordered maps elsewhere;
        // keys range over 0..6.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // t = x0 * (1 + state) under wrapping arithmetic.
            int t = x0 + x0 * this.state;
            int a;
            // >> keeps the sign of t, so a negative t stays negative after the shift.
            if (t >> (this.state & 31) > x1) {
                x2 ^= t - v + t * t;
                a = x1 - (Integer.rotateLeft(x2, x1 & 31) - Integer.rotateLeft(x1, v & 31));
            } else {
                a = x1 ^ (t ^ x2) - Integer.rotateLeft(x1, x1 & 31);
            }
            // a cancels out, so this adds t - v to x2.
            x2 += t + a - (a + v);
            int sh = v & 31;
            int u = t - (t >> sh);
            // Parsed as (u - x2 - (x2 ^ (x2 & 0x386))) ^ (x2 - x2 - (u >> sh)); the right operand
            // is simply -(u >> sh).
            x1 = u - x2 - ((x2 | x2) ^ x2 & 0x386) ^ x2 - x2 - (u >> sh);
            x0 = (u ^ x1) - (this.state ^ x1);
            int key = ((Integer.rotateLeft(x2, 10) + x1 ^ x0) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(Integer.valueOf(key));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(Integer.valueOf(key), bucket);
            }
            bucket.add(Integer.valueOf(v ^ x1));
        }
        return out;
    }

    /**
     * Splits text into chunks after mixing.
     *
     * @param input text input
     * @return chunk array
     */
    public String[] splitOnFlag(final String input) {
        int x0 = this.state; int x1 = 0x17067c9a ^ Integer.reverse(x0); int x2 = 386301082;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The case comes from the two low bits of x2 rotated left by its own low five bits.
            switch (Integer.rotateLeft(x2, x2 & 31) & 3) {
                case 0:
                    // Two steps: x2 is replaced by x0 shifted right by the character's low five
                    // bits, then x0 - x1 is added.
                    x2 = x0 >> (c & 31);
                    x2 += x0 - x1;
                    break;
                case 1:
                    x0 += (this.state ^ x0) + ((x0 | x0) ^ x0 & 0x254);
                    break;
                case 2:
                    x0 -= ((x0 | x2) ^ x0 & 0x2bc) + Integer.rotateRight(x1, c & 31);
                    break;
                case 3:
                    x2 += this.state + x1 + (x0 ^ x1);
                    break;
                default:
                    x0 -= (x0 - c) + (x0 << (x0 & 31));
                    break;
            }
            Integer.reverseBytes(c);
            for (int r = 0; r < 4; r++) {
                x0 ^= Integer.rotateLeft(x2, x0 & 31) ^ Integer.rotateLeft(x0, x2 & 31);
            }
            // x2 is rebuilt from x0 and the character, so the case taken for the next character
            // depends on this one.
            x2 = (this.state + x0) * 257 - (x1 - c);
            x1 = x1 ^ x0 * x2 ^ ((x0 | c) ^ x0 & 0x3ce);
            sb = sb.append(c);
            // Cuts on bit 0 of the mix, as in splitByParity.
            if (((Integer.rotateLeft(x2, 27) ^ x0 ^ x1) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a tuple of ints into a value.
     *
     * @param value input value
     * @return mixed value
     */
    public int mixTuple(final int value) {
        int[] tmp = new int[4];
        int x0 = this.state ^ value;
        int x1 = Integer.reverse(x0) ^ 0x17067d40;
        // x0 | x0 is x0, so x4 is C minus x0 with the 0x20e bits cleared, C being the fixed
        // constant.
        int x4 = 386301248 - (x0 & 0x20e ^ (x0 | x0));
        int x2 = x1 >>> (this.state & 31);
        int sh = x1 & 31;
        tmp[0] = Integer.rotateLeft(x4, sh);
        tmp[1] = x2 >> (this.state & 31);
        tmp[2] = (x1 | value) ^ x1 & 0xe7;
        tmp[3] = Integer.rotateRight(x1, sh);
        for (int i = 0; i < 4; i++) {
            x2 = x1 - tmp[i] + (x4 + x1);
        }
        int t0 = x4 - (x2 + value) * 907 + x2;
        int t1 = (x1 ^ x2) - (Integer.reverseBytes(this.state) ^ x2);
        // Branch choice is a wrapping equality test between x2 ^ value and t0.
        if ((x2 ^ value) != t0) {
            t1 = t1 + ((t1 + t1) * 199 + (t0 ^ x2)) - ((value | x2) ^ x2 & 0x151 ^ t0 + t0);
        } else {
            x2 += (value + t0) * 775 ^ (Integer.reverse(t1) ^ t0);
        }
        // Parsed as (rotateLeft(t0, 29) - t1) ^ x2.
        return Integer.rotateLeft(t0, 29) - t1 ^ x2;
    }

    /**
     * Computes counts for 16 hash buckets.
     *
     * @param input text input
     * @return bucket counts
     */
    public int[] countBuckets16(final String input) {
        int x1 = 0x17067dfc ^ Integer.bitCount(this.state); int x2 = 386301436;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        // Exactly 16 counters; each processed character adds 1 to 4 to one of them, so the total
        // lies between n and 4n. Example: a 3-character string adds between 3 and 12 in all.
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters last to first.
            char c = s.charAt(n - 1 - i);
            int t0 = (this.state + x1) * 311 ^ ((x2 | x2) ^ x2 & 0xc3);
            x1 = Integer.rotateRight(x1, x2 & 31) - x2 * x2;
            int t1 = t0 ^ t0;
            for (int k = 0; k < 1; k++) {
                x2 += Integer.rotateRight(x2, x2 & 31) + c;
                x1 = x2 * x2;
            }
            x2 -= Integer.rotateLeft(t1, this.state & 31) - (t1 << (this.state & 31));
            // Parsed as ((t1 ^ (rotateLeft(x2, 26) - x1) ^ c) & 0x7fffffff) % 16, which keeps the
            // low four bits of the masked value.
            int bucket = ((t1 ^ Integer.rotateLeft(x2, 26) - x1 ^ c) & 0x7fffffff) % 16;
            // (x1 & 3) + 1 gives a weight from 1 to 4; x1 = 6 gives 3.
            counts[bucket] += (x1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes a grid using the configured state.
     *
     * @param grid grid values
     * @return digest value
     */
    public long hashGrid(final int[][] grid) {
        int x0 = this.state; int x1 = 0x17067ed3 ^ Integer.bitCount(x0); int x2 = 386301651;
        int rn = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rn; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cn = Math.min(row.length, 16);
            for (int c = 0; c < cn; c++) {
                // Parsed as (x0 & 0x91) ^ (cell | x0) ^ (x2 * x0); cells are read left to right.
                int t0 = x0 & 0x91 ^ (grid[r][c] | x0) ^ x2 * x0;
                int sh = x1 & 31;
                x2 ^= t0 >> sh;
                int k = 3;
                for (int k0 = 0; k0 < k; k0++) {
                    // Exact equality with 14 after XOR with state picks the heavier update;
                    // otherwise x2 is added to t0 three times.
                    if ((x2 ^ this.state) == 14) {
                        t0 += (this.state + x2) * 49 + (x2 + t0) * 275;
                    } else {
                        t0 += x2;
                    }
                }
                // parts holds three values from x2, x1 and x0, each multiplied by x1 and XORed
                // into x0 in order; parts[1] uses x0 before those XORs change it.
                int[] parts = new int[3];
                x0 = t0 - t0 * x1;
                parts[0] = (x2 | x1) ^ x2 & 0x153;
                parts[1] = x1 ^ x0;
                parts[2] = x1 << sh;
                for (int k1 = 0; k1 < 3; k1++) {
                    x0 ^= parts[k1] * x1;
                }
            }
        }
        return (long) (Integer.rotateLeft(x2, 11) ^ x0 ^ x1) << 32 ^ x2 & 0xffffffffL;
    }

    /**
     * Generates hashed keys from mixed tags.
     *
     * @param tags mixed tags
     * @param prefix key prefix
     * @return hashed key map
     */
    public Map<String, String> hashKeys(final Map<String, String> tags, final String prefix) {
        int x0 = this.state; int x1 = 0x17067e2e ^ Integer.reverse(x0); int x2 = 386301486;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (tags == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : tags.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = 4;
            do {
                // x2 ^ x2 is zero, so a = x1 and x1 becomes x1 + (x2 ^ x1), four times over.
                int a = x1 + (x2 ^ x2);
                x1 = a + (x2 ^ a);
            } while (--t > 0);
            x0 += Integer.rotateLeft(x1, this.state & 31) - (Integer.lowestOneBit(x1) ^ x1);
            switch ((Integer.reverseBytes(this.state) ^ x1) & 3) {
                case 0:
                    x0 -= Integer.rotateRight(x2, x2 & 31);
                    break;
                case 1:
                    x0 += x1 - x1;
                    break;
                default:
                    // The key's hash enters the registers only in this case, through bitCount(kh);
                    // the key text itself always appears in the output key.
                    x2 -= (this.state + x1) * 463 + (Integer.bitCount(kh) ^ x1);
                    break;
            }
            int u = Integer.highestOneBit(x2) ^ x0;
            x2 = u - (x1 >>> (this.state & 31));
            x1 += (this.state | x0) ^ x0 & 0x267;
            // Same key layout as tagKeys: prefix, key, then unsigned lowercase hex of the mix;
            // colliding keys keep the later value.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x2, 6) + x1 ^ x0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes an int into a stable output value.
     *
     * @param seed input value
     * @return mixed value */
    public int mixPair(final int seed) {
        int[] m = new int[2];
        int x0 = this.state ^ seed;
        int x1 = Integer.reverse(x0) ^ 0x17067ccb;
        int t0 = (Integer.reverse(x0) ^ x1) + (x0 + x1);
        int t1 = t0 - ((Integer.highestOneBit(this.state) ^ 0x17067ccb) + (Integer.reverseBytes(t0) ^ t0));
        int x2 = Integer.rotateLeft(t1, seed & 31);
        // m holds two derived values that are folded into x2 in order.
        m[0] = seed ^ 0x17067ccb;
        m[1] = (x2 | x2) ^ x2 & 0x2f4;
        for (int i = 0; i < 2; i++) {
            // Each round sets x2 = C + (m[i] ^ x2), C being the fixed constant, since x2 - (x2 - C
            // - y) = C + y.
            x2 -= x2 - 386301131 - (m[i] ^ x2);
        }
        return Integer.rotateLeft(386301131, 19) - x2 ^ t1;
    }

    /**
     * Hashes a grid using a 64-bit mix routine.
     *
     * @param grid grid values
     * @return digest value
     */
    public long hashGridAlt(final int[][] grid) {
        int x0 = this.state; int x1 = Integer.reverseBytes(x0) ^ 0x17067c22; int x2 = 386300962;
        int rn = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rn; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cn = Math.min(row.length, 16);
            for (int c = 0; c < cn; c++) {
                int v = grid[r][c];
                for (int k = 0; k < 4; k++) {
                    // When (state ^ x1) equals the round index k the amount subtracted is
                    // reverse(x1) ^ x1, otherwise x2 * k; for k = 0 the second form subtracts
                    // nothing.
                    x2 -= (this.state ^ x1) == k ? (Integer.reverse(x1) ^ x1) + (x1 - x1) : x2 * k;
                }
                int repeat = 4;
                do {
                    int t0 = x1 * x0;
                    // t0 = x1 * x0 wraps, and the signed compare with x0 picks the update.
                    if (t0 > x0) {
                        x2 += ((x0 | x2) ^ x0 & 0x163) - t0;
                    } else {
                        x2 ^= (x2 | x2) ^ x2 & 0x6d ^ (x2 ^ x0);
                    }
                    repeat--;
                } while (repeat > 0);
                int t1 = x1 - (x2 + this.state);
                x2 = t1 * this.state;
                // The cell value v enters the registers only here.
                x1 = t1 + ((x2 >>> (x0 & 31)) - ((v | x2) ^ x2 & 0x391));
            }
        }
        return (long) (Integer.rotateLeft(x2, 21) + x1 ^ x0) << 32 ^ x2 & 0xffffffffL;
    }

    /**
     * Sorts mixed ints using an insertion sort routine.
     *
     * @param seed input values
     * @param descending sort direction
     * @return sorted values
     */
    public int[] insertionSortMixed(final int[] seed, final boolean descending) {
        int x0 = this.state; int x1 = 0x17067e44 ^ Integer.reverseBytes(x0); int x2 = 386301508;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            // Parsed as x0 += (x1 ^ (x0 * v - (highestOneBit(v) ^ x0))) - x0, so x0 ends as x1 ^
            // (x0 * v - (highestOneBit(v) ^ x0)).
            x0 += (x1 ^ x0 * v - (Integer.highestOneBit(v) ^ x0)) - x0;
            x2 -= (x2 + x0) * 351;
            x1 = Integer.lowestOneBit(v) ^ x2;
            for (int k = 0; k < 2; k++) {
                x0 += (x1 | x1) ^ x1 & 0x297;
            }
            out[i] = Integer.rotateLeft(x2, 29) + x1 ^ x0;
        }
        // Insertion sort: each out[a] is lifted out and larger entries (smaller when descending)
        // shift right until its slot is found; strict comparisons keep equal values in their
        // original order. Example, ascending on {3, 1, 2}: a=1 moves 3 right giving {1, 3, 2}; a=2
        // moves 3 right again giving {1, 2, 3}.
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            // b >= 0 is tested first, so out[b] is never read at index -1.
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Finalizes a hash with a reduction routine.
     *
     * @param ref reference value
     * @return final hash
     */
    public int finalizeMix(final int ref) {
        int x0 = ref ^ this.state;
        int rb = Integer.reverseBytes(x0);
        int x1 = rb ^ 0x17067e66;
        // Parsed as x0 ^ ((C * x1) + rotateLeft(C, 6)), since * and + bind tighter than ^.
        int x2 = x0 ^ 386301542 * x1 + Integer.rotateLeft(386301542, 6);
        Integer.rotateLeft(386301542, 6);
        for (int i = 0; i < 4; i++) {
            // Four wrapping rounds of x2 ^= (state + x2) * 697.
            x2 ^= (this.state + x2) * 697;
        }
        // Parsed as ((x2 ^ (x1 + x2) ^ rb) - K) ^ rotateLeft(C, 7) ^ x1, with K the subtracted
        // constant.
        return (x2 ^ x1 + x2 ^ rb) - 2133889188 ^ Integer.rotateLeft(386301542, 7) ^ x1;
    }

    /**
     * Produces keyed tag names from a map.
     *
     * @param tags input tags
     * @param prefix prefix for keys
     * @return keyed tags
     */
    public Map<String, String> tagKeysSimple(final Map<String, String> tags, final String prefix) {
        int x0 = this.state; int x1 = 0x17067bc7 ^ Integer.reverseBytes(x0);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (tags == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : tags.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int r = 2;
            while (r-- > 0) {
                // Two rounds; one branch adds the fixed constant, the other adds a rotation of x1
                // by x0's low bits (x0 - x0 is zero).
                if (((x0 | 0x17067bc7) ^ x0 & 0x2d7) <= 386300871) {
                    x0 += 386300871;
                } else {
                    x0 += x0 - x0 + Integer.rotateLeft(x1, x0 & 31);
                }
            }
            int t = x0 + (x0 + x1) ^ 0x17067bc7 ^ x1;
            x0 = 386300871 - t;
            // The key's hash enters through (kh | x0) ^ (x0 & 0x14f).
            int u = t - ((kh | x0) ^ x0 & 0x14f);
            // Four subtractions of the same constant, so u drops by four times it, with wrapping.
            for (int i = 0; i < 4; i++) {
                u -= 386300871;
            }
            x1 = u + u;
            // The suffix combines a rotated constant with x0 and x1; as in tagKeys, registers
            // carry over, so suffixes depend on entry order.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(386300871, 6) ^ x0 ^ x1), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits text into chunks after mixing.
     *
     * @param input text input
     * @return chunk list
     */
    public List<String> splitList(final String input) {
        int x0 = this.state; int x1 = 0x17067c36 ^ Integer.reverse(x0); int x2 = 386300982;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Subtraction binds tighter than &, so this is (x1 - x0) & 3.
            switch (x1 - x0 & 3) {
                case 0:
                    // x2 ^= H ^ x2 sets x2 to highestOneBit(state).
                    x2 ^= Integer.highestOneBit(this.state) ^ x2;
                    break;
                case 1:
                    x1 ^= Integer.rotateRight(x0, x1 & 31) + (Integer.reverseBytes(c) ^ x1);
                    break;
                default:
                    // Unsigned shift by the character's low five bits; characters whose code is a
                    // multiple of 32 leave x1 unchanged.
                    x1 >>>= c & 31;
                    break;
            }
            for (int r = 0; r < 4; r++) {
                if (((x0 | x0) ^ x0 & 0x100) > x2) {
                    x2 -= (x1 + x1) * 133;
                } else {
                    x1 = Integer.rotateLeft(x2, x0 & 31);
                }
            }
            int a = Integer.bitCount(x2) ^ x0;
            int b = x1 ^ c;
            x2 = ((x0 | c) ^ x0 & 0x3b3) + (b - (x1 << ((x2 ^ (a ^ b)) & 31)));
            x0 = (x0 ^ x2) - (x2 ^ x1) + ((x1 >>> (this.state & 31)) - (x1 + x2) * 69);
            sb = sb.append(c);
            if (((Integer.rotateLeft(x2, 31) + x1 ^ x0) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Returns the ArrayList itself rather than an array, so callers may add to or remove from
        // it.
        return parts;
    }

    /**
     * Hashes grid rows of ints.
     *
     * @param values grid values
     * @return digest value
     */
    public long hashRows(final int[][] values) {
        int x0 = this.state; int x1 = 0x17067eb1 ^ Integer.bitCount(x0); int x2 = 386301617;
        int n = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Rows are read right to left over at most 16 columns, as in hashMatrix.
                int v = values[i][m - 1 - j];
                int h = x0 - (x2 + (x1 + x0) * 809);
                // Only when reverse(x1) ^ h equals the cell value does x1 come from x0 alone.
                if ((Integer.reverse(x1) ^ h) != v) {
                    x1 = (x1 ^ Integer.lowestOneBit(h) ^ Integer.rotateLeft(x0, h & 31)) - h * h;
                } else {
                    x1 = Integer.rotateRight(x0, x0 & 31);
                }
                int k = 3;
                while (k-- > 0) {
                    // (x1 + x1) * 437 wraps, so the signed test against 27 can go either way for
                    // large x1.
                    if ((x1 + x1) * 437 > 27) {
                        x1 = (x1 | h) ^ h & 0x34e;
                    } else {
                        x0 += h - x1;
                    }
                }
                x2 = h ^ ((x0 | h) ^ h & 0x2b5);
                x0 = Integer.rotateLeft(x2, x2 & 31) - Integer.rotateLeft(x2, v & 31);
            }
        }
        return (long) (Integer.rotateLeft(x2, 10) + x1 ^ x0) << 32 ^ x2 & 0xffffffffL;
    }

    /**
     * Mixes an int into a scalar value.
     *
     * @param seed input value
     * @return mixed value
     */
    public int mixSingle(final int seed) {
        int x0 = this.state ^ seed; int x1 = 0x17067d00 ^ Integer.bitCount(x0);
        int y = Integer.rotateLeft(x0, seed & 31);
        int t0 = x0 + (x1 + x0) * 81;
        int sh = x1 & 31;
        // Parsed as (t0 << sh) ^ (t0 - y).
        int x2 = t0 << sh ^ t0 - y;
        int t1 = y ^ (Integer.rotateRight(x2, this.state & 31) ^ y + x1);
        Integer.rotateRight(t1, sh);
        // The three rounds assign the same value, so x1 ends as (t1 + t1) * 407.
        for (int i = 0; i < 3; i++) {
            x1 = (t1 + t1) * 407;
        }
        // Parsed as rotateLeft(t1 ^ (state + x1 - (x1 + x2)), 31) + x1, then XORed with x2; a left
        // rotation by 31 equals a right rotation by 1.
        return Integer.rotateLeft(t1 ^ this.state + x1 - (x1 + x2), 31) + x1 ^ x2;
    }

    /**
     * Sorts mixed ints using an insertion sort routine.
     *
     * @param seed input values
     * @param descending sort direction
     * @return sorted values
     */
    public int[] insertionSortHashed(final int[] seed, final boolean descending) {
        int x0 = this.state; int x1 = 0x17067ce7 ^ Integer.bitCount(x0); int x2 = 386301159;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            int g = x1 + (x2 ^ x0);
            for (int k = 0; k < 4; k++) {
                // Four rounds fold the round index into x0 through reverseBytes(k), which moves k
                // into the top byte.
                x0 = (x0 & 0x2d9 ^ (x0 | x2) ^ Integer.rotateLeft(x0, x2 & 31)) + (Integer.reverseBytes(k) ^ g);
            }
            int h = x0 - (this.state ^ x0);
            // lowestOneBit(h) ^ h clears h's lowest set bit before the input v is folded in.
            int t = (Integer.lowestOneBit(h) ^ h) - (h + v) * 281;
            x1 = g ^ Integer.rotateLeft(t, v & 31);
            x0 = (Integer.reverseBytes(x2) ^ x1) + t;
            Integer.highestOneBit(x2);
            for (int r0 = 0; r0 < 3; r0++) {
                x2 ^= x1 + x2 - (Integer.reverse(this.state) ^ x1);
            }
            out[i] = Integer.rotateLeft(x2, 27) + x1 ^ x0;
        }
        // Same stable insertion sort as insertionSortMixed.
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Computes counts for 7 hash buckets.
     *
     * @param input text input
     * @return bucket counts
     */
    public int[] countCharBuckets(final String input) {
        int x0 = this.state; int x1 = 0x17067ea3 ^ Integer.reverseBytes(x0); int x2 = 386301603;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        // Seven counters, filled in input order; each character adds 1 to 4 to the slot chosen by
        // the mix modulo 7.
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x0 + ((x1 | x0) ^ x1 & 0x390);
            // Parsed as t - (t + x2 - (x1 - x2)), which reduces to x1 - 2 * x2 under wrapping
            // arithmetic.
            x0 = t - (t + x2 - (x1 - x2));
            x2 ^= (c + x0) * 621;
            int m = 3;
            do {
                x2 ^= (this.state + x0) * 583;
                x0 ^= Integer.reverseBytes(x0) ^ x1;
            } while (--m > 0);
            // The sign bit is cleared before % 7, so the index is 0..6. Example: a masked mix of
            // 20 goes to slot 6, and x1 & 3 = 1 adds 2.
            counts[((Integer.rotateLeft(x2, 4) - x1 ^ x0) & 0x7fffffff) % 7] += (x1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Generates a long sequence from a seed.
     *
     * @param seed seed value
     * @return generated sequence
     */
    public List<Long> generateSeries(final int seed) {
        int x0 = this.state ^ seed; int x1 = 0x17067e15 ^ Integer.reverse(x0); int x2 = 386301461;
        List<Long> out = new ArrayList<Long>();
        // Same length rule as generateLongs: the seed clamped to 0..64.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int t = x2 ^ x0 * this.state;
            x2 = Integer.rotateLeft(t, t & 31) ^ this.state + t;
            // Folds in the number of steps remaining, count - 1 - i; for count 3 these are 2, 1,
            // 0.
            x1 = (x1 + (count - 1 - i)) * 855;
            x0 += x0 << (this.state & 31);
            for (int k = 0; k < 2; k++) {
                // (x2 ^ k) <= x2 holds for k = 0; for k = 1 it holds exactly when x2 is odd, since
                // XOR with 1 then clears bit 0.
                if ((x2 ^ k) <= x2) {
                    x1 = x0 + x2;
                } else {
                    x0 = x2 - k;
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(x2, 20) + x1 ^ x0) << 32 ^ x2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Encodes a string using hashing to printable characters.
     *
     * @param input seed input
     * @return encoded text
     */
    public String encodeString(final String input) {
        int x0 = this.state; int x1 = 0x17067ebb ^ Integer.reverseBytes(x0); int x2 = 386301627;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        // A space is the base code; adding a six-bit value keeps output characters in 32..95.
        char c0 = 32;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // x2 ^ x2 is zero, so x2 grows by x0 * x1, wrapping.
            x2 += x0 * x1 - (x2 ^ x2);
            // Arithmetic shift by the character's low five bits.
            int t = x2 >> (c & 31);
            int u;
            if ((t + t) * 107 <= x2) {
                int w = t ^ (Integer.reverseBytes(x1) ^ t ^ t + x1);
                u = w + ((this.state | w) ^ w & 0xea);
            } else {
                u = t ^ (x2 * t ^ (Integer.reverseBytes(c) ^ x2));
            }
            x0 = ((c | u) ^ u & 0x3d6) - (u ^ Integer.highestOneBit(x1));
            x1 -= ((x2 | x0) ^ x2 & 0x2f6) - Integer.rotateRight(x2, x1 & 31);
            for (int k = 0; k < 3; k++) {
                x1 += this.state ^ x0;
                x2 ^= x1 - k;
            }
            // One output character per processed input character in forward order, unlike
            // scrambleString, which reads backwards.
            out.append((char) (c0 + ((Integer.rotateLeft(x2, 31) ^ x0 ^ x1) & 63)));
        }
        return out.toString();
    }

    /**
     * Hashes a string seeded by an integer.
     *
     * @param input text input
     * @param seed seed value
     * @return hash value
     */
    public int hashStringWith(final String input, final int seed) {
        int x0 = seed ^ this.state; int x1 = 0x17067edb ^ Integer.reverseBytes(x0); int x2 = 386301659;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads characters forward, unlike hashString and hashStringSeeded.
            char c = s.charAt(i);
            int t = x0 ^ (x2 * x2 ^ x2 - x0);
            if ((Integer.reverseBytes(t) ^ t) > x2) {
                x1 -= t >> (x1 & 31);
            }
            // highestOneBit(x2) ^ x2 clears the top set bit of x2; for x2 = 13 (binary 1101) x0
            // becomes 5.
            x0 = Integer.highestOneBit(x2) ^ x2;
            x2 ^= Integer.rotateLeft(x1, x1 & 31) + (Integer.reverseBytes(x0) ^ x0);
            // The character joins x1 through XOR with state and the new x2.
            x1 ^= this.state ^ x2 ^ c;
        }
        return Integer.rotateLeft(x2, 4) + x1 ^ x0;
    }

    /**
     * Computes a GCD-like hash for integer pairs.
     *
     * @param a first value
     * @param b second value
     * @return hash value
     */
    public long gcdPairHash(final int a, final int b) {
        int x0 = a ^ b ^ this.state;
        // x1 combines x0's bit count with x0 OR the constant and further fixed terms.
        int x1 = Integer.bitCount(x0) ^ 0x17067f09
                ^ ((0x17067f09 | x0) ^ 0x201 ^ (Integer.lowestOneBit(386301705) ^ 0x17067f09));
        int sh = a & 31;
        int t = x1 >>> sh;
        int x2 = 386301705 - t;
        switch ((x1 + x1) * 337 & 3) {
            case 0:
                x0 -= t;
                break;
            case 1:
                x2 += x0 >> sh;
                break;
            default:
                x2 += x2 * a + ((x1 | x0) ^ x0 & 0x43);
                break;
        }
        int u = x2 << (this.state & 31);
        int w = x2 + (x2 >>> (x0 & 31));
        // Operands built as in gcdHash, in long arithmetic with a +1, so am is at least |a| + 1
        // and bm at least |b| + 1; here both offsets come from the mix.
        long am = Math.abs((long) a) + (x0 & 0xff) + 1L;
        long bm = Math.abs((long) b) + (w & 0xff) + 1L;
        while (bm != 0L) {
            long r = am % bm;
            am = bm;
            bm = r;
        }
        // Parsed as am ^ (x0 ^ (rotateLeft(w, 12) - u)), the int sign-extended to long before the
        // XOR.
        return am ^ (x0 ^ Integer.rotateLeft(w, 12) - u);
    }

    /**
     * Scales doubles by mixed weights.
     *
     * @param sample sample array
     * @return weighted values
     */
    public double[] weighDoubles(final double[] sample) {
        int x0 = this.state;
        Integer.reverseBytes(x0);
        int n = sample == null ? 0 : Math.min(sample.length, 32);
        double[] weights = new double[n];
        int x1 = 386301554;
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(sample[i]);
            // t restarts for each entry from reversed state XOR the running x0.
            int t = Integer.reverse(this.state) ^ x0;
            x0 -= (x0 >>> (b & 31)) + (Integer.bitCount(t) ^ x0);
            x1 -= (x1 | x0) ^ x1 & 0x18;
            int r = 4;
            while (r-- > 0) {
                // Each of the four rounds resets x0 from x1 and the bits b, while t doubles and
                // adds x1.
                x0 = (x1 | b) ^ x1 & 0x34;
                t += t + x1;
            }
            for (int k = 0; k < 2; k++) {
                // Both rounds compute the same value from x1 and x0, so t ends as that value.
                t = (x1 ^ x0) + x0 * x1 - ((Integer.bitCount(x1) ^ x1) - x1 * x1);
            }
            // Scaling as in scaleDoubles, with |t| + 1 as the divisor.
            weights[i] = sample[i] * (((Integer.rotateLeft(x1, 16) + t ^ x0) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return weights;
    }

    /**
     * Sorts mixed ints using an insertion sort routine.
     *
     * @param seed input values
     * @param descending sort direction
     * @return sorted values
     */
    public int[] insertionSortPlain(final int[] seed, final boolean descending) {
        int x0 = this.state; int x1 = 0x17067de6 ^ Integer.reverse(x0);
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            // Parsed as x1 - ((x1 - v) ^ (x0 * C)), C being the fixed constant used throughout
            // this method.
            int t = x1 - (x1 - v ^ x0 * 386301414);
            // Reduces to C - ((v | t) ^ (t & 0x3e3)) under wrapping arithmetic.
            x1 = t - (t - 386301414 + ((v | t) ^ t & 0x3e3));
            int u = x0 - (0x17067de6 ^ x1);
            x0 = u ^ Integer.rotateRight(386301414, u & 31) - Integer.rotateLeft(386301414, 6);
            out[i] = Integer.rotateLeft(386301414, 5) - x1 ^ x0;
        }
        // Insertion sort as in insertionSortMixed.
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

}
