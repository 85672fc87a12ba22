/*
 * Mixes integers, strings, long and double arrays, int matrices and string maps into hashes,
 * character digests, chunk lists, buckets, sorted arrays and rekeyed maps. Each method builds its
 * own local state from the public seed and a few constants, then steps that state once per input
 * element, so the methods are independent of one another and need no calling order. The seed is
 * read but never written here, so two calls with the same seed and input give the same result.
 * Inputs are capped (64 characters, 32 array elements, 16 by 16 matrix cells), and a null input is
 * handled as empty.
 */
package app.hash72;

import hashing14.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over integers, strings, arrays and maps.
 */
public final class HashMixer5 {
    /**
     * Read at call time by every method, so changing it between calls changes all later results.
     */
    public int seed = 72272;
    public final long salt;

    public HashMixer5() {
        salt = 386948296L;
    }

    public int mixInt(int a) {
        // A fresh IntMixer2 is built on every call, and its finalizeHash result feeds both x and
        // the later loops.
        int y = new IntMixer2().finalizeHash(a);
        int x = seed ^ y;
        int u = 386948338;
        int r0 = Integer.bitCount(x) ^ 0x17105cf2;
        // Expands to -y - (highestOneBit(...) ^ r0) in wrapping int arithmetic, because the
        // leading r0 cancels the r0 inside the brackets.
        int r = r0 - (r0 + y + (Integer.highestOneBit(386948338) ^ r0));
        // Runs four times (k = 3, 2, 1, 0), and each pass picks its branch from the current r and
        // x.
        for (int k = 3; k >= 0; k--) {
            if (((0x17105cf2 | r) ^ 0x22) <= x) {
                // If r & 31 is 0, the shift leaves x unchanged and x ^= x sets x to 0.
                x ^= x >>> (r & 31);
            } else {
                // (x ^ x) is zero, so this adds x - k to r.
                r += x - k - (x ^ x);
            }
        }
        // Four passes (k = 4 down to 1); u and x change on each pass, but r and y stay fixed.
        for (int k = 4; k > 0; k--) {
            u += (r >>> (y & 31)) + (r ^ y);
            x += (x + k) * 227;
        }
        // Subtraction binds tighter than XOR, so the result is (rotateLeft(u, 17) - (...)) ^ x.
        return Integer.rotateLeft(u, 17) - (r + ((x ^ r) + (u ^ r))) ^ x;
    }

