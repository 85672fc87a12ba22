package app.hash100;

import app.hash58.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Extra algorithmic hash pipelines (no cryptography).
 */
public final class Hasher4 {
    /**
     * Every method reads seed, so changing it changes every output. It is the only field the
     * methods read; all other state is local, so concurrent calls share nothing else.
     */
    public int seed = 226433;
    /**
     * In scrambleBytes and in the String-taking methods, a parameter or local named key shadows
     * this field.
     */
    public final long key = 883871697L;

    /**
     * Generates a sequence of mixed long values from a starting input and internal seed.
     * @param startValue initial integer value, also the sequence length (0 to 64)
     * @return list of 64-bit long values derived from the input
     */
    public List<Long> mixLongs(int startValue) {
        int x = seed ^ startValue;
        int bitCount = Integer.bitCount(x);
        int a = 883872102;
        int y = bitCount ^ 0x34aed166;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, startValue));
        for (int i = 0; i < n; i++) {
            int[] offsets = new int[3];
            // index runs from n - 1 down to 0, so the first element uses the largest index.
            int index = n - 1 - i;
            // Java's + and - bind tighter than ^, so this is the XOR of two sums rather than a
            // left-to-right chain. All int arithmetic here wraps modulo 2^32.
            x = x + (Integer.rotateRight(a, x & 0x1f) - (a ^ a)) ^ a + y - (seed ^ y);
            int t = a + (y - index) + (Integer.lowestOneBit(x) ^ x);
            // Only the low five bits of seed pick the shift; with the default seed of 226433 the
            // shift is 1.
            offsets[0] = x >>> (seed & 0x1f);
            offsets[1] = (y | t) ^ y & 0x25c;
            offsets[2] = t + index;
            for (int j = 0; j < 3; j++) {
                x = x + y - (x << (offsets[j] & 0x1f));
            }
            a = seed + x;
            // The left part is cast to long before the shift, so its 32 bits land in the upper
            // half. Masking a with 0xffffffffL stops sign extension: a = -1 gives a low half of
            // 0xffffffff without touching the upper half.
            res.add((long) (Integer.rotateLeft(a, 3) - y ^ x) << 32 ^ (a & 0xffffffffL));
        }
        return res;
    }

    /**
     * Produces a rolling hash sequence from a series of integer inputs.
     * @param data array of integer input values (at most 32 are used)
     * @return array of 64-bit long hash results
     */
    public long[] rollingLongs(int[] data) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 883871943;
        int b = reverseBytes ^ 0x34aed0c7;
        // A null array is treated as empty. Only the first 32 elements are read, and the result
        // has that length.
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] res = new long[length];
        // Subtracting into mx makes each res[i] depend on all earlier inputs, so changing one
        // element changes every later output. Long overflow wraps silently.
        long mx = 0L;
        for (int i = 0; i < length; i++) {
            int t = data[i];
            int u = a + ((c + b) * 259 + a * a);
            a = u ^ (seed ^ c) + u * u;
            int shift = t & 0x1f;
            b ^= Integer.rotateRight(b, shift);
            // The comparison is signed, so every negative value takes the first branch.
            if ((Integer.reverseBytes(b) ^ a) <= 9) {
                c = c + ((Integer.lowestOneBit(b) ^ b) + (c ^ t)) + (t ^ b);
            } else {
                b = (t ^ c) - (b + b);
            }
            // When shift is 0, c >>> 0 equals c and c becomes 0. Any t whose low five bits are
            // zero, such as 32, does this.
            c -= c >>> shift;
            Integer.highestOneBit(c);
            for (int k = 0; k < 4; k++) {
                b ^= (c + b) * 677 - (a + a) * 95;
            }
            mx -= (long) (Integer.rotateLeft(c, 4) + b ^ a) << 32 ^ (c & 0xffffffffL);
            res[i] = mx;
        }
        return res;
    }

    /**
     * Generates a chain of hash values using iterative state updates.
     * @param inputs array of integer input values (at most 32 are used)
     * @return array of 64-bit long hash results
     */
    public long[] chainLongs(int[] inputs) {
        int width = seed;
        int reverse = Integer.reverse(width);
        int a = 883871737;
        int b = reverse ^ 0x34aecff9;
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] res = new long[len];
        long mx = 0L;
        for (int i = 0; i < len; i++) {
            int val = inputs[i];
            int m = a ^ val ^ ((b | a) ^ b & 0x2f5 ^ (Integer.bitCount(a) ^ b));
            for (int k = 0; k < 1; k++) {
                width += Integer.reverseBytes(m) ^ b;
                b = b * b + (m ^ width);
            }
            a = m - ((b + seed) * 699 - (m & 0xc6 ^ (m | b)));
            width -= b + a + (b << (b & 0x1f));
            b ^= (b | b) ^ b & 0x59;
            // + binds tighter than &, so this switches on the low two bits of width + a.
            switch (width + a & 3) {
                case 0:
                    a ^= b >>> (width & 0x1f);
                    break;
                case 1:
                    width *= seed;
                    break;
                case 2:
                    b -= (a ^ width) - (width ^ width);
                    break;
                case 3:
                    b ^= ((a | b) ^ a & 0xe9) + a * b;
                    break;
                default:
                    width += width + b + (b >>> (val & 0x1f));
            }
            // XOR-accumulating into mx makes res[i] depend on every earlier input as well as the
            // current one.
            mx ^= (long) (Integer.rotateLeft(a, 11) + b ^ width) << 32 ^ (a & 0xffffffffL);
            res[i] = mx;
        }
        return res;
    }

    /**
     * Computes a hash value based on a 2D grid of values.
     * @param grid 2D array of integer values (at most 16 by 16 are used)
     * @return 64-bit hash value
     */
    public long hashGrid(int[][] grid) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int z = 883872105;
        int k = bitCount ^ 0x34aed169;
        // A null grid gives zero rows, and the result then depends only on seed.
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] gridRow = grid[i];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (gridRow == null) {
                continue;
            }
            // Each row is capped at 16 columns on its own, so ragged rows are accepted.
            int c = Math.min(gridRow.length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][j];
                for (int l = 4; l > 0; l--) {
                    k ^= k >>> (w & 0x1f);
                    w = z - k - ((k | k) ^ k & 0x242);
                }
                int s = w + (Integer.bitCount(w) ^ w);
                int t = z ^ z << (s & 0x1f);
                int mn = t ^ (Integer.lowestOneBit(seed) ^ t);
                int o = Integer.highestOneBit(s ^ (mn + v) * 71) ^ k;
                z = mn ^ o + o + Integer.rotateLeft(k, v & 0x1f);
                w = o ^ (Integer.bitCount(z) ^ k ^ z + o);
            }
        }
        // The low 32 bits of the result are z, and the high 32 bits mix z, w and k.
        return (long) (Integer.rotateLeft(z, 28) ^ w ^ k) << 32 ^ (z & 0xffffffffL);
    }

    /**
     * Counts bucketed hash weights for a character string.
     * @param key input string
     * @return array of three integer bucket counts
     */
    public int[] bucketCounts(String key) {
        int w = seed;
        int h = Integer.reverse(w) ^ 0x34aed112;
        // A null key is processed as an empty string, which returns {0, 0, 0}.
        if (key == null) {
            key = "";
        }
        int n = Math.min(key.length(), 64);
        int[] res = new int[3];
        for (int i = 0; i < n; i++) {
            key.charAt(n - 1 - i);
            w -= w + w + (h ^ h);
            int t = h ^ ((w + w) * 717 ^ Integer.rotateRight(h, seed & 0x1f));
            Integer.reverse(seed);
            for (int u = 0; u < 3; u++) {
                w -= 883872018 * t - Integer.rotateLeft(t, seed & 0x1f);
            }
            h = t ^ w - seed + (w >> 18);
            // Masking the sign bit before % keeps the index in 0..2, because Java's % of a
            // negative int is negative. Each step adds 1 to 4, so for n characters the counts sum
            // to between n and 4n; ten characters give a total of 10 to 40.
            res[((Integer.rotateLeft(883872018, 14) + h ^ w) & 0x7fffffff) % 3] += (h & 3) + 1;
        }
        return res;
    }

    /**
     * Hashes a string using an additional provided seed.
     * @param key input string
     * @param altSeed alternate seed to mix in
     * @return integer hash result
     */
    public int hashStringWithSeed(String key, int altSeed) {
        int v = altSeed ^ seed;
        int bitCount = Integer.bitCount(v);
        int w = 883872681;
        int x = bitCount ^ 0x34aed3a9;
        if (key == null) {
            key = "";
        }
        // Only the first 64 characters count, and they are read from the last of them back to the
        // first, so "abc" is mixed as c, b, a.
        int n = Math.min(key.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = key.charAt(n - 1 - i);
            // Precedence makes this w ^ (x - v).
            int t = w ^ x - v;
            w = t ^ t * t;
            x -= Integer.rotateRight(x, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                // The char is promoted to int, so v * c wraps like any other int product.
                x ^= v * c + (x >> (w & 0x1f));
                w *= x;
            }
        }
        return Integer.rotateLeft(w, 9) - x ^ v;
    }

    /**
     * Performs byte scrambling using a secondary key.
     * @param data input byte array (at most 32 bytes are used)
     * @param key secondary key for scrambling
     * @return scrambled byte array
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int v = key ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int x = 883872231;
        int w = reverseBytes ^ 0x34aed1e7;
        // A null array gives an empty result; otherwise the output has one byte per input byte, up
        // to 32.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[length];
        for (int i = 0; i < length; i++) {
            // byte is signed, so inputs 0x80 to 0xff enter the arithmetic below as -128 to -1.
            byte lv = data[i];
            for (int j = 3; j >= 0; j--) {
                if ((seed ^ w) < j) {
                    v ^= w + lv - ((x | v) ^ x & 0x3b2);
                } else {
                    w = x - x;
                }
            }
            int[] offsets = new int[3];
            x += (lv + x) * 489;
            int t = w - (((v | seed) ^ v & 0xf5) - ((seed | w) ^ w & 0x2b1));
            offsets[0] = Integer.reverse(x) ^ t;
            offsets[1] = (t | v) ^ t & 0x30c;
            offsets[2] = Integer.reverse(x) ^ v;
            for (int j = 0; j < 3; j++) {
                v = Integer.reverseBytes(offsets[j]) ^ t;
            }
            v = (v + seed) * 287;
            w = t ^ (t - x ^ (t ^ x));
            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(x, 6) + w ^ v);
        }
        return res;
    }

    /**
     * Accumulates long hash values across an integer input array.
     * @param arr array of integer input values (at most 32 are used)
     * @return array of accumulated long hash results
     */
    public long[] accumulateLongs(int[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 883872414;
        int w = bitCount ^ 0x34aed29e;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[length];
        long mx = 0L;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                x += h ^ h;
            }
            // x - v can overflow, so the comparison is made on the wrapped difference.
            if (x - v >= 17) {
                w = (seed + h) * 429;
                x = ((h | h) ^ h & 0x3a0) + (Integer.reverse(v) ^ h);
            } else {
                h ^= x;
            }
            x -= h + h - (x - w);
            int t = w + (h ^ x);
            w = t + (x + t);
            h ^= (v + x) * 301;
            // Adding into mx makes res[i] a running sum that depends on all earlier inputs.
            mx += (long) (Integer.rotateLeft(h, 28) + w ^ x) << 32 ^ (h & 0xffffffffL);
            res[i] = mx;
        }
        return res;
    }

    /**
     * Re-keys an input map of strings, appending a hash to each salted key.
     * @param map source map
     * @param salt prefix salt string
     * @return remapped string map
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String salt) {
        int k = seed;
        Integer.reverseBytes(k);
        Map<String, String> h = new LinkedHashMap<>();
        // A null map returns a new empty map. Otherwise the result is a fresh LinkedHashMap in the
        // source's iteration order.
        if (map == null) {
            return h;
        }
        // A null salt acts as an empty prefix.
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed like any
            // other key; values are converted the same way.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            // The state in k carries from one entry to the next, so a key's suffix depends on
            // every entry iterated before it. The same map contents in a different iteration order
            // give different output keys.
            int index = 883871904 * code + k * seed;
            int x = k + 883871904;
            int z;
            if (index >>> (seed & 0x1f) != 9) {
                z = index - ((x ^ x) - (k + 1767743808) * 127);
                x ^= Integer.rotateLeft(x, 0);
            } else {
                z = index ^ x * index;
            }
            k = x - ((seed + x) * 443 + code * x);
            // If two entries produce the same output key, the later value replaces the earlier one
            // and LinkedHashMap keeps the first insertion position. The result can therefore hold
            // fewer entries than the source.
            h.put(salt + key + Integer.toHexString(Integer.rotateLeft(883871904, 16) - z ^ k),
                    String.valueOf(e.getValue()));
        }
        return h;
    }

    /**
     * Converts a seed-influenced hash pipeline to printable text.
     * @param s input string
     * @return generated string of printable characters
     */
    public String hashText(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int a = 883872460;
        int b = reverseBytes ^ 0x34aed2cc;
        if (s == null) {
            s = "";
        }
        int l = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            // Characters are consumed from the last of the first 64 back to the first.
            char c = s.charAt(l - 1 - i);
            // Precedence makes this a ^ seed ^ (b >> shift), and >> keeps the sign.
            int t = a ^ seed ^ b >> (seed & 0x1f);
            int u = t * c;
            int m = u - ((Integer.reverse(b) ^ t) + ((seed | u) ^ u & 0x17e));
            a = t - (c + m ^ ((b | m) ^ b & 0x2f5));
            for (int off = 0; off < 3; off++) {
                int r = m ^ Integer.rotateRight(b, m & 0x1f);
                m = r - (r * b + seed * a);
            }
            // Six bits plus 32 give characters 32 to 95, space through underscore: 0 maps to ' '
            // and 63 to '_'. The output has one character per input character, up to 64.
            sb.append((char) (((a ^ a ^ m ^ Integer.rotateLeft(a, 5) + b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Re-keys map entries with alternative seed-derived hashes.
     * @param map source map
     * @param prefix prefix string
     * @return map with recalculated keys
     */
    public Map<String, String> rehashEntries(Map<String, String> map, String prefix) {
        int z = seed;
        int x = Integer.bitCount(z) ^ 0x34aed0a3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] offsets = new int[4];
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            // The low five bits of the key's String.hashCode choose the rotation, and that method
            // is fully specified by Java, so suffixes are repeatable across runs.
            int s = code & 0x1f;
            int h = x + (Integer.rotateLeft(z, s) - (seed ^ z));
            offsets[0] = Integer.rotateLeft(h, s);
            offsets[1] = z ^ z;
            offsets[2] = h >>> (z & 0x1f);
            int t = h & 0x1f;
            offsets[3] = Integer.rotateLeft(883871907, t);
            for (int i = 0; i < 4; i++) {
                int o = offsets[i];
                z += z & 0x270 ^ (o | z) ^ z >>> (o & 0x1f);
            }
            // Precedence makes this (h * z) ^ (883871907 >>> t).
            int d = h * z ^ 883871907 >>> t;
            switch ((Integer.reverseBytes(seed) ^ d) & 3) {
                case 0:
                    d += (seed ^ d) - (883871907 >>> (z & 0x1f));
                    break;
                case 1:
                    d ^= Integer.rotateLeft(d, 3) - (Integer.highestOneBit(seed) ^ z);
                    break;
                case 2:
                    d -= seed * 883871907 + (z + z);
                    break;
                case 3:
                    z ^= (seed ^ 0x34aed0a3) + Integer.rotateRight(z, s);
                    break;
                default:
                    d += code * 883871907 ^ (z ^ 0x34aed0a3);
            }
            // x and z carry into the next entry, so, as in rehashKeys, the suffixes depend on
            // iteration order.
            x = (Integer.reverseBytes(seed) ^ 0x34aed0a3) - (d + 883871907) * 571;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(883871907, 24) - x ^ z),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Calculates a 64-bit checksum for a 2D grid, reading each row backwards.
     * @param grid input grid array (at most 16 by 16 are used)
     * @return 64-bit computed checksum
     */
    public long checksumGrid(int[][] grid) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int a = 883871837;
        int b = bitCount ^ 0x34aed05d;
        int length = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < length; i++) {
            int[] grd = grid[i];
            if (grd == null) {
                continue;
            }
            int rowLen = Math.min(grd.length, 16);
            for (int j = 0; j < rowLen; j++) {
                // The row is read from column rowLen - 1 down to 0. For a row of 20 values,
                // columns 15 through 0 are read and 16 to 19 are ignored.
                int v = grid[i][rowLen - 1 - j];
                w -= a - w;
                for (int k = 2; k >= 0; k--) {
                    a += seed + v + a ^ a >>> (k & 0x1f);
                }
                b = Integer.rotateLeft(a - a, a & 0x1f) + (seed + a);
            }
        }
        return (long) (Integer.rotateLeft(a, 6) - b ^ w) << 32 ^ (a & 0xffffffffL);
    }

    /**
     * Groups mixed values into an ordered map of six buckets.
     * @param vals input integer array (at most 32 are used, read backwards)
     * @return map ordered by assigned bucket index
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 883872546;
        int w = reverseBytes ^ 0x34aed322;
        int length = vals == null ? 0 : Math.min(vals.length, 32);
        // TreeMap iterates buckets in ascending key order, and only buckets that received a value
        // are present.
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            // The first 32 values are read from the last of them back to the first; for 40 inputs
            // that means indexes 31 down to 0.
            int v = vals[length - 1 - i];
            for (int j = 2; j > 0; j--) {
                int t = y - (Integer.reverse(z) ^ y);
                y = t - (Integer.rotateRight(t, seed & 0x1f) + (w + z) * 941);
            }
            z = z - (w - v) + ((w | y) ^ w & 0x3b8);
            w = w + Integer.rotateLeft(y, v & 0x1f) + (Integer.lowestOneBit(seed) ^ y);
            // Clearing the sign bit keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(z, 18) ^ y ^ w) & 0x7fffffff) % 6;
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            // The stored value is v ^ w, not the input itself.
            list.add(v ^ w);
        }
        return res;
    }

    /**
     * Produces a printable string whose length follows the input string.
     * @param s input string
     * @return scrambled hash string
     */
    public String scrambleText(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 883871966;
        int y = reverse ^ 0x34aed0de;
        if (s == null) {
            s = "";
        }
        // The output has one character per input character, up to 64.
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.charAt(i);
            int t = y - Integer.rotateLeft(x, y & 0x1f);
            int u = Integer.bitCount(seed) ^ x;
            z -= u + (t << (seed & 0x1f));
            Integer.lowestOneBit(seed);
            int shift = t & 0x1f;
            Integer.rotateLeft(t, shift);
            Integer.reverseBytes(x);
            for (int j = 0; j < 4; j++) {
                x -= Integer.rotateRight(z, shift) + ((seed | t) ^ t & 0x270);
            }
            y = t - Integer.rotateRight(z, seed & 0x1f);
            // Six bits plus 32 keep each output character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(z, 11) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Computes a printable text digest using seed rotation operations.
     * @param s input string
     * @return digest string
     */
    public String digestText(String s) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 883872310;
        int y = bitCount ^ 0x34aed236;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read front to back, unlike hashText.
            char c = s.charAt(i);
            int t = x ^ (y - x ^ (y ^ z));
            x = t ^ (Integer.rotateRight(t, t & 0x1f) ^ Integer.rotateRight(z, seed & 0x1f));
            int d = y - z - (z >> (x & 0x1f));
            z += (x + d) * 261 ^ d * x;
            for (int k = 0; k < 3; k++) {
                d -= x ^ z;
                x += (d >> (x & 0x1f)) - (Integer.highestOneBit(z) ^ z);
            }
            if (x * x >= d) {
                Integer.rotateRight(z, c & 0x1f);
            } else {
                x ^= (d | z) ^ z & 0xf6 ^ Integer.rotateRight(z, z & 0x1f);
            }
            y = Integer.reverseBytes(z) ^ z;
            // The character range is again 32 to 95.
            sb.append((char) (((Integer.rotateLeft(z, 20) ^ x ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two integers into a long hash result using a GCD step.
     * @param p first integer
     * @param q second integer
     * @return 64-bit combined hash value
     */
    public long combinePair(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x34aed322;
        int z = x + Integer.rotateRight(y, seed & 0x1f);
        int a = y - 2141646716;
        int c = ((a | p) ^ a & 0x55) - (0x34aed322 ^ seed);
        int d = Integer.rotateRight(a, a & 0x1f) ^ c;
        int b = d ^ ((z | p) ^ z & 0x242) - ((z | d) ^ z & 0x3ad);
        for (int i = 0; i < 2; i++) {
            int t = b + (a - b);
            b = t + (a << (t & 0x1f));
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (z & 0xff) + 1 keeps both operands at least 1, so the loop
        // below never divides by zero.
        long g = Math.abs((long) p) + (z & 0xff) + 1L;
        long h = Math.abs((long) q) + (b & 0xff) + 1L;
        // This is Euclid's algorithm, and on exit g holds the greatest common divisor of the two
        // operands. For example, g = 12 and h = 18 pass through (18, 12), (12, 6) and (6, 0),
        // leaving g = 6.
        while (h != 0) {
            long temp = h;
            h = g % h;
            g = temp;
        }
        // The int expression is widened to long by sign extension, so when it is negative all
        // upper 32 bits of g are flipped.
        return g ^ (z ^ Integer.rotateLeft(b, 8) ^ a);
    }

    /**
     * Hashes an array of integers element by element.
     * @param data incoming values (at most 32 are used)
     * @return output hashed values
     */
    public int[] hashInts(int[] data) {
        int x = seed;
        int y = 0x34aed0d8 ^ Integer.bitCount(x);
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[length];
        for (int i = 0; i < length; i++) {
            int v = data[i];
            int r = Integer.reverseBytes(x) ^ y;
            int z = x ^ (y * x ^ (y + x) * 359);
            // Masking with 3 gives 0..3, and values 2 and 3 both take the default branch.
            switch ((Integer.lowestOneBit(v) ^ y) & 3) {
                case 0:
                    z += r + y ^ ((r | r) ^ r & 0x3a6);
                    break;
                case 1:
                    y = ((y | r) ^ y & 0x119) + (y ^ v);
                    break;
                default:
                    z -= z - r + (r + v);
            }
            x = z - (v * y - (r + r));
            res[i] = Integer.rotateLeft(r, 30) + y ^ x;
        }
        return res;
    }

    /**
     * Derives a list of mixed long values from a source integer.
     * @param value initial value, also the list length (0 to 64)
     * @return derived mixed list
     */
    public List<Long> deriveLongs(int value) {
        int x = seed ^ value;
        Integer.reverse(x);
        List<Long> res = new ArrayList<>();
        int z = Math.min(64, Math.max(0, value));
        int k = 883872401;
        for (int i = 0; i < z; i++) {
            int v = z - 1 - i;
            int y = Integer.lowestOneBit(seed) ^ x;
            if (y * v <= y) {
                y ^= (x + k) * 811 - (k + v) * 491;
            } else {
                k = x * y - (y - y);
            }
            int[] offsets = new int[4];
            x = y - v - (y + y) ^ (Integer.rotateRight(k, v & 0x1f) ^ (Integer.reverse(seed) ^ k));
            int t = k ^ Integer.bitCount(seed);
            k = t ^ (t ^ y) + (x ^ y);
            offsets[0] = k - seed;
            offsets[1] = v ^ k;
            offsets[2] = x - x;
            offsets[3] = Integer.rotateLeft(k, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                y -= k * k - (offsets[j] ^ y);
            }
            res.add((long) (Integer.rotateLeft(k, 24) + y ^ x) << 32 ^ (k & 0xffffffffL));
        }
        return res;
    }

    /**
     * Mixes two input integers into a combined value.
     * @param p input 1
     * @param q input 2
     * @return combined result
     */
    public int mixPair(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x34aed15a;
        int z = x - (883872090 + x ^ y - y);
        int a = 1767744180 - z;
        Integer.bitCount(a);
        for (int i = 0; i < 4; i++) {
            y ^= y ^ y;
        }
        int rounds = 4;
        int b = z - ((seed ^ z) - (a + y));
        int c;
        do {
            c = b * y - (b - b);
            b ^= (Integer.lowestOneBit(y) ^ y) - (seed ^ b);
        } while (--rounds > 0);
        return b ^ Integer.rotateLeft(c, 6) ^ y;
    }

    /**
     * Re-keys map entries with salt-prefixed, seed-derived hashes.
     * @param map input dictionary
     * @param salt prefixing string salt
     * @return updated hash keys map
     */
    public Map<String, String> rehashWithSeed(Map<String, String> map, String salt) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 883872168;
        int y = reverseBytes ^ 0x34aed1a8;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) {
            return res;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            // x is updated here and kept across entries, so the suffix for a key depends on the
            // entries before it.
            int s = y << (code & 0x1f);
            x ^= (code + y) * 779 + (s ^ s);
            for (int j = 0; j < 2; j++) {
                int t = x ^ ((s | seed) ^ s & 0x40);
                x = t ^ ((t | s) ^ t & 0x123) + (t >> (seed & 0x1f));
            }
            int m = (x + y) * 689;
            int shift = y & 0x1f;
            int k = m + (Integer.rotateLeft(m, shift) + (y >>> shift));
            res.put(salt + key + Integer.toHexString(Integer.rotateLeft(x, 28) ^ k ^ y),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Groups a series of integers into a map of eight buckets by computed hash.
     * @param nums input array (at most 32 are used)
     * @return grouped lists of mixed integers in insertion order
     */
    public Map<Integer, List<Integer>> groupByHash(int[] nums) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 883871779;
        int y = bitCount ^ 0x34aed023;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // LinkedHashMap lists buckets in the order they were first hit, not by number.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] args = new int[4];
            int num = nums[i];
            int t = x - (x + z + (z + z) * 639);
            int r = z * t;
            int a = t - (r - seed);
            y += r + y - (y ^ r);
            args[0] = a + r;
            args[1] = y ^ r;
            args[2] = (r | y) ^ r & 0xfe;
            args[3] = Integer.rotateLeft(r, num & 0x1f);
            for (int j = 0; j < 4; j++) {
                y -= y ^ r ^ ((args[j] | a) ^ a & 0x1b8);
            }
            x = a - (a ^ num);
            if (y * x >= 26) {
                z = r ^ (y ^ x) - (y + x);
            } else {
                z = r - (y ^ y);
            }
            // Clearing the sign bit keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(z, 29) ^ x ^ y) & 0x7fffffff) % 8;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            // Stored values are num ^ y, not the inputs themselves.
            bucketList.add(num ^ y);
        }
        return groups;
    }

    /**
     * Scales each decimal value by a hash-derived factor.
     * @param arr input array (at most 32 are used)
     * @return transformed array values
     */
    public double[] transformDoubles(double[] arr) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 883872651;
        int y = reverseBytes ^ 0x34aed38b;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE 754 representation are kept, so the sign and
            // exponent never reach m. For values such as 1.0, whose bits are 0x3FF0000000000000, m
            // is 0.
            int m = (int) Double.doubleToLongBits(arr[i]);
            int t;
            if ((y + seed) * 73 < 1) {
                t = x + (z - seed);
            } else {
                t = Integer.rotateRight(x, 0);
            }
            int u = t + (t + z) * 391;
            if (z * z >= u) {
                z -= (y + u) * 799;
            } else {
                y ^= z - y - (z + u);
            }
            x = (y | m) ^ y & 0x2f1;
            z = z + ((u | y) ^ y & 0x108) + (y + x);
            y += (seed + z) * 535 + (x - m);
            // The numerator factor is 1 to 128 and the divisor is at least 1, so there is no
            // division by zero, and converting y to double before abs keeps Integer.MIN_VALUE
            // positive. With factor 8 and y = 3 an input is doubled; 0.0 stays zero, and NaN or
            // infinite inputs stay NaN or infinite.
            res[i] = arr[i] * (((Integer.rotateLeft(z, 30) ^ x ^ y) & 0x7f) + 1.0) /
                    (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Generates a list of mixed long values via sequence iterations.
     * @param total number of elements to generate (0 to 64)
     * @return generated list of mixed values
     */
    public List<Long> expandLongs(int total) {
        int x = seed ^ total;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 883872311;
        int v = reverseBytes ^ 0x34aed237;
        List<Long> res = new ArrayList<>();
        int s = Math.min(64, Math.max(0, total));
        for (int i = 0; i < s; i++) {
            // index runs from s - 1 down to 0.
            int index = s - 1 - i;
            if (((v | index) ^ v & 0x52) == index) {
                y ^= seed ^ v;
                x = (Integer.lowestOneBit(index) ^ v) - (seed + v) * 195;
            } else {
                x += y + v - (Integer.highestOneBit(x) ^ v);
            }
            int t = y ^ (x ^ y ^ ((v | v) ^ v & 0x121));
            v ^= Integer.rotateRight(v, v & 0x1f) - (index + x) * 567;
            y = t - (((v | v) ^ v & 0x1f6) - Integer.rotateRight(t, t & 0x1f));
            res.add((long) (Integer.rotateLeft(y, 1) ^ x ^ v) << 32 ^ (y & 0xffffffffL));
        }
        return res;
    }

    /**
     * Generates a list of mixed long values from a count.
     * @param count number of elements to generate (0 to 64), also mixed into the state
     * @return result list
     */
    public List<Long> sequenceLongs(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int ax = 883872070;
        int bx = reverseBytes ^ 0x34aed146;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            int k = ax * ax - (Integer.lowestOneBit(index) ^ bx);
            ax = (ax ^ (k << (bx & 0x1f) ^ k + index)) + (Integer.rotateRight(k, index & 0x1f) ^ seed * k);
            int f;
            if (k << (ax & 0x1f) < 25) {
                bx -= (bx + bx) * 491;
                f = ax * ax ^ k;
            } else {
                f = (Integer.highestOneBit(ax) ^ ax) + k;
            }
            result.add((long) (f ^ Integer.rotateLeft(ax, 8) + bx) << 32 ^ (ax & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes a string with an alternate seed.
     * @param input initial string
     * @param seedParam custom alternate seed
     * @return hashed integer value
     */
    public int hashStringAlt(String input, int seedParam) {
        int x = seedParam ^ seed;
        int reverse = Integer.reverse(x);
        int y = 883871825;
        int z = reverse ^ 0x34aed051;
        if (input == null) {
            input = "";
        }
        // The first 64 characters are read front to back.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                x ^= y - x;
            }
            switch ((Integer.lowestOneBit(z) ^ z) & 3) {
                case 0:
                    y += (z + z) * 199 - (x + z) * 199;
                    break;
                case 1:
                    z -= y - y - (x >>> (z & 0x1f));
                    break;
                case 2:
                    z = (z + y) * 645;
                    break;
                case 3:
                    y ^= y + z - (Integer.bitCount(x) ^ x);
                    break;
                default:
                    z ^= (seed + z) * 715;
            }
            x -= y * c + (c + x);
            int t = y - (Integer.reverse(seed) ^ y);
            y = t ^ (Integer.bitCount(z) ^ t);
        }
        return Integer.rotateLeft(y, 22) ^ x ^ z;
    }

    /**
     * Maps text input characters into seven hash-indexed counts.
     * @param s input string
     * @return count table array
     */
    public int[] countCharHashes(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 883872335;
        int y = reverseBytes ^ 0x34aed24f;
        // A null string is treated as empty and returns seven zeros.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] arr = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int a = z - (seed * y ^ y - z);
            int b = y ^ y - c;
            if ((Integer.reverse(b) ^ a) > a) {
                b = (b ^ b - b) - a;
            } else {
                x -= (b + a) * 965;
            }
            int t = a + (x + b ^ (a + b) * 445);
            y = b - ((Integer.highestOneBit(x) ^ x) + (x >>> (x & 0x1f)));
            z = t + (c + y) * 927;
            // Clearing the sign bit keeps the index in 0..6, and each step adds 1 to 4.
            arr[((Integer.rotateLeft(z, 28) - y ^ x) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return arr;
    }

    /**
     * Returns an integer mixing output from input plus seed.
     * @param n value
     * @return mixed integer value
     */
    public int mixInt(int n) {
        int m = seed ^ n;
        int x = Integer.bitCount(m) ^ 0x34aed3a4;
        int y = Integer.bitCount(883872676) ^ 0x34aed3a4;
        int rounds = 4;
        int z = y - Integer.rotateLeft(m, 4);
        int a = (Integer.highestOneBit(883872676) ^ 0x34aed3a4) - (z >>> (seed & 0x1f)) ^ x;
        int b = a + a ^ 0x34aed3a4;
        // rounds-- > 0 tests before decrementing, so the body runs four times.
        while (rounds-- > 0) {
            a = b + n + (seed + b);
            b += z + z;
        }
        return Integer.rotateLeft(b, 31) ^ z ^ a;
    }

    /**
     * Hashes values and sorts the results with an optional descending order.
     * @param arr unsorted elements (at most 32 are used)
     * @param isDesc order flag
     * @return sorted hashed values
     */
    public int[] sortHashes(int[] arr, boolean isDesc) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 883871716;
        int y = bitCount ^ 0x34aecfe4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            z += x - x;
            for (int j = 0; j < 2; j++) {
                if (y * y == y) {
                    z = x >> (z & 0x1f);
                } else {
                    z += Integer.lowestOneBit(j) ^ y;
                }
            }
            int t = x ^ (Integer.rotateRight(z, x & 0x1f) ^ x + v);
            x = t ^ v * t - (t ^ z);
            sorted[i] = Integer.rotateLeft(z, 7) + y ^ x;
        }
        // This is an insertion sort over at most 32 values, so its quadratic cost stays bounded.
        for (int i = 1; i < len; i++) {
            int val = sorted[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their original order in both
            // directions; isDesc only flips which neighbour moves.
            while (j >= 0 && (isDesc ? sorted[j] < val : sorted[j] > val)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = val;
        }
        return sorted;
    }

    /**
     * Scales each decimal value by a hash-derived factor.
     * @param arr original values (at most 32 are used)
     * @return scaled values array
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 883871961;
        int y = bitCount ^ 0x34aed0d9;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[length];
        for (int i = 0; i < length; i++) {
            int m = (int) Double.doubleToLongBits(arr[i]);
            switch (x + x & 3) {
                case 0:
                    z ^= (Integer.bitCount(z) ^ z) + (y + x);
                    break;
                case 1:
                    y -= (Integer.highestOneBit(x) ^ z) + (z - z);
                    break;
                case 2:
                    z = Integer.rotateLeft(y, x & 0x1f);
                    z += Integer.lowestOneBit(x) ^ y;
                    break;
                case 3:
                    z -= (z | m) ^ z & 0x65;
                    break;
                default:
                    z += Integer.rotateRight(y, x & 0x1f) - (y ^ z);
            }
            int[] offsets = new int[3];
            int t = x ^ (Integer.rotateRight(x, seed & 0x1f) ^ (Integer.lowestOneBit(z) ^ x));
            offsets[0] = y * z;
            int shift = t & 0x1f;
            offsets[1] = Integer.rotateRight(z, shift);
            offsets[2] = Integer.rotateLeft(t, shift);
            for (int j = 0; j < 3; j++) {
                t -= (t >>> (offsets[j] & 0x1f)) - (t + t);
            }
            y += (t | m) ^ t & 4;
            x = (t ^ ((m | z) ^ z & 0x2fb)) - ((y | z) ^ y & 0x319 ^ ((seed | y) ^ y & 0x2ef));
            // As in transformDoubles, the factor is 1 to 128 over |y| + 1, so the divisor is never
            // zero.
            res[i] = arr[i] * (((Integer.rotateLeft(z, 6) + y ^ x) & 0x7f) + 1.0) /
                    (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Compiles a grid checksum, reading each row backwards.
     * @param grid source values (at most 16 by 16 are used)
     * @return checksum
     */
    public long hashGridRows(int[][] grid) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int z = 883872357;
        int k = reverseBytes ^ 0x34aed265;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Columns are read from c - 1 down to 0 within the first 16.
                int v = grid[r][c - 1 - j];
                switch (((z | z) ^ z & 0xfe) & 3) {
                    case 0:
                        a += k * k;
                        break;
                    case 1:
                        k ^= a + k + (k + v) * 303;
                        break;
                    default:
                        k -= (seed ^ k) + (z + a) * 383;
                }
                int t = z ^ k * k + (a ^ k);
                k = (k + t) * 377 ^ Integer.rotateRight(k, a & 0x1f);
                a ^= Integer.rotateLeft(t, v & 0x1f) ^ (k ^ k);
                z = t + ((a | k) ^ a & 0x2b2 ^ (Integer.bitCount(t) ^ k));
            }
        }
        return (long) (Integer.rotateLeft(z, 29) ^ a ^ k) << 32 ^ (z & 0xffffffffL);
    }

    /**
     * Generates cumulative check totals after processing each element.
     * @param data sequence array (at most 32 are used)
     * @return array of cumulative results
     */
    public long[] cumulativeChecks(int[] data) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 883872506;
        int y = reverse ^ 0x34aed2fa;
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] res = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = data[i];
            for (int j = 3; j > 0; j--) {
                z -= seed * z + (y + y) * 105;
                x += y * x + Integer.rotateLeft(z, x & 0x1f);
            }
            int[] offsets = new int[3];
            x = Integer.rotateRight(x, seed & 0x1f) ^ (x ^ z) ^ v;
            int t = z + ((seed + x) * 525 ^ Integer.rotateRight(x, x & 0x1f));
            int u = y + t;
            z = t + (u - u);
            offsets[0] = (y + seed) * 959;
            offsets[1] = z - z;
            offsets[2] = (seed + x) * 697;
            for (int j = 0; j < 3; j++) {
                x -= x << (y & 0x1f) ^ (x ^ Integer.lowestOneBit(offsets[j]));
            }
            // XOR into acc makes each res[i] depend on every earlier input.
            acc ^= (long) (Integer.rotateLeft(z, 22) - y ^ x) << 32 ^ (z & 0xffffffffL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Mixes an integer value with the seed.
     * @param value input value
     * @return mixed integer value
     */
    public int mixWithSeed(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x34aed227;
        int z = 883872295 - ((x + value) * 483 + (x ^ y));
        int w = Integer.reverseBytes(y) ^ z ^ ((z | value) ^ z & 0x212);
        for (int i = 0; i < 3; i++) {
            if ((w + z) * 875 > i) {
                z += Integer.lowestOneBit(value) ^ w;
            } else {
                z = (x | i) ^ x & 0x10a;
            }
        }
        int a = z - (x - seed - Integer.rotateRight(z, z & 0x1f));
        int b = a - w ^ (Integer.reverseBytes(a) ^ a);
        return x ^ ((x | a) ^ x & 0x359) ^ Integer.rotateLeft(a, 30) - b;
    }

    /**
     * Scales each decimal value by a hash-derived factor.
     * @param arr decimal inputs (at most 32 are used)
     * @return array output
     */
    public double[] warpDoubles(double[] arr) {
        int prev = seed;
        int reverseBytes = Integer.reverseBytes(prev);
        int z = 883872165;
        int all = reverseBytes ^ 0x34aed1a5;
        // A null array is treated as empty and yields an empty result.
        if (arr == null) {
            arr = new double[0];
        }
        int length = Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int val = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 1; j++) {
                if (all >>> (seed & 0x1f) > 14) {
                    all += (all ^ prev) - (prev ^ val);
                } else {
                    prev += Integer.rotateRight(all, j & 0x1f);
                }
            }
            int t = all - ((prev + all) * 485 + prev * prev);
            int u = t ^ (t + val) * 497;
            int d;
            if (u + z == 3) {
                d = u + (prev + prev ^ (Integer.highestOneBit(z) ^ u));
                z ^= (d << (seed & 0x1f)) - (prev >>> (z & 0x1f));
            } else {
                d = prev - prev;
            }
            all = d + Integer.rotateLeft(d, val & 0x1f);
            // This uses the same scaling rule: a factor of 1 to 128 divided by |all| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 29) + all ^ prev) & 0x7f) + 1.0) /
                    (Math.abs((double) all) + 1.0);
        }
        return out;
    }

    /**
     * Produces a final bit-scrambled value.
     * @param h input value
     * @return finalized integer output
     */
    public int finalizeHash(int h) {
        // A new HashMixer2 is created on every call, and its mixSingle result stands in for h in
        // all later steps.
        int mixed = new HashMixer2().mixSingle(h);
        int reverse = Integer.reverse(seed ^ mixed);
        int y = 0x34aed009 ^ reverse;
        int z = y * y + reverse;
        int rounds = 3;
        int w;
        do {
            int t = Integer.reverseBytes(mixed) ^ z;
            w = t + (t + t);
        } while (--rounds > 0);
        int a = (Integer.bitCount(seed) ^ z) - z * z;
        int b;
        int c;
        if ((Integer.bitCount(a) ^ w) != w) {
            a ^= a ^ mixed;
            b = mixed * a;
            c = z - a;
        } else {
            b = (w | z) ^ w & 0x336;
            c = w << (a & 0x1f);
        }
        int d = z - (b ^ c);
        return Integer.rotateLeft(a, 23) + w ^ d;
    }
}
