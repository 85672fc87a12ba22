/*
 * Deterministic integer mixing over many input shapes: counts, int pairs, int, long, double and
 * byte arrays, strings, string arrays, 2D grids and string maps. Each method starts from the
 * public seed plus fixed constants and carries a few int state words through a loop over the
 * elements. Calls share nothing except seed, which each method reads when it runs. Inputs are
 * clamped before looping: series and strings to 64 steps, most arrays to their first 32 elements,
 * grids to a 16 by 16 window, and a null input is treated as empty. Results are packed longs,
 * per-element outputs of capped length, split text, tallies or re-keyed maps.
 */
package app.hash37;

import app.hash70.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic bit-mixing routines driven by {@link #seed}. */
public final class MixHasher2 {

    /**
     * Read afresh by every method as its starting state. It is public and mutable, so assigning it
     * between calls changes later outputs, while repeated calls with the same seed and input give
     * identical results.
     */
    public int seed = 192181;
    public final long baseKey;

    public MixHasher2() {
        baseKey = 361407008L;
    }

    /**
     * Returns one long per step. count sets the length, clamped to 0..64, so -5 gives an empty
     * list and 100 gives 64 entries. count is also XORed into the starting state, so a shorter
     * series is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> mixSeries(int count) {
        int x = seed ^ count;
        int y = 0x158AA23A ^ Integer.reverse(x);
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int shift = i & 31;
            Integer.rotateRight(x, shift);
            Integer.rotateRight(y, y & 31);
            for (int j = 0; j < 4; j++) {}
            y += x - x;
            int t = (x + y) * 125 - (y ^ y);
            x = t + i;
            int z = t - ((Integer.bitCount(i) ^ y) - (y >>> shift));
            // The low two bits select one of four cases. For example, i = 3 has bitCount 2, and
            // with y = 5 the selector is (2 ^ 5) & 3 = 7 & 3 = 3.
            switch ((Integer.bitCount(i) ^ y) & 3) {
                case 0: y += (x + x) * 719 + ((seed | z) ^ z & 0x1E7); break;
                case 1: x >>= y & 31; break;
                case 2: z ^= Integer.reverseBytes(y); break;
                case 3: z ^= y - x ^ z * z; break;
                default: x = x * i ^ x; break;
            }
            // Packs two words into one long, with a mixed word in the high 32 bits and z in the
            // low 32. Masking z with 0xFFFFFFFFL stops sign extension: z = -1 contributes
            // 0x00000000FFFFFFFF rather than all ones, so the low half of the result equals z
            // exactly.
            long combined = ((long) (Integer.rotateLeft(z, 13) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
            result.add(combined);
        }
        return result;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last position whose derived
     * value equals needle. It returns -1 on no match or on a null or empty haystack. found is
     * overwritten instead of returned early, so a later match replaces an earlier one. needle is
     * also folded into the starting state.
     */
    public int searchIndex(int[] haystack, int needle) {
        int x = seed ^ needle;
        int y = 0x158AA3F0 ^ Integer.reverse(x);
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            // A fresh two-slot scratch array for each element; its slots are folded into x in
            // order, index 0 then 1.
            int[] parts = new int[2];
            int t = x >> (y & 31);
            x ^= (seed | y) ^ y & 0x19A;
            parts[0] = x >>> (x & 31);
            parts[1] = t - y;
            for (int j = 0; j < 2; j++) {
                x = (x + x) * 749 - (parts[j] ^ y);
            }
            // The current element v enters y here, before the comparison below, so the test at
            // position i depends on v and on every earlier element.
            y -= t - v + (t ^ y);
            if ((Integer.rotateLeft(t, 11) + y ^ x) == needle) found = i;
        }
        return found;
    }

    /**
     * A straight-line mix of two ints and the seed. The inputs first meet only through XOR, but
     * first is used again as a rotation amount, so swapping first and second can change the
     * result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.bitCount(x) ^ 0x158AA33B;
        int z = x - ((361407291 + y) * 39 ^ Integer.rotateRight(y, x & 31));
        int w = y - (Integer.rotateRight(z, first & 31) + Integer.rotateRight(y, 27));
        int h0 = w + (w * z - Integer.rotateLeft(z, 27)) + Integer.rotateRight(z, z & 31);
        return Integer.rotateLeft(361407291, 23) + h0 ^ z;
    }

    /**
     * Digests the top-left window of a possibly ragged grid, up to 16 rows and 16 columns per row,
     * row by row and left to right, into one packed long. Null rows are skipped. f, d and g carry
     * state across every cell, so cell order affects the result.
     */
    public long digestMatrix(int[][] grid) {
        int f = seed, d = Integer.reverseBytes(f) ^ 0x158AA5AC, g = 361407916;
        // Replacing null with an empty array makes rows zero, so the result then depends on the
        // seed alone.
        if (grid == null) grid = new int[0][];
        int rows = Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = d + (f - seed + (g >> (d & 31)));
                Integer.rotateLeft(t, v & 31);
                for (int k = 0; k < 3; k++) f -= Integer.lowestOneBit(g) ^ f;
                // f + v >= f fails when v is negative or when the addition wraps. For example, f =
                // 10, v = -3 gives 7 >= 10, which is false; f = Integer.MAX_VALUE, v = 1 wraps to
                // Integer.MIN_VALUE, which is also false. Either case takes the else branch.
                if (f + v >= f) t -= g + v - t * v;
                else f += g >> (t & 31);
                g = t ^ v;
                int diff = g - t;
                f += diff - (g + seed) * 0x111;
                d = (t ^ v + f) + ((g ^ g) - (g - seed));
            }
        }
        // Packs the mixed word into the high 32 bits and g, read as unsigned, into the low 32
        // bits.
        return ((long) (Integer.rotateLeft(g, 13) ^ f ^ d) << 32) ^ (g & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive pieces.
     * Concatenating the returned pieces gives that reversed prefix; for example, "abc" could yield
     * {"cb", "a"}. Null or empty text returns an empty array.
     */
    public String[] splitChunks(String text) {
        int g = seed, m = Integer.reverse(g) ^ 0x158AA57A, n = 361407866;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks from the last kept character back to index 0.
            char c = text.charAt(limit - 1 - i);
            int t = m ^ (g + c) * 0x383;
            t += (t - n) - ((g | g) ^ g & 0x96);
            // The selector is masked to 0..3. seed is fixed for the call and n changes only in
            // case 3, so the selected case can change between characters only after case 3 runs.
            switch (n * seed & 3) {
                case 0: t = t & 0x2F0 ^ (t | c); break;
                case 1: g ^= (n | t) ^ n & 0x387; break;
                case 2: t ^= t - n - ((n | seed) ^ n & 0x1DA); break;
                case 3: n -= (t | g) ^ t & 0x13; break;
                default: g ^= t << (seed & 31) ^ g >>> (t & 31);
            }
            m = t ^ t >> (c & 31);
            Integer.rotateRight(g, seed & 31);
            for (int k = 0; k < 4; k++) g += g - seed;
            sb.append(c);
            int rot = Integer.rotateLeft(n, 8);
            // A piece ends after c is appended whenever bit 1 of the mixed value is clear, so no
            // piece is ever empty. Characters left over at the end form a final piece.
            if (((rot ^ g ^ m) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to the first 32 longs, in order, into one packed long. Null or empty input returns
     * a value fixed by the seed alone.
     */
    public long digestLongs(long[] vals) {
        int d = seed, n = Integer.bitCount(d) ^ 0x158AA56B, m = 361407851;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        for (int j = 0; j < count; j++) {
            long value = vals[j];
            // XORs the high half into the low half before truncating. For example, value
            // 0x0000000100000002 gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = m ^ (m + n) * 0x351;
            Integer.reverse(seed);
            m = t - ((t | d) ^ t & 0x32A);
            for (int i = 0; i < 4; i++) m -= seed * n;
            int u = d ^ (Integer.reverse(seed) ^ n) - m * folded;
            int k = 0;
            do {
                Integer.rotateRight(n, u & 31);
                u = ((m >>> (m & 31)) + seed * m);
            } while (++k < 4);
            int w = Integer.rotateLeft(m, n & 31) ^ (m >> (seed & 31));
            d = w ^ (Integer.lowestOneBit(folded) ^ w);
        }
        return ((long) (Integer.rotateLeft(m, 19) - n ^ d) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Returns a new array of up to 32 values. Each is the input times a factor in 1..128, divided
     * by |c| + 1, where c advances from the element's bit pattern. The divisor is positive, so
     * signs are kept, NaN stays NaN, infinities stay infinite and ±0.0 stays ±0.0.
     */
    public double[] scaleDoubles(double[] arr) {
        int n = seed, c = Integer.reverse(n) ^ 0x158AA593, m = 361407891;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // The int cast keeps only the low 32 bits of the IEEE pattern. Doubles that differ
            // only in the sign, the exponent or the top of the mantissa therefore feed the same b.
            int b = (int) bits;
            int t = n - ((Integer.lowestOneBit(m) ^ c) + (seed ^ m));
            for (int j = 0; j < 4; j++) {
                if (c - c <= 5) t ^= seed + t;
                else m ^= Integer.highestOneBit(t) ^ c ^ m << (j & 31);
            }
            m -= (m - seed + (t >> (t & 31)));
            int u = t - t - (b ^ c) ^ c;
            c = (u - m ^ u >> (u & 31)) + u;
            n = c >> (c & 31);
            // c is converted to double before Math.abs. In int arithmetic,
            // Math.abs(Integer.MIN_VALUE) stays negative; as a double it gives 2147483648.0. This
            // keeps the divisor at 1.0 or more, never zero or negative.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 26) - c ^ n) & 0x7F) + 1.0)
                     / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * A pure function of v and seed. A four-pass loop and then a three-pass loop each choose one
     * of two updates per pass before three state words are combined.
     */
    public int mixInt(int v) {
        int n = v ^ seed;
        int c = Integer.reverse(n) ^ 0x158AA531;
        int g = 361407793 - (n + 361407793) * 0x1B7;
        int m = c + n, b = g - (g ^ v);
        b ^= m >> (b & 31);
        int i = 4;
        // Starting from 4, the post-decrement test runs the body four times, with i equal to 3, 2,
        // 1 and 0 inside it.
        while (i-- > 0) {
            if ((n ^ m) <= b) n = b - seed - (b - b);
            else n ^= ((Integer.reverseBytes(n) ^ b) + (n + b) * 229);
        }
        i = 3;
        // Starting from 3, the test comes after each body, so the body runs with i = 3, 2 and 1.
        do {
            if ((m >>> (i & 31)) != i) b = b & 0x4B ^ (b | n) ^ ((m | v) ^ m & 0x1E4);
            else m -= b * b;
        } while (--i > 0);
        return n ^ Integer.rotateLeft(b, 19) ^ m;
    }

    /**
     * Maps up to the first 32 bytes into a new array of that capped length. key is XORed with seed
     * to start the state, and n and m carry across bytes, so each output byte depends on the bytes
     * before it.
     */
    public byte[] transformBytes(byte[] src, int key) {
        int n = key ^ seed, g = Integer.bitCount(n) ^ 0x158AA248;
        int m = 361407048;
        int count = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = src[i];
            int shift = m & 31;
            for (int j = 0; j < 4; j++)
                g ^= ((seed | g) ^ g & 0x72 ^ Integer.rotateLeft(n, shift));
            // Under 32-bit wraparound, n * n == n holds only for n = 0 or n = 1. Otherwise n(n -
            // 1) would need a factor of 2^32 in one of two coprime numbers.
            if (n * n == n) m ^= g + seed;
            else n += (g | m) ^ (m & 0x33A);
            g = n * seed;
            int t = m ^ (g + m) * 983 + (seed + m) * 0x1C3;
            n += n >>> (n & 31) ^ (Integer.bitCount(b) ^ g);
            m = t - ((Integer.bitCount(t) ^ n) + (b + t));
            // The byte cast keeps the low 8 bits of the mixed int; for example, 0x1234 becomes
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(m, 28) + g ^ n);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 over |c| + 1. Here c is g * g, recomputed per
     * element from the low 32 bits of the element's bit pattern and the carried b and m.
     */
    public double[] scaleValues(double[] arr) {
        int b = seed, c = Integer.bitCount(b) ^ 0x158AA4AA, m = 361407658;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int lo = (int) bits;
            int g = c ^ ((b + c) * 0x3D9 ^ (Integer.bitCount(lo) ^ b));
            // Subtraction binds tighter than &, so the selector is (m - b) & 3, always 0..3.
            switch (m - b & 3) {
                case 0: m += m; break;
                case 1: b -= b - b + (g + lo) * 0x29D; break;
                case 2: m -= seed * g ^ ((b | seed) ^ b & 0x20D); break;
                case 3: int sum = g + b; b += sum * 0x23D - sum * 0x1F; break;
                default: m = (m ^ m) + (m & 0x1FC ^ (m | lo)); break;
            }
            b ^= (seed + b) * 0x207 - (g - m);
            for (int j = 0; j < 2; j++) {
                b += (g + lo) * 0x287;
                g ^= b >> (seed & 31);
            }
            c = g * g;
            // c is widened to double before abs, so a wrapped product such as Integer.MIN_VALUE
            // still gives a positive divisor.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 24) - c ^ b) & 0x7F) + 1.0)
                     / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Like mixSeries, count both sets the length, clamped to 0..64, and seeds q. q, b and c then
     * carry state from step to step.
     */
    public List<Long> hashSeries(int count) {
        int q = seed ^ count, b = Integer.reverseBytes(q) ^ 0x158AA4C4, c = 361407684;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // highestOneBit(i) is 0 for i = 0 and otherwise the top set bit; for example, i = 5
            // gives 4.
            q = b + i - (q ^ Integer.highestOneBit(i));
            int t = (q + q) * 0x295 + (Integer.highestOneBit(c) ^ c);
            int shift = q & 31;
            int p = c - (q << shift);
            if (Integer.rotateLeft(q, shift) == p) { c = p - (t ^ seed); q += c - seed + (Integer.bitCount(t) ^ c); }
            else c = p + (Integer.rotateRight(t, i & 31) + (q ^ q));
            b = t ^ Integer.rotateRight(t, q & 31);
            // Packs a mixed word into the high 32 bits and c, unsigned, into the low 32.
            long combined = ((long) (Integer.rotateLeft(c, 22) - b ^ q) << 32) ^ (c & 0xFFFFFFFFL);
            result.add(combined);
        }
        return result;
    }

    /**
     * Folds the first 32 longs in reverse order. With 40 elements, indices 31 down to 0 are read
     * and 32..39 are ignored.
     */
    public long foldLongs(long[] vals) {
        int k = seed, g = Integer.reverse(k) ^ 0x158AA59E, m = 361407902;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        for (int j = 0; j < count; j++) {
            long value = vals[count - 1 - j];
            k = (k ^ Integer.highestOneBit(m)) - (m ^ g);
            // Each long is reduced to 32 bits by XORing its high half into its low half before it
            // enters t.
            int t = m - ((Integer.bitCount(seed) ^ k) - (((int) (value ^ value >>> 32)) + m) * 0x91);
            m = t ^ Integer.rotateRight(t, k & 31);
            // i runs 1 then 0, so lowestOneBit(i) is 1 on the first pass and 0 on the second.
            for (int i = 1; i >= 0; i--) {
                if (g << (seed & 31) >= k) k -= k << (seed & 31);
                else m += Integer.lowestOneBit(i) ^ g;
            }
        }
        return ((long) (Integer.rotateLeft(m, 14) - g ^ k) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Maps up to the first 32 bytes into a new array of that length. State starts from key ^ seed
     * and carries across bytes through n, c and m.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int n = key ^ seed, c = Integer.reverseBytes(n) ^ 0x158AA3F7;
        int m = 361407479;
        int count = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = src[i];
            int t = n + (c + m);
            int u = t - (m + t) * 59 - (c + c) * 261;
            m = c * c;
            // Java bytes are signed, so b is sign-extended here; byte 0xFF enters as -1, not 255.
            n = Integer.rotateRight(m, u & 31) - (c + b);
            Integer.bitCount(b);
            // Each of the three passes uses c << (n & 31) with the n just computed, so the shift
            // amount is fixed for the element.
            for (int j = 0; j < 3; j++) c += c << (n & 31);
            out[i] = (byte) (Integer.rotateLeft(m, 28) + c ^ n);
        }
        return out;
    }

    /**
     * Digests up to 16 rows, reading each row's capped columns from right to left. For a 20-entry
     * row, indices 15 down to 0 are used and 16..19 never are. Null rows are skipped and a null
     * grid counts as zero rows.
     */
    public long digestGrid(int[][] grid) {
        int n = seed, c = Integer.reverse(n) ^ 0x158AA37C, m = 361407356;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                n -= (n ^ m) - ((c | m) ^ c & 0x38C);
                int shift = v & 31;
                m = (m + (Integer.rotateRight(c, shift) ^ (seed ^ n)) ^ (n + n) * 0x201 + (c + n))
                        + (Integer.rotateRight(c, shift) ^ n - c);
                // r takes the values 2, 1 and 0; it enters only the else branch, through c | r.
                for (int r = 2; r >= 0; r--) {
                    if (m * c <= c) n ^= Integer.rotateRight(m, seed & 31);
                    else m -= ((c | r) ^ c & 0x224) + ((n | n) ^ n & 0x280);
                }
            }
        }
        // Packs a mixed word into the high 32 bits and m, unsigned, into the low 32.
        return ((long) (Integer.rotateLeft(m, 5) + c ^ n) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters, in their original order, into a list of non-empty pieces
     * whose concatenation equals that prefix. A piece ends when bits 1 and 2 of the mixed value
     * are both clear; trailing characters form the last piece.
     */
    public List<String> splitTokens(String text) {
        int k = seed, g = Integer.bitCount(k) ^ 0x158AA3B3;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = g + (k - c);
            g = k * t + (t - c);
            int u = k + g * 361407411;
            int w = u + (361407411 + u);
            k = w - ((361407411 + seed) * 0x281 + g * w);
            // Shift binds tighter than &, so the selector is (constant << (k & 31)) & 3. Any shift
            // of 2 or more clears both low bits and picks case 0, and selector values 2 and 3
            // share the default.
            switch (361407411 << (k & 31) & 3) {
                case 0: g = seed ^ k ^ g; break;
                case 1: g += Integer.rotateRight(k, seed & 31); break;
                default: k = g * c; break;
            }
            buf.append(c);
            int rot = Integer.rotateLeft(361407411, 27);
            if (((rot - g ^ k) & 6) == 0) { lst.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) lst.add(buf.toString());
        return lst;
    }

    /**
     * Folds up to 16 rows, reading each row's first 16 columns right to left, into one packed
     * long. mix, state and acc carry across all cells, and null rows are skipped.
     */
    public long foldGrid(int[][] grid) {
        int mix = seed, state = Integer.reverseBytes(mix) ^ 0x158AA4D8, acc = 361407704;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int k = 3;
                // k takes the values 3, 2 and 1, so acc and mix are each updated three times per
                // cell before v is mixed in.
                do {
                    acc -= (seed + state) * 321;
                    int t = state + k;
                    mix -= t * 327 - t;
                } while (--k > 0);
                int rot = Integer.rotateRight(state, mix & 31);
                int t = mix - (seed ^ mix);
                mix = t + (Integer.reverseBytes(v) ^ t);
                // Compares acc - seed with mix after both may have wrapped. The first branch also
                // reseeds state from mix, while the else branch derives state only from rot.
                if (acc - seed <= mix) {
                    acc ^= (acc + seed) * 171;
                    state = rot - seed * mix;
                } else {
                    state = rot << (rot & 31);
                }
            }
        }
        return ((long) (Integer.rotateLeft(acc, 12) - state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Mixes the two ints with the seed, then combines the mixed words with the gcd of two derived
     * positive longs.
     */
    public long pairGcdHash(int first, int second) {
        int x = first ^ second ^ seed;
        Integer.reverse(x);
        int y = (x + first) * 799 + (361407195 + x);
        int rot = Integer.rotateRight(361407195, 27);
        int z = x - (rot + 361407195 * seed);
        int w = y - ((y >> (y & 31)) + (y - seed));
        int h = w - (w + first - (w + z));
        for (int i = 0; i < 4; i++) {
            h += Integer.rotateRight(361407195, seed & 31) + (361407195 - z);
        }
        int g = 0x158AA2DB ^ Integer.rotateRight(z, h & 31);
        // The selector (h * z) & 3 has three branches; values 2 and 3 both take the default.
        switch (h * z & 3) {
            case 0: g += Integer.rotateRight(g, z & 31); break;
            case 1: g ^= (z + first) * 651 ^ g * h; break;
            default: h -= (z + g) * 767; break;
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative number. Adding a value in 0..255 plus 1 makes p and q at least 1, so q starts
        // nonzero and p % q never divides by zero.
        long p = Math.abs((long) first) + (z & 0xFF) + 1L;
        long q = Math.abs((long) second) + (g & 0xFF) + 1L;
        // Euclid's algorithm: p ends as the gcd of both values
        while (q != 0L) {
            // Worked example: p = 12, q = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving
            // p = 6.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mixed value
        // flips all of the gcd's upper 32 bits.
        return p ^ (z ^ Integer.rotateLeft(g, 30) - h);
    }

    /**
     * A pure function of v and seed. z and w are derived from x = seed ^ v, and a comparison
     * against v chooses how r is formed before the final combine.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x158AA30E;
        int z = y ^ Integer.rotateRight(y, v & 31) - (y - x)
                ^ ((x | 0x158AA30E) ^ x & 0x2CB) - (Integer.lowestOneBit(x) ^ x);
        int w = z + (z ^ x ^ (0x158AA30E ^ x));
        int r;
        // The left side may wrap in int arithmetic, so v is compared with the wrapped product, not
        // with the mathematical one.
        if ((361407246 + w) * 243 <= v) {
            r = x ^ 361407246 - seed - Integer.rotateRight(x, w & 31);
            Integer.highestOneBit(w);
        } else {
            // In this branch r depends on seed alone; v still reaches the result through w.
            r = ((seed | 0x158AA30E) ^ 0x200) - 361406476;
        }
        int d = w + w;
        return r - (d ^ d ^ seed * r) ^ Integer.rotateLeft(d, 20) + w;
    }

    /**
     * Mixes the pair with the seed over three rounds, then XORs the gcd of two derived positive
     * longs with the mixed words.
     */
    public long pairGcdDigest(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.bitCount(x) ^ 0x158AA43B;
        // Under wraparound arithmetic this is simply y, because the constant cancels.
        int z = 361407547 - (361407547 - y);
        int w = y * z + (x >> (y & 31));
        // Three rounds alternate x and w. Each round subtracts a multiple of w + z from x, then
        // folds x - i back into w.
        for (int i = 0; i < 3; i++) {
            x -= (w + z) * 609;
            w ^= x - i;
        }
        int h = x ^ w ^ ((w | first) ^ w & 0x2B8) ^ w;
        int g = h + first;
        // The long widening and the +1 keep both operands positive, so the gcd loop below is well
        // defined, as in pairGcdHash.
        long p = Math.abs((long) first) + (g & 0xFF) + 1L;
        long q = Math.abs((long) second) + (z & 0xFF) + 1L;
        // Euclid's algorithm: p ends as the gcd of both values
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (h ^ (g ^ Integer.rotateLeft(z, 17)));
    }

    /**
     * Produces one character for each of the first 64 input characters. Each output is the mixed
     * value masked to 6 bits plus 32, so it falls in 32..95 (space to underscore); for example, 33
     * becomes 'A'.
     */
    public String encodeText(String text) {
        int mix = seed, state = Integer.bitCount(mix) ^ 0x158AA4B6, acc = 361407670;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = (acc ^ (acc >>> (mix & 31) ^ Integer.rotateLeft(mix, state & 31))) + (state + state) * 67;
            int rot = Integer.rotateLeft(state, seed & 31);
            mix += rot ^ mix - seed;
            acc = t ^ t * seed;
            // The selector is (state * acc) & 3, so one of the four numbered cases always runs.
            switch (state * acc & 3) {
                case 0: mix -= state - acc; break;
                case 1: acc += mix - acc; break;
                case 2: mix = state - acc; mix -= acc >>> (seed & 31); break;
                case 3: mix = (acc | state) ^ acc & 0x30A; break;
                default: state += Integer.rotateLeft(state, mix & 31) - (c ^ acc); break;
            }
            out.append((char) (((Integer.rotateLeft(acc, 27) + state ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Maps up to the first 32 bytes into a new array of that length. State starts from key ^ seed,
     * and the input byte enters n only through case 0.
     */
    public byte[] shuffleBytes(byte[] src, int key) {
        int n = key ^ seed, c = Integer.bitCount(n) ^ 0x158AA284;
        int m = 361407108;
        int count = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = src[i];
            switch ((c + c) * 33 & 3) {
                case 0: n = ((b | m) ^ m & 0x3B) - (n + n); break;
                case 1: n ^= Integer.rotateLeft(c, c & 31); break;
                case 2: n += Integer.bitCount(m) ^ m ^ m * c; break;
                case 3: c -= n ^ c; break;
                default: m += n * c + (m + c); break;
            }
            m -= (n + seed) * 275;
            c ^= n >> (n & 31);
            n ^= (n ^ seed) - Integer.rotateRight(m, seed & 31);
            // The byte cast keeps only the low 8 bits of the three-way XOR.
            out[i] = (byte) (Integer.rotateLeft(m, 10) ^ n ^ c);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters over a fixed array of twelve counters; null or empty
     * text returns twelve zeros.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int base = 0x158AA3F0 ^ Integer.reverse(mix);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char c = text.charAt(i);
            int t = (mix | mix) ^ mix & 0x70;
            int u = t + (t + base);
            mix += mix - c ^ u >> (mix & 31);
            parts[0] = mix + mix;
            parts[1] = (base + seed) * 967;
            parts[2] = seed + u;
            parts[3] = (base | u) ^ base & 0x1A0;
            for (int j = 0; j < 4; j++) mix = u << (parts[j] & 31);
            // Masking with 0x7FFFFFFF clears the sign bit, so % 12 yields 0..11. The weight (base
            // & 3) + 1 is 1..4 and fixed for the call because base depends only on seed. Ten
            // characters at weight 3 therefore always total 30.
            buckets[((Integer.rotateLeft(u, 22) ^ mix ^ base) & 0x7FFFFFFF) % 12] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to the first 32 ints to mixed values, then insertion-sorts them in place. descending
     * flips the comparison. Comparisons are strict, so equal values never pass each other.
     */
    public int[] insertSorted(int[] arr, boolean descending) {
        int mix = seed;
        int state = 0x158AA298 ^ Integer.bitCount(mix);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = mix + mix;
            Integer.rotateLeft(t, v & 31);
            Integer.reverse(state);
            int u = t;
            for (int j = 0; j < 4; j++) u ^= Integer.reverse(seed);
            switch ((state + (mix - mix - (mix + state) * 371)) * u & 3) {
                case 0: Integer.reverseBytes(seed); break;
                case 1: u ^= mix; break;
                default: break;
            }
            mix += t;
            state = Integer.rotateLeft(mix, seed & 31) - (Integer.reverseBytes(mix) ^ u);
            res[i] = Integer.rotateLeft(u, 28) ^ mix ^ state;
        }
        // Worked example for ascending order on [5, 3, 4]. Key 3 shifts 5 right, giving [3, 5, 4];
        // key 4 then shifts 5 right, giving [3, 4, 5].
        for (int i = 1; i < count; i++) {
            int key = res[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? res[j] < key : res[j] > key); j--) {
                res[j + 1] = res[j];
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Digests up to 16 rows, with each row's first 16 columns read right to left, into one packed
     * long. mix, state and acc carry across cells, and null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int mix = seed, state = Integer.bitCount(mix) ^ 0x158AA340, acc = 361407296;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int t = mix + (mix + acc - (state + state) * 713);
                int u = t + (t * acc + (state + t) * 935);
                switch ((Integer.highestOneBit(seed) ^ state) & 3) {
                    case 0: state = (seed + u) * 945 - (state & 0x321 ^ (state | u)); break;
                    case 1: state ^= Integer.rotateLeft(u, u & 31) ^ ((seed | state) ^ state & 0x218); break;
                    case 2: acc ^= state + acc; break;
                    default: u += u >> (state & 31); break;
                }
                int w = u - (Integer.rotateLeft(u, u & 31) + (Integer.highestOneBit(v) ^ u));
                int shift = state & 31;
                mix = w + (w >>> shift);
                // >>> is an unsigned shift, so a negative state compares against v as a large
                // non-negative value.
                if (state >>> shift > v) {
                    acc += (mix ^ seed) + (acc - seed);
                    mix += v * state ^ ((seed | acc) ^ acc & 0xE);
                } else {
                    acc ^= (Integer.reverse(seed) ^ mix) + (acc ^ acc);
                }
            }
        }
        return ((long) (Integer.rotateLeft(acc, 29) - state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Tallies tags for up to the first 32 items, returned in first-seen order. The counts always
     * sum to the number of items processed. Identical items can land on different tags because the
     * suffix comes from state that changes with each position.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int mix = seed, state = Integer.reverseBytes(mix) ^ 0x158AA517, acc = 361407767;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            if (item != null) item.hashCode();
            for (int k = 0; k < 3; k++) {
                acc -= Integer.rotateLeft(acc, state & 31) - (acc >>> (seed & 31));
            }
            for (int k = 0; k < 4; k++) {
                if (state + mix != state) mix ^= state - seed ^ acc << (mix & 31);
                else acc -= (acc << (k & 31)) + ((acc | acc) ^ acc & 0x384);
            }
            int t = (seed | acc) ^ acc & 0x18;
            acc = Integer.rotateLeft(acc, acc & 31) - Integer.rotateLeft(state, seed & 31);
            state = ((state | t) ^ state & 0x43) - (acc >> (state & 31));
            mix = t + acc * acc;
            String raw = items[i];
            // The tag is the trimmed item ("" for null) plus hex for a 5-bit value in 0..1f. For
            // example, " ab " with value 26 gives "ab1a".
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) - state ^ mix) & 0x1F);
            // A new tag starts at 1 and an existing one is incremented. Putting an existing key
            // back into a LinkedHashMap keeps its original position.
            Integer previous = counts.get(tag);
            int total = 1;
            if (previous != null) total = 1 + previous.intValue();
            counts.put(tag, total);
        }
        return counts;
    }

    /**
     * Copies every entry of src, uncapped and in src's iteration order, into a new
     * insertion-ordered map. Each new key is prefix (null taken as "") + key + hex suffix.
     * String.valueOf turns a null key or value into "null". State carries between entries, so a
     * key's suffix depends on the entries before it. Colliding new keys keep the later value at
     * the earlier position.
     */
    public Map<String, String> tagEntries(Map<String, String> src, String prefix) {
        int mix = seed, state = Integer.reverse(mix) ^ 0x158AA37A, acc = 361407354;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (src == null) return res;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            mix = mix ^ (state >> (mix & 31) ^ mix >>> (acc & 31)) ^ state - seed;
            for (int i = 0; i < 4; i++) {
                acc -= (acc + code) * 231 ^ Integer.rotateLeft(mix, seed & 31);
                mix += acc * acc;
            }
            state ^= Integer.bitCount(state) ^ acc;
            // & binds tighter than +, so the selector is (code + acc) & 3; values 3 and above fall
            // to the default.
            switch (code + acc & 3) {
                case 0: acc += state >> (acc & 31) ^ ((acc | acc) ^ acc & 0x24A); break;
                case 1: state += (Integer.lowestOneBit(mix) ^ acc) + (acc - seed); break;
                case 2: state ^= mix + state; break;
                default: mix = mix & 0x1C0 ^ (mix | mix); break;
            }
            // toHexString prints the int as unsigned without leading zeros; -1 gives "ffffffff"
            // and 0 gives "0".
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 27) + state ^ mix);
            res.put(pfx + key + suffix, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read in reverse order, into non-empty pieces. A piece ends
     * when bit 2 of the mixed value is clear, and concatenating the pieces gives the reversed
     * prefix.
     */
    public String[] splitPieces(String text) {
        int mix = seed, state = Integer.reverse(mix) ^ 0x158AA5CC, acc = 361407948;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // & binds tighter than ^, so this is ((mix | acc) ^ (mix & 0x52)) & 3; selectors 2 and
            // 3 share the default.
            switch (((mix | acc) ^ mix & 0x52) & 3) {
                case 0: mix -= (acc >> (acc & 31)) - (state << (mix & 31)); break;
                case 1: state += (seed + acc) * 563 - (state + state) * 127; break;
                default: acc -= mix - seed - (Integer.bitCount(seed) ^ acc); break;
            }
            int t = acc - seed + (mix & 0x14C ^ (mix | acc));
            mix = t - (Integer.rotateRight(state, state & 31) - (state >> (t & 31)));
            state += seed ^ state;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 16) ^ mix ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters. state absorbs each
     * input character, and mix is recomputed per character.
     */
    public String encodeChars(String text) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x158AA563;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // >>> is unsigned, so a negative state is shifted without sign fill before being
            // combined with the character term.
            int t = state >>> (state & 31) ^ (361407843 + c) * 665;
            state = t + (c ^ t);
            int[] parts = {932449786, Integer.rotateLeft(361407843, seed & 31)};
            // Each pass assigns rather than combines, so the loop leaves mix equal to parts[1] ^
            // 0x158AA563.
            for (int j = 0; j < 2; j++) mix = parts[j] ^ 0x158AA563;
            mix -= (mix | state) ^ mix & 0xE;
            out.append((char) (((Integer.rotateLeft(361407843, 28) - state ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes the pair with the seed, runs three rounds that fold the reversed first into x, then
     * XORs the gcd of two derived positive longs with the mixed words.
     */
    public long pairGcdKey(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.bitCount(x) ^ 0x158AA31F;
        int z = x - 361407263;
        int w = y + (z * x ^ (y + y) * 879);
        int h = w ^ x >> (w & 31) ^ Integer.rotateRight(x, x & 31);
        int g = z - ((h | z) ^ h & 0x10F ^ (h + x) * 201);
        int k = 3;
        // The test comes after the body, so the body runs for k = 3, 2 and 1.
        do {
            x -= Integer.reverse(first) ^ x;
            g = seed + g - (g - x);
        } while (--k > 0);
        // Long widening and +1 keep both operands at least 1 before the gcd loop.
        long p = Math.abs((long) first) + (x & 0xFF) + 1L;
        long q = Math.abs((long) second) + (g & 0xFF) + 1L;
        // Euclid's algorithm: p ends as the gcd of both values
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (x ^ Integer.rotateLeft(g, 9) + h);
    }

    /**
     * Returns an int after one mixing round per character, up to 64 rounds. key ^ seed sets the
     * starting state, and null text counts as empty.
     */
    public int hashText(String text, int key) {
        int x = key ^ seed, state = Integer.reverse(x) ^ 0x158AA352, acc = 361407314;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int t = acc - (acc ^ x);
            int u = x | x;
            int w = t - ((x & 0x98 ^ u) + Integer.rotateLeft(t, seed & 31));
            int h = w ^ (u ^ x & 0x28E ^ w + x);
            int r = 4;
            do {
                // The comparison is against the shrinking counter r, which is 4, 3, 2 and then 1.
                if ((seed + x) * 411 >= r) h ^= Integer.rotateLeft(x, h & 31);
                else state = (state << (state & 31)) - (x - h);
            } while (--r > 0);
            state *= state;
            for (int j = 0; j < 2; j++) {
                // Two passes; each recomputes x from state and h and then h from x, so the second
                // pass builds on the first.
                x = state + seed - (h ^ seed);
                h = Integer.rotateLeft(state, seed & 31) - x * x;
            }
            acc = h + (seed ^ h ^ (state ^ h));
        }
        return Integer.rotateLeft(acc, 15) ^ x ^ state;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty words whose
     * concatenation equals that prefix. A word ends when bit 2 of (rotl(acc, 17) - state) ^ mix is
     * clear.
     */
    public List<String> splitWords(String text) {
        int mix = seed, state = Integer.reverseBytes(mix) ^ 0x158AA3ED, acc = 361407469;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = mix + (Integer.bitCount(mix) ^ mix);
            int r = 2;
            // The test comes after the body, so the body runs twice, for r = 2 and r = 1.
            do {
                state ^= (acc | t) ^ acc & 0x3E3 ^ state * t;
                t ^= Integer.rotateLeft(acc, t & 31);
            } while (--r > 0);
            Integer.reverseBytes(t);
            for (int k = 0; k < 4; k++) acc -= state >>> (acc & 31);
            mix = (Integer.bitCount(state) ^ state) + state * acc;
            acc += Integer.rotateLeft(state, c & 31) + (state ^ acc);
            state = (Integer.bitCount(seed) ^ acc) + acc * c;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 17) - state ^ mix) & 4) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128, divided by |state| + 1. The sign is kept
     * because both factor and divisor are positive.
     */
    public double[] weightDoubles(double[] arr) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x158AA2F5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            // k takes the values 2, 1 and 0, giving three guarded updates to state before the
            // element's low bits are mixed in.
            for (int k = 2; k >= 0; k--) {
                if (state - k > mix) state -= seed * 361407221 - Integer.rotateLeft(mix, 21);
                else state = mix << (state & 31);
            }
            int shift = lo & 31;
            state += ((0x158AA2F5 | state) ^ 0x60) + Integer.rotateRight(361407221, shift);
            int t = state ^ lo;
            int u = t - t * t;
            int w = u + (u * 361407221 + (Integer.reverse(seed) ^ state));
            mix = w - Integer.rotateRight(w, shift);
            out[i] = arr[i] * (((Integer.rotateLeft(361407221, 20) + state ^ mix) & 0x7F) + 1.0)
                     / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints to a new array of the same capped length. b and c carry across
     * elements.
     */
    public int[] mapInts(int[] arr) {
        int b = seed, c = Integer.bitCount(b) ^ 0x158AA3BB;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            int v = arr[i];
            int rot = Integer.rotateRight(361407419, seed & 31);
            int t = b + 361407419;
            int u = (c ^ (rot ^ t) | 0x158AA3BB) ^ 0x3B8;
            parts[0] = t * 707;
            parts[1] = Integer.rotateRight(u, b & 31);
            // This is the only place the element enters, and only through its low five bits. So 1
            // and 33 contribute identically given the same state.
            parts[2] = b >>> (v & 31);
            for (int j = 0; j < 3; j++) u += parts[j] ^ u;
            c = u - (0x158AA3BB ^ u);
            res[i] = Integer.rotateLeft(361407419, 13) + c ^ b;
        }
        return res;
    }

    /**
     * Returns the index of the last position, among at most the first 32, whose derived value
     * equals needle. It returns -1 when none does or when haystack is null. needle also seeds b.
     */
    public int locateValue(int[] haystack, int needle) {
        int b = seed ^ needle, c = Integer.reverse(b) ^ 0x158AA579, m = 361407865;
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        int g = -1;
        for (int i = 0; i < count; i++) {
            int v = haystack[i];
            m ^= m + c;
            b ^= c - c;
            for (int j = 0; j < 3; j++) {
                if ((b + j) * 251 >= m) b ^= m + m ^ c + c;
                else m += (c + m) * 879 - (m ^ m);
            }
            c ^= Integer.rotateLeft(m, m & 31);
            if ((Integer.rotateLeft(m, 7) - c ^ b) == needle) g = i;
        }
        return g;
    }

    /**
     * Returns the last matching index among at most the first 32 elements, or -1. Each element
     * enters both t and the final comparison, and b and c carry state forward.
     */
    public int findMatchIndex(int[] haystack, int needle) {
        int b = needle ^ seed, c = 0x158AA364 ^ Integer.reverseBytes(b);
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        int g = -1;
        for (int i = 0; i < count; i++) {
            int v = haystack[i], sh = b & 31;
            int t = b * v + (b << sh);
            int r = 2;
            do {
                if (t - c <= c) t -= (b | b) ^ b & 0x78;
                else c ^= (t ^ c) + (seed + c);
            } while (--r > 0);
            int q = c - Integer.rotateLeft(b, sh);
            b = Integer.rotateLeft(b, t & 31) - b * b;
            c = q ^ q - seed;
            for (int j = 0; j < 2; j++) {
                if (b - j > j) t += Integer.rotateLeft(c, seed & 31);
                else c ^= Integer.reverseBytes(seed) ^ b;
            }
            if ((Integer.rotateLeft(t - (v + c) * 93, 23) ^ b ^ c) == needle) g = i;
        }
        return g;
    }

    /**
     * Maps up to the first 32 ints to a new array. b, c and m carry from element to element.
     */
    public int[] scaleInts(int[] arr) {
        int b = seed, c = Integer.reverseBytes(b) ^ 0x158AA449, m = 361407561;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = m ^ Integer.rotateLeft(c, c & 31);
            int u = b + (b + c ^ t * v);
            int w = u + ((u + u) * 797 + c * v);
            b = w ^ w + w;
            m = t - seed * b;
            // XORing with lowestOneBit clears b's lowest set bit. For example, b = 20 (10100 in
            // binary) gives 16, which is at least 14, so the first branch runs.
            if ((Integer.lowestOneBit(b) ^ b) >= 14) {
                c -= Integer.highestOneBit(m) ^ b;
                b = v + c - (b + m) * 855;
            } else {
                m -= seed * c;
            }
            res[i] = Integer.rotateLeft(m, 10) ^ b ^ c;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty fragments whose concatenation
     * equals that prefix. A fragment ends when bit 0 of the mixed value is clear.
     */
    public String[] splitSegments(String text) {
        int n = seed, c = Integer.bitCount(n) ^ 0x158AA468, m = 361407592;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> frags = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = c + Integer.rotateLeft(c, n & 31);
            int u = Integer.highestOneBit(seed) ^ m;
            int w = n - (u + (n + seed) * 247);
            n = w + (t - w + (t ^ ch));
            // Shift binds tighter than ==, so this compares (m << (t & 31)) with t.
            if (m << (t & 31) == t) {
                m ^= (m ^ ch) + (seed + t) * 767;
                c = t + ((t >>> (ch & 31)) - (n + n));
            } else {
                c = t ^ Integer.rotateRight(n, n & 31) + ((t | m) ^ t & 0x20A);
            }
            int[] parts = {Integer.reverseBytes(n) ^ c, (m | n) ^ m & 0xB6};
            for (int j = 0; j < 2; j++) {
                c += Integer.rotateLeft(n, parts[j] & 31) - (Integer.reverse(m) ^ m);
            }
            acc.append(ch);
            if (((Integer.rotateLeft(m, 21) ^ n ^ c) & 1) == 0) { frags.add(acc.toString()); acc = new StringBuilder(); }
        }
        if (acc.length() > 0) frags.add(acc.toString());
        return frags.toArray(new String[frags.size()]);
    }

    /**
     * Maps up to the first 32 ints to mixed values, then selection-sorts them in place, ascending
     * or descending. Each pass swaps the first extreme value found into position p2, and swaps
     * even when best equals p2.
     */
    public int[] selectSorted(int[] arr, boolean descending) {
        int v = seed, r = Integer.reverseBytes(v) ^ 0x158AA37B, w = 361407355;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int value = arr[i];
            int p = v * seed;
            r ^= (r >> (seed & 31)) + r * p;
            // This is (p - r) & 3; selectors 0 and 1 skip the inner branch.
            int sel = p - r & 3;
            if (sel != 0 && sel != 1) {
                if (sel != 2) Integer.rotateRight(w, seed & 31);
                else r -= p + r + (p ^ value);
            }
            for (int j = 0; j < 2; j++) w += Integer.highestOneBit(w) ^ w;
            v = w + r + ((r | r) ^ r & 0x85);
            res[i] = Integer.rotateLeft(w, 16) + r ^ v;
        }
        int p2 = 0;
        while (p2 < count) {
            int p3 = p2 + 1, best = p2;
            // Strict comparison keeps the earliest of equal extremes as best.
            while (p3 < count) { if (descending ? res[p3] > res[best] : res[p3] < res[best]) best = p3; p3++; }
            int tmp = res[p2]; res[p2] = res[best]; res[best] = tmp; p2++;
        }
        return res;
    }

    /**
     * Creates a new Hasher2 on every call and mixes its twistInt(v) result with the seed. t enters
     * both the starting state and the final expression.
     */
    public int mixWithScrambler(int v) {
        int t = new Hasher2().twistInt(v);
        int k = seed ^ t, n = Integer.reverse(k) ^ 0x158AA5CD, m = 361407949 - t ^ (k ^ n);
        int z = k + ((Integer.reverse(m) ^ n) - (seed + n)), g;
        for (int i = 0; i < 4; i++) m ^= n * z + ((m | n) ^ m & 0x33F);
        g = m - ((n | z) ^ n & 0x276);
        return Integer.rotateLeft(g - (t + n - (g - seed)), 3) ^ z ^ n;
    }

    /**
     * Re-keys every entry of src into a new insertion-ordered map as prefix + key + hex suffix,
     * with state carried across entries. A null src gives an empty map, and a null prefix, key or
     * value is handled as in tagEntries.
     */
    public Map<String, String> prefixEntries(Map<String, String> src, String prefix) {
        int k = seed, n = Integer.bitCount(k) ^ 0x158AA48C, m = 361407628;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (src == null) return res;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = n << (n & 31) ^ (n + seed) * 0x1BD;
            int u = t + (t - code ^ ((k | code) ^ k & 0x126));
            // m ^ m is 0, so w equals m.
            int w = m - (m ^ m);
            n = u + (w - k + (u + u));
            m = w ^ (code ^ w ^ seed + w);
            for (int i = 0; i < 2; i++) {
                k += ((seed | m) ^ m & 0x2F2);
                // Doubling and multiplying twice makes n's low bits zero-heavy; each pass adds at
                // least one more trailing zero.
                n = (n + n) * 0x295;
            }
            String suffix = Integer.toHexString(Integer.rotateLeft(m, 19) ^ k ^ n);
            res.put(pfx + key + suffix, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, processing them
     * last to first. The first output character therefore corresponds to the last kept input
     * character.
     */
    public String scrambleText(String text) {
        int n = seed, c = 0x158AA2D0 ^ Integer.reverse(n);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = (n | n) ^ n & 0xA3;
            for (int r = 0; r < 1; r++) {
                t = seed + c + (c + seed);
                n -= n - r + (n << (t & 31));
            }
            int w = Integer.reverse(c) ^ n;
            int p = t ^ w - (c - seed);
            int q = p - n - (p - seed);
            c = q - (Integer.lowestOneBit(n) ^ n ^ Integer.rotateLeft(n, q & 31));
            // The input character affects its output only as a rotation amount, through ch & 31,
            // before the 6-bit mask and +32 offset.
            out.append((char) (((Integer.rotateLeft(p
                    + (Integer.rotateLeft(c, ch & 31) ^ (Integer.highestOneBit(seed) ^ n)), 22) ^ n ^ c) & 0x3F)
                    + 32));
        }
        return out.toString();
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions. The output length equals
     * min(text.length(), 64), and null text gives an empty string.
     */
    public String rollText(String text) {
        int n = seed, m = Integer.reverse(n) ^ 0x158AA238, c = 361407032;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            // Three passes feed c and m into each other, so both are updated three times per
            // position before n changes.
            for (int j = 0; j < 3; j++) {
                c = c * m ^ n * m;
                m = (m + c) * 209;
            }
            c ^= (n + c) * 363;
            int t = n - (seed + n);
            n = (t ^ ((m + m) * 161 ^ t - m)) + m ^ m + c;
            // The 6-bit mask plus 32 keeps each output character between space and underscore.
            res.append((char) (((Integer.rotateLeft(c, 11) - m ^ n) & 0x3F) + 32));
        }
        return res.toString();
    }
}
