/*
 * Computes deterministic scrambled results from ints, longs, doubles, bytes, strings and string
 * maps, and every routine is keyed by the single seed field. Each method copies seed into a few
 * local state words and mixes them with its arguments using shifts, rotations, bit counts and
 * multiplies. Methods that walk an array or string stop after 32 elements or 64 characters. No
 * method writes seed, so calls need no ordering, and repeating a call with the same arguments
 * gives the same result. The string splitters append each character to a buffer and cut a piece
 * whenever chosen bits of the state are zero.
 */
package app.hash93;

import app.hash108.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, longs, arrays, strings and maps,
 * all keyed by {@link #seed}.
 */
public final class Mixer {

    /**
     * Key read by every method below; none of them assigns it, so it is constant for an instance.
     */
    private int seed = 766623;

    public Mixer() {
    }

    /**
     * Folds up to 32 longs into one long; a null array skips the loop and returns the value built
     * from the initial state words.
     */
    public long foldLongs(long[] arr) {
        int c = seed;
        int e = 416826320;
        int d = Integer.reverseBytes(c) ^ 0x18D843D0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int[] vals = new int[4];
            // Walks the array from index n-1 down to 0, so element order changes the result.
            long raw = arr[n - 1 - i];

            // Folds the long to an int by xoring its high half into its low half; e.g.
            // 0x0000000100000002 gives 3.
            int val = (int) (raw ^ raw >>> 32);

            vals[0] = c >> (seed & 0x1f);
            vals[1] = d - val;
            vals[2] = e ^ d;
            vals[3] = c ^ val;

            for (int k = 0; k < 4; k++) {
                // The e terms cancel, so each pass sets e to -vals[k] - seed modulo 2^32, leaving
                // e = -(c ^ val) - seed after the loop.
                e = e - vals[k] - (e + seed);
            }

            // The low two bits of the shifted d choose one of four updates to the state words.
            switch (d << (seed & 0x1f) & 3) {
                case 0:
                    e -= c - e + Integer.rotateLeft(d, e & 0x1f);
                    break;
                case 1:
                    // The e ^ e term is zero, so this only xors vals[1] into d.
                    d ^= e ^ e ^ vals[1];
                    break;
                case 2:
                    c = c & 0x346 ^ (c | c) ^ d - seed;
                    break;
                default:
                    d = (Integer.reverseBytes(d) ^ d) - (d + val);
                    break;
            }

            int t = d + ((e << (d & 0x1f)) - (e + d) * 683);
            int u = c - ((Integer.highestOneBit(seed) ^ t) + (Integer.bitCount(t) ^ t));
            int w = t - (seed + t) * 283;
            c = u ^ u * e;
            d = w - (w >> (e & 0x1f));
        }

        // Because & binds tighter than ^, the low 32 bits of the result are e and the high 32 bits
        // are (rotateLeft(e, 25) - d) ^ c.
        return (long) (Integer.rotateLeft(e, 25) - d ^ c) << 32 ^ e & 0xFFFFFFFFL;
    }

    /**
     * Scrambles a single int through one keyed round; only the shown arithmetic is involved, so
     * this call cannot throw.
     */
    public int scramble(int input) {
        int a = seed ^ input;
        int b = 0x18D843E8 ^ Integer.reverse(a);
        int c = 416826344 + a * 416826344 - (a + input) + (b - a);

        // Since a ^ a is 0, the pass with i = 1 takes the else branch and updates a, then the pass
        // with i = 0 rotates b into c.
        for (int i = 1; i >= 0; i--) {
            if ((a ^ a) >= i) {
                c ^= Integer.rotateRight(b, seed & 0x1f);
            } else {
                a += (Integer.reverseBytes(a) ^ c) + (Integer.bitCount(a) ^ b);
            }
        }

        int d = c + (c + input);
        return Integer.rotateLeft(d + (input * d ^ (seed ^ a)), 3) - b ^ a;
    }

    /**
     * Splits the reversed first 64 characters into pieces whose concatenation equals that reversed
     * text; null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int wx = 416825547;
        int z = Integer.bitCount(state) ^ 0x18D840CB;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from position len-1 back to 0, so "abc" is consumed as 'c', 'b', 'a'.
            char rev = input.charAt(len - 1 - i);

            for (int k = 2; k >= 0; k--) {
                if ((Integer.reverse(k) ^ wx) < z) {
                    state ^= state + wx;
                } else {
                    z = z & 0x304 ^ (z | k) ^ ((wx | wx) ^ wx & 0x145);
                }
            }

            int t = z & 0x57 ^ (z | seed) ^ wx * state;

            // Compares the mixed state with the character code, so the character only steers which
            // z update runs.
            if (t + state == rev) {
                int u = t ^ (state ^ t) - ((t | t) ^ t & 0x116);
                z = u ^ wx + u;
            } else {
                z = t - (Integer.lowestOneBit(seed) ^ t);
            }

            wx = (wx | state) ^ state & 0xF5;
            int v = state ^ ((wx + wx) * 959 ^ wx << (wx & 0x1f));
            state = v + (z - v) - (z ^ wx);

            chunk.append(rev);

            // A piece ends when bit 2 of the mixed value is zero, so pieces can be a single
            // character.
            if (((Integer.rotateLeft(wx, 29) - z ^ state) & 4) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Keeps the trailing characters that no split point closed.
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Maps the first 32 ints to mixed values and returns those values sorted, not the inputs
     * themselves; null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int v = 416826312;
        int d = Integer.bitCount(state) ^ 0x18D843C8;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int u = state + Integer.rotateRight(state, d & 0x1f) - (d + v);

            for (int j = 0; j < 2; j++) {
                int shift = u & 0x1f;
                if (v >>> shift <= d) {
                    u ^= (u ^ seed) - (Integer.bitCount(seed) ^ v);
                } else {
                    v += v << shift ^ v - u;
                }
            }

            d ^= (u | d) ^ u & 0x2B5;
            // Each input x enters only here, through state, which also feeds the next element's
            // mixing.
            state = u ^ Integer.rotateRight(u, u & 0x1f) - (x + u);

            result[i] = Integer.rotateLeft(v, 27) + d ^ state;
        }

        // Selection sort on the mixed values.
        for (int i = 0; i < n; i++) {
            // Selection sort: pick starts at i and moves to any later smaller (or larger, when
            // descending) value, and the swap is a no-op when pick stays at i.
            int k = i + 1;
            int pick = i;
            for (int j = k; j < n; j++) {
                if (descending ? result[j] > result[pick] : result[j] < result[pick]) {
                    pick = j;
                }
            }
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }

        return result;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a positive factor, so signs, zeros,
     * infinities and NaN pass through with their sign unchanged.
     */
    public double[] scaleDoubles(double[] vals) {
        int x = seed;
        int z = 416826054;
        int y = Integer.reverse(x) ^ 0x18D842C6;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern as mixing input.
            int bits = (int) Double.doubleToLongBits(vals[i]);

            int mixed = z - (z + bits) * 263 ^ (y + y) * 419;

            for (int j = 2; j >= 0; j--) {
                mixed -= mixed << (j & 0x1f) < 18 ? mixed - bits - y * y : (mixed | mixed) ^ mixed & 0xA4 ^ mixed - x;
            }

            for (int j = 0; j < 2; j++) {
                mixed += mixed + x;
                // The (y ^ y) term is zero, so x only toggles the lowest set bit of y, and y = 0
                // leaves x unchanged.
                x = x ^ Integer.lowestOneBit(y) ^ (y ^ y);
            }

            z = mixed ^ (x ^ mixed ^ x * mixed);
            y = x - bits ^ (x << (bits & 0x1f) ^ ((x | z) ^ x & 0xF2));

            // The masked term lies in 0..127, so the numerator factor is 1 to 128, divided by |y|
            // + 1, which is at least 1.
            res[i] = vals[i] * (((Integer.rotateLeft(z, 29) + y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return res;
    }

    /**
     * Copies entries into a new insertion-ordered map, appending a hex suffix to each key; null
     * input returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int z = 416826119;
        int y = Integer.reverseBytes(x) ^ 0x18D84307;
        Map<String, String> m = new LinkedHashMap<>();
        if (input == null) return m;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into "null".
            String key = String.valueOf(e.getKey());

            int h = key.hashCode();
            // The suffix depends on the key hash and on state left by earlier entries, so
            // reordering the input map changes suffixes.
            int ny = y + ((y + h) * 527 - Integer.rotateLeft(x, z & 0x1f));

            for (int j = 0; j < 2; j++) {
                z -= Integer.rotateLeft(z, h & 0x1f) ^ Integer.rotateRight(ny, z & 0x1f);
                x ^= x + z;
            }

            y = ny - ((x | ny) ^ x & 0x127 ^ z >>> (seed & 0x1f))
                    ^ (x >>> (z & 0x1f)) - (z ^ Integer.lowestOneBit(z));
            z = h * y - (y + x) * 63;
            if ((Integer.highestOneBit(seed) ^ z) == y) {
                x = (x >>> (seed & 0x1f)) + (x ^ Integer.bitCount(x));
                y += (y + y) * 457 + (seed + z) * 933;
            } else {
                x += (y | y) ^ y & 0xEB;
            }

            // toHexString prints the int as unsigned hex without leading zeros, one to eight
            // digits.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(z, 9) - y ^ x);
            // If two entries produce the same new key, put keeps the later value.
            m.put(newKey, String.valueOf(e.getValue()));
        }
        return m;
    }

    /**
     * Mixes up to 32 bytes under the key input ^ seed, one output byte per input byte; null gives
     * an empty array.
     */
    public byte[] mixBytes(byte[] arr, int input) {
        int k = input ^ seed;
        int d = 416826025;
        int s = Integer.bitCount(k) ^ 0x18D842A9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int xk = k ^ ((d | seed) ^ d & 0x388 ^ ((s | seed) ^ s & 0xB3));

            s -= (seed + s) * 677;
            int shift = xk & 0x1f;
            // The byte is sign-extended before Integer.reverse, so negative bytes set the low bits
            // of the reversed word.
            d = (s << shift) + (d - ((xk + d) * 433 ^ d - xk) ^ Integer.reverse(b));

            // The low two bits select which state word is adjusted this step.
            switch ((Integer.reverseBytes(b) ^ xk) & 3) {
                case 0:
                    d += ((xk | s) ^ xk & 0xC5) + (Integer.bitCount(d) ^ s);
                    break;
                case 1:
                    s += xk << shift;
                    break;
                case 2:
                    xk += (d >> (s & 0x1f)) - (xk >> shift);
                    break;
                default:
                    xk ^= b;
                    break;
            }

            if (s * seed <= b) {
                k = xk + ((d << (seed & 0x1f)) + ((seed | xk) ^ xk & 0x31C)) - (d + s + s * s);
            } else {
                k = xk ^ (b ^ d);
            }

            // The cast keeps the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(d, 26) ^ k ^ s);
        }

        return res;
    }

    /**
     * Splits the first 64 characters in forward order into pieces that concatenate back to that
     * prefix; null or empty input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int v = 416826195;
        int k = Integer.bitCount(state) ^ 0x18D84353;

        // Initialize input if null
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);

            // x ^ k equals k exactly when x is zero, so this branch runs whenever
            // reverseBytes(seed) is nonzero.
            if ((Integer.reverseBytes(seed) ^ k) != k) {
                state -= state * ch ^ ((seed | state) ^ state & 0x5C);
                k += v;
            } else {
                state ^= (k + state) * 269;
            }

            int t = k + v * k;
            int u = v - (t & 0x17 ^ (t | state) ^ Integer.rotateRight(v, v & 0x1f));
            int rotated = Integer.rotateLeft(state, u & 0x1f);
            k = rotated - u * seed;
            v = u + (k - seed);

            builder.append(ch);

            // A piece ends when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(v, 31) ^ state ^ k) & 6) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes two ints; they start combined as a ^ b ^ seed, but a alone also sets a shift inside
     * the loop.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int c = Integer.bitCount(h);
        int p2 = 416826342;
        int p1 = c ^ 0x18D843E6;
        int mixed = h ^ p1 * seed;
        int temp = mixed + 416826342;
        // temp - temp is zero, so x starts equal to mixed.
        int x = mixed + (temp - temp);

        switch (c & 3) {
            case 0:
                p1 += x << (x & 0x1f);
                break;
            case 1:
                p2 = 416826342 - (416826342 << (seed & 0x1f));
                break;
            case 2:
                x = (x + 416826342) * 975 + (416826342 >> (p1 & 0x1f));
                break;
            default:
                p1 += (0x18D843E6 | seed) ^ 0x2A2;
                break;
        }

        for (int i = 0; i < 3; i++) {
            if (p2 - p1 > x) {
                p2 = p1 << (a & 0x1f);
            } else {
                // The shift grows with i: 0 on the first pass, then 1, then 2, with sign
                // extension.
                x >>= i & 0x1f;
            }
        }

        int k = (x | x) ^ x & 0x290 ^ p1 >> (seed & 0x1f);
        return Integer.rotateLeft((k ^ k << (seed & 0x1f)) - (x - seed), 17) + p1 ^ x;
    }

    /**
     * Splits the reversed first 64 characters into a list; null or empty input gives an empty
     * list.
     */
    public List<String> splitWords(String input) {
        int keyLocal = seed;
        Integer.reverse(keyLocal);

        if (input == null) input = "";

        int length = Math.min(input.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(((length - 1) - idx));

            for (int j = 0; j < 2; j++) {
            }

            int k = seed * keyLocal;

            cur.append(ch);

            // k and keyLocal do not change inside the loop, so this test gives one result for
            // every character: either each character becomes its own word or the whole reversed
            // text is one word.
            boolean check = ((Integer.rotateLeft(416825981, 25) + k ^ keyLocal) & 5) == 0;
            if (check) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            res.add(cur.toString());
        }

        return res;
    }

    /**
     * Hashes the first 64 characters under seedX ^ seed; null counts as empty and returns the
     * value built from the initial state words.
     */
    public int hashStringSeeded(String str, int seedX) {
        int v = seedX ^ seed;
        int a2 = 416825668;
        int a1 = Integer.reverse(v) ^ 0x18D84144;

        if (str == null) str = "";
        int sz = Math.min(str.length(), 64);

        for (int idx = 0; idx < sz; idx++) {
            char ch = str.charAt(idx);

            for (int j = 0; j < 2; j++) {
                a2 = a2 * v + (v >>> (seed & 0x1f));
            }

            int t = v + (a2 ^ v);
            a1 ^= Integer.rotateLeft(t, a2 & 0x1f) ^ a1 * a2;

            boolean change = ((a1 | t) ^ a1 & 0x30B) < t;
            if (change) {
                a2 = (a2 ^ a1) - (a1 + t);
            } else {
                a1 ^= (a2 | a1) ^ a2 & 0x104 ^ (Integer.reverse(seed) ^ a2);
            }

            a2 -= t - a1;
            // Each character enters only through highestOneBit, so characters with the same top
            // bit, such as 'a' (0x61) and 'b' (0x62), both giving 0x40, feed in the same value.
            v = t - (Integer.highestOneBit(ch) ^ a1);
        }

        return Integer.rotateLeft(a2, 31) - a1 ^ v;
    }
}
