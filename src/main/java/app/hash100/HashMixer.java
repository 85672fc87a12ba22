/*
 * Turns ints, longs, strings, arrays, 16x16 int matrices and string maps into hashed longs, ints,
 * printable strings, sorted arrays, chunk lists, key-rewritten maps, buckets and histograms, all
 * decided by the public seed. Most methods follow one pattern. They start two or three int
 * registers from seed and a method-specific constant, then fold each input element through shifts,
 * rotations, wrapping multiplications and data-dependent branches. Each output comes from a last
 * combination of those registers. The only state shared between calls is seed, which no method
 * writes, so calls may come in any order and reassigning seed changes every later result. Null
 * inputs act as empty ones, and inputs are cut to fixed caps.
 */
package app.hash100;

import app.hash135.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixer keyed by {@link #seed}, working over ints, longs, strings,
 * arrays and maps. Inputs are capped (32 elements, 64 characters, 16x16 matrices).
 */
public final class HashMixer {
    /**
     * Public and mutable; each method reads it at call time, so reassigning it between calls
     * changes every later result.
     */
    public int seed = 737935;
    public final long baseKey;

    /**
     * Only sets the final baseKey; seed keeps its field initializer, so every new instance starts
     * from the same seed until it is reassigned.
     */
    public HashMixer() {
        baseKey = 117607939L;
    }

    // -------- Folding of long arrays --------

    public long foldLongs(long[] values) {
        // Folds at most the first 32 longs. A null array runs no rounds and returns the packing of
        // the starting registers, which depend only on seed. The registers x, y and z carry over
        // from round to round, so each element is mixed with the state left by all earlier ones.
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 117608627;
        int z = reversed ^ 0x70290b3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // XORs the long's high half onto its low half (>>> binds tighter than ^), so two longs
            // that differ only in one half still give different w.
            int w = (int) (v ^ v >>> 32);
            // Addition and multiplication bind tighter than ^, so this is y ^ ((x ^ y) + (z + x) *
            // 965); int arithmetic here wraps on overflow without error.
            int t = y ^ (x ^ y) + (z + x) * 965;
            z = x - w ^ (Integer.lowestOneBit(t) ^ x);
            int u = x + (z ^ t);
            // Shifts first and masks second, so sel is always 0..3. The shift distance comes from
            // u, which makes the branch taken depend on the data.
            int sel = z << (u & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    z -= seed + u;
                } else if (sel != 2) {
                    if (sel != 3) {
                        u ^= z - z;
                    } else {
                        // Reached when sel is 3; seed & 0x1f keeps the arithmetic shift count in
                        // 0..31.
                        z += t >> (seed & 0x1f);
                    }
                } else {
                    t = z - u;
                    w = z - z;
                    t += w;
                }
            } else {
                // With sel 0 the folded element w enters t directly.
                t += w;
            }
            // u & 0x209 binds before ^, so only the bits of u picked by that mask are XORed
            // against u | z before t is added.
            x = u + ((u | z) ^ u & 0x209) + t;
            y = t + ((z + t) * 545 + (seed ^ x));
        }
        // Packs two ints into one long. The cast and << 32 put the mixed int in the high half, and
        // y & 0xffffffffL, which binds before ^, adds y zero-extended as the low half. The low 32
        // bits therefore always equal the final y: y = -1 gives low bits 0xffffffff and leaves the
        // high half alone.
        return (long) (Integer.rotateLeft(y, 6) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same cap of 32 and same null handling as foldLongs, but each element is stirred by four
     * inner rounds that update z and y in turn.
     */
    public long digestLongs(long[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608894;
        int z = bits ^ 0x70291be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int w = (int) (v ^ v >>> 32);
            x = x - x + x;
            // For k = 4, 3, 2, 1, lowestOneBit(k) is 4, 1, 2, 1, so each inner round XORs a
            // different small value into y together with z.
            for (int k = 4; k > 0; k--) {
                z -= y * w + (seed ^ x);
                y ^= Integer.lowestOneBit(k) ^ z;
            }
            int t = (((y | x) ^ y & 0x2e6) - (z ^ w) + x) * 943 ^ z + x;
            // z takes in t shifted by a seed-derived count plus seed + x, so the z that starts the
            // next element depends on this element through t.
            z -= (t << (seed & 0x1f)) + (seed + x);
            y = Integer.rotateLeft(x, z & 0x1f) + t;
        }
        // The high half adds z to the rotated y before XORing x; the low half is y, packed as in
        // foldLongs.
        return (long) (Integer.rotateLeft(y, 18) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Starts z from the bit reversal of seed rather than its byte reversal; the cap and null
     * handling match foldLongs.
     */
    public long reduceLongs(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 117608042;
        int z = reversed ^ 0x7028e6a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int w = (int) (v ^ v >>> 32);
            // The arithmetic shift of z by y's low five bits keeps z's sign, so a negative z
            // brings in high one bits.
            y = z * x + (z >> (y & 0x1f));
            int t = z + (z >> (z & 0x1f) ^ seed * z);
            z = t + ((t ^ t) + ((x | x) ^ x & 0x19c));
            for (int k = 0; k < 4; k++) {
                // Multiplying (y + w) by 177 and XORing it back is where the element value enters
                // the registers.
                y ^= (y + w) * 177;
                z -= z + z;
            }
            // Each pass replaces z with y shifted right logically by a count taken from the
            // previous z, so z ends non-negative unless the last count is zero.
            for (int k = 0; k < 4; k++) {
                z = y >>> ((z ^ x - y) & 0x1f);
            }
        }
        // Same packing as foldLongs: the rotated y minus z, XOR x, goes in the high half and y in
        // the low half.
        return (long) (Integer.rotateLeft(y, 1) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    // -------- Folding of int matrices --------

    public long foldMatrix(int[][] rows) {
        // Reads at most 16 rows and at most 16 cells per row. Null rows are skipped without
        // touching the registers, and short rows just add fewer cells, so ragged matrices are
        // accepted.
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 117608143;
        int z = reversed ^ 0x7028ecf;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // Each cell resets x to y + v, which carries the cell value into the four
                    // inner rounds.
                    int v = rows[r][c];
                    x = y + v;
                    for (int k = 3; k >= 0; k--) {
                        // The test depends only on seed and y, and y does not change inside this
                        // loop, so all four rounds for a cell take the same branch.
                        if ((Integer.lowestOneBit(seed) ^ y) <= y) {
                            z -= x ^ x ^ (Integer.lowestOneBit(seed) ^ z);
                        } else {
                            x ^= x * y + Integer.rotateRight(y, k & 0x1f);
                        }
                    }
                    // The cell value v sets the rotation of z, and z differs from one position to
                    // the next, so the same value at two positions still gives different t.
                    int t = (y ^ (Integer.highestOneBit(z) ^ x))
                            - (Integer.rotateLeft(z, v & 0x1f) - (Integer.bitCount(z) ^ z));
                    // t is shifted by its own low five bits; for example t = 35 shifts by 3 before
                    // being added back.
                    y = t + (t << (t & 0x1f));
                    for (int k = 0; k < 2; k++) {
                        // Both passes rotate z by y's low five bits and subtract seed's lowest set
                        // bit XOR z.
                        z -= Integer.rotateLeft(z, y & 0x1f) - (Integer.lowestOneBit(seed) ^ z);
                    }
                }
            }
        }
        // Packs the rotated y XOR x XOR z into the high half and y into the low half.
        return (long) (Integer.rotateLeft(y, 8) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Uses only the two registers x and y; the caps and null-row handling match foldMatrix.
     */
    public long reduceMatrix(int[][] rows) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x7029125;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // each row is read back to front
                    y = y & 0x2cb ^ (rows[r][m - 1 - c] | y);
                    for (int k = 3; k >= 0; k--) {
                        // bitCount(x) is 0..32, so y mostly decides this signed test, and any
                        // negative y takes the first branch.
                        if ((Integer.bitCount(x) ^ y) <= 117608741) {
                            x ^= (0x7029125 | y) ^ 0x124;
                        } else {
                            // k runs from 3 down to 0; at k = 0 this subtracts the constant
                            // outright, and at larger k it adds a wrapped multiple of it less a
                            // shifted copy.
                            y += 117608741 * k - (117608741 >> (k & 0x1f));
                        }
                    }
                    // y ^ y is 0, so x loses the negated (x | y) ^ (x & 0x9e) term, and the XOR
                    // applies to y - 117608741.
                    x = x - ((y ^ y) - ((x | y) ^ x & 0x9e)) ^ y - 117608741;
                }
            }
        }
        // The input reaches only the high half, through y and x; the low 32 bits always hold the
        // constant 117608741, because the constant is masked into the low half.
        return (long) (Integer.rotateLeft(117608741, 6) + y ^ x) << 32 ^ 117608741 & 0xffffffffL;
    }

    // -------- Sequences and cumulative outputs --------

    public List<Long> longSequence(int count) {
        // Mixing count into x gives different counts different starting states. The length is
        // clamped to 0..64, so a negative count gives an empty list and 100 gives 64 elements.
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int y = 117608321;
        int z = reversed ^ 0x7028f81;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // v counts down from n - 1 to 0, so for count 3 it takes the values 2, 1, 0 and the
            // first element is built from the largest index.
            int v = n - 1 - idx;
            int t = y ^ (Integer.reverse(v) ^ z ^ z * y);
            x += ((t | z) ^ t & 0x132) + (x ^ x);
            for (int k = 0; k < 3; k++) {
                x = x - (x + v ^ (Integer.highestOneBit(seed) ^ z))
                        + (((seed | z) ^ z & 0x2bf) + Integer.rotateRight(z, z & 0x1f));
            }
            y = t ^ z - v;
            // The product wraps on overflow, so the branch is chosen by the wrapped value compared
            // with y, not by the size of y.
            if ((y + seed) * 709 > y) {
                z = x + x;
                x -= (z >> (z & 0x1f)) - Integer.rotateRight(z, seed & 0x1f);
            } else {
                z -= (z << (y & 0x1f)) - (x << (z & 0x1f));
            }
            // Each step appends one packed long, with the rotated y minus z XOR x in the high half
            // and y in the low half; the list is a new ArrayList for the caller.
            out.add((long) (Integer.rotateLeft(y, 21) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * out has one slot per element read, at most 32, and a null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608420;
        int z = bits ^ 0x7028fe4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            z ^= x - z;
            for (int k = 0; k < 3; k++) {
                z += y * x;
            }
            // Rotation distributes over XOR, so with d = seed & 0x1f this amounts to y ^=
            // rotateLeft(z ^ y, d).
            y ^= Integer.rotateLeft(z, seed & 0x1f) ^ Integer.rotateLeft(y, seed & 0x1f);
            for (int k = 2; k > 0; k--) {
                z += Integer.rotateLeft(z, z & 0x1f) + (y >> (y & 0x1f));
                // k runs 2 then 1, so the wrapped products (y + 2) * 313 and (y + 1) * 313 are
                // taken from x in turn.
                x -= (y + k) * 313 ^ (Integer.highestOneBit(z) ^ y);
            }
            x += x ^ z;
            // acc subtracts each step's packed long, wrapping on long overflow, so out[idx] is the
            // negated sum of steps 0..idx; step values 5 and 7 give out = {-5, -12}.
            acc -= (long) (Integer.rotateLeft(y, 2) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Same shape as cumulativeLongs, but the running value is combined with XOR, so out[idx] is
     * the XOR of steps 0..idx and out[i] ^ out[i - 1] gives back step i alone.
     */
    public long[] xorCumulativeLongs(int[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608488;
        int z = bits ^ 0x7029028;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = x ^ Integer.bitCount(y);
            int u = (t + v) * 227 + (t + z);
            // The product wraps, so the branch is chosen by the wrapped value of (u + v) * 677
            // compared with 27, not by how large u + v is.
            if ((u + v) * 677 >= 27) {
                u += (t >> (v & 0x1f)) - ((v | u) ^ u & 0xd7);
                z = ((t | seed) ^ t & 0x1d) + (seed + u) * 503;
            } else {
                z = Integer.rotateLeft(z, t & 0x1f);
            }
            y = u + (t ^ t);
            // x is rebuilt from y's lowest set bit and z, so the next element's t starts from this
            // step's results.
            x = Integer.lowestOneBit(y) ^ z;
            // Each packed step is XORed into acc, so a step repeated twice would cancel out of the
            // running value.
            acc ^= (long) (Integer.rotateLeft(y, 23) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Two registers, y and z, with z started from the bit reversal of seed; the cap and null
     * handling match cumulativeLongs.
     */
    public long[] sumCumulativeLongs(int[] arr) {
        int reversed = Integer.reverse(seed);
        int y = 117608397;
        int z = reversed ^ 0x7028fcd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            // taps is built fresh for each element: taps[0] carries the element value, taps[1] is
            // y shifted by t's low bits and taps[2] is a rotation of t, and the loop below folds
            // all three into y.
            int[] taps = new int[3];
            int v = arr[idx];
            int t = Integer.lowestOneBit(v) ^ y;
            int u = z + (((seed | t) ^ t & 0x128) + ((z | z) ^ z & 0x333));
            taps[0] = u - v;
            // sh is kept because the same count shifts y again when z is rebuilt below.
            int sh = t & 0x1f;
            taps[1] = y << sh;
            taps[2] = Integer.rotateRight(t, u & 0x1f);
            for (int k = 0; k < 3; k++) {
                y += seed * u - (y + taps[k]) * 75;
            }
            for (int k = 0; k < 3; k++) {
                u = (u ^ y * v) + (Integer.rotateLeft(t, seed & 0x1f) - t * y);
            }
            // With wrapping arithmetic u - (u - seed - s) equals seed + s, where s = y << sh, so z
            // ends as seed plus y shifted by sh.
            z = u - (u - seed - (y << sh));
            // acc adds each packed step with wrapping long addition, so steps 3, 4 and 10 give out
            // = {3, 7, 17}.
            acc += (long) (Integer.rotateLeft(y, 12) ^ t ^ z) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // -------- Sorted int transforms --------

    /** Mixes each value, then selection-sorts the result (descending if requested). */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        // Mixed values are all computed first, in input order with registers carried from element
        // to element, and only then sorted. The set of outputs therefore depends on input order
        // but not on descending.
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 117608914;
        int z = reversed ^ 0x70291d2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int k = 0; k < 3; k++) {
                // (x ^ z) != z holds exactly when x is non-zero. Then all three rounds set z to
                // the same (x + y) * 499; with x zero they add z to y three times.
                if ((x ^ z) != z) {
                    z = (x + y) * 499;
                } else {
                    y += z;
                }
            }
            int t = z ^ x;
            int u = (x + y) * 163;
            for (int k = 0; k < 2; k++) {
                u ^= Integer.bitCount(y) ^ t;
                y -= t ^ u;
            }
            // Reverse and addition bind before ^, so w is u plus (reverse(u) ^ u ^ (y + u)).
            int w = u + (Integer.reverse(u) ^ u ^ y + u);
            z = t - ((seed + w) * 937 ^ w * v);
            x = w + ((y + w) * 921 - Integer.rotateRight(z, v & 0x1f));
            out[idx] = Integer.rotateLeft(y, 15) ^ x ^ z;
        }
        // Selection sort: each pass finds the smallest value from i on (the largest when
        // descending) and swaps it into slot i; when best is i the swap leaves the array as it
        // was. At most 32 elements keep the quadratic cost small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal candidates the first stays best; for
                // {5, 3, 3} ascending, the 3 at index 1 is picked first.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mixes each value, then selection-sorts the result (descending if requested). */
    public int[] selectionSortScrambled(int[] values, boolean descending) {
        // Same structure as selectionSortMixed with a different per-element mix; the registers
        // still carry from element to element before the sort.
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 117608271;
        int z = reversed ^ 0x7028f4f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = z - ((z >> (z & 0x1f)) - Integer.rotateRight(x, v & 0x1f));
            x += seed + y + t * y;
            // round is 0, so the test reduces to (x ^ (x & 0x141)) < 0. The mask leaves the sign
            // bit in place, so the first branch runs exactly when x is negative.
            int round = 0;
            if (((x | round) ^ x & 0x141) < round) {
                y -= (seed | x) ^ x & 0xd8;
            } else {
                x ^= y ^ round ^ (t + y) * 321;
            }
            if ((Integer.lowestOneBit(t) ^ x) <= t) {
                y += (Integer.lowestOneBit(v) ^ t) - (t + y) * 955;
            }
            // z is rebuilt from seed's bit count XOR x plus x ^ y, so the next element's t starts
            // from this one's x and y.
            z = (Integer.bitCount(seed) ^ x) + (x ^ y);
            out[idx] = Integer.rotateLeft(y, 7) - z ^ x;
        }
        // Same selection sort as selectionSortMixed, ascending unless descending is set.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mixes each value, then insertion-sorts the result (descending if requested). */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        // Registers carry from element to element as in the selection-sort methods; only the
        // sorting step differs.
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 117608745;
        int z = reversed ^ 0x7029129;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = y + y * v;
            z ^= z - t;
            int u = t - (x + seed - (seed + z) * 987) - ((Integer.lowestOneBit(z) ^ z) - (Integer.reverse(v) ^ x));
            // Rotating u by the element's low five bits before masking makes sel, 0..3, depend on
            // v; sel 2 and 3 both take the x += branch.
            int sel = Integer.rotateRight(u, v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x += x >> (seed & 0x1f);
                } else {
                    u += z * z + (u - seed);
                }
            } else {
                z += x >>> (z & 0x1f);
            }
            // u ^ (u ^ v) cancels to v, so y is set to the element value itself before the final
            // mix.
            y = u ^ (u ^ v);
            out[idx] = Integer.rotateLeft(y, 20) ^ x ^ z;
        }
        // Insertion sort: each key moves left past every larger value (smaller when descending).
        // The test is strict, so equal values keep their order, and for {4, 2, 4} ascending the
        // two 4s stay in input order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot below the insertion point, so j + 1 is where key belongs;
            // when key is the smallest so far, j ends at -1 and key lands in slot 0.
            out[j + 1] = key;
        }
        return out;
    }

    // -------- Chunking / splitting --------

    public String[] splitHashedChunks(String s) {
        // Only the first 64 characters are used, and they are taken last to first, so chunks hold
        // reversed text: for "abc" the characters come as c, b, a and the chunks join to "cba".
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608118;
        int z = bits ^ 0x7028eb6;
        // A null string is treated as empty, which yields an empty array because no character is
        // read and the final flush finds nothing.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = x + Integer.rotateRight(y, seed & 0x1f);
            z += y ^ t;
            y += (seed + z) * 797;
            x = (z ^ ch) + t * ch - (z + y) * 927;
            // The wrapped product must equal y exactly for the first branch; otherwise z just
            // takes in y + ch.
            if ((x + y) * 675 == y) {
                int u = y + y - ((y | z) ^ y & 0x3b5);
                x = u ^ (z << (u & 0x1f) ^ z + ch);
            } else {
                z ^= y + ch;
            }
            for (int k = 0; k < 4; k++) {
                if (((z | x) ^ z & 0x67) < x) {
                    y -= (x + x) * 287;
                } else {
                    z ^= Integer.lowestOneBit(x) ^ y;
                }
            }
            cur.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the mixed value are
            // both clear, so each chunk holds at least one character and its length depends on
            // seed and text.
            if (((Integer.rotateLeft(y, 14) + z ^ x) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; the length check keeps an empty string out when the
        // final character already closed a chunk.
        if (cur.length() > 0) chunks.add(cur.toString());
        // toArray with an array sized to the list returns exactly chunks.size() elements.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Reads the first 64 characters last to first and flushes the remainder as splitHashedChunks
     * does, but returns the working ArrayList itself and decides boundaries with a different mix.
     */
    public List<String> chunkString(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 117608768;
        int z = reversed ^ 0x7029140;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Both taps are computed from y and the character before the loop, which uses each as
            // a rotation count for x.
            int[] taps = new int[2];
            char ch = s.charAt(n - 1 - idx);
            taps[0] = Integer.rotateRight(y, y & 0x1f);
            taps[1] = y + ch;
            for (int k = 0; k < 2; k++) {
                x += (seed + y) * 829 + Integer.rotateRight(x, taps[k] & 0x1f);
            }
            for (int k = 2; k > 0; k--) {
                // x * x wraps on overflow and can be negative, so this is not a size test; either
                // way y is XORed with a value built from x.
                y ^= x * x < z ? (x + x) * 669 - (seed ^ x) : Integer.rotateRight(z, k & 0x1f) ^ x - y;
            }
            int shiftX = x & 0x1f;
            int u = x + ((y >> shiftX) + Integer.rotateRight(z, shiftX));
            int shiftY = y & 0x1f;
            x = (z >>> shiftY) - ((u ^ Integer.rotateLeft(y, shiftY)) + y);
            cur.append(ch);
            // Same boundary rule as splitHashedChunks: a chunk closes when bits 1 and 2 of the
            // mixed value are both clear.
            if (((Integer.rotateLeft(y, 27) + z ^ x) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Reads last to first like splitHashedChunks, but the boundary test looks only at bit 0: a
     * chunk closes whenever that bit is clear.
     */
    public List<String> splitString(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608555;
        int z = bits ^ 0x702906b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = Integer.lowestOneBit(y) ^ z;
            // twice holds x from before the reassignment below, so both of its uses see the
            // round's starting x.
            int twice = x + x;
            y = y + (t ^ twice * 775) + ((Integer.highestOneBit(seed) ^ x) - x * z);
            int u = z + ((y | ch) ^ y & 0x82);
            x -= (seed + y) * 305 - twice;
            for (int k = 0; k < 3; k++) {
                // lowestOneBit(y) ^ y clears y's lowest set bit, so y = 12 gives 8; after the loop
                // x is the y from before the last pass with that bit cleared.
                x = Integer.lowestOneBit(y) ^ y;
                y -= Integer.rotateRight(y, u & 0x1f);
            }
            // The logical shift makes z non-negative unless the count y & 0x1f is zero.
            z = x >>> (y & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(y, 29) - z ^ x) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Unlike the other splitters this one reads characters front to back, so the chunks keep the
     * original order and join back into the first 64 characters of s.
     */
    public String[] splitIntoArray(String s) {
        int x = seed;
        int y = 0x70291b0 ^ Integer.reverse(x);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int sq = x * x;
            int sh = x & 0x1f;
            y += y >>> sh;
            int rot = Integer.rotateLeft(sq, sh);
            for (int k = 0; k < 3; k++) {
                // k is 0..2, so sq is rotated right by 0, 1 or 2; equality with 27 decides whether
                // sq is rewritten from the character or rot is reset from seed.
                if (Integer.rotateRight(sq, k & 0x1f) == 27) {
                    sq -= (rot + ch) * 61 ^ (Integer.reverse(ch) ^ y);
                } else {
                    rot = Integer.reverse(seed) ^ sq;
                }
            }
            int t = (Integer.lowestOneBit(sq + rot - rot * rot) ^ sq) - (y ^ sq) ^ sq;
            for (int k = 0; k < 4; k++) {
                // Each pass sets x from t and ch alone, and neither changes in the loop, so x ends
                // as after one pass while y keeps changing.
                x = (t | ch) ^ t & 0x2e0;
                y -= Integer.rotateRight(y, y & 0x1f);
            }
            cur.append(ch);
            // A chunk closes when both low bits of the mixed value are clear.
            if (((Integer.rotateLeft(t, 4) - y ^ x) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Reads the first 64 characters last to first; a chunk closes whenever bit 1 of the mixed
     * value is clear.
     */
    public List<String> segmentString(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 117608121;
        int z = reversed ^ 0x7028eb9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = (x | z) ^ z & 0xbe ^ Integer.rotateLeft(x, x & 0x1f);
            z ^= z + y - ((y | y) ^ y & 0x32f);
            int u = t + (Integer.bitCount(z) ^ t);
            y = y * u ^ z + ch;
            // Adds seed twice, so u grows by 2 * seed with wrapping.
            for (int k = 0; k < 2; k++) {
                u += seed;
            }
            x = u - (u + u - Integer.rotateLeft(y, z & 0x1f));
            y ^= ((z | seed) ^ z & 0x95) - (y + seed);
            // The arithmetic shift of y by its own low five bits minus the rotated x becomes the x
            // used by the boundary test below.
            x = (y >> (y & 0x1f)) - Integer.rotateLeft(x, seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(y, 13) ^ x ^ z) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    // -------- String encoders (printable output, 32..95) --------

    public String hashString(String s) {
        // One output character per input character, front to back, so the result is
        // min(s.length(), 64) characters long; a null string gives an empty string.
        int x = seed;
        int y = 0x7028e20 ^ Integer.reverseBytes(x);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = seed ^ x;
            for (int k = 0; k < 4; k++) {
                // The wrapped product is compared with x for equality; a match updates t, a
                // mismatch updates x, and each of the four passes tests again with the changed
                // values.
                if ((t + y) * 697 == x) {
                    t -= y ^ t ^ x >> (ch & 0x1f);
                } else {
                    x -= x ^ t ^ x - y;
                }
            }
            int u = x + ((y + x) * 127 ^ ((y | seed) ^ y & 0x3c7));
            int w = y ^ Integer.rotateLeft(t, seed & 0x1f);
            int mixed = t ^ (Integer.highestOneBit(u) ^ u);
            x = u ^ u - mixed ^ ((ch | w) ^ w & 0x28d);
            y = w - ((x | mixed) ^ x & 0x24b);
            // & 0x3f gives 0..63 and + 32 moves that into 32..95, from space to underscore; 0
            // becomes ' ' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(mixed, 19) - y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads last to first, so the first output character comes from the last input character;
     * length and 32..95 range match hashString.
     */
    public String mixString(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608122;
        int z = bits ^ 0x7028eba;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            // z's own low five bits choose the rotation that is added back to z.
            z += Integer.rotateLeft(z, z & 0x1f);
            int t = y ^ (z ^ x);
            int m = z + t;
            x ^= t >> (z & 0x1f) ^ m * 265;
            // A signed int compared with the character code 0..65535, so any negative m takes the
            // else branch, which puts ch into y.
            if (m > ch) {
                y = t ^ Integer.lowestOneBit(t);
                z += y ^ y ^ y * x;
            } else {
                y = m + (ch + x);
            }
            sb.append((char) (((Integer.rotateLeft(y, 8) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * y starts from the byte reversal of seed; the character enters through t and y and then
     * through the inner loop, while the first loop adds seed-derived constants to x.
     */
    public String hashStringSimple(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x7028fe4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = (y + ch) * 933;
            Integer.reverseBytes(seed);
            Integer.rotateRight(117608420, seed & 0x1f);
            Integer.rotateLeft(117608420, x & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each pass adds the same wrapped amount (seed + 117608420) * 461, so the loop
                // adds four times that amount to x.
                x += (seed + 117608420) * 461;
            }
            int u = x ^ x + seed;
            x = u + ((u + u) * 35 + (seed + u));
            // u - u is zero, so y becomes t - (x + ch).
            y = t - (u - u) - (x + ch);
            for (int k = 0; k < 3; k++) {
                int w = x + (x * x ^ 117608420 - ch);
                x = w + ((w + 117608420) * 605 + (w - w));
            }
            // Maps the mix into the printable range 32..95 as hashString does.
            sb.append((char) (((Integer.rotateLeft(117608420, 11) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads front to back; one character out per character in, in the range 32..95.
     */
    public String encodeString(String s) {
        int x = seed;
        int y = 0x7029105 ^ Integer.reverseBytes(x);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = Integer.highestOneBit(seed) ^ x;
            int u = (t ^ Integer.bitCount(t)) + ((x | y) ^ x & 0x335);
            int w = x + (u - u - (y << (x & 0x1f)));
            for (int k = 0; k < 2; k++) {
                // The comparison is signed, so any negative value passes the < 7 test.
                if ((Integer.lowestOneBit(y) ^ w) < 7) {
                    y -= ((u | ch) ^ u & 0x26c) + (w - u);
                } else {
                    w += seed * w;
                }
            }
            x = w - (w + seed + Integer.rotateLeft(u, seed & 0x1f));
            y += (x + y) * 89;
            // Rotating left by 31 equals rotating right by one.
            sb.append((char) (((Integer.rotateLeft(u, 31) ^ x ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * key is XORed with seed before anything else, so the same text under different keys starts
     * from different registers. Reads the first 64 characters last to first; an empty or null
     * string returns the mix of the starting registers.
     */
    public int hashStringToInt(String s, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 117608020;
        int z = reversed ^ 0x7028e54;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            int[] taps = new int[4];
            char ch = s.charAt(n - 1 - idx);
            // The character enters t through x ^ ch; the z terms bind their & masks before ^.
            int t = y + (x ^ ch) + ((z | seed) ^ z & 0x26);
            taps[0] = z - ch;
            taps[1] = (z | seed) ^ z & 0x2ad;
            taps[2] = z - seed;
            taps[3] = (z + t) * 821;
            // Folds all four taps into t, each masked against z the same way.
            for (int k = 0; k < 4; k++) {
                t += (taps[k] | z) ^ z & 0x128;
            }
            if ((x ^ t) >= x) {
                y = (t ^ z - x + (x + z)) - (Integer.bitCount(z) ^ z);
            } else {
                y = x + z;
            }
            // A logical shift by a seed-derived count; when seed & 0x1f is zero the whole of y is
            // subtracted from x.
            x -= y >>> (seed & 0x1f);
            z = (y >> (seed & 0x1f)) - (z + y);
        }
        // + binds tighter than ^, so this is (rotateLeft(y, 1) + z) ^ x.
        return Integer.rotateLeft(y, 1) + z ^ x;
    }

    // -------- Map helpers (returning LinkedHashMaps) --------

    public Map<String, String> hashMapKeys(Map<String, String> map, String salt) {
        // Builds a new LinkedHashMap in the input's iteration order and only reads the input. A
        // null map gives an empty map and a null salt becomes the empty string.
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x7028fd6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries are
            // stored under that text.
            String key = String.valueOf(e.getKey());
            // The key's String.hashCode is the only way the key text enters the mix.
            int h = key.hashCode();
            int t = y + ((x + y) * 783 - Integer.rotateLeft(x, y & 0x1f));
            for (int k = 0; k < 2; k++) {
                int u = t + (0x7028fd6 ^ t);
                t = u - (x * u - (u + u));
            }
            y = t + (h + x) - (117608406 - x);
            // x drops by the same constant for each entry, so the mix also depends on the entry's
            // position in the iteration.
            x -= 117608326;
            // The new key is salt, then the original key, then the unsigned hexadecimal of the mix
            // with no leading zeros; salt "s", key "a" and mix 255 give "saff".
            String newKey = salt + key + Integer.toHexString(Integer.rotateLeft(117608406, 26) + y ^ x);
            // When two entries make the same new key, the later put replaces the earlier value, so
            // the result can have fewer entries than the input.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as hashMapKeys: same new-key layout, null handling and insertion order, but a
     * different mix in which the key's hash drives rotations and branches.
     */
    public Map<String, String> hashMapKeysWithSeed(Map<String, String> map, String salt) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 117608467;
        int z = reversed ^ 0x7029013;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = x - (Integer.rotateLeft(x, h & 0x1f) - x * h);
            int u = t - y ^ (y ^ t);
            for (int k = 3; k > 0; k--) {
                // y + u wraps, and y changes in the else branch, so the test can switch between
                // the three passes.
                if (y + u < 28) {
                    z ^= z * h;
                } else {
                    y -= Integer.rotateLeft(z, k & 0x1f);
                }
            }
            y += y << (u & 0x1f);
            z = z - (((z | h) ^ z & 0x30b) + (u ^ y)) ^ (u ^ h);
            // Compares y's bit reversal XOR y with the key hash, signed, to pick how z and x are
            // rebuilt.
            if ((Integer.reverse(y) ^ y) > h) {
                z -= Integer.bitCount(u) ^ z ^ Integer.rotateRight(y, seed & 0x1f);
                x = u + (y - u + (Integer.lowestOneBit(u) ^ z));
            } else {
                x = u ^ (z >> (z & 0x1f) ^ (seed ^ z));
            }
            // Appends the unsigned hexadecimal of (rotateLeft(y, 9) + z) ^ x after salt and key.
            String newKey = salt + key + Integer.toHexString(Integer.rotateLeft(y, 9) + z ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as hashMapKeys with another mix; new keys are salt, key and hexadecimal in
     * input order.
     */
    public Map<String, String> saltMapKeys(Map<String, String> map, String salt) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608871;
        int z = bits ^ 0x70291a7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = z ^ (Integer.rotateLeft(y, seed & 0x1f) ^ (z + h) * 737);
            // y is shifted left by the key hash's low five bits and compared, signed, with t.
            if (y << (h & 0x1f) <= t) {
                y += (Integer.bitCount(x) ^ y) - Integer.rotateLeft(y, seed & 0x1f);
                x -= t ^ t;
            } else {
                t ^= Integer.reverseBytes(seed) ^ t;
            }
            for (int k = 0; k < 2; k++) {
                // Tests y - seed against the pass number 0 or 1; only on equality is y rebuilt,
                // otherwise x takes in y * t.
                if (y - seed != k) {
                    x += y * t ^ x * x;
                } else {
                    y = x - y + (Integer.reverseBytes(seed) ^ t);
                }
            }
            z = t * h;
            y -= x - x;
            x -= (h | y) ^ y & 0x34d;
            // Appends the unsigned hexadecimal of (rotateLeft(y, 2) + z) ^ x after salt and key.
            String newKey = salt + key + Integer.toHexString(Integer.rotateLeft(y, 2) + z ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // -------- Buckets / histograms --------

    public Map<Integer, List<Integer>> bucketIntsMod3(int[] arr) {
        // Groups the first 32 ints into at most three buckets keyed 0..2; the LinkedHashMap keeps
        // buckets in the order their keys first appear, and only keys that occur are present.
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 117608188;
        int z = reversed ^ 0x7028efc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            Integer.rotateLeft(z, x & 0x1f);
            int t = seed * z;
            z -= z ^ z;
            for (int k = 0; k < 3; k++) {
                if (y - seed > k) {
                    y -= (seed | z) ^ z & 0x28;
                } else {
                    z ^= (seed | y) ^ y & 0x1fd ^ Integer.rotateLeft(z, y & 0x1f);
                }
            }
            x = t ^ Integer.rotateRight(z, t & 0x1f);
            // & 0x7fffffff clears the sign bit, so % 3 is never negative; a mixed value of -1
            // becomes 2147483647 and lands in bucket 1.
            int key = ((Integer.rotateLeft(y, 1) ^ x ^ z) & 0x7fffffff) % 3;
            // Creates each bucket list the first time its key is seen.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // Stores v ^ z rather than v, so XORing an entry with the z of its own step gives back
            // the input; entries keep input order within a bucket.
            list.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Same bucket layout as bucketIntsMod3, with keys 0..3.
     */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608738;
        int z = bits ^ 0x7029122;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = z - (z - z + (x + x));
            int u = y ^ (x + y) * 647;
            int w = (seed + u) * 669;
            int sh = v & 0x1f;
            y = u ^ w + Integer.rotateRight(t, sh);
            // The shift fills the low sh bits with zeros, so any sh of 2 or more makes sel 0; v =
            // 5 gives sh 5 and sel 0, and only sh 0 or 1 can reach the other branches.
            int sel = x << sh & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y <<= seed & 0x1f;
                    } else {
                        y = t + t - Integer.rotateRight(x, t & 0x1f);
                    }
                } else {
                    int product = x * y;
                    t ^= product + product;
                }
            } else {
                t += ((t | v) ^ t & 0x29f) - (Integer.bitCount(v) ^ t);
            }
            z = t - (y - x ^ Integer.rotateLeft(y, sh));
            x -= y * z;
            // Sign bit cleared before % 4, so keys fall in 0..3.
            int key = ((Integer.rotateLeft(y, 3) ^ x ^ z) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Same bucket layout as bucketIntsMod3, with keys 0..8.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608080;
        int z = bits ^ 0x7028e90;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = z + ((z | y) ^ z & 0x274);
            int u = y ^ (seed ^ y) - (Integer.lowestOneBit(y) ^ x);
            // Each pass subtracts a multiple of the current x from u and then moves x by t - seed,
            // so u sees four successive values of x.
            for (int k = 0; k < 4; k++) {
                u -= (x + x) * 537;
                x += t - seed;
            }
            z = t + (x + v);
            y = u - (z ^ u);
            x ^= z + z + x * v;
            // Sign bit cleared before % 9, so keys fall in 0..8.
            int key = ((Integer.rotateLeft(y, 7) ^ x ^ z) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ z);
        }
        return buckets;
    }

    /**
     * A TreeMap keeps buckets in ascending key order 0..10 whatever the input order, unlike the
     * LinkedHashMap used by the other bucket methods.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 117608922;
        int z = bits ^ 0x70291da;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = x ^ x >>> (z & 0x1f);
            for (int k = 0; k < 2; k++) {
                // The wrapped product must equal 11 exactly; otherwise z is XORed with y ^ k, with
                // k 0 and then 1.
                if ((z + y) * 355 == 11) {
                    z *= t;
                } else {
                    z ^= y ^ k;
                }
            }
            x = t + (y + v) * 459;
            y -= (z | z) ^ z & 0x304;
            // Sign bit cleared before % 11, so keys fall in 0..10.
            int key = ((Integer.rotateLeft(y, 30) + z ^ x) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Ten bins. Each of the first 64 characters adds 1..4 to one bin, so the bins sum to between n
     * and 4n, e.g. 5..20 for five characters. An empty or null string returns all zeros.
     */
    public int[] histogramHash(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 117608881;
        int z = reversed ^ 0x70291b1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = y + (z + ch);
            int u = x + (t - seed);
            z ^= z - u + Integer.rotateLeft(u, z & 0x1f);
            y = t + ((u >> (u & 0x1f)) + (z ^ ch));
            x = u - seed;
            // sel is 0..3: sel 1 adds y ^ y, which is 0, sel 2 adds the masked character term plus
            // seed's high bit XOR z, sel 3 adds x * z, and sel 0 changes y instead.
            int sel = Integer.rotateLeft(x, z & 0x1f) & 3;
            if (sel != 0) {
                z += sel != 1
                        ? (sel != 2 ? (sel != 3 ? z - y : x * z) : ((ch | z) ^ z & 0x34) + (Integer.highestOneBit(seed) ^ z))
                        : y ^ y;
            } else {
                y += y * y ^ (Integer.highestOneBit(z) ^ x);
            }
            // Sign bit cleared before % 10 picks bin 0..9; z & 3 plus one is the weight added.
            hist[((Integer.rotateLeft(y, 12) + z ^ x) & 0x7fffffff) % 10] += (z & 3) + 1; // 1..4
        }
        return hist;
    }

    // -------- Matching helpers --------

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int indexOfMatch(int[] arr, int target) {
        // target is mixed into the starting x, so the values compared with target also depend on
        // it. Only the first 32 elements are checked; each match replaces best, so the last match
        // wins and -1 means none.
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int y = 117608557;
        int z = reversed ^ 0x702906d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int idx = 0; idx < n; idx++) {
            int t = z ^ arr[idx] + z + (z + z);
            // x - x is 0, so this branch runs when t is positive.
            if (x - x < t) {
                t ^= Integer.rotateRight(y, seed & 0x1f);
                y = y ^ x ^ x - t;
            } else {
                x = x & 0x219 ^ (seed | x);
            }
            z = t & 0x35 ^ (x | t);
            y = (y ^ x + y) + Integer.rotateLeft(z, z & 0x1f);
            // x becomes the wrapped product y * z, which feeds the comparison below and the next
            // element.
            x = y * z;
            if ((Integer.rotateLeft(y, 9) ^ x ^ z) == target) best = idx;
        }
        return best;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findMatchIndex(int[] arr, int target) {
        // Same search contract as indexOfMatch: target seeds x, at most 32 elements, last match
        // wins, -1 when none.
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 117608752;
        int z = bits ^ 0x7029130;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = y - ((seed ^ x) + ((z | z) ^ z & 0x357));
            int rot = Integer.rotateLeft(z, t & 0x1f);
            int sh = v & 0x1f;
            int u = z ^ rot - (z >> sh);
            y = t - (t - u);
            z = u + ((Integer.reverse(u) ^ x) + (u + u) * 407);
            // Integer.bitCount(1) is 1, so w is z with its lowest bit flipped.
            int w = Integer.bitCount(1) ^ z;
            x = Integer.rotateRight(x, 1) ^ w;
            Integer.lowestOneBit(z);
            Integer.rotateLeft(z, sh);
            // Each pass subtracts y ^ (z ^ (z + z)) from y; z stays fixed in the loop.
            for (int k = 0; k < 4; k++) {
                y -= y ^ z ^ z + z;
            }
            // The mix is (rotateLeft(y, 1) - z) ^ x, compared with target.
            if ((Integer.rotateLeft(y, 1) - z ^ x) == target) best = idx;
        }
        return best;
    }

    // -------- Array transforms & encoders --------

    public int[] mixInts(int[] arr) {
        // One output int per input, at most 32; registers carry across elements, so each output
        // depends on all earlier inputs.
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 117608724;
        int z = reversed ^ 0x7029114;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = (seed ^ x) + (z - y);
            // t - z wraps; the branch either shifts z by a seed-derived count or adds x squared to
            // t.
            if (t - z < 29) {
                z ^= z << (seed & 0x1f);
            } else {
                t += x * x;
            }
            // highestOneBit(v) is 0 for v = 0 and the sign bit for negative v.
            z = z + (x + v ^ t - seed) ^ (Integer.highestOneBit(v) ^ x);
            x = (t ^ x) - (x + t);
            y = (seed | x) ^ x & 0xe1 ^ t + ((z + x) * 581 + (z << (x & 0x1f)));
            out[idx] = Integer.rotateLeft(y, 30) ^ x ^ z;
        }
        return out;
    }

    /**
     * Uses only x and y; x starts from seed and y from a constant, and both carry across elements.
     */
    public int[] mixIntArray(int[] arr) {
        int x = seed;
        Integer.reverseBytes(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int y = 117608661;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = y * y + Integer.rotateRight(y, y & 0x1f);
            // Both passes take from x its byte reversal XOR x and add back (y + x) * 655.
            for (int k = 0; k < 2; k++) {
                x -= (Integer.reverseBytes(x) ^ x) - (y + x) * 655;
            }
            // sel is the two low bits of y ^ x, 0..3, and each value picks one update of t, x or
            // y.
            int sel = (y ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= ((seed | x) ^ x & 0x2d1) + (y >> (x & 0x1f));
                    } else {
                        y ^= x >> (v & 0x1f);
                    }
                } else {
                    x += Integer.rotateRight(t, seed & 0x1f) - (x ^ v);
                }
            } else {
                t ^= x + t;
            }
            int u = y + ((y | v) ^ y & 0x260);
            y = u + (x - v ^ (u ^ u));
            // x is rebuilt as t + v + v * t, so the next element starts from this one's result.
            x = t + v + v * t;
            out[idx] = Integer.rotateLeft(y, 29) + t ^ x;
        }
        return out;
    }

    /**
     * The element value enters only in the else branch below, where v's low five bits set the
     * rotation and shift.
     */
    public int[] scrambleInts(int[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x70290b4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // x - x * x wraps for large x.
            int t = x - x * x;
            int u = t + (t ^ y);
            int w = y ^ Integer.rotateLeft(y, u & 0x1f) - u * 117608628;
            int p = w - ((u ^ seed) + 117608628 * w);
            int q = (117608628 + seed) * 689 ^ ((seed | p) ^ p & 0x2dd);
            y = p + (Integer.rotateRight(117608628, p & 0x1f) ^ (0x70290b4 ^ q));
            int high;
            int low;
            // A signed comparison of the rotated y with the constant chooses between a seed-based
            // and an element-based pair of high and low.
            if (Integer.rotateLeft(y, seed & 0x1f) >= 117608628) {
                y -= Integer.rotateLeft(117608628, y & 0x1f);
                high = q - seed;
                low = q >>> (seed & 0x1f);
            } else {
                int sh = v & 0x1f;
                high = Integer.rotateLeft(117608628, sh);
                low = q << sh;
            }
            // x is high minus low, which feeds the next element's t.
            x = high - low;
            out[idx] = Integer.rotateLeft(117608628, 23) + y ^ x;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (1..128) / (|z| + 1). Each output keeps its input's
     * sign and is at most 128 times its size; zero stays zero, and NaN or infinity pass through.
     */
    public double[] scaleDoubles(double[] in) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 117608609;
        int z = reversed ^ 0x70290a1;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the bit pattern, so doubles that differ only
            // in high bits, such as 1.0 and 2.0, both give 0 here.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int t = z ^ (x ^ z);
            // sel is 0..3, from x rotated by the input's low five bits, and picks one update of t
            // or x.
            int sel = Integer.rotateLeft(x, bits & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= x - seed;
                    } else {
                        t -= Integer.rotateLeft(y, y & 0x1f);
                    }
                } else {
                    t -= x * t;
                }
            } else {
                x += t ^ x;
            }
            z = t + ((x + seed) * 781 + (x ^ seed));
            int u = y - (seed + y) * 211;
            int w = bits | u;
            x ^= u & 0x159 ^ w;
            y = u + (w ^ u & 0x65);
            // abs is taken on the double, not the int, so z = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative divisor.
            out[idx] = in[idx] * (((Integer.rotateLeft(y, 5) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * seed2 is XORed with seed to start x; one byte out per byte in, at most 32.
     */
    public byte[] mixBytes(byte[] data, int seed2) {
        int x = seed2 ^ seed;
        int bits = Integer.bitCount(x);
        int y = 117608340;
        int z = bits ^ 0x7028f94;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // The byte is sign-extended when used as an int, so (byte) 0x80 enters as -128 and
            // Integer.reverse and highestOneBit see a negative value.
            byte v = data[idx];
            int t = z + (z - x - (Integer.reverse(v) ^ z));
            int u = t + (t + v);
            y = (x - (y + u)) * y ^ Integer.rotateRight(y, v & 0x1f);
            for (int k = 0; k < 4; k++) {
                y -= (y ^ v) + (Integer.highestOneBit(v) ^ u);
            }
            x = seed * u;
            z = u ^ (u + u) * 739 - (u ^ u);
            // The cast keeps the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(y, 8) + z ^ x);
        }
        return out;
    }

    // -------- Single-value mixers --------

    public int mixInt(int v) {
        // One int in, one int out; v enters through x and again through the shift counts below.
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int y = 117608907;
        int z = bits ^ 0x70291cb;
        int t = x - 117608907 * z;
        int u = z + (z + seed) * 665;
        // Parsed as (117608907 - seed) & 3, so sel depends on seed alone and every call on one
        // instance takes the same branch whatever v is.
        int sel = 117608907 - seed & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    t = Integer.rotateRight(u, v & 0x1f) - (t + 117608907) * 505;
                } else {
                    t += t * v;
                }
            } else {
                y = 117608907 - (u & 0x143 ^ (u | 0x70291cb) ^ (Integer.highestOneBit(seed) ^ 0x70291cb));
            }
        } else {
            t = t & 0x1ee ^ (t | seed);
        }
        // t is shifted logically by its own low five bits.
        int w = t >>> (t & 0x1f);
        // k runs 0..2, and diff * k is 0 on the first pass, so w becomes diff there.
        for (int k = 0; k < 3; k++) {
            int diff = w - (t >> (v & 0x1f));
            w = diff ^ diff * k;
        }
        int shift = y & 0x1f;
        int rest = t - Integer.rotateLeft(w, shift);
        // y - y is 0, so the rotated term is y - (y << shift); then w is added and the sum XORed
        // with rest.
        return Integer.rotateLeft(y + (y - y - (y << shift)), 6) + w ^ rest;
    }

    public int scrambleInt(int v) {
        int x = v ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x7028e6c;
        // Both constants have their two low bits clear, so sel equals x & 3; x = 6 gives sel 2,
        // the only case that assigns y here.
        int sel = ((0x7028e6c | x) ^ 0x240) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        Integer.rotateLeft(117608044, y & 0x1f);
                    }
                } else {
                    y = y * 117608044 + Integer.rotateLeft(x, 12);
                }
            } else {
                Integer.rotateLeft(117608044, y & 0x1f);
            }
        }
        int rot = Integer.rotateRight(y, x & 0x1f);
        int w = y + y - (x - ((Integer.highestOneBit(x) ^ x) - (Integer.lowestOneBit(seed) ^ x)) ^ y);
        // rot and y update each other four times, each pass rotating by the other's low five bits.
        for (int k = 0; k < 4; k++) {
            rot ^= Integer.rotateLeft(y, y & 0x1f);
            y ^= Integer.rotateLeft(y, rot & 0x1f) - ((seed | rot) ^ rot & 0x2a8);
        }
        // + binds before ^, so the last step XORs with w.
        return Integer.rotateLeft(rot, 20) + (y + (rot >>> (w & 0x1f))) ^ w;
    }

    public int diffuseInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x7028f95;
        int z = 0x7028f95 ^ (Integer.highestOneBit(y) ^ x);
        int w = y + ((Integer.bitCount(seed) ^ y) + (y + z));
        Integer.lowestOneBit(w);
        // Each pass shifts x by its own low five bits and z by its own.
        for (int k = 0; k < 3; k++) {
            x -= (x >>> (x & 0x1f)) - (z << (z & 0x1f));
        }
        int t = x ^ (x * x ^ w >>> (seed & 0x1f));
        int u = w ^ Integer.rotateLeft(t, w & 0x1f);
        // z moves by u - v in each pass while u and v stay fixed, so z drops by 4 * (u - v) in
        // all, with wrapping.
        for (int k = 0; k < 4; k++) {
            z -= u - v;
            t += ((t | u) ^ t & 0xdd) - (seed + u) * 783;
        }
        return Integer.rotateLeft(z, 4) + u ^ t;
    }

    public int shuffleInt(int v) {
        int x = seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int y = 117608680;
        int z = reversed ^ 0x70290e8;
        // Because x + x wraps, this holds for x from -2^30 through 0 and for x of 2^30 or more;
        // other values take the else branch.
        if (x + x <= x) {
            int t = x + Integer.rotateLeft(z, x & 0x1f);
            y = 117608680 + (t + t);
        } else {
            z ^= 117608680 >> (z & 0x1f);
        }
        int shift = y & 0x1f;
        Integer.rotateLeft(z, shift);
        // Logical shift by a seed-derived count, then XOR with y ^ v, so v enters here directly.
        int u = z >>> (seed & 0x1f) ^ (y ^ v);
        int w = u >>> shift;
        int e = u + v * u;
        // e and w enter both inside the rotation and in the final XOR.
        return Integer.rotateLeft(y + (Integer.lowestOneBit(w) ^ e ^ (e + w) * 389), 7) ^ e ^ w;
    }

    public int twistInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x7028e24;
        // v enters z directly, and x sets the logical shift of the constant.
        int z = 117607972 + v - (117607972 >>> (x & 0x1f));
        int w = 117607972 - (v + z);
        int t = z + ((z >> (seed & 0x1f)) - (y - seed));
        // Four passes fold y's bit reversal and its square into w; y does not change in the loop.
        for (int k = 0; k < 4; k++) {
            w -= (Integer.reverse(y) ^ w) - y * y;
        }
        return Integer.rotateLeft(w, 20) + y ^ t;
    }

    /** Mixes the value through {@link Mixer} first, then through this instance's seed. */
    public int remixInt(int v) {
        // Creates a new Mixer on every call, and its mixInt result w, not v, feeds the rest of
        // this mix.
        int w = new Mixer().mixInt(v);
        int x = seed ^ w;
        Integer.bitCount(x);
        int t = 117608336 - x * w;
        // Adds the same (x | w) ^ (x & 0x1e3) twice, since neither x nor w changes in the loop.
        for (int k = 0; k < 2; k++) {
            t += (x | w) ^ x & 0x1e3;
        }
        int[] taps = new int[2];
        // t - t is zero, so u = w * t.
        int u = t - t + w * t;
        taps[0] = t + u;
        taps[1] = seed * u;
        for (int k = 0; k < 2; k++) {
            // Each pass adds the same (seed + u) * 289 plus one tap XOR t, so the second pass sees
            // the t left by the first.
            t += (seed + u) * 289 + (taps[k] ^ t);
        }
        return Integer.rotateLeft(t, 30) + u ^ x;
    }

    public int mixPair(int v, int seed2) {
        // XOR is symmetric, so x is the same when v and seed2 are swapped; v also enters the final
        // step on its own.
        int x = seed2 ^ v ^ seed;
        int y = Integer.bitCount(x) ^ 0x70290ac;
        int z = x ^ 0x2c;
        int w = 117608620 + ((Integer.reverse(y) ^ y) + (Integer.highestOneBit(seed) ^ z));
        for (int k = 0; k < 3; k++) {
            y = (y ^ Integer.rotateRight(z, w & 0x1f) - (w + w)) + w * k;
        }
        // sel is 0..3; 2 and 3 both take the z -= seed ^ w branch.
        int sel = (Integer.reverse(w) ^ y) & 3;
        if (sel != 0) {
            if (sel == 1) {
                w ^= y >>> (z & 0x1f);
            } else {
                z -= seed ^ w;
            }
        } else {
            z -= (w + z) * 879;
        }
        // v + w is rotated along with the masked z and y terms, and y is added before the last XOR
        // with z.
        return Integer.rotateLeft(v + w ^ ((z | y) ^ z & 0x188) ^ w, 11) + y ^ z;
    }

    // -------- GCD-based helpers --------

    public long gcdLong(int A, int B) {
        // Mixes A, B and seed into masks, runs Euclid's algorithm on |A| and |B| each raised by a
        // mask byte plus one, and returns the greatest common divisor XORed with a last mix.
        int x = A ^ B ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x7029142;
        int z = ((0x7029142 | seed) ^ 2) - (x - x);
        Integer.lowestOneBit(A);
        for (int k = 0; k < 4; k++) {
            x += Integer.rotateLeft(z, z & 0x1f);
        }
        int t = ((y | x) ^ y & 0xdf) - (x + y);
        int u = (t ^ y) + Integer.rotateLeft(y, y & 0x1f);
        int w = u & 0x1b5 ^ (u | A);
        int e = y ^ (Integer.reverse(y) ^ w);
        // Computed in long, so Math.abs of Integer.MIN_VALUE is 2147483648 rather than negative,
        // and the + 1 keeps both operands at least 1 so the loop ends; A = 0 with t & 0xff = 5
        // gives p = 6.
        long p = Math.abs((long) A) + (t & 0xff) + 1L;
        long q = Math.abs((long) B) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Each pass moves (p, q) to (q, p % q); when q reaches 0 the previous p is the
            // divisor. For p = 12 and q = 8 the pairs go (8, 4), then (4, 0), returning 4 XOR the
            // mask.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mask is sign-extended to long before the XOR, so a negative mask sets
                // the high 32 bits of the result.
                return prev ^ (Integer.rotateLeft(w, 19) + e ^ t);
            }
            q = prev % p;
        }
    }

    /**
     * The same Euclid loop as gcdLong, on first and second each raised by a byte of x or w plus
     * one.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int y = 0x7028edb ^ Integer.bitCount(x);
        int z = Integer.lowestOneBit(seed) ^ x;
        int t = y - (z + x * seed);
        // t >>> 27 gives t's top five bits as a value 0..31.
        int u = (t >>> 27) + (t - first);
        // Parsed as (x >>> (seed & 0x1f)) & 3, giving sel 0..3.
        int sel = x >>> (seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    t += x * u ^ (u ^ x);
                } else {
                    u -= ((t | x) ^ t & 0x10c) + (t + u);
                }
            } else {
                x = (x + x) * 227;
            }
        } else {
            x ^= u ^ t;
        }
        int w = t - x - Integer.rotateRight(x, u & 0x1f);
        int e = t ^ (t + x) * 625 + ((t | w) ^ t & 0x2e2);
        // The operands are taken after the branch above, so x & 0xff reflects any change made
        // there.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        long q = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // As in gcdLong, the divisor is XORed with a sign-extended int mask.
                return prev ^ (x ^ Integer.rotateLeft(w, 18) ^ e);
            }
            q = prev % p;
        }
    }
}
