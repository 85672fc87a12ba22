/*
 * Turns ints, longs, strings, doubles, bytes, int matrices and string maps into hash values,
 * scaled copies, bucket counts, groupings or sorted mixes, with each routine keyed by the instance
 * field seed. Each method starts from seed and fixed constants and carries a few local int
 * registers through per-element rounds of xor, add, multiply, shift and rotate, then folds those
 * registers into its result. No method assigns seed or writes into its arguments, so calls can
 * come in any order. Arrays and strings are capped at 32 elements, 64 characters or 16 by 16
 * matrix cells, while prefixKeys walks every map entry. Null arrays, strings and maps are treated
 * as empty.
 */
package app.hash51;

import app.hash113.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
    /**
     * Every method reads this as its starting state; it is public and mutable, so assigning it
     * changes later results from this instance.
     */
    public int seed = 710424;
    public final long key;

    public HashMixer11() {
        key = 527466802L;
    }

    public int scramble(int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x1f70813d;
        int c = a - ((Integer.lowestOneBit(527466813) ^ a) - (Integer.bitCount(input) ^ a));
        int d = c + (seed + c) * 557;
        int e;
        // The branch test uses wrapped int arithmetic: d = 0 or 1 gives d*d <= d and takes the
        // rotate path, d = 2 gives 4 > 2 and takes the else path, and a large d whose square wraps
        // negative also takes the first path.
        if (d * d <= d) {
            // input & 0x1f keeps the rotation distance in 0..31, e.g. input 35 rotates by 3.
            d += Integer.rotateRight(d, input & 0x1f);
            e = 527466813 + ((b << 29) + (d + input));
        } else {
            e = 0x1f70813d ^ (0x1f70813d ^ d) + (527466813 + input) * 255;
        }
        int f = 2;
        // Runs exactly twice (f goes 2, 1); each statement reads the value the other just
        // produced, so swapping them changes the result.
        do {
            d -= e + input;
            e -= e * d;
        } while (--f > 0);
        // ^ has the lowest precedence here, so the return value is the xor of the listed terms.
        return Integer.reverse(input) ^ b ^ d ^ Integer.rotateLeft(e, 8) ^ b;
    }

    /**
     * Returns a new array of at most 32 elements, each the input times a positive factor built
     * from the running state, so every output keeps its input's sign and zero and NaN stay zero
     * and NaN.
     */
    public double[] scrambleDoubles(double[] array) {
        int s = seed;
        int v = 527467723;
        int t = Integer.bitCount(s) ^ 0x1f7084cb;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for values such as
            // 1.0 or 0.5 those bits are all zero.
            int u = (int) Double.doubleToLongBits(array[i]);
            int j = 3;
            do {
                // j runs 3, 2, 1; with j = 1 the product always equals t, so the else branch
                // always runs on the last pass, and with j = 2 the first branch runs unless t is
                // 0.
                if (t * j != t) {
                    s += ((s | v) ^ s & 0x179) - (s ^ v);
                } else {
                    v = (t | j) ^ t & 0x264;
                }
            } while (--j > 0);
            s ^= s - t + u * s;
            v = Integer.rotateLeft(s, s & 0x1f);
            t += t * t ^ ((seed | t) ^ t & 0x368);
            // The factor is (masked value + 1), in 1..128, divided by |t| + 1, which is at least
            // 1: a mask result of 3 and t = -1 turn 10.0 into 10.0 * 4 / 2 = 20.0.
            double mixed = array[i] * (((Integer.rotateLeft(v, 27) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
            result[i] = mixed;
        }
        return result;
    }

    /**
     * Mixes one int with seed, branching once on a rotated comparison and then running three
     * coupled shift rounds whose results feed the return value.
     */
    public int twistInt(int input) {
        int base = seed;
        int a = base ^ input;
        int b = 0x1f708375 ^ Integer.reverse(a);
        int c = b - (b - base);
        if (Integer.rotateLeft(c, 21) >= a) {
            int t = a ^ (c + c ^ a >>> (input & 0x1f));
            a = t - (1054934762 + Integer.rotateRight(t, base & 0x1f));
        } else {
            Integer.highestOneBit(base);
        }
        // This is an arithmetic shift by a's own low five bits, so negative a stays negative: a =
        // -64 has low bits 0 and stays -64, while a = 37 shifts by 5 to 1.
        int d = a >> (a & 0x1f);
        int e = a - ((c ^ d) + (d + d) * 639);

        int rounds = 3;
        int g;
        // Three rounds; g is read from c before c changes, so the g that is returned comes from
        // the value c held when the last round began.
        do {
            g = c >> (input & 0x1f);
            c = (e >> (c & 0x1f)) - (c << (e & 0x1f));
        } while (--rounds > 0);
        return Integer.rotateLeft(g - (g - base), 23) ^ e ^ c;
    }

    /**
     * Walks at most 16 rows and the first 16 cells of each row, reading each row's cells right to
     * left; null rows are skipped, and jagged rows work because each row's own length is used.
     */
    public long hashMatrix(int[][] matrix) {
        int base = seed;
        int b = Integer.bitCount(base) ^ 0x1f70816b;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c visits cols-1 down to 0, so a row of 20 cells yields indices 15
                // down to 0 and never 16..19.
                int val = matrix[r][cols - 1 - c];
                int x = b ^ (527466859 + val) * 805;
                b = x ^ base;
                base ^= val;
                // Two rounds, each starting from the base left by the previous round.
                for (int i = 0; i < 2; i++) {
                    base = (527466859 + b) * 259 ^ Integer.rotateRight(base, val & 0x1f) + base * b;
                }
            }
        }

        int finalState = Integer.rotateLeft(527466859, 29) ^ base ^ b;
        // finalState fills the high 32 bits, and the low 32 bits hold the same constant for every
        // input.
        return ((long) finalState << 32) ^ (527466859 & 0xFFFFFFFFL);
    }

    public long hashLongs(long[] values) {
        int base = seed;
        int b = base;
        int acc = 527467400;
        int a = Integer.reverse(b) ^ 0x1f708388;
        int c = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < c; i++) {
            long v = values[i];
            // Folds the 64-bit value to 32 bits by xoring its two halves, as Long.hashCode does;
            // e.g. 0x0000000100000002L folds to 3.
            int m = (int) (v ^ (v >>> 32));
            acc = (acc + b) * 371;
            a = (b + m) * 497 - (acc - m);
            b = b + (Integer.reverse(a) ^ a) + (acc ^ acc);
            // Because & binds tighter than ^ and |, the mask applies to b alone; the final & 3
            // limits j to 0..3, so two bits of the mix choose the update.
            int j = ((b | m) ^ b & 0x1c9) & 3;

            if (j == 0) {
                acc = b - b;
            } else if (j == 1) {
                b += ((base | a) ^ a & 0x2a) - (b ^ b);
            } else if (j == 2) {
                acc -= m + acc ^ base + b;
            } else if (j == 3) {
                a -= base * a;
            } else {
                a = (a | b) ^ a & 0x147 ^ a;
            }
        }

        // + binds tighter than ^, giving (rotateLeft(acc, 7) + a) ^ b; the int is sign-extended to
        // long, but the shift by 32 on the next line drops the extended bits.
        long hiWord = Integer.rotateLeft(acc, 7) + a ^ b;
        // acc & 0xFFFFFFFFL zero-extends acc, so a negative acc does not spill into the high word;
        // hiWord 1 and acc -1 give 0x00000001FFFFFFFFL.
        return (hiWord << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * The seed parameter shadows the field, so the field is reached as this.seed; both are xored
     * together to start m.
     */
    public int hashString(String s, int seed) {
        int m = seed ^ this.seed;
        int k = 527467032;
        int n = Integer.reverseBytes(m) ^ 0x1f708218;

        String data = (s == null) ? "" : s;
        // Only the first 64 UTF-16 code units count, so strings that share those 64 hash the same,
        // and a surrogate pair is read as two chars.
        int maxLen = Math.min(data.length(), 64);

        for (int i = 0; i < maxLen; i++) {
            char ch = data.charAt(i);

            int base = this.seed;
            m = ((n | base) ^ n & 0x318) - base * n;
            k = ((n | m) ^ n & 0x2d5) + (k - n);

            // Three passes per character, and each pass adds ch into m again.
            int j = 3;
            do {
                int or = n | k;
                m += (n & 0x304 ^ or) + (n ^ ch);
                k += n * n - (or ^ k & 0x3d2);
            } while (--j > 0);

            n ^= (Integer.reverseBytes(n) ^ m) + ((k | k) ^ k & 0x38c);
        }

        return Integer.rotateLeft(k, 12) - n ^ m;
    }

    /**
     * Combines seedInfluence with seed through a three-round loop on m and then three rounds on p
     * driven by rotations of k; the argument and seed are the only inputs.
     */
    public int mixValue(int seedInfluence) {
        int m = seed ^ seedInfluence;
        int p = 527466883;
        int n = (Integer.bitCount(m) ^ 0x1f708183) - (527466883 + m) * 687;
        int q = n - (n + 527466883);
        int combined = 3;
        // The test reads combined before decrementing it, so the body runs for combined = 3, 2 and
        // 1.
        while (combined-- > 0) {
            int x = (m + m) * 747 + ((q | seedInfluence) ^ q & 0x220);
            m = x - (q * x - (527466883 + x));
        }
        int k = Integer.rotateLeft(q, q & 0x1f) ^ m;
        int r = q + Integer.rotateRight(527466883, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            p += Integer.rotateRight(k, seed & 0x1f) - (p + p);
        }
        return k ^ Integer.rotateLeft(p, 16) - r;
    }

    /**
     * The registers b, m and s never read the element values, so the scale factors depend only on
     * seed and on each element's position; each output is its input times that factor.
     */
    public double[] mixDoubles(double[] array) {
        int s = seed;
        int b = 527467019;
        int m = Integer.reverse(s) ^ 0x1f70820b;
        int f = array == null ? 0 : Math.min(array.length, 32);
        double[] output = new double[f];

        for (int i = 0; i < f; i++) {
            Double.doubleToLongBits(array[i]);
            for (int j = 0; j < 3; j++) {
                b += seed ^ s;
            }
            int x = ((s ^ m ^ (Integer.bitCount(seed) ^ m)) << (b & 0x1f)) - (b + m) * 737;
            m += (x + b) * 903 - (m ^ x);
            b += b * m;
            s = x + ((Integer.bitCount(x) ^ m) + Integer.rotateLeft(x, m & 0x1f));
            // Casting m to double before Math.abs keeps Integer.MIN_VALUE positive, so the divisor
            // is never below 1.
            double result = array[i] * (((Integer.rotateLeft(b, 21) ^ s ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
            output[i] = result;
        }

        return output;
    }

    /**
     * Returns a new array of up to 32 ints; state carries from element to element, so each output
     * depends on its own input and on all earlier ones, and reordering the input changes later
     * outputs.
     */
    public int[] mixInts(int[] input) {
        int mod2 = seed;
        int r = 527467432;
        int mod1 = Integer.reverse(mod2) ^ 0x1f7083a8;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int base = input[i];
            int z = 2;
            int k = 2;
            // Inside the body k takes the values 1 and then 0, and the branch test mixes each
            // value with r.
            while (k-- > 0) {
                if (((r | k) ^ r & 0xe5) != k) {
                    mod1 ^= (seed + mod2) * 397;
                } else {
                    mod2 += seed + r;
                }
            }

            // shift is taken from mod1 before the next line reassigns mod1 and uses shift twice.
            int shift = mod1 & 0x1f;
            mod1 = (mod2 >> (mod2 & 0x1f)) - (mod1 + ((mod2 >> shift) + Integer.rotateRight(mod2, shift)) ^ base);
            r = (mod2 ^ mod2) - mod1 * r ^ r;
            mod2 ^= mod2 - mod2;

            // With z starting at 2 the body runs for z = 2 and then z = 1, giving rotation
            // distances of 2 and 1.
            do {
                mod1 -= (seed | r) ^ r & 0x28d;
                r = Integer.rotateLeft(mod2, z & 0x1f) - (r + mod2) * 327;
            } while (--z > 0);
            out[i] = Integer.rotateLeft(r, 5) - mod1 ^ mod2;
        }

        return out;
    }

    /**
     * Mixes base, exponent and seed into p, s and a, then runs Euclid's algorithm on two positive
     * numbers built from the absolute arguments and the low bytes of that state, and xors the gcd
     * with a final mix.
     */
    public long gcdHash(int base, int exponent) {
        int mix = base ^ exponent ^ this.seed;
        int sw = Integer.reverseBytes(mix) ^ 0x1f708394;
        int p = 527467412 - (527467412 + sw) * 837;
        int q = sw ^ p >> (base & 0x1f);
        int w;
        // True when the wrapped product is zero or negative; base 0 always takes this branch.
        if (q * base < 1) {
            w = q + (Integer.rotateRight(q, this.seed & 0x1f) ^ p - base);
            p ^= p * w;
        } else {
            w = q ^ p;
        }

        int r = w - mix ^ ((w | mix) ^ w & 0x145);
        int s = ((r | base) ^ r & 0x3bd) + (mix + r) * 193;
        int a = r - ((r | r) ^ r & 0x105);

        for (int b = 0; b < 3; b++) {
            p -= a >>> (p & 0x1f) ^ p + a;
        }

        // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648 instead of a
        // negative int, and adding (s & 0xff) + 1 makes u at least 1, so both operands of the gcd
        // are positive.
        long u = Math.abs((long) base) + (s & 0xff) + 1L;
        long v = Math.abs((long) exponent) + (p & 0xff) + 1L;
        // Euclid's loop: u = 12, v = 18 steps to (18, 12), (12, 6), (6, 0) and leaves u = 6; v
        // falls strictly each step, so the loop ends.
        while (v != 0) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }

        // The int on the right is sign-extended, so when it is negative all 32 high bits of the
        // gcd are flipped.
        return u ^ (Integer.rotateLeft(p, 25) - a ^ s);
    }

    /**
     * Reads the first 64 chars, not the last 64, from the 64th back to the first; the seed
     * parameter shadows the field and only sets the starting n.
     */
    public int hashStringReverse(String input, int seed) {
        int n = seed ^ this.seed;
        int k = 527467371;
        int m = Integer.reverseBytes(n) ^ 0x1f70836b;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            k ^= ((this.seed | k) ^ k & 0x2a3) + (Integer.lowestOneBit(k) ^ n);
            n += (Integer.reverseBytes(this.seed) ^ m) + (Integer.reverse(ch) ^ m);

            int s1 = m + (Integer.bitCount(k) ^ n) + n ^ Integer.rotateRight(k, ch & 0x1f);
            // Shifts bind tighter than <, so s1 << (s1 & 0x1f) is compared with 13, and that
            // result picks one of the two update forms.
            m = s1 << (s1 & 0x1f) < 13 ? s1 + (this.seed * n - n * n) : s1 ^ s1 * n + (n - 1);
            m = m - ((Integer.highestOneBit(this.seed) ^ n) - ((ch | n) ^ n & 0x2b1));
        }

        return Integer.rotateLeft(k, 9) ^ n ^ m;
    }

    public double[] mixDoubleScale(double[] input) {
        int u2 = 527467094;
        int u3 = Integer.bitCount(seed) ^ 0x1f708256;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] res = new double[len];

        for (int i = 0; i < len; i++) {
            int vInt = (int) Double.doubleToLongBits(input[i]);
            Integer.rotateLeft(u2, u2 & 0x1f);

            for (int j = 0; j < 3; j++) {
                u2 -= u2 + u3 ^ seed * u2;
            }

            int d2 = u2 - seed + ((u2 | vInt) ^ u2 & 0x29e);
            int t2 = u2 + u3;
            int b = d2 - (t2 * 517 + (d2 ^ u3)) + (u2 - u2 ^ u2 * u2);

            // Tests whether t2 * 457 wraps to exactly u3; u2 and u3 then carry into the next
            // element.
            if (t2 * 457 != u3) {
                u2 = u3 - u3 ^ (vInt ^ u3);
            } else {
                u3 -= b * b - (u3 - u3);
            }

            // u3 sets the divisor, so a large |u3| scales outputs toward zero, and the factor is
            // always positive.
            double out = input[i] * (((Integer.rotateLeft(u2, 29) - u3 ^ b) & 0x7f) + 1.0) / (Math.abs((double) u3) + 1.0);
            res[i] = out;
        }

        return res;
    }

    public double[] mixDoubleAlt(double[] input) {
        int x = seed;
        int q = 527467023;
        int y = Integer.reverseBytes(x) ^ 0x1f70820f;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            y ^= x + x - ((seed | x) ^ x & 0x33a);
            q -= Integer.rotateLeft(x, bits & 0x1f) ^ y * q;

            // Compares the wrapped sum seed + x with q.
            if (seed + x != q) {
                q ^= Integer.reverseBytes(x);
            } else {
                x += y ^ x ^ y * x;
            }

            x += Integer.bitCount(y) ^ y;
            // z starts at 1, so the body runs once.
            int z = 1;
            while (z-- > 0) {
                // An arithmetic shift of x by its own low five bits, so y keeps x's sign.
                y = x >> (x & 0x1f);
                q += q >>> (q & 0x1f);
            }

            double result = input[i] * (((Integer.rotateLeft(q, 7) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
            out[i] = result;
        }

        return out;
    }

    /**
     * Weights the first 64 chars, read last to first, into six counters; each char adds 1 to 4 to
     * one counter, so the counts sum to between len and 4 * len.
     */
    public int[] bucketCounts(String s) {
        int n = seed;
        int v = 527467401;
        int p = Integer.reverse(n) ^ 0x1f708389;
        String data = (s == null) ? "" : s;
        int len = Math.min(data.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            // char promotes to int in the product with p.
            int mix = (n + p) * 731 - data.charAt(len - 1 - i) * p;

            for (int t = 0; t < 3; t++) {
                if (p * v <= v) {
                    v = Integer.rotateLeft(mix, p & 0x1f);
                } else {
                    v = mix * p;
                }
            }

            Integer.rotateRight(mix, seed & 0x1f);
            v = seed ^ p;
            n = mix - ((p | p) ^ p & 0x2bc ^ ((mix | v) ^ mix & 0x190));

            // & 0x7FFFFFFF clears the sign bit before %, so the index stays in 0..5; e.g. -7 masks
            // to 2147483641, which is 1 mod 6.
            int idx = ((Integer.rotateLeft(v, 17) + p ^ n) & 0x7FFFFFFF) % buckets.length;
            // (p & 3) + 1 gives a weight of 1 to 4.
            buckets[idx] += (p & 3) + 1;
        }

        return buckets;
    }

    /**
     * Places up to 32 values, taken last to first, into buckets 0..5 and stores each as v ^ p
     * rather than as the original; only buckets that receive a value appear as keys.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int m = seed;
        int tmp = 527466927;
        int p = Integer.bitCount(m) ^ 0x1f7081af;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            int x = tmp + (m >>> (p & 0x1f));
            int n = p + (p + v) * 405;
            p = n - ((this.seed + n) * 407 + (x >>> (n & 0x1f)));
            m ^= (m << (v & 0x1f)) - ((x | p) ^ x & 0x12c);

            int shift = m & 0x1f;
            int h;
            // This branch runs only when the rotated p equals exactly 31.
            if (Integer.rotateRight(p, shift) == 31) {
                h = x ^ (m >>> shift) + (p << (p & 0x1f));
                p ^= Integer.reverse(p) ^ p;
            } else {
                h = x ^ (x ^ x);
            }

            tmp = h + (p << (this.seed & 0x1f) ^ ((m | p) ^ m & 0xc2));
            int[] salts = { Integer.highestOneBit(v) ^ p, tmp ^ tmp };

            // Two salts are applied in order, and each pass reads the p left by the previous one.
            for (int j = 0; j < salts.length; j++) {
                int salt = salts[j];
                p += (p + salt) * 521 - (salt + tmp) * 381;
            }

            // Sign bit cleared before % 6, so the bucket is 0..5.
            int bucket = ((Integer.rotateLeft(tmp, 28) ^ m ^ p) & 0x7FFFFFFF) % 6;
            // The first value for a bucket creates its list, and LinkedHashMap then iterates
            // buckets in the order they were first used.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            list.add(v ^ p);
        }

        return out;
    }

    /**
     * Counts with the same weighting scheme as bucketCounts, but over 14 counters and with
     * characters read first to last.
     */
    public int[] stringBuckets(String s) {
        int n = seed;
        int k = 527467415;
        int q = Integer.bitCount(n) ^ 0x1f708397;
        String input = (s == null) ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] result = new int[14];

        for (int i = 0; i < len; i++) {
            int u = input.charAt(i);
            q -= Integer.lowestOneBit(q) ^ q ^ n + u;
            // Two low bits choose the case; values 2 and 3 both go to default.
            switch ((Integer.bitCount(q) ^ n) & 3) {
                case 0: n -= u; break;
                case 1: n -= (q + u) * 655 ^ k - k; break;
                default: k = k & 0x100 ^ (k | k); break;
            }

            int val = (q | q) ^ q & 0x3c3;
            k = Integer.rotateLeft(k ^ q + k - (u ^ k), this.seed & 0x1f) ^ val;

            int base = this.seed;
            int r = (base + k) * 83 + (k >>> ((n ^ n - base) & 0x1f));
            n = (Integer.lowestOneBit(k) ^ q) - ((q | k) ^ q & 0xa0) ^ r - ((r >>> (q & 0x1f)) + r * k);
            // Masked non-negative and reduced % 14, so t always indexes within result.
            int t = ((Integer.rotateLeft(k, 18) + q ^ n) & 0x7FFFFFFF) % 14;
            result[t] += (q & 3) + 1;
        }

        return result;
    }

    /**
     * Mixes one int with seed through a conditional byte reverse or rotate, three doubling passes
     * and a final rotate.
     */
    public int mixTwo(int w) {
        int a = this.seed;
        int b = w ^ a;
        int c = Integer.reverse(b) ^ 0x1f708216;
        int d = c - a - (a ^ 0x1f708216);
        // Compared after wraparound; d = 0 always takes the reverseBytes path, since 0 >= 0.
        int e = d * b >= d
                ? (Integer.reverseBytes(b))
                : (0x1f708216 ^ Integer.rotateRight(b, d & 0x1f));
        int shift = d & 0x1f;
        Integer.reverse(e);

        // Each pass sets e to 2e - b, so three passes give 8e - 7b modulo 2^32; e.g. e = 1 and b =
        // 0 give 8.
        for (int f = 0; f < 3; f++) {
            e += (e - b);
        }

        int g = Integer.rotateLeft((e ^ b * e) - Integer.rotateLeft(d, shift), 4);
        return d - b ^ g ^ d;
    }

    /**
     * Reads the first 32 longs from last to first, folds each to 32 bits, and updates n, f and s;
     * the result packs a mix of all three in the high word and s in the low word.
     */
    public long hashLongArray(long[] arr) {
        int n = seed;
        int s = 527466810;
        int f = Integer.reverse(n) ^ 0x1f70813a;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < limit; i++) {
            long raw = arr[limit - 1 - i];
            int low = (int) (raw ^ (raw >>> 32));

            int x = s & 0x153 ^ (s | f) ^ (s + s) * 863;

            // & binds tighter than ^, so the mask applies to f alone before the signed comparison
            // with f.
            if (((f | n) ^ f & 0x1eb) < f) {
                n -= Integer.rotateRight(x, low & 0x1f) + (n ^ n);
                f += Integer.rotateRight(n, x & 0x1f);
            } else {
                f ^= (n | x) ^ n & 0x49;
            }

            s = (x ^ (f >> (low & 0x1f) ^ f - n)) + (f + n);
        }

        return ((long) (Integer.rotateLeft(s, 17) - f ^ n) << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Copies every entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex suffix from the running hash; a null map gives an empty map and a null prefix counts as
     * empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int n = seed;
        int s = 527467561;
        int a = Integer.reverse(n) ^ 0x1f708429;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int j = 3;

            // State in n, a and s carries from entry to entry, so each suffix depends on the map's
            // iteration order as well as on the key.
            switch ((a * a) & 3) {
                case 0: n *= a; break;
                case 1: a ^= (a + hash) * 599; break;
                case 2: n -= (a | a) ^ a & 0x22f; break;
                default: a -= (n | hash) ^ n & 0x289; break;
            }

            int r = s ^ s >>> (n & 0x1f);
            do {
                r = (r ^ (n ^ n ^ (Integer.reverse(hash) ^ r))) - ((Integer.reverse(a) ^ a) - (this.seed + n));
            } while (--j > 0);

            n ^= (n | a) ^ n & 0x251 ^ a * n;
            int t = a - (Integer.rotateRight(a, hash & 0x1f) + ((r | r) ^ r & 0x1f2));
            s = r ^ (t + t) * 537;
            a = t - (this.seed + n);

            int value = Integer.rotateLeft(s, 2) + a ^ n;
            // Integer.toHexString prints negatives as unsigned, e.g. -1 as ffffffff; when two
            // entries build the same new key, the later put replaces the earlier value, and null
            // values become "null".
            out.put(pref + key + Integer.toHexString(value), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 chars, in reverse order, into consecutive pieces; joining the returned
     * pieces gives that reversed text, so "abc" yields pieces that concatenate to "cba".
     */
    public String[] splitString(String str) {
        int q = seed;
        int p = 527467164;
        int m = Integer.reverseBytes(q) ^ 0x1f70829c;
        String content = (str == null) ? "" : str;
        int len = Math.min(content.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = content.charAt(len - 1 - i);
            int hash = q ^ q * q;
            p += Integer.rotateRight(m, this.seed & 0x1f) - (hash & 0x35c ^ (this.seed | hash));
            int r = Integer.rotateRight(p, p & 0x1f);
            m ^= ((r | ch) ^ r & 0x296) + (Integer.lowestOneBit(m) ^ m);

            int y;
            switch ((Integer.reverseBytes(this.seed) ^ m) & 3) {
                case 0: y = r ^ (Integer.highestOneBit(this.seed) ^ m); break;
                case 1: y = r * p; break;
                default: y = r ^ (p - r); break;
            }

            int loop = 2;
            while (loop-- > 0) {
                // Two rounds, each choosing between two updates by a wrapped comparison of (y +
                // seed) * 795 with y.
                y = (y + this.seed) * 795 < y ? (y - (y - this.seed)) : ((y + y) * 427);
            }

            q = y + y;
            sb.append(ch);
            // The current char is appended before the test, so a piece ends after it whenever bit
            // 1 of the mix is 0, and no piece is empty.
            if (((Integer.rotateLeft(p, 25) ^ q ^ m) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the unfinished last piece; empty input produces an empty array.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Combines x, y and seed into one int, using two data-dependent branches on masked comparisons
     * and a final rotate.
     */
    public int combinePair(int x, int y) {
        int z = 1;
        int m = y ^ x ^ this.seed;
        int n = Integer.reverse(m) ^ 0x1f708388;

        int p = (n & 0x21d ^ (n | m)) + (0x1f708388 ^ Integer.reverse(m));
        int q = m << (x & 0x1f) ^ Integer.rotateRight(p, m & 0x1f);

        // z-- > 0 lets the body run once, and z is already 0 inside it, so (p | z) evaluates to p.
        while (z-- > 0) {
            if (((p | m) ^ p & 0x5e) <= q) {
                p ^= ((m | q) ^ m & 0x252) - (p >>> (this.seed & 0x1f));
            } else {
                m ^= ((p | z) ^ p & 0x12a) - ((p | p) ^ p & 0x11e);
            }
        }

        int r;
        if (((p | q) ^ p & 0x29e) > p) {
            int t = m + (x ^ p ^ p << (this.seed & 0x1f));
            r = t + (((p | t) ^ p & 0x178) + (p - q));
        } else {
            r = m ^ (Integer.reverse(x) ^ m) + (p + m);
        }

        // r ^ r ^ r equals r, so the value is r xored with the rotated term and with p.
        return r ^ r ^ r ^ Integer.rotateLeft((p ^ this.seed) + (r >>> (this.seed & 0x1f)), 4) ^ p;
    }

    /**
     * Hashes the first 64 chars from last to first; the seed parameter shadows the field and only
     * sets the starting a.
     */
    public int hashStringPair(String input, int seed) {
        int a = seed ^ this.seed;
        int k = 527467497;
        int n = Integer.reverseBytes(a) ^ 0x1f7083e9;
        String s = (input == null) ? "" : input;
        int size = Math.min(s.length(), 64);

        for (int i = 0; i < size; i++) {
            char ch = s.charAt(size - 1 - i);

            int[] nums = {Integer.highestOneBit(n) ^ a, a ^ a};

            // The two values are subtracted into k in order, each with its own reversed form.
            for (int j = 0; j < nums.length; j++) {
                k -= (Integer.reverse(nums[j]) ^ a) + ((this.seed | n) ^ n & 0x26);
            }

            a = this.seed ^ (n ^ this.seed ^ ch);
            int r = 2;
            // r starts at 2, so two rounds run, and each reads the a left by the previous round.
            while (r-- > 0) {
                int w = a ^ (Integer.reverseBytes(k) ^ a) - (k - a);
                a = w + (Integer.rotateLeft(w, k & 0x1f) ^ k * n);
            }

            n += k << (a & 0x1f);
        }

        return Integer.rotateLeft(k, 10) ^ a ^ n;
    }

    /**
     * Turns up to 32 ints into mixed values and returns those sorted; the sort works on the mixed
     * values, so the result is not a reordering of arr.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int s = 527467505;
        int salt = Integer.reverse(this.seed) ^ 0x1f7083f1;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t0 = (salt ^ salt) + (Integer.reverse(this.seed) ^ s);
            int w = t0 - (salt * t0 + v * s);

            int k = 1;
            while (k-- > 0) {
                int sum = this.seed;
                w += (s ^ sum) + (s + sum) * 841;
                s = salt + salt;
            }

            int h = w << (w & 0x1f) ^ w;
            s += salt << (h & 0x1f) ^ s * s;
            salt += h >> (salt & 0x1f);
            out[i] = h ^ Integer.rotateLeft(s, 14) ^ salt;
        }

        // Selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < len; i++) {
            int idx = i;
            int j = i + 1;
            while (j < len) {
                // Strict > and < keep the first extreme found on ties; ascending [3, 1, 2] becomes
                // [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1.
                if ((descending && out[j] > out[idx]) || (!descending && out[j] < out[idx])) {
                    idx = j;
                }
                j++;
            }
            // The swap also runs when idx equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * A new MixHasher is made on every call, and its mixIntAlt result is the starting value, so z
     * reaches the mix only through that helper.
     */
    public int mixWithHelper(int z) {
        MixHasher helper = new MixHasher();
        int base = helper.mixIntAlt(z);
        int w = seed ^ base;
        int u = Integer.reverseBytes(w) ^ 0x1f70849b;
        int q = w - Integer.rotateLeft(u, 27);
        int p = Integer.bitCount(base) ^ 0x1f70849b ^ (q ^ 0x1f70849b);
        int v = q + (Integer.reverseBytes(q) ^ u ^ p * q);

        for (int i = 0; i < 2; i++) {
            int a = seed;
            // Compares a wrapped product with u; the loop runs twice, and either branch can run on
            // each pass.
            if ((v + a) * 505 == u) {
                v += (Integer.lowestOneBit(a) ^ u) - (v << (u & 0x1f));
            } else {
                p = (Integer.bitCount(v) ^ u) + (v + v);
            }
        }

        // A signed comparison, so any negative p ^ v takes the else path.
        if ((p ^ v) >= 30) {
            v ^= Integer.rotateLeft(u, seed & 0x1f);
        } else {
            p += u + p - ((v | p) ^ v & 0xce);
        }

        return Integer.rotateLeft(p ^ v << (v & 0x1f), 15) - u ^ v;
    }

    /**
     * Hashes the first 64 chars from last to first, starting x from base ^ seed; y stays fixed and
     * is multiplied into a for each char.
     */
    public int hashStringMix(String input, int base) {
        int x = base ^ seed;
        int a = 527466940;
        int y = Integer.bitCount(x) ^ 0x1f7081bc;
        String k = input == null ? "" : input;
        int len = Math.min(k.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = k.charAt(len - 1 - i);

            int j = 4;
            while (j-- > 0) {
                x ^= a >>> (a & 0x1f);
            }

            int t = a + (seed ^ a ^ (x ^ seed));
            t = t + (t >> (t & 0x1f) ^ Integer.rotateLeft(t, c & 0x1f));
            t = t + (x - c + (seed + t));
            // * binds tighter than ^, so this is t ^ (y * t).
            a = t ^ y * t;
        }

        return Integer.rotateLeft(a, 30) ^ x ^ y;
    }

    /**
     * Reads the first 32 longs from last to first and folds each to 32 bits; q fills the low word
     * of the result and a mix of q, n and a fills the high word.
     */
    public long hashLongsAlt(long[] longs) {
        int n = seed;
        int q = 527466856;
        int a = Integer.bitCount(n) ^ 0x1f708168;
        int tLen = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < tLen; i++) {
            long val = longs[tLen - 1 - i];
            int low = (int) (val ^ (val >>> 32));

            int part = q & 0x1f;
            int p = a ^ ((n + n) * 351 ^ Integer.rotateRight(a, part));
            if (((p | low) ^ p & 0xee) >= p) {
                p = (n ^ q) - Integer.rotateLeft(p, part) - ((this.seed | q) ^ q & 0x4f);
            } else {
                q += n << part;
            }

            int r = p ^ ((n + low) * 623 ^ n - low);
            n -= q >> (this.seed & 0x1f) ^ ((n | r) ^ n & 0x3e2);

            int j = 4;
            do {
                // q >>> (r & 0x1f) is an unsigned shift compared with 18; j runs 4, 3, 2, 1 and
                // appears only in the second choice.
                n ^= q >>> (r & 0x1f) < 18 ? (this.seed | q) ^ q & 0x120 : q ^ j;
            } while (--j > 0);

            a = Integer.lowestOneBit(low) ^ n ^ r + n;
        }

        return ((long) (Integer.rotateLeft(q, 20) ^ n ^ a) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Walks at most 16 rows by 16 cells, right to left within each row, skipping null rows.
     */
    public long hashMatrixAlt(int[][] m) {
        int v = seed;
        int w = 527467347;
        int u = Integer.reverse(v) ^ 0x1f708353;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int val = m[i][cols - 1 - j];
                w = (w >> (v & 0x1f) ^ this.seed + w) + w;

                int k = 3;
                do {
                    int t = v ^ (Integer.rotateLeft(v, this.seed & 0x1f) ^ w + v);
                    v = t - (t - w);
                } while (--k > 0);

                // comp is 0..3; values 2 and 3 share the last branch, which is the only place val
                // enters the state.
                int comp = ((v | w) ^ v & 0x233) & 3;
                if (comp == 0) {
                    u += this.seed * w;
                } else if (comp == 1) {
                    v = w >> (v & 0x1f);
                } else {
                    u ^= ((w | val) ^ w & 0x332) - (v + u) * 153;
                }

                int base = this.seed;
                int x = v ^ w + base;
                v = (base ^ x) - (x + u) * 629;
            }
        }

        int a = Integer.rotateLeft(w, 20) - u ^ v;
        return ((long) a << 32) ^ (w & 0xFFFFFFFFL);
    }

    /**
     * Returns a new array made from the first 32 bytes mixed with salt and seed; r and p carry
     * over, so each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int r = salt ^ seed;
        int p = Integer.reverse(r) ^ 0x1f7081fc;
        byte[] out = new byte[(bytes == null) ? 0 : Math.min(bytes.length, 32)];
        int init = 527467004;

        for (int i = 0; i < out.length; i++) {
            // byte promotes to int with sign extension, so (byte) 0xFF becomes -1.
            int b = bytes[i];
            int a = Integer.bitCount(init) ^ p;
            int c = Integer.rotateLeft(init, b & 0x1f);
            int[] vals = { a, c };

            for (int j = 0; j < vals.length; j++) {
                int d = vals[j];
                r += r - d - (init >>> (seed & 0x1f));
            }

            p += p + b ^ init - p;
            r = r + b - (b ^ 0x1f7081fc) + p + (p << (seed & 0x1f));

            int result = Integer.rotateLeft(init, 23) ^ r ^ p;
            // The cast keeps only the low 8 bits of result.
            out[i] = (byte) result;
        }

        return out;
    }

    /**
     * Walks at most 16 rows by 16 cells, right to left, skipping null rows; each cell affects the
     * state only through its low five bits, used as a rotation distance.
     */
    public long hashMatrixThird(int[][] matrix) {
        int c = seed;
        int a = 527467727;
        int b = Integer.reverse(c) ^ 0x1f7084cf;
        int h = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < h; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);

            for (int j = 0; j < len; j++) {
                int cell = matrix[i][len - 1 - j];
                int shift = b & 0x1f;

                int t = a + Integer.rotateRight(c, shift);
                int base = this.seed;
                int d = b + base - Integer.rotateRight(b, base & 0x1f);
                a = Integer.rotateRight(d, cell & 0x1f) ^ t;
                c = b >>> shift ^ d;
                b += (c + c) * 335;

                int k = 1;
                while (k-- > 0) {
                    a = a + (Integer.reverseBytes(a) ^ b) - (this.seed + b) * 157;
                }
            }
        }

        int result = Integer.rotateLeft(a, 6) ^ c ^ b;
        return ((long) result << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Walks at most 16 rows by 16 cells, right to left, skipping null rows; c fills the low word
     * of the result.
     */
    public long hashMatrixFourth(int[][] matrix) {
        int a = seed;
        int c = 527467692;
        int b = Integer.reverseBytes(a) ^ 0x1f7084ac;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][cols - 1 - j];

                a = a + (Integer.lowestOneBit(a) ^ b ^ (b ^ c));

                int k = 2;
                while (k-- > 0) {
                    // b * b < b can hold only when the square wraps, because a non-negative b
                    // never exceeds its square and a negative b is below its own square; otherwise
                    // the bitCount form runs.
                    a = (b * b < b)
                            ? a + (Integer.reverse(cell) ^ b)
                            : a ^ Integer.bitCount(b);
                }

                int base = this.seed;
                int d = c ^ (base * b ^ c + base);
                c = d - (((b | a) ^ b & 0x2ae) - (d + b) * 497);
                b ^= (b << (cell & 0x1f)) - ((c | a) ^ c & 0x349);
            }
        }

        int finalHash = Integer.rotateLeft(c, 14) ^ a ^ b;
        return ((long) finalHash << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Places up to 32 values, in input order, into buckets 0..3 and stores each as current ^ z;
     * only buckets used appear, in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int y = seed;
        int temp = 527467026;
        int z = Integer.bitCount(y) ^ 0x1f708212;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int current = values[i];

            temp -= (z | temp) ^ z & 0x211;
            int w = y + ((z ^ current) + (y - temp));

            // Three rounds couple temp and z, while w stays fixed for the element.
            for (int p = 0; p < 3; p++) {
                temp -= z - z + temp * z;
                z ^= Integer.reverseBytes(z) ^ temp ^ w * w;
            }

            y = w + ((z | w) ^ z & 0x180);

            for (int q = 0; q < 4; q++) {
                z ^= (z + z) * 29 + temp * this.seed;
                int shift = z & 0x1f;
                temp = z >> shift ^ Integer.rotateLeft(y, shift);
            }

            // Sign bit cleared before % 4, so the bucket is 0..3.
            int bucket = ((Integer.rotateLeft(temp, 5) ^ y ^ z) & 0x7FFFFFFF) % 4;
            List<Integer> group = grouped.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                grouped.put(bucket, group);
            }
            group.add(current ^ z);
        }

        return grouped;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so a negative n gives an empty list; n also xors
     * with seed to start x.
     */
    public List<Long> generateSequence(int n) {
        int x = seed ^ n;
        int z = 527467056;
        int y = Integer.reverse(x) ^ 0x1f708230;
        List<Long> sequence = new ArrayList<>();
        int loop = Math.min(64, Math.max(0, n));

        for (int i = 0; i < loop; i++) {
            int w = z - ((z ^ z) - (y + x));
            x = x - seed ^ (w & 0x1c8 ^ (seed | w));
            // & 3 yields 0..3; the value 1 matches no case, so the switch does nothing then.
            int temp = Integer.rotateLeft(x, x & 0x1f) & 3;

            switch (temp) {
                case 0:
                    x ^= x ^ x;
                    break;
                case 2:
                    Integer.lowestOneBit(y);
                    break;
                case 3:
                    Integer.rotateLeft(x, i & 0x1f);
                    break;
            }

            z = x & 0x346 ^ (x | i);
            y = z ^ i;
            // The high word holds a mix of z, y and x, and the low word holds z zero-extended.
            long hash = ((long) (Integer.rotateLeft(z, 11) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
            sequence.add(hash);
        }

        return sequence;
    }

}
