/*
 * Provides deterministic integer mixing routines that hash, sort, bucket, split, encode and scale
 * small inputs, all driven by the seed field. Each method keeps its own local registers (h0, h1,
 * h2 and similar), starts them from seed and fixed constants, and updates them once per input
 * element, so every element influences the mixing of all later ones. Array, string and matrix
 * inputs are capped (32 elements, 64 characters, 16 by 16 cells), count limits are clamped to 0
 * through 64, and null array, string or map arguments are read as empty. No method assigns a
 * field, so results depend on the arguments and the seed value at call time, plus the external
 * mixer called in mixUsingHelper.
 */
package app.hash;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Jednostavni hash/mix utility-ji za raznorodne primjere (stringovi, brojevi, kolekcije).
 * Sve je deterministicko i ne oslanja se na runtime nasumicnost.
 */
public final class HashMixer11 {

    public final long salt = 645983492L;
    /**
     * Mixed into the starting state of the methods below and read again inside their loops;
     * assigning a different value between calls changes their outputs, while the same seed and
     * arguments reproduce the same results.
     */
    public int seed = 0xE022;

    /**
     * Returns the hashed images of the first 32 values, sorted, not the input values themselves; a
     * null array gives an empty array. Each image depends on the value and on registers carried
     * over from every earlier position, so equal inputs at different positions usually map to
     * different outputs.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 645984310, h2 = Integer.bitCount(h0) ^ 0x2680_f036;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int base = values[i];
            h2 ^= (seed + h0) * 103 + h1 * h0;
            for (int r = 4; r > 0; r--) {
                int t = h0 - (Integer.reverse(h0) ^ h2);
                h0 = t ^ t;
            }
            Integer.highestOneBit(seed);
            int shifted = h2 >> (seed & 31);
            // The current input value enters the state here, combined with the carried registers
            // h1 and h2.
            h0 = shifted + (base ^ shifted ^ (h2 ^ h1));
            for (int r = 1; r > 0; r--) {
                // Operator precedence matters: & binds tighter than ^, so this is (h0 | seed) ^
                // (h0 & 0x3D7).
                h2 = (h0 | seed) ^ h0 & 0x3D7;
                h1 = ((h2 | h2) ^ h2 & 0x172) - h1 * seed;
            }
            // Subtraction binds tighter than ^, so the stored image is (rotateLeft(h1, 28) - h2) ^
            // h0.
            out[i] = Integer.rotateLeft(h1, 28) - h2 ^ h0;
        }
        // Insertion sort over at most 32 images. Strict comparisons never move an element past an
        // equal one, so the sort is stable. Ascending example: {5, 2, 9} takes key 2, shifts 5
        // right and gives {2, 5, 9}; descending flips the test and gives {9, 5, 2}.
        for (int i = 1; i < count; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles a single int with the seed in a fixed number of steps with no loops over input, so
     * the cost is constant and the same v and seed reproduce the same value.
     */
    public int mixInt(int v) {
        int h0 = v ^ seed;
        int h1 = Integer.bitCount(h0) ^ 0x2680_ef57;
        int h2 = 645984087 + (h1 + h1) * 415;
        int h3 = h1 ^ seed;
        for (int r = 0; r < 4; r++) {
            h0 ^= Integer.bitCount(seed);
            h2 = h3 + seed - h3 * h3;
        }
        int t = h0 - ((h3 ^ h3) + ((h2 | h3) ^ h2 & 0x36F)) + (h3 - h2);
        int u = t * h2 ^ ((seed | t) ^ t & 0x2FE);
        // Reads as t ^ (rotateLeft(h2, 20) + u), because + binds tighter than ^.
        return t ^ Integer.rotateLeft(h2, 20) + u;
    }

