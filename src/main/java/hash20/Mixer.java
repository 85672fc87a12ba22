/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, int matrices and string maps into
 * hashes, mixed arrays, sorted mixed arrays, string chunks, tallies and generated long sequences.
 * Every method starts from the public field state plus its own constant, then carries a few local
 * accumulators (h, k, m, acc and the like) through the input in a fixed order, so in most methods
 * each output depends on the elements before it as well as its own. No method writes state or
 * seed, so calls can come in any order and repeat with the same result; only a change to state
 * between calls changes outputs. Most 64-bit results pack a final mix into the upper word and h,
 * read as unsigned, into the lower word, and mixWithHelper alone also depends on HashMixer4.
 */
package hash20;

import app.hash32.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash-mixing routines over ints, strings, arrays and maps. Inputs are capped
 * (32 elements, 64 characters, 16x16 matrices) and every routine is
 * deterministic for a given {@link #state}.
 */
public final class Mixer {

    /**
     * Read at the start of every method and in many loops as well. It is public and mutable, so
     * any caller may change it; every later result follows the new value, while results already
     * returned stay as they were.
     */
    public int state = 16496;
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long seed;

    /**
     * The only constructor; it leaves state at its initial value, so two fresh instances agree on
     * every method whose result depends only on state and its arguments.
     */
    public Mixer() {
        seed = 999204089L;
    }

    /**
     * Folds up to 32 longs into one long; element order matters because m, h and acc carry from
     * each element to the next, and a null or empty array returns the hash of the starting values
     * alone.
     */
    public long mixLongs(long[] values) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204293;
        int acc = bitCount ^ 0x3b8ea5c5;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cnt; i++) {
            long v = values[i];
            // Folds the long to 32 bits by XORing its high half into its low half; v =
            // 0x0000000100000002 gives lo = 3, and -1L gives lo = 0.
            int lo = (int) (v ^ v >>> 32);
            // h ^ m ^ h reduces to m, so h takes the previous m and the next line makes m that
            // previous m minus lo.
            h ^= m ^ h;
            m = h - lo;
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) {
                // Masking with 0x1f keeps every shift and rotation count in 0..31, the only range
                // an int shift uses.
                acc = Integer.rotateRight(m, h & 0x1f) ^ m >>> (m & 0x1f);
            }
            // Operator precedence makes this (lo | m) ^ (m & 0x243) ^ (acc << (lo & 0x1f)); across
            // this class arithmetic and shifts bind before &, & before ^ and ^ before |.
            acc += (lo | m) ^ m & 0x243 ^ acc << (lo & 0x1f);
        }
        // The upper word is (rotateLeft(h, 7) - acc) ^ m and the lower word is h; masking h with
        // 0xffffffffL stops a negative h from sign-extending over the upper word, so h = -1 sets
        // only the low 32 bits.
        return (long) (Integer.rotateLeft(h, 7) - acc ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with state; the same value always gives the same result while state is
     * unchanged.
     */
    public int mixInt(int value) {
        int x = state ^ value;
        int h = Integer.reverse(x) ^ 0x3b8ea729;
        int s = 0x3b8ea729 ^ (Integer.lowestOneBit(x) ^ x);
        int rounds = 2;
        int n = 2;
        // Runs exactly twice, with n = 2 and then 1, and n enters the sum, so the two rounds add
        // different amounts to s.
        do {
            int m = state;
            s = s - (((x | m) ^ x & 0x153) - (h + s) * 849) - (x + n - (Integer.highestOneBit(m) ^ h));
        } while (--n > 0);
        // Makes two passes, for rounds 2 and 1, and stops at 0; next is compared with s ^ h to
        // choose the branch.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((s ^ h) != next) {
                // If both passes take this branch the two XORs with value cancel and h ends where
                // it started; h += h in the other branch is a one-bit left shift.
                h ^= value;
            } else {
                h += h;
            }
            rounds = next;
        }
        int d = s ^ h;
        int r = s - ((s + s) * 353 ^ d);
        // Parses as (rotateLeft(...) - h) ^ (x - (((x | h) ^ (x & 0x2d1)) + d)), because
        // subtraction binds tighter than XOR.
        return Integer.rotateLeft(r + (h ^ r ^ ((state | h) ^ h & 0x35)), 19) - h
                ^ x - (((x | h) ^ x & 0x2d1) + d);
    }

    /**
     * Returns seedVal clamped to 0..64 packed longs, so a negative seedVal gives an empty list and
     * 100 gives 64 entries; seedVal also enters the mix through x.
     */
    public List<Long> longSequence(int seedVal) {
        int x = state ^ seedVal;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 999204922;
        int k = reverseBytes ^ 0x3b8ea83a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // k is never reassigned in this loop, so k and shift stay fixed for the whole call.
            int p = h - (k << (h & 0x1f));
            Integer.rotateRight(p, n - 1 - i & 0x1f);
            int shift = k & 0x1f;
            Integer.rotateRight(k, shift);
            for (int j = 0; j < 4; j++) {
                // Four add-then-multiply-by-203 rounds, each wrapping on overflow; x carries from
                // element to element.
                x = (x + p) * 203;
            }
            Integer.highestOneBit(p);
            // With k fixed, h takes the same value rotateRight(k, k & 0x1f) on every element, so
            // from the second element on x is what makes the entries differ.
            h = Integer.rotateRight(k, shift);
            out.add((long) (Integer.rotateLeft(h, 18) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output is as long as
     * the capped input; null is read as an empty string and gives "".
     */
    public String scrambleString(String input) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 999204637;
        int k = reverseBytes ^ 0x3b8ea71d;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The if branch runs only when the wrapping product (state + h) * 145 equals m; the
            // else branch resets k to 0, since h ^ h is always 0.
            if ((state + h) * 145 == m) {
                h ^= Integer.rotateLeft(h, m & 0x1f) ^ k * k;
                m += Integer.reverse(m) ^ m;
            } else {
                k = h ^ h;
            }
            // Integer.reverseBytes moves the 16-bit char into the top two bytes; c = 'A' (0x41)
            // gives 0x41000000, so t mixes the character into h's high bits.
            int t = h + (Integer.reverseBytes(c) ^ h);
            // k -= k - t leaves k equal to t.
            k -= k - t;
            m ^= ((k | m) ^ k & 0x12d) - (t + m) * 443;
            h = t - (Integer.bitCount(k) ^ t);
            // Masking with 0x3f gives 0..63 and adding 32 puts every output character between
            // space (32) and underscore (95).
            sb.append((char) (((Integer.rotateLeft(h, 13) + k ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with state, then XORs a greatest common divisor of two derived positive
     * numbers with a further mix of u, w and m.
     */
    public long mixPair(int a, int b) {
        int t = a ^ b ^ state;
        int m = Integer.bitCount(t) ^ 0x3b8ea5a4;
        int s = state;
        // Shifts the constant by state's low five bits and keeps two bits, so state alone picks
        // the branch; with the default state 16496 the shift is 16, since 16496 & 31 is 16.
        int mode = 999204260 >>> (s & 0x1f) & 3;
        switch (mode) {
            case 0:
                t = (t | m) ^ m & 0x2c6 ^ (Integer.lowestOneBit(999204260) ^ t);
                break;
            case 1:
                m >>>= 4;
                break;
            case 2:
                t += t - s;
                break;
            default:
                m ^= Integer.rotateRight(m, 4);
                break;
        }
        int u = t - (Integer.lowestOneBit(a) ^ t) ^ 999204260 * m;
        int v = 999204260 + Integer.rotateRight(u, 4);
        int w = v - (v ^ a) - ((m + a) * 19 ^ (u + a) * 43);
        // Because 921 is odd, w * 921 is zero under wraparound only when w is zero, so the first
        // branch runs for every nonzero w.
        if (w * 921 != 0) {
            u = Integer.bitCount(u) ^ m;
        } else {
            m ^= (w >>> (w & 0x1f)) - (w - w);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, and
        // adding (u & 0xff) + 1 makes x and y at least 1, so the loop never divides by zero and x
        // ends at least 1.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (y != 0) {
            // Euclid's step: x = 6, y = 12 goes to (12, 6), then (6, 0), leaving x = 6.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int u ^ (rotateLeft(w, 9) - m) is sign-extended to long before the XOR, so a
        // negative mix sets all upper 32 bits of the result.
        return x ^ (u ^ Integer.rotateLeft(w, 9) - m);
    }

    public int mixPairWithSeed(int a, int b) {
        int t = b ^ a ^ state;
        int reverse = Integer.reverse(t);
        int h = 999205034;
        int m = reverse ^ 0x3b8ea8aa;
        // (m - t) & 3 gives 0..3; values 2 and 3 both take the default, which replaces m with a
        // fixed value.
        int mode = m - t & 3;
        int rounds = 1;
        switch (mode) {
            case 0:
                t ^= (state + 999205034) * 863;
                break;
            case 1:
                m = m ^ state ^ (0x3b8ea8aa ^ a);
                break;
            default:
                m = -407400220;
                break;
        }
        int u = t + (m * m + ((0x3b8ea8aa | t) ^ 0x80));
        int v = u - (u + 999205034 ^ state + u);
        // The body runs once, with rounds = 1, and the return fires on the next check when rounds
        // is 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Parses as rotateLeft(h, 8) ^ (v + (v - m)) ^ m.
                return Integer.rotateLeft(h, 8) ^ v + (v - m) ^ m;
            }
            int s = state;
            // v moves only when (v + s) * 673 equals m exactly under wraparound; otherwise h is
            // mixed with state.
            if ((v + s) * 673 == m) {
                v += Integer.rotateRight(m, a & 0x1f);
            } else {
                h ^= (s | h) ^ h & 0xe5;
            }
            rounds = next;
        }
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by a factor of 1 to
     * 128 and divided by |k| + 1; the input is left as it is and null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204122;
        int k = bitCount ^ 0x3b8ea51a;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            // Only the low 32 bits of the IEEE 754 pattern enter the mix, so 1.0 and 2.0, whose
            // low 32 bits are all zero, both give lo = 0.
            int lo = (int) Double.doubleToLongBits(values[i]);
            m -= Integer.lowestOneBit(h) ^ m;
            int c = k + (Integer.rotateRight(k, m & 0x1f) + (Integer.reverse(m) ^ m));
            int s = state;
            int d = (h ^ (m + m) * 921) - (c * s - ((s | c) ^ c & 0xb1));
            int n = 4;
            // Four passes, with next going 3, 2, 1, 0; each adds 2 * d to c or subtracts a mix of
            // next and d.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (m - next != d) {
                    c += d + d;
                } else {
                    c -= Integer.reverseBytes(next) ^ d ^ (m ^ d);
                }
                n = next;
            }
            // state + c wraps, so a large positive c can push the sum negative and take the first
            // branch.
            if (state + c < 28) {
                h = d + Integer.rotateLeft(d, lo & 0x1f);
            } else {
                h = d - c * d;
            }
            k = h + lo;
            // The divisor is at least 1, so no division by zero occurs, and casting k to double
            // before Math.abs gives 2147483648 for Integer.MIN_VALUE; a NaN input stays NaN and an
            // infinity stays an infinity of the same sign, since both factors are positive and
            // finite.
            out[i] = values[i] * (((Integer.rotateLeft(h, 15) + k ^ m) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values through a state-based formula and sorts the mapped values;
     * the result holds mapped values, not the originals, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int mix = state;
        Integer.reverse(mix);
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            // The multiply wraps on overflow; mix never changes here, so copy[i] depends only on
            // values[i] and state.
            int scaled = values[i] * mix;
            copy[i] = mix ^ Integer.rotateLeft(999205011, 16) - scaled;
        }
        // selection sort, descending when reverse is set
        int a = 0;
        // Each pass finds the smallest, or largest, of copy[a..cnt-1] and swaps it to position a;
        // ascending [5, 2, 9] becomes [2, 5, 9] on pass 0 and later passes swap elements with
        // themselves.
        while (a < cnt) {
            int b = a + 1;
            int m = a;
            while (b < cnt) {
                // The strict comparison keeps the first of equal values as the pick; at most 32 *
                // 31 / 2 = 496 comparisons run.
                boolean better = reverse ? (copy[b] > copy[m]) : (copy[b] < copy[m]);
                if (better) {
                    m = b;
                }
                b++;
            }
            int tmp = copy[a];
            copy[a] = copy[m];
            copy[m] = tmp;
            a++;
        }
        return copy;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string plus a hex suffix from
     * a running mix, so equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 999204102;
        int acc = reverseBytes ^ 0x3b8ea506;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String s = values[i];
            // A null string hashes as 0 and gives an empty base, so it counts under a key made
            // only of the suffix.
            int hc = s == null ? 0 : s.hashCode();
            int p = h - (acc + h + (Integer.lowestOneBit(h) ^ acc));
            int q = p ^ p - hc;
            int r = acc + (acc + hc) * 571;
            acc = r ^ q + q + (m + r) * 409;
            // The mode is 0..3; 2 and 3 share the default branch.
            int mode = ((acc | q) ^ acc & 0x385) & 3;
            switch (mode) {
                case 0:
                    h = q ^ (acc + acc);
                    break;
                case 1:
                    h = q - (Integer.highestOneBit(acc) ^ q);
                    break;
                default:
                    h = q ^ (Integer.rotateLeft(m, hc & 0x1f) ^ q * acc);
                    break;
            }
            // The suffix is the mix masked to 0..31 in lowercase hex, "0" to "1f"; " a " with
            // suffix value 26 becomes the key "a1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) - acc ^ m) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a repeated key has its count raised by
            // one without changing its place.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, left to right; null rows are skipped and each row is
     * capped at 16 columns on its own, so jagged matrices work.
     */
    public long mixMatrix(int[][] matrix) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204856;
        int k = bitCount ^ 0x3b8ea7f8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    h += m * m;
                    int s = state;
                    int d = m - (Integer.reverse(s) ^ k ^ ((h | s) ^ h & 0x22f));
                    // A signed comparison under wraparound: d * d can overflow to a value below d,
                    // which sends control to the else branch.
                    if (d * d >= d) {
                        d = state ^ k;
                    } else {
                        k += h * k;
                    }
                    // Unsigned shift, so m is never negative here unless the shift count is 0.
                    m = k >>> (d & 0x1f);
                    int n = 2;
                    while (true) {
                        int next = n - 1;
                        if (n <= 0) {
                            break;
                        }
                        k = (m ^ h) - (m << (k & 0x1f));
                        h += k + m;
                        n = next;
                    }
                    k += m << (m & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 17) - k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Uses the same key scheme, counting and ordering rules as countStrings with its own mix, so
     * the same array can get different suffixes.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int m = state;
        int reverse = Integer.reverse(m);
        int h = 999204463;
        int acc = reverse ^ 0x3b8ea66f;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String s = values[i];
            int hc = s == null ? 0 : s.hashCode();
            h -= Integer.rotateLeft(h, m & 0x1f);
            m = Integer.rotateLeft(m, acc & 0x1f);
            Integer.reverse(m);
            for (int j = 0; j < 3; j++) {
                // An arithmetic shift: a negative m gives a negative term, so acc grows, wrapping
                // if needed.
                acc -= m >> (acc & 0x1f);
            }
            // The shift count uses acc as the loop above left it; the rest of acc's old value is
            // replaced.
            acc = (h >>> (acc & 0x1f)) - (m >>> (hc & 0x1f));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) ^ m ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with state through a fixed four-round loop; the result depends only on value
     * and state.
     */
    public int mixScalar(int value) {
        int x = state ^ value;
        int reverse = Integer.reverse(x);
        int h = 999204606;
        int m = state;
        int s = (reverse ^ 0x3b8ea6fe) - (x * m - ((x | x) ^ x & 0x30a)) ^ x;
        int t = x + (m * x ^ 0x3b8ea6fe);
        int n = 4;
        do {
            // After the four rounds h is the starting constant times state to the fourth power,
            // wrapping; a state of 0 makes h 0.
            h *= state;
            t -= (s >> (s & 0x1f)) - (s + s);
        } while (--n > 0);
        int d = s - ((t + t) * 449 + (h ^ t));
        // t - t + d reduces to d, so r is rotateLeft(d, d & 0x1f) ^ d.
        int r = Integer.rotateLeft(d, d & 0x1f) ^ t - t + d;
        // Parses as (rotateLeft(t >>> (value & 0x1f), 18) + r) ^ t; the shift count comes straight
        // from value.
        return Integer.rotateLeft(t >>> (value & 0x1f), 18) + r ^ t;
    }

    /**
     * Splits the first 64 characters into chunks read from the last character back to the first,
     * so joining the chunks gives that prefix reversed; "abc" is read c, b, a.
     */
    public List<String> splitChunks(String input) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 999204764;
        int k = reverseBytes ^ 0x3b8ea79c;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                h -= m - k;
            }
            int rotated = Integer.rotateRight(h, state & 0x1f);
            k += rotated - h - (h ^ rotated);
            m = rotated - (k + c) * 187;
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                m ^= Integer.rotateLeft(m, c & 0x1f) ^ Integer.rotateLeft(m, k & 0x1f);
                h ^= k * next ^ state + h;
                n = next;
            }
            h += (m + m) * 67 ^ h * m;
            current.append(c);
            // A chunk closes after the current character when bit 0 of the mix is 0; the test
            // follows the append, so no chunk is empty.
            if (((Integer.rotateLeft(h, 21) ^ m ^ k) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes characters left after the last closing bit; null or empty input adds nothing and
        // returns an empty list.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Mixes each of the first 32 values with a chain that can also rewrite mix, then sorts the
     * mixed values with the same selection sort as sortInts.
     */
    public int[] mixAndSortInts(int[] values, boolean reverse) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int h = 999204534;
        int k = reversed ^ 0x3b8ea6b6;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            int d = k ^ h * k;
            int s = state;
            // Picks the branch from the low two bits of the wrapping product h * s.
            int mode = h * s & 3;
            switch (mode) {
                case 0:
                    d ^= mix >> (s & 0x1f);
                    break;
                case 1:
                    h = Integer.rotateLeft(h, mix & 0x1f) ^ (mix + h) * 475;
                    break;
                case 2:
                    h -= h ^ v;
                    break;
                case 3:
                    // Only this branch changes mix, and the new mix feeds every later element and
                    // the final XOR of copy[i].
                    mix = (s + d) * 365 + Integer.rotateRight(mix, d & 0x1f);
                    break;
                default:
                    h -= Integer.rotateRight(mix, h & 0x1f) + (d + v) * 687;
                    break;
            }
            // The rotation count comes from v, so the value itself steers how d folds into h.
            h -= Integer.rotateLeft(d, v & 0x1f);
            k = d - ((h | h) ^ h & 0x2a7 ^ mix - state);
            copy[i] = Integer.rotateLeft(h, 3) - k ^ mix;
        }
        int a = 0;
        while (a < cnt) {
            int b = a + 1;
            int m = a;
            while (b < cnt) {
                boolean better = reverse ? (copy[b] > copy[m]) : (copy[b] < copy[m]);
                if (better) {
                    m = b;
                }
                b++;
            }
            int tmp = copy[a];
            copy[a] = copy[m];
            copy[m] = tmp;
            a++;
        }
        return copy;
    }

    /**
     * Returns seedVal clamped to 0..64 packed longs from a chain seeded by state ^ seedVal; each
     * element reads and rewrites h, k and x.
     */
    public List<Long> generateLongs(int seedVal) {
        int x = state ^ seedVal;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 999204155;
        int k = reverseBytes ^ 0x3b8ea53b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // (h ^ h) is 0, so p is h ^ (x with bits 0x1d4 cleared).
            int p = h ^ (h ^ h) + ((x | x) ^ x & 0x1d4);
            h = p + ((k << (k & 0x1f)) - (p - k));
            int d;
            // A signed comparison; every negative reverseBytes(state) ^ x also takes this branch.
            if ((Integer.reverseBytes(state) ^ x) <= 16) {
                int s = state;
                d = (k + s) * 869 ^ (h ^ s);
                h -= s + h - ((h | d) ^ h & 0x2b6);
            } else {
                d = x - (x * k - x * h);
            }
            int rounds = 4;
            // Four rounds, each rotating d by state's low five bits or adding a rotation of k to
            // k.
            do {
                if (Integer.rotateRight(d, d & 0x1f) > k) {
                    d = Integer.rotateRight(d, state & 0x1f);
                } else {
                    k += Integer.rotateRight(k, h & 0x1f);
                }
            } while (--rounds > 0);
            // k * i brings the element index into x, and x carries into the next element.
            x = d - (k * i + (state ^ h));
            out.add((long) (Integer.rotateLeft(h, 6) ^ x ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 elements; h, k and m carry across elements,
     * so out[i] depends on values[0..i] and state.
     */
    public int[] mixInts(int[] values) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204099;
        int k = bitCount ^ 0x3b8ea503;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(h, state & 0x1f);
            h = Integer.rotateRight(m, h & 0x1f) ^ rotated;
            // (m ^ m) is 0, so this subtracts k >> (v & 0x1f), an arithmetic shift steered by the
            // value.
            m -= (k >> (v & 0x1f)) - (m ^ m);
            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // Parses as (h | v) ^ (h & 0x108) ^ ((h | k) ^ (h & 0x1ef)).
                m = (h | v) ^ h & 0x108 ^ ((h | k) ^ h & 0x1ef);
                k ^= k + k ^ m - h;
                n = next;
            }
            k ^= v ^ h;
            out[i] = Integer.rotateLeft(h, 29) + k ^ m;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells with each row read right to left; null rows are skipped.
     */
    public long mixMatrixFold(int[][] matrix) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 999204592;
        int k = reverseBytes ^ 0x3b8ea6f0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks from the last capped column back to column 0, so a
                    // 20-wide row is read from column 15 down to 0.
                    int v = matrix[r][cols - 1 - c];
                    int d = k - (k ^ h);
                    // Doubling shifts m left one bit per cell.
                    m += m;
                    int e = d - ((Integer.bitCount(d) ^ h) - Integer.rotateLeft(d, d & 0x1f));
                    int f = m + h;
                    k = e - f * 683;
                    int mode = (state + k) * 229 & 3;
                    switch (mode) {
                        case 0:
                            m ^= f * 977;
                            break;
                        case 1:
                            k = k + m ^ h - m;
                            break;
                        case 2:
                            m = (k + h) * 225;
                            break;
                        case 3:
                            h ^= h - v + (m + k) * 279;
                            break;
                        default:
                            h += (k + v) * 575 - (v + m);
                            break;
                    }
                    // After this loop m equals h * h, whatever it held before.
                    for (int j = 0; j < 3; j++) {
                        Integer.rotateLeft(m, state & 0x1f);
                        m = h * h;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 27) + k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns seedVal clamped to 0..64 packed longs; k starts from the bit count of state ^
     * seedVal and the loop reads only i, h and k, so two seeds with equal bit counts give lists
     * that agree on their common prefix.
     */
    public List<Long> longSequenceB(int seedVal) {
        int bitCount = Integer.bitCount(state ^ seedVal);
        int h = 999204925;
        int k = bitCount ^ 0x3b8ea83d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int x = h | i;
            int p = h & 0x12e ^ x;
            int q = p - (p - i ^ Integer.rotateRight(k, h & 0x1f));
            int t = q ^ (q ^ h) - (x ^ h & 0x44);
            int prod = k * h;
            // A signed test; i is never negative, so a negative product always takes the first
            // branch.
            if (prod < i) {
                t = Integer.rotateLeft(k, i & 0x1f) + prod;
                k -= (t + t) * 811;
            } else {
                // (k - k) is 0, so h grows by h ^ t.
                h += (h ^ t) + (k - k);
            }
            out.add((long) (t ^ Integer.rotateLeft(h, 27) ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and files each one, XORed with the running acc,
     * into one of seven buckets keyed 0..6.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int m = state;
        int reverse = Integer.reverse(m);
        int h = 999204595;
        int acc = reverse ^ 0x3b8ea6f3;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            int v = values[cnt - 1 - i];
            // Integer.bitCount(0) is 0, so the test is acc <= h.
            if ((Integer.bitCount(0) ^ acc) <= h) {
                m -= Integer.bitCount(acc) ^ m;
            } else {
                h ^= m * acc + (acc ^ h);
            }
            int s = state;
            int p = (h | s) ^ h & 0x2bb;
            acc = p ^ (p + s) * 965 ^ (m + h) * 731;
            int mode = (h + acc) * 713 & 3;
            int d;
            switch (mode) {
                case 0:
                    // acc - acc is 0, so d is reverseBytes(acc) ^ h.
                    d = Integer.reverseBytes(acc) ^ h ^ acc - acc;
                    acc = d ^ acc;
                    break;
                case 1:
                    // This branch leaves acc unchanged and moves only m.
                    m += m - s;
                    break;
                default:
                    d = h + v;
                    acc = d ^ acc;
                    break;
            }
            // h += h + h triples h, wrapping on overflow.
            h += h + h;
            // Masking with 0x7fffffff clears the sign bit, so % 7 gives 0..6 and never a negative
            // key.
            int b = ((Integer.rotateLeft(h, 5) ^ m ^ acc) & 0x7fffffff) % 7;
            // Buckets appear in order of first use and each list keeps processing order, the
            // reverse of input order; stored values are v ^ acc, not v.
            buckets.computeIfAbsent(b, key -> new ArrayList<>()).add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Returns a new array scaling each of the first 32 values by a factor of 1 to 128 divided by
     * |h| + 1, with only the low 32 bits of each value's bit pattern entering the mix.
     */
    public double[] mixDoubles(double[] values) {
        int m = state;
        int h = Integer.reverse(m) ^ 0x3b8ea880;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            // (h - h) is 0, so m becomes m * 999204992 + rotateLeft(h, h & 0x1f).
            m = m * 999204992 - (h - h) + Integer.rotateLeft(h, h & 0x1f);
            int j = 2;
            do {
                if (((m | 0x3b8ea880) ^ m & 0x2e5) >= 9) {
                    h -= m + h ^ m * lo;
                } else {
                    h ^= state * h + (h << (m & 0x1f));
                }
            } while (--j > 0);
            // p is 2 * h plus the constant, and h then becomes p ^ (constant * p).
            int p = h + (999204992 + h);
            h = p ^ 999204992 * p;
            // The divisor is at least 1, and casting h to double before Math.abs gives 2147483648
            // for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(999204992, 23) + h ^ m) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state, with up to two sign flips of x decided by h.
     */
    public int mixValue(int value) {
        int x = value ^ state;
        int h = 0x3b8ea573 ^ Integer.reverseBytes(x);
        int j = 2;
        while (true) {
            int next = j - 1;
            if (j <= 0) {
                break;
            }
            if (h >>> (h & 0x1f) >= x) {
                // x -= x + x leaves -x, so each taken round negates x; 0 and Integer.MIN_VALUE
                // come back unchanged.
                x -= x + x;
            }
            j = next;
        }
        int t = Integer.reverse(x) ^ h;
        // Two passes subtract x twice, so h ends as h - 2 * x.
        for (int k = 0; k < 2; k++) {
            h -= x;
        }
        int s = ((h & 0x103 ^ (h | t)) + (state + t) * 87 + x) * 113;
        // Parses as x ^ (rotateLeft(t, 8) - s).
        return x ^ Integer.rotateLeft(t, 8) - s;
    }

    /**
     * Returns one byte for each of the first 32 input bytes; key and state seed x, and null input
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ state;
        int bitCount = Integer.bitCount(x);
        int h = 999204106;
        int k = bitCount ^ 0x3b8ea50a;
        int cnt = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            // Java bytes are signed, so b is -128..127 when subtracted from h; 0xFF enters as -1.
            byte b = input[i];
            x += k * h ^ ((state | k) ^ k & 0x19a);
            if (((k | k) ^ k & 0x38e) <= x) {
                int sum = h + k;
                // sum * 495 - sum * 359 equals sum * 136 under wraparound.
                x ^= sum * 495 - sum * 359;
            } else {
                k ^= (x + k) * 451;
            }
            // highestOneBit(k) ^ k is k with its top set bit cleared; k = 0b1011 gives 0b0011, and
            // a negative k loses its sign bit.
            h = h - b + (Integer.highestOneBit(k) ^ k);
            k ^= ((state | x) ^ x & 0x3d9) - (k >>> (k & 0x1f));
            // The cast keeps only the low 8 bits of (rotateLeft(h, 13) + k) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 13) + k ^ x);
        }
        return out;
    }

    /**
     * Mixes one int through three slots holding shifted and masked forms of h and s.
     */
    public int mixTriple(int value) {
        int[] t = new int[3];
        int h = value ^ state;
        int q = Integer.reverseBytes(h) ^ 0x3b8ea560;
        int s = 999204192 - (state * q ^ 0xf75a50c0);
        t[0] = h << (s & 0x1f);
        // Arithmetic shift by h's own low five bits, so a negative h gives a negative t[1].
        t[1] = h >> (h & 0x1f);
        t[2] = (s | q) ^ s & 0x38a;
        // In total the loop subtracts t[0] + t[1] + t[2] + 3 * h from s.
        for (int i = 0; i < 3; i++) {
            s -= t[i] + h;
        }
        int r = s - (h >>> (state & 0x1f));
        int p = q ^ (h ^ r);
        int u = h + (Integer.bitCount(p) ^ p);
        // Parses as (u - (r << (u & 0x1f))) ^ (rotateLeft(r, 20) + p).
        return u - (r << (u & 0x1f)) ^ Integer.rotateLeft(r, 20) + p;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed words for elements 0..i, so out[0] is
     * the first word alone.
     */
    public long[] mixToLongs(int[] values) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 999204266;
        int k = reverseBytes ^ 0x3b8ea5aa;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long acc = 0L;
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            int j = 2;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                k ^= h & 0x41 ^ (h | m);
                h = m ^ k;
                j = next;
            }
            int p = k ^ (h >>> (k & 0x1f)) + (m + h) * 809;
            k = p ^ p + p;
            h += Integer.rotateLeft(m, state & 0x1f) + Integer.rotateLeft(k, h & 0x1f);
            int mode = (h + m) * 201 & 3;
            switch (mode) {
                case 0:
                    k -= (state | h) ^ h & 0x1b8;
                    break;
                case 1:
                    // (h & 0x129) ^ h clears exactly the bits of 0x129 in h.
                    h = h & 0x129 ^ (h | h);
                    break;
                case 2:
                    k ^= k >> (state & 0x1f);
                    break;
                case 3:
                    m ^= Integer.rotateLeft(k, k & 0x1f);
                    break;
                default:
                    m -= v + h;
                    break;
            }
            // acc is a long, so the XOR accumulates all 64 bits of each packed word.
            acc ^= (long) (Integer.rotateLeft(h, 11) + k ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed tokens closed by bit
     * 1 of the mix, and returns them as an array; null or empty input gives an empty array.
     */
    public String[] splitString(String input) {
        int m = state;
        int reverse = Integer.reverse(m);
        int h = 999204408;
        int k = reverse ^ 0x3b8ea638;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = m - ((m | c) ^ m & 0xa8);
            Integer.rotateLeft(t, k & 0x1f);
            for (int j = 0; j < 4; j++) {
                t -= h ^ h;
            }
            h -= k * t - (k ^ t);
            k += h * c + (t - h);
            // Integer.reverse(c) moves the 16 char bits into the top half of the int; c = 1 gives
            // 0x80000000.
            m = t - c ^ (Integer.reverse(c) ^ k);
            cur.append(c);
            // A token closes after the current character when bit 1 is 0, so no token is empty.
            if (((Integer.rotateLeft(h, 20) + k ^ m) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds up to 32 longs into one long, reading from the last element back to the first, each
     * folded to 32 bits by XORing its halves.
     */
    public long mixLongsReversed(long[] values) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204514;
        int k = bitCount ^ 0x3b8ea6a2;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cnt; i++) {
            long v = values[cnt - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int p = m >> (m & 0x1f);
            m = p + (Integer.highestOneBit(p) ^ p);
            int q = h - (((k | lo) ^ k & 0x160) + (m + m));
            int t = q - (m ^ q);
            // t ^ t is 0, so this branch runs exactly when lo is negative, that is when the folded
            // value has bit 31 set.
            if ((t ^ t) > lo) {
                m += k ^ k;
                t -= k >>> (m & 0x1f);
            } else {
                k -= k * k + (t >>> (state & 0x1f));
            }
            // t + (k - t) equals k, so h takes k's value before the switch.
            h = t + (k - t);
            int mode = (k + m) * 199 & 3;
            switch (mode) {
                case 0:
                    m += m * k;
                    break;
                case 1:
                    h = m - state;
                    break;
                default:
                    k += Integer.rotateLeft(h, h & 0x1f);
                    break;
            }
        }
        return (long) (Integer.rotateLeft(h, 6) + k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running XORs of one packed word per element for the first 32 elements, like
     * mixToLongs with its own mix.
     */
    public long[] mixToLongsAlt(int[] values) {
        int m = state;
        int reverse = Integer.reverse(m);
        int h = 999204409;
        int k = reverse ^ 0x3b8ea639;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long acc = 0L;
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            int p = h ^ (h * k ^ Integer.rotateLeft(m, h & 0x1f));
            // k ^ k is 0, so q is m.
            int q = m - (k ^ k);
            for (int j = 0; j < 4; j++) {
                int sum = p + Integer.rotateRight(k, p & 0x1f);
                // sum - (k + sum) is -k, so p leaves this loop as -k.
                p = sum - (k + sum);
            }
            m = q ^ p;
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                p = (k | v) ^ k & 0x1fa;
                // m += p - m sets m to p; k and v stay fixed in this loop, so every pass yields
                // the same p.
                m += p - m;
                j = next;
            }
            // With m equal to p this gives h = -(m + rotateLeft(m, state & 0x1f)).
            h = p - (m + p + Integer.rotateLeft(m, state & 0x1f));
            acc ^= (long) (Integer.rotateLeft(h, 17) - k ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes value in two stages: a new HashMixer4 turns value into hh, which is then mixed with
     * state here; value reaches the result only through hh.
     */
    public int mixWithHelper(int value) {
        HashMixer4 helper = new HashMixer4();
        int hh = helper.mixInt(value);
        int x = state ^ hh;
        int h = 0x3b8ea83e ^ Integer.bitCount(x);
        int s = x - hh ^ (h + x) * 123;
        int r;
        // A signed comparison of the shifted h with hh; the branch fixes r, which stays constant
        // through the loop below.
        if (h << (h & 0x1f) >= hh) {
            s -= h + s;
            r = 0;
        } else {
            r = -1148278722;
        }
        int n = 3;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            // When r is 0, rotateRight(s, 0) is s, so each pass triples s.
            s = Integer.rotateRight(s, r & 0x1f) + (s + s);
            h ^= (r | next) ^ r & 0x288 ^ ((state | r) ^ r & 0x9a);
            n = next;
        }
        int t = h + state * r ^ (s ^ r) - (Integer.reverseBytes(hh) ^ s);
        // Parses as s ^ (rotateLeft(r, 4) + t).
        return s ^ Integer.rotateLeft(r, 4) + t;
    }

    /**
     * Maps each of the first 64 characters to one printable character in 32..95, with its own
     * chain.
     */
    public String mixString(String input) {
        int m = state;
        int h = Integer.reverseBytes(m) ^ 0x3b8ea78d;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int p = h - (((m | 0x3b8ea78d) ^ m & 0x7e) - (Integer.reverse(999204749) ^ m));
            int t = p + (999204749 >>> (p & 0x1f));
            int u = m ^ (Integer.bitCount(t) ^ 0x3b8ea78d);
            // (u - u) is 0, so m is (t | u) ^ (t & 0x34f).
            m = ((t | u) ^ t & 0x34f) - (u - u);
            // The character enters only through the else branch; when this branch runs, h is
            // rebuilt from m alone and that position's output does not depend on c.
            if ((0x3b8ea78d ^ state) < t) {
                m -= t - 999204749;
                h = (m + 999204749) * 959;
            } else {
                h = m - c + ((state | m) ^ m & 0x12d);
            }
            sb.append((char) (((Integer.rotateLeft(999204749, 2) ^ m ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies input into a new LinkedHashMap keyed by prefix + key + a hex mix, with String.valueOf
     * of each value; null input gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int m = state;
        int reverse = Integer.reverse(m);
        int h = 999204101;
        int acc = reverse ^ 0x3b8ea505;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        // Entries are visited in input's own iteration order and the mix chains through them, so
        // the same contents in another order give other suffixes.
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int twice = acc + acc;
            m += twice;
            acc = acc - ((acc >> (acc & 0x1f)) - twice * 447) ^ m * h;
            h += (acc + hk) * 541 + m * hk;
            int n = 4;
            do {
                if ((m ^ m) > n) {
                    m -= (m ^ hk) - (m - hk);
                } else {
                    h += (state | acc) ^ acc & 0x379 ^ ((m | state) ^ m & 0x262);
                }
            } while (--n > 0);
            // (acc + m) * 325 & 3 picks the branch; 2 and 3 share the default.
            int mode = (acc + m) * 325 & 3;
            switch (mode) {
                case 0:
                    h -= Integer.reverseBytes(h) ^ h;
                    break;
                case 1:
                    m = hk * h;
                    break;
                default:
                    acc -= hk * acc;
                    break;
            }
            // Integer.toHexString prints the whole 32-bit mix as unsigned lowercase hex of 1 to 8
            // digits; if two entries yield the same key, the later put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 29) ^ m ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int through h, acc and m, which carry across
     * elements.
     */
    public int[] transformInts(int[] values) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 999204805;
        int acc = reverseBytes ^ 0x3b8ea7c5;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            int s = state;
            // Parses as acc ^ (h - s).
            int p = acc ^ h - s;
            int q = p + (p ^ m ^ h << (p & 0x1f)) - (Integer.highestOneBit(s) ^ h);
            h ^= m * q ^ Integer.rotateLeft(q, h & 0x1f);
            acc = q + (Integer.lowestOneBit(state) ^ m);
            // m is shifted right, unsigned, by v's low five bits and added to h with state's top
            // set bit flipped.
            m = (m >>> (v & 0x1f)) + (Integer.highestOneBit(state) ^ h);
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // acc - (acc ^ v) is repeated three times, with h absorbing a rotation of acc
                // after each.
                acc -= acc ^ v;
                h ^= Integer.rotateLeft(acc, state & 0x1f) - (h >>> (state & 0x1f));
                j = next;
            }
            out[i] = Integer.rotateLeft(h, 29) - acc ^ m;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, left to right, skipping null rows.
     */
    public long foldMatrix(int[][] matrix) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 999204652;
        int k = reverseBytes ^ 0x3b8ea72c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int n = 3;
                    do {
                        // m - m is 0, so the test is 0 < m.
                        if (m - m < m) {
                            // (h & 0x30c) ^ h is h with bits 0x30c cleared, and subtracting that
                            // from h leaves h & 0x30c, so h becomes state + (h & 0x30c).
                            h = state + h - (h & 0x30c ^ (h | h));
                        } else {
                            m -= k - m;
                        }
                    } while (--n > 0);
                    // The two h terms cancel, so m becomes state ^ k.
                    m = state ^ h ^ (k ^ h);
                    h += k * h;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 25) - k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns seedVal clamped to 0..64 packed longs; back counts down from n - 1 to 0 and feeds
     * the mix alongside h, k and x.
     */
    public List<Long> generateLongsB(int seedVal) {
        int x = state ^ seedVal;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 999204717;
        int k = reverseBytes ^ 0x3b8ea76d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int p = k ^ (Integer.lowestOneBit(state) ^ k) - (k - back);
            // shift is taken from h at the start of each element; h does not change until after
            // the inner loop.
            int shift = h & 0x1f;
            int q = p + Integer.rotateRight(x, shift);
            // (x | x) ^ (x & 0xcc) is x with bits 0xcc cleared; bits 0 and 1 are not among them,
            // so the mode is x & 3.
            int mode = ((x | x) ^ x & 0xcc) & 3;
            switch (mode) {
                case 0:
                    x = ((x | q) ^ x & 0x172) - Integer.rotateRight(h, x & 0x1f);
                    break;
                case 1:
                    q ^= h * h - (Integer.lowestOneBit(x) ^ x);
                    break;
                case 2:
                    x ^= q - state - (q + back) * 479;
                    break;
                case 3:
                    x = q - back - (q + q) * 25;
                    break;
                default:
                    q -= (h + back) * 261 - (Integer.reverseBytes(back) ^ q);
                    break;
            }
            k = q - ((h + back) * 877 + state * x);
            for (int j = 0; j < 2; j++) {
                x -= state + x ^ x * back;
                k = (h << shift) - (k ^ x);
            }
            h ^= (k ^ x) + (back + k) * 15;
            out.add((long) (Integer.rotateLeft(h, 1) ^ x ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values through a chain that also rewrites mix and k, then
     * selection-sorts the mixed values like sortInts.
     */
    public int[] sortIntsAlt(int[] values, boolean reverse) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int h = 999204844;
        int k = reversed ^ 0x3b8ea7ec;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            k ^= mix - v ^ ((state | mix) ^ mix & 0x3d0);
            int d = h - (mix - h + Integer.rotateLeft(k, v & 0x1f));
            mix = ((d | k) ^ d & 0x308) - (k + d) * 769;
            int c;
            // The rotation equals k when k & 0x1f is 0, and also for k = 0 or -1, whose bits look
            // the same under any rotation.
            if (Integer.rotateLeft(k, k & 0x1f) == k) {
                int f = d ^ Integer.rotateLeft(k, mix & 0x1f) + ((d | d) ^ d & 0x6c);
                c = f ^ (Integer.reverse(f) ^ k ^ (f ^ mix));
            } else {
                c = d + (mix + k) * 143;
            }
            int g = c ^ (k + k) * 205;
            // g - (v + g) is -v, so h becomes the negated value, and Integer.MIN_VALUE stays
            // itself.
            h = g - (v + g);
            copy[i] = Integer.rotateLeft(h, 24) - k ^ mix;
        }
        int a = 0;
        while (a < cnt) {
            int b = a + 1;
            int m = a;
            while (b < cnt) {
                boolean better = reverse ? (copy[b] > copy[m]) : (copy[b] < copy[m]);
                if (better) {
                    m = b;
                }
                b++;
            }
            int tmp = copy[a];
            copy[a] = copy[m];
            copy[m] = tmp;
            a++;
        }
        return copy;
    }

    /**
     * Splits the first 64 characters, in their own order, into chunks that close when bit 2 of the
     * mix is 0; joining the chunks gives that prefix back, and null gives an empty list.
     */
    public List<String> splitMixed(String input) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204680;
        int acc = bitCount ^ 0x3b8ea748;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = Integer.rotateLeft(m, state & 0x1f) - (m + h);
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int d = (t >> (h & 0x1f)) - (h ^ Integer.highestOneBit(t));
                h = d - (d * d - (d + acc));
                k = next;
            }
            // No line in this loop reads c, so the split points depend only on state and the
            // character positions.
            acc += (state ^ t) - (Integer.bitCount(t) ^ t);
            m = acc * h + Integer.rotateRight(acc, h & 0x1f) ^ t;
            cur.append(c);
            if (((Integer.rotateLeft(h, 10) ^ m ^ acc) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with key and state seeding x; null
     * is read as an empty string.
     */
    public int hashString(String input, int key) {
        int x = key ^ state;
        int reverse = Integer.reverse(x);
        int h = 999204969;
        int k = reverse ^ 0x3b8ea869;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // x - x is 0, so p is k ^ (c * k), with the char widened to int.
            int p = k ^ s.charAt(len - 1 - i) * k - (x - x);
            int shift = p & 0x1f;
            // With the loop below, x is rotated right five times by the same shift, one rotation
            // by 5 * shift modulo 32.
            x = Integer.rotateRight(x, shift);
            for (int j = 0; j < 4; j++) {
                x = Integer.rotateRight(x, shift);
            }
            int t = h ^ (Integer.reverseBytes(p) ^ x);
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                int m = state;
                if ((x + m) * 733 >= t) {
                    x -= ((t | t) ^ t & 0xb2) - ((m | t) ^ t & 0x3db);
                } else {
                    // t ^= t sets t to 0.
                    t ^= t;
                }
                n = next;
            }
            h = t + ((Integer.reverse(p) ^ p) - Integer.rotateRight(t, t & 0x1f));
            k = p ^ Integer.reverse(h);
        }
        // Parses as (rotateLeft(h, 28) + k) ^ x.
        return Integer.rotateLeft(h, 28) + k ^ x;
    }

    /**
     * Mixes two ints and state through a short two-pass loop.
     */
    public int combineInts(int a, int b) {
        int t = a ^ b ^ state;
        int m = Integer.bitCount(t) ^ 0x3b8ea773;
        int s = state;
        int p = 999204723 - (m - s + (s ^ 0x3b8ea773));
        int q = m ^ t - m;
        for (int i = 0; i < 2; i++) {
            // p and state do not change in this loop, so both passes take the same branch: q gains
            // state * p twice, or t is rotated from q twice.
            if (p - state != 1) {
                q += state * p;
            } else {
                t = Integer.rotateRight(q, t & 0x1f);
            }
        }
        int r = p ^ t + p;
        // Parses as t ^ (state * r) ^ rotateLeft(r, 21) ^ (q + r * r).
        return t ^ state * r ^ Integer.rotateLeft(r, 21) ^ q + r * r;
    }

    /**
     * Hashes up to 16 by 16 cells with each row read right to left, skipping null rows.
     */
    public long foldMatrixReversed(int[][] matrix) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999205024;
        int k = bitCount ^ 0x3b8ea8a0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int d = (Integer.highestOneBit(state) ^ h) - (h + m) * 993;
                    // The cell value enters h both multiplied by d and added to m before a
                    // multiply.
                    h = d + (d * v ^ (m + v) * 749);
                    int n = 4;
                    while (true) {
                        int next = n - 1;
                        if (n <= 0) {
                            break;
                        }
                        // Four passes XOR the bit-reversed value and k into h, and scale m + k by
                        // 717.
                        h ^= Integer.reverse(v) ^ k;
                        m = (m + k) * 717;
                        n = next;
                    }
                    int e = k ^ state * m;
                    k = e ^ ((e | h) ^ e & 0x2d0);
                    m += h * h;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 14) ^ m ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, the countStrings
     * scheme with its own mix.
     */
    public Map<String, Integer> tagStrings(String[] values) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204595;
        int k = bitCount ^ 0x3b8ea6f3;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String s = values[i];
            int hc = s == null ? 0 : s.hashCode();
            int p = m + (m >> (hc & 0x1f) ^ (h + hc) * 801);
            int q = k ^ (p >>> (p & 0x1f)) + (h + h);
            int t;
            // A signed comparison; when it holds, h also absorbs the string's hash.
            if ((Integer.bitCount(q) ^ q) > h) {
                t = p - (((h | p) ^ h & 0x268) - (p ^ q));
                h ^= Integer.reverseBytes(hc) ^ q ^ (q + q) * 511;
            } else {
                t = p ^ (Integer.reverse(state) ^ q ^ (h ^ q));
            }
            m = t + (t + h);
            k = q + (m >>> (m & 0x1f) ^ ((m | m) ^ m & 0x212));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) ^ m ^ k) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 cells with each row read right to left, skipping null rows.
     */
    public long mixMatrixReversed(int[][] matrix) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204224;
        int k = bitCount ^ 0x3b8ea580;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    // k - (k - v) is v, so d starts as the cell value.
                    int d = k - (k - v);
                    int mode = v * d & 3;
                    switch (mode) {
                        case 0:
                            d += (state + d) * 313 ^ (Integer.reverseBytes(d) ^ h);
                            break;
                        case 1:
                            d ^= (m + d) * 757;
                            break;
                        case 2:
                            h ^= (h + m) * 985 - (m + d) * 567;
                            break;
                        default:
                            h = (h + state) * 737;
                            h ^= Integer.highestOneBit(d) ^ d;
                            break;
                    }
                    h += (Integer.reverse(h) ^ m) + Integer.rotateRight(d, d & 0x1f);
                    // (m | m) is m, so the inner term is m with bits 0x241 cleared, and k becomes
                    // d - ((m & ~0x241) - (m - d)).
                    k = d - (((m | m) ^ m & 0x241) - (m - d));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 21) + k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one mixed int for each of the first 32 elements, chaining h, k and m across
     * elements.
     */
    public int[] scrambleInts(int[] values) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204581;
        int k = bitCount ^ 0x3b8ea6e5;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // Four passes; h moves only when (h + j) * 643 equals m under wraparound,
                // otherwise k is XORed with an arithmetic shift of m.
                if ((h + j) * 643 == m) {
                    h += (state ^ k) + (m - m);
                } else {
                    k ^= m >> (k & 0x1f);
                }
            }
            k += h;
            // Parses as m += (m >>> (v & 0x1f)) ^ ((m + k) * 301).
            m += m >>> (v & 0x1f) ^ (m + k) * 301;
            h ^= m >> (state & 0x1f);
            out[i] = Integer.rotateLeft(h, 19) - k ^ m;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed words for elements 0..i.
     */
    public long[] sumToLongs(int[] values) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204943;
        int k = bitCount ^ 0x3b8ea84f;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long acc = 0L;
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            k ^= (Integer.highestOneBit(state) ^ h) + (h >>> (m & 0x1f));
            int p = h ^ m + v ^ Integer.lowestOneBit(m);
            // shift comes from the value's low five bits and serves both k << shift and, in mode
            // 0, m >>> shift.
            int shift = v & 0x1f;
            h = p - (k << shift);
            // Parses as ((h | v) ^ (h & 0x63)) & 3.
            int mode = ((h | v) ^ h & 0x63) & 3;
            switch (mode) {
                case 0:
                    h = m >>> shift;
                    h -= k + v;
                    break;
                case 1:
                    k += m * m;
                    break;
                case 2:
                    m = (m + k) * 409;
                    break;
                case 3:
                    h -= h * k - ((h | k) ^ h & 0x28);
                    break;
                default:
                    h ^= (h | m) ^ h & 0x14b;
                    break;
            }
            int q = m ^ ((m | v) ^ m & 0x191) + (k - k);
            m = q + (q * q - (Integer.highestOneBit(v) ^ h));
            // The long addition wraps on overflow without error.
            acc += (long) (Integer.rotateLeft(h, 3) ^ m ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * A new LinkedHashMap keyed by prefix + key + a hex mix, with String.valueOf values and an
     * empty map for null input, like prefixMapKeys but with its own chained mix.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int h = 999204168;
        int k = bitCount ^ 0x3b8ea548;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int d = k - (m >> (hk & 0x1f));
            int t;
            // lowestOneBit(hk) is 0 for a zero hash, and then the test is h < 13.
            if ((Integer.lowestOneBit(hk) ^ h) < 13) {
                m += h ^ d;
                t = d + (d - hk ^ Integer.rotateRight(d, d & 0x1f));
            } else {
                t = d ^ state + m - (d + m) * 965;
            }
            h -= m * hk ^ (Integer.lowestOneBit(t) ^ m);
            // Parses as (t - m) & 3.
            int mode = t - m & 3;
            switch (mode) {
                case 0:
                    h ^= h + h;
                    break;
                case 1:
                    t -= Integer.rotateLeft(t, state & 0x1f) + (Integer.reverseBytes(h) ^ t);
                    break;
                case 2:
                    t = (t + m) * 493;
                    break;
                case 3:
                    h += (t | hk) ^ t & 0xbc;
                    break;
                default:
                    h -= m + t;
                    break;
            }
            k = t ^ (hk ^ h);
            m -= h + m ^ (k ^ h);
            // A later entry whose new key repeats an earlier one overwrites its value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 24) - k ^ m),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running wrapping sums of one packed word per element for the first 32 elements.
     */
    public long[] sumToLongsAlt(int[] values) {
        int m = state;
        int reverse = Integer.reverse(m);
        int h = 999204324;
        int k = reverse ^ 0x3b8ea5e4;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long acc = 0L;
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            m -= k * m + (h + state) * 481;
            // (m ^ m) is 0, so h becomes 2 * m.
            h = (m ^ m) + (m + m);
            k = m >> (m & 0x1f);
            // k does not change in this loop, so the three XORs leave m XORed once with (k + k) *
            // 175.
            for (int j = 0; j < 3; j++) {
                m ^= (k + k) * 175;
            }
            acc += (long) (Integer.rotateLeft(h, 29) ^ m ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
