/*
 * A single class of deterministic integer mixers driven by the public seed field. Each method
 * builds its own local state (usually x, y and z) from seed, a fixed constant and sometimes an
 * argument. It updates that state once per input element or step and reads its outputs from
 * rotations, additions and XORs of the state. No state outlives a call, so methods can be called
 * in any order. Equal input gives equal output as long as seed is not reassigned in between. The
 * outputs take several forms: split pieces of a string, 32- and 64-bit checksums, arrays of mixed
 * values (some sorted), hex-suffixed map keys, bucket maps and weighted histograms.
 */
package app.hash113;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Strings are read up to 64 characters,
 * arrays up to 32 elements (matrices up to 16 by 16).
 */
public final class MixHasher4 {

    /**
     * Every method reads this at call time, and it is public and mutable, so assigning a new value
     * changes all later results. With the default 406138, seed & 31 is 26, which is the shift many
     * methods use.
     */
    public int seed = 406138;

    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer.
     */
    public MixHasher4() {
        salt = 162050756L;
    }

    /**
     * Reads the first min(length, 64) characters from the last one back to the first, so every
     * piece holds its characters in reverse order and the pieces joined give that prefix reversed.
     * For example, "abc" is fed as c, b, a and yields ["cba"] if no split fires. Null is treated
     * as "" and gives an empty array.
     */
    public String[] splitMixedWords(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162050765;
        int z = reversed ^ 0x9a8b2cd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            x += Integer.rotateRight(x, c & 31);
            int t = z ^ (z << (z & 31)) + (z + c);
            // The comparison is signed, so any negative rotated value takes the else branch.
            if (Integer.rotateRight(t, t & 31) >= 11) {
                z = t + (Integer.reverse(c) ^ x);
                x -= y + c + (x + c);
            } else {
                // y ^ y is 0, so this reduces to z = y.
                z = t - (t - y - (y ^ y));
            }
            // Operator precedence makes this y ^= seed * z - ((y | x) ^ (y & 0x165)).
            y ^= seed * z - ((y | x) ^ y & 0x165);

            cur.append(c);

            // A piece closes after the current character when bits 1 and 2 of the mixed value are
            // both clear. The test runs only after an append, so no empty piece is ever emitted.
            if (((Integer.rotateLeft(y, 28) ^ x ^ z) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open piece so no character read in the loop is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        String[] r = new String[out.size()];
        r = out.toArray(r);
        return r;
    }

    /**
     * Uses the same reversed reading and piece building as splitMixedWords, but with a different
     * mixing step and a test on bit 1 only.
     */
    public String[] splitMixedWordsReversed(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 162051064;
        int z = swapped ^ 0x9a8b3f8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // Minus binds tighter than XOR, so t = y ^ ((x - c) - rotateRight(y, z & 31)).
            int t = y ^ x - c - Integer.rotateRight(y, z & 31);
            // Parsed as z -= (seed + x) ^ (x - t).
            z -= seed + x ^ x - t;

            // The loop body runs exactly once. z - z is 0, so only x changes.
            for (int u = 1; u > 0; --u) {
                x -= z;
                t -= z - z;
            }
            y = t + (t ^ c);

            cur.append(c);

            if (((Integer.rotateLeft(y, 17) - z ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] r = new String[out.size()];
        r = out.toArray(r);
        return r;
    }

    /**
     * Folds at most the first 16 rows and 16 columns in row-major order and skips null rows. A
     * null matrix or one with only empty rows returns the initial state. In that case the low 32
     * bits are the starting y, 162051474.
     */
    public long mixMatrixChecksum(int[][] mat) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051474;
        int z = reversed ^ 0x9a8b592;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = mat[r][c];
                int t = (Integer.reverseBytes(x) ^ x) + Integer.rotateRight(z, v & 31);
                int u = Integer.bitCount(seed) ^ x ^ y;
                int h;
                // Signed test: negative values of u ^ t go to the else branch.
                if ((u ^ t) > 31) {
                    h = Integer.rotateRight(u, x & 31) + Integer.rotateLeft(u, t & 31);
                    t ^= h * t + (seed + x);
                } else {
                    // Parsed as ((seed + u) * 181) ^ (t - u).
                    h = (seed + u) * 181 ^ t - u;
                }
                // The shift amount x & 31 is taken from x before x is reassigned below.
                z = t + (x >>> (x & 31) ^ (Integer.lowestOneBit(v) ^ x));
                y = h + h * h;
                // (z | z) is z, and & binds tighter than ^, so x becomes z with the bits of 0x32a
                // cleared.
                x = (z | z) ^ z & 0x32a;
            }
        }
        // The shifted high word has zero low bits, so the low 32 bits of the result are exactly y.
        // The high 32 bits are (rotateLeft(y, 31) + z) ^ x.
        return (((long) (Integer.rotateLeft(y, 31) + z ^ x)) << 32) ^ (y & 4294967295L);
    }

    /**
     * Returns n clamped to 0..64 packed longs, so a negative n gives an empty list. The unclamped
     * n still seeds x, so n = 100 and n = 64 both return 64 values but different ones.
     */
    public List<Long> mixLongSequence(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 162050795;
        int z = bits ^ 0x9a8b2eb;
        List<Long> out = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int j = 0; j < n; j++) {
            for (int r = 0; r < 3; r++) {
                // Equal exactly when the shift amount is 0 or y is 0 or -1. Only then does the
                // else branch rebuild x from y.
                if (y >> (x & 31) != y) {
                    y -= x * z - Integer.rotateLeft(y, z & 31);
                } else {
                    x = (y << (seed & 31)) - (z ^ z);
                }
            }
            // Parsed as x - ((x ^ (x & 0xda)) + (y + z) * 159). (x | x) is x.
            int t = x - (((x | x) ^ x & 0xda) + (y + z) * 159);
            x = t - (Integer.highestOneBit(t) ^ y);
            int u = z - (x + z);
            // Every pass assigns the same value, so u leaves the loop as y - seed.
            for (int r = 4; r > 0; --r) {
                u = y - seed;
            }
            z = u ^ Integer.rotateRight(x, u & 31);
            y ^= (x + z) * 15;
            // Same packing as the matrix checksum: y fills the low word, and the rotated mix fills
            // the high word.
            long step = (((long) (Integer.rotateLeft(y, 18) ^ x ^ z)) << 32) ^ (y & 4294967295L);
            out.add(step);
        }
        return out;
    }

