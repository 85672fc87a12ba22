/*
 * Each public method turns its input into a deterministic value (ints, longs, bytes, scaled
 * doubles, strings, buckets, maps) by stepping three local ints, usually named x, y and acc,
 * through shifts, rotations, bit counts and wrapping multiplications. Every method reads the
 * public seed field when it starts, so results depend on seed and on nothing else shared between
 * calls; the methods can be called in any order. Array inputs are read up to their first 32
 * elements, strings up to 64 characters and matrices up to 16 rows by 16 cells, and null inputs
 * act as empty. Many methods end by packing two 32-bit values into a long: a rotated mix goes in
 * the upper word and acc, zero-extended, in the lower word. mixWithDigest also calls BitMixer.
 */
package app.hash41;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash126.BitMixer;

public final class Hasher {
    /**
     * Not final, and every method reads it afresh on each call, so assigning a new value changes
     * all later results.
     */
    public int seed = 188542;
    /**
     * Assigned once by the constructor and fixed after that.
     */
    public final long baseKey;

    public Hasher() {
        baseKey = 642941545L;
    }

    /**
     * Returns one entry per step, with the step count clamped to 0..64: n = -3 gives an empty list
     * and n = 100 gives 64 entries. Each entry has rotateLeft(acc, 19) ^ x ^ y in its upper 32
     * bits and acc, zero-extended, in its lower 32 bits. This holds because & binds tighter than ^
     * and the shift clears the low half.
     */
    public List<Long> mixLongs(int n) {
        // n sets both the entry count and the starting state, so the entries of a shorter call are
        // not necessarily a prefix of a longer one.
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int acc = 642942400;
        int y = reversed ^ 0x265285c0;

        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int j = 2; j > 0; j--) {
                int idx = acc & 0x1f;
                // The ternary binds last, so acc gains x << idx unless x rotated by idx equals j -
                // 1. In that case it gains y * acc - 2x. idx is 0..31, so the shift never exceeds
                // an int's width.
                acc += Integer.rotateLeft(x, idx) != j - 1 ? x << idx : y * acc - (x + x);
            }

            int t = (y >> (x & 0x1f)) + (y ^ i);
            // In each of the four rounds, y's shift reads the x written just before it, so the two
            // updates cannot be swapped.
            for (int j = 0; j < 4; j++) {
                x += seed ^ y;
                y += y >> (x & 0x1f);
            }

