/*
 * Seeded integer mixing that turns ints, int pairs, int arrays and matrices, longs, doubles,
 * bytes, strings and string maps into mixed ints, longs, byte and char sequences, bucket maps,
 * chunk lists or match indexes. Each method starts a few local int words from the instance seed,
 * its inputs and fixed constants. It then runs at most one pass over a capped input (32 elements,
 * 64 chars or 16x16 cells in all but the map method) and derives outputs by rotating, adding and
 * XORing those words. No method writes seed or salt, so a result depends only on the arguments and
 * the seed at call time. Null inputs are treated as empty.
 */
package app.hash21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * Seeded integer mixing routines over numbers, arrays, strings and maps.
 * Each routine reads at most a fixed number of input elements or characters.
 */
public final class MixHasher3 {
/**
 * Read by every method as the key that starts its mixing words; it is public and not final, so
 * reassigning it between calls changes every later result.
 */
public int seed;
public final long salt;

    /**
     * Fixes seed and salt, so two instances built this way give identical results until one of
     * them has seed reassigned.
     */
    public MixHasher3() {
        this.seed = 739454;
        this.salt = 904733196L;
    }

    /** Buckets the ints (read back to front) into 12 buckets; values are the input mixed with the state. */
    public Map<Integer, List<Integer>> bucketIntsMod12(final int[] xs) {
        // state stays equal to seed for this whole method; only h1 and h2 carry information from
        // one element to the next.
        int state = seed;
        int h1 = 904734083;
        int h2 = Integer.reverse(state) ^ 0x35ED2583;
        // Caps the work at 32 elements; a null or empty array gives n = 0 and an empty map.
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket was first hit, not in numeric
        // order.
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads back to front within the capped range: with 40 elements, i = 0 reads xs[31]
            // and i = 31 reads xs[0], so xs[32..39] are never seen.
            final int x = xs[n - 1 - i];
            // Java binds + tighter than ^, so this is (h2 + (state + x + rotl)) ^ ((h1 ^ state) +
            // rotl(state, x & 31)).
            int mixed = h2 + (state + x + Integer.rotateLeft(h2, h2 & 0x1f)) ^ (h1 ^ state) + Integer.rotateLeft(state, x & 0x1f);
            int t = h1 - ((h1 + h1) * 487 ^ h1 * mixed);
            h1 = ((t ^ (seed ^ t)) + state) * 39;
            h2 = ((mixed + state) * 353 ^ (Integer.highestOneBit(x) ^ h1)) + h1 + (state + h1) * 215;
            // Clearing the sign bit first keeps the operand non-negative, so % 12 yields 0..11; a
            // negative operand would give a negative remainder and a negative key.
            final int bi = ((Integer.rotateLeft(h1, 7) + h2 ^ state) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bi);
            // A bucket list is created only on its first hit, so keys with no elements never
            // appear in the map.
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            // The stored value is the input XORed with the updated h2, not the input itself; order
            // inside a list follows the reading order.
            list.add(x ^ h2);
        }
        return buckets;
    }

    /** Maps up to 64 chars of s to printable chars in the range 32..95. */
    public String mixString(final String s) {
        int state = seed;
        int h1 = 904734097;
        int h2 = Integer.reverse(state) ^ 0x35ED2591;
        // A null string is treated as empty, which yields an empty result.
        final String u = s == null ? "" : s;
        // Caps at 64 UTF-16 code units, so a supplementary character counts as two and may be cut
        // in half at the limit.
        final int n = Math.min(u.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final int c = u.charAt(i);
            h1 -= Integer.rotateRight(h1, h1 & 0x1f);
            // sel depends only on state and seed, and only branch 2 assigns state. If the first
            // sel is 0, 1 or 3, every later char therefore takes that same branch.
            final int sel = Integer.rotateRight(state, seed & 0x1f) & 3;
            if (sel == 0) {
                h2 *= state;
            } else if (sel == 1) {
                h1 ^= h2 - state;
            } else if (sel == 2) {
                state = Integer.rotateLeft(h2, c & 0x1f) - (Integer.highestOneBit(c) ^ h2);
            } else {
                h1 = ((h2 | h1) ^ h2 & 0x177) + (h1 + h2);
            }
            // & binds tighter than ^, so each group reads (c | h1) ^ (h1 & mask).
            int t = h2 - (((c | h1) ^ h1 & 0x39f) + ((seed | h1) ^ h1 & 0x250));
            h2 = Integer.reverse(t) ^ h1 ^ state * t;
            // Adds state to h2 twice per char.
            for (int k = 0; k < 2; k++) {
                h2 += state;
            }
            // Masking to 6 bits gives 0..63 and adding 32 maps that into 32..95, from space to
            // underscore. Low bits 0x3f give 95 ('_'), so the output has exactly n printable
            // chars.
            sb.append((char) (((Integer.rotateLeft(h1, 25) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scales each double by a factor in 1..128 divided by |state| + 1. */
    public double[] scaleDoubles(final double[] xs) {
        int h1 = 904734145;
        int h2 = Integer.reverse(seed) ^ 0x35ED25C1;
        // Caps at 32 values; null gives an empty result array.
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the raw IEEE bits. For 1.0, 2.0 or 0.5 those bits are
            // all zero, so b = 0 and such values steer the branch identically.
            final int b = (int) Double.doubleToLongBits(xs[i]);
            int mixed = h2 - seed ^ (Integer.reverseBytes(h2) ^ h2);
            // Compares the wrapped int difference, so overflow in h2 - b can flip the branch.
            if (h2 - b > h1) {
                h1 = (h1 + seed) * 217;
                h2 ^= Integer.rotateRight(h1, seed & 0x1f);
            } else {
                mixed ^= seed ^ h1;
            }
            int factor = mixed * h2 - Integer.rotateRight(mixed, h2 & 0x1f) ^ mixed;
            // The multiplier is the masked mix plus one (1..128) divided by |h2| + 1. The absolute
            // value is taken on a double, so h2 = Integer.MIN_VALUE gives 2147483648.0 rather than
            // overflowing. The divisor is always at least 1, and NaN or infinite inputs stay NaN
            // or infinite.
            out[i] = xs[i] * (((factor ^ Integer.rotateLeft(h1, 14) + h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /** Mixes one int with the seed. */
    public int mixInt(final int x) {
        // No loop: the result is a fixed chain of operations on x and seed only.
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x35ED2307;
        // The shift amount is the whole sum masked to 0..31 because + binds tighter than &; the
        // constant is shifted arithmetically, so its sign bit fills from the left.
        int t = 904733447 - ((904733447 >> ((h2 ^ (h2 + h1) * 717) + ((h1 | x) ^ h1 & 0xbb) & 0x1f)) + (h1 + x));
        int u = t - seed ^ t;
        // (u | u) ^ (u & 0x24f) is u with the bits of 0x24f cleared, because u ^ (u & m) equals u
        // & ~m.
        int v = h1 << (x & 0x1f) ^ ((u | u) ^ u & 0x24f);
        int w = h1 + (u - v ^ (u + v) * 715);
        return v ^ (w - w * u ^ Integer.rotateLeft(u, 31));
    }

    /** Mixes one int with the seed, choosing one of two paths. */
    public int finishInt(final int x) {
        int h1 = seed ^ x;
        // Combines the bit count of seed ^ x with a product mix; all multiplications wrap modulo
        // 2^32.
        int h2 = 0x35ED259B ^ Integer.bitCount(h1) ^ ((h1 + x) * 503 ^ seed * h1);
        int t;
        // h1 * h1 wraps, so the square can be negative and the signed comparison picks the first
        // branch for some large h1.
        if (h1 * h1 < h2) {
            t = h2 - ((h1 >> (h1 & 0x1f)) + (h2 >>> (x & 0x1f)));
            // h1 changes only on this path, so the branch chosen also changes the h1 that is XORed
            // into the result.
            h1 -= (-1580764975 + h1) * 261;
        } else {
            t = h2 - (Integer.rotateLeft(h1, h1 & 0x1f) - (h1 >>> (seed & 0x1f)));
        }
        // The first operand depends only on seed, so for a fixed seed the result varies with x
        // only through t and h1.
        return Integer.rotateLeft(-1580764975 - (Integer.reverse(seed) ^ 0xA1C770D1), 7) - t ^ h1;
    }

    /** Running XOR of a 64-bit value derived from each int. */
    public long[] cumulativeLongs(final int[] xs) {
        int state = seed;
        int h1 = 904733605;
        int h2 = Integer.reverse(state) ^ 0x35ED23A5;
        // Caps at 32 elements; the output has one running value per element read.
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            // Compares h1 rotated right by h2's low 5 bits with h1 itself as signed ints; a zero
            // rotation leaves them equal, which takes the first branch.
            if (Integer.rotateRight(h1, h2 & 0x1f) <= h1) {
                h2 -= (h2 | h1) ^ h2 & 0x1b9;
            } else {
                state -= Integer.reverse(h1) ^ h2;
            }
            if ((h1 ^ Integer.reverseBytes(x)) != h2) {
                state -= (((seed | state) ^ state & 0x2e3) + (Integer.reverseBytes(h2) ^ state)) * h2;
            } else {
                Integer.lowestOneBit(state);
            }
            h1 = h2 * h2;
            h2 = (seed + state) * 799;
            state -= state >> (h1 & 0x1f) ^ (h2 ^ state);
            // Packs a 64-bit value: the high half is rotl(h1, 31) ^ state ^ h2 shifted up 32, the
            // low half is h1 masked to 32 bits. The mask stops sign extension; with h1 = -1
            // unmasked, the low part would be all ones and would flip the high half too.
            acc ^= (long) (Integer.rotateLeft(h1, 31) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            // acc is a running XOR, so out[i] is the XOR of all packed values up to i, and value i
            // equals out[i] ^ out[i - 1].
            out[i] = acc;
        }
        return out;
    }

    /** Counts strings under the key trim + hex digit (0..1f). */
    public Map<String, Integer> countHashedStrings(final String[] xs) {
        int state = seed;
        int h1 = 904734037;
        int h2 = Integer.reverse(state) ^ 0x35ED2555;
        // Caps at 32 strings; null array gives an empty map.
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = xs[i];
            // A null element contributes hash 0 here and an empty trimmed prefix when the key is
            // built.
            final int h = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(h2, h1 & 0x1f);
            // Four rounds of the same update; h2, seed and state stay fixed inside the loop, so h1
            // gains the same amount each round.
            for (int k = 0; k < 4; k++) {
                h1 += Integer.rotateRight(h2, h2 & 0x1f) - (seed + state);
            }
            int t = state + (h1 + h2 ^ h1 >> (h1 & 0x1f));
            h2 += (t + seed) * 127 ^ (t ^ t);
            state = t + (seed * h1 + Integer.rotateRight(h1, h & 0x1f));
            // With wraparound, h1 + h1 > h1 holds for 0 < h1 < 2^30 and for h1 < -2^30. For
            // example, h1 = 2^30 doubles to Integer.MIN_VALUE and takes the else branch.
            if (h1 + h1 > h1) {
                int u = h1 ^ seed * h2;
                h1 = u - (((u | u) ^ u & 0x95) + (u - h2));
            } else {
                h1 += h1 >>> (state & 0x1f);
            }
            // The key is the trimmed string followed by toHexString of a 5-bit mix, so the suffix
            // is one digit (0..f) or two (10..1f).
            final String key = (xs[i] == null ? "" : xs[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 21) + h2 ^ state) & 0x1f);
            final Integer prev = map.get(key);
            // Equal keys increment one counter; map order is the order in which keys first appear.
            map.put(key, prev == null ? 1 : 1 + prev);
        }
        return map;
    }

    /** Mixes two ints with the seed. */
    public int mixPair(final int x, final int y) {
        // The pair and seed fold into one word, so swapping x and y gives the same v, but x is
        // also used on its own below, so the result is not symmetric.
        int v = y ^ x ^ seed;
        int h1 = 904733235;
        int h2 = Integer.reverseBytes(v) ^ 0x35ED2233;
        final int shift = x & 0x1f;
        // Taken only when v shifted right by x's low 5 bits equals the constant exactly; the else
        // path adjusts h2 instead.
        if (v >> shift == 904733235) {
            v -= Integer.highestOneBit(seed) ^ h2;
            h1 = 904733235 + (h2 - seed);
        } else {
            h2 ^= (904733235 + h2) * 289 - (904733235 + x);
        }
        Integer.lowestOneBit(h1);
        Integer.lowestOneBit(h1);
        Integer.rotateRight(h1, shift);
        // Four rounds; h1 and h2 are fixed inside the loop, so only v evolves.
        for (int k = 0; k < 4; k++) {
            v -= (seed + h1) * 673 ^ v + h2;
        }
        int t = (h2 ^ (Integer.bitCount(x) ^ h2) - Integer.rotateLeft(v, seed & 0x1f)) - (seed + h1);
        int u = h1 + (Integer.reverse(x) ^ t ^ Integer.rotateRight(h1, h1 & 0x1f));
        int w = t - ((Integer.reverseBytes(v) ^ u) - ((x | v) ^ v & 0x186));
        int z = v + Integer.rotateLeft(u, seed & 0x1f);
        // Evaluated as (rotl(u, 27) + w) ^ z, since + binds tighter than ^.
        return Integer.rotateLeft(u, 27) + w ^ z;
    }

    /** Mixes up to 16x16 ints row by row into one long; null rows are skipped. */
    public long hashIntMatrix(final int[][] xs) {
        int state = seed;
        int h1 = 904734073;
        int h2 = Integer.bitCount(state) ^ 0x35ED2579;
        // Caps at 16 rows; a null matrix skips the loop and returns a value built only from the
        // starting words.
        final int rows = xs == null ? 0 : Math.min(xs.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = xs[i];
            // A null row leaves every word untouched, so it gives the same result as an empty row.
            if (row == null) continue;
            // Each row is capped at 16 columns independently, so rows may have different lengths.
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                final int x = xs[i][j];
                state = (seed + h2) * 569 - (state ^ h1);
                int t = h1 + (h2 >>> (h1 & 0x1f));
                h2 = (x + t) * 957;
                for (int k = 0; k < 4; k++) {
                    // When k = 0 the product is 0, so the first round always takes this branch;
                    // later rounds depend on t.
                    if (t * k < 15) {
                        h2 -= Integer.rotateRight(state, t & 0x1f);
                    } else {
                        state ^= t - k ^ (Integer.reverseBytes(h2) ^ t);
                    }
                }
                h1 = (t ^ seed) + h2 * h2;
            }
        }
        // Same packing as elsewhere: a rotated XOR of all three words in the high half, h1 masked
        // into the low half.
        return (long) (Integer.rotateLeft(h1, 25) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /** GCD of |p| and |q| each raised by a mixed byte plus one, XORed with the mix state. */
    public long gcdCombine(final int p, final int q) {
        // p, q and seed fold into one word whose bytes are reversed before the constant XOR.
        int h2 = Integer.reverseBytes(p ^ q ^ seed) ^ 0x35ED25BC;
        int t = (seed + h2) * 727;
        int u = t - (Integer.rotateRight(t, t & 0x1f) + (Integer.bitCount(t) ^ t));
        int v = u + (u >> (h2 & 0x1f) ^ 904734140 + h2);
        int h1 = (v + v) * 875 - ((0x35ED25BC | h2) ^ 0x19c);
        for (int k = 0; k < 2; k++) {
            // h1 is overwritten each round by the constant shifted by h1's own low 5 bits, so the
            // second round shifts by an amount taken from the first round's result.
            h1 = 904734140 << (h1 & 0x1f);
            h2 += (seed | h2) ^ h2 & 0xc5;
        }
        int w = 904734140 + (h2 - seed - (h1 + 904734140));
        int k = 4;
        // A do-while with k from 4 runs its body 4 times (k = 4, 3, 2, 1).
        do {
            h1 = (h1 ^ Integer.reverseBytes(p)) * seed;
        } while (--k > 0);
        // abs is taken on a long, so |Integer.MIN_VALUE| is 2147483648 without overflow. Adding a
        // 0..255 byte and 1 keeps a and b at least 1, so the Euclid loop ends with a positive gcd.
        final long a = Math.abs((long) p) + (h1 & 0xff) + 1L;
        final long b = Math.abs((long) q) + (w & 0xff) + 1L;
        long r1 = b, r0 = a;
        // Euclid's algorithm. For a = 12, b = 18: remainders give (18, 12), (12, 6), (6, 0),
        // ending with r0 = 6. When a < b, the first step just swaps them.
        while (r1 != 0) {
            long r2 = r0 % r1;
            r0 = r1;
            r1 = r2;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all 32 high
        // bits of the result.
        return r0 ^ (h2 ^ (Integer.rotateLeft(w, 22) ^ h1));
    }

    /** Buckets the ints into 15 buckets with sorted keys. */
    public Map<Integer, List<Integer>> bucketIntsTree(final int[] xs) {
        int state = seed;
        int h1 = 904733755;
        int h2 = Integer.bitCount(state) ^ 0x35ED243B;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap returns buckets in ascending key order 0..14 regardless of which element hit
        // them first.
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            int j = state - (h2 ^ Integer.bitCount(h1));
            int k = Integer.rotateRight(h1, seed & 0x1f);
            // Four rounds refine k and h1 together from seed; the input x is not used until the
            // stored value.
            for (int ia = 0; ia < 4; ia++) {
                k ^= (h1 >> (seed & 0x1f)) + (h1 ^ seed);
                h1 -= seed ^ k ^ k >>> (k & 0x1f);
            }
            // Four rounds fold k and each round's byte-reversed counter into j.
            for (int ia = 0; ia < 4; ia++) {
                j = ((j | k) ^ k & 0x3a0) + (Integer.reverseBytes(ia) ^ k);
            }
            h2 = k ^ j + j - (k - j);
            state = j - Integer.rotateRight(j, h2 & 0x1f);
            // The sign bit is cleared before % 15, so keys are 0..14.
            final int bi = ((Integer.rotateLeft(h1, 4) - h2 ^ state) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bi);
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            list.add(x ^ h2);
        }
        return buckets;
    }

    /** Buckets the ints into 13 buckets. */
    public Map<Integer, List<Integer>> bucketIntsPairs(final int[] xs) {
        int state = seed;
        int h1 = 904734096;
        int h2 = Integer.bitCount(state) ^ 0x35ED2590;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        // Insertion order of first hits; keys are 0..12.
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            // Two candidate words built from the current state and the element, used as rotation
            // amounts below.
            final int[] pair = {state - x, state * h2};
            for (int k = 0; k < 2; k++) {
                h2 = Integer.rotateRight(h1, pair[k] & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
            }
            h2 = (state ^ state) - (h2 ^ Integer.bitCount(state));
            int t = state ^ state << (seed & 0x1f);
            // Counts down from 2 to 0, so three rounds; each either grows h1 or folds into t,
            // depending on a wrapped product compared with t.
            for (int k = 2; k >= 0; k--) {
                if ((h2 + k) * 325 <= t) {
                    h1 += (h1 ^ h2) + (h1 - h1);
                } else {
                    t ^= (h2 + h1) * 143 - (t - k);
                }
            }
            state = t ^ h1 * h2;
            // The sign bit is cleared before % 13, giving keys 0..12.
            final int bi = ((Integer.rotateLeft(h1, 23) - h2 ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bi);
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            list.add(x ^ h2);
        }
        return buckets;
    }

    /** GCD of |p| and |q| each raised by a mixed byte plus one, XORed with the mix state. */
    public long gcdCombinePair(final int p, final int q) {
        // Three derived words are folded one by one into t.
        final int[] parts = new int[3];
        int v = p ^ q ^ seed;
        int h1 = Integer.reverse(v) ^ 0x35ED232C;
        int h2 = v + 904733484 + Integer.rotateRight(904733484, v & 0x1f);
        int t = h2 ^ seed;
        parts[0] = h2 - t;
        parts[1] = Integer.rotateRight(h2, seed & 0x1f);
        parts[2] = h2 - h1;
        // t absorbs each part in order; the order matters because each step also subtracts t - h1
        // from the running t.
        for (int k = 0; k < 3; k++) {
            t -= (parts[k] ^ t) + (t - h1);
        }
        int u = h1 - (h1 << (p & 0x1f));
        int w = h2 + u ^ h2;
        // As in the other gcd routines, abs is on a long and the added 1 keeps both operands at
        // least 1, so the result is never the gcd of a zero.
        final long a = Math.abs((long) p) + (t & 0xff) + 1L;
        final long b = Math.abs((long) q) + (w & 0xff) + 1L;
        long r1 = b, r0 = a;
        while (r1 != 0) {
            long r2 = r0 % r1;
            r0 = r1;
            r1 = r2;
        }
        // The gcd is XORed with a sign-extended int mix of w, u and t.
        return r0 ^ (Integer.rotateLeft(w, 15) + u ^ t);
    }

    /** Maps each int to a mixed int. */
    public int[] mixIntSequence(final int[] xs) {
        int state = seed;
        Integer.bitCount(state);
        // Caps at 32; the output has the same length as the capped input.
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        int h1 = 904733450;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            int t = h1 - state - ((state | h1) ^ state & 0x193);
            // Four rounds; the first branch is chosen while t + h1 exceeds the round number,
            // compared as wrapped signed ints.
            for (int k = 0; k < 4; k++) {
                if (t + h1 > k) {
                    t += ((state | state) ^ state & 0xf2) + ((seed | h1) ^ h1 & 0x159);
                } else {
                    h1 = t + state + (t - k);
                }
            }
            state = t - h1 + (state + (state + state - (h1 >>> (x & 0x1f))) ^ Integer.lowestOneBit(h1));
            // A do-while starting at k = 3 runs its body three times.
            int k = 3;
            do {
                if (((h1 | seed) ^ h1 & 0x225) < t) {
                    state += state + x;
                } else {
                    h1 += t + h1;
                }
            } while (--k > 0);
            int u = (h1 + h1) * 513 ^ Integer.rotateRight(h1, seed & 0x1f) ^ t;
            // Evaluated as state ^ (rotl(h1, 12) - u).
            out[i] = state ^ Integer.rotateLeft(h1, 12) - u;
        }
        return out;
    }

    /** Mixes one int with the seed, choosing one of two paths. */
    public int mixIntAlt(final int x) {
        // No loop: one pass over x and seed with a single branch.
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x35ED22C7;
        Integer.rotateRight(904733383, (h1 ^ ((h2 | 0x35ED22C7) ^ h2 & 0x4e)) & 0x1f);
        int rot = Integer.rotateRight(h2, h2 & 0x1f);
        int t = h2 + (rot >>> (x & 0x1f));
        int u;
        // XOR of rot with its own byte reversal, compared as a signed int, so any result with the
        // top bit set takes the else branch.
        if ((Integer.reverseBytes(rot) ^ rot) > 28) {
            rot ^= Integer.highestOneBit(seed) ^ 0x35ED22C7;
            u = (x ^ t) - (rot - rot) ^ 0x35ED22C7;
        } else {
            u = 904732868 + (904733383 + rot) * 509;
        }
        int v = rot - (seed + u) * 933;
        // Evaluated as rotl(u, 7) ^ v ^ t.
        return Integer.rotateLeft(u, 7) ^ v ^ t;
    }

    /** Buckets the ints (read back to front) into 13 buckets. */
    public Map<Integer, List<Integer>> bucketIntsSimple(final int[] xs) {
        int state = seed;
        // Only one mixing word is carried besides state.
        int h1 = Integer.reverse(state) ^ 0x35ED246A;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the capped range back to front, so the first element handled is xs[n - 1].
            final int x = xs[n - 1 - i];
            int t = Integer.rotateRight(904733802, (state ^ (904733802 + x) * 145) & 0x1f)
                    + (Integer.reverseBytes(904733802) ^ h1) - (seed + 904733802);
            // bitCount gives 0..32, which fits in 6 bits, so after the first element h1 is the
            // constant with only its low 6 bits changed.
            h1 = Integer.bitCount(h1) ^ 0x35ED246A;
            state = t - (0x35ED246A ^ x);
            // The sign bit is cleared before % 13, giving keys 0..12 in first-hit order.
            final int bi = ((Integer.rotateLeft(904733802, 11) + h1 ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bi);
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            list.add(x ^ h1);
        }
        return buckets;
    }

    /** Mixes the longs (read back to front) into one long. */
    public long hashLongs(final long[] xs) {
        int state = seed;
        int h1 = 904734086;
        int h2 = Integer.bitCount(state) ^ 0x35ED2586;
        // Caps at 32 longs, read back to front.
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            final long x = xs[n - 1 - i];
            // Folds the 64-bit value into 32 bits as low half XOR high half, so 0x0000000100000002
            // gives 3.
            final int h = (int) (x ^ x >>> 32);
            int k = 2;
            // Runs twice (k = 2, 1).
            do {
                int t = h2 + h1 * state;
                h2 = t - (t + k);
            } while (--k > 0);
            h2 ^= h2 + h1;
            state += h + h1 - (seed + h1);
            h1 -= (state ^ h2) + (Integer.reverse(h2) ^ h1);
        }
        // Same high/low packing with rotl(h1, 23) - h2 ^ state as the high half.
        return (long) (Integer.rotateLeft(h1, 23) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /** Running sum of a 64-bit value derived from each int. */
    public long[] cumulativeLongsAlt(final int[] xs) {
        int state = seed;
        int h1 = 904733395;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED22D3;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            // Starts at 0 and counts down while k >= 0, so the body runs once with k = 0.
            for (int k = 0; k >= 0; k--) {
                // h2 * state wraps, so the signed compare with 26 is taken for any wrapped product
                // below 26, including all negative ones.
                if (h2 * state < 26) {
                    h1 -= (h2 | x) ^ h2 & 0x1f4 ^ state >>> (seed & 0x1f);
                } else {
                    state -= state * k - (h1 >>> (h2 & 0x1f));
                }
            }
            int t = h1 + (h2 * h2 ^ Integer.rotateRight(h2, x & 0x1f));
            h2 += (x + state) * 313 - (Integer.reverseBytes(seed) ^ t);
            h1 = t - seed * h2;
            // Running sum of packed values; long addition wraps silently on overflow, and out[i]
            // holds the sum through element i.
            acc += (long) (Integer.rotateLeft(h1, 24) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Buckets the ints into 13 buckets. */
    public Map<Integer, List<Integer>> bucketIntsNine(final int[] xs) {
        int state = seed;
        int h1 = 904733736;
        int h2 = Integer.bitCount(state) ^ 0x35ED2428;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            final int shift = h2 & 0x1f;
            int t = Integer.rotateLeft(h1, shift) - ((state | x) ^ state & 0x2dd);
            h1 = t - (t * x + (h2 >>> shift));
            int k = 2;
            // Runs twice; h2 and state both advance each round.
            do {
                h2 = (h2 + seed) * 333 ^ Integer.rotateRight(h1, x & 0x1f);
                state -= (h2 + state) * 405;
            } while (--k > 0);
            final int value = x ^ h2;
            // The stored value is also subtracted from state, so each output feeds the next
            // element's mixing.
            state -= value;
            // Keys are 0..12 after the sign bit is cleared.
            final int bi = ((Integer.rotateLeft(h1, 28) - h2 ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bi);
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            list.add(value);
        }
        return buckets;
    }

    /** Produces min(64, max(0, count)) mixed longs. */
    public List<Long> longSequence(final int count) {
        // count is mixed into the starting word, so two counts that clamp to the same length still
        // start from different words.
        int h1 = seed ^ count;
        int h2 = 904733719;
        int h3 = Integer.bitCount(h1) ^ 0x35ED2417;
        final List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: -3 gives an empty list and 100 gives 64 elements.
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Counts down from n - 1 to 0 and is mixed into h1, so element i depends on the list
            // length.
            final int remaining = n - 1 - i;
            h3 -= h3 + h1;
            int t = h1 - ((h3 | h3) ^ h3 & 0x41);
            h2 += t - seed;
            int k = 4;
            // Runs four times, choosing one of two updates of t each round.
            do {
                if (((h3 | t) ^ h3 & 0xf7) < h2) {
                    t -= seed * h3 + (h2 ^ h3);
                } else {
                    t ^= ((h2 | t) ^ h2 & 0x6b) - (seed ^ h2);
                }
            } while (--k > 0);
            Integer.reverseBytes(h2);
            // Adds h2 to t twice.
            for (int m = 0; m < 2; m++) {
                t += h2;
            }
            h1 = t ^ (remaining + t ^ (t ^ h2));
            // Packs rotl(h2, 15) + h3 ^ h1 as the high half and h2 masked as the low half.
            out.add((long) (Integer.rotateLeft(h2, 15) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /** Mixes up to 16x16 ints (each row read back to front) into one long; null rows are skipped. */
    public long hashIntMatrixAlt(final int[][] xs) {
        int state = seed;
        int h1 = 904734165;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED25D5;
        // Caps at 16 rows; null rows are skipped without touching any word.
        final int rows = xs == null ? 0 : Math.min(xs.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = xs[i];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row's capped columns right to left, so a row of 20 values is read
                // from index 15 down to 0.
                final int y = xs[i][cols - 1 - j];
                h2 ^= Integer.rotateLeft(state, seed & 0x1f);
                int t = (h2 * y ^ h2 + h2) + state;
                int rounds = 3;
                // Three rounds of squaring-style updates to h2.
                do {
                    int u = h2 ^ Integer.rotateRight(t, t & 0x1f);
                    h2 = u + u * u;
                } while (--rounds > 0);
                final int shift = h2 & 0x1f;
                Integer.rotateLeft(t, shift);
                Integer.reverse(y);
                Integer.rotateRight(h2, seed & 0x1f);
                // Four rounds; each one replaces t using h2 and the byte-reversed seed.
                for (int k = 0; k < 4; k++) {
                    t = (t & 0x303 ^ (t | t)) - (Integer.reverseBytes(seed) ^ h2);
                }
                h1 += (seed + h2) * 263 ^ (h2 ^ h1);
                // state is t plus t shifted right unsigned by h2's low 5 bits, so a shift of 0
                // doubles t.
                state = (t >>> shift) + t;
            }
        }
        // Packs rotl(h1, 21) ^ state ^ h2 into the high half and h1 into the low half.
        return (long) (Integer.rotateLeft(h1, 21) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /** GCD of |p| and |q| each raised by a mixed byte plus one, XORed with the mix state. */
    public long gcdCombineLong(final int p, final int q) {
        int v = p ^ q ^ seed;
        int h1 = 904734078;
        int h2 = Integer.reverseBytes(v) ^ 0x35ED257E;
        // Three rounds that update v and h1 alternately, each feeding the other.
        for (int k = 0; k < 3; k++) {
            v -= Integer.rotateLeft(h2, h1 & 0x1f) + (h1 + h1);
            h1 -= (v + v) * 155 ^ (v ^ h1);
        }
        int k = 2;
        // Runs twice; h2 gains seed each time.
        do {
            h1 -= Integer.bitCount(p) ^ v;
            h2 += seed;
        } while (--k > 0);
        int t = v + (Integer.reverseBytes(seed) ^ v ^ v >>> (seed & 0x1f))
                ^ (Integer.bitCount(h1) ^ h2) - Integer.rotateRight(h2, h2 & 0x1f);
        int rot = Integer.rotateLeft(h1, h1 & 0x1f);
        int w = rot + (rot - p);
        // Uses t for p's bump and h1 for q's bump; abs on a long and the added 1 keep both
        // operands positive.
        final long a = Math.abs((long) p) + (t & 0xff) + 1L;
        final long b = Math.abs((long) q) + (h1 & 0xff) + 1L;
        long r1 = b, r0 = a;
        while (r1 != 0) {
            long r2 = r0 % r1;
            r0 = r1;
            r1 = r2;
        }
        // Evaluated as r0 ^ (t ^ (rotl(h1, 3) + w)), with the int sign-extended to long.
        return r0 ^ (t ^ Integer.rotateLeft(h1, 3) + w);
    }

    /** Buckets the ints (read back to front) into 11 buckets. */
    public Map<Integer, List<Integer>> bucketIntsEleven(final int[] xs) {
        int state = seed;
        int h1 = 904733510;
        int h2 = Integer.bitCount(state) ^ 0x35ED2346;
        // Caps at 32; elements are read back to front.
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int x = xs[n - 1 - i];
            int k = 4;
            // Four rounds; state is multiplied through by seed each time, and h1 is rebuilt from
            // state and h2.
            do {
                state -= seed * state;
                h1 = (h1 >> (state & 0x1f)) + Integer.rotateRight(h2, h2 & 0x1f);
            } while (--k > 0);
            int t = state - (state + x);
            h2 ^= seed + t + (h2 + h1);
            int u = t - (t + t + Integer.rotateRight(h1, h1 & 0x1f));
            state = u + ((seed | h2) ^ h2 & 0x1ac ^ (Integer.lowestOneBit(h2) ^ u));
            // Keys are 0..10 after clearing the sign bit.
            final int bi = ((Integer.rotateLeft(h1, 27) + h2 ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bi);
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            list.add(x ^ h2);
        }
        return buckets;
    }

    /** Maps each int to a mixed int. */
    public int[] mixInts(final int[] xs) {
        int state = seed;
        int h1 = 904733253;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED2245;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            // & binds tighter than ^, so the last group is (h2 | x) ^ (h2 & 0xbf).
            h2 += Integer.rotateLeft(h2, x & 0x1f) + ((h2 | x) ^ h2 & 0xbf);
            state += h2 ^ h2;
            // Two rounds that shift state by seed's low 5 bits and add a rotated copy of h2.
            for (int ia = 0; ia < 2; ia++) {
                state ^= state << (seed & 0x1f);
                h2 += Integer.rotateLeft(h2, seed & 0x1f);
            }
            // sel is (h1 - x) & 3, the low two bits of the difference, so it is 0..3.
            final int sel = h1 - x & 3;
            if (sel == 0) {
                h1 ^= (h1 + h1) * 199;
            } else if (sel == 1) {
                h2 = seed + h1;
            } else if (sel == 2) {
                state += (h1 | state) ^ h1 & 0x322;
            } else if (sel == 3) {
                h2 -= state ^ h1;
            } else {
                h1 = Integer.reverseBytes(h1) ^ h2 ^ h1 + state;
            }
            h1 = ((h1 + state) * 59 ^ h2 - x) - (seed + h2);
            // Evaluated as (rotl(h1, 2) + h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 2) + h2 ^ state;
        }
        return out;
    }

    /** Splits up to 64 chars of s into chunks at mix-chosen positions. */
    public String[] splitWords(final String s) {
        int state = seed;
        int h1 = 904733728;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED2420;
        // A null string becomes empty, giving an empty array.
        final String u = s == null ? "" : s;
        final int n = Math.min(u.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final int c = u.charAt(i);
            // Chooses among updates by the low two bits; sel = 1 changes nothing here.
            final int sel = ((h1 | seed) ^ h1 & 0x1ae) & 3;
            if (sel == 0) {
                Integer.rotateLeft(state, seed & 0x1f);
            } else if (sel == 2) {
                h1 = h1 - h2 ^ Integer.rotateLeft(state, state & 0x1f);
            } else if (sel == 3) {
                h2 = h2 >>> (c & 0x1f) ^ h2;
            }
            state = h1 ^ h1 ^ ((h2 | c) ^ h2 & 0xe8);
            int t = h1 + ((h2 + h1) * 493 ^ (state + state) * 687);
            h1 = t - (h2 - state ^ t * h2);
            // The current char is appended before the cut test, so every chunk is non-empty and a
            // cut falls after that char.
            cur = cur.append((char) c);
            // A cut happens when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(h1, 30) ^ state ^ h2) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes any trailing text. Concatenating the parts gives back the first n chars of s in
        // order.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Mixes up to 16x16 ints (each row read back to front) into one long; null rows are skipped. */
    public long hashLongMatrix(final int[][] m) {
        int state = seed;
        int h1 = 904733954;
        int h2 = Integer.reverse(state) ^ 0x35ED2502;
        // Caps at 16 rows; null rows are skipped, and each row is read right to left over at most
        // 16 columns.
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = m[i];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                final int x = m[i][cols - 1 - j];
                // The low two bits choose the branch; values 2 and 3 share the last one.
                final int sel = (Integer.reverseBytes(state) ^ h2) & 3;
                if (sel == 0) {
                    state -= h2 + x;
                } else if (sel == 1) {
                    state ^= state ^ h2;
                } else {
                    h1 ^= (Integer.highestOneBit(x) ^ state) + (state >> (h2 & 0x1f));
                }
                int k = 3;
                // Three rounds (k = 3, 2, 1); the first branch runs unless (h1 + k) * 579 equals
                // h2 exactly.
                do {
                    if ((h1 + k) * 579 != h2) {
                        h2 -= state - state - Integer.rotateRight(h2, state & 0x1f);
                    } else {
                        state ^= h1 ^ h2;
                    }
                } while (--k > 0);
                state = (state ^ (Integer.bitCount(seed) ^ state)) - (h1 ^ h1);
                h2 = (h2 + x) * 161 ^ state - seed;
                int t = state + h2;
                h1 = t ^ (Integer.rotateRight(t, x & 0x1f) ^ (state ^ state));
            }
        }
        // Packs rotl(h1, 20) + h2 ^ state into the high half and h1 into the low half.
        return (long) (Integer.rotateLeft(h1, 20) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /** Maps up to 64 chars of s, read back to front, to printable chars in the range 32..95. */
    public String mixChars(final String s) {
        int state = seed;
        int h1 = 904733558;
        int h2 = Integer.bitCount(state) ^ 0x35ED2376;
        final String u = s == null ? "" : s;
        final int n = Math.min(u.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads back to front, so output char i comes from input char n - 1 - i.
            final int c = u.charAt(n - 1 - i);
            // Two rounds that advance h1 and state together.
            for (int k = 0; k < 2; k++) {
                h1 += state + h2;
                state += h1 - h2 - (h1 ^ k);
            }
            state = Integer.rotateRight(h1, h2 & 0x1f) + (h1 * h1 - (h1 - c));
            h2 ^= (Integer.highestOneBit(state) ^ state) + Integer.rotateLeft(h1, c & 0x1f);
            Integer.rotateLeft(h2, h1 & 0x1f);
            h1 = (h2 | c) ^ h2 & 0x94;
            // Masked to 6 bits and shifted by 32, every output char lies in 32..95.
            sb.append((char) (((Integer.rotateLeft(h1, 30) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Splits up to 64 chars of s into chunks at mix-chosen positions. */
    public List<String> splitChunks(final String s) {
        int state = seed;
        int h1 = 904733938;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED24F2;
        final String u = s == null ? "" : s;
        final int n = Math.min(u.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final int c = u.charAt(i);
            // k is rebuilt from state, seed and h1 for each char before any word changes.
            final int k = state + (seed ^ h1);
            // Triples h2 with wraparound.
            h2 += h2 + h2;
            // rotl(k, 1) moves the sign bit to bit 0, so the test is false for 0 and for any k
            // whose rotation is negative.
            if (Integer.rotateLeft(k, 1) >= 1) {
                h1 ^= (h1 + c) * 577 ^ Integer.rotateLeft(h2, k & 0x1f);
            } else {
                h2 -= h2 - 1 + ((h1 | k) ^ h1 & 0x2b6);
            }
            state = k ^ (k + k) * 289;
            h1 += (state | state) ^ state & 0x26;
            cur = cur.append((char) c);
            // A cut happens when bit 2 (value 4) of the mix is clear; each chunk holds at least
            // one char.
            if (((Integer.rotateLeft(h1, 8) + h2 ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Returns the list itself; the trailing part is added only if non-empty.
        return parts;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] mixBytes(final byte[] data, final int seed) {
        // The parameter seed shadows the field, so this.seed is the instance seed and seed is the
        // caller's value; both fold into h1.
        int h1 = seed ^ this.seed;
        int h2 = 904733696;
        int h3 = Integer.bitCount(h1) ^ 0x35ED2400;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A Java byte widens with sign extension, so 0x80 arrives as -128 and sets the upper
            // bits of b.
            final int b = data[i];
            for (int k = 0; k < 3; k++) {
                h3 = h2 - this.seed;
            }
            // The low 5 bits of the byte choose both shifts below.
            final int shift = b & 0x1f;
            int t = h3 - ((h2 * h1 << shift) - (h3 + b) * 741);
            h1 ^= t - this.seed;
            h3 = t + h1 * h1;
            h2 = (h1 >>> shift) + (Integer.bitCount(b) ^ h3);
            // The cast keeps the low 8 bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(h2, 5) - h3 ^ h1);
        }
        return out;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] mixBytesAlt(final byte[] data, final int seed) {
        // As in mixBytes, the parameter seed shadows the field, and this.seed is read explicitly
        // where the field is meant.
        int h1 = seed ^ this.seed;
        int h2 = 904733576;
        int h3 = Integer.reverse(h1) ^ 0x35ED2388;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // highestOneBit of a sign-extended byte is Integer.MIN_VALUE for negatives, 0 for zero
            // and 1..64 for positives. After XOR with h2, only bytes 1, 2 or 3 change the low two
            // bits; 3 gives 2, for example.
            final int k = (Integer.highestOneBit(data[i]) ^ h2) & 3;
            if (k == 0) {
                h3 ^= Integer.highestOneBit(h2);
            } else if (k == 1) {
                h2 += (h2 + h1) * 665 - (h2 ^ h2);
            } else {
                h3 = h2 * h1;
            }
            h2 ^= h2 + h1;
            h3 ^= (h1 + h3) * 429;
            final int shift = h2 & 0x1f;
            Integer.rotateLeft(h3, shift);
            // Four rounds subtracting h2 shifted right arithmetically by the instance seed's low 5
            // bits.
            for (int ia = 0; ia < 4; ia++) {
                h1 -= h2 >> (this.seed & 0x1f);
            }
            h1 ^= h3 >>> shift;
            // The cast keeps the low 8 bits of rotl(h2, 30) + h3 ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 30) + h3 ^ h1);
        }
        return out;
    }

    /** Index of the last element whose mix equals needle, or -1. */
    public int indexOfMixAlt(final int[] xs, final int needle) {
        // needle is mixed into the starting word, so the same array gives different match patterns
        // for different needles.
        int h1 = seed ^ needle;
        int h2 = 904733318;
        int h3 = Integer.bitCount(h1) ^ 0x35ED2286;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            int t = h2 + (h1 - seed);
            for (int k = 0; k < 4; k++) {
            }
            // h1 is rebuilt from t alone; h2 then follows from t and h1.
            h1 = Integer.rotateLeft(t, seed & 0x1f) + ((t | t) ^ t & 0xc1);
            h2 = t + h1 - (Integer.reverse(seed) ^ h1);
            // A later match overwrites an earlier one, so the last matching position wins; no
            // match or an empty input leaves -1.
            if ((Integer.rotateLeft(h2, 12) - h3 ^ h1) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /** Index of the last element whose mix equals k, or -1. */
    public int lastIndexOfHashed(final int[] xs, final int k) {
        int h1 = this.seed ^ k;
        int h2 = 904733832;
        int h3 = Integer.reverseBytes(h1) ^ 0x35ED2488;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            // Two bits taken from h3 after an unsigned shift by h1's low 5 bits pick the update.
            final int p = h3 >>> (h1 & 0x1f) & 3;
            if (p == 0) {
                h2 = Integer.highestOneBit(h1) ^ h3 ^ h1 - seed;
            } else if (p == 1) {
                h3 = Integer.rotateLeft(h3, h2 & 0x1f) + h2 * x;
            } else {
                // Reached for p = 2 and p = 3; the ternary adds 2 * h3 when p is 3 and rotates h1
                // by x's low 5 bits when p is 2.
                h1 += p != 2 ? h3 + h3 : Integer.rotateRight(h1, x & 0x1f);
            }
            int t = h3 - ((Integer.lowestOneBit(h3) ^ h2) - ((h3 | h3) ^ h3 & 0x370)) + (h2 + h1);
            final int shift = h1 & 0x1f;
            int rot = Integer.rotateRight(t, shift);
            // Taken only when the mix XOR x equals h2 exactly; otherwise h2 loses its arithmetic
            // right shift of itself.
            if ((t - (rot + (h1 << (seed & 0x1f))) ^ x) == h2) {
                h1 += seed + h1;
                h2 = (Integer.lowestOneBit(x) ^ h2) - (h2 - seed) ^ h2;
            } else {
                h2 -= h2 >> shift;
            }
            h3 = Integer.rotateRight(h2, seed & 0x1f);
            // Compares against k, the same value that seeded h1; the last match wins.
            if ((Integer.rotateLeft(h2, 6) + h3 ^ h1) == k) {
                idx = i;
            }
        }
        return idx;
    }

    /** Index of the last element whose mix equals needle, or -1. */
    public int indexOfMixB(final int[] xs, final int needle) {
        int h1 = seed ^ needle;
        int h2 = 904733424;
        int h3 = Integer.bitCount(h1) ^ 0x35ED22F0;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            int t = h1 + (h1 + h1) * 291;
            int u = h3 & 0x1d ^ (h3 | h2);
            // Runs exactly once.
            for (int k = 0; k < 1; k++) {
                u ^= ((u | x) ^ u & 0x339) + t * h2;
                h2 += seed;
            }
            final int shift = x & 0x1f;
            h3 = u + (h2 >> shift);
            h1 = t - (t - h2 + (h2 >>> shift)) - (h2 + h2);
            // The last index whose mix equals needle is kept.
            if ((Integer.rotateLeft(h2, 11) + h3 ^ h1) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /** Buckets the ints into 4 buckets. */
    public Map<Integer, List<Integer>> bucketIntsFour(final int[] xs) {
        int state = seed;
        // Only state and h1 are carried; h1 stays fixed for the whole call.
        int h1 = Integer.reverseBytes(state) ^ 0x35ED2383;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            int t = state - (Integer.rotateLeft(state, h1 & 0x1f) ^ state * 904733571);
            // x enters through a wrapped multiplication, so x = 0 zeroes that product.
            int u = (t + (h1 ^ t)) * x ^ (h1 ^ seed);
            state = u - (((h1 | seed) ^ h1 & 0xc) + (seed ^ u));
            // % 4 on a non-negative int is its low two bits, so keys are 0..3.
            final int bi = ((Integer.rotateLeft(904733571, 8) ^ state ^ h1) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bi);
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            // h1 never changes here, so every stored value is x XORed with the same word.
            list.add(x ^ h1);
        }
        return buckets;
    }

    /** Maps each int to a mixed int, then selection-sorts the result, largest first when descending. */
    public int[] sortInts(final int[] in, final boolean descending) {
        int state = seed;
        int h1 = 904734099;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED2593;
        // Only the first 32 inputs are mixed and sorted; null gives an empty array.
        final int n = in == null ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element's low 5 bits choose how far state is shifted before its low two bits
            // select a branch.
            final int sel = state >>> (in[i] & 0x1f) & 3;
            if (sel == 0) {
                h1 -= Integer.lowestOneBit(h2) ^ h2;
            } else if (sel == 1) {
                h2 = (state >> (h2 & 0x1f)) + (h2 ^ Integer.reverseBytes(h2));
            } else {
                h1 = h2 >> (h1 & 0x1f);
                h1 -= Integer.rotateLeft(h2, h2 & 0x1f);
            }
            int t = state - Integer.rotateRight(h2, h1 & 0x1f);
            state = t + (((t | t) ^ t & 0x95) - (h1 >>> (t & 0x1f)));
            h1 -= h1 - seed + (h2 ^ state);
            out[i] = Integer.rotateLeft(h1, 16) + h2 ^ state;
        }
        // Selection sort over at most 32 values, which is at most 496 comparisons. Ascending {3,
        // 1, 2} becomes {1, 3, 2} after i = 0 and {1, 2, 3} after i = 1.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first extreme found; a swap of a slot with itself
                // when m == i is harmless.
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /** Splits up to 64 chars of s, read back to front, into chunks at mix-chosen positions. */
    public String[] splitToArray(final String s) {
        int state = seed;
        int h1 = 904733840;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED2490;
        final String u = s == null ? "" : s;
        // Caps at 64 chars; the chars are then read from the end.
        final int n = Math.min(u.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chunks are built from reversed text, so concatenating the parts gives the first n
            // chars of s in reverse order.
            final int c = u.charAt(n - 1 - i);
            if (h1 * state >= h2) {
                h1 += state + h2;
                state -= h2 - h1 - (h1 - state);
            } else {
                h2 = (h2 | h1) ^ h1 & 0x3e5 ^ seed + h1;
            }
            h1 ^= ((h2 | h1) ^ h2 & 0x101) - (state + state) * 13;
            // (h1 ^ state) == state holds exactly when h1 is zero.
            if ((h1 ^ state) == state) {
                h1 *= c;
            } else {
                state += Integer.rotateRight(state, h1 & 0x1f);
            }
            h2 = h2 - h2 * state - h1 * state;
            cur = cur.append((char) c);
            // A cut happens when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(h1, 26) - h2 ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Index of the last element whose mix equals needle, or -1. */
    public int lastIndexOfHashedAlt(final int[] xs, final int needle) {
        int h1 = seed ^ needle;
        int h2 = 904733301;
        int h3 = Integer.reverseBytes(h1) ^ 0x35ED2275;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            // Four rounds that update h1 and h2 alternately, with h3 fixed inside the loop.
            for (int k = 0; k < 4; k++) {
                h1 -= h1 - h1 ^ h2 << (h3 & 0x1f);
                h2 -= h3 * h1;
            }
            h1 += h1 ^ h3;
            for (int k = 0; k < 4; k++) {
                h1 = (h2 | h3) ^ h2 & 0xca;
            }
            int t = h2 - (h1 - x ^ h1 - h3);
            h2 = t ^ (t ^ h1);
            // The last index whose mix equals needle is kept; -1 if none.
            if ((Integer.rotateLeft(h2, 22) + h3 ^ h1) == needle) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /** Buckets the ints (read back to front) into 5 buckets with sorted keys. */
    public Map<Integer, List<Integer>> bucketIntsFive(final int[] xs) {
        int state = seed;
        int h1 = 904733463;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED2317;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap gives keys in ascending order 0..4.
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the capped range back to front.
            final int x = xs[n - 1 - i];
            // Three rounds that update h2 and h1 alternately.
            for (int k = 0; k < 3; k++) {
                h2 = (h2 | h1) ^ h1 & 0x246;
                h1 += (h2 + h2) * 143;
            }
            h2 = h2 - (h1 + seed) - (state + seed);
            state = state ^ ((seed | state) ^ state & 0x333) - h1 * h1 ^ h2 * x;
            // Compares h2 with the XOR of its byte reversal and h1.
            if ((Integer.reverseBytes(h2) ^ h1) != h2) {
                h2 -= h1 * x - (h2 + h1);
            } else {
                state += (h1 + state) * 223 ^ state * state;
            }
            final int bi = ((Integer.rotateLeft(h1, 16) ^ state ^ h2) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bi);
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            list.add(x ^ h2);
        }
        return buckets;
    }

    /** Spreads up to 64 chars of s over 5 counters, adding 1..4 per char. */
    public int[] countCharBuckets(final String s) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x35ED22A8;
        final String u = s == null ? "" : s;
        final int n = Math.min(u.length(), 64);
        // Each char adds 1..4 to exactly one of five counters, so the total is between n and 4n;
        // "abc" totals 3 to 12.
        final int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            final int x = u.charAt(i);
            int t = state ^ (h1 << (state & 0x1f) ^ h1 - seed);
            int v = t ^ (t + t) * 663;
            Integer.rotateLeft(v, seed & 0x1f);
            // Three rounds subtracting the same masked word, since h1 is fixed inside the loop.
            for (int k = 0; k < 3; k++) {
                v -= (h1 | 0x35ED22A8) ^ h1 & 0x244;
            }
            state = v - (h1 - h1);
            h1 ^= (state + h1) * 937 + Integer.rotateRight(state, h1 & 0x1f);
            for (int k = 0; k < 3; k++) {
                int w = 0x35ED22A8 ^ x;
                state = w - (w + h1);
            }
            // The index is the mix with the sign bit cleared, mod 5; the increment is h1's low two
            // bits plus one.
            counts[((Integer.rotateLeft(904733352, 22) - h1 ^ state) & 0x7fffffff) % 5] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** GCD of |p| and |q| each raised by a mixed byte plus one, XORed with the mix state. */
    public long gcdCombineTriple(final int p, final int q) {
        int v = p ^ q ^ seed;
        int h1 = Integer.reverseBytes(v) ^ 0x35ED23C4;
        int t = h1 ^ h1 - p;
        int h2 = 904733636 - (904733636 << (t & 0x1f));
        int e = v + (v ^ p);
        // Two bits of the rotated h2 choose which of h2 or e is adjusted.
        final int y = Integer.rotateLeft(h2, seed & 0x1f) & 3;
        if (y == 0) {
            h2 -= e * h2;
        } else if (y == 1) {
            e += (h2 + t) * 573 ^ (e + e) * 73;
        } else if (y == 2) {
            h2 = t - t;
        } else if (y == 3) {
            e ^= e ^ t;
        } else {
            h2 = (seed + e) * 353;
        }
        int j = 4;
        // Runs four times; t and h2 update each other using e.
        do {
            t -= ((h2 | t) ^ h2 & 0x3b5) + Integer.rotateRight(t, e & 0x1f);
            h2 ^= (h2 >> (seed & 0x1f)) + (t + e) * 461;
        } while (--j > 0);
        int u = t - seed;
        int w = h2 + u;
        // e bumps p and w bumps q; abs on a long and the added 1 keep both operands positive.
        final long a = Math.abs((long) p) + (e & 0xff) + 1L;
        final long b = Math.abs((long) q) + (w & 0xff) + 1L;
        long r1 = b, r0 = a;
        while (r1 != 0) {
            long r2 = r0 % r1;
            r0 = r1;
            r1 = r2;
        }
        // Evaluated as r0 ^ (e ^ (rotl(w, 11) - u)), with the int sign-extended.
        return r0 ^ (e ^ Integer.rotateLeft(w, 11) - u);
    }

    /** Buckets the ints (read back to front) into 13 buckets. */
    public Map<Integer, List<Integer>> bucketIntsThirteen(final int[] xs) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x35ED2479;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads back to front; t and u are built from state by two wrapped multiplications by
            // x.
            final int x = xs[n - 1 - i];
            int t = state + state * x;
            int u = t + t * x;
            int k = 2;
            // Runs twice.
            do {
                if ((Integer.reverseBytes(seed) ^ u) != u) {
                    h1 = h1 & 0x3af ^ (h1 | u) ^ h1 - h1;
                } else {
                    u -= u >>> (k & 0x1f);
                }
            } while (--k > 0);
            int v = u + ((Integer.reverse(x) ^ u) + (904733817 + x));
            h1 ^= (seed + v) * 249;
            state = ((h1 | x) ^ h1 & 0x344) - (v ^ (Integer.reverseBytes(x) ^ 0x35ED2479)
                    ^ seed * 904733817 + ((0x35ED2479 | x) ^ 0x28) ^ Integer.reverseBytes(904733817));
            // Keys are 0..12 after clearing the sign bit.
            final int bi = ((Integer.rotateLeft(904733817, 12) + h1 ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bi);
            if (list == null) buckets.put(bi, list = new ArrayList<>());
            // The stored value is x XORed with the h1 updated for this element.
            list.add(x ^ h1);
        }
        return buckets;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] scrambleBytes(final byte[] data, final int key) {
        // key and the instance seed fold into the starting word.
        int h1 = key ^ seed;
        int h2 = 904734120;
        int h3 = Integer.reverseBytes(h1) ^ 0x35ED25A8;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is kept signed, so it sign-extends wherever it is used in int arithmetic.
            final byte b = data[i];
            h1 ^= (seed | h2) ^ h2 & 0x137 ^ (Integer.lowestOneBit(h3) ^ h3);
            int t = h2 * h1 - (h3 ^ Integer.highestOneBit(seed));
            int k = 3;
            // Runs three times; the branch depends on t - seed compared with the round number.
            do {
                if (t - seed < k) {
                    h2 += ((h2 | h2) ^ h2 & 0x139) - (h2 + b) * 617;
                } else {
                    h2 ^= h1 - t - (h2 ^ h2);
                }
            } while (--k > 0);
            h3 = t >> (h2 & 0x1f) ^ ((h1 | h1) ^ h1 & 0x265);
            // The cast keeps the low 8 bits of rotl(h2, 13) + h3 ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 13) + h3 ^ h1);
        }
        return out;
    }

    /** Copies the map, prefixing each key and appending a hex mix to it; values become strings. */
    public Map<String, String> prefixHashedKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int h1 = 0x35ED2452 ^ Integer.reverse(state);
        final Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map.
        if (map == null) {
            return out;
        }
        // A null prefix becomes empty, so keys are the key text plus the hex suffix.
        if (prefix == null) {
            prefix = "";
        }
        // Entries are read in the input map's iteration order, and state and h1 carry over. The
        // suffix for an entry therefore depends on every entry before it, and a different order
        // gives different keys.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            final String key = String.valueOf(entry.getKey());
            int rot = Integer.rotateRight(state, Integer.rotateLeft(state, seed & 0x1f) & 0x1f);
            // Three rounds that update state and rot alternately.
            for (int k = 0; k < 3; k++) {
                state = Integer.lowestOneBit(state) ^ rot;
                rot -= (h1 + k) * 617 - ((rot | state) ^ rot & 0x2b8);
            }
            state += h1 - rot;
            // Counts down from 2 to 0; the k = 0 round adds nothing to h1.
            for (int k = 2; k >= 0; k--) {
                state ^= state * rot;
                h1 += rot * k;
            }
            // toHexString gives 1 to 8 lowercase digits without padding. If two built keys are
            // equal, the later entry replaces the earlier value, and null values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 17) + h1 ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Mixes the longs (read back to front) into one long. */
    public long hashLongsAlt(final long[] xs) {
        int state = seed;
        int h1 = 904734105;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED2599;
        // Caps at 32 longs, read back to front.
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            final long x = xs[n - 1 - i];
            // Folds the long into 32 bits as low half XOR high half.
            final int h = (int) (x ^ x >>> 32);
            if (h1 >> (h2 & 0x1f) < h) {
                Integer.highestOneBit(seed);
            } else {
                Integer.bitCount(seed);
            }
            int t = (h1 | h) ^ h1 & 0x39f;
            // h1 is rebuilt each element from a masked mix, the folded value and state; state
            // itself keeps the seed.
            h1 = t + (t + h) * 241 + (h + state);
            h2 = state ^ t;
        }
        // Packs rotl(h1, 26) - h2 ^ state into the high half and h1 into the low half.
        return (long) (Integer.rotateLeft(h1, 26) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /** Index of the last element whose mix equals needle, or -1. */
    public int indexOfMix(final int[] xs, final int needle) {
        int h1 = seed ^ needle;
        int h2 = 904733638;
        int h3 = Integer.bitCount(h1) ^ 0x35ED23C6;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            // Folds x, a bit-reversed h1 and a masked h2 into t.
            int t = h1 - (h1 + x - (Integer.reverse(h1) ^ h1)) - (h2 & 0x2f5 ^ (h2 | x));
            h2 = t - h3;
            final int shift = h2 & 0x1f;
            h3 -= h2 + h2 ^ h3 >>> shift;
            // The low two bits of the rotated h2 pick one of four updates.
            final int sel = Integer.rotateLeft(h2, h3 & 0x1f) & 3;
            if (sel == 0) {
                h3 ^= (t + t) * 353 + Integer.rotateRight(t, shift);
            } else if (sel == 1) {
                h2 ^= (h3 + t) * 283;
            } else if (sel == 2) {
                h2 += seed ^ h2 ^ h3 + h3;
            } else if (sel == 3) {
                t ^= t - x + (seed ^ h2);
            } else {
                h2 += h2 * h2;
            }
            int k = 2;
            // Runs twice.
            do {
                t ^= Integer.highestOneBit(h2) ^ h3;
                h2 ^= seed + t;
            } while (--k > 0);
            h1 = t - (h3 ^ t);
            // The last index whose mix equals needle is kept; -1 if none.
            if ((Integer.rotateLeft(h2, 18) ^ h1 ^ h3) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] mixBytesSelect(final byte[] data, final int key) {
        int h1 = key ^ seed;
        int h2 = 904733610;
        int h3 = Integer.reverseBytes(h1) ^ 0x35ED23AA;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte b = data[i];
            // Runs twice (k = 2, 1).
            int k = 2;
            int diff;
            do {
                diff = h1 - h1;
                if (diff != 21) {
                    h3 += (Integer.lowestOneBit(b) ^ h3) + Integer.rotateLeft(h3, h1 & 0x1f);
                } else {
                    h2 += h3 * k ^ ((h2 | k) ^ h2 & 0x2fb);
                }
            } while (--k > 0);
            int t = (h2 + seed) * 609;
            h3 -= Integer.reverse(h1) ^ h3;
            h2 = t + ((h3 + seed) * 647 - diff);
            // The low two bits of h2 ^ seed pick how h1 is updated.
            final int sel = (h2 ^ seed) & 3;
            if (sel == 0) {
                h1 ^= (Integer.bitCount(h3) ^ h2) ^ (Integer.lowestOneBit(h2) ^ h1);
            } else if (sel == 1) {
                h1 ^= ((h1 | h2) ^ h1 & 0x1ab) ^ h3 * h3;
            } else if (sel == 2) {
                h1 += (Integer.highestOneBit(seed) ^ h3) - (h2 ^ h1);
            } else if (sel == 3) {
                // The signed byte multiplies h1, so a zero byte zeroes h1 before the XOR.
                h1 *= b;
                h1 ^= (h3 | h3) ^ h3 & 0x22;
            } else {
                h1 += h2 - h1;
            }
            // The cast keeps the low 8 bits of rotl(h2, 23) + h3 ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 23) + h3 ^ h1);
        }
        return out;
    }

    /** Scrambles x first, then mixes the result with the seed. */
    public int mixScrambled(final int x) {
        // A new IntScrambler is built on each call; the rest of the method depends on x only
        // through this scrambled value.
        final int scrambled = new IntScrambler().scramble(x);
        int h1 = seed ^ scrambled;
        int rev = Integer.reverseBytes(h1);
        int h2 = rev ^ 0x35ED2393;
        int t = h1 - 904733587 * h2;
        int u = t + (h2 * t + rev);
        int v = h2 - (904733587 + seed) * 917;
        int w;
        // A signed comparison chooses between two final words.
        if (((0x35ED2393 | scrambled) ^ 2) <= u) {
            v ^= scrambled + v;
            w = 904733587 + (u + u) * 691;
        } else {
            w = 904733587 - (0x35ED2393 ^ seed);
        }
        // Evaluated as (rotl(w, 5) - v) ^ u.
        return Integer.rotateLeft(w, 5) - v ^ u;
    }

    /** Running sum of a 64-bit value derived from each int. */
    public long[] cumulativeLongsRotated(final int[] xs) {
        int state = seed;
        int h1 = 904733576;
        // h2 is never reassigned in the loop, so every element mixes against the same starting h2.
        int h2 = Integer.reverse(state) ^ 0x35ED2388;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            final int x = xs[i];
            int t = Integer.reverse(h2) ^ h2;
            final int shift2 = h2 & 0x1f;
            int u = state + (t + Integer.rotateLeft(h1, shift2));
            final int shift1 = h1 & 0x1f;
            Integer.rotateRight(u, shift1);
            int rot = Integer.rotateRight(h1, shift1);
            // Evaluated as rot ^ ((h1 << shift2) + h1 * rot).
            int v = rot ^ (h1 << shift2) + h1 * rot;
            h1 += Integer.rotateRight(v, v & 0x1f) + ((x | h2) ^ h2 & 0x2da);
            // state is the fixed h2 shifted left by h1's new low 5 bits, so a shift of 0 makes it
            // equal to h2.
            state = h2 << (h1 & 0x1f);
            // Running sum of packed values; long addition wraps on overflow.
            acc += (long) (Integer.rotateLeft(h1, 1) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes up to 64 chars of s and a key into one int. */
    public int hashString(final String s, final int key) {
        int h1 = key ^ seed;
        int h2 = 904733929;
        int h3 = Integer.bitCount(h1) ^ 0x35ED24E9;
        final String u = s == null ? "" : s;
        // Caps at 64 chars; null becomes empty and returns a mix of the starting words only.
        final int n = Math.min(u.length(), 64);
        for (int i = 0; i < n; i++) {
            final int c = u.charAt(i);
            h1 += (h2 + h1) * 395 + (h1 - h3);
            int t = h2 ^ h1 * seed;
            int v = t - seed;
            int w = v | h1;
            // With w = v | h1, the two masked terms differ only where 0x35d and 0x284 select
            // different bits of v.
            h2 = t + ((v & 0x35d ^ w) - (v & 0x284 ^ w));
            int z = v + (w ^ h1 & 0x2f);
            // A signed comparison of z rotated right by its own low 5 bits with z picks how h3 and
            // h1 are refreshed.
            if (Integer.rotateRight(z, z & 0x1f) > z) {
                h3 = z - Integer.rotateLeft(z, seed & 0x1f);
                h1 = h2 - seed;
            } else {
                h3 = z - (Integer.rotateLeft(h1, h2 & 0x1f) + (c + h1) * 501);
            }
        }
        // Evaluated as (rotl(h2, 26) + h3) ^ h1.
        return Integer.rotateLeft(h2, 26) + h3 ^ h1;
    }

    /** Scales each double by a factor in 1..128 divided by |state| + 1. */
    public double[] scaleDoublesAlt(final double[] xs) {
        int state = seed;
        int h1 = 904734160;
        int h2 = Integer.reverseBytes(state) ^ 0x35ED25D0;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the raw IEEE bits are used, so values such as 1.0 and 2.0
            // give b = 0.
            final int b = (int) Double.doubleToLongBits(xs[i]);
            int t;
            if (h1 + h1 != state) {
                h2 = (h2 ^ seed) + (h1 + state);
                t = (h1 >>> (state & 0x1f)) + (h1 ^ b);
            } else {
                t = (h1 + b) * 695;
            }
            h2 ^= (t + h2) * 703 - ((t | t) ^ t & 0x1af);
            int u = h1 ^ Integer.reverseBytes(seed);
            int v = t - ((Integer.reverse(h2) ^ t) + (u >> (u & 0x1f)));
            state = v + (u + h2 ^ (v ^ h2));
            int w = b + h2;
            h1 = w ^ w;
            // The low two bits choose one of four updates; each one touches state, h1 or h2.
            final int sel = ((seed | h1) ^ h1 & 0x261) & 3;
            if (sel == 0) {
                state += state ^ h1;
            } else if (sel == 1) {
                h1 -= h2 << (state & 0x1f);
            } else if (sel == 2) {
                h2 ^= (h1 + h2) * 737;
            } else {
                h1 += state * h2;
            }
            // The multiplier is the masked mix plus one (1..128) over |h2| + 1 taken as a double,
            // so the divisor is at least 1 and MIN_VALUE does not overflow.
            out[i] = xs[i] * (((Integer.rotateLeft(h1, 28) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }
}
