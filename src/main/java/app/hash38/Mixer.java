package app.hash38;

import app.hash52.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixes 32-bit values and small primitive arrays with XOR, rotate and multiply steps.
 */
public final class Mixer {

    public final long salt;
    /**
     * Every method starts its mix from this value and none of them assign it, so equal input on
     * one instance gives equal output. Changing it changes every result.
     */
    public int state = 483144;

    public Mixer() {
        salt = 624625302L;
    }

    /**
     * Returns one mixed value per element, in input order. A null array gives an empty array, and
     * only the first 32 elements are used, so 40 inputs yield 32 outputs. All int arithmetic wraps
     * and never throws.
     */
    public int[] mixInts(int[] values) {
        int a = state;
        Integer.reverseBytes(a);
        int b = 624625655;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = 4;
            int t;
            do {
                t = a ^ a;
                // Java uses only the low five bits of an int shift or rotate distance, so & 0x1f
                // keeps the result unchanged while making the range 0..31 explicit. For example,
                // 37 becomes 5.
                a += t >>> (shift & 0x1f);
            } while (--shift > 0);
            if (t >>> (a & 0x1f) != 4) {
                a -= t * a ^ (Integer.bitCount(b) ^ t);
                b -= Integer.rotateLeft(b, t & 0x1f);
            } else {
                t -= x + a;
            }
            int u = t - (a + t + (a - state));
            int m = Integer.rotateRight(b, a & 0x1f) + u * a ^ u;
            // Java binds - tighter than ^, so this is a ^ (rotateLeft(b, 20) - m). Regrouping the
            // operators changes every output.
            out[i] = a ^ Integer.rotateLeft(b, 20) - m;
        }
        return out;
    }
    /**
     * Mixes each element, then sorts the mixed values, so out[i] no longer lines up with
     * values[i]. A null array gives an empty array, and at most 32 elements are used.
     */
    public int[] mixSortedInts(int[] values, boolean descending) {
        int a = state; int b = Integer.reverse(a) ^ 0x253b08fd;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = b ^ ((a | a) ^ a & 0x3ba) + (a ^ x);
            int u = a + state;
            int w = u - Integer.rotateLeft(t, u & 0x1f);
            b = t - ((x + t) * 35 ^ (w + 624625917) * 401);
            a = w ^ (b * 624625917 ^ (Integer.reverse(624625917) ^ w));
            for (int k = 0; k < 3; k++) {
                a += (a | 0x253b08fd) ^ a & 0x2f6 ^ (624625917 + b) * 335;
            }
            out[i] = Integer.rotateLeft(624625917, 4) - b ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            // The strict comparison stops at equal values, which keeps the sort stable. The
            // descending flag only reverses the test.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }
    /**
     * Same contract as mixSortedInts: at most 32 mixed values, returned sorted rather than in
     * input order.
     */
    public int[] mixOrderedInts(int[] values, boolean descending) {
        int a = state;
        int b = 624625623;
        int c = Integer.reverseBytes(a) ^ 0x253b07d7;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = a - (b + a);
            int u = b + (c - t);
            a = (t & 0x227 ^ (t | c)) + Integer.rotateRight(u, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((a + u) * 523 >= k) {
                    c ^= (u ^ c) - ((state | u) ^ u & 0x1ce);
                } else {
                    c += c - state;
                }
            }
            b = u + (a >> (state & 0x1f)) ^ (x + c) * 119 - (c + c) * 477;
            out[i] = Integer.rotateLeft(b, 3) ^ a ^ c;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and the first 16 columns of each row. The row index never
     * enters the mix, and null or empty rows leave the state untouched. A null row therefore
     * hashes the same as no row at all, and a null matrix gives the hash of the start state.
     */
    public long hashMatrix(int[][] matrix) {
        int a = state;
        int b = 624625575;
        int c = Integer.bitCount(a) ^ 0x253b07a7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            // Rows may have different lengths; each one is capped on its own.
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Columns are read right to left within the capped width. For a 20-element row,
                // cols is 16, so indices 15 down to 0 are read and 16..19 are ignored.
                int v = matrix[r][cols - 1 - col];
                int t = a ^ c * v - (b - state);
                a = t + (((b | t) ^ b & 0x222) - (state ^ c)) ^ Integer.highestOneBit(v) ^ (b ^ b);
                b ^= b ^ v ^ c + a;
                for (int k = 0; k < 3; k++) {
                    if (b + b <= a) {
                        a += Integer.rotateLeft(b, c & 0x1f) - (b + v) * 657;
                    } else {
                        b += (Integer.reverse(b) ^ c) + ((a | c) ^ a & 0x17a);
                    }
                }
            }
        }
        // Packs two ints into one long: the first expression goes to the high 32 bits and b to the
        // low 32. Masking b with 0xffffffffL stops sign extension. For b = -1 the low half is
        // 0x00000000ffffffff, so the XOR leaves the high half untouched.
        return ((long) (Integer.rotateLeft(b, 12) + c ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Returns 16 weighted counters. Only the first 64 chars are read, and they are visited from
     * the last of those back to the first. A null string counts as empty and leaves every counter
     * at 0.
     */
    public int[] charHistogram(String value) {
        int a = state;
        int b = 0x253b0728 ^ Integer.reverseBytes(a);
        String s = value == null ? "" : value; int n = Math.min(s.length(), 64); int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            int[] t = new int[4];
            char ch = s.charAt(n - 1 - i);
            int u = b - state;
            a ^= b - u;
            b = u ^ a;
            t[0] = u - state;
            t[1] = a + b;
            t[2] = Integer.rotateLeft(b, ch & 0x1f);
            t[3] = (u | u) ^ u & 0xfc;
            for (int k = 0; k < 4; k++) {
                u = (a >>> (t[k] & 0x1f)) - (u ^ b);
            }
            // Clearing the sign bit before % keeps the slot in 0..15. Without the mask, -1 % 16 is
            // -1 and the index would throw. With it, -1 becomes 2147483647, which is slot 15. Each
            // char adds a weight of (b & 3) + 1, from 1 to 4, so the counters sum to between n and
            // 4n.
            out[((Integer.rotateLeft(u, 31) + b ^ a) & 0x7fffffff) % 16] += (b & 3) + 1;
        }
        return out;
    }
    /**
     * Returns one scaled value per element, at most 32. A null array gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int a = state;
        int b = 624625596;
        int c = Integer.bitCount(a) ^ 0x253b07bc;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 3; k > 0; k--) {
                b -= b + b ^ Integer.rotateLeft(b, c & 0x1f);
                a += c * k;
            }
            c ^= c ^ c;
            a = a - (a >>> (a & 0x1f)) + (Integer.highestOneBit(c) ^ b);
            // The factor (x & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1, so it is
            // never zero. Taking abs on the double keeps c = Integer.MIN_VALUE at 2147483648.0,
            // where int abs would stay negative. The scale is positive, so each output keeps its
            // input's sign. Zero stays zero, and NaN or infinity pass through.
            out[i] = values[i] * (((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
    public int mixInt(int seed) {
        int x = state ^ seed;
        int b = 624625921;
        int c = Integer.reverse(x) ^ 0x253b0901;
        for (int k = 2; k >= 0; k--) {
            c -= b * c;
            b += (b ^ k) - (c >> (c & 0x1f));
        }
        int d = b ^ Integer.reverse(state);
        int e = x + (c ^ seed ^ d * seed);
        int f = e * state;
        int g;
        if (f * state <= f) {
            g = (d | state) ^ d & 0xbc ^ e + e ^ f;
            d ^= e + g;
        } else {
            g = f - ((f >>> (f & 0x1f)) - (Integer.bitCount(seed) ^ d));
        }
        int h = e ^ (d + g) * 825 - Integer.rotateLeft(d, state & 0x1f);
        return g + g * h ^ (h ^ Integer.rotateLeft(d, 13));
    }
    /**
     * Reads at most the first 32 ids, last to first, so reordering the ids changes the hash. A
     * null array gives the hash of the start state.
     */
    public long hashLongs(long[] ids) {
        int a = state;
        int b = 624626145;
        int c = Integer.reverse(a) ^ 0x253b09e1;
        final int n = ids == null ? 0 : Math.min(ids.length, 32);
        for (int i = 0; i < n; i++) {
            long v = ids[n - 1 - i];
            // Folds the high word into the low one the way Long.hashCode does: 1L << 32 folds to 1
            // and -1L folds to 0.
            int folded = (int) (v ^ v >>> 32);
            c = c * a ^ (b + state) * 455;
            if ((c + c) * 271 >= b) {
                int t = c - (c + b) * 249;
                c = t + (((t | t) ^ t & 0x2eb) - (state ^ a));
            } else {
                b = Integer.rotateLeft(c, a & 0x1f) ^ a * folded;
            }
            b = a + a - ((b + folded | c) ^ c & 0x27d);
            for (int k = 2; k > 0; k--) {
                if (b + a > 8) {
                    a += a - folded - ((a | b) ^ a & 0x24c);
                } else {
                    c += b >>> (a & 0x1f);
                }
            }
        }
        // Same packing as the other long hashes: the mixed int goes in the high word and b in the
        // low word.
        return ((long) (Integer.rotateLeft(b, 14) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Returns 15 weighted counters, each char adding 1 to 4. The sign-clearing mask keeps the slot
     * in 0..14.
     */
    public int[] charBuckets(String text) {
        int a = state;
        int b = 624625977;
        int c = Integer.reverseBytes(a) ^ 0x253b0939;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64); int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            a += b * a;
            int t = c ^ (state + a ^ (Integer.reverseBytes(c) ^ a));
            if (b >>> (a & 0x1f) != a) {
                b = b + (a + b) ^ (a ^ t);
            } else {
                a -= (t + a) * 239;
            }
            c = t ^ (b ^ b) + (a ^ b);
            for (int k = 0; k < 2; k++) {
                int u = c + (c - state);
                c = u ^ u << (a & 0x1f);
            }
            out[((Integer.rotateLeft(b, 6) + c ^ a) & 0x7fffffff) % 15] += (c & 3) + 1;
        }
        return out;
    }
    /**
     * Counts strings under the key trimmed text plus a lowercase hex tag of 0..1f, for example
     * "1a" for 26. Entries merge only when both parts agree. A null element counts under "" plus
     * its tag. The mix uses the untrimmed hashCode, so " a" and "a" can end up with different
     * tags. Keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int a = state;
        int b = 624625786;
        int c = Integer.reverseBytes(a) ^ 0x253b087a;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i] == null ? 0 : values[i].hashCode();
            int t = c + a * b;
            b = b + v + (a >> (a & 0x1f));
            for (int k = 0; k < 3; k++) {
                t = a << (b & 0x1f);
            }
            c = t ^ v + b - (t + a) * 211;
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 19) + c ^ a) & 0x1f);
            // A count starts at 1 the first time an exact key appears and grows by one on each
            // repeat.
            Integer prev = out.get(key); out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
    /**
     * Creates a new HashMixer2 on every call and mixes its scrambleInt result with state.
     */
    public int mixWithHelper(int value) {
        HashMixer2 helper = new HashMixer2(); int m = helper.scrambleInt(value);
        int x = state ^ m;
        int reversed = Integer.reverse(x);
        int b = 624626197;
        int d = x - m;
        int e = ((reversed ^ 0x253b0a15 ^ (x >> (x & 0x1f)) - (0x253b0a15 ^ state)) + state) * 123;
        int f = (d ^ e) + (624626197 - e) ^ d;
        for (int k = 2; k > 0; k--) {
            if ((f + b) * 767 < 11) {
                b ^= (Integer.highestOneBit(state) ^ e) - Integer.rotateRight(f, state & 0x1f);
            } else {
                f = b >> (b & 0x1f);
            }
        }
        return f ^ Integer.rotateLeft(b, 14) + (e - (state * f ^ (e ^ state)));
    }
    /**
     * Scans at most 32 values and returns the last position whose mixed value equals target, or -1
     * when the array is null, empty or has no match. The mixed value depends on the running state
     * and each element, not on the element alone. There is no early exit, so a later match
     * replaces an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int x = state ^ target;
        int b = 624626107;
        int c = Integer.bitCount(x) ^ 0x253b09bb;
        int n = values == null ? 0 : Math.min(values.length, 32); int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ (x - c ^ c * x);
            int u = b - (c >> (state & 0x1f));
            x = Integer.rotateLeft(u, t & 0x1f) ^ (t ^ t);
            if (c * v <= v) {
                c = Integer.highestOneBit(x) ^ x;
                x += Integer.highestOneBit(x) ^ u;
            } else {
                c -= x * x;
            }
            for (int k = 0; k < 4; k++) {
                if ((x + k) * 989 != u) {
                    u += x * c;
                } else {
                    x ^= u ^ x;
                }
            }
            b = x << (state & 0x1f);
            if ((Integer.rotateLeft(b, 1) ^ x ^ c) == target) {
                result = i;
            }
        }
        return result;
    }
    public int scrambleValue(int key) {
        int x = state ^ key;
        int c = Integer.bitCount(x) ^ 0x253b08ef;
        int d;
        if ((x + 624625903) * 411 >= c) {
            d = 624625903 - (-197337674 - (x >> (c & 0x1f)));
            c -= c - key - (c + x) * 919;
        } else {
            d = 624625903 + ((624625903 >> (c & 0x1f)) - (c - x));
        }
        int e = d + Integer.rotateRight(x, state & 0x1f);
        int f = e + (e + e);
        for (int k = 2; k > 0; k--) {
            if ((Integer.reverseBytes(k) ^ x) < 14) {
                x ^= Integer.rotateLeft(f, state & 0x1f) ^ (f + x) * 569;
            } else {
                f ^= (f ^ f) + ((f | f) ^ f & 0x153);
            }
        }
        int g = f + (x * state + (Integer.reverse(state) ^ x));
        // Here too, + and - bind tighter than ^, so the final ^ x applies to the whole difference.
        return Integer.rotateLeft(g + (Integer.reverse(g) ^ c ^ (Integer.bitCount(g) ^ g)), 24)
                - (c + (((c | x) ^ c & 0x27) - (x << (key & 0x1f)))) ^ x;
    }
    /**
     * Returns min(64, max(0, limit)) longs: a negative limit gives an empty list and 100 gives 64.
     * The limit itself also enters the mix, so two limits never share a prefix of outputs.
     */
    public List<Long> longSequence(int limit) {
        int x = state ^ limit;
        int b = 624625771;
        int c = Integer.reverseBytes(x) ^ 0x253b086b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int s = n - 1 - i;
            int t = b - b ^ x * c;
            int u = t ^ Integer.bitCount(t);
            c += Integer.reverseBytes(c) ^ x;
            int w = Integer.highestOneBit(state) ^ c;
            // s runs from n - 1 down to 0, and the mask wraps it. For example, s = 40 gives a
            // shift of 8.
            int shift = s & 0x1f;
            x -= w ^ Integer.rotateRight(x, shift);
            b = u - ((s + c) * 509 ^ u << shift);
            for (int k = 1; k > 0; k--) {
                int y = b - (c + c) * 287;
                b = y - Integer.rotateRight(x, y & 0x1f);
            }
            out.add(((long) (Integer.rotateLeft(b, 28) ^ x ^ c) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same caps, null handling and right-to-left column order as hashMatrix.
     */
    public long hashGrid(int[][] grid) {
        int a = state;
        int b = 624625607;
        int c = Integer.reverseBytes(a) ^ 0x253b07c7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][cols - 1 - col];
                int t = (state + c) * 183;
                a ^= a ^ v;
                int shift = a & 0x1f;
                int u = t - Integer.rotateRight(c, shift);
                b = u - u + ((u | a) ^ u & 0x33);
                switch ((Integer.reverseBytes(state) ^ a) & 3) {
                    case 0: a += Integer.rotateRight(b, v & 0x1f); break;
                    case 1: a ^= Integer.highestOneBit(state) ^ c; break;
                    case 2: c ^= (c + b) * 839 + (a - state); break;
                    default: c ^= v * a ^ Integer.rotateLeft(c, shift); break;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 3) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Mixes at most 32 values, then selection-sorts them in place. Swapping equal ints cannot be
     * observed, so the sort's lack of stability does not matter.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int a = state;
        int b = 624625957;
        int c = Integer.reverseBytes(a) ^ 0x253b0925;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = values[i];
            int t = a ^ (b + c) * 215;
            c ^= t + t;
            int u = t + c;
            b ^= t << (state & 0x1f) ^ u * 823;
            // Shift binds tighter than &, so this is (b << (key & 0x1f)) & 3.
            switch (b << (key & 0x1f) & 3) {
                case 0: b += Integer.rotateRight(t, state & 0x1f) + (b >> (state & 0x1f)); break;
                case 1: c -= Integer.rotateRight(c, b & 0x1f); break;
                case 2: b -= u * 93; break;
                case 3: b <<= b & 0x1f; break;
                default: t ^= t + b; break;
            }
            for (int k = 2; k > 0; k--) {
                if ((Integer.highestOneBit(k - 1) ^ b) == c) {
                    c -= t - state;
                } else {
                    t -= t + b;
                }
            }
            a = t + Integer.rotateLeft(t, c & 0x1f);
            out[i] = Integer.rotateLeft(b, 16) ^ a ^ c;
        }
        // selection sort
        for (int i = 0; i < n; i++) { int best = i; for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        return out;
    }
    /**
     * Same contract as scaleDoubles: at most 32 outputs, a positive scale in 1..128 divided by at
     * least 1.
     */
    public double[] mixDoubles(double[] values) {
        int a = state;
        int b = 624625418;
        int c = Integer.bitCount(a) ^ 0x253b070a;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. Values that differ only
            // in sign, exponent or upper mantissa bits give the same bits: 1.0 and 2.0 both give
            // 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a - bits;
            int u = t + (Integer.rotateLeft(b, t & 0x1f) - (b ^ b));
            b = b ^ Integer.lowestOneBit(b) ^ u - b;
            switch (((u | u) ^ u & 0x171) & 3) {
                case 0: b -= b ^ b ^ c + b; break;
                case 1: u += (b + u) * 619 + b * c; break;
                case 2: u += u - c; break;
                default: u -= c - b - (Integer.reverse(state) ^ c); break;
            }
            int w = (bits | c) ^ c & 0x2b5;
            a = u - state ^ w;
            Integer.rotateRight(b, state & 0x1f);
            Integer.bitCount(b);
            for (int k = 0; k < 4; k++) {
                c ^= c ^ a;
            }
            // The divisor is at least 1, even for c = Integer.MIN_VALUE, because abs is taken on
            // the double.
            out[i] = values[i] * (((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
    /**
     * Returns one value per element, at most 32, in input order. Each element's value depends on
     * the state left by the earlier elements.
     */
    public int[] mixChain(int[] values) {
        int a = state;
        int b = 624625412;
        int c = Integer.bitCount(a) ^ 0x253b0704;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = values[i];
            int t = (Integer.reverseBytes(c) ^ c) - (c - a);
            switch (b * t & 3) {
                case 0: b = Integer.rotateRight(c, t & 0x1f); break;
                case 1: c -= c >> (state & 0x1f); break;
                default: c ^= state ^ b; break;
            }
            int u = b - state + (t + t) * 739 ^ t;
            int shift = u & 0x1f;
            c -= (c >> shift) - Integer.rotateRight(b, shift);
            b -= b - c - (c - b);
            if ((b + u) * 967 == c) {
                b += b + b;
                a = u + ((c >>> (state & 0x1f)) + Integer.rotateLeft(b, shift));
            } else {
                a = u ^ b + c + Integer.rotateRight(c, state & 0x1f);
            }
            out[i] = Integer.rotateLeft(b, 10) - c ^ a;
        }
        return out;
    }
    /**
     * Output keys are prefix + key + toHexString of a mixed int. Negatives print as 8 digits, so
     * -1 gives "ffffffff", and leading zeros are dropped. A null map gives an empty map and a null
     * prefix acts as "". Null keys and values become "null". The source's iteration order drives
     * the mix, so the same entries in another order can get other suffixes.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624625346;
        int c = Integer.reverse(a) ^ 0x253b06c2;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey()); int k = key.hashCode();
            int t = b - a * b;
            if (c - c > t) {
                c = (c + a) * 329;
            } else {
                a ^= a - state ^ (c + c) * 201;
            }
            int u = t - (t * k + (a + a) * 777);
            int w = u - ((state + u) * 319 - (u ^ u));
            b = w - (Integer.reverseBytes(k) ^ w);
            a = (a + state) * 271 + Integer.rotateLeft(c, b & 0x1f);
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(b, 31) + c ^ a);
            // If two entries produce the same key, the later value replaces the earlier one but
            // the key keeps its first position.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Reads at most the first 64 chars from last to first and cuts the reversed text into chunks.
     * "abc" yields pieces of "cba", and joining the chunks gives the reversed prefix. Every chunk
     * is non-empty because the char is appended before the cut test.
     */
    public String[] splitWords(String value) {
        int a = state; int b = Integer.reverse(a) ^ 0x253b07a2; String s = value == null ? "" : value; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = a + (a * 624625570 + a * c);
            int u = b ^ Integer.highestOneBit(b);
            int w;
            if (Integer.rotateLeft(t, t & 0x1f) > c) {
                t ^= t - state;
                w = (u >>> 2) + (624625570 + u);
            } else {
                w = t - u;
            }
            int y = u - w;
            b = Integer.rotateLeft(y, y & 0x1f) - Integer.rotateRight(t, t & 0x1f);
            int z = t ^ (624625570 >> (c & 0x1f)) - (Integer.lowestOneBit(b) ^ b);
            a = z ^ z - c + (z + c);
            cur.append((char) c);
            if (((Integer.rotateLeft(624625570, 1) + b ^ a) & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Flushes the trailing chunk. An empty or null string yields an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
    /**
     * Same key scheme and null handling as prefixKeys, with a different mix.
     */
    public Map<String, String> rekeyWithHex(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624626272;
        int c = Integer.reverse(a) ^ 0x253b0a60;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey()); int k = key.hashCode();
            int shift = c & 0x1f;
            int t = b ^ Integer.rotateRight(a, shift);
            if (state + t != a) {
                b = t ^ ((t | k) ^ t & 0x283) - (a ^ t);
                c ^= Integer.highestOneBit(k);
            } else {
                b = Integer.rotateRight(c, t & 0x1f) - Integer.rotateLeft(t, shift);
            }
            int[] parts = new int[4];
            c = (c ^ (Integer.highestOneBit(c) ^ a)) - (a + b + a * b);
            parts[0] = a * c;
            parts[1] = (a + a) * 325;
            parts[2] = k ^ b;
            parts[3] = Integer.rotateLeft(b, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                a ^= parts[j] * c - (b >> (a & 0x1f));
            }
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(b, 13) + c ^ a);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Same reversed chunking as splitWords, cutting when the low bit of the mix is 0.
     */
    public List<String> splitChunks(String value) {
        int a = state;
        int b = 624625722;
        int d = Integer.reverseBytes(a) ^ 0x253b083a;
        String s = value == null ? "" : value; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b += d << (a & 0x1f);
            Integer.lowestOneBit(d);
            Integer.reverse(c);
            for (int k = 0; k < 4; k++) {
                d = (state + b) * 459;
            }
            a -= Integer.highestOneBit(a) ^ d;
            d += b * d;
            for (int k = 2; k >= 0; k--) {
                if ((b ^ a) == d) {
                    a ^= b ^ d;
                } else {
                    a += (d + k) * 91;
                }
            }
            cur.append((char) c);
            if (((Integer.rotateLeft(b, 14) ^ a ^ d) & 1) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Hashes at most the first 64 chars in forward order. A null value hashes like "".
     */
    public int hashString(String value, int seed) {
        int a = seed ^ state; int b = 624625312; String input = value == null ? "" : value; int n = Math.min(input.length(), 64);
        int d = Integer.bitCount(a) ^ 0x253b06a0;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int m = d + (a - state + Integer.rotateRight(d, state & 0x1f));
            int shift = b & 0x1f;
            a ^= Integer.rotateRight(a, shift) - Integer.rotateRight(b, shift);
            if (((a | m) ^ a & 0xc) <= a) {
                a ^= Integer.rotateRight(a, c & 0x1f) ^ m << (m & 0x1f);
            }
            b = state * a;
            d = m ^ (b + b) * 751;
        }
        return Integer.rotateLeft(b, 13) + d ^ a;
    }
    /**
     * Mixes both ints with state, then XORs in the gcd of the offset operands.
     */
    public long gcdMix(int left, int right) {
        int[] parts = new int[3];
        int a = left ^ right ^ state; int b = Integer.reverseBytes(a) ^ 0x253b0a6a;
        int d = 624626282 + ((0x253b0a6a ^ state) + (b ^ a));
        parts[0] = a + b;
        parts[1] = Integer.rotateLeft(a, state & 0x1f);
        parts[2] = b - left;
        for (int k = 0; k < 3; k++) {
            d = Integer.rotateRight(d, parts[k] & 0x1f);
        }
        int f = d + (d + left + (a + d));
        int g = b ^ ((f | f) ^ f & 0x3d4) + (f >> (left & 0x1f));
        int h = f - (((f | a) ^ f & 0x385) + ((state | a) ^ a & 0x20a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (x & 0xff) + 1 then puts both operands in 1..2147483904, so neither is ever zero. For
        // example, left = 12 and right = 18 with zero low bytes give x = 13 and y = 19.
        long x = Math.abs((long) left) + (a & 0xff) + 1L; long y = Math.abs((long) right) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long t = x % y; x = y; y = t; }
        // When the loop ends, x holds the greatest common divisor of the two offset operands,
        // which is at least 1.
        return x ^ (a ^ Integer.rotateLeft(h, 7) - g);
    }
    /**
     * Same key scheme and null handling as prefixKeys.
     */
    public Map<String, String> remapKeys(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624625916;
        int c = Integer.reverseBytes(a) ^ 0x253b08fc;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey()); int k = key.hashCode();
            int t = b - (((a | b) ^ a & 0x2b4) + Integer.rotateRight(a, state & 0x1f));
            a += Integer.reverseBytes(state) ^ a;
            c ^= t * k + (Integer.reverseBytes(state) ^ c);
            switch (Integer.rotateLeft(a, c & 0x1f) & 3) {
                case 0: c = Integer.reverse(a) ^ a; break;
                case 1: c += c * a - (state ^ t); break;
                default: t += (Integer.highestOneBit(k) ^ c) - (a + a); break;
            }
            b = t + Integer.rotateLeft(t, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                a += Integer.lowestOneBit(b) ^ b;
            }
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(b, 7) ^ a ^ c);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Buckets are TreeMap keys, so they come out in ascending order and only buckets that received
     * a value exist. Lists hold v ^ c, not the raw value. Input is read last to first, so each
     * list runs in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] values) {
        int a = state;
        int b = 624625773;
        int c = Integer.bitCount(a) ^ 0x253b086d;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            if ((Integer.lowestOneBit(v) ^ c) < c) {
                b ^= c >>> (b & 0x1f);
                c ^= (b + a) * 979 ^ (a + v) * 187;
            } else {
                a += a;
            }
            c -= b + c ^ (Integer.bitCount(b) ^ c);
            a += c + c - (c ^ c);
            b ^= a - state;
            // Masking before % 5 keeps the bucket in 0..4. -1 becomes 2147483647, which is bucket
            // 2.
            int bucket = ((Integer.rotateLeft(b, 13) - c ^ a) & 0x7fffffff) % 5;
            List<Integer> slot = out.get(bucket); if (slot == null) { slot = new ArrayList<>(); out.put(bucket, slot); }
            slot.add(v ^ c);
        }
        return out;
    }
    /**
     * Like bucketByModFive, but buckets are in 0..10 and kept in first-seen order.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] values) {
        int a = state;
        int b = 624625337;
        int c = Integer.reverse(a) ^ 0x253b06b9;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = a + c ^ a >> (state & 0x1f);
            int u = Integer.rotateLeft(t, t & 0x1f) + (t + t);
            int w = u ^ (t ^ u) + (t >> (b & 0x1f));
            a = t - Integer.rotateLeft(t, v & 0x1f) + Integer.rotateRight(b, w & 0x1f);
            c = w + (w ^ b);
            b ^= (b | v) ^ b & 0x107;
            int bucket = ((Integer.rotateLeft(b, 30) ^ a ^ c) & 0x7fffffff) % 11;
            List<Integer> slot = out.get(bucket); if (slot == null) { slot = new ArrayList<>(); out.put(bucket, slot); }
            slot.add(v ^ c);
        }
        return out;
    }
    /**
     * Returns at most 32 values in input order, each depending on all earlier elements.
     */
    public int[] mixRunning(int[] values) {
        int a = state;
        int b = 624625386;
        int c = Integer.bitCount(a) ^ 0x253b06ea;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b + (((b | b) ^ b & 0x164) - ((a | v) ^ a & 0x2a3));
            int shift = v & 0x1f;
            int m = Integer.rotateLeft(t, shift) + (t - c);
            int left;
            int right;
            if ((t ^ m) == t) {
                m ^= v + a;
                left = Integer.rotateLeft(t, shift);
                right = m * a;
            } else {
                left = m | m;
                right = m & 0x255;
            }
            int w = left ^ right;
            c = m - (m >> shift);
            a += c ^ a;
            b = w + (c + a + w * c);
            out[i] = Integer.rotateLeft(b, 27) + c ^ a;
        }
        return out;
    }
    /**
     * Returns the last matching position or -1. Every element is mixed, even after a match.
     */
    public int findMatchIndex(int[] values, int target) {
        int a = state ^ target; int m = 624625795; int b = Integer.bitCount(a) ^ 0x253b0883;
        int n = values == null ? 0 : Math.min(values.length, 32); int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            m += Integer.rotateRight(a, state & 0x1f) - (m ^ v);
            if ((Integer.bitCount(a) ^ b) != a) {
                int t = m + (m + m + (Integer.reverseBytes(v) ^ m));
                m = ((state | a) ^ a & 0x176) + t * a;
            } else {
                b ^= b * v;
            }
            int u = b ^ (Integer.rotateLeft(b, v & 0x1f) ^ ((m | m) ^ m & 0x355));
            b = u - ((Integer.lowestOneBit(a) ^ m) + (m >>> (u & 0x1f))) ^ m ^ (v + m) * 831;
            if ((Integer.rotateLeft(m, 25) + b ^ a) == target) {
                result = i;
            }
        }
        return result;
    }
    /**
     * Same caps, null handling and right-to-left column order as hashMatrix.
     */
    public long hashGridWide(int[][] grid) {
        int a = state;
        int b = 624625388;
        int c = Integer.reverse(a) ^ 0x253b06ec;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][cols - 1 - col];
                int t = Integer.bitCount(b) ^ a;
                int shift = v & 0x1f;
                int u = b - (t + (a >>> shift));
                int w = u - a + (c >>> shift) + u;
                a += (a | w) ^ a & 0x102;
                for (int k = 0; k < 3; k++) {
                    a += w + w;
                    int bits = w & 0x1f;
                    c = (w >> bits) + (a >>> bits);
                }
                b = w + Integer.rotateRight(w, shift);
                for (int k = 0; k < 4; k++) {
                    c ^= b >>> (state & 0x1f) ^ c >> (b & 0x1f);
                    b -= (Integer.reverseBytes(state) ^ b) + (c + c) * 317;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 11) + c ^ a) << 32) ^ (b & 0xffffffffL);
    }
    public int combineInts(int left, int right) {
        int a = left ^ right ^ state; int b = Integer.reverseBytes(a) ^ 0x253b08b1;
        int d = 0x253b08b1 ^ (Integer.highestOneBit(a) ^ b);
        int e = b ^ (d ^ b);
        for (int i = 0; i < 3; i++) {
            a = a ^ (Integer.reverse(a) ^ d) ^ (e + d) * 677;
        }
        int f = d + a;
        int g = e ^ a + state;
        int h = a * state ^ (g + g) * 515;
        int r;
        if ((Integer.lowestOneBit(g) ^ h) > h) {
            r = f ^ (f << (f & 0x1f)) + (Integer.reverseBytes(g) ^ g);
            g -= (Integer.reverseBytes(g) ^ g) + (Integer.reverseBytes(state) ^ r);
        } else {
            r = f - (((h | state) ^ h & 0x3be) + (state + f));
        }
        return h ^ Integer.rotateLeft(r, 28) + g;
    }
    public int mixTriple(int value) {
        int[] parts = new int[3];
        int a = state ^ value;
        Integer.reverseBytes(a);
        int c = 624626292 - value + (a ^ state);
        int d = Integer.reverseBytes(state) ^ a;
        int e = a - (c + a ^ ((a | c) ^ a & 0x38c));
        parts[0] = Integer.rotateRight(e, state & 0x1f);
        parts[1] = (e | c) ^ e & 0x22e;
        parts[2] = c ^ c;
        for (int i = 0; i < 3; i++) { d ^= (Integer.lowestOneBit(e) ^ d) - (parts[i] + d) * 891; }
        int f = e ^ e - e + ((e | e) ^ e & 0x212);
        return f ^ Integer.rotateLeft(c, 26) - (d + (f ^ d));
    }

    /**
     * Returns 6 weighted counters from at most 64 chars read last to first.
     */
    public int[] charBucketsSix(String text) {
        int a = state;
        int b = 624625909;
        int d = Integer.reverse(a) ^ 0x253b08f5;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64); int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t;
            if ((a ^ d) >= 1) {
                b = d << (c & 0x1f);
                t = Integer.reverse(c) ^ a;
            } else {
                t = (Integer.highestOneBit(state) ^ d) - (a + d) * 313;
            }
            int u = b - t;
            b = u - u;
            int w = a - (b * a ^ a + b);
            a = w - (state ^ d ^ w + state);
            d -= Integer.rotateRight(a, a & 0x1f) ^ d - state;
            out[((Integer.rotateLeft(b, 25) - d ^ a) & 0x7fffffff) % 6] += (d & 3) + 1;
        }
        return out;
    }
    /**
     * Here c is the column index. Same caps and right-to-left column order as hashMatrix.
     */
    public long hashGridMixed(int[][] grid) {
        int a = state;
        int b = 624625378;
        int d = Integer.reverseBytes(a) ^ 0x253b06e2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                d = b * v;
                b += (b >> (b & 0x1f)) + (a >> (state & 0x1f));
                a += d ^ state;
                switch ((b ^ state) & 3) {
                    case 0: d += state; break;
                    case 1: d = state * a + ((v | d) ^ d & 0x1c8); break;
                    case 2: b -= d ^ state; break;
                    case 3: d -= d * a; break;
                    default: b = (Integer.lowestOneBit(a) ^ d) - (d - d) ^ b; break;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 29) ^ a ^ d) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Same key scheme and null handling as prefixKeys, with a different mix.
     */
    public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624625538;
        int c = Integer.reverse(a) ^ 0x253b0782;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int shift = b & 0x1f;
            int t = a >> shift ^ c >>> shift;
            int u = t + (a + c + (Integer.bitCount(t) ^ c));
            int w = u + state;
            Integer.bitCount(state);
            for (int i = 0; i < 2; i++) {
                w ^= (Integer.bitCount(c) ^ c) + Integer.rotateLeft(w, c & 0x1f);
            }
            for (int i = 0; i < 3; i++) {
                c += w - a;
                w += w ^ i ^ (a + w) * 761;
            }
            b = w + (((w | c) ^ w & 0x358) - (a << (c & 0x1f)));
            c ^= (c + c) * 459;
            String safeValue = String.valueOf(e.getValue());
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 19) - c ^ a), safeValue);
        }
        return out;
    }
    /**
     * Same keying rule as countTrimmed: trimmed text plus a hex tag of 0..1f, and null elements
     * count under "".
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int a = state; int b = Integer.reverseBytes(a) ^ 0x253b091b;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i] == null ? 0 : values[i].hashCode();
            int t = a + ((b ^ v) - (a << (b & 0x1f)));
            b += b - v + (Integer.bitCount(t) ^ 0x253b091b);
            a = t ^ 0x253b0902;
            Integer.rotateLeft(a, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                b -= (a >> (a & 0x1f)) + (b ^ 0x253b091b);
            }
            String safeKey = values[i] == null ? "" : values[i].trim();
            String key = safeKey + Integer.toHexString((Integer.rotateLeft(624625947, 9) ^ a ^ b) & 0x1f);
            Integer prev = out.get(key); out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
    /**
     * Reads at most 64 chars in forward order, so joining the chunks gives the prefix unchanged. A
     * cut happens when bit 2 of the mix is 0.
     */
    public List<String> splitTokens(String value) {
        int a = state;
        int b = 624626273;
        int d = Integer.reverse(a) ^ 0x253b0a61;
        String s = value == null ? "" : value; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            if ((Integer.lowestOneBit(d) ^ a) == b) {
                t = d + ((state | a) ^ a & 0x162);
                b += Integer.rotateRight(a, t & 0x1f);
            } else {
                t = d ^ d * d;
            }
            for (int k = 0; k < 3; k++) {
                if (a * b < b) {
                    b -= Integer.reverse(a) ^ t;
                } else {
                    t += (t | a) ^ t & 0x18;
                }
            }
            a ^= b ^ c ^ a * c;
            b += a * a ^ Integer.rotateRight(t, state & 0x1f);
            d = t ^ (b ^ b) - ((t | a) ^ t & 0x120);
            cur.append((char) c);
            if (((Integer.rotateLeft(b, 7) + d ^ a) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Unlike the other grid hashes, this one reads columns left to right.
     */
    public long hashPairs(int[][] grid) {
        int a = state;
        int b = 624625461;
        int d = Integer.reverseBytes(a) ^ 0x253b0735;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int[] parts = new int[2];
                int t = b + a;
                parts[0] = t * 767;
                parts[1] = Integer.rotateLeft(d, b & 0x1f);
                for (int k = 0; k < 2; k++) {
                    d = Integer.rotateLeft(d, d & 0x1f) - (a - parts[k]);
                }
                int m = d << (d & 0x1f);
                b = b ^ Integer.bitCount(state) ^ t * 159;
                d = m - ((b | b) ^ b & 0x3a6 ^ (b + m) * 549)
                        - ((b >> (a & 0x1f)) + (Integer.reverseBytes(v) ^ a));
            }
        }
        return ((long) (Integer.rotateLeft(b, 30) + d ^ a) << 32) ^ (b & 0xffffffffL);
    }
    /**
     * Forward chunking like splitTokens, cutting when bit 1 of the mix is 0.
     */
    public List<String> splitSegments(String value) {
        int a = state;
        int b = 624625588;
        int d = Integer.reverse(a) ^ 0x253b07b4;
        String s = value == null ? "" : value; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            a = a + b ^ Integer.rotateRight(b, b & 0x1f);
            for (int k = 0; k < 4; k++) {
                if ((b + b) * 657 >= 10) {
                    b = Integer.rotateLeft(a, a & 0x1f);
                } else {
                    a -= Integer.rotateLeft(d, a & 0x1f) + (a - state);
                }
            }
            int t = b ^ (a - b ^ Integer.rotateLeft(d, d & 0x1f));
            for (int k = 0; k < 4; k++) {
                a += d * state + (a ^ c);
                t += d * t + (state ^ t);
            }
            b = t + ((state ^ t) + ((t | c) ^ t & 0xd4));
            cur.append((char) c);
            if (((Integer.rotateLeft(b, 28) + d ^ a) & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Same key scheme and null handling as prefixKeys.
     */
    public Map<String, String> rekeyEntries(Map<String, String> source, String prefix) {
        int a = state;
        int b = 624625363;
        int c = Integer.reverse(a) ^ 0x253b06d3;
        Map<String, String> out = new LinkedHashMap<>(); if (source == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey()); int k = key.hashCode();
            for (int i = 2; i > 0; i--) {
                a -= Integer.rotateRight(a, state & 0x1f) <= i
                        ? (Integer.reverseBytes(b) ^ c) - Integer.rotateLeft(b, k & 0x1f) : state * c;
            }
            for (int i = 3; i >= 0; i--) {
                if ((Integer.highestOneBit(b) ^ a) >= b) {
                    b ^= Integer.lowestOneBit(b) ^ b;
                } else {
                    a += Integer.rotateRight(c, i & 0x1f);
                }
            }
            int t = a + (Integer.reverse(k) ^ c ^ ((a | c) ^ a & 0x1b4)) ^ c >>> (state & 0x1f);
            a = t ^ (b + t) * 103;
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(b, 31) + c ^ a);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Same contract as mixDoubles. The bits again come only from the low 32 bits of each double.
     */
    public double[] mixDoubleValues(double[] values) {
        int a = state;
        int b = 624625960;
        int c = Integer.reverseBytes(a) ^ 0x253b0928;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            c -= b >>> (state & 0x1f);
            b += state * b;
            int t = a ^ a * b;
            a = t - (bits + t) * 443;
            for (int k = 0; k < 4; k++) {
                if ((a ^ c) <= k) {
                    c >>= a & 0x1f;
                } else {
                    b = a + k + (b ^ Integer.reverse(c));
                }
            }
            for (int k = 3; k > 0; k--) {
                b = b + (Integer.lowestOneBit(state) ^ a)
                        + (Integer.rotateLeft(a, a & 0x1f) - (Integer.highestOneBit(k) ^ a));
            }
            out[i] = values[i] * (((Integer.rotateLeft(b, 31) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    public int mixSingle(int value) {
        int a = state ^ value; int c = 624625577; int b = Integer.bitCount(a) ^ 0x253b07a9;
        Integer.reverse(624625577);
        Integer.rotateLeft(b, 9);
        Integer.reverseBytes(b);
        for (int i = 0; i < 4; i++) {
            a -= (0x253b07a9 ^ state) - Integer.rotateRight(624625577, state & 0x1f);
        }
        if (a + value != b) {
            a ^= ((b | state) ^ b & 0x229) - b * b;
            b = Integer.highestOneBit(state) ^ a;
        } else {
            c = 624625577 + ((0x253b07a9 | b) ^ 0x129);
        }
        int d = b ^ (b + b) * 291;
        int e = a - (a + c);
        int f = e + ((state + e) * 873 + (value + d) * 807);
        return Integer.rotateLeft(c, 6) - d ^ f;
    }

    /**
     * Same gcd scheme as gcdMix: both operands are offset to at least 1 before Euclid's loop.
     */
    public long gcdCombine(int left, int right) {
        int[] parts = new int[2];
        int a = state ^ left ^ right; int b = Integer.reverseBytes(a) ^ 0x253b073b;
        int distance = 624625467 - (state + a) * 761;
        parts[0] = a >>> (b & 0x1f);
        parts[1] = (a | left) ^ a & 0x277;
        for (int i = 0; i < 2; i++) {
            b += parts[i] + distance;
        }
        int c = (a ^ state) - ((state | a) ^ a & 0x84);
        int d = c - a + Integer.rotateRight(b, b & 0x1f) + (b + b);
        int e = d - ((d + d) * 819 + Integer.rotateRight(c, state & 0x1f)) + (Integer.highestOneBit(left) ^ b)
                - state;
        long x = Math.abs((long) left) + (e & 0xff) + 1L; long y = Math.abs((long) right) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long t = x % y; x = y; y = t; }
        return x ^ (e ^ Integer.rotateLeft(c, 28) ^ b);
    }

    /**
     * Returns 13 weighted counters from at most 64 chars read last to first.
     */
    public int[] charBucketsThirteen(String text) {
        int a = state;
        int b = 624625996;
        int d = Integer.reverseBytes(a) ^ 0x253b094c;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64); int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b -= (b | b) ^ b & 0xfb ^ Integer.rotateRight(d, d & 0x1f);
            a += a - a - (d + b);
            for (int k = 0; k < 4; k++) {
                a -= d - a + (Integer.reverse(c) ^ a);
                d += (b | a) ^ b & 0x90;
            }
            for (int k = 0; k < 2; k++) {
                if (b - b < 2) {
                    d = d + a ^ (Integer.bitCount(d) ^ a);
                } else {
                    a += (d + d) * 631 ^ (Integer.reverse(k) ^ b);
                }
            }
            d = Integer.highestOneBit(d) ^ a;
            out[((Integer.rotateLeft(b, 7) + d ^ a) & 0x7fffffff) % 13] += (d & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes at most 32 values, then selection-sorts them, so positions no longer match the input.
     */
    public int[] mixSelectionSorted(int[] values, boolean descending) {
        int a = state;
        int b = 624626288;
        int c = Integer.reverseBytes(a) ^ 0x253b0a70;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a + b * a;
            int shift = v & 0x1f;
            c += c >> shift ^ c >>> shift;
            a = t + ((Integer.reverse(v) ^ t) + state * c);
            b -= v ^ b;
            for (int k = 0; k < 4; k++) {
                b += a - b + (c ^ c);
                a += Integer.reverse(a) ^ b;
            }
            out[i] = Integer.rotateLeft(b, 22) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) { int best = i; for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j; int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        return out;
    }

    public int mixRotate(int value) {
        int a = state ^ value; int b = 0x253b09d8 ^ Integer.reverseBytes(a);
        int d = b - (a ^ state);
        int e = 1249252272 + d;
        int f = d - a;
        int g;
        if ((e + d) * 267 < f) {
            d += ((f | d) ^ f & 0x48) - (Integer.bitCount(state) ^ e);
            g = e - (f + f);
        } else {
            g = e + ((f ^ value) + (f + value));
        }
        int h = f + ((d | f) ^ d & 0x11e);
        int mrot = g + ((g >>> (h & 0x1f)) - (h << (value & 0x1f)));
        int shift = mrot & 0x1f;
        return Integer.rotateLeft(mrot ^ (d >>> shift) + Integer.rotateRight(mrot, shift), 9) - d ^ h;
    }

    /**
     * Same caps, null handling and right-to-left column order as hashMatrix.
     */
    public long hashGridSum(int[][] grid) {
        int a = state;
        int b = 624625509;
        int d = Integer.reverse(a) ^ 0x253b0765;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                if ((Integer.lowestOneBit(state) ^ b) == 8) {
                    a ^= Integer.rotateLeft(a, b & 0x1f) - (d - a);
                } else {
                    d -= b * a;
                }
                int[] parts = {a + b, b - d, (a | a) ^ a & 0x355};
                for (int k = 0; k < 3; k++) {
                    int part = parts[k];
                }
                a += b - b;
                d = a >> (a & 0x1f);
                b += (a | a) ^ a & 0x2a9;
            }
        }
        return ((long) (Integer.rotateLeft(b, 10) + d ^ a) << 32) ^ (b & 0xffffffffL);
    }

    public int mixTail(int value) {
        int a = state ^ value; int reversed = Integer.reverseBytes(a);
        int c = 624625566;
        int b = (reversed ^ 0x253b079e) + (Integer.reverseBytes(a) ^ a);
        switch (((0x253b079e | value) ^ 0x198) & 3) {
            case 0: c = 624625566 - (a + 624625566) * 435; break;
            case 1: a ^= (624625566 + value) * 11 + (value ^ 0x253b079e); break;
            case 2: c = 0x253b079e ^ Integer.rotateRight(a, b & 0x1f); break;
            case 3: b = b * value ^ (Integer.reverseBytes(value) ^ a); break;
            default: c = 624625566 - (Integer.lowestOneBit(value) ^ 0x253b079e); break;
        }
        int t = Integer.rotateLeft(b, state & 0x1f) + (a - a) ^ b;
        int u = t ^ Integer.reverseBytes(t);
        return a ^ Integer.rotateLeft(c, 3) - u;
    }

    public int mixSlot(int seed) {
        int a = state ^ seed; int b = Integer.reverseBytes(a) ^ 0x253b0803; int rm = 624625667 - (b ^ b);
        int e = rm + (a - seed - (rm + seed) * 325);
        Integer.rotateLeft(a, a & 0x1f);
        for (int i = 0; i < 4; i++) { b -= (e + e) * 359; }
        int f = b + ((b | seed) ^ b & 0x27e ^ a - b);
        int g = e ^ e - f;
        int h;
        if (((g | g) ^ g & 0x248) != g) {
            g = (g + g) * 985;
            h = a - g;
        } else {
            h = a + (seed + a);
        }
        return Integer.rotateLeft(g, 23) - f ^ h;
    }

    /**
     * Reversed chunking like splitWords. A cut needs the low three bits of the mix to be 0, so
     * chunks tend to be longer.
     */
    public String[] splitBySegment(String text) {
        int a = state;
        int b = 624625800;
        int d = Integer.reverse(a) ^ 0x253b0888;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64); List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            a = (b << (a & 0x1f)) - (a ^ Integer.highestOneBit(a)) - (b ^ c);
            int t = d + ((d | d) ^ d & 0x321);
            int u;
            if ((t ^ t) >= c) {
                u = (a >>> (a & 0x1f)) - (a << (t & 0x1f)) ^ t;
                a ^= b * u + (Integer.highestOneBit(c) ^ b);
            } else {
                u = a >> (b & 0x1f) ^ t;
            }
            switch (b << (b & 0x1f) & 3) {
                case 0: a = Integer.lowestOneBit(u) ^ b ^ a; break;
                case 1: a = (state | b) ^ b & 0x5e; break;
                case 2: u ^= b * c; break;
                case 3: b = u >> (a & 0x1f) ^ (Integer.reverse(state) ^ a); break;
                default: u = (u + a) * 105 - (u ^ a); break;
            }
            int shift = c & 0x1f;
            d = u - ((a << (u & 0x1f)) + (b >> shift));
            b -= Integer.lowestOneBit(d) ^ d ^ a >> shift;
            cur.append((char) c);
            if (((Integer.rotateLeft(b, 21) + d ^ a) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last position whose mixed value equals target, or -1.
     */
    public int findLastIndex(int[] values, int target) {
        int a = state ^ target; int b = Integer.reverseBytes(a) ^ 0x253b073e; int m = 624625470; int n = values == null ? 0 : Math.min(values.length, 32); int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b + ((state | m) ^ m & 0x10e);
            for (int k = 2; k > 0; k--) {
                if ((state ^ t) > t) {
                    t ^= a - a;
                } else {
                    t = t ^ t ^ (a ^ t);
                }
            }
            int u = a ^ m - a;
            switch (u + t & 3) {
                case 0: t = Integer.lowestOneBit(v) ^ m; break;
                case 1: m = t >> (t & 0x1f); break;
                case 2: m -= (state | u) ^ u & 0x3e; break;
                case 3: m ^= m + t; break;
                default: t ^= (Integer.reverseBytes(u) ^ t) - (u + v) * 995; break;
            }
            b = t + (t + m) * 413;
            a = u ^ v * m + ((state | b) ^ b & 0x250);
            if ((Integer.rotateLeft(m, 24) + b ^ a) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Same gcd scheme as gcdMix, with different offsets in the low bytes.
     */
    public long gcdPair(int left, int right) {
        int a = left ^ right ^ state; int reversed = Integer.reverseBytes(a); int b = reversed ^ 0x253b0791;
        int d;
        if (b - b >= left) {
            int t = a - (a * left ^ 624625553 * state);
            d = t + ((b >>> 17) - Integer.rotateLeft(t, 17));
        } else {
            d = a - reversed;
        }
        int f = b - (-1521399222 - state ^ (d ^ d));
        int g = d + (f - -1521399222);
        int h = -1521399222 + (f + left - (g - left));
        int w = g + f + (g + state);
        long x = Math.abs((long) left) + (w & 0xff) + 1L; long y = Math.abs((long) right) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long t = x % y; x = y; y = t; }
        return x ^ (Integer.rotateLeft(h, 27) - f ^ w);
    }
    /**
     * Same keying rule as countTrimmed, with a different tag mix.
     */
    public Map<String, Integer> countSuffixed(String[] values) {
        int a = state; int b = Integer.bitCount(a) ^ 0x253b0967; final int n = values == null ? 0 : Math.min(values.length, 32); Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i] == null ? 0 : values[i].hashCode();
            int t = Integer.rotateLeft(b, 7) - Integer.rotateLeft(a, a & 0x1f);
            int u = t + ((Integer.highestOneBit(t) ^ 0x253b0967) - ((b | 0x253b0967) ^ b & 0x1b7));
            for (int k = 0; k < 3; k++) {
                u = u - 624626023 + ((state | b) ^ b & 0x34a);
            }
            b += (Integer.lowestOneBit(v) ^ 0x253b0967) + (Integer.reverse(state) ^ u);
            a = u - (Integer.reverse(v) ^ u);
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(624626023, 15) - b ^ a) & 0x1f);
            Integer prev = out.get(key); out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns 4 weighted counters from at most 64 chars read last to first.
     */
    public int[] charBucketsFour(String text) {
        int a = state; int b = 624625809; int d = Integer.reverseBytes(a) ^ 0x253b0891; String s = text == null ? "" : text; int n = Math.min(s.length(), 64); int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(b, a & 0x1f);
            int t = b ^ d;
            a += rotated ^ t;
            if ((a ^ b) != 0) {
                b += (state | b) ^ b & 0x37c ^ t;
            } else {
                d = (a | a) ^ a & 0x13e;
            }
            if (a >>> (state & 0x1f) == 20) {
                int u = a + (b ^ state);
                a = u ^ u;
            }
            b = (a ^ c) + (a - d);
            out[((Integer.rotateLeft(b, 26) ^ a ^ d) & 0x7fffffff) % 4] += (d & 3) + 1;
        }
        return out;
    }
}