    /**
     * Returns the position of the last of the first 32 elements at which the running mix equals
     * target, or -1 when none matches or the array is null or empty. The loop never breaks, so a
     * later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] values, int target) {
        int h0 = seed ^ target;
        int h1 = 645983913;
        int h2 = Integer.reverseBytes(h0) ^ 0x2680_eea9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = h2 - (h0 - h0);
            // The low two bits of h1 * h0 pick one of the updates below; a value of 1 matches no
            // branch, so h0 and h1 go on unchanged to the common steps.
            int sel = h1 * h0 & 3;
            if (sel == 0) {
                h0 ^= Integer.reverseBytes(base);
                // The shift amount comes from the low five bits of the element, so only 0 through
                // 31 are possible and the shift never exceeds the int width.
                h0 -= base >>> (v & 31);
            } else if (sel == 2) {
                h1 -= h0 + h0 - (h0 >> (seed & 31));
            } else if (sel == 3) {
                h0 -= h0 - base ^ seed + base;
            }
            h1 -= h0 * h0;
            h2 = ((h1 | h1) ^ h1 & 0x26E) + (h1 + h0);
            h0 += Integer.lowestOneBit(h0) ^ h2;
            // Subtraction binds tighter than ^, so the compared word is (rotateLeft(h1, 29) - h2)
            // ^ h0.
            if ((Integer.rotateLeft(h1, 29) - h2 ^ h0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups the first 32 values into buckets keyed 0 through 13. Values are walked from last to
     * first, and each list stores v ^ h2 rather than v. The LinkedHashMap lists keys in order of
     * first use, and each list keeps the order in which values were processed.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int h0 = seed;
        int h1 = 645984150;
        int h2 = Integer.bitCount(h0) ^ 0x2680_ef96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads from the end: for n = 3 the loop visits positions 2, 1, 0.
            int v = values[n - 1 - i];
            int s = h1 - (Integer.reverseBytes(seed) ^ h0 ^ ((h2 | h1) ^ h2 & 0x39));
            int temp = h2 - (h2 - (s + h2));
            int shift = v & 31;
            int r;
            // The branch depends on whether s rotated by the element's low five bits happens to
            // equal h0; either way r is produced for the updates that follow.
            if (Integer.rotateRight(s, shift) != h0) {
                s += Integer.rotateLeft(temp, h0 & 31) ^ (h0 ^ s);
                r = h0 + ((s ^ h0) - (s - seed));
            } else {
                int hb = Integer.highestOneBit(s) ^ h0;
                r = Integer.rotateRight(s, h0 & 31) ^ hb;
            }
            int mixed = temp ^ s + v - (r + s);
            int diff = mixed - v;
            h1 = Integer.rotateLeft(s, shift) ^ diff;
            h2 = mixed + (r - seed);
            h0 = r - (h2 + v) * 43;
            // Masking with 0x7fff_ffff clears the sign bit so % 14 lands in 0..13. Example: a
            // mixed word of 0x80000020 masks to 32, and 32 % 14 is 4.
            int key = ((Integer.rotateLeft(h1, 28) + h2 ^ h0) & 0x7fff_ffff) % 14;
            // computeIfAbsent creates a bucket's list on the first value that maps to it, so empty
            // buckets never appear in the map.
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ h2);
        }
        return out;
    }

    /**
     * Produces one output character per input character, up to 64, with the output range fixed no
     * matter what the input characters are. Each output character depends on every input character
     * before it, so changing one input character can alter all later output.
     */
    public String encodeToChars(String s) {
        int h0 = seed;
        int h1 = 645984475;
        int h2 = Integer.reverse(h0) ^ 0x2680_f0db;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int h3 = h1 + ((h2 | h2) ^ h2 & 0x2D2);
            for (int j = 1; j > 0; j--)
                h0 = h0 + (h2 + h2 + (h3 ^ h0)) + (seed + h3);
            for (int k = 0; k < 2; k++) {
                h2 -= h2 << (h3 & 0x1F);
                h3 ^= Integer.rotateRight(h0, h0 & 31) ^ (Integer.lowestOneBit(h3) ^ h0);
            }
            // The only place the current character enters; & binds before ^, so this subtracts (c
            // | h2) ^ (h2 & 0x3A).
            h0 -= (c | h2) ^ h2 & 0x3A;
            h1 = h3 - (h0 + seed);
            h2 ^= seed ^ h0 ^ h1 * seed;
            // & 0x3F keeps 0..63 and + 32 shifts that to code points 32..95, the space through
            // underscore. Example: low bits 42 give character 74, which is 'J'.
            sb.append((char) (((Integer.rotateLeft(h1, 15) - h2 ^ h0) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a 15-bin histogram from the first 64 characters read from last to first. Each
     * character adds between 1 and 4 to one bin, so the bins sum to between limit and 4 * limit; a
     * null or empty string returns all zeros.
     */
    public int[] histogramHash(String s) {
        int h0 = seed;
        int h1 = 645983890;
        int h2 = Integer.bitCount(h0) ^ 0x2680_ee92;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < limit; i++) {
            // Walks backwards: for limit 3 the characters at 2, 1, 0 are mixed in that order.
            char c = str.charAt(limit - 1 - i);
            h0 ^= Integer.reverseBytes(h0) ^ h0 ^ c;
            // The shift uses only the low five bits of seed; with the default seed 0xE022 that is
            // 2.
            if (h2 >> (seed & 31) == h2) {
                h1 -= (h0 + h2) * 927 + ((h2 | h1) ^ h2 & 0x8A);
            } else {
                h0 -= ((h1 | h2) ^ h1 & 0x28F) + (h1 - h1);
            }
            int t = h1 - (h2 + h0 + ((h2 | h1) ^ h2 & 0xE8));
            h1 = t - (t * h0 ^ Integer.rotateRight(h0, t & 31));
            for (int k = 0; k < 2; k++) {
                h2 ^= (seed + h1) * 725;
            }
            // The masked word modulo 15 selects bin 0..14, and (h2 & 3) + 1 is the weight 1..4
            // added to it.
            hist[((Integer.rotateLeft(h1, 7) + h2 ^ h0) & 0x7fff_ffff) % 15] += (h2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns min(64, max(0, limit)) packed 64-bit values. limit is also XORed into the starting
     * h0, so lists for different limits start from different states and the shorter one need not
     * be a prefix of the longer.
     */
    public List<Long> generateLongs(int limit) {
        int h0 = seed ^ limit;
        int h1 = 645983709;
        int h2 = Integer.reverse(h0) ^ 0x2680_eddd;
        List<Long> out = new ArrayList<>();
        // Clamps the count: limit 100 gives 64 values, limit -5 gives an empty list.
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            for (int r = 1; r > 0; r--) {
                if (h0 << (h0 & 31) < h2) {
                    h1 ^= Integer.rotateRight(h1, h2 & 31);
                } else {
                    h0 -= h0 ^ h1 ^ h0 - h0;
                }
            }
            int x = h1 - (h1 ^ h0);
            h2 -= Integer.rotateRight(h0, h2 & 31);
            for (int r = 3; r > 0; r--) {
                x = Integer.rotateRight(h0, x & 31) - (x + h2) * 603;
                h2 -= Integer.rotateRight(h2, h2 & 31);
            }
            h1 = x + (seed + h0) * 665;
            // Packs two words: the final mix is shifted into the high 32 bits, and h1 masked with
            // 0xFFFFFFFFL fills the low 32. Without the mask a negative h1 such as -1 would
            // sign-extend to all ones and overwrite the high half.
            out.add(((long) (Integer.rotateLeft(h1, 28) - h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells into one long. Rows are taken in order, each row
     * is read right to left, null rows are skipped without touching the state, and rows of
     * different lengths are allowed. A null or empty matrix returns the packing of the starting
     * registers.
     */
    public long hashMatrix(int[][] m) {
        int h0 = seed;
        int h1 = 645983980, h2 = Integer.bitCount(h0) ^ 0x2680_eeec;
        int rows = m == null ? 0 : Math.min(m.length, 16), cols;
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j reads the same row from its last kept cell back to index 0.
                int v = m[i][cols - 1 - j];
                h2 -= (h1 + h0) * 827;
                int t = h0 - (h0 << (h0 & 31) ^ h2 + seed);
                int u = t - (seed + h2 + (t + h2) * 287);
                h1 = (u | h2) ^ u & 0xB5 ^ h1;
                for (int r = 2; r > 0; r--) {
                    h2 ^= h2 >> (h2 & 31);
                    h1 ^= (h2 + u) * 131;
                }
                // The cell value enters the state only here.
                h0 = u - (h1 - v + (Integer.reverse(seed) ^ h2));
            }
        }
        // High word is (rotateLeft(h1, 30) - h2) ^ h0 and low word is h1 unsigned, as in the other
        // packed results.
        return ((long) (Integer.rotateLeft(h1, 30) - h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters in order. seedExtra is XORed with seed for the starting h0,
     * so different seedExtra values give different starting states; a null or empty string returns
     * the mix of the starting registers.
     */
    public int hashStringWithSeed(String s, int seedExtra) {
        int h0 = seedExtra ^ seed;
        int h1 = 645983646, h2 = Integer.bitCount(h0) ^ 0x2680_ed9e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            h2 -= h2 * h1 - (h2 + h2);
            int t = h1 - (seed + h2) * 297;
            int rot = t & 0x1F;
            h0 += (t + t) * 451 ^ Integer.rotateLeft(h0, rot);
            for (int j = 4; j > 0; j--) {
                int p = h0 * t;
                // Four inner rounds per character, each folding the product h0 * t with a rotation
                // whose distance comes from h2, with the round counter j mixed in.
                h0 = p - ((t + j) * 397 ^ Integer.rotateLeft(p, h2 & 31));
            }
            // The character joins through (t | c) ^ (t & 0x19c), since & binds tighter than ^.
            h1 = t + (((t | c) ^ t & 0x19c) + Integer.rotateRight(h2, rot));
        }
        return Integer.rotateLeft(h1, 26) + h2 ^ h0;
    }

    /**
     * Like sortIntsMixed, returns sorted images of the first 32 values rather than the values,
     * using a different per-element mix that branches on two state bits.
     */
    public int[] sortIntsShifted(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 645984007, h2 = Integer.reverseBytes(h0) ^ 0x2680_ef07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h2 -= h1 + h0;
            int t = h0 * h2 - (h0 + h0);
            h1 = (h2 ^ t) - ((h2 | h2) ^ h2 & 0x275);
            int rot = h1 & 31;
            int mix = t ^ (t + v ^ t >> rot);
            // The low two bits of reverseBytes(h1) ^ h1 pick which register is disturbed for this
            // element.
            switch ((Integer.reverseBytes(h1) ^ h1) & 3) {
                case 0:
                    h1 ^= Integer.rotateRight(mix, mix & 31);
                    break;
                case 1:
                    h2 += seed + mix ^ Integer.rotateLeft(mix, rot);
                    break;
                case 2:
                    h2 += seed + h2;
                    break;
                case 3:
                    h1 -= Integer.rotateLeft(h2, mix & 31) ^ (seed ^ h1);
                    break;
                default:
                    h1 += Integer.rotateRight(h1, seed & 31);
                    break;
            }
            int d = mix - Integer.rotateRight(h2, h1 & 31);
            h0 = d + (h1 - v + (d + h2));
            out[i] = Integer.rotateLeft(h1, 24) ^ h0 ^ h2;
        }
        // Same stable insertion sort as in sortIntsMixed: strict comparisons keep equal images in
        // their original order.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first. h0 is overwritten with the character XOR
     * h1 on every step, so for a nonempty string seedExtra reaches the result only through
     * Integer.bitCount(seedExtra ^ seed) in the starting h2.
     */
    public int hashStringPair(String s, int seedExtra) {
        int h0 = seedExtra ^ seed;
        int h1 = 645984214, h2 = Integer.bitCount(h0) ^ 0x2680_efd6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Walks the string backwards; for a two-character string the character at 1 is mixed
            // before the one at 0.
            h0 = str.charAt(n - 1 - i) ^ h1;
            int t = h1 + (((h1 | h0) ^ h1 & 0x315) - (h2 + seed) * 817);
            int u = (h0 ^ seed) + (t + seed);
            h1 = t ^ seed * h0;
            // The unsigned shift >>> fills with zeros, so the subtracted value is never negative
            // before the subtraction wraps.
            h2 = u - (u >>> (h1 & 31));
        }
        return Integer.rotateLeft(h1, 3) - h2 ^ h0;
    }

    /**
     * Scales each of the first 32 doubles by a factor between 1 / (|h1| + 1) and 128 / (|h1| + 1).
     * Because the factor is positive and finite, zero stays zero with its sign, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] a) {
        int h0 = seed;
        int h1 = 0x2680_efe1 ^ Integer.reverseBytes(h0);
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits. Example: 1.0 has
            // bits 0x3FF0000000000000, whose low word is 0, so bits and rot are both 0.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int base = h1 + h0;
            int rot = bits & 31;
            Integer.rotateLeft(h0, rot);
            Integer.bitCount(seed);
            // base and h0 do not change inside this loop, so it lowers h1 by 8 * (base + h0),
            // wrapping modulo 2^32.
            for (int r = 0; r < 4; r++) {
                int t = base + h0;
                h1 -= t + t;
            }
            // The numerator factor is the masked word (0..127) plus 1, so 1..128. Converting h1 to
            // double before Math.abs keeps Integer.MIN_VALUE from staying negative: it becomes
            // 2147483648.0.
            out[i] = a[i]
                    * (((Integer.rotateLeft(base * h0 + (h1 >> rot) + ((bits | h0) ^ h0 & 0x8C), 13) + h1 ^ h0) & 0x7F) + 1.0)
                    / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Every step below uses only h0 and seed, so the result depends on x ^ y alone: swapping the
     * arguments gives the same value, and so do (1, 2) and (0, 3), whose XOR is 3 in both cases.
     */
    public int mixPair(int x, int y) {
        int h0 = x ^ y ^ seed;
        int h1 = Integer.bitCount(h0) ^ 0x2680_ed31;
        int h2 = h1 + (((h1 | 0x2680_ed31) ^ h1 & 0x2B6) - (Integer.reverseBytes(h0) ^ h0));
        int t = 0x2680_ed31 ^ (h2 << (seed & 31) ^ ((0x2680_ed31 | seed) ^ 0x101));
        int h3 = t + (Integer.reverseBytes(t) ^ t);
        for (int r = 0; r < 4; r++) {
            h3 -= h0 - h0 - (seed + h2);
        }
        int u;
        // The branch taken decides whether u comes from shifting h0 by the seed's low five bits,
        // which also lowers h2, or from h3 and h0 without touching h2.
        if ((h2 + h3) * 103 == h2) {
            u = h0 << (seed & 31);
            h2 -= u;
        } else {
            u = h3 - (h3 + h0);
        }
        // rotateLeft applies to u ^ (rotateLeft(h0, seed & 31) + 2 * h2), because + binds tighter
        // than ^ inside the argument.
        return h0 ^ Integer.rotateLeft(u ^ Integer.rotateLeft(h0, seed & 31) + (h2 + h2), 25) ^ h2;
    }

    /**
     * Unlike mixPair, a also enters separately (in x3, x4 and the shift distance), so swapping a
     * and b generally changes the result.
     */
    public int combineInts(int a, int b) {
        int x1 = b ^ a ^ seed;
        int x2 = Integer.reverseBytes(x1) ^ 0x2680_efda;
        int x3 = 0x2680_efda ^ ((x2 | a) ^ x2 & 0x20C);
        int x4 = x1 + (x1 << (a & 31) ^ seed * x3);
        for (int i = 0; i < 3; i++) {
            // x3 - x3 is zero, so this test reduces to x2 <= 0; the branch can change from one
            // pass to the next because the else arm updates x2.
            if (x3 - x3 >= x2) {
                x4 ^= (x4 | x4) ^ x4 & 0x33E;
            } else {
                x2 += (x2 + x2) * 113 ^ (seed + x4) * 577;
            }
        }
        int both = x2 | x3;
        if ((x2 & 0x1FC ^ both) < x2) {
            int t = x4 - ((x2 | x4) ^ x2 & 0x2EE);
            x4 = t + ((both ^ x3 & 0x21) + (Integer.reverse(t) ^ t));
        } else {
            x2 ^= (x2 + x4) * 405;
        }
        int x5 = x3 + (x4 - x3);
        int x = (x4 + x5) * 209 ^ x2;
        // Evaluated as x ^ (x4 * x) ^ (x4 ^ rotateLeft(x5, 15)), since * binds tighter than ^.
        return x ^ x4 * x ^ (x4 ^ Integer.rotateLeft(x5, 15));
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces. Each character is
     * appended before the cut test, so no piece is empty and joining the pieces gives the first 64
     * characters back; a null or empty string yields an empty array.
     */
    public String[] splitHashedChunks(String s) {
        int h0 = seed;
        int h1 = 645983800;
        int h2 = Integer.reverse(h0) ^ 0x2680_ee38;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int h3;
            // The branch depends on the wrapped product (h2 + h0) * 823 compared with h0, so which
            // arm runs cannot be read from the character alone.
            if ((h2 + h0) * 823 <= h0) {
                int u = h2 + (h0 + c) * 537;
                h3 = u + (h0 << (u & 31) ^ ((u | c) ^ u & 0x2B8));
            } else {
                h3 = Integer.rotateLeft(h1, c & 31) - h2 * c;
            }
            h0 -= h3 - seed + (Integer.lowestOneBit(seed) ^ h0);
            int t = h0 - seed - Integer.rotateLeft(h3, c & 31);
            h1 = (h1 + c) * 293 + (h0 + h0);
            h2 = (h0 | h0) ^ h0 & 0x3A2 ^ t;
            sb.append(c);
            // Mask 0x5 tests bits 0 and 2; the piece is closed after this character only when both
            // are zero.
            if (((Integer.rotateLeft(h1, 17) ^ h0 ^ h2) & 0x5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing text that no cut closed.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(String[]::new);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f.
     * The tag depends on the running state, so repeats of one string can land under different
     * keys; the map lists keys in order of first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int h0 = seed;
        int h1 = 645983710;
        int h2 = Integer.reverseBytes(h0) ^ 0x2680_edde;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes hash 0 to the mix.
            int h = s == null ? 0 : s.hashCode();
            for (int r = 0; r < 3; r++) {
                h2 -= h2 + h - (h2 + h1);
                h1 ^= Integer.rotateRight(h1, h1 & 31) ^ h2 - seed;
            }
            int t = h0 - h0 - (h2 - h1);
            int u = h1 - (((h1 | h) ^ h1 & 0x39E) + (t + seed));
            h1 = u + (t * seed - (seed + u) * 699);
            h2 = t - (h0 << (h0 & 31) ^ h * t);
            for (int j = 1; j > 0; j--) h0 = h0 - (h2 - h2) + (j - 1);
            String s2 = items[i];
            // The tag is a 5-bit value printed in hex, one or two digits. Example: item "  ab "
            // with tag 26 becomes key "ab1a"; a null item uses an empty text part.
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 29) ^ h0 ^ h2) & 31);
            // getOrDefault returns 0 for a new key, so the first occurrence stores 1.
            counts.put(key, (1 + counts.getOrDefault(key, 0)));
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty consecutive pieces whose
     * concatenation equals that prefix; cut points come from the running mix rather than from the
     * characters' meaning.
     */
    public String[] splitByMix(String s) {
        int h0 = seed;
        int h1 = 645984158;
        int h2 = Integer.reverseBytes(h0) ^ 0x2680_ef9e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int x = h0 ^ (h1 ^ c) - Integer.rotateLeft(h2, c & 31);
            int y = h1 ^ Integer.rotateLeft(x, x & 31) + (h1 - c);
            h0 = h2 - x;
            // Parsed as (h0 >> (y & 31)) & 3, picking one of four updates to h2, h0 or y.
            switch (h0 >> (y & 31) & 3) {
                case 0: h2 ^= h2 * c; break;
                case 1: h2 ^= h0; break;
                case 2: h0 = y * h2; break;
                default: y = (h2 + h2) * 597; break;
            }
            h2 ^= seed + h0 ^ (h2 ^ h2);
            h1 = y ^ (Integer.highestOneBit(h2) ^ y) - (Integer.highestOneBit(h2) ^ y);
            sb.append(c);
            // Mask 0x6 tests bits 1 and 2 of (rotateLeft(h1, 13) - h2) ^ h0; both zero closes the
            // piece.
            if (((Integer.rotateLeft(h1, 13) - h2 ^ h0) & 0x6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(String[]::new);
    }

    /**
     * Returns min(64, max(0, limit)) packed longs. lim counts down from n - 1 to 0, so each step
     * mixes its distance from the end, and limit also seeds h0.
     */
    public List<Long> generateKeys(int limit) {
        int h0 = seed ^ limit;
        int h1 = 645984139;
        int h2 = Integer.bitCount(h0) ^ 0x2680_ef8b;
        List<Long> keys = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int lim = n - 1 - i;
            int[] tempStack = new int[]{
                    h1 - h1,
                    Integer.rotateRight(h2, lim & 31),
                    Integer.rotateLeft(h0, h0 & 31),
                    (h2 | lim) ^ h2 & 0x2B3
            };
            // Folds the four stacked values into h0 in order, each through a subtraction and the
            // seed mask step.
            for (int t = 0; t < 4; t++) {
                int diff = h0 - tempStack[t];
                h0 = h0 & 0xB8 ^ (seed | h0) ^ diff;
            }
            // Four rounds that either lower h2 or scale h1, chosen each round by whether h1 equals
            // reverseBytes(h1) ^ h1.
            for (int r = 4; r > 0; r--) {
                if ((Integer.reverseBytes(h1) ^ h1) == h1) {
                    h2 -= Integer.rotateRight(h1, h1 & 31) + ((h2 | h0) ^ h2 & 0x182);
                } else {
                    h1 += (h0 + h1) * 871;
                }
            }
            h1 = (h1 + h2) * 425;
            int d = h0 - (h2 - lim);
            h0 = (Integer.highestOneBit(d) ^ h1) - (d ^ d);
            h2 -= Integer.reverse(h0) ^ h2;
            // High word (rotateLeft(h1, 13) - h2) ^ h0, low word h1 unsigned.
            keys.add(((long) (Integer.rotateLeft(h1, 13) - h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL));
        }
        return keys;
    }

    /**
     * Returns one output byte per input byte, for the first 32 bytes; key and seed start the
     * state, so the same data with another key gives different bytes. A null array gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h0 = key ^ seed;
        int h1 = 645983790;
        int h2 = Integer.bitCount(h0) ^ 0x2680_ee2e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = ((h2 | seed) ^ h2 & 0x1BF) - (h2 + seed);
            h0 ^= (h1 + h1) * 37;
            for (int r = 1; r > 0; r--) {
                // b is sign-extended when it joins the int expression in the branch below, so a
                // byte of 0x80 counts as -128.
                if (h0 << (h0 & 31) == h1) {
                    t -= Integer.rotateRight(h1, seed & 31) ^ ((h1 | b) ^ h1 & 0x341);
                } else {
                    t ^= h1 - t;
                }
            }
            for (int j = 0; j < 4; j++) {
                // Four rounds that either fold seed into t or scale h1, depending on h0 + j
                // against h1.
                if (h0 + j < h1) {
                    t = seed ^ h1 ^ t;
                } else {
                    h1 = (h1 + j) * 683;
                }
            }
            h2 = Integer.lowestOneBit(seed) ^ t ^ (b + t) * 113 ^ t;
            // The cast keeps only the low 8 bits of the mixed int as the output byte.
            out[i] = (byte) (Integer.rotateLeft(h1, 22) - h2 ^ h0);
        }
        return out;
    }

    /**
     * Returns sorted hashed images for the first n positions, using the same stable insertion sort
     * as the other sort methods.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 645983831;
        int h2 = Integer.reverse(h0) ^ 0x2680_ee57;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h2 - ((h2 >> (h1 & 31)) - ((seed | h2) ^ h2 & 0x43));
            int rot = h1 >>> (h0 & 31);
            for (int r = 1; r > 0; r--) {
                rot = Integer.rotateLeft(h1, h1 & 31);
                h1 ^= (rot + t) * 537 ^ (Integer.lowestOneBit(rot) ^ rot);
            }
            h0 = rot - ((rot | h1) ^ rot & 0x254);
            h2 = t + (t + h1);
            out[i] = Integer.rotateLeft(h1, 15) ^ h0 ^ h2;
        }
        // Stable insertion sort; descending only flips the comparison, so equal images keep their
        // order.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 values, in input order, into buckets keyed 0 through 7, storing v ^ h2
     * for each value.
     */
    public Map<Integer, List<Integer>> bucketIntsSmall(int[] values) {
        int h0 = seed;
        int h1 = 645984139;
        int h2 = Integer.reverse(h0) ^ 0x2680_ef8b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int tempt = h2 - (h0 - h0);
            int[] mix = new int[]{
                    (h0 | h1) ^ h0 & 0x9a,
                    Integer.rotateRight(h1, v & 0x1f)
            };
            // Adds the contribution of both mix entries to h1 in turn; the second entry depends on
            // the element's low five bits.
            for (int j = 0; j < mix.length; j++) h1 += (Integer.highestOneBit(mix[j]) ^ h1) - (h0 >>> (tempt & 0x1f));
            h0 = (h0 ^ h0 - v) - (h1 ^ v);
            h2 = tempt - h1 + Integer.rotateRight(h0, seed & 0x1f);
            // Clearing the sign bit before % 8 keeps keys in 0..7.
            int key = ((Integer.rotateLeft(h1, 14) ^ h0 ^ h2) & 0x7fff_ffff) % 8;
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ h2);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with key and seed starting the state; a
     * null array gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int h0 = key ^ seed;
        int h1 = 645983748, h2 = Integer.bitCount(h0) ^ 0x2680_ee04;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The byte is promoted to int with sign extension, so for (byte) 0x80, that is -128,
            // lowestOneBit returns 128.
            h1 -= (Integer.lowestOneBit(b) ^ h1) - (h1 + h0) * 827;
            int rot = h0 & 31;
            // rotateRight can yield a negative int, which also passes this < 4 test.
            if (Integer.rotateRight(h1, rot) < 4) {
                h2 ^= h2 ^ h1;
                h0 ^= Integer.rotateLeft(h1, rot) ^ Integer.rotateRight(h0, h2 & 31);
            } else {
                h0 -= Integer.reverseBytes(b) ^ h0 ^ h2 + h0;
            }
            int t = h2 ^ (h0 + h1) * 447 ^ h1 - seed;
            h2 = t + ((b | t) ^ t & 0x2BC);
            // The low 8 bits of (rotateLeft(h1, 23) + h2) ^ h0 become the output byte.
            out[i] = (byte) (Integer.rotateLeft(h1, 23) + h2 ^ h0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, so the pieces hold reversed text:
     * for "abc" they join to "cba". No piece is empty and a null string yields an empty array.
     */
    public String[] chunkByBits(String s) {
        int h0 = seed;
        int h1 = 645983502;
        int h2 = Integer.reverseBytes(h0) ^ 0x2680_ed0e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int r = 3; r > 0; r--) {
                h0 += (h1 ^ h0) - (h0 + c);
                h2 = h1 >> (seed & 31);
            }
            int t = h2 + (h0 + h1);
            for (int j = 0; j < 4; j++) {
                if ((h0 + j) * 897 != h0) {
                    h1 ^= t + h1 - Integer.rotateRight(h0, seed & 31);
                } else {
                    h1 = (seed ^ h0) + (h1 + j) * 333;
                }
            }
            h2 = t - (Integer.rotateRight(h0, seed & 31) ^ Integer.rotateLeft(h1, t & 31));
            h0 ^= seed * h2 ^ Integer.rotateLeft(h1, c & 31);
            sb.append(c);
            // Only bit 0 is tested, so a cut follows a character whenever the low bit of the mixed
            // word is zero.
            if (((Integer.rotateLeft(h1, 29) ^ h0 ^ h2) & 0x1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(String[]::new);
    }

    /**
     * Like chunkByBits, walks the first 64 characters backwards and returns non-empty pieces that
     * join to the reversed prefix, here as a list.
     */
    public List<String> chunkStringList(String s) {
        int h0 = seed;
        int h1 = 645983862;
        int h2 = Integer.reverse(h0) ^ 0x2680_ee76;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            h2 -= Integer.rotateRight(h0, seed & 31);
            // The comparison uses wrapped int arithmetic, so the outcome is not simply the sign of
            // h1.
            if (h2 - h1 <= h2) {
                h1 += Integer.lowestOneBit(h0) ^ h0 ^ (h2 + c) * 131;
                h2 = h0 - h2;
            } else {
                h0 += (seed + h1) * 523 + ((h0 | h2) ^ h0 & 0x120);
            }
            int t = h0 + (Integer.reverse(h0) ^ h0);
            int u = t - (h1 + t);
            h0 = u + ((u | h2) ^ u & 0x396);
            if (h2 - seed > h1) {
                h1 = (h2 + h2) * 7 + ((h0 | c) ^ h0 & 0x346);
            } else {
                h0 += h0 - 1 - (Integer.lowestOneBit(h0) ^ h2);
            }
            h1 += (Integer.highestOneBit(h2) ^ h2) + (h2 + h1) * 691;
            sb.append(c);
            // Mask 5 tests bits 0 and 2 of (rotateLeft(h1, 8) + h2) ^ h0.
            if (((Integer.rotateLeft(h1, 8) + h2 ^ h0) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Walks the first 64 characters backwards and returns non-empty pieces that join to the
     * reversed prefix.
     */
    public List<String> splitStringList(String s) {
        int h0 = seed;
        int h1 = 645984161;
        int h2 = Integer.bitCount(h0) ^ 0x2680_efa1;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int j = 1; j > 0; j--) {
                if (Integer.rotateLeft(h1, h0 & 31) > h2) {
                    h2 -= h2 ^ h0;
                } else {
                    h1 ^= ((h1 | (j - 1)) ^ h1 & 0x253) + (h1 - h2);
                }
            }
            // Four rounds that feed h0 and h1 into each other, so both depend on all previous
            // characters before the current one is added.
            for (int r = 0; r < 4; r++) {
                h0 += h1 + h2 - h1 * h1;
                h1 ^= Integer.reverse(h0) ^ h0;
            }
            // The character joins the state here, XORed into h0 along with the top bit of seed.
            h0 ^= h2 ^ h1 + c - ((h1 | c) ^ h1 & 0x179) ^ Integer.highestOneBit(seed);
            h2 = Integer.rotateRight(h1, h1 & 31);
            sb.append(c);
            // Mask 6 tests bits 1 and 2 of (rotateLeft(h1, 3) - h2) ^ h0.
            if (((Integer.rotateLeft(h1, 3) - h2 ^ h0) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Groups the first 32 values into buckets keyed 0 through 10. The TreeMap returns keys in
     * ascending order, not in order of first use as the LinkedHashMap buckets do; each bucket
     * stores v ^ h2.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int h0 = seed;
        int h1 = 645983508;
        int h2 = Integer.reverseBytes(h0) ^ 0x2680_ed14;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = h2 & 31;
            h0 ^= h0 >>> rot;
            int rot2 = h0 & 31;
            if (h2 << rot2 != h0) {
                h1 += Integer.rotateLeft(h0, rot2);
            }
            int t = (h2 + h2) * 963 ^ h1 >> rot;
            h2 = t ^ (t ^ t) + (h0 + h1);
            // Clearing the sign bit before % 11 keeps every key in 0..10.
            int key = ((Integer.rotateLeft(h1, 24) ^ h0 ^ h2) & 0x7fffffff) % 11;
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ h2);
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 at which the running mix equals target, or -1
     * if none does; the loop keeps going after a match.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int h0 = seed ^ target;
        int h1 = 645983766, h2 = Integer.reverse(h0) ^ 0x2680_ee16;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 ^ (h2 ^ h1);
            for (int r = 2; r > 0; r--) {
                // The conditional picks either a rotation of t by h0's low five bits or t - seed,
                // depending on how h0 compares with its own rotation.
                t ^= Integer.rotateLeft(h0, seed & 31) <= h0 ? Integer.rotateLeft(t, h0 & 31) : t - seed;
            }
            h2 += (h0 + h2) * 773;
            // (h2 + h2) * 731 is even, so its low two bits give only 0 or 2.
            switch ((h2 + h2) * 731 & 3) {
                case 0: h2 -= Integer.rotateLeft(h2, h0 & 31) - (t ^ Integer.lowestOneBit(seed)); break;
                case 1: h0 ^= (h0 + h0) * 145; break;
                case 2: break;
                default: h0 -= h2 >> (t & 31); break;
            }
            h1 = seed + h2;
            if ((Integer.rotateLeft(h1, 2) ^ h0 ^ h2) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces that join back to that
     * prefix; a null string gives an empty array.
     */
    public String[] splitWords(String s) {
        int h0 = seed;
        int h1 = 0x2680_ef50 ^ Integer.reverseBytes(h0);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int r = 0; r < 2; r++) {
            }
            Integer.rotateLeft(h1, seed & 31);
            int th = h0 - seed + (h0 ^ h0);
            // Parsed as (h1 >> (seed & 31)) & 3, so the update chosen depends on h1 and the seed's
            // shift distance.
            switch (h1 >> (seed & 31) & 3) {
                case 0: h0 += (seed + h0) * 141; break;
                case 1: h1 -= h0 - h1; break;
                case 2: h0 += (h1 + c) * 935 ^ th - h0; break;
                case 3: h1 = Integer.rotateLeft(h0, h1 & 31) - (h1 ^ Integer.bitCount(c)); break;
                default: h1 = (h0 ^ c) + (h1 ^ h0); break;
            }
            int t = th + (Integer.reverseBytes(seed) ^ h0);
            sb.append(c);
            // Mask 0x3 tests the two lowest bits of rotateLeft(t, 1) ^ h0 ^ h1.
            if (((Integer.rotateLeft(t, 1) ^ h0 ^ h1) & 0x3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(String[]::new);
    }

    /**
     * Copies each entry into a new map under prefix + key + a hex tag from the running mix. A null
     * map gives an empty map, a null prefix counts as empty, and entries follow the input map's
     * iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h0 = seed;
        int h1 = 645983850, h2 = Integer.bitCount(h0) ^ 0x2680_ee6a;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet())
        {
            // String.valueOf turns a null key into the text "null", so its hashCode call cannot
            // fail.
            String base = String.valueOf(e.getKey());
            int h = base.hashCode();
            for (int i = 0; i < 3; i++) {
                h1 = (h0 ^ h) - (h1 ^ h);
                h0 += (h2 ^ h2) + (h0 + i);
            }
            int rot = h & 31;
            int t = h0 - (h1 << rot);
            for (int r = 2; r > 0; r--) {
                if ((t + r) * 589 >= r) h2 ^= h2 - seed;
                else h1 ^= Integer.rotateRight(h1, h1 & 31) ^ (Integer.reverse(seed) ^ t);
            }
            h2 += Integer.rotateLeft(h2, rot) ^ h1 * h2;
            h0 = t - Integer.rotateRight(h1, t & 31);
            // If two entries produce the same new key, the later value replaces the earlier one,
            // and the LinkedHashMap keeps the key at its first position. Values are copied through
            // String.valueOf, so null values become "null".
            out.put(p + base + Integer.toHexString(Integer.rotateLeft(h1, 19) - h2 ^ h0), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs; limit seeds h0 and the loop index sets rotation
     * distances.
     */
    public List<Long> generateHashes(int limit) {
        int h0 = seed ^ limit;
        int h1 = 645984380;
        int h2 = Integer.bitCount(h0) ^ 0x2680_f07c;
        List<Long> hashes = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            h0 += Integer.highestOneBit(h1) ^ h2;
            int d = h0 - h2;
            int t = h1 + (((h2 | h2) ^ h2 & 0x2C2) - d);
            // & binds before ^, so the selector is the low two bits of (h2 | h0) ^ (h2 & 0x1BF).
            switch (((h2 | h0) ^ h2 & 0x1BF) & 3) {
                case 0: h2 += (t >> (h2 & 31)) + (t + i); break;
                case 1: h2 = (t >> (h0 & 31)) - (h2 >> (t & 31)); break;
                case 2: h0 = d - (h2 << (h0 & 31)); break;
                default: h0 -= (seed | h0) ^ h0 & 0x105 ^ (Integer.lowestOneBit(i) ^ h2); break;
            }
            // Rotation distance follows the position: 0 for the first value, 31 for the
            // thirty-second, then wraps to 0.
            int rot = i & 31;
            h1 = t - (Integer.rotateRight(h0, rot) ^ (h0 ^ h2)) ^ Integer.rotateRight(h2, rot);
            hashes.add(((long) (Integer.rotateLeft(h1, 5) - h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL));
        }
        return hashes;
    }

    /**
     * Returns running XOR prefixes: out[i] is the XOR of the packed values for positions 0..i, so
     * out[0] is the first packed value and out[i] ^ out[i - 1] recovers the packed value at i.
     */
    public long[] cumulativeHashes(int[] values) {
        int h0 = seed;
        int h1 = 645983777;
        int h2 = Integer.reverse(h0) ^ 0x2680_ee21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long pref = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h0 ^ ((h2 + (seed + h0 + (Integer.bitCount(v) ^ h0)) | h1) ^ h1 & 0x7E);
            h2 = (seed ^ h1) - (Integer.highestOneBit(v) ^ h1);
            // Holds when shifting h2 by t's low five bits leaves it unchanged, such as when the
            // shift distance is 0 or h2 is 0.
            if (h2 << (t & 31) == h2) {
                h1 += (t ^ h1) - (t ^ t);
                t ^= seed * h2 - Integer.rotateRight(h1, h1 & 31);
            } else {
                h1 ^= h1 >>> (v & 31);
            }
            h0 = t - (t + h2) * 955;
            // High word (rotateLeft(h1, 7) ^ h0 ^ h2), low word h1 unsigned.
            long comb = ((long) (Integer.rotateLeft(h1, 7) ^ h0 ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
            pref ^= comb; out[i] = pref;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 at which the running mix equals target, or -1;
     * the element value feeds h1 and the shift distances below.
     */
    public int findMatchIndex(int[] values, int target) {
        int h0 = seed ^ target;
        int h1 = 645983508;
        int h2 = Integer.bitCount(h0) ^ 0x2680_ed14;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 2; r > 0; r--) {
                // h1 - seed >= h1 depends on seed's sign and on wraparound, so the branch taken
                // can vary between rounds as h1 changes.
                if (h1 - seed >= h1) {
                    h1 ^= h0 + h1;
                } else h0 -= Integer.rotateLeft(h0, seed & 31) - h2 * h2;
            }
            for (int r = 0; r < 4; r++) {
                h1 -= (h1 + v) * 611 ^ h1 * h0;
                h2 ^= ((h1 | h1) ^ h1 & 0x1C5) - ((h0 | h0) ^ h0 & 0x23A);
            }
            int t = h1 + (((h1 | v) ^ h1 & 0x1E0) + (h2 - h2));
            h2 = Integer.rotateRight(h2, t & 31);
            h1 = t + (Integer.rotateRight(t, h0 & 31) + (seed + t));
            h0 ^= (h1 >> (v & 31)) + Integer.rotateLeft(h0, h1 & 31);
            // Compares (rotateLeft(h1, 15) - h2) ^ h0 with target; each later match overwrites
            // idx.
            if ((Integer.rotateLeft(h1, 15) - h2 ^ h0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines a and b with the seed; a also enters on its own through reverseBytes(a) in the
     * returned word, so swapping the arguments generally changes the result.
     */
    public int combineWithSalt(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = 0x2680_ee42 ^ Integer.reverse(h0);
        int h2 = -438559274;
        for (int i = 1; i > 0; i--) {
            if (((h2 | h1) ^ h2 & 0x219) >= h0) {
                h2 ^= h1 * h0;
            } else {
                h1 -= Integer.rotateRight(h1, h2 & 31) + (Integer.lowestOneBit(h0) ^ h2);
            }
        }
        int t = h1 ^ (Integer.highestOneBit(h2) ^ h2);
        // Unsigned >>> makes the shifted h2 non-negative before the XOR with the rotated h2.
        int u = h0 + (Integer.rotateRight(h2, t & 31) ^ h2 >>> (h0 & 31));
        return Integer.rotateLeft(Integer.reverseBytes(a) ^ h2 ^ h2, 21) ^ u ^ t;
    }

    /**
     * Combines a and b with the seed; a also sets the shift distance of h3, so the arguments are
     * not interchangeable.
     */
    public int mixWithShift(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = Integer.bitCount(h0) ^ 0x2680_efa3;
        // Parsed as 0x2680_efa3 ^ (1104574634 - (h1 + h0)), because - binds tighter than ^.
        int h2 = 0x2680_efa3 ^ 1104574634 - (h1 + h0);
        int h3 = h1 ^ (h1 ^ h2);
        for (int i = 1; i > 0; i--) {
            h2 = ((h2 | h3) ^ h3 & 0xE8) + (h3 >>> (h3 & 31));
        }
        int t = (h3 >> (a & 31)) - ((h2 | h2) ^ h2 & 0x104) ^ h2;
        int u = t + (t - seed);
        // Parsed as (u + h0) & 3, picking which of u, h0 or h3 is updated before the final
        // rotation.
        switch (u + h0 & 3) {
            case 0: u += u - h3 + (u - u); break;
            case 1: h0 -= Integer.rotateRight(h3, seed & 31) ^ (u + h3) * 439; break;
            case 2: h3 = (h3 | h0) ^ h0 & 0x373; break;
            default: h3 -= Integer.rotateLeft(u, seed & 31); break;
        }
        return Integer.rotateLeft(u + ((h0 | u) ^ h0 & 0x2F6), 16) ^ h0 ^ h3;
    }

    /**
     * Returns running XOR prefixes of one packed long per element, over the first 32 values;
     * out[i] ^ out[i - 1] recovers the packed value at position i.
     */
    public long[] hashEach(int[] values) {
        int h1 = 645984132;
        int h2 = Integer.bitCount(seed) ^ 0x2680_ef84;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long h3 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 ^ v;
            h1 = t + (t ^ t);
            Integer.rotateRight(h1, v & 31);
            for (int r = 0; r < 3; r++) {
            }
            int h = (Integer.lowestOneBit(seed) ^ h1) - ((v | h1) ^ h1 & 0x16E);
            // Packs (rotateLeft(h1, 11) + h2) ^ h as the high word and h1 as the unsigned low
            // word, then folds that into the running prefix h3.
            h3 ^= ((long) (Integer.rotateLeft(h1, 11) + h2 ^ h) << 32) ^ (h1 & 0xFFFFFFFFL);
            out[i] = h3;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs, with limit seeding h0 and the countdown lim
     * mixed into h2 on each step.
     */
    public List<Long> generateValues(int limit) {
        int h0 = seed ^ limit;
        int h1 = 645984321;
        int h2 = Integer.reverseBytes(h0) ^ 0x2680_f041;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int lim = n - 1 - i;
            h2 -= h2 - lim ^ h0 << (h1 & 31);
            Integer.lowestOneBit(h0);
            Integer.reverseBytes(h0);
            Integer.highestOneBit(h1);
            // Four identical rounds, each adding (h2 ^ seed) - (seed + h2) to h0.
            for (int r = 0; r < 4; r++) h0 += (h2 ^ seed) - (seed + h2);
            h1 = (h0 + h0) * 315;
            h0 -= (seed + h1) * 349;
            values.add(((long) (Integer.rotateLeft(h1, 3) ^ h0 ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL));
        }
        return values;
    }

    /**
     * Walks the first 64 characters backwards and returns non-empty pieces that join to the
     * reversed prefix, as an array.
     */
    public String[] chunkByHash(String s) {
        int h0 = seed;
        int h1 = 645983792;
        int h2 = Integer.reverse(h0) ^ 0x2680_ee30;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int mix = h0 + (h2 - h1);
            int mix2 = h2 + (Integer.bitCount(seed) ^ mix ^ mix - c);
            int mix3 = (mix + h1) * 607;
            int mix4 = mix2 + (h1 * h1 - (mix3 >> (c & 31)));
            h0 = mix3 * mix4;
            // Either adds a shifted mix4 to h0 or lowers h1, depending on a rotated h1 compared
            // with mix4.
            if (Integer.rotateRight(h1, seed & 31) < mix4) {
                h0 += mix4 << (h1 & 31);
                Integer.reverseBytes(c);
            } else h1 -= (seed | h0) ^ h0 & 0x179;
            for (int r = 2; r > 0; r--) {
                int sq = h1 * h1;
                h2 = sq + sq;
                h1 ^= (h2 ^ r) + (h0 >> (seed & 31));
            }
            sb.append(c);
            // Mask 0x6 tests bits 1 and 2 of (rotateLeft(h1, 13) - h2) ^ h0.
            if (((Integer.rotateLeft(h1, 13) - h2 ^ h0) & 0x6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(String[]::new);
    }

    /**
     * Returns min(64, max(0, limit)) packed longs; lim counts down to 0 and sets the rotation
     * distance on each step.
     */
    public List<Long> generateSequence(int limit) {
        int h0 = seed ^ limit;
        int h1 = 645984481;
        int h2 = Integer.bitCount(h0) ^ 0x2680_f0e1;
        List<Long> nums = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int lim = n - 1 - i;
            int t = h2 + (((h2 | h0) ^ h2 & 0x2BA) - ((h0 | lim) ^ h0 & 0x28C));
            int rot = lim & 31;
            // The arrow switch has no fall-through; selector values 2 and 3 both take the default
            // arm.
            switch (h0 >> rot & 3) {
                case 0 -> t ^= h1 + h1;
                case 1 -> h0 -= h0 + h1 - (h1 >>> (t & 31));
                default -> t = (t >> rot) - (h1 ^ h0);
            }
            h2 = t + (h1 + seed) * 263;
            h1 -= h1 + seed + (lim + h1);
            h0 -= Integer.rotateRight(h1, seed & 31);
            nums.add(((long) (Integer.rotateLeft(h1, 21) + h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL));
        }
        return nums;
    }

    /**
     * Returns the first 32 hashed images sorted with selection sort; descending reverses the
     * comparison.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 0x2680_eff5 ^ Integer.reverse(h0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (h0 + h0) * 175;
            for (int r = 4; r > 0; r--) {
                int k = r - 1;
                if ((h1 ^ t) >= k) {
                    h1 -= (h0 ^ h0) - (h0 - t);
                } else {
                    t += Integer.rotateRight(h1, t & 31) + (t + k);
                }
            }
            int sh = h1 << (seed & 31);
            int u;
            if (sh * v > h1) {
                u = sh * sh ^ sh;
                h1 -= ((h1 | h1) ^ h1 & 0x66) + ((seed | h1) ^ h1 & 0x398);
            } else {
                u = sh + ((t | t) ^ t & 0x2C1 ^ (v ^ t));
            }
            h0 = h1 - u + (t ^ u) ^ u;
            out[i] = Integer.rotateLeft(t, 15) - h1 ^ h0;
        }
        // Each pass finds the smallest (or largest) image from i onward and swaps it into place
        // once. Example, ascending {3, 1, 2}: pass 0 picks 1 and gives {1, 3, 2}; pass 1 picks 2
        // and gives {1, 2, 3}.
        for (int i = 0; i < n - 1; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
            }
            if (sel != i) {
                int t = out[i]; out[i] = out[sel]; out[sel] = t;
            }
        }
        return out;
    }

    /**
     * Walks the first 64 characters backwards and returns non-empty pieces that join to the
     * reversed prefix.
     */
    public List<String> splitChunks(String s) {
        int h0 = seed;
        int h1 = 645984361;
        int h2 = Integer.reverse(h0) ^ 0x2680_f069;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h2 + (h1 ^ h2);
            int u = t + (seed + t);
            for (int r = 4; r > 0; r--) {
                if ((Integer.reverse(u) ^ h0) <= r) {
                    u += h0 >> (h0 & 31);
                } else {
                    h1 ^= h0;
                }
            }
            if ((Integer.highestOneBit(h1) ^ h1) >= h0) {
                h1 = Integer.rotateLeft(h1, h1 & 31);
                h0 -= ((h0 | u) ^ h0 & 0x1D2) + (h1 >> (seed & 31));
            } else {
                h1 -= (h1 + u) * 549;
            }
            h2 = u + (h1 + u) * 377;
            sb.append(c);
            // Only bit 1 of (rotateLeft(h1, 28) - h2 ^ h0) is tested, so a cut follows whenever
            // that bit is zero.
            if (((Integer.rotateLeft(h1, 28) - h2 ^ h0) & 0x2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Mixes a, b and seed, runs Euclid's algorithm on two derived positive longs and XORs their
     * greatest common divisor with an int mix.
     */
    public long combineLongGcd(int a, int b) {
        int h0 = a ^ b ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x2680_f0a7;
        int h2 = 645984423 + 645984423 * h1;
        for (int j = 0; j < 3; j++) {
            h0 ^= seed ^ h2;
            h1 ^= h0 * h1;
        }
        int h3 = h0 + (h2 ^ h2 ^ h2 + h0);
        Integer.rotateRight(h1, h2 & 31);
        for (int r = 0; r < 3; r++) {
            h2 -= Integer.reverseBytes(h2) ^ h3;
        }
        int t = h2 >> (h1 & 31);
        int u = t + a + (t ^ h3);
        int w = h3 + (seed + h3);
        // Math.abs on the long form keeps Integer.MIN_VALUE positive (2147483648), and the added
        // mask byte plus 1 makes both x and y at least 1. Example: x = 12, y = 18 steps to (18,
        // 12), (12, 6), (6, 0), leaving 6.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm: x ends up as the gcd
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int term w ^ (rotateLeft(t, 13) - u) is sign-extended to long before the XOR, so a
        // negative term sets all of the upper 32 bits.
        return (x ^ (w ^ Integer.rotateLeft(t, 13) - u));
    }

    /**
     * Hashes at most 16 rows of at most 16 cells, each row read right to left and null rows
     * skipped, into one packed long; a null matrix returns the packing of the starting registers.
     */
    public long hashJagged(int[][] m) {
        int h0 = seed;
        int h1 = 645983756;
        int h2 = Integer.bitCount(h0) ^ 0x2680_ee0c;
        int rows = m == null ? 0 : Math.min(m.length, 16), cols;
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                h2 ^= (h2 | h1) ^ h2 & 0x2FF;
                for (int r = 0; r < 3; r++) {
                    // Three rounds that either add to h0 or rebuild h1, depending on h1 compared
                    // with h1 XOR the reversed round counter.
                    if ((Integer.reverse(r) ^ h1) < h1) {
                        h0 += Integer.reverse(h2) ^ h1 ^ (Integer.lowestOneBit(h2) ^ h0);
                    } else {
                        h1 = h2 + h0 ^ (Integer.reverseBytes(h2) ^ h0);
                    }
                }
                if (((h1 | h2) ^ h1 & 0x222) < h2) {
                    h0 = Integer.rotateLeft((Integer.lowestOneBit(h0) ^ h2) + (h0 ^ v), h2 & 31);
                } else {
                    h2 -= seed * h1 - (h0 + h2) * 415;
                }
                h0 = (h0 ^ Integer.rotateLeft(h2, h2 & 31) + (h2 - h0)) + (h2 - h1 + (h2 + h1));
            }
        }
        // High word rotateLeft(h1, 19) ^ h0 ^ h2, low word h1 unsigned.
        return ((long) (Integer.rotateLeft(h1, 19) ^ h0 ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Combines a and b with the seed; a also enters through its lowest and highest set bits and a
     * shift distance, so the arguments are not interchangeable.
     */
    public int mixWithMask(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = 645983864;
        int h2 = (Integer.reverse(h0) ^ 0x2680_ee78) + ((Integer.lowestOneBit(a) ^ h0) - (645983864 >>> (h0 & 31)))
                ^ Integer.highestOneBit(h0) ^ h0 << (a & 31);
        int t;
        if (h2 - h0 >= a) {
            h1 = 0x2680_ee78 ^ 645983864 + h2;
            t = Integer.lowestOneBit(seed) ^ h2 ^ ((h1 | h0) ^ h1 & 0x23B);
        } else {
            t = ((h2 | a) ^ h2 & 0x35) - (645983864 - h0);
        }
        int d = h0 - t;
        for (int i = 0; i < 4; i++) {
            // Four rounds that either XOR h2 with a's highest set bit and h1, or lower h1,
            // depending on whether h2 * d equals d.
            if (h2 * d != d) h2 ^= Integer.highestOneBit(a) ^ h1;
            else {
                h1 -= h2 - seed ^ Integer.rotateRight(h1, d & 31);
            }
        }
        int u = h1 - Integer.rotateRight(h1, d & 31);
        return Integer.rotateLeft(u, 7) - (h2 - (u * d + (a ^ h2))) ^ d;
    }

    /**
     * Like combineLongGcd with a different mix: builds two positive longs from |a| and |b| plus a
     * mask byte plus 1, takes their greatest common divisor and XORs in an int mix.
     */
    public long combineLongGcdAlt(int a, int b) {
        int h0 = a ^ b ^ seed;
        int h1 = Integer.reverse(h0) ^ 0x2680_efca;
        int h2 = h1 ^ (645984202 + h0 ^ (Integer.reverseBytes(a) ^ h1));
        int rot = a & 31;
        int h3 = h0 + (h2 + h2) * 995;
        int t = h2 >>> rot ^ h3 >> (h2 & 31);
        int u = h3 - h3 * a;
        if (((u | a) ^ u & 0x31A) >= 12) {
            int w = u - (u - u);
            u = w ^ (w >>> rot ^ w * a);
        } else {
            h2 += ((t | a) ^ t & 0x2D6) + h2 * a;
        }
        long x = Math.abs((long) a) + (u & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm: x ends up as the gcd
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int term is sign-extended to long before the XOR with the divisor.
        return (x ^ (u ^ Integer.rotateLeft(t, 4) - h2));
    }

    /**
     * Returns the first n hashed images sorted by selection sort, in the order requested by
     * descending.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 645984483;
        int h2 = Integer.bitCount(h0) ^ 0x2680_f0e3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 + (Integer.reverse(h1) ^ h0);
            for (int r = 0; r < 3; r++) {
                t = t - ((h2 | seed) ^ h2 & 0x95) ^ (h2 + h0) * 383 - (seed + h0);
            }
            int rot = h2 & 31;
            h1 = t ^ Integer.rotateLeft(h2, rot);
            h2 ^= (h0 >>> rot) - (h1 + h2) * 615;
            out[i] = Integer.rotateLeft(h1, 27) ^ h0 ^ h2;
        }
        // Selection sort: one swap per pass at most, with n - 1 passes for n images.
        for (int i = 0; i < n - 1; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
            }
            if (sel != i) {
                int t = out[i]; out[i] = out[sel]; out[sel] = t;
            }
        }
        return out;
    }

    /**
     * Returns sorted images of the first 32 values; each value sets the shift of t and joins h1
     * before the selection sort.
     */
    public int[] sortPermute(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 0x2680_ef2c ^ Integer.bitCount(h0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = h1 - h0;
            int t = h1 + (seed + d) * 125;
            h0 += (h0 + t) * 871 - (d + t);
            // Only the value's low five bits are used as the shift distance.
            int sh = t << (v & 31);
            h1 = t - (v ^ t ^ h0 * h0);
            for (int k = 2; k > 0; k--) {
                if ((Integer.bitCount(seed) ^ sh) < k - 1) {
                    h0 ^= Integer.reverse(sh) ^ h0;
                } else {
                    h1 += h0 * h1;
                }
            }
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(h1, k & 31) < k) {
                    h0 += (Integer.bitCount(sh) ^ h1) - (seed + sh);
                } else {
                    h1 ^= (sh | h0) ^ sh & 0x153;
                }
            }
            out[i] = Integer.rotateLeft(sh, 14) + h1 ^ h0;
        }
        // Selection sort with at most one swap per pass.
        for (int i = 0; i < n - 1; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
            }
            if (sel != i) {
                int t2 = out[i]; out[i] = out[sel]; out[sel] = t2;
            }
        }
        return out;
    }

    /**
     * Produces one character in 32..95 per input character, up to 64, reading the input from last
     * to first, so the first output character belongs to the last input character.
     */
    public String scrambleString(String s) {
        int h0 = seed;
        int h1 = 645983950;
        int h2 = Integer.reverse(h0) ^ 0x2680_eece;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            h2 += Integer.reverseBytes(seed) ^ h2 ^ (h0 ^ seed);
            if ((Integer.lowestOneBit(seed) ^ h2) == 0) {
                h0 ^= c + h0;
            } else {
                h1 ^= h1 + h1 ^ h2 >> (seed & 31);
            }
            for (int r = 2; r > 0; r--) {
                h1 += (seed + h2) * 415;
                h2 -= h0 + h1;
            }
            h0 -= Integer.highestOneBit(h0) ^ h0;
            h1 -= h2 ^ h2 ^ h1 * h2;
            // Masking to 0..63 and adding 32 keeps output in the space through underscore range.
            sb.append((char) (((Integer.rotateLeft(h1, 18) + h2 ^ h0) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int per position for the first 32 values, in input order and unsorted; a
     * null array gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int h0 = seed;
        int h1 = 645983500;
        int h2 = Integer.reverse(h0) ^ 0x2680_ed0c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h0 ^ h0 - h2;
            h2 ^= h2 - h1 + (h1 ^ h1);
            int rot = v & 31;
            h1 += t >> rot;
            for (int r = 2; r > 0; r--) {
                if (h2 << (seed & 31) > 24) {
                    h2 -= Integer.lowestOneBit(seed) ^ t;
                } else {
                    h1 += Integer.rotateLeft(h1, h1 & 31) + (Integer.highestOneBit(r) ^ t);
                }
            }
            h0 = t - ((h1 | t) ^ h1 & 0x1D2);
            // Chooses between rebuilding h1 and lowering h2 by whether h0 shifted right by the
            // value's low five bits equals the value.
            if (h0 >>> rot == v) {
                int u = h1 + seed + v * h2;
                h1 = u ^ h2 * u;
            } else {
                h2 -= v ^ h1;
            }
            out[i] = Integer.rotateLeft(h1, 1) ^ h0 ^ h2;
        }
        return out;
    }

    /**
     * Walks the first 64 characters backwards and returns non-empty pieces that join to the
     * reversed prefix.
     */
    public List<String> chunkByMask(String s) {
        int h0 = seed;
        int h1 = 645983802;
        int h2 = Integer.reverseBytes(h0) ^ 0x2680_ee3a;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int j = 4; j > 0; j--) {
                if (h1 * h0 <= 24) h2 = h1 ^ h1;
                else h1 += h2 * h0 ^ (Integer.bitCount(h2) ^ h0);
            }
            h1 += (h2 + c) * 539;
            int bits = h0 | c;
            // & binds before ^, so the selector is the low two bits of (h0 & 0x7B) ^ (h0 | c).
            switch ((h0 & 0x7B ^ bits) & 3) {
                case 0: h2 -= h1 + h2; break;
                case 1: h2 ^= (Integer.reverseBytes(h2) ^ h1) + ((h0 | h2) ^ h0 & 0xB5); break;
                case 2: h0 -= h1 ^ h0; break;
                default: h2 ^= bits ^ h0 & 0x3CC ^ ((h2 | c) ^ h2 & 0x1DC); break;
            }
            h2 = (h2 ^ seed * h0) - (h1 - h1);
            sb.append(c);
            // Only bit 1 of rotateLeft(h1, 6) ^ h0 ^ h2 is tested.
            if (((Integer.rotateLeft(h1, 6) ^ h0 ^ h2) & 0x2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Maps the first 32 bytes to output bytes, one each; key and seed start the state and each
     * byte picks the update applied to h0 or h2.
     */
    public byte[] mixBytesChain(byte[] data, int key) {
        int h0 = key ^ seed;
        int h1 = 645984104;
        int h2 = Integer.reverse(h0) ^ 0x2680_ef68;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = (h2 << (seed & 31)) - h1 * h0;
            // b is sign-extended before the OR, so a negative byte sets the high bits of the
            // selector word; only the low two bits select the case.
            switch (((h0 | b) ^ h0 & 0x36B) & 3) {
                case 0: h2 = h0 >>> (h2 & 31); break;
                case 1: h2 -= (Integer.reverseBytes(seed) ^ mix) - (h0 + mix) * 527; break;
                case 2: h2 += Integer.rotateRight(mix, h0 & 31); break;
                case 3: h0 -= h2 * b; break;
                default: mix = h2 >> (b & 31);
            }
            int t = mix + (Integer.reverseBytes(h0) ^ h2);
            h1 = t - Integer.rotateLeft(t, b & 31);
            // The low 8 bits of (rotateLeft(h1, 2) - h2) ^ h0 become the output byte.
            out[i] = (byte) (Integer.rotateLeft(h1, 2) - h2 ^ h0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs; limit seeds h0 and the countdown lim is mixed
     * into h0 on each step.
     */
    public List<Long> generateSequenceAlt(int limit) {
        int h0 = seed ^ limit;
        int h1 = 645983625;
        int h2 = Integer.reverseBytes(h0) ^ 0x2680_ed89;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int lim = n - 1 - i;
            h0 = h0 - (h2 - seed) ^ (h1 ^ lim ^ (h1 ^ h1));
            switch (((h0 | h1) ^ h0 & 0x2AA) & 3) {
                case 0:
                    h0 ^= lim + h2 ^ Integer.rotateLeft(h2, h1 & 31);
                    break;
                case 1:
                    h0 ^= (h2 + h1) * 583;
                    break;
                case 2:
                    h0 = Integer.rotateLeft(h0, h2 & 31) - (h0 + h0);
                    break;
                case 3:
                    h1 ^= (h1 >> (seed & 31)) - Integer.rotateRight(h0, h0 & 31);
                    break;
                default:
                    h0 = h2 + h1;
            }
            for (int r = 2; r > 0; r--) {
                // h1 + seed wraps on overflow, so a large positive h1 can still fail this test.
                if (h1 + seed > 25) {
                    h0 += (h0 | h0) ^ h0 & 0x26E;
                } else {
                    h2 += (h0 ^ (r - 1)) - (seed + h1) * 985;
                }
            }
            h1 -= h0 ^ h1;
            long v = ((long) (Integer.rotateLeft(h1, 28) ^ h0 ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
            seq.add(v);
        }
        return seq;
    }

    /**
     * Returns the last position among the first 32 at which the running mix equals target, or -1.
     */
    public int findIndexMixed(int[] values, int target) {
        int h0 = seed ^ target;
        int h1 = 645984167;
        int h2 = Integer.bitCount(h0) ^ 0x2680_efa7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h2 + h2 * h0;
            if (seed + h0 <= 0) {
                h2 = t + h0 * h1;
            } else {
                h2 = t ^ Integer.rotateRight(h1, h1 & 31);
            }
            int u = seed ^ h1;
            h1 -= u ^ h1;
            h0 = u ^ (u + v ^ Integer.rotateRight(u, u & 31));
            for (int r = 3; r > 0; r--) {
                // Each of the three rounds chooses its update by comparing h1 ^ seed with h0.
                h2 ^= (h1 ^ seed) >= h0 ? seed * h1 + (h2 >>> (v & 31))
                        : ((h1 | r) ^ h1 & 0x1E5) - (Integer.reverseBytes(h0) ^ h0);
            }
            if ((Integer.rotateLeft(h1, 30) + h2 ^ h0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Runs key through a new HashMixer8 on each call and mixes that result k with the seed; the
     * output therefore depends on what mixSingle returns for key.
     */
    public int mixUsingHelper(int key) {
        int k = new HashMixer8().mixSingle(key);
        int h0 = seed ^ k;
        int h1 = 645984124;
        int h2 = Integer.bitCount(h0) ^ 0x2680_ef7c;
        int h3 = h0 - (h2 - seed);
        for (int r = 4; r > 0; r--) {
            // Four rounds: h2 is rebuilt from h1 and k each time, and h1 follows h2 minus the
            // round counter.
            h2 = (h1 + k) * 951;
            h1 = h2 - (r - 1);
        }
        int t = h1 - ((h3 ^ Integer.reverseBytes(h1)) - (h1 >> (h1 & 31)));
        int u = t * h2 + (h2 << (h2 & 31));
        int w = h2 + (t - u + Integer.rotateLeft(t, t & 31));
        int x = u - Integer.rotateLeft(u, k & 31);
        int y = Integer.lowestOneBit(k) ^ t ^ (w ^ Integer.reverseBytes(w));
        return x ^ Integer.rotateLeft(t, 7) - y;
    }

    /**
     * Mixes a, b and seed, takes the greatest common divisor of two positive longs built from |a|
     * and |b|, and XORs it with an int mix.
     */
    public long gcdMixLong(int a, int b) {
        int h0 = a ^ b ^ seed;
        int h1 = 0x2680_eeb0 ^ Integer.bitCount(h0);
        int h2 = h0 - h1 ^ (seed ^ h1);
        int rot = h2 & 31;
        for (int r = 0; r < 2; r++) {
            h1 -= h1 - seed;
        }
        // The low two bits of (h0 + h2) * 87 pick which register the switch changes.
        switch ((h0 + h2) * 87 & 3) {
            case 0: h0 = h1 + h2 - (h0 + h1); break;
            case 1: h0 ^= h1 - h1 + h1 * h0; break;
            case 2: h2 ^= h0 << rot; break;
            default: h0 += (seed + h2) * 111; break;
        }
        int t = h2 - (Integer.rotateRight(h0, h0 & 31) + Integer.rotateLeft(h1, seed & 31));
        int u = t + ((h1 + h1) * 547 - Integer.rotateLeft(t, a & 31));
        int w = h1 - (Integer.lowestOneBit(h0) ^ u);
        int z = w - ((Integer.reverseBytes(h0) ^ w) + (w ^ h0));
        // Both operands are at least 1, so Euclid's loop always ends with x at least 1.
        long x = Math.abs((long) a) + (h0 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm: x ends up as the gcd
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (h0 ^ Integer.rotateLeft(u, 16) ^ z);
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a hex tag from 0 to 1f; null
     * items count as an empty text part and hash 0. The tag follows the running mix, so repeats of
     * one string may land under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h0 = seed;
        int h1 = 645984224;
        int h2 = Integer.reverse(h0) ^ 0x2680_efe0;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null ? 0 : items[i].hashCode());
            int t = h1 - h0 * seed;
            h2 -= (h0 + h0) * 459;
            h1 = t + ((t >> (seed & 31)) - seed * t) - (Integer.bitCount(h0) ^ h0);
            h0 = h0 & 0x262 ^ (h0 | h) ^ ((h1 | h2) ^ h1 & 0x274);
            // Compares the mixed h0 plus seed with the string's hash to choose between two ways of
            // updating the registers.
            if (h0 + seed != h) {
                h2 = (h1 + h1) * 21 ^ seed + h0;
                h0 += h0 - h;
            } else {
                h1 -= h1 + h2;
            }
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString(((Integer.rotateLeft(h1, 25) ^ h0 ^ h2)
                    & 0x1F));
            counts.put(key, (counts.getOrDefault(key, 0) + 1));
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by ((mixed & 0x7F) + 1) / (|h2| + 1), a positive finite
     * factor, so zeros, NaN and infinities keep their kind and sign.
     */
    public double[] scaleDoublesAlt(double[] a) {
        int h0 = seed;
        int h1 = 645984235;
        int h2 = Integer.bitCount(h0) ^ 0x2680_efeb;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int d = h1 - h2;
            switch (d & 3) {
                case 0: h2 += d ^ (h0 ^ h1); break;
                // >>= is an arithmetic shift, so a negative h0 stays negative.
                case 1: h0 >>= h1 & 31; break;
                case 2: h2 ^= Integer.rotateRight(h2, h2 & 31) - (Integer.highestOneBit(h2) ^ h0); break;
                case 3: h1 = h1 * h1 ^ Integer.rotateRight(h2, seed & 31); break;
                default: h0 -= (h1 + h1) * 721; break;
            }
            int t = h1 * h0 + Integer.rotateLeft(h0, seed & 31);
            int u = h2 + (bits ^ h0);
            h0 -= t - t;
            if (Integer.rotateRight(t, h0 & 31) > h0) {
                h2 = u + (Integer.bitCount(seed) ^ t);
                t ^= h0 >>> (seed & 31);
            } else {
                h2 = u - ((u | h0) ^ u & 0x1A0);
            }
            h1 = t + h0 * t;
            // Casting h2 to double before Math.abs keeps Integer.MIN_VALUE from producing a
            // negative denominator.
            out[i] = a[i] * (((Integer.rotateLeft(h1, 17) - h2 ^ h0) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

}
