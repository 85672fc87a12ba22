package hashing15;

import app.hash50.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method starts from seed and fixed constants and keeps no state between calls. Apart from
 * mixWithHasher, which also depends on IntHasher2, the output is a function of the arguments and
 * the current seed only. No method assigns seed or key. Null inputs are treated as empty, and
 * inputs are capped at 32 array elements, 64 characters, or 16 by 16 matrix cells.
 */
public final class MixHasher5 {
    /** A mutable seed that influences derived values. */
    public int seed = 949902;
    /** A fixed key value. */
    public final long key = 14268954;

    /**
     * Derives a value for each element and finds the last index whose derived value equals x.
     *
     * @param arr the input integer array
     * @param x a target integer to find
     * @return the last matching index or -1 if not found
     */
    public int findMatchIndex(int[] arr, int x) {
        int b = seed ^ x;
        int h2 = 14269572, h3 = Integer.reverseBytes(b) ^ 0xd9bc84;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            // A fresh three-element array is filled each pass. All three slots are folded into t
            // before the next element is read.
            int[] dump = new int[3];
            int v = arr[i];
            int h2p = (h2 | h3) ^ h3 & 0x2fc;
            b += h3 * h3 + seed * b;
            int t = h3 ^ ((b | h2p) ^ b & 0x9c);
            dump[0] = b >>> (v & 31);
            dump[1] = (h2p + h2p) * 915;
            int shift = b & 31;
            dump[2] = h2p >> shift;
            for (int d : dump) t ^= Integer.reverseBytes(d) ^ b;
            h2 = h2p + Integer.rotateRight(b, t & 31);
            h3 = t * seed ^ Integer.rotateRight(b, shift);
            switch (b - h2 & 3) {
                case 0 -> b ^= (v + h3) * 667 - (b - h3);
                case 1 -> h2 ^= h3;
                default -> h2 = h3 * seed ^ ((b | seed) ^ b & 0x90);
            }
            // The scan continues after a match, so a later match replaces an earlier one and the
            // last matching index wins. The result is -1 for null, empty or no match. Indices 32
            // and above are never checked.
            if ((Integer.rotateLeft(h2, 17) ^ b ^ h3) == x) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Derives a key for each element and sorts the keys with insertion sort.
     *
     * @param arr the input array
     * @param descending true to sort the keys in descending order, false for ascending
     * @return a new sorted array of keys
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int b = seed, h1 = 14269702, h2 = Integer.reverse(b) ^ 0xd9bd06;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        // Each key depends on the running state, so it reflects every earlier element as well as
        // its own.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = h2 + (b + h2);
            b += (seed | h1) ^ h1 & 0x2fe ^ b * h1;
            h1 -= Integer.rotateRight(b, b & 31);
            // x ^ x is 0, so this branch runs exactly when v <= 0.
            if ((x ^ x) >= v) {
                h1 ^= Integer.highestOneBit(x) ^ x;
                // h1 ^ h1 is 0, so this reduces to b ^= (seed + h1) * 381.
                b ^= (h1 ^ h1) + (seed + h1) * 381;
            } else {
                x ^= x + x + (v + b) * 495;
            }
            h2 = x + (Integer.rotateRight(x, seed & 31) ^ x + h1);
            out[i] = Integer.rotateLeft(h1, 1) + h2 ^ b;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // Strict comparison stops the shift at equal keys, so equal keys keep the order in
            // which they were derived.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups transformed values into buckets 0 to 15, walking the input from its end.
     *
     * @param vals A list of integers used to calculate key values.
     * @return A sorted map from bucket to a list of transformed integers.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int b = seed, h1 = 14269729, h2 = Integer.reverseBytes(b) ^ 0xd9bd21;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // TreeMap makes buckets iterate in ascending key order. Buckets that receive no value are
        // absent rather than mapped to an empty list.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int w = vals[n - 1 - i];
            int t = h1 + ((h1 + seed) * 395 - (Integer.highestOneBit(seed) ^ b));
            int u = t ^ (Integer.bitCount(h2) ^ t) + (t + h2);
            int k = 2;
            do {
                // The do-while runs twice, with k = 2 and then k = 1.
                if (seed * b == b) b ^= u - b;
                else b *= k;
            } while (--k > 0);
            h2 -= (Integer.highestOneBit(h2) ^ b) - (h2 + h2) * 639;
            int m = u - (h2 ^ h2 ^ (Integer.highestOneBit(b) ^ b));
            for (int r = 0; r < 3; r++) m ^= m + m;
            // m - m is 0, so h1 simply becomes m.
            h1 = m ^ m - m;
            // Clearing the sign bit before % 16 keeps the key in 0..15 even when the mixed value
            // is negative. For example, -5 becomes 2147483643, and 2147483643 % 16 = 11.
            int key = ((Integer.rotateLeft(h1, 23) - h2 ^ b) & Integer.MAX_VALUE) % 16;
            // Values are stored as w ^ h2, not w itself. Within one bucket they appear in reverse
            // input order because w is read from the end.
            map.computeIfAbsent(key, bucket -> new ArrayList<>()).add(w ^ h2);
        }
        return map;
    }

    /**
     * Maps the reversed input string to printable characters.
     *
     * @param s A string.
     * @return A string of characters in the range 32 to 95.
     */
    public String mixString(String s) {
        int b = seed, h1 = 14269671, h2 = Integer.reverseBytes(b) ^ 0xd9bce7;
        // Only the first 64 characters are taken, and then they are read back to front. A longer
        // string yields the reverse of its first 64 characters, not of its last 64. Each character
        // produces one output character, so the output has length n.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int h3 = h1 + (h1 ^ b);
            int t = h2 ^ b;
            h2 = t + ((Integer.highestOneBit(t) ^ b) + (b ^ t));
            int k = 2;
            do {
                if (h3 - b >= h3) h3 += (seed + h2) * 925;
                else b -= (h2 << (h2 & 31)) + (h3 + k);
            } while (--k > 0);
            switch (h3 * b & 3) {
                case 0 -> h3 ^= seed * h3;
                case 1 -> h2 ^= Integer.rotateLeft(h2, b & 31);
                case 2 -> h3 ^= (h3 | h3) ^ h3 & 0x3a7;
                case 3 -> h3 ^= (h2 + h2) * 3;
                default -> h3 ^= (b + h3) * 979 - (h3 + h2) * 389;
            }
            h1 = h3 + ((h3 + c) * 649 ^ (h3 + h3) * 857);
            b ^= c + h2;
            // Masking with 63 and adding 32 gives 32..95. Every output character is printable
            // ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(h1, 13) ^ b ^ h2) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits an input string into chunks based on custom hashing logic.
     *
     * @param s the input string
     * @return a list of substrings created by splitting the input
     */
    public List<String> splitChunks(String s) {
        int b = seed, h1 = 14269522, h2 = Integer.reverseBytes(b) ^ 0xd9bc52;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            if ((Integer.bitCount(h1) ^ h2) <= h1) {
                t = b + ((h1 | b) ^ h1 & 0x1a2);
                h2 -= Integer.rotateLeft(h2, h1 & 31);
            } else {
                t = b - (h2 << (h2 & 31));
            }
            for (int k = 1; k >= 0; k--) {
                t = (h1 + h1) * 839;
                h2 ^= (t | k) ^ t & 0x172 ^ (Integer.lowestOneBit(h1) ^ h2);
            }
            b = t + (Integer.rotateRight(h2, t & 31) - (h2 ^ h2));
            h2 += (Integer.reverseBytes(b) ^ b) - (h2 << (b & 31));
            h1 -= Integer.reverseBytes(h2) ^ b;
            sb = sb.append(c);
            // The character is appended before the test, so a boundary falls after it. Bits 1 and
            // 2 must both be zero to cut.
            if (((Integer.rotateLeft(h1, 9) - h2 ^ b) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The leftover text is added only when non-empty. No chunk is ever empty, and
        // concatenating the chunks gives back the first 64 characters.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Derives a key for each element and sorts the keys with insertion sort.
     *
     * @param arr the input array; if null, an empty array is returned
     * @param descending true to sort the keys in descending order, false for ascending
     * @return a new sorted array of computed keys
     */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        int b = seed, h1 = 14269601, h2 = Integer.bitCount(b) ^ 0xd9bca1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h2 - (h2 >> (h2 & 31));
            int u = h1 ^ t - seed + (h1 + x) * 97;
            int w = t ^ (u - x ^ (t ^ x));
            h1 = u - ((w >> (b & 31)) + w * u);
            h2 = w ^ Integer.reverse(b);
            if ((Integer.bitCount(b) ^ h2) == b) {
                h1 ^= (x | h2) ^ h2 & 0x2f4 ^ b - h1;
            } else {
                b = h1 - h2;
            }
            out[i] = Integer.rotateLeft(h1, 27) + h2 ^ b;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two offset values with the Euclidean algorithm
     * and mixes it with derived state.
     *
     * @param a the first integer
     * @param b the second integer
     * @return the mixed gcd value
     */
    public long euclidGcdMix(int a, int b) {
        int b2 = a ^ b ^ seed;
        int h1 = 14269449, h2 = Integer.reverseBytes(b2) ^ 0xd9bc09;
        switch ((Integer.reverseBytes(14269449) ^ b2) & 3) {
            case 0 -> h1 = 0xd9bc09 ^ ((h2 | h2) ^ h2 & 0x1e) - (h2 + 14269449);
            case 1 -> {
                // state stays unchanged
            }
            case 2 -> b2 += (seed + b2) * 33 + Integer.rotateLeft(b2, 9);
            default -> b2 = Integer.rotateRight(b2, h2 & 31);
        }
        int t = seed ^ b2 ^ h1 - seed;
        int mixed = b2 + a - (t ^ h1) ^ t;
        int base = Integer.rotateRight(h1, mixed & 31) ^ h1 << (h1 & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 instead of
        // itself). Adding (base & 0xFF) + 1 makes the operand at least 1. For example, a = 0 with
        // base & 0xFF = 0 gives x = 1.
        long x = Math.abs((long) a) + (base & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h1 & 0xFF) + 1L;
        // y starts at 1 or more, so the first modulo never divides by zero. The remainders
        // strictly decrease, so the loop ends with x holding gcd(x, y), which is at least 1.
        while (y != 0) {
            long r = y;
            y = x % y;
            x = r;
        }
        // The int expression in parentheses is sign-extended to long before the XOR. When it is
        // negative, the upper 32 bits of the gcd result are flipped too.
        return x ^ (mixed ^ (base ^ Integer.rotateLeft(h1, 17)));
    }

    /**
     * Transforms an integer array using custom hashing and mixing logic.
     *
     * @param arr the input integer array
     * @return a new array with transformed integers
     */
    public int[] transformInts(int[] arr) {
        int b = seed, h1 = 14269377, h2 = Integer.reverseBytes(b) ^ 0xd9bbc1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = h1 + ((arr[i] ^ h2) + (b - h1));
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(h2, h2 & 31) >= 29) b += b * t;
                else h2 = seed + b;
            }
            h1 = t + (h2 + t ^ (seed + h2) * 855);
            h2 = (h1 + h1) * 789;
            out[i] = Integer.rotateLeft(h1, 20) - h2 ^ b;
        }
        return out;
    }

    /**
     * Maps the reversed input string to printable characters.
     *
     * @param s the input string
     * @return a string of characters in the range 32 to 95
     */
    public String scrambleText(String s) {
        int b = seed, h1 = 14269382, h2 = Integer.reverse(b) ^ 0xd9bbc6;
        // As in mixString, the first 64 characters are read back to front, and the output has the
        // same length.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.reverseBytes(h1);
            int shift = h2 & 31;
            // Two passes multiply b by seed twice, that is, by seed * seed.
            for (int k = 0; k < 2; k++) b *= seed;
            b = (h2 >> (seed & 31)) - Integer.rotateLeft(b, shift);
            int k = 4;
            do {
                h2 = h2 + (h2 + h2) * 53 ^ b * k;
            } while (--k > 0);
            h2 += (h1 + c) * 955 + (Integer.bitCount(b) ^ h1);
            // In wrap-around int arithmetic h1 - (h1 - c) always equals c, so t is the character
            // value.
            int t = h1 - (h1 - c);
            h1 = t - (h2 * t ^ h2 >>> (seed & 31)) + ((h2 + h2) * 825 - (b - h2));
            sb.append((char) (((Integer.rotateLeft(h1, 24) - h2 ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes an integer with custom hashing
     *
     * @param x input integer to mix
     * @return 32-bit hash value
     */
    public int mixWithHasher(int x) {
        // A new IntHasher2 is created on every call, so nothing carries over between calls on this
        // side.
        IntHasher2 hasher = new IntHasher2();
        int b = hasher.scramble(x) ^ seed;
        int b2 = 0xd9bcb2 ^ Integer.bitCount(b);
        int b3 = (b - b2 ^ Integer.highestOneBit(b2)) + (b2 + b2);
        for (int i = 3; i >= 0; i--) {
            // b ^ b ^ b3 equals b3, so this branch copies b3 into b.
            if ((b3 ^ i) >= b3) b ^= b ^ b3;
            else b3 -= (b + b2) * 249;
        }
        // The shift binds tighter than XOR, so only b3 is shifted.
        int r = b ^ b3 >>> (seed & 31);
        int j = 2;
        do {
            if (r * j < j) r = b2 >>> (seed & 31);
            else r >>= r & 31;
        } while (--j > 0);
        // Addition binds tighter than XOR, so the result is r ^ (rotateLeft(b3, 21) + b2).
        return r ^ Integer.rotateLeft(b3, 21) + b2;
    }

    /**
     * Hashes a string, read from its end, using a seeded algorithm with specific mixing logic.
     *
     * @param s input string to hash
     * @param seed seed value to use in the hash computation
     * @return hash value computed from the input string and seed
     */
    public int hashStringSeeded(String s, int seed) {
        int b = seed ^ this.seed;
        int b4 = Integer.reverseBytes(b) ^ 0xd9bab3;
        // The string is read from its end within the first 64 characters. The parameter seed
        // shadows the field, so the field is used as this.seed.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Only the low 5 bits of the character choose the shift, so characters 32 apart shift
            // b by the same amount.
            b = 14268976 - (b >>> (0x1f & s.charAt(n - 1 - i)));
            int b2 = (14269107 >> (b4 & 31)) + (b4 + b) * 645 ^ b4;
            for (int k = 0; k < 4; k++) {
                if ((14269107 + b) * 343 <= 8) b -= Integer.lowestOneBit(b) ^ b;
                else b ^= Integer.rotateRight(b, b2 & 31) ^ Integer.rotateLeft(b, k & 31);
            }
            for (int k = 3; k >= 0; k--) {
                if ((Integer.reverse(b2) ^ 0xd9bab3) >= 5) b = b - b ^ b * b2;
                else b2 = (0xd9bab3 | k) ^ 0xa0;
            }
            b4 = 14269107 - this.seed + (b + b) * 53;
        }
        return Integer.rotateLeft(14269107, 31) - b4 ^ b;
    }

    /**
     * Scales an array of double values using custom hashing logic.
     *
     * @param arr the input array
     * @return a new array with scaled double values
     */
    public double[] scaleDoubles(double[] arr) {
        int b = seed, h1 = 14269744, h2 = Integer.reverse(b) ^ 0xd9bd30;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. Doubles that differ
            // only in their high bits mix the same way.
            int v = (int) Double.doubleToLongBits(arr[i]);
            if ((h1 ^ 1) == 15) h2 += h2 + h2;
            else b -= h1;
            int t = b - (b + b);
            int u = Integer.highestOneBit(v) ^ h2;
            int w = t - (Integer.rotateRight(h2, v & 31) ^ u);
            int sel = v + h1 & 3;
            if (sel != 0 && sel != 1) h1 ^= w * h1;
            h2 = Integer.rotateRight(h1, h1 & 31);
            h1 ^= w + w - (w ^ h2);
            b = w - (Integer.rotateRight(h2, seed & 31) - (seed + h1) * 433);
            // The multiplier is in 1..128 and the divisor is at least 1.0, so the magnitude never
            // exceeds 128 times the input. Zero, NaN and infinities pass through as zero, NaN and
            // infinities, and the input's sign is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 2) + h2 ^ b) & 127) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Computes a matrix hash value based on the input 2D array and custom hashing logic
     *
     * @param mat the 2D array of integers to hash
     * @return a long hash value computed from the matrix
     */
    public long hashMatrix(int[][] mat) {
        int b = this.seed, h1 = 14269859, h2 = Integer.reverseBytes(b) ^ 0xd9bda3;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            // Null rows are skipped without touching the state. Only the first 16 rows and 16
            // columns count.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                int t = h1 + (Integer.reverseBytes(seed) ^ b);
                // b ^ b is 0, so this branch runs exactly when t is negative.
                if ((b ^ b) > t) {
                    t += t ^ b ^ t - h2;
                    b ^= (h2 ^ h2) - (seed ^ h2);
                } else {
                    h2 += h2 ^ b ^ ((h2 | t) ^ h2 & 0x118);
                }
                h1 = (t >> (b & 31)) + t;
                b += (b + h2) * 631 - (v + h2) * 379;
                int k = 4;
                do {
                    h2 = (h2 ^ b >>> (seed & 31)) - (Integer.rotateLeft(b, b & 31) + (h1 ^ h1));
                } while (--k > 0);
            }
        }
        // The high 32 bits come from the mixed expression and the low 32 bits from h1. The
        // 0xffffffffL mask is needed because h1 is sign-extended when widened. Without the mask, a
        // negative h1 such as -1 would set all 32 high bits as well and wipe out the upper half.
        return (long) (Integer.rotateLeft(h1, 15) + h2 ^ b) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Prefixes the keys of a map with a string and appends a hex suffix derived from internal state.
     *
     * @param map the input map with string keys and values
     * @param prefix the prefix to prepend to each key
     * @return a new map with prefixed keys and original values
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int b = this.seed, h1 = 14269002, h2 = Integer.reverse(b) ^ 0xd9ba4a;
        // LinkedHashMap keeps the iteration order of the input map.
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null". A null key therefore
            // still produces an entry.
            String key = String.valueOf(entry.getKey());
            for (int i = 0; i < 4; i++) b ^= b + h2 ^ ((b | h1) ^ b & 0x3c6);
            int t = h1 ^ (b + b) * 147;
            b = b - h2 - (b + h2);
            h1 = t - ((h2 | t) ^ h2 & 0xf4);
            // The hex suffix comes from state that never reads the key. It depends only on the
            // entry's position in iteration order and on seed. toHexString drops leading zeros, so
            // the suffix is 1 to 8 characters. If two entries produce the same final key, put
            // keeps the later value.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 16) - h2 ^ b), String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Splits the input string into substrings based on a mask derived from the state
     *
     * @param s the input string
     * @return a list of segmented substrings
     */
    public List<String> splitByMask(String s) {
        int b = seed;
        int h1 = 14269699;
        int h2 = Integer.bitCount(b) ^ 0xd9bd03;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h1 - h1 * h1;
            h2 ^= t ^ t ^ (b + c) * 827;
            for (int k = 0; k < 2; k++) {
                if ((seed + t) * 849 <= b) b = Integer.rotateRight(t, b & 31);
                else h2 -= h2 - k;
            }
            h1 = (t + h2) * 97 ^ h2 >> (b & 31);
            sb = sb.append(c);
            // Three low bits must be zero to cut, so on average fewer cuts happen than in
            // splitChunks.
            if (((Integer.rotateLeft(h1, 30) - h2 ^ b) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Counts the occurrences of each trimmed string with a hex suffix derived from the state.
     *
     * @param arr the array of input strings
     * @return a map with suffixed keys and their counts
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int b = seed, h1 = 14269893, h2 = Integer.reverse(b) ^ 0xd9bdc5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int v = x == null ? 0 : x.hashCode();
            int t = h1 ^ Integer.rotateRight(h1, b & 31);
            int shift = t & 31;
            switch (Integer.rotateRight(h2, shift) & 3) {
                case 0 -> h2 = (h2 + t) * 225;
                case 1 -> t -= (seed + b) * 209;
                case 2 -> h2 ^= h2 - v;
                default -> h2 += h2 << shift ^ ((b | v) ^ b & 0x1d7);
            }
            int u = Integer.reverseBytes(h2) ^ t;
            for (int k = 0; k < 4; k++) {
                if ((seed ^ t) >= b) b = u + u;
                else b += u + u;
            }
            h2 = u - (v + t) * 991;
            h1 = t - t * h2;
            // The key is the trimmed string plus a suffix of one or two hex digits in 0..1f.
            // Different inputs can land on the same key, for example "a1" with suffix "f" and "a"
            // with suffix "1f" both give "a1f". Their counts are then merged.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 7) + h2 ^ b) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Splits the input string into substrings based on a mixed mask derived from the state
     *
     * @param s the input string to be segmented
     * @return a list of segmented substrings delimited by dynamically computed mask
     */
    public List<String> splitOnMask2(String s) {
        int b = seed, h1 = 14269325, h2 = Integer.bitCount(b) ^ 0xd9bb8d;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] arr = new int[4];
            char c = s.charAt(i);
            int t = h2 - (b >> (h2 & 31));
            b += b * c;
            h2 = t ^ ((h1 | b) ^ h1 & 0x265);
            arr[0] = h1 - c;
            arr[1] = h1 ^ b;
            arr[2] = b * h1;
            arr[3] = h2 - c;
            for (int k = 0; k < 4; k++) {
                h1 = (h1 ^ b) - ((arr[k] | h2) ^ h2 & 0x367);
            }
            sb = sb.append(c);
            // Only bit 1 is tested, so a cut is expected after about every second character.
            if (((Integer.rotateLeft(h1, 28) - h2 ^ b) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Transforms an int array by applying a series of bitwise and arithmetic operations
     *
     * @param arr the input array of integers
     * @return an output array of transformed integers
     */
    public int[] transformArray(int[] arr) {
        int b = seed;
        Integer.reverse(b);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        int h1 = 14269015;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int h3 = h1 + seed;
            int h2 = b - (b - h1 + h1 * seed) + (h3 - seed);
            Integer.reverseBytes(seed);
            // Each pass multiplies h1 by (1 + h3), so four passes multiply it by (1 + h3) to the
            // fourth power, with wrap-around.
            for (int k = 0; k < 4; k++) h1 += h1 * h3;
            for (int k = 0; k < 2; k++) {
                if (((h3 | h2) ^ h3 & 0x380) <= 24) h3 = Integer.rotateRight(h3, seed & 31) ^ h1 - h2;
                else h2 ^= Integer.rotateLeft(h1, h3 & 31);
            }
            b = h2 ^ (h3 ^ v ^ (h2 ^ h2));
            res[i] = Integer.rotateLeft(h1, 8) + ((h1 ^ v) + (v + b)) ^ b;
        }
        return res;
    }

    /**
     * Derives a key for each element and sorts the keys with insertion sort.
     *
     * @param arr the input array; if null, an empty array is returned
     * @param descending true to sort the keys in descending order, false for ascending
     * @return a new sorted array of computed keys
     */
    public int[] insertionSortHashed(int[] arr, boolean descending) {
        int b = seed, h1 = 14269643, h2 = Integer.bitCount(b) ^ 0xd9bccb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h2 - Integer.rotateLeft(b, seed & 31) - (h1 ^ b);
            b += v + t;
            h1 -= (t | b) ^ t & 0x10e;
            h2 = (t & 9 ^ (t | t)) - h1 * h1;
            for (int k = 0; k < 3; k++) h1 = h2 - h2 - (b >>> (h1 & 31));
            res[i] = Integer.rotateLeft(h1, 19) ^ b ^ h2;
        }
        for (int i = 1; i < n; i++) {
            int key = res[i], j = i - 1;
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Mixes two integers using a custom hashing approach
     *
     * @param a the first integer
     * @param b the second integer
     * @return a 32-bit mixed hash value
     */
    public int mixPair(int a, int b) {
        int b2 = b ^ a ^ seed;
        int h = 0xd9bc39 ^ Integer.reverse(b2);
        int h2 = h - (b2 * a == h ? (b2 + h) * 339 : (h | a) ^ h & 0x264) ^ (Integer.bitCount(b2) ^ b2) + (b2 ^ b2);
        int k = (Integer.highestOneBit(seed) ^ h2) - (h2 + h2);
        for (int j = 0; j < 4; j++) {
            b2 += Integer.rotateLeft(h2, k & 31);
            h2 += b2 * j;
        }
        int mixed = h2 ^ (b2 + h2) * 457;
        // Addition binds before XOR inside the rotation, so k + k is computed first and then XORed
        // with a, mixed and k.
        return Integer.rotateLeft(a ^ mixed ^ k + k ^ k, 3) + mixed ^ b2;
    }

    /**
     * Counts occurrences of trimmed string keys based on a custom hash mixing scheme.
     *
     * @param arr the input array of strings
     * @return a map with normalized keys and their counts
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int b = seed, h1 = 14269751, h2 = Integer.reverse(b) ^ 0xd9bd37;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int v = (x == null) ? 0 : x.hashCode();
            // The loop runs exactly once, with c = 1.
            for (int c = 1; c > 0; c--) {
                h1 += (b + v) * 411 + (h2 + v) * 875;
                h2 -= h1 - h1 - (Integer.lowestOneBit(h2) ^ h1);
            }
            int x1 = h2 ^ (b * h1 ^ Integer.rotateRight(h2, b & 31));
            h2 = x1 + (b * v + h1 * seed);
            b = (b + v) * 861 ^ (seed + b) * 215;
            if ((h1 ^ h2) < b) {
                b ^= h2 * h2;
                h2 ^= Integer.rotateRight(b, h2 & 31) ^ h1 << (seed & 31);
            } else {
                int shift = v & 31;
                h1 = Integer.rotateRight(h2, shift) - (h1 >>> shift);
            }
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 15) - h2 ^ b) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Produces one printable character per input character from internal mutable state;
     * the characters themselves are not used.
     *
     * @param s the input string
     * @return a string of characters in the range 32 to 95
     */
    public String foldString(String s) {
        int b = seed, h1 = 14269810, h2 = Integer.reverse(b) ^ 0xd9bd72;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The character is read but never used. The output depends only on the length (capped
            // at 64) and seed.
            s.charAt(i);
            int t = h2 + (b + b) ^ (Integer.reverseBytes(h1) ^ b) - seed * h1;
            for (int k = 0; k < 4; k++) b -= t * h1 - (seed + b) * 109;
            int u = t ^ b - t;
            h1 += h1 - b;
            // The loop runs exactly once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                if (((u | j) ^ u & 0x1e9) <= b) h1 += u - b;
                else h1 = (seed + u) * 369 ^ u + u;
            }
            h2 = u ^ (b - u ^ b - seed);
            sb.append((char) (((Integer.rotateLeft(h1, 10) - h2 ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character per input character from internal mutable state;
     * the characters themselves are not used.
     *
     * @param s the input string
     * @return a string of characters in the range 32 to 95
     */
    public String encodeString(String s) {
        int b = seed, h1 = 14268958, h2 = Integer.bitCount(b) ^ 0xd9ba1e;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder aeiou = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The character is read but never used. The output depends only on the length (capped
            // at 64) and seed.
            s.charAt(i);
            int t = b + (h2 >> (h1 & 31));
            int u = t ^ t + h2 - h1 * t;
            if (u - h1 >= 24) {
                h2 += Integer.rotateLeft(h1, u & 31) - (h2 - seed);
                h1 = (h2 | u) ^ h2 & 0x1fb;
            } else {
                h1 ^= (h2 + h1) * 917;
            }
            int w = (Integer.reverse(h2) ^ u) + ((u | h2) ^ h2 & 0x105);
            int k = 4;
            do {
                h2 = (h2 ^ w - seed) - (Integer.highestOneBit(seed) ^ h1 ^ (h1 ^ k));
            } while (--k > 0);
            b = (h2 ^ w) + w;
            aeiou.append((char) (((Integer.rotateLeft(h1, 17) - h2 ^ b) & 63) + 32));
        }
        return aeiou.toString();
    }

    /**
     * Counts occurrences of trimmed strings with a hex suffix derived from a custom hash mixing scheme
     *
     * @param arr the input array of strings
     * @return a map with normalized keys and their counts
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int b = seed, h1 = 14269722, h2 = Integer.reverseBytes(b) ^ 0xd9bd1a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            // The hash code is not kept, so the suffix depends only on the element's position and
            // seed. Only the trimmed text distinguishes equal-position inputs.
            if (x != null) x.hashCode();
            h1 ^= (b >>> (h2 & 31)) + (h2 + h1) * 7;
            int sq = h1 * h1;
            h2 = sq - (Integer.bitCount(seed) ^ h1);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                h2 ^= (seed | h2) ^ h2 & 0x206 ^ ((h1 | seed) ^ h1 & 0x160);
            }
            for (int k = 2; k >= 0; k--) {
                if ((h1 + k) * 957 < 4) {
                    int t = Integer.bitCount(b) ^ b;
                    h2 = (Integer.reverse(h2) ^ b) + t;
                } else {
                    b ^= Integer.lowestOneBit(b) ^ b ^ sq;
                }
            }
            b -= Integer.reverse(b) ^ h2;
            String key = ((x == null) ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 1) ^ b ^ h2) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Generates a sequence of long values using a custom hashing and mixing approach.
     *
     * @param n the number of values to generate, clamped to 0..64
     * @return a list of long values derived from the sequence generation process
     */
    public List<Long> longSequence(int n) {
        // n is mixed into the state before it is clamped. A request for 100 values returns 64
        // values that differ from those for n = 64.
        int b = seed ^ n;
        int h2 = 14268974, h3 = Integer.reverseBytes(b) ^ 0xd9ba2e;
        List<Long> H = new ArrayList<>();
        // k is clamped to 0..64, so a negative n gives an empty list. v counts down from k - 1 to
        // 0.
        for (int i = 0, k = Math.min(64, Math.max(0, n)); i < k; i++) {
            int v = k - 1 - i;
            int shift = b & 31;
            int t = Integer.rotateLeft(h2, shift) > h3 ? h3 ^ (b ^ h3) : h3 + ((seed | b) ^ b & 0x199);
            Integer.highestOneBit(seed);
            h2 = Integer.rotateLeft(b, t & 31) + (t + v) * 629;
            h3 = h2 << (h2 & 31) ^ Integer.rotateLeft(h2, shift);
            for (int j = 3; j >= 0; j--) {
                h2 += (h2 + h3) * 363;
                b ^= h3 * j + (h2 - h3);
            }
            b -= seed ^ h2;
            // The high 32 bits come from the mixed expression and the low 32 bits from h2. The
            // mask stops a negative h2 from overwriting the high half through sign extension.
            H.add((long) (Integer.rotateLeft(h2, 26) ^ b ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return H;
    }

    /**
     * Generates a sequence of long values using a custom hashing and mixing approach
     *
     * @param n the number of values to generate, clamped to 0..64
     * @return a list of long values derived from the sequence generation process
     */
    public List<Long> longSequenceAlt(int n) {
        int b = n ^ seed;
        int h2 = 14269296, h3 = Integer.bitCount(b) ^ 0xd9bb70;
        List<Long> H = new ArrayList<>();
        // The same clamping as longSequence applies: n feeds b first, then the count is limited to
        // 0..64.
        for (int i = 0, k = Math.min(64, Math.max(0, n)); i < k; i++) {
            int v = k - 1 - i;
            int j = 4;
            do {
                if ((h3 + b) * 523 <= 11) h3 -= Integer.rotateRight(b, seed & 31);
                else b = (h2 + j) * 387;
            } while (--j > 0);
            int t = b - (h2 - h3);
            if (h2 >> (v & 31) > v) {
                b = t - ((h2 + h3) * 401 + (h2 + t));
                h2 += h3 - h2 ^ ((h2 | b) ^ h2 & 0x148);
            } else {
                b = t + (t ^ t ^ ((seed | h2) ^ h2 & 0x25f));
            }
            h3 = h3 * b ^ (v + h2) * 479;
            int u = h2 + h3 * seed;
            h2 = (u & 0xa7 ^ (u | b)) + (b - b + (h3 >> (seed & 31)));
            H.add((long) (Integer.rotateLeft(h2, 24) + h3 ^ b) << 32 ^ h2 & 0xffffffffL);
        }
        return H;
    }

    /**
     * Derives a key for each element and sorts the keys with insertion sort.
     *
     * @param arr the input array
     * @param descending true to sort the keys in descending order, false for ascending
     * @return a new sorted array of keys
     */
    public int[] insertionSortSeeded(int[] arr, boolean descending) {
        int b = seed, H = 14269542, H2 = Integer.reverse(b) ^ 0xd9bc66;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            H *= b;
            H >>>= (H & 31);
            b ^= H2 ^ H;
            int k = 3;
            do {
                if (H - seed == 2) b = Integer.rotateLeft(H2, seed & 31) - (b - v);
                else b -= b + k - (b + H);
            } while (--k > 0);
            res[i] = Integer.rotateLeft(H, 10) ^ b ^ H2;
        }
        for (int i = 1; i < n; i++) {
            int key = res[i], j = i - 1;
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Transforms each byte in the input array with a derived state and mixing logic.
     *
     * @param arr the input array of bytes; if null, an empty array is returned
     * @param seed an integer seed
     * @return a new byte array with transformed values
     */
    public byte[] xorBytes(byte[] arr, int seed) {
        // The parameter seed shadows the field. Both are combined, and the field is reached as
        // this.seed.
        int b = seed ^ this.seed;
        int b2 = 14269443, b3 = Integer.reverseBytes(b) ^ 0xd9bc03;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte above 127 is negative and is sign-extended wherever v is combined as an int.
            // For example, (byte) 0xF0 is -16.
            byte v = arr[i];
            b = b - (Integer.rotateLeft(b3, v & 31) ^ b3 >>> (b2 & 31)) + (b3 ^ v);
            b3 += b * this.seed + b3 * this.seed;
            int sel = v + b3 & 3;
            if (sel != 0) {
                b2 ^= sel != 1 ? (b3 + b2) * 557 - b3 * b : b2 + b;
            } else {
                b -= (b3 ^ this.seed) + (this.seed + b3) * 285;
            }
            // The cast keeps only the low 8 bits of the mixed int. The output has the same length
            // as the capped input.
            res[i] = (byte) (Integer.rotateLeft(b2, 10) - b3 ^ b);
        }
        return res;
    }

    /**
     * Hashes a string, read from its end, using a seeded algorithm with custom mixing logic.
     *
     * @param s input string to hash
     * @param seed seed value to use in the hash computation
     * @return hash value computed from the input string and seed
     */
    public int hashSeeded(String s, int seed) {
        int h1 = seed ^ this.seed;
        int h2 = 14269644, h3 = Integer.bitCount(h1) ^ 0xd9bccc;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h2 ^ h1 * this.seed;
            h2 = t - (c + t ^ (this.seed ^ t));
            switch (h2 * h3 & 3) {
                case 0 -> h1 = h3 >>> (h1 & 31);
                case 1 -> h3 -= h1 - h3 + (h3 << (h2 & 31));
                default -> h3 ^= (h2 + h2) * 691;
            }
            for (int k = 0; k < 4; k++) {
                if ((h3 ^ h3) < 11) h3 += h2 - h3 ^ h2 + h3;
                else h3 = h2 * h2 + (h1 >>> (h3 & 31));
            }
            h1 -= h2 - h2 - (Integer.highestOneBit(h1) ^ h2);
        }
        return Integer.rotateLeft(h2, 4) ^ h1 ^ h3;
    }

    /**
     * Splits the reversed input string into substrings based on a mask derived from the state
     *
     * @param s the input string to be segmented
     * @return a list of segmented substrings
     */
    public List<String> splitOnMask7(String s) {
        int b = seed;
        Integer.reverse(b);
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h3 = 14269811;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.reverse(c);
            int h2 = (b + b) * 829 - (h3 << (h3 & 31));
            int j = 4;
            do {
                if (h3 - h3 <= 3) h3 -= ((b | c) ^ b & 0x130) + (b << (h3 & 31));
                else h2 = (seed | h3) ^ h3 & 0x21a ^ (b + j) * 243;
            } while (--j > 0);
            int h4 = h2 + b;
            b += h4 * b;
            sb = sb.append(c);
            // Characters are taken in reverse order, so concatenating the chunks gives the capped
            // input reversed.
            if (((Integer.rotateLeft(h3, 11) ^ b ^ h4) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Derives a key for each element and sorts the keys with selection sort.
     *
     * @param arr the input array
     * @param descending true to sort the keys in descending order, false for ascending
     * @return a new sorted array of keys
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int b = seed, H = Integer.reverse(b) ^ 0xd9ba44, o = 14268996;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            H ^= (o + v) * 555 - (v ^ b);
            int x = b + H * H - seed * H;
            for (int k = 0; k < 2; k++) {
                H += (x | H) ^ x & 0xbd ^ Integer.rotateRight(H, H & 31);
            }
            b = x ^ o * x;
            res[i] = Integer.rotateLeft(o, 6) + H ^ b;
        }
        for (int i = 0; i < n; i++) {
            int m = i + 1, idx = i;
            for (int j = m; j < n; j++) {
                // Selection sort swaps across gaps and is not stable. When idx stays at i, the
                // swap writes the same value back.
                boolean better = descending ? res[j] > res[idx] : res[j] < res[idx];
                if (better) idx = j;
            }
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }
        return res;
    }

    /**
     * Hashes a string with a derived state and custom mixing logic based on characters and internal rotations.
     *
     * @param s input string to hash; if null, an empty string is used
     * @param seed seed value to use in the hash computation
     * @return hash value of the input string
     */
    public int hashSeedChars(String s, int seed) {
        int b = seed ^ this.seed;
        int b2 = 14269650, b3 = Integer.bitCount(b) ^ 0xd9bcd2;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            b2 ^= (b3 >> (c & 31)) - (b2 - b2);
            for (int k = 0; k < 4; k++) {
                b2 ^= Integer.rotateRight(b3, b3 & 31) + (b3 + b2) * 519;
                b3 = b ^ b2 ^ Integer.rotateLeft(b, this.seed & 31);
            }
            int b4 = b3 + ((b3 | this.seed) ^ b3 & 0x1fa);
            b = ((this.seed + b) * 931 ^ (Integer.reverseBytes(b2) ^ b)) + b;
            int j = 4;
            do {
                if (b2 << (j & 31) == 10) b4 = b2 + c + b4 * b;
                else b2 -= (b2 + b) * 703 + (b2 ^ b2);
            } while (--j > 0);
            b3 = b4 - (b2 + b2 - (b4 << (b4 & 31)));
        }
        return Integer.rotateLeft(b2, 27) ^ b ^ b3;
    }

    /**
     * Computes the greatest common divisor of two offset values with the Euclidean algorithm
     * and mixes it with derived state.
     *
     * @param a the first integer
     * @param b the second integer
     * @return the mixed gcd value
     */
    public long euclidGcdMixAlt(int a, int b) {
        int b2 = a ^ b ^ seed;
        int h = Integer.reverse(b2) ^ 0xd9bbeb;
        int y = (b2 + seed) * 239;
        int z = h ^ (14269419 + a) * 335;
        int o = ((y | z) ^ y & 0x20f) - (Integer.lowestOneBit(seed) ^ y) + (y + z) * 349;
        for (int j = 0; j < 4; j++) {
            o = (z | a) ^ z & 0x278;
            z -= z + z;
        }
        int[] dump = {seed * z, (y + z) * 395};
        for (int j = 0; j < 2; j++) z += (dump[j] + y) * 701;
        int w = z + y;
        // The same offset rule as euclidGcdMix applies. Both operands are at least 1 and at most
        // 2147483648 + 255 + 1, so they fit in a long and the loop below never divides by zero.
        long gcd = Math.abs((long) a) + (y & 0xFF) + 1;
        long temp = Math.abs((long) b) + (o & 0xFF) + 1;
        while (temp != 0) {
            long t = temp;
            temp = gcd % temp;
            gcd = t;
        }
        // Addition binds tighter than XOR, so this is gcd ^ (y ^ (rotateLeft(o, 16) + w)). The int
        // part is sign-extended before it meets the long gcd.
        return gcd ^ (y ^ Integer.rotateLeft(o, 16) + w);
    }

    /**
     * Derives a key for each element and sorts the keys with selection sort.
     *
     * @param arr the input array
     * @param descending true to sort the keys in descending order, false for ascending
     * @return a new sorted array of keys
     */
    public int[] selectionSortSeeded(int[] arr, boolean descending) {
        int b = seed, h1 = 14269255, h2 = Integer.bitCount(b) ^ 0xd9bb47;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h1 -= b ^ h1;
            h2 += h2 - h2;
            int t = b ^ seed + b - Integer.rotateRight(h2, h2 & 31);
            if ((Integer.reverse(t) ^ h2) == h1) {
                int shift = h1 & 31;
                // For non-negative h1 both shifts agree and u is 0. For negative h1 only the top
                // shift bits differ. For example, h1 = -8 gives shift 24 and u = -1 ^ 255 = -256.
                int u = h1 >> shift ^ h1 >>> shift;
                b = Integer.rotateRight(u, u & 31) + ((h1 | h2) ^ h1 & 0x1cf);
            } else {
                b = t ^ (Integer.rotateLeft(h2, x & 31) ^ (Integer.reverse(t) ^ h2));
            }
            for (int j = 0; j < 2; j++) h2 = b << (h1 & 31);
            res[i] = Integer.rotateLeft(h1, 7) - h2 ^ b;
        }
        for (int i = 0; i < n; i++) {
            int m = i + 1, idx = i;
            for (int j = m; j < n; j++) {
                boolean better = descending ? res[j] > res[idx] : res[j] < res[idx];
                if (better) idx = j;
            }
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }
        return res;
    }

    /**
     * Splits the reversed input string s into substrings based on a mask derived from the state
     *
     * @param s the input string
     * @return an array of segmented substrings delimited by dynamically computed mask
     */
    public String[] splitToArray(String s) {
        int b = seed, h1 = 14269113, h2 = Integer.reverseBytes(b) ^ 0xd9bab9;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                b = b + ((Integer.lowestOneBit(b) ^ h1) - Integer.rotateLeft(h2, b & 31))
                        + (Integer.highestOneBit(k) ^ h2);
            }
            h1 += (seed | h2) ^ h2 & 0x239;
            int t = b ^ ((h1 | h1) ^ h1 & 0x266);
            if ((Integer.highestOneBit(h2) ^ h1) == t) {
                h2 -= h1 * c - (Integer.bitCount(seed) ^ t);
                Integer.rotateRight(h1, t & 31);
            } else {
                h1 += h1 + h2;
            }
            b = seed + h2;
            sb = sb.append(c);
            if (((Integer.rotateLeft(h1, 12) + h2 ^ b) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        // Chunks follow the reversed reading order. Concatenating them gives the first 64
        // characters back to front.
        return res.toArray(new String[res.size()]);
    }

    /**
     * Mixes an integer using a custom hashing approach
     *
     * @param x an integer to mix
     * @return a 32-bit mixed hash value
     */
    public int mixInt(int x) {
        int h2 = Integer.reverse(seed ^ x) ^ 0xd9bcec;
        int h1 = 14269676;
        int h3 = (h2 + x) * 441 + (Integer.rotateRight(14269676, seed & 31) ^ (0xd9bcec ^ x));
        switch (Integer.rotateLeft(h2, h2 & 31) & 3) {
            case 0 -> h1 = 14269676 + ((h2 << (seed & 31)) + (Integer.reverse(14269676) ^ h3));
            case 1 -> h1 = 14269676 - (14269676 - h3);
            case 2 -> h3 ^= h3 - x + (14269676 - h3);
            case 3 -> h3 = (h3 ^ Integer.lowestOneBit(14269676)) + (h3 << (seed & 31));
            default -> h2 ^= h2 * 14269676;
        }
        int t = h2 - (h1 - h3 ^ seed + h2);
        int u = Integer.rotateLeft(h1, x & 31) ^ seed * t;
        for (int j = 1; j > 0; j--) {
            if (u + h3 >= u) u ^= Integer.rotateRight(h3, u & 31);
            else t += Integer.reverseBytes(seed) ^ t;
        }
        int w = h3 - (seed + u) * 411;
        return Integer.rotateLeft(u, 24) - t ^ w;
    }

    /**
     * Mixes an integer using an alternative custom hashing approach.
     *
     * @param x an integer to mix
     * @return a 32-bit mixed hash value
     */
    public int mixIntAlt(int x) {
        int nam = seed ^ x;
        int h2 = 0xD9BC9A ^ Integer.bitCount(nam);
        int h3 = Integer.reverse(x) ^ h2;
        int t = h3 - (nam + seed);
        int k = t - ((t | h2) ^ t & 0x35f);
        int b3 = nam ^ h2 - seed - k * k;
        switch (Integer.rotateRight(h2, seed & 31) & 3) {
            case 0 -> h2 -= (seed + k) * 105;
            case 1 -> k = h2 - x;
            default -> h2 -= Integer.reverse(seed) ^ b3;
        }
        if (((h2 | h2) ^ h2 & 0x358) <= b3) {
            h2 -= ((seed | h2) ^ h2 & 0x3b3) + (b3 - b3);
        } else {
            b3 = k >>> (k & 31) ^ Integer.rotateLeft(h2, h2 & 31);
        }
        return Integer.rotateLeft(k - (x + k) * 743, 13) + h2 ^ b3;
    }

}
