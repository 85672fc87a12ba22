/*
 * Turns ints, int pairs, strings, byte arrays, int and long arrays, int grids, token arrays and
 * string maps into deterministic mixed values, chunk lists, histograms, buckets and counts. Every
 * routine starts from the public mutable seed, and some also fold in a caller key or the operands.
 * The input then passes through fixed rounds of XOR, add, multiply, shift and rotate, all wrapping
 * modulo 2^32. No routine writes a field, so calls can come in any order without affecting each
 * other, but reassigning seed changes every later result. Inputs are capped at 32 elements, 64
 * chars or 16x16 cells, and null input counts as empty. Most long results pack one mixed word into
 * the high 32 bits and another into the low 32.
 */
package app.hash48;

import app.hash138.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and array mixing routines. Each method folds
 * its input together with the instance seed through a fixed sequence of bit
 * operations.
 */
public final class ChecksumMixer2 {

    /* =====================================================================
       FIELDS
       ===================================================================== */

    /** Seed mixed into every routine. */
    public int seed = 591658;

    /** Instance constant set by the constructor; not read by this class. */
    public final long salt;

    /* =====================================================================
       CONSTRUCTORS
       ===================================================================== */

    /**
     * Creates a mixer with the default salt.
     */
    public ChecksumMixer2() {
        // salt gets its value here, while seed keeps its field initializer and, being public and
        // non-final, can be reassigned after construction.
        this.salt = 900021566L;
    }

    /* =====================================================================
       UTILITIES
       ===================================================================== */