    /**
     * Runs one round per character for at most 64 characters, starting from ext ^ seed. An empty
     * or null string skips the loop and returns the mix of the initial state.
     */
    public int mixStringWithSeed(String s, int ext) {
        int x = ext ^ seed;
        int bits = Integer.bitCount(x);
        int y = 162051162;
        int z = bits ^ 0x9a8b45a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            // Parsed as z - ((x + z) * 807).
            int t = z - (x + z) * 807;
            for (int r = 0; r < 2; r++) {
                int u = x - (y - t);
                // Parsed as u ^ (y * u), repeated twice with each round reading the new x.
                x = u ^ y * u;
            }
            // t ^ t cancels, so w = ((x | seed) ^ (x & 0xf2)) - (x - seed).
            int w = t ^ t ^ ((x | seed) ^ x & 0xf2) - (x - seed);
            y = w ^ x + w + Integer.rotateLeft(t, seed & 31);
            z = t ^ (x - x ^ ((t | y) ^ t & 0x245));
            // The difference can overflow, so a large positive y and a large negative z can also
            // pass this test.
            if (y - z < 10) {
                z = (Integer.reverseBytes(y) ^ y) + ((y + y) * 559 ^ y * x);
            } else {
                // z - z is 0, so this is a plain left shift of x by seed & 31, which is 26 for the
                // default seed.
                x = x << (seed & 31) ^ z - z;
            }
        }
        return Integer.rotateLeft(y, 23) ^ x ^ z;
    }

    /**
     * Maps each of up to 32 inputs to a mixed value, and each value depends on all earlier inputs.
     * The sort then runs on those mixed values, so the result is the mixed values in order, not
     * the inputs. A null array gives an empty array.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051614;
        int z = reversed ^ 0x9a8b61e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int t = 0; t < n; t++) {
            int v = arr[t];
            int w = ((y | v) ^ y & 0x2e6) - (Integer.reverseBytes(z) ^ x);
            z = (seed | w) ^ w & 0xc3 ^ (w + w) * 943 ^ w;
            // Three shift sources are taken from x and y before the inner loop, so the loop does
            // not see its own updates to them.
            int[] shifts = {x + x, x - y, x >> (y & 31)};
            for (int e = 0; e < 3; e++) {
                int mul = (seed + y) * 383;
                // Parsed as (z << (shifts[e] & 31)) ^ mul.
                z = z << (shifts[e] & 31) ^ mul;
            }
            y *= z;
            x = (x ^ Integer.highestOneBit(v)) - (y >>> (seed & 31));
            out[t] = Integer.rotateLeft(y, 2) ^ x ^ z;
        }
        // Selection sort: each pass finds the smallest (or largest) value from p onward and swaps
        // it into p. The comparison is strict, so among equal values the first one found is
        // chosen.
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int q = p + 1; q < n; q++) {
                if (descending ? out[q] > out[best] : out[q] < out[best]) best = q;
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap, keeping the source's iteration order. The new
     * key is prefix + key + hex suffix, and the value passes through String.valueOf. A null key or
     * value becomes the text "null". If two entries produce the same new key, the later put
     * replaces the earlier one. Unlike the other methods, the number of entries is not capped.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051577;
        int z = reversed ^ 0x9a8b5f9;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int w;
            // Compares as signed ints, so whether x gets the update depends on the current sign
            // and size of x.
            if ((Integer.lowestOneBit(seed) ^ x) > x) {
                x += z * h ^ Integer.rotateLeft(y, y & 31);
                w = y + (z + z);
            } else {
                w = y - (x + y ^ (seed ^ x));
            }
            // Always 0.
            int zero = w - w;
            z = (w << (z & 31) ^ w * h) + zero;
            // Takes the low two bits, so d is 0 to 3 and picks one of the four updates below.
            int d = (Integer.reverse(seed) ^ w) & 3;
            if (d == 0) {
                w -= z * w;
            } else if (d == 1) {
                w -= zero - Integer.rotateRight(x, z & 31);
            } else if (d == 2) {
                w -= (x | x) ^ x & 0xe5;
            } else {
                x -= h ^ x;
            }
            y = w + ((Integer.reverse(z) ^ z) - ((seed | w) ^ w & 0x2e3));

            // toHexString prints the unsigned value in lowercase without leading zeros: 255 gives
            // "ff" and -1 gives "ffffffff". The suffix therefore has 1 to 8 characters.
            String out2 = prefix + key + Integer.toHexString(Integer.rotateLeft(y, 20) ^ x ^ z);
            String val = String.valueOf(e.getValue());
            out.put(out2, val);
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into out, then insertion-sorts out in place. This keeps equal values
     * in their mixed order, and on inputs that are already in order it makes one comparison per
     * element.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051196;
        int z = reversed ^ 0x9a8b47c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int t = 0; t < n; t++) {
            int[] q = new int[2];
            int w = y ^ (arr[t] ^ x);
            // Parsed as w ^ (w >> (seed & 31)), an arithmetic shift that keeps the sign of w.
            y = w ^ w >> (seed & 31);
            z -= x + y;
            q[0] = x - seed;
            q[1] = Integer.rotateLeft(x, y & 31);
            // Each pass overwrites z, so z ends as (q[1] | x) ^ (x & 0x2cc).
            for (int e = 0; e < 2; e++) z = (q[e] | x) ^ x & 0x2cc;
            // Parsed as (rotateLeft(y, 29) + z) ^ x.
            out[t] = Integer.rotateLeft(y, 29) + z ^ x;
        }

        // Shifts each entry that is greater (or, for descending, smaller) than key one slot right,
        // then drops key into the gap.
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int q = p - 1;
            if (descending) {
                while (q >= 0 && out[q] < key) {
                    out[q + 1] = out[q];
                    --q;
                }
            } else {
                while (q >= 0 && out[q] > key) {
                    out[q + 1] = out[q];
                    --q;
                }
            }
            out[q + 1] = key;
        }
        return out;
    }

    /**
     * Reads characters last to first like the other array splitters. A piece closes when the low
     * three bits of the mix are all zero.
     */
    public String[] splitMixedTokens(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 162050932;
        int z = bits ^ 0x9a8b374;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            for (int r = 2; r > 0; --r) {
                // x + z != z holds exactly when x is nonzero.
                if (x + z != z) {
                    z ^= (y | z) ^ y & 0xbe;
                } else {
                    y = (x | x) ^ x & 0x1ea;
                }
            }
            int t = z + x * z;
            z = t ^ (x ^ t ^ (x + y) * 237);
            x += z + c;
            // x * x can overflow to a negative value, so this signed test is not a size comparison
            // of x and z.
            if (x * x < z) {
                x ^= (y >>> (x & 31)) - z * x;
                z += seed + x ^ (Integer.reverseBytes(z) ^ y);
            } else {
                y = (z + z) * 985 - ((seed | z) ^ z & 0x3b3);
            }

            cur.append(c);

            // Parsed as ((rotateLeft(y, 2) + z) ^ x) & 7.
            if (((Integer.rotateLeft(y, 2) + z ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] r = new String[out.size()];
        r = out.toArray(r);
        return r;
    }

    /**
     * Clamps n to 0..64 like mixLongSequence but counts idx down from n - 1 to 0, and idx feeds z.
     * The unclamped n still seeds x.
     */
    public List<Long> mixLongListAlt(int n) {
        int x = seed ^ n;
        int swapped = Integer.reverseBytes(x);
        int y = 162050936;
        int z = swapped ^ 0x9a8b378;
        List<Long> out = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int t = 0; t < n; t++) {
            int idx = n - 1 - t;
            for (int r = 2; r > 0; --r) {
                x ^= y - seed ^ ((y | z) ^ y & 0x221);
                // r is 2 and then 1. Both have one set bit, so bitCount(r) is 1 in each pass.
                y = (y ^ Integer.lowestOneBit(z)) + (Integer.bitCount(r) ^ x);
            }
            // The shift amount y & 31 is read before y is updated.
            y += ((y | x) ^ y & 0x1da) + (y << (y & 31));
            x = x - (((x | seed) ^ x & 0xda) + (x >> (x & 31))) + (seed + y);
            int w = z & 0x273 ^ (z | z);
            z = w ^ (idx ^ w) + (w - y);
            // The low word is y. The high word is (rotateLeft(y, 9) - z) ^ x.
            long out64 = (((long) (Integer.rotateLeft(y, 9) - z ^ x)) << 32) ^ (y & 4294967295L);
            out.add(out64);
        }
        return out;
    }

    /**
     * Emits one character per input character, reading the first 64 from last to first. Each
     * output character is the low six bits of the mix plus 32, so every character lies between ' '
     * (32) and '_' (95). For example, a mix whose low six bits are 33 gives 'A'.
     */
    public String mixToPrintable(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 162051143;
        int z = swapped ^ 0x9a8b447;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Parsed as x ^= (y - c) ^ (z << (x & 31)), with the shift amount taken from x before
            // the update.
            x ^= y - s.charAt(n - 1 - idx) ^ z << (x & 31);
            int t = y ^ Integer.lowestOneBit(z) ^ (x ^ z);
            z ^= t ^ x;
            for (int u = 3; u > 0; --u) {
                // The same assignment is repeated three times, leaving z = (t + t) ^ ((x + x) *
                // 77).
                z = t + t ^ (x + x) * 77;
            }
            y = t - x + seed * z;
            char ch = (char) (((Integer.rotateLeft(y, 21) ^ x ^ z) & 0x3f) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Returns running XORs: out[t] is the XOR of the packed step values 0 through t, so out[t] ^
     * out[t - 1] recovers step t. An input of length 0 or null gives an empty array.
     */
    public long[] cumulativeXorLongs(int[] arr) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 162051666;
        int z = swapped ^ 0x9a8b652;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int t = 0; t < n; t++) {
            int v = arr[t];
            int u = y - (x + z ^ x + v);
            int w = (z ^ x * seed) + (u + seed - (x + u));
            // Signed test on a shifted x that may have wrapped.
            if (x << (w & 31) < 11) {
                int q = w - (u ^ w);
                // Substituting q gives w = u - seed, wrapping in 32 bits.
                w = q - seed - (q - u);
            } else {
                // Parsed as x ^= (x ^ w) + ((w | v) ^ (w & 0x54)).
                x ^= (x ^ w) + ((w | v) ^ w & 0x54);
            }
            z = w - (w * u + (w - v));
            y = u + ((z | 1) ^ z & 0x206);
            x -= y >> (x & 31);
            // The XOR is done on the whole 64-bit value, so both halves of acc carry the history.
            acc ^= (((long) (Integer.rotateLeft(y, 19) - z ^ x)) << 32) ^ (y & 4294967295L);
            out[t] = acc;
        }
        return out;
    }

    /**
     * Adds a weight of (z & 3) + 1, between 1 and 4, to one of 15 counters for each character
     * read. The counts therefore sum to between n and 4n, where n is the number of characters
     * read. Empty input gives 15 zeros.
     */
    public int[] histogramMix15(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051338;
        int z = reversed ^ 0x9a8b50a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // The rotated z and x are compared as signed ints.
            if (Integer.rotateRight(z, x & 31) < x) {
                y = y ^ (z << (c & 31) ^ z + c) ^ ((x | x) ^ x & 0x1d6);
            } else {
                z -= Integer.rotateLeft(y, y & 31);
            }
            int[] q = new int[4];
            // Parsed as x ^= (z + z) ^ (y + y).
            x ^= z + z ^ y + y;
            z += (seed + x) * 43 ^ Integer.rotateRight(x, y & 31);
            q[0] = Integer.rotateLeft(y, c & 31);
            q[1] = seed ^ z;
            q[2] = x + c;
            q[3] = c + y;
            for (int e = 0; e < 4; e++) {
                // Parsed as (x & 0x153) ^ (x | y) ^ (y << (q[e] & 31)). Each pass reads the x from
                // the previous pass.
                x = x & 0x153 ^ (x | y) ^ y << (q[e] & 31);
            }
            y = y * x + (x ^ y);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0 to 14 and always
            // a valid index.
            h[((Integer.rotateLeft(y, 4) + z ^ x) & 2147483647) % 15] += (z & 3) + 1;
        }
        return h;
    }

    /**
     * Reads up to 64 characters from last to first. For empty input the result is the mix of the
     * untouched state: y = 162050831 and x = ext ^ seed.
     */
    public int mixStringReversedWithSeed(String s, int ext) {
        int x = ext ^ seed;
        int bits = Integer.bitCount(x);
        int y = 162050831;
        int z = bits ^ 0x9a8b30f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            // highestOneBit(c) keeps only the top set bit of the character code, so 'a' (97)
            // contributes 64.
            int t = (z ^ x) + (Integer.highestOneBit(c) ^ x);
            // Runs once. z is rotated by seed & 31 and XORed back into itself.
            for (int r = 1; r > 0; --r) {
                x -= z - seed;
                z ^= Integer.rotateRight(z, seed & 31);
            }
            // Parsed as x - ((c * z) ^ ((z + seed) * 627)).
            int u = x - (c * z ^ (z + seed) * 627);
            y = (Integer.reverse(seed) ^ t) - t * u + t;
            x = u ^ Integer.rotateRight(y, z & 31);
        }
        return Integer.rotateLeft(y, 20) + z ^ x;
    }

    /**
     * Uses only the low 32 bits of each value's IEEE 754 bit pattern. The long-to-int cast drops
     * the upper half.
     */
    public double[] mixDoubles(double[] values) {
        int x = seed;
        Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int y = 162051435;
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            x = x - (y + y) ^ Integer.rotateRight(y, seed & 31);
            int t = y + bits;
            // For a positive seed this holds only when t - seed wraps below Integer.MIN_VALUE,
            // that is when t is within seed of the minimum.
            if (t - seed > t) {
                // x ^ x is 0, so x just gains its rotated self.
                x += (x ^ x) + Integer.rotateRight(x, bits & 31);
                y -= x - bits;
            } else {
                t ^= x * bits - (t - bits);
            }
            // The multiplier is 1 to 128 and the divisor is at least 1, so each output keeps the
            // sign of its input and its magnitude is at most 128 times the input's. Zero stays
            // zero, NaN stays NaN and an infinity stays infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 16) + t ^ x) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Passes n through a fresh IntScrambler first, then mixes that result with seed without a
     * loop. The shown code uses only the scrambled value from there on.
     */
    public int mixIntPrehashed(int n) {
        int pre = new IntScrambler().scramble(n);
        int x = seed ^ pre;
        int y = Integer.reverseBytes(x) ^ 0x9a8b376;
        // Signed test on a product that can overflow.
        if ((seed + x) * 77 < y) {
            y = x + 162050934;
        } else {
            x = (y >>> (x & 31)) + (Integer.reverseBytes(y) ^ x);
        }
        int t = 324101868 + pre + ((seed | x) ^ x & 0xf4);
        Integer.highestOneBit(pre);
        Integer.rotateLeft(x, y & 31);
        int u = seed * x;
        // Parsed as x ^ (rotateLeft((u - x) ^ t, 11) + u).
        return x ^ Integer.rotateLeft(u - x ^ t, 11) + u;
    }

    /**
     * Same reversed reading and piece building as splitMixedWords, but returns the pieces as a
     * List and closes a piece when the low three mix bits are zero.
     */
    public List<String> splitMixedList(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051161;
        int z = reversed ^ 0x9a8b459;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // Parsed as y - (rotateRight(z, c & 31) - (x + z)).
            int t = y - (Integer.rotateRight(z, c & 31) - (x + z));
            z += Integer.highestOneBit(t) ^ t;
            Integer.highestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                // Each pass adds to z using the z left by the previous pass, including its shift
                // amount.
                z += Integer.reverseBytes(z) ^ x ^ Integer.rotateLeft(t, z & 31);
            }
            int u = Integer.bitCount(x) ^ z;
            int w = u + (((u | x) ^ u & 0x2c) - (seed + x) * 293);
            int shift = z & 31;
            // Parsed as w ^ ((x << shift) + rotateLeft(w, shift)). Both uses share the same shift
            // taken from z.
            y = w ^ (x << shift) + Integer.rotateLeft(w, shift);

            cur.append(c);

            if (((Integer.rotateLeft(y, 11) - z ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds keys like prefixMapKeysHashed, with the same null handling and ordering and the same
     * overwrite when keys collide, but uses a different mix.
     */
    public Map<String, String> prefixMapKeysHashedAlt(Map<String, String> m, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 162051663;
        int z = bits ^ 0x9a8b64f;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int sum = x + z;
            // Parsed as y ^ (sum - rotateLeft(y, z & 31)).
            int w = y ^ sum - Integer.rotateLeft(y, z & 31);
            // Parsed as (w - h) & 3, so d is 0 to 3.
            int d = w - h & 3;
            if (d == 0) {
                // Sets x to 0.
                x = w ^ w;
            } else if (d == 1) {
                w = (w + w) * 123;
            } else if (d == 2) {
                w = ((z | x) ^ z & 0x2fd) - (x - w);
            } else if (d == 3) {
                w ^= Integer.reverseBytes(seed);
            } else {
                w += (h + z) * 43 ^ sum;
            }
            Integer.rotateLeft(x, x & 31);
            for (int r = 0; r < 3; r++) {
                // x - x is 0. Each of the three passes adds (w | z) ^ (w & 0x31a) using the z from
                // the pass before.
                z += ((w | z) ^ w & 0x31a) - (x - x);
            }
            y = Integer.rotateLeft(w, w & 31);
            x += (seed + y) * 273 + (z ^ x);

            // The hex suffix has the same 1 to 8 lowercase digit form as in prefixMapKeysHashed.
            String out2 = prefix + key + Integer.toHexString(Integer.rotateLeft(y, 4) - z ^ x);
            String val = String.valueOf(e.getValue());
            out.put(out2, val);
        }
        return out;
    }

    /**
     * Produces a string of min(length, 64) characters, each between ' ' and '_', with a different
     * mix from mixToPrintable. A null or empty input gives "".
     */
    public String mixToPrintableAlt(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 162050995;
        int z = swapped ^ 0x9a8b3b3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            int t = z + (z << (y & 31));
            // Parsed as t ^ (seed + t).
            z = t ^ seed + t;
            y ^= z * x + (x ^ x);
            for (int u = 0; u < 3; u++) {
                int d = y + ((Integer.highestOneBit(y) ^ x) - z * y);
                // Parsed as d ^ (z ^ u ^ ((seed + d) * 269)). Each pass uses the y from the
                // previous one.
                y = d ^ (z ^ u ^ (seed + d) * 269);
            }
            char ch = (char) (((Integer.rotateLeft(y, 22) + z ^ x) & 0x3f) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Folds each long to 32 bits by XORing its halves, the same folding Long.hashCode uses, then
     * mixes up to 32 of them into a packed 64-bit checksum.
     */
    public long foldLongsChecksum(long[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 162050864;
        int z = bits ^ 0x9a8b330;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int t = 0; t < n; t++) {
            long v = arr[t];
            int lo = (int) (v ^ (v >>> 32));
            int u = z + (y - lo);
            int twice = u + u;
            for (int e = 0; e < 2; e++) y ^= seed * x;
            // Parsed as (y * seed) + (u - lo) + (seed * u).
            int w = y * seed + (u - lo) + seed * u;
            for (int q = 3; q > 0; --q)
                x = twice * 519 + (Integer.rotateLeft(w, w & 31) - (x ^ w) + w);
            // Parsed as u ^ (twice - (reverse(u) ^ x)).
            z = u ^ twice - (Integer.reverse(u) ^ x);
            y = (w + z) * 327;
        }
        return (((long) (Integer.rotateLeft(y, 7) - z ^ x)) << 32) ^ (y & 4294967295L);
    }

    /**
     * Keeps acc as the running negative sum of the packed step values, so out[t] - out[t - 1] is
     * minus step t. The long arithmetic wraps on overflow rather than failing.
     */
    public long[] cumulativeSubLongs(int[] arr) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 162051112;
        int z = swapped ^ 0x9a8b428;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int t = 0; t < n; t++) {
            int v = arr[t];
            for (int e = 1; e > 0; --e) {
                // Runs once per element and compares z shifted by its own low five bits with x.
                if (z << (z & 31) == x) {
                    x -= x ^ x ^ x * x;
                } else
                    z += (z + x) * 259;
            }
            // Simplifies to x = v.
            x -= x - v;
            // Parsed as (z + seed) & 3. Values 2 and 3 both take the last branch.
            int d = z + seed & 3;
            if (d == 0) {
                y += seed * y + (y ^ z);
            } else if (d == 1) {
                x = x * y - ((y | y) ^ y & 0xea);
            } else {
                y = (y ^ Integer.highestOneBit(v)) + ((v | z) ^ z & 0x29);
            }
            int w = y ^ Integer.reverse(z);
            y = w - (w ^ x);
            // Subtracting the whole packed value lets borrows from the low word reach the high
            // word.
            acc = acc - ((((long) (Integer.rotateLeft(y, 1) + z ^ x)) << 32) ^ (y & 4294967295L));
            out[t] = acc;
        }
        return out;
    }

    /**
     * Reads characters first to last, so the pieces keep the original order and joined give the
     * first 64 characters. A piece closes when bit 2 of the mix is clear.
     */
    public List<String> splitMixedListAlt(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 162051404;
        int z = bits ^ 0x9a8b54c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // y ^ y is 0, so this is x ^ ((y + y) * 783).
            int t = x ^ (y ^ y) + (y + y) * 783;
            // Parsed as (y + z) & 3, which selects one of four updates.
            int br = y + z & 3;
            if (br == 0) {
                z += (t | t) ^ t & 0x2c3;
            } else if (br == 1) {
                y -= t * z;
            } else if (br == 2) {
                t += seed ^ z ^ (y ^ z);
            } else {
                z -= y >> (y & 31) ^ ((z | z) ^ z & 0x278);
            }
            y = y - ((Integer.bitCount(seed) ^ t) - Integer.rotateRight(y, c & 31)) - t;
            x = t ^ Integer.rotateLeft(y, y & 31);

            cur.append(c);

            if (((Integer.rotateLeft(y, 26) + z ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reads characters first to last, with x starting from n ^ seed. y starts positive and only
     * ever gets arithmetic right shifts, so it never becomes negative or grows. For example, if t
     * & 31 is 31 at some step, y becomes 0 and stays 0.
     */
    public int mixStringFold(String s, int n) {
        int x = n ^ seed;
        int reversed = Integer.reverse(x);
        int y = 162051419;
        int z = reversed ^ 0x9a8b55b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t = x - (Integer.bitCount(seed) ^ y);
            int u = z + (t - seed);
            y >>= t & 31;
            // Parsed as u ^ (((y + u) * 713) + (u ^ c)).
            z = u ^ (y + u) * 713 + (u ^ c);
            x = t ^ c;
        }
        return Integer.rotateLeft(y, 9) + z ^ x;
    }

    /**
     * Straight-line scramble of a single int using seed. There is no loop, so the cost is fixed.
     */
    public int mixIntScramble(int n) {
        int x = seed ^ n;
        // The trailing x ^ x adds 0.
        int y = (Integer.reverse(x) ^ 0x9a8b37c ^ ((0x9a8b37c | x) ^ 0x328)) + (x ^ x);
        int rot = Integer.rotateRight(y, seed & 31);
        int z = 162050940 - (Integer.rotateLeft(rot, n & 31) + ((0x9a8b37c | y) ^ 0x34));
        int w;
        // Signed compare on a product that can overflow, so the branch depends on how the product
        // wraps.
        if (z * rot > rot) {
            z -= seed ^ z ^ y + z;
            w = z * rot ^ rot;
        } else {
            w = seed * rot + rot;
        }
        // Parsed as w ^ rotateLeft(z - (w << (seed & 31)), 13) ^ y.
        return w ^ Integer.rotateLeft(z - (w << (seed & 31)), 13) ^ y;
    }

    /**
     * Mixes up to 32 elements in order, starting from seed ^ target, and records each index whose
     * mixed value equals target. ans is overwritten each time, so the last matching index is
     * returned, and -1 means no match or a null array.
     */
    public int findMixedIndex(int[] arr, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 162051049;
        int z = bits ^ 0x9a8b3e9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;

        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = y - v;
            // The shift amount comes from t, not from z.
            int u = t + ((z << (t & 31)) - (t ^ x));
            for (int r = 0; r < 3; r++) {
                int p = u * z;
                z -= p - p;
            }
            z += Integer.rotateLeft(u, x & 31) + (x + u) * 249;
            int w;
            // u + u can overflow, so this signed test may not match comparing 2u with z
            // mathematically.
            if (u + u <= z) {
                int shift = z & 31;
                int q = Integer.rotateLeft(u, shift) + (x >> shift);
                w = (q + q) * 685;
            } else {
                w = x + ((x + x) * 299 ^ ((seed | x) ^ x & 0x18c));
            }
            // The two rotations use independent amounts, one from z and one from the element
            // value.
            x = (Integer.rotateRight(u, z & 31) ^ Integer.rotateRight(z, v & 31)) + w;
            y = u ^ ((u | z) ^ u & 0x129);
            if ((Integer.rotateLeft(y, 13) ^ x ^ z) == target) ans = idx;
        }
        return ans;
    }

    /**
     * Produces one mixed int per input for up to 32 inputs. Each output depends on all earlier
     * elements through the carried x, y and z.
     */
    public int[] mixIntArray(int[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051410;
        int z = reversed ^ 0x9a8b552;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int t = 0; t < n; t++) {
            int v = arr[t];

            for (int w = 3; w > 0; --w) {
                int shift = x & 31;
                // The shift computed from x at the start of the pass is used by both branches.
                if (Integer.rotateLeft(x, shift) <= z) {
                    y = (x << (y & 31)) + (z >> shift);
                } else {
                    x ^= Integer.rotateRight(x, shift) + ((x | w) ^ x & 0x2b7);
                }
            }
            int u = x - Integer.rotateRight(y, y & 31);
            // u ^ (u ^ z) cancels to z, so x takes z's value.
            x = u ^ (u ^ z);
            y *= x;
            // Parsed as z ^ (y >> (z & 31)).
            int m = z ^ y >> (z & 31);
            // m * m can overflow, so negative squares fall to the else branch.
            if (m * m > 26)
                x ^= y * seed - Integer.rotateRight(y, seed & 31);
            else
                m += (x ^ m) + seed * y;
            // Parsed as m - (lowestOneBit(m) ^ m ^ ((m + m) * 163)).
            z = m - (Integer.lowestOneBit(m) ^ m ^ (m + m) * 163);
            // Parsed as (rotateLeft(y, 23) - z) ^ x.
            out[t] = Integer.rotateLeft(y, 23) - z ^ x;
        }
        return out;
    }

    /**
     * Walks at most 16 by 16 cells like mixMatrixChecksum, skipping null rows, but with another
     * mix and another packing of the final state.
     */
    public long mixMatrixChecksumAlt(int[][] mat) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 162050992;
        int z = bits ^ 0x9a8b3b0;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = mat[r][c];
                // Parsed as ((seed | x) ^ (x & 0x3d1)) ^ z.
                z = (seed | x) ^ x & 0x3d1 ^ z;
                int t = Integer.rotateRight(z, z & 31) - (Integer.lowestOneBit(y) ^ x);
                for (int e = 4; e > 0; --e) {
                    // Each of the four passes either adjusts x or recomputes t, depending on a
                    // signed compare against the current t.
                    if ((Integer.highestOneBit(seed) ^ x) < t) {
                        // t ^ t is 0, so x just loses z shifted right by x & 31.
                        x += (t ^ t) - (z >> (x & 31));
                    } else {
                        t = x * z;
                    }
                }
                y = z << (t & 31) ^ t;
            }
        }
        // The low word is y and the high word is rotateLeft(y, 4) ^ x ^ z.
        return (((long) (Integer.rotateLeft(y, 4) ^ x ^ z)) << 32) ^ (y & 4294967295L);
    }

    /**
     * Mixes up to 32 ints, carrying acc from one element to the next.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int x = seed;
        Integer.reverseBytes(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 162051322;
        for (int t = 0; t < n; t++) {
            int v = arr[t];
            int u = (Integer.lowestOneBit(acc) ^ x) - x * x;
            // highestOneBit(0) is 0, so w starts equal to acc.
            int w = Integer.highestOneBit(0) ^ acc;
            for (int e = 3; e >= 0; --e) {
                // e runs 3, 2, 1, 0. Only a rotation that gives exactly 12 switches the update to
                // u.
                if (Integer.rotateRight(w, e & 31) != 12) {
                    w -= (w + v) * 201 + (u - v);
                } else {
                    u -= seed + acc;
                }
            }
            int q = u & 0x342 ^ (u | v) ^ Integer.rotateLeft(acc, v & 31);
            // Simplifies to acc = w.
            acc += w - acc;
            x = w + (v * acc ^ seed + q);
            // Parsed as rotateLeft(acc, 14) ^ x ^ q.
            out[t] = Integer.rotateLeft(acc, 14) ^ x ^ q;
        }
        return out;
    }

    /**
     * Straight-line scramble of n with four conditional rounds on z.
     */
    public int mixIntScrambleAlt(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x9a8b3b0;
        int z = 162050992 - (Integer.rotateLeft(162050992, 16) ^ (x ^ n));
        int w = y + (y + x) * 127;
        for (int r = 0; r < 4; r++) {
            // z * z may wrap, so this compares the 32-bit square with the round number 0 to 3.
            if (z * z == r) {
                z += x << (n & 31);
            } else {
                z -= (w + x) * 189 + (seed ^ w);
            }
        }
        // z - z is 0. The result is (rotateLeft(z - ((seed | x) ^ (x & 0x9b)), 18) - w) ^ x.
        return Integer.rotateLeft(z + (z - z) - ((seed | x) ^ x & 0x9b), 18) - w ^ x;
    }

    /**
     * Seven-counter histogram of at most 64 steps, each adding a weight of 1 to 4. Null or empty
     * input gives seven zeros.
     */
    public int[] histogramMix7(String s) {
        int swapped = Integer.reverseBytes(seed);
        int y = 162050921;
        int z = swapped ^ 0x9a8b369;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[7];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int[] q = new int[4];
            // Parsed as y ^ (y & 0x29), which is y with the bits of 0x29 cleared.
            int t = (y | y) ^ y & 0x29;
            y -= (t ^ t) + Integer.rotateRight(z, y & 31);
            q[0] = Integer.highestOneBit(seed) ^ z;
            q[1] = Integer.rotateLeft(z, t & 31);
            int shift = y & 31;
            q[2] = Integer.rotateRight(z, shift);
            q[3] = t + y;
            for (int e = 0; e < 4; e++) {
                // Each pass adds (t << shift) ^ (t - q[e]). The shift comes from y and is fixed
                // for all four passes.
                t += t << shift ^ t - q[e];
            }
            int u = t + ((Integer.reverseBytes(seed) ^ t) + y * t);
            int shift2 = u & 31;
            // Signed test. Any negative rotated y passes.
            if (Integer.rotateRight(y, shift2) <= 23) {
                z -= Integer.rotateLeft(y, shift2) ^ (Integer.reverse(y) ^ u);
                u += Integer.rotateRight(u, shift);
            } else {
                z ^= (y ^ u) + (seed + u) * 751;
            }
            // Parsed as (u ^ (rotateLeft(y, 21) + z)) & 0x7fffffff, which is non-negative, so the
            // index is 0 to 6.
            h[((u ^ Integer.rotateLeft(y, 21) + z) & 2147483647) % 7] += (z & 3) + 1;
        }
        return h;
    }

    /**
     * Returns n clamped to 0..64 packed longs from another mix. The unclamped n seeds x.
     */
    public List<Long> mixLongListSecond(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 162051611;
        int z = bits ^ 0x9a8b61b;
        List<Long> out = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int t = 0; t < n; t++) {
            for (int r = 4; r > 0; --r) {
                // The signed difference can overflow, which changes which branch runs.
                if (y - z <= x) {
                    x += y << (z & 31) ^ (y + z) * 645;
                } else {
                    z = ((seed | y) ^ y & 0x116) - (z ^ z);
                }
            }
            // Reduces to z = z & 0x218, keeping only those three bits.
            z ^= (z | z) ^ z & 0x218;
            x += (z + y) * 163;
            for (int e = 0; e < 4; e++) {
                // Each pass shifts z by an amount derived from the y of the pass before. The shift
                // is arithmetic, so the sign of z carries into y.
                y = z >> ((y + z) * 683 - (x + x) & 31);
            }
            // The unsigned shift by seed & 31 (26 by default) keeps only the top bits of y before
            // z * z is subtracted.
            y = (y >>> (seed & 31)) - z * z;
            long v = (((long) (Integer.rotateLeft(y, 1) ^ x ^ z)) << 32) ^ (y & 4294967295L);
            out.add(v);
        }
        return out;
    }

    /**
     * Reads up to 32 elements from last to first and files v ^ z under one of 13 keys from 0 to
     * 12. The TreeMap returns keys in ascending order and holds only buckets that received a
     * value. Inside each list, values appear in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIntsByMix13(int[] arr) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 162051103;
        int z = swapped ^ 0x9a8b41f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int t = 0; t < n; t++) {
            int idx = n - 1 - t;
            int v = arr[idx];
            y -= Integer.rotateLeft(z, v & 31) - Integer.rotateRight(x, x & 31);
            // The shift and rotate amounts come from the old z, x and seed before z is reassigned.
            z = (z ^ y * y + (z << (z & 31))) + (Integer.rotateRight(x, seed & 31) + ((x | y) ^ y & 0x252));
            x = Integer.rotateLeft(z, seed & 31) ^ y * v;
            for (int r = 4; r > 0; --r) {
                x = Integer.rotateLeft(x, z & 31);
                y -= seed + z;
            }
            for (int r = 1; r > 0; --r) {
                y += Integer.rotateLeft(y, x & 31);
                x += x ^ z;
            }
            // Clearing the sign bit keeps the key in 0 to 12.
            int hash = ((Integer.rotateLeft(y, 22) ^ x ^ z) & 2147483647) % 13;
            List<Integer> lst = buckets.get(hash);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(hash, lst);
            }
            // Stores the input XORed with the updated z, not the input itself.
            lst.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Reads characters from last to first. A piece closes whenever bit 0 of the mix is clear, so
     * splits can happen after almost any character.
     */
    public String[] splitMixedWordsAlt(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 162051210;
        int z = bits ^ 0x9a8b48a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            z -= x >> (c & 31);
            // x ^ (x ^ y) cancels to y, so x takes y's value.
            x ^= x ^ y;
            y ^= y * x;
            for (int r = 4; r > 0; --r) {
                // The unsigned shift brings zeros in from the top, whatever the sign of z.
                x += z >>> (y & 31);
                z += x + y;
            }

            cur.append(c);

            if (((Integer.rotateLeft(y, 28) + z ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] r = new String[out.size()];
        return out.toArray(r);
    }

    /**
     * Uses the same output formula as mixDoubles, but divides by |z| + 1 and mixes the low 32 bits
     * of each value's bit pattern differently. The sign of each input is kept, and the magnitude
     * is at most 128 times the input's.
     */
    public double[] mixDoublesAlt(double[] a) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051458;
        int z = reversed ^ 0x9a8b582;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(a[idx]);
            int t = x + (y + y) * 315;
            int u = t - (z + bits - y * t);
            for (int r = 0; r < 3; r++) {
                // With the default seed this tests y << 26 against 0, 1 and 2 in the three passes.
                if (y << (seed & 31) <= r) {
                    y += (seed | z) ^ z & 0x3a;
                } else {
                    // u ^ u is 0, and this reduces to z with the bits of 0x180 cleared.
                    z = z & 0x180 ^ (z | z) ^ (u ^ u);
                }
            }
            for (int r = 4; r > 0; --r) {
                // Once u + y reaches 29, later passes rebuild u from y + bits. Otherwise z keeps
                // being scaled.
                if (u + y >= 29) {
                    u = y + bits;
                } else {
                    z -= (z + z) * 747;
                }
            }
            x = u - (y + (z + y) * 601) * z;
            y = Integer.highestOneBit(seed) ^ x;
            out[idx] = a[idx] * (((Integer.rotateLeft(y, 13) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Reads characters first to last, so pieces keep their original order. A piece closes when bit
     * 1 of the mix is clear.
     */
    public List<String> splitMixedListThird(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051310;
        int z = reversed ^ 0x9a8b4ee;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // Parsed as z - ((y + x) ^ (y ^ c)).
            int t = z - (y + x ^ (y ^ c));
            y = Integer.lowestOneBit(seed) ^ t;
            for (int r = 3; r > 0; --r) {
                // r is 3, 2, 1. Each pass compares t rotated by r with the current x as signed
                // ints.
                if (Integer.rotateRight(t, r & 31) < x) {
                    y ^= seed ^ x;
                } else {
                    x = t + t ^ Integer.rotateRight(t, y & 31);
                }
            }
            x = t * t;
            // Parsed as t ^ ((seed | x) ^ (x & 0x40) ^ (x ^ seed)).
            z = t ^ ((seed | x) ^ x & 0x40 ^ (x ^ seed));
            cur.append(c);
            if (((Integer.rotateLeft(y, 20) - z ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Straight-line fold of n with seed through four conditional rounds on y. z is fixed before
     * the loop.
     */
    public int mixIntFold(int n) {
        int x = seed ^ n;
        int y = Integer.bitCount(x) ^ 0x9a8b3aa;
        int z = x ^ (Integer.lowestOneBit(n) ^ 0x9a8b3aa);
        for (int r = 4; r > 0; --r) {
            // z does not change in the loop, so all four rounds take the same branch.
            if (Integer.rotateRight(z, seed & 31) > 18)
                y ^= (y + n) * 563;
            else
                y += y >>> (z & 31);
        }
        // w is 3 * y, wrapping in 32 bits.
        int w = y + (y + y);
        // The two z terms cancel, so the result is w ^ (rotateLeft(162050986, 27) + w).
        return w ^ z ^ z ^ Integer.rotateLeft(162050986, 27) + w;
    }

    /**
     * Reads characters first to last. A piece closes when bit 0 of the mix is clear.
     */
    public String[] splitMixedTokensAlt(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051687;
        int z = reversed ^ 0x9a8b667;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // x - x is 0, so this branch runs only while z is 0.
            if (x - x == z) {
                z = x - z ^ (Integer.reverseBytes(x) ^ x);
                x += ((z | c) ^ z & 0x1a8) + (Integer.reverseBytes(seed) ^ y);
            } else {
                y ^= (x + c) * 805 + (seed ^ z);
            }
            int shift = z & 31;
            x ^= (y >> shift) + (y + z);
            // Shift binds looser than addition, so y = (y + (z << (y & 31))) << (c & 31).
            y = y + (z << (y & 31)) << (c & 31);
            // The low two bits of z ^ x pick one of four updates.
            int br = (z ^ x) & 3;
            if (br == 0) {
                y += (seed + x) * 731;
            } else if (br == 1) {
                x += y >>> shift ^ z >> (seed & 31);
            } else if (br == 2) {
                x += y - seed - (x - z);
            } else {
                x -= y + x;
            }
            cur.append(c);
            if (((Integer.rotateLeft(y, 15) - z ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] r = new String[out.size()];
        r = out.toArray(r);
        return r;
    }

    /**
     * Mixes up to 32 inputs with its own rounds, then selection-sorts the mixed values like
     * selectionSortInts. It keeps the same first-found choice among equal values.
     */
    public int[] selectionSortIntsAlt(int[] arr, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051287;
        int z = reversed ^ 0x9a8b4d7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int t = 0; t < n; t++) {
            int v = arr[t];
            int u = x - z * x;
            z ^= (z + y) * 469;
            // Parsed as (y * z) ^ (z + u).
            int w = y * z ^ z + u;
            y = w - ((Integer.lowestOneBit(v) ^ u) - Integer.rotateRight(w, z & 31));
            for (int e = 0; e < 2; e++) {
                // u * z may overflow. Whenever it differs from y, y is rebuilt from the element's
                // top set bit.
                if (u * z != y) {
                    y = (y & 0x366 ^ (y | u)) - (Integer.highestOneBit(v) ^ u);
                } else {
                    z -= u ^ u;
                }
            }
            int shift = u & 31;
            if (Integer.rotateRight(z, shift) == 28) {
                x = u - (z >>> shift ^ u >> (seed & 31))
                        - ((Integer.reverseBytes(seed) ^ z) + Integer.rotateLeft(y, v & 31));
            } else {
                // u ^ u is 0, so x = u.
                x = u + (u ^ u);
            }
            // Parsed as (rotateLeft(y, 3) + z) ^ x.
            out[t] = Integer.rotateLeft(y, 3) + z ^ x;
        }
        for (int p = 0; p < n; p++) {
            int best = p;
            for (int b = p + 1; b < n; b++) {
                if (descending ? out[b] > out[best] : out[b] < out[best]) best = b;
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads up to 32 elements first to last and files v ^ z under keys 0 to 5. TreeMap ordering
     * and input order within each list apply, as in bucketIntsByMix13.
     */
    public Map<Integer, List<Integer>> bucketIntsByMix6(int[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 162051701;
        int z = bits ^ 0x9a8b675;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int t = 0; t < n; t++) {
            int v = arr[t];

            for (int e = 0; e < 4; e++) {
                // Simplifies to y = x - (z >> (x & 31)). The next line then squares the new y into
                // x.
                y -= y - x + (z >> (x & 31));
                x ^= y * y;
            }
            // The z ^ z cancels, so y = z * v.
            y = z ^ z ^ z * v;
            int u;
            if (y - x == x) {
                u = x + ((x ^ v) + (z ^ y));
                y -= Integer.rotateLeft(z, y & 31);
            } else {
                // Parsed as x ^ ((y - seed) + (y << (z & 31))).
                u = x ^ y - seed + (y << (z & 31));
            }
            x = u + (y * seed + seed * z);
            // Clearing the sign bit keeps the key in 0 to 5.
            int bucket = ((Integer.rotateLeft(y, 14) - z ^ x) & 2147483647) % 6;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Fourteen-counter histogram over characters read last to first. Each step adds a weight of 1
     * to 4.
     */
    public int[] histogramMix14(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 162050769;
        int z = swapped ^ 0x9a8b2d1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[14];
        for (int t = 0; t < n; t++) {
            char c = s.charAt(n - 1 - t);
            for (int e = 3; e >= 0; --e) {
                // Each of the four passes either adds to x or, when the scaled x wraps back to x
                // itself, stirs z.
                if ((x + e) * 659 != x)
                    x += (x | x) ^ x & 0x160;
                else
                    z ^= z * y + (x + z) * 691;
            }
            z ^= c;
            y += (c + z) * 841;
            Integer.rotateRight(y, seed & 31);
            x = y + y;
            // The masked remainder keeps the index in 0 to 13.
            h[((Integer.rotateLeft(y, 30) - z ^ x) & 2147483647) % 14] += (z & 3) + 1;
        }
        return h;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, starting from seedExtra ^ seed. Each
     * output byte is the low eight bits of the mix.
     */
    public byte[] mixBytes(byte[] in, int seedExtra) {
        int x = seedExtra ^ seed;
        int reversed = Integer.reverse(x);
        int y = 162051693;
        int z = reversed ^ 0x9a8b66d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int t = 0; t < n; t++) {
            byte b = in[t];
            Integer.bitCount(y);
            // Leaves x at 0 whatever the loop count.
            for (int e = 0; e < 4; e++) x = y ^ y;
            y -= Integer.reverse(x) ^ y ^ Integer.rotateRight(z, y & 31);
            // The byte is sign-extended before use, so b lies in -128 to 127. Parsed as z ^ (z -
            // b).
            int u = z ^ z - b;
            // The low two bits of u ^ x choose the update. Values 2 and 3 share the last branch.
            int br = (u ^ x) & 3;
            if (br == 0) {
                y ^= (seed | x) ^ x & 0xe3 ^ (Integer.reverse(y) ^ u);
            } else if (br == 1) {
                x = y - x;
            } else {
                x += Integer.rotateRight(x, x & 31);
            }
            int w = x + (x + u) * 857;
            z = u + Integer.rotateRight(u, y & 31);
            x = w ^ y - w;
            // The cast keeps only the low eight bits of (rotateLeft(y, 13) + z) ^ x.
            out[t] = (byte) (Integer.rotateLeft(y, 13) + z ^ x);
        }
        return out;
    }

    /**
     * Uses the same scaling formula as the other double mixers, dividing by |z| + 1. The sign of
     * each input is kept, and the magnitude is at most 128 times the input's.
     */
    public double[] mixDoublesSecond(double[] d) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 162051145;
        int z = reversed ^ 0x9a8b449;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(d[idx]);
            // Parsed as y -= (highestOneBit(z) ^ y) + ((bits | y) ^ (y & 0x31b)).
            y -= (Integer.highestOneBit(z) ^ y) + ((bits | y) ^ y & 0x31b);
            int u = ((x | y) ^ y & 0x284) - (y ^ y);
            for (int r = 2; r > 0; --r) {
                // Compares z * 2 and then z * 1 with y. Either product may wrap.
                if (z * r <= y) {
                    u -= y + u ^ (Integer.reverse(z) ^ u);
                } else {
                    z ^= (Integer.highestOneBit(z) ^ z) - seed * u;
                }
            }
            // r runs 2, 1, 0, and reverse(r) moves its bits to the top of the word.
            for (int r = 2; r >= 0; --r) {
                u ^= u - u ^ z * y;
                y += (Integer.reverse(r) ^ z) - Integer.rotateRight(y, u & 31);
            }
            // Parsed as x = (u ^ (y - u)) - (u >> (y & 31)).
            x = u ^ y - u - (u >> (y & 31));
            out[idx] = d[idx] * (((Integer.rotateLeft(y, 7) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }
}
