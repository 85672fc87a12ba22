/*
 * Deterministic integer bit-mixing routines that turn ints, strings, arrays, matrices, bytes,
 * doubles and string maps into hashes, packed longs, scrambled or sorted arrays, bucket maps,
 * histograms, text chunks and re-keyed maps. Each method starts from the public seed field and
 * fixed constants, then walks a bounded prefix of its input: array methods cap it at 32 elements,
 * string methods at 64 characters, and the matrix methods at 16 by 16 cells. It folds each element
 * into a few local ints with shifts, rotations, bit reversals and wrapping multiplication, and
 * derives its output from that running state. No method writes a field, so results depend only on
 * the arguments and the seed current at call time, and calls need no particular order. mixWithPeer
 * alone builds a HashMixer3 and feeds its mixValue result into the mix.
 */
package app.hash87;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash64.HashMixer3;

/**
 * Deterministic, non-cryptographic hash mixing routines driven by a fixed seed.
 */
public final class HashMixer5 {

    /** Seed mixed into every routine. */
    public int seed = 259040;
    /**
     * Final, so its value is fixed once the constructor assigns it; seed, by contrast, is public
     * and mutable, and changing it alters the output of the routines below.
     */
    public final long salt;

    /** Creates a mixer with its fixed salt. */
    public HashMixer5() {
        this.salt = 570904946L;
    }

