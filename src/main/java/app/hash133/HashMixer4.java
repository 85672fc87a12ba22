/*
 * Deterministic, non-cryptographic mixing routines that turn ints, longs, doubles, bytes, strings,
 * string maps and int matrices into scrambled ints, packed longs, sorted arrays, bucket maps,
 * histograms, encoded strings and string splits. Each method keeps its running state in local
 * ints, mostly named h, b and m, seeded from the public seed field and fixed literals, updates
 * them once per element, and ends with a rotate, add or XOR fold. No mixing method writes a field,
 * so apart from hashWithHelper, which also calls a helper, each result depends only on its
 * arguments and on seed at call time. Arrays are capped at 32 elements, strings at 64 chars,
 * matrices at 16 by 16 and requested sizes at 0 to 64, and null inputs act as empty.
 */
package app.hash133;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.MixHasher;

/**
 * Integer, string and collection mixing routines driven by {@link #seed}.
 */
public final class HashMixer4 {
    /**
     * Read at the start of every mixing method, and often again inside its loop. Because it is
     * public and not final, assigning a new value changes every later result; no method here
     * assigns it.
     */
    public int seed = 465289;
    /**
     * Set once by the constructor and final from then on.
     */
    public final long baseValue;

    /**
     * Only sets baseValue; seed keeps the value from its field initializer.
     */
    public HashMixer4() {
        baseValue = 121299037L;
    }

    /**
     * Hashes a key under a table size: h starts from tableSize XOR seed, the key's chars are fed
     * from last to first, and the result is (rotateLeft(b, 22) + m) ^ h. A null key is hashed
     * exactly like "", so both give the same value for the same tableSize and seed. The result is
     * a raw int that can be negative and is not reduced modulo tableSize.
     */
    public int hashString(String key, int tableSize) {
        int h = tableSize ^ seed;
        int bitCount = Integer.bitCount(h);
        int b = 121299435;
        int m = bitCount ^ 0x73ae1eb;
        if (key == null) {
            key = "";
        }
        // Only the first 64 chars count, so two keys sharing those 64 chars hash equal whatever
        // follows.
        int len = Math.min(key.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = key.charAt(len - 1 - i);
            // Evaluated as m ^ (seed * b) ^ (h >> (h & 0x1f)), because multiplication binds
            // tighter than shift and shift binds tighter than XOR.
            int t = m ^ seed * b ^ h >> (h & 0x1f);
            b = (b ^ t) - (t - c);
            m = t - (t + t + (t << (c & 0x1f)));
            // Two fixed rounds fold the char's lowest set bit into b; for char 0 that bit term is
            // 0.
            for (int w = 0; w < 2; w++) {
                int u = b ^ (Integer.lowestOneBit(c) ^ m ^ ((h | b) ^ h & 0x1b7));
                b = u ^ u << (m & 0x1f);
            }
        }
        // Parsed as (rotateLeft(b, 22) + m) ^ h, since + binds tighter than ^.
        return Integer.rotateLeft(b, 22) + m ^ h;
    }

