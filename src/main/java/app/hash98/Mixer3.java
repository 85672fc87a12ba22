/*
 * Bundles independent, deterministic functions that turn ints, longs, doubles, strings, arrays,
 * grids and maps into hashes, scrambled copies, sorted mixed values, string pieces, bucket counts
 * and keyed maps. Most methods copy the public state field and a fixed constant into local
 * registers x, y and m, fold each input element into them with rotations, xors, shifts and
 * wrapping multiplications, and derive the output from those registers. No method writes a field
 * of this class, so calls on one instance do not influence one another and may run in any order.
 * Changing state changes every result. Null inputs act as empty, and inputs are capped at 16 by 16
 * cells, 32 elements, 64 characters or 64 outputs.
 */
package app.hash98;

import app.hash66.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing helpers driven by a fixed integer state.
 */
public final class Mixer3 {
    /**
     * Read by every method, often again inside loops, and never assigned here. Because it is
     * public and not final, code elsewhere can change it, and every later call then gives a
     * different output for the same input.
     */
    public int state = 485215;
    /**
     * Final, so it is assigned once by the constructor and keeps that value for the life of the
     * instance.
     */
    public final long seed;

    /**
     * Only fills seed; state keeps its field initializer, so every new instance starts from the
     * same state and gives identical outputs until state is changed.
     */
    public Mixer3() {
        seed = 640887814L;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. Every cell updates x, y and m in
     * turn, so both the values and their order matter, and the final registers are packed into the
     * result.
     */
    public long hashRows(int[][] rows) {
        int x = this.state;
        int y = 640888411;
        int m = Integer.reverse(x) ^ 0x26332e5b;
        // Null or empty input skips the loop entirely, leaving a result that depends only on
        // state; a 20-row array contributes only rows 0 to 15.
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int a = 0; a < r; a++) {
            int[] row = rows[a];
            // Null rows are skipped without touching the registers, and the row index never enters
            // the mix, so {r0, null, r2} hashes the same as {r0, r2}.
            if (row == null) continue;
            // n is capped at 16 before indexing, so a 20-element row reads indices 15 down to 0
            // and its last four values never enter the hash.
            int n = Math.min(row.length, 16);
            for (int b = 0; b < n; b++) {
                // rows are walked from their last column backwards
                int v = rows[a][n - 1 - b];
                int c = x + (y + v + (this.state ^ y));
                int d = c >>> (y & 31) ^ y;
                for (int j = 0; j < 2; j++) {
                    if ((c + c) * 427 > m) {
                        m ^= (Integer.highestOneBit(this.state) ^ m) + (d - c);
                    } else {
                        int s = this.state;
                        c -= s + m ^ (m + s) * 691;
                    }
                }
                x = c - m * m;
                y = (d | d) ^ d & 0x74;
                for (int k = 3; k >= 0; k--) {
                    int e = m ^ x + m - (y ^ v);
                    m = e - e + (y << (k & 31));
                }
            }
        }
        // The low 32 bits of the result are exactly y, zero-extended by the mask. high is computed
        // in int arithmetic and sign-extended to long, and the shift by 32 discards that
        // extension, so the upper half is exactly that int's 32 bits; for y = -1 the low half is
        // 0xFFFFFFFF and the upper half is unaffected.
        long low = y & 4294967295L;
        long high = Integer.rotateLeft(y, 24) + m ^ x;
        return (high << 32) ^ low;
    }

