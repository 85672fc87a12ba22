/*
 * Deterministic mixing routines that turn ints, bytes, longs, doubles, strings, int matrices,
 * string arrays and string maps into derived values, sorted arrays, chunk lists, bucket counts or
 * rewritten maps. Each method starts fresh local accumulators (mostly named state, h, m and t)
 * from the field seed, folds every input element into them with rotations, shifts, xors and
 * wrapping multiplications, and emits either one value per element or one final value. Inputs are
 * read only up to a fixed prefix: 32 array elements, 64 characters, or 16 rows by 16 columns. No
 * method writes a field, so calls do not depend on each other's order, but every result changes
 * when seed changes. mixWithHelper also depends on mixSingle from app.hash13.HashMixer8.
 */
package app.hash29;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Carries no per-call state; the methods are instance methods so that they can read seed, and two
 * instances with the same seed give the same results for the same inputs.
 */
public final class HashMixer8 {

    /**
     * Every method reads this public, non-final value, so assigning it between calls changes all
     * later outputs; where it appears as seed & 0x1f, only its low five bits matter (17 for
     * 584017).
     */
    public int seed = 584017;
    public final long key = 536667818L;

    /**
     * Returns a LinkedHashMap in the source's iteration order in which each key becomes prefix +
     * key + a hex suffix taken from the running mix, and each value becomes String.valueOf(value),
     * so a null value turns into "null". A null source gives an empty map and a null prefix counts
     * as empty. The mix carries over from one entry to the next, so the suffix depends on the
     * entry's position, and two rewritten keys that come out equal overwrite each other.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668117;
        int m = bitCount ^ 0x1ffce7d5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Equality between the rotated h and the key hash is the only way into the first
            // branch; every other key adjusts state instead.
            if (Integer.rotateLeft(h, seed & 0x1f) == hash) {
                m ^= (state >> (m & 0x1f)) - (state - h);
                h += h - seed - ((h | h) ^ h & 0x1d6);
            } else {
                state -= Integer.rotateRight(m, seed & 0x1f) - (h + state);
            }
            int snap = seed;
            int t = h ^ ((h | snap) ^ h & 0x68);
            state ^= m - snap ^ ((state | state) ^ state & 0xfc);
            // t ^ (hash ^ t) equals hash, so h restarts from the key's hashCode before the inner
            // rounds and does not carry h over from the previous entry.
            h = t ^ (hash ^ t);
            // Four rounds with next going 3, 2, 1, 0; next only serves as the rotate distance in
            // the else branch.
            for (int next = 3; next >= 0; next--) {
                // With the default seed the shift is 17. A non-negative m shifted right by 17 is
                // never larger than m and equals it only when m is 0, while a negative m shifted
                // right stays at or above m, so the first branch runs exactly when m <= 0.
                if (m >> (seed & 0x1f) >= m) {
                    m ^= Integer.rotateRight(h, h & 0x1f) ^ (state + state) * 23;
                } else {
                    h -= Integer.rotateLeft(h, next & 0x1f);
                }
            }
            // Subtraction binds tighter than xor, so the suffix is (rotateLeft(h, 9) - m) ^ state.
            // toHexString prints it unsigned in 1 to 8 lowercase digits with no separator, so
            // prefix "p", key "a" and suffix "1f" give "pa1f".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 9) - m ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Does not look for query among the values themselves. It mixes each of the first 32 values
     * into m, h and t and compares a value derived from them with query. Returns the index of the
     * last position where they match, or -1 when nothing matches or values is null or empty.
     */
    public int indexOfHash(int[] values, int query) {
        int m = seed ^ query;
        int reverse = Integer.reverse(m);
        int h = 536667936;
        int t = reverse ^ 0x1ffce720;
        // Elements past index 31 are never read, so a match there cannot be reported.
        int n = values == null ? 0 : Math.min(values.length, 32), hit = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Each element goes into m once here, weighted by 67; the inner rounds then stir h and
            // m using x and the round number.
            m = m + (m + x) * 67 + (t * h - (t << (t & 0x1f)));
            for (int r = 2; r >= 0; r--) {
                h ^= (Integer.bitCount(h) ^ t) - t * x;
                m -= (t >> (m & 0x1f)) + (m ^ r);
            }
            int u = t ^ m + x;
            t = u + (u << (x & 0x1f));
            h += ((m | m) ^ m & 0x13b) - ((t | m) ^ t & 0x327);
            // Addition binds tighter than xor, so the test is (rotateLeft(h, 24) + t) ^ m ==
            // query. hit is overwritten on each match, so the last match wins.
            if ((Integer.rotateLeft(h, 24) + t ^ m) == query) hit = i;
        }
        return hit;
    }

    /**
     * The output holds n mixed values, not the inputs. Each one depends on left[i] and on all
     * earlier elements through state, m and h. It is then sorted ascending, or descending when
     * descending is true. With more than 32 inputs only the first 32 give outputs; null gives an
     * empty array.
     */
    public int[] sortInts(int[] left, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536667832;
        int m = bitCount ^ 0x1ffce6b8;
        int n = left == null ? 0 : Math.min(left.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = left[i];
            // t depends only on the accumulators, not on x; x enters only through the first branch
            // of the rounds below.
            int t = m + m - (h + state) * 87;
            state ^= m - t;
            for (int r = 0; r < 3; r++) {
                // Signed comparison: a negative seed ^ t takes the else branch, where m is
                // multiplied by (1 - t).
                if ((seed ^ t) > 19) m ^= (t + x) * 817 - (Integer.highestOneBit(m) ^ state);
                else m -= m * t;
            }
            h = (m << (m & 0x1f)) - (t + m) * 987;
            m = h ^ state;
            // Each output value is stored before sorting, so sorting reorders the values but does
            // not change them.
            out[i] = Integer.rotateLeft(h, 26) ^ state ^ m;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // pick ends on the index of the smallest remaining value, or the largest when
            // descending. The strict comparisons keep the first of equal values, and when pick ==
            // i the swap leaves the array as it was. The cost is O(n squared), with n at most 32.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (better) pick = j;
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32 of them, taken as the low 8 bits of a mix.
     * seedValue is xored with seed, so seedValue == seed starts m at 0.
     */
    public byte[] hashBytes(byte[] values, int seedValue) {
        int m = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 536668632;
        int t = reverseBytes ^ 0x1ffce9d8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = values[i];
            int u = m - ((h | t) ^ h & 0x326);
            // u ^ u is zero, so m becomes t ^ x. x is a sign-extended byte, so a byte of -1 flips
            // all 32 bits of t.
            m = (t ^ x) + (u ^ u);
            h -= m;
            int r = 3;
            // The body runs three times: r goes 3 to 2 to 1, and the loop stops when --r reaches
            // 0.
            do {
                int v = Integer.rotateRight(t, m & 0x1f) + (m + h);
                m = Integer.rotateLeft(t, seed & 0x1f) ^ v;
            } while (--r > 0);
            t -= m >>> (t & 0x1f);
            for (int passes = 1; passes >= 0; passes--) {
                // The else branch runs only when seed + m is exactly 2.
                if (seed + m != 2) {
                    // For a negative byte x, x & 0x1f uses the low five bits of its sign-extended
                    // value, so -1 gives a shift of 31.
                    t += (t >>> (x & 0x1f)) - (t + m);
                } else {
                    h -= (Integer.reverseBytes(m) ^ h) - m * passes;
                }
            }
            // The byte cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ m ^ t);
        }
        return out;
    }

    /**
     * out[i] is a running total. Each element subtracts its own 64-bit word from the previous
     * total, so out[i] - out[i-1] is minus element i's word, and the arithmetic wraps on overflow.
     * A null or empty input gives an empty array.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668543;
        int m = bitCount ^ 0x1ffce97f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            m = m - ((state | state) ^ state & 0x1a6) + state * h;
            int t = ((state ^ Integer.rotateRight(h, state & 0x1f)) + h) * 23 + Integer.rotateLeft(m, h & 0x1f);
            int r = 4;
            do {
                if (t + r >= m) {
                    // t ^ t ^ t equals t, so t ^= t sets t to zero.
                    t ^= t ^ t;
                } else {
                    int snap = seed;
                    h += t - snap ^ ((t | snap) ^ t & 0x23);
                }
            } while (--r > 0);
            // Addition binds tighter than xor, so this is t ^ highestOneBit(x) ^ (h + h); x enters
            // only through its highest set bit, so for example 5 and 6 both contribute 4.
            state = t ^ Integer.highestOneBit(x) ^ h + h;
            // Shift binds tighter than xor, and & tighter than ^, so the word is (mix << 32) ^ (h
            // & 0xffffffffL): the high half comes from the mix and the low half from h read
            // unsigned.
            acc -= (long) (Integer.rotateLeft(h, 9) ^ state ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. The outputs depend on earlier elements
     * through state, m and h, so equal inputs at different positions usually give different
     * outputs.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668425;
        int m = bitCount ^ 0x1ffce909;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            if (seed * m >= state) {
                m += Integer.reverseBytes(h) ^ state;
            } else {
                state -= Integer.rotateLeft(h, m & 0x1f) ^ h - h;
            }
            // state - state is zero, so t starts equal to m.
            int t = m - (state - state);
            int u = state * t ^ seed + t;
            switch (h * h & 3) {
                case 0: h += h + h; break;
                case 1: t -= Integer.reverseBytes(u) ^ t; break;
                default: h -= Integer.rotateRight(t, h & 0x1f) + (t - x);
            }
            h ^= (seed + t) * 637;
            // t | t is t, and & binds tighter than ^, so m is (t & 0x371) ^ t, which is t with the
            // bits of 0x371 cleared.
            m = t & 0x371 ^ (t | t);
            // u - (u ^ h) mixes u with h by subtraction instead of keeping the xor.
            state = u - (u ^ h);
            out[i] = Integer.rotateLeft(h, 29) - m ^ state;
        }
        return out;
    }

    /**
     * Turns both inputs into positive magnitudes, adds small seeded offsets to them, finds their
     * greatest common divisor with Euclid's method, and xors that divisor with the mixed values h,
     * z and w.
     */
    public long gcdHash(int leftValue, int rightValue) {
        int m = leftValue ^ rightValue ^ seed;
        int t = Integer.reverseBytes(m) ^ 0x1ffce8a6;
        // m ^ (t ^ m) equals t, so h starts equal to t, and the test below holds exactly when
        // leftValue is 0.
        int h = m ^ (t ^ m);
        int u;
        if (h + leftValue == t) {
            h -= (Integer.reverseBytes(leftValue) ^ 0x1ffce8a6) - (536668326 + leftValue) * 725;
            u = t - 8385442;
        } else {
            u = h * 536668326;
        }
        // & binds tighter than ^, so this adds (seed | h) ^ (h & 0x35d) to the constant.
        int v = 536668326 + ((seed | h) ^ h & 0x35d);
        switch ((Integer.bitCount(h) ^ v) & 3) {
            case 0: h ^= Integer.rotateRight(u, seed & 0x1f); break;
            case 1: h ^= u + u; break;
            default: v ^= Integer.bitCount(h) ^ u;
        }
        // h - h is zero, so w is just h arithmetically shifted right by the low five bits of u.
        int w = h >> (u & 0x1f) ^ h - h;
        int z = v * seed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The
        // added (h & 0xff) + 1 is between 1 and 256, so both magnitudes are at least 1 and the
        // loop always starts with a nonzero divisor. For example, inputs 12 and 8 with both
        // offsets equal to 4 give 16 and 12, whose gcd is 4.
        long left = Math.abs((long) leftValue) + (h & 0xff) + 1L;
        long right = Math.abs((long) rightValue) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (right != 0L) {
            // Both values stay non-negative, so % never turns negative. When right reaches 0, left
            // holds the gcd.
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (h ^ Integer.rotateLeft(z, 13) ^ w);
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, reading each row from right to left and
     * skipping null rows. It returns a long whose high half is a mix of h, m and state and whose
     * low half is h.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536667875;
        int m = bitCount ^ 0x1ffce6e3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = matrix[i];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                // j = 0 reads index cols - 1, so a row of 20 elements is read from index 15 down
                // to 0 and indices 16 to 19 are ignored.
                int x = matrix[i][cols - 1 - j];
                // Subtraction binds tighter than &, so (h - m) & 3 picks one of the four numbered
                // cases.
                switch (h - m & 3) {
                    case 0: state = ((m | x) ^ m & 0x2d8) - (Integer.highestOneBit(m) ^ m); break;
                    case 1: m -= h + m; break;
                    case 2: m -= (h << (state & 0x1f)) + x * h; break;
                    case 3: state ^= m - seed; break;
                    default: m = (Integer.lowestOneBit(m) ^ h) + state * state;
                }
                m = m ^ h ^ ((m | state) ^ m & 0x205);
                state += m + h + (h ^ Integer.reverse(h));
                // h is rebuilt from seed and the new m alone; its old value reaches it only
                // through m and state.
                h = (seed + m) * 433;
            }
        }
        // The long cast comes before the shift, so the mix lands in bits 32 to 63, and h &
        // 0xffffffffL fills bits 0 to 31 without sign extension.
        return (long) (Integer.rotateLeft(h, 23) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same limits and null handling as hashMatrix, but rows are read left to right, and the
     * element is folded in through m before the branch.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 536667852;
        int m = reverseBytes ^ 0x1ffce6cc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = matrix[i];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                int snap = seed;
                // state is rebuilt from m and h for each element, so its earlier value reaches
                // later elements only through m and h.
                state = (m + m) * 967 + (h ^ snap);
                m -= (m ^ x) - (state >> (snap & 0x1f));
                h = m - snap;
                // & binds tighter than ^, so the left side is (state | x) ^ (state & 0x78); most
                // elements take the first branch, which rebuilds m from state.
                if (((state | x) ^ state & 0x78) != m) {
                    m = Integer.rotateLeft(state, snap & 0x1f);
                    // state - state is zero, so state just drops by h rotated right by the low
                    // five bits of x.
                    state -= Integer.rotateRight(h, x & 0x1f) - (state - state);
                } else {
                    h -= Integer.bitCount(m) ^ h ^ Integer.rotateRight(h, h & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps one int to one int in fixed steps, with no loop over input; value enters through m and
     * again directly in the final expression.
     */
    public int mixInt(int value) {
        int m = seed ^ value;
        int t = Integer.reverse(m) ^ 0x1ffce96f;
        Integer.lowestOneBit(value);
        Integer.reverse(seed);
        for (int n = 0; n < 4; n++) {
            // Addition binds before xor, so each of the four rounds adds 0x1ffce96f ^ m ^ (seed +
            // 536668527) to m.
            m += 0x1ffce96f ^ m ^ seed + 536668527;
        }
        int u = t - (((m | t) ^ m & 0x278) - (seed + t) * 169);
        m = m - (((seed | 0x1ffce96f) ^ 0x122) + Integer.rotateRight(u, m & 0x1f)) ^ ((seed | 0x1ffce96f) ^ 0x161);
        // 536668527 - (value * u ^ ...) is computed first, then xored with u and m, rotated left
        // by 28, reduced by u and finally xored with m.
        return Integer.rotateLeft(u ^ m ^ 536668527 - (value * u ^ (Integer.reverse(536668527) ^ u)), 28) - u ^ m;
    }

    /**
     * Reads up to 16 by 16 cells, each row right to left, skipping null rows. Each cell is folded
     * into x with the current state and m, and the result is packed like the other matrix hashes.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 536667833;
        int m = reverseBytes ^ 0x1ffce6b9;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                // The parenthesized part is (h | state) ^ (h & 0x33b). Adding state * m to it and
                // then xoring with the cell makes x depend on both the cell and the running mix.
                int x = ((h | state) ^ h & 0x33b) + state * m ^ grid[i][cols - 1 - j];
                // h += h - x leaves h at 2h - x, wrapping on overflow.
                h += h - x;
                int t = Integer.rotateRight(h, seed & 0x1f) ^ x;
                state = x + ((Integer.reverse(x) ^ x) + (x - h));
                // Addition binds tighter than xor, so m becomes t ^ (state + h).
                m = t ^ state + h;
            }
        }
        return (long) (Integer.rotateLeft(h, 20) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads up to the first 64 characters from last to first and emits one character per input
     * character. Each output character is a 6-bit value plus 32, so it is in the range 32 to 95
     * (space to underscore in ASCII). The output has length min(length, 64), and its first
     * character comes from the last input character read.
     */
    public String hashStringChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668520;
        int m = bitCount ^ 0x1ffce968;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // & binds tighter than ^, so the char is weighted by 517 after being added to m, and
            // the high bits of h and state mix in through the or.
            int t = (h & 0xac ^ (h | state)) + (m + ch) * 517;
            h = (t ^ m + t) - state * m;
            for (int r = 0; r < 3; r++) {
                int u = h - (h << (seed & 0x1f));
                h = u ^ u - state;
            }
            m += seed * m ^ (m + state) * 919;
            Integer.rotateLeft(h, ch & 0x1f);
            Integer.rotateLeft(state, state & 0x1f);
            // The three rounds subtract the same shifted m each time, so state drops by three
            // times m << (seed & 0x1f), modulo 2^32.
            for (int r = 0; r < 3; r++) {
                state -= m << (seed & 0x1f);
            }
            // Masking with 0x3f before adding 32 keeps every emitted char printable, between 32
            // and 95.
            out.append((char) (((Integer.rotateLeft(h, 30) ^ state ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to the first 64 characters, in order, into one int, starting from seedValue ^ seed.
     * A null or empty input returns a value that depends only on seedValue and seed.
     */
    public int hashString(String input, int seedValue) {
        int m = seedValue ^ seed;
        int reverse = Integer.reverse(m);
        int h = 536667900;
        int t = reverse ^ 0x1ffce6fc;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Subtraction binds tighter than &, so (t - h) & 3 picks one of the four numbered
            // cases; only case 3 reads the character itself.
            switch (t - h & 3) {
                case 0:
                    m ^= (seed + h) * 787;
                    break;
                case 1:
                    m ^= (h ^ t) + Integer.rotateRight(h, h & 0x1f);
                    break;
                case 2:
                    m -= Integer.rotateRight(t, m & 0x1f) + (t + h);
                    break;
                case 3:
                    // m += ch + m doubles m and then adds the char code.
                    m += ch + m;
                    break;
                default:
                    h ^= h ^ h ^ (h ^ m);
            }
            h -= (t + m) * 255 ^ (Integer.highestOneBit(t) ^ t);
            t = h - m;
            // t was just set to h - m, so each round adds t - h, which is minus that earlier m.
            // Two rounds first zero m and then negate it: m = 5 becomes 0, then -5.
            for (int r = 0; r < 2; r++) {
                m += t - h;
            }
            // With & above ^ and + above ^, m is xored with (seed | m) ^ (m & 0x3bf) ^ (m + h).
            m ^= (seed | m) ^ m & 0x3bf ^ m + h;
        }
        // The result is (rotateLeft(h, 7) + t) ^ m.
        return Integer.rotateLeft(h, 7) + t ^ m;
    }

    /**
     * Emits one character in 32 to 95 per input character, in input order, for up to 64
     * characters. Each output character depends on all earlier characters through state, h and m.
     */
    public String encodeString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 536668112;
        int m = reverse ^ 0x1ffce7d0;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Additions come first, so state becomes (state + (seed ^ m) + h) ^ rotateRight(h, h &
            // 0x1f).
            state = state + (seed ^ m) + h ^ Integer.rotateRight(h, h & 0x1f);
            int snap = seed;
            h ^= (m | snap) ^ m & 0xd5;
            // h * h wraps and can be negative, and a char is never negative, so a wrapped negative
            // square always takes the else branch.
            if (h * h > ch) {
                h = h + ((m ^ h) - Integer.rotateLeft(m, snap & 0x1f)) - (m >>> (seed & 0x1f));
            } else {
                m += (h | snap) ^ h & 0x7c;
            }
            // Same 6-bit mask and +32 offset as hashStringChars, so the output is always printable
            // ASCII.
            out.append((char) (((Integer.rotateLeft(h, 7) - m ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads up to 32 longs from last to first and returns a long built like the matrix hashes.
     * Each long is first folded to an int by xoring its high and low halves, as Long.hashCode
     * does.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668679;
        int m = bitCount ^ 0x1ffcea07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int c = 0; c < n; c++) {
            long w = values[n - 1 - c];
            int midMix = (int) (w ^ w >>> 32);
            // These three rounds use only the accumulators; the element affects later state only
            // through midMix added to h below.
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(state) ^ state) < h) {
                    m -= seed ^ h;
                } else {
                    int snap = seed;
                    state -= (state + snap) * 131 + (state >>> (snap & 0x1f));
                }
            }
            int t = state ^ Integer.rotateRight(state, seed & 0x1f);
            // t * m wraps, so the comparison is signed on the wrapped product.
            if (t * m <= m) {
                m = (m + ((t >> (m & 0x1f)) + (t + t) * 353) + h) * 561 - (Integer.lowestOneBit(t) ^ t);
            } else {
                h -= Integer.highestOneBit(t) ^ h;
            }
            m ^= Integer.highestOneBit(t) ^ t ^ Integer.rotateLeft(m, m & 0x1f);
            // h becomes 2h + midMix, the only place where the current element enters.
            h += midMix + h;
            // m ^ m is zero, so state becomes t ^ rotateRight(t, seed & 0x1f).
            state = t ^ Integer.rotateRight(t, seed & 0x1f) + (m ^ m);
        }
        return (long) (Integer.rotateLeft(h, 28) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns up to 32 bytes, one per input position, each taken from the low 8 bits of a chain of
     * updates on t, h and m that starts from seedValue ^ seed.
     */
    public byte[] mixBytes(byte[] input, int seedValue) {
        int m = seedValue ^ seed;
        int bitCount = Integer.bitCount(m);
        int h = 536667827;
        int t = bitCount ^ 0x1ffce6b3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = input[i];
            // Without parentheses, t is xored with h - m - ((t | h) ^ (t & 0x3bb)), since
            // subtraction binds tighter than xor.
            int u = t ^ h - m - ((t | h) ^ t & 0x3bb);
            t = u ^ h + u;
            Integer.lowestOneBit(m);
            // m is set to twice t, so its old value reaches later positions only through h and t.
            m = t + t;
            // t - t ^ m * 669 is (t - t) ^ (m * 669), which is m * 669, so h drops by 669m and
            // then gains 2m plus (m | t) ^ (m & 0x220).
            h = h - (t - t ^ m * 669) + (m + m + ((m | t) ^ m & 0x220));
            out[i] = (byte) (Integer.rotateLeft(h, 2) + t ^ m);
        }
        return out;
    }

    /**
     * Maps one int to one int. It first passes the value through the helper's mixSingle and then
     * mixes that result with seed in fixed steps, with no loop over input.
     */
    public int mixWithHelper(int value) {
        int[] scratch = new int[2];
        // A new app.hash13.HashMixer8 is built on every call. The result depends on its
        // mixSingle as well as on this seed.
        int mixed = new app.hash13.HashMixer8().mixSingle(value);
        int m = seed ^ mixed;
        int t = Integer.reverse(m) ^ 0x1ffce82a;
        int u = 0x1ffce82a ^ (m + mixed) * 225;
        int state = seed;
        // The two scratch slots hold values made from m, state and u before the loop changes u;
        // each round subtracts (scratch[k] ^ m) - m * t.
        scratch[0] = (m + state) * 355;
        scratch[1] = state + u;
        for (int k = 0; k < 2; k++) {
            u -= (scratch[k] ^ m) - m * t;
        }
        int snap = seed;
        int v = t << (snap & 0x1f) ^ t + mixed;
        // Addition binds tighter than &, so (m + seed) & 3 picks one of the four numbered cases.
        switch (m + snap & 3) {
            case 0: v ^= Integer.bitCount(u); break;
            case 1: m += Integer.rotateLeft(v, u & 0x1f) + ((seed | v) ^ v & 0x198); break;
            case 2: u -= Integer.reverseBytes(mixed) ^ m ^ (m + u) * 485; break;
            case 3: m -= (u + u) * 439; break;
            default: u += ((m | u) ^ m & 0x2aa) + (snap + v) * 457;
        }
        // m - m is zero and xor with zero changes nothing, so this is rotateLeft(u, 25) - v, xored
        // with m.
        return Integer.rotateLeft(m - m ^ u, 25) - v ^ m;
    }

    /**
     * Combines two ints into one int. They enter only through leftValue ^ rightValue ^ seed, so
     * swapping the arguments gives the same result.
     */
    public int combinePair(int leftValue, int rightValue) {
        int m = leftValue ^ rightValue ^ seed;
        int bitCount = Integer.bitCount(m);
        int h = 536668730;
        int t = bitCount ^ 0x1ffcea3a;
        // m << 26 keeps only the low six bits of m, placed in the top bits, and t >>> (t & 0x1f)
        // is t shifted by its own low five bits.
        int u = m + ((m << 26) + (t >>> (t & 0x1f)));
        for (int r = 2; r >= 0; r--) {
            int p;
            int q;
            // Compares t rotated by h's low five bits with the round number 2, 1, 0; on a match p
            // is t and q is the low bits of t masked with 0x20f.
            if (Integer.rotateRight(t, h & 0x1f) == r) {
                p = t | t;
                q = t & 0x20f;
            } else {
                p = Integer.lowestOneBit(h) ^ u;
                q = u + u;
            }
            h ^= p ^ q;
        }
        // h ^ h is zero, so v equals u.
        int v = u ^ (h ^ h);
        // With additive operators binding before xor, this is v ^ ((reverseBytes(seed) ^ t) -
        // 690v) ^ (rotateLeft(h - seed * h, 31) + t); a left rotation by 31 is a right rotation by
        // 1.
        return v ^ (Integer.reverseBytes(seed) ^ t) - (v + v) * 345 ^ Integer.rotateLeft(h - seed * h, 31) + t;
    }

    /**
     * Reads up to the first 64 characters from last to first and cuts them into chunks wherever a
     * mixed value passes a bit test. Joining the returned chunks gives that prefix reversed, so
     * "abc" always yields pieces that spell "cba". A null or empty input gives an empty array, and
     * no chunk is ever empty.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 536668578;
        int m = reverse ^ 0x1ffce9a2;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] pick = new int[4];
            char ch = input.charAt(n - 1 - i);
            // m is rotated by its own low five bits, so a multiple of 32 plus 0 stays put and
            // other values move.
            m = Integer.rotateLeft(m, m & 0x1f);
            int shift = m & 0x1f;
            // The xor groups as (state + ch) ^ (state >>> shift), and the product m * state is
            // xored with state ^ ch before being subtracted.
            h = (h ^ (state + ch ^ state >>> shift)) - (m * state ^ (state ^ ch));
            pick[0] = m - state;
            pick[1] = m + h;
            pick[2] = state << shift;
            pick[3] = Integer.reverseBytes(m) ^ m;
            for (int k = 0; k < 4; k++) {
                // h ^ h is zero, so each of the four rounds xors h with h rotated by the low five
                // bits of pick[k].
                h ^= Integer.rotateLeft(h, pick[k] & 0x1f) - (h ^ h);
            }
            cur = cur.append(ch);
            // & binds looser than + and ^, so the test is on ((rotateLeft(h, 20) + m) ^ state) &
            // 6. The chunk closes after the current character when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(h, 20) + m ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so no character read is lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads up to 64 characters from last to first and adds a weight of 1 to 4, namely (m & 3) +
     * 1, to one of five buckets per character. The sum of the counts therefore lies between n and
     * 4n; empty or null input gives five zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 536668507;
        int m = reverse ^ 0x1ffce95b;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = state ^ m;
            // Only the lowest set bit of the char enters here; the full char enters through u
            // below.
            m -= h * t ^ (Integer.lowestOneBit(ch) ^ h);
            int u = t ^ ch * h;
            h -= u >>> (m & 0x1f);
            state = u + (Integer.lowestOneBit(m) ^ h);
            for (int k = 0; k < 2; k++) {
                h ^= seed + state;
            }
            // Clearing the sign bit before % 5 keeps the index in 0 to 4 even when the mix is
            // negative.
            counts[((Integer.rotateLeft(h, 30) - m ^ state) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Eleven-bucket version of bucketCounts that reads characters first to last. Each character
     * adds (m & 3) + 1 to one bucket chosen from h, m, t and the character.
     */
    public int[] histogram11(String input) {
        int reverse = Integer.reverse(seed);
        int h = 536668559;
        int m = reverse ^ 0x1ffce98f;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = h + h;
            // state is reset to seed for every character, so only h and m carry information
            // between characters.
            int state = seed;
            int u = m ^ (m - ch ^ m - state);
            h ^= u >> (state & 0x1f);
            // Each pass assigns the same value, so h leaves as t + t, that is four times the h
            // this iteration started with, modulo 2^32.
            for (int r = 0; r < 3; r++) {
                h = t + t;
            }
            // u ^ u is zero and + binds before ^, so m becomes u ^ rotateRight(h, u & 0x1f).
            m = u ^ (u ^ u) + Integer.rotateRight(h, u & 0x1f);
            // Masking the sign bit and taking % 11 gives an index from 0 to 10.
            counts[((t ^ h - t + ((ch | m) ^ m & 0xee) ^ Integer.rotateLeft(h, 25) + m) & 0x7fffffff) % 11] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Running total of 64-bit words, one per input int, each subtracted from the previous total,
     * as in hashIntsToLongs but with a different mix.
     */
    public long[] hashLongsFromInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 536668489;
        int m = reverse ^ 0x1ffce949;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int c = 0; c < n; c++) {
            int x = values[c];
            int t = state - (h ^ Integer.reverseBytes(state));
            int r = 3;
            // The body runs for r = 3, 2 and 1, so after the loop h equals m + 1.
            do {
                m += Integer.rotateLeft(m, t & 0x1f) + (t + x) * 23;
                h = m + r;
            } while (--r > 0);
            int[] mix = {t * h, Integer.reverseBytes(m) ^ m, Integer.rotateLeft(h, seed & 0x1f), (t | h) ^ h & 0xbc};
            for (int k = 0; k < 4; k++) {
                int u = mix[k];
            }
            // & binds tighter than ^, so state is (m | x) ^ (m & 0x243).
            state = (m | x) ^ m & 0x243;
            m += ((seed | m) ^ m & 0x176) + state * h;
            // The low half (h & 0xffffffffL) is xored with the mix shifted into the high half, and
            // that word is subtracted from acc, wrapping on overflow.
            acc -= h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 18) - m ^ state) << 32;
            out[c] = acc;
        }
        return out;
    }

    /**
     * Same scheme as splitChunks: characters are read from last to first, joining the chunks gives
     * the reversed prefix of up to 64 characters, and no chunk is empty. The cut test here checks
     * bits 0 and 2 of a different mix.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668410;
        int m = bitCount ^ 0x1ffce8fa;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // h | h is h, so t is (h ^ (h & 0x207)) - (h ^ state), that is h with the bits of
            // 0x207 cleared, minus h ^ state.
            int t = ((h | h) ^ h & 0x207) - (h ^ state);
            int u = Integer.lowestOneBit(t) ^ t ^ (m + t) * 737 ^ t;
            switch (state - state & 3) {
                // The shift amount comes from the character, so the character affects state here
                // as well as m below.
                case 0: state = m - state ^ m << (ch & 0x1f); break;
                case 1: state += m - m - Integer.rotateLeft(state, u & 0x1f); break;
                case 2: m >>= m & 0x1f; break;
                default: m ^= (state << (m & 0x1f)) + (state - u);
            }
            m ^= (seed ^ u) - (state + ch);
            // Addition binds before xor, so v = u ^ ((m - ch) + u * u).
            int v = u ^ m - ch + u * u;
            for (int k = 0; k < 2; k++) {
                m -= Integer.bitCount(m) ^ state;
            }
            // v is xored with the arithmetic shift of m minus twice m, and the result replaces h.
            h = v ^ (m >> (seed & 0x1f)) - (m + m);
            cur = cur.append(ch);
            // The chunk closes when bits 0 and 2 of (rotateLeft(h, 8) ^ state ^ m) are both clear.
            if (((Integer.rotateLeft(h, 8) ^ state ^ m) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |m| + 1, both
     * taken from the running mix. The divisor is at least 1, so an input of 0 stays 0 and the sign
     * of each input is kept.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668153;
        int m = bitCount ^ 0x1ffce7f9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the raw bits to int keeps only the low 32 bits of the IEEE 754 pattern, so
            // 1.0 and 2.0, whose low halves are both zero, feed the same x.
            int x = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 4; r++) {
                int t = h + state;
                // t * 907 wraps, so this is a signed test against the round number 0 to 3.
                if (t * 907 >= r) {
                    state += t ^ Integer.rotateLeft(m, m & 0x1f);
                } else {
                    h ^= h - seed;
                }
            }
            int u = state + ((Integer.reverse(m) ^ state) + (state + x) * 41);
            m += m + u;
            state = (h + h) * 719 - Integer.rotateRight(u - (x + h) * 951, h & 0x1f);
            h ^= Integer.rotateLeft(m, state & 0x1f);
            // m is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(h, 29) ^ state ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints into one int. first also appears alone in w, so swapping the arguments can
     * change the result even though m is symmetric.
     */
    public int combinePairAlt(int first, int second) {
        int m = second ^ first ^ seed;
        int t = Integer.reverse(m) ^ 0x1ffce8a1;
        // Subtraction binds tighter than xor, so u = m ^ (536668321 - t).
        int u = m ^ 536668321 - t;
        int shift = t & 0x1f;
        Integer.rotateLeft(u, shift);
        int square = t * t;
        for (int r = 0; r < 4; r++) {
            // Each of the four rounds subtracts reverse(t) ^ u from u, so u is fed back into
            // itself.
            u -= Integer.reverse(t) ^ u;
        }
        int v = u - square;
        int w = first * v ^ v;
        // The result is w ^ (rotateLeft(536668321, 14) - (t + (w >>> shift) + t + w)).
        return w ^ Integer.rotateLeft(536668321, 14) - (t + ((w >>> shift) + (t + w)));
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string and a hex suffix from 0 to 1f.
     * A null entry uses an empty base. Because the suffix comes from the running mix, one string
     * can be counted under several keys. The LinkedHashMap keeps keys in the order they first
     * appear.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 536668218;
        int m = reverseBytes ^ 0x1ffce83a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int c = 0; c < n; c++) {
            String s = values[c];
            int hash = (s == null) ? 0 : s.hashCode();
            h ^= state * m;
            int t = m + (m + h);
            int count = 1;
            switch ((h ^ state) & 3) {
                case 0: h += h * hash + (Integer.bitCount(h) ^ state); break;
                // state -= state - seed sets state to seed.
                case 1: state -= state - seed; break;
                case 2: state -= Integer.lowestOneBit(seed) ^ t; break;
                default: state += t - state ^ (seed + t) * 731;
            }
            int u = Integer.bitCount(hash) ^ h;
            int snap = seed;
            m = t + (u ^ (state + snap) * 757);
            int v = state + (state + state);
            // v ^ (x ^ v) equals x, so state becomes the bit count of seed, a value from 0 to 32.
            state = v ^ (Integer.bitCount(snap) ^ v);
            // Only five bits of the mix are kept, so toHexString yields "0" to "1f"; "a " and "a"
            // trim to the same base and share a key when their suffixes match.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) + m ^ state));
            Integer prev = out.get(key);
            // A key seen before gets its stored count plus 1; a new key starts at 1.
            if (prev != null) count = 1 + prev.intValue();
            out.put(key, count);
        }
        return out;
    }

    /**
     * Running total of 64-bit words, one per input int, each subtracted from the previous total; x
     * also sets the shift used for state and for the rotation inside the do-while.
     */
    public long[] mixLongArray(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668616;
        int m = bitCount ^ 0x1ffce9c8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int c = 0; c < n; c++) {
            int x = input[c];
            int shift = x & 0x1f;
            state = (state ^ x) - (h >> shift);
            int t = m ^ (Integer.reverseBytes(h) ^ h);
            for (int r = 0; r < 4; r++) {
                // Without extra parentheses this is t ^= state - t - ((h & 0x2df) ^ (seed | h)).
                t ^= state - t - (h & 0x2df ^ (seed | h));
            }
            int u = h ^ state >>> (t & 0x1f);
            int r = 4;
            do {
                // The body runs for r = 4, 3, 2 and 1. The wrapped test u * r <= u picks which
                // amount is subtracted from u.
                u -= u * r <= u ? (Integer.lowestOneBit(x) ^ t) + Integer.rotateRight(t, shift)
                        : u * u ^ ((t | u) ^ t & 0x256);
            } while (--r > 0);
            int snap = seed;
            m = t ^ state * snap - state * u;
            h = u ^ (state + m) * 841 + (m - snap);
            // Subtracts a word whose high half is the mix and whose low half is h read unsigned.
            acc -= (long) (Integer.rotateLeft(h, 2) - m ^ state) << 32 ^ h & 0xffffffffL;
            out[c] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int. Only state carries over between elements, so the
     * output for an element depends on earlier ones only through state.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int c = 0; c < n; c++) {
            int x = input[c];
            // t is built from constants only, so it is the same for every element and every call.
            int t = Integer.bitCount(536668419) ^ 0x1ffce903;
            // u depends only on x, so equal inputs give equal u, and differences in output come
            // from state.
            int u = t + (x + t) * 207;
            int r = 3;
            // The body runs for r = 3, 2 and 1. The first branch runs only when the byte-reversed
            // u xored with the constant equals the round number.
            do {
                if ((Integer.reverseBytes(u) ^ 0x1ffce903) == r) {
                    state ^= Integer.bitCount(state) ^ u;
                } else {
                    // state -= u - state leaves state at 2 * state - u.
                    state -= u - state;
                }
            } while (--r > 0);
            state += Integer.highestOneBit(state) ^ 0x1ffce903;
            // Addition binds before xor, so the output is (rotateLeft(536668419, 14) + u) ^ state.
            out[c] = Integer.rotateLeft(536668419, 14) + u ^ state;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, total)) longs, so a negative total gives an empty list. total also
     * seeds m, so different totals change every element, not just the length.
     */
    public List<Long> sequenceLongs(int total) {
        int m = seed ^ total;
        int reverse = Integer.reverse(m);
        int h = 536668099;
        int t = reverse ^ 0x1ffce7c3;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, total));
        for (int i = 0; i < limit; i++) {
            int rot = Integer.rotateRight(h, seed & 0x1f);
            int u = t + i;
            int v = m ^ (rot ^ u);
            for (int r = 0; r < 4; r++) {
                // h | h is h and & binds before ^, so the subtracted term is h with the bits of
                // 0x19b cleared.
                v += (v >> (v & 0x1f)) - ((h | h) ^ h & 0x19b);
            }
            int w = h + (u * 607 - Integer.rotateRight(v, v & 0x1f));
            // w + (v - w) equals v, so h becomes v.
            h = w + (v - w);
            m = v + (Integer.rotateLeft(t, i & 0x1f) ^ u);
            // The high half holds (rotateLeft(h, 21) + t) ^ m and the low half holds h without
            // sign extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(h, 21) + t ^ m) << 32 ^ h & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns min(64, max(0, count)) longs; x counts down from n - 1 to 0 and enters v and the
     * branch test.
     */
    public List<Long> sequenceLongsAlt(int count) {
        int m = seed ^ count;
        int t = Integer.reverse(m) ^ 0x1ffce89e;
        List<Long> values = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int x = n - 1 - i;
            int u = m - 536668172;
            int r = 2;
            // snap is declared outside the loop so that it is definitely assigned when read after
            // the do-while, whose body runs twice (r = 2 and 1).
            int snap;
            do {
                snap = seed;
                u -= t * snap;
                t = (u + snap) * 893;
            } while (--r > 0);
            int v = (u + snap) * 747 + (536668318 + x) * 801;
            int w = v + (v + snap);
            t = w ^ ((w | snap) ^ w & 0x3b3) + (u ^ x);
            // u + 536668318 wraps, so the comparison is signed on the wrapped sum.
            if (u + 536668318 <= x) {
                int z = u ^ (t ^ 0x1ffce89e) - (x + u);
                // z ^ (reverseBytes(snap) ^ z) equals reverseBytes(snap), so this branch sets m to
                // the byte-reversed seed.
                m = z ^ (Integer.reverseBytes(snap) ^ z);
            } else {
                m = u - ((t | t) ^ t & 0x196);
            }
            // The low half masks the same constant on every element, so only the high 32 bits
            // vary, through m and t.
            values.add(Long.valueOf((long) (Integer.rotateLeft(536668318, 5) ^ m ^ t) << 32 ^ 536668318 & 0xffffffffL));
        }
        return values;
    }

    /**
     * Folds up to the first 64 characters, in order, into one int starting from seedValue ^ seed.
     * The character itself is read only in case 0 of the switch.
     */
    public int hashStringWith(String input, int seedValue) {
        int m = seedValue ^ seed;
        int reverse = Integer.reverse(m);
        int h = 536668108;
        int t = reverse ^ 0x1ffce7cc;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int u = t + (m + m) * 775;
            // & binds before ^, so h gains ((m | h) ^ (m & 0x216)) - h * h, wrapping.
            h += ((m | h) ^ m & 0x216) - h * h;
            int snap = seed;
            // The shifted u >>> (seed & 0x1f) is added back after subtracting the masked mix of m
            // and h.
            t = u - (((m | h) ^ h & 0x18b) - (u >>> (snap & 0x1f)));
            m = (snap + t) * 237;
            // (reverse(t) ^ t) & 3 compares t with its bit-reversal and picks one of the four
            // numbered cases.
            switch ((Integer.reverse(t) ^ t) & 3) {
                case 0:
                    m = ((t | h) ^ t & 0x325) + (ch ^ m);
                    break;
                case 1: {
                    int v = t + h;
                    m = v + v ^ m;
                    break;
                }
                case 2:
                    h -= (m + m) * 993 - ((t | t) ^ t & 0xb1);
                    break;
                case 3: {
                    int w = h * m;
                    h += w ^ w;
                    break;
                }
                default:
                    h -= (Integer.bitCount(seed) ^ m) - (m >> (h & 0x1f));
            }
        }
        // The result is (rotateLeft(h, 23) + t) ^ m.
        return Integer.rotateLeft(h, 23) + t ^ m;
    }

    /**
     * Same approach as gcdHash: offsets of 1 to 256 taken from u and h keep both magnitudes at
     * least 1, Euclid's method finds their gcd, and the gcd is xored with the mixed values.
     */
    public long gcdMix(int leftValue, int rightValue) {
        int m = leftValue ^ rightValue ^ seed;
        int t = Integer.reverse(m) ^ 0x1ffce7a0;
        int h = 536668064 + (Integer.bitCount(m) ^ t);
        int u = m + (t - h);
        for (int x = 0; x < 3; x++) {
            // The test is signed, so any negative lowestOneBit(seed) ^ h takes the first branch
            // for all three values of x.
            if ((Integer.lowestOneBit(seed) ^ h) < x) {
                int snap = seed;
                h += Integer.reverse(snap) ^ h ^ h + snap;
            } else {
                // t is shifted left by its own low five bits, so h loses t's top bits here.
                h = t << (t & 0x1f);
            }
        }
        int v = t + Integer.rotateLeft(u, leftValue & 0x1f);
        // The long widening before Math.abs keeps Integer.MIN_VALUE positive, as in gcdHash.
        long la = Math.abs((long) leftValue) + (u & 0xff) + 1L;
        long lb = Math.abs((long) rightValue) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (lb != 0L) {
            long rest = la % lb;
            la = lb;
            lb = rest;
        }
        // The result is la ^ (u ^ (rotateLeft(h, 7) + v)).
        return la ^ (u ^ Integer.rotateLeft(h, 7) + v);
    }

    /**
     * Rewrites keys the same way as prefixMapKeys, as prefix + key + a hex suffix, with a
     * different mix; values become String.valueOf(value). The output keeps source iteration order.
     * A null source gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int reverse = Integer.reverse(seed);
        int h = 536668264;
        int m = reverse ^ 0x1ffce868;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int square = m * m;
            h ^= m - h + (Integer.bitCount(square) ^ m);
            int t = square ^ (square + h) * 559 - ((seed | square) ^ square & 0xba);
            // Each round sets t to h - hash and then adds (m << (m & 0x1f)) + t - h, which is (m
            // << (m & 0x1f)) - hash, so four rounds add four times that amount to h.
            for (int k = 0; k < 4; k++) {
                t = h - hash;
                h += (m << (m & 0x1f)) + (t - h);
            }
            for (int k = 3; k >= 0; k--) {
                // The groups are (t - t * h) ^ (m * k - ((h | k) ^ (h & 9))), for k from 3 down to
                // 0.
                t = t - t * h ^ m * k - ((h | k) ^ h & 9);
            }
            // The suffix is rotateLeft(h, 6) ^ t ^ m in unsigned hex, 1 to 8 digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 6) ^ t ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to one int in fixed steps, with no loop; value sets the shift and is xored in
     * again when q is computed.
     */
    public int mixValue(int value) {
        int m = seed ^ value;
        int t = 0x1ffce78f ^ Integer.bitCount(m);
        int rot = Integer.rotateLeft(m, t & 0x1f);
        int shift = value & 0x1f;
        int u = m - (Integer.rotateLeft(t, shift) ^ Integer.rotateRight(t, rot & 0x1f));
        int v = rot - (((rot | rot) ^ rot & 0xd2) - (u >>> shift));
        int w;
        // Signed comparison on the wrapped sum u + value picks the formula for w.
        if (u + value <= t) {
            int z = u >> (v & 0x1f);
            // t ^ t is zero, so w = z - (highestOneBit(z) ^ t).
            w = z - ((Integer.highestOneBit(z) ^ t) - (t ^ t));
        } else {
            w = u + (Integer.rotateRight(v, seed & 0x1f) ^ t + u);
        }
        int y = w - (t ^ w);
        int q = Integer.rotateRight(y, v & 0x1f) - (value ^ v);
        // The result is rotateLeft(v, 19) ^ y ^ q.
        return Integer.rotateLeft(v, 19) ^ y ^ q;
    }

    /**
     * Reads up to 32 ints from last to first and puts x ^ h, not x itself, into one of 15 buckets
     * keyed 0 to 14. The TreeMap returns buckets in ascending key order, and each list keeps the
     * order in which values were read, so later input elements come first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1ffce6fd;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int c = 0; c < n; c++) {
            int x = input[n - 1 - c];
            int t = h ^ state;
            int u = t - (((seed | state) ^ state & 0x47) - (t + state) * 263);
            int v = state ^ (Integer.rotateLeft(u, x & 0x1f) ^ ((state | u) ^ state & 0x186));
            for (int r = 0; r < 2; r++) {
                int w = v + v;
                // w is 2v, so w * 601 == v means 1201 * v == 0 modulo 2^32. Because 1201 is odd,
                // this holds only for v = 0, which then becomes seed.
                if (w * 601 == v) {
                    v += seed + v - w * 531;
                }
            }
            h = v + v;
            // Subtraction binds before &, so (v - 536667901) & 3 picks case 0, case 1 or the
            // default.
            switch (v - 536667901 & 3) {
                case 0:
                    v = h - v;
                    state = v ^ (h + 536667901) * 187;
                    break;
                case 1:
                    state = v + (h * 413 + (536667901 >>> (seed & 0x1f)));
                    break;
                default:
                    state = v ^ ((v ^ 0x1ffce6fd) - (h - h));
            }
            // Masking the sign bit before % 15 keeps the key between 0 and 14.
            int key = ((Integer.rotateLeft(536667901, 26) ^ state ^ h) & 0x7fffffff) % 15;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            // The stored value is the input xored with the current h, so it cannot be compared
            // directly with the input.
            bucket.add(Integer.valueOf(x ^ h));
        }
        return groups;
    }

    /**
     * Reads up to 32 longs, first to last, folding each one with its high and low halves xored, as
     * Long.hashCode does. It returns a long whose high half is (rotateLeft(h, 17) - m) ^ state and
     * whose low half is h.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 536667901;
        int m = reverse ^ 0x1ffce6fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int c = 0; c < n; c++) {
            long w = values[c];
            int x = (int) (w ^ w >>> 32);
            for (int i = 0; i < 2; i++) {
                // state ^ state is zero, so h grows by h << (m & 0x1f).
                h += h << (m & 0x1f) ^ (state ^ state);
                int snap = seed;
                m += (m ^ snap) - Integer.rotateLeft(h, snap & 0x1f);
            }
            // The element enters only here: t = state ^ ((x + state) * 621 - state * m).
            int t = state ^ (x + state) * 621 - state * m;
            int snap = seed;
            int u = m - (t + snap) * 247;
            m = u - ((t >>> (snap & 0x1f)) - Integer.rotateLeft(u, t & 0x1f));
            state = t + ((m ^ h) + (m + t) * 647);
        }
        return (long) (Integer.rotateLeft(h, 17) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Running total of 64-bit words, one per input int; unlike hashIntsToLongs, each word is added
     * to the previous total, wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 536668223;
        int m = reverseBytes ^ 0x1ffce83f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int c = 0; c < n; c++) {
            int x = values[c];
            for (int t = 0; t < 4; t++) {
                int shift = state & 0x1f;
                // Each of four rounds compares h shifted right without sign by state's low five
                // bits with the round number; the else branch shifts h right with sign by seed's
                // low five bits.
                if (h >>> shift != t) {
                    state += state << shift ^ state + h;
                } else {
                    h >>= seed & 0x1f;
                }
            }
            // h is rebuilt from seed, m, x and state, so the changes made to h in the loop above
            // are replaced.
            h = (seed + m) * 953 - (x + state) * 323;
            m += m ^ h ^ m << (m & 0x1f);
            Integer.lowestOneBit(h);
            // Four xors with the same m cancel in pairs, so state leaves this loop as it entered.
            for (int t = 0; t < 4; t++) {
                state ^= m;
            }
            state = (state + seed) * 571;
            // The high half is rotateLeft(h, 28) ^ state ^ m and the low half is h read unsigned.
            acc += (long) (Integer.rotateLeft(h, 28) ^ state ^ m) << 32 ^ h & 0xffffffffL;
            out[c] = acc;
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings: the key is the trimmed string, or "" for null, plus a
     * hex suffix from "0" to "1f". Counts start at 1 and keys keep first-seen order.
     */
    public Map<String, Integer> countWords(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668211;
        int m = bitCount ^ 0x1ffce833;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int c = 0; c < n; c++) {
            String value = values[c];
            int hash = (value == null) ? 0 : value.hashCode();
            int t = state ^ m - h;
            h -= t * m ^ ((m | hash) ^ m & 0x15);
            int k = 3;
            int snap;
            // The body runs three times, for k = 3, 2 and 1; snap stays declared outside so that
            // it can be read after the loop.
            do {
                snap = seed;
                // A signed comparison picks whether t grows by its own shifted value or h is
                // remixed with m.
                if ((h ^ snap) >= t) {
                    t += t >>> (snap & 0x1f);
                } else {
                    h += h - snap ^ (h + m) * 355;
                }
            } while (--k > 0);
            // The string enters m through hash * t, and seed through its highest set bit.
            m = (m ^ (Integer.highestOneBit(snap) ^ t)) - hash * t;
            state = t ^ ((t | h) ^ t & 0x88) + (m + t) * 437;
            String key = ((value == null) ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(h, 17) + m ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) count = 1 + prev.intValue();
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Reads up to the first 64 characters in order and cuts them into chunks. Unlike splitChunks
     * and splitTokens, joining the chunks gives the prefix in its original order, and no chunk is
     * empty.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 536668574;
        int m = reverse ^ 0x1ffce99e;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // state - state is zero, so t = m + (state ^ m).
            int t = m + ((state ^ m) - (state - state));
            int shift = state & 0x1f;
            h = h - (t * ch ^ Integer.rotateLeft(t, shift)) + (seed + t);
            m = t ^ (t ^ h) - (state >>> shift);
            // m - h == m holds only when h is 0, and then h += h + h leaves it at 0.
            if (m - h == m) {
                h += h + h;
            } else {
                state = ((h | m) ^ h & 0x66) + ((state | m) ^ m & 0x3c9);
            }
            cur = cur.append(ch);
            // The chunk closes when bits 0 and 2 of ((rotateLeft(h, 18) + m) ^ state) are both
            // clear.
            if (((Integer.rotateLeft(h, 18) + m ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps one int to one int through a single switch step chosen from the low two bits of
     * highestOneBit(seed) ^ w.
     */
    public int mixValueAlt(int value) {
        int m = seed ^ value;
        int t = Integer.bitCount(m) ^ 0x1ffcea23;
        // m - m is zero, so u is a fixed amount that depends only on constants, plus m.
        int u = 536668707 - (Integer.reverseBytes(536668707) ^ 0x1ffcea23) + m + (m - m);
        int state = seed;
        // Additions come before the final xor, so w = ((value ^ t) + (m - seed)) ^ m.
        int w = (value ^ t) + (m - state) ^ m;
        switch ((Integer.highestOneBit(state) ^ w) & 3) {
            case 0: u ^= t + w; break;
            case 1: t += u << (u & 0x1f); break;
            case 2: t += (seed + t) * 7; break;
            case 3: w -= u; break;
            default: u -= Integer.reverse(t) ^ u;
        }
        return w ^ Integer.rotateLeft(u, 19) ^ t;
    }

    /**
     * Running total of 64-bit words, one per input int, each added to the previous total; x enters
     * h first and then m.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 536667893;
        int m = reverseBytes ^ 0x1ffce6f5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int c = 0; c < n; c++) {
            int x = input[c];
            h = (h ^ x) - (state + state) * 271;
            state -= m + state;
            for (int steps = 0; steps < 3; steps++) {
                // Each pass assigns the same value, so h leaves as m rotated left by m's low five
                // bits.
                h = Integer.rotateLeft(m, m & 0x1f);
            }
            // m -= h - x leaves m at m - h + x.
            m -= h - x;
            acc += (long) (Integer.rotateLeft(h, 5) - m ^ state) << 32 ^ h & 0xffffffffL;
            out[c] = acc;
        }
        return out;
    }

    /**
     * Combines two ints into one int through leftValue ^ rightValue ^ seed only, so swapping the
     * arguments gives the same result.
     */
    public int mixPair(int leftValue, int rightValue) {
        int m = leftValue ^ rightValue ^ seed;
        int t = Integer.reverseBytes(m) ^ 0x1ffce8f9;
        // Without parentheses, the constant is xored with (lowestOneBit(t) ^ m) - (536668409 + t).
        int u = 0x1ffce8f9 ^ (Integer.lowestOneBit(t) ^ m) - (536668409 + t);
        int state = seed;
        int v = t + ((u + state) * 381 - (u ^ m));
        int w = m - (((m | v) ^ m & 0xef) + v * u);
        int z = (u + state) * 445;
        // Addition binds before xor, so y = v ^ ((w >> (seed & 0x1f)) + w * z).
        int y = v ^ (w >> (state & 0x1f)) + w * z;
        for (int q4 = 0; q4 < 4; q4++) {
            // Each of four rounds adds z rotated by its own low five bits, minus 905 * (y + w), to
            // z.
            z += Integer.rotateLeft(z, z & 0x1f) - (y + w) * 905;
        }
        return w ^ Integer.rotateLeft(z, 15) + y;
    }

    /**
     * Same layout as sortInts: mix up to 32 inputs into new values, then sort them with the same
     * selection sort, ascending or descending; the output does not contain the inputs.
     */
    public int[] sortIntsOrder(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 536668685;
        int m = reverseBytes ^ 0x1ffcea0d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            // The first branch runs only when m shifted right without sign by x's low five bits
            // equals x itself.
            if (m >>> (x & 0x1f) == x) {
                state = state + (state - m - ((x | state) ^ state & 0x231)) - (h >> (m & 0x1f));
            } else {
                m += state + state;
            }
            int shift = m & 0x1f;
            // h is updated from several rotations of m and h, each using a different shift source
            // (m, h and seed).
            h -= state - (Integer.rotateLeft(m, shift) + Integer.rotateRight(h, h & 0x1f))
                    - (Integer.rotateRight(m, seed & 0x1f) + (seed + m) * 433) - m + (h + h);
            state = (Integer.reverseBytes(m) ^ m) - (Integer.rotateLeft(m, shift) ^ (seed + m) * 371);
            out[i] = Integer.rotateLeft(h, 14) + m ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortInts: the first of equal values is picked, and a swap
            // where pick equals i changes nothing.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (better) pick = j;
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and adds (m & 3) + 1 to one of five buckets per
     * character, chosen from h, state and m.
     */
    public int[] bucketChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 536668643;
        int m = bitCount ^ 0x1ffce9e3;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // Both entries are computed before the two rounds, so the updates to state inside the
            // rounds do not change them.
            int[] mix = {m - state, (state + m) * 269};
            for (int k = 0; k < 2; k++) {
                state = state * m - (mix[k] + h);
            }
            int t;
            // The arithmetic shift keeps h's sign, so a negative h always takes the else branch.
            if (h >> (seed & 0x1f) >= 30) {
                t = state + ((m + state) * 351 - state * m) - (m - h);
            } else {
                // & binds tighter than ^, so t = (state & 0xf3) ^ (state | ch).
                t = state & 0xf3 ^ (state | ch);
            }
            // m -= ch + m sets m to -ch. For 'a' (97), -97 & 3 is 3, so that character adds a
            // weight of 4.
            m -= ch + m;
            state = t + t;
            h += h << (state & 0x1f);
            // Masking the sign bit and taking % 5 keeps the index in 0 to 4, and the weight of 1
            // to 4 comes from the new m.
            counts[((Integer.rotateLeft(h, 31) ^ state ^ m) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return counts;
    }

}
