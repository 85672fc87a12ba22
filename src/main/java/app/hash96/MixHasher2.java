/*
 * Folds ints, int pairs, strings, arrays of ints, longs, doubles and bytes, int grids and
 * string-keyed maps into derived ints, longs, strings, arrays, lists and maps, all keyed by the
 * public seed. Each method starts its own local x, y and z from seed and a method-specific
 * constant. It stirs them once per input element with shifts, rotations, bit reversals and
 * wrapping multiplications, then reads its result from that running state. The methods read seed
 * but never assign it, and they keep nothing between calls, so a result depends only on the
 * arguments, the current seed and, for mixInt, what IntMixer returns. Inputs are capped: strings
 * and generated series at 64 elements, arrays at 32, and grids at 16 rows by 16 columns.
 */
package app.hash96;

import app.hash133.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded bit-mixing routines that fold ints, strings, arrays and maps into derived values.
 * Inputs are capped at a fixed number of elements (16, 32 or 64 depending on the routine).
 */
public final class MixHasher2 {
    /**
     * Every method reads this value, and it is public and mutable, so assigning it changes the
     * output of every later call for the same arguments.
     */
    public int seed = 439033;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer value.
     */
    public MixHasher2() {
        baseKey = 29101885L;
    }

    /**
     * Returns a new LinkedHashMap in the input map's iteration order, where each key becomes
     * prefix + key + a hex suffix. x, y and z carry over from entry to entry, so an entry's suffix
     * depends on every earlier entry and on iteration order. A null map gives an empty map, and a
     * null prefix counts as empty. A null key or value becomes the text "null" through
     * String.valueOf. If two built keys are equal, the later value replaces the earlier one and
     * keeps the earlier position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int z = 29101996;
        int y = Integer.reverse(x) ^ 0x1bc0fac;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int cur = seed;
            int t = x + (x ^ cur);
            int w = t ^ (t + cur) * 51 + (cur ^ y);
            // The test comes before the decrement, so the body runs three times, with pass equal
            // to 2, then 1, then 0.
            for (int pass = 3; pass-- > 0; ) {
                // w ^ w is zero, so each pass subtracts only bitCount(kh) ^ y from w.
                w -= (Integer.bitCount(kh) ^ y) + (w ^ w);
                z += y + pass ^ (seed ^ y);
            }
            // Masking with 3 leaves 0 to 3, which picks one of the four numbered branches.
            int m = (y + kh) * 281 & 3;
            if (m == 0) {
                y = Integer.highestOneBit(z) ^ z ^ (seed ^ z);
            } else if (m == 1) {
                w ^= y << (seed & 0x1f);
            } else if (m == 2) {
                w = Integer.reverse(kh) ^ y;
            } else if (m == 3) {
                w -= Integer.rotateLeft(z, z & 0x1f);
            } else {
                w += kh * w ^ z * y;
            }
            // The trailing (y ^ y) adds zero. Because & binds tighter than ^, the inner term is (y
            // | w) ^ (y & 0x319).
            x = w ^ ((y | w) ^ y & 0x319) + (y ^ y);
            y ^= z - z;
            z += x * z + Integer.rotateRight(y, y & 0x1f);
            // toHexString gives the unsigned lowercase hex of the int, from 1 to 8 characters with
            // no leading zeros, e.g. 255 gives "ff" and -1 gives "ffffffff". The expression parses
            // as (rotateLeft(z, 1) + y) ^ x.
            String suffix = Integer.toHexString(Integer.rotateLeft(z, 1) + y ^ x);
            String outKey = p + k + suffix;
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes v through IntMixer.mixSmallInt first, then mixes that output with seed in a single
     * pass, with no loop over input. The result is one int.
     */
    public int mixInt(int v) {
        int mixed = new IntMixer().mixSmallInt(v);
        int x = seed ^ mixed;
        int y = (Integer.bitCount(x) ^ 0x1bc0f88) + (0x1bc0f88 ^ mixed);
        int z = x + Integer.rotateLeft(x, 8);
        int w = 29101960 >>> (mixed & 0x1f) ^ (Integer.reverse(y) ^ 0x1bc0f88);
        int q = w + w ^ (29101960 + z) * 375;
        // Only 0 and 1 have their own branches; masked values 2 and 3 both go to the else branch.
        int m = (q ^ z) & 3;
        if (m == 0) {
            q -= (Integer.reverseBytes(z) ^ z) - (z - q);
        } else if (m == 1) {
            q = z + w;
        } else {
            w -= (w | w) ^ w & 0x362;
        }
        // Runs with i = 1, then i = 0. Each pass replaces w, but the rotation distance reads the
        // previous w, so both passes shape the final w.
        for (int i = 2; i-- > 0; ) {
            w = (Integer.bitCount(i) ^ z) - Integer.rotateLeft(q, (w ^ (z ^ z)) & 0x1f);
        }
        int r = w + (z - seed - (w - z));
        // Subtraction binds tighter than ^, so this returns z ^ (rotateLeft(q, 2) - r).
        return z ^ Integer.rotateLeft(q, 2) - r;
    }

