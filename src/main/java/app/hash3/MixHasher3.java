/*
 * Provides a set of independent routines that each walk a bounded prefix of their input while
 * scrambling a few int state words, then turn the final state into a hash, a bucket index, a split
 * point, a scale factor or a key suffix. Every routine starts its state from the public seed field
 * and fixed constants, and no method assigns seed or baseKey. For a given seed, results therefore
 * depend only on the arguments, and mixInt also on HashMixer4.mixIntE. Inputs are capped at 32
 * array elements, 64 characters or 16 by 16 cells, and null inputs are treated as empty.
 */
package app.hash3;

import app.hash31.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher3 {
    /**
     * Every method reads this as its starting state. Because the field is public and not final,
     * reassigning it changes the outputs of all later calls on this instance.
     */
    public int seed = 314220;
    /**
     * Assigned only by the constructor, so it keeps the same value for every instance and for the
     * instance's whole life.
     */
    public final long baseKey;

    public MixHasher3() {
        baseKey = 872385812L;
    }

    /**
     * Returns min(length, 32) generated values sorted ascending, or descending when the flag is
     * set. The values come from the seed alone: arr supplies only its length, and a null arr gives
     * an empty result. For example, any 40-element array yields 32 values, and the same seed
     * always produces the same 32 values.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed;
        int a = Integer.reverse(h) ^ 0x33ff904d;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Java gives & higher precedence than ^, and ^ higher than |, so this reads as (a | h)
            // ^ (a & 0x64). Keep the precedence in mind before adding or removing parentheses in
            // any of these mixing lines.
            int t = h + ((a | h) ^ a & 0x64);
            h = (t + (a - seed + Integer.rotateLeft(t, a & 0x1f)) | 0x33ff904d) ^ 0x4c;
            int u = (h << (h & 0x1f)) - ((a | h) ^ h & 0xbd);
            for (int k = 0; k < 4; k++) {
                u ^= Integer.bitCount(seed) ^ h;
            }
            a = u + 872386637;
            // Subtraction binds tighter than ^, so this is (rotated constant - a) ^ h.
            out[i] = Integer.rotateLeft(872386637, 31) - a ^ h;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so an element equal to key is never shifted past it. That
            // keeps equal values in their generated order and stops the scan at the first equal
            // value.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 7 buckets and returns the per-bucket weights. Characters
     * are read from index min(len, 64) - 1 back down to 0. Each character adds 1 to 4 to exactly
     * one bucket, so the total of all buckets lies between n and 4n. Null and empty strings give
     * seven zeros.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x33ff8f1f;
        int a = 872386335;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            // Allocated fresh for each character. Its four values are then folded into a in order
            // 0 to 3, so reordering the assignments changes the result.
            int[] inter = new int[4];
            char ch = s.charAt(n - 1 - i);
            int t = b - (a - b - Integer.rotateLeft(b, b & 0x1f));
            inter[0] = a * h;
            inter[1] = h ^ a;
            inter[2] = (a | ch) ^ a & 7;
            inter[3] = t - ch;
            for (int k = 0; k < inter.length; k++) {
                a = (a ^ inter[k]) + (t << (h & 0x1f));
            }
            b = Integer.rotateRight(h, t & 0x1f);
            h = (h + (Integer.rotateRight(a, seed & 0x1f) + (ch + a)) + a) * 963;
            // Masking with 0x7fffffff clears the sign bit before %, which keeps idx in 0..6.
            // Java's % on a negative int would otherwise give a negative index. For example, a
            // masked value of 100 gives 100 % 7 = 2.
            int idx = ((Integer.rotateLeft(a, 15) ^ h ^ b) & 0x7fffffff) % buckets.length;
            // The weight is the low two bits of b plus one, so it is always 1, 2, 3 or 4.
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs, visiting them from the last counted element back to the first, into a
     * 64-bit value. Each long is first reduced to an int by XOR-ing its two halves, so longs with
     * equal halves such as 0 and -1 both reduce to 0.
     */
    public long hashLongs(long[] arr) {
        int h = seed, b = Integer.reverse(h) ^ 0x33ff8da9, a = 872385961;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            b += (h + b) * 249;
            int t = a - (a - h + seed * a);
            int sw = ((b | b) ^ b & 0x137) & 3;
            switch (sw) {
                case 0:
                    break;
                case 1:
                    b -= t + t - (t >> (h & 0x1f));
                    break;
                default:
                    h += t - h;
            }
            a = x * h ^ (h ^ Integer.highestOneBit(h));
            h = (seed | b) ^ b & 0x3dd;
        }
        int folded = Integer.rotateLeft(a, 11) - b ^ h;
        // The unsigned mask keeps a from sign-extending into the high word. Without it, a = -1
        // would become -1L and overwrite folded entirely; with it, a contributes 0xFFFFFFFFL to
        // the low 32 bits only.
        return ((long) folded << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Hashes at most the first 16 rows and, within each row, its first 16 cells in row-major
     * order. A null row is skipped, so it contributes exactly what an empty row does: nothing.
     * Rows may have different lengths because each row's own length is capped separately.
     */
    public long hashMatrix(int[][] m) {
        int h = seed, b = Integer.bitCount(h) ^ 0x33ff8fce, a = 872386510;
        int rows = 0;
        if (m != null) rows = m.length;
        if (rows > 16) rows = 16;
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = row.length;
            if (cols > 16) cols = 16;
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int k = 3; k > 0; k--) {
                    // Because of operator precedence, the comparison applies to the wrapped 32-bit
                    // product (h + seed) * 279. The chosen arm is recomputed on each of the three
                    // passes, since h stays fixed but a changes.
                    a ^= (h + seed) * 279 < 12 ? (seed ^ h) - (a - a) : (h >>> (k & 0x1f)) + (h ^ a);
                }
                int t = h + ((a | v) ^ a & 0x304);
                int u = b - ((t >>> (a & 0x1f)) + (Integer.bitCount(b) ^ t));
                for (int k = 0; k < 2; k++) {
                    a += a * u;
                }
                h = t - (Integer.lowestOneBit(u) ^ a ^ ((u | u) ^ u & 0x397));
                b = (u ^ (u + a) * 979) + v * h;
            }
        }
        // Same packing as the other 64-bit hashes: the mixed fold goes in the high word and a,
        // taken unsigned, goes in the low word.
        int folded = Integer.rotateLeft(a, 18) - b ^ h;
        return ((long) folded << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. A piece ends after any character whose
     * final state gives an even marker. Joining the returned pieces reproduces the first 64
     * characters exactly, and no piece is empty because a cut only follows an append. For example,
     * with markers 1, 0, 1 on "abc", the result is ["ab", "c"].
     */
    public List<String> splitTokens(String s) {
        int h = seed, b = Integer.bitCount(h) ^ 0x33ff90ef, a = 872386799;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - ch;
            a = a - ch ^ ((t | t) ^ t & 0x71);
            int u = t ^ a + a;
            b = b - (t & 0xb1 ^ t) ^ ((a | a) ^ a & 0x39a) - (a - u);
            h = u + (a ^ ch ^ u >> (ch & 0x1f));
            cur.append(ch);
            int marker = (Integer.rotateLeft(a, 10) + b ^ h) & 1;
            if (marker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that never met a cut. The length check means an input ending
        // right after a cut adds no empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Replaces x with the result of HashMixer4.mixIntE on a fresh mixer instance, then folds that
     * value with the seed through two short mixing rounds. The final value combines the
     * bit-reversed mixed input with the rotated intermediate words.
     */
    public int mixInt(int x) {
        HashMixer4 hm = new HashMixer4();
        x = hm.mixIntE(x);
        int key = seed ^ x;
        int a = 872385998, b = Integer.reverse(key) ^ 0x33ff8dce;
        for (int i = 0; i < 3; i++) {
            b -= key << (a & 0x1f);
            a -= (a | i) ^ a & 0x7f;
        }
        int c = (key & 0x172 ^ (key | b)) + ((a | a) ^ a & 0x2b4);
        int d = a - c * c;
        Integer.rotateLeft(d, d & 0x1f);
        for (int j = 0; j < 2; j++) {
            b ^= d - c;
        }
        int e = Integer.reverse(x) ^ d ^ d * b ^ b;
        return e ^ (Integer.rotateLeft(c, seed & 0x1f) ^ (seed + e) * 783 ^ Integer.rotateLeft(d, 6));
    }

    /**
     * Hashes up to 16 rows. Within each row it reads up to 16 cells from right to left: a
     * 20-element row is capped to 16 and read at indices 15 down to 0, so indices 16 to 19 are
     * never read. Null rows are skipped.
     */
    public long hashRows(int[][] rows) {
        int h = seed, a = 872386722, b = Integer.reverseBytes(h) ^ 0x33ff90a2;
        int R = 0;
        if (rows != null) R = rows.length;
        if (R > 16) R = 16;
        for (int i = 0; i < R; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int C = row.length;
            if (C > 16) C = 16;
            for (int j = 0; j < C; j++) {
                int v = rows[i][C - 1 - j];
                int t = h ^ (Integer.lowestOneBit(a) ^ b ^ a - seed);
                // The product wraps in 32 bits, so the else arm runs only when (a + v) * 425 wraps
                // to exactly 19.
                if ((a + v) * 425 != 19) {
                    a -= Integer.lowestOneBit(t) ^ t;
                    // b - (b - a) equals a under wrapping arithmetic too, so this step leaves b
                    // holding the just-updated a.
                    b -= b - a;
                } else {
                    t -= b + a;
                }
                h = t + (v ^ a ^ ((seed | a) ^ a & 0x370));
                for (int k = 0; k < 3; k++) {
                    h = ((h | a) ^ a & 0x24a) + Integer.rotateLeft(h, a & 0x1f);
                    a ^= a * h;
                }
                b ^= b - h + Integer.rotateRight(h, h & 0x1f);
            }
        }
        int folded = Integer.rotateLeft(a, 17) - b ^ h;
        return ((long) folded << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Same scheme as charHistogram, but with 16 buckets and its own constants. Characters are read
     * from the last counted one back to the first, and each adds a weight of 1 to 4 to one bucket.
     */
    public int[] charBuckets16(String s) {
        int h = seed, b = Integer.reverseBytes(h) ^ 0x33ff8de5, a = 872386021;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a - (Integer.rotateRight(b, seed & 0x1f) + (a - a));
            for (int k = 0; k < 4; k++) {
                int sh = b & 0x1f;
                h ^= h >> sh;
                b = t >> sh;
            }
            // The product wraps in 32 bits and ch is 0..65535. The second arm therefore runs only
            // when the wrapped value lands exactly on the character's code.
            if ((h + h) * 925 != ch) {
                b ^= t * ch - (ch + t) * 801;
                t ^= (t | h) ^ t & 0x373;
            } else {
                h -= (h + seed) * 607 + ((seed | h) ^ h & 0x337);
            }
            int u = (Integer.reverseBytes(b) ^ t) - Integer.rotateRight(h, t & 0x1f);
            // u ^ u is zero, so a becomes (h ^ seed) + u.
            a = (u ^ u) + (h ^ seed) + u;
            h += b - seed;
            // Sign bit cleared before %, so the index is always in 0..15.
            int idx = ((Integer.rotateLeft(a, 16) - b ^ h) & 0x7fffffff) % buckets.length;
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 16 rows of up to 16 cells each. The state is driven by the number of cells
     * visited in each row, not by the cell values, which are never read. Null rows are skipped
     * like empty ones.
     */
    public long hashNested(int[][] nested) {
        int h = seed, b = Integer.reverseBytes(h) ^ 0x33ff8dca, a = 872385994;
        int L = 0;
        if (nested != null) L = nested.length;
        if (L > 16) L = 16;
        for (int i = 0; i < L; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int m = row.length;
            if (m > 16) m = 16;
            for (int j = 0; j < m; j++) {
                h ^= (a + b) * 955 + (b - seed);
                int t = b - (h + h ^ Integer.rotateRight(b, h & 0x1f));
                for (int k = 4; k > 0; k--) {
                    // Compares the wrapped 32-bit product with a. Which arm runs on each of the
                    // four passes depends on overflow, and the arms feed t and h respectively.
                    if (a * h < a) {
                        t += seed * a + t * a;
                    } else {
                        h += Integer.rotateLeft(t, k & 0x1f);
                    }
                }
                a = a - ((t + a) * 425 ^ Integer.rotateLeft(t, h & 0x1f)) ^ (t ^ t);
                b = t ^ Integer.highestOneBit(t);
            }
        }
        int folded = Integer.rotateLeft(a, 27) - b ^ h;
        return ((long) folded << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Iterates up to 16 by 16 cells but reads no cell values. The result is determined by the seed
     * and by how many cells each capped row has, packed as fold in the high word and a in the low
     * word.
     */
    public long hashTable(int[][] table) {
        int h = seed, b = Integer.bitCount(h) ^ 0x33ff8e50, a = 872386128;
        int R = 0;
        if (table != null) R = table.length;
        if (R > 16) R = 16;
        for (int rr = 0; rr < R; rr++) {
            int[] row = table[rr];
            if (row == null) continue;
            int C = row.length;
            if (C > 16) C = 16;
            for (int cc = 0; cc < C; cc++) {
                int r = Integer.rotateLeft(h, a & 0x1f);
                // Runs exactly once with k = 0, so Integer.reverse(k) in the else arm is 0.
                for (int k = 0; k < 1; k++) {
                    if (b << (r & 0x1f) != 27) {
                        r -= (h >> (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ r);
                    } else {
                        b += (Integer.reverse(k) ^ h) + (b + h);
                    }
                }
                a = r + ((Integer.reverseBytes(b) ^ r) - Integer.rotateRight(r, seed & 0x1f))
                        - ((Integer.highestOneBit(b) ^ b) + b * h);
            }
        }
        int folded = Integer.rotateLeft(a, 5) - b ^ h;
        return ((long) folded << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Mixes up to 32 longs in forward order, reducing each to an int by XOR-ing its halves. The
     * low 32 bits of the result are always the constant's low word, so only the high 32 bits vary
     * with the input and the seed.
     */
    public long mixLongs(long[] v) {
        int h = seed, a = Integer.reverseBytes(h) ^ 0x33ff900e;
        int L = 0;
        if (v != null) L = v.length;
        if (L > 32) L = 32;
        for (int i = 0; i < L; i++) {
            long t = v[i];
            int y = (int) (t ^ (t >>> 32));
            int p = h - (h + y);
            int q = a - (((p | seed) ^ p & 0x336) - (a >> (seed & 0x1f)));
            a = q + ((seed ^ q) - (q + y));
            h = p ^ Integer.rotateRight(a, 14);
            for (int k = 0; k < 4; k++) {
                h -= (a << (y & 0x1f)) + 872386574 * y;
                a ^= (a + a) * 757;
            }
        }
        int folded = Integer.rotateLeft(872386574, 31) ^ h ^ a;
        return ((long) folded << 32) ^ (872386574 & 0xFFFFFFFFL);
    }

    /**
     * Fills 11 buckets, with one step per counted character, up to 64. The character values do not
     * enter the state, so strings of equal capped length give the same buckets. Each step adds a
     * weight of 1 to 4.
     */
    public int[] charBuckets11(String s) {
        int h = seed, a = 872386737, b = Integer.reverseBytes(h) ^ 0x33ff90b1;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int buckets = 11;
        int[] arr = new int[buckets];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            a += (b | b) ^ b & 0x1e5;
            int t = (h >> (h & 0x1f)) - (Integer.highestOneBit(b) ^ a);
            Integer.bitCount(seed);
            for (int k = 0; k < 2; k++) {
                t = seed * t - t * t;
            }
            int u = t ^ (h + seed) * 381 - Integer.rotateRight(h, seed & 0x1f);
            b = u ^ (h >> (seed & 0x1f)) + (h ^ seed);
            h -= ((h | a) ^ h & 0x132) - (b - seed);
            // Sign bit masked before %, giving an index in 0..10.
            int bidx = ((Integer.rotateLeft(a, 19) - b ^ h) & 0x7fffffff) % buckets;
            arr[bidx] += (b & 3) + 1;
        }
        return arr;
    }

    /**
     * Derives mixing words from x, y and the seed, then takes the greatest common divisor of two
     * positive longs built from |x| and |y|. The result XORs that divisor with a final mix of the
     * words.
     */
    public long euclidMix(int x, int y) {
        int k = x ^ y ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x33ff8ddc;
        int c = 872386012 + (((h | k) ^ h & 0x379) + (h + 872386012));
        int d = h - (k + k);
        int e = k ^ Integer.rotateRight(d, k & 0x1f);
        int sw = (seed + e) * 687 & 3;
        switch (sw) {
            case 0:
                e -= Integer.rotateRight(c, x & 0x1f);
                break;
            case 1:
                d ^= (e + e) * 217 ^ (Integer.lowestOneBit(d) ^ e);
                break;
            default:
                d -= c + d;
        }
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverse(c) ^ d) >= c) {
                c = Integer.reverse(e) ^ e;
            } else {
                c = d - d;
            }
        }
        int f = e - (Integer.rotateRight(c, x & 0x1f) + (d - c)) + (c + d) * 567;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: it
        // becomes 2147483648. Adding (f & 0xff) + 1 puts the offset in 1..256, so p is at least 1.
        long p = Math.abs((long) x) + (f & 0xff) + 1L;
        // q is built the same way and is at least 1. The loop below therefore runs at least once
        // and ends with p as a GCD of at least 1.
        long q = Math.abs((long) y) + (c & 0xff) + 1L;
        // greatest common divisor
        while (q != 0L) {
            // Euclid's step. For p = 12 and q = 8, the pairs go (8, 4), then (4, 0), and the loop
            // returns with p = 4.
            long t = p % q;
            p = q;
            q = t;
        }
        // Addition binds tighter than ^, so this is f ^ (rotate(c, 11) + d). The int is then
        // sign-extended to long, so a negative value sets the high 32 bits of the result.
        return p ^ (f ^ Integer.rotateLeft(c, 11) + d);
    }

    /**
     * Follows the same pattern as euclidMix with different mixing. The words d and e set the small
     * offsets added to |x| and |y| before the GCD, and the return folds d, e and f into it.
     */
    public long gcdHash(int x, int y) {
        int k = x ^ y ^ seed;
        int b = Integer.bitCount(k) ^ 0x33ff9035;
        int a = 872386613;
        // Addition binds tighter than &, so this is (k + constant) & 3. That is always 0..3, one
        // value per case.
        int sw = k + 872386613 & 3;
        switch (sw) {
            case 0:
                k += (seed + 872386613) * 107;
                break;
            case 1:
                a = 0x33ff9035 ^ 872386613 - x;
                break;
            case 2:
                a = k * x + Integer.rotateRight(b, b & 0x1f);
                break;
            default:
                k += 872386613 >>> (x & 0x1f);
        }
        int c = k ^ ((b + a) * 511 ^ (k + a) * 445);
        // Runs three times with i = 2, 1, 0. The rotation-based test chooses, on each pass,
        // whether a grows or c absorbs b.
        for (int i = 2; i >= 0; i--) {
            if (Integer.rotateLeft(c, c & 0x1f) <= i) {
                a += b * b + Integer.rotateLeft(a, x & 0x1f);
            } else {
                c ^= b;
            }
        }
        int d = c ^ ((c | x) ^ c & 0x37c) - a * c;
        int e = a & 0x271 ^ (a | d);
        int f = b + ((d | b) ^ d & 0x221);
        // Same construction as in euclidMix: the absolute value is taken on a long and an offset
        // of 1..256 is added, so the GCD loop starts from positive operands.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (e & 0xff) + 1L;
        // greatest common divisor
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (d ^ Integer.rotateLeft(e, 10) - f);
    }

    /**
     * Returns a scaled copy of the first 32 doubles. Each element is multiplied by a factor in
     * 1..128 and divided by |b| + 1, which is at least 1. The sign is kept, so NaN and infinities
     * pass through as NaN and infinities. Only the low 32 bits of each double's bit pattern steer
     * the state.
     */
    public double[] scaleDoubles(double[] d) {
        int h = seed, b = Integer.bitCount(h) ^ 0x33ff8fa4, a = 872386468;
        int n = 0;
        if (d != null) n = d.length;
        if (n > 32) n = 32;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. Doubles that differ
            // only in their high bits, such as 1.0 and 2.0 whose low words are both zero, feed the
            // same x.
            int x = (int) Double.doubleToLongBits(d[i]);
            int t = a - ((h | b) ^ h & 0x137);
            int sw = Integer.rotateLeft(h, x & 0x1f) & 3;
            switch (sw) {
                case 0:
                    h += (Integer.bitCount(t) ^ h) + ((x | b) ^ b & 0x104);
                    break;
                case 1:
                    h += (x | h) ^ h & 0x2a3;
                    break;
                case 2:
                    b += b * h + (Integer.reverse(t) ^ t);
                    break;
                default:
                    b ^= x + t - (t ^ b);
            }
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(h, seed & 0x1f) == h) {
                    t = Integer.highestOneBit(t) ^ b;
                } else {
                    h ^= h ^ t;
                }
            }
            int u = (b | t) ^ t & 0x215 ^ ((t | t) ^ t & 0x12);
            int w = t + (t + t) * 855;
            b = u - ((w + h) * 603 ^ Integer.rotateLeft(h, u & 0x1f));
            a = w + (h << (seed & 0x1f));
            // Masking with 0x7F gives 0..127, so scale is 1.0..128.0. For example, with scale 3
            // and b = -5, den is 6 and the element is multiplied by 0.5.
            double scale = ((Integer.rotateLeft(a, 27) + b ^ h) & 0x7F) + 1.0;
            double den = Math.abs((double) b) + 1.0;
            out[i] = d[i] * scale / den;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map. Each key becomes pref + key + a hex suffix, and each
     * value is kept as its String.valueOf text. The state carries over between entries, so a key's
     * suffix also depends on the entries that m iterates before it. A null map gives an empty map,
     * and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pref) {
        int h = seed, b = Integer.reverse(h) ^ 0x33ff8e81, a = 872386177;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string
            // to work on.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int i = 0; i < 2; i++) {
                if (Integer.rotateLeft(b, a & 0x1f) >= h) {
                    a -= a - b + (h ^ kh);
                } else {
                    a = Integer.rotateRight(a, seed & 0x1f) ^ (seed + h) * 481;
                }
            }
            int t = h ^ ((a | a) ^ a & 0x1d1);
            for (int j = 0; j < 4; j++) {
                t -= seed * b;
                b = b + b + Integer.rotateLeft(a, t & 0x1f);
            }
            h = (a + kh) * 879 ^ kh * a;
            String nk = pref + k + Integer.toHexString(Integer.rotateLeft(a, 18) ^ h ^ b);
            // If two entries produce the same new key, the later put replaces the earlier value
            // while the key keeps its first position.
            res.put(nk, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Splits the first 64 characters in order, like splitTokens, but cuts only when bits 1 and 2
     * of the marker are both zero. Cuts therefore tend to be rarer than with a one-bit test.
     * Pieces are non-empty and are returned as an array.
     */
    public String[] splitChunks(String s) {
        int h = seed, a = 872386261, b = Integer.bitCount(h) ^ 0x33ff8ed5;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a - (Integer.reverseBytes(ch) ^ a);
            int sw = (b ^ t) & 3;
            switch (sw) {
                case 0:
                    t = (b ^ b) - (b - h);
                    break;
                case 1:
                    t = h - ch - (t - seed);
                    break;
                case 2:
                    h += Integer.lowestOneBit(ch) ^ h;
                    break;
                default:
                    h = Integer.reverseBytes(h) ^ b;
            }
            int u = Integer.rotateLeft(b, h & 0x1f) - ((t | b) ^ b & 0x5b);
            a = u + (Integer.bitCount(b) ^ b ^ ((u | b) ^ u & 0x10a));
            b += (seed + a) * 237;
            for (int k = 0; k < 2; k++) {
                if ((h ^ b) < h) {
                    a -= (b >> (a & 0x1f)) + (Integer.lowestOneBit(seed) ^ a);
                } else {
                    h -= b >> (a & 0x1f);
                }
            }
            cur.append(ch);
            // Tests bits 1 and 2 together (mask 6). A marker of 2, 4 or 6 keeps extending the
            // current piece.
            int marker = (Integer.rotateLeft(a, 18) + b ^ h) & 6;
            if (marker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces min(max(count, 0), 64) longs: a negative count gives an empty list and 100 gives 64
     * entries. count is also XOR-ed into the starting word k, so two different counts start from
     * different states and their first entries need not match.
     */
    public List<Long> sequenceLongs(int count) {
        int k = seed ^ count;
        int a = 872386149, b = Integer.bitCount(k) ^ 0x33ff8e65;
        List<Long> res = new ArrayList<>();
        int M = Math.min(64, Math.max(0, count));
        for (int t = 0; t < M; t++) {
            int sw = b << (seed & 0x1f) & 3;
            switch (sw) {
                case 0:
                    b ^= Integer.rotateLeft(k, t & 0x1f) + (a >>> (seed & 0x1f));
                    break;
                case 1:
                    k -= b >>> (a & 0x1f) ^ b + a;
                    break;
                default:
                    a = k ^ k;
            }
            int u = (a ^ (Integer.highestOneBit(seed) ^ b ^ (k + a) * 609) ^ k ^ k - b)
                    + (((b | t) ^ b & 0x61) - ((k | t) ^ k & 0x29b));
            int p;
            int q;
            // The rotation is compared with the loop counter t. The else arm runs only when the
            // rotated k equals t exactly, and it leaves b unchanged.
            if (Integer.rotateLeft(k, t & 0x1f) != t) {
                b = (seed + u) * 233;
                p = b << (u & 0x1f);
                q = k ^ b;
            } else {
                p = seed ^ k;
                q = u + b;
            }
            a = u + (p ^ q);
            // The shift happens after widening to long, so the rotated mix fills the high word;
            // the unsigned a below fills the low word.
            long folded = (long) (Integer.rotateLeft(a, 21) ^ k ^ b) << 32;
            res.add(folded ^ (a & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, with null
     * treated as "", followed by a hex marker of 0 to 1f taken from the running state. Equal
     * strings at different positions can therefore be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed, b = Integer.reverse(h) ^ 0x33ff8d51, a = 872385873;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String kraw = arr[i];
            // A null element hashes as 0 and still advances the state, so it affects the markers
            // of the elements after it.
            int kh = kraw == null ? 0 : kraw.hashCode();
            int t = b ^ ((b | h) ^ b & 0xc0 ^ b * kh);
            int sw = a >> (seed & 0x1f) & 3;
            switch (sw) {
                case 0:
                    t += (t + kh) * 147;
                    break;
                case 1:
                    a = a - h ^ t * kh;
                    break;
                case 2:
                    h += ((a | h) ^ a & 0x1d2) - Integer.rotateLeft(h, a & 0x1f);
                    break;
                default:
                    t += seed + h ^ a - seed;
            }
            int sh = h & 0x1f;
            b = (t ^ Integer.rotateRight(a, sh)) + ((Integer.reverse(h) ^ a) + (h >> sh));
            if (a - seed <= a) {
                a += (h + kh) * 689;
                b += (kh | h) ^ h & 0x21e;
            } else {
                h = Integer.reverseBytes(h) ^ a;
            }
            int marker = (Integer.rotateLeft(a, 13) + b ^ h) & 0x1f;
            // Integer.toHexString of a 0..31 marker is one or two lowercase hex digits. For
            // example, "ab" with marker 10 becomes "aba".
            String key = (kraw == null ? "" : kraw.trim()) + Integer.toHexString(marker);
            Integer prev = res.get(key);
            // First sight stores 1, and each repeat of the same derived key increments the stored
            // count.
            res.put(key, prev == null ? 1 : (prev + 1));
        }
        return res;
    }

    /**
     * Hashes the first 64 characters in forward order, starting the state from seedVal XOR the
     * field seed. Calls with equal strings but different seedVal therefore start from different
     * states.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int k = seedVal ^ seed;
        int a = 872385817, b = Integer.reverseBytes(k) ^ 0x33ff8d19;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sh = b & 0x1f;
            int t = k + (Integer.rotateRight(b, sh) ^ b * seed);
            // The wrapped product masked with 3 is always 0..3, and it picks one of four ways to
            // disturb a, b or t for this character.
            int sw = (t + t) * 499 & 3;
            switch (sw) {
                case 0:
                    b ^= (b >> (seed & 0x1f)) - Integer.rotateLeft(t, ch & 0x1f);
                    break;
                case 1:
                    a ^= a + b ^ Integer.rotateLeft(a, a & 0x1f);
                    break;
                case 2:
                    b += Integer.rotateRight(b, sh) + (Integer.bitCount(seed) ^ b);
                    break;
                case 3:
                    t -= (b | b) ^ b & 0x2bd;
                    break;
                default:
                    b -= ((b | ch) ^ b & 0xab) - (b + ch) * 497;
            }
            int u = a ^ (b + seed) * 635;
            // The unsigned shift makes the left side non-negative before it is compared with the
            // character's code.
            if (t >>> (seed & 0x1f) < ch) {
                int w = b + (b + u - (t + seed) * 525);
                b = w + ((w >> (seed & 0x1f)) + (Integer.bitCount(t) ^ t));
            } else {
                u += u >> (ch & 0x1f);
            }
            b -= b + t;
            a = u - u;
            k = Integer.rotateLeft(b, seed & 0x1f) - (t - t);
        }
        return Integer.rotateLeft(a, 10) - b ^ k;
    }

    /**
     * A fixed three-step mix of x with the seed and a constant. It has no loops and no state
     * carried between calls.
     */
    public int mixValue(int x) {
        int k = seed ^ x;
        int b = Integer.reverse(k) ^ 0x33ff90a7;
        int c = b ^ 872386727 - b;
        int d = 872386727 - (((0x33ff90a7 | c) ^ 0xa4) - c * x);
        Integer.rotateLeft(k, seed & 0x1f);
        // Subtraction binds tighter than ^, so the last term is rotate(d, 5) - ((x | d) ^ (d &
        // 0x24b)), and the result is XOR-ed with d and with d's highest one bit.
        return Integer.highestOneBit(d) ^ d ^ Integer.rotateLeft(d, 5) - ((x | d) ^ d & 0x24b);
    }

    /**
     * Scans the first 32 elements, advancing the mixed state with each value, and returns the last
     * index where the mixed output equals needle, or -1 if none does. The test compares the
     * derived value, not arr[i] itself, with needle.
     */
    public int indexOfMatch(int[] arr, int needle) {
        int a = 872386581, b = Integer.reverse(seed ^ needle) ^ 0x33ff9015;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = a & 0x1f;
            for (int k = 0; k < 2; k++) {
                // b - b cancels, so each pass subtracts (b + a) * 37 from b.
                b -= b - b + (b + a) * 37;
            }
            int t = b - seed;
            for (int k = 0; k < 2; k++) {
                if (t - seed >= a) {
                    t = (Integer.reverse(a) ^ a) + ((a | v) ^ a & 0x31);
                } else {
                    b ^= ((a | k) ^ a & 0x352) + (a ^ t);
                }
            }
            a ^= b ^ t ^ t << sh;
            if ((Integer.rotateLeft(a, 16) - b ^ t) == needle) {
                // pos is overwritten on each hit, so the highest matching index within the first
                // 32 wins.
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Splits the first 64 characters in order and cuts when the low two bits of the marker are
     * both zero. With a two-bit test, cuts come less often than with the one-bit test in
     * splitTokens.
     */
    public List<String> splitWords(String s) {
        int h = seed, b = Integer.reverseBytes(h) ^ 0x33ff8e36, a = 872386102;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h ^ h + h;
            h = t ^ ((t | b) ^ t & 0x317);
            int u = b ^ h * ch - ((a | ch) ^ a & 0xec);
            for (int k = 0; k < 3; k++) {
                if ((a ^ u) <= h) {
                    h += a << (0x1f & seed) ^ a * a;
                } else {
                    h ^= u ^ h;
                }
            }
            int w = u ^ (u + h) * 619;
            // The else arm runs only when the mixed h equals the character's code exactly. The if
            // arm updates both a and b, while the else arm changes only b.
            if ((Integer.reverse(seed) ^ h) != ch) {
                a ^= (Integer.reverse(w) ^ w) - (Integer.reverse(w) ^ a);
                b = w ^ ((h | ch) ^ h & 0x257);
            } else {
                b = (w + h) * 41;
            }
            cur.append(ch);
            int marker = (Integer.rotateLeft(a, 31) + b ^ h) & 3;
            if (marker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives two small offsets from p, q and the seed, adds them to |p| and |q| as longs, and
     * returns their GCD XOR-ed with a mix of lx, c and d.
     */
    public long pairHash(int p, int q) {
        int k = p ^ q ^ seed;
        int h = Integer.bitCount(k) ^ 0x33ff8f90;
        int c = 872386448 - (((0x33ff8f90 | h) ^ 0x310) + (Integer.reverse(h) ^ 0x33ff8f90)) >>> (p & 0x1f)
                ^ ((h | k) ^ h & 0x3a2);
        int sh = c & 0x1f;
        int d = h - (k - p ^ h >>> sh);
        int lx = k >>> sh;
        // (lx | lx) is lx, so the test is lx ^ (lx & 0x8f) == 0. It holds exactly when lx has no
        // bits set outside the mask 0x8f.
        if (((lx | lx) ^ lx & 0x8f) == 0) {
            d += (seed | c) ^ c & 0x169 ^ Integer.rotateLeft(c, sh);
        } else {
            c += d * lx;
        }
        // The long arithmetic avoids overflow for Integer.MIN_VALUE, and the offset of 1 to 256
        // makes both GCD operands positive.
        long x0 = Math.abs((long) p) + (lx & 0xff) + 1L;
        long y0 = Math.abs((long) q) + (c & 0xff) + 1L;
        // greatest common divisor
        while (y0 != 0L) {
            long t = x0 % y0;
            x0 = y0;
            y0 = t;
        }
        return x0 ^ (lx ^ Integer.rotateLeft(c, 9) - d);
    }

    /**
     * Builds prefixed keys in the same shape as prefixMapKeys: px, the original key, then a hex
     * suffix. Here the suffix mixes the key's hash with state that carries over between entries.
     * Null maps give an empty map, and null values and keys become "null".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String px) {
        int h = seed, b = Integer.reverseBytes(h) ^ 0x33ff8f2d, a = 872386349;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (px == null) px = "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            Integer.rotateRight(b, a & 0x1f);
            for (int i = 0; i < 2; i++) {
                a = Integer.rotateRight(h, seed & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            }
            h ^= (h | h) ^ h & 0x161;
            // Runs three passes with t = 3, 2, 1. Each pass feeds h into b, so b accumulates all
            // three rounds for this entry.
            for (int t = 3; t > 0; t--) {
                h += Integer.highestOneBit(h) ^ a;
                b ^= (h + t) * 405 + ((a | a) ^ a & 0x147);
            }
            int sh = h & 0x1f;
            int u = (a >>> sh) - ((b | h) ^ b & 0x1f4);
            b += (h ^ u) + (u << sh);
            a = u ^ (u + u) * 579 + (kh + b) * 63;
            String nk = px + k + Integer.toHexString(Integer.rotateLeft(a, 19) + b ^ h);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards, from index min(len, 64) - 1 down to 0, and groups
     * them into pieces. For "abc", the pieces together read "cba". Each piece is non-empty, and
     * the pieces are returned as an array.
     */
    public String[] splitPhrases(String s) {
        int h = seed, b = Integer.reverseBytes(h) ^ 0x33ff9063, a = 872386659;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h + (Integer.bitCount(seed) ^ h);
            a += a >>> (b & 0x1f);
            // The wrapped product equals t only in rare cases, so the else arm, which adjusts a,
            // is the usual path.
            if ((t + seed) * 423 == t) {
                b ^= (Integer.reverseBytes(seed) ^ a) + ((seed | t) ^ t & 0x1c1);
                t ^= (b + b) * 397;
            } else {
                a += (t | t) ^ t & 0x1c9;
            }
            h = t + Integer.rotateLeft(b, seed & 0x1f);
            cur.append(ch);
            int marker = (Integer.rotateLeft(a, 17) + b ^ h) & 3;
            if (marker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Distributes up to 32 values into buckets 0..3 chosen by the running state. Each stored value
     * is v XOR-ed with that step's b, not v itself. Only buckets that receive something appear, in
     * the order they first received a value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed, b = Integer.reverse(h) ^ 0x33ff905a, a = 872386650;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b - ((h | a) ^ h & 0x39b);
            int u = h + ((t << (seed & 0x1f)) + (h ^ v));
            for (int k = 0; k < 2; k++) {
                if (seed + t >= 1) {
                    u += a * v - (t ^ u);
                } else {
                    a ^= a << (t & 0x1f);
                }
            }
            h = u ^ Integer.rotateLeft(a, a & 0x1f);
            b = Integer.rotateRight(h, seed & 0x1f);
            a += (seed + h) * 783;
            int marker = (Integer.rotateLeft(a, 7) - b ^ h) & 0x7fffffff;
            // The marker is already non-negative from the mask, so % 4 gives 0..3.
            int bucket = marker % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs, from the last counted element back to the first. Each long is reduced
     * to an int by XOR-ing its halves, then mixed into h, a and b and packed into a long.
     */
    public long hashLongPairs(long[] arr) {
        int h = seed, b = Integer.reverseBytes(h) ^ 0x33ff8fd1, a = 872386513;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        for (int i = 0; i < n; i++) {
            long t = arr[n - 1 - i];
            int x = (int) (t ^ (t >>> 32));
            // Addition binds tighter than &, so the switch tests (h + a) & 3. Value 0 and value 1
            // each have their own case, and 2 and 3 share the default.
            switch (h + a & 3) {
                case 0:
                    h += seed + a + b * h;
                    break;
                case 1:
                    h += h * x - (seed ^ b);
                    break;
                default:
                    b = h - seed + Integer.rotateLeft(h, a & 0x1f);
            }
            int u = b + (x + h - (a ^ b));
            h = h & 0x91 ^ (seed | h);
            b = u + Integer.rotateLeft(u, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (b + seed != 19) {
                    b -= (b >> (b & 0x1f)) - (seed + b);
                } else {
                    b += Integer.reverseBytes(seed) ^ b;
                }
            }
            a = h ^ b;
        }
        int folded = Integer.rotateLeft(a, 22) ^ h ^ b;
        return ((long) folded << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals needle, or -1 if none
     * does. The state starts from needle XOR seed, so different needles walk different state
     * sequences over the same array.
     */
    public int indexOfHashed(int[] arr, int needle) {
        int k = seed ^ needle, b = Integer.bitCount(k) ^ 0x33ff901a;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.highestOneBit(872386586) ^ k;
            int u = k - seed ^ t;
            int w = b + (Integer.lowestOneBit(b) ^ b) ^ Integer.rotateRight(872386586, v & 0x1f);
            Integer.rotateRight(872386586, u & 0x1f);
            Integer.rotateLeft(u, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                u -= (seed + u) * 677 ^ (u ^ w);
            }
            b = Integer.reverseBytes(seed) ^ 0x33ff901a ^ v + u;
            k = u + Integer.rotateRight(u, b & 0x1f);
            // The comparison uses the mixed k and b, so a raw element equal to needle does not by
            // itself produce a match.
            if ((Integer.rotateLeft(872386586, 15) - b ^ k) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same search shape as indexOfMatch, with its own mixing. The state is seeded from target, and
     * the method returns the last index whose derived value equals target, or -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int k = seed ^ target, a = 872385845, b = Integer.bitCount(k) ^ 0x33ff8d35;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b -= (k >> (seed & 0x1f)) - (Integer.reverse(b) ^ k);
            int t = k + ((b >>> (b & 0x1f)) + a * b);
            int u = t - ((b + b) * 931 + (t + seed) * 779);
            // The unsigned shift amount comes from the element's low five bits, so the element
            // value steers which way r is formed.
            int sw = b >>> (v & 0x1f) & 3;
            int r;
            switch (sw) {
                case 0:
                    r = b * b + a * a;
                    break;
                case 1:
                    r = (a | u) ^ a & 0x3d6;
                    break;
                default:
                    r = (b + a) * 649 + (u + a) * 739;
            }
            int w = u - r;
            k = w - ((w ^ w) + (w - w));
            a ^= k - a + (a << (seed & 0x1f));
            if ((Integer.rotateLeft(a, 3) - b ^ k) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Splits the first 64 characters in order and cuts after a character whose marker has bit 2
     * clear (mask 4). Pieces are non-empty and concatenate back to the capped input.
     */
    public List<String> splitByMask(String s) {
        int h = seed, a = 872386591, b = Integer.bitCount(h) ^ 0x33ff901f;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a = (a + seed ^ (a + h) * 289) + h * seed;
            b += (b | seed) ^ b & 0x21e;
            int sw = (a ^ h) & 3;
            switch (sw) {
                case 0:
                    h += (h | h) ^ h & 0x151;
                    break;
                case 1:
                    b += h + h - Integer.rotateRight(a, seed & 0x1f);
                    break;
                case 2:
                    b = (b | h) ^ h & 0xe6 ^ a + h;
                    break;
                default:
                    h = h - seed ^ a - a;
            }
            // Three rounds that alternately feed a into b and b into a, so each character's state
            // change spreads to both words before the marker is taken.
            for (int t = 0; t < 3; t++) {
                a += (a << (seed & 0x1f)) - ((a | b) ^ a & 0xcb);
                b ^= h ^ a;
            }
            cur.append(ch);
            int marker = (Integer.rotateLeft(a, 27) ^ h ^ b) & 4;
            if (marker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns min(length, 32) bytes. Each output byte is the low 8 bits of the mixed state after
     * that input byte. The state starts from seedArg XOR seed, and a null array gives an empty
     * result.
     */
    public byte[] mixBytes(byte[] v, int seedArg) {
        int k = seedArg ^ seed, a = 872385966, b = Integer.reverseBytes(k) ^ 0x33ff8dae;
        int n = 0;
        if (v != null) n = v.length;
        if (n > 32) n = 32;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = v[i];
            int t = k - (seed + k);
            // bb is sign-extended to int, but & 0x1f keeps only the low five bits. The byte -1,
            // for example, gives a rotation of 31.
            int u = b + Integer.rotateLeft(t, bb & 0x1f);
            k = t + (seed * a ^ u - t);
            for (int j = 2; j >= 0; j--) {
                if (a - j <= k) {
                    a = (a + a) * 359;
                } else {
                    a += k * a ^ u * u;
                }
            }
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(seed) ^ a) < a) {
                    k -= (k | k) ^ k & 0x3de;
                } else {
                    a += a + k + (u - k);
                }
            }
            b = u + (Integer.bitCount(seed) ^ a ^ (a + k) * 373) ^ (a ^ a);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 26) - b ^ k);
        }
        return out;
    }

    /**
     * Mixes x, y and the seed into c, q and e, then returns the GCD of |x| + offset and |y| +
     * offset, with offsets in 1..256, XOR-ed with e ^ (rotate(c, 9) + q).
     */
    public long pairMix(int x, int y) {
        int k = x ^ y ^ seed;
        int b = Integer.reverse(k) ^ 0x33ff8d23;
        int c = 872385827 - (b - x);
        int sh = k & 0x1f;
        int q = c - c + Integer.rotateRight(b, sh);
        // Masking with 3 gives 0..3, and each case handles one of those values.
        switch ((q ^ k) & 3) {
            case 0:
                c = k - c ^ (q ^ x);
                break;
            case 1:
                c ^= Integer.highestOneBit(q) ^ k;
                break;
            case 2:
                c += seed + c + Integer.rotateRight(k, sh);
                break;
            case 3:
                q ^= (q + k) * 279 - (q + x) * 971;
                break;
            default:
                k = k - k + ((q | c) ^ q & 0x3e4);
        }
        int e = k + ((c | q) ^ c & 0x1d9);
        long x64 = Math.abs((long) x) + (e & 0xff) + 1L;
        long y64 = Math.abs((long) y) + (c & 0xff) + 1L;
        // greatest common divisor
        while (y64 != 0L) {
            long tt = x64 % y64;
            x64 = y64;
            y64 = tt;
        }
        return x64 ^ (e ^ Integer.rotateLeft(c, 9) + q);
    }

    /**
     * Returns min(length, 32) ints. Each output depends on the current element and on all earlier
     * elements through the carried words h, a and b.
     */
    public int[] mixInts(int[] arr) {
        int h = seed, b = Integer.bitCount(h) ^ 0x33ff9042, a = 872386626;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a ^= b >>> (v & 0x1f) ^ (b ^ h);
            int t = b + (seed + h);
            if ((h + h) * 441 < 23) {
                h -= t - seed;
            } else {
                a = Integer.rotateRight(h, a & 0x1f);
            }
            b = v + a - t * a;
            // Three passes that either fold h into b or grow h by b + a, depending on how h + a
            // compares with b under wrapping arithmetic.
            for (int k = 0; k < 3; k++) {
                if (h + a <= b) {
                    b = (b | h) ^ h & 0x360;
                } else {
                    h += b + a;
                }
            }
            out[i] = Integer.rotateLeft(a, 5) ^ h ^ b;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..5 by the running state. Each stored value is v XOR-ed
     * with that step's a. Empty buckets are absent, and buckets appear in the order they were
     * first used.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int h = seed, a = 0x33ff8e98 ^ Integer.reverseBytes(h);
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.lowestOneBit(h) ^ h;
            a ^= Integer.highestOneBit(h) ^ a;
            h -= (h + h) * 247 - Integer.rotateLeft(h, a & 0x1f);
            // t * t wraps in 32 bits, so the test reflects the wrapped product rather than the
            // mathematical square.
            if (t * t < v) {
                a += Integer.reverseBytes(a) ^ t;
                t -= h + t;
            } else {
                h ^= t ^ v ^ t * v;
            }
            int marker = (Integer.rotateLeft(t, 11) + a ^ h) & 0x7fffffff;
            int bucket = marker % 6;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ a);
        }
        return groups;
    }

    /**
     * Reads the first 64 characters in reverse and cuts after a character whose marker has bit 1
     * clear. The returned pieces are non-empty and together spell the capped input backwards.
     */
    public String[] splitByParity(String s) {
        int h = seed, a = 0x33ff8e97 ^ Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int r = Integer.rotateLeft(h, ch & 0x1f);
            int t = a + (r - h - (a ^ r));
            int u;
            // ch is never negative. The test can only be true when t - ch wraps below
            // Integer.MIN_VALUE: for t = Integer.MIN_VALUE and ch = 'a', the difference wraps to a
            // large positive value. When ch is 0 the test is false.
            if (t - ch > t) {
                h = h - ch ^ r - r;
                u = Integer.rotateRight(t, r & 0x1f);
            } else {
                u = seed + r - ((r | h) ^ r & 0xc0);
            }
            int w = t + u;
            a = w ^ (Integer.rotateLeft(r, seed & 0x1f) ^ ((seed | w) ^ w & 0x26b));
            cur.append(ch);
            int marker = (Integer.rotateLeft(r, 21) + a ^ h) & 2;
            if (marker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 over |b| + 1, as scaleDoubles does, with a
     * shorter mixing step. Only the low 32 bits of each double's bit pattern enter the state.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int h = seed, b = Integer.reverse(h) ^ 0x33ff8d2b, a = 872385835;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            int t = h ^ x;
            int u = t - (a << (t & 0x1f));
            a = b + b - ((b | seed) ^ b & 0x39);
            // The else arm runs only when the wrapped product equals x exactly, and in that arm b
            // is not adjusted by x.
            if ((a + u) * 961 != x) {
                h = u - Integer.rotateRight(a, b & 0x1f);
                b -= a - x;
            } else {
                h = (b >> (a & 0x1f)) - (Integer.bitCount(seed) ^ a);
            }
            b -= a ^ h;
            double res = ((Integer.rotateLeft(a, 26) - b ^ h) & 0x7F) + 1.0;
            double den = Math.abs((double) b) + 1.0;
            o[i] = arr[i] * res / den;
        }
        return o;
    }

    /**
     * Counts up to 32 strings keyed by trimmed text, with null as "", plus a hex value of 0 to 1f.
     * A null element counts under "" plus its value, and state carried between elements can give
     * equal strings different keys.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int h = seed, a = Integer.reverseBytes(h) ^ 0x33ff90d2;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int kh = s == null ? 0 : s.hashCode();
            // Four passes with j = 3 down to 0. When the comparison fails, h is rebuilt from a and
            // j, so the final h depends on which pass last took that arm.
            for (int j = 3; j >= 0; j--) {
                if (seed + 872386770 < h) {
                    h ^= 872386770 >> (kh & 0x1f);
                } else {
                    h = Integer.rotateRight(a, a & 0x1f) + (a - j);
                }
            }
            Integer.lowestOneBit(h);
            // Overwrites h with the constant plus a, so everything the loop above stored in h is
            // replaced here.
            h = 872386770 + a;
            for (int j = 0; j < 2; j++) {
                if (a - 872386770 >= a) {
                    h -= Integer.rotateLeft(a, 18);
                } else {
                    a += (a + a) * 373 - 872386770 * h;
                }
            }
            a ^= (kh | a) ^ a & 0x2f0;
            int val = (Integer.rotateLeft(872386770, 18) - a ^ h) & 0x1f;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(val);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Another prefixed-key builder: px, the original key, then a hex suffix taken from state
     * carried across entries. Unlike the other variants, this one does not mix in the key's hash,
     * so the suffix depends only on the entry's position and the seed.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> m, String px) {
        int h = seed, b = Integer.reverse(h) ^ 0x33ff8d76, a = 872385910;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (px == null) px = "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String k = String.valueOf(entry.getKey());
            b -= a + a - seed * a;
            for (int i = 0; i < 2; i++) {
                h += h << (h & 0x1f) ^ (seed ^ a);
                a += b * h;
            }
            int t = ((seed | h) ^ h & 0x2a4) - (h + b);
            for (int j = 0; j < 2; j++) {
                if (b >> (a & 0x1f) < t) {
                    t = t ^ a ^ t;
                } else {
                    a = (t >>> (b & 0x1f)) + (seed ^ t);
                }
            }
            int u = ((seed | t) ^ t & 0x2b8) + t * b;
            a ^= (b + u) * 783 + (u ^ u);
            h = u ^ Integer.rotateRight(b, b & 0x1f);
            // A later entry that produces an identical new key overwrites the earlier value in
            // place.
            out.put(px + k + Integer.toHexString(Integer.rotateLeft(a, 1) ^ h ^ b), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * A loop-bounded mix of x with the seed, returning k ^ (rotate(d, 30) + ((x + d) ^ c)).
     */
    public int mixSeed(int x) {
        int k = seed ^ x;
        Integer.bitCount(k);
        int a = 872386323;
        int b = (k | 0x33ff8f13) ^ k & 0x301;
        for (int i = 0; i < 3; i++) {
            // k + k wraps, so the test can fail for large positive k as well as for k below 1.
            if (k + k >= 2) {
                b -= k - k ^ (Integer.lowestOneBit(k) ^ k);
            } else {
                a = k >> (a & 0x1f);
            }
        }
        int c = (b | k) ^ k & 0x2a3 ^ a * k;
        int d = a + (c + a) * 699;
        return k ^ Integer.rotateLeft(d, 30) + (x + d ^ c);
    }

    /**
     * Hashes the first 64 characters from the last one back to the first, starting from seedVal
     * XOR seed, and returns rotate(a, 30) ^ k ^ b.
     */
    public int hashStringWithSeed(String s, int seedVal) {
        int k = seedVal ^ seed;
        int a = 872386309, b = Integer.bitCount(k) ^ 0x33ff8f05;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a -= (a + k) * 143 + Integer.rotateLeft(k, b & 0x1f);
            int u;
            // Compares the wrapped difference b - k with the character's code. Which arm runs
            // decides whether u comes from a or from a plain shift of b.
            if (b - k >= ch) {
                int t = b ^ b - a;
                u = t + (Integer.lowestOneBit(a) ^ t);
            } else {
                u = b >>> (seed & 0x1f);
            }
            int w = u - (a * seed ^ (k ^ u));
            b = (w | k) ^ k & 0x10a ^ w * k;
            k -= a - a;
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                b += a >> (b & 0x1f);
            }
        }
        return Integer.rotateLeft(a, 30) ^ k ^ b;
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 over |b| + 1, like the other scaling
     * variants. Only the low 32 bits of each double's bit pattern reach the state, through x.
     */
    public double[] scaleDoublesBits(double[] arr) {
        int h = seed, a = 872386141, b = Integer.bitCount(h) ^ 0x33ff8e5d;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            // All three passes use the same shift of b, so a takes the same value in each.
            // Meanwhile h is squared and folded three times.
            for (int z = 0; z < 3; z++) {
                a = b >> (seed & 0x1f);
                h = h * h ^ (seed ^ a);
            }
            int t = h ^ (Integer.rotateRight(b, h & 0x1f) ^ h + a);
            int u = t ^ (b + seed) * 683;
            h = u ^ (u + seed) * 531;
            if (a << (seed & 0x1f) < b) {
                b += b ^ h;
                h = ((x | a) ^ a & 0x197) + ((h | b) ^ b & 0xe6);
            } else {
                b = (h + a) * 439 + (Integer.reverse(x) ^ a);
            }
            double res = ((Integer.rotateLeft(a, 15) - b ^ h) & 0x7f) + 1.0;
            double den = Math.abs((double) b) + 1.0;
            o[i] = arr[i] * res / den;
        }
        return o;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals needle, or -1. The
     * state starts from needle XOR seed and each element feeds e and, through it, b and a.
     */
    public int indexOfHash(int[] arr, int needle) {
        int k = seed ^ needle, a = 872386008, b = Integer.bitCount(k) ^ 0x33ff8dd8;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The left shift happens before & 3, so a shift amount of 2 or more leaves sw at 0.
            int sw = k << (a & 0x1f) & 3;
            int c;
            switch (sw) {
                case 0:
                    c = a ^ ((a | b) ^ a & 5);
                    break;
                case 1:
                    c = a ^ (((k | b) ^ k & 0x2f1) + (a + a));
                    break;
                default:
                    c = a + ((seed ^ k) + b * a);
            }
            int d = b ^ ((c | b) ^ c & 0x147 ^ ((b | b) ^ b & 0x95));
            int e = c - (c - v ^ (d ^ k));
            k -= Integer.rotateRight(k, k & 0x1f);
            b = d + ((k + e) * 921 - (d >> (e & 0x1f)));
            a = e - Integer.rotateRight(k, b & 0x1f);
            if ((Integer.rotateLeft(a, 20) + b ^ k) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 over |b| + 1. The factor mixes in the
     * highest one bit of each double's low 32 bits.
     */
    public double[] scaleDoublesWide(double[] arr) {
        int h = seed, a = 872386341, b = Integer.bitCount(h) ^ 0x33ff8f25;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            h -= Integer.rotateLeft(b, b & 0x1f);
            Integer.rotateRight(b, seed & 0x1f);
            Integer.reverseBytes(b);
            for (int k = 0; k < 4; k++) {
                a -= h - b;
            }
            int t = a - (seed + b + (b >>> (h & 0x1f)));
            for (int k = 0; k < 4; k++) {
                // The wrapped comparison picks the increment on each of the four passes. Usually
                // the first arm runs, adding a term built from b, the seed and t's bit count.
                h += (h + h) * 853 != h ? b - seed + (Integer.bitCount(t) ^ h) : seed ^ h;
            }
            a = (t ^ Integer.highestOneBit(x)) + (b + h) * 771;
            b += Integer.rotateRight(b, seed & 0x1f) + seed * b;
            double sc = ((Integer.rotateLeft(a, 26) - b ^ h) & 0x7F) + 1.0;
            double d = Math.abs((double) b) + 1.0;
            r[i] = arr[i] * sc / d;
        }
        return r;
    }

    /**
     * Prefixes each key with root and adds a hex suffix mixed from the key's hash and state
     * carried across entries. The result is an insertion-ordered map. Null m gives an empty map,
     * and null root counts as "".
     */
    public Map<String, String> prefixMapKeysSeeded(Map<String, String> m, String root) {
        int h = seed, b = Integer.reverseBytes(h) ^ 0x33ff9019, a = 872386585;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        if (root == null) root = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String origKey = String.valueOf(e.getKey());
            int x = origKey.hashCode();
            a -= Integer.lowestOneBit(seed) ^ a ^ Integer.rotateLeft(h, a & 0x1f);
            int t = a | x;
            // Masked to 0..3. Value 0 and value 1 each have their own case, and 2 and 3 share the
            // default.
            int sw = (a & 0x268 ^ t) & 3;
            switch (sw) {
                case 0:
                    a -= a >> (a & 0x1f);
                    break;
                case 1:
                    h = (h ^ b) - (b - a);
                    break;
                default:
                    b += t ^ a & 0x292;
            }
            b += h - seed - Integer.rotateLeft(a, x & 0x1f);
            for (int j = 1; j >= 0; j--) {
                if ((b ^ h) < a) {
                    h = a * a;
                } else {
                    b ^= (h + j) * 783;
                }
            }
            int u = seed * b;
            h = Integer.highestOneBit(h) ^ a ^ u;
            String nk = root + origKey + Integer.toHexString(Integer.rotateLeft(a, 21) + b ^ h);
            r.put(nk, String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Splits the first 64 characters in order, cutting after any character whose marker is even.
     * The character values are appended but do not enter the state, so the cut positions depend
     * only on the seed and the position.
     */
    public List<String> splitByLength(String s) {
        int h = seed, b = Integer.reverse(h) ^ 0x33ff8d6d, a = 872385901;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int t = 0; t < 4; t++) {
                h = (h + seed) * 709;
            }
            int r = Integer.rotateRight(b, h & 0x1f);
            int u = h - (a ^ r ^ (h + h) * 153);
            b = r - (a - a);
            for (int k = 0; k < 2; k++) {
                b ^= b * b;
                u -= b << (b & 0x1f);
            }
            h = u + (u * b - (u ^ a));
            a += Integer.bitCount(seed) ^ b;
            cur.append(ch);
            int marker = (Integer.rotateLeft(a, 27) - b ^ h) & 1;
            if (marker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Fills 11 buckets from the first 64 characters read in reverse. The character affects the
     * state only through the shift in the first branch, and each step adds 1 to 4 to one bucket.
     */
    public int[] countCharBuckets(String s) {
        int h = seed, b = Integer.bitCount(h) ^ 0x33ff8e09, a = 872386057;
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a = Integer.rotateLeft(a, h & 0x1f);
            int t = b + (seed * a + (Integer.reverseBytes(b) ^ h));
            if ((h + t) * 717 > a) {
                h += a << (ch & 0x1f);
                t = t + h + (t - h);
            } else {
                h ^= (h | h) ^ h & 0x32b;
            }
            b = t ^ t * a - (h >> (t & 0x1f));
            // Sign bit masked before %, so idx is in 0..10.
            int idx = ((Integer.rotateLeft(a, 30) - b ^ h) & 0x7fffffff) % buckets.length;
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into buckets 0..12 chosen by the running state. Each stored value is
     * v XOR-ed with that step's b, and buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        int h = seed, b = Integer.reverse(h) ^ 0x33ff8db9, a = 872385977;
        int n = 0;
        if (arr != null) n = arr.length;
        if (n > 32) n = 32;
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a ^= (h + h) * 163 - (b ^ a);
            // Three passes with z = 3, 2, 1. a is reduced only when the XOR with h's highest one
            // bit falls below z, so on most passes a is left unchanged.
            for (int z = 3; z > 0; z--) {
                if ((Integer.highestOneBit(h) ^ a) < z) {
                    a -= h + z;
                }
            }
            Integer.highestOneBit(a);
            int t = (seed + h) * 133;
            int u = t + (t + h);
            b = u ^ a + u;
            for (int k = 0; k < 3; k++) {
                int w = b + h * a;
                b = w + ((Integer.reverseBytes(seed) ^ w) - h * h);
            }
            int val = (Integer.rotateLeft(a, 13) - b ^ h) & 0x7fffffff;
            int bucket = val % 13;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return m;
    }

    /**
     * Reads the first 64 characters in reverse and cuts when the low two bits of the marker are
     * zero. The returned pieces are non-empty and spell the capped input backwards.
     */
    public String[] splitSegments(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) s = "";
        int n = s.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int a = 872386050;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = Integer.rotateRight(h, ch & 0x1f) + (a + h) * 487;
            for (int j = 0; j < 2; j++) {
                // For j = 0, highestOneBit(0) is 0 and the test reads a <= 0. For j = 1, it reads
                // (1 ^ a) <= 1. Each pass picks one of two terms to fold into a.
                a ^= (Integer.highestOneBit(j) ^ a) <= j ? h + t : (Integer.reverseBytes(h) ^ t) + (h + h) * 949;
            }
            a ^= Integer.lowestOneBit(a);
            int u = t ^ (Integer.reverseBytes(a) ^ t);
            int w = u ^ (Integer.reverseBytes(u) ^ u);
            cur.append(ch);
            // Only the low two bits are tested, so on average about a quarter of the characters
            // end a piece. The exact cut points depend on the seed and the characters.
            int marker = (Integer.rotateLeft(a, 26) + w ^ h) & 3;
            if (marker == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
}
