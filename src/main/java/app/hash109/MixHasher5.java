/*
 * Provides deterministic mixing functions that turn ints, longs, byte arrays, strings, int grids,
 * string maps and token arrays into ints, longs, byte arrays or regrouped collections. Each method
 * starts from the shared seed field and fixed constants, and keeps a few local int words. It folds
 * each input element into those words with xor, add, multiply, shifts and rotations, then packs
 * the words into its result. No method writes seed, so a result depends on the arguments and on
 * the seed value at the time of the call. Array, string and grid inputs are truncated to bounded
 * sizes: 32 elements, 64 characters, or 16 by 16 cells. Null arrays, strings and maps count as
 * empty, so each call does a bounded amount of work. One method also passes its input through
 * IntHasher before mixing.
 */
package app.hash109;

import app.hash146.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the mixing methods. Methods read only seed and their own arguments, allocate their own
 * results and keep no state in this object between calls.
 */
public final class MixHasher5 {
    /**
     * Public and mutable, and every method reads it afresh on each call. With this initial value
     * seed & 0x1f is 2, so the rotations and shifts masked by seed & 0x1f move by two bits.
     */
    public int seed = 463330;
    public final long salt = 442450863L;

    /**
     * Combines two ints into one. x and y enter symmetrically through h = x ^ y ^ seed, but x
     * alone also sets a rotation, the branch test and the last subtraction, so swapping the
     * arguments generally changes the result.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int a = (Integer.reverse(h) ^ 0x1a5f4429) - (Integer.reverse(seed) ^ h);
        // Shift counts are masked to five bits, matching how Java already reduces int shift
        // distances; for example a = 37 gives a & 0x1f = 5.
        int c = (442450985 >> (a & 0x1f)) - (a + h) + Integer.rotateRight(h, x & 0x1f);
        // The selector is the low two bits of h rotated by seed's low bits, so both h and seed
        // decide which update runs. In case 0, & binds tighter than ^, and c is replaced outright,
        // while the other cases adjust it or a.
        switch (Integer.rotateLeft(h, seed & 0x1f) & 3) {
            case 0:
                c = (a | h) ^ a & 0x247;
                break;
            case 1:
                c += (h ^ a) - (Integer.bitCount(a) ^ c);
                break;
            case 2:
                c += h - a;
                break;
            default:
                a += h - c;
                break;
        }
        int b;
        // In this branch b = c ^ (a ^ c) reduces to a, so b copies a before a is remixed with h
        // and b.
        if ((Integer.bitCount(c) ^ a) != x) {
            b = c ^ (a ^ c);
            a ^= ((a | h) ^ a & 0x36c) + (h + b) * 325;
        } else {
            b = c ^ a * c;
        }
        int d = a - (b - h + (Integer.reverseBytes(x) ^ a));
        // Precedence: the operand xored into the rotation is (d - x) ^ b, then d is subtracted
        // from the rotated value, and h is xored last.
        return Integer.rotateLeft(d - x ^ b, 29) - d ^ h;
    }

    /**
     * Folds up to the first 32 longs into a 64-bit value. Null or empty input skips the loop and
     * returns a value derived only from seed and the constants.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int last = 442451390;
        int mask = Integer.reverseBytes(acc) ^ 0x1a5f45be;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds the 64-bit value to 32 bits by xoring its halves; for example
            // 0x0000000500000003L gives 5 ^ 3 = 6. Longs whose halves xor to the same int
            // therefore feed the same d.
            int d = (int) (v ^ v >>> 32);
            int shift = last & 0x1f;
            // The case is chosen from acc rotated by last's low five bits. Cases 0 and 1 update
            // last, and cases 2 and 3 update acc.
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0:
                    last -= ((seed | acc) ^ acc & 0x126) + last * d;
                    break;
                case 1:
                    last -= mask - d;
                    break;
                case 2:
                    acc += mask - last;
                    break;
                case 3:
                    acc ^= mask >>> shift;
                    break;
                default:
                    mask ^= mask >> (seed & 0x1f);
                    break;
            }
            int blend = Integer.rotateRight(acc, last & 0x1f) - Integer.rotateRight(mask, acc & 0x1f);
            // Four feedback rounds. Each round shifts blend left by its own low five bits, so the
            // shift distance changes from round to round.
            for (int j = 0; j < 4; j++) {
                blend += (blend << (blend & 0x1f)) - last * last;
            }
            int next = last + Integer.rotateRight(blend, seed & 0x1f);
            int blendShift = blend & 0x1f;
            last = next + (next * blend - (blend >> blendShift));
            acc = (blend << blendShift) - (d + blend) * 415 + blend;
            // Squaring mask and xoring it back keeps mask changing per element, so the next
            // element's switch and blend see new values.
            mask ^= mask * mask;
        }
        // Packs two ints into a long: the parenthesised int goes to the high 32 bits and last to
        // the low 32 bits, masked to stop sign extension. For example, high 1 and last -1 give
        // 0x00000001FFFFFFFFL; without the mask a negative last would flip every high bit.
        return (long) (Integer.rotateLeft(last, 13) - mask ^ acc) << 32 ^ last & 0xffffffffL;
    }

    /**
     * Maps one int to another through four conditional update rounds, followed by a rotation keyed
     * by x's low five bits.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = 442451430;
        int c = Integer.reverse(a) ^ 0x1a5f45e6;
        for (int i = 4; i > 0; i--) {
            // The test compares c + a with a under int wraparound, so it is not the same as c <=
            // 0. For example, a = Integer.MAX_VALUE and c = 1 wraps to MIN_VALUE and takes the
            // first branch.
            if (c + a <= a) {
                b -= a >> (seed & 0x1f);
            } else {
                c ^= b >>> (seed & 0x1f);
            }
        }
        int r = Integer.rotateRight(b, x & 0x1f);
        int m = c + r ^ c * r;
        // & and - are evaluated before ^, so m & 0x2c3 and m - seed are formed first and all the
        // terms are then xored left to right.
        return (x | m) ^ m & 0x2c3 ^ m - seed ^ a ^ Integer.rotateLeft(r, 13) ^ m;
    }

    /**
     * Scans up to the first 32 elements, evolving the state with each one, and records each
     * position whose derived out equals target. The output at position i depends on arr[0..i], not
     * on arr[i] alone. Because ans is overwritten on every match, the last matching index is
     * returned; the result is -1 when nothing matches or arr is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int a = 442451208;
        int b = Integer.reverseBytes(h) ^ 0x1a5f4508;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < max; i++) {
            h ^= (Integer.bitCount(arr[i]) ^ h) + ((a | b) ^ a & 0xc6);
            switch (b * b & 3) {
                case 0:
                    a -= seed * a;
                    break;
                case 1:
                    h += a + a;
                    break;
                default:
                    b ^= (Integer.bitCount(a) ^ b) - (Integer.reverse(a) ^ h);
                    break;
            }
            for (int j = 0; j < 2; j++) {
                a += h >> (a & 0x1f) ^ a - seed;
            }
            b = Integer.rotateLeft(b & 0x31b ^ (b | a) ^ a - h, h & 0x1f);
            a += ((h | h) ^ h & 0x1be) + Integer.rotateLeft(b, b & 0x1f);
            int out = Integer.rotateLeft(a, 12) - b ^ h;
            if (out == target) ans = i;
        }
        return ans;
    }

    /**
     * Mixes two ints with a fixed sequence of expressions and no loops, so the cost is constant.
     */
    public int mixTwo(int x, int y) {
        int h = y ^ x ^ seed;
        int a = Integer.reverse(h) ^ 0x1a5f4791;
        int b = h ^ a - a;
        // b << 17 is zero exactly when b's low 15 bits are all zero. For example, b = 0x8000
        // shifts to 0, so the second operand, (a + a) * 731 ^ b, is used.
        int c = a - (b << 17 != 0 ? b + b : (a + a) * 731 ^ b);
        int d = b ^ c + seed - ((0x1a5f4791 | x) ^ 0x190);
        int e = 442451857 - ((d ^ (442451857 << (seed & 0x1f)) - (d - x)) - c + (442451857 + seed) * 511);
        return c - seed + (e + e) ^ Integer.rotateLeft(e, 2) - c;
    }

