/*
 * Deterministic scrambling of ints, arrays, byte arrays, strings and string maps into new ints,
 * longs, bins, buckets, string pieces and rekeyed maps. Each mixing method reads the public seed
 * field, so the same seed and input give the same result; mixHashed also depends on HashMixer11.
 * Each method builds its own local int state from seed and fixed constants, walks its input once
 * while feeding each element into that state, and derives its output from the state, so this class
 * carries nothing between calls but seed. Inputs are truncated to 32 array elements, 64
 * characters, 16 by 16 cells or 64 generated values, and null containers act as empty. Many
 * methods pack two ints into a long, with the high word from one mix and the low word taken
 * unsigned from another.
 */
package app.hash72;

import app.hash105.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, array and string mixing routines keyed by {@link #seed}.
 */
public final class IntMixer {

    /**
     * Every mixing method reads seed and none writes it; because it is public and non-final,
     * changing it between calls changes all later results.
     */
    public int seed = 480893;
    public final long baseKey;

    public IntMixer() {
        this.baseKey = 654889701L;
    }

    /**
     * Scrambles one int using only value and seed, through xor, byte and bit reversal, rotation
     * and wrapping int arithmetic.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2708d563;
        Integer.rotateRight(654890339, seed & 31);
        int zero = y ^ y;
        // Each pass feeds the previous x back in, so the four passes compound rather than repeat
        // one result.
        for (int i = 0; i < 4; i++) {
            x = zero - (x & 0x27f ^ (x | 0x2708d563));
        }
        int z = 654890339 + (654890339 - y - (654890339 + y));
        int w = x ^ x * value;
        int u = w + (Integer.reverse(w) ^ y);
        int r = u - Integer.rotateLeft(z, u & 31);

        // Holds when (r - 1) * value wraps to zero, which includes value == 0: r * 0 == 0, so a
        // zero input takes the z branch.
        if ((r * value) == value) {
            int t = z ^ z + y;
            z = t - ((value | t) ^ t & 0x3c0);
        } else {
            y = (y >> (seed & 31)) + (value + y) * 803;
        }

        // Operator precedence makes this (rotateLeft(z, 19) - y) ^ r.
        return Integer.rotateLeft(z, 19) - y ^ r;
    }

    /**
     * A second one-int scramble of value and seed, using bit counts and reversals, with a
     * comparison choosing the final step.
     */
    public int foldValue(int value) {
        int x = seed ^ value;
        int y = 0x2708d51e ^ Integer.reverse(x);
        int z = seed ^ y;

        int p = z - (Integer.reverse(y) ^ y ^ (z ^ value));
        int q = x + (p - y + (Integer.reverse(x) ^ p));
        int r = y - (Integer.bitCount(value) ^ q);
        int s = p + (Integer.reverseBytes(r) ^ q);

        // r + r wraps on overflow, so the comparison is between wrapped values; r = 0x40000000
        // gives twice = Integer.MIN_VALUE, which is never greater than s, so the else branch runs.
        int twice = r + r;
        int w;
        if (twice > s) {
            int t = s ^ twice - ((r | s) ^ r & 0x36a);
            w = t + ((value + r) * 271 - ((t | t) ^ t & 0x9e));
        } else {
            w = s - ((r >> (q & 31)) - ((q | r) ^ q & 0x95));
        }

        // Precedence makes this (rotateLeft(w, 12) + r) ^ q.
        return Integer.rotateLeft(w, 12) + r ^ q;
    }

    /**
     * Maps each of the first 32 values to one output int through a rolling (a, b, c) state, so
     * each output depends on its own input and on every earlier one; null or empty input gives an
     * empty array.
     */
    public int[] transformArray(int[] values) {
        int a = seed;
        int b = 654889758;
        int c = Integer.reverseBytes(a) ^ 0x2708d31e;
        // Longer input is truncated at 32 elements and the output array is sized to match.
        int len = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // a and c do not change inside this loop, so it adds the same term to b twice.
            for (int j = 0; j < 2; j++) {
                b += Integer.reverseBytes(a) ^ c;
            }

            int d = c ^ (seed ^ a);
            // v & 31 keeps the shift in 0..31, so v enters the state as a shift count as well as
            // by addition on the next line.
            a += Integer.rotateLeft(d, a & 31) + (a << (v & 31));
            int e = b + (a + v);
            c = d + (((d | e) ^ d & 0x3e3) + (a - v));
            b = Integer.rotateLeft(e, c & 31) - (a - e);
            out[i] = Integer.rotateLeft(b, 13) - c ^ a;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces while walking them back to front, so each piece
     * holds characters in reversed order; a piece closes after any character that leaves the
     * running hash h even.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int a = 654890288;
        int c = Integer.reverseBytes(acc) ^ 0x2708d530;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads positions len-1 down to 0: for "abc" the characters arrive as c, b, a and the
            // pieces joined give "cba"; characters past index 63 are never read.
            char ch = s.charAt(len - 1 - i);
            int rotated = acc + Integer.rotateRight(a, a & 31);
            int sum = a + c;
            a += sum * 645 ^ sum * 523;
            acc = rotated - (seed + rotated);

            for (int j = 0; j < 2; j++) {
                c += ((a | a) ^ a & 0xb0) - Integer.rotateLeft(a, seed & 31);
                acc ^= (acc >> (acc & 31)) - Integer.rotateLeft(acc, j & 31);
            }

            // Both candidates, one xor-based and one multiplicative, are folded into a before c is
            // updated.
            int[] cand = new int[2];
            int d = c + (c ^ c ^ (Integer.reverseBytes(c) ^ a));
            cand[0] = d ^ ch;
            cand[1] = (a + ch) * 381;
            for (int j = 0; j < 2; j++) {
                int t = cand[j];
                a ^= (d << (t & 31)) + (acc - t);
            }
            c = d - (acc ^ d);
            cur.append(ch);
            int h = (Integer.rotateLeft(a, 26) + c) ^ acc;
            // The piece is closed only after appending ch, so no piece is empty and the piece
            // lengths add up to len.
            if (((h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece when the loop ended on an odd h; empty or null text yields a
        // zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a state-derived amount from 1 to 256,
     * then xors the gcd with a further mix of the state.
     */
    public long gcdLong(int a, int b) {
        int reverse = Integer.reverse(a ^ b ^ seed);
        int x = reverse ^ 0x2708d3ae;
        int y = ((0x2708d3ae | x) ^ 0x2a2) - reverse;

        Integer.rotateLeft(x, 14);
        int z = (x + a) * 889 + (y - x);
        int w = (y >>> (y & 31)) - (x & 0x3d7 ^ (x | x));

        // The low two bits of highestOneBit(w) ^ z choose one of four rewrites of z or w.
        switch ((Integer.highestOneBit(w) ^ z) & 3) {
            case 0:
                z = z >> (z & 31) ^ (Integer.highestOneBit(w) ^ w);
                break;
            case 1:
                z += z - z + (seed + z);
                break;
            case 2:
                w -= z + z - ((z | y) ^ z & 0xa7);
                break;
            default:
                w = (w + z) * 891 + (y + a) * 499;
                break;
        }
        int t = z ^ (y ^ z) + (y - a);
        // Widening to long before abs keeps Integer.MIN_VALUE positive as 2147483648, and adding
        // (y & 0xff) + 1 makes both operands at least 1, so the first lo % hi cannot divide by
        // zero.
        long lo = Math.abs((long) a) + (y & 0xff) + 1L;
        long hi = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's remainder loop: for lo 12 and hi 8 the pairs go (8, 4) then (4, 0), leaving lo
        // = 4.
        while (hi != 0L) {
            long tmp = lo % hi;
            lo = hi;
            hi = tmp;
        }
        // The int mix is sign-extended when xored with the long, so a negative mix also flips the
        // high 32 bits of the gcd.
        return lo ^ (Integer.rotateLeft(t, 17) - w ^ y);
    }

    /**
     * Passes value through HashMixer11.mixIntB and then scrambles that result with seed; a new
     * HashMixer11 is created on every call.
     */
    public int mixHashed(int value) {
        HashMixer11 hc = new HashMixer11();
        int x = hc.mixIntB(value);

        int y = seed ^ x;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 0x2708d677 ^ reverseBytes;
        int w = 1309781230 + reverseBytes;

        for (int i = 0; i < 2; i++) {
            int t = z + (y << (x & 31));
            z = t ^ Integer.rotateRight(y, w & 31) - ((y | t) ^ y & 0x29a);
        }

        int u = w >> (seed & 31);
        int shift = z & 31;

        // Masking with 3 yields 0 to 3, and each of those values has its own case.
        switch (Integer.rotateLeft(w, shift) & 3) {
            case 0:
                u -= Integer.rotateLeft(z, shift) ^ (Integer.reverse(seed) ^ u);
                break;
            case 1:
                w -= ((seed | w) ^ w & 0x393) - (Integer.reverse(u) ^ w);
                break;
            case 2:
                w += z ^ u ^ w + w;
                break;
            case 3:
                w = (seed + z) * 967;
                break;
            default:
                z += seed + z;
                break;
        }
        return Integer.rotateLeft(w - (seed * u - Integer.rotateRight(w, x & 31)), 6) ^ u ^ z;
    }

    /**
     * Folds up to 32 longs into one long through a three-int rolling state; for null or empty
     * input the result comes from the seed-derived starting state alone.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = 654890407;
        int c = Integer.reverseBytes(a) ^ 0x2708d5a7;
        int len = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = values[i];

            // lv ^ (lv >>> 32) merges both halves of the long into the low 32 bits before the
            // cast, so neither half is dropped.
            int d = c + (b + b) * 613 ^ (int) (lv ^ (lv >>> 32));
            int e = b + (Integer.rotateLeft(d, a & 31) + (b ^ b));
            Integer.bitCount(d);

            // Four rounds of multiply and subtract on e, each starting from the previous e.
            for (int j = 0; j < 4; j++) {
                e = e * d - ((a | a) ^ a & 0x361);
            }

            c = d - (e ^ ((seed | d) ^ d & 0x2e7)) * a;
            b = c << (c & 31);
        }
        // The high word is (rotateLeft(b, 28) + c) ^ a; the low word is b masked to 32 unsigned
        // bits, so b's sign bit cannot spill into the high word.
        return (long) (Integer.rotateLeft(b, 28) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0 to 8, storing each value xored with the current c
     * rather than the value itself; buckets appear in the order they first receive a value, and
     * buckets that get none are absent.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int a = seed;
        int b = 654890212;
        int c = Integer.reverse(a) ^ 0x2708d4e4;
        int len = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Each of the four rounds changes either b or a, depending on how seed ^ b compares
            // with a at that moment.
            for (int j = 0; j < 4; j++) {
                if ((seed ^ b) >= a) {
                    b = b - (c - v);
                } else {
                    a = a ^ b ^ (c ^ j);
                }
            }
            int d = a - a * c;
            c = c - (Integer.highestOneBit(seed) ^ d);
            int e = d - c * seed;
            int f = e ^ (seed + e ^ e << (e & 31));
            int n = 3;
            // n-- > 0 runs the body three times, with n being 2, 1 and 0 inside it.
            while (n-- > 0) {
                int shift = b & 31;
                if (Integer.rotateLeft(b, shift) < c) {
                    f += Integer.rotateRight(f, shift) ^ f << shift;
                } else {
                    c = c - (Integer.reverseBytes(n) ^ c);
                }
            }
            a = f - (c + c) * 217;
            // Clearing the sign bit before % 9 keeps the key in 0..8, since % on a negative int
            // would give a negative key.
            int bucket = ((Integer.rotateLeft(b, 18) ^ a ^ c) & 0x7fffffff) % 9;

            // A bucket's list is created only when its first value arrives.
            List<Integer> dest = buckets.get(bucket);
            if (dest == null) {
                dest = new ArrayList<>();
                buckets.put(bucket, dest);
            }
            // Stores v ^ c using c as it stands after this element's mixing.
            dest.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows of up to 16 ints each, skipping null rows, and folds every cell into a
     * rolling (a, b, c) state; c forms the low word and a mix of all three the high word.
     */
    public long gcdLongWithArray(int[][] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2708d522;
        int c = 654890274;
        int len = Math.min(arr == null ? 0 : arr.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = arr[i];
            if (row == null) continue;
            int sub = Math.min(row.length, 16);
            for (int j = 0; j < sub; j++) {
                int v = arr[i][j];
                int d = b ^ (b ^ v ^ c >> (seed & 31));
                int e = a ^ (seed + a) * 821 + (d >> (a & 31));
                int n = 1;
                // With n starting at 1 the body runs once, and n is already 0 inside it, so the
                // else branch adds c - 0.
                while (n-- > 0) {
                    if (d - e != e) {
                        c -= (e + c) * 313;
                    } else {
                        d += c - n;
                    }
                }
                int f = e + (Integer.reverse(c) ^ e);
                int g = (Integer.reverseBytes(v) ^ d) + (f - d);
                a = Integer.reverse(seed) ^ c ^ g;
                b = d + (a - d - (seed + c));
            }
        }
        return (long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Produces one running value per input, up to 32: each packed 64-bit mix is subtracted from
     * acc, so out[i] depends on values[0] through values[i].
     */
    public long[] cumulativeHash(int[] values) {
        int a = seed;
        int b = 654890694;
        int c = Integer.bitCount(a) ^ 0x2708d6c6;
        int len = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            b = (b ^ (Integer.rotateRight(b, a & 31) ^ (seed ^ b))) - (c ^ v ^ a - c);

            for (int j = 0; j < 2; j++) {
                // & binds before ^ and |, so the test is (b & 0x10c) ^ (seed | b) compared with 2.
                if ((b & 0x10c ^ (seed | b)) >= 2) {
                    b = b - ((b + b) * 965);
                } else {
                    a ^= ((a | a) ^ a & 0x200) + Integer.rotateLeft(b, a & 31);
                }
            }
            // Three shift sources, two of them taken from v, are each folded into c.
            int[] tmp = new int[3];
            tmp[0] = Integer.highestOneBit(v) ^ b;
            tmp[1] = (c | c) ^ c & 0x67;
            tmp[2] = v ^ b;
            for (int j = 0; j < 3; j++) {
                c = c + ((b << (tmp[j] & 31)) + a * b);
            }
            a -= (c ^ seed) - ((seed | b) ^ b & 0x2bf);
            // The long subtraction wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(b, 16) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a mixed int and sorts those mixed ints rather than the
     * inputs, so which input produced which output is lost.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int a = seed;
        int b = 654890222;
        int c = Integer.reverseBytes(a) ^ 0x2708d4ee;
        int len = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];

            // & binds before ^, so this compares (a | seed) ^ (a & 0xc3) with b to choose whether
            // c or a moves.
            if (((a | seed) ^ a & 0xc3) <= b) {
                int d = c ^ (seed + c) * 625;
                c = d - Integer.rotateRight(d, a & 31);
            } else {
                a += Integer.rotateRight(a, a & 31) + (c + c);
            }

            int twice = c + c;
            int e = (b >> (a & 31)) + twice;

            for (int j = 0; j < 2; j++) {
                b -= (Integer.highestOneBit(v) ^ e) + ((e | c) ^ c & 0x192);
                e = (c + b) * 145;
            }

            int f = twice + (seed + c) * 955;
            a = (b ^ v) - (Integer.reverse(c) ^ f) ^ f;

            out[i] = Integer.rotateLeft(b, 16) - c ^ a;
        }

        // Selection sort: descending when asc is true, ascending otherwise.
        for (int i = 0; i < len; i++) {
            // Each pass finds the extreme of out[i..len-1] and swaps it into position i; for len
            // 32 that takes 496 comparisons.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = asc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            // When best == i the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long, skipping null rows and cells past column 15; a null
     * or empty matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int value = seed;
        int x = Integer.reverse(value);
        int y = 654890035;
        int z = x ^ 0x2708d433;

        int rows = Math.min(matrix == null ? 0 : matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int tx = y - (z * z - y * z);
                // n goes 1 then 0, so two passes, each rewriting either z or value.
                for (int n = 2; n-- > 0;) {
                    if (tx * value == 6) z = z ^ ((z + z) * 513);
                    else value = value - ((value + value) * 923);
                }
                // v enters only through its lowest set bit, so cells such as 6 and 10 (both lowest
                // bit 2) affect the state identically.
                value ^= (value | tx) ^ value & 0x18A ^ (Integer.lowestOneBit(v) ^ z);
                y = tx - (((value | z) ^ value & 0x37E) + (Integer.lowestOneBit(value) ^ tx));
            }
        }

        return (long) (Integer.rotateLeft(y, 29) ^ value ^ z) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs into one long, choosing one of four state updates per element before
     * mixing in the folded input.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int b = 654890193;
        int c = Integer.reverse(a) ^ 0x2708d4d1;
        int len = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = values[i];
            // Xors the two halves of lv so both reach the 32-bit mix.
            int hi = (int) (lv ^ (lv >>> 32));

            switch (((c + seed) * 703) & 3) {
                case 0:
                    c = c ^ ((b >>> (seed & 31)) - (a + c));
                    break;
                case 1:
                    c = c + (c >> (b & 31));
                    break;
                case 2:
                    b = b - (seed * a);
                    break;
                case 3:
                    b = b - Integer.rotateRight(c, b & 31);
                    break;
                default:
                    a -= c - seed + (b - seed);
                    break;
            }

            // (c + c) * 379 wraps, so this compares a wrapped product with the folded input.
            if ((c + c) * 379 <= hi) {
                b ^= (c + b) * 643 ^ b >>> (a & 31);
                c = (a | c) ^ c & 0x64 ^ c;
            } else {
                c -= seed * c ^ (hi ^ b);
            }
            int d = b * c;
            int rot = Integer.rotateLeft(c, seed & 31);
            b = rot ^ ((rot | c) ^ rot & 0x199 ^ Integer.rotateLeft(d, rot & 31));
            a = d - Integer.rotateRight(d, b & 31);
        }

        return (long) (Integer.rotateLeft(b, 10) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, count)) longs; count enters the starting state as well as the
     * length, and a zero or negative count returns an empty list.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int b = 654889977;
        int c = Integer.reverseBytes(a) ^ 0x2708d3f9;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down from n - 1 to 0 across the loop.
            int k = a - (n - 1 - i + b) * 475;

            int j0 = 2;
            do {
                k += c + c;
                b = b ^ b - b;
            } while (--j0 > 0);

            int t = 4;
            // t-- > 0 runs four passes, each changing k or c.
            while (t-- > 0) {
                if (b - k <= c) {
                    k = k ^ (Integer.rotateRight(c, b & 31) ^ ((b | c) ^ b & 0x000002FC));
                } else {
                    c = c ^ (k - k + ((seed | k) ^ k & 0x0000012C));
                }
            }

            b += k * c + (k & 0x000003B9 ^ (k | c));
            a = b ^ b;

            out.add((long) (Integer.rotateLeft(b, 5) + c ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scatters the first 64 characters over eight bins, adding a weight of 1 to 4 to one bin per
     * character, so the bin total lies between len and 4 * len; for "ab" it is between 2 and 8.
     */
    public int[] charHistogram(String text) {
        int a = seed;
        int b = 654890535;
        int c = Integer.reverse(a) ^ 0x2708d627;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int d = a - (Integer.reverse(ch) ^ c) - (c >>> (ch & 31));

            int swap = 2;
            // swap is 2 then 1, so the body runs twice.
            do {
                if ((Integer.lowestOneBit(seed) ^ b) == swap) d = (d + c) * 975;
                else b += Integer.reverseBytes(swap) ^ d;
            } while (--swap > 0);

            int e = d ^ (b << (seed & 31)) - (d - ch);
            c ^= ((seed | b) ^ b & 0x192) - (b - c);
            a = e + ch * e;
            // Masking off the sign bit keeps the index in 0..7, and (c & 3) + 1 gives the 1..4
            // weight.
            bins[((Integer.rotateLeft(b, 9) ^ a ^ c) & 0x7FFFFFFF) % 8] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Turns up to 32 bytes into as many output bytes using a state keyed by t and seed; each
     * output byte depends on every earlier input byte.
     */
    public byte[] transformBytes(byte[] data, int t) {
        int b = t ^ seed;
        int a = Integer.bitCount(b);
        int c = 654890686;
        a = a ^ 0x2708d6be;
        int len = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = data[i];
            a -= c - c;
            // x is a signed byte, so input 0x80..0xFF enters as -128..-1.
            int d = c ^ a * b - (c + x);
            int e = d ^ (Integer.reverse(d) ^ b);
            c = e ^ (b - e ^ b >>> (a & 31));
            b -= (x | a) ^ a & 0x21a;

            // j counts 3 down to 0, giving four passes.
            for (int j = 4; j-- > 0;) {
                c += (b >>> (seed & 31)) + (c - a);
                b ^= (b ^ a) - ((c | c) ^ c & 0x2e8);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 22) - a ^ b);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed state (rotateLeft(c, 18) - d) ^
     * b equals t, or -1 if none does; the scan never stops early, so later matches replace earlier
     * ones.
     */
    public int indexOfMatch(int[] values, int t) {
        int b = t ^ seed;
        int a = Integer.reverseBytes(b);
        int c = 654890064;
        int d = a ^ 0x2708d450;

        int n = Math.min(values == null ? 0 : values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            d = d + (c * b);

            for (int k = 0; k < 3; k++) {
                c = c ^ ((d + v) * 927) - (d << (v & 31));
                d = d + (d >>> (b & 31));
            }

            c = (c - (v ^ d ^ (d ^ d)));
            b = (b + (c >> (d & 31)));

            int loops = 4;
            // The do-while runs its body four times.
            do {
                int e = c - ((seed ^ b) - (Integer.lowestOneBit(b) ^ c));
                c = e - Integer.rotateRight(e, e & 31);
            } while (--loops > 0);

            if ((Integer.rotateLeft(c, 18) - d ^ b) == t) found = i;
        }
        return found;
    }

    /**
     * Produces a running xor of packed longs, one per input up to 32; out[i] is cur after element
     * i.
     */
    public long[] mixInts(int[] values) {
        int a = Integer.reverse(seed) ^ 0x2708d636;
        int len = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[len];
        long cur = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i] ^ a;
            int y = a ^ 0xa3a56444;

            // Four per-element constants, one shaped by x and one by seed, are folded into y.
            int[] cs = new int[] {
                1309781100,
                654890550 >>> (seed & 31),
                (0x2708d636 | x) ^ 0x24,
                654890512
            };

            for (int k = 0; k < cs.length; k++) {
                y = y ^ cs[k] ^ (0x2708d636 ^ y);
            }

            a = 654890550 << (y & 31);
            int z = x + (x + 654890550);

            cur ^= (long) (z ^ z >>> 22 ^ Integer.rotateLeft(654890550, 29) - a) << 32 ^ 654890550 & 0xFFFFFFFFL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; a and b enter first through a ^ b and a returns
     * later in the arithmetic.
     */
    public int combineInts(int a, int b) {
        int x = (a ^ b) ^ seed;
        int y = Integer.bitCount(x) ^ 0x2708d5b1;
        int z = 654890417 * y - (Integer.lowestOneBit(x) ^ x);

        // k-- > 0 starting at 3 runs three passes, each changing y or x.
        for (int k = 3; k-- > 0;) {
            if (z - y > z) {
                y = y + Integer.rotateLeft(x, x & 31);
            } else {
                x = x - (z << (z & 31));
            }
        }

        int w = x - ((z + a) * 755 - (y >>> (a & 31)));
        Integer.rotateLeft(w, seed & 31);

        for (int k = 0; k < 4; k++) {
            z = Integer.rotateRight(w, y & 31);
        }
        return Integer.rotateLeft(z, 25) ^ w ^ y;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| as gcdLong does, here raised by 1 to 256 from z and
     * u, then xors the gcd with a mix of z, u and w.
     */
    public long gcdWithHash(int a, int b) {
        int x = (a ^ b) ^ seed;
        int reverse = Integer.reverse(x);
        int y = reverse ^ 0x2708d4ae;
        int z = x + (reverse ^ y - y);
        int w = z >>> (z & 31) ^ 0xff90a644 ^ y;
        int u = (654890158 >>> (w & 31)) + (seed ^ z);
        Integer.highestOneBit(w);

        for (int k = 0; k < 4; k++) {
            w ^= u;
        }

        long lo = Math.abs((long) a) + (z & 0xff) + 1L;
        long hi = Math.abs((long) b) + (u & 0xff) + 1L;
        while (hi != 0L) {
            long tmp = lo % hi;
            lo = hi;
            hi = tmp;
        }

        // Precedence makes the int part z ^ (rotateLeft(u, 24) + w), which is sign-extended before
        // the xor with lo.
        return lo ^ (z ^ Integer.rotateLeft(u, 24) + w);
    }

    /**
     * Mixes each of the first 32 values to an int through its own state and then selection-sorts
     * the mixed ints.
     */
    public int[] sortIntsMixed(int[] values, boolean asc) {
        int a = seed;
        int b = 654890521;
        int c = Integer.reverseBytes(a) ^ 0x2708d619;

        int len = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];

            int d = b ^ b - a;
            int e = d & 0xf4 ^ (d | seed);
            c ^= e * a ^ c >> (e & 31);
            b = e ^ e * seed - (c - c);
            // & binds before ^, and the final & 3 yields 0 to 3, each with its own case.
            switch (((b | a) ^ b & 0x38) & 3) {
                case 0:
                    c ^= b + a;
                    break;
                case 1:
                    a = a & 0x293 ^ (a | a);
                    a ^= Integer.reverseBytes(seed) ^ c;
                    break;
                case 2:
                    a ^= v + c;
                    break;
                case 3:
                    c += ((c | seed) ^ c & 0xe9) - (Integer.lowestOneBit(c) ^ a);
                    break;
            }
            out[i] = Integer.rotateLeft(b, 18) ^ a ^ c;
        }

        // Selection sort: descending when asc is true, ascending otherwise.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = asc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters in forward order into pieces, closing a piece after any
     * character that leaves bit 2 of h clear; the pieces joined give back the truncated text.
     */
    public String[] splitByMask(String text) {
        int a = seed;
        Integer.reverseBytes(a);

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int b = 654890617;

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int c = a << (b & 31);
            b = b ^ (b ^ ch);
            // The shift by c & 31 picks which two bits of b choose the case.
            switch (b >>> (c & 31) & 3) {
                case 0:
                    c += ((b | ch) ^ b & 0x3bf) - (a + a) * 719;
                    break;
                case 1:
                    b = b + (b ^ a);
                    break;
                case 2:
                    a += (seed + b) * 507;
                    break;
                default:
                    b = b ^ c ^ ((seed | c) ^ c & 0x2e5);
                    break;
            }
            int d = c ^ ((a | a) ^ a & 0x9c);

            cur.append(ch);
            int h = (Integer.rotateLeft(b, 2) ^ a) ^ d;
            if (((h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes any unclosed piece so no character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1 to 4 to one of eight
     * bins per character.
     */
    public int[] hashStringBins(String text) {
        int a = seed;
        int b = 654890109;
        int c = Integer.reverseBytes(a) ^ 0x2708d47d;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int d = c + ((Integer.reverse(ch) ^ a) + (seed + c));
            if ((d ^ a) != b) {
                int sum = a + b;
                a = sum - ((Integer.reverseBytes(ch) ^ b) + sum * sum);
            } else {
                b -= (b >> (d & 31)) - (d + ch);
            }
            int e = d + (a ^ a);
            int f = e + (a - seed);
            c = (f ^ ch) + (f - seed);
            b -= ch * c ^ ((c | c) ^ c & 0x0000000A);
            // The sign mask keeps the bin index in 0..7.
            bins[((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x7FFFFFFF) % 8] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix, where
     * the suffix comes from a state carried from entry to entry, so it depends on the entry's
     * position in iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2708d670;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix counts as empty.
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are rekeyed rather than
            // rejected.
            String keyStr = String.valueOf(e.getKey());
            int c = Integer.highestOneBit(654890608) ^ b;
            int d = b + (c + (a + seed) * 367);
            int f = d - a + (d >>> (seed & 31));

            // Four passes, each moving a one way or the other depending on the sign of f.
            for (int k = 0; k < 4; k++) {
                if ((a ^ a) < f) a -= (0x2708d670 ^ f) - Integer.rotateLeft(654890608, seed & 31);
                else a += (Integer.reverse(654890608) ^ f) - (f + k) * 335;
            }

            a += (a | 0x2708d670) ^ a & 0x000003C9;
            int g = ((0x2708d670 | a) ^ 0x00000060) + (a - a);
            if ((g + 654890608) * 887 != a) {
                Integer.rotateLeft(a, seed & 31);
            } else {
                a ^= Integer.bitCount(g) ^ 0x2708d670;
            }
            b = a + 654890608;
            int v = (Integer.rotateLeft(654890608, 26) - b) ^ a;
            // toHexString prints v unsigned with no leading zeros, so -1 becomes "ffffffff" and
            // 255 becomes "ff"; if two entries produce the same new key, the later value wins.
            out.put(pre + keyStr + Integer.toHexString(v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds the same kind of map as rekeyMap but mixes keyStr.hashCode() into the state, so each
     * suffix depends on the key text and on every earlier entry.
     */
    public Map<String, String> rekeyMapHash(Map<String, String> in, String prefix) {
        int a = Integer.reverse(seed);
        int b = 654890015;
        int c = a ^ 0x2708d41f;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int base = keyStr.hashCode();
            int d = c - ((b | b) ^ b & 0x000002DB);
            int j = 3;
            // The do-while runs three passes over d.
            do {
                if (b + d != 5) d = d + (d - b);
                else d = d - ((d + d) * 231);
            } while (--j > 0);
            int f = (b ^ seed) - (d - base);
            c = d + ((seed | f) ^ f & 0x00000016);
            b ^= (base | c) ^ c & 0x0000031D;
            int suffix = Integer.rotateLeft(b, 6) - c ^ f;
            out.put(pre + keyStr + Integer.toHexString(suffix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int through three conditional rounds on w and a squaring
     * step.
     */
    public int mixPair(int a, int b) {
        int x = (a ^ b) ^ seed;
        Integer.reverse(x);
        int y = x | x;
        int z = x & 0x277 ^ y;
        int w = 654890098;

        for (int i = 0; i < 3; i++) {
            if ((x & 0x1a ^ y) != x) {
                w = w - ((x << (z & 31)) + (z - x));
            } else {
                w = Integer.rotateLeft(w, z & 31);
            }
        }

        int p = x - (a * x + ((x | z) ^ x & 0x375));
        int q = p * p + (z ^ w) ^ z;

        // n starts at 1, so the body runs once with n == 0, and highestOneBit(0) is 0.
        for (int n = 1; n-- > 0;) {
            w += Integer.reverse(seed) ^ q;
            q -= Integer.highestOneBit(n) ^ w;
        }

        return q ^ (p ^ Integer.rotateLeft(w, 21));
    }

    /**
     * Running sum of packed longs, one per input up to 32; out[i] is cur after element i, and long
     * overflow wraps.
     */
    public long[] cumulativePairs(int[] values) {
        int a = seed;
        int b = 654890259;
        int c = Integer.reverse(a) ^ 0x2708d513;

        int len = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[len];
        long cur = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = b - (b + c) * 891;
            c += Integer.reverse(a) ^ d;
            b = c + c ^ d;
            int zero = b ^ b;

            if ((Integer.lowestOneBit(v) ^ zero) == 22) {
                int e = b + (Integer.reverse(b) ^ c ^ (Integer.highestOneBit(zero) ^ c));
                b = e - (e - seed - (c - seed));
            } else {
                c ^= zero - b;
            }

            a = zero + ((zero ^ b) - (seed ^ b));
            cur += (long) (Integer.rotateLeft(b, 5) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many bytes; j starts from t ^ seed and is recomputed from each
     * byte and carried into the next.
     */
    public byte[] transformBytesKeyed(byte[] data, int t) {
        int j = t ^ seed;
        int reverseBytes = Integer.reverseBytes(j);
        int a = 654890240;
        int c = reverseBytes ^ 0x2708d500;
        int len = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int d = a - (seed ^ a);
            int[] mix = new int[] {
                d >>> (j & 31),
                (c + d) * 641
            };
            for (int k = 0; k < mix.length; k++) {
                int m = mix[k];
                c -= j + m + (m + j) * 49;
            }
            // Precedence makes this j ^ (c - v), with v a signed byte.
            int x = j ^ c - v;
            a = c << (d & 31);
            // n starts at 1, so this runs once.
            for (int n = 1; n-- > 0;) {
                if (((seed | a) ^ a & 0x000000AB) < a) {
                    x = x + ((a ^ c) - (Integer.reverseBytes(c) ^ c));
                } else {
                    x = x + (c ^ c);
                }
            }
            j = x - (a >>> (c & 31));
            // The byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(a, 20) ^ j ^ c);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first like splitChunks, closes a piece when bit 1
     * of h is clear, and returns the pieces as a List.
     */
    public List<String> splitToList(String text) {
        int a = seed;
        int b = 654890532;
        int c = Integer.reverse(a) ^ 0x2708d624;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Pieces hold characters in reversed order: "abc" arrives as c, b, a.
            char ch = s.charAt(len - 1 - i);
            int elim = b ^ a * ch + (a - ch);

            if (a >> (ch & 31) == c) {
                c = elim - seed;
                a ^= a ^ ch;
            } else {
                elim = c ^ a;
            }

            c -= (Integer.highestOneBit(seed) ^ c) - Integer.rotateLeft(a, c & 31);
            int shift = elim & 31;
            a += Integer.rotateLeft(a, shift) - (Integer.reverseBytes(ch) ^ elim);
            b = elim ^ (Integer.rotateRight(a, shift) ^ ((a | elim) ^ a & 0x00000085));

            for (int n = 0; n < 2; n++) {
                c -= ((a | c) ^ a & 0x00000033) + (c + c) * 271;
                b -= Integer.rotateLeft(c, seed & 31) + (seed ^ c);
            }

            cur.append(ch);
            int h = Integer.rotateLeft(b, 15) + c ^ a;
            if (((h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, with k counting down from n - 1 to 0.
     */
    public List<Long> generateLongsMixed(int count) {
        int a = seed ^ count;
        int c = 0x2708d4fb ^ Integer.reverse(a);

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            a = (a ^ (c ^ a));
            int d = (a ^ seed) + ((a | k) ^ a & 0x000000CF);

            if (d * d <= k) {
                a -= a + seed;
                c -= (d >>> (c & 31)) - (c + seed) * 129;
            } else {
                c ^= c * d;
            }

            int e = d + ((seed + c) * 577 - Integer.rotateLeft(a, k & 31));
            // Multiplying by k makes f zero for the last element (k == 0), so its low word is 0
            // and its high word is (0 - c) ^ a.
            int f = (e + c * e - ((a | c) ^ a & 0x00000201)) * k;

            long v = (long) (Integer.rotateLeft(f, 17) - c ^ a) << 32 ^ f & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Splits up to 32 values into eight buckets 0..7 held in a TreeMap, so keys iterate in
     * ascending order whatever order they arrive in; each stored value is v ^ c.
     */
    public Map<Integer, List<Integer>> bucketizeSorted(int[] values) {
        int a = seed;
        int b = 654890269;
        int c = Integer.reverseBytes(a) ^ 0x2708d51d;

        int len = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = b + (Integer.reverseBytes(a) ^ c);
            int e = a - ((d + a) * 729 - (Integer.reverseBytes(d) ^ d));
            int[] mix = new int[] {
                e * seed,
                Integer.reverse(seed) ^ e,
                seed * c,
                Integer.rotateLeft(d, d & 31)
            };

            for (int k = 0; k < 4; k++) {
                d = (mix[k] + c) * 107 - e * e;
            }

            int f = e ^ Integer.rotateLeft(c, seed & 31) - (seed ^ d);
            b = (d & 0x3a3 ^ (d | v) ^ (Integer.lowestOneBit(f) ^ f)) + (((f | f) ^ f & 0x86) + f * c);
            a = f + (f ^ c);
            // The sign mask keeps the key in 0..7.
            int bkt = ((Integer.rotateLeft(b, 21) + c ^ a) & 0x7fffffff) % 8;
            List<Integer> dest = map.get(bkt);
            if (dest == null) {
                dest = new ArrayList<>();
                map.put(bkt, dest);
            }
            dest.add(v ^ c);
        }
        return map;
    }

    /**
     * Mixes two ints with seed into one int; a also supplies the shift count a & 31 used below.
     */
    public int mixTwo(int a, int b) {
        int x = (a ^ b) ^ seed;
        int y = Integer.reverse(x);
        y = y ^ 0x2708d406;

        int shift = a & 31;
        int z = (654889990 << shift) + (y << (y & 31));
        int w = ((z | z) ^ z & 0x000001B7) + (z ^ a) ^ 0x2708d406;

        int p = w ^ w - a;
        int q;
        // This holds unless shifting leaves z unchanged, as when shift is 0 or z is 0.
        if (z << shift != z) {
            z -= z << (p & 31);
            q = p - (z - seed);
        } else {
            q = p ^ a + z;
        }

        // Three passes, each either folding x onto itself by a shift or adding q * z.
        for (int i = 0; i < 3; i++) {
            if ((q >>> (x & 31)) >= z) {
                x = x ^ (x >> (q & 31));
            } else {
                x = x + (q * z);
            }
        }

        int r = z << (seed & 31);
        return Integer.rotateLeft(q, 3) ^ x ^ r;
    }

    /**
     * Scrambles one int with seed, using three rounds that feed c and d into each other.
     */
    public int mixSingle(int v) {
        int a = v ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 654890530;
        int d = b ^ 0x2708d622;

        // Each pass doubles d and adds c, then sets c from the new d, all with wrapping
        // arithmetic.
        for (int i = 0; i < 3; i++) {
            d += c + d;
            c = (c + d) * 843;
        }

        int e = ((d | d) ^ d & 0x00000234) - a * seed;
        return Integer.rotateLeft((((e | seed) ^ e & 0x0000003A) - (d + d) ^ c) + Integer.rotateRight(e, seed & 31), 9)
                ^ e ^ d;
    }

    /**
     * Mixes two ints with seed using four accumulating rounds on acc and z.
     */
    public int mixPairLoop(int a, int b) {
        int x = (a ^ b);
        x = x ^ seed;
        int y = Integer.bitCount(x);
        y = y ^ 0x2708d45b;

        int z = 654890075 - (a * x);

        int acc = x * x;
        int k = 4;
        // The do-while runs four times, and z is rebuilt from acc on each pass.
        do {
            int rotateRight = Integer.rotateRight(z, y & 31);
            acc += rotateRight + (z + seed) * 691;
            z = y * acc;
        } while (--k > 0);

        int p = (z >>> (seed & 31)) + (y ^ y);
        int q = y - z + (z >>> (p & 31));
        return p ^ Integer.rotateLeft(z, 2) ^ ((q + p) * 391 + seed * q ^ q);
    }

    /**
     * Running difference of packed longs, one per input up to 32; out[i] is cur after element i.
     */
    public long[] cumulativeHashes(int[] values) {
        int x = seed;
        int z = 654890193;
        int y = Integer.reverse(x) ^ 0x2708d4d1;
        int len = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[len];
        long cur = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // Three passes, each changing z or y depending on how the shifted y compares with
                // x.
                if ((y >>> (seed & 31)) < x) {
                    z = z ^ ((seed + z) * 747 - (y ^ v));
                } else {
                    y = y ^ (z - k);
                }
            }

            x ^= Integer.rotateLeft(y, z & 31);
            z = (y | v) ^ y & 0x00000277 ^ y + y;
            y += (x ^ x) + (x >> (y & 31));

            long high = (long) (Integer.rotateLeft(z, 13) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            cur = cur - high;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values to an int and insertion-sorts the mixed ints, descending
     * when asc is true.
     */
    public int[] insertionSort(int[] values, boolean asc) {
        int a = seed;
        int b = 654890146;
        int c = Integer.reverse(a) ^ 0x2708d4a2;
        int len = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int ka = c - b * v;
            int kb = b >>> (a & 31) ^ (Integer.reverseBytes(ka) ^ b);
            b += ka - seed + (b - ka);
            c = ka ^ (kb ^ ka) + (b + kb);
            a = kb ^ c << (c & 31);

            int[] sh = new int[] {
                Integer.rotateRight(b, v & 31),
                (b >> (a & 31)),
                (Integer.reverse(b) ^ c),
                c * b
            };
            // Folds four words derived from b, c and v into a.
            for (int s : sh) a = a ^ (s + c ^ b + c);
            out[i] = Integer.rotateLeft(b, 13) - c ^ a;
        }

        // Insertion sort: descending when asc is true, ascending otherwise.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal element, so equal values keep their relative
            // order; when j reaches -1, key goes to the front.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Running sum of packed longs, one per input up to 32, with long overflow wrapping.
     */
    public long[] hashCumulative(int[] values) {
        int a = seed;
        int b = 654890344;
        int c = Integer.reverseBytes(a) ^ 0x2708d568;
        int len = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = a ^ c - c;
            Integer.rotateLeft(b, b & 31);

            for (int t = 0; t < 2; t++) {
                b = b + (b + c);
            }

            int sq = c * c;
            b ^= Integer.rotateRight(d, d & 31);
            int e;
            // The low two bits of ((d + sq) * 373) choose case 0, case 1, or the default for 2 and
            // 3.
            switch (((d + sq) * 373) & 3) {
                case 0:
                    e = (b + d) * 39;
                    break;
                case 1:
                    e = b * b;
                    break;
                default:
                    e = sq ^ (sq ^ sq);
                    break;
            }

            c = e + (d * v - (v ^ e));
            a = d ^ b ^ ((seed | b) ^ b & 0x00000011);

            // The high word is (rotateLeft(b, 21) + c) ^ a; the low word is b masked to 32
            // unsigned bits.
            long high = (long) (Integer.rotateLeft(b, 21) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            acc = acc + high;
            out[i] = acc;
        }
        return out;
    }
}
