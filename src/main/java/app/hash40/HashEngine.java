/*
 * Deterministic integer mixing routines turn ints, pairs, strings, arrays, double arrays and grids
 * into hashes, histograms, split pieces, sorted digests and bucket maps. Every method reads the
 * public mutable field seed and no method assigns it, so changing seed between calls changes every
 * later result. Inputs are capped: strings at 64 characters, arrays at 32 elements, grids at 16
 * rows by 16 columns, and null counts as empty. The methods do not call one another and keep no
 * state across calls beyond seed. The only outside call is HashMixer8.mixBits in scrambleInt.
 */
package app.hash40;

import app.hash35.HashMixer8;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded mixing routines over ints, strings and arrays. */
public final class HashEngine {
    /**
     * Starting value for every routine below; because it is public and not final, callers can
     * reseed one instance and get a different but repeatable family of outputs.
     */
    public int seed = 785361;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public HashEngine() {
        salt = 270035384L;
    }

    /**
     * Mixes x with seed through byte reversal, multiply and rotate steps, then picks one of three
     * finishing adjustments from two bits of h3.
     */
    public int hashInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverseBytes(h1) ^ 0x3028bf3b;
        int h3 = h2 + 270035689 - (h2 + x) * 35;
        int rotateLeft = Integer.rotateLeft(270035689, 9);
        int h4 = h3 - h1;
        int h5 = rotateLeft + h4 ^ 0x10186ae9;
        // sel is in 0..3; the values 2 and 3 both fall through to the default branch.
        int sel = (Integer.reverseBytes(h3) ^ h3) & 3;
        switch (sel) {
            case 0:
                // The rotate distance is the low five bits of x, so it ranges 0..31; for example x
                // = 37 rotates by 5.
                h5 -= Integer.rotateLeft(h5, x & 0x1f);
                break;
            case 1:
                // h3 - h3 is zero, so this branch keeps h1 equal to seed ^ x.
                h1 -= h3 - h3;
                break;
            default:
                h1 = h4;
                break;
        }
        return Integer.rotateLeft(h5, 7) ^ h1 ^ h3;
    }

    /**
     * Derives two positive longs from x, y and mixed words, takes their greatest common divisor,
     * and XORs it with a mixed int that is sign-extended to long.
     */
    public long hashPairLong(int x, int y) {
        int h1 = Integer.bitCount(x ^ y ^ seed) ^ 0x10186a7d;
        int h2 = 270035581 - x - ((0x10186a7d | h1) ^ 0x49);
        int h3 = h2 - (Integer.bitCount(seed) ^ h2);
        Integer.reverse(h1);
        // Each pass stores the same constant, so h3 leaves this loop with that value whatever h2
        // held.
        for (int j = 0; j < 4; j++) {
            h3 = 540071162;
        }
        for (int j = 0; j < 3; j++) {
            // Addition binds tighter than XOR, so t is h1 ^ (seed + 270035581).
            int t = h1 ^ seed + 270035581;
            h1 = t * t;
        }
        // The cast happens before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 rather than
        // a negative value; with the nonnegative byte and the +1, both operands are at least 1 and
        // the loop below ends.
        long left = Math.abs((long) x) + (h3 & 0xff) + 1L;
        long right = Math.abs((long) y) + 125 + 1L;
        // Euclid's algorithm over the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int on the right is widened with sign extension, so a negative mix flips the
                // upper 32 bits of the gcd.
                return prev ^ (h1 ^ (Integer.rotateLeft(270035581, 8) ^ h3));
            }
            right = prev % left;
        }
    }

    /**
     * Counts into 8 buckets, adding 1..4 per processed character; the characters themselves never
     * enter the mix, so the result depends only on seed and on how many characters (up to 64) are
     * processed.
     */
    public int[] bucketHistogram(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 270035657;
        int h2 = reverse ^ 0x10186ac9;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = (h1 ^ h2) - (seed ^ state);
            // & binds tighter than ^, so this adds (state | t) ^ (state & 0x196).
            h1 = t + ((state | t) ^ state & 0x196);
            int rounds = 4;
            do {
                h2 ^= seed;
                // Parsed as h1 += (h1 * h2) ^ ((h2 + h1) * 951); the do-while runs exactly four
                // times.
                h1 += h1 * h2 ^ (h2 + h1) * 951;
            } while (--rounds > 0);
            state += Integer.reverse(h1) ^ h1;
            // Masking off the sign bit keeps the remainder in 0..7; the increment (h2 & 3) + 1 is
            // 1..4, so the bucket total lies between limit and 4 * limit.
            buckets[((Integer.rotateLeft(h1, 29) ^ state ^ h2) & 0x7fffffff) % 8] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per element (up to 32), where out[i] is the XOR of the packed words of
     * elements 0..i; null or empty input gives an empty array.
     */
    public long[] prefixHashes(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 270035825;
        int h2 = bitCount ^ 0x10186b71;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = (state ^ (Integer.reverse(seed) ^ h2)) - (Integer.lowestOneBit(h1) ^ h2);
            // The equality picks the branch; only the first branch reads x directly, while the
            // else branch folds t and h1 instead.
            if ((h2 + h1) * 789 == t) {
                state = t & 0x2ba ^ (x | t);
                // Subtracting h1 - h1 subtracts zero, so h1 is left as it was.
                h1 -= h1 - h1;
            } else {
                state = t - h1 * t;
            }
            for (int j = 0; j < 2; j++) {
                int u = h2 - state * state;
                // On the first pass j is 0, so h1 * j vanishes and h2 becomes u ^ (seed + u).
                h2 = u ^ (h1 * j ^ seed + u);
            }
            h1 = Integer.bitCount(seed) ^ h2;
            // Shift binds tighter than &, which binds tighter than ^, so the mixed int fills the
            // upper 32 bits and h1, masked to unsigned, fills the lower 32 bits.
            acc ^= (long) (Integer.rotateLeft(h1, 13) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values into one long; null rows are skipped without changing
     * any state, so a null row and a missing row hash alike.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 270035914;
        int h2 = reverse ^ 0x10186bca;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            // columns are visited from last to first
            for (int c = 0; c < cols; c++) {
                // Index cols - 1 - c runs from the last column back to 0; for cols = 3 the order
                // is 2, 1, 0.
                int v = m[r][cols - 1 - c];
                for (int k = 0; k < 4; k++) {
                    // Signed comparison of a rotated word against k; the rotate distance comes
                    // from the low five bits of h2.
                    if (Integer.rotateLeft(h1, h2 & 0x1f) < k) {
                        state -= h1 << (seed & 0x1f) ^ (h2 + v) * 151;
                    } else {
                        h2 = (h1 + state) * 499 ^ state + k;
                    }
                }
                int h3 = state - ((seed ^ h1) + (Integer.reverse(h1) ^ state)) + (Integer.reverseBytes(h1) ^ h1);
                for (int s = 0; s < 2; s++) {
                    if (h2 * h1 > h2) {
                        int t = v & 0x1f;
                        // The arithmetic shift copies the sign bit, unlike the rotate, so the two
                        // halves differ for negative h2.
                        h1 = h2 >> t ^ Integer.rotateRight(h2, t);
                    } else {
                        h2 ^= Integer.rotateRight(h3, h1 & 0x1f);
                    }
                }
                h2 = h2 - (Integer.rotateLeft(h3, v & 0x1f) + h1 * h2) + (h1 - v);
                state = h3 ^ v * h3;
            }
        }
        // Packs the mixed int into the upper half and h1 as unsigned into the lower half, as in
        // prefixHashes.
        return (long) (Integer.rotateLeft(h1, 25) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits text into non-empty pieces whose concatenation equals its first 64 characters; cut
     * points come only from seed and position, never from the characters.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // state ^ state and state - state are both zero, so h1 restarts at the lowest set bit
            // of seed for each character.
            int h1 = (state ^ state ^ Integer.lowestOneBit(seed)) + (state - state);
            int rounds = 3;
            // Subtraction binds tighter than &, so this tests the low two bits of state -
            // 270035957.
            if ((state - 270035957 & 3) == 1) {
                h1 = h1 * state + (state - seed);
            }
            do {
                h1 ^= (h1 >>> 21) - ((0x10186bf5 | h1) ^ 0x64);
            } while (--rounds > 0);
            state = 270035957 * h1;
            current.append(c);
            // A cut follows the current character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(270035957, 29) + h1 ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes a trailing piece; an empty or null text yields an empty list.
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Same shape as bucketHistogram with 5 buckets; the characters are read but not mixed in, so
     * only seed and the processed length matter.
     */
    public int[] histogram5(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 270035452;
        int h2 = bitCount ^ 0x101869fc;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            for (int j = 0; j < 3; j++) {
                state ^= h2 >>> (h2 & 0x1f);
                // (state | state) is just state, so h2 loses state ^ (state & 0x369) ^ (h2 * h1).
                h2 -= (state | state) ^ state & 0x369 ^ h2 * h1;
            }
            int t = state - h2;
            h1 = h1 - (seed ^ h1 ^ t) + (state - state);
            state -= t;
            // The sign-bit mask keeps the index in 0..4 before the remainder.
            buckets[((Integer.rotateLeft(h1, 22) ^ state ^ h2) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits text into non-empty pieces, cutting after a character when the low three bits of the
     * mixed value are clear; here each character feeds h1 and state, so cut points depend on the
     * text.
     */
    public String[] splitByMarker(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 270035420;
        int h2 = bitCount ^ 0x101869dc;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int base = seed;
            int h3 = state - (h1 - base);
            int h4 = h2 ^ h2 - base;
            // The char widens to int, so this compares the mix against the character code.
            if ((h3 ^ h4) != c) {
                int t = h1 + (h1 + h4);
                h1 = t - ((t | c) ^ t & 0x244);
            } else {
                h4 -= h1 ^ c;
            }
            int h5 = h4 ^ (h3 ^ h1) - ((base | h1) ^ h1 & 0x195);
            state = h3 ^ c;
            h1 ^= (state >>> (c & 0x1f)) + ((h5 | state) ^ h5 & 0x2b5);
            // h1 ^ h1 is zero, so h2 becomes the negated mix of h5, h1 and their rotated product.
            h2 = (h1 ^ h1) - (h5 + (Integer.rotateRight(h1, h5 & 0x1f) ^ h1 * h5) - h1);
            current.append(c);
            if (((Integer.rotateLeft(h1, 18) + h2 ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Replaces each input (up to 32) with a mixed int, then insertion-sorts those mixed values;
     * the returned array holds digests, not the inputs.
     */
    public int[] sortedCopy(int[] xs, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 270035937;
        int h2 = reverse ^ 0x10186be1;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int h3 = state + ((h1 | state) ^ h1 & 0xfe ^ Integer.rotateLeft(state, h1 & 0x1f));
            h1 = h1 * x + (h2 >> (x & 0x1f));
            state = h3 - ((Integer.bitCount(h1) ^ h1) + (h1 + h1) * 709);
            for (int j = 0; j < 4; j++) {
                h2 = (h2 ^ h2 - seed) - (Integer.lowestOneBit(state) ^ state);
            }
            out[i] = Integer.rotateLeft(h1, 22) ^ state ^ h2;
        }
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int p = i - 1;
            while (p >= 0) {
                // Strict comparison shifts only larger (or, when descending, smaller) values, so
                // equal values keep their order; ascending [3,1,2] becomes [1,3,2] and then
                // [1,2,3].
                boolean sw = descending ? out[p] < v : out[p] > v;
                if (!sw) break;
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = v;
        }
        return out;
    }

    /**
     * Counts into 15 buckets, adding 1..4 per character; the character enters only through the
     * first branch below.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x101869da;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The loop body runs once; base is seed, so state drops by 270035418 - seed.
            for (int round = 0; round < 1; round++) {
                int base = seed;
                state -= 270035418 - base;
                h1 += h1 << (base & 0x1f);
            }
            int h2 = h1 + ((Integer.lowestOneBit(h1) ^ 0x101869da) - ((h1 | state) ^ h1 & 0x3e3));
            state += h2 + h2;
            h1 = Integer.bitCount(h2) ^ state;
            // Signed comparison after a wrapping multiply decides whether the character is folded
            // into state.
            if ((h1 + 270035418) * 667 < state) {
                state -= (c + h1) * 707 ^ (Integer.reverse(state) ^ 0x101869da);
            } else {
                h1 = 418664562 - (state + state) * 483;
            }
            // Clearing the sign bit keeps the remainder in 0..14.
            int bucketIndex = (Integer.rotateLeft(270035418, 12) ^ state ^ h1) & Integer.MAX_VALUE;
            buckets[bucketIndex % buckets.length] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans up to 32 values, each moving the mix forward, and returns the last index whose
     * reconstructed word equals target, or -1.
     */
    public int findIndexOf(int[] values, int target) {
        int h1 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 270036035;
        int h3 = reverseBytes ^ 0x10186c43;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int h4 = h1 - (h2 ^ v);
            int h5 = h4 ^ h3 * h4;
            int rounds = 2;
            do {
                int t = h3 - (seed * h3 - (h3 + h3));
                // t - t is zero, so h3 simply becomes t.
                h3 = t ^ t - t;
            } while (--rounds > 0);
            h2 ^= h2 - h3;
            h1 = h5 + (Integer.highestOneBit(h5) ^ h5);
            for (int j = 0; j < 4; j++) {
                int base = seed;
                h1 -= h1 * base;
                h2 ^= (h2 >>> (base & 0x1f)) - (h2 - h2);
            }
            int recon = Integer.rotateLeft(h2, 18) ^ h1 ^ h3;
            // A later match overwrites an earlier one, so duplicates report the highest index.
            if (recon == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Mixes a and b through a switch, then returns the gcd of two derived positive longs XORed
     * with a sign-extended mixed int.
     */
    public long combineHash(int a, int b) {
        int h1 = a ^ b ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 270036211;
        int h3 = reverse ^ 0x10186cf3;
        int h4 = h3 - (h3 << 19);
        switch ((h4 + h4) * 969 & 3) {
            case 0:
                h4 -= (h4 + h1) * 313;
                break;
            case 1:
                h4 = h1 ^ h1;
                break;
            default:
                h2 = 270036211 - (270036211 + a) * 363;
                break;
        }
        // h1 ^ h1 is zero, so h5 starts equal to h1.
        int h5 = h1 - (h1 ^ h1);
        for (int i = 0; i < 1; i++) {
            h2 ^= (h5 + h4) * 3 - (h4 - h5);
            h5 ^= Integer.highestOneBit(h2);
        }
        int h6 = h4 + (seed + h5) * 67;
        // >>> binds tighter than ^, so the shifted h2 is XORed with bitCount(a) ^ h5.
        int h7 = h2 >>> (h2 & 0x1f) ^ (Integer.bitCount(a) ^ h5);
        int h8 = h7 ^ (h6 + h7) * 337;
        long left = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long right = Math.abs((long) b) + (h8 & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as h5 ^ (rotateLeft(h8, 23) - h6) before widening to long.
                return prev ^ (h5 ^ Integer.rotateLeft(h8, 23) - h6);
            }
            right = prev % left;
        }
    }

    /**
     * Runs x through HashMixer8.mixBits on a fresh mixer, then mixes that result with seed through
     * rotates and multiplies.
     */
    public int scrambleInt(int x) {
        int h0 = new HashMixer8().mixBits(x);
        int h1 = seed ^ h0;
        int reverse = Integer.reverse(h1);
        int h2 = 270035610;
        int h3 = reverse ^ 0x10186a9a;
        int h4 = h1 + (h1 - h3 - ((h1 | h3) ^ h1 & 0xcf));
        for (int i = 0; i < 1; i++) {
            int base = seed;
            // h2 ^ h2 cancels, so h2 becomes seed ^ ((h3 + seed) * 869).
            h2 ^= h2 ^ base ^ (h3 + base) * 869;
            h3 ^= Integer.lowestOneBit(base) ^ h2 ^ ((h4 | h3) ^ h4 & 0x2d1);
        }
        int h5 = Integer.rotateRight(h4, h3 & 0x1f) ^ h2 + ((h0 + h2) * 289 + (h3 - h4));
        int rotateLeft = Integer.rotateLeft(h4, seed & 0x1f);
        // Addition binds first, so the rotated value plus h3 is XORed with h4 rotated by the low
        // five bits of seed.
        return Integer.rotateLeft(h5 - (h3 >>> (seed & 0x1f)), 17) + h3 ^ rotateLeft;
    }

    /**
     * Returns up to 32 bytes, each the low byte of a mix driven by token, seed and every earlier
     * byte; null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int token) {
        int h0 = token ^ seed;
        int rev = Integer.reverseBytes(h0);
        int h2 = 270036098;
        int h1 = rev ^ 0x10186c82;
        int limit = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int t = h0 - (((h2 | b) ^ h2 & 0xe1) + (h1 >> (h0 & 0x1f)));
            // Subtraction binds before &, so c is (h1 - h2) & 3 and values 2 and 3 share the
            // default branch.
            int c = h1 - h2 & 3;
            switch (c) {
                case 0:
                    t <<= h2 & 0x1f;
                    break;
                case 1:
                    h2 += Integer.rotateRight(h2, t & 0x1f);
                    break;
                default:
                    h1 += h1 * t - (h2 >>> (h1 & 0x1f));
                    break;
            }
            // The two t terms cancel, so m is the bit reversal of the sign-extended byte; for b =
            // 1 that is Integer.MIN_VALUE.
            int m = t ^ (Integer.reverse(b) ^ t);
            if (((h1 | h1) ^ h1 & 0x102) >= h1) {
                h2 += m + h2;
                m += h2 << (h2 & 0x1f);
            } else {
                h1 = (h2 ^ b) - (b ^ m);
            }
            h0 = (m + h1) * 787;
            h2 -= seed + h0 ^ (h2 + h2) * 669;
            int mix = Integer.rotateLeft(h2, 30) + h1 ^ h0;
            // The narrowing cast keeps only the low 8 bits of mix.
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Mixes a, b and seed through two rounds of shifts and rotates into one int.
     */
    public int hashIntPair(int a, int b) {
        int reverseBytes = Integer.reverseBytes(b ^ a ^ seed);
        int h1 = 270035763;
        int h2 = (reverseBytes ^ 0x10186b33) * 270035763;
        for (int i = 0; i < 2; i++) {
            int t = h1 - (h2 >> (a & 0x1f));
            h1 = t - (Integer.rotateLeft(h2, seed & 0x1f) + t * t);
        }
        // h2 ^ h2 is zero and the trailing XORs with h2 cancel, so the result is h1 rotated left
        // by 22.
        return Integer.rotateLeft(h1 + (h2 ^ h2), 22) ^ h2 ^ h2;
    }

    /**
     * Puts each mixed input into one of buckets 0..4; values are read from last to first and
     * stored as v ^ h2, and only buckets that receive a value appear as keys.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 270035904;
        int h2 = bitCount ^ 0x10186bc0;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap makes iteration run in ascending bucket order; each list keeps the order values
        // were added.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = xs[len - 1 - i];
            int h3 = h1 - (Integer.rotateRight(state, h1 & 0x1f) - (h1 + h2));
            int h4 = state ^ (h3 ^ h2);
            if ((h2 + h2) * 325 <= h3) {
                h4 += Integer.lowestOneBit(h4) ^ h4;
            } else {
                // h3 - h3 is zero, so this adds h2 to h3.
                h3 += h3 - h3 + h2;
            }
            int[] tmp = new int[4];
            tmp[0] = Integer.highestOneBit(h2) ^ h3;
            int shift = h4 & 0x1f;
            tmp[1] = h2 >> shift;
            tmp[2] = Integer.rotateLeft(h3, shift);
            tmp[3] = seed + h2;
            for (int j = 0; j < 4; j++) {
                h3 ^= (Integer.reverse(h3) ^ h3) - Integer.rotateRight(h3, tmp[j] & 0x1f);
            }
            int h5 = h4 + (h2 - h3);
            h1 = h3 - ((h5 | h3) ^ h5 & 0x260 ^ (h2 ^ h3));
            state = Integer.rotateRight(h5, h1 & 0x1f) ^ (seed + h2) * 649;
            int bucket = ((Integer.rotateLeft(h1, 12) + h2 ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return map;
    }

    /**
     * Splits text into non-empty pieces, cutting when bits 1 and 2 of the mixed value are both
     * clear; the characters do not affect cut points.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 270036277;
        int h2 = reverseBytes ^ 0x10186d35;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int rounds = 4;
            int base;
            do {
                base = seed;
                h1 -= h1 ^ base;
                state = (state | h2) ^ h2 & 0x335;
            } while (--rounds > 0);
            int h3 = state + h2 * state;
            state = h3 + (base + h3) * 101 + (h1 + h1);
            h1 -= Integer.reverseBytes(h1) ^ h2 ^ (h2 + h2) * 837;
            current.append(c);
            if (((Integer.rotateLeft(h1, 2) - h2 ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like findIndexOf, returns the last index whose reconstructed word equals target, or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int h1 = 270035910;
        int h2 = bitCount ^ 0x10186bc6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[4];
            int v = values[i];
            int h3 = h2 - (h1 * h1 - (h1 ^ h2));
            int h4 = h3 + h1;
            int h5 = (h1 + v) * 679 ^ h4;
            h2 = h3 - h4 * 301;
            tmp[0] = (h2 + h1) * 691;
            tmp[1] = Integer.highestOneBit(h1) ^ h2;
            tmp[2] = h1 >> (v & 0x1f);
            // h2 ^ h2 is zero, so tmp[3] and last are both 0 and the XOR with last adds nothing.
            int last = tmp[3] = h2 ^ h2;
            for (int j = 0; j < 4; j++) {
                h5 += tmp[j] ^ h1 ^ last;
            }
            h1 -= (h5 >>> (h2 & 0x1f)) - (h5 ^ h2);
            int recon = Integer.rotateLeft(h1, 19) ^ h5 ^ h2;
            if (recon == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Mixes x, y and seed, then returns the gcd of two derived positive longs XORed with a
     * sign-extended mixed int.
     */
    public long foldPairLong(int x, int y) {
        int h1 = x ^ y ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x10186b5f;
        int h3 = h2 - h2 * h1;
        int h4 = 270035807 + ((Integer.reverse(x) ^ h3) + 270035807 * h1);
        int h5 = h4 ^ h4 + h4;
        Integer.highestOneBit(x);
        for (int i = 0; i < 4; i++) {
            h1 += h1 >>> (h5 & 0x1f);
        }
        int h6 = h1 ^ h1 + h5;
        int h7 = h6 - ((h6 >> (h6 & 0x1f)) - (h3 >>> (seed & 0x1f)));
        int rounds = 3;
        do {
            h7 += (h5 + h7) * 359 ^ h5 - seed;
            // h5 ^ h5 is zero, so h5 becomes h7 + h3.
            h5 = (h5 ^ h5) + (h7 + h3);
        } while (--rounds > 0);
        long left = Math.abs((long) x) + (h7 & 0xff) + 1L;
        long right = Math.abs((long) y) + (h5 & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (h7 ^ Integer.rotateLeft(h5, 19) - h3);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes x with seed into one int through bit counts, byte reversal and rotates.
     */
    public int mixInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.bitCount(h1) ^ 0x10186a85;
        int h3 = Integer.reverseBytes(h1) ^ h1;
        int state = seed;
        int h4 = h1 ^ (h3 ^ ((h2 | state) ^ h2 & 0xa5));
        int h5 = 270035589 - ((h1 + 270035589) * 459 ^ h2 + h1)
                + ((Integer.bitCount(state) ^ h2) + Integer.rotateRight(h2, seed & 0x1f));
        // h4 ^ h4 is zero, so h6 is 0 and h7 ends up as -h2.
        int h6 = (h4 ^ h4) * h5;
        int h7 = h6 + (h6 - h2);
        int h8 = Integer.rotateLeft(h7, x & 0x1f) ^ h2;
        return h7 ^ Integer.rotateLeft(h5, 14) + h8;
    }

    /**
     * Mixes x, y and seed through three conditional rounds, then returns a gcd-based long as in
     * the other pair methods.
     */
    public long blendPairLong(int x, int y) {
        int h1 = x ^ y ^ seed;
        // + binds tighter than <<, so the sum is shifted left by 4 as a whole.
        int h2 = (Integer.reverseBytes(h1) ^ 0x10186b84) + (h1 + x) << 4;
        int h3 = 270035844 + Integer.rotateRight(270035844, h1 & 0x1f);
        int h4 = h2 ^ (h1 ^ h3) + ((h3 | h2) ^ h3 & 0xd3);
        int h5 = h3 + Integer.rotateLeft(h4, seed & 0x1f);
        int rounds = 3;
        do {
            int t = h4 + rounds;
            if (t > h1) {
                h1 = h4 + h5 - (h4 >> (x & 0x1f));
            } else {
                h1 -= ((h1 | h5) ^ h1 & 0x341) + t;
            }
        } while (--rounds > 0);
        long left = Math.abs((long) x) + (h1 & 0xff) + 1L;
        long right = Math.abs((long) y) + (h5 & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (h1 ^ Integer.rotateLeft(h5, 30) ^ h4);
            }
            right = prev % left;
        }
    }

    /**
     * Splits the first 64 characters read backward; for "abc" pieces are cut from "cba", so each
     * piece holds its characters reversed.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 270035497;
        int h2 = reverseBytes ^ 0x10186a29;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        // characters are taken from the end of the text
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            h2 -= (h1 + h1) * 505;
            int h3;
            // Signed comparison; XOR with the character code may raise or lower state.
            if ((state ^ c) <= state) {
                h3 = h1 * h2 ^ (Integer.bitCount(h1) ^ h1);
                state += h2;
            } else {
                h3 = h1 - (seed + state) * 25;
            }
            int h4 = h3 - Integer.rotateRight(h3, seed & 0x1f);
            int h5 = state + ((h4 | c) ^ h4 & 0x189);
            h1 = h4 + ((h5 >> (c & 0x1f)) + (Integer.bitCount(h4) ^ h2));
            int base = seed;
            // Subtraction binds before &, so the selector (h1 - seed) & 3 covers all four
            // branches.
            switch (h1 - base & 3) {
                case 0:
                    h1 = (h2 + c) * 639 ^ (base ^ h5);
                    break;
                case 1:
                    h1 += Integer.reverse(h1) ^ h1 ^ h1 - h5;
                    break;
                case 2:
                    h5 = (Integer.bitCount(h2) ^ h1) + (h2 + h2);
                    break;
                default:
                    h2 += h2 ^ h5;
                    break;
            }
            state = h5 ^ h2 * h5;
            current.append(c);
            if (((Integer.rotateLeft(h1, 20) - h2 ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like prefixHashes, but accumulates by wrapping addition, so out[i] is the sum of packed
     * words 0..i modulo 2^64.
     */
    public long[] cumulativeHashes(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 270035998;
        int h2 = reverseBytes ^ 0x10186c1e;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int h3 = h2 - (h2 + state + h1 * x);
            int h4 = state ^ (Integer.lowestOneBit(seed) ^ state) - (state - seed);
            // h3 - h3 is zero, so h2 is reset to 0 for every element.
            h2 = h3 - h3;
            int h5 = h4 ^ ((x | h3) ^ h3 & 0x389) - h2;
            switch (h2 + h5 & 3) {
                case 0:
                    h1 -= (h5 + h5) * 121;
                    break;
                case 1:
                    h1 -= Integer.rotateRight(h5, h2 & 0x1f) + ((h5 | h1) ^ h5 & 0x369);
                    break;
                default:
                    h2 -= (h5 | h5) ^ h5 & 0x354 ^ (h2 ^ h5);
                    break;
            }
            state = h5 * h2;
            for (int j = 0; j < 1; j++) {
                h2 -= ((state | state) ^ state & 0x100) == h1 ? h2 - state + seed * state : Integer.rotateLeft(h1, h2 & 0x1f);
            }
            acc += (long) (Integer.rotateLeft(h1, 9) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Multiplies each value (up to 32) by (k + 1) / (|h2| + 1) with k in 0..127; k = 3 and h2 = -7
     * give value * 0.5, and NaN stays NaN.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 270036035;
        int h2 = bitCount ^ 0x10186c43;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 encoding, which are zero for
            // values such as 1.0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int h3 = state - (h1 ^ h1);
            int shift = h2 & 0x1f;
            Integer.lowestOneBit(h3);
            for (int j = 0; j < 4; j++) {
                h1 ^= (h3 + h2) * 733 ^ (Integer.reverse(h3) ^ h2);
            }
            state = h3 + ((h1 + bits) * 89 - Integer.rotateLeft(h2, shift));
            h2 -= Integer.rotateLeft(h2, seed & 0x1f) + Integer.rotateRight(h2, bits & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(h1, 2) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Splits text into non-empty pieces, cutting when bit 2 of the mixed value is clear; each
     * character enters through its shift and comparison.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int h1 = 270036082;
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int rotated = Integer.rotateLeft(h1, seed & 0x1f);
            int base = seed;
            int h2 = (state >> (c & 0x1f)) + ((rotated | base) ^ rotated & 0x211);
            if (((h1 | base) ^ h1 & 0x17e) != h2) {
                h1 = h1 + h2 ^ (h2 ^ rotated);
                h2 = h2 - base ^ rotated + rotated;
            } else {
                rotated ^= h1 + h1 + (h1 - c);
            }
            int h3 = h2 - base * h1;
            int rounds = 4;
            int last;
            do {
                last = seed;
                rotated = (rotated - rotated * last + h3) * 861;
            } while (--rounds > 0);
            state = h3 ^ ((rotated | last) ^ rotated & 0x7f);
            current.append(c);
            if (((Integer.rotateLeft(h1, 14) + rotated ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Replaces each input (up to 32) with a mixed int, then insertion-sorts those digests in a
     * stable way, as sortedCopy does.
     */
    public int[] sortedDigest(int[] xs, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 270036277;
        int h2 = reverseBytes ^ 0x10186d35;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            for (int j = 0; j < 2; j++) {
                h1 -= (seed ^ h1) + state * state;
                // The XOR with h2 cancels, so h2 becomes the bit count of state.
                h2 ^= Integer.bitCount(state) ^ h2;
            }
            h2 = state - h2 + (Integer.highestOneBit(x) ^ state);
            int shift = x & 0x1f;
            int h3 = state - (Integer.rotateLeft(h1, shift) + (seed + h1) * 967);
            switch (Integer.rotateLeft(h2, shift) & 3) {
                case 0:
                    h2 -= Integer.highestOneBit(seed) ^ h1;
                    break;
                case 1:
                    h1 += seed ^ h3;
                    break;
                case 2:
                    h3 ^= (h2 | h1) ^ h2 & 0x107;
                    break;
                default:
                    h3 += h1 << (h2 & 0x1f);
                    break;
            }
            // The h3 terms cancel, so state becomes h2.
            state = h3 ^ (h2 ^ h3);
            h1 ^= seed + h2;
            out[i] = Integer.rotateLeft(h1, 15) + h2 ^ state;
        }
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int p = i - 1;
            while (p >= 0) {
                boolean sw = descending ? out[p] < v : out[p] > v;
                if (!sw) break;
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = v;
        }
        return out;
    }

    /**
     * Splits text into non-empty pieces, cutting when bit 1 of the mixed value is clear; cut
     * points depend only on seed and position.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 270035419;
        int h2 = reverse ^ 0x101869db;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            h2 += state >>> (h2 & 0x1f);
            h1 = Integer.highestOneBit(h1) ^ state;
            Integer.reverse(h1);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                h2 -= state + h2 - ((h2 | h2) ^ h2 & 0x9b);
            }
            state += seed ^ h1;
            current.append(c);
            if (((Integer.rotateLeft(h1, 19) + h2 ^ state) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Scales each value like scaleValues, with a different mix over the low 32 bits of the value's
     * encoding.
     */
    public double[] weightValues(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 270036331;
        int h2 = reverse ^ 0x10186d6b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 4;
            do {
                int t = (h1 | bits) ^ h1 & 0x281;
                state = Integer.rotateRight(state, h2 & 0x1f) ^ t;
                h2 ^= (h1 >>> (h1 & 0x1f)) + Integer.rotateRight(state, rounds & 0x1f);
            } while (--rounds > 0);
            h2 += (Integer.bitCount(h1) ^ h1) + (h2 + state) * 73;
            // The product wraps on overflow, so its sign does not always match the signs of h2 and
            // state.
            if (h2 * state <= 0) {
                // h2 ^ h2 is zero, so state becomes h2 arithmetically shifted by the low five bits
                // of seed.
                state = (h2 ^ h2) + (h2 >> (seed & 0x1f));
            } else {
                h1 ^= (seed + state) * 967 ^ h1 - h2;
            }
            state += ((state | h2) ^ state & 0x17a) + (h2 << (seed & 0x1f));
            h1 ^= Integer.rotateRight(state, h2 & 0x1f) + (Integer.highestOneBit(h2) ^ h1);
            out[i] = values[i] * (((Integer.rotateLeft(h1, 11) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so zero or negative count gives an empty list.
     */
    public List<Long> sequenceHashes(int count) {
        int h1 = seed ^ count;
        int h2 = Integer.bitCount(h1) ^ 0x10186be3;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts down from limit - 1 to 0 and is the only per-entry input to h1.
            int back = limit - 1 - i;
            int t = h2 - Integer.rotateRight(270035939, seed & 0x1f);
            h2 = t ^ ((t | h1) ^ t & 0x373 ^ (Integer.reverseBytes(270035939) ^ h1));
            int u = h1 + (-939029687 - (h1 << (h2 & 0x1f)));
            Integer.rotateLeft(h2, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three XORs with one constant equal a single XOR.
                h2 ^= 0xc8078b49;
            }
            h1 = u - ((h2 ^ h2) - (back + u));
            // The lower 32 bits come from a constant, so they are equal in every entry; only the
            // upper half varies.
            list.add(Long.valueOf((long) (Integer.rotateLeft(270035939, 24) + h2 ^ h1) << 32 ^ 270035939 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds up to 16 rows of up to 16 values, row by row and left to right, into one long; null
     * rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 270036187;
        int h2 = reverseBytes ^ 0x10186cdb;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                Integer.reverse(state);
                for (int j = 0; j < 3; j++) {
                    state += Integer.rotateLeft(h1, state & 0x1f) - state * state;
                }
                int h3 = (Integer.reverse(v) ^ h1) - (h1 - v);
                int rounds = 3;
                do {
                    // The rotated h3 must equal h1 exactly for h1 to change; otherwise seed and h3
                    // are folded into state.
                    if (Integer.rotateLeft(h3, h1 & 0x1f) == h1) {
                        h1 = Integer.rotateRight(h3, seed & 0x1f) - (h1 ^ Integer.highestOneBit(seed));
                    } else {
                        state ^= Integer.reverseBytes(seed) ^ h3;
                    }
                } while (--rounds > 0);
                h2 = ((h3 | h3) ^ h3 & 0x15e) - (Integer.reverse(v) ^ h3) + h3;
                state ^= (v + h2) * 241;
            }
        }
        return (long) (Integer.rotateLeft(h1, 31) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Scales each value like scaleValues; h1 and h2 start from seed and constants and carry across
     * elements.
     */
    public double[] normalizeValues(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int h1 = 270035667;
        int h2 = bitCount ^ 0x10186ad3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h1 -= h2 + h2;
            int h3 = h1 * h2 + (h2 + bits) * 781;
            for (int j = 0; j < 3; j++) {
                h1 ^= h3 - seed;
            }
            // + binds tighter than ^, so this is h3 ^ (seed + h1 + (reverseBytes(bits) ^ h1)).
            int h4 = h3 ^ seed + h1 + (Integer.reverseBytes(bits) ^ h1);
            int h5 = h2 + (h2 ^ h1);
            h2 = h5 - (Integer.rotateRight(h5, seed & 0x1f) - (h4 >> (h1 & 0x1f)));
            out[i] = values[i] * (((h4 ^ Integer.rotateLeft(h1, 14) + h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then returns a gcd-based long as in the other pair methods.
     */
    public long mergePairLong(int x, int y) {
        int bitCount = Integer.bitCount(x ^ y ^ seed);
        int h1 = 270035674;
        int h2 = bitCount ^ 0x10186ada;
        int state = seed;
        int h3 = (h2 >> (state & 0x1f)) + ((h2 | 0x10186ada) ^ h2 & 0x337);
        int h4 = h3 - (h3 + x + (h2 >>> (state & 0x1f)));
        Integer.rotateLeft(270035674, h2 & 0x1f);
        for (int j = 0; j < 3; j++) {
            h1 -= seed ^ h1 ^ h2 * h2;
        }
        int h5 = h4 + (h2 ^ h4 ^ h2 * h1);
        long left = Math.abs((long) x) + (h5 & 0xff) + 1L;
        long right = Math.abs((long) y) + (h1 & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as h5 ^ (rotateLeft(h1, 26) + h2) before widening.
                return prev ^ (h5 ^ Integer.rotateLeft(h1, 26) + h2);
            }
            right = prev % left;
        }
    }

    /**
     * Scales each value like scaleValues, using two passes (round 1, then 0) that adjust state or
     * h4.
     */
    public double[] adjustValues(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 270035538;
        int h2 = reverseBytes ^ 0x10186a52;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int h3 = Integer.rotateLeft(state, h1 & 0x1f) - ((h2 | bits) ^ h2 & 0x26);
            int h4;
            if (h3 == 0) {
                h4 = h2 ^ ((state | state) ^ state & 0xce);
            } else {
                // Reduces to (h2 & 0x3e) ^ h2, which is h2 with bits 0x3e cleared; for h2 = 0x3f
                // this gives 1.
                h4 = h2 - (h2 - (h2 & 0x3e ^ h2));
            }
            state += seed * h3 + (Integer.lowestOneBit(h3) ^ h3);
            for (int round = 1; round >= 0; round--) {
                if ((h3 + round) * 145 != h3) {
                    state -= ((h3 | bits) ^ h3 & 4) + ((h4 | state) ^ h4 & 0x39a);
                } else {
                    h4 -= (h3 ^ h4) - (Integer.lowestOneBit(round) ^ state);
                }
            }
            int shift = h3 & 0x1f;
            h2 = h4 - ((bits | state) ^ state & 0x23b ^ h3 >>> shift);
            int h5 = h3 - (h2 >> shift);
            h1 = h5 + h5 * state;
            out[i] = values[i] * (((Integer.rotateLeft(h1, 5) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }
}
