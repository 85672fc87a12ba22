/*
 * Deterministic integer mixing routines turn grids, arrays, strings, maps and single ints into
 * hashes, packed 64-bit words, scrambled copies, bucket tallies and rekeyed maps. Every method
 * builds its local state from the public seed field, and none of them writes it, so a result
 * depends only on seed and the arguments at call time. Each call keeps its state in locals and
 * caps its input at 16 by 16 grid cells, 32 array elements, 64 characters or 64 sequence steps,
 * treating null arguments as empty. Many long results pack a mixed high word above one state
 * variable kept as the low 32 bits.
 */
package app.hash78;

import app.hash10.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Public and mutable; changing it between two calls changes every later result, because each
     * method reads it both to initialise its state and inside its mixing steps.
     */
    public int seed = 626278;
    public final long salt = 451802250L;

    /**
     * Cells are read right to left within each row. Null rows contribute nothing, and a row of
     * length 20 contributes only indices 15 down to 0. An empty or null grid returns a value fixed
     * by seed alone.
     */
    public long hashGridRows(int[][] grid) {
        int h = seed, m = Integer.reverse(h) ^ 0x1aedf59d;
        int n = 451802525;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                // Runs two rounds, each choosing a branch by whether the popcount of m xor n
                // equals 26. In the else branch h - h and m ^ m are both zero, so n becomes 0.
                for (int k = 0; k < 2; k++) {
                    if ((Integer.bitCount(m) ^ n) == 26) m ^= n * h + (n + m);
                    else n = h - h - (m ^ m);
                }
                // Java binds & before ^ and ^ before |, so the tail is (n | v) ^ (n & 0x119) and
                // the head is (n - h) ^ that value. The same precedence governs every masked term
                // in this class.
                int w = m ^ (n - h ^ ((n | v) ^ n & 0x119));
                n = n * v + (h * w + (h + w));
                m = w - (Integer.reverse(v) ^ h ^ (w ^ n));
                // The shift count v & 31 keeps the cell's low five bits in the range 0 to 31.
                h ^= (this.seed ^ n) - (m << (v & 31));
            }
        }
        // Shifting binds before & and & before ^, so the high 32 bits are (rotateLeft(n, 29) + m)
        // ^ h. The low 32 bits are n, masked so that its sign does not spread into the high word.
        return (long) (Integer.rotateLeft(n, 29) + m ^ h) << 32 ^ n & 0xFFFFFFFFL;
    }

    /**
     * Each key is the trimmed token followed by one or two hex digits taken from a mix value
     * masked to 0..31. The same token can therefore be counted under several keys. For example, "a
     * " with a masked value of 18 becomes key "a12". The LinkedHashMap keeps keys in first-seen
     * order, and at most 32 tokens are read.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int h = this.seed, n = Integer.bitCount(h) ^ 0x1aedf4c5;
        int a = 451802309;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> chart = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tk = arr[i];
            // A null token adds 0 to the hash here and an empty prefix to its key.
            int hh = tk == null ? 0 : tk.hashCode();
            int t = n + a + Integer.rotateLeft(h, a & 31) ^ a;
            n = h * hh ^ t + this.seed;
            int u;
            // The test compares h + t with h under wrapping arithmetic. It is true when t is
            // non-negative and the sum does not overflow, or when a negative t makes the sum wrap
            // past the maximum.
            if (h + t >= h) { n ^= hh ^ h; u = n ^ this.seed; }
            else { t >>>= n & 31; u = Integer.rotateRight(n, h & 31); }
            a = t - u;
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(a, 9) ^ h ^ n) & 31);
            Integer prev = chart.get(key);
            // A new key starts at 1; a repeated key increments its stored count.
            chart.put(key, prev == null ? 1 : prev + 1);
        }
        return chart;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order. Joining the
     * returned parts reproduces that prefix exactly. An empty or null input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int h = this.seed;
        int n = Integer.reverse(h) ^ 0x1aedf700;
        int a = 451802880;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            a ^= (h | n) ^ h & 0x3e5;
            int s = a - a;
            for (int z = 0; z < 4; z++) h = a * a;
            n = n - (n - h ^ (Integer.bitCount(h) ^ h)) + (s ^ ((h | h) ^ h & 0x232));
            buf.append(c);
            // A piece is closed after the current character whenever bit 1 of the mix is zero, so
            // a piece can be a single character.
            if (((Integer.rotateLeft(a, 15) - n ^ h) & 2) == 0) { parts.add(buf.toString()); buf = new StringBuilder(); }
        }
        // Keeps the trailing unfinished piece so no character is dropped.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Fills six counters, stepping once for each of the first 64 characters.
     */
    public int[] histogramString(String input) {
        int h = this.seed, n = Integer.reverse(h) ^ 0x1aedf796;
        int a = 451803030;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            h -= n * a - (Integer.reverseBytes(h) ^ a);
            n ^= (this.seed + n) * 245 + (n - h);
            for (int k = 0; k < 4; k++) { n ^= a - h; h ^= this.seed * a + Integer.rotateLeft(n, a & 31); }
            a = a + (a ^ h) + ((n | n) ^ n & 0xfa ^ n - n);
            // Clearing the sign bit makes the value non-negative, so bucket % 6 lies in 0..5.
            int bucket = (Integer.rotateLeft(a, 6) ^ h ^ n) & 0x7fffffff;
            // Each step adds 1 to 4, taken from n's low two bits. Ten characters therefore yield a
            // total between 10 and 40.
            hist[bucket % 6] += (n & 3) + 1;
        }
        return hist;
    }

    /**
     * Visits cells left to right within each row, up to 16 by 16, skipping null rows. Each cell
     * changes a, h and n before the switch picks a further update of n.
     */
    public long hashGridColumns(int[][] grid) {
        int h = this.seed, n = Integer.reverseBytes(h) ^ 0x1aedf498;
        int a = 451802264;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                Integer.bitCount(h);
                int sh = v & 31;
                // The cell's low five bits set how far a is shifted left.
                n = (a << sh) + Integer.rotateRight(a, h & 31);
                a = a + (a ^ n) + (n - n ^ (Integer.bitCount(this.seed) ^ h));
                h ^= a + v;
                // The selector is ((v | h) ^ (h & 0x27a)) & 3, so each of cases 0 to 3 can be
                // chosen depending on the cell and h.
                switch (((v | h) ^ h & 0x27a) & 3) {
                    case 3: n = Integer.rotateLeft(a, n & 31); break;
                    case 2: n -= Integer.lowestOneBit(this.seed) ^ n ^ h << (h & 31); break;
                    case 1: n += a - this.seed + ((this.seed | a) ^ a & 0x30a); break;
                    case 0: n += this.seed + a; break;
                    default: a -= Integer.rotateRight(a, sh) ^ this.seed * h;
                }
            }
        }
        // High word is (rotateLeft(a, 16) + n) ^ h; low word is a.
        return (long) (Integer.rotateLeft(a, 16) + n ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Reads each row right to left, up to 16 cells per row and 16 rows. Null rows are skipped.
     */
    public long mixGridRows(int[][] grid) {
        int h = this.seed, m = Integer.reverse(h) ^ 0x1aedf6ab;
        int n = 451802795;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = grid[i][len - 1 - j];
                int tmp = n & 0x20 ^ (n | m);
                // Three rounds. The equality test rarely holds, and when it fails in the k = 0
                // round, tmp * 0 leaves h unchanged.
                for (int k = 0; k < 3; k++) { if ((h + h) * 581 == h) h = m * tmp; else h -= tmp * k; }
                // Under wrapping arithmetic h + (m - h) equals m, so after this line h holds m.
                h += m - h;
                // Because h now equals m, the branch depends on (m - v) & 3. Case 0 rebuilds tmp
                // from the reversed bytes of seed and a rotation of m.
                switch ((h - v) & 3) {
                    case 1: m -= tmp - tmp; break;
                    case 0: tmp = (tmp ^ Integer.reverseBytes(this.seed)) + Integer.rotateRight(m, h & 31); break;
                    default: tmp -= Integer.rotateRight(tmp, this.seed & 31) + (m + tmp);
                }
                n = tmp ^ this.seed * h - (m + v) ^ m + h ^ (v + h ^ h * v);
            }
        }
        // High word is (rotateLeft(n, 26) + m) ^ h; low word is n.
        return (long) (Integer.rotateLeft(n, 26) + m ^ h) << 32 ^ n & 0xFFFFFFFFL;
    }

    /**
     * Reads cells left to right, capped at 16 by 16, skipping null rows. Each cell feeds the next
     * through h, m and n.
     */
    public long mixGridColumns(int[][] grid) {
        int h = this.seed, m = Integer.reverseBytes(h) ^ 0x1aedf555;
        int n = 451802453;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = (n ^ m) - (n ^ Integer.reverseBytes(this.seed));
                // Two rounds with k = 1 and then k = 0. Each round folds seed and m into h, then
                // feeds k and a rotation of t into m.
                for (int k = 1; k >= 0; k--) { h ^= (this.seed + m) * 209; m ^= m + k ^ Integer.rotateRight(t, t & 31); }
                // Parsed as (t | h) ^ (t & 0x221) ^ t.
                n = (t | h) ^ t & 0x221 ^ t;
                int p = h - ((Integer.reverseBytes(n) ^ h) - (n + n) * 581);
                int q = Integer.reverse(n) ^ n;
                int r = p - (q + ((m | this.seed) ^ m & 0x2da));
                h = r + ((m + this.seed) * 241 - (this.seed ^ r));
            }
        }
        // Subtracts m rather than adding it. The high word is (rotateLeft(n, 28) - m) ^ h, and the
        // low word is n.
        return (long) (Integer.rotateLeft(n, 28) - m ^ h) << 32 ^ n & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 64 characters from last to first. Each character code c feeds y, h, n and a,
     * and each step adds 1 to 4 to one of six buckets.
     */
    public int[] bucketChars(String input) {
        int h = this.seed, n = Integer.reverseBytes(h) ^ 0x1aedf730;
        int a = 451802928;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int y;
            // Parsed as (a | h) ^ (a & 0x36c) >= h. The true branch also folds the character into
            // h.
            if (((a | h) ^ a & 0x36c) >= h) { y = n - ((h | n) ^ h & 0x13d ^ a << (h & 31)); h += (a | c) ^ a & 0x3c3; }
            else y = n ^ a * c - (this.seed + n);
            int z = h + (y * y ^ y + this.seed);
            // a - a is zero, so the selector is 0 and a grows by z arithmetically shifted right by
            // the low five bits of seed.
            switch ((a - a) & 3) {
                case 2: a += (y + a) * 621; break;
                case 1: y ^= Integer.bitCount(this.seed) ^ y; break;
                case 0: a += z >> (this.seed & 31); break;
                default: z ^= (y + z) * 669 + a * z;
            }
            int d = a + a;
            h = z + (((y | c) ^ y & 0x50) + d);
            n = y * c;
            int s = a ^ ((a + c) * 371 ^ d * 941);
            a = s - (Integer.rotateRight(s, h & 31) - ((c | s) ^ s & 0x3c1));
            // Masking the sign bit keeps the index in 0..5. The increment is n's low two bits plus
            // one, so it lies in 1..4.
            buckets[((Integer.rotateLeft(a, 7) ^ h ^ n) & 0x7fffffff) % 6] += (n & 3) + 1;
        }
        return buckets;
    }

    /**
     * Output length is min(input length, 32); a null input gives an empty array. The key is xored
     * with seed to form the starting state.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int n = key ^ this.seed, a = 0x1aedf69f ^ Integer.bitCount(n);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int z = n ^ n;
            int t = a + (z + n);
            // The byte is sign-extended before the addition, so 0xFF contributes -1 rather than
            // 255.
            int y = n ^ (b + n) * 273;
            n = y - ((this.seed | y) ^ y & 0x36c ^ y + z);
            if ((Integer.lowestOneBit(z) ^ z) != z) {
                a = t - (Integer.reverseBytes(this.seed) ^ n);
                n -= Integer.reverse(n) ^ a ^ ((this.seed | n) ^ n & 0x129);
            } else a = (z | z) ^ z & 0x14c;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(z, 29) - a ^ n);
        }
        return out;
    }

    /**
     * Runs a fixed number of steps with no loop. The argument first passes through
     * IntHasher.scrambleInt, and that result k drives both m and the branch inputs.
     */
    public int mixInt(int v) {
        // a combines the bit-reversal of m with m shifted down by a constant.
        int k = new IntHasher().scrambleInt(v), m = this.seed ^ k, a = (Integer.reverse(m) ^ 0x1aedf70a) + (m - 451802890);
        int s = 451802890, n = (this.seed ^ 0x1aedf70a) - (a - a);
        // The square of an int taken modulo 4 is 0 for even a and 1 for odd a, and wrapping
        // multiplication keeps this. The parity of a therefore picks between case 0 and case 1;
        // for example, a = 3 gives 9 & 3 = 1.
        switch ((a * a) & 3) {
            case 2: n ^= (0x1aedf70a ^ n) - n * 451802890; break;
            case 1: a += 451802890 - k; break;
            case 0: a = 451802890 + n; break;
            default: s = 451802890 - ((Integer.reverse(k) ^ a) + (a - this.seed));
        }
        int r = a + (a - s - (Integer.reverseBytes(n) ^ s));
        return Integer.rotateLeft(s, 10) + r ^ n;
    }

    /**
     * Walks up to 32 elements from the last to the first, updating a, s and m each step. High word
     * is (rotateLeft(s, 19) + a) ^ m; low word is s.
     */
    public long foldLongs(long[] arr) {
        int m = this.seed, a = Integer.reverse(m) ^ 0x1aedf844;
        int s = 451803204;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long l = arr[len - 1 - i];
            // s - s * s wraps freely on overflow.
            int t = s - s * s;
            Integer.rotateLeft(t, a & 31);
            Integer.rotateLeft(m, (int) (l ^ (l >>> 32)) & 31);
            for (int z = 0; z < 3; z++) a ^= m + m ^ Integer.rotateRight(a, t & 31);
            int n = a - a;
            // t >>> (t & 31) is an unsigned shift, so the shifted value is never negative.
            s = t - (t >>> (t & 31) ^ (a ^ a));
            m = Integer.rotateRight(n, n & 31);
        }
        return (long) (Integer.rotateLeft(s, 19) + a ^ m) << 32 ^ s & 0xFFFFFFFFL;
    }

    /**
     * Returns the mixed values, not the inputs. Each arr[i] becomes out[i] through the running
     * state, and the mixed array is then sorted. A null array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int m = this.seed, a = Integer.reverseBytes(m) ^ 0x1aedf5cf;
        int s = 451802575;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int f = m ^ (a ^ m ^ (m + m) * 271);
            int g = a + f;
            if (g < a) s = s - a ^ s ^ f * f - g;
            else s -= f - a;
            int p = (x + s) * 47;
            a = (Integer.reverse(s) ^ p) - (s - s) + p;
            int d = 4;
            // The body runs exactly four times, with d equal to 4, 3, 2 and 1.
            do { if (Integer.rotateRight(a, this.seed & 31) == a) f ^= f; else s -= s ^ f; } while (--d > 0);
            m = (s | s) ^ s & 0x39c;
            // Stores the derived value; the input itself is never copied into the output.
            out[i] = Integer.rotateLeft(s, 11) + a ^ m;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Position i is compared with every later slot to find the smallest value (or the
            // largest, when descending), which is then swapped into i. For example, [5, 2, 9]
            // ascending finds 2 at i = 0 and becomes [2, 5, 9].
            int k = i + 1, extreme = i;
            for (int j = k; j < len; j++) {
                // The comparison is strict, so among equal values the earliest one stays the
                // chosen extreme.
                boolean swap = descending ? out[j] > out[extreme] : out[j] < out[extreme];
                if (swap) extreme = j;
            }
            // When extreme equals i, the value is swapped with itself and nothing changes.
            int t = out[i]; out[i] = out[extreme]; out[extreme] = t;
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards, so the words come out reversed. Input "abc" kept as
     * one piece yields "cba".
     */
    public String[] splitWords(String input) {
        int m = this.seed, a = Integer.bitCount(m) ^ 0x1aedf815;
        int n = 451803157;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] ops = new int[3];
            char c = input.charAt(len - 1 - i);
            // n - n cancels, so n grows by a rotation of a.
            n += n - n + Integer.rotateLeft(a, m & 31);
            int t = a + (a * m + (a - c));
            a = t - (n - t + Integer.rotateRight(m, c & 31));
            ops[0] = a * m; ops[1] = (this.seed | n) ^ n & 0x3df; ops[2] = a - a;
            // Rotates m three times by the low five bits of each entry in ops.
            for (int idx = 0; idx < 3; idx++) m = Integer.rotateRight(m, ops[idx] & 31);
            buf.append(c);
            // A word ends after the current character whenever bit 2 of the mix is zero.
            if (((Integer.rotateLeft(n, 15) ^ m ^ a) & 4) == 0) { list.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) list.add(buf.toString());
        // Passing an empty array lets toArray allocate an array of the right size.
        return list.toArray(new String[0]);
    }

    /**
     * Each output element is the running sum of all packed terms so far, wrapping on long
     * overflow. out[i] - out[i-1] gives step i's term.
     */
    public long[] expandInts(int[] arr) {
        int n = Integer.bitCount(this.seed) ^ 0x1aedf580;
        long s = 0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int m = n ^ v ^ Integer.rotateLeft(n, v & 31);
            // Parsed as n ^ (451802496 - n).
            int f = n ^ 451802496 - n;
            int a = m + (v * m - (f ^ f));
            int g = f + Integer.rotateRight(a, 0);
            n = g - ((g | a) ^ g & 0x9f);
            for (int k = 2; k > 0; --k) {
                int w = n - (Integer.rotateLeft(a, 0) + (n ^ n));
                n = w ^ (w + k) * 863;
            }
            for (int z = 0; z < 3; ++z) a += this.seed;
            // Because & binds before ^, the term's low 32 bits are a fixed constant. Only the high
            // word, (rotateLeft of that constant by 20 plus n) ^ a, varies from element to
            // element.
            s += (long) (Integer.rotateLeft(451802496, 20) + n ^ a) << 32 ^ 451802496 & 0xFFFFFFFFL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles. The factor lies in 1..128, and the divisor is |n| + 1,
     * which is at least 1. Signs are kept, zero stays zero, and NaN and infinities pass through.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = this.seed, n = Integer.reverseBytes(h) ^ 0x1aedf6e1;
        int a = 451802849;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = arr[i];
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int b = (int) Double.doubleToLongBits(d);
            if (n + h >= b) h = h * n ^ a >>> (a & 31) ^ a + b + (a << (b & 31));
            else a += (n | a) ^ n & 0x142;
            h ^= Integer.rotateRight(h, n & 31);
            n = (n | a) ^ a & 0xbd;
            int t = n >>> (a & 31);
            a = t - ((t + h) * 83 - (t + n));
            // n is converted to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648
            // instead of staying negative. For example, a factor of 64 with n = 3 yields 16 * d.
            out[i] = d * (((Integer.rotateLeft(a, 17) - n ^ h) & 127) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return out;
    }

    /**
     * Same counting scheme as countTokens: the trimmed token plus a hex suffix in 0..1f forms the
     * key, and counts are kept in first-seen order for up to 32 tokens.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int h = this.seed, n = Integer.reverseBytes(h) ^ 0x1aedf6fc;
        int a = 451802876;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> chart = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tk = arr[i];
            if (tk != null) tk.hashCode();
            int m = h + (n + n) * 897, v = m + (m - this.seed);
            a -= a; n -= Integer.rotateRight(a, this.seed & 31) + (Integer.lowestOneBit(n) ^ n);
            // Four rounds, with k running 4 down to 1 and feeding into v.
            for (int k = 4; k > 0; --k) {
                n ^= (Integer.lowestOneBit(v) ^ v) - ((a | n) ^ a & 0x3c6);
                v -= (n >> (a & 31)) - (v + k) * 449;
            }
            h = v + (this.seed + v) * 819;
            // The suffix is ((rotateLeft(a, 15) - n) ^ h) & 31, which is one or two hex digits.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(a, 15) - n ^ h) & 31);
            Integer prev = chart.get(key);
            chart.put(key, prev == null ? 1 : prev + 1);
        }
        return chart;
    }

    /**
     * Reads each row right to left, up to 16 by 16 cells, skipping null rows. n is rebuilt from w
     * and m after every cell.
     */
    public long digestGrid(int[][] grid) {
        int n = this.seed, m = Integer.reverseBytes(n) ^ 0x1aedf699;
        int a = 451802777;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                // Parsed as (n & 0x342) ^ n.
                int t = n & 0x342 ^ (n | n);
                int sq = m * m, o = m | t;
                a = sq - (m & 0xfc ^ o) + ((Integer.highestOneBit(m) ^ t) - (o ^ t & 0x144));
                int w = t - ((this.seed + a) * 899 ^ ((t | a) ^ t & 0x33f));
                // The selector mixes the cell's top set bit with a, so cells sharing a highest bit
                // can still take different cases.
                switch ((Integer.highestOneBit(v) ^ a) & 3) {
                    case 2: a -= m ^ a ^ (this.seed ^ w); break;
                    case 1: m -= (w + a) * 387 + (w - w); break;
                    case 0: m += this.seed * w; break;
                    default: w += w + a ^ sq;
                }
                n = w ^ (w + m) * 441;
            }
        }
        // High word is (rotateLeft(a, 23) + m) ^ n; low word is a.
        return (long) (Integer.rotateLeft(a, 23) + m ^ n) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * The parameter seed shadows the field; this.seed still names the field. The argument both
     * perturbs the start state and sets the length of the list.
     */
    public List<Long> expandSeed(int seed) {
        int h = this.seed ^ seed, s = Integer.reverseBytes(h) ^ 0x1aedf7fc;
        int a = 451803132;
        List<Long> list = new ArrayList<>();
        // Clamps the step count to 0..64: a negative argument gives an empty list, and 100 gives
        // 64 elements.
        int steps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < steps; i++) {
            int step = steps - 1 - i;
            a = a * s + (this.seed + s);
            int d = a + a;
            for (int k = 0; k < 2; k++) s -= (h >> (this.seed & 31)) + ((this.seed | s) ^ s & 0xad);
            int mm = h * s, nn = s + ((step ^ s) + d);
            // a ^ a is zero, so the first branch runs exactly when a is positive. For example, a =
            // 5 takes it, while 0 and negative values take the else branch.
            if ((a ^ a) < a) {
                mm = (Integer.lowestOneBit(nn) ^ nn) + (nn - this.seed);
                a = (a ^ mm) - (mm ^ mm);
            } else {
                nn += mm >>> (mm & 31);
            }
            s = nn + (nn * mm - (a + nn));
            h = mm + (mm + s);
            // High word is (rotateLeft(a, 4) + s) ^ h; low word is a.
            list.add((long) (Integer.rotateLeft(a, 4) + s ^ h) << 32 ^ a & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 divided by |n| + 1. The popcount and low 32
     * bits of each value's bit pattern feed the state.
     */
    public double[] weightDoubles(double[] arr) {
        int h = this.seed, n = Integer.reverseBytes(h) ^ 0x1aedf4e4;
        int a = 451802340;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] values = new double[len];
        for (int i = 0; i < len; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            int sh = a & 31;
            n -= a << sh;
            int s = (h ^ Integer.bitCount(b)) + (a ^ n);
            // The selector is (a << (s & 31)) & 3, so any of the four cases can occur. Shifts of 2
            // or more make it 0.
            switch (a << (s & 31) & 3) {
                case 3: a += Integer.reverseBytes(a) ^ s ^ (s + a) * 441; break;
                case 2: a -= Integer.rotateRight(a, sh); break;
                case 1: s -= a - this.seed - (a ^ b); break;
                case 0: a ^= a + s ^ n * n; break;
            }
            int t = a ^ this.seed * n;
            // Under wrapping addition n + t equals t only when n is 0, so the first branch runs
            // whenever n is non-zero.
            for (int k = 0; k < 2; k++) { if (n + t != t) s -= n - s; else s += Integer.bitCount(s) ^ s; }
            h = s + (t ^ b);
            a = t ^ n - b - (b + h);
            // The same sign-preserving scaling as in scaleDoubles applies, and the double
            // conversion happens before Math.abs.
            values[i] = arr[i] * (((Integer.rotateLeft(a, 7) ^ h ^ n) & 127) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return values;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs, so a negative argument gives an empty list. The
     * loop index i is mixed into every step.
     */
    public List<Long> generateSequence(int seed) {
        int h = this.seed ^ seed, n = Integer.bitCount(h) ^ 0x1aedf79f;
        int a = 451803039;
        List<Long> list = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < steps; i++) {
            // In the k = 0 round, t * k vanishes, so n becomes t minus the reversed bytes of seed
            // xored with a.
            for (int k = 1; k >= 0; k--) {
                int t = n ^ (Integer.bitCount(i) ^ a);
                n = t - ((Integer.reverseBytes(this.seed) ^ a) + t * k);
            }
            int m = a - (n - i) - ((h >> (h & 31)) + (Integer.reverse(n) ^ n));
            switch ((n + i) * 779 & 3) {
                case 0: Integer.bitCount(n); break;
                case 1: m = (n + m) * 351 - (m + m) * 221; break;
                case 2: m += Integer.rotateRight(n, m & 31); break;
                default: h += n - n ^ h - i;
            }
            Integer.rotateRight(m, i & 31);
            // Shifts m left by its own low five bits.
            n = m << (m & 31);
            a = m ^ (Integer.bitCount(m) ^ n ^ (h ^ i));
            // High word is rotateLeft(a, 31) ^ h ^ n; low word is a.
            list.add((long) (Integer.rotateLeft(a, 31) ^ h ^ n) << 32 ^ a & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Accumulates packed words with XOR rather than addition, so out[i] ^ out[i-1] recovers the
     * word produced at step i.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = this.seed, n = Integer.reverseBytes(h) ^ 0x1aedf6e3;
        int a = 451802851; long s = 0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int m = a ^ (Integer.lowestOneBit(a) ^ a);
            int t = m - (m ^ m) ^ (Integer.lowestOneBit(h) ^ n);
            a = t - ((this.seed + h) * 859 ^ (t + t) * 419);
            n -= a;
            h ^= Integer.bitCount(n) ^ a ^ n << (this.seed & 31);
            // High word is rotateLeft(a, 9) ^ h ^ n; low word is a.
            s ^= (long) (Integer.rotateLeft(a, 9) ^ h ^ n) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first. The key is xored with seed to
     * start m. An empty or null string returns a value that depends only on key and seed.
     */
    public int hashString(String input, int key) {
        int m = key ^ this.seed, a = Integer.bitCount(m) ^ 0x1aedf7a9;
        int s = 451803049;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int t;
            // The branch is picked by the low two bits of (s + seed) * 219; values 2 and 3 both
            // fall to the default.
            switch ((s + this.seed) * 219 & 3) {
                case 1: t = s ^ a; break;
                case 0: {
                    int w = a + m;
                    t = w * 969 + w * 701 ^ m;
                    break;
                }
                default: t = (this.seed + a) * 451;
            }
            s = Integer.rotateRight(a, a & 31);
            // This equality rarely holds; when it fails, a is pulled down by a multiple of seed +
            // s.
            if ((a + t) * 791 == t) {
                s -= (Integer.bitCount(c) ^ s) - (a ^ c);
                t -= Integer.lowestOneBit(a) ^ t ^ (Integer.highestOneBit(t) ^ s);
            } else a -= (this.seed + s) * 115;
            m = t - t * s;
            // The whole sum is xored with (seed | s) ^ (s & 0x2bf). It is the only line where the
            // character code c enters a.
            a = a - Integer.rotateLeft(m, this.seed & 31) + (c * s + (s + s) * 913) + s
                    ^ ((this.seed | s) ^ s & 0x2bf);
        }
        // Returns (rotateLeft(s, 19) + a) ^ m.
        return Integer.rotateLeft(s, 19) + a ^ m;
    }

    /**
     * Output length is min(input length, 32); a null input gives an empty array. The key is xored
     * with seed to start n.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int n = key ^ this.seed, m = Integer.reverseBytes(n) ^ 0x1aedf7cc;
        int a = 451803084;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = a - ((m ^ a) + (a - this.seed));
            n -= Integer.reverseBytes(t) ^ t;
            a = t + (Integer.rotateLeft(n, this.seed & 31) - n * n);
            // Four rounds with k from 3 down to 0. At k = 0 the product n * k is 0, so that round
            // takes the first branch exactly when m is at most 0.
            for (int k = 3; k >= 0; k--) {
                if (n * k >= m) a -= m * n;
                else m ^= ((n | a) ^ n & 0x121) - ((a | k) ^ a & 0x112);
            }
            // The cast keeps the low eight bits of rotateLeft(a, 12) ^ n ^ m.
            out[i] = (byte) (Integer.rotateLeft(a, 12) ^ n ^ m);
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of two positive longs derived from x and y and xors it
     * with a mix of h, a and m.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ this.seed, m = Integer.reverse(h) ^ 0x1aedf6d5;
        for (int i = 4; i > 0; --i) {
            // Four rounds, with i from 4 down to 1 serving as the comparison bound.
            if (Integer.rotateRight(h, h & 31) > i) h -= Integer.lowestOneBit(h) ^ h;
            else m -= h + this.seed - (Integer.bitCount(this.seed) ^ 0x1aedf6d5);
        }
        for (int i = 0; i < 4; i++) if ((Integer.highestOneBit(451802837) ^ 0x1aedf6d5) == h) h ^= h ^ m; else m = h - m + (451802837 >> (this.seed & 31));
        int p = 0x1aedf6d5 ^ (m * m ^ h - h);
        int q = p + (Integer.highestOneBit(h) ^ p);
        int r = q ^ (h >> (x & 31)) + (h - q);
        int a = r - (this.seed + h + r * h);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding 1 makes
        // each operand at least 1, so the loop ends and the gcd is at least 1.
        long n1 = Math.abs((long) x) + (h & 0xFF) + 1;
        // For example, n1 = 12 and n2 = 18 step through (18, 12), (12, 6) and (6, 0), giving 6.
        long n2 = Math.abs((long) y) + (a & 0xFF) + 1;
        // Euclid's algorithm
        while (n2 != 0) { long t = n1; n1 = n2; n2 = t % n2; }
        // Parsed as n1 ^ (h ^ (rotateLeft(a, 2) - m)). The int is sign-extended to long, so a
        // negative value sets all high 32 bits of the result.
        return n1 ^ (h ^ Integer.rotateLeft(a, 2) - m);
    }

    /**
     * Sorts up to 32 values into buckets 0..14, keyed in ascending order by the TreeMap. Empty
     * buckets are absent, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = this.seed, n = Integer.reverse(h) ^ 0x1aedf849;
        int a = 451803209;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap makes iteration follow bucket number rather than the order buckets first
        // appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) a ^= n + n - (this.seed + n) * 9;
            h -= a * h;
            int s = n + ((Integer.bitCount(h) ^ n) + (h << (h & 31))) - (this.seed + h) * 623;
            a += s + a + (a - s);
            for (int k = 1; k >= 0; k--) { s -= a >> (a & 31) ^ ((s | v) ^ s & 0x1f2); a ^= k; }
            n = s - (h * a - (a + a) * 901);
            // Masking the sign bit keeps the bucket non-negative before % 15.
            int bucket = ((Integer.rotateLeft(a, 27) ^ h ^ n) & 0x7fffffff) % 15;
            List<Integer> slot = groups.get(bucket);
            if (slot == null) { slot = new ArrayList<>(); groups.put(bucket, slot); }
            // Stores v ^ n, not the original value.
            slot.add(v ^ n);
        }
        return groups;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix from a running mix, with values
     * copied as strings. Entries follow the iteration order of m.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int hh = this.seed, u = Integer.reverseBytes(hh) ^ 0x1aedf844;
        int ay = 451803204;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result, and a null prefix is treated as empty.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into "null" rather than failing.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t;
            if (ay - hh > hh) { t = u ^ hh - ay; hh ^= ay << (t & 31) ^ ay + kh; }
            else t = u ^ (u + hh ^ (this.seed + hh) * 399);
            int[] rows = new int[3];
            int sh = hh & 31;
            u = t + ((ay << sh) + (ay >>> sh));
            int us = u & 31;
            hh = hh + Integer.rotateRight(u, us) ^ ay - kh;
            rows[0] = Integer.reverse(this.seed) ^ hh;
            rows[1] = ay << us;
            rows[2] = hh + ay;
            // ay - ay - X equals -X, so each round adds (rows[r] | u) ^ (u & 0x1db) to ay.
            for (int r = 0; r < 3; r++) ay -= ay - ay - ((rows[r] | u) ^ u & 0x1db);
            // The suffix is the unpadded hex of a full int, up to eight digits. For example,
            // prefix "p_", key "id" and a mix of 0x1f give "p_id1f". Two entries producing the
            // same key leave the later value in place.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(ay, 27) ^ hh ^ u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int in closed form with no loops or branches, using seed and the argument.
     */
    public int mixScalar(int v) {
        int a = this.seed, n = (Integer.bitCount(a ^ v) ^ 0x1aedf832) - (Integer.reverseBytes(a) + v);
        int b = v - Integer.rotateLeft(n, a & 31);
        int sh = n & 31;
        int c = b + (b << sh);
        // rotateLeft(0, 21) is 0, so the result is c ^ (n - (c >> sh)). The arithmetic shift keeps
        // c's sign bit.
        return c ^ Integer.rotateLeft(0, 21) ^ n - (c >> sh);
    }

    /**
     * Scans up to 32 elements and returns the last index whose running mix equals target, or -1.
     * The element values only steer the switch.
     */
    public int findIndex(int[] arr, int target) {
        int h = this.seed ^ target, s = Integer.bitCount(h) ^ 0x1aedf519;
        int n = 451802393;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            n ^= (this.seed + h) * 135;
            h ^= n * h;
            switch ((v + n) * 721 & 3) {
                case 1: s ^= Integer.rotateLeft(h, h & 31) ^ this.seed + s; break;
                case 0: h += n - s + s * h; break;
                default: n -= Integer.reverse(h) ^ s;
            }
            // A signed shift, so a negative s stays negative.
            s >>= n & 31;
            int sum = Integer.rotateLeft(n, 12) + s;
            // A later match overwrites an earlier one, so the final index reported is the last
            // match.
            if ((sum ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Same key and value contract as prefixKeys, with a different mixing path. A null map gives an
     * empty map, a null prefix is treated as empty, and null keys or values become "null".
     */
    public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
        int hh = this.seed, u = Integer.reverseBytes(hh) ^ 0x1aedf63f;
        int ay = 451802687;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = ay - hh * this.seed - (hh + hh);
            switch (Integer.rotateLeft(u, this.seed & 31) & 3) {
                case 3: hh ^= this.seed + hh; break;
                case 2: hh -= Integer.rotateLeft(hh, u & 31); break;
                case 1: t += u >>> (t & 31); break;
                case 0: t -= this.seed * u; break;
                default: t -= (t + kh) * 627 - (Integer.reverse(kh) ^ t);
            }
            // Under wrapping arithmetic this equals hh + ((seed | t) ^ (t & 0x374)).
            ay = t - (t - hh - ((this.seed | t) ^ t & 0x374));
            u ^= Integer.rotateRight(u, u & 31);
            // The hex suffix is unpadded; two entries that produce the same key keep only the
            // later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(ay, 18) ^ hh ^ u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like gcdMix: takes a gcd of two positive longs derived from x and y and xors it with a mix
     * of u, ay and t.
     */
    public long combinePair(int x, int y) {
        int hh = x ^ y ^ this.seed;
        Integer.reverseBytes(hh);
        int ay = 451802288, b = (hh | 0x1aedf4b0) ^ hh & 0x191, u = hh ^ x;
        for (int i = 0; i < 2; i++) {
            u ^= b + u;
            ay += u ^ b;
        }
        int t = b - u;
        // The three entries are folded into t one after another, each multiplied by u.
        int[] ops = new int[]{u << (ay & 31), ay + this.seed, this.seed + ay};
        for (int k = 0; k < ops.length; k++) {
            t ^= (Integer.reverseBytes(u) ^ t) + ops[k] * u;
        }
        // The long cast before Math.abs covers Integer.MIN_VALUE, and adding 1 guarantees both
        // operands are at least 1.
        long u0 = Math.abs((long) x) + (u & 0xFF) + 1;
        long u1 = Math.abs((long) y) + (ay & 0xFF) + 1;
        // Euclid's algorithm
        while (u1 != 0) { long tmp = u0; u0 = u1; u1 = tmp % u1; }
        // Parsed as u0 ^ (u ^ (rotateLeft(ay, 12) + t)), with the int sign-extended to long.
        return u0 ^ (u ^ Integer.rotateLeft(ay, 12) + t);
    }

    /**
     * Mixes one int with no loops. One switch and one equality test choose how hh, u, ay and r are
     * adjusted before the final combine.
     */
    public int mixSeed(int v) {
        int hh = this.seed ^ v, b = Integer.reverseBytes(hh) ^ 0x1aedf4d4;
        int ay = 451802324, u = b + (451802324 + b);
        // The selector takes the low two bits of u shifted right, unsigned, by its own low five
        // bits.
        switch (u >>> (u & 31) & 3) {
            case 2: u ^= (u | v) ^ u & 0xa5; break;
            case 1: hh ^= Integer.reverse(this.seed) ^ u; break;
            case 0: ay = 451802324 + (u ^ u); break;
            case 3: hh += (this.seed + 451802324) * 429 ^ (451802324 + this.seed) * 179; break;
            default: u += this.seed + 451802324;
        }
        int p = hh + u * u, q = v | p, r;
        // Parsed as ((p & 0x325) ^ q) == u; when it fails, r is ay * ay ^ u.
        if ((p & 0x325 ^ q) == u) {
            ay ^= q ^ p & 0x66 ^ ((p | p) ^ p & 0x18e);
            r = p ^ p;
        } else r = ay * ay ^ u;
        int w = r + (this.seed + ay ^ (ay + p) * 943);
        // Parsed as w ^ (p * w) ^ (p ^ rotateLeft(ay, 31)).
        return w ^ p * w ^ (p ^ Integer.rotateLeft(ay, 31));
    }

    /**
     * Returns the last index among the first 32 whose running mix equals target, or -1 if none
     * does.
     */
    public int findLastIndex(int[] arr, int target) {
        int h = this.seed ^ target, s = Integer.reverse(h) ^ 0x1aedf716;
        int a = 451802902;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            if ((a + v) * 949 <= v) { h -= h + a; a += Integer.reverseBytes(a) ^ s; }
            else s -= this.seed + a - h * a;
            h -= a << (v & 31) ^ (h + s) * 463;
            a = (this.seed + s) * 209 + (s + this.seed);
            s ^= (s + s) * 691;
            // Parsed as ((rotateLeft(a, 15) - s) ^ h) == target.
            if ((Integer.rotateLeft(a, 15) - s ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 divided by |at| + 1, so each output keeps its
     * input's sign.
     */
    public double[] weightDoublesAlt(double[] arr) {
        int ip = this.seed, at = Integer.bitCount(ip) ^ 0x1aedf7cd, t = 451803085;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; ++idx) {
            Double.doubleToLongBits(arr[idx]);
            at ^= t << (t & 31);
            // Three rounds, with i entering ip.
            for (int i = 0; i < 3; ++i) {
                at = (at >>> (at & 31)) - ((t | ip) ^ t & 0x33b);
                ip += t + i - Integer.rotateRight(t, this.seed & 31);
            }
            ip ^= (ip ^ this.seed) - (ip + this.seed);
            t = (this.seed ^ ip) - (t + at);
            // at is converted to double before Math.abs, so the divisor is at least 1 even for
            // Integer.MIN_VALUE.
            out[idx] = arr[idx] * (((Integer.rotateLeft(t, 29) ^ ip ^ at) & 127) + 1.0) / (Math.abs((double) at) + 1.0);
        }
        return out;
    }
}
