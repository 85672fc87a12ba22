/*
 * Turns arrays, strings, int pairs, single ints, byte arrays and double arrays into scrambled hash
 * values, counts, chunks or scaled copies, all keyed by the public mutable seed. Each method
 * starts its own local state from seed and fixed constants, walks a capped prefix of its input (32
 * elements, 64 characters, or 16 by 16 cells), folds each element into that state, and combines
 * the state at the end. No method writes seed, so two calls with the same seed and input give the
 * same result. Null input is treated as empty rather than throwing.
 */
package hashing;

import app.hash29.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {

    /**
     * Every method reads this value, so a caller that assigns it changes the output of all later
     * calls.
     */
    public int seed = 179_915;

    public final long baseKey;

    public BitMixer() {
        baseKey = 585869586L;
    }

    /**
     * Folds up to 32 longs into a 64-bit hash; null or empty input skips the loop, so the result
     * then depends only on seed.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x22ebacdd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // XOR of the high and low halves, keeping the low 32 bits: v = 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int mixed = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                if (585870557 + state != state) {
                    acc ^= Integer.lowestOneBit(state);
                } else {
                    state -= state + state;
                }
            }
            int t = (seed | 0x22ebacdd) ^ 0x88;
            int u = Integer.lowestOneBit(state) ^ 0x22ebacdd ^ t;
            // Minus binds tighter than XOR, so this is acc -= ((u * acc) - (acc * mixed)) ^ state,
            // with all products wrapping at 32 bits.
            acc -= u * acc - acc * mixed ^ state;
            // The new state depends on the current element, so reordering the input changes every
            // later step.
            state = u ^ ((mixed + u) * 473 ^ (Integer.bitCount(u) ^ u));
        }
        // + binds tighter than ^ and & tighter than ^, so the high word is (rotated constant +
        // acc) ^ state and the low word is acc masked to 32 bits. The mask stops sign
        // extension from setting the upper 32 bits: -1 & 0xffffffffL is 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(585870557, 30) + acc ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed into one int; only the low five bits of a choose the rotation of
     * the constant in v.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x22ebab39;
        int w = x - ((y ^ y) + ((seed | 0x22ebab39) ^ 0x31));
        int v = ((0x22ebab39 ^ Integer.rotateRight(585870137, a & 0x1f)) + seed) * 419;

        // k1, v and y stay fixed across both passes, so only w evolves here.
        for (int i = 0; i < 2; i++) {
            int term1 = w * a;
            int k1 = seed;
            w = w + (term1 ^ (y + k1) * 167) - (k1 + v);
        }

        // Evaluated as ((rotateRight(y, v & 31) + (w + w) * 791) ^ w) ^ (rotateLeft(v, 19) - y),
        // since + and - bind tighter than ^.
        return Integer.rotateRight(y, v & 0x1f) + (w + w) * 791 ^ w ^ Integer.rotateLeft(v, 19) - y;
    }

    /**
     * Scrambles one int with seed; the result is a full 32-bit value that may be negative.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int bc = Integer.bitCount(x) ^ 0x22eba9fe;
        for (int i = 0; i < 2; i++) {
            x = x + 20273156 ^ bc;
        }
        int y = bc ^ ((0x22eba9fe | x) ^ 0x148) + (bc ^ value);
        int z = 585869822 - ((y | y) ^ y & 0x28f);

        // Under wrapping arithmetic x - (x + value) is always -value, so value = 5 gives s1 = -5
        // whatever x is.
        int s1 = x - (x + value);
        int s2 = z - ((value | y) ^ y & 0x35c ^ Integer.rotateRight(z, s1 & 0x1f));
        for (int i = 0; i < 3; i++) {
            // s2 is not changed inside this loop, so each pass's branch depends on how y changed
            // in the previous pass.
            if (((y | s2) ^ y & 0x384) < s2) {
                y ^= Integer.rotateLeft(s2, y & 0x1f) - s2 * y;
            } else {
                s1 = s2 + s2 - (s1 ^ y);
            }
        }

        int out = Integer.rotateLeft(s2, 8) ^ s1 ^ y;
        return out;
    }

    /**
     * Counts keys formed from each of the first 32 strings, trimmed, plus a hex suffix from the
     * running state, in first-seen order. Null elements count as "", and equal strings at
     * different positions can get different suffixes.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a3 = seed;
        int reverse = Integer.reverse(a3);
        int a1 = 585870029;
        int a2 = reverse ^ 0x22ebaacd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Hashes the untrimmed string, so " a" and "a" drive the state differently even though
            // both trim to "a".
            int hash = s == null ? 0 : s.hashCode();
            a1 -= Integer.rotateRight(a1, hash & 0x1f) + (Integer.highestOneBit(seed) ^ a1);
            a2 = (a2 - (seed + a2) * 559 + a3) * 359 ^ (Integer.bitCount(hash) ^ a1);
            a3 -= a2 + a3 - (a1 - hash);
            for (int k = 0; k < 3; k++) {
                a2 ^= a1 - a3;
            }
            String s2 = arr[i] == null ? "" : arr[i].trim();
            // The suffix is 0 to 31 in hex, one or two characters: "ab" with suffix value 26
            // becomes "ab1a".
            String key = s2 + Integer.toHexString((Integer.rotateLeft(a1, 14) + a2 ^ a3) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns one running total per element of the first 32 ints; out[i] includes the
     * contributions of elements 0 through i.
     */
    public long[] cumulativeHashes(int[] values) {
        int a1 = seed;
        int reverse = Integer.reverse(a1);
        int a2 = 585870379;
        int a3 = reverse ^ 0x22ebac2b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a3 + (a3 + a3) * 437;
            a3 = t ^ (Integer.reverseBytes(t) ^ t);
            int u = a1 - (Integer.reverseBytes(a3) ^ a3);
            a1 = u ^ Integer.rotateRight(a3, u & 0x1f) - (a3 ^ v);
            a3 = (a3 ^ Integer.reverseBytes(a1)) + (seed + a1);
            // The two low bits of a3, rotated by the low five bits of v, pick one of four state
            // updates.
            int mode = Integer.rotateRight(a3, v & 0x1f) & 3;
            switch (mode) {
                case 0 -> a3 += (seed | a2) ^ a2 & 0x6a;
                case 1 -> a2 ^= a2 * a2;
                case 2 -> {
                    int w = Integer.reverse(a3) ^ a1;
                    a1 = Integer.rotateRight(a1, a1 & 0x1f) ^ w;
                }
                case 3 -> a1 = Integer.rotateRight(a2, a3 & 0x1f) ^ a3 - seed;
                default -> a3 ^= (v + a3) * 823;
            }
            // The high word is ((rotateLeft(a2, 14) + a3) ^ a1) and the low word is a2 without
            // sign extension; the running total wraps silently on overflow.
            cum -= (long) (Integer.rotateLeft(a2, 14) + a3 ^ a1) << 32 ^ a2 & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read from last to first: for a 70-character string,
     * indexes 63 down to 0.
     */
    public int hashString(String s, int seedMix) {
        int k1 = seedMix ^ seed;
        int reverseBytes = Integer.reverseBytes(k1);
        int b2 = 585869871;
        int b1 = reverseBytes ^ 0x22ebaa2f;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int block = Integer.rotateRight(b1, b2 & 0x1f);
            int t = b2 - b2 * block;
            // mode depends only on k1, which only case 2 changes, so the same branch repeats until
            // case 2 runs.
            int mode = (Integer.highestOneBit(k1) ^ k1) & 3;
            switch (mode) {
                case 0 -> t += Integer.reverse(k1) ^ k1;
                case 1 -> block -= k1 * k1 - (block >>> (block & 0x1f));
                case 2 -> k1 = k1 + k1 ^ Integer.rotateLeft(block, t & 0x1f);
                case 3 -> block ^= (block ^ k1) - k1 * ch;
                default -> block += Integer.bitCount(t) ^ t;
            }
            b2 = (t + ch) * 985;
            b1 = block ^ Integer.rotateRight(b2, b2 & 0x1f);
            // The product wraps, so this comparison can go either way for large values.
            if (b1 * b2 > b1) {
                int current = seed;
                b2 -= b2 - current + (current + k1) * 201;
            } else {
                b1 ^= Integer.rotateLeft(k1, b1 & 0x1f) ^ (b2 + b2) * 199;
            }
        }
        return Integer.rotateLeft(b2, 29) - b1 ^ k1;
    }

    /**
     * Breaks the reversed first 64 characters into pieces; joining the pieces gives that reversed
     * prefix, so "abc" yields pieces that join to "cba".
     */
    public List<String> splitChunks(String s) {
        int k1 = seed;
        int prev = Integer.reverse(k1) ^ 0x22ebaa47;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            k1 ^= Integer.rotateRight(prev, seed & 0x1f);
            // k takes the values 3, 2 and 1, so (k1 ^ k) == 1 tests k1 against 2, 3 and 0 in turn.
            for (int k = 3; k > 0; k--) {
                if ((k1 ^ k) == 1) {
                    k1 += prev - k1 ^ 0x45d7548e;
                } else {
                    prev -= (585869895 + prev) * 259;
                }
            }
            int t = prev - (prev + 585869895) * 469;
            prev = t + (t + t) * 507;
            cur.append(c);
            // A piece is closed right after a character is appended, so no piece is ever empty.
            if (((Integer.rotateLeft(585869895, 13) - prev ^ k1) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no bit test closed; null or empty input returns an
        // empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |s3| + 1,
     * which is at least 1. Zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int s2 = 585870443;
        int s3 = reverseBytes ^ 0x22ebac6b;
        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses only the low 32 bits of the IEEE 754 bit pattern, so values differing only in
            // their high bits start from the same low.
            int low = (int) Double.doubleToLongBits(values[i]);
            int t2 = seed * s3 + (Integer.reverseBytes(low) ^ s2);
            for (int k = 0; k < 4; k++) {
                int t = s3 ^ (s3 + s3) * 299;
                s3 = t + (t + k);
            }
            int shift = low & 0x1f;
            for (int k = 0; k < 3; k++) {
                s2 -= s3 - s2 - (s2 ^ s3);
            }
            s2 = Integer.rotateLeft(t2, s2 & 0x1f);
            int sum = t2 + s2;
            s3 = sum ^ (t2 >> shift) + (sum - sum);
            // s3 is widened to double before abs, so Integer.MIN_VALUE becomes 2147483648.0 rather
            // than staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(s2, 21) + s3 ^ t2) & 0x7f) + 1.0) / (Math.abs((double) s3) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes; null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedMix) {
        int key = seedMix ^ seed;
        int bitCount = Integer.bitCount(key);
        int a2 = 585869742;
        int a1 = bitCount ^ 0x22eba9ae;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int h = a2 + key;
            key += (h + h * 135 | a1) ^ a1 & 0x11d ^ a1 >> (key & 0x1f);
            for (int k = 0; k < 3; k++) {}

            int z = a1 << (seed & 0x1f);
            int w = a1 - (z * a1 ^ (a1 + b) * 439);
            a1 = w ^ (w - w ^ z - w);

            a2 = z ^ Integer.rotateLeft(key, a1 & 0x1f) - (key + a1);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a2, 23) ^ key ^ a1);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters in forward order, unlike hashString.
     */
    public int hashStringMix(String s, int seedMix) {
        int k1 = seedMix ^ seed;
        int reverseBytes = Integer.reverseBytes(k1);
        int k2 = 585869676;
        int k3 = reverseBytes ^ 0x22eba96c;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int base = k3 ^ k2 - k1;
            int current = seed;
            k2 -= k1 + current - (base ^ k1);
            // Parsed as base ^ (base << (seed & 31)), since shift binds tighter than XOR.
            int shDiff = base ^ base << (current & 0x1f);
            k3 = shDiff - ((shDiff | k2) ^ shDiff & 0x2b2);
            for (int kidx = 0; kidx < 2; kidx++) {
                // Holds, for example, when k2 is 0 or k1 is 1, and in other cases where the
                // product wraps.
                if (k2 * k1 == k2) {
                    int sh = k1 & 0x1f;
                    k2 += k1 >> sh ^ k2 << sh;
                } else {
                    k1 -= k3 * k3;
                }
            }
            int mode = (k3 ^ k1) & 3;
            switch (mode) {
                case 0 -> k1 -= k2 >>> (ch & 0x1f) ^ ((k3 | k2) ^ k3 & 0x20b);
                case 1 -> k3 -= Integer.reverseBytes(ch) ^ k3 ^ k2 * k2;
                case 2 -> k1 = k1 - k3 + Integer.rotateRight(k1, seed & 0x1f);
                case 3 -> k3 -= (seed ^ k3) + (k2 ^ k1);
                default -> k1 ^= (seed | k3) ^ k3 & 0x8c;
            }
        }
        int out = Integer.rotateLeft(k2, 12) ^ k1 ^ k3;
        return out;
    }

    /**
     * Returns the gcd of two values built from |a| and |b|, XORed with the mixed int out.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int c = Integer.bitCount(h) ^ 0x22ebab2f;
        Integer.reverse(585870127);
        // c ^ c is zero, so t is 0 and hi2 below is |b| + 1.
        int t = c ^ c;
        for (int k = 2; k >= 0; k--) {
            if (h * h != k) {
                h ^= (t + c) * 465;
            } else {
                c ^= (c + k) * 429;
            }
        }
        int m = h ^ h;
        int out = h + ((seed | m) ^ m & 0x377);
        // The cast to long before abs keeps Integer.MIN_VALUE positive, and the +1 keeps both
        // operands at least 1, so the first division has a nonzero divisor.
        long hi = Math.abs((long) a) + (out & 0xff) + 1L;
        long hi2 = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (hi2 != 0L) {
            // Example: hi = 12, hi2 = 6 gives tmp 0, then hi = 6 and the loop ends with 6.
            long tmp = hi % hi2;
            hi = hi2;
            hi2 = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative out flips
        // the upper 32 bits of the gcd.
        return hi ^ (out ^ Integer.rotateLeft(t, 4) ^ m);
    }

    /**
     * Hashes at most 16 rows of 16 columns; null rows are skipped and extra rows or columns are
     * ignored.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 585869634;
        int mix = reverse ^ 0x22eba942;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int v = rows[r][c];
                    // acc - acc is zero, so step is simply acc.
                    int step = acc + (acc - acc);
                    int t = state - (mix >> (step & 0x1f));
                    mix = (mix + step) * 909 + (t - seed);
                    state = t - Integer.rotateRight(t, t & 0x1f);
                    acc = step + v * mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs the same way as hashLongs but with different state updates, so the two
     * return different hashes.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 585869687;
        int mix = bitCount ^ 0x22eba977;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int t = acc + seed * acc;
            if (mix * state != t) {
                t ^= (t << (t & 0x1f)) + (Integer.bitCount(t) ^ t);
            } else {
                // Reduces to state & 0x71, since state ^ state cancels: state 0xFF becomes 0x71.
                state ^= state ^ state & 0x71;
            }
            // t ^ t is zero, so this XORs state with mix shifted right arithmetically by the low
            // five bits of t.
            state ^= t ^ t ^ mix >> (t & 0x1f);
            acc = t ^ (folded + t) * 563 - (mix + mix);
            mix = (acc ^ state) + (Integer.reverse(state) ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
