/*
 * Deterministically scrambles ints, bytes, strings and small int matrices. Each method folds its
 * input one element at a time into a few running int words, using rotations, shifts, XORs and
 * wrapping arithmetic, starting from the public seed field and fixed constants. No method writes
 * seed or any other field, so the same seed and input always give the same output, while setting
 * seed between calls changes the results. Arrays are read up to 32 elements, strings up to 64
 * chars and matrices up to 16 by 16 cells, and null input is treated as empty.
 */
package mixing;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {

    public final long baseKey;

    /**
     * Every method reads this at its start; it is public and non-final, so callers can set it
     * between calls to get a different family of outputs.
     */
    public int seed = 631629;

    public BitMixer() {
        baseKey = 780695315L;
    }

    public int[] transformInts(int[] values) {
        int mix = seed;
        Integer.bitCount(mix);
        // Only the first 32 values are used, and null gives an empty array, so out holds one entry
        // per value read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h2 = 780695934;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(mix, v & 31);
            // Plus binds tighter than ^, so this adds (seed + mix) ^ ((mix + v) * 813); overflow
            // wraps silently, as in all the int math here.
            mix += seed + mix ^ (mix + v) * 813;
            // bitCount lies in 0..32, so this branch runs only when h2 is exactly the bit count of
            // rotated.
            if ((Integer.bitCount(rotated) ^ h2) == 0) {
                mix += (h2 + v) * 557 + v * mix;
            } else {
                h2 -= (Integer.lowestOneBit(seed) ^ h2) + h2;
            }
            // Sets h2 to twice itself plus seed.
            h2 += seed + h2;
            out[i] = Integer.rotateLeft(h2, 6) ^ mix ^ rotated;
        }
        return out;
    }

    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverse(h) ^ 0x2E8878B5;
        int t = k - (h * x + k * x);
        int rotated = Integer.rotateRight(h, x & 0x1F);
        int u = h + t;
        int w = 780695733 - (rotated ^ u * 725);
        // The low two bits of u * 563 pick one of four adjustments.
        switch (u * 563 & 3) {
            case 0: w -= (h >>> (seed & 0x1F)) + (t ^ x); break;
            // (h | h) is h and & binds before ^, so the first term is h with bits 0x14 cleared.
            case 1: w += ((h | h) ^ h & 0x14) - (w - x); break;
            case 2: w -= Integer.rotateRight(t, seed & 0x1F) ^ (t + x) * 839; break;
            // Unlike the other cases, this one changes h, which feeds both the loop below and the
            // final XOR.
            case 3: h -= Integer.reverseBytes(t) ^ w ^ u * 797; break;
            default: t = (t + x) * 427 - (seed + w) * 411;
        }
        // The last part, t - t, is always zero.
        int[] parts = {t ^ w, Integer.rotateRight(w, w & 0x1F), (h | x) ^ h & 0x223, t - t};
        for (int j = 0; j < 4; j++) {
            t ^= ((h | h) ^ h & 0x1F9) - (Integer.reverse(parts[j]) ^ w);
        }
        return Integer.rotateLeft((x ^ t) + (w - t), 24) ^ h ^ t;
    }

    /**
     * Returns values derived from the input, sorted, not the input values themselves: the first
     * loop maps each of up to 32 elements to a scrambled word, and the second loop orders those
     * words.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695979;
        int h2 = bitCount ^ 0x2E8879AB;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.reverseBytes(mix);
            for (int k = 0; k < 4; k++) h2 += (h2 >>> (seed & 31)) + ((h2 | mix) ^ h2 & 0x229);
            mix ^= (Integer.lowestOneBit(h1) ^ h1) - (Integer.highestOneBit(mix) ^ h2);
            int t = h1 ^ h1;
            int u = h1 - (t - t);
            // With t zero and u equal to h1, this sets h1 to v, so the switch below branches on v.
            h1 = u ^ (u ^ v);

            switch (h1 + v & 3) {
                case 0: h1 = (h1 >> (v & 31)) + (h2 << (h2 & 31)); break;
                case 1: h1 -= Integer.rotateRight(h2, h2 & 31); break;
                default: mix -= Integer.lowestOneBit(h2) ^ h1;
            }
            h2 ^= v + h2;
            tmp[i] = Integer.rotateLeft(h1, 17) ^ mix ^ h2;
        }

        // Selection sort: each pass finds the smallest remaining word (the largest when
        // descending) by strict comparison and swaps it into slot i; for example, ascending [5, 1,
        // 3] becomes [1, 5, 3] and then [1, 3, 5].
        for (int i = 0; i < n; i++) {
            int minIdx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[minIdx]) : (tmp[j] < tmp[minIdx]);
                if (better) minIdx = j;
            }
            int t = tmp[i]; tmp[i] = tmp[minIdx]; tmp[minIdx] = t;
        }
        return tmp;
    }

    public byte[] scrambleBytes(byte[] input, int seedAlt) {
        // XORing seedAlt with seed lets one instance give a different byte stream for each
        // seedAlt.
        int h1 = seedAlt ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 780695447;
        int h3 = reverse ^ 0x2E887797;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The product can overflow, so the branch depends on the wrapped signed result.
            if (h3 * seed > 13) {
                h3 += h1 >> (h3 & 31) ^ (h2 + b) * 723;
            } else {
                h1 = (h1 + h2) * 289 ^ ((seed | h3) ^ h3 & 0x118);
            }
            // b is a signed byte, so bytes 128..255 arrive sign-extended as negatives; b & 31
            // below still gives a shift of 0..31.
            int t = h3 - (h3 ^ b);
            int u = t - ((h1 >>> (h1 & 31)) - ((t | t) ^ t & 0x36E));
            int shift = b & 31;
            h3 = (u ^ h1) + Integer.rotateRight(h1, shift);
            h1 ^= Integer.rotateLeft(h1, shift);
            h2 ^= (h1 | h3) ^ h1 & 0x64 ^ h3 + h1;
            // Subtraction binds before ^, and the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h2, 1) - h3 ^ h1);
        }
        return out;
    }

    public List<String> splitTokens(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695871;
        int h2 = reverseBytes ^ 0x2E88793F;
        if (s == null) s = "";
        // Only the first 64 UTF-16 chars are read, so a surrogate pair can be split across pieces.
        int m = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);

            // The comparison wraps, so the branch depends on whether mix + seed overflows as well
            // as on the sign of seed.
            if (mix + seed > mix) {
                h1 -= h2 + h1 + (h2 - ch);
                h2 -= Integer.rotateLeft(mix, seed & 31) ^ (h1 ^ ch);
            } else {
                mix = (h2 | ch) ^ h2 & 0x21F;
            }

            mix += ch;
            h1 += mix >>> (h2 & 31);
            h2 ^= (h2 << (ch & 31)) - seed * h1;

            cur.append(ch);

            // A piece ends after any char at which bits 0 and 2 of the mixed word are both clear;
            // concatenating the pieces gives back the prefix that was read.
            if (((Integer.rotateLeft(h1, 12) ^ mix ^ h2) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece, so no piece is ever empty and empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public String[] splitWords(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695322;
        int h2 = reverseBytes ^ 0x2E88771A;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            // Reads the prefix backwards from index m - 1, so the pieces joined in order spell the
            // prefix reversed; for "abc" they join to "cba".
            char ch = s.charAt(m - 1 - i);
            int t = (mix ^ ((h2 | mix) ^ h2 & 0x1E2 ^ (h2 ^ h1))) + h2;
            int shift = h2 & 31;
            h1 += (h1 >>> shift) + Integer.rotateRight(h1, t & 31);
            int u = (t + h2 ^ h2 - h2) - Integer.rotateRight(h2, shift);

            // Compares the unsigned-shifted h2 with the char code, which is in 0..65535.
            if (h2 >>> shift >= ch) {
                mix = Integer.rotateLeft(u, seed & 31) + (h1 - h1);
                h2 -= mix - h2 - (h1 - h2);
            } else {
                mix = u - ((u >> (u & 31)) + (h2 - u));
            }

            cur.append(ch);

            // A piece ends when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(h1, 17) + h2 ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public long hashMatrix(int[][] mat) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695620;
        int h2 = reverseBytes ^ 0x2E887844;

        // A null matrix, or a null row, is skipped; with no cells read, the result comes from the
        // starting state alone.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                mix = Integer.rotateRight(h1, v & 31);
                h1 = h2 * seed + (h1 & 0x204 ^ (seed | h1));

                if (v * h2 == mix) {
                    h1 = Integer.rotateRight(h2, h2 & 31);
                    mix ^= mix * mix - h1 * h1;
                } else {
                    h2 += h1 * mix;
                }

                int x = 2;
                // Runs exactly two rounds.
                while (x-- > 0) {
                    int t = Integer.reverseBytes(seed) ^ h1;
                    mix = (mix ^ Integer.lowestOneBit(seed)) + t;
                    h2 -= (seed + mix) * 583 - (mix + mix);
                }
                h2 += mix ^ mix;
            }
        }

        // Shift and & both bind before ^, so the high 32 bits hold the mixed word and the low 32
        // bits hold h1 read as unsigned; the mask stops h1's sign extension from flipping the high
        // half.
        return (long) (Integer.rotateLeft(h1, 23) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780695475;
        int h2 = reverse ^ 0x2E8877B3;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps the buckets in the order each one is first hit.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            int v = input[i];
            int shift = v & 31;
            int t = h2 ^ Integer.rotateLeft(h2, shift);
            h2 = t + (mix + mix) * 309;
            int u = (h1 >>> (mix & 31)) - (t ^ v) - (((seed | h2) ^ h2 & 0x12E) - (h2 + mix));
            int w = h2 ^ mix;
            h1 = u + (w - w);

            int j = 4;
            while (j-- > 0) {
                h2 += Integer.rotateLeft(h1, shift) + (Integer.bitCount(h2) ^ h1);
                // (h1 - h1) is zero, so this subtracts rotateRight(h1, j), with j running 3, 2, 1,
                // 0.
                h1 -= h1 - h1 ^ Integer.rotateRight(h1, j & 31);
            }

            // Masking off the sign bit keeps the remainder in 0..2, so the map has at most three
            // keys.
            int bucket = ((Integer.rotateLeft(h1, 20) ^ mix ^ h2) & 0x7FFFFFFF) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) map.put(bucket, list = new ArrayList<>());
            // Stores v ^ h2 rather than v; each list keeps input order.
            list.add(Integer.valueOf(v ^ h2));
        }
        return map;
    }

    public long gcdMix(int x, int y) {
        int k = Integer.reverse(x ^ y ^ seed) ^ 0x2E887763;
        int t = k + 780695395;
        int h1 = 780695395 - (k >> 3) + (t + seed) * 121;
        int h2 = h1 - seed;
        int u = t >>> (seed & 31);
        for (int i = 0; i < 3; i++) {
            h2 += Integer.rotateLeft(h2, h2 & 31) + ((h1 | u) ^ h1 & 0x133);
        }
        int w = u ^ Integer.rotateRight(h1, seed & 31) + (h2 ^ h2);

        // Euclid's algorithm on the two adjusted operands
        long a = Math.abs((long) x) + (w & 255) + 1L;
        // Working in long keeps Math.abs(Integer.MIN_VALUE) positive, and the + 1 makes both
        // operands at least 1, so the first pass never divides by zero.
        long b = Math.abs((long) y) + (h1 & 255) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // prev now holds the gcd; for example, a = 12 and b = 8 step through (8, 4) and
                // (4, 0) and return 4 XORed with the int mask, which is sign-extended to long.
                return prev ^ (w ^ Integer.rotateLeft(h1, 21) - h2);
            }
            b = prev % a;
        }
    }
}
