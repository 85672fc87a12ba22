package hashing;

import app.hash30.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash95.Hasher;
import app.hash51.BitMixer;
import java.util.Iterator;
import app.hash119.IntegerMixer;
import app.hash108.Digest;
import app.hash114.IntScrambler;
import app.hash129.MixDigest;
import app.hash124.HashMixer;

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
    /**
     * Set once in the constructor; the salt parameter of hashString and the local salt in
     * hashTextSeeded shadow this field inside those methods.
     */
    public final long salt;
  public final long stamp;

    /**
     * Every method reads this value, so changing it changes every output. None of the methods
     * below assigns it; where the mix evolves, it works on a local copy.
     */
    public int state = 613348;

    public Mixer() {
        this.seed = 530714;
        this.baseKey = 435778459L;
        salt = 599466102L;
    this.stamp = 521813828L;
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
            sb.append(ch);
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
            buf.append(key);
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
        return pPart ^ (Integer.rotateLeft(u, 7) + q ^ r);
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
            sb.append(ch);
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
            sb.append(ch);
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
        return pp ^ (merged ^ Integer.rotateLeft(y, 21) + w);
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

    /**
     * Produces one output char per char read, so the result length is min(input.length(), 64); a
     * null input is treated as empty and gives an empty string.
     */
    public String hashToText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599466762;
        int k = bitCount ^ 0x23BB230A;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            // Reads the capped prefix backwards: for a 100-char input, pos 0 reads index 63 and
            // pos 63 reads index 0, so characters past index 63 never influence the result.
            char ch = input.charAt(length - 1 - pos);
            int t = h + (((seed | k) ^ k & 0x353) - Integer.rotateLeft(state, h & 31))
                    + (Integer.bitCount(ch) ^ state);
            // Four rounds with r running 3 down to 0; in the last round the test becomes 0 == k,
            // so which update runs there depends only on whether k is zero.
            for (int r = 3; r >= 0; r--) {
                if (t * r == k) {
                    t = (t ^ Integer.reverse(state)) + (t + ch) * 507;
                } else {
                    state = state * t + (k - t);
                }
            }
            // Precedence makes this (k + seed) ^ (k * ch); k carries into the next character, so
            // each output char depends on every character read before it.
            k = k + seed ^ k * ch;
            int u = t + (((k | k) ^ k & 0x104) + ((k | ch) ^ k & 8));
            h = u + (ch + state ^ u + state);
            // maps the state onto the printable range 32..95
            out.append((char) (((Integer.rotateLeft(h, 11) + k ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one mixed int per element for the first 32 elements, each slot holding a value
     * derived from the element at the same index rather than a count; a null array gives an empty
     * result.
     */
    public int[] bucketCharCodes(final int[] codes) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599466498;
        int k = reverse ^ 0x23BB2202;
        int length = codes == null ? 0 : Math.min(codes.length, 32);
        int[] slots = new int[length];
        for (int i = 0; i < length; i++) {
            int v = codes[i];
            k ^= state ^ v;
            int t = state ^ Integer.bitCount(v) ^ (h ^ v);
            state = Integer.rotateRight(t, k & 31) ^ ((v | k) ^ k & 0x1AA);
            // The low two bits of bitCount(t) ^ t pick one of four h updates; e.g. t = 6 has
            // bitCount 2, and 2 ^ 6 = 4, 4 & 3 = 0, so the first branch runs.
            int mod = (Integer.bitCount(t) ^ t) & 3;
            if (mod == 0) {
                h = t - (seed + state - (k >>> (state & 31)));
            } else if (mod == 1) {
                h = t + (Integer.highestOneBit(seed) ^ state);
            } else if (mod == 2) {
                h = t + (Integer.lowestOneBit(state) ^ t);
            } else {
                h = t * state ^ state * k;
            }
            // Precedence gives (rotateLeft(h, 28) - k) ^ state.
            slots[i] = Integer.rotateLeft(h, 28) - k ^ state;
        }
        return slots;
    }

    /**
     * Folds up to 64 chars in order into an int; the salt parameter, not the salt field, is XORed
     * with seed to start h1, so the same text hashes differently per salt, and null hashes like
     * the empty string by returning the combined starting registers.
     */
    public int hashString(String input, final int salt) {
        int h1 = salt ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 599466510;
        int h2 = bitCount ^ 0x23BB220E;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            // Two identical rounds, so h3 becomes ((h3 + ch + h1) * 105 + ch + h1) * 105, wrapping
            // on overflow.
            for (int j = 0; j < 2; j++) {
                h3 = (h3 + ch + h1) * 105;
            }
            Integer.rotateLeft(h3, ch & 31);
            for (int k = 0; k < 3; k++) {
                h2 ^= (h2 ^ h2) - ((h1 | h3) ^ h1 & 0x5B);
            }
            h1 = Integer.rotateLeft(h2, h3 & 31);
            h2 ^= h2 ^ h1 ^ (h2 + h1) * 197;
            // Precedence: h3 >>> (31 & seed) is computed first and then XORed with (h2 - h3)
            // before being subtracted from h3.
            h3 = h3 - (h3 >>> (31 & seed) ^ h2 - h3) - (h2 - ch - ((ch | h2) ^ h2 & 0xB6));
        }
        return Integer.rotateLeft(h3, 31) ^ h1 ^ h2;
    }

    /**
     * Returns running values: each slot is acc after subtracting the current packed long, so slot
     * i depends on elements 0..i and on their order.
     */
    public long[] mixToLongs(final int[] codes) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466532;
        int k = reverseBytes ^ 0x23BB2224;
        int length = codes == null ? 0 : Math.min(codes.length, 32);
        long[] mixed = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = codes[i];
            // h += h * v multiplies h by (v + 1) modulo 2^32; e.g. v = -1 sets h to 0 for this
            // step.
            h += h * v;
            int t = k - ((state ^ k) + (Integer.reverseBytes(h) ^ state));
            int u = t ^ ((h | t) ^ h & 0x13 ^ (state + h) * 859);
            k = u + (h * v - u * state);
            // Subtraction binds tighter than &, so this is (k - state) & 3, choosing among three
            // updates, with 2 and 3 sharing the last branch.
            int selector = k - state & 3;
            if (selector == 0) {
                k ^= state * k;
            } else if (selector == 1) {
                h -= ((h | state) ^ h & 0x2B0) ^ (seed ^ state);
            } else {
                h -= (h - v) ^ Integer.rotateLeft(k, v & 31);
            }
            state -= (h >>> (k & 31)) - (state - v);
            // Packs two ints into a long: the shift binds before XOR and h & 0xFFFFFFFFL widens h
            // without sign extension, so the high half comes from (rotateLeft(h, 7) + k) ^ state
            // and the low half XORs in h; e.g. h = -1 contributes 0x00000000FFFFFFFF, not -1L.
            acc -= (long) (Integer.rotateLeft(h, 7) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            mixed[i] = acc;
        }
        return mixed;
    }

    /**
     * Like hashToText, reads the capped prefix from its last char to its first and emits one char
     * in the range 32..95 per char read; null gives an empty string.
     */
    public String digestText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466522;
        int k = reverseBytes ^ 0x23BB221A;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int j2 = 0; j2 < length; j2++) {
            char ch = input.charAt(length - 1 - j2);
            state += k ^ state;
            int t = h - (Integer.rotateRight(state, k & 31) + (h - ch));
            // Subtraction binds tighter than XOR and k - k is zero, so this sets k to k -
            // (reverse(k) ^ t).
            k -= k - k ^ (Integer.reverse(k) ^ t);
            if (k - t != 27) {
                h = t * ch ^ k * k;
            } else {
                h = t + (k - seed);
            }
            // Each term is subtracted from h through a function that never reads h, so the order
            // of the three terms does not change the final h.
            int[] terms = {k * state, (seed + state) * 551, ch + state};
            for (int term : terms) {
                h -= (Integer.reverseBytes(term) ^ k) + ((term | state) ^ state & 0x23B);
            }
            out.append((char) (((Integer.rotateLeft(h, 25) + k ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 ints into up to 16 buckets with keys 0..15 in ascending order from the
     * TreeMap; each list keeps input order but holds v ^ k rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599466313;
        int k = reverse ^ 0x23BB2149;
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v = data[i];
            if (k - 1 == k) {
                h += k + state;
            } else {
                k -= (h >> (seed & 31)) + (Integer.reverse(state) ^ h);
            }
            int shift = k & 31;
            h = (h + h) * 681 + Integer.rotateRight(k, shift);
            int t = k + state + (k << shift);
            if (((h | t) ^ h & 0x257) < t) {
                h += h - t;
                state = t - h + (state + t);
            } else {
                state -= ((state | state) ^ state & 0x252) + (t ^ v);
            }
            k = (h << (t & 31)) - (state + v) * 837 ^ t;
            // Masking with 0x7FFFFFFF clears the sign bit before % 16, so the key is never
            // negative; e.g. a mixed value of -1 becomes 2147483647, giving key 15.
            int b = ((Integer.rotateLeft(h, 15) - k ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> bucket = buckets.get(b);
            // Buckets are created on first use, so keys that receive no value are absent rather
            // than mapped to empty lists.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(b, bucket);
            }
            // The stored value uses k from this iteration, and k is not returned, so callers see
            // only the XORed values.
            bucket.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Combines two ints in constant time; a and b first meet as b ^ a ^ seed, but a is also used
     * on its own below, so swapping the arguments can change the result.
     */
    public int combineInts(final int a, final int b) {
        int x = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 599466706;
        int k = reverseBytes ^ 0x23BB22D2;
        int t;
        // Precedence: ((x | k) ^ (x & 0x24C)) is compared with k to choose one of two ways to form
        // t.
        if (((x | k) ^ x & 0x24C) < k) {
            h = 599466706 - Integer.rotateLeft(k, 18);
            t = x * x - ((k | k) ^ k & 0x237);
        } else {
            t = x + (x >> (x & 31) ^ ((k | a) ^ k & 0x7D));
        }
        int u = k - (t - a ^ (seed ^ h)) + t * h;
        int w = (Integer.lowestOneBit(h) ^ h) + (h ^ t);
        return Integer.rotateLeft(w - (w + u) * 649, 15) ^ t ^ u;
    }

    /**
     * Running sequence in the style of mixToLongs: out[i] is the wrapped negative sum of the
     * packed longs for elements 0..i, built with a different register schedule.
     */
    public long[] cumulativeLongs(final int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599466651;
        int k = bitCount ^ 0x23BB229B;
        int length = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = in[i];
            int t = h + ((h + state) * 279 - (seed ^ h));
            // The low two bits of reverse(k) ^ state pick one of four updates; k is never
            // reassigned in this loop, so only state moves the choice.
            int sel = (Integer.reverse(k) ^ state) & 3;
            if (sel == 0) {
                t += seed ^ k;
            } else if (sel == 1) {
                t -= v;
            } else if (sel == 2) {
                state ^= Integer.reverse(t) ^ k;
            } else {
                state -= (Integer.highestOneBit(seed) ^ k) - ((k | k) ^ k & 0x260);
            }
            int u = state ^ Integer.highestOneBit(k);
            state = (u ^ k + u) - (t - v);
            // Precedence makes this t ^ (v + t).
            h = t ^ v + t;
            acc -= (long) (Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives two positive longs from a and b, runs Euclid's algorithm on them and XORs the gcd
     * with an int mix of the same inputs.
     */
    public long pairHash(final int a, final int b) {
        int h1 = a ^ b ^ seed;
        int bitMask = Integer.reverse(h1) ^ 0x23BB2282;
        int h2 = (0x23BB2282 ^ h1) <= bitMask ? Integer.reverseBytes(599466626) : 599466626 - (seed ^ h1);
        int[] terms = new int[3];
        int key = bitMask - (bitMask ^ h1);
        int shift = a & 31;
        int rotated = Integer.rotateLeft(h2, shift);
        terms[0] = h1 + key;
        terms[1] = h1 - key;
        terms[2] = Integer.bitCount(h1) ^ h1;
        // Each pass overwrites key, so after the loop key equals rotated - terms[2], that is
        // rotated - (bitCount(h1) ^ h1).
        for (int n = 0; n < 3; n++) {
            key = rotated - terms[n];
        }
        int c = h1 >>> shift;
        int a0 = Integer.rotateLeft(c, c & 31) - (c + a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // + 1 makes both operands at least 1, so the loop never divides by zero; e.g. a = 0 with c
        // & 0xFF = 0 gives u = 1.
        long u = Math.abs((long) a) + (c & 0xFF) + 1L;
        long v = Math.abs((long) b) + (a0 & 0xFF) + 1L;
        long tmp;
        // Euclid's algorithm on the two derived values
        while (v != 0L) {
            // For u = 12 and v = 18 the pairs run (12,18), (18,12), (12,6), (6,0), leaving u = 6.
            tmp = u % v;
            u = v;
            v = tmp;
        }
        // The int expression c ^ (rotateLeft(a0, 13) + key) is sign-extended before the XOR; the
        // gcd is below 2^32, so a negative mix sets all 32 high bits of the result.
        return u ^ (c ^ Integer.rotateLeft(a0, 13) + key);
    }

    /**
     * Folds up to 64 chars in order into an int, starting from salt ^ seed; null folds like the
     * empty string.
     */
    public int foldString(final String str, final int salt) {
        int h1 = salt ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 599466505;
        int h2 = bitCount ^ 0x23BB2209;
        String text = str == null ? "" : str;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            h1 = h1 + h3 * h1 ^ h3 * h2;
            // highestOneBit(seed) is fixed and only branches 0 and 1 change h2, so once sel
            // reaches 2 or 3 it stays there for every later character.
            int sel = (Integer.highestOneBit(seed) ^ h2) & 3;
            if (sel == 0) {
                h2 -= (h2 + h3) * 741;
            } else if (sel == 1) {
                h2 -= h3 * h1;
            } else {
                h3 ^= (seed | h2) ^ h2 & 0x247 ^ h2 << (h2 & 31);
            }
            // The character enters only here, as the rotation distance ch & 31, so chars differing
            // by a multiple of 32 fold identically; e.g. 'A' (65) and 'a' (97) both rotate by 1,
            // so "ABC" and "abc" give the same result.
            h3 += h1 - seed + Integer.rotateRight(h2, ch & 31);
        }
        return Integer.rotateLeft(h3, 8) ^ h1 ^ h2;
    }

    /**
     * Counts trimmed items with a hex suffix from 0 to 1f in first-seen order; unlike
     * countOccurrences, the suffix does not depend on earlier items.
     */
    public Map<String, Integer> countTrimmed(final String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 599466685;
        int h2 = reverseBytes ^ 0x23BB22BD;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            Integer.rotateRight(h2 - (Integer.highestOneBit(h) ^ h2), h3 - (h3 - h3) & 31);
            int shift = h & 31;
            // state never changes in this loop and h3 is reassigned here, so h3, h2 and the suffix
            // depend only on this item's hashCode and seed; equal items always share one term and
            // are counted together.
            h3 = Integer.rotateLeft(state, shift) + Integer.rotateRight(state, shift);
            for (int k = 0; k < 2; k++) {
                h3 += (state >>> (state & 31)) + (state ^ state);
            }
            h2 = (h3 | h) ^ h3 & 0x148 ^ h3 - state;
            // Trimming happens after hashing, so " x" and "x" take their suffix from different
            // hashes and may be counted under different terms.
            String term = (items[i] == null ? "" : items[i].trim());
            term = term + Integer.toHexString((Integer.rotateLeft(h3, 1) ^ state ^ h2) & 31);
            Integer prev = result.get(term);
            result.put(term, (prev == null ? 0 : prev) + 1);
        }
        return result;
    }

    /**
     * Same contract as prefixKeys with its own registers: only keys get the prefix and a hex
     * suffix, values are copied as String.valueOf(value) in iteration order, and a repeated new
     * key keeps the later value.
     */
    public Map<String, String> prefixValues(final Map<String, String> kv, final String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accum = 599466391;
        int mix = bitCount ^ 0x23BB2197;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : kv.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int seedVal = mix + (seed ^ state);
            // seedVal is fixed during these rounds, so if reverseBytes(seedVal) ^ seedVal exceeds
            // 3 every round takes the first branch, and if it is negative every round takes the
            // second.
            for (int i = 3; i >= 0; i--) {
                if ((Integer.reverseBytes(seedVal) ^ seedVal) > i) {
                    accum -= (seedVal + accum) * 359;
                } else {
                    accum ^= Integer.rotateLeft(state, i & 31) + (accum + seedVal) * 579;
                }
            }
            for (int j = 0; j < 3; j++) {
                if (accum * seed >= state) {
                    state ^= accum + seedVal;
                } else {
                    seedVal = seed * accum + (accum - accum);
                }
            }
            int hx = state ^ state >> (seedVal & 31);
            state = hx - (seedVal + hx + (seedVal >>> (accum & 31)));
            mix = seedVal ^ ((h | accum) ^ accum & 0x1BC) + (state ^ state);
            // Precedence: (rotateLeft(accum, 2) + mix) ^ state is what gets printed in hex.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(accum, 2) + mix ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Passes x through a new Hasher's mixBits and then mixes that result with seed in constant
     * time; a Hasher is constructed on every call.
     */
    public int mixSeeded(final int x) {
        int a = new Hasher().mixBits(x);
        int b = seed ^ a;
        int c = (Integer.reverseBytes(b) ^ 0x23BB20AF) * b;
        int d = 599466159 - c;
        int e = d - b ^ c;
        int f = d - d;
        int g;
        // Precedence: ((d | a) ^ (d & 0x273)) >= e selects how e and g are formed.
        if (((d | a) ^ d & 0x273) >= e) {
            e = (seed + d) * 865;
            g = d - (Integer.rotateLeft(e, a & 31) ^ d - e);
        } else {
            g = d + ((d + a) * 265 ^ e + a);
        }
        int h = f ^ ((seed | g) ^ g & 0x3B1 ^ (g ^ seed));
        if ((Integer.bitCount(h) ^ h) >= h) {
            e -= Integer.rotateLeft(e, a & 31) ^ Integer.rotateLeft(g, h & 31);
        } else {
            g ^= e - e + (seed + e);
        }
        return Integer.rotateLeft(g, 22) - h ^ e;
    }

    /**
     * Another key-prefixing copy: the new key is prefix + key + hex suffix, the value is
     * String.valueOf(value), insertion order is kept and a null map gives an empty map.
     */
    public Map<String, String> prefixKeysOnly(final Map<String, String> kv, final String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 599466787;
        int h2 = reverseBytes ^ 0x23BB2323;
        Map<String, String> res = new LinkedHashMap<>();
        if (kv == null) return res;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int zero = state ^ state;
            for (int i = 0; i < 2; i++) {
                h2 -= zero;
            }
            h3 = h3 + ((state | h2) ^ state & 0x350) - h2 * h2;
            // h2 carries from entry to entry, so the suffix for a key depends on the keys iterated
            // before it, which follows the input map's own iteration order.
            h2 -= Integer.reverseBytes(h) ^ h2;
            String p = pre + key + Integer.toHexString(Integer.rotateLeft(h3, 22) ^ state ^ h2);
            res.put(p, String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1;
     * there is no early exit, so a later match replaces an earlier one.
     */
    public int indexOfMatch(final int[] arr, final int key) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int h2 = 599467079;
        int h1 = bitCount ^ 0x23BB2447;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            h2 = ((h2 | h1) ^ h2 & 0x86) - (h2 ^ x);
            int m = h1 - x * h2;
            for (int j = 0; j < 3; j++) {
                // Precedence: (m * t) ^ (x - h2), then h2 * h2 is added; the element t enters the
                // mix only through this multiply.
                m = (m * t ^ x - h2) + h2 * h2;
            }
            // x ^= m ^ x sets x to m.
            x ^= m ^ x;
            h1 = (seed | x) ^ x & 0x16B;
            // key is compared with the mixed value, not with arr[i] itself.
            if ((Integer.rotateLeft(h2, 24) ^ x ^ h1) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list and n above 64
     * is capped at 64.
     */
    public List<Long> longSequence(final int n) {
        int s = seed ^ n;
        Integer.reverse(s);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int i = 599466453;
        for (int d = 0; d < count; d++) {
            int p = s - s;
            int y = p + seed * p;
            int shift = y & 31;
            int rotated = Integer.rotateRight(y, shift);
            if ((y + y) * 491 <= i) {
                y -= y >>> (d & 31);
                i ^= (y ^ d) - ((i | i) ^ i & 9);
            } else {
                rotated += y << shift ^ ((y | d) ^ y & 0x322);
            }
            i ^= Integer.highestOneBit(i) ^ y;
            int sel = (rotated ^ y) & 3;
            if (sel == 0) {
                i += i - seed;
            } else if (sel == 1) {
                rotated -= (rotated << (i & 31)) - (y ^ i);
            } else if (sel == 2) {
                y -= i + i - (y << (seed & 31));
            } else {
                y ^= Integer.rotateLeft(y, rotated & 31);
            }
            s = y ^ Integer.rotateRight(y, seed & 31);
            // Packs the high half from (rotateLeft(i, 27) + rotated) ^ s and XORs in i as unsigned
            // in the low half; i here is the running register, not the loop index d.
            out.add(Long.valueOf((long) (Integer.rotateLeft(i, 27) + rotated ^ s) << 32 ^ i & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with its own register schedule: only keys get the prefix y and a
     * hex suffix, values are copied as String.valueOf(value).
     */
    public Map<String, String> prefixKeyValues(final Map<String, String> z, final String y) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k0 = 599466266;
        int h0 = reverse ^ 0x23BB211A;
        Map<String, String> res = new LinkedHashMap<>();
        if (z == null) {
            return res;
        }
        String x = y == null ? "" : y;
        for (Map.Entry<String, String> e : z.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h1 = key.hashCode();
            int t = state ^ ((h0 + k0) * 491 ^ h0 * h0);
            h0 = (t | t) ^ t & 0x357;
            // Precedence: t ^ (h0 - h1 - (k0 << (t & 31))).
            int u = t ^ h0 - h1 - (k0 << (t & 31));
            state = u + (h0 + u + (Integer.reverseBytes(u) ^ h0));
            for (int i = 0; i < 2; i++) {
                k0 += (seed ^ state) + ((h0 | h0) ^ h0 & 0x201);
            }
            String p = x + key + Integer.toHexString(Integer.rotateLeft(k0, 1) ^ state ^ h0);
            res.put(p, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Returns min(64, max(0, count)) longs; count also seeds s through seed ^ count, so a shorter
     * list is not necessarily a prefix of a longer one.
     */
    public List<Long> buildLongList(final int count) {
        int s = seed ^ count;
        int reverseBytes = Integer.reverseBytes(s);
        int r = 599467077;
        int q = reverseBytes ^ 0x23BB2445;
        List<Long> out = new ArrayList<>();
        int u = Math.min(64, Math.max(0, count));
        for (int i = 0; i < u; i++) {
            for (int j = 3; j >= 0; j--) {
                // The conditional binds looser than ^, so each round adds either (q - r) ^
                // (bitCount(r) ^ s) or (s >> j) + (r ^ q), chosen by comparing lowestOneBit(r) ^ r
                // with j.
                s += (Integer.lowestOneBit(r) ^ r) < j ? q - r ^ (Integer.bitCount(r) ^ s)
                        : (s >> (j & 31)) + (r ^ q);
            }
            q ^= (q | q) ^ q & 0x179 ^ (q + r) * 739;
            s = ((s ^ ((seed | q) ^ q & 0x12D ^ (Integer.bitCount(i) ^ q))) + i) * 389 ^ (Integer.bitCount(r) ^ q);
            r ^= s << (q & 31) ^ seed * q;
            int sel = q + q & 3;
            if (sel == 0) {
                s -= q - s;
            } else if (sel == 1) {
                q -= r - q;
            } else if (sel == 2) {
                r = (q + r) * 285 - (r ^ s);
            } else {
                s -= Integer.highestOneBit(s) ^ r;
            }
            // Packs the high half from (rotateLeft(r, 22) - q) ^ s and XORs r as unsigned into the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r, 22) - q ^ s) << 32 ^ r & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |h| + 1; both are
     * positive, so each output keeps its input's sign, zero stays zero, and NaN or infinities stay
     * NaN or infinities.
     */
    public double[] scaleDoubles(final double[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 599467095;
        int h = reverse ^ 0x23BB2457;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so doubles differing only in
            // their high word, such as 1.0 and 2.0 whose low words are both 0, feed the same bits.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            state = (h + bits) * 33 ^ (state >>> (h & 31)) - state * h - (acc + h);
            int sv = Integer.reverseBytes(seed) ^ h;
            int mask = (bits ^ state) & 3;
            // Cases 0 and 3 change h, case 1 changes state, and case 2 only shifts the local sv,
            // which then feeds acc.
            switch (mask) {
                case 0:
                    h += sv - seed + (sv - h);
                    break;
                case 1:
                    state ^= (sv ^ sv) - (sv + state);
                    break;
                case 2:
                    sv >>= seed & 31;
                    break;
                default:
                    h += (seed | h) ^ h & 0x2B4 ^ state << (state & 31);
                    break;
            }
            acc = sv - (h - h + (Integer.reverseBytes(h) ^ state));
            // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE), and
            // the + 1.0 keeps the divisor at least 1; e.g. h = -3 divides by 4.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 17) + h ^ state) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the first 64 chars over 9 counters and returns them; null or empty input gives
     * nine zeros.
     */
    public int[] bucketCharCodes2(final String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hh = 599466987;
        int h = reverse ^ 0x23BB23EB;
        int maxLen = 64;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), maxLen);
        int buckets = 9;
        int[] counts = new int[buckets];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // state ^= state ^ c replaces state with c.
            state ^= state ^ c;
            int t = hh ^ Integer.rotateRight(h, hh & 31) + hh * h;
            hh = t - (t ^ t ^ h + c);
            Integer.bitCount(state);
            Integer.bitCount(seed);
            Integer.lowestOneBit(c);
            Integer.rotateLeft(hh, seed & 31);
            for (int j = 0; j < 4; j++) {
                state ^= hh - h ^ Integer.rotateRight(hh, hh & 31);
            }
            // h is set once before the loop, so every char adds the same weight (h & 3) + 1, from
            // 1 to 4, and the counters sum to len times that weight; clearing the sign bit keeps
            // the index in 0..8.
            counts[((Integer.rotateLeft(hh, 7) + h ^ state) & 0x7FFFFFFF) % buckets] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Reduces up to 32 longs, read last to first, to one packed long; each long is first folded to
     * 32 bits as v ^ (v >>> 32).
     */
    public long hashLongArray(final long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hh = 599466513;
        int h = reverse ^ 0x23BB2211;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vals[len - 1 - i];
            // The nested subtractions simplify to t = (int) (v ^ v >>> 32) + h + state.
            int t = state - (state - (int) (v ^ v >>> 32) - (h + state));
            state = t - (t + h) ^ Integer.rotateRight(h, h & 31) - (Integer.bitCount(h) ^ h);
            for (int j = 3; j > 0; j--) {
                state += (seed | hh) ^ hh & 0xD8;
                hh += h + j;
            }
            hh = state - (hh + (hh - state));
        }
        // Packs the high half from rotateLeft(hh, 29) ^ state ^ h and XORs hh as unsigned into the
        // low half.
        return (long) (Integer.rotateLeft(hh, 29) ^ state ^ h) << 32 ^ hh & 0xFFFFFFFFL;
    }

    /**
     * Like hashLongArray, but reads the first 32 longs in order and folds each with the same v ^
     * (v >>> 32) reduction.
     */
    public long foldLongs(final long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hh = 599466856;
        int h = reverse ^ 0x23BB2368;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vals[i];
            int vi = (int) (v ^ v >>> 32);
            state ^= Integer.reverse(vi) ^ hh;
            int t = h - (h + hh);
            int u = hh + (Integer.reverse(vi) ^ hh);
            for (int j = 0; j < 2; j++) {
                // rotateRight(u, seed & 31) equals u when seed & 31 is 0 or when u's bits repeat
                // with that period, e.g. u = 0 or -1; then the second update runs.
                if (Integer.rotateRight(u, seed & 31) != u) {
                    u -= (state + vi) * 731;
                } else {
                    u += Integer.rotateRight(state, seed & 31) + Integer.rotateLeft(state, seed & 31);
                }
            }
            h = t ^ (Integer.reverseBytes(u) ^ t ^ seed * t);
            // u - (u + u) is -u.
            hh = u - (u + u);
        }
        return (long) (Integer.rotateLeft(hh, 2) ^ state ^ h) << 32 ^ hh & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars in order, cutting after a char when bit 2 of the mix is clear;
     * joining the array restores the prefix.
     */
    public String[] splitByMask(final String msg) {
        int state = seed;
        int h1 = 0x23BB213F ^ Integer.reverse(state);
        String m = msg == null ? "" : msg;
        int n = Math.min(m.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = m.charAt(i);
            int rounds = 3;
            int key;
            // The do-while runs exactly three times with unchanged inputs, so afterwards key =
            // seed - state * h1.
            do {
                key = seed + state - state - state * h1;
            } while (--rounds > 0);
            int t = key - c;
            h1 -= (key ^ c) - t;
            state -= Integer.reverseBytes(key) ^ state ^ Integer.rotateRight(h1, key & 31);
            int token = Integer.rotateLeft(state, state & 31) ^ t ^ key;
            int sel = (token ^ c) & 3;
            if (sel == 0) {
                token += h1 >> (c & 31) ^ seed + h1;
            } else if (sel == 1) {
                state ^= h1 + h1;
            } else if (sel == 2) {
                state ^= ((seed | state) ^ state & 0xFD) - (h1 + state) * 571;
            } else if (sel == 3) {
                token -= token << (c & 31);
            } else {
                state -= (seed + token) * 705;
            }
            run.append(c);
            if (((Integer.rotateLeft(token, 28) - h1 ^ state) & 4) == 0) {
                parts.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            parts.add(run.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes one int in constant time; the result depends on u only through v = seed ^ u.
     */
    public int mixSingle(final int u) {
        int v = seed ^ u;
        int a = Integer.bitCount(v) ^ 0x23BB2152;
        int b = ((0x23BB2152 | v) ^ v & 0x2F9) + (a + a);
        Integer.rotateLeft(a, u & 31);
        for (int i = 0; i < 2; i++) {
            a = Integer.rotateRight(v, v & 31);
        }
        int c = v + ((seed ^ b) + (a ^ Integer.bitCount(b)));
        return (seed + c) * 249 ^ (c ^ Integer.rotateLeft(b + b, 23));
    }

    /**
     * Folds the first 64 chars in order into an int keyed by seedIn ^ seed; null returns the
     * combined starting registers.
     */
    public int hashWithSeed(final String s, final int seedIn) {
        int v = seedIn ^ seed;
        int bitCount = Integer.bitCount(v);
        int c = 599466960;
        int a = bitCount ^ 0x23BB23D0;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            // Each char is XORed with the running a before use, so a feeds back into how later
            // characters are read.
            int ch = t.charAt(i) ^ a;
            int q = ch ^ ((v + v) * 333 ^ a * ch);
            int r = v ^ (Integer.rotateRight(q, seed & 31) ^ (q ^ q));
            v = (r + q) * 649 - ((r | a) ^ a & 0x21F);
            c = q + Integer.rotateLeft(q, a & 31);
            if (((c | v) ^ c & 0x3AA) == a) {
                v = v - (c + a) + (Integer.bitCount(c) ^ c);
            } else {
                a -= a ^ a ^ ((seed | v) ^ v & 0xC7);
            }
        }
        return Integer.rotateLeft(c, 1) - a ^ v;
    }

    /**
     * Constant-time int mix in which input enters several times: XORed with seed, as a rotation
     * distance, as a multiplier of y and in the final branch test.
     */
    public int scrambleInt(final int input) {
        int x = seed ^ input;
        int y = x - (Integer.rotateLeft(Integer.bitCount(x) ^ 0x23BB2225, input & 31) ^ 0x23BB2200);
        int z = y - seed + (y - 599466533);
        // The test depends only on seed, so both rounds take the same branch.
        for (int n = 0; n < 2; n++) {
            if (seed + 599466533 > 599466533) {
                y = z >>> (z & 31) ^ 0x4776444A;
            } else {
                y += Integer.rotateRight(599466533, y & 31);
            }
        }
        int w = z + (y * input + Integer.rotateLeft(y, seed & 31));
        int v = 0x23BB2225 ^ 599466533 - y;
        int u = y ^ w + y;
        if (((input | v) ^ v & 0x57) != w) {
            u = u + (w ^ seed) ^ ((seed | w) ^ w & 0x190);
        } else {
            v -= (u | w) ^ u & 0x1E1;
        }
        return Integer.rotateLeft(v, 13) - w ^ u;
    }

    /**
     * Reverse-order splitter returning a List; it cuts when bit 2 of the mix is clear, and the
     * pieces join to the capped prefix reversed.
     */
    public List<String> splitPieces(final String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466469;
        int k = reverseBytes ^ 0x23BB21E5;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int r = 1; r >= 0; r--) {
                if ((state + state) * 303 > r) {
                    k = state - state + (state << (state & 31));
                } else {
                    state -= (state + k) * 485 + (h + k) * 869;
                }
            }
            h += Integer.rotateRight(k, k & 31) + (h - seed);
            k = (k ^ (k + k) * 13) + h * ch;
            current.append(ch);
            if (((Integer.rotateLeft(h, 26) + k ^ state) & 4) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Same scaling rule as scaleDoubles with a factor of 1..128 over |k| + 1, so signs, zeros, NaN
     * and infinities carry through; only the low 32 bits of each double's pattern feed the mix.
     */
    public double[] weightDoubles(final double[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466780;
        int k = reverseBytes ^ 0x23BB231C;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            for (int r = 0; r < 2; r++) {
                if ((Integer.bitCount(h) ^ k) != r) {
                    state = k ^ k ^ (k + h) * 733;
                } else {
                    k = h * state - (h - r);
                }
            }
            int t = h - (k - h);
            h = t ^ (Integer.rotateLeft(t, seed & 31) ^ ((t | bits) ^ t & 0x12F));
            for (int r = 0; r < 4; r++) {
                k += Integer.rotateLeft(h, state & 31);
                h ^= state + state + (h ^ seed);
            }
            int u = k + (state - k ^ seed * k);
            state += (bits + h) * 225;
            k = u - (h ^ state);
            out[i] = vals[i] * (((Integer.rotateLeft(h, 6) ^ state ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 ints into at most three lists keyed 0, 1 and 2 in ascending key order;
     * lists keep input order and store x ^ h1.
     */
    public Map<Integer, List<Integer>> bucketModThree(final int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h3 = 599466975;
        int h1 = reverse ^ 0x23BB23DF;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int tmp0 = h1 ^ h1 ^ h1 + h1;
            int tmp1 = tmp0 - (h3 >>> (tmp0 & 31));
            state = state ^ Integer.highestOneBit(tmp1) ^ seed * h3;
            h1 = tmp1 - tmp1;
            h3 ^= Integer.bitCount(h1) ^ h1;
            Integer.rotateRight(h3, x & 31);
            for (int j = 0; j < 2; j++) {
                h3 += Integer.bitCount(h3) ^ h3;
            }
            // Clearing the sign bit before % 3 keeps the key in 0..2; e.g. a mix of -1 becomes
            // 2147483647, key 1.
            int bucket = ((Integer.rotateLeft(h3, 7) + h1 ^ state) & 0x7FFFFFFF) % 3;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(x ^ h1);
        }
        return buckets;
    }

    /**
     * Reverse-order splitter with a two-bit cut test: a group closes only when bits 0 and 1 of the
     * mix are both clear, and joining the list gives the capped prefix reversed.
     */
    public List<String> splitOnMask(final String msg) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 599466386;
        int h1 = reverse ^ 0x23BB2192;
        String t = msg == null ? "" : msg;
        int lim = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = t.charAt(lim - 1 - i);
            int x;
            if (state + c <= 23) {
                h1 = h1 * state ^ (h1 + c) * 453;
                x = state ^ (Integer.reverseBytes(k) ^ state) - seed * h1;
            } else {
                x = state + (h1 + k) * 659;
            }
            int h2 = h1 ^ Integer.highestOneBit(seed) ^ (k + x) * 33;
            h1 = h2 ^ ((seed | x) ^ x & 0xF8) + (h2 + k);
            k += Integer.bitCount(h1) ^ h1;
            state = x ^ Integer.bitCount(seed);
            run.append(c);
            if (((Integer.rotateLeft(k, 26) ^ state ^ h1) & 3) == 0) {
                out.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) out.add(run.toString());
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| + (res & 0xFF) + 1 and |b| + 164, then XORs the gcd with a
     * mix of res and c; only the first operand gets a mixed byte.
     */
    public long euclidPair(final int a, final int b) {
        int c = Integer.reverse(a ^ b ^ seed) ^ 0x23BB23A3;
        int res = Integer.highestOneBit(seed) ^ 0x23BB23A3 ^ (seed ^ c);
        // c and seed do not change, so the same term is XORed three times and res ends up XORed
        // with it once.
        for (int i = 0; i < 3; i++) {
            res ^= 599466915 - c + (seed + 599466915);
        }
        long rx = Math.abs((long) a) + (res & 0xFF) + 1L;
        // e.g. a = 10 with res & 0xFF = 5 gives rx = 16, and b = 4 gives ry = 168; the loop then
        // reaches the gcd 8.
        long ry = Math.abs((long) b) + 163 + 1L;
        long t;
        while (ry != 0L) {
            t = rx % ry;
            rx = ry;
            ry = t;
        }
        return rx ^ (res ^ Integer.rotateLeft(599466915, 7) + c);
    }

    /**
     * Adds weights into 9 counters for the first 64 chars read last to first; each char adds
     * (seedInner & 3) + 1, from 1 to 4, so the counters sum to between len and 4 * len.
     */
    public int[] bucketCharsMod(final String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 599466343;
        int seedInner = reverseBytes ^ 0x23BB2167;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int mod = 9;
        int[] out = new int[mod];
        for (int i = 0; i < len; i++) {
            // Only highestOneBit of the char is used, so chars with the same top bit, such as 'a'
            // (97) and 'z' (122), both 64, contribute the same value.
            int t1 = state - ((Integer.highestOneBit(text.charAt(len - 1 - i)) ^ acc) + Integer.rotateRight(seedInner, seed & 31));
            Integer.rotateRight(acc, seedInner & 31);
            Integer.reverseBytes(seedInner);
            for (int j = 0; j < 3; j++) {
                acc ^= t1 - seedInner;
            }
            for (int j = 1; j >= 0; j--) {
                // With a positive seed, acc - seed >= acc holds only when the subtraction wraps
                // past Integer.MIN_VALUE.
                if (acc - seed >= acc) {
                    t1 += seed * t1;
                } else {
                    seedInner -= acc << (j & 31);
                }
            }
            acc -= (t1 ^ t1) + Integer.rotateRight(seedInner, t1 & 31);
            state = t1 - (seed + t1) * 211;
            out[((Integer.rotateLeft(acc, 2) ^ state ^ seedInner) & 0x7FFFFFFF) % mod] += (seedInner & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, keyed by seedIn ^ seed; the local salt
     * shadows the salt field.
     */
    public int hashTextSeeded(final String s, final int seedIn) {
        int salt = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(salt);
        int h = 599466241;
        int m = reverseBytes ^ 0x23BB2101;
        String a = s == null ? "" : s;
        int b = Math.min(a.length(), 64);
        for (int i = 0; i < b; i++) {
            char c = a.charAt(b - 1 - i);
            // h -= seed * h multiplies h by (1 - seed) modulo 2^32.
            h -= seed * h;
            m = m + (Integer.rotateLeft(h, h & 31) - (salt + m) * 767) - ((salt + salt) * 13 - (salt - c));
            Integer.reverseBytes(c);
            // Four rounds of salt -= salt * m, each multiplying salt by (1 - m); once salt becomes
            // 0 it stays 0 for the rest of the call.
            for (int k = 0; k < 4; k++) {
                salt -= salt * m;
            }
        }
        return Integer.rotateLeft(h, 28) ^ salt ^ m;
    }

    /**
     * One mixed int per element of the first 32; h carries between slots while state is rebuilt
     * from seed and h each time.
     */
    public int[] mixInts(final int[] v) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x23BB226A;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = state ^ (Integer.reverse(h) ^ h);
            // The shift 599466602 >> (h & 31) is compared with 27 to choose between mixing x into
            // h and replacing h with t ^ 0x23BB226A.
            h = 599466602 >> (h & 31) < 27 ? 599466602 >> (x & 31) ^ h : t ^ 0x23BB226A;
            int k3 = 599466602 - seed;
            state = (Integer.bitCount(seed) ^ 0x23BB226A) + (k3 ^ ((h | 0x23BB226A) ^ h & 0x7F) - k3 * seed);
            out[i] = Integer.rotateLeft(599466602, 22) + h ^ state;
        }
        return out;
    }

    /**
     * Like hashMatrix: up to 16 rows of up to 16 columns, each row read right to left, null rows
     * skipped, and the registers packed into one long at the end.
     */
    public long hashMatrixRows(final int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 599466750;
        int h = reverseBytes ^ 0x23BB22FE;
        int m = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < m; i++) {
            int[] r = grid[i];
            if (r == null) {
                continue;
            }
            int rn = Math.min(r.length, 16);
            for (int j = 0; j < rn; j++) {
                int v = grid[i][rn - 1 - j];
                // The four terms are taken from the cell's starting t, before the loop below
                // changes t.
                int[] terms = new int[4];
                int t = p ^ (Integer.reverseBytes(p) ^ h);
                terms[0] = (h | state) ^ h & 0x206;
                terms[1] = (h + state) * 581;
                terms[2] = t + h;
                terms[3] = t ^ state;
                for (int k = 0; k < 4; k++) {
                    t ^= (terms[k] + state) * 389;
                }
                int r1 = state + (t ^ state);
                p = t + (t ^ v);
                int r2 = r1 ^ h - v + h * r1;
                // Precedence gives (r2 & 0x21F) ^ r2, which is r2 with the bits of 0x21F cleared.
                state = r2 & 0x21F ^ (r2 | r2);
            }
        }
        return (long) (Integer.rotateLeft(p, 18) ^ state ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Same scaling rule as scaleDoubles with a divisor of |h| + 1; output length is min(len, 32)
     * and null gives an empty array.
     */
    public double[] mixDoubleArray(final double[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 599467094;
        int h = reverse ^ 0x23BB2456;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int vi = (int) Double.doubleToLongBits(vals[i]);
            int rotated = Integer.rotateLeft(acc, state & 31);
            state = state - (rotated + (acc >> (seed & 31))) - seed - (Integer.reverse(vi) ^ acc);
            for (int j = 0; j < 2; j++) {
                int hh = state ^ seed + acc;
                state = hh ^ hh * j + (hh + acc) * 801;
            }
            acc = acc ^ acc * seed ^ (state + seed) * 747;
            int shift = state & 31;
            // Shift binds before &, so code = (acc << shift) & 3; for shift of 2 or more the low
            // two bits are zero and code is 0.
            int code = acc << shift & 3;
            if (code == 0) {
                h = h * vi ^ seed * acc;
            } else if (code == 1) {
                acc -= (h - seed) + (h >> shift);
            } else if (code == 2) {
                acc ^= acc * state;
            } else if (code == 3) {
                acc -= (Integer.reverse(state) ^ h) + (seed + h);
            } else {
                state ^= h + state;
            }
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 19) - h ^ state) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same Euclid-based shape as pairHash, with operands |ua| + (t0 & 0xFF) + 1 and |ub| + (t2 &
     * 0xFF) + 1.
     */
    public long gcdMixed(final int ua, final int ub) {
        int m = ua ^ ub ^ seed;
        int reverseBytes = Integer.reverseBytes(m);
        int k48 = 599466889;
        int h11 = reverseBytes ^ 0x23BB2389;
        int t0 = m + m;
        int t1 = h11 - h11 * ua;
        int sel = (t1 ^ ua) & 3;
        if (sel == 0) {
            int t2 = Integer.reverse(599466889) ^ t0;
            t1 = Integer.rotateRight(t1, seed & 31) + t2;
        } else if (sel == 1) {
            t1 -= t1 - t0 + (t0 + ua) * 777;
        } else {
            t0 -= (Integer.bitCount(seed) ^ t1) + (t1 >>> (seed & 31));
        }
        for (int i = 0; i < 2; i++) {
            k48 += (t0 | k48) ^ t0 & 0x10;
        }
        int t2 = k48 + (t0 - seed + (k48 ^ k48));
        int t3 = t1 + t0 ^ seed * t2;
        long a = Math.abs((long) ua) + (t0 & 0xFF) + 1L;
        long b = Math.abs((long) ub) + (t2 & 0xFF) + 1L;
        while (b != 0L) {
            long tmp2 = a % b;
            a = b;
            b = tmp2;
        }
        // Precedence: t0 ^ (rotateLeft(t2, 11) + t3), sign-extended before the XOR with the gcd.
        return a ^ (t0 ^ Integer.rotateLeft(t2, 11) + t3);
    }

    /**
     * Like indexOfMatch: the last index among the first 32 whose mix equals key wins, and -1 means
     * no match.
     */
    public int findMatchIndex(final int[] arr, final int key) {
        int h1 = seed ^ key;
        int bitCount = Integer.bitCount(h1);
        int h2 = 599466509;
        int h3 = bitCount ^ 0x23BB220D;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // terms[2] is zero and all three terms are computed before the loop, so h1 grows by
            // terms[0] + terms[1] + 3 * h3.
            int[] terms = {h1 << (seed & 31), (h3 + h1) * 425, h1 - h1};
            for (int j = 0; j < 3; j++) {
                h1 += terms[j] + h3;
            }
            h3 ^= h1 * h1;
            h1 = h1 - ((Integer.lowestOneBit(v) ^ h1) + (h3 + h3) * 773) ^ (Integer.bitCount(v) ^ h2 ^ h3 + h2);
            if (h2 * v >= v) {
                h2 += h1 * v;
                h1 = (h2 >> (seed & 31)) - h2 * h2;
            } else {
                h3 ^= (seed + h3) * 91 - (v + h3) * 273;
            }
            if ((Integer.rotateLeft(h2, 18) - h3 ^ h1) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reverse-order splitter returning an array; it cuts after a char when bit 2 of the mix is
     * clear.
     */
    public String[] splitRuns(final String z) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599467075;
        int k = bitCount ^ 0x23BB2443;
        String u = (z == null) ? "" : z;
        int lim = Math.min(u.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = u.charAt(lim - 1 - i);
            int[] terms = new int[2];
            int t = k ^ h;
            terms[0] = Integer.rotateLeft(t, t & 31);
            terms[1] = h + t;
            for (int j = 0; j < 2; j++) {
                t -= h >>> (terms[j] & 31);
            }
            h += Integer.rotateRight(state, ch & 31) ^ ((t | h) ^ t & 0x21E);
            int w = h >>> (seed & 31);
            // w ^ (reverse(w) ^ w) equals reverse(w).
            int x = w ^ (Integer.reverse(w) ^ w);
            k = t - ((Integer.lowestOneBit(x) ^ t) + (t >>> (x & 31)));
            state = x - (k ^ h) - (h * h - seed * k);
            acc.append(ch);
            if (((Integer.rotateLeft(h, 17) ^ state ^ k) & 4) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars in original order; the cut test masks bits 1 and 2, so a phrase
     * closes only when both are clear.
     */
    public String[] splitPhrases(final String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599466584;
        int k = reverse ^ 0x23BB2258;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> phrases = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = state + (k - ch - (k + ch) * 215);
            int u = k - (h + k);
            for (int r = 0; r < 1; r++) {
                // (u ^ u) == u holds only when u is 0.
                if ((u ^ u) == u) {
                    h ^= h + ch ^ (h + t) * 223;
                } else {
                    t ^= h + h - (h + r);
                }
            }
            for (int r = 0; r < 2; r++) {
                t += (seed + u) * 213;
                u ^= u >>> (h & 31) ^ Integer.rotateLeft(u, t & 31);
            }
            state = t - ((u + seed) * 297 - Integer.rotateLeft(t, seed & 31));
            h = Integer.rotateRight(u, seed & 31) ^ (u + state) * 519;
            k = u - (((u | h) ^ u & 0x364) + (state >>> (state & 31)));
            current.append(ch);
            if (((Integer.rotateLeft(h, 20) ^ state ^ k) & 6) == 0) {
                phrases.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            phrases.add(current.toString());
        }
        return phrases.toArray(new String[0]);
    }

    /** Index of the last element whose round result equals the target, else -1. */
    public int indexOfHash(int[] arr, int target) {
        // The target is folded into the starting state, so an element's round result depends on
        // the target as well as on the element.
        int mix = this.seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 604908939;
        int key = reversed ^ 0x240e2d8b;
        // Elements past index 31 are never examined, so they can never be reported. A null or
        // empty array returns -1.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            acc ^= mix + acc + (mix + v);
            int step = mix - ((v + acc) * 889 ^ (Integer.bitCount(key) ^ mix));
            int next;
            if (Integer.rotateLeft(step, key & 0x1f) < acc) {
                int current = this.seed;
                next = step ^ key * current + Integer.rotateRight(key, current & 0x1f);
                acc += Integer.highestOneBit(key) ^ next;
            } else {
                next = step + this.seed * step;
            }
            mix = next - (acc ^ key);
            int keyStep = key + (((key | acc) ^ key & 0x69) - mix * mix);
            int highBit = Integer.highestOneBit(mix) ^ acc;
            key = (keyStep & 0x3d6 ^ (this.seed | keyStep)) + highBit;
            if ((Integer.rotateLeft(acc, 13) ^ mix ^ key) == target) {
                // A later match overwrites an earlier one, which is why the last matching index is
                // returned.
                last = i;
            }
        }
        return last;
    }

    public int foldBits(int in) {
        int mix = seed ^ in;
        int reversed = Integer.reverse(mix);
        int low = 604908876;
        int key = reversed ^ 0x240e2d4c;
        int acc = mix ^ Integer.rotateLeft(604908876, mix & 0x1f);
        int current = this.seed;

        // Parsed as (key * current) & 3, which is always 0..3. The default arm covers both 2 and
        // 3.
        switch (key * current & 3) {
            case 0 -> acc += acc - current;
            case 1 -> key = key + key + (key + acc);
            default -> low = 0x240e2d4c ^ current;
        }

        int lowBit = Integer.lowestOneBit(low) ^ key;
        int shifted = key - (lowBit - in);
        int folded = lowBit - ((acc | shifted) ^ acc & 0x3e0);

        for (int i = 0; i < 2; i++) {
            acc ^= Integer.highestOneBit(folded) ^ acc;
            shifted = Integer.rotateRight(folded, shifted & 0x1f);
        }

        return Integer.rotateLeft(folded + ((in + acc) * 555 ^ (shifted ^ in)), 23) - shifted ^ acc;
    }

    public int reduceInt(int x) {
        int mix = x ^ seed;
        int key = Integer.reverse(mix) ^ 0x240e2b80;
        int acc = ((mix | mix) ^ mix & 0x25) + (604908416 + key) * 411;
        int diff = mix - acc * acc;
        int doubled = acc + acc;
        int result = diff ^ (diff ^ key) - key * key ^ (doubled ^ doubled * 451);

        for (int iter = 2; iter > 0; iter--) {
            // lowestOneBit(key) ^ acc equals acc only when lowestOneBit(key) is 0, that is when
            // key is 0. key and acc are fixed in the loop, so both passes take the same branch:
            // result becomes 0, or is reduced twice.
            if ((Integer.lowestOneBit(key) ^ acc) == acc) {
                result = acc - acc;
            } else {
                result -= Integer.reverseBytes(key) ^ key;
            }
        }

        return result ^ Integer.rotateLeft(acc, 7) - key;
    }

    /** Distributes the (reversed) characters of the text over 14 counting buckets. */
    public int[] stringBuckets(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 604908970;
        int mix = reversedBytes ^ 0x240e2daa;
        // A null text is treated as empty and yields 14 zero buckets.
        if (text == null) text = "";

        int count = Math.min(text.length(), 64);

        int[] result = new int[14];
        for (int k = 0; k < count; k++) {
            // Reads the first 64 characters last to first: for a 100-char text, index 63 is used
            // first and index 0 last.
            char ch = text.charAt(count - 1 - k);
            int step = acc + (mix + ch) * 599;
            mix = state * step + (mix + step);
            state = mix - ch ^ step - this.seed;
            for (int r = 0; r < 4; r++) {
                mix = mix - ((state + ch) * 325 + Integer.rotateLeft(mix, this.seed & 0x1f)) - (step ^ r);
            }

            acc = step - step;
            if ((state + acc) * 955 >= ch) {
                acc = ch + state;
            } else {
                mix -= (mix | mix) ^ mix & 0x28e;
            }

            // Clearing the sign bit keeps the remainder in 0..13. A negative operand would give a
            // negative remainder and an out-of-bounds index.
            int idx = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 14;
            // Each character adds 1..4, so the bucket total lies between count and 4 * count.
            result[idx] += (mix & 3) + 1;
        }
        return result;
    }

    /** Hashes up to 32 values, then selection-sorts the hashes (descending when the flag is set). */
    public int[] sortHashes(int[] tokenHashes, boolean ascending) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int s = 604908585;
        int b = bitCount ^ 0x240e2c29;
        // Inputs past index 31 are ignored, so the returned array has at most 32 entries.
        int n = tokenHashes == null ? 0 : Math.min(tokenHashes.length, 32);
        int[] hashes = new int[n];
        for (int i = 0; i < n; i++) {
            int th = tokenHashes[i];

            int t = b + this.seed;
            for (int k = 0; k < 2; k++) {
                t += Integer.bitCount(this.seed) ^ a;
                s += Integer.rotateLeft(a, k & 0x1f) - (t ^ t);
            }
            b = t + (((this.seed | s) ^ s & 0x15e) - Integer.rotateLeft(a, a & 0x1f));
            for (int k = 2; k > 0; k--) {
                int step = a ^ s + s - (s + th) * 443;
                a = step - (Integer.rotateRight(step, k & 0x1f) + Integer.rotateRight(s, b & 0x1f));
            }

            a ^= (s | a) ^ s & 0xda;
            hashes[i] = Integer.rotateLeft(s, 11) + b ^ a;
        }

        // Selection sort: at most 32 * 31 / 2 = 496 comparisons. Swapping an element with itself
        // when best == i leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With the flag true, each pass picks the largest remaining hash, so the result
                // runs from largest to smallest. With the flag false, it runs from smallest to
                // largest.
                if ((ascending ? hashes[j] > hashes[best] : hashes[j] < hashes[best])){
                    best = j;
                }
            }
            int tmp = hashes[i];
            hashes[i] = hashes[best];
            hashes[best] = tmp;
        }
        return hashes;
    }

    /** Index of the last element whose round result equals the target, else -1. */
    public int indexOfMix(int[] data, int target) {
        int s = target ^ this.seed;
        int bitCount = Integer.bitCount(s);
        int a = 604908762;
        int key = bitCount ^ 0x240e2cda;
        // Same contract as indexOfHash: at most 32 elements are examined, the last match wins, and
        // no match returns -1.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int lastMatch = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];

            for (int j = 0; j < 4; j++) {
                int step = s + ((key + s) * 519 ^ Integer.rotateLeft(s, 0x1f & this.seed));
                s = step + (Integer.rotateLeft(a, step & 0x1f) + (a ^ a));
            }

            s *= this.seed;
            int shift = a & 0x1f;
            int shifted = key ^ a >>> shift;
            key = shifted - (Integer.rotateLeft(s, shift) ^ shifted - a);
            a <<= v & 0x1f;

            if ((Integer.rotateLeft(a, 31) ^ s ^ key) == target) {
                lastMatch = i;
            }
        }
        return lastMatch;
    }

    /** Index of the last element whose round result equals the target, else -1. */
    public int findMatch(int[] data, int target) {
        int s = target ^ this.seed;
        int reversed = Integer.reverse(s);
        int a = 604908294;
        int key = reversed ^ 0x240e2b06;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int lastMatch = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int b;
            // The masked switch value is always 0..3, and the default arm takes both 2 and 3.
            switch ((key ^ s) & 3) {
                case 0 -> b = key - (key * key - (key ^ a));
                case 1 -> b = a - key;
                default -> b = key ^ (a + s) * 341;
            }

            Integer.highestOneBit(s);
            Integer.bitCount(a);

            for (int k = 0; k < 4; k++) {
                s += (this.seed + a) * 611 - Integer.rotateRight(s, b & 0x1f);
            }

            a = b * b - (a + v);
            key = a * a - ((s | a) ^ s & 0x2b4);
            s -= (key + key) * 231 + s * a;

            if ((Integer.rotateLeft(a, 7) + key ^ s) == target) {
                lastMatch = i;
            }
        }

        return lastMatch;
    }

    public int mixWord(int w) {
        int a = this.seed ^ w;
        int key = Integer.reverseBytes(a) ^ 0x240e2d02;
        int b = key ^ Integer.rotateRight(key, key & 0x1f) + this.seed * 604908802;
        int extra = 604908802 + (b ^ b);
        int folded = (Integer.reverseBytes(extra) ^ a) + extra * w;

        for (int i = 2; i > 0; i--) {
            int step = extra ^ (a ^ w ^ (extra + w) * 281);
            extra = step + step * folded;
        }

        int result = extra - ((Integer.reverseBytes(folded) ^ folded) - (a ^ folded));
        int product = a * result;
        return product ^ product ^ Integer.rotateLeft(result, 20) - folded;
    }

    /** Hashes up to the first 64 characters of the text under the given seed. */
    public int hashText(String text, int seed) {
        // The seed parameter shadows the field. this.seed is the instance value, and the bare seed
        // is the argument.
        int a = seed ^ this.seed;
        int reversed = Integer.reverse(a);
        int b = 604908323;
        int extra = reversed ^ 0x240e2b23;
        if (text == null) text = "";

        int ell = Math.min(text.length(), 64);
        for (int i = 0; i < ell; i++) {
            // Unlike most text methods here, characters are read first to last.
            char ch = text.charAt(i);

            b = Integer.reverse(this.seed) ^ b ^ b - this.seed;

            int shifted = extra + (a << (extra & 0x1f));
            extra = shifted ^ (shifted + ch ^ (a ^ ch));

            for (int j = 3; j > 0; j--) {
                if ((Integer.reverseBytes(a) ^ extra) >= a) {
                    a ^= (extra + b) * 99;
                } else {
                    a += a ^ j;
                }
            }

            int step = a + (this.seed + extra - a * b);
            a = step ^ (step ^ ch);
        }

        return Integer.rotateLeft(b, 20) - extra ^ a;
    }

    public int finalizeInt(int v) {
        int a = this.seed ^ v;
        int reversed = Integer.reverse(a);
        int b = 604909102;
        int extra = 604909102 - (reversed ^ 0x240e2e2e);
        int m = a + (extra * a ^ ((a | extra) ^ a & 0x1bf));

        int i = 3;
        // The do-while body runs exactly three times: i goes 3, 2, 1, and the loop stops when --i
        // reaches 0.
        do {
            b ^= extra + m ^ extra + v;
            m ^= (m | b) ^ m & 0x30b;
        } while (--i > 0);

        int folded = m * m ^ (Integer.bitCount(b) ^ b);
        return m ^ Integer.rotateLeft(b, 29) - folded;
    }

    /** Runs a fixed number of rounds per character; the character values themselves are not mixed in. */
    public int accumulateText(String text, int seed) {
        int a = seed ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 604908484;
        int extra = bitCount ^ 0x240e2bc4;
        if (text == null) text = "";
        // Since characters are not mixed in, the result depends only on the two seeds and
        // min(length, 64). All texts of one length give one value, and every text of 64 or more
        // characters gives the same value.
        int ell = Math.min(text.length(), 64);
        for (int i = 0; i < ell; i++) {
            text.charAt(i);
            Integer.rotateLeft(b, a & 0x1f);
            Integer.rotateRight(b, b & 0x1f);

            for (int j = 0; j < 2; j++) {
                extra ^= b - a;
            }

            extra -= (a + a) * 273;
            a -= extra - b;
            b = b * this.seed + (a >>> (a & 0x1f));
        }
        return Integer.rotateLeft(b, 19) ^ a ^ extra;
    }

    /** Pre-mixes the value with {@link BitMixer} before running its own rounds. */
    public int mixReduced(int v) {
        // From here on, v is the value returned by BitMixer, including in the final result term,
        // not the caller's argument.
        v = new BitMixer().mixOnce(v);
        int a = v ^ this.seed;
        int reversed = Integer.reverse(a);
        int b = 604908344;
        int extra = reversed ^ 0x240e2b38;
        int m = a ^ a + extra;
        int folded = extra ^ (extra ^ m ^ extra * m);

        for (int i = 2; i > 0; i--) {
            int k = m + m;
            // m is fixed inside the loop, so k is the same on both passes and the same branch runs
            // twice.
            if (k > 25) {
                b -= Integer.bitCount(this.seed) ^ m;
            } else {
                folded ^= (b + m) * 923 - k;
            }
        }

        int result = folded - ((Integer.reverse(v) ^ b) + v * b);
        return Integer.rotateLeft(b, 23) ^ m ^ result;
    }

    /** Hashes up to 32 longs, last element first. */
    public long hashLongPairs(long[] data) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int a = 604908993;
        int m = reversed ^ 0x240e2dc1;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            int[] p = new int[2];
            // Elements are taken from index n - 1 down to 0.
            long k = data[n - 1 - i];
            // Folds the long into an int by XOR of its halves. For example, 0x0000000100000002L
            // gives 3.
            int kh = (int) (k ^ k >>> 32);

            s ^= m ^ s;
            p[0] = (this.seed | m) ^ m & 0x1f;
            p[1] = a ^ kh;

            for (int j = 0; j < p.length; j++) {
                s -= p[j] ^ s ^ ((s | m) ^ s & 0x341);
            }

            int current = this.seed;
            int r = a - (m ^ s) - ((current + s) * 983 ^ s - current);

            for (int j = 0; j < 2; j++) {
                s ^= s << (r & 0x1f);
                m -= Integer.reverse(j) ^ s;
            }

            int c = r - (s - r - (this.seed ^ s));
            a = c + (c >>> (kh & 0x1f));
        }

        return (long) (Integer.rotateLeft(a, 16) - m ^ s) << 32 ^ a & 0xffffffffL;
    }

    public long hashLongSeq(long[] values) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int a = 604908819;
        int c = reversed ^ 0x240e2d13;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long k = values[i];
            int kh = (int) (k ^ k >>> 32);

            int ell = c + ((c | kh) ^ c & 0x374);
            s -= Integer.bitCount(s) ^ ell;
            int shift = kh & 0x1f;
            int r = a ^ a + s + Integer.rotateLeft(a, shift);
            int d = ell - (this.seed + s + (Integer.lowestOneBit(r) ^ r));
            if (r - s > s) {
                a = s - this.seed + d * d;
            } else {
                a = r ^ (kh ^ d ^ Integer.rotateRight(r, shift));
            }
            c = d & 0x1be ^ (d | d);
        }

        return (long) (Integer.rotateLeft(a, 23) ^ s ^ c) << 32 ^ a & 0xffffffffL;
    }

    /** Maps up to 32 bytes to hash-derived output bytes. */
    public byte[] encodeBytes(byte[] data, int seed) {
        // The seed parameter shadows the field. Both the argument and this.seed feed the state.
        int a = seed ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int s = 604908935;
        int e = bitCount ^ 0x240e2d87;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so mixByte is sign-extended to -128..127 when used in int
            // arithmetic.
            byte mixByte = data[i];

            a ^= (s >> (this.seed & 0x1f)) - (s - e);

            switch (a * e & 3) {
                case 0 -> s = ((e | e) ^ e & 0x24c) - (mixByte + a);
                case 1 -> e -= (a | s) ^ a & 0x377;
                case 2 -> e -= (s + s) * 361 ^ (e ^ s);
                case 3 -> a += Integer.rotateLeft(s, e & 0x1f);
                default -> a = (a & 0x115 ^ (a | s)) - (s ^ s);
            }
            int step = s - (Integer.highestOneBit(s) ^ a);
            s = step ^ (Integer.bitCount(step) ^ a) + (step - this.seed);

            // The cast keeps only the low 8 bits, and the output has the same length as the capped
            // input.
            out[i] = (byte) (Integer.rotateLeft(s, 28) ^ a ^ e);
        }
        return out;
    }

    public byte[] maskBytes(byte[] data, int seed) {
        int a = seed ^ this.seed;
        int s = 0x240e2c70 ^ Integer.bitCount(a);

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int mixed = a ^ (s + b) * 293;
            // The byte is sign-extended first, and & 0x1f then takes its low five bits: b = -1
            // gives a shift of 31.
            int c = mixed << (b & 0x1f) ^ mixed >> (s & 0x1f);
            for (int j = 0; j < 2; j++) {
                c -= (this.seed | s) ^ s & 0xd7 ^ (c + s) * 207;
                mixed ^= s + s;
            }
            a = mixed - (s << (c & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (a >> (c & 0x1f) != a) {
                    c -= (a + c) * 203 + ((a | a) ^ a & 0xb);
                } else {
                    c ^= (this.seed | c) ^ c & 0x284;
                }
            }
            s -= (b | a) ^ a & 0x126;

            out[i] = (byte) (Integer.rotateLeft(c, 14) + s ^ a);
        }
        return out;
    }

    /** Produces {@code k} longs, with {@code k} clamped to [0, 64]. */
    public List<Long> expandLongs(int k) {
        // The unclamped k feeds the starting state, so k = 100 and k = 64 both give 64 values that
        // differ.
        int a = this.seed ^ k;
        int bitCount = Integer.bitCount(a);
        int b = 604908299;
        int s = bitCount ^ 0x240e2b0b;
        List<Long> out = new ArrayList<>();
        // Negative k gives an empty list, and anything above 64 gives 64 values.
        int kk = Math.min(64, Math.max(0, k));
        for (int i = 0; i < kk; i++) {
            // j counts down from kk - 1 to 0 and varies each round's value.
            int j = kk - 1 - i;
            int[] shifts = {b >>> (a & 0x1f), Integer.rotateRight(s, s & 0x1f)};
            for (int q = 0; q < 2; q++) {
                b -= Integer.rotateRight(b, shifts[q] & 0x1f) ^ b - a;
            }
            b += Integer.lowestOneBit(a) ^ s;

            int y = s + s * s;
            int r = y ^ b + y + j * a;

            for (int q = 0; q < 4; q++) {
                if ((Integer.reverseBytes(q) ^ a) >= 2) {
                    r += b - b ^ Integer.rotateRight(r, b & 0x1f);
                } else {
                    b ^= r << (this.seed & 0x1f);
                }
            }

            s = (r + this.seed) * 675;
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 18) ^ a ^ s) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /** Mixes the pair, then combines the gcd of the two adjusted magnitudes with the mixed state. */
    public long pairDigest(int a, int b) {
        int s = a ^ b ^ this.seed;
        int e = 0x240e2e3e ^ Integer.bitCount(s);

        int diff = e - s;
        int r = this.seed;
        int u = (diff + r) * 205;
        int c = diff - (e * e + ((r | e) ^ e & 0x2b));

        for (int step = 2; step >= 0; step--) {
            // e - e is 0, so the first branch runs only on the final pass (step 0). u is therefore
            // updated twice before c changes.
            if (e - e == step) {
                c -= u * a + (this.seed ^ e);
            }
            else {
                u += c >> (e & 0x1f);
            }
        }
        int k = e ^ u << (u & 0x1f);

        // Same bounds as in pairHash: both operands are at least 1, so the gcd loop terminates
        // with a result of at least 1.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (c & 0xff) + 1L;
        while (y != 0L){ long t = x % y; x = y; y = t; }
        long g = Integer.rotateLeft(c, 8) + k ^ u;

        return x ^ g;
    }

    /** Hashes up to 32 longs, last element first. */
    public long digestLongs(long[] data) {
        int s = this.seed;
        int reversedBytes = Integer.reverseBytes(s);
        int a = 604908599;
        int s1 = reversedBytes ^ 0x240e2c37;

        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are taken from the last to the first.
            long kk = data[n - 1 - i];
            s ^= (int) (kk ^ kk >>> 32) * a ^ s1 * s1;
            int k = s1 ^ s * a;
            s1 = k + (Integer.reverseBytes(this.seed) ^ k ^ this.seed + a);

            for (int p = 2; p > 0; p--) {
                int t = a ^ s1 + s1;
                a = ((s1 | t) ^ s1 & 0x3ce) - (Integer.lowestOneBit(t) ^ s1);
            }

            a ^= s1 ^ s1 ^ (this.seed ^ s);
        }

        return (long) (Integer.rotateLeft(a, 24) ^ s ^ s1) << 32 ^ a & 0xffffffffL;
    }

    /** Maps the reversed text (up to 64 chars) to printable characters in the range 32..95. */
    public String hashString(String text) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int e = 604908351;
        int s = bitCount ^ 0x240e2b3f;
        if (text == null) text = "";

        int ell = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ell; i++) {
            // Characters are read from the end of the 64-character window back to its start.
            char c = text.charAt(ell - 1 - i);

            int t = a - (e ^ e);
            int current = this.seed;
            int mixed = (e & 0xb6 ^ (e | e)) + (s >> (current & 0x1f));
            int shift = mixed & 0x1f;
            int next;
            if (mixed >>> shift < mixed) {
                t -= mixed ^ s;
                next = s ^ ((current | t) ^ t & 0x1a7 ^ (Integer.lowestOneBit(c) ^ t));
            } else {
                int u = t ^ s;
                next = s + (u ^ u);
            }

            s = next + (t & 0x11 ^ (t | c));
            e = mixed + ((Integer.lowestOneBit(this.seed) ^ s) + Integer.rotateLeft(s, shift));
            a = Integer.reverseBytes(c) ^ s ^ s * s;

            sb.append((char) (((Integer.rotateLeft(e, 30) ^ a ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scales each of up to 32 values by a hash-derived factor. */
    public double[] weighDoubles(double[] values) {
        int a = this.seed;
        Integer.bitCount(a);

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] bucketed = new double[count];
        int w = 604908256;
        for (int i = 0; i < count; i++) {
            Integer.reverseBytes((int) Double.doubleToLongBits(values[i]));
            for (int n = 0; n < 3; n++) {
                w += a - this.seed + (w << (a & 0x1f));
            }
            Integer.reverse(a);

            int current = this.seed;
            int c = (a ^ current) - current * w;

            // Same factor bounds as in scaleDoubles: positive and finite, with a denominator of at
            // least 1.
            bucketed[i] = values[i] * (((Integer.rotateLeft(w, 23) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return bucketed;
    }

    /** Produces {@code k} longs, with {@code k} clamped to [0, 64]. */
    public List<Long> expandSeeds(int k) {
        int a = this.seed ^ k;
        int reversed = Integer.reverse(a);
        int r1 = 604908948;
        int b = reversed ^ 0x240e2d94;
        List<Long> out = new ArrayList<>();
        // Negative k gives an empty list. The unclamped k still seeds a.
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int t;
            int ell = (this.seed | b) ^ b & 0x2b3;
            switch (ell & 3) {
                case 0 -> t = b ^ (r1 ^ r1 ^ Integer.rotateLeft(a, r1 & 0x1f));
                case 1 -> t = Integer.rotateLeft(r1, r1 & 0x1f) - (b + r1);
                default -> t = b - (Integer.rotateLeft(a, r1 & 0x1f) + this.seed * a);
            }
            int d = r1 ^ (t + i) * 299 + (t << (r1 & 0x1f));
            b = t ^ a - t + (a + d);
            a = (b >>> (b & 0x1f)) - (this.seed + d);

            for (int q = 3; q > 0; q--) {
                if (Integer.rotateLeft(d, d & 0x1f) != d) {
                    d ^= (d | i) ^ d & 0x2ee;
                }
                else {
                    a += (d | a) ^ d & 0xcb;
                }
            }

            r1 = d - (a - d);

            long result = (long) (Integer.rotateLeft(r1, 30) - b ^ a) << 32 ^ r1 & 0xffffffffL;
            out.add(Long.valueOf(result));
        }

        return out;
    }

    public int shiftMix(int seed) {
        // The parameter seed shadows the field. this.seed is the instance value, and the bare seed
        // is the argument.
        int a = this.seed ^ seed;
        int e = Integer.reverseBytes(a) ^ 0x240e2b51;
        Integer.highestOneBit(a);

        int s = e + e * seed;
        int u = s * seed;
        int c = 604908369 - (Integer.bitCount(s) ^ 0x240e2b51 ^ Integer.rotateLeft(s, s & 0x1f));

        switch ((s + s) * 141 & 3) {
            case 0 -> s -= (c | c) ^ c & 6;
            case 1 -> c += (u >> (c & 0x1f)) + (u >>> (seed & 0x1f));
            case 2 -> s = Integer.rotateLeft(s, u & 0x1f) - (this.seed ^ u);
            default -> s += Integer.rotateLeft(c, c & 0x1f) + (u + s);
        }

        int y = s >> (c & 0x1f);

        return u ^ Integer.rotateLeft(c, 28) + y;
    }

    /**
     * Each char updates the state before its output char is made, so a char's output depends on
     * every char before it.
     */
    public String foldString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1C141B11;
        int c = 471079697;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // The selector is 0..3; values 2 and 3 both take the default branch.
            switch ((a + b) & 3) {
                case 0: {
                    b -= (c + a) * 59 ^ ((a | ch) ^ a & 0xB0);
                    break;
                }
                case 1: {
                    c -= b >> (a & 31) ^ Integer.rotateLeft(a, ch & 31);
                    break;
                }
                default: {
                    b -= (b + ch) * 501;
                    break;
                }
            }
            Integer.rotateRight(b, (c ^ a + a - (c + b) * 953) & 31);
            a ^= Integer.rotateLeft(a, ch & 31) ^ (Integer.reverse(seed) ^ b);
            c = a + a;
            // (x & 63) + 32 lands in 32..95, printable ASCII from space to underscore: 0 gives ' '
            // and 63 gives '_'. One char is written per input char, so output length is
            // min(length, 64).
            char digit = (char) (((Integer.rotateLeft(c, 30) + b ^ a) & 63) + 32);
            sb.append(digit);
        }
        return sb.toString();
    }

    public int dalbeTia(int x) {
        int a = 471079431;
        int b = Integer.bitCount(x ^ seed) ^ 0x1C141A07;
        int c = seed ^ 0x1C141A07;
        for (int i = 0; i < 4; i++) {
            a -= c;
            c += (c + c) * 445;
        }
        int mix = a - ((a + a) * 941 + (c + c) * 67);
        int s = seed;
        if (b + s == 1) {
            mix ^= c - mix;
        } else {
            b ^= ((s | b) ^ b & 0x1C3) - (mix - 1);
        }
        int u = c + Integer.rotateRight(mix, b & 31);
        return (b + u) * 753 - (seed ^ mix) ^ (Integer.rotateLeft(mix, 4) ^ u);
    }

    /**
     * Output length is min(in.length, 32). r[i] is the running XOR of every packed value up to i.
     */
    public long[] toLongArray(int[] in) {
        int a = seed;
        int b = 471079641;
        int c = Integer.bitCount(a) ^ 0x1C141AD9;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int s = 0; s < 4; s++) {
                c ^= (c | b) ^ c & 4;
                b += a * s - (b ^ a);
            }
            int t = a + c * c;
            b ^= b - seed;
            c = (c | b) ^ b & 0x152 ^ t >> (seed & 31);
            a = t - (seed + t ^ (c + b) * 841);
            // Java binds & before ^ and << before ^, so this reads (hi << 32) ^ (b & 0xFFFFFFFFL).
            // The mask keeps b's sign from spreading: b = -1 adds 0x00000000FFFFFFFF instead of
            // flipping all 64 bits. acc is XORed forward, so r[i] depends on every earlier
            // element.
            acc ^= (long) (Integer.rotateLeft(b, 23) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            r[i] = acc;
        }
        return r;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 471078849;
        int c = Integer.reverseBytes(a) ^ 0x1C1417C1;
        // LinkedHashMap keeps output entries in the source map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[2];
            Map.Entry<String, String> e = it.next();
            // A String argument resolves to String.valueOf(Object), so a null key becomes "null"
            // rather than throwing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            b -= a - seed;
            int t = (a + c) * 307 ^ b - h;
            parts[0] = Integer.reverse(t) ^ c;
            parts[1] = seed ^ t;
            for (int j = 0; j < 2; j++) {
                b >>>= 31 & parts[j];
            }
            c -= Integer.rotateRight(c, t & 31) + (b + c) * 891;
            a = t + h + (t - h);
            // Integer.toHexString prints a negative value as 8 unsigned hex digits with no sign,
            // so the suffix is 1 to 8 chars. If two source keys produce the same new key, the
            // later put replaces the value but the entry keeps the position where it was first
            // inserted.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 31) + c ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets enter the map in first-use order, not numeric order. A bucket that receives no
     * values has no key at all.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int a = seed;
        int b = 471079139;
        int c = Integer.bitCount(a) ^ 0x1C1418E3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Input is consumed from last to first.
            int v = in[n - 1 - i];
            int t = b + (a ^ c ^ a * v);
            for (int j = 0; j < 4; j++) { t = t - (c * c ^ a - t) ^ seed; }
            if (Integer.rotateLeft(t, a & 31) > c) {
                a ^= t * c;
                b = t ^ (seed + a) * 909 + (Integer.reverse(c) ^ t);
            } else {
                b = t + (seed + t) * 781;
            }
            a = ((a ^ (seed + c) * 775) + b) * 507 - (c ^ c);
            // Clearing the sign bit keeps the remainder in 0..4. Java's % keeps the dividend's
            // sign, so -7 % 5 would be -2 and make a negative bucket key.
            int bucket = ((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7FFFFFFF) % 5;
            List<Integer> l = buckets.get(bucket);
            if (l == null) { l = new ArrayList<>(); buckets.put(bucket, l); }
            // c is never reassigned in this method, so every stored value is v XOR one fixed c,
            // and XOR with that c again gives v back.
            l.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Chars are read from the end of the first 64, so the first output char comes from the last
     * input char kept.
     */
    public String reverseFold(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C141858;
        int c = 471079000;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int r = c & 31;
            b ^= Integer.rotateLeft(c, r);
            a = a + ch + Integer.rotateLeft(c, a & 31);
            int d = c + ((b + c) * 719 ^ Integer.rotateLeft(b, r));
            for (int j = 0; j < 1; j++) {
                int e = b ^ (b ^ ch ^ a >>> (d & 31));
                b = e - ((e | a) ^ e & 0x377 ^ ((a | d) ^ a & 0x2F6));
            }
            c = d - (((d | b) ^ d & 0x8A) + (d + d) * 975);
            switch (b >> (b & 31) & 3) {
                case 0: c -= seed + c + (b - b); break;
                case 1: a -= (b + b) * 951 + (b + a) * 203; break;
                case 2: c -= b - c; break;
                default: b += ch + a;
            }
            char out = (char) (((Integer.rotateLeft(c, 9) - b ^ a) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    public int[] sortWithOrder(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C141A28;
        int c = 471079464;
        // r holds mixed values, not the inputs, so the sort orders the mix results. Input order
        // still matters because state carries from one element to the next.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = c + (Integer.highestOneBit(c) ^ a ^ a - b);
            if ((Integer.reverseBytes(v) ^ b) != 11) {
                int t = b + (seed + a) * 797;
                b = t + (t ^ t);
            } else {
                d = Integer.rotateLeft(b, seed & 31) + seed * a;
            }
            int e = a - b ^ (Integer.bitCount(a) ^ b);
            b = e + d ^ (seed ^ e);
            c = d - (d * b - (b >> (d & 31)));
            r[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first extreme found. With n <= 32 the scan makes
                // at most 32 * 31 / 2 = 496 comparisons.
                if (descending ? r[j] > r[idx] : r[j] < r[idx]) idx = j;
            }
            int t = r[i]; r[i] = r[idx]; r[idx] = t;
        }
        return r;
    }

    /**
     * The per-char mix runs three inner rounds. Each round's branch depends on a, which stays
     * fixed during those rounds.
     */
    public int digestString(String s, int key) {
        int a = key ^ seed;
        int b = 471079106;
        int c = Integer.reverseBytes(a) ^ 0x1C1418C2;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int d = (a ^ b) - c * seed;
            b += a * a;
            int t = d + ((b + b) * 977 - (Integer.highestOneBit(d) ^ d));
            for (int j = 0; j < 3; j++) {
                if ((seed ^ a) != 22) { t -= Integer.rotateRight(a, t & 31) + (b << (ch & 31)); }
                else { t = b * t - (t & 0x1CC ^ (t | b)); }
            }
            c = Integer.rotateLeft(a, ch & 31) ^ t;
        }
        return Integer.rotateLeft(b, 3) ^ a ^ c;
    }

    public String encodeReversed(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C141772;
        int c = 471078770;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backwards. c is recomputed from b before the switch on every char.
            char ch = str.charAt(len - 1 - i);
            c = (c | b) ^ b & 0x296;
            switch ((b + c) & 3) {
                case 0: c += seed + a ^ a * a; break;
                case 1: a = (b | ch) ^ b & 0x1E8; break;
                default: b -= (Integer.reverse(seed) ^ c) - (Integer.lowestOneBit(a) ^ c);
            }
            b = b - (Integer.rotateLeft(b, seed & 31) - (a >>> (a & 31))) - (Integer.reverse(ch) ^ a);
            a += Integer.rotateLeft(c, c & 31) ^ (c + b) * 477;
            sb.append((char) (((Integer.rotateLeft(c, 13) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    public String encodeForward(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C141B1A;
        int c = 471079706;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read front to back, unlike encodeReversed.
            char ch = str.charAt(i);
            int d = a - (Integer.bitCount(ch) ^ a);
            int round = 2;
            do {
                c ^= b - d - c * seed;
                b ^= c ^ d;
            } while (--round > 0);
            b += (ch | d) ^ d & 0x37C;
            c = (c + b) * 745;
            int e = d ^ seed;
            for (int j = 0; j < 2; j++) {
                c = (c + c) * 987;
            }
            a = e ^ e * e;
            sb.append((char) (((Integer.rotateLeft(c, 17) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    public Map<Integer, List<Integer>> groupByResidue(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C141944;
        // b is overwritten four times below; only its last value reaches the bucket and the stored
        // value.
        int c = 471079236;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] parts = new int[2];
            c += a - c;
            parts[0] = Integer.highestOneBit(c) ^ c;
            parts[1] = Integer.highestOneBit(b) ^ a;
            for (int j = 0; j < 2; j++) {
                c += Integer.reverse(parts[j]) ^ a;
            }
            b = Integer.bitCount(c) ^ c;
            for (int j = 0; j < 4; j++) {
                b = seed * a ^ Integer.rotateLeft(a, v & 31);
                a = b >> (a & 31);
            }
            a ^= b * b;
            // The sign bit is cleared first so the key stays in 0..6. Without that, a negative
            // value would give a negative key.
            int bucket = ((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7FFFFFFF) % 7;
            List<Integer> l = buckets.get(bucket);
            if (l == null) { l = new ArrayList<>(); buckets.put(bucket, l); }
            // Stores v ^ b with b as it stands for this element, so the XOR differs from element
            // to element.
            l.add(v ^ b);
        }
        return buckets;
    }

    public int[] sortTransformed(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C1418CA;
        int c = 471079114;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = c ^ seed;
            int s = v & 31;
            // s takes the low 5 bits of v as a rotate amount. A negative v compares as negative
            // here.
            if (Integer.rotateRight(a, s) < v) {
                a = (a + ((b + b) * 355 + (a >>> s))) * v - (b - seed);
            } else {
                d += Integer.highestOneBit(v) ^ b ^ Integer.rotateRight(b, s);
            }
            a ^= Integer.highestOneBit(seed) ^ d;
            b += b * a + (a - d);
            c = d & 0x33C ^ (d | a);
            // Every pass sets a from seed and c alone, so four passes leave the same value as one.
            for (int j = 0; j < 4; j++) {
                a = (seed + c) * 817;
            }
            r[i] = Integer.rotateLeft(c, 23) - b ^ a;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? r[j] > r[idx] : r[j] < r[idx]) idx = j;
            }
            int t = r[i]; r[i] = r[idx]; r[idx] = t;
        }
        return r;
    }

    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C141AA9;
        int c = 471079593;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int r = h & 31;
            b += Integer.rotateLeft(a, r);
            int d = a + (Integer.rotateRight(c, r) ^ (a + c) * 891);
            c ^= Integer.reverseBytes(d);
            switch (((d + h) * 761) & 3) {
                case 0: b += (h | b) ^ b & 0x378; break;
                case 1: b -= c << (d & 31); break;
                default: d += Integer.rotateLeft(b, seed & 31);
            }
            a = d ^ (c << (b & 31) ^ d * d);
            // Keys are rewritten as prefix + key + hex suffix. A null value becomes the string
            // "null".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 7) - b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    public String scrambleReversed(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C14191D;
        int c = 471079197;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backwards. The switch selector is masked to 0..3, so cases 0 to 3 cover every
            // value.
            char ch = str.charAt(len - 1 - i);
            a -= b >> (b & 31) ^ a >>> (a & 31);
            int d = b - ((c | a) ^ c & 0x13A ^ c >>> (seed & 31));
            int round = 2;
            do {
                if (seed * a <= a) {
                    c += c * d;
                } else {
                    c -= (a >>> (a & 31)) - (d + d);
                }
            } while (--round > 0);
            switch ((Integer.highestOneBit(a) ^ c) & 3) {
                case 0: a -= a * c + Integer.rotateLeft(c, c & 31); break;
                case 1: d = a + c ^ ((ch | a) ^ a & 0x3B3); break;
                case 2: c += seed ^ d; break;
                case 3: a += (ch | c) ^ c & 0x17D ^ c >>> (ch & 31); break;
                default: d -= Integer.rotateRight(a, d & 31) + (d ^ a);
            }
            c -= (d | seed) ^ d & 0x9F;
            b = d ^ seed ^ (Integer.reverseBytes(a) ^ c);
            sb.append((char) (((Integer.rotateLeft(c, 20) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    public List<Long> longsFromRange(int n) {
        int x = seed ^ n, y = Integer.reverseBytes(x) ^ 0x1C14176A, z = 471078762;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64, so a negative n returns an empty list. The unclamped n still
        // feeds x through seed ^ n.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = z ^ (Integer.reverseBytes(z) ^ x);
            int r = t & 31;
            int u = t - (Integer.rotateRight(y, r) + (y >> r)) + (x >>> (y & 31) ^ y + y);
            z = (u + seed) * 997;
            int q = x & 31;
            switch (y >>> q & 3) {
                case 0: z -= y * y + ((x | y) ^ x & 0x36C); break;
                case 1: y += x + z ^ x - y; break;
                default: z -= (Integer.lowestOneBit(seed) ^ z) + y * y; break;
            }
            // j runs 1 then 0, two passes per element.
            for (int j = 1; j >= 0; j--) {
                if (((y | z) ^ y & 0x2B3) == j) { z -= Integer.highestOneBit(i) ^ y ^ Integer.rotateRight(x, q); }
                else { y = Integer.bitCount(z) ^ x; }
            }
            // Same packing as toLongArray: the high half comes from the mixed expression and the
            // low half is z, masked to prevent sign extension.
            out.add((long) (Integer.rotateLeft(z, 17) - y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    public Map<String, Integer> countHashedStrings(String[] arr) {
        int a = seed, c = 0x1C141A75 ^ Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element is hashed as 0 and keyed under the empty string plus a suffix.
            int h = (s == null) ? 0 : s.hashCode();
            int t = (a >> (h & 31)) + (a - c);
            if ((Integer.bitCount(t) ^ c) >= a) {
                a ^= (a >>> (t & 31)) + t * h;
                c = t * a;
            } else {
                a += a + t;
            }
            int zz = (c + a) * 419;
            c = c + (Integer.reverseBytes(h) ^ t ^ zz) + (t * t ^ Integer.rotateRight(t, t & 31));
            // Here the element's own hash feeds t, so the suffix depends on both the string and
            // the earlier elements.
            String k = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 21) - c ^ a) & 0x1F);
            Integer prev = counts.get(k); counts.put(k, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Keys get prefix + key + hex suffix while values pass through String.valueOf, as in
     * prefixMapKeys.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C141A09, c = 471079433;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            b = c + b - (b + h) * 549;
            a ^= (c + a) * 21 + ((a | h) ^ a & 0x57);
            for (int j = 0; j < 3; j++) {
                a = (a + a) * 345 - Integer.rotateRight(a, h & 31);
                b = (b + b) * 247;
            }
            int round = 4;
            do {
                if (c * a != a) {
                    a ^= (b + b) * 331 - c * c;
                } else {
                    b += a ^ c;
                }
            } while (--round > 0);
            c = (c ^ (b ^ b)) >>> (a & 31);
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 4) + b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    public String mixText(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1C1418A6, c = 471079078;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backwards. The switch selector is 0..3, with 3 taking the default branch.
            char ch = str.charAt(len - 1 - i);
            c -= b << (b & 31);
            int t = a - ((a + a) * 847 - (c - a)) + ((c + ch) * 515 ^ ((b | b) ^ b & 0xD7)) + (c + seed);
            a = t + (t - b);
            switch ((c ^ a) & 3) {
                case 0: a += c ^ seed; break;
                case 1: a += c + b; break;
                case 2: b += (c << (ch & 31)) - (Integer.highestOneBit(a) ^ b); break;
                default: c += b ^ a;
            }
            sb.append((char) (((Integer.rotateLeft(c, 17) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    public int mixSeed(int x) {
        int k = seed ^ x;
        int b = (Integer.bitCount(k) ^ 0x1C141783) + ((x | 0x1C141783) ^ 0x1C141700);
        int round = 2;
        // j runs 1 then 0, two passes.
        for (int j = 1; j >= 0; j--) {
            if (b - b <= j) {
                b ^= (b >>> (k & 31)) - (seed + 471078787) * 155;
            } else {
                b += (seed | k) ^ k & 0x84;
            }
        }
        int c = k - (0x1C141783 ^ k ^ seed * k);
        // round is still 2 here, so this body runs twice, with rotate amounts 2 then 1.
        do {
            b = b * c - (Integer.rotateRight(c, round & 31) - 942157574);
        } while (--round > 0);
        int d = b + 471078787;
        int e = c + (d + d * 347);
        return (b | e) ^ b & 0x2B6 ^ (e ^ Integer.rotateLeft(471078787, 23));
    }

    public List<String> splitLines(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0x1C14197A, c = 471079290;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // this.seed and seed name the same field.
            c = (c ^ this.seed) + ((a | a) ^ a & 0x3CF) - (b + b) * 407;
            for (int j = 0; j < 2; j++) {
                int t = b + ((Integer.lowestOneBit(ch) ^ c) - (a ^ c));
                b = t - (a - t - (t - a));
            }
            int d = (Integer.reverseBytes(ch) ^ a) - (b ^ b);
            b = Integer.rotateRight(c, ch & 31) + d;
            sb.append(ch);
            // Only bit 0 decides a cut here, so pieces can be one char long.
            if (((Integer.rotateLeft(c, 14) ^ a ^ b) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int[] tallyBuckets(String s) {
        int a = seed, b = Integer.bitCount(this.seed) ^ 0x1C141857, c = 471078999;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            switch ((c * b) & 3) {
                case 0: b += Integer.rotateRight(a, ch & 31) - (Integer.lowestOneBit(seed) ^ c); break;
                case 1: b += (b >> (b & 31)) - (b - b); break;
                default: c -= Integer.bitCount(b) ^ a ^ c >> (ch & 31);
            }
            int d = b + c - (a << (c & 31));
            int e = d ^ a + ch + (Integer.bitCount(ch) ^ d);
            for (int j = 3; j >= 0; j--) {
                if ((e + c) * 515 == c) { a = c << (this.seed & 31); }
                else { c += a * e - a * j; }
            }
            c ^= (e + c) * 351 - (e + e);
            b = e ^ Integer.reverse(c);
            // The mask keeps idx in 0..9 for the 10-slot array. A negative remainder would throw
            // ArrayIndexOutOfBoundsException.
            int idx = ((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x7FFFFFFF) % 10;
            // Each char adds 1..4, so the slots sum to between len and 4 * len; 10 chars give
            // 10..40.
            counts[idx] += (b & 3) + 1;
        }
        return counts;
    }

    public List<Long> longPairs(int n) {
        int x = seed ^ n, b = 471079634, c = Integer.reverseBytes(x) ^ 0x1C141AD2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int r = limit - 1 - i;
            for (int j = 0; j < 2; j++) {
                b ^= x + c;
                c += (x >>> (seed & 31)) - (b << (j & 31));
            }
            int[] parts = new int[3];
            x += (c | x) ^ c & 0x24D;
            int d = b + ((c ^ r) + (r + b) * 535);
            b = d + (seed + d + d * d);
            parts[0] = (c + b) * 309;
            parts[1] = (b + x) * 923;
            parts[2] = (x | x) ^ x & 0x168;
            for (int j = 0; j < 3; j++) {
                b += (b << (b & 31)) - (Integer.lowestOneBit(parts[j]) ^ b);
            }
            // Each long packs two 32-bit halves. The mask stops b's sign from overwriting the high
            // half.
            out.add((long) (Integer.rotateLeft(b, 19) + c ^ x) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds the matrix row by row into a single long, with high and low halves packed as in
     * toLongArray.
     */
    public long foldMatrix(int[][] m) {
        int a = seed, b = Integer.bitCount(seed) ^ 0x1C14179E, c = 471078814;
        // Rows and columns are both capped at 16. Null rows are skipped, and cols is taken from
        // each row, so ragged rows are read without going past their own length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left.
                    int y = m[i][(cols - 1) - j];
                    int z = b >>> (this.seed & 31);
                    Integer.lowestOneBit(a);
                    Integer.reverse(c);
                    Integer.rotateRight(z, this.seed & 31);
                    for (int k = 0; k < 4; k++) {
                        z ^= (z + a) * 51 ^ (seed ^ c);
                    }
                    for (int k = 0; k < 4; k++) {
                        a -= (seed + a) * 531 - (z + y) * 583;
                        z -= c * a;
                    }
                    a ^= Integer.rotateLeft(a, c & 31);
                    b = z - seed;
                    c = Integer.rotateLeft(b, b & 31) - (Integer.highestOneBit(b) ^ a);
                }
            }
        }
        // An empty or null matrix returns a value built from the starting state alone.
        return (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    public int mixTail(int x) {
        int r = Integer.reverseBytes(seed ^ x);
        int b = r ^ 0x1C1419BC;
        int d = seed * b;
        // >> binds before &, so the switch value is (471079356 >> (d & 31)) & 3, always 0..3.
        switch (471079356 >> (d & 31) & 3) {
            case 0: break;
            case 1: b ^= d + 471079356; r = 471079356; break;
            case 2: d ^= d - x ^ d << 28; r = 471079356; break;
            default: r = 471079356 - (r ^ d + b);
        }
        int e = d ^ d ^ b;
        int f = (d | r) ^ d & 0x42 ^ d;
        int g = r - ((Integer.reverse(x) ^ r) + Integer.rotateRight(r, e & 31));
        int h = (e + g) * 131 ^ g;
        return Integer.rotateLeft(Integer.rotateLeft(f, h & 31) >= e ? (h ^ h * h) + (f + e) * 531
                : h - ((Integer.lowestOneBit(seed) ^ f) + (seed ^ e)), 22) ^ f ^ e;
    }

    public int seedMix(int x) {
        // A new Hasher is built on every call, and its result enters only through h.
        int h = new Hasher().mixInt(x);
        int k = seed ^ h;
        int b = Integer.reverseBytes(k) ^ 0x1C14182B;
        int c = b + k * b;
        int d = c + (Integer.highestOneBit(471078955) ^ c);
        Integer.rotateRight(d, h & 31);
        int r = k & 31;
        for (int i = 0; i < 2; i++) { d += d - k + Integer.rotateLeft(471078955, r); }
        int a = seed;
        return Integer.rotateLeft(471078955 + (((a | 0x1C14182B) ^ 0x28) - ((d | d) ^ d & 0xD5)), 6) + d ^ d * a;
    }

    public int mixBits(int x) {
        int u = seed ^ x;
        int reversed = Integer.reverseBytes(u);
        int acc = 29884610;
        int t = reversed ^ 0x1c800c2;
        for (int i = 0; i < 3; i++) {
            acc ^= (u | t) ^ u & 0x22e;
        }
        Integer.rotateRight(u, acc & 31);
        int shift = x & 31;
        // Java uses only the low five bits of an int shift distance, so the & 31 masks used
        // throughout match the shift's own behaviour and keep distances in 0..31.
        int shifted = acc << shift;
        int mix = shifted + (x + shifted) * 721;
        int z = Integer.rotateLeft(acc, shift);
        for (int i = 0; i < 4; i++) {
            if (acc * mix < acc) z += (acc + mix) * 961;
            else acc ^= z << (seed & 31);
        }
        // + binds tighter than ^, so this returns mix ^ (rotateLeft(acc, 2) + z).
        return mix ^ Integer.rotateLeft(acc, 2) + z;
    }

    public int combineBits(int a, int b) {
        int u = b ^ a ^ seed;
        int bits = Integer.bitCount(u);
        int acc = 29884140;
        int t = bits ^ 0x1c7feec;
        int v = u + (t - a ^ ((u | a) ^ u & 0x20d));
        int round = 2;
        do {
            if ((acc ^ acc) < t) acc += Integer.rotateLeft(v, acc & 31);
            else v ^= (t ^ round) + (acc >>> (t & 31));
        } while (--round > 0);
        int w = v - seed * v - (t - acc);
        int m = acc * w + (Integer.lowestOneBit(a) ^ w);
        if (w >> (m & 31) > a) {
            int lt = Integer.rotateLeft(acc, seed & 31);
            w = lt ^ ((lt | a) ^ lt & 0x24 ^ (Integer.reverse(acc) ^ m));
        } else acc ^= m;
        int r = w + (Integer.rotateRight(acc, w & 31) + (Integer.highestOneBit(a) ^ acc));
        return Integer.rotateLeft(acc, 24) ^ r ^ m;
    }

    public int mixPair(int a, int b) {
        int r = b ^ a ^ seed;
        int t = Integer.reverseBytes(r) ^ 0x1c7ff18;
        int u = r - (r - t);
        int p = (0x1c7ff18 | u) ^ u & 0x2f5;
        int v = t + (a ^ t ^ Integer.rotateRight(p, p & 31));
        int w = u + (p - seed);
        return Integer.lowestOneBit(v) ^ v ^ w + p ^ w ^ Integer.rotateLeft(p, 14) - v;
    }

    public int findLastMatch(int[] arr, int target) {
        int r = seed ^ target;
        int reversed = Integer.reverseBytes(r);
        int p = 29884204;
        int t = reversed ^ 0x1c7ff2c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = t + (((seed | p) ^ p & 0x129) + Integer.rotateLeft(r, p & 31));
            if (r + r >= p) {
                r ^= Integer.rotateRight(w, seed & 31) + (p + p) * 693;
                p ^= p ^ p;
            } else {
                w -= w ^ v;
            }
            for (int k = 0; k < 4; k++) {
                if (p + k <= k) {
                    r -= Integer.bitCount(seed) ^ p ^ r * v;
                } else p += Integer.rotateRight(p, seed & 31) - (p - p);
            }
            r -= (w + r) * 519;
            t = w ^ Integer.rotateLeft(p, p & 31) + ((w | r) ^ w & 0x286);
            if ((Integer.rotateLeft(p, 10) + t ^ r) == target) {
                // idx is overwritten on every match and the loop never exits early. The last
                // matching position among the first 32 elements is returned, or -1 if none match.
                // The test compares target with a value derived from the running state, not with
                // arr[i] itself.
                idx = i;
            }
        }
        return idx;
    }

    public int[] sortIntsOrdered(int[] arr, boolean desc) {
        int state = seed;
        int r = Integer.reverseBytes(state);
        int t = 29884315;
        r = r ^ 0x1c7ff9b;
        int p = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[p];
        for (int i = 0; i < p; i++) {
            int v = arr[i];
            int u;
            if ((t + v) * 637 < 4) {
                int rotated = Integer.rotateRight(t, t & 31);
                int shift = r & 31;
                state -= rotated - Integer.rotateLeft(r, shift);
                u = t ^ Integer.rotateLeft(r, shift);
            } else u = t - (r ^ state);
            t = (u & 0x396 ^ (u | seed)) - ((r | seed) ^ r & 0x4d) - (state + r ^ (state + seed) * 431)
                    + (Integer.reverseBytes(seed) ^ state);
            int w = r + (state - state ^ Integer.rotateRight(state, v & 31));
            int sel = (state + t) * 819 & 3;
            switch (sel) {
                case 0: state = v * w - seed * t; break;
                case 1: w ^= Integer.bitCount(v) ^ t; break;
                case 2: t = (state | state) ^ state & 0x2ac; break;
                case 3: w -= Integer.rotateRight(w, seed & 31) - (v + t) * 121; break;
                default: w = (t << (w & 31)) + (Integer.lowestOneBit(seed) ^ state); break;
            }
            r = w + (state + w);
            out[i] = Integer.rotateLeft(t, 17) - r ^ state;
        }
        // This is a selection sort over the derived values, not over the input values. desc
        // selects the largest remaining value, otherwise the smallest. At most 32 elements are
        // handled, so the quadratic cost is bounded.
        for (int i = 0; i < p; i++) {
            int minIdx = i;
            int j = i+1;
            while(true) {
                if (j >= p) {
                    break;
                }
                if (desc) {
                    if (!(out[j] > out[minIdx])) {
                        j++;
                        continue;
                    }
                } else {
                    if (!(out[j] < out[minIdx])) {
                        j++;
                        continue;
                    }
                }
                minIdx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
        }
        return out;
    }

    public int[] histogram10(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int p = 29884371;
        int t = reversed ^ 0x1c7ffd3;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int mm = 0; mm < n; mm++) {
            char c = input.charAt(n - 1 - mm);
            int u = state - (p + p ^ t - seed);
            int w = Integer.rotateRight(u, p & 31);
            p -= w + (p + seed) * 261;
            state = u ^ (t + t) * 317 - (t - t);
            if ((p + t) * 87 > state) {
                t = (t ^ (state >>> (t & 31)) - (state >> (seed & 31))) - ((p | c) ^ p & 0x1d2);
            } else {
                p ^= (t + state) * 797 ^ (Integer.reverse(c) ^ t);
            }
            t += c + t + (seed + t);
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..9. A plain % on a
            // negative int would give a negative index. For example, -1 masks to 2147483647, which
            // lands in bucket 9 after % 10 gives 7.
            int idx = ((Integer.rotateLeft(p, 21) - t ^ state) & 0x7fffffff) % 10;
            // Each character adds 1 to 4, so across n characters the bucket totals sum to between
            // n and 4n.
            buckets[idx] += (t & 3) + 1;
        }
        return buckets;
    }

    public long[] hashIntsToLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 29884813;
        int t = reversed ^ 0x1c8018d;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];
        long acc2 = 0L;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int z = 4;
            do {
                state += state - t;
                p -= p * seed + (state - t);
            } while (--z > 0);
            int u = state & 0x374 ^ (state | p);
            state = u ^ u * v + ((t | t) ^ t & 0x3a6) ^ (t + p ^ seed + p);
            for (int r = 2; r >= 0; r--) {
                p = Integer.rotateRight(p, v & 31);
                state ^= seed ^ t ^ ((t | r) ^ t & 0x256);
            }
            acc2 += (long) (Integer.rotateLeft(p, 19) + t ^ state) << 32 ^ p & 0xFFFFFFFFL;
            // As in accumulateLongs, acc2 accumulates, so each element is the wrapped sum of all
            // packed values up to and including index i.
            out[i] = acc2;
        }
        return out;
    }

    public int blend(int a, int b) {
        int u = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(u);
        int p = 29884297;
        int t = reversed ^ 0x1c7ff89;
        int v = (Integer.reverseBytes(a) ^ u) - (Integer.reverseBytes(t) ^ t) ^ u;
        for (int i = 0; i < 3; i++) {
            if ((p ^ seed) > 18) v += Integer.lowestOneBit(seed) ^ p;
            else p -= (seed ^ t) + Integer.rotateLeft(t, v & 31);
        }
        int w;
        if (v * seed == p) {
            w = t + seed;
            p -= w + p - (p + v) * 989;
        } else {
            w = t + ((v >>> (seed & 31)) + (Integer.reverse(p) ^ p));
        }
        int x = v + (w - p);
        int y = x - p ^ w + p;
        return x ^ Integer.rotateLeft(p, 18) ^ y;
    }

    public int[] rankInts(int[] src, boolean desc) {
        int state = seed;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x1c8007e;
        int p = 29884542;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] pos = new int[n];
        for (int i = 0; i < n; i++) {
            int shift = src[i] & 31;
            int u = p - Integer.rotateRight(state, shift);
            state = (state ^ t >>> (state & 31)) - t;
            p = u - ((t >> (state & 31)) - (t >>> (t & 31)));
            t += (state + state) * 761 ^ t + p;
            int sel = Integer.rotateRight(state, seed & 31) & 3;
            switch (sel) {
                case 0: p -= (seed + state) * 485; break;
                case 1: p = (Integer.bitCount(p) ^ p) - (p << shift); break;
                case 2: state ^= Integer.bitCount(p) ^ state; break;
                default: t += (p + t) * 411 - (t - t); break;
            }
            for (int k = 0; k < 4; k++) {
                if (t - p != state) p = Integer.rotateLeft(p, seed & 31);
                else state *= p;
            }
            pos[i] = Integer.rotateLeft(p, 11) - t ^ state;
        }
        // This is the same selection sort as in sortIntsOrdered, applied to the derived values in
        // pos.
        for(int i=0;i<n;i++) {
            int minIdx = i;
            int j = i+1;
            while(true) {
                if (j >= n) {
                    break;
                }
                if (desc) {
                    if (!(pos[j] > pos[minIdx])) {
                        j++;
                        continue;
                    }
                } else {
                    if (!(pos[j] < pos[minIdx])) {
                        j++;
                        continue;
                    }
                }
                minIdx = j;
                j++;
            }
            int tmp = pos[i];
            pos[i] = pos[minIdx];
            pos[minIdx] = tmp;
        }
        return pos;
    }

    public int[] histogram8(String input) {
        int p = seed;
        int r = Integer.reverse(p);
        r = r ^ 0x1c80016;
        int acc = 29884438;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            for (int k = 2; k >= 0; k--) {
                if ((Integer.lowestOneBit(k) ^ r) <= k) {
                    p = (acc ^ acc) - (r - p);
                }
                else {
                    acc = (acc + p) * 225;
                }
            }
            Integer.rotateRight(p, r & 31);
            for (int k = 0; k < 2; k++) {
                r -= Integer.rotateLeft(p, p & 31);
            }
            int u = Integer.highestOneBit(ch) ^ acc;
            int w = r ^ (u ^ ((r | seed) ^ r & 0x3a1));
            r = w + ((ch | w) ^ w & 0x317);
            acc -= (seed + p) * 349;
            // The same sign-clearing mask keeps the index in 0..7.
            int idx = ((Integer.rotateLeft(acc, 15) + r ^ p) & 0x7fffffff) % 8;
            buckets[idx] += (r & 3) + 1;
        }
        return buckets;
    }

    public int mixThird(int a, int b) {
        int t = b ^ a ^ seed;
        int p = Integer.bitCount(t) ^ 0x1c7fe62;
        int q;
        int mm = 29884002 + (Integer.lowestOneBit(seed) ^ t) - (seed + t) * 797;
        if ((t - mm) <= t) {
            t += (Integer.bitCount(a) ^ p) + (p ^ mm);
            q = t - seed;
        } else q = p ^ t;
        int r = q - (t + t) * 241;
        for (int i = 0; i < 3; i++) {
            int w = (mm >>> (seed & 31)) - (Integer.lowestOneBit(t) ^ mm);
            t = w - (((seed | r) ^ r & 0x2af) + (Integer.bitCount(r) ^ w));
        }
        return t ^ r + a + a * r ^ Integer.rotateLeft(mm, 12) ^ r;
    }

    public int[] histogram16(String input) {
        int state = seed;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x1c800f4;
        int p = 29884660;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int kk = 0; kk < n; kk++) {
            int[] oo = new int[3];
            char ch = input.charAt(kk);
            p = (p ^ state - state) - ((state + ch) * 741 - (t ^ ch));
            int u = state ^ state << (ch & 31);
            oo[0] = u - ch;
            oo[1] = (ch + u) * 299;
            oo[2] = t << (seed & 31);
            for (int pos : oo) u += p >>> (pos & 31);
            state = u + (t >> (t & 31));
            // The sign bit is cleared before % 16, so the index is 0..15.
            int idx = ((Integer.rotateLeft(p, 12) - t ^ state) & 0x7fffffff) % 16;
            buckets[idx] += (t & 3) + 1;
        }
        return buckets;
    }

    public double[] moves(double[] arr) {
        int t = seed;
        Integer.reverseBytes(t);
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];
        int p = 29884344;
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int rotated = Integer.rotateLeft(p, p & 31);
            int r = rotated - bits ^ ((t | bits) ^ t & 0x326);
            p = rotated ^ seed + t;
            int v = t + Integer.rotateRight(p, r & 31);
            if ((seed ^ r) == v) {
                r ^= Integer.highestOneBit(p) ^ r;
                v = v * p ^ (p ^ p);
            } else {
                p += p - p;
            }
            t = v - (Integer.reverseBytes(v) ^ p ^ Integer.rotateRight(r, v & 31));
            out[i] = arr[i] * (((Integer.rotateLeft(p, 21) - r ^ t) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    public int[] sortScrambled(int[] src, boolean desc) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c7ffea;
        int p = 29884394;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int u = state - (state + t - (seed + state) * 997);
            int w = p - u;
            switch (w & 3) {
                case 0: t += t - v; break;
                case 1: p = p + v + w; break;
                case 2: p = t >>> (p & 31); break;
                case 3: p += (t >>> (u & 31)) + (Integer.reverseBytes(v) ^ u); break;
                default: p -= t * t; break;
            }
            for (int k = 0; k < 2; k++) {
                int x = p + (t - seed);
                p = x + (Integer.lowestOneBit(u) ^ x);
            }
            state = Integer.bitCount(t) ^ t;
            t += state * state;
            out[i] = Integer.rotateLeft(p, 25) + t ^ state;
        }
        // This is a selection sort of the derived values; the input array is only read, never
        // reordered.
        for (int i = 0; i < n; i++) {
            int minIdx = i;
            int j = i + 1;
            while (true) {
                if (j >= n) {
                    break;
                }
                if (desc) {
                    if (!(out[j] > out[minIdx])) {
                        j++;
                        continue;
                    }
                } else {
                    if (!(out[j] < out[minIdx])) {
                        j++;
                        continue;
                    }
                }
                minIdx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
        }
        return out;
    }

    public long hashRowsWide(int[][] mat) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c8013f;
        int p = 29884735;
        int lim = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < lim; i++) {
            // As in hashMatrix, null rows are skipped and each row is read backwards over at most
            // 16 columns.
            if (mat[i] == null) continue;
            int lim3 = Math.min(mat[i].length, 16);
            for (int jj = 0; jj < lim3; jj++) {
                int c = mat[i][lim3 - 1 - jj];
                int u = state + ((seed ^ p) - ((state | c) ^ state & 0x2ce));
                t += Integer.rotateRight(p, u & 31);
                for (int k = 3; k >= 0; k--) {
                    if (Integer.rotateLeft(t, u & 31) > p) t ^= p * p - (p + t) * 41;
                    else u ^= (u | k) ^ u & 0x396;
                }
                int shift = t & 31;
                state = (p << shift) - Integer.rotateRight(p, p & 31);
                switch ((Integer.reverseBytes(t) ^ t) & 3) {
                    case 0: t = state >>> (state & 31) ^ t; break;
                    case 1: state = Integer.reverseBytes(p) ^ t ^ state << (seed & 31); break;
                    case 2: t -= (p >> shift) + (c ^ p); break;
                    default: t = Integer.rotateLeft(state, shift) + (state + state); break;
                }
                p ^= (t | t) ^ t & 0x179;
            }
        }
        return (long) (Integer.rotateLeft(p, 25) + t ^ state) << 32 ^ p & 0xFFFFFFFFL;
    }

    public String scrambleString(String input) {
        int state = seed;
        int t = Integer.bitCount(state);
        t = t ^ 0x1c800e9;
        int p = 29884649;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            p ^= Integer.reverseBytes(c) ^ t;
            int tt = (t + p) * 385 - (t + state);
            if ((seed ^ state) < tt) {
                int v = state + ((Integer.bitCount(p) ^ tt) - (Integer.reverseBytes(c) ^ p));
                state = v - ((tt ^ v) + (v - seed));
            } else tt ^= Integer.rotateLeft(state, c & 31);
            int w = state << (state & 31) ^ tt - tt ^ tt;
            int r = w * c - (Integer.reverseBytes(w) ^ p);
            t = w - ((Integer.lowestOneBit(r) ^ r) - (c + r));
            state = r + ((Integer.lowestOneBit(seed) ^ r) + (r + 1) * 405);
            sb.append((char) (((Integer.rotateLeft(p, 27) ^ state ^ t) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    public List<Long> generateSequence(int n) {
        int r = seed ^ n;
        int q = Integer.bitCount(r);
        int p = 29884744;
        int t = q ^ 0x1c80148;
        List<Long> out = new ArrayList<>();
        // This uses the same clamp as generateLongs, so the list length is min(64, max(0, n)).
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            t -= t - t;
            for (int k = 0; k < 2; k++) {
                if (r * p > r) r = r * t + t * p;
                else r = r + p ^ ((t | p) ^ t & 0x39a);
            }
            for (int k = 0; k < 2; k++) {
                p ^= Integer.bitCount(seed) ^ p;
            }
            p = (p ^ Integer.reverse(t)) - ((t | t) ^ t & 0x27f);
            r ^= (seed | p) ^ p & 0x261;
            out.add((long) (Integer.rotateLeft(p, 17) - t ^ r) << 32 ^ p & 0xFFFFFFFFL);
        }
        return out;
    }

    public int mixSum(int a, int b) {
        int r = b ^ a ^ seed;
        int t = Integer.bitCount(r) ^ 0x1c7ff1b;
        int p = 29884187;
        int w = t * 29884187;
        int v = r - (w + w);
        switch ((t ^ t) & 3) {
            case 0: v += 29884187 - t; break;
            case 1: t ^= t << (t & 31) ^ 0xd030ccd9; break;
            case 2: v ^= Integer.rotateLeft(v, a & 31); break;
            case 3: v = v + t + (Integer.reverse(seed) ^ v); break;
            default: p = seed * v + (Integer.lowestOneBit(t) ^ 0x1c7ff1b); break;
        }
        int q = v + (t - v);
        return Integer.rotateLeft(Integer.rotateLeft(p, seed & 31) + Integer.rotateLeft(t, seed & 31), 11) ^ q ^ t;
    }

    public int[] insertionSort(int[] src, boolean desc) {
        int state = seed;
        int t = Integer.bitCount(state);
        t = t ^ 0x1c800f5;
        int p = 29884661;
        int lim = (src == null ? 0 : Math.min(src.length, 32));
        int[] arr = new int[lim];
        for (int i = 0; i < lim; i++) {
            int key = src[i];
            switch (state >> (t & 31) & 3) {
                case 0: t ^= (p + t) * 925 + (t + key) * 261; break;
                case 1: state = p ^ p; break;
                case 2: p ^= t + p ^ state * t; break;
                default: state ^= Integer.lowestOneBit(key) ^ state ^ (Integer.lowestOneBit(seed) ^ state); break;
            }
            int u = p ^ state + t + (state + p);
            int w = state + (state * t ^ t << (seed & 31));
            t -= w ^ key;
            state = w + (t - key - (Integer.reverseBytes(t) ^ t));
            p = u + ((Integer.reverseBytes(u) ^ u) - (state + key) * 599);
            if (Integer.rotateLeft(t, t & 31) < 9) {
                state = (Integer.bitCount(key) ^ p) - (t + t) * 673;
            } else {
                t += state * state;
            }
            arr[i] = Integer.rotateLeft(p, 6) + t ^ state;
        }
        // This is an insertion sort. Elements shift only while strictly greater, or strictly less
        // when desc, so equal values keep their relative order.
        int m = 1;
        while (m < lim) {
            int key = arr[m];
            int j = m - 1;
            while (j >= 0) {
                if (desc) {
                    if (!(arr[j] < key)) break;
                } else {
                    if (!(arr[j] > key)) break;
                }
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
            m++;
        }
        return arr;
    }

    public double[] transformDoubles(double[] arr) {
        int state = seed;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x1c80176;
        int p = 29884790;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            t += Integer.reverseBytes(t) ^ state;
            if (t * state >= state) state += t + bits;
            else t ^= state << (state & 31);
            p = p ^ Integer.rotateRight(p, t & 31) - ((t | t) ^ t & 0x34e) ^ t >> (bits & 31);
            int idx = (Integer.rotateLeft(p, 2) - t ^ state) & 127;
            // idx is masked to 0..127, so the multiplier runs from 1 to 128, the same range as the
            // other scaling methods.
            out[i] = arr[i] * (idx + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    public List<Long> generateConstants(int n) {
        int t = seed ^ n;
        int p = Integer.bitCount(t) ^ 0x1c7fe97;
        List<Long> out = new ArrayList<>();
        // The length is clamped to 0..64. m counts down from lim - 1 to 0 as i counts up.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int m = (lim - 1 - i);
            for (int u = 0; u < 2; u++) {
                int v = (t << 23) + (t + seed);
                t = Integer.bitCount(p) ^ v;
            }
            int w = p - ((Integer.reverse(29884055) ^ p) - (p + t) * 983);
            t -= (29884055 + w) * 353 + (t >> (m & 31));
            p = w - (w + t) * 867;
            // The low 32 bits of every element are always 29884055; only the high half varies.
            out.add((long) (Integer.rotateLeft(29884055, 27) - p ^ t) << 32 ^ 29884055 & 0xFFFFFFFFL);
        }
        return out;
    }

    public int findIndexOfMatch(int[] arr, int target) {
        int r = seed ^ target;
        int t = Integer.bitCount(r);
        t = t ^ 0x1c7fe34;
        int p = 29883956;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int q = p ^ t - p;
            for (int k = 2; k >= 0; k--) {
                if (((r | seed) ^ r & 0xfd) > 20) t = r ^ seed;
                else q += q * q ^ q * k;
            }
            int doubled = r + r;
            t ^= doubled - (r >>> (r & 31));
            int g = q ^ doubled - ((seed | r) ^ r & 0x322);
            int shift = v & 31;
            if (Integer.rotateRight(r, shift) == v) {
                t -= Integer.rotateRight(t, shift) + Integer.rotateRight(g, seed & 31);
                r -= t + v;
            } else r ^= g - v - (t ^ r);
            p = g + (Integer.rotateRight(g, seed & 31) - v * g);
            if ((Integer.rotateLeft(p, 13) + t ^ r) == target) {
                // hit is overwritten on each match, so this too returns the last matching index
                // among the first 32 elements, or -1.
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Inside this method, salt names the parameter, which shadows the field of the same name.
     */
    public int encodeInt(int salt) {
        int mixed = new IntegerMixer().mixInt(salt);
        int u = seed ^ mixed;
        int t = Integer.reverseBytes(u) ^ 0x1c80048;
        int r = u - (29884488 >> (u & 31)) - (seed + 29884488) * 59;
        int p = t - ((t >> (t & 31)) - (29884488 + r));
        int q = Integer.bitCount(mixed) ^ p;
        int k = 1;
        // k starts at 1 and is post-decremented, so the body runs exactly once.
        while (k-- > 0) {
            int shift = q & 31;
            p = q >>> shift;
            r = q - seed - (p << shift);
        }
        switch (Integer.rotateRight(q, r & 31) & 3) {
            case 0: r = (Integer.bitCount(r) ^ q) + Integer.rotateRight(p, p & 31); break;
            case 1: q = (q ^ p) + (r + p) * 667; break;
            default: r ^= (Integer.reverseBytes(r) ^ q) - Integer.rotateRight(p, seed & 31); break;
        }
        int w = r - (r >>> (mixed & 31));
        return Integer.rotateLeft(q, 27) + p ^ w;
    }

    public int[] sortWithFlags(int[] src, boolean desc) {
        int state = seed;
        int t = Integer.bitCount(state);
        t = t ^ 0x1c7ff61;
        int p = 29884257;
        int lim = (src == null ? 0 : Math.min(src.length, 32));
        int[] a = new int[lim];
        for (int i = 0; i < lim; i++) {
            int k = src[i];
            int[] steps = {t - p, p - state};
            for (int tt = 0; tt < 2; tt++) state = steps[tt] + state - (state >>> (t & 31));
            int sel = Integer.rotateRight(state, p & 31) & 3;
            switch (sel) {
                case 0: t -= state - p; break;
                case 1: p ^= seed + state ^ state - state; break;
                case 2: p ^= ((state | k) ^ state & 0x3d4) - p * state; break;
                case 3: state -= Integer.rotateRight(state, t & 31); break;
                default: p ^= p - state; break;
            }
            int u = state - ((state << (p & 31)) - (Integer.reverse(t) ^ p));
            int w = p + (t + k) * 261;
            t ^= u - w;
            p = w ^ ((k + u) * 289 ^ t * seed);
            state = u + (Integer.reverseBytes(seed) ^ t);
            a[i] = Integer.rotateLeft(p, 25) ^ state ^ t;
        }
        // This is the same insertion sort as in insertionSort; k here is a new variable, since the
        // loop's k was scoped to the first loop.
        int k = 1;
        while (k < lim) {
            int key = a[k];
            int j = k - 1;
            while (j >= 0) {
                if (desc) {
                    if (!(a[j] < key)) break;
                } else {
                    if (!(a[j] > key)) break;
                }
                a[j+1] = a[j];
                j--;
            }
            a[j+1] = key;
            k++;
        }
        return a;
    }

  /**
   * The output has min(data.length, 32) bytes. Null gives an empty array, and input bytes past
   * index 31 are ignored. Each output byte depends on every earlier input byte through fused and
   * accumulator.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int fused = salt ^ seed;
    int accumulator = Integer.reverseBytes(fused) ^ 0x1f1a41f6;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] output = new byte[limit];
    for (int idx = 0; idx < limit; idx++) {
      byte value = data[idx];
      int modifier = fused ^ (accumulator + 521814518) * 119;
      int rotated = Integer.rotateLeft(modifier, modifier & 0x1f);
      // With int wraparound this holds exactly when 0 < rotated <= 1625669129, which is when
      // adding rotated to 521814518 stays at or below Integer.MAX_VALUE. A larger rotated
      // overflows to a negative sum and takes the else branch.
      if (521814518 + rotated > 521814518) {
        accumulator = modifier - 521814518 ^ (modifier ^ modifier);
      } else {
        accumulator =
            rotated - ((521814518 >>> (seed & 0x1f)) - ((rotated | modifier) ^ rotated & 0x3cf));
      }
      // value is sign-extended, so a byte of -1 gives a shift of 31, the same as one of 0x1f.
      fused = modifier ^ accumulator + 521814518 - (accumulator << (value & 0x1f));
      // The cast keeps only the low 8 bits of the mixed int.
      output[idx] = (byte) (Integer.rotateLeft(521814518, 11) ^ fused ^ accumulator);
    }
    return output;
  }

  /**
   * Cuts the first 64 chars into consecutive segments that rejoin to exactly that prefix. No
   * segment is empty, and null or empty input gives an empty array.
   */
  public String[] splitByHash(String value) {
    int nonce = seed;
    int accumulator = 0x1f1a3fec ^ Integer.reverseBytes(nonce);
    String source = value == null ? "" : value;
    int length = Math.min(source.length(), 64);
    List<String> segments = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < length; idx++) {
      char ch = source.charAt(idx);
      int fold = nonce - nonce;
      int combo = nonce - ((nonce >>> (fold & 0x1f)) - (nonce + accumulator) * 663);
      int modifier = accumulator + ((fold >>> (accumulator & 0x1f)) - (Integer.reverse(combo) ^ fold));
      nonce = combo ^ modifier + combo;
      if (Integer.rotateLeft(fold, seed & 0x1f) > 30) {
        fold = fold & 0x303 ^ (fold | ch);
        accumulator = (Integer.reverseBytes(fold) ^ fold) - fold * nonce;
      } else {
        accumulator = modifier + Integer.rotateRight(nonce, seed & 0x1f);
      }
      int mix = fold + (nonce + accumulator - (Integer.bitCount(fold) ^ accumulator));
      for (int i = 0; i < 3; i++) {
        accumulator += mix - ch;
        mix += (nonce | mix) ^ nonce & 0x172;
      }
      // The char is appended before the test, so a break lands after it and every segment holds at
      // least one char.
      builder.append(ch);
      if (((Integer.rotateLeft(mix, 3) ^ nonce ^ accumulator) & 4) == 0) {
        segments.add(builder.toString());
        builder.setLength(0);
      }
    }
    // Keeps the trailing chars that were not followed by a break.
    if (builder.length() > 0) {
      segments.add(builder.toString());
    }
    return segments.toArray(new String[0]);
  }

  /**
   * Hashes the first 64 chars from last to first; null hashes the same as "".
   */
  public int hashStringReversed(String value, int salt) {
    int fused = salt ^ seed;
    int accumulator = 521814362;
    int nonce = Integer.reverse(fused) ^ 0x1f1a415a;
    String source = value == null ? "" : value;
    int length = Math.min(source.length(), 64);
    for (int idx = 0; idx < length; idx++) {
      // This reverses only the capped prefix, not the whole string. For 70 chars it reads indices
      // 63 down to 0, so the last 6 chars never count.
      char ch = source.charAt(length - 1 - idx);
      int mix = fused - seed * nonce;
      int diff = accumulator - ((ch | accumulator) ^ accumulator & 0xd2);
      accumulator = diff ^ (Integer.highestOneBit(diff) ^ diff);
      Integer.rotateLeft(nonce, mix & 0x1f);
      Integer.bitCount(nonce);
      for (int j = 0; j < 3; j++) {
        mix -= accumulator - accumulator;
      }
      fused = mix ^ ((seed | accumulator) ^ accumulator & 0x219);
      for (int j = 0; j < 4; j++) {
        fused = fused - (fused + nonce) + (nonce + nonce) * 415;
      }
    }
    return Integer.rotateLeft(accumulator, 23) ^ fused ^ nonce;
  }

  /**
   * Returns exactly 10 counts. Each of the first 64 chars adds a weight of 1..4 to one bucket, so
   * the total lies between length and 4 * length. Empty or null input gives all zeros.
   */
  public int[] bucketCounts10(String input) {
    int state = seed;
    int accumulator = 521814528;
    int nonce = Integer.reverse(state) ^ 0x1f1a4200;
    String source = input == null ? "" : input;
    int length = Math.min(source.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < length; i++) {
      accumulator ^= nonce >> (source.charAt(i) & 0x1f);
      for (int j = 2; j >= 0; j--) {
        nonce = (nonce + accumulator) * 921 - (state - state);
        state -= accumulator >>> (j & 0x1f);
      }
      int combined = nonce + (state + accumulator - (state + seed) * 779);
      int mix = ((combined | state) ^ combined & 0x37b) - (combined << (accumulator & 0x1f));
      int mode = state >>> (seed & 0x1f) & 3;
      switch (mode) {
        case 0 -> state -= mix ^ accumulator ^ accumulator << (state & 0x1f);
        case 1 -> mix -= (mix + accumulator) * 973 ^ (seed + state) * 277;
        case 2 -> state = accumulator << (state & 0x1f);
        default -> accumulator -= (accumulator ^ mix) - (Integer.bitCount(mix) ^ accumulator);
      }
      nonce = mix - (mix - state);
      // Java's % keeps the sign of the dividend (-7 % 10 == -3), so the sign bit is cleared first
      // to keep the bucket in 0..9.
      int bucket = ((Integer.rotateLeft(accumulator, 29) - nonce ^ state) & 0x7FFFFFFF) % 10;
      // nonce & 3 is 0..3, so the weight is 1..4 and never zero.
      int weight = (nonce & 3) + 1;
      buckets[bucket] += weight;
    }
    return buckets;
  }

  /**
   * Compares target with a value derived from the running state, not with data[i]. Scans the first
   * 32 elements and returns the last matching index, or -1 when none match or data is null or
   * empty.
   */
  public int indexOfHashed(int[] data, int target) {
    int fused = seed ^ target;
    int accumulator = 521814671;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a428f;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int stored = -1;
    for (int i = 0; i < length; i++) {
      int value = data[i];
      fused -= (accumulator + value) * 917;
      for (int j = 0; j < 3; j++) {
        nonce = accumulator - fused ^ (Integer.reverse(seed) ^ accumulator);
      }
      int op = (Integer.reverseBytes(accumulator) ^ fused) & 3;
      switch (op) {
        case 0 -> Integer.rotateLeft(nonce, seed & 0x1f);
        case 1 -> nonce ^= Integer.rotateLeft(nonce, fused & 0x1f);
        case 2 -> fused += accumulator >> (nonce & 0x1f);
        default -> fused = fused - value ^ (Integer.reverse(fused) ^ fused);
      }
      int mix = (nonce + value) * 807 ^ ((nonce | fused) ^ nonce & 0x3a0);
      accumulator = mix - (value ^ mix);
      // There is no early return, so a later match overwrites an earlier one.
      if ((Integer.rotateLeft(accumulator, 26) + nonce ^ fused) == target) {
        stored = i;
      }
    }
    return stored;
  }

  /**
   * Same contract as indexOfHashed: it returns the last matching index among the first 32
   * elements, or -1.
   */
  public int indexOfMixed(int[] data, int target) {
    int fused = seed ^ target;
    int accumulator = 521813998;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a3fee;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int idx = 0; idx < length; idx++) {
      int value = data[idx];
      int mode = nonce + nonce & 3;
      switch (mode) {
        case 0 -> accumulator = accumulator ^ nonce ^ ((fused | value) ^ fused & 0x3a1);
        case 1 -> nonce ^= (nonce + value) * 247 - (nonce - accumulator);
        case 2 -> fused = (fused + seed) * 243 - (accumulator + accumulator) * 773;
        case 3 -> accumulator -= accumulator * value;
        default -> nonce ^= (nonce + accumulator) * 451 - accumulator * accumulator;
      }
      int mix = fused + ((nonce >> (nonce & 0x1f)) - ((seed | nonce) ^ nonce & 4));
      fused = mix ^ mix - value;
      nonce ^= (fused + nonce) * 709;
      if ((Integer.rotateLeft(accumulator, 1) - nonce ^ fused) == target) {
        result = idx;
      }
    }
    return result;
  }

  /**
   * Returns a new ArrayList. A part ends after a char when bit 0 of the derived value is zero, and
   * the parts rejoin to the first 64 chars.
   */
  public List<String> splitOnBits(String input) {
    int state = seed;
    int accumulator = 521814615;
    int nonce = Integer.reverseBytes(state) ^ 0x1f1a4257;
    String source = input == null ? "" : input;
    int length = Math.min(source.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = source.charAt(i);
      int candidate = accumulator ^ accumulator + state - (nonce - accumulator);
      for (int j = 0; j < 3; j++) {
        nonce -= (Integer.lowestOneBit(state) ^ state) - (state ^ state);
        candidate += (nonce << (seed & 0x1f)) - (state + j) * 199;
      }
      int mix;
      if (candidate << (candidate & 0x1f) >= 29) {
        mix = nonce ^ candidate << (seed & 0x1f);
        state = ((candidate | mix) ^ candidate & 0x109) + (state - ch);
      } else {
        mix = (state << (state & 0x1f)) + (candidate ^ ch);
      }
      int combined = mix - ((candidate ^ candidate) - (state + ch));
      nonce = combined & 0x363 ^ (combined | ch);
      accumulator = (state | state) ^ state & 0x16d;
      builder.append(ch);
      if (((Integer.rotateLeft(accumulator, 22) + nonce ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder.setLength(0);
      }
    }
    if (builder.length() > 0) parts.add(builder.toString());
    return parts;
  }

  /**
   * Returns one int per input element, at most 32, and each output depends on all earlier
   * elements.
   */
  public int[] transformArray(int[] data) {
    int state = seed;
    int accumulator = 521814500;
    int nonce = Integer.reverse(state) ^ 0x1f1a41e4;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int[] output = new int[length];
    for (int idx = 0; idx < length; idx++) {
      int value = data[idx];
      int mix = nonce ^ (accumulator ^ value);
      accumulator = (accumulator + accumulator) * 897 + (value ^ mix);
      int temp = state - seed * mix;
      int candidate = temp ^ (temp + accumulator) * 519 - (temp ^ mix);
      nonce =
          (mix ^ candidate - accumulator - (accumulator + accumulator) * 899)
              - (Integer.bitCount(candidate) ^ accumulator);
      state = candidate + (candidate + candidate) * 121;
      for (int j = 0; j < 2; j++) {
        accumulator -= accumulator - nonce - seed * accumulator;
        state = (nonce + accumulator) * 715;
      }
      output[idx] = Integer.rotateLeft(accumulator, 25) ^ state ^ nonce;
    }
    return output;
  }

  /**
   * Returns exactly 8 counts, with weights 1..4 per char, so the total lies between length and 4 *
   * length.
   */
  public int[] bucketCounts8(String input) {
    int state = seed;
    int accumulator = 521814141;
    int nonce = Integer.bitCount(state) ^ 0x1f1a407d;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int mode = ((seed | accumulator) ^ accumulator & 6) & 3;
      switch (mode) {
        case 0 -> state ^= Integer.lowestOneBit(ch) ^ state;
        case 1 -> nonce ^= nonce * nonce;
        default -> state += accumulator >>> (accumulator & 0x1f);
      }
      int doubled = accumulator + accumulator;
      int pivot = nonce + (doubled + doubled * 883);
      accumulator -= (state | state) ^ state & 0xe7;
      nonce = pivot + (accumulator - seed + ((pivot | state) ^ pivot & 0x366));
      // The cleared sign bit keeps the index in 0..7.
      int bucket = ((Integer.rotateLeft(accumulator, 12) ^ state ^ nonce) & 0x7FFFFFFF) % 8;
      buckets[bucket] += (nonce & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns exactly 4 counts, with weights 1..4 per char over the first 64 chars.
   */
  public int[] bucketCounts4(String input) {
    int state = seed;
    int accumulator = 521814142;
    int nonce = Integer.reverseBytes(state) ^ 0x1f1a407e;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int candidate = nonce ^ nonce + accumulator;
      int rotated = Integer.rotateRight(state, candidate & 0x1f);
      int shift = accumulator & 0x1f;
      int diff = state - (rotated + (accumulator >> shift));
      int mix = diff ^ (diff + accumulator) * 779;
      for (int j = 0; j < 4; j++) {
        if (accumulator + mix != 29) {
          candidate -= (seed + mix) * 331;
        } else {
          candidate ^= accumulator << shift;
        }
      }
      int combined = candidate - (accumulator ^ accumulator ^ accumulator + ch);
      if (mix * mix != 6) {
        int merged = combined | combined;
        state = mix ^ (combined & 0x176 ^ merged);
        accumulator += merged ^ combined & 0x31d;
      } else {
        state = mix - (((seed | combined) ^ combined & 0x3b0) + Integer.rotateRight(combined, combined & 0x1f));
      }
      nonce = combined ^ combined * combined - (ch + combined);
      // The cleared sign bit keeps the index in 0..3.
      int bucket = ((Integer.rotateLeft(accumulator, 5) ^ state ^ nonce) & 0x7FFFFFFF) % 4;
      buckets[bucket] += (nonce & 3) + 1;
    }
    return buckets;
  }

  /**
   * Builds a new LinkedHashMap in the source's iteration order. A null source gives an empty map,
   * and a null salt is treated as "". Unlike the array methods, the number of entries is not
   * capped.
   */
  public Map<String, String> hashKeys(Map<String, String> source, String salt) {
    int state = seed;
    int accumulator = 521813850;
    int rolling = Integer.bitCount(state) ^ 0x1f1a3f5a;
    Map<String, String> output = new LinkedHashMap<>();
    if (source == null) return output;
    String prefix = salt == null ? "" : salt;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // A null key becomes "null" here, and a null value becomes "null" at the put.
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      int rotated = Integer.rotateRight(state, code & 0x1f);
      state = rotated + (accumulator - code - (rotated + rolling));
      int complexity = rolling - rolling & 3;
      switch (complexity) {
        case 0 -> {
          state = (seed + accumulator) * 395;
          state ^= accumulator >>> (accumulator & 0x1f);
        }
        case 1 -> state ^= (accumulator | rolling) ^ accumulator & 0x169;
        case 2 -> rolling ^= (code | rolling) ^ rolling & 0x227;
        case 3 -> accumulator -= (code + rolling) * 835;
        default -> state -= accumulator * rolling - (Integer.lowestOneBit(state) ^ accumulator);
      }
      rolling ^= state + rolling;
      accumulator += accumulator + accumulator - state * state;
      // toHexString prints the unsigned value without leading zeros, 1 to 8 chars (-1 gives
      // "ffffffff"). If two entries build the same string, the later value replaces the earlier
      // one and keeps the earlier position.
      String shortCode =
          prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 25) + rolling ^ state);
      output.put(shortCode, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Same contract as hashKeys: insertion order is kept, the tag is prefixed, and null becomes "".
   */
  public Map<String, String> tagKeys(Map<String, String> data, String tag) {
    int state = seed;
    int accumulator = 521814171;
    int rolling = Integer.bitCount(state) ^ 0x1f1a409b;
    Map<String, String> output = new LinkedHashMap<>();
    if (data == null) return output;
    String prefix = tag == null ? "" : tag;
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      int shifted = state - Integer.rotateLeft(rolling, rolling & 0x1f);
      state = shifted ^ (shifted + accumulator) * 533 - (Integer.reverse(code) ^ accumulator);
      rolling =
          (rolling + (accumulator * rolling + ((seed | state) ^ state & 0x19d)) | accumulator)
              ^ accumulator & 0x34c;
      accumulator =
          (rolling
                  - (accumulator - (state + state ^ ((state | accumulator) ^ state & 0xc2)))
                  - ((state | state) ^ state & 0x392)
                  + state)
              * 979;
      String shortCode =
          prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 1) ^ state ^ rolling);
      output.put(shortCode, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Same contract as countStrings: trimmed text plus a 0..31 hex suffix, with counts summing to
   * the elements read.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int state = seed;
    int accumulator = 521813853;
    int rolling = Integer.reverseBytes(state) ^ 0x1f1a3f5d;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int idx = 0; idx < size; idx++) {
      String value = values[idx];
      int code = value == null ? 0 : value.hashCode();
      rolling ^= accumulator - seed;
      for (int i = 0; i < 2; i++) {
        rolling += accumulator * state;
        state ^= (accumulator ^ accumulator) - (state - accumulator);
      }
      int shifted = accumulator + (state >> (code & 0x1f));
      state ^= code + state;
      accumulator = shifted - (shifted - shifted + state * shifted) ^ state >> (seed & 0x1f);
      String keyWithSuffix =
          (value == null ? "" : value.trim())
              + Integer.toHexString((Integer.rotateLeft(accumulator, 17) ^ state ^ rolling) & 0x1f);
      Integer previous = result.get(keyWithSuffix);
      int updated = previous == null ? 1 : previous + 1;
      result.put(keyWithSuffix, updated);
    }
    return result;
  }

  /**
   * Reads the first 64 chars from last to first, so the parts rejoin to that prefix reversed. No
   * part is empty.
   */
  public List<String> splitReversed(String input) {
    int state = seed;
    int accumulator = 521814417;
    int rolling = Integer.reverseBytes(state) ^ 0x1f1a4191;
    String source = input == null ? "" : input;
    int size = Math.min(source.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < size; idx++) {
      char ch = source.charAt(size - 1 - idx);
      state ^= ((accumulator | state) ^ accumulator & 0x142) + (state ^ seed);
      int extra = state + rolling & 3;
      switch (extra) {
        case 0 -> state ^= state + state;
        case 1 -> rolling = (state ^ seed) - (rolling ^ rolling);
        default -> state -= Integer.rotateRight(accumulator, rolling & 0x1f) ^ (accumulator + accumulator) * 683;
      }
      for (int i = 0; i < 3; i++) {
        accumulator -= Integer.rotateRight(accumulator, seed & 0x1f);
        state = accumulator - state;
      }
      int shifted = rolling ^ (rolling << (seed & 0x1f)) - (state - accumulator);
      rolling = (shifted + shifted) * 133 - state * state;
      builder.append(ch);
      if (((Integer.rotateLeft(accumulator, 28) + rolling ^ state) & 4) == 0) {
        parts.add(builder.toString());
        builder.setLength(0);
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Returns exactly 10 counts, with weights 1..4 per char over the first 64 chars.
   */
  public int[] bucketCounts10Alt(String input) {
    int state = seed;
    int accumulator = 521814338;
    int rolling = Integer.reverseBytes(state) ^ 0x1f1a4142;
    String source = input == null ? "" : input;
    int length = Math.min(source.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < length; i++) {
      char ch = source.charAt(i);
      int mix;
      if (state * seed <= state) {
        int shifted = (rolling >> (seed & 0x1f)) + (accumulator + state);
        mix = shifted - ((shifted | state) ^ shifted & 0x30a);
      } else {
        mix = accumulator - (state + state) * 783;
      }
      rolling = state + seed - (rolling + rolling) * 585;
      accumulator = state ^ rolling ^ state >> (seed & 0x1f) ^ mix + (state + mix) * 277;
      for (int j = 0; j < 3; j++) {
        rolling ^= ((rolling | ch) ^ rolling & 0x311) + (accumulator - ch);
        state = (Integer.lowestOneBit(accumulator) ^ rolling) - (accumulator ^ accumulator);
      }
      // The cleared sign bit keeps the index in 0..9 despite Java's signed %.
      int bucket = ((Integer.rotateLeft(accumulator, 10) - rolling ^ state) & 0x7FFFFFFF) % 10;
      buckets[bucket] += (rolling & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same contract as indexOfHashed: it returns the last index whose derived value equals target,
   * or -1.
   */
  public int indexOfFolded(int[] data, int target) {
    int fused = seed ^ target;
    int accumulator = 521814544;
    int nonce = Integer.reverseBytes(fused) ^ 0x1f1a4210;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int idx = 0; idx < length; idx++) {
      int value = data[idx];
      if (fused >> (accumulator & 0x1f) <= fused) {
        nonce = nonce - value ^ accumulator + fused;
      } else {
        nonce += nonce << (nonce & 0x1f);
      }
      Integer.lowestOneBit(seed);
      Integer.highestOneBit(value);
      accumulator = (fused + fused) * 729;
      if ((Integer.rotateLeft(accumulator, 17) + nonce ^ fused) == target) {
        result = idx;
      }
    }
    return result;
  }

  /**
   * Same contract as indexOfHashed: it returns the last index whose derived value equals target,
   * or -1.
   */
  public int indexOfTagged(int[] data, int target) {
    int fused = seed ^ target;
    int accumulator = 521814134;
    int nonce = Integer.reverseBytes(fused) ^ 0x1f1a4076;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int idx = 0; idx < length; idx++) {
      int value = data[idx];
      int[] maybe = new int[2];
      accumulator -= ((accumulator | nonce) ^ accumulator & 0x3c3) - (accumulator - fused);
      int doubled = nonce + nonce - (nonce ^ seed);
      nonce = Integer.rotateLeft(accumulator, seed & 0x1f);
      maybe[0] = doubled - accumulator;
      maybe[1] = nonce * nonce;
      for (int i = 0; i < 2; i++) {
        accumulator += doubled >> (maybe[i] & 0x1f);
      }
      fused = doubled - (seed * nonce - (doubled + value));
      int mode = fused * nonce & 3;
      switch (mode) {
        case 0 -> nonce = (accumulator | accumulator) ^ accumulator & 0x1f8;
        case 1 -> accumulator = nonce ^ nonce;
        default -> {
          int merged = nonce | value;
          accumulator = merged ^ nonce & 0x2fe ^ (nonce & 0x21e ^ merged);
        }
      }
      if ((Integer.rotateLeft(accumulator, 15) ^ fused ^ nonce) == target) {
        result = idx;
      }
    }
    return result;
  }

  /**
   * Same shape as gcdHash, with a different mix feeding the gcd operands and the result.
   */
  public long mixedGcd(int first, int second) {
    int fused = first ^ second ^ seed;
    int nonce = 0x1f1a424c ^ Integer.bitCount(fused);
    int shifted = fused << 12 ^ (Integer.reverseBytes(seed) ^ nonce);
    int mix = fused + (((shifted | first) ^ shifted & 0x48) + nonce * seed);
    int diff = nonce - (shifted - seed);
    int fold = diff + ((mix + diff) * 603 + (shifted >>> (first & 0x1f)));
    for (int step = 3; step > 0; step--) {
      if ((Integer.bitCount(seed) ^ mix) < step) {
        mix += Integer.rotateLeft(shifted, seed & 0x1f) + Integer.rotateLeft(shifted, fold & 0x1f);
      } else {
        fold -= shifted - seed;
      }
    }
    // Widening before Math.abs and adding 1..256 keeps both operands at least 1, so the loop
    // terminates without dividing by zero.
    long left = Math.abs((long) first) + (mix & 0xff) + 1L;
    long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      long remainder = left % right;
      left = right;
      right = remainder;
    }
    return left ^ (mix ^ Integer.rotateLeft(shifted, 14) - fold);
  }

  /**
   * The local seed copies the field once, so seed and this.seed read the same value unless the
   * field changes during the call.
   */
  public int finishHash(int input) {
    int offsetValue = new Digest().scramble(input);
    int hashBits = Integer.reverse(this.seed ^ offsetValue) ^ 0x1f1a4004 ^ Integer.bitCount(521814020);
    int seed = this.seed;
    int mixed = hashBits - (521814020 - seed);
    int diff = mixed - offsetValue;
    int combined = diff + (seed + 521814020 ^ Integer.rotateLeft(diff, 4));
    int folded = combined ^ (combined >> (this.seed & 0x1f) ^ mixed - combined);
    for (int i = 4; i > 0; i--) {
      mixed ^= this.seed ^ 0x1f1a4004;
      folded ^= (mixed | i) ^ mixed & 0x378;
    }
    return folded ^ Integer.rotateLeft(521814020, 15) ^ mixed;
  }

    public Map<String, Integer> countHashes(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644299;
        int accum = bits ^ 0x387be78b;

        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            String value = values[scan];
            // A null entry hashes as 0 and is still counted, under the empty base key.
            int code = (value == null) ? 0 : value.hashCode();
            if ((state ^ counter) >= code) {
                accum += state + counter;
                state ^= (Integer.reverseBytes(state) ^ counter) + (code + state);
            } else {
                counter += accum - code + (code ^ state);
            }
            int seedCopy = seed;
            int mixed = state + seedCopy - (((counter | accum) ^ counter & 0x6e) + (counter - accum));
            state = mixed ^ (Integer.rotateRight(mixed, seedCopy & 0x1f) ^ mixed + counter);
            String raw = values[scan];
            // The key is the trimmed text followed by a lowercase hex value in 0..1f, which is one
            // or two characters: 0x0b gives "b" and 0x1b gives "1b". Because the suffix length
            // varies, "a" with suffix "1b" and "a1" with suffix "b" build the same key and share
            // one tally. Strings that differ only in leading or trailing whitespace also share a
            // base. A null entry contributes the empty base.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(counter, 10) + accum ^ state) & 0x1f);
            // This is a read-then-put tally starting at 1. A LinkedHashMap keeps keys in
            // first-seen order, and re-putting an existing key does not move it.
            Integer prior = counts.get(key);
            int tally = 1;
            if (prior != null) {
                tally = 1 + prior.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947643823;
        int accum = bits ^ 0x387be5af;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        // Buckets appear in the order they were first used, not in numeric order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int scan = 0; scan < scanCount; scan++) {
            int value = values[scan];
            accum += value;
            int mixed = counter ^ accum - accum + (counter - accum);
            Integer.highestOneBit(state);
            state = accum ^ mixed ^ (accum ^ value);
            counter = ((state | mixed) ^ state & 0x30a) - (mixed + accum);
            for (int round = 0; round < 1; round++) {
                int seedCopy = seed;
                if (state * seedCopy <= round) {
                    state ^= counter - accum + Integer.rotateRight(counter, seedCopy & 0x1f);
                } else {
                    accum += Integer.highestOneBit(seedCopy) ^ counter;
                }
            }
            // The sign bit is cleared before %, which keeps the bucket in 0..13. Java's % takes
            // the sign of the dividend, so -5 % 14 would be -5 and could never match a
            // non-negative bucket.
            int bucket = ((Integer.rotateLeft(counter, 19) + accum ^ state) & 0x7fffffff) % 14;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            // The lists hold value ^ accum, not the input value. Getting back an input needs the
            // accum of that step.
            group.add(value ^ accum);
        }
        return buckets;
    }

    public long gcdLong(int a, int b) {
        int state = a ^ b ^ seed;
        int bits = Integer.bitCount(state);
        int counter = 947644409;
        int accum = bits ^ 0x387be7f9;
        int shift = accum - (state + accum ^ (Integer.lowestOneBit(state) ^ state));
        int pivot = 947644409 - a + Integer.rotateLeft(shift, shift & 0x1f);
        int mixed;
        if (Integer.rotateRight(947644409, seed & 0x1f) > a) {
            counter = pivot * shift;
            mixed = shift + counter * counter;
        } else {
            mixed = shift - (pivot + shift - Integer.rotateRight(947644409, a & 0x1f));
        }
        int tail = mixed + ((pivot | a) ^ pivot & 0x1f2);
        // As in gcdMix, widening before Math.abs and adding 1..256 keeps both operands positive
        // and the loop free of a zero divisor.
        long x = Math.abs((long) a) + (pivot & 0xff) + 1L;
        long y = Math.abs((long) b) + (counter & 0xff) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mix is sign-extended before the xor, so the upper 32 bits of the result follow
        // its sign.
        return x ^ (pivot ^ Integer.rotateLeft(counter, 18) - tail);
    }

    public long[] prefixLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644016;
        int accum = bits ^ 0x387be670;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long total = 0L;
        for (int scan = 0; scan < length; scan++) {
            int value = values[scan];
            int mixed = accum + (state - state + (state + accum) * 905);
            Integer.rotateRight(counter, value & 0x1f);
            state = counter << (mixed & 0x1f);
            int seedCopy = seed;
            accum = mixed - (mixed - seedCopy + Integer.rotateRight(mixed, seedCopy & 0x1f));
            counter += accum * accum + (accum - counter);
            for (int round = 0; round < 2; round++) {
                if (state << (round & 0x1f) > counter) {
                    state = counter + accum ^ accum << (accum & 0x1f);
                } else {
                    counter = counter - seed ^ ((accum | round) ^ accum & 0xf2);
                }
            }
            // Precedence makes this (high << 32) ^ (counter & 0xffffffffL). The mask is needed
            // because a negative counter would otherwise sign-extend to 64 bits and flip the high
            // word: counter = -1 contributes 0xffffffffL, not -1L. The packed value is subtracted
            // from the running total, so each output depends on every earlier element.
            total -= (long) (Integer.rotateLeft(counter, 9) + accum ^ state) << 32 ^ counter & 0xffffffffL;
            output[scan] = total;
        }
        return output;
    }

    public int[] histogramChars(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643883;
        int accum = reversed ^ 0x387be5eb;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        // There are eleven counters. Each scanned character adds (accum & 3) + 1, which is 1..4,
        // to one slot, so the slot totals sum to between length and 4 * length. A null or empty
        // input leaves all slots zero.
        int[] hist = new int[11];
        for (int scan = 0; scan < length; scan++) {
            safe.charAt(length - 1 - scan);
            counter += state - counter + (seed ^ counter);
            int mixed = state ^ state;
            for (int round = 2; round >= 0; round--) {
                if ((accum ^ round) <= 16) {
                    mixed += (seed + mixed) * 891 + (mixed >>> (counter & 0x1f));
                } else {
                    counter ^= seed + mixed;
                }
            }
            int shift = accum & 0x1f;
            if (Integer.rotateLeft(mixed, shift) > accum) {
                mixed = mixed + counter - (seed + accum);
                counter += (accum + accum) * 593;
            } else {
                accum -= (mixed >>> shift) + (counter - seed);
            }
            state = mixed + ((Integer.reverseBytes(seed) ^ accum) + (Integer.reverse(mixed) ^ mixed));
            accum = Integer.rotateLeft(accum, state & 0x1f) - Integer.rotateRight(counter, accum & 0x1f);
            // The sign bit is cleared before % 11, so the index stays in 0..10.
            hist[((Integer.rotateLeft(counter, 9) + accum ^ state) & 0x7fffffff) % 11] += (accum & 3) + 1;
        }
        return hist;
    }

    public int[] histogramTwelve(String value) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947644302;
        int accum = swapped ^ 0x387be78e;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        int[] hist = new int[12];
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            int sum = state + accum;
            int branch = sum * 715 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        counter ^= (seed + accum) * 589 - (Integer.bitCount(counter) ^ state);
                    } else {
                        state = sum * 955;
                    }
                } else {
                    state += (accum | counter) ^ accum & 0x253;
                }
            } else {
                accum ^= counter + ch - (accum - ch);
            }
            int mixed = (state | counter) ^ counter & 0x223;
            int seedCopy = seed;
            int folded = mixed ^ (counter ^ seedCopy) - ((counter | counter) ^ counter & 0x28);
            state = folded ^ (accum << (ch & 0x1f) ^ (accum ^ folded));
            counter += counter - accum ^ state >>> (state & 0x1f);
            accum -= (counter >> (seedCopy & 0x1f)) + (state + state) * 723;
            // The sign bit is cleared before % 12, so the index stays in 0..11. Each step adds
            // 1..4.
            hist[((Integer.rotateLeft(counter, 14) ^ state ^ accum) & 0x7fffffff) % 12] += (accum & 3) + 1;
        }
        return hist;
    }

    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644395;
        int accum = bits ^ 0x387be7eb;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] copy = new int[length];
        for (int scan = 0; scan < length; scan++) {
            int element = values[scan];
            counter += counter + counter;
            int seedMix = seed ^ counter;
            int doubled = counter + counter;
            state = state + (seedMix ^ doubled) - (counter * element ^ (Integer.reverse(counter) ^ accum));
            int local = accum + (accum - element);
            for (int round = 0; round < 2; round++) {
                int step = local + (counter + element) * 855;
                local = step - (counter + step ^ doubled * 639);
            }
            accum = local - (local << (counter & 0x1f));
            // As in sortInts, the returned array holds sorted mixed values, not the inputs.
            copy[scan] = Integer.rotateLeft(counter, 15) ^ state ^ accum;
        }
        for (int scan = 0; scan < copy.length; scan++) {
            int best = scan;
            for (int inner = scan + 1; inner < copy.length; inner++) {
                if (descending ? copy[inner] > copy[best] : copy[inner] < copy[best]) {
                    best = inner;
                }
            }
            int tmp = copy[scan];
            copy[scan] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    public String mixChars(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947643577;
        int accum = bits ^ 0x387be4b9;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            state ^= state - safe.charAt(scan);
            int mixed = counter - state - (state + accum) * 367;
            accum += (seed | accum) ^ accum & 0x318;
            int folded = mixed - (state + mixed ^ Integer.rotateRight(state, mixed & 0x1f));
            for (int round = 0; round < 2; round++) {
                accum = accum - state - (accum + state);
            }
            counter = folded - (seed * state ^ ((folded | state) ^ folded & 0x21e));
            for (int round = 0; round < 3; round++) {
                int base = accum ^ (accum ^ state);
                int seedCopy = seed;
                accum = (base ^ seedCopy) - (base + seedCopy);
            }
            // Masking to 0x3f and adding 32 maps each step to a char in 32..95, space through
            // underscore. The output is printable ASCII with the same length as the scanned input.
            out.append((char) (((Integer.rotateLeft(counter, 2) + accum ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public String encodeChars(String value) {
        int reversed = Integer.reverse(seed);
        int counter = 947643946;
        int accum = reversed ^ 0x387be62a;
        String safe = (value == null) ? "" : value;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int ix = 0; ix < limit; ix++) {
            char ch = safe.charAt(ix);
            // The two xors with accum cancel, so local equals Integer.reverseBytes(ch). The char's
            // low byte lands in bits 24..31 and its high byte in bits 16..23.
            int local = accum ^ (Integer.reverseBytes(ch) ^ accum);
            int mixed = Integer.reverseBytes(ch) ^ counter ^ Integer.rotateRight(counter, counter & 0x1f);
            counter += ch ^ mixed ^ counter >> (local & 0x1f);
            accum = local - (local - mixed + ((counter | counter) ^ counter & 0x158));
            for (int iter = 0; iter < 2; iter++) {
                if ((mixed + mixed) * 413 < counter) {
                    mixed = (mixed ^ mixed) - (mixed >> (seed & 0x1f));
                } else {
                    counter -= counter * accum + (counter >>> (accum & 0x1f));
                }
            }
            // The output range is the same 32..95, one char per input char.
            out.append((char) (((Integer.rotateLeft(counter, 1) - accum ^ mixed) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long gcdFold(int a, int b) {
        int state = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643990;
        int accum = Integer.rotateRight(swapped ^ 0x387be656, seed & 0x1f) - ((state | a) ^ state & 0x2f);
        int shift = state * accum + (accum & 0x116 ^ (accum | a));
        for (int scan = 1; scan >= 0; scan--) {
            if (counter - scan < scan) {
                counter ^= state ^ a ^ counter - state;
            } else {
                shift += state * state + Integer.rotateLeft(counter, scan & 0x1f);
            }
        }
        int[] offsets = new int[3];
        int seedCopy = seed;
        int folded = state - seedCopy ^ counter + counter;
        offsets[0] = seedCopy * counter;
        offsets[1] = counter >> (shift & 0x1f);
        offsets[2] = Integer.rotateLeft(counter, counter & 0x1f);
        for (int scan = 0; scan < 3; scan++) {
            shift -= folded >>> (offsets[scan] & 0x1f);
        }
        int secondary = Integer.reverseBytes(seed) ^ counter;
        // Widening before Math.abs plus an offset of 1..256 keeps both Euclid operands positive.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (secondary & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (folded ^ Integer.rotateLeft(secondary, 1) ^ shift);
    }

    public int findLastIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int shift = 947644038;
        int counter = bits ^ 0x387be686;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        int position = -1;
        for (int scan = 0; scan < scanCount; scan++) {
            int element = values[scan];
            if (Integer.rotateRight(state, 1) == 29) {
                shift ^= state >> (counter & 0x1f) ^ (seed + counter) * 817;
            } else {
                state = (state >>> (shift & 0x1f)) + (state + state);
            }
            int diff = state ^ (Integer.lowestOneBit(element) ^ counter);
            state = diff - (shift - counter + (counter - diff));
            counter += shift + counter - (state + counter);
            shift += (shift >>> (state & 0x1f)) - (counter + counter);
            // position is overwritten on every match, so the last matching index among the first
            // 32 wins. The target is compared with the mixed value, not with the element. The
            // result is -1 for no match or for null or empty input.
            if ((Integer.rotateLeft(shift, 16) ^ state ^ counter) == target) {
                position = scan;
            }
        }
        return position;
    }

    public String hashChars(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644032;
        int accum = bits ^ 0x387be680;
        String safe = (value == null) ? "" : value;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int ix = 0; ix < limit; ix++) {
            char ch = safe.charAt(ix);
            int seedCopy = seed;
            int shift = accum - (accum >> (seedCopy & 0x1f));
            int mixed;
            if (counter - ch > shift) {
                mixed = ((counter + state) * 269 ^ shift * ch ^ shift) - state * state;
            } else {
                mixed = state - (shift - counter + counter * ch);
            }
            accum = shift - ((mixed | ch) ^ mixed & 0x2cd);
            int chShift = ch & 0x1f;
            counter = ch * mixed ^ mixed >>> chShift;
            state = (mixed ^ counter - accum + (seedCopy ^ counter)) - (counter >>> chShift);
            // Each char lies in 32..95, and the output length equals the scanned length.
            out.append((char) (((Integer.rotateLeft(counter, 9) ^ state ^ accum) & 0x3f) + 32));
        }
        return out.toString();
    }

    public double[] scaleByMix(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947644355;
        int accum = swapped ^ 0x387be7c3;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[scanCount];
        for (int scan = 0; scan < scanCount; scan++) {
            int segment = (int) Double.doubleToLongBits(values[scan]);
            int shift = accum - (Integer.rotateRight(counter, counter & 0x1f) + (Integer.reverseBytes(state) ^ accum));
            int idx = counter - ((state + counter) * 243 - shift * shift);
            state -= idx + idx;
            accum = shift - (Integer.reverseBytes(seed) ^ idx);
            int seedCopy = seed;
            counter = idx ^ ((state | seedCopy) ^ state & 0x30a) + (idx ^ seedCopy);
            if ((accum ^ accum) >= accum) {
                int local = counter ^ state - segment - (state - counter);
                counter = local + seedCopy * local;
            } else {
                state ^= Integer.highestOneBit(state) ^ accum;
            }
            // The multiplier is 1..128 and the divisor at least 1, as in scaleDoubles, so the
            // divisor is never zero.
            output[scan] = values[scan] * (((Integer.rotateLeft(counter, 30) ^ state ^ accum) & 0x7f) + 1.0)
                    / (Math.abs((double) accum) + 1.0);
        }
        return output;
    }

    public Map<String, String> prefixMapKeysTrim(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int helped = 947643555;
        int counter = reversed ^ 0x387be4a3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. The result is always a new LinkedHashMap that follows the
        // input's iteration order.
        if (values == null) return out;
        String safe = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" build
            // identical output keys.
            String origKey = String.valueOf(entry.getKey());
            int code = origKey.hashCode();
            int branch = (Integer.lowestOneBit(code) ^ helped) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        if (branch == 3) {
                            counter = (counter + counter) * 143 - (counter & 0x15a ^ (counter | helped));
                        } else {
                            step = counter >>> (counter & 0x1f);
                            helped ^= step;
                        }
                    } else {
                        step = (counter ^ counter) + (seed + helped) * 359;
                        helped ^= step;
                    }
                } else {
                    counter -= (state + helped) * 25 + (counter << (code & 0x1f));
                }
            } else {
                counter = state >>> (counter & 0x1f) ^ ((seed | state) ^ state & 0x2f);
            }
            int region = helped + (helped + counter + (counter >> (counter & 0x1f)));
            int folded = counter ^ state - region;
            int[] factors = {state * code, (seed + state) * 145, state ^ state};
            for (int round = 0; round < 3; round++) {
                state = (Integer.highestOneBit(factors[round]) ^ folded) + factors[round] * region;
            }
            helped = region + (Integer.rotateLeft(state, code & 0x1f) - (Integer.bitCount(code) ^ folded));
            counter = folded + (Integer.lowestOneBit(seed) ^ folded);
            state += ((state | state) ^ state & 0x1b9) + Integer.rotateLeft(helped, seed & 0x1f);

            // Each key becomes prefix + original key + the unpadded lowercase hex of the mix, one
            // to eight characters. If two entries build the same key, put keeps the later value at
            // the earlier position. A null value is stored as "null".
            out.put(safe
                    + origKey
                    + Integer.toHexString(Integer.rotateLeft(helped, 13) ^ state ^ counter),
                String.valueOf(entry.getValue()));
        }
        return out;

    }
    
    public int[] histogramIndexes(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643572;
        int accum = reversed ^ 0x387be4b4;
        String safe = (value == null) ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[11];
        for (int ix = 0; ix < limit; ix++) {
            // Characters are read from the end of the scanned prefix backward.
            char ch = safe.charAt(limit - 1 - ix);
            int shift = state & 0x1f;
            int mixed = (accum >> shift >= counter
                    ? counter + (accum >> (accum & 0x1f))
                    : counter ^ (accum + state) * 695 + accum)
                    + ((Integer.reverseBytes(state) ^ state) - (seed + accum) * 651);
            int scaled = mixed + mixed * ch;
            if (accum - accum == 7) {
                int local = scaled - ((Integer.lowestOneBit(ch) ^ state) - (scaled - scaled));
                scaled = local & 0x202 ^ (seed | local) ^ ((accum | state) ^ accum & 0xc);
            } else {
                accum += Integer.rotateRight(scaled, accum & 0x1f);
            }
            counter = scaled ^ Integer.rotateLeft(scaled, seed & 0x1f);
            accum = (accum >>> shift) + (counter + counter) * 793;
            int spread = (accum & 3) + 1;
            int lane = Integer.rotateLeft(counter, 6) - accum ^ state;
            // Clearing the sign bit keeps the slot in 0..10. spread adds 1..4 per character.
            hist[(lane & 0x7fffffff) % 11] += spread;
        }
        return hist;
    }

    public int mixTransformed(int value) {
        // A new IntScrambler is created on every call. Its result, not value itself, is mixed with
        // seed, so the output depends on that class too.
        int transformed = new IntScrambler().scramble(value);
        int state = seed ^ transformed;
        int accum = Integer.reverse(state) ^ 0x387be72f;
        int counter = 947644207 - (947644207 - state ^ (state + accum) * 967) - (Integer.lowestOneBit(seed) ^ accum);
        int product = counter * accum;
        int diff = state - product;
        int mixed = diff - (Integer.rotateLeft(diff, transformed & 0x1f) - Integer.rotateLeft(diff, diff & 0x1f));
        int sum = accum + product;
        int folded = mixed + (sum * mixed - (seed + sum) * 775);
        return Integer.rotateLeft(counter, 20) - (sum + (folded >> (counter & 0x1f))) ^ folded;
    }

    public List<String> splitToList(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643720;
        int accum = reversed ^ 0x387be548;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            state = state - accum ^ (accum ^ ch);
            int mixed;
            if (((counter | accum) ^ counter & 0x239) > 20) {
                counter -= ((counter | state) ^ counter & 0xfe) - (accum << (ch & 0x1f));
                mixed = accum + (Integer.highestOneBit(counter) ^ counter);
            } else {
                mixed = accum - (accum * ch + (seed + state) * 995);
            }
            int[] offsets = new int[3];
            accum = mixed ^ (state + ch) * 813;
            counter ^= accum >> (state & 0x1f);
            offsets[0] = state * counter;
            offsets[1] = state + accum;
            offsets[2] = accum - accum;
            for (int round = 0; round < 3; round++) {
                accum ^= state - state + Integer.rotateLeft(state, offsets[round] & 0x1f);
            }
            current.append(ch);
            if (((Integer.rotateLeft(counter, 30) + accum ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        // The list returned is the same ArrayList built here, so callers may change it.
        return parts;
    }

    public Map<Integer, List<Integer>> groupIntsEleven(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947643782;
        int accum = bits ^ 0x387be586;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            int value = values[scan];
            for (int round = 4; round > 0; round--) {
                if (accum >>> (seed & 0x1f) >= 13) {
                    counter -= (accum + value) * 913 + Integer.rotateLeft(accum, state & 0x1f);
                } else {
                    state -= Integer.rotateLeft(accum, round & 0x1f);
                }
            }
            int sum = counter + value;
            int product = (accum + sum) * state;
            int mixed = (product ^ product << (state & 0x1f))
                    + (Integer.reverse(seed) ^ state ^ state >> (counter & 0x1f));
            int seedCopy = seed;
            if (state + seedCopy >= 18) {
                accum = seedCopy * counter + Integer.rotateLeft(mixed, value & 0x1f);
                state -= sum * 181 + (Integer.bitCount(seed) ^ state);
            } else {
                accum = mixed ^ mixed + value - (mixed ^ state);
            }
            // The sign bit is cleared before % 11, which gives buckets 0..10 in first-use order.
            int bucket = ((Integer.rotateLeft(counter, 12) - accum ^ state) & 0x7fffffff) % 11;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            group.add(value ^ accum);
        }
        return buckets;
    }

    public List<String> chunkToList(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644432;
        int accum = bits ^ 0x387be810;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            int mixed = accum - (Integer.highestOneBit(accum) ^ state) >>> (state & 0x1f);
            state += mixed & 0x1ac ^ (mixed | ch) ^ Integer.rotateRight(mixed, mixed & 0x1f);
            Integer.rotateRight(state, ch & 0x1f);
            accum = counter - state;
            counter = accum >> (state & 0x1f);
            current.append(ch);
            // A part ends when the low three bits of the mix are zero. The list is returned as
            // built.
            if (((Integer.rotateLeft(counter, 9) - accum ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    public Map<String, Integer> countSuffixed(String[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643711;
        int accum = swapped ^ 0x387be53f;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            String value = values[scan];
            int code = (value == null) ? 0 : value.hashCode();
            int mixed = state + (seed ^ counter ^ counter << (state & 0x1f));
            int blend = accum ^ counter;
            int reversedMix = Integer.reverse(counter) ^ counter;
            int seedCopy = seed;
            int scaled = reversedMix + (counter + seedCopy) * 923;
            accum = blend & 0x271 ^ (blend | code) ^ (scaled ^ seedCopy);
            int cleared = scaled ^ scaled;
            if (cleared >= code) {
                counter = ((mixed | accum) ^ mixed & 0x3a0) + cleared;
                accum ^= (mixed + mixed) * 997;
            } else {
                counter = scaled - (Integer.bitCount(mixed) ^ scaled);
            }
            state = mixed - (counter - counter);
            String raw = values[scan];
            // The key is the trimmed text plus a one- or two-char hex suffix in 0..1f, so
            // different inputs can share a key and a tally.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(counter, 9) ^ state ^ accum) & 0x1f);
            Integer prior = counts.get(key);
            int tally = 1;
            if (prior != null) {
                tally = 1 + prior.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    public int blendPair(int a, int b) {
        int state = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947644427;
        int accum = swapped ^ 0x387be80b;
        int mixed = accum ^ accum + 947644427;
        int local = state ^ mixed * mixed;
        int pivot = mixed - (seed * local + (local + a) * 557);
        for (int round = 2; round >= 0; round--) {
            if ((pivot + round) * 839 != 31) {
                local ^= Integer.rotateRight(local, a & 0x1f);
            } else {
                counter += Integer.lowestOneBit(local) ^ pivot ^ (Integer.highestOneBit(pivot) ^ local);
            }
        }
        int result = pivot - ((seed | pivot) ^ pivot & 0x3de ^ (local ^ local));
        int shift = local & 0x1f;
        int branch = Integer.rotateRight(counter, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        result = result & 0x11e ^ (result | local);
                    } else {
                        result = counter - result - Integer.rotateRight(result, shift);
                    }
                } else {
                    counter -= Integer.lowestOneBit(a) ^ result ^ result << (seed & 0x1f);
                }
            } else {
                local = seed ^ counter ^ result * result;
            }
        } else {
            counter -= result - result + (counter - a);
        }
        return Integer.rotateLeft(counter, 19) + result ^ local;
    }

    public String scrambleChars(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643678;
        int accum = reversed ^ 0x387be51e;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            int mixed = (accum ^ state) + (Integer.highestOneBit(state) ^ accum);
            int rotated = Integer.rotateRight(counter, accum & 0x1f);
            int branch = rotated & 3;
            if (branch != 0) {
                if (branch == 1) {
                    counter -= counter * mixed;
                } else if (branch != 2) {
                    accum = (Integer.reverse(counter) ^ mixed) - (accum + seed) * 57;
                } else {
                    int step = mixed + mixed;
                    mixed ^= step;
                }
            } else {
                int step = (counter >>> (seed & 0x1f)) - (Integer.highestOneBit(ch) ^ mixed);
                mixed ^= step;
            }
            state = mixed + ((seed | accum) ^ accum & 0x2a4);
            accum += Integer.rotateLeft(counter, ch & 0x1f) ^ ch + counter;
            counter = ((accum | state) ^ accum & 0x153)
                    + ((counter ^ accum) - ((counter | state) ^ counter & 0x22a) ^ counter);
            for (int round = 2; round >= 0; round--) {
                if (accum << (round & 0x1f) < 4) {
                    accum += (counter >>> (seed & 0x1f)) + (state ^ state);
                } else {
                    state = state * counter + Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            out.append((char) (((Integer.rotateLeft(counter, 18) - accum ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long gcdBlend(int a, int b) {
        int state = a ^ b ^ seed;
        Integer.bitCount(state);
        int accum = Integer.reverseBytes(947644295) ^ 0x387be787;
        int seedCopy = seed;
        int mixed = accum ^ state + seedCopy;
        int branch = state * mixed & 3;
        int folded;
        if (branch != 0) {
            if (branch != 1) {
                folded = state + (Integer.reverse(seedCopy) ^ mixed);
            } else {
                int offset = 947643394;
                folded = state ^ offset;
            }
        } else {
            int offset = Integer.rotateRight(947644295, seedCopy & 0x1f) + (state + 947644295);
            folded = state ^ offset;
        }
        int pivot = folded - (Integer.highestOneBit(947644295) ^ 0x387be787);
        int secondary = 0x387be787 ^ (seed + mixed) * 467;
        int shifted = pivot >>> (mixed & 0x1f);
        int shift = shifted & 0x1f;
        int tail;
        if (secondary >> shift <= pivot) {
            secondary -= Integer.rotateRight(shifted, shift);
            tail = shifted - (Integer.rotateLeft(secondary, pivot & 0x1f) ^ Integer.rotateLeft(pivot, seed & 0x1f));
        } else {
            tail = shifted + (shifted + shifted) * 579;
        }
        // Widening before Math.abs and adding 1..256 keeps both operands positive.
        long x = Math.abs((long) a) + (pivot & 0xff) + 1L;
        long y = Math.abs((long) b) + (secondary & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (pivot ^ Integer.rotateLeft(secondary, 15) ^ tail);
    }

    public long gcdShift(int a, int b) {
        int state = a ^ b ^ seed;
        int accum = Integer.reverseBytes(state) ^ 0x387be4a3;
        int counter = 947643555 - (state - seed);
        Integer.reverse(state);
        for (int round = 0; round < 3; round++) {
            // Because accum - accum is zero, each pass computes accum -= state + accum, which
            // leaves accum equal to -state. Repeating the pass yields the same value.
            accum -= accum - accum ^ state + accum;
        }
        int mixed = counter + (Integer.highestOneBit(counter) ^ accum);
        int secondary = mixed - (mixed >> (a & 0x1f));
        // Both operands are at least 1, so the Euclid loop ends with x as their common divisor.
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (secondary & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (state ^ Integer.rotateLeft(secondary, 28) ^ accum);
    }

    public long gcdRotate(int a, int b) {
        int state = a ^ b ^ seed;
        int reversed = Integer.reverse(state);
        int counter = 947644264;
        int accum = reversed ^ 0x387be768;
        for (int round = 2; round > 0; round--) {
            int seedCopy = seed;
            counter += state - seedCopy + (accum + counter);
            accum -= seedCopy + counter ^ (counter ^ round);
        }
        int mixed = counter ^ (state + accum) * 113;
        int pivot = accum + (mixed - accum - (accum + mixed) * 551);
        int cleared = pivot ^ pivot;
        Integer.bitCount(state);
        for (int round = 0; round < 2; round++) {
            state -= cleared;
        }
        int secondary = mixed + (Integer.bitCount(mixed) ^ pivot ^ pivot + pivot);
        // The same positive-operand rule holds here.
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (secondary & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (state ^ Integer.rotateLeft(secondary, 28) - pivot);
    }

    public long packLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643938;
        int accum = reversed ^ 0x387be622;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        for (int scan = 0; scan < scanCount; scan++) {
            long lane = values[scan];
            // The 64-bit lane is folded to 32 bits by xoring its halves. Lanes whose halves are
            // swapped, such as 0x0000000100000002 and 0x0000000200000001, both fold to 3.
            int folded = (int) (lane ^ lane >>> 32);
            int seedCopy = seed;
            counter += (accum | seedCopy) ^ accum & 0x323;
            state = state - ((accum + folded) * 251 - (accum >>> (folded & 0x1f))) ^ (seedCopy ^ counter);
            for (int round = 0; round < 1; round++) {
                int shift = counter & 0x1f;
                accum += (accum + state) * 861 + Integer.rotateRight(counter, shift);
                counter += state << shift;
            }
        }
        // The low word is counter masked to 32 bits. The high word is the mix, shifted after
        // widening.
        return (long) (Integer.rotateLeft(counter, 27) + accum ^ state) << 32 ^ counter & 0xffffffffL;
    }

    public int twistPair(int a, int b) {
        int state = b ^ a ^ seed;
        int reversed = Integer.reverse(state);
        int counter = 947643529;
        int accum = reversed ^ 0x387be489;
        for (int round = 0; round < 3; round++) {
            if (counter - round < round) {
                counter += state + accum;
            } else {
                counter -= state << (counter & 0x1f);
            }
        }
        int mixed = counter - (counter >>> (state & 0x1f));
        int product = a * state - seed * mixed ^ mixed;
        return Integer.rotateLeft(product + (state >>> (product & 0x1f) ^ accum - accum), 9)
                - (accum ^ accum - state + accum * accum) ^ state;
    }

    public long gcdScramble(int a, int b) {
        int state = a ^ b ^ seed;
        int accum = Integer.bitCount(state) ^ 0x387be797;
        int pivot = 947644311 - ((state + a) * 193 - (947644311 - accum));
        int shift = a & 0x1f;
        int mixed = state + Integer.rotateLeft(accum, shift) + a;
        if ((pivot + mixed) * 361 != 4) {
            mixed ^= (pivot >> (mixed & 0x1f)) + (pivot + a) * 781;
        } else {
            accum += Integer.rotateLeft(accum, seed & 0x1f) ^ mixed * mixed;
        }
        if (pivot - pivot < 11) {
            int local = mixed ^ pivot + mixed - (accum + mixed);
            mixed = local - (pivot + local ^ accum << (seed & 0x1f));
        } else {
            accum -= Integer.rotateLeft(accum, shift);
        }
        int tail = accum - a + (pivot << (seed & 0x1f));
        // Both Euclid operands are at least 1.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (pivot & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (mixed ^ Integer.rotateLeft(pivot, 5) - tail);
    }

    public Map<Integer, List<Integer>> groupIntsThirteen(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947644023;
        int accum = swapped ^ 0x387be677;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            int value = values[scan];
            if (state - counter >= value) {
                counter ^= Integer.rotateRight(counter, counter & 0x1f) + (Integer.reverseBytes(seed) ^ counter);
                Integer.rotateRight(accum, state & 0x1f);
            } else {
                counter -= Integer.rotateRight(accum, counter & 0x1f);
            }
            int product = seed * counter;
            accum -= (accum + product) * 245;
            state = product + (Integer.reverse(counter) ^ product);
            // The sign bit is cleared before % 13, which gives buckets 0..12.
            int bucket = ((Integer.rotateLeft(counter, 19) - accum ^ state) & 0x7fffffff) % 13;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            group.add(value ^ accum);
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> groupReversedThree(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643697;
        int accum = swapped ^ 0x387be531;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            // Only the first 32 elements are taken, visited from index scanCount - 1 down to 0.
            // With 40 elements this reads indexes 31 down to 0, not the last 32.
            int value = values[scanCount - 1 - scan];
            for (int round = 0; round < 4; round++) {
                if (counter * counter <= 23) {
                    counter += Integer.highestOneBit(value) ^ state ^ (Integer.lowestOneBit(counter) ^ state);
                } else {
                    state += accum - counter - (counter << (counter & 0x1f));
                }
            }
            counter = counter - (counter - accum ^ ((state | value) ^ state & 0x3aa)) - (accum * value + (accum - seed));
            accum -= Integer.highestOneBit(state) ^ accum;
            for (int round = 0; round < 2; round++) {
                if ((state ^ state) <= round) {
                    counter += state ^ counter;
                } else {
                    counter -= (Integer.lowestOneBit(round) ^ state) + (state + round);
                }
            }
            // Only three buckets exist, 0..2, and they are listed in first-use order.
            int bucket = ((Integer.rotateLeft(counter, 30) ^ state ^ accum) & 0x7fffffff) % 3;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            group.add(value ^ accum);
        }
        return buckets;
    }

    public long[] prefixXorLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644066;
        int accum = bits ^ 0x387be6a2;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long total = 0L;
        for (int scan = 0; scan < length; scan++) {
            int value = values[scan];
            int shift = value & 0x1f;
            int mixed = counter - (state << shift);
            if (Integer.rotateLeft(state, state & 0x1f) <= value) {
                mixed = Integer.reverseBytes(seed) ^ accum;
                state = state & 0x1ce ^ (state | value) ^ ((seed | accum) ^ accum & 0x133);
            } else {
                accum -= (accum | value) ^ accum & 0x2c7 ^ mixed << (seed & 0x1f);
            }
            int[] offsets = new int[3];
            int folded = mixed + (mixed >> (accum & 0x1f) ^ (mixed ^ mixed));
            int doubled = accum + accum;
            offsets[0] = doubled;
            counter = folded + (Integer.rotateRight(folded, folded & 0x1f) ^ doubled * 725);
            offsets[1] = Integer.rotateLeft(state, shift);
            offsets[2] = counter + state;
            for (int round = 0; round < 3; round++) {
                accum -= offsets[round] + counter ^ (seed ^ state);
            }
            state ^= Integer.lowestOneBit(accum) ^ accum ^ accum * state;
            accum = accum & 0x302 ^ (value | accum) ^ state >> (accum & 0x1f);
            // Unlike prefixLongs, the running total is xored, not subtracted. Each output is the
            // xor of all packed values so far.
            total ^= (long) (Integer.rotateLeft(counter, 3) + accum ^ state) << 32 ^ counter & 0xffffffffL;
            output[scan] = total;
        }
        return output;
    }

    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644212;
        int accum = bits ^ 0x387be734;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap is used, so buckets iterate in ascending order 0..8 regardless of which was
        // used first.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            int value = values[scan];
            counter -= counter << (accum & 0x1f) ^ (seed ^ state);
            int mixed = accum + ((Integer.lowestOneBit(value) ^ counter) - (state + state) * 765);
            int product = mixed * value + (mixed ^ state);
            int pivot = state + (state * value + Integer.rotateRight(counter, counter & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (counter + round >= round) {
                    counter -= pivot + pivot ^ (Integer.highestOneBit(value) ^ pivot);
                } else {
                    product ^= (pivot | counter) ^ pivot & 0x6b;
                }
            }
            accum = (Integer.reverseBytes(counter) ^ pivot) - (counter ^ product) ^ product;
            state = pivot ^ (Integer.reverse(counter) ^ accum);
            int bucket = ((Integer.rotateLeft(counter, 16) ^ state ^ accum) & 0x7fffffff) % 9;
            List<Integer> group = buckets.computeIfAbsent(bucket, unused -> new ArrayList<>());
            group.add(value ^ accum);
        }
        return buckets;
    }

    public Map<String, Integer> tallySuffixed(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947643962;
        int accum = bits ^ 0x387be63a;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int scan = 0; scan < scanCount; scan++) {
            String value = values[scan];
            int code = (value == null) ? 0 : value.hashCode();
            int mixed = state - (Integer.rotateRight(accum, state & 0x1f) - Integer.rotateRight(counter, code & 0x1f));
            if (accum >>> (counter & 0x1f) <= counter) {
                counter -= (Integer.reverseBytes(mixed) ^ accum) + (accum + counter) * 17;
            } else {
                mixed -= Integer.rotateRight(mixed, seed & 0x1f);
            }
            int folded = mixed ^ (Integer.lowestOneBit(mixed) ^ counter);
            state = folded + (folded - folded);
            String raw = values[scan];
            String trimmed = (raw == null) ? "" : raw.trim();
            int tally = 1;
            // The key is the trimmed text plus a hex suffix in 0..1f. A null entry uses the empty
            // base.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(counter, 1) + accum ^ state) & 0x1f);
            Integer prior = counts.get(key);
            if (prior != null) {
                tally = 1 + prior.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    public int[] histogramThirteen(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644340;
        int accum = bits ^ 0x387be7b4;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        int[] hist = new int[13];
        for (int scan = 0; scan < length; scan++) {
            // Characters are read from the end backward. Each adds 1..4 to one of 13 slots.
            char ch = safe.charAt(length - 1 - scan);
            int mixed = state + Integer.rotateLeft(accum, accum & 0x1f);
            int seedCopy = seed;
            state = mixed ^ mixed - mixed - accum * seedCopy;
            counter -= (seedCopy + accum) * 53;
            for (int round = 0; round < 3; round++) {
                state = (state - (counter ^ ch) | accum) ^ accum & 0xc7;
            }
            hist[((Integer.rotateLeft(counter, 2) - accum ^ state) & 0x7fffffff) % 13] += (accum & 3) + 1;
        }
        return hist;
    }

    public Map<String, String> labelMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643508;
        int accum = reversed ^ 0x387be474;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safe = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String origKey = String.valueOf(entry.getKey());
            int code = origKey.hashCode();
            int seedCopy = seed;
            int mixed;
            if (accum + seedCopy >= 24) {
                state = accum * counter;
                mixed = accum + ((seedCopy | counter) ^ counter & 0xd6 ^ state);
            } else {
                mixed = accum ^ (Integer.bitCount(counter) ^ state ^ (accum + state) * 905);
            }
            int product = mixed * counter ^ counter + mixed;
            for (int round = 0; round < 4; round++) {
                int seedNow = seed;
                counter = counter - product * seedNow + (seedNow ^ state);
            }
            accum = product ^ ((product | product) ^ product & 0x343) ^ ((code + counter) * 133 ^ (counter ^ state));
            // The hex mix is appended unpadded. Entries whose built keys collide keep the later
            // value.
            out.put(safe + origKey + Integer.toHexString(Integer.rotateLeft(counter, 13) - accum ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the top-left 16×16 cells of the matrix, row by row and left to right, into one
     * long; each cell changes s, r and q, so both cell order and position matter.
     */
    public long digestMatrix(int[][] matrix) {
        int s = seed;
        int q = 0x2A980FCD;
        int r = Integer.reverseBytes(s) ^ 0x2A980FCD;
        // A null matrix gives zero rows, so the result then comes only from the seed-derived
        // starting values of q, r and s.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the state, so a null row and an empty row
            // give the same digest.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int pivot = r - ((s ^ s) - (q ^ r));
                s ^= q * v + (v + pivot);
                r = seed + s + pivot;
                // Three rounds per cell. The rotation amount is q & 31, so it stays in 0..31 even
                // when q is negative.
                int n = 3;
                do {
                    int shift = q & 31;
                    s -= (r >> shift) + Integer.rotateRight(s, shift);
                    q += (r + s) * 521;
                } while (--n > 0);
                // q is recomputed from r, so each cell's rounds start from the fresh r rather than
                // the q left by the loop.
                q = r - seed;
            }
        }
        // Java gives + higher precedence than ^, so this is (rotateLeft(q, 2) + r) ^ s.
        int mixed = Integer.rotateLeft(q, 2) + r ^ s;
        // High 32 bits hold mixed, low 32 bits hold q; masking q stops sign extension from filling
        // the high half, so the XOR acts like an OR, e.g. mixed = 1, q = -1 gives
        // 0x00000001FFFFFFFF.
        return ((long) mixed << 32) ^ ((long) q & 0xFFFFFFFFL);
    }

    /**
     * Builds a 15-slot histogram over the first 64 characters: each character adds a weight from 1
     * to 4 to one slot, so the slot totals sum to between len and 4 × len.
     */
    public int[] charHistogram(String input) {
        int s = seed;
        int q = 0x2A980FF6;
        int r = Integer.bitCount(s) ^ 0x2A980FF6;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // q -= q * c sets q to q × (1 − c), wrapping on overflow; a zero character leaves q
            // unchanged.
            q -= q * c;
            s = s - ((s + s) * 429 ^ r + r) ^ (r + seed) * 895 - (r ^ c) ^ q - r;
            // (q + q) * 59 can overflow and turn negative, so which branch runs depends on wrapped
            // values, not on magnitudes.
            if ((q + q) * 59 > r) {
                int t = r - (q + r - seed * s);
                r = t - (c * s ^ t >> (q & 31));
            } else {
                s = q - seed - (r >> (q & 31));
            }
            int h = Integer.rotateLeft(q, 10) ^ s ^ r;
            // Clearing the sign bit keeps the index in 0..14 even for negative h, e.g. h = -1
            // gives 2147483647 % 15 = 7; Math.abs would stay negative for Integer.MIN_VALUE.
            buckets[(h & Integer.MAX_VALUE) % 15] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived hash equals target,
     * or -1 if none matches. target seeds s, so it shapes the hashes as well as being compared
     * with them.
     */
    public int searchIndex(int[] data, int target) {
        int s = seed ^ target;
        int q = Integer.bitCount(s) ^ 0x2A980FD6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        // The loop never breaks, so every element advances the state and a later match replaces an
        // earlier one.
        for (int idx = 0; idx < n; idx++) {
            int x = data[idx];
            int i = 2;
            do {
                int step = s - (Integer.bitCount(x) ^ q);
                s = step + ((seed | 0x2A980FD6) ^ 0x52 ^ (step ^ seed));
            } while (--i > 0);
            for (int k = 0; k < 3; k++) {
                if ((q ^ q) >= 25) {
                    s = 0x2A980FD6 + x;
                } else {
                    s -= 0x2A980FD6 + k;
                }
            }
            int t = q + Integer.rotateRight(q, 22);
            s -= 0x2A980FD6 >> (seed & 31);
            q = t + ((Integer.lowestOneBit(seed) ^ s) - (0x2A980FD6 ^ t));
            // h depends only on the state after this element, so the result for an element depends
            // on all elements before it.
            int h = Integer.rotateLeft(0x2A980FD6, 5) ^ s ^ q;
            if (h == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Passes value through a new MixDigest instance's iterateMix and then mixes that result with
     * seed; the final value depends on whatever iterateMix returns.
     */
    public int mixWithIntMixer(int value) {
        int mixed = new MixDigest().iterateMix(value);
        int t = seed ^ mixed;
        int s = Integer.bitCount(t) ^ 0x2A98126A;
        // shift is taken from the low five bits of mixed, so it is in 0..31 and reused for both
        // the signed and unsigned shifts below.
        int shift = mixed & 31;
        int q = s - (t - mixed + (t >> shift));
        int pivot = 0x2A98126A + (q >>> shift);
        // Parsed as (t + pivot) ^ (pivot >>> (q & 31)).
        int mix = t + pivot ^ pivot >>> (q & 31);
        int r = pivot + (q - mixed);
        for (int i = 0; i < 3; i++) {
            q = mix - seed - (mix + mix) * 533;
        }
        int h = r | r;
        int folded;
        if ((r & 0xCB ^ h) > 11) {
            folded = r - (h ^ r & 0xD6);
            mix -= Integer.rotateLeft(folded, mix & 31);
        } else {
            folded = q - q - (r - seed);
        }
        int tail = q + ((q + q) * 591 + (q ^ folded));
        // Three parts are combined, each on its own rotation, so no single intermediate value
        // passes through unchanged.
        return Integer.rotateLeft(folded, 24) ^ mix ^ tail;
    }

    /**
     * Groups the transformed first 32 values into up to 12 slots keyed 0..11. Values are visited
     * from the last one back to the first, so each slot's list holds them in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int q = 0x2A98102E;
        int r = Integer.bitCount(seed) ^ 0x2A98102E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps the slot keys in ascending order; a slot appears only once a value has
        // landed in it, so null or empty input returns an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads from the end: with n = 3, idx 0, 1, 2 take values[2], values[1], values[0].
            int p = values[n - 1 - idx];
            int match = ((r | q) ^ r & 0x2C5) + (q ^ r);
            q = match - (Integer.rotateLeft(r, match & 31) - ((match | p) ^ match & 0x375));
            int low = r ^ Integer.lowestOneBit(seed);
            int h = q - seed + Integer.rotateRight((q + r) * 381, 1);
            r = low - ((q | q) ^ q & 0x1A0);
            // Masking with 0x7fffffff makes bucket non-negative, so bucket % 12 is always in
            // 0..11.
            int bucket = (Integer.rotateLeft(q, 23) - r ^ h) & 0x7fffffff;
            int slot = bucket % 12;
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            // The stored number is the value XORed with the just-updated r, not the original
            // value.
            list.add(p ^ r);
        }
        return buckets;
    }

    /**
     * Maps the first 32 bytes to the same number of output bytes. Each output byte depends on key,
     * seed, that input byte and every earlier byte through the carried state. Null input returns
     * an empty array.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int s = key ^ seed;
        int r = 0x2A981035;
        int q = Integer.bitCount(s) ^ 0x2A981035;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t = 2;
            while (t > 0) {
                t--;
                // >> binds tighter than <, so this compares s shifted right by t with s itself; t
                // is 1 and then 0 in this loop.
                if (s >> (t & 31) < s) {
                    q -= Integer.rotateRight(r, r & 31);
                } else {
                    s -= r * r - ((r | s) ^ r & 0x385);
                }
            }
            int[] vals = new int[3];
            // b is a signed byte, so values from 0x80 up enter the mix as negative numbers.
            int u = s + ((r ^ s) + (q + b) * 859);
            vals[0] = Integer.lowestOneBit(r) ^ r;
            vals[1] = Integer.highestOneBit(seed) ^ u;
            vals[2] = q * r;
            for (int j = 0; j < 3; j++) {
                q ^= ((vals[j] | u) ^ u & 0x34D) - (r ^ u);
            }
            q -= seed + q;
            // Parsed as bitCount(r) ^ u ^ (u + q).
            int z = Integer.bitCount(r) ^ u ^ u + q;
            s = z >>> (u & 31);
            r = z ^ Integer.rotateLeft(s, b & 31) + (q + s);
            // The cast keeps only the low 8 bits of (rotateLeft(r, 27) - q) ^ s.
            out[i] = (byte) (Integer.rotateLeft(r, 27) - q ^ s);
        }
        return out;
    }

    /**
     * Counts labels under keys formed from the trimmed label plus a hex suffix from 0 to 1f
     * derived from the running state. Equal labels at different positions can land under different
     * keys, and distinct labels can meet under one key; for example "a" with suffix 10 and "a1"
     * with suffix 0 both give "a10".
     */
    public Map<String, Integer> countEntries(String[] labels) {
        int s = seed;
        int q = 0x2A98136F;
        int r = Integer.bitCount(s) ^ 0x2A98136F;
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        // LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            int hash;
            // A null label hashes as 0 and contributes an empty prefix through blank.
            if (label == null) {
                hash = 0;
            }
            else {
                hash = label.hashCode();
            }
            // Parsed as (q + r) ^ (q - hash).
            q = q + r ^ q - hash;
            int t = 3;
            do {
                if (Integer.rotateLeft(q, s & 31) < r) {
                    q += s - s - (s + q) * 769;
                } else {
                    r = Integer.highestOneBit(s) ^ s ^ seed + s;
                }
                t--;
            } while (t > 0);
            int u = r + (s + q);
            // >>> fills with zeros while >> copies the sign bit, so the two halves of this sum
            // differ for negative inputs.
            s = (s >>> (seed & 31)) + (q >> (hash & 31));
            r = u - u;
            // The mask leaves five bits, so the suffix is one or two lowercase hex digits with no
            // padding.
            String key = blank(label) + Integer.toHexString((Integer.rotateLeft(q, 10) - r ^ s) & 0x1F);
            Integer prev = counts.get(key);
            // First sighting stores 1, later ones add 1, so the values sum to the number of labels
            // processed.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Same key scheme as countEntries, but with different state updates, so the same labels can be
     * grouped under different suffixes.
     */
    public Map<String, Integer> countKeys(String[] labels) {
        int s = seed;
        int q = 0x2A981198;
        int r = Integer.bitCount(s) ^ 0x2A981198;
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            int hash;
            if (label == null) {
                hash = 0;
            }
            else {
                hash = label.hashCode();
            }
            q = (q | r) ^ r & 0x3CB;
            // Rotating by hash & 31 lets label content choose the rotation amount.
            r = Integer.rotateLeft(r, hash & 31);
            s -= (seed + r) * 887;
            int t = 2;
            do {
                r -= s * r + (s + hash) * 463;
                // Parsed as q -= (r - seed) ^ (q >> (q & 31)).
                q -= r - seed ^ q >> (q & 31);
                t--;
            } while (t > 0);
            String key = blank(label) + Integer.toHexString((Integer.rotateLeft(q, 24) - r ^ s) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Produces one running total per value among the first 32: each step subtracts a 64-bit mixed
     * value from a long sum, so acc[i] - acc[i-1] is minus that step's mix, e.g. a first mix of 5
     * gives acc[0] = -5.
     */
    public long[] cumulativeHashes(int[] input) {
        int s = seed;
        int q = 0x2A9811E5;
        int r = Integer.reverse(s) ^ 0x2A9811E5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] acc = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // Parsed as r ^ (q << (s & 31)).
            int x = r ^ q << (s & 31);
            for (int j = 0; j < 2; j++) {
                int seedLocal = s + q * s;
                s = seedLocal - Integer.rotateLeft(seedLocal, seedLocal & 31);
            }
            s += Integer.rotateRight(s, value & 31) + (x + q);
            r = x + (value ^ x);
            q = s * r - (q ^ Integer.bitCount(s));
            int mixed = Integer.rotateLeft(q, 28) ^ s ^ r;
            // The long sum wraps silently on overflow, as Java long arithmetic does.
            sum -= (((long) mixed) << 32) ^ (((long) q) & 0xFFFFFFFFL);
            acc[i] = sum;
        }
        return acc;
    }

    /**
     * Third label counter: same trimmed-label-plus-hex-suffix keys and first-seen order, but the
     * suffix comes from the low five bits of a different mix.
     */
    public Map<String, Integer> countHashed(String[] labels) {
        int s = seed;
        int q = 0x2A980FE5;
        int r = Integer.reverse(s) ^ 0x2A980FE5;
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            int hash;
            if (label == null) {
                hash = 0;
            }
            else {
                hash = label.hashCode();
            }
            // Parsed as q + ((r - seed) ^ (r >> (q & 31))).
            int tmp = q + (r - seed ^ r >> (q & 31));
            s ^= r - seed;
            q = Integer.rotateLeft(r, hash & 31) - (tmp + tmp) * 77;
            int t = 4;
            do {
                // t runs 4, 3, 2, 1, so lowestOneBit(t) takes the values 4, 1, 2, 1.
                if ((Integer.lowestOneBit(t) ^ r) <= 20) {
                    r ^= Integer.rotateLeft(r, q & 31) ^ (r + hash) * 51;
                } else {
                    r = s << (s & 31);
                }
            } while (--t > 0);
            // r is rebuilt from s, hash and q alone, so its value from the loop above affects the
            // key only through the earlier updates to s and q.
            r = Integer.reverse(s) ^ s ^ (hash + q) * 27;
            int mixed = Integer.rotateLeft(q, 24) ^ s ^ r;
            String key = blank(label) + Integer.toHexString(mixed & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds a 13-slot histogram over the first 64 characters, adding 1 to 4 per character as
     * charHistogram does.
     */
    public int[] charBuckets(String input) {
        int s = seed;
        int q = 0x2A9811D3;
        int r = Integer.reverse(s) ^ 0x2A9811D3;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            Integer.lowestOneBit(q);
            Integer.reverse(s);
            // Both shift amounts are masked to 0..31, so Java's shift-count wrap never comes into
            // play.
            q = (s >> (c & 31)) - (s << (r & 31));
            r -= Integer.lowestOneBit(c) ^ q;
            s -= ((c | s) ^ s & 0x5F) + (s >> (q & 31));
            int h = Integer.rotateLeft(q, 27) - r ^ s;
            // Clearing the sign bit before % 13 keeps the index in 0..12.
            buckets[(h & Integer.MAX_VALUE) % 13] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Normalizes a label for use as a key prefix: null becomes the empty string, and otherwise
     * leading and trailing whitespace and control characters are removed by trim.
     */
    private static String blank(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Pure function of value and seed. The first branch picks how r and k start, and four passes
     * then adjust r or n before the final fold.
     */
    public int hashInt(int value) {
        int q = seed ^ value;
        int k = Integer.bitCount(q) ^ 0x2A98124A;
        int r;
        // Signed comparison: whether k ^ value exceeds value depends on the sign and high bits
        // that k flips.
        if ((k ^ value) > value) {
            k = 0x2A98124A << (seed & 31);
            r = (0x2A98124A + value) * 787;
        } else {
            r = 0x2A98124A - (0 - k * 0x2A98124A);
        }
        // Parsed as k ^ (((seed | k) ^ (k & 0x306)) + rotateLeft(q, q & 31)).
        int n = k ^ ((seed | k) ^ k & 0x306) + Integer.rotateLeft(q, q & 31);

        int pass = 4;
        do {
            if (r + n <= 20) {
                r ^= q;
            } else {
                n = q * q;
            }
            pass--;
        } while (pass > 0);

        // n & 31 doubles as the unsigned shift amount, so u keeps 32 - (n & 31) of n's high bits.
        int u = n >>> (n & 31);
        int w = q + (n + r + (n - r)) ^ ((u | value) ^ u & 0x34F) + (Integer.lowestOneBit(seed) ^ u);
        return Integer.rotateLeft((r + value) * 879, 25) - u ^ w;
    }

    /**
     * Re-keys the source map in iteration order as prefix + key + the hex of a state-derived int,
     * storing each value's string form. The state changes on every entry, so equal key names in
     * different positions get different tags.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> source, String prefix) {
        int s = seed;
        int q = 0x2A9810C0;
        int r = Integer.bitCount(s) ^ 0x2A9810C0;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            s -= Integer.bitCount(s) ^ s ^ (Integer.reverseBytes(s) ^ s);
            // Parsed as ((s | h) ^ (s & 0x2FD)) <= r, a signed comparison.
            if (((s | h) ^ s & 0x2FD) <= r) {
                s ^= Integer.rotateRight(s, q & 31);
                r += ((q | q) ^ q & 0x305) + (h + q) * 825;
            } else {
                q = (q + seed) * 309;
            }
            int m = q + Integer.rotateLeft(q, r & 31);
            int mix = (m << (s & 31)) + (r ^ Integer.reverse(m));
            // Parsed as (m << (seed & 31)) ^ (mix - m) ^ m.
            q = m << (seed & 31) ^ mix - m ^ m;
            int n = 2;
            do {
                q += mix + q;
                s -= ((mix | s) ^ mix & 0x42) - (q + mix) * 861;
            } while (--n > 0);
            r = (Integer.rotateLeft(s, seed & 31) ^ seed + s) + mix;
            // A null source returns before this loop; null keys and values appear as "null".
            String key = pre + name + Integer.toHexString(Integer.rotateLeft(q, 23) + r ^ s);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Third matrix digest: same 16×16 cap, null-row skip, left-to-right order and long packing as
     * digestMatrix, but with different state updates.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int s = seed;
        int q = 0x2A981334;
        int r = Integer.bitCount(s) ^ 0x2A981334;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int k = 3;
                do {
                    q ^= s + seed;
                    // Parsed as r ^= (seed + r); three rounds per cell.
                    r ^= seed + r;
                } while (--k > 0);
                int t = r ^ (s >> (q & 31) ^ (r + r) * 765);
                s += q ^ t ^ v;
                r = t ^ t + t;
            }
        }
        // Parsed as (rotateLeft(q, 7) - r) ^ s.
        int mixed = Integer.rotateLeft(q, 7) - r ^ s;
        return (((long) mixed) << 32) ^ (((long) q) & 0xFFFFFFFFL);
    }

    /**
     * Fourth label counter: trimmed label plus a 0..1f hex suffix, kept in first-seen order, with
     * its own state mix.
     */
    public Map<String, Integer> countSalted(String[] labels) {
        int s = seed;
        int q = 0x2A980FD9;
        int r = Integer.reverse(s) ^ 0x2A980FD9;
        int n = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            int hash;
            if (label == null) {
                hash = 0;
            }
            else {
                hash = label.hashCode();
            }
            int salt = 22;
            // The branch runs only when seed + q is exactly 22.
            if (seed + q == salt) {
                s -= s ^ hash ^ r + hash;
            } else {
                r = r - q ^ s;
            }
            int mix = q ^ r + q + (s - hash);
            s ^= (r + hash) * 243;
            int k = 2;
            do {
                if (((mix | r) ^ mix & 0xAB) < k) {
                    r ^= mix * r + (s >>> (r & 31));
                } else {
                    s = mix << (seed & 31) ^ r - mix;
                }
                k--;
            } while (k > 0);
            // Both unsigned shifts use amounts masked to 0..31, taken from r and s.
            int tmp = (s >>> (r & 31)) + ((mix ^ ((s + hash) * 669 ^ (Integer.reverse(seed) ^ r))) >>> (s & 31));
            q = tmp - (s * tmp ^ (hash ^ r));
            String key = blank(label) + Integer.toHexString((Integer.rotateLeft(q, 16) ^ s ^ r) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Replaces each of the first 32 inputs with a seed-dependent hash value, then selection-sorts
     * those values. With ascending true the largest value is chosen for each position, so the
     * result runs from largest to smallest; false runs from smallest to largest.
     */
    public int[] selectionSort(int[] input, boolean ascending) {
        int s = seed;
        int q = 0x2A981234;
        int r = Integer.bitCount(s) ^ 0x2A981234;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            s += r << (seed & 31) ^ (q + seed) * 925;
            int temp = q + (seed + s);

            int steps = 4;
            do {
                // Four rounds of s -= (temp + temp) * 349 with a fixed temp subtract 2792 × temp
                // in total, wrapping on overflow.
                s -= (temp + temp) * 349;
                r += (seed | r) ^ r & 0x362;
                steps--;
            } while (steps > 0);

            int tmp = r + Integer.rotateLeft(s, temp & 31);
            // Signed comparison between a self-rotated tmp and temp decides whether the value
            // shifts into tmp or s is incremented.
            if (Integer.rotateRight(tmp, tmp & 31) > temp) {
                tmp -= s << (value & 31);
            } else {
                s++;
            }
            r = tmp ^ (Integer.rotateLeft(tmp, value & 31) ^ s + s);
            q = temp + (Integer.bitCount(r) ^ s);
            out[i] = Integer.rotateLeft(q, 26) ^ s ^ r;
        }
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the earliest stays chosen; when
                // bestIdx remains i, the swap below is a self-swap.
                if (ascending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles, with factor (k + 1) / (|r| + 1) and k in 0..127, but
     * k and r come from a different mix.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int s = seed;
        int q = 0x2A981262;
        int r = Integer.reverseBytes(s) ^ 0x2A981262;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(input[i]);
            int t = r - (q ^ seed);
            // Cases 0 and 1 change q and the default (2 or 3) changes s, picked by the low bits of
            // highestOneBit(seed) ^ t.
            switch ((Integer.highestOneBit(seed) ^ t) & 3) {
                case 0: q += q * h ^ ((q | s) ^ q & 0x39E); break;
                case 1: q -= t >> (q & 31); break;
                default: s ^= t + t ^ (Integer.lowestOneBit(h) ^ q); break;
            }
            q ^= t - q - (q - h);
            int u = s - ((s | q) ^ s & 0xAC ^ s * q);
            s = u ^ u ^ (t ^ q);
            // r is rebuilt from s on every element, so the divisor for this element depends only
            // on the current s.
            r = Integer.reverseBytes(s) ^ s;
            out[i] = input[i] * (((Integer.rotateLeft(q, 27) ^ s ^ r) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived hash equals target, or -1. target
     * enters through the starting r, and every element advances q and r whether or not it matches.
     */
    public int searchHashed(int[] data, int target) {
        int q = 0x2A98105B;
        int r = Integer.reverse(seed ^ target) ^ 0x2A98105B;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // Only the highest set bit of each element enters directly, so elements with the same
            // top bit feed the same q0.
            int q0 = Integer.highestOneBit(x) ^ r;
            int idx2 = r - (r ^ q);
            int idx1 = q + (q0 ^ q);
            q = idx1 ^ idx2 - idx1;
            r = idx2 - ((q0 >>> (q & 31)) - ((x | idx2) ^ idx2 & 0x26C));
            int h = q0 + (r << (seed & 31)) + Integer.rotateLeft(r, 0);
            // Parsed as rotateLeft(q, 19) ^ h ^ r compared with target.
            if ((Integer.rotateLeft(q, 19) ^ h ^ r) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 chars of token over five counters. Null counts as empty and yields five
     * zeros. Each char adds 1 to 4 to exactly one counter, so the total lies between n and 4n: 10
     * chars give 10 to 40.
     */
    public int[] hashToBuckets(String token) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836295;
        int y = swapped ^ 0xa6bca47;
        if (token == null) {
            token = "";
        }
        // Characters past index 63 never affect the result.
        int n = Math.min(token.length(), 64);
        int[] buckets = new int[5];
        for (int pos = 0; pos < n; pos++) {
            // Walks the kept prefix backwards: for "abc" the chars are fed as c, b, a.
            char ch = token.charAt(n - 1 - pos);
            // & binds tighter than ^, so this is y minus (x ^ (x & 0x2a5)).
            int m = y - ((x | x) ^ x & 0x2a5);
            int round = 4;
            do {
                if (x - round > st) {
                    m = m ^ Integer.reverse(st) ^ st - st;
                } else {
                    m -= m >>> (m & 0x1f);
                }
            } while (--round > 0);
            x ^= Integer.lowestOneBit(x);
            int p = (m ^ (state + st) * 21 + (Integer.reverse(st) ^ x)) + ((st | ch) ^ st & 0x3be);
            int q = Integer.bitCount(ch) ^ st;
            int shift = ch & 0x1f;
            y = p + (q + Integer.rotateLeft(x, shift));
            int left = 3;
            while (left-- > 0) {
                if ((state + st) * 591 != st) {
                    x ^= (y >>> shift) + (st ^ ch);
                } else {
                    y += st * x;
                }
            }
            // Masking with 0x7fffffff clears the sign bit before %, so the index stays in 0..4; a
            // negative dividend would give a negative remainder. + binds tighter than ^, so the
            // hash is (rotateLeft(x, 25) + y) ^ st.
            buckets[((Integer.rotateLeft(x, 25) + y ^ st) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same gcd scheme as mixPair, with operand offsets derived from state and x.
     */
    public long mixPairWide(int x, int y) {
        int p = Integer.reverse(x ^ y ^ state) ^ 0xa6bcc31;
        int q = 0 - p - Integer.rotateLeft(0, 0);
        int m = p ^ ((0xa6bcc31 | x) ^ 0x10) + (state + q);
        int round = 3;
        do {
            if ((Integer.reverseBytes(m) ^ m) <= round) {
                m ^= state + m - (m - m);
            } else {
                q = 174836785 - state + ((q | 0xa6bcc31) ^ 0x30);
            }
        } while (--round > 0);
        int r = m + (m - m);
        switch (3 & (Integer.reverseBytes(q) ^ 0xa6bcc31)) {
            case 0: q += (q + 174836785) * 349; break;
            case 1: q += Integer.lowestOneBit(r) ^ r; break;
            case 2: r -= 174836785 * x + (r + 174836785) * 147; break;
            default: q -= r ^ r;
        }
        int k = 174836785 + ((Integer.reverse(state) ^ q) + (174836785 + x));
        // Both offsets add at least 1, so A and B are never zero.
        long A = Math.abs((long) x) + (q & 0xff) + 1L;
        long B = Math.abs((long) y) + (k & 0xff) + 1L;
        while (B != 0) {
            long c = A % B;
            A = B;
            B = c;
        }
        return A ^ (r ^ (Integer.rotateLeft(k, 19) ^ q));
    }

    public long combinePair(int a, int b) {
        int t = a ^ b ^ state;
        int bits = Integer.bitCount(t);
        int p = 174836924;
        int q = bits ^ 0xa6bccbc;
        // t * 395 wraps, so the branch follows the wrapped signed product, not t itself; t = 10
        // gives 3950, which takes the first arm.
        if (t * 395 >= 19) {
            p = 174836924 - Integer.rotateLeft(174836924, a & 0x1f);
        } else {
            t += t * 855 + (state ^ t);
        }
        int m = p ^ (q + t) * 153 + q * p;
        int n = m - (Integer.rotateRight(m, a & 0x1f) - (q + a) * 277);
        int k = t + (((q | a) ^ q & 0x48) - (Integer.highestOneBit(state) ^ n));
        long A = Math.abs((long) a) + (k & 0xff) + 1L;
        long B = Math.abs((long) b) + (n & 0xff) + 1L;
        while (B != 0) {
            long c = A % B;
            A = B;
            B = c;
        }
        // This parses as A ^ (k ^ (rotateLeft(n, 8) - q)), with the int sign-extended to long.
        return A ^ (k ^ Integer.rotateLeft(n, 8) - q);
    }

    /**
     * Same contract as prefixKeys, with a different suffix mix.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String p) {
        int st = state;
        int rev = Integer.reverse(st);
        int x = 174836778;
        int y = rev ^ 0xa6bcc2a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int m = y ^ (st ^ x) + (x >>> (y & 0x1f));
            Integer.rotateLeft(m, m & 0x1f);
            for (int round = 0; round < 2; round++) {
                m = Integer.highestOneBit(x) ^ x;
            }
            int q = Integer.rotateRight(m, m & 0x1f) + (st - x);
            st -= Integer.rotateRight(q, state & 0x1f) - x * x;
            int r = q + (x ^ st ^ x * q);
            y = r + Integer.rotateLeft(r, st & 0x1f);
            x = x - (y - x) - st * st;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 23) ^ st ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the forward-read 64-char prefix into non-empty pieces. A cut falls when bit 2 of the
     * mix is clear.
     */
    public String[] splitByBits(String s) {
        int swapped = Integer.reverseBytes(state);
        int x = 174837061;
        int y = swapped ^ 0xa6bcd45;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);
            int m = Integer.rotateRight(y, ch & 0x1f) + (x + x) * 315;
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverse(x) ^ x) < 26) {
                    x -= (m + ch) * 683;
                } else {
                    y = m + m;
                }
            }
            int k = m ^ y ^ Integer.rotateLeft(y, x & 0x1f);
            x ^= k + k + (k + x) * 745;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 24) - y ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array is sized from the list, so empty input gives a zero-length array rather than
        // null.
        return out.toArray(new String[0]);
    }

    /**
     * Returns min(64, max(0, k)) longs; negative k gives an empty list.
     */
    public List<Long> expandSequence(int k) {
        int t = state ^ k;
        int swapped = Integer.reverseBytes(t);
        int r = 174836526;
        int q = swapped ^ 0xa6bcb2e;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, k));
        for (int pos = 0; pos < steps; pos++) {
            // back counts down to zero; for k = 3 it takes 2, 1, 0.
            int back = steps - 1 - pos;
            int m = q ^ (q + t) * 215 - t * back;
            int w;
            if ((Integer.highestOneBit(r) ^ t) > back) {
                t = t ^ back ^ m + back;
                w = m + r ^ (m + t) * 579;
            } else {
                w = m - (t + m);
            }
            int round = 4;
            while (round-- > 0) {
                if (r + t == 1) {
                    t -= t * back - Integer.rotateRight(w, r & 0x1f);
                } else {
                    r -= r << (r & 0x1f);
                }
            }
            q = w + (w << (state & 0x1f));
            r += q * r;
            out.add((long) (Integer.rotateLeft(r, 6) ^ t ^ q) << 32 ^ r & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a new HashMixer on every call, so the result depends on it as well as on state.
     */
    public int chainInt(int v) {
        int mixed = new HashMixer().mix(v);
        int t = state ^ mixed;
        int q = Integer.bitCount(t) ^ 0xa6bcd3b;
        int p = 174837051 >> (t & 0x1f);
        int m;
        if ((Integer.reverseBytes(q) ^ q) != mixed) {
            t -= (state + p) * 319;
            m = p - ((t >>> (q & 0x1f)) - (q ^ p));
        } else {
            m = p ^ Integer.rotateRight(p, p & 0x1f);
        }
        int[] parts = new int[4];
        int r = m - (mixed + q - (Integer.reverseBytes(m) ^ t));
        int shift = r & 0x1f;
        parts[0] = Integer.rotateLeft(r, shift);
        parts[1] = Integer.rotateRight(q, state & 0x1f);
        parts[2] = Integer.rotateRight(r, shift);
        parts[3] = r - state;
        for (int k = 0; k < 4; k++) {
            q -= (parts[k] | q) ^ q & 0x356;
        }
        int w = r - q;
        return w ^ (t + (q >>> (t & 0x1f)) ^ Integer.rotateLeft((r | w) ^ r & 0xf7, 5));
    }

    /**
     * Groups up to 32 values under keys 0 to 15. Only keys that receive a value appear, in order
     * of first use. Stored values are v ^ y, not the inputs. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketizeMod16(int[] nums) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836774;
        int y = swapped ^ 0xa6bcc26;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int pos = 0; pos < n; pos++) {
            int v = nums[pos];
            int m = y + ((y + st) * 895 - (state ^ x));
            int k = m + (m + m - st * m);
            x -= Integer.highestOneBit(x) ^ k;
            int r = k + ((x | x) ^ x & 0x8e);
            for (int round = 0; round < 3; round++) {
                r -= (st | r) ^ st & 0x53;
            }
            y = r - (x * x + (st - r));
            // Masking before % 16 keeps the key in 0..15.
            int key = ((Integer.rotateLeft(x, 20) ^ st ^ y) & 0x7fffffff) % 16;
            List<Integer> rowv = buckets.get(key);
            if (rowv == null) {
                rowv = new ArrayList<Integer>();
                buckets.put(key, rowv);
            }
            rowv.add(v ^ y);
        }
        return buckets;
    }

    public int twistInt(int v) {
        int t = v ^ state;
        int p = Integer.reverse(t) ^ 0xa6bca04;
        int q = 174836228 + ((174836228 << (state & 0x1f)) + ((t | t) ^ t & 0x142));
        for (int round = 0; round < 2; round++) {
            if ((t + q) * 45 < p) {
                t -= q * p ^ ((t | p) ^ t & 0x2d7);
            } else {
                t += (t ^ round) - (p - t);
            }
        }
        int m = q - (p ^ q);
        int st = state;
        int r = p ^ m * st;
        int w = (t >> (st & 0x1f)) + (m >>> (r & 0x1f));
        int shift = m & 0x1f;
        Integer.highestOneBit(w);
        for (int k = 0; k < 3; k++) {
            w += w >>> shift ^ (Integer.reverse(state) ^ m);
        }
        return w ^ Integer.rotateLeft(m, 30) - r;
    }

    /**
     * Reads the kept prefix of nums from its end and groups values under keys 0 to 3, storing v ^
     * y.
     */
    public Map<Integer, List<Integer>> bucketizeMod4(int[] nums) {
        int st = state;
        int bits = Integer.bitCount(st);
        int x = 174836309;
        int y = bits ^ 0xa6bca55;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            int base = state;
            int m = x + ((y + x) * 483 + (st >> (base & 0x1f)));
            switch (st >>> (y & 0x1f) & 3) {
                case 0: m -= st + m; break;
                case 1: y += y + st; break;
                case 2: m -= (st | v) ^ st & 0xeb; break;
                case 3: st -= ((m | m) ^ m & 0x29f) - st * v; break;
                default: st -= Integer.rotateLeft(st, base & 0x1f);
            }
            x = m - (y ^ st);
            y -= (x >> (y & 0x1f)) - ((st | x) ^ st & 0xd1);
            int b = ((Integer.rotateLeft(x, 13) ^ st ^ y) & 0x7fffffff) % 4;
            List<Integer> rowv = buckets.get(b);
            if (rowv == null) {
                rowv = new ArrayList<Integer>();
                buckets.put(b, rowv);
            }
            rowv.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Four counters; each of the first 64 chars adds 1 to 4 to one of them. The counts depend on
     * how many chars are taken, not on which ones.
     */
    public int[] countStrings(String s) {
        int st = state;
        int x = 0xa6bcc6a ^ Integer.reverseBytes(st);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            x -= Integer.reverse(x) ^ st;
            int round = 4;
            while (round-- > 0) {
                int base = state;
                x ^= st + x + (st + base);
                st = (st + base) * 817;
            }
            int m = (st + st) * 597;
            out[((Integer.rotateLeft(m << (m & 0x1f), 9) + x ^ st) & 0x7fffffff) % 4] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Like digestMatrix, but reads columns left to right; null rows are skipped.
     */
    public long digestMatrixAlt(int[][] m) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836802;
        int y = swapped ^ 0xa6bcc42;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int L = Math.min(row.length, 16);
            for (int j = 0; j < L; j++) {
                int v = m[i][j];
                int k = st - Integer.rotateRight(x, v & 0x1f);
                y += x + x;
                st = k + (x - k + (Integer.reverse(v) ^ k));
                if (Integer.rotateRight(y, x & 0x1f) <= y) {
                    x -= x + v + (st ^ Integer.bitCount(st));
                    st = (y | v) ^ y & 0xbb;
                } else {
                    int base = state;
                    x += (y + base) * 813 + Integer.rotateLeft(y, base & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 7) - y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Fourteen counters; each of the first 64 chars, read from the end, adds 1 to 4.
     */
    public int[] countBuckets14(String s) {
        int st = state;
        Integer.reverseBytes(st);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];
        int x = 174836689;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.highestOneBit(state);
            int m = (Integer.lowestOneBit(ch) ^ x) + (st + x);
            st = (st ^ st) + (st + m) * 797;
            int k = m - ch + (m ^ x);
            int round = 2;
            while (round-- > 0) {
                x ^= st * st;
                k ^= (st + x) * 387 - (x - st);
            }
            int mix = k ^ k ^ (Integer.highestOneBit(state) ^ st);
            // Masking before % 14 keeps the index in 0..13.
            out[((Integer.rotateLeft(x, 1) + mix ^ st) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Sixteen counters filled from the forward-read prefix, each char adding 1 to 4.
     */
    public int[] countBuckets16(String s) {
        int st = state;
        int bits = Integer.bitCount(st);
        int x = 174836320;
        int y = bits ^ 0xa6bca60;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            st -= (st + y) * 879;
            if (state + st > x) {
                int m = Integer.reverseBytes(st) ^ y;
                st = m ^ Integer.rotateRight(m, y & 0x1f);
            } else {
                y *= ch;
            }
            if (((x | 1) ^ x & 0x5d) > y) {
                st -= x + x;
            } else {
                y += x + st;
            }
            int k = y ^ (st * y ^ Integer.rotateRight(st, x & 0x1f));
            y = Integer.rotateLeft(k, k & 0x1f) + st * x;
            x -= st + y;
            out[((Integer.rotateLeft(x, 9) ^ st ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return out;
    }

    public int[] mixArrayAlt(int[] a) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 174836190;
        int y = swapped ^ 0xa6bc9de;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int m = st ^ (x + x) * 9 ^ (y ^ v);
            int k = m ^ ((m | y) ^ m & 0xcc) - ((state | m) ^ m & 0x55);
            for (int round = 0; round < 2; round++) {
                x = (x ^ state) - (k + y) * 149;
            }
            x ^= y - v;
            st = k - (y ^ y);
            out[i] = Integer.rotateLeft(x, 27) - y ^ st;
        }
        return out;
    }

    /**
     * Keys run 0 to 11 after masking; stored values are v ^ y.
     */
    public Map<Integer, List<Integer>> bucketizeMod12(int[] nums) {
        int st = state;
        int rev = Integer.reverse(st);
        int x = 174836207;
        int y = rev ^ 0xa6bc9ef;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.rotateLeft(x, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                st = x - y;
            }
            int m = y ^ Integer.rotateRight(st, x & 0x1f) + ((y | x) ^ y & 0x3c0);
            x -= st + v;
            int left = 3;
            do {
                if (x + x >= m) {
                    x -= Integer.reverseBytes(m) ^ m ^ state * m;
                } else {
                    x ^= x ^ x;
                }
            } while (--left > 0);
            y = m ^ ((x | st) ^ x & 0x3ba);
            st ^= st - v;
            int key = ((Integer.rotateLeft(x, 21) + y ^ st) & 0x7fffffff) % 12;
            List<Integer> rowv = buckets.get(key);
            if (rowv == null) {
                rowv = new ArrayList<Integer>();
                buckets.put(key, rowv);
            }
            rowv.add(v ^ y);
        }
        return buckets;
    }

    public int mixPairInt(int x, int y) {
        int swapped = Integer.reverseBytes(y ^ x ^ state);
        int p = 174836806;
        int q = swapped ^ 0xa6bcc46 ^ 174836806 + x;
        int m = 174836806 * x;
        if ((x + m) * 815 == q) {
            m -= (state ^ m) - (Integer.reverseBytes(q) ^ q);
            p = 174836806 - ((state | 0xa6bcc46) ^ 4);
        } else {
            q -= (Integer.bitCount(m) ^ m) + state * q;
        }
        int round = 1;
        while (round-- > 0) {
            if ((p + q) * 245 >= 9) {
                p += (q + m) * 613;
            } else {
                p ^= (q + round) * 475;
            }
        }
        return Integer.rotateLeft(p, 29) ^ m ^ q;
    }

    public long[] longDigests(int[] arr) {
        int st = state;
        int bits = Integer.bitCount(st);
        int x = 174836875;
        int y = bits ^ 0xa6bcc8b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = v & 0x1f;
            int m = y ^ (y << shift) - (state + y) * 521;
            int k = st ^ (st >> shift) - (Integer.highestOneBit(st) ^ st);
            x ^= Integer.bitCount(state) ^ k;
            switch (Integer.rotateLeft(m, x & 0x1f) & 3) {
                case 0: m = state * k; break;
                case 1: x += k ^ m; break;
                case 2:
                    m = m & 0x30d ^ (m | x);
                    m -= (state | x) ^ x & 0x186;
                    break;
                case 3: m -= x - x + (Integer.reverseBytes(state) ^ x); break;
                default: m = m & 0x30d ^ (m | m) ^ (Integer.highestOneBit(k) ^ k);
            }
            st = k + m * state;
            int round = 2;
            while (round-- > 0) {
                if (st << (round & 0x1f) == round) {
                    st += x - v + (Integer.reverseBytes(state) ^ x);
                }
            }
            y = (state | st) ^ st & 0x22;
            // acc keeps a running XOR, so out[i] is the XOR of the digests of elements 0 to i;
            // out[0] is the first digest alone.
            acc ^= (long) (Integer.rotateLeft(x, 14) + y ^ st) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reversed-prefix pieces, cut only when bits 0 and 2 of the mix are both clear.
     */
    public String[] splitByParity(String s) {
        int st = state;
        int bits = Integer.bitCount(st);
        int x = 174837091;
        int y = bits ^ 0xa6bcd63;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            st += x << (st & 0x1f);
            int m = y ^ (y << (state & 0x1f)) - (x ^ ch);
            y = m + (((m | st) ^ m & 0x11e) + (x - m));
            switch (st + st & 3) {
                case 0: st -= x >>> (x & 0x1f); break;
                case 1: x -= x * ch + (x - y); break;
                default: y -= st >>> (x & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(x, 16) ^ st ^ y) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Eleven counters; masking before % 11 keeps the index in 0..10.
     */
    public int[] countBuckets11(String s) {
        int st = state;
        Integer.reverseBytes(st);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        int x = 174836701;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int round = 2;
            do {
                if (x + x < round) {
                    st -= st >>> (st & 0x1f);
                }
            } while (--round > 0);
            int m = (x + st) * 877 - (Integer.lowestOneBit(st) ^ st);
            Integer.reverseBytes(ch);
            for (int t = 0; t < 4; t++) {
                x += st * st;
            }
            st ^= x * st - m * x;
            int h2 = m - (ch + x) * 593;
            out[((Integer.rotateLeft(x, 13) - h2 ^ st) & 0x7fffffff) % 11] += (h2 & 3) + 1;
        }
        return out;
    }

}
