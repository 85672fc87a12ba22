/*
 * Turns ints, int arrays, byte arrays, strings, doubles, string maps and int matrices into
 * scrambled ints, longs, bytes, printable text, buckets, counters, sorted arrays, split pieces and
 * match indices. Every method reads the public mutable field seed, so assigning it between calls
 * changes every later result; no method here writes it or stores anything between calls. Inputs
 * are bounded before mixing: strings to their first 64 characters, arrays to 32 elements, matrices
 * to 16 rows of 16, and counts n to 0..64, with null handled as empty. In the methods that walk a
 * collection, mixing state carries from one element to the next, so each output depends on the
 * elements before it and on their order. All arithmetic is 32-bit int with silent wrap-around, and
 * results hinge on Java operator precedence, so adding or moving parentheses changes outputs.
 */
package app.hash99;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash131.BitMixer;

/**
 * IntMixer2 — funzioni deterministiche di mescolamento su interi, byte, stringhe,
 * double e collezioni, tutte derivate dal valore di {@code seed}.
 */
public final class IntMixer2 {

    /**
     * Public and mutable: every method reads it at call time, so a new value changes all later
     * results; with the default 7193, seed & 0x1f is 25.
     */
    public int seed = 7193;
    public final long salt;

    public IntMixer2() {
        salt = 398066697L;
    }

