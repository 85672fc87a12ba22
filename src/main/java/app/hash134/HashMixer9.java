/*
 * Each public method turns its input (ints, longs, doubles, bytes, strings, string arrays, a map
 * or an int matrix) into a hash, a same-length transformed copy, a split, a count map or a
 * bucketing. It does this by stirring three working ints with shifts, rotations, multiplies and
 * XORs. Those ints start from the public field state and fixed constants. No method writes state
 * or keeps data between calls, so a result depends only on the arguments and state, except
 * mixWithSeed, which also depends on HashMixer7.mixSingle. Input is capped before mixing: arrays
 * to 32 elements, strings to their first 64 chars, matrices to 16 rows of 16 and generated lists
 * to 64 items, and null input is handled as empty. Throughout, + and - bind tighter than shifts,
 * shifts tighter than &, and & tighter than ^, so x ^ y + z means x ^ (y + z).
 */
package app.hash134;

import app.hash67.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers, all seeded from {@code state}.
 */
public final class HashMixer9 {
    /**
     * Every method reads state as its starting seed and none assigns it, so changing this public
     * field changes every later result for the same arguments on this instance.
     */
    public int state = 614630;
    public final long mixKey = 161656353L;

    /**
     * Tallies ten buckets while mixing the first 64 chars: each char picks one bucket m and adds a
     * weight of 1 to 4, so for a 5-char string the ten counts sum to between 5 and 20, and null or
     * empty text returns ten zeros.
     */
    public int[] bucketCounts(String text) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x9a2aee7;
        int c = 161656551;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            c = c - (a - b) ^ Integer.rotateLeft(b, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                b -= a >> (c & 0x1f);
                a += c ^ a ^ a * b;
            }
            if ((c ^ a) != ch) {
                a ^= b + c;
                c ^= (b | ch) ^ b & 0x2c0;
            } else {
                a = state * c;
            }
            b = b - Integer.rotateLeft(b, b & 0x1f) ^ (ch ^ c);
            // Masking with 0x7fffffff clears the sign bit before %, so m stays in 0..9 and always
            // indexes counts; a mixed value of -7 becomes 2147483641, giving bucket 1.
            int m = ((Integer.rotateLeft(c, 4) - b ^ a) & 0x7fffffff) % 10;
            counts[m] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long; each value is first reduced to an int, then mixed into
     * a, b and c in order, so both the values and their order affect the result, and null or empty
     * input returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x9a2afe3;
        int c = 161656803;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            // v ^ v >>> 32 lays the high half over the low half before the cast keeps the low 32
            // bits, so both halves affect w; v = 0x0000000100000002 gives w = 3.
            int w = (int) (v ^ v >>> 32);
            if (a - 1 != a) {
                a += b + a + (Integer.highestOneBit(state) ^ c);
            } else {
                b = c << (b & 0x1f);
            }
            int x = a + ((w | b) ^ b & 0x8a);
            int y = c ^ x >>> (b & 0x1f);
            a = x ^ Integer.reverseBytes(b);
            c = y + (y - b - (a ^ a));
        }
        // The parenthesized int lands in bits 32..63 and c & 0xffffffffL zero-extends c into bits
        // 0..31, so a negative c cannot fill the high half with ones; a high part of 1 and c = -1
        // give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns one int per input element (at most 32) at the same index; a, b and c carry from
     * element to element, so each output depends on its own value and on every earlier one.
     */
    public int[] transformInts(int[] values) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x9a2b199;
        int c = 161657241;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int u = Integer.rotateLeft(b, c & 0x1f);
            if ((a ^ a) <= c) {
                c = c + state + ((a | v) ^ a & 0x310);
            } else {
                u ^= state;
            }
            a += a ^ u ^ (a + c) * 323;
            b = u - (v ^ a);
            out[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        return out;
    }

    /**
     * seed serves both as the list length, clamped to 0..64, and as a perturbation of state, so a
     * zero or negative seed returns an empty list and seed 100 returns 64 longs.
     */
    public List<Long> generateLongs(int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 0x9a2b0dc;
        int c = 161657052;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int x = c - (a - a);
            for (int r = 0; r < 3; r++) {
                b = a * a - (x << (x & 0x1f));
                x ^= Integer.reverse(a) ^ b ^ (x + b) * 137;
            }
            b = (b + b) * 585 + (a + x) * 291;
            c = b ^ Integer.reverse(x);
            a = state + b;
            // Packed as in foldLongs, with c in the low 32 bits.
            out.add((long) (Integer.rotateLeft(c, 22) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to an output at the same index, with a, b and c chained across
     * elements as in transformInts.
     */
    public int[] scrambleInts(int[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2b0d6;
        int c = 161657046;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int x = c + state ^ a >> (c & 0x1f);
            for (int r = 0; r < 2; r++) {
                if (b - r == a) {
                    b ^= Integer.bitCount(x) ^ x;
                } else {
                    x -= (Integer.bitCount(state) ^ b) - ((a | a) ^ a & 0xe0);
                }
            }
            int y = x - v;
            int z = y * v ^ y + b;
            c = z + (v + b ^ (Integer.reverse(a) ^ z));
            out[i] = Integer.rotateLeft(c, 11) + b ^ a;
        }
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals target, or
     * -1 when none matches or values is null or empty; the loop keeps running after a hit, so
     * later matches overwrite earlier ones, and target also seeds a, so it shapes the values it is
     * compared with.
     */
    public int findIndex(int[] values, int target) {
        int a = state ^ target;
        int b = 0x9a2b174 ^ Integer.reverseBytes(a);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int c = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int w = (state + b) * 335 - (b + a);
            // highestOneBit(a) ^ a clears a's top set bit before & 3 keeps the low two bits; a = 6
            // (binary 110) selects case 2, while a = 2 selects case 0 because its only set bit is
            // removed.
            int t = (Integer.highestOneBit(a) ^ a) & 3;
            switch (t) {
                case 0 -> a ^= (a | b) ^ a & 0x129;
                case 1 -> b ^= (v + a) * 317;
                case 2 -> b += Integer.rotateLeft(w, v & 0x1f) - Integer.rotateLeft(a, w & 0x1f);
                case 3 -> Integer.rotateRight(a, state & 0x1f);
                default -> Integer.reverse(v);
            }
            int x = Integer.reverseBytes(a) ^ a;
            int y = x | b;
            a -= (x + x) * 851 ^ (x & 0x27b ^ y);
            int z = x - (b & 0x14c ^ y);
            if ((Integer.rotateLeft(z + (((z | a) ^ z & 0x9a) + z * a), 17) + b ^ a ^ v) == target) {
                c = i;
            }
        }
        return c;
    }

    /**
     * Mixes two ints and state into one int; both arguments meet in the first XOR, but left enters
     * again through f while right does not, so the two arguments are not treated alike.
     */
    public int combine(int left, int right) {
        int a = right ^ left ^ state;
        Integer.bitCount(a);
        int d = a + a;
        int c = 161656414;
        for (int r = 0; r < 1; r++) {
            int rot = c & 0x1f;
            d ^= Integer.rotateRight(c, rot) - (a << rot);
            c ^= d + a;
        }
        int e = c - Integer.rotateRight(a, state & 0x1f);
        int f = e - left + (e - d);
        int shift = f & 0x1f;
        int g = (e + f) * 365 + Integer.rotateRight(f, shift);
        Integer.reverseBytes(left);
        for (int r = 0; r < 3; r++) {
            e ^= g ^ g ^ g * g;
        }
        // By precedence this is ((g >> shift) - ((g | e) ^ (g & 0x1ac))) ^ (rotateLeft(e, 15) -
        // g); g >> shift is arithmetic and copies g's sign bit.
        return (g >> shift) - ((g | e) ^ g & 0x1ac) ^ Integer.rotateLeft(e, 15) - g;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows and reading each row
     * from its last kept element back to its first; rows may differ in length, and a null or
     * all-empty matrix returns the packed starting state.
     */
    public long digestMatrix(int[][] rows) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b198;
        int c = 161657240;
        int outerLength = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < outerLength; i++) {
            if (rows[i] == null) {
                continue;
            }
            int innerLength = Math.min(rows[i].length, 16);
            for (int j = 0; j < innerLength; j++) {
                // innerLength - 1 - j walks from the last kept index down to 0; for a row of 20
                // ints only indices 15 down to 0 are read.
                int v = rows[i][innerLength - 1 - j];
                c -= state * b ^ v;
                for (int r = 0; r < 2; r++) {
                    if ((c ^ b) > c) {
                        b += state * c ^ c << (v & 0x1f);
                    } else {
                        c -= ((c | c) ^ c & 0x29a) - (Integer.reverseBytes(c) ^ a);
                    }
                }
                int t = b ^ a + state - (state + a);
                b = t ^ Integer.rotateRight(c, t & 0x1f);
                a ^= (Integer.reverse(a) ^ a) - Integer.rotateRight(c, c & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars from the end backwards, so each piece holds its characters in
     * reverse and the pieces joined in order give the reversed prefix; for "abc" they join to
     * "cba". A piece ends after any char where bits 1 and 2 of the mixed value are both clear, and
     * null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2af37;
        int c = 161656631;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t;
            if (c - a > 1) {
                c -= state;
                t = b - b + (Integer.bitCount(a) ^ a);
            } else {
                a = state * b;
                t = (c + b) * 643;
            }
            int u = a - t;
            a = u + b * state;
            // Parsed as ((state + b) * 417) & 3, a value 0..3, so the default branch handles 3.
            switch ((state + b) * 417 & 3) {
                case 0 -> c += (a + ch) * 799;
                case 1 -> b -= Integer.rotateLeft(b, b & 0x1f);
                case 2 -> a = (a ^ ch) - Integer.rotateRight(c, ch & 0x1f);
                default -> c ^= Integer.rotateRight(c, a & 0x1f);
            }
            c += (c + a) * 991 + (b + b);
            b -= state * a + c * c;
            current = current.append(ch);
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last piece when the final char did not close one; the length check keeps
        // empty strings out, so no piece is ever empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * seed first goes through mixSingle of a fresh HashMixer7 built on every call, so the result
     * depends on that method as well as on state.
     */
    public int mixWithSeed(int seed) {
        HashMixer7 mixer = new HashMixer7();
        int a = mixer.mixSingle(seed);
        int x = state ^ a;
        int rev = Integer.reverseBytes(x);
        int c = 161656532;
        // Subtraction binds tighter than ^, so the last term is 161656532 - state, XORed with
        // (state | 0x9a2aed4) ^ 0x94.
        int d = x - ((state | 0x9a2aed4) ^ 0x94 ^ 161656532 - state);
        int t = a ^ 0x9a2aed4 ^ (rev ^ 0x9a2aed4);
        Integer.rotateRight(161656532, d & 0x1f);
        for (int u = 0; u < 2; u++) {
            int rot = Integer.rotateRight(d, t & 0x1f);
            t = Integer.rotateRight(t, state & 0x1f) + rot;
        }
        int f = d - ((state + t) * 209 + (d + t));
        // highestOneBit(f) ^ f is f with its top set bit cleared, so subtracting it leaves b equal
        // to that top bit alone; f = 13 (binary 1101) gives b = 8, f = 0 gives 0, and a negative f
        // gives Integer.MIN_VALUE.
        int b = f - (Integer.highestOneBit(f) ^ f);
        for (int m = 0; m < 2; m++) {
            t ^= t - b;
            c = (c + t) * 43 - (b + b);
        }
        return b ^ Integer.rotateLeft(c, 5) - t;
    }

    /**
     * Folds up to 32 longs into one long, reducing each to an int as foldLongs does; b is
     * recomputed from c for every element rather than carried over, while a and c carry on.
     */
    public long hashLongArray(long[] values) {
        int a = state;
        int c = Integer.reverse(a) ^ 0x9a2b0db;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            int w = (int) (v ^ v >>> 32);
            c += Integer.rotateRight(161657051, state & 0x1f) - 1252402343 ^ w;
            int b = Integer.rotateRight(161657051, c & 0x1f) ^ Integer.rotateRight(161657051, 27) ^ 161657051 - c;
            // c * w == w holds whenever (c - 1) * w wraps to 0, for example when w is 0 or c is 1.
            if (c * w == w) {
                c = Integer.bitCount(w) ^ 0x9a2b0db;
                a = b + (w + b);
            } else {
                a = c + b - (b ^ Integer.bitCount(161657051));
            }
            int m = 4;
            // The do-while runs with m = 4, 3, 2, 1, and each pass feeds the current m into a.
            do {
                c += Integer.rotateLeft(a, c & 0x1f);
                a += (state + c) * 359 + (a - m);
            } while (--m > 0);
        }
        return (long) (Integer.rotateLeft(161657051, 17) - c ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns a scaled copy of up to 32 doubles: each value is multiplied by a factor from 1 to
     * 128 and divided by |b| + 1, both positive, so signs carry through, zero stays zero, and NaN
     * or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int a = state;
        int b = 0x9a2afc7 ^ Integer.reverse(a);
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the bit pattern; for 1.0 or 2.0 those bits
            // are all zero, so v is 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int c = Integer.rotateRight(b, state & 0x1f);
            for (int k = 1; k >= 0; k--) {
                b -= (c | b) ^ c & 0x2c2;
                a += ((c | c) ^ c & 0x13e) + ((b | k) ^ b & 0x27f);
            }
            a -= (a | v) ^ a & 0xa7 ^ a - v;
            b += Integer.rotateLeft(a, v & 0x1f) ^ (a + c) * 269;
            int m = 2;
            do {
                if ((Integer.highestOneBit(a) ^ a) != 25) {
                    a += state + c - (a + a);
                } else {
                    c = b + c - (c ^ a) ^ c;
                }
            } while (--m > 0);
            // Widening b to double before Math.abs makes b = Integer.MIN_VALUE give a divisor of
            // 2147483649.0; int Math.abs would return a negative number for that value.
            out[i] = values[i] * (((Integer.rotateLeft(c, 20) - b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to an output byte at the same index; offset only seeds a, and a
     * carries from element to element, so each output byte depends on all earlier input bytes.
     */
    public byte[] transformBytes(byte[] values, int offset) {
        int a = offset ^ state;
        Integer.reverse(a);
        int length = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte v = values[i];
            // v is sign-extended to int before reverseBytes, so a byte of -1 stays 0xFFFFFFFF
            // while 1 becomes 0x01000000.
            int t = Integer.reverseBytes(v) ^ a;
            int b = t + (161656755 - v - t * a);
            int c = a ^ ((state + 161656755) * 685 ^ 0x13455f66);
            int m = 4;
            do {
                if ((state ^ 0x9a2afb3) > m) {
                    b += 161656755 * c;
                } else {
                    c ^= (c >> (m & 0x1f)) - 323313510;
                }
            } while (--m > 0);
            a = c + (b - b - (c ^ b));
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(161656755, 14) ^ a ^ b);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read front to back, into pieces returned as an array; a piece
     * ends after any char where bit 2 of the mixed value is clear, so joining the array gives the
     * prefix back, and null or empty text gives a zero-length array.
     */
    public String[] tokenizeChunks(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b02f;
        int c = 161656879;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            b += a ^ b;
            c -= (a ^ c) - b * a;
            int t = a ^ c * ch;
            a = t - Integer.rotateRight(t, c & 0x1f);
            for (int m = 0; m < 3; m++) {
                if ((b + a) * 53 == a) {
                    a ^= b << (b & 0x1f) ^ Integer.rotateLeft(c, a & 0x1f);
                } else {
                    a = (a >> (a & 0x1f)) - a * c;
                }
            }
            current = current.append(ch);
            if (((Integer.rotateLeft(c, 18) ^ a ^ b) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for elements 0..i, so out has
     * one entry per kept input and the last entry holds the total; the long sum wraps on overflow.
     */
    public long[] foldLongsAlt(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2af63;
        int c = 161656675;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = ((c | a) ^ a & 0xc3) - (Integer.highestOneBit(v) ^ a);
            // a + 1 >= a fails only when a is Integer.MAX_VALUE, where a + 1 wraps to
            // Integer.MIN_VALUE, so only that value takes the else branch.
            if (a + 1 >= a) {
                t ^= a - t;
            } else {
                int z = a - a;
                b = z ^ z;
            }
            c = t ^ Integer.rotateRight(a, v & 0x1f) - (b - v);
            if (((c | state) ^ c & 0x215) <= b) {
                c -= b + v;
            } else {
                a ^= state + a;
            }
            a ^= v * c;
            // Packed as in foldLongs, with c in the low 32 bits, then added into acc.
            acc += (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * count is both the list length, clamped to 0..64, and part of the seed; k runs from limit - 1
     * down to 0, so the first element is mixed with the largest k.
     */
    public List<Long> generateSequence(int count) {
        int a = state ^ count;
        int b = Integer.reverseBytes(a) ^ 0x9a2b1b2;
        int c = 161657266;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int k = limit - 1 - i;
            // Parsed as (b >> (c & 0x1f)) & 3, so two bits of b pick one of the numbered cases
            // 0..3.
            switch (b >> (c & 0x1f) & 3) {
                case 0 -> c -= (c | c) ^ c & 0x10c;
                case 1 -> b -= Integer.bitCount(a) ^ a;
                case 2 -> {
                    b = c * a;
                    b -= Integer.lowestOneBit(a) ^ c;
                }
                case 3 -> c -= (a + k) * 463 + Integer.rotateRight(c, b & 0x1f);
                default -> c = (b | k) ^ b & 0x102 ^ state * b;
            }
            // >>> binds looser than -, so the whole difference c - ((b ^ b) - (c >>> ...)) is
            // shifted right by a & 0x1f.
            int u = c - ((b ^ b) - (c >>> (b & 0x1f))) >>> (a & 0x1f);
            b += a - k + Integer.rotateLeft(a, state & 0x1f);
            c = (u ^ (u >> (state & 0x1f) ^ u + b)) + ((a | a) ^ a & 0x372);
            out.add((long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long like foldLongs, but packs a, not c, into the low 32 bits.
     */
    public long foldLongsMixed(long[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b033;
        int c = 161656883;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            int w = (int) (v ^ v >>> 32);
            // Both rotation amounts are taken from c and b once per element, before a changes, and
            // only their low five bits are used.
            int[] shifts = {c + b, Integer.rotateLeft(c, b & 0x1f)};
            for (int m = 0; m < 2; m++) {
                a ^= (state ^ b) - Integer.rotateLeft(a, shifts[m] & 0x1f);
            }
            int x = a + (a - a - ((a | a) ^ a & 0x24e)) ^ w;
            int y = b - b * x;
            if (w * c >= x) {
                a = x - y * c;
                c += a ^ a;
            } else {
                a = x ^ y >> (y & 0x1f);
            }
            b = y - ((a >>> (a & 0x1f)) - (Integer.bitCount(c) ^ c));
        }
        return (long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars from last to first and cuts after any char where the low bit of the
     * mixed value is 0; pieces hold reversed text, and the array joined in order is the reversed
     * prefix.
     */
    public String[] splitWords(String text) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x9a2ae70;
        int c = 161656432;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = c ^ ((a | c) ^ a & 0x2fb);
            for (int m = 0; m < 2; m++) {
                b -= (b + a) * 413;
            }
            for (int m = 0; m < 2; m++) {
                t -= t << (state & 0x1f);
                b = Integer.rotateRight(b, t & 0x1f);
            }
            c = t & 0xb4 ^ (t | state);
            b ^= state + b;
            a = (a << (b & 0x1f)) - Integer.rotateLeft(c, ch & 0x1f);
            current = current.append(ch);
            if (((Integer.rotateLeft(c, 10) + b ^ a) & 1) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Traverses like digestMatrix, with at most 16 rows, null rows skipped and each row read from
     * its last kept element back to its first, then packs c into the low 32 bits.
     */
    public long digestMatrixAlt(int[][] rows) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2af6b;
        int c = 161656683;
        int outerLength = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < outerLength; i++) {
            if (rows[i] == null) {
                continue;
            }
            int row = Math.min(rows[i].length, 16);
            for (int col = 0; col < row; col++) {
                int v = rows[i][row - 1 - col];
                int t = c + b + a;
                int m = 4;
                do {
                    if ((t ^ state) < b) {
                        b ^= Integer.highestOneBit(t) ^ t;
                    } else {
                        b += b << (state & 0x1f);
                    }
                } while (--m > 0);
                Integer.reverse(state);
                c -= (t + t) * 353;
                int x = Integer.reverseBytes(v) ^ t;
                a = x ^ t >> (state & 0x1f);
                b = state ^ c;
            }
        }
        return (long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of a mixed
     * value 0..31; a null element counts as "" with hash 0, and the LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2b088;
        int c = 161656968;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = values[i];
            int v = s == null ? 0 : s.hashCode();
            int x = a + (a << (a & 0x1f) ^ (c + v) * 67);
            for (int t = 0; t < 2; t++) {
                int y = b * t;
                if (y != c) {
                    c ^= (x + c) * 153;
                } else {
                    b += (x ^ c) - y;
                }
            }
            int z = c - v ^ c * v;
            b = z - (x + z) * 407;
            int m = 3;
            do {
                if (x * b >= c) {
                    c ^= c ^ v;
                } else {
                    b += (x ^ x) + Integer.rotateRight(b, x & 0x1f);
                }
            } while (--m > 0);
            a = (Integer.lowestOneBit(v) ^ b) - (Integer.bitCount(c) ^ b);
            c = Integer.lowestOneBit(b) ^ a;
            // toHexString of 0..31 gives one or two digits, such as "1a" for 26; because the
            // suffix comes from state carried over from earlier elements, the same string can land
            // under different keys, and different strings can meet, as "a" + "1a" and "a1" + "a"
            // both give "a1a".
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x1f);
            // getOrDefault yields 0 for a new key, so a first sighting stores 1 and each repeat
            // adds 1.
            out.put(k, out.getOrDefault(k, 0) + 1);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, rewriting the key
     * as prefix + key + hex suffix; null input gives an empty map, a null prefix counts as "", and
     * null keys or values become the text "null" through String.valueOf.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2aec7;
        int c = 161656519;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int size = key.hashCode();
            int shift = size & 0x1f;
            // The key's hashCode sets the rotation, and & 3 picks case 0, case 1 or the default
            // for 2 and 3.
            switch (Integer.rotateLeft(c, shift) & 3) {
                case 0 -> {
                    int t = a + b;
                    c -= t * 913 - t;
                }
                case 1 -> c ^= (Integer.reverseBytes(c) ^ a) + state * a;
                default -> a ^= (Integer.bitCount(size) ^ a) + (c - state);
            }
            int u = c + (a + c) * 605;
            b += state;
            a ^= b << shift ^ (Integer.lowestOneBit(a) ^ b);
            c = u - ((state + a) * 549 ^ a + b) + (Integer.lowestOneBit(a) ^ a);
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits; if
            // two rewritten keys come out equal, put keeps the later value in the earlier key's
            // position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 20) - b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Traverses like digestMatrix, with at most 16 rows of 16, null rows skipped and each row read
     * backwards, and packs c into the low 32 bits.
     */
    public long digestRows(int[][] rows) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b171;
        int c = 161657201;
        int outerLength = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < outerLength; i++) {
            if (rows[i] == null) {
                continue;
            }
            int innerLength = Math.min(rows[i].length, 16);
            for (int j = 0; j < innerLength; j++) {
                int v = rows[i][innerLength - 1 - j];
                c = b - b + c * state;
                int t = b - (((c | a) ^ c & 0x21) - (Integer.highestOneBit(state) ^ a));
                int shift = t & 0x1f;
                switch (Integer.rotateRight(a, shift) & 3) {
                    case 0 -> t += a >>> shift ^ (state + c) * 5;
                    case 1 -> a += (t + c) * 875 - Integer.rotateRight(c, c & 0x1f);
                    // Multiplies c by the element itself, so a zero element sets c to 0 at this
                    // step.
                    default -> c *= v;
                }
                a -= ((a | t) ^ a & 0x3a6) - (a + t) * 479;
                b = t ^ ((v | c) ^ c & 0x2bf);
            }
        }
        return (long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars from last to first and ends a piece after any char where bits 0 and
     * 2 of the mixed value are both clear; the list joined in order gives the reversed prefix,
     * with no empty strings.
     */
    public List<String> splitReversed(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b147;
        int c = 161657159;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            if (a >= b) {
                a -= (b | b) ^ b & 0x2b;
            } else {
                b ^= c - c;
            }
            int t = Integer.rotateLeft(b, a & 0x1f) - Integer.rotateLeft(a, c & 0x1f) ^ ch;
            b += a * state ^ t + t;
            c = Integer.bitCount(state) ^ b ^ t + state;
            current = current.append(ch);
            if (((Integer.rotateLeft(c, 12) + b ^ a) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Uses the same backwards reading as splitReversed, but ends a piece whenever the low bit of
     * the mixed value is 0; ch enters through bitCount(ch) and plain arithmetic.
     */
    public List<String> splitMasked(String text) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x9a2afae;
        int c = 161656750;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = a + ((Integer.bitCount(ch) ^ c) - (a - ch));
            int u = t * ch + (t + c) * 257;
            a = (c | u) ^ c & 0x1ce ^ u;
            int x = c - (b ^ a ^ b - ch);
            int y = (a >> (x & 0x1f)) - (state ^ x);
            c = (x ^ Integer.reverseBytes(y)) + (y - y);
            b = y - ((y | ch) ^ y & 0x21c);
            current = current.append(ch);
            if (((Integer.rotateLeft(c, 13) + b ^ a) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Returns the gcd of two adjusted magnitudes XORed with a mixed int; m is |left| + (a & 0xff)
     * + 1 and n is |right| + 225, so both start positive and the loop ends.
     */
    public long mixPair(int left, int right) {
        int a = left ^ right ^ state;
        int b = Integer.bitCount(a) ^ 0x9a2b0e0;
        int c = b + Integer.rotateLeft(b, b & 0x1f) ^ (Integer.highestOneBit(161657056) ^ a);
        for (int rounds = 0; rounds < 2; rounds++) {
            a = state + 161657056 + c * 161657056;
        }
        int x = (c | 0x9a2b0e0) ^ 0x60 ^ c * c;
        int y = x - ((a | a) ^ a & 0x19e ^ x - 161657056);
        // Widening to long before Math.abs keeps left = Integer.MIN_VALUE positive at 2147483648.
        long m = Math.abs((long) left) + (a & 0xff) + 1L;
        long n = Math.abs((long) right) + 224 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long t = m;
            m = n;
            // With m = 10 and n = 225, (t, m, n) runs (10, 225, 10), (225, 10, 5), (10, 5, 0),
            // then t = 5 with m = 0, so 5 is the gcd that goes into the XOR.
            if (m == 0L) {
                // The int expression a ^ (rotateLeft(...) + y) is sign-extended to long before the
                // XOR, so a negative value flips all upper 32 bits of the gcd.
                return t ^ (a ^ Integer.rotateLeft(161657056, 29) + y);
            }
            n = t % m;
        }
    }

    /**
     * Builds the same gcd as mixPair, with m = |left| + (c & 0xff) + 1 and n = |right| + 80, then
     * XORs in an int derived from c and g, sign-extended.
     */
    public long mixPairAlt(int left, int right) {
        int a = left ^ right ^ state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b04f;
        int c = a - (161656911 - a + (b ^ a));
        int d = (Integer.lowestOneBit(c) ^ c) + Integer.rotateLeft(b, c & 0x1f);
        int e = d * left + (d - 161656911) ^ d;
        int f = e + (c + e + Integer.rotateRight(e, 15));
        for (int r = 0; r < 2; r++) {
            f -= (f + f) * 879 ^ (161656911 + c) * 287;
        }
        int g = f ^ (Integer.lowestOneBit(state) ^ 0x9a2b04f);
        long m = Math.abs((long) left) + (c & 0xff) + 1L;
        long n = Math.abs((long) right) + 79 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long t = m;
            m = n;
            if (m == 0L) {
                return t ^ (c ^ Integer.rotateLeft(161656911, 1) ^ g);
            }
            n = t % m;
        }
    }

    /**
     * Like findIndex, returns the last index among the first 32 whose mixed value equals target,
     * else -1; t = a * v ties each comparison to its element.
     */
    public int findIndexAlt(int[] values, int target) {
        int a = state ^ target;
        int b = 0x9a2b200 ^ Integer.reverse(a);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int c = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = a * v;
            switch ((b ^ t) & 3) {
                case 0 -> a = Integer.bitCount(a) ^ t;
                case 1 -> b -= Integer.rotateRight(b, b & 0x1f);
                case 2 -> b += ((a | v) ^ a & 0x10b) + (b + v);
                case 3 -> t += ((a | t) ^ a & 0x3d0) - Integer.rotateLeft(b, a & 0x1f);
                default -> b ^= ((t | t) ^ t & 0x267) + (Integer.reverse(b) ^ t);
            }
            b -= t - b - ((v | a) ^ a & 0x40);
            // a ^ a cancels, so this sets a to reverseBytes(state) outright, and every element
            // after the first starts from that same a.
            a ^= Integer.reverseBytes(state) ^ a;
            if ((Integer.rotateLeft(t, 23) + b ^ a) == target) {
                c = i;
            }
        }
        return c;
    }

    /**
     * Returns an array of pieces of the first 64 chars read from last to first, cutting after any
     * char where the low bit of the mixed value is 0.
     */
    public String[] tokenizeMasked(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2ae54;
        int c = 161656404;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            b -= state * c - (c - ch);
            int t = c * c;
            for (int rounds = 0; rounds < 3; rounds++) {
                if (((t | a) ^ t & 0x34f) <= a) {
                    b += Integer.reverseBytes(ch) ^ a;
                } else {
                    t = (Integer.lowestOneBit(a) ^ b) + Integer.rotateRight(b, b & 0x1f);
                }
            }
            c = Integer.rotateRight(t, a & 0x1f);
            // The char is folded into a only after c is set, so it first affects the cut test just
            // below and then the next char's mix.
            a ^= ch;
            current = current.append(ch);
            if (((Integer.rotateLeft(c, 9) ^ a ^ b) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces one mixed int per kept element, chaining a, b and c across elements, then orders
     * them with the insertion sort below; null or empty input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2b1db;
        int c = 161657307;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = a * b ^ Integer.rotateRight(a, a & 0x1f);
            int r = 2;
            do {
                if (t * b >= 26) {
                    c += (Integer.bitCount(c) ^ c) + b * c;
                } else {
                    c = t - r;
                }
            } while (--r > 0);
            int square = c * c;
            b -= (c ^ t) + square;
            for (int k = 0; k < 3; k++) {
                b += b - t - ((b | b) ^ b & 0xa7);
                t = (b << (c & 0x1f)) - Integer.rotateRight(b, state & 0x1f);
            }
            int x = c ^ square;
            c = x ^ (state + x) * 299;
            a = t - ((v + t) * 783 + Integer.rotateRight(b, t & 0x1f));
            out[i] = Integer.rotateLeft(c, 19) ^ a ^ b;
        }
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            // This is an insertion sort over the mixed outputs, not over the inputs. When
            // ascending is true, larger elements are shifted right, so the result runs from
            // smallest to largest; false puts the largest first. The comparison is strict, so
            // equal values keep their order. There are at most 32 elements.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, with a factor of 1..128 over |b| + 1, so
     * signs, zeros, NaN and infinities carry through.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2ae48;
        int c = 161656392;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // v is the low 32 bits of the double's bit pattern, as in scaleDoubles, compared here
            // as a signed int.
            if (Integer.rotateLeft(c, a & 0x1f) < v) {
                int t = a + (b + b + b * b);
                a = t ^ (v + c) * 147 + Integer.rotateRight(t, t & 0x1f);
            } else {
                c ^= c * a;
            }
            int x = c + (c - state + (a - state));
            int y = a - state * b;
            int z = y + ((y ^ y) + ((x | x) ^ x & 0x7a));
            c = (Integer.bitCount(x) ^ b) - (x ^ Integer.lowestOneBit(z));
            a = z ^ c - z;
            out[i] = values[i] * (((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars and a seed into one int; null and "" both skip the loop and return
     * a value from seed and state alone, and chars past index 63 never change the result.
     */
    public int hashString(String text, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x9a2ae93;
        int c = 161656467;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int rounds = 4;
            // The do-while runs with rounds = 4, 3, 2, 1, and rounds also sets the shift of a in
            // the else branch.
            do {
                if (Integer.rotateRight(a, c & 0x1f) == c) {
                    c ^= (c | a) ^ c & 0x39b ^ (a + c) * 309;
                } else {
                    b ^= c ^ a ^ a << (rounds & 0x1f);
                }
            } while (--rounds > 0);
            int x = c - (a + c);
            int y = b - (b - b - (state + x) * 201);
            b = y - (x - ch - (y + y));
            c = x ^ a - b;
        }
        return Integer.rotateLeft(c, 29) - b ^ a;
    }

    /**
     * Returns a string with one output char per input char, up to 64; each output char is the low
     * six bits of a mixed value plus 32, so it lies between ' ' (32) and '_' (95).
     */
    public String encodeString(String text) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2b114;
        int c = 161657108;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = c - ((b | c) ^ b & 0x29c);
            if (((t | ch) ^ t & 0xcc) != 18) {
                a = t * ch;
            } else {
                a ^= t - b;
            }
            int u = t ^ (state ^ a) - (t - t);
            if (a >> (b & 0x1f) > 25) {
                u ^= (a + b) * 179 ^ u - b;
            } else {
                b += Integer.highestOneBit(u) ^ u ^ (b & 0x20 ^ b);
            }
            int w = u + a * u;
            c = w - (Integer.rotateLeft(w, state & 0x1f) - ((ch | w) ^ w & 0x2fc));
            // A low-six-bit value of 33 gives char 65, 'A'.
            out.append((char) (((Integer.rotateLeft(c, 19) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int with state into one int without branches; value enters both through a and
     * through the product value * d.
     */
    public int mixInt(int value) {
        int a = state ^ value;
        int b = Integer.reverseBytes(a) ^ 0x9a2af1e;
        int c = a ^ (Integer.reverse(b) ^ 0x9a2af1e);
        int d = b - ((0x9a2af1e | state) ^ 0x10);
        int t = 161656606 + (c - state - value * d);
        for (int r = 0; r < 2; r++) {
            c += Integer.lowestOneBit(t) ^ d ^ (Integer.highestOneBit(state) ^ d);
        }
        return Integer.rotateLeft(t, 23) - d ^ c;
    }

    /**
     * Builds the same gcd as mixPair, with i = |left| + (g & 0xff) + 1 and j = |right| + (f &
     * 0xff) + 1, both at least 1.
     */
    public long mixPairWide(int left, int right) {
        int b = Integer.bitCount(left ^ right ^ state) ^ 0x9a2b1b8;
        int r = 4;
        int low;
        int d;
        // The do-while runs with r = 4, 3, 2, 1, so low and d keep the values from the last pass,
        // with r = 1.
        do {
            low = Integer.lowestOneBit(b);
            d = 0x9a2b1b8 ^ low;
            b -= b + b - (Integer.highestOneBit(r) ^ d);
        } while (--r > 0);
        int c = 484971816;
        if (((d | 0x1ce81528) ^ d & 0x34c) > 484971816) {
            b = (0x154aa490 ^ low) - (484971816 >> (state & 0x1f));
        } else {
            c = 0x1ce81528 ^ Integer.rotateRight(d, 8);
        }
        int e = d ^ (b + state) * 327 - (b << (state & 0x1f));
        int f = c - (c * left + Integer.rotateLeft(c, c & 0x1f));
        // e ^ (b ^ e) cancels e, so g equals b.
        int g = e ^ (b ^ e);
        long i = Math.abs((long) left) + (g & 0xff) + 1L;
        long j = Math.abs((long) right) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long t = i;
            i = j;
            if (i == 0L) {
                // Since g equals b, b ^ (rotateLeft(f, 21) ^ g) cancels to rotateLeft(f, 21),
                // which is sign-extended and XORed into the gcd.
                return t ^ (b ^ (Integer.rotateLeft(f, 21) ^ g));
            }
            j = t % i;
        }
    }

    /**
     * Counts up to 32 strings under keys built as in countOccurrences, trimmed text plus a 0..31
     * hex suffix, using a different mix; a repeated key has its count incremented.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x9a2afe9;
        int c = 161656809;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = values[i];
            int v = s == null ? 0 : s.hashCode();
            c = b - v - (c & 0x26f ^ (c | c));
            for (int t = 0; t < 2; t++) {
                b += a ^ b;
                c -= Integer.highestOneBit(c) ^ c;
            }
            int u = a + (b + b);
            a = u + (u - c);
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 22) ^ a ^ b) & 0x1f);
            out.put(k, out.getOrDefault(k, 0) + 1);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into at most 15 lists keyed 0..14; the TreeMap iterates keys in
     * ascending order, each list keeps input order, lists are created only on first use so none is
     * empty, and the stored number is v ^ b rather than v.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2b122;
        int c = 161657122;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = a ^ ((b | b) ^ b & 0x3cc);
            int shift = c & 0x1f;
            b -= Integer.rotateRight(t, shift);
            for (int r = 0; r < 3; r++) {
                b -= t - t;
            }
            switch ((b ^ t) & 3) {
                case 0 -> b ^= Integer.rotateLeft(c, shift);
                case 1 -> c ^= (state + b) * 511;
                case 2 -> c ^= Integer.rotateRight(t, t & 0x1f) + ((t | v) ^ t & 0x127);
                default -> b -= c >>> (v & 0x1f);
            }
            c -= (c ^ t) - Integer.rotateRight(b, state & 0x1f);
            a = Integer.rotateLeft(t, c & 0x1f) ^ b - b;
            // Masking to 31 bits then % 15 gives 0..14; a mixed value of -1 becomes 2147483647,
            // which leaves 7.
            int bucket = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7fffffff) % 15;
            List<Integer> rows = buckets.get(bucket);
            if (rows == null) {
                rows = new ArrayList<>();
                buckets.put(bucket, rows);
            }
            rows.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Mixes each kept input into one int at the same position, then sorts the whole array with the
     * insertion sort below; null input gives an empty array.
     */
    public int[] sortIntsAlt(int[] values, boolean ascending) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x9a2af90;
        int c = 161656720;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int x = c * a;
            int y = c ^ x - x;
            int z = b + b;
            c = y + (y << (v & 0x1f) ^ z);
            int t = 3;
            // The do-while runs with t = 3, 2, 1 and overwrites a each pass without changing b, so
            // afterwards a is b ^ 1.
            do {
                c ^= a & 0x2d7 ^ (state | a);
                a = b ^ t;
            } while (--t > 0);
            a ^= z * 985 - (c >> (a & 0x1f));
            out[i] = Integer.rotateLeft(c, 21) + b ^ a;
        }
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            // As in sortInts, true gives smallest first and false gives largest first, and equal
            // values keep their order.
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one output per input at the same index, at most 32, with a, b and c chained across
     * elements.
     */
    public int[] transformIntsAlt(int[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2b0a2;
        int c = 161656994;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = c + (b + b);
            b = (b & 0x70 ^ (b | v)) - Integer.rotateRight(a, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // b >> s is arithmetic, so each pass of b -= b >> s moves b toward zero without
                // crossing it when s > 0, and a shift of 0 sets b to 0 at once.
                b -= b >> (t & 0x1f);
            }
            // Parsed as (a - t) & 3: 0 changes nothing here, 1 adjusts b, and 2 or 3 adjust t.
            int sel = a - t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += (a + t) * 777 + (a ^ a);
                } else {
                    b -= a + a + (a ^ Integer.lowestOneBit(state));
                }
            }
            a = Integer.highestOneBit(state) ^ t;
            int x = t ^ Integer.rotateRight(b, a & 0x1f);
            c = x + ((Integer.bitCount(v) ^ b) - ((b | x) ^ b & 0x67));
            out[i] = Integer.rotateLeft(c, 4) + b ^ a;
        }
        return out;
    }

    /**
     * Mixes one int with state into one int with no loop; a, b, c and t are all derived from value
     * ^ state.
     */
    public int mixSingle(int value) {
        int a = value ^ state;
        int b = Integer.bitCount(a) ^ 0x9a2ae97;
        // Parsed as 0x9a2ae97 ^ ((a ^ a) + (b - a)), and a ^ a is 0, so c is 0x9a2ae97 ^ (b - a).
        int c = 0x9a2ae97 ^ (a ^ a) + (b - a);
        int shift = b & 0x1f;
        int t = c + (c - c + Integer.rotateRight(b, shift));
        switch (b - b & 3) {
            case 0 -> b ^= (state | a) ^ a & 0x336;
            case 1 -> b += Integer.rotateRight(t, shift) + (t - state);
            default -> a ^= (state ^ a) - (t - b);
        }
        // highestOneBit(a) ^ a is a with its top set bit cleared; + and - bind tighter than ^, so
        // the two sums are computed first and then XORed.
        return a + (Integer.highestOneBit(a) ^ a) ^ Integer.rotateLeft(t, 3) - b;
    }

    /**
     * Hashes the first 64 chars and a seed into one int, folding each char in through t = a ^ ch ^
     * c; every inner pass multiplies by state, so a state of 0 leaves c at 0 after each inner
     * loop.
     */
    public int hashStringWithSeed(String text, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b113;
        int c = 161657107;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = a ^ (ch ^ c);
            for (int r = 0; r < 4; r++) {
                c = ((c + t) * 15 ^ t + state) * state;
            }
            b = t * c;
            int x = c - (t - state + (t >>> 1));
            c = x ^ b << (x & 0x1f);
            a = (t | c) ^ c & 0x334;
        }
        return Integer.rotateLeft(c, 19) + b ^ a;
    }

    /**
     * Splits the first 64 chars, read front to back, into an array of pieces, cutting after any
     * char where bits 0 and 2 of the mixed value are both clear; the pieces join back to the
     * prefix.
     */
    public String[] tokenizeAlt(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b007;
        int c = 161656839;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            a += c * c ^ ((c | a) ^ c & 0x33f);
            int t = b - (c + state) * 419 ^ (Integer.highestOneBit(state) ^ c) ^ ch;
            for (int r = 0; r < 1; r++) {
                if (c + a != c) {
                    a += state + c;
                } else {
                    c = a - t - ((c | t) ^ t & 0x15);
                }
            }
            b = t ^ (t + c) * 707;
            c -= Integer.rotateRight(c, c & 0x1f);
            current = current.append(ch);
            if (((Integer.rotateLeft(c, 19) + b ^ a) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 chars front to back into a list, cutting after any char where bits 0 and
     * 1 of the mixed value are both clear; no piece is empty.
     */
    public List<String> splitAlt(String text) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2b0d1;
        int c = 161657041;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            for (int t = 0; t < 3; t++) {
                b = (a >>> (c & 0x1f)) + (c & 0x103 ^ (state | c));
                // a does not change inside this loop, so it ends with c = a - 2 and with b
                // computed from c = a - 1 in the last pass.
                c = a - t;
            }
            int k = 4;
            do {
                if (b - b > a) {
                    c += Integer.rotateLeft(a, state & 0x1f) ^ (Integer.reverseBytes(c) ^ a);
                } else {
                    b += c ^ a;
                }
            } while (--k > 0);
            // Only the char's low five bits set the shift, so 'A' (65) shifts by 1 and ' ' (32) by
            // 0.
            int shift = ch & 0x1f;
            int x = c << shift;
            int y = x - a;
            b = x + (y - y) + (c + a);
            a -= b >> shift;
            current = current.append(ch);
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Maps up to 32 bytes to output bytes at the same index; a, b and c never read the data, and v
     * is only XORed in at the end, so passing the output through again with the same seed and
     * state returns the input bytes.
     */
    public byte[] transformBytesAlt(byte[] values, int seed) {
        int a = seed ^ state;
        int b = Integer.reverse(a) ^ 0x9a2af72;
        int c = 161656690;
        int length = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte v = values[i];
            int shift = c & 0x1f;
            int x = Integer.rotateLeft(a, shift) ^ c * b;
            c += b >>> shift;
            a = x - (c ^ c);
            int t = 3;
            do {
                if (a - b < t) {
                    a = (a + c) * 599;
                } else {
                    a = Integer.rotateRight(c, b & 0x1f);
                }
            } while (--t > 0);
            for (int k = 0; k < 4; k++) {
                a += (a | a) ^ a & 0x301;
            }
            out[i] = (byte) (Integer.rotateLeft(c, 14) + b ^ a ^ v);
        }
        return out;
    }

    public Map<String, Integer> countTokensAlt(String[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x9a2af67;
        int c = 161656679;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = values[i];
            int v = s == null ? 0 : s.hashCode();
            int x = c - c * a;
            int[] parts = new int[4];
            parts[0] = Integer.rotateRight(a, b & 0x1f);
            parts[1] = Integer.reverse(a) ^ a;
            parts[2] = (b + a) * 917;
            int shift = a & 0x1f;
            parts[3] = Integer.rotateLeft(a, shift);
            for (int k = 0; k < 4; k++) {
                // Four passes each subtract (parts[k] + b) * 503 from b, folding in the four
                // values derived from a in order.
                b -= (parts[k] + b) * 503;
            }
            int y = x - Integer.rotateRight(a, shift);
            int z = b - (Integer.highestOneBit(v) ^ a);
            c = y ^ y + a - (z + z);
            b = a >>> (c & 0x1f) ^ ((a | 1) ^ a & 0x19e);
            a ^= v * b;
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 7) ^ a ^ b) & 0x1f);
            out.put(k, out.getOrDefault(k, 0) + 1);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into at most 6 lists keyed 0..5 in ascending order; b is set once and
     * never changes here, so each stored number is its input XORed with that same value.
     */
    public Map<Integer, List<Integer>> bucketByModuloAlt(int[] values) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x9a2b044;
        int c = 161656900;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int[] parts = new int[3];
            int v = values[i];
            parts[0] = (state | c) ^ c & 0x201;
            parts[1] = a & 0x42 ^ (a | c);
            parts[2] = Integer.highestOneBit(v) ^ b;
            for (int k = 0; k < 3; k++) {
                c += Integer.rotateLeft(b, parts[k] & 0x1f);
            }
            int t = Integer.lowestOneBit(b) ^ c;
            a = t + (t ^ t);
            // % 6 of a 31-bit value gives 0..5; a mixed value of -1 becomes 2147483647, which
            // leaves 1.
            int bucket = ((Integer.rotateLeft(c, 2) - b ^ a) & 0x7fffffff) % 6;
            List<Integer> rows = buckets.get(bucket);
            if (rows == null) {
                rows = new ArrayList<>();
                buckets.put(bucket, rows);
            }
            rows.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars and a seed into one int; a char enters only through the shift t
     * >>> (ch & 0x1f), so chars with equal low five bits, such as 'A' and 'a' (65 and 97, both 1),
     * have the same effect.
     */
    public int hashStringMixed(String text, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b0c2;
        int c = 161657026;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = b ^ (Integer.highestOneBit(b) ^ a);
            c ^= c + t - Integer.rotateLeft(c, t & 0x1f);
            for (int k = 0; k < 4; k++) {
                a += state * a ^ ((t | t) ^ t & 0x118);
                c ^= Integer.bitCount(k) ^ c ^ a * t;
            }
            a -= ((c | state) ^ c & 0x397) + (t >>> (ch & 0x1f));
            b = t + (Integer.rotateRight(t, state & 0x1f) - (Integer.reverseBytes(c) ^ c));
        }
        return Integer.rotateLeft(c, 16) + b ^ a;
    }

    /**
     * Returns one output per input at the same index, at most 32; v enters only through (v | b) ^
     * (b & 0xce) in a, and a, b and c carry on to later elements.
     */
    public int[] transformIntsMixed(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x9a2b0da;
        int c = 161657050;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            c ^= Integer.rotateRight(a, b & 0x1f);
            a = a + (c ^ c) - ((b + c) * 535 - ((v | b) ^ b & 0xce));
            // k runs 2, 1, 0, and the first branch is taken only when (b + c) * 813 wraps to
            // exactly b.
            for (int k = 2; k >= 0; k--) {
                if ((b + c) * 813 == b) {
                    a ^= a + a - (state + a);
                } else {
                    b += (c << (b & 0x1f)) + Integer.rotateLeft(c, k & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
        }
        return out;
    }
}