    /**
     * Splits the reversed string (at most 64 chars) into chunks at mixer-chosen positions.
     *
     * @param s input, may be null
     * @return list of split chunks
     */
    public List<String> splitChunks(String s) {
        // All working state is local and starts from seed, which is read but not written, so the
        // same seed and string always give the same chunks.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 900021573;
        int mix = reversed ^ 0x35a53d45;
        String src = (s == null) ? "" : s;
        // Only the first 64 chars are kept: with the reversed read below, a 100-char input yields
        // chars 63 down to 0, and a null or empty input returns an empty list.
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the kept prefix from its last char to its first, so the chunks joined in order
            // spell the reversed prefix.
            char c = src.charAt(n - 1 - i);
            int shifted = acc >> (acc & 0x1f);
            Integer.highestOneBit(c);
            for (int round = 0; round < 3; round++) {
                // state ^ (acc ^ state) cancels state, so each round leaves state equal to acc and
                // its earlier value is dropped before t is built.
                state ^= acc ^ state;
            }
            int t = state - c + (Integer.lowestOneBit(mix) ^ state);
            state -= shifted;
            // sel takes the low two bits, 0..3: sel 0 adjusts state and the other values adjust
            // acc.
            int sel = (state ^ t) & 3;
            if (sel != 0) {
                // Nested ternary: sel 1 subtracts acc - acc - rotateLeft(t, ...), which is minus
                // the rotation, so acc gains the rotated t; sel 2 subtracts (acc + state) * 511;
                // sel 3 subtracts t rotated right by seed's low five bits.
                acc -= sel != 1 ? sel != 2 ? Integer.rotateRight(t, seed & 0x1f) : (acc + state) * 511
                        : acc - acc - Integer.rotateLeft(t, t & 0x1f);
            } else {
                state += acc - t;
            }
            // state ^ state is 0, so from the second char on the lowestOneBit(mix) term in t adds
            // 0.
            mix = state ^ state;
            cur.append(c);
            // A chunk ends when bits 1 and 2 of the test value are both clear; the char is
            // appended first, so every flushed chunk holds at least one char.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing run that did not end on a boundary, so no char read is lost and no
        // empty string is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the string (at most 64 chars) into chunks at mixer-chosen positions.
     *
     * @param s input, may be null
     * @return string[] of chunks
     */
    public String[] splitToArray(String s) {
        int state = seed;
        // acc starts from the popcount of seed, 0..32, XOR a constant, and state starts at seed.
        int acc = Integer.bitCount(state) ^ 0x35a53dbf;
        String src = (s == null) ? "" : s;
        // Chars are read front to back over at most the first 64; null reads as empty and yields a
        // zero-length array.
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit, e.g. acc 6 gives 4, so this
            // branch runs only when the char code equals that cleared value.
            if ((Integer.lowestOneBit(acc) ^ acc) == c) {
                int t1 = acc - (((state | 0x35a53dbf) ^ state & 0x2ec) - (acc + state));
                acc = t1 + (state ^ t1);
            } else {
                state -= acc - seed + Integer.rotateLeft(state, seed & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Precedence makes this (acc | round) ^ (acc & 0x3cf), a signed comparison against
                // the round number 0..2.
                if (((acc | round) ^ acc & 0x3cf) <= round) {
                    acc ^= acc - state;
                } else {
                    state -= (Integer.lowestOneBit(900021695) ^ state) - (900021695 << (seed & 0x1f));
                }
            }
            // Parsed as (acc & 0x3a5) ^ (acc | c), which ORs the char's bits into acc before the
            // XOR.
            acc = acc & 0x3a5 ^ (acc | c);
            int t2 = state - ((Integer.reverse(seed) ^ acc) - Integer.rotateLeft(acc, 31));
            state = t2 ^ (t2 + c) * 327;
            cur.append(c);
            // A single-bit boundary test: a chunk ends whenever bit 1 of the test value is clear.
            if (((Integer.rotateLeft(900021695, 28) - acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array is sized to out.size(), so it holds exactly the chunks with no trailing nulls.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes an int against the seed and returns an int.
     *
     * @param in input int
     * @return mixed int
     */
    public int mixInt(int in) {
        // The input enters through x = seed ^ in and again through the (in | u) term in the first
        // branch.
        int x = seed ^ in;
        int bits = Integer.bitCount(x) ^ 0x35a53fef;
        int k = x - seed * 900022255;
        int a;
        // A rotation by 15 leaves a value unchanged only for bit patterns that repeat under it,
        // such as 0 or -1, so the first branch is the usual path.
        if (Integer.rotateRight(bits, 15) != bits) {
            int u = 0x35a53fef ^ k;
            // Precedence groups this as (in | u) ^ (u & 0x2c0).
            a = (in | u) ^ u & 0x2c0;
        } else {
            a = bits - (900021568 - (bits + k));
        }
        int c = a - ((k + k) * 429 - (900022255 - a));
        int d = 900022255 - k;
        // Additive operators bind tighter than XOR, so the result is (k - (highestOneBit(seed) ^
        // k)) XOR (the rotated term minus (c + ...)), all wrapping modulo 2^32.
        return k - (Integer.highestOneBit(seed) ^ k)
                ^ Integer.rotateLeft(900022255 - (d + (c + seed) * 597), 13) - (c + ((c | seed) ^ c & 0x36b));
    }

    /**
     * Mixes up to 32 bytes using the seed and returns a byte[] of the same length.
     *
     * @param in  input bytes (may be null)
     * @param key key value to XOR in
     * @return mixed bytes
     */
    public byte[] mixBytes(byte[] in, int key) {
        // key and seed are combined once; a0 and p then carry state from byte to byte, so each
        // output byte depends on every earlier input byte.
        int a0 = key ^ seed;
        int p = Integer.reverseBytes(a0) ^ 0x35a54005;
        // At most 32 bytes are read; null gives a zero-length array, and the output length always
        // equals n.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used as an int, but only its low five bits matter, as
            // a shift distance.
            byte b = in[i];
            int t = a0 ^ a0 - p;
            int u = t + (p + 900022277 ^ p >>> (t & 0x1f));
            // b & 0x1f keeps the shift in 0..31; e.g. byte 0x25 shifts u right by 5.
            a0 = u + ((u >>> (b & 0x1f)) + Integer.rotateLeft(p, p & 0x1f));
            p ^= Integer.highestOneBit(900022277) ^ 0x35a54005;
            int k = 4;
            // Runs four times: k-- > 0 tests 4, 3, 2, 1 before decrementing.
            while (k-- > 0) {
                a0 = 900022277 - a0 ^ (p + 900022277) * 253;
                p = Integer.rotateLeft(900022277, seed & 0x1f);
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(900022277, 2) + p ^ a0);
        }
        return out;
    }

    /**
     * Digests a 2D int[][] matrix (up to 16x16, rows read back to front) down to a 64-bit value.
     *
     * @param matrix input int matrix (may be null or jagged)
     * @return 64-bit digest
     */
    public long digestMatrix(int[][] matrix) {
        // A, B and C form a three-word state carried through every cell, so visiting the same
        // cells in another order changes the digest.
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x35a53d6d;
        int C = 900021613;
        // Only the first 16 rows and the first 16 entries of each row are read; a null matrix
        // returns the digest of the initial state.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the state, so it has the same effect as an
            // empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept entry to its first; for a row of length 20,
                // entries 15 down to 0 are used.
                int v = matrix[r][cols - 1 - c];
                // (A | A) is A, so this adds A ^ (A & 0x330) to A.
                A += (A | A) ^ A & 0x330;
                // The three factors are rebuilt for every cell from the current B and A; the loop
                // below multiplies A by each in turn and XORs in a signed shift.
                int[] x = new int[] { (B | v) ^ B & 0x92, Integer.reverse(B) ^ B, A >>> (A & 0x1f) };
                for (int k = 0; k < 3; k++) {
                    A = A * x[k] ^ A >> (C & 0x1f);
                }
                int rounds = 4;
                while (rounds-- > 0) {
                    // B - B is 0, so the first branch runs whenever B is nonzero and the else
                    // branch only when B is 0.
                    if (B - B != B) B ^= (A + C) * 797;
                    else C = (C & 0x20d ^ (C | A)) + (A + C);
                }
                B ^= (Integer.reverse(this.seed) ^ B) - (C + C);
                C ^= (v | B) ^ B & 0x35;
            }
        }
        // The first word is widened and shifted into the high 32 bits; masking C with 0xffffffffL
        // stops sign extension, so C = -1 sets the low word to 0xffffffff and leaves the high word
        // as it was.
        return (long) (Integer.rotateLeft(C, 3) + B ^ A) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Mixes both operands with the seed, runs Euclid's algorithm on the derived
     * positive values and folds the result into a long.
     *
     * @param a operand a
     * @param b operand b
     * @return mixed long result
     */
    public long euclidMix(int a, int b) {
        // This local salt hides the salt field; it is fixed from both operands and seed.
        int salt = a ^ b ^ seed;
        int A = Integer.reverseBytes(salt) ^ 0x35a53e03;
        int B = 900021763;
        int I = 2;
        // The do-while runs its body twice, for I = 2 and I = 1.
        do {
            if (A + B <= I) {
                B -= salt * B;
            } else {
                // A left shift by seed's low five bits; when those bits are 0, A is unchanged.
                A <<= seed & 0x1f;
            }
        } while (--I > 0);
        I = 4;
        // Runs four times, with I = 3, 2, 1, 0 inside the body, because the decrement happens in
        // the test.
        while (I-- > 0) {
            if ((Integer.reverseBytes(I) ^ B) >= A) B = B & 0x17b ^ (B | salt);
            else B -= B - A + B * I;
        }
        int d1 = (A | a) ^ A & 0x126;
        int d2 = d1 + (d1 - B);
        int d3 = ((B | d2) ^ B & 0x2df) - B * B;
        // Both Euclid operands are at least 1: the absolute value is taken in long, so
        // Integer.MIN_VALUE becomes 2147483648 rather than staying negative, and a mixed offset of
        // 0..255 plus 1 is added.
        long ea = Math.abs((long) a) + (d3 & 0xff) + 1L;
        long eb = Math.abs((long) b) + (B & 0xff) + 1L;
        // Euclid's loop: eb is positive on entry and the remainder shrinks each pass, so it ends
        // with ea holding the gcd; e.g. 13 and 19 step to (19,13), (13,6), (6,1), (1,0), giving 1.
        while (eb != 0L) {
            long rest = ea % eb;
            ea = eb;
            eb = rest;
        }
        // The int term is sign-extended before the XOR, so a negative mixed term flips all 32 high
        // bits of the gcd.
        return ea ^ (d3 ^ Integer.rotateLeft(B, 11) - d2);
    }

    /**
     * Digests row by row (up to 16x16, rows read back to front) and returns a long.
     *
     * @param rows input matrix (may be null or jagged)
     * @return 64-bit digest
     */
    public long digestRows(int[][] rows) {
        // Same three-word state layout as digestMatrix, with different constants and one update
        // step per cell.
        int A = seed;
        int B = Integer.reverseBytes(A) ^ 0x35a53f5a;
        int C = 900022106;
        // Caps at 16 rows; a null array leaves the initial state to be packed.
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                // Entries of each row are visited from the 16th kept entry down to the first,
                // while rows go first to last.
                int v = rows[r][colCount - 1 - c];
                int t;
                // The branch depends on an exact equality between lowestOneBit(A) ^ C and B.
                if ((Integer.lowestOneBit(A) ^ C) == B) t = C + ((v + B) * 505 + Integer.rotateLeft(A, A & 0x1f));
                else t = C - (B + A) * 349;
                int u = t - ((seed ^ B) + (A >>> (t & 0x1f)));
                int w = B ^ ((B | u) ^ B & 0x29c ^ Integer.rotateRight(A, A & 0x1f));
                // u - (u + w) wraps to -w, so C becomes the negation of w.
                C = u - (u + w);
                B = w ^ (Integer.reverse(A) ^ A);
            }
        }
        // Packs (rotateLeft(C, 28) - B) ^ A into the high word and C, without sign extension, into
        // the low word.
        return (long) (Integer.rotateLeft(C, 28) - B ^ A) << 32 ^ C & 0xffffffffL;
    }

    /**
     * Mixes every element (up to 32) and returns the running difference of the mixed values.
     *
     * @param m input (may be null)
     * @return same length as input (capped at 32), or 0 when null
     */
    public long[] accumulateLongs(int[] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x35a540f1;
        int c = 900022513;
        // The output length equals the number of elements read, at most 32; null gives a
        // zero-length array.
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int mi = m[i];
            int t = b + (a - seed);
            // Each of the four rounds folds mi into t by multiplication, so mi = 0 leaves t
            // unchanged while c still advances.
            for (int k = 0; k < 4; k++) {
                t ^= t * mi;
                c += t * a ^ (c ^ a);
            }
            c ^= seed ^ t;
            a += (c + a) * 329 + (Integer.lowestOneBit(a) ^ c);
            for (int k = 0; k < 4; k++) {
                // These rounds stir t with c and seed only; the element does not enter here.
                t = (t + c) * 651 - ((seed | c) ^ c & 0x3a7);
            }
            int u = t - (Integer.reverse(c) ^ t);
            b = u ^ (Integer.bitCount(c) ^ c) - (c + u);
            // The packed value is subtracted, so out[i] is minus the sum of packed values 0..i
            // with wraparound; e.g. packed values 5 then 7 give [-5, -12].
            sum -= (long) (Integer.rotateLeft(c, 5) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals input, or -1 when no match.
     *
     * @param m input array (may be null)
     * @param input  input value to look for
     * @return index or -1
     */
    public int indexOfMatch(int[] m, int input) {
        // The searched value is mixed into a, so the values compared against input differ from one
        // search value to another.
        int a = seed ^ input;
        int b = Integer.reverseBytes(a) ^ 0x35a5401c;
        int c = 900022300;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        // res is overwritten on every hit, leaving the last matching index; it stays -1 when
        // nothing matches or the array is null or empty.
        int res = -1;
        for (int i = 0; i < n; i++) {
            int mi = m[i];
            // b ^ b is 0, so zero is always 0 and the ^ zero and - zero terms change nothing.
            int zero = b ^ b;
            int x = a * mi ^ zero;
            for (int k = 0; k < 2; k++) {
                c ^= (Integer.lowestOneBit(x) ^ b) - zero;
            }
            b = c >> ((b ^ (Integer.reverse(b) ^ b)) & 0x1f);
            // Precedence gives (x | b) ^ (b & 0x19); masking with 3 gives 0..3, and the test below
            // acts only on 3.
            int sel = ((x | b) ^ b & 0x19) & 3;
            if (sel != 0 && sel != 1 && sel != 2) {
                b -= c - mi - Integer.rotateRight(c, mi & 0x1f);
            }
            a = b + c;
            // The compared value depends on all earlier elements through a, b and c, so the same
            // element at another position can compare differently.
            if ((Integer.rotateLeft(c, 14) - b ^ a) == input) res = i;
        }
        return res;
    }

    /**
     * Folds a long[] (up to 32 values, read back to front) into a long digest.
     *
     * @param m input (may be null)
     * @return 64-bit digest
     */
    public long digestLongs(long[] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35a53d82;
        int c = 900021634;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements go from index n - 1 down to 0 with n capped at 32, so only the first 32
            // count, in reverse.
            long mv = m[n - 1 - i];
            // XOR of the high and low halves folds the long to an int; e.g. 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int mi = (int) (mv ^ mv >>> 32);
            int t1 = a + ((Integer.highestOneBit(seed) ^ c) + (a + a));
            int t2 = b ^ (Integer.reverseBytes(c) ^ b) ^ c;
            int t3 = t1 ^ Integer.reverse(seed);
            a = t3 ^ (t3 * t3 ^ Integer.rotateLeft(t2, mi & 0x1f));
            // (t2 | t2) is t2, so the expression is t2 ^ (t2 ^ (t2 & 0x28a)), which is t2 & 0x28a;
            // t5 below then equals t4.
            int t4 = t2 ^ ((t2 | t2) ^ t2 & 0x28a);
            int t5 = t4 | t4;
            b = t4 & 0xbc ^ t5;
            // Signed comparison of t5 ^ (t4 & 0x32c) with 15; t4 holds only bits of 0x28a, so the
            // left side is small and non-negative.
            if ((t5 ^ t4 & 0x32c) <= 15) {
                int t6 = t4 - ((t4 >> (b & 0x1f)) - a * a);
                c = t6 - ((t6 | b) ^ t6 & 0x338 ^ mi * t6);
            } else {
                c = t4 + ((t4 | mi) ^ t4 & 0xce ^ b + t4);
            }
        }
        // Packs (rotateLeft(c, 9) - b) ^ a high and c low.
        return (long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes every element (up to 32) and returns the running XOR of the mixed values.
     *
     * @param m input (may be null)
     * @return same length as input (capped at 32), or 0 when null
     */
    public long[] accumulateArray(int[] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35a540f3;
        int c = 900022515;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int mi = m[i];
            // Both shift distances are kept to 0..31, and the signed shifts copy the sign bit
            // down.
            a -= a >> (a & 0x1f) ^ c >> (c & 0x1f);
            int k = 2;
            int shift;
            // Runs twice, with k = 2 and then 1, so c is shifted left by 2 and then by 1; shift
            // keeps mi's low five bits for use after the loop.
            do {
                shift = mi & 0x1f;
                b = Integer.rotateLeft(b, shift);
                c ^= c << (k & 0x1f);
            } while (--k > 0);
            int t = b ^ (c ^ a);
            b = t + ((t + c) * 267 - (c - seed));
            int u = c ^ ((c | b) ^ c & 0x33);
            for (int round = 0; round < 4; round++) {
                u ^= (b ^ a) - ((b | mi) ^ b & 0x299);
                b = (b + b) * 275;
            }
            // Rotates b again by the element-derived shift saved in the do-while.
            c = u ^ Integer.rotateLeft(b, shift);
            // Running XOR: out[i] is the XOR of packed values 0..i; e.g. packed 5 then 3 give [5,
            // 6].
            sum ^= (long) (Integer.rotateLeft(c, 22) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Buckets mixed values into 7 buckets and returns map: bucket -> list of mixed elements.
     *
     * @param m input (may be null)
     * @return map of bucket->list
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35a53dab;
        int c = 900021675;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        // LinkedHashMap keeps buckets in order of first use; a bucket that receives no element is
        // absent, not an empty list.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int mi = m[i];
            a ^= b >> (b & 0x1f);
            b ^= (b | a) ^ b & 0x14a ^ seed * a;
            int t = c - ((b << (c & 0x1f)) - (b + mi));
            // Rotation by a's low five bits, masked to 0..3; values 2 and 3 share the default
            // branch.
            int sel = Integer.rotateLeft(b, a & 0x1f) & 3;
            switch (sel) {
                case 0: a ^= (a | b) ^ a & 0x190; break;
                case 1: b = b & 0x37b ^ (seed | b); break;
                default: a += Integer.rotateRight(b, t & 0x1f); break;
            }
            c = t - (t ^ t ^ a * a);
            // Clearing the sign bit before % 7 keeps the bucket in 0..6, where a negative operand
            // would give a negative remainder such as -3.
            int mod = ((Integer.rotateLeft(c, 31) + b ^ a) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(mod);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(mod, lst); }
            // Stores the element XOR the current b, not the raw element; each list keeps input
            // order.
            lst.add(mi ^ b);
        }
        return buckets;
    }

    /**
     * Returns the running sum of the mixed values for every prefix.
     *
     * @param m input
     * @return same length as input (capped at 32), or 0 when null
     */
    public long[] cumulativeHashes(int[] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35a53d8f;
        int c = 900021647;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int mi = m[i];
            // a is not reassigned in this method, so b evolves from seed alone, c gets the same
            // value for every element, and each entry follows from seed and position.
            b ^= Integer.rotateLeft(a, b & 0x1f);
            Integer.rotateRight(c, mi & 0x1f);
            for (int k = 0; k < 2; k++) {
            }
            c = a << (seed & 0x1f);
            // Running sum of packed values, wrapping on overflow; e.g. packed 4 then 6 give [4,
            // 10].
            sum += (long) (Integer.rotateLeft(c, 30) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Digests a string (at most 64 chars) and returns the int mixed value.
     *
     * @param s   input (may be null)
     * @param key key to mix in
     * @return int mixed digest
     */
    public int hashString(String s, int key) {
        // key enters only through a = key ^ seed.
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x35a53e04;
        int c = 900021764;
        String src = (s == null) ? "" : s;
        // At most 64 chars, front to back; null and empty both return the mix of the initial a, b
        // and c.
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            // The shift distance is ch & 0x1f; e.g. 'A' (65) shifts c right by 1, keeping its
            // sign.
            int keyShift = b + (c >> (ch & 0x1f));
            int tA = c - keyShift + (a ^ keyShift);
            c -= keyShift + tA - (keyShift + keyShift) * 693;
            for (int k = 0; k < 3; k++) {
                // Three rounds in which keyShift stays fixed while tA picks up c's value each
                // time.
                tA = (c + tA) * 641 - (tA + keyShift);
            }
            b = ((tA | tA) ^ tA & 0x2d2) + (Integer.bitCount(tA) ^ c);
            a = c ^ b;
        }
        // Parsed as (rotateLeft(c, 5) + b) ^ a.
        return Integer.rotateLeft(c, 5) + b ^ a;
    }

    /**
     * Folds a long[] into a long digest; only the element count affects the result.
     *
     * @param m input (may be null)
     * @return 64-bit digest
     */
    public long foldLongs(long[] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35a540c7;
        int c = 900022471;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        for (int i = 0; i < n; i++) {
            long mv = m[i];
            // b's own low five bits choose the shift; precedence makes this b ^ (b << ...).
            int t = b ^ b << (b & 0x1f);
            c = seed * t + ((a | seed) ^ a & 0x12e);
            int u = t + (t ^ c);
            int w = u - (Integer.bitCount(u) ^ u);
            b = w - (c ^ w ^ (Integer.reverse(c) ^ c));
            int k = 4;
            // Four rounds: b grows by a term from c, then a is folded with b and b rotated by its
            // own low bits.
            while (k-- > 0) {
                b += (c | c) ^ c & 0x1d5;
                a ^= a + b ^ Integer.rotateLeft(b, b & 0x1f);
            }
        }
        // Packs (rotateLeft(c, 8) + b) ^ a high and c low.
        return (long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes a single key with the seed.
     *
     * @param key input key
     * @return mixed int
     */
    public int mixIndex(int key) {
        // seed and key combine by XOR, so the same bit pattern in either gives the same a.
        int a = seed ^ key;
        int b = (Integer.bitCount(a) ^ 0x35a540d8) - (a ^ a ^ (Integer.lowestOneBit(key) ^ 0x35a540d8));
        int c;
        // Takes the second branch only when a - seed, computed from seed ^ key, equals the
        // constant exactly.
        if (a - seed != 900022488) {
            c = a - seed ^ b;
        } else {
            c = b - (383563328 + (Integer.bitCount(seed) ^ 0x35a540d8));
        }
        // Three round keys used in order; keys[1] depends on no input.
        int[] keys = new int[3];
        int d = 900022488 + c;
        int e = c - d * d;
        int f = e ^ (0x35a540d8 ^ e);
        keys[0] = (f + d) * 875;
        keys[1] = Integer.bitCount(900022488) ^ 0x35a540d8;
        keys[2] = d - key;
        for (int k = 0; k < 3; k++) {
            // Precedence: f -= (f - keys[k]) ^ ((0x35a540d8 | f) ^ 8).
            f -= f - keys[k] ^ ((0x35a540d8 | f) ^ 8);
        }
        // XORs a rotated constant with d and f.
        return Integer.rotateLeft(900022488, 18) ^ d ^ f;
    }

    /**
     * Generates a list of mixed longs; its size is the key clamped to 0..64.
     *
     * @param key input value
     * @return long list
     */
    public List<Long> generateLongs(int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x35a53db4;
        int i = 900021684;
        List<Long> out = new ArrayList<>();
        // Count clamp: key -5 gives 0 and an empty list, key 10 gives 10, key 100 gives 64.
        int n = Math.min(64, Math.max(0, key));
        for (int k = 0; k < n; k++) {
            int t;
            // Signed comparison; wraparound of i - seed can flip which branch runs.
            if (i - seed > a) {
                a ^= (i | i) ^ i & 0xc6;
                t = i * a - (b >>> (b & 0x1f));
            } else {
                t = a + a;
            }
            int u = b - Integer.rotateRight(t, t & 0x1f);
            b = u - (t ^ u);
            for (int round = 0; round < 4; round++) {
                // Four rounds; the signed test (b ^ t) > b picks whether a or t is updated in each
                // round.
                if ((b ^ t) > b) a = a + seed + (t + b) * 855;
                else t = (b + t) * 209 + (t ^ Integer.highestOneBit(b));
            }
            // i carries the state into the next element.
            i = seed ^ b ^ (a + a) * 685;
            // Packs rotateLeft(i, 22) ^ a ^ b high and i low.
            out.add((long) (Integer.rotateLeft(i, 22) ^ a ^ b) << 32 ^ i & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with the seed, using a key as salt.
     *
     * @param in  input
     * @param key salt key
     * @return byte[] output array
     */
    public byte[] mixBytesSeeded(byte[] in, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x35a54007;
        int c = 900022279;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte m = in[i];
            // b ^= b ^ X leaves b equal to X, where X is m ^ (c + a) because + binds tighter; the
            // previous b is discarded.
            b ^= b ^ m ^ c + a;
            int t = c - (c + m) * 321;
            for (int k = 0; k < 3; k++) {
                // The first branch runs only when seed ^ b equals the round number 0, 1 or 2.
                if ((seed ^ b) == k) a -= Integer.highestOneBit(m) ^ a ^ (Integer.lowestOneBit(a) ^ b);
                else t -= (b | k) ^ b & 0x332;
            }
            a = (a ^ (a * seed ^ (t ^ a))) + (t - seed ^ (t + seed) * 569);
            // bitCount sees the sign-extended byte, so a negative byte counts 24 extra ones; e.g.
            // (byte) -1 gives 32.
            c = t - (Integer.bitCount(m) ^ t);
            // The cast keeps the low eight bits; the output length equals the number of bytes
            // read, at most 32.
            out[i] = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
        }
        return out;
    }

    /**
     * Mixes both operands, runs Euclid's algorithm on the derived positive
     * values and folds the result into a long.
     *
     * @param a operand a
     * @param b operand b
     * @return 64-bit digest
     */
    public long gcdDigest(int a, int b) {
        int salt = a ^ b ^ this.seed;
        int hi = Integer.reverseBytes(salt) ^ 0x35a54050;
        int c = 900022352;
        int d = hi + Integer.rotateRight(hi, seed & 0x1f);
        int rr = salt + ((0x35a54050 ^ salt) - (Integer.reverseBytes(a) ^ d));
        // Masking with 3 puts val in 0..3, so exactly one of the four numbered cases runs.
        int val = ((d | a) ^ d & 0x1c7) & 3;
        switch (val) {
            case 0: c = 900022352 - ((900022352 + d) * 445 - 900022272); break;
            case 1: d ^= Integer.reverseBytes(d) ^ d ^ d >> (a & 0x1f); break;
            case 2: rr ^= d + a + Integer.rotateLeft(900022352, rr & 0x1f); break;
            case 3: rr = rr + d + (Integer.reverse(a) ^ rr); break;
            default: rr -= (seed + d) * 947;
        }
        int e = (Integer.lowestOneBit(c) ^ d) - Integer.rotateLeft(rr, seed & 0x1f);
        int f = d - a;
        int g = e + e - Integer.rotateLeft(c, e & 0x1f) ^ e;
        for (int k = 0; k < 3; k++) {
            // When g - seed equals 29 exactly, g becomes f * f; otherwise each of the three rounds
            // lowers g by a term from f and c.
            if (g - seed == 29) {
                g = f * f;
            } else {
                g -= ((f | k) ^ f & 0x5f) + (f >>> (c & 0x1f));
            }
        }
        // As in euclidMix, both operands are at least 1, so the loop below ends and gives their
        // gcd.
        long ea = Math.abs((long) a) + (g & 0xff) + 1L;
        long eb = Math.abs((long) b) + (c & 0xff) + 1L;
        while (eb != 0L) {
            long rest = ea % eb;
            ea = eb;
            eb = rest;
        }
        // The int term is sign-extended before being XORed into the gcd.
        return ea ^ (g ^ Integer.rotateLeft(c, 1) - f);
    }

    /**
     * Splits the reversed string (at most 64 chars) into chunks at mixer-chosen positions.
     *
     * @param s input string (may be null)
     * @return list of chunks
     */
    public List<String> splitSegments(String s) {
        int r1 = seed;
        int r2 = Integer.reverseBytes(r1);
        // r1, r2, a and b all start from seed or constants; the field itself is only read.
        int b  = 900022351;
        int a  = r2 ^ 0x35a5404f;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars back to front, as splitChunks does.
            char c = src.charAt(n - 1 - i);
            r1 += (b + c) * 797 - (r1 + seed) * 765;
            int sel = (r1 + a) * 207 & 3;
            // sel 0 gives a + r1 * c, sel 1 gives r1 ^ seed, and sel 2 or 3 rotates r1 right by
            // its own low five bits.
            int t2 = sel != 0 ? sel != 1 ? Integer.rotateRight(r1, r1 & 0x1f) : r1 ^ seed : a + r1 * c;
            // b += b - seed doubles b and subtracts seed, wrapping on overflow.
            b += b - seed;
            int t3 = t2 - (b >>> (seed & 0x1f));
            int t4 = ((b | t3) ^ b & 0x32e) + (t3 ^ Integer.lowestOneBit(r1));
            a = t4 + Integer.rotateLeft(r1, t4 & 0x1f);
            for (int k = 0; k < 2; k++) {
                int t5 = a + (Integer.lowestOneBit(seed) ^ a);
                a = t5 + (t5 + t5 + ((seed | r1) ^ r1 & 0x23e));
            }
            cur.append(c);
            // A single-bit boundary test on bit 1 of the mix.
            if (((Integer.rotateLeft(b, 2) ^ r1 ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps every char (at most 64) to a printable char in the range 32..95.
     *
     * @param s input string (may be null)
     * @return transformed string
     */
    public String transformString(String s) {
        int r1 = seed;
        int r2 = Integer.reverse(r1);
        int c  = 900022368;
        int b  = r2 ^ 0x35a54060;
        String src = (s == null) ? "" : s;
        // At most 64 chars, front to back; the output has exactly one char per char read.
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t3 = c + ((Integer.reverse(r1) ^ b) + (b ^ c));
            int t4 = (r1 + r1) * 535 - (b ^ r1);
            c = t3 + ((t3 | r1) ^ t3 & 0x297) + (t4 + ch) * 777;
            b = t4 - (c ^ seed);
            // Masked to 0..3, so one of the four cases runs; case 3 sets c to ch because c ^ ch ^
            // c cancels c.
            switch (((b | r1) ^ b & 0x2e0) & 3) {
                case 0: b += (seed | b) ^ b & 0x125; break;
                case 1: c -= b >> (r1 & 0x1f); break;
                case 2: c += (Integer.bitCount(b) ^ r1) + (c << (c & 0x1f)); break;
                case 3: c = c ^ ch ^ c; break;
                default: c = ch + b;
            }
            // & 0x3f gives 0..63 and + 32 moves it to 32..95, so 0 maps to a space and 63 to '_'.
            out.append((char) (((Integer.rotateLeft(c, 11) ^ r1 ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mix a single int with the seed.
     *
     * @param x input value
     * @return mixed int
     */
    public int mixValue(int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x35a540c5;
        // Multiplication wraps modulo 2^32.
        int c = a + (900022469 + a) * 161;
        int d = c + c;
        int e = d * 409;
        int f = b ^ (e - b ^ ((b | e) ^ b & 0x204));
        // f - (e + f) wraps to -e, so g = c * seed - e * seed.
        int g = c * seed + (f - (e + f)) * seed;
        int h = (g + g) * 459 ^ d * 589;
        int k = 4;
        // g, seed and c do not change in the loop, so every round assigns h the same value and the
        // h computed above is overwritten.
        while (k-- > 0) {
            int t = (g | g) ^ g & 0x125;
            h = t + (t * seed - (seed + c));
        }
        // Parsed as (c + (c - seed)) ^ rotateLeft(g, 10) ^ h.
        return c + (c - seed) ^ Integer.rotateLeft(g, 10) ^ h;
    }

    /**
     * Mixes every element (up to 32) and returns the running difference of the mixed values.
     *
     * @param m input (may be null)
     * @return same length as input (capped at 32), or 0 when null
     */
    public long[] accumulateHashes(int[] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x35a540e1;
        int c = 900022497;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int mi = m[i];
            // Precedence: (a << (a & 0x1f)) ^ ((c - a) + (c ^ a)).
            c = a << (a & 0x1f) ^ c - a + (c ^ a);
            int t = b + (b - a + a * mi);
            b = t - ((t | t) ^ t & 9 ^ a * c);
            int k = 4;
            // Runs four times, with k = 4, 3, 2, 1.
            do {
                if ((b ^ b) == k) {
                    a ^= b * a;
                } else {
                    a -= c - a;
                }
            } while (--k > 0);
            a -= b - mi + ((c | a) ^ c & 0x3ca);
            // Running difference: out[i] is minus the wrapped sum of packed values 0..i.
            sum -= (long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes two ints with the seed.
     *
     * @param x operand x
     * @param y operand y
     * @return int mixed
     */
    public int combineInts(int x, int y) {
        // x, y and seed are first combined by XOR; x appears again later as a shift distance.
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x35a53def;
        // The unsigned shift by x's low five bits fills the constant's high bits with zeros.
        int c = a + (900021743 >>> (x & 0x1f) ^ (Integer.lowestOneBit(900021743) ^ 0x35a53def));
        int d = b + 900021743 ^ b;
        int e = Integer.rotateRight(900021743, 15) ^ 0x35a53def;
        for (int k = 0; k < 2; k++) {
            d ^= Integer.rotateRight(c, seed & 0x1f) ^ (e + e) * 801;
        }
        // Combines d with c and a rotation of e by XOR.
        return d ^ (c ^ Integer.rotateLeft(e, 1));
    }

    /**
     * Mixes two ints with the seed, branching on the low bits of a rotated mix.
     *
     * @param x operand x
     * @param y operand y
     * @return int mixed
     */
    public int combineBits(int x, int y) {
        int a = y ^ x ^ seed;
        int c = 900022161;
        int d = Integer.reverseBytes(a) ^ 0x35a53f91 ^ (Integer.reverse(900022161) ^ 0x35a53f91);
        // drop, x's low five bits, is used both as a rotation and as a shift distance.
        int drop = x & 0x1f;
        // Masked to 0..3, one case per value.
        switch (Integer.rotateLeft(a, drop) & 3) {
            case 0: a += d << drop; break;
            // a * d - 900022161 * d equals (a - 900022161) * d modulo 2^32.
            case 1: a = a * d - 900022161 * d; break;
            case 2: d = Integer.highestOneBit(a) ^ 0x35a53f91; break;
            case 3: d ^= 900022161 << drop; break;
            default: c = 900022161 - ((a | a) ^ a & 0x9e);
        }
        int e = c - (d + a);
        int g = a ^ (Integer.highestOneBit(x) ^ a);
        // Additive operators bind before XOR: ((d - x) - (e ^ d)) ^ d ^ (...).
        return d - x - (e ^ d) ^ d ^ (g ^ (d - seed ^ (d ^ g)) ^ Integer.rotateLeft(e, 30));
    }

    /**
     * Digests a 2D int[][] grid (up to 16x16) and returns a packed long.
     *
     * @param grid grid input (may be null or jagged)
     * @return 64-bit digest
     */
    public long digestGrid(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35a53fc2;
        int c = 900022210;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cl = 0; cl < cols; cl++) {
                // Cells are read row by row, each row front to back, unlike digestMatrix and
                // digestRows.
                int v = grid[r][cl];
                int[] x = new int[] { Integer.rotateRight(c, a & 0x1f), Integer.reverseBytes(seed) ^ c, a - a };
                for (int k = 0; k < 3; k++) {
                    c += Integer.rotateLeft(a, c & 0x1f) - (Integer.bitCount(x[k]) ^ a);
                }
                int t;
                // Only cases 0 and 1 are named, so values 2 and 3 of (a + c) * 933 & 3 both fall
                // to the default.
                switch ((a + c) * 933 & 3) {
                    case 0: t = b ^ ((a | b) ^ (a & 0xa0)); break;
                    case 1: t = b ^ ((b | v) ^ (b & 0x36e)); break;
                    default: t = b - (a ^ a);
                }
                // Precedence: t ^ (c ^ v) ^ (c << (v & 0x1f)); v supplies both data bits and a
                // shift distance.
                int u = t ^ (c ^ v) ^ c << (v & 0x1f);
                int w = c + ((Integer.highestOneBit(u) ^ c) + (v ^ u));
                b = u ^ (a + a) * 897;
                c = w - (seed + a);
            }
        }
        // Packs (rotateLeft(c, 17) - b) ^ a high and c low.
        return (long) (Integer.rotateLeft(c, 17) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Builds a 4-bucket histogram over the reversed string (at most 64 chars) and returns counts.
     *
     * @param s input string (may be null)
     * @return int[4]
     */
    public int[] histogramHash(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x35a53ef9;
        int c = 900022009;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        // One counter per bucket; with null or empty input all four stay 0.
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            // The first n chars are read back to front.
            char ch = src.charAt(n - 1 - i);
            int t = c + (Integer.reverseBytes(a) ^ a);
            if ((b ^ seed) == a) {
                a = b - seed;
                b ^= (t + ch) * 617 - (seed ^ t);
            } else {
                t += ((b | t) ^ b & 0x260) + (seed + b) * 591;
            }
            int k = 2;
            while (k-- > 0) {
                // Rotating a by seed's low five bits leaves it unchanged when that distance is 0,
                // or when a is 0 or -1.
                if (Integer.rotateLeft(a, seed & 0x1f) == a) {
                    t *= a;
                } else {
                    int sum = a + b;
                    t += sum - sum * 407;
                }
            }
            int u = a + (t - ch ^ b >> (t & 0x1f));
            c = t ^ (seed ^ b);
            a = u + ((Integer.highestOneBit(c) ^ b) - Integer.rotateRight(u, c & 0x1f));
            // The bucket is the sign-cleared mix modulo 4, so 0..3; each char adds 1..4 from b's
            // low two bits, so the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(c, 9) - b ^ a) & 0x7fffffff) % 4] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts tokens (up to 32) keyed by trimmed token plus a mixed hex suffix.
     *
     * @param tokens input tokens (may be null)
     * @return map<String, Integer>
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35a53e9e;
        int c = 900021918;
        // Caps at 32 tokens; null gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token hashes as 0, and its key text is empty.
            int h = (tokens[i] == null) ? 0 : (tokens[i]).hashCode();
            // Precedence: ((a | b) ^ (b & 0x104)) + c * c.
            int t = ((a | b) ^ b & 0x104) + c * c;
            if (c - b <= b) {
                a = t + (c + seed) * 669;
                c = a & 0x1c ^ (a | a);
            } else {
                a = t ^ (seed ^ c);
            }
            int k = 4;
            // Runs four times, with k = 4, 3, 2, 1.
            do {
                if (((c | a) ^ c & 0x3e1) == 22) {
                    c += c * a;
                } else {
                    c ^= a - c;
                }
            } while (--k > 0);
            b = (Integer.lowestOneBit(c) ^ c) - (h + a);
            // The key is the trimmed token followed by a hex suffix of 0..31 with no padding: 10
            // gives "a" and 26 gives "1a", so " ab " with suffix 26 becomes "ab1a".
            String s = ((tokens[i] == null) ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 27) ^ a ^ b) & 0x1f);
            Integer v = out.get(s);
            // A repeated key increments its count; LinkedHashMap keeps keys in order of first
            // insertion.
            out.put(s, v == null ? 1 : v + 1);
        }
        return out;
    }

    /**
     * Maps every char (at most 64) to a printable char in the range 32..95.
     *
     * @param s input (may be null)
     * @return transformed string
     */
    public String scrambleString(String s) {
        int a = seed;
        int hi = Integer.reverseBytes(a) ^ 0x35a53fbf;
        int b = 900022207;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // Precedence: b ^ ((reverseBytes(a) ^ hi) - (reverse(a) ^ b)).
            int t = b ^ (Integer.reverseBytes(a) ^ hi) - (Integer.reverse(a) ^ b);
            int u = a + (Integer.lowestOneBit(hi) ^ t ^ Integer.rotateRight(a, hi & 0x1f)) ^ hi - c;
            hi -= Integer.bitCount(t) ^ u;
            // A signed comparison of c * hi with t chooses the update; the first branch also
            // resets hi to seed * t.
            if (c * hi <= t) {
                a = u + (u + t ^ t - t);
                hi = seed * t;
            } else {
                a = u - (Integer.rotateRight(t, seed & 0x1f) ^ Integer.rotateLeft(hi, t & 0x1f));
            }
            // a ^ a is 0 and subtraction binds before XOR, so this is t - (t - a), which sets b to
            // a.
            b = t - (a ^ a ^ t - a);
            for (int k = 0; k < 2; k++) {
                // a - a is 0, so a becomes b * hi.
                a = a - a + b * hi;
            }
            // (rotateLeft(b, 31) + hi) ^ a, masked to 0..63 and shifted to 32..95.
            out.append((char) (((Integer.rotateLeft(b, 31) + hi ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Pre-mixes the input with {@link IntMixer2} and then mixes it with the seed.
     *
     * @param in input int
     * @return mixed int
     */
    public int mixWithHelper(int in) {
        // A new IntMixer2 is made on every call, and the input reaches the rest of the method only
        // through zip.
        IntMixer2 h = new IntMixer2();
        int zip = h.mixIntAlt(in);
        int a = seed ^ zip;
        int b = Integer.bitCount(a) ^ 0x35a53f8d;
        int c = Integer.rotateLeft(b, 13) - (a + b);
        Integer.rotateLeft(b, zip & 0x1f);
        for (int k = 0; k < 3; k++) {
            c ^= (0x35a53f8d | b) ^ 5 ^ (Integer.lowestOneBit(900022157) ^ b);
        }
        int d = zip * b + Integer.rotateLeft(900022157, c & 0x1f) ^ 0x35a53f8d;
        int e = (b + d) * 821;
        int k = 4;
        do {
            // d and seed are fixed inside the loop, so all four rounds take the same branch: e is
            // multiplied by seed four times or shifted four times.
            if (d * seed >= 18) {
                e *= seed;
            } else {
                e ^= e >> (b & 0x1f);
            }
        } while (--k > 0);
        int f = e ^ e - seed - Integer.rotateRight(d, seed & 0x1f);
        // Parsed as (rotateLeft(d, 11) - b) ^ f.
        return Integer.rotateLeft(d, 11) - b ^ f;
    }

    /**
     * Mixes two ints with the seed.
     *
     * @param a operand a
     * @param b operand b
     * @return final int mix
     */
    public int combineTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int d = Integer.reverseBytes(x) ^ 0x35a540e2;
        // d - d is 0, so y = x + 2x = 3x modulo 2^32.
        int y = x + (x + x + (d - d));
        int k = 4;
        while (k-- > 0) {
            // bitCount(seed) ^ y differs from y unless seed is 0, so a nonzero seed takes the
            // first branch every round.
            if ((Integer.bitCount(seed) ^ y) != y) {
                y -= (seed ^ y) + (y - 900022498);
            } else {
                // Because of the post-decrement in the test, k here runs 3, 2, 1, 0.
                d += (900022498 << (k & 0x1f)) + (d + k);
            }
        }
        int e = 900022498 - (Integer.bitCount(y) ^ d) - (y >>> (seed & 0x1f));
        int f = e ^ (d + e) * 593;
        int g;
        if ((y ^ f) > d) {
            // f -= a + f leaves f equal to -a.
            f -= a + f;
            g = y + (f + y) * 843;
        } else {
            g = y ^ d - y;
        }
        // XORs f rotated by 9 with g and d.
        return Integer.rotateLeft(f, 9) ^ g ^ d;
    }

    /**
     * Mixes both operands, runs Euclid's algorithm on the derived positive
     * values and folds the result into a long.
     *
     * @param a operand a
     * @param b operand b
     * @return 64-bit digest
     */
    public long gcdHash(int a, int b) {
        int s = a ^ b ^ this.seed;
        int hi = Integer.reverseBytes(s);
        int d  = 900022249;
        int hu = s ^ (hi ^ 0x35a53fe9) - seed;
        // hu ^ hu is 0, so zero is always 0 and each term using it reduces, e.g. (hu + zero) is
        // hu.
        int zero = hu ^ hu;
        int r = (hu ^ (Integer.rotateRight(hu, seed & 0x1f) ^ (hu + zero) * 267)) - (Integer.bitCount(900022249) ^ zero);
        int k = 2;
        // Two rounds, with k = 1 and then 0 inside the body.
        while (k-- > 0) {
            d -= (d + seed) * 279 ^ (zero + seed) * 591;
            r -= zero * k - Integer.rotateRight(d, seed & 0x1f);
        }
        // With zero at 0, e reduces to seed.
        int e = zero + (seed ^ zero);
        // Both Euclid operands are at least 1, so the loop ends with the gcd in ea.
        long ea = Math.abs((long) a) + (r & 0xff) + 1L;
        long eb = Math.abs((long) b) + (d & 0xff) + 1L;
        while (eb != 0L) {
            long rest = ea % eb;
            ea = eb;
            eb = rest;
        }
        // The int term is sign-extended before being XORed into the gcd.
        return ea ^ (r ^ Integer.rotateLeft(d, 7) - e);
    }

    /**
     * Mixes both operands, runs Euclid's algorithm on the derived positive
     * values and folds the result into a long.
     *
     * @param a operand a
     * @param b operand b
     * @return 64-bit digest
     */
    public long pairDigest(int a, int b) {
        int x = a ^ b ^ seed;
        int rev = Integer.reverseBytes(x) ^ 0x35a54043;
        int base = 900022339 + (x ^ 0x35a54043);
        int t = base + base - (rev + x);
        // t ^ t ^ t is t, so u equals t.
        int u = t ^ t ^ t;
        int k = 2;
        while (k-- > 0) {
            int w = x - (Integer.rotateRight(u, seed & 0x1f) + (base - base));
            // w ^ (seed ^ w) is seed, so after each round x equals seed, and x & 0xff below takes
            // seed's low byte.
            x = w ^ (seed ^ w);
        }
        // Both operands are at least 1, so Euclid's loop ends.
        long ea = Math.abs((long) a) + (x & 0xff) + 1L;
        long eb = Math.abs((long) b) + (base & 0xff) + 1L;
        while (eb != 0L) {
            long rest = ea % eb;
            ea = eb;
            eb = rest;
        }
        // The int terms are XORed together and sign-extended before joining the gcd.
        return ea ^ (x ^ Integer.rotateLeft(base, 10) ^ u);
    }

    /**
     * Counts tokens (up to 32) keyed by trimmed token plus a mixed hex suffix.
     *
     * @param tokens input tokens (may be null)
     * @return map<String, Integer>
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x35a5408c;
        int c = 900022412;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token hashes as 0.
            int h = (tokens[i] == null) ? 0 : (tokens[i]).hashCode();
            int t = c ^ (Integer.lowestOneBit(seed) ^ c);
            int k = 2;
            int shift;
            // Runs twice, with k = 2 and then 1, so a gains b >> 2 and then b >> 1; shift keeps
            // h's low five bits after the loop.
            do {
                shift = h & 0x1f;
                b -= Integer.rotateLeft(a, shift) - Integer.rotateLeft(t, seed & 0x1f);
                a += b >> (k & 0x1f);
            } while (--k > 0);
            // Precedence: t - (((t | t) ^ (t & 0x1d1)) - (t + t) * 139) plus the rotated-a term.
            c = t - (((t | t) ^ t & 0x1d1) - (t + t) * 139)
                    + (Integer.rotateLeft(a, seed & 0x1f) + (Integer.bitCount(b) ^ b));
            // Four rounds; round & 0x1f is just round, 0..3.
            for (int round = 0; round < 4; round++) {
                b -= a * c;
                c -= Integer.rotateLeft(a, round & 0x1f);
            }
            b = b + (Integer.reverse(b) ^ c) + Integer.rotateLeft(c, shift);
            // Same key form as countStrings: trimmed token plus an unpadded hex suffix of 0..31.
            String s = ((tokens[i] == null) ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 26) + b ^ a) & 0x1f);
            Integer v = out.get(s);
            // A repeated key increments its count in first-insertion order.
            out.put(s, v == null ? 1 : v + 1);
        }
        return out;
    }

    /**
     * Maps every char (at most 64) to a printable char in the range 32..95.
     *
     * @param s input (may be null)
     * @return transformed string
     */
    public String maskString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x35a53dba;
        int c = 900021690;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = ((b | c) ^ c & 0x32a) - Integer.rotateRight(a, seed & 0x1f);
            // a - a is 0, so u = a ^ rotateLeft(t, t & 0x1f).
            int u = a ^ Integer.rotateLeft(t, t & 0x1f) - (a - a);
            b = t - (c >>> (c & 0x1f));
            // Each round sets u to b ^ b, which is 0, so u is 0 after the loop and the next line
            // reduces to c += c - ch.
            for (int k = 0; k < 2; k++) {
                u = b ^ b;
            }
            c += u * u ^ c - ch;
            a = u - Integer.rotateLeft(c, ch & 0x1f);
            // (rotateLeft(c, 3) + b) ^ a, masked to 0..63 and shifted to 32..95.
            out.append((char) (((Integer.rotateLeft(c, 3) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index whose mixed value equals input, or -1 when no match.
     *
     * @param m input array (may be null)
     * @param input input value to look for
     * @return index or -1
     */
    public int findMatchIndex(int[] m, int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x35a5410e;
        int c = 900022542;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int mi = m[i];
            // a -= a resets a to 0 at the start of every element, so a carries nothing from one
            // element to the next.
            a -= a;
            // This works out to c = seed - c - b, with wraparound.
            c -= c - seed + (c + b);
            int k = 2;
            do {
                // Runs twice, for k = 2 and k = 1.
                if (Integer.rotateLeft(a, k & 0x1f) != k) {
                    a ^= b + a;
                } else {
                    b += b * b;
                }
            } while (--k > 0);
            // sel 0 shifts a right by its own low bits, sel 1 uses c << (mi & 0x1f), and sel 2 or
            // 3 uses the OR-XOR form.
            int sel = (seed ^ c) & 3;
            int t;
            if (sel != 0) {
                t = b ^ (sel != 1 ? c + a ^ ((b | a) ^ b & 0x2bb) : c << (mi & 0x1f));
            } else {
                t = b - (a >> (a & 0x1f));
            }
            b = t + Integer.rotateLeft(t, mi & 0x1f);
            // Overwritten on every hit, so the last matching index among the first 32 is returned.
            if ((Integer.rotateLeft(c, 2) + b ^ a) == input) res = i;
        }
        return res;
    }

    /**
     * Copies the map, prefixing every key and appending a mixed hex suffix;
     * keys and values are converted with String.valueOf.
     *
     * @param map    source map (may be null)
     * @param prefix key prefix (may be null)
     * @return new map, empty when map is null
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int c = 900021774;
        int b = Integer.reverseBytes(a) ^ 0x35a53e0e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as empty text.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null".
            String key = String.valueOf(entry.getKey());
            int t = Integer.rotateRight(c, a & 0x1f) + b * c;
            int k = 3;
            do {
                // t + seed <= t holds when adding seed does not raise t under wraparound; e.g.
                // seed 0 takes the first branch every round.
                if (t + seed <= t) {
                    a ^= ((a | c) ^ a & 0x3a6) + (c >> (a & 0x1f));
                } else {
                    c = (c + a) * 101;
                }
            } while (--k > 0);
            int u = c - ((t + t) * 777 + (t + a));
            c = u + (a * u ^ ((t | seed) ^ t & 0x339));
            a = t >>> (c & 0x1f);
            b = t - c * c;
            // The suffix is the full int in lowercase hex, 1 to 8 digits (-1 gives "ffffffff");
            // when two entries produce the same key, the later put replaces the earlier value, and
            // a null value becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 3) + b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single int with the seed.
     *
     * @param in input value
     * @return mixed int
     */
    public int scrambleInt(int in) {
        int x = seed ^ in;
        int rev = Integer.reverse(x);
        int c = 900022091;
        int b = rev ^ 0x35a53f4b;
        int t = b - ((b ^ x) - Integer.rotateLeft(b, x & 0x1f));
        int d = t ^ x - seed - (x + seed);
        int e = 900022091 + seed;
        // sel 0 changes d, sel 1 sets c to e, and sel 2 or 3 sets c from a product of e.
        int sel = Integer.rotateLeft(d, seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                c = 0x35a53f4b ^ (e + e) * 415;
            } else {
                c = e;
            }
        } else {
            d -= seed ^ d;
        }
        int k = 4;
        // Four rounds: e evolves on its own, rotated by in's low five bits, while c is folded with
        // d and seed.
        while (k-- > 0) {
            e ^= Integer.rotateRight(e, in & 0x1f) + e * e;
            c ^= (Integer.reverse(c) ^ d) + (Integer.lowestOneBit(seed) ^ c);
        }
        // Parsed as (rotateLeft(c, 25) - d) ^ e.
        return Integer.rotateLeft(c, 25) - d ^ e;
    }

    /**
     * Splits the string (at most 64 chars) into chunks at mixer-chosen positions.
     *
     * @param s input string (may be null)
     * @return list of chunks
     */
    public List<String> splitRuns(String s) {
        int a = seed;
        int c = 900021964;
        int b = Integer.bitCount(a) ^ 0x35a53ecc;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = c - ((a + c) * 745 ^ b - c);
            int u = t - (((t | a) ^ t & 0x356) - (a - t));
            // The multiplication binds first: ((a + ch) * 547) & 3.
            int sel = (a + ch) * 547 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a -= a * b - a * a;
                } else {
                    a += Integer.reverseBytes(seed) ^ u;
                }
            } else {
                a += (seed | u) ^ u & 0x165;
            }
            // u - u is 0, so b is unchanged here.
            b -= u - u;
            // lowestOneBit(u) ^ u clears u's lowest set bit, so it equals u only when u is 0.
            if ((Integer.lowestOneBit(u) ^ u) == u) {
                b ^= u ^ ch;
                c = u - ((Integer.lowestOneBit(ch) ^ b) + b * u);
            } else {
                c = u + (Integer.highestOneBit(u) ^ b);
            }
            cur.append(ch);
            // A chunk ends when bits 1 and 2 of the test value are both clear.
            if (((Integer.rotateLeft(c, 21) - b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the final partial chunk so every char read appears exactly once.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Generates a list of mixed longs, counting down; its size is the key clamped to 0..64.
     *
     * @param key input value
     * @return long list
     */
    public List<Long> generateLongsDescending(int key) {
        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0x35a53e19;
        int c = 900021785;
        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs: negative keys give an empty list, and keys above 64 give 64
        // entries.
        int n = Math.min(64, Math.max(0, key));
        for (int k = 0; k < n; k++) {
            // idx runs from n - 1 down to 0; e.g. key 3 gives idx 2, 1, 0, so the first list entry
            // is built with idx 2.
            int idx = n - 1 - k;
            b += c * b + (b + seed) * 149;
            int t = (c + idx) * 705 - (a ^ seed);
            // Shift by seed's low five bits; precedence makes the last term (a | b) ^ (a & 0x375).
            c = t + ((t << (seed & 0x1f)) - ((a | b) ^ a & 0x375));
            // sel 0 adds to a, sel 1 and 2 change b, and sel 3 scales a.
            int sel = (b ^ c) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    b ^= Integer.bitCount(b) ^ a ^ (Integer.reverseBytes(seed) ^ c);
                } else if (sel == 2) {
                    b -= a >> (idx & 0x1f);
                } else {
                    a += (a + b) * 363;
                }
            } else {
                a += b - seed;
            }
            // Packs rotateLeft(c, 5) ^ a ^ b high and c low.
            out.add((long) (Integer.rotateLeft(c, 5) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed.
     *
     * @param x operand x
     * @param y operand y
     * @return int mixed
     */
    public int combineMixed(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 0x35a54039 ^ Integer.reverse(a);
        // Rotates b right by x's low five bits.
        int rot = Integer.rotateRight(b, x & 0x1f);
        int c = rot - ((Integer.lowestOneBit(rot) ^ b) - ((a | x) ^ a & 0x290));
        int d = a ^ Integer.rotateLeft(b, seed & 0x1f);
        int e = b + x ^ (Integer.bitCount(d) ^ d);
        int f = d - (x + c - Integer.rotateLeft(d, c & 0x1f));
        // Masked to 0..3, so one of the four numbered cases runs.
        switch ((Integer.lowestOneBit(f) ^ c) & 3) {
            case 0: f ^= (f + e) * 567; break;
            case 1: e -= seed + f; break;
            case 2: c += seed + f; break;
            case 3: e = (e + c) * 551 + (f ^ c); break;
            default: c += e + f - (c - f);
        }
        // Parsed as (rotateLeft(c, 16) + e) ^ f.
        return Integer.rotateLeft(c, 16) + e ^ f;
    }

    /**
     * Buckets mixed values (array read back to front) into 7 buckets and returns
     * map: bucket -> list of mixed elements.
     *
     * @param m input (may be null)
     * @return map of bucket->list
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] m) {
        int a = seed;
        int c = 900021697;
        int b = Integer.bitCount(a) ^ 0x35a53dc1;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from the last back to the first.
            int mi = m[n - 1 - i];
            c = c - ((a | seed) ^ a & 0x2f8) - (seed + b) ^ a + a;
            // A shift of 0 leaves b unchanged, while a shift of 31 keeps only b's lowest bit,
            // moved to the sign position.
            b <<= mi & 0x1f;
            a ^= (c | mi) ^ c & 0x18;
            int k = 3;
            while (k-- > 0) {
                a += b - c;
                c = (b + a) * 145 - (c ^ Integer.lowestOneBit(b));
            }
            // Clearing the sign bit keeps the bucket in 0..6.
            int mod = ((Integer.rotateLeft(c, 21) + b ^ a) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(mod);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(mod, lst); }
            // Stores mi ^ b; because elements are read in reverse, each list holds its values in
            // reverse input order.
            lst.add(mi ^ b);
        }
        return buckets;
    }

    /**
     * Produces one mixed value per element (up to 32) and sorts the result.
     *
     * @param m          input (may be null)
     * @param descending sort descending when true, ascending otherwise
     * @return sorted mixed values
     */
    public int[] sortedMix(int[] m, boolean descending) {
        int a = seed;
        int c = 900022150;
        int b = Integer.bitCount(a) ^ 0x35a53f86;
        int n = (m == null) ? 0 : Math.min(m.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = m[i];
            // c and b are fixed inside this loop, so each of the four rounds moves a by the same
            // amount.
            for (int k = 0; k < 4; k++) {
                a = a - (((c | c) ^ c & 0x371) - (seed ^ b)) + ((b | b) ^ b & 0x3b1);
            }
            c = (a + a) * 837 ^ b + b - (c - ((seed | c) ^ c & 0x393 ^ (a ^ seed))) * b;
            // One mixed value per slot; the output length equals the number of elements read, at
            // most 32.
            out[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Entries before i are already sorted; key is held while larger entries (smaller ones
            // when descending) shift one slot right.
            int key = out[i];
            int j;
            // The strict comparison stops at equal values, so equal entries keep their order; e.g.
            // ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // Drops key into the gap left by the shifts, which is slot 0 if every earlier entry
            // moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes two ints with the seed.
     *
     * @param x operand x
     * @param y operand y
     * @return int mixed
     */
    public int combineShifted(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x35a53fec;
        // The product wraps modulo 2^32, and x = 0 makes c 0.
        int c = 900022252 * x;
        // A signed comparison of a, shifted left by c's low five bits, against c.
        if (a << (c & 0x1f) <= c) {
            a = b >>> (x & 0x1f);
        } else {
            b = seed + c;
        }
        int d = c - seed * b;
        int e = b + b - (d >>> (a & 0x1f));
        int f = b + d ^ b;
        int g = Integer.rotateLeft(e, x & 0x1f) + (d + x) * 919;
        int shift = f & 0x1f;
        // Any shift of 2 or more clears the two low bits and selects case 0; shift 1 gives 0 or 2,
        // so only shift 0 can reach case 1.
        switch (e << shift & 3) {
            case 0: g ^= e * e; break;
            case 1: g ^= Integer.reverseBytes(f) ^ g ^ ((g | f) ^ g & 0x1df); break;
            default: e ^= Integer.rotateLeft(e, shift) ^ (e ^ f);
        }
        // Parsed as (rotateLeft(g, 18) - f) ^ e.
        return Integer.rotateLeft(g, 18) - f ^ e;
    }

    /**
     * Mixes a single int with the seed.
     *
     * @param in input value
     * @return mixed int
     */
    public int foldInt(int in) {
        int x = seed ^ in;
        int rev = Integer.reverseBytes(x);
        int c = 900021799;
        int b = rev ^ 0x35a53e27 ^ ((seed | x) ^ x & 0x3dc);
        // The body runs once, with k already 0 inside it.
        int k = 1;
        while (k-- > 0) {
            int t;
            // k is 0 here, so the first branch runs when shifting the constant by x's low five
            // bits makes it negative.
            if (900021799 << (x & 0x1f) < k) {
                b += seed;
                t = x >> 7;
            } else {
                // k is 0, so b << 0 is just b.
                t = seed * x + (b << (k & 0x1f));
            }
            b -= t;
        }
        int d = b + (Integer.highestOneBit(x) ^ 0x35a53e27);
        int e = d + ((d | seed) ^ d & 0x214);
        // x - x is 0, so the test is 0 <= x: non-negative x takes the first branch, and negative x
        // is rotated instead.
        if (x - x <= x) {
            c = (Integer.reverse(900021799) ^ x) + (e - seed);
            e ^= seed ^ c;
        } else {
            x = Integer.rotateRight(x, in & 0x1f);
        }
        // Parsed as (rotateLeft(c, 4) + e) ^ x.
        return Integer.rotateLeft(c, 4) + e ^ x;
    }
}