    /**
     * Combines two ints; a and b first meet only through XOR with seed, but a is used again alone
     * in the branch test, the rotate distance and later terms, so swapping a and b generally
     * changes the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 398067194;
        int z = bitCount ^ 0x17ba05fa;
        // The left side is a positive value that depends only on the bit count of x, because that
        // count touches only the low six bits; any negative a therefore takes the first branch.
        if (((0x17ba05fa | z) ^ 0x1d8) >= a) {
            // Addition binds tighter than XOR, so this is x ^ (x + x), not (x ^ x) + x.
            int doubled = x ^ x + x;
            // Only the low five bits of a set the rotate distance, giving 0..31.
            x = doubled + Integer.rotateRight(doubled, a & 0x1f);
        } else {
            // & binds before ^, so the inner term is (seed | x) ^ (x & 0x3ba); the same pattern
            // recurs throughout this class.
            y = 398067194 - (bitCount + ((seed | x) ^ x & 0x3ba));
        }
        int u = y + (z + x);
        int v = z - (x + a);
        int w = x + (u - a);
        // Two rounds feed w back into itself; w + w doubles it, so each round subtracts twice the
        // previous w from the masked combination.
        for (int i = 0; i < 2; i++) {
            w = ((v | w) ^ v & 0x28d) - (w + w);
        }
        int shift = w & 0x1f;
        // The inner sum parses as (w + u) ^ rotateLeft(v, shift), and the product with w wraps
        // silently.
        int t = (w << shift) - (v + (w + u ^ Integer.rotateLeft(v, shift))) * w;
        // Parsed as w ^ (rotateLeft(u, 18) - t), since subtraction binds tighter than XOR.
        return w ^ Integer.rotateLeft(u, 18) - t;
    }

    /**
     * Maps one int to another by XORing it with seed, choosing one of three updates from two bits
     * of the mixed state, then folding the pieces together.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = 398067418;
        int z = reverse ^ 0x17ba06da;
        // & 3 keeps mode in 0..3; cases 0 and 1 are explicit, and both 2 and 3 go to default.
        int mode = ((seed | z) ^ z & 0xb8) & 3;
        switch (mode) {
            case 0:
                // Parsed as x -= (value + 398067418) ^ (lowestOneBit(x) ^ z).
                x -= value + 398067418 ^ (Integer.lowestOneBit(x) ^ z);
                break;
            case 1:
                y = Integer.rotateRight(x, z & 0x1f) - ((0x17ba06da | x) ^ x & 0x32a);
                break;
            default:
                y = 0x17ba06da ^ (Integer.reverse(z) ^ x);
                break;
        }
        // Three terms joined by XOR; >> is arithmetic, so a negative x shifts in ones.
        int t = (x + x) * 605 ^ x >> (x & 0x1f) ^ z - (y + x);
        // Unsigned shift by seed's low five bits; with the default seed 7193 that is 25, leaving
        // only y's top seven bits in the shifted copy.
        int u = y ^ y >>> (seed & 0x1f);
        // Subtraction binds before XOR, so the two parenthesised groups are combined with ^ only
        // after each is fully evaluated.
        return t - (t + seed - (seed + u))
                ^ (x - ((Integer.reverseBytes(u) ^ u) - ((seed | u) ^ u & 0x1e)) ^ Integer.rotateLeft(u, 15));
    }

    /**
     * Maps each of the first 64 characters of text to one printable character, so the output
     * length is min(length, 64); null gives an empty string.
     */
    public String toAsciiText(String text) {
        // seedLocal starts at seed and is rewritten per character, so each output character
        // depends on all earlier input characters.
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398066794;
        int y = bitCount ^ 0x17ba046a;
        String safe = (text != null) ? text : "";
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int round = 3;
            // Three rounds per character; the test holds when shifting y right leaves it
            // unchanged, for example when the shift is zero or y is 0 or -1.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (y >> (seedLocal & 0x1f) == y) {
                    y = y - x - y * seedLocal;
                } else {
                    x = x + seed + (y + y) * 431;
                }
                round = next;
            }
            int t = y ^ (x ^ x);
            for (int j = 0; j < 2; j++) {
                t -= t >>> (seed & 0x1f);
                seedLocal += Integer.rotateRight(t, t & 0x1f);
            }
            // The input character enters the state only here, scaled by 35 together with
            // seedLocal.
            x = (ch + seedLocal) * 35 - (seedLocal + t) * 743;
            y = t - (Integer.rotateLeft(x, seedLocal & 0x1f) - (x ^ x));
            int shift = y & 0x1f;
            // Both shifts use the same distance, taken from y's low five bits.
            seedLocal -= (y << shift) - (seedLocal << shift);
            // Masking with 0x3f gives 0..63 and adding 32 gives 32..95, space through underscore;
            // a masked value of 33 yields 'A' (65).
            int val = ((Integer.rotateLeft(x, 20) + y ^ seedLocal) & 0x3f) + 32;
            sb.append((char) val);
        }
        return sb.toString();
    }

    /**
     * Scrambles one int with seed through a value-dependent branch, two seed-dependent rounds on
     * x, and a final rotate and fold.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x17ba07e0;
        int z;
        // Signed comparison: any negative result, as well as values up to 19, takes the first
        // branch.
        if ((Integer.reverseBytes(value) ^ x) <= 19) {
            int t = (x | value) ^ x & 0x3d4;
            z = t + (t - seed);
        } else {
            z = y - ((x + value) * 37 ^ x - seed);
        }
        for (int i = 0; i < 2; i++) {
            // The condition depends only on seed, so for a given seed both iterations take the
            // same branch.
            if ((Integer.lowestOneBit(seed) ^ 0x17ba07e0) >= 398067680) {
                x += x + x ^ ((0x17ba07e0 | x) ^ 0x3c0);
            } else {
                x = x * 398067680 ^ Integer.rotateLeft(398067680, i & 0x1f);
            }
        }
        int w = z ^ x;
        // The rotate distance comes from the low five bits of the original argument, not the mixed
        // x.
        int rotated = Integer.rotateRight(x, value & 0x1f);
        return rotated + (Integer.reverse(rotated) ^ rotated) ^ Integer.rotateLeft(w, 3) ^ w - (z - z);
    }

    /**
     * Produces one mixed int per input element, at most 32, with seedLocal and x carried between
     * elements so each output depends on earlier elements too; null gives an empty array.
     */
    public int[] hashEachInt(int[] values) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int x = 398067675;
        // y is set once here and never reassigned in the loop, so it acts as a per-call value
        // derived from seed.
        int y = reverseBytes ^ 0x17ba07db;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            // A fresh four-word buffer per element; the input value enters only through
            // accParts[3].
            int[] accParts = new int[4];
            int v = values[i];
            int t = x ^ x - y;
            int acc = seedLocal ^ seedLocal * seed;
            accParts[0] = y - seed;
            int shift = t & 0x1f;
            accParts[1] = Integer.rotateLeft(acc, shift);
            accParts[2] = (y + t) * 931;
            accParts[3] = v + acc;
            // Folds the four parts into acc in order; each step also adds acc's bit count XOR acc,
            // so reordering the parts changes acc.
            for (int j = 0; j < 4; j++) {
                acc += (Integer.bitCount(acc) ^ acc) + ((accParts[j] | acc) ^ acc & 0x17a);
            }
            // Carries the folded state into the next element's computation.
            seedLocal = (acc + y) * 771 + Integer.rotateLeft(t, shift);
            for (int j = 0; j < 3; j++) {
                if ((t + t) * 207 > y) {
                    t -= t ^ t;
                } else {
                    t ^= t - t;
                }
            }
            x = t + ((Integer.reverseBytes(seed) ^ y) - (seedLocal - t));
            // Parsed as (rotateLeft(x, 21) + y) ^ seedLocal.
            result[i] = Integer.rotateLeft(x, 21) + y ^ seedLocal;
        }
        return result;
    }

    /**
     * Spreads up to 64 characters of text over six counters; each character adds a weight of 1 to
     * 4 to one counter, so the counters sum to between len and 4 * len, and null or empty text
     * gives six zeros.
     */
    public int[] histogramOfChars(String text) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int x = 398067425;
        int y = reverseBytes ^ 0x17ba06e1;
        String safe = (text != null) ? text : "";
        int len = Math.min(safe.length(), 64);
        int[] freq = new int[6];
        for (int i = 0; i < len; i++) {
            int[] toMix = new int[2];
            char ch = safe.charAt(i);
            // seedLocal, x and y carry over from the previous character, chaining every counter
            // choice to the text before it.
            int t = seedLocal ^ ((x | seed) ^ x & 0x2b9) - seed * seedLocal;
            x -= t ^ x ^ (y ^ y);
            y ^= (Integer.reverseBytes(x) ^ x) + (x + t);
            toMix[0] = x >> (y & 0x1f);
            // The character enters the state only through its lowest set bit here and its low five
            // bits in the rotate below.
            toMix[1] = Integer.lowestOneBit(ch) ^ t;
            // Only the bit counts of the two words reach t, each between 0 and 32.
            for (int j = 0; j < 2; j++) {
                t ^= Integer.bitCount(toMix[j]);
            }
            int shift = x & 0x1f;
            int u = t ^ Integer.rotateRight(x, shift);
            int mixed = u - (Integer.rotateLeft(y, ch & 0x1f) - (u - seed));
            int w = mixed + ((x ^ x) - (mixed << shift));
            seedLocal = w ^ Integer.rotateLeft(w, shift);
            // Clearing the sign bit before % 6 keeps idx in 0..5; a negative operand would give a
            // negative remainder and an invalid index.
            int idx = ((Integer.rotateLeft(x, 6) + y ^ seedLocal) & 0x7fffffff) % 6;
            // Weight is (y & 3) + 1, so 1..4; when y & 3 is 2 the chosen counter grows by 3.
            freq[idx] += (y & 3) + 1;
        }
        return freq;
    }

    /**
     * Maps each of up to 32 numbers to a mixed int, then sorts the mixed values, so output
     * positions do not line up with input positions; null gives an empty array.
     */
    public int[] insertionSortInts(int[] numbers, boolean descending) {
        int seedLocal = seed;
        int reverse = Integer.reverse(seedLocal);
        int x = 398067158;
        int y = reverse ^ 0x17ba05d6;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = numbers[i];
            // t restarts from x for each element while x, y and seedLocal carry the earlier
            // elements forward.
            int t = x - Integer.rotateLeft(x, seedLocal & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Signed comparison with y; j only flips the lowest bit of seedLocal.
                if ((seedLocal ^ j) >= y) {
                    t ^= seedLocal;
                } else {
                    t -= Integer.lowestOneBit(seed) ^ t ^ (y + seedLocal) * 281;
                }
            }
            if ((Integer.bitCount(seed) ^ t) == y) {
                int u = t + (y - y ^ ((seedLocal | t) ^ seedLocal & 0xd2));
                x = u + (seedLocal & 0x3a9 ^ (seedLocal | u));
            } else {
                // In this branch x takes the input value directly, offset by y.
                x = y + v;
            }
            // The input enters again through p; q = p - x * p equals p * (1 - x) under
            // wrap-around.
            int p = v * y;
            int q = p - x * p;
            seedLocal = seed + q - (q ^ q);
            // Parsed as (rotateLeft(x, 7) + y) ^ seedLocal.
            out[i] = Integer.rotateLeft(x, 7) + y ^ seedLocal;
        }
        // Insertion sort
        for (int i = 1; i < len; i++) {
            // Shifts larger elements right until key's slot is found; the strict comparison leaves
            // equal values in their first order, so the sort is stable. Ascending [3, 1, 2]
            // becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            int key = out[i];
            int j = i - 1;
            // descending flips the test to out[j] < key, which again stops at equal values.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks the first 64 characters of text from the last back to the first, appending each to the
     * current piece and closing the piece when a mixed marker is zero. The pieces hold reversed
     * text: for "abc" they join to "cba". No piece is empty, and null or empty text gives an empty
     * array.
     */
    public String[] splitWords(String text) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398067269;
        int y = bitCount ^ 0x17ba0645;
        String safe = (text != null) ? text : "";
        int len = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // i counts steps while idx walks from len - 1 down to 0.
        for (int i = 0, idx = len - 1; i < len; i++, idx--) {
            char ch = safe.charAt(idx);
            int t = x ^ Integer.rotateLeft(seedLocal, x & 0x1f);
            // The character affects the state only through the rotate distance ch & 0x1f.
            seedLocal = (seedLocal ^ t) - Integer.rotateLeft(t, ch & 0x1f);
            x = t - y + ((t | y) ^ y & 0x1ca);
            // Parsed as y ^ (y << (seed & 0x1f)) ^ (seed + seedLocal).
            y = y ^ y << (seed & 0x1f) ^ seed + seedLocal;
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                y += (Integer.lowestOneBit(seedLocal) ^ seedLocal) - Integer.rotateLeft(x, y & 0x1f);
                x ^= Integer.rotateLeft(seedLocal, next & 0x1f) ^ (x + next) * 273;
                round = next;
            }
            current.append(ch);
            // Mask 5 tests bits 0 and 2; the piece closes only when both are clear.
            int marker = (Integer.rotateLeft(x, 1) + y ^ seedLocal) & 5;
            if (marker == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the final piece; the length check keeps empty strings out of the result.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[0]);
    }

    /**
     * Produces one byte per input byte, at most 32, from key, seed and state chained across bytes;
     * null gives an empty array.
     */
    public byte[] scrambleBytesRounds(byte[] bytes, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 398067316;
        int z = bitCount ^ 0x17ba0674;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bVal = bytes[i];
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Four rounds update y; the test compares the wrapped int product y * z with 3.
                if (y * z < 3) {
                    y -= (x | x) ^ x & 0x23a;
                } else {
                    y ^= ((seed | z) ^ z & 0x3bb) + (x + x);
                }
                round = next;
            }
            // The input byte enters only here, sign-extended to int before the XOR.
            z -= (bVal ^ y) + (x + y) * 297;
            // Unsigned shift by up to 31 bits; the shifted x carries into the next byte.
            x >>>= z & 0x1f;
            for (int j = 0; j < 3; j++) {
                if (x * x >= z) {
                    y += Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    y = (y + x) * 71 ^ seed + z;
                }
            }
            y += (seed + y) * 943;
            // The cast keeps only the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(y, 23) ^ x ^ z);
        }
        return out;
    }

    /**
     * Assigns each of up to 32 values to one of four buckets chosen from chained state, storing v
     * ^ y rather than v. The LinkedHashMap keeps buckets in first-use order, and only buckets that
     * received a value appear, so null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int seedLocal = this.seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int x = 398067307;
        int y = reverseBytes ^ 0x17ba066b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            y -= Integer.rotateLeft(x, seed & 0x1f);
            seedLocal += (seedLocal | seedLocal) ^ seedLocal & 0x15c ^ (y + seedLocal) * 25;
            int round = 3;
            // The do-while body runs exactly three times, for round 3, 2 and 1.
            do {
                if (((x | y) ^ x & 0x3a7) >= y) {
                    seedLocal += seed;
                } else {
                    y = x - x;
                }
            } while (--round > 0);
            // The value enters the state here, multiplied by seedLocal.
            x = x ^ (Integer.highestOneBit(y) ^ x) ^ y - seed ^ seedLocal * v;
            // The sign-bit mask makes the remainder non-negative, so bucket is 0..3.
            int bucket = ((Integer.rotateLeft(x, 13) - y ^ seedLocal) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // y is the state after this element's mixing, so recovering v means replaying that
            // state.
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by the positive factor (k + 1) / (|y| + 1), where k is a
     * 7-bit mixed value, so the sign is kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoublesThird(double[] values) {
        int seedLocal = this.seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398067487;
        int y = bitCount ^ 0x17ba071f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast to int keeps only the low 32 bits of the bit pattern, dropping the half
            // that holds the sign, exponent and top of the mantissa.
            int v = (int) Double.doubleToLongBits(values[i]);
            int w = y + seedLocal;
            y = w + (w + w);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                seedLocal = x * x + ((x | v) ^ x & 0x3e0);
                y ^= seedLocal ^ next;
                round = next;
            }
            // rotateRight keeps the bit count; the signed test sends zero and negative results to
            // the first branch.
            if (Integer.rotateRight(x, y & 0x1f) <= 0) {
                y = (seedLocal + seedLocal) * 885;
            } else {
                x ^= Integer.reverse(y) ^ seedLocal;
            }
            int t = x - ((x + seed) * 587 - (seedLocal - seed));
            x = t + (seedLocal - seed ^ ((seedLocal | t) ^ seedLocal & 0x318));
            seedLocal -= y - v - (v ^ y);
            // The mask gives 0..127, so the numerator is 1..128 and the denominator at least 1;
            // converting y to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). Masked value 3 and y = -9 give 4 / 10 = 0.4.
            out[i] = values[i] * (((Integer.rotateLeft(x, 27) ^ seedLocal ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a and b with seed into w, u and t, then runs the loop below on two positive longs
     * built from |a| and |b| and XORs the outcome with a mixed int.
     */
    public long combineToLong(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int z = (x << 16) - Integer.rotateLeft(x, x & 0x1f);
        int phase = seed & 0x1f;
        int y = 398066992;
        int w = x + (x * a ^ Integer.rotateLeft(398066992, phase));
        int mode = (Integer.highestOneBit(seed) ^ w) & 3;
        switch (mode) {
            case 0:
                y = 398066992 - (w * z - 398066992 * a);
                break;
            case 1:
                w ^= z * w ^ (Integer.bitCount(398066992) ^ z);
                break;
            default:
                y = 398066992 + (Integer.bitCount(w) ^ w ^ 0x17ba0510);
                break;
        }
        int u = (z * y ^ y) + Integer.rotateLeft(z, seed & 0x1f);
        int t = z >> (u & 0x1f) ^ u - u;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding
        // a byte of w plus 1 makes acc at least 1.
        long acc = Math.abs((long) a) + (w & 0xff) + 1L;
        // Likewise dy is at least 1, so the loop below never starts from a zero divisor.
        long dy = Math.abs((long) b) + (u & 0xff) + 1L;
        // massimo comun divisore con il metodo di Euclide
        while (true) {
            // Each pass turns (acc, dy) into (dy, acc % dy); when the new divisor is zero,
            // previous holds the result. acc = 12, dy = 8 gives (8, 4), then (4, 0), and 4 is
            // returned XORed with the mix.
            long previous = acc;
            acc = dy;
            if (acc == 0L) {
                // The int on the right is sign-extended to long; as the divisor stays below 2^32,
                // a negative mix sets the high 32 bits to ones.
                return previous ^ (w ^ Integer.rotateLeft(u, 5) ^ t);
            }
            dy = previous % acc;
        }
    }

    /**
     * Like bucketByHash but with sixteen buckets in a TreeMap, so keys come back in ascending
     * order within 0..15 instead of first-use order; stored values are v ^ y.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] values) {
        int seedLocal = this.seed;
        int reverse = Integer.reverse(seedLocal);
        int x = 398066791;
        int y = reverse ^ 0x17ba0467;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = seedLocal - x * seedLocal;
            seedLocal = t - (Integer.rotateLeft(x, y & 0x1f) + (t >>> (seed & 0x1f)));
            int round = 3;
            do {
                // Three rounds: y grows by x plus itself, then x is rescaled from the new y.
                y += x + y;
                x = (x + y) * 693;
            } while (--round > 0);
            x ^= seed + seedLocal - (y + seedLocal) * 849;
            for (int k = 0; k < 2; k++) {
                // Signed comparison on the wrapped product seed * x.
                if (seed * x <= 21) {
                    x += x >>> (v & 0x1f);
                } else {
                    x ^= (y | x) ^ y & 0x391;
                }
            }
            // The sign-bit mask keeps the remainder in 0..15.
            int bucket = ((Integer.rotateLeft(x, 24) + y ^ seedLocal) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, with null as "", plus a hex
     * suffix from the running state. As the suffix changes per element, equal strings may land
     * under different keys; the counts always sum to the number of elements processed.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int x = 398067439;
        int y = reverseBytes ^ 0x17ba06ef;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String raw = values[i];
            if (raw != null) {
                raw.hashCode();
            }
            // parts is rebuilt per element from y and seedLocal as they stand after the previous
            // element.
            int[] parts = {y * y, seedLocal ^ seedLocal};
            for (int j = 0; j < 2; j++) {
                x -= parts[j] ^ seedLocal;
            }
            int t = seedLocal - y * x;
            int u = t + (Integer.reverse(t) ^ t);
            x ^= u;
            int w = u + (u - seed - (y ^ u));
            seedLocal = w ^ (w ^ x);
            String key = raw == null ? "" : raw.trim();
            // The mask gives 0..31, so toHexString yields "0" to "f" or "10" to "1f"; " a" with
            // suffix 7 becomes "a7".
            key = key + Integer.toHexString((Integer.rotateLeft(x, 6) - y ^ seedLocal) & 0x1f);
            Integer prev = counts.get(key);
            // A first occurrence stores 1 and repeats add one; LinkedHashMap keeps keys in
            // first-seen order.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list, although the raw n
     * still seeds x.
     */
    public List<Long> generateLongListFifth(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x17ba05df;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int[] temp = new int[3];
            temp[0] = seed * x;
            temp[1] = (0x17ba05df | i) ^ 0x194;
            temp[2] = y ^ x;
            for (int j = 0; j < 3; j++) {
                // Three folds, one per temp word, each subtracting it from y before XORing into x.
                x ^= y - temp[j] - ((x | 0x17ba05df) ^ x & 0x3df);
            }
            int t = x ^ x - y;
            x = t - (t + i - Integer.rotateRight(398067167, seed & 0x1f)) - (seed + y) * 209;
            // The mixed int goes to the high 32 bits; & binds before ^, so the low 32 bits are the
            // constant's bits, the same for every element.
            out.add((long) (Integer.rotateLeft(398067167, 13) + y ^ x) << 32 ^ 398067167 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts a piece after a character whenever
     * bit 1 of the score is clear; pieces hold reversed text, are never empty, and null or empty
     * text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int seedLocal = seed;
        int reverse = Integer.reverse(seedLocal);
        int x = 398066763;
        int y = reverse ^ 0x17ba044b;
        String safe = text != null ? text : "";
        int len = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0, idx = len - 1; i < len; i++, idx--) {
            char ch = safe.charAt(idx);
            int t = (seed + x) * 535;
            // The rotate distance masks the whole sum y + (seedLocal >>> ...) with 0x1f, because +
            // binds before &.
            x += Integer.rotateRight(x, y + (seedLocal >>> (y & 0x1f)) & 0x1f) ^ t;
            // The character enters here, OR-ed with seedLocal; & binds before ^.
            y = (seedLocal | ch) ^ seedLocal & 0x379;
            seedLocal -= (seedLocal + y) * 317;
            // A single round: the body runs once with next = 0 and the next check ends the loop.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int u = y - x;
                int w = seedLocal + (u - x * x);
                seedLocal = w ^ (u ^ Integer.rotateLeft(w, seed & 0x1f));
                round = next;
            }
            current.append(ch);
            int score = Integer.rotateLeft(x, 3) ^ seedLocal ^ y;
            if ((score & 2) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[0]);
    }

    // Mescola il valore dopo un primo passaggio con BitMixer
    public int mixWithHelper(int value) {
        // A new BitMixer is created on each call; its result m seeds x and later sets the rotate
        // distance.
        int m = new BitMixer().mixValue(value);
        int x = seed ^ m;
        int y = 0x17ba07b4 ^ Integer.reverseBytes(x);
        Integer.lowestOneBit(x);
        // Shifts by seed's low five bits; with the default seed 7193 that is 25, keeping only x's
        // low seven bits in z.
        int z = x << (seed & 0x1f);
        int round = 2;
        // z, y and m stay fixed during the two rounds, so each round applies the same
        // subtract-then-XOR step to x.
        do {
            x = x - (Integer.rotateLeft(z, m & 0x1f) ^ z >> (z & 0x1f)) ^ ((z | y) ^ z & 0x90);
        } while (--round > 0);
        int w = Integer.bitCount(x) ^ y;
        // Parsed as x ^ (rotateLeft(z, 18) - w).
        return x ^ Integer.rotateLeft(z, 18) - w;
    }

    /**
     * Folds one int with seed over two conditional rounds and returns from inside the loop once
     * round reaches zero.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x);
        int z = y ^ 0x17ba05fe;
        int w = x - (y + x * 398067198);
        Integer.rotateLeft(398067198, seed & 0x1f);
        // Arithmetic shift of w by value's low five bits, plus value combined with z under the
        // mask.
        int acc = (w >> (value & 0x1f)) + ((value | z) ^ z & 0x2da);
        int round = 2;
        while (true) {
            int next = round - 1;
            // The loop exits only through this return, after rounds 2 and 1 have run.
            if (round <= 0) {
                return Integer.rotateLeft(acc, 2) ^ w ^ z;
            }
            if (((acc | seed) ^ acc & 0x1a1) == acc) {
                z += ((seed | w) ^ w & 0x25e) + (acc - w);
            } else {
                acc -= (w | next) ^ w & 0x247;
            }
            round = next;
        }
    }

    // Generatore di sequenze di long
    public List<Long> generateLongListFourth(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 398066929;
        int z = bitCount ^ 0x17ba04f1;
        List<Long> out = new ArrayList<>();
        // Clamped count: n = 100 gives 64 elements and n = -3 gives none.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // val is rebuilt each iteration from z, y and seed, which carry over from the previous
            // element.
            int val = z ^ (seed ^ z ^ (y + seed) * 607);
            // Parsed as (val - (limit - 1 - i)) & 3, so the branch also depends on how many
            // elements remain; a different n thus changes every element, besides changing x.
            switch (val - (limit - 1 - i) & 3) {
                case 0:
                    val ^= (x + val) * 819 ^ (x ^ val);
                    break;
                case 1:
                    x ^= val;
                    break;
                case 2:
                    y ^= val * x;
                    break;
                default:
                    x = x & 0x6f ^ (x | y);
                    break;
            }
            int t = x + y * x;
            z = val + (Integer.highestOneBit(val) ^ y ^ val - t);
            x = t ^ y;
            // High word is (rotateLeft(y, 7) + z) ^ x; & binds before ^, so the low word is y's 32
            // bits.
            out.add((long) (Integer.rotateLeft(y, 7) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then orders the mixed values with selection
     * sort, ascending or, if descending is true, descending; null gives an empty array.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int x = 398066765;
        int y = reverseBytes ^ 0x17ba044d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] work = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            x -= (seedLocal | value) ^ seedLocal & 0x3b0;
            y -= (seedLocal + value) * 795;
            int round = 3;
            // Three rounds, with round equal to 3, 2 and 1 inside the body.
            do {
                if (seedLocal + y == 11) {
                    x -= Integer.rotateRight(x, seed & 0x1f);
                } else {
                    seedLocal ^= x - round;
                }
            } while (--round > 0);
            seedLocal -= (seed + seedLocal) * 207 - (y - value);
            // Parsed as (rotateLeft(x, 27) - y) ^ seedLocal.
            work[i] = Integer.rotateLeft(x, 27) - y ^ seedLocal;
        }
        // Selection sort
        for (int i = 0; i < len; i++) {
            // pivot tracks the smallest, or for descending the largest, element from i onward; the
            // strict comparison keeps the first of equal values.
            int pivot = i;
            for (int j = i + 1; j < len; j++) {
                boolean condition = descending ? work[j] > work[pivot] : work[j] < work[pivot];
                pivot = condition ? j : pivot;
            }
            // Swapping when pivot equals i leaves the array unchanged. Ascending [5, 2, 9]: i = 0
            // picks 2 and gives [2, 5, 9].
            int tmp = work[i];
            work[i] = work[pivot];
            work[pivot] = tmp;
        }
        return work;
    }

    /**
     * Walks up to 32 values, advancing a mixing state with each, and returns the last index whose
     * check word equals key, or -1 if none does or values is null or empty.
     */
    public int findMatchIndex(int[] values, int key) {
        int x = seed ^ key;
        int reverse = Integer.reverse(x);
        int y = 398067185;
        int z = reverse ^ 0x17ba05f1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as z ^ (x >> (z & 0x1f)).
            int w = z ^ x >> (z & 0x1f);
            y += Integer.highestOneBit(v) ^ y;
            int round = 4;
            // Four rounds, round = 4 down to 1; x loses y + round each time while w absorbs v.
            do {
                w += (w ^ v) + ((seed | w) ^ w & 0x2d5);
                x -= y + round;
            } while (--round > 0);
            x -= Integer.rotateLeft(y, w & 0x1f);
            z = w ^ ((x | w) ^ x & 0x3c3 ^ x + x);
            // No early exit: a later match overwrites bestIndex, and the state keeps advancing
            // after a match.
            if ((Integer.rotateLeft(y, 5) + z ^ x) == key) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Returns min(64, max(0, n)) longs built from x, y and z, which carry across iterations.
     */
    public List<Long> generateLongList(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 398067063;
        int z = bitCount ^ 0x17ba0577;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Two passes; the test depends only on z, which does not change inside this loop, so
            // both passes take the same branch.
            for (int j = 0; j < 2; j++) {
                if (((z | z) ^ z & 0x282) <= 7) {
                    int shift = x & 0x1f;
                    x -= Integer.rotateLeft(x, shift) + Integer.rotateRight(z, shift);
                } else {
                    y += z * y;
                }
            }
            int t = y - ((z | i) ^ z & 0x374);
            int u = z + (((t | t) ^ t & 0xee) + (x - t));
            int w = Integer.reverse(seed) ^ t;
            z = u + (w + (u + seed) * 237);
            int mode = z * z & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        t ^= t - seed;
                    } else {
                        z -= (x + i) * 435 + (x << (t & 0x1f));
                    }
                } else {
                    z ^= t + x;
                }
            } else {
                t -= x - seed;
            }
            y = t - (z - t);
            // High word is (rotateLeft(y, 6) + z) ^ x and the low word is y's 32 bits.
            out.add((long) (Integer.rotateLeft(y, 6) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Hashing cumulativo di interi in un array di long
    public long[] hashToLongs(int[] values) {
        int seedLocal = seed;
        int x = Integer.reverseBytes(seedLocal) ^ 0x17ba05c6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // h accumulates, so out[i] is a running total that differs from out[i - 1] by exactly one
        // term; long addition wraps silently on overflow.
        long h = 0L;
        for (int i = 0; i < len; i++) {
            // Four words folded into seedLocal in order; v enters through parts[3] and the rotate
            // distance above.
            int[] parts = new int[4];
            int v = values[i];
            int t = x ^ Integer.rotateLeft(398067142, v & 0x1f);
            x = t + ((398067142 >>> (seed & 0x1f)) + (Integer.bitCount(seed) ^ seedLocal));
            int u = seedLocal - (seedLocal + seed) * 795;
            seedLocal = u - (x + u - (x & 0xbc ^ (x | u)));
            parts[0] = 398067142 * x;
            parts[1] = Integer.highestOneBit(seed) ^ x;
            parts[2] = Integer.rotateRight(398067142, 6);
            parts[3] = (v + seedLocal) * 821;
            for (int j = 0; j < 4; j++) {
                seedLocal -= parts[j] + seedLocal - (seedLocal + x);
            }
            // Each term carries the mixed int in its high word and the constant's bits in its low
            // word, since & binds before ^.
            h += (long) (Integer.rotateLeft(398067142, 30) ^ seedLocal ^ x) << 32 ^ 398067142 & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Returns the index of the last value whose check equals key, because later matches overwrite
     * earlier ones and the loop never stops early; -1 when nothing matches or values is null or
     * empty.
     */
    public int findMatchFirst(int[] values, int key) {
        int x = seed ^ key;
        int y = 0x17ba07ae ^ Integer.bitCount(x);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = y - v;
            int mode = y - y & 3;
            switch (mode) {
                case 0:
                    y = t - y;
                    break;
                case 1:
                    Integer.rotateRight(t, v & 0x1f);
                    break;
                default:
                    t ^= x >>> (seed & 0x1f);
                    break;
            }
            // Left shift by seed's low five bits; with the default seed 7193 the shift is 25.
            x = t << (seed & 0x1f);
            y = Integer.rotateLeft(y, y & 0x1f) + (y + x);
            // The check mixes t, x and y from this element with state carried from all earlier
            // ones.
            int check = Integer.rotateLeft(t, 29) ^ x ^ y;
            if (check == key) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Produces one byte per input byte, at most 32, from key, seed and state chained through x, y
     * and z; null gives an empty array.
     */
    public byte[] mixBytesRounds(byte[] bytes, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 398067465;
        int z = reverseBytes ^ 0x17ba0709;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int t = z + (y * z ^ (Integer.bitCount(seed) ^ z));
            int u = y + ((x ^ seed) - ((seed | t) ^ t & 0x198));
            int w = t ^ (u ^ t);
            x += Integer.bitCount(u) ^ w;
            int v = u - (((x | u) ^ x & 0x240) - ((seed | u) ^ u & 0x269));
            y = v ^ Integer.rotateRight(x, v & 0x1f);
            z = w + ((Integer.reverseBytes(y) ^ x) + (y + x) * 833);
            // The cast keeps the low eight bits of rotateLeft(y, 4) ^ x ^ z.
            out[i] = (byte) (Integer.rotateLeft(y, 4) ^ x ^ z);
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: -1 for no match or null or empty input, otherwise the
     * highest index whose check equals key.
     */
    public int findMatchLast(int[] values, int key) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int y = 398067313;
        int z = bitCount ^ 0x17ba0671;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Three rounds rewrite y from z; z itself changes only once per element, below.
            for (int j = 0; j < 3; j++) {
                int t = y - z * z;
                y = t - ((Integer.reverseBytes(seed) ^ t) + z * t);
            }
            int high = Integer.highestOneBit(y) ^ x;
            y = high - (y - seed);
            int u = x - ((x >>> (v & 0x1f)) - (x - y));
            int w = z - z * z;
            // The branch depends on the element v and on w derived from z.
            int mode = w * v & 3;
            int step;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        z = w - (y + u) * 249;
                    } else {
                        step = (v + y) * 691;
                        z = w + step;
                    }
                } else {
                    step = w * u;
                    z = w + step;
                }
            } else {
                step = w - v ^ u - seed;
                z = w + step;
            }
            x = u - (z - y);
            // Parsed as ((rotateLeft(y, 18) + z) ^ x) == key.
            if ((Integer.rotateLeft(y, 18) + z ^ x) == key) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Copies each entry, in the input's iteration order, into a new LinkedHashMap under prefix +
     * key + hex mix; keys and values pass through String.valueOf, so null becomes "null". Null
     * input gives an empty map and a null prefix counts as empty; if two entries compose the same
     * key, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398067538;
        int y = bitCount ^ 0x17ba0752;
        Map<String, String> res = new LinkedHashMap<>();
        if (input == null) {
            return res;
        }
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            // The key's hashCode drives the shift amounts, so equal key strings feed the same h.
            int h = k.hashCode();
            int t = x - (Integer.highestOneBit(y) ^ y);
            int round = 3;
            int shift;
            int shifted;
            // Three rounds; shift and shifted keep their last-round values for use below.
            do {
                shift = h & 0x1f;
                shifted = seedLocal >>> shift;
                t -= seedLocal - seed ^ shifted;
                y = y * seed + (seedLocal & 0x2b2 ^ (seedLocal | round));
            } while (--round > 0);
            int u = (t >>> (y & 0x1f)) - shifted;
            x = u + (u - u);
            y ^= ((seedLocal | seedLocal) ^ seedLocal & 0x14a) - (x ^ x);
            int mode = ((y | x) ^ y & 0x2e) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            seedLocal = x - h;
                        } else {
                            x += (seedLocal | seed) ^ seedLocal & 0x28e;
                        }
                    } else {
                        x += Integer.rotateRight(y, shift) - (h + y) * 913;
                    }
                } else {
                    seedLocal ^= seedLocal ^ seed;
                }
            } else {
                y ^= (seedLocal >> (seed & 0x1f)) - seedLocal * seedLocal;
            }
            String val = String.valueOf(entry.getValue());
            // toHexString treats the int as unsigned, giving one to eight lowercase hex digits
            // with no sign.
            res.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x, 28) - y ^ seedLocal), val);
        }
        return res;
    }

    /**
     * Produces one byte per input byte, at most 32, from key and seed with x, y and z chained
     * across bytes; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 398067668;
        int z = reverse ^ 0x17ba07d4;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // The input byte enters here, sign-extended, so bytes 0x80 to 0xFF count as negative.
            y ^= y + x + (y + b);
            for (int j = 0; j < 3; j++) {
                z = seed + y;
            }
            x += Integer.reverseBytes(seed) ^ x;
            int round = 4;
            do {
                // Signed comparison of the wrapped product seed * z with z.
                if (seed * z >= z) {
                    y += Integer.reverse(z) ^ z;
                } else {
                    z -= Integer.rotateRight(x, y & 0x1f);
                }
            } while (--round > 0);
            z += (x ^ z) + (b + x) * 545;
            // Parsed as (rotateLeft(y, 6) + z) ^ x, then cut to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(y, 6) + z ^ x);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text under key and seed into one int; for null or empty
     * text no round runs, so the result comes from key and seed alone.
     */
    public int hashString(String text, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 398067666;
        int z = reverseBytes ^ 0x17ba07d2;
        String safe = (text != null) ? text : "";
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // Each character first rewrites x from y and z; the character itself enters only in
            // the inner loop.
            x = (Integer.lowestOneBit(y) ^ z) - (x ^ Integer.highestOneBit(x));
            int t = z + (z - x);
            int u = t + ((y ^ t) - y * x);
            y = y << (u & 0x1f) ^ y;
            z = u + (Integer.rotateRight(x, y & 0x1f) + (Integer.reverseBytes(seed) ^ x));
            // Two passes; when y - j > x the character mixes into x, otherwise y absorbs masked
            // copies of x and z.
            for (int j = 0; j < 2; j++) {
                if (y - j > x) {
                    // ch widens to int, so reverseBytes moves its 16 bits into the high half.
                    x = (x ^ Integer.reverseBytes(ch)) - (z ^ ch);
                } else {
                    y ^= ((y | j) ^ y & 0x185) + ((x | z) ^ x & 0x1fb);
                }
            }
        }
        return Integer.rotateLeft(y, 22) ^ x ^ z;
    }

    /**
     * Cuts the first 64 characters of text into pieces in forward order, closing a piece when bits
     * 1 and 2 of a mixed word are both clear; the pieces join back to that prefix, so "hello"
     * always rejoins as "hello". Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398067279;
        int y = bitCount ^ 0x17ba064f;
        String safe = (text != null) ? text : "";
        int len = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                seedLocal -= seed * x;
                y ^= (y + y) * 969;
                round = next;
            }
            x -= x * x;
            if (((x | x) ^ x & 0x9d) >= y) {
                seedLocal -= (seed | x) ^ x & 0x372;
                x += seedLocal + y + (x << (x & 0x1f));
            } else {
                seedLocal += seedLocal * seedLocal;
            }
            int t = y - ((x ^ y) + (y ^ y));
            y = x - (t - (t - t + (seed + seedLocal)));
            current.append(ch);
            // Mask 6 tests bits 1 and 2; the piece closes only when both are clear.
            if (((Integer.rotateLeft(x, 20) - y ^ seedLocal) & 6) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Mixes two ints with seed through three rounds on x or rot, a mode branch and a final rotate;
     * a also enters alone, so the two arguments are not interchangeable.
     */
    public int mixPairSwitch(int a, int b) {
        int x = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 398067171;
        int z = reverseBytes ^ 0x17ba05e3;
        int t = z ^ (Integer.reverse(x) ^ z);
        int rot = Integer.rotateLeft(t, t & 0x1f);
        int round = 3;
        do {
            // Signed comparison with the round number 3, 2 or 1.
            if ((Integer.highestOneBit(rot) ^ 0x17ba05e3) <= round) {
                x += (x + seed) * 783 + ((seed | 0x17ba05e3) ^ 0xc2);
            } else {
                rot = Integer.rotateLeft(x, 3);
            }
        } while (--round > 0);
        // a enters here besides the XOR at the top.
        int w = x - ((x + x) * 241 + (x - 398067171)) - (((0x17ba05e3 | a) ^ 3) + (398067171 + rot) * 73);
        int mode = (rot + rot) * 101 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        y = 0x17ba05e3 ^ rot * seed - (seed + w) * 149;
                    } else {
                        rot += (Integer.bitCount(seed) ^ 0x17ba05e3) - 1258399482;
                    }
                } else {
                    w ^= Integer.rotateLeft(w, rot & 0x1f);
                }
            } else {
                y = 398067171 + Integer.rotateLeft(398067171, a & 0x1f);
            }
        } else {
            rot -= w * rot ^ w - w;
        }
        // Parsed as (rotateLeft(y - (...), 12) - rot) ^ w.
        return Integer.rotateLeft(y - ((w << (w & 0x1f)) + ((a | w) ^ w & 0x2a6)), 12) - rot ^ w;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows; for a null or empty
     * matrix the result comes from the starting state, which depends only on seed.
     */
    public long foldMatrix(int[][] rows) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398067595;
        int y = bitCount ^ 0x17ba078b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                // le righe vengono lette dall'ultimo elemento al primo
                for (int c = 0; c < len; c++) {
                    // Only the first 16 entries are read, from index len - 1 down to 0.
                    int v = row[len - 1 - c];
                    int t = seedLocal + (seedLocal - x - (y + v));
                    int u = t + (t + t);
                    for (int j = 0; j < 2; j++) {
                        // Exact equality with a wrapped product; both passes test the same u
                        // against the updated x.
                        if ((x + x) * 241 == u) {
                            x += v;
                        } else {
                            x = x - y ^ seed * y;
                        }
                    }
                    x += Integer.reverseBytes(y) ^ y;
                    seedLocal = u - Integer.rotateLeft(y, u & 0x1f);
                }
            }
        }
        // & binds before ^, so the low 32 bits come from x alone and the high word from the mix.
        return (long) (Integer.rotateLeft(x, 30) ^ seedLocal ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, skipping null rows, into a long whose low word is the
     * final x.
     */
    public long foldMatrixProduct(int[][] rows) {
        int seedLocal = seed;
        int reverse = Integer.reverse(seedLocal);
        int x = 398066940;
        int y = reverse ^ 0x17ba04fc;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // x is replaced, not accumulated, so after the loop it holds the last element
                    // read times seedLocal at that moment.
                    x = row[len - 1 - c] * seedLocal;
                    int t = seedLocal + (seed ^ x ^ x - seedLocal);
                    seedLocal = t + (Integer.reverse(t) ^ y);
                    // mode 0 adds to y, mode 1 XORs it with seed * y, and 2 or 3 square it.
                    int mode = (x + seedLocal) * 987 & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            y *= y;
                        } else {
                            y ^= seed * y;
                        }
                    } else {
                        y += Integer.lowestOneBit(seedLocal) ^ x;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 8) + y ^ seedLocal) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, read from each row's end, into a long whose low word
     * is the final x.
     */
    public long foldMatrixRounds(int[][] rows) {
        int seedLocal = seed;
        int reverseBytes = Integer.reverseBytes(seedLocal);
        int x = 398067221;
        int y = reverseBytes ^ 0x17ba0615;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    int v = row[len - 1 - c];
                    x += (seed ^ seedLocal) + (Integer.bitCount(v) ^ x);
                    int t = y + (x - y);
                    int round = 3;
                    // Three rounds lower seedLocal and t in turn.
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        seedLocal -= Integer.highestOneBit(t) ^ t ^ (x ^ x);
                        t -= Integer.bitCount(seed) ^ seedLocal;
                        round = next;
                    }
                    seedLocal ^= x * x;
                    y = t + (Integer.rotateLeft(t, x & 0x1f) + (t + x));
                    for (int j = 0; j < 3; j++) {
                        // seedLocal, seed and x do not change in this loop, so all three passes
                        // take the same branch; only y changes.
                        if (Integer.rotateLeft(seedLocal, seed & 0x1f) < x) {
                            y -= Integer.rotateLeft(seedLocal, y & 0x1f) - y * v;
                        } else {
                            y ^= y ^ seedLocal;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 26) ^ seedLocal ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|y| + 1) with k in 0..127, keeping sign, zero,
     * NaN and infinity; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398067619;
        int y = bitCount ^ 0x17ba07a3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the bit pattern are kept by the cast to int.
            int bits = (int) Double.doubleToLongBits(values[i]);
            if (((seedLocal | 1) ^ seedLocal & 0x16b) > 6) {
                int t = seedLocal + y;
                y -= t ^ t;
            } else {
                x = seed + y;
            }
            Integer.rotateLeft(y, seedLocal - bits + (Integer.reverse(x) ^ seedLocal) & 0x1f);
            int u = (seedLocal + y) * 175 ^ seedLocal - y;
            // Holds only for y below -1 with a non-zero shift, since an arithmetic shift moves a
            // negative number toward -1.
            if (y >> (seedLocal & 0x1f) > y) {
                y -= Integer.rotateLeft(seedLocal, y & 0x1f);
                seedLocal -= seed + u - (y + u);
            } else {
                y = Integer.reverse(seed) ^ seedLocal;
            }
            seedLocal += Integer.reverseBytes(u) ^ u;
            x = Integer.rotateRight(u, seed & 0x1f);
            // Numerator 1..128 and denominator at least 1; y = 0 with masked value 0 leaves the
            // value unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(x, 17) - y ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 over |y| + 1, with state chained from
     * earlier elements; null gives an empty array.
     */
    public double[] scaleDoublesSecond(double[] values) {
        int seedLocal = seed;
        int reverse = Integer.reverse(seedLocal);
        int x = 398066801;
        int y = reverse ^ 0x17ba0471;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            y = y * y - (Integer.bitCount(x) ^ seedLocal);
            seedLocal -= seedLocal * bits - ((y | x) ^ y & 0x1f3);
            x ^= Integer.reverseBytes(seedLocal) ^ y;
            // The double's low five bits set the rotate distance, and & 3 picks the branch.
            int mode = Integer.rotateRight(y, bits & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        int step;
                        if (mode != 3) {
                            int t = y ^ x;
                            step = t + t;
                        } else {
                            step = y >> (y & 0x1f);
                        }
                        x -= step;
                    } else {
                        seedLocal ^= Integer.rotateRight(y, seed & 0x1f) + (y ^ seedLocal);
                    }
                } else {
                    x ^= y;
                }
            } else {
                // mode 0 mixes the double's low bits into x a second time.
                x += (bits ^ seedLocal) - (seedLocal >> (x & 0x1f));
            }
            // Parsed as ((rotateLeft(x, 17) + y) ^ seedLocal) & 0x7f before adding 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 17) + y ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * x stays key ^ seed for the whole loop while y carries state from byte to byte; y starts from
     * a fixed value, so key reaches the output only through x.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        Integer.bitCount(x);
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        int y = 398066841;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            byte b = bytes[i];
            // b is sign-extended, so bytes 0x80 to 0xFF enter as negative ints.
            int t = (Integer.lowestOneBit(y) ^ y) + (y - b);
            int u = y ^ (y ^ y ^ (t ^ x));
            int w = t - (((u | u) ^ u & 0xa0) + t * u);
            y = u + (u - seed);
            parts[0] = (b | y) ^ y & 0x1a0;
            parts[1] = w - seed;
            // Each step is w += (part + w) ^ (y >> (part & 0x1f)).
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                w += part + w ^ y >> (part & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(y, 1) - w ^ x);
        }
        return out;
    }

    /**
     * Maps each of up to 64 characters to one character in 32..95, space through underscore, with
     * seedLocal and x carried between characters; null gives an empty string.
     */
    public String toAsciiTextSecond(String text) {
        int seedLocal = seed;
        Integer.reverseBytes(seedLocal);
        String safe = (text != null) ? text : "";
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 398066986;
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int shift = seedLocal & 0x1f;
            int y = (x >> shift) + ((seedLocal | ch) ^ seedLocal & 0x216);
            Integer.rotateLeft(x, shift);
            for (int j = 0; j < 4; j++) {
                y = seedLocal + x;
            }
            int t = x ^ x - seedLocal - (seedLocal - ch);
            x = t - (seedLocal ^ seedLocal ^ t - seedLocal);
            for (int j = 0; j < 3; j++) {
                // Three passes; >>> binds before ^, so x >>> j is XORed with y's highest bit and
                // seedLocal.
                seedLocal ^= x * seed == y ? seedLocal >> (seed & 0x1f) : Integer.highestOneBit(y) ^ seedLocal ^ x >>> (j & 0x1f);
            }
            // Masking with 0x3f and adding 32 gives 32..95.
            sb.append((char) (((Integer.rotateLeft(x, 2) + y ^ seedLocal) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with seed; a also sets a rotate distance, a shift and the scale term w.
     */
    public int mixPairThird(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x17ba07b9;
        int t = 398067641 + (y - seed ^ (x ^ seed));
        int u = y + a;
        int mode = u * 461 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    x += t - t ^ Integer.rotateLeft(x, a & 0x1f);
                } else {
                    x = u;
                }
            }
        } else {
            Integer.lowestOneBit(a);
        }
        int[] parts = new int[4];
        int w = (x + a) * 231;
        parts[0] = y - w;
        parts[1] = Integer.lowestOneBit(y) ^ x;
        parts[2] = w - seed;
        parts[3] = y >>> (a & 0x1f);
        // Each step is x = x * (1 - parts[j]) modulo 2^32, so an x of zero stays zero through all
        // four steps.
        for (int j = 0; j < 4; j++) {
            x -= parts[j] * x;
        }
        // Parsed as x ^ (rotateLeft(w, 30) - ((x + x) ^ (y - x) ^ y)).
        return x ^ Integer.rotateLeft(w, 30) - (x + x ^ y - x ^ y);
    }

    /**
     * Same contract as prefixMapKeys with a different mix: prefix + key + hex suffix,
     * String.valueOf on keys and values, first-seen order, and an empty map for null input.
     */
    public Map<String, String> prefixMapKeysSecond(Map<String, String> input, String prefix) {
        int seedLocal = seed;
        int reverse = Integer.reverse(seedLocal);
        int x = 398067210;
        int y = reverse ^ 0x17ba060a;
        Map<String, String> res = new LinkedHashMap<>();
        if (input == null) {
            return res;
        }
        String pfx = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int t;
            // & binds before ^; the result is compared with seedLocal as signed ints.
            if (((x | y) ^ x & 0x187) <= seedLocal) {
                x += Integer.rotateRight(x, seed & 0x1f);
                t = y - (y - x + y * seedLocal);
            } else {
                t = y ^ (y ^ seedLocal) - (seedLocal + seedLocal) * 725;
            }
            int u = t + (seedLocal >> (t & 0x1f));
            seedLocal += u ^ seed;
            int w = u - Integer.rotateLeft(x, seed & 0x1f);
            // The key's hash enters here as the arithmetic shift distance of w.
            y = w + ((seedLocal >>> (w & 0x1f)) + (w >> (h & 0x1f)));
            res.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x, 26) - y ^ seedLocal), String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Returns min(64, max(0, n)) longs from x, y and z carried across iterations; a negative n
     * gives an empty list.
     */
    public List<Long> generateLongListSecond(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 398066871;
        int z = bitCount ^ 0x17ba04b7;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            x ^= (x | i) ^ x & 0x1f5;
            for (int j = 0; j < 2; j++) {
                x ^= seed * y;
            }
            // Unsigned shift of z, then a signed comparison with x.
            if (z >>> (seed & 0x1f) < x) {
                int t = x - ((seed + z) * 75 + (x << (x & 0x1f)));
                x = t ^ ((z | i) ^ z & 0x300) - (Integer.lowestOneBit(y) ^ t);
            } else {
                Integer.highestOneBit(z);
            }
            y = (z | seed) ^ z & 0x137;
            z ^= (seed + z) * 231 ^ x * y;
            // High word is (rotateLeft(y, 24) + z) ^ x and the low word is y's 32 bits.
            out.add((long) (Integer.rotateLeft(y, 24) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 over |x| + 1, with x and seedLocal
     * chained from earlier elements.
     */
    public double[] scaleDoublesFourth(double[] values) {
        int seedLocal = seed;
        int x = 0x17ba0520 ^ Integer.reverseBytes(seedLocal);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = seedLocal - x;
            for (int j = 0; j < 2; j++) {
                seedLocal += x - seed;
                x -= Integer.rotateRight(t, x & 0x1f);
            }
            seedLocal -= x >> (t & 0x1f);
            int u = x ^ ((bits | x) ^ x & 0x3d5 ^ (Integer.reverseBytes(bits) ^ x));
            int w = t + u;
            x = u ^ seed * u;
            int round = 4;
            // Four rounds, round = 4 down to 1, alternately updating x and w.
            do {
                x += w;
                w -= x * round - (x - round);
            } while (--round > 0);
            // Here x, not y, sets the divisor |x| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(w, 19) ^ seedLocal ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed; one of four updates is chosen from the low two bits of x.
     */
    public int mixSingleSecond(int value) {
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int y = 398067346;
        int z = bitCount ^ 0x17ba0692;
        int mode = (0x17ba0692 ^ x) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        x ^= Integer.rotateLeft(z, x & 0x1f);
                    } else {
                        z ^= Integer.rotateLeft(x, 18);
                    }
                } else {
                    x += z + z - (x ^ x);
                }
            } else {
                int t = x + 398067346;
                y = 398067346 - t;
            }
        } else {
            int t = Integer.reverse(seed) ^ 0x80;
            y = 398067346 - t;
        }
        int u = ((x | value) ^ x & 0x1f3) - (x ^ Integer.lowestOneBit(seed));
        int v = u - (y + seed - (y - y));
        int w = z ^ y * z + (y >>> (y & 0x1f));
        int p = v + w * v;
        int q = w - (y * seed - (p - y));
        int r;
        // Signed comparison after a left shift by value's low five bits; bits shifted past the top
        // are lost.
        if (y << (value & 0x1f) > y) {
            p += y - q + q * q;
            r = q - ((y | seed) ^ y & 0x4f);
        } else {
            r = q - seed * p;
        }
        // Parsed as (rotateLeft(y, 21) - r) ^ p.
        return Integer.rotateLeft(y, 21) - r ^ p;
    }

    /**
     * Returns min(64, max(0, n)) longs; z is folded with two parts and three rounds per element.
     */
    public List<Long> generateLongListThird(int n) {
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int y = 398067419;
        int z = reverse ^ 0x17ba06db;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            int t = x - (x * z ^ Integer.rotateLeft(x, seed & 0x1f));
            parts[0] = Integer.rotateLeft(t, t & 0x1f);
            parts[1] = z ^ y;
            for (int j = 0; j < 2; j++) {
                z -= t - parts[j] ^ z * z;
            }
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                t = y ^ i;
                z += y + z;
                round = next;
            }
            y ^= seed ^ y;
            int u = Integer.reverse(t) ^ y;
            x = (u ^ z) + ((u | z) ^ u & 0x350);
            // High word is (rotateLeft(y, 9) - z) ^ x and the low word is y's 32 bits.
            out.add((long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 numbers to mixed ints with a mode-dependent update, then sorts them with the
     * same stable insertion sort as insertionSortInts.
     */
    public int[] insertionSortIntsSecond(int[] numbers, boolean descending) {
        int seedLocal = seed;
        int reverse = Integer.reverse(seedLocal);
        int x = 398067074;
        int y = reverse ^ 0x17ba0582;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = numbers[i];
            int t = seedLocal ^ (seed + x) * 963 + (x + y);
            // The input enters the state here through the wrapped product x * v.
            y ^= x * v - t * y;
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((y ^ y) == x) {
                    y ^= (x | y) ^ x & 0x2b5;
                } else {
                    x -= Integer.rotateRight(y, seed & 0x1f);
                }
                round = next;
            }
            x -= (x | v) ^ x & 0x56;
            seedLocal = t ^ x - v;
            int mode = ((seed | seedLocal) ^ seedLocal & 0x2b) & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode == 2) {
                        y -= y ^ y ^ (seedLocal ^ y);
                    } else if (mode == 3) {
                        seedLocal -= y - y - (seedLocal - x);
                    } else {
                        step = (x + seedLocal) * 417 + (x >>> (v & 0x1f));
                        y ^= step;
                    }
                } else {
                    step = (seedLocal + seedLocal) * 215 ^ y << (seedLocal & 0x1f);
                    y ^= step;
                }
            } else {
                seedLocal = (x | y) ^ x & 0x375;
            }
            out[i] = Integer.rotateLeft(x, 29) ^ seedLocal ^ y;
        }
        // Insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison keeps equal values in their first order in both directions.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from key and seed; null gives an empty array.
     */
    public byte[] scrambleBytesSecond(byte[] bytes, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 398067009;
        int z = reverseBytes ^ 0x17ba0541;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int t = x - ((y + y) * 819 + ((x | x) ^ x & 0x1fb));
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (((t | y) ^ t & 0x1cc) == next) {
                    y += z ^ y ^ Integer.rotateLeft(t, y & 0x1f);
                } else {
                    t = t - next + (Integer.lowestOneBit(y) ^ y);
                }
                round = next;
            }
            int u = Integer.highestOneBit(t) ^ t;
            int w = t + (Integer.rotateLeft(z, z & 0x1f) - (Integer.bitCount(z) ^ t));
            // The input byte enters only here, through its low five bits as the shift distance of
            // z.
            y = u + ((seed + w) * 377 + (z >> (b & 0x1f)));
            x = w - (y * z ^ Integer.rotateRight(y, y & 0x1f));
            // Parsed as (rotateLeft(y, 15) - z) ^ x, then cut to eight bits.
            out[i] = (byte) (Integer.rotateLeft(y, 15) - z ^ x);
        }
        return out;
    }

    /**
     * Mixes one int with seed through four conditional rounds and a final fold with value.
     */
    public int mixSingleThird(int value) {
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int y = 398066888;
        int z = bitCount ^ 0x17ba04c8;
        int round = 4;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // z is fixed during the rounds, so the branch depends only on how y evolves.
            if ((Integer.bitCount(y) ^ y) > z) {
                y -= (x | x) ^ x & 0x11c;
            } else {
                x ^= Integer.rotateLeft(y, seed & 0x1f) - (x - y);
            }
            round = next;
        }
        int t = x + ((z ^ seed) + (x - x)) - y * value;
        int u = z - ((t + t) * 373 + (Integer.bitCount(seed) ^ z));
        int w = u - y;
        // u and w do not change in this loop, so t gains the same amount, (u + u) * 57 + w, four
        // times.
        for (int j = 0; j < 4; j++) {
            t += (u + u) * 57 + w;
        }
        return Integer.rotateLeft(y - (value ^ t), 10) + u ^ t + (t ^ t);
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 over |y| + 1, with the branch chosen
     * from seedLocal rotated by seed.
     */
    public double[] scaleDoublesFifth(double[] values) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398067060;
        int y = bitCount ^ 0x17ba0574;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mode = Integer.rotateLeft(seedLocal, seed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        seedLocal ^= Integer.rotateLeft(x, x & 0x1f);
                    } else {
                        x ^= ((x | y) ^ x & 0x60) + Integer.rotateLeft(x, y & 0x1f);
                    }
                } else {
                    // mode 1 is the only place the double's low bits enter the state.
                    y += (x << (seedLocal & 0x1f)) - (bits + y) * 589;
                }
            } else {
                y += x - x;
            }
            int t = seedLocal ^ (x ^ seed) - (Integer.reverse(seed) ^ x);
            y -= (seed | t) ^ t & 0x3a2;
            seedLocal = t ^ x - x;
            x -= Integer.rotateLeft(seedLocal, x & 0x1f) ^ y * seedLocal;
            // Parsed as ((rotateLeft(x, 11) + y) ^ seedLocal) & 0x7f before adding 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 11) + y ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 over |y| + 1, chaining x, y and
     * seedLocal.
     */
    public double[] scaleDoublesSixth(double[] values) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int x = 398067416;
        int y = bitCount ^ 0x17ba06d8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The double's low 32 bits times y are added to x, so each value steers the state of
            // all later ones.
            x += (int) Double.doubleToLongBits(values[i]) * y + Integer.rotateRight(seedLocal, y & 0x1f);
            int t = seedLocal + x * seedLocal;
            int u = y + (t + y ^ x >>> (x & 0x1f));
            if (((t | t) ^ t & 0x1dd) <= x) {
                t = x * u;
            } else {
                x -= (u + u) * 631;
            }
            seedLocal = t + (t ^ t ^ u * t);
            y = u - seed * x;
            // Parsed as ((rotateLeft(x, 8) - y) ^ seedLocal) & 0x7f before adding 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 8) - y ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

}
