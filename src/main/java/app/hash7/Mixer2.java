/*
 * Provides independent mixing routines that turn ints, longs, chars, bytes, arrays, matrices and
 * maps into scrambled ints, packed longs, sorted arrays, histograms, string chunks and tagged
 * maps. Every method copies the public seed field into local variables and never writes it back,
 * so calls need no particular order and only a change to seed shifts their results. Each method
 * runs fixed rounds of rotations, multiplies and xors, and caps its input at 64 chars, 32 array
 * elements, 16 by 16 cells or 64 generated values. Null strings, arrays and maps count as empty.
 * Only mixWithHelper calls out, to HashScrambler2.
 */
package app.hash7;

import app.hash38.HashScrambler2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {

    /**
     * Read by every method as the starting point of its mixing state and never written by them, so
     * reassigning it changes the output of every method on this instance.
     */
    public int seed = 830898;
    public final long salt;

    public Mixer2() {
        salt = 452949536L;
    }

    /**
     * Mixes up to 64 chars of the input and a numeric seed into a 32-bit hash.
     */
    public int mixStringSeeded(String input, int seedIn) {
        // Both the caller's seedIn and the field feed A, so the hash is keyed by both. A null
        // input is treated as empty, which skips the loop and leaves the result to come only from
        // A, B and C as set here.
        int A = seedIn ^ seed;
        int reversed = Integer.reverse(A);
        int C = 452950283;
        int B = reversed ^ 0x1aff790b;
        if (input == null) input = "";
        // Only the first 64 chars count, so two strings that agree on those 64 hash the same
        // however they differ later.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Java precedence makes this B ^ (seed + A), and in the next lines A & 0x2ce and A &
            // 0x397 bind before the surrounding xor.
            int d = B ^ seed + A;
            int x = 2;
            int shift;
            // Runs exactly twice: x goes from 2 to 1, then the test --x > 0 fails at 0. shift is
            // the char's low five bits, and the B update below reuses it.
            do {
                shift = ch & 0x1f;
                d += ((A | ch) ^ A & 0x2ce) + Integer.rotateRight(A, shift);
                C += Integer.rotateRight(d, d & 0x1f) ^ ((A | C) ^ A & 0x397);
            } while (--x > 0);
            B = (d ^ (Integer.highestOneBit(C) ^ d) - (d - d)) - Integer.rotateLeft(A, shift);
            // A, B and C carry from one character to the next, so each char is mixed into a state
            // shaped by all earlier chars and the order of characters is part of the input.
            A += C + C - (C + B) * 697;
        }
        return Integer.rotateLeft(C, 25) ^ A ^ B;
    }

    /**
     * Walks up to 64 chars of the input backwards and cuts it into chunks wherever a mixed state bit is 0.
     */
    public List<String> splitChunks(String input) {
        // t, r and u form the running state that decides where cuts fall, so whether a given char
        // ends a chunk depends on every char read before it.
        int t = this.seed;
        int reversedBytes = Integer.reverseBytes(t);
        int r = 452949992;
        int u = reversedBytes ^ 0x1aff77e8;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are taken from the last of the first 64 back to the first and appended in that
            // order, so each chunk holds its characters reversed: with no cuts, "abc" yields the
            // single chunk "cba".
            char ch = input.charAt(len - 1 - i);
            int s = r - Integer.rotateLeft(u, r & 0x1f);
            t ^= t << (u & 0x1f);
            for (int x = 0; x < 2; x++) {
                t ^= Integer.rotateRight(t, s & 0x1f);
                u = this.seed + t - (Integer.reverse(u) ^ s);
            }
            r = s ^ (t ^ ch) + (u - ch);
            cur.append(ch);
            // A cut happens after the current char is appended, when bit 2 (value 4) of the mixed
            // value is zero, so a finished chunk is never empty.
            if (((Integer.rotateLeft(r, 7) ^ t ^ u) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes trailing chars that no cut closed; the chunks joined together are then exactly
        // the reversed first 64 chars, and a null or empty input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Combines two ints into one 32-bit value with three mixing rounds.
     */
    public int combinePair(int a, int b) {
        // a and b first enter only as a ^ b with the seed, so swapping them gives the same h;
        // afterwards a appears again in the loop through its bit count, while b does not.
        int h = Integer.reverseBytes(b ^ a ^ seed) ^ 0x1aff782c;
        int bits = Integer.bitCount(h) ^ 0x1aff782c;
        int w1 = h + Integer.rotateLeft(h, bits & 0x1f);
        int w2 = bits - (w1 - seed);
        int it = 3;
        // Post-decrement runs the body three times, with it at 3, 2 and 1 when tested.
        while (it-- > 0) {
            w2 = (Integer.bitCount(a) ^ 0x1aff782c) - w2 * 452950060;
            w1 ^= ((w1 | w2) ^ w1 & 0xda) + (452950060 << (w2 & 0x1f));
        }
        // Subtraction binds tighter than xor, so this is (rotated constant - w1) ^ w2.
        return Integer.rotateLeft(452950060, 15) - w1 ^ w2;
    }

    /**
     * Maps one int to another through a branching, loop-free formula.
     */
    public int scrambleInt(int x) {
        int t = this.seed ^ x;
        int a = Integer.reverse(t) ^ 0x1aff7738;
        int r2 = 452949816 + (Integer.rotateRight(a, x & 0x1f) - (t >>> (t & 0x1f)));
        // Multiplication binds before &, so sel is the low two bits of (t + a) * 289; values 2 and
        // 3 both take the last branch.
        int sel = (t + a) * 289 & 3;
        if (sel == 0) {
            t -= Integer.rotateLeft(a, a & 0x1f);
        } else if (sel == 1) {
            r2 ^= r2 + r2 ^ (r2 ^ x);
        } else {
            int s = this.seed;
            a -= r2 + s - (s + r2) * 37;
        }
        // (t ^ r2) >= 0 holds when t and r2 share the same sign bit, for example both negative or
        // both non-negative.
        if ((t ^ r2) >= 0) {
            r2 = (a + x) * 487 + a * t;
        } else {
            a -= Integer.rotateRight(t, this.seed & 0x1f);
        }
        // Grouped as ((x + r2) * 391 + (r2 >>> (t & 0x1f))) ^ t ^ rotated term ^ a, since + binds
        // before ^.
        return (x + r2) * 391 + (r2 >>> (t & 0x1f)) ^ t ^ Integer.rotateLeft((this.seed + a) * 889 ^ r2, 5) ^ a;
    }

    /**
     * Produces one running 64-bit value per input element (at most 32).
     */
    public long[] mixIntsToLongs(int[] inputs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int n = 452950214;
        int m = bits ^ 0x1aff78c6;
        // A null array gives a zero-length result; longer arrays are cut to 32 elements and the
        // rest are ignored.
        int len = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = inputs[i];
            // The state advances twice per element before the element's value is mixed in,
            // whatever that value is.
            for (int k = 0; k < 2; k++) {
                state -= this.seed + n + (m - state);
                n ^= m + m;
            }
            m -= state * n + value;
            n ^= Integer.rotateLeft(m, n & 0x1f) ^ (m ^ state);
            state ^= Integer.rotateRight(state, n & 0x1f);
            // Packs the mixed int into the high 32 bits and n, zero-extended by the mask, into the
            // low 32 bits, then subtracts that from acc. out[i] is acc after element i, so out[i]
            // - out[i-1] is minus that packed value and each entry depends on all earlier inputs.
            acc -= (long) (Integer.rotateLeft(n, 17) ^ state ^ m) << 32 ^ n & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces up to 32 mixed ints then sorts them ascending/descending (descending if flag) and returns the sorted copy.
     */
    public int[] mixAndSort(int[] inputs, boolean descending) {
        int state = this.seed;
        int b = Integer.reverse(state) ^ 0x1aff7651;
        // Null gives an empty array; only the first 32 inputs are used, and the input array is
        // only read.
        int len = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = inputs[i];
            // state chains from one element to the next, so each mixed value depends on the
            // earlier inputs in their original order; the sort below runs only after all values
            // are computed.
            int q = state - (((0x1aff7651 | state) ^ 0x211) - state * v) + 905899170;
            for (int pass = 0; pass < 2; pass++) {
                b ^= 452949585 - this.seed;
                q ^= q * b;
            }
            b -= 1158500176;
            // Signed comparison: any negative left side takes the first branch.
            if (((q | b) ^ q & 0x338) <= 452949585) {
                int lo = q - (q - q);
                state = (b >> (lo & 0x1f)) + (lo + b);
            } else {
                state = q ^ ((b | v) ^ b & 0x253) + (v ^ 0x1aff7651);
            }
            out[i] = Integer.rotateLeft(452949585, 23) ^ state ^ b;
        }
        // sort final out
        for (int a = 0; a < len; a++) {
            // Selection sort: for each position a, best ends as the index of the largest
            // (descending) or smallest remaining value, then one swap moves it into place. Strict
            // comparisons keep the first of equal values as best, and the cap of 32 elements
            // bounds the quadratic cost.
            int best = a;
            for (int j = a + 1; j < len; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            if (best != a) {
                int tmp = out[a];
                out[a] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Folds up to 16x16 cells of the matrix (row-major) into a packed 64-bit value.
     */
    public long hashMatrix(int[][] intermediaries) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int t = 452950035;
        int lane = reversed ^ 0x1aff7813;
        // Only the first 16 rows are read and, for each non-null row, its first 16 cells; jagged
        // or partly null matrices are accepted, and a null matrix returns the packed initial
        // state.
        int rows = intermediaries == null ? 0 : Math.min(intermediaries.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = intermediaries[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = intermediaries[r][c];
                    int u = state ^ t + x - state * lane;
                    lane += (Integer.reverse(u) ^ lane) + (Integer.reverse(this.seed) ^ lane);
                    int w = u + (t ^ t);
                    int o = lane | t;
                    // & binds before ^, so this compares (lane & 0x1d2) ^ o with w as signed ints.
                    if ((lane & 0x1d2 ^ o) <= w) {
                        int y = t ^ ((w | t) ^ w & 0x140) - (o ^ t & 0x3a8);
                        t = y + w * y;
                    } else {
                        w = Integer.reverse(t) ^ lane;
                    }
                    int z = w ^ ((t | w) ^ t & 0x1ba) + (w - this.seed);
                    state = z - ((Integer.reverse(x) ^ lane) + (Integer.bitCount(t) ^ z));
                }
            }
        }
        // Packs the rotated mix into the high 32 bits and t, masked to unsigned, into the low 32
        // bits; without the mask, sign extension of a negative t would flip every high bit.
        return (long) (Integer.rotateLeft(t, 30) ^ state ^ lane) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Processes up to 32 longs in reverse order, folding each to 32 bits, and returns a packed 64-bit value.
     */
    public long hashLongsReverse(long[] in) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int t = 452949615;
        int q = reversed ^ 0x1aff766f;
        int loop = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < loop; i++) {
            // Elements are read from index loop - 1 down to 0, so [1, 2] and [2, 1] feed the state
            // in opposite orders.
            long x = in[loop - 1 - i];
            // Folds the long by xoring its high and low halves: 0x0000000100000002L gives 3.
            int u = (int) (x ^ x >>> 32);
            int s = m - (q + m) * 591;
            t -= Integer.rotateRight(s, this.seed & 0x1f) - (Integer.reverse(t) ^ t);
            m = s + (Integer.rotateLeft(s, q & 0x1f) ^ q - u);
            // Minus binds before &, so the case is the low two bits of m - u; default handles 3.
            switch (m - u & 3) {
                case 0:
                    m -= t * m ^ this.seed + q;
                    break;
                case 1:
                    t += (u + t) * 513 ^ this.seed * m;
                    break;
                case 2:
                    t = Integer.reverse(m) ^ m;
                    break;
                default:
                    t = q + m - (t & 0x36c ^ (u | t));
            }
            q -= m * q;
        }
        return (long) (Integer.rotateLeft(t, 7) - q ^ m) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted ascending, or descending if the flag is set.
     */
    public int[] permuteAndSort(int[] in, boolean descending) {
        int m = this.seed;
        int reversedBytes = Integer.reverseBytes(m);
        int y = 452950122;
        int x = reversedBytes ^ 0x1aff786a;
        int N = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = in[i];
            for (int j = 0; j < 2; j++) {
                int s = this.seed;
                // The shift binds before >, so y shifted left by the seed's low five bits is
                // compared with x; each pass rotates either x or m, never both.
                if (y << (s & 0x1f) > x) x = Integer.rotateLeft(x, m & 0x1f);
                else m = Integer.rotateRight(m, s & 0x1f);
            }
            x += y * y;
            y -= v;
            int doubled = x + x;
            m -= doubled;
            // & 0x19e binds before ^; after the final & 3, values 2 and 3 both take the default
            // branch.
            switch (((v | y) ^ y & 0x19e) & 3) {
                case 0:
                    y += m + x;
                    break;
                case 1:
                    m -= ((this.seed | x) ^ x & 0x22) + doubled;
                    break;
                default:
                    x -= x << (m & 0x1f);
            }
            // By precedence this is (rotateLeft(y, 4) - x) ^ m.
            out[i] = Integer.rotateLeft(y, 4) - x ^ m;
        }
        // simple selection sort on out
        for (int i = 0; i < N; i++) {
            // Same selection sort as in mixAndSort, with the direction chosen by the ternary at
            // each comparison.
            int best = i;
            for (int j = i + 1; j < N; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a branch and three final rounds.
     */
    public int mixInt(int a) {
        int t = this.seed ^ a;
        int reversedBytes = Integer.reverseBytes(t);
        int v = 452950526;
        int b = reversedBytes ^ 0x1aff79fe;
        int w = this.seed;
        int d = b + (b + w);
        int rounds = 3;
        // Picks one of four edits from the low two bits of t ^ d: case 0 changes v, case 2 changes
        // t, and the others change d.
        switch ((t ^ d) & 3) {
            case 0:
                v = (452950526 + t) * 919 + (t >> (a & 0x1f));
                break;
            case 1:
                d += d ^ a;
                break;
            case 2:
                t = (d | w) ^ d & 0x37d;
                break;
            default:
                d ^= Integer.lowestOneBit(a) ^ d ^ 452950526 + t;
        }
        int u = v - t * v;
        int h = t + ((d >>> (this.seed & 0x1f)) - (t + a));
        int g = h - (h ^ u);
        int k = u - (u ^ g);
        // Runs three times, with rounds at 3, 2 and 1; k is fixed, so only d evolves between
        // rounds.
        do {
            int z = d + (k >> (a & 0x1f) ^ (Integer.reverse(k) ^ k));
            d = z + (z * k ^ k - z);
        } while (--rounds > 0);
        return Integer.rotateLeft(k, 8) ^ g ^ d;
    }

    /**
     * Scans up to 32 ints and returns the last index whose mixed value equals x; returns -1 if none.
     */
    public int indexOfMixed(int[] arr, int x) {
        // The match test compares x with a running mixed value, not with arr[i] itself, so whether
        // a slot matches depends on all earlier elements as well as its own.
        int key = seed ^ x;
        int bits = Integer.bitCount(key);
        int p = 452949689;
        int t = bits ^ 0x1aff76b9;
        // Null or empty arrays return -1 without looping; positions from 32 on are never examined.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 unless some position matches; each match overwrites it, so the largest matching
        // index among the first 32 is returned.
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int u = key + (seed + key);
            int w = u ^ ((u | p) ^ u & 0x117);
            p ^= (t | w) ^ t & 0x305 ^ w + w;
            key = w - (Integer.reverse(w) ^ w) - (t - val - (p ^ val));
            t ^= (val + key) * 731 + (seed ^ p);
            if ((Integer.rotateLeft(p, 3) - t ^ key) == x) ans = i; // last-match semantics
        }
        return ans;
    }

    /**
     * Derives two positive numbers from x and y, takes their gcd and mixes it with the internal state.
     */
    public long gcdMix(int x, int y) {
        int s1 = x ^ y ^ this.seed;
        int t = Integer.bitCount(s1) ^ 0x1aff7905;
        int a = 452950277 + (s1 + s1) * 729;
        int m = this.seed;
        int b;
        // The shift binds before <, so a shifted by the seed's low five bits is compared with 12
        // as a signed int.
        if (a << (m & 0x1f) < 12) {
            t += Integer.bitCount(m) ^ t;
            b = a ^ t;
        } else {
            b = s1 - (Integer.rotateLeft(t, s1 & 0x1f) - (Integer.highestOneBit(x) ^ t));
        }
        int c = a & 0x9b ^ (a | a) ^ t + b;
        int d = b - (Integer.bitCount(this.seed) ^ c);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of d (0..255) plus 1 makes p at least 1, and q the same, so the loop below
        // never divides by zero and always ends.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm, leaving the gcd in p: starting from p = 12, q = 18 it steps to (18,
        // 12), (12, 6), (6, 0), giving 6.
        while (q != 0L) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The int expression is sign-extended to long before the xor; since p fits in 32 bits, a
        // negative mix makes the high 32 bits of the result all ones.
        return p ^ (d ^ Integer.rotateLeft(c, 5) ^ t);
    }

    /**
     * Maps each of up to 32 ints to a mixed int.
     */
    public int[] mixEach(int[] in) {
        int m = this.seed;
        int reversedBytes = Integer.reverseBytes(m);
        int c = 452949965;
        int q = reversedBytes ^ 0x1aff77cd;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            Integer.rotateRight(c, m & 0x1f);
            // Each of the three rounds xors 4 * m into q, and m does not change inside the loop.
            for (int j = 0; j < 3; j++) {
                int twice = m + m;
                q ^= twice + twice;
            }
            int s = this.seed;
            c = (c | q) ^ q & 0x3c2 ^ q * s;
            // Signed comparison of the rotated c with the input: when x is at least that value, m
            // is reset from q and x; otherwise q absorbs c and m.
            if (Integer.rotateRight(c, s & 0x1f) <= x) {
                Integer.lowestOneBit(q);
                m = q ^ x;
            } else {
                q -= (c + m) * 681;
            }
            // The shift count reduces to q & 0x1f, because q - q is zero and q ^ 0 is q.
            q = c << ((q ^ q - q) & 0x1f) ^ (this.seed ^ c);
            out[i] = Integer.rotateLeft(c, 10) - q ^ m;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int.
     */
    public int[] scrambleInts(int[] in) {
        int s = this.seed;
        int t = Integer.reverseBytes(s) ^ 0x1aff77d2;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int[] taps = {s * s, (t + s) * 783};
            for (int tap : taps) {
            }
            // By precedence this is s ^ (s & 0x30f) ^ (s + s), since s | s is s; u depends only on
            // s, and the input enters on the next line through x * u.
            int u = (s | s) ^ s & 0x30f ^ s + s;
            s ^= x * u;
            t = u ^ (s + u ^ (Integer.reverseBytes(u) ^ u));
            // The updated s and t build this output and also carry into the next element.
            out[i] = Integer.rotateLeft(452949970, 16) ^ s ^ t;
        }
        return out;
    }

    /**
     * Folds up to 16x16 cells of the table (row-major) into a packed 64-bit value.
     */
    public long hashNested(int[][] grid) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int t = 452950051;
        int q = reversed ^ 0x1aff7823;
        int R = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = grid[r];
            // Null rows are skipped without touching the state.
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int c = 0; c < C; c++) {
                int x = grid[r][c];
                // Equals q + q, since m - m is zero.
                int u = q + q - (m - m);
                m -= u + m ^ q >>> (u & 0x1f);
                t = Integer.rotateLeft(u ^ (m ^ m) + ((x | m) ^ m & 0x3a8), m & 0x1f);
                // Two passes, with s = 1 and then s = 0; Integer.reverse(1) is 0x80000000 and
                // Integer.reverse(0) is 0.
                for (int s = 1; s >= 0; s--) {
                    m ^= m * q;
                    q -= (Integer.reverse(s) ^ t) + (t ^ q);
                }
                q ^= m * q;
            }
        }
        return (long) (Integer.rotateLeft(t, 21) ^ m ^ q) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Folds up to 16x16 cells of the table, each row read backwards, into a packed 64-bit value.
     */
    public long hashNestedReverse(int[][] grid) {
        int m = this.seed;
        int bits = Integer.bitCount(m);
        int t = 452950223;
        int q = bits ^ 0x1aff78cf;
        int R = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int c = 0; c < C; c++) {
                // Reads each row from its last counted cell back: a 20-wide row has C = 16, so
                // cells 15 down to 0 are used and cells 16 to 19 are ignored.
                int x = grid[r][C - 1 - c];
                int s = 1;
                // With s starting at 1, this body runs once.
                do {
                    if ((Integer.reverse(t) ^ m) > t)
                        m += this.seed * t - Integer.rotateLeft(m, x & 0x1f);
                    else q ^= q + t - (this.seed + m);
                } while (--s > 0);
                q = q + (((this.seed | m) ^ m & 0x17e) - (m - t)) ^ Integer.highestOneBit(t) ^ (t + x) * 829;
                // Addition binds before <<, so t + (q >> (q & 0x1f)) is shifted left by the low
                // five bits of x.
                t = t + (q >> (q & 0x1f)) << (x & 0x1f);
                m ^= Integer.rotateRight(t, m & 0x1f) - Integer.rotateLeft(t, this.seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(t, 13) ^ m ^ q) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a mixed int.
     */
    public int[] transformInts(int[] in) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int t = 452949926;
        int q = reversed ^ 0x1aff77a6;
        int N = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int x = in[i];
            // Each output depends on x and on t, q and m as left by all earlier elements; x itself
            // enters only through the shift on the next line and the masked term in z.
            int u = q + (((t ^ (Integer.highestOneBit(q) ^ q ^ t * m)) + m) * 367 + (m + q) * 837);
            int w = u - m;
            q = (w >>> (x & 0x1f)) - (u + m);
            int z = w ^ ((x | m) ^ m & 0x3b9);
            t = z - (this.seed + z + Integer.rotateLeft(z, z & 0x1f));
            m += q + m + m * m;
            out[i] = Integer.rotateLeft(t, 9) ^ m ^ q;
        }
        return out;
    }

    /**
     * Runs the input through HashScrambler2.mixInt, then mixes the result with the seed.
     */
    public int mixWithHelper(int in) {
        // A new HashScrambler2 is built on every call, and its mixInt result, not the raw input,
        // is what the rest of the method mixes with seed.
        int base = new HashScrambler2().mixInt(in);
        int z = seed ^ base;
        int q = Integer.bitCount(z) ^ 0x1aff777a;
        // Equals -z, since the same constant is added and subtracted.
        int p = 452949882 - (z + 452949882);
        int pq = p * q;
        int w0 = (base ^ p) + pq ^ z + ((q >>> (p & 0x1f)) + (p ^ z));
        int w = w0 ^ ((w0 | p) ^ w0 & 0x2bf ^ pq);
        int v = p + (w + q);
        // Signed test: when v - q is at most zero, v is recomputed from w; otherwise w is updated
        // from v.
        if (v - q <= 0) {
            v = w * w - (Integer.lowestOneBit(w) ^ w);
        } else {
            w ^= v * q;
        }
        // + binds before ^, so this is w ^ (rotateLeft(v, 6) + q).
        return w ^ Integer.rotateLeft(v, 6) + q;
    }

    /**
     * Mixes up to 64 chars of the string and a numeric seed into a 32-bit hash.
     */
    public int hashStringSeeded(String str, int s2) {
        // The caller's s2 and the field combine into s1, so the hash is keyed by both; a null str
        // is hashed as empty.
        int s1 = s2 ^ seed;
        int reversed = Integer.reverse(s1);
        int h0 = 452949768;
        int h = reversed ^ 0x1aff7708;
        if (str == null) str = "";
        int L = Math.min(str.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(i);
            int y = h + (Integer.reverse(h) ^ s1 ^ ((seed | s1) ^ s1 & 0x2d6));
            s1 -= s1 ^ ch ^ h0;
            y = y + y - h0;
            // (h0 & 0xd8) ^ h0 clears the bits of 0xd8 in h0, and applying it again leaves h0
            // unchanged.
            h0 = h0 & 0xd8 ^ (h0 | h0);
            h = y + ((h0 | h0) + (s1 + s1 + y));
        }
        return Integer.rotateLeft(h0, 6) + h ^ s1;
    }

    /**
     * Walks up to 64 chars of the input backwards and cuts it into chunks wherever a mixed state bit is 0.
     */
    public List<String> splitOnMask(String input) {
        int q = this.seed;
        int bits = Integer.bitCount(q);
        int u = 452950278;
        int p = bits ^ 0x1aff7906;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Same backward walk as splitChunks, so each chunk holds its characters in reversed
            // order.
            char ch = input.charAt(n - 1 - i);
            int w = u - (u >>> (q & 0x1f));
            u = w ^ (this.seed ^ p) + (Integer.bitCount(w) ^ q);
            q = q - (u ^ ch) + (u << (ch & 0x1f));
            int s = this.seed;
            // Minus binds before &, so the case is the low two bits of q - seed; default handles
            // 3.
            switch (q - s & 3) {
                case 0:
                    p ^= u ^ u;
                    break;
                case 1:
                    u ^= u - s;
                    break;
                case 2:
                    u += Integer.bitCount(q) ^ u ^ p * p;
                    break;
                default:
                    q += (s + q) * 153;
            }
            p -= u >>> (this.seed & 0x1f);
            cur.append(ch);
            // Cuts after the current char when bit 1 (value 2) of (rotateLeft(u, 1) - p) ^ q is
            // zero.
            if (((Integer.rotateLeft(u, 1) - p ^ q) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any leftover chars, so no character of the first 64 is lost and no chunk is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds a 6-bucket histogram from up to 64 chars of the input, read backwards.
     */
    public int[] histogram6(String input) {
        int m = this.seed;
        int bits = Integer.bitCount(m);
        int t = 452949696;
        int q = bits ^ 0x1aff76c0;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] h = new int[6];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars from the last back to the first.
            char ch = input.charAt(n - 1 - i);
            // The char's low five bits set the shift used both to spread t here and to shift w
            // back when t is rebuilt.
            int sh = ch & 0x1f;
            int w = t ^ t << sh;
            if (m - m <= ch) q ^= Integer.reverse(w) ^ w;
            m = w >> (this.seed & 0x1f);
            // Four passes, each of which either resets w from q or lowers q by a multiple of w,
            // depending on a signed comparison.
            for (int p = 0; p < 4; p++) {
                if ((w ^ p) > q) w = (q | q) ^ q & 0x119;
                else q -= (w + w) * 603;
            }
            t = w >> sh ^ (Integer.lowestOneBit(ch) ^ m);
            // Dropping the sign bit keeps the index in 0..5, since % on a negative int is negative
            // in Java. Each char adds 1 to 4, so the bucket total lies between n and 4n: 2 to 8
            // for a two-char string.
            h[((Integer.rotateLeft(t, 27) - q ^ m) & 0x7fffffff) % 6] += (q & 3) + 1;
        }
        return h;
    }

    /**
     * Derives two positive numbers from x and y, takes their gcd and mixes it with the internal state.
     */
    public long gcdWithSalt2(int x, int y) {
        int s1 = x ^ y ^ seed;
        int t = Integer.reverseBytes(s1) ^ 0x1aff79d8;
        // Three identical subtractions, because neither seed nor s1 changes inside the loop.
        for (int k = 0; k < 3; k++) {
            t -= Integer.rotateRight(452950488, seed & 0x1f) + (seed + s1) * 729;
        }
        // Reduces to x: t - t is zero and the two s1 terms cancel.
        int w = s1 ^ (s1 ^ x ^ t - t);
        int v;
        // Since w ^ w is zero, the first branch runs for every nonzero x and the second only for x
        // == 0.
        if ((w ^ w) != x) {
            t ^= t + x;
            v = w & 0x3dc ^ (w | x);
        } else {
            v = w + ((seed + t) * 965 ^ (w + t) * 311);
        }
        int z = v + t ^ (Integer.bitCount(452950488) ^ t);
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        // q is |y| plus a fixed 217, so it is at least 217, and p is at least 1, so the gcd loop
        // always ends with a positive divisor.
        long q = Math.abs((long) y) + 216 + 1L;
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (z ^ Integer.rotateLeft(452950488, 26) + t);
    }

    /**
     * Builds a 12-bucket histogram from up to 64 chars of the string.
     */
    public int[] histogram12(String str) {
        int m = this.seed;
        int reversedBytes = Integer.reverseBytes(m);
        int c = 452949649;
        int s = reversedBytes ^ 0x1aff7691;
        if (str == null) str = "";
        int L = Math.min(str.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(i);
            // Three rounds: while s ^ c differs from s, which holds exactly when c is nonzero, s
            // is rotated and adjusted; otherwise m absorbs a shifted s.
            for (int k = 0; k < 3; k++) {
                if ((s ^ c) != s) s = Integer.rotateRight(s, ch & 0x1f) - (s ^ Integer.reverse(c));
                else {
                    m -= s << (s & 0x1f) ^ this.seed * c;
                }
            }
            switch ((c + c) * 457 & 3) {
                case 0:
                    c += Integer.rotateRight(c, m & 0x1f) - (s << (ch & 0x1f));
                    break;
                case 1:
                    m = (s << (s & 0x1f)) - (m >>> (this.seed & 0x1f));
                    break;
                case 2:
                    c = ((m | m) ^ m & 0x350) - (s + ch) * 291;
                    break;
                case 3:
                    m = Integer.rotateRight(s, s & 0x1f);
                    break;
                default:
                    m ^= c + m;
            }
            int s0 = this.seed;
            s ^= s - s0;
            int w = m - m * ch;
            c -= (ch ^ c) - (w + c);
            m = w - (s0 + s - Integer.rotateRight(c, w & 0x1f));
            // The index stays in 0..11 because the sign bit is dropped before % 12, and each char
            // adds (s & 3) + 1, that is 1 to 4.
            hist[((Integer.rotateLeft(c, 29) ^ m ^ s) & 0x7fffffff) % 12] += (s & 3) + 1;
        }
        return hist;
    }

    /**
     * Derives two positive numbers from a and b, takes their gcd and mixes it with the internal state.
     */
    public long gcdMixed(int a, int b) {
        int s1 = a ^ b ^ seed;
        int q = Integer.bitCount(s1) ^ 0x1aff78ac;
        int t = s1 ^ 452950188 * q;
        int u = t ^ (0x1aff78ac ^ t ^ q * a);
        int k = 3;
        int v;
        // Runs with k = 3, 2 and 1; each pass overwrites v, so only the k = 1 pass sets the value
        // used after the loop.
        do {
            v = q - u ^ ((q | k) ^ q & 0x11a);
        } while (--k > 0);
        int w = u - v * v;
        int z = q ^ w ^ (seed ^ v);
        // v - v is zero, so the first pass subtracts only w and the second subtracts v + a + w.
        int[] taps = {v - v, v + a};
        for (int j = 0; j < 2; j++) {
            z = (z >>> (z & 0x1f)) - (taps[j] + w);
        }
        // Long widening and the +1 guard keep both operands positive, as in gcdMix, so the Euclid
        // loop ends.
        long p0 = Math.abs((long) a) + (w & 0xff) + 1L;
        long q0 = Math.abs((long) b) + (v & 0xff) + 1L;
        // euclid
        while (q0 != 0L) {
            long rmd = p0 % q0;
            p0 = q0;
            q0 = rmd;
        }
        return p0 ^ (w ^ Integer.rotateLeft(v, 5) - z);
    }

    /**
     * Generates min(64, max(0, x)) mixed 64-bit values.
     */
    public List<Long> generateLongs(int x) {
        int a = seed ^ x;
        int reversed = Integer.reverse(a);
        int c = 452950161;
        int b = reversed ^ 0x1aff7891;
        List<Long> outLongs = new ArrayList<Long>();
        // Clamps x to 0..64: a negative x gives an empty list, and x = 100 gives 64 values.
        int size = Math.min(64, Math.max(0, x));
        for (int i = 0; i < size; i++) {
            // idx counts down from size - 1 to 0 and is mixed into e and c, so the same list
            // position sees a different idx when size changes.
            int idx = size - 1 - i;
            b -= c * c;
            int d = c - (a ^ a);
            a ^= (a + b) * 701;
            int e = d + (b * idx + seed * a);
            c = e - (b >>> (e & 0x1f) ^ b + idx);
            // Rotating a by its own low five bits and then taking & 3 picks one of four updates;
            // default covers 3.
            int sel = Integer.rotateRight(a, a & 0x1f) & 3;
            switch (sel) {
                case 0:
                    b += Integer.highestOneBit(b) ^ b;
                    break;
                case 1:
                    b = (b + a) * 783 ^ (b ^ a);
                    break;
                case 2:
                    c += (c | a) ^ c & 0x3d5;
                    break;
                default:
                    c += c >>> (seed & 0x1f);
            }
            Integer.rotateRight(c, idx & 0x1f);
            for (int k = 0; k < 3; k++) {
                b += seed ^ b ^ c >>> (b & 0x1f);
            }
            // Each value packs the rotated mix into the high 32 bits and c, as unsigned, into the
            // low 32 bits; the list keeps generation order.
            outLongs.add((long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return outLongs;
    }

    /**
     * Maps each of up to 32 bytes to a mixed byte, keyed by seedKey.
     */
    public byte[] mixBytes(byte[] input, int seedKey) {
        // seedKey and the field combine into m, so the output is keyed by both.
        int m = seedKey ^ this.seed;
        int bits = Integer.bitCount(m);
        int c = 452949713;
        int q = bits ^ 0x1aff76d1;
        // The output length matches the input up to 32 bytes; later bytes are dropped, and null
        // gives an empty array.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] outBytes = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = input[i];
            for (int round = 0; round < 4; round++) {
                m += (m + q) * 399 - c * q;
                q -= Integer.rotateLeft(m, this.seed & 0x1f);
            }
            // The byte is sign-extended to int before its bytes are reversed: 0x01 becomes
            // 0x01000000, while (byte) 0xFF is -1 and stays -1.
            int v = m - (Integer.reverseBytes(bb) ^ c);
            // Shifts c right without sign three times by the same seed-derived amount, so here c
            // can only lose high bits.
            for (int k = 0; k < 3; k++) c >>>= this.seed & 0x1f;
            int s = this.seed;
            m = v * s;
            q = q + (c + s - (q + v)) + (c + m ^ (Integer.lowestOneBit(c) ^ c));
            // The cast keeps only the low 8 bits of the mixed int.
            outBytes[i] = (byte) (Integer.rotateLeft(c, 17) - q ^ m);
        }
        return outBytes;
    }

    /**
     * Maps up to 64 chars of the input to chars in the range 0x20..0x5F.
     */
    public String mixToPrintable(String input) {
        int m = this.seed;
        int reversedBytes = Integer.reverseBytes(m);
        int p = 452950055;
        int q = reversedBytes ^ 0x1aff7827;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        // One output char per input char, so the result length is min(length, 64), and null gives
        // an empty string.
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            q = q * m - (Integer.bitCount(p) ^ p);
            m += ((q | m) ^ q & 0x3c5) - (m + m) * 285;
            int w = (Integer.lowestOneBit(p) ^ q) + ((p | q) ^ q & 0x386);
            if (w * w != 13) {
                m ^= Integer.rotateRight(q, this.seed & 0x1f) + ((m | m) ^ m & 0x63);
                p = w - (ch + w);
            } else {
                p = w + q + (q - ch);
            }
            // The six low bits give 0..63, and adding 32 gives 32..95: a masked 0 becomes ' ' and
            // 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(p, 20) - q ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with the seed, loop-free.
     */
    public int mixSingle(int x) {
        int s = this.seed ^ x;
        int h = 0x1aff77c6 ^ Integer.bitCount(s);
        // By precedence this is ((s | x) ^ (s & 0x349)) ^ s.
        int t0 = (s | x) ^ s & 0x349 ^ s;
        int m = this.seed;
        int t = t0 + ((s + h) * 247 ^ (t0 + m) * 133);
        // The first branch shifts s right without sign by the seed's low five bits and lowers t;
        // the second changes only h.
        if (((x | t) ^ t & 0x2c2) != 17) {
            s >>>= m & 0x1f;
            t -= (h + h) * 539;
        } else {
            h ^= (t ^ h) - (h - t);
        }
        return Integer.rotateLeft(t, 23) + h ^ s;
    }

    /**
     * Builds a 5-bucket histogram from up to 64 chars of the string.
     */
    public int[] histogram5(String str) {
        int m = this.seed;
        int reversedBytes = Integer.reverseBytes(m);
        int c = 452949901;
        int q = reversedBytes ^ 0x1aff778d;
        if (str == null) str = "";
        int L = Math.min(str.length(), 64);
        int[] h = new int[5];
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(i);
            int s = this.seed;
            c = ((c | s) ^ c & 0x238) + (c ^ Integer.reverse(s));
            int e;
            // Signed comparison of m, rotated by q's low five bits, with the char code; any
            // negative rotation takes the first branch.
            if (Integer.rotateLeft(m, q & 0x1f) <= ch) {
                e = m ^ c * m - m * ch;
                c += (q ^ ch) - e * ch;
            } else {
                e = m ^ c - c;
            }
            int s2 = this.seed;
            m = e ^ ((c | c) ^ c & 0x1a0 ^ (c ^ s2));
            // Arithmetic shift of m by its own low five bits, then & 3; values 2 and 3 both reach
            // the default.
            switch (m >> (m & 0x1f) & 3) {
                case 0:
                    q -= (q + ch) * 421;
                    break;
                case 1:
                    q += Integer.rotateRight(c, s2 & 0x1f);
                    break;
                default:
                    m -= (Integer.bitCount(q) ^ q) - (q ^ m);
            }
            q = q ^ (m + m ^ c - c) ^ m - c - (ch + c) * 215;
            // The sign bit is dropped so that % 5 lands in 0..4; each char adds 1 to 4.
            h[((Integer.rotateLeft(c, 16) - q ^ m) & 0x7fffffff) % 5] += (q & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes up to 64 chars of the input and a numeric seed into a 32-bit hash.
     */
    public int hashStringAlt(String input, int s2) {
        int s1 = s2 ^ seed;
        int reversedBytes = Integer.reverseBytes(s1);
        int c = 452949992;
        int h = reversedBytes ^ 0x1aff77e8;
        if (input == null) input = "";
        int L = Math.min(input.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(i);
            // Two passes; s1 is overwritten in each, so only the second pass's h + c remains.
            for (int k = 0; k < 2; k++) {
                h ^= ((h | c) ^ h & 0x4e) + (c << (c & 0x1f));
                s1 = h + c;
            }
            int w = s1 + (c - h);
            c += (w | ch) ^ w & 0x235;
            // The two w terms cancel, so s1 becomes the char with its bytes reversed; the char is
            // zero-extended first, so 'A' (0x41) gives 0x41000000.
            s1 = w ^ (Integer.reverseBytes(ch) ^ w);
        }
        return Integer.rotateLeft(c, 26) ^ s1 ^ h;
    }

    /**
     * Folds up to 16x16 cells of the matrix (row-major) into a packed 64-bit value.
     */
    public long hashMatrixSum(int[][] matrix) {
        int m = this.seed;
        int bits = Integer.bitCount(m);
        int p = 452950289;
        int h = bits ^ 0x1aff7911;
        int R = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                // m ^ m cancels and << binds before ^, so m becomes h shifted left by the cell's
                // low five bits; cells 1 and 33 shift by the same amount and feed the same m.
                m = m ^ m ^ h << (matrix[i][j] & 0x1f);
                p -= (h + m) * 981 ^ (this.seed ^ h);
                h = m + m - (Integer.reverse(m) ^ p) + (this.seed + m) * 177;
            }
        }
        return (long) (Integer.rotateLeft(p, 3) ^ m ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Processes up to 32 longs in reverse order, folding each to 32 bits, and returns a packed 64-bit value.
     */
    public long hashLongsForward(long[] input) {
        int m = this.seed;
        int reversedBytes = Integer.reverseBytes(m);
        int p = 452950021;
        int q = reversedBytes ^ 0x1aff7805;
        int R = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < R; i++) {
            // Elements are read from index R - 1 down to 0.
            long x = input[R - 1 - i];
            int h = (int) (x ^ x >>> 32);
            // mix depends only on seed and m, not on the element; the element enters later through
            // h.
            int mix = (Integer.lowestOneBit(this.seed) ^ m) + ((this.seed | m) ^ m & 0x18e);
            // Passes with k = 2, 1 and 0; each picks one of two m updates by comparing a masked
            // mix of q and mix with k.
            for (int k = 2; k >= 0; k--) {
                if (((q | mix) ^ q & 0x8d) >= k) m ^= (q + m) * 851 + (mix >>> (q & 0x1f));
                else m = m + q - (mix >> (k & 0x1f));
            }
            q ^= (q + m) * 239;
            // Equals h, since the two mix terms cancel.
            int z = mix ^ (mix ^ h);
            p = z - ((Integer.reverseBytes(h) ^ z) - Integer.rotateRight(m, z & 0x1f));
        }
        return (long) (Integer.rotateLeft(p, 2) - q ^ m) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Processes up to 32 longs in order, folding each to 32 bits, and returns a packed 64-bit value.
     */
    public long hashLongsAlt(long[] input) {
        int m = this.seed;
        int reversedBytes = Integer.reverseBytes(m);
        int p = 452950428;
        int q = reversedBytes ^ 0x1aff799c;
        int R = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < R; i++) {
            // Elements are read in index order, first to last.
            long x = input[i];
            int h = (int) (x ^ x >>> 32);
            // Four passes with k = 3 down to 0; each either rotates m by h's low five bits or
            // folds seed and p into q.
            for (int k = 3; k >= 0; k--) {
                if (((p | k) ^ p & 0x300) > m) {
                    m -= Integer.rotateRight(m, h & 0x1f);
                } else {
                    int s0 = this.seed;
                    q ^= q * s0 + (s0 ^ p);
                }
            }
            int u = p - (p + q) * 243;
            int v = m - (m + q);
            int w = v - (u + q ^ (u ^ v));
            int s1 = this.seed;
            m = w - (Integer.reverse(s1) ^ q ^ ((w | s1) ^ w & 0x151));
            p = u ^ (m + m) * 535 - (q - m);
        }
        return (long) (Integer.rotateLeft(p, 18) + q ^ m) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Copies the map into a new LinkedHashMap whose keys are prefix + key + a hex tag mixed from the key's hash code.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> inputMap, String prefix) {
        int m = this.seed;
        int reversedBytes = Integer.reverseBytes(m);
        int t = 452950442;
        int q = reversedBytes ^ 0x1aff79aa;
        // Insertion-ordered output, so entries appear in the order inputMap's entry set yields
        // them.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; after this, a null prefix is treated as empty.
        if (inputMap == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : inputMap.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // t, q and m persist across entries, so each key's tag depends on every entry before
            // it and on the iteration order.
            t ^= (m ^ m) + q * q;
            int r = q - Integer.rotateLeft(q, m & 0x1f);
            for (int kk = 3; kk > 0; kk--) {
                if (m * kk < 17) {
                    t += Integer.rotateLeft(r, t & 0x1f) + this.seed * m;
                } else {
                    m -= m - this.seed;
                }
            }
            int s = this.seed;
            m = r ^ s ^ r - s;
            q = r - (m * code - (t ^ s));
            switch (3 & q >>> (s & 0x1f)) {
                case 0:
                    t = (t + t) * 987 + (q >> (code & 0x1f)) ^ t;
                    break;
                case 1:
                    q = (q ^ m) + (m << (q & 0x1f));
                    break;
                case 2:
                    t -= (s + t) * 855;
                    break;
                default:
                    q += t ^ q;
            }
            // toHexString gives the value as unsigned lowercase hex without leading zeros, 1 to 8
            // chars long.
            String tag = Integer.toHexString(Integer.rotateLeft(t, 7) - q ^ m);
            // No separator is inserted, so distinct entries can produce the same key: key "1" with
            // tag "2f" and key "12" with tag "f" both give prefix + "12f", and put then keeps only
            // the later value.
            String key2 = prefix + k + tag;
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16x16 cells of the matrix, each row read backwards, into a packed 64-bit value.
     */
    public long hashMatrixBackward(int[][] matrix) {
        int m = this.seed;
        int bits = Integer.bitCount(m);
        int p = 452950407;
        int q = bits ^ 0x1aff7987;
        int R = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                // Each row is read from its last counted cell back to the first.
                int x = matrix[i][C - 1 - j];
                int w1 = q ^ Integer.rotateLeft(m, m & 0x1f) - (q ^ q);
                int w2 = m - (Integer.rotateRight(p, x & 0x1f) + p * m);
                int w3;
                // w2 ^ p equals p only when w2 is zero, so the first branch runs only for w2 == 0.
                if ((w2 ^ p) == p) {
                    int sh = w2 & 0x1f;
                    p -= Integer.rotateRight(p, sh) + (w1 >> sh);
                    w3 = w1 ^ (w1 + w1 ^ (this.seed ^ w2));
                } else {
                    w3 = w1 + (w1 << (w1 & 0x1f));
                }
                int s = this.seed;
                int w4 = w2 + (w3 + s ^ w2 * p);
                q = w3 - ((x | p) ^ p & 0x181);
                // + binds before ^, so this is w4 ^ (rotateLeft(q, seed bits) + p * w4).
                m = w4 ^ Integer.rotateLeft(q, s & 0x1f) + p * w4;
            }
        }
        return (long) (Integer.rotateLeft(p, 10) - q ^ m) << 32 ^ p & 0xffffffffL;
    }
}
