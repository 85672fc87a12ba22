/*
 * Turns ints, strings, int and long arrays, int matrices and doubles into hashes, bucket counts,
 * string chunks, sorted hash lists and scaled arrays. Each method starts from the `seed` field and
 * a per-method constant, pushes a small int state (mostly a, b and trace) through wrapping
 * arithmetic, rotations and data-driven branches once per input element, and folds that state into
 * its result. No method writes a field, so calls may come in any order, but assigning `seed`
 * changes every later result. Inputs are capped at 16x16 matrix cells, 32 array elements or 64
 * characters, and null inputs behave as empty ones.
 */
package app.hash6;

import app.hash21.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash utility with chaotic mixing over ints, strings, arrays and matrices.
 */
public final class HashMixer {
    /**
     * Starting state for every method; it is public and not final, so code outside can change it,
     * and each method reads its current value on every call.
     */
    public int seed = 945429;
    public final long salt = 926329430L;

    /**
     * Walks at most 16 rows and 16 columns in row order, one mixing round per cell, and packs the
     * state into a long. A null matrix, an empty one and one of only null rows all return the
     * untouched starting state.
     */
    public long hashIntMatrix(int[][] m) {
        int a = seed;
        int b = 926330342;
        int trace = Integer.reverse(a) ^ 0x3736ADE6;
        // The cap bounds the work; cells past row or column 16 never reach the hash. Jagged rows
        // work because cols is taken from each row separately.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped rather than failing.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // This equals a * 310 with wraparound, and nothing else writes a, so a depends
                // only on seed and on how many cells came before.
                a = (a + a) * 155;
                if (a * trace >= b) {
                    // Adding a - trace leaves trace equal to a, since the old trace cancels even
                    // with overflow.
                    trace += a - trace;
                } else {
                    // (trace | trace) is trace, so the added term is trace with the bits in 0x303
                    // cleared; for trace = 0x0FFF it adds 0x0CFC.
                    b = b * b + ((trace | trace) ^ (trace & 0x303));
                }
                int rot = b + (a - val);
                // The + binds tighter than ^, so b = rot ^ ((trace >> (a & 31)) + (rot << (trace &
                // 31))); the & 31 keeps shift counts in 0..31.
                b = rot ^ (trace >> (a & 31)) + (rot << (trace & 31));
                trace -= b * trace;
            }
        }
        // The high 32 bits are rotateLeft(b, 10) ^ a ^ trace and the low 32 bits are b; & binds
        // tighter than ^, so b is zero-extended first and cannot disturb the high half. For a high
        // word of 1 and b = -1 the result is 0x00000001FFFFFFFF.
        return (((long) (Integer.rotateLeft(b, 10) ^ a ^ trace)) << 32) ^ b & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters of s in order and gives each a weight of 1 to 4 in one of five
     * counters, so for "abc" the counters sum to between 3 and 12. A null or empty string returns
     * five zeros.
     */
    public int[] hashStringToBuckets5(String s) {
        int a = seed;
        int b = 926329745;
        int jAcc = Integer.reverseBytes(a) ^ 0x3736AB91;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The low two bits of jAcc * a pick one of four updates; op 3 takes the default
            // branch.
            int op = (jAcc * a) & 3;
            switch (op) {
                case 0: a += (jAcc | ch) ^ (jAcc & 0x36); break;
                case 1: b += Integer.rotateLeft(b, jAcc & 31) + (a - ch); break;
                case 2: jAcc += jAcc - a - (Integer.reverse(b) ^ jAcc); break;
                // Subtracting b - ch leaves b equal to the character code.
                default: b -= b - ch;
            }
            int shift = jAcc & 31;
            int mix = Integer.rotateRight(a, shift);
            b -= mix + (a - seed);
            int t = a + ((a ^ b) - (jAcc - seed));
            // Three rounds of t = t - t * t, each wrapping.
            for (int k = 0; k < 3; k++) {
                t -= t * t;
            }
            a = (t & 0x169) ^ (t | ch);
            jAcc ^= (jAcc << shift) - (ch ^ jAcc);
            // Clearing the sign bit before % 5 keeps idx in 0..4, since a negative int % 5 is
            // negative; for -7 the masked value 2147483641 gives idx 1.
            int idx = ((Integer.rotateLeft(b, 13) ^ a ^ jAcc) & 0x7FFFFFFF) % 5;
            // The weight (jAcc & 3) + 1 lies in 1..4, so each character raises the counter total
            // by at least one.
            buckets[idx] += (jAcc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same contract as the five-counter version but with eight counters and its own state updates;
     * output is all zeros for a null or empty string.
     */
    public int[] hashStringToBuckets8(String s) {
        int a = seed;
        int b = 926330128;
        int jAcc = Integer.bitCount(a) ^ 0x3736AD10;
        // When s is null the limit is 0, so s.charAt below is never reached.
        int limit = Math.min((s == null ? "" : s).length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int temp = jAcc * jAcc;
            // shifted = b + (a - 1 - (b ^ 1)), computed from the state before this character.
            int shifted = b + (a - 1 - (b ^ 1));
            jAcc = (temp ^ (Integer.reverse(temp) ^ shifted)) - (a >>> (a & 31));
            int mixed = shifted ^ seed ^ ((jAcc | jAcc) ^ (jAcc & 0x359));
            int folded = ((seed | jAcc) ^ (jAcc & 0x24E)) - ((shifted | jAcc) ^ (shifted & 0x2AF)) ^ shifted;
            // The product wraps, so a large mixed can turn negative and take the else branch.
            if ((mixed + ch) * 167 > ch) {
                b = folded ^ Integer.rotateLeft(folded, mixed & 31) + (jAcc + folded);
                // Only this branch advances jAcc a second time in the same step.
                jAcc += mixed * b - (jAcc - seed);
            } else {
                b = folded ^ (folded + ch) * 573;
            }
            a = mixed - (mixed + jAcc + (mixed - ch));
            // The + binds tighter than ^, giving (rotateLeft(b, 22) + jAcc) ^ a; because 8 is a
            // power of two, masking and % 8 together amount to the low three bits, so idx lies in
            // 0..7.
            int idx = ((Integer.rotateLeft(b, 22) + jAcc ^ a) & 0x7FFFFFFF) % 8;
            buckets[idx] += (jAcc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same traversal rules as hashIntMatrix (at most 16x16 cells, null rows skipped) with
     * different constants and rounds; the result packs (rotateLeft(b, 5) - trace) ^ a above b.
     */
    public long hashNestedInts(int[][] m) {
        int a = seed;
        int b = 926329849;
        int trace = Integer.reverseBytes(a) ^ 0x3736ABF9;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // Two rounds; b += k adds 0 and then 1.
                for (int k = 0; k < 2; k++) {
                    a ^= (b | a) ^ (b & 0x46);
                    b += k;
                }
                b += Integer.rotateLeft(a, trace & 31) ^ (trace ^ a);
                // The low two bits of highestOneBit(a) ^ b give op in 0..3, one value per case
                // below.
                int op = (Integer.highestOneBit(a) ^ b) & 3;
                switch (op) {
                    case 0:
                        // Only the cell's low five bits choose the shift here.
                        b += b << (val & 31);
                        break;
                    case 1:
                        trace = Integer.lowestOneBit(seed) ^ b;
                        break;
                    case 2:
                        b -= Integer.rotateLeft(trace, b & 31);
                        break;
                    case 3:
                        b += (Integer.lowestOneBit(seed) ^ b) - (trace >>> (a & 31));
                        break;
                    default:
                        trace ^= (Integer.reverseBytes(val) ^ b);
                        break;
                }
                // Runs for every cell whatever case was taken.
                a -= (Integer.reverseBytes(seed) ^ a);
                trace ^= (Integer.lowestOneBit(seed) ^ b);
            }
        }
        // The - binds tighter than ^, so the high half is (rotateLeft(b, 5) - trace) ^ a and the
        // low half is b.
        return (((long) (Integer.rotateLeft(b, 5) - trace ^ a)) << 32) ^ b & 0xffffffffL;
    }

    /**
     * The parameter seed hides the field, so the start state is the argument XOR this.seed; an
     * argument of 0 starts from the field alone. At most 64 characters are read, last to first.
     */
    public int hashStringWithSeed(String s, int seed) {
        int a = seed ^ this.seed;
        int b = 926330080;
        int trace = Integer.reverseBytes(a) ^ 0x3736ACE0;
        int limit = Math.min((s == null ? "" : s).length(), 64);
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks from limit - 1 down to 0; for a 100-character string
            // positions 63 to 0 are read and 64 to 99 ignored.
            char ch = s.charAt(limit - 1 - i);
            // Parses as (trace * b) ^ ((b + b) * 415).
            int mix = trace * b ^ (b + b) * 415;
            b = (b + a) * 267 - (b ^ mix);
            // Low two bits of b + mix; values 2 and 3 both take the default branch.
            int op = (b + mix) & 3;
            switch (op) {
                case 0:
                    a = mix >>> (b & 31) ^ (mix ^ ch);
                    break;
                case 1:
                    b += (mix >> (ch & 31)) - (mix - mix);
                    break;
                default:
                    // Changes only the local mix, which still feeds trace on the next line.
                    mix += b + b;
                    break;
            }
            trace = mix - b * a;
            // The product wraps, so large sums can turn negative and fall below 21.
            if ((a + trace) * 407 < 21) {
                trace = (a | b) ^ (b & 0x228) ^ trace;
                a = Integer.rotateLeft(trace, trace & 31);
            } else {
                // Parses as a ^= (this.seed + b) ^ (a * this.seed).
                a ^= this.seed + b ^ a * this.seed;
            }
        }
        // Parses as (rotateLeft(b, 13) - trace) ^ a.
        return Integer.rotateLeft(b, 13) - trace ^ a;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into chunks; a chunk ends after any
     * character whose hash has bits 0 and 2 both clear. Joining the chunks gives those characters
     * reversed, no chunk is empty, and a null or empty string gives an empty list.
     */
    public List<String> splitStringByHash(String s) {
        int a = seed;
        int b = 926330115;
        int trace = Integer.bitCount(a) ^ 0x3736AD03;
        int limit = Math.min((s == null ? "" : s).length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // A fresh three-slot array per character; it holds a * state, b - state and b ^ state
            // for the loop below.
            int[] temp = new int[3];
            int state = trace ^ ((trace + b) * 635 ^ (Integer.lowestOneBit(seed) ^ a));
            temp[0] = a * state;
            temp[1] = b - state;
            temp[2] = b ^ state;
            for (int j = 0; j < 3; j++) {
                // b stays fixed during these three additions and changes only afterwards.
                a += temp[j] ^ b;
            }
            trace = state + ((state + seed) * 265 - (a << (state & 31)));
            b += ((trace | trace) ^ (trace & 0x304)) + Integer.rotateLeft(trace, seed & 31);
            // Parses as a ^ (trace + a).
            int folded = a ^ trace + a;
            a = (folded & 0x290) ^ (folded | b);
            sb.append(ch);
            // Masking with 0x5 keeps bits 0 and 2, so hashVal is 0, 1, 4 or 5 and only 0 closes
            // the chunk.
            int hashVal = (Integer.rotateLeft(b, 15) + trace ^ a) & 0x5;
            if (hashVal == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the tail so no character is lost when the last step did not cut.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Chunks the first 64 characters in reverse, like splitStringByHash, but with its own x and z
     * state and a cut after any character whose hash has bit 2 clear; returns an array, empty for
     * null or empty input.
     */
    public String[] splitHashedChunks(String input) {
        int x = seed;
        Integer.reverse(x);
        int limit = Math.min((input == null ? "" : input).length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int z = 926329671;
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int mod = z ^ ch;
            // The low two bits of seed ^ mod pick one of four updates; case 0 changes only the
            // local mod, which still feeds rotated.
            switch ((seed ^ mod) & 3) {
                case 0:
                    mod += Integer.rotateLeft(mod, z & 31) - (x ^ ch);
                    break;
                case 1:
                    z ^= mod ^ ch;
                    break;
                case 2:
                    z += (Integer.reverseBytes(mod) ^ x) - seed * z;
                    break;
                default:
                    z += z << (x & 31);
                    break;
            }
            int rotated = Integer.rotateRight(mod, mod & 31);
            // Starting at 4 with a post-decrement runs the body four times with k = 3, 2, 1, 0.
            for (int k = 4; k-- > 0;) {
                // Both sides wrap, so the test compares wrapped differences rather than true
                // magnitudes.
                if (rotated - x <= x) {
                    x += (z >>> (rotated & 31)) + (seed + x);
                } else {
                    z -= z * x;
                }
            }
            sb.append(ch);
            // Parses as (rotateLeft(z, 26) + (rotated + x * x)) ^ x.
            int hash = (Integer.rotateLeft(z, 26) + (rotated + x * x) ^ x);
            if ((hash & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * x is symmetric in p and q, but p enters again in z and in the final lowestOneBit term, so
     * mixTwoInts(p, q) need not equal mixTwoInts(q, p).
     */
    public int mixTwoInts(int p, int q) {
        int x = q ^ p ^ seed;
        int y = 0x3736AA9E ^ Integer.reverse(x);
        int z = x - (y + p - Integer.rotateRight(y, x & 31));
        int w = 1852659004;
        for (int k = 0; k < 4; k++) {
            if (((y | w) ^ (y & 0x13d)) > w) {
                // Parses as w ^= (z >> (y & 31)) ^ ((seed + z) * 853); y is not written in the
                // loop, so only w and z evolve.
                w ^= z >> (y & 31) ^ (seed + z) * 853;
            } else {
                // w - y + (w + y) is 2 * w with wraparound, so y cancels here.
                z = w - y + (w + y);
            }
        }
        // The two y terms combine to y & 0x7b, since (y | y) is y and y ^ (y & 0x7b) ^ y keeps
        // only the masked bits.
        return Integer.lowestOneBit(p) ^ w ^ ((y | y) ^ (y & 0x7b)) ^ Integer.rotateLeft(w, 12) ^ y;
    }

    /**
     * Scales each of the first 32 values by (factor + 1) / (|t| + 1) with factor in 0..127, so
     * each output has at most 128 times the magnitude of its input. NaN stays NaN and zero stays
     * zero; null input gives an empty array.
     */
    public double[] scaleDoubles(double[] src) {
        int a = seed;
        int b = 926329981;
        int t = Integer.reverse(a) ^ 0x3736AC7D;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; 1.0 is
            // 0x3FF0000000000000, so its bits here are 0 and the exponent never enters the state.
            int bits = (int) Double.doubleToLongBits(src[i]);
            a -= Integer.bitCount(bits) ^ a ^ ((t | b) ^ (t & 0x18A));
            b -= Integer.bitCount(b) ^ t;
            Integer.rotateRight(b, bits & 31);
            for (int k = 0; k < 2; k++) {
                // t ^ (a ^ t) equals a, so after the two rounds t equals a.
                t ^= a ^ t;
            }
            t = Integer.reverseBytes(t + (a + bits + (t - bits))) ^ b;
            // The 0x7F mask keeps factor in 0..127.
            int factor = ((Integer.rotateLeft(b, 6) + t ^ a) & 0x7F);
            // Converting to double before Math.abs avoids the int overflow of Integer.MIN_VALUE,
            // and the + 1.0 keeps the divisor at least 1, so there is no division by zero.
            out[i] = src[i] * (factor + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * The parameter seed hides the field and is XORed with it to start x; at most 64 characters
     * are read, last to first.
     */
    public int mixStringWithSeed(String s, int seed) {
        int x = seed ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x3736ADFF;
        int z = 926330367;
        int limit = Math.min((s == null ? "" : s).length(), 64);
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(limit - 1 - i);
            // Parses as (z + ch) * 255 + (the bits of y | z with y's 0x38D bits flipped).
            int m = (z + ch) * 255 + ((y | z) ^ (y & 0x38D));
            parts[0] = m << (z & 31);
            parts[1] = (m | m) ^ (m & 0x37E);
            parts[2] = z >>> (m & 31);
            for (int k = 0; k < 3; k++) {
                m += (y << (y & 31)) + (y - parts[k]);
            }
            // m cancels under wraparound, so x becomes the negated character code; 'A' (65) gives
            // -65.
            x = m - (ch + m);
            z = Integer.reverse(x) ^ x;
            for (int k = 0; k < 4; k++) {
                // y - y is zero, so y keeps its start value through the whole method.
                y ^= y - y;
                // On the first round k is 0, so z drops to z >> (x & 31) alone.
                z = z * k + (z >> (x & 31));
            }
        }
        return Integer.rotateLeft(z, 2) ^ x ^ y;
    }

    /**
     * Returns the largest index among the first 32 elements whose running hash equals key, or -1
     * when none matches or the array is null or empty. key seeds the state and is also the value
     * compared against.
     */
    public int findMatchingIndex(int[] arr, int key) {
        int a = seed ^ key;
        int b = 926330280;
        int c = Integer.reverseBytes(a) ^ 0x3736ADA8;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The element enters the state only through m.
            int m = c + ((Integer.reverseBytes(a) ^ b) - (v + a));
            // Three rounds with k = 2, 1, 0.
            for (int k = 3; k-- > 0;) {
                if (((a | k) ^ (a & 0x275)) > 13) {
                    a -= b - seed - Integer.rotateRight(b, seed & 31);
                } else {
                    b ^= (a << (b & 31)) - (b >> (m & 31));
                }
            }
            int[] parts = {b + b, Integer.reverseBytes(a) ^ m, (m | m) ^ (m & 0x19E)};
            for (int k = 0; k < 3; k++) {
                a += (parts[k] | m) ^ (m & 0x37A);
            }
            // c is rebuilt each step from seed and b, dropping its previous value.
            c = Integer.reverse(seed) ^ b;
            // Parses as b -= lowestOneBit(c) ^ a ^ (c - b).
            b -= Integer.lowestOneBit(c) ^ a ^ c - b;
            int hash = Integer.rotateLeft(b, 15) ^ a ^ c;
            // There is no break, so a later match overwrites an earlier one.
            if (hash == key) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Folds each of the first 32 longs to 32 bits and runs one round per element; a null or empty
     * array returns the packed start state.
     */
    public long hashLongArray(long[] arr) {
        int a = seed;
        int b = 926330105;
        int trace = Integer.reverseBytes(a) ^ 0x3736ACF9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // XOR of the two halves; for 0x0000000100000002L this is 1 ^ 2 = 3, giving shift 3.
            int hiLo = (int) v ^ (int) (v >>> 32);
            int shift = hiLo & 31;
            Integer.rotateRight(trace, shift);
            Integer.rotateLeft(b, b & 31);
            Integer.lowestOneBit(b);
            for (int j = 0; j < 4; j++) {
            }
            b -= (b | hiLo) ^ (b & 0xED);
            int merged = a | b;
            trace = (a ^ hiLo) - ((a & 0x2D1) ^ merged);
            // The low two bits of highestOneBit(hiLo) ^ a pick the case; op 3 takes the default
            // branch.
            int op = (Integer.highestOneBit(hiLo) ^ a) & 3;
            switch (op) {
                case 0:
                    a = (a & 0x1D7) ^ merged ^ Integer.rotateRight(b, a & 31);
                    break;
                case 1:
                    b += hiLo + b - (a + trace);
                    break;
                case 2:
                    // trace >> shift is an arithmetic shift, so a negative trace fills with ones.
                    trace -= (b ^ trace) - (trace >> shift);
                    break;
                default:
                    a += trace >>> (a & 31);
                    break;
            }
        }
        // High half (rotateLeft(b, 5) + trace) ^ a, low half b zero-extended.
        return ((long) (Integer.rotateLeft(b, 5) + trace ^ a)) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters in reverse, cutting after any character whose hash has bit 0
     * clear; joining the result gives those characters reversed.
     */
    public String[] splitStringByParity(String input) {
        int a = seed;
        int b = 926330132;
        int trace = Integer.reverseBytes(a) ^ 0x3736AD14;
        int limit = Math.min((input == null ? "" : input).length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            a ^= trace - trace;
            // Parses as trace - ((b + ch) * 759 - (a with its 0x2AD bits flipped)).
            int mixed = trace - ((b + ch) * 759 - ((a | a) ^ (a & 0x2AD)));
            int rotated = b - Integer.rotateRight(a, mixed & 31);
            trace = mixed - (seed + mixed + (mixed - rotated));
            // b depends only on the new trace and the character.
            b = (trace + ch) * 155;
            sb.append(ch);
            // Only bit 0 is tested, so each position ends a chunk when that bit is clear.
            int hash = (Integer.rotateLeft(b, 17) - trace ^ a) & 1;
            if (hash == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Same traversal rules as hashIntMatrix (16x16 cap, null rows skipped) with a three-way switch
     * and four inner rounds per cell.
     */
    public long hashNestedIntsMixed(int[][] m) {
        int a = seed;
        int b = 926329790;
        int trace = Integer.reverse(a) ^ 0x3736ABBE;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // Low two bits of b * trace; values 2 and 3 both reach the default branch, which
                // needs no break because it is last.
                int op = (b * trace) & 3;
                switch (op) {
                    case 0:
                        trace = b * b;
                        break;
                    case 1:
                        trace = (a + a) * 919;
                        break;
                    default:
                        b ^= seed * a + (trace ^ val);
                }
                // Byte-reverses b + (lowestOneBit(b) ^ a) and then XORs trace in.
                b = Integer.reverseBytes((b + (Integer.lowestOneBit(b) ^ a))) ^ trace;
                for (int k = 0; k < 4; k++) {
                    b += (b | a) ^ (b & 0x1E);
                    a ^= Integer.rotateLeft(trace, b & 31);
                }
                // The cell value enters a second time here, after its use in the switch.
                trace -= (a ^ trace) - (val + b);
            }
        }
        return ((long) (Integer.rotateLeft(b, 29) ^ a ^ trace)) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes one int with no loop; op from (state + x) & 3 picks a final tweak to state or to base.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int base = 926329868;
        int full = Integer.reverse(mixed) ^ 0x3736AC0C;
        int v = mixed - (full << (x & 31));
        // Parses as full + ((926329868 - full) ^ rotateLeft(926329868, full & 31)).
        int spread = full + (926329868 - full ^ Integer.rotateLeft(926329868, full & 31));
        // Parses as spread ^ ((spread + v) * 251 - (926329868 - seed)).
        int state = spread ^ (spread + v) * 251 - (926329868 - seed);
        int doubled = v + v + (v ^ Integer.lowestOneBit(state));
        int folded = doubled - ((state >>> (state & 31)) + (doubled + 926329868) * 341);
        int op = (state + x) & 3;
        switch (op) {
            case 0:
                state -= folded - folded;
                break;
            case 1:
                state = Integer.rotateRight(state, seed & 31) - (seed + folded) * 339;
                break;
            case 2:
                state += Integer.lowestOneBit(926329868) ^ folded;
                break;
            // base is rewritten only on this path; in the other cases it stays at its start
            // constant when folded into the result.
            default:
                base = 926329868 - (op != 3 ? folded * state
                        : (Integer.reverseBytes(x) ^ folded) - Integer.rotateRight(926329868, folded & 31));
                break;
        }
        return Integer.rotateLeft(base, 15) ^ folded ^ state;
    }

    /**
     * Returns the last index among the first 32 elements whose hash (rotateLeft(b, 27) + c) ^ a
     * equals key, else -1; null or empty input gives -1.
     */
    public int findMatchIndex(int[] arr, int key) {
        int a = seed ^ key;
        int b = 926329436;
        int c = Integer.bitCount(a) ^ 0x3736AA5C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.bitCount(v);
            for (int j = 0; j < 2; j++) {
                // Shifts bind tighter than ^, so each of the two rounds subtracts (a >>> (a & 31))
                // ^ (c << (c & 31)).
                c -= a >>> (a & 31) ^ c << (c & 31);
            }
            int t = b - (c + c) * 891;
            b = t - ((Integer.reverse(t) ^ t) - (Integer.reverse(c) ^ c));
            int ii = v * b + (Integer.reverse(c) ^ a);
            // Parses as ((ii + seed) * 819) & 3, so op is 0..3.
            int op = (ii + seed) * 819 & 3;
            switch (op) {
                case 0:
                    a += ((b | b) ^ (b & 0xBB)) - (a + a) * 581;
                    break;
                case 1:
                    a ^= ii + ii + a * a;
                    break;
                case 2:
                    b -= (a + a) * 41 - (ii + b);
                    break;
                default:
                    b += (a | seed) ^ (a & 0x1B1) ^ ii * ii;
                    break;
            }
            // c is rebuilt from seed, a and ii each step.
            c = ((seed | a) ^ (a & 0x71)) + ii;
            int hash = Integer.rotateLeft(b, 27) + c ^ a;
            // A later match overwrites an earlier one.
            if (hash == key) found = i;
        }
        return found;
    }

    /**
     * Counts keys made of the trimmed value plus a hex tag of 0 to 1f taken from the running
     * state, so the same string at different positions can land under different keys. Only the
     * first 32 values are read, null values count under an empty text, and the map keeps
     * first-insertion order.
     */
    public Map<String, Integer> tallyTaggedStrings(String[] values) {
        int b = 926330162;
        int trace = Integer.reverse(seed) ^ 0x3736AD32;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            // A null value takes hash 0 so the state still advances for it.
            int hash = value == null ? 0 : value.hashCode();
            int shift = hash & 31;
            int rotated = Integer.rotateRight(trace, shift);
            // The product wraps, so the branch depends on wrapped values.
            if (trace * hash <= rotated) {
                trace = (seed | rotated) ^ (rotated & 0x28D);
            } else {
                b += rotated * rotated;
            }
            int mixed = hash * rotated - Integer.rotateLeft(trace, seed & 31) ^ rotated;
            trace += Integer.rotateLeft(mixed, shift) ^ (mixed + mixed) * 491;
            String raw = values[i];
            // trim affects only the key; the hash used untrimmed text, so " a" and "a" share key
            // text but move the state differently.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((mixed ^ Integer.rotateLeft(b, 26) + trace) & 0x1F);
            Integer count = counts.get(key);
            // A key not yet present starts at 1; a present one goes up by one.
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Returns a running chain per element: out[i] is minus the sum of the packed values of steps
     * 0..i, so each entry depends on all earlier elements. Null or empty input gives a zero-length
     * array.
     */
    public long[] hashIntsSubtractive(int[] arr) {
        int a = seed;
        int b = 926329952;
        int trace = Integer.bitCount(a) ^ 0x3736AC60;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            if (b - seed != a) {
                // Only the low five bits of v choose the shift.
                a += a << (v & 31);
            } else {
                b <<= 1;
            }
            int m = (a << (a & 31)) + (trace + b);
            // a ^ a cancels, so a becomes b ^ ((m + a) * 667), using a's old value.
            a ^= a ^ b ^ (m + a) * 667;
            // m - m cancels, giving ((v - a) ^ m) + (a + a) * 341.
            int t = (m - m - (a - v) ^ m) + (a + a) * 341;
            trace = (t & 0x1DD) ^ (t | a);
            // The whole right side is subtracted: (high word << 32) ^ (b zero-extended), with the
            // high word (rotateLeft(b, 23) - trace) ^ a.
            chain -= (long) (Integer.rotateLeft(b, 23) - trace ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one output int, carrying a between steps. Only the low
     * five bits of an element are read, so 3 and 35 produce the same step.
     */
    public int[] rotateIntArray(int[] arr) {
        int a = Integer.reverse(seed) ^ 0x3736ACE6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int shift = arr[i] & 31;
            int m = a ^ Integer.rotateLeft(926330086, shift);
            Integer.rotateRight(926330086, m & 31);
            int rotated = Integer.rotateRight(m, seed & 31);
            // This a feeds both the next element and this output.
            a = Integer.rotateRight(m, seed & 31) + (926330086 << shift);
            Integer.rotateRight(926330086, a & 31);
            for (int t = 0; t < 4; t++) {
                rotated ^= rotated - rotated - Integer.rotateLeft(926330086, seed & 31);
            }
            // Parses as rotated - ((926330086 + a) ^ rotateLeft(rotated, seed & 31)).
            int folded = rotated - (926330086 + a ^ Integer.rotateLeft(rotated, seed & 31));
            out[i] = Integer.rotateLeft(926330086, 2) ^ folded ^ a;
        }
        return out;
    }

    /**
     * Emits one character per input character, reading the first 64 last to first, so the output
     * has length min(length, 64) and every character lies in 32..95, from space to underscore.
     */
    public String hashStringToAscii(String s) {
        int a = seed;
        int b = 926330371;
        int trace = Integer.reverse(a) ^ 0x3736AE03;
        int limit = Math.min((s == null ? "" : s).length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int m = b + (a + a) * 223 + ch;
            int shift = m & 31;
            // + binds tighter than ^: (trace + ((trace * trace) ^ ((a + trace) * 887))) ^ ((m >>>
            // shift) + (m - a)).
            int mix = trace + (trace * trace ^ (a + trace) * 887) ^ (m >>> shift) + (m - a);
            b = m - (Integer.rotateLeft(m, shift) ^ mix * m);
            int rounds = 2;
            // The do-while runs twice, with rounds at 2 and then 1.
            do {
                int t = mix + ((a << (b & 31)) - (Integer.reverse(seed) ^ b));
                // Parses as t ^ ((b ^ t) + (t + b)).
                mix = t ^ (b ^ t) + (t + b);
            } while (--rounds > 0);
            // mix ^ mix is zero, so trace becomes mix.
            trace = mix + (mix ^ mix);
            int idx = (Integer.rotateLeft(b, 3) + trace ^ a) & 0x3F;
            // Adding 32 lifts 0..63 into 32..95; idx 0 gives a space, 33 gives 'A' and 63 gives
            // '_'.
            sb.append((char) (idx + 32));
        }
        return sb.toString();
    }

    /**
     * seedInit both seeds the state and, clamped to 0..64, sets the count: -5 gives an empty list,
     * 10 gives ten values and 1000 gives 64.
     */
    public List<Long> generateLongSequence(int seedInit) {
        int a = seed ^ seedInit;
        int b = 926329510;
        int trace = Integer.bitCount(a) ^ 0x3736AAA6;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedInit));
        for (int i = 0; i < limit; i++) {
            // (b | b) is b, so mix is b with the bits in 0x1F9 cleared.
            int mix = (b & 0x1F9) ^ (b | b);
            int mix2 = (a | trace) ^ (trace & 0x223);
            int mix3 = trace ^ (mix + mix) * 865;
            trace = mix3 - ((mix2 ^ mix3) + mix3 * mix);
            // Subtracts a countdown; for limit 10 this is 9, 8, down to 0.
            a = mix2 - (limit - 1 - i);
            b = mix - Integer.rotateRight(a, seed & 31);
            // High half (rotateLeft(b, 9) - trace) ^ a, low half b.
            out.add(((long) (Integer.rotateLeft(b, 9) - trace ^ a)) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (idx + 1) / (|trace| + 1) with idx in 0..127, as
     * scaleDoubles does with its own state; a is never reassigned, so it stays equal to seed
     * throughout.
     */
    public double[] scaleDoublesByHash(double[] src) {
        int a = seed;
        int b = 926329841;
        int trace = Integer.bitCount(a) ^ 0x3736ABF1;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int rounds = 3;
            // Three rounds with rounds at 3, 2 and 1 inside the test.
            do {
                if (trace * rounds > a) {
                    b ^= seed + b;
                } else {
                    trace += (b ^ a) - (trace ^ trace);
                }
            } while (--rounds > 0);
            if (Integer.rotateRight(b, seed & 31) <= a) {
                int t = (trace + bits) * 579;
                trace = t + ((b ^ t) + (t + t) * 517);
            } else {
                b ^= Integer.rotateRight(b, seed & 31) - (seed + trace) * 907;
            }
            // Parses as (b + (trace - seed - (trace >> (bits & 31)))) ^ (rotateLeft(a, a & 31) -
            // trace * trace).
            int mix = b + (trace - seed - (trace >> (bits & 31))) ^ Integer.rotateLeft(a, a & 31) - trace * trace;
            b = mix - trace ^ (Integer.reverse(a) ^ mix);
            int idx = ((Integer.rotateLeft(b, 22) + trace ^ a) & 0x7F);
            // The divisor is at least 1 and the cast to double happens before Math.abs, so
            // Integer.MIN_VALUE cannot overflow.
            out[i] = src[i] * (idx + 1.0) / (Math.abs((double) trace) + 1.0);
        }
        return out;
    }

    /**
     * One round per element of the first 32 longs; each long's halves are XORed and only the low
     * five bits of that fold steer the rotation of m.
     */
    public long hashLongArrayRotating(long[] arr) {
        int a = seed;
        int b = 926329558;
        int trace = Integer.bitCount(a) ^ 0x3736AAD6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int m = b + ((a ^ trace - b + (seed + b) * 243) + b + ((trace | b) ^ (trace & 0x35F)));
            // >>> binds tighter than ^, so this folds v's high half into its low half before the
            // int cast and the & 31.
            a = Integer.rotateLeft(m, (int) (v ^ v >>> 32) & 31) + (trace ^ m);
            b = m + ((a + m) * 339 + (seed + a));
            int rounds = 2;
            int shift;
            // The do-while runs twice, so shift is always assigned before the loop below reads it.
            do {
                shift = b & 31;
                if (Integer.rotateRight(b, shift) >= b) {
                    trace -= Integer.rotateLeft(b, shift) - (a - a);
                } else {
                    trace += seed + trace - Integer.rotateRight(b, trace & 31);
                }
            } while (--rounds > 0);
            for (int k = 0; k < 4; k++) {
                // Uses the last shift from the loop above; with shift 0, a - (a << 0) is 0, so a
                // becomes zero.
                a -= a << shift;
            }
        }
        return ((long) (Integer.rotateLeft(b, 12) ^ a ^ trace)) << 32 ^ b & 0xffffffffL;
    }

    /**
     * One-shot mix of x with seed; the loop runs exactly once.
     */
    public int scrambleInt(int x) {
        int mixed = x ^ seed;
        int trace = Integer.reverseBytes(mixed) ^ 0x3736AB0E;
        int p = (mixed + seed) * 97;
        // Subtracts the top 18 bits of p, moved down by >>> 14.
        int q = trace - (p >>> 14);
        Integer.reverseBytes(926329614);
        int r = q + seed;
        int shift = p & 31;
        int t = r + (((seed | r) ^ (r & 0x37D)) + Integer.rotateRight(p, shift));
        // k starts at 1, so the body runs once with k = 0.
        for (int k = 1; k-- > 0;) {
            t += (Integer.bitCount(p) ^ t) != p ? (q >>> shift) + Integer.rotateRight(t, t & 31) : (t + t) * 591;
        }
        // Parses as p ^ (rotateLeft(t, 13) + q).
        return p ^ Integer.rotateLeft(t, 13) + q;
    }

    /**
     * out[i] is the XOR of the packed values of steps 0..i, so out[0] is the first packed value
     * itself; null or empty input gives a zero-length array.
     */
    public long[] hashIntsXorChained(int[] arr) {
        int a = seed;
        int b = 926329757;
        int trace = Integer.bitCount(a) ^ 0x3736AB9D;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 2; k-- > 0;) {
                // Compares wrapped values, so overflow in a * a decides the branch.
                if (a * a >= a) {
                    a -= trace + a;
                } else {
                    // lowestOneBit(b) ^ b is b without its lowest set bit, so b becomes that
                    // lowest bit alone; 12 becomes 4 and 0 stays 0.
                    b -= Integer.lowestOneBit(b) ^ b;
                }
            }
            int[] parts = new int[4];
            b += a * v - (b >>> (v & 31));
            a = Integer.reverse(seed) ^ b;
            // trace + (b - trace) is b, so this parses as rotateRight(b, seed & 31) ^ (b + a).
            trace = Integer.rotateRight(trace + (b - trace), seed & 31) ^ b + a;
            parts[0] = (a | b) ^ (a & 0x315);
            parts[1] = a * trace;
            parts[2] = a ^ b;
            parts[3] = b * b;
            for (int k = 0; k < 4; k++) {
                // Parses as b ^= (parts[k] * trace) ^ (a - b), each round using the b just
                // written.
                b ^= parts[k] * trace ^ a - b;
            }
            chain ^= (long) (Integer.rotateLeft(b, 26) ^ a ^ trace) << 32 ^ b & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Hashes each of the first 32 elements, carrying state between them, then sorts the hashes, so
     * input order does not survive; descending chooses the direction.
     */
    public int[] hashAndSortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = 926329588;
        int trace = Integer.reverse(a) ^ 0x3736AAF4;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            if (Integer.rotateLeft(trace, v & 31) != 29) {
                a = b * trace - (a >>> (trace & 31));
                b = seed * trace;
            } else {
                trace ^= a - a;
            }
            // The subtracted term parses as b ^ (b * trace) ^ trace, since (b ^ b) adds zero.
            int m = ((a | v) ^ (a & 0x1DF)) - (b ^ b * trace + (b ^ b) ^ trace);
            a -= Integer.rotateRight(m, a & 31) - (m ^ Integer.reverse(trace));
            b = (Integer.highestOneBit(a) ^ a) - (v + a) * 785;
            out[i] = Integer.rotateLeft(b, 13) ^ a ^ trace;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < len; i++) {
            // Strict comparisons stop at equal values, so ties keep their hash order and the sort
            // is stable; quadratic cost is bounded by the 32-element cap.
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop exits one slot below the insertion point, or at -1 when current belongs at
            // the front.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * One-shot fold of x with seed and no per-element loop.
     */
    public int foldInt(int x) {
        int a = seed ^ x;
        int b = 926330102;
        int trace = Integer.reverseBytes(a) ^ 0x3736ACF6;
        for (int k = 0; k < 2; k++) {
            // trace does not change inside this loop, so both rounds take the same branch.
            if (Integer.rotateRight(trace, seed & 31) != trace) {
                // Adding a - b leaves b equal to a.
                b += a - b;
            } else {
                a ^= seed * b;
            }
        }
        int m = b - (((trace | b) ^ (trace & 0x18B)) - (x ^ trace));
        if (trace - a >= 1) {
            a += m - seed - (trace + m);
        } else {
            // (m | m) is m, so this clears the bits in 0x32E.
            m = (m & 0x32E) ^ (m | m);
        }
        int n = a - (m * m ^ (a + trace) * 253);
        // Parses as (n + trace) ^ trace.
        int p = n + trace ^ trace;
        // Parses as n ^ (rotateLeft(m, 14) + p).
        return n ^ Integer.rotateLeft(m, 14) + p;
    }

    /**
     * out[i] is the wrapping sum of the packed values of steps 0..i; null or empty input gives a
     * zero-length array.
     */
    public long[] hashIntsAdditive(int[] arr) {
        int a = seed;
        int b = 926329970;
        int trace = Integer.bitCount(a) ^ 0x3736AC72;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // b ^ b cancels, so m = b - (trace + a) * 3.
            int m = b - (b ^ b ^ (trace + a) * 3);
            int n = a ^ a - v;
            // Three rounds add v to m each time and shift trace right by 0, 1 and 2.
            for (int k = 0; k < 3; k++) {
                m += v;
                trace += (trace >>> (k & 31)) - (n + m) * 63;
            }
            a = n ^ (trace ^ m);
            // m cancels, so b ends equal to a.
            b = m + (a - m);
            chain += (long) (Integer.rotateLeft(b, 8) ^ a ^ trace) << 32 ^ b & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * One-shot mix of x with seed; the first loop runs once and the do-while twice.
     */
    public int shuffleIntBits(int x) {
        int a = x ^ seed;
        int b = 926330094;
        int trace = Integer.reverseBytes(a) ^ 0x3736ACEE;
        for (int k = 1; k-- > 0;) {
            // Wrapped subtraction decides the branch.
            if (a - seed >= a) {
                a -= (trace | a) ^ (trace & 0x10A);
            } else {
                // k is 0 inside the body, so the rotation is by 0 and trace becomes the constant.
                trace = Integer.rotateLeft(926330094, k & 31);
            }
        }
        int m = Integer.reverseBytes(seed) ^ 0x3736ACEE;
        int rounds = 2;
        do {
            // b + (b + b) * 581 is b * 1163, applied twice.
            b += (b + b) * 581;
            m ^= b << (a & 31);
        } while (--rounds > 0);
        // - binds tighter than ^: a ^ (rotateRight(a, b & 31) - (b << (m & 31))) ^ rotateLeft(b,
        // 23) ^ m.
        return a ^ Integer.rotateRight(a, b & 31) - (b << (m & 31)) ^ Integer.rotateLeft(b, 23) ^ m;
    }

    /**
     * Returns the last index among the first 32 elements where rotateLeft(b, 1) ^ a ^ c equals
     * key, else -1.
     */
    public int findIndexByHash(int[] arr, int key) {
        int a = seed ^ key;
        int b = 926329537;
        int c = Integer.reverseBytes(a) ^ 0x3736AAC1;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            c += Integer.rotateLeft(b, c & 31);
            int m = a * b + Integer.rotateRight(c, seed & 31);
            int shift = v & 31;
            int n = b - Integer.rotateRight(m, shift);
            a = m - (n >>> shift);
            // The sum wraps, so a large v can make it negative and take the else branch.
            if (v + n >= 1) {
                c = c + seed - ((a | a) ^ (a & 0x224));
                b = n ^ (a ^ c);
            } else {
                b = n - seed * a;
            }
            if ((Integer.rotateLeft(b, 1) ^ a ^ c) == key) found = i;
        }
        return found;
    }

    /**
     * offset is XORed into the start state; at most 64 characters are read, last to first.
     */
    public int hashStringWithOffset(String s, int offset) {
        int a = this.seed ^ offset;
        int b = 926330066;
        int trace = Integer.reverseBytes(a) ^ 0x3736ACD2;
        int limit = Math.min((s == null ? "" : s).length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // The product wraps before it is compared with ch.
            int mixed = (trace - (Integer.highestOneBit(seed) ^ b) + ch) * 567;
            if (mixed == ch) {
                Integer.rotateLeft(a, b & 31);
                a = a + a + (seed + b);
            } else {
                b -= (Integer.highestOneBit(seed) ^ b) - ((a | a) ^ (a & 0xEC));
            }
            int shift = ch & 31;
            // b >> shift is arithmetic and the shift comes from the character's low five bits.
            trace = (b >> shift) - (b << (a & 31));
            a ^= (trace >> (b & 31)) - (b + b);
            int cycles = 4;
            // Four cycles with cycles at 4, 3, 2 and 1.
            do {
                // Under wraparound, b * b == b holds only for b = 0 or 1, since b and b - 1 share
                // no factor of two.
                if (b * b != b) {
                    a += Integer.rotateRight(trace, shift);
                } else {
                    b += (b | cycles) ^ (b & 0x319);
                }
            } while (--cycles > 0);
        }
        return Integer.rotateLeft(b, 6) ^ a ^ trace;
    }

    /**
     * Reads the first 64 characters in order and adds a weight of 1 to 4 to one of six counters
     * per character; null or empty input gives six zeros.
     */
    public int[] histogramStringMod6(String s) {
        int a = seed;
        int b = 926330025;
        int trace = Integer.reverseBytes(a) ^ 0x3736ACA9;
        int limit = Math.min((s == null ? "" : s).length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            a -= Integer.rotateRight(a, ch & 31);
            int m = Integer.rotateRight(trace, a & 31) ^ (a + b) * 885;
            // Works out to b = m - rotateLeft(b, b & 31), with the old b on the right.
            b -= b - m + Integer.rotateLeft(b, b & 31);
            // The product wraps, so the branch depends on wrapped values.
            if ((b + ch) * 963 > 12) {
                m ^= m + ch + ((b | m) ^ (m & 0x149));
                b = m * a + (a ^ m);
            } else {
                a -= Integer.bitCount(ch) ^ m;
            }
            int[] parts = {(b | m) ^ (b & 0x92), b + m, (m | a) ^ (m & 0x30E), seed + a};
            for (int k = 0; k < 4; k++) {
                m = (Integer.reverseBytes(a) ^ a) + (parts[k] + b) * 919;
            }
            // Parses as m + ((ch + b) * 707 - (a with its 0x19B bits flipped)).
            trace = m + ((ch + b) * 707 - ((a | b) ^ (a & 0x19B)));
            // The sign mask keeps idx in 0..5.
            int idx = ((Integer.rotateLeft(b, 24) - trace ^ a) & 0x7FFFFFFF) % 6;
            buckets[idx] += (trace & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 elements to one output int, carrying a, b and c between steps.
     */
    public int[] mixIntArray(int[] arr) {
        int a = seed;
        int b = 926329768;
        int c = Integer.reverse(a) ^ 0x3736ABA8;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Parses as b ^ ((c with its 0xDF bits flipped, ORed with seed's bits) + (a >>> (v &
            // 31))).
            int t = b ^ ((c | seed) ^ (c & 0xDF)) + (a >>> (v & 31));
            int u = t + (t ^ c);
            int rot = u + (c + u ^ (Integer.highestOneBit(seed) ^ a));
            // Four rounds, with the shift taken again from rot each time.
            for (int k = 4; k-- > 0;) {
                int shift = rot & 31;
                if (c << shift >= c) {
                    rot += Integer.rotateRight(rot, shift) ^ a * c;
                } else {
                    a = (a + seed) * 951 + (seed ^ c);
                }
            }
            c = c - a + Integer.rotateRight(c, seed & 31);
            // rot cancels, so b becomes -c.
            b = rot - (c + rot);
            // Parses as (rotateLeft(b, 4) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 4) - c ^ a;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one output int, carrying a, b and trace between steps.
     */
    public int[] scrambleIntArray(int[] arr) {
        int a = seed;
        int b = 926329847;
        int trace = Integer.reverse(a) ^ 0x3736ABF7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // True for k = 0; for k of 1 to 3 it is true only when a + k wraps past
                // Integer.MAX_VALUE.
                if (a + k <= a) {
                    a += (a ^ b) + (a ^ a);
                } else {
                    // a ^ a cancels, so a becomes reverseBytes(k); k = 1 gives 0x01000000.
                    a ^= Integer.reverseBytes(k) ^ a;
                }
            }
            int sum = b + trace;
            int doubled = sum + sum;
            trace -= Integer.rotateLeft(doubled, seed & 31);
            // Parses as doubled - ((doubled - v) ^ (a * a)).
            b = doubled - (doubled - v ^ a * a);
            // Parses as (trace - a) ^ (trace >> (trace & 31)).
            a = trace - a ^ trace >> (trace & 31);
            out[i] = Integer.rotateLeft(b, 13) - trace ^ a;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first 64 in order; null or
     * empty input gives an empty string.
     */
    public String hashStringToPrintable(String s) {
        int a = seed;
        int b = 926329852;
        int trace = Integer.bitCount(a) ^ 0x3736ABFC;
        int limit = Math.min((s == null ? "" : s).length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int shift = ch & 31;
            if (Integer.rotateLeft(b, shift) < ch) {
                trace -= ((seed | b) ^ (b & 0x82)) + Integer.rotateLeft(a, shift);
                a = (a & 0x1E4) ^ (b | a);
            }
            b = Integer.bitCount(a) ^ trace ^ ((a | ch) ^ (a & 0x20A));
            a += b - ch + (Integer.reverse(b) ^ b);
            int m = trace ^ (b - seed ^ b + trace);
            // Three rounds; the test compares m ^ seed with the b of the current round.
            for (int k = 0; k < 3; k++) {
                if ((m ^ seed) == b) {
                    b += b + a - Integer.rotateLeft(b, a & 31);
                } else {
                    b -= m - seed;
                }
            }
            trace = m - (Integer.highestOneBit(ch) ^ b);
            // Masks to 0..63 and adds 32, as in hashStringToAscii.
            sb.append((char) (((Integer.rotateLeft(b, 19) + trace ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 elements to one output int, carrying a, b and trace between steps.
     */
    public int[] transformIntArray(int[] arr) {
        int a = seed;
        int b = 926329538;
        int trace = Integer.bitCount(a) ^ 0x3736AAC2;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rotated = Integer.rotateLeft(a, b & 31);
            b ^= b * v ^ Integer.rotateRight(trace, seed & 31);
            // m = trace - (trace ^ v) from the trace of the previous step.
            int m = trace - (trace ^ v);
            // The sum wraps before the comparison with 18.
            if (v + m < 18) {
                m ^= b >>> (m & 31);
                rotated += Integer.rotateLeft(rotated, b & 31) + (b + b);
            } else {
                b -= m;
            }
            a = rotated + (Integer.reverse(b) ^ m);
            trace = m - (a * m - (Integer.lowestOneBit(seed) ^ a));
            out[i] = Integer.rotateLeft(b, 12) ^ a ^ trace;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order, so joining the chunks gives back that prefix; a
     * chunk closes when the low three bits of the hash are zero.
     */
    public List<String> splitStringByMask(String input) {
        int a = seed;
        int b = 926330277;
        int trace = Integer.reverseBytes(a) ^ 0x3736ADA5;
        int limit = Math.min((input == null ? "" : input).length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            trace ^= b;
            int tempB = b + (trace * ch + (Integer.lowestOneBit(seed) ^ a));
            int merged = tempB | tempB;
            int mixed;
            // tempB | tempB is tempB, so the left side is tempB with its 0x36C bits cleared,
            // compared with the character code.
            if (((tempB & 0x36C) ^ merged) >= ch) {
                // tempB - tempB is zero, so mixed = a + tempB * 198.
                mixed = a + (tempB + tempB) * 99 - (tempB - tempB);
            } else {
                mixed = a + ((Integer.highestOneBit(a) ^ trace) + (trace ^ tempB));
            }
            // b becomes tempB with the bits in 0x3E cleared.
            b = (tempB & 0x3E) ^ merged;
            a = mixed ^ (mixed + mixed) * 663;
            sb.append(ch);
            int hashVal = (Integer.rotateLeft(b, 16) + trace ^ a) & 0x7;
            if (hashVal == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    public int mixIntViaHelper(int x) {
        // A new helper is made on every call, and its result for x seeds a and steers the later
        // loops.
        HashMixer10 helper = new HashMixer10();
        int postHelper = helper.mixValue(x);
        int a = seed ^ postHelper;
        int b = 926329959;
        int trace = Integer.reverseBytes(a) ^ 0x3736AC67;

        for (int k = 0; k < 3; k++) {
            if ((Integer.bitCount(b) ^ trace) >= trace) {
                // Parses as b -= (b >> (postHelper & 31)) - (highestOneBit(trace) ^ trace).
                b -= (b >> (postHelper & 31)) - (Integer.highestOneBit(trace) ^ trace);
            } else {
                a ^= trace - seed;
            }
        }

        int v = a - ((trace + trace) * 263 ^ ((a | b) ^ (a & 0x125)));
        int c = b - Integer.rotateRight(v, b & 31);

        // Runs the body once with i = 0.
        for (int i = 1; i-- > 0;) {
            if (v + c >= v) {
                trace ^= (trace + postHelper) * 335 - (trace + v) * 929;
            } else {
                c = c * trace + trace * v;
            }
        }
        // Parses as v ^ (seed * v + (postHelper + v) * 711) ^ (rotateLeft(c, 25) + trace).
        return v ^ seed * v + (postHelper + v) * 711 ^ Integer.rotateLeft(c, 25) + trace;
    }

    /**
     * Chunks the first 64 characters in reverse, cutting after any character whose hash has bit 1
     * clear; returns a list, empty for null or empty input.
     */
    public List<String> splitStringByCheck(String value) {
        int a = seed;
        int b = 926330077;
        int trace = Integer.reverseBytes(a) ^ 0x3736ACDD;
        int limit = Math.min((value == null ? "" : value).length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int mixed = a + (b ^ ch);
            b -= b - b;
            for (int k = 0; k < 4; k++) {
                // Four rounds; b + k wraps for b near Integer.MAX_VALUE, which sends the test to
                // the else branch.
                if (b + k >= k) {
                    trace ^= trace * mixed - (b - seed);
                } else {
                    b ^= Integer.lowestOneBit(k) ^ trace;
                }
            }
            trace -= (b + ch) * 893 - (mixed + b);
            Integer.reverseBytes(b);
            // b - b is zero, so a becomes rotateLeft(trace, trace & 31).
            a = b - b ^ Integer.rotateLeft(trace, trace & 31);
            sb.append(ch);
            int hash = (Integer.rotateLeft(b, 12) - trace ^ a) & 0x2;
            if (hash == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Visits the first 32 elements last to first and files v ^ trace, not v, under key 0, 1 or 2.
     * Keys appear in first-use order, each list keeps visiting order, and unused keys are absent.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int a = seed;
        int b = 926330159;
        int trace = Integer.bitCount(a) ^ 0x3736AD2F;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // For a five-element array this reads arr[4] down to arr[0].
            int v = arr[len - 1 - i];
            int next;
            if (trace * b == 29) {
                int negVal = b - ((b >> (trace & 31)) + ((a | a) ^ (a & 0xB2)));
                next = trace ^ Integer.rotateLeft(negVal, negVal & 31) + (negVal + a);
            } else {
                next = trace + ((b ^ Integer.lowestOneBit(v)) - (trace - v));
            }
            for (int k = 4; k-- > 0;) {
                Integer.reverse(v);
            }
            b = next - a;
            a ^= ((a | v) ^ (a & 0x5F)) - (b - seed);
            trace = next + (b * b - ((next | b) ^ (next & 0x17F)));
            // The sign mask keeps idx in 0..2.
            int idx = ((Integer.rotateLeft(b, 8) - trace ^ a) & 0x7FFFFFFF) % 3;
            m.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ trace);
        }
        return m;
    }

    /**
     * Derives two positive operands from x, y and mixed state, runs Euclid on them and XORs the
     * gcd with a final state value.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int trace = 0x3736AE02 ^ Integer.bitCount(mixed);
        int spread = (trace >> (mixed & 31)) - (seed + mixed);
        for (int k = 0; k < 4; k++) {
            mixed = ((mixed & 0x3D9) ^ (mixed | seed)) + (spread - seed);
            trace ^= ((seed | trace) ^ (trace & 0x1C6)) + (Integer.bitCount(spread) ^ spread);
        }
        int folded = trace + (spread ^ x ^ ((mixed | trace) ^ (mixed & 0x311)));
        int blend;
        // Unsigned shift, so the test holds unless spread shifted right by x & 31 is exactly 2.
        if (spread >>> (x & 31) != 2) {
            blend = mixed ^ spread - seed;
            spread += folded + x + Integer.rotateRight(blend, seed & 31);
        } else {
            blend = mixed - (seed + spread);
        }
        int result = blend + ((spread | spread) ^ (spread & 0x2E0) ^ spread * folded) - (spread - seed);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648; with 0..255 and 1
        // added, both operands are at least 1.
        long sOne = Math.abs((long) x) + (result & 0xFF) + 1L;
        long sTwo = Math.abs((long) y) + (spread & 0xFF) + 1L;
        // Euclid's algorithm: the value left in sTemp is the gcd
        while (true) {
            // For sOne 12 and sTwo 8 the steps give (8, 4), then (4, 0), and the third pass
            // returns with sTemp = 4.
            long sTemp = sOne;
            sOne = sTwo;
            if (sOne == 0L) {
                // The int on the right is widened with sign extension, so a negative value flips
                // the top 32 bits of the gcd too; inside, + binds tighter than ^.
                return sTemp ^ (result ^ Integer.rotateLeft(spread, 18) + folded);
            }
            sTwo = sTemp % sOne;
        }
    }

    /**
     * Same Euclid scheme as gcdMix with different derivation of the two offsets and the final XOR
     * term.
     */
    public long gcdCombine(int x, int y) {
        int[] parts = new int[2];
        int mixed = x ^ y ^ seed;
        int b = 926330080;
        int trace = Integer.reverseBytes(mixed) ^ 0x3736ACE0;
        parts[0] = mixed + mixed;
        parts[1] = 926330080 + trace;
        for (int j = 0; j < 2; j++) {
            // Two rounds, each shifting by one part's low five bits.
            mixed = (mixed >> (parts[j] & 31)) + (mixed ^ trace);
        }
        int offset = mixed - ((Integer.lowestOneBit(seed) ^ 0x3736ACE0) + trace);
        for (int k = 0; k < 2; k++) {
            if (trace - seed <= b) {
                b = (b & 0x1EF) ^ (b | trace);
            } else {
                b = trace - seed;
            }
        }
        int first = offset - (trace + b);
        // When x & 31 is 0 the rotation returns b, so second is 0 and sTwo is |y| + 1.
        int second = b - Integer.rotateLeft(b, x & 31);
        long sOne = Math.abs((long) x) + (first & 0xFF) + 1L;
        long sTwo = Math.abs((long) y) + (second & 0xFF) + 1L;
        // Euclid's algorithm: the value left in sTemp is the gcd
        while (true) {
            long sTemp = sOne;
            sOne = sTwo;
            if (sOne == 0L) {
                // Sign-extends the int term as in gcdMix; the inner expression is first ^
                // (rotateLeft(second, 17) + trace).
                return sTemp ^ (first ^ Integer.rotateLeft(second, 17) + trace);
            }
            sTwo = sTemp % sOne;
        }
    }

    /**
     * Chunks the first 64 characters in reverse, cutting after any character whose hash has its
     * low two bits clear; returns an array, empty for null or empty input.
     */
    public String[] splitStringByBits(String str) {
        int a = seed;
        int b = 926330017;
        int traceLen = Integer.reverseBytes(a) ^ 0x3736ACA1;
        int limit = Math.min((str == null ? "" : str).length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);

            // Wrapped difference compared with the character code.
            if ((b - traceLen) < ch) {
                int t = traceLen + b * b;
                // Parses as t - (reverseBytes(t) ^ t).
                traceLen = t - (Integer.reverseBytes(t) ^ t);
            } else {
                a += b ^ a;
            }

            int m = a + ((traceLen | a) ^ (traceLen & 0x14));
            b = m * m - Integer.rotateLeft(m, traceLen & 31);
            a = m + (Integer.bitCount(ch) ^ b);
            sb.append(ch);

            if (((Integer.rotateLeft(b, 21) + traceLen ^ a) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * s both seeds a and, clamped to 0..64, sets the count; a negative s gives an empty list.
     */
    public List<Long> generateLongList(int s) {
        int a = seed ^ s;
        int x = Integer.bitCount(a) ^ 0x3736AE0F;
        List<Long> vals = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, s));
        for (int i = 0; i < limit; i++) {
            // Works out to 3 * x - 920958214 with wraparound.
            int z = x + (x + x - 920958214);
            a -= z - 926330383;
            int op = (Integer.highestOneBit(z) ^ 0x3736AE0F) & 3;
            int y;
            switch (op) {
                case 0:
                    // This case ignores z and depends on seed alone.
                    y = Integer.bitCount(seed) ^ 0x3736AE0F;
                    break;
                case 1:
                    y = z ^ Integer.rotateRight(926330383, z & 31);
                    break;
                default:
                    // Reached for op 2 and 3; op 3 adds the rotation of a, op 2 the other term.
                    y = z + (op != 2 ? Integer.rotateLeft(a, seed & 31)
                            : 926330383 - a ^ (Integer.lowestOneBit(926330383) ^ 0x3736AE0F));
                    break;
            }
            // Parses as y - (y + a) * 807.
            x = y - (y + a) * 807;
            // The low 32 bits of every value are the constant 926330383; only the high half,
            // rotateLeft(926330383, 27) ^ a ^ x, changes from step to step.
            vals.add(((long) (Integer.rotateLeft(926330383, 27) ^ a ^ x)) << 32 ^ 926330383 & 0xffffffffL);
        }
        return vals;
    }

}