    /**
     * Returns one output character per input character for the first 64 characters, so a null or
     * empty input gives "".
     */
    public String digestText(String input) {
        int m = seed;
        int q = 386949113;
        int n = Integer.reverse(m) ^ 0x17105ff9;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Subtraction binds tighter than &, so this switches on (n - m) & 3; cases 2 and 3
            // both go to default.
            switch (n - m & 3) {
                // Java uses only the low five bits of an int shift count, so the & 31 matches the
                // shift the language would make anyway.
                case 0 -> m <<= c & 31;
                case 1 -> n += n * n;
                default -> q += n >>> (n & 31) ^ (m + c) * 171;
            }
            // The else branch runs only when (n + n) * 535 wraps to exactly 20.
            if ((n + n) * 535 != 20) q = (m + m) * 935 ^ Integer.rotateRight(m, c & 31); else n = q - 1 - m * q;
            // & binds tighter than ^ and +, so m & 0x183 is computed first; the whole right side
            // after the first XOR is rotateLeft(n, seed & 31) - (m - n).
            q = q + ((m | c) ^ m & 0x183) ^ Integer.rotateLeft(n, seed & 31) - (m - n);
            m ^= Integer.rotateLeft(q, m & 31) - (c ^ m);
            // Six bits plus 32 give a character from 32 to 95, so the output uses only that
            // printable ASCII range.
            sb.append((char) (((Integer.rotateLeft(q, 19) ^ m ^ n) & 63) + 32));
        }
        return sb.toString();
    }

    /** Splits the reversed input (at most 64 chars) into chunks at state-dependent points. */
    public String[] splitChunks(String input) {
        // Only the first 64 characters are used, and they are read from last to first: a
        // 100-character input is read at indices 63 down to 0.
        int m = seed;
        int z = Integer.reverse(m);
        int q = 386948672;
        int k = z ^ 0x17105e40;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = m ^ (Integer.lowestOneBit(k) ^ q);
            int shift = q & 31;
            for (int j = 0; j < 3; j++) {
                // (t | t) ^ t & 0x338 equals t & ~0x338, so each pass adds the bits of t outside
                // that mask.
                t += (t | t) ^ t & 0x338;
            }
            q -= Integer.rotateRight(q, shift) - Integer.rotateRight(t, ch & 31);
            k ^= q + seed + (seed + k) * 295;
            m = t ^ Integer.rotateRight(q, q & 31);
            sb2.append(ch);
            // A chunk closes when bits 1 and 2 of (rotateLeft(q, 6) + k) ^ m are both clear, so
            // chunk lengths depend on the state and not on the characters alone.
            if ((6 & (Integer.rotateLeft(q, 6) + k ^ m)) == 0) {
                out.add(sb2.toString());
                sb2 = new StringBuilder();
            }
        }
        // Keeps the unfinished tail, so no chunk is empty, joining the chunks gives the reversed
        // prefix, and an empty input gives an empty array.
        if (sb2.length() > 0) out.add(sb2.toString());
        return out.toArray(new String[0]);
    }

    public long hashMatrix(int[][] m) {
        int y = seed;
        int h = 386949131;
        int v = Integer.bitCount(y) ^ 0x1710600b;
        // A null matrix has zero rows, so the result then comes from the starting state alone;
        // only the first 16 rows and 16 columns of each row are read.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped and leave the state unchanged.
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // & binds tighter than ^, so this is (seed | v) ^ (v & 6) ^ ((v | val) ^ (v &
                // 0xff)) ^ v.
                v = (seed | v) ^ v & 6 ^ ((v | val) ^ v & 0xff) ^ v;
                for (int t = 0; t < 2; t++) {
                    y ^= v + v;
                    h = h - y ^ v * v;
                }
                y -= (v | h) ^ v & 0x170;
                for (int t = 0; t < 3; t++) {
                    y += (v >>> (seed & 31)) - (v ^ val);
                    // y - y is zero, so h is overwritten with -(reverseBytes(v) ^ v) on each pass
                    // and does not depend on its earlier value.
                    h = y - y - (Integer.reverseBytes(v) ^ v);
                }
                h -= v - seed;
            }
        }
        // The upper 32 bits hold rotateLeft(h, 10) ^ y ^ v and the lower 32 hold h; masking h with
        // 0xFFFFFFFFL stops its sign extension from flipping the upper half.
        return (long) (Integer.rotateLeft(h, 10) ^ y ^ v) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex suffix taken from
     * state that advances per entry, so the suffix depends on an entry's position in the iteration
     * order.
     */
    public Map<String, String> mixEntries(Map<String, String> data, String prefix) {
        int p = seed;
        int r = 386948585;
        int s = Integer.reverseBytes(p) ^ 0x17105de9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before the prefix is checked.
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf on a null key or value yields "null"; if two built keys match, the
            // later put replaces the earlier value.
            String k = String.valueOf(e.getKey());
            int h2 = k.hashCode();
            // Subtraction binds tighter than XOR, so this is (p ^ ((r - p) - (r + s) * 825)) -
            // seed * r.
            int x = (p ^ r - p - (r + s) * 825) - seed * r;
            s ^= s >>> (r & 31);
            p = x - ((r << (x & 31)) + ((r | x) ^ r & 0x233)) - ((h2 | r) ^ r & 0x253);
            for (int i = 0; i < 3; i++) {
                // Each pass maps r to 2r - seed, so after three passes r becomes 8r - 7 * seed,
                // with int wrapping.
                r += r - seed;
            }
            // toHexString prints the unsigned value with no leading zeros, so suffixes run from
            // one to eight characters.
            String enc = Integer.toHexString(Integer.rotateLeft(r, 21) + s ^ p);
            out.put(prefix + k + enc, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixValue(int v) {
        int w = seed ^ v;
        int g = Integer.bitCount(w) ^ 0x17105d7b;
        int h = 386948475 + (w * v + (w ^ g));
        int k = h ^ (Integer.rotateRight(g, h & 31) ^ h - seed);
        // An arithmetic shift, so a negative g fills in ones from the left.
        int t = g - (g >> (v & 31) ^ g * g);
        for (int i = 0; i < 2; i++) {
            t += Integer.reverseBytes(seed) ^ k;
            k ^= (seed ^ k) - (k + k) * 949;
        }
        for (int i = 0; i < 3; i++) {
            k ^= Integer.rotateLeft(t, seed & 31) ^ (k ^ seed);
        }
        // (k - k) is zero, so u = w + (lowestOneBit(w) ^ k).
        int u = w + ((Integer.lowestOneBit(w) ^ k) - (k - k));
        // A left rotation by 31 is the same as a right rotation by 1.
        return Integer.rotateLeft(k + (t - k + (t ^ u)), 31) ^ u ^ t;
    }

    public long hashLongArray(long[] values) {
        int m = seed;
        int q = 386948896;
        int n = Integer.reverseBytes(m) ^ 0x17105f20;
        // Only the first 32 elements are read, and from last to first; a null array gives the
        // starting state packed.
        int len = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int r = Integer.rotateLeft(m, seed & 31);
            // (q | q) ^ q & 0x5e equals q & ~0x5e, and XOR with q leaves q & 0x5e, so x keeps only
            // those bits of q.
            int x = q ^ ((q | q) ^ q & 0x5e);
            // XORs the two 32-bit halves of the long, so both halves affect n.
            n ^= Integer.reverseBytes(x) ^ (int) (v ^ (v >>> 32));
            for (int j = 0; j < 2; j++) {
                r -= Integer.bitCount(seed) ^ r;
                n += seed * r;
            }
            // (n - n) is zero, so q = x + n - seed.
            q = x + (n - seed + (n - n));
            m = r + ((Integer.bitCount(q) ^ r) - (Integer.highestOneBit(n) ^ q));
        }
        return (long) (Integer.rotateLeft(q, 9) ^ m ^ n) << 32 ^ q & 0xFFFFFFFFL;
    }

    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int d = Integer.reverseBytes(h);
        int q = 386948659;
        int k = d ^ 0x17105e33;
        // Multiplication binds tighter than XOR, so this adds rotateLeft(...) ^ (386948659 * a) to
        // h.
        int t = h + (Integer.rotateLeft(386948659, a & 31) ^ 386948659 * a);
        int v = t ^ (t ^ seed) + ((t | k) ^ t & 0x2f2);
        int w;
        // Only a values at or above this threshold reset q; otherwise q keeps its starting
        // constant for the steps below.
        if (907403538 <= a) {
            q = d - (386948659 + seed);
            w = q + v - v * seed;
        } else {
            w = (386948659 + seed) * 739 + (v ^ k);
        }
        int x = k - w;
        int y = q - (x ^ seed);
        int z = v + (seed * y + (v + x));
        int u = y + ((x | z) ^ x & 0x26b);
        for (int i = 0; i < 3; i++) {
            int e = x - u * u;
            // The three passes update x alone, while u stays fixed from the line above.
            x = e + (((e | u) ^ e & 0x1df) - ((u | u) ^ u & 0x347));
        }
        return Integer.rotateLeft(u, 3) ^ z ^ x;
    }

    public long digestLongArray(long[] arr) {
        int m = seed;
        int q = 386948891;
        int n = Integer.reverseBytes(m) ^ 0x17105f1b;
        // Like hashLongArray, this reads the first 32 elements from last to first.
        int len = Math.min(arr == null ? 0 : arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // The long is folded to an int by XORing its upper half into its lower half.
            int lo = (int) (v ^ (v >>> 32));
            if (Integer.rotateLeft(n, seed & 31) != 19) {
                n -= (m | n) ^ m & 0x1d4 ^ q - seed;
            } else {
                m -= q - seed;
            }
            // The update of n and q runs unless q - seed equals the folded element.
            if (q - seed != lo) {
                n ^= lo * m;
                q += q - seed - ((q | m) ^ q & 0x74);
            } else {
                m += m >> (q & 31) ^ (Integer.bitCount(m) ^ n);
            }
            n = ((n - (q + q) * 371 | q) ^ q & 0x2f0 ^ m + m) - Integer.rotateLeft(q, seed & 31);
        }
        // Packs rotateLeft(q, 24) + n ^ m into the upper 32 bits and q into the lower 32, masking
        // q so its sign does not reach the upper half.
        return (long) (Integer.rotateLeft(q, 24) + n ^ m) << 32 ^ q & 0xFFFFFFFFL;
    }

    public int mixTuple(int a, int b) {
        int[] r = new int[4];
        int h = b ^ a ^ seed;
        int c = Integer.bitCount(h) ^ 0x17105d8f;
        // h ^ (bitCount(c) ^ h) cancels h, so k is just the bit count of c, a value from 0 to 32.
        int k = h ^ (Integer.bitCount(c) ^ h);
        int m = 0x17105d8f ^ Integer.rotateRight(c, 15);
        int x = k ^ (m + m) * 695;
        int q = (m << (a & 31)) + (c + x) * 375;
        r[0] = (seed | q) ^ q & 0x3d4;
        r[1] = q - x;
        r[2] = Integer.rotateLeft(x, x & 31);
        r[3] = Integer.bitCount(m) ^ x;
        // Each of the four derived values takes bitCount(r[i]) ^ x off q.
        for (int i = 0; i < 4; i++) {
            q -= Integer.bitCount(r[i]) ^ x;
        }
        // + binds tighter than ^, so the result is x ^ (rotateLeft(m, 24) + q).
        return x ^ Integer.rotateLeft(m, 24) + q;
    }

    public double[] scaleDoubles(double[] data) {
        int m = seed;
        int r = 386948822;
        int q = Integer.reverse(m) ^ 0x17105ed6;
        // The output has one slot per input element up to 32, so a null or empty input gives an
        // empty array.
        int len = Math.min(data == null ? 0 : data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(data[i]);
            int k = m * r - Integer.rotateLeft(r, m & 31);
            if (r - r == 17) {
                q += q ^ k ^ (k + r) * 581;
                k = ((k | q) ^ q & 0x1a0) + (r >>> (seed & 31));
            } else {
                // q ^ q cancels, so q becomes r.
                q = r ^ q ^ q;
            }
            m = k * q - ((r | q) ^ q & 0x2c1) ^ k;
            r = m - seed;
            // Scales each element by a factor from 1 to 128 and divides by |q| + 1, which is at
            // least 1; q is widened to double before Math.abs, so Integer.MIN_VALUE gives a
            // positive divisor, and NaN or infinite elements carry through as IEEE arithmetic
            // dictates.
            out[i] = data[i] * (((Integer.rotateLeft(r, 21) ^ m ^ q) & 127) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them, in descending order when {@code descending} is set. */
    public int[] sortInts(int[] arr, boolean descending) {
        int m = seed;
        int q = 386948774;
        int k = Integer.reverseBytes(m) ^ 0x17105ea6;
        int len = Math.min(arr == null ? 0 : arr.length, 32);
        // The array holds values mixed from the input, not the input values, and only up to 32 of
        // them.
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            k -= arr[i] ^ k;
            // m ^ m is zero, so this line leaves m unchanged.
            m -= m ^ m;
            int u = q - ((Integer.bitCount(q) ^ q) - m * m);
            // The & 3 mask gives only the values 0 to 3, so each of the four arms can be chosen.
            switch ((Integer.reverseBytes(m) ^ k) & 3) {
                case 0 -> m += (u << (seed & 31)) - (Integer.reverse(k) ^ u);
                case 1 -> m -= k - u;
                case 2 -> m = (u >> (seed & 31)) - m * k;
                default -> k -= ((u | k) ^ u & 0x12e) + (u << (k & 31));
            }
            int t = k ^ m;
            int w = u - t;
            q = w + ((w >>> (m & 31)) + t);
            out[i] = Integer.rotateLeft(q, 1) ^ m ^ k;
        }
        // Insertion sort, which is quadratic but handles at most 32 values.
        for (int i = 1; i < len; i++) {
            int key = out[i], j = i - 1;
            // The strict comparison stops at equal values, so equal values are not shifted past
            // each other.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public Map<String, String> mixEntryKeys(Map<String, String> data, String ns) {
        int m = seed;
        // Unlike mixEntries, this starts from seed and one derived word, and it also folds each
        // key's hashCode into the suffix state.
        int q = 0x17105fc8 ^ Integer.reverseBytes(m);
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        if (ns == null) ns = "";
        for (Map.Entry<String, String> en : data.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int x = q + (m + q) * 65;
            // An arithmetic shift by the low five bits of x.
            int y = m >> (x & 31);
            int z = y ^ ((seed | y) ^ y & 0x2d7) + (m - h);
            int r = m - (m ^ x);
            int s = r & 31;
            int t = Integer.rotateRight(x, s) ^ z;
            // q carries from one entry to the next, so the suffix for an entry depends on all the
            // entries before it.
            q = r - t;
            Integer.rotateLeft(t, s);
            Integer.rotateRight(t, h & 31);
            for (int i = 0; i < 3; i++) {
                // (r | q) ^ r & 0x324 is (r | q) ^ (r & 0x324); r and q stay fixed, so this adds
                // the same amount three times.
                t += (r | q) ^ r & 0x324;
            }
            m = r ^ seed;
            String enc = Integer.toHexString(Integer.rotateLeft(t, 23) + q ^ m);
            // Null keys or values become "null", and keys that collide keep the later value.
            out.put(ns + k + enc, String.valueOf(en.getValue()));
        }
        return out;
    }

    public long digestMatrix(int[][] m) {
        int acc = seed;
        int k = 386949011;
        int s2 = Integer.reverse(acc) ^ 0x17105f93;
        // At most 16 rows and, within each row, the first 16 columns, read from right to left.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][cols - 1 - j];
                // Two passes with t = 1 then 0; the second pass subtracts k * 0, so only k changes
                // on it.
                for (int t = 1; t >= 0; t--) {
                    k += (s2 | acc) ^ s2 & 0x191;
                    acc -= k * t;
                }
                int[] r = new int[4];
                // acc is overwritten here, so the subtraction from the loop above does not reach
                // the later steps.
                acc = Integer.reverse(val) ^ s2;
                int c = Integer.bitCount(seed) ^ acc;
                k = Integer.rotateRight(k, seed & 31);
                int d = c - (acc - seed + (acc ^ seed));
                r[0] = acc - seed;
                int shift = k & 31;
                // An arithmetic shift, so a negative k gives a negative or -1 result.
                r[1] = k >> shift;
                r[2] = Integer.rotateLeft(k, shift);
                r[3] = Integer.rotateLeft(k, val & 31);
                // Each of the four values in r takes k - r[q] ^ (acc + acc) * 739 off acc; the
                // loop variable q is unrelated to any q in other methods.
                for (int q = 0; q < r.length; q++) {
                    acc -= k - r[q] ^ (acc + acc) * 739;
                }
                s2 = d + (acc >> (d & 31));
            }
        }
        return (long) (Integer.rotateLeft(k, 4) ^ acc ^ s2) << 32 ^ k & 0xFFFFFFFFL;
    }

    /** Greatest common divisor of the adjusted absolute inputs, folded with the mixing state. */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int c = Integer.reverse(h) ^ 0x17105e2b;
        int rot = Integer.rotateLeft(h ^ 386948651 * seed - ((h | c) ^ h & 0xd6), seed & 31);
        int d = c - 1852797082;
        int e = Integer.rotateRight(rot, a & 31) ^ (rot ^ a);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2^31, and adding a value
        // from 0 to 255 plus 1 keeps x at least 1.
        long x = Math.abs((long) a) + (rot & 0xff) + 1L;
        long y = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm on positive longs: for example x = 12, y = 8 goes to (8, 4), then (4,
        // 0), leaving x = 4, the greatest common divisor.
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended when XORed with the long, so a negative int flips
        // all upper 32 bits of the divisor.
        return x ^ (rot ^ Integer.rotateLeft(e, 18) - d);
    }

    public int mixSingle(int n) {
        int x = seed ^ n;
        int y = Integer.bitCount(x) ^ 0x17105ff2;
        int z = 0x17105ff2 ^ ((y | n) ^ y & 0x21c);
        for (int i = 0; i < 3; i++) {
            // y and z do not change in this loop, so x gains 3 * (rotateLeft(y, y & 31) - seed *
            // z) overall.
            x += Integer.rotateLeft(y, y & 31) - seed * z;
        }
        // Four passes, and in the first branch y is reset from z on each pass before d is taken
        // away.
        for (int q = 4; q > 0; q--) {
            int d;
            if (Integer.rotateLeft(z, z & 31) != y) {
                y = z >> (seed & 31);
                d = x ^ z;
            } else {
                d = y + x - (z >> (y & 31));
            }
            y -= d;
        }
        int w = n ^ x ^ z * y;
        // (w ^ w) is zero, so the last term is just y; the result is rotateLeft(w, 18) ^ (x - (y
        // << (y & 31))) ^ y.
        return Integer.rotateLeft(w, 18) ^ x - (y << (y & 31)) ^ y + (w ^ w);
    }

    public long foldLongs(long[] data) {
        int m = seed;
        int q = 386948736;
        int r = Integer.bitCount(m) ^ 0x17105e80;
        // Reads the first 32 elements in forward order, unlike hashLongArray and digestLongArray.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int low = (int) (v ^ (v >>> 32));
            int mask = Integer.rotateRight(q, r & 31) - ((r | r) ^ r & 0x11b);
            switch (r - r & 3) {
                case 0 -> mask -= (r >> (low & 31)) - ((m | r) ^ m & 0x3bc);
                case 1 -> r = mask * mask;
                case 2 -> r ^= (m + mask) * 649 - (seed + r) * 9;
                case 3 -> mask = (r ^ low) - (r >> (mask & 31));
                default -> r = (mask ^ mask) - (mask + mask);
            }
            q = mask - (m * r + (seed + mask));
            r ^= Integer.bitCount(low) ^ q;
            // An arithmetic shift of r by its own low five bits.
            m = r >> (r & 31);
        }
        // Upper half rotateLeft(q, 29) ^ m ^ r, lower half q, masked so its sign bit does not
        // spread.
        return (long) (Integer.rotateLeft(q, 29) ^ m ^ r) << 32 ^ q & 0xFFFFFFFFL;
    }

    public String[] splitTokens(String input) {
        int m = seed;
        int r = 386948746;
        int q = Integer.reverseBytes(m) ^ 0x17105e8a;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateRight(q, r & 31) <= r) {
                    r += (q + r) * 283;
                } else {
                    // m - m cancels, so m becomes m * j, and on the j = 0 pass m becomes 0.
                    m = m - m + m * j;
                }
            }
            q = Integer.rotateLeft(r, ((q ^ r - r) + ((r + r) * 365 ^ ((r | r) ^ r & 0x2dd)) ^ r * m) & 31)
                    - ((r << (ch & 31)) + (r ^ m));
            sb2.append(ch);
            // A token closes when the low three bits of (rotateLeft(r, 17) - q) ^ m are zero.
            if (((Integer.rotateLeft(r, 17) - q ^ m) & 7) == 0) {
                out.add(sb2.toString());
                sb2 = new StringBuilder();
            }
        }
        // The tail token is kept, so no token is empty and joining the tokens gives back the first
        // 64 input characters.
        if (sb2.length() > 0) out.add(sb2.toString());
        return out.toArray(new String[0]);
    }

    /** Groups the mixed values into up to 16 buckets keyed by the mixing state. */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int m = seed;
        int r = 386948495;
        int s = Integer.reverse(m) ^ 0x17105d8f;
        // The TreeMap returns its bucket keys in ascending order, and a bucket is present only
        // once a value has landed in it.
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            if (r >>> (seed & 0x1f) == s) {
                m += seed ^ s ^ ((s | v) ^ s & 0x13);
            } else {
                r -= r + r - m * s;
            }
            for (int j = 0; j < 2; j++) {
                if (s >>> (seed & 0x1f) <= r) {
                    m ^= (r << (s & 31)) - (r ^ v);
                } else {
                    m -= (r + j) * 141 - (s ^ j);
                }
            }
            int t = m - ((Integer.lowestOneBit(r) ^ s) - (m + m)) - Integer.rotateLeft(r, v & 31);
            // This reduces to s = seed, so from the first element on s equals seed.
            s -= s - seed;
            m = t ^ (s ^ s) - r * v;
            // Clearing the sign bit before % 16 gives a bucket key from 0 to 15.
            int key = ((Integer.rotateLeft(r, 28) ^ m ^ s) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(key, lst);
            }
            // The stored value is v ^ s, not the input element, and values keep their input order
            // within a bucket.
            lst.add(v ^ s);
        }
        return out;
    }

    public List<String> chunkText(String input) {
        int m = seed;
        int q = 386949012;
        int r = Integer.reverseBytes(m) ^ 0x17105f94;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Only the results 0 and 3 change q; the results 1 and 2 leave it as is.
            switch (((q | seed) ^ q & 0x1ba) & 3) {
                case 0 -> q = q & 0x63 ^ (q | seed);
                case 3 -> q ^= m ^ seed;
                default -> { }
            }
            q += (q + q) * 223;
            int t = (Integer.reverse(r) ^ q) - (q - r);
            for (int j = 0; j < 2; j++) {
                // Both passes assign the same value, q + q.
                r = q + q;
            }
            m = t - r * q;
            sb2.append(ch);
            if (((Integer.rotateLeft(q, 6) - r ^ m) & 7) == 0) {
                out.add(sb2.toString());
                sb2 = new StringBuilder();
            }
        }
        if (sb2.length() > 0) out.add(sb2.toString());
        // Returns a mutable list of non-empty chunks whose concatenation is the first 64
        // characters.
        return out;
    }

    public int combineInts(int a, int b) {
        int q = a ^ b ^ seed;
        int n = Integer.reverse(q) ^ 0x1710602d;
        int j;
        // The first branch runs unless q equals reverseBytes of the constant XOR 22, that is,
        // unless a ^ b ^ seed takes that single value.
        if ((Integer.reverseBytes(386949165) ^ q) != 22) {
            j = q + (n + seed) * 769;
            n -= (seed + n) * 417;
        } else {
            j = Integer.bitCount(seed) ^ 0x1710602d;
        }
        int r = n ^ (Integer.lowestOneBit(n) ^ 0x1710602d) - (386949165 - n);
        int rot = Integer.rotateLeft(r, 13);
        int v = 0x1710602d ^ (rot ^ (r ^ seed));
        // Multiplication binds tighter than &, so this switches on ((seed + r) * 917) & 3.
        switch ((seed + r) * 917 & 3) {
            case 0 -> j = v - r;
            case 1 -> j += (r + j) * 247;
            case 2 -> v -= r * j + (Integer.lowestOneBit(j) ^ v);
            case 3 -> j -= r - v - (r + v);
            default -> j ^= ((v | v) ^ v & 0x38c) + v * v;
        }
        int uu = r ^ seed * v;
        return j ^ Integer.rotateLeft(v, 2) ^ uu;
    }

    public Map<String, String> rehashEntries(Map<String, String> data, String prefix) {
        int m = seed;
        int q = 386949110;
        // Each entry's suffix mixes in its key's hashCode, and q and r carry from entry to entry.
        int r = Integer.bitCount(m) ^ 0x17105ff6;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : data.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int x = q ^ Integer.rotateLeft(m, seed & 31);
            int y = x ^ ((r | seed) ^ r & 0xfe);
            q = y ^ (y + y) * 399;
            // (q ^ r) & 3 selects one of the four cases.
            switch ((q ^ r) & 3) {
                case 0 -> r = q * h - (r ^ m);
                case 1 -> r -= Integer.bitCount(seed) ^ r;
                case 2 -> q -= r * r;
                case 3 -> q ^= Integer.rotateRight(m, seed & 31) + Integer.rotateLeft(r, r & 31);
                default -> r = Integer.reverse(h) ^ m;
            }
            // Subtraction binds tighter than ^, so this subtracts m - h - (bitCount(m) ^ q) from
            // r.
            r -= m - h - (Integer.bitCount(m) ^ q);
            String enc = Integer.toHexString(Integer.rotateLeft(q, 23) ^ m ^ r);
            out.put(prefix + k + enc, String.valueOf(en.getValue()));
        }
        return out;
    }

    public Map<String, String> tagEntries(Map<String, String> data, String tag) {
        int m = seed;
        int q = 0x17105d2e ^ Integer.bitCount(m);
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> en : data.entrySet()) {
            String k = String.valueOf(en.getKey());
            // x is q XOR its own bit reversal, so it reads the same when its bits are reversed.
            int x = Integer.reverse(q) ^ q;
            int shift = m & 31;
            q ^= x ^ Integer.rotateLeft(m, shift);
            int r = Integer.rotateRight(m, shift) + (m ^ q);
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateLeft(r, q & 31) >= q) {
                    r = (r & 0x35f ^ (r | q)) + (m >>> (seed & 31));
                } else {
                    // Doubles m and adds the pass number: m becomes 2m + 1 on the first pass and
                    // 2m on the second.
                    m += m + j;
                }
            }
            String hex = Integer.toHexString(Integer.rotateLeft(r
                    - ((seed | m) ^ m & 0xc9 ^ Integer.rotateRight(r, m & 31)), 10) + q ^ m);
            // tag + key + hex; with an empty tag the key is just the original key and its suffix.
            out.put(tag + k + hex, String.valueOf(en.getValue()));
        }
        return out;
    }

    public String encodeText(String input) {
        int m = seed;
        int q = 386949107;
        int n = Integer.reverse(m) ^ 0x17105ff3;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int base = n & 0x3c8 ^ (seed | n) ^ c;
            // Each pass overwrites m, so only the j = 0 pass counts: m = (reverse(q >>> (seed &
            // 31)) ^ q) - q.
            for (int j = 3; j >= 0; j--) {
                m = (Integer.reverse(q >>> (seed & 31)) ^ q) - (q + j);
            }
            Integer.reverseBytes(m);
            int[] uu = new int[3];
            n = base + (m - seed);
            q = ((n | m) ^ n & 0x220) + (n ^ m);
            uu[0] = m ^ q;
            int sum = n + q;
            uu[1] = sum * 851;
            uu[2] = sum;
            // Adds uu[0] + uu[1] + uu[2] + 3q to n, that is (m ^ q) + 852 * (n + q) + 3q using n's
            // value from before the loop.
            for (int j = 0; j < 3; j++) {
                n += uu[j] + q;
            }
            // Each output character lies between 32 and 95.
            sb2.append((char) (((Integer.rotateLeft(q, 3) + n ^ m) & 63) + 32));
        }
        return sb2.toString();
    }

    public List<Long> generateSequence(int n) {
        int x = seed ^ n;
        int s = 386949187;
        int acc = Integer.reverse(x) ^ 0x17106043;
        List<Long> out = new ArrayList<>();
        // Gives n values up to 64, so a negative or zero n gives an empty list and 100 gives 64
        // values.
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            if (Integer.rotateRight(x, seed & 31) > s) {
                acc = acc - Integer.rotateLeft(x, s & 31) - (x - x);
            } else {
                x ^= (Integer.bitCount(x) ^ s) + ((seed | s) ^ s & 0x152);
            }
            s -= (x | i) ^ x & 0x17f ^ s - x;
            x = x - (acc + acc) * 873 ^ s * i;
            // Upper half rotateLeft(s, 3) ^ x ^ acc, lower half s masked to 32 bits.
            long hash = (long) (Integer.rotateLeft(s, 3) ^ x ^ acc) << 32 ^ s & 0xFFFFFFFFL;
            out.add(hash);
        }
        return out;
    }

    public int hashSeeded(String s, int key) {
        // Unlike most methods, the caller's key enters the state together with seed.
        int n = key ^ seed;
        int y = 386948570;
        int c = Integer.bitCount(n) ^ 0x17105dda;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters from last to first.
            char ch = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                n ^= (y ^ y) == 2 ? ((n | c) ^ n & 0x1ba) + (c + ch) : (n + n) * 209;
            }
            int d = y - ((n >>> (ch & 31)) + (y + n) * 255);
            n -= (seed | c) ^ c & 0x1db ^ c * n;
            y = d + (Integer.rotateRight(c, n & 31) ^ c - ch);
            c ^= (Integer.highestOneBit(ch) ^ n) - ((c | c) ^ c & 0x5b);
        }
        // Addition binds tighter than XOR, so the result is (rotateLeft(y, 5) + c) ^ n.
        return Integer.rotateLeft(y, 5) + c ^ n;
    }

    /** Distributes the characters of the input over 11 counters. */
    public int[] countBuckets(String s) {
        int m = seed;
        int c = Integer.reverseBytes(m) ^ 0x17105dda;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Only the first 64 characters are counted; an empty input gives 11 zeros.
        int[] cnt = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int[] arr = new int[2];
            arr[0] = c >>> (seed & 31);
            arr[1] = Integer.rotateRight(c, seed & 31);
            for (int j = 0; j < 2; j++) {
                c += arr[j];
            }
            int h = m - ((seed | m) ^ m & 0x1cd);
            int bits = Integer.bitCount(ch) ^ 0x17105dda;
            m = h + (bits - (386948570 >>> (seed & 31))) - (c ^ 0x19a);
            c = c - (seed * c - (m + c)) - ((m | 0x17105dda) ^ m & 0x2c1);
            // Clearing the sign bit gives an index from 0 to 10, and each character adds 1 to 4,
            // so the counters sum to between len and 4 * len.
            cnt[((Integer.rotateLeft(386948570, 11) + c ^ m) & 0x7fffffff) % 11] += (c & 3) + 1;
        }
        return cnt;
    }

    public String scrambleText(String input) {
        int m = seed;
        int h = 386948555;
        int q = Integer.bitCount(m) ^ 0x17105dcb;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            q -= m - ch;
            q += ((m | ch) ^ m & 0x28c) - (h << (seed & 31));
            h += q;
            h ^= (m | h) ^ h & 0x115 ^ (Integer.highestOneBit(q) ^ h);
            // m comes only from the current character and h, so it does not carry the old m
            // forward.
            m = (ch + h) * 663;
            // Each output character is between 32 and 95.
            sb2.append((char) (((Integer.rotateLeft(h, 10) ^ m ^ q) & 63) + 32));
        }
        return sb2.toString();
    }

    /** Returns the last position whose mixed state equals {@code key}, or -1. */
    public int findIndex(int[] data, int key) {
        int c = seed ^ key;
        int x = 386949129;
        int y = Integer.reverseBytes(c) ^ 0x17106009;
        // Only the first 32 elements are searched.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            c -= c - seed ^ y * x;
            int h = x + (c - y);
            int h2 = y ^ c;
            if (h2 >= v) {
                x = h2 * h ^ h;
                y = h2;
            } else {
                x = h ^ (y ^ y);
            }
            y = Integer.rotateLeft(y, v & 31);
            // A later match overwrites idx, so the last matching position wins; no match, or an
            // empty array, leaves -1.
            if ((Integer.rotateLeft(x, 19) ^ c ^ y) == key) idx = i;
        }
        return idx;
    }

    public int blendPair(int a, int b) {
        int[] tmp = new int[2];
        int c = b ^ a ^ seed;
        int z = 386949090;
        int n = Integer.bitCount(c) ^ 0x17105fe2;
        int d = c + (Integer.lowestOneBit(c) ^ 0x17105fe2);
        tmp[0] = (seed + d) * 237;
        tmp[1] = 0x17105fe2 ^ a;
        for (int i = 0; i < 2; i++) {
            z ^= tmp[i] * z ^ (d ^ n);
        }
        int u = n ^ Integer.rotateRight(d, seed & 31);
        int best;
        // Multiplication binds tighter than the comparison, so the wrapped product of (a + z) and
        // 269 picks the branch.
        if ((a + z) * 269 >= 3) {
            int e = z - Integer.rotateLeft(d, d & 31);
            best = e - ((u + e) * 459 - ((e | e) ^ e & 0x217));
        } else {
            best = Integer.rotateRight(d, z & 31);
        }
        int mixed = (best | best) ^ best & 0x381 ^ u;
        // & binds tighter than ^, and - binds tighter than both, so the first term is best - u.
        return best - u ^ ((u | best) ^ u & 0x30f) ^ d ^ Integer.rotateLeft(best, 14) ^ mixed;
    }

    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int s = 386948618;
        int c = Integer.bitCount(x) ^ 0x17105e0a;
        List<Long> out = new ArrayList<>();
        // Gives n values up to 64, so a negative or zero n gives an empty list.
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            switch ((c + i) * 233 & 3) {
                case 0 -> c += (s + x) * 673 + x * c;
                case 1 -> x ^= s >> (x & 31) ^ x + i;
                case 2 -> { }
                default -> x += (Integer.lowestOneBit(i) ^ c) + s * s;
            }
            int d = x - seed;
            // (d ^ d) and (d - d) are zero, so c becomes d - c.
            c = d - c ^ (d ^ d) ^ d - d;
            s = (d ^ ((c + seed) * 853 ^ d * seed)) - (Integer.rotateLeft(c, seed & 31) + (x - c));
            // The first branch runs unless lowestOneBit(i) ^ s equals x exactly.
            if ((Integer.lowestOneBit(i) ^ s) != x) {
                x = Integer.rotateRight(c, c & 31);
                c ^= (seed + x) * 5 - (Integer.lowestOneBit(i) ^ c);
            } else {
                s += x ^ i ^ (s + s) * 805;
            }
            // Packs rotateLeft(s, 21) - c ^ x into the upper half and s into the lower half.
            long combined = (long) (Integer.rotateLeft(s, 21) - c ^ x) << 32 ^ s & 0xFFFFFFFFL;
            out.add(combined);
        }
        return out;
    }

    public int[] transformInts(int[] data) {
        int m = seed;
        int q = 386949170;
        int r = Integer.bitCount(m) ^ 0x17106032;
        // The output has one value per input element, up to 32.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            q -= (m * r) ^ v;
            int s = m ^ q * r;
            r += (seed + q) * 347;
            // Two passes (j = 1, then 0); in the second branch the j = 0 pass subtracts nothing
            // and just XORs r with r >> (s & 31).
            for (int j = 1; j >= 0; j--) {
                int d = q + q;
                if (d * 569 > s) {
                    q ^= d - (seed + q) * 65;
                } else {
                    r ^= (r >> (s & 31)) - r * j;
                }
            }
            m = Integer.rotateLeft(q, r & 31) ^ r >> (q & 31);
            // - binds tighter than ^, so each output is (rotateLeft(q, 9) - r) ^ m.
            out[i] = Integer.rotateLeft(q, 9) - r ^ m;
        }
        return out;
    }
}
