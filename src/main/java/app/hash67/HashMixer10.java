/*
 * Turns ints, strings, arrays, matrices and maps into mixed hashes, sorted derived values,
 * buckets, split pieces and printable encodings, all derived from the public seed field. Each
 * public method stands alone. It copies seed into local accumulators, runs its own rounds of
 * shifts, rotations, multiplications and xors over the bounded input, and returns a fresh result.
 * So the calls need no particular order and share no state other than seed. Reassigning seed
 * changes the output of every method, and mixIntDeep also hands its first step to a newly
 * constructed HashMixer from the hashing12 package.
 */
package app.hash67;

import hashing12.HashMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by a fixed seed. Every input is
 * truncated to a small maximum length before it is mixed.
 */
public final class HashMixer10 {
    /**
     * Every method reads this at entry, and many read it again inside loops through local snapshot
     * copies. No method here assigns it, so repeated calls with equal input return equal output
     * until a caller changes this value.
     */
    public int seed = 842823;
    public final long baseKey = 890697326L;

    /**
     * Hashes up to 16 rows of up to 16 ints each, reading every row from its last column to its
     * first. Null rows are skipped without touching the state, so a matrix of only null or empty
     * rows hashes the same as a null matrix. The 64-bit result packs a mixed high word above h1,
     * which is kept as an unsigned low word.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h1 = 890698238;
        int h2 = reverse ^ 0x3516f9fe;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int colIndex = 0; colIndex < cols; colIndex++) {
                // colIndex 0 maps to cols - 1, so the row {1, 2, 3} is fed as 3, 2, 1. The cap is
                // applied before reversing, so a 20-column row feeds columns 15 down to 0.
                int value = matrix[rowIndex][cols - 1 - colIndex];
                int product = seed * h2;
                // Only the low five bits of value pick the rotation distance, so values 3 and 35
                // rotate h2 alike; the full value enters through next and h1 below.
                int t = acc ^ (Integer.rotateLeft(h2, value & 0x1f) ^ product);
                int mixed = t ^ (Integer.reverse(h1) ^ t) - (Integer.lowestOneBit(seed) ^ t);
                h2 = Integer.rotateRight(h1, h1 & 0x1f);
                int next = h1 - (((mixed | value) ^ mixed & 0x346) + Integer.rotateLeft(h1, seed & 0x1f));
                int shift = h2 & 0x1f;
                // Shift binds tighter than &, so the selector is bits shift and shift + 1 of
                // mixed. Case 0 and case 1 take two of the four outcomes, and the default handles
                // both 2 and 3.
                switch (mixed >> shift & 3) {
                    case 0:
                        h1 = next + ((value | h2) ^ (h2 & 0xbb));
                        break;
                    case 1:
                        h1 = next ^ next - seed + (h2 - h2);
                        break;
                    default:
                        h1 = next + (Integer.rotateLeft(next, shift) ^ Integer.rotateLeft(h2, shift));
                        break;
                }
                Integer.rotateRight(h2, mixed & 0x1f);
                for (int k = 0; k < 3; k++) {
                    mixed += mixed * h2 - (h1 >>> shift);
                }
                // acc carries mixed into the next cell, which makes the hash depend on cell order
                // as well as on the values themselves.
                acc = mixed ^ mixed >>> (seed & 0x1f);
            }
        }
        // By Java precedence this is ((long) high << 32) ^ (h1 & 0xffffffffL), where the high word
        // is (rotateLeft(h1, 8) + h2) ^ acc. The mask stops h1 from sign-extending into the top
        // half: h1 = -1 contributes 0x00000000ffffffffL, not -1L.
        return (long) (Integer.rotateLeft(h1, 8) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, walking the kept prefix from its last element back to its first. Each
     * long is folded to 32 bits before mixing, and the result is packed as a mixed high word over
     * h1 as an unsigned low word.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697740;
        int h2 = bitCount ^ 0x3516f80c;
        // n caps the count at 32. Because the index n - 1 - i uses n rather than values.length, a
        // 40-element array is read from index 31 down to 0.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Xoring the high half into the low half lets both halves affect the hash:
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int bits = (int) (value ^ (value >>> 32));
            int snapshot = seed;
            int t = (h1 + snapshot) * 63;
            h1 = t + ((t + acc) * 123 ^ ((acc | snapshot) ^ acc & 0x162));
            h2 = acc + h1;
            // The product is formed first and masked second, so the branch is the low two bits of
            // (snapshot + h2) * 661. The outcomes 2 and 3 both take the default.
            switch ((snapshot + h2) * 661 & 3) {
                case 0:
                    h1 = Integer.rotateRight(h1, bits & 0x1f) + (Integer.lowestOneBit(acc) ^ acc) ^ h1;
                    break;
                case 1:
                    h2 += h1 ^ h2;
                    break;
                default:
                    h1 = acc - bits;
                    h1 = Integer.rotateRight(h2, bits & 0x1f) ^ h1;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                // Three rounds of the same update, with h1 and h2 held fixed, fold the branch
                // result into acc, which then carries into the next element.
                acc += (h2 | h1) ^ h2 & 0x31a ^ Integer.rotateLeft(h1, h2 & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h1, 31) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same bounds as hashMatrixReversed (at most 16 rows by 16 columns, null rows skipped), but
     * each row is read left to right with a different per-cell mix. The two methods therefore give
     * different hashes for the same matrix.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697761;
        int h2 = bitCount ^ 0x3516f821;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                int t = h1 + ((acc ^ h1) + h2 * acc);
                // highestOneBit keeps only the top set bit of value, so 5 and 6 both contribute 4
                // here. The full value still enters through h1 and acc a few steps later.
                h2 = (Integer.highestOneBit(value) ^ acc) + (acc << (seed & 0x1f));
                Integer.reverse(h2);
                for (int r = 0; r < 2; r++) {
                    // After both rounds acc equals 4 * acc + 3 * (t - seed), wrapping on overflow,
                    // so t from this cell is amplified into the running state.
                    acc = acc + acc + (t - seed);
                }
                h1 = t + (acc - value);
                acc -= (value + h2) * 29 - (acc >> (h2 & 0x1f));
            }
        }
        // Packed the same way as the other matrix hashes: the high word is (rotateLeft(h1, 28) -
        // h2) ^ acc, and h1 becomes the unsigned low word.
        return (long) (Integer.rotateLeft(h1, 28) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces one derived int per input element (at most 32) and returns them sorted. The output
     * holds these mixed values, not the inputs, and the input array is left unmodified. A null
     * array gives an empty array.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h1 = 890698206;
        int h2 = reverse ^ 0x3516f9de;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int r = 4;
            // r-- > 0 runs the body four times, with r at 3, 2, 1 and 0.
            while (r-- > 0) {
                if ((seed ^ h2) != acc) {
                    h1 *= h2;
                } else {
                    h2 ^= h2 ^ h2;
                }
            }
            int t = h1 ^ acc * value;
            h1 = t + ((seed + t) * 991 - (value + acc) * 449);
            int u = acc & 0xe9 ^ (acc | h1);
            acc = u ^ h1 * u;
            // Each slot depends on its value and on every earlier element through h1 and acc.
            // Reordering the input can therefore change the values being sorted, not only their
            // order.
            out[i] = Integer.rotateLeft(h1, 3) - h2 ^ acc;
        }
        // Insertion sort: each out[i] moves left past larger neighbours, or smaller ones when
        // descending. Strict comparisons leave equal values in their relative order. For example
        // [5, 2, 9] ascending becomes [2, 5, 9].
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Emits one long per step, with steps clamped to 0..64: -3 yields an empty list and 100 yields
     * 64 longs. Because steps is also xored into the starting state, expandToLongs(5) need not be
     * a prefix of expandToLongs(6).
     */
    public List<Long> expandToLongs(int steps) {
        int h1 = seed ^ steps;
        int bitCount = Integer.bitCount(h1);
        int h2 = 890697845;
        int h3 = bitCount ^ 0x3516f875;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0, so the step index enters the mix in reverse order.
            int j = n - 1 - i;
            int t = h2 - j - (h2 ^ Integer.bitCount(seed));
            // The sum wraps on overflow, and t is adjusted here only when h1 + t differs from 9.
            if (h1 + t != 9) {
                t -= h3 - j + (h3 ^ t);
            } else {
                Integer.lowestOneBit(t);
            }
            int diff = h1 - h1;
            int snapshot = seed;
            h3 = diff + t + (t + snapshot);
            h2 = t + (h1 * j - (t - snapshot));
            h1 ^= (j ^ h3) + ((h3 | h2) ^ h3 & 0x125);
            // Each long packs (rotateLeft(h2, 8) ^ h1 ^ h3) as the high word over h2 masked to an
            // unsigned low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 8) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a single int with seed into another int in a fixed number of steps. The value and the
     * seed both steer rotation amounts and the final branch.
     */
    public int mixInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x3516f75b;
        for (int i = 0; i < 4; i++) {
            h1 ^= 0x6132c612;
            // & binds before ^, so each round xors h2 with (seed | h2) ^ (h2 & 0x1e7), feeding the
            // seed into h2 four times.
            h2 ^= (seed | h2) ^ h2 & 0x1e7;
        }
        // value & 0x1f picks an arithmetic shift of h1 from 0 to 31, so value 33 shifts by 1.
        int base = h2 + (h1 >> (value & 0x1f));
        int t = Integer.reverse(890697563) ^ base;
        int h = Integer.rotateRight(base, h1 & 0x1f) ^ t;
        int u = 890697563 - (h + base + (h >> 27));
        // Subtraction binds tighter than &, so the selector is (base - u) & 3, a value from 0 to
        // 3. Case 2 and case 3 change u, while case 0 and case 1 change h.
        switch (base - u & 3) {
            case 0:
                h ^= value * base ^ h * base;
                break;
            case 1:
                h = base >>> (u & 0x1f);
                break;
            case 2:
                u = base - seed ^ Integer.rotateLeft(u, base & 0x1f);
                break;
            case 3:
                u ^= base - value;
                break;
            default:
                h += u >>> (h & 0x1f) ^ (Integer.lowestOneBit(base) ^ u);
                break;
        }
        // Addition binds before xor, so the result is (rotateLeft(u, 7) + base) ^ h.
        return Integer.rotateLeft(u, 7) + base ^ h;
    }

