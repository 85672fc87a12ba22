/*
 * Mixes ints, longs, doubles, bytes, strings, grids and string maps into scrambled numbers,
 * arrays, strings, buckets or rekeyed maps, with the same inputs and state always giving the same
 * result. Every method seeds three local int registers from the public state field, sometimes
 * xored with an argument. It then applies a fixed series of adds, xors, shifts and rotations to
 * each input element and builds its output from those registers. No method writes state or salt,
 * so calls do not affect one another and may run in any order. Inputs are capped at 32 array
 * elements, 16 grid rows and columns, or 64 characters, and null counts as empty. Only mixIndex
 * calls outside the class, through HashMixer2.
 */
package app.hash54;

import app.hash89.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public final class Hasher {
    /**
     * Seeds every method below. It is public and mutable, so assigning it from outside changes all
     * later results, while nothing in this class reassigns it.
     */
    public int state = 0x7A59F;
    /**
     * Final, so it keeps the value the constructor sets.
     */
    public final long salt;

    public Hasher() {
        salt = 0x1D4D06AFL;
    }

    public long[] digestInts(int[] data) {
        int a = state;
        int r = Integer.reverse(a);
        int b = 491587726;
        int c = r ^ 0x1D4D088E;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Two rounds that update c from b and a before the element is used.
            for (int k = 0; k < 2; k++) {
                c = (b ^ c) - (a >>> (c & 31));
                a ^= Integer.highestOneBit(b) ^ b;
            }
            int d;
            // Shifts c right, unsigned, by its own low five bits, then compares the result with b
            // as signed ints to pick the branch.
            if (c >>> (c & 31) >= b) {
                // b ^ b is zero, so d here is the negation of state ^ b.
                d = (b ^ b) - (state ^ b);
            } else {
                d = (state + c) * 685 ^ a + state;
            }
            a -= d;
            int e = b ^ (c + c) * 97;
            int f = e ^ (e + c) * 177 - (c >>> (v & 31));
            c += a * c + (Integer.reverseBytes(v) ^ c);
            b = f + (v ^ c);
            // Precedence makes this ((long) X << 32) ^ (b & 0xFFFFFFFFL), with X = (rotateLeft(b,
            // 4) + c) ^ a. The high half carries X and the low half carries b as an unsigned
            // value, because the shift leaves the low 32 bits zero. Subtracting from acc lets
            // borrows run from the low half into the high half, so out[i] depends on every element
            // up to i.
            acc -= (long) (Integer.rotateLeft(b, 4) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public long foldGrid(int[][] rows) {
        int a = state;
        int r = Integer.reverse(a);
        int b = 491587263;
        int c = r ^ 0x1D4D06BF;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // m - 1 - j walks the kept prefix backwards: for a 20-value row, indices 15
                    // down to 0 are read and 16 to 19 are never touched. Null rows are skipped,
                    // and all cells share a, b and c, so the order of cells matters.
                    int v = rows[i][m - 1 - j];
                    // Masking with 3 leaves 0 to 3, so the byte-reversed value xored with a picks
                    // one of the four numbered cases.
                    int op = (Integer.reverseBytes(v) ^ a) & 3;
                    switch (op) {
                        case 0: b = c ^ v; break;
                        case 1: c = a >>> (a & 31) ^ b + b; break;
                        case 2: b ^= (a | c) ^ a & 0x1C5; break;
                        case 3: a -= Integer.rotateRight(a, b & 31) ^ c >>> (a & 31); break;
                        default: a ^= (c ^ a) + (state + b); break;
                    }
                    // Two rounds. The rotation distance comes from state, so it is the same for
                    // every cell.
                    for (int k = 0; k < 2; k++) {
                        c += (a + b) * 169;
                        b ^= b + b - Integer.rotateLeft(b, state & 31);
                    }
                    c = c + (b + c ^ ((c | a) ^ c & 0xF2)) - a + Integer.rotateLeft(a, a & 31);
                    b -= a ^ c ^ v + c;
                }
            }
        }
        // The high half is rotateLeft(b, 24) ^ a ^ c and the low half is b as unsigned. Null or
        // empty input returns this packing of the starting registers.
        return (long) (Integer.rotateLeft(b, 24) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    public long[] accumulateInts2(int[] data) {
        int a = state;
        Integer.bitCount(a);
        final int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int b = a + Integer.rotateRight(491587340, state & 31);
            int c = b - ((491587340 >>> (b & 31)) - (491587340 - b));
            int d = c << (state & 31);
            a = c ^ (Integer.reverseBytes(state) ^ 0x1D4D070C);
            for (int k = 0; k < 2; k++) {
                int e = 491587340 * d;
                // Precedence groups this as a ^ (d + v + e) ^ (e + ((d & 0x1B6) ^ (d |
                // 0x1D4D070C))).
                a = a ^ d + v + e ^ e + (d & 0x1B6 ^ (d | 0x1D4D070C));
            }
            // The low 32 bits of every increment come from the masked constant, not from a
            // register, so only the high half varies with the registers. Carries out of the low
            // half reach the high half as acc grows.
            acc += (long) (Integer.rotateLeft(491587340, 20) + d ^ a) << 32 ^ 491587340 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public int scrambleBits2(int v) {
        int a = state ^ v;
        int b = Integer.reverse(a) ^ 0x1D4D06D8;
        int c = 0x1D4D06D8 ^ Integer.rotateRight(b, 24) - (a + v) * 185;
        // The two low bits pick the branch: 0 and 1 adjust b, while 2 and 3 both fall to the last
        // else and change c.
        int op = ((b | c) ^ b & 0x77) & 3;
        if (op == 0) {
            b += a - state - (c >>> (b & 31));
        } else if (op == 1) {
            b = b + v ^ a >>> (state & 31);
        } else {
            c ^= v * c ^ (Integer.reverse(a) ^ b);
        }
        int d = b + b;
        int e = a ^ d * 93 - (b ^ b);
        // Each pass sets c = e + b and then e = 2e - state, so c ends holding the third e plus b.
        // At the return, c - e reduces to b - e3 + state, where e3 is e after three passes.
        for (int k = 0; k < 4; k++) {
            c = e + b;
            e += e - state;
        }
        // Precedence reads this as (rotateLeft((c - e) ^ (b ^ (b & 0x3DD)), 13) - (b + d)) ^ e.
        return Integer.rotateLeft(c - e ^ ((b | b) ^ b & 0x3DD), 13) - (b + d) ^ e;
    }

    public double[] scaleDoubles(double[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 491587924;
        int c = bits ^ 0x1D4D0954;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Narrowing the long bit pattern to int keeps only its low 32 bits. For 1.0, whose
            // bits are 0x3FF0000000000000, p is 0.
            int p = (int) Double.doubleToLongBits(arr[i]);
            // op depends only on c, not on the current element.
            int op = (c + c) * 875 & 3;
            switch (op) {
                case 0: c -= b - p; break;
                case 1: c += b + b + state * c; break;
                case 2: c -= Integer.rotateLeft(c, c & 31) - (b + a); break;
                case 3: c += b >> (a & 31) ^ a - a; break;
                default: a = b ^ p; break;
            }
            int d;
            // Signed comparison of reverse(b) ^ b with 17 chooses between a shift-based d and a
            // multiply-based d.
            if ((Integer.reverse(b) ^ b) > 17) {
                int shift = p & 31;
                c += (a << shift) - (b >>> (state & 31));
                d = b + (a >> shift ^ ((b | a) ^ b & 0x181));
            } else {
                d = b ^ (a + p) * 63;
            }
            int e = c - (Integer.bitCount(state) ^ c ^ c * state);
            c = e - d * e;
            a -= (d | c) ^ c & 0xC6;
            b = (a | p) ^ a & 0x218 ^ c - a;
            // The numerator factor is 1 to 128 and the divisor is at least 1, so each result keeps
            // the sign of its input, zero stays zero, NaN stays NaN, and the magnitude grows at
            // most 128-fold. Casting c to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 12) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    public int hashString(String text, int initial) {
        int a = initial ^ state;
        int r = Integer.reverseBytes(a);
        int b = 491587466;
        int c = r ^ 0x1D4D078A;
        String s = text == null ? "" : text;
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            a -= (c + ch) * 285 - (Integer.bitCount(b) ^ a);
            int shift = ch & 31;
            // Precedence makes this (b >>> shift) & 3, so the character's low five bits decide
            // which two bits of b pick the case.
            int m = b >>> shift & 3;
            switch (m) {
                case 0: c += (Integer.reverseBytes(ch) ^ a) - (b + a) * 527; break;
                // reverseBytes moves the char's two bytes to the top of the int: 'A' (0x41)
                // becomes 0x41000000.
                case 1: a = Integer.rotateLeft(c, c & 31) ^ (Integer.reverseBytes(ch) ^ b); break;
                case 2: b ^= (state | c) ^ c & 0x39C; break;
                case 3: a -= Integer.rotateLeft(c, shift); break;
                default: c -= b * b + Integer.rotateRight(a, c & 31); break;
            }
            b ^= Integer.rotateRight(b, a & 31) ^ (state ^ a);
            c += c + b - Integer.rotateLeft(c, b & 31);
        }
        // Only the first 64 chars are read, from index lim - 1 down to 0, so strings that agree
        // there hash equal. Null hashes like an empty string, returning a value built only from
        // initial and state.
        return Integer.rotateLeft(b, 29) ^ a ^ c;
    }

    public int scrambleValue(int v) {
        int a = state ^ v;
        int r = Integer.reverse(a);
        int b = 491587549;
        int c = r ^ 0x1D4D07DD;
        // Precedence gives ((a | c) ^ (a & 0xB2)) & 3, and op 3 takes the default.
        int op = ((a | c) ^ a & 0xB2) & 3;
        switch (op) {
            case 0: c ^= (Integer.reverse(c) ^ 0x1D4D07DD) + c * v; break;
            case 1: c ^= c * c; break;
            case 2: b = 491587549 - (c * 491587549 + (a + c)); break;
            default: b = 491587549 + (state ^ 0x1D4D07DD); break;
        }
        int d = c - (b >> (c & 31));
        int e = a - (a ^ d ^ (Integer.lowestOneBit(state) ^ b));
        int shift = b & 31;
        int f = d ^ Integer.rotateRight(b, shift);
        Integer.reverse(state);
        Integer.rotateRight(b, state & 31);
        // b, e and state do not change inside the loop, so it adds the same term four times: with
        // term T, f ends as f + 4T, wrapping on overflow.
        for (int k = 0; k < 4; k++) {
            f += Integer.rotateLeft(b, state & 31) ^ (b ^ e);
        }
        // Reads as (f >>> (v & 31)) ^ (b - f).
        int g = f >>> (v & 31) ^ b - f;
        return g ^ Integer.rotateLeft(b - (b * g ^ f >>> shift), 10) - f;
    }

    public long foldMatrix(int[][] rows) {
        int a = state;
        int r = Integer.reverse(a);
        int b = 491588083;
        int c = r ^ 0x1D4D09F3;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = rows[i][m - 1 - j];
                    int d = Integer.highestOneBit(a) ^ b;
                    int e = a + (d + (b + state) * 431);
                    int f = ((e | state) ^ e & 0x1C1) - (b ^ c);
                    // Precedence gives (c | state) ^ (c & 0x2BB), compared as a signed int with
                    // the cell value. Rows are read back to front over at most 16 by 16 cells, and
                    // null rows are skipped.
                    if (((c | state) ^ c & 0x2BB) > v) {
                        e = (e & 0x18E ^ (e | c)) + Integer.rotateRight(e, f & 31);
                        c += c - c;
                    } else {
                        f += e + c + (c ^ e);
                    }
                    // The cell value enters here through g, which then sets both a and b for the
                    // next cell.
                    int g = (v + f) * 127;
                    int h = g - c * state ^ f;
                    a = e - c * h;
                    b = c >> (state & 31) ^ (h ^ a);
                }
            }
        }
        // Packs (rotateLeft(b, 14) - c) ^ a above b as unsigned.
        return (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    public String encodeText(String text) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 491588018;
        int c = bits ^ 0x1D4D09B2;
        final String t = text == null ? "" : text;
        final int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(b, t.charAt(n - 1 - i) & 31);
            // Four rounds. a and state do not change inside, so the rotation distance is the same
            // each round while b feeds back on itself.
            for (int k = 0; k < 4; k++) {
                b ^= Integer.rotateRight(b, a & 31) - (state + b) * 831;
            }
            int d = a - (Integer.highestOneBit(c) ^ c);
            int e = d ^ d + state + (b + c);
            b = (c + c) * 885;
            c = (e + e) * 719;
            a = e ^ Integer.rotateLeft(c, state & 31) + Integer.rotateRight(b, b & 31);
            // Masking to six bits and adding 32 keeps every output char from 32 to 95, the
            // printable ASCII range from space to underscore. The output length is always
            // min(length, 64), and null or empty text gives an empty string.
            sb.append((char) (((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public long foldLongs(long[] values) {
        int a = state;
        int r = Integer.reverseBytes(a);
        int b = 491588068;
        int c = r ^ 0x1D4D09E4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int d;
            // The shift comes from state. The shifted a is compared as a signed int, so a set top
            // bit after shifting sends control to the second branch.
            if (a << (state & 31) > 26) {
                d = b ^ ((state | c) ^ c & 0x62) - (c - b);
            } else {
                d = b + (c ^ b ^ b * a);
            }
            // Counts k from 3 down to 0. k is compared with a - c, and the rotation distance k &
            // 31 is just k.
            for (int k = 4; k-- > 0; ) {
                if (a - c != k) {
                    d ^= d >>> (c & 31);
                } else {
                    a ^= Integer.rotateRight(c, k & 31) - (state ^ d);
                }
            }
            int e = (state + a) * 973;
            int f = Integer.rotateRight(c, a & 31) ^ e;
            c = f - ((a | f) ^ a & 0x18C ^ d * a);
            b = d + ((d | a) ^ d & 0xB8);
        }
        // Null or empty input returns this packing of the starting registers.
        return (long) (Integer.rotateLeft(b, 2) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    public List<Long> expandSeeds(int count) {
        int a = state ^ count;
        int b = Integer.bitCount(a) ^ 0x1D4D07C2;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < m) {
            int e = a + ((Integer.reverse(b) ^ b) - b * a);
            a = e ^ e;
            int j = 2;
            while (j-- > 0) {
                a += (491587522 + a) * 443;
            }
            b = state ^ 0x1D4D07C2;
            // The low half is the fixed constant, not a register, so only the high 32 bits come
            // from a and b. The list holds min(64, max(0, count)) entries, so a negative count
            // gives an empty list.
            long v = (long) (Integer.rotateLeft(491587522, 20) ^ a ^ b) << 32 ^ 491587522 & 0xFFFFFFFFL;
            out.add(v);
            i++;
        }
        return out;
    }

    public int mixIndex(int index) {
        int a = new HashMixer2().foldInt(index);
        int b = state ^ a;
        int c = Integer.reverseBytes(b) ^ 0x1D4D0859;
        int d = (c ^ Integer.bitCount(c)) + b * a;
        int e = d - (b - a + 491587673 * d);
        int g = b - (state ^ e ^ b >>> (a & 31));
        int steps = 2;
        // Exactly two passes. Each compares an unsigned shift of the constant with g as signed
        // ints.
        while (steps-- > 0) {
            if (491587673 >>> (e & 31) >= g) g += (0x1D4D0859 | a) ^ 8;
            else g ^= (state | 0x1D4D0859) - Integer.rotateLeft(491587673, 25);
        }
        // g - g contributes 0 and the two xors with the same constant cancel, so f takes the value
        // of g.
        int f = g - g + (0x1D4D0859 ^ g) ^ 0x1D4D0859;
        int h = g ^ Integer.reverseBytes(state) ^ e << (f & 31);
        return Integer.rotateLeft(f, 17) - e ^ h;
    }

    public Map<Integer, List<Integer>> bucketByMod10(int[] data) {
        int a = state;
        int r = Integer.reverse(a);
        int b = 491587788;
        int c = r ^ 0x1D4D08CC;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            int v = data[n - 1 - i];
            int d = c + (b + v + c * v);
            a -= Integer.lowestOneBit(v) ^ d;
            b ^= a * d;
            int k = 3;
            while (k-- > 0) {
                d ^= b * b + (b + d);
                b -= d - b;
            }
            if (Integer.rotateLeft(a, b & 31) > a) { d ^= (b << (state & 31)) + (d + a); } else { a += state ^ b; }
            c = d - (d + d) * 357;
            // Masking with 0x7FFFFFFF makes the dividend non-negative before %, because Java's %
            // keeps the sign of the dividend: -7 % 10 is -7, which would not be a bucket. Elements
            // are read from the last kept one to the first.
            int bucket = ((Integer.rotateLeft(b, 7) + c ^ a) & 0x7FFFFFFF) % 10;
            List<Integer> list = out.get(bucket);
            // Creates a bucket's list on first use. The map then lists buckets in first-use order,
            // and later values append in processing order. Each list stores v ^ c, not v.
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(v ^ c);
            i++;
        }
        return out;
    }

    public long[] accumulateInts(int[] data) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 491587508;
        int c = bits ^ 0x1D4D07B4;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        long[] out = new long[n];
        long acc = 0;
        int i = 0;
        while (i < n) {
            int v = data[i];
            int d = b - (a - b);
            b = d - ((c ^ c) - (d - c)) ^ a << (a & 31);
            for (int k = 0; k < 2; k++) {
                c = c - Integer.rotateRight(a, state & 31) ^ state ^ (a ^ a);
            }
            a -= v + b;
            for (int k = 0; k < 2; k++) {
                // highestOneBit(k) is 0 for k = 0 and 1 for k = 1, so the two passes compare c
                // with a and then with a ^ 1.
                if ((Integer.highestOneBit(k) ^ a) != c) {
                    c -= a - b;
                } else {
                    a += Integer.rotateRight(c, a & 31);
                }
            }
            // Adds a packed value whose high half is (rotateLeft(b, 21) - c) ^ a and whose low
            // half is b as unsigned.
            acc += (long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    public byte[] transformBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int bits = Integer.bitCount(a);
        int b = 491588083;
        int c = bits ^ 0x1D4D09F3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            for (int k = 2; k-- > 0; ) {
                b ^= (b + a) * 817;
                c -= ((b | c) ^ b & 0xBF) + ((c | k) ^ c & 0x147);
            }
            for (int k = 0; k < 4; k++) c -= b * a + (b << (a & 31));
            // v is a signed byte widened with sign extension: for v = -1 the int is 0xFFFFFFFF and
            // bitCount gives 32, while for v = 127 it gives 7.
            b = Integer.bitCount(v) ^ a;
            a = a + (v + b) - (b + b);
            // The cast keeps only the low 8 bits of (rotateLeft(b, 8) + c) ^ a. Seed is xored into
            // state to start a, so the same data gives different bytes for different seeds.
            out[i] = (byte) (Integer.rotateLeft(b, 8) + c ^ a);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByMod9(int[] data) {
        int a = state;
        int r = Integer.reverseBytes(a);
        int b = 491587679;
        int c = r ^ 0x1D4D085F;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            int v = (data[i]);
            int d = b + (a + state + (a + v) * 313);
            a ^= (c + a) * 381;
            // The two low bits of a ^ c pick one of the four numbered cases.
            int op = (a ^ c) & 3;
            switch (op) {
                case 0: c = Integer.rotateRight(a, d & 31); break;
                case 1: c ^= (a ^ a) + (state ^ d); break;
                case 2: d += d + c + (c >> (a & 31)); break;
                case 3: d ^= d ^ v ^ (Integer.reverse(d) ^ d); break;
                default: a ^= a * v; break;
            }
            c -= (d | c) ^ c & 0x34D ^ (c + a) * 897;
            b = (c | v) ^ c & 0x3B4 ^ a - state;
            // Non-negative before % 9, so the bucket is 0 to 8. Unlike bucketByMod10, elements are
            // read from first to last.
            int bucket = ((Integer.rotateLeft(b, 6) + c ^ a) & 0x7FFFFFFF) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(v ^ c);
            i++;
        }
        return out;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = state, b = 491587371, c = Integer.bitCount(a) ^ 0x1D4D072B;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (map == null) return out; final String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null here.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int shift = a & 31;
            int d = c ^ b * h + (c >> shift);
            int rot = h & 31;
            // The switch value is masked to 0 to 3.
            switch (Integer.rotateRight(d, rot) & 3) {
                case 0: d += b * a; break;
                case 1: b ^= (h | b) ^ b & 0x213; break;
                case 2: a = (b + b) * 335 + Integer.rotateLeft(d, state & 31); break;
                case 3: b += b - state - (a >>> shift); break;
                default: b = d >>> shift; break;
            }
            // Adds the four array terms to a, each plus d, in order.
            int[] arr = { d >> (a & 31), d * b, Integer.rotateRight(a, rot), Integer.rotateLeft(b, rot) }; int i = 0; while (i < 4) { a += arr[i] + d; i++; }
            a -= (a + d) * 591;
            c = d - ((d | d) ^ d & 0x32C);
            b = (b - (a ^ a ^ b - b) | c) ^ c & 0x2D0 ^ (Integer.bitCount(c) ^ a);
            // toHexString prints the unsigned value in lowercase without leading zeros, giving a 1
            // to 8 char suffix. The registers carry across entries, so the suffix depends on the
            // entries before it, and reordering the input changes it. When two entries produce the
            // same key, the later put replaces the earlier one.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(b, 5) - c ^ a);
            // A null value is stored as the text "null".
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    public String[] splitText(String text) {
        int a = state;
        int b = 491587446;
        int c = 0x1D4D0776 ^ Integer.bitCount(a);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b ^= a * b - (c + state);
            int d = c ^ ((a | state) ^ a & 0x113 ^ c * b);
            // No line in this loop reassigns a, so a stays equal to state and shift is state & 31
            // for every character.
            int shift = a & 31;
            if (Integer.rotateRight(b, shift) < b) {
                b = b + (d - state + b * state) - (Integer.reverseBytes(state) ^ d);
            } else {
                d = b + a;
            }
            int e = (a ^ a) - (d << shift);
            int t = 4;
            // Counts t from 3 down to 0.
            while (t-- > 0) {
                if (e + state != t) {
                    b -= a ^ b;
                } else {
                    e += (b << (state & 31)) - a * t;
                }
            }
            c = b ^ e;
            cur.append(ch);
            // Ends the current piece when the low bit of (rotateLeft(b, 19) + c) ^ a is zero. Each
            // char is appended before this test, so no piece is empty and joining the pieces gives
            // back the first min(length, 64) chars. setLength(0) reuses the builder.
            if (((Integer.rotateLeft(b, 19) + c ^ a) & 1) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        // Keeps the trailing partial piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public int findIndexOf(int[] data, int target) {
        int a = state ^ target;
        int b = 0x1D4D0A47 ^ Integer.bitCount(a);
        int len = (data == null ? 0 : Math.min(data.length, 32)); int idx = -1;
        int i = 0; while (i < len) { int v = (data[i]);
            int c = b - (a - v);
            b = c + ((a + a) * 303 - (c - a));
            int d = v + a;
            Integer.lowestOneBit(state);
            // Three rounds, with d and b fixed inside.
            for (int k = 0; k < 3; k++) {
                a ^= state + a ^ d * b;
            }
            a = (a ^ b) + Integer.rotateRight(b, b & 31);
            // A later match overwrites idx and the loop never stops early, so the result is the
            // last matching index, or -1 when nothing matches or data is null.
            if ((Integer.rotateLeft(d - (a - b), 26) + b ^ a) == target) idx = i;
            i++; }
        return idx;
    }

    public String[] splitChars(String text) {
        int a = state, b = Integer.bitCount(a) ^ 0x1D4D0783;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char ch = s.charAt(n - 1 - i);
            int c = (a - (a + 491587459) + 491587459) * 161;
            Integer.lowestOneBit(b);
            // Four rounds that rebuild b from itself and a constant. ch enters only on the next
            // line.
            for (int k = 0; k < 4; k++) b = 491587459 >> (b & 31) ^ ((b | b) ^ b & 0x2AC);
            b += (c + ch) * 859 - (b + ch);
            a = c ^ (Integer.rotateLeft(c, ch & 31) ^ (Integer.highestOneBit(c) ^ c));
            int r = Integer.rotateLeft(491587459, 10) - b ^ a; cur.append(ch);
            // Ends a piece when the low two bits of r are zero. Chars are visited last to first,
            // so each piece holds reversed text, and joining the pieces gives the first
            // min(length, 64) chars reversed.
            if ((r & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString()); return out.toArray(new String[out.size()]);
    }

    public long foldRows(int[][] rows) {
        int a = state;
        int r = Integer.reverseBytes(a);
        int b = 491587285;
        int c = r ^ 0x1D4D06D5;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = rows[i][j];
                int d = c + c;
                int e = d * 765 ^ (c + b) * 675;
                // Xoring with e and comparing with e holds exactly when Integer.reverse(b) is
                // zero, that is only when b is zero. Rows are read in forward order, and null rows
                // are skipped.
                if ((Integer.reverse(b) ^ e) == e) {
                    e = e + Integer.rotateLeft(e, b & 31) ^ d * 677;
                } else {
                    b += Integer.rotateLeft(b, c & 31) - (e + v) * 3;
                }
                b -= (Integer.lowestOneBit(v) ^ e) - (Integer.lowestOneBit(state) ^ e);
                a = b - e - c * b ^ e;
                // Precedence gives (c + a) & 3: 0 and 1 adjust c, while 2 and 3 adjust b.
                int op = c + a & 3;
                if (op == 0) {
                    c -= Integer.rotateLeft(c, c & 31);
                } else if (op == 1) {
                    c -= (a | a) ^ a & 0x20E;
                } else {
                    b -= Integer.rotateLeft(c, a & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 19) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    public long foldLongPairs(long[] pairs) {
        int a = state;
        int r = Integer.reverse(a);
        int b = 491587250;
        int c = r ^ 0x1D4D06B2;
        int e = pairs == null ? 0 : Math.min(pairs.length, 32);
        for (int i = 0; i < e; i++) {
            // Folds the long's halves into an int: for 0x0000000100000002L, 1 ^ 2 gives 3.
            int v = (int) (pairs[i] ^ (pairs[i] >>> 32));
            int d = a - (c - v - (a + b));
            int f = d - (d + b);
            int g = Integer.lowestOneBit(state) ^ f;
            int shift = v & 31;
            a = f ^ g + Integer.rotateRight(b, shift);
            // Three rounds. shift comes from the folded element's low five bits.
            for (int k = 0; k < 3; k++) {
                b += state * b + (a >> shift);
                c += (c | c) ^ c & 0xA7;
            }
            // A signed comparison of reverse(b) ^ c with a chooses between a multiply step and a
            // shift step.
            if ((Integer.reverse(b) ^ c) > a) {
                a += (a + b) * 875;
                c ^= (Integer.highestOneBit(c) ^ a) - b * a;
            } else {
                c += a << (a & 31);
            }
        }
        return (long) (Integer.rotateLeft(b, 28) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    public int findMatchIndex(int[] values, int target) {
        int a = state ^ target;
        int b = 491587779;
        int c = 0x1D4D08C3 ^ Integer.reverseBytes(a);
        int f = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < f; i++) {
            int v = values[i];
            int d = (b ^ c) - (Integer.lowestOneBit(b) ^ a);
            Integer.bitCount(a);
            // d - state * d equals d * (1 - state), so three passes scale d by (1 - state) cubed,
            // modulo 2^32.
            for (int k = 0; k < 3; k++) {
                d -= state * d;
            }
            int e = ((state | d) ^ d & 0x30) + (Integer.highestOneBit(a) ^ d);
            b = state ^ d ^ c * state ^ d;
            a = (e ^ (e + v) * 901 + (e - e)) - Integer.rotateLeft(c, v & 31);
            int j = 4;
            // Four passes. b is rebuilt from c and a each time, so only the last pass's b remains,
            // while c keeps changing.
            while (j-- > 0) {
                b = (c << (c & 31)) + (c + a);
                c -= (state | c) ^ c & 0x246 ^ c - a;
            }
            // Returns the last matching index, or -1. The registers start from state ^ target, so
            // the same data mixes differently for each target.
            if ((Integer.rotateLeft(b, 29) + c ^ a) == target) idx = i;
        }
        return idx;
    }

    public long digestLongs(long[] values) {
        int a = state;
        int r = Integer.reverse(a);
        int b = 491587635;
        int c = r ^ 0x1D4D0833;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // Precedence makes this l ^ (l >>> 32); the int cast then keeps the low 32 bits.
            int v = (int) (l ^ l >>> 32);
            int d = b ^ c + c;
            Integer.highestOneBit(c);
            // c and state do not change inside, so a grows by three times (state | c) ^ (c &
            // 0xB1).
            for (int k = 0; k < 3; k++) {
                a += (state | c) ^ c & 0xB1;
            }
            int e = d + ((Integer.reverseBytes(d) ^ d) + Integer.rotateLeft(a, c & 31));
            for (int k = 0; k < 3; k++) {
                e -= Integer.highestOneBit(state) ^ c;
                a ^= c * c;
            }
            int f = e + v * a;
            c ^= a << (a & 31);
            b = f + (a + a + (f + a) * 649);
        }
        return (long) (Integer.rotateLeft(b, 16) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    public int twistBits(int v) {
        int a = state ^ v;
        int b = Integer.reverse(a) ^ 0x1D4D06C6;
        // Precedence reads this as 0x1D4D06C6 ^ (491586564 - (491587270 + b) * 167).
        int c = 0x1D4D06C6 ^ 491586564 - (491587270 + b) * 167;
        int shiftV = v & 31;
        int d = a - (Integer.rotateRight(b, shiftV) - Integer.rotateRight(c, shiftV));
        int shiftB = b & 31;
        int rot = Integer.rotateRight(b, shiftB);
        int e = c ^ rot + d * state;
        // Taken only when (state + d) * 439, after wrapping multiplication, equals b exactly.
        if ((state + d) * 439 == b) {
            Integer.rotateRight(d, shiftB);
            b = Integer.rotateRight(d, shiftV);
        } else {
            d += d - d;
        }
        // Three passes. In the first branch neither e nor d changes, so each such pass sets b to
        // the same value.
        for (int k = 0; k < 3; k++) {
            if (e * e != d) {
                b = (d + d) * 545 + (e ^ d);
            } else {
                d -= Integer.reverse(d) ^ b ^ (Integer.lowestOneBit(state) ^ d);
            }
        }
        return Integer.rotateLeft(e, 5) + b ^ d;
    }

    public long foldTable(int[][] rows) {
        int a = state;
        int r = Integer.reverseBytes(a);
        int b = 491587867;
        int c = r ^ 0x1D4D091B;
        int e = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < e; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                // A fresh three-slot array per cell holds the terms subtracted from c in order.
                // Rows are read back to front, and null rows are skipped.
                int[] t = new int[3];
                int v = rows[i][n - 1 - j];
                int d = b - (c + v) * 941;
                int f = ((a | c) ^ a & 0x301) + (a ^ d);
                int rot = Integer.rotateLeft(f, f & 31);
                int shift = d & 31;
                t[0] = Integer.rotateRight(rot, shift);
                t[1] = c ^ v;
                t[2] = c << (state & 31);
                for (int k = 0; k < 3; k++) { c -= t[k]; }
                // Signed comparison after a wrapping multiplication.
                if ((c + v) * 651 > rot) { c -= (c >> shift) + (v ^ c); }
                a = state * c;
                b = d + (a - c ^ a - a);
            }
        }
        return (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    public int[] mixInts(int[] data) {
        int a = state;
        int r = Integer.reverse(a);
        int b = 491587600;
        int c = r ^ 0x1D4D0810;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = data[i];
            int d = a * a - ((c | v) ^ c & 0x367) ^ b;
            a = Integer.rotateRight(c, c & 31);
            int shift = a & 31;
            int e = d + ((a >> shift) - (d + d));
            c = a >> (v & 31) ^ (Integer.reverseBytes(a) ^ e);
            int f = a + e;
            // The two low bits of f * 229 pick the case.
            switch (f * 229 & 3) {
                case 0: a -= Integer.rotateLeft(a, shift); break;
                case 1: a += (e >>> (c & 31)) + f; break;
                case 2: e ^= c - v; break;
                default: c = c - v + (v ^ a) ^ c; break;
            }
            b = Integer.bitCount(c) ^ a ^ Integer.rotateRight(e - (e + e), c & 31);
            // The registers carry across elements, so each output depends on every earlier input.
            out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
            i++;
        }
        return out;
    }

    public int combinePair(int left, int right) {
        int a = Integer.reverseBytes(right ^ left ^ state);
        int b = 0x1D4D08DE ^ a;
        int c = a ^ 0xFFFFFFFC ^ (-491587806 + b) * 193;
        Integer.bitCount(c - (c - b ^ b - b));
        for (int k = 0; k < 3; k++) {}
        // -491587806 is negative, so >> fills from the left with ones, by left & 31 places, before
        // the xors with state, a rotated constant and b.
        return -491587806 >> (left & 31) ^ (state ^ 0xE2B2F722) ^ Integer.rotateLeft(-491587806, 16) ^ b;
    }

    public int scrambleBits(int v) {
        int a = state ^ v;
        int b = 0x1D4D07D5 ^ Integer.reverse(a);
        int c = 491587541 + (Integer.bitCount(state) ^ 0x1D4D07D5);
        int d = c - ((v | c) ^ c & 0x210 ^ c >>> (a & 31));
        int shift;
        int steps = 4;
        // steps is decremented and tested after each pass: 3, 2 and 1 continue, and 0 stops, so
        // the body runs four times. shift keeps the last pass's b & 31 for the return.
        do {
            shift = b & 31;
            a = (a + b) * 181 + (b >> shift);
            int e = b >>> (d & 31);
            d = d & 0x213 ^ (state | d) ^ e;
        } while (--steps > 0);
        int f = a + (b + d + (Integer.bitCount(d) ^ b));
        return Integer.rotateLeft(Integer.rotateRight(d, shift) - d * b, 13) - b ^ f;
    }

    public byte[] mixBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int b = 491588057;
        int c = 0x1D4D09D9 ^ Integer.bitCount(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int d = a - (a * a - b * c) - Integer.rotateLeft(b, b & 31);
            // Runs once: steps-- > 0 is true for 1 and false after that.
            int steps = 1; while (steps-- > 0) { if (c * d != 2) { d = c - d; } else { b -= d << (c & 31); } }
            int e = Integer.reverseBytes(b) ^ b;
            int f = b + state ^ e;
            // v is a sign-extended byte. The two low bits of (d + v) * 245 pick the case.
            switch ((d + v) * 245 & 3) {
                case 0: c += (f << (v & 31)) - (c + f); break;
                case 1: c = (state + d) * 767; break;
                case 2: c ^= (c + f) * 271 - ((d | state) ^ d & 0x297); break;
                case 3: d ^= Integer.rotateLeft(f, c & 31) + Integer.rotateRight(c, c & 31); break;
                default: f -= c - state - (f >>> (c & 31)); break;
            }
            a = Integer.rotateLeft(d, v & 31);
            b = f + (a >>> (f & 31) ^ Integer.rotateLeft(f, state & 31));
            // Only the low 8 bits survive the cast. Seed is xored with state to start a.
            out[i] = (byte) (Integer.rotateLeft(b, 10) + c ^ a);
        }
        return out;
    }

    public List<String> splitTokens(String text) {
        int a = state, b = 491587967, c = Integer.reverse(a) ^ 0x1D4D097F;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char ch = s.charAt(n - 1 - i);
            int d = c * b;
            // The two low bits of c * b pick the case. Chars are read last to first, so pieces
            // hold reversed text, cut whenever bit 1 of lim is clear.
            switch (d & 3) { case 0: c = b - a; break; case 1: b -= d; break;
                case 2: b += a ^ c; break; default: b = (c << (state & 31)) - (Integer.bitCount(b) ^ c); break; }
            a += Integer.rotateRight(a, b & 31) ^ (state + c) * 533;
            b = (Integer.reverse(a) ^ a) - state * c;
            int lim = Integer.rotateLeft(b, 30) - c ^ a; cur.append(ch);
            if ((lim & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString()); return out;
    }

    public int combineInts(int x, int y) {
        int a = y ^ x ^ state;
        int r = Integer.reverseBytes(a);
        int b = 491587555;
        int c = r ^ 0x1D4D07E3;
        int d = (state ^ a) + (a + c);
        int e = (d | d) ^ d & 0x163 ^ c - (d >> (x & 31));
        // Runs once with k = 0 inside, so after b is updated e becomes d * 0 = 0. f is then
        // -bitCount(d), a value from 0 down to -32.
        for (int k = 1; k-- > 0; ) {
            b += e * e - Integer.rotateLeft(e, d & 31);
            e = d * k;
        }
        int f = e - (Integer.bitCount(d) ^ e);
        return d ^ Integer.rotateLeft(e + d ^ b, 29) + f;
    }

    public Map<String, Integer> countStrings2(String[] items) {
        int a = state, b = 491588061, c = Integer.bitCount(a) ^ 0x1D4D09DD;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            // A null item hashes as 0 and is counted under the empty string plus a suffix.
            String s = items[i]; int h = s == null ? 0 : s.hashCode();
            int d = b - (a - state);
            b = d - (d - h - (d ^ d));
            int shift = b & 31;
            Integer.rotateRight(a, shift);
            int j = 2; while (j-- > 0) a = c >> (state & 31);
            // Precedence makes this (b - state) & 3: 0 and 1 have their own branches, and 2 and 3
            // share the last.
            int op = b - state & 3;
            int val = 1;
            if (op == 0) {
                a -= c * state - (state + c);
            } else if (op == 1) {
                b -= h * a;
            } else {
                b += Integer.rotateLeft(c, shift);
            }
            a ^= (b + c) * 875 + ((state | b) ^ b & 0x358);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 31) ^ a ^ c) & 31);
            Integer prev = out.get(key);
            // The first sighting of a key stores 1, and each repeat stores one more than before.
            // The suffix is one or two hex chars from 0 to 1f, so equal items may be spread across
            // several keys.
            if (prev != null) val = 1 + prev.intValue();
            out.put(key, val);
            i++;
        }
        return out;
    }

    public int[] charHistogram(String text) {
        int a = state;
        int r = Integer.reverseBytes(a);
        int b = 491587395;
        int c = r ^ 0x1D4D0743;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = c - (b + a);
            b += (Integer.highestOneBit(ch) ^ a) - (b - state);
            for (int k = 0; k < 3; k++) {
                b += a * ch;
                a += Integer.highestOneBit(k) ^ d ^ (b + a) * 473;
            }
            int e = Integer.highestOneBit(a) ^ d;
            c = d + (Integer.rotateLeft(d, ch & 31) ^ e);
            // Masking to non-negative keeps the index in 0 to 6, and (c & 3) + 1 adds 1 to 4. For
            // n chars, read last to first, the counters sum to between n and 4n.
            counts[((Integer.rotateLeft(b, 5) + c ^ a) & 0x7FFFFFFF) % 7] += (c & 3) + 1;
        }
        return counts;
    }

    public List<String> chunkText(String text) {
        int a = state, b = 491587771, c = Integer.reverseBytes(a) ^ 0x1D4D08BB;
        String s = text == null ? "" : text; int n = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char ch = s.charAt(n - 1 - i);
            int d = c - (Integer.rotateRight(c, ch & 31) - (b + a) * 297);
            // Two rounds that square a, then three rounds that mix a and b together.
            int j = 2; while (j-- > 0) { a -= a * a ^ state + b; b ^= a ^ a; }
            for (int k = 0; k < 3; k++) { a -= state + b; b -= a + b; }
            c = d - ch;
            int e = b - ((b + ch) * 165 + state * c);
            b = e + ((c ^ e) - (e + a));
            cur.append(ch);
            // Ends a piece when the low three bits of the mix are zero. Chars are read last to
            // first, so pieces hold reversed text.
            if (((Integer.rotateLeft(b, 29) + c ^ a) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) out.add(cur.toString()); return out;
    }

    public int[] mixSequence(int[] data) {
        int a = state, b = 491587451, c = Integer.reverse(a) ^ 0x1D4D077B;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = (data[i]);
            int d = (c >>> (state & 31)) + b * state;
            b -= a - a ^ (b ^ v);
            // Holds whenever d is nonzero, since d ^ b equals b only when d is 0.
            if ((d ^ b) != b) {
                int e = b + ((d + state) * 79 + (d >>> (b & 31)));
                b = Integer.rotateRight(e, state & 31) + ((e | a) ^ e & 0x16E);
            } else {
                a += b ^ v;
            }
            // Counts t from 2 down to 0.
            int t = 3; while (t-- > 0) {
                if (d + a != t) { d = (d + b) * 211; } else { b ^= d * d - ((state | d) ^ d & 0x374); }
            }
            c = d + ((v + a) * 511 ^ (Integer.lowestOneBit(v) ^ b));
            out[i] = Integer.rotateLeft(b, 2) ^ a ^ c;
            i++;
        }
        return out;
    }

    public Map<String, String> prefixKeysHash(Map<String, String> map, String prefix) {
        int a = state, b = 0x1D4D084B ^ Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey()); int h = k.hashCode();
            // The extra step runs only when the two low bits of (a | h) ^ (a & 0x316) are zero.
            if ((((a | h) ^ a & 0x316) & 3) == 0) a -= a * b;
            int c = a - state ^ b - b;
            a = a + a + (a + c) * 661;
            // Two passes, with j = 2 and then 1. j enters a through a - j. The registers carry
            // across entries, so the suffixes depend on iteration order.
            for (int j = 2; j > 0; j--) { c += a + h; a += (state + c) * 817 + (a - j); }
            b ^= (a | c) ^ a & 0x2EC;
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(c, 28) + b ^ a);
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    public int[] rankInts(int[] data, boolean descending) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 491588114;
        int c = bits ^ 0x1D4D0A12;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // A two-slot array, so the loop folds in a rotated a and then state + b.
            int[] parts = {Integer.rotateLeft(a, state & 31), state + b};
            for (int k = 0; k < 2; k++) {
                c += (c + b) * 415 - ((parts[k] | c) ^ c & 0x1AF);
            }
            a = b + b + a * c;
            c -= (b + state) * 977;
            int d = Integer.reverseBytes(c) ^ c;
            int e = d - ((Integer.reverseBytes(d) ^ c) + (state + c));
            for (int k = 1; k-- > 0; ) {
                // Runs once with k = 0, comparing a with c.
                if ((a ^ k) < c) {
                    a -= Integer.rotateLeft(e, state & 31) ^ e * c;
                } else {
                    e ^= (e + e) * 945 + (state + a) * 981;
                }
            }
            b = (e + a) * 159;
            out[i] = Integer.rotateLeft(b, 16) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest value in out[i..n-1], or the largest
            // when descending, and swaps it to i. With n at most 32, this takes at most 496
            // comparisons. The returned values are the sorted mixed ints, not the inputs or their
            // positions.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as best.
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

    public long[] digestSeq(int[] data) {
        int a = state, b = Integer.reverse(a) ^ 0x1D4D081A;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        long[] out = new long[n];
        long acc = 0;
        int i = 0;
        while (i < n) {
            int v = data[i];
            int c = b * a - (a >> (b & 31));
            b = (a + v) * 715 + (a - c) + c;
            int d = ((state | b) ^ b & 0x255) - (491587610 + b) * 991;
            int e = d - (-1008360796 + (d & 0x9A ^ d));
            a = e + (e + v - (b >>> (v & 31)));
            // The low 32 bits of every increment are the fixed constant. Only the high half comes
            // from a and b.
            acc += (long) (Integer.rotateLeft(491587610, 21) ^ a ^ b) << 32 ^ 491587610 & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    public Map<String, String> tagKeys(Map<String, String> map, String tag) {
        int a = 491587973, b = Integer.bitCount(state) ^ 0x1D4D0985;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; final String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey()); int h = k.hashCode();
            int c = (a + b) * 931; int d = a ^ Integer.bitCount(a);
            // Two passes, with i = 1 and then 0.
            int i = 2; while (i-- > 0) { if ((Integer.highestOneBit(d) ^ b) == i) b -= (b + b) * 601; else c -= (d ^ i) + c * i; }
            int e = d - Integer.rotateLeft(c, state & 31);
            a = e - state * e;
            // a and state do not change inside, so the test a - state >= 17 gives the same answer
            // in all three passes.
            for (int s = 3; s > 0; s--) {
                if (a - state >= 17) b += ((b | a) ^ b & 0x156) - (a + h);
                else b -= (state + c) * 487 - ((b | c) ^ b & 0x2F0);
            }
            // The suffix is hex of (rotateLeft(a, 19) - b) ^ c. a starts from a constant rather
            // than from state.
            String nk = t + k + Integer.toHexString(Integer.rotateLeft(a, 19) - b ^ c);
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    public long[] accumulateSeq(int[] data) {
        final int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        int a = state, b = 491587538, c = Integer.bitCount(a) ^ 0x1D4D07D2;
        long acc = 0; int i = 0;
        while (i < n) {
            int v = data[i];
            int shift = v & 31;
            int d = c + (Integer.rotateRight(c, shift) - (b + b) * 447);
            int e;
            if ((Integer.reverse(b) ^ d) <= a) {
                e = b + (b + state) - (Integer.reverse(state) ^ d);
            } else {
                e = b + (Integer.rotateLeft(a, b & 31) ^ d + b);
            }
            // e does not change inside, and reverse(e) ^ e differs from e for every nonzero e, so
            // all four passes take the same branch.
            for (int j = 4; j-- > 0; ) {
                if ((Integer.reverse(e) ^ e) != e) {
                    a ^= e + v - (e >>> (d & 31));
                } else {
                    d = a << (d & 31);
                }
            }
            int f = Integer.rotateLeft(e, shift) ^ e >>> (a & 31);
            b = a - f + (v + a);
            c = f + (b ^ f ^ (Integer.highestOneBit(a) ^ a));
            // Subtracts a packed value whose high half is (rotateLeft(b, 16) + c) ^ a and whose
            // low half is b as unsigned.
            acc -= (long) (Integer.rotateLeft(b, 16) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc; i++;
        }
        return out;
    }

    public int[] sortInts(int[] data, boolean descending) {
        int a = state;
        int b = 491587259;
        int c = Integer.reverseBytes(a) ^ 0x1D4D06BB;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = data[i];
            // Four passes rebuilding c from a. a does not change until after this loop.
            int k = 4;
            while (k-- > 0) c = a >> (c & 31) ^ Integer.rotateLeft(a, a & 31);
            a -= a >>> (a & 31);
            b = (b - (b * b ^ ((a | c) ^ a & 0x1E8)) ^ Integer.bitCount(v)) + (Integer.highestOneBit(c) ^ c);
            out[i] = Integer.rotateLeft(b, 28) ^ a ^ c;
            i++;
        }
        // insertion sort
        int m = 1;
        // Insertion sort: shifts larger values right (smaller when descending) and drops key into
        // the gap. The strict test keeps equal values in their original order.
        while (m < n) {
            int key = out[m];
            int j = m - 1;
            while (j >= 0) {
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break; out[j + 1] = out[j]; j--; }
            out[j + 1] = key; m++; }
        return out;
    }

    public int[] orderInts(int[] data, boolean descending) {
        int a = state;
        int bits = Integer.bitCount(a);
        int b = 491587632;
        int c = bits ^ 0x1D4D0830;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int d = (a & 0x1E4 ^ (a | b)) - Integer.rotateLeft(b, data[i] & 31);
            // Runs once with k = 0, so b * k > k compares 0 with 0 and the else branch adds 2d to
            // b.
            for (int k = 1; k-- > 0; ) {
                if (b * k > k) {
                    c ^= (c + b) * 507;
                } else {
                    b += d + d;
                }
            }
            a = d - (Integer.bitCount(b) ^ c);
            int e = b ^ ((state | a) ^ a & 0x254) - (b + b);
            b = e + (e - e);
            out[i] = Integer.rotateLeft(b, 10) - c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // The same selection sort as in rankInts, applied to the derived values.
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

    public long gcdMix(int x, int y) {
        int a = x ^ y ^ state;
        int b = 0x1D4D0A8B ^ Integer.bitCount(a);
        // a * state wraps on overflow before the signed comparison.
        if (a * state <= 1750358016) {
            int c = -566231040 + (0x68545800 | b);
            a = c - (c << (state & 31));
        } else {
            b |= 0x68545800;
        }
        int d = a + (b + a);
        int e = 1750358016 - ((0x68545800 | d) + Integer.rotateRight(d, d & 31));
        int f = b - e - b * b ^ e;
        int g = f ^ (d + d) * 917 + (f << (state & 31));
        // Casting to long before Math.abs keeps x = Integer.MIN_VALUE positive at 2147483648.
        // Adding 0 to 255 and then 1 makes p and q at least 1.
        long p = Math.abs((long) x) + (d & 0xFF) + 1L;
        long q = Math.abs((long) y) + (g & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for p = 12, q = 18: the pairs go (18, 12), (12, 6), (6, 0), then p becomes 0
            // and prev = 6 is the gcd. q is a remainder modulo p, so it shrinks and the loop ends.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix d ^ (rotateLeft(g, 1) - b) is sign-extended to long, so a negative
                // mix sets all 32 high bits of the result.
                return prev ^ (d ^ Integer.rotateLeft(g, 1) - b);
            }
            q = prev % p;
        }
    }

    public String encodeString(String text) {
        int a = 491587498;
        int b = Integer.reverseBytes(state) ^ 0x1D4D07AA;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int c = (a >>> (b & 31)) + a * ch;
            // b ^ b is 0, so highestOneBit(d) ^ d on the next line is also 0 and b becomes b ^ -(b
            // * b).
            int d = b ^ b;
            b ^= (Integer.highestOneBit(d) ^ d) - b * b;
            int e = c ^ d + d + Integer.rotateLeft(b, ch & 31);
            int shift = e & 31;
            int f;
            if (Integer.rotateLeft(b, shift) <= e) {
                d += (ch + b) * 381 ^ d - state;
                f = e - (b * d + Integer.rotateLeft(e, shift));
            } else {
                f = e + (b + d - ((b | d) ^ b & 0xC5));
            }
            a = f - (f - state + (d + b) * 719);
            // Six bits plus 32 give a printable char from space to underscore, one per input char,
            // for the first 64 chars in order.
            sb.append((char) (((d ^ Integer.rotateLeft(a, 4) + b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public int hashWithSeed(String text, int seed) {
        int a = seed ^ state;
        int b = 491587818;
        int c = 0x1D4D08EA ^ Integer.reverse(a);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            c -= Integer.rotateRight(c, ch & 31);
            int t = a >>> (state & 31);
            int d = Integer.rotateRight(a, a & 31) ^ t;
            // Signed comparison after b + state may wrap. Seed is xored into state to start a, and
            // chars are read last to first.
            if (b + state <= d) {
                c ^= b - state ^ d >>> (b & 31);
            } else {
                b -= state + b ^ d + d;
            }
            a = d ^ (ch * c ^ ((state | d) ^ d & 0x225));
        }
        return Integer.rotateLeft(b, 12) + c ^ a;
    }

    public double[] scaleValues(double[] values) {
        int a = state;
        int b = 491588060;
        int c = 0x1D4D09DC ^ Integer.reverseBytes(a);
        int m = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            double v = values[i];
            int l = (int) (Double.doubleToLongBits(v));
            c ^= ((a | a) ^ a & 0x246) - (b + a) * 793;
            int d = (b + b) * 803 ^ (c + a) * 77;
            a ^= d >>> (l & 31);
            if (((a | a) ^ a & 0xB) >= a) {
                b = d + (c + a) * 177;
                c ^= b * b;
            } else {
                b = Integer.highestOneBit(a) ^ a;
            }
            // As in scaleDoubles, each input is multiplied by 1 to 128 and divided by |c| + 1, so
            // signs are kept and magnitudes grow at most 128-fold.
            out[i] = v * (((Integer.rotateLeft(b, 30) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    public int[] arrangeInts(int[] data, boolean descending) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x1D4D072E;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Two passes with k = 1 and then 0. The net change to a is a ^ 1, while b takes two
            // rotations of a.
            for (int k = 2; k-- > 0; ) {
                b ^= Integer.rotateLeft(a, v & 31);
                a ^= 0x1D4D072E ^ k;
            }
            int[] parts = new int[3];
            int c = b ^ (state + b) * 831;
            int d = a + (Integer.reverse(a) ^ a ^ (491587374 + a) * 287);
            a = d ^ state + c + ((c | d) ^ c & 0x93);
            b = c + (c >> (v & 31));
            parts[0] = (a + b) * 927;
            parts[1] = Integer.reverseBytes(v) ^ b;
            parts[2] = a * a;
            for (int k = 0; k < 3; k++) {
                a += (491587374 << (parts[k] & 31)) - ((b | b) ^ b & 0x7C);
            }
            out[i] = Integer.rotateLeft(491587374, 6) ^ a ^ b;
        }
        // insertion sort
        for (int m = 1; m < n; m++) {
            // Insertion sort with the comparison in the loop header. The strict tests keep equal
            // values in input order.
            int key = out[m];
            int j;
            for (j = m - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int indexOfHash(int[] data, int h) {
        int a = state ^ h;
        int b = 491587704;
        int c = Integer.reverseBytes(a) ^ 0x1D4D0878;
        int n = (data == null ? 0 : Math.min(data.length, 32)); int idx = -1;
        int i = 0; while (i < n) { int v = data[i];
            // c << (b & 31) equals c only when the shift is 0 or c is 0.
            if (c << (b & 31) != c) {
                b -= Integer.bitCount(b) ^ c;
                c ^= (c | b) ^ c & 0x1FA;
            } else {
                a -= a >>> (c & 31) ^ (c ^ v);
            }
            int shift = v & 31;
            int d = c - Integer.rotateRight(b, shift) - ((b ^ b) + Integer.rotateRight(a, state & 31));
            a = d >>> (state & 31);
            // Four passes. d is fixed inside, while b and e feed back.
            for (int t = 4; t > 0; t--) {
                int e = b ^ a * a - Integer.rotateRight(d, d & 31);
                b = e + (e + a) * 353;
            }
            c = Integer.rotateLeft(a, shift) - (b + b);
            // A later match overwrites idx, so the result is the last matching index among the
            // first 32 values, or -1.
            if ((Integer.rotateLeft(b, 15) - c ^ a) == h) idx = i;
            i++; }
        return idx;
    }

    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int a = state, b = 491587779, c = Integer.reverseBytes(a) ^ 0x1D4D08C3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey()); int h = k.hashCode();
            int d = b + (b + c) * 289; int e = a + (h + a) * 253;
            // Four rounds folding state and c into e. c is fixed in this loop.
            for (int j = 0; j < 4; j++) { e = (e ^ (state * e ^ (Integer.lowestOneBit(c) ^ e))) + (Integer.reverse(c) ^ c); }
            // Two passes. A signed test picks between two ways to rebuild c from e and d.
            int s = 2; while (s-- > 0) { if (c >> (c & 31) > e) c = e ^ d; else c = e - d - c * d; }
            b = d - state - (c - c);
            a = Integer.rotateRight(e ^ (b + e) * 867, b & 31);
            // Only keys change, gaining the prefix and a hex suffix; each value is copied as its
            // String.valueOf text.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(b, 16) + c ^ a);
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    public int[] mixArray(int[] values) {
        int a = state;
        int b = 491587689;
        int c = Integer.reverseBytes(a) ^ 0x1D4D0869;
        int e = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[e];
        for (int i = 0; i < e; i++) {
            int v = values[i];
            // a - (a + v) reduces to -v, so a restarts from the negated element each time.
            a -= (a + v);
            int d = c ^ a + c;
            for (int k = 2; k-- > 0; ) {
                if (b - state < a) {
                    b += Integer.rotateLeft(b, state & 31);
                } else {
                    b -= d ^ a ^ b >> (a & 31);
                }
            }
            int f = d + (a + state) * 465;
            b ^= (a << (state & 31)) + (f + a) * 767;
            c = f * v;
            // Holds when b equals 2c after wrapping.
            if (b - c == c) {
                a = b << (b & 31);
                b = b * a ^ a - v;
            } else {
                c -= (a + b) * 43;
            }
            out[i] = Integer.rotateLeft(b, 27) - c ^ a;
        }
        return out;
    }

    public long foldLongArray(long[] arr) {
        int a = state, b = 491587754, c = Integer.bitCount(a) ^ 0x1D4D08AA;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[n - 1 - i];
            // Elements are read from the last of the first 32 to the first, and each long is
            // folded by xoring its halves.
            int v = (int) (l ^ l >>> 32);
            b -= (b + c) * 287 - Integer.rotateLeft(b, c & 31);
            int d = (b | b) ^ b & 0x3A7;
            int j = 2; while (j-- > 0) {
                if (d - b >= a) { d += state * b + (d + a); } else { b = Integer.rotateRight(b, d & 31) + (state ^ a); }
            }
            c = d + Integer.rotateRight(b, v & 31);
            // The two low bits of (a + state) * 239 pick the case.
            switch ((a + state) * 239 & 3) {
                case 0: c -= a >>> (b & 31); break;
                // The arithmetic shift keeps c's sign.
                case 1: c >>= state & 31; break;
                case 2: c += c + b; break;
                default: a = b ^ c; break;
            }
        }
        return (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

}
