/*
 * Deterministic mixing routines that turn arrays, strings, maps and int pairs into hashes,
 * scrambled strings, bucketed maps, sorted derived values and rescaled doubles. Most methods keep
 * local registers named h, i and j, start them from the seed field plus a per-method constant, run
 * one mixing step per input element, and build the output from the register values. Array and
 * string inputs are capped at fixed lengths: 16 rows and 16 columns, 32 elements, or 64 chars. The
 * only shared state is seed, which the methods read but never write. No method calls another, so
 * call order does not matter, and mixInt is the only one that also calls ScrambleHasher.
 */
package app.hash31;

import app.hash111.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold only seed and salt, and each method keeps its working values in locals. Repeated
 * calls with the same seed and the same input therefore return the same result.
 */
public final class Hasher4 {
    /**
     * Every method reads this value when it sets up its registers or mixes. It is public and not
     * final, so writing it from outside changes the result of every later call.
     */
    public int seed = 865131;
    public final long salt;

    public Hasher4() {
        salt = 308705148L;
    }

    /**
     * Folds at most the first 16 rows and, within each row, its first 16 cells. A null grid or a
     * null row contributes nothing, and ragged rows are handled because each row's own length is
     * used. An empty or null grid still returns a fixed value built from the starting registers.
     */
    public long hash2DInts(int[][] grid) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308705522;
        int j = 308705522;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int a = 0; a < r; a++) {
            int[] row = grid[a];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int b = 0; b < c; b++) {
                int v = grid[a][b];
                int k = 0;
                while (k < 4) {
                    // The shift is arithmetic, so a negative h gives a negative value that can
                    // never equal k, which runs 0..3. The else branch runs only when the shifted
                    // value equals the round number.
                    if ((h >> (h & 31)) != k) {
                        h += i + j;
                    } else {
                        // Because & binds tighter than ^, this is ((j | i) ^ (j & 0x24)) + j * k.
                        // On the k = 0 round the product term is zero.
                        j -= ((j | i) ^ j & 0x24) + j * k;
                    }
                    k++;
                }
                j ^= h;
                i ^= ((j | seed) ^ j & 0x20a) + ((j | h) ^ j & 0x33e);
                // The cell value v enters the state only here, through j - v.
                h ^= (seed ^ i) - (j - v);
            }
        }
        // Addition binds tighter than ^, so this is (rotateLeft(j, 3) + i) ^ h, computed as an int
        // and widened to long with sign extension. Shifting left by 32 discards the extended sign
        // bits, so the upper word of the result holds exactly those 32 bits. Masking lo keeps j's
        // sign from spilling into the upper word.
        long hi = Integer.rotateLeft(j, 3) + i ^ h;
        long lo = j & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Counts up to 32 names under keys made of the trimmed name plus a hex tag from 0 to 1f. The
     * tag comes from the running registers, so equal names at different positions can land under
     * different keys. A null name counts under the empty text plus its tag.
     */
    public Map<String, Integer> countKeyedStrings(String[] names) {
        int h = seed;
        int i = Integer.reverse(h) ^ 308705986;
        int j = 308705986;
        int c = names == null ? 0 : Math.min(names.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int a = 0; a < c; a++) {
            String s = names[a];
            // The string's hash is used only as a rotation amount in the inner loop below. The
            // text itself reaches the key only through trim().
            int code = s == null ? 0 : s.hashCode();
            int t = h + (i >> (seed & 31)) - j;
            int sh = j & 31;
            // Shift binds tighter than ^, and & tighter than ^. With (t | t) equal to t, this is
            // (t << sh) ^ (t ^ (t & 0x256)), which is (t << sh) ^ (t & ~0x256).
            int u = t << sh ^ ((t | t) ^ t & 0x256);
            int rot = Integer.rotateLeft(u, t & 31);
            i = t ^ (rot ^ u - seed);
            // The test holds when subtracting j does not raise u under wrapping arithmetic. For
            // example, u = 10 with j = 3 takes the first branch, while u = 10 with j = -3 gives 13
            // and takes the else branch.
            if (u - j <= u) {
                int w = i ^ (Integer.highestOneBit(u) ^ u) - ((seed | j) ^ j & 0x39);
                i = w ^ Integer.rotateRight(w, sh);
            } else {
                // j - (j - seed) is seed even under wrapping, so this branch sets j to seed.
                j -= j - seed;
            }
            h = u - (u + i) * 367;
            for (int b = 0; b < 2; b++) {
                j -= Integer.rotateRight(h, code & 31) + ((h | j) ^ h & 0x1e7);
                h -= j;
            }
            // The value is masked to 0..31 before toHexString, so the tag is "0" to "1f". For
            // example, "ab" with tag 26 becomes "ab1a". Tags vary in length, so two different name
            // and tag pairs can spell the same key, such as "a1" with "f" and "a" with "1f". Their
            // counts then merge.
            String key = (names[a] == null ? "" : names[a].trim()) + Integer.toHexString((Integer.rotateLeft(j, 13) + i ^ h) & 31);
            Integer prev = m.get(key);
            // The first occurrence of a key stores 1 and each later one adds 1. LinkedHashMap
            // keeps keys in the order they first appeared.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Maps each of the first 64 chars to exactly one output char, so the result has min(length,
     * 64) chars and is empty for null or empty input. Each output char is in 32..95, space through
     * underscore, because the final value is masked to 6 bits and offset by 32.
     */
    public String scrambleString(String s) {
        int i = Integer.bitCount(seed) ^ 308706052;
        int j = 308706052;
        String d = s == null ? "" : s;
        int c = Math.min(d.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int a = 0; a < c; a++) {
            char ch = d.charAt(a);
            // The char widens to its UTF-16 code unit before the multiply, and the multiply wraps
            // on overflow.
            int t = j * ch + (j + i);
            int u;
            // The comparison is signed while the shift is unsigned. For any non-zero shift count
            // the left side is non-negative, so every negative i then takes the first branch.
            if (t >>> (i & 31) > i) {
                u = i ^ (seed ^ j);
            } else {
                u = Integer.bitCount(t) ^ t;
            }
            int w = t + j ^ (Integer.highestOneBit(u) ^ j);
            j += u + w ^ (u + j) * 75;
            i = u ^ (Integer.rotateRight(w, ch & 31) ^ (w + j) * 581);
            int out = ((Integer.rotateLeft(j, 12) ^ w ^ i) & 63) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * The argument reaches the mix only through ScrambleHasher.mixTwo. Two seedParam values that
     * mixTwo maps to the same int therefore produce the same result.
     */
    public int mixInt(int seedParam) {
        int sp = new ScrambleHasher().mixTwo(seedParam);
        int s1 = seed ^ sp;
        // Byte-reversing s1 moves its low byte into the high byte before the xor with the
        // constant.
        int s2 = 308705916 ^ Integer.reverseBytes(s1);
        int s3 = s2 - (s2 + seed) * 9;
        int s4 = (s3 ^ s1) + (s1 >>> (sp & 31));
        int s5 = s1 - ((s3 | sp) ^ s3 & 0x295);
        // The two low bits of s5 ^ sp choose the branch: 0 and 1 have their own cases, and 2 and 3
        // both reach default. Each branch changes only one of s5 and s4.
        switch ((s5 ^ sp) & 3) {
            case 0:
                s5 ^= s3 - sp - (sp + s3) * 625;
                break;
            case 1:
                s4 -= (s5 + s5) * 43;
                break;
            default:
                s5 ^= (s4 | seed) ^ s4 & 0x19e;
                break;
        }
        int s6 = s3 - (s5 + s5);
        int s7 = (s4 | s6) ^ s4 & 0x148 ^ s6;
        // Subtraction binds tighter than ^, so this is s5 ^ (rotateLeft(s4, 19) - s7).
        return s5 ^ Integer.rotateLeft(s4, 19) - s7;
    }

    /**
     * Hashes up to the first 32 longs in order and packs the final registers into a long, the same
     * way hash2DInts does. An empty or null array returns a value built only from the starting
     * registers.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int i = 308705549 ^ Integer.reverse(h);
        int j = 308705549;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int a = 0; a < lim; a++) {
            long v = arr[a];
            // Folds the long to 32 bits by xoring its high and low words. For example,
            // 0x0000000100000001L folds to 0, the same as 0L, so the two inputs are treated alike.
            int mix = (int)(v ^ (v >>> 32));
            int t = i + mix + (i - i);
            // (t | t) ^ t & 0x206 is t ^ (t & 0x206), which is t with the mask bits cleared. The
            // product h * t then wraps.
            h = ((t | t) ^ t & 0x206) - h * t;
            int k = 0;
            while (k < 3) {
                t += (h << (i & 31)) + ((seed | h) ^ h & 0x98);
                i -= t >> (k & 31);
                k++;
            }
            j = ((i | mix) ^ i & 0x357) + t;
            // Subtraction binds tighter than &, so this is (h - mix) & 3, a value from 0 to 3 that
            // picks one numbered case.
            int m = h - mix & 3;
            switch (m) {
                case 0: i -= (seed | j) ^ j & 0xfe; break;
                case 1: h = (j + j) * 977; break;
                case 2: i += h - seed; break;
                // j - j is zero, so this case resets i to 0.
                case 3: i = j - j; break;
                default: h = j << (i & 31) ^ h; break;
            }
        }
        long hi = Integer.rotateLeft(j, 24) - i ^ h;
        long lo = j & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Each char joins the current piece, and the
     * piece closes right after a char whose mixed value has bits 0 and 2 both clear. The parts
     * joined together give back the first min(length, 64) chars, no part is empty, and null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705656;
        int j = 308705656;
        String str = s == null ? "" : s;
        int c = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int a = 0; a < c; a++) {
            char ch = str.charAt(a);
            int sh = i & 31;
            int t = j & 0x1ca ^ (j | i) ^ Integer.rotateRight(i, sh);
            int k = 4;
            do {
                h ^= i - t ^ h << (seed & 31);
                // t ^ (reverseBytes(k) ^ t) is reverseBytes(k), so only the first h update in this
                // loop sees the t computed above. After k counts 4, 3, 2, 1, t equals
                // reverseBytes(1), which is 1 << 24.
                t ^= Integer.reverseBytes(k) ^ t;
            } while (--k > 0);
            j = Integer.rotateLeft(t, sh) + (i - ch);
            // h ^ h is zero, so i changes by -(reverse(i) ^ j).
            i += (h ^ h) - (Integer.reverse(i) ^ j);
            cur.append(ch);
            // Addition binds before ^, so the test is ((rotateLeft(j, 25) - i) ^ h) & 5. The mask
            // 5 checks bits 0 and 2 together.
            if (((Integer.rotateLeft(j, 25) - i ^ h) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Fills a new array of min(length, 32) mixed ints, then sorts that array in place, ascending
     * unless descending is true. A null input gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308705162;
        int j = 308705162;
        int c = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[c];
        for (int a = 0; a < c; a++) {
            int v = values[a];
            // & binds tighter than ^, so this is (i & 0x328) ^ (i | h).
            int t = i & 0x328 ^ (i | h);
            int u = h + ((h | h) ^ h & 0xb5);
            h = u + (j + j - (u - t));
            j -= j - j - (t + h) * 721;
            switch (t - t & 3) {
                case 0: h ^= j ^ h; break;
                case 1: t ^= (h << (seed & 31)) - (j ^ j); break;
                case 2: j -= t * h; break;
                case 3: t ^= Integer.lowestOneBit(t) ^ h; break;
                default: j -= h + j; break;
            }
            i = t + (h >> (j & 31));
            out[a] = Integer.rotateLeft(j, 7) ^ h ^ i;
        }
        // Selection sort: for each position a, scan the rest for the smallest value (the largest
        // when descending) and swap it into place. The strict comparison keeps the first of equal
        // candidates. Ascending on {5, 2, 9, 2} picks index 1, then 3, then 3, giving {2, 2, 5,
        // 9}.
        for (int a = 0; a < c; a++) {
            int mi = a;
            for (int b = a + 1; b < c; b++) {
                if (descending ? (out[b] > out[mi]) : (out[b] < out[mi])) mi = b;
            }
            int tmp = out[a];
            out[a] = out[mi];
            out[mi] = tmp;
        }
        return out;
    }

    /**
     * Spreads up to 32 values into lists keyed 0..10, and each list stores v ^ i, not the raw
     * value. TreeMap returns keys in ascending order, and a key is present only if some value
     * landed in it.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308705536;
        int j = 308705536;
        int c = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int a = 0;
        while (a < c) {
            // Values are read from last to first: with c = 3, a = 0, 1, 2 reads indexes 2, 1, 0.
            int v = values[c - 1 - a];
            int x = h ^ v;
            int b = 2;
            while (b-- > 0) {
                // The post-decrement test runs before the body, so b is 1 on the first pass and 0
                // on the second.
                if (j + b < 21) {
                    i ^= j - x + (i - x);
                } else {
                    i -= (x + x) * 511 + seed * x;
                }
            }
            int y = x ^ x - j;
            if (j >>> (j & 31) >= i) {
                j = (j ^ y + y) + i * y;
            } else {
                y ^= j + i + (j >>> (i & 31));
            }
            int z = y + ((j >> (v & 31)) + Integer.rotateRight(j, y & 31));
            h = z + (i - z);
            // Clearing the sign bit keeps the remainder below non-negative, so the key is 0..10. A
            // negative operand would give -10..0 instead.
            int key = (Integer.rotateLeft(j, 9) ^ h ^ i) & Integer.MAX_VALUE;
            key = key % 11;
            List<Integer> l = m.get(key);
            // The list is created on first use, and the assignment inside put lets the add below
            // reach the same list.
            if (l == null) m.put(key, l = new ArrayList<>());
            l.add(v ^ i);
            a++;
        }
        return m;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose mixed value equals x. It
     * returns -1 if nothing matches or arr is null or empty. x also seeds h, so the target steers
     * the mixing as well.
     */
    public int findMatchIndex(int[] arr, int x) {
        int h = x ^ seed;
        int i = Integer.reverseBytes(h) ^ 308705160;
        int j = 308705160;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int a = 0; a < c; a++) {
            int v = arr[a];
            int p = h * seed;
            h = p - (i - p);
            for (int b = 0; b < 2; b++) {
                // h ^ (h ^ v) is v, so after both passes h holds the current element. Likewise i
                // becomes bitCount(seed).
                h ^= h ^ v;
                i ^= Integer.bitCount(seed) ^ i;
            }
            int w = i ^ i - v;
            for (int b = 0; b < 2; b++) {
                // (h + w) * 511 wraps, so j is compared with the wrapped product.
                if ((h + w) * 511 <= j) {
                    h -= (h + j) * 133 + (seed + j) * 213;
                } else {
                    h = Integer.rotateRight(w, j & 31);
                }
            }
            j += (h ^ w) + (Integer.reverseBytes(seed) ^ j);
            i = w - ((j | w) ^ j & 0x79);
            // Addition binds before ^, so (rotateLeft(j, 21) + i) ^ h is compared with x. A later
            // match overwrites r.
            if ((Integer.rotateLeft(j, 21) + i ^ h) == x) {
                r = a;
            }
        }
        return r;
    }

    /**
     * Emits min(max(n, 0), 64) longs, so zero or negative n gives an empty list and n above 64
     * gives 64. n also seeds h, so different n give different sequences, not only different
     * lengths.
     */
    public List<Long> generateLongList(int n) {
        int h = seed ^ n;
        int i = Integer.reverseBytes(h) ^ 308705797;
        int j = 308705797;
        List<Long> out = new ArrayList<>();
        int c = Math.min(64, Math.max(0, n));
        for (int a = 0; a < c; a++) {
            // limit counts down from c - 1 to 0 and feeds both the branch test and the mask below.
            int limit = c - 1 - a;
            int b;
            if ((j + h) * 181 >= limit) {
                j ^= Integer.lowestOneBit(i);
                b = j + i;
            } else {
                b = (i | limit) ^ i & 0x372;
            }
            i += b;
            int t = h - ((j ^ Integer.bitCount(i)) + (Integer.reverse(h) ^ i));
            j = (t | limit) ^ t & 0x354;
            h = t + (((i | i) ^ i & 0x3ab) - (t >>> (i & 31)));
            long hi = Integer.rotateLeft(j, 11) - i ^ h;
            // Packed per element: the upper 32 bits hold hi's int bits and the lower 32 hold j as
            // unsigned.
            out.add((hi << 32) ^ (j & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Covers at most 16 by 16 cells, skipping null rows, and packs the final registers into a long
     * with rotation 8.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308706036;
        int j = 308706036;
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int a = 0; a < r; a++) {
            int[] row = mat[a];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int b = 0; b < c; b++) {
                int v = mat[a][b];
                int k = h + (h + seed) * 967;
                int t;
                // (i ^ 1) >= i holds exactly when i is even, because flipping bit 0 then adds one,
                // and the largest even int plus one still fits. For example, i = 4 gives 5 >= 4
                // and takes the first branch, while i = 5 gives 4 and takes the second.
                if ((i ^ 1) >= i) {
                    t = j + (i << (j & 31) ^ ((i | i) ^ i & 0x129));
                } else {
                    // Addition binds first and & before ^, so this is ((j & 0x76) ^ j) ^ (j +
                    // seed).
                    t = j & 0x76 ^ (j | j) ^ j + seed;
                }
                j = t - (i * seed - (t << (k & 31)));
                int u = k - ((i | v) ^ i & 0x38c ^ k * j);
                // The right side uses the old i: i becomes i ^ (i - v - v * i).
                i ^= i - v - v * i;
                h = u - (j - seed - (j + j) * 345);
            }
        }
        long hi = Integer.rotateLeft(j, 8) + i ^ h;
        long lo = j & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Returns one long per input element, up to 32. out[a] is the running sum of the packed step
     * values for elements 0 through a, and the sum wraps on long overflow. A null input gives an
     * empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int h = seed;
        int i = Integer.reverse(h) ^ 308705463;
        int j = 308705463;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int a = 0; a < n; a++) {
            int v = values[a];
            i *= h;
            int t = (Integer.lowestOneBit(i) ^ i) - j * h;
            Integer.highestOneBit(i);
            h = Integer.rotateRight((i | v) ^ i & 0x16d, seed & 31);
            j = (t ^ h) - (t << (i & 31)) ^ t;
            // Xoring with h and masking to two bits gives 0..3, so one of the four numbered
            // branches runs.
            int t4 = (Integer.bitCount(seed) ^ h) & 3;
            if (t4 == 0) h -= ((j | j) ^ j & 0xe7) + (seed + j) * 499;
            else if (t4 == 1) j ^= j ^ h;
            else if (t4 == 2) i ^= h - seed - ((h | j) ^ h & 0x161);
            else if (t4 == 3) i += (seed ^ h) + (i + j) * 679;
            else i -= (v + h) * 823;
            long hi = Integer.rotateLeft(j, 21) ^ h ^ i;
            // acc carries across iterations, so out[0] is the first step's value and out[1] adds
            // the second step's value to it.
            acc += (hi << 32) ^ (j & 0xFFFFFFFFL);
            out[a] = acc;
        }
        return out;
    }

    /**
     * Each output is the input times a factor from 1 to 128, divided by |i| + 1 for the i reached
     * at that step. The factor is always positive, so 0.0 and -0.0 stay as they are, NaN stays
     * NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int i = 308705947 ^ Integer.reverseBytes(h);
        int j = 308705947;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[c];
        for (int a = 0; a < c; a++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE-754 pattern, so the
            // sign, the exponent and the high mantissa bits do not feed the mix.
            int v = (int) Double.doubleToLongBits(arr[a]);
            for (int b = 0; b < 2; b++) {
                // j + i <= j holds when adding i does not raise j under wrapping arithmetic, for
                // example i <= 0 with no overflow.
                if (j + i <= j) {
                    h = h & 0x15a ^ (h | v);
                } else {
                    i -= Integer.lowestOneBit(h) ^ i;
                }
            }
            for (int b = 0; b < 4; b++) {
                j ^= Integer.rotateLeft(i, seed & 31);
            }
            int t = j + i * i;
            int u = t + (((t | t) ^ t & 0xbb) - ((h | i) ^ h & 0x54));
            j = i - u + (i + u);
            // The masked value is 0..127, so the factor is 1..128. |(double) i| + 1 is at least 1,
            // so there is never a division by zero. Converting to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[a] = arr[a] * (((Integer.rotateLeft(j, 13) + i ^ h) & 127) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Same output rule and length as scaleDoubles, with a different register schedule and rotation
     * 16 in the factor.
     */
    public double[] transformDoubles(double[] values) {
        int h = seed;
        int i = 308705536 ^ Integer.reverseBytes(h);
        int j = 308705536;
        int c = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[c];
        for (int a = 0; a < c; a++) {
            int v = (int) Double.doubleToLongBits(values[a]);
            i ^= j ^ h;
            int t = j + (i + i != 1 ? (seed + h) * 363 : Integer.rotateLeft(i, h & 31) + i * j);
            // ^ binds looser than + and -, so this is h ^= (v + t) ^ (t - seed).
            h ^= v + t ^ t - seed;
            j = t + i ^ (seed + t) * 189;
            out[a] = values[a] * (((Integer.rotateLeft(j, 16) - i ^ h) & 127) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Same output rule as scaleDoubles. Here i is reset to zero at the end of every step, so each
     * divisor |i| + 1 is 1 and each output is the input times 1..128. Only t and h carry state
     * from one element to the next.
     */
    public double[] hashDoubles(double[] arr) {
        int h = seed;
        int i = 308706100 ^ Integer.reverse(h);
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[c];
        for (int a = 0; a < c; a++) {
            int v = (int) Double.doubleToLongBits(arr[a]);
            for (int b = 0; b < 4; b++) {
                i += i - i;
            }
            int t = ((seed | i) ^ i & 0x1a9) - (v + i) * 481;
            int k = 3;
            while (k-- > 0) {
                // k takes the values 2, 1, 0 inside the loop, so lowestOneBit(k) is 2, 1, 0 in
                // turn.
                if ((Integer.lowestOneBit(k) ^ h) < i) {
                    t = i >>> (h & 31);
                } else {
                    i += h - seed;
                }
            }
            // d - d is zero, so e equals i, h becomes i + t, and e - e clears i.
            int d = i - t;
            int e = i - (d - d);
            h = e + t;
            i = e - e;
            out[a] = arr[a] * (((Integer.rotateLeft(t, 18) ^ h ^ i) & 127) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows. Within each row it reads the first min(length, 16) cells from last to
     * first, so cells past column 16 are never read. Null rows are skipped.
     */
    public long hashMatrixReverse(int[][] grid) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705732;
        int j = 308705732;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int a = 0; a < r; a++) {
            int[] row = grid[a];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int b = 0; b < c; b++) {
                int v = grid[a][c - 1 - b];
                int t = i + (i >> (i & 31));
                // Addition binds tighter than &, so the selector is (seed + t) & 3. Values 0 and 1
                // have cases, and 2 and 3 reach default.
                switch (seed + t & 3) {
                    case 0: h ^= (h >>> (v & 31)) + (Integer.reverseBytes(j) ^ j); break;
                    // j ^ j is zero, so this case leaves h = t ^ j.
                    case 1: h = t ^ j; h ^= j ^ j; break;
                    default: j -= j - j; break;
                }
                i = t - ((Integer.highestOneBit(v) ^ h) - ((h | j) ^ h & 0xd7));
                // Shifts j right without sign by the cell's low five bits, then subtracts the
                // wrapped product j * seed.
                j = (j >>> (v & 31)) - j * seed;
            }
        }
        long hi = Integer.rotateLeft(j, 20) + i ^ h;
        long lo = j & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Maps each of the first 32 ints to one mixed int at the same position. The registers carry
     * forward, so out[a] depends on every earlier element as well as arr[a].
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int i = 308705318 ^ Integer.reverse(h);
        int j = 308705318;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[c];
        for (int a = 0; a < c; a++) {
            int v = arr[a];
            int t = Integer.reverseBytes(i) ^ h;
            int u = h + v;
            int w = i ^ t - u;
            int y = j ^ (w + h) * 993 + (j - seed);
            // u * 579 wraps, so the wrapped product is compared with the raw element. u includes
            // h, so equal elements at different positions can take different branches.
            if (u * 579 <= v) {
                i = w - ((h >> (seed & 31)) + (w - seed));
                h = i * i;
            } else {
                i = (Integer.bitCount(h) ^ w) + w * h;
            }
            j = y - Integer.rotateRight(h, h & 31);
            h += v * i;
            // Subtraction binds before ^, so this is (rotateLeft(j, 28) - i) ^ h.
            out[a] = Integer.rotateLeft(j, 28) - i ^ h;
        }
        return out;
    }

    /**
     * Uses the same reversed, capped walk within each row as hashMatrixReverse. It packs
     * rotateLeft(j, 11) ^ h ^ i above j.
     */
    public long hashMatrixWide(int[][] grid) {
        int h = seed;
        int i = Integer.reverse(h) ^ 308705645;
        int j = 308705645;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int a = 0; a < r; a++) {
            int[] row = grid[a];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int b = 0; b < c; b++) {
                int v = grid[a][c - 1 - b];
                i = ((i | j) ^ i & 0x296) + i * v;
                for (int k = 0; k < 4; k++) {
                    // Each pass recomputes i from j and the cell alone, so only the last pass's i
                    // survives. j accumulates across all four passes.
                    i = Integer.rotateRight(j, v & 31);
                    j ^= seed + h + (i - h);
                }
                int t = j + (Integer.rotateLeft(h, h & 31) + (i - h));
                for (int k = 0; k < 2; k++) {
                    // i ^ i is zero, so h = -(i + t), and the second pass writes the same value
                    // again.
                    h = (i ^ i) - (i + t);
                }
                j = t ^ Integer.rotateRight(i, seed & 31) + ((t | t) ^ t & 0x181);
            }
        }
        long hi = Integer.rotateLeft(j, 11) ^ h ^ i;
        long lo = j & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Same counting rules as countKeyedStrings: trimmed text plus a hex tag from 0 to 1f, at most
     * 32 entries, null counted as empty text, and keys in first-appearance order.
     */
    public Map<String, Integer> countKeyedStringsAlt(String[] arr) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705201;
        int j = 308705201;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int a = 0; a < c; a++) {
            String s = arr[a];
            int code = s == null ? 0 : s.hashCode();
            int t = h >>> (seed & 31);
            h = h ^ Integer.reverse(i) ^ t;
            int k = 3;
            // k runs 3, 2, 1, so there are three passes, each subtracting the current k from i.
            do {
                int u = i + j;
                j -= u - (h >> (seed & 31));
                i = i - k - ((j | j) ^ j & 0x2a7);
            } while (--k > 0);
            j += i ^ seed ^ (Integer.bitCount(h) ^ j);
            // The string's hash enters only here, after j is settled, so it reaches the tag
            // through i.
            i ^= (code | h) ^ h & 0x31a;
            String key = (arr[a] == null ? "" : arr[a].trim()) + Integer.toHexString((Integer.rotateLeft(j, 17) - i ^ h) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Hashes the first 64 chars into an int. sd is xored into the starting h, so one string gives
     * different hashes for different sd. Null and empty input both return the value built from the
     * starting registers.
     */
    public int hashStringWithSeed(String s, int sd) {
        int h = sd ^ seed;
        int i = 308706056 ^ Integer.reverseBytes(h);
        int j = 308706056;
        String str = s == null ? "" : s;
        int c = Math.min(str.length(), 64);
        for (int a = 0; a < c; a++) {
            char ch = str.charAt(a);
            int k = i + (Integer.reverseBytes(j) ^ i);
            int sh = k & 31;
            j = j ^ Integer.lowestOneBit(h) ^ h >> sh;
            i = k + (h >>> sh ^ (h + h) * 303);
            // This is a wrapping test on a product, so which branch runs can change from step to
            // step.
            if ((i + ch) * 379 < i) {
                h = i >> (h & 31) ^ h - seed;
                j ^= j - ch;
            } else {
                // j ^ j is zero, so i becomes the negated right rotation of j.
                i = (j ^ j) - Integer.rotateRight(j, seed & 31);
            }
            h ^= i - h + (seed + i) * 623;
        }
        return Integer.rotateLeft(j, 25) ^ h ^ i;
    }

    /**
     * Mixes a, b and seed into w, q and j, then runs Euclid's algorithm on two positive longs
     * built from |a| and |b|. The gcd is xored with a mixed int to form the result.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        // Both parenthesised halves are the same value and xor to zero, so i starts at 0 and the
        // test below compares a with 308705304.
        int i = Integer.reverse(h) ^ 308705304 ^ (Integer.reverse(h) ^ 308705304);
        int j;
        if (308705304 + i != a) {
            // Subtraction binds before ^, so h becomes 0 ^ rotateRight(i, seed & 31).
            h = h - h ^ Integer.rotateRight(i, seed & 31);
            j = i ^ 308705296 - (h + i) * 781;
        } else {
            j = i + (seed * h - 234915280);
        }
        int k = h - (Integer.rotateLeft(j, 24) + (j + h) * 895);
        int p = Integer.reverseBytes(seed) ^ k;
        int q = p - (p - a + j * j);
        int m = 4;
        do {
            j += q ^ a;
            k ^= k + j - Integer.rotateLeft(q, seed & 31);
        } while (--m > 0);
        int w = k + (((q | a) ^ q & 0x3d5) - (k - a));
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| as 2147483648. Adding the low
        // byte of w plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm. Starting from x = 20 and y = 8 it moves to (8, 4), then (4, 0), and
        // leaves x = 4. Because y starts at 1 or more, the loop runs at least once and x ends as a
        // positive gcd.
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % x;
        }
        // Subtraction binds first, so the int w ^ (rotateLeft(q, 9) - j) is computed, then widened
        // with sign extension and xored into the long gcd.
        return x ^ (w ^ Integer.rotateLeft(q, 9) - j);
    }

    /**
     * Same counting rules as countKeyedStrings, with a tag from 0 to 1f appended to the trimmed
     * text.
     */
    public Map<String, Integer> countTrimmedKeys(String[] texts) {
        int i = Integer.bitCount(seed) ^ 308705865;
        int j = 308705865;
        int c = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int a = 0; a < c; a++) {
            String s = texts[a];
            int code = s == null ? 0 : s.hashCode();
            int b = 4;
            int t;
            do {
                // Addition and shift bind before ^, so this is i ^= (j + i) ^ (j >> (i & 31)).
                i ^= j + i ^ j >> (i & 31);
                t = (i + i) * 29 ^ Integer.rotateLeft(i, seed & 31);
            } while (--b > 0);
            int u = t - (Integer.reverseBytes(i) ^ j ^ j * j);
            // The string's hash enters j only after u is fixed, and the new j feeds the tag.
            j -= i - code;
            String key = (texts[a] == null ? "" : texts[a].trim()) + Integer.toHexString((Integer.rotateLeft(j, 29) ^ u ^ i) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Same search rules as findMatchIndex: the last index among the first 32 whose mixed value
     * equals x, otherwise -1.
     */
    public int findIndexOfValue(int[] nums, int x) {
        int h = x ^ seed;
        int i = Integer.reverse(h) ^ 308705604;
        int j = 308705604;
        int c = nums == null ? 0 : Math.min(nums.length, 32);
        int r = -1;
        int k = 0;
        while (k < c) {
            int v = nums[k];
            int t = (i + j) * 779 + (i + v);
            // The inner part is (h ^ (t * seed)) | t, and the outer & binds before ^, so the
            // result is that value ^ (t & 0x23).
            h = (h ^ t * seed | t) ^ t & 0x23;
            int mod = (j ^ h) & 3;
            switch(mod) {
                case 0: j -= Integer.rotateLeft(h, j & 31); break;
                case 1: h = t + t; break;
                // The shift count is 0..31, and a count of 0 leaves h unchanged.
                case 2: h <<= j & 31; break;
                case 3: {
                    int u = t | j;
                    // Grouped, this is (u ^ (j & 0xe5)) ^ ((t & 0x121) ^ u). The two u terms
                    // cancel, leaving (j & 0xe5) ^ (t & 0x121).
                    j = u ^ j & 0xe5 ^ (t & 0x121 ^ u);
                    break;
                }
                default: j -= seed + h; break;
            }
            i = (t | v) ^ t & 0x322 ^ ((h | j) ^ h & 0x3a9) ^ t;
            if ((Integer.rotateLeft(j, 4) + i ^ h) == x) r = k;
            k++;
        }
        return r;
    }

    /**
     * Same splitting rules as splitChunks, but a piece closes when bits 1 and 2 of the mixed value
     * are both clear (mask 6).
     */
    public List<String> splitByMask(String s) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308705682;
        int j = 308705682;
        String str = s == null ? "" : s;
        int c = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int a = 0; a < c; a++) {
            char ch = str.charAt(a);
            int mod = (i + i) * 931 & 3;
            switch (mod) {
                case 0: j ^= Integer.rotateRight(i, h & 31) + (h + j); break;
                // reverseBytes of the widened char moves the char's two bytes, swapped, into the
                // high half of the int.
                case 1: i -= (Integer.reverseBytes(ch) ^ h) + Integer.rotateRight(j, seed & 31); break;
                case 2: j = i - i; break;
                default: j += i >>> (h & 31); break;
            }
            int t = h ^ Integer.lowestOneBit(h);
            i += Integer.rotateRight(j, i & 31);
            int u = Integer.reverseBytes(j) ^ i;
            int w = t + (u + (i << (seed & 31)));
            j += j - j;
            h = w - (Integer.rotateRight(w, seed & 31) ^ i - j);
            cur.append(ch);
            // Addition binds before ^ and ^ before &, so the cut test is (((rotateLeft(j, 30) + i)
            // ^ h) & 6) == 0.
            if (((Integer.rotateLeft(j, 30) + i ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Runs one mixing step for each of up to 32 elements, visiting them from the last index toward
     * the first. It packs rotateLeft(j, 6) ^ h ^ i above j.
     */
    public long hashLongArray(long[] arr) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705205;
        int j = 308705205;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        for (int a = 0; a < c; a++) {
            long v = arr[c - 1 - a];
            int b = 4;
            do {
                if ((Integer.bitCount(seed) ^ i) <= j) {
                    h = (i | i) ^ i & 0x146;
                } else {
                    j = h * h - (i - seed);
                }
            } while (--b > 0);
            // The two low bits of h, after rotating it by the seed's low five bits, pick one of
            // the four numbered cases.
            int mod = Integer.rotateRight(h, seed & 31) & 3;
            switch (mod) {
                case 0: i += (j << (i & 31)) + (i - j); break;
                case 1: h += j >> (j & 31) ^ (seed + i) * 341; break;
                case 2: h -= j + j ^ Integer.rotateRight(i, h & 31); break;
                case 3: j += j - h; break;
                default: i = h + h; break;
            }
            Integer.rotateLeft(j, j & 31);
            // Subtraction binds before ^=, so this is i ^= (i + i) - rotateLeft(i, seed & 31).
            i ^= i + i - Integer.rotateLeft(i, seed & 31);
            // i ^ i is zero, so j becomes (h | i) ^ (h & 0x32).
            j = (i ^ i) + ((h | i) ^ h & 0x32);
        }
        long hi = Integer.rotateLeft(j, 6) ^ h ^ i;
        long lo = j & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Like scrambleString, but it reads the first min(length, 64) chars from last to first, so
     * output char 0 comes from input index c - 1. Each output char is in 32..95.
     */
    public String reverseScramble(String s) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308706010;
        int j = 308706010;
        String d = s == null ? "" : s;
        int c = Math.min(d.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < c; k++) {
            char ch = d.charAt(c - 1 - k);
            // h ^ (x ^ h) is x, so t is the lowest set bit of the char, or 0 for char 0.
            int t = h ^ (Integer.lowestOneBit(ch) ^ h);
            h = t * j + (j << (t & 31)) + Integer.rotateRight(i, ch & 31);
            i += (i ^ j) + (h + h);
            for (int m = 0; m < 3; m++) {
                j ^= i - seed;
                // j is xored three times with the same i - seed, which nets one xor. h is shifted
                // left by seed & 31 each pass. With the default seed that amount is 11, so the
                // three shifts total 33 bits and h ends at 0.
                h <<= seed & 31;
            }
            j += (i ^ h) + (i + h) * 409;
            sb.append((char) (((Integer.rotateLeft(j, 1) ^ h ^ i) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds min(length, 32) mixed ints and returns them sorted by insertion sort, ascending
     * unless desc is true. A null input gives an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308705463;
        int j = 308705463;
        int c = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[c];
        for (int a = 0; a < c; a++) {
            int v = values[a];
            int t = h ^ i - h ^ ((j | j) ^ j & 0x2a7) - (j >> (i & 31));
            int b = 0;
            while (b < 2) {
                i = (seed + t) * 413 ^ t * j;
                t = Integer.lowestOneBit(t) ^ j;
                b++;
            }
            i ^= t + j;
            // Shift binds before ^, so this is j ^= lowestOneBit(v) ^ t ^ (i >> (v & 31)).
            j ^= Integer.lowestOneBit(v) ^ t ^ i >> (v & 31);
            int u = Integer.lowestOneBit(j) ^ t;
            h = t ^ seed ^ u;
            out[a] = Integer.rotateLeft(j, 7) + i ^ h;
        }
        // Insertion sort: earlier elements larger than key (smaller, when desc) each move one slot
        // right, and key drops into the gap. Strict comparisons keep equal values in their
        // original order. Ascending {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
        for (int a = 1; a < c; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (desc ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap under prefix + key + a hex tag, in the source
     * map's iteration order. A null map gives an empty map and a null prefix counts as empty.
     * String.valueOf turns a null key or value into "null". If two entries produce the same new
     * key, the later value replaces the earlier one at the earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308706120;
        int j = 308706120;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int t = h ^ Integer.reverse(code);
            int u = i + Integer.rotateLeft(i, code & 31);
            int w;
            if (((t | code) ^ t & 0x34) != j) {
                w = t - (Integer.lowestOneBit(t) ^ u) ^ u - code;
            } else {
                w = (t & 0x7d ^ (t | j)) + (u + j);
            }
            i = u ^ (seed + j ^ w << (seed & 31));
            h = w - Integer.rotateLeft(i, i & 31);
            int y = seed ^ i;
            j -= Integer.highestOneBit(code) ^ j ^ y;
            // The tag is the full unpadded hex of an int, 1 to 8 digits: 255 gives "ff" and -1
            // gives "ffffffff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(j, 13) ^ h ^ i), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into j, k and w. It then runs Euclid's algorithm on |a| and |b|, each
     * raised by a low byte plus 1, and xors the gcd with the mixed ints.
     */
    public long combineGcdAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int i = Integer.reverseBytes(h) ^ 308706113;
        int j = (308706113 + h) * 141 + ((h | i) ^ i & 0xfc);
        int k = (i + i) * 663 ^ i;
        int n = 2;
        do {
            k ^= (Integer.bitCount(seed) ^ k) + (j >> 1);
            // seed does not change, so both passes subtract the same wrapped amount from j.
            j -= 308706113 * seed + 308705601;
        } while (--n > 0);
        // w depends only on seed, so for a fixed seed the amount added to |b| is the same on every
        // call.
        int w = 308706113 + (seed + 308706113) * 869;
        long p = Math.abs((long) a) + (j & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Both operands start at 1 or more, so the loop ends with p holding their positive gcd.
        while (q != 0) {
            long t = p;
            p = q;
            q = t % p;
        }
        long out = p;
        return out ^ (k ^ (Integer.rotateLeft(w, 7) ^ j));
    }

    /**
     * Same counting rules as countKeyedStrings, with a hex tag from 0 to 1f taken from the mixed
     * registers.
     */
    public Map<String, Integer> countKeyedStringsBy(String[] items) {
        int h = seed;
        int i = 308705786 ^ Integer.bitCount(h);
        int j = 308705786;
        int c = items == null ? 0 : Math.min(items.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int a = 0; a < c; a++) {
            String s = items[a];
            int code = s == null ? 0 : s.hashCode();
            // This groups as j - (((i | i) ^ (i & 0x390)) - (j + code)), and the inner term is i
            // with the mask bits cleared.
            int t = j - (((i | i) ^ i & 0x390) - (j + code));
            if ((seed ^ t) == h) {
                int u = h - (i + t);
                i = u & 0x209 ^ (u | code);
            } else {
                i = (t >> (i & 31)) + i;
            }
            h = (t | t) ^ t & 0x2e1;
            int w = t - Integer.rotateLeft(i, code & 31);
            switch ((w + w) * 29 & 3) {
                case 0: h ^= Integer.rotateRight(i, w & 31); break;
                case 1: i += Integer.reverse(h) ^ w; break;
                default: w ^= w * h + Integer.rotateLeft(h, seed & 31); break;
            }
            // The string's hash appears again here, so the tag depends on it through both i and j.
            j = w + ((code + i) * 501 - Integer.rotateRight(w, w & 31));
            String key = (items[a] == null ? "" : items[a].trim()) + Integer.toHexString((Integer.rotateLeft(j, 17) + i ^ h) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Same output rule as scaleDoubles, with rotation 26 in the factor.
     */
    public double[] mixDoubles(double[] arr) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705435;
        int j = 308705435;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[c];
        for (int a = 0; a < c; a++) {
            int v = (int) Double.doubleToLongBits(arr[a]);
            // i - (h + i) is -h, so i becomes the negation of h under wrapping.
            i -= h + i;
            int rot = Integer.rotateRight(j, h & 31);
            // Addition binds before ^, so this is rot ^ ((lowestOneBit(i) ^ rot) + (i + rot)) ^
            // rotateRight(i, v & 31).
            int t = rot ^ (Integer.lowestOneBit(i) ^ rot) + (i + rot) ^ Integer.rotateRight(i, v & 31);
            if (t * i != j) {
                t ^= Integer.rotateLeft(t, i & 31);
                j += seed ^ i;
            } else {
                i = Integer.lowestOneBit(j) ^ t;
            }
            h = t + (Integer.rotateLeft(j, i & 31) - (seed + i));
            out[a] = arr[a] * (((Integer.rotateLeft(j, 26) + i ^ h) & 127) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Same search rules as findMatchIndex: the last matching index among the first 32, otherwise
     * -1.
     */
    public int findLastIndex(int[] nums, int x) {
        int h = seed ^ x;
        int i = Integer.reverse(h) ^ 308705568;
        int j = 308705568;
        int c = nums == null ? 0 : Math.min(nums.length, 32);
        int r = -1;
        int k = 0;
        while (k < c) {
            int v = nums[k];
            j = (i + i) * 309 + (h << (j & 31)) + i;
            h = Integer.reverse(seed) ^ i;
            int b = 0;
            while (b < 3) {
                // The body does not depend on b and changes neither i nor h, so three passes leave
                // the same j as one pass.
                j = (seed ^ i) + (h >>> (h & 31));
                b++;
            }
            // Shift binds before &, so the selector is (j >>> (j & 31)) & 3.
            int s = j >>> (j & 31) & 3;
            switch (s) {
            case 0: h ^= j >>> (v & 31); break;
            case 1: i = (Integer.reverseBytes(j) ^ j) - (i + j); break;
            case 2: j -= (Integer.reverse(v) ^ j) - (j ^ j); break;
            default: j = seed * i ^ j; break;
            }
            if ((Integer.rotateLeft(j, 12) - i ^ h) == x) r = k;
            k++;
        }
        return r;
    }

    /**
     * Same search rules as findMatchIndex, testing (rotateLeft(j, 6) - i) ^ h against x.
     */
    public int findIndexAlt(int[] nums, int x) {
        int h = seed ^ x;
        int i = Integer.reverseBytes(h) ^ 308705602;
        int j = 308705602;
        int c = nums == null ? 0 : Math.min(nums.length, 32);
        int r = -1;
        int k = 0;
        while (k < c) {
            int v = nums[k];
            int t = h ^ ((i | v) ^ i & 0x23a) - ((seed | i) ^ i & 0x31a);
            h = t - (Integer.reverseBytes(j) ^ t);
            // This is a wrapping comparison. Without overflow it amounts to h > 2i.
            if (h - i > i) {
                h -= ((j | j) ^ j & 0x114) + (j + v) * 391;
                i += (Integer.lowestOneBit(j) ^ j) - (h - h);
            } else {
                j ^= (h | v) ^ h & 0x286;
            }
            j ^= Integer.rotateRight(h, v & 31);
            if ((Integer.rotateLeft(j, 6) - i ^ h) == x) r = k;
            k++;
        }
        return r;
    }

    /**
     * Hashes up to 32 longs in order, folding each to 32 bits by xoring its high and low words. It
     * packs (rotateLeft(j, 6) - i) ^ h above j.
     */
    public long hashLongsAlt(long[] nums) {
        int h = seed;
        int i = 308705595 ^ Integer.bitCount(h);
        int j = 308705595;
        int c = nums == null ? 0 : Math.min(nums.length, 32);
        for (int a = 0; a < c; a++) {
            // g holds j + m and seed ^ x, so the loop below can xor both into i.
            int[] g = new int[2];
            long v = nums[a];
            int m = (int)(v ^ (v >>> 32));
            int x = h + (i >>> (j & 31) ^ (h ^ j));
            g[0] = j + m;
            g[1] = seed ^ x;
            int b = 0;
            while (b < 2) {
                i ^= (g[b] | x) ^ x & 0x3c5;
                b++;
            }
            // The product wraps, so any value that wraps to 30 or below, including every negative
            // product, takes the first branch.
            if ((seed + x) * 945 <= 30) {
                int t = i + (i - m);
                i = t >> (t & 31) ^ t * m;
            } else {
                i += Integer.lowestOneBit(i) ^ i;
            }
            int y = j ^ (x + j) * 377;
            h = (y >>> (seed & 31)) - (x + m);
            j = y + (h - h);
        }
        long hi = Integer.rotateLeft(j, 6) - i ^ h;
        long lo = j & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Like bucketInts, but values are visited in order. Keys are 0..10 in a TreeMap, and each list
     * stores v ^ i.
     */
    public Map<Integer, List<Integer>> bucketIntsTwo(int[] nums) {
        int h = seed;
        int i = Integer.reverse(h) ^ 308705546;
        int j = 308705546;
        int c = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int a = 0;
        while (a < c) {
            int v = nums[a];
            int t;
            if (h + seed > j) {
                h ^= seed + j;
                t = i ^ v;
            } else {
                t = ((seed | j) ^ j & 0x159) - j * v;
            }
            h ^= t;
            int u = j + ((i | v) ^ i & 0x198);
            int b = 1;
            // b starts at 1, so the body runs once with b = 0.
            while (b-- > 0) {
                int w = seed + u;
                h = Integer.rotateRight(i, h & 31) ^ w;
                i ^= (i << (u & 31)) - (u + b);
            }
            int y = u - (h << (v & 31) ^ seed * u);
            j = y + (y - h);
            i += j + j - Integer.rotateRight(j, h & 31);
            int key = (Integer.rotateLeft(j, 7) ^ h ^ i) & Integer.MAX_VALUE;
            key = key % 11;
            List<Integer> l = m.get(key);
            if (l == null) m.put(key, l = new ArrayList<>());
            l.add(v ^ i);
            a++;
        }
        return m;
    }

    /**
     * Mixes n with seed into an int. n enters through h, through its bit count, and through p + n.
     */
    public int mixIntAlt(int n) {
        int h = seed ^ n;
        int i = Integer.reverse(h) ^ 308705286;
        int j = 308705286 + (308705286 + h) * 499;
        int k = 2;
        while (k-- > 0) {
            if ((Integer.reverseBytes(seed) ^ h) >= 24) {
                h = j - n;
            } else {
                h -= Integer.lowestOneBit(k) ^ h ^ h + h;
            }
        }
        int p = j - (Integer.highestOneBit(seed) ^ h);
        int q = i ^ (h ^ i) - (p + n);
        for (int b = 0; b < 3; b++) {
            int t = Integer.bitCount(n) ^ q;
            // q and n are fixed inside this loop, so t is the same on each pass and h ends as t -
            // (t + p), which is -p.
            h = t - (t + p);
        }
        return Integer.rotateLeft(p, 23) ^ h ^ q;
    }

    /**
     * Same counting rules as countKeyedStrings, with a hex tag from 0 to 1f appended to the
     * trimmed text.
     */
    public Map<String, Integer> countKeyedStringsCase(String[] arr) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705874;
        int j = 308705874;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int a = 0; a < c; a++) {
            String s = arr[a];
            int code = s == null ? 0 : s.hashCode();
            int b = 3;
            while (b-- > 0) {
                int t;
                // Inside the body b is 2, 1, 0, and the first branch runs only while j + h,
                // wrapping, is below that count.
                if (j + h < b) {
                    j = h + code;
                    t = h - i;
                } else {
                    t = (Integer.reverse(h) ^ j) - ((h | j) ^ h & 0x2b1);
                }
                j += t;
            }
            for (int k = 0; k < 3; k++) {
                // This groups as h += h + i + ((j | j) ^ (j & 0x69)), so each pass roughly doubles
                // h and adds a term.
                h += h + i + ((j | j) ^ j & 0x69);
            }
            h += (j + j) * 21;
            int u = (i ^ j - i) - Integer.rotateLeft(j, seed & 31);
            j -= (h + u) * 265;
            i = u - code * j;
            String key = (arr[a] == null ? "" : arr[a].trim()) + Integer.toHexString((Integer.rotateLeft(j, 8) - i ^ h) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Mixes a, b and seed into one int. a and b enter together through h, and a enters again in
     * the loop and in the return.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int i = Integer.reverseBytes(h) ^ 308706136;
        int j = 308706136;
        int k = 3;
        while (k-- > 0) {
            // h does not change here, so i grows by the same wrapped amount three times.
            i += Integer.rotateRight(h, 24) + seed * h;
        }
        int t = i + (i - i) + (h ^ h);
        k = 4;
        do {
            j ^= t - a ^ h + h;
            // j ^ j is zero, so t -= (h | t) ^ (h & 0x122).
            t -= (j ^ j) + ((h | t) ^ h & 0x122);
        } while (--k > 0);
        // t - (t - a + (a ^ h)) is a - (a ^ h), so the result is (rotateLeft(j, 18) + a - (a ^ h))
        // ^ h.
        return Integer.rotateLeft(j, 18) + (t - (t - a + (a ^ h))) ^ h;
    }

    /**
     * Same running-sum rules as cumulativeHashes: out[a] is the wrapping sum of the packed step
     * values for elements 0 through a.
     */
    public long[] cumulativeHashesAlt(int[] vals) {
        int h = seed;
        int i = Integer.reverse(h) ^ 308705256;
        int j = 308705256;
        int c = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[c];
        long acc = 0;
        for (int a = 0; a < c; a++) {
            int v = vals[a];
            Integer.rotateRight(j, i & 31);
            int b = 0;
            while (b++ < 4) {
                // Four passes each subtract i - j, so h drops by 4 * (i - j), wrapping.
                h -= i - j;
            }
            int t = h + (i + i);
            i ^= Integer.rotateLeft(i, j & 31);
            h = t ^ (t * t ^ j << (i & 31));
            // This compares the rotated j with the raw element as signed ints.
            if (Integer.rotateRight(j, seed & 31) <= v) {
                j ^= Integer.reverse(h) ^ j ^ i * h;
                h -= Integer.rotateLeft(i, v & 31);
            } else {
                j ^= Integer.reverse(h);
            }
            long hi = Integer.rotateLeft(j, 31) - i ^ h;
            acc += (hi << 32) ^ (j & 0xFFFFFFFFL);
            out[a] = acc;
        }
        return out;
    }

    /**
     * Same counting rules as countKeyedStrings. The tag comes from k, i and h.
     */
    public Map<String, Integer> countKeyedStringsPlain(String[] data) {
        int h = seed;
        int i = 308705698 ^ Integer.bitCount(h);
        int c = data == null ? 0 : Math.min(data.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int a = 0; a < c; a++) {
            String s = data[a];
            int code = s == null ? 0 : s.hashCode();
            // k carries the string's hash into both the branch test and the tag.
            int k = (i + code) * 903;
            if (k - code < h) {
                h += (h | k) ^ h & 0x34b;
                k ^= h * h - (k ^ h);
            } else {
                i -= Integer.rotateRight(k, k & 31);
            }
            i = (i ^ (i + k ^ (Integer.bitCount(k) ^ i))) - (seed + h);
            h ^= (i | k) ^ i & 0x365;
            String key = (data[a] == null ? "" : data[a].trim()) + Integer.toHexString((Integer.rotateLeft(k, 12) - i ^ h) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Spreads up to 32 values, in order, into keys 0..4, and each list stores v ^ i. LinkedHashMap
     * keeps buckets in the order their keys first appear, not sorted.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705170;
        int j = 308705170;
        int c = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int a = 0;
        while (a < c) {
            int v = values[a];
            int s = h + h & 3;
            switch(s) {
            case 0: i = Integer.highestOneBit(j) ^ h; break;
            case 1: h += (seed | h) ^ h & 0x2b; break;
            case 2: j ^= j - h; break;
            default: h ^= (seed + h) * 935; break;
            }
            h = h + (Integer.rotateRight(j, v & 31) + Integer.rotateLeft(h, i & 31)) - (i ^ j);
            if ((Integer.highestOneBit(j) ^ i) != j) {
                i -= (h + j) * 815 + (h + v);
                j ^= i - h;
            } else {
                h -= seed * h;
            }
            j -= j * i ^ (Integer.highestOneBit(h) ^ j);
            int key = (Integer.rotateLeft(j, 17) - i ^ h) & Integer.MAX_VALUE;
            // The remainder of a non-negative key by 5 is 0..4. For example, 17 goes to bucket 2.
            key = key % 5;
            List<Integer> l = m.get(key);
            if (l == null) m.put(key, l = new ArrayList<>());
            l.add(v ^ i);
            a++;
        }
        return m;
    }

    /**
     * Same copying rules as prefixMapKeys: a null source gives an empty map, a null px counts as
     * empty, keys and values go through String.valueOf, and a later entry replaces an earlier one
     * whose new key is the same.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String px) {
        int h = seed;
        Integer.reverseBytes(h);
        Map<String,String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (px == null) px = "";
        int j = 308706093;
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // j carries over from the previous entry, so each tag depends on every earlier entry
            // in iteration order.
            int i = j ^ h;
            int t = j - (i * seed + (j ^ seed));
            int u = t + (Integer.rotateRight(t, seed & 31) + t * i);
            int w = (code + u) * 821 ^ i;
            for (int b = 0; b < 2; b++) {
                // The ternary is chosen on each pass, comparing u + u with 0 and then with 1.
                w += u + u < b ? (w + h) * 383 ^ (Integer.reverseBytes(seed) ^ h) : (h + b) * 589 - (w ^ b);
            }
            j = u + (seed + u) * 787;
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(j, 31) - w ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a mixed int. sd is xored into the
     * starting h, so the same bytes scramble differently for different sd.
     */
    public byte[] scrambleBytes(byte[] arr, int sd) {
        int h = sd ^ seed;
        int i = (Integer.reverse(h) ^ 308705650);
        int j = 308705650;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[c];
        for (int a = 0; a < c; a++) {
            // The byte is signed, so 0x80..0xFF enter the arithmetic as -128..-1. b & 31 still
            // takes the byte's low five bits.
            byte b = arr[a];
            i ^= h + b ^ (seed + i) * 125;
            j -= (i ^ j) + ((h | b) ^ h & 0x379);
            h -= Integer.rotateLeft(h, b & 31) ^ ((h | h) ^ h & 0x1f5);
            int sh = h & 31;
            Integer.rotateLeft(j, sh);
            int k = 0;
            while (k < 3) {
                i = (i ^ Integer.reverse(seed)) + Integer.rotateRight(j, sh);
                k++;
            }
            // The byte cast keeps the low 8 bits, so 0x1234 becomes 0x34.
            out[a] = (byte) (Integer.rotateLeft(j, 23) - i ^ h);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one char in 32..95. Null or empty input gives the empty
     * string.
     */
    public String scrambleStringAlt(String s) {
        int h = seed;
        Integer.bitCount(h);
        String d = s == null ? "" : s;
        int c = Math.min(d.length(), 64);
        StringBuilder sb = new StringBuilder();
        int j = 308706030;
        int k = 0;
        while (k < c) {
            char ch = d.charAt(k);
            int sh = h & 31;
            int t = Integer.rotateRight(j, sh) + j * seed;
            int cs = ch & 31;
            int rot = Integer.rotateRight(t, cs);
            Integer.rotateRight(t, cs);
            for (int b = 0; b < 2; b++) {
                rot += t >>> sh ^ Integer.rotateLeft(h, t & 31);
            }
            // The shift result is signed, so a value that turns negative fails the comparison with
            // the char code.
            if (t << sh > ch) {
                j = (h + t) * 357 ^ h - t;
                rot += h - rot + Integer.rotateLeft(j, seed & 31);
            } else {
                j = t - seed;
            }
            h ^= (j ^ j) - rot * h;
            int out = ((Integer.rotateLeft(j, 12) - rot ^ h) & 63) + 32;
            sb.append((char) out);
            k++;
        }
        return sb.toString();
    }

    /**
     * Spreads up to 32 values, in order, into keys 0..12, and each list stores v ^ i. Buckets come
     * out in first-appearance order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] values) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308705420;
        int j = 308705420;
        int c = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int a = 0;
        while (a < c) {
            int v = values[a];
            int x = j ^ i + v;
            int k;
            // The sum is computed with wrapping and compared as a signed int.
            if (x + i > 30) {
                h = (h + h) * 29;
                k = i - (seed + h) * 943;
            } else {
                k = i + (x + x) * 681;
            }
            i = k ^ seed * x;
            h += i * x - ((x | i) ^ i & 0x102);
            j = i + h;
            int key = (Integer.rotateLeft(j, 31) ^ h ^ i) & Integer.MAX_VALUE;
            key = key % 13;
            List<Integer> l = m.get(key);
            if (l == null) m.put(key, l = new ArrayList<>());
            l.add(v ^ i);
            a++;
        }
        return m;
    }

    /**
     * Same counting rules as countKeyedStrings, with a hex tag from 0 to 1f appended to the
     * trimmed text.
     */
    public Map<String, Integer> countKeyedStringsHex(String[] data) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705686;
        int j = 308705686;
        int c = data == null ? 0 : Math.min(data.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int a = 0; a < c; a++) {
            String s = data[a];
            int code = s == null ? 0 : s.hashCode();
            int[] arr = new int[2];
            j += seed + h ^ i + j;
            h += (code + j) * 767 ^ ((h | j) ^ h & 0x35c);
            arr[0] = i ^ h;
            arr[1] = h ^ h;
            int b = 0;
            // Each pass overwrites i, so after the loop i = arr[1] ^ h. Since arr[1] is h ^ h,
            // which is zero, i equals h.
            while (b < 2) {
                i = arr[b] ^ h;
                b++;
            }
            i ^= h << (seed & 31);
            b = 4;
            do {
                h += (i << (h & 31)) - (j - h);
                // b runs 4, 3, 2, 1, so h is folded into j with a falling factor.
                j -= h * b;
            } while (--b > 0);
            String key = (data[a] == null ? "" : data[a].trim()) + Integer.toHexString((Integer.rotateLeft(j, 13) - i ^ h) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Hashes up to 32 longs in order, folding each to 32 bits by xoring its high and low words. It
     * packs (rotateLeft(j, 28) + i) ^ h above j.
     */
    public long hashLongsFold(long[] values) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705520;
        int j = 308705520;
        int c = values == null ? 0 : Math.min(values.length, 32);
        for (int a = 0; a < c; a++) {
            long v = values[a];
            int mix = (int) (v ^ (v >>> 32));
            for (int b = 0; b < 4; b++) {
                // Each pass sets j to i + 2j, so after four passes j = 16j + 15i, wrapping.
                j += i + j;
            }
            h = Integer.reverse(mix) ^ i;
            // h ^ h is zero, so i is unchanged here.
            i -= h ^ h;
            // Multiplication binds before &, so the selector is (i * j) & 3.
            switch (i * j & 3) {
                case 0: i += j >> (i & 31) ^ ((j | j) ^ j & 0x1c8); break;
                case 1: h ^= (seed + j) * 369 + ((j | i) ^ j & 0x1f1); break;
                case 2: j += i * i ^ (i ^ h); break;
                default: j ^= j - i; break;
            }
        }
        long hi = Integer.rotateLeft(j, 28) + i ^ h;
        long lo = j & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Spreads up to 32 values, in order, into keys 0..5, and each list stores v ^ i. Buckets come
     * out in first-appearance order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] values) {
        int h = seed;
        int i = Integer.reverse(h) ^ 308705200;
        int j = 308705200;
        int c = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int a = 0; a < c; a++) {
            int v = values[a];
            int b = 3;
            do {
                // Addition binds before ^, so this is i ^ (seed + j).
                int t = i ^ seed + j;
                i = t + (Integer.highestOneBit(j) ^ t);
            } while (--b > 0);
            int u = Integer.rotateRight(i, seed & 31) - (j & 0x320 ^ (j | i)) + ((h | v) ^ h & 0x1ea);
            if ((Integer.reverse(u) ^ i) > h) {
                h ^= u >>> (v & 31);
            }
            j = Integer.rotateLeft(i, h & 31);
            int key = (Integer.rotateLeft(j, 4) + i ^ h) & Integer.MAX_VALUE;
            key = key % 6;
            List<Integer> l = m.get(key);
            if (l == null) m.put(key, l = new ArrayList<>());
            l.add(v ^ i);
        }
        return m;
    }

    /**
     * Spreads up to 32 values, read from last to first, into keys 0..7 in a TreeMap, and each list
     * stores v ^ i.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] values) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308705408;
        int j = 308705408;
        int c = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int a = 0; a < c; a++) {
            int v = values[c - 1 - a];
            int t = i + (j + h + (i + seed));
            int u = t - (t + v ^ (h + seed) * 201);
            switch ((j ^ seed) & 3) {
                case 0: h ^= h - u; break;
                case 1: h -= (h + seed) * 693 ^ (u ^ u); break;
                // j -= j sets j to 0.
                case 2: j -= j; break;
                case 3: u ^= u + v; break;
                default: h -= j + seed; break;
            }
            int w = h >>> (u & 31) ^ h + seed;
            // w >> (seed & 31) equals 1 only when the bits of w above the shift count hold exactly
            // the value 1.
            if (w >> (seed & 31) == 1) {
                j -= h - seed - h * h;
            } else {
                h += h - seed - (j ^ w);
            }
            i = (w ^ ((h | j) ^ h & 0x3b7)) - (j ^ seed);
            int key = (Integer.rotateLeft(j, 4) - i ^ h) & Integer.MAX_VALUE;
            key = key % 8;
            List<Integer> l = m.get(key);
            if (l == null) m.put(key, l = new ArrayList<>());
            l.add(v ^ i);
        }
        return m;
    }

    /**
     * Counts the first 64 chars into 14 buckets. Each char adds (i & 3) + 1 to one bucket, and i
     * is set once before the loop, so every char adds the same amount from 1 to 4. The bucket
     * totals therefore add up to that amount times min(length, 64).
     */
    public int[] countCharBuckets(String s) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705971;
        String d = s == null ? "" : s;
        int c = Math.min(d.length(), 64);
        int[] counts = new int[14];
        for (int a = 0; a < c; a++) {
            char ch = d.charAt(a);
            // Addition binds before ^, so this is (h + h + (h + 308705971)) ^ (308705971 + seed -
            // seed * i).
            int t = h + h + (h + 308705971) ^ 308705971 + seed - seed * i;
            int k;
            // The two low bits choose case 0, case 1, or default for 2 and 3.
            switch ((Integer.reverse(ch) ^ 308705971) & 3) {
                case 0: k = t + (i * i - Integer.rotateLeft(t, ch & 31)); break;
                case 1: k = (t ^ 308705971) ^ (i + 308705971); break;
                default: k = (t | i) ^ (i & 0x2f1); break;
            }
            h = k + (k >> 19);
            // The sign bit is cleared before % 14, so the index is 0..13 and always in range.
            counts[((Integer.rotateLeft(308705971, 23) ^ h ^ i) & Integer.MAX_VALUE) % 14] += (i & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes a, b and seed into k, q and p, runs Euclid's algorithm on |a| and |b| each raised by a
     * low byte plus 1, and xors the gcd with the mix.
     */
    public long gcdMixAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int i = Integer.bitCount(h) ^ 308705544;
        int j = 308705544 + Integer.rotateRight(i, h & 31);
        int k = h + (Integer.reverseBytes(h) ^ j);
        int n = 1;
        // n starts at 1, so the body runs exactly once.
        while (n-- > 0) {
            if (seed * k < k) {
                i ^= k << (a & 31) ^ Integer.rotateRight(j, k & 31);
            } else {
                k ^= k - j;
            }
        }
        int t = i + ((seed | i) ^ i & 0x96);
        switch ((Integer.reverseBytes(j) ^ t) & 3) {
            case 0: j ^= j; break;
            case 1: j += j * a ^ k - seed; break;
            case 2: j -= k ^ a; break;
            case 3: Integer.bitCount(seed); break;
            default: j += (t + j) * 101 - Integer.rotateRight(j, k & 31); break;
        }
        int p = k * k - (j + k) * 473;
        int q = j ^ p - j;
        // Both Euclid operands are at least 1, because |a| and |b| are taken on longs and raised
        // by a low byte plus 1.
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % x;
        }
        return x ^ (k ^ Integer.rotateLeft(q, 13) - p);
    }

    /**
     * Maps each of the first 64 chars to one output char in 32..95, with four rounds of mixing per
     * char.
     */
    public String scrambleStringRounds(String s) {
        int h = seed;
        int i = Integer.bitCount(h) ^ 308705433;
        int j = 308705433;
        String d = s == null ? "" : s;
        int c = Math.min(d.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int a = 0; a < c; a++) {
            char ch = d.charAt(a);
            int t = i + ((Integer.reverse(j) ^ i) - ((i | h) ^ i & 0x21a));
            int k = 4;
            do {
                j += (h | t) ^ h & 0x3b6;
                t -= Integer.rotateRight(j, j & 31);
            } while (--k > 0);
            // The char's top set bit and a left shift by its low five bits both feed j.
            j ^= (Integer.highestOneBit(ch) ^ t) + (t << (ch & 31));
            int u = h - ((Integer.bitCount(j) ^ h) + (t ^ h));
            i = t + (j + seed) - ((u | j) ^ u & 0x17);
            if ((j + seed) * 931 == 18) {
                i += u * i;
                h = u ^ (seed ^ j ^ ((u | i) ^ u & 0x221));
            } else {
                h = u - (j + j) * 703;
            }
            // Masking to 6 bits and adding 32 keeps each char in 32..95.
            sb.append((char) (((Integer.rotateLeft(j, 20) - i ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes n with seed into one int. n enters through h and again as the unsigned shift count in
     * the return.
     */
    public int mixIntRounds(int n) {
        int h = seed ^ n;
        int i = Integer.bitCount(h) ^ 308705814;
        int j = 308705814 + (h + h);
        int k = 3;
        do {
            // The loop runs three times with j and h fixed, so each pass applies the same map to
            // i.
            int t = i - (j - h);
            i = t + (t + seed) * 993;
        } while (--k > 0);
        int u = h | i;
        int w = j + ((h ^ h) - (seed + h)) ^ h * h - (h & 0x274 ^ u);
        for (int b = 0; b < 3; b++) {
            if ((Integer.reverseBytes(i) ^ h) >= i) {
                w += i >> (i & 31);
            } else {
                w -= (i + h) * 535 ^ h >>> (seed & 31);
            }
        }
        // The rotated argument is w + ((h >>> (n & 31)) ^ ((i & 0x2f8) ^ u)), and the rotated
        // value is then xored with h and i.
        return Integer.rotateLeft(w + (h >>> (n & 31) ^ (i & 0x2f8 ^ u)), 21) ^ h ^ i;
    }

    /**
     * Hashes the first 64 chars into an int with sd xored into the starting h. Null and empty
     * input return the value built from the starting registers.
     */
    public int hashStringWithSeedAlt(String s, int sd) {
        int h = sd ^ seed;
        int i = Integer.reverse(h) ^ 308706047;
        int j = 308706047;
        String str = s == null ? "" : s;
        int c = Math.min(str.length(), 64);
        for (int a = 0; a < c; a++) {
            char ch = str.charAt(a);
            for (int b = 0; b < 4; b++) {
                // Four rounds of this per char, the same for every char, run before the char is
                // used.
                h ^= (seed + h) * 253;
            }
            int t = j ^ Integer.rotateLeft(i, j & 31) + (i - i);
            int u = h ^ t * i;
            // Shift binds before &, so the selector is (u << (seed & 31)) & 3. When seed & 31 is 2
            // or more, the low two bits are zero and case 0 runs.
            switch (u << (seed & 31) & 3) {
                case 0: u += u + t; break;
                case 1: t ^= (ch + i) * 435; break;
                default: t += t >> (u & 31) ^ i + t; break;
            }
            j = t - (Integer.lowestOneBit(seed) ^ t);
            h = Integer.rotateRight(u, j & 31);
        }
        return Integer.rotateLeft(j, 28) - i ^ h;
    }

    /**
     * Running sums like cumulativeHashes, but each element contributes only its low five bits.
     * Values that differ by a multiple of 32 therefore give the same output.
     */
    public long[] cumulativeMasked(int[] nums) {
        int h = seed;
        int i = Integer.reverseBytes(h) ^ 308705647;
        int j = 308705647;
        int c = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[c];
        long acc = 0;
        for (int a = 0; a < c; a++) {
            int v = nums[a] & 31;
            // v is 0..31, so it serves directly as a rotation or shift count.
            int t = h - Integer.rotateLeft(i, v);
            int u = j - ((i ^ t) - j * j);
            h = (Integer.bitCount(t) ^ u) + (t & 0x2eb ^ (t | u));
            int b = 3;
            do {
                if ((h + u) * 457 < i) {
                    i ^= h << (u & 31);
                } else {
                    h += h >>> (h & 31);
                }
            } while (--b > 0);
            // The selector is (u | i) ^ (u & 0x1d6), masked to 0..3. Values 0 and 1 have cases,
            // and 2 and 3 reach default.
            int s = 3 & ((u | i) ^ u & 0x1d6);
            switch (s) {
            case 0: h = Integer.rotateRight(h, seed & 31) ^ (i + i) * 547; break;
            case 1: u -= (Integer.lowestOneBit(h) ^ h) + (i >>> (u & 31)); break;
            default: i -= h ^ i ^ i >> v; break;
            }
            j = u ^ (Integer.reverse(seed) ^ i) - ((seed | i) ^ i & 0x36a);
            long hi = Integer.rotateLeft(j, 22) - i ^ h;
            acc += (hi << 32) ^ (j & 0xFFFFFFFFL);
            out[a] = acc;
        }
        return out;
    }

    /**
     * Same output rule as scaleDoubles, with rotation 10 in the factor.
     */
    public double[] scaleDoublesBits(double[] arr) {
        int h = seed;
        int i = Integer.reverse(h) ^ 308705475;
        int j = 308705475;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[c];
        for (int a = 0; a < c; a++) {
            int v = (int) Double.doubleToLongBits(arr[a]);
            int b = 0;
            while (b < 2) {
                if (j * i != b) {
                    j ^= Integer.reverseBytes(i);
                } else {
                    j = h * i;
                }
                b++;
            }
            int t = i - (i + j - (i - h));
            // Both the left shift and the multiply by 601 wrap.
            h = (h - (h << (j & 31)) + v) * 601;
            int u = t ^ h - t - Integer.rotateLeft(t, h & 31);
            i = (u + u) * 469;
            out[a] = arr[a] * (((Integer.rotateLeft(j, 10) + i ^ h) & 127) + 1.0) / (Math.abs((double) i) + 1.0);
        }
        return out;
    }
}