    /**
     * Cuts the first 64 characters of the input into consecutive pieces, ending a piece after each
     * character whose running hash h is even. Joining the returned pieces gives back that prefix.
     * Null or empty input returns an empty array.
     */
    public String[] splitWords(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890697704;
        int h2 = reversed ^ 0x3516f7e8;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h2 - (h1 ^ c);
            int shift = (acc ^ seed) - (h1 ^ h1);
            for (int r = 0; r < 2; r++) {
                t ^= Integer.rotateLeft(t, shift & 0x1f);
            }
            int u = shift >> (h1 & 0x1f) ^ (Integer.reverseBytes(t) ^ h1);
            h2 = t - (u + h1) * 599;
            int snapshot = seed;
            acc = u ^ u + snapshot - (snapshot + u) * 269;
            int v = h1 + ((acc + h2) * 273 ^ acc - 1);
            h1 = v + ((v + v) * 565 ^ h2 - c);
            current.append(c);
            int h = Integer.rotateLeft(h1, 24) - h2 ^ acc;
            // Only the low bit of h decides a cut. A cut after the last character leaves current
            // empty, so nothing more is added after the loop.
            if ((h & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece when the final characters did not end with a cut. This guard
        // keeps empty strings out of the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one printable character per input character, for at most 64, walking the string
     * from its end. Each output character is 32 plus six hash bits, so it lies between a space
     * (32) and an underscore (95); six bits of 33 give 'A'.
     */
    public String scrambleText(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890697634;
        int h2 = reversed ^ 0x3516f7a2;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            h1 += h2 * acc - h2 * h1;
            h2 = (seed | acc) ^ acc & 0x2c9;
            for (int r = 0; r < 2; r++) {
                h1 += Integer.rotateLeft(h1, h2 & 0x1f);
                h2 -= (h2 | h1) ^ h2 & 0x1c4;
            }
            // acc absorbs the character only after h1 and h2 were updated. Each character
            // therefore shapes the output at its own position and at every later one.
            acc = acc & 0x3e2 ^ (c | acc);
            int value = Integer.rotateLeft(h1, 25) + h2 ^ acc;
            out.append((char) (32 + (value & 63)));
        }
        return out.toString();
    }

    /**
     * Mixes a single int with seed through a fixed sequence of multiply, shift and rotate steps.
     */
    public int mixSeed(int value) {
        int h1 = seed ^ value;
        Integer.reverseBytes(h1);
        int h2 = 890697785 + h1;
        for (int i = 0; i < 2; i++) {
            // Each round sets h2 to h2 * (1 + h1), wrapping on overflow.
            h2 += h2 * h1;
        }
        // Both shift distances use five bits: h1 chooses the arithmetic right shift and seed
        // chooses the left shift of h1.
        int t = h2 ^ (h2 >> (h1 & 0x1f) ^ h1 << (seed & 0x1f));
        int rotated = Integer.rotateLeft(t, value & 0x1f);
        // Starting i at 1 with i-- > 0 runs the body exactly once, with i equal to 0 inside.
        for (int i = 1; i-- > 0;) {
            // The comparison uses the wrapped product, so its outcome depends on overflow as well
            // as on magnitude.
            if ((rotated + t) * 673 < t) {
                h1 ^= seed + rotated;
            } else {
                rotated ^= h1 * h1 - (rotated ^ i);
            }
        }
        // Evaluates as (rotateLeft(rotated, 17) - t) ^ h1.
        return Integer.rotateLeft(rotated, 17) - t ^ h1;
    }

    /**
     * Same contract as insertionSort: at most 32 derived ints, sorted ascending or descending,
     * with the input untouched. Only the per-element mix differs.
     */
    public int[] insertionSortCopy(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697574;
        int h2 = bitCount ^ 0x3516f766;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = h2 + (acc - h1 ^ (h2 ^ h2));
            h2 = t - (acc << (t & 0x1f));
            int r = 4;
            // The do-while with --r > 0 runs four times. It uses only seed and acc, so it
            // scrambles acc before h1 is built from it.
            do {
                acc -= (seed | acc) ^ acc & 0xe5;
            } while (--r > 0);
            // value enters this method only through highestOneBit. So 65 and 100, both with top
            // bit 64, give the same slot when they sit at the same position after the same
            // preceding elements.
            h1 = Integer.rotateRight(h2, acc & 0x1f) + (Integer.highestOneBit(value) ^ acc) + (seed ^ h2);
            out[i] = Integer.rotateLeft(h1, 5) + h2 ^ acc;
        }
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of five hash
     * bits (0 to 1f). The LinkedHashMap keeps keys in order of first appearance, and a repeated
     * key increments its count instead of adding an entry.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890698276;
        int h2 = reversed ^ 0x3516fa24;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            // A null element hashes as 0 and later trims to the empty string, so its key is the
            // bare suffix.
            int vt = v == null ? 0 : v.hashCode();
            int snapshot = seed;
            // acc doubles in part each step (acc + (acc ^ snapshot)), so the suffix depends on
            // position even for equal strings.
            acc += acc ^ snapshot;
            int t = (h1 + h1) * 127;
            h2 = ((snapshot | acc) ^ acc & 0x145) + (h2 ^ vt) - (acc + t);
            h1 = t - (h2 - h2);
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 22) + h2 ^ acc) & 0x1f);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old.intValue() + 1);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in index order, unlike hashLongs, which walks backwards. Each long is
     * folded to 32 bits the same way, and the result is packed as a high word over an unsigned h1.
     */
    public long hashLongArray(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890698144;
        int h2 = bitCount ^ 0x3516f9a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int bits = (int) (value ^ (value >>> 32));
            // & binds before ^, so the test is ((h2 & 0x2f0) ^ h2) < 0. That clears bits 0x2f0,
            // which leave the sign untouched, so the test is just whether h2 is negative.
            if ((h2 & 0x2f0 ^ h2) < 0) {
                acc -= Integer.rotateRight(h2, seed & 0x1f);
            } else {
                h1 -= Integer.rotateLeft(acc, h2 & 0x1f);
            }
            int t = h2 ^ ((h2 | bits) ^ h2 & 0x343);
            int u = t * t - (acc + bits) * 781;
            int v = t - (t - t + Integer.rotateRight(t, t & 0x1f));
            // Only the low five bits of the folded element choose the left shift of h1, while u
            // carries the full folded value.
            acc = (h1 << (bits & 0x1f)) + u;
            int snapshot = seed;
            h2 = v - (acc + v + acc * acc) + (h1 ^ snapshot);
            h1 ^= (h2 >>> (snapshot & 0x1f)) + (h1 >> (snapshot & 0x1f));
        }
        return (long) (Integer.rotateLeft(h1, 19) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from the end, over three bins, adding a weight of 1 to
     * 4 per character. The bins always total between len and 4 * len: 10 characters give a total
     * from 10 to 40.
     */
    public int[] histogram3(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890697613;
        int h2 = reversed ^ 0x3516f78d;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = h2 ^ Integer.rotateRight(acc, acc & 0x1f) - (acc - seed);
            // The masked selector is 0 to 3. Case 0 and case 3 adjust only t, case 1 grows acc,
            // and case 2 rebuilds h1.
            switch ((acc + acc) * 555 & 3) {
                case 0:
                    t -= (t | t) ^ t & 0x2ce;
                    break;
                case 1:
                    acc += h1 * h1;
                    break;
                case 2:
                    h1 = (h1 + h1) * 713 - Integer.rotateLeft(acc, h1 & 0x1f);
                    break;
                case 3:
                    t ^= (h1 | acc) ^ h1 & 0x313;
                    break;
                default:
                    h1 += (h1 + h1) * 347 - (t + h1);
                    break;
            }
            acc ^= acc - t;
            int u = t - (acc + c) * 253;
            h2 = u - ((u >> (c & 0x1f)) - (acc - u));
            int sum = Integer.rotateLeft(h1, 12) ^ acc ^ h2;
            // Clearing the sign bit keeps the index non-negative: sum = -7 becomes 2147483641, and
            // 2147483641 % 3 is 1. The weight (h2 & 3) + 1 ranges from 1 to 4.
            bins[(sum & Integer.MAX_VALUE) % 3] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Like scrambleText, maps each of up to 64 characters, read back to front, to one character
     * from 32 to 95. Its rounds differ, so the two methods give different strings for the same
     * input.
     */
    public String hashText(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h1 = 890698213;
        int h2 = reverse ^ 0x3516f9e5;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.rotateLeft(h2, seed & 0x1f);
            // Four rounds of h1 = (h1 + acc) * 665 - seed * acc, with acc and seed held fixed,
            // stir h1 before the branch.
            for (int r = 0; r < 4; r++) {
                h1 = (h1 + acc) * 665 - seed * acc;
            }
            // The branch comes from the reversed bits of h2 xored with h1. Case 3 leaves the state
            // unchanged.
            switch ((Integer.reverse(h2) ^ h1) & 3) {
                case 0:
                    h1 = acc + h2;
                    break;
                case 1:
                    h2 += ((acc | h2) ^ h2 & 0x342) + seed * h2;
                    break;
                case 2:
                    h2 += h2 - c + (acc + h2) * 91;
                    break;
                case 3:
                    break;
                default:
                    h1 -= acc + seed + (h1 ^ h1);
                    break;
            }
            int t = h2 + c ^ (c ^ h1);
            int snapshot = seed;
            // Under wrapping arithmetic acc equals t * (1 + seed), which carries the current
            // character into later positions.
            acc = t + t * snapshot;
            h1 += acc * acc - (h1 - snapshot);
            h2 += (snapshot + h2) * 295;
            int value = Integer.rotateLeft(h1, 29) - h2 ^ acc;
            out.append((char) (32 + (value & 63)));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters in reading order. A piece ends when bits 0 and 2 of h are
     * both clear, that is when h & 5 is 0. The pieces join back into the prefix, and empty input
     * yields an empty array.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890697696;
        int h2 = reversed ^ 0x3516f7e0;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // h1 is rebuilt from acc for each character, rotated by the low five bits of its own
            // previous value.
            h1 = Integer.rotateLeft(acc, h1 & 0x1f);
            if ((Integer.reverse(acc) ^ h2) != h1) {
                Integer.rotateRight(h1, c & 0x1f);
            }
            int t = seed + h1;
            acc = (h1 + h1) * 205;
            // h2 combines seed, h1 and acc. With acc = (h1 + h1) * 205, the second term is (h1 +
            // acc) * 571.
            h2 = (t ^ Integer.rotateRight(t, h1 & 0x1f)) - (h1 + acc) * 571;
            current.append(c);
            int h = Integer.rotateLeft(h1, 27) + h2 ^ acc;
            if ((h & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry into a new LinkedHashMap, in the input map's iteration order, under the
     * key prefix + key + hex of a per-entry hash; values go through String.valueOf. Null input
     * gives an empty map, a null prefix counts as empty, and a null key or value becomes the text
     * "null".
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int acc = seed;
        Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf(Object) maps a null key to "null", so hashCode below always has a
            // string to work on.
            String key = String.valueOf(e.getKey());
            int vh = key.hashCode();
            int shift = vh & 0x1f;
            Integer.rotateLeft(acc, shift);
            int t = (vh + acc) * 127;
            int u = Integer.reverse(t) ^ acc;
            // Case 0 and case 1 adjust u. The remaining selectors, 2 and 3, fold t and u into acc,
            // which carries into later entries.
            switch ((acc ^ u) & 3) {
                case 0:
                    u -= Integer.lowestOneBit(seed) ^ u;
                    break;
                case 1:
                    u -= Integer.highestOneBit(acc) ^ u;
                    break;
                default:
                    acc ^= t >>> shift ^ u * u;
                    break;
            }
            int v = t - u;
            int snapshot = seed;
            int w = v - (u >> (snapshot & 0x1f)) ^ u;
            int x = w + (Integer.rotateLeft(acc, acc & 0x1f) ^ (w + w) * 165);
            int hh = Integer.rotateLeft(snapshot + acc, 20) ^ acc ^ x;
            // toHexString prints negative hashes as eight hex digits (-1 gives "ffffffff") and
            // small ones without leading zeros. If two entries produce the same output key, the
            // later put replaces the earlier value.
            out.put(p + key + Integer.toHexString(hh), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|h2| + 1), where k is seven mixed bits from 0
     * to 127. A zero input stays zero, a NaN stays NaN, and the input array is left unmodified.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890697378;
        int h2 = reversed ^ 0x3516f6a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. These bits feed the
            // state only through the case 1 branch below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc += h1 + h1;
            int t = h2 - (Integer.rotateRight(acc, h1 & 0x1f) - (h2 << (acc & 0x1f)));
            int snapshot = seed;
            // & binds before ^, so the selector is the low two bits of (acc | snapshot) ^ (acc &
            // 0x1ad). The outcomes 2 and 3 take the default.
            switch (((acc | snapshot) ^ acc & 0x1ad) & 3) {
                case 0:
                    h1 -= t * t + ((t | acc) ^ t & 0x88);
                    break;
                case 1:
                    acc = (t ^ acc) + (acc + bits) * 159;
                    break;
                default:
                    h1 += acc ^ h1;
                    break;
            }
            if (h1 - snapshot < acc) {
                h1 += t ^ h1;
            } else {
                h1 = t >> (t & 0x1f) ^ t;
            }
            h2 = t + (acc ^ h1);
            // Math.abs works on the double, so h2 = Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative int, and the denominator is always at least 1. Example: value 2.0, k
            // = 3 and h2 = -9 give 2.0 * 4 / 10 = 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 17) - h2 ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 characters, last to first, together with value and seed into one int.
     */
    public int mixChars(String input, int value) {
        int h1 = value ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 890697808;
        int h3 = reversed ^ 0x3516f850;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            h2 ^= h1 + c ^ h3 + h1;
            h3 -= h3 * h3 ^ h3 + h3;
            // The character enters h1 here, together with h3 and a seed-driven rotation of h3.
            h1 = c + h3 + (Integer.rotateLeft(h3, seed & 0x1f) ^ Integer.bitCount(seed)) ^ h3;
            int shift = h1 & 0x1f;
            // The shift is applied before & 3. With shift 2 or more the low two bits are zero, so
            // case 0 runs. Shift 1 allows only 0 or 2, and only shift 0 can reach case 1 or the
            // default.
            switch (h2 << shift & 3) {
                case 0:
                    h3 -= Integer.rotateLeft(h2, shift);
                    break;
                case 1:
                    h1 -= (h1 + h2) * 475 - h1 * h3;
                    break;
                case 2:
                    h1 -= h2 >> shift;
                    break;
                default:
                    h3 = h1 ^ h1;
                    break;
            }
        }
        // Evaluates as (rotateLeft(h2, 12) - h3) ^ h1.
        return Integer.rotateLeft(h2, 12) - h3 ^ h1;
    }

    /**
     * Combines two ints with seed. x enters twice, in h1 and again in h4, while y enters only
     * through h1, so swapping x and y can change the result.
     */
    public int mixPair(int x, int y) {
        int h1 = y ^ x ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 890697576;
        int h3 = reverse ^ 0x3516f768;
        int h4 = h1 - (890697576 - h1 + (x ^ 0x3516f768));
        int r = 4;
        // Runs four times with r at 3, 2, 1 and 0 inside. The product h2 * h3 wraps before it is
        // compared with r.
        while (r-- > 0) {
            if (h2 * h3 == r) {
                h2 += h4 * h3;
            } else {
                h3 -= Integer.rotateRight(h2, seed & 0x1f);
            }
        }
        int t = h4 - (h4 + h2) * 381;
        int u = (seed + t) * 467 ^ t;
        int shift = h3 & 0x1f;
        // The low two bits of h2, rotated by h3's low five bits, pick one of four updates. Each
        // update changes u, h2 or h3, and all three feed the return.
        switch (Integer.rotateLeft(h2, shift) & 3) {
            case 0:
                u -= Integer.lowestOneBit(h2) ^ h3;
                break;
            case 1:
                h2 ^= h2 * h2;
                break;
            case 2:
                u ^= Integer.rotateRight(h2, u & 0x1f);
                break;
            default:
                h3 ^= Integer.rotateRight(u, shift);
                break;
        }
        int v = seed * h3 ^ h3;
        return u ^ Integer.rotateLeft(h2, 5) ^ v;
    }

    /**
     * Same contract as expandToLongs: steps clamped to 0..64 and one long per step. Here the step
     * index counts upward and each step has four inner rounds.
     */
    public List<Long> expandToLongsAlt(int steps) {
        int h1 = seed ^ steps;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 890698119;
        int h3 = reversed ^ 0x3516f987;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < n; i++) {
            int snapshot = seed;
            h1 += h1 - i + (h2 << (snapshot & 0x1f));
            int t = h2 - ((h3 ^ snapshot) - (h1 + h2) * 223);
            // lowestOneBit(i) is the lowest set bit of the step index, for example 4 for i = 12
            // and 0 for i = 0.
            int u = t + (Integer.lowestOneBit(i) ^ t);
            h2 = u ^ h3 - i - (Integer.reverse(seed) ^ u);
            h3 += (h3 | h1) ^ h3 & 0x161;
            int r = 4;
            while (r-- > 0) {
                // Each of the four rounds compares h1, rotated right by a seed-derived distance,
                // with h1 as a signed int to choose between two updates.
                if (Integer.rotateRight(h1, seed & 0x1f) <= h1) {
                    int current = seed;
                    h1 += h1 - current + (h2 - current);
                } else {
                    h1 -= Integer.highestOneBit(h1) ^ h1;
                }
            }
            // Packed as (rotateLeft(h2, 22) - h3) ^ h1 over h2 masked to an unsigned low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 22) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns its pieces as a List rather than an array. It uses the same cutting rule as
     * splitWords, a cut after any character whose running sum is even, but with different mixing.
     */
    public List<String> splitSegments(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h1 = 890697843;
        int h2 = reverse ^ 0x3516f873;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // terms is rebuilt for each character and summed into h over two rounds, together with
            // the lowest set bit of h1.
            int[] terms = new int[2];
            char c = s.charAt(i);
            h1 ^= h2 * c;
            int h = acc ^ acc;
            terms[0] = h1 + acc;
            terms[1] = (h | h1) ^ h & 0x185;
            for (int r = 0; r < 2; r++) {
                h = h + terms[r] + (Integer.lowestOneBit(h1) ^ acc);
            }
            int snapshot = seed;
            // h2 pulls in the current h and a seed-scaled h1, and then acc absorbs h2 rotated by
            // h1's low five bits.
            h2 = h - ((h1 + snapshot) * 575 - Integer.rotateLeft(acc, snapshot & 0x1f));
            acc ^= Integer.rotateLeft(h2, h1 & 0x1f);
            current.append(c);
            int sum = Integer.rotateLeft(h1, 4) + h2 ^ acc;
            if ((sum & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Keys and counts the same way as countTrimmedKeys, but takes the five-bit suffix from a
     * different mix. The string's hashCode only chooses a rotation distance, so only its low five
     * bits affect the suffix.
     */
    public Map<String, Integer> countKeysHashed(String[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890697706;
        int h2 = reversed ^ 0x3516f7ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int vt = v == null ? 0 : v.hashCode();
            int shift = h2 & 0x1f;
            int t = h1 ^ Integer.rotateLeft(h2, shift);
            int diff = h2 - seed;
            int u = Integer.rotateRight(h2, shift) ^ diff;
            int snapshot = seed;
            acc -= acc << (snapshot & 0x1f);
            h2 = u + (u - snapshot ^ t + t);
            int r = 4;
            do {
                // Four rounds. The test compares the wrapped sum h2 + t with h2, so a positive t
                // can still take the second arm when the sum overflows.
                acc -= h2 + t > h2 ? Integer.rotateLeft(t, vt & 0x1f) : (seed ^ acc) + (h2 + h2) * 5;
            } while (--r > 0);
            h1 = t ^ (Integer.bitCount(acc) ^ t ^ h2 - t);
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 22) - h2 ^ acc) & 0x1f);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old.intValue() + 1);
        }
        return out;
    }

    /**
     * A third counting variant: the key is again the trimmed string plus a hex suffix from 0 to
     * 1f. The low five bits of the string's hashCode choose a rotation of h1.
     */
    public Map<String, Integer> countKeysSeeded(String[] values) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h1 = 890697525;
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int vt = v == null ? 0 : v.hashCode();
            int t = (h1 + acc) * 301;
            // acc grows by (seed + h1) * 657 for each element, before h1 is scrambled, so earlier
            // positions shape later suffixes.
            acc += (seed + h1) * 657 + (acc - acc);
            for (int r = 0; r < 2; r++) {
                h1 ^= seed * h1;
            }
            int u = Integer.rotateLeft(h1, vt & 0x1f) ^ t;
            for (int r = 0; r < 4; r++) {
                acc = acc + (h1 - h1) ^ u * u + (u - u);
            }
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((acc ^ Integer.rotateLeft(h1, 12) + u) & 0x1f);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old.intValue() + 1);
        }
        return out;
    }

    /**
     * Digests the first 64 characters in reading order, with value and seed, into one int. Each
     * character enters only through lowestOneBit: 'a' (97) and 'c' (99) both contribute 1, while
     * 'b' (98) contributes 2.
     */
    public int digestString(String input, int value) {
        int h1 = value ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 890698280;
        int h3 = reversed ^ 0x3516fa28;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int t = h3 + (Integer.lowestOneBit(s.charAt(i)) ^ h1);
            int shift = h2 & 0x1f;
            int u = h1 - ((t ^ t) + Integer.rotateRight(h1, shift));
            h3 = Integer.reverseBytes(t) ^ h2 ^ t;
            int rounds = 3;
            int r = 3;
            // Runs with r at 3, 2 and 1, so h2 >>> r shifts by 3, then 2, then 1.
            do {
                u = u + (u + h3) * 861 ^ (Integer.bitCount(h2) ^ h2) + (h2 >>> (r & 0x1f));
            } while (--r > 0);
            int snapshot = seed;
            h1 = u * snapshot;
            h2 ^= (h1 >> shift) + Integer.rotateRight(h3, snapshot & 0x1f);
            // rounds counts down, so the body sees 2, 1 and 0, and the comparison is against that
            // remaining count.
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(h3) ^ h1) != rounds) {
                    h2 -= Integer.bitCount(h2) ^ h3 ^ ((h1 | h2) ^ h1 & 0x213);
                } else {
                    h2 *= h3;
                }
            }
        }
        return Integer.rotateLeft(h2, 15) - h3 ^ h1;
    }

    /**
     * Groups up to 32 ints, read from last to first, into at most four buckets keyed 0 to 3 by a
     * running hash. Each stored entry is value ^ h2, not the raw value. The LinkedHashMap keeps
     * buckets in first-use order, and buckets with no entries are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890698280;
        int h2 = reversed ^ 0x3516fa28;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            // The selector is (bitCount(acc) ^ acc) & 3, and the outcomes 2 and 3 leave h2
            // unchanged.
            switch ((Integer.bitCount(acc) ^ acc) & 3) {
                case 0:
                    h2 = (Integer.highestOneBit(value) ^ h1) + (acc + value);
                    break;
                case 1:
                    h2 *= acc;
                    break;
                default:
                    break;
            }
            acc = h2 - value;
            int t = h1 ^ acc * h1;
            int u = t - (t ^ h2);
            h2 ^= h2 ^ value;
            h1 = u + (((h2 | h2) ^ h2 & 0x30a) - (h2 >>> (value & 0x1f)));
            int sum = Integer.rotateLeft(h1, 30) ^ acc ^ h2;
            // Clearing the sign bit before % 4 keeps the bucket key in 0..3.
            int bucket = (sum & Integer.MAX_VALUE) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Rebuilds the map so that each key gets the prefix in front and a hex hash behind, while each
     * value only passes through String.valueOf. Null input returns an empty map, and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890698255;
        int h2 = bitCount ^ 0x3516fa0f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kt = key.hashCode();
            int t = h1 + (acc ^ h2);
            int snapshot = seed;
            h2 ^= h2 * snapshot;
            h1 = t ^ (acc ^ acc) + (acc - acc);
            acc += h1 - h1;
            // The selector includes the key's hashCode. The outcomes 2 and 3 simply add acc to h2.
            switch ((h1 + kt) * 665 & 3) {
                case 0:
                    h2 ^= (h2 << (h2 & 0x1f)) + (Integer.reverseBytes(snapshot) ^ h1);
                    break;
                case 1:
                    acc = acc + kt + ((kt | h2) ^ h2 & 0x1f);
                    break;
                default:
                    h2 += acc;
                    break;
            }
            // The suffix is hex of (rotateLeft(h1, 6) - h2) ^ acc. An output key that repeats an
            // earlier one replaces that entry.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 6) - h2 ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 64 characters, last to first, with value and seed into one int. Each character
     * enters through reverseBytes in the first branch and through (c + h1) * 377 at the end of the
     * round.
     */
    public int mixString(String input, int value) {
        int h1 = value ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 890697952;
        int h3 = bitCount ^ 0x3516f8e0;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            if (Integer.rotateLeft(h1, h2 & 0x1f) != h2) {
                h2 = (h3 >> (seed & 0x1f)) + (h1 ^ h1);
                // reverseBytes moves the char into the top byte, so 'A' (0x41) becomes 0x41000000.
                h3 += Integer.reverseBytes(c) ^ h2;
            } else {
                h3 = h1 << (seed & 0x1f);
            }
            // >>> binds before &, so the two bits of h2 starting at position h1 & 0x1f pick the
            // branch.
            switch (h2 >>> (h1 & 0x1f) & 3) {
                case 0:
                    h2 -= h2 * h2;
                    break;
                case 1:
                    h2 = h2 + h3 + h3 * h2;
                    break;
                case 2:
                    h1 = h2 - h2 - (seed + h2) * 681;
                    break;
                default:
                    h1 = Integer.rotateRight(h1, h3 & 0x1f);
                    break;
            }
            int t = h2 >> (h2 & 0x1f);
            int snapshot = seed;
            int u = h1 ^ (t ^ ((h2 | snapshot) ^ h2 & 0x1b));
            h1 = u - u + (h3 + u);
            h2 = h2 + (Integer.rotateRight(h1, snapshot & 0x1f) ^ (h3 ^ h3)) + (h1 + h3 - (c + h1) * 377);
        }
        return Integer.rotateLeft(h2, 19) - h3 ^ h1;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, so the output length is min(values.length,
     * 32). Each byte is sign-extended when promoted to int, so 0xff takes part in the arithmetic
     * as -1.
     */
    public byte[] scrambleBytes(byte[] values, int value) {
        int h1 = value ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 890697522;
        int h3 = reversed ^ 0x3516f732;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int t = h2 - (h1 ^ h2 ^ h2 - b);
            int shift = h1 & 0x1f;
            // h3 takes in t, shifted unsigned by h1's low five bits, and reverseBytes(h3) ^ h1,
            // and then four seed-xor rounds follow.
            h3 -= (t >>> shift) - (Integer.reverseBytes(h3) ^ h1);
            for (int r = 0; r < 4; r++) {
                h3 = h3 + h1 ^ (seed ^ h1);
            }
            int u = t - Integer.rotateLeft(t, shift);
            h2 = u ^ (b ^ h3) - (u + h3) * 765;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h2, 7) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Folds up to 64 characters in reading order, with value and seed, into one int.
     */
    public int foldString(String input, int value) {
        int h1 = value ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 890697863;
        int h3 = reversed ^ 0x3516f887;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h2 & 0x23d ^ (h2 | h3);
            h1 -= (h1 ^ h3) + (t ^ t);
            // The character's low five bits choose an arithmetic shift of h1, and the two lowest
            // bits of the shifted h1 pick the branch, 0 to 3.
            int branch = h1 >> (c & 0x1f) & 3;
            switch (branch) {
                case 0:
                    h3 ^= (t ^ c) + (h3 + h1) * 563;
                    break;
                case 1:
                    t -= h1 >>> (h3 & 0x1f) ^ h3 + c;
                    break;
                case 2:
                    t ^= (t >>> (h3 & 0x1f)) + (h3 + t) * 589;
                    break;
                default:
                    // Only branch 3 reaches the default, so the subtracted amount is seed + h3.
                    h1 -= branch != 3 ? (t + t) * 95 : seed + h3;
                    break;
            }
            int u = Integer.rotateLeft(t, t & 0x1f) + c * h3;
            h2 = u ^ (u + h1) * 973;
        }
        return Integer.rotateLeft(h2, 4) - h3 ^ h1;
    }

    /**
     * Hashes up to 16 by 16 cells, each row read right to left like hashMatrixReversed, with
     * constants where the other methods keep a second lane. The returned low 32 bits are the
     * masked constant 890698189, so only the high word depends on the matrix and seed.
     */
    public long hashMatrixSeeded(int[][] matrix) {
        int acc = seed;
        int h1 = Integer.bitCount(acc) ^ 0x3516f9cd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                int t = acc ^ acc >> (h1 & 0x1f);
                int r = 2;
                do {
                    // t << r, with r at 2 then 1, is compared as a signed int, so a high bit
                    // shifted into the sign position sends that round to the else arm.
                    if (t << (r & 0x1f) > 890698189) {
                        t ^= Integer.rotateLeft(t, h1 & 0x1f) ^ (h1 ^ value);
                    } else {
                        h1 ^= h1 + t - (890698189 + t) * 627;
                    }
                } while (--r > 0);
                int u = h1 - t * h1;
                int v = t ^ (t + u) * 391;
                h1 = u * v;
                acc = v + ((0x3516f9cd | h1) ^ 0x1cc);
                for (int k = 0; k < 2; k++) {
                    acc = acc - (890698189 + acc) * 671 + (0x3516f9cd ^ h1);
                }
            }
        }
        return (long) (Integer.rotateLeft(890698189, 11) ^ acc ^ h1) << 32 ^ 890698189 & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 input bytes to one output byte. Each output byte depends on the
     * current byte and, through h1, h2 and h3, on all earlier ones.
     */
    public byte[] transformBytes(byte[] input, int value) {
        int h1 = value ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 890698043;
        int h3 = reversed ^ 0x3516f93b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int r = 2;
            do {
                // The do-while runs twice, with r at 2 then 1, and h2 * r wraps before the
                // comparison.
                if (h2 * r < h1) {
                    h2 += h1 ^ b;
                } else {
                    h2 = Integer.rotateRight(h3, r & 0x1f) ^ (Integer.reverse(seed) ^ h3);
                }
            } while (--r > 0);
            int t = h1 ^ h2;
            // The low two bits of h1, rotated by t's low five bits, pick the update. The outcomes
            // 2 and 3 take the default.
            switch (Integer.rotateLeft(h1, t & 0x1f) & 3) {
                case 0:
                    h2 = t + t ^ t * t;
                    break;
                case 1:
                    h1 = Integer.rotateLeft(h1, seed & 0x1f) + (t >> (b & 0x1f));
                    break;
                default:
                    h1 -= seed + t - ((b | t) ^ t & 0x387);
                    break;
            }
            h3 = t * h2 - (Integer.lowestOneBit(h2) ^ h2);
            int u = h1 + (h3 + h3 + (Integer.lowestOneBit(h2) ^ h1));
            int snapshot = seed;
            h2 -= u + snapshot;
            h1 = u + (Integer.bitCount(snapshot) ^ h3 ^ (Integer.lowestOneBit(h3) ^ u));
            out[i] = (byte) (Integer.rotateLeft(h2, 11) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, like transformBytes, with a different round
     * structure and four branches.
     */
    public byte[] transformBytesAlt(byte[] input, int value) {
        int h1 = value ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 890697483;
        int h3 = reversed ^ 0x3516f70b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int shift = h2 & 0x1f;
            int t = h1 ^ h1 << shift;
            // b is sign-extended, so bytes 0x80 to 0xff compare as -128 to -1.
            if (h2 - t <= b) {
                h2 -= t - h3 + Integer.rotateRight(h3, shift);
                h3 -= t ^ h2 ^ (seed ^ h2);
            } else {
                t = (Integer.highestOneBit(b) ^ t) - (t ^ Integer.reverseBytes(t));
            }
            int u = t ^ ((h2 | h2) ^ h2 & 0x343) + (h3 + h2);
            h2 = u - h2;
            int combined = h3 | u;
            // The selector ((h3 & 0x21) ^ (h3 | u)) & 3 ranges from 0 to 3, and each outcome has
            // its own update.
            switch ((h3 & 0x21 ^ combined) & 3) {
                case 0:
                    u ^= combined ^ h3 & 0x2cf;
                    break;
                case 1:
                    u ^= Integer.bitCount(h3) ^ h2;
                    break;
                case 2:
                    h2 -= (h3 + h3) * 431 + (u - u);
                    break;
                case 3:
                    h3 *= seed;
                    break;
                default:
                    h2 ^= u - h2 - ((seed | u) ^ u & 0x386);
                    break;
            }
            h1 = (h2 + h2) * 487 - (u & 0xe9 ^ (u | u));
            h3 -= (h1 + h3) * 661 ^ h2 * h1;
            // The byte cast keeps the low eight bits of (rotateLeft(h2, 29) + h3) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 29) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Six bins, with characters read in order. The weighting matches histogram3, so the totals lie
     * between len and 4 * len.
     */
    public int[] histogram6(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697433;
        int h2 = bitCount ^ 0x3516f6d9;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h1 + (Integer.lowestOneBit(h2) ^ h2);
            int u = h2 ^ ((h2 | acc) ^ h2 & 0x199) + (acc + acc) * 719;
            // The rotated value is compared as a signed int, so any rotation that lands a 1 in the
            // sign bit counts as below 26.
            if (Integer.rotateRight(u, seed & 0x1f) >= 26) {
                acc = Integer.rotateLeft(t, u & 0x1f);
                t = seed + u;
            } else {
                acc -= seed + u - Integer.rotateRight(t, acc & 0x1f);
            }
            h1 = t + (Integer.lowestOneBit(seed) ^ t ^ u - u);
            h2 = u ^ (Integer.reverse(c) ^ u) - acc * u;
            int sum = Integer.rotateLeft(h1, 1) - h2 ^ acc;
            // The bin index ranges from 0 to 5 after the sign bit is cleared.
            bins[(sum & Integer.MAX_VALUE) % 6] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Printable encoding of up to 64 characters in reading order, where each output char is 32
     * plus six bits of sum, so it lies in 32..95.
     */
    public String encodeText(String input) {
        int acc = seed;
        int h1 = 0x3516f7a8 ^ Integer.reverse(acc);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h1 + h1;
            // t starts at twice h1 and passes through two square-xor-and-shift rounds before the
            // character is used.
            for (int r = 0; r < 2; r++) {
                int u = t ^ t * t;
                t = u + (u >>> (h1 & 0x1f));
            }
            int shift = c & 0x1f;
            // The character's low five bits set the rotation, and the rotated acc is compared with
            // the unrotated acc as signed ints.
            if (Integer.rotateLeft(acc, shift) >= acc) {
                h1 ^= (t + c) * 251 ^ acc >> (acc & 0x1f);
                int current = seed;
                t ^= t * current + (acc - current);
            } else {
                acc = (Integer.reverse(c) ^ h1) + ((h1 | t) ^ h1 & 0x2f9);
            }
            int snapshot = seed;
            int v = t + (t + snapshot + (t + c) * 249);
            h1 += acc >> shift ^ h1 * acc;
            acc ^= snapshot + h1 + (c + acc) * 779;
            // The final mix rotates acc by v's low five bits, folds in (seed + v) * 935, rotates
            // that left by 13, and xors in acc and h1.
            int sum = Integer.rotateLeft(Integer.rotateRight(acc, v & 0x1f) - (seed + v) * 935 ^ v, 13) ^ acc ^ h1;
            out.append((char) (32 + (sum & 63)));
        }
        return out.toString();
    }

    /**
     * Derives one int per element (at most 32) and returns them sorted by selection sort, with the
     * input left unmodified.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h1 = 890697889;
        int h2 = reverse ^ 0x3516f8a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = acc - ((acc + h2) * 951 ^ ((h2 | h2) ^ h2 & 0x27a));
            h2 += value + h1;
            int u = t + ((h1 | h2) ^ h1 & 0x2d0);
            int h = u + ((u ^ h2) - ((u | h2) ^ u & 0x13a));
            int r = 2;
            while (r-- > 0) {
                h += ((seed | h) ^ h & 0x3db) + (Integer.reverse(h2) ^ h1);
                h1 ^= (h2 | h2) ^ h2 & 0x71;
            }
            acc = (h + h2) * 405;
            out[i] = Integer.rotateLeft(h1, 31) - h2 ^ acc;
        }
        // Each pass finds the index m of the smallest remaining value, or the largest when
        // descending, and swaps it into slot i. When m equals i the swap changes nothing. For [3,
        // 1, 2] ascending, pass 0 swaps 3 and 1 and pass 1 swaps 3 and 2, giving [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Emits one character from 32 to 95 per position for up to 64 positions. The output length
     * equals min(input length, 64).
     */
    public String encodeTextAlt(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h1 = 890698174;
        int h2 = reverse ^ 0x3516f9be;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int r = 0; r < 3; r++) {
                h2 = h1 ^ h1;
            }
            int t = acc - h2 ^ h1;
            h2 = ((acc | t) ^ acc & 0x2e9) - (t - acc);
            int u = t ^ (Integer.reverseBytes(seed) ^ h2);
            // Three rounds, each resetting acc to seed * u and folding it into h2.
            for (int r = 0; r < 3; r++) {
                acc = seed * u;
                h2 = h2 * acc ^ acc + acc;
            }
            h1 = h2 >> (u & 0x1f);
            int val = Integer.rotateLeft(h1, 17) ^ acc ^ h2;
            out.append((char) (32 + (val & 63)));
        }
        return out.toString();
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets 0 to 12. The TreeMap returns
     * buckets in ascending key order, and each stored entry is value ^ h2.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int reverse = Integer.reverse(seed);
        int h1 = 890697603;
        int h2 = reverse ^ 0x3516f783;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int snapshot = seed;
            int t = (h1 + h2 ^ (h1 + h1) * 713) - (h1 - snapshot);
            h2 -= (t ^ h1) + (t + t) * 81;
            // The equality holds whenever rotating t right by seed & 0x1f leaves it unchanged:
            // always when that distance is 0, and also when t is 0 or -1.
            if (Integer.rotateRight(t, snapshot & 0x1f) == t) {
                h1 -= h1 * value;
                h2 ^= h1 ^ t ^ (seed + h1) * 833;
            } else {
                t = h1 >> (t & 0x1f);
            }
            // Masking with MAX_VALUE before % 13 keeps the key in 0..12.
            int bucket = (t ^ Integer.rotateLeft(h1, 14) ^ h2) & Integer.MAX_VALUE;
            int m = bucket % 13;
            List<Integer> list = buckets.get(m);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(m, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Uses the same scaling form as scaleDoubles: the value times (k + 1) over (|h2| + 1), with k
     * from 0 to 127 and a denominator of at least 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697689;
        int h2 = bitCount ^ 0x3516f7d9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // These are the low 32 bits of the double's bit pattern. They enter acc, which shapes
            // this element's factor and the next element's t.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc ^ seed * acc;
            Integer.highestOneBit(h1);
            for (int r = 0; r < 3; r++) {
                h1 += h2 + t;
            }
            acc = h2 + bits;
            out[i] = values[i] * (((Integer.rotateLeft(h1, 25) + h2 ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Eleven bins, with characters read from last to first and a weight of 1 to 4 per character.
     */
    public int[] histogram11(String input) {
        int bitCount = Integer.bitCount(seed);
        int h1 = 890697615;
        int h2 = bitCount ^ 0x3516f78f;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            h2 = (h2 >>> (seed & 0x1f)) + (h2 + c) * 767;
            int t = Integer.rotateLeft(h1, c & 0x1f) ^ h2 - c;
            int r = 4;
            // Four passes with r at 3, 2, 1 and 0. The rotated h2 is compared with r as a signed
            // int.
            while (r-- > 0) {
                if (Integer.rotateLeft(h2, r & 0x1f) < r) {
                    h2 ^= t - h2;
                }
            }
            int u = Integer.rotateRight(h2, seed & 0x1f) - (h2 ^ t);
            h1 = t - (Integer.rotateLeft(u, seed & 0x1f) ^ t - t);
            int sum = u ^ Integer.rotateLeft(h1, 3) + h2;
            // Clearing the sign bit keeps the index in 0..10.
            bins[(sum & Integer.MAX_VALUE) % 11] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Four buckets, keyed 0 to 3 in first-use order by a LinkedHashMap. The ints are read from
     * last to first, and each is stored as value ^ h2.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697723;
        int h2 = bitCount ^ 0x3516f7fb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            h2 -= h1 << (h2 & 0x1f) ^ Integer.rotateLeft(acc, h1 & 0x1f);
            // The wrapped product h2 * value is compared with h2. For value 1 the two are equal,
            // so the first branch runs.
            if (h2 * value <= h2) {
                h1 += acc >>> (acc & 0x1f) ^ (h2 ^ value);
                h2 -= seed + h1 - (Integer.reverseBytes(h2) ^ acc);
            } else {
                acc += h1 * value;
            }
            acc = acc - h1 ^ (h2 ^ h2 ^ (h1 ^ h2));
            int r = 2;
            do {
                // seed + h2 can wrap, so a large positive h2 may still fall to the else arm, which
                // sets acc to zero.
                if (seed + h2 > 14) {
                    acc ^= (acc | h2) ^ acc & 0x240;
                } else {
                    acc -= acc;
                }
            } while (--r > 0);
            int bucket = (Integer.rotateLeft(h1, 10) ^ acc ^ h2) & Integer.MAX_VALUE;
            int m = bucket % 4;
            List<Integer> list = buckets.get(m);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(m, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * A second selection-sort variant with its own per-element mix, using the same bounds and the
     * same ordering rule as selectionSort.
     */
    public int[] selectionSortCopy(int[] values, boolean descending) {
        int acc = seed;
        int h1 = 0x3516f98e ^ Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = Integer.rotateLeft(acc, value & 0x1f) + (h1 + acc) * 113;
            int h = t - ((acc ^ t) + (seed ^ acc));
            h1 += value * h1;
            acc += Integer.reverse(h) ^ h;
            // highestOneBit(seed) is the top set bit of seed, or 0 when seed is 0. Toggling it in
            // h and comparing with h decides which state gets the extra mix.
            if ((Integer.highestOneBit(seed) ^ h) >= h) {
                h ^= h * h1 - ((h1 | h1) ^ h1 & 0x94);
            } else {
                int snapshot = seed;
                acc ^= Integer.lowestOneBit(snapshot) ^ h1 ^ ((h | snapshot) ^ h & 0x1cf);
            }
            int sum = Integer.rotateLeft(h, 31) + h1 ^ acc;
            out[i] = sum;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Printable encoding of up to 64 characters read from the end. Each output char is 32 plus the
     * low six bits of sum.
     */
    public String encodeTextSeeded(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h1 = 890698015;
        int h2 = reverse ^ 0x3516f91f;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.reverse(c);
            // Each round sets h1 to h1 * (1 + seed), wrapping, so h1 depends only on seed and
            // position.
            for (int r = 0; r < 4; r++) {
                h1 += seed * h1;
            }
            // Under wrapping arithmetic h1 - (h1 - c) equals c, so t is the character code.
            int t = h1 - (h1 - c);
            int rounds = 1;
            // Starting at 1, rounds-- > 0 runs once with rounds equal to 0 inside, so t * rounds
            // in the else arm is 0.
            while (rounds-- > 0) {
                if (h2 * t >= h2) {
                    acc += t;
                } else {
                    h2 -= (Integer.reverseBytes(seed) ^ h2) - t * rounds;
                }
            }
            int u = acc ^ ((t | t) ^ t & 0x22e) + (Integer.highestOneBit(h2) ^ acc);
            int v = h2 ^ Integer.bitCount(h2);
            int w = u + c;
            h2 = v - w;
            h1 = t - ((c + h2) * 31 ^ w);
            acc = u - (h2 >>> (h1 & 0x1f) ^ h1 - h2);
            int sum = Integer.rotateLeft(h1, 24) - h2 ^ acc;
            out.append((char) (32 + (sum & 63)));
        }
        return out.toString();
    }

    /**
     * A third insertion-sort variant. It derives up to 32 ints with its own mix and then sorts
     * them in place in the new array.
     */
    public int[] insertionSortPre(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890698132;
        int h2 = reversed ^ 0x3516f994;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int snapshot = seed;
            int t = h2 ^ h2 - acc + (h2 + snapshot) * 87;
            // The selector is (acc - snapshot) & 3, and the outcomes 2 and 3 take the default.
            switch (acc - snapshot & 3) {
                case 0:
                    acc = (acc << (acc & 0x1f)) - (acc + snapshot) * 67;
                    break;
                case 1:
                    h1 += Integer.bitCount(value) ^ h1;
                    break;
                default:
                    acc ^= h1 >> (acc & 0x1f);
                    break;
            }
            acc -= (value + acc) * 997 + h1 * h1;
            h2 = t - (h1 + acc);
            int sum = Integer.rotateLeft(h1, 28) - h2 ^ acc;
            out[i] = sum;
        }
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Walks up to 32 longs from last to first, running three rounds on h1 per element, then packs
     * a high word over a low word. The low word is the masked constant 890697978, so only the high
     * word varies.
     */
    public long hashLongsAlt(long[] values) {
        int acc = seed;
        int h1 = Integer.reverse(acc) ^ 0x3516f8fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int r = 3;
            // Runs three times with seed and acc held fixed.
            do {
                h1 = ((h1 | 0x3516f8fa) ^ 0xf2) + seed * acc;
            } while (--r > 0);
            int t = acc ^ h1 * 890697978;
            acc = t + (t + t + (h1 ^ t));
            h1 = Integer.rotateLeft(acc, acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(890697978, 18) + h1 ^ acc) << 32 ^ 890697978 & 0xffffffffL;
    }

    /**
     * Buckets up to 32 ints, in index order, under keys 0 to 14 in a TreeMap with ascending keys.
     * Each stored entry is value ^ h2.
     */
    public Map<Integer, List<Integer>> bucketByHashMod15(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890698029;
        int h2 = bitCount ^ 0x3516f92d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // terms holds four values for each element, and they are folded into acc one after
            // another.
            int[] terms = new int[4];
            int value = values[i];
            int t = h2 - (h1 ^ h2);
            int snapshot = seed;
            int u = (t + value) * 633 ^ t * snapshot ^ h1 ^ acc * acc;
            // acc >> (u & 0x1f) is an arithmetic shift, so a negative acc gives a negative h2.
            h2 = acc >> (u & 0x1f);
            terms[0] = h2 >>> (snapshot & 0x1f);
            terms[1] = u - acc;
            terms[2] = h2 - h2;
            terms[3] = Integer.lowestOneBit(value) ^ acc;
            for (int r = 0; r < 4; r++) {
                acc ^= acc - seed ^ (Integer.lowestOneBit(terms[r]) ^ h2);
            }
            h1 = u + (h2 - acc + (h2 >> (value & 0x1f)));
            int sum = Integer.rotateLeft(h1, 28) ^ acc ^ h2;
            int bucket = (sum & Integer.MAX_VALUE) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters read back to front, so the pieces joined together give that
     * prefix reversed: "abc" can only come back as pieces of "cba". A cut follows each character
     * whose sum is even.
     */
    public List<String> splitSegmentsAlt(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697832;
        int h2 = bitCount ^ 0x3516f868;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int r = 0; r < 4; r++) {
                if ((acc ^ acc) > 30) {
                    h1 = (seed ^ acc) + Integer.rotateRight(h2, h2 & 0x1f);
                } else {
                    acc ^= (h1 + h1) * 863;
                }
            }
            int t = (acc ^ acc) + (h1 & 0x35c ^ (h1 | acc));
            // The shift distance comes from seed, so when seed & 0x1f is 0, t is added unshifted.
            acc += t << (seed & 0x1f);
            h1 = Integer.lowestOneBit(t) ^ h2 ^ (t ^ h2);
            Integer.highestOneBit(c);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Four rounds that subtract (h1 + h2) ^ (h1 >>> (seed & 0x1f)) from h2. Addition
                // binds before ^ and the shift before both.
                h2 -= h1 + h2 ^ h1 >>> (seed & 0x1f);
            }
            current.append(c);
            int sum = Integer.rotateLeft(h1, 3) ^ acc ^ h2;
            if ((sum & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int in a fixed number of steps.
     */
    public int mixIntAlt(int value) {
        int h1 = seed ^ value;
        int h2 = (Integer.reverseBytes(h1) ^ 0x3516f8ff) - (h1 << (seed & 0x1f))
                - (890697983 - h1 ^ (h1 ^ value));
        int t = h1 + h1 * h1;
        int r = 3;
        int u;
        // The do-while runs three times, and u keeps the value from the last pass.
        do {
            t -= t ^ value;
            u = seed ^ t ^ (t + h2) * 719;
        } while (--r > 0);
        int v = h2 - h2 ^ t;
        // Evaluates as v ^ (rotateLeft((h2 - v) ^ u, 29) + h2).
        return v ^ Integer.rotateLeft(h2 - v ^ u, 29) + h2;
    }

    /**
     * Uses the same bounds as the other matrix hashes (16 by 16, null rows skipped). Rows are read
     * right to left, and the result is packed as a high word over an unsigned h1.
     */
    public long hashMatrixMixed(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890698203;
        int h2 = bitCount ^ 0x3516f9db;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // terms captures four values from the state before h1 is updated. h1 is then
                // shifted by each term's low five bits in turn.
                int[] terms = new int[4];
                int value = matrix[i][cols - 1 - j];
                terms[0] = h2 ^ acc;
                terms[1] = h2 - h1;
                terms[2] = h1 - value;
                int shift = value & 0x1f;
                terms[3] = h2 >> shift;
                for (int k = 0; k < 4; k++) {
                    // The four unsigned right shifts add up, and if their distances total 32 or
                    // more, h1 reaches 0.
                    h1 = (h1 >>> (terms[k] & 0x1f)) + (h2 ^ h2);
                }
                int t = h2 ^ (Integer.lowestOneBit(seed) ^ acc) - Integer.rotateRight(acc, acc & 0x1f);
                int u = t + (t * acc + ((seed | t) ^ t & 0x142));
                h1 += acc - u + Integer.rotateRight(h1, shift);
                int snapshot = seed;
                h2 = u - ((acc + snapshot) * 599 + (Integer.highestOneBit(snapshot) ^ acc));
                acc -= h1 * acc + (Integer.reverseBytes(seed) ^ h2);
            }
        }
        return (long) (Integer.rotateLeft(h1, 18) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Twelve bins, adding a weight of 1 to 4 for each processed position, up to 64.
     */
    public int[] histogram12(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697720;
        int h2 = bitCount ^ 0x3516f7f8;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int r = 4;
            int snapshot;
            // Runs four times with r at 4, 3, 2 and 1 inside. snapshot is assigned here and used
            // again after the loop.
            do {
                int t = (acc | acc) ^ acc & 0x17c;
                snapshot = seed;
                h1 -= t + (acc + snapshot);
                h2 ^= h1 - r;
            } while (--r > 0);
            h2 += (acc + acc) * 813;
            int u = acc + ((h2 ^ h1) - (h1 + acc));
            if (((u | h1) ^ u & 0x101) >= h1) {
                h1 += (h2 + h2) * 387;
            } else {
                u ^= (u >>> (u & 0x1f)) + (u - h2);
            }
            acc = u + Integer.rotateRight(u, snapshot & 0x1f);
            int sum = Integer.rotateLeft(h1, 24) ^ acc ^ h2;
            // Clearing the sign bit keeps the index in 0..11.
            bins[(sum & Integer.MAX_VALUE) % 12] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Starts from mixInt on a newly constructed HashMixer from hashing12, not this class's mixInt,
     * and then mixes that result with this object's seed.
     */
    public int mixIntDeep(int value) {
        HashMixer base = new HashMixer();
        int h1 = base.mixInt(value);
        int h2 = seed ^ h1;
        int h3 = Integer.reverse(h2) ^ 0x3516f87b;
        // Under wrapping arithmetic this equals -seed.
        int t = 890697851 - (seed + 890697851);
        int u = t - (Integer.rotateLeft(h3, t & 0x1f) - (h2 >>> (h3 & 0x1f)));
        int k = 1;
        // Starting at 1, k-- > 0 runs the body once.
        while (k-- > 0) {
            int snapshot = seed;
            if (h2 - snapshot > u) {
                u -= h3 >>> (snapshot & 0x1f) ^ (u ^ h1);
            } else {
                h3 -= h2 - h3;
            }
        }
        int r = 4;
        int v;
        do {
            v = Integer.reverseBytes(seed) ^ h2 ^ ((seed | h3) ^ h3 & 0x23b);
        } while (--r > 0);
        // Shifts and & bind before + and ^, so this is rotateLeft(v, 29) ^ h2 ^ (h3 + ((h3 | h3) ^
        // (h3 & 0x13a))).
        return Integer.rotateLeft(v, 29) ^ h2 ^ h3 + ((h3 | h3) ^ h3 & 0x13a);
    }

    /**
     * Produces the same output shape as prefixKeysHashed: keys are prefix + String.valueOf(key) +
     * a hex hash, values go through String.valueOf, order follows the LinkedHashMap, and null
     * input gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h1 = 890697460;
        int h2 = reverse ^ 0x3516f6f4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kt = key.hashCode();
            int snapshot = seed;
            h1 -= (h2 ^ snapshot) + (Integer.lowestOneBit(snapshot) ^ h2);
            int t = Integer.lowestOneBit(h1) ^ h2;
            int r = 3;
            switch (t & 3) {
                case 0:
                    h1 += (h2 | h1) ^ h2 & 0x151;
                    break;
                case 1:
                    h2 = (h2 >>> (kt & 0x1f)) + (Integer.reverseBytes(seed) ^ h1);
                    break;
                case 2:
                    h2 = ((h2 | acc) ^ acc & 0x69) - ((acc | acc) ^ acc & 0x17e);
                    break;
                default:
                    h2 += Integer.bitCount(seed) ^ acc;
                    break;
            }
            // Three rounds. h1 + h1 wraps, so a large h1 can test below 23.
            while (r-- > 0) {
                if (h1 + h1 < 23) {
                    h1 += h1 + acc - (acc + kt);
                } else {
                    h2 ^= h2 << (h1 & 0x1f);
                }
            }
            acc -= (acc | h2) ^ acc & 0x178;
            int shift = h1 & 0x1f;
            h2 = (Integer.rotateRight(h1, shift) ^ (h1 + h1) * 233) + ((acc ^ acc) + (h2 << shift));
            int hh = Integer.rotateLeft(h1, 10) + h2 ^ acc;
            out.put(p + key + Integer.toHexString(hh), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another prefixing variant. Its suffix is hex of (rotateLeft(h1, 1) + h2) ^ t, built from the
     * key's hashCode and the state carried over from earlier entries.
     */
    public Map<String, String> prefixMapKeysSimple(Map<String, String> input, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int h1 = 890697381;
        int h2 = reversed ^ 0x3516f6a5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kt = key.hashCode();
            int shift = kt & 0x1f;
            int t = h1 - h1 - (h1 >>> shift);
            // As in mixChars, shifting t left before & 3 forces case 0 whenever the shift is 2 or
            // more. The shift comes from the key's hashCode.
            switch (t << shift & 3) {
                case 0:
                    h2 = h1 + kt ^ h1 >>> (t & 0x1f);
                    break;
                case 1:
                    t += t;
                    break;
                case 2:
                    t ^= (h1 + kt) * 567 ^ h1 >>> (t & 0x1f);
                    break;
                default:
                    Integer.rotateRight(t, h2 & 0x1f);
                    break;
            }
            int snapshot = seed;
            h1 = t - t + (Integer.bitCount(kt) ^ h2) ^ (t << (snapshot & 0x1f)) - (snapshot + t) * 855;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 1) + h2 ^ t),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A prefixing variant whose suffix mixes the key's hashCode through three rounds on t and then
     * three rounds on acc and h2.
     */
    public Map<String, String> prefixMapKeysSeeded(Map<String, String> input, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890698079;
        int h2 = reversed ^ 0x3516f95f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kt = key.hashCode();
            h2 ^= Integer.rotateLeft(h2, kt & 0x1f) + ((h1 | acc) ^ h1 & 0x14e);
            int t = (seed + h2) * 399 + (h1 ^ Integer.bitCount(h2));
            int r = 3;
            while (r-- > 0) {
                t += (acc ^ t) - (Integer.reverse(t) ^ t);
                h2 -= h2 >>> (r & 0x1f);
            }
            // h1 takes in the key's hashCode through h2 * kt, and the three rounds below spread it
            // into acc and h2.
            h1 = t ^ h2 * kt;
            for (int k = 0; k < 3; k++) {
                acc += acc - acc - ((h1 | kt) ^ h1 & 0x160);
                h2 = h2 * h1 + (h1 >> (seed & 0x1f));
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 1) - h2 ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, read from last to first, under keys 0 to 10 in first-use order. Each
     * stored entry is value ^ h2.
     */
    public Map<Integer, List<Integer>> bucketByHashMod11(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h1 = 890697973;
        int h2 = reversed ^ 0x3516f8f5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            h1 += seed;
            int shift = h1 & 0x1f;
            int t = h2 + ((acc >>> shift) - (acc + h1) * 573);
            acc -= Integer.rotateLeft(t, t & 0x1f) - (seed + h1);
            // h1 * t wraps before it is compared with acc.
            if (h1 * t != acc) {
                h1 = t - value ^ acc >>> shift;
            } else {
                acc -= t & 0x3de ^ (t | acc);
            }
            // h2 is built from value directly, so the stored value ^ h2 mixes the element with
            // itself and with the running state.
            h2 = acc * value ^ acc * h1;
            int bucket = (Integer.rotateLeft(h1, 7) + h2 ^ acc) & Integer.MAX_VALUE;
            int m = bucket % 11;
            List<Integer> list = buckets.get(m);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(m, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read back to front, into a List. A cut follows each
     * character whose sum has its low three bits clear, that is when sum & 7 is 0.
     */
    public List<String> splitWordsAlt(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697597;
        int h2 = bitCount ^ 0x3516f77d;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int x;
            // The second arm runs only when h1, rotated right by seed & 0x1f, equals 16.
            if (Integer.rotateRight(h1, seed & 0x1f) != 16) {
                int shift = c & 0x1f;
                h2 ^= Integer.rotateRight(h1, shift);
                x = h1 ^ Integer.rotateLeft(h1, shift) + (h2 + h2);
            } else {
                x = h1 - (h1 - h1 - (h2 - c));
            }
            int r = 3;
            while (r-- > 0) {
                if (acc * acc > h2) {
                    h2 += (seed ^ h2) - (acc ^ h2);
                } else {
                    acc -= x - x - ((h2 | x) ^ h2 & 0x18c);
                }
            }
            int t = h2 ^ h2 >> (seed & 0x1f);
            h1 = x ^ (t >>> (t & 0x1f)) - ((acc | x) ^ acc & 0x23e);
            h2 = (t + h1) * 87;
            current.append(c);
            int sum = Integer.rotateLeft(h1, 12) - h2 ^ acc;
            if ((sum & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, in order and without sorting. Each output
     * depends on its element and on every element before it.
     */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int h1 = 890697723;
        int h2 = bitCount ^ 0x3516f7fb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = acc + ((h2 ^ Integer.reverse(seed)) + (h1 - value));
            // highestOneBit(h1) ^ h1 clears the top set bit of h1, so 0b1011 becomes 0b0011, and a
            // negative h1 loses its sign bit.
            int u = Integer.highestOneBit(h1) ^ h1;
            int shift = h1 & 0x1f;
            acc = (u >>> shift) - (t ^ u);
            h2 = u ^ (u ^ u) - (u + value) * 685;
            h1 = h1 + (h1 + h1 + (acc >>> shift)) + (acc >>> (value & 0x1f));
            int sum = Integer.rotateLeft(h1, 1) - h2 ^ acc;
            out[i] = sum;
        }
        return out;
    }
}
