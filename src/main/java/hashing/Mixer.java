package hashing;

import app.hash113.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixers keyed by seed: the same seed and input always give the same output. Inputs
 * are capped (16x16 grids, 32 array elements, 64 characters), so the work per call is bounded and
 * anything past the cap never affects a result.
 */
public final class Mixer {
    /**
     * Every method reads this field several times during a call. Changing it changes all later
     * results, and it should not change while a call is running.
     */
    public int seed;
    public final long baseKey;

    public Mixer() {
        this.seed = 530714;
        this.baseKey = 435778459L;
    }

    /**
     * Hashes at most the top-left 16x16 block of mat, row by row. A null mat, an empty mat and
     * null rows contribute nothing. Cells are order-sensitive, so swapping two cells generally
     * changes the hash.
     */
    public long hash2D(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int low = 435779011;
        int high = reversed ^ 0x19f975c3;
        // Capping rows at 16 and columns at 16 bounds the work to 256 cells.
        int maxRows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < maxRows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int maxCols = Math.min(row.length, 16);
            for (int j = 0; j < maxCols; j++) {
                int v = mat[i][j];
                int mix = Integer.rotateLeft(low, low & 0x1f) - (high & 0x349 ^ (high | low));
                int product = (mix ^ v) + v * mix;
                state = seed + mix - (mix + product) ^ mix;
                for (int k = 0; k < 3; k++) {
                    if ((Integer.reverse(product) ^ state) < state) {
                        state ^= seed + state;
                    } else {
                        low ^= ((product | product) ^ product & 0x246) + product * product;
                    }
                }
                high = Integer.rotateLeft(low, state & 0x1f);
            }
        }
        // Packs two ints into one long: the first expression fills the high 32 bits and low fills
        // the low 32. The mask on low stops sign extension. Without it, a negative low such as
        // 0x80000000 would widen to 0xFFFFFFFF80000000 and flip every high bit.
        return (long) (Integer.rotateLeft(low, 16) - high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns five counters filled from the first up to 64 positions. Each step adds 1 to 4 to one
     * bin, so for n = min(length, 64) the total lies between n and 4n. Null is treated as empty
     * and gives all zeros.
     */
    public int[] binCounts(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 435778863;
        int right = reversed ^ 0x19f9752f;
        if (s == null) {
            s = "";
        }
        int maxPairs = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < maxPairs; i++) {
            s.charAt(maxPairs - 1 - i);
            int[] pair = new int[2];
            int first = pair[0] = left + state;
            pair[1] = left + right;
            for (int k = 0; k < 2; k++) {
                right = (pair[k] + left) * 805;
            }
            right += (state | left) ^ state & 0x347;
            left -= first * 49 + (Integer.reverseBytes(state) ^ right);
            state -= right - right - (right - seed);
            // Clearing the sign bit before % 5 keeps the index in 0..4, because a negative left
            // operand would give a negative remainder. (right & 3) + 1 is always 1..4.
            bins[((Integer.rotateLeft(left, 10) ^ state ^ right) & 0x7fffffff) % 5] += (right & 3) + 1;
        }
        return bins;
    }

    /**
     * Straight-line single-int mix with no loops, so it runs in constant time for any v.
     */
    public int scramble(int v) {
        int mixed = seed ^ v;
        int bitCount = Integer.bitCount(mixed);
        int outer = 435779267;
        int state = seed;
        int base = bitCount ^ 0x19f976c3 ^ 435779267 - state;
        int folded = base - (((base | base) ^ base & 0x3b9) - 435778626) + state + (Integer.lowestOneBit(v) ^ 0x19f976c3);
        int diff = mixed - (Integer.rotateRight(folded, v & 0x1f) ^ 0x33f2ed86);
        int result;
        if ((0x19f976c3 ^ v) != v) {
            outer = 0x19f976c3 ^ 435779267 * folded;
            result = diff + Integer.rotateRight(diff, folded & 0x1f);
        } else {
            result = diff - (v ^ folded ^ ((folded | diff) ^ folded & 0xbb));
        }
        return Integer.rotateLeft(outer >> (seed & 0x1f) ^ outer, 30) - folded ^ result;
    }