    /** Digests an int array, returning a map keyed by hash % 11 of each element. */
    public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
        // The running state lives in x, a and y and carries from one element to the next, so the
        // bucket an element lands in depends on every element processed before it, not only on its
        // own value.
        int x = seed;
        int a = Integer.reverseBytes(x) ^ 0x22075304;
        int y = 570905348;
        // Null input is treated as empty and longer arrays are cut to their first 32 elements; for
        // a 40-element array m is 32 and elements 32 to 39 are ignored.
        int m = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they were first created, so iterating the
        // result follows the walk order rather than the bucket number.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            // Elements are walked from index m - 1 down to 0, so with values {7, 8, 9} the first
            // element mixed is 9.
            int e = values[m - 1 - i];
            // Only the low five bits of the element choose the shift, matching the 0 to 31 range
            // Java uses for int shift distances.
            int shift = e & 31;
            // & binds tighter than ^, so (x | e) ^ x & 0x23C means (x | e) ^ (x & 0x23C), not ((x
            // | e) ^ x) & 0x23C; the same rule applies to every similar term in this class.
            int[] ts = {(x | e) ^ x & 0x23C, (y | x) ^ y & 0x1AE, Integer.rotateRight(a, seed & 31), x >>> shift};
            // Each of the four terms is added into a and the sum multiplied by 483, so overflow
            // wraps silently and the order of the terms affects the result.
            for (int t : ts) {
                a = (a + t) * 483;
            }
            x ^= (a << (y & 31)) - (Integer.bitCount(y) ^ a);
            int b = a - (x + e ^ Integer.rotateRight(x, shift));
            int c = 3;
            do {
                int s = c & 31;
                // This parses as ((b >> s) > c) ? ... : (x >> s), with the chosen arm added to y;
                // c takes 3, 2 and 1, so the body runs three times.
                y += b >> s > c ? b - b ^ seed * x : x >> s;
            } while (--c > 0);
            a = b + (y - e ^ (Integer.reverse(e) ^ y));
            y -= Integer.rotateLeft(y, x & 31) + (a + e);
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is never negative and
            // idx stays in 0..10; for a mixed value of -5 the mask gives 2147483643, and
            // 2147483643 % 11 is 8.
            int idx = ((Integer.rotateLeft(y, 30) + a ^ x) & 0x7FFFFFFF) % 11;
            // Buckets are created lazily, so the map holds only indexes that received at least one
            // element, and an empty or null input returns an empty map.
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            // The stored value is the element XORed with the current a, not the element itself, so
            // recovering the input requires recomputing a for that step.
            bucket.add(e ^ a);
        }
        return buckets;
    }

    /** Scrambles an int against the given hash salt. */
    public int scrambleInt(int hashSalt) {
        // Everything below derives from seed ^ hashSalt and constants, so the result is a pure
        // function of those two ints.
        int a = seed ^ hashSalt;
        int b = Integer.reverse(a) ^ 0x220751f9;
        int c = 570905081 + (b >>> 25);
        int d = b - (b - c);
        // The product a * c wraps on overflow, so the branch is chosen by the 32-bit result, and
        // its sign can differ from that of the mathematical product.
        if (a * c < hashSalt) {
            int t = a ^ a >> (hashSalt & 31);
            a = t + Integer.rotateLeft(d, t & 31);
        } else {
            d ^= (c | d) ^ c & 0xC6;
        }
        int e = 0;
        // The body runs exactly four times as e counts 0 to 3; d and c are not changed inside it,
        // so every pass takes the same branch and only a evolves.
        do {
            if ((d - c) > (c)) {
                a -= Integer.lowestOneBit(d) ^ a;
            } else {
                a = a + (d - a);
            }
            e++;
        } while (e < 4);
        // hashSalt & 31 keeps the shift in 0..31; with hashSalt = 33 the shift is 1, so f = c + (c
        // >> 1).
        int f = c + (c >> (hashSalt & 31));
        int g = (Integer.lowestOneBit(a) ^ f) - (f + a) * 159 ^ a;
        // Additive operators bind before ^, so this returns g ^ (rotateLeft(f, 12) + ((f >>> (g &
        // 31)) - (d + f) * 109)).
        return g ^ Integer.rotateLeft(f, 12) + ((f >>> (g & 31)) - (d + f) * 109);
    }

    /** Hashes a string one char at a time, returning an 11-bin histogram. */
    public int[] hashCharsToBins11(String s) {
        int x = seed;
        int a = 0x22075259 ^ Integer.reverseBytes(x);
        // A null string is treated as empty and only the first 64 characters are considered, which
        // bounds the histogram total.
        String src = s == null ? "" : s;
        int m = Math.min(src.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < m; i++) {
            // Characters are read from the end of the considered prefix backward; for "abc" the
            // order is c, b, a.
            char ch = src.charAt(m - 1 - i);
            int c = (Integer.reverse(x) ^ a) - (a ^ a);
            int d = (x & 0x8E ^ (seed | x) ^ x - a) - a * a;
            x = d - ((c | d) ^ c & 0x163);
            int e = c + a * ch;
            // This do-while runs twice as j goes 2 then 1; the while loop below runs three times,
            // and because k is decremented first, its body sees k as 2, 1, 0.
            int j = 2;
            do {
                if (Integer.rotateRight(e, e & 31) >= x) {
                    e = ((a | e) ^ a & 0x84) + (e ^ e);
                } else {
                    x -= (e ^ e) + (a + e) * 989;
                }
            } while (--j > 0);
            int k = 3;
            while (k > 0) {
                k--;
                // The product wraps, so the branch depends on the 32-bit value of (seed + a) * 983
                // rather than its true magnitude.
                if ((seed + a) * 983 > a) {
                    x ^= Integer.rotateRight(e, ch & 31) - (e << (a & 31));
                } else {
                    a -= a + a + (e + k) * 189;
                }
            }
            // The sign bit is masked off before % 11, so idx always lands in 0..10.
            int idx = ((Integer.rotateLeft(e, 27) + a ^ x) & 0x7FFFFFFF) % 11;
            // Each character adds between 1 and 4 to its bin (a's low two bits plus one), so for a
            // 64-character prefix the bins sum to between 64 and 256.
            bins[idx] = bins[idx] + ((a & 3) + 1);
        }
        return bins;
    }

    /** Digests an int down to a plain int. */
    public int digestInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x220754df;
        int z = 570905823;
        // Two rounds update z alone; x is read but stays at value ^ seed until the array pass
        // below.
        for (int i = 0; i < 2; i++) {
            int t = z ^ ((z | z) ^ z & 0x38C);
            z = t + (x + i + (t - y));
        }
        // ts is filled before x changes, so ts[3] squares the x from before the pass, and that
        // product wraps on overflow.
        int[] ts = new int[4];
        // - binds before ^, so base is z ^ (y - z).
        int base = z ^ y - z;
        ts[0] = x + base;
        ts[1] = seed * base;
        ts[2] = base + y;
        ts[3] = x * x;
        // Each of the four terms is XORed with base and subtracted from x in array order.
        for (int t : ts) {
            x -= t ^ base;
        }
        int w = y + Integer.rotateRight(x, y & 31);
        // seed & 31 bounds the left shift; bits pushed past position 31 are lost before the
        // rotation moves the rest.
        return x ^ Integer.rotateLeft(base << (seed & 31), 27) ^ w;
    }

    /** Mixes the gcd of two salted operands with the hash state. */
    public long euclidMix(int a, int b) {
        // x, y, z, w, v and u depend on a and b only through a ^ b, so swapping the operands
        // leaves them unchanged; only aa and bb see the operands separately.
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int y = bits ^ 0x220751ea;
        int z = 570905066 + (y + seed + bits);
        int w = x - Integer.rotateLeft(x, seed & 31);
        int v = y + w;
        // Three rounds fold v into z, using the same rotation distance seed & 31 each time.
        for (int i = 0; i < 3; i++) {
            z -= v * 571 - Integer.rotateRight(z, seed & 31);
        }
        int u = y - ((y | w) ^ y & 0x25A);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing, since its
        // absolute value 2147483648 fits in a long; adding the low byte of w and 1 makes aa at
        // least 1.
        long aa = Math.abs((long) a) + (long) (w & 0xFF) + 1L;
        // bb is likewise at least 1, so the first modulo never divides by zero and the loop runs
        // at least once.
        long bb = Math.abs((long) b) + (long) (z & 0xFF) + 1L;
        // Euclid's algorithm replaces (aa, bb) with (bb, aa % bb) until bb is zero, leaving the
        // gcd in aa; for 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), giving 6.
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The int mix is sign-extended when XORed with the long gcd, and aa stays below 2^32, so a
        // negative mix fills the upper 32 bits of the result with ones.
        return aa ^ (w ^ Integer.rotateLeft(z, 24) ^ u);
    }

    /** Generates a deterministic list of longs seeded by a length parameter. */
    public List<Long> generateLongs(int length) {
        // The requested length is mixed into the starting state, so it influences every generated
        // value, not only how many are produced.
        int y = Integer.reverse(seed ^ length) ^ 0x22075383;
        int a = 570905475;
        List<Long> longs = new ArrayList<Long>();
        // A negative length gives an empty list and anything above 64 is capped; for length 100
        // the list holds 64 longs.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int t0 = Integer.rotateLeft(a, seed & 31);
            a -= Integer.rotateLeft(t0, y & 31);
            y += (t0 + y) * 671;
            // seed and t0 are fixed inside this loop, so only j varies the terms XORed into a.
            for (int j = 0; j < 2; j++) {
                y ^= Integer.reverseBytes(seed) ^ y ^ ((seed | t0) ^ t0 & 0x332);
                a ^= y - j + (t0 + j) * 439;
            }
            int ti = 4;
            // ti is decremented before use and runs 3 down to 0, so t0 is remixed four times while
            // a and y stay constant.
            while (ti > 0) {
                ti--;
                int t1 = t0 ^ (t0 ^ a);
                t0 = t1 ^ (t1 + a ^ y + t1);
            }
            // The expression is evaluated as t0 ^ (rotateLeft(a, 18) + y) in 32 bits and then
            // widened; the sign-extended upper bits disappear in the shift by 32 below.
            long hi = t0 ^ Integer.rotateLeft(a, 18) + y;
            // Masking with 0xFFFFFFFFL treats a as an unsigned low word, so a negative a cannot
            // spill ones into the high half.
            long lo = a & 0xFFFFFFFFL;
            // hi << 32 has an all-zero low half, so ^ here acts like | and the long is exactly the
            // high word from hi over the low word from a.
            longs.add((hi << 32) ^ lo);
        }
        return longs;
    }

    /** Switch-driven int scramble. */
    public int mixBits(int a) {
        int b = a ^ seed;
        int r = Integer.reverseBytes(b);
        int d = 570905599;
        int c = r ^ 0x220753ff;
        int shift = c & 31;
        // Shift binds tighter than &, so the selector is (b >> shift) & 3, one of 0 to 3.
        switch (b >> shift & 3) {
            // Case 0 replaces d, cases 1 and 2 subtract from c, and case 3 replaces d with a value
            // built from the raw argument a; the tail below then combines b, c and d.
            case 0: d = (570905599 + c) * 413; break;
            case 1: c -= r; break;
            case 2:
                r = (Integer.reverse(seed) ^ 0x220753ff) + Integer.rotateLeft(570905599, shift);
                c -= r;
                break;
            case 3: d = 0x2207525f ^ (0x220753ff | a); break;
            default: b = b & 0x4B ^ (seed | b); break;
        }
        // With & above ^ in precedence, this is ((c | d) ^ (c & 0x113)) ^ (b * c) ^ c.
        int e = (c | d) ^ c & 0x113 ^ b * c ^ c;
        int f = e + a * e;
        int g = b - (Integer.rotateRight(d, b & 31) + d * f);
        return Integer.rotateLeft(d, 29) - f ^ g;
    }

    /** Hashes a string chained to a caller-supplied seed. */
    public int hashStringWithSeed(String s, int hashSeed) {
        // The caller's hashSeed and the seed field both enter through XOR, so a change to either
        // alters the hash of the same string.
        int x = hashSeed ^ seed;
        int a = Integer.reverse(x) ^ 0x2207519a;
        int b = 570904986;
        String src = s == null ? "" : s;
        // Characters are consumed from index 0 forward, up to 64 of them.
        int m = Math.min(src.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = src.charAt(i);
            // x is never reassigned after it is initialised, so shift and every x term are the
            // same for all characters; per-character state lives in a and b.
            int shift = x & 31;
            int d = (a + b ^ x >>> shift) + ((x | ch) ^ x & 0x34F ^ b - seed);
            int t = 0;
            // The test reads only x and d, and the second branch changes b alone, so once a pass
            // takes the second branch the remaining passes repeat it.
            while (t < 4) {
                if (((x | d) ^ x & 0xFA) != x) {
                    d -= Integer.reverseBytes(ch) ^ x;
                } else {
                    b -= b - t ^ b - b;
                }
                t++;
            }
            int[] ts = new int[2];
            // b and a are updated before ts is filled, so ts[0] and ts[1] use the new values.
            b = b + ((x + d) * 917);
            a = d - (Integer.rotateLeft(d, shift) + (d + d));
            ts[0] = b + x;
            ts[1] = a >> (ch & 31);
            // (b - b) is zero, so each step adds tx to b, first ts[0] and then ts[1].
            for (int tx : ts) {
                b = (b - b) + (tx + b);
            }
        }
        return Integer.rotateLeft(b, 7) + a ^ x;
    }

    /** Splits a string into chunks at hash-driven break points. */
    public String[] splitChunks(String s) {
        int x = seed;
        int a = 570905281;
        int b = Integer.bitCount(x) ^ 0x220752c1;
        // Characters are walked forward and each is appended unchanged, so the chunks, joined in
        // order, reproduce the first 64 characters of the input.
        String src = s == null ? "" : s;
        int m = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = src.charAt(i);
            int sum = x + a;
            // sum & 3 selects the arm; 2 and 3 share the default.
            switch (sum & 3) {
                case 0: b -= (b | a) ^ b & 0x2B5; break;
                case 1: b -= sum - (x - a); break;
                default: x -= b - x; break;
            }
            int d = a + ((b | seed) ^ b & 0x368 ^ (x + ch) * 315);
            int e = b - ((x >> (d & 31)) + x * ch);
            int f = d - (e - seed ^ x * e);
            // (x ^ e) == e holds only when x is zero, whatever e is, and x does not change in this
            // loop, so all four rounds take the same branch.
            for (int k = 0; k < 4; k++) {
                if ((x ^ e) == e) {
                    e += seed + f;
                } else {
                    e = x - x - (x + k) * 135;
                }
            }
            b = e - ((e + x) * 207 ^ f + x);
            a = f + ((f >>> (ch & 31)) - (Integer.reverse(ch) ^ b));
            // The character is appended before the break test, so a break closes a chunk that ends
            // with this character and no chunk is ever empty.
            buf.append(ch);
            // A chunk ends when the low three bits of (rotateLeft(a, 9) + b) ^ x are all zero.
            if (((Integer.rotateLeft(a, 9) + b ^ x) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last break form a final chunk; an empty or null input returns an
        // empty array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Mixes the gcd of two salted operands into a long. */
    public long euclidMixLong(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x22075463;
        int z = 570905699;
        int w = y ^ 1141811398 - (x ^ y);
        int b = w * w;
        int iters = 2;
        while (iters > 0) {
            iters--;
            // x - b == x holds exactly when b is zero under wrapping arithmetic, and neither x nor
            // b changes in this loop, so both passes take the branch chosen by whether w * w
            // wrapped to zero.
            if ((x - b) == (x)) {
                z = (x | b) ^ x & 0x10D;
            } else {
                z -= b + b;
            }
        }
        int c = x ^ ((b | b) ^ b & 0x4F ^ (z ^ x));
        int d = z ^ z - z;
        for (int i = 0; i < 2; i++) {
            c -= d * d;
        }
        // As in euclidMix, widening to long avoids overflow on Integer.MIN_VALUE, and the +1 keeps
        // both operands at least 1, so the gcd loop below always ends with aa at least 1.
        long aa = Math.abs((long) p) + (long) (c & 0xFF) + 1L;
        long bb = Math.abs((long) q) + (long) (d & 0xFF) + 1L;
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
        // bits of the result.
        return aa ^ (c ^ Integer.rotateLeft(d, 24) ^ b);
    }

    /** Short int scramble with a rotation-driven branch. */
    public int scrambleIntB(int n) {
        int y = seed ^ n;
        int x = Integer.bitCount(y) ^ 0x2207553e;
        int a = Integer.reverseBytes(570905918) ^ x;
        int si = 0;
        while (si < 2) {
            // The rotated y is compared with si, which is 0 and then 1, so the first pass takes
            // the XOR branch only for a negative value and the second also for zero.
            if (Integer.rotateLeft(y, a & 31) < si) {
                y ^= a * n;
            } else {
                y -= (a | a) ^ a & 0x1E7;
            }
            si++;
        }
        int b = (y + y) * 701 - Integer.rotateRight(x, n & 31);
        if (Integer.rotateRight(y, seed & 31) >= a) {
            int t = (b + b) * 753 - (b - seed);
            b = t + n + t;
        } else {
            y += b * b;
        }
        int c = a + ((a | seed) ^ a & 0x321 ^ b - y);
        int d = c + ((seed + c) * 703 + (y ^ y));
        // This evaluates as rotateLeft(d, 31) ^ y ^ (b - (n + d)).
        return Integer.rotateLeft(d, 31) ^ y ^ b - (n + d);
    }

    /** Digests an int matrix, bounded by 16 rows and 16 columns. */
    public long hashMatrixLong(int[][] matrix) {
        int x = seed;
        int a = Integer.reverseBytes(x) ^ 0x220752da;
        int b = 570905306;
        // A null matrix means zero rows; only the first 16 rows, and in each the first 16 columns,
        // are read, so a 20 by 20 matrix contributes 256 cells.
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the state, so a null row hashes the same as
            // an empty row.
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int el = matrix[i][j];
                    a -= a * a;
                    Integer.rotateLeft(x, a & 31);
                    for (int k = 0; k < 2; k++) {
                        a = (a ^ x) + (x - b);
                    }
                    // (x >> (b & 31)) & 3 picks the case; 2 and 3 share the default arm.
                    switch (x >> (b & 31) & 3) {
                        case 0: a -= x + a; break;
                        case 1: b ^= seed; break;
                        default: a = x << (seed & 31); break;
                    }
                    int t = b + a * seed;
                    x = x + seed + ((a | t) ^ a & 0x2F4);
                    // The cell value enters only here, through (el + a) * 613, and reaches the
                    // next cell through b.
                    b = (t << (t & 31)) + (el + a) * 613;
                }
            }
        }
        int out = Integer.rotateLeft(b, 10) ^ x ^ a;
        // out fills the high 32 bits and b the low 32 bits, masked against sign extension; for b =
        // -1 the low word is 0xFFFFFFFF and the high word is still out.
        return ((long) out << 32) | (b & 0xFFFFFFFFL);
    }

    /** Scales doubles by a hash-derived factor. */
    public double[] scaleDoubles(double[] values) {
        int x    = seed;
        int tmp2 = 0x22075400 ^ Integer.reverse(x);
        int tmp3 = 570905600;
        // At most 32 values are scaled and the output is sized to that count, so a 50-element
        // input returns 32 results.
        int len  = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, and only its
            // highest set bit is used below.
            int base = (int) Double.doubleToLongBits(values[i]);
            int iters = 0;
            while (iters < 3) {
                tmp3 ^= (Integer.highestOneBit(x) ^ tmp3) + ((tmp2 | tmp3) ^ tmp2 & 0x11B);
                iters++;
            }
            int t = x + (tmp2 + tmp3) * 731;
            tmp2 += tmp2 >> (tmp3 & 31);
            x = t - ((tmp2 ^ t) + (Integer.highestOneBit(base) ^ tmp2));
            // The multiplier is 1 to 128 (seven masked bits plus 1.0) and the divisor is at least
            // 1.0, so each result keeps the sign of its input; zero stays zero, and NaN and
            // infinities follow IEEE arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(tmp3, 27) ^ x ^ tmp2) & 0x7F) + 1.0)
                    / (Math.abs((double) tmp2) + 1.0);
        }
        return out;
    }

    /** Obfuscates a string as printable ASCII, char by char. */
    public String obfuscateString(String s) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x22075423;
        int z = 570905635;
        String src = s == null ? "" : s;
        // Characters are taken from the end of the first 64 backward, so the output has the same
        // length as that prefix, with its first char derived from the last input char.
        int m = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = src.charAt(m - 1 - i);
            int ti = 4;
            while (ti > 0) {
                ti--;
                if (y + y < x) {
                    y += Integer.bitCount(z) ^ z;
                } else {
                    y = (x | z) ^ x & 0x2F9;
                }
            }
            int a = Integer.reverse(x) ^ y;
            // The character enters the mix only through this comparison, which chooses how x and y
            // are updated.
            if ((Integer.highestOneBit(a) ^ a) != ch) {
                x += a * y ^ (Integer.lowestOneBit(x) ^ a);
                y -= Integer.rotateRight(y, x & 31) - (y + a) * 995;
            } else {
                x += (seed + x) * 355;
            }
            y += Integer.rotateRight(y, a & 31);
            z = a - y * a;
            // Six masked bits plus 32 give codes 32 to 95, space through underscore, so every
            // output char is printable ASCII.
            out.append((char) (((Integer.rotateLeft(z, 19) ^ x ^ y) & 0x3F) + 32));
        }
        return out.toString();
    }

    /** Hashes a string with a caller-supplied seed. */
    public int hashStringSeeded(String s, int seedParam) {
        int x = seedParam ^ seed;
        int y = Integer.bitCount(x) ^ 0x22075429;
        int z = 570905641;
        String src = s == null ? "" : s;
        int m = Math.min(src.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = src.charAt(i);
            int q = x + ((z + ch) * 675 - (x - ch));
            int ti = 0;
            // This runs twice, and z is recomputed from q and y on each pass, so only the second
            // pass's z survives.
            do {
                q = (q + ch) * 685 + (q + q);
                z = (Integer.lowestOneBit(q) ^ y) + (y + seed);
                ti++;
            } while (ti < 2);
            // y & 31 bounds the shift; y is updated before x, so the new x sees the new y.
            y ^= z << (y & 31);
            x = q - (y ^ ch ^ ((q | seed) ^ q & 0x10C));
        }
        return Integer.rotateLeft(z, 1) - y ^ x;
    }

    /** Scrambles an int array and sorts the result, optionally descending. */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int x    = seed;
        int tmp  = 0x22075317 ^ Integer.reverse(x);
        int tmp2 = 570905367;
        int len  = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        // This loop only builds scrambled values; the sort runs afterwards, so out[i] holds the
        // i-th smallest (or largest) scrambled value, not the value for values[i].
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                // x is remixed twice per element from seed and itself alone, so its sequence does
                // not depend on the input values.
                x ^= (seed | x) ^ x & 0x2E5;
            }
            int t = tmp + seed * x;
            int u = tmp2 + (x * t - Integer.rotateLeft(t, v & 31));
            tmp = t + (u + seed);
            // The comparison is signed, so the sign bits of u ^ v and v matter as well as their
            // magnitudes.
            if ((u ^ v) < v) {
                int w = tmp + tmp;
                tmp2 = u ^ w * 717 - (Integer.bitCount(v) ^ u);
                tmp ^= tmp + tmp2 + w * 993;
            } else {
                tmp2 = x - seed;
            }
            out[i] = Integer.rotateLeft(tmp2, 2) + tmp ^ x;
        }
        // Insertion sort over at most 32 entries, so at most 496 comparisons; for [5, 2, 9]
        // ascending, 2 shifts 5 right to give [2, 5, 9], and 9 stays in place.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so duplicates keep their relative order;
            // descending flips the test so larger keys move left.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Digests an int matrix, bounded by 16 rows and 16 columns; only its shape affects the result. */
    public long hashMatrixLongB(int[][] matrix) {
        int x = seed;
        int tmp = 0x22075311 ^ Integer.reverseBytes(x);
        int tmp2 = 570905361;
        int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped; since cell values do not enter the mix, each non-null row
            // contributes one round per column, up to 16.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = (tmp + tmp) * 387 ^ (tmp2 + x) * 143;
                int i = 0;
                while (i < 3) {
                    int p = t - (tmp2 - x);
                    t = p - (x - i ^ Integer.rotateLeft(p, p & 31));
                    i++;
                }
                i = 1;
                while (i > 0) {
                    i--;
                    // This loop body runs once (i goes 1 to 0), choosing between two updates of
                    // tmp2.
                    if ((Integer.highestOneBit(seed) ^ t) != 11) {
                        tmp2 = Integer.highestOneBit(tmp2) ^ x;
                    } else {
                        tmp2 += (tmp2 + tmp2) * 351;
                    }
                }
                int u = t - (((x | x) ^ x & 0x33) + (x + x) * 391);
                int w = u - Integer.rotateRight(u, u & 31);
                tmp = w + seed * w;
            }
        }
        int out = Integer.rotateLeft(tmp2, 11) + tmp ^ x;
        // out fills the high word and tmp2, masked to avoid sign extension, the low word.
        return ((long) out << 32) | (tmp2 & 0xFFFFFFFFL);
    }

    /** Returns the index of the last element whose hash equals the seed, or -1. */
    public int matchIndexSeeded(int[] values, int hashSeed) {
        int x = seed ^ hashSeed;
        int y = Integer.reverse(x) ^ 0x2207528c;
        int z = 570905228;
        int m = values == null ? 0 : Math.min(values.length, 32);
        // idx starts at -1 and is overwritten on each match, so a later match replaces an earlier
        // one.
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int[] ts = new int[3];
            y ^= (x >> (seed & 31)) - (Integer.highestOneBit(seed) ^ x);
            ts[0] = z >>> (y & 31);
            ts[1] = seed + x;
            ts[2] = (z | y) ^ z & 0x12A;
            // x ^= reverse(t) ^ x sets x to reverse(t), so after the loop x equals reverse(ts[2]).
            for (int t : ts) {
                x ^= Integer.reverse(t) ^ x;
            }
            int a = z - ((z >>> (x & 31)) - (z ^ y));
            int b = x - (a >>> (v & 31));
            z = (a ^ Integer.bitCount(seed)) + ((b | y) ^ b & 0x21B);
            x = b - ((seed | b) ^ b & 0x2F6);
            // The comparison is against the hashSeed argument, not the seed field; with no match,
            // or with empty or null input, the method returns -1.
            if ((Integer.rotateLeft(z, 17) ^ x ^ y) == hashSeed) {
                idx = i;
            }
        }
        return idx;
    }

    /** Counts strings by their trimmed text plus a hash-derived hex tag. */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int x = seed;
        int y = 570905062;
        int z = Integer.reverseBytes(x) ^ 0x220751e6;
        int m = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < m; i++) {
            String s = values[i];
            int h;
            // A null entry hashes as 0 and is keyed below by the empty string plus its tag.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            for (int k = 0; k < 3; k++) {
                // k is already below 32, so the mask leaves it unchanged and the shifts are 0, 1
                // and 2 in turn.
                if (x >> (k & 31) > z) {
                    z ^= z * h;
                } else {
                    y ^= Integer.highestOneBit(seed) ^ x;
                }
            }
            int a = z + ((x + z) * 767 ^ y - y) + ((y + h) * 535 - (x << (h & 31)));
            int b = Integer.reverse(seed) ^ y;
            x = Integer.rotateLeft(y, x & 31) ^ b;
            y += (a + a) * 223 + (x << (y & 31));
            z = a ^ (h ^ y);
            String text = values[i];
            // The key is the trimmed text followed by a hex tag from five masked bits, so the tag
            // reads 0 to 1f and entries that produce equal keys are counted together.
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 23) + z ^ x) & 0x1F);
            // A new key starts at 1 and an existing key is incremented; LinkedHashMap keeps keys
            // in first-seen order.
            Integer count = counts.get(key);
            int n = 1;
            if (count != null) {
                n = 1 + count.intValue();
            }
            counts.put(key, n);
        }
        return counts;
    }

    /** Scrambles up to 32 ints element by element. */
    public int[] scrambleInts(int[] values) {
        int x = seed;
        int y = 570905546;
        int z = Integer.reverse(x) ^ 0x220753ca;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        // One output int per input element, up to 32; the state carries forward, so out[i] depends
        // on values[0] through values[i].
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                if (z >> (x & 31) > 1) {
                    y += z << (y & 31);
                } else {
                    y ^= (y | y) ^ y & 0x2E;
                }
            }
            // + binds before &, so the selector is (y + z) & 3; 2 and 3 share the default.
            switch (y + z & 3) {
                case 0: y += y * y; break;
                case 1: z ^= seed * z; break;
                default: x -= seed + x + (y - z); break;
            }
            y ^= (z ^ z) - ((z | z) ^ z & 0x1D2);
            int a = y - v ^ z * x;
            int b = (y + v) * 677;
            x = b - (((b | b) ^ b & 0x1B8) - (Integer.highestOneBit(a) ^ a));
            z = a - v * x;
            // This evaluates as (rotateLeft(y, 12) + z) ^ x.
            out[i] = Integer.rotateLeft(y, 12) + z ^ x;
        }
        return out;
    }

    /** Hashes a string against a seed; only the string's length affects the result. */
    public int hashStringLength(String s, int hashSeed) {
        int x = hashSeed ^ seed;
        int b = 570905082;
        int a = Integer.reverseBytes(x) ^ 0x220751fa;
        String src = s == null ? "" : s;
        int m = Math.min(src.length(), 64);
        for (int i = 0; i < m; i++) {
            src.charAt(m - 1 - i);
            int c = x - (b & 31 ^ (b | a) ^ (x ^ x));
            int d = c - c + a * a;
            x = c ^ (Integer.lowestOneBit(c) ^ d);
            // pick is ((d + seed) * 501) & 3; zero takes the else path and 1, 2 and 3 take the
            // first.
            int pick = (d + seed) * 501 & 3;
            int e;
            if (pick != 0) {
                if (pick == 1) {
                    b = x - x;
                    // For pick 1, b is set to zero and continue skips the b = d + e update, so e
                    // is never read before assignment on that path.
                    continue;
                }
                e = Integer.rotateLeft(a, d & 31) - (d + d) * 499;
            } else {
                e = a - seed;
            }
            b = d + e;
        }
        return Integer.rotateLeft(b, 24) - a ^ x;
    }

    /** Digests up to 32 longs, last first, into a long. */
    public long hashLongs(long[] values) {
        int x = seed;
        int y = 570905175;
        int z = Integer.bitCount(x) ^ 0x22075257;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            // Elements are walked last first.
            long l = values[m - 1 - i];
            // The high word is XORed into the low word before truncation, so both halves count;
            // for l = 0x100000001 the fold is 0.
            int folded = (int) (l ^ l >>> 32);
            for (int k = 0; k < 4; k++) {
                z += (seed | z) ^ z & 0x260;
                y += (x >> (z & 31)) - y * y;
            }
            int a = y + y + (z + seed);
            z = (a ^ y ^ (x + x) * 15) + a;
            // Only folded's low five bits are used, as a rotation distance, so longs whose folds
            // share those bits update x identically.
            x += Integer.rotateLeft(x, folded & 31);
        }
        // y is masked to avoid sign extension, and the shifted high word has a zero low half, so ^
        // here acts like |.
        return ((long) (Integer.rotateLeft(y, 10) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /** Scrambles an int array and sorts the result, optionally descending. */
    public int[] sortIntsOrderedB(int[] values, boolean descending) {
        int x = seed;
        int y = 570905716;
        int z = Integer.bitCount(x) ^ 0x22075474;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int k = 3;
            // Three rounds of x = (x + seed) * 129, as k goes 3, 2, 1; x here depends only on seed
            // and the x left by the previous element.
            do {
                x = (x + seed) * 129;
                z += x + x;
            } while (--k > 0);
            // This parses as z += (((x + rotateRight(y, x & 31)) >>> (seed & 31)) <= z) ? (y + v)
            // * 991 : y >>> (v & 31); the shift and comparison happen before the conditional, and
            // the chosen arm is added to z.
            z += x + Integer.rotateRight(y, x & 31) >>> (seed & 31) <= z ? (y + v) * 991 : y >>> (v & 31);
            x = (Integer.lowestOneBit(y) ^ z) - (z - y);
            y -= (v + y) * 429;
            out[i] = Integer.rotateLeft(y, 5) - z ^ x;
        }
        // The same stable insertion sort as sortIntsOrdered, run over the scrambled values.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Rebuilds a map with hash-mixed hex-suffixed keys. */
    public Map<String, String> rekeyMapByHash(Map<String, String> map, String prefix) {
        int y = 570905425;
        int z = Integer.bitCount(seed) ^ 0x22075351;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result, and a null prefix is treated as empty.
        if (map == null) return result;
        String pfx = prefix == null ? "" : prefix;
        // Entries are visited in the map's iteration order and state carries between them, so each
        // suffix depends on the entries visited before it.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode and concatenation below
            // always have a string.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int a = (Integer.highestOneBit(z) ^ y) + (Integer.bitCount(hash) ^ y);
            z += z * a;
            int b = a + (z ^ z);
            int n = 3;
            while (n > 0) {
                n--;
                int t = z + z;
                // n is decremented before the test, so it is 2, 1 and 0; t * 141 wraps on
                // overflow.
                if (t * 141 >= n) {
                    z = t * 893;
                } else {
                    b = (y + y) * 33;
                }
            }
            int c = b - b * hash;
            Integer.rotateRight(z, hash & 31);
            for (int j = 0; j < 4; j++) {
                y -= (y + z) * 227;
            }
            // Output keys are prefix + original key + hex; if two entries produce the same output
            // key, the later put replaces the earlier value, so the result can hold fewer entries.
            String out = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 2) - z ^ (z * y ^ c));
            // Values pass through String.valueOf, so a null value becomes "null".
            result.put(out, String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Digests an int matrix, bounded by 16 rows and 16 columns. */
    public long hashMatrixLongC(int[][] m) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x220753b1;
        int z = 570905521;
        int R = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = m[r];
            // Null rows are skipped without changing the state.
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int c = 0; c < C; c++) {
                int v = m[r][c];
                z ^= y ^ y;
                x ^= Integer.highestOneBit(v) ^ x ^ ((seed | y) ^ y & 0x86);
                int i = 3;
                while (i > 0) {
                    i--;
                    // The conditional adds z * v when rotateLeft(y, z & 31) equals 9, and
                    // otherwise z * i, with i at 2, 1 and 0.
                    z += Integer.rotateLeft(y, z & 31) == 9 ? z * v : z * i;
                }
                y = x ^ x;
            }
        }
        int out = Integer.rotateLeft(z, 6) - y ^ x;
        // out fills the high word and z, masked against sign extension, the low word.
        return ((long) out << 32) | (z & 0xFFFFFFFFL);
    }

    /** Short int scramble. */
    public int scrambleIntC(int in) {
        int x = Integer.reverse(seed ^ in) ^ 0x2207525b;
        int y = x - in;
        int z = 570905179 + (y + in);
        int w = y - ((in | y) ^ y & 0x1D2 ^ z - z) - ((x | x) ^ x & 0x19B ^ (seed ^ x));
        int ti = 0;
        while (ti < 3) {
            ti++;
        }
        // This evaluates as (rotateLeft((seed + w) * 511, 20) - x) ^ w.
        return Integer.rotateLeft((seed + w) * 511, 20) - x ^ w;
    }

    /** Rebuilds a map with XOR-mixed hex-suffixed keys. */
    public Map<String, String> rekeyMapByXor(Map<String, String> map, String prefix) {
        int x      = seed;
        int tmp2   = 0x22075195 ^ Integer.reverseBytes(x);

        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result, and a null prefix is treated as empty.
        if (map == null) return result;

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            // Additive operators bind first, so spread = tmp2 ^ ((tmp2 >> (seed & 0x1F)) +
            // (reverse(hash) ^ tmp2)).
            int spread = tmp2 ^ (tmp2 >> (seed & 0x1F)) + (Integer.reverse(hash) ^ tmp2);
            int merged = x | hash;
            int tmp3 = (x & 0xF6 ^ merged) - (spread + x) * 105;
            int mixed = tmp3 ^ seed;
            tmp2 = (tmp3 | x) ^ x & 0x1C6;
            // (merged ^ (x & 0x399)) & 3 selects one of four arms; case 2 changes tmp2 instead of
            // x, and x and tmp2 then carry into the next entry.
            switch ((merged ^ x & 0x399) & 3) {
                case 0: x = hash * mixed - mixed * tmp2; break;
                case 1: x ^= (mixed | hash) ^ mixed & 0x156; break;
                case 2: tmp2 = seed ^ x ^ tmp2; break;
                default: x = mixed >> (mixed & 0x1F); break;
            }
            int v10 = Integer.rotateLeft(mixed - (Integer.lowestOneBit(x) ^ tmp2), 10);
            // If two entries produce the same output key, the later put wins.
            String out = pfx + k + Integer.toHexString(v10 - tmp2 ^ x);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Rebuilds a map with rotate/scramble-mixed hex-suffixed keys. */
    public Map<String, String> rekeyMapByRotate(Map<String, String> map, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x220752bb;
        int z = 570905275;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result, and null keys and values become "null" below.
        if (map == null) return result;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            y += Integer.rotateRight(z, seed & 0x1F) ^ ((y | seed) ^ y & 0xF3);
            for (int j = 0; j < 2; j++) {
                x -= (y + y) * 785;
            }
            int w = z ^ z << (x & 0x1F);
            x = x & 0x13E ^ (x | hash);
            int n = 4;
            // n runs 4, 3, 2, 1, scaling y by each in turn within the XOR.
            do {
                w += (Integer.bitCount(hash) ^ w) + (w ^ y);
                y ^= Integer.reverse(x) ^ x ^ y * n;
            } while (--n > 0);
            z = w + (Integer.reverse(y) ^ x) + ((Integer.reverseBytes(x) ^ x) + (hash ^ x));
            // This evaluates as (rotateLeft(z, 12) - y) ^ x, and it is appended as unsigned hex.
            int v11 = Integer.rotateLeft(z, 12) - y ^ x;
            String out = pfx + k + Integer.toHexString(v11);
            result.put(out, String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Scrambles up to 32 bytes against a salt. */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int y = salt ^ seed;
        int x = 0x22075227 ^ Integer.bitCount(y);
        int z = 570905127;
        // One output byte per input byte, up to 32.
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes widen with sign extension, so 0xFF enters as -1, not 255.
            int v = bytes[i];
            // (x + z) & 3 selects the arm; 2 and 3 share the default.
            switch (x + z & 3) {
                case 0: z ^= x - v + Integer.rotateLeft(x, v & 31); break;
                case 1: z ^= seed + y; break;
                default: x ^= (Integer.lowestOneBit(z) ^ z) + seed * z; break;
            }
            x += z - v - (x + z) * 259;
            int c = y ^ (Integer.lowestOneBit(y) ^ z);
            z = (z + seed) * 209;
            for (int idx = 0; idx < 3; idx++) {
                if (((c | x) ^ c & 0x395) < c) {
                    z = (z + seed) * 515 - (x - c);
                } else {
                    c = (c + idx) * 101 - (c + seed);
                }
            }
            y = c + (z - seed);
            // Narrowing to byte keeps only the low eight bits of (rotateLeft(z, 3) + x) ^ y.
            out[i] = (byte) (Integer.rotateLeft(z, 3) + x ^ y);
        }
        return out;
    }

    /** Builds a running array of hashed longs, subtracting each step. */
    public long[] accumulateLongs(int[] deltas) {
        int n = (deltas == null) ? 0 : Math.min(deltas.length, 32);
        long[] out = new long[n];
        // running carries across elements, so out[i] is minus the sum of the packed values for
        // elements 0 to i, and out[0] is minus the first.
        long running = 0L;
        int x = seed;
        int tmp = Integer.reverseBytes(x) ^ 0x2207518c;
        int tmp2 = 570904972;
        for (int i = 0; i < n; i++) {
            int d = deltas[i];
            int t = tmp - (tmp2 << (seed & 0x1F));
            Integer.lowestOneBit(x);
            Integer.highestOneBit(tmp2);
            int v = 0;
            while (v < 4) {
                tmp2 ^= (seed | tmp2) ^ tmp2 & 0x3E5 ^ Integer.rotateLeft(t, tmp2 & 0x1F);
                v++;
            }
            int u = x - ((t + tmp2) * 171 - (tmp2 & 0x35A ^ (tmp2 | tmp2)));
            v = 0;
            do {
                u += Integer.rotateLeft(tmp2, u & 0x1F);
                t += tmp2 - seed;
                v++;
            } while (v < 4);
            int w = t + (u - seed);
            // - and + bind before ^, so tmp = w - ((w - d) ^ (w + d)); this is where the delta
            // enters the state.
            tmp = w - (w - d ^ w + d);
            x = u * seed + (seed + tmp) * 227;
            // The high word is the int mix and the low word tmp2 as unsigned; the long subtraction
            // wraps modulo 2^64 without error.
            running -= ((long) (Integer.rotateLeft(tmp2, 7) + tmp ^ x) << 32)
                       | (tmp2 & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /** Combines two ints into one. */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x22075441;
        int mix;
        // Both branches set mix; only the first also changes x, which feeds z and w below.
        if (x - seed != y) {
            x += Integer.reverseBytes(y) ^ 0x22075441;
            mix = (y ^ a) + x * 570905665;
        } else {
            mix = y ^ ((y | 0x22075441) ^ y & 0x10D) - (Integer.bitCount(570905665) ^ y);
        }
        int z = x - 570905665 * x;
        int w = z + ((z | a) ^ z & 0x294);
        // Additions bind first, so this is (570905665 + w) ^ w ^ rotateLeft(570905665, 30) ^ (mix
        // + ((mix | seed) ^ (mix & 0x1B7)) + ((570905665 >> (a & 31)) + (seed + w))).
        return 570905665 + w ^ w ^ Integer.rotateLeft(570905665, 30)
                ^ mix + ((mix | seed) ^ mix & 0x1B7) + ((570905665 >> (a & 31)) + (seed + w));
    }

    /** Combines two ints with a shift-driven branch. */
    public int combineIntsAlt(int a, int b) {
        int x = b ^ a ^ seed;
        // The & 31 applies after the addition, so the shift is ((bitCount(x) ^ 0x220754b4) +
        // 1141811560) & 31.
        int y = ((x | a) ^ x & 0x9D) + Integer.rotateLeft(570905780
                >> ((Integer.bitCount(x) ^ 0x220754b4) + 1141811560 & 31) ^ (Integer.lowestOneBit(seed) ^ x)
                ^ 0x220754b4, seed & 31);
        int z = x >>> (a & 31);
        // The conditional is parenthesised, so the final ^ (x ^ rotateLeft(y, 7)) applies to
        // whichever arm is chosen by (x >> (y & 31)) <= 29.
        return (x >> (y & 31) <= 29 ? z + (y ^ x ^ ((y | z) ^ y & 0x10F)) : Integer.rotateRight(z, x & 31))
                ^ (x ^ Integer.rotateLeft(y, 7));
    }

    /** Splits a reversed string into chunks at hash-driven break points. */
    public String[] splitWords(String s) {
        int x    = seed;
        int key  = 570905117;
        int mix  = Integer.reverseBytes(x) ^ 0x2207521d;
        String src = s == null ? "" : s;
        int n    = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walking backward means chunks come out from the end of the input and each holds its
            // characters reversed; for "abc" with no breaks the single chunk is "cba".
            char ch = src.charAt(n - 1 - i);
            switch ((((x | ch) ^ (x & 0x2C0)) & 3)) {
                case 0: key += (seed | key) ^ (key & 0x160); break;
                case 1: x = (mix | mix) ^ (mix & 0x367); break;
                default: mix = (x & 0xF) ^ (x | ch); break;
            }
            x -= Integer.rotateLeft(key, key & 31);
            int t = key + (Integer.lowestOneBit(key) ^ x ^ (x + ch) * 459);
            key = t - (t ^ mix);
            char v = ch;
            sb.append(v);
            // A break happens when bits 1 and 2 of the mix are both zero; the mask 6 ignores bit
            // 0.
            if (((Integer.rotateLeft(key, 19) - mix ^ x) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last break form a final chunk; an empty or null input gives an
        // empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Mixes an int with the value HashMixer3 derives from it. */
    public int mixWithPeer(int a) {
        // A new HashMixer3 is constructed on each call; from here on peer stands in for a, so a
        // reaches the result only through mixValue.
        HashMixer3 other3 = new HashMixer3();
        int peer = other3.mixValue(a);
        int x = seed ^ peer;
        int y = Integer.reverseBytes(x) ^ 0x2207548a;
        Integer.rotateLeft(570905738, x & 0x1F);
        int z = x * y;
        for (int i = 0; i < 2; i++) {
            // The test reads only z and y, which this loop does not change, so both passes take
            // the same branch.
            if ((z >>> (y & 0x1F)) >= y) {
                x = x + (x ^ peer);
            } else {
                x = x - (x + i) * 949;
            }
        }
        int w = x - (seed ^ y ^ z << (y & 0x1F));
        Integer.rotateRight(z, w & 0x1F);
        for (int idx = 0; idx < 4; idx++) {
            z ^= w - w;
        }
        int u = w + (seed * w ^ (w ^ w));
        // This returns rotateLeft(z, 6) ^ u ^ y.
        return Integer.rotateLeft(z, 6) ^ u ^ y;
    }

    /** Hashes a string to a 16-bin histogram. */
    public int[] hashCharsToBins16(String s) {
        int x    = seed;
        int tmp3 = 570905675;
        int tmp2 = Integer.reverse(x) ^ 0x2207544b;
        String src = s == null ? "" : s;
        int m    = Math.min(src.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < m; i++) {
            // Characters are read backward; + binds before ^, so k = tmp2 ^ (tmp3 * tmp3 + ((ch |
            // x) ^ (x & 0x31A))).
            int k = tmp2 ^ tmp3 * tmp3 + ((src.charAt(m - 1 - i) | x) ^ x & 0x31A);
            int level;
            if (((k | seed) ^ k & 0x124) != x) {
                level = tmp3 + ((k + x) * 379 + (tmp3 + x) * 527);
                x -= seed + level - Integer.rotateLeft(level, x & 31);
            } else {
                level = tmp3 ^ x * x;
            }
            int shift = level & 31;
            tmp2 = k - ((k >>> shift) - (level >>> shift));
            tmp3 = level + Integer.rotateLeft(x, seed & 31) ^ x - seed;
            // The sign bit is masked first, so % 16 yields 0 to 15.
            int idx = ((Integer.rotateLeft(tmp3, 4) - tmp2 ^ x) & 0x7FFFFFFF) % 16;
            // Each character adds 1 to 4 to its bin, from tmp2's low two bits plus one.
            hist[idx] = hist[idx] + ((tmp2 & 3) + 1);
        }
        return hist;
    }

    /** Returns the index of the last element whose hash equals the seed, or -1. */
    public int matchIndexSeededB(int[] values, int hashSeed) {
        int x    = seed ^ hashSeed;
        int tmp2 = Integer.reverse(x) ^ 0x2207537c;
        int tmp3 = 570905468;
        int m    = (values == null ? 0 : Math.min(values.length, 32));
        int idx  = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int a = tmp3 ^ tmp3 + x + (Integer.bitCount(seed) ^ tmp3);
            int k = 1;
            // This body runs once, as k goes 1 to 0.
            while (k > 0) {
                k--;
                if (x - a <= a) {
                    x -= (a ^ x) + ((x | a) ^ x & 0x2BE);
                } else {
                    tmp2 -= Integer.rotateLeft(tmp2, x & 31) - (x - seed);
                }
            }
            int b = a ^ (x * tmp2 ^ x * x);
            x += (seed + tmp2) * 107 - (Integer.highestOneBit(x) ^ b);
            tmp2 += (v ^ b) - ((tmp2 | tmp2) ^ tmp2 & 0x131);
            tmp3 = b * seed;
            // The comparison is against the hashSeed argument; the last matching index wins, and
            // -1 means no match.
            if ((Integer.rotateLeft(tmp3, 26) + tmp2 ^ x) == hashSeed) {
                idx = i;
            }
        }
        return idx;
    }

    /** Encodes a string to printable ASCII; only its length affects the output. */
    public String encodeString(String s) {
        int x    = seed;
        int tmp2 = 570905579;
        int tmp3 = Integer.reverse(x) ^ 0x220753eb;
        String src = s == null ? "" : s;
        int m    = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            src.charAt(i);
            int k = 0;
            while (k < 2) {
                if ((tmp2 ^ k) == (x)) {
                    tmp2 -= tmp2 >> (tmp3 & 31) ^ tmp2 + x;
                } else {
                    int t = tmp3 >> (seed & 31);
                    x = x ^ Integer.reverse(x) ^ t;
                }
                k++;
            }
            x = (x ^ (Integer.bitCount(tmp3) ^ tmp2)) - Integer.rotateRight(tmp3, tmp3 & 31);
            tmp3 += (tmp2 + x) * 965;
            // Six masked bits plus 32 give chars 32 to 95, one per character of the first 64.
            int v = (Integer.rotateLeft(tmp2, 25) - tmp3 ^ x) & 0x3F;
            sb.append((char) (v + 32));
        }
        return sb.toString();
    }

    /** Builds a running XOR array of hashed longs. */
    public long[] accumulateLongsB(int[] deltas) {
        int n = (deltas == null) ? 0 : Math.min(deltas.length, 32);
        long[] out = new long[n];
        long running = 0L;
        int x = seed;
        int tmp = Integer.reverseBytes(x) ^ 0x220752a2;
        int tmp2 = 570905250;
        for (int i = 0; i < n; i++) {
            int d = deltas[i];
            tmp = tmp ^ (tmp - d);
            int t = 4;
            // Both branches decrement t, so the loop always runs four times.
            while (t > 0) {
                if ((tmp2 * x) != x) {
                    tmp = tmp + ((x << (tmp2 & 0x1F)) - Integer.rotateRight(tmp2, tmp & 0x1F));
                    t--;
                } else {
                    x = seed * tmp - (x >>> (tmp2 & 0x1F));
                    t--;
                }
            }
            tmp2 = tmp2 + ((d + tmp2) * 751 + ((x + tmp) * 171));
            x = (tmp2 | tmp2) ^ (tmp2 & 0x1A0);
            // running XORs in each packed value, so out[i] is the XOR of packed values 0 to i, and
            // out[i - 1] ^ out[i] recovers element i's value.
            running ^= ((long) (Integer.rotateLeft(tmp2, 22) + tmp ^ x) << 32)
                       ^ (tmp2 & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /** Builds a running sum array of hashed longs. */
    public long[] accumulateLongsC(int[] deltas) {
        int x    = seed;
        int tmp2 = 570905353;
        int tmp3 = Integer.reverseBytes(x) ^ 0x22075309;
        int n    = (deltas == null ? 0 : Math.min(deltas.length, 32));
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int d = deltas[i];
            int t = tmp3 ^ (tmp3 - seed ^ tmp3 - d) ^ seed;
            tmp2 ^= tmp2 + x - x * d;
            int j = 0;
            while (j < 4) {
                // j runs 0 to 3, and in the else arm it enters through (x + j) * 799; the square
                // in the test wraps on overflow.
                if (tmp2 * tmp2 < tmp2) {
                    tmp2 += t - t;
                } else {
                    t = x - t ^ (x + j) * 799;
                }
                j++;
            }
            int u = t ^ (Integer.rotateLeft(x, x & 31) ^ (t ^ x));
            tmp3 = u + (d + u ^ x >>> (u & 31));
            // running adds each packed value with wraparound, so out[i] - out[i - 1] recovers
            // element i's packed value modulo 2^64.
            running += ((long) (Integer.rotateLeft(tmp2, 30) ^ x ^ tmp3) << 32)
                       ^ (tmp2 & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /** Digests an int array into a TreeMap keyed by hash % 7. */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int x    = seed;
        int tmp  = Integer.reverseBytes(x) ^ 0x220751c0;
        int tmp2 = 570905024;
        int m    = (values == null ? 0 : Math.min(values.length, 32));
        // TreeMap keeps bucket keys in ascending order 0 to 6, whatever the insertion order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            // Elements are walked from the last to the first.
            int e  = values[m - 1 - i];
            tmp2  += tmp ^ tmp;
            int j  = 2;
            do {
                if ((tmp2 ^ tmp2) < j) {
                    x = Integer.rotateRight(tmp, tmp & 31);
                } else {
                    x ^= (tmp | x) ^ tmp & 0x1FD ^ ((seed | tmp2) ^ tmp2 & 0x29E);
                }
            } while (--j > 0);
            int t = x + e - (Integer.reverse(tmp2) ^ tmp);
            tmp  -= Integer.rotateRight(tmp, tmp & 31) - (t ^ e);
            x     = tmp2 + tmp2;
            // Masking the sign bit keeps % 7 in 0..6.
            int idx = ((Integer.rotateLeft(tmp2, 30) - tmp ^ x) & 0x7FFFFFFF) % 7;
            List<Integer> b = buckets.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(idx, b);
            }
            // The stored value is e XORed with the tmp updated for this element.
            b.add(e ^ tmp);
        }
        return buckets;
    }

    /** Scrambles up to 32 ints element by element. */
    public int[] scrambleIntsB(int[] values) {
        int x    = seed;
        int tmp  = Integer.reverseBytes(x) ^ 0x22075543;
        int tmp2 = 570905923;
        int len  = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            x    = x - (tmp * tmp);
            int s = x & 31;
            int t = tmp + (((tmp2 | v) ^ tmp2 & 0x18F) + Integer.rotateRight(x, s));
            int w = Integer.bitCount(seed) ^ tmp2;
            tmp  = t + (w - (t ^ seed));
            int pick;
            // The selector is ((x | x) ^ (x & 0x38A)) & 3; case 1 uses the element's low five bits
            // as the rotation distance, and 2 and 3 share the default.
            switch (((x | x) ^ (x & 0x38A)) & 3) {
                case 0: pick = ((x | seed) ^ (x & 0x27))
                              - (Integer.reverseBytes(x) ^ x); break;
                case 1: pick = Integer.rotateLeft(tmp, v & 31); break;
                default: pick = x + x ^ x >> s; break;
            }
            int u = tmp2 - x + pick;
            tmp2 = u ^ (tmp << (seed & 31) ^ (Integer.reverse(x) ^ u));
            // This evaluates as (rotateLeft(tmp2, 3) + tmp) ^ x.
            out[i] = Integer.rotateLeft(tmp2, 3) + tmp ^ x;
        }
        return out;
    }

    /** Generates a deterministic list of longs, counting down. */
    public List<Long> generateLongsB(int limit) {
        int x    = seed ^ limit;
        int tmp3 = Integer.reverse(x) ^ 0x2207527c;
        int tmp2 = 570905212;
        List<Long> out = new ArrayList<>();
        // A negative limit gives an empty list and the count is capped at 64.
        int n    = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // m runs from n - 1 down to 0, so the first value is mixed with the largest index; m
            // enters through reverseBytes and lowestOneBit.
            int m = n - 1 - i;
            int y = tmp3 ^ (Integer.lowestOneBit(seed) ^ x) + (Integer.reverseBytes(m) ^ tmp2);
            int cb = (x ^ (Integer.lowestOneBit(m) ^ x)) * tmp2 ^ (tmp2 + y) * 995;
            tmp3 = y ^ (m ^ y) + (y + cb);
            for (int j = 0; j < 3; j++) {
                tmp2 -= tmp3 * tmp3 + (cb ^ tmp3);
            }
            int pick = ((tmp3 | tmp2) ^ (tmp3 & 0x3AB)) & 3;
            switch (pick) {
                case 0: x = cb ^ tmp2 * tmp2; break;
                case 1: x = cb ^ (Integer.lowestOneBit(seed) ^ cb
                              ^ ((cb | seed) ^ (cb & 0xAA))); break;
                // The braces give s its own scope for this case only.
                case 2: {
                    int s = tmp3 & 31;
                    x = Integer.rotateRight(tmp2, s)
                          + Integer.rotateRight(tmp2, s);
                    break;
                }
                default: x = cb ^ (tmp3 - tmp3 - (tmp2 >>> (tmp2 & 31))); break;
            }
            // The high word is the int mix and the low word tmp2, masked against sign extension.
            long v = ((long) (Integer.rotateLeft(tmp2, 13) ^ x ^ tmp3) << 32)
                       | (tmp2 & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /** Digests an int array into a TreeMap keyed by hash % 11. */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int x = seed;
        int tmp3 = 570905751;
        int tmp2 = 0x22075497 ^ Integer.bitCount(x);
        int m = (values == null ? 0 : Math.min(values.length, 32));
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            // Elements are walked forward.
            int e = values[i];
            int t = (tmp2 ^ tmp2 + x) - (tmp3 + seed);
            tmp3 -= (seed | x) ^ x & 0x3A0 ^ Integer.rotateLeft(t, e & 31);
            int u = (x | t) ^ t & 0x250;
            if (t + t == u) {
                tmp2 = t + t * e;
                Integer.rotateRight(tmp2, tmp3 & 31);
            } else {
                tmp2 = u * e;
            }
            for (int j = 0; j < 4; j++) {
                Integer.lowestOneBit(tmp2);
            }
            x = (seed | tmp3) ^ tmp3 & 0x258;
            // Masking the sign bit keeps % 11 in 0..10.
            int idx = ((Integer.rotateLeft(tmp3, 14) ^ x ^ tmp2) & 0x7FFFFFFF) % 11;
            List<Integer> b = buckets.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(idx, b);
            }
            // The stored value is e XORed with this step's tmp2; TreeMap keeps bucket keys
            // ascending.
            b.add(e ^ tmp2);
        }
        return buckets;
    }

    /** Rebuilds a map with shift/scramble-mixed hex-suffixed keys. */
    public Map<String, String> rekeyMapByShift(Map<String, String> map, String prefix) {
        int x      = seed;
        int tmp3   = 570905884;
        int tmp2   = Integer.bitCount(x) ^ 0x2207551c;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result, and a null prefix is treated as empty.
        if (map == null) return result;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int level = x - (tmp3 - hash ^ (tmp2 + tmp2) * 377);
            int mixed = tmp2 - (tmp3 + level ^ tmp2 - level);
            int o = 4;
            // o is decremented first and runs 3 down to 0; level and seed stay fixed, so o alone
            // can change which branch the wrapped test level - seed >= o picks.
            while (o > 0) {
                o--;
                if (level - seed >= o) {
                    tmp3 ^= tmp3 + mixed ^ mixed - mixed;
                } else {
                    tmp3 += ((tmp3 | mixed) ^ tmp3 & 0x3B2) + Integer.rotateRight(tmp3, tmp3 & 31);
                }
            }
            tmp2  = mixed ^ mixed << (mixed & 31);
            // this.seed and seed refer to the same field.
            x     = level ^ (Integer.rotateRight(level, this.seed & 31) ^ (seed ^ level));
            int v = Integer.rotateLeft(tmp3, 29) + tmp2 ^ x;
            String out = pfx + k + Integer.toHexString(v);
            result.put(out, String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Scrambles up to 32 bytes against a salt. */
    public byte[] scrambleBytesB(byte[] bytes, int salt) {
        int y = salt ^ seed;
        int x = 0x22075383 ^ Integer.bitCount(y);
        int z = 570905475;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes widen with sign extension, so 0x80 enters as -128.
            int b = bytes[i];
            int k = 3;
            while (k > 0) {
                k--;
                // Shift binds before ==, and a left shift by s > 0 leaves a nonzero z unchanged
                // only if s is 0, so the test holds exactly when z's low five bits are zero.
                if (z << (z & 31) == (z)) {
                    z = Integer.rotateRight(y, b & 31);
                } else {
                    y ^= (x ^ k) + (z >>> (k & 31));
                }
            }
            int t = x + ((z + y) * 989 ^ ((z | b) ^ z & 0x381));
            z += b * z + (z << (seed & 31));
            x = t + (z - seed);
            int rot = Integer.rotateLeft(z, 8) ^ y ^ x;
            // The cast keeps only the low eight bits of rot.
            out[i] = (byte) rot;
        }
        return out;
    }

    /** Scrambles a single int. */
    public int scrambleIntD(int value) {
        int y = seed ^ value;
        int x = (Integer.reverseBytes(y) ^ 0x22075360) - ((y | value) ^ y & 0x1C9);
        for (int i = 0; i < 3; i++) {
            y -= (y + x) * 125;
        }
        int a = x - y - Integer.rotateLeft(y, value & 31);
        // - binds before ^, so b = x ^ (570905440 - seed - (x >>> (a & 31))).
        int b = x ^ 570905440 - seed - (x >>> (a & 31));
        int c = a - (b - seed + ((a | b) ^ a & 0x273));
        // This evaluates as (rotateLeft(570905440 + (highestOneBit(value) ^ c), 17) - b) ^ c.
        return Integer.rotateLeft(570905440 + (Integer.highestOneBit(value) ^ c), 17) - b ^ c;
    }

}
