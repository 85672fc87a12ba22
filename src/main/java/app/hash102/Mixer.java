package app.hash102;

import app.hash36.ScrambleMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #state}.
 */
public final class Mixer {
    /**
     * Seed read by every method, often several times per step. Because no method assigns it, a new
     * value affects every later call and nothing else.
     */
    public int state = 624606;
    public final long salt;

    public Mixer() {
        salt = 785912765L;
    }

    /**
     * Folds the first 32 longs into one packed long, with (rotateLeft(x, 28) - y) ^ m in the high
     * half and x in the low half. A null or empty array skips the loop, so the result then comes
     * from the seeded x, y and m alone.
     */
    public long mixLongs(long[] values) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913682;
        int y = reversed ^ 0x2ed81752;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Indexing with count - 1 - idx walks backwards from the last kept element. A
            // 40-element array therefore contributes elements 31 down to 0, and elements 32 and up
            // are never read.
            long value = values[count - 1 - idx];
            // XORs the two 32-bit halves of the long into one int. For example,
            // 0x0000000100000002L has high half 1 and low half 2, and folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            y ^= state ^ y ^ x + m;
            for (int round = 0; round < 3; round++) {
                // Three rounds of a wrapping multiply-subtract. Overflow is expected, and every
                // step is taken modulo 2^32.
                y -= (m + y) * 687;
            }
            m += (Integer.reverseBytes(m) ^ x) - Integer.rotateRight(x, m & 0x1f);
            x = Integer.reverseBytes(x) ^ m;
            int left = 3;
            while (left > 0) {
                left--;
                y += y - left <= y ? (y + folded) * 913 : (m | m) ^ m & 0xff;
            }
        }
        // Shift binds tighter than ^, and & tighter than ^, so this is (high << 32) ^ (x &
        // 0xffffffffL). The mask stops a negative x from sign-extending into the high half. For
        // example, x = -1 contributes only 0x00000000ffffffff, and the high word stays intact.
        return (long) (Integer.rotateLeft(x, 28) - y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so n <= 0 gives an empty list and n = 100 gives
     * 64. x, y and z carry over from one element to the next, so each element depends on all the
     * elements before it as well as on n and state.
     */
    public List<Long> expandLongs(int n) {
        int y = state ^ n;
        int swapped = Integer.reverseBytes(y);
        int x = 785912888;
        int z = swapped ^ 0x2ed81438;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // limit - 1 - idx counts down, so the first element mixes in limit - 1 and the last
            // one mixes in 0.
            int w = y - (limit - 1 - idx + y) * 971 ^ (Integer.reverseBytes(state) ^ x);
            int k = 3;
            // The do-while body runs for k = 3, 2, 1, which is exactly three passes.
            do {
                if ((Integer.reverse(z) ^ z) <= x) {
                    // Subtracting w - x leaves w equal to x. Wrapping int arithmetic keeps this
                    // exact even when w - x overflows.
                    w -= w - x;
                } else {
                    x ^= w << (x & 0x1f) ^ Integer.rotateLeft(w, z & 0x1f);
                }
            } while (--k > 0);
            // Java uses only the low five bits of an int shift distance; the & 0x1f mask makes
            // that 0..31 range explicit here and in the other shifts and rotations.
            y = (z << (x & 0x1f)) + ((state | x) ^ x & 0xb);
            list.add((long) (Integer.rotateLeft(x, 30) - z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns a new array holding the first 32 values, each scaled by (k + 1) / (|y| + 1). Here k
     * is a 7-bit slice in 0..127 and y is that element's running word. When k = 0 and y = 0 the
     * value passes through unchanged. The input array is only read.
     */
    public double[] scaleDoubles(double[] values) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913167;
        int y = bits ^ 0x2ed8154f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 (bit pattern
            // 0x3ff0000000000000) those bits are all zero, so raw is 0.
            int raw = (int) Double.doubleToLongBits(values[idx]);
            int p = (m >> (state & 0x1f)) + Integer.rotateLeft(x, y & 0x1f);
            int q = y + (y + p);
            x = p ^ (m ^ Integer.bitCount(state));
            // q ^ q is always 0, so m restarts at zero for each element before the three rounds
            // below.
            m = q ^ q;
            for (int round = 0; round < 3; round++) {
                q += m * raw;
                m = (m + x) * 275;
            }
            y = q - (raw + m) * 117;
            // y is cast to double before Math.abs because Math.abs(Integer.MIN_VALUE) stays
            // negative in int arithmetic; here that case gives a divisor of 2147483649.0. The
            // multiplier is at least 1 and the divisor at least 1, so a zero input stays zero, and
            // NaN or infinite inputs stay NaN or infinite.
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 26) + y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight to one of eight counters.
     * The weight is 1 to 4, taken from the low two bits of y. The returned array always has length
     * 8, is all zero for null or empty text, and its entries sum to between limit and 4 * limit.
     */
    public int[] groupByBucket(String text) {
        int m = state;
        int swapped = Integer.reverseBytes(m);
        int x = 785913509;
        int y = swapped ^ 0x2ed816a5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // Four passes. Each pass either reseeds m from state and x, or folds m into y,
            // depending on whether m shifted left by the pass index is at least 29.
            for (int k = 0; k < 4; k++) {
                if (m << (k & 0x1f) >= 29) {
                    // Because & binds tighter than ^, the pattern (a | b) ^ a & c means (a | b) ^
                    // (a & c). The same reading applies everywhere this shape appears in the
                    // class.
                    m = (state | x) ^ x & 0x331;
                } else {
                    y ^= m + y;
                }
            }
            m ^= (Integer.bitCount(y) ^ y) - Integer.rotateRight(x, x & 0x1f);
            y += (m | m) ^ m & 0x153;
            // This is the only place the character enters, through Integer.reverseBytes(ch), which
            // moves its bits into the top byte.
            x -= Integer.rotateRight(y, y & 0x1f) + (Integer.reverseBytes(ch) ^ y);
            // Clearing the sign bit before % 8 keeps the index in 0..7. For example, a mixed value
            // of -5 becomes 2147483643, and 2147483643 % 8 = 3.
            counts[((Integer.rotateLeft(x, 11) + y ^ m) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 characters, front to back, into an int seeded with n ^ state. x, y
     * and z carry between characters while p is rebuilt from z - x each step, and the result is
     * (rotateLeft(x, 31) - z) ^ y. Null or empty text returns that expression on the seeded words.
     */
    public int hashString(String text, int n) {
        int y = n ^ state;
        int swapped = Integer.reverseBytes(y);
        int x = 785913729;
        int z = swapped ^ 0x2ed81781;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int p = z - x;
            y ^= (p | x) ^ p & 0x2ac;
            int q = x + (x + ch + Integer.rotateLeft(y, 0x1f & state));
            int r = y + p;
            int w;
            // The branch follows the wrapped 32-bit product r * 487, not the mathematical one, so
            // a large positive r can take the else branch.
            if (r * 487 > y) {
                w = q - ((y + ch) * 637 ^ Integer.rotateLeft(p, y & 0x1f));
                p -= (Integer.lowestOneBit(w) ^ p) + (state ^ p);
            } else {
                w = q ^ (r ^ ((q | ch) ^ q & 0x1e8));
            }
            x = w + (y + p) * 289;
            // The low two bits of x ^ p choose the update. A value of 0 sets y from p, 1 replaces
            // p before it feeds z, and 2 or 3 share the same y update.
            int branch = (x ^ p) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y += (Integer.highestOneBit(state) ^ p) - state * p;
                } else {
                    p = x ^ y;
                }
            } else {
                // x - x is 0, so this reads y ^= p ^ y, which sets y equal to p.
                y ^= x - x ^ (p ^ y);
            }
            z = p - (ch + y);
        }
        return Integer.rotateLeft(x, 31) - z ^ y;
    }

    /**
     * Builds two positive operands from the arguments and from the low bytes of the mixing words p
     * and r. It finds their greatest common divisor with Euclid's algorithm and returns that gcd
     * XORed with p ^ (rotateLeft(r, 1) + q).
     */
    public long gcdMix(int first, int second) {
        int y = first ^ second ^ state;
        int z = 0x2ed815c9 ^ Integer.reverseBytes(y);
        int w = (z | first) ^ z & 0x226;
        if ((Integer.reverse(z) ^ z) < y) {
            Integer.rotateRight(w, first & 0x1f);
        } else {
            Integer.rotateLeft(z, w & 0x1f);
        }
        int m = state;
        int p = y - ((y << (m & 0x1f)) - Integer.rotateLeft(w, m & 0x1f));
        int q = Integer.highestOneBit(first) ^ w;
        int r = w + (((p | p) ^ p & 0x271) + (p - first));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // (p & 0xff) + 1, a value in 1..256, makes both operands at least 1, so the first
        // remainder never divides by zero.
        long left = Math.abs((long) first) + (p & 0xff) + 1L;
        long right = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = left;
            left = right;
            // When left reaches 0, prev holds the gcd. For example, with left = 12 and right = 8
            // the remainders go 4 then 0, and prev is 4 when the method returns.
            if (left == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(r, 1) + q);
            }
            // Each remainder is smaller than the divisor that produced it, so right strictly
            // decreases and the loop always ends.
            right = prev % left;
        }
    }

    /**
     * Builds min(64, max(0, n)) packed longs, with x, y and z carried across elements. For each
     * element, the low two bits of z, rotated right by p, choose which word gets an extra update
     * before the shared rounds.
     */
    public List<Long> sequenceLongs(int n) {
        int y = state ^ n;
        int bits = Integer.bitCount(y);
        int x = 785913615;
        int z = bits ^ 0x2ed8170f;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // back runs from limit - 1 down to 0 and enters p, so element order is tied to the
            // list length. The element at a given index changes if n changes.
            int back = limit - 1 - idx;
            int p = y ^ z - back - (y ^ x);
            int rotated = Integer.rotateRight(z, p & 0x1f);
            int branch = rotated & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x = p - state + (back + z) * 695;
                        } else {
                            z ^= (z ^ z) - (p + x) * 367;
                        }
                    } else {
                        z += (z | z) ^ z & 0x365;
                    }
                } else {
                    z = (back + p) * 339;
                }
            } else {
                p ^= state + z + (z ^ x);
            }
            int q = x - Integer.rotateRight(p, x & 0x1f);
            for (int round = 0; round < 3; round++) {
                // p -= p - q leaves p equal to q, again exact under wraparound.
                p -= p - q;
                int shift = q & 0x1f;
                int rotatedRight = Integer.rotateRight(p, shift);
                z = Integer.rotateLeft(p, shift) ^ rotatedRight;
            }
            x = q ^ (Integer.highestOneBit(p) ^ q) + (p + z) * 961;
            int m = state;
            int r = p - z * m;
            y = r + (r + r + (r - m));
            // Packs (rotateLeft(x, 13) + z) ^ y over the low word x, using the same layout as the
            // other long producers.
            list.add((long) (Integer.rotateLeft(x, 13) + z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks, reading them from last to
     * first. A chunk closes after a character whenever bit 2 of the mixed word is clear, and any
     * leftover characters form a final chunk. Joining the list therefore gives the processed text
     * reversed. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int m = state;
        int x = 0x2ed81560 ^ Integer.reverseBytes(m);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int k = 4;
            int p;
            // p is overwritten on every pass, so the value leaving the loop is the one for k = 1.
            // Integer.reverse(1) is 0x80000000.
            do {
                p = Integer.reverse(k) ^ x ^ (m + m) * 703;
            } while (--k > 0);
            // The character's low five bits set the arithmetic shift. For example, 'A' (65) shifts
            // by 1, and a space (32) shifts by 0.
            m -= p >> (ch & 0x1f);
            int q = p - (Integer.bitCount(m) ^ x);
            x -= (m + m) * 223;
            for (int round = 0; round < 4; round++) {
                q = ((q ^ ((q | x) ^ q & 0x30a) - (q + m) * 279) + m) * 823;
            }
            int r = Integer.rotateRight(x, state & 0x1f) - (q + m);
            // The character is appended before the cut test, so a closed chunk always ends with it
            // and is never empty.
            builder.append(ch);
            if (((Integer.rotateLeft(r, 24) + x ^ m) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing chunk only when it holds characters, so no empty string is ever
        // added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Spreads the first 32 values into up to eight lists keyed 0..7, reading from index count - 1
     * down to 0. Each stored entry is value ^ y for that step's y, not the value itself. The
     * LinkedHashMap lists buckets in the order they first receive an entry, and a null or empty
     * array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucketMap(int[] values) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913692;
        int y = reversed ^ 0x2ed8175c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int p = m - (y ^ value);
            x -= (x | value) ^ x & 0x21e;
            // Only an exact wrapped match of p + value with y takes this branch. Otherwise y is
            // cleared below.
            if (p + value == y) {
                int q = p + (y ^ y ^ y + x);
                p = q ^ ((q + y) * 331 ^ ((q | q) ^ q & 0xe3));
            } else {
                // p ^ p is 0, so this branch resets y to zero. The entry stored for this step is
                // then the value unchanged.
                y = p ^ p;
            }
            m = p + (((p | p) ^ p & 0x261) - x * x);
            int bucket = ((Integer.rotateLeft(x, 23) - y ^ m) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            // Lists are created on first use, so only buckets that received at least one value
            // appear as keys.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last index first, reducing each to the XOR of its halves. The low
     * two bits of m, rotated right by x, pick one of four updates per element. The result packs
     * (rotateLeft(x, 7) - y) ^ m over x.
     */
    public long foldLongs(long[] values) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913290;
        int y = bits ^ 0x2ed815ca;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            Integer.bitCount(state);
            Integer.highestOneBit(x + (x ^ m));
            x = y * m;
            // Integer.lowestOneBit(folded) keeps only the lowest set bit of the input. For
            // example, 12 contributes 4, and 0 contributes 0.
            m -= (Integer.reverseBytes(m) ^ m) - (Integer.lowestOneBit(folded) ^ y);
            int shift = x & 0x1f;
            int branch = Integer.rotateRight(m, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y += (Integer.bitCount(state) ^ y) + (m >> shift);
                    } else {
                        x -= ((y | x) ^ y & 0x26a) - Integer.rotateLeft(m, state & 0x1f);
                    }
                } else {
                    int p = (state | y) ^ y & 0x389;
                    // The low five bits of folded set this rotation, so the input reaches the
                    // words only here and through m above.
                    y -= Integer.rotateRight(x, folded & 0x1f) ^ p;
                }
            } else {
                x ^= (y + x) * 681;
            }
        }
        return (long) (Integer.rotateLeft(x, 7) - y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes at most 16 rows of at most 16 ints each into a packed long. Null rows are skipped,
     * empty rows add nothing, and within a row the cells are read from the last kept column back
     * to column 0. The result has (rotateLeft(x, 2) + y) ^ m high and x low.
     */
    public long mixMatrix(int[][] rows) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913191;
        int y = reversed ^ 0x2ed81567;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int c = 0; c < limit; c++) {
                    // For a 20-column row, limit is 16, so columns 15 down to 0 are read and
                    // columns 16 to 19 are ignored.
                    int value = rows[r][limit - 1 - c];
                    int p = (y + (y - m ^ (Integer.bitCount(y) ^ x)) + x) * 5;
                    m = m + p ^ ((x | m) ^ x & 0x3bc);
                    for (int k = 0; k < 4; k++) {
                        // Each of the four passes feeds the new m into x, so x absorbs four
                        // successive m values per cell.
                        m ^= state + m;
                        x += m ^ k;
                    }
                    // p - p is 0, so this reads x ^= x + p.
                    x ^= p - p + (x + p);
                    // This is where the cell value enters, multiplied by the updated m, so a zero
                    // cell drops that product term.
                    y = p + (value * m ^ (Integer.highestOneBit(p) ^ m));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 2) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks. A chunk closes after any
     * character for which bits 0 and 2 of (rotateLeft(x, 9) - y) ^ m are both clear, and leftovers
     * form a final chunk, so joining the list gives back the processed text.
     */
    public List<String> splitTokens(String text) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913014;
        int y = reversed ^ 0x2ed814b6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // y does not change inside this loop and each pass overwrites m with y * k. After the
            // loop m equals y * 3, while x has absorbed rotations by the earlier m values (0, y
            // and 2y).
            for (int k = 0; k < 4; k++) {
                x += Integer.rotateLeft(y, m & 0x1f);
                m = y * k;
            }
            y ^= (m + y) * 235;
            x -= y - m - (y ^ x);
            m = Integer.lowestOneBit(m) ^ y;
            int base = state;
            // Only an exact match of y ^ state with 29 takes the first branch.
            if ((y ^ base) == 29) {
                y = y - (base + m ^ y - x) - (Integer.bitCount(m) ^ m);
            } else {
                // x - x is 0, so this subtracts m shifted left by the low five bits of x.
                x -= x - x + (m << (x & 0x1f));
            }
            builder.append(ch);
            // The mask 5 tests bits 0 and 2 together, so both must be zero to close the chunk.
            if (((Integer.rotateLeft(x, 9) - y ^ m) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from x, y and z carried between elements. idx also
     * enters the four rounds directly, so the first element, where idx = 0, gets no y * idx term.
     */
    public List<Long> longSequence(int n) {
        int y = state ^ n;
        int reversed = Integer.reverse(y);
        int x = 785913532;
        int z = reversed ^ 0x2ed816bc;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int p = z + (Integer.reverseBytes(y) ^ x);
            // p + idx differs from p exactly when idx is non-zero, even under wraparound. Only the
            // first element therefore takes the second form, p * p - state * p + x.
            int q = p + idx != p ? Integer.rotateRight(y, y & 0x1f) + ((state | p) ^ p & 0x26b) ^ x
                    : p * p - state * p + x;
            int shifted = p << (p & 0x1f);
            int m = state;
            // q is shifted by the low five bits of state, the same distance for every element.
            int r = shifted + (q << (m & 0x1f));
            x = Integer.reverseBytes(m) ^ p;
            y = r - (Integer.bitCount(r) ^ x);
            z = p ^ x * p;
            for (int round = 0; round < 4; round++) {
                x += y * idx + (z + x);
                z += ((y | z) ^ y & 0x218) + x * z;
            }
            list.add((long) (Integer.rotateLeft(x, 18) + z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. x carries between bytes,
     * while y stays at key ^ state for the whole call. Each output is the low eight bits of
     * (rotateLeft(x, 10) + p) ^ y, so outputs depend on all earlier bytes, not only on the byte at
     * the same index.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int y = key ^ state;
        Integer.reverseBytes(y);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        int x = 785913619;
        for (int idx = 0; idx < count; idx++) {
            // The byte is sign-extended before the multiply, so 0xff acts as -1 and the unsigned
            // shift distance becomes (-y) & 0x1f.
            int p = (x ^ y) + (x >>> (data[idx] * y & 0x1f));
            int q = x - (x - p + Integer.rotateLeft(y, state & 0x1f));
            // The low two bits of y ^ q pick one of four adjustments to p or q before r is formed.
            int branch = (y ^ q) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    p ^= y - state - (Integer.bitCount(y) ^ y);
                } else if (branch == 2) {
                    int m = state;
                    p += m * p ^ q * m;
                } else {
                    delta = Integer.rotateRight(y, p & 0x1f);
                    q += delta;
                }
            } else {
                delta = (p | p) ^ p & 0x193;
                q += delta;
            }
            int r = q - (p >> (y & 0x1f));
            x = r - y * r;
            // The cast keeps only the low eight bits. For example, an int of 0x1234 becomes the
            // byte 0x34.
            result[idx] = (byte) (Integer.rotateLeft(x, 10) + p ^ y);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks. A chunk closes after any
     * character for which bit 0 of (rotateLeft(x, 28) + y) ^ m is clear. Leftovers become a final
     * chunk, and null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913631;
        int y = bits ^ 0x2ed8171f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // The character's low five bits set the rotation of y. For example, 'a' (97) rotates
            // by 1.
            y -= Integer.rotateLeft(y, ch & 0x1f) + (x >> (y & 0x1f));
            int p = x - (m - x);
            x = p + Integer.rotateLeft(y, p & 0x1f);
            int k = 2;
            do {
                // Rotating x gives back x when the distance is 0 (the low five bits of m are
                // zero), or when x is unchanged by that rotation, as 0 and -1 always are.
                if (Integer.rotateRight(x, m & 0x1f) == x) {
                    y -= (state + m) * 149 - (x + y);
                } else {
                    x += m + x;
                }
            } while (--k > 0);
            for (int round = 0; round < 2; round++) {
                // Two passes; each either folds y into m or shifts x into y, depending on
                // bitCount(m) ^ y, which is re-evaluated every pass.
                if ((Integer.bitCount(m) ^ y) >= 16) {
                    m ^= y + m + y * y;
                } else {
                    y ^= x >>> (y & 0x1f);
                }
            }
            builder.append(ch);
            if (((Integer.rotateLeft(x, 28) + y ^ m) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Combines two ints with state in a fixed sequence of steps and no loops. second appears only
     * in the opening XOR, while first enters several later steps, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int first, int second) {
        int y = second ^ first ^ state;
        int reversed = Integer.reverse(y);
        int x = 785913652;
        int z = ((reversed ^ 0x2ed81734) - (785913652 - state) + 785913652) * 301 ^ y * y;
        // This compares a wrapped product against a literal, so the first branch depends on an
        // exact 32-bit match.
        if ((785913652 + z) * 247 == 785913652) {
            y ^= 0x2ed81734 ^ y ^ (Integer.highestOneBit(y) ^ z);
            x = (state + z) * 377;
        } else {
            z = z & 0x8e ^ (z | first);
        }
        int p = z - (((y | y) ^ y & 0x1f8) - x * first);
        int q = (state | y) ^ y & 0x19a;
        int r = Integer.lowestOneBit(first) ^ p ^ q ^ x;
        // r ^ lowestOneBit(r) clears r's lowest set bit, which equals r - lowestOneBit(r), so the
        // rotated value is lowestOneBit(r). For example, r = 12 gives 4, and rotateLeft(4, 8) is
        // 1024. The result is then (1024 - p) ^ y.
        return Integer.rotateLeft(r - (Integer.lowestOneBit(r) ^ r), 8) - p ^ y;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks. A chunk closes after any
     * character for which bits 0 and 2 of (rotateLeft(x, 11) - y) ^ m are both clear, and
     * leftovers become the last chunk.
     */
    public List<String> splitSegments(String text) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913596;
        int y = bits ^ 0x2ed816fc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int k = 4;
            int doubled;
            // m does not change inside these four passes, so doubled ends as 2m. p below is m +
            // 18m = 19m; for example, m = 2 gives p = 38.
            do {
                doubled = m + m;
                if (doubled * 891 < x) {
                    x += (Integer.lowestOneBit(state) ^ x) + (y + ch);
                } else {
                    y ^= m - m ^ x * m;
                }
            } while (--k > 0);
            int p = m + doubled * 9;
            int q;
            // y - y is 0, so the first branch runs exactly when p is negative as a wrapped int.
            if (y - y > p) {
                int t = y - (Integer.highestOneBit(ch) ^ x ^ (p + ch) * 719);
                q = t - (t + x ^ t * p);
            } else {
                q = y ^ Integer.rotateLeft(x, y & 0x1f);
            }
            // Reads as q ^ (p + q), because + binds tighter than ^.
            int r = q ^ p + q;
            m = p - ((r | x) ^ r & 0x287);
            x += m - r;
            y = r ^ ((m | r) ^ m & 0x273);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 11) - y ^ m) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Maps n and state to one int in a fixed sequence of steps. A single comparison, p - y < w,
     * evaluated on wrapped values, decides whether p or y gets the extra update before the final
     * rotate.
     */
    public int mixValue(int n) {
        int y = state ^ n;
        int z = Integer.reverseBytes(y) ^ 0x2ed81479;
        int x = 785912953 - (((0x2ed81479 | z) ^ 0x68) - (Integer.highestOneBit(z) ^ y));
        int w = z - ((state | z) ^ z & 0x301);
        // n's low five bits set the rotation of w, so n influences the result both through y and
        // through this distance.
        int p = y - x ^ Integer.rotateLeft(w, n & 0x1f);
        if (p - y < w) {
            p ^= Integer.reverse(n) ^ y;
        } else {
            y += (w + y) * 899 + ((w | y) ^ w & 0x263);
        }
        return Integer.rotateLeft(p - (w - y), 23) + w ^ y;
    }

    /**
     * Places each of the first 32 values, in order, into one of 16 buckets keyed 0..15, storing
     * value ^ y. The TreeMap returns buckets in ascending key order, not in first-use order.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913560;
        int y = reversed ^ 0x2ed816d8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = state;
            int p = m + (y - base);
            int q = p - (y + p - (base + p) * 643);
            int r = x - (Integer.reverseBytes(q) ^ x);
            int left = 1;
            // The body runs once, and left is already 0 by the time q * left is evaluated.
            while (left > 0) {
                left--;
                r += r + y;
                y ^= (q ^ q) - q * left;
            }
            // Bits of the value enter here through Integer.highestOneBit(value). Value 0 gives 0,
            // and any negative value gives 0x80000000.
            int branch = (Integer.highestOneBit(value) ^ q) & 3;
            int w;
            if (branch != 0) {
                if (branch == 1) {
                    x = r + (state + q) * 685;
                } else {
                    w = q - state;
                    x = r ^ w;
                }
            } else {
                w = r + r ^ y << (q & 0x1f);
                x = r ^ w;
            }
            m = q ^ q - y - (x + q) * 621;
            // The mask clears the sign bit so % 16 yields 0..15. For example, -1 becomes
            // 2147483647, which is 15 modulo 16.
            int bucket = ((Integer.rotateLeft(x, 22) - y ^ m) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return groups;
    }

    /**
     * Builds four ints from the argument words and folds them into z. It then runs Euclid on
     * |first| + (w & 0xff) + 1 and |second| + (r & 0xff) + 1, and returns the gcd XORed with w ^
     * (rotateLeft(r, 24) - z).
     */
    public long gcdHash(int first, int second) {
        int[] parts = new int[4];
        int y = first ^ second ^ state;
        int z = Integer.bitCount(y) ^ 0x2ed81502;
        int m = state;
        int x = 785913090 - ((z | m) ^ z & 0x215);
        int p = y - (y + x);
        int q = Integer.rotateRight(x, z & 0x1f) ^ z - m;
        parts[0] = Integer.reverseBytes(q) ^ z;
        parts[1] = z << (state & 0x1f);
        parts[2] = q * p;
        parts[3] = q + first;
        // Each pass feeds the previous z back in, so reordering the parts array changes z.
        for (int k = 0; k < 4; k++) {
            z ^= parts[k] + z + ((state | p) ^ p & 0x309);
        }
        int r = (q ^ z) - (q ^ Integer.highestOneBit(first));
        int base = state;
        int w = p + (Integer.rotateLeft(r, base & 0x1f) ^ r << (base & 0x1f));
        for (int round = 0; round < 1; round++) {
            // w - w is 0, so r becomes (state + z) ^ r on the single pass.
            r = w - w + (state + z ^ r);
        }
        // As in gcdMix, the long widening and the added 1..256 keep both operands positive, so the
        // loop below terminates and never divides by zero.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(r, 24) - z);
            }
            right = prev % left;
        }
    }

    /**
     * Spreads the first 32 values, in order, into buckets keyed 0..14 by % 15, storing value ^ y.
     * The LinkedHashMap keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913144;
        int y = reversed ^ 0x2ed81538;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            m = (m ^ y * x - y * m) + (y + y ^ Integer.rotateLeft(x, state & 0x1f));
            if (x * m > m) {
                Integer.reverse(m);
            }
            int p = (y ^ y) - state * y;
            // The value enters only through (y | value) ^ (y & 0x2bc), which then drives x and the
            // bucket choice.
            x = p + ((p + y) * 65 + ((y | value) ^ y & 0x2bc));
            // Four rounds of y ^= y - state. Every round uses the updated y, so the order matters.
            for (int k = 0; k < 4; k++) {
                y ^= y - state;
            }
            int bucket = ((Integer.rotateLeft(x, 7) ^ m ^ y) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last index first, into a packed long with (rotateLeft(x, 2) - y) ^
     * m high and x low. Each long is reduced to the XOR of its halves, and reaches the words
     * through q and the branch test below.
     */
    public long accumulateLongs(long[] values) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913340;
        int y = bits ^ 0x2ed815fc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int p = m + (x << (y & 0x1f));
            int base = state;
            int q = x ^ ((x | folded) ^ x & 0x7b) - ((x | base) ^ x & 0x1bb);
            // The wrapped product of (folded + y) and 417 is compared with q. Only the first
            // branch rewrites y from the input.
            if ((folded + y) * 417 < q) {
                int r = q + (q + base);
                y = p - y + (r & 0x371 ^ (r | base));
            } else {
                Integer.lowestOneBit(base);
            }
            int current = state;
            // x is p scaled by state, so a state of 0 sets x to 0 on every element.
            x = p * current;
            m = p - (y - y - current * p);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(y, state & 0x1f) >= x) {
                    m ^= (state + y) * 163 - y * y;
                } else {
                    m += (m ^ m) - (y >> (x & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 2) - y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one long per processed value, for up to 32 values. sums[i] is the wrapping 64-bit
     * sum of the packed words for elements 0..i, so sums[i] - sums[i - 1] recovers element i's
     * word and the last entry is the total. A null or empty array gives an empty result.
     */
    public long[] prefixHash(int[] values) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913511;
        int y = bits ^ 0x2ed816a7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            // Integer.reverse mirrors the value's bits, so the value's low bit lands in bit 31.
            // Also, m - x binds before the XORs.
            int p = y ^ (Integer.reverse(values[idx]) ^ x ^ m - x);
            x -= x - m - (x - state);
            for (int k = 0; k < 2; k++) {
                p -= m ^ p;
                x = Integer.rotateLeft(x, m & 0x1f) ^ (Integer.reverse(state) ^ p);
            }
            int base = state;
            int q = p ^ base ^ m >> (base & 0x1f);
            y = (q ^ (Integer.lowestOneBit(x) ^ q)) + ((state | x) ^ x & 0xbc);
            // long addition wraps on overflow, so the running total is kept modulo 2^64 without
            // error.
            total += (long) (Integer.rotateLeft(x, 23) - y ^ m) << 32 ^ x & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one char between ' ' (32)
     * and '_' (95). The output has exactly min(length, 64) characters and is empty for null or
     * empty text. Output position 0 corresponds to the last processed input character.
     */
    public String asciiDigest(String text) {
        int m = state;
        int swapped = Integer.reverseBytes(m);
        int x = 785913468;
        int y = swapped ^ 0x2ed8167c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            m -= m ^ x;
            // Three passes fold state * x into m and shifted m into y. x is fixed inside the loop,
            // so the shift distance is the same in every pass.
            for (int k = 0; k < 3; k++) {
                m ^= state * x;
                y += m >> (x & 0x1f) ^ m - m;
            }
            int base = state;
            int p = (x ^ x * base) + (ch ^ m);
            x = p ^ (p ^ base) + (p << (y & 0x1f));
            // & 0x3f keeps 0..63 and adding 32 moves it into 32..95, so a masked 0 prints as a
            // space and 63 as '_'.
            builder.append((char) (((Integer.rotateLeft(x, 27) ^ m ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the first 32 values scaled as in scaleDoubles. Each output is values[i] * (k + 1) /
     * (|y| + 1), with k = ((rotateLeft(x, 25) + y) ^ m) & 0x7f. The low 32 bits of each input's
     * bit pattern feed x and m.
     */
    public double[] scaleWeighted(double[] values) {
        int m = state;
        int swapped = Integer.reverseBytes(m);
        int x = 785913730;
        int y = swapped ^ 0x2ed81782;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int raw = (int) Double.doubleToLongBits(values[idx]);
            x -= m + m ^ y * raw;
            // The unsigned shift by state's low five bits brings zeros in from the left, so a
            // state whose low five bits are 31 leaves only x's sign bit.
            m = x >>> (state & 0x1f) ^ (raw + x) * 585;
            for (int k = 0; k < 2; k++) {
                y = (y ^ Integer.rotateRight(m, y & 0x1f)) + ((m | k) ^ m & 0x2b1);
            }
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 25) + y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Runs n through finalizeInt on a ScrambleMixer built afresh for each call, then mixes that
     * result with state in fixed steps. Its output depends on what finalizeInt returns as well as
     * on state.
     */
    public int delegateMix(int n) {
        int scrambled = new ScrambleMixer().finalizeInt(n);
        int y = state ^ scrambled;
        int swapped = Integer.reverseBytes(y);
        int x = 785913583;
        int z = (swapped ^ 0x2ed816ef) - Integer.rotateRight(785913583, state & 0x1f);
        // The test is true when y is positive and z + y does not wrap, or when y is negative and
        // the sum wraps past the minimum; it is false when y is 0.
        if (z + y > z) {
            z = z + (Integer.reverse(scrambled) ^ y) - ((state | 0x2ed816ef) ^ 0x26);
        } else {
            x = 0x2ed816ef ^ ((y | z) ^ y & 0x397);
        }
        // Groups as (z + z) ^ (y - (highestOneBit(state) ^ z)) ^ rotateLeft(x, 29) ^ z, because +
        // and - bind tighter than ^.
        return z + z ^ y - (Integer.highestOneBit(state) ^ z) ^ Integer.rotateLeft(x, 29) ^ z;
    }

    /**
     * Generates min(64, max(0, n)) packed longs. y and x carry between elements, while p is
     * rebuilt from y each time. Each long has y ^ (rotateLeft(x, 16) - p) high and x low.
     */
    public List<Long> generateLongs(int n) {
        int y = state ^ n;
        Integer.reverse(y);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int x = 785913580;
        for (int idx = 0; idx < limit; idx++) {
            // >>> fills with zeros and >> copies the sign bit, so the two shifted copies of y
            // differ in their top bits when y is negative.
            int p = y >>> (y & 0x1f) ^ y >> (x & 0x1f);
            int q = (y + (x - y) + x) * 639;
            y = q + (Integer.rotateLeft(x, state & 0x1f) - (Integer.reverse(x) ^ q));
            for (int k = 0; k < 3; k++) {
                int m = state;
                int r = p ^ ((p | m) ^ p & 0x1bc) - (y ^ y);
                p = r ^ (x >> (m & 0x1f) ^ r + x);
            }
            // idx & 0x1f wraps the rotation, so element 33 rotates p by 1, the same as element 1.
            x += Integer.rotateLeft(p, idx & 0x1f) ^ y - p;
            // Reads as ((y + y) * 953) & 3, because * and + bind tighter than &.
            int branch = (y + y) * 953 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            p += x + idx;
                        } else {
                            y -= p + x;
                        }
                    } else {
                        p -= y * p;
                    }
                } else {
                    x += y - x;
                }
            } else {
                y ^= (x ^ x) - (Integer.reverse(p) ^ y);
            }
            list.add((long) (y ^ Integer.rotateLeft(x, 16) - p) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item (null counts as "") plus a hex
     * suffix 0..1f from the mixing words. A repeated key increments its count, and the
     * LinkedHashMap keeps keys in first-seen order. Because the suffix has one or two digits,
     * different items can share a key; for example, "a" with suffix "10" and "a1" with suffix "0"
     * both give "a10".
     */
    public Map<String, Integer> countHashes(String[] items) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913751;
        int y = reversed ^ 0x2ed81797;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            // A null item hashes as 0, and its key starts from the empty string.
            int hash = item == null ? 0 : item.hashCode();
            int p = x & 0x1d3 ^ (x | x);
            int base = state;
            x = p ^ (y ^ base);
            int q = m ^ base;
            m = q - ((y ^ y) - (Integer.lowestOneBit(q) ^ y));
            Integer.bitCount(m);
            for (int k = 0; k < 3; k++) {
                y += x - y - (y >>> (x & 0x1f));
            }
            int occurrences = 1;
            int left = 1;
            while (left > 0) {
                left--;
                // left is already 0 in the body, so this tests the wrapped product x * m <= 0. The
                // item's hash enters the words only on that branch.
                if (x * m <= left) {
                    y -= state ^ m ^ y + hash;
                } else {
                    x = x - left - (x - y);
                }
            }
            // Trimming means " a" and "a" share a key prefix. They can still land on different
            // keys if their suffixes differ.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 24) + y ^ m) & 0x1f);
            Integer previous = counts.get(key);
            // A key seen before gets its count plus one. Re-putting an existing key does not move
            // it in the LinkedHashMap order.
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Counts the first 32 items under trimmed text plus a 0..1f hex suffix, as countHashes does.
     * The item's hash feeds x, and x, m carry between items, so the same text at two positions can
     * get different suffixes and be counted under separate keys.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int m = state;
        int x = 0x2ed815d5 ^ Integer.reverse(m);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            int p = Integer.rotateRight(m, m & 0x1f) ^ ((state | x) ^ x & 0x282);
            int rotated = Integer.rotateRight(p, x & 0x1f);
            // The item's hash enters here, scaled by 469. Later suffixes therefore depend on every
            // earlier item.
            x -= (hash + p) * 469 - Integer.rotateRight(rotated, state & 0x1f);
            m = rotated - (rotated >> (p & 0x1f));
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(p, 12) + x ^ m) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. x, y and z carry across
     * bytes, and the low two bits of x ^ state pick one of four updates. Each output is the low
     * eight bits of rotateLeft(x, 24) ^ y ^ z.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int y = key ^ state;
        int swapped = Integer.reverseBytes(y);
        int x = 785912930;
        int z = swapped ^ 0x2ed81462;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // The multiply by 257 wraps modulo 2^32 like every other product here.
            y = (y + x * z + z) * 257;
            int m = state;
            int branch = (x ^ m) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z ^= (x >>> (m & 0x1f)) - Integer.rotateRight(z, value & 0x1f);
                    } else {
                        y -= (y | m) ^ y & 0x36f;
                    }
                } else {
                    // The byte enters sign-extended, so 0x80 adds -128. This branch and the
                    // rotation by value & 0x1f are the only places it reaches the words.
                    delta = value + x ^ x - z;
                    x -= delta;
                }
            } else {
                delta = y ^ m;
                x -= delta;
            }
            x = (x + y) * 439;
            result[idx] = (byte) (Integer.rotateLeft(x, 24) ^ y ^ z);
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters, read last to first, to one char in 32..95, as
     * asciiDigest does. Output length equals the number of characters processed. The branch on
     * highestOneBit(x) ^ y chooses which of x or y absorbs extra mixing.
     */
    public String digestString(String text) {
        int m = state;
        int swapped = Integer.reverseBytes(m);
        int x = 785913018;
        int y = swapped ^ 0x2ed814ba;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int p = m - ((m + ch) * 347 ^ x - y) + x * y;
            int branch = (Integer.highestOneBit(x) ^ y) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    x -= (x + y) * 487 - (state + y);
                } else {
                    delta = ((ch | y) ^ y & 0x10a) - (Integer.reverseBytes(p) ^ x);
                    y += delta;
                }
            } else {
                delta = Integer.rotateLeft(y, state & 0x1f);
                y += delta;
            }
            m = p - (x + y) * 785;
            y += x + m;
            // x does not change in this loop, so it adds rotateRight(x, x & 0x1f) to y three times
            // over.
            for (int k = 0; k < 3; k++) {
                y += Integer.rotateRight(x, x & 0x1f);
            }
            builder.append((char) (((Integer.rotateLeft(x, 13) ^ m ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to the first 64 characters, read last to first, into an int seeded with n ^ state.
     * Only Integer.highestOneBit of each character enters. Texts that differ only in characters
     * with the same highest bit, such as "a" (97) and "b" (98), both giving 64, therefore hash
     * alike for the same n and state.
     */
    public int foldString(String text, int n) {
        int y = n ^ state;
        int swapped = Integer.reverseBytes(y);
        int x = 785913195;
        int z = swapped ^ 0x2ed8156b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            int p = y ^ (Integer.highestOneBit(text.charAt(limit - 1 - idx)) ^ x ^ x + z);
            int k = 2;
            int m;
            // Two passes, with m set to state each time. m still holds state when it is used
            // below.
            do {
                m = state;
                int q = p - (x * m - (z - p));
                p = q ^ q * x + (z - m);
            } while (--k > 0);
            y = p - x + (p - m);
            x -= z + y + (Integer.lowestOneBit(z) ^ z);
        }
        // Returns (rotateLeft(x, 1) + z) ^ y. Null or empty text returns this expression on the
        // seeded words.
        return Integer.rotateLeft(x, 1) + z ^ y;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. y and z carry across bytes,
     * and each output is the low eight bits of rotateLeft(785913147, 2) ^ y ^ z, so the constant
     * term is the same for every byte.
     */
    public byte[] obfuscateBytes(byte[] data, int key) {
        int y = key ^ state;
        int z = Integer.bitCount(y) ^ 0x2ed8153b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int bits;
            // Compares (z | value) ^ (z & 0x1f3) with the sign-extended byte. A match also moves z
            // by state * y.
            if (((z | value) ^ z & 0x1f3) == value) {
                z -= state * y;
                bits = Integer.bitCount(value);
            } else {
                bits = (state + y) * 27;
            }
            int p = y ^ bits;
            // p - (p + p) equals -p. The input byte enters here through value ^ 0x2ed8153b.
            y = p - (p + p) + (value ^ 0x2ed8153b);
            // XORing z with its own rotation by 27 bits spreads z's bits before the output is
            // taken.
            z ^= Integer.rotateLeft(z, 27);
            result[idx] = (byte) (Integer.rotateLeft(785913147, 2) ^ y ^ z);
        }
        return result;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, carrying x, y and z across
     * bytes. Each output is the low eight bits of (rotateLeft(x, 8) - z) ^ y, so a byte change
     * alters every later output.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int y = key ^ state;
        int swapped = Integer.reverseBytes(y);
        int x = 785913526;
        int z = swapped ^ 0x2ed816b6;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // The sign-extended byte enters x first, so 0xff adds -1 before the multiply.
            x = (x + value) * 835 + ((y | z) ^ y & 0x2e1);
            for (int k = 0; k < 2; k++) {
                // Two passes; each compares bitCount(state) ^ y with z and updates either z or y,
                // which in turn changes the next comparison.
                if ((Integer.bitCount(state) ^ y) > z) {
                    z -= y ^ value;
                } else {
                    y ^= (z + x) * 193;
                }
            }
            int m = state;
            int p = z - (y + m ^ (x ^ z));
            z = (p ^ p + m) + (y + y ^ (x + x) * 937);
            y ^= m ^ z;
            result[idx] = (byte) (Integer.rotateLeft(x, 8) - z ^ y);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks. A chunk closes after any
     * character for which bits 0 and 2 of rotateLeft(x, 5) ^ m ^ y are both clear, and a non-empty
     * remainder becomes the final chunk.
     */
    public List<String> splitLines(String text) {
        int m = state;
        int swapped = Integer.reverseBytes(m);
        int x = 785913577;
        int y = swapped ^ 0x2ed816e9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // The character enters twice, added and multiplied by x. For example, 'a' (97)
            // subtracts x + 97 + 97x from m.
            m -= x + ch + x * ch;
            y += Integer.rotateRight(x, y & 0x1f) ^ (Integer.lowestOneBit(m) ^ y);
            int k = 2;
            do {
                x -= Integer.rotateLeft(y, m & 0x1f);
                y += Integer.lowestOneBit(m) ^ y;
            } while (--k > 0);
            x ^= Integer.rotateLeft(y, state & 0x1f) - (y + m) * 71;
            int left = 1;
            while (left > 0) {
                left--;
                // left is 0 inside the body, so the test is m >= 0. Non-negative m takes the first
                // branch.
                if (m >> (left & 0x1f) >= left) {
                    m ^= (Integer.bitCount(y) ^ m) - x * x;
                } else {
                    x += ((x | m) ^ x & 0x297) + (m >>> (x & 0x1f));
                }
            }
            builder.append(ch);
            if ((5 & (Integer.rotateLeft(x, 5) ^ m ^ y)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns the first 32 values scaled by (k + 1) / (|y| + 1), as scaleDoubles does, but no bit
     * of any input reaches x, y or m. The factor for each index depends only on state and that
     * index, and every output is values[i] times that fixed factor.
     */
    public double[] weightDoubles(double[] values) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913451;
        int y = bits ^ 0x2ed8166b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            x = x ^ Integer.reverse(y) ^ m >>> (y & 0x1f);
            int p = m + (x - (y - (Integer.rotateLeft(x, m & 0x1f) + (state + y))) ^ x + x);
            y = Integer.reverse(p) ^ x;
            // Four passes alternate p and y updates. Each y update uses the p just computed.
            for (int k = 0; k < 4; k++) {
                p -= p + p ^ ((state | y) ^ y & 0x22d);
                y ^= x ^ p;
            }
            m = y - x ^ (state ^ y);
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 25) ^ m ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Maps n and state to one int through three shift-add rounds and four multiply rounds, then
     * XORs y with a rotated term and q.
     */
    public int mixSingle(int n) {
        int y = n ^ state;
        int z = Integer.bitCount(y) ^ 0x2ed815f1 ^ state * y;
        for (int k = 0; k < 3; k++) {
            // The arithmetic shift uses y's own low five bits. For example, y = 33 shifts by 1 and
            // y = 32 by 0.
            y = (y >> (y & 0x1f)) + (z + 785913329);
        }
        int left = 4;
        // left is decremented before it is used, so the body sees 3, 2, 1 and then 0.
        while (left > 0) {
            left--;
            int p = y + (1571826658 - (y + 785913329) * 359);
            y = p + (p + left) * 915;
        }
        int q = ((state | 0x2ed815f1) ^ 0xa0) - 785913329 * y;
        return y ^ Integer.rotateLeft(785913329 + (((y | q) ^ y & 0x1b8) - (y + q)), 20) ^ q;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks. A chunk closes after any
     * character for which bit 1 of (rotateLeft(x, 28) + y) ^ m is clear, and the rest becomes the
     * final chunk.
     */
    public List<String> splitRuns(String text) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913210;
        int y = reversed ^ 0x2ed8157a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int p = y ^ x - ch;
            int base = state;
            x += (p | base) ^ p & 0x312 ^ m * ch;
            // The shift is arithmetic, so a negative x shifted right stays negative. It is
            // compared with p exactly.
            if (x >> (base & 0x1f) == p) {
                y = p ^ m * p - (Integer.reverse(ch) ^ p);
                // XORing x with reverseBytes(y) ^ x leaves x equal to Integer.reverseBytes(y).
                x ^= Integer.reverseBytes(y) ^ x;
            } else {
                y = p + (p - x);
            }
            int q = (m + x) * 219;
            // Reads as (x - y) & 3, which picks one of the updates to q, x or y below.
            int branch = x - y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y -= ((x | ch) ^ x & 0x1e5) + ((x | x) ^ x & 0x36);
                        } else {
                            q += (x + q) * 737;
                        }
                    } else {
                        int current = state;
                        q ^= y - current + current * q;
                    }
                } else {
                    q = q ^ x ^ ((x | ch) ^ x & 0x43);
                }
            } else {
                x += (state | y) ^ y & 0x27f;
            }
            m = q - x * q;
            builder.append(ch);
            if (((Integer.rotateLeft(x, 28) + y ^ m) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Counts the first 32 items under trimmed text plus a 0..1f hex suffix, like countHashes. It
     * builds three shifted or rotated parts per item and folds them into p in order. The item's
     * hash reaches the words only through y.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int m = state;
        int swapped = Integer.reverseBytes(m);
        int x = 785913487;
        int y = swapped ^ 0x2ed8168f;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            int[] parts = new int[3];
            int p = y ^ (Integer.highestOneBit(x) ^ m);
            m -= Integer.rotateRight(m, m & 0x1f) - (p ^ p);
            int q = (x + m) * 403 - ((p | m) ^ p & 0x3b8);
            int pShift = p & 0x1f;
            // m >> pShift is an arithmetic shift and m << pShift a left shift by the same five
            // bits of p, so for a distance of 0 both equal m.
            parts[0] = m >> pShift;
            int qShift = q & 0x1f;
            parts[1] = Integer.rotateLeft(p, qShift);
            parts[2] = m << pShift;
            for (int k = 0; k < 3; k++) {
                p += (p + p) * 393 - (Integer.reverseBytes(parts[k]) ^ p);
            }
            // The hash enters here, as (hash + q) * 797. It then flows into the next item's p
            // through y.
            y = p - ((hash + q) * 797 + (p >> qShift));
            x = q + ((q + m) * 647 + (q + q) * 543);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 14) + y ^ m) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Derives q and r from the arguments and state, runs Euclid on |first| + (q & 0xff) + 1 and
     * |second| + (r & 0xff) + 1, and returns the gcd XORed with q ^ rotateLeft(r, 31) ^ v.
     */
    public long gcdCombine(int first, int second) {
        int y = first ^ second ^ state;
        int reversed = Integer.reverse(y);
        int x = 785912896;
        int z = reversed ^ 0x2ed81440;
        // Reads as (785912896 * first) & 3, a wrapped product masked to its low two bits.
        int branch = 785912896 * first & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    x = 785912896 - state;
                } else {
                    x = Integer.rotateRight(785912896, y & 0x1f) - 1905006912;
                }
            } else {
                x = (y | z) ^ y & 0x1ea;
            }
        } else {
            z += 785912896 - z;
        }
        int rotated = Integer.rotateRight(z, x & 0x1f);
        int m = state;
        int p = z + (rotated ^ ((z | m) ^ z & 0x3a3));
        int q = y + x ^ ((p | y) ^ p & 0x138);
        int r = x ^ p << (q & 0x1f);
        int w = p - (q >>> (m & 0x1f));
        int v = w + Integer.rotateLeft(r, w & 0x1f);
        long left = Math.abs((long) first) + (q & 0xff) + 1L;
        long right = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(r, 31) ^ v);
            }
            right = prev % left;
        }
    }

    /**
     * Copies every entry of source, in its iteration order and with no 32-entry cap, into a new
     * LinkedHashMap under the key prefix + key + hex word. String.valueOf turns null keys or
     * values into "null". A null source gives an empty map, and a null prefix counts as "". If two
     * built keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785912837;
        int y = bits ^ 0x2ed81405;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The key's hash mixes into x here. x carries across entries, so every suffix depends
            // on all earlier keys.
            x += m & 0x2e0 ^ (m | hash);
            int p = x - x + (state + y);
            int q = p + hash;
            int r = q ^ q ^ p;
            int shift = hash & 0x1f;
            Integer.rotateLeft(y, shift);
            for (int k = 0; k < 2; k++) {
                y -= ((state | r) ^ r & 0x2ed) - (y - x);
            }
            m = r + Integer.rotateRight(y, shift);
            // Integer.toHexString prints the full word unsigned, with no leading zeros. For
            // example, -1 gives "ffffffff" and 10 gives "a".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) ^ m ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one int per element for the first 32 values, carrying x, y and m across elements. A
     * value enters only through the rotation distance value & 0x1f, so values with equal low five
     * bits, such as 1 and 33, give the same output at a position when the earlier inputs match.
     */
    public int[] mixInts(int[] values) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913494;
        int y = bits ^ 0x2ed81696;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            y ^= (y + x) * 599 - (m >> (m & 0x1f));
            int p = x + Integer.rotateLeft(x, value & 0x1f);
            // Groups as ((p | y) ^ (p & 0x2ff)) & 3, so only the low two bits of p | y and p
            // decide the branch.
            int branch = ((p | y) ^ p & 0x2ff) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    p -= p - p;
                } else if (branch != 2) {
                    if (branch != 3) {
                        y = m >>> (y & 0x1f);
                    } else {
                        m += (m | p) ^ m & 0x2ce ^ ((y | y) ^ y & 0x153);
                    }
                } else {
                    delta = state ^ p;
                    y -= delta;
                }
            } else {
                delta = ((m | m) ^ m & 0x2fe) + (p >>> (p & 0x1f));
                y -= delta;
            }
            // Rotating m by y's low five bits and adding it back means a distance of 0 doubles m.
            m += Integer.rotateLeft(m, y & 0x1f);
            x = p + ((state | p) ^ p & 0x1ef);
            result[idx] = Integer.rotateLeft(x, 21) - y ^ m;
        }
        return result;
    }

    /**
     * Combines two ints with state in fixed steps. second appears only in the opening XOR while
     * first enters the branch updates and q, so swapping the arguments can change the result. The
     * rotation of w by z picks one of four adjustments.
     */
    public int mixPairB(int first, int second) {
        int y = second ^ first ^ state;
        int z = Integer.bitCount(y) ^ 0x2ed8155b;
        int w = 0x2ed8155b ^ Integer.reverse(z);
        int p = y - (Integer.rotateLeft(w, z & 0x1f) ^ state * z);
        int shift = p & 0x1f;
        int branch = Integer.rotateRight(w, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        z += p >>> shift ^ w >>> (first & 0x1f);
                    } else {
                        w -= (w + first) * 895;
                    }
                } else {
                    z -= p >> shift ^ p - z;
                }
            } else {
                p ^= Integer.reverseBytes(first) ^ z;
            }
        } else {
            // z - z is 0, so p becomes p ^ z.
            p = (p ^ z) + (z - z);
        }
        int q = z + ((first | z) ^ z & 0x224);
        return Integer.rotateLeft(w, 11) + q ^ p;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks. A chunk closes after any
     * character for which bit 2 of rotateLeft(x, 30) ^ m ^ y is clear, and leftovers become the
     * final chunk.
     */
    public List<String> splitPieces(String text) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785912881;
        int y = reversed ^ 0x2ed81431;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int p;
            // y + y wraps, so a large positive y can look negative here and take the first branch.
            if (y + y < 19) {
                p = y - state ^ y;
                m = p + x;
            } else {
                p = y - (m ^ x);
            }
            // The conditional picks the XOR term: (x + m) * 921 when x rotated by its own low bits
            // exceeds 23, otherwise (m | x) ^ (m & 0x73).
            int q = p ^ (Integer.rotateLeft(x, x & 0x1f) > 23 ? (x + m) * 921 : (m | x) ^ m & 0x73);
            int r = (state ^ m) + q * m;
            y = m - r - (Integer.lowestOneBit(ch) ^ r) + r;
            // The character's low five bits shift m, and the character also multiplies m. For
            // example, 'b' (98) shifts by 2.
            x ^= m * ch ^ m << (ch & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 30) ^ m ^ y) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from x, y and z carried across elements. back
     * counts down from limit - 1 to 0 and enters both p and a rotation distance.
     */
    public List<Long> deriveLongs(int n) {
        int y = state ^ n;
        int swapped = Integer.reverseBytes(y);
        int x = 785912838;
        int z = swapped ^ 0x2ed81406;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int back = limit - 1 - idx;
            // y * y wraps. Adding it twice to x equals adding 2 * y * y modulo 2^32.
            int square = y * y;
            x += square + square;
            int p = y ^ Integer.rotateRight(x, state & 0x1f) + (z ^ back);
            for (int k = 0; k < 4; k++) {
                p ^= x;
            }
            int q = p ^ (z - x ^ (state ^ x));
            z = x * q - (q + q);
            y = q - (Integer.rotateLeft(x, back & 0x1f) - (q ^ x)) + z;
            list.add((long) (Integer.rotateLeft(x, 11) ^ y ^ z) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Runs four conditional passes over z, derives p and q, then runs Euclid on |first| + (y &
     * 0xff) + 1 and |second| + (q & 0xff) + 1. It returns the gcd XORed with y ^ (rotateLeft(q,
     * 28) - p).
     */
    public long gcdBlend(int first, int second) {
        int y = first ^ second ^ state;
        int z = Integer.reverseBytes(y) ^ 0x2ed816e3 ^ 785913571 + y;
        int k = 4;
        // The do-while runs for k = 4, 3, 2, 1, which is exactly four passes.
        do {
            if (z >>> 3 <= 785913571) {
                z += y ^ z ^ (Integer.highestOneBit(state) ^ z);
            } else {
                z ^= z + 785913571;
            }
        } while (--k > 0);
        int p = z + (((z | 0x2ed816e3) ^ z & 0x33f) - (0x2ed816e3 ^ Integer.reverseBytes(785913571)));
        int q = (state | y) ^ y & 0x38b;
        long left = Math.abs((long) first) + (y & 0xff) + 1L;
        long right = Math.abs((long) second) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (y ^ Integer.rotateLeft(q, 28) - p);
            }
            right = prev % left;
        }
    }

    /**
     * Counts the first 32 items under trimmed text plus a 0..1f hex suffix, like countHashes. Here
     * the hash picks the branch through (y | hash) ^ (y & 0x31b), and also sets a rotation of y.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int m = state;
        int swapped = Integer.reverseBytes(m);
        int x = 785913175;
        int y = swapped ^ 0x2ed81557;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int branch = ((y | hash) ^ y & 0x31b) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    y ^= state + y + Integer.rotateRight(y, x & 0x1f);
                } else {
                    m = Integer.rotateRight(x, m & 0x1f) ^ state + y;
                }
            } else {
                x = x & 0x1cc ^ (state | x);
            }
            // x - x * x wraps. For example, x = 3 gives -6 before the reversed y ^ m term is
            // added.
            x = x - x * x + (Integer.reverse(y) ^ m);
            y ^= Integer.rotateRight(y, hash & 0x1f) ^ (Integer.lowestOneBit(x) ^ m);
            m = (x >>> (state & 0x1f)) - Integer.rotateLeft(m, y & 0x1f);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) ^ m ^ y) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Returns one long per processed value, for up to 32 values. total starts at 0 and subtracts
     * each packed word, so sums[i] is the negated wrapping sum of words 0..i and sums[i - 1] -
     * sums[i] recovers word i.
     */
    public long[] runningHash(int[] values) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785912801;
        int y = reversed ^ 0x2ed813e1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = m & 0x1f;
            int p = x + (x >> shift);
            int q;
            // The first branch needs an exact match of (m | p) ^ (m & 0x1bb) with y. Otherwise q
            // comes from y alone.
            if (((m | p) ^ m & 0x1bb) == y) {
                q = p ^ m >> (state & 0x1f);
            } else {
                q = (y + y) * 489;
            }
            x = q - (m * q - (y >>> shift));
            int r = Integer.bitCount(m) ^ y;
            // The bit-reversed value enters y here. y then drives m and the packed word.
            y += Integer.reverse(value) ^ m ^ r;
            m -= (y ^ y) + y * y;
            total -= (long) (Integer.rotateLeft(x, 6) ^ m ^ y) << 32 ^ x & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, each with rotateLeft(x, 29) ^ p ^ y high and x
     * low. back counts down to 0 and scales p, so the last element always has p = 0.
     */
    public List<Long> produceLongs(int n) {
        int swapped = Integer.reverseBytes(state ^ n);
        int x = 785913470;
        int y = swapped ^ 0x2ed8167e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int back = limit - 1 - idx;
            int p = (Integer.rotateLeft(y, state & 0x1f) - (y >>> (state & 0x1f))) * back;
            int shift = x & 0x1f;
            int q = x >> shift;
            // Integer.lowestOneBit(back) is 0 when back is 0 and otherwise the lowest set bit. For
            // example, back = 6 gives 2.
            y = q ^ (Integer.lowestOneBit(back) ^ p ^ (q + q) * 911);
            if (((y | p) ^ y & 0x31e) <= y) {
                int r = x - ((x >>> shift) + (y << (state & 0x1f)));
                x = r + (Integer.bitCount(r) ^ r);
            } else {
                y ^= ((p | x) ^ p & 0x1e9) - ((y | x) ^ y & 0x39d);
            }
            for (int k = 0; k < 3; k++) {
                // Three passes; each compares p, rotated by state's low bits, with x. x changes
                // within the loop, so the comparison can flip between passes.
                if (Integer.rotateLeft(p, state & 0x1f) != x) {
                    x += (x | y) ^ x & 0x160 ^ x - back;
                } else {
                    y += (x | x) ^ x & 0x1ee;
                }
            }
            list.add((long) (Integer.rotateLeft(x, 29) ^ p ^ y) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Walks at most 16 non-null rows of at most 16 cells each, reading every row from its last
     * kept column back to column 0. It packs (rotateLeft(x, 28) + y) ^ m over x. A null or empty
     * matrix returns the packed seeded words.
     */
    public long foldMatrix(int[][] rows) {
        int m = state;
        int reversed = Integer.reverse(m);
        int x = 785913478;
        int y = reversed ^ 0x2ed81686;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int c = 0; c < limit; c++) {
                    int value = rows[r][limit - 1 - c];
                    for (int round = 0; round < 1; round++) {
                        // The single round compares y, rotated by m's low five bits, with m, and
                        // updates y or x accordingly.
                        if (Integer.rotateRight(y, m & 0x1f) <= m) {
                            y -= (x + y) * 365;
                        } else {
                            int bits = Integer.bitCount(state) ^ m;
                            x = Integer.lowestOneBit(x) ^ m ^ bits;
                        }
                    }
                    int p = (value + m) * 949 + (m ^ Integer.reverse(state));
                    m = Integer.reverse(state) ^ p ^ p;
                    y ^= (Integer.lowestOneBit(m) ^ y) + (y >>> (x & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 28) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives p, q and w from the arguments, runs Euclid on |first| + (p & 0xff) + 1 and |second|
     * + (w & 0xff) + 1, and returns the gcd XORed with p ^ (rotateLeft(w, 17) - q).
     */
    public long gcdFold(int first, int second) {
        int y = first ^ second ^ state;
        int z = 0x2ed814cd ^ Integer.reverseBytes(y);
        int w = y ^ z;
        // Three passes adjust w. The k term in the second form makes each pass subtract a slightly
        // different amount.
        for (int k = 0; k < 3; k++) {
            if ((Integer.lowestOneBit(w) ^ w) == z) {
                w ^= (state ^ y) - Integer.rotateLeft(y, z & 0x1f);
            } else {
                w += Integer.rotateRight(z, y & 0x1f) - (z - k);
            }
        }
        // The signed comparison against first decides whether z or w absorbs first and state
        // before p and q are formed.
        if (Integer.rotateRight(y, state & 0x1f) <= first) {
            z = z - ((state | y) ^ y & 0x282) - (w - first);
        } else {
            w ^= Integer.highestOneBit(state) ^ y;
        }
        int p = (y ^ w) + Integer.rotateRight(z, first & 0x1f);
        int q = z ^ ((z | z) ^ z & 0x23c) + Integer.rotateRight(w, state & 0x1f);
        long left = Math.abs((long) first) + (p & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(w, 17) - q);
            }
            right = prev % left;
        }
    }

    /**
     * Places the first 32 values, in order, into buckets keyed 0..8 by % 9, storing value ^ y. The
     * TreeMap returns the buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupByModNine(int[] values) {
        int m = state;
        int swapped = Integer.reverseBytes(m);
        int x = 785913474;
        int y = swapped ^ 0x2ed81682;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            Integer.rotateLeft(m, y & 0x1f);
            for (int k = 0; k < 4; k++) {
                x ^= y - m;
            }
            int p = x - (m + m);
            int rounds = 4;
            // Four passes. Each adds y rotated by the value's low five bits to y and multiplies m
            // by p, so m ends multiplied by p to the fourth power modulo 2^32.
            do {
                y += Integer.rotateLeft(y, shift);
                m *= p;
            } while (--rounds > 0);
            int base = state;
            y = y ^ (p ^ y) ^ (p * value ^ m * base);
            x = p - ((p + p) * 997 + base * y);
            // Masking the sign bit before % 9 keeps keys in 0..8. For example, -1 becomes
            // 2147483647, and 2147483647 % 9 = 1.
            int bucket = ((Integer.rotateLeft(x, 16) ^ m ^ y) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return groups;
    }

    /**
     * Copies every entry of source, in iteration order, into a new LinkedHashMap keyed prefix +
     * key + hex of (rotateLeft(x, 11) + y) ^ m. Null handling and key collisions work as in
     * tagMapKeys. Each key's hash steers both the branch and the carried words.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785912813;
        int y = bits ^ 0x2ed813ed;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int p = y + (x * m ^ y + hash);
            int q = p - ((Integer.bitCount(p) ^ p) - ((m | hash) ^ m & 0x2c1));
            // Compares reverse(q) ^ q with m. The first branch rewrites q with shifts of m, and
            // the second moves x instead.
            if ((Integer.reverse(q) ^ q) <= m) {
                int shift = x & 0x1f;
                int r = q ^ (m + m ^ m >>> shift);
                q = r ^ (m << shift) - ((state | r) ^ r & 0xa8);
            } else {
                x ^= (q ^ m) - ((m | x) ^ m & 0x37b);
            }
            y = q ^ (x - hash ^ (x + q) * 677);
            x -= (Integer.bitCount(state) ^ m) + ((state | x) ^ x & 0x218);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 11) + y ^ m), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes at most 16 non-null rows of at most 16 cells each, front to back, into a packed long
     * with (rotateLeft(x, 23) + y) ^ m high and x low. Null rows are skipped.
     */
    public long hashMatrix(int[][] rows) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913116;
        int y = bits ^ 0x2ed8151c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int c = 0; c < limit; c++) {
                    int value = rows[r][c];
                    // The cell value enters through p = y - value, which sets the next x and,
                    // through x, the next y.
                    int p = y - value;
                    int base = state;
                    int q = m - (y << (base & 0x1f));
                    m = q ^ q + y;
                    int w = y + Integer.rotateLeft(y, base & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        if (m - state < w) {
                            w ^= (w ^ m) + Integer.rotateRight(w, value & 0x1f);
                        } else {
                            w = m + m - ((m | m) ^ m & 0x368);
                        }
                    }
                    x = p ^ Integer.bitCount(state);
                    // y becomes x + m, so the next cell starts from words derived from this cell's
                    // value.
                    y = x + m;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 23) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, read last to first, to one char in 32..95. The output
     * has min(length, 64) characters and is empty for null or empty text.
     */
    public String digestStringTwo(String text) {
        int m = state;
        int bits = Integer.bitCount(m);
        int x = 785913528;
        int y = bits ^ 0x2ed816b8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            x = x - (Integer.rotateLeft(y, x & 0x1f) - (y ^ m)) - (y + m);
            for (int k = 0; k < 4; k++) {
                // Compares the wrapped product m * x with 7. The rarer equal case shifts x left by
                // its own low bits instead.
                if (m * x != 7) {
                    x ^= (state ^ m) - (m >>> (x & 0x1f));
                } else {
                    x -= x << (x & 0x1f);
                }
            }
            y -= (y << (state & 0x1f)) + ((y | m) ^ y & 0x1bb);
            m ^= (m + x) * 789;
            int rounds = 2;
            do {
                // rounds is 2 on the first pass and 1 on the second, so the test x + rounds >= 10
                // can differ between the two passes.
                if (x + rounds >= 10) {
                    m -= Integer.reverseBytes(m) ^ x ^ (x + ch) * 519;
                } else {
                    // x - x is 0, so this branch clears y.
                    y = x - x;
                }
            } while (--rounds > 0);
            builder.append((char) (((Integer.rotateLeft(x, 27) + y ^ m) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps n and state to one int. Three passes fold a state-dependent term into x, then a single
     * comparison on (y + r) * 635 decides whether y and r or only w get the last update.
     */
    public int mixWord(int n) {
        int y = state ^ n;
        int reversed = Integer.reverse(y);
        int x = 785912985;
        int z = reversed ^ 0x2ed81499;
        for (int k = 0; k < 3; k++) {
            int current = state;
            // The conditional picks between (current + y) * 101 + (z << (n & 0x1f)) and y ^ x, so
            // n's low five bits matter only on the first choice.
            x ^= (z + current) * 679 > z ? (current + y) * 101 + (z << (n & 0x1f)) : y ^ x;
        }
        int m = state;
        int p = z - (x * x - (x + m));
        // p - p is 0, so q equals p.
        int q = p - (p - p);
        // r is q + 2q * 915, which is q * 1831. For example, q = 1 gives r = 1831.
        int r = q + (q + q) * 915;
        int w = x ^ ((y + y) * 891 ^ (y + m) * 485);
        if ((y + r) * 635 < 25) {
            y ^= n ^ w ^ r - w;
            r += y - w;
        } else {
            w ^= w << (m & 0x1f);
        }
        return Integer.rotateLeft(w, 7) + r ^ y;
    }
}