    /**
     * Returns a new array of min(length, 32) scaled copies and leaves d unchanged. Each factor is
     * a value in 1..128 divided by |right| + 1, so it is positive and finite. NaN stays NaN,
     * infinities stay infinite, and a zero keeps its sign.
     */
    public double[] scaleValues(double[] d) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int left = 435779130;
        int right = bitCount ^ 0x19f9763a;
        double[] res = new double[d == null ? 0 : Math.min(d.length, 32)];
        for (int i = 0; i < res.length; i++) {
            // Only the low 32 bits of the double's bit pattern steer the mix.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int step = state - ((right >>> (right & 0x1f)) + (left ^ right));
            state = step - (right * right ^ (Integer.highestOneBit(right) ^ step));
            int mix = right + ((left << (bits & 0x1f)) + (right - right));
            for (int t = 0; t < 2; t++) {
                mix = (mix + left) * 817;
            }
            left -= (state | mix) ^ state & 0x28f;
            if (state >>> (seed & 0x1f) == bits) {
                int g = mix ^ (state >>> (left & 0x1f)) - (left + left);
                mix = g - g * state;
            } else {
                left ^= state - seed + ((state | state) ^ state & 0x88);
            }
            right = mix ^ left - mix - ((state | mix) ^ state & 0x3e5);
            // Casting right to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the +1.0 keeps the divisor at least 1. Example: d =
            // 2.0, a masked value of 3 and right = -3 give 2.0 * 4 / 4 = 2.0.
            res[i] = d[i] * (((Integer.rotateLeft(left, 4) ^ state ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return res;
    }

    /**
     * Argument order matters: c enters again through shifted, so combine(c, d) and combine(d, c)
     * generally differ even though the first XOR is symmetric.
     */
    public int combine(int c, int d) {
        int mixed = d ^ c ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x19f9745f;
        int folded = mixed ^ ((0x19f9745f | mixed) ^ 0xa) ^ swapped + 435778655;
        int shifted = swapped + (swapped - c);
        return Integer.rotateLeft(435778655 + ((shifted ^ folded) - (folded + 435778655)), 7) + shifted ^ folded;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..12. The capped elements are read from last to
     * first, so each bucket lists values in reverse input order. Stored values are val ^ acc, not
     * the originals. Only keys that receive a value appear, and the TreeMap returns them in
     * ascending order.
     */
    public Map<Integer, List<Integer>> bucketizeThirteen(int[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x19f976d3;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        TreeMap<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int val = arr[(limit - 1) - i];
            int mix = acc ^ Integer.rotateRight(state, acc & 0x1f);
            for (int loop = 0; loop < 1; loop++) {
                if (291296686 < state) {
                    mix ^= ((state | 0x19f976d3) ^ state & 0x2a8) - (state >> (state & 0x1f));
                } else {
                    state -= 435779283 - seed + (Integer.bitCount(state) ^ 0x19f976d3);
                }
            }
            acc = Integer.rotateRight(mix, val & 0x1f) ^ mix - state;
            state -= Integer.rotateLeft(state, seed & 0x1f);
            // Masking to non-negative before % 13 keeps idx in 0..12.
            int idx = ((Integer.rotateLeft(435779283, 2) - acc ^ state) & 0x7fffffff) % 13;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(val ^ acc);
        }
        return map;
    }

    /**
     * Output has min(length, 32) entries, one per input position in the same order. Null gives an
     * empty array.
     */
    public int[] transformInts(int[] in) {
        int x = seed;
        int y = 0x19f97480 ^ Integer.reverseBytes(x);
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // y - y is zero, so this step sets x to 2x + seed with int wraparound.
            x += x + seed - (y - y);
            int t = y & 0x43 ^ (seed | y);
            Integer.reverseBytes(v);
            // x + v != v holds exactly when x is not 0.
            if (x + v != v) {
                t ^= (v | x) ^ x & 0x3a7;
                y = Integer.rotateRight(x, t & 0x1f);
            } else {
                y = Integer.bitCount(v) ^ x;
            }
            out[i] = Integer.rotateLeft(t, 26) + y ^ x;
        }
        return out;
    }

    /**
     * Produces min(max(n, 0), 64) longs, so a negative n gives an empty list. n also seeds a, and
     * j counts down from count - 1, so the list for one n is generally not a prefix of the list
     * for a larger n.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int swapped = Integer.reverseBytes(a);
        int b = 435779409;
        int key = swapped ^ 0x19f97751;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int j = (count - 1) - i;
            a -= ((seed | key) ^ key & 0x3c3) - (b - ((key + key) * 303 ^ a + key) - j);
            b = a >> (j & 0x1f);
            for (int k = 0; k < 4; k++) {
                b ^= Integer.rotateRight(b, seed & 0x1f);
                int amount = b & 0x1f;
                a -= (key >> amount) - (a >> amount);
            }
            // Same packing as in the grid hashes: the first expression forms the high half and the
            // masked b forms the low half.
            list.add((long) (Integer.rotateLeft(b, 12) + key ^ a) << 32 ^ b & 0xffffffffL);
        }
        return list;
    }

    /**
     * Sixteen counters filled from the first up to 64 characters, which are read last to first.
     * Each step adds 1 to 4 to one slot.
     */
    public int[] hashBins(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int b = 435778709;
        int a = swapped ^ 0x19f97495;
        String str = (s == null) ? "" : s;
        int maxPairs = Math.min(str.length(), 64);
        int[] table = new int[16];
        for (int i = 0; i < maxPairs; ++i) {
            char ch = str.charAt((maxPairs - 1) - i);
            int sel = (a ^ b) & 3;
            switch (sel) {
                case 0:
                    b += ch;
                    break;
                case 1:
                    b = (b + a) * 315 ^ a - state;
                    break;
                case 2:
                    b += seed + a;
                    break;
                case 3:
                    b -= state + state;
                    break;
                default:
                    a -= b >>> (state & 0x1f) ^ state - state;
                    break;
            }
            int[] parts = {(a | b) ^ a & 0x22d, b << (seed & 0x1f), state ^ ch};
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateRight(b, seed & 0x1f) ^ b + parts[k];
            }
            int pref = state + ch;
            int m = a + pref;
            int mixed = m + (Integer.rotateLeft(m, seed & 0x1f) + pref * 837) ^ ((seed | b) ^ b & 0x295);
            state += b ^ mixed;
            a = mixed - (ch + state) * 981;
            // The index is masked non-negative, then % 16 gives 0..15.
            table[((Integer.rotateLeft(b, 27) + a ^ state) & 0x7fffffff) % 16] += (a & 3) + 1;
        }
        return table;
    }

    /**
     * Cuts the first up to 64 characters into non-empty pieces. The characters are read from the
     * end, so the pieces joined in list order spell those characters reversed; for example, "abc"
     * yields pieces that concatenate to "cba". Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int u = 435779136;
        int r = swapped ^ 0x19f97640;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = str.charAt((L - 1) - i);
            // ch & 0x1f keeps the shift in 0..31.
            int shift = ch & 0x1f;
            r = (r >>> shift) - ((state | state) ^ state & 0x3df);
            int rot = Integer.rotateLeft(u + u * ch, state & 0x1f);
            int route = (state ^ rot) & 3;
            switch (route) {
                case 0:
                    rot ^= (rot + ch) * 51 - ((seed | r) ^ r & 0x1fc);
                    break;
                case 1:
                    rot -= Integer.rotateRight(r, shift) ^ rot * ch;
                    break;
                case 2:
                    state -= (Integer.reverseBytes(state) ^ state) + (state >>> (rot & 0x1f));
                    break;
                case 3:
                    int tmp = r + rot;
                    r ^= tmp * 605 + tmp * 681;
                    break;
                default:
                    state = Integer.bitCount(ch) ^ r ^ Integer.rotateRight(rot, r & 0x1f);
                    break;
            }
            u = rot ^ rot * state + (r + state) * 289;
            Integer.bitCount(r);
            for (int k = 0; k < 4; k++)
                state -= Integer.rotateRight(state, u & 0x1f) ^ ((seed | u) ^ u & 0x25b);
            sb.append((char) ch);
            // A cut falls after the character just appended when bit 2 of the mixed value is
            // clear. Because the append comes first, no piece is ever empty.
            if (((Integer.rotateLeft(u, 11) - r ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail so that no read character is dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * ans[i] holds the running value after the first i + 1 of at most 32 elements. Each step
     * subtracts a packed 64-bit term, and long overflow wraps silently.
     */
    public long[] cumulativeSums(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int w = 435779011;
        int n = bitCount ^ 0x19f975c3;
        int[] data = (arr == null) ? new int[0] : arr;
        int count = Math.min(data.length, 32);
        long[] ans = new long[count];
        long sum = 0;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            n ^= Integer.rotateRight(state, n & 0x1f) ^ n >> (state & 0x1f);
            state += (Integer.lowestOneBit(v) ^ n) - state * n;
            int flip = state * v & 3;
            switch (flip) {
                case 0:
                    state -= state - state;
                    break;
                case 1:
                    n = (state | w) ^ state & 0x2d;
                    break;
                default:
                    w -= n + v;
                    break;
            }
            for (int k = 0; k < 4; k++) n ^= Integer.lowestOneBit(seed);
            w += v;
            // Packs two ints into one long before subtracting. The mask on w keeps a negative w
            // from spreading into the high half.
            sum -= (long) (Integer.rotateLeft(w, 28) + n ^ state) << 32 ^ w & 0xffffffffL;
            ans[i] = sum;
        }
        return ans;
    }

    /**
     * Four counters filled from the first up to 64 characters in forward order. Each step adds 1
     * to 4 to one slot.
     */
    public int[] digestBins(String s) {
        int state = seed;
        int e = Integer.bitCount(state) ^ 0x19f97594;
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int h = e + ((435778964 + state) * 989 - Integer.rotateRight(state, state & 0x1f));
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(435778964, state & 0x1f) != 14)
                    h += Integer.rotateRight(435778964, 20) ^ (Integer.reverseBytes(h) ^ h);
                else
                    state = (state + 435778964) * 817 ^ ((h | h) ^ h & 0x29c);
            }
            int g = (state ^ (Integer.bitCount(state) ^ 0x19f97594)) - ((h + 435778964) * 119 ^ seed * 435778964);
            int mixed = h + ((h << 20) + ((g | g) ^ g & 0x39b));
            state = g + ((Integer.reverse(435778964) ^ 0x19f97594) + ((c | g) ^ g & 0xba));
            e = mixed - ((seed | mixed) ^ mixed & 0x3dc) ^ (Integer.reverseBytes(state) ^ state);
            // Masked non-negative before % 4, so the index is 0..3.
            bins[((Integer.rotateLeft(435778964, 8) ^ state ^ e) & 0x7fffffff) % 4] += (e & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns one character per input position (up to 64), each in 32..95, the printable ASCII run
     * from space to '_'. Null is treated as empty.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 435778983;
        int u = reversed ^ 0x19f975a7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            s.charAt((len - 1) - i);
            if ((x + state) * 655 != state) {
                state = Integer.rotateRight(u, state + (Integer.rotateLeft(state, x & 0x1f) + u * u) & 0x1f);
            } else {
                u = state + state - (u + x);
            }
            state += Integer.highestOneBit(u) ^ state;
            x = (x | state) ^ state & 0x35a;
            u -= x * u - seed * u;
            for (int jj = 0; jj < 2; jj++) {
                x ^= x ^ x;
                state += (x ^ jj) + (u - seed);
            }
            // & 0x3f gives 0..63, and adding 32 shifts it into 32..95.
            sb.append((char) (((Integer.rotateLeft(x, 10) - u ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first up to 64 characters, read from the end, into non-empty tokens, so the
     * tokens joined in order spell those characters reversed.
     */
    public String[] splitTokens(String s) {
        int reversed = Integer.reverse(seed);
        int n = 435778719;
        int m = reversed ^ 0x19f9749f;
        String str = (s == null) ? "" : s;
        int n2 = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int iter = 0; iter < n2; iter++) {
            char key = str.charAt((n2 - 1) - iter);
            int t = Integer.highestOneBit(key) ^ m;
            if ((n >> (n & 0x1f)) >= key) {
                int diff = t - (m - n);
                t = diff - ((Integer.reverseBytes(seed) ^ m) + diff * n);
            } else {
                m += (n ^ n) + t * t;
            }
            n = n - (Integer.reverse(seed) ^ n) ^ seed * m - (m << (m & 0x1f));
            buf.append((char) key);
            // A cut falls after the character just appended when the low three bits of the mixed
            // value are all zero.
            if (((Integer.rotateLeft(n, 17) ^ t + (t * t - ((t | t) ^ t & 0x245)) ^ m) & 7) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the final partial token.
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes a, b and seed, runs Euclid's algorithm on two positive longs derived from a and b, and
     * XORs the gcd with further mix bits.
     */
    public long gcdMix(int a, int b) {
        int x = (a ^ b) ^ seed;
        int y = Integer.reverse(x) ^ 0x19f973c3;
        int u = 0x19f973c3 ^ 435778499 * x - 435778499 * y;
        for (int k = 1; k >= 0; k--) {
            if ((u + k) * 821 > x) {
                y ^= (y + y) * 255;
            } else {
                u += u + y;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (((x | seed) ^ x & 0xaf) != i) {
                u += y >>> (seed & 0x1f);
            } else {
                u -= Integer.rotateLeft(u, x & 0x1f);
            }
        }
        int q = y ^ u >> (x & 0x1f);
        int r = q - u + x * x;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of a
        // negative value. Adding the low byte plus 1 makes both operands at least 1, so the %
        // below never divides by zero.
        long pPart = Math.abs((long) a) + (r & 0xff) + 1L;
        long qPart = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid loop
        while (qPart != 0) {
            long tmp = pPart % qPart;
            pPart = qPart;
            qPart = tmp;
        }
        // pPart is now the gcd, at least 1. Example: 13 and 19 go (13,19) to (19,13) to (13,6) to
        // (6,1) to (1,0), giving 1. The int on the right is sign-extended before the XOR, so a
        // negative mix value sets all 32 high bits.
        long combined = pPart ^ (Integer.rotateLeft(u, 7) + q ^ r);
        return combined;
    }

    /**
     * Keys are the trimmed string (null counts as "") plus one or two lowercase hex digits for a
     * value in 0..31. Equal strings can therefore land under different keys, and different strings
     * can share one. The map keeps first-seen order, and counts start at 1.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int z = 435779012;
        int y = swapped ^ 0x19f975c4;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            z += ((seed | y) ^ y & 0x32d) + (state & 0xaf ^ (state | z));
            int t = (z | y) ^ z & 0x30f ^ Integer.rotateRight(z, z & 0x1f);
            state = t ^ (y ^ t) + ((t | z) ^ t & 0xa5);
            int mode = state * z & 3;
            switch (mode) {
                case 0:
                    y += (z + state) * 107;
                    break;
                case 1:
                    y = z + state ^ state >> (seed & 0x1f);
                    break;
                case 2:
                    state = Integer.highestOneBit(z) ^ y;
                    break;
                case 3:
                    state = z >>> (seed & 0x1f);
                    break;
                default:
                    state ^= (z + z) * 323;
                    break;
            }
            // Uses the trimmed text, so "a " and "a" share a base.
            String out = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 1) ^ state ^ y) & 0x1f);
            Integer prev = map.get(out);
            map.put(out, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Derives up to 32 new values from in, leaving in unchanged, and returns those values sorted.
     * The order is ascending unless descending is true.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int u = 435778891;
        int t = bitCount ^ 0x19f9754b;
        int[] arr = (in == null) ? new int[0] : in;
        int N = Math.min(arr.length, 32);
        int[] res = new int[N];
        for (int i = 0; i < N; i++) {
            int[] terms = new int[3];
            int v = arr[i];
            terms[0] = (t + seed) * 347;
            terms[1] = state - seed;
            terms[2] = (v | u) ^ u & 0x8f;
            for (int k = 0; k < 3; k++) {
                t += terms[k] * state + t * t;
            }
            int shifted = t >> (u & 0x1f);
            u = state ^ state;
            t = (shifted - (shifted ^ state) ^ u) + (u << (u & 0x1f));
            state ^= ((u | t) ^ u & 0x185) - (state + t) * 223;
            res[i] = Integer.rotateLeft(u, 21) + t ^ state;
        }
        // selection sort
        for (int i = 0; i < N; i++) {
            // Selection sort, O(N^2) with N at most 32. When best stays i, the swap exchanges an
            // element with itself.
            int best = i;
            for (int j = i + 1; j < N; j++) {
                boolean swap = descending ? res[j] > res[best] : res[j] < res[best];
                if (swap) best = j;
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * One output per input position, up to 32 positions in input order. Null gives an empty array.
     */
    public int[] mixSequence(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int p = 435779165;
        int x = bitCount ^ 0x19f9765d;
        int[] arr = (a == null) ? new int[0] : a;
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            x = (x | p) ^ p & 0x1fe;
            state += val + p ^ (p ^ seed);
            p += (seed + p) * 383;
            for (int z = 1; z >= 0; z--) {
                state = state & 0x3aa ^ (seed | state);
                p ^= (p + z) * 311;
            }
            for (int z2 = 3; z2 > 0; z2--) {
                if (x + z2 > state) state += p + state + (state - seed);
                else x = Integer.rotateLeft(x, p & 0x1f);
            }
            out[i] = Integer.rotateLeft(p, 5) ^ state ^ x;
        }
        return out;
    }

    /**
     * Splits the first up to 64 characters, in forward order, into non-empty pieces.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int z = 435778684;
        int y = bitCount ^ 0x19f9747c;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> L = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int sum = state + z;
            int m = sum & 3;
            switch (m) {
                case 0: {
                    int low = Integer.lowestOneBit(seed) ^ z;
                    z = (z ^ Integer.reverseBytes(ch)) + low;
                    break;
                }
                case 1:
                    state -= z * z + (z - ch);
                    break;
                default:
                    z -= sum * 503;
                    break;
            }
            state += y + z;
            z ^= z >> (y & 0x1f);
            int w = y + (y ^ state);
            y = w + (Integer.rotateRight(w, seed & 0x1f) + (Integer.reverse(ch) ^ z));
            sb.append((char) ch);
            // A cut falls when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(z, 12) + y ^ state) & 6) == 0) {
                L.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) L.add(sb.toString());
        return L.toArray(new String[L.size()]);
    }

    /**
     * Hashes at most 16 rows and the first 16 columns of each row. Each row's capped columns are
     * read right to left. Null A and null rows contribute nothing.
     */
    public long hashMatrix(int[][] A) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 435778840;
        int s = swapped ^ 0x19f97518;
        int rnd = (A == null) ? 0 : Math.min(A.length, 16);
        for (int i = 0; i < rnd; i++) {
            int[] row = A[i];
            if (row == null) continue;
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                int v = A[i][(width - 1) - j];
                int p = x - (x + seed + (seed ^ x));
                state ^= (Integer.reverseBytes(v) ^ p) - (p >> (p & 0x1f));
                x = p - (Integer.reverseBytes(seed) ^ state);
                for (int k = 0; k < 4; k++) {
                    s = x - v;
                    Integer.lowestOneBit(state);
                    state += seed + x;
                }
            }
        }
        // The high half comes from the mixed expression and the low half from x, masked to avoid
        // sign extension.
        return (long) (Integer.rotateLeft(x, 17) - s ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * out[i] is the running total after i + 1 of at most 32 elements. Each step subtracts a packed
     * term, and overflow wraps.
     */
    public long[] runningTotals(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int v = 435779286;
        int z = swapped ^ 0x19f976d6;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[len];
        long tot = 0;
        for (int i = 0; i < len; i++) {
            int val = a[i];
            int shift = z & 0x1f;
            int w = state + Integer.rotateRight(v, shift);
            for (int k = 0; k < 3; k++) {
                if ((v ^ v) < w) {
                    w = z >> shift;
                } else {
                    w = (z + z) * 945;
                }
            }
            state = w ^ Integer.lowestOneBit(seed);
            int t = z + (state >>> (state & 0x1f));
            z = t - ((t | v) ^ t & 0x5a);
            v ^= (seed | z) ^ z & 9;
            tot -= (long) (Integer.rotateLeft(v, 15) - z ^ state) << 32 ^ v & 0xffffffffL;
            out[i] = tot;
        }
        return out;
    }

    /**
     * Row-major hash over at most a 16x16 block. Null b and null rows are skipped.
     */
    public long hashGrid(int[][] b) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int y = 435779288;
        int m = reversed ^ 0x19f976d8;
        int R = (b == null) ? 0 : Math.min(b.length, 16);
        for (int i = 0; i < R; i++) {
            int[] arr = b[i];
            if (arr == null) continue;
            int c = Math.min(arr.length, 16);
            for (int q = 0; q < c; q++) {
                int val = b[i][q];
                int tmp = state * val;
                int z = m ^ (y << (y & 0x1f) ^ tmp);
                int r = state - y;
                int mix = z ^ (y + z) * 285 - r;
                switch (tmp & 3) {
                    case 0:
                        state = (val + y) * 625 - ((seed | mix) ^ mix & 0x3aa);
                        break;
                    case 1:
                        mix += (state + mix) * 101;
                        break;
                    case 2:
                        state -= state ^ state;
                        break;
                    case 3:
                        mix += (state ^ state) - r;
                        break;
                    default:
                        y = seed + state - (mix + state);
                        break;
                }
                int t = mix - mix * y;
                if ((state ^ state) >= state) {
                    y = Integer.rotateRight(t, seed & 0x1f);
                } else {
                    t -= state - state - (y + t);
                }
                m = t + (state + y);
            }
        }
        return (long) (Integer.rotateLeft(y, 11) + m ^ state) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Derives up to 32 values from x, leaving x unchanged, and returns them sorted. The order is
     * ascending unless descending is true.
     */
    public int[] sortValues(int[] x, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int z = 435779041;
        int y = reversed ^ 0x19f975e1;
        int[] a = (x == null) ? new int[0] : x;
        int nn = Math.min(a.length, 32);
        int[] r = new int[nn];
        for (int i = 0; i < nn; i++) {
            int v = a[i];
            if ((state ^ y) > z) {
                y += z * y ^ y - v;
                z = (y >> (v & 0x1f)) - (Integer.highestOneBit(v) ^ y);
            } else {
                state ^= Integer.rotateRight(z, z & 0x1f);
            }
            z = (z ^ ((z | seed) ^ z & 0x134)) - ((state >>> (seed & 0x1f)) - (state << (y & 0x1f)));
            y ^= seed * z;
            r[i] = Integer.rotateLeft(z, 23) + y ^ state;
        }
        // Selection sort. For each h it moves the smallest, or the largest when descending, of the
        // remaining values into place.
        for (int h = 0; h < nn; h++) {
            int pos = h;
            for (int t = h + 1; t < nn; t++) {
                boolean need = descending ? r[t] > r[pos] : r[t] < r[pos];
                if (need) pos = t;
            }
            int tmp = r[h];
            r[h] = r[pos];
            r[pos] = tmp;
        }
        return r;
    }

    /**
     * One output per position, up to 32. Null gives an empty array.
     */
    public int[] mixArray(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int y = 435779269;
        int x = reversed ^ 0x19f976c5;
        int[] ar = (a == null) ? new int[0] : a;
        int ln = Math.min(ar.length, 32);
        int[] simp = new int[ln];
        for (int i = 0; i < ln; i++) {
            int q = ar[i];
            if (y - seed <= x) {
                state -= Integer.highestOneBit(x) ^ state;
                x -= Integer.reverseBytes(y) ^ state;
            } else {
                x += state >> (seed & 0x1f);
            }
            y -= y - (state ^ state - seed) ^ Integer.rotateRight(x, y & 0x1f);
            state = (y | q) ^ y & 0x28f;
            simp[i] = Integer.rotateLeft(y, 28) + x ^ state;
        }
        return simp;
    }

    /**
     * One output character per input position (up to 64), with the input read last to first. Each
     * output character is in 32..95.
     */
    public String encodeText(String x) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int a = 435778667;
        int y = swapped ^ 0x19f9746b;
        String s = (x == null) ? "" : x;
        int e = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < e; i++) {
            char ch = s.charAt((e - 1) - i);
            int r = state - state & 3;
            switch (r) {
                case 0:
                    a += Integer.reverse(a) ^ y;
                    break;
                case 1:
                    a ^= state + y + (Integer.reverse(y) ^ y);
                    break;
                case 2:
                    a = Integer.rotateRight(state, ch & 0x1f);
                    break;
                default:
                    y -= a + y;
                    break;
            }
            Integer.reverse(seed);
            state = y + ch;
            a += Integer.lowestOneBit(state) ^ state;
            y ^= state * a;
            // & 0x3f plus 32 gives the printable range 32..95.
            b.append((char) (((Integer.rotateLeft(a, 11) + y ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Derives up to 32 values and returns them sorted, with ascending as the default. The input
     * array is not changed.
     */
    public int[] orderInts(int[] a, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t = 435779430;
        int x = reversed ^ 0x19f97766;
        int[] arr = (a == null) ? new int[0] : a;
        int m = Math.min(arr.length, 32);
        int[] o = new int[m];
        for (int i = 0; i < m; i++) {
            int[] terms = new int[3];
            int v = arr[i];
            int r = x - (x ^ state) ^ (t ^ v) + (state + state) * 707;
            int acc = (t + r) * 217 ^ (Integer.bitCount(t) ^ t);
            terms[0] = (state + seed) * 457;
            terms[1] = state + acc;
            terms[2] = seed * r;
            for (int k = 0; k < 3; k++)
                acc -= terms[k] + r + (r >> (acc & 0x1f));
            x = acc >> (state & 0x1f);
            t = acc ^ (acc >>> (seed & 0x1f)) - (acc - v);
            o[i] = Integer.rotateLeft(t, 15) - x ^ state;
        }
        for (int p = 0; p < m; p++) {
            int best = p;
            for (int q = p + 1; q < m; q++) {
                boolean takeQ = descending ? (o[q] > o[best]) : (o[q] < o[best]);
                if (takeQ) best = q;
            }
            int tmp = o[p];
            o[p] = o[best];
            o[best] = tmp;
        }
        return o;
    }

    /**
     * Splits the first up to 64 characters, in forward order, into non-empty pieces. A cut falls
     * when the lowest bit of the mixed value is zero.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int q = 435778746;
        int t = swapped ^ 0x19f974ba;
        String str = (s == null) ? "" : s;
        int w = Math.min(str.length(), 64);
        List<String> sgm = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < w; i++) {
            char ch = str.charAt(i);
            int shifted = t - ((t << (t & 0x1f)) - (q ^ q));
            t = shifted - ((state + q) * 91 ^ Integer.rotateRight(shifted, state & 0x1f));
            int sel = (t + ch) * 819 & 3;
            switch (sel) {
                case 0:
                    state += (t << (q & 0x1f)) - (t - q);
                    break;
                case 1:
                    state = ((seed | q) ^ q & 0x26) + (state - q);
                    break;
                default:
                    state -= (state + t) * 311;
                    break;
            }
            q ^= t ^ q;
            buf.append(ch);
            if (((Integer.rotateLeft(q, 30) ^ state ^ t) & 1) == 0) {
                sgm.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) sgm.add(buf.toString());
        return sgm;
    }

    /**
     * Output has min(length, 32) bytes. w feeds the key, so the same bytes under a different w
     * give a different result.
     */
    public byte[] scrambleBytes(byte[] d, int w) {
        int e = w ^ seed;
        int swapped = Integer.reverseBytes(e);
        int r = 435778738;
        int key = swapped ^ 0x19f974b2;
        int wlen = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[wlen];
        for (int i = 0; i < wlen; i++) {
            byte val = d[i];
            int tt = (e | key) ^ key & 0x3b3;
            for (int k = 0; k < 4; k++) {
                if (r >>> (key & 0x1f) >= 7) {
                    r -= (key | key) ^ key & 0x303;
                } else {
                    r += (seed + key) * 329;
                }
            }
            e = tt + seed * tt;
            int mixed = (key | r) ^ r & 0x376;
            r ^= Integer.rotateLeft(r, r & 0x1f) + seed * e;
            // val is sign-extended when widened, but & 0x1f still gives 0..31; for example, byte
            // -1 gives 31.
            key = mixed - (mixed << (val & 0x1f));
            // The byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(r, 5) - key ^ e);
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap in m's iteration order and leaves m unchanged. Null m gives an
     * empty map, and a null p counts as "". The mix state carries over from entry to entry, so a
     * key's suffix depends on the entries before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int o = 435779407;
        int s = reversed ^ 0x19f9774f;
        Map<String, String> mapp = new LinkedHashMap<>();
        if (m == null) return mapp;
        if (p == null) p = "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            // String.valueOf turns a null key into "null".
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int m2 = o + (state + o) * 369 + ((s + s) * 391 - (state >>> (kh & 0x1f)));
            state ^= Integer.reverse(m2) ^ state;
            int d = s + seed & 3;
            switch (d) {
                case 0: s ^= seed; break;
                case 1: s ^= s - seed ^ (state ^ state); break;
                default: state ^= (Integer.bitCount(kh) ^ state) + Integer.rotateRight(s, m2 & 0x1f); break;
            }
            o = m2 + (Integer.rotateLeft(m2, state & 0x1f) + (seed + m2));
            s ^= s >>> (o & 0x1f);
            // The hex suffix has 1 to 8 lowercase digits; a negative int prints all 8. If two
            // composed keys coincide, the later entry replaces the earlier one, so the result can
            // be smaller than m.
            mapp.put(p + key + Integer.toHexString(Integer.rotateLeft(o, 7) + s ^ state), String.valueOf(entry.getValue()));
        }
        return mapp;
    }

    /**
     * Counts keyed by trimmed text plus a hex suffix in 0..31, kept in first-seen order. A null
     * entry counts under "" and hashes as 0.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x19f9759d;
        int ll = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> ctmap = new LinkedHashMap<>();
        for (int i = 0; i < ll; i++) {
            String s2 = a[i];
            int hash = (s2 == null) ? 0 : s2.hashCode();
            if (state - t < 0) {
                t ^= 435778973 + t;
            } else {
                state ^= (t + t) * 815;
            }
            state = state ^ Integer.rotateLeft(t, state & 0x1f) + (435778973 >>> (t & 0x1f)) ^ Integer.rotateRight(t, 29) ^ (hash ^ t);
            String key = (a[i] == null ? "" : a[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(435778973, 30) ^ state ^ t) & 0x1f);
            Integer prev = ctmap.get(key);
            ctmap.put(key, (prev == null) ? 1 : prev + 1);
        }
        return ctmap;
    }

    /**
     * One output per position, up to 32, in input order. Values are derived from the input, not
     * rearranged.
     */
    public int[] shuffleInts(int[] z) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int v = 435779355;
        int u = swapped ^ 0x19f9771b;
        int[] src = (z == null) ? new int[0] : z;
        int len = Math.min(src.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int m = src[i];
            int y = u + (Integer.bitCount(u) ^ v);
            v -= (state + m) * 299;
            if (y - seed >= state) {
                state += y * state - (m + y) * 847;
                y ^= v - state;
            } else {
                v -= Integer.highestOneBit(y) ^ v ^ state * v;
            }
            int g = state + (state + v);
            u = y - (y ^ y ^ g - g);
            state = g + (seed * g ^ v - v);
            res[i] = Integer.rotateLeft(v, 18) + u ^ state;
        }
        return res;
    }

    /**
     * seed2 is XORed with the field seed, so both change the result. Characters among the first 64
     * are read last to first.
     */
    public int hashStringSeeded(String s, int seed2) {
        int x = seed2 ^ seed;
        int reversed = Integer.reverse(x);
        int y = 435779446;
        int z = reversed ^ 0x19f97776;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt((len - 1) - i);
            int k = ch * z;
            switch (k & 3) {
                case 2:
                    x ^= Integer.rotateRight(y, z & 0x1f);
                    break;
                case 3:
                    z -= y ^ Integer.highestOneBit(seed) ^ y + seed;
                    break;
                default:
                    break;
            }
            y = x << (seed & 0x1f);
            for (int j = 1; j >= 0; j--) {
                y += y - seed;
                z += (z + j) * 873;
            }
            x += Integer.rotateRight(z, y & 0x1f) - (x - x);
            z = z - x ^ (seed ^ y);
        }
        return Integer.rotateLeft(y, 23) + z ^ x;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets keyed 0..6. Stored values are value
     * ^ m. The TreeMap returns keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModuloSeven(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int n = 435779161;
        int m = swapped ^ 0x19f97659;
        int z = (arr == null) ? 0 : Math.min(arr.length, 32);
        TreeMap<Integer, List<Integer>> mp = new TreeMap<>();
        for (int i = 0; i < z; i++) {
            int idx = (z - 1) - i;
            int value = arr[idx];
            int[] terms = new int[2];
            m = Integer.rotateLeft(m, state & 0x1f) ^ m * m;
            int rr = state - (n + m) * 853;
            terms[0] = rr + m;
            terms[1] = n + n;
            for (int k = 0; k < 2; k++) {
                m += terms[k] + n;
            }
            n += n >>> (rr & 0x1f);
            state = rr - ((m + rr) * 379 + (rr ^ n));
            // Masked non-negative before % 7.
            int idx2 = ((Integer.rotateLeft(n, 13) - m ^ state) & 0x7fffffff) % 7;
            List<Integer> arr2 = mp.get(idx2);
            if (arr2 == null) {
                arr2 = new ArrayList<>();
                mp.put(idx2, arr2);
            }
            arr2.add(value ^ m);
        }
        return mp;
    }

    /**
     * One output per position, up to 32. Null gives an empty array.
     */
    public int[] transformSequence(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m = 435779287;
        int y = reversed ^ 0x19f976d7;
        int[] x = (arr == null) ? new int[0] : arr;
        int l = Math.min(x.length, 32);
        int[] tt = new int[l];
        for (int i = 0; i < l; i++) {
            int c = x[i];
            for (int z = 0; z < 4; z++) {
                if ((m ^ y) < 12) state = m - state;
                else state -= Integer.rotateLeft(m, m & 0x1f) ^ (y + state) * 461;
            }
            int base = y + ((Integer.lowestOneBit(y) ^ state) + (Integer.bitCount(seed) ^ y));
            int mark = base - (state + base);
            int route = Integer.rotateLeft(mark, state & 0x1f) & 3;
            switch (route) {
                case 0: state = state - m - (m - seed);
                    break;
                case 1: state = m - state - Integer.rotateRight(mark, mark & 0x1f);
                    break;
                case 2: mark -= Integer.rotateLeft(mark, seed & 0x1f);
                    break;
                case 3: mark ^= m * mark;
                    break;
                default: mark -= state + c;
                    break;
            }
            y = mark + (m << (c & 0x1f));
            m += y >>> (state & 0x1f) ^ y + m;
            tt[i] = Integer.rotateLeft(m, 20) ^ state ^ y;
        }
        return tt;
    }

    /**
     * Splits the first up to 64 characters, in forward order, into non-empty pieces. A cut falls
     * when bits 0 and 2 of the mixed value are both zero.
     */
    public List<String> splitGroups(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int rr = 435779044;
        int p = bitCount ^ 0x19f975e4;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = rr + (state ^ rr ^ rr << (rr & 0x1f));
            rr = t - (p * ch ^ ((t | p) ^ t & 0x31c));
            int w = p + (rr - seed);
            for (int k = 0; k < 4; k++) {
                state -= rr * seed;
                rr -= Integer.reverseBytes(seed) ^ rr ^ w - seed;
            }
            for (int k = 0; k < 3; k++) {
                int tmp = Integer.rotateRight(rr, seed & 0x1f);
                w = tmp - (Integer.rotateLeft(rr, rr & 0x1f) - (seed + tmp) * 799);
            }
            state ^= state - rr ^ Integer.rotateLeft(w, state & 0x1f);
            p = w + (Integer.rotateRight(state, w & 0x1f) ^ w * rr);
            sb.append((char) ch);
            if (((Integer.rotateLeft(rr, 19) ^ state ^ p) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * The same forward split as splitGroups with its own mix. A cut falls when bits 0 and 2 are
     * both zero.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int d = 435778473;
        int x = swapped ^ 0x19f973a9;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(i);
            x = x + (state + state) * 259 - c;
            int t = d >> (d & 0x1f) ^ (d + seed) * 67;
            state = (t & 0x361 ^ (seed | t)) - x * d;
            for (int j = 0; j < 2; j++) {
                d = d * state - (x ^ state);
                x ^= Integer.highestOneBit(d) ^ d;
            }
            q.append(c);
            if (((Integer.rotateLeft(d, 16) ^ state ^ x) & 5) == 0) {
                l.add(q.toString());
                q = new StringBuilder();
            }
        }
        if (q.length() > 0) l.add(q.toString());
        return l;
    }

    /**
     * Constant-time single-int mix.
     */
    public int mixInt(int v) {
        int mixed = seed ^ v;
        int f = Integer.reverse(mixed) ^ 0x19f9761a;
        int r;
        // f >>> 26 is 0..63, so this branch runs when the top six bits of f exceed 8.
        if (f >>> 26 > 8) {
            int t = f + Integer.rotateLeft(435779098, seed & 0x1f);
            r = t - ((Integer.reverseBytes(435779098) ^ t) + seed * t);
        } else {
            r = f + ((Integer.highestOneBit(mixed) ^ 0x19f9761a) - (mixed + v));
        }
        int qq = mixed - (Integer.rotateRight(mixed, seed & 0x1f) - (mixed + mixed) * 891);
        int m = 0x19f9761a ^ Integer.lowestOneBit(435779098);
        int w = m + (qq >>> (r & 0x1f));
        int finalVal = r + Integer.rotateRight(w, v & 0x1f);
        return Integer.rotateLeft(Integer.reverseBytes(finalVal) ^ finalVal, 17) - finalVal ^ w;
    }

    /**
     * out[i] is the running sum after i + 1 elements. Unlike the other running totals, this one
     * adds each packed term, and overflow wraps.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mu = 435779355;
        int acc = swapped ^ 0x19f9771b;
        int[] arr = (nums == null) ? new int[0] : nums;
        int len = Math.min(arr.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int twice = acc + acc;
            mu ^= acc - seed ^ twice;
            for (int zz = 0; zz < 2; zz++) {
                mu -= twice * 95;
                state -= acc - mu + (Integer.lowestOneBit(state) ^ mu);
            }
            for (int k = 0; k < 4; k++) {
                if (state >> (acc & 0x1f) != state) {
                    acc += state ^ mu;
                } else {
                    mu ^= mu << (mu & 0x1f);
                }
            }
            int other = acc & 0x17b ^ (acc | acc) ^ (Integer.lowestOneBit(mu) ^ acc);
            acc = other + (state * other - (mu - seed));
            state -= (mu + state) * 515 ^ (seed + state) * 675;
            sum += (long) (Integer.rotateLeft(mu, 4) ^ state ^ acc) << 32 ^ mu & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first up to 64 characters, read last to first, into non-empty pieces. A cut falls
     * when the lowest bit is zero.
     */
    public List<String> encodeString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int r = swapped ^ 0x19f97454;
        String str = (s == null) ? "" : s;
        int z = Math.min(str.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder direct = new StringBuilder();
        for (int i = 0; i < z; i++) {
            int[] terms = new int[2];
            char ch = str.charAt((z - 1) - i);
            terms[0] = (r + ch) * 425;
            terms[1] = 415;
            for (int k = 0; k < 2; k++) {
                int term = terms[k];
                state -= r - term + (state - term);
            }
            state = state - (((r | 0x19f97454) ^ r & 0x103) + (state + 435778644) * 561) ^ seed * 435778644
                    ^ (Integer.highestOneBit(435778644) ^ 0x19f97454) - swapped;
            direct.append(ch);
            if (((Integer.rotateLeft(435778644, 3) - r ^ state) & 1) == 0) {
                lst.add(direct.toString());
                direct = new StringBuilder();
            }
        }
        if (direct.length() > 0) lst.add(direct.toString());
        return lst;
    }

    /**
     * Same contract as prefixKeys: a new map in input order, "null" for null keys and values, and
     * later collisions overwrite earlier ones.
     */
    public Map<String, String> rekeyMap(Map<String, String> mapIn, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int g = 435778962;
        int e = swapped ^ 0x19f97592;
        Map<String, String> clone = new LinkedHashMap<>();
        if (mapIn == null) return clone;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> pair : mapIn.entrySet()) {
            String k = String.valueOf(pair.getKey());
            int hk = k.hashCode();
            e += e << (state & 0x1f);
            int t = g ^ (g + hk) * 255;
            int u = t - ((state | t) ^ state & 0x163);
            int w = u - (Integer.lowestOneBit(state) ^ u ^ Integer.rotateRight(e, u & 0x1f));
            int code = e + hk & 3;
            switch (code) {
                case 0:
                    w += Integer.reverseBytes(seed) ^ w;
                    break;
                case 1:
                    state -= Integer.rotateRight(e, seed & 0x1f) - Integer.rotateRight(state, w & 0x1f);
                    break;
                case 2:
                    w ^= Integer.reverse(seed) ^ w;
                    break;
                case 3:
                    state -= Integer.rotateLeft(state, seed & 0x1f) + ((hk | state) ^ state & 0x297);
                    break;
                default:
                    state ^= Integer.rotateLeft(state, seed & 0x1f) ^ seed + w;
                    break;
            }
            g = w - ((seed | w) ^ w & 0x3a0 ^ (Integer.bitCount(state) ^ state));
            clone.put(prefix + k + Integer.toHexString(Integer.rotateLeft(g, 4) ^ state ^ e), String.valueOf(pair.getValue()));
        }
        return clone;
    }

    /**
     * Hashes up to 32 longs in order. Null gives the hash of the initial state.
     */
    public long hashLongs(long[] s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 435779304;
        int d = swapped ^ 0x19f976e8;
        int n = (s == null) ? 0 : Math.min(s.length, 32);
        for (int i = 0; i < n; i++) {
            long v = s[i];
            int sq = d * d ^ (seed ^ state);
            d = sq + (h + h - (h << (sq & 0x1f)));
            // v ^ v >>> 32 folds the high half into the low half before the int cast, so both
            // halves of each long count.
            h += Integer.reverseBytes((int) (v ^ v >>> 32)) ^ h;
            for (int k = 0; k < 2; k++) {
                d += (h ^ state) - h * d;
                h += d + d;
            }
        }
        return (long) (Integer.rotateLeft(h, 30) ^ state ^ d) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Creates a new MixingHasher on every call and mixes its result for t with seed.
     */
    public int mixWithMixer(int t) {
        int[] zz = new int[4];
        int keyPart = new MixingHasher().mixSingleInt(t);
        int mixed = seed ^ keyPart;
        int w = Integer.reverseBytes(mixed) ^ 0x19f9776f;
        int x = mixed ^ Integer.rotateRight(w, seed & 0x1f);
        int y = w + 435779439 * keyPart;
        zz[0] = 435779439 + y;
        int shift = keyPart & 0x1f;
        zz[1] = 435779439 >> shift;
        zz[2] = y ^ seed;
        zz[3] = seed + 435779439;
        for (int k = 0; k < 4; k++) {
            y = Integer.highestOneBit(zz[k]) ^ x;
        }
        int univ = 435779439 - (Integer.rotateLeft(435779439, shift) - (seed + 435779439) * 713);
        int sel = (Integer.reverse(keyPart) ^ univ) & 3;
        switch (sel) {
            case 0:
                univ += univ * x - (univ ^ univ);
                break;
            case 1:
                univ ^= (univ | univ) ^ univ & 0x2ba;
                break;
            case 2:
                y = univ >>> (y & 0x1f) ^ Integer.rotateLeft(univ, shift);
                break;
            case 3:
                x ^= Integer.rotateLeft(y, x & 0x1f);
                break;
            default:
                univ = x * y;
                break;
        }
        return Integer.rotateLeft(keyPart * x ^ x >>> shift ^ univ, 4) ^ x ^ y;
    }

    /**
     * Same contract as prefixKeys: a new ordered map, "null" for null keys and values, and later
     * collisions overwrite earlier ones.
     */
    public Map<String, String> rekeyEntries(Map<String, String> mp, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 435778795;
        int x = reversed ^ 0x19f974eb;
        Map<String, String> m = new LinkedHashMap<>();
        if (mp == null) return m;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> ent : mp.entrySet()) {
            String ks = String.valueOf(ent.getKey());
            int cc = ks.hashCode();
            int base = x ^ (Integer.reverse(seed) ^ x) - (Integer.bitCount(state) ^ x);
            int qq = k + (Integer.rotateLeft(base, base & 0x1f) + (k + k));
            int rot = base + Integer.rotateLeft(base, seed & 0x1f);
            Integer.reverse(seed);
            Integer.bitCount(rot);
            Integer.bitCount(cc);
            for (int j = 0; j < 4; j++)
                qq ^= qq ^ rot;
            k = qq + (qq + seed) * 349;
            x = rot + ((rot >>> (seed & 0x1f)) - Integer.rotateLeft(k, cc & 0x1f));
            m.put(prefix + ks + Integer.toHexString(Integer.rotateLeft(k, 17) + x ^ state), String.valueOf(ent.getValue()));
        }
        return m;
    }

    /**
     * Groups up to 32 values into keys 0..7, storing cur ^ z. This uses a LinkedHashMap, so keys
     * come out in first-used order, not sorted.
     */
    public Map<Integer, List<Integer>> groupByModuloEight(int[] inr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int y = 435778832;
        int z = reversed ^ 0x19f97510;
        int howMany = (inr == null) ? 0 : Math.min(inr.length, 32);
        Map<Integer, List<Integer>> mm = new LinkedHashMap<>();
        for (int i = 0; i < howMany; i++) {
            int cur = inr[i];
            for (int k = 2; k >= 0; k--) {
                state += (z | y) ^ y & 0x2f8;
                z = ((y | k) ^ y & 0x19a) + ((seed | y) ^ y & 0x16b);
            }
            int t = y + (state ^ cur) - (state - cur);
            y = t - (z ^ cur ^ t >> (t & 0x1f));
            z += seed ^ z;
            state = z * z;
            // Masked non-negative before % 8.
            int idx = ((Integer.rotateLeft(y, 14) + z ^ state) & 0x7fffffff) % 8;
            List<Integer> l = mm.get(idx);
            if (l == null) {
                l = new ArrayList<>();
                mm.put(idx, l);
            }
            l.add(cur ^ z);
        }
        return mm;
    }

    /**
     * Splits the first up to 64 characters, in forward order, into non-empty blocks. A cut falls
     * when bit 2 of the mixed value is clear.
     */
    public String[] splitBlocks(String q) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x19f97696;
        String str = (q == null) ? "" : q;
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            int step = state + (Integer.lowestOneBit(435779222) ^ state ^ t - t);
            state = step + (Integer.reverseBytes(t) ^ step);
            int so = state + 435779222 + (state ^ 0x19f97696);
            if (((so | so) ^ so & 0x26e) != so) {
                so ^= Integer.rotateRight(state, 22) ^ state - state;
            } else {
                state -= state * 95;
            }
            int h = so ^ 0 - Integer.rotateRight(so, state & 0x1f);
            t = h * state + ((h | 0x19f97696) ^ h & 0x181);
            sb.append(ch);
            if (((Integer.rotateLeft(435779222, 17) - t ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts keyed by trimmed text plus a hex suffix in 0..31, kept in first-seen order. A null
     * entry counts under "".
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int q = 435779047;
        int m = swapped ^ 0x19f975e7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> dm = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s2 = arr[i];
            int key = (s2 == null) ? 0 : s2.hashCode();
            int base = m ^ (Integer.reverse(seed) ^ state);
            for (int k = 0; k < 3; k++) {
                state = (Integer.highestOneBit(seed) ^ base) - Integer.rotateRight(base, base & 0x1f);
            }
            int z = base ^ state >> (base & 0x1f);
            q += (seed | q) ^ q & 0x243;
            m = z + (key ^ z ^ state - state);
            String kk = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 24) ^ state ^ m) & 0x1f);
            Integer c2 = dm.get(kk);
            dm.put(kk, (c2 == null) ? 1 : c2 + 1);
        }
        return dm;
    }

    /**
     * s[i] is the running total after i + 1 elements. Each step subtracts a packed term, and
     * overflow wraps.
     */
    public long[] accumulateDiffs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int w = 435779324;
        int z = reversed ^ 0x19f976fc;
        int[] xr = (arr == null) ? new int[0] : arr;
        int n = Math.min(xr.length, 32);
        long[] s = new long[n];
        long total = 0;
        for (int i = 0; i < n; i++) {
            int val = xr[i];
            int base = w - Integer.rotateRight(z, z & 0x1f);
            int moves = state + ((Integer.lowestOneBit(seed) ^ state) - Integer.rotateLeft(base, val & 0x1f));
            for (int qq = 0; qq < 4; qq++) {
                if (base << (seed & 0x1f) == qq) {
                    z -= (base ^ base) + (base + moves);
                } else {
                    moves = moves * moves - moves * base;
                }
            }
            w = base ^ moves << (z & 0x1f);
            int rot = Integer.rotateLeft(moves, seed & 0x1f);
            int sum = w + z;
            state = moves + (rot + sum * 563);
            int pick = sum & 3;
            switch (pick) {
                case 0: state += val ^ w ^ (seed ^ w);
                    break;
                case 1: w -= (Integer.highestOneBit(z) ^ w) - ((val | z) ^ z & 0x4d);
                    break;
                case 2: z += z << (seed & 0x1f);
                    break;
                case 3: state ^= (z + state) * 789 - ((state | w) ^ state & 0x1ab);
                    break;
                default: z += Integer.rotateLeft(state, seed & 0x1f);
                    break;
            }
            total -= (long) (Integer.rotateLeft(w, 13) ^ state ^ z) << 32 ^ w & 0xffffffffL;
            s[i] = total;
        }
        return s;
    }

    /**
     * Like gcdMix: mixes the inputs, then takes the gcd of two positive derived longs.
     */
    public long gcdHash(int x1, int y1) {
        int t = x1 ^ y1 ^ seed;
        int swapped = Integer.reverseBytes(t);
        int y = 435778791;
        int u = swapped ^ 0x19f974e7;
        for (int i = 0; i < 3; i++) {
            u = t - y;
            y += Integer.bitCount(seed) ^ y;
        }
        int h = t ^ (u ^ Integer.reverse(x1));
        int l = seed * y + y * x1 >> (x1 & 0x1f);
        int merged = h ^ Integer.reverse(y) ^ l;
        int w = (y | y) ^ y & 0xcc;
        // Math.abs on the widened value avoids overflow at Integer.MIN_VALUE. The +1 keeps both
        // operands at least 1, so Euclid never divides by zero.
        long pp = Math.abs((long) x1) + (merged & 0xff) + 1L;
        long pq = Math.abs((long) y1) + (y & 0xff) + 1L;
        // Euclid loop
        while (pq != 0) {
            long tmp = pp % pq;
            pp = pq;
            pq = tmp;
        }
        // The gcd is at least 1. The int mix is sign-extended before the XOR.
        long fin = pp ^ (merged ^ Integer.rotateLeft(y, 21) + w);
        return fin;
    }

    /**
     * Constant-time single-int fold keyed by seed.
     */
    public int foldInt(int value) {
        int u = seed ^ value;
        int v = Integer.reverseBytes(u) ^ 0x19f9773f;
        int m = u ^ (435779391 * seed ^ (v + u) * 733);
        Integer.bitCount(value);
        for (int i = 0; i < 3; i++) {}
        int shift = v & 0x1f;
        Integer.rotateRight(m, shift);
        int w = seed + m;
        int r = Integer.rotateRight(v, shift) ^ (v ^ v) ^ v;
        int x = m ^ w;
        return x + x ^ Integer.rotateLeft(w, 22) - r;
    }

}
