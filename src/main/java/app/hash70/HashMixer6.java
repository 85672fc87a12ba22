/*
 * A set of independent, deterministic mixing routines that turn ints, strings, arrays and matrices
 * into scrambled ints, longs, doubles, bytes, strings, lists and maps. Every method reads the
 * public, mutable seed field and none writes it, so results are fixed for a given seed, and
 * changing seed changes the results of all methods. No call order matters. Array, string and
 * matrix routines walk a capped prefix of their input (32 elements, 64 characters or 16 by 16
 * cells) while updating a few local int registers that start from fixed constants. Output bits are
 * then cut from those registers. Null inputs are treated as empty, and only delegateMix calls
 * outside the class, through IntHasher.
 */
package app.hash70;

import app.hash128.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {

    /**
     * Shared starting key for every method, so changing it at runtime changes all later results.
     * With this default value, seed & 0x1f is 1, so seed-based rotations and shifts move by one
     * bit.
     */
    public int seed = 930465;
    public final long baseKey = 324895195L;

    /**
     * Scales each of the first 32 values by a factor drawn from the register chain. The output has
     * the length of that prefix, and a null array gives an empty one.
     */
    public double[] mixDoubles(double[] a) {

        int b = seed;
        int c = Integer.reverse(b) ^ 0x135d830c;
        int d = 324895500;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double x = a[i];
            Double.doubleToLongBits(x);

            // Java binds *, + and - tighter than shifts, and shifts tighter than &, ^ and |. So
            // this reads (d * c) ^ (b - c - (reverse(b) ^ c)), and the same precedence shapes
            // every mixed expression in the class.
            d = d * c ^ b - c - (Integer.reverse(b) ^ c);

            for (int t = 0; t < 2; t++) {
                int shift = d & 0x1f;
                // The rotation amount stays in 0..31. c - c is zero, so the false arm reduces to b
                // >>> shift.
                d += Integer.rotateRight(d, shift) != t ? (c + d) * 719 + (c - c) : b >>> shift ^ c - c;
            }

            Integer.lowestOneBit(c);
            for (int k = 0; k < 3; k++) {
                // c - c is zero, so every pass sets c to the negated rotation of d, and all three
                // passes leave the same value.
                c = c - c - Integer.rotateLeft(d, seed & 0x1f);
            }
            c ^= b + d - Integer.rotateRight(c, seed & 0x1f);

            // The factor is (m + 1) / (|c| + 1) with m in 0..127 and is always positive. So the
            // sign of x is kept, zero, NaN and infinities pass through as such, and |out| is at
            // most 128 times |x|. Casting c to double before Math.abs stops Integer.MIN_VALUE from
            // staying negative.
            out[i] = x * (((Integer.rotateLeft(d, 9) - c ^ b) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Produces up to 32 bytes keyed by q and seed. The registers are updated once per position,
     * and each output byte is the low 8 bits of a register mix.
     */
    public byte[] mixBytes(byte[] p, int q) {
        int b = q ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x135d836f;
        int d = 324895599;

        int n = (p == null) ? 0 : Math.min(p.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = p[i];
            int s = seed;
            // d ^ d is zero, so the last term is just Integer.reverseBytes(s) ^ b.
            int e = c - (d * d + (c + s) * 137) + ((Integer.reverseBytes(s) ^ b) + (d ^ d));
            // e ^ e is zero, so this sets d to d * (1 - b) modulo 2^32.
            d += (e ^ e) - d * b;
            // b - b is zero and >>> binds before ^, so this is c = e - (d >>> (e & 0x1f)).
            c = e - (b - b ^ d >>> (e & 0x1f));
            b += c ^ d;
            Integer.rotateRight(b, d & 0x1f);

            for (int j = 0; j < 4; j++) {
                // d and seed do not change inside the loop, so the four passes add four times
                // (seed + d) * 795.
                c += (seed + d) * 795;
            }

            // The cast keeps only the low 8 bits, and the low 8 bits of rotateLeft(d, 8) are d's
            // top byte.
            out[i] = (byte) (Integer.rotateLeft(d, 8) ^ b ^ c);

        }
        return out;
    }

    /**
     * Hashes the first 64 characters of t from the last of them back to the first, keyed by u and
     * seed. Null counts as empty, which returns the mix of the start values. For a 100-character
     * string, the characters read are at indices 63 down to 0.
     */
    public int hashStringReverse(String t, int u) {
        int v = u ^ seed;
        int w = Integer.reverseBytes(v) ^ 0x135d84a1;
        int x = 324895905;

        if (t == null) {
            t = "";
        }

        int len = Math.min(t.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);

            int y = x + (w + ch + (x ^ v));
            int r = 3;
            // The post-decrement runs the body with r = 2, 1 and 0, so y leaves the loop as v ^ 0,
            // which is v, whatever was computed above.
            while (r-- > 0) {
                y = v ^ r;
            }
            // With the default seed this is an unsigned shift by one bit.
            x = y >>> (seed & 0x1f);
            w ^= w + v - (v + ch) * 355;
            v -= Integer.reverse(ch) ^ x ^ (w + v) * 799;
        }

        return Integer.rotateLeft(x, 3) ^ v ^ w;
    }

    /**
     * Forward hash over the first 64 characters of t, keyed by u and seed, with null counted as
     * empty.
     */
    public int hashStringForward(String t, int u) {
        int v = u ^ seed;
        int w = Integer.reverseBytes(v) ^ 0x135d8409;
        int x = 324895753;

        if (t == null) {
            t = "";
        }

        int len = Math.min(t.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            for (int r = 0; r < 3; r++) {
                // Three rounds feed the character into v and fold each new v into w, so w collects
                // all three values.
                v ^= (x ^ ch) + x * ch;
                w ^= v;
            }

            int y = w - (ch + v ^ x * x);
            v ^= (seed ^ v) - (Integer.bitCount(v) ^ x);

            for (int j = 0; j < 2; j++) {
                y -= v * y;
                x -= v ^ x;
            }

            int z = x ^ (Integer.lowestOneBit(v) ^ x) + Integer.rotateRight(x, y & 0x1f);
            // (y | y) is y and & binds before ^, so the subtracted term is y ^ (y & 9), which is y
            // with bits 0 and 3 cleared.
            w = y + ((y << (seed & 0x1f)) - ((y | y) ^ y & 9));
            // z ^ z is zero, so each character ends with x reset to 0, and only v and w carry
            // state to the next one.
            x = z ^ z;
        }

        // - binds before ^, so this is (rotateLeft(x, 5) - w) ^ v.
        return Integer.rotateLeft(x, 5) - w ^ v;
    }

    /**
     * Turns each of the first 32 ints into a 64-bit term and keeps subtracting the terms, so
     * out[i] is minus the sum of terms 0..i modulo 2^64.
     */
    public long[] foldIntsToLongs(int[] a) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0x135d81e9;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = a[i];
            int e = c - (Integer.bitCount(x) ^ 0x135d81e9);
            b = b - (e ^ b) - (e >>> 9);
            // Runs once. e is rewritten from f, which mixes x, b and the seed-adjusted constant.
            for (int r = 0; r < 1; r++) {
                int f = e - (b + x + (324895209 - seed));
                e = f - ((f + b) * 859 + (b + 324895209) * 865);
            }
            c = e ^ ((x + b) * 859 ^ (Integer.lowestOneBit(x) ^ b));

            // Shifts and & bind before ^, so the term holds the 32-bit mix in its high half and
            // the constant's bits in its low half. The sign extension from the cast is shifted
            // out.
            acc -= (long) (Integer.rotateLeft(324895209, 2) ^ b ^ c) << 32 ^ 324895209 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Sorts values from the first 32 entries of h, read from the last to the first, into buckets
     * keyed 0 to 7. The TreeMap keeps keys ascending, and only buckets that receive a value
     * appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] h) {
        int x = seed;
        int y = 324895520;
        int z = Integer.reverseBytes(x) ^ 0x135d8320;

        int n = (h == null) ? 0 : Math.min(h.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = h[n - 1 - i];

            // z ^ (L ^ z) equals L, so z becomes Integer.lowestOneBit(seed) each time. With the
            // default odd seed that is 1.
            z ^= Integer.lowestOneBit(seed) ^ z;
            int e = x + (Integer.bitCount(x) ^ z);
            int f = (e + e) * 377;
            y += Integer.reverse(y) ^ y ^ y >> (v & 0x1f);

            // The product can wrap, so this signed comparison of wrapped values decides which
            // formula updates x.
            if ((z + z) * 721 < y) {
                x = f - Integer.rotateRight(z, seed & 0x1f);
                y += (y | x) ^ y & 0x178;
            } else {
                x = f - (z >>> (f & 0x1f));
            }

            // Masking with 0x7fffffff clears the sign bit before %, so m is always in 0..7. A
            // negative mix would otherwise give a negative key.
            int m = ((Integer.rotateLeft(y, 9) ^ x ^ z) & 0x7fffffff) % 8;

            List<Integer> bucket = map.get(m);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(m, bucket);
            }
            // The bucket stores v ^ z rather than v. Within a bucket, values keep processing
            // order, which is reverse input order.
            bucket.add(v ^ z);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters of s, read from the end, into consecutive pieces. Each
     * character is appended before the cut test, so no piece is empty, and joining the pieces
     * gives that prefix reversed. Null or empty input gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int b = seed;
        int c = 324895671;
        int d = Integer.reverse(b) ^ 0x135d83b7;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int e = d - ((Integer.bitCount(d) ^ c) - (Integer.lowestOneBit(c) ^ b));
            // c - (c - e) is e, so c simply takes the value of e.
            c -= c - e;
            d = e ^ c >> (c & 0x1f);
            b = b - seed + ((d | d) ^ d & 0xc0);

            for (int t = 0; t < 3; t++) {
                c += (c + d) * 785;
            }

            // k runs 3, 2, 1, 0. d with its lowest set bit cleared is compared against each k to
            // choose the update of c.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.lowestOneBit(d) ^ d) != k) {
                    c ^= (seed + b) * 847;
                } else {
                    c += b + k - (c ^ k);
                }
            }

            sb.append(ch);

            // Only bit 2 survives the mask, so mask is 0 or 4, and a piece ends after this
            // character when that bit is clear.
            int mask = (Integer.rotateLeft(c, 10) + d ^ b) & 4;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing piece that no cut closed.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive values built from k and t, XORed with a
     * key-dependent int.
     */
    public long mixPairModulo(int k, int t) {
        int b = k ^ t ^ seed;
        int c = Integer.bitCount(b) ^ 0x135d8277;
        int d = (b >>> 23) + (Integer.lowestOneBit(b) ^ 0x135d8277);
        int w = c + (seed ^ c);
        int h = d ^ k;

        // Each pass lowers h by (0x135d8277 ^ seed) and rewrites w from the new h, so only the
        // last pass decides w.
        for (int i = 0; i < 4; i++) {
            int s = seed;
            h -= 0x135d8277 ^ s;
            w = Integer.highestOneBit(s) ^ 0x135d8277 ^ h * 324895351;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The
        // added 1 makes p at least 1, and q is at least 120, so the Euclid loop runs at least
        // once.
        long p = Math.abs((long) k) + (h & 0xff) + 1L;
        long q = Math.abs((long) t) + 119 + 1L;

        // Euclid's algorithm ends with q at 0 and p holding the gcd. For p = 12 and q = 18 the
        // pairs go (18, 12), (12, 6), (6, 0), leaving 6.
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }

        // The int on the right is sign-extended to long before the XOR, and p fits below bit 32.
        // So a negative mixed int sets every bit above bit 31 of the result.
        return p ^ (h ^ Integer.rotateLeft(324895351, 14) - w);
    }

    /**
     * Derives one value per element of the first 32 of a and returns those values sorted,
     * ascending unless desc is true. Input order matters only through the register chain.
     */
    public int[] sortMixed(int[] a, boolean desc) {
        int b = seed;
        int c = 324895748;
        int d = Integer.reverseBytes(b) ^ 0x135d8404;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int r = 4;
            // The do-while runs with r = 4, 3, 2, 1, so the rotation amounts go from 4 down to 1.
            do {
                b += d * c - (Integer.highestOneBit(c) ^ c);
                // An expression of the form (b | b) ^ b & M is b ^ (b & M), that is b & ~M,
                // because & binds before ^. This shape recurs throughout the class.
                c -= Integer.rotateRight(b, r & 0x1f) ^ ((b | b) ^ b & 0x21d);
            } while (--r > 0);

            c ^= (seed + d) * 111;
            b -= d + x;
            d = (d + (b - c ^ d * d)) * c + (b + b);

            if (d * c == c) {
                d = (d ^ b + c - (b ^ b)) - ((Integer.reverseBytes(b) ^ b) - ((c | c) ^ c & 0x30));
            } else {
                b -= x * d;
            }

            out[i] = Integer.rotateLeft(c, 30) + d ^ b;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons move only elements that belong after key, so equal values keep
            // their order. With at most 32 elements the quadratic cost stays small.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Encodes each of the first 64 characters of s as one character from ' ' (32) to '_' (95).
     * Output length equals that prefix length, and null gives an empty string.
     */
    public String encodeToPrintable(String s) {
        int a = seed;
        int b = 324895209;
        int c = Integer.reverse(a) ^ 0x135d81e9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] k = new int[2];
            char ch = s.charAt(i);

            a -= b + ch;
            b ^= Integer.highestOneBit(b) ^ c;
            k[0] = Integer.reverseBytes(c) ^ b;
            k[1] = Integer.rotateRight(a, ch & 0x1f);

            for (int j = 0; j < 2; j++) {
                c -= ((k[j] | c) ^ c & 0x1e7) - Integer.rotateLeft(c, a & 0x1f);
            }

            int t = 4;
            // Four passes (t = 4, 3, 2, 1) alternately feed c into b and a into c.
            do {
                b = (b ^ Integer.highestOneBit(seed)) + (Integer.bitCount(c) ^ c);
                c += (c + c) * 65 ^ Integer.rotateRight(a, seed & 0x1f);
            } while (--t > 0);

            // b ^ b is zero, so this subtracts b - a from c.
            c -= b - a - (b ^ b);
            // The low 6 bits give 0..63, and adding 32 lands on printable ASCII: 0 maps to ' ' and
            // 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(b, 20) ^ a ^ c) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces up to 32 bytes keyed by q and seed. Each input byte enters only through
     * Integer.bitCount of its sign-extended value.
     */
    public byte[] scrambleBytes(byte[] p, int q) {
        int b = q ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x135d84f7;
        int d = 324895991;

        int n = (p == null) ? 0 : Math.min(p.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = p[i];
            // b - b is zero and + binds before ^, so e is b ^ (Integer.lowestOneBit(seed) ^ c).
            int e = b + (b - b) ^ (Integer.lowestOneBit(seed) ^ c);
            c += c + d;
            int f = e + (d - seed - (c - e));
            // t runs 1 then 0. Each pass compares d + t with f to choose between the two updates
            // of d.
            for (int t = 1; t >= 0; t--) {
                if (d + t >= f) {
                    d = (d | f) ^ f & 0xa2;
                } else {
                    d = d + f ^ (seed + f) * 159;
                }
            }
            // d - (c + d) is -c, so d ends the step as the negation of c.
            d -= c + d;
            // A byte is sign-extended before bitCount. So 0x7F gives 7, while (byte) 0x80 becomes
            // 0xFFFFFF80 and gives 25, and counts fall in 0..7 or 25..32.
            b = f - (Integer.bitCount(x) ^ f);
            out[i] = (byte) (Integer.rotateLeft(d, 14) - c ^ b);

        }
        return out;
    }

    /**
     * Uses the same gcd-and-XOR scheme as mixPairModulo, but both operands get a register-derived
     * offset between 1 and 256.
     */
    public long gcdMix(int k, int t) {
        int b = k ^ t ^ seed;
        int c = Integer.reverseBytes(b) ^ 0x135d84af;
        int d = 324895919;

        int e = b ^ (324895919 >>> (b & 0x1f)) - (Integer.bitCount(324895919) ^ b);
        Integer.highestOneBit(c);

        // e and c do not change in the loop, so d grows by the same amount four times.
        for (int i = 0; i < 4; i++) {
            d += Integer.rotateRight(e, c & 0x1f) + (c - e);
        }

        int s = seed;
        int f = (e >> (s & 0x1f)) - (d ^ e);
        // Signed comparison. The true arm rewrites e from d and k, and the false arm replaces f
        // with d * s.
        if (d >= f) {
            e = (d ^ k) - (e + f);
        } else {
            f = d * s;
        }

        int g = f + (d - k ^ ((d | e) ^ d & 0x194));

        // Both operands are built in long and are at least 1, so the Euclid loop never divides by
        // zero and |Integer.MIN_VALUE| stays positive.
        long p = Math.abs((long) k) + (e & 0xff) + 1L;
        long q = Math.abs((long) t) + (d & 0xff) + 1L;

        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }

        // + binds before ^, so the mixed int is e ^ (rotateLeft(d, 2) + g), and it is
        // sign-extended before it meets p.
        return p ^ (e ^ Integer.rotateLeft(d, 2) + g);
    }

    /**
     * Digests up to 16 rows of m into one long, skipping null rows and reading the first 16 cells
     * of each row from right to left. A null or empty matrix returns the digest of the start
     * registers.
     */
    public long digestMatrix(int[][] m) {
        int b = seed;
        int c = 324895824;
        int d = Integer.reverseBytes(b) ^ 0x135d8450;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null)
                continue;

            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][cols - 1 - j];

                // + binds before ^, so e is b ^ (d + b + (b << (d & 0x1f))).
                int e = b ^ d + b + (b << (d & 0x1f));
                d += d - e;
                int f = e - ((seed + c) * 211 - c * x);
                int g = f + d;
                b = f ^ (g ^ g * 561);
                // h equals b, so the next line is (b & 0x18e) ^ b, which is b & ~0x18e.
                int h = b | b;
                c = b & 0x18e ^ h;
                if (((b | c) ^ b & 0x87) < c) {
                    d -= Integer.rotateLeft(b, c & 0x1f);
                    c ^= x + b - (h ^ b & 0x11b);
                } else {
                    // Only this arm lets the cell value x replace b directly.
                    b = (x + d) * 839;
                }
            }
        }

        // Packs two ints into a long: the mix goes to the high 32 bits, and c & 0xffffffffL puts
        // c, zero-extended, in the low 32 bits. Without the mask a negative c would sign-extend
        // and flip the high half. The other packing returns in the class use the same layout.
        return (long) (Integer.rotateLeft(c, 28) - d ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list. j counts from
     * limit - 1 down to 0, and every element has the same low 32 bits.
     */
    public List<Long> generateLongSequence(int n) {
        int b = seed ^ n;
        int c = Integer.bitCount(b) ^ 0x135d81df;

        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;

            for (int k = 1; k >= 0; k--) {
                // k is 1 then 0, so the constant is added doubled on the first pass and unchanged
                // on the second.
                c = c - (c * c + (b + j)) + (324895199 << (k & 0x1f));
            }

            c = c - (Integer.highestOneBit(j) ^ 0x135d81df ^ Integer.rotateLeft(324895199, b & 0x1f))
                    - (seed + 324895199) * 325;
            // Unsigned shift of b by c & 0x1f. At shift 0 this subtracts b from itself, and b
            // becomes 0.
            b -= b >>> (c & 0x1f);

            result.add((long) (Integer.rotateLeft(324895199, 19) - c ^ b) << 32 ^ 324895199 & 0xffffffffL);
        }

        return result;
    }

    /**
     * Third gcd variant, whose offsets come from g and h instead of e and d.
     */
    public long gcdMixAlt(int k, int t) {
        int b = k ^ t ^ seed;
        int c = 0x135d8471 ^ Integer.reverseBytes(b);
        int d = b - seed + (Integer.reverseBytes(c) ^ c);
        int e = b ^ c - d - Integer.rotateLeft(d, d & 0x1f);

        // Each pass lowers d by c * seed and then updates c from the new d.
        for (int i = 0; i < 3; i++) {
            int s = seed;
            d -= c * s;
            c -= s ^ d;
        }

        int f = d - ((Integer.lowestOneBit(d) ^ c) - seed * c);
        // e ^ (c ^ e) is c, so g is 2c - k modulo 2^32.
        int g = (e ^ (c ^ e)) + (c - k);
        int h = f ^ g;

        long p = Math.abs((long) k) + (g & 0xff) + 1L;
        long q = Math.abs((long) t) + (h & 0xff) + 1L;

        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }

        return p ^ (g ^ Integer.rotateLeft(h, 7) + c);
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to the XOR of its high and
     * low halves, as Long.hashCode does.
     */
    public long combineLongs(long[] a) {
        int b = seed;
        int c = 324895353;
        int d = Integer.bitCount(b) ^ 0x135d8279;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v = a[i];
            int x = (int) (v ^ v >>> 32);
            d += (b + b) * 163 - (c >> (c & 0x1f));

            int j = 3;
            do {
                // d - d is zero, so the test is b <= 0. A non-positive b grows by b * d, while a
                // positive b is left alone and d changes instead.
                if (d - d >= b) {
                    b += b * d;
                } else {
                    d ^= (seed | b) ^ b & 0x1c3;
                }
            } while (--j > 0);

            // The folded value enters only through Integer.lowestOneBit(x), which is 0 for x = 0
            // and otherwise a single bit.
            c = (Integer.lowestOneBit(x) ^ d) + b;
        }

        return (long) (Integer.rotateLeft(c, 23) ^ b ^ d) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Uses the same output scaling as mixDoubles, but the register update reads the low 32 bits of
     * each value's IEEE 754 bit pattern.
     */
    public double[] mixDoublesAlt(double[] a) {
        int b = seed;
        int c = 324895927;
        int d = Integer.bitCount(b) ^ 0x135d84b7;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double x = a[i];
            long bx = Double.doubleToLongBits(x);
            int k = (int) bx;

            int sw = c - c & 3;
            switch (sw) {
                case 0:
                    break;
                case 1:
                    Integer.highestOneBit(c);
                    break;
                case 2:
                    break;
                case 3:
                    b -= b - c + ((c | b) ^ b & 0x33e);
                    break;
                default:
                    Integer.highestOneBit(seed);
                    break;
            }

            int s = seed;
            int e = d * s;
            // & binds before ^, so f is b ^ ((k | e) ^ (e & 0xc4) ^ (b ^ s)). This is where the
            // element bits enter.
            int f = b ^ ((k | e) ^ e & 0xc4 ^ (b ^ s));
            c = (d - s ^ f + s) + e;
            // c - c is zero, so b takes f.
            b = f + (c - c);

            // The mix bits come from c, d and b, and the divisor uses d. As in mixDoubles, the
            // factor is positive.
            out[i] = x * (((Integer.rotateLeft(c, 8) - d ^ b) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }

        return out;
    }

    /**
     * Third string hash, over the first 64 characters in order, keyed by u and seed, with null
     * counted as empty.
     */
    public int hashStringAlt(String t, int u) {
        int v = u ^ seed;
        int w = Integer.reverseBytes(v) ^ 0x135d8543;
        int x = 324896067;

        if (t == null) {
            t = "";
        }

        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int e = Integer.reverseBytes(x) ^ v;
            v = Integer.rotateRight(v, v & 0x1f) ^ e;
            // w - w is zero and ^ binds last, so f is w ^ -((v + c) * 685).
            int f = w ^ w - w - (v + c) * 685;
            x += (Integer.highestOneBit(seed) ^ v) - (v - x);
            w = f - (Integer.lowestOneBit(c) ^ f ^ Integer.rotateLeft(v, x & 0x1f));

            // The comparison is signed and decides whether v or x absorbs the new w.
            if (((v | c) ^ v & 0xa2) < v) {
                v = seed + w + (Integer.rotateLeft(w, c & 0x1f) ^ (x ^ w));
            } else {
                int g = Integer.reverse(seed) ^ x;
                x += Integer.reverse(c) ^ w ^ g;
            }
        }

        return Integer.rotateLeft(x, 22) - w ^ v;
    }

    /**
     * Mixes one int with seed through a three-way branch and two rounds.
     */
    public int mixInt(int x) {
        int b = seed ^ x;
        int rev = Integer.reverse(b);
        int d = 324896151;
        int c = rev ^ 0x135d8597;

        // & binds after -, so sw is (324896151 - b) & 3, in 0..3, and the values 2 and 3 share the
        // last arm.
        int sw = 324896151 - b & 3;
        if (sw == 0) {
            c -= Integer.highestOneBit(b) ^ 0x135d8597;
        } else if (sw == 1) {
            d = 324896151 - (b - c + rev);
        } else {
            b += Integer.highestOneBit(seed) ^ b;
        }

        for (int i = 0; i < 2; i++) {
            b -= Integer.rotateRight(c, seed & 0x1f) - (c + x) * 619;
            // c ^ (reverseBytes(c) ^ c) is reverseBytes(c). After two passes the byte order is
            // restored, so c leaves the loop as it entered, while b has absorbed both
            // orientations.
            c ^= Integer.reverseBytes(c) ^ c;
        }

        int e = c + ((c + b) * 555 - (b - x));
        // (d - d) is zero, so the left side is rotateLeft(d, 7) - e. It is XORed with b + ((e <<
        // (b & 0x1f)) ^ b * b).
        return Integer.rotateLeft(d, 7) - (e - (d - d)) ^ b + (e << (b & 0x1f) ^ b * b);
    }

    /**
     * Counts tokens built from the first 32 strings. Each token is the trimmed string (null
     * becomes "") followed by a lowercase hex suffix from 0 to 1f. The LinkedHashMap keeps
     * first-seen order, and each repeat of a token adds one to its count.
     */
    public Map<String, Integer> countTokens(String[] a) {
        int b = seed;
        int c = 324896155;
        int d = Integer.bitCount(b) ^ 0x135d859b;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = a[i];
            // A null entry contributes hash 0 to the chain.
            int hash = (s == null) ? 0 : s.hashCode();

            int e = (b | c) ^ c & 0xa2 ^ c + d;
            int f = (e + e) * 303;
            d -= d << (e & 0x1f);
            int g = f + ((Integer.reverseBytes(hash) ^ e) - (d >> (f & 0x1f)));
            c = e + Integer.rotateLeft(e, hash & 0x1f);
            b = g ^ ((seed | g) ^ g & 0x103) - Integer.rotateRight(d, c & 0x1f);

            // The suffix depends on the chain state, which carries every earlier string, so the
            // same string can get different suffixes at different positions. For example, " ab "
            // with suffix value 26 yields "ab1a".
            String tk = ((a[i] == null) ? "" : a[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 21) - d ^ b) & 0x1f);

            m.put(tk, m.getOrDefault(tk, 0) + 1);
        }
        return m;
    }

    /**
     * Mixes one int with seed along one of two paths.
     */
    public int mixIntB(int x) {
        int b = seed ^ x;
        int c = Integer.reverse(b) ^ 0x135d8398;
        int d = 324895640;

        // b ^ x is seed ^ x ^ x, which is seed, so the branch depends only on seed. With the
        // default seed the else arm runs.
        if ((b ^ x) == 324895640) {
            c = b - x;
            // The constants cancel, leaving d = -(x + (c >>> (c & 0x1f))).
            d = 324895640 - (324895640 + x + (c >>> (c & 0x1f)));
        } else {
            b = Integer.rotateRight(b, x & 0x1f) - Integer.rotateLeft(c, seed & 0x1f);
        }

        int e = (c + c) * 131;
        int f = d + (x * e + ((d | b) ^ d & 0x20d));
        int g = b * e ^ e;
        return Integer.rotateLeft(b, g & 0x1f) ^ Integer.rotateLeft(f, 27) - g;
    }

    /**
     * Same output scaling shape as mixDoubles, with the mix bits taken from b and d.
     */
    public double[] scaleDoubles(double[] a) {
        int b = seed;
        int c = 324895319;
        int d = Integer.reverse(b) ^ 0x135d8257;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double x = a[i];
            Double.doubleToLongBits(x);

            b -= ((d | c) ^ d & 0x137) - (c + d);
            d += b * b;
            c ^= (seed | d) ^ d & 0xd6 ^ d - d;
            Integer.rotateLeft(c, c & 0x1f);
            // d ^ d is zero, so the loop sets c to 0, and the output mix reduces to (b ^ d) &
            // 0x7f.
            int e = d ^ d;
            int r = 0;
            while (r < 4) {
                r++;
                c = e;
            }

            out[i] = x * (((Integer.rotateLeft(c, 9) ^ b ^ d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;

    }

    /**
     * Digests matrix cells in the same order as digestMatrix. A fresh four-entry table per cell
     * feeds four rounds into c.
     */
    public long digestMatrixAltLong(int[][] m) {
        int b = seed;
        int c = 324895645;
        int d = Integer.bitCount(b) ^ 0x135d839d;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null)
                continue;

            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] t = new int[4];
                int x = m[i][cols - 1 - j];

                b += c - d;
                c += d * b;
                int s = seed;
                d += (c ^ s) + (c ^ b);
                t[0] = c - s;
                t[1] = Integer.bitCount(x) ^ c;
                t[2] = c ^ d;
                t[3] = d * d;

                for (int p = 0; p < 4; p++) {
                    // Each round folds one table entry into c. t[3] holds d * d.
                    c ^= (c ^ d) - (t[p] + c) * 531;
                }

                // (b | 1) forces the low bit on before the masked XOR. The signed comparison
                // decides whether d is rebuilt from b or c is reduced.
                if (((b | 1) ^ b & 0x1d0) < c) {
                    d = Integer.rotateLeft(b, c & 0x1f);
                } else {
                    c -= c ^ b ^ b - c;
                }
            }
        }

        return (long) (Integer.rotateLeft(c, 8) + d ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Walks the first 32 positions of a and subtracts one packed 64-bit term per position, so
     * out[i] is minus the sum of terms 0..i modulo 2^64.
     */
    public long[] hashIntsRolling(int[] a) {
        int b = seed;
        int c = 324896114;
        int d = Integer.reverseBytes(b) ^ 0x135d8572;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int r = 3;
            int shift;
            // c does not change inside this loop, so shift keeps c & 0x1f for the rotation that
            // follows it.
            do {
                shift = c & 0x1f;
                if (Integer.rotateLeft(d, shift) < d) {
                    d = (Integer.bitCount(c) ^ c) - d * seed;
                } else {
                    d ^= Integer.rotateRight(b, seed & 0x1f);
                }
            } while (--r > 0);

            int[] e = new int[3];
            c = (d ^ (d + b) * 317) + c ^ Integer.rotateLeft(c, shift);
            d = b + b;
            int s = seed;
            e[0] = c * s;
            e[1] = (b | b) ^ b & 0x13;
            e[2] = s * b;
            // Each pass adds a value shifted by the low 5 bits of one table entry. << binds before
            // ^.
            for (int k = 0; k < 3; k++) {
                c += (seed | b) ^ b & 0x39d ^ b << (e[k] & 0x1f);
            }

            acc -= (long) (Integer.rotateLeft(c, 17) - d ^ b) << 32 ^ c & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through two conditional rounds and a final combination.
     */
    public int mixIntC(int x) {
        int b = seed ^ x;
        int c = Integer.bitCount(b) ^ 0x135d830d;

        for (int i = 2; i > 0; i--) {
            // True when c >= 0 and b + c does not overflow, or when c < 0 and the sum wraps past
            // Integer.MIN_VALUE.
            if (b + c >= b) {
                c -= 324895501 + x;
            } else {
                b += (i + 324895500) * 541 + ((0x135d830d | c) ^ 0x308);
            }
        }

        int d = c - 39660;
        int e = b ^ (d >>> (d & 0x1f)) - (x + b) * 245;
        return e ^ Integer.rotateLeft(324895501, 23) - ((d + e) * 101 ^ d);
    }

    /**
     * Returns min(64, max(0, n)) longs keyed by n and seed, with j counting down from limit - 1.
     */
    public List<Long> generateLongSequenceAlt(int n) {
        int b = seed ^ n;
        int c = Integer.reverse(b) ^ 0x135d84ef;
        int d = 324895983;

        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;

            // << binds before &, so the case is the low two bits of b shifted by c & 0x1f. Any
            // shift of 2 or more clears them and picks case 0, and the values 2 and 3 use the
            // default arm.
            switch (b << (c & 0x1f) & 3) {
                case 0:
                    d -= j * d;
                    break;
                case 1:
                    b ^= Integer.rotateRight(d, b & 0x1f);
                    break;
                default:
                    b = (b + d) * 883;
            }

            int e = c ^ (d + b) * 709;
            int f = d + (b * d + Integer.rotateLeft(d, seed & 0x1f));

            for (int k = 0; k < 2; k++) {
                // The product can wrap, so this signed test makes a bit-level choice of whether b
                // or e is updated.
                if ((b + f) * 607 >= 14) {
                    b ^= Integer.rotateRight(f, e & 0x1f);
                } else {
                    e -= e - k - (seed ^ e);
                }
            }

            d = f ^ (f >>> (b & 0x1f) ^ b - b);
            c = e + (b ^ d);

            result.add((long) (Integer.rotateLeft(d, 24) - c ^ b) << 32 ^ d & 0xffffffffL);
        }

        return result;
    }

    /**
     * Mixes a pair of ints with seed. k also sets shift and rotation amounts.
     */
    public int mixPairInt(int k, int t) {
        int b = t ^ k ^ seed;
        int c = (Integer.bitCount(b) ^ 0x135d8243) - (Integer.reverse(k) ^ b);
        int d = 324895299 + (b - k);
        int s = seed;
        int e = b - (d - c + (c - s));

        // Compares e, shifted unsigned by k & 0x1f, with d. Only an exact match takes the first
        // arm.
        if (e >>> (k & 0x1f) == d) {
            d ^= (k | c) ^ c & 0x52;
            c -= Integer.rotateRight(d, c & 0x1f) + Integer.rotateRight(e, d & 0x1f);
        } else {
            e = d & 0x22f ^ (d | s);
        }

        return Integer.rotateLeft(d, 23) + c ^ e;
    }

    /**
     * Mixes one int with seed through four conditional rounds.
     */
    public int mixIntD(int x) {
        int b = seed ^ x;
        int c = Integer.reverse(b) ^ 0x135d8335;
        int d = c - ((b + b) * 735 + (Integer.bitCount(c) ^ c));
        int e = 0x135d8335 ^ d << (d & 0x1f);

        for (int i = 0; i < 4; i++) {
            if (d * e <= i) {
                // b ^ b is zero, and (b | b) ^ b & 0x2cb is b & ~0x2cb. Subtracting those bits
                // leaves b & 0x2cb, since the two parts share no bits; for b = 0xFFF the result is
                // 0x2CB.
                b -= (b | b) ^ b & 0x2cb ^ (b ^ b);
            } else {
                e ^= (seed ^ e) + (b >>> (e & 0x1f));
            }
        }

        // d - (e + d) is -e.
        int f = d - (e + d);
        return b ^ Integer.rotateLeft(e, 16) - ((x | f) ^ f & 0x27 ^ f * f);
    }

    /**
     * Walks the first 32 ints and keeps a running XOR of packed 64-bit terms, so out[i] is term 0
     * ^ ... ^ term i.
     */
    public long[] foldLongsAlt(int[] a) {
        int c = 324895813;
        int d = Integer.reverseBytes(seed) ^ 0x135d8445;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int e = Integer.lowestOneBit(d) ^ d;
            int s = seed;
            int f = e ^ c + s;
            int g = c ^ ((s + d) * 949 ^ d >> (d & 0x1f));

            int r = 2;
            do {
                // r is 2 then 1. The signed test on d shifted left decides whether g or f is
                // rewritten.
                if (d << (r & 0x1f) >= d) {
                    g = d + d;
                } else {
                    f = d - g;
                }
            } while (--r > 0);

            int h = g + (((d | d) ^ d & 0x28d) - d * d);
            int t = seed;
            d -= d ^ t;

            // The low two bits of h * h choose the update, and only the sw == 1 arm reads x.
            int sw = h * h & 3;
            if (sw == 0) {
                d = (Integer.lowestOneBit(d) ^ f) + (h << (seed & 0x1f));
            } else if (sw == 1) {
                f ^= Integer.reverse(x) ^ f ^ h * f;
            } else {
                d -= f << (t & 0x1f) ^ f + h;
            }

            c = h ^ d;
            // This is XOR accumulation, unlike the sums in foldIntsToLongs and foldLongsB, so two
            // equal terms cancel.
            acc ^= (long) (Integer.rotateLeft(c, 1) + d ^ f) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Digests cells in the same order as digestMatrix. The result holds b and c in the high half
     * and the constant in the low half.
     */
    public long digestMatrixB(int[][] m) {
        int b = seed;
        int c = Integer.reverse(b) ^ 0x135d8556;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null)
                continue;

            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][cols - 1 - j];

                int e = (b | x) ^ b & 0x250;
                int f = e - (((x | e) ^ e & 0x231) + (e + 324896086));

                for (int k = 0; k < 2; k++) {
                    f -= Integer.rotateRight(b, seed & 0x1f);
                }

                for (int k = 0; k < 4; k++) {
                    // k runs 0..3, so the test compares b with 0 and with three multiples of the
                    // constant, wrapped to 32 bits.
                    if (324896086 * k == b) {
                        f += b * b ^ 324896086 << (seed & 0x1f);
                    } else {
                        // b - (b + f) is -f, so this arm sets b to -f.
                        b -= b + f;
                    }
                }

                c = f - ((b | f) ^ b & 0x1ed);
            }
        }

        return (long) (Integer.rotateLeft(324896086, 27) ^ b ^ c) << 32 ^ 324896086 & 0xffffffffL;
    }

    /**
     * Builds one derived int per element of the first 32 of a. The values are mixed, not
     * reordered.
     */
    public int[] permuteInts(int[] a) {
        int b = seed;
        int c = 324896009;
        int d = Integer.reverse(b) ^ 0x135d8509;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int e = d - (((b | c) ^ b & 0x3d6) - (d - seed));
            for (int j = 0; j < 3; j++) {
                // Three rounds fold x into b and b into c.
                b -= (b + x) * 405;
                c += e - c + (b ^ e);
            }
            c += seed ^ c;
            // b ^ b is zero, so b grows by reverseBytes(b) ^ c.
            b += b ^ b ^ (Integer.reverseBytes(b) ^ c);
            // This is c + c, so d becomes twice c modulo 2^32.
            d = b + c - (b - c);
            out[i] = Integer.rotateLeft(c, 31) - d ^ b;

        }
        return out;
    }

    /**
     * Mixes one int with seed. x enters both through b and through e.
     */
    public int mixIntE(int x) {
        int b = seed ^ x;
        int c = Integer.reverse(b) ^ 0x135d82e5;
        int d = 324895461;

        int e = (x | c) ^ c & 0x37 ^ c;

        for (int i = 0; i < 4; i++) {
            // Four rounds, each feeding e into d and then d back into e.
            d ^= (e ^ b) + seed * e;
            e += (d + b) * 631;
        }

        return e + d - ((b | b) ^ b & 0x170) ^ (b ^ Integer.rotateLeft(d + seed * d, 11));
    }

    /**
     * Returns the last index among the first 32 entries whose derived value equals k, or -1 when
     * none does. a[i] itself is never compared with k.
     */
    public int findIndexOf(int[] a, int k) {
        int b = seed ^ k;
        int c = 324895676;
        int d = Integer.bitCount(b) ^ 0x135d83bc;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = (a[i] | b) ^ b & 0x2ac;
            int s = seed;

            c += v - ((c | s) ^ c & 0x314);
            // Signed equality on b + seed. One arm updates c and the other updates d.
            if (b + s == d) {
                int e = c + (b ^ s);
                c = e + ((d ^ e) - (d - d));
            } else {
                d = Integer.lowestOneBit(d) ^ c;
            }
            b = Integer.rotateRight(b, b & 0x1f) - (seed + c);
            d -= Integer.rotateRight(b, c & 0x1f) ^ (d ^ b);

            // res is overwritten on every match, so a later match wins.
            if ((Integer.rotateLeft(c, 8) + d ^ b) == k)
                res = i;
        }

        return res;
    }

    /**
     * Runs x through IntHasher.mixSeedInt on a new instance, then mixes that result with seed in a
     * fixed sequence of steps.
     */
    public int delegateMix(int x) {
        int h = new IntHasher().mixSeedInt(x);
        int b = seed ^ h;

        int c = Integer.bitCount(b) ^ 0x135d85a4;
        // One shift amount in 0..31, taken from h, serves both the rotation and the arithmetic
        // shift below.
        int shift = h & 0x1f;

        int d = 324896164 - ((324896164 + h) * 575 + Integer.rotateLeft(c, shift));
        int e = b - ((d | b) ^ d & 0x267);

        int f = d + ((Integer.reverseBytes(c) ^ e) - (d >> shift));
        int g = Integer.rotateRight(c, f & 0x1f) - (f >> (c & 0x1f)) + (Integer.highestOneBit(h) ^ f);
        return Integer.rotateLeft(f, 29) + g ^ e;
    }

    /**
     * Same output scaling shape as mixDoubles. The low 32 bits of each value's bit pattern feed
     * the registers.
     */
    public double[] scaleDoublesAlt(double[] a) {
        int c = 324895503;
        int d = Integer.reverse(seed) ^ 0x135d830f;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double x = a[i];
            long bx = Double.doubleToLongBits(x);
            int k = (int) bx;

            int e = d - k - c * d;
            int s = seed;
            int f = e + (c - s ^ e << (s & 0x1f));
            int g = d ^ (f + c ^ d + c);
            int h = f + (k + c + (g + f) * 555);
            d = g + ((g | g) ^ g & 0x28b);

            for (int t = 0; t < 4; t++) {
                // With the default seed the rotation is by one bit. Over four passes, the signed
                // test decides whether h or c is updated.
                if (Integer.rotateLeft(h, seed & 0x1f) > h) {
                    h ^= (d + c) * 717;
                } else {
                    c = h - d - (d >> (seed & 0x1f));
                }
            }

            int r = 3;
            do {
                // Three passes (r = 3, 2, 1) adjust c depending on whether h equals the masked
                // combination.
                if (((c | h) ^ c & 0x107) != h) {
                    c += (h >>> (h & 0x1f)) + Integer.rotateRight(d, d & 0x1f);
                } else {
                    c -= (d + c) * 617 + d * c;
                }
            } while (--r > 0);

            out[i] = x * (((Integer.rotateLeft(c, 1) - d ^ h) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);

        }
        return out;
    }

    /**
     * Mixes a pair of ints with seed. The loop's branch depends only on seed.
     */
    public int mixPairIntB(int k, int t) {
        int b = t ^ k ^ seed;
        int c = Integer.bitCount(b) ^ 0x135d83bb;

        for (int r = 0; r < 2; r++) {
            // The test uses only seed. With the default seed the shift is 1 and the result is far
            // above 15, so the first arm runs on both passes.
            if (324895675 >>> (seed & 0x1f) > 15) {
                b = Integer.reverseBytes(b) ^ 0x135d83bb;
            } else {
                c = (c >> (c & 0x1f)) + c * b;
            }
        }

        int d = b ^ (b >> (k & 0x1f)) + (k + b);
        int e = 324895675 - ((d + c) * 435 ^ 324895675 >>> (d & 0x1f));
        // f equals e, since d + (e - d) is e.
        int f = d + (e - d);

        return f ^ Integer.rotateLeft(e, 31) ^ c - (f + f) * 141;
    }

    /**
     * Returns min(64, max(0, n)) longs keyed by n and seed, with i counting up.
     */
    public List<Long> generateLongSequenceB(int n) {
        int b = seed ^ n;
        int c = Integer.reverse(b) ^ 0x135d8557;
        int d = 324896087;

        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int s = seed;
            int e = b + (d * s + ((s | c) ^ c & 0x128));
            int shift = c & 0x1f;

            for (int k = 0; k < 2; k++) {
                // Two rounds, each adding (seed + d) * 173 to d.
                d += (seed + d) * 173;
            }

            int f = e + ((c >>> shift) - (Integer.reverseBytes(seed) ^ c));
            // Feeds the position i into d, and below into b and c, so equal states at different
            // positions diverge.
            d ^= c ^ i;
            b = f ^ (c & 0x25 ^ (c | f)) - ((f | i) ^ f & 0x2d3);
            c = d + i;

            result.add((long) (Integer.rotateLeft(d, 20) + c ^ b) << 32 ^ d & 0xffffffffL);
        }

        return result;
    }

    /**
     * Walks the first 32 ints and keeps running sums of packed 64-bit terms, so out[i] is term 0 +
     * ... + term i modulo 2^64.
     */
    public long[] foldLongsB(int[] a) {
        int b = seed;
        int c = 324895761;
        int d = Integer.bitCount(b) ^ 0x135d8411;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int r = 2;
            do {
                // Signed test of seed + d against the pass number r, which is 2 and then 1.
                if (seed + d != r) {
                    b <<= d & 0x1f;
                } else {
                    c = Integer.bitCount(c) ^ b;
                }
            } while (--r > 0);

            int e = c ^ (b << (seed & 0x1f) ^ Integer.rotateLeft(d, c & 0x1f));

            // Runs once.
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(b, b & 0x1f) != d) {
                    d ^= Integer.rotateLeft(d, x & 0x1f) ^ (Integer.reverseBytes(e) ^ e);
                } else {
                    b *= e;
                }
            }

            int f = e - Integer.rotateLeft(b, d & 0x1f);
            // (b | b) ^ b & 0xd9 is b & ~0xd9, so b grows by its own bits outside 0xd9.
            b += (b | b) ^ b & 0xd9;
            c = f - ((x | d) ^ d & 0x15e);

            acc += (long) (Integer.rotateLeft(c, 21) - d ^ b) << 32 ^ c & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Same contract as findIndexOf: the last of the first 32 positions whose derived value equals
     * t, or -1.
     */
    public int findLastIndex(int[] a, int t) {
        int b = seed ^ t;
        int c = Integer.reverseBytes(b) ^ 0x135d825b;
        int d = 324895323;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int[] y = { Integer.reverse(d) ^ d, Integer.rotateLeft(b, d & 0x1f), (c | c) ^ c & 0x3b7,
                    Integer.reverseBytes(c) ^ d };

            // Each pass overwrites c while d and b stay fixed, so c ends as d - y[3] + b * b.
            for (int j = 0; j < 4; j++)
                c = d - y[j] + b * b;

            int e = c + (d & 0x32d ^ (d | b));
            int f = e + e;

            for (int p = 0; p < 3; p++) {
                // With f = 2e, this tests whether 3e <= e under 32-bit wraparound.
                if (f + e <= e)
                    b = e - v - (b & 0x43 ^ (b | f));
                else
                    e -= f << (seed & 0x1f);
            }

            int s = seed;
            d = (f >>> (s & 0x1f)) + (e - e);
            c = e + (e - d + (Integer.reverse(s) ^ e));

            if ((Integer.rotateLeft(d, 7) ^ b ^ c) == t)
                res = i;
        }

        return res;
    }

    /**
     * Cuts the first 64 characters of s, in order, into pieces and returns them as an array. The
     * pieces join back to that prefix, and none is empty.
     */
    public String[] splitTokens(String s) {
        int b = seed;
        int c = 324896005;
        int d = Integer.reverseBytes(b) ^ 0x135d8505;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int e = (b ^ Integer.highestOneBit(c)) + (d - d);
            d = c << (c & 0x1f);
            // + binds before &, so sw is (d + ch) & 3, and the values 2 and 3 both use the last
            // arm.
            int sw = d + ch & 3;
            if (sw == 0) {
                c += d;
            } else if (sw == 1) {
                c ^= e * ch;
            } else {
                e ^= c * d;
            }
            b = e + (seed + d);

            w.append(ch);
            // A piece ends after this character when the low 3 bits of the mix are zero.
            if (((Integer.rotateLeft(c, 8) - d ^ b) & 0x7) == 0) {
                acc.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0)
            acc.add(w.toString());
        // toArray with a zero-length array returns a new String[] sized to the list.
        return acc.toArray(new String[0]);
    }

    /**
     * List-returning variant of splitTokens with different register updates. Pieces again follow
     * input order and join back to the first 64 characters.
     */
    public List<String> splitByMaskAlt(String s) {
        int b = seed;
        int c = 324896118;
        int d = Integer.reverse(b) ^ 0x135d8576;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int r = 4;
            do {
                if ((seed + d) * 423 != c) {
                    // b ^ (c ^ b) is c, so this arm copies c into b.
                    b ^= c ^ b;
                } else {
                    b = b >> (r & 0x1f) ^ c - c;
                }
            } while (--r > 0);

            for (int j = 0; j < 3; j++) {
                if (((c | b) ^ c & 0x35a) >= b) {
                    c = c * d ^ Integer.rotateLeft(b, d & 0x1f);
                } else {
                    c += c >>> (seed & 0x1f);
                }
            }

            b += c * d;
            int e = d ^ b + c;
            c -= Integer.rotateLeft(b, c & 0x1f);
            d = e + seed * b;

            w.append(ch);
            // Cut test as in splitTokens, applied to a different mix.
            if (((Integer.rotateLeft(c, 19) + d ^ b) & 0x7) == 0) {
                acc.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0)
            acc.add(w.toString());
        return acc;
    }

    /**
     * Mixes a pair of ints with seed.
     */
    public int mixPairIntC(int k, int t) {
        int b = t ^ k ^ seed;
        // The two constants cancel, so c is Integer.bitCount(b) ^ k.
        int c = Integer.bitCount(b) ^ 0x135d8311 ^ (0x135d8311 ^ k);
        int d = (k + b) * 507 ^ Integer.rotateLeft(b, (0x135d8311 ^ (seed ^ 0x135d8311) + c * k) & 0x1f);
        int e = Integer.rotateRight(b, b & 0x1f) + (Integer.bitCount(b) ^ d);

        for (int i = 0; i < 4; i++) {
            // b ^ b is zero, so each of the four passes subtracts reverseBytes(d) ^ e, which does
            // not change in the loop.
            b -= (b ^ b)
                    + (Integer.reverseBytes(d) ^ e);
        }

        return b ^ Integer.rotateLeft(e, 16) - d;
    }
}
