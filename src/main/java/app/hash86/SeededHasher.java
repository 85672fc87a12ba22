/*
 * Mixes ints, strings, long and double arrays, int matrices and string maps into seed-dependent
 * hashes, derived arrays, string splits and counts. Each method starts from the public seed, often
 * xored with its arguments, and from fixed constants, then drives local state variables h1, h2 and
 * h3 through loops and branches and folds that state into its result. No method writes instance
 * state, so calls do not affect each other and may come in any order, while changing seed changes
 * every later result. Inputs are capped: arrays at 32 elements, strings at 64 characters, matrices
 * at 16 by 16 cells and generated lists at 64 entries. Null inputs are read as empty.
 */
package app.hash86;

import app.hash82.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hashing helpers. Results are deterministic for a given seed.
 */
public final class SeededHasher {

    /** Seed controlling all mixing operations. */
    public int seed;

    /** Fixed key value. */
    public final long mixKey;

    /**
     * Sets the default seed, so two newly built instances return identical results for identical
     * arguments. Each method reads seed when it is called, so assigning a new seed changes the
     * results of every later call.
     */
    public SeededHasher() {
        this.seed = 765119;
        this.mixKey = 996991609L;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, reading each row back to front.
     *
     * @param matrix matrix to hash
     * @return 64-bit hash value
     */
    public long hashMatrixRotated(int[][] matrix) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996992009;
        int h3 = reversed ^ 0x3b6ce409;
        // Only the first 16 rows are read, and null rows are skipped without touching the state. A
        // 20-row matrix hashes the same whether or not its rows 16 to 19 change.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read from its end: a 3-cell row is read at indexes 2, 1, 0, and
                    // a 20-cell row only at 15 down to 0, so cells past index 15 never count.
                    int value = matrix[r][cols - 1 - j];
                    // Because + binds tighter than ^, this is h1 ^ ((h3 ^ h3) + rotateRight(h2, h1
                    // & 0x1f)). Masking each rotation or shift count with 0x1f keeps it in 0..31,
                    // the range Java uses for int operands.
                    int h4 = h1 ^ (h3 ^ h3) + Integer.rotateRight(h2, h1 & 0x1f);
                    int h5;
                    // A signed comparison picks the branch, so any negative rotated value also
                    // takes the first path.
                    if (Integer.rotateLeft(h3, seed & 0x1f) <= 6) {
                        h3 -= (h2 >> (seed & 0x1f)) + (h4 - h4);
                        h5 = h3 * h4 + (h4 + h2) * 243;
                    } else {
                        h5 = (h3 | h3) ^ h3 & 0x1d0;
                    }
                    int h6 = h3 ^ h5;
                    for (int k = 0; k < 2; k++) {
                        h2 = h6 - seed + (h4 - h2) - Integer.rotateRight(h4, k & 0x1f);
                    }
                    h1 = h4 ^ (seed + h6) * 473 - (h6 + h4) * 337;
                    // The cell value enters the state here: the low five bits of diff set the
                    // rotation amount on the next line, and the whole of diff feeds h3 for the
                    // next cell.
                    int diff = h2 - value;
                    h2 += h1 + h2 + Integer.rotateLeft(h1, diff & 0x1f);
                    h3 = diff ^ seed + h2;
                }
            }
        }
        int mixed = Integer.rotateLeft(h2, 15) - h3;
        // Packs the state into 64 bits: the upper half holds mixed ^ h1, the lower half holds h2
        // read as unsigned. The 0xFFFFFFFFL mask keeps a negative h2 from sign-extending over the
        // upper half. For a null or empty matrix no cell runs, so the result depends only on the
        // seed.
        return (((long) (mixed ^ h1)) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Builds a new map whose keys are the prefix, the original key text and a hex suffix taken
     * from the running state. LinkedHashMap keeps the input map's iteration order. A null map
     * gives an empty map, a null prefix counts as empty, and null keys or values become the text
     * "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992092;
        int h3 = swapped ^ 0x3b6ce45c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The state carries over from entry to entry, so each suffix depends on every earlier
            // entry in iteration order. The same map contents iterated in a different order yield
            // different suffixes.
            int hash = key.hashCode();
            int current = seed;
            int h4 = h1 + (h3 ^ current ^ (h3 ^ hash));
            if (h4 - current > 31) {
                // Precedence reads this as h2 -= (h3 | h2) ^ (h3 & 0x55) ^ (h3 * h2), because *
                // and & bind tighter than ^.
                h2 -= (h3 | h2) ^ h3 & 0x55 ^ h3 * h2;
                h3 += h2;
            } else {
                h4 = (Integer.reverseBytes(h2) ^ h3) + ((h3 | hash) ^ h3 & 0x2e5);
            }
            int h5 = h4 - (hash + h3) * 203;
            h1 = h5 + (Integer.highestOneBit(h5) ^ h2);
            // The operand is (rotateLeft(h2, 3) + h3) ^ h1. toHexString prints it as unsigned hex
            // without leading zeros, one to eight characters long.
            String newKey = pre + key + Integer
                    .toHexString(Integer.rotateLeft(h2, 3) + h3 ^ h1);
            // If two entries produce the same new key, put keeps the entry's first position and
            // stores the later value.
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Computes the gcd of two values derived from the inputs and mixes it with
     * the internal state.
     *
     * @param a first int
     * @param b second int
     * @return mixed gcd as long
     */
    public long combineGcd(int a, int b) {
        // a, b and the seed are combined by xor here, but later steps use a on its own, so
        // swapping a and b changes the path.
        int h1 = a ^ b ^ seed;
        int reversed = Integer.reverse(h1);
        int h3 = 996991709;
        int h4 = Integer.rotateRight(996991709, a & 0x1f) - Integer.rotateLeft(reversed ^ 0x3b6ce2dd, h1 & 0x1f);
        int h2 = h1 + ((h1 | a) ^ h1 & 0x358);
        // Precedence: (h4 ^ h4) is compared as a whole with 31, and the two branches then write
        // different state variables.
        if ((h4 ^ h4) == 31) {
            h3 = (996991709 + h4) * 639 - (Integer.reverse(seed) ^ h2);
            h2 -= ((h2 | h3) ^ h2 & 0x6f) - (h2 >>> (h2 & 0x1f));
        } else {
            h4 = (h2 + h4) * 725 - (h4 + seed) * 273;
        }
        if (h4 + 1 >= 1) {
            Integer.rotateRight(h2, h3 & 0x1f);
        }
        // Parsed as (h4 | h3) ^ (h4 & 0x72). h5 and h8 supply the offsets that shift the gcd
        // operands below.
        int h5 = (h4 | h3) ^ h4 & 0x72;
        int h6 = h4 + a;
        int h7 = h3 + h6 * 143;
        int h8 = h6 ^ ((seed | h5) ^ h5 & 0x266) ^ h7;
        // Taking abs of the long avoids int overflow: for a = Integer.MIN_VALUE it gives
        // 2147483648. Adding (h5 & 0xff) + 1 puts big in |a|+1 .. |a|+256. The same holds for
        // small, so both operands are at least 1 and the loop never takes a remainder by zero.
        long big = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long small = Math.abs((long) b) + (h8 & 0xff) + 1L;
        // Euclid's algorithm
        while (small != 0) {
            // Trace: big 12, small 8 becomes (8, 4), then (4, 0), and the loop stops with big = 4,
            // the gcd of the offset operands rather than of a and b.
            long tmp = big;
            big = small;
            small = tmp % big;
        }
        // Precedence makes this big ^ (h5 ^ (rotateLeft(h8, 21) + h4)). The int is sign-extended
        // to long before the xor. The gcd is at most |a|+256 and fits in 32 bits, so the upper 32
        // bits of the result are all zeros or all ones, following the sign of that int.
        return big ^ (h5 ^ Integer.rotateLeft(h8, 21) + h4);
    }

    /**
     * Returns a new array of min(length, 32) mixed ints, one for each input element in order. Each
     * output depends on its element and, through h1, h2 and h3, on every earlier element. A null
     * array yields a zero-length array.
     */
    public int[] mixIntArray(int[] input) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996992502;
        int h3 = reversed ^ 0x3b6ce5f6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            h2 += Integer.rotateRight(h3, seed & 0x1f);
            // Parsed as h3 ^ (bitCount(h1) ^ h3 ^ ((h3 + x) * 909)). The element x reaches the
            // state first through this product.
            int val = h3 ^ (Integer.bitCount(h1) ^ h3 ^ (h3 + x) * 909);
            int current = seed;
            // Only the low two bits of the product choose the branch. Values 2 and 3 both take the
            // final else.
            int sel = (val + current) * 483 & 3;
            if (sel == 0) {
                h2 ^= (val ^ x) - val * x;
            } else if (sel == 1) {
                h1 ^= current + val ^ ((h1 | val) ^ h1 & 0x2a0);
            } else {
                val += h2 >> (h2 & 0x1f);
            }
            h3 = val ^ h2 - x + ((h1 | h1) ^ h1 & 0xb2);
            // Precedence: out[i] = (rotateLeft(h2, 18) - h3) ^ h1.
            out[i] = Integer.rotateLeft(h2, 18) - h3 ^ h1;
        }
        return out;
    }

    /**
     * Hashes a string, read back to front, with an extra integer salt.
     *
     * @param data string to hash
     * @param salt extra value mixed into the hash
     * @return 32-bit hash
     */
    public int hashStringSeeded(String data, int salt) {
        // The salt enters only through h1 = salt ^ seed, so two calls whose salt ^ seed agree
        // start from the same state and hash a string alike.
        int h1 = salt ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996991716;
        int h3 = reversed ^ 0x3b6ce2e4;
        String s = data == null ? "" : data;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Only the first 64 characters count, and they are visited back to front: "abc" is
            // read as c, b, a, and a 100-character string as index 63 down to 0.
            char c = s.charAt(len - 1 - i);
            // Three inner rounds for each character, with j = 3, 2, 1, each folding c and the
            // round number into h1 and h2.
            for (int j = 3; j > 0; j--) {
                int current = seed;
                h1 -= h3 + current + (h2 ^ c);
                h2 ^= (h1 ^ j) - (h1 - current);
            }
            int h4 = h1 ^ (h1 ^ h2);
            h2 += Integer.bitCount(h2) ^ h2;
            int h5 = h4 + (h3 * h3 + (h2 - c));
            h3 = h2 ^ h5;
            // Parenthesised addition binds before ^, so this is h5 ^ ((h5 << s) + (h5 ^ h5)) with
            // s = h2 & 0x1f.
            h1 = h5 ^ (h5 << (h2 & 0x1f)) + (h5 ^ h5);
            for (int k = 2; k > 0; k--) {
                h1 += Integer.rotateLeft(h2, h1 & 0x1f);
                h3 -= (h1 | h2) ^ h1 & 0x178;
            }
        }
        int mixed = Integer.rotateLeft(h2, 4) - h3;
        // A null or empty string skips the loop, so the hash then depends only on salt ^ seed.
        return mixed ^ h1;
    }

    /**
     * Mixes two integers using bit manipulation heavy operations producing a
     * 64-bit result.
     *
     * @param a first int
     * @param b second int
     * @return 64-bit mixed value
     */
    public long mixPair(int a, int b) {
        // Like combineGcd, the seed and both arguments are combined by xor first, and later steps
        // bring in a and b separately.
        int h1 = a ^ b ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996992203;
        int h3 = reversed ^ 0x3b6ce4cb ^ (h1 ^ h1);
        int h4 = (996992203 << (h3 & 0x1f)) + (h3 & 0x79 ^ (h3 | 0x3b6ce4cb));
        int h5 = h4 - (1990972926 + ((h4 | 0x3b6ce4cb) ^ h4 & 0x55));
        int h6 = h5 - (seed * h1 + (h5 + 996992203) * 379);
        // d keeps the low two bits of lowestOneBit(h6) ^ h1 and picks one of the four branches
        // below.
        int d = (Integer.lowestOneBit(h6) ^ h1) & 3;
        if (d == 0) {
            h6 = 996992067;
        } else if (d == 1) {
            h1 = (h1 + a) * 203 ^ Integer.rotateRight(h6, h6 & 0x1f);
        } else if (d == 2) {
            h1 ^= seed;
        } else {
            h2 = 996992203 + Integer.rotateLeft(h1, a & 0x1f);
        }
        int h7 = (h1 >>> (seed & 0x1f)) - (h1 + h6);
        // Four rounds, with i = 3 down to 0, each multiplying a into h2 and feeding the round
        // index into h6.
        for (int i = 3; i >= 0; i--) {
            h2 ^= h6 * a;
            h6 = h2 + i + Integer.rotateRight(h7, h2 & 0x1f);
        }
        // Uses the same offset-and-gcd scheme as combineGcd, with offsets from the low bytes of h7
        // and h2. Both operands are at least 1, so the loop terminates with the gcd in big.
        long big = Math.abs((long) a) + (h7 & 0xff) + 1L;
        long small = Math.abs((long) b) + (h2 & 0xff) + 1L;
        while (small != 0) {
            long tmp = big;
            big = small;
            small = tmp % big;
        }
        // Precedence: big ^ ((rotateLeft(h2, 3) + h6) ^ h7). The int is sign-extended to long
        // before the xor.
        return big ^ (Integer.rotateLeft(h2, 3) + h6 ^ h7);
    }

    /**
     * Counts occurrences of trimmed tokens, each key suffixed with a hex value
     * derived from the running state.
     *
     * @param tokens token array
     * @return map of salted token to count
     */
    public Map<String, Integer> countSaltedTokens(String[] tokens) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996992153;
        int h3 = reversed ^ 0x3b6ce499;
        // At most 32 tokens are read. A null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 here and becomes the empty key below.
            int hash = t == null ? 0 : t.hashCode();
            int m = 1;
            // m starts at 1, so this loop runs exactly once, with m = 0 inside.
            while (m > 0) {
                m--;
                h1 = h2 + h3;
                h2 ^= h2 - h3 + (h3 + m);
            }
            int h4 = h2 ^ h3 ^ ((seed | h2) ^ h2 & 0x3dd);
            int salt;
            // The salt branch compares an int product, which may wrap, with the token's hashCode.
            // A match is the only way the token's text affects the state.
            if ((h1 + h4) * 799 == hash) {
                int h5 = h3 ^ Integer.highestOneBit(h4);
                salt = h5 ^ (h5 ^ h1);
            } else {
                salt = h3 - Integer.rotateRight(h3, h3 & 0x1f);
            }
            h3 = salt + ((salt + salt) * 861 ^ (h1 ^ h1));
            h2 = h4 << (h4 & 0x1f) ^ (h1 - h3 ^ (h1 + h1) * 509);
            String key = tokens[i];
            if (key == null) {
                key = "";
            } else {
                key = key.trim();
            }
            // The suffix is the low five bits of the mix in hex, "0" to "1f". Keys from different
            // tokens can therefore merge: "a" with suffix "10" and "a1" with suffix "0" both
            // become "a10" and share one count. The same token can also get different suffixes at
            // different positions, because the state moves on.
            key = key + Integer.toHexString((Integer.rotateLeft(h2, 14) ^ h1 ^ h3) & 0x1f);
            Integer count = map.get(key);
            // LinkedHashMap keeps the order in which each salted key first appeared. Repeats only
            // raise its count.
            map.put(key, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Hashes up to 32 longs, read from the end of the capped prefix toward its start: for length
     * 40 the loop reads index 31 down to 0, and indexes 32 to 39 are ignored.
     */
    public long hashLongs(long[] input) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 996992253;
        int h3 = bits ^ 0x3b6ce4fd;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long val = input[n - 1 - i];
            // The shift binds tighter than ^, so this is val ^ (val >>> 32). The int cast keeps
            // the low word xored with the high word, so 0x0000000100000002L folds to 3.
            int folded = (int) (val ^ val >>> 32);
            int h4 = h2 ^ h2 - h3;
            h1 += Integer.rotateLeft(h4, h1 & 0x1f) + (h3 ^ h4);
            h2 = h4 ^ (folded ^ h3 ^ ((h4 | folded) ^ h4 & 0x3a7));
            // Three rounds, k = 3 down to 1, stir h1 and h3 using the seed's low five bits as a
            // left-shift amount.
            for (int k = 3; k > 0; k--) {
                h3 += (h1 << (seed & 0x1f)) + (Integer.highestOneBit(h2) ^ h1);
                h1 ^= h1 * h3 - ((h2 | h2) ^ h2 & 0x322);
            }
            h3 -= h2 >> (0x1f & seed);
        }
        int mixed = Integer.rotateLeft(h2, 31) + h3;
        // Packs the state in the same layout as hashMatrixRotated: mixed ^ h1 in the upper half,
        // h2 as unsigned in the lower half.
        return (((long) (mixed ^ h1)) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 16 by 16 cells with the same caps, null-row skipping and back-to-front row
     * reading as hashMatrixRotated, but with a different mixing round for each cell.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992283;
        int h3 = swapped ^ 0x3b6ce51b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][cols - 1 - j];
                    // The shift count is (h1 ^ ((h3 + h1) * 633)) & 0x1f, because * binds tighter
                    // than ^.
                    int h4 = h2 + (h2 << ((h1 ^ (h3 + h1) * 633) & 0x1f));
                    int h5 = ((seed | h3) ^ h3 & 0x5a) + (h4 + h3);
                    h2 = h4 + (Integer.bitCount(h4) ^ h5 ^ (Integer.reverseBytes(h3) ^ h3)) - (Integer.reverse(h5) ^ h3);
                    // Four rounds for each cell. The equality test uses the h5 fixed before the
                    // loop, while h3 changes inside it, so the branch can switch between rounds.
                    for (int k = 0; k < 4; k++) {
                        int current = seed;
                        if (h5 + current == h3) {
                            h2 += ((h3 | h2) ^ h3 & 0x188) - Integer.rotateRight(h3, current & 0x1f);
                        } else {
                            h3 ^= (Integer.highestOneBit(h3) ^ h3) - (h2 + h5) * 823;
                        }
                    }
                    h1 = h5 + ((h3 >> (h2 & 0x1f)) - (h2 << (seed & 0x1f)));
                    h3 += Integer.reverse(h1) ^ h1 ^ h3 * h2;
                }
            }
        }
        int mixed = Integer.rotateLeft(h2, 16) - h3;
        // Same 64-bit packing as the other matrix hashes, with h2 rotated by 16.
        return (((long) (mixed ^ h1)) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Hashes a long array by reducing each 64-bit element into 32 bits with
     * xor-fold then mixing.
     *
     * @param values long values
     * @return 64-bit hash
     */
    public long hashLongArray(long[] values) {
        // Reads up to 32 longs front to back and folds each into an int the same way as hashLongs.
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992594;
        int h3 = swapped ^ 0x3b6ce652;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int h4 = (h1 ^ folded) - h1 * folded;
            int h5 = h4 + h1 * h4;
            int h6 = h5 ^ seed * h5;
            h3 = h6 ^ h6 + folded;
            // Precedence: h1 += (h1 - h2) + ((h1 | h2) ^ (h1 & 0xda)).
            h1 += h1 - h2 + ((h1 | h2) ^ h1 & 0xda);
            int shift = h3 & 0x1f;
            // The & 3 mask keeps sel in 0..3, so one of the four numbered cases runs for each
            // element.
            int sel = Integer.rotateLeft(h3, shift) & 3;
            switch (sel) {
                case 0:
                    h2 -= folded ^ h1;
                    break;
                case 1:
                    h1 += (h1 + h1) * 335;
                    break;
                case 2:
                    h2 ^= Integer.lowestOneBit(seed) ^ h2;
                    break;
                case 3:
                    h2 ^= folded + h3 + Integer.rotateLeft(h3, h1 & 0x1f);
                    break;
                default:
                    h2 -= (h2 << shift) - Integer.rotateRight(h3, h1 & 0x1f);
                    break;
            }
            // A signed equality test of the rotated h2 against 28 decides whether h3 is rebuilt or
            // the seed and h1 are added to h2.
            if (Integer.rotateLeft(h2, h2 & 0x1f) == 28) {
                h3 = (h2 | h1) ^ h2 & 0x1d4;
            } else {
                h2 += seed + h1;
            }
        }
        int mixed = Integer.rotateLeft(h2, 2) + h3;
        // Same packing as the other 64-bit hashes: the upper half is mixed ^ h1, the lower half is
        // h2 as unsigned.
        return (((long) (mixed ^ h1)) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 16x16 cells of a matrix, choosing a mixing step from each
     * value and the running state.
     *
     * @param matrix values to combine
     * @return 64-bit hash
     */
    public long hashRowsMixed(int[][] matrix) {
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992072;
        int h3 = swapped ^ 0x3b6ce448;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // h7 is the cell value, read from the row's end as in the other matrix hashes.
                    int h7 = matrix[i][cols - 1 - j];
                    // A fresh aux array for each cell holds four values derived from h1, h2 and
                    // h3. Each then adds one rotation of h3 by its own low five bits.
                    int[] aux = new int[4];
                    int shift1 = h3 & 0x1f;
                    h1 -= Integer.rotateLeft(h1, shift1);
                    int h4 = Integer.reverseBytes(h3) ^ h2;
                    int shift2 = h1 & 0x1f;
                    h2 = h2 << shift2 ^ h4;
                    aux[0] = Integer.rotateLeft(h3, shift2);
                    aux[1] = h2 - h1;
                    aux[2] = h1 + h2;
                    aux[3] = h2 + h2;
                    for (int k = 0; k < 4; k++) {
                        h2 += Integer.rotateLeft(h3, aux[k] & 0x1f);
                    }
                    // >> binds tighter than &, so the selector is h2 shifted right by the cell's
                    // low five bits, then masked to two bits, which keeps it in 0..3.
                    int selector = h2 >> (h7 & 0x1f) & 3;
                    switch (selector) {
                        case 0:
                            h2 += (h3 + h1) * 121 + (h3 >>> shift2);
                            break;
                        case 1:
                            h2 ^= h3 << shift1 ^ (h1 + h2) * 713;
                            break;
                        case 2:
                            h3 -= h1 * h2 - ((h2 | h2) ^ h2 & 0x170);
                            break;
                        case 3:
                            // Case 3 multiplies by the cell value, so a zero cell reaching this
                            // case sets h2 to 0.
                            h2 *= h7;
                            break;
                        default:
                            h3 ^= (h1 + h2) * 885 ^ (Integer.bitCount(seed) ^ h2);
                            break;
                    }
                    // Precedence: tmp = h3 ^ (seed * h3).
                    int tmp = h3 ^ seed * h3;
                    h3 = tmp + (tmp ^ h2 ^ (h2 + h2) * 939);
                }
            }
        }
        int mixed = Integer.rotateLeft(h2, 19) - h3;
        // Same packing as hashMatrixRotated, with h2 rotated by 19.
        return (((long) (mixed ^ h1)) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Scrambles an array of bytes by mixing each byte with a rolling state.
     *
     * @param data input bytes
     * @param mask extra seed mask
     * @return scrambled bytes
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        // Returns min(length, 32) bytes. mask and seed combine by xor, so only their xor matters.
        // A null array gives a zero-length result.
        int h1 = mask ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x3b6ce65c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int h3 = h2 + (996992604 + h2) * 667;
            // Three rounds, each adding a product of h1 and xoring in seed ^ h3. The input byte is
            // not yet involved.
            for (int k = 0; k < 3; k++) {
                h3 += (996992604 + h1) * 289 ^ (seed ^ h3);
            }
            // b is a signed byte and is sign-extended, so 0xFF enters as -1. This is the only
            // point where the input byte reaches the state.
            h2 = h3 + (h3 - b);
            h1 -= (h2 | h1) ^ h2 & 0x38e;
            // The cast keeps only the low eight bits of the xor. Each output byte depends on its
            // input byte and on all earlier ones through h1 and h2.
            out[i] = (byte) (Integer.rotateLeft(996992604, 25) ^ h1 ^ h2);
        }
        return out;
    }

    /**
     * Hashes a string with a salt value.
     *
     * @param str  string input
     * @param salt salt integer
     * @return 32-bit hash
     */
    public int hashSaltedString(String str, int salt) {
        int h1 = salt ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 996992452;
        // h3 starts from the popcount of salt ^ seed, while h1 keeps the full value, so salts with
        // equal popcount differ only through h1.
        int h3 = bits ^ 0x3b6ce5c4;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, up to 64 of them.
            char c = s.charAt(i);
            h3 ^= h1 * c + (h2 - h1);
            int h4 = h1 ^ h3 * h2;
            h1 = h4 + (h4 ^ c);
            h2 = (h2 | h3) ^ h3 & 0x1b2;
            int h5 = h3 + h1;
            // A signed comparison: any negative sum takes the else branch.
            if (h5 > 17) {
                h1 -= Integer.reverse(c) ^ h2;
            } else {
                h3 -= h5 * 907 ^ Integer.rotateRight(h1, h3 & 0x1f);
            }
            for (int k = 4; k > 0; k--) {
                // Parsed as h2 ^= (h2 - seed) ^ (h1 >>> (c & 0x1f)). The character's low five bits
                // set the unsigned shift, and four rounds run for each character.
                h2 ^= h2 - seed ^ h1 >>> (c & 0x1f);
                h1 ^= Integer.rotateLeft(h2, h1 & 0x1f);
            }
        }
        int mixed = Integer.rotateLeft(h2, 25) - h3;
        return mixed ^ h1;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a two-bit to five-bit hex suffix from the
     * running state, so equal strings at different positions may land under different keys. Null
     * entries hash as 0 and count under the empty text with their suffix.
     */
    public Map<String, Integer> countStringKeys(String[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x3b6ce452;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = values[i] == null ? 0 : values[i].hashCode();
            int current = seed;
            int h3 = h2 - (h2 + current) * 103 ^ (h1 ^ val);
            // The int product can wrap, and the signed comparison uses the wrapped value.
            if (h3 * val <= val) {
                h1 ^= (h3 ^ h1) + (h3 + val) * 523;
                h2 = h3 + 996992000;
            } else {
                h2 = Integer.rotateLeft(h1, current & 0x1f);
            }
            h1 ^= val + h1 ^ h2 + h2;
            String key = values[i] == null ? "" : values[i].trim();
            key = key + Integer.toHexString(
                    (Integer.rotateLeft(996992082, 11) + h2 ^ h1) & 0x1f);
            // getOrDefault starts each new key at 0, so the first occurrence stores 1.
            // LinkedHashMap keeps first-seen order.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    public long gcdPairMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3b6ce339;
        int h3 = ((h1 ^ (h2 ^ h2)) + a) * 545;
        // Parsed as ((h3 | h3) ^ (h3 & 0x2ff)) != h2.
        if (((h3 | h3) ^ h3 & 0x2ff) != h2) {
            int h4 = h3 + (Integer.rotateRight(h2, seed & 0x1f) - (996991801 + h2) * 875);
            h3 = h4 ^ (seed ^ h4);
        } else {
            h2 -= ((h3 | a) ^ h3 & 0x3e2) + ((h2 | h3) ^ h2 & 0x141);
        }
        int h5 = h2 + (0x3b6ce339 | a);
        // big gets an offset of 1..256 from h3, while small always adds 58 to |b|: b = 2 gives
        // small = 60. Both stay at least 1, so the Euclid loop below is defined.
        long big = Math.abs((long) a) + (h3 & 0xff) + 1L;
        long small = Math.abs((long) b) + 57 + 1L;
        while (small != 0) {
            long tmp = big;
            big = small;
            small = tmp % big;
        }
        // The gcd is xored with a sign-extended int built from h3, a rotated constant and h5.
        return big ^ (h3 ^ Integer.rotateLeft(996991801, 15) ^ h5);
    }

    /**
     * Each output is the input times (k + 1) / (|h3| + 1), where k is the low seven bits of a mix
     * (0..127). The factor is positive and finite, so the sign of each value, zeros, NaN and
     * infinities carry through unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992034;
        int h3 = swapped ^ 0x3b6ce422;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // h4 and the later state updates read only seed and h1 to h3. The factor for index i
            // comes from the seed and position, and values[i] is only the number being scaled.
            int h4 = h1 ^ (Integer.highestOneBit(h1) ^ h1);
            for (int k = 4; k > 0; k--) {
                h4 -= (seed | h3) ^ h3 & 0x1b7 ^ Integer.rotateRight(h2, h2 & 0x1f);
                h2 -= (h4 + h3) * 901 ^ Integer.rotateRight(h4, h4 & 0x1f);
            }
            h1 = (h4 + ((h2 ^ h4) + (Integer.bitCount(h4) ^ h2))) * h2;
            h3 -= (h1 << (h3 & 0x1f)) + h2 * h3;
            h2 = h1 >>> (seed & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(h2, 11) ^ h1 ^ h3) & 0x7f) + 1.0) /
                    (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    public int mixSingleInt(int x) {
        int h1 = x ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x3b6ce296;
        int h3 = 996991638 - (h2 - 996991638 - (Integer.bitCount(h1) ^ h2));
        // Three rounds fold seed + h1 into h2 and an unsigned self-shift of h3 into h3.
        for (int i = 0; i < 3; i++) {
            h2 ^= seed + h1;
            h3 += h3 >>> (h3 & 0x1f) ^ (h1 ^ h3);
        }
        int[] aux = new int[3];
        int h4 = h2 - h3;
        int h5 = h3 - (h4 - h4);
        int h6 = h5 + ((h1 - Integer.rotateRight(h5, h5 & 0x1f)) * seed ^ (h2 + h2) * 67);
        int h7 = (h2 | h2) ^ h2 & 0x2b0;
        // The three aux values each adjust h7 once in the loop below, in index order.
        aux[0] = h2 + h6;
        aux[1] = Integer.highestOneBit(h2) ^ h6;
        aux[2] = seed + h7;
        for (int k = 0; k < 3; k++) {
            h7 -= seed + h7 - ((aux[k] | h2) ^ h2 & 0x133);
        }
        int mixed = Integer.rotateLeft(h6, 3) + h2;
        // The result combines h7 with rotateLeft(h6, 3) + h2 by xor.
        return h7 ^ mixed;
    }

    /**
     * Reads up to 64 characters from the end of that prefix toward its start, adding each to the
     * current piece and closing the piece when bit 2 of a mix is zero. Joining the returned pieces
     * in order gives the capped prefix reversed, so "abc" yields pieces that concatenate to "cba".
     * Null or empty input returns a zero-length array.
     */
    public String[] splitTokens(String str) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996992525;
        int h3 = reversed ^ 0x3b6ce60d;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = c & 0x1f;
            // An arithmetic shift of h3 by the character's low five bits is compared, signed, with
            // the character's code.
            if (h3 >> shift <= c) {
                h3 ^= h2 * h3 - Integer.rotateRight(h2, shift);
                h2 ^= h2 * h3;
            } else {
                h3 ^= h3 + h3 + (Integer.lowestOneBit(c) ^ h1);
            }
            int h4 = h2 + h1;
            int current = seed;
            int h5 = h1 + (h2 * current ^ h4);
            h1 = h5 + (h5 + h5) * 471;
            int h6 = ((h3 | current) ^ h3 & 0xf3) + (Integer.reverseBytes(current) ^ h3);
            h2 = h6 ^ (h6 * h3 ^ ((h6 | h1) ^ h6 & 0x29));
            cur.append(c);
            // The test runs after the character is appended, so each piece is at least one
            // character long.
            if (((Integer.rotateLeft(h2, 31) ^ h1 ^ h3) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the characters after the last split point. Without this step they would be dropped.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    public int mixValue(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.bitCount(h1) ^ 0x3b6ce62e;
        int h3 = h1 + (h2 + 996992558 - Integer.rotateLeft(h2, seed & 0x1f));
        int h4 = h2 - (h2 - h2 ^ (h3 ^ h3));
        // The low two bits of the rotated h3 choose the case. In case 0, h3 and h4 are left as
        // they are.
        int sel = Integer.rotateLeft(h3, x & 0x1f) & 3;
        switch (sel) {
            case 0:
                break;
            case 1:
                h4 += (0x3b6ce62e ^ h4) + 369251796;
                break;
            case 2:
                h4 += (0x3b6ce62e | seed) ^ 0x2c;
                break;
            case 3:
                h3 ^= h3 - 996992558;
                break;
            default:
                h3 = (h3 + h4) * 845;
                break;
        }
        int aux = Integer.rotateRight(h3, h3 & 0x1f) ^ (Integer.highestOneBit(h3) ^ h3);
        int mixed = Integer.rotateLeft(aux, 20) + h4;
        // Precedence: mixed ^ (h3 + (((x + h3) * 445) ^ (aux - aux))).
        return mixed ^ h3 + ((x + h3) * 445 ^ aux - aux);
    }

    /**
     * Uses the same scheme as splitTokens: up to 64 characters read back to front, joining to the
     * reversed prefix. A piece closes when the low three bits of a different mix are zero.
     */
    public String[] splitTokensArray(String str) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996992469;
        int h3 = reversed ^ 0x3b6ce5d5;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Four rounds, each doubling h2 and adding h3 - h1.
            for (int k = 4; k > 0; k--) {
                h2 = h2 + h2 + (h3 - h1);
            }
            h1 += h1 + h1;
            h3 += h1 >> (seed & 0x1f) ^ Integer.rotateRight(h2, h2 & 0x1f);
            // Two rounds. Each round either pulls h1 toward h3 or rebuilds h3 from h1 and the
            // seed's highest set bit.
            for (int k = 0; k < 2; k++) {
                if (((h3 | h1) ^ h3 & 0x153) < h2) {
                    h1 += (h1 ^ h1) - (h3 - h1);
                } else {
                    h3 = ((h1 | h1) ^ h1 & 0xe2) + (Integer.highestOneBit(seed) ^ h1);
                }
            }
            int h4 = h2 - ((h3 | c) ^ h3 & 0x3be);
            h2 = h4 - ((h3 ^ h4) - Integer.rotateLeft(h1, h4 & 0x1f));
            cur.append(c);
            // The piece closes when the low three bits are zero. It is tested after the append, so
            // no piece is empty.
            if (((Integer.rotateLeft(h2, 11) ^ h1 ^ h3) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[0]);
    }

    public long[] accumulateLongs(int[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x3b6ce4a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc carries across elements, so out[i] is a running total that depends on every earlier
        // element. Overflow wraps silently in long arithmetic.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(seed);
            Integer.rotateRight(h2, h1 & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds add a rotation of a constant by h2's low five bits, minus
                // byte-swapped h1 xored with a constant.
                h1 += Integer.rotateRight(996992165, h2 & 0x1f) - (Integer.reverseBytes(h1) ^ 0x3b6ce4a5);
            }
            int h3 = h1 ^ 31156005 - (h1 - h2);
            h1 = h3 + h3 * h2;
            int h4 = h2 ^ (v + h1) * 187 + (h2 + h1) * 853;
            h2 = h4 - (996992165 >> (h4 & 0x1f));
            // Precedence gives acc -= ((long) X << 32) ^ (996992165 & 0xffffffffL) with X =
            // (rotateLeft(996992165, 3) - h2) ^ h1. Only the high word of each term varies.
            acc -= (long) (Integer.rotateLeft(996992165, 3) - h2 ^ h1) << 32 ^ 996992165 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public double[] weighDoubles(double[] weights) {
        int h1 = seed;
        int h2 = 0x3b6ce2ae ^ Integer.bitCount(h1);
        int n = weights == null ? 0 : Math.min(weights.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's IEEE bit pattern.
            int val = (int) Double.doubleToLongBits(weights[i]);
            int k = 2;
            int h3;
            // The do-while runs twice, for k = 2 and then 1, and h3 holds the second pass's value.
            do {
                Integer.highestOneBit(val);
                h3 = ((h2 | h1) ^ h2 & 0x36d) - (seed ^ h1);
            } while (--k > 0);
            Integer.reverseBytes(h3);
            int rotated = Integer.rotateRight(h3, seed & 0x1f);
            h1 = (h1 + h3) * 643;
            h2 = rotated ^ (h1 + h1) * 95;
            for (int j = 0; j < 4; j++) {
                h1 += h2 * h2;
            }
            // Same factor form as scaleDoubles, (k + 1) / (|h2| + 1) with k in 0..127, here taken
            // from h3, h1 and h2.
            out[i] = weights[i] * (((Integer.rotateLeft(h3, 30) ^ h1 ^ h2) & 0x7f) + 1.0) /
                    (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, at which the running mix equals
     * target. It returns -1 if none matches or the array is null or empty.
     */
    public int findLastMatch(int[] values, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 996992181;
        int h3 = reversed ^ 0x3b6ce4b5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Precedence: h2 = (h2 - val) - ((val + h3) * 593).
            h2 = h2 - val - (val + h3) * 593;
            for (int k = 2; k >= 0; k--) {
                int current = seed;
                // The int product can wrap before it is compared with 26.
                if (h2 * current == 26) {
                    h2 += (current | h1) ^ h1 & 0x18c;
                } else {
                    h3 ^= h3 - k ^ (h1 + h2) * 631;
                }
            }
            h3 = (h3 ^ h1) + (h3 + h2) * 345;
            Integer.reverse(h1);
            h1 = (h3 | h3) ^ h3 & 0x186;
            // Parsed as ((rotateLeft(h2, 6) - h3) ^ h1) == target. A later match overwrites
            // result, so the last matching index is returned.
            if ((Integer.rotateLeft(h2, 6) - h3 ^ h1) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns min(length, 32) ints, each read from the state after that step, with out[i] =
     * (rotateLeft(h2, 31) + h3) ^ h1. A null array gives a zero-length result.
     */
    public int[] mixIntSequence(int[] seq) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996992412;
        int h3 = reversed ^ 0x3b6ce59c;
        int n = seq == null ? 0 : Math.min(seq.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = seq[i];
            int h4 = h2 - ((h2 + h2) * 455 + Integer.rotateRight(h1, h3 & 0x1f));
            h1 = (seed + h3) * 863;
            int h5 = h4 ^ h1 + h3 - (h3 - h4);
            for (int k = 0; k < 2; k++) {
                // Two rounds compare h1 without its highest set bit against h5 as signed ints, and
                // either stir h3 or grow h5.
                if ((Integer.highestOneBit(h1) ^ h1) >= h5) {
                    h3 ^= seed ^ h1;
                } else {
                    h5 += Integer.highestOneBit(h1) ^ h1;
                }
            }
            h2 = h5 ^ (h3 + h3) * 919;
            out[i] = Integer.rotateLeft(h2, 31) + h3 ^ h1;
        }
        return out;
    }

    /**
     * Same contract as findLastMatch: the last index among the first 32 whose mix equals key, or
     * -1.
     */
    public int findIndexOfMatch(int[] arr, int key) {
        int h1 = seed ^ key;
        int reversed = Integer.reverse(h1);
        int h2 = 996991852;
        int h3 = reversed ^ 0x3b6ce36c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // The element's low five bits become the shift amount used for h3 and for the rotation
            // of h4.
            int shift = val & 0x1f;
            for (int k = 0; k < 2; k++) {
                h1 -= (seed | h1) ^ h1 & 0x264;
            }
            int h4 = h2 + (((h3 | h1) ^ h3 & 0x2f9) + (h1 << (seed & 0x1f)));
            h1 = h3 >> shift ^ (Integer.lowestOneBit(h4) ^ h3);
            int h5 = h3 + (Integer.highestOneBit(val) ^ h4);
            h3 = h5 * h1 + (seed ^ h5);
            h2 = h4 - (Integer.rotateLeft(h4, shift) + h4 * h3);
            // Parsed as ((rotateLeft(h2, 15) - h3) ^ h1) == key.
            if ((Integer.rotateLeft(h2, 15) - h3 ^ h1) == key) {
                result = i;
            }
        }
        return result;
    }

    public long[] longHashes(int[] seeds) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 996992498;
        int h3 = bits ^ 0x3b6ce5f2;
        int n = seeds == null ? 0 : Math.min(seeds.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = seeds[i];
            h3 = (Integer.bitCount(val) ^ h2) - (h1 >> (h3 & 0x1f));
            // << binds tighter than &, so sel = (h2 << (h1 & 0x1f)) & 3. Any shift of 2 or more
            // clears both low bits and forces case 0.
            int sel = h2 << (h1 & 0x1f) & 3;
            switch (sel) {
                case 0:
                    h3 = h1 - h1 ^ h3;
                    break;
                case 1:
                    h1 += Integer.rotateRight(h1, h3 & 0x1f);
                    break;
                case 2:
                    h2 = h1 ^ h3;
                    break;
                case 3:
                    h1 += (h2 + h1) * 789;
                    break;
                default:
                    h3 = h1 + h2;
                    break;
            }
            h2 = (h1 << (h3 & 0x1f) ^ ((h3 | h1) ^ h3 & 0x1e0))
                    + ((h3 ^ val) + (h2 + (h3 - h3) ^ Integer.reverseBytes(seed)) + (h3 - h1));
            for (int k = 0; k < 2; k++) {
                // The rotation test chooses, in each of the two rounds, between a value- and
                // rotation-based update and a seed-based one.
                h1 ^= Integer.rotateRight(h3, h2 & 0x1f) >= h3 ? Integer.rotateRight(h1, val & 0x1f) + h3 * val
                        : seed * h2 ^ h3 + h2;
            }
            // Precedence: acc += ((long) X << 32) ^ (h2 & 0xffffffffL) with X = (rotateLeft(h2,
            // 31) + h3) ^ h1. acc keeps a running sum that wraps on overflow.
            acc += (long) (Integer.rotateLeft(h2, 31) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 transformed values into buckets keyed 0..10. TreeMap iterates those keys in
     * ascending order, and only keys that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByModulus(int[] values) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996992394;
        int h3 = reversed ^ 0x3b6ce58a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // The array is walked from the end, so each bucket lists its entries in reverse of
            // their input order.
            int idx = n - 1 - i;
            int val = values[idx];
            int h4 = h3 ^ h3 + h3;
            for (int k = 3; k > 0; k--) {
                h2 ^= Integer.reverseBytes(seed) ^ h1;
                h1 -= (Integer.highestOneBit(h2) ^ h1) + (Integer.reverse(h4) ^ h4);
            }
            int h5 = h4 ^ (h2 + h2) * 201;
            h3 = h5 ^ Integer.rotateLeft(h5, h5 & 0x1f) + Integer.rotateLeft(h1, val & 0x1f);
            h1 ^= (h2 + h3) * 739 + h3 * h3;
            for (int k = 2; k >= 0; k--) {
                // This holds only when h2 is 0, because h2 - h2 is 0.
                if (h2 - h2 == h2) {
                    int current = seed;
                    h3 += h1 - current + (current + h3) * 769;
                } else {
                    h2 -= h1 ^ k;
                }
            }
            // Clearing the sign bit before % 11 keeps the key in 0..10. For example, a masked mix
            // of 25 lands in bucket 3.
            int bucketKey = ((Integer.rotateLeft(h2, 20) ^ h1 ^ h3) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }
            // The stored entry is val ^ h3, not the input value itself.
            bucket.add(val ^ h3);
        }
        return buckets;
    }

    public int hashWithHelper(int x) {
        // A new HashMixer2 is built on each call. Its scrambleInt result, not x itself, drives
        // every later step.
        int h1 = new HashMixer2().scrambleInt(x);
        int h2 = seed ^ h1;
        int reversed = Integer.reverse(h2);
        int h3 = 996992551;
        int h4 = reversed ^ 0x3b6ce627;
        // The left side is built only from constants, so the branch depends on h2 alone, compared
        // as signed ints.
        if ((Integer.reverse(996992551) ^ 0x3b6ce627) <= h2) {
            int mixed = h2 ^ h4;
            h2 = mixed ^ seed * mixed;
        } else {
            h3 = 996992551 - (Integer.lowestOneBit(h1) ^ 0x3b6ce627);
        }
        int h5 = (h3 + h2 + h2) * 231 + ((h1 | h4) ^ h4 & 0x180);
        int h6 = h4 - h4 * h5;
        int h7 = h6 - (h6 - h5 + Integer.rotateRight(h5, h2 & 0x1f));
        // Precedence: (rotateLeft(h5, 17) - (h7 - (h7 ^ h2))) ^ h2.
        return Integer.rotateLeft(h5, 17) - (h7 - (h7 ^ h2)) ^ h2;
    }

    public int[] wordHistogram(String str) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h2 = 996991785;
        int h3 = bits ^ 0x3b6ce329;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        // Twelve bins. Each of the first 64 characters adds 1 to 4 to one bin, so the bins sum to
        // between len and 4 * len: for "ab", between 2 and 8.
        int[] hist = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Parsed as h2 -= (reverseBytes(c) ^ h3) - rotateRight(h2, h3 & 0x1f). The char widens
            // to int before reverseBytes.
            h2 -= (Integer.reverseBytes(c) ^ h3) - Integer.rotateRight(h2, h3 & 0x1f);
            int h4 = h3 + (h2 >>> (seed & 0x1f));
            Integer.bitCount(h2);
            for (int k = 0; k < 4; k++) {
                h4 = h1 ^ h1 ^ ((h1 | h1) ^ h1 & 0x90);
            }
            int h5 = h4 - h4;
            int h6 = h1 - (h5 - h4 * c);
            h1 = h6 ^ Integer.rotateRight(h2, c & 0x1f) + (Integer.lowestOneBit(h6) ^ h6);
            // Precedence: sel = (h4 + h1) & 3, which is always in 0..3.
            int sel = h4 + h1 & 3;
            switch (sel) {
                case 0:
                    h4 ^= (Integer.highestOneBit(h2) ^ h2) + (Integer.highestOneBit(c) ^ h2);
                    break;
                case 1:
                    h4 = h1 - c;
                    break;
                case 2:
                    h4 += h2 - c + h5;
                    break;
                case 3:
                    h4 -= Integer.rotateLeft(h4, h4 & 0x1f);
                    break;
                default:
                    h2 >>= seed & 0x1f;
                    break;
            }
            h3 = h4 ^ h2 >> (h1 & 0x1f);
            // Masking to non-negative before % 12 keeps the index in 0..11, so the array write
            // stays in bounds.
            int idx = ((Integer.rotateLeft(h2, 16) - h3 ^ h1) & 0x7fffffff) % 12;
            // Precedence: hist[idx] += (h3 & 3) + 1, which adds 1 to 4.
            hist[idx] += (h3 & 3) + 1;
        }
        return hist;
    }

    public int mixTwo(int a, int b) {
        int h1 = b ^ a ^ seed;
        int reversed = Integer.reverse(h1);
        int h3 = 996991861;
        int h2 = reversed ^ 0x3b6ce375;
        int h4 = h1 ^ Integer.rotateRight(996991861, seed & 0x1f);
        // This loop body runs once.
        for (int i = 0; i < 1; i++) {
            if (h3 + h3 >= h2) {
                h4 += h3 * h2 ^ h3 * h4;
            } else {
                h3 = (h3 | h4) ^ h4 & 0x113 ^ ((h4 | h2) ^ h4 & 0x322);
            }
        }
        Integer.rotateLeft(h4, a & 0x1f);
        // Two rounds subtract an unsigned self-shift of h3 and add a mask of h2.
        for (int i = 0; i < 2; i++) {
            h3 -= (h3 >>> (h4 & 0x1f)) - ((h2 | h2) ^ h2 & 0x1e4);
        }
        int h5 = h4 ^ h2 >> (h2 & 0x1f);
        int h6 = a * h3 + (h3 - h3);
        int h7 = h5 + (Integer.bitCount(h6) ^ h5);
        // Precedence: h7 ^ (h3 >> (h7 & 0x1f)) ^ (rotateLeft(h3, 12) + h6).
        return h7 ^ h3 >> (h7 & 0x1f) ^ Integer.rotateLeft(h3, 12) + h6;
    }

    /**
     * Turns each of up to 32 inputs into a salted value, then sorts those values. The returned
     * array holds the transformed numbers in sorted order, not the inputs. Null input gives a
     * zero-length array.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int h1 = Integer.reverseBytes(seed) ^ 0x3b6ce2d7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] aux = new int[3];
            aux[0] = -1145929474;
            int v = data[i];
            // h1 is advanced before each element, so equal inputs at different positions get
            // different salts.
            h1 += Integer.rotateRight(h1, 23);
            int salt = (h1 + v) * 393 - Integer.rotateLeft(h1, 23) ^ ((0x3b6ce2d7 | v) ^ 0x80) + (v ^ 0x3b6ce2d7);
            aux[1] = salt ^ h1;
            aux[2] = Integer.highestOneBit(seed) ^ 0x3b6ce2d7;
            // Each of the three aux values is byte-swapped and folded into h1 in index order.
            for (int k = 0; k < 3; k++) {
                h1 ^= 0x3b6ce2d7 ^ h1 ^ (Integer.reverseBytes(aux[k]) ^ 0x3b6ce2d7);
            }
            // Precedence: out[i] = salt ^ (rotateLeft(996991703, 12) + h1).
            out[i] = salt ^ Integer.rotateLeft(996991703, 12) + h1;
        }

        // insertion sort by numeric value
        for (int i = 1; i < n; i++) {
            // Insertion sort trace for [5, 2, 9] ascending: at i = 1, 5 shifts right and 2 goes
            // first, giving [2, 5, 9]; at i = 2, 5 is not greater than 9, so nothing moves. With n
            // at most 32 the quadratic cost stays small.
            int key = out[i];
            int j = i - 1;
            // descending flips the test to out[j] < key. The strict comparison leaves equal values
            // in their existing order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public long combineLong(int a, int b) {
        int h1 = a ^ b ^ seed;
        int bits = Integer.bitCount(h1);
        int h3 = 996991853;
        int h2 = bits ^ 0x3b6ce36d;
        // A signed comparison of h1 + a, which may wrap, against the constant chooses which of h1,
        // h3 or h2 is rewritten.
        if (h1 + a <= 996991853) {
            h1 -= Integer.rotateRight(996991853, 13) - (Integer.reverseBytes(a) ^ h2);
            h3 = 996991853 + h2 * 996991853;
        } else {
            h2 += (h2 << (h1 & 0x1f)) - (h1 + h2) * 771;
        }
        int h4 = h2 + (h1 + h2) + h1 * h3;
        // Two rounds, i = 1 then 0. lowestOneBit(i) is 1 in the first round and 0 in the second.
        for (int i = 1; i >= 0; i--) {
            if (((h1 | h4) ^ h1 & 0x26f) >= h1) {
                h3 = (Integer.reverseBytes(h3) ^ h4) - (h3 - a);
            } else {
                h1 += Integer.lowestOneBit(i) ^ h4;
            }
        }
        int h5 = (h1 ^ Integer.bitCount(h1)) + (h3 ^ a);

        // Same offset-and-gcd scheme as combineGcd, with offsets from h5 and h3. Both operands are
        // at least 1.
        long big = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long small = Math.abs((long) b) + (h3 & 0xff) + 1L;
        while (small != 0) {
            long tmp = big;
            big = small;
            small = tmp % big;
        }
        // Precedence: big ^ (h5 ^ (rotateLeft(h3, 19) + h4)), sign-extended before the xor.
        return big ^ (h5 ^ Integer.rotateLeft(h3, 19) + h4);
    }

    public int mixPairAlt(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x3b6ce5f7;
        int h3 = 996992503 + (Integer.reverseBytes(996992503) ^ h1);
        int h4 = h2 + (h2 + h2);
        // Three rounds, each xoring a mask of h3 and h1 without its lowest set bit into h4, then
        // taking an unsigned shift of h4 from h3.
        for (int i = 0; i < 3; i++) {
            h4 ^= (h3 | h3) ^ h3 & 0x1a0 ^ (Integer.lowestOneBit(h1) ^ h1);
            h3 -= h4 >>> (h1 & 0x1f);
        }
        int h5 = Integer.bitCount(a) ^ h3;
        for (int i = 0; i < 2; i++) {
            // The test compares h1 - h4 with h4 in each of two rounds. Only the else branch
            // changes h1.
            if (h1 - h4 != h4) {
                h5 -= h1 + h5;
            } else {
                h1 += Integer.rotateLeft(h4, h4 & 0x1f) - (Integer.bitCount(seed) ^ h1);
            }
        }
        int mixed = Integer.rotateLeft(h5, 1) + h4;
        return mixed ^ h1;
    }

    /**
     * Splits up to 64 characters read front to back. Joining the returned pieces in order gives
     * the capped prefix unchanged. Null or empty input returns an empty ArrayList.
     */
    public List<String> splitWordList(String str) {
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992412;
        int h3 = swapped ^ 0x3b6ce59c;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            h1 -= h3 + h2;
            int h4 = h2 + ((h3 + h1) * 55 + (h2 + c));
            for (int k = 0; k < 3; k++) {
                h3 += Integer.rotateRight(h1, h1 & 0x1f);
            }
            h2 = h4 ^ (h3 + h4) * 429 - (h4 - h3);
            cur.append(c);
            // A piece closes when the low three bits of the mix are zero, after the current
            // character is appended.
            if (((Integer.rotateLeft(h2, 21) ^ h1 ^ h3) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece so that no characters are lost.
        if (cur.length() > 0)
            list.add(cur.toString());
        return list;
    }

    public int hashWithSeed(String str, int seedParam) {
        int h1 = seedParam ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 996992298;
        int h3 = bits ^ 0x3b6ce52a;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // The character is subtracted as its UTF-16 code unit value.
            int h4 = h1 - s.charAt(i);
            int h5 = h2 + (Integer.rotateRight(h1, h4 & 0x1f) - h2 * h1);
            h3 = h4 - h5 * h5;
            for (int k = 0; k < 2; k++) {
                // Two rounds. Precedence: h1 = ((h1 & 0x363) ^ (h1 | h3)) + (h1 + h5).
                h1 = (h1 & 0x363 ^ (h1 | h3)) + (h1 + h5);
            }
            h2 = h5 + (h3 - h3);
        }
        int mixed = Integer.rotateLeft(h2, 15) + h3;
        return mixed ^ h1;
    }

    /**
     * Reads up to 64 characters back to front, like splitTokens, so the pieces join to the
     * reversed prefix. A piece closes when bit 1 of the mix is zero.
     */
    public List<String> splitBySeparator(String str) {
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992320;
        int h3 = swapped ^ 0x3b6ce540;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int h4 = h1 ^ Integer.rotateRight(h2, h2 & 0x1f);
            // With wrapping int addition, h4 + h3 != h4 holds exactly when h3 is nonzero.
            if (h4 + h3 != h4) {
                int h5 = h4 >>> (c & 0x1f);
                h2 = h5 - (h4 - h3 - (Integer.lowestOneBit(h3) ^ h5));
            } else {
                h3 -= h3 + h2;
            }
            int shift = h2 & 0x1f;
            h1 = h4 ^ Integer.rotateLeft(h2, shift) + (h3 + c) * 913 ^ Integer.rotateRight(h3, shift);
            cur.append(c);
            // Parsed as (((rotateLeft(h2, 18) - h3) ^ h1) & 2) == 0.
            if (((Integer.rotateLeft(h2, 18) - h3 ^ h1) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            list.add(cur.toString());
        return list;
    }

    public List<Long> longList(int n) {
        // The unclamped n enters h1 through seed ^ n, so n = 100 gives 64 entries that differ from
        // those for n = 64.
        int h1 = seed ^ n;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992216;
        int h3 = swapped ^ 0x3b6ce4d8;
        List<Long> list = new ArrayList<>();
        // n is clamped to 0..64, so a negative n returns an empty list.
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // idx counts down from total - 1 to 0 and is folded into h4 below.
            int idx = total - 1 - i;
            if (((h3 | h2) ^ h3 & 0x186) >= h3) {
                int diff = h3 - (h1 - h3);
                h3 = diff - (diff + diff);
            } else {
                h2 += Integer.rotateLeft(h2, seed & 0x1f) ^ h2 - h2;
            }
            int h4 = h2 + (h3 ^ idx) + ((idx + h1) * 821 ^ h1 * idx);
            int h5 = h4 + (h4 + h1);
            int h6 = h5 + (h5 - h1);
            h2 = h6 ^ (Integer.rotateLeft(h3, h3 & 0x1f) ^ (h3 ^ h6));
            // Each entry packs (rotateLeft(h2, 3) + h3) ^ h1 into the upper half and h2, read as
            // unsigned, into the lower half.
            list.add(((long) (Integer.rotateLeft(h2, 3) + h3 ^ h1) << 32)
                    ^ (h2 & 0xFFFFFFFFL));
        }
        return list;
    }

    public int mixOne(int x) {
        int swapped = Integer.reverseBytes(seed ^ x);
        int h1 = 996992166;
        int h2 = swapped ^ 0x3b6ce4a6;
        int h3 = (996992166 + x) * 797 ^ 0x3b6ce422;
        for (int k = 2; k > 0; k--) {
            // << binds tighter than ==, so the shifted h3 is compared with the round number k = 2,
            // then 1.
            if (h3 << (h1 & 0x1f) == k) {
                h1 ^= h3 - seed;
            } else {
                h1 = Integer.rotateRight(h1, h2 & 0x1f) - (h1 ^ h3);
            }
        }
        for (int i = 0; i < 3; i++) {
            // Three rounds, each changing h2 by either h1 - x or a value built from the seed's
            // highest set bit.
            if ((h3 ^ h3) != h1) {
                h2 += h1 - x;
            } else {
                h2 ^= Integer.highestOneBit(seed) ^ h1;
            }
        }
        int h4 = h2 + (Integer.rotateLeft(h1, h1 & 0x1f) ^ (Integer.lowestOneBit(h1) ^ h1));
        int h5 = h1 - (h4 - h1);
        int h6 = (h3 + h3) * 597 - (Integer.highestOneBit(seed) ^ h5);
        // Precedence: rotateLeft(h5, 28) ^ h6 ^ (h4 * h3).
        return Integer.rotateLeft(h5, 28) ^ h6 ^ h4 * h3;
    }

    public double[] transformDoubles(double[] values) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int h3 = 996992417;
        int h2 = bits ^ 0x3b6ce5a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used, and they decide the
            // branch below.
            int v = (int) Double.doubleToLongBits(values[i]);
            int h4 = h3 ^ (Integer.reverse(h2) ^ h1 ^ (h1 ^ h3));
            if ((Integer.highestOneBit(v) ^ h1) <= h1) {
                h2 = Integer.reverse(h4) ^ h4;
            } else {
                h1 ^= (h1 ^ h4) + (h4 - h4);
            }
            h3 = h4 - (h4 * h4 - h4 * h1) - h1 * h1;
            // Same factor form as scaleDoubles, (k + 1) / (|h2| + 1) with k in 0..127 from
            // ((rotateLeft(h3, 13) + h2) ^ h1) & 0x7f.
            out[i] = values[i] * (((Integer.rotateLeft(h3, 13) + h2 ^ h1) & 0x7f) + 1.0) /
                    (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to 64 characters read front to back, so the pieces join to the capped prefix
     * unchanged. h3 starts from a constant and is multiplied by h1, which starts at the seed.
     */
    public String[] splitOnMask(String str) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h3 = 996991877;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            h3 = h3 * h1 + (h3 ^ h3);
            int rotated = Integer.rotateLeft(h3, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (rotated - rotated < h3) {
                    rotated -= h1 * rotated;
                } else {
                    h1 -= rotated << (h1 & 0x1f);
                }
            }
            cur.append(c);
            // & 5 tests bits 0 and 2: a piece closes only when both are zero in (rotateLeft(h3,
            // 22) + rotated) ^ h1.
            if (((Integer.rotateLeft(h3, 22) + rotated ^ h1) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last split.
        if (cur.length() > 0)
            list.add(cur.toString());
        return list.toArray(new String[0]);
    }

    public long[] longSums(int[] arr) {
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996991846;
        int h3 = swapped ^ 0x3b6ce366;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] aux = new int[4];
            int v = arr[i];
            // The element's highest set bit is its only route into h4. The full element reaches
            // the state later through h2 and the mask step.
            int h4 = h2 + (Integer.highestOneBit(v) ^ h2);
            int h5 = h4 ^ (h3 << (h3 & 0x1f)) + (h3 + h4);
            aux[0] = (h5 | h5) ^ h5 & 0x138;
            aux[1] = (h1 + h5) * 277;
            aux[2] = h1 & 0x106 ^ (h1 | h5);
            aux[3] = h5 ^ h3;
            // Each of the four aux values is folded into h5 through a product with h1.
            for (int k = 0; k < 4; k++) {
                int part = aux[k];
                h5 += part * h1 ^ (h1 ^ part);
            }
            h2 = h5 ^ (h3 + v) * 589;
            // Two rounds rebuild h2 from h3 and the element, then xor it into h3.
            for (int k = 0; k < 2; k++) {
                h2 = h3 - h3 + ((h3 | v) ^ h3 & 0x88);
                h3 ^= h2 ^ h3;
            }
            h1 ^= (seed + h3) * 563;
            // Precedence: acc -= ((long) X << 32) ^ (h2 & 0xffffffffL) with X = rotateLeft(h2, 2)
            // ^ h1 ^ h3. The running difference wraps on overflow.
            acc -= (long) (Integer.rotateLeft(h2, 2) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixIntPair(int a, int b) {
        int h2 = Integer.reverse(b ^ a ^ seed) ^ 0x3b6ce2af;
        int h3 = (996991663 + a) * 33 ^ ((h2 | 0x3b6ce2af) ^ h2 & 0x3c9);
        int h4 = (Integer.rotateLeft(h3, 15) ^ h3 >>> (a & 0x1f)) + (h2 + h3) * 609;
        int h5;
        // The unsigned shift of h4 is compared with a itself, so the branch depends directly on
        // the first argument.
        if (h4 >>> (h2 & 0x1f) == a) {
            h5 = h3 - ((h3 | h3) ^ h3 & 0x119);
            h2 >>= seed & 0x1f;
        } else {
            h5 = h3 + (h4 - h2 - (h3 - h4));
        }
        // Precedence: (rotateLeft(h4 >> (seed & 0x1f), 16) - h2) ^ h5.
        return Integer.rotateLeft(h4 >> (seed & 0x1f), 16) - h2 ^ h5;
    }

    public int finalizeMix(int x, int y) {
        int h1 = y ^ x ^ seed;
        Integer.bitCount(h1);
        int h2 = 996991763 + h1;
        int h3 = (0x3b6ce313 ^ (Integer.highestOneBit(996991763) ^ h2) - (1993983526 + h1)) + x
                ^ Integer.rotateRight(h1, h1 & 0x1f);
        Integer.rotateLeft(h2, h3 & 0x1f);
        for (int i = 0; i < 4; i++) {
            h2 -= (seed | h1) ^ h1 & 0xc4;
        }
        int h4 = h2 ^ (Integer.reverse(h2) ^ h2) - (Integer.highestOneBit(h2) ^ h2);
        // sel is the low two bits of x * h3, and values 2 and 3 both take the final else. If x is
        // a multiple of 4, the product is too, so sel is always 0.
        int sel = x * h3 & 3;
        if (sel == 0) {
            h4 ^= (h3 + h4) * 39 - (h1 + h3);
        } else if (sel == 1) {
            h3 = (h3 + h1) * 7;
        } else {
            h3 ^= (h3 + h1) * 531 ^ h4 * h4;
        }
        // Precedence: (rotateLeft(h3, 19) - h4) ^ h1.
        return Integer.rotateLeft(h3, 19) - h4 ^ h1;
    }

    public long hashLongSequence(long[] seq) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h3 = 996991909;
        int h2 = reversed ^ 0x3b6ce3a5;
        int n = seq == null ? 0 : Math.min(seq.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads up to 32 longs from the end of the capped prefix toward its start.
            long v = seq[n - 1 - i];
            // Parsed as (((int) (v ^ (v >>> 32))) * h1) ^ (h3 - h3 * h1). The folded element
            // enters only through this product.
            h3 = (int) (v ^ v >>> 32) * h1 ^ h3 - h3 * h1;
            h2 = h2 + (h2 ^ h1) - (h3 + h3) * 917;
            for (int k = 3; k > 0; k--) {
                int h4 = h2 - (h2 + h2) * 895;
                h2 = h4 - h3 * h4;
            }
            for (int k = 0; k < 2; k++) {
                h1 = h2 + h2;
            }
        }
        // Unlike the other 64-bit hashes, the lower half here is h3, read as unsigned, and the
        // upper half is (rotateLeft(h3, 7) - h2) ^ h1.
        return ((long) (Integer.rotateLeft(h3, 7) - h2 ^ h1) << 32)
                ^ (h3 & 0xFFFFFFFFL);
    }

    public int hashStringWithSeed(String s, int p) {
        int h1 = p ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 996991720;
        int h3 = reversed ^ 0x3b6ce2e8;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Precedence: h4 = h1 + ((h2 - c) ^ (h2 + h2)).
            int h4 = h1 + (h2 - c ^ h2 + h2);
            int h5 = h4 + (Integer.rotateLeft(h3, h2 & 0x1f) ^ ((h4 | h3) ^ h4 & 0x398));
            int h6 = h2 - (h3 ^ h5);
            int h7 = h5 ^ (h6 ^ c);
            for (int k = 0; k < 1; k++) {
                h3 ^= Integer.rotateLeft(h3, seed & 0x1f);
                h7 *= k;
            }
            // Parsed as ((h7 | h3) ^ (h7 & 0x1ca)) >= h7, a signed comparison that picks how h1
            // and h6 are rebuilt.
            if (((h7 | h3) ^ h7 & 0x1ca) >= h7) {
                h1 = h7 ^ Integer.rotateLeft(h3, h3 & 0x1f);
                h6 ^= ((h3 | h3) ^ h3 & 0x2e7) + (h3 ^ h6);
            } else {
                h1 = h7 - (h7 ^ h7 ^ ((h3 | h6) ^ h3 & 0x375));
            }
            // Precedence: h2 = h6 + ((c + h1) ^ (seed + h6)).
            h2 = h6 + (c + h1 ^ seed + h6);
        }
        int mixed = Integer.rotateLeft(h2, 7) + h3;
        return mixed ^ h1;
    }

    public double[] scaleBySeed(double[] data) {
        int h1 = seed;
        int swapped = Integer.reverseBytes(h1);
        int h2 = 996992119;
        int h3 = swapped ^ 0x3b6ce477;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the double's bit pattern feed h1 below, so here, unlike
            // scaleDoubles, the factor depends on the value being scaled.
            int idx = (int) Double.doubleToLongBits(data[i]);
            Integer.rotateLeft(h1, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds, each overwriting h3 from a shift of h2 and the previous h3.
                h3 = (h2 << (seed & 0x1f)) - (h3 + h3) * 931;
            }
            h2 ^= h2 + h2;
            h1 = (h1 ^ ((idx | h1) ^ h1 & 0x317) - (h1 >> (h3 & 0x1f))) + seed;
            // Same factor form as scaleDoubles, (k + 1) / (|h3| + 1) with k in 0..127, so signs,
            // zeros and NaN carry through.
            out[i] = data[i] * (((Integer.rotateLeft(h2, 7) - h3 ^ h1) & 0x7f) + 1.0) /
                    (Math.abs((double) h3) + 1.0);
        }
        return out;
    }
}