            // y ^ y is zero, so u is t + (x ^ i) and the step index feeds every entry.
            int u = t + (x ^ i ^ (y ^ y));
            // Both u ^ u and x - x are zero, so acc becomes u - u * u, wrapping on overflow.
            acc = u - ((u ^ u) + u * u) ^ x - x;
            y += x * acc ^ seed * x;

            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ x ^ y) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Produces one byte for each of at most the first 32 input bytes. Null data gives an empty
     * array. key is xored with seed into the starting x, so changing either one changes the whole
     * starting state.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 642941989;
        int y = reversed ^ 0x26528425;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The two y terms cancel, so t is the bit count of b after sign extension: b = 5 gives
            // 2, but b = -1 widens to all ones and gives 32.
            int t = y ^ (Integer.bitCount(b) ^ y);
            // Groups as acc -= (t | acc) ^ (t & 3).
            acc -= (t | acc) ^ t & 3;
            y = t - Integer.rotateLeft(t, x & 0x1f);

            int sv = seed;
            // An arithmetic shift moves a negative y toward -1, so this test passes only when y is
            // below -1 and seed's low five bits are nonzero. For y = -8 and a shift of 1, -4 > -8
            // takes the first branch. A non-negative y never passes.
            if (y >> (sv & 0x1f) > y) {
                int u = y - ((Integer.lowestOneBit(sv) ^ x) - (b ^ acc));
                y = u ^ Integer.rotateRight(acc, u & 0x1f);
            } else {
                x += Integer.rotateLeft(y, acc & 0x1f);
            }

            // Only the low eight bits of the mix survive the byte cast.
            res[i] = (byte) (Integer.rotateLeft(acc, 14) ^ x ^ y);
        }

        return res;
    }

    /**
     * Folds at most the first 32 longs, visiting index n - 1 down to 0. With 40 elements, indices
     * 31 down to 0 are read and the rest are ignored. Null or empty input returns a value fixed by
     * seed alone.
     */
    public long foldLongs(long[] xs) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 642942496;
        int y = bits ^ 0x26528620;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // Xoring the two halves narrows each long to an int: 0x0000000100000002L gives lo = 3,
            // and swapping the halves gives the same lo.
            int lo = (int) (v ^ v >>> 32);
            int t = acc - y * lo;
            // Groups as y ^ ((lo + y) * 889 - rotateRight(t, y & 31)), since * and - bind before
            // ^.
            int u = y ^ (lo + y) * 889 - Integer.rotateRight(t, y & 0x1f);
            for (int j = 0; j < 2; j++) u ^= (u + u) * 253;
            y = u - t * u;
            acc = t - y + (x + x) * 921;
        }

        // The upper word is (rotateLeft(acc, 29) + y) ^ x, because + binds before ^. The lower
        // word is acc, zero-extended.
        return (long) (Integer.rotateLeft(acc, 29) + y ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts at most the first 32 strings under keys made of the trimmed text (null becomes "")
     * plus a hex suffix of "0" to "1f" taken from the running state. The LinkedHashMap keeps keys
     * in first-seen order. Equal strings at different positions can get different suffixes and so
     * separate counts.
     */
    public Map<String, Integer> countHashedStrings(String[] xs) {
        int x = seed;
        int acc = Integer.reverse(x) ^ 0x2652841e;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }
            int y = (acc + acc) * 927;
            for (int j = 3; j > 0; j--) {
                x = Integer.lowestOneBit(x - (642941972 - (Integer.reverseBytes(x) ^ 0x2652841e))) ^ 0x2652841e
                        ^ (y + j) * 771;
            }
            for (int j = 0; j < 2; j++) y ^= 642941982 - seed;
            // x is reset to zero here. So the suffix below sees x = 0, and the next element's loop
            // also starts from x = 0.
            x = y ^ y;
            // Groups as acc = y ^ (y + 642941982).
            acc = y ^ y + 642941982;

            String raw = xs[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(642941982, 17) - acc ^ x) & 0x1f);
            Integer cur = m.get(key);
            // A new key starts at 1. An existing key's count is incremented and put back, which
            // keeps its original position.
            int nv = (cur == null) ? 1 : (cur + 1);
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Mixes at most the first 32 ints into an array of the same length. x, y and acc carry over
     * from element to element, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] xs) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642942409;
        int y = swapped ^ 0x265285c9;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // (y ^ x) != y holds exactly when x is nonzero, so the else branch runs only once x
            // has become 0.
            if ((y ^ x) != y) {
                // highestOneBit(acc) ^ acc clears acc's top set bit: for acc = 12 it gives 4.
                int t = x ^ (Integer.highestOneBit(acc) ^ acc);
                x = t + (t + v) * 127;
            } else {
                y += Integer.rotateRight(y, y & 0x1f);
            }
            int t = y + (v ^ y ^ seed * x);
            int u = t ^ Integer.bitCount(t);
            y = u ^ (Integer.rotateLeft(u, acc & 0x1f) ^ u + x);
            Integer.lowestOneBit(seed);
            Integer.rotateRight(acc, y & 0x1f);
            // Each of the four rounds reads the acc written by the previous one.
            for (int k = 0; k < 4; k++) acc += (seed + acc) * 975;
            int sv = seed;
            // Groups as ((x | seed) ^ (x & 0x1ca)) - (seed + acc).
            x ^= ((x | sv) ^ x & 0x1ca) - (sv + acc);
            // Groups as (rotateLeft(acc, 25) - y) ^ x.
            out[i] = Integer.rotateLeft(acc, 25) - y ^ x;
        }
        return out;
    }

    /**
     * Walks at most 64 characters from index L - 1 down to 0, so a 100-character string has its
     * first 64 characters visited in reverse. Each step adds (y & 3) + 1, a value from 1 to 4, to
     * one of nine buckets, so the buckets sum to between L and 4L. A null or empty string returns
     * nine zeros.
     */
    public int[] bucketChars9(String s) {
        int x = seed;
        Integer.reverseBytes(x);

        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] buckets = new int[9];
        int acc = 642942531;

        for (int i = 0; i < L; i++) {
            char c = str.charAt(L - 1 - i);
            // x - x adds nothing and + binds before &, so the rotation count is (lowestOneBit(c) ^
            // acc) & 31.
            int rotated = Integer.rotateLeft(x, x - x + (Integer.lowestOneBit(c) ^ acc) & 0x1f);
            int sv = seed;
            // (acc & 0x9f) ^ acc is acc with the bits of 0x9f cleared, and that masked value is
            // scaled by seed.
            int y = rotated - (acc & 0x9f ^ (acc | acc)) * sv;
            int z = Integer.highestOneBit(sv) ^ x;
            // code = (y * c) & 3 picks one of four updates to x, y or z.
            int code = y * c & 3;

            if (code != 0) {
                if (code == 1) {
                    y ^= y ^ y;
                } else if (code == 2) {
                    int delta = Integer.highestOneBit(c) ^ z;
                    x += delta;
                } else if (code != 3) {
                    z -= x - z ^ Integer.rotateLeft(y, z & 0x1f);
                } else {
                    int t = Integer.reverse(y) ^ x;
                    int u = x - seed;
                    int delta = t - u;
                    x += delta;
                }
            } else {
                // When code is 0, x gains (x >>> (y & 31)) - (reverse(x) ^ y).
                int t = x >>> (y & 0x1f);
                int u = Integer.reverse(x) ^ y;
                int delta = t - u;
                x += delta;
            }

            // A signed test on z - y, which can wrap: z = 20 and y = 2 give 18 and take the first
            // branch.
            if (z - y >= 17) {
                y ^= z - seed;
            } else {
                int base = seed;
                x = x * base ^ x - base;
            }

            // Groups as acc = z ^ (x - seed).
            acc = z ^ x - seed;
            // Clearing the sign bit before % 9 keeps the index between 0 and 8 even when the mix
            // is negative.
            buckets[((Integer.rotateLeft(acc, 24) ^ x ^ y) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same walk as the nine-bucket version (first 64 characters, read in reverse, each adding 1 to
     * 4), spread over eight buckets.
     */
    public int[] bucketChars8(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 642942088;
        int y = bits ^ 0x26528488;

        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < L; i++) {
            char c = str.charAt(L - 1 - i);
            // Groups as acc - (y ^ c ^ ((y | x) ^ (y & 0x2b))).
            int t = acc - (y ^ c ^ ((y | x) ^ y & 0x2b));
            x += (y + c) * 395;
            // lowestOneBit(t) ^ t is t minus its lowest set bit, so acc becomes that single bit: t
            // = 12 leaves acc = 4, and t = 0 leaves 0.
            acc = t - (Integer.lowestOneBit(t) ^ t);
            Integer.rotateRight(y, y & 0x1f);

            for (int k = 0; k < 2; k++) {
                y -= acc * y + (acc + y) * 947;
            }

            // Groups as (x + c) & 3. A code of 0 adds a seed-based delta to x, 1 adds seed ^ y ^
            // (y << (x & 31)) to x, and 2 or 3 subtract an unsigned shift of x from y.
            int code = x + c & 3;
            if (code != 0) {
                if (code != 1) {
                    y -= x >>> (x & 0x1f);
                } else {
                    int delta = seed ^ y ^ y << (x & 0x1f);
                    x += delta;
                }
            } else {
                int delta = ((y | x) ^ y & 0x220) - (Integer.reverseBytes(seed) ^ x);
                x += delta;
            }

            // Groups as (y & 0x3a7) ^ (c | y), so the character's bits enter y just before the
            // bucket weight is taken.
            y = y & 0x3a7 ^ (c | y);
            // With a divisor of 8, masking and then % 8 gives the low three bits of the mix.
            buckets[((Integer.rotateLeft(acc, 31) ^ x ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one int for each of at most the first 32 inputs, visited in index order.
     */
    public int[] mixIntsReverse(int[] xs) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 642942329;
        int y = bits ^ 0x26528579;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // (x & 0x10c) ^ x is x with the bits of 0x10c cleared.
            int t = x & 0x10c ^ (x | x);
            // Groups as t - ((t - y) ^ (acc >>> (y & 31))).
            x = t - (t - y ^ acc >>> (y & 0x1f));
            int u = (y + acc) * 697;
            // Groups as acc ^= (v | u) ^ (u & 0x384) ^ (u >>> (acc & 31)). The element v enters
            // the state only here.
            acc ^= (v | u) ^ u & 0x384 ^ u >>> (acc & 0x1f);
            for (int k = 2; k > 0; k--) {
                acc += (x | x) ^ x & 0x86;
                x -= u ^ x ^ (seed + x) * 459;
            }

            if (Integer.rotateLeft(x, acc & 0x1f) <= acc) {
                x -= (seed + u) * 851;
                // The u terms cancel, so y becomes bitCount(x), a value from 0 to 32.
                y = u ^ (Integer.bitCount(x) ^ u);
            } else {
                // acc ^ acc is zero, so y = acc - u.
                y = (acc ^ acc) - (u - acc);
            }

            res[i] = Integer.rotateLeft(acc, 16) ^ x ^ y;
        }
        return res;
    }

    /**
     * Folds at most the first 32 longs in index order into a packed long: (rotateLeft(acc, 21) +
     * y) ^ x in the upper word and acc in the lower word.
     */
    public long mixLongsAlt(long[] xs) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 642942109;
        int y = bits ^ 0x2652849d;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int lo = (int) (v ^ v >>> 32);

            // The low two bits of x rotated by y choose the update. 0 xors a shifted and scaled x
            // into y, 1 sets acc to y - acc, 2 xors (acc + x) * 223 into y, and 3 rebuilds y from
            // acc, lo and seed.
            int dispatch = Integer.rotateLeft(x, y & 0x1f) & 3;
            if (dispatch != 0) {
                if (dispatch == 1) {
                    acc = (acc ^ acc) + (y - acc);
                } else if (dispatch != 2) {
                    if (dispatch != 3) {
                        x ^= y ^ x ^ (seed + x) * 433;
                    } else {
                        y = Integer.rotateRight(acc, lo & 0x1f) + ((seed | acc) ^ acc & 0x3ba);
                    }
                } else {
                    int delta = (acc + x) * 223;
                    y ^= delta;
                }
            } else {
                int sv = seed;
                int delta = x << (sv & 0x1f) ^ (x + sv) * 211;
                y ^= delta;
            }

            for (int p = 2; p > 0; p--) {
                // Each of the two passes multiplies by y, so y = 0 leaves acc at 0.
                acc = (acc - (Integer.lowestOneBit(x) ^ acc)) * y;
            }

            // Groups as acc + (((acc | lo) ^ (acc & 0x123)) - x * x).
            int t = acc + (((acc | lo) ^ acc & 0x123) - x * x);
            y = (seed + y) * 793 - y * lo;
            // t - t is zero, so acc = (t - (x + x) * 673) ^ (y - x).
            acc = t - ((x + x) * 673 ^ t - t) ^ y - x;
        }
        return (long) (Integer.rotateLeft(acc, 21) + y ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * a and b enter first only as their xor. a enters again through the branch selector below.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2652859a;
        // Groups as 0x2652859a ^ ((x | y) ^ (x & 0x370)).
        int acc = 0x2652859a ^ ((x | y) ^ x & 0x370);

        // The low two bits of (a | y) ^ (y & 0x20) choose the update. 0 resets y from acc, 1
        // shifts acc right (unsigned) by seed's low five bits, 2 folds acc and y into x, and 3
        // adds x's bit count, y and x into acc.
        int m = ((a | y) ^ y & 0x20) & 3;
        if (m != 0) {
            if (m != 1) {
                if (m != 2) {
                    if (m != 3) {
                        y *= acc;
                    } else {
                        acc += (Integer.bitCount(x) ^ y) + (acc + x);
                    }
                } else {
                    x ^= acc * x ^ (y + y) * 333;
                }
            } else {
                acc >>>= seed & 0x1f;
            }
        } else {
            y = (acc + acc) * 565;
        }

        int t = y - (x - acc);
        // (t | t) ^ t & 0x2e9 is t with the bits of 0x2e9 cleared, which is then xored with x -
        // seed.
        int u = (t | t) ^ t & 0x2e9 ^ x - seed;
        int w = u ^ t * u;
        // Groups as w ^ ((bitCount(w) ^ x) + t * x).
        int h = w ^ (Integer.bitCount(w) ^ x) + t * x;
        for (int k = 0; k < 2; k++) {
            t = (x + h) * 577 + (h >>> (x & 0x1f));
        }
        return Integer.rotateLeft(h, 6) ^ x ^ t;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|acc| + 1), where k is seven mix bits
     * (0 to 127). The factor is always positive, so signs, zeros, infinities and NaN are kept,
     * though a factor above 1 can push a huge value to infinity.
     */
    public double[] scaleDoubles(double[] xs) {
        // x is never reassigned here and stays equal to seed.
        int x = seed;
        int acc = 0x265285b3 ^ Integer.reverse(x);

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 pattern are used, so 1.0 and 2.0, whose low
            // words are both zero, give the same bits.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            Integer.reverse(seed);
            Integer.rotateRight(acc, x & 0x1f);

            // x is fixed, so each of the four rounds subtracts the same x & ~0x1b1 from acc.
            for (int k = 0; k < 4; k++) acc -= (x | x) ^ x & 0x1b1;

            int t = x + bits - Integer.rotateRight(x, bits & 0x1f);
            int u = t + ((t >>> (acc & 0x1f)) - (t + t));
            int w = u + Integer.rotateLeft(u, seed & 0x1f);
            // Converting acc to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), and the + 1.0 keeps the divisor at least 1. For example, k = 3 and
            // acc = -7 give 4 / 8 = 0.5.
            out[i] = xs[i] * (((Integer.rotateLeft(w, 18) + acc ^ x) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // Last index whose mixed value equals target, or -1.
    public int lastIndexOfHash(int[] xs, int target) {
        // target sets the starting state as well as the comparison, so the same array can match at
        // different indices for different targets.
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int acc = 642941734;
        int y = swapped ^ 0x26528326;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int res = -1;

        // There is no early exit, and res is overwritten on every match, so the highest matching
        // index among the first 32 wins.
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            y = (y + x) * 317;

            for (int p = 2; p > 0; p--) {
                int sv = seed;
                // Groups as ((x | seed) ^ (x & 0x1ae)) > acc. Each branch updates x or acc, so the
                // two passes can go different ways.
                if (((x | sv) ^ x & 0x1ae) > acc) x -= Integer.rotateLeft(acc, sv & 0x1f);
                else acc ^= Integer.rotateLeft(x, x & 0x1f);
            }

            // Groups as (x >>> (x & 31)) - (y - v - rotateRight(x, seed & 31)).
            acc = (x >>> (x & 0x1f)) - (y - v - Integer.rotateRight(x, seed & 0x1f));
            // The product wraps before the signed comparison.
            if ((y + x) * 967 > acc) {
                x ^= acc + y;
                y -= v * acc - (y + y);
            } else {
                x = Integer.rotateRight(acc, v & 0x1f) ^ Integer.rotateRight(y, seed & 0x1f);
            }

            if ((Integer.rotateLeft(acc, 17) ^ x ^ y) == target) res = i;
        }
        return res;
    }

    // Mixes two ints with a short loop.
    public int mixIntPair(int a, int b) {
        // b enters only here. a enters here and again through a & 0x1f below, so swapping the
        // arguments gives the same result whenever a and b share their low five bits.
        int reversed = Integer.reverse(b ^ a ^ seed);
        int acc = 642941561;
        int y = reversed ^ 0x26528279;
        Integer.bitCount(seed);
        int t = (Integer.lowestOneBit(seed) ^ 0x26528279) + (y >> (a & 0x1f));

        for (int i = 2; i > 0; i--) {
            // Two passes, each shifting t by the y produced by the pass before.
            y += t >>> (y & 0x1f);
        }

        // The t terms cancel, so u is y ^ highestOneBit(642941561).
        int u = t ^ y ^ (Integer.highestOneBit(642941561) ^ t);
        int w = t - (-234881024 + (Integer.reverseBytes(t) ^ 0x26528279));
        for (int k = 4; k > 0; k--) {
            // Groups as ((w | u) ^ (w & 0xd6)) > k - 1, with the threshold falling 3, 2, 1, 0. The
            // first branch subtracts acc rotated by u. The second adds reverse(acc) ^ w to u.
            if (((w | u) ^ w & 0xd6) > k - 1) acc -= Integer.rotateLeft(acc, u & 0x1f);
            else u += Integer.reverse(acc) ^ w;
        }

        return u ^ (Integer.rotateLeft(acc, 26) ^ w);
    }

    /**
     * Folds at most the first 32 longs, from last to first, into a packed long: rotateLeft(acc, 1)
     * ^ x ^ y in the upper word and acc in the lower word.
     */
    public long foldLongsReverse(long[] xs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 642941902;
        int y = reversed ^ 0x265283ce;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);

            // y is overwritten before anything reads it, so each element rebuilds y from seed, acc
            // and x.
            y = (seed ^ acc) + x * acc;
            if (Integer.rotateLeft(x, lo & 0x1f) >= acc) {
                int t = x - (y - lo);
                // (y | y) ^ y & 0x38e is y with the bits of 0x38e cleared.
                x = t - (t * t - ((y | y) ^ y & 0x38e));
            } else {
                y -= (acc + x) * 295 + (Integer.lowestOneBit(lo) ^ y);
            }

            x += (acc + y) * 505;
            // Groups as acc ^ ((acc + x) - (seed ^ y)).
            int t = acc ^ acc + x - (seed ^ y);
            // acc becomes 2t + lo, wrapping on overflow.
            acc = t + (lo + t);

            for (int k = 3; k > 0; k--) {
                // Over three passes, acc drops by x >>> (seed & 31) unless lowestOneBit(y) ^ x
                // equals 17, in which case x is remasked instead.
                if ((Integer.lowestOneBit(y) ^ x) != 17) acc -= x >>> (seed & 0x1f);
                else x = x & 0xa4 ^ (seed | x);
            }
        }

        return (long) (Integer.rotateLeft(acc, 1) ^ x ^ y) << 32 ^ acc & 0xffffffffL;
    }

    public int mixInt(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x2652826e;
        // y - y is zero, so acc starts at the constant 0x2652826e.
        int acc = 0x2652826e ^ y - y;
        // Groups as (acc + n) & 3. acc is constant at this point, so the branch depends only on
        // n's low two bits.
        int m = acc + n & 3;

        if (m != 0) {
            if (m != 1) {
                if (m != 2) {
                    // The x terms cancel, so x becomes bitCount(n), a value from 0 to 32.
                    x ^= Integer.bitCount(n) ^ x;
                } else {
                    x += y + n;
                }
            } else {
                y -= (y ^ x) - (acc ^ y);
            }
        } else {
            // Groups as y ^ seed ^ (acc + x).
            y = y ^ seed ^ acc + x;
        }

        for (int i = 0; i < 2; i++) {
            // Groups as ((y | x) ^ (y & 0x219)) != x.
            if (((y | x) ^ y & 0x219) != x) {
                acc ^= seed + x - (x + x) * 105;
            } else {
                y -= y << (x & 0x1f);
            }
        }

        // Groups as (x - (y + n)) + ((acc - n) ^ (seed * acc)).
        int t = x - (y + n) + (acc - n ^ seed * acc);
        // The two left rotations add up, so t is rotated by (acc & 31) + 7 in total.
        return Integer.rotateLeft(Integer.rotateLeft(t, acc & 0x1f), 7) ^ t ^ y;
    }

    /**
     * Returns the highest index among the first 32 whose mix equals target, or -1 when none
     * matches or the array is null or empty.
     */
    public int lastIndexOfMix(int[] xs, int target) {
        int x = seed ^ target;
        int y = 0x265284c3 ^ Integer.bitCount(x);

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int sv = seed;
            int t = y ^ sv;
            // Groups as (x << (seed & 31)) + (((x | t) ^ (x & 0x2a4)) - (y + y) * 347).
            y = (x << (sv & 0x1f)) + (((x | t) ^ x & 0x2a4) - (y + y) * 347);

            for (int k = 0; k < 3; k++) {
                t -= (t + y) * 731 - (t - y);
            }

            // Groups as ((rotateLeft(t, 11) - y) ^ x) == target.
            if ((Integer.rotateLeft(t, 11) - y ^ x) == target) res = i;
        }
        return res;
    }

    /**
     * out[i] is the wrapping long sum of the packed values for elements 0 through i: packed values
     * 10 and 6 would give {10, 16}.
     */
    public long[] prefixSums(int[] xs) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642941676;
        int y = swapped ^ 0x265282ec;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];

        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int t;
            // x is never reassigned here and stays equal to seed. The signed test compares it with
            // itself shifted left by acc's low five bits.
            if (x << (acc & 0x1f) > x) {
                t = Integer.rotateLeft(acc, x & 0x1f) - x * y;
                y -= (y + x) * 97 ^ t + v;
            } else {
                t = acc + (Integer.reverse(seed) ^ acc);
            }

            int u = v + t;
            int sv = seed;
            // Groups as t ^ (u - y * seed).
            int w = t ^ u - y * sv;
            y -= sv + w;
            // (w + w) * 601 is always even, so every packed value's lowest bit is 0 and every
            // running total is even.
            acc = (w + w) * 601;

            running += (long) (Integer.rotateLeft(acc, 4) ^ x ^ y) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Same shape as prefixSums, but each packed value is subtracted, so out[i] is the negated
     * wrapping sum up to i.
     */
    public long[] prefixSumsNegated(int[] xs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 642942024;
        int y = reversed ^ 0x26528448;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];

        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // x - x is zero, so t = y + 2 * acc. x stays equal to seed in this method.
            int t = y + (acc + acc + (x - x));
            int shift = v & 0x1f;
            // The shift comes from v's low five bits. acc minus its own arithmetic shift is
            // rotated by that same amount, and x ^ x adds nothing.
            acc = Integer.rotateLeft(acc - (acc >> shift), shift) + (x ^ x);
            int u = t + (seed ^ acc);
            Integer.rotateRight(u, u & 0x1f);

            for (int k = 0; k < 3; k++) {
                acc -= (acc + x) * 259;
            }

            // Groups as u + ((u | acc) ^ (u & 0x30c)).
            y = u + ((u | acc) ^ u & 0x30c);

            running -= (long) (Integer.rotateLeft(acc, 14) + y ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    public int mixIntAlt(int n) {
        int x = seed ^ n;
        int y = Integer.bitCount(x) ^ 0x265284c1;
        // y ^ y is zero, so acc = y - rotateRight(642942145, seed & 31).
        int acc = y - (Integer.rotateRight(642942145, seed & 0x1f) - (y ^ y));
        // The low two bits of a constant times x choose the update. 0 folds seed into acc, 1
        // rebuilds x from n alone, 2 subtracts a rotated x xored with acc * n from acc, and 3 sets
        // x to seed ^ acc.
        int m = 642942145 * x & 3;

        if (m != 0) {
            if (m != 1) {
                if (m != 2) {
                    if (m == 3) {
                        x = seed ^ acc;
                    } else {
                        int rotated = Integer.rotateLeft(642942145, n & 0x1f);
                        int t = x >>> (seed & 0x1f);
                        acc -= rotated ^ t;
                    }
                } else {
                    int rotated = Integer.rotateRight(x, n & 0x1f);
                    int t = acc * n;
                    acc -= rotated ^ t;
                }
            } else {
                x = 0x265284c1 ^ n;
            }
        } else {
            // Groups as acc += (642942145 + acc) ^ ((seed | acc) ^ (acc & 0x2c6)).
            acc += 642942145 + acc ^ ((seed | acc) ^ acc & 0x2c6);
        }

        // The loop body runs exactly once.
        for (int k = 1; k > 0; k--) {
            acc = (acc ^ Integer.rotateLeft(x, seed & 0x1f)) - (x - seed);
        }

        int t = acc - (642942145 - n);
        // The rotated term depends only on seed. The rest groups as ^ (x + ((t + 642942145) * 743
        // + (n + 642942145))) ^ t.
        return Integer.rotateLeft(642942145 - (Integer.reverseBytes(seed) ^ 0x265284c1), 3)
                ^ x + ((t + 642942145) * 743 + (n + 642942145)) ^ t;
    }

    /**
     * Produces one byte for each of at most the first 32 input bytes. key and seed are xored into
     * the starting x.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 642942073;
        int y = bits ^ 0x26528479;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is sign-extended, so a byte of -1 contributes -1 here, not 255.
            int t = x + (x + b) * 599;
            y = (Integer.lowestOneBit(acc) ^ y) + Integer.rotateRight(y, b & 0x1f);

            for (int k = 2; k > 0; k--) {
                // t and b do not change in this loop, so y ends as (t + b) * 537.
                y = (t + b) * 537;
            }

            // Groups as (y | t) ^ (y & 0xac).
            acc = (y | t) ^ y & 0xac;
            x = t + (b + t - y * y);
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ x ^ y);
        }

        return out;
    }

    /**
     * Returns the gcd of two positive longs derived from a and b, xored with an int mix that is
     * sign-extended to long.
     */
    public long mixGcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x26528480;
        int acc = y - ((0x26528480 ^ x) - (Integer.reverseBytes(seed) ^ y));
        // t is zero, so chosen = x - rotated + seed, and w below equals seed.
        int t = acc ^ acc;
        int m = a & 0x1f;
        int rotated = Integer.rotateRight(acc, m);
        int sv = seed;
        int chosen = x - (rotated + (t - sv));
        int w = t + (t ^ sv);

        for (int i = 0; i < 3; i++) {
            // w and m are fixed, so each of the three passes xors the same rotation of w into
            // chosen. acc then takes chosen shifted arithmetically by its own low five bits.
            chosen ^= Integer.rotateRight(w, m);
            acc ^= chosen >> (chosen & 0x1f);
        }

        // Groups as chosen + ((chosen + acc) - (bitCount(a) ^ w)).
        int h = chosen + (chosen + acc - (Integer.bitCount(a) ^ w));

        // Math.abs works on the long value, so a = Integer.MIN_VALUE gives 2147483648 without
        // overflow. Adding a low byte and 1 keeps posA at least 1, which keeps both operands
        // positive and the loop below finite.
        long posA = Math.abs((long) a) + (h & 0xff) + 1L;
        // w equals seed, so posB is |b| plus seed's low byte plus 1.
        long posB = Math.abs((long) b) + (w & 0xff) + 1L;

        long aa = posA, bb = posB;

        // Euclid's algorithm
        while (bb != 0) {
            // Each step turns (aa, bb) into (bb, aa % bb): starting from 12 and 18 gives (18, 12),
            // (12, 6), (6, 0), leaving g = 6.
            long r = aa % bb;
            aa = bb;
            bb = r;
        }
        long g = aa;

        // Groups as g ^ (h ^ (rotateLeft(w, 1) - acc)). The int is sign-extended, so a negative
        // mix sets all 32 upper bits.
        return g ^ (h ^ Integer.rotateLeft(w, 1) - acc);
    }

    /**
     * Counts at most the first 32 strings by trimmed text (null becomes "") plus a hex suffix from
     * "0" to "1f", in first-seen order.
     */
    public Map<String, Integer> countTrimmedHashedStrings(String[] xs) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 642942102;
        int y = bits ^ 0x26528496;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }

            // Groups as x - ((y - x) - (lowestOneBit(x) ^ acc)).
            int t = x - (y - x - (Integer.lowestOneBit(x) ^ acc));
            for (int k = 0; k < 4; k++) {
                // An unsigned shift of 1 or more always gives a non-negative value, which is
                // compared against 16. In the else branch t becomes highestOneBit(k) ^ y, where
                // highestOneBit gives 0, 1, 2, 2 for k = 0 to 3.
                if (y >>> (t & 0x1f) > 16) {
                    y += (acc + acc) * 651 ^ (y + acc) * 503;
                } else {
                    t = Integer.highestOneBit(k) ^ y;
                }
            }

            // Groups as acc ^= (acc | y) ^ (acc & 0x16d) ^ ((seed | t) ^ (t & 0x2fa)).
            acc ^= (acc | y) ^ acc & 0x16d ^ ((seed | t) ^ t & 0x2fa);
            // Groups as y -= (t - acc) ^ rotateRight(acc, y & 31).
            y -= t - acc ^ Integer.rotateRight(acc, y & 0x1f);
            x = t - ((y ^ t) - (acc + y));

            String raw = xs[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ x ^ y) & 0x1f);
            Integer cur = m.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Builds a new BitMixer on every call. n reaches the mix only through d, the value returned by
     * its mixInt.
     */
    public int mixWithDigest(int n) {
        BitMixer mixer = new BitMixer();
        int d = mixer.mixInt(n);
        int x = seed ^ d;
        int y = Integer.reverseBytes(x) ^ 0x265285aa;
        int shift = d & 0x1f;
        int acc;

        // x >> shift is an arithmetic shift by d's low five bits.
        if (x >> shift != 642942378) {
            acc = 642942378 - seed * y;
            // Groups as x ^ bitCount(x) ^ (y << shift).
            x = x ^ Integer.bitCount(x) ^ y << shift;
        } else {
            acc = 642942378 + ((Integer.highestOneBit(642942378) ^ 0x265285aa) - (x >>> (y & 0x1f)));
        }

        int m = (acc ^ acc) & 3;
        if (m != 0) {
            if (m != 1) {
                if (m != 2) {
                    acc += (d + y) * 635;
                } else {
                    acc ^= (acc | acc) ^ acc & 0x1d8;
                }
            } else {
                int t = acc - acc;
                x ^= t;
            }
        } else {
            // t adds d, x and a scaled acc, and is then xored into x.
            int t = d + x + (acc + acc) * 123;
            x ^= t;
        }

        int u = x >> (acc & 0x1f);
        int w = y - (acc ^ u);
        int p = w - ((seed ^ w) - (w + w) * 5);
        // Groups as u ^ (rotateLeft(acc, 14) + p).
        return u ^ Integer.rotateLeft(acc, 14) + p;
    }

    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642942394;
        int z = swapped ^ 0x265285ba;
        int t = z + Integer.rotateLeft(z, x & 0x1f);
        // a also enters directly here, through a * 642942394.
        int u = t - (a * 642942394 + t * x);
        int sv = seed;

        // The low two bits of (u | seed) ^ (u & 0x2c2) choose the update. 0 resets acc to
        // 0x265285ba, 1 adds a seed-derived value to x, and 2 or 3 xor x with a term built from x
        // and a constant rotated by seed.
        int m = ((u | sv) ^ u & 0x2c2) & 3;
        if (m != 0) {
            if (m != 1) {
                x ^= 642942394 - x + Integer.rotateLeft(642942394, sv & 0x1f);
            } else {
                x += (sv | 0x265285ba) ^ 0x28;
            }
        } else {
            acc = 0x265285ba ^ (x ^ x);
        }

        // Groups as (rotateLeft(acc + (acc >>> (u & 31)), 25) + u) ^ x.
        return Integer.rotateLeft(acc + (acc >>> (u & 0x1f)), 25) + u ^ x;
    }

    /**
     * Runs one step for each of at most 64 positions. Each step adds 1 to 4 to one of fifteen
     * buckets, so the buckets sum to between L and 4L.
     */
    public int[] bucketChars15(String s) {
        int x = seed;
        Integer.reverseBytes(x);

        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < L; i++) {
            str.charAt(L - 1 - i);

            int y = Integer.rotateLeft(x, x & 0x1f) - seed;
            int t = x * x;

            // A signed test: any negative rotation of y passes.
            if (Integer.rotateRight(y, t & 0x1f) < 30) {
                int sv = seed;
                // Groups as (t & 0x12c) ^ (t | seed).
                int u = t & 0x12c ^ (t | sv);
                t = u - ((sv | u) ^ u & 0x2a6);
            } else {
                x ^= y - x - Integer.rotateRight(t, seed & 0x1f);
            }

            // Groups as t ^ (y - seed).
            int u = t ^ y - seed;

            for (int k = 3; k > 0; k--) {
                // Three passes with k = 3, 2, 1. While u * y is above 10, x is rebuilt from seed
                // and u. Otherwise u absorbs y >> k.
                if (u * y > 10) x = (seed | u) ^ u & 0x281;
                else u ^= y >> (k & 0x1f);
            }

            // The index is ((rotateLeft(u, 22) + y) ^ x) with its sign bit cleared, modulo 15, so
            // it runs from 0 to 14.
            buckets[((Integer.rotateLeft(u, 22) + y ^ x) & 0x7fffffff) % 15] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits at most the first 64 characters, read from the last to the first, cutting after a
     * character whenever bits 1 and 2 of the mix are both zero. Each piece holds its characters
     * reversed: for "abc" with a cut after 'b' the result is {"cb", "a"}. No piece is empty, and a
     * null or empty string gives an empty array.
     */
    public String[] splitByHashBits(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 642941572;
        int y = reversed ^ 0x26528284;

        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char c = str.charAt(L - 1 - i);

            // Groups as y + ((y - x) - x * acc).
            int t = y + (y - x - x * acc);
            int u = acc + (Integer.bitCount(x) ^ t);

            for (int k = 3; k > 0; k--) {
                // In each of three passes, a signed test of reverseBytes(t) ^ u against u decides
                // whether u grows by a bit-count mix or shrinks by a seed-scaled term.
                if ((Integer.reverseBytes(t) ^ u) <= u) {
                    u += (t ^ x) - (Integer.bitCount(x) ^ u);
                } else {
                    u -= t - u + (seed + x) * 7;
                }
            }

            // Groups as u ^ c ^ ((u | c) ^ (u & 0x1b1)). The character enters the state here and
            // in the next statement.
            x = u ^ c ^ ((u | c) ^ u & 0x1b1);
            y = t ^ ((x | c) ^ x & 0x334 ^ (x ^ u));
            acc = u - (y + u) * 831;

            cur.append(c);
            // & 6 looks only at bits 1 and 2. The cut comes after the append, so the current
            // character closes the piece.
            if (((Integer.rotateLeft(acc, 9) - y ^ x) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Leftover characters become a last piece only when there are any.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits at most the first 64 characters in their original order, cutting after a character
     * whenever the mix's low three bits are all zero. Joining the pieces gives back those
     * characters, and no piece is empty.
     */
    public List<String> splitByHashBitsList(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642941917;
        int y = swapped ^ 0x265283dd;

        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char c = str.charAt(i);
            // c widens to int before Integer.reverse, so its 16 bits land in the upper half: 'A'
            // (0x41) becomes 0x82000000.
            int t = x - (acc * acc + (Integer.reverse(c) ^ x));

            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(acc, acc & 0x1f) >= 22) acc -= t + acc;
                else t += Integer.reverseBytes(y) ^ t;
            }

            // Groups as t ^ ((seed + t) - t * c).
            x = t ^ seed + t - t * c;

            for (int k = 4; k > 0; k--) {
                // Groups as acc -= (y + x >= 31) ? acc * y : (lowestOneBit(acc) ^ acc) - ((acc |
                // y) ^ (acc & 0x162)). x and y do not change in this loop, so all four passes take
                // the same branch.
                acc -= y + x >= 31 ? acc * y : (Integer.lowestOneBit(acc) ^ acc) - ((acc | y) ^ acc & 0x162);
            }

            // Groups as (acc + x) ^ ((acc + y) * 293).
            y ^= acc + x ^ (acc + y) * 293;

            cur.append(c);
            if (((Integer.rotateLeft(acc, 25) + y ^ x) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes at most the first 32 values, then sorts those mixed values, not the inputs. The order
     * is ascending, or descending when the flag is true.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642942473;
        int y = swapped ^ 0x26528609;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int sh = v & 0x1f;

            int t = x ^ x - y + Integer.rotateLeft(x, sh);
            for (int k = 3; k > 0; k--) {
                // Three left shifts by sh move acc by 3 * sh bits in total, so any sh of 11 or
                // more leaves acc at 0, while sh = 0 leaves it unchanged.
                acc <<= sh;
                // y - y is zero, so t ^= (y | t) ^ (y & 0x291).
                t ^= y - y + ((y | t) ^ y & 0x291);
            }

            // The selector's value chooses the update. 0 adds t << (seed & 31) to acc, 1 sets y to
            // t rotated by acc, and 2 or 3 subtract reverseBytes(v) ^ t from t.
            int m = 3 & (Integer.reverse(seed) ^ acc);
            if (m != 0) {
                if (m != 1) {
                    t -= Integer.reverseBytes(v) ^ t;
                } else {
                    y = Integer.rotateRight(t, acc & 0x1f);
                }
            } else {
                acc += t << (seed & 0x1f);
            }

            int sv = seed;
            y -= y * sv + (sv + t) * 95;
            // Groups as t - (rotateRight(acc, sh) ^ (acc >>> (y & 31))).
            x = t - (Integer.rotateRight(acc, sh) ^ acc >>> (y & 0x1f));
            out[i] = Integer.rotateLeft(acc, 6) - y ^ x;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or largest) value in out[i..n-1] and swaps it into
            // slot i. That is n(n-1)/2 comparisons, 496 for n = 32.
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first extreme found. When that is already at i, the
                // swap writes the same value back.
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Returns the highest index among the first 32 whose mix equals target, or -1. target also
     * sets the starting x.
     */
    public int lastIndexOfMixAlt(int[] xs, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int acc = 642941693;
        int y = bits ^ 0x265282fd;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                // Groups as x ^= (x | y) ^ (x & 0xe7).
                x ^= (x | y) ^ x & 0xe7;
                // The next terms cancel, so acc -= x - acc, which makes acc = 2 * acc - x.
                acc -= x - next - (acc - next);
            }

            acc -= seed + y;
            y += (x ^ v) - (Integer.highestOneBit(v) ^ acc);

            // Groups as (y with bit 8 cleared) < x, compared as signed ints.
            if (((y | y) ^ y & 0x100) < x) {
                // acc ^ acc is zero, so x simply gains y >> (x & 31).
                x += y >> (x & 0x1f) ^ (acc ^ acc);
                acc = (acc + v) * 209 ^ (seed ^ x);
            } else {
                // Groups as y ^= rotateLeft(y, acc & 31) ^ (acc - seed).
                y ^= Integer.rotateLeft(y, acc & 0x1f) ^ acc - seed;
            }

            // A zero element sets x to 0 before the comparison.
            x *= v;
            if ((Integer.rotateLeft(acc, 15) + y ^ x) == target) res = i;
        }

        return res;
    }

    /**
     * Folds up to the first 16 rows in order, each up to its first 16 cells left to right. Null
     * rows are skipped and ragged rows are fine. The result packs (rotateLeft(acc, 10) - y) ^ x
     * above acc.
     */
    public long foldMatrix(int[][] M) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 642942226;
        int y = bits ^ 0x26528512;

        int rows = (M == null) ? 0 : Math.min(M.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = M[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = M[i][j];

                // Groups as x ^= x * x - (acc with the bits of 0x24d cleared).
                x ^= x * x - ((acc | acc) ^ acc & 0x24d);
                for (int k = 0; k < 4; k++) {
                    x = Integer.rotateRight(y, v & 0x1f);
                    acc ^= x + y;
                }

                // Groups as acc - ((acc + acc) * 223 + ((y | v) ^ (y & 0x34a))).
                int t = acc - ((acc + acc) * 223 + ((y | v) ^ y & 0x34a));
                // Groups as t - ((t >>> (v & 31)) - rotateLeft(y, t & 31)).
                int u = t - ((t >>> (v & 0x1f)) - Integer.rotateLeft(y, t & 0x1f));
                // Groups as u ^ (u << (x & 31)).
                acc = u ^ u << (x & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 10) - y ^ x) << 32 ^ acc & 0xffffffffL;
    }

    public int[] mixIntsWithPairs(int[] xs) {
        int x = seed;
        int acc = 0x2652844f ^ Integer.bitCount(x);

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // A fresh array per element holds u - v, u - acc, a masked mix of u and seed, and u -
            // seed, all taken before acc changes.
            int[] q = new int[4];
            int v = xs[i];
            int sv = seed;
            int u = acc ^ sv;

            q[0] = u - v;
            q[1] = u - acc;
            q[2] = (u | sv) ^ u & 0x222;
            q[3] = u - sv;

            for (int k = 0; k < 4; k++) {
                // Four rounds that add (q[k] + u) * 915 in index order.
                acc += (q[k] + u) * 915;
            }

            int base = seed;
            x += acc ^ base;
            // Groups as u ^ (rotateLeft(u, seed & 31) - v * acc).
            int t = u ^ Integer.rotateLeft(u, base & 0x1f) - v * acc;

            // The product wraps before the signed test.
            if ((acc + t) * 823 <= t) {
                int w = t + ((acc | x) ^ acc & 0x390);
                t = w + (w + acc);
            } else {
                x -= x >> (t & 0x1f);
            }

            out[i] = Integer.rotateLeft(t, 3) ^ x ^ acc;
        }
        return out;
    }

    /**
     * Copies every entry of in, with no size cap, in entrySet order, into a new LinkedHashMap.
     * Each key becomes prefix + key + a hex mix, and each value becomes String.valueOf(value). A
     * null map gives an empty map, a null prefix acts as "", and null keys or values become
     * "null".
     */
    public Map<String, String> rehashMap(Map<String, String> in, String prefix) {
        int x = seed;
        int acc = 0x26528642 ^ Integer.reverse(x);

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's String hash sets the rotation amount and feeds acc below.
            int lenHash = k.hashCode();

            int y = acc * x;
            // Groups as x + ((seed | y) ^ (y & 0xdb)).
            int t = x + ((seed | y) ^ y & 0xdb);

            for (int round = 0; round < 2; round++) {
                // Two passes: t and acc stay fixed, while y is either rotated and masked or
                // reduced by acc - t.
                if ((y ^ t) > acc) {
                    y = Integer.rotateLeft(y, lenHash & 0x1f) - ((y | acc) ^ acc & 0x1c);
                } else {
                    y -= acc - t;
                }
            }

            // Groups as acc += lowestOneBit(lenHash) ^ acc ^ (bitCount(acc) ^ y).
            acc += Integer.lowestOneBit(lenHash) ^ acc ^ (Integer.bitCount(acc) ^ y);
            int sv = seed;
            x = t - ((acc + sv) * 305 - (sv + acc));

            for (int m = 3; m > 0; m--) {
                // x ^ x is zero, so for m = 3, 2, 1 each pass xors acc - x into y when seed * x <=
                // m, and acc - m otherwise.
                y ^= seed * x <= m ? acc - x : acc - m - (x ^ x);
            }

            // toHexString prints the int as unsigned with no leading zeros: 255 gives "ff" and -1
            // gives "ffffffff". If two entries produce the same key, the later value replaces the
            // earlier one in its original slot.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 10) ^ x ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|y| + 1), where k is seven mix bits, so
     * the factor is positive.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 642941647;
        int y = reversed ^ 0x265282cf;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            // sh is taken from acc before acc changes, and is used twice below.
            int sh = acc & 0x1f;

            // Groups as x - (rotateLeft(acc, sh) - (acc + y)).
            int t = x - (Integer.rotateLeft(acc, sh) - (acc + y));
            x = t - (bits + t) * 185;
            // Adds y >> sh and y with its top set bit cleared.
            y += (y >> sh) + (Integer.highestOneBit(y) ^ y);
            acc = acc ^ y ^ ((seed | y) ^ y & 0x11a);

            for (int k = 3; k > 0; k--) {
                // Groups as y += (y + y) ^ (y - acc). x then takes each new y, over three passes.
                y += y + y ^ y - acc;
                x += y;
            }

            out[i] = xs[i] * (((Integer.rotateLeft(acc, 18) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * out[i] is the wrapping sum of packed values up to element i. Each packed value has
     * (rotateLeft(acc, 8) - y) ^ x in its upper word and acc in its lower word.
     */
    public long[] accumulateLongs(int[] xs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 642941877;
        int y = reversed ^ 0x265283b5;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long res = 0L;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int q = 0; q < 2; q++) {
                int sv = seed;
                // Passes with q = 0 and 1: when y * seed exceeds acc, x grows by (seed + acc) *
                // 21. Otherwise acc drops by x rotated right by q.
                if (y * sv > acc) x += (sv + acc) * 21;
                else acc -= Integer.rotateRight(x, q & 0x1f);
            }

            int t = acc - (x ^ acc);
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                Integer.rotateLeft(t, t & 0x1f);
                // Groups as (x << next) ^ (seed + x). y keeps the value from the last pass, where
                // next is 0.
                y = x << (next & 0x1f) ^ seed + x;
            }

            // y - y is zero, so acc becomes t.
            acc = t ^ y - y;
            // Groups as x ^= (acc - v) ^ (x - y).
            x ^= acc - v ^ x - y;
            // Groups as y ^= (x + x) - (v ^ x).
            y ^= x + x - (v ^ x);

            res += (long) (Integer.rotateLeft(acc, 8) - y ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = res;
        }

        return out;
    }

    /**
     * Subtracts each packed value instead of adding it, so out[i] is the negated wrapping sum up
     * to i.
     */
    public long[] accumulateLongsNegated(int[] xs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 642941679;
        int y = reversed ^ 0x265282ef;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long res = 0L;

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            if (Integer.rotateLeft(y, x & 0x1f) >= 23) {
                // Groups as x += (x >>> (acc & 31)) + (reverseBytes(v) ^ acc).
                x += (x >>> (acc & 0x1f)) + (Integer.reverseBytes(v) ^ acc);
            } else {
                y = (y + x) * 43 + (x << (seed & 0x1f));
            }
            // The last term is acc with the bits of 0xaa cleared. The product wraps on overflow.
            acc -= (x + v + (y + y) * 9 + acc) * 325 + ((acc | acc) ^ acc & 0xaa);
            Integer.rotateRight(acc, acc & 0x1f);
            // Groups as rotateRight(acc, seed & 31) ^ ((v + acc) * 711).
            y = Integer.rotateRight(acc, seed & 0x1f) ^ (v + acc) * 711;

            res -= (long) (Integer.rotateLeft(acc, 22) - y ^ x) << 32 ^ acc & 0xffffffffL;
            out[i] = res;
        }

        return out;
    }

    /**
     * Takes up to 16 rows in order and reads each row's first 16 cells from right to left, so a
     * 20-cell row is read from index 15 down to 0. Null rows are skipped.
     */
    public long foldMatrixReverse(int[][] M) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642942042;
        int y = swapped ^ 0x2652845a;

        int rows = (M == null) ? 0 : Math.min(M.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = M[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = M[i][cols - 1 - j];
                // lowestOneBit(x) ^ x is x with its lowest set bit cleared.
                int t = x + ((Integer.lowestOneBit(x) ^ x) - Integer.rotateRight(x, acc & 0x1f));
                int sv = seed;
                // Groups as acc += t * seed - ((y | seed) ^ (y & 0x1f8)).
                acc += t * sv - ((y | sv) ^ y & 0x1f8);
                y ^= sv + y;
                int shift = acc & 0x1f;

                // The selector is acc rotated by its own low five bits. 0 adds acc with its top
                // set bit cleared to acc, 1 rotates y left by shift, 2 subtracts (acc ^ t) + (t -
                // v) from acc, and 3 multiplies y by t.
                int m = Integer.rotateLeft(acc, shift) & 3;
                if (m != 0) {
                    if (m != 1) {
                        if (m != 2) {
                            if (m != 3) {
                                y = Integer.rotateRight(y, y & 0x1f) + (t - t);
                            } else {
                                y *= t;
                            }
                        } else {
                            acc -= (acc ^ t) + (t - v);
                        }
                    } else {
                        y = Integer.rotateLeft(y, shift) - (t - t);
                    }
                } else {
                    acc += Integer.highestOneBit(acc) ^ acc;
                }

                // x = t + 2y, carried into the next cell.
                x = t + (y + y);
            }
        }

        return (long) (Integer.rotateLeft(acc, 21) - y ^ x) << 32 ^ acc & 0xffffffffL;
    }

    public int mixIntWithLong(int a, int b) {
        int x = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642942259;
        int y = swapped ^ 0x26528533;
        // x + (x << 19) equals x * 524289 modulo 2^32: x = 1 gives 524289.
        int t = x + (x << 19);
        // t ^ t is zero, so u = y + (reverseBytes(y) ^ t).
        int u = y + (Integer.reverseBytes(y) ^ t ^ (t ^ t));
        int w = u - ((0x26528533 | u) ^ 0x100 ^ (u + 642942259) * 873);

        // The selector's value chooses the update. 0 rebuilds acc from seed and t, 1 adds
        // 642942259 << (a & 31) to w, and 2 or 3 set w to 642942259 plus t with its lowest set bit
        // cleared.
        int m = (Integer.bitCount(t) ^ 0x26528533) & 3;
        if (m != 0) {
            if (m != 1) {
                w -= w - 642942259 - (Integer.lowestOneBit(t) ^ t);
            } else {
                w += 642942259 << (a & 0x1f);
            }
        } else {
            acc = 642942259 + ((seed | t) ^ t & 0x363);
        }

        // acc - acc is zero, so h = w + (acc + w) * 481.
        int h = w + (acc - acc ^ (acc + w) * 481);
        // Groups as (rotateLeft(acc - (reverseBytes(a) ^ h ^ (t >> (t & 31))), 26) - h) ^ t.
        return Integer.rotateLeft(acc - (Integer.reverseBytes(a) ^ h ^ t >> (t & 0x1f)), 26) - h ^ t;
    }

    /**
     * Takes up to 16 rows in order and reads each row's first 16 cells right to left. Null rows
     * are skipped.
     */
    public long foldMatrixSimple(int[][] M) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642942432;
        int y = swapped ^ 0x265285e0;

        int rows = (M == null) ? 0 : Math.min(M.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = M[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = M[i][cols - 1 - j];

                int t = x + (acc + acc);
                y ^= acc << (y & 0x1f);

                for (int k = 0; k < 2; k++) {
                    // Each pass sets t to acc rotated right by seed's low five bits.
                    t = Integer.rotateRight(acc, seed & 0x1f);
                }

                // Groups as t ^ (acc - v).
                x = t ^ acc - v;
                // The acc terms cancel, so acc = (y << (y & 31)) - y: for y = 3 that is 24 - 3 =
                // 21.
                acc -= acc + y - (y << (y & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(acc, 24) - y ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one character for each of at most the first 64 positions, each between ' ' (32) and
     * '_' (95).
     */
    public String encodeString(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 642941856;
        int y = bits ^ 0x265283a0;

        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < L; i++) {
            str.charAt(i);
            // (x * y) & 3 chooses the update. 1 xors seed * y into x, 2 or 3 xor y >>> (seed & 31)
            // into x, and 0 subtracts bitCount(x) ^ y from acc.
            int m = x * y & 3;
            if (m != 0) {
                x ^= m != 1 ? y >>> (seed & 0x1f) : seed * y;
            } else {
                acc -= Integer.bitCount(x) ^ y;
            }

            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                int t = y - ((x | x) ^ x & 0xec);
                // next runs 2, 1, 0, and highestOneBit gives 2, 1, 0 for those values.
                y = t + (Integer.highestOneBit(next) ^ acc ^ (t ^ next));
            }

            int u = x ^ (acc + x) * 787;
            // An unsigned shift, so acc is non-negative whenever seed's low five bits are nonzero.
            acc >>>= seed & 0x1f;
            x = u + acc + acc * y;
            // Six mix bits plus 32: 0 maps to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 21) ^ x ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int[] mixIntsRotated(int[] xs) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 642941864;
        int y = reversed ^ 0x265283a8;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int k = 4; k > 0; k--) {
                // Groups as x ^ y ^ (y * v).
                int t = x ^ y ^ y * v;
                // Groups as t ^ ((acc with the bits of 0x21e cleared) - (acc ^ t)). Each of the
                // four passes reads the x just written.
                x = t ^ ((acc | acc) ^ acc & 0x21e) - (acc ^ t);
            }

            int t = x ^ (Integer.reverse(y) ^ acc) + y * x;
            // Clearing y's highest set bit leaves its low two bits intact unless that bit is bit 0
            // or 1: y = 7 gives m = 3, but y = 3 gives m = 1.
            int m = (Integer.highestOneBit(y) ^ y) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        Integer.rotateLeft(acc, seed & 0x1f);
                    }
                } else {
                    t ^= (acc ^ Integer.reverse(v)) + (Integer.reverseBytes(y) ^ y);
                }
            } else {
                y += Integer.bitCount(y) ^ t;
            }

            acc = y ^ t;
            int u = t - y;
            int w = acc >> (t & 0x1f);
            int sv = seed;
            // Groups as u - (w - (t >> (seed & 31))).
            y = u - (w - (t >> (sv & 0x1f)));
            // t ^ t is zero, so x = (seed + acc) * 313.
            x = (sv + acc) * 313 - (t ^ t);
            // Groups as (rotateLeft(acc, 22) + y) ^ x.
            out[i] = Integer.rotateLeft(acc, 22) + y ^ x;
        }
        return out;
    }

    /**
     * Produces one byte for each of at most the first 32 input bytes. key and seed are xored into
     * the starting x.
     */
    public byte[] mixBytesRotated(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 642942400;
        int y = bits ^ 0x265285c0;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Groups as y - ((x >>> (seed & 31)) ^ ((acc | y) ^ (acc & 0xf2))).
            int t = y - (x >>> (seed & 0x1f) ^ ((acc | y) ^ acc & 0xf2));
            // b is sign-extended, but & 31 keeps the result between 0 and 31: b = -1 gives 31.
            int shift = b & 0x1f;
            int u;
            if (Integer.rotateLeft(x, shift) >= acc) {
                u = t ^ (Integer.reverse(seed) ^ acc) + (t ^ t);
                // Groups as acc ^= (x | u) ^ (x & 0x78) ^ (acc << (u & 31)).
                acc ^= (x | u) ^ x & 0x78 ^ acc << (u & 0x1f);
            } else {
                u = t - (((x | t) ^ x & 0x1ea) - Integer.rotateLeft(acc, acc & 0x1f));
            }

            y = u + Integer.rotateRight(acc, x & 0x1f);
            int sv = seed;
            // Groups as x + ((y + acc) * 287 - (y >>> shift)) + acc * acc + ((y | seed) ^ (y &
            // 0x144)).
            x = x + ((y + acc) * 287 - (y >>> shift)) + acc * acc + ((y | sv) ^ y & 0x144);

            // (y * seed) & 3 chooses the update. 0 xors acc - y into y, 1 subtracts a shifted y
            // from y, and 2 or 3 subtract different mixes of x, y and acc from acc.
            int m = y * sv & 3;
            if (m != 0) {
                if (m != 1) {
                    acc -= m != 2 ? Integer.reverse(acc) ^ x ^ acc >>> (acc & 0x1f) : ((sv | x) ^ x & 0x3be) + y * acc;
                } else {
                    y -= y << (acc & 0x1f);
                }
            } else {
                y ^= acc - y;
            }

            // Groups as (rotateLeft(acc, 7) - y) ^ x, keeping only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - y ^ x);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, read from the last to the first, cutting after a
     * character whenever bit 0 of the mix is zero. Pieces hold their characters reversed and none
     * is empty. A null or empty string gives an empty array.
     */
    public String[] splitByParityBit(String s) {
        int bits = Integer.bitCount(seed);
        int acc = 642942307;
        int y = bits ^ 0x26528563;

        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char c = str.charAt(L - 1 - i);
            int shift = y & 0x1f;
            // An arithmetic shift of y by its own low five bits.
            int t = y >> shift;
            int u = acc + ((t >>> shift) - (t - seed));

            for (int k = 4; k > 0; k--) {
                // Groups as (y + t) ^ ((t | c) ^ (t & 0x325)). y changes after each of the four
                // passes, so u differs from pass to pass.
                u = y + t ^ ((t | c) ^ t & 0x325);
                y ^= Integer.rotateRight(y, t & 0x1f) + (u ^ y);
            }

            // Groups as u ^ ((u - t) + (bitCount(seed) ^ u)).
            acc = u ^ u - t + (Integer.bitCount(seed) ^ u);
            // Groups as t - (highestOneBit(y) ^ y ^ rotateLeft(t, c & 31)).
            int w = t - (Integer.highestOneBit(y) ^ y ^ Integer.rotateLeft(t, c & 0x1f));

            cur.append(c);
            if (((Integer.rotateLeft(acc, 22) - y ^ w) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|y| + 1), where k is seven mix bits. x is
     * never reassigned and stays equal to seed.
     */
    public double[] scaleDoublesByBits(double[] xs) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 642941923;
        int y = swapped ^ 0x265283e3;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The low 32 bits of the double's pattern, plus y, plus acc with the bits of 0x18b
            // cleared.
            int t = (int) Double.doubleToLongBits(xs[i]) + y + (acc & 0x18b ^ (acc | acc));
            int u = t << (y & 0x1f) ^ t;
            // Groups as reverse(u) ^ x ^ (x - u).
            int w = Integer.reverse(u) ^ x ^ x - u;
            int h = y - (w - seed);
            y = h ^ (Integer.reverse(h) ^ x);
            // Groups as (w | x) ^ (x & 0x2cc).
            acc = (w | x) ^ x & 0x2cc;
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 24) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts at most the first 32 strings by trimmed text (null becomes "") plus a hex suffix from
     * "0" to "1f", in first-seen order.
     */
    public Map<String, Integer> countSuffixedStrings(String[] xs) {
        int bits = Integer.bitCount(seed);
        int acc = 642942431;
        int y = bits ^ 0x265285df;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = xs[i];
            if (s != null) {
                s.hashCode();
            }

            int t = acc * y;
            // Groups as t + (((t + y) * 285) ^ rotateRight(t, y & 31)).
            int u = t + ((t + y) * 285 ^ Integer.rotateRight(t, y & 0x1f));
            int sv = seed;
            // Groups as u ^ ((acc + seed) * 313 - (reverseBytes(seed) ^ u)).
            int w = u ^ (acc + sv) * 313 - (Integer.reverseBytes(sv) ^ u);
            acc ^= w + acc;

            for (int k = 4; k > 0; k--) {
                int next = k - 1;
                int base = seed;
                // Four passes with next = 3, 2, 1, 0. Each folds seed into y and then xors acc
                // with acc + next.
                y = (y ^ Integer.bitCount(base)) + acc * base;
                acc ^= acc + next;
            }

            String raw = xs[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((w ^ Integer.rotateLeft(acc, 25) ^ y) & 0x1f);
            Integer cur = m.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Visits the first 32 elements from last to first and files each, xored with the acc computed
     * for it, under a bucket from 0 to 4. The TreeMap lists keys in ascending order, and only
     * buckets that received a value appear. Each list keeps the visiting order, and null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] xs) {
        int x = seed;
        int acc = 0x2652847e ^ Integer.reverse(x);

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int t = (acc + acc) * 771;

            for (int k = 4; k > 0; k--) {
                // Four passes: when bitCount(t) ^ x is at most acc, t takes that value. Otherwise
                // x is rotated by seed and gains a masked mix of acc and t.
                if ((Integer.bitCount(t) ^ x) <= acc) {
                    t = Integer.bitCount(t) ^ x;
                } else {
                    x = Integer.rotateRight(x, seed & 0x1f) + ((acc | t) ^ acc & 0x67);
                }
            }

            int u = t ^ Integer.rotateLeft(acc, seed & 0x1f);
            int sv = seed;
            // Groups as acc += (lowestOneBit(seed) ^ x) - seed * x.
            acc += (Integer.lowestOneBit(sv) ^ x) - seed * x;
            // Clearing the sign bit before % 5 keeps the key between 0 and 4.
            int bucket = ((Integer.rotateLeft(u << (sv & 0x1f), 8) + acc ^ x) & 0x7fffffff) % 5;

            List<Integer> list = groups.get(bucket);
            // A bucket's list is created the first time that bucket is chosen and reused after
            // that.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return groups;
    }

    /**
     * Takes up to 16 rows in order, and up to each row's first 16 cells left to right. Null rows
     * are skipped.
     */
    public long foldMatrixAlt(int[][] M) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int acc = 642941851;
        int y = reversed ^ 0x2652839b;

        int rows = (M == null) ? 0 : Math.min(M.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = M[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = M[i][j];
                // Groups as ((highestOneBit(acc) ^ x) + (y + v)) ^ x.
                x = (Integer.highestOneBit(acc) ^ x) + (y + v) ^ x;
                y = x << (v & 0x1f);
                // Groups as ((highestOneBit(x) ^ acc) - (x ^ v)) ^ acc.
                int t = (Integer.highestOneBit(x) ^ acc) - (x ^ v) ^ acc;

                for (int k = 0; k < 2; k++) {
                    t = t - ((Integer.reverseBytes(x) ^ t) + (x + t) * 921) - (y - seed);
                }

                // Groups as (t ^ ((x << (x & 31)) - (highestOneBit(t) ^ t))) - (x - v).
                acc = (t ^ (x << (x & 0x1f)) - (Integer.highestOneBit(t) ^ t)) - (x - v);

                for (int k = 4; k > 0; k--) {
                    // x - y != y means x != 2y modulo 2^32. x and y stay fixed in this loop, so
                    // all four passes take the same branch.
                    if (x - y != y) {
                        acc = (x + v) * 885;
                    } else {
                        acc -= acc * acc + seed * x;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 11) - y ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds at most the first 32 longs, from last to first, into a packed long with
     * (rotateLeft(acc, 23) - y) ^ x in the upper word.
     */
    public long foldLongsReverseAlt(long[] xs) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int acc = 642942331;
        int y = bits ^ 0x2652857b;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            Integer.rotateRight(y, lo & 0x1f);
            Integer.rotateLeft(acc, y & 0x1f);
            Integer.reverseBytes(seed);

            for (int k = 0; k < 4; k++) {
                // acc ^ acc is zero, so each of the four passes does x ^= -(seed + x).
                x ^= (acc ^ acc) - (seed + x);
            }

            int t = acc + (acc + x);
            // Groups as (y >>> (t & 31)) ^ ((y + y) * 207).
            y = y >>> (t & 0x1f) ^ (y + y) * 207;
            x ^= (Integer.reverseBytes(lo) ^ x) - (x + x) * 715;
            // The t terms cancel, so acc takes the x just computed.
            acc = t ^ (t ^ x);

            if (Integer.rotateRight(x, y & 0x1f) < x) {
                // Groups as x += (acc >>> (acc & 31)) ^ (bitCount(y) ^ acc).
                x += acc >>> (acc & 0x1f) ^ (Integer.bitCount(y) ^ acc);
            } else {
                int sv = seed;
                // Groups as (x << (seed & 31)) ^ (x ^ seed).
                acc = x << (sv & 0x1f) ^ (x ^ sv);
            }
        }

        return (long) (Integer.rotateLeft(acc, 23) - y ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks at most the first 64 characters in their original order. Each adds 1 to 4 to one of
     * ten buckets.
     */
    public int[] bucketChars10(String s) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 642941658;
        int y = swapped ^ 0x265282da;

        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < L; i++) {
            char c = str.charAt(i);
            // Groups as acc ^= (acc with the bits of 0x221 cleared) - (y with the bits of 0x4a
            // cleared).
            acc ^= ((acc | acc) ^ acc & 0x221) - ((y | y) ^ y & 0x4a);
            int t = acc * y;
            // The t terms cancel, so u = y - acc - c.
            int u = y - (t + acc - (t - c));
            // Groups as t + (t + u - ((t | c) ^ (t & 0x296))).
            int w = t + (t + u - ((t | c) ^ t & 0x296));

            for (int k = 0; k < 2; k++) {
                int d = w - ((acc | w) ^ acc & 0x26f);
                // Each of the two passes rebuilds w as d plus d shifted arithmetically by seed's
                // low five bits.
                w = d + (d >> (seed & 0x1f));
            }

            y = u - (c + u) * 881;
            // The index is ((rotateLeft(acc, 31) + y) ^ (w - ((w | u) ^ (w & 0x11d)))) with its
            // sign bit cleared, modulo 10.
            buckets[((Integer.rotateLeft(acc, 31) + y ^ w - ((w | u) ^ w & 0x11d)) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return buckets;
    }
}
