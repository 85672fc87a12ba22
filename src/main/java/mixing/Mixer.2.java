/*
 * Derives deterministic, keyed fingerprints from ints, int pairs, int matrices, int arrays and
 * strings by mixing each input with the public key field through bit counts, rotations, shifts and
 * fixed constants. No results are cached between calls, so equal inputs under an unchanged key
 * give equal outputs. Inputs are capped: matrices at 16 by 16, arrays at 32 elements and strings
 * at 64 characters, with null treated as empty.
 */
package mixing;

import app.hash44.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed mixing functions over ints, longs, doubles, strings and collections.
 * Every result depends on {@link #key}.
 */
public final class Mixer {
    /**
     * Read afresh on every call, so assigning a new key between calls changes every later result.
     */
    public int key = 525069;

    private long seedValue;

    public Mixer() {
        seedValue = 719788657L;
    }

    /**
     * Builds two mixed words, adds their low bytes to the absolute values of a and b plus one, and
     * folds the greatest common divisor of those two numbers back into the words. For example,
     * with a=4, b=6 and both low bytes zero, m1=5, m2=7 and the divisor is 1.
     */
    public long mixPair(int a, int b) {
        int h = (a ^ b ^ key);
        int bits = Integer.bitCount(h) ^ 719788749;
        int spread = 719788749 ^ ((bits | bits) ^ (bits & 109)) - bits * a;
        int rolled = Integer.rotateLeft(h, h & 31) - (Integer.bitCount(bits) ^ bits);
        int mixed = bits - spread ^ ((spread | a) ^ (spread & 559));
        int base = bits + (Integer.lowestOneBit(0) ^ bits ^ bits);
        int shifted = mixed + (Integer.rotateLeft(rolled, rolled & 31) - (mixed >>> (a & 31)));
        int rotated = Integer.rotateLeft(base, shifted & 31);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1 keeps m2 at least 1, so the first modulo never divides by zero.
        long m1 = Math.abs((long) a) + (rotated & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (shifted & 0xFF) + 1L;
        // Euclid's algorithm: m1 ends as the greatest common divisor
        while (m2 != 0) {
            long t = m2;
            m2 = m1 % m2;
            m1 = t;
        }
        return m1 ^ (rotated ^ Integer.rotateLeft(shifted, 7) + base);
    }

    public int scrambleInt(int value) {
        int x = (key ^ value);
        int y = (Integer.bitCount(x) ^ 0x2ae71ce2) + (x - value) - (Integer.bitCount(x) ^ 0x2ae71ce2);
        int base = 719789282 + (Integer.bitCount(y) ^ 0x2ae71ce2);
        int shifted = y >>> (value & 31);
        if ((x + x) * 785 != 14) {
            shifted -= base * x;
        } else {
            x ^= (base | x) ^ (base & 87);
        }
        return (value ^ x) - (x ^ shifted) ^ shifted ^ (x ^ Integer.rotateLeft(base, 14));
    }

    /**
     * Cells are visited row by row, and each cell feeds token, h and id into the next, so
     * reordering cells changes the digest; null rows are skipped.
     */
    public long digestMatrix(int[][] m) {
        int h = Integer.bitCount(key) ^ 719789364;
        int token = 719789364;
        int id = key;
        int grid = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < grid; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int pick = Math.min(row.length, 16);
            for (int c = 0; c < pick; c++) {
                int cell = m[r][c];
                int mixed = id ^ Integer.rotateRight(h, (key & 31)) - (key + h);
                int loop1 = 3;
                while (loop1-- > 0) {
                    int shifted = mixed ^ token << (cell & 31);
                    mixed = shifted - ((shifted << (h & 31)) + (token + token));
                }
                token = mixed >> (key & 31);
                h += Integer.rotateLeft(mixed, (mixed & 31)) ^ h * mixed;
                Integer.rotateRight(token, token & 31);
                Integer.bitCount(mixed);
                loop1 = 2;
                while (loop1-- > 0) {
                    token += key * mixed;
                }
                id = Integer.lowestOneBit(h) ^ token;
            }
        }
        // Subtraction binds tighter than xor, so the high word is (rotl(token,23)-h)^id; masking
        // token with 0xFFFFFFFFL stops a negative token from sign-extending into that high word.
        return (long) (Integer.rotateLeft(token, 23) - h ^ id) << 32 ^ (token & 0xFFFFFFFFL);
    }

    /**
     * Output length is the input length capped at 32, or 0 for null, and each element depends on
     * every earlier one through index and hash.
     */
    public int[] transformInts(int[] values) {
        int index = key;
        int hash = Integer.reverseBytes(index) ^ 719789288;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            Integer.rotateRight(index, 8);
            int ringStart = Integer.bitCount(key) ^ 719789288;
            int total;
            // The left side always stays within 63 of 719789288, so any negative x takes the first
            // branch and only large positive x reaches the else branch.
            if ((Integer.bitCount(x) ^ 719789288) > x) {
                int blend = hash ^ 719789288 - ringStart + (Integer.reverseBytes(x) ^ ringStart);
                total = blend ^ 1439578576 - (x + blend) * 127;
            } else {
                total = ((hash + x) * 579) ^ 719789288 >> (x & 31);
            }
            index = ringStart + (ringStart - ringStart ^ 719789288 * total);
            hash = total - (total >> (index & 31));
            out[i] = Integer.rotateLeft(719789288, 16) + hash ^ index;
        }
        return out;
    }

    /**
     * Each output character is (bits & 63) + 32, which lies between space and underscore; state
     * carries forward, so changing one input character alters every later output character.
     */
    public String scrambleText(String s) {
        int state = key;
        int total = Integer.bitCount(state) ^ 719788858;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int pick = total ^ (Integer.bitCount(total) ^ total) + (key + state) * 369;
            int k = 3;
            while (k-- > 0) {
                pick = (pick >>> (state & 31) ^ state + 719788858) - (key ^ state);
            }
            int shift = ch & 31;
            int rotated = Integer.rotateLeft(pick, shift);
            state = Integer.rotateRight(pick, shift) + rotated;
            int scaled = pick - 719788858 * ch;
            // Addition binds before xor, so this is scaled ^ ((scaled >>> 26) + constantPart) ^
            // ch.
            total = scaled ^ (scaled >>> 26) + ((key | 719788858) ^ 50) ^ ch;
            sb.append((char) (((Integer.rotateLeft(719788858, 7) ^ state ^ total) & 63) + 32));
        }
        return sb.toString();
    }
}