    /**
     * Scans up to the first 32 values while advancing running state from each value. It returns
     * the last index whose derived check value equals target, or -1 when none does or values is
     * null. The index found is where the mixed state hits target, which is not necessarily where
     * target itself sits in the array.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.bitCount(x) ^ 0x1bc107d;
        // Caps the scan at 32 elements, and a null array scans nothing.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int w = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= Integer.lowestOneBit(v) ^ y ^ (Integer.reverse(29102205) ^ x);
            int cur = seed;
            // & binds before ^, so this is ((x | cur) ^ (x & 0x50)) & 3, which gives 0 to 3.
            int mod = ((x | cur) ^ x & 0x50) & 3;
            if (mod == 0) {
                x += (x >> (y & 0x1f)) + (Integer.bitCount(v) ^ y);
            } else if (mod == 1) {
                x = (29102205 + v) * 23;
            } else if (mod == 2) {
                y ^= x - cur;
            } else if (mod == 3) {
                x = (x << (v & 0x1f)) + (x ^ y);
            } else {
                y ^= y ^ v;
            }
            int t = y ^ ((x | y) ^ x & 0x4d ^ (Integer.highestOneBit(29102205) ^ y));
            // In wrapping int arithmetic, t cancels and y becomes 58204410 - v, e.g. v = 10 gives
            // y = 58204400.
            y = t + (58204410 - (v + t));
            // w is overwritten on every hit, so when several indices match, the last one is
            // returned.
            if ((Integer.rotateLeft(29102205, 29) - y ^ x) == target) w = i;
        }
        return w;
    }

    /**
     * Returns min(64, max(0, n)) longs, e.g. n = -5 gives an empty list and n = 100 gives 64
     * elements. Starting x from seed ^ n means a different n starts a different series, not a
     * longer or shorter copy of the same one.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int z = 29102761;
        int y = Integer.bitCount(x) ^ 0x1bc12a9;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int pass = 4;
            // A do-while with pass counting 4, 3, 2, 1, so the body runs four times.
            do {
                int cur = seed;
                x = x + ((y | cur) ^ y & 0x37a) - (z * z + (z - cur));
            } while (--pass > 0);
            // The shift is arithmetic, so a negative x keeps its sign bits.
            int shift = x >> (z & 0x1f);
            int amount = shift & 0x1f;
            y = shift << amount;
            int s2 = shift * y - (y << amount);
            z = ((y | x) ^ y & 0x2dd) - y * x + (s2 + ((s2 | y) ^ s2 & 0x275));
            // Shift binds before & and & before ^, so the high 32 bits come from the mixed int and
            // the low 32 bits from z taken unsigned. For example, a mix of -1 and z = 5 give
            // 0xFFFFFFFF00000005.
            long val = (long) (Integer.rotateLeft(z, 19) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out.add(Long.valueOf(val));
        }
        return out;
    }

    /**
     * Produces one output character per input character, covering at most the first 64 characters.
     * Each output character is 32 + a 6-bit index, so it lies in the printable range ' ' to '_'
     * (32 to 95). A null or empty input gives "".
     */
    public String encodeString(String s) {
        int x = seed;
        int z = 29102046;
        int y = Integer.reverse(x) ^ 0x1bc0fde;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // Walks indices m-1 down to 0, so it reads the first m characters from last to first,
            // not the last 64 characters of a longer string.
            char ch = in.charAt(m - 1 - i);
            int w = x + (seed + z) * 957;
            y ^= Integer.reverse(z) ^ z ^ (seed + z) * 105;
            z += Integer.rotateLeft(z, ch & 0x1f) ^ (seed ^ w);
            for (int j = 0; j < 3; j++) {
                int cur = seed;
                // w - (w - cur) equals cur, so each pass sets w to seed. The next line then
                // subtracts w - cur, which is zero.
                w -= w - cur;
                z -= w - cur;
            }
            // Parses as w ^ ((y - y) - (seed ^ w)), which is w ^ -(seed ^ w).
            x = w ^ y - y - (seed ^ w);
            int idx = ((Integer.rotateLeft(z, 3) - y) ^ x) & 0x3f;
            sb.append((char) (32 + idx));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through four conditional passes and one two-way branch, then
     * combines three derived terms into the result.
     */
    public int mixValue(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x1bc0f83;
        int z = 29101955 - ((seed | x) ^ x & 0x2d0);
        int pass = 4;
        do {
            // x ^ x is zero, so this tests whether z is non-negative. Otherwise x takes a wrapping
            // multiply step instead.
            if ((x ^ x) <= z) z -= x - y;
            else x += (x + y) * 389;
        } while (--pass > 0);
        int w = (x + v) * 843 + (Integer.rotateRight(y, y & 0x1f) ^ (Integer.reverseBytes(seed) ^ z));
        int cur = seed;
        int q;
        // & binds tighter than ^, so the test is ((w | cur) ^ (w & 0xab)) != 19.
        if (((w | cur) ^ w & 0xab) != 19) {
            y += z * v;
            q = w + ((y + z) * 659 - (y + y) * 93);
        } else {
            q = w - (w + v) * 121;
        }
        int r = y + ((z + y) * 879 + (v + z) * 31);
        // Both shifts are unsigned and use only the low five bits of their distance.
        int t = q + ((q >>> (q & 0x1f)) + (z >>> (cur & 0x1f)));
        return Integer.rotateLeft(z, 25) - r ^ t;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 14 buckets. Each character
     * adds a weight of 1 to 4 to one bucket, so the bucket sum lies between m and 4m. A null or
     * empty string gives 14 zeros.
     */
    public int[] histogram14(String s) {
        int x = seed;
        int z = 29102724;
        int y = Integer.reverse(x) ^ 0x1bc1284;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        int[] h = new int[14];
        for (int i = 0; i < m; i++) {
            char c = in.charAt(m - 1 - i);
            int t = z - (z ^ y);
            int cur = seed;
            int w = y + ((t ^ cur) - ((cur | t) ^ t & 0xdc));
            z = t ^ (x - w ^ w * w);
            y = w ^ (z + z) * 437 + ((z | c) ^ z & 0x3d2);
            Integer.rotateRight(x, z & 0x1f);
            for (int r = 0; r < 3; r++) y += Integer.rotateLeft(y, y & 0x1f);
            x += seed + y;
            for (int u = 0; u < 2; u++) {
                // The wrapping product is compared signed, so the branch taken depends on overflow
                // as well as on magnitude. The else branch, y = z ^ z, sets y to zero.
                if ((seed + x) * 853 < y) y += (x | c) ^ x & 0x283;
                else y = z ^ z;
            }
            // Clearing the sign bit keeps the modulo non-negative, giving 0 to 13. For example, a
            // mix of -1 becomes 2147483647, which falls in bucket 1.
            int bucket = ((Integer.rotateLeft(z, 1) ^ x ^ y) & 0x7fffffff) % 14;
            // y & 3 plus one gives a weight from 1 to 4.
            h[bucket] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into one int, with v mixed into the
     * starting x. An empty or null string returns the mix of the starting state.
     */
    public int hashString(String s, int v) {
        int x = v ^ seed;
        int z = 29101940;
        int y = Integer.reverseBytes(x) ^ 0x1bc0f74;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = in.charAt(m - 1 - i);
            // Parses as ((z | c) ^ (z & 0x394)) + x * z.
            int w = ((z | c) ^ z & 0x394) + x * z;
            x -= z >>> (c & 0x1f);
            // The branch depends on how the mixed w compares with the character code. Both paths
            // reset y, and one also rewrites x.
            if ((Integer.bitCount(w) ^ w) >= c) {
                y = Integer.rotateRight(x, z & 0x1f) ^ w;
                x = z - x - (z ^ Integer.lowestOneBit(y));
            } else {
                y = w + (Integer.reverse(w) ^ x);
            }
            z = Integer.reverseBytes(x) ^ x;
        }
        // Parses as (rotateLeft(z, 15) - y) ^ x.
        return Integer.rotateLeft(z, 15) - y ^ x;
    }

    /**
     * Mixes one int with seed in a single pass. A three-way branch, keyed by w - v, adjusts w or z
     * before the result is combined.
     */
    public int mixBits(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x1bc12fc;
        int cur = seed;
        int z = 29102844 - ((x ^ v) + (y + cur) * 471);
        int t = y & 0x250 ^ (y | cur);
        int w = t - ((x ^ t) + ((x | z) ^ x & 0x370));
        // Subtraction binds tighter than &, so m is (w - v) & 3. Only 0 and 1 have their own
        // branches.
        int m = w - v & 3;
        if (m == 0) w += (x + w) * 403;
        else if (m == 1) z ^= (z >>> (w & 0x1f)) + (z + z);
        else w += w + cur;
        int r = w + (((w | v) ^ w & 0x2d) + (w ^ x));
        // Parses as x ^ (cur * x - (highestOneBit(v) ^ x)) ^ (rotateLeft(z, 29) + r).
        return x ^ cur * x - (Integer.highestOneBit(v) ^ x) ^ Integer.rotateLeft(z, 29) + r;
    }

    /**
     * Builds two positive long terms from |a| and |b| plus a derived byte plus one. It takes their
     * greatest common divisor with Euclid's algorithm and XORs that with an int mix of the state.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x1bc11e5;
        // y - y is zero, so z is 29102565 + (y - a).
        int z = 29102565 - (y - y) + (y - a);
        int m = (Integer.highestOneBit(a) ^ x) & 3;
        if (m == 0) x += z - y ^ (y + y) * 213;
        else if (m == 1) z ^= x >>> (y & 0x1f);
        else y = Integer.bitCount(y) ^ x;
        // The three seeds are summed into z by the next loop, one per pass.
        int[] arr = {seed * z, (z | a) ^ z & 0x2b, (x | y) ^ x & 0x95};
        for (int i = 0; i < 3; i++) z += y + x + (arr[i] ^ y);
        Integer.rotateRight(x, a & 0x1f);
        int t = (y + y) * 271;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Each
        // term is at least 1, so vv starts non-zero and % never divides by zero. For example, a =
        // 6 with a low byte of 5 gives u = 12, and b = 9 with a low byte of 2 gives vv = 12. The
        // gcd is then 12.
        long u = Math.abs((long) a) + (t & 0xff) + 1L;
        long vv = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm over the two derived terms
        while (vv != 0) {
            long tmp = u % vv;
            u = vv;
            vv = tmp;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the high 32
        // bits of the result.
        return u ^ (t ^ Integer.rotateLeft(z, 19) - y);
    }

    /**
     * Like the 14-bucket histogram, but it reads the first 64 characters in forward order and uses
     * 16 bins with weights from 1 to 4.
     */
    public int[] histogram16(String s) {
        int x = seed;
        int z = 29102753;
        int y = Integer.reverse(x) ^ 0x1bc12a1;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < m; i++) {
            char c = in.charAt(i);
            int t = z + (Integer.bitCount(c) ^ z ^ seed * z);
            Integer.rotateRight(x, c & 0x1f);
            for (int j = 0; j < 3; j++) x += (y | x) ^ y & 0x1d5 ^ Integer.rotateLeft(x, t & 0x1f);
            y ^= y + x ^ (Integer.reverse(t) ^ t);
            x += y;
            z = t + y * t;
            // With 16 bins, masking the sign bit and taking % 16 keeps just the low four bits of
            // the mix.
            int bin = ((Integer.rotateLeft(z, 27) + y ^ x) & 0x7fffffff) % 16;
            h[bin] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive chunks, so each
     * chunk holds its characters reversed. For example, "abc" could give ["cb", "a"]. A chunk
     * closes when the low bit of the derived value is 0. A character is appended before the test,
     * so no chunk is empty, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int z = 29102487;
        int y = Integer.bitCount(x) ^ 0x1bc1197;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = in.charAt(m - 1 - i);
            z ^= (y ^ y) - (Integer.highestOneBit(x) ^ x);
            int mod = (z ^ x) & 3;
            if (mod == 0) y += seed * y;
            else if (mod == 1) y = y >> (seed & 0x1f) ^ x + z;
            else x += Integer.rotateLeft(z, seed & 0x1f);
            int shift = c & 0x1f;
            // Shift binds before ^, so w is y ^ (z << shift).
            int w = y ^ z << shift;
            y = w + (((z | z) ^ z & 0x1c8) - (w & 0x2fd ^ (w | w)));
            Integer.rotateRight(y, shift);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 3; k++) {
                // Parses as y ^= (y - seed) ^ (z >> (x & 0x1f)), and it repeats three times with
                // the same z and x.
                y ^= y - seed ^ z >> (x & 0x1f);
            }
            cur.append(c);
            if (((Integer.rotateLeft(z, 21) - y ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the unterminated tail so that no character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a and b through two passes into y. It then forms two positive terms from |a| and |b|
     * plus derived bytes and XORs their gcd with a state mix.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.reverse(x) ^ 0x1bc1104) - ((seed | x) ^ x & 0xfc);
        int pass = 2;
        do {
            int cur = seed;
            y = y + ((29102340 + cur) * 519 ^ ((x | a) ^ x & 0x359)) - ((cur + x) * 219 - ((0x1bc1104 | x) ^ 0x100));
        } while (--pass > 0);
        // Additive operators bind before >>>, so z is (-a) >>> (x & 0x1f) after wrapping, and XOR
        // with y ^ y adds nothing. For example, a = 4 with a shift of 0 gives z = -4.
        int z = 29102340 - (29102340 + a) >>> (x & 0x1f) ^ (y ^ y);
        int w = y - Integer.rotateLeft(x, z & 0x1f);
        // Both terms are at least 1, so the Euclid loop below never divides by zero.
        long xTerm = Math.abs((long) a) + (x & 0xff) + 1L;
        long yTerm = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm over the two derived terms
        while (yTerm != 0) {
            long tmp = xTerm % yTerm;
            xTerm = yTerm;
            yTerm = tmp;
        }
        // The parentheses group as x ^ (rotateLeft(z, 11) + w), and that int is sign-extended
        // before the XOR with the gcd.
        return xTerm ^ (x ^ Integer.rotateLeft(z, 11) + w);
    }

    /**
     * Maps the first 64 characters, in forward order, one-to-one onto characters 32 to 95, using a
     * 6-bit index per step.
     */
    public String encodeText(String s) {
        int x = seed;
        int z = 29102677;
        int y = Integer.reverseBytes(x) ^ 0x1bc1255;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = in.charAt(i);
            Integer.rotateRight(y, z & 0x1f);
            // This assignment replaces y entirely, with (x & 0x225) ^ (x | c).
            y = x & 0x225 ^ (x | c);
            int shift = c & 0x1f;
            x = Integer.rotateRight(y, shift);
            for (int t = 0; t < 2; t++) {
                // For t = 0 and then t = 1, it adds either x + c or a seed-weighted mix, depending
                // on whether ((y | t) ^ (y & 0x3c9)) is at most 21.
                y += ((y | t) ^ y & 0x3c9) <= 21 ? x + c : (Integer.reverse(z) ^ x) + (seed + y) * 545;
            }
            z ^= Integer.rotateLeft(z, shift) + (x << (seed & 0x1f));
            Integer.reverse(x);
            for (int q = 0; q < 4; q++) {
                // Every pass assigns the same value, so y ends as seed ^ z.
                y = seed ^ z;
            }
            // Parses as ((rotateLeft(z, 13) - y) ^ x) & 0x3f, giving an index from 0 to 63.
            int idx = (Integer.rotateLeft(z, 13) - y ^ x) & 0x3f;
            out.append((char) (32 + idx));
        }
        return out.toString();
    }

    /**
     * Returns one int per input position, up to 32 positions. Each is read from running state that
     * carries across positions, so an entry depends on its position in the array.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int z = 29102316;
        int y = Integer.bitCount(x) ^ 0x1bc10ec;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x -= z + y + (x << (x & 0x1f));
            int pass = 3;
            do {
                // Three passes, each shifting by the current low five bits of z, so z and x feed
                // into each other's shift distance.
                z ^= x >> (z & 0x1f);
                x >>>= z & 0x1f;
            } while (--pass > 0);
            y -= Integer.rotateLeft(x, y & 0x1f) + (Integer.reverse(x) ^ x);
            z ^= y + x ^ y - z;
            // bitCount(seed) lies between 0 and 32, so the XOR with z decides the branch through
            // z's value.
            if ((Integer.bitCount(seed) ^ z) <= 11) {
                z += z - x;
                x ^= x + x ^ y - seed;
            } else {
                y += (Integer.bitCount(y) ^ y) + Integer.rotateRight(x, x & 0x1f);
            }
            // Parses as (rotateLeft(z, 9) - y) ^ x.
            out[i] = Integer.rotateLeft(z, 9) - y ^ x;
        }
        return out;
    }

    /**
     * Returns running totals. Each step's packed long is subtracted from acc with wrapping long
     * arithmetic, and pref[i] holds acc after step i, so pref[i - 1] - pref[i] recovers step i's
     * value.
     */
    public long[] cumulativeLongs(int[] values) {
        int x = seed;
        int z = 29102658;
        int y = Integer.reverseBytes(x) ^ 0x1bc1242;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = z ^ Integer.highestOneBit(x) ^ (Integer.reverseBytes(y) ^ x);
            z = t - (t << (y & 0x1f));
            x = Integer.rotateRight(y, x & 0x1f);
            // The test comes before the decrement, so pass is 1 and then 0 inside the body.
            for (int pass = 2; pass-- > 0; ) {
                if (y >>> (y & 0x1f) >= pass) z ^= x * x;
                else y += x + x;
            }
            int w = x << (x & 0x1f);
            for (int q = 0; q < 3; q++) {
                z += (x ^ y) + (x & 0x30e ^ (x | x));
            }
            y = y + w ^ (Integer.highestOneBit(x) ^ z);
            // Shift binds before & and & before ^, so the high half is the int mix and the low
            // half is z taken unsigned. That whole long is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(z, 25) ^ x ^ y) << 32
                    ^ z & 0xFFFFFFFFL;
            pref[i] = acc;
        }
        return pref;
    }

    /**
     * Mixes a, b and seed in one pass with a four-way branch. It then XORs the gcd of two positive
     * terms, built from |a|, |b| and derived bytes, with a mix of x, z and y.
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        // ^ binds looser than +, so this is rotateLeft(reverse(x) ^ 0x1bc10d2, x & 0x1f) ^ (x +
        // x).
        int y = Integer.rotateLeft(Integer.reverse(x) ^ 0x1bc10d2, x & 0x1f) ^ x + x;
        int shift = a & 0x1f;
        int cur = seed;
        // Parses as 0x1bc10d2 ^ ((29102290 >> shift) + (0x1bc10d2 ^ cur)).
        int t = 0x1bc10d2 ^ (29102290 >> shift) + (0x1bc10d2 ^ cur);
        int z = t + (Integer.rotateLeft(x, shift) ^ cur * t);
        int m = (y + y) * 501 & 3;
        if (m == 0) x += ((seed | y) ^ y & 0xf3) - ((x | y) ^ x & 0x1ad);
        else if (m == 1) z += z * y;
        else if (m == 2) y = (y + x) * 555;
        else x ^= (y >> shift) - (x - a);
        // Widening before abs and adding one keeps both terms at least 1, so Euclid's loop has a
        // non-zero divisor.
        long xTerm = Math.abs((long) a) + (x & 0xff) + 1L;
        long yTerm = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm over the two derived terms
        while (yTerm != 0) {
            long tmp = xTerm % yTerm;
            xTerm = yTerm;
            yTerm = tmp;
        }
        return xTerm ^ (x ^ Integer.rotateLeft(z, 13) ^ y);
    }

    /**
     * Returns min(64, max(0, n)) longs. idx counts down from count - 1 to 0, and it feeds x
     * through its bit count.
     */
    public List<Long> mixLongList(int n) {
        int x = seed ^ n;
        int z = 29102439;
        int y = Integer.reverseBytes(x) ^ 0x1bc1167;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            int idx = (count - 1 - i);
            // (y | y) ^ (y & 0x135) clears the bits of 0x135 from y, so the test holds exactly
            // when y has at least one of those bits set.
            if (((y | y) ^ y & 0x135) != y) {
                Integer.rotateLeft(x, x & 0x1f);
                x = Integer.bitCount(idx) ^ z;
            } else {
                Integer.rotateRight(y, y & 0x1f);
            }
            z = y + y + (seed ^ x);
            // The int mix is sign-extended and then shifted into the high 32 bits, and lo supplies
            // z as an unsigned low word.
            long hi = (long) (Integer.rotateLeft(z, 9) + y ^ x) << 32;
            long lo = z & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs from y and z alone, with idx running from count - 1 down
     * to 0. Each element's inner loops rewrite z, which carries into the next element.
     */
    public List<Long> deriveSeries(int n) {
        int y = Integer.reverse(seed ^ n) ^ 0x1bc1054;
        int z = 29102164;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            int idx = (count - 1 - i);
            // (z | z) ^ (z & 0x20f) is z with the bits of 0x20f cleared.
            int w = (z | z) ^ z & 0x20f;
            Integer.reverse(z);
            for (int t = 0; t < 4; t++) {
                w -= (Integer.bitCount(seed) ^ w) + (w >>> (z & 0x1f));
            }
            int s = w + (y >>> (z & 0x1f));
            int pass = 4;
            // Four passes. Each rebuilds z from s, idx and the previous z.
            do {
                int u = z + (s + idx - (Integer.highestOneBit(z) ^ y));
                int rot = Integer.rotateLeft(s, seed & 0x1f);
                z = (Integer.lowestOneBit(u) ^ s) + rot;
            } while (--pass > 0);
            int q = s ^ (seed * z ^ (s ^ idx));
            z ^= (idx | q) ^ q & 0x2c;
            // Packs (rotateLeft(z, 6) ^ q ^ y) as the high word and z unsigned as the low word.
            long val = (long) (Integer.rotateLeft(z, 6) ^ q ^ y) << 32 ^ z & 0xFFFFFFFFL;
            out.add(Long.valueOf(val));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints in row-major order into one packed long. Null rows are
     * skipped, and rows of different lengths are each capped separately. A null grid returns the
     * packing of the starting state.
     */
    public long checksum2d(int[][] m2) {
        int x = seed;
        int z = 29102442;
        int y = Integer.reverseBytes(x) ^ 0x1bc116a;
        int n = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m2[i];
            if (row == null) continue;
            int ln = Math.min(row.length, 16);
            for (int j = 0; j < ln; j++) {
                int v = m2[i][j];
                int t;
                // The left side is y with the bits of 0x3aa cleared. Clearing bits below the sign
                // bit can only lower a value, so the test holds exactly when y has none of those
                // bits set.
                if (((y | y) ^ y & 0x3aa) >= y) {
                    y ^= v;
                    t = z ^ ((seed | x) ^ x & 0x11f);
                } else {
                    t = z - v;
                }
                int p = t - ((x ^ t) - ((x | t) ^ x & 0x2b5));
                int q = p - (x - p ^ p - y);
                // The arithmetic shift distance comes from q's own low five bits.
                int r = q - (q >> (q & 0x1f));
                x -= v * y + (r - y);
                z = r ^ x;
            }
        }
        // The high word is rotateLeft(z, 7) ^ x ^ y, and the low word is z unsigned.
        return (long) (Integer.rotateLeft(z, 7) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Returns values[i] * factor / (|y| + 1) for up to 32 inputs, where factor lies between 1 and
     * 128. For example, 2.0 with factor 3 and y = -4 gives 2.0 * 3 / 5 = 1.2. The denominator is
     * at least 1, and NaN or infinity pass through under IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int z = 29101990;
        int y = Integer.reverse(x) ^ 0x1bc0fa6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(y, j & 0x1f) > 21) x -= y * z;
                else y ^= ((x | j) ^ x & 0x202) + (x + y) * 465;
            }
            x ^= (x << (z & 0x1f)) + ((bits | y) ^ y & 0x222);
            int w = y + (seed + y ^ (Integer.reverse(z) ^ y));
            int t = z + x;
            z = t * 419 ^ t * 363;
            y = w ^ (Integer.reverseBytes(x) ^ w);
            // Masking to seven bits and adding one gives a factor from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(z, 8) - y ^ x) & 0x7f) + 1.0D;
            // Converting y to double before the abs means Integer.MIN_VALUE gives 2147483648.0,
            // not a negative value.
            out[i] = values[i] * factor / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    /**
     * Returns one byte per input position, up to 32, each the low 8 bits of running state seeded
     * from v ^ seed.
     */
    public byte[] transformBytes(byte[] data, int v) {
        int x = v ^ seed;
        int z = 29101955;
        int y = Integer.reverseBytes(x) ^ 0x1bc0f83;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parses as rotateLeft(z, z & 0x1f) ^ ((y + x) - (lowestOneBit(y) ^ x)).
            z = Integer.rotateLeft(z, z & 0x1f) ^ y + x - (Integer.lowestOneBit(y) ^ x);
            x -= (y | z) ^ y & 0xcb;
            for (int j = 0; j < 3; j++) {
                y += z;
                z -= (Integer.lowestOneBit(y) ^ y);
            }
            // The cast keeps only the low 8 bits, e.g. 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(z, 19) + y ^ x);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in forward order, with v folded into the starting x. An
     * empty string returns the mix of the starting state.
     */
    public int hashWithSeed(String s, int v) {
        int x = v ^ seed;
        int z = 29102467;
        int y = Integer.reverseBytes(x) ^ 0x1bc1183;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = in.charAt(i);
            int pass = 3;
            int shift;
            // Three passes. shift keeps the value from the last pass and is used after the loop.
            do {
                shift = y >> (c & 0x1f);
                y += (x | y) ^ x & 0x282;
            } while (--pass > 0);
            // y - (y + shift) is -shift, so y becomes the negated shift, e.g. 5 gives -5.
            y -= y + shift;
            int w = y * x ^ shift;
            // z becomes 2w - c in wrapping arithmetic.
            z = w + (w - c);
        }
        return Integer.rotateLeft(z, 21) - y ^ x;
    }

    /**
     * Distributes the first 64 characters, read from last to first, into 12 buckets with weights
     * from 1 to 4.
     */
    public int[] histogram12(String s) {
        int x = seed;
        int z = 29102882;
        int y = Integer.reverse(x) ^ 0x1bc1322;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < m; i++) {
            int w = (x + in.charAt(m - 1 - i)) * 549 - (seed + z) + Integer.rotateRight(y, y & 0x1f);
            for (int j = 0; j < 2; j++) {
                // y ^ y is zero, so each pass XORs in w >>> (w & 0x1f).
                z ^= (w >>> (w & 0x1f)) - (y ^ y);
            }
            for (int t = 3; t-- > 0; ) {
                if (Integer.rotateRight(z, z & 0x1f) <= z) z -= Integer.bitCount(y) ^ y;
                else w ^= (Integer.highestOneBit(t) ^ w) - (z - w);
            }
            // Parses as w ^ (y - z - (w - w)), which is w ^ (y - z).
            x = w ^ y - z - (w - w);
            // Clearing the sign bit keeps the remainder between 0 and 11.
            int pos = ((Integer.rotateLeft(z, 9) + y ^ x) & 0x7fffffff) % 12;
            h[pos] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Scans up to the first 32 values with state seeded from target. It returns the last index
     * whose derived check equals target, or -1 if none does.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int z2 = 29102471;
        int y = Integer.reverseBytes(x) ^ 0x1bc1187;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y + Integer.rotateRight(x, y & 0x1f);
            int cur = seed;
            // t cancels, so y becomes -z2 - (z2 + seed) * 75 in wrapping arithmetic.
            y = t - (t + z2 + (z2 + cur) * 75);
            if (z2 <= y) {
                x += (z2 + y) * 135 - (z2 + z2) * 749;
            } else {
                z2 += x ^ 1;
            }
            // z2 ^ z2 is zero, so z2 becomes seed * y.
            z2 = (z2 ^ z2) + cur * y;
            if ((Integer.rotateLeft(z2, 31) ^ x ^ y) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps the first 64 characters, in forward order, to characters 32 to 95, with one four-way
     * branch per character.
     */
    public String encodeChars(String s) {
        int x = seed;
        int z = 29102498;
        int y = Integer.reverseBytes(x) ^ 0x1bc11a2;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = in.charAt(i);
            int cur = seed;
            // Parses as y ^ (z + cur), and the next line as t ^ (t + x).
            int t = y ^ z + cur;
            y = t ^ t + x;
            int mod = z * y & 3;
            if (mod == 0) {
                z ^= y + x + (Integer.highestOneBit(x) ^ z);
            } else if (mod == 1) {
                x ^= x - c ^ cur + y;
            } else if (mod == 2) {
                z ^= (y | x) ^ y & 0x3b8 ^ ((x | x) ^ x & 0x154);
            } else {
                z ^= Integer.bitCount(cur) ^ y;
            }
            for (int j = 0; j < 2; j++)
                z += Integer.rotateRight(y, y & 0x1f) ^ (Integer.reverseBytes(z) ^ x);
            x += (z + x) * 5 - (x - z);
            // The 6-bit mask keeps the index from 0 to 63.
            int pos = ((Integer.rotateLeft(z, 21) - y ^ x) & 0x3f);
            sb.append((char) (32 + pos));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) packed longs. The loop index i enters x through x * i, which is
     * zero on the first element.
     */
    public List<Long> generateKeys(int n) {
        int x = seed ^ n;
        int z = 29102038;
        int y = Integer.reverse(x) ^ 0x1bc0fd6;
        int count = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<Long>();
        for (int i = 0; i < count; i++) {
            for (int t = 0; t < 3; t++) {
                // The product wraps before the signed comparison, so the branch can flip on
                // overflow.
                if ((x + z) * 695 > x) x = x * i ^ z + y;
                else x ^= x >>> (y & 0x1f);
            }
            int w = (Integer.reverse(seed) ^ z) - (y ^ Integer.reverseBytes(seed));
            z += x - x;
            int cur = seed;
            int q = x + cur - (w & 0x1c1 ^ (w | i));
            y = q + ((q + q) * 891 + (Integer.highestOneBit(cur) ^ z));
            int mix = (Integer.rotateLeft(z, 22) ^ x ^ y);
            // The high word comes from the sign-extended mix, and the low word is z unsigned.
            long hi = (long) mix << 32;
            long lo = z & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }
        return out;
    }

    /**
     * Returns running XOR totals. pref[i] is the XOR of all step values up to i, so pref[i] ^
     * pref[i - 1] recovers step i.
     */
    public long[] cumulativeHashes(int[] values) {
        int x = seed;
        int z = 29102136;
        int y = Integer.bitCount(x) ^ 0x1bc1038;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y + v + (x ^ y) * z;
            int rot = Integer.rotateLeft(t, t & 0x1f);
            int cur = seed;
            int w = rot - ((z + z) * 571 - (y << (cur & 0x1f)));
            int shift = z & 0x1f;
            x = w - (z >> shift ^ (z + w) * 227);
            // This compares in wrapping arithmetic, so it is not the same as x <= 0. For example,
            // z = Integer.MIN_VALUE and x = 1 give z - x = Integer.MAX_VALUE, which is at least z.
            if (z - x >= z) {
                int q = x + ((y | cur) ^ y & 0x24e);
                x = q ^ (q ^ v) - z * v;
            } else {
                y ^= z * z + (y << shift);
            }
            // + binds before &, so m is (v + y) & 3.
            int m = v + y & 3;
            if (m == 0) {
                y = Integer.rotateLeft(x, shift);
            } else if (m == 1) {
                // Parses as (z + y) ^ (x << (y & 0x1f)).
                z = z + y ^ x << (y & 0x1f);
            } else if (m == 2) {
                x ^= Integer.rotateLeft(x, cur & 0x1f) + x * z;
            } else {
                x ^= cur;
            }
            acc ^= (long) (Integer.rotateLeft(z, 24) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            pref[i] = acc;
        }
        return pref;
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, skipping null rows, with a switch on a
     * rotation of x that selects one of four updates.
     */
    public long checksum2dAlt(int[][] m2) {
        int x = seed;
        int z = 29102298;
        int y = Integer.bitCount(x) ^ 0x1bc10da;
        int n = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m2[i];
            if (row == null) continue;
            int ln = Math.min(row.length, 16);
            for (int j = 0; j < ln; j++) {
                int v = m2[i][j];
                y += (y | v) ^ y & 0x246;
                z += Integer.reverse(seed) ^ x ^ Integer.rotateLeft(y, x & 0x1f);
                int shift = z & 0x1f;
                // Masking with 3 yields 0 to 3, which matches the four numbered cases.
                switch (Integer.rotateRight(x, shift) & 3) {
                    case 0:
                        y ^= (Integer.reverseBytes(z) ^ x) + (Integer.reverse(v) ^ x);
                        break;
                    case 1:
                        y -= z - x;
                        break;
                    case 2:
                        x += Integer.rotateRight(x, shift) ^ (seed + x) * 917;
                        break;
                    case 3:
                        y ^= x - seed ^ Integer.rotateLeft(y, shift);
                        break;
                    default:
                        z += (x + z) * 821;
                        break;
                }
                // The two x terms cancel, so x becomes y ^ ((seed | z) ^ (z & 0x29c)).
                x ^= y ^ x ^ ((seed | z) ^ z & 0x29c);
            }
        }
        return ((long) (Integer.rotateLeft(z, 20) - y ^ x) << 32 ^ z & 0xFFFFFFFFL);
    }

    /**
     * Like scaleDoubles, this scales each of up to 32 doubles by a factor from 1 to 128 and
     * divides by |y| + 1, using different mixing steps.
     */
    public double[] mixDoubles(double[] values) {
        int x = seed;
        int z = 29102335;
        int y = Integer.reverseBytes(x) ^ 0x1bc10ff;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m = z - ((y | x) ^ y & 0x282 ^ (x + y) * 153);
            // x ^ x ^ m is m, so x takes m's value.
            x ^= x ^ m;
            int pass = 4;
            int shift;
            // Four passes. shift keeps the low five bits of x from the last pass, and the branch
            // below uses it.
            do {
                x ^= Integer.rotateLeft(x, y & 0x1f);
                shift = x & 0x1f;
                m ^= Integer.rotateRight(x, shift);
            } while (--pass > 0);
            // y * y wraps, so it can be negative, and the comparison is signed.
            if (y * y >= x) {
                y ^= y - m + (m >> (bits & 0x1f));
                m ^= y >>> shift ^ x - y;
            } else {
                y += (x + y) * 489 - (m - y);
            }
            // Parses as (m - m * m) ^ (reverse(x) ^ y), since m - m is zero.
            z = m - (m * m + (m - m)) ^ (Integer.reverse(x) ^ y);
            double factor = ((Integer.rotateLeft(z, 1) ^ x ^ y) & 0x7f) + 1.0D;
            out[i] = values[i] * factor / (Math.abs((double) y) + 1.0D);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, with each value first reduced to 32 bits. A null
     * array returns the packing of the starting state.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int z = 29102284;
        int y = Integer.bitCount(x) ^ 0x1bc10cc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high and low halves, e.g. 0x0000000100000002L gives 1 ^ 2 = 3.
            int m = (int) (v ^ v >>> 32);
            int t = z + (((x | x) ^ x & 0x1c4) - Integer.rotateRight(x, y & 0x1f));
            z = t - (y + x ^ y + t);
            int w = y ^ z + x;
            // In one branch y and x are rebuilt from w; in the other y becomes m * z, the only
            // place the element's bits enter.
            if (Integer.rotateRight(w, w & 0x1f) > 25) {
                int cur = seed;
                y = (cur + w) * 747 ^ z - cur ^ w;
                x = w - x - (x + w);
            } else {
                y = m * z;
            }
        }
        return (long) (Integer.rotateLeft(z, 11) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Returns a LinkedHashMap in input order, with keys prefix + key + hex suffix from state that
     * carries across entries. A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int x = seed;
        int z = 29102862;
        int y = Integer.bitCount(x) ^ 0x1bc130e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = z + (z + y);
            int shift = x & 0x1f;
            // & binds before ^, so the subtracted term is (y & 0x2e7) ^ (kh | y).
            int rot = Integer.rotateLeft(x - kh - (y & 0x2e7 ^ (kh | y)), shift);
            int doubled = x + x;
            int w = rot - doubled * 393;
            y = w + ((w | t) ^ w & 0x268);
            z = Integer.rotateLeft(t, shift);
            Integer.rotateRight(x, shift);
            for (int j = 0; j < 2; j++) z ^= doubled;
            int key = Integer.rotateLeft(z, 2) ^ x ^ y;
            // If two built keys are equal, the later put replaces the value and keeps the first
            // position.
            String keyStr = p + k + Integer.toHexString(key);
            out.put(keyStr, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 15, stored in first-use order. Each list keeps input
     * order but stores v ^ y, not v itself. The list sizes sum to the number of values read.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int x = seed;
        int z = 29102467;
        int y = Integer.bitCount(x) ^ 0x1bc1183;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only 0 and 1 have their own branches; values 2 and 3 both go to the else branch.
            int m = ((x | y) ^ x & 0x10e) & 3;
            if (m == 0) {
                Integer.reverse(seed);
            } else if (m == 1) {
                z -= (y ^ Integer.reverseBytes(z)) - ((x | x) ^ x & 0x2cb);
            } else {
                x -= Integer.rotateRight(y, x & 0x1f) ^ ((x | v) ^ x & 0x1c0);
            }
            int t = x + v;
            x ^= t + v + Integer.rotateLeft(t, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two passes, j = 0 and then j = 1, each testing z shifted by x's low five bits.
                if (z << (x & 0x1f) != j) x ^= x - x;
                else t -= t * j;
            }
            y = t - ((z + z) * 617 + (Integer.reverse(seed) ^ z));
            int mix = (Integer.rotateLeft(z, 19) ^ x ^ y);
            // Clearing the sign bit keeps the bucket between 0 and 15.
            int bucket = ((mix) & 0x7fffffff) % 16;
            List<Integer> bucketList = buckets.get(Integer.valueOf(bucket));
            // Creates a bucket's list the first time that bucket is hit, which fixes its place in
            // the map's order.
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Mixes a, b and seed with a four-way branch. It then XORs the gcd of two terms, built from
     * |a| and |b| plus derived bytes plus one, with a mix of y, k and w.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int z = 29102659;
        int y = x + (Integer.highestOneBit(seed) ^ 0x1bc1243);
        int w = (reversed ^ 0x1bc1243) - (y + y + (seed ^ y));
        int m = (Integer.reverse(w) ^ y) & 3;
        if (m == 0) y ^= Integer.rotateLeft(29102659, 3);
        else if (m == 1) y = 29102659 << (seed & 0x1f);
        else if (m == 2) z = (w + a) * 389;
        else w ^= m != 3 ? w - w : y * y;
        int k = z - (w - y);
        // Both terms are at least 1, so the modulo below always has a non-zero divisor.
        long xTerm = Math.abs((long) a) + (y & 0xff) + 1L;
        long yTerm = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm over the two derived terms
        while (yTerm != 0) {
            long tmp = xTerm % yTerm;
            xTerm = yTerm;
            yTerm = tmp;
        }
        return xTerm ^ (y ^ Integer.rotateLeft(k, 27) + w);
    }

    /**
     * Mixes a, b and seed into one int through four rotation passes on y.
     */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x1bc127a;
        // Since y is reverse(x) ^ 0x1bc127a, the constants cancel and z is x ^ reverse(x).
        int z = x ^ y ^ 0x1bc127a;
        int w = (Integer.bitCount(a) ^ z) - (Integer.reverseBytes(y) ^ z);
        Integer.lowestOneBit(w);
        for (int i = 0; i < 4; i++) {
            int t = seed + y;
            // Each pass rotates y by its own low five bits and XORs in seed + y from before the
            // rotation.
            y = Integer.rotateLeft(y, y & 0x1f) ^ t;
        }
        // Parses as w ^ rotateLeft(z ^ ((y ^ w) + (y >> (seed & 0x1f))), 17) ^ y.
        return w ^ Integer.rotateLeft(z ^ (y ^ w) + (y >> (seed & 0x1f)), 17) ^ y;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks that each
     * hold their characters reversed. A chunk closes when bits 0 and 2 of the derived value are
     * both zero, and any tail is added at the end.
     */
    public List<String> splitWords(String s) {
        int x = seed;
        int z = 29102072;
        int y = Integer.bitCount(x) ^ 0x1bc0ff8;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = in.charAt(m - 1 - i);
            int t = z + (Integer.reverse(c) ^ x);
            int w = x - (y * y ^ x * x);
            x = w ^ (w + c) * 239 - (t ^ y);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                // t ^ (x ^ t) is x, so t becomes x on each pass.
                t ^= x ^ t;
            }
            z = t + ((y + y) * 185 - seed * x);
            cur.append(c);
            // Masking with 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(z, 1) + y ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one byte per input position, up to 32, where each input byte feeds the branch choice
     * and the state update.
     */
    public byte[] mixBytes(byte[] data, int v) {
        int x = v ^ seed;
        int z = 29101916;
        int y = Integer.reverse(x) ^ 0x1bc0f5c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int shift = x & 0x1f;
            int w = z + (x << shift ^ Integer.rotateRight(x, shift));
            // b is sign-extended before the multiply, and masking with 3 picks one of the four
            // numbered branches.
            int m = x * b & 3;
            if (m == 0) {
                x ^= (x + w) * 601 + (x >>> (w & 0x1f));
            } else if (m == 1) {
                x ^= Integer.reverse(y);
                x += y ^ w;
            } else if (m == 2) {
                x += w + x;
            } else if (m == 3) {
                w -= Integer.reverse(x) ^ y ^ x >> (b & 0x1f);
            } else {
                y ^= (x | b) ^ x & 0x206;
            }
            int t = w ^ y ^ (y + y) * 753;
            x ^= (t ^ b) - t * t;
            z = t - (seed + y - (b + t)) - (x ^ y);
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(z, 27) ^ x ^ y);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, with v folded into x. parts holds two
     * per-character values and a fixed third, and each is used as a rotation distance.
     */
    public int hashChars(String s, int v) {
        int x = v ^ seed;
        int y = Integer.reverse(x) ^ 0x1bc11d8;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        for (int i = 0; i < m; i++) {
            int[] parts = new int[3];
            char c = in.charAt(i);
            parts[0] = (x | c) ^ x & 0x153;
            parts[1] = (y | x) ^ y & 0x7d;
            parts[2] = -683403952;
            for (int j = 0; j < 3; j++) {
                y ^= Integer.rotateRight(29102552, parts[j] & 0x1f) - (x ^ y);
            }
            int w = x + ((Integer.lowestOneBit(x) ^ y) + (x + 29102552) * 891);
            // Parses as y += (c * 29102552) ^ (y + 29102552).
            y += c * 29102552 ^ y + 29102552;
            int t = w - (y * w ^ 0xe67e6640);
            int q = t + (Integer.reverseBytes(t) ^ 0x1bc11d8);
            // Parses as q ^ ((q - seed) ^ (q >> (q & 0x1f))).
            x = q ^ (q - seed ^ q >> (q & 0x1f));
        }
        return Integer.rotateLeft(29102552, 20) - y ^ x;
    }

    /**
     * Returns a LinkedHashMap in input order, with keys prefix + key + a hex suffix from state
     * carried across entries. A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> map, String prefix) {
        int x = seed;
        int z = 29102747;
        int y = Integer.reverseBytes(x) ^ 0x1bc129b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = x - (y + kh) * 261;
            for (int t = 2; t-- > 0; ) {
                // z + (y - z) is y and q ^ q is zero, so after the loop z equals y.
                int q = z + (y - z);
                z = q + (q ^ q);
            }
            // Parses as (z + y) ^ (y + y).
            z = z + y ^ y + y;
            y = (y ^ Integer.bitCount(w)) + (kh + z) * 409;
            x = w - ((Integer.reverse(z) ^ w) + (Integer.reverse(y) ^ w));
            String key = p + k + Integer.toHexString(Integer.rotateLeft(z, 12) + y ^ x);
            String val = String.valueOf(e.getValue());
            out.put(key, val);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, with v folded into the starting x.
     */
    public int foldString(String s, int v) {
        int x = v ^ seed;
        int z = 29102069;
        int y = Integer.reverse(x) ^ 0x1bc0ff5;
        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = in.charAt(i);
            for (int j = 3; j-- > 0; ) {
                // In wrapping arithmetic, x + y == x holds exactly when y is 0. In that case x is
                // reduced by y ^ z; otherwise z is multiplied.
                if (x + y == x) x -= (z ^ z) + (y ^ z);
                else z = (z + x) * 639;
            }
            z = (z + z + c) * 899;
            int w = x ^ (x >> (z & 0x1f)) + y * x;
            // Parses as (w + (y - w + (seed + w) * 357)) ^ c.
            x = w + (y - w + (seed + w) * 357) ^ c;
        }
        return Integer.rotateLeft(z, 15) - y ^ x;
    }

    /**
     * Seeds a four-element array from a, b and seed, folds it into y, and runs four conditional
     * passes. It then XORs the gcd of two positive terms with a mix of t, w and y.
     */
    public long combinePair(int a, int b) {
        int[] arr = new int[4];
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x1bc11b5;
        int z = 29102517 + (((y | a) ^ y & 0x12b) - (x + x) * 821);
        arr[0] = y ^ a;
        arr[1] = (seed | z) ^ z & 0x2cd;
        arr[2] = y + y;
        arr[3] = x + z;
        // Parses as y += (z - seed) ^ ((arr[i] + z) * 285).
        for (int i = 0; i < 4; i++) y += z - seed ^ (arr[i] + z) * 285;
        int w = z - ((y + x) * 873 - ((seed | y) ^ y & 0x29c)) - (x + a) * 949;
        int t = x ^ ((w + w) * 407 ^ x >> (x & 0x1f));
        int pass = 4;
        do {
            // y ^ y cancels, so y becomes lowestOneBit(w), e.g. w = 12 gives 4.
            if (Integer.rotateLeft(w, w & 0x1f) >= pass) y ^= Integer.lowestOneBit(w) ^ y;
            else w ^= (t | w) ^ t & 0xc5;
        } while (--pass > 0);
        // Each term is at least 1, so the Euclid loop's divisor starts non-zero.
        long xTerm = Math.abs((long) a) + (t & 0xff) + 1L;
        long yTerm = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm over the two derived terms
        while (yTerm != 0) {
            long tmp = xTerm % yTerm;
            xTerm = yTerm;
            yTerm = tmp;
        }
        return xTerm ^ (t ^ Integer.rotateLeft(w, 13) ^ y);
    }

    /**
     * Folds up to 16 by 16 cells in row-major order, skipping null rows, into a packed long. Each
     * cell goes through a two-way and then a four-way branch.
     */
    public long foldGrid(int[][] m2) {
        int x = seed;
        int z = 29102448;
        int y = Integer.reverse(x) ^ 0x1bc1170;
        int n = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m2[i];
            if (row == null) continue;
            int ln = Math.min(row.length, 16);
            for (int j = 0; j < ln; j++) {
                int v = m2[i][j];
                int t = Integer.lowestOneBit(x) ^ z;
                int cur = seed;
                int w = t + (z << (cur & 0x1f));
                // The branch compares a rotation of z, by seed's low five bits, against the cell
                // value itself.
                if (Integer.rotateLeft(z, cur & 0x1f) != v) {
                    x = (z + z) * 265 + (w & 0x329 ^ (w | w));
                    y = x * z;
                } else {
                    y = Integer.rotateRight(x, v & 0x1f) - (z + x) * 301;
                }
                int q = z ^ Integer.rotateLeft(z, y & 0x1f) + (x ^ x);
                int shift = q & 0x1f;
                // >>> binds before &, so m is (y >>> shift) & 3, from 0 to 3.
                int m = y >>> shift & 3;
                if (m == 0) {
                    q += seed * x + (y ^ y);
                } else if (m == 1) {
                    y = seed * x - (y + x);
                } else if (m == 2) {
                    // (x & 0x1e8) ^ x clears the bits of 0x1e8 from x.
                    x = x & 0x1e8 ^ (x | x);
                } else if (m == 3) {
                    q += y + q + (y << shift);
                } else {
                    x -= y + q;
                }
                z = q - (y + y) - ((v | y) ^ y & 0x28c);
            }
        }
        return (long) (Integer.rotateLeft(z, 3) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Returns a LinkedHashMap in input order. Each key gains a hex suffix from state carried
     * across entries, with z rotated by a per-entry shift.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int x = seed;
        int z = 29102489;
        int y = Integer.reverseBytes(x) ^ 0x1bc1199;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = z ^ z * y;
            z = t - (Integer.rotateLeft(t, seed & 0x1f) ^ (Integer.reverseBytes(t) ^ x));
            int w = (x & 0x37e ^ (x | y) ^ (Integer.highestOneBit(z) ^ z))
                    - ((z + kh) * 333 ^ (seed + y) * 409);
            Integer.highestOneBit(w);
            int shift = w & 0x1f;
            Integer.rotateRight(w, shift);
            // Three rotations by shift total 3 * shift mod 32, e.g. shift 12 gives a net rotation
            // of 4.
            for (int j = 0; j < 3; j++) {
                z = Integer.rotateLeft(z, shift);
            }
            x = w ^ (y ^ z);
            int pass = 4;
            do {
                // Four passes. Each either XORs a rotation of z into y or subtracts a multiple
                // from x, depending on an unsigned shift of y.
                if (y >>> (seed & 0x1f) < y) {
                    y ^= Integer.rotateRight(z, x & 0x1f) ^ z - kh;
                } else {
                    x -= (y + z) * 691;
                }
            } while (--pass > 0);
            // Parses as (rotateLeft(z, 31) + y) ^ x before the hex conversion.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(z, 31) + y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one int per input position, up to 32, with y carried across positions.
     */
    public int[] scrambleInts(int[] values) {
        int z = 29102686;
        int y = Integer.reverse(seed) ^ 0x1bc125e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = values[i];
            y ^= Integer.rotateLeft(y, z & 0x1f);
            // z - (z - v) is v, so z takes the element's value.
            z -= z - v;
            int w = (y >>> (y & 0x1f)) + (v + z);
            parts[0] = (y | w) ^ y & 0x91;
            parts[1] = (y | z) ^ y & 0x3aa;
            int cur = seed;
            parts[2] = (y | cur) ^ y & 0x11;
            parts[3] = (cur | w) ^ w & 0x1e2;
            for (int j = 0; j < 4; j++) {
                // Subtracts four weighted terms, one from each part, so every part affects w.
                w -= (parts[j] + z) * 295;
            }
            int t = Integer.highestOneBit(w) ^ y ^ w;
            // Parses as (t - ((z + z) * 887 + (lowestOneBit(y) ^ t))) ^ (rotateLeft(z, 24) + y).
            out[i] = t - ((z + z) * 887 + (Integer.lowestOneBit(y) ^ t)) ^ Integer.rotateLeft(z, 24) + y;
        }
        return out;
    }
}