    /**
     * Scans up to the first 32 items, derives one value per item from the running state, and
     * records i whenever that value equals key. There is no early exit, so when several items
     * match the highest matching index wins; no match, a null array or an empty array returns -1.
     * The state carries over between items, so the value derived at i depends on every earlier
     * item and reordering items can change the answer.
     */
    public int findIndex(int[] items, int key) {
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int b = 121299323;
        int m = bitCount ^ 0x73ae17b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            h -= m - v;
            for (int w = 0; w < 3; w++) {
                // The shift count is masked to 0..31, the same range Java applies to int shifts,
                // so every h gives a defined shift.
                if (h << (h & 0x1f) < 5) {
                    h = h * m - (b >>> (b & 0x1f));
                } else {
                    m += h ^ m;
                }
            }
            // Parsed as 3 & (m + b), giving 0 to 3; values 2 and 3 both take the default branch.
            switch (3 & m + b) {
                case 0:
                    b = m * h;
                    break;
                case 1:
                    b = Integer.rotateLeft(m, h & 0x1f) - (h + h) * 773;
                    break;
                default:
                    m ^= Integer.lowestOneBit(b) ^ h;
            }
            int t = (b + h) * 201;
            m -= t + (h + seed);
            int u = m * h + (v + h + ((m | h) ^ m & 0x97));
            b = u + (((h | seed) ^ h & 0x1fc) - ((seed | u) ^ u & 0x177));
            // The derived (rotateLeft(b, 18) + m) ^ h is compared with key itself, not with a hash
            // of key.
            if ((Integer.rotateLeft(b, 18) + m ^ h) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps each of the first 32 values to a scrambled int, then returns those scrambled ints
     * sorted, not the inputs. Order is ascending unless descending is true, a null array gives an
     * empty result, and the input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int b = 121299472;
        int m = reverse ^ 0x73ae210;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + ((b | m) ^ b & 0x2c0);
            if (t + m >= b) {
                t -= (seed + t) * 43 + ((t | t) ^ t & 0x17);
            } else {
                b = Integer.rotateLeft(m, m & 0x1f);
            }
            h = t ^ m * b;
            m -= (h + m) * 99;
            // Four rounds fold v into h; b ^ b is 0, so each round amounts to h = (h + v) * 387
            // with int wraparound.
            for (int w = 0; w < 4; w++) {
                h = (h + v) * 387 + (b ^ b);
                m ^= Integer.lowestOneBit(b);
            }
            // Parsed as rotateLeft(b, 8) ^ h ^ m; slot i holds the scrambled form of values[i]
            // before sorting.
            sorted[i] = Integer.rotateLeft(b, 8) ^ h ^ m;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = sorted[i];
            int j = i - 1;
            // The strict comparison never shifts an equal key, so ties keep their relative order.
            // Example, ascending on {3, 1, 2}: at i = 1 the 3 moves right giving {1, 3, 2}; at i =
            // 2 the 3 moves right once and the scan stops at 1, giving {1, 2, 3}.
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour is not out of order, or 0 when key
            // belongs at the front.
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Produces one output int per input, at most 32. h, b and m carry over between elements, so
     * result[i] depends on values[0] through values[i], not on values[i] alone; null or empty
     * input yields an empty array.
     */
    public int[] mixInts(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299565;
        int m = reverseBytes ^ 0x73ae26d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m - ((h + v) * 755 + (b - m));
            m = t * seed ^ t - seed;
            int branchVal;
            // Parsed as ((m | seed) ^ (m & 0x272)) > b, since & binds tighter than ^ and ^ tighter
            // than |. Only the first branch also rotates by v's low five bits into m.
            if (((m | seed) ^ m & 0x272) > b) {
                branchVal = (m ^ seed) - (b >>> (m & 0x1f));
                m += Integer.rotateRight(branchVal, v & 0x1f);
            } else {
                branchVal = h - Integer.rotateLeft(b, seed & 0x1f);
            }
            int u = b ^ b << (m & 0x1f);
            // branchVal - branchVal is 0, so h becomes branchVal ^ 0, which is branchVal itself.
            h = branchVal ^ branchVal - branchVal;
            b = u + (seed ^ u);
            // Parsed as (rotateLeft(b, 6) - m) ^ h.
            result[i] = Integer.rotateLeft(b, 6) - m ^ h;
        }
        return result;
    }

    /**
     * Builds one packed 64-bit word per input and returns the running XOR of those words.
     * result[i] is word 0 XOR ... XOR word i, so result[i] ^ result[i - 1] recovers word i; null
     * or empty input gives an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299296;
        int m = reverseBytes ^ 0x73ae160;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (h + b);
            for (int w = 0; w < 2; w++) {
                // Two rounds; the branch taken depends on whether b + t, with wraparound, is below
                // 9 at that moment.
                if (b + t < 9) {
                    m += Integer.bitCount(v) ^ m ^ Integer.rotateRight(b, seed & 0x1f);
                } else {
                    b = Integer.rotateRight(t, t & 0x1f);
                }
            }
            int shift = v & 0x1f;
            h = t + (t + b - Integer.rotateLeft(m, shift));
            Integer.rotateLeft(b, shift);
            for (int w = 0; w < 3; w++) {
                b -= ((h | h) ^ h & 0x85) - ((m | b) ^ m & 0x12a);
            }
            b += (m + m) * 117 + (h - m);
            // Parsed as ((long) ((rotateLeft(b, 24) + m) ^ h) << 32) ^ (b & 0xffffffffL): the high
            // 32 bits hold the mixed int and the low 32 bits hold b. The mask keeps a negative b
            // from sign-extending into the high word; for b = -1 without it, every high bit would
            // flip. Example: mixed value 1 and b = -1 pack to 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(b, 24) + m ^ h) << 32 ^ b & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Scales each of the first 32 values by a positive factor drawn from the running state, so no
     * sign changes, zeros stay zero and NaN stays NaN. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299844;
        int m = reverseBytes ^ 0x73ae384;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern, and only their low five bits
            // are used below, as a shift count.
            int bitsRep = (int) Double.doubleToLongBits(values[i]);
            int t = h - (h + b);
            int u = b - (b << (t & 0x1f));
            int p = t + (u ^ m);
            int q = u & 0x39e ^ (u | m) ^ p << (bitsRep & 0x1f);
            for (int w = 0; w < 3; w++) {
                if (m >>> (m & 0x1f) != q) {
                    p -= m ^ q;
                } else {
                    p ^= p + m;
                }
            }
            int r = q - seed * m;
            b = r + (Integer.lowestOneBit(p) ^ p ^ (r ^ p));
            h = p - (b + m) * 843;
            // The multiplier is the low seven bits plus 1, so 1 to 128, and the divisor is |m| +
            // 1, at least 1. m is widened to double before Math.abs, so m = Integer.MIN_VALUE
            // gives 2147483648.0 instead of a negative int. Example: low bits 127 with m = -1 give
            // values[i] * 128 / 2, which is 64 times the input.
            result[i] = values[i] * (((Integer.rotateLeft(b, 27) - m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return result;
    }

    /**
     * Walks the first 32 values from last to first, puts each in a bucket 0 to 13 chosen from the
     * running state, and stores v ^ m rather than v. The LinkedHashMap lists buckets in the order
     * they first got a value, each list holds entries in reverse input order, and the list sizes
     * sum to the number of values processed.
     */
    public Map<Integer, List<Integer>> groupIntoLists(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299922;
        int m = reverseBytes ^ 0x73ae3d2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i visits values[n - 1] first and values[0] last.
            int v = values[n - 1 - i];
            for (int w = 0; w < 3; w++) {
                if (((m | h) ^ m & 0x25c) <= h) {
                    h += h ^ v;
                } else {
                    b += h << (m & 0x1f);
                }
            }
            for (int w = 0; w < 2; w++) {
                if (Integer.rotateLeft(h, w & 0x1f) == w) {
                    b ^= b ^ m;
                } else {
                    m -= b >> (h & 0x1f);
                }
            }
            b += b - h + (b - seed);
            m = (Integer.reverseBytes(h) ^ b) + (h >> (seed & 0x1f));
            // Clearing the sign bit keeps the remainder non-negative; for example, a masked value
            // of 31 gives bucket 31 % 14 = 3.
            int bucketKey = ((Integer.rotateLeft(b, 17) ^ h ^ m) & 0x7fffffff) % 14;
            // A bucket list is created on its first use, so no key ever maps to an empty list.
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            // Recovering v from the stored value needs this step's m, which depends on seed and on
            // every value processed before it.
            bucket.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, size)) packed longs from seed and size alone; zero or negative
     * sizes return an empty list. size is also mixed into h, so the first five words of a request
     * for 10 differ from a request for 5.
     */
    public List<Long> expandToLongs(int size) {
        int h = seed ^ size;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299548;
        int m = reverseBytes ^ 0x73ae25c;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down from n - 1 to 0, which is another reason the sequence changes
            // with size.
            h += b * h ^ h - (n - 1 - i);
            int shift = h & 0x1f;
            int t = m ^ Integer.rotateLeft(m, shift);
            b = h * h;
            m = t - (h - t + (Integer.highestOneBit(seed) ^ h));
            Integer.rotateRight(m, m & 0x1f);
            Integer.rotateRight(m, shift);
            for (int w = 0; w < 4; w++) {
                m ^= Integer.rotateRight(m, m & 0x1f);
            }
            // The high word holds (rotateLeft(b, 2) + m) ^ h and the low word holds b, masked to
            // 32 bits so its sign cannot reach the high word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(b, 2) + m ^ h) << 32 ^ b & 0xffffffffL));
        }
        return result;
    }

    /**
     * Builds one packed word per value and returns running differences: result[i] is minus the
     * wrapping sum of words 0 through i, so result[i - 1] - result[i] recovers word i. A null
     * array gives an empty result.
     */
    public long[] accumulateNegLongs(int[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int b = 121299916;
        int m = bitCount ^ 0x73ae3cc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // All four terms are read from b and h before the loop below changes b.
            int[] terms = {(b | h) ^ b & 0x18c, Integer.highestOneBit(h) ^ m, b - h, seed + b};
            for (int w = 0; w < 4; w++) {
                b += terms[w] * h + (b + h);
            }
            h = (h ^ v) + (b ^ m);
            // m - (m - seed) cancels under int wraparound, so t equals seed.
            int t = m - (m - seed);
            b = (h | v) ^ h & 0x1b3;
            m = t + (v + b) * 971;
            // Packs rotateLeft(b, 18) ^ h ^ m in the high word and b in the low word, then
            // subtracts it from the running total.
            acc -= (long) (Integer.rotateLeft(b, 18) ^ h ^ m) << 32 ^ b & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Same running-difference shape: acc starts at 0 and each packed word is subtracted, so
     * result[i - 1] - result[i] equals word i, with long wraparound on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int b = 121299529;
        int m = reverse ^ 0x73ae249;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int w = 0; w < 2; w++) {
                h -= ((b | h) ^ b & 0x26f) - (m ^ h);
            }
            b -= (h >> (h & 0x1f)) + (m & 0x193 ^ (m | h));
            int t = b * m;
            int u = h - ((h | h) ^ h & 0xea ^ (b ^ b)) + t;
            // u - u is 0, so p works out to u ^ -rotateRight(m, seed & 0x1f).
            int p = u ^ u - u - Integer.rotateRight(m, seed & 0x1f);
            for (int w = 0; w < 2; w++) {
                int q = p ^ (seed + b) * 595 - (p ^ v);
                // q ^ q is 0, so each round simply sets p to q.
                p = q ^ (q ^ q);
            }
            h = p + t;
            acc -= (long) (Integer.rotateLeft(b, 7) + m ^ h) << 32 ^ b & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps with no loop. The shift test picks
     * whether value is also added into h before the final fold.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int m = Integer.reverse(h) ^ 0x73ae258;
        int t = m + ((Integer.highestOneBit(m) ^ h) - ((0x73ae258 | h) ^ 0x240));
        // Only value's low five bits pick the shift, so values differing by a multiple of 32 share
        // it.
        int shift = value & 0x1f;
        int u;
        if (t << shift > 16) {
            u = (h ^ t) + (h >>> (h & 0x1f));
            h = t + value;
        } else {
            u = 121299544 - ((h >>> shift) - (Integer.highestOneBit(value) ^ t));
        }
        int p = h ^ (u + t) * 351;
        int q = (p ^ (t ^ u ^ t - p)) + (u ^ u);
        // Parsed as (rotateLeft(..., 11) + t) ^ q.
        return Integer.rotateLeft((t >> shift) + (Integer.lowestOneBit(value) ^ u), 11) + t ^ q;
    }

    /**
     * Visits up to 16 rows and, in each row, up to 16 columns from right to left, updating b and m
     * once per cell, then packs (rotateLeft(b, 18) + m) ^ h in the high word and b in the low
     * word. Rows may differ in length; a null matrix runs no steps.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int b = 121299662;
        int m = reverse ^ 0x73ae2ce;
        int maxRow = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < maxRow; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without throwing, though they still count toward the 16-row
            // cap.
            if (row != null) {
                int maxCol = Math.min(row.length, 16);
                for (int c = 0; c < maxCol; c++) {
                    int v = matrix[r][maxCol - 1 - c];
                    int zero = h - h;
                    m -= zero;
                    for (int w = 0; w < 3; w++) {
                        m += (b + b) * 275;
                    }
                    // A single pass with w = 0, so the test asks whether m - b is 0, that is,
                    // whether m equals b.
                    for (int w = 0; w < 1; w++) {
                        if (m - b == w) {
                            m -= h * m + (seed + b);
                        } else {
                            b -= w;
                        }
                    }
                    b = b ^ ((b | b) ^ b & 0x30a) - zero ^ (h - seed ^ ((m | h) ^ m & 0x2ef));
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 18) + m ^ h) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Builds a 14-bin weighted histogram over the first 64 chars, in order. Each char picks one
     * bin from the running state and adds a weight of 1 to 4, so the bins sum to between len and 4
     * * len; null and "" give all zeros.
     */
    public int[] histogramOfString(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int b = 121299978;
        int m = bitCount ^ 0x73ae40a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Parsed as (m + h) & 3; the four cases update m or b in different ways before the
            // char is mixed in.
            switch (m + h & 3) {
                case 0:
                    m = h + b - (m - b);
                    break;
                case 1:
                    m += b ^ b;
                    break;
                case 2:
                    b = (Integer.bitCount(c) ^ m) - h * h;
                    break;
                default:
                    m ^= b >> (b & 0x1f);
            }
            int t = m ^ ((h | b) ^ h & 0xe1);
            // Counts w down as 2, 1, 0; w is read only by the else branch.
            for (int w = 2; w >= 0; w--) {
                if (((h | t) ^ h & 0x253) != b) {
                    h = b - h;
                } else {
                    b += (h << (h & 0x1f)) - (t ^ w);
                }
            }
            m = t + (h + b);
            int u = (m | c) ^ m & 0x132 ^ b;
            int shift = c & 0x1f;
            b = m * c + (u << shift) + u;
            h = Integer.rotateLeft(m, shift);
            // Example: a masked value of 30 goes to bin 30 % 14 = 2, and m & 3 = 3 adds a weight
            // of 4 there.
            hist[((Integer.rotateLeft(b, 16) + m ^ h) & 0x7fffffff) % 14] += (m & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds the first 64 chars, in order, into h starting from iv XOR seed, and returns a fixed
     * rotated literal XOR h XOR m. For null or "" the loop never runs, so the result depends only
     * on iv, seed and the starting m.
     */
    public int foldString(String text, int iv) {
        int h = iv ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x73ae2d2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = h + (h >>> (m & 0x1f));
            int u = t - (m ^ t ^ m + m);
            // m - m is 0, so m restarts from zero for each char and the four rounds below rebuild
            // it; the char itself reaches h only in the last step.
            m -= m;
            for (int w = 0; w < 4; w++) {
                u -= m + m;
                m += (121299666 + m) * 927;
            }
            h = u - (121299666 - c);
        }
        return Integer.rotateLeft(121299666, 16) ^ h ^ m;
    }

    /**
     * Assigns each of the first 32 values, from last to first, to a key 0 to 4 and stores v ^ m
     * under it. The TreeMap returns keys in ascending order no matter when each was first used,
     * while each list keeps processing order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntoTreeBuckets(int[] dataset) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int b = 121299127;
        int m = reverse ^ 0x73ae0b7;
        int n = dataset == null ? 0 : Math.min(dataset.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int v = dataset[n - 1 - i];
            terms[0] = m ^ Integer.lowestOneBit(v);
            terms[1] = Integer.highestOneBit(h) ^ h;
            terms[2] = (b + v) * 931;
            terms[3] = h + v;
            for (int w = 0; w < 4; w++) {
                int term = terms[w];
                Integer.reverseBytes(b);
            }
            int t = (Integer.lowestOneBit(b) ^ b) - h * h;
            int u = b + (Integer.rotateRight(b, b & 0x1f) - (b ^ b));
            b = u ^ (u ^ t);
            m = t - (h ^ b);
            h += Integer.rotateLeft(m, seed & 0x1f);
            // Example: a masked value of 12 gives key 12 % 5 = 2.
            int key = ((Integer.rotateLeft(b, 21) + m ^ h) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Splits the first 32 values, from last to first, into up to four TreeMap buckets keyed 0 to 3
     * and stores c ^ u for each. Only h and b carry between elements; t, u, p and q are rebuilt
     * from them and the current value.
     */
    public Map<Integer, List<Integer>> groupIntoQuads(int[] data) {
        int h = seed;
        Integer.bitCount(h);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int b = 121299963;
        for (int i = 0; i < n; i++) {
            int c = data[n - 1 - i];
            int t = Integer.highestOneBit(b) ^ h ^ b << (h & 0x1f);
            int u = Integer.lowestOneBit(c) ^ t;
            int p = h - (h - c - (h + u) * 103);
            int q = u | c;
            // Parsed as ((u & 0xb2) ^ q) & 3, choosing one of four updates.
            switch ((u & 0xb2 ^ q) & 3) {
                case 0:
                    t += (t ^ t) - (t >>> (u & 0x1f));
                    break;
                case 1:
                    t ^= p >> (seed & 0x1f);
                    break;
                case 2:
                    t = u & 0x245 ^ q;
                    break;
                default:
                    u += (p + p) * 207 + ((u | t) ^ u & 0x16);
            }
            h = p ^ ((u | p) ^ u & 0x7d);
            if ((u + u) * 871 == 18) {
                b = t << (c & 0x1f);
                u ^= u * h ^ ((u | b) ^ u & 0x22f);
            } else {
                b = (t + h) * 253 ^ u * h;
            }
            // Key is 0 to 3; the sign bit is cleared first so the remainder cannot be negative.
            int key = ((Integer.rotateLeft(b, 28) - u ^ h) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(c ^ u);
        }
        return buckets;
    }

    /**
     * Counts tokens built from each of the first 32 items: the trimmed item followed by the hex
     * form of a five-bit mixed value, 0 to 1f. The LinkedHashMap keeps first-seen order and the
     * counts sum to the number of items processed; a null item hashes as 0 and trims to "", so its
     * token is just the hex digits.
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int b = 121299999;
        int m = reverse ^ 0x73ae41f;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The untrimmed String.hashCode feeds the mixing; trimming affects only the token text
            // built later.
            int sh = items[i] != null ? items[i].hashCode() : 0;
            for (int w = 0; w < 4; w++) {
                b = (h >> (m - b & 0x1f)) - Integer.rotateLeft(h, seed & 0x1f);
            }
            Integer.reverseBytes(m);
            int t = b + sh;
            int u = b ^ (m >>> (seed & 0x1f)) - Integer.rotateRight(t, m & 0x1f);
            if ((m + t) * 955 == u) {
                t = Integer.rotateLeft(m, seed & 0x1f) - (u * u ^ (Integer.reverseBytes(sh) ^ m));
            } else {
                m = (Integer.reverse(u) ^ u) + (t ^ u);
            }
            h = t ^ (u ^ u) - (m ^ sh);
            b = u - (sh * m ^ m >>> (u & 0x1f));
            String key = items[i] != null ? items[i].trim() : "";
            // Example: item " abc " with mixed value 26 gives token "abc1a"; values under 16 add
            // one hex digit, the rest add two.
            String token = key + Integer.toHexString((Integer.rotateLeft(b, 3) ^ h ^ m) & 0x1f);
            // getOrDefault treats an unseen token as 0, so its first occurrence stores 1.
            counts.put(token, counts.getOrDefault(token, 0) + 1);
        }
        return counts;
    }

    /**
     * Produces one output byte per input byte, at most 32, from a state started at iv XOR seed.
     * The state carries across bytes, so result[i] depends on every earlier input byte.
     */
    public byte[] mixBytes(byte[] values, int iv) {
        int h = iv ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299882;
        int m = reverseBytes ^ 0x73ae3aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when it enters int arithmetic, so byte 0xFF contributes
            // -1.
            byte v = values[i];
            Integer.reverse(m);
            Integer.highestOneBit(seed);
            for (int w = 0; w < 4; w++) {
                b = h >>> (b & 0x1f);
            }
            m = m - (Integer.bitCount(h) ^ b) + (h ^ b);
            int t = h - ((Integer.bitCount(b) ^ h) - (h - m));
            h = t - ((b ^ b) + (v + t));
            // Parsed as ((b + m) * 857) & 3.
            switch ((b + m) * 857 & 3) {
                case 0:
                    m ^= Integer.rotateLeft(h, h & 0x1f) - (m - m);
                    break;
                case 1:
                    m = b | h;
                    m ^= b & 0xd7;
                    break;
                case 2:
                    b -= Integer.rotateLeft(m, h & 0x1f) + (m - h);
                    break;
                default:
                    h -= (h | m) ^ h & 0x215;
            }
            // The narrowing cast keeps only the low 8 bits; for example, 0x1FF becomes (byte) -1.
            result[i] = (byte) (Integer.rotateLeft(b, 29) - m ^ h);
        }
        return result;
    }

    /**
     * Combines two ints with seed into one. h starts from a ^ b ^ seed, which is symmetric, but a
     * also enters on its own as a rotation count and in p, t and q, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x73ae31c;
        int rounds = 3;
        // The do-while body runs exactly three times, with rounds equal to 3, 2 and then 1.
        do {
            if ((m + rounds) * 559 != 11) {
                m += Integer.rotateLeft(h, a & 0x1f);
            } else {
                m -= (121299740 + rounds) * 977;
            }
        } while (--rounds > 0);
        int rotated = Integer.rotateLeft(h, 28);
        int t = h - seed ^ rotated;
        int u = 121299740 - (Integer.lowestOneBit(a) ^ 0x73ae31c);
        int p = u - (u + seed - (t + a) * 105);
        int q;
        int r;
        if (m * seed > 13) {
            t -= Integer.lowestOneBit(seed) ^ m;
            q = a * t;
            r = t * t;
        } else {
            q = (m + m) * 717;
            r = Integer.rotateLeft(p, p & 0x1f);
        }
        int folded = m - (q - r);
        // Parsed as (rotateLeft(p, 12) + folded) ^ t.
        return Integer.rotateLeft(p, 12) + folded ^ t;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into pieces: each char joins the
     * current piece, and the piece is closed whenever bit 2 of a mixed value is zero. Joining the
     * pieces gives the reversed prefix, so "abc" always joins to "cba"; no piece is empty and null
     * or "" give an empty array.
     */
    public String[] splitByPredicate(String text) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299498;
        int m = reverseBytes ^ 0x73ae22a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = h - ((h | c) ^ h & 0x208);
            int u = b - ((b ^ seed) - (Integer.reverse(seed) ^ m));
            h = t - ((m ^ seed) - (t + c) * 221);
            m += (m ^ u) - (seed + m);
            for (int w = 0; w < 2; w++) {
                if (m << (m & 0x1f) >= w) {
                    m += u * h;
                } else {
                    u = u ^ Integer.highestOneBit(u) ^ m >> (seed & 0x1f);
                }
            }
            b = u - (h - u + (h + u) * 331);
            current.append(c);
            // The test runs after the append, so the char that triggers a cut ends its own piece.
            if (((Integer.rotateLeft(b, 8) + m ^ h) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same size rule as expandToLongs, 0 to 64 words with size also mixed into h, but each word
     * comes from four conditional rounds picked by the test m - rounds >= 26.
     */
    public List<Long> expandToLongsClamped(int size) {
        int h = seed ^ size;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299499;
        int m = reverseBytes ^ 0x73ae22b;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int t = b ^ (Integer.reverseBytes(h) ^ h);
            h ^= (seed ^ h) - (Integer.lowestOneBit(t) ^ t);
            b = t - m * t;
            int rounds = 4;
            // rounds takes 4, 3, 2, 1; m keeps its starting value for the whole method, so only
            // rounds moves the threshold test.
            do {
                if (m - rounds >= 26) {
                    h ^= (b + h) * 169;
                } else {
                    b ^= (b + m) * 251;
                }
            } while (--rounds > 0);
            // High word (rotateLeft(b, 17) + m) ^ h, low word b masked to 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(b, 17) + m ^ h) << 32 ^ b & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes the first 64 chars, from last to first, under iv XOR seed and returns (rotateLeft(b,
     * 25) - m) ^ h; null hashes like "".
     */
    public int hashStringSeeded(String text, int iv) {
        int h = iv ^ seed;
        int reverse = Integer.reverse(h);
        int b = 121299790;
        int m = reverse ^ 0x73ae34e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // m - (m - ch) cancels under int wraparound, so t is just the char code, 0 to 65535.
            int t = m - (m - text.charAt(len - 1 - i));
            b ^= seed * t + (Integer.reverse(h) ^ b);
            h -= h * h;
            for (int w = 0; w < 2; w++) {
                // Parsed as ((t | w) ^ (t & 0x1c6)) >= 27.
                if (((t | w) ^ t & 0x1c6) >= 27) {
                    b -= seed + t ^ b << (b & 0x1f);
                } else {
                    b = (b & 0x20a ^ (b | w)) + (Integer.bitCount(h) ^ h);
                }
            }
            m = t + (h + b) * 743;
        }
        return Integer.rotateLeft(b, 25) - m ^ h;
    }

    /**
     * Folds up to 32 longs, from last to first, into one packed long with (rotateLeft(b, 15) + m)
     * ^ h in the high word and b in the low word. Null or empty input returns the packing of the
     * starting state, which still depends on seed.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299202;
        int m = reverseBytes ^ 0x73ae102;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // XORs the high and low halves, the same folding Long.hashCode uses; for example,
            // 0x0000000100000002L gives 3.
            int ev = (int) (v ^ v >>> 32);
            h ^= (b | ev) ^ b & 0x5d ^ m + h;
            Integer.rotateLeft(h, ev & 0x1f);
            for (int w = 0; w < 4; w++) {
                b = m - b;
            }
            b ^= h >> (b & 0x1f);
            m -= (b + m) * 589;
            // Parsed as (b - seed) & 3. Values 2 and 3 rewrite h and continue to the next element,
            // skipping b += t; values 0 and 1 compute t and add it to b.
            int sel = b - seed & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    h = h - h - ((h | b) ^ b & 0x2ae);
                    continue;
                }
                t = ev ^ h ^ b + m;
            } else {
                t = (b + h) * 497 + (b - b);
            }
            b += t;
        }
        return (long) (Integer.rotateLeft(b, 15) + m ^ h) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Running-difference accumulator: acc starts at 0 and each packed word is subtracted, so
     * result[i - 1] - result[i] gives word i, with wraparound on overflow.
     */
    public long[] mixIntsAlt(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299768;
        int m = reverseBytes ^ 0x73ae338;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (((h | m) ^ h & 0x351) - h * v);
            int u = m + (m ^ t);
            // Parsed as (bitCount(u) ^ b) & 3, so cases 0 to 3 cover every value.
            switch ((Integer.bitCount(u) ^ b) & 3) {
                case 0:
                    b ^= (u >>> (u & 0x1f)) - (u + b);
                    break;
                case 1:
                    b ^= Integer.rotateRight(u, v & 0x1f) - (t + v);
                    break;
                case 2:
                    t -= Integer.rotateLeft(u, u & 0x1f) + (u - b);
                    break;
                case 3:
                    t = u - b;
                    break;
                default:
                    b += t * u;
            }
            m = u - b * b + (b ^ b);
            h = t - (Integer.rotateLeft(t, m & 0x1f) + (b >>> (v & 0x1f)));
            // High word (rotateLeft(b, 18) - m) ^ h, low word b masked to 32 bits.
            acc -= (long) (Integer.rotateLeft(b, 18) - m ^ h) << 32 ^ b & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the output length is min(length, 64)
     * and null gives "". Each output char lies between code 32 (space) and 95 (underscore),
     * because six mixed bits are added to 32.
     */
    public String encodeString(String text) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int b = 121299724;
        int m = reverse ^ 0x73ae30c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // The terms are taken from m, h and b before this char's rounds change h.
            int[] terms = {Integer.rotateLeft(m, m & 0x1f), m - h, (h + m) * 543, b * m};
            for (int w = 0; w < 4; w++) {
                h ^= (Integer.bitCount(terms[w]) ^ m) + (b >>> (b & 0x1f));
            }
            for (int w = 0; w < 2; w++) {
                // In the first round w is 0, so b becomes 0; in the second b becomes m, so after
                // the loop b equals m.
                m = b + b - (m >> (c & 0x1f));
                b = m * w;
            }
            int t = b - ((b << (m & 0x1f)) - (seed + b) * 269);
            h -= m ^ Integer.lowestOneBit(m);
            b = t >> (c & 0x1f);
            m = Integer.rotateRight(h, b & 0x1f) - (h >>> (seed & 0x1f));
            // Example: low six bits of 33 give char 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(b, 4) - m ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed: the low two bits of rotateLeft(h, 3) pick which of b, m or h is
     * perturbed first, then a fixed chain yields rotateLeft(q, 9) ^ r ^ p.
     */
    public int mixIntSecond(int value) {
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int b = 121299299;
        int m = bitCount ^ 0x73ae163;
        switch (Integer.rotateLeft(h, 3) & 3) {
            case 0:
                b = 121299299 - (121299299 << (seed & 0x1f) ^ m + h);
                break;
            case 1:
                m = Integer.rotateLeft(m, 3);
                break;
            case 2:
                b = 121299299 + (m + m) * 929;
                break;
            case 3:
                h ^= 121299299 + h;
                break;
            default:
                b = 121299299 >>> (h & 0x1f) ^ 121299299 >>> (value & 0x1f);
        }
        // Parsed as (value | h) ^ (h & 0x2c).
        int t = (value | h) ^ h & 0x2c;
        int u = t ^ b - seed;
        int p = h ^ Integer.bitCount(u) ^ m + seed;
        int q = u ^ Integer.reverse(p);
        Integer.highestOneBit(q);
        int r = (seed | p) ^ p & 0x1f4;
        return Integer.rotateLeft(q, 9) ^ r ^ p;
    }

    /**
     * Assigns each of the first 32 values, in input order, to a TreeMap key 0 to 7 and stores v ^
     * m. Keys come back sorted and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntoModBuckets(int[] data) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299051;
        int m = reverseBytes ^ 0x73ae06b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // m * b can wrap, so the branch follows the wrapped product.
            if (m * b >= 30) {
                b -= seed * m;
                h >>>= h & 0x1f;
            } else {
                m -= ((h | h) ^ h & 0x37c) - ((b | h) ^ b & 0x280);
            }
            int t = m + ((h | h) ^ h & 0x61 ^ m + v);
            b -= b + seed;
            // Parsed as (b * v) & 3; when v is 0 this is always case 0.
            switch (b * v & 3) {
                case 0:
                    t += seed ^ t;
                    break;
                case 1:
                    b = (h << (b & 0x1f)) + (h - b);
                    break;
                default:
                    t = h >>> (b & 0x1f);
            }
            m = t + (t * t ^ ((t | h) ^ t & 0x2f2));
            int bucketKey = ((Integer.rotateLeft(b, 15) ^ h ^ m) & 0x7fffffff) % 8;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed with no data-dependent loop. a and b meet only in h = a ^ b ^ seed,
     * so the result depends only on a ^ b: swapping them changes nothing, and (1, 2) and (3, 0)
     * give the same value.
     */
    public int mixPairAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 121299055;
        int m = reverseBytes ^ 0x73ae06f;
        // Three rounds, each reading the k left by the previous round.
        for (int w = 0; w < 3; w++) {
            k -= Integer.reverseBytes(h) ^ h ^ (Integer.highestOneBit(k) ^ k);
        }
        int t = k ^ (Integer.lowestOneBit(seed) ^ k) - (m + k);
        int u = m - ((seed | m) ^ m & 0x33b ^ m + m);
        int p = t + (t ^ u);
        int q = h - ((Integer.lowestOneBit(u) ^ h) + (p - p));
        // Parsed as (q + q) ^ (rotateLeft(p, 14) + (u ^ (q - p))).
        return q + q ^ Integer.rotateLeft(p, 14) + (u ^ q - p);
    }

    /**
     * Hashes the first 64 chars, from last to first, under iv XOR seed and returns (rotateLeft(b,
     * 30) + m) ^ h.
     */
    public int hashStringAlt(String text, int iv) {
        int h = iv ^ seed;
        int reverse = Integer.reverse(h);
        int b = 121299537;
        int m = reverse ^ 0x73ae251;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            b += (h + m) * 447;
            // h + b can wrap, so the comparison is on the wrapped sum.
            if (h + b < m) {
                int shift = b & 0x1f;
                m = h >> shift;
                b = Integer.rotateRight(m, shift);
            } else {
                int shift = c & 0x1f;
                Integer.rotateRight(h, shift);
                Integer.rotateRight(h, shift);
            }
            int t = Integer.highestOneBit(b) ^ m;
            // Clears t's lowest set bit; for example, t = 12 (binary 1100) becomes 8.
            m = Integer.lowestOneBit(t) ^ t;
            h = t - (b >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(b, 30) + m ^ h;
    }

    /**
     * Copies entries into a new LinkedHashMap, in the input map's iteration order, under keys
     * built as prefix + key + hex of a mixed int. String.valueOf turns null keys and values into
     * "null", a null prefix acts as "", and a null map gives an empty map. If two entries produce
     * the same new key, the later one overwrites the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299421;
        int m = reverseBytes ^ 0x73ae1dd;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Equal key text gives equal sh, but the running state still differs by position, so
            // the suffixes can differ.
            int sh = key.hashCode();
            int rotated = Integer.rotateLeft(h, b & 0x1f);
            b = (rotated + m < h ? rotated ^ rotated * rotated - ((m | h) ^ m & 0x32f)
                    : Integer.rotateRight(h, m & 0x1f)) ^ h;
            h ^= (h + m) * 835 - seed * h;
            int rounds = 2;
            // Two rounds with rounds equal to 2 then 1; that count is the unsigned right shift
            // applied to h.
            do {
                m ^= b + b ^ ((b | sh) ^ b & 0x3b9);
                b = (h >>> (rounds & 0x1f)) - b * m;
            } while (--rounds > 0);
            m += (h | b) ^ h & 0x19;
            // toHexString prints the unsigned form in 1 to 8 lowercase digits; for example, -1
            // gives ffffffff.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 3) ^ h ^ m), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Assigns each of the first 32 values, from last to first, to a TreeMap key 0 to 3 and stores
     * v ^ m; keys come back sorted and lists hold reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntoMod4(int[] data) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299868;
        int m = reverseBytes ^ 0x73ae39c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int t = h ^ m + b + ((h | v) ^ h & 0x2e8);
            m ^= (Integer.highestOneBit(seed) ^ m) - (b - seed);
            h = t ^ t + v;
            // A single pass; the loop form only fixes the order of the two updates.
            for (int w = 0; w < 1; w++) {
                m -= h >>> (h & 0x1f);
                h -= (h + b) * 101;
            }
            b -= ((b | h) ^ b & 0x265) + (h >>> (v & 0x1f));
            // Parsed as ((rotateLeft(b, 22) - m) ^ h) with the sign bit cleared, then taken mod 4.
            int key = ((Integer.rotateLeft(b, 22) - m ^ h) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Produces one output int per input, at most 32; h, b and m carry between elements, so each
     * output depends on all earlier inputs.
     */
    public int[] mixIntsThird(int[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int b = 121299531;
        int m = bitCount ^ 0x73ae24b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int w = 0; w < 2; w++) {
                h ^= (b >>> (h & 0x1f)) + (Integer.lowestOneBit(b) ^ m);
            }
            h ^= (b | b) ^ b & 0x31b;
            for (int w = 0; w < 3; w++) {
                m = b * h;
            }
            // v enters through v * m; the left shift by h & 0x1f drops that many of b's top bits.
            b = (b << (h & 0x1f)) - v * m;
            m ^= b * m;
            result[i] = Integer.rotateLeft(b, 23) ^ h ^ m;
        }
        return result;
    }

    /**
     * Passes value through a new MixHasher's mixSingle and mixes that result with seed; value
     * itself is not read again, so equal helper outputs give equal results.
     */
    public int hashWithHelper(int value) {
        int mixed = new MixHasher().mixSingle(value);
        int h = seed ^ mixed;
        int m = Integer.bitCount(h) ^ 0x73ae12a;
        int t = m ^ ((121299242 + h) * 887 ^ (h ^ m));
        int u = t - (h * t + (h + h));
        int p = (u ^ mixed) - (u ^ 0x73ae12a);
        int q = h + (Integer.rotateLeft(p, seed & 0x1f) + Integer.rotateLeft(h, h & 0x1f));
        // Parsed as (branch value) ^ (rotateLeft(literal, 8) - p); mixed * q can wrap before it is
        // compared with p.
        return (mixed * q < p ? Integer.bitCount(q) ^ q ^ q ^ p : 0x1ceb8 ^ q)
                ^ Integer.rotateLeft(121299242, 8) - p;
    }

    /**
     * Running sum: result[i] is the wrapping sum of packed words 0 through i, so result[i] -
     * result[i - 1] gives word i. The high word folds rotateLeft(b, 6) + m with t.
     */
    public long[] mixLongs(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int b = 121299370;
        int m = bitCount ^ 0x73ae1aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b = seed * b + b * m;
            int rounds = 3;
            int s;
            int t;
            // Runs three times; m is not changed inside, so afterwards s holds seed and t holds m
            // - seed for the lines below.
            do {
                s = seed;
                t = m - s;
                b -= (t | rounds) ^ t & 0x1d8;
            } while (--rounds > 0);
            int u = m - (s + m) * 985 - (t >>> (t & 0x1f));
            m = u - (Integer.lowestOneBit(u) ^ u);
            // Parsed as 3 & (m >> (b & 0x1f)), picking two bits of m at a position set by b.
            switch (3 & m >> (b & 0x1f)) {
                case 0:
                    t -= m ^ t;
                    break;
                case 1:
                    t += b >>> (m & 0x1f);
                    break;
                case 2:
                    m ^= m - seed;
                    break;
                default:
                    m -= Integer.lowestOneBit(m) ^ b;
            }
            acc += (long) (Integer.rotateLeft(b, 6) + m ^ t) << 32 ^ b & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Assigns each of the first 32 values, from last to first, to a TreeMap key 0 to 6 and stores
     * v ^ m.
     */
    public Map<Integer, List<Integer>> groupIntoMod7(int[] data) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299449;
        int m = reverseBytes ^ 0x73ae1f9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            h -= m * b ^ b + m;
            for (int w = 0; w < 4; w++) {
                // lowestOneBit(w) is 0, 1, 2, 1 for w = 0 to 3, so each round compares a slightly
                // different h against m.
                if ((Integer.lowestOneBit(w) ^ h) > m) {
                    h += (b ^ v) + (Integer.bitCount(seed) ^ b);
                } else {
                    m -= Integer.bitCount(h) ^ b;
                }
            }
            b -= (seed + m) * 221 ^ h * v;
            m += (Integer.highestOneBit(v) ^ b) - (b >> (h & 0x1f));
            for (int w = 0; w < 2; w++) {
                if (b + seed >= h) {
                    h ^= b << (b & 0x1f);
                } else {
                    m += (seed + h) * 855;
                }
            }
            // Example: a masked value of 20 gives key 20 % 7 = 6.
            int key = ((Integer.rotateLeft(b, 10) + m ^ h) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars, from last to first, under iv XOR seed; each char runs two rounds,
     * a four-way switch and a final fold, and the result is (rotateLeft(b, 24) - m) ^ h.
     */
    public int hashStringThird(String text, int iv) {
        int h = iv ^ seed;
        int bitCount = Integer.bitCount(h);
        int b = 121299821;
        int m = bitCount ^ 0x73ae36d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = h + ((h + h) * 677 - (b - h));
            for (int w = 1; w >= 0; w--) {
                b ^= (b | m) ^ b & 0x203;
                m += (b ^ t) + ((t | w) ^ t & 0x207);
            }
            // Parsed as (t >> (b & 0x1f)) & 3.
            switch (t >> (b & 0x1f) & 3) {
                case 0:
                    t = (t + b) * 333 ^ seed * b;
                    break;
                case 1:
                    // Squaring can overflow and wraps silently.
                    m *= m;
                    break;
                case 2:
                    b ^= (m + c) * 767;
                    break;
                default:
                    t = b - c ^ b << (m & 0x1f);
            }
            h = t + t * c;
            m -= (h ^ c) - (h - c);
            b -= h ^ m;
        }
        return Integer.rotateLeft(b, 24) - m ^ h;
    }

    /**
     * Same contract as prefixMapKeys, with a different mixer: output keys are prefix + key + hex
     * of rotateLeft(b, 5) ^ h ^ m, values go through String.valueOf, and colliding keys keep the
     * later entry.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299877;
        int m = reverseBytes ^ 0x73ae3a5;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int sh = key.hashCode();
            // The key hash's low five bits serve both as m's rotation here and as terms[0]'s
            // shift.
            int shift = sh & 0x1f;
            int t = b - (Integer.rotateRight(m, shift) + (h << (b & 0x1f)));
            for (int w = 0; w < 1; w++) {
                h += h ^ m ^ t * t;
                m = Integer.rotateLeft(h, m & 0x1f);
            }
            int[] terms = new int[3];
            int doubled = h + h;
            h -= (doubled + h) * 55 ^ doubled;
            m ^= h + m + (h - seed);
            terms[0] = m >>> shift;
            terms[1] = (doubled | sh) ^ doubled & 0x1b7;
            terms[2] = sh ^ m;
            for (int w = 0; w < 3; w++) {
                // Each term contributes only its low five bits, as a rotation distance.
                m += Integer.rotateLeft(m, terms[w] & 0x1f);
            }
            b = doubled + (h ^ m);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 5) ^ h ^ m), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Generates min(64, max(0, size)) packed longs, with size also mixed into h; a zero or
     * negative size gives an empty list.
     */
    public List<Long> expandToLongsB(int size) {
        int h = seed ^ size;
        int bitCount = Integer.bitCount(h);
        int b = 121299802;
        int m = bitCount ^ 0x73ae35a;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int rounds = 4;
            int s;
            // Runs four times; s just holds seed, and the lines after the loop read it.
            do {
                b += (m + b) * 109;
                s = seed;
                h += b - s - (h - b);
            } while (--rounds > 0);
            m -= b >>> (m & 0x1f);
            h -= b ^ s;
            Integer.rotateLeft(b, s & 0x1f);
            Integer.rotateLeft(h, m & 0x1f);
            for (int w = 0; w < 4; w++) {
                h ^= seed * b;
            }
            b ^= (h ^ b) + (m + h);
            // High word rotateLeft(b, 6) ^ h ^ m, low word b masked to 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(b, 6) ^ h ^ m) << 32 ^ b & 0xffffffffL));
        }
        return result;
    }

    /**
     * Running XOR accumulator: result[i] ^ result[i - 1] recovers packed word i, and a null array
     * gives an empty result.
     */
    public long[] mixLongsB(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299201;
        int m = reverseBytes ^ 0x73ae101;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // seed * b can wrap; whichever expression is chosen is subtracted from m.
            int t = m - (seed * b >= 14 ? Integer.rotateLeft(h, m & 0x1f) + ((h | b) ^ h & 0x49)
                    : m * m - ((h | h) ^ h & 0xed));
            int u = t + (Integer.rotateLeft(t, h & 0x1f) + (b + t));
            int selector;
            switch (u >> (b & 0x1f) & 3) {
                case 0:
                    selector = b ^ u;
                    break;
                case 1:
                    selector = b * seed - Integer.rotateRight(u, u & 0x1f);
                    break;
                case 2:
                    selector = b ^ Integer.reverseBytes(v);
                    break;
                default:
                    selector = Integer.rotateLeft(b, v & 0x1f);
            }
            // Only the selector's low five bits are used, as a shift distance.
            int shift = selector & 0x1f;
            int p = h - (Integer.rotateRight(h, shift) ^ h * h);
            h = p + (p >> shift);
            b = selector - (h - seed ^ u >> (u & 0x1f));
            m = u + ((h + u) * 427 - (h >>> (v & 0x1f)));
            acc ^= (long) (Integer.rotateLeft(b, 17) ^ h ^ m) << 32 ^ b & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Running-difference accumulator over the first 32 values. Each packed word takes its high
     * part from a rotated fixed literal XOR h XOR m and its low part from the same fixed literal,
     * so its varying part is the high 32 bits.
     */
    public long[] mixLongsC(int[] values) {
        int h = seed;
        int m = Integer.bitCount(h) ^ 0x73ae0be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // An arithmetic shift by 30 leaves the sign-extended top two bits, so top is -2, -1, 0
            // or 1.
            int top = h >> 30;
            int t;
            if ((m + v) * 237 > top) {
                t = (m >>> (seed & 0x1f)) + (top ^ v);
                m += t ^ v;
            } else {
                t = top * m + (top & 0x36f ^ (v | top));
            }
            int u = t + 121299134 * m;
            h = Integer.reverse(u) ^ 0x73ae0be ^ Integer.rotateLeft(u, seed & 0x1f);
            acc -= (long) (Integer.rotateLeft(121299134, 27) ^ h ^ m) << 32 ^ 121299134 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Mixes two ints with seed into one; a also sets the shift and feeds t's rounds, so swapping
     * the arguments can change the result.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 121299392;
        int shift = a & 0x1f;
        int t = (h >> shift) + (reverseBytes ^ 0x73ae1c0) * 121299392;
        for (int w = 0; w < 4; w++) {
            t -= (h | a) ^ h & 0x36e;
            // k ^ k cancels, so each round sets k to lowestOneBit(h), which is 0 when h is 0.
            k ^= Integer.lowestOneBit(h) ^ k;
        }
        int u = (t | t) ^ t & 0x2c4 ^ Integer.rotateLeft(t, shift);
        // Parsed as (k + u) ^ (rotateLeft(k, 21) - u).
        return k + u ^ Integer.rotateLeft(k, 21) - u;
    }

    /**
     * Generates min(64, max(0, size)) packed longs, with size mixed into h; v counts down from n -
     * 1 to 0 and sets each word's shift.
     */
    public List<Long> expandLongsC(int size) {
        int h = seed ^ size;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299424;
        int m = reverseBytes ^ 0x73ae1e0;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int shift = v & 0x1f;
            int t = m + Integer.rotateLeft(m, shift);
            switch (b * b & 3) {
                case 0:
                    b ^= Integer.rotateRight(b, b & 0x1f);
                    break;
                case 1:
                    h += Integer.rotateRight(b, b & 0x1f);
                    break;
                case 2:
                    t ^= (h + t) * 835;
                    break;
                default:
                    b ^= h - seed ^ (Integer.bitCount(h) ^ b);
            }
            m = t ^ (Integer.reverseBytes(seed) ^ h) - (Integer.highestOneBit(seed) ^ h);
            for (int w = 0; w < 2; w++) {
                // (m ^ h) != h holds exactly when m is nonzero.
                if ((m ^ h) != h) {
                    m -= (b | b) ^ b & 0x300 ^ h >>> shift;
                } else {
                    b += h << (h & 0x1f) ^ (h + b) * 299;
                }
            }
            b = b - v * b + Integer.rotateRight(h, m & 0x1f);
            // High word (rotateLeft(b, 30) - m) ^ h, low word b masked to 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(b, 30) - m ^ h) << 32 ^ b & 0xffffffffL));
        }
        return result;
    }

    /**
     * Folds up to 32 longs, in input order, into one packed long with (rotateLeft(b, 16) + m) ^ h
     * in the high word and b in the low word; each long is first folded to an int.
     */
    public long foldLongsSeeded(long[] data) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int b = 121299048;
        int m = reverse ^ 0x73ae068;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int ev = (int) (v ^ v >>> 32);
            for (int w = 0; w < 3; w++) {
                // h - m != m is false only when h equals 2 * m under wraparound.
                if (h - m != m) {
                    m += (m | m) ^ m & 0xd9;
                } else {
                    h -= (m ^ h) + ((b | h) ^ b & 0x5e);
                }
            }
            int t = Integer.rotateRight(b, b & 0x1f) - (b + m) * 577;
            b = (t >>> (m & 0x1f)) - (Integer.reverseBytes(m) ^ m) ^ t;
            int shift = ev & 0x1f;
            m ^= (m << shift) - Integer.rotateRight(b, shift);
            h = (h ^ (Integer.lowestOneBit(h) ^ b)) * m;
            for (int w = 0; w < 2; w++) {
                h = Integer.bitCount(m) ^ b;
                // Arithmetic right shift by seed's low five bits, so b's sign bit is copied into
                // the vacated bits.
                b >>= seed & 0x1f;
            }
        }
        return (long) (Integer.rotateLeft(b, 16) + m ^ h) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed; a also seeds k and is tested below, so argument order matters.
     */
    public int combinePairB(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x73ae098;
        int k = 121299096 + (Integer.rotateRight(m, m & 0x1f) - (h + a));
        for (int w = 0; w < 2; w++) {
            k ^= Integer.rotateLeft(m, k & 0x1f) - ((m | h) ^ m & 0x5e);
            m ^= (m | m) ^ m & 0x37e;
        }
        // The shorter else branch runs only when reverseBytes(seed) ^ k equals a.
        if ((Integer.reverseBytes(seed) ^ k) != a) {
            k += ((m | h) ^ m & 0x3df) - (Integer.bitCount(m) ^ m);
            m ^= (m + h) * 5 + (m << (h & 0x1f));
        } else {
            h -= seed;
        }
        int t = (h + (m >>> (seed & 0x1f)) + k) * 975 ^ k >>> (m & 0x1f);
        int u = k - (t * a - (seed + k));
        // Parsed as (rotateLeft(((a ^ u) + ((t | u) ^ (t & 0x2c8))) ^ u, 24) + m) ^ t.
        return Integer.rotateLeft((a ^ u) + ((t | u) ^ t & 0x2c8) ^ u, 24) + m ^ t;
    }

    /**
     * Hashes the first 64 chars, in order, under iv XOR seed and returns a rotated literal XOR h
     * XOR m.
     */
    public int hashStringFourth(String text, int iv) {
        int h = iv ^ seed;
        int m = Integer.reverse(h) ^ 0x73ae28b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t;
            // Which branch runs depends on a signed comparison of the literal XOR h against m.
            if ((0x73ae28b ^ h) < m) {
                m += m - c ^ m * m;
                t = h - (m >> (m & 0x1f) ^ (Integer.reverse(h) ^ m));
            } else {
                t = 0x73ae28b ^ m;
            }
            int u = t - Integer.rotateRight(m, seed & 0x1f) ^ 121299595 >> (seed & 0x1f);
            int rotated = Integer.rotateRight(u, u & 0x1f);
            h = u + (Integer.rotateLeft(u, c & 0x1f) ^ rotated);
        }
        return Integer.rotateLeft(121299595, 13) ^ h ^ m;
    }

    /**
     * Maps each of the first 64 chars to one output char between code 32 and 95, so the output
     * length equals min(length, 64) and null gives "".
     */
    public String encodeStringB(String text) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299889;
        int m = reverseBytes ^ 0x73ae3b1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            for (int w = 0; w < 3; w++) {
                // Parsed as m ^= (m + m <= 20) ? ((seed + h) ^ (m + c)) : (h + m) * 369.
                m ^= m + m <= 20 ? seed + h ^ m + c : (h + m) * 369;
            }
            b ^= m - h ^ h * h;
            int t = ((h + m) * 491 + m) * 683;
            int u = (b >> (c & 0x1f)) + (t + t) * 997;
            int p;
            if (m >> (seed & 0x1f) < 26) {
                int shift = m & 0x1f;
                p = b >> shift ^ Integer.rotateRight(m, shift);
            } else {
                p = ((b | c) ^ b & 0x338) + u;
            }
            // p - (c + p) reduces to -c under wraparound, so h becomes the negated char code.
            h = p - (c + p);
            sb.append((char) (((Integer.rotateLeft(b, 5) - m ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one output byte per input byte, at most 32, from a state started at iv XOR seed;
     * the bytes are sign-extended when read.
     */
    public byte[] mixBytesB(byte[] values, int iv) {
        int h = iv ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299464;
        int m = reverseBytes ^ 0x73ae208;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            m -= Integer.rotateLeft(b, m & 0x1f) ^ b >> (h & 0x1f);
            int t = h ^ h * seed;
            b = (m + m) * 553;
            int u = t + ((t >>> (seed & 0x1f)) - (t - v));
            for (int w = 0; w < 2; w++) {
                // Compares u + seed with 0 in the first round and with 1 in the second.
                if (u + seed == w) {
                    u ^= (b << (v & 0x1f)) + (Integer.bitCount(v) ^ m);
                } else {
                    // Unsigned right shift by seed's low five bits; a shift of 0 leaves m
                    // unchanged.
                    m >>>= seed & 0x1f;
                }
            }
            h = u - (b << (seed & 0x1f));
            // The cast keeps the low 8 bits of (rotateLeft(b, 1) - m) ^ h.
            result[i] = (byte) (Integer.rotateLeft(b, 1) - m ^ h);
        }
        return result;
    }

    /**
     * Mixes two ints with seed; after four conditional rounds on h, a enters again through t and
     * p, so argument order matters.
     */
    public int combineIntsC(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.bitCount(h) ^ 0x73ae093;
        int rounds = 4;
        // The do-while body runs exactly four times, with rounds equal to 4 down to 1.
        do {
            if (h * seed <= rounds) {
                h = Integer.reverseBytes(seed) ^ 0x73ae093;
            } else {
                h -= (seed ^ h) - (m >> (h & 0x1f));
            }
        } while (--rounds > 0);
        int t = (121299091 + a) * 385;
        int shift = t & 0x1f;
        // Unsigned shift by t's own low five bits, so u has at least that many leading zero bits.
        int u = t >>> shift;
        for (int w = 0; w < 2; w++) {
            u ^= m - u;
        }
        int p = (Integer.rotateLeft(m, shift) ^ (t + u) * 765) + (u - a ^ (seed + u) * 59);
        int q = (m << (m & 0x1f)) + (Integer.reverse(u) ^ u) ^ m;
        return u ^ Integer.rotateLeft(p, 3) + q;
    }

    /**
     * Cuts the first 64 chars, in order, into pieces, closing a piece after any char whose mixed
     * value has three low zero bits. Joining the pieces gives the prefix back, so "abc" always
     * joins to "abc"; no piece is empty and null or "" give an empty array.
     */
    public String[] splitStrings(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int b = 121299754;
        int m = bitCount ^ 0x73ae32a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = h + ((b | c) ^ b & 0x3aa ^ ((b | b) ^ b & 0x3d6));
            m *= b;
            h = t - (b + t);
            for (int w = 0; w < 1; w++) {
                int u = b - Integer.rotateLeft(h, seed & 0x1f);
                b = u + (u * h ^ (Integer.highestOneBit(h) ^ u));
            }
            cur.append(c);
            if (((Integer.rotateLeft(b, 4) + m ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts tokens made of each trimmed item plus a hex suffix 0 to 1f from the running state. A
     * null item hashes as 0 and trims to "", first-seen order is kept, and the counts sum to the
     * number of items processed.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299796;
        int m = reverseBytes ^ 0x73ae354;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int sh = items[i] == null ? 0 : items[i].hashCode();
            int t = b ^ sh ^ ((m | h) ^ m & 0x2f4);
            h = h + h ^ ((seed | m) ^ m & 0x221);
            b = t ^ (h ^ t) - (h + t);
            int u = m + ((h + m) * 835 ^ m - sh);
            // Parsed as (lowestOneBit(u) ^ u) & 3, which clears u's lowest set bit before taking
            // two bits.
            switch ((Integer.lowestOneBit(u) ^ u) & 3) {
                case 0:
                    u -= h - h + (Integer.bitCount(sh) ^ u);
                    break;
                case 1:
                    u += Integer.bitCount(seed) ^ b ^ Integer.rotateLeft(u, h & 0x1f);
                    break;
                case 2:
                    h = (u + sh) * 915 + (sh ^ u);
                    break;
                default:
                    u -= (seed | b) ^ b & 0x26d ^ h * seed;
            }
            m = u ^ Integer.rotateLeft(u, h & 0x1f);
            // m - b can wrap; only an exact difference of 21 takes the first branch.
            if (m - b == 21) {
                int p = m + (h ^ h);
                m = p ^ b - p;
            } else {
                h = (h + h) * 963 + (m + b) * 847;
            }
            String trimmed = items[i] == null ? "" : items[i].trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(b, 10) - m ^ h) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Produces one output int per input, at most 32, and returns (rotateLeft(b, 20) - m) ^ h for
     * each.
     */
    public int[] mixIntsD(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299999;
        int m = reverseBytes ^ 0x73ae41f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h - (h + v) leaves h = -v, so the h left by the previous element does not carry into
            // this step.
            h -= h + v;
            int t = b * m - h * v;
            for (int w = 0; w < 2; w++) {
                int u = m ^ h + m;
                m = u - u * t;
            }
            if (((m | h) ^ m & 0x23a) >= h) {
                m = (m ^ t << (h & 0x1f)) + ((t | v) ^ t & 0xa9);
            } else {
                h = t >>> (t & 0x1f);
            }
            m -= (Integer.reverse(t) ^ t) + (Integer.reverse(v) ^ h);
            b = t + ((Integer.lowestOneBit(v) ^ t) + h * t);
            result[i] = Integer.rotateLeft(b, 20) - m ^ h;
        }
        return result;
    }

    /**
     * Builds a 12-bin weighted histogram over the first 64 chars, last to first; each char adds 1
     * to 4 to one bin, so the bins sum to between len and 4 * len.
     */
    public int[] histogramString(String text) {
        int h = seed;
        int m = Integer.reverse(h) ^ 0x73ae296;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < len; i++) {
            // The char is read only here, and only its low five bits are used, as an unsigned
            // shift of m.
            h -= m >>> (text.charAt(len - 1 - i) & 0x1f);
            int t = 121299606 - m;
            for (int w = 2; w >= 0; w--) {
                int u = h - (t * 121299606 - (t + t));
                h = u - (Integer.reverseBytes(u) ^ u ^ t >>> (w & 0x1f));
            }
            int shift = h & 0x1f;
            m = t + (Integer.rotateLeft(t, shift) ^ 121299606 >>> shift);
            // Example: a masked value of 25 goes to bin 25 % 12 = 1, and m & 3 = 0 adds a weight
            // of 1.
            hist[((Integer.rotateLeft(121299606, 10) - m ^ h) & 0x7fffffff) % 12] += (m & 3) + 1;
        }
        return hist;
    }

    /**
     * Like findIndex: scans up to 32 items, keeps the last index whose rotateLeft(b, 7) ^ h ^ m
     * equals key, and returns -1 for no match or a null array.
     */
    public int findIndexAlt(int[] items, int key) {
        int h = seed ^ key;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 121299626;
        int m = reverseBytes ^ 0x73ae2aa;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int rotated = Integer.rotateRight(b, h & 0x1f);
            int t = Integer.rotateRight(b, seed & 0x1f) ^ rotated;
            int u = m + ((seed + h) * 887 + (m ^ t));
            // Parsed as (u + h) & 3; values 2 and 3 share the default branch.
            switch (u + h & 3) {
                case 0:
                    t += h * v - (u - h);
                    break;
                case 1:
                    h += (h ^ v) + Integer.rotateRight(h, t & 0x1f);
                    break;
                default:
                    u ^= u - u ^ u - v;
            }
            m = u - (Integer.rotateLeft(h, u & 0x1f) + (t - u));
            for (int w = 0; w < 4; w++) {
                // (m + m) * 923 can wrap, so the test is on the wrapped product.
                if ((m + m) * 923 <= m) {
                    t -= h + h;
                } else {
                    h += t >>> (h & 0x1f);
                }
            }
            h -= v + m;
            b = h ^ m;
            if ((Integer.rotateLeft(b, 7) ^ h ^ m) == key) {
                result = i;
            }
        }
        return result;
    }
}