    /**
     * Folds up to 32 longs. In each element's first inner round t comes from acc; in the second
     * round t has been reset to 0x1a5f4419 ^ seed, and both rounds subtract a multiple of t + d
     * from v2.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int v2 = Integer.reverseBytes(acc) ^ 0x1a5f4419;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int d = (int) (v ^ v >>> 32);
            int t = acc + (acc + v2);
            for (int j = 0; j < 2; j++) {
                v2 -= (t + d) * 719 - (v2 + seed) * 259;
                t = 0x1a5f4419 ^ seed;
            }
            for (int j = 0; j < 2; j++) {
                // This is a signed comparison, so any negative xor of v2 and t takes the else
                // branch.
                if ((v2 ^ t) >= 2) {
                    t ^= (v2 | t) ^ v2 & 0x337;
                } else {
                    v2 ^= v2 * v2 - (t + t);
                }
            }
            int shift = t & 0x1f;
            int u = v2 + (Integer.rotateLeft(t, shift) ^ Integer.rotateRight(v2, shift));
            v2 = u + ((0x1a5f4419 ^ seed) - seed * 442450969);
            acc = (v2 ^ 0x1a5f4419) + d * 442450969;
        }
        return (long) (Integer.rotateLeft(442450969, 26) - v2 ^ acc) << 32 ^ 442450969 & 0xffffffffL;
    }

    /**
     * Derives two positive longs from x, y and the mixed words, runs Euclid's algorithm on them,
     * and returns their greatest common divisor xored with the mix.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int r = Integer.reverse(h);
        int a = r ^ 0x1a5f475f;
        int b = (Integer.lowestOneBit(seed) ^ h) + (a + (r - (a - x)) ^ Integer.lowestOneBit(442451807));
        int c = Integer.rotateRight(b, b & 0x1f)
                + Integer.rotateLeft(h, 442451807 + ((0x1a5f475f ^ h) - ((b | b) ^ b & 0xbd)) & 0x1f);
        // Both operands are at least 1. Math.abs on the widened long cannot overflow, even for
        // Integer.MIN_VALUE, which becomes 2147483648, and adding (h & 0xff) + 1 keeps the value
        // positive. So the remainder step is never reached with m equal to zero.
        long m = Math.abs((long) x) + (h & 0xff) + 1L;
        long n = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with m = 12 and n = 18: the pairs (m, n) go (18, 12), (12, 6), (6, 0). On the
            // next pass m becomes 0 while prev holds 6, the gcd, which is returned mixed.
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mix is sign-extended when xored into the long prev, so a negative mix
                // sets all 32 high bits.
                return prev ^ (h ^ Integer.rotateLeft(c, 25) ^ b);
            }
            n = prev % m;
        }
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes. rounds only enters the
     * starting value of a, and the inner loop always runs three times.
     */
    public byte[] transformBytes(byte[] data, int rounds) {
        int a = rounds ^ seed;
        int b = 442451039;
        int c = Integer.bitCount(a) ^ 0x1a5f445f;
        byte[] res = new byte[Math.min(data == null ? 0 : data.length, 32)];
        for (int i = 0; i < res.length; i++) {
            // Bytes are sign-extended, so 0xFF arrives as -1, and x & 0x1f below then gives 31.
            int x = data[i];
            for (int k = 0; k < 3; k++) {
                b = b * b ^ c + c;
                a -= (c | c) ^ c & 0x157 ^ ((a | a) ^ a & 0x193);
            }
            int t = c ^ (b + b) * 77 - (b >> (seed & 0x1f));
            a -= t;
            if (Integer.rotateRight(t, 0) >= b) {
                c = t - Integer.rotateLeft(a, x & 0x1f);
            } else {
                c = t + Integer.rotateRight(a, a & 0x1f);
            }
            b = x + b - (b - c);
            // The cast to byte keeps only the low eight bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(b, 5) - c ^ a);
        }
        return res;
    }

