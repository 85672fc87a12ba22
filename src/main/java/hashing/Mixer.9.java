/*
 * Deterministic mixing routines that turn ints, int arrays, a matrix, doubles, bytes, strings and
 * string maps into scrambled outputs, all driven by the public state field. Each public method
 * copies state into locals and seeds running accumulators from it and fixed constants. It then
 * folds each input element into those accumulators with shifts, rotations, multiplications and
 * XORs, so each output depends on all earlier elements. No method assigns a field, so calls may
 * come in any order, and equal inputs give equal results until state is reassigned from outside.
 * Inputs are bounded: arrays to 32 elements, the matrix to 16 by 16, strings to 64 characters and
 * sequences to 64 values, with null arrays, strings and maps treated as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash71.HashMixer;

public final class Mixer {
    public final long seed;
    /**
     * Every public method reads this field and none assigns it; because it is public and mutable,
     * reassigning it from outside changes every later result, while equal state and equal inputs
     * always reproduce the same output.
     */
    public int state = 613348;

    /**
     * Sets seed to a constant while state keeps its field initializer, so two newly built
     * instances give identical results.
     */
    public Mixer() {
        this.seed = 174836127L;
    }

    /**
     * Folds at most the first 16 rows and 16 columns into one long; null rows are skipped, and a
     * null matrix is treated as empty and returns a value derived only from the starting
     * accumulators.
     */
    public long digestMatrix(int[][] matrix) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836911;
        int y = swapped ^ 0xa6bccaf;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Each row is walked right to left within the capped width: a row of 20 values
                    // has cols = 16 and is read from index 15 down to 0, so indices 16 to 19 never
                    // count.
                    int v = matrix[row][cols - 1 - col];
                    int m = ((state | st) ^ st & 0x277) + y * y;
                    int p = x + Integer.rotateRight(m, m & 0x1f);
                    // Because & binds tighter than ^, the test compares (p | v) ^ (p & 0x32b) with
                    // st; when they are equal, y is reset to zero instead of mixed.
                    if (((p | v) ^ p & 0x32b) != st) {
                        y = m - (p >>> (v & 0x1f));
                        st += Integer.reverse(y) ^ st;
                    } else {
                        y = m ^ m;
                    }
                    int q = p - ((state ^ p) + (y + y) * 107);
                    int round = 1;
                    // With round = 1, the post-decrement runs the body exactly once.
                    while (round-- > 0) {
                        int r = y + (st + st) * 799;
                        y = r + (r + st) * 731;
                    }
                    int base = state;
                    x = q + ((st >>> (base & 0x1f)) - (base ^ y));
                }
            }
        }
        // Shifts and & bind tighter than ^, so the high 32 bits hold (rotateLeft(x, 22) + y) ^ st
        // and the low 32 bits hold x; the mask stops x's sign from spreading into the high half.
        return (long) (Integer.rotateLeft(x, 22) + y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the inputs and returns their greatest common divisor XORed
     * with a mix of the accumulators.
     */
    public long mixPair(int x, int y) {
        int bits = Integer.bitCount(x ^ y ^ state);
        int p = 174836944;
        int q = bits ^ 0xa6bccd0;
        int r = (q | x) ^ q & 0x2ff;
        // Runs four rounds, each reading the unchanged state; p is the only value updated.
        for (int round = 0; round < 4; round++) {
            int st = state;
            p = (p & 0x199 ^ (p | p)) - (q >>> (st & 0x1f)) ^ r - st;
        }
        int m = r ^ p + p;
        int n = m - ((m + m) * 749 - Integer.rotateRight(q, q & 0x1f));
        int k = ((state | n) ^ n & 0x2e9) - (n + q);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a masked
        // byte plus 1 keeps A and B at least 1, so the gcd loop below always ends.
        long A = Math.abs((long) x) + (k & 0xff) + 1L;
        long B = Math.abs((long) y) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (B != 0) {
            // Example: A = 12, B = 8 gives c = 4, then A = 8 and B = 4, then c = 0, which leaves A
            // = 4.
            long c = A % B;
            A = B;
            B = c;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all high 32 bits of the gcd.
        return A ^ (q ^ (Integer.rotateLeft(p, 26) ^ k));
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so a negative n yields an empty list and n = 100
     * yields 64; each element continues from the accumulators left by the previous one.
     */
    public List<Long> generateSequence(int n) {
        int t = state ^ n;
        int bits = Integer.bitCount(t);
        int p = 174836513;
        int q = bits ^ 0xa6bcb21;
        List<Long> seq = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int pos = 0; pos < steps; pos++) {
            // Since q | q is q, this XORs q with q ^ (q & 0x1d4), which leaves q equal to q &
            // 0x1d4.
            q ^= (q | q) ^ q & 0x1d4;
            int m = (p ^ q) - t * pos;
            int round = 3;
            // The do-while with round = 3 runs the update three times.
            do {
                t = t + (q * t ^ (t + t) * 727) - ((m >> (m & 0x1f)) + ((state | m) ^ m & 0x1f0));
            } while (--round > 0);
            int k = m ^ (Integer.lowestOneBit(pos) ^ t);
            int r = k + (k + pos);
            p = r + (q * pos + ((r | q) ^ r & 0x351));
            // Compares t, shifted right unsigned by the low five bits of state, against p as
            // signed ints; this decides whether t and q change or only p.
            if (t >>> (state & 0x1f) <= p) {
                t ^= (t >>> (pos & 0x1f)) - (Integer.reverse(q) ^ q);
                q -= (t | p) ^ t & 0x34;
            } else {
                p += t * q;
            }
            // Packs (rotateLeft(p, 20) + q) ^ t into the high half and p into the low half, masked
            // as in digestMatrix.
            seq.add((long) (Integer.rotateLeft(p, 20) + q ^ t) << 32 ^ p & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Maps each of the first 32 inputs to one output int; the result has exactly that many
     * entries, and each depends on every earlier input through x, y and st.
     */
    public int[] transformInts(int[] input) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836269;
        int y = swapped ^ 0xa6bca2d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = input[pos];
            int base = state;
            y ^= x + base;
            // The & 3 keeps the selector in 0..3, so default handles both 2 and 3.
            switch ((st + x) * 837 & 3) {
                case 0: y ^= (st + st) * 963; break;
                case 1: st -= ((y | x) ^ y & 0x1da) + y * st; break;
                default: y ^= (y + base) * 789 - st * base;
            }
            st -= y + st - (base + st) * 265;
            // The input value enters only here, as the shift count v & 0x1f on y, so only its low
            // five bits matter; the arithmetic shift copies y's sign bit.
            x = y - (x + ((y | st) ^ y & 0xbc)) + (y >> (v & 0x1f));
            out[pos] = Integer.rotateLeft(x, 26) - y ^ st;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into nonempty pieces whose
     * concatenation is that reversed prefix; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836202;
        int y = swapped ^ 0xa6bc9ea;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Indexing from n - 1 reverses the truncated prefix, not the tail of the string: for a
            // 100-character string n is 64, and reading goes from index 63 down to 0.
            char ch = s.charAt(n - 1 - pos);
            int round = 3;
            do {
                int shift = x & 0x1f;
                st ^= y ^ st ^ y >> shift;
                x += st >>> shift;
            } while (--round > 0);
            Integer.rotateLeft(st, x & 0x1f);
            y = (x + ch) * 443;
            int m = (state + x) * 869;
            int k = y + m;
            switch (k & 3) {
                case 0: y -= y - x + (y + ch); break;
                case 1: y ^= k * 711 - (y << (ch & 0x1f)); break;
                case 2: x = x + m ^ m + m; break;
                default: m = (m ^ Integer.highestOneBit(y)) + (m - m);
            }
            st = m ^ ((m | ch) ^ m & 0x3dd) + Integer.rotateRight(x, x & 0x1f);
            cur.append(ch);
            // A piece closes after the current character when the low bit of (rotateLeft(x, 7) -
            // y) ^ st is zero.
            if (((Integer.rotateLeft(x, 7) - y ^ st) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished piece, so no characters are dropped and no empty piece is added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps one int to another through a branch on the accumulators and four conditional rounds,
     * all keyed by x and state.
     */
    public int scrambleInt(int x) {
        int t = state ^ x;
        int p = Integer.bitCount(t) ^ 0xa6bcd4c;
        int st = state;
        int q = 0xa6bcd4c ^ (174837068 >> (st & 0x1f)) + (t + st);
        // Subtraction binds tighter than &, so the selector is (q - p) & 3, which lies in 0..3.
        switch (q - p & 3) {
            case 0: p ^= (q + p) * 189 - ((p | t) ^ p & 0x198); break;
            case 1: p ^= q << (q & 0x1f) ^ q + q; break;
            case 2: q ^= (st | q) ^ q & 0x3a3; break;
            case 3: t = Integer.rotateLeft(q, x & 0x1f) + p * x; break;
            default: q -= (q | q) ^ q & 0x22;
        }
        int m = t ^ state * t;
        int round = 4;
        // Because of the post-decrement, the body sees round = 3, 2, 1, 0, and that value is the
        // threshold for the signed comparison.
        while (round-- > 0) {
            if (Integer.rotateLeft(p, m & 0x1f) < round) {
                m ^= (m + x) * 265 - ((m | q) ^ m & 0xf5);
            } else {
                q = Integer.rotateLeft(q, q & 0x1f);
            }
        }
        // & binds before ^, so this rotates (m | p) ^ (m & 0x55) left by 3 and then XORs in m and
        // p.
        return Integer.rotateLeft((m | p) ^ m & 0x55, 3) ^ m ^ p;
    }

    /**
     * Folds one int with state; v contributes through t = state ^ v and through the shift count v
     * & 0x1f.
     */
    public int foldInt(int v) {
        int t = state ^ v;
        int bits = Integer.bitCount(t);
        int p = 174836237;
        int q = bits ^ 0xa6bca0d;
        int shift = v & 0x1f;
        Integer.rotateLeft(174836237, shift);
        // Runs three times; t, q and state stay fixed across rounds, so only p changes.
        for (int round = 0; round < 3; round++) {
            p ^= t - p + (state ^ q);
        }
        int m = (p >> shift) - (Integer.bitCount(t) ^ p) ^ t;
        int k = Integer.lowestOneBit(p) ^ q;
        int left = 3;
        // The body sees left = 2, 1, 0; each step chooses the unsigned shift or the multiply mix
        // by comparing (k + m) * 975 with left.
        while (left-- > 0) {
            m += (k + m) * 975 >= left ? m >>> (state & 0x1f) : ((m | left) ^ m & 0x37d) + (q + m) * 773;
        }
        int r = q + (k ^ k);
        int w = r - ((r | r) ^ r & 0x2b ^ Integer.rotateLeft(r, m & 0x1f));
        int z = Integer.rotateRight(m, k & 0x1f) + (m ^ Integer.highestOneBit(state));
        // Since - binds tighter than ^, this returns (rotateLeft(k, 24) - w) ^ z.
        return Integer.rotateLeft(k, 24) - w ^ z;
    }

    /**
     * Cuts the first 64 characters, in their given order, into nonempty tokens whose concatenation
     * is that prefix.
     */
    public List<String> splitTokens(String s) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836752;
        int y = swapped ^ 0xa6bcc10;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int round = 2;
            // Runs two rounds; the first branch runs unless (x + y) * 955 equals y.
            while (round-- > 0) {
                if ((x + y) * 955 != y) {
                    x ^= (x | y) ^ x & 0x31b;
                } else {
                    st ^= y - y;
                }
            }
            Integer.rotateLeft(st, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                st ^= x + x ^ (y + x) * 859;
            }
            int m = x ^ (Integer.rotateLeft(y, state & 0x1f) ^ (Integer.highestOneBit(st) ^ st));
            int base = state;
            int r = st ^ st >> (st & 0x1f);
            x = m - (m * base + (y + st)) + (r - base);
            st = r + ((y | x) ^ y & 0x219);
            cur.append(ch);
            // A token ends when the low two bits of (rotateLeft(x, 24) + y) ^ st are both zero.
            if (((Integer.rotateLeft(x, 24) + y ^ st) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, seeding y from the bit-reversed state instead of the
     * byte-swapped form used by several other methods.
     */
    public int[] mixArray(int[] a) {
        int st = state;
        int rev = Integer.reverse(st);
        int x = 174836718;
        int y = rev ^ 0xa6bcbee;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = a[pos];
            int m = x + (st >> (x & 0x1f) ^ Integer.rotateRight(y, st & 0x1f));
            // Runs two rounds; round is also the left shift applied to m, so the second round
            // shifts m by one.
            for (int round = 0; round < 2; round++) {
                int k = st >>> (m & 0x1f);
                y ^= k + k;
                st = (y | m) ^ y & 0xcb ^ m << (round & 0x1f);
            }
            // The first form is used only when st * m wraps to exactly 20; either result then has
            // (y + y) * 189 added.
            x = (st * m == 20 ? m - (st ^ y ^ Integer.rotateRight(y, v & 0x1f)) + ((state | st) ^ st & 0xa6 ^ st - y)
                    : m ^ ((y | st) ^ y & 0x1f ^ m - st)) + (y + y) * 189;
            // v is used only as shift counts, so only its low five bits affect the output.
            y = (y + x) * 475 - (y << (v & 0x1f));
            out[pos] = Integer.rotateLeft(x, 11) + y ^ st;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key joins the prefix, the original
     * key and a hex suffix from the running mix; a null map gives an empty map, and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int st = state;
        int bits = Integer.bitCount(st);
        int x = 174837003;
        int y = bits ^ 0xa6bcd0b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", and values are converted the same way
            // below.
            String k = String.valueOf(e.getKey());
            int z = k.hashCode();
            int p = st + (Integer.bitCount(x) ^ st ^ x * z);
            switch (y << (x & 0x1f) & 3) {
                case 0: x -= (state + p) * 903; break;
                case 1: y = (p + z) * 511; break;
                case 2: p = (y | x) ^ y & 0x14d; break;
                case 3: y -= y + p; break;
                default: x -= p * z - (x >>> (p & 0x1f));
            }
            x += (Integer.reverseBytes(state) ^ y) + (x + p) * 799;
            st = p - (((x | y) ^ x & 0xf1) + ((z | y) ^ y & 0x1a7));
            // Integer.toHexString prints the mix unsigned, in lowercase and without leading zeros;
            // if two entries produce the same new key, put keeps the later value, so the result
            // can be smaller than the input.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 2) ^ st ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor derived from its bit pattern and
     * the running mix.
     */
    public double[] scaleDoubles(double[] d) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174837032;
        int y = swapped ^ 0xa6bcd28;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles that differ
            // only in the high word give the same bits.
            int bits = (int) Double.doubleToLongBits(d[pos]);
            int m = st + (Integer.rotateRight(x, state & 0x1f) + Integer.rotateLeft(x, state & 0x1f));
            int yShift = y & 0x1f;
            if (Integer.rotateRight(y, yShift) != y) {
                int mShift = m & 0x1f;
                int k = x + (x >> mShift ^ m >> (x & 0x1f));
                x = k ^ Integer.rotateRight(k, mShift) + Integer.rotateRight(k, yShift);
            } else {
                m += x << (state & 0x1f);
            }
            x += m >>> (x & 0x1f);
            switch (y - m & 3) {
                case 0: m += (Integer.reverseBytes(bits) ^ y) - bits * m; break;
                case 1: m += Integer.rotateLeft(m, m & 0x1f); break;
                case 2: x += (m | m) ^ m & 0x31d; break;
                default: y += bits * m - (m - x);
            }
            y += (m + x) * 461;
            st = m ^ ((x | x) ^ x & 0x11b) - (y + m);
            // The factor is (masked value + 1) / (|y| + 1): the numerator is 1..128 and the
            // denominator is at least 1, so the sign is kept, zero stays zero, and NaN or infinity
            // pass through; for example, a masked value of 63 with y = 0 multiplies by 64.
            out[pos] = d[pos] * (((Integer.rotateLeft(x, 13) + y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes the first 32 ints into new values and returns those values sorted; the input values
     * themselves are not returned, and their order affects the mixes.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836145;
        int y = swapped ^ 0xa6bc9b1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = a[pos];
            y ^= (state + x) * 653;
            x += v ^ y;
            int m = st ^ (x + st) * 683 + (st + y) * 577;
            st = m ^ ((m | y) ^ m & 0x189);
            int round = 1;
            while (round-- > 0) {
                // Runs once, and round is already 0 inside the body.
                x = (x ^ ((y | st) ^ y & 0x28f)) + ((st + st) * 809 - (y + round));
            }
            out[pos] = Integer.rotateLeft(x, 20) ^ st ^ y;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order;
            // descending flips the test so smaller values shift right.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Follows the same scaling pattern as scaleDoubles with different accumulators; the divisor is
     * |y| + 1, where y = k + k * st.
     */
    public double[] weightDoubles(double[] d) {
        int st = state;
        int bits = Integer.bitCount(st);
        int x = 174836158;
        int y = bits ^ 0xa6bc9be;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int raw = (int) Double.doubleToLongBits(d[pos]);
            int shift = st & 0x1f;
            int m = (y ^ (x ^ raw)) + (Integer.rotateLeft(st, shift) - (Integer.reverseBytes(raw) ^ x));
            switch ((m ^ raw) & 3) {
                case 0: st ^= x >> (raw & 0x1f); break;
                case 1:
                    m = (x | raw) ^ x & 0x1f;
                    m -= Integer.rotateRight(x, shift);
                    break;
                case 2: m += st + m - Integer.rotateLeft(m, x & 0x1f); break;
                case 3: m -= state ^ st; break;
                default: x ^= Integer.highestOneBit(raw);
            }
            int base = state;
            int k;
            // The extra mix branch runs only when (x | base) ^ (x & 0x335) equals 20.
            if (((x | base) ^ x & 0x335) == 20) {
                k = m + (x * raw + Integer.rotateLeft(m, raw & 0x1f));
                st ^= st - state;
            } else {
                k = x + x + (x ^ base);
            }
            y = k + k * st;
            out[pos] = d[pos] * (((Integer.rotateLeft(x, 29) - y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last position whose computed mix equals want, or -1 when nothing
     * matches or the array is null or empty; at most the first 32 entries are examined.
     */
    public int indexOfMatch(int[] a, int want) {
        int z = state ^ want;
        int bits = Integer.bitCount(z);
        int s = 174836230;
        int q = bits ^ 0xa6bca06;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = s & 0x1f;
            int m = q ^ q << shift;
            int st = state;
            int r = m - (m >>> (st & 0x1f));
            // The element value only chooses the branch, through (r - v) & 3; default covers 2 and
            // 3.
            switch (r - v & 3) {
                case 0: r = (r >>> (z & 0x1f)) - st * s; break;
                case 1: s += (z ^ z) - Integer.rotateLeft(r, shift); break;
                default: r += ((z | st) ^ z & 0x3b) - (r << (z & 0x1f));
            }
            q = Integer.rotateRight(s, r & 0x1f) - (r ^ s);
            z = Integer.rotateRight(z, state & 0x1f) + (s - q);
            // a[i] is not compared with want directly; the match is on (rotateLeft(s, 18) + q) ^
            // z.
            if ((Integer.rotateLeft(s, 18) + q ^ z) == want) {
                // Since the loop does not break, a later match replaces an earlier one.
                best = i;
            }
        }
        return best;
    }

    /**
     * Splits the reversed prefix like splitChunks but returns an array; a piece closes when the
     * low three bits of the mix are zero.
     */
    public String[] splitByMask(String s) {
        int st = state;
        int bits = Integer.bitCount(st);
        int x = 174836807;
        int y = bits ^ 0xa6bcc47;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            int m = st + y;
            switch (m & 3) {
                case 0: y += Integer.rotateRight(y, x & 0x1f); break;
                case 1: x += m; break;
                case 2: y += y ^ ch; break;
                default: y += (state + st) * 43;
            }
            x -= Integer.reverseBytes(y) ^ x;
            int k = y * st - (st - st);
            int r = st ^ (Integer.reverseBytes(ch) ^ st);
            y = k + (k * x ^ ((x | x) ^ x & 0x11e));
            int round = 2;
            while (round-- > 0) {
                r -= r - y;
                x ^= y ^ y;
            }
            st = r + r * r;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 12) ^ st ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Works like mixPair: derives positive A and B from x, y and the mix, reduces them with
     * Euclid's algorithm, and XORs the gcd with a further mix.
     */
    public long blendPair(int x, int y) {
        int t = x ^ y ^ state;
        int q = 0xa6bc9c0 ^ Integer.reverse(t);
        int st = state;
        int m = q + st - (Integer.rotateRight(t, st & 0x1f) ^ q + x) + ((q + q) * 557 - (t - q));
        int round = 2;
        while (round-- > 0) {
            // The body sees round = 1 and then 0, and compares each with lowestOneBit(m) ^ q.
            if ((Integer.lowestOneBit(m) ^ q) == round) {
                m -= t - m;
            } else {
                m += q ^ q ^ q + round;
            }
        }
        int r = m - (state * q - (Integer.highestOneBit(m) ^ m));
        // Runs three rounds that update t and q; the update of q uses the loop index k.
        for (int k = 0; k < 3; k++) {
            t ^= (t ^ t) - Integer.rotateRight(r, q & 0x1f);
            q = (q & 0x3af ^ (q | k)) + ((state | q) ^ q & 0x340);
        }
        // As in mixPair, widening before Math.abs and adding at least 1 keep both operands
        // positive, so the loop ends with their gcd in A.
        long A = Math.abs((long) x) + (t & 0xff) + 1L;
        long B = Math.abs((long) y) + (r & 0xff) + 1L;
        while (B != 0) {
            long c = A % B;
            A = B;
            B = c;
        }
        // + binds tighter than ^, so the tail is t ^ (rotateLeft(r, 31) + q), which is
        // sign-extended to long.
        return A ^ (t ^ Integer.rotateLeft(r, 31) + q);
    }

    /**
     * Splits the string in its given order and returns an array; each character first advances st
     * by (st + st) * 463 before the accumulators are mixed.
     */
    public String[] splitSegments(String s) {
        int st = state;
        int x = 0xa6bcd00 ^ Integer.reverse(st);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            st = (st + st) * 463;
            int m = st ^ state;
            switch (st - st & 3) {
                case 0: m = m * state ^ ((st | x) ^ st & 0x377); break;
                case 1: st = (m + x) * 647 - state * m; break;
                case 2: x += state * m + st * x; break;
                case 3: st += st ^ x; break;
                default: m = Integer.rotateLeft(st, st & 0x1f);
            }
            int k = (st + st) * 83;
            int r = k + (x + state) * 667 ^ m;
            int w = Integer.lowestOneBit(state) ^ r;
            int z = x ^ w - ((r | state) ^ r & 0x170);
            x = (z ^ st * r + st * z) - st;
            cur.append(ch);
            // Where a segment ends depends on bit 0 of the rotated mix after XOR with x and st.
            if (((Integer.rotateLeft(r - ((x + state) * 699 + ((state | st) ^ st & 0x364)), 23) + x ^ st) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the string in its given order and returns a list; a run ends when bit 2 (value 4) of
     * (rotateLeft(x, 16) - y) ^ st is clear.
     */
    public List<String> splitRuns(String s) {
        int st = state;
        int bits = Integer.bitCount(st);
        int x = 174836991;
        int y = bits ^ 0xa6bccff;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int base = state;
            // y - y cancels, so this adds (y + base) * 113 to y.
            y -= y - y - (y + base) * 113;
            st ^= x * base ^ st + y;
            // The selector mixes in the character as ((y + ch) * 863) & 3, with default handling 2
            // and 3.
            switch ((y + ch) * 863 & 3) {
                case 0: y -= (Integer.reverse(st) ^ st) + (y ^ ch); break;
                case 1: x += (Integer.lowestOneBit(base) ^ st) + y * x; break;
                default: x ^= st << (x & 0x1f);
            }
            x -= Integer.reverse(st) ^ st ^ (st + st) * 505;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 16) - y ^ st) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the reversed prefix and returns an array; a phrase ends when bits 1 and 2 (mask 6) of
     * the mix are both zero, so bit 0 does not matter.
     */
    public String[] splitPhrases(String s) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836305;
        int y = swapped ^ 0xa6bca51;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            int m = y ^ st + ch + state * x;
            int k = st - (Integer.lowestOneBit(m) ^ x);
            Integer.rotateRight(k, x & 0x1f);
            for (int round = 0; round < 3; round++) {
                x += state * m;
            }
            y = m ^ (Integer.highestOneBit(x) ^ k ^ (m ^ ch));
            int base = state;
            x = (x - (k ^ k)) * base - Integer.rotateRight(k, base & 0x1f);
            int left = 4;
            // The do-while with left = 4 runs four times, and x and st feed each other in each
            // round.
            do {
                st = x & 0x8f ^ (x | y);
                x = (st | y) ^ st & 0xd9 ^ (state + y) * 761;
            } while (--left > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 17) ^ st ^ y) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the reversed prefix and returns an array; a piece ends when the low two bits of the
     * mix are zero.
     */
    public String[] splitPieces(String s) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836272;
        int y = swapped ^ 0xa6bca30;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            int m = x - (y ^ y);
            // The selector (y - ch) & 3 lets each character steer the branch; default covers 3.
            switch (y - ch & 3) {
                case 0: m -= state + y; break;
                case 1:
                    st = state | m;
                    st ^= m & 0x2bc;
                    break;
                case 2: st ^= st >>> (state & 0x1f); break;
                default: m ^= (y ^ st) - (Integer.bitCount(st) ^ st);
            }
            st = st * y ^ m * ch;
            int k = m - (m >> (y & 0x1f) ^ Integer.rotateRight(y, m & 0x1f));
            y += (y ^ ch) - (k - st);
            int round = 1;
            while (round-- > 0) {
                k = st + y;
                st -= ((state | k) ^ k & 0x14d) + (st + k);
            }
            x = k ^ y + y;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 27) ^ st ^ y) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters of s under seedBoost combined with state; a null or empty
     * string returns a value fixed by seedBoost and state alone.
     */
    public int hashStringSeeded(String s, int seedBoost) {
        int z = seedBoost ^ state;
        int swapped = Integer.reverseBytes(z);
        int r = 174836237;
        int q = swapped ^ 0xa6bca0d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int m = q - (z - ch + (z + q));
            int k = r ^ r << (r & 0x1f);
            r = k - (k - z - (m >>> (state & 0x1f)));
            q = m + ((Integer.reverseBytes(z) ^ r) - (Integer.reverseBytes(state) ^ z));
            // z - z is zero, so the first branch runs for every character except U+0000, which
            // mixes r instead.
            if (z - z != ch) {
                int w = z + (z << (r & 0x1f));
                z = w ^ Integer.reverseBytes(w);
            } else {
                r -= (z + r) * 349 + (Integer.reverse(r) ^ r);
            }
        }
        return Integer.rotateLeft(r, 1) ^ z ^ q;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles but uses the single accumulator x as the divisor,
     * giving a factor of 1..128 over |x| + 1.
     */
    public double[] scaleDoublesAlt(double[] d) {
        int st = state;
        int x = 0xa6bcac6 ^ Integer.reverseBytes(st);
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int shift = x & 0x1f;
            int m = st - ((st + x) * 93 - (st >>> shift));
            int k = x - m;
            switch (x * k & 3) {
                case 0: x ^= state * k; break;
                case 1: k = (k ^ k) + (x >> shift); break;
                case 2: k += Integer.highestOneBit(bits) ^ x; break;
                default: k *= k;
            }
            int r = k - (m * x ^ k * m) - ((m | bits) ^ m & 0xf4);
            st = m + (Integer.lowestOneBit(bits) ^ x);
            out[i] = d[i] * (((Integer.rotateLeft(r, 14) - x ^ st) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Has the same shape as sortInts with a different mix; the insertion sort below orders the
     * mixed values, not the inputs.
     */
    public int[] sortMixed(int[] a, boolean descending) {
        int st = state;
        int rev = Integer.reverse(st);
        int x = 174836790;
        int y = rev ^ 0xa6bcc36;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y = ((y | st) ^ st & 0x213) + (st + v) * 659;
            int shift = v & 0x1f;
            Integer.rotateRight(y, shift);
            for (int t = 0; t < 4; t++) {
                y += x - y;
            }
            int m = st ^ Integer.reverse(v) ^ (x ^ y << (x & 0x1f));
            st = Integer.rotateRight(y, shift);
            x = m ^ (m << (state & 0x1f) ^ st << (y & 0x1f));
            out[i] = Integer.rotateLeft(x, 11) ^ st ^ y;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Equal values keep their order; descending shifts smaller values right instead of
            // larger ones.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, keyed by seedBoost and state; a null
     * array gives an empty result.
     */
    public byte[] mixBytes(byte[] in, int seedBoost) {
        int z = seedBoost ^ state;
        int t = 0xa6bcce3 ^ Integer.reverse(z);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int m = t + t + Integer.rotateLeft(t, z & 0x1f);
            int k = z ^ Integer.rotateRight(z, m & 0x1f);
            int r = m + t;
            int round = 1;
            while (round-- > 0) {
                // Runs once with round = 0, so the test is whether r differs from bitCount(state).
                if ((Integer.bitCount(state) ^ r) != round) {
                    r = t * k;
                } else {
                    k = t - state - (r + t);
                }
            }
            z = k ^ ((t | t) ^ t & 0x2d3 ^ Integer.rotateRight(t, k & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(r, 25) ^ z ^ t);
        }
        return out;
    }
}