    /**
     * Turns the first 64 characters of the input into an equally long string, one output character
     * per input character. Registers carry over between characters, so each output character
     * depends on every earlier input character.
     */
    public String encodeText(String in) {
        int x = this.state;
        int y = 640888279;
        int m = Integer.reverse(x) ^ 0x26332dd7;
        // A null input is treated like an empty one and yields an empty string.
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        // Each output character is the low six bits of the final mix plus 32, so it lies between '
        // ' (32) and '_' (95); low bits of 33 give 'A' (65).
        for (int a = 0; a < n; a++) {
            char c = v.charAt(a);
            int b = x - (Integer.rotateRight(y, y & 31) ^ (m + m) * 65);
            int s = this.state;
            int d = b * m + (m ^ s);
            int z = b ^ (m ^ c);
            switch ((m + d) & 3) {
                case 0:
                    m ^= Integer.rotateRight(d, s & 31);
                    break;
                case 1:
                    z ^= (Integer.lowestOneBit(z) ^ z) + (z + z) * 823;
                    break;
                case 2:
                    m = Integer.rotateRight(d, d & 31);
                    break;
                case 3:
                    z -= z - z ^ d + d;
                    break;
                default:
                    m = d * d - (m << (c & 31));
            }
            y = d - (z - z);
            x = z - (y - c);
            for (int k = 2; k > 0; k--) {
                if ((m ^ k) > m) {
                    x += y + c ^ x - this.state;
                    continue;
                }
                y -= x ^ m;
            }
            // printable characters from ' ' upwards
            sb.append((char) (((Integer.rotateLeft(y, 16) + m ^ x) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes the first 32 values, one output per input, then sorts the mixed values. The returned
     * array holds mixed numbers, not the inputs, and its length is min(data.length, 32), or 0 for
     * null.
     */
    public int[] insertionSort(int[] data, boolean descending) {
        int x = this.state;
        int y = 640888369;
        int m = Integer.bitCount(x) ^ 0x26332e31;
        int it = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[it];
        // Registers carry from one element to the next, so out[i] depends on data[0] through
        // data[i]; reordering the input changes the values, not only their order.
        for (int i = 0; i < it; ++i) {
            int a = data[i];
            int sh = y & 31;
            if (m >> sh <= 1) {
                m = y - x;
            } else {
                m += Integer.reverseBytes(m) ^ y;
            }
            int b = x + (Integer.rotateRight(m, sh) - x * x);
            switch ((b + a) * 855 & 3) {
                case 0:
                    b = Integer.rotateRight(b, sh);
                    break;
                case 1:
                    b -= Integer.highestOneBit(a) ^ m;
                    break;
                case 2:
                    y ^= y ^ y ^ (y ^ b);
                    break;
                default:
                    y -= (y | y) ^ y & 0x39c;
            }
            x = (b ^ a) - Integer.rotateRight(m, y & 31);
            y ^= Integer.rotateLeft(y, this.state & 31) - (x - m);
            out[i] = Integer.rotateLeft(y, 21) ^ x ^ m;
        }
        // Insertion sort lifts each out[i] out as v and shifts larger predecessors (smaller ones
        // when descending) one slot right until v's position is found. Strict comparisons keep
        // equal values in their relative order: ascending [5, 3, 5] becomes [3, 5, 5] with the two
        // fives not swapped.
        for (int i = 1; i < it; ++i) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                --j;
            }
            // The while loop stops at j = -1 at the latest, so j + 1 is never negative and the
            // smallest value so far lands at index 0.
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Maps the first 32 inputs to mixed values in input order and then orders them with a
     * selection sort; as in insertionSort, the result holds mixed numbers, not the inputs.
     */
    public int[] sortMixed(int[] data, boolean descending) {
        int x = this.state;
        int y = 640887956;
        int m = Integer.reverseBytes(x) ^ 0x26332c94;
        int it = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[it];
        for (int i = 0; i < it; ++i) {
            int a = data[i];
            int b = x ^ ((y | a) ^ y & 0x272 ^ (this.state + y) * 813) ^ Integer.rotateLeft(y, a & 31);
            x = b - (b ^ b);
            for (int k = 0; k < 4; ++k) {
                if (y - m >= y) {
                    y += x * a ^ (this.state + y) * 893;
                } else {
                    m -= this.state * y - Integer.rotateRight(y, x & 31);
                }
            }
            y = y - (m + y) + ((a | m) ^ m & 0x27c);
            out[i] = Integer.rotateLeft(y, 18) - m ^ x;
        }
        // selection sort
        for (int i = 0; i < it; ++i) {
            int best = i;
            for (int j = i + 1; j < it; ++j) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // Swapping when best equals i is harmless. After pass i, positions 0 to i hold the i +
            // 1 smallest values (largest when descending) in final order.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, reading from the last of them backwards, and ends
     * a piece whenever the mix after a character has its lowest bit clear. Each piece therefore
     * holds its characters in reverse order, and concatenating the pieces gives that prefix
     * reversed; for "abc" the pieces could be ["cb", "a"].
     */
    public String[] splitTokens(String in) {
        int x = this.state;
        int y = 640887924;
        int m = Integer.bitCount(x) ^ 0x26332c74;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(n - 1 - i);
            int b = m ^ Integer.rotateLeft(m, m & 31) - (x - x);
            y ^= Integer.rotateRight(y, c & 31) ^ (b ^ b);
            int d = b ^ c ^ (Integer.reverseBytes(c) ^ b);
            switch ((x + y) & 3) {
                case 0:
                    y += Integer.reverseBytes(d) ^ y;
                    break;
                case 1:
                    d += d * c + Integer.rotateLeft(d, d & 31);
                    break;
                case 2:
                    y ^= x + x;
                    break;
                default:
                    d = (d & 0x11b ^ (d | c)) + (this.state ^ x);
            }
            x += (x ^ c) - (Integer.highestOneBit(y) ^ x);
            Integer.reverse(x);
            for (int j = 0; j < 3; ++j) {
                x -= (x + x) * 659 ^ (this.state + y) * 649;
            }
            m = d ^ d + x + y * y;
            cur.append(c);
            // c is appended before the test, so a clear bit closes a piece that holds at least
            // this character; no piece is ever empty, and one-character pieces are possible.
            if (((Integer.rotateLeft(y, 10) + m ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final piece, while a null or empty input
        // returns an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a positive factor from the registers. The multiplier
     * is 1 to 128 and the divisor at least 1, so signs are kept, zero stays zero, NaN stays NaN
     * and an infinite input stays infinite.
     */
    public double[] scaleDoubles(double[] data) {
        int x = this.state;
        int y = 640888376;
        int m = Integer.reverseBytes(x) ^ 0x26332e38;
        int it = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[it];
        for (int i = 0; i < it; ++i) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix, so 1.0 and 2.0,
            // whose low words are both zero, feed the same a.
            int a = (int) Double.doubleToLongBits(data[i]);
            int t = x ^ Integer.rotateLeft(y, x & 31) + ((m | x) ^ m & 0x163);
            y = m ^ a;
            x = t - (Integer.lowestOneBit(m) ^ t);
            int b = this.state;
            m = ((y | b) ^ y & 0x2d) + ((y | a) ^ y & 0x33a);
            switch ((x + x) * 167 & 3) {
                case 0:
                    m ^= a * m;
                    break;
                case 1:
                    y -= m - m;
                    break;
                case 2:
                    m += (b ^ m) ^ (x - y);
                    break;
                case 3:
                    x += y - y;
                    break;
                default:
                    m += (y - b) ^ (x - y);
            }
            int c = Integer.rotateLeft(y, 26) + m ^ x;
            // Math.abs is applied after widening to double, so m = Integer.MIN_VALUE gives a
            // divisor of 2147483649 rather than a negative one. Example: data[i] = 2.0 with c &
            // 127 = 3 and m = -7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = data[i] * ((c & 127) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs, so count -5 gives none and count 100 gives 64. count
     * also enters m through bitCount(state ^ count), so two counts above 64 both yield 64
     * elements, yet their values can differ.
     */
    public List<Long> longSeries(int count) {
        int y = 640888117;
        int m = Integer.bitCount(this.state ^ count) ^ 0x26332d35;
        List<Long> out = new ArrayList<>();
        int my = Math.min(64, Math.max(0, count));
        for (int i = 0; i < my; ++i) {
            // a counts down from my - 1 to 0 and is mixed into m, so the first element sees the
            // largest a.
            int a = my - 1 - i;
            int b = this.state * m;
            for (int j = 0; j < 3; ++j) {
                b -= Integer.rotateRight(y, y & 31);
                m -= b + m;
            }
            int c = m - (Integer.lowestOneBit(m) ^ y);
            int d = y ^ y + c;
            m = c ^ (Integer.rotateLeft(b, c & 31) ^ d - a);
            int sh = b & 31;
            y = d + Integer.rotateRight(b, sh);
            if (y >>> sh > b) {
                int n = this.state;
                int e = m + (m + n) * 447;
                m = n * e + (e ^ a);
            } else {
                b += this.state ^ m;
            }
            // Shifts bind before xor and the mask binds before xor, so the element is (mix << 32)
            // ^ (y & 0xFFFFFFFF): its low half is exactly y and its high half the 32 bits of the
            // rotated mix.
            out.add((long) (Integer.rotateLeft(y, 11) ^ b ^ m) << 32 ^ y & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Like longSeries, returns between 0 and 64 longs for a count clamped to that range, but x
     * starts from state ^ count and feeds every step.
     */
    public List<Long> longRun(int count) {
        int x = this.state ^ count;
        int y = 640888537;
        int m = Integer.reverseBytes(x) ^ 0x26332ed9;
        List<Long> out = new ArrayList<>();
        int my = Math.min(64, Math.max(0, count));
        for (int i = 0; i < my; ++i) {
            // A fresh four-slot scratch array is made each step; its slots are filled from the
            // current x and y, and each is folded into m in the loop that follows.
            int[] t = new int[4];
            int a = my - 1 - i;
            int b = x - ((y + m) * 661 + (m + a) * 731);
            int ys = y & 31;
            m = ((y | y) ^ y & 0x2bf) + (b + y - (b >>> ys));
            int as = a & 31;
            x = (b >>> as) + (b + m) * 157;
            y -= (x >> (m & 31)) - (m >>> ys);
            t[0] = a * x;
            t[1] = (y | x) ^ y & 0x30e;
            t[2] = y + y;
            t[3] = (y | y) ^ y & 0x171;
            for (int q = 0; q < 4; ++q) {
                m ^= (Integer.lowestOneBit(t[q]) ^ x) - (Integer.highestOneBit(y) ^ x);
            }
            for (int q = 0; q < 4; ++q) {
                if ((Integer.reverseBytes(this.state) ^ m) != y) {
                    x -= (y >> as) - (this.state ^ y);
                    continue;
                }
                y = x - x - Integer.rotateRight(y, this.state & 31);
            }
            // The low half of each element is y after this step and the high half is the mixed
            // int, packed the same way as in longSeries.
            out.add((long) (Integer.rotateLeft(y, 4) - m ^ x) << 32 ^ y & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over ten counters. Each character adds a weight of 1 to 4 to
     * one counter, so the counters sum to between n and 4n, for example 3 to 12 for "abc"; a null
     * or empty input returns ten zeros.
     */
    public int[] histogram(String in) {
        int x = this.state;
        int y = 640888189;
        int m = Integer.reverseBytes(x) ^ 0x26332d7d;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(i);
            int sh = y & 31;
            x -= x >> sh;
            int b = m - m * c + ((Integer.highestOneBit(c) ^ y) + (y - this.state));
            if (y << sh != y) {
                b -= Integer.rotateRight(x, sh);
                y += (x ^ y) - (c ^ b);
            } else {
                y += Integer.rotateRight(y, c & 31) - y * x;
            }
            m = b - ((x ^ x) - Integer.rotateLeft(b, b & 31)) ^ this.state + y;
            // Masking with Integer.MAX_VALUE clears the sign bit before the remainder, so the
            // index is 0 to 9; a mix of -3 becomes 2147483645 and lands in bucket 5.
            int bucket = ((Integer.rotateLeft(y, 31) ^ x ^ m) & Integer.MAX_VALUE) % 10;
            out[bucket] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces in reading order, ending a piece when the low two
     * bits of the mix after a character are both clear; concatenating the returned pieces restores
     * that prefix exactly.
     */
    public List<String> splitOnRotation(String in) {
        int x = this.state;
        int y = 640887991;
        int m = Integer.reverse(x) ^ 0x26332cb7;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(i);
            int a = x * m;
            x = a ^ (a >> (y & 31) ^ (Integer.highestOneBit(c) ^ y));
            switch (((m | y) ^ m & 0x272) & 3) {
                case 0:
                    x -= (x | m) ^ x & 0x147;
                    break;
                case 1:
                    m += Integer.rotateRight(x, c & 31);
                    break;
                case 2:
                    x = ((x | x) ^ x & 0x255) - x * x;
                    break;
                case 3:
                    m = ((y | x) ^ y & 0x1b) - (m + this.state);
                    break;
                default:
                    x += (m | x) ^ m & 0x2e1;
            }
            y += x >>> (x & 31);
            cur.append(c);
            // A mix ending in binary 00, such as 8, closes the piece, while 9, 10 or 11 keep it
            // open.
            if (((Integer.rotateLeft(y, 28) - m ^ x) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Runs v through a freshly made MixHasher4's mixInt and mixes the result r with state. r also
     * sets the final rotation, so v affects the output only through r, and two inputs with the
     * same r give the same output.
     */
    public int mixValue(int v) {
        int[] arr = new int[4];
        int r = new MixHasher4().mixInt(v);
        int x = this.state ^ r;
        int y = 640887925;
        int m = Integer.reverse(x) ^ 0x26332c75;
        arr[0] = Integer.rotateRight(x, x & 31);
        arr[1] = Integer.bitCount(x) ^ m;
        arr[2] = m - x;
        arr[3] = m + 640887925;
        for (int i = 0; i < 4; ++i) {
            y = (Integer.bitCount(arr[i]) ^ m) - (x + x);
        }
        // Two rounds alternate between updating x and m, so each absorbs the other's latest value.
        for (int k = 0; k < 2; ++k) {
            x -= (x + m) * 321 - (Integer.bitCount(m) ^ y);
            m ^= (m + y) * 979;
        }
        int a = y + (((m | m) ^ m & 0x30b) - Integer.rotateLeft(m, y & 31));
        int b = x - (Integer.reverse(m) ^ m);
        int c = m - ((a | b) ^ a & 0x5f) - Integer.rotateRight(a, r & 31);
        return Integer.rotateLeft(a, 9) - c ^ b;
    }

    /**
     * Hashes up to 16 by 16 cells into one long, reading each row from its first column, unlike
     * hashRows. Null rows are skipped without changing the registers.
     */
    public long hashMatrix(int[][] mat) {
        int x = this.state;
        int m = Integer.bitCount(x) ^ 0x26332d7c;
        int y = 640888188;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int a = 0; a < rows; ++a) {
            int[] row = mat[a];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int b = 0; b < cols; ++b) {
                int v = mat[a][b];
                int d = this.state;
                int c = y + (y ^ d);
                int e = m - (x >> (c & 31));
                int f = x - ((d ^ e) + c * v);
                m = e - ((Integer.bitCount(f) ^ e) + (e + e));
                y = c + (c - m - (Integer.lowestOneBit(c) ^ c));
                int g = y * m;
                // When the wrapping product y * m equals the cell value, x is rebuilt from f and g
                // and the m update below is skipped for that cell.
                if (g == v) {
                    x = f + ((v + f) * 671 ^ g);
                    continue;
                }
                m += m - f - (m + m) * 25;
                x = f - Integer.rotateLeft(y, y & 31);
            }
        }
        // Packs the registers the same way as hashRows: the low half is y and the high half is the
        // rotated mix of y, m and x.
        long low = y & 4294967295L;
        long high = Integer.rotateLeft(y, 11) + m ^ x;
        return (high << 32) ^ low;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes. seedv is xored into state to form
     * the starting registers, and each output byte keeps only the low eight bits of the mix, since
     * the cast drops the higher bits.
     */
    public byte[] mixBytes(byte[] in, int seedv) {
        int x = seedv ^ this.state;
        int y = 640888681;
        int m = Integer.reverseBytes(x) ^ 0x26332f69;
        int it = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[it];
        for (int i = 0; i < it; ++i) {
            byte v = in[i];
            int t = x - ((Integer.highestOneBit(m) ^ y) + x * m);
            m -= (Integer.highestOneBit(this.state) ^ t) + Integer.rotateRight(y, v & 31);
            int n = this.state;
            int a;
            int b;
            // The branch depends only on m and state, not directly on the current byte, which
            // enters through the rotation of y just above.
            if (((m | n) ^ m & 0x28e) != 4) {
                a = t - (y * y + (y + n) * 255);
                b = Integer.rotateLeft(m, n & 31) + (m - y);
            } else {
                a = y >> (t & 31);
                b = (n + m) * 165;
            }
            x = a - b;
            y -= Integer.rotateRight(y, this.state & 31);
            out[i] = (byte) (Integer.rotateLeft(y, 31) ^ x ^ m);
        }
        return out;
    }

    /**
     * Mixes a single int with state; v enters the starting x and m and later the rotation count
     * and lowestOneBit term, so it reaches the result along several paths.
     */
    public int mixInt(int v) {
        int x = this.state ^ v;
        int y = 640887901;
        int m = Integer.reverseBytes(x) ^ 0x26332c5d;
        Integer.highestOneBit(m);
        Integer.rotateLeft(x, this.state & 31);
        for (int i = 0; i < 4; ++i) {
            // Algebraically this sets x to y + (bitCount(y) ^ m), so x's earlier value cancels out
            // and v reaches x only through m.
            x -= x - y - (Integer.bitCount(y) ^ m);
        }
        int a = Integer.rotateLeft(x, v & 31) + (Integer.lowestOneBit(v) ^ m);
        int b = a ^ (a - a ^ (a ^ v));
        int c = m + (v + b);
        return Integer.rotateLeft(b - Integer.rotateLeft(x, c & 31), 3) + c ^ x;
    }

    /**
     * Mixes the first 32 ints into an equally long array in input order; registers carry over, so
     * out[i] depends on every earlier element.
     */
    public int[] mixArray(int[] in) {
        int x = this.state;
        int y = 640888250;
        int m = Integer.reverseBytes(x) ^ 0x26332dba;
        int it = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[it];
        for (int i = 0; i < it; ++i) {
            int v = in[i];
            int sh = y & 31;
            int a = m - Integer.rotateLeft(x - (y + m ^ (m + x) * 197), sh);
            x = y + v;
            int b;
            // An unsigned shift by v's low five bits followed by a signed comparison with y
            // decides how b is derived.
            if (a >>> (v & 31) >= y) {
                int c = a ^ ((this.state | x) ^ x & 0x112);
                b = c ^ ((c | x) ^ c & 0x7e);
            } else {
                b = a + Integer.rotateLeft(y, a & 31);
            }
            int d = b - (x - this.state ^ (Integer.reverseBytes(b) ^ y));
            // sel is 0 to 3: with 0, d is adjusted; with 1, a rotation of x is added to y; with 2
            // or 3, v * x is added to y.
            int sel = (Integer.highestOneBit(v) ^ d) & 3;
            if (sel != 0) {
                y += sel != 1 ? v * x : Integer.rotateRight(x, sh);
            } else {
                d -= Integer.bitCount(v) ^ x;
            }
            m = d & 0x353 ^ (d | y);
            out[i] = Integer.rotateLeft(y, 16) - m ^ x;
        }
        return out;
    }

    /**
     * Folds the first 64 characters and seedv into one int. Each character runs four rounds on y
     * and m and then four on x, so changing one character alters every later register value.
     */
    public int foldChars(String in, int seedv) {
        int x = seedv ^ this.state;
        int y = 640887901;
        int m = Integer.bitCount(x) ^ 0x26332c5d;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(i);
            for (int j = 0; j < 4; ++j) {
                y ^= x - m - (x << (x & 31));
                m *= x;
            }
            y ^= m + x ^ (Integer.reverse(y) ^ y);
            m = Integer.rotateLeft(x, c & 31) + (c + y) ^ (x ^ x) + (Integer.lowestOneBit(x) ^ y);
            for (int k = 0; k < 4; ++k) {
                int a = this.state;
                int b = x ^ (Integer.rotateLeft(x, a & 31) ^ (x + a) * 147);
                x = b ^ (Integer.reverse(b) ^ y);
            }
        }
        return Integer.rotateLeft(y, 23) - m ^ x;
    }

    /**
     * Copies data into a new insertion-ordered map whose keys are prefix + key + hex tag, with
     * values passed through String.valueOf. A null map yields an empty map, a null prefix acts as
     * "", and null keys or values become the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int x = this.state;
        int y = 640888508;
        int m = Integer.reverse(x) ^ 0x26332ebc;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            // The key text is not mixed in; the tag depends only on registers advanced once per
            // entry, so it varies with the entry's position, not with its content.
            String key = String.valueOf(e.getKey());
            int a = y + ((x + m) * 19 + (y + x));
            int b = x ^ m - a + x * a;
            m -= Integer.bitCount(this.state) ^ a;
            int c = b + a ^ Integer.rotateRight(m, b & 31);
            y = a + ((c + a) * 289 + (Integer.bitCount(c) ^ c));
            x = c ^ ((c | y) ^ c & 0x162);
            // toHexString writes 1 to 8 lowercase digits without leading zeros. If two entries end
            // up with the same full key, the later put replaces the earlier value and the map
            // keeps the earlier insertion position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(y, 21) ^ x ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, reading from the end backwards. A piece ends when
     * bit 1 of the mix is clear: a mix ending in binary 00 or 01 closes it, one ending in 10 or 11
     * does not.
     */
    public List<String> splitOnMask(String in) {
        int x = this.state;
        int y = 640888422;
        int m = Integer.reverse(x) ^ 0x26332e66;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(n - 1 - i);
            x -= this.state + x + ((x | y) ^ x & 0x329);
            m += (x + y) * 797;
            for (int j = 0; j < 3; ++j) {
                if (Integer.rotateRight(x, x & 31) != y) {
                    y -= (y | m) ^ y & 0x1d6;
                } else {
                    y += Integer.lowestOneBit(x) ^ m;
                }
            }
            int a = y + (x - x ^ x + y);
            y = a - ((a + a) * 763 - a * a);
            cur.append(c);
            if (((Integer.rotateLeft(y, 19) - m ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with state using a fixed base; v enters through x = state ^ v and through the
     * rotation count of base near the end.
     */
    public int mixConstant(int v) {
        int base = 640887927;
        int x = this.state ^ v;
        int y = Integer.bitCount(x) ^ base;
        int a = x + Integer.rotateLeft(x, this.state & 31);
        int m = a + ((Integer.highestOneBit(a) ^ base) - Integer.rotateRight(y, a & 31));
        for (int i = 0; i < 2; ++i) {
            // The comparison chooses between two multiplications in each round, and the second
            // round uses the m produced by the first.
            m ^= (Integer.reverse(base) ^ m) <= 14 ? this.state * m - (m + base) * 327 : (m + y) * 319;
        }
        int b = m + ((Integer.reverseBytes(base) ^ base) + Integer.rotateRight(base, v & 31));
        return Integer.rotateLeft(base, 27) ^ b ^ y;
    }

    public int mixSingle(int v) {
        int x = this.state ^ v;
        int y = 0x26332cc3 ^ Integer.reverseBytes(x);
        int m = y - x;
        Integer.rotateLeft(y, this.state & 31);
        int prod = m * x;
        int b = (x ^ v) - prod;
        int r;
        // Because int addition wraps, m + b != b holds exactly when m is nonzero, which means y
        // differs from x.
        if (m + b != b) {
            b += b * v;
            r = v ^ m ^ Integer.rotateRight(b, b & 31);
        } else {
            r = (Integer.reverse(x) ^ b ^ prod) + x;
        }
        return r ^ Integer.rotateLeft(m, 14) ^ b;
    }

    /**
     * Sorts the first 32 values into up to six buckets keyed 0 to 5, reading them from last to
     * first. Each stored value is the input xored with the current m, not the input itself, and
     * only buckets that receive a value appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int x = this.state;
        int y = 640888369;
        int m = Integer.bitCount(x) ^ 0x26332e31;
        int it = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates its bucket ids in ascending order, whatever order they were first
        // filled in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < it; ++i) {
            // Reads backwards within the capped range: for length 3, i = 0 takes values[2]; for
            // length 40, indices 31 down to 0 are read.
            int a = values[it - 1 - i];
            int b = m - m - Integer.rotateRight(m, this.state & 31) ^ (m ^ m) - x * y;
            if (b + m == y) {
                b += Integer.reverse(b) ^ m;
                y -= (b + y) * 647 - ((y | y) ^ y & 0x32d);
            } else {
                y = y * a + (y + a) * 297;
            }
            x = b ^ (Integer.bitCount(this.state) ^ b) + m * y;
            m -= y + x + (this.state + x) * 157;
            // Clearing the sign bit keeps the remainder in 0 to 5; a masked mix of 20 goes to
            // bucket 2.
            int bucketId = ((Integer.rotateLeft(y, 22) - m ^ x) & Integer.MAX_VALUE) % 6;
            List<Integer> bucket = buckets.get(bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketId, bucket);
            }
            // Within a bucket, values keep the order in which they were processed, which is
            // reversed input order.
            bucket.add(a ^ m);
        }
        return buckets;
    }

    /**
     * Returns running totals: out[i] is the negated sum of the packed longs from steps 0 to i, so
     * out[0] = -p0 and out[1] = -p0 - p1. The long sum wraps on overflow without error.
     */
    public long[] cumulativeLongs(int[] data) {
        int x = this.state;
        int y = 640888463;
        int m = Integer.bitCount(x) ^ 0x26332e8f;
        int it = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[it];
        long sum = 0L;
        for (int i = 0; i < it; ++i) {
            int a = data[i];
            y = (y ^ x) + ((x | x) ^ x & 0x1bc);
            Integer.rotateRight(y, x & 31);
            Integer.rotateRight(y, this.state & 31);
            for (int j = 0; j < 4; ++j) {
                m ^= y - this.state;
            }
            m = (m ^ ((y | x) ^ y & 0x2c3)) - ((a ^ y) - (y ^ y));
            // This parses as sum -= ((mix << 32) ^ (y & 0xFFFFFFFF)), so each packed value has y
            // as its low half.
            sum -= (long) (Integer.rotateLeft(y, 4) + m ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long hash. Each long is first reduced to an int and then
     * passes through two rounds and a four-way switch.
     */
    public long hashLongs(long[] vals) {
        int x = this.state;
        int y = 640888326;
        int m = Integer.reverse(x) ^ 0x26332e06;
        int it = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < it; ++i) {
            long v = vals[i];
            // Xoring the value with its upper half shifted down and keeping the low int merges
            // both halves: 0x0000000100000002 becomes 3.
            int a = (int) (v ^ v >>> 32);
            int sh = y & 31;
            m = Integer.rotateRight(y, sh) ^ (y ^ a);
            int b = y + ((x << sh) - (x >>> (a & 31)));
            for (int j = 0; j < 2; ++j) {
                m = Integer.rotateLeft(x, m & 31);
                x += (b + m) * 715 + (x ^ x);
            }
            switch ((m + b) * 81 & 3) {
                case 0:
                    b -= a + b ^ (this.state + b) * 293;
                    break;
                case 1:
                    m -= (a + x) * 291 - (b + x) * 755;
                    break;
                case 2:
                    x -= m * m;
                    break;
                case 3:
                    x -= m - m;
                    break;
                default:
                    x += m - b ^ m - m;
            }
            y = b - ((b | b) ^ b & 0x25b);
        }
        // The low half of the result is y and the high half the rotated mix; a null or empty array
        // gives a value that depends only on state.
        long high = Integer.rotateLeft(y, 11) + m ^ x;
        long low = y & 4294967295L;
        return (high << 32) ^ low;
    }

    /**
     * Cuts the first 64 characters into pieces in reading order. A piece ends when bits 0 and 2 of
     * the mix are both clear, so a mix ending in binary 010 closes it and one ending in 011 does
     * not.
     */
    public String[] splitOnExpr(String in) {
        int x = this.state;
        int y = 640888127;
        int m = Integer.reverseBytes(x) ^ 0x26332d3f;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(i);
            if (m - c != y) {
                x += m - y;
                m -= this.state ^ m;
            } else {
                y -= Integer.rotateLeft(x, x & 31) ^ x - m;
            }
            m = Integer.highestOneBit(m) ^ x;
            int a = x ^ ((y | m) ^ y & 0x8b ^ x * y);
            for (int k = 4; k > 0; k--) {
                int d = a + a;
                // a + a equals 28 for a = 14 or, after wrapping, a = 14 + 2^31; then y is reset
                // and a keeps its value for the next round.
                if (d == 28) {
                    y = d * 893 + (this.state + m) * 989;
                } else {
                    a = (a + y) * 777 + y * k;
                }
            }
            int b = y - this.state;
            x = Integer.rotateRight(a, a & 31) + b;
            cur.append(c);
            if (((Integer.rotateLeft(y, 10) ^ x ^ m) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads weights over fifteen counters, one step per character for up to 64 characters. Each
     * step adds 1 to 4 to one counter, so the counters sum to between n and 4n.
     */
    public int[] bucketCounts(String in) {
        int x = this.state;
        int y = 640888596;
        int m = Integer.bitCount(x) ^ 0x26332f14;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < n; ++i) {
            x += v.charAt(n - 1 - i);
            int a = Integer.highestOneBit(y) ^ x;
            int s = this.state;
            int b = m - (a ^ x + s);
            x += (Integer.reverse(s) ^ x) - (b - x);
            m = b - (x - y);
            if (y + y == 1) {
                m ^= m + m + m * y;
            } else {
                y ^= x * y;
            }
            // Clears the sign bit before the remainder, as histogram does, giving indices 0 to 14.
            int bucket = ((Integer.rotateLeft(y, 16) ^ x ^ m) & Integer.MAX_VALUE) % 15;
            out[bucket] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a tag of one or two hex
     * digits, in first-seen order, with a null token treated as "" and hash 0. Because the tag
     * comes from the registers, equal tokens can land under different keys and different tokens
     * can share one: "a" with tag "1b" and "a1" with tag "b" both give "a1b".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int x = this.state;
        int y = 640888778;
        int m = Integer.reverseBytes(x) ^ 0x26332fca;
        int it = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < it; ++i) {
            String s = tokens[i];
            // The token's hashCode steers the mix, so a tag depends on the token's content as well
            // as on every earlier token.
            int h = s == null ? 0 : s.hashCode();
            int a = y - (y - y - (Integer.highestOneBit(h) ^ m));
            for (int j = 0; j < 4; ++j) {
                if (x * x >= m) {
                    x += (a | m) ^ a & 0xe0;
                } else {
                    m ^= (this.state | m) ^ m & 0x201;
                }
            }
            int b = x + h - (x >>> (h & 31));
            int st = this.state;
            int c = x - (x << (st & 31) ^ (m ^ m));
            x = c ^ (st + c) * 101;
            y = b - (m >> (b & 31));
            String part = s == null ? "" : s.trim();
            // 0x1f keeps five bits, so the tag is 0 to 31, written as "0" to "f" or "10" to "1f";
            // a masked value of 26 gives "1a".
            String key = part + Integer.toHexString(0x1f & (Integer.rotateLeft(y, 31) + m ^ x));
            Integer prev = out.get(key);
            // A first occurrence stores 1 and each repeat stores the old count plus one; putting
            // to an existing key keeps its original position.
            int cnt = prev == null ? 1 : 1 + prev;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Keys and counts the first 32 strings like countTokens, as trimmed value plus five-bit hex
     * tag in first-seen order with null treated as "" and hash 0, but mixes them differently.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int x = this.state;
        int y = 640888488;
        int m = Integer.reverseBytes(x) ^ 0x26332ea8;
        int it = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < it; ++i) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            m += y - y - (x - h);
            // Case 1 leaves the registers unchanged, while the other cases fold h into x or m.
            switch (Integer.rotateRight(x, m & 31) & 3) {
                case 0:
                    x ^= m - this.state ^ x >>> (x & 31);
                    break;
                case 1:
                    break;
                case 2:
                    x += Integer.rotateRight(x, h & 31);
                    break;
                default:
                    m -= Integer.rotateRight(x, h & 31);
            }
            int w = (this.state + m) * 935 + (x - h);
            y = w - ((w | x) ^ w & 0x3a0);
            String part = s == null ? "" : s.trim();
            String key = part + Integer.toHexString((Integer.rotateLeft(y, 22) + m ^ x) & 0x1f);
            Integer prev = out.get(key);
            int cnt = prev == null ? 1 : 1 + prev;
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Returns the index among the first 32 elements whose mixed value equals target, or -1 when
     * none does or the array is null or empty. target also seeds x, so the mixed values themselves
     * depend on it.
     */
    public int indexOfMatch(int[] data, int target) {
        int x = this.state ^ target;
        int y = 640887963;
        int m = Integer.bitCount(x) ^ 0x26332c9b;
        int it = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        // The loop never stops early; every element up to the 32nd is mixed, even after a match
        // has been found.
        for (int i = 0; i < it; ++i) {
            int a = data[i];
            switch ((m + a) * 655 & 3) {
                case 0:
                    x -= (x + y) * 735;
                    break;
                case 1:
                    x = m >> (x & 31);
                    break;
                default:
                    y += ((x | a) ^ x & 0x2f9) + (Integer.bitCount(m) ^ x);
            }
            int b = y ^ ((x | x) ^ x & 0x2a5 ^ (Integer.bitCount(y) ^ y));
            int c = Integer.rotateRight(m, a & 31) + (m - b);
            int d = Integer.highestOneBit(m) ^ m ^ c;
            y = d ^ (d << (x & 31)) - (Integer.reverse(this.state) ^ m);
            m += y * y;
            for (int j = 0; j < 4; ++j) {
                if (x + x >= x) {
                    m -= this.state + y;
                } else {
                    x += (y << (y & 31)) + Integer.rotateLeft(y, j & 31);
                }
            }
            // the last matching position wins
            if ((Integer.rotateLeft(y, 29) - m ^ x) != target) continue;
            found = i;
        }
        return found;
    }

    /**
     * Cuts the first 64 characters into pieces, reading backwards from the end. A piece ends when
     * the mix masked with 5 is zero, and the pieces concatenate to that prefix reversed.
     */
    public List<String> splitWords(String in) {
        int y = 640888444;
        int m = Integer.reverse(this.state) ^ 0x26332e7c;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(n - 1 - i);
            int a = y - ((Integer.lowestOneBit(c) ^ y) - y * c);
            int b = m + m - (m + a) * 253;
            int d = a ^ b + c;
            int s = this.state;
            // The threshold test is a signed comparison, so any negative masked value also takes
            // the first branch.
            if (((b | s) ^ b & 0x310) <= 10) {
                int e = d - (((m | d) ^ m & 0x30e) - (b - m));
                d = e ^ e + c + (s + m) * 395;
            } else {
                b ^= ((s | m) ^ m & 0x31) - (Integer.reverse(d) ^ m);
            }
            int f = d * m;
            y = f - (((m | f) ^ m & 0x323) - (m - this.state));
            for (int k = 0; k < 4; ++k) {
                int t = this.state;
                int g = m ^ (y ^ t);
                m = g + (t + g);
            }
            cur.append(c);
            if (((Integer.rotateLeft(y, 14) ^ b ^ m) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * A loop-free mix of v with state. v enters through x, through c = constant + constant * v and
     * through the final v * d product, so for v = 0 that product term is zero.
     */
    public int mixWide(int v) {
        int x = this.state ^ v;
        int m = Integer.bitCount(x) ^ 0x26332fe4;
        int sh = m & 31;
        int a = x + ((640888804 >>> sh) - (640888804 + v));
        int b = a + (a << sh);
        int c = 640888804 + (b - b + 640888804 * v);
        int cs = c & 31;
        int d = m + (((m | c) ^ m & 0x34f) - Integer.rotateRight(m, cs));
        switch ((Integer.lowestOneBit(d) ^ b) & 3) {
            case 0:
                d = d * b ^ ((b | c) ^ b & 0x10d);
                break;
            case 1:
                d -= Integer.reverse(v) ^ d;
                break;
            case 2:
                b -= (b - this.state) + (c >> cs);
                break;
            case 3:
                d -= c - c;
                break;
            default:
                b -= (this.state ^ b) + (d + d);
        }
        return v * d ^ (Integer.bitCount(d) ^ b) ^ b ^ Integer.rotateLeft(c, 6) ^ d;
    }

    /**
     * Maps the first 32 values through a mix and returns them ordered by the same selection sort
     * as sortMixed; the output holds mixed values, not inputs.
     */
    public int[] sortShifted(int[] data, boolean descending) {
        int x = this.state;
        int y = 640887945;
        int m = Integer.reverseBytes(x) ^ 0x26332c89;
        int it = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[it];
        for (int i = 0; i < it; ++i) {
            int a = data[i];
            // An unsigned shift of x by its own low five bits: x = 37 (binary 100101) shifts by 5
            // to 1, while x = 32 shifts by 0 and stays 32.
            x >>>= x & 31;
            int sh = m & 31;
            int b = y & 0x1bf ^ (y | y) ^ Integer.rotateLeft(x, sh);
            switch ((m + a) & 3) {
                case 0:
                    Integer.rotateLeft(x, a & 31);
                    break;
                case 1:
                    m = x >> sh;
                    break;
                case 2:
                    m = a * x;
                    break;
                case 3:
                    m = x - this.state + a * x;
                    break;
                default:
                    m -= (b ^ b) - (m >> (this.state & 31));
            }
            y = m + x;
            out[i] = Integer.rotateLeft(y, 19) + m ^ x;
        }
        // selection sort
        for (int i = 0; i < it; ++i) {
            int best = i;
            for (int j = i + 1; j < it; ++j) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces in reading order. A piece ends when the mix masked
     * with 5 is zero, and the pieces concatenate back to the prefix.
     */
    public List<String> splitChunks(String in) {
        int y = 640888225;
        int m = Integer.bitCount(this.state) ^ 0x26332da1;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(i);
            int a = (y >>> (this.state & 31)) + (y >>> (y & 31));
            int b = y ^ ((m + a) * 455 ^ y - y);
            int cs = c & 31;
            for (int j = 0; j < 3; ++j) {
                a ^= a + m + (Integer.reverseBytes(b) ^ a);
            }
            // The case depends only on m and state; the current character enters through cs in
            // cases 1 and 3 and through c in the split test.
            switch (Integer.rotateLeft(m, this.state & 31) & 3) {
                case 0:
                    b += a;
                    break;
                case 1:
                    b ^= b + m + Integer.rotateLeft(m, cs);
                    break;
                case 2:
                    a -= (Integer.lowestOneBit(this.state) ^ b) - ((m | a) ^ m & 0x2aa);
                    break;
                case 3:
                    b += Integer.rotateRight(m, cs);
                    break;
                default:
                    m -= Integer.rotateRight(a, this.state & 31) - (b << (a & 31));
            }
            y = b + Integer.rotateLeft(a, a & 31);
            cur.append(c);
            if (((Integer.rotateLeft(y, 14) ^ a + ((a | c) ^ a & 0x286) ^ m) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, reading from the end backwards, and ends a piece
     * when bit 2 of the mix is clear. Each piece holds its characters in reverse order, and the
     * array concatenates to the reversed prefix.
     */
    public String[] splitBackward(String in) {
        int x = this.state;
        int y = 640888487;
        int m = Integer.reverseBytes(x) ^ 0x26332ea7;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(n - 1 - i);
            int a = x - Integer.rotateRight(m, this.state & 31);
            for (int j = 0; j < 2; ++j) {
                if ((m + a) * 13 < 30) {
                    y ^= (a ^ m) + (this.state ^ m);
                } else {
                    m -= ((a | y) ^ a & 0x1b8) - (y + y) * 417;
                }
            }
            x = a ^ (Integer.lowestOneBit(y) ^ a ^ ((a | y) ^ a & 0x166));
            int b = y ^ x >>> (x & 31);
            m ^= this.state + x;
            y = b + (b + b) * 201;
            cur.append(c);
            // A mix of 3 (binary 011) closes the piece, while 4 (binary 100) does not.
            if (((Integer.rotateLeft(y, 7) ^ x ^ m) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 64 characters from the end and cuts when bit 2 of the mix is clear, as
     * splitBackward does, but with a different mixing step that also feeds in each character's bit
     * count.
     */
    public String[] splitReversed(String in) {
        int x = this.state;
        int y = 640887917;
        int m = Integer.reverse(x) ^ 0x26332c6d;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(n - 1 - i);
            int a = x + (x + x + Integer.rotateRight(x, this.state & 31));
            switch (y * a & 3) {
                case 0:
                    a = Integer.rotateLeft(m, a & 31) ^ (m + m) * 79;
                    break;
                case 1:
                    y = m ^ c;
                    break;
                case 2:
                    m ^= a << (y & 31);
                    break;
                default:
                    y ^= (m >>> (this.state & 31)) + (m - c);
            }
            x = y - a + (Integer.bitCount(c) ^ m);
            y += Integer.rotateLeft(y, x & 31);
            cur.append(c);
            if (((Integer.rotateLeft(y, 11) ^ x ^ m) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns between 0 and 64 longs for a count clamped to that range. The low half of every
     * element is the fixed constant's 32 bits, so only the high half, built from x and m, varies
     * between elements.
     */
    public List<Long> longChain(int count) {
        int x = this.state ^ count;
        int m = Integer.reverse(x) ^ 0x26332d3a;
        List<Long> out = new ArrayList<>();
        int my = Math.min(64, Math.max(0, count));
        for (int i = 0; i < my; ++i) {
            int a = my - 1 - i;
            int b = x + (((x | a) ^ x & 0x2c8) + m * x);
            int s = this.state;
            int c = b - b * s;
            int d = c - (s * m ^ 640888122 >> (c & 31));
            for (int j = 2; j >= 0; j--) {
                if ((m + j) * 739 > m) {
                    m ^= d * a;
                } else {
                    m += d - 640888122 ^ ((d | d) ^ d & 0x196);
                }
            }
            x = d & 0x2f ^ (a | d);
            // Operator precedence makes this (mix << 32) ^ (constant & 0xFFFFFFFF).
            out.add((long) (Integer.rotateLeft(640888122, 29) ^ x ^ m) << 32 ^ 640888122 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Offsets both arguments by small amounts from the mix, finds their greatest common divisor,
     * and xors that divisor with a mix of b, d and m.
     */
    public long mixedGcd(int first, int second) {
        int s = first ^ second ^ this.state;
        int bits = Integer.bitCount(s);
        int y = 640888166;
        int m = bits ^ 0x26332d66;
        int a = s - ((this.state + m) * 345 + 1281776332);
        int b = a - (a - a);
        switch (((b | m) ^ b & 0x1e) & 3) {
            case 0:
                b += (640888166 + b) * 445 - bits;
                break;
            case 1:
                y = 640888166 - Integer.rotateLeft(b, m & 31);
                break;
            case 2:
                y = 0x26332d66 ^ (0x26332d66 ^ b ^ (0x26332d66 ^ first));
                break;
            default:
                m ^= m >>> (b & 31);
        }
        int c = (y ^ m) + (b + m);
        int d = c ^ (m - this.state ^ c << (b & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding at least 1 makes p and q at least 1, so the loop never divides by zero and ends
        // with p of at least 1.
        long p = Math.abs((long) first) + (b & 0xff) + 1L;
        long q = Math.abs((long) second) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (q != 0L) {
            // Example: first 12 and second 15, with b & 0xff = 3 and d & 0xff = 4, give p = 16 and
            // q = 20; the remainders run 16, 4, 0, leaving p = 4.
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (b ^ Integer.rotateLeft(d, 3) - m);
    }

    /**
     * Folds the first 64 characters and seedv into one int; x starts from seedv ^ state, and each
     * character rebuilds y and then x.
     */
    public int digestChars(String in, int seedv) {
        int x = seedv ^ this.state;
        int y = 640887912;
        int m = Integer.reverse(x) ^ 0x26332c68;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(i);
            int s = this.state;
            m -= x - s;
            // The two y terms cancel, so y becomes c ^ highestOneBit(state) and its previous value
            // is dropped at each character.
            y = y ^ c ^ (Integer.highestOneBit(s) ^ y);
            int k = 3;
            int a;
            do {
                // Each pass computes the same value, so a ends as (state + m) * 475.
                a = (this.state + m) * 475;
            } while (--k > 0);
            Integer.bitCount(y);
            Integer.bitCount(this.state);
            for (int j = 0; j < 4; ++j) {
                int sh = m & 31;
                // Each round shifts y left and a right by the same m-derived amount; with m & 31 =
                // 0 both shifts are zero and y becomes y + a in every round.
                y = (y << sh) + (a >>> sh);
            }
            int b = m + y;
            x = y - c ^ b * 165 ^ b - (c ^ y);
        }
        return Integer.rotateLeft(y, 28) + m ^ x;
    }

    /**
     * Folds the first 64 characters and seedv into one int. A comparison per character chooses how
     * m is rebuilt, and four rounds then update y according to the product of x and m.
     */
    public int scrambleChars(String in, int seedv) {
        int x = seedv ^ this.state;
        int y = 640887860;
        int m = Integer.reverse(x) ^ 0x26332c34;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(i);
            x -= (this.state ^ m) + (Integer.reverse(c) ^ m);
            int s = this.state;
            int a = y - ((m >> (s & 31)) - (y ^ s));
            int b = m + (a - c + (s + a));
            // The comparison is between wrapping int sums, so overflow in a + x can flip the
            // branch.
            if (a + x > b) {
                int d = b - (x - b + a * x);
                m = d + a * d;
            } else {
                m = b - (Integer.highestOneBit(x) ^ x ^ ((x | a) ^ x & 0x398));
            }
            y = a + ((x >>> (a & 31)) - (c + a));
            for (int k = 0; k < 4; ++k) {
                if (x * m < m) {
                    y = (x ^ x) - (y >>> (this.state & 31));
                } else {
                    y ^= x * y;
                }
            }
        }
        return Integer.rotateLeft(y, 3) ^ x ^ m;
    }

    /**
     * Folds the first 64 characters and seedv into one int; at the end of each character y is
     * rebuilt from state and m alone.
     */
    public int blendChars(String in, int seedv) {
        int x = seedv ^ this.state;
        int y = 640888249;
        int m = Integer.reverseBytes(x) ^ 0x26332db9;
        String v = in == null ? "" : in;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; ++i) {
            char c = v.charAt(i);
            int a = y ^ ((m | m) ^ m & 0x20a);
            if ((a ^ a) < 27) {
                m ^= (m + a) * 343;
                x ^= Integer.rotateRight(x, m & 31) - (a - a);
            } else {
                m -= (Integer.reverse(a) ^ m) + (c ^ a);
            }
            int b = x ^ (Integer.rotateRight(m, m & 31) ^ ((m | a) ^ m & 0x3a9));
            switch ((this.state ^ m) & 3) {
                case 0:
                    m += Integer.highestOneBit(m) ^ m;
                    break;
                case 1:
                    m += (m + b) * 367 + (a + m) * 373;
                    break;
                default:
                    a = m >> (a & 31);
            }
            x = b + (a >>> (this.state & 31));
            Integer.rotateLeft(x, m & 31);
            Integer.rotateRight(x, a & 31);
            // y now depends only on state and m, so the next character's a comes from m and state.
            y = Integer.reverseBytes(this.state) ^ m;
        }
        return Integer.rotateLeft(y, 8) + m ^ x;
    }

    /**
     * Mixes one int with state. sel chooses whether x or m is adjusted first, and four rounds then
     * rebuild m from y, x and the round index.
     */
    public int mixRotated(int v) {
        int x = this.state ^ v;
        int m = Integer.reverse(x) ^ 0x26332ef3;
        int y = 640888563 + 640888563 * x;
        int sel = (Integer.highestOneBit(x) ^ y) & 3;
        if (sel != 0) {
            x += sel != 1 ? m * x : (x | v) ^ x & 0x2d ^ y * v;
        } else {
            m -= this.state + y + ((m | x) ^ m & 0x2f9);
        }
        for (int i = 0; i < 4; ++i) {
            int a = Integer.rotateLeft(y, x & 31) ^ Integer.rotateRight(x, this.state & 31);
            m = a + (x + a + (Integer.lowestOneBit(i) ^ a));
        }
        int b = x ^ x * m - Integer.rotateLeft(x, m & 31);
        return Integer.rotateLeft(y - ((this.state + y) * 947 - (Integer.highestOneBit(v) ^ m)), 21) - m ^ b;
    }

    /**
     * Hashes up to 16 by 16 cells row by row from the first column. Cell values enter only as
     * rotation counts through v & 31, so values that agree in their low five bits, such as 3 and
     * 35, affect the hash in the same way.
     */
    public long hashGrid(int[][] grid) {
        int x = this.state;
        int y = 640888797;
        int m = Integer.bitCount(x) ^ 0x26332fdd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int a = 0; a < rows; ++a) {
            int[] row = grid[a];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int b = 0; b < cols; ++b) {
                int v = grid[a][b];
                if ((m + y) * 511 <= 2) {
                    int c = m ^ (Integer.highestOneBit(x) ^ y) - (this.state + y) * 367;
                    m = ((c | y) ^ c & 0x2c5) - (c >> (x & 31));
                } else {
                    int s = this.state;
                    y ^= m * s - (m >> (s & 31));
                }
                int d = m - Integer.rotateLeft(y, v & 31);
                m = Integer.highestOneBit(d ^ (y + d) * 759 - Integer.rotateLeft(y, this.state & 31)) ^ x;
                y += m >> (m & 31);
            }
        }
        // The low half of the result is y and the high half the mix of rotated y, x and m, packed
        // as in hashRows.
        long low = y & 4294967295L;
        long high = Integer.rotateLeft(y, 27) ^ x ^ m;
        return (high << 32) ^ low;
    }
}
