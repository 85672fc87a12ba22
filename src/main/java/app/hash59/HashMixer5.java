/*
 * Deterministic mixers that turn ints, longs, bytes, doubles, strings and int grids into hashed
 * ints, packed longs, per-element arrays, running XOR or difference sequences, bucket tallies,
 * hash-driven string splits, match searches, GCD-based digests and sorted mixed arrays. Each
 * method stands alone: it builds its own locals from the public seed field, fixed constants and
 * its arguments, so no call order is needed. Apart from the one method that delegates to a
 * separately built mixer, results depend only on the arguments and the current seed. Null arrays
 * and strings act as empty, over-long inputs are cut before mixing, and int overflow wraps
 * silently throughout.
 */
package app.hash59;

import app.hash133.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Array inputs are capped at 32 (matrices at 16x16)
 * and string inputs at 64 characters before mixing.
 */
public final class HashMixer5 {
    /**
     * The only state the methods read besides their arguments. It is public and mutable, and most
     * methods read it again inside their loops rather than once, so changing it alters every later
     * result.
     */
    public int seed = 879191;
    /**
     * Inside hashStringSeeded the parameter named salt shadows this field, so that method XORs the
     * argument, not this value, with seed.
     */
    public final long salt = 800178659L;

    /**
     * Returns one long per element as a running difference: each step packs a mixed word into the
     * upper 32 bits and h into the lower 32, then subtracts that from s, so out[i] depends on
     * every element up to i. Packed values 5 then 3 give [-5, -8].
     */
    public long[] hashLongs(int[] values) {
        int v = seed;
        int h = 800178821;
        int m = Integer.reverse(v) ^ 0x2fb1c285;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = h + (h >>> (seed & 31));
            int u;
            // Shift counts use only the low five bits of x, so x = 33 shifts by 1; the comparison
            // picks which branch updates v and u.
            if (t >> (x & 31) < x) {
                v += m * t;
                u = m - (m + x) * 667;
            } else {
                u = t - t;
            }
            m = u + (u ^ t);
            h = t + (x + t);
            // Precedence groups this as ((long) word << 32) ^ (h & 0xffffffffL): the cast
            // sign-extends but the shift pushes those bits out, and the mask keeps h unsigned, so
            // a word of 1 with h = -1 packs to 0x00000001FFFFFFFF.
            s -= (long) (Integer.rotateLeft(h, 4) ^ v ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Produces one byte per input byte; rounds only enters through the starting h, and the number
     * of passes is fixed. Each output byte depends on the running h, k and m, so equal input bytes
     * at different positions generally give different outputs.
     */
    public byte[] mixBytes(byte[] input, int rounds) {
        int h = rounds ^ seed;
        int k = 800178762;
        int m = Integer.reverse(h) ^ 0x2fb1c24a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int v = seed;
            // k is recomputed from its own value, seed and h for every byte before b is folded in
            // on the next line, where b & 31 sets the rotation distance.
            k -= k - v + (h - v);
            int t = m ^ Integer.rotateLeft(m, b & 31) + (h ^ k);
            int u = t + k;
            h -= (t ^ h) + u * 199;
            // Four fixed inner steps, j from 3 down to 0, each either XOR-mixing h with u, k and b
            // or subtracting a square of h; the test compares a rotation of t with j itself.
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateLeft(t, j & 31) == j) {
                    h ^= u * 469 ^ (k + b) * 287;
                } else {
                    h -= (Integer.reverse(j) ^ k) + h * h;
                }
            }
            int w = t ^ t * h;
            int z = h ^ w;
            if (z > w) {
                m = w + (Integer.rotateRight(k, h & 31) + z);
            } else {
                m = w ^ h * k;
            }
            // The cast keeps only the low 8 bits of the int, so for example 0x1FF becomes (byte)
            // -1.
            out[i] = (byte) (Integer.rotateLeft(k, 21) - m ^ h);
        }
        return out;
    }

    /**
     * Groups mixed values into at most 16 buckets keyed 0 to 15. Elements are visited from last to
     * first, and each stored entry is x ^ m rather than the raw input.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int v = seed;
        int h = 800179539;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c553;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reverse traversal: with three elements the order is index 2, then 1, then 0.
            int x = values[n - 1 - i];
            int t = m - ((v + m) * 657 + m * m);
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(t, t & 31) != 29) {
                    h -= (v + h) * 925 + Integer.rotateLeft(t, seed & 31);
                } else {
                    h ^= t - seed - (Integer.bitCount(j) ^ t);
                }
            }
            m = t ^ h - h;
            h ^= (v + v) * 975;
            // Clearing the sign bit before % 16 keeps the key in 0..15; a word of -1 becomes
            // 2147483647, whose remainder is 15.
            int mod = ((Integer.rotateLeft(h, 30) ^ v ^ m) & 0x7fffffff) % 16;
            // The LinkedHashMap keeps keys in the order each bucket was first hit, and each list
            // grows in traversal order; an absent key means no element landed there.
            List<Integer> group = out.get(mod);
            if (group == null) {
                group = new ArrayList<Integer>();
                out.put(mod, group);
            }
            group.add(x ^ m);
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 by 16 cells into one packed long, row by row; rows may have
     * different lengths, each cut at 16 columns. A null or empty grid returns the packing of the
     * starting h, v and m.
     */
    public long digestMatrix(int[][] grid) {
        int v = seed;
        int h = 800178751;
        int m = Integer.reverse(v) ^ 0x2fb1c23f;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            // Skipping a null row leaves the state untouched, so a null row and a zero-length row
            // give the same digest.
            if (grid[i] == null) {
                continue;
            }
            int c = Math.min(grid[i].length, 16);
            for (int j = 0; j < c; j++) {
                int x = grid[i][j];
                int t = v - v ^ h - m;
                // Two fixed four-step loops per cell: the first folds x into t and stirs m, the
                // second stirs h and rotates t by h's low five bits.
                for (int k = 4; k > 0; k--) {
                    t -= (t | h) ^ t & 0x140 ^ m + x;
                    m -= (h | k) ^ h & 0x326;
                }
                for (int k = 0; k < 4; k++) {
                    h += seed + h;
                    t ^= (m | k) ^ m & 0x8f ^ Integer.rotateLeft(t, h & 31);
                }
                h -= t << (m & 31) ^ Integer.rotateLeft(t, h & 31);
                v = t - (h + h + (h - m));
            }
        }
        // Upper half holds rotateLeft(h, 4) ^ v ^ m, lower half h as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(h, 4) ^ v ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 64 chars into an int, with mode XORed into the starting h; a null text hashes
     * exactly like an empty one.
     */
    public int hashString(String text, int mode) {
        int h = mode ^ seed;
        int k = 800179239;
        int m = Integer.reverseBytes(h) ^ 0x2fb1c427;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            if (Integer.rotateLeft(k, h & 31) == h) {
                int t = (seed ^ h) - (h + m);
                k = t - (t * h - (h + c) * 499);
            }
            // Because k sits on both sides of the XOR, this sets k to the lowest set bit of m, or
            // 0 when m is 0.
            k ^= Integer.lowestOneBit(m) ^ k;
            Integer.rotateLeft(m, c & 31);
            // h is rebuilt each step from k and the current char alone; through h the char then
            // also feeds m on the next line.
            h = (k + c) * 655 ^ k - c;
            m ^= k - seed ^ (Integer.reverse(h) ^ h);
        }
        return Integer.rotateLeft(k, 8) + m ^ h;
    }

    /**
     * Records i whenever the mixed word equals expected; later matches overwrite earlier ones, so
     * the highest matching index is returned, and -1 when none match or values is null or empty.
     * expected also seeds h, so the mixing sequence differs per expected value.
     */
    public int indexOfMatch(int[] values, int expected) {
        int h = seed ^ expected;
        int m = 0x2fb1c2d6 ^ Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            // The element enters only through the shift distance values[i] & 31, so elements equal
            // in their low five bits mix identically at the same position.
            int t = h << (values[i] & 31);
            for (int j = 2; j > 0; j--) {
            }
            int u = t ^ (m + t ^ (t + seed) * 43);
            h = m >> (seed & 31);
            int w = u - m - (h + u) * 855;
            m = w & 0x157 ^ (w | h);
            if ((Integer.rotateLeft(u, 29) + m ^ h) == expected) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Same contract as the other searches: highest index whose mixed word equals expected, else
     * -1. State from earlier elements flows into later comparisons, so whether a value matches
     * depends on its position and its predecessors.
     */
    public int lastIndexOfMatch(int[] values, int expected) {
        int h = seed ^ expected;
        int k = 800179122;
        int m = Integer.reverse(h) ^ 0x2fb1c3b2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = m - m * k;
            int shift = x & 31;
            int u;
            // shift is x & 31; comparing the rotated t with t chooses between XOR-mixing h into u
            // and the subtraction form.
            if (Integer.rotateRight(t, shift) <= t) {
                h ^= (k + k) * 601;
                u = t ^ (seed ^ h ^ k * t);
            } else {
                u = t - ((seed + h) * 611 ^ ((k | h) ^ k & 0x69));
            }
            for (int j = 3; j > 0; j--) {
                // Three passes; the branch depends on whether seed + k equals 28, and in the else
                // case k accumulates the lowest set bit of h XORed with h.
                if (seed + k == 28) {
                    h = Integer.rotateRight(u, h & 31) ^ k << shift;
                } else {
                    k += Integer.lowestOneBit(h) ^ h;
                }
            }
            int w = k - (u + ((k + h) * 117 ^ h << (k & 31)));
            k ^= Integer.rotateRight(w, seed & 31) - (h - seed);
            m = w ^ seed * k - ((x | w) ^ w & 0x26);
            if ((Integer.rotateLeft(k, 3) - m ^ h) == expected) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Splits up to 64 chars, read from the end backward, into chunks: each char is appended first
     * and the chunk closes when bit 2 of the mixed word is 0, so no chunk is empty. Concatenating
     * the chunks gives the first 64 chars reversed, e.g. "abc" yields pieces of "cba" such as
     * ["cb", "a"].
     */
    public String[] splitChunks(String input) {
        int v = seed;
        int h = 800179530;
        int m = Integer.reverse(v) ^ 0x2fb1c54a;
        String value = input == null ? "" : input;
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            m ^= v + seed;
            // The low two bits choose the update; values 2 and 3 both fall to default, which
            // replaces m with h minus the char.
            switch ((m - seed) & 3) {
                case 0:
                    h = (h >> (h & 31)) + (Integer.lowestOneBit(c) ^ m);
                    break;
                case 1:
                    h = (m | m) ^ m & 0xb4;
                    break;
                default:
                    m = h - c;
            }
            for (int j = 0; j < 4; j++) {
                m *= seed;
                h = h - m + (v + j);
            }
            int t = v - ((m ^ m) + (m + m) * 217);
            v = t + (m - t - (t << (m & 31)));
            h += seed;
            sb.append(c);
            if (((Integer.rotateLeft(h, 17) + m ^ v) & 4) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Characters left after the last closing test form a final chunk; empty or null input
        // gives an empty array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Another highest-index search returning -1 on no match; target also seeds h and m, and x
     * enters once per element through t.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int k = 800178705;
        int m = Integer.reverse(h) ^ 0x2fb1c211;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            m += Integer.rotateRight(k, h & 31) ^ ((k | m) ^ k & 0x27e);
            k += ((seed | k) ^ k & 0x1af) + (m << (k & 31));
            // Single-pass loop; its body runs exactly once per element.
            for (int j = 0; j < 1; j++) {
                m -= (seed + m) * 135 + (k >> (k & 31));
                h -= k ^ h;
            }
            int t = h - (x ^ k);
            for (int j = 3; j > 0; j--) {
                m ^= t + k ^ k << (seed & 31);
                k += t - j;
            }
            h = t ^ seed + t;
            if ((Integer.rotateLeft(k, 7) + m ^ h) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Tallies up to 64 chars into five buckets; each char adds (m & 3) + 1, that is 1 to 4, to one
     * bucket, so the bucket sum lies between n and 4n, e.g. 10 to 40 for ten chars. Null or empty
     * text returns five zeros.
     */
    public int[] countLetterBuckets(String text) {
        int v = seed;
        int h = 800178983;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c327;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int t;
            // A rotation by 0 leaves m as it is, so this branch only tests whether m is positive.
            if (Integer.rotateRight(m, 0) > 0) {
                t = h ^ h;
            } else {
                t = (v | h) ^ v & 0x39d ^ (v + v) * 577;
            }
            int u = t - (v << (t & 31) ^ ((seed | t) ^ t & 0x21a)) - (Integer.lowestOneBit(h) ^ h);
            h += (v >> (c & 31)) - (u - u);
            // Branches on whether a rotation of v equals the char code; either path sets the m
            // used for both the bucket index and the increment.
            if (Integer.rotateLeft(v, h & 31) == c) {
                h ^= Integer.rotateLeft(u, u & 31);
                m = u - (Integer.rotateLeft(h, seed & 31) + (c + h));
            } else {
                m = h - c ^ ((h | v) ^ h & 0x1d3);
            }
            // Clearing the sign bit before % 5 keeps the index in 0..4.
            buckets[((Integer.rotateLeft(h, 5) ^ v ^ m) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Forward splitter returning a List: characters keep input order and a segment closes whenever
     * bit 1 of the mixed word is 0; leftovers form a last segment and null text gives an empty
     * list.
     */
    public List<String> splitSegments(String text) {
        int v = seed;
        int h = 800179218;
        int m = Integer.reverse(v) ^ 0x2fb1c412;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int t = h + (Integer.rotateRight(m, h & 31) - (m - v));
            v ^= seed ^ m;
            for (int j = 0; j < 1; j++) {
                // Runs once; it either shifts v left by seed's low five bits or perturbs t,
                // depending on a comparison against m.
                if (((v | j) ^ v & 0x188) >= m) {
                    v <<= seed & 31;
                } else {
                    t ^= (t >>> (t & 31)) - (seed + t);
                }
            }
            int u = t + (Integer.rotateRight(m, m & 31) + (Integer.reverse(v) ^ m));
            m ^= m * u ^ ((u | u) ^ u & 0x22b);
            h = u + (m + v) * 3;
            sb.append(c);
            if (((Integer.rotateLeft(h, 12) - m ^ v) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value is first cut to 32 bits by XORing its
     * halves, so 0x0000000100000002L folds to 3, and values with equal folds mix the same at the
     * same position.
     */
    public long foldLongs(long[] values) {
        int v = seed;
        int h = 800179387;
        int m = Integer.reverse(v) ^ 0x2fb1c4bb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            int folded = (int) (x ^ x >>> 32);
            int t = h + (Integer.rotateRight(m, h & 31) + (h ^ v));
            m += v + t + (Integer.lowestOneBit(folded) ^ t);
            for (int j = 0; j < 3; j++) {
                // Compares m - t with m under int wrap-around; the outcome picks whether v absorbs
                // t and the folded value or m is tripled and adjusted, three times per element.
                if (m - t <= m) {
                    v ^= (t << (t & 31)) - (v + folded) * 205;
                } else {
                    m += m + m - (v - t);
                }
            }
            int u = v ^ m * v + Integer.rotateRight(t, seed & 31);
            h = t ^ m + t;
            v = u - (folded + m) * 529;
        }
        // + binds before ^, so the upper half is (rotateLeft(h, 19) + m) ^ v and the lower half is
        // h unsigned.
        return (long) (Integer.rotateLeft(h, 19) + m ^ v) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Visits elements from last to first with a four-way switch and its own starting constants, so
     * it is a separate mix rather than foldLongs applied to the reversed array.
     */
    public long foldLongsReversed(long[] values) {
        int v = seed;
        int h = 800179497;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c529;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[n - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            // The low two bits of a mix of v and h select one of four updates; case 2 sets v to 2v
            // + seed.
            switch (((v | h) ^ v & 0x8a) & 3) {
                case 0:
                    h -= ((h | folded) ^ h & 0x380) - (m + folded) * 395;
                    break;
                case 1:
                    v -= (h << (folded & 31)) + (h + folded);
                    break;
                case 2:
                    v += seed + v;
                    break;
                default:
                    h ^= v - h + Integer.rotateLeft(m, seed & 31);
            }
            for (int j = 0; j < 1; j++) {
                if (((v | h) ^ v & 0x1f) > m) {
                    m ^= v >> (h & 31);
                } else {
                    h = h + seed + Integer.rotateRight(v, j & 31);
                }
            }
            int t = h + ((Integer.highestOneBit(m) ^ m) - (seed + h) * 147);
            int u = t + t * m;
            v ^= v - u - (Integer.reverse(folded) ^ m);
            h = u - (v >>> (v & 31));
        }
        return (long) (Integer.rotateLeft(h, 17) + m ^ v) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Backward splitter returning a List: characters are read from the end, and a segment closes
     * only when bits 0 and 2 of the mixed word are both 0, since the mask is 5.
     */
    public List<String> splitSegmentsReversed(String input) {
        int v = seed;
        int h = 800179634;
        int m = Integer.reverse(v) ^ 0x2fb1c5b2;
        String value = input == null ? "" : input;
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            // Four fixed inner passes compare a rotation of h with v before the char is mixed in.
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(h, j & 31) == v) {
                    h = (v << (m & 31)) - (h ^ m);
                } else {
                    m -= Integer.bitCount(v) ^ h ^ v << (seed & 31);
                }
            }
            int t = m - ((m | m) ^ m & 0x14f);
            h = h + ((t | c) ^ t & 0x336) + ((Integer.reverse(c) ^ v) - (t + t));
            // Multiplying by 277 and masking with 3 keeps just two low bits, picking one of four
            // branches; case 2 is the only one that rewrites v.
            switch ((t + h) * 277 & 3) {
                case 0:
                    t ^= t - v - Integer.rotateLeft(t, c & 31);
                    break;
                case 1:
                    t = h << (t & 31);
                    break;
                case 2:
                    v = (Integer.bitCount(seed) ^ h) - (seed ^ t);
                    break;
                default:
                    t = Integer.rotateLeft(t, seed & 31) ^ (Integer.lowestOneBit(c) ^ t);
            }
            m = t ^ (t >> (c & 31) ^ h << (h & 31));
            sb.append(c);
            if (((Integer.rotateLeft(h, 22) ^ v ^ m) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scales each value by a positive factor between 1/(|t|+1) and 128/(|t|+1), so signs are kept,
     * zero stays zero, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int v = seed;
        Integer.reverseBytes(v);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int h = 800178783;
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of doubleToLongBits, so doubles differing only in
            // sign, exponent or the top 20 mantissa bits get the same bits value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 2; j > 0; j--) {
                h ^= v * h;
                v *= seed;
            }
            int t = (v | h) ^ v & 0x258 ^ (Integer.lowestOneBit(seed) ^ h)
                    ^ (Integer.reverseBytes(v) ^ h ^ v >> (h & 31));
            h -= bits ^ t;
            // The divisor Math.abs(t) + 1.0 is at least 1; the abs is taken in double, so t =
            // Integer.MIN_VALUE gives 2147483649 with no overflow.
            out[i] = values[i] * (((Integer.rotateLeft(h, 30) - t ^ v) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * One mixed int per element; an element equal to t + 800179106 takes the squaring branch,
     * otherwise h is updated by subtraction, and v carries state to the next element.
     */
    public int[] mixInts(int[] values) {
        int v = seed;
        int h = Integer.reverse(v) ^ 0x2fb1c3a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = v + (Integer.lowestOneBit(seed) ^ 0x2fb1c3a2);
            if (t + 800179106 == x) {
                h = (h - h * h + 800179106) * 407;
            } else {
                h -= (seed ^ t) - h * h;
            }
            v = t - (t * h + (t + t) * 5) ^ (h + 800179106) * 71;
            out[i] = Integer.rotateLeft(800179106, 5) + h ^ v;
        }
        return out;
    }

    /**
     * The salt argument XORed with seed sets the start; for each of up to 64 chars an inner loop
     * and then a switch on the low two bits of (m + c) * 33 stir k, m or h.
     */
    public int hashStringSeeded(String text, int salt) {
        int h = salt ^ seed;
        int k = 800179535;
        int m = Integer.reverse(h) ^ 0x2fb1c54f;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int t = k - ((k | m) ^ k & 0xb1);
            for (int j = 4; j > 0; j--) {
                // The test does not depend on j and h does not change inside the loop, so all four
                // passes take the same branch.
                if ((seed + h) * 93 == 9) {
                    m -= Integer.rotateLeft(m, m & 31);
                } else {
                    m ^= (t ^ j) + (t ^ t);
                }
            }
            int u = t * t ^ (t ^ Integer.reverseBytes(h));
            k = u ^ (seed ^ m) - (u + h) * 513;
            switch ((m + c) * 33 & 3) {
                case 0:
                    k += m * k + ((h | m) ^ h & 0x1ec);
                    break;
                case 1:
                    m = Integer.lowestOneBit(k) ^ h;
                    break;
                case 2:
                    h = (Integer.bitCount(m) ^ m) + (h ^ Integer.reverseBytes(h));
                    break;
                case 3:
                    k ^= k * k + (k ^ m);
                    break;
                default:
                    m += c + k ^ ((h | k) ^ h & 0x36e);
            }
        }
        return Integer.rotateLeft(k, 15) - m ^ h;
    }

    /**
     * Running XOR: out[i] is the XOR of the packed words of elements 0..i, so packed words 6 then
     * 3 give [6, 5], and out[i] ^ out[i - 1] recovers the i-th packed word.
     */
    public long[] cumulativeLongs(int[] values) {
        int v = seed;
        int h = 800179291;
        int m = Integer.reverse(v) ^ 0x2fb1c45b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Precedence makes this (m - x) & 3; values 2 and 3 share the default.
            switch (m - x & 3) {
                case 0:
                    h -= v - v ^ Integer.rotateLeft(h, seed & 31);
                    break;
                case 1:
                    m = (Integer.reverseBytes(h) ^ v) - (h + x);
                    break;
                default:
                    h ^= h >> (v & 31) ^ v + m;
            }
            // Both parts are added to m, so their order in the array does not change the result.
            int[] parts = {(v | x) ^ v & 0x17d, Integer.bitCount(h) ^ v};
            for (int j = 0; j < 2; j++) {
                m += parts[j];
            }
            int t = h ^ seed;
            int u = m - Integer.rotateRight(v, seed & 31);
            h = t ^ (Integer.reverse(v) ^ t);
            m = u - (u << (x & 31) ^ (Integer.lowestOneBit(seed) ^ u));
            s ^= (long) (Integer.rotateLeft(h, 19) - m ^ v) << 32 ^ h & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list. count is
     * also XORed into the start state, so the sequence for count 5 is not guaranteed to be a
     * prefix of the one for count 6.
     */
    public List<Long> sequenceLongs(int count) {
        int h = seed ^ count;
        int k = 800179293;
        int m = Integer.reverseBytes(h) ^ 0x2fb1c45d;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = i & 31;
            // shift is i & 31; at i = 0 the rotation is by 0, the test compares m with itself and
            // is false, so the first step updates h.
            if (Integer.rotateLeft(m, shift) > m) {
                m += Integer.rotateLeft(h, seed & 31) - (h + i);
                k ^= k >>> shift;
            } else {
                h += h ^ m;
            }
            // t is 0 at i = 0, so there the inner loop just multiplies k by 1 + seed twice.
            int t = h * i;
            k -= m << (m & 31);
            for (int j = 2; j > 0; j--) {
                k = k + k * seed - seed * t;
            }
            m += (Integer.highestOneBit(t) ^ m) - (Integer.bitCount(m) ^ t);
            h = (t + t) * 575;
            out.add((long) (Integer.rotateLeft(k, 29) - m ^ h) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length clamp and count-dependent start as sequenceLongs; branches depend on m * i and
     * on comparing t + seed with u.
     */
    public List<Long> sequenceLongsAlt(int count) {
        int h = seed ^ count;
        int k = 800179087;
        int m = Integer.reverseBytes(h) ^ 0x2fb1c38f;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = k ^ (k - h ^ k - k);
            int u;
            // At i = 0 the product is 0, so the first step always takes the else branch.
            if (m * i >= 8) {
                u = h ^ (t ^ i);
                t -= (t | u) ^ t & 0x101;
            } else {
                u = h ^ h - t - (t - t);
            }
            m += Integer.reverse(u) ^ u;
            int w;
            if (t + seed >= u) {
                w = t ^ Integer.reverse(t);
            } else {
                w = t + seed - (u >>> (u & 31));
            }
            k = w + (Integer.rotateLeft(u, w & 31) ^ w << (m & 31));
            h = (u | k) ^ k & 0x2f2 ^ (seed + m) * 715;
            out.add((long) (Integer.rotateLeft(k, 18) ^ h ^ m) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines a mixed state with the greatest common divisor of two offset magnitudes:
     * |numerator| + (t & 0xff) + 1 and |denominator| + (w & 0xff) + 1, computed in long so
     * Integer.MIN_VALUE gives 2147483648 without overflow.
     */
    public long gcdHash(int numerator, int denominator) {
        int h = numerator ^ denominator ^ seed;
        int k = 800179653;
        int m = Integer.reverse(h) ^ 0x2fb1c5c5;
        // Four fixed passes, i from 4 to 1, adjust k or m; in this loop the arguments enter only
        // through their XOR in h.
        for (int i = 4; i > 0; i--) {
            if (Integer.rotateRight(h, i & 31) != m) {
                k -= (Integer.lowestOneBit(m) ^ m) + (m + m) * 929;
            } else {
                m ^= Integer.rotateRight(k, h & 31);
            }
        }
        for (int i = 0; i < 3; i++) {
            int shift = m & 31;
            if (Integer.rotateLeft(m, shift) >= 4) {
                k += (m >>> shift) - (m << (h & 31));
            } else {
                m -= seed + k;
            }
        }
        int t = h + (m + h);
        int u = t + numerator;
        int w = k - ((u | k) ^ k & 0x21 ^ u + u);
        int z = t >> (numerator & 31);
        // Each operand is at least 1, so the loop below never divides by zero and always ends with
        // a positive a.
        long a = Math.abs((long) numerator) + (t & 0xff) + 1L;
        long b = Math.abs((long) denominator) + (w & 0xff) + 1L;
        // Euclid's algorithm
        long prev;
        // Example: operands 13 and 24 step through (24, 13), (13, 11), (11, 2), (2, 1), (1, 0),
        // leaving a = 1.
        while (b != 0) {
            prev = a;
            a = b;
            b = prev % b;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value also
        // flips the upper 32 bits of the GCD.
        return a ^ (t ^ Integer.rotateLeft(w, 15) - z);
    }

    /**
     * Highest index whose mixed word equals expected, else -1; expected enters only through the
     * starting m.
     */
    public int findMatchIndex(int[] values, int expected) {
        int k = 800179124;
        int m = Integer.reverse(seed ^ expected) ^ 0x2fb1c3b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = (m * x + k) * 835;
            // (k + m) & 3 picks the update; in case 0 m keeps its value before the three-step
            // loop.
            switch (k + m & 3) {
                case 0:
                    Integer.highestOneBit(seed);
                    break;
                case 1:
                    m += (k >> (k & 31)) + (k >> (x & 31));
                    break;
                default:
                    m -= (t & 0xe8 ^ (t | t)) + Integer.rotateLeft(m, x & 31);
            }
            for (int j = 0; j < 3; j++) {
                m -= Integer.bitCount(m) ^ m;
                k ^= (k | k) ^ k & 0x2ae ^ m + j;
            }
            if ((((x | m) ^ m & 0x1e2) + Integer.rotateLeft(k, m & 31) ^ Integer.rotateLeft(k, 17) - m) == expected) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Mixes each element into an int, then sorts those mixed ints, not the inputs; with ascending
     * true, mixed [3, 1, 2] comes out [3, 2, 1], and with false [1, 2, 3].
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int v = seed;
        int h = 800179050;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c36a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = (h | m) ^ m & 0x1c4 ^ ((values[i] | h) ^ h & 0x176);
            switch (Integer.rotateRight(m, v & 31) & 3) {
                case 0:
                    m += t * m;
                    break;
                case 1:
                    m -= v - v - ((m | m) ^ m & 0x388);
                    break;
                case 2:
                    v -= v + t;
                    break;
                default:
                    m += Integer.rotateRight(t, t & 31);
            }
            v = (v ^ Integer.rotateLeft(m, v & 31) + (v >> (m & 31))) - ((t ^ t) - (m ^ t));
            h = m - (t ^ ((v | seed) ^ v & 0x33b) + (Integer.reverse(seed) ^ m));
            out[i] = Integer.rotateLeft(h, 14) ^ v ^ m;
        }
        // selection sort; the flag picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            // When best stays i the swap leaves the array as it was; n of 0 or 1 skips all
            // comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Two-int mix: a, b and seed meet in h, the low two bits of m ^ a pick one of four
     * adjustments, and the result XORs a rotated k with t and u.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int k = 800179313;
        int m = Integer.reverse(h) ^ 0x2fb1c471;
        switch ((m ^ a) & 3) {
            case 0:
                m += (m + m) * 293;
                break;
            case 1:
                k -= (Integer.highestOneBit(seed) ^ h) - m * a;
                break;
            case 2:
                h = Integer.rotateLeft(m, m & 31);
                break;
            default:
                // Arithmetic shift of the constant by a's low five bits, then offset by seed and
                // m.
                k = 800179313 >> (a & 31);
                k -= (seed + m) * 505;
        }
        int t = (h ^ Integer.rotateRight(m, h & 31) ^ Integer.rotateRight(m, m & 31)) + (m - a);
        int u = (m + (a + t ^ k << (seed & 31))) * t;
        return Integer.rotateLeft(k, 22) ^ t ^ u;
    }

    /**
     * Creates a new HashMixer12 on every call and XORs its mixOne result with seed; that result
     * also sets the rotation distance in the loop, so the output depends on both that call and
     * this seed.
     */
    public int hashWithHelper(int input) {
        HashMixer12 helper = new HashMixer12();
        int helped = helper.mixOne(input);
        int v = seed ^ helped;
        int h = 800179538;
        // Precedence gives rotateRight(...) ^ (v << (v & 31)); the shift uses v's low five bits.
        int token = Integer.rotateRight(Integer.reverse(v) ^ 0x2fb1c552, 18) ^ v << (v & 31);
        // Two passes, i = 1 then 0; i enters only through (v | i).
        for (int i = 1; i >= 0; i--) {
            v += Integer.rotateRight(token, helped & 31);
            h += Integer.rotateRight(h, seed & 31) - ((v | i) ^ v & 0x103);
        }
        return v - ((seed + v) * 557 ^ token - h) ^ Integer.rotateLeft(h, 16) + (h - token ^ token);
    }

    /**
     * Per-element mixed ints with v, h and m carried from one element to the next.
     */
    public int[] mixIntsAlt(int[] values) {
        int v = seed;
        int h = 800179472;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c510;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 2; k++) {
                // Shifts v right unsigned twice by h's low five bits; h does not change here, so v
                // can lose up to 62 bits and reach 0.
                v >>>= h & 31;
            }
            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(seed) ^ h) < v) {
                    m = (v + v) * 91;
                } else {
                    h += v + v ^ Integer.rotateLeft(h, k & 31);
                }
            }
            int t = v + (Integer.bitCount(x) ^ h);
            int u = m - Integer.rotateLeft(h, seed & 31);
            h ^= h + h;
            v = t * u ^ u + seed;
            m = u - (Integer.rotateRight(u, x & 31) ^ (seed ^ h));
            out[i] = Integer.rotateLeft(h, 6) + m ^ v;
        }
        return out;
    }

    public int combineIntsAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int k = 800178970;
        int m = Integer.reverse(h) ^ 0x2fb1c31a;
        if ((Integer.reverse(a) ^ m) > a) {
            k = (a + m) * 53 - (h - ((m | h) ^ m & 0xe5)) * m;
        } else {
            m ^= 800178970 * m;
        }
        int t = (m | m) ^ m & 0x319;
        // + binds before ^, so the result is (t + (t ^ k)) ^ (rotateLeft(k, 7) - m).
        return t + (t ^ k) ^ Integer.rotateLeft(k, 7) - m;
    }

    /**
     * Same 16 by 16 cut and null-row skipping as digestMatrix; each cell value enters v, and v
     * then feeds m.
     */
    public long digestMatrixAlt(int[][] grid) {
        int v = seed;
        int h = 800179490;
        int m = Integer.bitCount(v) ^ 0x2fb1c522;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            if (grid[i] == null) {
                continue;
            }
            int c = Math.min(grid[i].length, 16);
            for (int j = 0; j < c; j++) {
                v = (grid[i][j] + h) * 781 ^ v;
                m = m - (h >>> (h & 31)) - ((v | h) ^ v & 0xcc);
                for (int k = 2; k > 0; k--) {
                    // Clears the highest set bit of h, so h loses one set bit per pass and stays 0
                    // once it gets there; h changes nowhere else in this method.
                    h ^= Integer.highestOneBit(h);
                    m -= (m << (v & 31)) + (v - k);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) ^ v ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same scaling shape as scaleDoubles, dividing by |m| + 1 instead, so the factor is again
     * positive and at most 128 / (|m| + 1).
     */
    public double[] scaleDoublesAlt(double[] values) {
        int v = seed;
        int h = 800179279;
        int m = Integer.bitCount(v) ^ 0x2fb1c44f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            v += h >>> (v & 31);
            for (int j = 0; j < 4; j++) {
                // Four passes; while v shifted by its own low five bits stays at or below m, v is
                // reset from m and the value's low bits, otherwise h is stirred.
                if (v >> (v & 31) <= m) {
                    v = m + bits - (h >> (h & 31));
                } else {
                    h ^= v >>> (seed & 31) ^ (m + h) * 469;
                }
            }
            for (int j = 0; j < 2; j++) {
                m += h >> (seed & 31);
            }
            m = (m ^ (v << (v & 31)) - (Integer.reverseBytes(h) ^ m)) + bits - (v << (h & 31));
            out[i] = values[i] * (((Integer.rotateLeft(h, 11) + m ^ v) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Running XOR like cumulativeLongs: out[i] ^ out[i - 1] gives the packed word of element i.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int v = seed;
        int h = 800178761;
        int m = Integer.reverse(v) ^ 0x2fb1c249;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            v = m * v + (h ^ seed);
            m = h + v;
            int t = (Integer.bitCount(seed) ^ v) - (seed + m) * 117;
            // Mixes x's popcount into t for the test; the if path rewrites v and the else path
            // rewrites t.
            if ((Integer.bitCount(x) ^ t) > x) {
                int u = v ^ (m + t ^ m - v);
                v = u - ((u << (x & 31)) + ((seed | u) ^ u & 0x351));
            } else {
                t = t * seed + (x + m) * 907;
            }
            int[] parts = {m - t, (v + v) * 585, Integer.rotateLeft(t, m & 31)};
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            h = m - m;
            s ^= (long) (Integer.rotateLeft(h, 24) + m ^ v) << 32 ^ h & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Single-int mix: input and seed form h, k starts as h - input, one conditional step adjusts k
     * or m, and the last line combines u, t and k.
     */
    public int mixOne(int input) {
        int h = seed ^ input;
        int m = 0x2fb1c34f ^ Integer.reverseBytes(h);
        // With the default seed 879191 and input 0, h and k both start at 879191.
        int k = h - input;
        for (int j = 0; j < 1; j++) {
            if ((Integer.bitCount(m) ^ h) <= k) {
                k -= m * input + (h >>> (k & 31));
            } else {
                m ^= k + m;
            }
        }
        int t = m - (h ^ m);
        int u = (k + t) * 117 ^ (Integer.reverse(k) ^ h) ^ h;
        return u - (u + t + (u + k)) ^ Integer.rotateLeft(k, 29) + t;
    }

    /**
     * Two-int mix whose result is t ^ rotateLeft(k, 4) ^ u; k leaves its starting constant only in
     * case 3.
     */
    public int mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int k = 800179334;
        int m = Integer.reverseBytes(h) ^ 0x2fb1c486;
        int t = (h >> (seed & 31)) + m * m - ((m >> (m & 31)) - ((m | 0x2fb1c486) ^ m & 0x33e));
        int u = ((t | m) ^ t & 0x38c) - (m ^ Integer.reverseBytes(800179334));
        switch (((t | u) ^ t & 0x30e) & 3) {
            case 0:
                t += Integer.rotateRight(800179334, 6) - (seed + 800179334);
                break;
            case 1:
                t ^= Integer.rotateLeft(u, u & 31) - t * 800179334;
                break;
            case 2:
                t >>>= u & 31;
                break;
            case 3:
                k = 800179334 + u;
                break;
            default:
                t += ((u | 0x2fb1c486) ^ u & 0x370) - (Integer.lowestOneBit(u) ^ t);
        }
        return t ^ Integer.rotateLeft(k, 4) ^ u;
    }

    /**
     * Each of up to 64 chars adds 1 to 4 to one of twelve buckets, so the totals sum to between n
     * and 4n; null text yields twelve zeros.
     */
    public int[] histogramLetters(String text) {
        int v = seed;
        int h = 800178856;
        int m = Integer.bitCount(v) ^ 0x2fb1c2a8;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            int t = m - Integer.rotateLeft(m, value.charAt(i) & 31);
            // Both passes assign the same v + t, so h ends as v + t.
            for (int j = 0; j < 2; j++) {
                h = v + t;
            }
            int u = h - (Integer.lowestOneBit(t) ^ t);
            m = t ^ seed * u - (u - v);
            int w = u - (u + m) * 317;
            h = w ^ (m + w) * 295 + Integer.rotateLeft(w, w & 31);
            buckets[((Integer.rotateLeft(h, 2) ^ v ^ m) & 0x7fffffff) % 12] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Three rounds fold a and k into h, with j entering as an addend and as the unsigned shift
     * distance of k.
     */
    public int mixSeeded(int a, int b) {
        int h = Integer.reverseBytes(b ^ a ^ seed) ^ 0x2fb1c4e7;
        int k = h - 800179431;
        int m = k + h;
        for (int j = 0; j < 3; j++) {
            int t = h + (k - a - (Integer.highestOneBit(h) ^ m));
            h = t ^ t + j - (k >>> (j & 31));
        }
        return Integer.rotateLeft(seed * h ^ m, 16) - h ^ k;
    }

    /**
     * Mixes each element, then insertion-sorts the mixed ints; with ascending true, [1, 3, 2]
     * becomes [3, 2, 1].
     */
    public int[] sortIntsInsertion(int[] values, boolean ascending) {
        int v = seed;
        int h = 800179420;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c4dc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int j = 3; j > 0; j--) {
                if ((Integer.highestOneBit(h) ^ h) > j) {
                    m = (m ^ v) + (v + x);
                } else {
                    m -= (m ^ h) + ((v | m) ^ v & 0x3e2);
                }
            }
            int t = v + m;
            h -= t + t * 279;
            v = seed + m;
            m -= Integer.rotateLeft(h, x & 31) + (v + v) * 735;
            for (int j = 0; j < 3; j++) {
                int u = v + (v - seed - (h >>> (seed & 31)));
                v = u ^ (Integer.rotateLeft(u, seed & 31) ^ m - seed);
            }
            out[i] = Integer.rotateLeft(h, 9) + m ^ v;
        }
        // insertion sort; the flag keeps larger values in front
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Stops at j = -1 or at the first element that should stay ahead of key; equal
            // elements are not shifted, so they keep their order.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Uses input only through the popcount of input ^ seed, so inputs whose XOR with seed has the
     * same number of set bits give the same result.
     */
    public int mixSingle(int input) {
        int k = 800178953;
        int m = Integer.bitCount(input ^ seed) ^ 0x2fb1c309;
        Integer.rotateLeft(800178953, 9);
        int t = (0x2fb1c309 | m) ^ 8;
        for (int j = 0; j < 1; j++) {
            if ((k ^ t) >= m) {
                k ^= Integer.lowestOneBit(t) ^ t;
            } else {
                t += t - j - k * k;
            }
        }
        int u = (t + k) * 841;
        int remaining = 2;
        int w;
        // The body runs twice and computes the same w both times, since u and seed do not change
        // inside it.
        do {
            w = (seed + u) * 541 + (u - u);
        } while (--remaining > 0);
        return Integer.rotateLeft(k, 4) + w ^ u;
    }

    /**
     * Same GCD scheme as gcdHash, with offsets z & 0xff and k & 0xff; both operands are at least
     * 1, so Euclid ends with a positive a.
     */
    public long gcdHashAlt(int numerator, int denominator) {
        int h = numerator ^ denominator ^ seed;
        int m = Integer.bitCount(h) ^ 0x2fb1c25f;
        int k = 800178783 - (m * h + (m << (m & 31)));
        switch (((k | k) ^ k & 0x31d) & 3) {
            case 0:
                k ^= ((k | m) ^ k & 0x3a) + (k >>> (seed & 31));
                break;
            case 1:
                h = (h + k) * 529 ^ seed + m;
                break;
            default:
                m += seed + k;
        }
        int t = h + (k << (k & 31));
        int u = t - (Integer.rotateLeft(m, seed & 31) ^ ((t | k) ^ t & 0x11c));
        int w = Integer.lowestOneBit(seed) ^ u;
        int z = Integer.rotateLeft(u, numerator & 31) ^ w;
        int y = Integer.rotateLeft(k, z & 31) ^ (seed * k ^ (z + k) * 43);
        long a = Math.abs((long) numerator) + (z & 0xff) + 1L;
        long b = Math.abs((long) denominator) + (k & 0xff) + 1L;
        // Euclid's algorithm
        long prev;
        while (b != 0) {
            prev = a;
            a = b;
            b = prev % b;
        }
        // As in gcdHash, the int term is sign-extended before the XOR with the long GCD.
        return a ^ (z ^ Integer.rotateLeft(k, 10) + y);
    }

    /**
     * Two-int mix: a's low five bits set the rotation distance, and the low two bits of z choose
     * how k and w change before the final combination.
     */
    public int mixPairAlt(int a, int b) {
        int k = 800179370;
        int shift = a & 31;
        int h = (Integer.reverse(b ^ a ^ seed) ^ 0x2fb1c4aa)
                + (Integer.rotateRight(800179370, shift) - Integer.rotateRight(800179370, shift));
        int t = (h + 800179370) * 771 + Integer.rotateLeft(h, shift);
        int u = h + t ^ t ^ Integer.rotateRight(800179370, 10);
        int w = h + (u ^ h);
        int z = u - 800179370;
        switch (z & 3) {
            case 0:
                k = 800179370 + (u * w + z);
                break;
            case 1:
                w += u ^ w;
                break;
            case 2:
                k = 800179370 - (Integer.highestOneBit(a) ^ 0x2fb1c4aa ^ (w ^ u));
                break;
            default:
                k = 0x2fb1c4aa ^ (a ^ w) + (Integer.lowestOneBit(seed) ^ 0x2fb1c4aa);
        }
        return Integer.rotateLeft(k, 13) - w ^ u;
    }

    /**
     * Backward chunker returning an array; a chunk closes when the low two bits of the mixed word
     * are both 0, and every chunk holds at least one char.
     */
    public String[] splitChunksAlt(String text) {
        int v = seed;
        int h = 800178813;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c27d;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            h ^= m + m - ((h | c) ^ h & 0xf3);
            m ^= Integer.bitCount(h) ^ m;
            // The branch on v - h decides whether h is rebuilt from m shifted by the char's low
            // five bits or m is XOR-mixed with v.
            if (v - h > 27) {
                Integer.rotateLeft(m, v & 31);
                h = m >>> (c & 31);
            } else {
                m ^= ((v | m) ^ v & 0x31a) + (v ^ v);
            }
            int t = v + h * v;
            for (int j = 0; j < 2; j++) {
                if (h - j > t) {
                    m ^= (seed | t) ^ t & 0x201;
                } else {
                    t ^= h ^ j;
                }
            }
            v = t + (h ^ t);
            sb.append(c);
            if (((Integer.rotateLeft(h, 19) + m ^ v) & 3) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Forward chunker with the same low-two-bit closing rule, returning an array; null input gives
     * an empty array.
     */
    public String[] splitChunksAltTwo(String input) {
        int v = seed;
        int h = 800179455;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c4ff;
        String value = input == null ? "" : input;
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            int t = v - ((v >>> (seed & 31)) - Integer.rotateLeft(m, seed & 31));
            h ^= h - c - (m + c);
            v = t + ((h | h) ^ h & 0x2d8);
            for (int j = 0; j < 2; j++) {
                // h * seed == h holds when h is 0 or seed is 1, among other wrap-around cases;
                // then h absorbs seed's popcount and m.
                if (h * seed == h) {
                    h += Integer.bitCount(seed) ^ m;
                } else {
                    h ^= (seed + v) * 161 - (v >>> (v & 31));
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 27) + m ^ v) & 3) == 0) {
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
     * Running-XOR variant: out[i] ^ out[i - 1] recovers element i's packed word; the low two bits
     * of (v + x) * 751 pick the first update.
     */
    public long[] cumulativeLongsAltTwo(int[] values) {
        int v = seed;
        int h = 800178856;
        int m = Integer.reverseBytes(v) ^ 0x2fb1c2a8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            switch ((v + x) * 751 & 3) {
                case 0:
                    v *= seed;
                    v += h + h;
                    break;
                case 1:
                    v ^= Integer.bitCount(h) ^ m;
                    break;
                case 2:
                    v += Integer.rotateRight(h, x & 31) ^ v << (v & 31);
                    break;
                default:
                    h += (Integer.reverseBytes(x) ^ h) - h * h;
            }
            Integer.rotateRight(m, x & 31);
            Integer.bitCount(x);
            // All four passes compute the same value, so m ends as h with the bits of 0x19c
            // cleared.
            for (int j = 0; j < 4; j++) {
                m = (h | h) ^ h & 0x19c;
            }
            int t = h * h;
            h -= t ^ t;
            int u = m ^ (v << (v & 31) ^ seed * m);
            v ^= u - v;
            m = u - (x + u ^ h >>> (v & 31));
            s ^= (long) (Integer.rotateLeft(h, 25) ^ v ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }
}
