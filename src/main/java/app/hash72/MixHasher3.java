/*
 * Keyed mixing routines that each start a few int state words from the seed field (sometimes
 * combined with an argument or salt), walk a capped prefix of the input and turn the final state
 * into a result. The caps are 16 rows by 16 columns for grids, 32 elements for arrays, 32 words,
 * 64 characters and at most 64 sequence items. Null arrays, strings, maps, grid rows and string
 * elements are treated as empty or blank rather than rejected. No method assigns either field, so
 * calls can run in any order and results depend only on the arguments and the current seed. Most
 * long results put a final mix in the upper 32 bits and the state word x, unsigned, in the lower
 * 32 bits.
 */
package app.hash72;

import app.hash140.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed mixing routines over ints, strings, arrays and maps. Every routine is
 * deterministic for a given {@link #seed}; inputs are truncated to fixed lengths.
 */
public final class MixHasher3 {
    /**
     * Read by each routine, and often read again inside loops rather than only on entry, so
     * assigning a new value changes every later result of every method.
     */
    public int seed = 386055;
    public final long chainSalt;

    public MixHasher3() {
        chainSalt = 386216853L;
    }

    /**
     * Walks at most 16 rows and 16 columns per row in row-major order, skipping null rows; a null
     * or empty grid returns the packed starting state.
     */
    public long hashIntGrid(int[][] g) {
        int key = seed;
        int x = 386217508;
        int y = Integer.reverse(key) ^ 0x17053624;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Grid values reach the state only as shift and rotate distances through their low
                // five bits, so two elements that differ only above bit 4 produce the same hash.
                int e = g[i][j];
                // Two passes, so y drops by 2*key with int wraparound before x is updated.
                for (int t = 0; t < 2; t++) {
                    y -= key;
                }
                x ^= y + y + (key + y) * 249;
                // & binds tighter than ^, so the inner term is (key | x) ^ (key & 0x15d), and y*y
                // is subtracted from it before the outer subtraction.
                int m = y - (((key | x) ^ key & 0x15d) - y * y);
                key *= seed;
                // key + m is a wrapping sum, so the branch depends on the overflowed value, not on
                // the mathematical sum.
                if (key + m >= x) {
                    m ^= (m + x) * 189;
                    key -= key - m;
                } else {
                    x -= Integer.rotateRight(key, e & 0x1f) ^ m - m;
                }
                y = m + (key >> (e & 0x1f));
            }
        }
        // Shifts bind tighter than & and & tighter than ^, so this is (mix << 32) ^ (x &
        // 0xffffffffL); for example mix 1 and x -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 17) ^ key ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns a new array of length min(len, 32); each input is multiplied by a positive factor
     * taken from the running state, so the signs, zeros, infinities and NaNs of the inputs come
     * through unchanged.
     */
    public double[] scaleDoubles(double[] in) {
        int key = seed;
        int x = 386217150;
        int h = Integer.bitCount(key) ^ 0x170534be;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so sign, exponent
            // and upper mantissa bits do not feed the state; 1.0 and 2.0 both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(in[i]);
            x = x + bits + ((key | bits) ^ key & 0x273);
            h += key * h - (key + key);
            key += x + bits - key * key;
            for (int t = 0; t < 3; t++) {
                int sq = h * h;
                x = sq + (h ^ sq);
            }
            // * binds before &, so the low two bits of seed*h pick case 0, case 1, or the default
            // for values 2 and 3.
            switch (seed * h & 3) {
                case 0: x = h * h; break;
                case 1: x = Integer.rotateRight(key, h & 0x1f) ^ (bits + h) * 485; break;
                default: key = x - bits; break;
            }
            // The numerator factor is 1 to 128 and the divisor is |h| + 1 >= 1; h is cast to
            // double before abs so Integer.MIN_VALUE gives 2147483648 rather than a negative
            // divisor. Example: masked value 0 and h = 3 give in[i] / 4.
            out[i] = in[i] * (((Integer.rotateLeft(x, 10) - h ^ key) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of one int: the value first passes through MixingHasher.finalizeInt, then
     * goes through seed-dependent steps and one four-way branch, with no loop.
     */
    public int mixInt(int value) {
        int mixed = new MixingHasher().finalizeInt(value);
        int k = seed ^ mixed;
        int h = 0x1705363d ^ Integer.reverseBytes(k);
        // Unsigned shift, so shifted is zero-filled from the top; the distance is the low five
        // bits of the finalized value.
        int shifted = k >>> (mixed & 0x1f);
        int key = seed;
        int p = h - (Integer.rotateRight(k, key & 0x1f) ^ h * key);
        // << binds tighter than ^, so this is p ^ (shifted << (p & 31)).
        int q = p ^ shifted << (p & 0x1f);
        int acc = q + (shifted * mixed ^ q * shifted);
        int top = shifted ^ (Integer.highestOneBit(shifted) ^ acc);
        // The low two bits of acc ^ mixed pick one of four updates, to acc or to k, before both
        // are folded into the output.
        switch ((acc ^ mixed) & 3) {
            case 0: acc ^= acc - top - (top + acc); break;
            case 1: k += (top | k) ^ top & 0x218; break;
            case 2: acc -= (Integer.reverse(seed) ^ k) + (Integer.reverse(top) ^ k); break;
            case 3: k -= acc - mixed; break;
            default: k ^= Integer.reverseBytes(mixed); break;
        }
        int out = (acc + acc) * 941 ^ ((seed | top) ^ top & 3) ^ k;
        // out ^ out cancels, so the result is out ^ (rotateLeft(top, 3) - acc), with the
        // subtraction done first.
        return out ^ Integer.rotateLeft(top, 3) - (out ^ out ^ acc);
    }

    /**
     * Spreads up to the first 64 characters, in order, over three counters; each character adds 1
     * to 4 to one counter, so the counters sum to between n and 4n.
     */
    public int[] charBucketsThree(String s) {
        int key = seed;
        int x = 386217519;
        int h = Integer.bitCount(key) ^ 0x1705362f;
        String str = s == null ? "" : s;
        int sn = Math.min(str.length(), 64);
        int[] c = new int[3];
        for (int i = 0; i < sn; i++) {
            char ch = str.charAt(i);
            int m = x - (h - seed - Integer.rotateRight(x, seed & 0x1f));
            if ((m ^ m) <= key) {
                h ^= Integer.rotateRight(key, h & 0x1f) - (m ^ ch);
            } else {
                key -= Integer.rotateLeft(key, h & 0x1f);
            }
            // The low five bits of the character serve as the shift distance both for h here and
            // for key in case 1 below.
            int shift = ch & 0x1f;
            h += (m + seed) * 359 + (h >>> shift);
            // Multiplying before masking lets both the character and the running m choose the
            // case.
            switch ((ch + m) * 217 & 3) {
                case 0: key -= (h + seed) * 655; break;
                case 1: m -= ((key | seed) ^ key & 0x12e) - (key << shift); break;
                case 2: h ^= (m | h) ^ m & 0x256; break;
                case 3: m -= (key ^ key) + key * seed; break;
                default: h -= (h + seed) * 17; break;
            }
            x = m ^ seed * key + ((h | key) ^ h & 0x47);
            // Clearing the sign bit keeps the remainder in 0..2; a negative operand to % would
            // give a negative index. Example: masked value 10 goes to bucket 1, and h & 3 = 2 adds
            // 3.
            c[((Integer.rotateLeft(x, 25) + h ^ key) & 0x7fffffff) % 3] += (h & 3) + 1;
        }
        return c;
    }

    /**
     * Same row-major 16-by-16 walk as hashIntGrid, but each element goes through three rounds that
     * update k and key together before e, key and x move on.
     */
    public long foldIntGrid(int[][] g) {
        int key = seed;
        int x = 386217784;
        int e = Integer.bitCount(key) ^ 0x17053738;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][j];
                int rot = Integer.rotateRight(e, seed & 0x1f);
                int sum = x + v;
                int k = e + (rot ^ sum);
                // The rotate distance comes from key's value on entry to this element, before the
                // three rounds change key.
                int m = x - (sum * 85 - Integer.rotateRight(k, key & 0x1f));
                for (int t = 0; t < 3; t++) {
                    k = k + seed + ((seed | key) ^ key & 0x1d3);
                    key += m * k - (Integer.lowestOneBit(m) ^ key);
                }
                // >>> is unsigned, so a negative m adds a large positive term instead of a
                // sign-filled one.
                e = (k ^ seed) + (m >>> (seed & 0x1f));
                // The arithmetic >> keeps key's sign, and & binds tighter than ^ in the last term:
                // (v | e) ^ (e & 0x1c2).
                key -= (key >> (key & 0x1f)) + ((v | e) ^ e & 0x1c2);
                x = m - key * key;
            }
        }
        // Same packing as hashIntGrid: the upper half mixes x, e and key, and the lower half is x.
        return (long) (Integer.rotateLeft(x, 30) + e ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts up to 32 words by a key made of the trimmed word plus a short hex tag from the
     * running state; the same word can land under different keys at different positions.
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int key = seed;
        int x = 386217472;
        int y = Integer.reverse(key) ^ 0x17053600;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Hashes the untrimmed word, so " a" and "a" feed different values into the state even
            // though they give the same text before the tag; a null word gives 0 here and ""
            // below.
            int h = words[i] == null ? 0 : words[i].hashCode();
            if (x * h > 16) {
                int d = key - (y << (x & 0x1f));
                key = d - (((d | seed) ^ d & 0x37b) + ((seed | x) ^ x & 0x9a));
            } else {
                y = key * x;
            }
            // t-- > 0 tests 1 and then leaves t at 0, so the body runs once, with t equal to 0
            // inside.
            for (int t = 1; t-- > 0; ) {
                if ((y ^ y) == t) {
                    y -= Integer.highestOneBit(key) ^ x;
                } else {
                    x += (seed + y) * 457;
                }
            }
            int r = y + Integer.rotateRight(key, key & 0x1f);
            y = r + (seed + r) * 481;
            key = (x | y) ^ x & 0xe2 ^ ((h | x) ^ x & 0x1d4);
            // The tag is rotateLeft(x, 26) - y ^ key masked to five bits, written as unpadded
            // lowercase hex, "0" to "1f".
            String ws = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) - y ^ key) & 0x1f);
            Integer cur = m.get(ws);
            // Missing keys start at 1; later hits add 1 to the stored count.
            m.put(ws, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Starts key from salt ^ seed and returns a new array of min(len, 32) bytes, each output byte
     * drawn from the state after its input byte is mixed in.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int x = 386216997;
        int y = Integer.bitCount(key) ^ 0x17053425;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Three passes; key changes only when key + j equals x.
            for (int j = 0; j < 3; j++) {
                if (key + j != x) {
                    x -= y ^ y;
                } else {
                    key = key * x ^ x - j;
                }
            }
            x = (y | y) ^ y & 0x259;
            // k counts 3 down to 0, four passes; the ternary adds either y ^ b or key >> k.
            for (int k = 4; k-- > 0; ) {
                // b is sign-extended when promoted to int, so bytes 0x80 to 0xFF set the upper 24
                // bits of the value xored into y.
                y += Integer.rotateRight(y, x & 0x1f) <= y ? y ^ b : key >> (k & 0x1f);
            }
            key += x ^ x;
            // The byte cast keeps only the low eight bits of the mix.
            r[i] = (byte) (Integer.rotateLeft(x, 14) + y ^ key);
        }
        return r;
    }

    /**
     * Walks each row from its last kept column back to its first; x, key, m and the branch result
     * k carry over from element to element.
     */
    public long foldGridReverse(int[][] A) {
        int key = seed;
        int x = 386217375;
        int m = Integer.bitCount(key) ^ 0x1705359f;
        int rows = A == null ? 0 : Math.min(A.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = A[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is already capped, so a 20-element row is read from index 15 down to 0, and
                // indexes 16 to 19 are never read.
                int e = A[i][cols - 1 - j];
                x ^= m;
                key ^= x - e ^ m * x;
                int d = m - ((key ^ x) + (x << (e & 0x1f)));
                int k;
                // The product wraps, so the branch compares the overflowed value with the element.
                if ((key + x) * 657 >= e) {
                    x += Integer.rotateLeft(x, seed & 0x1f);
                    k = d + Integer.rotateRight(x, d & 0x1f);
                } else {
                    k = d - (d + key) * 641;
                }
                // & binds tighter than ^, so the selector is ((key | x) ^ (key & 0x346)) & 3;
                // value 3 takes the default.
                switch (((key | x) ^ key & 0x346) & 3) {
                    case 0: x ^= x - x + ((seed | key) ^ key & 0xea); break;
                    case 1: x ^= (x + x) * 327; break;
                    case 2: k -= Integer.rotateLeft(x, key & 0x1f); break;
                    default: x ^= (e ^ x) - (key - key); break;
                }
                // m for the next element comes from k, taken from the branch and possibly adjusted
                // in case 2, together with the updated key.
                m = k - key * k;
            }
        }
        return (long) (Integer.rotateLeft(x, 14) - m ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Walks rows right to left like foldGridReverse; each element is scaled by x into m, which
     * then drives four rounds that update key or y.
     */
    public long chainGrid(int[][] grid) {
        int key = seed;
        int x = 386217476;
        int y = Integer.reverse(key) ^ 0x17053604;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                key -= key * x;
                int m = v * x;
                int t = 4;
                // The do-while runs with t = 4, 3, 2, 1, so four passes; m * y wraps before it is
                // compared with t.
                do {
                    if (m * y <= t) {
                        key = Integer.rotateLeft(y, key & 0x1f) + Integer.rotateLeft(key, y & 0x1f);
                    } else {
                        y ^= (y + y) * 651 - ((key | m) ^ key & 0x272);
                    }
                } while (--t > 0);
                // x for the next element mixes seed, y and the gap m - y.
                x = ((seed | y) ^ y & 0x17d) + (m - y);
            }
        }
        // Packs rotateLeft(x, 25) + y ^ key into the upper half and x into the lower half.
        return (long) (Integer.rotateLeft(x, 25) + y ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so n <= 0 gives an empty list and n = 100 gives 64.
     * n also enters the starting key, so the count and the values both depend on it.
     */
    public List<Long> sequenceFrom(int n) {
        int key = seed ^ n;
        int x = 386217757;
        int y = Integer.bitCount(key) ^ 0x1705371d;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int d;
            // The wrapping product x * key picks between a term built from x and one that mixes in
            // the index i.
            if (x * key > key) {
                d = y - ((x + x) * 801 + ((seed | x) ^ x & 0x280));
            } else {
                // reverseBytes moves the index into the high byte, so consecutive i values change
                // the top bits of d.
                d = y ^ Integer.reverseBytes(i) ^ (key ^ seed);
            }
            key = d + x;
            int p = d * key;
            int k = d - (p ^ ((x | seed) ^ x & 0x349));
            // The same reversed seed is xored in on every step.
            x ^= Integer.reverse(seed);
            y = k + ((x + key) * 667 - (k << (x & 0x1f)));
            // Upper half rotateLeft(x, 15) + y ^ key, lower half x as unsigned.
            out.add((long) (Integer.rotateLeft(x, 15) + y ^ key) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Visits the first min(len, 32) longs from last to first, so a 40-element array is read from
     * index 31 down to 0.
     */
    public long foldLongs(long[] l) {
        int key = seed;
        int x = 386217633;
        int u = Integer.reverse(key) ^ 0x170536a1;
        int n = l == null ? 0 : Math.min(l.length, 32);
        for (int i = 0; i < n; i++) {
            long v = l[n - 1 - i];
            // Folds the long to an int by xoring its upper half into its lower half; v =
            // 0x0000000100000002 gives e = 3.
            int e = (int) (v ^ v >>> 32);
            int m = e & 0x1f;
            int s = key + ((x >> m) + Integer.rotateRight(key, m));
            int d = u - (u ^ e);
            key = s - s;
            x += (d + seed) * 133;
            int z;
            // * binds before &, so the low two bits of (key + e) * 279 choose among three updates
            // of z, and values 2 and 3 share the default.
            switch ((key + e) * 279 & 3) {
                case 0: z = d - d * d; break;
                case 1: z = d - Integer.rotateRight(d, d & 0x1f); break;
                default: z = d + ((x << (seed & 0x1f)) + (x + e)); break;
            }
            // u carries z and e into the next element's d.
            u = z + (e ^ z);
        }
        return (long) (Integer.rotateLeft(x, 8) - u ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Replaces up to 32 inputs with mixed values and sorts those, so the output holds mixed values
     * rather than the inputs; the inputs enter the mix through e only.
     */
    public int[] sortInts(int[] A, boolean asc) {
        int key = seed;
        int x = 386217368;
        int y = Integer.reverse(key) ^ 0x17053598;
        int m = A == null ? 0 : Math.min(A.length, 32);
        int[] w = new int[m];
        for (int i = 0; i < m; i++) {
            int e = A[i];
            int d = y - (Integer.reverseBytes(y) ^ x) ^ seed + key;
            // Four passes; the branch depends on the wrapping product key * d.
            for (int t = 0; t < 4; t++) {
                if (key * d <= 25) {
                    key ^= Integer.rotateRight(d, key & 0x1f) - (x ^ key);
                } else {
                    key -= seed ^ d;
                }
            }
            x -= Integer.rotateRight(d, key & 0x1f) - Integer.rotateLeft(x, seed & 0x1f);
            y = d - (e + x ^ x + key);
            key += key - seed + x * key;
            w[i] = Integer.rotateLeft(x, 16) - y ^ key;
        }
        // Insertion sort: with asc true, values smaller than key2 are shifted right, so larger
        // values end up first; with asc false, smaller values end up first. The strict comparison
        // leaves equal values in the order they were produced.
        for (int i = 1; i < m; i++) {
            int key2 = w[i], j = i - 1;
            while (j >= 0 && (asc ? w[j] < key2 : w[j] > key2)) { w[j + 1] = w[j]; j--; }
            w[j + 1] = key2;
        }
        return w;
    }

    /**
     * Produces one int per element for up to 32 elements; each element enters only as a shift
     * distance through its low five bits, so elements equal in those bits feed the same step.
     */
    public int[] transformInts(int[] A) {
        int key = seed;
        int y = Integer.reverse(key) ^ 0x170534cc;
        int m = A == null ? 0 : Math.min(A.length, 32);
        int[] r = new int[m];
        for (int i = 0; i < m; i++) {
            int z = y + ((y + 386217164) * 29 - (386217164 >>> (A[i] & 0x1f)));
            // Three passes; the else branch subtracts a multiple of t, so each pass adjusts z by a
            // different amount.
            for (int t = 0; t < 3; t++) {
                if (((z | z) ^ z & 0x309) <= 386217164) {
                    key -= (z ^ z) + ((seed | z) ^ z & 0x254);
                } else {
                    z ^= (key >> (seed & 0x1f)) - 386217164 * t;
                }
            }
            y = z + (386217164 - z) + (Integer.bitCount(seed) ^ key);
            // key drops by a seed multiple each element, so the position as well as the values
            // shapes the output.
            key -= seed * 386217164;
            // The output is a fixed rotated constant xored with the current key and y.
            r[i] = Integer.rotateLeft(386217164, 7) ^ key ^ y;
        }
        return r;
    }

    /**
     * Builds a running total: r[i] is zero minus the sum of the packed values of elements 0..i,
     * with long wraparound, and acc carries over from one element to the next.
     */
    public long[] cumulativeLongs(int[] A) {
        int key = seed;
        int e = 386217102;
        int n = Integer.bitCount(key) ^ 0x1705348e;
        int m = A == null ? 0 : Math.min(A.length, 32);
        long[] r = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int x = A[i];
            int d = e ^ e - e;
            key -= d - d;
            // n ^ n cancels, so n becomes (x | d) ^ (d & 0x3b) and the element enters here.
            n = n ^ n ^ ((x | d) ^ d & 0x3b);
            int t = 4;
            // Four rounds in which key advances by seed and is scaled, and n absorbs a rotation of
            // key.
            do {
                key = (key + seed) * 157;
                n -= Integer.rotateRight(key, key & 0x1f) + d * d;
            } while (--t > 0);
            e = d + (key + d) * 137;
            // Packs e and its mix into one long and subtracts it, so r holds running differences
            // rather than per-element values.
            acc -= (long) (Integer.rotateLeft(e, 10) + n ^ key) << 32 ^ e & 0xffffffffL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Straight-line int mix of n with the seed, with one short loop of three passes and one of
     * two.
     */
    public int pickInt(int n) {
        int key = seed ^ n;
        int m = Integer.bitCount(key) ^ 0x1705367c;
        int e = key - (Integer.lowestOneBit(m) ^ 0x1705367c ^ key - 386217596);
        int x = m ^ Integer.rotateRight(e, m & 0x1f) - Integer.rotateLeft(m, 28);
        // i counts 2, 1, 0, so k is 2e, then e, then 0; the else branch can only run when k
        // exceeds x.
        for (int i = 3; i-- > 0; ) {
            int k = e * i;
            if (k <= x) {
                e += 386217596 - n;
            } else {
                x ^= k;
            }
        }
        int z = e - e;
        int r = z + Integer.rotateLeft(z, x & 0x1f);
        int f = x ^ Integer.rotateLeft(r, r & 0x1f);
        // Two passes; r is shifted arithmetically by e's low five bits before e is mixed with f.
        for (int i = 0; i < 2; i++) {
            r >>= e & 0x1f;
            e ^= e * f ^ ((e | i) ^ e & 6);
        }
        return Integer.rotateLeft(r, 23) - f ^ e;
    }

    /**
     * Same scaling scheme as scaleDoubles, with each value's low 32 bits mixed into x, h and key
     * through a squared key term.
     */
    public double[] scaleSquares(double[] in) {
        int key = seed;
        int x = 386217163;
        int h = Integer.reverse(key) ^ 0x170534cb;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int e = (int) Double.doubleToLongBits(in[i]);
            int sq = key + key * key;
            // Precedence gives x + ((x >>> (sq & 31)) ^ (h * e)) + (sq >>> (h & 31)); both shifts
            // are unsigned.
            int p = x + (x >>> (sq & 0x1f) ^ h * e) + (sq >>> (h & 0x1f));
            int q = h + (sq * e ^ seed + p);
            x = p + q * q;
            h = q - ((e + sq) * 327 + (x + x) * 417);
            key = sq + h * sq;
            // Divisor |h| + 1 is at least 1, since h is cast to double before abs; the factor is 1
            // to 128.
            out[i] = in[i] * (((Integer.rotateLeft(x, 23) - h ^ key) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same output length rule as sequenceFrom, but the position index runs downward from lim - 1
     * to 0 and feeds the shifts.
     */
    public List<Long> sequenceDown(int n) {
        int key = seed ^ n;
        int x = 386217140;
        int e = Integer.reverse(key) ^ 0x170534b4;
        List<Long> r = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            // Only the index's low five bits count, so indexes 33 and 1 shift by the same amount.
            int shift = idx & 0x1f;
            x = x << shift ^ ((e | seed) ^ e & 0x3a5);
            int d = key - e;
            key -= seed ^ d ^ key * x;
            // idx is at least 0, so this holds when key >= 0 and the sum does not overflow.
            if (key + idx >= idx) {
                x ^= key;
                e = d + Integer.rotateLeft(x, shift);
            } else {
                e = d ^ ((key | x) ^ key & 0x1a8) - (d + key) * 943;
            }
            // Two passes, each adding a seed and key term and the gap x - e.
            for (int t = 0; t < 2; t++) {
                x += (seed + key) * 931 + (x - e);
            }
            r.add((long) (Integer.rotateLeft(x, 1) - e ^ key) << 32 ^ x & 0xffffffffL);
        }
        return r;
    }

    /**
     * Starts key from salt ^ seed and reads up to the first 64 characters from the last kept one
     * back to the first; an empty or null text returns a mix of the starting state.
     */
    public int hashTextPair(String text, int salt) {
        int key = salt ^ seed;
        int z = 386217657;
        int y = Integer.bitCount(key) ^ 0x170536b9;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // w holds t*527 and t for this character only; its values serve as shift distances in
            // the loop below.
            int[] w = new int[2];
            char c = s.charAt(n - 1 - i);
            int h1 = z * c ^ ((z | c) ^ z & 0x145);
            // Precedence makes this y ^ (y << (y & 31)) ^ ((bitCount(h1) ^ key) + (h1 << 1)) ^
            // (key << (c & 31)).
            int h2 = y ^ y << (y & 0x1f) ^ (Integer.bitCount(h1) ^ key) + (h1 << 1) ^ key << (c & 0x1f);
            z = h1 * c;
            int t = z + h2;
            w[0] = t * 527;
            w[1] = t;
            for (int k = 0; k < 2; k++) {
                z += (h2 >> (w[k] & 0x1f)) + (Integer.reverse(h2) ^ key);
            }
            // Evaluates key -= (key - h2) ^ (z + h2), since - and + bind tighter than ^.
            key -= key - h2 ^ z + h2;
            y = h2 + (h2 - c);
        }
        return Integer.rotateLeft(z, 18) ^ key ^ y;
    }

    /**
     * Fills an int array of min(len, 32) entries from a running key and h state, advanced once per
     * position.
     */
    public int[] mapInts(int[] A) {
        int key = seed;
        int h = Integer.reverse(key) ^ 0x17053752;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] m = new int[n];
        for (int i = 0; i < n; i++) {
            int e = A[i];
            // Both step values are rebuilt from seed on every element.
            int[] steps = {Integer.bitCount(seed) ^ 0x17053752, 386217810 - seed};
            for (int t = 0; t < 2; t++) {
                key += steps[t] + key - (Integer.reverse(h) ^ 0x17053752);
            }
            int k = key ^ (Integer.reverse(key) ^ h);
            key = k + (seed + k) * 633;
            // h roughly triples each step before a key-derived term is subtracted.
            h += h + h - ((key | key) ^ key & 0x2bd);
            m[i] = Integer.rotateLeft(386217810, 17) + h ^ key;
        }
        return m;
    }

    /**
     * Straight-line mix of n: it enters through bitCount(seed ^ n) and through n ^ 0x1705361f,
     * then key goes through three update rounds.
     */
    public int finishInt(int n) {
        int k = (Integer.bitCount(seed ^ n) ^ 0x1705361f) - 386217503;
        int h = 386217503 * k - (k + seed) * 563;
        int key = h ^ (Integer.highestOneBit(386217503) ^ h) - (n ^ 0x1705361f);
        int m = (0x1705361f ^ h) * 386217503 - (Integer.reverse(seed) ^ key);
        for (int t = 3; t-- > 0; ) {
            // key + key equals key only when key is 0 in 32-bit arithmetic, so the else branch
            // runs just for a zero key.
            if (key + key != key) {
                key -= Integer.reverse(seed) ^ m ^ Integer.rotateLeft(key, key & 0x1f);
            } else {
                key = 0 - Integer.rotateRight(m, 31);
            }
        }
        // + binds tighter than ^, so the result is m ^ (rotateLeft(386217503, 31) + key).
        return m ^ Integer.rotateLeft(386217503, 31) + key;
    }

    /**
     * Same positive-factor scaling as scaleDoubles, with a branch on the low 32 bits of each value
     * choosing how m and key advance.
     */
    public double[] scaleByRatio(double[] in) {
        int key = seed;
        int x = 386217292;
        int z = Integer.reverse(key) ^ 0x1705354c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int e = (int) Double.doubleToLongBits(in[i]);
            int m;
            // The wrapping product z * seed is compared with the low word of the value's bits.
            if (z * seed >= e) {
                m = z ^ x - seed - (key ^ key);
                key -= seed + x + (Integer.highestOneBit(x) ^ m);
            } else {
                m = z + ((z >>> (e & 0x1f)) - Integer.rotateLeft(key, seed & 0x1f));
            }
            int p = key ^ key;
            int q = p ^ (e ^ p) - (m + m);
            int r = m + seed;
            x = q - (q + q) * 325;
            z = r - (Integer.reverse(x) ^ r);
            // Divisor |z| + 1 is at least 1; z is widened to double before abs.
            out[i] = in[i] * (((Integer.rotateLeft(x, 15) + z ^ key) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Returns one character per input character for up to the first 64, taken from the last kept
     * one back to the first, so the output length is min(len, 64).
     */
    public String buildString(String in) {
        int key = seed;
        int x = 386217231;
        int y = Integer.bitCount(key) ^ 0x1705350f;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x ^= (key >> (c & 0x1f)) - (Integer.lowestOneBit(seed) ^ x);
            int t = 3;
            // The do-while runs with t = 3, 2, 1, so y is updated three times per character.
            do {
                if (((key | t) ^ key & 0x251) <= y) {
                    y ^= (y | key) ^ y & 0x15c;
                } else {
                    y = key >>> (key & 0x1f);
                }
            } while (--t > 0);
            key += key - c - x * x;
            y = (Integer.reverse(x) ^ y) - (x - y);
            // Six masked bits plus 32 keep each output character between ' ' (32) and '_' (95).
            sb.append((char) (((Integer.rotateLeft(x, 26) + y ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed into a few ints, then returns the gcd of two positive numbers built from
     * |a|, |b| and those ints, xored with a final mix.
     */
    public long euclidMix(int a, int b) {
        int key = a ^ b ^ seed;
        int z = 386217552;
        int y = Integer.reverse(key) ^ 0x17053650;
        int shift = a & 0x1f;
        // Only a's low five bits choose the case, since they set the rotate distance of a fixed
        // constant.
        switch (Integer.rotateRight(386217552, shift) & 3) {
            case 0: z = (y >>> (seed & 0x1f)) - Integer.rotateRight(y, key & 0x1f); break;
            case 1: key = ((seed | y) ^ y & 0x55) - (key ^ Integer.lowestOneBit(y)); break;
            case 2: key -= y * key; break;
            default: z = Integer.rotateLeft(key, seed & 0x1f) ^ (y ^ y); break;
        }
        int p = key + (z + key + Integer.rotateRight(z, key & 0x1f));
        int q = z - (z + y);
        int r = y + ((q + q) * 995 + (q >> shift));
        int m = p - seed * p;
        int f = q + (Integer.rotateRight(m, r & 0x1f) + r * m);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648); adding 1..256
        // makes u and v at least 1.
        long u = Math.abs((long) a) + (m & 0xff) + 1L;
        long v = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm; for u = 8 and v = 12 it steps (12, 8), (8, 4), (4, 0) and leaves 4.
        // Both start >= 1, so it ends with u >= 1.
        while (v != 0) { long t = u % v; u = v; v = t; }
        // The int mix is sign-extended to long before the xor, so a negative mix flips the upper
        // 32 bits of the gcd.
        return u ^ (m ^ Integer.rotateLeft(f, 17) + r);
    }

    /**
     * Right-to-left row walk like foldGridReverse; each element enters through its bit count and
     * directly, and three rounds then feed m into key and scale x.
     */
    public long foldGridTail(int[][] g) {
        int key = seed;
        int x = 386217660;
        int m = Integer.reverseBytes(key) ^ 0x170536bc;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int u = g[i][cols - 1 - j];
                int y = m ^ (Integer.reverse(x) ^ x);
                int z = Integer.bitCount(u) ^ x;
                int d = key - (z - (y ^ seed));
                int e;
                // Wrapping product; the taken branch also replaces x, and the other leaves x for
                // the next step.
                if ((d + seed) * 291 >= x) {
                    x = (d ^ u) + (y + y) * 105;
                    e = d ^ x * d + (x + d);
                } else {
                    e = d - (((y | y) ^ y & 0x19f) + d * seed);
                }
                m = y - (u + x - (x + e) * 13);
                key = e + seed * e;
                // t runs 2, 1, 0: three passes that rotate m into key and multiply x by -1337 with
                // wraparound.
                for (int t = 3; t-- > 0; ) {
                    key += Integer.rotateRight(m, x & 0x1f);
                    x -= (x + x) * 669;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 8) - m ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same positive-factor scaling as scaleDoubles, where the low 32 bits of each value reach h
     * directly and key through bits + h.
     */
    public double[] scaleMixed(double[] in) {
        int key = seed;
        int x = 386217212;
        int h = Integer.reverseBytes(key) ^ 0x170534fc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int p = h + x * h;
            int q = p ^ p * seed;
            Integer.highestOneBit(seed);
            for (int t = 0; t < 2; t++) {
                x ^= Integer.reverse(key) ^ q;
            }
            // The value's bits enter twice: multiplied by x and as a shift distance for key.
            h = q + (Integer.rotateRight(q, seed & 0x1f) ^ x * bits) - (key << (bits & 0x1f));
            key ^= bits + h;
            // The factor is 1 to 128; |h| + 1 >= 1 with h widened first.
            out[i] = in[i] * (((Integer.rotateLeft(x, 3) - h ^ key) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Five-counter version of charBucketsThree that reads up to the first 64 characters from the
     * last kept one back to the first.
     */
    public int[] charBucketsFive(String s) {
        int key = seed;
        int x = 386217224;
        int h = Integer.reverse(key) ^ 0x17053508;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] c = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int m = key ^ x;
            int k = h + m;
            // The low two bits of key ^ seed choose among three updates, with the default covering
            // 3.
            switch ((key ^ seed) & 3) {
                case 0: x += k ^ seed; break;
                case 1: key = key & 0x2af ^ (key | seed) ^ k + k; break;
                case 2: k -= k * seed ^ x >>> (seed & 0x1f); break;
                default: x ^= m; break;
            }
            int d = (Integer.highestOneBit(ch) ^ k) - (k << (x & 0x1f));
            x = d + ((k | seed) ^ k & 0x37);
            key += k - seed + (x >>> (x & 0x1f));
            h = k - Integer.rotateRight(k, seed & 0x1f);
            // One pass; the else branch needs (key + seed) * 563 to equal x exactly.
            for (int t = 1; t-- > 0; ) {
                if ((key + seed) * 563 != x) {
                    x = h ^ seed;
                } else {
                    key ^= x;
                }
            }
            // The masked index falls in 0..4, and each character adds 1 to 4 to its counter.
            c[((Integer.rotateLeft(x, 7) - h ^ key) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return c;
    }

    /**
     * Same gcd scheme as euclidMix, with its own mixing of a, b and seed before the gcd.
     */
    public long pairMix(int a, int b) {
        int key = a ^ b ^ seed;
        int y = Integer.reverse(key) ^ 0x1705352a;
        int z = 0x1705352a ^ (Integer.lowestOneBit(a) ^ y) + y * 386217258;
        int p = z + (key + a + (Integer.lowestOneBit(z) ^ y));
        int m = y - ((key | a) ^ key & 0x76);
        int e = p - (Integer.rotateRight(m, p & 0x1f) - ((m | a) ^ m & 0x2ce));
        int t = 3;
        // Three passes, each subtracting a rotation of e from m and adding m's unsigned shift by
        // key's low five bits.
        do {
            int d = m - Integer.rotateRight(e, seed & 0x1f);
            m = d + (d >>> (key & 0x1f));
        } while (--t > 0);
        // Four passes, so key gains four times the sum m + a with wraparound.
        for (int r = 4; r-- > 0; ) {
            key = key + (m + a) - (m ^ m);
        }
        long aa = Math.abs((long) a) + (key & 0xff) + 1L;
        long bb = Math.abs((long) b) + (e & 0xff) + 1L;
        // aa and bb start >= 1 after the abs and offset above, so the loop ends with aa equal to
        // their gcd.
        while (bb != 0) { long q = aa % bb; aa = bb; bb = q; }
        return aa ^ (key ^ Integer.rotateLeft(e, 23) + m);
    }

    /**
     * Counts words like countStrings, but the word's hash enters the mix only through its low five
     * bits, as a rotate distance.
     */
    public Map<String, Integer> countStringsSalted(String[] words) {
        int key = seed;
        int x = 386217464;
        int y = Integer.reverseBytes(key) ^ 0x170535f8;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = x + Integer.rotateRight(key, (words[i] == null ? 0 : words[i].hashCode()) & 0x1f);
            // Two passes with the same h.
            for (int t = 0; t < 2; t++) {
                y -= (h | y) ^ h & 0x2cb;
            }
            x = h ^ (Integer.lowestOneBit(h) ^ y);
            y ^= ((y | x) ^ y & 0x157) + (Integer.reverseBytes(x) ^ x);
            String s = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) + y ^ key) & 0x1f);
            // getOrDefault gives 0 for a new key, so the first occurrence stores 1.
            m.put(s, m.getOrDefault(s, 0) + 1);
        }
        return m;
    }

    /**
     * Starts key from n ^ seed and reads up to the first 64 characters from the last kept one back
     * to the first; each character multiplies key.
     */
    public int hashChars(String s, int n) {
        int key = n ^ seed;
        int z = 386217399;
        int y = Integer.reverse(key) ^ 0x170535b7;
        String str = s == null ? "" : s;
        int c = Math.min(str.length(), 64);
        for (int i = 0; i < c; i++) {
            key = key * str.charAt(c - 1 - i) - Integer.rotateRight(z, y & 0x1f);
            for (int t = 0; t < 2; t++) {
                z ^= y - y;
            }
            int m = y - (Integer.reverseBytes(z) ^ z);
            // Four rounds that update z and m together, each feeding the other.
            for (int t = 0; t < 4; t++) {
                z = (m ^ key) - (z & 0x347 ^ (z | seed));
                m ^= (z | seed) ^ z & 0x102;
            }
            // After the rounds, z and y are rebuilt from key and m, so only key, m and seed carry
            // into the next character.
            z = key - m;
            y = seed * z;
        }
        return Integer.rotateLeft(z, 24) ^ key ^ y;
    }

    /**
     * Row-major 16-by-16 walk where each element, scaled by 491, moves x before a branch updates x
     * and d and key absorbs d.
     */
    public long foldGridWide(int[][] g) {
        int key = seed;
        int x = 386217321;
        int y = Integer.bitCount(key) ^ 0x17053569;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                x = x + (y - x) - (g[i][j] + y) * 491;
                int d;
                if ((y ^ y) >= y) {
                    x = Integer.rotateLeft(key, x & 0x1f) ^ x * key;
                    d = (seed ^ key) - x * x;
                } else {
                    d = Integer.rotateLeft(x, key & 0x1f) ^ x + key;
                }
                key = key - d + (x + y);
            }
        }
        // Upper half rotateLeft(x, 26) + y ^ key, lower half x.
        return (long) (Integer.rotateLeft(x, 26) + y ^ key) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes up to 32 inputs into new values and insertion-sorts them with the same direction rule
     * as sortInts.
     */
    public int[] sortCopy(int[] A, boolean asc) {
        int key = seed;
        int x = 386217779;
        int y = Integer.reverse(key) ^ 0x17053733;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int e = A[i];
            int d = x ^ (y << (seed & 0x1f)) + (Integer.lowestOneBit(seed) ^ key);
            for (int t = 0; t < 3; t++) {
                d = y * e + y * t;
            }
            x = d + ((d + y) * 739 + (d - e));
            // The element enters key through reverseBytes, so its low byte reaches key's high
            // byte.
            key -= Integer.reverseBytes(e) ^ y ^ Integer.rotateRight(key, seed & 0x1f);
            r[i] = Integer.rotateLeft(x, 17) + y ^ key;
        }
        // Same strict insertion sort as in sortInts: asc true puts larger values first.
        for (int i = 1; i < n; i++) {
            int k = r[i], j = i - 1;
            while (j >= 0 && (asc ? r[j] < k : r[j] > k)) { r[j + 1] = r[j]; j--; }
            r[j + 1] = k;
        }
        return r;
    }

    /**
     * Counts words by trimmed text plus a hex tag; the word's hash enters only through its highest
     * set bit, so any negative hash gives Integer.MIN_VALUE there.
     */
    public Map<String, Integer> countStringsTagged(String[] A) {
        int key = seed;
        int x = 386217804;
        int y = Integer.reverseBytes(key) ^ 0x1705374c;
        int n = A == null ? 0 : Math.min(A.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = A[i] == null ? 0 : A[i].hashCode();
            x ^= x;
            key -= Integer.bitCount(key) ^ x;
            y += (Integer.reverseBytes(y) ^ key) - (key << (x & 0x1f));
            // One pass, which rebuilds key from y and the hash bit.
            for (int t = 1; t-- > 0; ) {
                key = (Integer.highestOneBit(h) ^ y) - seed * y;
                x ^= x * y;
            }
            String s = (A[i] == null ? "" : A[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 23) - y ^ key) & 0x1f);
            // A new key starts at 1 through getOrDefault.
            m.put(s, m.getOrDefault(s, 0) + 1);
        }
        return m;
    }

    /**
     * Eleven-counter version reading up to the first 64 characters in order; the character enters
     * through (ch | key) ^ (key & 0x91).
     */
    public int[] charBucketsEleven(String s) {
        int key = seed;
        int x = 386217480;
        int y = Integer.reverseBytes(key) ^ 0x17053608;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] c = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int m = x ^ key;
            int k = key ^ ((ch | key) ^ key & 0x91 ^ (Integer.reverseBytes(key) ^ key));
            key = Integer.rotateLeft(k, seed & 0x1f) ^ ((y | k) ^ y & 0x198);
            Integer.rotateRight(key, key & 0x1f);
            // Four passes of key ^= key - m.
            for (int t = 0; t < 4; t++) {
                key ^= key - m;
            }
            int d = m + (Integer.lowestOneBit(seed) ^ y);
            x = d ^ seed + d;
            // The masked index falls in 0..10, and the amount 1 to 4 comes from y's low two bits.
            c[((Integer.rotateLeft(x, 3) ^ key ^ y) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Visits up to 32 longs in order, folding each into an int like foldLongs, then runs three and
     * two mixing rounds.
     */
    public long foldLongsSeeded(long[] L) {
        int key = seed;
        int x = 386217688;
        int m = Integer.reverse(key) ^ 0x170536d8;
        int n = L == null ? 0 : Math.min(L.length, 32);
        for (int i = 0; i < n; i++) {
            long v = L[i];
            int u = (int) (v ^ v >>> 32);
            int e = (x + seed) * 737 + Integer.rotateRight(x, seed & 0x1f);
            key ^= key + u;
            // Three passes; m is rotated by the folded value's low five bits and e absorbs m and
            // key.
            for (int t = 0; t < 3; t++) {
                m = Integer.rotateRight(m, u & 0x1f);
                e ^= (m + t) * 375 - (key + key) * 131;
            }
            int t = 2;
            int k;
            // The do-while runs twice, and k keeps the value from the second pass.
            do {
                int d = e - key;
                k = d + ((key | seed) ^ key & 0x34a);
                key += Integer.rotateLeft(key, seed & 0x1f) + (k ^ e);
            } while (--t > 0);
            int d = k + ((seed + e) * 445 + key * k);
            x = Integer.rotateRight(e, key & 0x1f) + (Integer.highestOneBit(seed) ^ key) ^ e;
            m = d + (Integer.reverse(d) ^ key ^ key * x);
        }
        // Upper half rotateLeft(x, 3) ^ key ^ m, lower half x.
        return (long) (Integer.rotateLeft(x, 3) ^ key ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes up to 32 inputs and insertion-sorts the results with the same direction rule as
     * sortInts.
     */
    public int[] sortFolded(int[] A, boolean asc) {
        int key = seed;
        int x = 386217110;
        int y = Integer.reverse(key) ^ 0x17053496;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int e = A[i];
            int s = key >> (y & 0x1f);
            int d = s + (Integer.highestOneBit(s) ^ y ^ seed * s);
            // Four passes; x gains seed each time, so 4*seed per element.
            for (int t = 0; t < 4; t++) {
                d += x ^ d;
                x += seed;
            }
            key = d - (y << (d & 0x1f));
            int k = x + key;
            y = (y ^ ((e | y) ^ y & 0x8a)) - k * 901;
            // The branch either rebuilds key or folds key and seed into x.
            if ((x ^ seed) >= y) {
                int q = key ^ (k ^ key - x);
                key = q - (x + q) * 651;
            } else {
                x ^= key ^ seed;
            }
            r[i] = Integer.rotateLeft(x, 3) ^ key ^ y;
        }
        // Strict insertion sort: asc true puts larger values first.
        for (int i = 1; i < n; i++) {
            int k = r[i], j = i - 1;
            while (j >= 0 && (asc ? r[j] < k : r[j] > k)) { r[j + 1] = r[j]; j--; }
            r[j + 1] = k;
        }
        return r;
    }

    /**
     * Starts key from n ^ seed and reads up to the first 64 characters in order; each character's
     * low five bits pick both the case and a rotate distance.
     */
    public int mixStringChain(String s, int n) {
        int key = n ^ seed;
        int x = 386217019;
        int e = Integer.bitCount(key) ^ 0x1705343b;
        String str = s == null ? "" : s;
        int c = Math.min(str.length(), 64);
        for (int i = 0; i < c; i++) {
            char ch = str.charAt(i);
            int shift = ch & 0x1f;
            // >>> binds tighter than &, so the case is (e >>> shift) & 3.
            switch (e >>> shift & 3) {
                case 0:
                    x = key ^ ch;
                    x -= e ^ key;
                    break;
                case 1: x -= e - e; break;
                case 2: e -= key - e ^ (seed + key) * 97; break;
                default: key -= seed * e; break;
            }
            int p = e ^ (seed + x) * 379;
            int q = p - ((Integer.highestOneBit(key) ^ key) + Integer.rotateLeft(p, shift));
            // q - q is zero, so e becomes q ^ (x * key).
            e = q ^ q - q + x * key;
        }
        return Integer.rotateLeft(x, 30) ^ key ^ e;
    }

    /**
     * Produces one int per element for up to 32 elements; three rounds on x and y come before the
     * element mixes into key and d.
     */
    public int[] transformPairs(int[] A) {
        int key = seed;
        int x = 386217190;
        int y = Integer.reverse(key) ^ 0x170534e6;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int e = A[i];
            int u = Integer.rotateLeft(key, seed & 0x1f);
            int t = 3;
            // Three passes that alternate updating y from x and x from y.
            do {
                y = y >>> (y & 0x1f) ^ ((x | y) ^ x & 0x2c);
                int d = (x | u) ^ x & 0x38;
                x ^= d + (y + seed);
            } while (--t > 0);
            int rot = Integer.rotateRight(x, seed & 0x1f);
            key = u - (rot ^ (y ^ seed));
            int d = y + (key * e + (y + y));
            // The branch either reworks d or resets x from d.
            if ((x ^ e) <= key) {
                int k = d + (d - e - Integer.rotateRight(x, seed & 0x1f));
                d = k + ((key ^ key) - (k << (k & 0x1f)));
            } else {
                x = d - seed;
            }
            y = d ^ x - seed - (key - d);
            r[i] = Integer.rotateLeft(x, 13) ^ key ^ y;
        }
        return r;
    }

    /**
     * Running total like cumulativeLongs; r[i] is acc after subtracting the packed value for
     * elements 0..i.
     */
    public long[] cumulativeFolded(int[] A) {
        int key = seed;
        int x = 386217763;
        int y = Integer.reverseBytes(key) ^ 0x17053723;
        int n = A == null ? 0 : Math.min(A.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int e = A[i];
            int m = x ^ key;
            int d = y - (m + m);
            x += seed ^ x ^ ((key | key) ^ key & 0xb);
            // Selector (x + key) * 421 & 3; case 2 falls to the default and leaves the state
            // alone.
            switch ((x + key) * 421 & 3) {
                case 0: x = key + key + (x ^ key) ^ x; break;
                case 1: x -= e + d + (d + x) * 379; break;
                case 3: key ^= (key >> (d & 0x1f)) + (d & 0x29f ^ (d | x)); break;
                default: break;
            }
            y = key - x;
            // Packs rotateLeft(x, 3) ^ key ^ y above x and subtracts the result from acc.
            acc -= (long) (Integer.rotateLeft(x, 3) ^ key ^ y) << 32 ^ x & 0xffffffffL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input's iteration order, with each key
     * rewritten as prefix + key + hex tag and each value turned into a string.
     */
    public Map<String, String> prefixMap(Map<String, String> in, String prefix) {
        int key = seed;
        int x = 386217004;
        int y = Integer.reverseBytes(key) ^ 0x1705342c;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as "".
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String k = String.valueOf(en.getKey());
            int w = k.hashCode();
            y -= (x + w) * 83 + (Integer.reverse(key) ^ key);
            x -= Integer.rotateRight(y, key & 0x1f) + Integer.rotateRight(x, x & 0x1f);
            int i = 4;
            // Four passes with i = 4 down to 1; the key's bit count enters x on each pass.
            do {
                x -= Integer.bitCount(w) ^ x;
                y = (y & 0x1e4 ^ (y | key)) + (x ^ i);
            } while (--i > 0);
            key = key ^ Integer.reverseBytes(x) ^ ((x | y) ^ x & 0x3b);
            // The tag is the full 32-bit mix in unpadded lowercase hex, 1 to 8 digits; if two
            // entries produce the same key, put keeps the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 29) + y ^ key), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs, then selection-sorts: with asc true each position takes the largest
     * remaining value, with asc false the smallest.
     */
    public int[] selectionSort(int[] A, boolean asc) {
        int key = seed;
        int x = 386217712;
        int y = Integer.reverse(key) ^ 0x170536f0;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int e = A[i];
            int u = y - ((Integer.reverse(y) ^ x) + (y + x) * 823);
            key ^= e * key ^ (Integer.highestOneBit(u) ^ x);
            x = (Integer.highestOneBit(seed) ^ u) - (x ^ x);
            // Three rounds on u and d, reading key and x from before the round.
            for (int t = 0; t < 3; t++) {
                int d = u - ((key ^ x) - Integer.rotateLeft(key, u & 0x1f));
                u = d ^ (Integer.rotateRight(d, x & 0x1f) ^ (Integer.highestOneBit(key) ^ key));
            }
            int k = u ^ x ^ ((key | key) ^ key & 0x27e);
            y = k + ((k ^ x) + x * key);
            // Four passes adding (x ^ y) and a seed term to x.
            for (int t = 0; t < 4; t++) {
                x += (x ^ y) + (Integer.reverse(seed) ^ key);
            }
            r[i] = Integer.rotateLeft(x, 6) - y ^ key;
        }
        // For each i, m ends at the first index of the extreme value in i..n-1, which is then
        // swapped into place; equal values can change order.
        for (int i = 0; i < n; ++i) {
            int m = i;
            for (int j = i + 1; j < n; ++j)
                if (asc ? r[j] > r[m] : r[j] < r[m]) m = j;
            int t = r[i]; r[i] = r[m]; r[m] = t;
        }
        return r;
    }

    /**
     * Starts key from seed ^ target and returns the last index among the first 32 whose mixed
     * value equals target, or -1 if none matches or A is null.
     */
    public int findIndex(int[] A, int target) {
        int key = seed ^ target;
        int z = 386217657;
        int m = Integer.reverse(key) ^ 0x170536b9;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int x = A[i];
            int d = m + (z * key ^ (m ^ key));
            int p = Integer.rotateRight(key, z & 0x1f) - (z - d);
            int q = p + (p + x) * 491;
            z = q + (q << (d & 0x1f));
            switch (key - key & 3) {
                case 0: z -= x + key; break;
                case 1: z = key + key; break;
                default: d = (d & 0x1e5 ^ (d | d)) + ((z | z) ^ z & 0x189); break;
            }
            m = d ^ Integer.rotateRight(d, d & 0x1f) + (Integer.bitCount(key) ^ z);
            // result is overwritten on each match, so the highest matching index wins.
            if ((Integer.rotateLeft(z, 5) + m ^ key) == target) result = i;
        }
        return result;
    }

    /**
     * Counts words by trimmed text plus a hex tag, where the tag comes from state advanced from
     * seed once per position, so for a fixed seed the i-th word always gets the same tag.
     */
    public Map<String, Integer> countStringsPlain(String[] A) {
        int key = seed;
        int x = 386216864;
        int y = Integer.bitCount(key) ^ 0x170533a0;
        int n = A == null ? 0 : Math.min(A.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = A[i];
            if (w != null) {
                w.hashCode();
            }
            // Two passes of key += key * x.
            for (int t = 0; t < 2; t++) {
                key += key * x;
            }
            int d = x + ((key << (x & 0x1f)) + (key >>> (key & 0x1f)));
            key -= y - d;
            x = d + Integer.rotateRight(y, seed & 0x1f);
            String s = (A[i] == null ? "" : A[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 14) + y ^ key) & 0x1f);
            Integer cur = m.get(s);
            // New keys start at 1.
            m.put(s, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * gcd-based mix like euclidMix, with a, b and seed entering only through y, built from
     * reverseBytes of their xor, and through |a| and |b| below.
     */
    public long euclidMixTwo(int a, int b) {
        int y = Integer.reverseBytes(a ^ b ^ seed) ^ 0x17053424;
        int z = 386216996;
        int shift = y & 0x1f;
        int c = 386216996 * y;
        Integer.rotateLeft(386216996, shift);
        for (int t = 0; t < 2; t++) {
            c = y + y;
        }
        int m;
        // Branch on the wrapping difference y - c against a fixed constant.
        if (y - c <= 386216996) {
            z = 386216996 + (c ^ c);
            m = y ^ Integer.rotateLeft(c, z & 0x1f);
        } else {
            m = y - (386216996 >> shift ^ (Integer.bitCount(seed) ^ c));
        }
        int p = ((z | z) ^ z & 0x3c7) - Integer.rotateRight(c, z & 0x1f);
        int q = z ^ m * z;
        long mm = Math.abs((long) a) + (p & 0xff) + 1L;
        long nn = Math.abs((long) b) + (q & 0xff) + 1L;
        // mm and nn start >= 1, so the loop ends with mm equal to their gcd.
        while (nn != 0) { long t = mm % nn; mm = nn; nn = t; }
        return mm ^ (m ^ (Integer.rotateLeft(q, 12) ^ p));
    }

    /**
     * Eight-counter version where each character contributes only its lowest set bit, and key
     * stays equal to seed throughout.
     */
    public int[] charBucketsEight(String s) {
        int key = seed;
        Integer.reverse(key);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] c = new int[8];
        int x = 386216999;
        for (int i = 0; i < n; i++) {
            int y = key * key - (x ^ Integer.lowestOneBit(str.charAt(i)));
            int t = 0;
            int rounds;
            // The loop exits with rounds set to 2 and t at 2.
            while (true) {
                rounds = 2;
                if (t >= 2) {
                    break;
                }
                t++;
            }
            int shift = key & 0x1f;
            x = key >> shift;
            // Two passes, since rounds counts 2 then 1.
            do {
                if (((key | y) ^ key & 0x40) >= y) {
                    x += y >> shift;
                } else {
                    x ^= x - rounds + (y + key) * 961;
                }
            } while (--rounds > 0);
            // The masked index falls in 0..7, and the amount 1 to 4 comes from y's low two bits.
            c[((Integer.rotateLeft(x, 21) ^ key ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Counts words by trimmed text plus a hex tag; the word's hash drives the case selector,
     * several mix terms and a shift distance.
     */
    public Map<String, Integer> countStringsShifted(String[] A) {
        int key = seed;
        int x = 386217184;
        int y = Integer.reverseBytes(key) ^ 0x170534e0;
        int n = A == null ? 0 : Math.min(A.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = A[i] == null ? 0 : A[i].hashCode();
            int z = Integer.rotateLeft(key, seed & 0x1f) - Integer.rotateLeft(x, seed & 0x1f);
            // key becomes 2*key - 1 with wraparound.
            key += key - 1;
            // The low two bits of (y + h) * 369 choose one of four updates to z or key.
            switch ((y + h) * 369 & 3) {
                case 0: z = (z + key) * 339 - (key + h) * 895; break;
                case 1: z ^= (Integer.bitCount(h) ^ key) + (y + key); break;
                case 2: z = (key | h) ^ key & 0x357 ^ Integer.rotateRight(y, seed & 0x1f); break;
                case 3: key -= (z + y) * 243 - (z + key) * 377; break;
                default: y += Integer.rotateLeft(y, z & 0x1f); break;
            }
            int p = z + ((y ^ h) - (key + h) * 921);
            int shift = h & 0x1f;
            int q = y - (Integer.rotateRight(key, shift) + Integer.rotateLeft(key, shift));
            int d = p - Integer.rotateRight(q, q & 0x1f);
            y = d - seed - (Integer.highestOneBit(q) ^ key);
            x = (key + d) * 91 + d;
            String s = (A[i] == null ? "" : A[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) + y ^ key) & 0x1f);
            // A new key starts at 1.
            m.put(s, m.getOrDefault(s, 0) + 1);
        }
        return m;
    }

    /**
     * Running total like cumulativeLongs: r[i] is acc after subtracting the packed values for
     * elements 0..i.
     */
    public long[] cumulativeMixed(int[] A) {
        int key = seed;
        int x = 386217152;
        int y = Integer.reverse(key) ^ 0x170534c0;
        int n = A == null ? 0 : Math.min(A.length, 32);
        long[] row = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int e = A[i];
            int z = key ^ x ^ x * y;
            Integer.rotateRight(x, seed & 0x1f);
            x = y * y;
            // The wrapping product x * seed is compared with the element to choose how z and y
            // update.
            if (x * seed < e) {
                z ^= z - seed;
                y = z * z;
            } else {
                y = ((e | x) ^ x & 0x349) - (y >> (seed & 0x1f));
            }
            // One pass, comparing a rotation of y with z.
            for (int t = 1; t-- > 0; ) {
                if (Integer.rotateRight(y, seed & 0x1f) <= z) {
                    y -= z - seed;
                } else {
                    z ^= Integer.highestOneBit(z);
                }
            }
            key = z + (y + y) * 451;
            // Upper half rotateLeft(x, 16) ^ key ^ y, lower half x.
            acc -= (long) (Integer.rotateLeft(x, 16) ^ key ^ y) << 32 ^ x & 0xffffffffL;
            row[i] = acc;
        }
        return row;
    }

    /**
     * Same length rule as sequenceFrom; n enters the values only through bitCount(seed ^ n).
     */
    public List<Long> sequenceWide(int n) {
        int x = 386217356;
        int m = Integer.bitCount(seed ^ n) ^ 0x1705358c;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // The shift uses i's low five bits, so i = 33 shifts by 1; >> keeps m's sign.
            int p = (m >> (i & 0x1f)) + (Integer.highestOneBit(x) ^ m);
            int u = x + (m ^ m);
            for (int t = 0; t < 2; t++) {
                if (((p | u) ^ p & 0x3ac) >= m) {
                    p ^= p >> (seed & 0x1f);
                } else {
                    p += Integer.reverseBytes(seed) ^ m;
                }
            }
            x = u ^ (m + u) * 323;
            int k = m ^ i;
            // When the wrapping m * seed is at most m, k and m are rebuilt from x; otherwise x
            // absorbs a seed and key term.
            if (m * seed <= m) {
                k -= k - x;
                m = x - m;
            } else {
                x += seed * x ^ (m + k) * 457;
            }
            // Packs k ^ rotateLeft(x, 31) ^ m above x.
            out.add((long) (k ^ Integer.rotateLeft(x, 31) ^ m) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Running total like cumulativeLongs; e is replaced only when a rotation of it equals the pass
     * number.
     */
    public long[] cumulativeSeeded(int[] A) {
        int key = seed;
        Integer.bitCount(key);
        int n = A == null ? 0 : Math.min(A.length, 32);
        long[] r = new long[n];
        int e = 386217421;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = A[i];
            // Four checks with t = 0..3, each comparing rotateRight(e, key & 31) with t.
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateRight(e, key & 0x1f) == t) {
                    e = key >>> (t & 0x1f) ^ key + t;
                }
            }
            int d = (key ^ key) - (key - e);
            // The element scales d into key, so an element of zero leaves key unchanged.
            key += x * d;
            // Packs a mix of e and key above e and subtracts it from acc.
            acc -= (long) (Integer.rotateLeft(e, 3) + (d - (key + d)) ^ key) << 32 ^ e & 0xffffffffL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Mixes up to 32 inputs and insertion-sorts the results with the same direction rule as
     * sortInts.
     */
    public int[] sortStaged(int[] A, boolean asc) {
        int key = seed;
        int x = 386217131;
        int y = Integer.reverse(key) ^ 0x170534ab;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int e = A[i];
            x += (x + seed) * 669;
            int d = key - (y * key + (key + seed)) ^ (y + seed) * 425;
            key = d ^ x - seed + (d << (seed & 0x1f));
            // Three passes, each either byte-reversing key against x or subtracting key * x.
            for (int t = 3; t-- > 0; ) {
                if (key - key <= y) {
                    key = Integer.reverseBytes(key) ^ x;
                } else {
                    key -= key * x;
                }
            }
            // The element enters y as a rotate distance and through e ^ x.
            y ^= Integer.rotateLeft(y, e & 0x1f) - (e ^ x);
            r[i] = Integer.rotateLeft(x, 11) + y ^ key;
        }
        // Strict insertion sort: asc true puts larger values first.
        for (int i = 1; i < n; i++) {
            int k = r[i], j = i - 1;
            while (j >= 0 && (asc ? r[j] < k : r[j] > k)) { r[j + 1] = r[j]; j--; }
            r[j + 1] = k;
        }
        return r;
    }

    /**
     * gcd-based mix like pairMix, with a two-pass key update and a two-pass m and n update before
     * the gcd.
     */
    public long pairMixTwo(int a, int b) {
        int key = a ^ b ^ seed;
        int y = Integer.reverse(key) ^ 0x170533da;
        int z = 386216922 - ((0x170533da | a) ^ 0x98);
        int t = 2;
        // Two passes; d mixes a's lowest set bit with y.
        do {
            int d = key ^ (Integer.lowestOneBit(a) ^ y) + (y << (key & 0x1f));
            key = d + (y + z ^ (d ^ y));
        } while (--t > 0);
        int m = z + ((key | a) ^ key & 0x217 ^ (Integer.reverse(seed) ^ key));
        int n = key ^ (m + a) * 163 + (key - a);
        for (int i = 2; i-- > 0; ) {
            m -= y * n + (n ^ Integer.reverse(n));
            n = m * i;
        }
        long aa = Math.abs((long) a) + (n & 0xff) + 1L;
        long bb = Math.abs((long) b) + (m & 0xff) + 1L;
        // aa and bb start >= 1, so the loop ends with aa equal to their gcd.
        while (bb != 0) { long q = aa % bb; aa = bb; bb = q; }
        return aa ^ (n ^ Integer.rotateLeft(m, 1) + y);
    }

    /**
     * Same length rule as sequenceFrom; each element runs two key or x rounds before the index i
     * enters through reverse(i).
     */
    public List<Long> sequenceTagged(int n) {
        int key = seed ^ n;
        int x = 386217207;
        int e = Integer.reverseBytes(key) ^ 0x170534f7;
        List<Long> r = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = 2;
            // Two passes with t = 2 then 1; both have a bit count of 1, so the else branch
            // subtracts 1 ^ e each time.
            do {
                if (Integer.rotateRight(key, e & 0x1f) == x) {
                    x ^= (e + i) * 591 - (e - e);
                } else {
                    key -= Integer.bitCount(t) ^ e;
                }
            } while (--t > 0);
            int d = e + (Integer.reverse(i) ^ key ^ (key + x) * 193);
            int k = d + (Integer.rotateLeft(d, d & 0x1f) ^ key - key);
            key -= Integer.rotateLeft(x, key & 0x1f) - (Integer.reverseBytes(seed) ^ key);
            e = k - ((Integer.reverseBytes(seed) ^ k) + (x + x) * 245);
            // Upper half rotateLeft(x, 21) ^ key ^ e, lower half x.
            r.add((long) (Integer.rotateLeft(x, 21) ^ key ^ e) << 32 ^ x & 0xffffffffL);
        }
        return r;
    }

    /**
     * Groups up to 32 elements into buckets 0..14 chosen by the running state; each list holds e ^
     * y, not e, in input order, and buckets appear in order of first use.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] A) {
        int key = seed;
        int x = 386217773;
        int y = Integer.reverse(key) ^ 0x1705372d;
        int n = A == null ? 0 : Math.min(A.length, 32);
        Map<Integer, List<Integer>> r = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int e = A[i];
            int k = key + (key ^ key);
            // Four passes of x ^= 2x * 623 before key is rebuilt from y.
            for (int t = 0; t < 4; t++) {
                x ^= (x + x) * 623;
            }
            key = y * seed - Integer.rotateLeft(k, seed & 0x1f);
            x = (x ^ key - x) + y;
            y ^= Integer.rotateRight(key, x & 0x1f) ^ key << (y & 0x1f);
            // Three passes; y absorbs x and key, and x adds its own rotation by t.
            for (int t = 0; t < 3; t++) {
                y -= seed ^ x ^ (x + key) * 313;
                x += Integer.rotateLeft(x, t & 0x1f);
            }
            // The sign bit is cleared before % 15, so the bucket lies in 0..14.
            int bucket = ((Integer.rotateLeft(x, 8) - y ^ key) & 0x7fffffff) % 15;
            // computeIfAbsent creates a bucket's list on first use; later elements append to it.
            r.computeIfAbsent(bucket, bk -> new ArrayList<>()).add(e ^ y);
        }
        return r;
    }

    /**
     * Same positive-factor scaling as scaleDoubles; the low 32 bits of each value reach x through
     * the (bits | d) ^ (d & 0x2d3) term.
     */
    public double[] scaleTail(double[] in) {
        int key = seed;
        int x = 386217747;
        int z = Integer.reverseBytes(key) ^ 0x17053713;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int e = (x >>> (z & 0x1f)) + (z & 0x12b ^ (z | seed));
            int d = x + ((e + key) * 145 ^ (key ^ key));
            x = d - ((key | seed) ^ key & 0x293 ^ ((bits | d) ^ d & 0x2d3));
            key ^= e << (e & 0x1f);
            int k = e - ((key >> (x & 0x1f)) - (e << (key & 0x1f)));
            z = k - ((Integer.bitCount(k) ^ x) - seed * k);
            // The factor is 1 to 128, and the divisor |z| + 1 is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(x, 1) - z ^ key) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Five-counter version that reads up to the first 64 characters from the last kept one back to
     * the first, with the character mixed into y and used as a rotate distance for key.
     */
    public int[] charBucketsFive2(String s) {
        int key = seed;
        int x = 386217742;
        int y = Integer.reverseBytes(key) ^ 0x1705370e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] c = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int d = x - Integer.rotateLeft(x, seed & 0x1f);
            int m = key ^ (y ^ d);
            y ^= y + ch + (m ^ ch);
            switch ((m ^ m) & 3) {
                case 0: y += ((seed | y) ^ y & 0x32e) + (Integer.reverse(m) ^ y); break;
                case 1: d ^= (y | ch) ^ y & 0x330; break;
                default: y -= Integer.rotateLeft(m, m & 0x1f) + ((seed | y) ^ y & 0x262); break;
            }
            // key is rebuilt from m alone plus a rotation by the character's low five bits.
            key = (m + m) * 917 ^ Integer.rotateRight(m, ch & 0x1f);
            x = d ^ key >> (key & 0x1f);
            // The masked index falls in 0..4, and the amount 1 to 4 comes from y's low two bits.
            c[((Integer.rotateLeft(x, 31) ^ key ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return c;
    }

    /**
     * Straight-line mix of two ints with seed; n also sets a shift distance and scales e in the
     * three-pass loop.
     */
    public int mixIntPair(int n, int m) {
        int key = m ^ n ^ seed;
        int u = Integer.reverseBytes(key) ^ 0x1705351f;
        int k = key + u * seed;
        int z = 386217247 + (k >> (n & 0x1f));
        int e = k + ((Integer.lowestOneBit(seed) ^ z) - (u + n) * 843);
        // i runs 2, 1, 0 but is not read, so the same update runs three times.
        for (int i = 3; i-- > 0; ) {
            int d = u + e * n;
            u = d - (Integer.reverseBytes(seed) ^ d);
        }
        // - binds tighter than ^, so the result is (rotateLeft(z, 12) - u) ^ e.
        return Integer.rotateLeft(z, 12) - u ^ e;
    }
}