    /**
     * Splits the first 64 characters into pieces, walking them from last to first. Each piece
     * holds characters in reverse order and the pieces start from the end of the text; for "abcd"
     * a possible result is ["dc", "ba"]. Null or empty text gives an empty list.
     */
    public java.util.List<String> chunkString(String text) {
        int acc = seed;
        int mix = 442450987;
        int accum = Integer.reverseBytes(acc) ^ 0x1a5f442b;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i visits positions limit - 1 down to 0.
            char c = text.charAt(limit - 1 - i);
            int shift = c & 0x1f;
            Integer.rotateLeft(acc, shift);
            Integer.bitCount(mix);
            int partial = accum >> shift;
            for (int k = 2; k > 0; k--) {
                if (((accum | seed) ^ accum & 0x30b) < accum) {
                    partial += (partial | c) ^ partial & 0x1ef ^ ((acc | accum) ^ acc & 0xe0);
                } else {
                    partial -= partial - k;
                }
            }
            acc ^= partial * c ^ Integer.rotateLeft(acc, seed & 0x1f);
            mix = partial - (accum + c - (seed + partial) * 47);
            switch ((Integer.reverseBytes(accum) ^ acc) & 3) {
                case 0:
                    accum ^= acc >> shift;
                    break;
                case 1:
                    accum = acc ^ mix;
                    break;
                default:
                    accum = acc >>> shift;
                    break;
            }
            cur.append(c);
            int emit = Integer.rotateLeft(mix, 16) - accum ^ acc;
            // A cut happens after a character exactly when emit & 3 == 0. The character is
            // appended before the test, so no piece is ever empty.
            if ((emit & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail, so every visited character appears in exactly one piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * a = rounds ^ seed is fixed for the whole call. b accumulates x * a and a rotation of a over
     * all earlier bytes, so each output byte depends on the bytes before it.
     */
    public byte[] mixBytes(byte[] data, int rounds) {
        int a = rounds ^ seed;
        int b = 0x1A5F4483 ^ Integer.bitCount(a);
        byte[] res = new byte[Math.min(data == null ? 0 : data.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int x = data[i];
            b = b - Integer.rotateLeft(a, seed & 0x1f) + x * a;
            Integer.bitCount(b);
            for (int k = 0; k < 4; k++) {}
            res[i] = (byte) (Integer.rotateLeft(b + a, 10) + b ^ a);
        }
        return res;
    }

    /**
     * Returns five counters. Each of the first 64 characters, visited from last to first, adds a
     * weight of 1 to 4 to one bucket, so the counts sum to between n and 4n for n visited
     * characters. Null or empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int x = 442451639;
        int y = Integer.reverse(h) ^ 0x1a5f46b7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y ^ ((seed | h) ^ h & 0x343) - (c ^ y);
            for (int k = 3; k > 0; k--) {
                if (((h | k) ^ h & 0x176) >= h) {
                    t = (t + h) * 733;
                } else {
                    x -= t - x;
                }
            }
            y = t ^ Integer.rotateRight(x, h & 0x1f) + (t << (seed & 0x1f));
            for (int k = 0; k < 1; k++) {
                x -= (x >> (y & 0x1f)) + (x << (h & 0x1f));
                h += x ^ k;
            }
            x = y ^ h;
            // The 0x7FFFFFFF mask clears the sign bit so that b % 5 falls in 0..4; a negative b
            // would give a negative remainder and an out-of-range index.
            int b = (Integer.rotateLeft(x, 5) ^ h ^ y) & 0x7FFFFFFF;
            // (y & 3) + 1 is the weight; for example, y ending in binary 10 adds 3.
            buckets[b % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in their original order, into pieces. A piece ends after any
     * character whose tag bit is 0, so joining the returned pieces rebuilds the visited prefix.
     * Null or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int x = 442451450;
        int y = Integer.bitCount(h) ^ 0x1a5f45fa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x = (x ^ Integer.highestOneBit(seed) ^ seed * y) - ((y + y) * 143 - (y ^ y));
            h += Integer.rotateRight(y, x & 0x1f) + Integer.rotateLeft(x, y & 0x1f);
            for (int k = 0; k < 2; k++) {
                int z = x ^ x;
                x = z - (seed ^ z);
            }
            y = h - c + (h + h) * 481;
            for (int k = 0; k < 2; k++) {
                y = y + h;
            }
            cur.append(c);
            int tag = (Integer.rotateLeft(x, 10) ^ h ^ y) & 1;
            if (tag == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Converts the list to a String[] with the pieces kept in order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces at most 32 bytes, one per input position. s, h and v carry over between positions,
     * so each byte depends on all earlier steps as well as on seedVal and seed.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int s = seedVal ^ seed;
        int h = 442451625;
        int v = Integer.reverse(s) ^ 0x1a5f46a9;
        byte[] res = new byte[Math.min(data == null ? 0 : data.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int x = data[i];
            int t = s ^ (seed + s) * 889;
            for (int k = 0; k < 3; k++) {
                if ((seed + t) * 731 != t) {
                    v += Integer.rotateLeft(t, t & 0x1f) - (h >> (seed & 0x1f));
                } else {
                    t += v * v;
                }
            }
            h = Integer.rotateRight(t, t & 0x1f) + (Integer.reverse(t) ^ t);
            s = t - Integer.rotateRight(h, seed & 0x1f);
            res[i] = (byte) (Integer.rotateLeft(h, 24) - v ^ s);
        }
        return res;
    }

    /**
     * Generates min(64, max(0, start)) longs: zero or negative start gives an empty list, 5 gives
     * five entries, and 100 is capped at 64. start also seeds a = seed ^ start, so the sequence
     * for 5 is not in general the first five entries of the sequence for 6.
     */
    public java.util.List<Long> buildSeries(int start) {
        int a = seed ^ start;
        int b = 442451769;
        int c = Integer.reverseBytes(a) ^ 0x1a5f4739;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int steps = Math.min(64, Math.max(0, start));
        for (int i = 0; i < steps; i++) {
            int t = b ^ (Integer.reverse(a) ^ a) - Integer.rotateLeft(c, a & 0x1f);
            a -= a - t;
            b = c - t ^ a * c;
            int u = (b + b) * 795;
            c = u - ((Integer.highestOneBit(u) ^ a) + (a + u));
            for (int k = 0; k < 4; k++) {
                // c + c >= c is evaluated with wraparound. For example, c = 0x50000000 doubles to
                // -1610612736, fails the test and takes the else branch.
                if (c + c >= c) {
                    b = Integer.rotateLeft(c, seed & 0x1f) + (c >>> (b & 0x1f));
                } else {
                    b += (a >> (c & 0x1f)) + (Integer.lowestOneBit(seed) ^ b);
                }
            }
            // Packs the mixed high word with b in the low 32 bits; the mask stops a negative b
            // from sign-extending over the high word.
            out.add((long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to an array of the same truncated length. Each output depends on its
     * input and on the state left by all earlier inputs, so reordering the inputs changes the
     * outputs.
     */
    public int[] mapInts(int[] in) {
        int a = seed;
        int b = 442451337;
        int c = Integer.reverseBytes(a) ^ 0x1a5f4589;
        int n = Math.min(in == null ? 0 : in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = b + (c - b - (b >> (x & 0x1f)));
            int last;
            // The rotation leaves a unchanged, for example, when c & 0x1f is 0 or a is 0 or -1.
            // Only then is a updated with x and t.
            if (Integer.rotateLeft(a, c & 0x1f) == a) {
                a -= x + t;
                last = Integer.rotateRight(t, seed & 0x1f) ^ c - c;
            } else {
                last = t ^ a - t;
            }
            int m = c ^ (a + a) * 599;
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateRight(a, m & 0x1f) <= 13) {
                    m -= a - m + (last >>> (seed & 0x1f));
                } else {
                    m += (m | k) ^ m & 0x3b0;
                }
            }
            c = m ^ m * a;
            b = last * last - (c - last);
            out[i] = Integer.rotateLeft(b, 2) ^ a ^ c;
        }
        return out;
    }

    /**
     * Like the other splitters, but visits characters from last to first, so pieces are reversed
     * runs from the end of the text. Null or empty input gives an empty array.
     */
    public String[] splitSegments(String s) {
        int a = seed;
        int b = 442451834;
        int c = Integer.reverse(a) ^ 0x1a5f477a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a - ((b ^ c) + Integer.rotateLeft(c, c & 0x1f));
            for (int j = 0; j < 4; j++) {
                b -= Integer.lowestOneBit(c) ^ t;
                t += b;
            }
            int x = Integer.rotateRight(t, ch & 0x1f) - (b + c) * 7 ^ b;
            a = c >> (x & 0x1f) ^ c + x;
            for (int k = 0; k < 2; k++) {
                c += (seed | x) ^ x & 0xf2 ^ ((x | seed) ^ x & 0x2d);
            }
            b = x ^ x + c;
            cur.append(ch);
            // & 5 keeps bits 0 and 2, so tag is 0, 1, 4 or 5, and a cut needs both bits clear.
            int tag = (Integer.rotateLeft(b, 10) ^ a ^ c) & 5;
            if (tag == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns an array whose length is the input length capped at 32. Each output is taken from a,
     * b and c, which advance once per position.
     */
    public int[] accumulateInts(int[] in) {
        int a = seed;
        int b = 442451489;
        int c = Integer.bitCount(a) ^ 0x1a5f4621;
        int n = Math.min(in == null ? 0 : in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            a -= (seed | c) ^ c & 0xe3;
            b += c + b;
            c = Integer.rotateRight(a, a & 0x1f) + Integer.rotateRight(b, c & 0x1f);
            for (int k = 1; k >= 0; k--) {
                // Two passes, k = 1 then k = 0. Each pass sets c to 2b when a - b equals k, and
                // otherwise adds b to c.
                if (a - b != k) c += b; else c = b + b;
            }
            out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into a long. Rows are read top to bottom, each from its
     * last visited column back to the first, and null rows are skipped. Ragged rows work because
     * each row's own length is capped separately.
     */
    public long hashGridSum(int[][] grid) {
        int h = seed;
        int x = 442451399;
        int y = Integer.bitCount(h) ^ 0x1a5f45c7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the columns in reverse; a 3-wide row is read at 2, 1, 0.
                int v = grid[i][cols - 1 - j];
                int t = y - (h + v) * 107;
                x ^= t ^ h;
                int u = h ^ (x ^ h ^ (t ^ x));
                y = t ^ Integer.rotateLeft(u, seed & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // y - x <= y is evaluated with wraparound; for example, y = 5 and x = 2 give 3
                    // <= 5 and take the first branch.
                    if (y - x <= y) {
                        x += x * u;
                    } else {
                        x = seed ^ u;
                    }
                }
                switch ((Integer.lowestOneBit(v) ^ y) & 3) {
                    case 0:
                        x -= Integer.rotateRight(y, v & 0x1f);
                        break;
                    case 1:
                        x ^= x - u + (v + y) * 977;
                        break;
                    case 2:
                        x += y ^ y ^ u * y;
                        break;
                    default:
                        y += y - u + ((seed | x) ^ x & 0x3c2);
                        break;
                }
                h = u + ((u | y) ^ u & 0x55);
            }
        }
        // Packs the mixed word into the high 32 bits and x, masked, into the low 32 bits.
        return (long) (Integer.rotateLeft(x, 11) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Turns the first 64 characters, read from last to first, into a string of the same length.
     * Each output character lies in the 64-code range from space (32) to underscore (95). Null or
     * empty text gives an empty string.
     */
    public String digestString(String text) {
        int a = seed;
        int b = 442451266;
        int c = Integer.reverseBytes(a) ^ 0x1a5f4542;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            a = a + (b - ch + c * c) ^ (b - c ^ (b ^ c));
            for (int k = 0; k < 3; k++) {
                int shift = c & 0x1f;
                int t = a + ((a >> shift) + (c ^ ch));
                a = t ^ Integer.rotateLeft(c, shift) - Integer.rotateRight(t, b & 0x1f);
            }
            b += c - b;
            // & 0x3f keeps six bits (0..63), and adding 32 moves them into printable ASCII; for
            // example, a value ending in 0x41 keeps 1 and emits '!'.
            out.append((char) (((Integer.rotateLeft(b, 4) ^ a ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + a
     * hex suffix from the running state, with values turned into strings. A null map returns an
     * empty map and a null prefix counts as empty. The state advances once per entry, so each
     * suffix depends on the iteration order of in.
     */
    public java.util.Map<String,String> rekeyMap(java.util.Map<String,String> in, String prefix) {
        int h = seed;
        int b = 442450931;
        int a = Integer.reverseBytes(h) ^ 0x1a5f43f3;
        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            for (int i = 4; i > 0; i--) {
                if (seed * b < i) {
                    b ^= (h | b) ^ h & 0x325;
                } else {
                    h += (h + a) * 307 ^ (h + h) * 881;
                }
            }
            int t = h ^ (Integer.rotateRight(b, a & 0x1f) ^ seed + h);
            int u = b - (t + b);
            int w = u + (a - a ^ Integer.rotateRight(u, t & 0x1f));
            a = (seed ^ a) - (a ^ Integer.reverseBytes(a));
            int z = w ^ w * w;
            b = z ^ (z ^ t);
            h = t + (t - a + (Integer.highestOneBit(code) ^ b));
            // Integer.toHexString prints the value as unsigned lowercase hex without leading
            // zeros, so the suffix is 1 to 8 characters; for example, 255 gives "ff" and -1 gives
            // "ffffffff".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 27) ^ h ^ a);
            // If two entries produce the same new key, put keeps the later value in the earlier
            // key's position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Places up to 32 ints, visited from last to first, into lists keyed by bucket numbers 0 to 8.
     * Each stored value is the input xored with the running acc, not the input itself. Buckets
     * appear in the order first used, and a bucket that receives nothing is absent.
     */
    public java.util.Map<Integer,java.util.List<Integer>> groupByHash(int[] xs) {
        int h = seed;
        int acc = 0x1A5F4729 ^ Integer.bitCount(h);
        int end = Math.min(xs == null ? 0 : xs.length, 32);
        java.util.Map<Integer,java.util.List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < end; i++) {
            int v = xs[end - 1 - i];
            int t = acc ^ h;
            acc = acc + (h + h) * 253 ^ t - seed - (t + t);
            for (int k = 0; k < 2; k++) {
                int u = t + (acc + h) * 849;
                t = u - ((h << (u & 0x1f)) + (u ^ h));
            }
            int key = (Integer.rotateLeft(t, 23) ^ h ^ acc) & 0x7FFFFFFF;
            // After the mask key is non-negative, so key % 9 is in 0..8; for example, key 20 gives
            // bucket 2.
            int bucket = key % 9;
            // Creates the bucket's list on first use; later values for the same bucket are
            // appended in visit order.
            java.util.List<Integer> l = map.get(bucket);
            if (l == null) {
                l = new java.util.ArrayList<>();
                map.put(bucket, l);
            }
            l.add(v ^ acc);
        }
        return map;
    }

    /**
     * Maps one int through three conditional rounds and two rotations; the inner rotation depends
     * on x and the outer one is fixed at 21 bits.
     */
    public int mixOne(int x) {
        int y = seed ^ x;
        int r = Integer.reverse(y) ^ 0x1A5F44C3;
        int z = y + (Integer.lowestOneBit(seed) ^ y);
        for (int i = 0; i < 3; i++) {
            // highestOneBit(z) ^ z clears z's top set bit, and the first branch runs only when the
            // remaining bits equal the constant.
            if ((Integer.highestOneBit(z) ^ z) == 442451139) {
                z ^= r ^ x;
            } else {
                z -= Integer.rotateRight(z, seed & 0x1f);
            }
        }
        int w = r ^ 442451139 + r + (z - x);
        // filtered depends only on constants, so it is the same on every call.
        int filtered = 0x1A5F44C3 ^ Integer.highestOneBit(442451139);
        return Integer.rotateLeft(Integer.rotateLeft(w, x & 0x1f) ^ filtered, 21) - w ^ z;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, skipping null rows. The result has
     * a in its low half and a mix of a, b and acc in its high half.
     */
    public long foldGrid(int[][] grid) {
        int acc = seed;
        int a = 442451518;
        int b = Integer.reverse(acc) ^ 0x1a5f463e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                acc += (acc ^ acc) + (acc - v);
                int t = b ^ acc;
                switch (t & 3) {
                    case 0:
                        b = b - acc ^ (Integer.reverse(v) ^ a);
                        break;
                    case 1:
                        a ^= seed + a - (Integer.lowestOneBit(v) ^ a);
                        break;
                    case 2:
                        b += b >> (a & 0x1f);
                        break;
                    case 3:
                        acc -= t - (a - seed);
                        break;
                    default:
                        acc += Integer.highestOneBit(acc) ^ acc;
                        break;
                }
                // The whole increment is multiplied by v, so a zero cell leaves b unchanged at
                // this step.
                b += (a + ((a + acc) * 337 ^ (Integer.reverseBytes(b) ^ a))) * v;
                a = acc + b - (Integer.bitCount(v) ^ b);
            }
        }
        return (long) (Integer.rotateLeft(a, 24) - b ^ acc) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Maps one int with three xorshift-style rounds on r, then a fixed combination with x and y.
     */
    public int tweakInt(int x) {
        int y = seed ^ x;
        int r = Integer.reverse(y) ^ 0x1A5F45BD;
        for (int i = 0; i < 3; i++) {
            int t = r ^ (r ^ r) - Integer.rotateLeft(r, seed & 0x1f);
            // The inner t ^ t cancels, so r becomes t ^ (t >>> (seed & 0x1f)); with the initial
            // seed the shift is 2.
            r = t ^ (t ^ t ^ t >>> (seed & 0x1f));
        }
        int z = 442451389 - ((0x1A5F45BD ^ r) + Integer.rotateLeft(r, y & 0x1f))
                - ((Integer.highestOneBit(y) ^ r) + r * x);
        int w = x + y ^ Integer.rotateRight(r, seed & 0x1f) ^ r;
        return y ^ Integer.rotateLeft(z, 23) - w;
    }

    /**
     * Maps up to 32 inputs through the running state, then orders the mapped values rather than
     * the inputs. descending selects largest-first order.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int a = seed;
        int b = 442451785;
        int c = Integer.reverseBytes(a) ^ 0x1a5f4749;
        int n = Math.min(in == null ? 0 : in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = (b ^ ((c | seed) ^ c & 0xf9) - (c + b)) - (a - c);
            int u = a - ((a + x) * 543 ^ (c ^ x));
            b = t + ((t >> (seed & 0x1f)) - (t + t));
            a = u + ((b | u) ^ b & 0x39a);
            for (int k = 0; k < 2; k++) {
                int w = c + (a + x);
                c = w + ((b ^ w) - (Integer.reverseBytes(seed) ^ b));
            }
            out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays best.
                boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) bestIdx = j;
            }
            // Ascending trace on [3, 1, 2]: i = 0 picks index 1, giving [1, 3, 2]; i = 1 picks
            // index 2, giving [1, 2, 3]; i = 2 swaps the element with itself.
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints into one. z = x ^ y ^ seed drives a and b, and x alone sets the rotation
     * of m.
     */
    public int combineBits(int x, int y) {
        int z = y ^ x ^ seed;
        int a = Integer.reverseBytes(z) ^ 0x1a5f443d;
        int b = 442451005;
        switch (a << 29 & 3) {
            case 0:
                b = 442451005 - ((442451005 + a) * 11 - (a - a));
                break;
            case 1:
                // keep b
                break;
            default:
                b = 0x1a5f443d ^ (z >>> (a & 0x1f) ^ (Integer.bitCount(a) ^ 0x1a5f443d));
                break;
        }
        // sq is b squared with 32-bit wraparound.
        int sq = b * b;
        int m = ((sq + sq) * 149 ^ b) + (sq ^ sq);
        // & binds tighter than ^, so the subtracted term is (x | sq) ^ (sq & 0x1e2).
        int r = Integer.rotateLeft(m, x & 0x1f) - ((x | sq) ^ sq & 0x1e2);
        return Integer.rotateLeft(m, 10) ^ sq ^ r;
    }

    /**
     * Emits min(64, max(0, start)) longs, so start = -3 gives none. The step index i also enters
     * the mixing, so equal states at different steps still diverge.
     */
    public java.util.List<Long> buildLongSeries(int start) {
        int a = seed ^ start;
        int b = 442451782;
        int c = Integer.reverseBytes(a) ^ 0x1a5f4746;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int steps = Math.min(64, Math.max(0, start));
        for (int i = 0; i < steps; i++) {
            int t;
            if ((a + c) * 515 > b) {
                t = Integer.highestOneBit(b) ^ b;
                b -= t - a + (t + i) * 265;
            } else {
                t = c ^ (c - i ^ c - b);
            }
            int sq = b * b;
            int u = t + (sq ^ a * seed);
            b += u ^ b ^ b << (b & 0x1f);
            c = u ^ (b + i) * 955 + (u - i);
            a += a - b;
            switch (c + c & 3) {
                case 0:
                    b = Integer.rotateRight(a, a & 0x1f);
                    break;
                case 1:
                    b += (c | b) ^ c & 0x90;
                    break;
                case 2:
                    b *= seed;
                    break;
                case 3:
                    c ^= b + a;
                    break;
                default:
                    c -= b + b - ((b | i) ^ b & 0x351);
                    break;
            }
            // Packs the mixed word into the high 32 bits and b, masked, into the low 32 bits.
            out.add((long) (Integer.rotateLeft(b, 23) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs x through the scrambleInt of a fresh IntHasher, then mixes that result with seed. A new
     * IntHasher is created on every call, so no peer is kept in this object.
     */
    public int mixWithPeer(int x) {
        IntHasher peer = new IntHasher();
        int p = peer.scrambleInt(x);
        int y = p ^ seed;
        int r = Integer.reverse(y) ^ 0x1a5f44e5;
        for (int k = 0; k < 4; k++) {
            int t = r + (y - r);
            r = t - Integer.rotateLeft(t, 5);
        }
        int a = r + r ^ 0x1a5f44e5;
        int b = r ^ a + a;
        int c = (b + seed) * 55 ^ a - b;
        Integer.rotateLeft(c, seed & 0x1f);
        for (int k = 0; k < 4; k++) {
            b ^= seed ^ c ^ (a + c) * 841;
        }
        return Integer.rotateLeft(a, 15) ^ c ^ b + (c ^ c);
    }

    /**
     * Mixes the first 64 characters, in order, with seedVal into one int. Null counts as empty,
     * and an empty string returns a value from seedVal and seed alone.
     */
    public int hashStringWith(String s, int seedVal) {
        int h = seedVal ^ seed;
        int b = 442451086;
        int c = Integer.reverseBytes(h) ^ 0x1a5f448e;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int t = h + ((b ^ b) - (Integer.reverse(seed) ^ c));
            // ch is a char code in 0..65535, so a negative wrapped product always takes the else
            // branch.
            if (seed * c > ch) {
                t += (b ^ Integer.highestOneBit(b)) + ((c | c) ^ c & 0x1c1);
                b = (seed | t) ^ t & 0x228 ^ c * seed;
            } else {
                b = Integer.rotateLeft(t, c & 0x1f) - (b ^ c);
            }
            int u = t + (((b | c) ^ b & 0x1df) - (b >>> (b & 0x1f)));
            int w = c - ((ch ^ c) + (u << (c & 0x1f)));
            h = u + (b - w - (Integer.reverse(b) ^ w));
            c = w + (w + h - (h - seed));
        }
        return Integer.rotateLeft(b, 23) ^ h ^ c;
    }

    /**
     * Places up to 32 ints, in order, into lists keyed 0 to 12. Each stored value is the input
     * xored with the running c, and buckets appear in the order first filled.
     */
    public java.util.Map<Integer,java.util.List<Integer>> groupByBucket(int[] in) {
        int a = seed;
        int b = 442451472;
        int c = Integer.reverse(a) ^ 0x1a5f4610;
        int n = Math.min(in == null ? 0 : in.length, 32);
        java.util.Map<Integer,java.util.List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = c ^ Integer.bitCount(seed) ^ b;
            int u = t - (t + t);
            // (u + u) * 705 is always even, so an odd x always takes the first branch.
            if ((u + u) * 705 != x) {
                Integer.reverseBytes(a);
                c = a - u;
            } else {
                c = (seed + u) * 203;
            }
            b = u - (u + c);
            int bucket = ((Integer.rotateLeft(b, 26) + c ^ a) & 0x7FFFFFFF) % 13;
            java.util.List<Integer> l = map.get(bucket);
            if (l == null) {
                l = new java.util.ArrayList<>();
                map.put(bucket, l);
            }
            l.add(x ^ c);
        }
        return map;
    }

    /**
     * Mixes the first 64 characters, in order, into one int, starting a from seedVal ^ seed.
     */
    public int hashChars(String s, int seedVal) {
        int a = seedVal ^ seed;
        int b = 442451433;
        int c = Integer.reverseBytes(a) ^ 0x1a5f45e9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // & binds tighter than ^, so t = c + ((ch | c) ^ (c & 0x2e9)).
            int t = c + ((s.charAt(i) | c) ^ c & 0x2e9);
            if ((b ^ t) > b) {
                b ^= t >> (b & 0x1f) ^ ((a | t) ^ a & 0x1cc);
            } else {
                t = (t + t) * 755;
            }
            c = t - (b << (t & 0x1f));
            b -= (seed + c) * 811;
            // a - (a + a) equals -a, so a only changes sign once per character: after an even
            // count it equals its start value, after an odd count its negation.
            a -= a + a;
        }
        return Integer.rotateLeft(b, 6) - c ^ a;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, skipping null rows, into a long.
     */
    public long mixGrid(int[][] grid) {
        int a = seed;
        int b = 442451684;
        int c = Integer.bitCount(a) ^ 0x1a5f46e4;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            if (grid[i] == null) continue;
            int cc = Math.min(grid[i].length, 16);
            for (int j = 0; j < cc; j++) {
                int v = grid[i][j];
                b -= b - b;
                int t = c ^ (c + c) * 515 + (seed + a) * 921;
                a -= (a | b) ^ a & 0x3b2 ^ (a + v) * 635;
                switch (t * b & 3) {
                    case 0:
                        b += (b + b) * 163 + (t ^ b);
                        break;
                    case 1:
                        b = t + v ^ (b + a) * 861;
                        break;
                    default:
                        a += t ^ Integer.lowestOneBit(v);
                        break;
                }
                c = b >>> (a & 0x1f);
                for (int k = 0; k < 1; k++) {
                    if ((c ^ a) <= c) {
                        // The left shift can push out up to 31 bits; for example, b & 0x1f = 31
                        // leaves only a's lowest bit, moved into the sign position.
                        a <<= b & 0x1f;
                    } else {
                        a += c * seed - (b >> (seed & 0x1f));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 20) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, visited from last to first. aux is rewritten for each element, so its
     * final value is h ^ low for values[0], the last one visited.
     */
    public long foldLongsMix(long[] values) {
        int acc = seed;
        int h = 442451573;
        int aux = Integer.reverseBytes(acc) ^ 0x1a5f4675;
        int n = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int low = (int) (v ^ v >>> 32);
            int d = acc - seed;
            h = (acc + low) * 605;
            for (int k = 0; k < 4; k++) {
                acc ^= low;
                h -= h + d;
            }
            for (int k = 0; k < 4; k++) {
                acc += acc ^ d ^ d + h;
                // h ^ h cancels, so h becomes the lowest set bit of acc, or 0 when acc is 0.
                h ^= Integer.lowestOneBit(acc) ^ h;
            }
            aux = h ^ low;
        }
        return (long) (Integer.rotateLeft(h, 1) ^ acc ^ aux) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two ints. Both a and b enter through reduced, and a alone also sets the rotation in
     * each of the four rounds.
     */
    public int combineTwo(int a, int b) {
        int reduced = b ^ a ^ seed;
        int m = Integer.bitCount(reduced) ^ 0x1A5F475F;
        // >> binds tighter than ^, so x = 0x1A5F475F ^ (m >> (seed & 0x1f)).
        int x = 0x1A5F475F ^ m >> (seed & 0x1f);
        int y = m ^ reduced >> (x & 0x1f);
        for (int i = 0; i < 4; i++) {
            x -= x - y + Integer.rotateLeft(reduced, a & 0x1f);
            reduced ^= ((y | i) ^ y & 0xbe) + Integer.rotateRight(reduced, i & 0x1f);
        }
        return x - seed ^ y ^ (reduced ^ Integer.rotateLeft(x, 3));
    }

    /**
     * Maps up to 32 ints through acc, h and x; each input v enters through u, which feeds both acc
     * and the next x.
     */
    public int[] mapArray(int[] a) {
        int acc = seed;
        int h = 442450947;
        int x = Integer.reverseBytes(acc) ^ 0x1a5f4403;
        int n = Math.min(a == null ? 0 : a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h ^ (Integer.bitCount(seed) ^ acc);
            // & binds tighter than ^; the terms are x & 0x1f6, v | x, and (t | acc) ^ (t & 0x74).
            int u = x & 0x1f6 ^ (v | x) ^ ((t | acc) ^ t & 0x74);
            h = t + (u - u);
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 2; k++) {
                int w = u + h;
                acc += w + w;
            }
            x = u ^ ((seed | u) ^ u & 0x259);
            out[i] = Integer.rotateLeft(h, 30) + x ^ acc;
        }
        return out;
    }

    /**
     * Maps one int. Four rounds update a and b from s = seed ^ x, then shift and rotation amounts
     * taken from a and x combine them into the result.
     */
    public int spreadInt(int x) {
        int s = seed ^ x;
        int a = Integer.bitCount(s) ^ 0x1A5F4570;
        int b = 0x1A5F4570 ^ Integer.rotateLeft(a, s & 0x1f);
        for (int i = 0; i < 4; i++) {
            b -= s - a;
            a = b + b;
        }
        int[] parts = new int[3];
        parts[0] = b * a;
        int shift = a & 0x1f;
        parts[1] = b >> shift;
        parts[2] = b - x;
        for (int i = 0; i < 3; i++) {
            int part = parts[i];
        }
        // s << shift and a << shift drop their high bits, and a >>> (x & 0x1f) fills with zeros
        // from the left.
        return Integer.rotateLeft(s << shift, 22) - a ^ s - (a >>> (x & 0x1f) ^ a << shift);
    }

    /**
     * Returns running xor totals: out[i] is the xor of the packed words for positions 0..i, so
     * out[i] ^ out[i - 1] recovers position i's word. Takes up to 32 inputs; null gives an empty
     * array.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int h = 442451756;
        int x = Integer.reverse(acc) ^ 0x1a5f472c;
        int n = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc += Integer.rotateLeft(acc, x & 0x1f) - (x ^ acc);
            int t = h + ((x | v) ^ x & 0xf5 ^ ((h | x) ^ h & 0x2e0));
            int r = x ^ (Integer.reverseBytes(seed) ^ acc);
            for (int k = 0; k < 1; k++) {
                if ((Integer.reverseBytes(acc) ^ r) < k) {
                    t = Integer.bitCount(seed) ^ r;
                } else {
                    t *= acc;
                }
            }
            x = r + (acc + acc);
            h = t ^ (Integer.reverseBytes(v) ^ t);
            // Packs a mixed high word and h, masked, into a long before xoring it into the running
            // total.
            total ^= (long) (Integer.rotateLeft(h, 29) ^ acc ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, rows top to bottom and each row right to left, skipping null
     * rows.
     */
    public long hashGridAlt(int[][] grid) {
        int h = seed;
        int a = 442451793;
        int b = Integer.reverse(h) ^ 0x1a5f4751;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            if (grid[i] == null) continue;
            int c = Math.min(grid[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];
                a ^= Integer.bitCount(seed);
                int t = (b ^ (b ^ seed)) + (a - seed);
                // The case is chosen from h rotated by the cell's low five bits, so the cell value
                // steers which state word changes.
                switch (Integer.rotateLeft(h, v & 0x1f) & 3) {
                    case 0:
                        h += v;
                        break;
                    case 1:
                        a ^= t << (h & 0x1f);
                        break;
                    case 2:
                        h -= Integer.bitCount(v) ^ a ^ a * t;
                        break;
                    default:
                        t -= a - a ^ ((seed | t) ^ t & 0x274);
                        break;
                }
                h -= v + t;
                b = t + (a * a ^ h * h);
            }
        }
        return (long) (Integer.rotateLeft(a, 5) ^ h ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Maps one int. Four rounds mostly xor b with multiples of c, then a branch chosen by y * x
     * picks one of three updates before the final rotations.
     */
    public int finalizeInt(int x) {
        int y = seed ^ x;
        int b = 442451503;
        int c = Integer.reverse(y) ^ 0x1A5F462F;
        for (int i = 0; i < 4; i++) {
            if ((Integer.highestOneBit(c) ^ b) != 5) {
                b ^= (c + c) * 747;
            } else {
                c = seed ^ y;
            }
        }
        int m = (b + y) * 107 ^ b >> (y & 0x1f);
        // The low two bits of the product depend only on the low two bits of x and y; for example,
        // if both are odd the product is odd and case 1 or the default runs.
        switch (y * x & 3) {
            case 0:
                c -= m >>> (seed & 0x1f) ^ (c ^ m);
                break;
            case 1:
                m ^= seed + m;
                break;
            default:
                m ^= x ^ y ^ y - x;
                break;
        }
        int t = Integer.lowestOneBit(m) ^ c ^ y;
        int shift = t & 0x1f;
        int rot = Integer.rotateRight(t, c & 0x1f) - Integer.rotateRight(c, shift);
        // + binds tighter than ^, and c << shift drops its high bits before the fixed 30-bit
        // rotation.
        return t ^ Integer.rotateLeft(c << shift, 30) + rot;
    }

    /**
     * Combines two ints from h = a ^ b ^ seed; a alone also sets the first rotation of d.
     */
    public int twistInts(int a, int b) {
        int h = b ^ a ^ seed;
        int d = Integer.reverseBytes(h) ^ 0x1A5F45D4;
        int h2 = Integer.rotateLeft(d, a & 0x1f) + Integer.rotateRight(h, 20) ^ 0x1A5F45D4 ^ d >>> (d & 0x1f);
        for (int i = 0; i < 3; i++) {
            // The product wraps. h can change in the else branch, so later rounds may take the
            // other branch.
            if (d * h >= d) {
                h2 = h << (h & 0x1f);
            } else {
                h -= (h << (seed & 0x1f)) - (h + i);
            }
        }
        int d2 = (seed + h) * 695;
        return Integer.rotateLeft(h2, 13) ^ h ^ d2;
    }

    /**
     * Scans up to the first 32 elements, evolving the state per element, and returns the last
     * index whose derived out equals target, or -1. Each step also uses arr[i] directly in the
     * branch choice and in a's update.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int rev = Integer.reverse(seed ^ target);
        int a = 442451469;
        int b = rev ^ 0x1a5f460d;
        int max = Math.min(arr == null ? 0 : arr.length, 32);
        int ans = -1;
        for (int i = 0; i < max; i++) {
            int v = arr[i];
            int r = Integer.rotateRight(a, b & 0x1f);
            b = (b - (Integer.bitCount(r) ^ r ^ a - b) + a) * 201;
            switch (((a | v) ^ a & 0x22d) & 3) {
                case 0:
                    a -= b * r - (r + v);
                    break;
                case 1:
                    r -= Integer.rotateRight(r, v & 0x1f) - a * v;
                    break;
                case 2:
                    r = r * v ^ (Integer.bitCount(seed) ^ r);
                    break;
                default:
                    b ^= a ^ b;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                a = r - seed - (r << (a & 0x1f));
            }
            a = (a << (b & 0x1f)) + seed * b - (v * b - (r + b) * 409);
            int out = Integer.rotateLeft(a, 21) - b ^ r;
            if (out == target) ans = i;
        }
        return ans;
    }

    /**
     * Emits up to 32 bytes, one per input position, from state seeded by key and seed. mix carries
     * forward across positions.
     */
    public byte[] mixBytesA(byte[] data, int key) {
        int h = key ^ seed;
        int mix = 442450922;
        int a = Integer.reverse(h) ^ 0x1a5f43ea;
        byte[] res = new byte[Math.min(data == null ? 0 : data.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int x = data[i];
            int p = a - ((mix ^ a) + (h + h) * 617);
            int q = p - (p * p + (mix << (seed & 0x1f)));
            // Four rounds multiply q by h and xor in (mix + h) * 381; if h is 0, each round sets q
            // to mix * 381.
            for (int k = 0; k < 4; k++) q = q * h ^ (mix + h) * 381;
            mix += (q | seed) ^ q & 0x59;
            a = (q & 0x2ae ^ (q | seed)) - (seed + h) * 915;
            res[i] = (byte) (Integer.rotateLeft(mix, 1) ^ h ^ a);
        }
        return res;
    }

    /**
     * Emits up to 32 bytes, one per input position. The byte value x enters t, h, p and parts, and
     * mix, h and p carry over to the next position.
     */
    public byte[] mixBytesB(byte[] data, int key) {
        int h = key ^ seed;
        int mix = 442451075;
        int p = Integer.reverse(h) ^ 0x1a5f4483;
        byte[] res = new byte[Math.min(data == null ? 0 : data.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int x = data[i];
            int t = p + (h >>> (p & 0x1f)) + (mix * mix - (Integer.lowestOneBit(x) ^ mix));
            // Four rounds fold x into h, subtracting seed * t each time.
            for (int k = 0; k < 4; k++) h = (h ^ (mix * x ^ h + x)) - seed * t;
            int[] parts = new int[3];
            p = (t + (seed * t + Integer.rotateRight(h, x & 0x1f)) | h) ^ h & 0x131;
            h ^= seed;
            parts[0] = (h + x) * 449;
            parts[1] = x + p;
            parts[2] = Integer.reverseBytes(p) ^ p;
            for (int k = 0; k < 3; k++) {
                // Adds one term per parts entry into mix, each also xored with p rotated by h's
                // low bits.
                mix += p - parts[k] ^ Integer.rotateRight(p, h & 0x1f);
            }
            res[i] = (byte) (Integer.rotateLeft(mix, 24) ^ h ^ p);
        }
        return res;
    }

    /**
     * Counts up to 32 tokens under derived keys. Each key is the trimmed token (empty for null)
     * followed by lowercase hex from 0 to 1f taken from the running state, so the same token can
     * be counted under several keys. Map order follows the first appearance of each key.
     */
    public java.util.Map<String,Integer> countOccurrences(String[] tokens) {
        int acc = seed;
        int v = 442451209;
        int w = Integer.bitCount(acc) ^ 0x1a5f4509;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String,Integer> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int code = t == null ? 0 : t.hashCode();
            int z = (v | acc) ^ v & 0x2e9;
            int y = acc - (z + (w ^ seed));
            int q;
            if ((Integer.highestOneBit(seed) ^ w) != code) {
                y += ((code | y) ^ y & 0x272) + (v >> (v & 0x1f));
                q = (w + v) * 569;
            } else {
                q = v << (code & 0x1f);
            }
            int sum = y + q;
            v -= (v + seed) * 265 - v * w;
            acc = sum + (sum >> (seed & 0x1f));
            // & 0x1f limits the suffix to 0..31, printed as "0" to "1f"; for example, 26 prints
            // "1a". Trimming happens before the suffix is appended.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(v, 19) + w ^ acc) & 0x1f);
            Integer old = map.get(key);
            // A new key starts at 1, and each repeat adds 1 to its count.
            map.put(key, old == null ? 1 : old + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, visited from last to first, into pieces that end where the
     * mixed bit is 0. Pieces are reversed runs from the end of the string, and null or empty input
     * gives an empty array.
     */
    public String[] splitWords(String s) {
        int b = 442451717; int c = Integer.reverseBytes(seed) ^ 0x1a5f4705;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.bitCount(ch);
            int shift = ch & 0x1f;
            b ^= b + ch ^ c >>> shift;
            int d = Integer.reverseBytes(b) ^ c;
            switch (b + ch & 3) {
                case 0: b = Integer.rotateRight(c, shift); break;
                case 1: b -= ((c | b) ^ c & 0x2c6) + Integer.rotateRight(b, shift); break;
                case 2: d -= ((d | c) ^ d & 0x1a5) - (c + d); break;
                default: c = (b >> (seed & 0x1f)) - ((d | b) ^ d & 0x2bd); break;
            }
            // The last round runs with k = 0, so c ends equal to d.
            for (int k = 3; k >= 0; k--) {
                d = d & 0x1e5 ^ (d | b) ^ d + d;
                c = d ^ k;
            }
            cur.append(ch);
            int out = (Integer.rotateLeft(b, 13) ^ (d ^ b) ^ c) & 1;
            if (out == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints starting from h = a ^ b ^ seed, with a also multiplying x inside z.
     */
    public int reduceInts(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.reverse(h) ^ 0x1A5F4438;
        int y = h - ((Integer.highestOneBit(h) ^ 0x1A5F4438) - (442451000 >> (h & 0x1f)))
                ^ (Integer.lowestOneBit(x) ^ x) + ((seed | x) ^ x & 0x87);
        int z = y + (a * x + Integer.rotateRight(y, y & 0x1f));
        int i = 4;
        int m;
        do {
            m = z ^ z;
            // Four right rotations by seed & 0x1f add up to one rotation by four times that
            // amount, mod 32; with the initial seed (2), x ends rotated right by 8.
            x = Integer.rotateRight(x, seed & 0x1f);
        } while (--i > 0);
        int q;
        if ((m ^ m) != m) {
            m = z ^ seed;
            q = (seed + x) * 877;
        } else {
            q = x + x;
        }
        // + binds tighter than ^, so z is xored in last.
        return Integer.rotateLeft(m + q, 24) + (x - ((x | x) ^ x & 0x1be)) ^ z;
    }
}
