/*
 * A collection of independent, deterministic transforms over ints, pairs of ints, arrays, 2D
 * grids, strings and string maps. Each one starts from fixed constants and the current seed, then
 * moves values through wrapping 32-bit arithmetic, rotations, byte and bit reversals and bit
 * counts. No method keeps state between calls or assigns seed, so results depend only on the
 * arguments and seed, and calls may come in any order. Inputs are capped at 32 array elements, 16
 * by 16 grid cells, 64 characters or 64 list items, and null collections or strings act as empty.
 * Several routines post-process the mixed values: they sort them, cut text into chunks, group
 * values into buckets, count keys, or pack two 32-bit words into a long.
 */
package hashing16;

import app.hash110.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing routines keyed by the seed field.
public final class BitMixer {
    /**
     * The methods read this field as their main key. It is public and non-final, so a caller can
     * change it between calls, and every later result changes with it. With the default value,
     * seed & 31 is 15, since 924815 = 32 * 28900 + 15.
     */
    public int seed = 924815;
    public final long salt;

    public BitMixer() {
        salt = 650698286L;
    }

    /**
     * Returns one int per input element, for at most 32 elements; for example, 40 elements give 32
     * outputs and null gives an empty array. The outputs are computed in order, so each one
     * depends on every earlier element through a, b and c.
     */
    public int[] mixArray(int[] input) {
        int a = seed;
        int b = 650699188;
        int c = Integer.reverseBytes(a) ^ 0x26c8e1b4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = c + ((b + c) * 297 - Integer.rotateLeft(b, b & 31));
            // The product wraps before the signed comparison, so the branch depends on the low 32
            // bits of t * seed, not on its true value.
            if (t * seed < b) {
                // Here & binds tighter than ^, so this reads (t | b) ^ (t & 0x31).
                a = (t | b) ^ t & 0x31;
            } else {
                // Additive operators bind tighter than ^, so the subtracted amount is (a - a) ^ (b
                // + t), which equals b + t.
                b -= a - a ^ b + t;
            }
            b -= ((a | x) ^ a & 0xdd) + x * a;
            c = t ^ (Integer.bitCount(seed) ^ t);
            Integer.bitCount(a);
            for (int j = 0; j < 2; j++) {
                c ^= seed + c;
            }
            // Here + binds before ^, so each output is (rotateLeft(b, 5) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 5) + c ^ a;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from the running mix.
     * Values pass through String.valueOf, so a null key or value becomes the text "null".
     * LinkedHashMap keeps the input's iteration order. If two entries produce the same output key,
     * the later value replaces the earlier one in the first one's position. A null input gives an
     * empty map, and a null baseKey acts as an empty prefix.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String baseKey) {
        int a = seed;
        int b = 650698790;
        int c = Integer.reverse(a) ^ 0x26c8e026;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (input == null) {
            return res;
        }
        String prefix = baseKey == null ? "" : baseKey;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int d;
            // By precedence this is ((b | a) ^ (b & 0x1b1)) != b. The branch decides whether a is
            // rotated before d is formed from b and the key's hash.
            if (((b | a) ^ b & 0x1b1) != b) {
                a ^= Integer.rotateLeft(b, c & 31);
                d = b + (a - h);
            } else {
                d = b - (c * b - (b + h));
            }
            c = c + (Integer.reverseBytes(c) ^ c) + (d << (a & 31));
            // Here * binds before &, so m is (d * a) & 3 and takes only the values 0 to 3. Each
            // value picks one way to update a, which means the final else is never reached.
            int m = d * a & 3;
            if (m == 0) {
                a ^= (d >>> (seed & 31)) + (d + h) * 395;
            } else if (m == 1) {
                a += c + a - (seed + a) * 167;
            } else if (m == 2) {
                a ^= (seed | d) ^ d & 0x387;
            } else if (m == 3) {
                a = Integer.reverse(d) ^ d;
                a ^= c - h;
            } else {
                a -= seed + a;
            }
            int e = d - h - ((c | c) ^ c & 0x31a);
            b = e + (seed * e ^ a + a);
            // Integer.toHexString treats the int as unsigned and prints 1 to 8 lowercase digits
            // with no leading zeros; for example, -1 becomes ffffffff and 10 becomes a.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 29) - c ^ a);
            res.put(outKey, String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Visits at most the first 16 rows and the first 16 columns of each row. Null rows are
     * skipped, and ragged rows work because each row uses its own length. A null or empty grid
     * skips the loop and returns the packed form of the starting state.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int b = 650698343;
        int c = Integer.bitCount(a) ^ 0x26c8de67;
        int h = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                a = b - a ^ a;
                for (int k = 0; k < 2; k++) {
                    int t = c + (c + a);
                    c = t + (t - b ^ Integer.rotateRight(a, a & 31));
                }
                Integer.highestOneBit(a);
                for (int k = 0; k < 3; k++) {
                    c += (seed | a) ^ a & 0x259;
                }
                c ^= Integer.rotateRight(a, c & 31);
                b ^= ((b | a) ^ b & 0x148) - (c + a) * 855;
            }
        }
        // Here << binds tighter than & and ^, and & binds tighter than ^. The result is therefore
        // (X << 32) ^ (b & 0xffffffffL), with X = rotateLeft(b, 29) ^ a ^ c in the high word and
        // b, as an unsigned value, in the low word. The mask stops b from being sign-extended over
        // the high word; for b = -1 the low word is 0xffffffff and the high word is left as X.
        return (long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Maps one int to another through a fixed sequence of steps plus four rounds. The result
     * depends only on x and seed, so equal inputs under the same seed give equal outputs.
     */
    public int scramble(int x) {
        int a = seed ^ x;
        int b = 650698457;
        int c = Integer.reverse(a) ^ 0x26c8ded9;
        int d = a - (a * c ^ c - a);
        // The shift 650698457 << (seed & 31) binds tighter than ^ and &, so e adds d to ((seed |
        // d) ^ (d & 0xc) ^ that shifted constant).
        int e = d + ((seed | d) ^ d & 0xc ^ 650698457 << (seed & 31));
        int f = 650698457 + e;
        int g;
        // This compares a wrapped product, so it holds only when the two values are equal in 32
        // bits. In that branch b is reset from g and x before the four rounds below.
        if (f * 205 == e) {
            g = c ^ e + x;
            b = 650698457 + g * x;
        } else {
            g = c + (f - (c ^ x));
        }
        for (int i = 0; i < 4; i++) {
            e = seed * b ^ g - b;
            // Here >> is an arithmetic shift, so a negative g adds a negative amount to b on every
            // round.
            b += g >> (g & 31);
        }
        return Integer.rotateLeft(b, 11) + (g + (((g | x) ^ g & 0x24a) + x * b)) ^ e;
    }

    /**
     * Mixes each of at most 32 values into the state, then compares a derived int with target. The
     * scan continues after a hit, so the method returns the last matching index, or -1 if nothing
     * matched or values is null. The compared value depends on all earlier elements, not only the
     * current one.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = 650699237;
        int c = Integer.reverseBytes(a) ^ 0x26c8e1e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = b + ((c >> (x & 31)) + (a + a) * 921);
            b = (t ^ c - t) + (Integer.reverseBytes(seed) ^ c ^ (c ^ a));
            a += a - a;
            // The loop body runs once with j = 0, so the test is ((b | b) ^ (b & 0x13e)) < 0. That
            // expression is b with the 0x13e bits cleared, so the test holds exactly when b is
            // negative.
            for (int j = 0; j < 1; j++) {
                if (((b | b) ^ b & 0x13e) < j) {
                    b += Integer.reverseBytes(a) ^ b ^ c + b;
                } else {
                    a += (a | c) ^ a & 0x7a;
                }
            }
            c -= x * c + (a - b);
            // Additive operators bind before ^, so (rotateLeft(b, 14) - c) ^ a is what is compared
            // with target.
            if ((Integer.rotateLeft(b, 14) - c ^ a) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Multiplies each of at most 32 doubles by a factor from 1 to 128 and divides by |c| + 1. The
     * result keeps the input's sign, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleValues(double[] in) {
        int a = seed;
        int b = 650698595;
        int c = Integer.reverse(a) ^ 0x26c8df63;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that
            // differ only in their high word feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            c -= (a + a) * 259 ^ (b ^ bits);
            for (int j = 2; j >= 0; j--) {
                int t = a ^ (Integer.lowestOneBit(bits) ^ b);
                a = t ^ (Integer.rotateLeft(b, j & 31) ^ b * t);
            }
            b = b + Integer.rotateRight(b, a & 31) ^ (c + a) * 271;
            // The cast to double comes before Math.abs, so c = Integer.MIN_VALUE gives a divisor
            // of 2147483649.0 instead of a negative one, and the divisor is never below 1. For
            // example, in = 2.0 with a masked value of 3 and c = -1 gives 2.0 * 4.0 / 2.0 = 4.0.
            out[i] = in[i] * (((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 32 positions, updates a, b and c at each step and writes one combined int per
     * position. The output is not reordered afterwards.
     */
    public int[] mixSorted(int[] in) {
        int a = seed;
        int b = 650698821;
        int c = Integer.bitCount(a) ^ 0x26c8e045;
        int h = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[h];
        for (int i = 0; i < h; i++) {
            int x = in[i];
            int t = c + (a - b - (Integer.reverse(seed) ^ a));
            a = Integer.rotateLeft(a ^ (t + seed) * 397 ^ t * b - (seed + t), b & 31) + (b + b);
            // By precedence, m = ((a | t) ^ (a & 0x7e)) & 3. Case 0 rewrites t, case 1 rewrites b,
            // and cases 2 and 3 both take the last branch.
            int m = ((a | t) ^ a & 0x7e) & 3;
            if (m == 0) {
                t = Integer.reverseBytes(t) ^ a;
            } else if (m == 1) {
                b = ((b | a) ^ a & 0x31b) + ((seed | t) ^ t & 0x335);
            } else {
                t = (b ^ a) - (a + a) * 263;
            }
            // In int arithmetic this holds when seed is zero or negative and the sum does not
            // wrap, or when a positive seed makes a + seed overflow. With the default seed it
            // holds only when a > Integer.MAX_VALUE - 924815.
            if (seed + a <= a) {
                c = (t ^ (t ^ t)) - ((b | a) ^ b & 0xb5 ^ a - a);
            } else {
                c = t + (Integer.highestOneBit(t) ^ t);
            }
            out[i] = Integer.rotateLeft(b, 4) - c ^ a;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 7, reading the array from its last element to its
     * first. Each stored entry is v ^ c for that step, not the raw value. TreeMap returns the
     * buckets in ascending key order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = 650699086;
        int c = Integer.reverseBytes(a) ^ 0x26c8e14e;
        int h = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < h; i++) {
            int v = values[h - 1 - i];
            b ^= (b | a) ^ b & 0x158;
            // Shifts c left by its own low five bits; for example, c = 3 becomes 24, and any c
            // whose low five bits are zero stays unchanged.
            c <<= c & 31;
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(c) ^ c) == 10) {
                    b -= c + b + (c >>> (v & 31));
                } else {
                    c ^= b * c;
                }
            }
            a -= b * a + (c + v) * 383;
            Integer.rotateRight(b, c & 31);
            for (int j = 0; j < 4; j++) {
                a += b + c;
            }
            // Clearing the sign bit before % 8 keeps the bucket in 0..7. Without it, Java's %
            // would give negative results for negative operands, as in -5 % 8 = -5.
            int bi = ((Integer.rotateLeft(b, 24) - c ^ a) & 0x7fffffff) % 8;
            List<Integer> list = res.get(bi);
            // A bucket list is created the first time its key appears, so every list in the result
            // has at least one entry.
            if (list == null) {
                list = new ArrayList<Integer>();
                res.put(bi, list);
            }
            list.add(v ^ c);
        }
        return res;
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 and divides by |b| + 1. The
     * factors come from a and b, which here evolve from seed and the step count, so two arrays of
     * the same length are scaled by the same sequence of factors.
     */
    public double[] normalizeValues(double[] in) {
        int a = seed;
        int b = 0x26c8dffd ^ Integer.reverse(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int hi = b ^ Integer.highestOneBit(b);
            // By precedence this is (hi | a) ^ (hi & 0x237) ^ (hi + a).
            int t = (hi | a) ^ hi & 0x237 ^ hi + a;
            b = t ^ (a + t) * 697 + (Integer.bitCount(a) ^ t);
            int ror = a ^ (Integer.rotateRight(a, a & 31) ^ (seed ^ a));
            a = ror - b * ror;
            // As in scaleValues, b is cast to double before Math.abs, so the divisor is at least 1
            // even when b is Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(hi + (hi ^ ror), 27) ^ a ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Counts how often each normalized key occurs among the first 32 elements. A key is the
     * trimmed string, or "" for null, followed by one or two hex digits from the running mix, so
     * equal strings at different positions can fall under different keys. LinkedHashMap keeps the
     * keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int a = seed;
        int b = 650699110;
        int c = Integer.bitCount(a) ^ 0x26c8e166;
        int h = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < h; i++) {
            String s = arr[i];
            int hc = (s == null ? 0 : s.hashCode());
            int x = c + (Integer.reverseBytes(hc) ^ a);
            a -= b ^ a ^ b << (hc & 31);
            int sh = a & 31;
            b -= Integer.rotateRight(b, sh);
            for (int j = 0; j < 4; j++) {
                b = b + (b - a ^ (Integer.highestOneBit(x) ^ b)) ^ (Integer.highestOneBit(seed) ^ a);
            }
            c = (x >> sh) - (x + hc);
            String norm = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 10) - c ^ a) & 0x1f);
            Integer old = cnt.get(norm);
            int inc = 1;
            // A key seen for the first time is stored with count 1; a repeated key is stored with
            // its old count plus one.
            if (old != null) {
                inc = inc + old;
            }
            cnt.put(norm, inc);
        }
        return cnt;
    }

    /**
     * Transforms one int using only x and seed. Four rounds alternate between updating g from f
     * and updating f from b and its own highest set bit.
     */
    public int mixInt(int x) {
        int a = x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x26c8de3f;
        int c = a + (a - seed + (Integer.bitCount(650698303) ^ b));
        int d = 0x26c8de3f ^ (c - 650698303 ^ (0x26c8de3f ^ seed));
        int e = d - d * c;
        int f = c + (((c | seed) ^ c & 0x21c) - e * c);
        int g = e + (b + e);
        for (int i = 0; i < 4; i++) {
            g += (Integer.bitCount(seed) ^ f) - g * f;
            // Here >> is signed, so a negative b stays negative after the shift; the
            // highest-one-bit term then flips the top set bit of f.
            f ^= (b >> (f & 31)) - (Integer.highestOneBit(f) ^ f);
        }
        return f ^ Integer.rotateLeft(g, 1) ^ b;
    }

    /**
     * Derives the mix values d, c and e from u, v and seed. It then runs Euclid's algorithm on |u|
     * and |v|, each raised by a low byte of the mix plus one, and xors the gcd with the mix.
     */
    public long pairGcd(int u, int v) {
        int x = u ^ v ^ seed;
        int a = Integer.reverseBytes(x) ^ 0x26c8e1d7;
        int b = (0x26c8e1d7 | x) ^ x & 0x19d;
        int c = b - (a & 0x35d ^ (a | b));
        int d = (x + seed) * 121;
        int e = (c ^ d) + (c - u);
        for (int i = 0; i < 3; i++) {
            if ((c ^ c) <= e) {
                d ^= e - c;
            } else {
                e -= e >> (seed & 31);
            }
        }
        for (int i = 0; i < 4; i++) {
            e ^= d - seed;
            c += d ^ c;
        }
        long a1 = Math.abs((long) u) + (d & 0xff) + 1L;
        long a2 = Math.abs((long) v) + (c & 0xff) + 1L;
        // Euclid's algorithm: when the loop ends, a1 holds the gcd. For example, 21 and 14 step to
        // (14, 7), then to (7, 0), leaving 7.
        while (a2 != 0) {
            long tmp = a1 % a2;
            a1 = a2;
            a2 = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // 32 high bits of the result.
        return a1 ^ (d ^ Integer.rotateLeft(c, 12) ^ e);
    }

    public int mixPair(int u, int v) {
        int x = v ^ u ^ seed;
        int a = Integer.reverse(x) ^ 0x26c8de67;
        Integer.rotateRight(650698343, x & 31);
        int k = 4;
        int t;
        // The do-while runs exactly four times as k goes 4, 3, 2, 1. Only the t from the last pass
        // is used below.
        do {
            t = 650698343 << (a & 31);
            a -= (a | seed) ^ a & 0x276;
        } while (--k > 0);
        int b = a + seed;
        int c = t - ((b + b) * 237 + (t + seed));
        int d = b - c ^ b >>> (c & 31);
        // After the subtraction inside the parentheses, the rotated value is xored with d and a;
        // the whole result depends on u, v and seed.
        return Integer.rotateLeft(b - ((u ^ d) - seed * b), 29) ^ d ^ a;
    }

    /**
     * Like findIndex, but with a different mix. The scan does not stop at a hit, so the method
     * returns the last index whose derived value equals target, or -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = 650698333;
        int c = Integer.reverse(a) ^ 0x26c8de5d;
        int h = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < h; i++) {
            int v = arr[i];
            // Here << binds before ^, so t = b ^ (a << (v & 31)).
            int t = b ^ a << (v & 31);
            a -= (a + c) * 43;
            // Masking with & 3 keeps m in 0..3. In case 3, v is replaced by the highest set bit of
            // a before it is xored with t.
            int m = (c ^ a) & 3;
            if (m == 0) {
                c ^= (a | c) ^ a & 0x1b2;
            } else if (m == 1) {
                a -= v ^ t;
            } else if (m == 2) {
                c -= c * a - (a + c) * 455;
            } else if (m == 3) {
                v = Integer.highestOneBit(a);
                a -= v ^ t;
            } else {
                a += v + a ^ a >>> (t & 31);
            }
            b = t - (a + a) * 503 + (c - c);
            for (int j = 0; j < 3; j++) {
                a ^= (b + a) * 37;
                b += a >>> (b & 31);
            }
            // Compares (rotateLeft(b, 22) + c) ^ a with target, because + binds before ^.
            if ((Integer.rotateLeft(b, 22) + c ^ a) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Combines two ints with seed through four multiply rounds on b.
     */
    public int combine(int u, int v) {
        int x = v ^ u ^ seed;
        int b = 650698587;
        int a = Integer.bitCount(x) ^ 0x26c8df5b;
        int c = (u | x) ^ x & 0xa9;
        int k = 4;
        int r;
        // Runs four times, and r from the final pass is reused in the return rotation. The
        // multiplication by c makes b zero from then on whenever c is zero.
        do {
            r = a & 31;
            b = (b - (c - a ^ a >>> r)) * c;
        } while (--k > 0);
        return c ^ Integer.rotateLeft(b - (c ^ c) - Integer.rotateRight(a, r), 21) - a;
    }

    /**
     * Writes one mixed int per element, for at most 32 elements, in input order. Nothing is
     * sorted.
     */
    public int[] mixOrdered(int[] in) {
        int a = seed;
        int b = 650699094;
        int c = Integer.reverseBytes(a) ^ 0x26c8e156;
        int h = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[h];
        for (int i = 0; i < h; i++) {
            int x = in[i];
            // Here >>> binds before &, so key = (b >>> (seed & 31)) & 3, which is 0..3. With the
            // default seed this reads bits 15 and 16 of b.
            int key = b >>> (seed & 31) & 3;
            if (key == 0) {
                c -= Integer.rotateLeft(c, a & 31) ^ c - seed;
            } else if (key == 1) {
                a = Integer.lowestOneBit(seed) ^ c;
            } else if (key == 2) {
                c ^= (a + a) * 947 + (c - seed);
            } else if (key == 3) {
                c = Integer.bitCount(seed) ^ b;
                c -= a * a;
            } else {
                a ^= (seed + c) * 761 + (Integer.bitCount(c) ^ c);
            }
            // The new a and b are rebuilt from t and seed alone, so earlier steps reach later ones
            // only through t and c.
            int t = (b & 0x147 ^ (x | b)) + (a ^ Integer.reverseBytes(a));
            a = Integer.reverseBytes(t) ^ t;
            b = seed * a;
            out[i] = Integer.rotateLeft(b, 3) ^ a ^ c;
        }
        return out;
    }

    /**
     * Visits up to 16 rows and 16 columns, reading each row from right to left. Null rows are
     * skipped. Each cell value is folded into c, and the state is packed into a long the same way
     * as in hashGrid.
     */
    public long hashGridReverse(int[][] grid) {
        int a = seed;
        int b = 650698879;
        int c = Integer.bitCount(a) ^ 0x26c8e07f;
        int h = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][m - 1 - j];
                int t = a ^ (Integer.highestOneBit(seed) ^ c);
                a = t ^ t + t + Integer.rotateRight(c, t & 31);
                for (int k = 0; k < 3; k++) {
                    // Each pass sets b to (b & 0x102) ^ b, which clears the 0x102 bits of b.
                    b = b & 0x102 ^ (b | b);
                }
                c = c + (v ^ b ^ (c + a) * 389) + (a - b);
            }
        }
        return (long) (Integer.rotateLeft(b, 23) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into chunks while reading them backwards, so each part holds
     * reversed text. For example, "abc" is visited as c, b, a. A null or empty string gives a
     * zero-length array.
     */
    public String[] splitByHash(String s) {
        int a = seed;
        int b = 650698812;
        int c = Integer.reverse(a) ^ 0x26c8e03c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = b - (c ^ a);
            for (int j = 4; j > 0; j--) {
                int sh = j & 31;
                // The unsigned shift makes this true only when a's top bits, shifted down by sh,
                // equal exactly 16.
                if (a >>> sh == 16) {
                    a -= (a ^ a) + c * ch;
                } else {
                    c ^= Integer.rotateLeft(c, sh);
                }
            }
            c ^= t ^ seed;
            b = t + ((seed ^ c) + (c ^ c));
            cur.append(ch);
            // A chunk closes after the current character whenever bit 2 of the mixed value is
            // zero. A closed chunk always holds at least one character.
            if (((Integer.rotateLeft(b, 12) + c ^ a) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever is left after the last cut becomes a final part, so joining all parts gives
        // back the first 64 characters in reverse.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Visits up to 16 rows and 16 columns, right to left within each row, skips null rows and
     * packs the final state into a long with b in the low word.
     */
    public long hashGridAlt(int[][] grid) {
        int a = seed;
        int b = 650698372;
        int c = Integer.bitCount(a) ^ 0x26c8de84;
        int h = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][m - 1 - j];
                int t = (b + c) * 165 ^ a - a ^ a;
                c += seed ^ c;
                for (int k = 4; k > 0; k--) {
                    // With the default seed, seed & 31 is 15, so t >>> 15 lies in 0..131071 and is
                    // never negative. The doubling branch runs whenever that value exceeds k.
                    if (t >>> (seed & 31) > k) {
                        c += c;
                    } else {
                        b -= (Integer.reverseBytes(b) ^ t) - (Integer.lowestOneBit(k) ^ b);
                    }
                }
                a = t ^ c - seed + (Integer.bitCount(seed) ^ c);
            }
        }
        return (long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Combines two ints with seed through one data-dependent branch and a closing mix.
     */
    public int combinePair(int u, int v) {
        int x = v ^ u ^ seed;
        int a = Integer.reverseBytes(x) ^ 0x26c8de3f;
        int b = 650698303 - ((a + u) * 537 ^ a + 650698303);
        int c = Integer.rotateRight(a, u & 31) ^ a;
        // Integer.highestOneBit(0) is 0, so this compares c with x directly.
        if ((Integer.highestOneBit(0) ^ c) != x) {
            b ^= x * x;
        } else {
            c ^= ((seed | b) ^ b & 0x323) - b * b;
        }
        return x + ((c + x) * 345 - (c - seed)) ^ Integer.rotateLeft(b, 5) - c;
    }

    /**
     * Counts normalized keys as countTrimmedKeys does, from a different mix. The hex suffix is r &
     * 0x1f, one or two digits, and LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int a = seed;
        int b = 650698934;
        int c = Integer.reverse(a) ^ 0x26c8e0b6;
        int h = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < h; i++) {
            String s = arr[i];
            int hc = (s == null ? 0 : s.hashCode());
            a -= Integer.rotateRight(a, b & 31) + ((c | a) ^ c & 0x260);
            b += c - a;
            int x = b ^ c;
            int y = b ^ a;
            int z = Integer.reverse(hc) ^ a;
            int w = Integer.rotateLeft(a, a & 31);
            // The four derived values are added into a one after another, using c and seed, so a
            // depends on all of them.
            for (int m : new int[]{x, y, z, w}) {
                a += ((m | c) ^ c & 0x38a) - (seed + c);
            }
            c = (a + a) * 767;
            String raw = arr[i];
            int r = Integer.rotateLeft(b, 20) - c ^ a;
            String norm = (raw == null ? "" : raw.trim()) + Integer.toHexString(r & 0x1f);
            Integer old = cnt.get(norm);
            int inc = 1;
            if (old != null) {
                inc = inc + old;
            }
            cnt.put(norm, inc);
        }
        return cnt;
    }

    /**
     * Finalizes one int with two rounds that update a and b from each other.
     */
    public int finalizeHash(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x26c8e044;
        // c is built only from constants, so it has the same value on every call.
        int c = 650698820 - (Integer.reverseBytes(650698820) ^ 0x26c8e044);
        for (int i = 0; i < 2; i++) {
            a -= c + b ^ (seed + a) * 83;
            b -= a >>> (a & 31) ^ (Integer.highestOneBit(c) ^ b);
        }
        int d = a - Integer.rotateRight(c, x & 31);
        return Integer.rotateLeft(c + ((x ^ b) - (c - seed)) + (b ^ d ^ seed * d), 9) + b ^ d;
    }

    /**
     * Produces running sums: out[i] is the sum of the packed long values for steps 0..i, for at
     * most 32 elements. acc wraps modulo 2^64 on overflow.
     */
    public long[] mixLongs(int[] in) {
        int a = seed;
        int b = 650699163;
        int c = Integer.bitCount(a) ^ 0x26c8e19b;
        int h = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[h];
        long acc = 0L;
        for (int i = 0; i < h; i++) {
            int x = in[i];
            for (int j = 1; j >= 0; j--) {
                // j runs 1 then 0. With j = 0 the product is 0, which is never 0xc, so the second
                // pass always xors a rotation of a into b.
                if (a * j != 0xc) {
                    b ^= Integer.rotateLeft(a, a & 31);
                } else {
                    a = Integer.rotateRight(c, a & 31);
                }
            }
            int t = a + (Integer.reverse(x) ^ b) + ((c | x) ^ c & 0x361);
            c += c - x;
            int d = t - (t * seed + (Integer.reverseBytes(seed) ^ b));
            for (int j = 0; j < 2; j++) {
                if ((b + j) * 185 == d) {
                    c = c ^ c ^ (Integer.highestOneBit(d) ^ d);
                } else {
                    d = ((d | c) ^ d & 0x36) - (d - seed);
                }
            }
            a = d ^ (Integer.rotateLeft(b, b & 31) ^ b << (d & 31));
            // Packs (rotateLeft(b, 14) - c) ^ a into the high word and b, as an unsigned value,
            // into the low word, then adds the result to the running total.
            acc += (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates one packed long per step. limit also seeds a, so changing it changes every
     * element, not only how many there are.
     */
    public List<Long> longList(int limit) {
        int a = seed ^ limit;
        int b = 650698847;
        int c = Integer.bitCount(a) ^ 0x26c8e05f;
        List<Long> list = new ArrayList<Long>();
        // Clamps the count to 0..64. A negative limit gives an empty list, and a limit of 100
        // gives 64 items.
        int h = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < h; i++) {
            a = (a + c) * 459;
            int sh = i & 31;
            // The low two bits of b rotated by i choose the branch; values 2 and 3 both take the
            // last one.
            int m = Integer.rotateLeft(b, sh) & 3;
            if (m == 0) {
                c += (c ^ b) + c * b;
            } else if (m == 1) {
                a += ((seed | c) ^ c & 0x100) - (Integer.lowestOneBit(c) ^ c);
            } else {
                c -= c + c - (Integer.lowestOneBit(b) ^ c);
            }
            b = (b ^ a - b + (b ^ a)) + (((a | i) ^ a & 0x99) - (a + a) * 439);
            c -= Integer.rotateLeft(a, c & 31) + Integer.rotateLeft(a, sh);
            list.add((long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return list;
    }

    /**
     * Creates a new HashMixer4 on each call and mixes the result of mixSingle(x) with seed.
     */
    public int hashWithHelper(int x) {
        int h = new HashMixer4().mixSingle(x);
        int a = seed ^ h;
        int b = 650699008;
        int c = Integer.reverseBytes(a) ^ 0x26c8e100;
        // Integer.bitCount(650699008) is a constant, so m depends only on the low two bits of c,
        // which come from a = seed ^ h.
        int m = (Integer.bitCount(650699008) ^ c) & 3;
        if (m == 0) {
            b = Integer.rotateLeft(650699008, a & 31) ^ 0xe5c16200;
        } else if (m == 1) {
            c += Integer.rotateLeft(a, a & 31) ^ (seed + 650699008) * 623;
        } else {
            a += (a | c) ^ a & 0x261 ^ (Integer.bitCount(seed) ^ 0x26c8e100);
        }
        int d = c - c * c;
        int e = b - (b + b ^ d - a);
        int r = d - (e - e);
        // Rotates the product h * a, then subtracts r and xors with a; r equals d, because e - e
        // is zero.
        return Integer.rotateLeft(h * a, 26) - r ^ a;
    }

    /**
     * Combines two ints with seed; the branch choice depends on a, which comes from the reversed
     * xor of the inputs.
     */
    public int mixPairAlt(int u, int v) {
        int x = v ^ u ^ seed;
        int a = 0x26c8e1f5 ^ Integer.reverse(x);
        int b = x - (x + a + (a >>> (seed & 31)));
        // m is 0..3. Values 2 and 3 both take the last branch, which replaces the default c with a
        // value that depends on u.
        int m = (Integer.highestOneBit(seed) ^ a) & 3;
        int c = -1803006596;
        if (m == 0) {
            b += Integer.rotateLeft(b, b & 31) ^ (Integer.reverse(a) ^ a);
        } else if (m == 1) {
            b += b ^ a;
        } else {
            c = (Integer.lowestOneBit(u) ^ a) + ((0x94884d7c | u) ^ 0x178);
        }
        return Integer.rotateLeft(c + ((c ^ u) - ((u | b) ^ b & 0x1ee)) + a, 15) - a ^ b;
    }

    /**
     * Computes up to 32 mixed ints, then insertion-sorts them in place. With asc true, elements
     * smaller than the key shift right, so the array ends up largest first; asc false gives
     * smallest first.
     */
    public int[] sortIntArray(int[] in, boolean asc) {
        int a = seed;
        int b = 650698756;
        int c = Integer.reverse(a) ^ 0x26c8e004;
        int h = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[h];
        for (int i = 0; i < h; i++) {
            int x = in[i];
            int t = b ^ a - c;
            Integer.bitCount(x);
            for (int j = 0; j < 2; j++) {
                c -= (seed + c) * 387;
            }
            b = t ^ (t ^ t ^ a + c);
            a ^= Integer.rotateRight(c, b & 31);
            int d = a - seed;
            c = d - ((Integer.reverse(seed) ^ a) + (a - d));
            arr[i] = Integer.rotateLeft(b, 5) + c ^ a;
        }
        for (int k = 1; k < h; k++) {
            int key2 = arr[k];
            int j = k - 1;
            // The comparison is strict, so equal values stop the shift and keep their relative
            // order.
            while (j >= 0 && (asc ? arr[j] < key2 : arr[j] > key2)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key2;
        }
        return arr;
    }

    /**
     * Generates up to 64 packed longs, with the count clamped as in longList. Each item packs
     * (rotateLeft(b, 19) + c) ^ a above b.
     */
    public List<Long> buildLongList(int limit) {
        int a = seed ^ limit;
        int b = 650698635;
        int c = Integer.bitCount(a) ^ 0x26c8df8b;
        List<Long> list = new ArrayList<Long>();
        int h = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < h; i++) {
            int t = c ^ (c + c) * 359;
            // The product wraps before the comparison, so the branch depends on the 32-bit value
            // of t * seed.
            if (t * seed >= b) {
                b += b - seed + Integer.rotateRight(b, i & 31);
                t -= (t + i) * 615;
            } else {
                b -= seed * t + Integer.rotateRight(t, a & 31);
            }
            c = t - (a - i ^ seed + a);
            // The two derived values each add a rotation of a into c, using their low five bits as
            // the distance.
            int[] mults = new int[]{b + a, c - b};
            for (int m : mults) {
                c += Integer.rotateRight(a, m & 31);
            }
            a ^= Integer.lowestOneBit(seed);
            list.add((long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes up to 32 elements, then sorts the results with selection sort. With asc true, each
     * pass moves the largest remaining value forward, giving a descending array; asc false gives
     * ascending.
     */
    public int[] mixSortedOrder(int[] in, boolean asc) {
        int a = seed;
        int b = 650698559;
        int c = Integer.reverseBytes(a) ^ 0x26c8df3f;
        int h = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[h];
        for (int i = 0; i < h; i++) {
            // Adds the element to c and doubles c, wrapping on overflow, so each input affects
            // every later output.
            c += in[i] + c;
            for (int j = 0; j < 4; j++) {
                if ((a + c) * 841 < b) {
                    b += c;
                } else {
                    c ^= b * a;
                }
            }
            for (int j = 0; j < 4; j++) {
                // By precedence this is ((a | c) ^ (c & 0x133)) - (b << (seed & 31)). With the
                // default seed, b is shifted by 15.
                a = ((a | c) ^ c & 0x133) - (b << (seed & 31));
            }
            b ^= a * c;
            a += a - a;
            out[i] = Integer.rotateLeft(b, 12) ^ a ^ c;
        }
        for (int i = 0; i < h; i++) {
            int idx = i;
            for (int j = i + 1; j < h; j++) {
                if (asc) {
                    if (out[j] > out[idx]) {
                        idx = j;
                    }
                } else {
                    if (out[j] < out[idx]) {
                        idx = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints with seed. One of four branches chosen from x's low bits rewrites b, a or
     * x before the shared tail.
     */
    public int mixTriple(int u, int v) {
        int x = v ^ u ^ seed;
        int b = 650698840;
        int a = Integer.reverse(x) ^ 0x26c8e058;
        int sh = x & 31;
        // Rotating the constant by sh and keeping two bits means the branch depends only on x &
        // 31.
        int m = Integer.rotateRight(650698840, sh) & 3;
        if (m == 0) {
            b = 650698840 + Integer.rotateRight(x, sh);
        } else if (m == 1) {
            a -= ((seed | 0x26c8e058) ^ 0x50) + (0x26c8e058 ^ x);
        } else if (m == 2) {
            // In this branch x is replaced, and the later c and d are computed from the new x.
            x = x * 650698840 + Integer.rotateRight(650698840, a & 31);
        } else {
            a ^= 650698840 * u;
        }
        int c = b - ((Integer.lowestOneBit(b) ^ x) - (a - b));
        int d = x - (x - u + ((x | seed) ^ x & 0x1f3));
        int e = a ^ a - seed;
        int f = c + (u * c ^ (Integer.reverse(u) ^ c));
        int g = f + (seed * e - (f >> (d & 31)));
        int res = (e ^ g) + (e ^ Integer.reverse(e));
        return res ^ (g + res) * 965 - (seed + g) ^ (d ^ Integer.rotateLeft(g, 4));
    }

    /**
     * Folds two ints with seed through three rounds that update either y or key, followed by a
     * final branch.
     */
    public int foldInts(int u, int v) {
        int x = v ^ u ^ seed;
        Integer.reverse(x);
        int sh = seed & 31;
        int key = 650699070;
        int y = Integer.rotateRight(650699070, sh);
        for (int i = 0; i < 3; i++) {
            // The comparison is signed, so a rotation that sets the top bit makes y look smaller
            // than key.
            if (Integer.rotateRight(y, i & 31) < key) {
                y = ((y | key) ^ y & 0x1e5) - y * x;
            } else {
                key ^= (Integer.reverseBytes(key) ^ y) - (key ^ key);
            }
        }
        // This holds only when key rotated by its own low five bits equals y exactly; otherwise x
        // is rebuilt from key.
        if (Integer.rotateRight(key, key & 31) == y) {
            int t = (x | x) ^ x & 0x280;
            y = t ^ ((u | t) ^ t & 0x9b);
        } else {
            x = key + key - (x + key);
        }
        int rl = Integer.rotateLeft(y, seed & 31);
        return (x | key) ^ key & 0x144 ^ Integer.rotateLeft(key, 28) + rl;
    }

    /**
     * Groups up to 32 values into buckets 0 to 15, reading from the last element to the first, and
     * stores v ^ c rather than the raw value. LinkedHashMap keeps the buckets in the order each
     * was first used, not in key order.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] in) {
        int a = seed;
        int b = 650698923;
        int c = Integer.bitCount(a) ^ 0x26c8e0ab;
        int h = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < h; i++) {
            int v = in[h - 1 - i];
            int t = a - (a + seed);
            int d = c + ((c >>> (c & 31)) + ((t | seed) ^ t & 0x4b));
            a = t - d * b;
            b -= Integer.rotateRight(b, seed & 31);
            for (int j = 0; j < 4; j++) {
                d -= (a + d) * 769;
                a = a - j - (a ^ d);
            }
            c = d - (b + d + (b << (v & 31)));
            // Clearing the sign bit keeps the bucket index in 0..15 despite Java's signed %.
            int h2 = ((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7fffffff) % 16;
            List<Integer> list = res.get(h2);
            if (list == null) {
                list = new ArrayList<Integer>();
                res.put(h2, list);
            }
            list.add(v ^ c);
        }
        return res;
    }

    public int foldPair(int u, int v) {
        int x = u ^ v ^ seed;
        int t = Integer.reverse(x) ^ 0x26c8e1b3;
        for (int i = 0; i < 2; i++) {
            int y = x + (x ^ 0x26c8e1b3);
            int sh = y & 31;
            x = y - ((y >>> sh) + (650699187 << sh));
        }
        int a = 0x26c8e1b3 ^ (650699187 + x) * 419 - (t + 650699187) * 471;
        return x ^ Integer.rotateLeft(a, 26) ^ (t ^ ((seed + t) * 777 ^ a >>> (seed & 31)) ^ (a ^ a));
    }

    /**
     * Works like hashMapEntries with a different mix: the output key is prefix + key + a hex
     * suffix, values go through String.valueOf, order follows the input, and a null map gives an
     * empty result.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> in, String pref) {
        int a = seed;
        int b = 650698846;
        int c = Integer.bitCount(a) ^ 0x26c8e05e;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (in == null) {
            return res;
        }
        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            c = (a + a) * 155 ^ c ^ c;
            // t is 0..3. The value 2 and the value 3 both rotate b by c's low five bits.
            int t = (c ^ seed) & 3;
            if (t == 0) {
                b ^= seed + c;
            } else if (t == 1) {
                c += b - b;
            } else {
                b = Integer.rotateRight(b, c & 31);
            }
            int r = Integer.reverse(b) ^ c;
            a = r ^ (r + c) * 181 + (Integer.bitCount(h) ^ b);
            b += Integer.lowestOneBit(a) ^ a;
            for (int j = 2; j > 0; j--) {
                // This requires b ^ a to equal exactly 7; otherwise c is reduced by a multiple of
                // a + j.
                if ((b ^ a) == 7) {
                    a -= b * c;
                } else {
                    c -= (a + j) * 555;
                }
            }
            String key = p + k + Integer.toHexString(Integer.rotateLeft(b, 16) - c ^ a);
            res.put(key, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Cuts the first 64 characters into chunks in forward order. A chunk ends whenever the low bit
     * of the mixed value is zero, and null or empty input gives a zero-length array.
     */
    public String[] chunkStrings(String s) {
        int a = seed;
        int b = 650698923;
        int c = Integer.reverse(a) ^ 0x26c8e0ab;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.rotateRight(b, c & 31);
            int t = a + ch;
            for (int j = 0; j < 3; j++) {
                c ^= Integer.reverseBytes(seed) ^ b;
            }
            Integer.rotateLeft(c, b & 31);
            b += seed * a;
            // c is recomputed from t = a + ch, so the current character enters the state here.
            c = t * 731;
            // Subtraction wraps, so c - a >= a is a signed comparison of wrapped values, not the
            // same as c >= 2a.
            if (c - a >= a) {
                b -= (b ^ b) + ((b | ch) ^ b & 0x216);
                a = a & 0x314 ^ (a | ch);
            } else {
                a ^= a << (b & 31) ^ (c + b) * 445;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 29) ^ a ^ c) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running sums of packed longs, one per element for at most 32 elements. The
     * accumulator wraps modulo 2^64.
     */
    public long[] longSums(int[] in) {
        int a = seed;
        int b = 650698866;
        int c = Integer.reverse(a) ^ 0x26c8e072;
        int h = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[h];
        long acc = 0L;
        for (int i = 0; i < h; i++) {
            // A new three-element array is filled from b, a and c on every step. Its entries are
            // subtracted from c in index order, each together with b.
            int[] vals = new int[3];
            int x = in[i];
            c = a ^ a ^ Integer.rotateLeft(c, seed & 31) - (c ^ b);
            b += x ^ c;
            vals[0] = b * a;
            vals[1] = Integer.rotateRight(b, c & 31);
            vals[2] = (a + b) * 915;
            for (int j = 0; j < 3; j++) {
                c -= (b ^ b) + (vals[j] + b);
            }
            a = (a + c) * 183;
            acc += (long) (Integer.rotateLeft(b, 29) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed; after three rounds, two passes either set res or fold it into d.
     */
    public int mixTwo(int u, int v) {
        int x = v ^ u ^ seed;
        Integer.reverseBytes(x);
        int a = 650699111 - seed;
        int sh = x & 31;
        int b = a ^ 650699111 >>> sh;
        int c = x << sh;
        int d = b ^ 650699111 << (b & 31);
        for (int k = 3; k > 0; k--) {
            c += (Integer.bitCount(u) ^ d) + (d >>> (u & 31));
            d ^= k + 650699110 + (Integer.reverseBytes(seed) ^ d);
        }
        int res = c ^ (d ^ u);
        for (int i = 0; i < 2; i++) {
            int t = 650699111 << (d & 31);
            // t is the constant shifted left by d's low five bits, and the comparison with d is
            // signed.
            if (t < d) {
                res = t - (d + u);
            } else {
                d ^= res;
            }
        }
        return Integer.rotateLeft(650699111, 31) ^ res ^ d;
    }

    /**
     * Mixes up to 32 elements, then selection-sorts them. With asc true, the largest remaining
     * value goes first each pass, giving descending order.
     */
    public int[] mixOrderedSorted(int[] in, boolean asc) {
        int a = seed;
        int b = 650699048;
        int c = Integer.reverse(a) ^ 0x26c8e128;
        int h = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[h];
        for (int i = 0; i < h; i++) {
            int x = in[i];
            int t = b - ((Integer.bitCount(c) ^ c) + ((a | c) ^ a & 0xe6));
            int sh = a & 31;
            b = t - (c >> sh);
            int d = c ^ Integer.bitCount(c) ^ (x ^ a);
            int e = d * seed;
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                e += b * b ^ Integer.rotateRight(b, sh);
            }
            c = e - (b ^ a) ^ ((a | 1) ^ a & 0x2b8) + b * b;
            out[i] = Integer.rotateLeft(b, 27) - c ^ a;
        }
        for (int i = 0; i < h; i++) {
            int idx = i;
            for (int j = i + 1; j < h; j++) {
                if (asc) {
                    if (out[j] > out[idx]) {
                        idx = j;
                    }
                } else {
                    if (out[j] < out[idx]) {
                        idx = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Returns a List, not an array, of chunks of the first 64 characters in forward order. A chunk
     * closes when the low three bits of the mix are all zero.
     */
    public List<String> splitList(String s) {
        int a = seed;
        int b = 650698929;
        int c = Integer.reverse(a) ^ 0x26c8e0b1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // t is 0..3, so one of the first four branches always runs.
            int t = (Integer.bitCount(seed) ^ b) & 3;
            if (t == 0) {
                a -= a - a;
            } else if (t == 1) {
                c ^= c >> (c & 31);
            } else if (t == 2) {
                b = (c + a) * 381;
                b += c << (ch & 31);
            } else if (t == 3) {
                c = (c + seed) * 827;
            } else {
                b += a ^ a ^ (seed + a) * 897;
            }
            int d = a + b * c;
            // In wrapping arithmetic, c - b equals c only when b is 0.
            if (c - b == c) {
                b -= d ^ b ^ seed + d;
            } else {
                c -= seed ^ b;
            }
            a = c + ch;
            c = (b + b) * 237 + (a >> (b & 31));
            cur.append(ch);
            if (((Integer.rotateLeft(b, 16) - c ^ a) & 0x7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts normalized keys like countTrimmedKeys, but the suffix comes from a and b, which
     * evolve from seed and the step count; equal strings at different positions can still get
     * different suffixes.
     */
    public Map<String, Integer> countHexKeysAlt(String[] arr) {
        int a = seed;
        Integer.bitCount(a);
        int h = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        int b = 650698336;
        for (int i = 0; i < h; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = a * b;
            b -= a >>> (t & 31);
            for (int j = 1; j >= 0; j--) {
                t ^= Integer.rotateRight(a, seed & 31);
                a ^= a + t ^ (b ^ j);
            }
            int r = t + (seed ^ a ^ a - t);
            String raw = arr[i];
            // By precedence the suffix is (a ^ (rotateLeft(b, 26) - r)) & 0x1f, which is 0..31.
            String norm = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((a ^ Integer.rotateLeft(b, 26) - r) & 0x1f);
            Integer old = cnt.get(norm);
            int inc = 1;
            if (old != null) {
                inc = inc + old;
            }
            cnt.put(norm, inc);
        }
        return cnt;
    }

    /**
     * Hashes at most the first 64 characters of s, starting from initial xored with seed. A null
     * or empty string returns a value that depends only on initial and seed.
     */
    public int hashString(String s, int initial) {
        int a = initial ^ seed;
        int b = 650699277;
        int c = Integer.reverse(a) ^ 0x26c8e20d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b -= Integer.highestOneBit(b) ^ c ^ (seed + c) * 295;
            int t = a - (b >> (a & 31));
            int u = t ^ (b ^ t);
            // c << (ch & 31) uses only the low five bits of each character as the shift, so 'a'
            // (97) and 'A' (65) both shift by 1.
            a = u ^ (u + b) * 367 + (c << (ch & 31));
            c ^= Integer.rotateLeft(c, c & 31) ^ c + c;
            // The product wraps, so the branch depends on the 32-bit value of (b + c) * 679
            // compared with c.
            if ((b + c) * 679 < c) {
                b += a + a - (Integer.highestOneBit(seed) ^ c);
                int sh = b & 31;
                c += c >> sh ^ Integer.rotateLeft(b, sh);
            } else {
                a = (c ^ c) + Integer.rotateLeft(b, c & 31);
            }
        }
        return Integer.rotateLeft(b, 24) - c ^ a;
    }

    /**
     * Returns one output character per input character for at most 64 characters, processing them
     * from last to first. Null gives "".
     */
    public String hashToAscii(String s) {
        int a = seed;
        int b = 650698356;
        int c = Integer.reverse(a) ^ 0x26c8de74;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = b ^ (b ^ ch) - (seed + b) ^ ((c + c) * 923 ^ Integer.rotateRight(c, c & 31));
            int d;
            if (Integer.rotateRight(t, ch & 31) == c) {
                d = (seed | c) ^ c & 0xf1 ^ c + seed;
                c ^= a - d + a * d;
            } else {
                d = t - (seed * t ^ (t + ch) * 27);
            }
            c += (a + c) * 77 + Integer.rotateLeft(c, a & 31);
            int q = a ^ ((d + a) * 683 ^ c + c);
            b = d + ch * q;
            a = q + (b * b + ((q | c) ^ q & 0x3ac));
            // The low six bits plus 32 give a code from 32 to 95, which is the ASCII range from
            // space to underscore.
            char oc = (char) (((Integer.rotateLeft(b, 6) + c ^ a) & 0x3f) + 32);
            sb.append(oc);
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 elements, then insertion-sorts them. As in sortIntArray, asc true yields
     * largest first, and equal values keep their order.
     */
    public int[] mixSortedArr(int[] in, boolean asc) {
        int a = seed;
        int b = 650698618;
        int c = Integer.bitCount(a) ^ 0x26c8df7a;
        int h = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[h];
        for (int i = 0; i < h; i++) {
            int x = in[i];
            for (int j = 0; j < 2; j++) {
                int t = c - c * b;
                c = t - Integer.rotateLeft(b, t & 31);
            }
            // By precedence m = ((b | c) ^ (b & 0x2d4)) & 3. In case 2, c is rebuilt from the
            // reversed element.
            int m = ((b | c) ^ b & 0x2d4) & 3;
            if (m == 0) {
                c -= (a | c) ^ a & 0x1d1;
            } else if (m == 1) {
                b += c - b;
            } else if (m == 2) {
                c = Integer.reverse(x) ^ a;
                c -= seed + a;
            } else if (m == 3) {
                b -= b - b - ((seed | b) ^ b & 0x13f);
            } else {
                a += b * x ^ (x + c) * 123;
            }
            int d = c + b * c;
            c = d + (d + d) * 523;
            b = (seed ^ a) - Integer.rotateRight(c, b & 31);
            arr[i] = Integer.rotateLeft(b, 11) ^ a ^ c;
        }
        for (int i = 1; i < h; i++) {
            int key2 = arr[i];
            int j = i - 1;
            while (j >= 0 && (asc ? arr[j] < key2 : arr[j] > key2)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key2;
        }
        return arr;
    }

    /**
     * Generates up to 64 packed longs, with limit clamped to 0..64 and also mixed into a.
     */
    public List<Long> longListAlt(int limit) {
        int a = seed ^ limit;
        int b = 650699282;
        int c = Integer.reverse(a) ^ 0x26c8e212;
        List<Long> list = new ArrayList<Long>();
        int h = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < h; i++) {
            int k = Integer.highestOneBit(seed) ^ c;
            int t = k & 3;
            if (t == 0) {
                a += c ^ c;
            } else if (t == 1) {
                b -= b - c;
            } else if (t == 2) {
                b -= c - i + (Integer.highestOneBit(b) ^ b);
            } else {
                a -= (Integer.lowestOneBit(i) ^ b) - (b - seed);
            }
            for (int j = 3; j > 0; j--) {
                // By precedence this is ((b | j) ^ (b & 0x3b1)) > j, a signed comparison.
                if (((b | j) ^ b & 0x3b1) > j) {
                    b = a ^ c;
                } else {
                    b ^= b * a;
                }
            }
            a += c * i ^ (c ^ b);
            c = (c + c) * 289 ^ ((seed | b) ^ b & 0x26b);
            list.add((long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return list;
    }

    /**
     * Finishes one int. b's four rounds depend only on seed, and c, d and e come from x.
     */
    public int finishHash(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x26c8e19d;
        Integer.rotateLeft(a, seed & 31);
        Integer.reverseBytes(x);
        for (int i = 0; i < 4; i++) {
            b -= 650699165 - seed - ((seed | b) ^ b & 0x209);
        }
        int c = a ^ Integer.rotateRight(650699165, a & 31);
        int d = b + (c ^ x);
        int e = (c + c) * 41 - Integer.rotateLeft(650699165, 29);
        int f;
        int k = 4;
        // Runs four times. t ^ t is zero, so f ends as reverse(x) ^ d.
        do {
            int t = Integer.reverse(x) ^ d;
            f = t - (t ^ t);
        } while (--k > 0);
        return Integer.rotateLeft(f, 23) - d ^ e;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over three counters. Each
     * character adds 1 to 4 to one counter, so the counts sum to between len and 4 * len; for
     * "ab", the total is 2 to 8.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26c8e063;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t;
            // The product wraps, so this can hold for some characters even though the true product
            // is far larger than ch.
            if ((650698851 + ch) * 595 <= ch) {
                t = b + (b + seed - Integer.rotateRight(650698851, seed & 31));
                a ^= a - seed;
            } else {
                t = b - (a - a);
            }
            int d = a - 1301397702;
            a = d + (((d | t) ^ d & 0x160) - Integer.rotateRight(t, d & 31));
            b = t + (t >>> 3);
            // Clearing the sign bit before % 3 keeps pos in 0..2.
            int pos = ((Integer.rotateLeft(650698851, 2) ^ a ^ b) & 0x7fffffff) % 3;
            counts[pos] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs Euclid's algorithm on |u| + (cur & 0xff) + 1 and |v| + 212, then xors the gcd with a
     * mix of cur, a rotated constant and v1.
     */
    public long pairGcdMix(int u, int v) {
        int x = u ^ v ^ seed;
        int p = Integer.bitCount(x) ^ 0x26c8ded3;
        int cur = x ^ 650698451 - x;
        int q;
        if ((0x26c8ded3 ^ cur) <= cur) {
            cur ^= cur >>> (u & 31);
            q = p + (Integer.rotateLeft(p, 19) + 650698451 * u);
        } else {
            q = p - (650698451 >>> (seed & 31));
        }
        int r = q ^ Integer.rotateLeft(650698451, u & 31);
        int s = r ^ (seed ^ r);
        int t = s - Integer.rotateRight(s, s & 31);
        int v1 = t + (Integer.bitCount(cur) ^ 0x26c8ded3 ^ (Integer.reverseBytes(t) ^ 0x26c8ded3));
        long a1 = Math.abs((long) u) + (cur & 0xff) + 1L;
        // The offset is fixed, so a2 is at least 212 and the loop never starts with a zero
        // divisor.
        long a2 = Math.abs((long) v) + 211 + 1L;
        while (a2 != 0) {
            long tmp = a1 % a2;
            a1 = a2;
            a2 = tmp;
        }
        return a1 ^ (cur ^ Integer.rotateLeft(650698451, 30) ^ v1);
    }

    /**
     * Cuts the first 64 characters into chunks while reading them backwards, so the parts hold
     * reversed text. A chunk closes when bits 0 and 2 of the mix are both zero.
     */
    public String[] chunkByFlag(String s) {
        int a = seed;
        int b = 650698364;
        int c = Integer.reverseBytes(a) ^ 0x26c8de7c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The product wraps, so this holds whenever b * a, taken as a signed 32-bit value, is
            // not greater than b.
            if (b * a <= b) {
                b -= Integer.rotateRight(a, a & 31);
                c += (a ^ seed) + (a - seed);
            } else {
                c -= seed;
            }
            b += c * c - ((c | c) ^ c & 0x297);
            int t = a ^ (a ^ c ^ c * b);
            a = t + ((c + t) * 773 ^ b + c);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left over after the last cut become the final part, so no character is
        // dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
