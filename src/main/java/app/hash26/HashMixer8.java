/*
 * Provides a family of deterministic, seed-driven routines that turn strings, int, long, double
 * and byte arrays, string maps and single ints into scrambled ints, longs, arrays, token counts,
 * text pieces and sorted outputs. Each method copies the instance field seed into local state
 * words (mostly named h1, h2, seedMix or acc) alongside fixed per-method constants, runs rotates,
 * shifts, xors and wrapping multiplies over that state once per element, and builds its result
 * from the state. No method writes any field, so calls may come in any order and share nothing but
 * seed. Inputs are capped, mostly at 32 elements, 16 by 16 matrix cells, 64 characters or 64
 * generated values, and null inputs are handled like empty ones. Most long results put one mixed
 * word in the high 32 bits over h1 in the low 32 bits.
 */
package app.hash26;

import app.hash37.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seed-based text/number mixer. */
public final class HashMixer8 {
    public final long salt = 515_236_156L;
    /**
     * Read by every method as the starting point of its state and never assigned by them, so
     * changing it changes later outputs; with the same seed and arguments a method returns the
     * same result, except that hashWithHelper also depends on what MixHasher returns.
     */
    public int seed = 520_070;

    /**
     * Counts how often each key occurs among the first 32 entries, where a key is the trimmed
     * token followed by a hex suffix taken from the running state; the LinkedHashMap keeps keys in
     * first-seen order. Because the state carries over from entry to entry, the same token at two
     * positions can get different suffixes and be counted under two keys.
     */
    public Map<String, Integer> countHashedTokens(String[] in) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236334;
        int h2 = bitCount ^ 0x1EB5E1EE;
        // A null array gives an empty map; entries from index 32 onward are never read.
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = in[i];
            // A null entry hashes as 0 and is keyed as the empty string plus its suffix, so it is
            // counted instead of throwing.
            int h = k == null ? 0 : k.hashCode();
            int t = h1 + Integer.rotateLeft(h2, h1 & 31);
            // seedMix is never reassigned in this method, so the arm depends only on h2: the first
            // runs when reversing h2's byte order and xoring with h2 does not give seed; the other
            // folds the token hash h straight into h2.
            if ((Integer.reverseBytes(h2) ^ h2) != seedMix) {
                h2 = seedMix ^ t;
                t -= Integer.rotateLeft(seedMix, this.seed & 31) - Integer.rotateRight(t, h & 31);
            } else {
                h2 += (seedMix + t) * 973 + (t - h);
            }
            int u = t ^ t ^ seedMix * seedMix;
            h1 = u - (Integer.rotateRight(u, h2 & 31) ^ (Integer.bitCount(seedMix) ^ seedMix))
                    + (Integer.rotateLeft(seedMix, this.seed & 31) ^ ((this.seed | h2) ^ h2 & 0x1BF));
            // Masking with 31 keeps the suffix value in 0..31, so toHexString adds "0" to "1f";
            // for example " ab " with a value of 26 becomes "ab1a". There is no separator, so "a"
            // plus "1a" and "a1" plus "a" both make "a1a" and share one count.
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 7) - h2 ^ seedMix) & 31);
            Integer old = m.get(key);
            // A new key starts at 1 and a repeat adds 1; no count can exceed 32 since at most 32
            // entries are read.
            m.put(key, old == null ? 1 : old + 1);
        }
        return m;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, row by row and left to right, with
     * every cell updating seedMix, h2 and h1 before the next one is read.
     */
    public long digestMatrix(int[][] m) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236495;
        int h2 = bitCount ^ 0x1EB5E28F;
        // A null or empty matrix skips the loop, so the result is then a function of seed alone.
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            // Null rows leave the state untouched, as empty rows do.
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so ragged rows work: a row of 3 gives 3 cells, a row
            // of 20 gives 16.
            int r = Math.min(row.length, 16);
            for (int j = 0; j < r; j++) {
                int x = m[i][j];
                seedMix += (h1 >> (this.seed & 31)) - (h2 ^ seedMix);
                h2 = h1 - seedMix ^ (h2 & 0x16D ^ (x | h2));
                h1 += h1 + seedMix;
                for (int s = 3; s > 0; s--) {
                    // seedMix - seed differs from seedMix exactly when seed is not 0. Then h1 with
                    // its highest set bit cleared is xored in; h1 does not change inside the loop,
                    // so the three xors net to one. With seed 0 the other operand makes seedMix
                    // equal s, ending at 1.
                    seedMix ^= seedMix - this.seed != seedMix ? Integer.highestOneBit(h1) ^ h1 : seedMix ^ s;
                }
            }
        }
        // Shifts and + bind before ^, and & before ^, so the high half is (rotateLeft(h1, 24) +
        // h2) ^ seedMix and the low half is h1, masked to stop sign extension from filling the
        // upper bits.
        return (long) (Integer.rotateLeft(h1, 24) + h2 ^ seedMix) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes; k is xored with seed to start acc,
     * so the stream depends on k and seed, and each output byte also depends on all earlier bytes
     * through h1, h2 and acc.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int acc = k ^ this.seed;
        int reverse = Integer.reverse(acc);
        int h1 = 515237037;
        int h2 = reverse ^ 0x1EB5E4AD;
        // A null input gives an empty array, never null.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = acc - ((this.seed | h2) ^ h2 & 0x190);
            h2 ^= Integer.rotateLeft(h2, v & 31) + (this.seed ^ h1);
            int shift = h1 & 31;
            // A right rotation leaves t unchanged when shift is 0 or t is 0 or -1; only then is h1
            // folded into h2 a second time.
            if (Integer.rotateRight(t, shift) == t) {
                int r = h1 ^ h1 >> shift;
                h2 ^= Integer.rotateRight(r, r & 31) - (r + this.seed);
            } else {
                Integer.highestOneBit(v);
            }
            // Reads as (t | v) ^ (t & 0x3C8) ^ ((h2 + v) * 403). v is a signed byte, so 0x80
            // enters as -128 and sets every upper bit of t | v.
            h1 = (t | v) ^ t & 0x3C8 ^ (h2 + v) * 403;
            int u = t ^ h1 - this.seed;
            // The two operands are computed when the array is built, from h2 as it was before the
            // loop, even though the first round changes h2.
            for (int add : new int[] { h2 * v, v ^ h2 }) {
                h2 -= Integer.rotateRight(h1, add & 31) ^ (h1 + add) * 179;
            }
            // (u | u) ^ (u & 0x2CF) is u with those mask bits cleared, and xoring that with u
            // leaves u & 0x2CF, so acc keeps only the bits of that mask.
            acc = u ^ ((u | u) ^ u & 0x2CF);
            int mix = Integer.rotateLeft(h1, 3);
            // The cast keeps the low 8 bits of the three-way xor.
            byte val = (byte) (mix ^ acc ^ h2);
            out[i] = val;
        }
        return out;
    }

    /**
     * Adds weights to 14 buckets for the first 64 characters, visiting them from the 64th back to
     * the first; each character adds 1 to 4 to one bucket, so the bucket total lies between limit
     * and 4 × limit, and an empty or null string gives 14 zeros.
     */
    public int[] charHistogram(String s) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236492;
        int h2 = bitCount ^ 0x1EB5E28C;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = txt.charAt(limit - 1 - i);
            // seedMix is only read here, so xoring lowestOneBit(h1) into it leaves it unchanged
            // only when that lowest bit is 0, which means h1 is 0; only then is h2 replaced by a
            // rotation of seed.
            if ((Integer.lowestOneBit(h1) ^ seedMix) == seedMix) {
                Integer.lowestOneBit(this.seed);
                Integer.reverseBytes(h1);
                h2 = Integer.rotateLeft(seedMix, h1 & 31);
            } else {
                h1 = h1 * seedMix ^ (this.seed + seedMix) * 267;
            }
            int t = h2 + (this.seed ^ h1);
            int u = ((h1 ^ (Integer.bitCount(h1) ^ seedMix) + t * h1) + t) * 975;
            h1 = u - (Integer.highestOneBit(c) ^ t ^ u * seedMix);
            h2 = t - (h1 + seedMix) * 163;
            int r = Integer.rotateLeft(h1, 27);
            int v = r - h2 ^ seedMix;
            // Clearing the sign bit keeps the index non-negative, because Java's % takes the
            // dividend's sign: v = -5 becomes 0x7FFFFFFB = 2147483643, and 2147483643 % 14 is 11.
            int half = (v & 0x7FFFFFFF);
            int idx = half % 14;
            // (h2 & 3) + 1 is always 1 to 4.
            buckets[idx] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * x and y reach the state only through x ^ y ^ seed, so swapping them gives the same result
     * and any pair with the same xor does too: (1, 2) and (0, 3) both have xor 3.
     */
    public int combinePair(int x, int y) {
        int t = x ^ y ^ this.seed;
        int reverse = Integer.reverse(t);
        int h1 = 515236656;
        int h2 = reverse ^ 0x1EB5E330;
        for (int i = 0; i < 2; i++) {
            // This is a signed int comparison, so a rotation that sets the top bit is negative and
            // counts as less than any non-negative t.
            if (Integer.rotateLeft(h2, this.seed & 31) < t) {
                h2 ^= h2;
            } else {
                int seedMix = this.seed;
                h1 = h1 * seedMix ^ h1 + seedMix;
            }
        }
        int u = h2 ^ Integer.rotateRight(t, h1 & 31) + (h2 + h2);
        int w = t ^ h1 - h1 + (Integer.lowestOneBit(u) ^ u);
        // Reads as w ^ (rotateLeft(..., 13) - u), since - binds before ^; the rotated value is
        // built from h1 and w with mask bits cleared.
        return w ^ Integer.rotateLeft((h1 | w) ^ w & 0x3A8 ^ ((h1 | h1) ^ h1 & 0x137), 13) - u;
    }

    /**
     * Returns min(64, max(0, count)) longs, so -1 gives an empty list and 100 gives 64. count also
     * starts acc and sets the countdown t, so a shorter list need not be a prefix of a longer one.
     */
    public List<Long> generateSequence(int count) {
        int acc = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 515236476;
        int h2 = reverseBytes ^ 0x1EB5E27C;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t runs from n - 1 down to 0 while i runs up.
            int t = n - 1 - i;
            h1 = (h1 * h1 ^ ((h1 | h2) ^ h1 & 0x75)) - Integer.rotateLeft(h2, acc & 31);
            int seedMix = this.seed;
            // & 3 keeps two bits of h2 ^ seed, so choice is 0 to 3 and the last else handles 3.
            int choice = (h2 ^ seedMix) & 3;
            if (choice == 0) {
                acc = h1 >> (t & 31) ^ (t + h2) * 551;
            } else if (choice == 1) {
                h2 -= (t + acc) * 789 - (h1 - seedMix);
            } else if (choice == 2) {
                h2 = ((h1 | h1) ^ h1 & 0x88) + (h2 & 0x0F ^ (seedMix | h2));
            } else {
                h2 = (acc | h1) ^ acc & 0x3C3 ^ (Integer.highestOneBit(t) ^ acc);
            }
            // (h1 | h1) ^ (h1 & 0x1CD) is h1 with the 0x1CD bits cleared, and that is what acc
            // gains.
            acc += (h1 | h1) ^ h1 & 0x1CD;
            // Same packing as the other long outputs: a mixed word in the high 32 bits and h1 in
            // the low 32 bits.
            long cell = (long) (Integer.rotateLeft(h1, 11) ^ acc ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out.add(cell);
        }
        return out;
    }

    public int mixInt(int k) {
        int acc = this.seed ^ k;
        int bitCount = Integer.bitCount(acc);
        int h1 = 515236473;
        int h2 = bitCount ^ 0x1EB5E279;

        // branch is 0..31 and picks the rotation of the constant, whose low two bits then choose
        // one of the four cases.
        int branch = (acc & 31);
        int r = Integer.rotateLeft(515236473, branch);
        switch (r & 3) {
            case 0: acc = 0x1EB5E279 ^ k; break;
            // << binds before ^, so this adds (h2 << (h2 & 31)) ^ (seed ^ acc).
            case 1: acc += h2 << (h2 & 31) ^ (this.seed ^ acc); break;
            case 2: h1 = Integer.rotateRight(515236473, h2 & 31) + (h2 << branch); break;
            case 3: h2 += Integer.highestOneBit(k) ^ h2; break;
            default: acc = ((0x1EB5E279 | k) ^ 0x19) + 1030472946;
        }

        int[] extra = new int[2];
        int u = h1 + (acc >>> (this.seed & 31) ^ ((h1 | k) ^ h1 & 0xFB));
        int w = u - (acc + acc ^ Integer.rotateRight(u, k & 31));
        int mixed = acc ^ (acc - h2 ^ (acc + k) * 875);
        // Both extras come from w and mixed as they stand now; the loop then folds extra[0] and
        // then extra[1] into mixed.
        extra[0] = mixed - w;
        extra[1] = this.seed + w;
        for (int v : extra) {
            mixed += ((this.seed | mixed) ^ mixed & 0x21C) - (w - v);
        }
        int tail = h2 - (Integer.reverse(k) ^ w);
        // rotateLeft(w, 10), mixed and tail are xored, so the result depends on every earlier step
        // through w, mixed and h2.
        return Integer.rotateLeft(w, 10) ^ mixed ^ tail;
    }

    /**
     * Multiplies each of the first 32 values by (scale + 1) / (|h2| + 1) with scale in 0..127. The
     * factor is always positive, so signs are kept, 0 stays 0, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleValues(double[] in) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h1 = 515236350;
        int h2 = reverse ^ 0x1EB5E1FE;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Narrowing the long bit pattern keeps only its low 32 bits, so values like 1.0 and
            // 2.0, whose low bits are all zero, both give hash 0.
            int hash = (int) Double.doubleToLongBits(in[i]);
            int current = this.seed;
            h2 = (h2 + current) * 327;
            // (h1 - s) & 3 is 0 to 3, so values 2 and 3 both take the default arm.
            switch ((h1 - s) & 3) {
                case 0:
                    h2 = h2 + h1 ^ ((current | s) ^ s & 0xFC);
                    break;
                case 1:
                    s -= (s | h1) ^ s & 0x12D;
                    break;
                default:
                    s ^= s + h1 + (h1 ^ s);
            }
            // h1 - (h1 - h2) leaves h1 equal to h2.
            h1 -= h1 - h2;
            s ^= s - h2 - (hash ^ h1);
            int scale = (Integer.rotateLeft(h1, 15) - h2 ^ s) & 0x7F;
            // Widening h2 to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; h2 = -2147483648 divides by
            // 2147483649.0.
            out[i] = in[i] * (scale + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Builds keys and counts the same way as countHashedTokens, trimmed token plus a hex suffix in
     * 0..1f over the first 32 entries, but with a different state walk in which seedMix itself can
     * change per entry.
     */
    public Map<String, Integer> countSuffixedTokens(String[] in) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236704;
        int h2 = bitCount ^ 0x1EB5E360;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = in[i];
            int h = k == null ? 0 : k.hashCode();
            int t = h1 - ((h2 << (h1 & 31)) + h2 * h2);
            int u = t - (seedMix - h - (Integer.lowestOneBit(seedMix) ^ t));
            // A signed test: every negative h ^ u takes the first arm along with values up to 9.
            if ((h ^ u) <= 9) {
                u = u + seedMix + (Integer.reverse(this.seed) ^ seedMix);
            } else {
                seedMix = seedMix + seedMix ^ (h2 ^ this.seed);
            }
            seedMix -= seedMix - seedMix;
            h1 = u - (u + u);
            h2 = h1 * seedMix ^ seedMix >> (h1 & 31);
            // The suffix uses a rotation by 28 and the current seedMix, so it depends on every
            // earlier entry.
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 28) - h2 ^ seedMix) & 31);
            Integer old = m.get(key);
            m.put(key, old == null ? 1 : old + 1);
        }
        return m;
    }

    /**
     * Sorts derived values rather than the inputs: each of the first 32 inputs is mixed into one
     * int, and those ints are then selection-sorted ascending or, with descending set, descending.
     * The input array is only read.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236864;
        int h2 = reverseBytes ^ 0x1EB5E400;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int current = this.seed;
            int mix = seedMix ^ (seedMix + current) * 681;
            h2 += (h1 ^ mix) + (h2 + v);
            // Mixes v into the selector, so the input value chooses which of the four updates
            // runs; & 3 limits it to the four listed cases.
            switch (((mix | v) ^ mix & 0x78) & 3) {
                case 0:
                    mix ^= h1 >> (v & 31) ^ (current ^ mix);
                    break;
                case 1:
                    mix ^= Integer.reverseBytes(h2) ^ h2;
                    break;
                case 2:
                    h1 += h1 - h2 ^ h1 >> (h1 & 31);
                    break;
                case 3:
                    mix = Integer.lowestOneBit(h1) ^ h1;
                    break;
                default:
                    mix = h1 * current;
            }
            seedMix = mix - (Integer.rotateLeft(h2, h2 & 31) + (h2 + h1));
            for (int j = 0; j < 4; j++) {
                // Four rounds; while (seed + seedMix) * 339 differs from h2, seedMix is reset from
                // h2 shifted by h1 & 31, else h2 gives up part of h1.
                if ((this.seed + seedMix) * 339 != h2) {
                    seedMix = h2 >>> (h1 & 31);
                } else {
                    h2 -= h1 >>> (seedMix & 31);
                }
            }
            out[i] = Integer.rotateLeft(h1, 16) - h2 ^ seedMix;
        }
        // Selection sort: best moves only on a strict improvement, so the first of equal values
        // wins and the swap when best == i changes nothing. Ascending on [5, -1, 3]: -1 swaps into
        // slot 0 giving [-1, 5, 3], then 3 into slot 1 giving [-1, 3, 5]. With n at most 32 the
        // quadratic cost stays small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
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
     * Returns min(64, max(0, count)) longs, each made after four offset rounds on h1 and a fold of
     * acc and the index i.
     */
    public List<Long> generateLongs(int count) {
        int acc = this.seed ^ count;
        int reverse = Integer.reverse(acc);
        int h1 = 515237099;
        int h2 = reverse ^ 0x1EB5E4EB;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // All four offsets are evaluated from h1, h2 and acc before the inner loop runs, so
            // later rounds do not see h1 updates in their offsets.
            for (int off : new int[] { (h2 + h1) * 225, acc * i, h2 - h1, Integer.highestOneBit(this.seed) ^ h1 }) {
                h1 ^= (Integer.reverse(h1) ^ acc) + off * h1;
            }
            int t = h1 + ((h2 | h2) ^ h2 & 0x1F0) ^ acc - i;
            int u = t ^ (t >>> (i & 31)) - acc * t;
            // & binds before ^, so acc becomes (acc & 0x11) ^ (acc | i).
            acc = acc & 0x11 ^ (acc | i);
            h1 = u + (h2 - u + (acc >>> (h2 & 31)));
            long cell = (long) (Integer.rotateLeft(h1, 20) ^ acc ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out.add(cell);
        }
        return out;
    }

    /**
     * Runs one round of mixing per element for the first 32 elements, indexing them from the last
     * processed element back to the first, and packs h1, h2 and seedMix into the returned long.
     */
    public long foldLongs(long[] in) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236956;
        int h2 = reverseBytes ^ 0x1EB5E45C;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            h2 += h1 >>> (h1 & 31);
            for (int j = 4; j > 0; j--) {
                int current = this.seed;
                // Four rounds that fold h1, seedMix and seed into h2; current is just seed.
                h2 = h2 + (h1 * seedMix + (h2 + seedMix) * 503) ^ h1 * current - (Integer.bitCount(current) ^ seedMix);
            }
            int m = Integer.highestOneBit(h1) ^ h1 ^ seedMix;
            for (int j = 3; j > 0; j--) {
                // h1 + h1 wraps, so a large h1 can double to a negative value and take the else
                // arm.
                if (h1 + h1 > 0x18) {
                    h1 -= m ^ m;
                } else {
                    h2 ^= m << (this.seed & 31);
                }
            }
            h1 -= Integer.rotateRight(m, h1 & 31);
            seedMix = m ^ h1 ^ m;
        }
        // High 32 bits are (rotateLeft(h1, 14) + h2) ^ seedMix; low 32 bits are h1.
        return (long) (Integer.rotateLeft(h1, 14) + h2 ^ seedMix) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces: every character goes into the current
     * piece, and the piece is closed after it when bit 1 of the test value is 0. Joining the
     * pieces in order gives back those 64 characters exactly, and no piece is empty; a null or
     * empty string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236579;
        int h2 = reverseBytes ^ 0x1EB5E2E3;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(i);
            int t = seedMix ^ ch;
            int u = h1 + (h1 ^ h2 ^ t);
            int w;
            // t starts as seedMix ^ ch and is compared signed, so negative values also take the
            // first arm, which also changes seedMix.
            if (t < 28) {
                seedMix ^= ((u | u) ^ u & 0x1F7) - (Integer.bitCount(this.seed) ^ u);
                w = u + Integer.rotateRight(h2, ch & 31);
            } else {
                w = u - ((h2 + ch) * 651 ^ u >>> (this.seed & 31));
            }
            h1 = w - (Integer.highestOneBit(w) ^ seedMix) + h2;
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 7) + h2 ^ seedMix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever follows the last cut becomes the final piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters in order with key k, which is xored with seed to start acc;
     * acc is rebuilt from u and w each step.
     */
    public int hashText(String s, int k) {
        int acc = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 515236937;
        int h2 = reverseBytes ^ 0x1EB5E449;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(i);
            int t = Integer.reverse(acc) ^ h2;
            int seedMix = this.seed;
            h2 = (h2 & 0x9E ^ (h2 | seedMix)) - ((t | h1) ^ t & 0x2E2);
            int u = t - (t + ch + (h1 << (seedMix & 31)));
            int w;
            // A signed test: h1 + h1 wraps, so any doubled value at or below the char code,
            // negatives included, takes the first arm.
            if (h1 + h1 <= ch) {
                h1 -= (h2 >> (u & 31)) + (h1 ^ h2);
                w = h2 * h1 ^ (h2 + h2) * 377;
            } else {
                w = h2 - seedMix + (u << (h2 & 31));
            }
            acc = u ^ w;
        }
        // Combines h1 rotated by 7, h2 and acc; an empty string returns a value from seed and k
        // alone.
        return Integer.rotateLeft(h1, 7) - h2 ^ acc;
    }

    /**
     * Like hashText but reads the first 64 characters from last to first and picks one of four
     * updates per character from the low bits of lowestOneBit(h2) ^ h1.
     */
    public int hashTextSeeded(String s, int k) {
        int acc = k ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 515236886;
        int h2 = bitCount ^ 0x1EB5E416;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(limit - 1 - i);
            switch ((Integer.lowestOneBit(h2) ^ h1) & 3) {
                case 0:
                    acc ^= h2 >> (acc & 31);
                    break;
                case 1:
                    h2 += (h1 - this.seed) ^ (h2 >> (ch & 31));
                    break;
                case 2:
                    h2 = (h2 >> (this.seed & 31)) - (h2 + h1) * 729;
                    break;
                case 3:
                    h2 += ((acc | acc) ^ acc & 0x91) ^ (h1 >>> (h2 & 31));
                    break;
                default:
                    h1 -= (this.seed ^ h1) - (h2 + ch) * 185;
            }
            // Reads as h2 -= (acc - ch) ^ ((h2 + h2) * 809).
            h2 -= acc - ch ^ (h2 + h2) * 809;
            for (int j = 1; j > 0; j--) {
                if (h2 + h2 == 31) {
                    acc += h1 * acc;
                } else {
                    acc -= (h1 ^ h1) + (Integer.bitCount(h1) ^ acc);
                }
            }
            h1 ^= Integer.rotateRight(h1, acc & 31);
            // acc - (acc + h1 + 0) leaves acc equal to -h1 for the next character.
            acc -= acc + h1 + (h2 - h2);
        }
        return Integer.rotateLeft(h1, 5) ^ acc ^ h2;
    }

    /**
     * Reads the first 64 characters from last to first and cuts a piece whenever the low two bits
     * of the test value are 0. Pieces are built in reading order, so "abc" with no cuts gives
     * ["cba"], and joining all pieces gives those characters reversed.
     */
    public String[] splitChunks(String s) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236514;
        int h2 = reverseBytes ^ 0x1EB5E2A2;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(limit - 1 - i);
            int mix = h2 + (h1 + h2);
            for (int j = 3; j > 0; j--) {
                // Three rounds; seedMix changes only when xoring its byte-reversed form with
                // itself gives h1, otherwise mix absorbs seedMix.
                if ((Integer.reverseBytes(seedMix) ^ seedMix) == h1) {
                    seedMix += seedMix - h1 - ((mix | ch) ^ mix & 0x2A7);
                } else {
                    mix ^= seedMix + mix;
                }
            }
            // h1 ^ h1 cancels, leaving h1 = reverseBytes(ch) ^ (bitCount(h1) ^ mix), with bitCount
            // taken on the old h1.
            h1 ^= Integer.reverseBytes(ch) ^ h1 ^ (Integer.bitCount(h1) ^ mix);
            h2 = mix - (h1 >>> (ch & 31));
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 7) - h2 ^ seedMix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, count)) longs. The low 32 bits of each are 515_236_657 & 0xFFFFFFFF,
     * the same for every element, while the high 32 bits come from x and y.
     */
    public List<Long> expandSequence(int count) {
        int x = this.seed ^ count;
        int y = Integer.reverse(x) ^ 0x1EB5E331;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int prod = x * 515_236_657;
            for (int k = 0; k < 3; k++) {
                y = (y | 0x1EB5E331) ^ 0x200 ^ prod;
            }
            x = (y + y) * 585 + (y << (y & 31));
            // y is reset each round to a value that depends only on seed, so after the first round
            // only x carries information to the next round.
            y = this.seed * 515_236_657 ^ 0x3D6BC662;
            long chunk = (long) (Integer.rotateLeft(515_236_657, 5) ^ x ^ y) << 32 ^ 515_236_657 & 0xFFFFFFFFL;
            out.add(chunk);
        }
        return out;
    }

    /**
     * Returns an array as long as the first 32 input bytes (empty for null), each entry the low
     * byte of mix; key enters through a.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int a = key ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x1EB5E1B5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            Integer.reverse(515236277);
            for (int k = 0; k < 3; k++) {
                // b does not change inside this loop, so the three xors with b * b have the same
                // effect as one.
                a ^= b * b;
            }
            int seedMix = this.seed;
            // Only when a equals the constant plus seed does a get doubled less seed; otherwise b
            // absorbs a and seed's byte-reversed form.
            if (515236277 + seedMix != a) {
                b = (b ^ ((0x1EB5E1B5 | a) ^ 0xA5)) + (Integer.reverseBytes(seedMix) ^ a);
            } else {
                a += a - seedMix;
            }
            a += Integer.bitCount(a) ^ 0x1EB5E1B5;
            int tmp = b ^ ((a | b) ^ a & 0x244) + (a + a) * 655;
            b = tmp + ((0x1EB5E1B5 | tmp) ^ 0x124);
            int mix = Integer.rotateLeft(515236277, 12) + b ^ a;
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to a derived int the same way for every call with the same
     * seed, then insertion-sorts those ints ascending, or descending when asked.
     */
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int h1 = 515236720;
        int h2 = reverse ^ 0x1EB5E370;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h1 -= (seedMix + seedMix) * 443;
            if ((h2 ^ h1) != seedMix) {
                int shift = seedMix & 31;
                int r = Integer.rotateLeft(h1, shift);
                int sum = seedMix + h1;
                h2 = h2 ^ (r ^ sum * 477) ^ (seedMix >> shift) + sum * 841;
            } else {
                seedMix ^= h2 - h1;
            }
            int t = h2 ^ seedMix + seedMix;
            int u = (h1 ^ t) + (seedMix + t) * 499;
            seedMix = (Integer.highestOneBit(u) ^ u) + (u - v);
            h2 = t - ((t | h1) ^ t & 0x88);
            out[i] = Integer.rotateLeft(h1, 10) - h2 ^ seedMix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal ints keep their order; each
            // larger (or, descending, smaller) entry moves one slot right. Ascending on [4, 1, 3]:
            // 1 moves ahead giving [1, 4, 3], then 3 moves ahead of 4 giving [1, 3, 4].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixPair(int u, int v) {
        // u and v enter only through v ^ u, so mixPair(u, v) equals mixPair(v, u), and (1, 2)
        // gives the same as (0, 3).
        int t = v ^ u ^ this.seed;
        int c = Integer.reverseBytes(t) ^ 0x1EB5E200;
        Integer.highestOneBit(u);
        for (int r = 0; r < 4; r++) {
            // Reads as (c & 0x2F6) ^ (c | t) ^ (c + t), four times.
            c = c & 0x2F6 ^ (c | t) ^ c + t;
        }
        // t ^ t is 0, so b is (seed ^ 0x1EB5E200) ^ t.
        int b = (t ^ t) + (this.seed ^ 0x1EB5E200) ^ t;
        int a = b << (c & 31) ^ b + 515236352;
        for (int i = 0; i < 3; i++) {
            b ^= a - this.seed;
            // The shift amount is b & 31, so the added term can be the constant itself or it
            // shifted up to 31 places.
            a += 515236352 << (b & 31);
        }
        return b ^ Integer.rotateLeft(515236352 + ((Integer.reverse(b) ^ a) - b * 515236352), 26) ^ a;
    }

    public int blendPair(int u, int v) {
        // Unlike mixPair, u is also used on its own later, so swapping u and v can change the
        // result.
        int b = v ^ u ^ this.seed;
        int reverse = Integer.reverse(b);
        int a = 515236889;
        int c = reverse ^ 0x1EB5E419;

        int mix = c + ((b + u) * 147 + (Integer.reverseBytes(c) ^ c));

        // Reads as (mix | 0x1EB5E419) ^ (mix & 0xDD); its low two bits choose the case, and case 3
        // leaves a and mix as they are.
        int sel = (mix | 0x1EB5E419) ^ mix & 0xDD;
        switch (sel & 3) {
            case 0:
                a = 0x1EB5E419 ^ (b >>> (u & 31) ^ ((b | b) ^ b & 0x2C1));
                break;
            case 1:
                a = (mix ^ mix) + (mix + mix) * 451;
                break;
            case 2:
                mix ^= b & 0x2E0 ^ (b | u);
                break;
            case 3:
                break;
            default:
                a = 515236889 - Integer.rotateRight(515236889, 25);
        }

        // & binds before ^, so w is (a | u) ^ (a & 0x363).
        int w = (a | u) ^ a & 0x363;
        return Integer.rotateLeft(a - (w + mix + Integer.rotateRight(w, u & 31)), 14) - mix ^ w;
    }

    /**
     * Scrambles one int: four rounds mix k's product with the constant into a and b, c folds in
     * k's bits, and a signed test picks how v and prod are set before the final combine.
     */
    public int scramble(int k) {
        int bitCount = Integer.bitCount(this.seed ^ k);
        int a = 515236580;
        int prod = 515236580 * k;
        int b = bitCount ^ 0x1EB5E2E4 ^ (prod + 515236580) * 171;
        for (int j = 4; j > 0; j--) {
            int seedMix = this.seed;
            b += prod ^ seedMix;
            a -= seedMix + a - b * prod;
        }

        int c = b - ((b | a) ^ b & 0x104 ^ ((b | k) ^ b & 0x129));

        int v;
        // A signed comparison: the first arm runs when xoring k's lowest set bit into c makes it
        // smaller.
        if ((Integer.lowestOneBit(k) ^ c) < c) {
            a += (a | a) ^ a & 0x3D6;
            v = (c | k) ^ c & 0x2D;
        } else {
            prod = Integer.reverseBytes(c) ^ c;
            v = a ^ c;
        }
        // prod is the starting product unless the else arm replaced it with c xored with its
        // byte-reversed form.
        int diff = prod - v;
        int w = c + ((this.seed | a) ^ a & 0xE7);
        // Reads as (rotateLeft(a, 12) + w) ^ (diff - (diff - k - ...)), with + and - binding
        // before ^.
        return Integer.rotateLeft(a, 12) + w ^ diff - (diff - k - ((w | a) ^ w & 0x24F));
    }

    /**
     * Same key and count rules as countHashedTokens: trimmed token plus a hex suffix in 0..1f,
     * first 32 entries, null entries keyed from the empty string.
     */
    public Map<String, Integer> countPrefixedTokens(String[] in) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236350;
        int h2 = reverseBytes ^ 0x1EB5E1FE;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = in[i];
            int h = k == null ? 0 : k.hashCode();
            // Three rounds per entry that move h2 and h1 using seedMix and this.seed; the token
            // hash h enters only afterwards.
            for (int j = 3; j > 0; j--) {
                h2 -= h2 - seedMix - (h2 >> (seedMix & 31));
                h1 ^= (h2 >>> (this.seed & 31)) + (seedMix + (j - 1));
            }
            int t = h2 ^ (seedMix ^ h2) + seedMix * h2;
            int u = t - (t + t);
            h2 = u ^ (u ^ h) + (h1 - h);
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 4) - h2 ^ seedMix) & 31);
            Integer old = m.get(key);
            m.put(key, old == null ? 1 : old + 1);
        }
        return m;
    }

    /**
     * Hashes the first 64 characters in order with key k, xored with seed to start acc; each
     * character's bit count seeds b.
     */
    public int hashCharsSeeded(String s, int k) {
        int acc = k ^ this.seed;
        int reverse = Integer.reverse(acc);
        int h1 = 515236669;
        int h2 = reverse ^ 0x1EB5E33D;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(i);
            int b = acc ^ (Integer.bitCount(ch) ^ h2);
            for (int j = 3; j > 0; j--) {
                // j runs 3, 2, 1 with bit counts 2, 1, 1; the else arm's b ^= bitCount(j) ^ b
                // leaves b equal to that count, 2 for j = 3 and 1 otherwise.
                if ((Integer.bitCount(j) ^ b) > j) {
                    b -= (h1 | h2) ^ h1 & 0xE1 ^ (Integer.bitCount(h1) ^ b);
                } else {
                    b ^= Integer.bitCount(j) ^ b;
                }
            }
            acc = (b + h2) * 725 + (h2 - this.seed);
            // h1 falls by h2 each character, so longer text shifts h1 further.
            h1 -= h2;
        }
        return Integer.rotateLeft(h1, 14) + h2 ^ acc;
    }

    /**
     * Returns running sums of mixed longs for the first 32 inputs: out[i] holds the sum of the
     * first i + 1 mixed values, with long addition wrapping on overflow.
     */
    public long[] prefixSums(int[] in) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236459;
        int h2 = bitCount ^ 0x1EB5E26B;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int current = this.seed;
            int t = h2 - (Integer.lowestOneBit(current) ^ seedMix ^ ((seedMix | current) ^ seedMix & 0x17E)) ^ this.seed * seedMix;
            int swapped = Integer.reverseBytes(seedMix) ^ seedMix;
            int u = seedMix - (t ^ Integer.reverseBytes(t) ^ swapped);
            h2 = ((h1 | u) ^ h1 & 0x23D) + (h1 - h1);
            int r;
            // The input v reaches the state only through the else arm.
            if ((u + u) * 181 <= h2) {
                r = (h1 ^ u * u) + (h2 + u) * 831;
            } else {
                r = h1 - (h2 + u - (v + u));
            }
            seedMix = u - (Integer.bitCount(u) ^ u);
            h1 = r & 0x12 ^ (this.seed | r);
            // High 32 bits are (rotateLeft(h1, 15) + h2) ^ seedMix; low 32 bits are h1.
            long mix = (long) (Integer.rotateLeft(h1, 15) + h2 ^ seedMix) << 32 ^ h1 & 0xFFFFFFFFL;
            acc = acc + mix;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by (m + 1) / (|h2| + 1) with m in 0..127, so the
     * factor is positive and signs, zeros, NaN and infinities carry through.
     */
    public double[] transformDoubles(double[] in) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int h1 = 515236306;
        int h2 = reverse ^ 0x1EB5E1D2;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int t = h2 + ((h1 | h2) ^ h1 & 0x33E);
            int u = t + ((seedMix + h1) * 759 - (this.seed + t) * 685);
            int w = u - (h1 ^ u);
            for (int j = 3; j > 0; j--) {
                w += (seedMix | h1) ^ seedMix & 0x2A7;
                h1 += seedMix + (j - 1) + w * h1;
            }
            for (int j = 0; j < 2; j++) {
                // A signed test; a rotated h1 greater than j makes h1 absorb w, otherwise w keeps
                // its 0x1B8 bits xored with w | j.
                if (Integer.rotateLeft(h1, this.seed & 31) > j) {
                    h1 ^= w >>> (seedMix & 31);
                } else {
                    w = w & 0x1B8 ^ (w | j);
                }
            }
            h2 = seedMix - w ^ (this.seed ^ seedMix);
            out[i] = in[i] * (((Integer.rotateLeft(h1, 2) ^ seedMix ^ h2) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Same cutting scheme as splitTokens over the first 64 characters in order, but a piece closes
     * when bit 0 of the test value is 0, and the pieces come back as a List.
     */
    public List<String> splitWords(String s) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236688;
        int h2 = bitCount ^ 0x1EB5E350;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = txt.charAt(i);
            int t = h1 ^ (h1 + c) * 357 + Integer.rotateRight(h2, this.seed & 31);
            // - binds before ^, and t - t is 0, so u is (seedMix ^ h1 * c) * t.
            int u = (seedMix ^ h1 * c) * t ^ t - t;
            for (int j = 2; j > 0; j--) {
                h2 = (h2 + t) * 93;
                t += Integer.rotateLeft(u, this.seed & 31);
            }
            h1 = t + (u - c);
            seedMix = u ^ h2 - h2;
            cur.append(c);
            if (((Integer.rotateLeft(h1, 28) ^ seedMix ^ h2) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Derives one int per input for the first 32 inputs and sorts those derived values with the
     * same selection sort as sortInts.
     */
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int h1 = 515236256;
        int h2 = reverse ^ 0x1EB5E1A0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h1 = Integer.rotateRight(h1, seedMix & 31) + (seedMix + h2) * 537;
            int current = this.seed;
            h2 ^= seedMix + current - ((current | h2) ^ h2 & 0x39E);
            for (int j = 4; j > 0; j--) {
                // A signed comparison; four rounds either fold v into h2 or rotate seedMix into
                // h1.
                if ((seedMix + h2) * 621 >= h1) {
                    h2 ^= (Integer.bitCount(h2) ^ h1) + (seedMix ^ v);
                } else {
                    h1 ^= Integer.rotateLeft(seedMix, h2 & 31);
                }
            }
            seedMix = (h2 + h1) * 303 ^ ((h2 | h2) ^ h2 & 0x5A);
            for (int j = 0; j < 4; j++) {
                // Each round sets h2 to -seedMix, since h2 - (h2 + seedMix) is -seedMix, and
                // seedMix does not change in the loop.
                h2 -= h2 + seedMix;
            }
            out[i] = Integer.rotateLeft(h1, 15) - h2 ^ seedMix;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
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
     * Multiplies each of the first 32 values by (m + 1) / (|h2| + 1) with m in 0..127, so results
     * keep their sign; nothing limits them to a fixed range.
     */
    public double[] normalizeDoubles(double[] in) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236308;
        int h2 = bitCount ^ 0x1EB5E1D4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            for (int j = 0; j < 4; j++) {
                if (h2 - h1 != 28) {
                    h2 += h2 ^ h2;
                } else {
                    seedMix ^= (h1 | h2) ^ h1 & 0x1A4;
                }
            }
            seedMix += h2 << (h2 & 31);
            // seedMix ^ seedMix is 0, so h1 restarts from 0 before the four rounds.
            h1 = seedMix ^ seedMix;
            Integer.bitCount(bits);
            Integer.reverse(h1);
            for (int j = 0; j < 4; j++) {
                h1 = (h1 + seedMix) * 129 - (Integer.reverse(h2) ^ h2);
            }
            out[i] = in[i] * (((Integer.rotateLeft(h1, 20) + h2 ^ seedMix) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns one derived int per input for the first 32 inputs, in input order, with no sorting.
     */
    public int[] mixIntArray(int[] in) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236694;
        int h2 = reverseBytes ^ 0x1EB5E356;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            seedMix += h2 ^ seedMix ^ h2 - this.seed;
            int shift = seedMix & 31;
            int r = h1 - (Integer.rotateLeft(seedMix, shift) ^ h2 >>> shift);
            for (int j = 3; j > 0; j--) {
                // With seed & 31 equal to 0 the shift is a no-op, the test is false, and h2 grows
                // three times instead; otherwise r changes unless it is 0.
                if (r >>> (this.seed & 31) != r) {
                    r ^= h2 + v ^ Integer.rotateLeft(r, h2 & 31);
                } else {
                    h2 += seedMix >> shift;
                }
            }
            h1 = r ^ (r * r ^ seedMix << shift);
            out[i] = Integer.rotateLeft(h1, 7) ^ seedMix ^ h2;
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, rewriting each key
     * as prefix + key + a hex suffix of up to eight digits from the running state. Null keys and
     * values become "null", a null prefix counts as empty, and a null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236159;
        int h2 = bitCount ^ 0x1EB5E13F;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = h2 + (seedMix ^ h1);
            // Two rounds that move h1 and t; the suffix of each key depends on all earlier
            // entries, so the iteration order of the input map matters.
            for (int i = 2; i > 0; i--) {
                h1 ^= (Integer.reverse(seedMix) ^ t) - (t + seedMix) * 567;
                t += Integer.reverse(h1) ^ seedMix;
            }
            h1 -= seedMix - h + (t & 3 ^ (this.seed | t));
            h2 = Integer.rotateRight(seedMix, h1 & 31);
            int u = seedMix + ((seedMix | seedMix) ^ seedMix & 0x2F2);
            seedMix = u - (h2 + h1 + (u << (h2 & 31)));
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(h1, 20) - h2 ^ seedMix);
            // If two rewritten keys coincide, put keeps the later value at the first key's
            // position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int; the signed test adds an extra term to shifted, and e then gains two equal
     * terms, because base and shifted do not change in that loop.
     */
    public int mixValue(int x) {
        int bits = Integer.bitCount(this.seed ^ x) ^ 0x1EB5E4C3;
        int base = 515237059 + (515237059 + x) * 331;
        int shifted = base >> (this.seed & 31);
        if ((bits ^ Integer.reverse(x)) < shifted) {
            shifted += (base + x) * 863 - (Integer.highestOneBit(this.seed) ^ base);
        }
        int d = x + base;
        int e = d + Integer.rotateRight(d, d & 31);
        Integer.rotateLeft(base, this.seed & 31);
        for (int i = 0; i < 2; i++) {
            // & binds before ^, so each round adds base with the 0x316 bits cleared plus
            // lowestOneBit(shifted) ^ base.
            e += ((base | base) ^ base & 0x316) + (Integer.lowestOneBit(shifted) ^ base);
        }
        return e ^ (Integer.rotateLeft(base, 16) ^ shifted);
    }

    /**
     * Gets a first value from a new MixHasher per call, then mixes it with seed through a, b, c,
     * d, e and f.
     */
    public int hashWithHelper(int k) {
        int h = new MixHasher().mixIntOnce(k);
        int a = this.seed ^ h;
        int b = Integer.bitCount(a) ^ 0x1EB5E434;
        int c = 0x1EB5E434 ^ (Integer.bitCount(h) ^ 0x1EB5E434) - (Integer.reverse(b) ^ 0x1EB5E434);
        int seedMix = this.seed;
        int d = a ^ (a * seedMix ^ (a ^ seedMix));
        int e = b - (seedMix * c - (Integer.lowestOneBit(b) ^ b));
        int f;
        // A signed test on d rotated by seed & 31; the first arm also resets d to seed times e.
        if (Integer.rotateLeft(d, this.seed & 31) >= 18) {
            d = this.seed * e;
            f = e + (c * h + (d + d));
        } else {
            f = e - ((this.seed | e) ^ e & 0x2EE);
        }
        for (int i = 0; i < 3; i++) {
            // Three rounds that either rebuild c from f, h and d or rebuild d from its masked
            // bits.
            if (Integer.rotateRight(f, c & 31) >= d) {
                c = ((f | h) ^ f & 0x12E) + (c + d) * 563;
            } else {
                d = c - c - (d & 0x3B3 ^ (d | c));
            }
        }
        return Integer.rotateLeft(c - (Integer.rotateRight(c, this.seed & 31) - (h + c)), 4) ^ d ^ f;
    }

    /**
     * Same cutting scheme as splitTokens over the first 64 characters in order, but a piece closes
     * when bits 1 and 2 of the test value are both 0, returning a List.
     */
    public List<String> splitAtBoundaries(String s) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236845;
        int h2 = bitCount ^ 0x1EB5E3ED;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = txt.charAt(i);
            h2 += h1 - h2 + ((h1 | c) ^ h1 & 0x2B8);
            // h1 ^ h1 cancels, so h1 becomes h2.
            h1 ^= h1 ^ h2;
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                h2 -= Integer.highestOneBit(c) ^ h1 ^ (h1 ^ h2);
                seedMix = seedMix * next + (Integer.reverseBytes(next) ^ seedMix);
            }
            for (int j = 3; j > 0; j--) {
                // A signed test per round: seedMix xored with its bit-reversed form below 26 makes
                // h2 grow; otherwise seedMix absorbs h2.
                if ((Integer.reverse(seedMix) ^ seedMix) < 26) {
                    h2 += Integer.lowestOneBit(h2) ^ h1;
                } else {
                    seedMix ^= h2;
                }
            }
            seedMix += h2 * c + (h1 - h2);
            cur.append(c);
            if (((Integer.rotateLeft(h1, 1) ^ seedMix ^ h2) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; a countdown t and three offsets per step feed h2, acc
     * and h1.
     */
    public List<Long> generateTrail(int count) {
        int acc = this.seed ^ count;
        int reverse = Integer.reverse(acc);
        int h1 = 515236744;
        int h2 = reverse ^ 0x1EB5E388;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            // The three offsets are evaluated from h1 and acc before the inner loop runs.
            for (int off : new int[] { Integer.highestOneBit(this.seed) ^ h1, (h1 | acc) ^ h1 & 0x9, Integer.rotateRight(h1, h1 & 31) }) {
                // Reads as h2 = (h2 - acc) ^ (off + acc).
                h2 = h2 - acc ^ off + acc;
            }
            acc = acc - (this.seed ^ h2) + t * h1;
            h2 = h2 - (h1 << (acc & 31)) + ((Integer.lowestOneBit(acc) ^ h1) - (Integer.reverse(acc) ^ acc));
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.rotateLeft(h2, acc & 31) + (h1 + h1);
                h1 += (this.seed | acc) ^ acc & 0xE8;
            }
            long chunk = (long) (Integer.rotateLeft(h1, 9) ^ acc ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out.add(chunk);
        }
        return out;
    }

    /**
     * Emits one character per character of the first 64, each (v & 63) + 32, so every output char
     * is in 32..95, from space to underscore; null or empty input gives "".
     */
    public String encodeAscii(String s) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int h1 = 515236458;
        int h2 = reverseBytes ^ 0x1EB5E26A;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(i);
            int c = h2 + h1;
            int a = h2 - ((c + c) * 81 - (h2 + h2) * 459);
            // ch enters by lowering h1, and h2 then takes h1 in, so each output char depends on
            // all earlier input.
            h1 += a - ch;
            h2 = a ^ c + h1;
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if ((Integer.lowestOneBit(next) ^ h2) >= h2) {
                    h1 ^= c + h1 - (h2 ^ ch);
                } else {
                    h2 += (h1 + c) * 543 - ((c | next) ^ c & 0xFD);
                }
            }
            int v = Integer.rotateLeft(h1, 20) - h2 ^ c;
            out.append((char) ((v & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Like charHistogram but in reading order with 6 buckets: each of the first 64 characters adds
     * 1 to 4 to one bucket.
     */
    public int[] bucketCounts(String s) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515236470;
        int h2 = bitCount ^ 0x1EB5E276;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(i);
            int t = seedMix - (seedMix + seedMix - (h1 + ch));
            int u;
            // Holds for example when h2 is 0 or ch is 1; then t, h1 and seed feed u, otherwise u
            // is t shifted right by h1 & 31.
            if (h2 * ch == h2) {
                u = h1 + (h2 - h1 + (t - h1)) + (h2 - this.seed ^ (t + t) * 813);
            } else {
                u = t >>> (h1 & 31);
            }
            int current = this.seed;
            h2 = u ^ current;
            int w = u - (Integer.rotateLeft(u, current & 31) + h2 * ch);
            h1 = w - (h2 >> (w & 31) ^ (this.seed + t) * 85);
            for (int j = 4; j > 0; j--) {
                t -= Integer.rotateLeft(h1, h2 & 31) ^ h1 + ch;
                h2 -= this.seed * h1;
            }
            seedMix = t + (h1 >> (h2 & 31));
            int idx = (Integer.rotateLeft(h1, 13) - h2 ^ seedMix) & 0x7FFFFFFF;
            // The mask keeps idx non-negative, so idx % 6 is 0..5 and always a valid bucket.
            out[idx % 6] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Emits one character per character of the first 64, each (mix & 63) + 32 and so in 32..95.
     */
    public String transformText(String s) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236605;
        int h2 = reverseBytes ^ 0x1EB5E2FD;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(i);
            h1 += h1 + h2 - (seedMix >>> (ch & 31));
            int t = h2 - (h1 - seedMix - h1 * ch);
            h2 = t - Integer.rotateLeft(t, this.seed & 31);
            int x;
            // seedMix shifted right by h1 & 31 rarely equals h1, so the first arm is the usual
            // path and also xors seed into h1.
            if (seedMix >>> (h1 & 31) != h1) {
                x = h1 + h2 + (h1 >> (seedMix & 31));
                h1 ^= this.seed;
            } else {
                x = seedMix - (seedMix * seedMix - (seedMix >> (seedMix & 31)));
            }
            seedMix = h2 * h1 ^ ch + x ^ x;
            for (int j = 4; j > 0; j--) {
                if (h2 >>> (h2 & 31) != seedMix) {
                    h1 += (h1 | seedMix) ^ h1 & 0x21B;
                } else {
                    seedMix -= this.seed + h1 ^ ((h1 | h1) ^ h1 & 0x2BD);
                }
            }
            int mix = Integer.rotateLeft(h1, 17) + h2 ^ seedMix;
            out.append((char) ((mix & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters from last to first, as splitChunks does, and closes a piece
     * when the low three bits of the test value are 0; joined pieces give those characters
     * reversed.
     */
    public String[] splitOnMask(String s) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int h1 = 515236938;
        int h2 = reverse ^ 0x1EB5E44A;
        String txt = s == null ? "" : s;
        int limit = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                // Three rounds in which h1 and seedMix feed each other before the character is
                // used.
                h1 ^= ((this.seed | seedMix) ^ seedMix & 0xD2) + Integer.rotateLeft(h2, seedMix & 31);
                seedMix += h2 ^ h1 ^ (seedMix + j) * 839;
            }
            int t = seedMix + (Integer.reverse(this.seed) ^ h2);
            seedMix = t - (h2 + t) * 533;
            int mix = h2 - seedMix - (seedMix ^ ch);
            h2 += seedMix << (this.seed & 31);
            h1 = mix - (h2 ^ mix);
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 11) + h2 ^ seedMix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, count)) longs; two bits of the byte-reversed index xored with h2
     * choose how acc changes.
     */
    public List<Long> generateSeries(int count) {
        int acc = this.seed ^ count;
        int reverse = Integer.reverse(acc);
        int h1 = 515236409;
        int h2 = reverse ^ 0x1EB5E239;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // acc - acc is 0, so acc becomes 2 × acc + i; from 5 at i = 3 it becomes 13.
            acc += acc + i - (acc - acc);
            int c = h1 ^ ((acc | h1) ^ acc & 0x162) + (h2 - i);
            // Values 2 and 3 fall through to the same break and leave acc at 2 × acc + i.
            switch ((Integer.reverseBytes(i) ^ h2) & 3) {
                case 0:
                    acc = c + c;
                    acc ^= h2 >> (c & 31);
                    break;
                case 1:
                    acc ^= (c & 0x28C ^ (this.seed | c)) - Integer.rotateRight(acc, h2 & 31);
                    break;
                case 2:
                case 3:
                    break;
                default:
                    acc += (c + acc) * 829;
            }
            // acc - h2 + 2 × h2 is acc + h2.
            h1 = acc - h2 + (h2 + h2);
            long chunk = (long) (Integer.rotateLeft(h1, 25) ^ acc ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out.add(chunk);
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, rewriting each key
     * as prefix + key + a hex suffix from the running state; values are copied with
     * String.valueOf, so nulls become "null". A null map gives an empty map and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int seedMix = this.seed;
        int bitCount = Integer.bitCount(seedMix);
        int h1 = 515237152;
        int h2 = bitCount ^ 0x1EB5E520;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 1; i > 0; i--) {
                h2 = h2 ^ h2 - h1 - Integer.rotateLeft(h2, h2 & 31) ^ (seedMix ^ (i - 1));
            }
            int x = Integer.reverse(h1) ^ seedMix;
            h1 += x;
            for (int j = 0; j < 4; j++) {
                h1 = (seedMix + x) * 549 - (x << (x & 31));
            }
            h2 = x + Integer.rotateRight(seedMix, seedMix & 31);
            // rotateLeft(h1, 29) ^ seedMix ^ h2 can be any int, so the suffix is one to eight hex
            // digits.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(h1, 29) ^ seedMix ^ h2);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 inputs, visited from the last to the first, under bucket keys 0..11 in a
     * TreeMap, so keys iterate in ascending order and only buckets that get a value appear. Each
     * list stores v ^ h2, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] in) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236510;
        int h2 = reverseBytes ^ 0x1EB5E29E;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            h1 += h2 ^ h2 ^ Integer.rotateRight(seedMix, v & 31);
            int current = this.seed;
            int t = h2 + h2 * current;
            h2 = t + (Integer.lowestOneBit(current) ^ t);
            for (int j = 3; j > 0; j--) {
                // A signed test: a negative xor takes the else arm, which sets seedMix to 0.
                if ((Integer.reverseBytes(this.seed) ^ h2) >= j - 1) {
                    h1 -= (h2 >> (seedMix & 31)) + (h2 >> (this.seed & 31));
                } else {
                    seedMix ^= seedMix;
                }
            }
            // Clearing the sign bit before % 12 keeps the key in 0..11.
            int hash = ((Integer.rotateLeft(h1, 24) ^ seedMix ^ h2) & 0x7FFFFFFF) % 12;
            List<Integer> list = out.get(hash);
            if (list == null) {
                list = new ArrayList<>();
                out.put(hash, list);
            }
            list.add(v ^ h2);
        }
        return out;
    }

    /**
     * Returns running totals that start at 0 and subtract one mixed long per element for the first
     * 32 elements, so out[i] is minus the sum of the first i + 1 mixes, wrapping on overflow.
     */
    public long[] cumulativeChecksums(int[] in) {
        int seedMix = this.seed;
        int reverse = Integer.reverse(seedMix);
        int h1 = 515236804;
        int h2 = reverse ^ 0x1EB5E3C4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h2 += (seedMix + h1) * 143 - (h1 - h2);
            int t = seedMix + (seedMix - h1);
            h1 += t >> (this.seed & 31) ^ Integer.rotateRight(h2, h2 & 31);
            for (int j = 4; j > 0; j--) {
                int doubled = t + t;
                if (doubled * 73 == 2) {
                    h2 ^= Integer.rotateLeft(h2, t & 31);
                } else {
                    // t ^ t cancels, so t becomes its double; from 3 the else arm gives 6.
                    t = t ^ t ^ doubled;
                }
            }
            int u = t - Integer.rotateLeft(h2, h1 & 31);
            int sum = h2 + h1;
            seedMix = u - (sum * 157 - sum);
            // High 32 bits are (rotateLeft(h1, 5) - h2) ^ seedMix; low 32 bits are h1.
            long mix = (long) (Integer.rotateLeft(h1, 5) - h2 ^ seedMix) << 32 ^ h1 & 0xFFFFFFFFL;
            acc -= mix;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs; count enters only through the starting h2 and the
     * length.
     */
    public List<Long> generateMixed(int count) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ count);
        int h1 = 515236525;
        int h2 = reverseBytes ^ 0x1EB5E2AD;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = Integer.reverseBytes(this.seed) ^ h1;
            for (int j = 3; j > 0; j--) {
                // A signed test; h2 * h2 wraps and can be negative, which then takes the first
                // arm.
                if (h2 * h2 <= j - 1) {
                    h1 -= h1 - i;
                } else {
                    h1 = (this.seed | h2) ^ h2 & 6;
                }
            }
            h2 += (h2 ^ h1) - (Integer.reverse(this.seed) ^ h2);
            int t = u - h2 * h1;
            int sum = h2 + h1;
            // & binds after *, so the case comes from the low two bits of sum × 727.
            switch (3 & sum * 727) {
                case 0:
                    t = sum - (Integer.highestOneBit(t) ^ h2);
                    break;
                case 1:
                    t -= h1 >>> (this.seed & 31);
                    break;
                case 2:
                    t = (Integer.lowestOneBit(h1) ^ h2) - Integer.rotateRight(t, i & 31);
                    break;
                default:
                    h2 = h2 - t ^ (this.seed + t) * 173;
            }
            // High 32 bits are t + (h1 ^ h2 ^ rotated h1), xored with (h1 + h2) × 7 and
            // rotateLeft(h1, 11) - h2; low 32 bits are h1.
            long chunk = (long) (t + (h1 ^ h2 ^ Integer.rotateRight(h1, this.seed & 31)) ^ (h1 + h2) * 7
                    ^ Integer.rotateLeft(h1, 11) - h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out.add(chunk);
        }
        return out;
    }

    /**
     * Derives one int per input for the first 32 inputs and insertion-sorts those derived values,
     * keeping equal values in order as sortIntsInsertion does.
     */
    public int[] sortIntsMixed(int[] in, boolean descending) {
        int seedMix = this.seed;
        int reverseBytes = Integer.reverseBytes(seedMix);
        int h1 = 515236724;
        int h2 = reverseBytes ^ 0x1EB5E374;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // h2 becomes 2 × h2 - v, so each input feeds the state before the case choice.
            h2 += h2 - v;
            switch (h2 * seedMix & 3) {
                case 0:
                    h1 += seedMix * h1;
                    break;
                case 1:
                    h2 -= h2 - h1;
                    break;
                default:
                    seedMix += this.seed ^ seedMix ^ Integer.rotateRight(h2, h2 & 31);
            }
            int t = v ^ h2;
            int u = Integer.rotateLeft(h1, seedMix & 31) ^ t;
            int w = (h1 + 1) * 327;
            seedMix = u + (w * w - (h2 ^ u));
            int rotated = Integer.rotateRight(seedMix, h2 & 31);
            int current = this.seed;
            int bits = w ^ (rotated ^ seedMix >>> (current & 31));
            // bits ^ bits is 0, so h1 becomes bits ^ (lowestOneBit(seed) ^ h2).
            h1 = bits ^ (bits ^ bits) + (Integer.lowestOneBit(current) ^ h2);
            out[i] = Integer.rotateLeft(h1, 13) ^ seedMix ^ h2;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

}
