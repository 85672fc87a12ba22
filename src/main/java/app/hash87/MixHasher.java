/*
 * Computes deterministic, seed-dependent hashes and transformations of ints, longs, doubles,
 * bytes, strings, string arrays, int matrices and string maps, with the public seed field as the
 * only state shared between calls. Every method starts its local int state from seed, often XORed
 * with a key or with the arguments. Array and string methods walk a capped prefix of their input
 * (32 elements, 64 characters or 16 by 16 matrix cells), map methods walk every entry, and each
 * element updates the state with wrapping int arithmetic. Results come from the final or running
 * state: packed longs, masked bytes and characters, rescaled doubles, or lists and maps of derived
 * keys and pieces. No method writes a field, so calls may come in any order, but assigning seed
 * changes every later result; gcdMix, gcdLong, reduceLong and gcdHash end with Euclid's algorithm,
 * and mixSeeded first passes its input through a HashMixer.
 */
package app.hash87;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash124.HashMixer;

/**
 * Strongly mixed deterministic multi-method hashing.
 */
public final class MixHasher {
    /**
     * Read at the start of every method and never assigned by any of them; because it is public
     * and mutable, changing it changes the output of every later call.
     */
    public int seed = 948259;
    public final long baseKey;

    public MixHasher() {
        baseKey = 335662222L;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the packed step values for
     * elements 0 through i, so each entry depends on every earlier element. Null or empty input
     * gives a zero-length array, and only the first 32 elements are read, so a 40-element array
     * yields 32 outputs.
     */
    public long[] mixLongs(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335662899;
        int u = reverse ^ 0x1401cf33;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The rotation distance comes from the element's low five bits, so v = 37 rotates t
            // right by 5.
            s = (s ^ (Integer.lowestOneBit(seed) ^ s)) + Integer.rotateRight(t, v & 31);
            if (s * u == t) {
                // & binds tighter than ^ and + tighter than &, so the amount subtracted is (s | s)
                // ^ (s & 0x171) ^ (t + s).
                s -= (s | s) ^ s & 0x171 ^ t + s;
                t ^= Integer.highestOneBit(v);
            } else u -= seed * t;
            u = Integer.rotateLeft(s, u & 31) + (t - v);
            // The shift binds tighter than ^, and & binds tighter than ^, so the mixed word fills
            // the high 32 bits and t fills the low 32. Masking t with 0xFFFFFFFFL stops sign
            // extension: t = -1 contributes 0x00000000FFFFFFFF rather than all ones, which would
            // flip the whole high half.
            acc += (long) (Integer.rotateLeft(t, 7) + u ^ s) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 cells per row in row-major order, skipping null rows and
     * accepting ragged rows. A null matrix, or one whose rows are all null, leaves s, t and u at
     * their starting values, and the packed digest is taken from those values.
     */
    public long digestMatrix(int[][] matrix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335662426;
        int u = reverse ^ 0x1401cd5a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                t = Integer.highestOneBit(s) ^ s;
                s += (u ^ v) + (t ^ seed);
                u ^= seed * s;
                // t + v > v depends on both the sign of t and wraparound: t = 1 with v =
                // Integer.MAX_VALUE overflows to a negative sum and takes the else branch.
                if (t + v > v) {
                    s = s + s + (s + u);
                    t = Integer.bitCount(s) ^ u ^ t * u ^ t;
                } else u += t * t;
            }
        }
        // Same layout as the other long digests: the mixed word sits in the high 32 bits and t,
        // masked to its unsigned value, in the low 32.
        return (long) (Integer.rotateLeft(t, 20) ^ s ^ u) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each value by a positive finite factor, ((mix & 0x7F) + 1) / (|u| + 1), with a
     * numerator of 1 to 128 and a denominator of at least 1. Finite inputs therefore keep their
     * sign, zero stays zero, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335662694;
        int u = reverseBytes ^ 0x1401ce66;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern reach the mixer: 1.0 and 2.0 both
            // have zero low bits, so both give v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            // The low two bits of u, rotated right by t's low five bits, choose exactly one of
            // four updates per element; the value 3 falls to default.
            switch (Integer.rotateRight(u, t & 31) & 3) {
                case 0: u = u + s + (t ^ t); break;
                case 1: u ^= Integer.rotateRight(s, s & 31); break;
                case 2: t ^= (t | t) ^ t & 0x126; break;
                default:
                    t -= v;
                    t ^= (u + u) * 815;
            }
            int w = u + (t - seed);
            s -= s ^ v;
            int x = w ^ w + s + t * t;
            for (int k = 4; k > 0; k--) {
                if ((t + k) * 805 >= s) s ^= s * x - ((s | t) ^ s & 0x2a3);
                else x = Integer.reverseBytes(seed) ^ t ^ (t ^ s);
            }
            int y = x ^ (t >> (v & 31)) - (x ^ v);
            u = y + ((Integer.bitCount(t) ^ y) - (v ^ y));
            // Worked example: value 2.0 with a masked mix of 5 and u = -3 gives 2.0 * 6.0 / 4.0 =
            // 3.0. Converting u to double before Math.abs matters, because
            // Math.abs(Integer.MIN_VALUE) on an int stays negative.
            out[i] = values[i] * (((Integer.rotateLeft(t, 19) ^ s ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Derives two small offsets from the operands, adds each to an operand's absolute value, takes
     * the gcd of the two positive results with Euclid's algorithm, and XORs further mixed state
     * into it.
     */
    public long gcdMix(int lhs, int rhs) {
        int s = lhs ^ rhs ^ seed;
        int t = Integer.bitCount(s) ^ 0x1401CF65;
        int shift = lhs & 31;
        switch (t >> shift & 3) {
            case 0: s -= s << (seed & 31); break;
            case 1: s ^= seed * s - 335983686; break;
            default: t = (t << shift) - (s + lhs) * 679;
        }
        int u = s - (0x1401CF65 ^ t);
        int x = (u ^ lhs) + Integer.rotateLeft(u, shift);
        int y = u - (t - lhs ^ (Integer.highestOneBit(t) ^ t));
        int z = x + t * y;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // (y & 255) + 1 puts a between 1 and 2147483904, well inside the long range, and b gets
        // the same bound.
        long a = Math.abs((long) lhs) + (y & 255) + 1L;
        long b = Math.abs((long) rhs) + (z & 255) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Trace with a = 12, b = 18: the pairs go (18, 12), (12, 6), (6, 0), leaving a = 6.
            // Both operands start at 1 or more, so the gcd is at least 1.
            long c = a % b;
            a = b;
            b = c;
        }
        // + binds tighter than ^, so the mask is y ^ (rotateLeft(z, 23) + t). It is an int, and
        // the XOR with the long a sign-extends it, so a negative mask flips all upper 32 bits.
        return a ^ (y ^ Integer.rotateLeft(z, 23) + t);
    }

    /**
     * Only the first line treats the operands alike (rhs ^ lhs); later steps use lhs on its own in
     * bitCount, a subtraction and a rotation distance.
     */
    public int foldInts(int lhs, int rhs) {
        int s = rhs ^ lhs ^ seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662663;
        int u = bitCount ^ 0x1401CE47;
        for (int k = 3; k > 0; k--) {
            if (t + s != k) {
                int sum = t + u;
                // Under wrapping arithmetic this equals sum * 38.
                t = sum * 7 + sum * 31;
            } else t ^= Integer.bitCount(k) ^ u;
        }
        int w = u - (u - t ^ (Integer.bitCount(lhs) ^ s));
        int x = ((s ^ (w - t ^ Integer.rotateRight(s, w & 31))) + w) * 815;
        Integer.rotateRight(t, t & 31);
        Integer.reverseBytes(lhs);
        // Evaluated as (rotateLeft(...) - w) ^ x.
        return Integer.rotateLeft(x - lhs - Integer.rotateRight(x, lhs & 31), 6) - w ^ x;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, and the pieces joined in order give
     * back that prefix exactly. A cut falls after the current character when bit 1 of the mixed
     * value is clear, so a piece may be a single character. Null or empty input returns an empty
     * list.
     */
    public List<String> splitChunks(String input) {
        int s = seed;
        int t = 0x1401CF14 ^ Integer.bitCount(s);
        String v = input == null ? "" : input;
        int limit = Math.min(v.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = v.charAt(i);
            int u = Integer.reverse(t) ^ s;
            for (int j = 0; j < 2; j++) Integer.rotateLeft(s, u & 31);
            // The shift distance is the character's low five bits: 'a' (97) gives 1, so s becomes
            // s - 2s, that is -s.
            s -= s << (ch & 31);
            t = (u | s) ^ u & 0x20f ^ (s ^ ch);
            for (int j = 3; j > 0; j--) {
                // t supplies its own shift distance from its low five bits.
                if (t - s > s) s += t << (t & 31) ^ (Integer.bitCount(seed) ^ t);
                else u -= t - t + (u + s);
            }
            current.append(ch);
            if (((Integer.rotateLeft(u, 9) + t ^ s) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece that ended without a cut; without this the last characters would
        // be lost. An empty builder is skipped, so no piece is ever an empty string.
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Counts derived keys in first-seen order. Each key is the trimmed string followed by a hex
     * suffix of 0 to 1f taken from the running state, and that state advances per element, so
     * equal strings at different positions can get different suffixes and be counted apart. A null
     * element hashes as 0 and contributes an empty prefix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335663134;
        int u = reverse ^ 0x1401D01E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            for (int j = 0; j < 2; j++) {
                int x = t ^ Integer.bitCount(h);
                t = x + (x + s);
            }
            int w = u ^ (Integer.reverse(u) ^ t) ^ s - h;
            Integer.rotateLeft(w, w & 31);
            for (int j = 0; j < 2; j++) t = s + w - (t - s);
            u = w + (h ^ s ^ ((t | h) ^ t & 0x76));
            // Worked example: "  ab " with a masked value of 26 becomes "ab1a", and with 3 it
            // becomes "ab3"; the hex is not zero-padded, so the suffix is one or two characters.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 23) ^ s ^ u) & 31);
            // getOrDefault makes a new key's first count 1. In this LinkedHashMap, a put on an
            // existing key keeps that key's original position.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Uses no loop over data; the result is a fixed chain of steps on input and seed, plus a
     * three-pass loop over the derived values.
     */
    public int scrambleInt(int input) {
        int s = input ^ seed;
        // reverseBytes swaps byte order, so 0x11223344 becomes 0x44332211, moving the input's low
        // byte into the high byte before mixing.
        int t = Integer.reverseBytes(s) ^ 0x1401CFB5;
        int u = t - seed;
        int shift = t & 31;
        int w = 0x1401CFB5 ^ u + Integer.rotateLeft(t, shift);
        int x = s - (Integer.lowestOneBit(t) ^ t);
        int y = w - ((x | w) ^ x & 0x2f4 ^ (t ^ w));
        int z = x ^ (seed + y) * 827;
        switch (t - t & 3) {
            case 0: z -= y - y ^ (z + t) * 475; break;
            case 1: y += Integer.lowestOneBit(z) ^ z; break;
            default: t = (t + t) * 815 + (t >> shift);
        }
        for (int k = 3; k > 0; k--) {
            // z += z * z sets z to z * (z + 1), a product of consecutive integers, so this branch
            // always leaves z even; wrapping keeps that parity.
            if (seed * t >= 29) z += z * z;
            else z ^= Integer.bitCount(t) ^ y ^ z - y;
        }
        return z ^ Integer.rotateLeft(y, 8) ^ t;
    }

    /**
     * Emits one value for each of the first 32 elements. The state carries across elements, so
     * changing input[0] can change every output after it.
     */
    public int[] transformInts(int[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662485;
        int u = bitCount ^ 0x1401cd95;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // (t >> (t & 31)) & 3 is always 0 to 3. The arithmetic shift copies the sign bit, so a
            // negative t shifted by 31 gives -1 and selects case 3.
            switch (t >> (t & 31) & 3) {
                case 0: u = u * v + Integer.rotateLeft(t, seed & 31); break;
                case 1: t ^= seed ^ u ^ ((t | v) ^ t & 0x26F); break;
                case 2: u ^= (Integer.lowestOneBit(t) ^ t) + (u + u) * 703; break;
                case 3: u -= u ^ t; break;
                default:
                    u = ((t | t) ^ t & 0x2eb) + (s ^ v);
            }
            // Evaluated as (u - t) ^ (s - v).
            u = u - t ^ s - v;
            t = Integer.rotateLeft(s, t - (Integer.rotateLeft(t, t & 31) + s * v) & 31) ^ u - v;
            out[i] = Integer.rotateLeft(t, 19) - u ^ s;
        }
        return out;
    }

    /**
     * Folds each long to 32 bits by XORing its halves: 0x0000000100000002L folds to 3. Only the
     * first 32 elements are read.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662931;
        int u = bitCount ^ 0x1401cf53;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Values with equal folds look the same here; 1L << 32 and 1L both fold to 1.
            int v = (int) (values[i] ^ values[i] >>> 32);
            u -= Integer.reverseBytes(t) ^ t ^ (Integer.reverse(v) ^ u);
            int a = t - (s + t);
            switch (u + a & 3) {
                case 0: a -= Integer.rotateLeft(u, s & 31); break;
                case 1:
                    a = Integer.highestOneBit(s) ^ u;
                    a -= u >>> (u & 31);
                    break;
                case 2: a += a >> (v & 31); break;
                case 3: a -= (a + a) * 169 ^ u * v; break;
                default: u -= Integer.rotateLeft(a, v & 31);
            }
            // a - a is 0, so this sets t to 2a - v under wrapping.
            t = a + (a - v ^ a - a);
        }
        return (long) (Integer.rotateLeft(t, 25) - u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Uses the same bounds as digestMatrix: at most 16 by 16 cells, with null rows skipped and
     * ragged rows allowed.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335663015;
        int u = reverse ^ 0x1401CFA7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                u += u * t;
                // (s | s) is s, and s ^ (s & 0x78) clears bits 3 to 6 of s, so w is t plus s with
                // those four bits cleared.
                int w = t + ((s | s) ^ s & 0x78);
                Integer.reverseBytes(v);
                for (int k = 0; k < 2; k++) u ^= (s + s) * 613;
                int x = s - (w * v ^ (Integer.reverse(u) ^ s));
                for (int k = 0; k < 2; k++) {
                    int y = x - (x - seed ^ (x + v) * 813);
                    x = y - (((w | y) ^ w & 0x347) + (Integer.bitCount(w) ^ y));
                }
                // Both t and s are rebuilt from x at the end of each cell, and that carries the
                // cell's effect into the next one.
                t = w + x * x;
                s = x + t * t;
            }
        }
        return (long) (Integer.rotateLeft(t, 10) - u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Folds key into the starting state, so the same bytes under different keys start from
     * different state. The output has min(length, 32) bytes, and null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int s = key ^ seed;
        int reverse = Integer.reverse(s);
        int t = 335662327;
        int u = reverse ^ 0x1401CCF7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so v ranges over -128 to 127; the byte 0xFF arrives as -1,
            // not 255.
            int v = input[i];
            if ((s ^ v) >= s) u -= Integer.rotateLeft(u, t & 31);
            else Integer.rotateLeft(s, seed & 31);
            int a = u * v;
            Integer.reverseBytes(seed);
            for (int k = 0; k < 3; k++) t ^= (Integer.reverseBytes(seed) ^ u) + (Integer.reverse(u) ^ a);
            u = u + Integer.rotateRight(u, v & 31) - (t + t);
            s = a - ((v | a) ^ a & 0x3a);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 31) - u ^ s);
        }
        return out;
    }

    /**
     * Produces min(length, 64) longs, and none for zero or negative length. length is also XORed
     * into the starting state, so the first five values of a request for 10 need not match a
     * request for 5.
     */
    public List<Long> generateSequence(int length) {
        int s = seed ^ length;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335662569;
        int u = reverseBytes ^ 0x1401CDE9;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0, so the final element mixes in 0.
            int v = n - 1 - i;
            int w = u - ((t >>> (u & 31)) - ((u | s) ^ u & 0x152));
            for (int k = 1; k > 0; k--) {
                w -= Integer.bitCount(t) ^ w;
                // k only takes the value 1, so the shift distance k - 1 is 0 and w enters
                // unshifted.
                s = s - seed + (w << (k - 1 & 31));
            }
            int a = w ^ s;
            // t - s wraps, so a large positive t and a negative s can overflow to a negative
            // difference and take the first branch.
            if (t - s <= a) t = t ^ (s ^ seed) ^ (Integer.rotateLeft(s, seed & 31) ^ s + a);
            else s = seed + a ^ v + t;
            int x = a + (Integer.rotateRight(s, s & 31) - seed * a);
            u = x + ((Integer.highestOneBit(s) ^ x) + (s + t));
            s = (t ^ t) + u * t;
            out.add((long) (Integer.rotateLeft(t, 18) ^ s ^ u) << 32 ^ t & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 inputs into a new value, then sorts those mixed values rather
     * than the inputs. The returned array is ascending, or descending when desc is true.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x1401CFA5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = s - ((0x1401CFA5 ^ v) + (s << (s & 31)));
            int x = t - (335663013 >> (t & 31) ^ 0x1401cf04);
            Integer.reverseBytes(v);
            Integer.rotateRight(335663013, w & 31);
            for (int k = 0; k < 2; k++) x -= w * 335663013 ^ 335663013 >> (seed & 31);
            t = x + ((seed | w) ^ w & 0x36e ^ (Integer.highestOneBit(w) ^ 0x1401CFA5));
            s = w ^ Integer.rotateLeft(335663013, v & 31);
            for (int k = 3; k > 0; k--) {
                t -= (s + t) * 425 - (seed ^ 0x1401CFA5);
                s += s - t;
            }
            // Evaluated as (rotateLeft(335663013, 22) + t) ^ s.
            out[i] = Integer.rotateLeft(335663013, 22) + t ^ s;
        }
        // Insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at an equal key, so equal values keep their order. Ascending
            // trace of [3, 1, 2]: inserting 1 shifts 3 right to give [1, 3, 2], then inserting 2
            // gives [1, 2, 3].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups each transformed value, v ^ u, under a bucket key of 0 to 3. The TreeMap iterates
     * keys in ascending order and holds only the buckets that received a value, so empty or null
     * input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335663107;
        int u = reverse ^ 0x1401D003;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = u + (u - v - (s - t)) ^ (Integer.reverseBytes(v) ^ s ^ t - v);
            int shift = s & 31;
            int x = t ^ (Integer.rotateLeft(t, shift) ^ Integer.rotateLeft(t, w & 31));
            Integer.rotateRight(s, shift);
            for (int k = 0; k < 3; k++) x += Integer.rotateRight(x, x & 31);
            if (w - seed != s) {
                u = w - (w + v) * 353;
                x += x ^ s;
            } else u = w + (w + x);
            t = x + (Integer.rotateLeft(x, shift) ^ u * x);
            // Clearing the sign bit comes before %, because Java's % keeps the sign of the
            // dividend: -7 % 4 is -3, while (-7 & 0x7FFFFFFF) % 4 is 1.
            int bucket = ((Integer.rotateLeft(t, 31) ^ s ^ u) & 0x7FFFFFFF) % 4;
            // Each bucket's list is created the first time that bucket is chosen. Within a bucket,
            // values keep their input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ u);
        }
        return buckets;
    }

    /**
     * Reads the first 32 elements from last to first: values[n - 1 - i] gives index n - 1 when i
     * is 0. For a 40-element array it uses indexes 31 down to 0 and ignores 32 to 39.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335662616;
        int u = reverse ^ 0x1401CE18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the long's two halves together by XOR before mixing, as hashLongs does.
            int h = (int) (v ^ v >>> 32);
            u = ((u ^ ((t | s) ^ s & 0xf1 ^ (Integer.reverseBytes(s) ^ s))) + seed) * 599;
            t = u + s + ((s | u) ^ s & 0x179);
            for (int k = 1; k > 0; k--) {
                u ^= Integer.rotateRight(t, h & 31);
                s += Integer.rotateRight(s, t & 31) ^ s - u;
            }
            // Evaluated as s = s - (h ^ s).
            s -= h ^ s;
        }
        return (long) (Integer.rotateLeft(t, 28) ^ s ^ u) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Has no loop over data; the result comes from a few fixed steps on input and seed.
     */
    public int mixSingle(int input) {
        int s = seed ^ input;
        int t = Integer.bitCount(s) ^ 0x1401ce53;
        for (int k = 0; k < 2; k++) t = (t >>> 19) + (s ^ s);
        // Evaluated as (rotateLeft(...) - t) ^ (s + (s - input)).
        return Integer.rotateLeft(335662675 + (s + input) * 505, 5) - t ^ s + (s - input);
    }

    /**
     * Returns one character for each of the first 64 input characters. Each lies between ' ' (32)
     * and '_' (95), because the mixed value is masked to 0 to 63 and then offset by 32.
     */
    public String histogramString(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662804;
        int u = bitCount ^ 0x1401CED4;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            int w = t ^ (u ^ u);
            s -= Integer.rotateRight(w, u & 31);
            for (int k = 0; k < 4; k++) {
                // u - s wraps, so a large u minus a negative s can overflow to a negative number
                // and take the else branch.
                if (u - s > 20) w ^= (u ^ w) - (Integer.reverse(s) ^ u);
                else u ^= (s ^ w) - w * w;
            }
            t = w + (w - u);
            u ^= (ch + s) * 69 + (t + u) * 189;
            // Worked example: a masked value of 33 gives character 65, 'A', and 0 gives a space.
            sb.append((char) (((Integer.rotateLeft(t, 25) ^ s ^ u) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills 13 counters while reading the first 64 characters from last to first. Each character
     * adds (u & 3) + 1, between 1 and 4, to one counter, so the counters sum to between n and 4n.
     */
    public int[] hashIntMatrix(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335662921;
        int u = reverseBytes ^ 0x1401cf49;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            switch ((t ^ seed) & 3) {
                case 0: break;
                case 1: t ^= s * t; break;
                case 2: t += u * s + (u - seed); break;
                default: Integer.rotateRight(u, u & 31);
            }
            // The multiply runs before the shift: (t * seed) << (ch & 31), with the distance taken
            // from the character's low five bits.
            u = (t * seed << (ch & 31)) - (t ^ s);
            int[] mat = {(u + s) * 403, u ^ t, s - s, seed + s};
            for (int k = 0; k < 4; k++) t -= Integer.bitCount(s) ^ u ^ (Integer.lowestOneBit(mat[k]) ^ u);
            int idx = (Integer.rotateLeft(t, 5) + u ^ s) & 0x7FFFFFFF;
            // idx is non-negative after the mask, so idx % 13 always falls in 0 to 12.
            buckets[idx % buckets.length] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Visits at most 16 by 16 cells in row-major order, skipping null rows.
     */
    public long hashGrid(int[][] matrix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335663106;
        int u = reverseBytes ^ 0x1401D002;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int w = s ^ s * u + (t ^ t);
                // lowestOneBit(u) ^ u clears u's lowest set bit before & 3 picks a case: u = 6
                // (binary 110) becomes 4, which selects case 0.
                switch ((Integer.lowestOneBit(u) ^ u) & 3) {
                    case 0: w = u - seed; break;
                    case 1: u -= (v | u) ^ u & 0x64; break;
                    case 2: u ^= v + u ^ (Integer.lowestOneBit(w) ^ t); break;
                    case 3: w -= t; break;
                    default: t ^= u;
                }
                int x = u + ((Integer.bitCount(u) ^ u) + ((u | u) ^ u & 0x7a));
                int y = x * x - (x + t);
                u = (w >>> (y & 31)) - ((w | w) ^ w & 0x4d) ^ y;
                s = w ^ (t ^ seed) + (u << (seed & 31));
                for (int k = 0; k < 4; k++) t ^= u >>> (seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(t, 21) - u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Folds each of the first 32 longs to 32 bits by XORing its halves and threads s and t through
     * the elements; the high word of the result carries s ^ t.
     */
    public long digestLongs(long[] values) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x1401cdbd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int v = (int) (values[i] ^ values[i] >>> 32);
            int shift = v & 31;
            int w = t - (t - v) - (335662525 << shift);
            int x;
            // (w + w) * 837 wraps, so the branch can flip for large w of either sign.
            if ((w + w) * 837 <= 335662525) {
                x = s ^ (Integer.reverseBytes(v) ^ 0x1401cdbd) - ((s | w) ^ s & 0x2cb);
                w ^= x << 29;
            } else x = s ^ (Integer.rotateRight(w, shift) ^ w * w);
            int y = seed * w;
            t = (Integer.lowestOneBit(w) ^ x ^ y) + ((x ^ x) + (x >> shift));
            // s is replaced rather than accumulated. Rotation keeps the number of set bits, so s
            // always has the same bitCount as t.
            s = Integer.rotateRight(t, x & 31);
        }
        return (long) (Integer.rotateLeft(335662525, 16) ^ s ^ t) << 32 ^ 335662525 & 0xFFFFFFFFL;
    }

    /**
     * Mixes the two operands through a two-slot array. parts[1] is the constant shifted right
     * without sign by lhs & 31; lhs = 4 divides it by 16, dropping the remainder.
     */
    public int combineInts(int lhs, int rhs) {
        int[] parts = new int[2];
        int s = rhs ^ lhs ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x1401CD8C;
        parts[0] = t * t;
        parts[1] = 335662476 >>> (lhs & 31);
        // Runs k = 0, then k = 1; each pass feeds the current t into t ^= parts[k] + t, so
        // swapping the slots changes the result.
        for (int k = 0; k < 2; k++) t ^= parts[k] + t;
        Integer.rotateLeft(t, s & 31);
        int u = Integer.reverseBytes(t) ^ t ^ ((t | s) ^ t & 0x2c3);
        for (int k = 0; k < 3; k++) {
            // With wrapping, s - k <= k for k = 0 is simply s <= 0.
            if (s - k <= k) t ^= Integer.highestOneBit(u);
            else s ^= t * t;
        }
        return Integer.rotateLeft(u, 24) ^ s ^ t + ((t | s) ^ t & 0x17f);
    }

    /**
     * The loop runs once with k = 1, so k - 1 is 0 and the test is whether w equals the constant.
     */
    public int mixPair(int lhs, int rhs) {
        int s = rhs ^ lhs ^ seed;
        int t = Integer.bitCount(s) ^ 0x1401CDDD;
        int w = s - (((t | s) ^ t & 0x27c) + (t - lhs));
        int u = t + (Integer.highestOneBit(seed) ^ t);
        for (int k = 1; k > 0; k--) {
            if (w + (k - 1) == 335662557) u += 335662557 * lhs;
            else u -= 335662557 + u;
        }
        // Evaluated as rotateLeft(...) ^ w ^ (u + (lhs + u)).
        return Integer.rotateLeft(335662557, 7) ^ w ^ u + (lhs + u);
    }

    /**
     * Follows the same length rule as mixBytes, and each output byte depends on key, seed and
     * every earlier byte.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int s = key ^ seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662944;
        int u = bitCount ^ 0x1401CF60;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Both slots are computed before the next loop changes s, so the second subtraction
            // still uses this element's starting s and u.
            int[] junk = {seed * s, Integer.rotateLeft(u, t & 31)};
            for (int k = 0; k < 2; k++) s -= ((t | u) ^ t & 0x2a4) + (t - junk[k]);
            u ^= Integer.rotateRight(u, v & 31);
            for (int k = 2; k > 0; k--) {
                // s is rotated by its own low five bits and then compared with u as signed ints.
                if (Integer.rotateRight(s, s & 31) >= u) s = s * u - (seed + t);
                else t += Integer.rotateRight(u, seed & 31);
            }
            int w = Integer.rotateLeft(s, t & 31) ^ u - v;
            t = w ^ ((w | w) ^ w & 0x37) - (s - s);
            s ^= u * s;
            out[i] = (byte) (Integer.rotateLeft(t, 30) - u ^ s);
        }
        return out;
    }

    /**
     * Produces min(length, 64) longs, none for zero or negative length; length also enters the
     * starting state through s.
     */
    public List<Long> generateLongs(int length) {
        int s = seed ^ length;
        int reverse = Integer.reverse(s);
        int t = 335662821;
        int u = reverse ^ 0x1401CEE5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            switch (t >> (s & 31) & 3) {
                case 0: s += Integer.reverseBytes(u) ^ t; break;
                case 1: t -= (seed | u) ^ u & 0x250 ^ s >> (u & 31); break;
                case 2: u = t << (seed & 31); break;
                default: t += Integer.rotateLeft(s, seed & 31);
            }
            int w = u + (s + s) * 919;
            // The loop index enters here, so the position as well as the state affects each value.
            u = w ^ (w ^ i) + w * w;
            for (int k = 4; k > 0; k--) {
                // u ^ u is 0, so the test is 0 > t, which is true exactly when t is negative.
                if ((u ^ u) > t) u += (t | t) ^ t & 0x44;
                else s ^= s + u;
            }
            t ^= Integer.rotateRight(t, t & 31) ^ seed + u;
            out.add((long) (Integer.rotateLeft(t, 5) ^ s ^ u) << 32 ^ t & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * For each byte, three derived values feed s in array order, and then s, u and t are updated
     * in that order.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int s = key ^ seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662464;
        int u = bitCount ^ 0x1401CD80;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The array is built once per byte from the current u, v and s, so its elements do not
            // see the changes made to s inside the loop.
            for (int k : new int[] {(u | v) ^ u & 0x336, (seed + s) * 373, (u | u) ^ u & 0xbb}) {
                s += (s + t) * 775 + (t - k);
            }
            s = (Integer.highestOneBit(v) ^ u) - (s - seed);
            u -= (t + s) * 255 - Integer.rotateRight(t, u & 31);
            t ^= s + seed - (u - seed);
            out[i] = (byte) (Integer.rotateLeft(t, 24) - u ^ s);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character between 32 and 95
     * for each; null or empty input gives an empty string.
     */
    public String encodeString(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335662728;
        int u = reverse ^ 0x1401CE88;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            int rot = u & 31;
            Integer.rotateRight(u, seed & 31);
            for (int k = 0; k < 4; k++) t ^= Integer.rotateRight(s, rot);
            // The shift applies to the whole difference: (s * s - (s + t)) << (seed & 31).
            s = s * s - (s + t) << (seed & 31);
            int w = t + (t >> (t & 31));
            u = Integer.rotateRight(s, seed & 31);
            t = w ^ ((ch | s) ^ s & 0x348) + (Integer.bitCount(seed) ^ w);
            sb.append((char) (((Integer.rotateLeft(t, 21) ^ s ^ u) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one value for each of the first 32 elements, carrying s, t and u from each element
     * into the next.
     */
    public int[] mapInts(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335662622;
        int u = reverse ^ 0x1401CE1E;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = (t ^ (s - v ^ (seed + u) * 601)) + (u - v - s * s);
            for (int k = 1; k > 0; k--) {
                int x = u + (w ^ u);
                // k - 1 is 0 here, so the parenthesised term is x and u becomes x ^ (x -
                // rotateRight(s, seed & 31)).
                u = x ^ (x ^ k - 1) - Integer.rotateRight(s, seed & 31);
            }
            t = w ^ Integer.highestOneBit(w) ^ ((v | u) ^ u & 0x1be);
            for (int k = 0; k < 3; k++) {
                s ^= (seed + s) * 839;
                t += (u + u) * 727;
            }
            s += (t | t) ^ t & 0x1d4 ^ t - t;
            out[i] = Integer.rotateLeft(t, 21) ^ s ^ u;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character between 32 and 95
     * for each.
     */
    public String mixString(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335663112;
        int u = reverseBytes ^ 0x1401D008;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            s += (Integer.bitCount(ch) ^ u) + s * ch;
            // highestOneBit(1) is 1, so the test compares 1 ^ s with u; the first branch shifts t
            // arithmetically by its own low five bits.
            if ((Integer.highestOneBit(1) ^ s) != u) t >>= t & 31;
            else s = Integer.rotateRight(t, u & 31);
            u = seed * s;
            t ^= ch * t ^ s * ch;
            sb.append((char) (((Integer.rotateLeft(t, 7) ^ s ^ u) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each of the first 32 inputs into a new value, then orders the mixed values with a
     * selection sort: ascending, or descending when desc is true.
     */
    public int[] selectSortInts(int[] input, boolean desc) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x1401CD39;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            parts[0] = 1912602624;
            int w = t - (input[i] + 335662393 ^ t >>> (s & 31));
            s += s >>> (w & 31);
            parts[1] = (335662393 + w) * 745;
            parts[2] = s * seed;
            parts[3] = (seed | w) ^ w & 0x221;
            for (int k = 0; k < 4; k++) s = (parts[k] | 0x1401CD39) ^ 0x10;
            t = w - (s - s + (w >>> 25));
            out[i] = Integer.rotateLeft(335662393, 17) - t ^ s;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal candidates. Ascending trace of [4,
                // 2, 2]: the first pass picks index 1 and gives [2, 4, 2], and the second picks
                // index 2 and gives [2, 2, 4].
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Builds keys in the same form as countStrings, the trimmed string plus a hex suffix of 0 to
     * 1f, but from a different evolution of the state.
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 335663016;
        int u = bitCount ^ 0x1401CFA8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = input[i] == null ? 0 : input[i].hashCode();
            // An unsigned shift by 1 to 31 always leaves w non-negative; only a shift of 0 can
            // leave it negative.
            int w = t >>> (u & 31);
            t -= w + w;
            int x;
            // The product wraps, so the equality can hold for values whose true product is far
            // from s.
            if ((t + s) * 99 == s) {
                x = w ^ ((t | w) ^ t & 0x137);
                s ^= ((x | s) ^ x & 0x3ac) + (s + x);
            } else x = w ^ Integer.rotateLeft(w, w & 31) + t * t;
            u = x - (((h | t) ^ t & 0x22c) - (t - seed));
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 21) - u ^ s) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character between 32 and 95
     * for each.
     */
    public String scrambleChars(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335662520;
        int u = reverseBytes ^ 0x1401CDB8;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            int w = s + (u << (s & 31) ^ (seed + u) * 329);
            u += w ^ ch;
            int a = w - ((t + t) * 897 ^ (u + u) * 779);
            for (int k = 4; k > 0; k--) {
                // reverseBytes on a char widened to int moves its low byte to the top: 'A' (0x41)
                // becomes 0x41000000.
                if (u - seed != k - 1) u = Integer.reverseBytes(ch) ^ t;
                else a ^= (t + u) * 395;
            }
            t -= (seed | a) ^ a & 0x3a3;
            s = a ^ (a << (ch & 31)) + ((t | t) ^ t & 0x12f);
            sb.append((char) (((Integer.rotateLeft(t, 28) ^ s ^ u) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same scaling form as scaleDoubles: value times a factor of 1 to 128, divided by |u|
     * + 1, so sign, zero, infinity and NaN carry through.
     */
    public double[] warpDoubles(double[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335662437;
        int u = reverse ^ 0x1401CD65;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mixer.
            int v = (int) Double.doubleToLongBits(input[i]);
            int w = t ^ ((u | t) ^ u & 0x1fe) + ((t | s) ^ t & 0x1de);
            s += w * s - (w ^ v);
            t = w - (Integer.rotateRight(w, v & 31) + u * v);
            u ^= ((s | u) ^ s & 0xf4) - Integer.rotateRight(t, seed & 31);
            switch (((t | s) ^ t & 0x32c) & 3) {
                case 0: u = (Integer.reverse(u) ^ t) + ((v | t) ^ t & 0x97); break;
                case 1: s += Integer.bitCount(v) ^ u; break;
                default: t ^= (s + t) * 757;
            }
            out[i] = input[i] * (((Integer.rotateLeft(t, 13) + u ^ s) & 127) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Builds keys like countStrings; the low five bits of each string's hashCode set the shift and
     * rotation distances below.
     */
    public Map<String, Integer> frequencyStrings(String[] input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335662500;
        int u = reverseBytes ^ 0x1401CDA4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = input[i] == null ? 0 : input[i].hashCode();
            // s ^ s is 0 and the two XORs with t cancel, so w equals reverseBytes(t).
            int w = s ^ s ^ (Integer.reverseBytes(t) ^ t) ^ t;
            int shift = h & 31;
            s = u >>> shift;
            t = w + (seed ^ s);
            for (int k = 0; k < 3; k++) {
                t = Integer.rotateLeft(u, shift);
                s = (Integer.reverseBytes(s) ^ u) + seed * u;
            }
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 2) ^ s ^ u) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Follows the same plan as gcdMix: derive offsets, take the gcd of the two offset absolute
     * values, then XOR in mixed state.
     */
    public long gcdLong(int lhs, int rhs) {
        int s = lhs ^ rhs ^ seed;
        int t = Integer.reverse(s) ^ 0x1401CE02;
        int rotated = Integer.rotateRight(t, s + (335662594 + t ^ s * 335662594) & 31);
        int u = rotated + Integer.rotateRight(rotated, 2);
        for (int k = 2; k > 0; k--) {
            t = u - lhs;
            u = u ^ 0x1401CE02 ^ (seed + t) * 605;
        }
        int w = 0x1401CE02 ^ (t ^ u);
        int x = u ^ (w + u) * 55 - Integer.rotateLeft(u, t & 31);
        // a and b both lie between 1 and 2147483904, so the remainder loop starts with a non-zero
        // divisor and the gcd is at least 1.
        long a = Math.abs((long) lhs) + (x & 255) + 1L;
        long b = Math.abs((long) rhs) + (w & 255) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long c = a % b;
            a = b;
            b = c;
        }
        // The XOR mask is an int, so it is sign-extended when combined with the long gcd.
        return a ^ (x ^ Integer.rotateLeft(w, 15) ^ t);
    }

    /**
     * Emits one value for each of the first 32 elements, with the state carried from each element
     * into the next.
     */
    public int[] mixInts(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335662585;
        int u = reverse ^ 0x1401CDF9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // 669 leaves remainder 1 when divided by 4, so the selector equals (u + v) & 3; u + v
            // = 6 picks case 2.
            switch ((u + v) * 669 & 3) {
                case 0: s ^= Integer.rotateLeft(t, seed & 31) - (u ^ s); break;
                case 1: s -= (u >>> (u & 31)) ^ (u - seed); break;
                case 2: u -= (s + seed) * 391 + seed * s; break;
                case 3: s -= (t * u) ^ (s - t); break;
                default: t -= (s << (u & 31)) - (s + t) * 125;
            }
            int w = t - (t - s - ((t | t) ^ t & 0x3cc));
            int x = w - (v * u - (u + w));
            s += ((x | seed) ^ x & 0x3a5) - (u << (seed & 31));
            t = x + Integer.rotateLeft(u, u & 31);
            out[i] = Integer.rotateLeft(t, 31) ^ s ^ u;
        }
        return out;
    }

    /**
     * Fills 12 counters over the first 64 positions; each position adds between 1 and 4 to one
     * counter.
     */
    public int[] countBuckets(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int t = 335662583;
        int u = reverse ^ 0x1401cdf7;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            v.charAt(i);
            for (int k = 0; k < 4; k++) u = (s << (seed & 31)) - u * s;
            int w = s - (u >> (t & 31));
            u ^= t << (seed & 31);
            int x = t ^ (u + seed ^ w - seed);
            t = (x << (seed & 31)) - (x ^ Integer.reverseBytes(u));
            s = w ^ u;
            int idx = (Integer.rotateLeft(t, 5) ^ s ^ u) & 0x7FFFFFFF;
            // The mask keeps idx non-negative, so idx % 12 falls in 0 to 11.
            buckets[idx % buckets.length] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same scaling form as scaleDoubles with a 127 mask, so each output is its input
     * times a positive factor.
     */
    public double[] shiftDoubles(double[] input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662906;
        int u = bitCount ^ 0x1401CF3A;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            int shift = v & 31;
            int w = s - (Integer.rotateRight(s, shift) ^ (s ^ u));
            switch ((t ^ u) & 3) {
                case 0: t += seed + t + (w ^ u); break;
                case 1: u -= u << shift; break;
                case 2: t ^= (u >>> (t & 31)) - (w - w); break;
                case 3: break;
                default: Integer.rotateLeft(u, u & 31);
            }
            int x = u ^ v ^ Integer.rotateRight(t, seed & 31);
            t -= x * seed - (x - t);
            int y = (u + u) * 29 ^ Integer.rotateLeft(t, seed & 31);
            int z = t + t;
            u = y + (z * 859 - (y >>> (seed & 31)));
            // Shifting t left can move bits into the sign position, making the left side negative
            // before the signed comparison.
            if (t << (seed & 31) <= u) {
                s = z * 317;
                t += Integer.highestOneBit(s) ^ u;
            } else s = x - ((t ^ u) - v * t);
            out[i] = input[i] * (((Integer.rotateLeft(t, 25) - u ^ s) & 127) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Folds key into the starting state and reads the first 64 characters in order, so for a given
     * key and seed, any two strings that share those 64 characters hash the same.
     */
    public int hashString(String input, int key) {
        int s = key ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335662357;
        int u = reverseBytes ^ 0x1401CD15;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            // The character's low five bits are both the arithmetic shift of u here and the left
            // shift of w in the else branch below.
            int rot = ch & 31;
            int w = u ^ u >> rot;
            int x = t ^ seed * s;
            for (int k = 0; k < 2; k++) {
                if ((w ^ k) != x) x ^= Integer.rotateRight(x, s & 31);
                else s += (x + w) * 333 ^ (w ^ w);
            }
            // Compares the masked mix with the character code, 0 to 65535, as signed ints.
            if (((w | s) ^ w & 0x57) < ch) {
                int y = w ^ (x + seed) * 483;
                u = y + ((seed ^ y) - (ch + s) * 103);
            } else u = w - ((w << rot) + (x + s));
            t = x ^ (Integer.highestOneBit(seed) ^ x ^ u << (seed & 31));
            s -= (Integer.highestOneBit(t) ^ u) - Integer.rotateLeft(t, seed & 31);
        }
        return Integer.rotateLeft(t, 2) ^ s ^ u;
    }

    /**
     * Uses fixed steps on input and seed followed by a three-pass loop that updates s or u.
     */
    public int mixValue(int input) {
        int s = input ^ seed;
        Integer.reverseBytes(s);
        Integer.rotateRight(s, 14);
        int t = Integer.bitCount(s) ^ s ^ s + 335662990;
        int u;
        if (Integer.rotateLeft(335662990, 1) <= 26) u = 335662990 + ((t | t) ^ t & 0x19b);
        else u = 335662990 - ((Integer.lowestOneBit(t) ^ s) + (335662990 + t) * 777);
        int w = t ^ Integer.rotateLeft(t, t & 31);
        int x = w ^ (w + u) * 791 + (u + s) * 241;
        for (int k = 0; k < 3; k++) {
            int rot = k & 31;
            // rotateLeft(x, 0) always equals x, so the else branch runs when k = 0. When k = 1,
            // the rotation leaves x unchanged only if x is 0 or -1.
            if (Integer.rotateLeft(x, rot) != x) s = (x + x) * 789 ^ seed + u;
            else u -= x - u + Integer.rotateRight(s, rot);
        }
        return s ^ Integer.rotateLeft(u, 1) + x;
    }

    /**
     * Has no loop. The branch tests (w + w) * 665 == w, which means 1329 * w wraps to 0; 1329 is
     * odd, so this holds only when w is 0.
     */
    public int pairHash(int lhs, int rhs) {
        int s = lhs ^ rhs ^ seed;
        int t = 0x1401CD4F ^ Integer.reverseBytes(s);
        int u = s - t - (t + t) * 835 + t;
        int w = s - (u * t ^ u - u);
        return ((w + w) * 665 == w ? Integer.highestOneBit(seed) ^ u : w ^ (t + w ^ t >> (t & 31)))
                ^ Integer.rotateLeft(u, 3) ^ t;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order. Each new key is
     * prefix + key + hex of a mixed value. String.valueOf turns a null key or value into "null",
     * and a null prefix acts as "". A null map returns an empty map. If two entries produce the
     * same new key, the later value replaces the earlier one, which keeps its place.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x1401CD24;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String u = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int w = t * seed;
            for (int k = 2; k > 0; k--) {
                if ((335662372 + seed) * 355 >= 335662372) s -= Integer.rotateLeft(s, w & 31);
                else w -= 335662372 << (seed & 31);
            }
            t = w + (Integer.rotateRight(s, h & 31) ^ ((0x1401CD24 | h) ^ 0x20));
            s -= (seed | t) ^ t & 0x3c8;
            // toHexString prints the int as unsigned hex without padding, from 1 to 8 digits: -1
            // becomes "ffffffff".
            out.put(u + key + Integer.toHexString(Integer.rotateLeft(335662372, 9) - t ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds the same shape of output as prefixKeys. Each key's hashCode enters t through h * s,
     * so the suffix depends on the key text and on every earlier entry.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662521;
        int w = bitCount ^ 0x1401CDB9;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String u = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            if (w - seed == 6) t += ((w | w) ^ w & 0x3b8) - (seed + t) * 71;
            else w = t - 1 - (s << (s & 31));
            int x = w ^ ((w | w) ^ w & 0x22c);
            int rotated = Integer.rotateRight(t, s & 31);
            s = rotated ^ x * seed;
            w = x + (s - seed);
            t += h * s;
            Integer.rotateRight(w, t & 31);
            for (int k = 0; k < 3; k++) w = s ^ t;
            out.put(u + key + Integer.toHexString(Integer.rotateLeft(t, 5) ^ s ^ w), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Only a receives a mixed offset; b is |rhs| + 143, so the gcd is at least 1 and divides that
     * sum.
     */
    public long reduceLong(int lhs, int rhs) {
        int s = lhs ^ rhs ^ seed;
        Integer.reverseBytes(s);
        int t;
        int k = 2;
        do {
            // s | s is s, so t ends equal to s after the two passes.
            t = s | s;
        } while (--k > 0);
        int u = (s >>> (lhs & 31)) - (t ^ s & 0x17f);
        int w = s ^ ((s | u) ^ s & 0x1d6) - (s >>> 14) ^ (seed + u) * 697;
        long a = Math.abs((long) lhs) + (w & 255) + 1L;
        long b = Math.abs((long) rhs) + 142 + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long c = a % b;
            a = b;
            b = c;
        }
        // + binds tighter than ^, so the mask is w ^ (rotateLeft(335662734, 28) + u),
        // sign-extended into the long.
        return a ^ (w ^ Integer.rotateLeft(335662734, 28) + u);
    }

    /**
     * Follows the same plan as gcdMix, but first folds three variants of x into u through rotation
     * distances.
     */
    public long gcdHash(int lhs, int rhs) {
        int s = lhs ^ rhs ^ seed;
        int reverse = Integer.reverse(s);
        int t = 335662994;
        int u = reverse ^ 0x1401CF92;
        for (int k = 1; k > 0; k--) {
            t ^= u & 0x31 ^ (u | t);
            u = (s | s) ^ s & 0x22;
        }
        int[] arr = new int[3];
        int w = seed ^ t;
        int shift = t & 31;
        int x = ((t | lhs) ^ t & 0x13 ^ (u + t) * 237) + (w ^ Integer.rotateRight(u, shift));
        arr[0] = x + lhs;
        arr[1] = Integer.rotateLeft(x, seed & 31);
        arr[2] = Integer.rotateRight(x, seed & 31);
        for (int k = 0; k < 3; k++) {
            // Each slot's low five bits set a rotation of t: x + lhs first, then x rotated left,
            // then x rotated right by seed's low bits.
            u += Integer.rotateLeft(t, arr[k] & 31) - ((arr[k] | t) ^ t & 0x67);
        }
        int y = u ^ (x >>> shift) - (u + lhs);
        // a and b lie between 1 and 2147483904, so the gcd below is at least 1.
        long a = Math.abs((long) lhs) + (x & 255) + 1L;
        long b = Math.abs((long) rhs) + (t & 255) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long c = a % b;
            a = b;
            b = c;
        }
        return a ^ (x ^ Integer.rotateLeft(t, 5) - y);
    }

    /**
     * Reads the first 32 longs from last to first and folds each long's halves by XOR, as
     * foldLongs does.
     */
    public long hashLongsAlt(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int t = 335662244;
        int u = bitCount ^ 0x1401CCA4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            int rotated = Integer.rotateLeft(t, seed & 31);
            // Equals rotated * (1 - 2^k) with k = h & 31, under wrapping; when h's low five bits
            // are 0, w starts at 0.
            int w = rotated - (rotated << (h & 31));
            for (int k = 0; k < 4; k++) {
                w -= Integer.rotateLeft(u, u & 31) - (w >> (w & 31));
                u ^= (seed + w) * 783;
            }
            t = w + h * w;
            u -= t >> (t & 31);
        }
        return (long) (Integer.rotateLeft(t, 7) ^ s ^ u) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Fills 4 counters over the first 64 positions, adding between 1 and 4 per position.
     */
    public int[] bucketString(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 335662604;
        int u = reverseBytes ^ 0x1401ce0c;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            v.charAt(i);
            int w = (t ^ (seed + s) * 553) + (u - s);
            for (int k = 4; k > 0; k--) {
                w -= s + w;
                s ^= s - s;
            }
            switch (w * seed & 3) {
                case 0: s -= (u | u) ^ u & 0x141 ^ ((u | w) ^ u & 0xf5); break;
                case 1: u += Integer.lowestOneBit(seed) ^ w; break;
                default: s += (seed | w) ^ w & 0x221;
            }
            t = w - ((Integer.lowestOneBit(seed) ^ u) - (Integer.reverse(w) ^ u));
            s ^= seed * s ^ u + u;
            int idx = (Integer.rotateLeft(t, 4) ^ s ^ u) & 0x7FFFFFFF;
            // The mask keeps idx non-negative, so idx % 4 falls in 0 to 3.
            buckets[idx % buckets.length] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Creates a new HashMixer on each call and XORs its mix of input with seed; the remaining
     * steps and the four-pass loop work only on the derived values.
     */
    public int mixSeeded(int input) {
        int s = new HashMixer().mix(input) ^ seed;
        int t = Integer.reverse(s) ^ 0x1401D048;
        int u = s ^ s * 335663176;
        int w = 335663176 + (335663176 * u - (t - t));
        int x = t - Integer.rotateRight(w, t & 31);
        int y = (u ^ x) + u * x;
        int z = x * y;
        for (int k = 4; k > 0; k--) {
            w ^= y - y;
            y += (z + (k - 1)) * 391 + Integer.rotateLeft(w, w & 31);
        }
        return Integer.rotateLeft(w, 30) ^ y ^ z;
    }

    /**
     * Folds key into the starting state and emits min(length, 32) bytes, each the low 8 bits of a
     * mixed int.
     */
    public byte[] xorBytesSeeded(byte[] input, int key) {
        int s = key ^ seed;
        int bitCount = Integer.bitCount(s);
        int t = 335663037;
        int u = bitCount ^ 0x1401CFBD;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w;
            // The shift distance is the byte's low five bits: v = -1 gives 31, so u >> 31 is 0 or
            // -1 before the comparison with t.
            if (u >> (v & 31) >= t) w = t >>> ((Integer.highestOneBit(u) ^ u) & 31);
            else w = s ^ (Integer.highestOneBit(v) ^ u);
            int x = u + ((t + u) * 843 ^ w >> (t & 31));
            u = x - (Integer.lowestOneBit(x) ^ w);
            t ^= seed ^ w;
            s = w ^ ((t + w) * 677 ^ w >>> (t & 31));
            out[i] = (byte) (Integer.rotateLeft(t, 11) ^ s ^ u);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds reversed text and the
     * pieces joined give that prefix reversed; "abc" with no cuts returns ["cba"]. Null or empty
     * input returns an empty list.
     */
    public List<String> splitWords(String input) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x1401ccbb;
        String v = input == null ? "" : input;
        int n = Math.min(v.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            int w = t ^ (t ^ s);
            s = s - (Integer.highestOneBit(s) ^ w) ^ (seed ^ 0x1401ccbb);
            t = (w ^ s - s - (w >> 27)) - (Integer.highestOneBit(335662267) ^ 0x1401ccbb);
            current.append(ch);
            // Cuts after the current character when bits 0 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(335662267, 16) - t ^ s) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the unfinished last piece; an empty builder is skipped, so no piece is an empty
        // string.
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Returns the index of the last match among the first 32 elements, or -1 for no match, null or
     * empty input. key both seeds s and serves as the target, and each element changes the state
     * through u.
     */
    public int findIndex(int[] input, int key) {
        int s = seed ^ key;
        int reverse = Integer.reverse(s);
        int t = 335662732;
        int u = reverse ^ 0x1401CE8C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = s - (t - s - ((s | s) ^ s & 0x35));
            s = w + ((u | t) ^ u & 0x146 ^ u - w);
            for (int k = 0; k < 2; k++) {
                if (s - seed >= u) u += t >> (t & 31) ^ u + u;
                else t += t >> (seed & 31) ^ u >> (k & 31);
            }
            u = (Integer.reverse(seed) ^ s) + (u & 0x3a9 ^ (v | u));
            for (int k = 2; k > 0; k--) {
                t += (s >> (s & 31)) - Integer.rotateRight(s, seed & 31);
                u += (Integer.reverse(k - 1) ^ t) + ((s | u) ^ s & 0x1ec);
            }
            // Evaluated as ((rotateLeft(t, 22) + u) ^ s) == key. The loop does not stop, so a
            // later match replaces an earlier one.
            if ((Integer.rotateLeft(t, 22) + u ^ s) == key) found = i;
        }
        return found;
    }

    /**
     * Uses fixed steps with a two-pass loop; input reaches the result through s, t and w.
     */
    public int mixOnce(int input) {
        int s = seed ^ input;
        int t = Integer.reverse(s) ^ 0x1401CFEF;
        int u = s - (s - seed);
        Integer.lowestOneBit(335663087);
        int w = u + input ^ ((t | u) ^ t & 0x104);
        for (int k = 0; k < 2; k++) {
            u += ((w | input) ^ w & 0x139) - (u - seed);
            w ^= t * t;
        }
        // Evaluated as (rotateLeft(w, 4) - t) ^ u.
        return Integer.rotateLeft(w, 4) - t ^ u;
    }
}
