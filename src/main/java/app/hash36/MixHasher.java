/*
 * Mixes strings, int and long arrays, 2D grids, doubles, bytes, maps and int pairs into hashes,
 * bucket counts, printable digests, text chunks and cumulative sequences. Every method copies the
 * public seed and fixed constants into local int registers, updates them once per input element
 * and reduces them to its output, so calls share no state except seed. Strings are read up to 64
 * characters, arrays up to 32 elements, grids up to 16 rows by 16 columns, and generators produce
 * at most 64 values. Null strings, arrays, grids and maps are treated as empty. hashInt first
 * passes its argument through IntSequencer from another package.
 */
package app.hash36;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash91.IntSequencer;

/**
 * Utility class providing various hashing and text processing helpers.
 */
public final class MixHasher {
    /**
     * Every method reads this field at the start of each call and none writes it, so reassigning
     * it changes the output of all later calls.
     */
    public int seed = 730824;
    public final long salt = 380742168L;

    /**
     * Mix characters into 15 buckets.
     */
    public int[] stringBuckets(String text) {
        // Three local registers start from seed and constants; each character updates them, and
        // their values then choose the bucket that character increments.
        int state = seed;
        int b = 380742555;
        int c = Integer.reverse(state) ^ 0x16B1AB9B;
        // Null text is read as empty, which returns 15 zero buckets.
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the capped prefix: a 100-character string is
            // read from index 63 down to 0.
            int ch = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                state = Integer.bitCount(ch) ^ b;
                b += Integer.rotateRight(state, c & 31);
            }
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateRight(c, seed & 31);
                // Parses as (b + c) ^ (c >> (seed & 31)), because + binds tighter than >>, and >>
                // tighter than ^.
                state = b + c ^ c >> (seed & 31);
                b = rotated;
            }
            c ^= (state | state) ^ state & 0x3D8;
            int t = b + (b + b + ((c | ch) ^ c & 0x5B));
            b = t ^ ch + t;
            // Clearing the sign bit keeps the index in 0..14, and each character adds (c & 3) + 1,
            // between 1 and 4, so n characters add between n and 4n in total.
            buckets[((Integer.rotateLeft(b, 28) + c ^ state) & 0x7fffffff) % 15] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hash two-dimensional integer array.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int b = 380742948;
        int c = Integer.reverse(state) ^ 0x16B1AD24;
        // A null matrix gives zero rows, so the result comes from the starting registers alone;
        // null rows are skipped without changing the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            // The column count is taken per row, so jagged rows are read up to their own length,
            // capped at 16.
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = matrix[r][i];
                // Parses as b ^ ((b | state) ^ (b & 0x12A) ^ (c << (seed & 31))), since & binds
                // tighter than ^.
                int t = b ^ ((b | state) ^ b & 0x12A ^ c << (seed & 31));
                int shift = c & 31;
                int u = t + (((v | state) ^ state & 0x301) + (t >>> shift));
                Integer.rotateRight(c, shift);
                for (int k = 0; k < 4; k++) {
                    c ^= Integer.rotateLeft(u, u & 31) + (Integer.highestOneBit(state) ^ c);
                }
                b = u - (c ^ c);
            }
        }
        // The int is sign-extended to long, but the shift left by 32 drops the extra bits; masking
        // the low word keeps a negative b, such as -1, at 0xFFFFFFFF instead of setting all 64
        // bits.
        long high = Integer.rotateLeft(b, 30) ^ state ^ c;
        long low = b & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * Hash long array, folding each value to 32 bits.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int b = 380742973;
        int c = Integer.bitCount(state) ^ 0x16B1AD3D;
        // Only the first 32 elements count; a null array returns the hash of the starting
        // registers.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read last to first: for a 3-element array the order is arr[2], arr[1],
            // arr[0].
            long val = arr[n - 1 - i];
            // Folds 64 bits to 32 by xoring the halves, the same fold Long.hashCode uses;
            // 0x0000000100000001 folds to 0.
            int bits = (int) (val ^ (val >>> 32));
            // Parses as (c + b + (state + bits) * 739) ^ bits; int overflow wraps.
            int t = c + b + (state + bits) * 739 ^ bits;
            int u = t ^ (state >> (t & 31)) - ((seed | b) ^ b & 0x360);
            for (int k = 3; k >= 0; k--) {
                b ^= u - seed;
                u ^= state - state ^ (state ^ k);
            }
            c = u - (state - u ^ (Integer.bitCount(state) ^ u));
        }
        // Packed like hashMatrix, but with b rotated by 28 in the high word.
        long high = Integer.rotateLeft(b, 28) ^ state ^ c;
        long low = b & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * Hash string with custom seed.
     */
    public int hashStringWithSeed(String text, int seed) {
        // The parameter seed shadows the field and this.seed names the field; when the two are
        // equal, a starts at zero.
        int a = seed ^ this.seed;
        int b = 380742964;
        int c = Integer.reverseBytes(a) ^ 0x16B1AD34;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, up to 64.
            int ch = s.charAt(i);
            int t = b * a ^ (Integer.highestOneBit(this.seed) ^ a);
            Integer.reverseBytes(t);
            c = t - (t - ch + t * this.seed);
            b = (c ^ this.seed) - (c - this.seed);
            int u = a + Integer.rotateLeft(b, ch & 31);
            // Parses as (b >>> (this.seed & 31)) - (u + b) * 719.
            a = (b >>> (this.seed & 31)) - (u + b) * 719;
        }
        // Parses as (rotateLeft(b, 12) + c) ^ a.
        return Integer.rotateLeft(b, 12) + c ^ a;
    }

    /**
     * Split string into chunks based on hash.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int b = 380742199;
        int c = Integer.reverseBytes(state) ^ 0x16B1AA37;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end, so chunks hold the text reversed: for "abc" they
            // are appended as c, b, a.
            int ch = s.charAt(len - 1 - i);
            state -= c * state ^ (Integer.reverseBytes(b) ^ state);
            for (int j = 0; j < 2; j++) {
                c -= (b | ch) ^ b & 0xD8;
                int t = b * state;
                b -= t + t;
            }
            c ^= (b ^ b) + (b ^ ch);
            b ^= b - seed - (seed ^ state);
            current.append((char) ch);
            // A cut happens only when all three low bits are zero, and the character that triggers
            // it stays at the end of the chunk being closed.
            int hash = (Integer.rotateLeft(b, 3) ^ state ^ c) & 7;
            if (hash == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk, so no chunk is empty; null or empty text returns an
        // empty list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Generate longs for 0..(up to 64).
     */
    public List<Long> generateLongs(int limit) {
        // limit sets the starting value of a as well as the count, so lists for different limits
        // start from different states.
        int a = seed ^ limit;
        int b = Integer.reverse(a) ^ 0x16B1AC1C;
        int c = 380742684;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: limit -3 gives an empty list and limit 100 gives 64 values.
        int max = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < max; i++) {
            // Parses as a + (b ^ c) + ((c ^ i) + ((c | seed) ^ (c & 0x2D9))); the index i enters
            // here and through lowestOneBit(i).
            int t = a + (b ^ c) + ((c ^ i) + ((c | seed) ^ c & 0x2D9));
            b -= seed + c;
            for (int j = 0; j < 3; j++) {
                t -= Integer.rotateRight(t, b & 31);
            }
            for (int j = 0; j < 4; j++) {
                b += Integer.bitCount(c) ^ t;
                c *= t;
            }
            a = t - (Integer.lowestOneBit(i) ^ c);
            // Each entry packs this high word with the low 32 bits of c and depends on every
            // earlier iteration through a, b and c.
            long high = Integer.rotateLeft(c, 12) + b ^ a;
            long low = c & 0xFFFFFFFFL;
            out.add((high << 32) ^ low);
        }
        return out;
    }

    /**
     * Bucket integers by mixed hash.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        // Places each of up to 32 values in bucket 0, 1 or 2 according to the mixed state.
        int state = seed;
        int b = 380742935;
        int c = Integer.reverseBytes(state) ^ 0x16B1AD17;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // On the first element state ^ seed is 0, so a positive first value takes the first
            // arm.
            if ((state ^ seed) < v) {
                int t = c - (c * state - Integer.rotateRight(c, c & 31));
                c = state >>> (seed & 31) ^ t;
            } else {
                b += state ^ seed;
            }
            int sq = c * c;
            // Parses as sq - rotateRight(c, sq & 31) + ((b >> (seed & 31)) ^ ((c + b) * 759)).
            state = sq - Integer.rotateRight(c, sq & 31) + (b >> (seed & 31) ^ (c + b) * 759);

            // Clearing the sign bit before % 3 keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(b, 7) + c ^ state) & 0x7fffffff) % 3;
            // Keys appear only once a value lands in them, in order of first use, so empty buckets
            // are absent.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Lists receive v ^ c for the c of this step, in input order.
            list.add(v ^ c);
        }
        return out;
    }

    /**
     * Return last index where mixed value matches.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        // idx is overwritten on each match, so the result is the last matching position, or -1
        // when none matches or the array is null or empty.
        int b = 380742320;
        // target seeds c, so one array can match at different positions for different targets.
        int c = Integer.reverseBytes(seed ^ target) ^ 0x16B1AAB0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int current = 0;
            for (int j = 0; j < 2; j++) {
                current = seed;
            }
            // current equals seed after the loop above, so this is (b + seed) * 409.
            int t = (b + current) * 409;
            c += (t >>> (t & 31)) - c * b;
            b >>= c & 31;
            // t ^ t is zero, so this arm runs only when v is negative; v enters the mixing only
            // through this test.
            if ((t ^ t) > v) {
                b = b + (t + c) + Integer.rotateLeft(c, current & 31);
            } else {
                c -= Integer.rotateLeft(c, b & 31);
            }
            // Parses as (rotateLeft(b, 13) - c) ^ t, compared with target for exact int equality.
            if ((Integer.rotateLeft(b, 13) - c ^ t) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Encode text to printable ascii string.
     */
    public String encodeText(String text) {
        // Produces one printable character per input character, reading the first 64 characters
        // from the end, so output character 0 comes from the last one read.
        int state = seed;
        int b = 380742213;
        int c = Integer.reverseBytes(state) ^ 0x16B1AA45;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The shift count is the character's low five bits; >> is arithmetic, so a negative b
            // stays negative.
            int t = b >> (s.charAt(len - 1 - i) & 31);
            b = t ^ (Integer.reverseBytes(state) ^ state) + ((t | state) ^ t & 0x13D);
            for (int j = 0; j < 2; j++) {
                int u = b ^ Integer.reverse(c);
                b = u - (c + c + (u - state));
            }
            c ^= Integer.rotateLeft(state, b & 31);
            // & 63 gives 0..63 and adding 32 maps it to code points 32 to 95, space through
            // underscore.
            int val = (Integer.rotateLeft(b, 16) ^ state ^ c) & 63;
            char outChar = (char) (32 + val);
            sb.append(outChar);
        }
        return sb.toString();
    }

    /**
     * Mix a single integer.
     */
    public int mixInt(int value) {
        // No loop over input: value enters through a and through the rotation count below.
        int a = seed ^ value;
        int b = 380742407;
        int c = Integer.reverseBytes(a) ^ 0x16B1AB07;
        // Both passes update b from its previous value, so the second pass builds on the first.
        for (int i = 0; i < 2; i++) {
            c = Integer.bitCount(b) ^ b;
            b += b - c - (a + a);
        }
        int t = c ^ a ^ b * a;
        // Parses as rotateRight(a, value & 31) ^ ((a | b) ^ (a & 0x24A)).
        int u = Integer.rotateRight(a, value & 31) ^ ((a | b) ^ a & 0x24A);
        // Parses as u ^ rotateLeft(b - (u + t), 17) ^ t.
        return u ^ Integer.rotateLeft(b - (u + t), 17) ^ t;
    }

    /**
     * Return cumulative mixed longs from array of ints.
     */
    public long[] cumulativeLongs(int[] arr) {
        // Each step's packed value is subtracted from a running total, so out[0] is the negated
        // first step and out[i - 1] - out[i] is step i.
        int state = seed;
        int b = 380743002;
        int c = Integer.bitCount(state) ^ 0x16B1AD5A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b - (c * seed ^ state * seed);
            // >>> fills with zeros and takes its count from the low five bits of v: v = 33 shifts
            // by 1.
            int u = state >>> (v & 31);
            // Two bits of c ^ seed pick one of four updates; in case 1, u, t and c keep their
            // values.
            int sel = (c ^ seed) & 3;
            switch (sel) {
                case 0:
                    u += t * c;
                    break;
                case 1:
                    Integer.reverseBytes(v);
                    Integer.lowestOneBit(v);
                    break;
                case 2:
                    u = Integer.reverseBytes(seed) ^ c;
                    break;
                default:
                    c -= (Integer.reverse(u) ^ u) - (t ^ c);
            }
            int w = seed ^ c;
            int rotated = Integer.rotateRight(w, w & 31);
            state = u + (Integer.highestOneBit(v) ^ w ^ rotated);
            b = w + ((seed | state) ^ state & 0x3A3);
            long high = Integer.rotateLeft(b, 29) + c ^ state;
            // acc wraps on long overflow; the step value is packed as in hashMatrix.
            acc -= (high << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hash a small 2D int array into one long.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int b = 380742526;
        // bitCount(seed) lies in 0..32 before the xor with the constant.
        int c = Integer.bitCount(state) ^ 0x16B1AB7E;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = grid[r][i];
                // v affects the hash only when this test holds, through b - v.
                if (c - state >= 25) {
                    int diff = b - v;
                    c = diff + diff;
                    state += Integer.reverse(seed) ^ state;
                } else {
                    b += b ^ b;
                }
                int shift = b & 31;
                int rotated = Integer.rotateLeft(c, shift);
                int t = rotated + (state >> (rotated & 31));
                int tShift = t & 31;
                int rotatedB = Integer.rotateRight(b, tShift);
                state = Integer.rotateRight(state, shift) ^ rotatedB;
                // Parses as (t + state) * 447 + (t >> tShift).
                b = (t + state) * 447 + (t >> tShift);
                int rotatedState = Integer.rotateRight(state, b & 31);
                c = t ^ Integer.reverse(t) ^ rotatedState;
            }
        }
        // Packed as in hashMatrix, with b rotated by 22.
        long high = Integer.rotateLeft(b, 22) ^ state ^ c;
        long low = b & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * Hash a 2D grid using an alternate algorithm.
     */
    public long hashGridAlt(int[][] grid) {
        // Each cell goes through two multiply rounds on c and b and three xor rounds on b before
        // state is updated.
        int state = seed;
        int b = 380743136;
        int c = Integer.reverse(state) ^ 0x16B1ADE0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = grid[r][i];
                for (int j = 0; j < 2; j++) {
                    // Parses as (lowestOneBit(c) ^ b) + (c + v) * 681, so v is folded in on both
                    // rounds.
                    c = (Integer.lowestOneBit(c) ^ b) + (c + v) * 681;
                    b += c + c;
                }
                int t = state + (b - v + (v + c));
                Integer.rotateRight(t, b & 31);
                for (int j = 0; j < 3; j++) {
                    // Parses as b ^ ((seed | t) ^ (t & 0x33D) ^ rotateLeft(t, c & 31)); t and c
                    // stay fixed across the rounds.
                    b ^= (seed | t) ^ t & 0x33D ^ Integer.rotateLeft(t, c & 31);
                }
                // Parses as t + (rotateRight(b, seed & 31) ^ (b - b)) - ((c >> (seed & 31)) - (c +
                // b) * 135).
                state = t + (Integer.rotateRight(b, seed & 31) ^ b - b)
                        - ((c >> (seed & 31)) - (c + b) * 135);
            }
        }
        // Parses as (rotateLeft(b, 18) - c) ^ state before it is packed with the low word of b.
        long high = Integer.rotateLeft(b, 18) - c ^ state;
        long low = b & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * Split text where a bit of the mixed hash is clear.
     */
    public List<String> splitByHash(String text) {
        // Cuts the reversed first 64 characters into chunks, ending a chunk after any character
        // whose mixed value has bit 1 clear.
        int state = seed;
        int b = 380743146;
        int c = Integer.reverseBytes(state) ^ 0x16B1ADEA;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            // All four entries are computed from b as it stands before the folding loop.
            int[] arr = new int[4];
            int t = state + (state * ch + (c ^ c));
            arr[0] = b * b;
            arr[1] = b + b;
            arr[2] = Integer.rotateLeft(b, c & 31);
            arr[3] = b + ch;
            for (int j = 0; j < arr.length; j++) {
                // Each round uses the b from the previous round, so the order of the entries
                // matters.
                b = (b ^ arr[j]) + (t + b) * 301;
            }
            c += t * t;
            int u = t - (t + b) - b * c;
            state = u ^ u + b - (b - b);
            current.append((char) ch);
            // Parses as ((rotateLeft(b, 17) - c) ^ state) & 2, which tests bit 1 only.
            if (((Integer.rotateLeft(b, 17) - c ^ state) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; null or empty text returns an empty list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Digest text into printable ASCII characters.
     */
    public String digestText(String text) {
        // Emits one character in 32..95 for each of the first 64 input characters, read from the
        // end.
        int state = seed;
        int b = 380742781;
        int c = Integer.reverseBytes(state) ^ 0x16B1AC7D;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            // The character's low five bits are the shift in the test and the rotation count in
            // the first arm.
            int shift = ch & 31;
            int t;
            // Compares as signed ints, so bits shifted out of c, or a change of its sign, can flip
            // the branch.
            if (c << shift <= state) {
                c -= seed * c;
                t = b ^ Integer.rotateRight(b, shift);
            } else {
                t = b + ((state | state) ^ state & 0x22);
            }
            state ^= (c | t) ^ t & 0x304;
            c = (state + t) * 725 - (state - t);
            // Parses as state - (t * ch - (state - seed)); here the character is a multiplier.
            state -= t * ch - (state - seed);
            t += seed + t - state;
            b = state + c - (t ^ seed);
            // Parses as ((rotateLeft(b, 26) - c) ^ state) & 63, then offset by 32 to a printable
            // code.
            int val = (Integer.rotateLeft(b, 26) - c ^ state) & 63;
            char outChar = (char) (32 + val);
            sb.append(outChar);
        }
        return sb.toString();
    }

    /**
     * Apply weighted hash on doubles.
     */
    public double[] weightDoubles(double[] arr) {
        // The register updates never read arr, so the factor at position i depends only on seed
        // and i.
        int state = seed;
        int b = 380742734;
        int c = Integer.reverse(state) ^ 0x16B1AC4E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = b ^ seed + state;
            for (int k = 4; k > 0; k--) {
                int doubled = c + c;
                // For c = 5, doubling gives 10 and the first arm runs; for c = -5 it gives -10 and
                // the second arm runs.
                if (doubled >= c) {
                    c -= t + c - doubled;
                } else {
                    t ^= Integer.rotateRight(state, k & 31) - (Integer.lowestOneBit(t) ^ state);
                }
            }
            b = t ^ c * state - Integer.rotateLeft(t, t & 31);
            c += seed * c;
            state += (c | b) ^ c & 0x147;
            // The multiplier lies in 1..128 and the divisor, |c| + 1, is at least 1; casting
            // before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than a negative
            // value. Zero, NaN and infinite inputs keep those values.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 6) + c ^ state) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hash grid traversed from right to left.
     */
    public long hashGridReversed(int[][] grid) {
        int state = seed;
        int b = 380742309;
        int c = Integer.bitCount(state) ^ 0x16B1AAA5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                // Rows are read right to left after the 16-column cap, so a 20-wide row is read at
                // indices 15 down to 0.
                int v = grid[r][cols - 1 - i];
                // Parses as ((state | c) ^ (state & 0x1E1)) & 3; values 2 and 3 both take the
                // default arm.
                int sel = ((state | c) ^ state & 0x1E1) & 3;
                switch (sel) {
                    case 0:
                        state += Integer.bitCount(b) ^ c;
                        break;
                    case 1:
                        state ^= (b + b) * 149;
                        break;
                    default:
                        c -= b - seed - (c ^ v);
                }
                // Parses as b - ((v + c) ^ (b - b)).
                int t = b - (v + c ^ b - b);
                int u = c - (((t | seed) ^ t & 0x2DA) + (c + c) * 541);
                b = t + (t - t);
                state += (u + b) * 661;
                c = u - seed * state;
            }
        }
        // Parses as (rotateLeft(b, 12) + c) ^ state before packing.
        long high = Integer.rotateLeft(b, 12) + c ^ state;
        long low = b & 0xFFFFFFFFL;
        return (high << 32) ^ low;
    }

    /**
     * Mix bytes with a key.
     */
    public byte[] xorBytes(byte[] data, int key) {
        // key and seed combine into a; each output byte depends on every input byte read so far.
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x16B1AB53;
        int c = 380742483;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte d = data[i];
            // Bytes are signed: d = -1 gives shift 31 and also enters b * d and d ^ u as -1.
            int shift = d & 31;
            int t = a - Integer.rotateLeft(b, shift);
            // Signed comparison of wrapping values picks the arm for each byte.
            if (b - c <= t) {
                t ^= (t + b) * 583;
                b ^= b * d;
            } else {
                c += t >> (t & 31);
            }
            a = t + (b + c) * 325;
            int u = c - Integer.rotateLeft(a, shift);
            c = u - (d ^ u);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 25) ^ a ^ b);
        }
        return out;
    }

    /**
     * Return cumulative mixed longs from array of ints.
     */
    public long[] hashLongSequence(int[] arr) {
        int state = seed;
        int b = 380742611;
        int c = Integer.reverse(state) ^ 0x16B1ABD3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as (state + c) * 343 + (c ^ bitCount(b)).
            int t = (state + c) * 343 + (c ^ Integer.bitCount(b));
            for (int j = 0; j < 3; j++) {
                // v enters b only when seed * t equals state; otherwise t absorbs b and state.
                if (seed * t == state) {
                    b = (t ^ v) + t * v;
                } else {
                    // highestOneBit(j) is 0, 1 and 2 for j = 0, 1, 2.
                    t += b * state + (Integer.highestOneBit(j) ^ state);
                }
            }
            c = Integer.rotateRight(state, state & 31);
            for (int j = 0; j < 3; j++) {
                b -= Integer.rotateRight(state, seed & 31);
                state = c - b;
            }
            state ^= seed * c ^ b * b;
            long high = Integer.rotateLeft(b, 13) ^ state ^ c;
            // Each step is added to the running total, so out[0] is step 0 and out[i] - out[i - 1]
            // is step i.
            acc += (high << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mix integers using bit operations.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int b = 380742413;
        int c = Integer.reverse(state) ^ 0x16B1AB0D;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // highestOneBit(c) is 0, a power of two or Integer.MIN_VALUE; the sign of its xor with
            // b chooses the arm.
            if ((Integer.highestOneBit(c) ^ b) > 0) {
                b += c >> (v & 31);
            } else {
                b ^= c;
            }
            for (int j = 0; j < 4; j++) {
                Integer.lowestOneBit(b);
            }
            b = (b + state) * 69;
            // << takes only the low five bits of state as its count.
            c = state << (state & 31);
            // v is xored into state, so out[i] depends on arr[0] through arr[i].
            state ^= v;
            // Parses as (rotateLeft(b, 17) - c) ^ state.
            int res = Integer.rotateLeft(b, 17) - c ^ state;
            out[i] = res;
        }
        return out;
    }

    /**
     * Generate cumulative hash longs from ints.
     */
    public long[] hashLongsFromInts(int[] arr) {
        int state = seed;
        int b = 380742703;
        int c = Integer.bitCount(state) ^ 0x16B1AC2F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as state ^ (((state | seed) ^ (state & 0x2C3)) + rotateRight(b, seed & 31)).
            state ^= ((state | seed) ^ state & 0x2C3) + Integer.rotateRight(b, seed & 31);
            // The shift count is v & 31, so v = 32 and v = 0 both shift by zero.
            b = (state >>> (v & 31)) * seed;
            c ^= state ^ state;
            for (int j = 0; j < 3; j++) {
                c += (c ^ b) + c * c;
                int shift = c & 31;
                b -= Integer.rotateRight(state, shift) - (state >> shift);
            }
            long high = Integer.rotateLeft(b, 1) ^ state ^ c;
            // Running sum of packed steps, as in hashLongSequence.
            acc += (high << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Count char-based hash buckets.
     */
    public int[] countCharBuckets(String text) {
        int state = seed;
        int b = 380742456;
        int c = Integer.bitCount(state) ^ 0x16B1AB38;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters in order.
            int ch = s.charAt(i);
            int t = c - (Integer.rotateRight(state, b & 31) ^ (Integer.reverse(state) ^ state));
            c = t + ((t ^ b) + (state >> (seed & 31)));
            state = (state ^ (c + b ^ seed * b)) + (Integer.bitCount(ch) ^ b);
            // Parses as (c + ch) & 3, choosing one of four updates.
            int sel = c + ch & 3;
            switch (sel) {
                case 0:
                    c -= (b ^ c) - (state + b);
                    break;
                case 1:
                    c ^= c * state;
                    break;
                case 2:
                    c -= c - ch;
                    break;
                default:
                    b += (seed + b) * 631;
            }
            // Clearing the sign bit keeps val % 7 in 0..6; each character adds 1 to 4 to one of
            // the 7 buckets.
            int val = (Integer.rotateLeft(b, 31) - c ^ state) & 0x7fffffff;
            buckets[val % 7] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mix characters and produce a printable string.
     */
    public String mixText(String text) {
        // Builds one character with code 32 to 95 for each processed character, up to 64.
        int state = seed;
        int b = 380742185;
        int c = Integer.reverse(state) ^ 0x16B1AA29;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // The right side is c + (((c | b) ^ (c & 0x1F)) - (lowestOneBit(b) ^ state)) - b,
            // xored into b.
            b ^= c + (((c | b) ^ c & 0x1F) - (Integer.lowestOneBit(b) ^ state)) - b;
            Integer.highestOneBit(b);
            for (int j = 0; j < 3; j++) {
                state ^= b ^ state;
            }
            int t = seed + state;
            // Parses as t ^ (state >>> (t & 31)).
            c = t ^ state >>> (t & 31);
            state ^= state - state;
            int v = ((Integer.rotateLeft(b, 9) ^ state ^ c) & 63) + 32;
            sb.append((char) v);
        }
        return sb.toString();
    }

    /**
     * Mix a list of ints into deterministic ints.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int b = 380742994;
        int c = Integer.reverse(state) ^ 0x16B1AD52;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // reverseBytes(c) ^ c is folded into state before the signed comparison with b.
            state ^= Integer.reverseBytes(c) ^ c;
            if ((c ^ state) >= b) {
                state += (b + b) * 485 - (Integer.lowestOneBit(state) ^ b);
            }
            // Parses as b * b - (state + v) * 431.
            c = b * b - (state + v) * 431;
            // Parses as ((b | c) ^ (c & 0x38F)) - (v + c).
            b = ((b | c) ^ c & 0x38F) - (v + c);
            // out[i] depends on arr[0] through arr[i] through the carried registers.
            out[i] = Integer.rotateLeft(b, 26) ^ state ^ c;
        }
        return out;
    }

    /**
     * Group integers into four buckets by mixed hash.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int state = seed;
        int b = 380742910;
        int c = Integer.reverse(state) ^ 0x16B1ACFE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as b - ((b - state) ^ (b - v)).
            int t = b - (b - state ^ b - v);
            // Parses as t - (reverse(c) ^ t ^ (t >>> (state & 31))).
            b = t - (Integer.reverse(c) ^ t ^ t >>> (state & 31));
            c = b >>> (seed & 31) ^ (Integer.reverseBytes(state) ^ state);
            // Parses as (state + b) & 3, so one of the four numbered cases runs.
            switch (state + b & 3) {
                case 0:
                    state -= Integer.rotateRight(state, v & 31);
                    break;
                case 1:
                    b -= (state + v) * 457 ^ (seed ^ b);
                    break;
                case 2:
                    b += b ^ v ^ state - v;
                    break;
                case 3:
                    b ^= Integer.rotateRight(state, c & 31) ^ (c ^ c);
                    break;
                default:
                    b -= b << (c & 31);
            }
            // Compares reverseBytes(state) ^ state with state as signed ints.
            if ((Integer.reverseBytes(state) ^ state) >= state) {
                state -= b;
                b += Integer.rotateRight(b, b & 31);
            } else {
                state = state + state - Integer.rotateRight(b, seed & 31);
            }
            // The key is 0..3 in first-use order, and values are v ^ c in input order.
            int bucket = ((Integer.rotateLeft(b, 4) - c ^ state) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return out;
    }

    /**
     * Split text based on parity of mixed char hash usage.
     */
    public List<String> splitOnParity(String text) {
        // Cuts the first 64 characters, in order, into chunks, ending a chunk after any character
        // where the lowest bit of the mixed value is 0.
        int state = seed;
        int b = 380742178;
        int c = Integer.bitCount(state) ^ 0x16B1AA22;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            int t = b - ((c | state) ^ c & 0x2A6);
            // Two bits of c, rotated by the low five bits of seed, pick the arm; 2 and 3 share the
            // default.
            int sel = Integer.rotateRight(c, seed & 31) & 3;
            switch (sel) {
                case 0:
                    state += Integer.rotateRight(c, state & 31) ^ t * c;
                    break;
                case 1:
                    state -= Integer.rotateLeft(t, state & 31);
                    break;
                default:
                    c ^= seed ^ state;
            }
            // j runs 2, 1, 0 and enters only through state | j.
            for (int j = 2; j >= 0; j--) {
                // Parses as c - (((c + c) * 11) ^ (state + state)).
                c -= (c + c) * 11 ^ state + state;
                state -= c >>> (state & 31) ^ ((state | j) ^ state & 0x126);
            }
            int shift = c & 31;
            int u = t ^ (t >> shift ^ c >>> (t & 31));
            b = u ^ ((u | u) ^ u & 0x2B3);
            c -= state >> shift ^ (Integer.highestOneBit(seed) ^ c);
            current.append((char) ch);
            // Parses as ((rotateLeft(b, 30) + c) ^ state) & 1.
            int val = (Integer.rotateLeft(b, 30) + c ^ state) & 1;
            if (val == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; null or empty text returns an empty list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Hash a single integer using IntSequencer.
     */
    public int hashInt(int value) {
        // A new IntSequencer is built on each call, and its transform result replaces value for
        // the rest of the method.
        int mapped = new IntSequencer().transform(value);
        int a = seed ^ mapped;
        int b = Integer.bitCount(a) ^ 0x16B1AC50;
        int c = 380742736;
        // Holds when the wrapping difference is at least 9; for the default seed 730824 it is
        // 380011912, so the first arm runs.
        if (380742736 - seed >= 9) {
            b += mapped * 380742736;
            a += (0x16B1AC50 | b) ^ 0x40;
        } else {
            c = Integer.reverseBytes(a);
        }
        int shift = a & 31;
        // Parses as c ^ ((b << shift) ^ ((seed + a) * 843)).
        int t = c ^ (b << shift ^ (seed + a) * 843);
        int u = b + (a >> shift);
        // Parses as rotateLeft(t + ((u | a) ^ (u & 0x2E4)), 3) ^ a ^ u.
        return Integer.rotateLeft(t + ((u | a) ^ u & 0x2E4), 3) ^ a ^ u;
    }

    /**
     * Prefix keys and append a mixed hex suffix to each.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int b = 380742662;
        int c = Integer.bitCount(state) ^ 0x16B1AC06;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix becomes empty.
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        // Registers carry over between entries, so each suffix depends on the entries before it
        // and on the input map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, and a null value below, into "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t;
            // b + b == b holds only when b is 0, and only that arm reads the key's hashCode.
            if (b + b == b) {
                t = b - ((b | hash) ^ b & 0x13F ^ (Integer.lowestOneBit(b) ^ c));
                state = Integer.rotateRight(t, t & 31);
            } else {
                t = b - (c >> (seed & 31));
            }
            c += state * t;
            int u = t ^ (state - c ^ ((t | c) ^ t & 0x9D));
            b = (u ^ state - u) + Integer.rotateRight(state, state & 31);
            String value = String.valueOf(entry.getValue());
            // The new key is prefix, original key, then lowercase hex of the mixed int with no
            // leading zeros (1 to 8 digits); if two entries build the same key, the later value
            // replaces the earlier one and keeps the first position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 21) + c ^ state), value);
        }
        return out;
    }

    /**
     * Hash a string together with an int value.
     */
    public int hashStringMix(String text, int value) {
        // value and seed start a; the first 64 characters are read from the end.
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0x16B1ADAD;
        int c = 380743085;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            // Equals b = -b in wrapping arithmetic, so b changes sign on each character; 0 and
            // Integer.MIN_VALUE stay fixed.
            b -= b + b;
            for (int j = 0; j < 4; j++) {
                // Neither arm changes b, so all four rounds take the arm chosen on the first.
                if (b >>> (b & 31) != 27) {
                    c -= c - ch;
                } else {
                    c = c + b ^ ((b | b) ^ b & 0x14);
                }
            }
            a ^= c >>> (a & 31);
            int t = (c + seed) * 847;
            // Parses as ((seed | t) ^ (t & 0xE)) - ((t & 0x148) ^ (ch | t)).
            c = ((seed | t) ^ t & 0xE) - (t & 0x148 ^ (ch | t));
        }
        // Parses as (rotateLeft(c, 24) - b) ^ a.
        return Integer.rotateLeft(c, 24) - b ^ a;
    }

    /**
     * Hash a string with an alternate algorithm.
     */
    public int hashStringAlt(String text, int value) {
        int a = value ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x16B1AB06;
        int c = 380742406;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            // Parses as ((b + a) * 139) ^ (c + ch).
            b = (b + a) * 139 ^ c + ch;
            int shift = c & 31;
            if (a >> shift < b) {
                // Parses as (b - ((a >>> shift) - (a >>> (seed & 31)))) ^ ((a + ch) * 87).
                b = b - ((a >>> shift) - (a >>> (seed & 31))) ^ (a + ch) * 87;
            } else {
                a = (b | c) ^ b & 0xE4 ^ (c ^ c);
            }
            for (int j = 0; j < 2; j++) {
                c ^= Integer.rotateRight(c, b & 31);
            }
            int t = c + (seed + b);
            // Parses as t - (t - ch + (ch + b) * 619), which is ch - (ch + b) * 619 in wrapping
            // arithmetic.
            c = t - (t - ch + (ch + b) * 619);
        }
        // Parses as (rotateLeft(c, 5) - b) ^ a.
        return Integer.rotateLeft(c, 5) - b ^ a;
    }

    /**
     * Generate hash sequence longs (limited 64).
     */
    public List<Long> generateHashes(int limit) {
        int a = seed ^ limit;
        Integer.reverseBytes(a);
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64, as in generateLongs.
        int max = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < max; i++) {
            int t = a - (0x16B1AC24 ^ a);
            Integer.reverseBytes(t);
            // Parses as (rotateLeft(t, 4) - (lowestOneBit(t) ^ t)) ^ ((380742692 << (seed & 31)) -
            // 23796418).
            int u = Integer.rotateLeft(t, 4) - (Integer.lowestOneBit(t) ^ t) ^ (380742692 << (seed & 31)) - 23796418;
            int w = t ^ (t + i) * 443;
            int x = u - ((Integer.lowestOneBit(i) ^ 0x16B1AC24) + ((u | i) ^ u & 0x24));
            a = w ^ (0x16B1AC24 ^ w);
            // The high word is a ^ (rotateLeft(380742692, 10) - x); the low 32 bits of every entry
            // are the fixed 380742692.
            long val = ((long) (a ^ Integer.rotateLeft(380742692, 10) - x) << 32) ^ (380742692 & 0xffffffffL);
            out.add(val);
        }
        return out;
    }

    /**
     * Mix each int, then sort the results with insertion sort.
     */
    public int[] sortInts(int[] arr, boolean ascending) {
        // Mixes each of up to 32 ints, then sorts the mixed values, so positions in out no longer
        // match positions in arr.
        int state = seed;
        int base = 0x16B1ABB7 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state + (Integer.highestOneBit(state) ^ state);
            int d = base - v;
            state = t - d * t;
            for (int j = 0; j < 4; j++) {
                // A signed comparison: any value with the sign bit set is at most 5.
                if ((Integer.reverseBytes(state) ^ base) <= 5) {
                    state ^= (d + v) * 63;
                } else {
                    // Two second-arm rounds in a row restore d: base - v becomes v, then base - v
                    // again.
                    d = base - d;
                }
            }
            // Parses as (rotateLeft(d - (base - state + rotateRight(base, v & 31)), 11) + base) ^
            // state.
            out[i] = Integer.rotateLeft(d - (base - state + Integer.rotateRight(base, v & 31)), 11) + base ^ state;
        }
        // Insertion sort in place; with n at most 32 the quadratic cost stays small.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Ascending moves larger values right and descending moves smaller ones right; the
                // scan stops at the first element that stays.
                boolean cond = ascending ? out[j] > key : out[j] < key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is 0 when every earlier element moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Split text into chunks using a mixed bitmask.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int b = 380743006;
        int c = Integer.reverseBytes(state) ^ 0x16B1AD5E;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters in order.
            int ch = s.charAt(i);
            int t = state - ((c >> (b & 31)) + (Integer.bitCount(seed) ^ c));
            int u = b - (c + seed) * 833;
            int w = t ^ u ^ (c ^ c);
            state = (u >>> (seed & 31)) + (w - ch);
            int x = w - (w + w - (state + w));
            c = x + Integer.rotateRight(x, state & 31);
            // Rotating c by its own low five bits, then masking with 3, picks the arm; 2 and 3
            // share the default.
            int sel = Integer.rotateLeft(c, c & 31) & 3;
            switch (sel) {
                case 0:
                    u <<= seed & 31;
                    break;
                case 1:
                    state -= Integer.highestOneBit(seed) ^ state;
                    break;
                default:
                    state += Integer.lowestOneBit(ch) ^ u;
            }
            // Parses as u - ((c * c) ^ ((c + ch) * 713)), using u as changed by the switch.
            b = u - (c * c ^ (c + ch) * 713);
            current.append((char) ch);
            // Cuts when three low bits are zero, as in splitChunks, but on characters in order.
            int val = (Integer.rotateLeft(b, 25) + c ^ state) & 7;
            if (val == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Combine two ints into derived mixed int.
     */
    public int combineInts(int x, int y) {
        // x and y appear only in this xor, so combineInts(3, 5), combineInts(5, 3) and
        // combineInts(6, 0) are equal.
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x16B1AB0B;
        int c = 380742411;
        int temp = a - Integer.rotateLeft(380742411, b & 31);
        for (int j = 0; j < 4; j++) {
            // Signed test on b rotated by j; the first arm updates c, the second replaces b with c
            // * temp.
            if (Integer.rotateRight(b, j & 31) > 8) {
                c -= c * seed - ((seed | c) ^ c & 0x11E);
            } else {
                b = c * temp;
            }
        }
        // << uses the low five bits of seed, which are 8 for the default 730824.
        int mix = c - (temp << (seed & 31));
        for (int j = 4; j > 0; j--) {
            int zero = b - b;
            // Rotation counts run 4, 3, 2, 1.
            mix = Integer.rotateRight(mix + (b * temp + (temp + b)), j & 31) ^ zero;
        }
        int last = mix + (seed + temp) * 275;
        // Parses as ((temp ^ (temp - last)) - last * b) ^ (rotateLeft(last, 3) - b).
        return (temp ^ temp - last) - last * b ^ Integer.rotateLeft(last, 3) - b;
    }

    /**
     * Provide cumulative longs based on mixing entire array.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int b = 380742692;
        int c = Integer.reverse(state) ^ 0x16B1AC24;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as (b + ((c ^ v) - (c ^ state))) ^ (rotateLeft(state, state & 31) - (state ^
            // state)).
            b = b + ((c ^ v) - (c ^ state)) ^ Integer.rotateLeft(state, state & 31) - (state ^ state);
            int t = Integer.reverseBytes(b) ^ state;
            // The low five bits of v set both arithmetic shifts below.
            int shift = v & 31;
            c = t + (state >> shift);
            state = (state ^ (Integer.reverse(v) ^ c)) + (b >> shift);
            for (int j = 0; j < 4; j++) {
                if (b - b < 26) {
                    c += b * b - (state >> (seed & 31));
                } else {
                    state ^= (state + c) * 755;
                }
            }
            long high = Integer.rotateLeft(b, 17) + c ^ state;
            // Running sum of packed steps; acc wraps on long overflow.
            acc += (high << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mix two ints into one value.
     */
    public int mixPair(int x, int y) {
        // y appears only here, while x is read again through bitCount, a rotation count and
        // highestOneBit.
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x16B1AB02;
        int current = seed;
        int c;
        // Compares (380742402 + seed) * 339 with b as wrapping signed ints.
        if ((380742402 + current) * 339 > b) {
            c = Integer.rotateRight(380742402, 2);
        } else {
            c = a ^ ((current | a) ^ a & 0x3D0) + (a + 380742402);
        }
        int d = (Integer.bitCount(x) ^ c) - Integer.rotateRight(380742402, x & 31);
        int e = d - ((c << (d & 31)) - (c >> (c & 31)));
        int f = c - (Integer.highestOneBit(x) ^ e);
        int g = e + (f >>> (e & 31));
        // Parses as (g * g) & 3.
        int sel = g * g & 3;
        switch (sel) {
            case 0:
                // Xors (x | g) ^ (g & 0x3C9) ^ rotateRight(b, seed & 31) into f.
                f ^= (x | g) ^ g & 0x3C9 ^ Integer.rotateRight(b, seed & 31);
                break;
            case 1:
                b += g * b + (g >>> (seed & 31));
                break;
            case 2:
                b = (f >> (b & 31)) + Integer.rotateRight(f, g & 31);
                break;
            default:
                f -= sel != 3 ? f + f + (b >>> (b & 31)) : Integer.highestOneBit(x) ^ b ^ b - seed;
        }
        // Parses as (rotateLeft(g, 28) + b) ^ f.
        return Integer.rotateLeft(g, 28) + b ^ f;
    }

    /**
     * Return last index of match using complex mixing.
     */
    public int lastMatchIndex(int[] arr, int target) {
        // target starts a; the scan keeps the last index whose mixed value equals target, or -1.
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x16B1AD2A;
        int c = 380742954;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // An arithmetic shift by b's own low five bits, compared as a signed int with c.
            if (b >> (b & 31) < c) {
                a ^= c * a;
                c ^= b ^ Integer.reverseBytes(b);
            } else {
                a = (a ^ b) + (b + a) * 581;
            }
            int t = a ^ v;
            int u = a - c - (c - c) ^ (a >>> (v & 31) ^ t);
            b = u - (Integer.rotateLeft(c, seed & 31) ^ ((c | seed) ^ c & 0x76));
            // t & 3 is 0..3, so one of the four numbered cases runs.
            switch (t & 3) {
                case 0:
                    c ^= (a + b) * 931 + ((seed | c) ^ c & 0xE6);
                    break;
                case 1:
                    c += seed * b + (b - v);
                    break;
                case 2:
                    b -= (c + a) * 97;
                    break;
                case 3:
                    b ^= (seed + c) * 137 + Integer.rotateLeft(b, b & 31);
                    break;
                default:
                    a ^= b - c + (Integer.highestOneBit(b) ^ b);
            }
            // Parses as (rotateLeft(c, 17) - b) ^ a.
            int val = (Integer.rotateLeft(c, 17) - b ^ a);
            if (val == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Split text and return array of segments.
     */
    public String[] splitToArray(String text) {
        // Cuts the reversed first 64 characters into segments, ending one whenever two low bits of
        // the mixed value are zero, and returns them as an array.
        int state = seed;
        int b = 0x16B1AA52 ^ Integer.reverseBytes(state);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> temp = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            int t = b + state;
            for (int j = 0; j < 2; j++) {
                // A signed comparison of a wrapping product with j, made afresh on each round.
                if ((t + j) * 577 > j) {
                    t = Integer.rotateLeft(state, b & 31);
                } else {
                    t ^= state + t + (seed + t) * 811;
                }
            }
            int u = 0;
            for (int j = 0; j < 2; j++) {
                u = (state + t) * 823 ^ (t ^ state);
                // state becomes 0 here, which the cut test and the next character then use.
                state = t - t;
            }
            b = u + (t + u) * 39;
            current.append((char) ch);
            // Parses as ((rotateLeft(t, 10) - b) ^ state) & 3.
            int val = (Integer.rotateLeft(t, 10) - b ^ state) & 3;
            if (val == 0) {
                temp.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            temp.add(current.toString());
        }
        // Null or empty text yields a zero-length array.
        return temp.toArray(new String[temp.size()]);
    }

    /**
     * Hash long array using xor folding.
     */
    public long hashLongArray(long[] arr) {
        int state = seed;
        int b = 380743072;
        int c = Integer.reverseBytes(state) ^ 0x16B1ADA0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first.
            long val = arr[n - 1 - i];
            // The same 64-to-32-bit fold as in hashLongs.
            int folded = (int) (val ^ (val >>> 32));
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(seed);
            }
            int t = state + (state ^ state);
            c = b - t;
            b -= Integer.rotateRight(t, t & 31);
            // Parses as t + ((c - folded) ^ (t + b)); the element enters only here.
            state = t + (c - folded ^ t + b);
        }
        int result = (Integer.rotateLeft(b, 27) - c ^ state);
        // Casting sign-extends result, but the shift drops those bits, and masking keeps b's low
        // word unsigned.
        long hi = ((long) result) << 32;
        long lo = b & 0xffffffffL;
        return hi ^ lo;
    }

    /**
     * Combine seed with two ints and return pseudo-random value.
     */
    public int combineSeeded(int x, int y) {
        // x, y and seed start a; x is read again when g is formed.
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x16B1ABCD;
        // Parses as b - (b - b - (b + 380742605) * 227).
        int temp = b - (b - b - (b + 380742605) * 227);
        for (int j = 0; j < 2; j++) {
            // Subtracts (a * 380742605) ^ ((temp | 0x16B1ABCD) ^ (temp & 0x304)) from a; temp
            // stays fixed across both rounds.
            a -= a * 380742605 ^ ((temp | 0x16B1ABCD) ^ temp & 0x304);
        }
        int d = temp - Integer.rotateRight(380742605, 13);
        int e = a ^ (d + a) * 241 - seed * a;
        int f = d - ((Integer.lowestOneBit(d) ^ 0x16B1ABCD) - 1086685737);
        // Parses as f - ((x + e) ^ rotateRight(380742605, f & 31)).
        int g = f - (x + e ^ Integer.rotateRight(380742605, f & 31));
        // Parses as (rotateLeft(380742605, 2) + g) ^ (e + ((g << s) ^ (g << s))), where s is seed
        // & 31.
        return Integer.rotateLeft(380742605, 2) + g ^ e + (g << (seed & 31) ^ g << (seed & 31));
    }
}
