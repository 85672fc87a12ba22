/*
 * Computes deterministic digests and transforms over ints, longs, byte arrays, strings and int
 * matrices, all driven by the public seed field. Each method copies seed (sometimes XORed with a
 * key or an argument) into local state words. It folds the capped input into them element by
 * element with shifts, rotations, multiplications and branch choices, then builds its result from
 * a last combination of that state. State lives only in locals, so seed is the one value shared
 * between calls, and changing it changes later results. Null arrays and strings act as empty and
 * null matrix rows are skipped; mixInt alone also calls MixHasher3.
 */
package app.hash48;

import app.hash121.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines. Every routine reads at most a bounded prefix of its input.
 */
public final class Checksum {

    /**
     * Read at the start of methods and also inside loops; no method here writes it, so it changes
     * only through outside assignment.
     */
    public int seed = 858363;
    public final long salt;

    /**
     * Every instance gets the same salt, so instances built by this constructor differ only in
     * seed.
     */
    public Checksum() {
        salt = 786581910L;
    }

    /**
     * Rows and columns beyond 16 are ignored and null rows change nothing, so a 20x20 matrix
     * digests the same as its top-left 16x16 block.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 786582280;
        int z = reverse ^ 0x2ee24b08;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int t = y ^ (Integer.bitCount(z) ^ z);
                    for (int shift = 3; shift >= 0; shift--) {
                        z -= (z + v) * 823 + (x ^ t);
                        // z - z cancels, so the four passes add z shifted right by 3, 2, 1 and
                        // then 0 bits to x.
                        x += z - z + (z >>> (shift & 0x1f));
                    }
                    int base = seed;
                    int sum = x + base;
                    y = t + ((t | z) ^ t & 0x1aa ^ (base + t) * 393);
                    int k = 3;
                    // The do-while runs with k = 3, 2, 1, so the body executes three times per
                    // element.
                    do {
                        if (y + k != y) {
                            y += z - v ^ z >> (y & 0x1f);
                        } else {
                            int u = Integer.reverseBytes(seed) ^ y;
                            z = Integer.rotateLeft(y, z & 0x1f) ^ u;
                        }
                    } while (--k > 0);
                    // sum was taken from x before this element's y updates, so the new x combines
                    // the old x, seed and the fresh y.
                    x = Integer.rotateLeft(y, y & 0x1f) ^ sum;
                }
            }
        }
        // High 32 bits hold rotateLeft(y, 12) ^ x ^ z and low 32 bits hold y. The mask stops the
        // sign-extended y from spilling into the high half, so y = -1 yields a low word of
        // 0xffffffff and leaves the high word alone.
        return (long) (Integer.rotateLeft(y, 12) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    public long digestMatrixReverse(int[][] matrix) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 786582529;
        int z = reverse ^ 0x2ee24c01;
        // Same 16 by 16 cap and null-row skipping as digestMatrix.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    z = x - seed + z;
                    y -= Integer.highestOneBit(x) ^ y;
                    x = seed * z;
                    for (int k = 0; k < 3; k++) {
                        if (z * x > y) {
                            x ^= (Integer.highestOneBit(z) ^ y) + ((z | x) ^ z & 0x22c);
                        } else {
                            x -= z + z ^ z << (z & 0x1f);
                        }
                    }
                }
            }
        }
        // Subtraction binds before XOR, so the high word is (rotateLeft(y, 3) - z) ^ x and the low
        // word is y.
        return (long) (Integer.rotateLeft(y, 3) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Only the first 64 characters are kept and they are read back to front: for a 100-character
     * string, index 63 is processed first and index 0 last, so the first output character comes
     * from the last kept input character.
     */
    public String scrambleText(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 786582511;
        int z = reverse ^ 0x2ee24bef;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Additive operators bind before XOR and & binds before ^, so the parenthesised part
            // is z with the 0x258 bits cleared; x - x cancels, and d is y + (seed + y) * 969 XORed
            // with the negation of that masked z.
            int d = y + (seed + y) * 969 ^ x - x - ((z | z) ^ z & 0x258);
            // d * d is an int product that can wrap negative, so the test is made on the wrapped
            // value.
            if (d * d >= x) {
                z -= x >>> (x & 0x1f);
                x = (Integer.bitCount(z) ^ z) + (d ^ Integer.lowestOneBit(d));
            }
            int w = 0;
            for (int k = 0; k < 4; k++) {
                // x ^ x is zero, so y becomes 2x on each pass, and x then loses w * 685 four times
                // with a changing w.
                y = x + x + (x ^ x);
                w = y + z;
                x -= w * 685;
            }
            // The input character enters the state only here, through z - ch.
            x = x - z * z - (z - ch ^ w);
            // map into the printable range 0x20..0x5f
            out.append((char) (((Integer.rotateLeft(y, 14) + z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts the first 32 entries under a key made of the trimmed string plus a hex suffix of the
     * low five bits of a mixed value (0 to 1f). A null entry uses hash 0 and an empty prefix. The
     * hash comes from the untrimmed string, so "a" and " a" share a prefix but may get different
     * suffixes. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 786582074;
        int z = bitCount ^ 0x2ee24a3a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hash = str == null ? 0 : str.hashCode();
            int base = seed;
            int t = y + (y >> (base & 0x1f));
            int u = (x ^ hash) + z * t;
            y = t + (Integer.rotateRight(u, base & 0x1f) + Integer.rotateLeft(x, hash & 0x1f));
            z = (seed * y ^ u + y) + u;
            Integer.rotateRight(z, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                x = Integer.rotateRight(y, x & 0x1f) + Integer.rotateRight(y, z & 0x1f);
            }
            x ^= Integer.reverseBytes(seed) ^ z;
            // Keys from different strings can coincide: "a1" with suffix "0" and "a" with suffix
            // "10" both give "a10", and their counts merge.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 13) ^ x ^ z) & 0x1f);
            Integer prev = out.get(key);
            // A key seen before is incremented; a new key starts at 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds at most 32 longs into the three state words and packs the result like the matrix
     * digests.
     */
    public long digestLongs(long[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 786581981;
        int z = bitCount ^ 0x2ee249dd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // >>> binds before ^, so this XORs the high half onto the low half and keeps the low
            // 32 bits.
            int folded = (int) (v ^ v >>> 32);
            // The ternary picks between two mixes depending on a signed comparison of x ^ z with
            // z.
            int t = ((x ^ z) >= z ? y + ((seed + y) * 813 + (x >>> (x & 0x1f))) : y ^ (x + z) * 971)
                    ^ ((z | z) ^ z & 0xb4);
            z ^= z ^ z;
            // folded acts here only as a shift count, through its low five bits.
            int u = t ^ Integer.rotateRight(t, t & 0x1f) + (x >>> (folded & 0x1f));
            y = u ^ (x >>> (u & 0x1f)) + (u + u) * 645;
        }
        return (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive pieces. Each
     * character is appended to the current piece, and the piece closes when bits 1 and 2 (mask 6)
     * of the mixed value are both zero. Joining the pieces gives the reversed prefix, so "abc"
     * yields pieces of "cba"; a null or empty string yields an empty array.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 786582371;
        int z = reverseBytes ^ 0x2ee24b63;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int rot = Integer.rotateRight(x, z & 0x1f);
            int t = z + (Integer.bitCount(z) ^ z);
            z = t + (Integer.reverse(ch) ^ t);
            int base = seed;
            x = (z >> (rot & 0x1f)) + (z + base);
            y ^= x + z + (z + base);
            switch ((y + y) * 433 & 3) {
                case 0 -> z ^= Integer.rotateLeft(y, y & 0x1f) + ((z | z) ^ z & 0x183);
                case 1 -> y -= z + y + (Integer.lowestOneBit(base) ^ z);
                case 2 -> {
                    z = y | base;
                    z ^= y & 0x12a;
                }
                default -> y += Integer.bitCount(x) ^ z;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(y, 30) ^ x ^ z) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the characters after the last cut, which would otherwise be dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Places each of the first 32 values into one of ten buckets keyed 0 to 9. The stored value is
     * item ^ z, using the state at that step, not the item itself. Keys appear in order of first
     * use and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 786581951;
        int z = reverse ^ 0x2ee249bf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            x ^= (y + z) * 615 - (x ^ z);
            y = z << (x & 0x1f);
            int t = z ^ y + z;
            int base = seed;
            switch ((y + base) * 291 & 3) {
                case 0 -> t = x * x - (t >> (base & 0x1f));
                case 1 -> x ^= Integer.highestOneBit(t) ^ y;
                default -> t -= x - base + (y >>> (base & 0x1f));
            }
            for (int k = 0; k < 3; k++) {
                if (((t | t) ^ t & 0x30f) == 21) {
                    x ^= (y + y) * 19;
                } else {
                    x -= t ^ t;
                }
            }
            z = t ^ seed + x + Integer.rotateRight(t, y & 0x1f);
            // Clearing the sign bit before % keeps keys non-negative: a mixed value of 0xfffffff9
            // becomes 0x7ffffff9 = 2147483641 and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(y, 19) ^ x ^ z) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            // Lists are created on first use of a bucket, so only buckets that receive an item
            // appear as keys.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(item ^ z);
        }
        return map;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes. y, z and k carry over between bytes,
     * so each output byte is computed from key, seed, its own input byte and every earlier input
     * byte.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int y = 786582418;
        int z = reverseBytes ^ 0x2ee24b92;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A fresh four-entry array per byte; all four entries are subtracted into y in order.
            int[] parts = new int[4];
            byte b = data[i];
            y = y ^ (z ^ y) ^ (z - k ^ (z ^ b));
            parts[0] = (z | k) ^ z & 0xbd;
            int t = z + y;
            parts[1] = t * 595;
            parts[2] = (k + b) * 761;
            parts[3] = t;
            for (int j = 0; j < 4; j++) {
                y -= (parts[j] + z) * 895;
            }
            k = z * y;
            // Signed comparison of the rotated k with z picks how k and y are mixed for this byte.
            if (Integer.rotateLeft(k, y & 0x1f) < z) {
                int u = y - (k >>> (k & 0x1f) ^ k >>> (b & 0x1f));
                y = u ^ k - b + (Integer.reverse(k) ^ u);
            } else {
                k += (y << (seed & 0x1f)) + (z + y);
            }
            int w = z - y - (Integer.highestOneBit(b) ^ y);
            z = w - (b * w - (w ^ w));
            // The cast keeps only the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(y, 1) + z ^ k);
        }
        return out;
    }

    /**
     * Returns the last index, within the first 32, where the mixed state equals value, or -1 when
     * none matches or the array is null or empty; later matches overwrite earlier ones. The test
     * is against mixed state, not arr[i], and arr[i] enters the state only in case 3.
     */
    public int indexOfValue(int[] arr, int value) {
        int k = seed ^ value;
        int bitCount = Integer.bitCount(k);
        int y = 786582830;
        int z = bitCount ^ 0x2ee24d2e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // k ^ k is zero, so t starts as the current y.
            int t = y - (k ^ k);
            y = t + (Integer.reverse(t) ^ k);
            switch ((z ^ k) & 3) {
                case 0 -> {
                    y = Integer.reverseBytes(seed) ^ k;
                    y += Integer.lowestOneBit(seed) ^ k;
                }
                case 1 -> y += ((y | y) ^ y & 0x5a) - (y >>> (seed & 0x1f));
                case 2 -> k -= seed + y;
                case 3 -> k -= (v + k) * 537;
                default -> y ^= z >>> (y & 0x1f) ^ ((z | y) ^ z & 0x3c);
            }
            z ^= k ^ y;
            if ((Integer.rotateLeft(y, 11) + z ^ k) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds the first 32 longs from last to first: a 40-element array is read from index 31 down
     * to index 0.
     */
    public long digestLongsReverse(long[] arr) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 786582431;
        int z = reverse ^ 0x2ee24b9f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            y += x ^ y ^ y + x;
            // The long enters only as a rotation distance for z, through the low five bits of its
            // XORed halves.
            int t = z ^ Integer.rotateRight(z, (int) (v ^ v >>> 32) & 0x1f);
            for (int k = 0; k < 3; k++) {
                int twice = x + x;
                // twice * 567 + twice * 689 equals twice * 1256 in wrapping int arithmetic.
                t = t + (t >>> (t & 0x1f)) + (twice * 567 + twice * 689);
            }
            z = t - ((y + t) * 963 + ((y | x) ^ y & 0x4b));
            x -= x ^ y;
        }
        return (long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes m, n and seed into p, q and r. It then returns the greatest common divisor of two
     * positive longs built from m and n, XORed with an int mix of p, q and r.
     */
    public long gcdMix(int m, int n) {
        int mixed = m ^ n ^ seed;
        int reverse = Integer.reverse(mixed);
        int y = 786582534;
        int z = reverse ^ 0x2ee24c06;
        int t = mixed - (786582534 - z);
        for (int k = 0; k < 2; k++) {
            if (y >>> (t & 0x1f) != 20) {
                y -= z * z;
            } else {
                t = Integer.rotateRight(y, y & 0x1f);
            }
        }
        int[] parts = {seed ^ y, y + z, t >> (t & 0x1f), Integer.highestOneBit(y) ^ z};
        for (int k = 0; k < 4; k++) {
            y -= Integer.rotateLeft(z, parts[k] & 0x1f) + parts[k] * z;
        }
        int p = t - ((z ^ z) - (y + z) * 323);
        int q = (z | z) ^ z & 0x182 ^ seed + z;
        int r = z - Integer.rotateRight(z, m & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding the low byte of p plus 1 makes a at least 1; for m = 6 and p & 0xff = 5, a = 12.
        long a = Math.abs((long) m) + (p & 0xff) + 1L;
        long b = Math.abs((long) n) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long tmp = a;
            a = b;
            // Trace for a = 12, b = 8: 12 % 8 = 4 gives (8, 4), then 8 % 4 = 0 gives (4, 0), so a
            // ends as 4. Because both start at least 1, the loop ends.
            b = tmp % b;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all upper 32
        // bits of the result.
        return a ^ (p ^ Integer.rotateLeft(q, 16) ^ r);
    }

    /**
     * Splits the first 64 characters in forward order, closing a piece when bits 1 and 2 of the
     * mixed value are zero; joining the returned tokens gives the prefix itself.
     */
    public List<String> splitTokens(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 786582673;
        int z = reverseBytes ^ 0x2ee24c91;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            switch ((Integer.reverse(z) ^ z) & 3) {
                case 0 -> y -= y ^ y;
                case 1 -> x ^= y - z;
                default -> x += y - z ^ ((seed | z) ^ z & 0x282);
            }
            int t = (z | x) ^ x & 0x98 ^ y + x;
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(y) ^ t) >= k) {
                    y += (x + x) * 609 - (y + x) * 211;
                } else {
                    y ^= t + k - (x + x);
                }
            }
            x += (t + x) * 551 ^ y * x;
            // The character enters the state here, through z.
            z = t >>> (t & 0x1f) ^ ((t | ch) ^ t & 0x29a);
            cur.append(ch);
            if (((Integer.rotateLeft(y, 16) - z ^ x) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Same length cap and byte-to-byte chaining as maskBytes, with a different mix; bytes are read
     * from first to last.
     */
    public byte[] maskBytesReverse(byte[] data, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int y = 786582401;
        int z = reverseBytes ^ 0x2ee24b81;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            y -= k ^ Integer.highestOneBit(seed);
            k = Integer.rotateRight(y, seed & 0x1f);
            switch (z + b & 3) {
                case 0 -> k += Integer.rotateLeft(k, seed & 0x1f) - ((y | k) ^ y & 0x306);
                case 1 -> z ^= k + b + (y >>> (b & 0x1f));
                // y - (y - b) leaves y equal to b sign-extended, so a byte 0x80 sets y to -128.
                case 2 -> y -= y - b;
                default -> {
                    y = Integer.highestOneBit(b) ^ k;
                    y -= Integer.highestOneBit(b) ^ z;
                }
            }
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(y, 30) - z ^ k);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 15 bins. Each character adds a weight of 1 to 4 ((t &
     * 3) + 1) to one bin, so the bin totals sum to between len and 4 * len.
     */
    public int[] histogramChars(String s) {
        int x = seed;
        Integer.reverse(x);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] hist = new int[15];
        int y = 786581925;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = Integer.rotateLeft(y, y & 0x1f) ^ (x + x) * 337;
            int u = y + (y - ch);
            switch (Integer.rotateLeft(t, seed & 0x1f) & 3) {
                case 0 -> t = (t + x) * 905;
                case 1 -> u -= (t ^ ch) + (u >> (ch & 0x1f));
                case 2 -> u = (t | t) ^ t & 0x2d0 ^ x * x;
                case 3 -> x = t - seed;
                default -> t -= u ^ t;
            }
            x -= t * ch ^ x - x;
            y = u - (Integer.highestOneBit(seed) ^ u);
            Integer.rotateRight(y, ch & 0x1f);
            Integer.rotateLeft(y, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                t += (y + y) * 793;
            }
            // The sign bit is cleared before % 15 so the index stays in 0 to 14.
            hist[((Integer.rotateLeft(y, 30) - t ^ x) & 0x7fffffff) % 15] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * A new MixHasher3 is created on each call; its result m is XORed with seed and mixed further,
     * so the output depends on both.
     */
    public int mixInt(int v) {
        int m = new MixHasher3().mixIntWithConst(v);
        int k = seed ^ m;
        int q = 0x2ee24bb8 ^ Integer.reverseBytes(k);
        int shift = k & 0x1f;
        Integer.rotateLeft(q, shift);
        Integer.rotateRight(k, shift);
        for (int i = 0; i < 3; i++) {
            // Each of the three passes subtracts reverseBytes(seed) ^ k from k.
            k -= Integer.reverseBytes(seed) ^ k;
        }
        int t = (Integer.bitCount(k) ^ q) - (k << (m & 0x1f));
        int u = t ^ (Integer.rotateRight(k, t & 0x1f) ^ (k + t) * 733);
        int w = k - seed - (u ^ m);
        // With Java precedence this reads (m | w) ^ (w & 0x1d1) ^ w ^ (rotateLeft(u, 13) - ((q +
        // m) ^ (k * m))).
        return (m | w) ^ w & 0x1d1 ^ w ^ Integer.rotateLeft(u, 13) - (q + m ^ k * m);
    }

    /**
     * Rows are read in order but each row's kept columns right to left: a 20-wide row is read from
     * index 15 down to 0, so its last four entries never count.
     */
    public long digestMatrixMirrored(int[][] matrix) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 786582426;
        int z = reverse ^ 0x2ee24b9a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int t = y ^ Integer.rotateRight(z, z & 0x1f) - ((x | x) ^ x & 0x30a);
                    int u;
                    // The left side is t with the 0x2a6 bits cleared, compared as a signed int
                    // with the element.
                    if (((t | t) ^ t & 0x2a6) >= v) {
                        x ^= (Integer.reverseBytes(seed) ^ x) - ((t | v) ^ t & 0x66);
                        u = (seed + x) * 761 ^ ((x | z) ^ x & 0x19a);
                    } else {
                        u = Integer.bitCount(v) ^ t;
                    }
                    int w = z + u;
                    int shift = v & 0x1f;
                    z = w + (x >>> shift ^ w >>> shift) + ((Integer.reverseBytes(x) ^ x) - ((v | x) ^ x & 0xaf));
                    y = t ^ (seed + z ^ x << (x & 0x1f));
                }
            }
        }
        // High word (rotateLeft(y, 30) + z) ^ x, low word y.
        return (long) (Integer.rotateLeft(y, 30) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Another byte mask with the maskBytes contract: key XORed with seed first, at most 32 output
     * bytes, state chained across bytes.
     */
    public byte[] maskBytesAlt(byte[] data, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int y = 786582870;
        int z = bitCount ^ 0x2ee24d56;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            switch (((z | y) ^ z & 0x2f5) & 3) {
                case 0 -> y += k - z ^ (y + k) * 233;
                case 1 -> k += (seed + k) * 167;
                case 2 -> y ^= (k ^ k) - Integer.rotateLeft(y, b & 0x1f);
                default -> {
                    int prod = k * y;
                    y += prod - prod;
                }
            }
            y += (z | z) ^ z & 0x78;
            for (int round = 0; round < 2; round++) {
                z -= y - seed;
                k -= (k + y) * 371;
            }
            z -= Integer.rotateRight(k, k & 0x1f);
            // b is sign-extended before the XOR, so a byte 0xff enters as -1.
            k += b ^ z;
            out[i] = (byte) (Integer.rotateLeft(y, 10) ^ k ^ z);
        }
        return out;
    }

    /**
     * Same shape as gcdMix: a and b are each at least 1, and the result is their gcd XORed with a
     * sign-extended int mix.
     */
    public long gcdMixAlt(int m, int n) {
        int mixed = m ^ n ^ seed;
        int reverse = Integer.reverse(mixed);
        int y = 786582081;
        int z = reverse ^ 0x2ee24a41;
        int x = seed;
        int t = mixed ^ mixed * x;
        switch (((z | m) ^ z & 0x276) & 3) {
            case 0 -> t ^= (t >>> (x & 0x1f)) - 1117948302;
            case 1 -> y = -1154486590;
            case 2 -> t += (x + z) * 629;
            default -> t -= (z + m) * 639;
        }
        int p = t ^ Integer.rotateLeft(z, z & 0x1f) - (y - seed);
        for (int k = 0; k < 3; k++) {
            // y is shifted by 0, 1 and then 2 bits, arithmetically, for the three passes.
            if (y >> (k & 0x1f) >= 31) {
                z ^= z * m ^ y - seed;
            } else {
                y += y << (seed & 0x1f) ^ (y + z) * 535;
            }
        }
        int rotateRight = Integer.rotateRight(z, y & 0x1f);
        int base = seed;
        int q = y + (rotateRight ^ ((p | base) ^ p & 0x348)) ^ (p ^ base ^ p - z);

        // Widening before Math.abs avoids int overflow for Integer.MIN_VALUE.
        long a = Math.abs((long) m) + (p & 0xff) + 1L;
        long b = Math.abs((long) n) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        return a ^ (p ^ Integer.rotateLeft(q, 25) - z);
    }

    /**
     * Builds one mixed value per input element, for the first 32 only, and returns those values
     * sorted; the input array is only read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 786581934;
        int z = reverseBytes ^ 0x2ee249ae;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = z & 0x53 ^ (z | y);
            int u = x - (((x | x) ^ x & 0xbc) + (t + t));
            if ((y + u) * 965 < y) {
                x = u ^ (Integer.highestOneBit(u) ^ y);
                t -= y - v;
            } else {
                x = u ^ (Integer.lowestOneBit(seed) ^ u);
            }
            y ^= x - t - (t << (t & 0x1f));
            z = t + ((x ^ v) + ((v | t) ^ t & 0x106));
            out[i] = Integer.rotateLeft(y, 3) - z ^ x;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // Strict comparisons stop at equal values, so equal entries keep their order.
            // Ascending [3, 1, 2]: 1 shifts 3 right giving [1, 3, 2], then 2 shifts 3 right giving
            // [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same key and counting scheme as countHashedStrings, but with only x and y as state.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2ee24bfc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hash = str == null ? 0 : str.hashCode();
            int base = seed;
            int t = y ^ x * base;
            y = t ^ 1573165048 - ((base | t) ^ t & 0x398);
            for (int k = 0; k < 3; k++) {
                // The unsigned shift makes x a non-negative value before the comparison, for any
                // shift from 1 to 31.
                if (x >>> (seed & 0x1f) > 786582524) {
                    y = y - hash ^ (Integer.highestOneBit(x) ^ x);
                } else {
                    x += Integer.reverse(786582524) ^ 0x2ee24bfc ^ ((y | x) ^ y & 0x2a6);
                }
            }
            x += (786582524 >> (hash & 0x1f)) - (Integer.reverse(786582524) ^ y);
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(786582524, 27) ^ x ^ y) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Reverse-order split like splitChunks, but a piece closes when bits 0 and 2 (mask 5) of the
     * mixed value are zero.
     */
    public String[] splitBoundaries(String s) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 786582431;
        int z = bitCount ^ 0x2ee24b9f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> mark = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = y + Integer.rotateRight(z, y & 0x1f);
            x += (Integer.lowestOneBit(seed) ^ t) + (Integer.highestOneBit(seed) ^ t);
            int[] parts = new int[2];
            int base = seed;
            parts[0] = z - base;
            parts[1] = base * z;
            for (int k = 0; k < 2; k++) {
                z = Integer.rotateRight(t, parts[k] & 0x1f);
            }
            y = t ^ x >> (t & 0x1f);
            z -= y >>> (z & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(y, 30) ^ x ^ z) & 5) == 0) {
                mark.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) mark.add(cur.toString());
        return mark.toArray(new String[mark.size()]);
    }

    /**
     * Forward-order split where a piece closes when the low two bits (mask 3) are zero; joining
     * the pieces gives the first 64 characters unchanged.
     */
    public String[] splitSegments(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 786582815;
        int z = reverse ^ 0x2ee24d1f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = y ^ x - ch;
            // The signed comparison picks one of two ways to build u for this character.
            int u = t - ch > x - ((z >> (x & 0x1f)) - (z - x)) ? ((t | ch) ^ t & 0x10b) - z * t
                    : Integer.rotateLeft(z, t & 0x1f);
            y = t ^ t >> (ch & 0x1f);
            x = u ^ ((y | z) ^ y & 0xca) - z * y;
            z += (x | ch) ^ x & 0x396;
            cur.append(ch);
            if (((Integer.rotateLeft(y, 18) + z ^ x) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Forward-order scrambler: one character in 0x20 to 0x5f per input character, at most 64.
     */
    public String scrambleTextAlt(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 786582121;
        int z = reverseBytes ^ 0x2ee24a69;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = Integer.lowestOneBit(seed) ^ y;
            int base = seed;
            int u = y ^ t - (z - base);
            int w = u ^ (z ^ u ^ (base + z) * 329);
            int g = (x ^ Integer.highestOneBit(x)) + (w + z);
            for (int k = 0; k < 2; k++) {
                // w * w can wrap negative, so the branch depends on the wrapped product.
                if (w * w < z) {
                    z = w * g;
                } else {
                    z ^= w << (z & 0x1f);
                }
            }
            y = g * ch;
            z += (g >> (ch & 0x1f)) - (seed + y);
            x = g * z - (g & 0x178 ^ (g | g));
            out.append((char) (((Integer.rotateLeft(y, 11) - z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Digests the same capped 16 by 16 block as digestMatrix with a different mix; each element
     * enters only through t.
     */
    public long digestMatrixSum(int[][] matrix) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 786582011;
        int z = bitCount ^ 0x2ee249fb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int t = y + ((matrix[r][c] + x) * 355 ^ (Integer.reverseBytes(y) ^ z));
                    for (int k = 0; k < 3; k++) {
                        int base = seed;
                        // x and base do not change inside this loop, so all three passes take the
                        // same branch.
                        if ((x + base) * 501 > 17) {
                            z ^= (base + x) * 867 - (t ^ z);
                        } else {
                            t += t + x;
                        }
                    }
                    // t - t is zero, so u equals x.
                    int u = x ^ t - t;
                    y = t ^ (t + t) * 251 - (Integer.lowestOneBit(z) ^ t);
                    x = u - (seed + y ^ (Integer.bitCount(y) ^ u));
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 1) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns n packed longs, where n is seedMix clamped to 0 to 64: seedMix = 100 gives 64
     * entries and seedMix = -5 gives an empty list. j counts down from n - 1 to 0 and enters each
     * step through parts.
     */
    public List<Long> longSequence(int seedMix) {
        int k = seed ^ seedMix;
        int bitCount = Integer.bitCount(k);
        int y = 786582118;
        int z = bitCount ^ 0x2ee24a66;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedMix));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int t = (z + y) * 133 - Integer.rotateRight(z, y & 0x1f);
            for (int round = 0; round < 3; round++) {
                if (((y | y) ^ y & 0x2ec) != 3) {
                    // Unsigned shift, so y drifts toward zero when this branch repeats.
                    y >>>= t & 0x1f;
                } else {
                    k += seed * k ^ t * y;
                }
            }
            int[] parts = new int[2];
            int u = y >> (y & 0x1f) ^ t;
            int w = u + (u * k + (k ^ k));
            k = (seed + w) * 125;
            z = w ^ k >>> (k & 0x1f);
            parts[0] = (z + j) * 261;
            parts[1] = Integer.highestOneBit(j) ^ z;
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
                z = z - part + (part + k);
            }
            // High word rotateLeft(y, 30) ^ k ^ z, low word y.
            res.add((long) (Integer.rotateLeft(y, 30) ^ k ^ z) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }

    /**
     * Maps each of the first 32 ints to an output at the same index. x, y and z carry across
     * elements, so each output is computed from its element and all earlier ones.
     */
    public int[] mixInts(int[] arr) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 786582733;
        int z = reverseBytes ^ 0x2ee24ccd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y ^= (Integer.reverse(z) ^ z) - (x ^ z);
            int t = x + (v * z ^ y - v);
            int u = t - (Integer.reverse(t) ^ y);
            for (int k = 0; k < 4; k++) {
                y = y & 0x2da ^ (y | u);
            }
            x = u + (Integer.reverseBytes(z) ^ y ^ seed + y);
            out[i] = Integer.rotateLeft(y, 15) + z ^ x;
        }
        return out;
    }

    /**
     * Like sortInts it sorts the mixed values, here by selection sort: each pass finds the
     * smallest remaining entry, or the largest when descending, and swaps it into place. A swap
     * where key equals i leaves the array unchanged.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 786582373;
        int z = reverseBytes ^ 0x2ee24b65;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            if ((Integer.highestOneBit(y) ^ x) <= v) {
                x -= x + v ^ (x ^ z);
                t = Integer.reverse(seed) ^ x;
            } else {
                t = y * x + (z << (y & 0x1f));
            }
            int u = z + t;
            int w = x ^ (x >> (v & 0x1f) ^ u - y);
            for (int k = 0; k < 3; k++) {
                y += (w | y) ^ w & 0x389;
            }
            x = w ^ (w + w) * 105 + (y - u);
            z = u ^ u - seed + (Integer.lowestOneBit(x) ^ y);
            out[i] = Integer.rotateLeft(y, 20) - z ^ x;
        }

        for (int i = 0; i < n; i++) {
            int key = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of several equal extremes.
                if (descending ? out[j] > out[key] : out[j] < out[key]) key = j;
            }
            int tmp = out[i];
            out[i] = out[key];
            out[key] = tmp;
        }
        return out;
    }

    /**
     * out[i] is the running total of the first i + 1 packed per-element values, with the long sum
     * wrapping on overflow; packed values 5, 7, 2 would give 5, 12, 14.
     */
    public long[] prefixSums(int[] arr) {
        int x = seed;
        Integer.bitCount(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int y = 786582394;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = seed;
            int t = x + base;
            // y ^ y cancels, so this adds y * v to y.
            y += y ^ y ^ y * v;
            if ((x + t) * 561 > 23) {
                y = (x + base) * 653;
                x = t - y;
            } else {
                t += (y | v) ^ y & 0x300;
            }
            int u = ((base | y) ^ y & 0x120) + (t + y) * 139;
            int w = u + (Integer.lowestOneBit(y) ^ u);
            // The low two bits of w - seed pick one of four ways to derive g.
            int g = switch (w - seed & 3) {
                case 0 -> w + (y << (x & 0x1f));
                case 1 -> Integer.rotateLeft(w, y & 0x1f) + (Integer.lowestOneBit(v) ^ y);
                case 2 -> w - (Integer.lowestOneBit(y) ^ w);
                default -> w - ((x >>> (x & 0x1f)) + (w + w) * 347);
            };
            // Packs rotateLeft(y, 28) ^ x ^ g high and y low before adding to the sum.
            sum += (long) (Integer.rotateLeft(y, 28) ^ x ^ g) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Forward-order scrambler with output in 0x20 to 0x5f; ch enters u on every step and also
     * decides the first branch.
     */
    public String scrambleTextB(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 786582813;
        int z = reverseBytes ^ 0x2ee24d1d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base = seed;
            int t = x - (x << (base & 0x1f));
            int u = z ^ (y + ch) * 869;
            // Arithmetic shift of y compared with the character code.
            if (y >> (t & 0x1f) == ch) {
                u ^= ch ^ y ^ (u + t) * 231;
                y ^= u - u;
            } else {
                t = (t + y) * 297 + ch * u;
            }
            z = u ^ (y - u ^ (base + u) * 599);
            x = t ^ Integer.rotateRight(t, t & 0x1f);
            if (Integer.rotateRight(y, seed & 0x1f) >= x) {
                z *= x;
            } else {
                y -= z ^ x;
            }
            out.append((char) (((Integer.rotateLeft(y, 14) - z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Pure function of value and seed: a fixed run of XORs, rotations and one three-pass loop with
     * no branches.
     */
    public int mixIntAlt(int value) {
        int k = seed ^ value;
        int p = Integer.reverse(k) ^ 0x2ee24d24;
        int t = p - (p ^ k);
        int u = t ^ (Integer.highestOneBit(k) ^ t) + (k ^ t);
        int g = 786582820 + (value ^ u);
        int h = g - (u - g);
        int w = u - (h + k ^ h >>> (h & 0x1f));
        for (int i = 0; i < 3; i++) {
            // Each pass sets w to w - 222 * w, which is w * -221 in wrapping arithmetic.
            w -= (w + w) * 111;
        }
        return Integer.rotateLeft(h, 24) - w ^ k;
    }

    /**
     * Third variant of the hashed-string count: trimmed string plus a hex suffix from the low five
     * bits, with counts in first-seen order.
     */
    public Map<String, Integer> countHashedStringsB(String[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 786582850;
        int z = bitCount ^ 0x2ee24d42;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hash = str == null ? 0 : str.hashCode();
            int t = y ^ (y ^ hash);
            for (int k = 0; k < 4; k++) {
                int low = Integer.lowestOneBit(z) ^ z;
                int base = seed;
                x = low ^ (z + base) * 325;
                z -= Integer.rotateRight(t, base & 0x1f) + (Integer.bitCount(t) ^ x);
            }
            int u = t - (Integer.rotateRight(t, hash & 0x1f) + (z ^ x));
            x -= x - x ^ u - u;
            y = ((u | z) ^ u & 0x1fe) - (u ^ x);
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 8) + z ^ x) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Like histogramChars but with 14 bins, characters read last to first and a weight of (z & 3)
     * + 1.
     */
    public int[] histogramChars14(String s) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 786582657;
        int z = bitCount ^ 0x2ee24c81;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            Integer.rotateLeft(z, z & 0x1f);
            for (int k = 0; k < 4; k++) {
                y -= (Integer.reverseBytes(seed) ^ x) - (x - z);
            }
            int t = x + (Integer.reverseBytes(ch) ^ y);
            y += y - t ^ z - z;
            x = t - z ^ Integer.rotateRight(y, ch & 0x1f);
            switch ((x ^ y) & 3) {
                case 0 -> y += z - y;
                case 1 -> x ^= Integer.rotateLeft(y, x & 0x1f) - ch * z;
                case 2 -> z ^= (z + x) * 833;
                default -> y = (Integer.reverseBytes(x) ^ z) - (x - z);
            }
            // The sign bit is cleared before % 14 so the index stays in 0 to 13.
            hist[((Integer.rotateLeft(y, 6) - z ^ x) & 0x7fffffff) % 14] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Pure function of value and seed. Each of four passes either scales q or adds k * q to k,
     * chosen by a signed comparison of k ^ i with q.
     */
    public int mixIntB(int value) {
        int k = seed ^ value;
        int q = Integer.bitCount(k) ^ 0x2ee24c92;
        int t = 786582674 + (q - value);
        for (int i = 0; i < 4; i++) {
            if ((k ^ i) > q) {
                q = (q + q) * 793;
            } else {
                k += k * q;
            }
        }
        // k cancels out, so u equals t.
        int u = k ^ (k ^ t);
        int w = q + (t - value);
        int base = seed;
        // With Java precedence this is (rotateLeft(t, 2) + w + (w ^ base)) ^ (u + u - base).
        return Integer.rotateLeft(t, 2) + (w + (w ^ base)) ^ u + (u - base);
    }
}
