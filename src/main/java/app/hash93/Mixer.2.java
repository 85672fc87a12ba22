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
     * Every method reads this field at call time and none assigns it. Outputs repeat only while
     * seed keeps its value; changing it changes every result.
     */
    public int seed;
    public final long baseKey;

    /**
     * Every new instance starts from the same fixed seed, so two fresh Mixers give identical
     * outputs.
     */
    public Mixer() {
        this.seed = 766623;
        this.baseKey = 416825405L;
    }

    public int mixInt(int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x18D841AB;
        int c = a - b * a;
        int d = 416825771 - (seed ^ b);

        for (int i = 0; i < 1; i++) {
            b -= d << (input & 0x1f);
            // & binds tighter than ^, so only b is masked here: (seed | b) ^ (b & 0x22B). Every "x
            // ^ y & mask" in this class reads the same way.
            d += (seed | b) ^ b & 0x22B;
        }

        int e = c * c;
        for (int i = 2; i > 0; i--) {
            if ((c ^ b) > b) {
                c *= b;
            } else {
                c -= (c + i) * 133 + ((seed | e) ^ e & 0x1C5);
            }
        }

        // + binds tighter than ^, so this is (rotateLeft(e, 13) + b) ^ c.
        return Integer.rotateLeft(e, 13) + b ^ c;
    }

    public long hashMatrix(int[][] grid) {
        int state = seed;
        int sum = 416825854;
        int xorVal = Integer.bitCount(state) ^ 0x18D841FE;
        // A null grid counts as empty, leaving only the seed-derived state. At most 16 rows and 16
        // columns per row are read. Null rows are skipped, and ragged rows use their own width.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within each row, columns are visited right to left; rows go top to bottom.
                int val = grid[i][cols - 1 - j];

                int temp = sum ^ (seed + sum ^ (xorVal + val) * 703);

                if (temp >>> (state & 0x1f) == temp) {
                    xorVal -= xorVal - state - ((val | xorVal) ^ xorVal & 0x1D4);
                    sum = temp - (temp * state + (state ^ temp));
                } else {
                    sum = temp + (Integer.reverseBytes(xorVal) ^ xorVal);
                }

                for (int k = 0; k < 4; k++) {
                    if (sum * sum != sum) {
                        xorVal += (state | state) ^ state & 0x18;
                    } else {
                        xorVal -= (state + sum) * 53;
                    }
                }

                xorVal = xorVal - (xorVal + state + (sum ^ seed)) ^ (state + sum) * 137 - (seed + sum) * 185;
            }
        }

        // This packs two ints into one long. << binds tighter than ^, and & binds tighter than ^,
        // so it reads (high << 32) ^ (sum & 0xFFFFFFFFL). The mask stops a negative sum from
        // sign-extending over the high half: with sum = -1 and no mask, every upper bit would be
        // set.
        return (long) (Integer.rotateLeft(sum, 30) - xorVal ^ state) << 32 ^ sum & 0xFFFFFFFFL;
    }

    public List<Long> generateLongList(int size) {
        int z = 416825933;
        int y = Integer.bitCount(seed ^ size) ^ 0x18D8424D;
        List<Long> list = new ArrayList<>();
        // Negative sizes give an empty list and sizes above 64 are capped. The list always holds
        // exactly min(64, max(0, size)) elements.
        int count = Math.min(64, Math.max(0, size));

        for (int i = 0; i < count; i++) {
            int[] arr = new int[3];
            int a = y - y * y;
            int b = z ^ a;

            arr[0] = Integer.rotateRight(a, i & 0x1f);
            arr[1] = z * a;
            arr[2] = Integer.rotateLeft(b, b & 0x1f);

            for (int j = 0; j < 3; j++) {
                z -= ((arr[j] | b) ^ b & 0xF0) - (a - b);
            }

            y = a ^ b - b;
            // Same high/low packing as hashMatrix. Each element also depends on every earlier one
            // through z and y.
            list.add(Long.valueOf((long) (b ^ Integer.rotateLeft(z, 5) + y) << 32 ^ z & 0xFFFFFFFFL));
        }

        return list;
    }

    public long foldLongs(long[] arr) {
        int c = seed;
        int e = 416826320;
        int d = Integer.reverseBytes(c) ^ 0x18D843D0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int[] vals = new int[4];
            // Elements are read from last to first. Only the first 32 elements of the array take
            // part.
            long raw = arr[n - 1 - i];

            // This folds the long to an int by xoring its halves, e.g. 0x00000001_00000002 becomes
            // 3. Values whose halves are swapped fold to the same int.
            int val = (int) (raw ^ raw >>> 32);

            vals[0] = c >> (seed & 0x1f);
            vals[1] = d - val;
            vals[2] = e ^ d;
            vals[3] = c ^ val;

            for (int k = 0; k < 4; k++) {
                e = e - vals[k] - (e + seed);
            }

            switch (d << (seed & 0x1f) & 3) {
                case 0:
                    e -= c - e + Integer.rotateLeft(d, e & 0x1f);
                    break;
                case 1:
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

        // Same high/low packing as hashMatrix: e fills the low 32 bits unmasked by sign.
        return (long) (Integer.rotateLeft(e, 25) - d ^ c) << 32 ^ e & 0xFFFFFFFFL;
    }

    public long mixLongs(long[] arr) {
        int c = seed;
        int e = 416825899;
        int d = Integer.bitCount(c) ^ 0x18D8422B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read from last to first, with the same 32-element cap and xor fold as
            // foldLongs.
            long raw = arr[n - 1 - i];

            int val = d ^ ((int) (raw ^ raw >>> 32) ^ c);

            e = seed + c;

            for (int k = 0; k < 1; k++) {
                c = c - ((val | e) ^ val & 0x366) + (val + k);
            }

            d = val + (c << (c & 0x1f));

            if (e * 761 < 16) {
                e -= (c | e) ^ e & 0x36C ^ (d ^ d);
            } else {
                Integer.rotateLeft(e, e & 0x1f);
            }

            c = (e ^ e) + (d + d);
        }

        return (long) (Integer.rotateLeft(e, 7) + d ^ c) << 32 ^ e & 0xFFFFFFFFL;
    }

    public int scramble(int input) {
        int a = seed ^ input;
        int b = 0x18D843E8 ^ Integer.reverse(a);
        int c = 416826344 + a * 416826344 - (a + input) + (b - a);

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

    public String[] splitChunks(String input) {
        int state = seed;
        int wx = 416825547;
        int z = Integer.bitCount(state) ^ 0x18D840CB;
        // A null input is handled as empty and yields an empty array. Only the first 64 chars are
        // used.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Chars are taken last to first, so the returned pieces concatenate to the first 64
            // chars reversed; "abc" gives pieces that join to "cba". Reversal is per char, so a
            // surrogate pair comes out with its halves swapped.
            char rev = input.charAt(len - 1 - i);

            for (int k = 2; k >= 0; k--) {
                if ((Integer.reverse(k) ^ wx) < z) {
                    state ^= state + wx;
                } else {
                    z = z & 0x304 ^ (z | k) ^ ((wx | wx) ^ wx & 0x145);
                }
            }

            int t = z & 0x57 ^ (z | seed) ^ wx * state;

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

            // A piece is closed only after the current char has been appended, so no piece is ever
            // empty.
            if (((Integer.rotateLeft(wx, 29) - z ^ state) & 4) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // This flushes the trailing piece. The length check keeps an empty string out of the
        // result, so empty input gives a zero-length array.
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int v = 416826312;
        int d = Integer.bitCount(state) ^ 0x18D843C8;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // arr is only read. The result is a new array of min(length, 32) mixed values, and those
        // values, not the inputs, are what gets sorted.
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
            state = u ^ Integer.rotateRight(u, u & 0x1f) - (x + u);

            result[i] = Integer.rotateLeft(v, 27) + d ^ state;
        }

        // Selection sort on the mixed values.
        for (int i = 0; i < n; i++) {
            // The scan starts after i. pick stays i when nothing beats result[i], and the swap is
            // then a no-op. With n at most 32, the quadratic cost stays bounded.
            int k = i + 1;
            int pick = i;
            for (int j = k; j < n; j++) {
                // descending picks the largest remaining value, otherwise the smallest. The strict
                // comparison keeps the first of several equal values.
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

    public double[] scaleDoubles(double[] vals) {
        int x = seed;
        int z = 416826054;
        int y = Integer.reverse(x) ^ 0x18D842C6;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. 1.0 and 2.0 both
            // have all-zero low bits, so they enter the mix identically.
            int bits = (int) Double.doubleToLongBits(vals[i]);

            int mixed = z - (z + bits) * 263 ^ (y + y) * 419;

            for (int j = 2; j >= 0; j--) {
                // The shift runs before <, so the test is (mixed << j) < 18. In the other branch
                // only the middle mixed is masked with 0xA4.
                mixed -= mixed << (j & 0x1f) < 18 ? mixed - bits - y * y : (mixed | mixed) ^ mixed & 0xA4 ^ mixed - x;
            }

            for (int j = 0; j < 2; j++) {
                mixed += mixed + x;
                x = x ^ Integer.lowestOneBit(y) ^ (y ^ y);
            }

            z = mixed ^ (x ^ mixed ^ x * mixed);
            y = x - bits ^ (x << (bits & 0x1f) ^ ((x | z) ^ x & 0xF2));

            // The factor is 1..128 divided by |y| + 1, which is at least 1. So the sign of vals[i]
            // is kept, and zero, NaN and infinities come out unchanged. y is widened to double
            // before Math.abs, so Integer.MIN_VALUE yields 2147483648.0 and never a negative
            // divisor.
            res[i] = vals[i] * (((Integer.rotateLeft(z, 29) + y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return res;
    }

    public int[] transformInts(int[] arr) {
        int x = seed;
        int z = 416825436;
        int y = Integer.reverseBytes(x) ^ 0x18D8405C;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            for (int j = 0; j < 1; j++) {
                y -= (z + val) * 63 ^ (z ^ seed);
                z ^= y * z - seed * y;
            }

            x -= (x >>> (seed & 0x1f)) + (x + seed);
            int t = (seed ^ (y ^ seed)) - (x << (y & 0x1f));
            z = t ^ (x ^ t ^ (x + t) * 649);

            out[i] = Integer.rotateLeft(z, 14) ^ x ^ y;
        }

        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int z = 416826119;
        int y = Integer.reverseBytes(x) ^ 0x18D84307;
        // LinkedHashMap keeps the input's iteration order. A null input returns this empty map;
        // the input map is never modified.
        Map<String, String> m = new LinkedHashMap<>();
        if (input == null) return m;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(e.getKey());

            int h = key.hashCode();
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

            // Each key gets a hex suffix from the mix. If two entries produce the same new key,
            // they collapse and the later value wins. Values also pass through String.valueOf, so
            // a null value becomes "null".
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(z, 9) - y ^ x);
            m.put(newKey, String.valueOf(e.getValue()));
        }
        return m;
    }

    public int hashString(String s, int seedIn) {
        int a = seedIn ^ seed;
        int d = 416825894;
        int b = Integer.reverseBytes(a) ^ 0x18D84226;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int j = 1; j >= 0; j--) {
                d = (d ^ d - b) + (a + j + (a >>> (a & 0x1f)));
            }

            int t = a ^ d;
            int c = (seed + d) * 325;
            int doubled = t + t;
            int u = t - (doubled ^ doubled);
            a = c - ((d << (u & 0x1f)) + Integer.rotateLeft(d, ch & 0x1f));

            switch (((u | seed) ^ u & 0xBE) & 3) {
                case 0:
                    a += (d + a) * 995;
                    break;
                case 1:
                    u -= (d + a) * 701;
                    break;
                case 2:
                    d -= seed ^ d;
                    break;
                default:
                    a = (Integer.reverse(seed) ^ a) + a * seed;
                    break;
            }

            b = u ^ (Integer.bitCount(a) ^ u) - (Integer.reverseBytes(u) ^ d);
        }
        return Integer.rotateLeft(d, 12) - b ^ a;
    }

    public long[] cumulativeLongs(int[] vals) {
        int e = seed;
        int g = 416826136;
        int f = Integer.reverseBytes(e) ^ 0x18D84318;

        int n = vals == null ? 0 : Math.min(vals.length, 32);

        long[] out = new long[n];
        // acc is a running total, so out[i] is the sum of the first i + 1 mixed longs. Overflow
        // wraps silently.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int t = g + ((f + g) * 751 ^ Integer.rotateRight(f, seed & 0x1f));
            e ^= t ^ t;

            for (int j = 0; j < 3; j++) {
                int shift = e & 0x1f;
                int u = (t << shift) + (f + e);
                f = ((u | t) ^ u & 0x310) - Integer.rotateLeft(e, shift);
            }

            g = t + ((f | e) ^ f & 0x2C5);
            int w = f ^ (f + v) * 117;
            f = w + (w - seed + (v + g));

            acc += (long) (Integer.rotateLeft(g, 29) - f ^ e) << 32 ^ g & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    public double[] normalizeDoubles(double[] arr) {
        int a = seed;
        int d = 416825541;
        int c = Integer.bitCount(a) ^ 0x18D840C5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] r = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            // As in scaleDoubles, only the low 32 bits of the bit pattern reach the mix.
            int bits = (int) Double.doubleToLongBits(v);

            a = (a + ((d | d) ^ d & 0x3AE) + c) * 747 - ((d | c) ^ d & 0xDD) - (d + c);
            c += ((c | bits) ^ c & 0x6B) - (c ^ seed);

            switch (a + bits & 3) {
                case 0:
                    a -= ((d | seed) ^ d & 0x239) + a * c;
                    break;
                case 1:
                    a -= c + d;
                    break;
                case 2:
                    c ^= Integer.rotateLeft(d, d & 0x1f);
                    break;
                case 3:
                    c -= (bits | a) ^ a & 0x24B;
                    break;
                default:
                    d = (a + c) * 661;
                    break;
            }

            // Same scaling rule as scaleDoubles: a factor of 1..128 over |c| + 1, so the sign of v
            // is kept.
            r[i] = v * (((Integer.rotateLeft(d, 27) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return r;
    }

    public byte[] mixBytes(byte[] arr, int input) {
        int k = input ^ seed;
        int d = 416826025;
        int s = Integer.bitCount(k) ^ 0x18D842A9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended wherever it meets int arithmetic, so 0x80 enters as -128.
            byte b = arr[i];
            int xk = k ^ ((d | seed) ^ d & 0x388 ^ ((s | seed) ^ s & 0xB3));

            s -= (seed + s) * 677;
            int shift = xk & 0x1f;
            d = (s << shift) + (d - ((xk + d) * 433 ^ d - xk) ^ Integer.reverse(b));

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

            // The cast keeps only the low 8 bits of the mix.
            res[i] = (byte) (Integer.rotateLeft(d, 26) ^ k ^ s);
        }

        return res;
    }

    public int[] hashBuckets12(String input) {
        int m = seed;
        int n = 416825408;
        int k = Integer.reverseBytes(m) ^ 0x18D84040;
        // p sets both the array length and the modulus below, so the two must stay equal.
        int p = 12;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[p];

        for (int i = 0; i < len; i++) {
            char c = input.charAt((len - 1) - i);

            int t = k - Integer.rotateLeft(n, seed & 0x1f);
            m = m + seed + Integer.rotateLeft(t, c & 0x1f);
            k = t + ((n ^ n) - (Integer.lowestOneBit(t) ^ m));

            for (int j = 4; j > 0; j--) {
                m = (n + k) * 353 - (k >>> (m & 0x1f));
                n += (k + j) * 615;
            }

            n += c ^ n ^ n >>> (seed & 0x1f);

            // Clearing the sign bit keeps the index in 0..11. Java's % keeps the sign of the
            // dividend, so -7 % 12 would be -7 and the array access would throw.
            int idx = ((Integer.rotateLeft(n, 23) + k ^ m) & Integer.MAX_VALUE) % p;
            // Each character adds 1 to 4 to one bucket, so the bucket total lies between len and 4
            // * len.
            int inc = (k & 3) + 1;
            buckets[idx] += inc;
        }

        return buckets;
    }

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
            // Chars are read in order, so the pieces concatenate back to the first 64 chars of
            // input.
            char ch = input.charAt(i);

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

    public Map<Integer, List<Integer>> groupByBucket16(int[] arr) {
        int state = seed;
        int n1 = 416825632;
        int n2 = Integer.reverseBytes(state) ^ 0x18D84120;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        // Buckets appear in first-seen order, and only once they receive a value.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            n2 += Integer.rotateLeft(n1, n1 & 0x1f);
            int mixed = n1 + (n2 + n1 ^ n2 >>> (seed & 0x1f));
            int t = state - (n2 - n2 + ((mixed | v) ^ mixed & 0x1C7));
            int u;
            if ((t ^ v) > mixed) {
                u = t - (t + mixed - ((n2 | seed) ^ n2 & 0x374));
                mixed += n2 + mixed - (seed + n2) * 619;
            } else {
                u = t - (n2 * t ^ (n2 + mixed) * 997);
            }

            state = u - Integer.rotateLeft(u, u & 0x1f);
            n1 = mixed ^ mixed - seed;

            // The sign bit is cleared before % 16, so keys are 0..15.
            int idx = ((Integer.rotateLeft(n1, 25) - n2 ^ state) & Integer.MAX_VALUE) % 16;

            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            // The stored value is v ^ n2, not v itself, so group members cannot be read back as
            // the original inputs.
            list.add(v ^ n2);
        }

        return map;
    }

    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int c = Integer.bitCount(h);
        int p2 = 416826342;
        int p1 = c ^ 0x18D843E6;
        int mixed = h ^ p1 * seed;
        int temp = mixed + 416826342;
        int x = mixed + (temp - temp);

        // c is a bit count in 0..32, so c & 3 can select any case.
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
                x >>= i & 0x1f;
            }
        }

        int k = (x | x) ^ x & 0x290 ^ p1 >> (seed & 0x1f);
        return Integer.rotateLeft((k ^ k << (seed & 0x1f)) - (x - seed), 17) + p1 ^ x;
    }

    public int[] countBuckets9(String s) {
        int state = seed;
        int x = 416825646;
        int y = Integer.reverseBytes(state) ^ 0x18D8412E;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);

            for (int j = 1; j >= 0; j--) {
                if (((y | x) ^ y & 0x26D) != x) {
                    y -= Integer.reverseBytes(c) ^ state;
                } else {
                    state -= state + y ^ y - j;
                }
            }

            int[] pair = new int[2];
            int n = y + ((y + c) * 809 + x * y);
            pair[0] = n + c;
            pair[1] = n - c;

            for (int j = 0; j < 2; j++) {
                state ^= Integer.reverse(pair[j]) ^ n;
            }

            x ^= seed * x;
            int t = (x + state) * 779;
            y = t + (x ^ t ^ (state + t) * 413);

            // The sign bit is cleared before % 9, so the index stays in 0..8.
            int idx = ((Integer.rotateLeft(x, 23) + y ^ state) & Integer.MAX_VALUE) % 9;
            int inc = (y & 3) + 1;
            buckets[idx] += inc;
        }

        return buckets;
    }

    public long pairHash(int a, int b) {
        int h = a ^ b ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x18D841E6;
        int j = 416825830 + (r ^ h);
        int k = r - (r + j ^ ((h | a) ^ h & 0x22A));

        switch ((k ^ a) & 3) {
            case 0:
                k -= j >> (seed & 0x1f) ^ j >>> (j & 0x1f);
                break;
            case 1:
                Integer.reverse(h);
                break;
            default:
                k -= k + j ^ (seed ^ k);
                break;
        }

        int m = k * k + (j >> (j & 0x1f));
        int q = k ^ (Integer.highestOneBit(seed) ^ j) - (m - m);

        // The cast to long comes before Math.abs, so a = Integer.MIN_VALUE gives 2147483648
        // instead of staying negative. Adding (m & 0xFF) + 1 keeps both operands at least 1, so
        // the loop never takes a remainder by zero.
        long aa = Math.abs((long) a) + (m & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (j & 0xFF) + 1L;

        // Euclid's algorithm; the last non-zero remainder is the gcd.
        while (true) {
            // Worked example: aa = 12 and bb = 18 give remainders 12, 6 and 0, so prev = 6 is the
            // value mixed into the return. Operands stay at or below 2^31 + 256, well inside long
            // range.
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (m ^ Integer.rotateLeft(j, 19) + q);
            }
            bb = prev % aa;
        }
    }

    public int foldInt(int input) {
        int a = seed ^ input;
        int bitCount = Integer.bitCount(a);
        int b = 416826050;
        int c = bitCount ^ 0x18D842C2;
        Integer.reverse(input);

        for (int i = 0; i < 2; i++) {
            a = (a ^ Integer.highestOneBit(seed)) + ((a | c) ^ a & 0x3AF);
        }

        int sel = bitCount & 3;
        switch (sel) {
            case 0:
                b = 0x18D842C2 ^ c - a - (a >>> (a & 0x1f));
                break;
            case 1:
                a ^= c + 416826050;
                break;
            case 2:
                c ^= (seed + c) * 545;
                break;
            default:
                a += sel != 3 ? seed : (input + a) * 119 ^ (c + input) * 293;
                break;
        }

        int d = c + (b + c);
        int e = d + ((d | a) ^ d & 0x200 ^ (Integer.lowestOneBit(a) ^ d));
        return seed ^ e ^ a ^ Integer.rotateLeft(b, 16) ^ e;
    }

    public int rehashInt(int input) {
        int h = new IntHasher2().hash(input);
        int a = seed ^ h;
        int b = 0x18D840F0 ^ Integer.reverse(a);
        int c = b - seed * b;
        int d = c << (c & 0x1f);
        int e = d ^ d ^ a << (h & 0x1f);

        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(e, seed & 0x1f) >= e) {
                c -= a >>> (c & 0x1f);
            } else {
                c ^= a;
            }
        }

        int f = Integer.lowestOneBit(c) ^ c;
        return Integer.rotateLeft(e + ((h | c) ^ c & 0xB0 ^ Integer.rotateRight(c, f & 0x1f)), 15) - c ^ f;
    }

    public int[] countBuckets6(String input) {
        int state = seed;
        int x = 416825610;
        int y = Integer.bitCount(state) ^ 0x18D8410A;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int t = x ^ ch;
            y = y - (y - y ^ t) + (x - ch);
            x += ((x | seed) ^ x & 0x3CA) + t;

            if (Integer.rotateLeft(state, seed & 0x1f) >= x) {
                x = x >> (state & 0x1f) ^ Integer.rotateLeft(y, ch & 0x1f);
            } else {
                y += x - x ^ y;
            }

            state -= (Integer.lowestOneBit(state) ^ state) - (ch + y);
            // The sign bit is cleared before % 6, so the index stays in 0..5. Each char adds 1 to
            // 4.
            buckets[((Integer.rotateLeft(x, 3) ^ state ^ y) & Integer.MAX_VALUE) % 6] += (y & 3) + 1;
        }

        return buckets;
    }

    public String encodeChars(String input) {
        int x = 416825537;
        int y = Integer.reverse(seed) ^ 0x18D840C1;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();

        // One output char is produced per input char, so the result length is min(length, 64).
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int t = y + (y ^ seed);
            int u = x + x - (x >>> (t & 0x1f));
            int w = t - (x + t - (u ^ u));

            switch ((x ^ x) & 3) {
                case 0:
                    u += Integer.rotateRight(u, w & 0x1f);
                    break;
                case 1:
                    x = (x & 0xE2 ^ (seed | x)) + (x >> (w & 0x1f));
                    break;
                default:
                    u = (Integer.lowestOneBit(x) ^ x) + (w << (u & 0x1f));
                    break;
            }

            int[] parts = {u - seed, w - ch};
            for (int j = 0; j < 2; j++) {
                int r = Integer.reverseBytes(u) ^ w;
                x = x ^ Integer.lowestOneBit(parts[j]) ^ r;
            }

            y = w + ((w | x) ^ w & 0x11);

            // Maps each character into the printable range 32..95.
            builder.append((char) (((Integer.rotateLeft(x, 17) - y ^ u) & 0x3F) + 32));
        }

        return builder.toString();
    }

    public int hashStringTail(String s, int seedIn) {
        int a = seedIn ^ seed;
        int b = 416826065;
        int c = Integer.reverseBytes(a) ^ 0x18D842D1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            b -= (c + b) * 759;
            c = b >> (b & 0x1f);
            a ^= c - b;
            Integer.rotateRight(b, a & 0x1f);
            for (int j = 0; j < 3; j++) {
                a = c >>> (seed & 0x1f);
            }
        }

        return Integer.rotateLeft(b, 19) ^ a ^ c;
    }

    public Map<String, Integer> countSuffixed(String[] items) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x18D843F0;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();

            for (int j = 3; j > 0; j--) {
                if (((x | 0x18D843F0) ^ x & 0x1FB) >= j) {
                    x += (x + state) * 421;
                } else {
                    state += (x + state) * 479;
                }
            }

            Integer.highestOneBit(x);

            for (int j = 0; j < 3; j++) {
                state ^= ((state | state) ^ state & 0x91) + (Integer.bitCount(416826352) ^ x);
            }

            state += Integer.rotateRight(x, 16) - x * 416826352;
            Integer.reverseBytes(state);
            x = 416826352 >> (h & 0x1f);

            // Items are trimmed, null counts as "", and the suffix is the hex of 0..31, one or two
            // digits long. Because the suffix length varies, different items can share a key: "x1"
            // + "0" and "x" + "10" both give "x10".
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(416826352, 2) + x ^ state) & 0x1f);

            // Repeated keys accumulate: the first occurrence stores 1 and each later one adds 1.
            Integer prev = map.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }

        return map;
    }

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

            // k and keyLocal never change inside the loop, so check has the same value for every
            // char. Either each char becomes its own piece, or the whole reversed prefix is one
            // piece.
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

    public String[] splitByFlag(String input) {
        int u = seed;
        int x = 416825829;
        int v = Integer.bitCount(u) ^ 0x18D841E5;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> seg = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Chars are read last to first, so the pieces join to the reversed first 64 chars.
            char c = input.charAt(((len - 1) - i));

            int t = u ^ u + v - x * v;
            int w = t - (Integer.rotateLeft(x, seed & 0x1f) ^ (t ^ x));
            u = (v >>> (w & 0x1f)) - ((w | x) ^ x & 0x202);
            x ^= x - v;
            v = Integer.rotateLeft(v - Integer.rotateLeft(x, seed & 0x1f), seed & 0x1f);

            cur.append(c);

            boolean isBoundary = ((Integer.rotateLeft(x, 3) ^ u ^ v) & 2) == 0;
            if (isBoundary) {
                seg.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            seg.add(cur.toString());
        }

        return seg.toArray(new String[seg.size()]);
    }

    public long hashLongArray(long[] input) {
        int key = seed;
        int p = 416825473;
        int n = Integer.bitCount(key) ^ 0x18D84081;

        int length = input == null ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < length; idx++) {
            long l = input[idx];
            // Elements are read in order, folded the same way as in foldLongs.
            int i = (int) (l ^ (l >>> 32));

            for (int j = 2; j > 0; j--) {
                key = key - n + (Integer.reverseBytes(p) ^ n);
                p = p + p ^ Integer.rotateLeft(p, j & 0x1f);
            }

            for (int j = 0; j < 3; j++) {
                key ^= n;
            }

            p = (p ^ (n - i ^ (Integer.bitCount(i) ^ key))) - ((i | key) ^ key & 0x329);
            n ^= key * key;
        }

        return (long) (Integer.rotateLeft(p, 12) + n ^ key) << 32 ^ p & 0xFFFFFFFFL;
    }

    public List<Long> generateLongSeries(int a) {
        int b = seed ^ a;
        int d = 416826263;
        int c = Integer.reverse(b) ^ 0x18D84397;
        List<Long> list = new ArrayList<>();

        // a is both the element count and mixing input. A negative a gives an empty list, and a is
        // capped at 64.
        int max = Math.min(64, Math.max(0, a));

        for (int i = 0; i < max; i++) {
            int x = max - 1 - i;
            c -= (d | x) ^ d & 0x2C1;
            d ^= Integer.reverseBytes(seed) ^ d;
            int t = b ^ c;

            for (int j = 0; j < 4; j++) {
                d += t;
            }

            b ^= (x | d) ^ d & 0x188;

            list.add(Long.valueOf((long) (Integer.rotateLeft(d, 4) + c ^ b) << 32 ^ d & 0xFFFFFFFFL));
        }

        return list;
    }

    public String[] splitByMask(String input) {
        int k = seed;
        int v = Integer.reverseBytes(k) ^ 0x18D841E7;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Chars are read in order; the pieces concatenate back to the first 64 chars.
            char c = input.charAt(i);

            int l = v - ((k ^ v) - (k << (v & 0x1f)));
            k = k - l + (l + seed) * 89;
            v = (l - (k >> (k & 0x1f) ^ k * 416825831)) * c - (k + 416825831)
                    - (k - seed - (Integer.highestOneBit(416825831) ^ 0x18D841E7));

            if ((Integer.lowestOneBit(v) ^ 0x18D841E7) < v) {
                v ^= (k ^ c) - (0x18D841E7 ^ k);
            } else {
                k ^= (k + k) * 519;
            }

            curr.append(c);

            boolean commit = ((Integer.rotateLeft(416825831, 29) ^ k ^ v) & 7) == 0;
            if (commit) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }

        if (curr.length() > 0) {
            out.add(curr.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    public int[] countBuckets11(String inp) {
        int a = seed;
        int c = 416825859;
        int e = Integer.reverse(a) ^ 0x18D84203;

        if (inp == null) inp = "";
        int len = Math.min(inp.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = inp.charAt(((len - 1) - i));

            a ^= Integer.reverse(c);
            int t = c + ((c + e) * 859 - ((e | e) ^ e & 0x264));

            switch (a + a & 3) {
                case 0:
                    a ^= Integer.rotateRight(e, seed & 0x1f);
                    break;
                case 1:
                    a -= a - ch;
                    break;
                case 2:
                    a -= (Integer.reverse(t) ^ e) + (seed + t);
                    break;
                case 3:
                    t -= seed * t ^ (t ^ e);
                    break;
                default:
                    e -= seed + e ^ (Integer.highestOneBit(ch) ^ e);
                    break;
            }

            int u = (t | a) ^ t & 0x122;
            e += u + (t - seed);
            c = t ^ (ch + a ^ (t ^ seed));

            // The sign bit is cleared here so that hash % 11 below stays in 0..10.
            int hash = (Integer.rotateLeft(c, 6) ^ a ^ e) & Integer.MAX_VALUE;

            int bucket = hash % 11;

            // Each char adds 1 to 4 to its bucket.
            int l = e & 3;
            l += 1;
            buckets[bucket] += l;
        }

        return buckets;
    }

    public int combineInts(int x, int y) {
        int b = Integer.bitCount(y ^ x ^ seed) ^ 0x18D841A3;
        int c = (b | x) ^ b & 0x55;

        for (int i = 0; i < 2; i++) {
            if (416825763 >> (seed & 0x1f) == c) {
                b ^= b ^ c;
            } else {
                b += c;
            }
        }

        int d = 416825763 - (b + b);
        int e = c ^ (c >> (b & 0x1f) ^ d * c);
        int sel = ((e | d) ^ e & 0x65) & 3;
        if (sel == 0) {
            e = seed * d;
            b ^= x * b ^ e;
        } else if (sel != 1) {
            b ^= Integer.reverse(seed) ^ e;
        }

        return Integer.lowestOneBit(seed) ^ d ^ Integer.rotateLeft(d, 12) + b;
    }

    public String[] splitByParity(String in) {
        int state = seed;
        int k = 0x18D8413D ^ Integer.reverseBytes(state);

        if (in == null) in = "";
        int len = Math.min(in.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Chars are read in order; the pieces concatenate back to the first 64 chars.
            char c = in.charAt(i);

            int odd = k - c ^ (Integer.highestOneBit(seed) ^ state);
            int sel = (state + odd) * 511 & 3;

            switch (sel) {
                case 0:
                    odd = (Integer.reverse(odd) ^ k) + (k - seed);
                    break;
                case 1:
                    k ^= state - state - ((state | k) ^ state & 0x354);
                    break;
                case 2:
                    state ^= (odd ^ state) + (k >> (odd & 0x1f));
                    break;
                default:
                    odd ^= sel != 3 ? k * c : state ^ state ^ seed * k;
                    break;
            }

            int t = state + ((odd | seed) ^ odd & 0x22);
            int u = k ^ (k ^ seed) + ((odd | t) ^ odd & 0x24B);
            int w = t - ((t | c) ^ t & 0x37D ^ odd - c);
            state = w - (odd >> (w & 0x1f) ^ w + seed);

            if (odd * odd < state) {
                k = u + (((odd | c) ^ odd & 0x1DC) + (state + c));
            } else {
                k = u ^ u >>> (seed & 0x1f);
            }

            tmp.append(c);

            boolean split = ((Integer.rotateLeft(odd, 9) ^ state ^ k) & 2) == 0;
            if (split) {
                parts.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }

        if (tmp.length() > 0) {
            parts.add(tmp.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    public Map<Integer, List<Integer>> groupByBucket8(int[] vals) {
        int state = seed;
        int x = 416825816;
        int d = Integer.bitCount(state) ^ 0x18D841D8;

        int m = vals == null ? 0 : Math.min(vals.length, 32);

        // TreeMap makes keys iterate in ascending order. Only buckets that received a value are
        // present, and each stores val ^ d.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            int val = vals[i];

            int t = x - (d + state) * 543;
            if (t >> (seed & 0x1f) <= d) {
                t ^= (Integer.highestOneBit(seed) ^ t) - d * d;
                d -= t - state - (state + state) * 743;
            } else {
                state ^= d - t - (seed + t) * 79;
            }

            state += d - state ^ state * d;

            for (int j = 0; j < 1; j++) {
                state ^= Integer.highestOneBit(val) ^ d ^ ((d | state) ^ d & 0x2F8);
                d += (t | state) ^ t & 0x1B2 ^ t >>> (t & 0x1f);
            }

            d = t << (t & 0x1f) ^ t + state;
            x = t ^ Integer.rotateLeft(t, d & 0x1f);

            // The sign bit is cleared before % 8, so keys are 0..7.
            int g = ((Integer.rotateLeft(x, 29) + d ^ state) & Integer.MAX_VALUE) % 8;
            List<Integer> bucket = groups.get(g);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(g, bucket);
            }
            bucket.add(val ^ d);
        }

        return groups;
    }

    public Map<Integer, List<Integer>> groupByModulo3(int[] arr9) {
        int mm = seed;
        int gg = 416825633;
        int yy = Integer.reverse(mm) ^ 0x18D84121;

        int ll = (arr9 == null ? 0 : Math.min(arr9.length, 32));

        // Keys 0..2 appear in first-seen order. Each stored value is vv ^ yy.
        Map<Integer, List<Integer>> g3 = new LinkedHashMap<>();

        for (int i = 0; i < ll; i++) {
            int vv = arr9[i];

            int t = gg + (Integer.reverse(mm) ^ gg ^ yy << (mm & 0x1f));
            gg = t * t;

            for (int j = 3; j > 0; j--) {
                if (yy - gg == 9) {
                    gg -= gg - vv - ((yy | vv) ^ yy & 0x3CD);
                } else {
                    gg ^= mm - j - Integer.rotateRight(mm, gg & 0x1f);
                }
            }

            for (int j = 0; j < 2; j++) {
                mm ^= (seed + yy) * 573;
            }

            mm ^= seed + yy + (gg + yy);

            // The sign bit is cleared before % 3, so keys are 0..2.
            int bucket = ((Integer.rotateLeft(gg, 8) + yy ^ mm) & 0x7FFFFFFF) % 3;

            List<Integer> bl = g3.get(bucket);
            if (bl == null) {
                bl = new ArrayList<>();
                g3.put(bucket, bl);
            }

            bl.add(vv ^ yy);
        }

        return g3;
    }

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
            v = t - (Integer.highestOneBit(ch) ^ a1);
        }

        return Integer.rotateLeft(a2, 31) - a1 ^ v;
    }

    public long pairDigest(int p1, int p2) {
        int b = p1 ^ p2 ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x18D841E6;

        for (int i = 0; i < 4; i++) {
            c += 416825830 - b;
        }

        int d = 416825830 - (b * p1 - Integer.rotateLeft(c, seed & 0x1f));
        int f = c ^ ((seed + c) * 611 ^ (Integer.reverse(c) ^ b));

        for (int i = 0; i < 2; i++) {
            f ^= (f | p1) ^ f & 0x371;
            b ^= (seed + f) * 383 ^ b + b;
        }

        int e = d ^ (Integer.reverseBytes(d) ^ d) - Integer.rotateRight(b, seed & 0x1f);

        // Same rule as pairHash: widen before Math.abs, and add at least 1 to each operand so the
        // Euclid loop below always ends.
        long g = Math.abs((long) p1) + (b & 0xFF) + 1L;
        long h = Math.abs((long) p2) + (e & 0xFF) + 1L;

        // Euclid's algorithm; the last non-zero remainder is the gcd.
        while (true) {
            long prev = g;
            g = h;
            if (g == 0L) {
                return prev ^ (b ^ Integer.rotateLeft(e, 20) ^ f);
            }
            h = prev % g;
        }
    }

    public long digestLongs(long[] arr) {
        int state = seed;
        int u = 416825808;
        int v = Integer.reverse(state) ^ 0x18D841D0;

        int templ = arr == null ? 0 : Math.min(arr.length, 32);

        for (int k = 0; k < templ; k++) {
            long item = arr[templ - 1 - k];

            u = state >>> (u & 0x1f);
            int t = v + (v >>> (state & 0x1f) ^ (Integer.highestOneBit(v) ^ state));
            state += (t + state) * 779;
            int shiftState = state & 0x1f;
            v = (t + state) * 299 ^ u << shiftState;
            int shiftV = v & 0x1f;

            switch (Integer.rotateRight(u, shiftV) & 3) {
                case 0:
                    v += v ^ u ^ v << shiftV;
                    break;
                case 1:
                    v += Integer.rotateRight(state, shiftState);
                    break;
                case 2:
                    state += v - u + (v + state);
                    break;
                default:
                    state = (state + v) * 347 ^ v >>> (u & 0x1f);
                    break;
            }
        }

        return (long) (Integer.rotateLeft(u, 21) ^ state ^ v) << 32 ^ u & 0xFFFFFFFFL;
    }

    public long digestMatrix(int[][] m) {
        int state = seed;
        int x = 416825880;
        int y = Integer.bitCount(state) ^ 0x18D84218;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Same visiting order as hashMatrix: rows top to bottom, columns right to left,
                // each capped at 16.
                int val = m[r][cols - 1 - c];

                int rotated = Integer.rotateLeft(y, x & 0x1f);
                x += rotated + (state << (seed & 0x1f));
                int shift = val & 0x1f;
                int t = state + (x + state + (x << shift));

                if (y - x > val) {
                    y = y + (y << (y & 0x1f) ^ (y + val) * 91)
                            - (((t | val) ^ t & 0x2FA) + Integer.rotateLeft(t, seed & 0x1f));
                } else {
                    t -= (x + t) * 267 - Integer.rotateRight(t, shift);
                }

                state = t - ((t >>> shift) - (t - x));
                y += (Integer.reverseBytes(seed) ^ x) - (val + y) * 533;

                for (int i = 0; i < 4; i++) {
                    y ^= y * y < i ? x - x : y - i;
                }
            }
        }

        return (long) (Integer.rotateLeft(x, 31) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    public int[] sortMixed(int[] arr, boolean descending) {
        int state = seed;
        int x = 416825952;
        int y = Integer.reverse(state) ^ 0x18D84260;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            x -= ((state | seed) ^ state & 0x243) + state * state;
            int t = (y ^ state) - (state & 0x1E4 ^ (seed | state));
            Integer.lowestOneBit(x);

            for (int j = 0; j < 2; j++) {
                t *= x;
            }

            state = (seed + y) * 47 ^ x - seed ^ t;
            result[i] = Integer.rotateLeft(x, 19) + y ^ state;
        }

        // Insertion sort on the mixed values.
        for (int i = 1; i < n; i++) {
            int cur = result[i];
            int j;
            // The strict comparison stops at an equal value, so an element never moves past one
            // equal to it.
            for (j = i - 1; j >= 0 && (descending ? result[j] < cur : result[j] > cur); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = cur;
        }

        return result;
    }

    public Map<String, Integer> countSuffixedAlt(String[] items) {
        int state = seed;
        int x = 416825742;
        int y = Integer.reverseBytes(state) ^ 0x18D8418E;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            int total = 1;

            for (int j = 0; j < 1; j++) {
                state += y - x != j
                        ? (y << (x & 0x1f)) - (Integer.reverseBytes(h) ^ y)
                        : seed ^ state ^ (x + state) * 137;
            }

            x += y * state + (state - x);
            int t = y ^ x * h + Integer.rotateRight(x, y & 0x1f);
            y = t - ((Integer.reverse(t) ^ state) >= state
                    ? Integer.rotateLeft(state, h & 0x1f) ^ ((state | t) ^ state & 0x50)
                    : state ^ t ^ ((state | t) ^ state & 0x4D));
            state ^= (x | x) ^ x & 4;

            // Same key rule as countSuffixed: trimmed item plus a one- or two-digit hex suffix of
            // 0..31.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 4) - y ^ state) & 0x1f);

            Integer prev = map.get(key);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }

        return map;
    }

    public long pairDigestAlt(int p1, int p2) {
        int x = p1 ^ p2 ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x18D8412C;
        int w = x ^ (Integer.lowestOneBit(y) ^ y);
        int z = w - ((seed | w) ^ w & 0x135 ^ (w ^ seed));

        for (int i = 3; i > 0; i--) {
            z += y ^ Integer.bitCount(416825644);
            y = z * z - 1255628688;
        }

        for (int i = 0; i < 4; i++) {
            if ((Integer.reverse(y) ^ 0x18D8412C) <= 416825644) {
                z ^= (Integer.reverse(z) ^ z) - ((seed | y) ^ y & 0x181);
            } else {
                z = (z >> (seed & 0x1f)) + (z - z);
            }
        }

        int v = y - y * z;

        // Here the second operand is |p2| + 45, a fixed offset. Both operands are still at least
        // 1.
        long aa = Math.abs((long) p1) + (z & 0xFF) + 1L;
        long bb = Math.abs((long) p2) + 44 + 1L;

        // Euclid's algorithm; the last non-zero remainder is the gcd.
        while (true) {
            long prev = aa;
            aa = bb;
            if (aa == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(416825644, 20) - v);
            }
            bb = prev % aa;
        }
    }
}
