/*
 * Computes deterministic scrambled values from ints, int arrays, nested int arrays, longs,
 * doubles, bytes, strings, string arrays and string maps, all keyed by the public seed field. Each
 * method works only on local variables started from seed and fixed constants, reads seed while it
 * runs and never writes it, so results repeat for the same input as long as seed is unchanged.
 * Calls share no other state, apart from the HashMixer used by mixIntViaMixer. Array, byte and
 * string inputs are capped at 32 elements or 64 characters, nested arrays at 16 by 16, and null
 * array, string or map input is treated as empty. Results come back in newly built arrays, lists
 * or maps, and the long hashes pack two 32-bit words into one value.
 */
package app.hash23;

import app.hash145.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, array and string mixing routines driven by a mutable seed.
 */
public final class MixHasher8 {
    /**
     * Every method reads this field at call time, so changing it changes every later result.
     * Several methods read it more than once per call, so changing it while a call runs can mix
     * old and new values in one result.
     */
    public int seed = 443830;
    /**
     * Final, so the constructor sets it once and it cannot change afterwards.
     */
    public final long salt;

    public MixHasher8() {
        salt = 581716193L;
    }

    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x22ac4bd6;
        int c = b + (Integer.rotateRight(b, b & 0x1f) - 581716950 * b);
        // d depends only on seed and fixed constants, not on x, so it is the same for every x
        // under a given seed.
        int d = 581716950 - Integer.rotateRight(581716950, seed & 0x1f);
        int e = a ^ Integer.rotateRight(c, d & 0x1f) ^ (c ^ x);
        // The loop body runs exactly once, with i equal to 1, so (i - 1) adds zero to the XOR
        // chain.
        for (int i = 1; i > 0; --i) {
            int f = e - (Integer.highestOneBit(e) ^ c ^ (d + x) * 391);
            e = f + (f ^ (i - 1) ^ seed + c);
        }
        // g reuses d and c, so x reaches g only through c.
        int g = Integer.rotateLeft(d, 3) + (c - (c + d) * 119);
        return e ^ g;
    }

    /**
     * Returns one running digest per element. out[j] is the wrapping sum of the packed words from
     * elements 0 through j, so each later entry depends on all earlier inputs, and a null or empty
     * array gives an empty result.
     */
    public long[] mixIntsToLongsA(int[] values) {
        int state = seed;
        int count = Integer.bitCount(state);
        int h = 581716544;
        int k = count ^ 0x22ac4a40;
        // Only the first 32 values are read, so a 40-element array yields exactly 32 outputs.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long digest = 0L;
        for (int j = 0; j < len; ++j) {
            int v = values[j];
            // Because & binds tighter than ^, (k & 0x1d7 ^ (k | k)) is k with the bits of 0x1d7
            // cleared.
            int r1 = seed * h - (k & 0x1d7 ^ (k | k));
            // (h | h) ^ h & 0x256 is h with the bits of 0x256 cleared. r1 << (r1 & 0x1f) shifts by
            // r1's low five bits, from 0 to 31.
            h += ((h | h) ^ h & 0x256) + (r1 << (r1 & 0x1f));
            int r2 = h * 79 ^ r1;
            // The input enters the chain here, so v affects state, and through it r3, k and all
            // later outputs.
            state ^= v + h;
            int r3 = r2 + ((r2 + state) * 507 + (Integer.reverse(r2) ^ r2));
            for (int n = 0; n < 3; ++n) {
                state ^= state - state + (r3 ^ state);
            }
            k = r3 + (r3 << (r3 & 0x1f));
            // Precedence groups this as (high << 32) ^ (h & 0xffffffffL). The high word is the
            // rotated mix, and the mask widens h as unsigned, so a negative h does not sign-extend
            // into the high word.
            digest += (long) (Integer.rotateLeft(h, 22) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[j] = digest;
        }
        return out;
    }

    /**
     * Scales each value by a factor from 1 to 128 and divides by |t2| + 1, which is at least 1.
     * Each output therefore keeps the input's sign and is at most 128 times its magnitude, and
     * NaN, infinities and zeros come out as NaN, infinite and zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int t3 = 581716813;
        int t2 = t1 ^ 0x22ac4b4d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int j = 0; j < len; ++j) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. Values that differ only
            // in their sign, exponent or upper mantissa bits drive the state the same way.
            int bits = (int) Double.doubleToLongBits(values[j]);
            int[] arr = new int[4];
            // state carries over from element to element, so each scale factor depends on every
            // earlier value as well as this one.
            state -= (state + t2) * 495;
            arr[0] = state * t2;
            arr[1] = Integer.reverseBytes(t3) ^ state;
            arr[2] = state * state;
            arr[3] = (state | state) ^ state & 0xda;
            for (int term : arr) {
            }
            int s = seed;
            int prod = t2 * bits;
            t2 += state - s;
            // t3 mixes in the bits of the current value, and that value sets the rotation distance
            // through bits & 0x1f.
            t3 = Integer.rotateLeft(state, bits & 0x1f) ^ prod;
            // (... & 0x7f) + 1.0 is in 1..128. Math.abs on the double form avoids the overflow
            // that Integer.MIN_VALUE would cause with the int abs.
            out[j] = values[j] * (((Integer.rotateLeft(t3, 19) ^ state ^ t2) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Visits up to 16 rows and up to 16 columns of each row in row-major order, skips null rows,
     * and folds every visited element into h, k and state. A null or empty outer array returns the
     * packed starting values.
     */
    public long hashNestedIntsA(int[][] data) {
        int state = seed;
        int t1 = Integer.reverse(state);
        int h = 581716316;
        int k = t1 ^ 0x22ac495c;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                // Reads the element through data[i] again. row refers to the same array, so the
                // value is the same.
                int v = data[i][j];
                for (int n = 0; n < 2; ++n) {
                    // With n equal to 0 the test is 0 == k. With n equal to 1 it is state == k, so
                    // each pass checks a different condition.
                    if (state * n == k) {
                        h -= Integer.lowestOneBit(v) ^ state;
                    } else {
                        h += k + k + ((k | n) ^ k & 0x10d);
                    }
                }
                int s = seed;
                int u = h ^ state - s + (state - k);
                // k feeds itself: s * k plus k rotated right by its own low five bits, XORed back
                // into k.
                k ^= s * k + Integer.rotateRight(k, k & 0x1f);
                // v appears here only, through (v | state) ^ (state & 0x1d), so each element
                // alters h, and h feeds the next element's u.
                h = u + (seed + u) * 989 + ((Integer.bitCount(k) ^ state) + ((v | state) ^ state & 0x1d)) + k;
            }
        }
        // The high word is (rotateLeft(h, 8) + k) ^ state and the low word is h read as unsigned.
        return (long) (Integer.rotateLeft(h, 8) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces a running XOR digest. out[j] is the XOR of the packed words for elements 0 through
     * j, so an element's effect can cancel only against another identical packed word.
     */
    public long[] foldIntsToLongs(int[] values) {
        int state = seed;
        int t1 = Integer.reverse(state);
        int h = 581717153;
        int k = t1 ^ 0x22ac4ca1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long digest = 0L;
        for (int j = 0; j < len; ++j) {
            int v = values[j];
            int[] foldArr = new int[2];
            // r1 depends only on state and h, not on the current value. v first enters through
            // state on the following lines.
            int r1 = state + state * h;
            int r2 = k ^ (h + h ^ Integer.rotateRight(k, r1 & 0x1f));
            int shift = h & 0x1f;
            k = r2 - r2 + Integer.rotateLeft(r1, shift);
            state = r1 + r1 * v;
            foldArr[0] = h + k;
            foldArr[1] = k << shift;
            for (int n = 0; n < 2; ++n) {
                // h -= h - foldArr[n] leaves h equal to foldArr[n]. After both passes h is
                // foldArr[1], which is k << shift.
                h -= h - foldArr[n];
            }
            // Parsed as (state - v) & 3, which picks one of four cases. Case 2 replaces state with
            // k shifted right arithmetically by its own low five bits.
            int sel = state - v & 3;
            switch (sel) {
                case 0: {
                    h -= k ^ h;
                    break;
                }
                case 1: {
                    h ^= state * state ^ (Integer.reverse(seed) ^ h);
                    break;
                }
                case 2: {
                    state = k >> (k & 0x1f);
                    break;
                }
                default: {
                    h += ((v | k) ^ k & 0x3b1) + (h ^ state);
                }
            }
            // XOR accumulation. If every packed word were equal, the digest would go back to zero
            // after each even count.
            digest ^= (long) (Integer.rotateLeft(h, 14) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[j] = digest;
        }
        return out;
    }

    /**
     * Mixes two ints into one through a fixed-length loop whose branches depend on signed
     * comparisons.
     */
    public int combineTwoInts(int x, int y) {
        // x and y are used only through x ^ y, so the result is symmetric in its arguments. Pairs
        // with the same XOR, such as (1, 2) and (0, 3), give the same value.
        int t2 = x ^ y ^ seed;
        int t3 = Integer.bitCount(t2) ^ 0x22ac4a06;
        int t4 = 581716486 + (581716486 + t3 ^ ((seed | 0x22ac4a06) ^ 6));
        int t5 = t3 + (Integer.bitCount(t3) ^ t3);
        int t6 = (t4 << (t2 & 0x1f)) + (t5 << (seed & 0x1f));
        int t7 = 4;
        // The do-while runs four times, with t7 at 4, 3, 2 and 1. The else branch shifts t6 right
        // without sign by that count.
        do {
            int s = t5 & 0x1f;
            // Signed comparison between t5 rotated by its own low five bits and t2. Negative
            // values compare as small.
            if (Integer.rotateLeft(t5, s) >= t2) {
                t5 = (t5 + t2) * 595 - Integer.rotateRight(t5, s);
            } else {
                t6 ^= t6 >>> (t7 & 0x1f);
            }
        } while (--t7 > 0);
        // Parsed as t2 ^ (rotateLeft(...) - (t5 + (t6 ^ t2))), because - binds tighter than ^.
        return t2 ^ Integer.rotateLeft(t6 + (Integer.highestOneBit(t2) ^ t6), 28) - (t5 + (t6 ^ t2));
    }

    /**
     * Like the row-major nested hash, but each row is read from its last visited column back to
     * its first. The rows still go from first to last and null rows are skipped.
     */
    public long hashNestedIntsB(int[][] data) {
        int state = seed;
        int t1 = Integer.reverse(state);
        int h = 581716683;
        int k = t1 ^ 0x22ac4acb;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                // cols - 1 - j walks the capped row backwards. For a 20-element row it reads
                // indices 15 down to 0, never 16 through 19.
                int v = data[i][cols - 1 - j];
                // Parsed as (k << (h & 0x1f)) & 3. A shift of 2 or more clears both low bits and
                // selects case 0, and the default handles 2 and 3.
                int sel = k << (h & 0x1f) & 3;
                switch (sel) {
                    case 0: {
                        h -= seed * h - (Integer.bitCount(k) ^ k);
                        break;
                    }
                    case 1: {
                        state = (state | k) ^ k & 0x59;
                        break;
                    }
                    default: {
                        state += (Integer.bitCount(v) ^ h) + h * k;
                    }
                }
                int m = h + (seed + state - Integer.rotateRight(k, state & 0x1f));
                Integer.reverseBytes(k);
                Integer.rotateRight(state, seed & 0x1f);
                for (int n = 0; n < 3; ++n) {
                    // state, m and seed do not change inside this loop, so the three passes add
                    // the same term three times, with wraparound.
                    k += state * m + (seed + state) * 795;
                }
                state -= ((m | m) ^ m & 0x1f0) + (seed ^ m);
                int w = k + ((m << (m & 0x1f)) + (Integer.reverseBytes(m) ^ m));
                // state >> (seed & 0x1f) is an arithmetic shift, so a negative state stays
                // negative.
                h = (state >> (seed & 0x1f)) - (m ^ Integer.reverseBytes(w));
                k = w + ((state << (v & 0x1f)) + ((v | h) ^ h & 0x12c));
            }
        }
        // The high word is (rotateLeft(h, 10) + k) ^ state and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into at most four buckets keyed 0 to 3. A TreeMap keeps the keys
     * ascending, and only buckets that received a value appear. The stored numbers are v ^ k, not
     * the inputs.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo(int[] values) {
        int state = seed;
        int t1 = Integer.reverse(state);
        int h = 581716301;
        int k = t1 ^ 0x22ac494d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            // r1 depends only on the running k, h and seed, so the first bucket choice comes from
            // seed alone.
            int r1 = k - (Integer.rotateRight(h, seed & 0x1f) - Integer.rotateLeft(h, k & 0x1f));
            int r2 = r1 + ((r1 | state) ^ r1 & 0x211);
            switch ((Integer.lowestOneBit(state) ^ r2) & 3) {
                case 0: {
                    state += Integer.rotateLeft(h, v & 0x1f) + seed * h;
                    break;
                }
                case 1: {
                    // Only r2 is shifted in this case, so state stays as it was.
                    r2 <<= state & 0x1f;
                    break;
                }
                case 2: {
                    state ^= h >>> (h & 0x1f);
                    break;
                }
                case 3: {
                    state = Integer.highestOneBit(v) ^ h;
                    break;
                }
                default: {
                    r2 -= r2 >>> (h & 0x1f) ^ h >>> (state & 0x1f);
                    break;
                }
            }
            int r3 = r2 + (h >>> (seed & 0x1f));
            k = (r3 >> (state & 0x1f)) + (Integer.lowestOneBit(r3) ^ state);
            h = Integer.rotateLeft(h, k & 0x1f);
            // Clearing the sign bit makes the operand non-negative, so % 4 gives 0 to 3. Without
            // the mask, a negative operand would give a key from -3 to 0.
            int bucket = ((Integer.rotateLeft(h, 1) - k ^ state) & 0x7fffffff) % 4;
            // A bucket's list is created on first use. Within a bucket, entries keep the order in
            // which values were read.
            List<Integer> tmp = out.get(bucket);
            if (tmp == null) {
                tmp = new ArrayList<>();
                out.put(bucket, tmp);
            }
            tmp.add(v ^ k);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters over 15 counters, reading them from the last of those
     * characters back to the first. Each character adds 1 to 4, so the counters total between len
     * and 4 * len, and empty or null input gives all zeros.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716394;
        int k = t1 ^ 0x22ac49aa;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; ++i) {
            // The char widens to a non-negative int before the XOR, so characters above 0x7fff do
            // not sign-extend.
            state ^= str.charAt(len - 1 - i);
            int r = k - (k + state) * 305;
            k = r + (r >> (seed & 0x1f));
            for (int j = 0; j < 2; ++j) {
                // The comparison is signed, so any negative h ^ k takes the first branch.
                if ((h ^ k) <= 21) {
                    k ^= ((k | h) ^ k & 0x29e) + (h ^ h);
                } else {
                    h -= h + k ^ (Integer.reverse(state) ^ h);
                }
            }
            int current = seed;
            h = h - ((state + current) * 207 + (current ^ k)) + (state << (state & 0x1f));
            // The mask and % 15 give an index from 0 to 14. The increment is (k & 3) + 1, from 1
            // to 4.
            buckets[((Integer.rotateLeft(h, 8) ^ state ^ k) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a running XOR digest like the other int-to-long methods, but rebuilds k for each
     * element from the running k and state. v enters only at the final packing step.
     */
    public long[] mixIntsToLongsB(int[] values) {
        int state = seed;
        int k = Integer.reverse(state) ^ 0x22ac493a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long digest = 0L;
        for (int j = 0; j < len; ++j) {
            int v = values[j];
            // Parsed as (k ^ (state - 581716282)) + (581716282 * state - (581716282 - seed)), with
            // every operation wrapping modulo 2^32.
            int r1 = (k ^ state - 581716282) + (581716282 * state - (581716282 - seed));
            int r2 = r1 + (581715984 - (Integer.lowestOneBit(r1) ^ 0x22ac493a));
            // A signed test between state rotated by r2's low five bits and r2 chooses which
            // formula rebuilds k.
            if (Integer.rotateRight(state, r2 & 0x1f) <= r2) {
                k = r2 - ((Integer.highestOneBit(state) ^ 0x22ac493a) - ((0x22ac493a | r2) ^ 0x118));
            } else {
                // Integer.bitCount(1) is 1, so the right operand of the XOR is fixed and the
                // result varies through r2 and seed.
                k = Integer.rotateLeft(r2, seed & 0x1f) ^ (Integer.bitCount(1) ^ 0x22ac493a);
            }
            // v is XORed into the high word only. The low 32 bits of each term come from a fixed
            // constant masked as unsigned.
            digest ^= (long) (Integer.rotateLeft(581716282, 19) + k ^ state ^ v) << 32 ^ 581716282 & 0xffffffffL;
            out[j] = digest;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under a key of seedVal ^ seed. Each output byte depends on its own
     * input byte and on x and t carried over from every earlier byte.
     */
    public byte[] mixBytes(byte[] input, int seedVal) {
        int x = seedVal ^ seed;
        int t = 0x22ac4b25 ^ Integer.reverse(x);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte b = input[i];
            int[] fn = new int[2];
            // The rotation distance comes from x's low five bits, so it changes as x evolves from
            // byte to byte.
            int rot = Integer.rotateRight(t, x & 0x1f);
            int r = rot + rot * t;
            x ^= r ^ t;
            fn[0] = Integer.highestOneBit(x) ^ x;
            fn[1] = Integer.rotateLeft(x, seed & 0x1f);
            // Two passes, one for each entry of fn. Each pass rotates x by t's low five bits and
            // then adds a masked mix of fn[k] and r.
            for (int k = 0; k < 2; ++k) {
                int s = (fn[k] | r) ^ r & 0xe9;
                x = Integer.rotateLeft(x, t & 0x1f) + s;
            }
            // Signed test after wrapping multiplication. When it holds, t is added to x once more.
            if ((seed + x) * 339 <= r) {
                x += t;
            }
            // The byte is sign-extended to int first, so highestOneBit of any negative byte is
            // Integer.MIN_VALUE. For 5 it is 4.
            int tmp = Integer.highestOneBit(b) ^ x;
            // b & 0x1f uses the sign-extended byte's low five bits. For b = -1 the rotation is 31.
            t = Integer.rotateRight(tmp, b & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(tmp, 31) - t ^ x);
        }
        return out;
    }

    /**
     * Mixes one int using a branch on a signed comparison, a four-way switch and a final rotation.
     */
    public int mixIntValue(int v) {
        int u = seed ^ v;
        Integer.reverseBytes(u);
        int d = 581716716;
        // c depends on v and constants but not on seed.
        int c = 581716716 - v + Integer.rotateRight(581716716, 12);
        int a;
        // A signed comparison of 581716716 - seed against u chooses the branch. The first branch
        // bit-reverses u and recomputes d, and the second rotates u by seed's low five bits and
        // keeps d's constant.
        if (581716716 - seed >= u) {
            a = Integer.reverse(u) ^ 0x22ac4aec;
            d = 581716716 - (c + a);
        } else {
            a = u ^ Integer.rotateRight(u, seed & 0x1f);
        }
        int sel = (a + a) * 787 & 3;
        switch (sel) {
            case 0:
                d -= a - v + (Integer.highestOneBit(c) ^ c);
                break;
            case 1:
                a += Integer.highestOneBit(v) ^ d;
                break;
            case 2:
                c = a + d;
                break;
            default:
                a += a ^ d;
        }
        // Because lowestOneBit(a) is a bit set in a, a ^ lowestOneBit(a) equals a -
        // lowestOneBit(a), so m is lowestOneBit(a). For a = 12 that gives 4 ^ 12 = 8 and m = 12 -
        // 8 = 4, and for a = 0 it gives 0.
        int m = a - (Integer.lowestOneBit(a) ^ a);
        int r = d - (d >> (v & 0x1f) ^ d >> (c & 0x1f));
        // Parsed as (rotateLeft(r, 2) + (c + (c + r))) ^ m.
        return Integer.rotateLeft(r, 2) + (c + (c + r)) ^ m;
    }

    /**
     * Processes up to the first 32 longs from the last of them back to the first and returns h and
     * a mix of h, k and state packed into one long.
     */
    public long hashLongsA(long[] input) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716409;
        int k = t1 ^ 0x22ac49b9;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; ++i) {
            long v = input[len - 1 - i];
            // Folds the long to 32 bits as v ^ (v >>> 32), so both halves count. For v =
            // 0x100000001 this gives 0.
            int lo = (int) (v ^ v >>> 32);
            int r1 = state + ((state ^ state) - seed * h);
            // Parsed as r1 ^ ((h + lo) * 585 + (r1 + r1)), so lo enters state through the product.
            state = r1 ^ (h + lo) * 585 + (r1 + r1);
            int r2 = h - (k + h) * 903;
            h = r2 + (r2 >> (k & 0x1f) ^ k + k);
            int r3 = k * h ^ ((k | h) ^ k & 0x29b);
            for (int j = 0; j < 4; ++j) {
                // Four signed tests after wrapping multiplication. Each pass either clears masked
                // bits of h or adds to state, and the changes shape the next pass's test.
                if ((h + state) * 457 < state) {
                    h -= (h | lo) ^ h & 0x142;
                } else {
                    state += Integer.highestOneBit(h) ^ state;
                }
            }
            k = r3 + seed * state;
        }
        // The high word is (rotateLeft(h, 11) - k) ^ state and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 11) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters in order under a key of seedVal ^ seed and returns a
     * combination of the three running words.
     */
    public int hashStringWithSeed(String s, int seedVal) {
        int t1 = seedVal ^ seed;
        int t2 = Integer.reverseBytes(t1) ^ 0x22ac4cb7;
        int t3 = 581717175;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            switch ((Integer.lowestOneBit(c) ^ t1) & 3) {
                case 0: {
                    t3 = t2 + t2;
                    break;
                }
                case 1: {
                    t2 = ((seed | t1) ^ t1 & 0x350) - Integer.rotateLeft(t2, t2 & 0x1f);
                    break;
                }
                case 2: {
                    t3 = Integer.rotateRight(t1, seed & 0x1f);
                    break;
                }
                default: {
                    // The rotation distance is the character's low five bits. For 'A' (65) it is
                    // 1.
                    int rot = Integer.rotateLeft(t2, c & 0x1f);
                    t1 = (t1 ^ Integer.reverseBytes(seed)) + rot;
                }
            }
            int u = t3 + (t1 >> (t3 & 0x1f));
            int w = u - seed;
            int sx = t2 & 0x1f;
            t1 += w - Integer.rotateRight(u, sx);
            // Parsed as u - ((t1 << sx) + (u - c)), so c is subtracted inside and comes out added
            // to t3.
            t3 = u - ((t1 << sx) + (u - c));
        }
        // Parsed as (rotateLeft(t3, 8) ^ t1) ^ t2.
        return Integer.rotateLeft(t3, 8) ^ t1 ^ t2;
    }

    /**
     * Walks up to the first 32 longs from the last back to the first and folds each into h, k and
     * state.
     */
    public long hashLongsB(long[] input) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716621;
        int k = t1 ^ 0x22ac4a8d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; ++i) {
            long v = input[len - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int r1 = k - (h ^ lo);
            int s = seed;
            // state is multiplied by seed for each element. With seed 0, state starts at 0 and
            // stays 0 here.
            state *= s;
            h = (h + s) * 391 ^ state + lo;
            int r2 = r1 + (r1 + lo) * 611;
            k = ((r2 | lo) ^ r2 & 0x120) - (r2 + s);
            Integer.highestOneBit(lo);
            // h does not change inside this loop, so the three XORs of h + h reduce to a single
            // XOR of that value.
            for (int j = 0; j < 3; ++j) {
                state ^= h + h;
            }
            for (int j = 0; j < 3; ++j) {
                // Three passes, each using the state left by the previous loop and the folded
                // value lo.
                h = (h ^ h * state - (state + lo) * 543) - ((seed | state) ^ state & 0x238);
            }
        }
        // The high word is (rotateLeft(h, 6) + k) ^ state and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 6) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived word equals key, or -1
     * when none does or values is null or empty. A later match overwrites an earlier one.
     */
    public int findMatchIndexA(int[] values, int key) {
        int t1 = seed ^ key;
        int t3 = Integer.reverseBytes(t1) ^ 0x22ac4a67;
        int t2 = 581716583;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            // Parsed as t2 ^= (t1 ^ t1) + rotateLeft(t3, seed & 0x1f). The parenthesised XOR is
            // zero, so t2 is XORed with t3 rotated by seed's low five bits.
            t2 ^= (t1 ^ t1) + Integer.rotateLeft(t3, seed & 0x1f);
            int sh = t2 & 0x1f;
            int sel = Integer.rotateRight(t3, sh) & 3;
            switch (sel) {
                case 0: {
                    t2 -= (t3 | t2) ^ t3 & 0x2be;
                    break;
                }
                case 1: {
                    t2 -= t3 ^ t3;
                    break;
                }
                case 2: {
                    t1 = Integer.rotateLeft(t1, sh) + (t2 - seed);
                    break;
                }
                default: {
                    t2 ^= sel != 3 ? t1 + t3 : (t2 | v) ^ t2 & 0x117 ^ (Integer.lowestOneBit(t3) ^ t3);
                }
            }
            int w = t1 ^ Integer.rotateRight(t3, v & 0x1f);
            for (int j = 0; j < 3; ++j) {
                // Integer.bitCount(j) is 0, 1 and 1 for j = 0, 1 and 2. Each pass compares a
                // signed value against w.
                if ((Integer.bitCount(j) ^ t3) > w) {
                    w += Integer.reverseBytes(t2) ^ t3 ^ ((seed | t2) ^ t2 & 0xeb);
                } else {
                    t3 -= Integer.bitCount(j) ^ t2 ^ Integer.rotateRight(t2, seed & 0x1f);
                }
            }
            t1 = w + (Integer.lowestOneBit(t2) ^ t3 ^ t3 * t2);
            // Parsed as ((rotateLeft(t2, 2) ^ t1) ^ t3) == key. key also seeded t1, so it enters
            // both sides of the test.
            if ((Integer.rotateLeft(t2, 2) ^ t1 ^ t3) == key) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into consecutive
     * non-empty chunks. Joining the chunks gives those characters in reverse, and null or empty
     * input gives an empty list.
     */
    public List<String> splitStringChunksA(String s) {
        int state = seed;
        int t1 = Integer.reverse(state);
        int h = 581716848;
        int k = t1 ^ 0x22ac4b70;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder outBuf = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(len - 1 - i);
            state += seed + k;
            int r = h ^ state;
            h = r + ((k + k) * 57 ^ r >> (k & 0x1f));
            int j = 3;
            // The do-while runs three times, with j at 3, 2 and 1.
            do {
                int add;
                int sub;
                // state + k == k holds exactly when state is 0 under wraparound. That case adds
                // products of h with seed and with the character.
                if (state + k == k) {
                    add = seed * h;
                    sub = h * c;
                } else {
                    add = (state | h) ^ state & 0xdd;
                    sub = (h | j) ^ h & 0x357;
                }
                state += add - sub;
            } while (--j > 0);
            outBuf.append(c);
            // & 5 tests bits 0 and 2, and the chunk closes when both are clear. The test runs
            // after the append, so the current character ends the chunk.
            if (((Integer.rotateLeft(h, 13) ^ state ^ k) & 5) == 0) {
                outList.add(outBuf.toString());
                outBuf.setLength(0);
            }
        }
        // Flushes the last open chunk so that no input character is dropped. The check keeps empty
        // chunks out.
        if (outBuf.length() > 0) {
            outList.add(outBuf.toString());
        }
        return outList;
    }

    /**
     * Same contract as the first index search: the last of the first 32 positions whose derived
     * word equals key, or -1.
     */
    public int findMatchIndexB(int[] values, int key) {
        int t1 = seed ^ key;
        int t3 = Integer.bitCount(t1) ^ 0x22ac4a12;
        int t2 = 581716498;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; ++i) {
            // The rotation distance comes from the element's low five bits, so values equal mod 32
            // rotate t3 the same way at this step.
            int r = t2 + (Integer.rotateLeft(t3, values[i] & 0x1f) ^ (t2 ^ t2));
            int sel = (t1 ^ t1) & 3;
            switch (sel) {
                case 0: {
                    t1 = Integer.reverse(t3) ^ t3;
                    t1 += Integer.rotateLeft(t3, seed & 0x1f);
                    break;
                }
                case 1: {
                    t1 += Integer.rotateRight(r, seed & 0x1f) - (t1 + r);
                    break;
                }
                default: {
                    // Parsed as (t3 & 0x399) ^ (t3 | r) ^ (r - seed).
                    t3 = t3 & 0x399 ^ (t3 | r) ^ r - seed;
                }
            }
            int w = r * t1 ^ ((t1 | t3) ^ t1 & 0xfc);
            t2 = w - (t1 - w ^ Integer.rotateLeft(w, seed & 0x1f));
            // Parsed as ((rotateLeft(t2, 9) + t3) ^ t1) == key.
            if ((Integer.rotateLeft(t2, 9) + t3 ^ t1) == key) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks. Joining them gives that
     * prefix back, and null or empty input gives an empty array.
     */
    public String[] splitStringToArray(String s) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716397;
        int k = t1 ^ 0x22ac49ad;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder outBuf = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            int sq = state * state;
            h ^= (sq ^ sq) - (k << (k & 0x1f));
            int rot = Integer.rotateRight(h, sq & 0x1f);
            int current = seed;
            int m = sq ^ rot + (sq + current) * 597;
            // Compares the mixed int with the character's code as signed ints. A negative left
            // side always takes the else branch.
            if (((h | current) ^ h & 0x9f) > c) {
                state = m - k * m;
                h += Integer.lowestOneBit(h) ^ h;
            } else {
                int sh = h & 0x1f;
                // Parsed as rotateRight(m, sh) ^ (k << sh).
                state = Integer.rotateRight(m, sh) ^ k << sh;
            }
            int rv = k ^ (state - state ^ h - k);
            k = rv + ((seed | rv) ^ rv & 0x51);
            outBuf.append(c);
            // The chunk closes after this character when the two low bits of (rotateLeft(h, 15) +
            // k) ^ state are both zero.
            if (((Integer.rotateLeft(h, 15) + k ^ state) & 3) == 0) {
                outList.add(outBuf.toString());
                outBuf.setLength(0);
            }
        }
        if (outBuf.length() > 0) {
            outList.add(outBuf.toString());
        }
        // toArray(new String[0]) makes a String[] sized to the number of chunks.
        return outList.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix from the
     * running state. The same string can therefore land under different keys, and the map keeps
     * first-seen order. A null entry is hashed as 0 and keyed as the empty string plus the suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int t1 = Integer.bitCount(state);
        int h = 581716951;
        int k = t1 ^ 0x22ac4bd7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; ++i) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            // Parsed as (state - h) & 3, so case 1 and the default handle 1, 2 and 3.
            switch (state - h & 3) {
                case 0: {
                    h += Integer.lowestOneBit(state) ^ h;
                    break;
                }
                case 1: {
                    k = Integer.reverseBytes(state) ^ state ^ (Integer.highestOneBit(h) ^ h);
                    break;
                }
                default: {
                    state -= k >>> (seed & 0x1f);
                }
            }
            int m = state + k ^ (state ^ h);
            // The string's hashCode enters here, bit-reversed, so two strings that differ in
            // content but share a hashCode mix identically.
            int w = k + ((h + h) * 455 ^ (Integer.reverse(hash) ^ h));
            if ((Integer.lowestOneBit(seed) ^ h) == 13) {
                h ^= w + m;
            } else {
                w ^= (Integer.reverseBytes(h) ^ h) - (m + h);
            }
            k = w ^ w - m - (seed ^ h);
            state = m - ((Integer.bitCount(hash) ^ m) + ((k | m) ^ k & 0x38d));
            // The masked value is 0 to 31, so the suffix is one or two lowercase hex digits. 26
            // gives "1a", so "x " and "x" both become "x1a" when their suffixes agree.
            String sk = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + k ^ state) & 0x1f);
            Integer prev = out.get(sk);
            // The first occurrence stores 1 and later ones increment. Re-putting an existing key
            // keeps its original position in the LinkedHashMap.
            out.put(sk, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions whose derived word equals key, or -1 for no match
     * or null or empty input.
     */
    public int findMatchIndexC(int[] values, int key) {
        int t1 = seed ^ key;
        int t3 = Integer.bitCount(t1) ^ 0x22ac4bd5;
        int t2 = 581716949;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            // Integer.reverse(v) moves the element's low bits to the top, so small values still
            // change the high bits of a.
            int a = t3 * t2 ^ (Integer.reverse(v) ^ t1);
            int b = t2 ^ Integer.rotateLeft(a, t1 & 0x1f) + (Integer.lowestOneBit(t1) ^ t2);
            t1 ^= Integer.rotateLeft(b, seed & 0x1f);
            t2 = b - ((seed + b) * 229 ^ (a ^ v));
            t3 = a - Integer.rotateRight(a, t1 & 0x1f);
            // Three passes, with r at 2, 1 and 0. Each pass either replaces t1 with t2 - v or
            // adjusts it using r's lowest bit.
            for (int r = 2; r >= 0; --r) {
                if (Integer.rotateLeft(t2, seed & 0x1f) != t3) {
                    t1 = t2 - v;
                } else {
                    t1 += (Integer.bitCount(t1) ^ t2) - (Integer.lowestOneBit(r) ^ t1);
                }
            }
            int w = t1 + v;
            // Parsed as (w * 207) & 3, with the multiplication wrapping.
            switch (w * 207 & 3) {
                case 0: {
                    t3 -= t3 - t1;
                    break;
                }
                case 1: {
                    t3 += Integer.highestOneBit(v) ^ t1;
                    break;
                }
                case 2: {
                    t3 -= t3 >> (t3 & 0x1f);
                    break;
                }
                case 3: {
                    t3 = w + ((seed | t1) ^ t1 & 0x2e1);
                    break;
                }
                default: {
                    t2 -= t1 - t1 + (t2 + t3) * 673;
                }
            }
            // Parsed as ((rotateLeft(t2, 3) ^ t1) ^ t3) == key.
            if ((Integer.rotateLeft(t2, 3) ^ t1 ^ t3) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Emits max(0, min(64, seedVal)) longs. A zero or negative seedVal gives an empty list and a
     * value above 64 gives 64, and the words come from seed ^ seedVal.
     */
    public List<Long> generateLongSequence(int seedVal) {
        int t1 = seed ^ seedVal;
        int t3 = Integer.reverse(t1) ^ 0x22ac4bd8;
        int t2 = 581716952;
        List<Long> outList = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < count; ++i) {
            // idx runs from count - 1 down to 0 and steers the switch and the case arithmetic.
            int idx = count - 1 - i;
            t2 += (seed | t2) ^ t2 & 0x307;
            int sh = t2 & 0x1f;
            int r = t1 - Integer.rotateRight(t3, sh);
            t1 = r - ((r ^ t3) - ((r | t2) ^ r & 0x20c));
            // The rotation of t3 by idx's low five bits picks the case, and cases 2 and 3 share
            // the default.
            switch (Integer.rotateLeft(t3, idx & 0x1f) & 3) {
                case 0: {
                    t1 -= (t2 + idx) * 945 - (t1 - idx);
                    break;
                }
                case 1: {
                    t1 = t1 + t2 ^ (idx + t3) * 445;
                    break;
                }
                default: {
                    // An arithmetic shift, so a negative t2 fills with ones from the left.
                    t2 ^= t2 >> sh;
                    break;
                }
            }
            // The high word is (rotateLeft(t2, 25) - t3) ^ t1 and the low word is t2 as unsigned.
            outList.add((long) (Integer.rotateLeft(t2, 25) - t3 ^ t1) << 32 ^ t2 & 0xffffffffL);
        }
        return outList;
    }

    /**
     * Row-major nested hash over up to 16 by 16 elements that skips null rows. It returns h and a
     * mix of h, k and state packed into a long.
     */
    public long hashNestedIntsC(int[][] data) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716275;
        int k = t1 ^ 0x22ac4933;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int v = data[i][j];
                int rot = Integer.rotateLeft(h, state & 0x1f);
                int s = seed;
                // Parsed as k ^ (rot + (h ^ s)) ^ ((state | s) ^ (state & 0x22d)).
                k = k ^ rot + (h ^ s) ^ ((state | s) ^ state & 0x22d);
                int r = h ^ k - state;
                // r + (r - v) is 2r - v with wraparound, so the element lowers h by its value.
                h = r + (r - v);
                Integer.rotateLeft(h, h & 0x1f);
                for (int n = 0; n < 3; ++n) {
                    state = Integer.rotateLeft(k, k & 0x1f);
                }
                // state becomes the bit-reversal of k's self-rotation XORed with the new h.
                state = Integer.reverse(state) ^ h;
            }
        }
        // The high word is (rotateLeft(h, 10) + k) ^ state and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. The output has the capped length and out[i]
     * depends on arr[0] through arr[i].
     */
    public int[] mixIntArrayA(int[] arr) {
        int a = seed;
        int t1 = Integer.reverseBytes(a);
        int t3 = 581716800;
        int t2 = t1 ^ 0x22ac4b40;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int sh = t2 & 0x1f;
            // Parsed as (a ^ ((a >> sh) - (t2 << (seed & 0x1f)))) + (t2 + v) * 719.
            int r = (a ^ (a >> sh) - (t2 << (seed & 0x1f))) + (t2 + v) * 719;
            int c = r + (t3 + r + Integer.rotateLeft(r, t3 & 0x1f));
            // The low two bits of c ^ t3 choose the case, and the default handles 2 and 3.
            switch ((c ^ t3) & 3) {
                case 0: {
                    t2 += ((t3 | c) ^ t3 & 0x3b3) - v * t2;
                    break;
                }
                case 1: {
                    // t3 is replaced by c shifted left by t2's low five bits, which discards c's
                    // top bits.
                    t3 = c << sh;
                    break;
                }
                default: {
                    t2 ^= c - c;
                }
            }
            a = c + (t2 * t3 + t2 * c);
            t2 = ((seed | t3) ^ t3 & 0x14e) + a;
            // Parsed as (rotateLeft(t3, 5) + t2) ^ a.
            out[i] = Integer.rotateLeft(t3, 5) + t2 ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks whose concatenation is that
     * prefix. Null or empty input gives an empty array.
     */
    public String[] splitStringByParity(String s) {
        int a = seed;
        int t1 = Integer.bitCount(a);
        int t3 = 581716368;
        int t2 = t1 ^ 0x22ac4990;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            int r = a - (t2 + c);
            int m = seed ^ r ^ t3;
            // r >>> (t3 & 0x1f) is an unsigned shift, so a negative r brings in zeros from the
            // left.
            a = t3 + m - (r >>> (t3 & 0x1f));
            int next = m + (Integer.rotateLeft(m, a & 0x1f) + (t3 - c));
            sb.append(c);
            // & 2 tests bit 1 only. The chunk closes after this character when that bit of
            // (rotateLeft(next, 13) - t3) ^ a is clear.
            if (((Integer.rotateLeft(next, 13) - t3 ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
            // t2 takes the old t3 and t3 the new value, so t2 lags one character behind t3.
            t2 = t3;
            t3 = next;
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Running XOR digest over up to 32 ints, where out[i] is the XOR of the packed words for
     * elements 0 through i.
     */
    public long[] mixIntsToLongsC(int[] values) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716975;
        int k = t1 ^ 0x22ac4bef;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long digest = 0L;
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            int n = 4;
            // Declared outside the loop so that the values from its final pass reach the lines
            // below. A do-while runs at least once, which lets the compiler treat them as
            // assigned.
            int vShift;
            int stateShift;
            // Four passes, with n at 4, 3, 2 and 1. Each pass rebuilds k from the previous k, h
            // and n.
            do {
                int m = (seed | k) ^ k & 0x2e7;
                vShift = v & 0x1f;
                int r = k - (m + Integer.rotateRight(h, vShift));
                stateShift = state & 0x1f;
                k = r - (h - n + (h << stateShift));
            } while (--n > 0);
            int w = k + (Integer.rotateRight(k, h & 0x1f) + seed * state);
            k = w + ((h + state) * 761 ^ w - v);
            // h is replaced outright by k rotated by the element's low five bits.
            h = Integer.rotateLeft(k, vShift);
            state ^= Integer.rotateRight(h, seed & 0x1f) + (state >> stateShift);
            int hShift = h & 0x1f;
            // Parsed as (k << hShift) & 3. A shift of 2 or more selects case 0.
            switch (k << hShift & 3) {
                case 0: {
                    h -= ((seed | state) ^ state & 0x199) + (k + state);
                    break;
                }
                case 1: {
                    k -= k - h;
                    break;
                }
                case 2: {
                    k += (Integer.highestOneBit(state) ^ state) - Integer.rotateRight(k, seed & 0x1f);
                    break;
                }
                case 3: {
                    state <<= hShift;
                    break;
                }
                default: {
                    state = v + k;
                }
            }
            // The high word is (rotateLeft(h, 6) ^ state) ^ k and the low word is h as unsigned.
            digest ^= (long) (Integer.rotateLeft(h, 6) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = digest;
        }
        return out;
    }

    /**
     * Mixes one int through a branch chosen by a shifted copy of seed ^ v and a final rotation.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int r = Integer.reverse(a) ^ 0x22ac4cb9;
        int c = r ^ (a + seed) * 293;
        int b = 581717177 - (a ^ a) - ((a >>> (seed & 0x1f)) + (Integer.highestOneBit(c) ^ c));
        // Parsed as (a << (seed & 0x1f)) & 3. With seed's low five bits at 2 or more this is 0 and
        // case 0 runs, and under the default seed those bits are 22.
        switch (a << (seed & 0x1f) & 3) {
            case 0:
                a -= v ^ c;
                break;
            case 1:
                c ^= (b << (v & 0x1f)) + ((c | a) ^ c & 0x15f);
                break;
            case 2:
                c -= Integer.reverse(v) ^ c;
                break;
            case 3:
                c -= a << (a & 0x1f);
                break;
            default:
                b = Integer.rotateLeft(c, seed & 0x1f);
        }
        // Parsed as (rotateLeft(b, 21) + c) ^ a.
        return Integer.rotateLeft(b, 21) + c ^ a;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of 0 to 31, in
     * first-seen order. Null entries hash to 0 and trim to the empty string.
     */
    public Map<String, Integer> countStringOccurrences(String[] arr) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716456;
        int k = t1 ^ 0x22ac49e8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; ++i) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            // The case comes from h rotated right by state's low five bits. Cases 2 and 3 leave k
            // unchanged.
            switch (Integer.rotateRight(h, state & 0x1f) & 3) {
                case 0: {
                    k ^= (h + k) * 575;
                    break;
                }
                case 1: {
                    k += (h ^ k) + (state + k);
                    break;
                }
                case 2:
                case 3: {
                    break;
                }
                default: {
                    Integer.lowestOneBit(seed);
                }
            }
            h = state ^ Integer.bitCount(k);
            // h shifted left by the string hash's low five bits, so strings whose hashCodes share
            // low bits shift alike.
            state = h << (hash & 0x1f);
            for (int n = 3; n >= 0; --n) {
                // (k | k) ^ k & 0x235 is k with the bits of 0x235 cleared. The signed comparison
                // against n (3 down to 0) picks the update for each of four passes.
                if (((k | k) ^ k & 0x235) > n) {
                    k ^= k - state + (state - hash);
                } else {
                    h = h & 0x15a ^ (h | h);
                }
            }
            // The suffix is one or two lowercase hex digits. For example, a masked value of 31
            // gives "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + k ^ state) & 0x1f);
            Integer prev = out.get(key);
            int val = prev == null ? 1 : prev + 1;
            out.put(key, val);
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap whose keys are prefix, then the original key, then the hex of a
     * running mix, and whose values are the original values as strings. A null prefix becomes
     * empty, null keys and values become "null", and a null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int t1 = Integer.bitCount(state);
        int h = 581717016;
        int k = t1 ^ 0x22ac4c18;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        // The running mix carries across entries, so the same contents in a different iteration
        // order produce different suffixes.
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // r depends only on the running k and h and on seed, not on the current key.
            int r = k + (k - h - Integer.rotateRight(k, seed & 0x1f));
            for (int n = 0; n < 2; ++n) {
                state -= state ^ r;
            }
            h += (r >>> (h & 0x1f)) - (h - hash);
            state = (state ^ (h ^ h)) - ((h >> (h & 0x1f)) + Integer.rotateRight(h, r & 0x1f));
            k = seed * state;
            // toHexString treats the int as unsigned and gives 1 to 8 lowercase digits. If two
            // built keys coincide, put keeps the later value at the first key's position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 5) - k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Nested hash that reads up to 16 rows of up to 16 columns, each row from its last visited
     * column back to its first, and skips null rows.
     */
    public long hashNestedIntsD(int[][] data) {
        int state = seed;
        int t1 = Integer.bitCount(state);
        int h = 581716867;
        int k = t1 ^ 0x22ac4b83;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int v = data[i][cols - 1 - j];
                int r = h - (h * k + (k + state) * 329);
                // Parsed as state + ((k + 1) ^ (state << (r & 0x1f))).
                int w = state + (k + 1 ^ state << (r & 0x1f));
                // v enters through (v | k) ^ (k & 0x6a), so bits of v that are also set in k
                // outside the mask have no effect at this step.
                state = w ^ ((v | k) ^ k & 0x6a ^ (Integer.highestOneBit(w) ^ k));
                h = r - (seed + r - Integer.rotateRight(r, k & 0x1f))
                        - (((state | state) ^ state & 0x217) + (Integer.reverseBytes(state) ^ state));
            }
        }
        // The high word is (rotateLeft(h, 18) + k) ^ state and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 18) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two ints. Unlike the XOR-only combiner, x is also used on its own, so swapping the
     * arguments generally changes the result.
     */
    public int combineIntPairs(int x, int y) {
        int m = y ^ x ^ seed;
        Integer.reverseBytes(m);
        int lo = Integer.lowestOneBit(x);
        int t1 = 581716755;
        int t2 = 1163433510;
        // t1 and t2 are rebuilt from seed and m only when lowestOneBit(x) ^ constant equals m.
        // Otherwise they keep their constants and m is offset by a fixed amount.
        if ((lo ^ 0x22ac4b13) == m) {
            int mx = seed;
            t1 = 0x22ac4b13 ^ (1163433510 + mx) * 957;
            t2 = 0x45589626 ^ mx + m;
        } else {
            m += Integer.highestOneBit(581716755) ^ 0x45589626;
        }
        int w = t2 + (seed ^ t2);
        // Four passes, with i from 0 to 3, and a signed comparison of seed ^ t1 against i in each.
        for (int i = 0; i < 4; ++i) {
            if ((seed ^ t1) >= i) {
                t1 -= w - x - (Integer.lowestOneBit(w) ^ t1);
            } else {
                t1 = t1 & 0xc7 ^ (t1 | t1);
            }
        }
        // Parsed as ((x | t1) ^ (t1 & 0x2b4)) ^ (m * w) ^ rotateLeft(t1, 28) ^ w.
        return (x | t1) ^ t1 & 0x2b4 ^ m * w ^ Integer.rotateLeft(t1, 28) ^ w;
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 5. A LinkedHashMap keeps the keys in the
     * order their buckets were first used, and the stored numbers are v ^ k.
     */
    public Map<Integer, List<Integer>> bucketByModSix(int[] values) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716348;
        int k = t1 ^ 0x22ac497c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            // Four passes, with j at 4, 3, 2 and 1. Each pass folds v and j into k.
            for (int j = 4; j > 0; --j) {
                k = k + (k - v ^ (k ^ v)) ^ (h ^ j);
            }
            state = state ^ Integer.reverse(state) ^ h + k;
            h -= (k ^ state) - (state ^ h);
            k ^= k ^ v ^ (Integer.bitCount(state) ^ k);
            // Masking the sign bit keeps the operand non-negative, so % 6 yields 0 to 5.
            int key = ((Integer.rotateLeft(h, 21) + k ^ state) & 0x7fffffff) % 6;
            List<Integer> tmp = out.get(key);
            if (tmp == null) {
                tmp = new ArrayList<>();
                out.put(key, tmp);
            }
            tmp.add(v ^ k);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in order under seedVal ^ seed and returns a combination
     * of the three running words.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int t1 = seedVal ^ seed;
        int t2 = Integer.bitCount(t1) ^ 0x22ac4cba;
        int t3 = 581717178;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            // The low two bits of t3 ^ t2 pick the case, so the choice depends on state from
            // earlier characters and not on the current one.
            int mod = (t3 ^ t2) & 3;
            switch (mod) {
                case 0: {
                    t3 -= t3 * t2;
                    break;
                }
                case 1: {
                    t3 = t1 >>> (seed & 0x1f);
                    break;
                }
                case 2: {
                    int x1 = t2 - t3;
                    t3 -= x1;
                    break;
                }
                default: {
                    t2 = t3 + t3;
                }
            }
            int current = seed;
            t2 += (t1 + t2) * 31 ^ ((t3 | current) ^ t3 & 0xcd);
            t3 ^= t3 * current + (t3 - current);
            // t1 is rebuilt from t2 shifted left by the character's low five bits, plus t3 - c.
            // Each character therefore sets both a shift and an offset.
            t1 = (t2 << (c & 0x1f)) + (t3 - c);
        }
        // Parsed as (rotateLeft(t3, 29) + t2) ^ t1.
        return Integer.rotateLeft(t3, 29) + t2 ^ t1;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into non-empty chunks.
     * Joining the chunks gives that prefix reversed.
     */
    public String[] splitStringOnFlag(String s) {
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x22ac4aeb;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(len - 1 - i);
            // Signed comparison between state rotated by seed's low five bits and state itself.
            if (Integer.rotateRight(state, seed & 0x1f) >= state) {
                int r = state ^ state + k;
                state = r - (r ^ c);
            } else {
                // In this branch k is reset to a value that depends only on seed.
                k = (seed | 0x22ac4aeb) ^ 0xc3;
            }
            // The trailing sum is built from constants only, so each character adds the same fixed
            // offset after the mix.
            state = (state ^ Integer.rotateRight(k, k & 0x1f) ^ (k + 581716715) * 217 + k * c)
                    + (Integer.rotateLeft(581716715, 11) + 1163433430);
            cur.append(c);
            // 7 & (...) tests the three low bits. The chunk closes after this character when all
            // three are clear.
            if ((7 & (Integer.rotateLeft(581716715, 7) ^ state ^ k)) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that concatenate back to
     * that prefix.
     */
    public String[] splitStringOnFlagB(String s) {
        int state = seed;
        int k = 0x22ac4ca5 ^ Integer.reverseBytes(state);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            // Parsed as state + (state - c + (lowestOneBit(seed) ^ k)).
            int r = state + (state - c + (Integer.lowestOneBit(seed) ^ k));
            int w = seed ^ r;
            state = r - (k + c) * 261;
            // The low two bits of highestOneBit(state) ^ w choose the case, and the default
            // handles 2 and 3.
            switch ((Integer.highestOneBit(state) ^ w) & 3) {
                case 0:
                    k += w >>> (seed & 0x1f);
                    break;
                case 1:
                    w = (w & 0x3be ^ (w | c)) + ((seed | k) ^ k & 0x224);
                    break;
                default:
                    state ^= (state + k) * 289;
            }
            cur.append(c);
            // Tests bit 0 only. The chunk closes after this character when that bit of
            // (rotateLeft(w, 20) + k) ^ state is clear.
            if (((Integer.rotateLeft(w, 20) + k ^ state) & 1) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that concatenate back to
     * that prefix. Null or empty input gives an empty array.
     */
    public String[] splitStringOnMask(String s) {
        int state = seed;
        int t1 = Integer.reverse(state);
        int h = 581716725;
        int k = t1 ^ 0x22ac4af5;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            for (int j = 3; j > 0; --j) {
                // Equality holds whenever h's low five bits are zero, because the rotation
                // distance is then 0. For example, h = 64 rotates by 0.
                if (Integer.rotateRight(h, h & 0x1f) == h) {
                    k ^= (Integer.lowestOneBit(seed) ^ k) + (seed + k);
                } else {
                    h -= k - k - ((state | h) ^ state & 0x55);
                }
            }
            int r = Integer.highestOneBit(ch) ^ state;
            // Parsed as (r - (r ^ r ^ r * ch)) ^ (((k | ch) ^ (k & 0x225)) + state * k).
            h = r - (r ^ r ^ r * ch) ^ ((k | ch) ^ k & 0x225) + state * k;
            state += (state ^ h) - h * state;
            sb.append(ch);
            // & 4 tests bit 2 only. The chunk closes after this character when that bit is clear.
            if (((Integer.rotateLeft(h, 23) ^ state ^ k) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last of the first 32 positions whose derived word equals key, or -1. Later
     * matches overwrite earlier ones, as in the other index searches.
     */
    public int findLastMatchIndex(int[] values, int key) {
        int t2 = Integer.reverseBytes(seed ^ key) ^ 0x22ac4b19;
        int t1 = 581716761;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            int r = t2 >> (seed & 0x1f);
            int z = 2;
            // Two passes, with z at 2 and 1. The test uses an unsigned shift of t1, so it compares
            // non-negative values only when the shift is at least 1.
            do {
                if (t1 >>> (z & 0x1f) > z) {
                    r -= r + t2 + (r - t2);
                } else {
                    t1 += (r + t2) * 761;
                }
            } while (--z > 0);
            // Parsed as ((t1 - t1) - (t2 << (t2 & 0x1f))) ^ r. The first difference is zero.
            int left = t1 - t1 - (t2 << (t2 & 0x1f)) ^ r;
            t1 = t2 ^ left ^ left >>> (left & 0x1f);
            // The element enters only here, as v * t1, so val carries it into the match test.
            int val = left + (v * t1 + Integer.rotateLeft(left, t1 & 0x1f));
            for (int q = 0; q < 2; ++q) {
                if (t1 - t2 == val) {
                    t1 += Integer.rotateRight(t2, seed & 0x1f) - (t1 - t1);
                } else {
                    val += t2 >> (val & 0x1f);
                }
            }
            // Parsed as (val ^ (rotateLeft(t1, 2) - t2)) == key.
            if ((val ^ Integer.rotateLeft(t1, 2) - t2) == key) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Walks up to the first 32 longs from the last back to the first and returns h and a mix of h,
     * k and state packed into a long.
     */
    public long hashLongsShift(long[] values) {
        int state = seed;
        int t1 = Integer.reverse(state);
        int h = 581716524;
        int k = t1 ^ 0x22ac4a2c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; ++i) {
            long v = values[len - 1 - i];
            int current = seed;
            int r = h - (state ^ current ^ k >>> (state & 0x1f));
            k -= current ^ state ^ (r + current) * 667;
            // The cast binds before & 0x1f, so only the low five bits of the folded long are used,
            // as a rotation distance for k. Two longs whose folds share those bits affect h the
            // same way.
            h = r + (((r | state) ^ r & 0x38) + (r ^ r)) + Integer.rotateRight(k, (int) (v ^ v >>> 32) & 0x1f);
            // h and state are fixed inside this loop, so k gains 4 * (h - state) with wraparound.
            for (int n = 0; n < 4; ++n) {
                k += h - state;
            }
            // h + h - (state + h) equals h - state, using the old state.
            state = h + h - (state + h);
        }
        // The high word is (rotateLeft(h, 30) - k) ^ state and the low word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 30) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to mixed ints. The output has the capped length and each entry depends on
     * the running word a.
     */
    public int[] mixIntArrayB(int[] arr) {
        int a = seed;
        int t1 = Integer.reverseBytes(a);
        int t3 = 581716203;
        int t2 = t1 ^ 0x22ac48eb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int r = t2 + Integer.rotateLeft(a, seed & 0x1f);
            int w = r + (r + t3) * 67 - ((t3 | t3) ^ t3 & 0x172);
            // The loop body runs once, with k equal to 0, so the test is a - w > 0 as a signed
            // value.
            for (int k = 0; k < 1; ++k) {
                if (a - w > k) {
                    t3 -= (t3 | a) ^ t3 & 0x222 ^ t3 - a;
                } else {
                    t3 = a + k ^ w >> (a & 0x1f);
                }
            }
            // Parsed as w ^ ((v + w) ^ ((seed | a) ^ (a & 0x2ad))). This is the only place the
            // element enters.
            t2 = w ^ (v + w ^ ((seed | a) ^ a & 0x2ad));
            // Parsed as (rotateLeft(t3, 29) ^ a) ^ t2.
            out[i] = Integer.rotateLeft(t3, 29) ^ a ^ t2;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks returned as a list whose
     * concatenation is that prefix.
     */
    public List<String> splitStringOnMaskB(String s) {
        int state = seed;
        int t1 = Integer.reverse(state);
        int h = 581716425;
        int k = t1 ^ 0x22ac49c9;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            for (int j = 0; j < 4; ++j) {
                // Four passes. The test compares state rotated by k's low five bits with k, and
                // the first branch subtracts a multiple of k + ch from h.
                if (Integer.rotateLeft(state, k & 0x1f) != k) {
                    h -= (k + ch) * 891;
                } else {
                    k -= (state | j) ^ state & 0x3cb;
                }
            }
            int r = h + ((h + state) * 387 + Integer.rotateLeft(h, ch & 0x1f));
            state += Integer.bitCount(state) ^ k ^ (Integer.bitCount(state) ^ state);
            int w = r ^ Integer.rotateRight(state, k & 0x1f);
            int z = w + (state + w);
            // Signed test. Any z - k at or below 10, including every negative difference, takes
            // the first branch.
            if (z - k <= 10) {
                k ^= (z | z) ^ z & 0x25a ^ k << (k & 0x1f);
            } else {
                // Integer.bitCount(1) is 1, so state is XORed with 1 ^ z.
                state ^= Integer.bitCount(1) ^ z;
            }
            h = z ^ z >> (state & 0x1f);
            acc.append(ch);
            // & 5 tests bits 0 and 2, and the chunk closes when both are clear.
            if (((Integer.rotateLeft(h, 21) - k ^ state) & 5) == 0) {
                outList.add(acc.toString());
                acc.setLength(0);
            }
        }
        if (acc.length() > 0) {
            outList.add(acc.toString());
        }
        return outList;
    }

    /**
     * Returns the mixed values in sorted order, not the input: each element is first scrambled
     * through the running words, then the results are sorted ascending or, when descending is
     * true, descending. Null or empty input gives an empty array.
     */
    public int[] sortIntArray(int[] arr, boolean descending) {
        int a = seed;
        int t1 = Integer.reverse(a);
        int t3 = 581716932;
        int t2 = t1 ^ 0x22ac4bc4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int r = Integer.rotateLeft(t2, t3 & 0x1f) - (a + t3) * 89;
            // v enters here as v * r, so t3 carries the element into the later mixing.
            t3 -= v * r - (r - r);
            for (int j = 0; j < 2; ++j) {
                r ^= r - t2 ^ (t3 ^ t3);
                t3 ^= t3 - r;
            }
            int sh = t3 & 0x1f;
            // Parsed as (t3 * t2 + (t3 << sh)) ^ r.
            a = t3 * t2 + (t3 << sh) ^ r;
            t2 ^= (seed | t3) ^ t3 & 0x14e;
            Integer.lowestOneBit(t3);
            Integer.rotateRight(a, sh);
            for (int j = 0; j < 3; ++j) {
                a += t2;
            }
            // Parsed as (rotateLeft(t3, 14) - t2) ^ a.
            out[i] = Integer.rotateLeft(t3, 14) - t2 ^ a;
        }
        // selection sort of the mixed values
        for (int left = 0; left < len; ++left) {
            int best = left;
            for (int i = left + 1; i < len; ++i) {
                // Strict comparisons, so among equal values the earliest candidate remains best.
                if (descending ? out[i] > out[best] : out[i] < out[best]) best = i;
            }
            // The swap also runs when best equals left, which leaves that slot unchanged.
            int tmp = out[left];
            out[left] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Running digest that sums the packed words for elements 0 through i into out[i], with
     * wrapping long addition.
     */
    public long[] mixIntsToLongsD(int[] values) {
        int state = seed;
        int t1 = Integer.reverseBytes(state);
        int h = 581716202;
        int k = t1 ^ 0x22ac48ea;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long digest = 0L;
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            // A new array is built for each element from the current k and state, before either is
            // updated for this element.
            int[] fn = new int[]{Integer.reverseBytes(seed) ^ k, Integer.rotateLeft(k, seed & 0x1f), seed + state};
            for (int j = 0; j < 3; ++j) {
                // Three passes, each XORing state with a product built from one fn entry and the
                // current state.
                state ^= (fn[j] + state) * 903 + (h & 0x2a5 ^ (seed | h));
            }
            int r = k - Integer.rotateRight(h, v & 0x1f) - (Integer.highestOneBit(v) ^ h);
            k = r - (h - v + (Integer.reverseBytes(seed) ^ r));
            state += (state + k) * 811;
            // h is replaced outright, so the previous h reaches later elements only through k and
            // state.
            h = (v + k) * 605;
            // The high word is (rotateLeft(h, 25) ^ state) ^ k and the low word is h as unsigned.
            digest += (long) (Integer.rotateLeft(h, 25) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = digest;
        }
        return out;
    }

    /**
     * Combines two ints through four fixed terms and a final rotation. x appears both inside the
     * XOR with y and on its own.
     */
    public int combineIntPairsB(int x, int y) {
        int[] terms = new int[4];
        int s = y ^ x ^ seed;
        int m = Integer.reverse(s) ^ 0x22ac4a66;
        int t2 = m ^ (s + s) * 677 + (m ^ s);
        int q2 = 581716582 - (0x22ac4a66 ^ seed);
        terms[0] = Integer.lowestOneBit(seed) ^ s;
        terms[1] = s - t2;
        terms[2] = Integer.bitCount(seed) ^ t2;
        terms[3] = (q2 | s) ^ q2 & 0x2ed;
        for (int k = 0; k < 4; ++k) {
            // s -= terms[k] * s equals s * (1 - terms[k]) modulo 2^32. For example, s = 5 and a
            // term of 3 give 5 * -2 = -10.
            s -= terms[k] * s;
        }
        // Parsed as (s - x + (bitCount(q2) ^ t2)) ^ q2.
        int tt = s - x + (Integer.bitCount(q2) ^ t2) ^ q2;
        int v2 = s + Integer.rotateLeft(tt, t2 & 0x1f) - (Integer.lowestOneBit(tt) ^ tt);
        // Parsed as (rotateLeft(tt, 8) + t2) ^ v2.
        return Integer.rotateLeft(tt, 8) + t2 ^ v2;
    }

    /**
     * Mixes up to 32 bytes under seedVal ^ seed. Each output byte depends on its input byte and on
     * x, t2 and t3 carried from the earlier bytes.
     */
    public byte[] mixBytesSeeded(byte[] input, int seedVal) {
        int x = seedVal ^ seed;
        int t1 = Integer.reverse(x);
        int t2 = 581717005;
        int t3 = t1 ^ 0x22ac4c0d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte b = input[i];
            // The byte is sign-extended before the multiply, so -1 subtracts t2 and 1 adds it.
            int s = x + t2 * b;
            int mid = s ^ s >> (t3 & 0x1f);
            for (int loop = 0; loop < 2; ++loop) {
                // Equal when mid's low five bits are zero, because the rotation distance is then
                // 0.
                if (Integer.rotateRight(mid, mid & 0x1f) == mid) {
                    mid -= (Integer.reverse(seed) ^ t2) - ((mid | b) ^ mid & 0x346);
                } else {
                    t2 += ((seed | mid) ^ mid & 0x2c7) + (t3 ^ mid);
                }
            }
            t2 -= mid - t2;
            int rounds = 3;
            // Three rounds, with rounds at 3, 2 and 1. Each round feeds t2 into t3 and then t3
            // back into t2.
            do {
                t3 ^= (t2 + b) * 367 ^ (Integer.reverseBytes(mid) ^ t2);
                t2 += (t3 + rounds) * 849 ^ (t3 ^ t3);
            } while (--rounds > 0);
            t3 -= (mid | mid) ^ mid & 0xb7;
            x = mid ^ mid ^ mid + t2;
            // The cast keeps the low eight bits of (rotateLeft(t2, 19) + t3) ^ x.
            out[i] = (byte) (Integer.rotateLeft(t2, 19) + t3 ^ x);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys, but with a different mixing chain for the hex suffix. Null
     * map gives an empty result, null prefix becomes empty, and null keys or values become "null".
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> m, String prefix) {
        int state = seed;
        int t1 = Integer.bitCount(state);
        int h = 581716301;
        int k = t1 ^ 0x22ac494d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ht = key.hashCode();
            k -= (Integer.lowestOneBit(k) ^ k) - (Integer.reverseBytes(h) ^ k);
            int a = h + ((state ^ state) + seed * h);
            Integer.rotateLeft(state, ht & 0x1f);
            for (int z = 0; z < 4; ++z) {
                // Four passes. Each shifts state left by its own low five bits and then adds seed
                // + k.
                state = (state << (state & 0x1f)) + (seed + k);
            }
            int var = state - ((a ^ a) - (a ^ state));
            // The key's hashCode enters h here, and h feeds the suffix and the next entry's mix.
            h = a + (ht + a ^ (a ^ var));
            state = var - (h * h ^ k + var);
            // Colliding built keys keep the last value at the first position, as in
            // LinkedHashMap.put.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 9) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Nested hash over up to 16 by 16 elements that reads each row from its last visited column
     * back and skips null rows. It keeps only h and state between elements.
     */
    public long hashNestedIntsE(int[][] data) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x22ac4994;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int v = data[i][cols - 1 - j];
                int r = h - 581716372 + (seed + h);
                int w = r + r * v;
                // state = w + v * w is w * (v + 1) with wraparound, so v = -1 makes state 0.
                state = w + v * w;
                h = Integer.lowestOneBit(581716372) ^ state ^ h;
                int k = 3;
                // Three passes, with k at 3, 2 and 1. The test compares state + seed with a
                // constant under wraparound.
                do {
                    int current = seed;
                    if (state + current == 581716372) {
                        h -= h - 581716372 - (current + 581716372);
                    } else {
                        state = ((h | current) ^ h & 0x368) + (state ^ Integer.lowestOneBit(current));
                    }
                } while (--k > 0);
            }
        }
        // The high word is (rotateLeft(constant, 15) - h) ^ state and the low word is a fixed
        // constant as unsigned.
        return (long) (Integer.rotateLeft(581716372, 15) - h ^ state) << 32 ^ 581716372 & 0xffffffffL;
    }

    /**
     * Passes v through HashMixer.scrambleInt, using a fresh HashMixer on each call, then XORs in
     * seed and mixes the result with constants.
     */
    public int mixIntViaMixer(int v) {
        int t1 = new HashMixer().scrambleInt(v) ^ seed;
        int r = Integer.reverse(t1);
        int t3 = 581716284;
        int t2 = r ^ 0x22ac493c;
        int w = t1 ^ (581716284 + seed ^ 0x22ac4808);
        int b = t2 + t2 * t2 - 1163432568;
        // Signed comparison of b - seed with b. With no wraparound it holds for non-negative seed,
        // and wraparound can reverse it.
        if (b - seed <= b) {
            w = w * 581716284 ^ (b ^ 0x22ac493c);
            t3 = 0x22ac493c ^ (w ^ w);
        } else {
            b -= (581716284 >>> (seed & 0x1f)) - (w - b);
        }
        int rl = Integer.rotateLeft(w, b & 0x1f);
        // Parsed as w ^ (rotateLeft(t3, 5) - rl).
        return w ^ Integer.rotateLeft(t3, 5) - rl;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |t2| + 1, so outputs keep their sign and
     * are at most 128 times the input's magnitude. Only the low 32 bits of each value's bit
     * pattern steer the mixing.
     */
    public double[] scaleDoublesB(double[] values) {
        int t1 = Integer.reverse(seed);
        int t3 = 581716604;
        int t2 = t1 ^ 0x22ac4a7c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            int bitsInt = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(t2, t3 & 0x1f);
            for (int j = 0; j < 2; ++j) {
            }
            // Parsed as (t3 + bitsInt) & 3. t3 is reassigned only for results 2 and 3.
            int sel = t3 + bitsInt & 3;
            if (sel != 0 && sel != 1) {
                t3 = t2 ^ t2 ^ t3;
            }
            int val = t3 << (bitsInt & 0x1f);
            int lseed = seed;
            // Parsed as val ^ (val + lseed).
            t2 = val ^ val + lseed;
            int w = (bitsInt + t2) * 995 + t3 * t2 ^ (Integer.bitCount(lseed) ^ t2);
            // The factor (... & 0x7f) + 1.0 lies in 1 to 128, and the divisor is at least 1.
            out[i] = values[i] * (((w ^ Integer.rotateLeft(t3, 14) + t2) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in order under seedVal ^ seed, weighting each step with
     * a multiply by 911.
     */
    public int hashStringWeighted(String s, int seedVal) {
        int t1 = seedVal ^ seed;
        int t3 = Integer.reverse(t1) ^ 0x22ac4b77;
        int t2 = 581716855;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            // Signed test on t1 - 1, which wraps for Integer.MIN_VALUE. When it holds, t3 is XORed
            // with (t2 | t3) ^ (t3 & 3).
            if (t1 - 1 > 24) {
                t3 ^= (t2 | t3) ^ t3 & 3;
            }
            // t1 >> (c & 0x1f) is an arithmetic shift by the character's low five bits.
            int r = t1 - ((t1 ^ t3) - (t1 >> (c & 0x1f)));
            t2 = t1 >>> (t3 & 0x1f) ^ (seed + t3) * 45;
            t3 ^= c + t2;
            t1 = (r + t2) * 911;
        }
        // Parsed as (rotateLeft(t2, 23) - t3) ^ t1.
        return Integer.rotateLeft(t2, 23) - t3 ^ t1;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying a, t2 and t3 across elements so that each output
     * depends on all earlier inputs.
     */
    public int[] mixIntArrayC(int[] arr) {
        int a = seed;
        int t1 = Integer.bitCount(a);
        int t3 = 581717031;
        int t2 = t1 ^ 0x22ac4c27;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            int a2 = a + (a * t3 + (Integer.lowestOneBit(t2) ^ t3));
            int mask = a2 | t2;
            int b16;
            // Parsed as ((a2 & 0x32f) ^ mask) > a2, a signed comparison that chooses how b16 is
            // built.
            if ((a2 & 0x32f ^ mask) > a2) {
                t3 += mask ^ a2 & 0x292;
                b16 = a2 + ((Integer.lowestOneBit(t3) ^ t2) + (a2 ^ a2));
            } else {
                // v enters only in this branch and in c18, through (t2 + v) * 431 and (v + t3) *
                // 469.
                b16 = a2 ^ ((a2 | t3) ^ a2 & 0xee) - (t2 + v) * 431;
            }
            int c18 = t2 ^ (v + t3) * 469 + (t3 ^ t3);
            int b22 = (b16 | t3) ^ t3 & 0x82 ^ Integer.rotateLeft(c18, b16 & 0x1f);
            a = b22 ^ Integer.rotateLeft(b22, t3 & 0x1f) + (b22 + b22) * 37;
            t2 = c18 ^ (c18 + c18 ^ (Integer.highestOneBit(a) ^ t3));
            // Parsed as (rotateLeft(t3, 5) - t2) ^ a.
            out[i] = Integer.rotateLeft(t3, 5) - t2 ^ a;
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions whose derived word equals key, or -1.
     */
    public int findMatchIndexD(int[] values, int key) {
        int t1 = seed ^ key;
        int t3 = Integer.bitCount(t1) ^ 0x22ac4cb6;
        int t2 = 581717174;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; ++i) {
            int v = values[i];
            int b = t1 ^ (t2 ^ t1) - t3 * t1;
            t3 -= (t3 + t2) * 935 ^ (Integer.reverse(t2) ^ b);
            // Three passes with b fixed. Each pass recomputes t2 from b, t3 and the previous t2's
            // rotation distance.
            for (int j = 0; j < 3; ++j) {
                int c = Integer.rotateRight(b, t2 & 0x1f) ^ b * t3;
                t2 = c + ((b ^ b) - (Integer.reverse(c) ^ b));
            }
            int e = (t3 + t3) * 287;
            t1 = Integer.lowestOneBit(b) ^ e;
            // v is not used in this loop body, so the sequence of derived words depends on key,
            // seed and the position alone.
            t2 = Integer.rotateLeft(e, t3 & 0x1f) - (t3 + t1) * 947;
            // Parsed as ((rotateLeft(t2, 12) ^ t1) ^ t3) == key.
            if ((Integer.rotateLeft(t2, 12) ^ t1 ^ t3) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Combines two ints through one branch, a four-pass loop and a final rotation. x appears in
     * the XOR and on its own through reverseBytes(x) or s - x.
     */
    public int combineIntPairsC(int x, int y) {
        int s = y ^ x ^ seed;
        int m = Integer.reverse(s);
        int t1 = 581716736;
        int t2 = m ^ 0x22ac4b00;
        // Signed comparison of a value built from seed and a constant against t2. The first branch
        // updates t2 and s, and the second rebuilds t1.
        if (((seed | 0x22ac4b00) ^ 0x200) >= t2) {
            t2 += (Integer.reverseBytes(x) ^ t2) - (seed + s) * 399;
            s += (Integer.reverseBytes(s) ^ s) + (s + 581716736);
        } else {
            t1 = 0x22ac4b00 ^ (s - x ^ (Integer.bitCount(t2) ^ 0x22ac4b00));
        }
        int k = 4;
        // Four passes, with k at 4, 3, 2 and 1. The first branch replaces s with t2 * t2, which
        // does not change inside the loop.
        do {
            if ((Integer.reverse(seed) ^ t1) > k) {
                s = t2 * t2;
            } else {
                t1 ^= (t1 + k) * 573;
            }
        } while (--k > 0);
        int e = (s + s) * 269;
        int f = e + e;
        // Parsed as rotateLeft(...) ^ (s + ((e | s) ^ (e & 0x326) ^ (f * 263))) ^ t2.
        return Integer.rotateLeft(e + (t2 + t2 - f * 811) + seed * t2, 18) ^ s + ((e | s) ^ e & 0x326 ^ f * 263)
                ^ t2;
    }
}
