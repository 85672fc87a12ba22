/*
 * Deterministic integer mixing utilities turn ints, strings, byte, long and double arrays into
 * scrambled hashes, packed longs, string splits, buckets and sorted derived values. Every method
 * starts from the public mutable seed field plus fixed constants and keeps all other working state
 * in locals, so calls are independent of each other and of call order, but reassigning seed
 * changes every result. Inputs are bounded before any work: arrays to 32 elements, strings to 64
 * chars, matrices to 16 by 16, counts clamped into 0..64. Null arrays, strings and maps are
 * treated as empty. All int arithmetic wraps modulo 2^32.
 */
package app.hash139;

import app.hash54.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
    /**
     * Read by every method as starting key material; it is public and non-final, so reassigning it
     * on an instance changes all later outputs of that instance.
     */
    public int seed = 28909;
    public final long constant;

    public HashMixer6() {
        constant = 319266481L;
    }

    /**
     * Mixes a, b and seed into the derived words mix, diff and base, then takes the gcd of two
     * adjusted magnitudes and XORs the int mixing terms into it.
     */
    public long mixPair(int a, int b) {
        int k = a ^ b ^ seed;
        int m = Integer.reverse(k) ^ 0x1307a0a5;
        int state = 319266981;
        // Java binds & tighter than ^, and + or - tighter than both, so (k | k) ^ k & 0x2ac means
        // (k | k) ^ (k & 0x2ac); the same precedence applies to every such expression in this
        // class.
        int t = k + (((k | k) ^ k & 0x2ac) - Integer.rotateLeft(319266981, 5));
        // >>> binds looser than +, so the whole sum of the masked term and (state ^ m) is shifted
        // by t & 0x1f, not just the second operand.
        state = seed * t - (((m | t) ^ m & 0xa2) + (state ^ m) >>> (t & 0x1f));
        int diff = state - (Integer.reverse(m) ^ m ^ m - state);
        int mix = t ^ (m ^ a ^ t + m);
        int base = m ^ Integer.rotateLeft(mix, mix & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of mix plus 1 makes aa at least 1; bb is built the same way, so the
        // gcd loop always ends with a positive value.
        long aa = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (diff & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0) { long t2 = aa; aa = bb; bb = t2 % bb; }
        // Traced example: aa = 12, bb = 18 goes (18, 12), (12, 6), (6, 0), leaving 6. The int
        // operand of the final XOR is sign-extended to long, so when it is negative the upper 32
        // bits of the gcd are all flipped.
        return aa ^ (mix ^ Integer.rotateLeft(diff, 31) ^ base);
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string followed by a hex
     * suffix from the running hash, so equal strings can land under different keys depending on
     * their position and the strings before them. A null element counts as an empty string with
     * hash 0. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int key = seed;
        int mix = 319266679;
        int acc = Integer.bitCount(key) ^ 0x13079f77;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int diff = acc - h;
            // The low two bits of acc - h choose which of key, mix or acc gets perturbed, so the
            // branch depends on both the running accumulator and this string's hash.
            switch (diff & 3) {
                case 0: key ^= (key | key) ^ key & 0x2e2 ^ (Integer.bitCount(mix) ^ key); break;
                case 1: mix -= ((mix | mix) ^ mix & 0x31c) + mix * acc; break;
                case 2: acc ^= ((mix | mix) ^ mix & 0x10d) + mix * acc; break;
                case 3: mix ^= seed ^ acc ^ mix * h; break;
                default: key += diff;
            }
            // The shift distance is key's own low five bits, 0..31; with distance 0, key is
            // unchanged.
            key <<= key & 0x1f;
            acc = acc * h + (key - seed);
            // Four rounds with r = 3 down to 0 fold the round number into acc, so each round
            // differs.
            for (int r = 3; r >= 0; r--) {
                int t = acc + (acc + acc) * 249;
                acc = t + (t - r ^ (t + mix) * 23);
            }
            String k = (s == null ? "" : s.trim());
            // The suffix is a value in 0..31 printed by toHexString, so it is one or two lowercase
            // hex digits; for example, trimmed "ab" with suffix 26 gives key "ab1a".
            k += Integer.toHexString((Integer.rotateLeft(mix, 10) - acc ^ key) & 0x1f);
            Integer c = map.get(k);
            // A missing key starts at 1, and an existing key is incremented.
            map.put(k, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Passes v through a fresh HashMixer11 per call, then folds seed and a branch chosen from q
     * into the result.
     */
    public int scrambleInt(int v) {
        int a = new HashMixer11().mixValue(v);
        int m = seed ^ a;
        int m2 = 0x1307a133 ^ Integer.reverse(m);
        int q = 0 - a;
        // The low two bits of q * q select the branch; for an even q they are 0 and for an odd q
        // they are 1.
        switch (q * q & 3) {
            case 0: m += seed * q ^ m >>> (q & 0x1f); break;
            case 1: q ^= Integer.rotateRight(m, m2 & 0x1f); break;
            case 2: m2 ^= (q + a) * 731; break;
            case 3: q -= seed ^ m; break;
            default: m = (seed + q) * 119;
        }
        int sum = m + q;
        int left = (m2 ^ q) - (((m | q) ^ m & 0xc) + sum);
        int h = m ^ sum * 705 + ((a | q) ^ q & 0x342);
        // The shift distance comes from h itself, and >> keeps h's sign bit.
        return h + (h >> (h & 0x1f) ^ ((seed | q) ^ q & 0x33f)) ^ Integer.rotateLeft(q, 31) ^ left;
    }

    /**
     * Cuts the first 64 chars of s into consecutive non-empty pieces whose concatenation equals
     * that prefix; a cut follows a char whenever bit 0 of the final mix is 0. A null or empty s
     * gives an empty array.
     */
    public String[] splitChunks(String s) {
        int k = seed;
        int f = Integer.bitCount(k) ^ 0x1307a20c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            f += (319267340 + f) * 351;
            for (int j = 0; j < 4; j++) { k ^= (f | f) ^ f & 0x2ec; }
            // The rotation distance comes from the current char, so the cut pattern depends on the
            // text as well as the position.
            k = (k ^ (f + seed) * 91 - seed * 319267340) + (0 - Integer.rotateRight(319267340, ch & 0x1f));
            cur.append(ch);
            // A cut after the last char leaves cur empty, and the check after the loop relies on
            // that to avoid adding an empty piece.
            if (((Integer.rotateLeft(319267340, 6) ^ k ^ f) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing piece when the last char did not trigger a cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a new array of up to 32 values: each input is multiplied by a hashed factor from 1
     * to 128 and divided by |t| + 1, where t is driven by the low 32 bits of the value's bit
     * pattern. Both factors are positive, so zero stays zero and NaN and infinities carry through
     * as Java double arithmetic defines.
     */
    public double[] scaleDoubles(double[] arr) {
        int k = seed;
        int f = 319266842;
        int t = Integer.bitCount(k) ^ 0x1307a01a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in sign, exponent or upper mantissa give the same raw; for example, 1.0 and 2.0
            // both give 0.
            int raw = (int) Double.doubleToLongBits(arr[i]);
            f = (t + seed) * 643 ^ f;
            t = Integer.highestOneBit(raw) ^ f;
            for (int j = 0; j < 4; j++) {
                // The comparison is signed, so any negative left side passes it.
                if ((Integer.highestOneBit(k) ^ f) <= 14) {
                    f += k - raw + (Integer.lowestOneBit(f) ^ t);
                } else {
                    t ^= k >>> (seed & 0x1f);
                }
            }
            switch (f - t & 3) {
                case 0: t ^= f >> (seed & 0x1f); break;
                case 1: k ^= k >> (seed & 0x1f); break;
                default: f += f + f;
            }
            k ^= k - k + (f >> (seed & 0x1f));
            // Example: if the masked term is 4 the multiplier is 5.0, and with t = -3 the divisor
            // is 4.0, so 8.0 becomes 10.0. Casting t to double before Math.abs keeps
            // Integer.MIN_VALUE positive, and the +1.0 keeps the divisor at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(f, 31) - t ^ k) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Folds seed and x through a byte-reversed word, a three-round loop on h2, and a final rotate,
     * multiply and XOR.
     */
    public int foldInt(int x) {
        int k = seed ^ x;
        int r = Integer.reverseBytes(k);
        int h1 = 319267356;
        int h2 = k - 319267356 ^ 319267356 - seed;
        int m = (r ^ 0x1307a21c) - 1815048976;
        int w = m - (Integer.rotateLeft(m, seed & 0x1f) - ((0x1307a21c | m) ^ 0x204));
        // Each round sets h1 from the same w and x, while h2 feeds back on itself, rotating by its
        // own low five bits.
        for (int j = 0; j < 3; j++) {
            h1 = w - x;
            h2 = Integer.rotateLeft(h2, h2 & 0x1f) ^ (w ^ h2);
        }
        int hw = h1 + (((w | h2) ^ w & 0x231) + h2 * seed);
        return Integer.rotateLeft(hw, 10) ^ (hw + w) * 271 - ((x | hw) ^ hw & 0x3ce) ^ w;
    }

    /**
     * Three rounds each perturb either m or k, chosen by a signed comparison of a rotated k
     * against m, before a final rotate and XOR.
     */
    public int rotateMix(int x) {
        int k = seed ^ x;
        int r = Integer.reverse(k) ^ 0x1307a20a;
        int d = r - (r + seed);
        int m = 319267338 - (d + k) * 63 ^ d - x;
        int w = d ^ ((seed | k) ^ k & 0x3bc);
        for (int i = 0; i < 3; i++) {
            // The comparison is signed, and rotation can move the top bit, which flips the branch
            // taken.
            if (Integer.rotateRight(k, seed & 0x1f) < m) {
                m ^= m + k + ((k | x) ^ k & 0x197);
            } else {
                k += (m ^ i) - (k >>> (k & 0x1f));
            }
        }
        return Integer.rotateLeft(m, 22) ^ k ^ w;
    }

    /**
     * Walks up to 16 rows and 16 columns in row-major order, skipping null rows, and packs the
     * final b, c and state into one long. Rows may have different lengths; each is read only up to
     * its own length, capped at 16.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int b = 319267439;
        int c = Integer.reverse(state) ^ 0x1307a26f;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                state = c + v + (b - v);
                // Subtraction binds tighter than &, so this is (b - state) & 3; values 0 and 1
                // have their own updates and values 2 and 3 fall to default.
                switch (b - state & 3) {
                    case 0: state -= (state + c) * 107 + Integer.rotateRight(c, v & 0x1f); break;
                    case 1: b = Integer.rotateRight(b, c & 0x1f); break;
                    default: state += state - v - (c >> (c & 0x1f));
                }
                c += state - b;
                for (int r = 0; r < 2; r++) {
                    // The product wraps and the comparison is signed, so which of c or b is
                    // updated can change between r = 0 and r = 1.
                    if ((c + r) * 581 <= state) {
                        c ^= b * state;
                    } else {
                        b ^= seed * state;
                    }
                }
                int tmp = (state ^ state) + ((c | state) ^ c & 0x2d0);
                b = tmp + (seed ^ tmp);
            }
        }
        // The first term becomes the high 32 bits and b & 0xffffffffL the low 32 bits; the mask
        // stops a negative b from sign-extending into the high half, so b = -1 gives low half
        // 0xFFFFFFFF with the high half intact. The other methods here that return or collect
        // packed longs use the same layout.
        return (long) (Integer.rotateLeft(b, 8) - c ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte (up to 32) from state k, m and r carried across
     * bytes, so each output depends on every earlier byte; x acts as a key.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int k = x ^ seed;
        int m = 319267197;
        int r = Integer.reverseBytes(k) ^ 0x1307a17d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            k = k + ((r ^ k) - (r ^ r)) ^ (m + b) * 43;
            // steps is rebuilt for each byte from the current r and m, before the loop below
            // changes r.
            int[] steps = {r * m, seed ^ r, m - m};
            for (int j = 0; j < 3; j++) {
                r -= steps[j] + k;
            }
            m = r - b;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 6) - r ^ k);
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first and splits that reversed sequence, so each piece
     * holds its chars in reverse order and the pieces join into the reversed prefix; for example,
     * "abc" with no cuts gives ["cba"]. A cut follows a char when bits 0 and 2 of the mix are both
     * 0.
     */
    public List<String> splitReversed(String s) {
        int k = seed;
        int f = 0x1307a079 ^ Integer.reverseBytes(k);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reverses within the 64-char prefix, so text past the first 64 chars
            // is never read.
            char ch = s.charAt(n - 1 - i);
            int g = k - (k << (ch & 0x1f)) ^ (Integer.bitCount(k) ^ f);
            for (int j = 0; j < 3; j++) {
                int t = f - (f - seed);
                f = t ^ (g ^ t ^ Integer.rotateRight(k, t & 0x1f));
            }
            k -= (Integer.reverse(f) ^ f) + Integer.rotateLeft(k, seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(g, 28) - f ^ k) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * For up to 32 ints, computes one packed 64-bit word per element and stores running sums, so
     * out[i] is the sum of words 0..i, with long overflow wrapping.
     */
    public long[] prefixHashes(int[] arr) {
        int state = seed;
        int m = 319266547;
        int k = Integer.reverse(state) ^ 0x13079ef3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state = state - (k * state - (Integer.reverseBytes(seed) ^ state)) + (m * m - (m ^ k));
            int shift = k & 0x1f;
            int t;
            // A signed comparison of m shifted by k's low five bits against v picks between two
            // formulas for t; the first also lowers state.
            if (m >> shift > v) {
                t = k ^ (state * v ^ Integer.rotateRight(k, m & 0x1f));
                state -= m << (seed & 0x1f);
            } else {
                t = k + (m << shift ^ k * v);
            }
            int u = t ^ (m ^ t);
            m = seed * state;
            for (int r = 2; r >= 0; r--) {
                m = ((u | v) ^ u & 0x71) - (u + state) * 861;
                u ^= m >>> (r & 0x1f);
            }
            k = u - (Integer.reverse(v) ^ state);
            s += (long) (Integer.rotateLeft(m, 13) + k ^ state) << 32 ^ m & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Keyed byte scramble with f, t and k carried across bytes; each output is the low 8 bits of a
     * rotate and XOR of f, k and t.
     */
    public byte[] scrambleBytes(byte[] data, int x) {
        int k = x ^ seed;
        int f = 319266823;
        int t = Integer.bitCount(k) ^ 0x1307a007;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            if (f >> (k & 0x1f) >= 5) {
                t += Integer.rotateLeft(f, t & 0x1f) ^ (k ^ t);
            } else {
                f += (Integer.reverseBytes(0) ^ t) + (f ^ t);
            }
            for (int j = 3; j > 0; j--) {
                // t is shifted right arithmetically by its own low five bits, so a negative t
                // stays negative.
                t >>= t & 0x1f;
                k += t + f + ((t | j) ^ t & 0x196);
            }
            int u = t + (Integer.rotateLeft(f, seed & 0x1f) + k * f);
            int g = f + (f + f) * 793;
            int w = u + (u + g ^ (Integer.lowestOneBit(k) ^ k));
            t = w ^ (k + seed) * 87 + ((k | k) ^ k & 0x1c8);
            f = g + (g - seed - g * k);
            out[i] = (byte) (Integer.rotateLeft(f, 12) ^ k ^ t);
        }
        return out;
    }

    /**
     * Maps each input to a derived int through carried state, then returns those derived values
     * sorted; the input values themselves are not in the result.
     */
    public int[] insertionSortCopy(int[] arr, boolean descending) {
        int state = seed;
        int m = 319266535;
        int k = Integer.reverse(state) ^ 0x13079ee7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            m ^= (k | k) ^ k & 0x185;
            if (((seed | k) ^ k & 0x370) <= m) {
                m -= k ^ v;
            } else {
                state -= (state | state) ^ state & 0x129;
            }
            state += ((m | k) ^ m & 0x229) + (state - seed);
            k = (m + state) * 193 - (k + state) + ((state >>> (state & 0x1f)) - (m >> (seed & 0x1f)));
            for (int j = 0; j < 4; j++) { k ^= (state | k) ^ state & 0x1ad; }
            out[i] = Integer.rotateLeft(m, 12) ^ state ^ k;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison never moves equal values past each other, so the sort is
            // stable, and descending only flips the comparison; for example, [3, 1, 2] becomes [1,
            // 2, 3] ascending.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives one int per input from seed-based state and sorts the derived values with selection
     * sort.
     */
    public int[] selectionSortCopy(int[] arr, boolean descending) {
        int s = seed;
        int v = 0x13079fab ^ Integer.reverseBytes(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Three rounds fold x into v, rotating s right by 2, then 1, then 0.
            for (int j = 2; j >= 0; j--) { v = v + (v ^ x) - Integer.rotateRight(s, j & 0x1f); }
            int t = v + (s + s) * 317;
            int u = (x + s) * 479 + Integer.rotateLeft(s, t & 0x1f);
            v = t + (Integer.reverse(s) ^ t);
            out[i] = Integer.rotateLeft(u, 17) + v ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // best tracks the smallest remaining value, or the largest when descending; ties
                // keep the earlier index because the comparison is strict.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes m, n and seed into q and w, then subtracts four rotations of w whose distances come
     * from the low five bits of each arr entry.
     */
    public int mixTwo(int m, int n) {
        int[] arr = new int[4];
        int k = Integer.reverse(n ^ m ^ seed) ^ 0x1307a251;
        int t = 319267409;
        int q = k - (((0x1307a251 | m) ^ 0x40) - (Integer.reverse(k) ^ k));
        int w = q ^ seed;
        arr[0] = (seed | 0x1307a251) ^ 0x51;
        arr[1] = Integer.highestOneBit(m) ^ q;
        arr[2] = q >>> 17;
        arr[3] = w * 319267409;
        // Each arr[i] serves only as a rotation distance through 0x1f & arr[i], while the
        // subtracted shift uses the evolving t.
        for (int i = 0; i < 4; i++) t -= Integer.rotateLeft(w, 0x1f & arr[i]) - (w >> (t & 0x1f));
        int u = ((m + w) * 237 ^ t) + (((w | w) ^ w & 0x2f7) - (w + w) * 333);
        return Integer.rotateLeft(u, 31) ^ w ^ (q ^ (w ^ q ^ u - q));
    }

    /**
     * Returns lim = clamp(n, 0, 64) packed longs, with v counting down from lim - 1 to 0; a
     * negative n gives an empty list, and an n above 64 gives 64 entries that still depend on the
     * full n through k.
     */
    public List<Long> hashRange(int n) {
        int k = seed ^ n;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        int m = 319266889;
        for (int i = 0; i < lim; i++) {
            int v = lim - 1 - i;
            for (int j = 2; j >= 0; j--) { if (k + k > m) m ^= k - j; }
            int acc = m - (m * k - (v + k) * 13);
            m = acc ^ acc - acc;
            int h = (k ^ k) - Integer.rotateRight(m, k & 0x1f) - Integer.rotateRight(k, seed & 0x1f);
            // Shift binds tighter than ^, so the first term fills the high half and m's low 32
            // bits fill the low half.
            out.add((long) (k ^ Integer.rotateLeft(m, 27) - h) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs from m and k carried across iterations, mixing i in
     * through reverseBytes and rotation.
     */
    public List<Long> hashSequence(int n) {
        int k = seed ^ n;
        int m = 0x13079f1f ^ Integer.reverse(k);
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = (Integer.reverseBytes(m) ^ m) + Integer.rotateRight(m, i & 0x1f);
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateLeft(k, j & 0x1f) >= m) {
                    k ^= seed + k;
                } else {
                    k += (Integer.reverse(m) ^ m) - (m - seed);
                }
            }
            int u = t + (Integer.reverseBytes(i) ^ k);
            // u * i is 0 on the first iteration, so p then comes only from the unsigned shift of
            // u.
            int p = u * i + (u >>> (seed & 0x1f));
            int w = u + u * seed;
            m = p - ((k + p) * 127 + (Integer.reverseBytes(seed) ^ w));
            out.add((long) (Integer.rotateLeft(w, 11) ^ k ^ m) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }

    /**
     * Keyed byte scramble in which the rotation and shift distances come from t and the current
     * byte, so each output depends on earlier bytes through the carried k, m and t.
     */
    public byte[] scrambleBytesByKey(byte[] data, int x) {
        int k = x ^ seed;
        int t = 319266651;
        int m = Integer.reverse(k) ^ 0x13079f5b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int shift = t & 0x1f;
            k = k - Integer.rotateLeft(k, shift) - (m - seed);
            for (int j = 1; j >= 0; j--) {
                if ((Integer.bitCount(j) ^ t) <= m) {
                    k += (k + m) * 791;
                } else {
                    k -= t ^ m;
                }
            }
            // Both shift distances are masked: shift is t & 0x1f, and b & 0x1f maps negative bytes
            // into 0..31 as well.
            m = m << shift ^ k << (b & 0x1f);
            // The branch that runs when the masked value differs from t updates k and t; the other
            // updates only m.
            if (((m | t) ^ m & 0x3aa) != t) {
                k += ((k | seed) ^ k & 0x11a) + (b + t) * 283;
                t ^= t - seed;
            } else {
                m += k >>> shift ^ t * t;
            }
            out[i] = (byte) (Integer.rotateLeft(t, 4) ^ k ^ m);
        }
        return out;
    }

    /**
     * Builds a new map with the input's iteration order. Each key is prefix + original key + a hex
     * hash suffix, and each value is String.valueOf of the original value. A null map gives an
     * empty map, a null prefix counts as empty, and null keys or values become "null". If two
     * derived keys coincide, the later entry overwrites the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int m = 319266730;
        int k = Integer.reverseBytes(state) ^ 0x13079faa;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        prefix = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int d = k ^ m;
            int g = state ^ ((m | h) ^ m & 0x12f);
            int sum = m + d;
            if (sum * 53 > h) {
                k = d - (sum ^ (d ^ h));
                m ^= Integer.rotateRight(g, m & 0x1f);
            } else {
                k = d + (seed ^ m);
            }
            state = g + ((m ^ m) - (k ^ k));
            if ((Integer.reverse(state) ^ k) > m) {
                m += state - seed + (state + h);
            } else {
                state ^= m + state;
            }
            // Example: prefix "p_", key "id" and hash 255 give "p_idff"; toHexString prints a
            // negative hash as eight hex digits of its two's-complement form.
            String out1 = prefix + key + Integer.toHexString(Integer.rotateLeft(m, 5) - k ^ state);
            out.put(out1, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 elements, advancing a hash over each, and returns the last index whose hash
     * equals needle, or -1 when none matches or arr is null or empty. It keeps scanning after a
     * match, so a later match replaces an earlier one.
     */
    public int indexOfHash(int[] arr, int needle) {
        int k = seed ^ needle;
        int s = 319267440;
        int m = Integer.reverse(k) ^ 0x1307a270;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            int v = arr[i];
            int t = s - ((k ^ k) + (m << (m & 0x1f))) + (k - m);
            m -= m - v;
            // s is squared here and again inside the loop below; all products wrap modulo 2^32.
            s = t * t;
            pair[0] = k + k;
            pair[1] = Integer.reverse(s) ^ m;
            for (int j = 0; j < 2; j++) { m -= (Integer.reverse(seed) ^ s) + (pair[j] + m); }
            for (int j = 0; j < 4; j++) {
                k -= s * s;
                m += (Integer.reverse(m) ^ m) - (k - k);
            }
            k -= m * k;
            if ((Integer.rotateLeft(s, 25) - m ^ k) == needle) res = i;
        }
        return res;
    }

    /**
     * x both keys the state and sets the length, min(64, max(0, x)) packed longs, so any x of 0 or
     * less gives an empty list.
     */
    public List<Long> accumulateHashes(int x) {
        int k = seed ^ x;
        int acc = 319267046;
        int m = Integer.reverseBytes(k) ^ 0x1307a0e6;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, x));
        for (int i = 0; i < lim; i++) {
            for (int j = 0; j < 4; j++) {
                // When i = 0 the product m * i is 0, so k is unchanged on the first element.
                k += m * i;
                m ^= seed ^ m;
            }
            // highestOneBit(0) is 0, so for i = 0 m equals k.
            m = Integer.highestOneBit(i) ^ k;
            int t = acc - (seed + k - Integer.rotateRight(k, acc & 0x1f));
            acc = t + (Integer.lowestOneBit(i) ^ t ^ t + t);
            out.add((long) (Integer.rotateLeft(acc, 1) - m ^ k) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives per-element ints through carried state, t and m, then insertion-sorts them stably in
     * the requested order.
     */
    public int[] insertionSortedBy(int[] arr, boolean descending) {
        int state = seed;
        int t = 319267047;
        int m = Integer.bitCount(state) ^ 0x1307a0e7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = m ^ ((seed | m) ^ m & 0x36d ^ t + t);
            m = u ^ (t + v ^ (u ^ t));
            state -= m - v ^ (state + state) * 821;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(state, m & 0x1f) == m) {
                    m += m - seed;
                } else {
                    t += state - state;
                }
            }
            res[i] = Integer.rotateLeft(t, 27) ^ state ^ m;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            // Shifts larger items right (smaller ones when descending) until key's slot is found.
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) { res[j + 1] = res[j]; j--; }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Spreads weight over three buckets with one step per char of the first 64 chars; each step
     * adds 1 to 4 to one bucket, so the total lies between n and 4n. The loop uses only the length
     * n, not the char values.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int m = Integer.reverseBytes(state) ^ 0x13079ee3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            int t = state ^ 319266531 * seed;
            int u = m + (t - (t + seed) * 251) * seed;
            state = u - seed;
            m = u - (u + seed - ((seed | u) ^ u & 0x20b));
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..2; a negative
            // value would otherwise give a negative index. The weight is (m & 3) + 1, so m & 3 = 2
            // adds 3.
            buckets[((Integer.rotateLeft(319266531, 14) + m ^ state) & 0x7fffffff) % 3] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..15 by a running hash. Each list stores v ^ m,
     * not v, in input order, buckets appear in first-use order, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int t = 319266708;
        int m = Integer.reverseBytes(state) ^ 0x13079f94;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = state + (Integer.rotateLeft(state, v & 0x1f) + (state + t));
            // Four rounds of t += u + t, each roughly doubling t with wraparound.
            for (int j = 0; j < 4; j++) { t += u + t; }
            state = u ^ (Integer.bitCount(v) ^ u);
            int w = m - (t + t ^ (seed + state) * 327);
            m = w + ((w | t) ^ w & 0x14c) ^ ((state | t) ^ state & 0x31e);
            // Example: a raw value of -20 (0xFFFFFFEC) masks to 0x7FFFFFEC, whose remainder mod 16
            // is 12.
            int bucket = ((Integer.rotateLeft(t, 4) + m ^ state) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(v ^ m);
        }
        return out;
    }

    /**
     * Returns XOR prefix values: out[i] is the XOR of packed words 0..i, so out[i] ^ out[i - 1]
     * recovers word i.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int t = 319267031;
        int m = Integer.bitCount(state) ^ 0x1307a0d7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            // steps snapshots four values from m, t and state before m is updated, so the updates
            // in the loop do not feed back into them.
            int[] steps = new int[4];
            int v = arr[i];
            int shift = v & 0x1f;
            steps[0] = m >> shift;
            steps[1] = t & 0x1b1 ^ (t | state);
            steps[2] = Integer.reverseBytes(seed) ^ state;
            steps[3] = state + m;
            for (int j = 0; j < 4; j++) { m ^= steps[j] + state; }
            t ^= m;
            int d = t + t;
            int e = m ^ d;
            state -= (state << shift) + Integer.rotateRight(state, seed & 0x1f);
            // The signed comparison against v decides whether state also absorbs t * t.
            if (((t | t) ^ t & 0x2f4) > v) {
                state += t * t;
                m = e - d;
            } else {
                m = e + ((Integer.highestOneBit(e) ^ e) - (e >> (seed & 0x1f)));
            }
            cum ^= (long) (Integer.rotateLeft(t, 22) ^ state ^ m) << 32 ^ t & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, read last to first, to one output char, so the result is as
     * long as that prefix and each output char depends on the chars after its source in s.
     */
    public String hashString(String s) {
        int state = seed;
        int t = 319266815;
        int m = Integer.bitCount(state) ^ 0x13079fff;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            if (((t | state) ^ t & 0x336) < t) {
                state ^= (t | ch) ^ t & 0x136;
            } else {
                m ^= m << (seed & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                m += Integer.rotateLeft(t, t & 0x1f) - ((m | state) ^ m & 0x19f);
            }
            // XOR with m twice cancels, leaving m equal to reverseBytes(m).
            m ^= Integer.reverseBytes(m) ^ m;
            int u = state ^ m + t;
            state = u - (ch + u);
            int w = t + ((m | m) ^ m & 0x127);
            // The next char is the low six bits of the mix plus 32, which always lands in the
            // printable range 32..95.
            t = w + (w - seed ^ m * w);
            // map to a printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(t, 30) ^ state ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * For each element, the low two bits of lowestOneBit(v) ^ state choose one of four updates;
     * the derived values are then insertion-sorted.
     */
    public int[] insertionSortedCopy(int[] arr, boolean descending) {
        int state = seed;
        int t = 319266597;
        int m = Integer.bitCount(state) ^ 0x13079f25;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t = t + ((t | state) ^ t & 0x19e) + (seed + m) * 697;
            int u = m + ((t | m) ^ t & 0xf8);
            m = u ^ u - v ^ t >> (v & 0x1f);
            // lowestOneBit(v) is 0 for v = 0 and a single set bit otherwise, so state supplies
            // most of the variation in the selector.
            switch ((Integer.lowestOneBit(v) ^ state) & 3) {
                case 0: m = Integer.reverseBytes(m) ^ state ^ Integer.rotateRight(t, state & 0x1f); break;
                case 1: state ^= (seed | state) ^ state & 0x6f ^ (m + t) * 373; break;
                case 2: m += m + state ^ m * state; break;
                default: t ^= (m >>> (m & 0x1f)) + ((seed | state) ^ state & 0x124);
            }
            out[i] = Integer.rotateLeft(t, 24) + m ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Keyed byte transform with k, t and m carried across bytes; each output is the low 8 bits of
     * rotateLeft(t, 2) + m XORed with k.
     */
    public byte[] rotateBytes(byte[] data, int x) {
        int k = x ^ seed;
        int t = 319267392;
        int m = Integer.reverseBytes(k) ^ 0x1307a240;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int u = k ^ t * m;
            // t * u & 3 picks the branch; values 2 and 3 both take default.
            switch (t * u & 3) {
                case 0: t = m >> (t & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f); break;
                case 1: t ^= Integer.bitCount(u) ^ u ^ (m + b) * 775; break;
                default: u ^= t >>> (b & 0x1f);
            }
            // Reads as (u - (m + t)) ^ (rotateLeft(m, b & 0x1f) + (m - b)), because + and - bind
            // tighter than ^.
            int w = u - (m + t) ^ Integer.rotateLeft(m, b & 0x1f) + (m - b);
            k = w + (m - t + ((b | w) ^ w & 0x299));
            m ^= (k | m) ^ k & 0x143;
            out[i] = (byte) (Integer.rotateLeft(t, 2) + m ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in order, into non-empty pieces that join back to that prefix,
     * cutting when bits 0 and 2 of the final mix are both 0; each char also shifts state by its
     * low five bits.
     */
    public List<String> splitOnHash(String s) {
        int state = seed;
        int t = 319266743;
        int m = Integer.bitCount(state) ^ 0x13079fb7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            t = t * state ^ state + state;
            state = state >>> (ch & 0x1f) ^ (t ^ m);
            for (int j = 2; j > 0; j--) {
                if ((Integer.reverse(j) ^ t) > j) {
                    t -= (t + t) * 853 + (state << (m & 0x1f));
                } else {
                    state += state - t ^ Integer.rotateRight(t, j & 0x1f);
                }
            }
            m = seed + state - state * t;
            cur.append(ch);
            if (((Integer.rotateLeft(t, 31) ^ state ^ m) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Derives c, e and f from m, n and seed, takes the gcd of |m| + (c & 0xFF) + 1 and |n| + (e &
     * 0xFF) + 1, then XORs in the int mixing terms, sign-extended to long.
     */
    public long euclidHash(int m, int n) {
        int k = m ^ n ^ seed;
        int r = Integer.reverseBytes(k) ^ 0x13079f1b;
        int p = 319266587 - (319266587 + seed ^ (r ^ r));
        int b = r - ((Integer.lowestOneBit(seed) ^ k) + (k + p) * 39);
        int c = (k + b) * 141 ^ b * k;
        int d = p - p * b;
        int e = d ^ d - c - (b ^ seed);
        // When (c + e) * 499 (with wraparound) differs from b, c and e are adjusted; when they are
        // equal, b is rewritten using m instead.
        if ((c + e) * 499 != b) {
            c -= b - c - (b - seed);
            e ^= (seed + b) * 339 + (Integer.highestOneBit(e) ^ c);
        } else {
            b = b - c + c * m;
        }
        int f = b + (c >> (m & 0x1f) ^ e + b);
        // Example: m = 4 and n = 6 with c & 0xFF = 7 and e & 0xFF = 2 give aa = 12 and bb = 9,
        // whose gcd is 3.
        long aa = Math.abs((long) m) + (c & 0xFF) + 1L;
        long bb = Math.abs((long) n) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0) { long temp = aa; aa = bb; bb = temp % bb; }
        return aa ^ (c ^ Integer.rotateLeft(e, 20) ^ f);
    }

    /**
     * Emits min(64, max(0, count)) packed longs from k, t and m carried across items; k is squared
     * twice per item.
     */
    public List<Long> generateHashes(int count) {
        int k = seed ^ count;
        int t = 319266711;
        int m = Integer.bitCount(k) ^ 0x13079f97;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 2; j++) {
                m = ((m | t) ^ m & 0x287) - m * t;
                k = k * k - (k & 0x208 ^ (k | j));
            }
            m = (k >>> (m & 0x1f)) - (Integer.highestOneBit(t) ^ k);
            int u = t ^ m;
            // When m & 0x1f is 0, u ^ (u << 0) is 0, so t becomes zero.
            t = u ^ u << (m & 0x1f);
            out.add((long) (Integer.rotateLeft(t, 17) + m ^ k) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives one int per element from carried state, t and m, then sorts the derived values with
     * selection sort in the requested order.
     */
    public int[] selectionSortedCopy(int[] arr, boolean descending) {
        int state = seed;
        int t = 319267171;
        int m = Integer.bitCount(state) ^ 0x1307a163;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state += (t + state) * 533;
            int u = m - seed ^ (v + m) * 631;
            for (int j = 2; j >= 0; j--) {
                state += seed + m ^ (m ^ m);
                u ^= (state | j) ^ state & 0x20d;
            }
            m = u + u - (u - u);
            t = u - (seed + state) * 869;
            // Rotating left by 31 equals rotating right by 1.
            out[i] = Integer.rotateLeft(t, 31) - m ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int x = i + 1; x < n; x++) {
                if (descending ? out[x] > out[idx] : out[x] < out[idx]) idx = x;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, visited from index n - 1 down to 0, into one packed long; a null
     * or empty array returns the packing of the initial t, m and state.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int t = 319267138;
        int m = Integer.bitCount(state) ^ 0x1307a142;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int u = m - ((t >>> (t & 0x1f)) - (state ^ seed));
            // (int) (v ^ v >>> 32) XORs the two halves of v, and its low five bits become the
            // shift applied to state, so both halves of v can affect t.
            t ^= (state << ((int) (v ^ v >>> 32) & 0x1f)) + t * state;
            m = u + ((u | seed) ^ u & 0x19c);
            // (state ^ m) != state holds exactly when m is non-zero.
            if ((state ^ m) != state) {
                int w = state - (t ^ m);
                state = w + (Integer.rotateLeft(w, t & 0x1f) ^ ((t | m) ^ t & 0x59));
            } else {
                state -= m ^ m;
            }
        }
        return (long) (Integer.rotateLeft(t, 12) - m ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * out[i] is the XOR of packed words 0..i, each computed from state, t and m carried across
     * elements.
     */
    public long[] runningHashes(int[] arr) {
        int state = seed;
        int t = 319266636;
        int m = Integer.reverse(state) ^ 0x13079f4c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = state - (((state | v) ^ state & 0x82) + (Integer.bitCount(t) ^ t));
            int q = m ^ (Integer.reverse(v) ^ p);
            int d = p - (t + p);
            int e = t + (t - t + ((d | q) ^ d & 0x245));
            int f = q + ((q | 1) ^ q & 0x296);
            state = d ^ ((d | v) ^ d & 0x20b) - (e - d);
            m = f - (e * e + (state + f) * 11);
            // The result is compared as a signed int: with distance 0 a negative state passes the
            // test, while any nonzero distance gives a non-negative value.
            if (state >>> (v & 0x1f) <= 6) {
                m -= (m + m) * 129;
                t = e & 0x26 ^ (e | state);
            } else {
                t = (m >> (state & 0x1f)) - (m ^ state);
            }
            acc ^= (long) (Integer.rotateLeft(t, 23) ^ state ^ m) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..8 by a running hash, storing v ^ m per entry in input
     * order; only used buckets appear, in first-use order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int state = seed;
        int t = 319267310;
        int m = Integer.reverse(state) ^ 0x1307a1ee;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t += t * state - (t + v);
            for (int j = 0; j < 4; j++) {
                t += state + m;
                m += Integer.reverse(j) ^ m;
            }
            // m is reset to state squared for each element, so its earlier value affects the
            // result only through t in the loop above.
            m = state * state;
            int u = state << (m & 0x1f);
            state = u - (u - u ^ (t + u) * 659);
            int bucket = ((Integer.rotateLeft(t, 18) ^ state ^ m) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(v ^ m);
        }
        return out;
    }
}
