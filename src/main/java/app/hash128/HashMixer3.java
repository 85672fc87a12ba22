/*
 * Deterministic mixing routines that turn ints, pairs of ints, longs, doubles, bytes, strings and
 * int matrices into scrambled ints, longs, arrays, bucket counts, grouped maps or string pieces.
 * Each method starts from the public seed field, sometimes xored with an argument, plus a
 * method-specific constant. It then walks at most a fixed prefix of its input (16 by 16 for
 * matrices, 32 elements for arrays, 64 characters for strings), updating two or three local int
 * state words, and builds each output from a final rotate-and-xor of those words. No method of the
 * class writes to its fields, so calls do not affect one another; seed is the only shared value
 * they read. Null inputs are treated as empty, and the pair mixers end with a Euclidean GCD of
 * their two arguments, each made positive and offset.
 */
package app.hash128;

import app.hash115.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines, all seeded by {@link #seed}.
 * Inputs are truncated to a fixed maximum length before mixing.
 */
public final class HashMixer3 {

    /**
     * Every method reads this public field on each call instead of caching it, so reassigning it
     * between calls changes all later results.
     */
    public int seed = 999847;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its initializer value until someone reassigns it.
     */
    public HashMixer3() {
        salt = 15349197L;
    }

    /**
     * Hashes up to the first 64 characters of s into one int, starting from seedExtra xored with
     * seed, and keeps three words h, h2 and h3 that feed into each other on every character.
     */
    public int mixStringSeeded(String s, int seedExtra) {
        int h = seedExtra ^ seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 15349844;
        int h3 = reversed ^ 0xea3854;

        // Null is hashed like the empty string: the loop is skipped and the result depends only on
        // seed and seedExtra.
        if (s == null) s = "";
        // Characters from index 64 on are ignored, so two strings that share their first 64
        // characters hash the same; a 100-character string contributes only 64.
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            // The low five bits of h give a shift of 0..31, and the two bits of h2 at that
            // position pick the update: op 0 xors h2 into h, op 1 absorbs c into h, and ops 2 and
            // 3 both take the h3 branch.
            int shift = h & 0x1f;
            int op = h2 >>> shift & 3;
            if (op != 0) {
                if (op != 1) {
                    // highestOneBit(h3) ^ h3 is h3 with its top set bit cleared, so this subtracts
                    // everything below the top bit; for h3 = 13 (0b1101) it subtracts 5 and leaves
                    // 8.
                    h3 -= Integer.highestOneBit(h3) ^ h3;
                } else {
                    h = (h + c) * 451;
                }
            } else {
                h ^= h2 >> shift;
            }
            int t = Integer.reverseBytes(c) ^ h2;
            int u = h3 + (h2 ^ Integer.bitCount(h3) ^ t);
            int w = u * c ^ ((u | u) ^ u & 0x1a4);
            h3 = w - c + ((w + c) * 923 ^ c);
            h2 = ((h3 | h) ^ h3 & 0x32f) + Integer.rotateLeft(h, h & 0x1f);
        }

        // Rotating h2 by 16 swaps its halves before it is xored with the other two words.
        return Integer.rotateLeft(h2, 16) ^ h ^ h3;
    }

    /**
     * Mixes a, b and seed into several words, then xors them onto the GCD of two positive values
     * built from a and b.
     */
    public long mixPairHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0xea3651;
        int p = x + ((x + seed) * 107 ^ x - y);
        int q = (0xea3651 | p) ^ 0x11;
        int r = y + ((q + q) * 603 + ((y | q) ^ y & 0x146));
        int t = p * p + (q & 0x2e9 ^ (q | p));
        // A signed comparison of p - seed with t, both possibly wrapped, chooses between p shifted
        // left by a's low five bits and r - seed.
        int u = p - (p - seed <= t ? p << (a & 0x1f) : r - seed);
        int w = t - ((u ^ r) + ((r | r) ^ r & 0x13b));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // + 1 makes both operands at least 1, so the modulo loop never divides by zero.
        long da = Math.abs((long) a) + (u & 0xff) + 1L;
        long db = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm ends with db at 0 and the GCD in da; for da = 12 and db = 18 the
        // pairs go (18, 12), (12, 6), (6, 0), giving 6.
        while (db != 0) {
            long tmp = da;
            da = db;
            db = tmp % db;
        }
        // The int operand is sign-extended to long before the xor, so a negative mixed word sets
        // all 32 high bits of the result.
        return da ^ (u ^ Integer.rotateLeft(w, 24) ^ r);
    }

    /**
     * Produces a running hash of up to 32 ints: out[i] holds acc after step i, and since acc is
     * only ever added to, each entry depends on arr[0] through arr[i].
     */
    public long[] mixIntsToLongs(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h1 = 15349226;
        int h2 = bits ^ 0xea35ea;

        // Null gives a zero-length array, and longer arrays are cut, so the output length is
        // min(length, 32).
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h2 += h1 ^ h1;
            int m1 = h1 - Integer.rotateLeft(h, seed & 0x1f);
            int m2 = h - ((Integer.reverseBytes(seed) ^ h2) - (h2 ^ v));
            // Runs twice, with r equal to 2 and then 1; each pass either xors in twice m2 or adds
            // m1 shifted right by seed's low five bits, an arithmetic shift that keeps a negative
            // m1 negative.
            for (int r = 2; r > 0; r--) {
                if ((h2 ^ r) >= m1) {
                    h2 ^= m2 + m2;
                } else {
                    h2 += m1 >> (seed & 0x1f);
                }
            }
            h = m2 ^ ((v | m2) ^ m2 & 0x340) + Integer.rotateRight(m2, m2 & 0x1f);
            h1 = m1 + (h2 + m1) * 837;
            // Precedence groups this as ((rotateLeft(h1, 16) + h2) ^ h) in the high word, xored
            // with h1 taken as an unsigned low word; adding to acc wraps silently on long
            // overflow.
            acc += (long) (Integer.rotateLeft(h1, 16) + h2 ^ h) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16 by 16 window of a jagged matrix into a long whose low 32 bits
     * are the final h1 as an unsigned value.
     */
    public long mixMatrixHash(int[][] mat) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h1 = 15349808;
        int h2 = bits ^ 0xea3830;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the state, so a null row and an empty row
            // give the same hash.
            if (mat[i] == null) continue;
            // Each row is cut to 16 columns on its own, so rows of different lengths are fine.
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                // The loop body runs once with r equal to 1, so h2 * (r - 1) is zero and h2
                // becomes the negated right rotation of h1.
                for (int r = 1; r > 0; r--) {
                    h += (h2 >> (h2 & 0x1f)) - (Integer.highestOneBit(h2) ^ h2);
                    h2 = h2 * (r - 1) - Integer.rotateRight(h1, h1 & 0x1f);
                }
                // Precedence reads this as h1 ^ (((h | v) ^ (h & 0x392)) ^ ((h + h) * 163)).
                int t = h1 ^ ((h | v) ^ h & 0x392 ^ (h + h) * 163);
                h1 = t + (h + t) * 159;
                h2 -= (Integer.bitCount(h) ^ h) + (Integer.highestOneBit(v) ^ h2);
            }
        }
        // The high word combines h1 rotated by 28, h2 and h; it is shifted by 32 so its low half
        // is zero and xoring in h1 & 0xffffffffL packs the two halves without overlap.
        return (long) (Integer.rotateLeft(h1, 28) - h2 ^ h) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h2| + 1, where the
     * state absorbs the low 32 bits of each value's IEEE 754 encoding.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15350032;
        int h2 = reversed ^ 0xea3910;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the raw encoding; for 1.0, encoded as
            // 0x3FF0000000000000, it yields 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = (h ^ h2 - h1) + h2 * h1;
            if ((Integer.bitCount(h2) ^ h1) != t) {
                h1 ^= (Integer.highestOneBit(seed) ^ t) - Integer.rotateRight(t, h1 & 0x1f);
                h2 -= Integer.lowestOneBit(h2) ^ h1;
            } else {
                h2 = Integer.rotateLeft(h1, seed & 0x1f);
            }
            int u = t ^ ((t | h2) ^ t & 0x1c8);
            h1 -= bits * u;
            h = u - Integer.rotateLeft(u, u & 0x1f);
            // After a left shift by 1 to 31 the low bit is zero, so the value can equal 13 only
            // when the shift is 0 and h1 is 13; in all other cases the first branch runs.
            if (h1 << (h & 0x1f) != 13) {
                h1 ^= (h1 >>> (h1 & 0x1f)) + ((h | h1) ^ h & 0x2f4);
            } else {
                h -= h1 * h1;
            }
            // The masked value is 0..127, so the factor is 1..128; the divisor is formed in double
            // so that h2 = Integer.MIN_VALUE gives 2147483649.0 rather than overflowing. With a
            // masked 5 and h2 = -3, the result is arr[i] * 6 / 4. NaN stays NaN and zero stays
            // zero.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 30) + h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over four counters, each character adding a weight of 1 to 4 to
     * one of them; the result always has length 4 and is all zeros for null or empty input.
     */
    public int[] stringToBuckets(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349221;
        int h2 = reversed ^ 0xea35e5;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        int[] buckets = new int[4];

        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int v = h1 + ((seed + h1) * 553 + (h2 - c));
            // Two low bits of the byte-reversed v, xored with h2, select the update: op 0 changes
            // h, and ops 1, 2 and 3 each rework v in a different way.
            int op = (Integer.reverseBytes(v) ^ h2) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            v += v * h2;
                        } else {
                            v ^= Integer.reverse(h2) ^ h2;
                        }
                    } else {
                        v ^= v * c ^ (h ^ h);
                    }
                } else {
                    // Precedence makes this (v & 0x2b4) ^ (v | c).
                    v = v & 0x2b4 ^ (v | c);
                }
            } else {
                h = Integer.rotateRight(h, v & 0x1f) - Integer.rotateLeft(h2, h2 & 0x1f);
            }

            // h2 is rebuilt from v rotated by seed's low bits, the old h2 plus c, and h shifted
            // right unsigned by c's low five bits.
            h2 = Integer.rotateLeft(v, seed & 0x1f) - (h2 + c) * 987 + (h >>> (c & 0x1f));
            h1 = v + (Integer.reverse(c) ^ v ^ ((v | h) ^ v & 0x394));

            // The first branch changes only h2, so if the first round finds d at most 25, h1 and h
            // stay fixed and all three rounds take that branch; d comes from a wrapping
            // subtraction, so a large h can make it large and positive.
            for (int r = 0; r < 3; r++) {
                int d = h1 - h;
                if (d <= 25) {
                    h2 ^= seed * h2 - d;
                } else {
                    h1 -= (h2 | r) ^ h2 & 0x3a3;
                }
            }

            // Masking with 0x7fffffff clears the sign bit so that % 4 gives an index 0..3, never a
            // negative one; the weight (h2 & 3) + 1 is 1..4, so the bucket totals add up to
            // between m and 4m.
            buckets[((Integer.rotateLeft(h1, 18) ^ h ^ h2) & 0x7fffffff) % 4] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most a 16 by 16 window of a jagged matrix, skipping null rows, and packs h1 as the
     * low word with a mix of h1, h2 and h as the high word.
     */
    public long mixMatrixChecksum(int[][] mat) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15349420;
        int h2 = reversed ^ 0xea36ac;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];

                int t = h2 ^ ((h2 | h2) ^ h2 & 0x8e ^ (seed ^ h1));
                // The final unsigned shift uses seed's low five bits; with the initializer value
                // 999847 that is 7, which clears h1's top seven bits.
                h1 = (h1 ^ Integer.rotateLeft(t, h & 0x1f) - (Integer.bitCount(h) ^ t)) >>> (seed & 0x1f);

                for (int r = 3; r > 0; r--) {
                    if (h - h == 8) {
                        h ^= t - h;
                    } else {
                        // h and t are not changed inside this loop, so each of the three rounds
                        // adds a term that depends on them and on the current h1.
                        h1 += ((h | h1) ^ h & 0x2c5) + (t + h) * 541;
                    }
                }

                // h1 - h1 is 0, so the first branch runs exactly when t is positive, and the
                // second when t is zero or negative.
                if (h1 - h1 < t) {
                    h1 = (t | h) ^ t & 0x380;
                    t += t - h1 - Integer.rotateRight(t, v & 0x1f);
                } else {
                    h = h & 0x22e ^ (v | h);
                }

                // Precedence reads this as h ^= (h1 | seed) ^ (h1 & 0x19).
                h ^= (h1 | seed) ^ h1 & 0x19;
                h2 = t - (Integer.rotateLeft(t, seed & 0x1f) - (t + h1) * 725);
            }
        }
        return (long) (Integer.rotateLeft(h1, 9) - h2 ^ h) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to as many output bytes; each output byte comes from the state after
     * absorbing that byte and every earlier one, starting from extra xored with seed.
     */
    public byte[] mixBytes(byte[] src, int extra) {
        int h = extra ^ seed;
        int bits = Integer.bitCount(h);
        int h1 = 15350146;
        int h2 = bits ^ 0xea3982;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = src[i];
            h += Integer.lowestOneBit(h1) ^ h;
            // Integer.reverse sees b sign-extended to int, so byte -1 becomes 0xFFFFFFFF and
            // reverses to itself.
            int v = (h2 ^ (Integer.reverse(b) ^ h) - (h1 + h1)) - (seed + h) * 893;
            // Rotating 0 or -1 returns the same value, so for those h1 the comparison is false and
            // the else branch runs.
            if (Integer.rotateRight(h1, h1 & 0x1f) > h1) {
                h2 = v - (h1 + b);
                h1 += (h ^ h2) + (seed ^ h);
            } else {
                h2 = v + (v * h + (v + b));
            }
            // The low two bits of the wrapped product h2 * h1 pick one of four updates.
            int op = h2 * h1 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        h ^= (Integer.lowestOneBit(h1) ^ h1) - b * h2;
                    } else {
                        h = Integer.highestOneBit(h1) ^ h1;
                    }
                } else {
                    h2 -= (h ^ h1) - (h2 << (h2 & 0x1f));
                }
            } else {
                h1 ^= h1 ^ h ^ Integer.rotateRight(h, h & 0x1f);
            }
            // The byte cast keeps only the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(h1, 23) ^ h ^ h2);
        }
        return out;
    }

    /**
     * Walks up to 32 values from the last kept one back to the first and files v ^ h2 under a key
     * 0..3; the LinkedHashMap keeps keys in first-use order and holds only keys that received a
     * value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] src) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349877;
        int h2 = reversed ^ 0xea3875;

        int n = (src == null) ? 0 : Math.min(src.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Because n is capped at 32, the walk starts at index n - 1: for a 40-element array it
            // visits indices 31 down to 0, never index 39.
            int v = src[n - 1 - i];

            int t = h2 ^ (h2 - h1 ^ h >>> (v & 0x1f));
            int v1 = t + (t + v) * 551;
            // v1 - v1 - v1 is -v1, so h1 is the wrapped negation of v1 and the next line sets h2
            // to twice that.
            h1 = v1 - v1 - v1;
            h2 = h1 + h1;
            h -= (h1 | h1) ^ h1 & 0x24e;

            // Precedence gives ((rotateLeft(h1, 23) - h2) ^ h); clearing the sign bit keeps the
            // key in 0..3.
            int bkt = ((Integer.rotateLeft(h1, 23) - h2 ^ h) & 0x7fffffff) % 4;

            List<Integer> list = map.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bkt, list);
            }
            // The list stores the input xored with h2, not the raw input.
            list.add(v ^ h2);
        }
        return map;
    }

    /**
     * Scrambles x, y and seed into words a, e and f, then xors them onto the GCD of |x| and |y|,
     * each offset by a mixed byte plus one.
     */
    public long gcdPairMix(int x, int y) {
        int a = x ^ y ^ seed;
        int reversed = Integer.reverse(a);
        int c = 15349247;
        int b = a | 0xea35ff;
        int d = (reversed ^ 0xea35ff) - (a & 0x52 ^ b);

        // Precedence makes the test b ^ (a & 0x295), compared with the constant that also
        // initializes c.
        if ((b ^ a & 0x295) != 15349247) {
            d += (d ^ x) + (a ^ d);
            c = Integer.reverseBytes(15349247) ^ a;
        } else {
            // Reads as a ^= rotateRight(a, seed & 0x1f) ^ (seed + d).
            a ^= Integer.rotateRight(a, seed & 0x1f) ^ seed + d;
        }

        int e = d ^ ((c | d) ^ c & 0x350 ^ (a + x) * 941);
        int f = c ^ Integer.rotateRight(a, e & 0x1f) - ((e | e) ^ e & 0x2b6) ^ e - seed;

        // The long widening and the + 1 keep both GCD operands at least 1, as in the other pair
        // mixers.
        long m1 = Math.abs((long) x) + (a & 0xff) + 1L;
        long m2 = Math.abs((long) y) + (f & 0xff) + 1L;

        while (m2 != 0) {
            long t = m1;
            m1 = m2;
            m2 = t % m2;
        }

        // rotateLeft(f, 22) + e is evaluated first, then xored with a, and the int result is
        // sign-extended before the xor with the long GCD.
        return m1 ^ (a ^ Integer.rotateLeft(f, 22) + e);
    }

    /**
     * Fills an array of min(length, 32) mixed ints, one per position, and then sorts it ascending,
     * or descending when the flag is set.
     */
    public int[] sortIntsMixed(int[] src, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349453;
        int h2 = reversed ^ 0xea36cd;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int i;
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = src[i];
            int t = h + (h ^ seed);
            h2 += t * t;
            int u = t - ((h2 ^ seed) - Integer.rotateRight(h1, seed & 0x1f));
            int w = seed ^ u;
            h = u ^ (h2 << (u & 0x1f)) - (Integer.reverse(u) ^ h2);
            if (((h | seed) ^ h & 0x25e) > 12) {
                int p = (w + h2) * 171 ^ (w + seed) * 917;
                h1 = p + (p - seed);
            } else {
                h1 = w ^ (Integer.rotateLeft(w, seed & 0x1f) ^ (w + h2) * 113);
            }

            out[i] = Integer.rotateLeft(h1, 15) ^ h ^ h2;
        }

        int j;
        i = 0;
        // Selection sort: pass i finds the extreme of out[i..n-1] and swaps it into place, at most
        // 32 * 31 / 2 = 496 comparisons for a full array.
        while (i < n) {
            int best = i;
            j = i + 1;
            while (j < n) {
                // Only a strict comparison replaces best, so among equal values the first one
                // found is kept; descending selects the largest remaining value, otherwise the
                // smallest.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Hashes one int: seed xored with a goes through four fixed rounds, and then a data-dependent
     * branch chooses how w is formed.
     */
    public int mixInt(int a) {
        int h = seed ^ a;
        int h2 = Integer.bitCount(h) ^ 0xea3644;
        int i = 0;
        while (i < 4) {
            // The shift count is seed's low five bits; Java also masks int shift counts to 0..31
            // by itself.
            int t = h - (15349316 - h2 + (15349316 << (seed & 0x1f)));
            h = t + (15349316 + t + 15349316 * h2);
            i++;
        }

        int p = h2 - ((h >> (h & 0x1f)) - ((h | 0xea3644) ^ h & 0x89));
        int q = 0xea3644 ^ Integer.rotateRight(h, 4);
        int r = p ^ p * h - (h ^ p);
        int w;
        // A signed comparison with the original a picks the formula; in the first branch q += w -
        // q leaves q equal to w before the return uses it.
        if ((r ^ h) <= a) {
            w = h - (h * q + (r + h));
            q += w - q;
        } else {
            w = h - (q ^ q);
        }
        // w ^ w cancels, so the result is (w ^ r) ^ (rotateLeft(r * q ^ q, 3) + r) by precedence.
        return w ^ w ^ (w ^ r) ^ Integer.rotateLeft(r * q ^ q, 3) + r;
    }

    /**
     * Turns up to 64 characters, read from last to first, into a string of the same length whose
     * characters all lie between 32 and 95.
     */
    public String scrambleString(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h1 = 15349311;
        int h2 = bits ^ 0xea363f;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            int[] parts = new int[2];
            char c = s.charAt(m - 1 - i);
            // The character's low five bits set the shift used both for the rotation of h and for
            // h2 << shift below.
            int shift = c & 0x1f;
            h ^= Integer.rotateRight(h, shift) + (h1 ^ c);
            parts[0] = h * c;
            parts[1] = Integer.reverseBytes(c) ^ h;
            // Folds both parts into h1 in order, so the second fold sees h1 as changed by the
            // first.
            for (int k = 0; k < 2; k++) {
                h1 += parts[k] ^ h1;
            }
            h2 = h2 - h1 - (h2 << shift);
            int t = h1 + (h1 ^ h2);
            // The low two bits of the wrapped product h2 * h pick the update; ops 2 and 3 share
            // the first branch.
            int op = h2 * h & 3;
            if (op != 0) {
                if (op != 1) {
                    h2 -= seed + h2 ^ (Integer.lowestOneBit(h) ^ h2);
                } else {
                    h -= h2 - h2 ^ h - h;
                }
            } else {
                h2 += Integer.reverseBytes(t) ^ h2;
            }
            int u = h ^ h2 ^ h << shift;
            h1 = Integer.rotateRight(u, u & 0x1f) - (h - h2);
            // Masking to six bits gives 0..63, and adding 32 maps it to 32..95; a masked 33, for
            // example, becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(h1, 15) ^ h ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, from the last kept one back to the first, into h and h1, and packs a
     * long whose high word mixes them.
     */
    public long mixLongs(long[] arr) {
        int h = seed;
        int h1 = Integer.reverse(h) ^ 0xea361d;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            long u = arr[n - 1 - i];
            // Xoring the high half onto the low half before the int cast lets all 64 bits reach
            // the state; 0x0000000100000002 folds to 3.
            int folded = (int) (u ^ u >>> 32);
            int v1 = h1 - ((Integer.highestOneBit(h) ^ h1) - ((h1 | folded) ^ h1 & 0x3b5));
            int shift = h & 0x1f;
            parts[0] = Integer.rotateRight(h, shift);
            parts[1] = (0xea361d | v1) ^ 0x15;

            for (int j = 0; j < 2; j++) {
                // mask depends only on seed, so both passes xor in the same value.
                int mask = Integer.highestOneBit(seed) ^ 0xea361d;
                v1 = v1 & 0x2ed ^ (parts[j] | v1) ^ mask;
            }

            int w = v1 + (h + 15349277 + h * 15349277);
            h1 = w - (((h | seed) ^ h & 0x3ae) + (seed ^ w));

            // The rotated value is a constant, so op depends only on shift, the low five bits of
            // h.
            int op = Integer.rotateRight(15349277, shift) & 3;
            if (op != 0) {
                if (op != 1) {
                    h1 -= (h1 + h) * 201;
                } else {
                    h -= (h1 + h) * 285 ^ 15349277 >>> shift;
                }
            } else {
                h1 = h1 & 0x3cd ^ (h1 | folded);
            }
        }

        // Precedence places (rotateLeft(constant, 1) - h1) ^ h in the high word; the low 32 bits
        // come from the constant masked to 32 bits.
        return (long) (Integer.rotateLeft(15349277, 1) - h1 ^ h) << 32 ^ 15349277 & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but with its own state updates, four inner rounds
     * and a rotation of 1 in the factor.
     */
    public double[] transformDoubles(double[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int h1 = 15349805;
        int h2 = bitCount ^ 0xea382d;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            h2 += (h | seed) ^ h & 0xc9;
            int t = h1 + (h2 + h2);
            int p = h * seed;
            // Reads as h = p ^ (h2 + p), where p is the wrapped product h * seed.
            h = p ^ h2 + p;
            // Reads as t ^ (h2 >> (t & 0x1f)), an arithmetic shift of h2.
            h1 = t ^ h2 >> (t & 0x1f);

            int j = 4;
            while (j > 0) {
                if (((h1 | h1) ^ h1 & 0x19f) > h1) {
                    h2 ^= h + bits ^ Integer.rotateLeft(h1, h2 & 0x1f);
                } else {
                    h1 += Integer.rotateLeft(h, j & 0x1f);
                }
                j--;
            }

            // The factor is 1..128 and the divisor |h2| + 1 is at least 1.0; with a masked 0 and
            // h2 = 0, arr[i] comes back unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 1) + h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed through c, d, e and f, then xors q, the rotated c and p onto the GCD of
     * the offset absolute values of a and b.
     */
    public long combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int c = 15349549;
        int d = reversed ^ 0xea372d;
        // Precedence gives x ^ ((15349549 * x) - reversed), with the product wrapping.
        int e = x ^ 15349549 * x - reversed;

        // The product wraps, so this signed comparison is between wrapped values and either branch
        // can run for large or small e.
        if ((e + 15349549) * 825 <= e) {
            c = d + e ^ ((Integer.rotateLeft(e, a & 0x1f) + (e ^ 0xea372d) ^ 0xea372d) + e) * 531;
        } else {
            e -= 15349549 - seed;
        }

        int shift = a & 0x1f;
        int f = e + (c ^ c ^ c >> shift);

        // Runs twice; the first branch subtracts a from d each time, because d - d is zero.
        for (int i = 2; i > 0; i--) {
            if ((f + d) * 371 != c) {
                d = d - a - (d - d);
            } else {
                f ^= Integer.rotateRight(f, f & 0x1f);
            }
        }

        int g = f ^ Integer.rotateRight(f, shift);
        int p = Integer.reverse(d) ^ g ^ (d + c) * 731 ^ d;
        int q = g - ((Integer.reverseBytes(g) ^ g) + (p - c));

        // Offsetting by a mixed byte plus one keeps both GCD operands positive, so the modulo loop
        // always ends.
        long da = Math.abs((long) a) + (q & 0xff) + 1L;
        long db = Math.abs((long) b) + (c & 0xff) + 1L;
        while (db != 0) {
            long t = da;
            da = db;
            db = t % db;
        }
        return da ^ (q ^ Integer.rotateLeft(c, 6) ^ p);
    }

    /**
     * Scans up to 32 positions and returns the last i whose mixed word equals key, or -1 when
     * nothing matches or arr is null or empty; h starts from seed xored with key.
     */
    public int indexOfMix(int[] arr, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15349446;
        int h2 = reversed ^ 0xea36c6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            h1 -= Integer.lowestOneBit(seed) ^ h1;
            int shift = h2 & 0x1f;
            int rot = Integer.rotateLeft(h1, shift);
            h = (h + (rot ^ h2 + seed) ^ h2) - (h2 - seed);
            Integer.rotateRight(h, shift);
            int j = 3;
            while (j > 0) {
                // h and seed are fixed inside this loop, so it adds the same rotation of h to h2
                // three times.
                h2 += Integer.rotateLeft(h, seed & 0x1f);
                j--;
            }
            int result = Integer.rotateLeft(h1, 13) ^ h ^ h2;
            // Later matches overwrite idx, so the highest matching index wins.
            if (result == key) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Produces up to 32 longs in which out[i] is the xor of the packed words from steps 0 through
     * i.
     */
    public long[] accumulateLongs(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349211;
        int h2 = reversed ^ 0xea35db;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 2;

            // Two rounds, each feeding the previous h2 back into t before h2 is rebuilt from t and
            // h1.
            while (j > 0) {
                int t = h2 + ((h >> (h2 & 0x1f)) + (h1 ^ h));
                h2 = t + (t + h1) * 245;
                j--;
            }

            int shift = h1 & 0x1f;
            int u = h + ((h2 + h) * 639 - (h2 >> shift));
            int w;
            // The wrapped product seed * u is compared as a signed int, so its sign after overflow
            // decides the branch.
            if (seed * u > h1) {
                w = h2 * v ^ Integer.rotateLeft(h2, shift);
                h1 ^= h2 - v ^ Integer.rotateRight(h2, seed & 0x1f);
            } else {
                w = u * h1;
            }
            h = w * w - ((h2 >>> (seed & 0x1f)) - (Integer.highestOneBit(h1) ^ h2));

            // The packed word keeps h1 unsigned in the low half and a mix of h1, h2 and h in the
            // high half; xoring into acc means an equal word at a later step cancels out of the
            // running value.
            acc ^= (long) (Integer.rotateLeft(h1, 2) + h2 ^ h) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces; joined in order, they
     * give back those characters exactly.
     */
    public String[] splitMixed(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349707;
        int h2 = reversed ^ 0xea37cb;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int t = h + c + (h2 >>> (c & 0x1f));
            int[] mix = new int[3];
            // Precedence groups this as (t - t * seed - h1) ^ (h1 * c).
            h2 = t - t * seed - h1 ^ h1 * c;
            h1 += (seed + h) * 819;
            mix[0] = h ^ h1;
            mix[1] = Integer.bitCount(h) ^ h;
            mix[2] = Integer.highestOneBit(h1) ^ h1;
            for (int k = 0; k < 3; k++) {
                int p = mix[k];
                h1 += h2 >> (p & 0x1f) ^ (h2 ^ p);
            }

            cur.append(c);
            // A piece ends after the current character when bits 0 and 2 of the mixed word are
            // both zero.
            if (((Integer.rotateLeft(h1, 11) ^ h ^ h2) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece only if it is non-empty, so a null or empty s gives a
        // zero-length array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to as many output bytes with three state words; seedExtra xored with
     * seed starts h, and its bit reversal seeds h2.
     */
    public byte[] mixBytesKeyed(byte[] src, int seedExtra) {
        int h = seedExtra ^ seed;
        int reversed = Integer.reverse(h);
        int h1 = 15350026;
        int h2 = reversed ^ 0xea390a;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // Precedence reads this as h1 += (seed + h1) ^ (h1 >>> (h2 & 0x1f)).
            h1 += seed + h1 ^ h1 >>> (h2 & 0x1f);

            int j = 2;
            while (j > 0) {
                h1 ^= (seed ^ h2) - (h1 ^ h1);
                h2 += h2 + (j - 1) ^ (h ^ h1);
                j--;
            }

            // Overwrites h2 from h1 and h, so the h2 built in the loop above carries forward only
            // through h1.
            h2 = (h1 | h) ^ h1 & 0x32d;
            int k = 0;
            while (k < 4) {
                // b & 0x1f takes the low five bits of the sign-extended byte as a rotation count.
                int t = h2 ^ (Integer.rotateRight(h1, b & 0x1f) ^ h2 >> (h & 0x1f));
                h2 = t + (seed + h ^ ((t | t) ^ t & 0x24b));
                k++;
            }

            h = h1 >>> (h2 & 0x1f);
            // The byte cast keeps the low 8 bits of (rotateLeft(h1, 12) - h2) ^ h.
            out[i] = (byte) (Integer.rotateLeft(h1, 12) - h2 ^ h);
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read from last to first, into four weighted buckets, like
     * stringToBuckets but with its own state updates.
     */
    public int[] countBuckets(String s) {
        int h = seed;
        int h1 = 0xea38bb ^ Integer.bitCount(h);

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        int[] buckets = new int[4];

        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            int p = h * h1;
            int shift = c & 0x1f;
            int v = Integer.rotateRight(h, shift) + p;
            // Precedence makes this (v + c) & 3.
            int op = v + c & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        h = (h ^ v) + (h1 + h) * 829;
                    } else {
                        v = v + seed ^ (Integer.reverseBytes(seed) ^ v);
                    }
                } else {
                    v += h1 - h1;
                }
            } else {
                h1 ^= p + (c ^ v);
            }
            for (int k = 0; k < 2; k++) {
                // Two rounds compare the bit-reversed seed xored with h1 against v; the first
                // branch subtracts h shifted left by v's low five bits.
                if ((Integer.reverse(seed) ^ h1) > v) {
                    h -= h << (v & 0x1f);
                } else {
                    h1 = h1 ^ h ^ (seed ^ h1);
                }
            }
            int w = v - ((h1 >>> shift) - (Integer.highestOneBit(h1) ^ v));
            h1 ^= (w + h1) * 425 + (h >>> (w & 0x1f));

            // The sign bit is cleared so that % 4 gives 0..3, and each character adds 1..4 to that
            // bucket.
            buckets[((Integer.rotateLeft(w, 6) ^ h ^ h1) & 0x7fffffff) % 4] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from the
     * state, so the same string can be counted under different keys; the LinkedHashMap keeps
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349923;
        int h2 = reversed ^ 0xea38a3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed as the empty string plus the suffix.
            int hash = (s == null) ? 0 : s.hashCode();

            h2 ^= Integer.rotateLeft(h1, seed & 0x1f);
            int t = h1 ^ (Integer.reverse(h1) ^ h2);
            int op = t >>> (h & 0x1f) & 3;
            int count = 1;
            if (op != 0) {
                if (op != 1) {
                    t -= h2 + t ^ h + t;
                } else {
                    h += (h2 + t) * 301 - (t + h);
                }
            } else {
                h -= Integer.rotateRight(h, seed & 0x1f) ^ Integer.rotateRight(t, h2 & 0x1f);
            }
            h1 = t + (seed ^ h2);

            for (int k = 0; k < 2; k++) {
                if (((h2 | h2) ^ h2 & 0x31) < h) {
                    h2 ^= h + h1 + (h + hash) * 175;
                } else {
                    h ^= h1 * h;
                }
            }

            h = h + (Integer.rotateRight(h1, h & 0x1f) + ((h | h) ^ h & 0x1bb)) ^ (seed ^ h1);

            // The suffix is toHexString of a value 0..31, so it is one character (0 to f) or two
            // (10 to 1f); 26 gives "1a".
            String base = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 18) + h2 ^ h) & 0x1f);
            Integer cur = counts.get(base);
            // An existing count is incremented, and a new key starts at 1.
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(base, count);
        }
        return counts;
    }

    /**
     * Mixes a, b and seed into y, z, w, p and q, then xors the mixed words onto the GCD of the
     * offset absolute values of a and b.
     */
    public long mixPairChain(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xea3682;
        // Precedence reads this as 0xea3682 ^ (-1321002492 + y * x), with the product wrapping.
        int z = 0xea3682 ^ -1321002492 + y * x;
        int w = x ^ ((z | a) ^ z & 0x21b) - (x - x);

        Integer.reverse(a);

        for (int i = 0; i < 3; i++) {
            w ^= Integer.bitCount(w) ^ y;
        }

        int p = y ^ y * y + Integer.rotateLeft(z, w & 0x1f);
        // p - p is zero, so q = w ^ -(p + p) by precedence.
        int q = w ^ p - p - (p + p);
        int r = p - (p - q);

        // Both GCD operands are at least 1, so the loop below always ends.
        long da = Math.abs((long) a) + (q & 0xff) + 1L;
        long db = Math.abs((long) b) + (z & 0xff) + 1L;
        while (db != 0) {
            long t = da;
            da = db;
            db = t % db;
        }
        return da ^ (q ^ Integer.rotateLeft(z, 3) ^ r);
    }

    /**
     * Runs one mixing step for each of up to 32 positions and packs h1 and a mix of h1, h and h2
     * into a long.
     */
    public long mixLongsChain(long[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15349500;
        int h2 = reversed ^ 0xea36fc;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = (h2 ^ h) - h2 * h2;
            int u = h ^ t * h2 + ((t | h2) ^ t & 0x224);
            int w = t ^ (u - u ^ (h2 + t) * 325);

            // The low two bits of (h2 | seed) ^ (h2 & 0x27d) pick the update; op 1 leaves w
            // unchanged.
            int op = ((h2 | seed) ^ h2 & 0x27d) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        w -= u ^ seed;
                    } else {
                        w ^= (u ^ h2) - (h2 ^ h2);
                    }
                }
            } else {
                Integer.rotateRight(w, u & 0x1f);
            }
            h = w + w;
            // Reads as w ^ ((h - h) - (w << (seed & 0x1f))), that is, w xored with the negated
            // shift.
            h1 = w ^ h - h - (w << (seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(h1, 18) ^ h ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by 1..128 over |h2| + 1, with the state absorbing the low 32 bits of
     * each value's encoding in two inner loops.
     */
    public double[] mixDoublesKeyed(double[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349513;
        int h2 = reversed ^ 0xea3709;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            Integer.reverse(h);

            for (int j = 0; j < 3; j++) {
                // h, h2 and seed do not change inside this loop, so the same term is added to h1
                // three times.
                h1 += Integer.rotateRight(h, h2 & 0x1f) - (seed + h2) * 69;
            }

            h2 -= h1 * bits ^ h + h2;
            int t = h + ((h2 << (h & 0x1f)) + seed * h2);

            for (int j = 3; j > 0; j--) {
                t -= Integer.reverse(bits) ^ h1;
                // Integer.highestOneBit(j) is 2, 2 and 1 for j = 3, 2 and 1.
                h1 -= (Integer.highestOneBit(j) ^ t) + ((seed | h2) ^ h2 & 0x190);
            }

            h = t + (h2 >>> (h2 & 0x1f));
            // The divisor is formed in double so that an h2 of Integer.MIN_VALUE cannot overflow
            // Math.abs.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 2) + h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like mixDoublesKeyed, with two inner rounds and a rotation of 27 in
     * the factor.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349560;
        int h2 = reversed ^ 0xea3738;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // The low five bits of each value's encoding set the rotation of h.
            int m1 = h2 + (Integer.rotateLeft(h, bits & 0x1f) - Integer.rotateLeft(h2, seed & 0x1f));

            int v = h - ((h ^ seed) - (seed ^ h1));
            int j = 2;
            while (j > 0) {
                // Tests whether v - m1 equals h1; otherwise m1 is reduced by a term that changes
                // with j - 1.
                if (v - m1 == h1) h1 += v + bits;
                else m1 -= (v | (j - 1)) ^ v & 0x3d2;
                j--;
            }

            h1 += bits;
            h = v ^ m1 - seed;
            h2 = m1 ^ h + h1;

            out[i] = arr[i] * (((Integer.rotateLeft(h1, 27) + h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Pre-mixes a with a fresh MixHasher5 instance's mixUnary and then runs its own seeded mix on
     * that result.
     */
    public int scrambleInt(int a) {
        int b = new MixHasher5().mixUnary(a);

        int h = seed ^ b;
        int bits = Integer.bitCount(h);
        int h1 = 15349632;
        int h2 = bits ^ 0xea3780;
        // h2 ^ (h2 ^ b) equals b, so m1 is b.
        int m1 = h2 ^ (h2 ^ b);
        int m2 = m1 + Integer.rotateRight(h, m1 & 0x1f);

        // Four rounds; each new h1 depends on the previous h1 only through its highest set bit.
        for (int iter = 0; iter < 4; iter++) {
            int t = h * b + (Integer.highestOneBit(h1) ^ h);
            h1 = (seed | t) ^ t & 0xd0;
        }

        int w = h & 0x1e9 ^ (h | h) ^ m2 >>> (h & 0x1f);
        int rot = Integer.rotateLeft(w, m2 & 0x1f);
        int q = h1 + b;
        int r = m2 ^ rot - q;
        int z;

        if ((Integer.bitCount(b) ^ r) == 25) {
            z = w ^ ((w | seed) ^ w & 0x25e);
            r = r * h1 ^ seed + z;
        } else {
            z = w - (r ^ w ^ q * 335);
        }

        // Reads as (rotateLeft(h1, 31) - r) ^ z.
        return Integer.rotateLeft(h1, 31) - r ^ z;
    }

    /**
     * Maps up to 32 ints to as many mixed ints, threading h, h1 and h2 so each output depends on
     * all earlier inputs.
     */
    public int[] mixIntsToInts(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h1 = 15349947;
        int h2 = bits ^ 0xea38bb;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h1 ^= h2 - h2 - (h2 << (h & 0x1f));
            h2 -= h - h;
            int t = h - (h + h1);
            // The low two bits of (h1 | v) ^ (h1 & 0x246) select the update: op 0 changes h1, and
            // ops 1, 2 and 3 each adjust t.
            int op = ((h1 | v) ^ h1 & 0x246) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            h1 -= (t | v) ^ t & 0x2cd;
                        } else {
                            t -= (h1 >>> (v & 0x1f)) - (Integer.highestOneBit(h1) ^ t);
                        }
                    } else {
                        t += Integer.reverseBytes(h2) ^ t;
                    }
                } else {
                    t += (seed ^ t) + ((h2 | h2) ^ h2 & 0x370);
                }
            } else {
                h1 ^= (t | h2) ^ t & 0x4b;
            }

            // h2 ^ h2 is 0 and t is not changed in this loop, so all four rounds take the first
            // branch when t is zero or negative, and the second otherwise.
            for (int k = 0; k < 4; k++) {
                if ((h2 ^ h2) >= t) {
                    h1 += (Integer.lowestOneBit(v) ^ t) - ((t | t) ^ t & 0x224);
                } else {
                    h1 ^= (Integer.reverse(seed) ^ h2) - Integer.rotateRight(t, t & 0x1f);
                }
            }

            h = Integer.rotateLeft(t, t & 0x1f) + h1 * h1;
            // Precedence gives (rotateLeft(h1, 19) - h2) ^ h.
            out[i] = Integer.rotateLeft(h1, 19) - h2 ^ h;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; joined in order, the
     * pieces spell that prefix reversed, so "abc" gives pieces that join to "cba".
     */
    public String[] splitReversed(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h1 = 15349670;
        int h2 = bits ^ 0xea37a6;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            int t = h2 + (h << (h2 & 0x1f));
            for (int k = 0; k < 3; k++) {
                int u = t ^ (h1 ^ c);
                // Precedence makes this u ^ (u + k).
                t = u ^ u + k;
            }
            h1 -= (Integer.bitCount(seed) ^ t) - (Integer.lowestOneBit(c) ^ h1);
            h -= h1 >>> (c & 0x1f);
            h2 = t + (h1 - c);

            cur.append(c);
            // A piece ends when bits 1 and 2 of (rotateLeft(h1, 3) + h2) ^ h are both zero.
            if (((Integer.rotateLeft(h1, 3) + h2 ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is added only if non-empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Files up to 32 values, in forward order, as v ^ h2 under keys 0..14; the TreeMap returns
     * keys in ascending numeric order, and absent keys got no values.
     */
    public Map<Integer, List<Integer>> groupIntoSortedBuckets(int[] src) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h1 = 15349746;
        int h2 = bits ^ 0xea37f2;

        int n = (src == null) ? 0 : Math.min(src.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = h1 ^ h - v + (Integer.reverseBytes(h1) ^ h2);
            h = (h ^ h2) - Integer.rotateLeft(t, t & 0x1f);
            h2 ^= t * h ^ (Integer.lowestOneBit(h2) ^ h2);
            int u = h2 + v;
            // The low two bits of the wrapped product h2 * h pick which of h or u is updated.
            int op = h2 * h & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            u ^= (h | u) ^ h & 0xda;
                        } else {
                            h -= (u + h) * 619 + (Integer.reverseBytes(v) ^ h2);
                        }
                    } else {
                        u += seed + h2;
                    }
                } else {
                    u += (h >>> (h & 0x1f)) - (u << (u & 0x1f));
                }
            } else {
                h -= Integer.rotateLeft(h, u & 0x1f);
            }
            h1 = u + (h ^ h2);

            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int bkt = ((Integer.rotateLeft(h1, 6) ^ h ^ h2) & 0x7fffffff) % 15;

            List<Integer> list = map.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bkt, list);
            }
            // The stored value is the input xored with the current h2.
            list.add(v ^ h2);
        }
        return map;
    }

    /**
     * Produces a string of min(length, 64) characters, each between 32 and 95, from state that
     * advances once per position.
     */
    public String encodeString(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h1 = 15349223;
        int h2 = bits ^ 0xea35e7;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            s.charAt(i);
            int t = Integer.reverseBytes(h1) ^ h2;
            int u = h2 - (t - (h + seed)) ^ (Integer.bitCount(seed) ^ h);
            // Four rounds; each rebuilds u from h, h1 and the low five bits of the previous u,
            // then subtracts seed * u from h1.
            for (int k = 4; k > 0; k--) {
                u = h - h1 - (h1 << (u & 0x1f));
                h1 -= seed * u;
            }
            h2 = u - (h ^ h);
            // Six masked bits plus 32 give a code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h1, 4) + h2 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, in forward order, into h, h1 and h2 and packs h1 with a mix of the
     * three.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15349612;
        int h2 = reversed ^ 0xea376c;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // Xors the high half onto the low half, so a long such as 0x0000000500000001 folds to
            // 4.
            int folded = (int) (l ^ l >>> 32);
            int t = h2 * h;
            h = (h + folded) * 367 + h;
            h2 = t ^ (h1 ^ t) * t + (t ^ t);
            for (int k = 3; k > 0; k--) {
                int u = (h | folded) ^ h & 0x51;
                h1 = u ^ (u >> (h & 0x1f) ^ h2 - u);
            }
            // Four rounds, each setting h1 to 2w - h, where w is h1 minus h1 shifted right
            // unsigned by its own low five bits.
            for (int k = 4; k > 0; k--) {
                int w = h1 - (h1 >>> (h1 & 0x1f));
                h1 = w + (w - h);
            }
        }
        // Low word is h1 unsigned; high word is (rotateLeft(h1, 26) + h2) ^ h.
        return (long) (Integer.rotateLeft(h1, 26) + h2 ^ h) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Hashes one int with seed through a wrapped comparison, a chain of derived words and a final
     * branch on (h2 + p) & 3.
     */
    public int mixIntAlt(int a) {
        int h = seed ^ a;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15349538;
        int h2 = reversed ^ 0xea3722;
        int t = h2 + h2;
        // t * 21 wraps, so this compares wrapped products with the constant.
        if (t * 21 == 15349538) {
            h2 -= t;
            h1 = 15349538 - (h2 * h + ((h2 | 0xea3722) ^ h2 & 0xd8));
        } else {
            h = h & 0x32 ^ (seed | h);
        }
        int u = h1 ^ (h2 + a) * 375;
        int w = u - ((h | h) ^ h & 0x2ed ^ u * u);
        int p = w + (h2 >>> (w & 0x1f));
        // Precedence makes this (h2 + p) & 3.
        int op = h2 + p & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    h2 = h2 * h2 + (p ^ a);
                } else {
                    h2 = h2 ^ Integer.highestOneBit(h) ^ Integer.rotateLeft(h, seed & 0x1f);
                }
            } else {
                p -= (p | h2) ^ p & 0x2a;
            }
        } else {
            p = p ^ h ^ h2 - a;
        }
        int q = p - (Integer.bitCount(a) ^ h ^ p << (h & 0x1f));
        // Reads as (rotateLeft(q * q + (q ^ h) ^ q, 15) + h2) ^ h.
        return Integer.rotateLeft(q * q + (q ^ h) ^ q, 15) + h2 ^ h;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of one or
     * two characters, like countStrings but with a different state walk.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15349232;
        int h2 = reversed ^ 0xea35f0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int[] parts = new int[4];
            h -= h2 - h2 - (h1 ^ h1);
            int t = h1 + ((h2 + seed) * 725 + (h1 ^ h2));
            int u = t ^ (t + h) * 391 + seed * h;
            parts[0] = u - h2;
            parts[1] = Integer.rotateLeft(h2, u & 0x1f);
            int w = h + hash;
            parts[2] = w * 997;
            parts[3] = Integer.rotateRight(h, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                h2 = h - parts[k] ^ h >>> (h & 0x1f);
            }
            // h2 -= h2 + h + w leaves h2 equal to -(h + w), with wrapping.
            h2 -= h2 + h + w;
            h1 = u ^ (h - h ^ (h2 + hash) * 167);

            // The string's hashCode sets the rotation of h, and two low bits of the result pick
            // which state word is updated.
            int op = Integer.rotateLeft(h, hash & 0x1f) & 3;
            int count = 1;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            h2 ^= (Integer.reverse(hash) ^ h2) + (seed + h) * 65;
                        } else {
                            h ^= h2 * h1;
                        }
                    } else {
                        h ^= Integer.reverseBytes(h1) ^ h ^ (h + h1) * 495;
                    }
                } else {
                    h2 -= (seed + h1) * 43;
                }
            } else {
                h1 ^= seed ^ h;
            }

            // Null elements become the empty string before the suffix is added; the suffix value
            // is 0..31.
            String base = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 9) + h2 ^ h) & 0x1f);
            Integer cur = counts.get(base);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(base, count);
        }
        return counts;
    }

    /**
     * Fills 11 counters over min(length, 64) steps, each step adding 1..4 to one bucket, so the
     * totals add up to between m and 4m.
     */
    public int[] stringToWideBuckets(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15349769;
        int h2 = reversed ^ 0xea3809;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        int[] buckets = new int[11];

        for (int i = 0; i < m; i++) {
            s.charAt(i);
            // The product wraps, so it is zero whenever (h2 + h) * 239 is a multiple of 2^32,
            // including when h2 + h is 0.
            if ((h2 + h) * 239 == 0) {
                h1 -= h + h - Integer.rotateLeft(h1, seed & 0x1f);
            } else {
                h += (h1 + h1) * 393 - h1 * h;
            }
            int t = h1 + ((seed | h2) ^ h2 & 0x3d);
            int shift = t & 0x1f;
            h2 ^= Integer.rotateLeft(h2, shift) - (h2 >> shift);
            int u = t * h + (h2 + h) * 555;
            h1 = u + (Integer.rotateRight(u, h & 0x1f) ^ (Integer.reverseBytes(u) ^ u));

            // Clearing the sign bit before % 11 keeps the index in 0..10.
            buckets[((Integer.rotateLeft(h1, 19) - h2 ^ h) & 0x7fffffff) % 11] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, like splitMixed, but
     * returns them in a mutable ArrayList.
     */
    public List<String> splitToList(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h1 = 15349224;
        int h2 = bits ^ 0xea35e8;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int t = h + (h + seed ^ h - c) ^ (h2 ^ c);
            h1 -= h2 - c + (h1 + h1);
            int op = t + h2 & 3;
            if (op != 0) {
                if (op != 1) {
                    t -= Integer.rotateRight(t, seed & 0x1f);
                } else {
                    h2 ^= t - h1 - h1 * c;
                }
            } else {
                t ^= h1 + t + t * t;
            }
            // A signed comparison of h2 rotated by its own low five bits with h1 chooses whether t
            // or h1 is rebuilt.
            if (Integer.rotateRight(h2, h2 & 0x1f) > h1) {
                int u = h2 ^ h1 ^ (h2 ^ c);
                t = u ^ ((seed | u) ^ u & 0x35c);
            } else {
                h1 ^= (Integer.highestOneBit(c) ^ h1) - ((h2 | t) ^ h2 & 0x293);
            }
            h = t - (h1 * h2 - (Integer.lowestOneBit(t) ^ t));

            cur.append(c);
            // A piece ends when bit 2 of the mixed word is zero.
            if (((Integer.rotateLeft(h1, 28) ^ h ^ h2) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // An empty or null s yields an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes a, b and seed into one int via y, z and w, with the branch chosen by the low two bits
     * of w - z.
     */
    public int mixPairToInt(int a, int b) {
        int[] parts = new int[2];
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0xea38e9;
        parts[0] = Integer.rotateLeft(y, seed & 0x1f);
        parts[1] = Integer.lowestOneBit(15349993) ^ 0xea38e9;
        for (int k = 0; k < 2; k++) {
            y ^= y + x + (parts[k] + x) * 261;
        }
        int z = x + 107253678 - (y - seed);
        int w = 15349993 - (z + y - (0xea38e9 ^ a)) + (y >>> (y & 0x1f));
        // op 0 subtracts a multiple of y from w, op 1 adds a + w to z, op 2 subtracts w shifted
        // right by seed's low bits, and op 3 recombines z and w.
        int op = w - z & 3;
        if (op != 0) {
            if (op == 1) {
                z += a + w;
            } else if (op != 2) {
                if (op != 3) {
                    y ^= (y | seed) ^ y & 0x134;
                } else {
                    w = z & 0x47 ^ (z | w);
                }
            } else {
                w -= w >>> (seed & 0x1f);
            }
        } else {
            w -= (y + y) * 639;
        }
        // Reads as (rotateLeft((w << (w & 0x1f)) - (w ^ bitCount(seed)), 27) - y) ^ z.
        return Integer.rotateLeft((w << (w & 0x1f)) - (w ^ Integer.bitCount(seed)), 27) - y ^ z;
    }

    /**
     * Scales up to 32 doubles by 1..128 over |h2| + 1, with three inner rounds per value and a
     * rotation of 11 in the factor.
     */
    public double[] weightDoubles(double[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int h1 = 15349657;
        int h2 = bitCount ^ 0xea3799;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            h ^= h * h1;
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                // Compares h, arithmetically shifted by its own low five bits, with next, which
                // takes the values 2, 1 and 0.
                if (h >> (h & 0x1f) < next) {
                    h += (seed | h2) ^ h2 & 0x290 ^ h + h1;
                } else {
                    h = (h1 + h1) * 647 - ((h2 | next) ^ h2 & 0x2ae);
                }
            }
            int t = h1 - ((Integer.reverse(h1) ^ h2) - (h2 + h) * 353);
            int u = h2 ^ (h + h) * 727 + (h2 - h2);
            h2 = u ^ (Integer.bitCount(u) ^ u);
            // The sum h + seed may wrap before this signed comparison with t.
            if (h + seed > t) {
                int p = Integer.rotateLeft(h, seed & 0x1f) - (h + bits);
                h1 = p + (bits * p ^ Integer.rotateRight(h, h & 0x1f));
            } else {
                h1 = seed * h;
            }
            // The division uses the double value of h2, so Math.abs cannot overflow.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 11) + h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by 1..128 over |h2| + 1, with state that advances once per position.
     */
    public double[] reweightDoubles(double[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 15349613;
        int h2 = reversed ^ 0xea376d;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = h2 + (h2 + h2);
            h2 = t ^ (seed + t) * 501 + (h1 + h);
            h1 ^= Integer.reverse(h) ^ h ^ h1 - seed;
            for (int k = 1; k > 0; k--) {
                // The body runs once; the wrapped product is compared with h1 to pick which word
                // changes.
                if ((h1 + h2) * 283 == h1) {
                    h1 -= h2 * h;
                } else {
                    h2 += (h ^ h1) + (Integer.reverseBytes(seed) ^ h1);
                }
            }
            h += ((h | h1) ^ h & 0xcf) + h * h;
            // Precedence makes the masked value ((rotateLeft(h1, 8) - h2) ^ h) & 0x7f.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 8) - h2 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in forward order, into h, h1 and h2 and packs h1 with a mix of all
     * three.
     */
    public long foldLongsRotated(long[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h1 = 15349982;
        int h2 = reversed ^ 0xea38de;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            int folded = (int) (l ^ l >>> 32);
            int shift = folded & 0x1f;
            // The folded value's low five bits set both the left shift of h and the right rotation
            // of h1.
            h2 ^= (h << shift) + Integer.rotateRight(h1, shift);
            int t = h1 + h2;
            Integer.highestOneBit(folded);
            // t is fixed inside this loop, so the four rounds add 2116 * t to h in total, with
            // wrapping.
            for (int k = 0; k < 4; k++) {
                h += t * 529;
            }
            int u;
            if (h2 + h2 == 1) {
                int p = h + ((h2 | h) ^ h2 & 0x1fb ^ h1 - h);
                u = (p << (p & 0x1f)) + p * h1;
            } else {
                u = h2 * h2 ^ h;
            }
            h1 ^= Integer.rotateRight(h2, seed & 0x1f);
            // Reads as h = u - ((h1 - u) + rotateRight(h2, shift)).
            h = u - (h1 - u + Integer.rotateRight(h2, shift));
        }
        return (long) (Integer.rotateLeft(h1, 31) + h2 ^ h) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 at which the state, driven by each value and by
     * seed xored with key, produces key, or -1 if none does.
     */
    public int findMatchIndex(int[] arr, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverse(h);
        int h1 = 15349470;
        int h2 = reversed ^ 0xea36de;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h2 += (h1 | h2) ^ h1 & 0x36a;
            // The low two bits of h1 ^ v pick the update; op 2 and op 3 share the first branch.
            int op = (h1 ^ v) & 3;
            if (op != 0) {
                if (op != 1) {
                    h ^= h1 - h1;
                } else {
                    h2 += h2 + v;
                }
            } else {
                h2 ^= (h + h2) * 41 + (seed + h);
            }
            // Four rounds, each xoring h1 with h rotated by v's low five bits plus h squared, then
            // rebuilding h from that square, h1 and h2.
            for (int k = 0; k < 4; k++) {
                int rot = Integer.rotateLeft(h, v & 0x1f);
                int sq = h * h;
                h1 ^= rot + sq;
                h = sq + (h1 + h2);
            }
            h = h - Integer.rotateRight(h1, h & 0x1f) + (h2 >> (h2 & 0x1f));
            int t = h1 ^ (Integer.rotateLeft(h1, h1 & 0x1f) ^ (h2 + h1) * 137);
            h1 = t + (t - h);
            // Later matches overwrite idx, so the highest matching index is returned.
            if ((Integer.rotateLeft(h1, 12) - h2 ^ h) == key) idx = i;
        }
        return idx;
    }
}
