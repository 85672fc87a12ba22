/*
 * Deterministic integer mixing over a shared seed: every method folds its arguments with the
 * public seed field and fixed constants through xor, shifts, rotations and wrapping int
 * multiplication. Each then returns a hash, a transformed array, a packed long, an encoded string,
 * a split of the input text or a counting map. No method writes seed or keeps state between calls,
 * so results repeat and call order does not matter, but assigning a new seed changes every later
 * result. Inputs are bounded: arrays and item lists to 32 entries, strings to 64 characters,
 * matrices to 16 by 16 and generated sequences to 64 values, with null inputs acting as empty.
 * Long results put a mixed int in the high 32 bits and a masked int in the low 32 bits.
 */
package app.hash46;

import app.hash58.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {

    /**
     * Starts at 661068 for every new instance; it is public and not final, so two instances give
     * equal results only while their seeds are equal.
     */
    public int seed = 661068;
    public final long salt;

    public HashMixer5() {
        salt = 802811755L;
    }

    /**
     * Produces min(values.length, 32) ints, or an empty array for null; each slot is computed from
     * seed, fixed constants and the running t, which is updated once per index before the slot is
     * written.
     */
    public int[] mixIntArray(int[] values) {
        int t = Integer.reverse(seed) ^ 0x2fd9efdc;

        // A null array yields length zero, so the loop never dereferences it.
        int n = values == null ? 0 : (values.length < 32 ? values.length : 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int x = values[k];
            for (int i = 0; i < 2; i++) {
                Integer.lowestOneBit(seed);
            }
            int rotated = Integer.rotateRight(802811868, 28);
            int rev = Integer.reverse(802811868) ^ 0x2fd9efdc;
            int u = rotated ^ Integer.reverse(rotated) ^ rev;
            // t shifts by its own low five bits (0..31) before the xor and subtract; int
            // arithmetic wraps silently, so no overflow exception can occur.
            t -= t << (t & 0x1f) ^ 0x5fb3dfb8;
            // + and - bind tighter than ^, so the left sum and rotateLeft(...) - t are each formed
            // before the final xor.
            out[k] = u + (0xc0000000 - (Integer.bitCount(seed) ^ u)) ^ Integer.rotateLeft(802811868, 10) - t;
        }

        return out;
    }

    /**
     * Hashes under q: u starts as q ^ seed, w as the bit-reversed u xored with a constant, and
     * each step feeds v, w and u into one another before the result folds all three. A null or
     * empty s skips the loop, so the result then depends only on q and seed.
     */
    public int hashString(String s, int q) {
        int u = q ^ seed;
        int reversed = Integer.reverse(u);
        int v = 802812154;
        int w = reversed ^ 0x2fd9f0fa;
        String x = s == null ? "" : s;
        // Strings longer than 64 characters are treated as their first 64.
        int n = x.length() > 64 ? 64 : x.length();

        for (int k = 0; k < n; k++) {
            x.charAt(n - 1 - k);
            Integer.reverse(w);
            for (int i = 0; i < 2; i++) {
                v += (seed | u) ^ u & 0x34a;
            }
            // Multiplying by 0xFF wraps modulo 2^32; v is rebuilt from w here and w from v on the
            // next line, which chains the three running values.
            v = (w + v) * 0xFF;
            w = (v ^ u) + (v - u);
            u += v + v;
        }

        // Rotation by 21 moves high bits of v down before it is xored with u and w.
        int r = Integer.rotateLeft(v, 21);
        return r ^ u ^ w;
    }

    /**
     * Splits the first 64 characters of s into consecutive pieces without dropping or reordering
     * any character, so joining the result gives that prefix back; null or empty input returns an
     * empty array. Where each piece ends is decided by running state seeded from seed's bit count.
     */
    public String[] splitWords(String s) {
        int n = seed;
        int count = Integer.bitCount(n);
        int r = 802812475;
        int v = count ^ 0x2fd9f23b;
        String x = s == null ? "" : s;
        int k = x.length() > 64 ? 64 : x.length();
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < k; i++) {
            char t = x.charAt(i);
            int u = v ^ ((n | r) ^ n & 0x346);
            // Four passes; the branch compares a wrapping product with n, so its outcome depends
            // on exact bit patterns of u, n and r rather than on their sizes.
            for (int j = 0; j < 4; j++) {
                if ((u + n) * 0xA5 == n) {
                    r -= Integer.reverseBytes(u) ^ u;
                } else {
                    u = r + r;
                }
            }

            n -= u ^ u;
            // highestOneBit(1) is 1, so the test is (1 ^ r) >= 1: it fails for r equal to 1
            // (giving 0) and for any negative r, and holds otherwise. Example: r = 4 gives 5 and
            // takes the first branch.
            if ((Integer.highestOneBit(1) ^ r) >= 1) {
                v = u + (n + n);
            } else {
                v = u - (seed ^ r);
            }
            // seed & 0x1f keeps the shift count in 0..31, the same range Java uses when masking
            // int shift distances.
            r = (r ^ ((v | n) ^ v & 0x171)) - (v - n + (v << (seed & 0x1f)));

            sb.append(t);
            // A piece closes after the current character whenever the low bit of the mixed value
            // is 0, so single-character pieces are possible.
            if (((Integer.rotateLeft(r, 22) - v ^ n) & 0x01) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece; without it the characters after the last split point would
        // be lost.
        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 elements at which a value mixed from seed, target
     * and the running r, w and v equals target, or -1 when none match or arr is null. arr[i] is
     * not compared with target directly; it only steers which branch updates the state.
     */
    public int findIndex(int[] arr, int target) {
        int v = seed ^ target;
        int reversed = Integer.reverse(v);
        int r = 802812143;
        int w = reversed ^ 0x2fd9f0ef;
        int m = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int idx = -1;

        for (int i = 0; i < m; i++) {
            int q = arr[i];
            if ((Integer.lowestOneBit(seed) ^ w) != v) {
                r ^= Integer.rotateRight(w, v & 0x1f);
            }
            int tt = (Integer.reverse(seed) ^ r) - (r >>> (r & 0x1f));
            w = (v + v) * 945 ^ r + v - (tt ^ Integer.reverseBytes(tt));
            v ^= Integer.reverseBytes(w) ^ w;

            // Signed comparison; the outcome chooses between rebuilding w and v from seed and r or
            // updating r alone.
            if ((w ^ q) < q) {
                w = (seed ^ r) + (w ^ Integer.reverseBytes(w));
                v = (r + seed) * 221;
            } else {
                r = v - r;
            }

            // A later match overwrites idx, so the scan always runs to the end and reports the
            // final hit.
            if ((Integer.rotateLeft(r, 21) - w ^ v) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Same contract as findIndex, returning the last matching position or -1, but the state starts
     * from byte-reversed seed ^ target and arr[i] enters the mixing through r instead of through a
     * comparison.
     */
    public int searchIndex(int[] arr, int target) {
        int v = seed ^ target;
        int reversed = Integer.reverseBytes(v);
        int r = 802811852;
        int w = reversed ^ 0x2fd9efcc;
        int m = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int idx = -1;

        for (int i = 0; i < m; i++) {
            int q = arr[i];
            v += (Integer.reverse(r) ^ v) - (Integer.lowestOneBit(seed) ^ w);
            int shift = v & 0x1f;
            // shift is v's low five bits, so r >>> shift is an unsigned shift by 0..31; the branch
            // picks between folding q into r and perturbing w with v's lowest set bit.
            if (r >>> shift != v) {
                int d = r - ((w << (w & 0x1f)) + ((v | v) ^ v & 0x2e2));
                r = d - (q ^ w ^ ((d | v) ^ d & 0x4e));
            } else {
                w ^= Integer.lowestOneBit(v);
            }
            Integer.lowestOneBit(w);
            int key = (Integer.reverseBytes(seed) ^ r) - (v - v);
            w = key + (Integer.rotateLeft(r, key & 0x1f) ^ r >>> shift);

            // Match test uses rotateLeft(r, 1), where findIndex uses a rotation of 21.
            if ((Integer.rotateLeft(r, 1) - w ^ v) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Folds at most 16 rows of at most 16 columns each, in row-major order; null rows are skipped
     * and ragged rows use their own length, so a null or empty matrix returns the packed initial
     * state.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int v = 802812716;
        int r = reversed ^ 0x2fd9f32c;
        int n = matrix == null ? 0 : (matrix.length < 16 ? matrix.length : 16);

        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = row.length < 16 ? row.length : 16;
            for (int k = 0; k < m; k++) {
                int q = matrix[i][k];
                // Each cell q enters through a wrapping multiply by 747; v, h and r all carry
                // forward into the next cell and the next row.
                int t = v + ((r + q) * 747 + Integer.rotateRight(h, v & 0x1f));
                h = r >>> (seed & 0x1f);
                v = t + (h - seed ^ h >> (t & 0x1f));

                for (int j = 3; j > 0; j--) {
                    if (h << (j & 0x1f) == j) {
                        r = r * q ^ ((r | q) ^ r & 0x167);
                    } else {
                        h = r + r + (seed + v) * 101;
                    }
                }
            }
        }

        // The int is sign-extended into res, but the shift by 32 discards that extended upper
        // half, so only its 32 bits reach the high word.
        long res = (long) (Integer.rotateLeft(v, 30) ^ h ^ r);
        // Masking with 0xFFFFFFFFL stops sign extension: for v = -1 the low word becomes
        // 0xFFFFFFFF and the high word is left untouched.
        return (res << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from |a| and |b| plus small offsets
     * taken from the mixed state, then xors the greatest common divisor with a seed-dependent
     * mask.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int r = Integer.reverseBytes(t) ^ 0x2fd9f0bf;
        int u = 802812095 - (r - seed);
        int vv = t + t;
        int w = r + (vv * 753 - ((t | t) ^ t & 0x2ab)) ^ u ^ vv * 277;

        // Each pass overwrites u from w and i, so the value left is the one computed with i = 2.
        for (int i = 0; i < 3; i++) {
            u = (w | i) ^ w & 0x19c;
        }

        // Widening to long before Math.abs handles Integer.MIN_VALUE: -2147483648 becomes
        // 2147483648 instead of staying negative. Adding at least 1 makes aa and bb at least 1, so
        // the first modulus never divides by zero.
        long aa = Math.abs((long) a) + (t & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (u & 0xFF) + 1L;

        // Example: aa = 12, bb = 8 gives (8, 4), then (4, 0), ending with aa = 4.
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }

        // + binds tighter than ^, so rotateLeft(u, 1) + w is formed first, then xored with t and
        // finally with the gcd.
        return aa ^ (t ^ Integer.rotateLeft(u, 1) + w);
    }

    /**
     * Scales each of the first 32 values by a positive factor d / e, with d in 1..128 and e at
     * least 1, both derived from running int state and the low 32 bits of each value's IEEE bit
     * pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int q = seed;
        int reversed = Integer.reverseBytes(q);
        int v = 802811822;
        int r = reversed ^ 0x2fd9efae;
        int n = values == null ? 0 : (values.length < 32 ? values.length : 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            long bits = Double.doubleToLongBits(values[i]);
            // Narrowing keeps only the low 32 bits of the double's bit pattern, so values that
            // differ only in sign or exponent give the same t.
            int t = (int) bits;
            tmp[0] = q + r;
            tmp[1] = v * t;
            tmp[2] = q - q;
            for (int k = 0; k < 3; k++) {
                int z = tmp[k];
                v += ((q | z) ^ q & 0x1D6) - ((z | q) ^ q & 0xE7);
            }
            int w = r ^ (Integer.reverseBytes(v) ^ v);
            r = (w + ((w | w) ^ w & 0x22f) + v) * 687 ^ Integer.rotateLeft(v, t & 0x1f);
            // Masking with 0x7F gives 0..127 and adding 1.0 gives 1..128, so d is never zero.
            double d = ((Integer.rotateLeft(v, 14) + r ^ q) & 0x7F) + 1.0;
            // r is converted to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than a negative int; e is therefore at least 1.0.
            double e = Math.abs((double) r) + 1.0;
            // Because d and e are positive, each value keeps its sign, zero stays zero, infinities
            // stay infinite and NaN stays NaN. The multiply runs before the divide, so a finite
            // value near Double.MAX_VALUE can become infinite.
            out[i] = values[i] * d / e;
        }

        return out;
    }

    /**
     * Combines x and y under seed into one int; z comes from t plus a shifted copy minus a
     * seed-dependent rotation, and a bit-pattern test on z picks how k is formed.
     */
    public int combineInts(int x, int y) {
        int t = x ^ y ^ seed;
        int bits = Integer.bitCount(t);
        int r = 802812173;
        int v = t + (t << 13);
        int z = v - Integer.rotateLeft(v, seed & 0x1f);
        int u = x * z;
        int w = ((bits ^ 0x2fd9f10d) + u + seed) * 839;
        int k;

        // & binds tighter than ^, so this compares (z | C) ^ (z & 0x251) with z; when it fails, k
        // is a plain wrapping sum of u, w and z.
        if (((z | 0x2fd9f10d) ^ z & 0x251) == z) {
            k = (z >>> (w & 0x1f)) + (w ^ 0x2fd9f10d);
            r = 802812173 + Integer.rotateLeft(z, 13);
        } else {
            k = u + (w + z);
        }

        // Evaluated as z ^ (rotateLeft(r, 5) - k).
        return z ^ Integer.rotateLeft(r, 5) - k;
    }

    /**
     * Encodes up to the first 64 characters of s into a string of the same length whose characters
     * all lie in 32..95. Each output character depends on its input character and on state carried
     * from all earlier ones.
     */
    public String encodeText(String s) {
        int v = seed;
        int reversed = Integer.reverseBytes(v);
        int r = 802812663;
        int m = reversed ^ 0x2fd9f2f7;

        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            char c = x.charAt(i);
            int w = m - ((seed | v) ^ v & 0x35);
            tmp[0] = w + c;
            tmp[1] = Integer.rotateRight(r, v & 0x1f);
            tmp[2] = Integer.rotateLeft(w, w & 0x1f);

            // Three passes fold tmp's entries into r in order, so the character, through tmp[0],
            // reaches r on the first pass.
            for (int k = 0; k < 3; k++) {
                r ^= (w | r) ^ w & 0x383 ^ tmp[k] + w;
            }
            m = w & 0x3b5 ^ (w | c);
            int p = v + m * v;
            // Counts down three times; m and p feed each other, with the character subtracted from
            // p on every pass.
            for (int k = 3; k > 0; k--) {
                m ^= p - c;
                p = p * r ^ m + r;
            }

            int h = p + (seed ^ r ^ (r + seed) * 303);
            v = h + ((c + h) * 409 ^ (Integer.highestOneBit(h) ^ h));

            // The low six bits give 0..63 and adding 32 maps them to 32..95, from space through
            // underscore.
            sb.append((char) (((Integer.rotateLeft(r, 11) + m ^ v) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters of s into pieces read from the last of them backwards, so
     * joining the result gives that prefix reversed; for "abc" the concatenation is "cba". Null or
     * empty input returns an empty array.
     */
    public String[] splitChunks(String s) {
        int q = seed;
        int count = Integer.bitCount(q);
        int v = 802812617;
        int r = count ^ 0x2fd9f2c9;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int vv = q - (r - q + Integer.rotateRight(r, seed & 0x1f));
            int tt = vv - ((Integer.lowestOneBit(r) ^ r) + (Integer.reverse(vv) ^ v));
            int h = r + (seed + tt);
            int rr = 3;
            // rr-- > 0 runs the body three times, with rr equal to 2, 1 and 0 inside it.
            while (rr-- > 0) {
                if ((h >>> (rr & 0x1f)) == 0x6) {
                    h = (seed + v) * 0x2BD - (Integer.bitCount(c) ^ tt);
                } else {
                    v -= v - seed ^ v * seed;
                }
            }
            r = h + (Integer.bitCount(h) ^ v);
            q = tt - (Integer.rotateLeft(tt, r & 0x1f) + (v - seed));
            sb.append(c);
            // Masking with 0x06 tests bits 1 and 2; a piece ends only when both are clear.
            if (((Integer.rotateLeft(v, 21) + r ^ q) & 0x06) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps any characters left after the last split point.
        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 32 items under a key made of the trimmed item plus a hex suffix in 0..1f
     * drawn from running state, so equal items can land under different keys. The LinkedHashMap
     * keeps keys in the order they first appear.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int q = seed;
        Integer.reverse(q);
        int m = items == null ? 0 : (items.length < 32 ? items.length : 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int v = 802812583;

        for (int i = 0; i < m; i++) {
            String s = items[i];
            // Null items hash to 0 and later get an empty prefix, so they are counted rather than
            // rejected.
            int hash = (s == null ? 0 : s.hashCode());

            int er = q * v;
            q += (q ^ er) - (Integer.bitCount(v) ^ q);
            v = (v ^ (seed ^ v ^ v + q)) + q ^ (Integer.lowestOneBit(hash) ^ er);
            int qx = er ^ q - v;

            // & 0x3 yields 0..3, so cases 0, 1, 2 and default each take exactly one value.
            int res = (Integer.highestOneBit(q) ^ v) & 0x3;
            switch (res) {
            case 0:
                v = seed + qx;
                break;
            case 1:
                int wv = (seed + v) * 0x17;
                q = (q ^ Integer.highestOneBit(qx)) + wv;
                break;
            case 2:
                qx += q * hash;
                break;
            default:
                v = qx * q;
                break;
            }
            Integer.rotateLeft(v, hash & 0x1f);

            for (int t = 0; t < 2; t++) {
                q = v - seed ^ (qx + v) * 0x1fd;
            }

            // The suffix is one or two hex digits; for example a value of 26 gives "1a", so the
            // item " a " becomes the key "a1a".
            String key = (items[i] == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v, 2) ^ q ^ qx) & 0x1f);
            Integer prev = out.get(key);
            // The first occurrence stores 1; later ones increment the stored count.
            int cnt = prev == null ? 1 : (prev + 1);
            out.put(key, cnt);
        }

        return out;
    }

    /**
     * Produces min(max(n, 0), 64) longs, so a negative n yields an empty list; n also enters the
     * starting state through seed ^ n.
     */
    public List<Long> generateSequence(int n) {
        int q = seed ^ n;
        int reversed = Integer.reverse(q);
        int r = 802812423;
        int v = reversed ^ 0x2fd9f207;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int t = q - (Integer.highestOneBit(v) ^ q);
            int u = r ^ (v - r ^ t >> (seed & 0x1f));
            q = t ^ u - seed - (u + v);
            // (m - 1 - i) is the number of elements still to come and reaches 0 on the last one,
            // so the multiply by v fades out across the list.
            r = u + ((m - 1 - i) * v + Integer.rotateLeft(v, u & 0x1f));
            int j = 3;
            do {
                v = r + q ^ Integer.rotateLeft(q, seed & 0x1f);
            } while (--j > 0);
            // The mixed int is shifted into the high word; the low word is r masked to 32 bits so
            // its sign does not spill upward.
            long next = (long) (Integer.rotateLeft(r, 23) - v ^ q) << 32;
            next ^= (r & 0xFFFFFFFFL);
            out.add(next);
        }

        return out;
    }

    /**
     * Scrambles q with seed into one int; a test on v's highest set bit picks between two ways of
     * forming k before the result folds k * n with n.
     */
    public int scrambleInt(int q) {
        int r = seed ^ q;
        int v = Integer.reverse(r) ^ 0x2fd9f17c;
        int w = v | 0x2fd9f17c;
        int t = r + (w ^ 0x11c ^ (v & 0xea ^ w));
        int n = t - (Integer.rotateLeft(t, q & 0x1f) - q * 0x2fd9f17c);
        int k;

        // highestOneBit(v) is 0 or a single bit, and xoring it into the constant exceeds the
        // constant only when that bit is below bit 31 and clear in the constant. Example: v =
        // 0x40000000 sets bit 30, which the constant lacks, so the first branch runs; every
        // negative v takes the else branch.
        if ((Integer.highestOneBit(v) ^ 0x2fd9f17c) > 0x2fd9f17c) {
            k = v - (n << (v & 0x1f) ^ (seed + v) * 0x29b);
            n -= Integer.lowestOneBit(k) ^ k;
        } else {
            k = v + Integer.rotateRight(n, v & 0x1f);
        }

        int uu = k * n;
        // Evaluated as (rotateLeft(C, 13) - uu) ^ n.
        return Integer.rotateLeft(0x2fd9f17c, 0xD) - uu ^ n;
    }

    /**
     * Returns running totals: out[i] is the wrapping sum of the 64-bit parts of elements 0..i, so
     * each entry includes every earlier one. Null input gives an empty array.
     */
    public long[] cumulativeHash(int[] arr) {
        int reversed = Integer.reverse(seed);
        int v = 802812191;
        int r = reversed ^ 0x2fd9f11f;
        int m = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        long[] out = new long[m];
        long acc = 0;

        for (int i = 0; i < m; i++) {
            int z = arr[i];
            int x = seed;
            int y = z + v;
            int u = v * x - y;

            // y & 0x3 selects one of four updates to r or v, driven by the element plus v.
            switch (y & 0x3) {
            case 0:
                r ^= Integer.lowestOneBit(r) ^ u;
                break;
            case 1:
                v = r >> (r & 0x1f);
                v -= r >>> (u & 0x1f);
                break;
            case 2:
                r += r - x;
                break;
            case 3:
                r += r ^ u;
                break;
            default:
                v -= v << (v & 0x1f);
                break;
            }

            for (int j = 0; j < 3; j++) {
                v += (u ^ seed) - Integer.rotateRight(v, seed & 0x1f);
            }

            // Each part uses the same high-word/low-word layout as the other long results before
            // it is added to acc.
            long part = (long) (Integer.rotateLeft(v, 0x4) - r ^ u) << 32;
            // Long addition wraps silently, so acc never throws however large the parts grow.
            acc += part ^ (v & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps the first 32 ints to new ints; r, v and q carry across elements, so each output depends
     * on its own element and on every earlier one.
     */
    public int[] transformInts(int[] arr) {
        int q = seed;
        int reversed = Integer.reverse(q);
        int v = 802812006;
        int r = reversed ^ 0x2fd9f066;
        int n = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int m = arr[i];
            r = q - r ^ (r ^ v);
            v = v - m ^ r >> (seed & 0x1f);
            // Only values 0..3 occur, and 2 and 3 both fall to default.
            int z = Integer.rotateRight(q, v & 0x1f) & 0x3;
            switch (z) {
                case 0:
                    r += Integer.rotateLeft(v, m & 0x1f) - r * r;
                    break;
                case 1:
                    q ^= m + r;
                    break;
                default:
                    r += v - v + (m + v);
                    break;
            }
            q += Integer.reverse(v) ^ v ^ r - seed;
            // Evaluated as (rotateLeft(v, 1) + r) ^ q.
            out[i] = Integer.rotateLeft(v, 1) + r ^ q;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; each element is reduced to an int by xoring its
     * two halves before entering the state.
     */
    public long mixLongs(long[] arr) {
        int q = seed;
        int reversed = Integer.reverse(q);
        int v = 802812650;
        int r = reversed ^ 0x2fd9f2ea;
        int n = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);

        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // Example: x = 0x0000000100000002 gives 0x1 ^ 0x2 = 3.
            int z = (int) (x ^ (x >>> 32));
            int w = v * q ^ q - z;
            q = (w & 0x1ED ^ (w | z)) - (r << (q & 0x1f));
            v = (r + r) * 0x2e3;
            int rr = 4;
            // rr-- > 0 runs four passes with rr equal to 3, 2, 1 and 0, so r is reduced by q
            // shifted by those amounts unless the product test matches.
            while (rr-- > 0) {
                if ((v + r) * 987 == q) {
                    q = q ^ q ^ (Integer.bitCount(v) ^ r);
                } else {
                    r -= q >>> (rr & 0x1f);
                }
            }

            r -= r << (seed & 0x1f);

            // Four more passes feed z's lowest set bit and r into v and q before the next element.
            for (int j = 4; j > 0; j--) {
                v += Integer.rotateRight(v, q & 0x1f) - (Integer.lowestOneBit(z) ^ r);
                q = ((r | q) ^ r & 0x24) - (q ^ Integer.reverse(r));
            }
        }

        long res = (long) (Integer.rotateLeft(v, 0xD) + r ^ q) << 32;
        return res ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Folds at most 16 by 16 cells into a packed long, reading each row from its last capped
     * column back to its first; null rows are skipped.
     */
    public long mixMatrix(int[][] m) {
        int q = seed;
        int reversed = Integer.reverseBytes(q);
        int v = 802812735;
        int r = reversed ^ 0x2fd9f33f;
        int n = m == null ? 0 : (m.length < 16 ? m.length : 16);

        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int k = row.length < 16 ? row.length : 16;
            for (int j = 0; j < k; j++) {
                // k is the capped length, so a row of 20 ints is read from index 15 down to 0 and
                // its last four entries are not read.
                int qx = m[i][k - 1 - j];
                v = v ^ (r ^ seed) ^ (q >> (seed & 0x1f) ^ q >>> (r & 0x1f));
                q ^= (v + seed) * 19;
                // Signed shift; the branch picks between rebuilding q from v and r or folding the
                // cell qx into v, so qx reaches the state only on the second path.
                if ((r >> (seed & 0x1f)) <= 17) {
                    int shift = v & 0x1f;
                    q = (v << shift) + (v << (seed & 0x1f)) + (r >>> shift);
                } else {
                    v += (Integer.reverse(v) ^ q) + (q - qx);
                }
            }
        }

        long res = (long) (Integer.rotateLeft(v, 0x17) + r ^ q) << 32;
        return res ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Produces min(max(n, 0), 64) packed longs; as in generateSequence, n seeds the state through
     * seed ^ n and a negative n gives an empty list.
     */
    public List<Long> expandSeed(int n) {
        int q = seed ^ n;
        int reversed = Integer.reverse(q);
        int v = 802811960;
        int r = reversed ^ 0x2fd9f038;
        List<Long> out = new ArrayList<>();
        int k = Math.min(64, Math.max(0, n));

        for (int i = 0; i < k; i++) {
            q ^= (v ^ v) + v * seed;

            int w;
            // Signed comparison after a seed-dependent left shift picks how w and q are rebuilt;
            // the else path mixes in the index i.
            if (q << (seed & 0x1f) < v) {
                w = r + (r + r - (Integer.highestOneBit(seed) ^ r));
                q = v - q + (w ^ v);
            } else {
                w = q + i;
            }

            r = w + ((v + q) * 0x127 - (seed ^ w));
            int u = r | q;

            // & binds tighter than ^, and the final & 3 yields 0..3.
            switch ((r & 0x189 ^ u) & 3) {
            case 0:
                r = q & 0x3ab ^ u;
                break;
            case 1:
                q = v * v;
                break;
            case 2:
                r ^= r - v;
                break;
            default:
                q -= (q >> (r & 0x1f)) + (Integer.lowestOneBit(i) ^ v);
                break;
            }

            v = (v + q) * 775;
            // The mixed int becomes the high word; the next line puts v masked to 32 bits
            // underneath as the low word.
            long res = (long) (Integer.rotateLeft(v, 0x1C) ^ q ^ r) << 32;
            res ^= (v & 0xFFFFFFFFL);
            out.add(res);
        }

        return out;
    }

    /**
     * Uses the same key scheme as countOccurrences, the trimmed token plus a hex suffix in 0..1f
     * from running state, counted in first-seen order over at most 32 tokens.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int q = seed;
        int reversed = Integer.reverse(q);
        int v = 802811832;
        int r = reversed ^ 0x2fd9efb8;
        int n = tokens == null ? 0 : (tokens.length < 32 ? tokens.length : 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int hash = (s == null ? 0 : s.hashCode());

            int vx = v - q;
            int k = 2;
            // Two passes, with k equal to 1 and then 0.
            while (k-- > 0) {
                if ((v ^ k) <= r) {
                    vx -= Integer.bitCount(v) ^ r;
                } else {
                    v = vx >>> (v & 0x1f);
                }
            }
            int w = v - (v * hash ^ r << (vx & 0x1f));
            q = vx + r * r;
            // The product wraps; it equals q for example when hash is 1 or q is 0, which sends
            // control to the else branch.
            if (q * hash != q) {
                q = w + r ^ (Integer.highestOneBit(hash) ^ r);
            } else {
                r = r - seed ^ (hash + q) * 0x3c1;
            }
            v = w ^ seed * w;

            // Null tokens get an empty prefix, so they share a prefix with blank strings, which
            // trim to empty.
            String key = (tokens[i] == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v, 0xE) ^ q ^ r) & 0x1f);
            Integer prev = out.get(key);
            int cnt = prev == null ? 1 : (prev + 1);
            out.put(key, cnt);
        }

        return out;
    }

    /**
     * Starts from the int a new HashMixer7 returns from mixSingle(q), then mixes it with seed
     * through a rotate-and-subtract and two conditional updates; a new helper object is made on
     * every call.
     */
    public int deriveFromHelper(int q) {
        int v = new HashMixer7().mixSingle(q);
        int t = seed ^ v;
        Integer.reverse(t);
        int r = t - Integer.rotateRight(t, 0xd);
        int w = (v | v) ^ v & 0x194;

        for (int j = 0; j < 2; j++) {
            // Signed shift by r's low five bits; the branch picks between folding seed into v and
            // adding a shifted v to w.
            if ((v >> (r & 0x1f)) >= 0x16) {
                v -= v - seed - seed * v;
            } else {
                w += v << (seed & 0x1f);
            }
        }

        // Evaluated as (rotateLeft(v, 2) + w) ^ r.
        return Integer.rotateLeft(v, 2) + w ^ r;
    }

    /**
     * Hashes up to the first 64 characters of s under q; each character either replaces t with c +
     * v after a shift mix or multiplies into r, depending on the test below.
     */
    public int hashStringWithSeed(String s, int q) {
        int t = q ^ seed;
        int bits = Integer.bitCount(t);
        int v = 802812203;
        int r = bits ^ 0x2fd9f12b;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            // c is never negative, so r - c < r holds for any c > 0 unless the subtraction wraps.
            // c = 0 always fails, and r = Integer.MIN_VALUE with c = 1 wraps to Integer.MAX_VALUE
            // and also fails.
            if (r - c < r) {
                int shift = t & 0x1f;
                v ^= r << shift ^ v >>> shift;
                t = c + v;
            } else {
                r -= r - r + v * r;
            }
            v -= Integer.rotateRight((r + v) * 0x375 ^ seed * v, v & 0x1f);
            // r is rebuilt as t squared, wrapping, so the next character's test depends on t.
            r = t * t;
        }

        return Integer.rotateLeft(v, 0x7) - r ^ t;
    }

    /**
     * Folds at most 16 by 16 cells into a packed long, reading each row from its last capped
     * column back as mixMatrix does, but with a four-way switch on v for every cell.
     */
    public long foldMatrix(int[][] m) {
        int q = seed;
        int reversed = Integer.reverseBytes(q);
        int v = 802812127;
        int r = reversed ^ 0x2fd9f0df;
        int n = m == null ? 0 : (m.length < 16 ? m.length : 16);

        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int k = row.length < 16 ? row.length : 16;
            for (int j = 0; j < k; j++) {
                int qx = m[i][k - 1 - j];
                int w = r - (Integer.lowestOneBit(v) ^ v);
                int u = w & 0x363 ^ (w | w);
                // Every cell enters q here through a wrapping multiply by 0xd7.
                q = (qx + q) * 0xd7 + (q + v);

                // & 3 gives 0..3, one numbered case per value.
                switch ((Integer.highestOneBit(seed) ^ v) & 3) {
                case 0:
                    u ^= (q | u) ^ q & 0x263;
                    break;
                case 1:
                    v = Integer.rotateLeft(q, u & 0x1f);
                    break;
                case 2:
                    q -= u * seed + (v - seed);
                    break;
                case 3:
                    u ^= (Integer.highestOneBit(v) ^ u) ^ (Integer.lowestOneBit(seed) ^ u);
                    break;
                default:
                    v = v * q ^ (u + u) * 0x173;
                    break;
                }
                v -= u;
                r = u - (q - v);
            }
        }

        // The shift binds tighter than ^, so the mixed int moves to the high word before v's low
        // 32 bits are xored in.
        return (long) (Integer.rotateLeft(v, 0x18) - r ^ q) << 32 ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters of s into a list of pieces in original order, ending a piece
     * when bits 1 and 2 of the mixed value are both clear; joining the list gives that prefix
     * back.
     */
    public List<String> tokenize(String s) {
        int q = seed;
        int r = Integer.bitCount(q) ^ 0x2fd9f0e0;
        int v = 802812128;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int t;
            // Compares the wrapping product q * seed with the character code, so the branch
            // changes only when the product equals that code.
            if (q * seed != c) {
                t = q ^ (r + seed) * 5 + (q ^ v);
                r ^= (t | r) ^ t & 0x10b;
            } else {
                t = q + (r ^ seed ^ ((q | seed) ^ q & 0x92));
            }

            // (r ^ t) == r holds exactly when t is 0.
            int u = ((r ^ t) == r)
                ? (v * seed)
                : (t + (t + v - v * 0x351));
            r ^= r >>> (r & 0x1F) ^ v >>> (v & 0x1F);

            q = u ^ seed + r;
            v ^= ((q | r) ^ q & 0x1a1) - (q + c) * 0x51;

            sb.append(c);
            if (((Integer.rotateLeft(v, 0x1a) ^ q ^ r) & 0x06) == 0) {
                out.add(sb.toString());

                sb = new StringBuilder();
            }
        }

        // Adds the unfinished last piece.
        if (sb.length() > 0) out.add(sb.toString());

        return out;
    }

    /**
     * Splits the first 64 characters of s in order, ending a piece when bits 0 and 2 of the mixed
     * value are both clear; a null or empty s gives an empty array.
     */
    public String[] chunkString(String s) {
        int q = seed;
        int reversed = Integer.reverseBytes(q);
        int v = 802812207;
        int r = reversed ^ 0x2fd9f12f;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int w = v + Integer.rotateRight(r, r & 0x1f);
            // The char widens to int before reverseBytes, so 'A' (0x41) becomes 0x41000000 and
            // lands in the top byte.
            r ^= (Integer.reverseBytes(c) ^ q) - (q + r);
            Integer.bitCount(seed);

            for (int j = 0; j < 3; j++) {
                w ^= w - seed;
            }

            v = w ^ (q & 0xf7 ^ (seed | q));
            for (int j = 4; j > 0; j--) {
            }
            // Signed shift by v's low five bits; when that count is 31, q becomes -1 for negative
            // v and 0 otherwise.
            q = v >> (v & 0x1f);
            sb.append(c);

            if (((Integer.rotateLeft(v, 0xe) + r ^ q) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[0]);
    }

    /**
     * Mixes a, b and seed, applies one of four adjustments chosen from k's bits, runs Euclid on
     * two positive longs derived from |a|, |b| and the state, and xors the gcd with a mixed mask.
     */
    public long pairHash(int a, int b) {
        int t = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(t);
        int r = 802812423;
        int v = reversed ^ 0x2fd9f207;
        int m = t - (802812423 >>> (v & 0x1f) ^ 0x5fb3e40e);
        int k = v ^ (0x2fd9f207 ^ m) + (Integer.highestOneBit(v) ^ m);

        // bitCount(k) ^ k, masked to 0..3, picks the case.
        switch ((Integer.bitCount(k) ^ k) & 3) {
        case 0:
            k -= (k >>> (m & 0x1f)) - ((m | k) ^ m & 0xeb);
            break;
        case 1:
            m ^= Integer.rotateLeft(m, seed & 0x1f);
            break;
        case 2:
            r = 802812423 - (((k | a) ^ k & 0x42) + (m + a) * 913);
            break;
        default:
            k ^= 802812423 >> (seed & 0x1f);
            break;
        }

        int z = m - ((k & 0x115 ^ (k | m)) - m * a);
        int p = seed;
        int w = (r | p) ^ r & 0x1d;
        int u = (z >> (w & 0x1f)) - Integer.rotateRight(w, p & 0x1f);
        // Long arithmetic keeps |Integer.MIN_VALUE| positive, and the +1 keeps both operands at
        // least 1, so the loop starts with a nonzero divisor.
        long hh1 = Math.abs((long) a) + (z & 0xFF) + 1L;
        long hh2 = Math.abs((long) b) + (r & 0xFF) + 1L;

        while (hh2 != 0) {
            long ht = hh1 % hh2;
            hh1 = hh2;
            hh2 = ht;
        }

        return hh1 ^ (z ^ Integer.rotateLeft(r, 2) ^ u);
    }

    /**
     * Derives one int per element of the first 32 from the element's highest set bit and running
     * state, then sorts those derived ints inside out; arr itself is not written.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int r = seed;
        Integer.reverseBytes(r);
        int n = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        int[] out = new int[n];
        int v = 802812140;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int m = r >> (r & 0x1f);
            int w = v + ((Integer.highestOneBit(x) ^ v) + (v + r) * 155);
            // r ^ m ^ r leaves r equal to m, the old r shifted right by its own low five bits.
            r ^= m ^ r;
            int mm = m - Integer.rotateRight(w, w & 0x1f);
            v = w ^ ((r | w) ^ r & 0x4f ^ (Integer.lowestOneBit(seed) ^ w));
            Integer.rotateLeft(v, mm & 0x1f);
            for (int j = 0; j < 4; j++) {
                r ^= (v | v) ^ v & 0x3b9;
            }
            out[i] = Integer.rotateLeft(v, 5) - mm ^ r;
        }

        // Insertion sort over the derived values; an n of 0 or 1 skips it.
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;
            // With asc true, entries smaller than k move right, so the array ends up largest
            // first; with asc false, entries larger than k move right, giving smallest first. The
            // strict comparison leaves equal values in their order.
            while (j >= 0 && (asc ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }

        return out;
    }

    /**
     * Works like cumulativeHash but subtracts each part, so out[i] is the wrapping negated sum of
     * parts 0..i.
     */
    public long[] cumulativeNegHash(int[] arr) {
        int q = seed;
        int reversed = Integer.reverse(q);
        int v = 802812069;
        int r = reversed ^ 0x2fd9f0a5;
        int n = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int w = v - x - (r + (q ^ seed) ^ q) - (q ^ q);
            int u;
            // Holds for any negative q, for q = 0, and for every q when seed's low five bits are
            // 0; otherwise the unsigned shift makes a positive q smaller and the test fails.
            if (q >>> (seed & 0x1f) >= q) {
                v += q * x;
                u = w + v;
            } else {
                u = ((v | seed) ^ v & 0x74) + (seed + v);
            }
            r = w + u;
            // The shift count comes from the element's low five bits.
            int res = r << (x & 0x1f);

            // Three passes, each subtracting q shifted by the same seed-derived amount.
            for (int j = 0; j < 3; j++) {
                q -= q >>> (seed & 0x1f);
            }

            q = (q & 0xdd ^ (q | q)) + res;
            v -= Integer.lowestOneBit(v) ^ v ^ q - q;
            // << binds tighter than ^, so the high word is formed first and v's masked low word is
            // xored in before the subtraction from acc.
            acc -= (long) (Integer.rotateLeft(v, 9) ^ q ^ r) << 32 ^ (v & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Mixes q with seed: the bit count of seed ^ q sets m and n, a test on m and q picks how k
     * starts, and two rounds of rotation and unsigned shift refine k and r before the final fold.
     */
    public int mixBits(int q) {
        int r = seed ^ q;
        int bits = Integer.bitCount(r);
        int m = bits ^ 0x2fd9f169;
        int n = 0x2fd9f169 - bits;
        int k;
        if (((m | q) ^ m & 0x133) >= m) {
            int rr = seed * r;
            k = rr + (rr + r) * 705;
        } else {
            k = m - seed + n;
        }

        for (int i = 2; i > 0; i--) {
            k -= Integer.rotateLeft(m, k & 0x1f);
            // Unsigned shift, so r moves toward zero; when seed's low five bits are 0 it stays
            // unchanged.
            r >>>= seed & 0x1f;
        }

        int z = r - Integer.rotateLeft(k, r & 0x1f);
        int w = k ^ ((m + m) * 0x87 ^ m - k);
        int fff = z - ((Integer.highestOneBit(w) ^ m) + Integer.rotateLeft(w, w & 0x1f));
        return q ^ m ^ Integer.rotateLeft(w, q & 0x1f) ^ m ^ (fff ^ Integer.rotateLeft(w, 0xF));
    }

    /**
     * Mixes q with seed through a bit count, doubling and three conditional rounds, returning
     * (rotateLeft(v, 30) + n) ^ z.
     */
    public int rotateMix(int q) {
        int r = seed ^ q;
        int m = Integer.bitCount(r) ^ 0x2fd9f104;
        int v = 802812164 - (r + r);
        int n = v - (m - (m + r + v * m)) + (v + r);

        for (int i = 0; i < 3; i++) {
            // v + v wraps; any v whose doubled value is negative takes the first branch, since i
            // is never below 0.
            if (v + v < i) {
                int w = r | q;
                v = w ^ r & 0x30c ^ (r & 0x20 ^ w);
            } else {
                v -= n ^ r;
            }
        }

        int z = r - (Integer.highestOneBit(seed) ^ v);
        return Integer.rotateLeft(v, 0x1E) + n ^ z;
    }

    /**
     * Hashes up to the first 64 characters of s under q, updating v, vv and r per character and
     * returning (rotateLeft(v, 1) + r) ^ t.
     */
    public int hashSequence(String s, int q) {
        int t = q ^ seed;
        int bits = Integer.bitCount(t);
        int v = 802812644;
        int r = bits ^ 0x2fd9f2e4;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            v -= (r | r) ^ r & 0x20a ^ (Integer.reverseBytes(seed) ^ t);
            int vv = (Integer.highestOneBit(r) ^ t) + (r + t);
            Integer.lowestOneBit(c);
            // Four passes xor vv with the same shifted v.
            for (int j = 0; j < 4; j++) {
                vv ^= v << (t & 0x1f);
            }
            int uu = 4;
            do {
                // t * t wraps, so the else branch runs only when the square comes to exactly 9, as
                // for t = 3 or t = -3. t does not change inside this method's loops, so all passes
                // take the same branch.
                if (t * t != 9) {
                    v = (v + vv) * 0x241 ^ v;
                } else {
                    v -= Integer.rotateRight(t, uu & 0x1f) + (vv >> (t & 0x1f));
                }
            } while (--uu > 0);

            // r depends only on vv, rotated by its own low five bits and xored with itself.
            r = Integer.rotateRight(vv, vv & 0x1f) ^ vv;
        }

        return Integer.rotateLeft(v, 1) + r ^ t;
    }

    /**
     * Hashes up to the first 64 characters of s under q; characters enter the state only through t
     * on the first branch below.
     */
    public int mixString(String s, int q) {
        int t = q ^ seed;
        int r = Integer.reverseBytes(t) ^ 0x2fd9ef84;
        int v = 802811780;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int z = r ^ Integer.rotateRight(v, v & 0x1f);
            int w = v - (v - v);
            // Clearing t's top set bit gives a smaller value for any positive t, so the first
            // branch runs when t > 0, while t = 0 and every negative t take the else branch.
            // Example: t = 6 gives 4 ^ 6 = 2, which is less than 6.
            if ((Integer.highestOneBit(t) ^ t) < t) {
                z -= z - seed + ((z | z) ^ z & 0x1b7);
                t += c ^ t ^ (Integer.bitCount(z) ^ w);
            } else {
                w += w ^ w;
            }
            v = w + ((z + z) * 0xb3 + (t ^ t));
            r = v * t - (z + seed);
        }

        // Evaluated as (rotateLeft(v, 12) + r) ^ t.
        return Integer.rotateLeft(v, 0xC) + r ^ t;
    }

    /**
     * Hashes the first 64 characters of s from the last one backwards under q; each character
     * picks one of four updates through its low five bits.
     */
    public int foldString(String s, int q) {
        int t = q ^ seed;
        int r = Integer.reverseBytes(t) ^ 0x2fd9f27d;
        int v = 802812541;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            t ^= v * t ^ r - r;
            // The character's low five bits set the shift, and the two low bits of the shifted t
            // select the case.
            int zz = (t >> (c & 0x1f)) & 0x03;
            switch (zz) {
            case 0:
                t = r * v;
                break;
            case 1:
                t -= v + t;
                break;
            case 2:
                r *= v;
                break;
            default:
                v ^= v - c - Integer.rotateLeft(r, r & 0x1f);
                break;
            }
            r += v - t;
            v = Integer.rotateLeft(t, v & 0x1f) - (v >> (seed & 0x1f));

            // Three passes subtract a mix of r and v from t, with t updated between passes.
            for (int j = 0; j < 3; j++) {
                t -= (r | v) ^ r & 0x3bb;
            }
        }

        return Integer.rotateLeft(v, 0x1e) + r ^ t;
    }

    /**
     * Splits the first 64 characters of s into pieces read from the end backwards, ending a piece
     * whenever the low bit of the mixed value is 0. Joining the pieces gives that prefix reversed,
     * so "ab" yields pieces whose concatenation is "ba".
     */
    public String[] splitByParity(String s) {
        int q = seed;
        int reversed = Integer.reverseBytes(q);
        int v = 802812325;
        int r = reversed ^ 0x2fd9f1a5;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            v += (v + r) * 0x34f;
            int u = r + (q & 0x210 ^ (q | r));
            Integer.rotateLeft(u, v & 0x1f);
            for (int j = 0; j < 3; j++) {
            }

            // The shift count is the character's low five bits.
            int mm = u << (c & 0x1f);
            r = u - (Integer.reverse(seed) ^ v ^ (mm + c) * 0x10B);

            // Compares v ^ seed with the r just rebuilt from u, v and the character.
            if ((v ^ seed) != r) {
                mm -= seed * r + ((v | mm) ^ v & 0x8B);
            } else {
                v -= (v | v) ^ v & 0x32d;
            }

            q = mm - r * c;

            sb.append(c);
            if (((Integer.rotateLeft(v, 0x2) - r ^ q) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the characters left after the final split point.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs into one packed long; each element is reduced to an int by xoring its
     * halves, multiplied by 225 and added into q with rotations.
     */
    public long foldLongs(long[] arr) {
        int q = seed;
        int reversed = Integer.reverse(q);
        int v = 802812495;
        int r = reversed ^ 0x2fd9f24f;
        int n = arr == null ? 0 : (arr.length < 32 ? arr.length : 32);

        for (int i = 0; i < n; i++) {
            long x = arr[i];
            v = q ^ q;
            // >>> binds tighter than ^, so this is x ^ (x >>> 32) before the narrowing cast keeps
            // the low word.
            int z = ((int) (x ^ x >>> 32) + v) * 225;
            int k = v & 0x1f;
            Integer.rotateRight(z, k);

            for (int j = 0; j < 2; j++) {
                q += Integer.rotateLeft(z, q & 0x1f);
            }

            q += (q ^ z) + Integer.rotateLeft(q, k);
            r = z - (z ^ q);
        }

        // The mixed int becomes the high word; the next line puts v's low 32 bits underneath.
        long res = (long) (Integer.rotateLeft(v, 0xC) - r ^ q) << 32;
        return res ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Mixes a, b and seed, runs Euclid on two positive longs, and xors the gcd with a mixed mask.
     */
    public long pairFold(int a, int b) {
        int t = a ^ b ^ seed;
        int r = Integer.bitCount(t) ^ 0x2fd9f330;
        // & binds tighter than ^, and the final & 0x3 gives 0..3, so one of the four numbered
        // cases always runs.
        int switchX = ((r | t) ^ r & 0x18) & 0x3;

        switch (switchX) {
        case 0:
            t -= (r | 0x2fd9f330) ^ r & 0x329;
            break;
        case 1:
            t += r * t;
            break;
        case 2:
            r ^= Integer.rotateRight(r, t & 0x1f) + (r << (seed & 0x1f));
            break;
        case 3:
            r -= t + t;
            break;
        default:
            r ^= r ^ a;
            break;
        }

        for (int j = 0; j < 2; j++) {
            r = Integer.rotateLeft(0x2fd9f330, seed & 0x1f);
        }

        int x = t + ((r | 0x2fd9f330) ^ r & 0x1ae);
        int z = x + (0x2fd9f330 - x ^ (0x2fd9f330 + a) * 0x4f);
        int y = r + (Integer.highestOneBit(a) ^ 0x2fd9f330);
        long h1 = Math.abs((long) a) + (z & 0xFF) + 1L;
        // The second operand is |b| + 49 and the first is at least 1, so the loop never divides by
        // zero; for b = 0 the divisor starts at 49.
        long h2 = Math.abs((long) b) + (0x30 & 0xFF) + 1L;
        while (h2 != 0) {
            long temp = h1 % h2;
            h1 = h2;
            h2 = temp;
        }
        // Evaluated as h1 ^ (z ^ (rotateLeft(C, 6) - y)).
        return h1 ^ (z ^ Integer.rotateLeft(0x2fd9f330, 6) - y);
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex string from running state. Keys and values pass through String.valueOf,
     * so a null becomes "null". A null map yields an empty map, a null prefix acts as empty, and
     * when two renamed keys collide the later value wins.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int r = seed;
        Integer.reverse(r);
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) return out;

        String p = (prefix == null ? "" : prefix);
        int m = 802812135;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashed = k.hashCode();
            // kx is built from the previous m, so each entry's suffix depends on all earlier
            // entries.
            int kx = m ^ seed ^ r * r;
            m = r >>> (seed & 0x1f);
            Integer.rotateRight(m, kx & 0x1f);
            for (int j = 0; j < 2; j++) {
                kx = kx - Integer.rotateRight(r, m & 0x1f);
            }
            // The key's hashCode enters r through a wrapping multiply by 0xcd, and r carries into
            // the next entry.
            r = r - (Integer.rotateLeft(m, seed & 0x1f) - (hashed + kx) * 0xcd);
            // toHexString prints the int as unsigned, so negative values give eight hex digits;
            // for example -1 becomes "ffffffff".
            String nk = p + k + Integer.toHexString(r ^ Integer.rotateLeft(m, 0x1C) + kx);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 items in first-seen order under keys made of the trimmed item and a 0..1f
     * hex suffix from running state; null items use an empty prefix.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int r = seed;
        int v = 0x2fd9f150 ^ Integer.reverseBytes(r);
        int m = items == null ? 0 : (items.length < 32 ? items.length : 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String s = items[i];
            int hash = (s == null ? 0 : s.hashCode());

            v = (v + ((v >>> (v & 0x1f)) + (r + v) * 0xb) + seed) * 0x14b;
            int w = r ^ v - r + (Integer.reverseBytes(r) ^ r);
            int mixed = (Integer.reverseBytes(v) ^ w) + (w - v);

            for (int kk = 0; kk < 2; kk++) {
                // w - mixed wraps, so this is not simply mixed <= 0; the branch chooses between
                // nudging w and folding the pass index into mixed.
                if (w - mixed >= w) {
                    w += mixed >>> (w & 0x1f);
                } else {
                    mixed ^= (w + kk) * 0x389 + (w + v);
                }
            }

            // hash enters the state only here, through r, which feeds the next item's v.
            r = w - (w - hash ^ (mixed ^ w));

            // 0x1f & ... keeps the suffix in 0..31, printed as one or two hex digits.
            String key = (items[i] == null ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(mixed, 0x1F) ^ r ^ v));
            Integer prev = out.get(key);
            int cnt = prev == null ? 1 : (prev + 1);
            out.put(key, cnt);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of s from the last backwards under q. Each character feeds r
     * through a multiply and sets shift counts from its low five bits, and a four-way switch on r
     * + t picks one more update.
     */
    public int hashChars(String s, int q) {
        int t = q ^ seed;
        int r = Integer.reverseBytes(t) ^ 0x2fd9f0a0;
        int v = 802812064;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            t -= r - v - (v << (t & 0x1f));
            r -= r * c - Integer.rotateLeft(t, r & 0x1f);
            int shift = c & 0x1f;
            int w = v + (Integer.rotateRight(t, shift) - (v << shift));
            int u = w ^ w + r + (Integer.highestOneBit(t) ^ w);
            v = u + (c + u) * 0x313;
            int d = r + t;
            // Multiplication binds tighter than &, so (d * 563) & 3 gives 0..3.
            switch (d * 563 & 3) {
            case 0:
                t += Integer.reverseBytes(v) ^ t;
                break;
            case 1:
                r ^= (r | v) ^ r & 0x1c4;
                break;
            case 2:
                r += (t + t) * 831;
                break;
            default:
                v += d * 11 + (seed + r) * 981;
                break;
            }
            // Four passes of t += t * t ^ (t ^ r), all wrapping.
            for (int j = 0; j < 4; j++) {
                t += t * t ^ (t ^ r);
            }
        }

        return Integer.rotateLeft(v, 0x6) - r ^ t;
    }

    /**
     * Works like prefixMapKeys, building a LinkedHashMap of prefix + key + hex suffix to
     * String.valueOf(value) in source order, with r, v and m carried across entries; a null map
     * gives an empty map.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int r = seed;
        int v = Integer.bitCount(r) ^ 0x2fd9f250;
        int m = 802812496;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 2; i > 0; i--) {
                // The product wraps, so the test depends on exact bits of seed and v rather than
                // on their sizes.
                if ((seed + v) * 349 < v) {
                    r += ((m | v) ^ m & 0x82) + (m + h);
                } else {
                    r = (r + v) * 0xB1 ^ ((r | v) ^ r & 0x3ce);
                }
            }

            // Compares m rotated by the key hash's low five bits with the hash itself.
            if (Integer.rotateRight(m, h & 0x1f) > h) {
                v ^= v - seed;
                m ^= m >>> (r & 0x1f);
            } else {
                r ^= Integer.bitCount(r);
            }

            m -= (r ^ m) + (v + v) * 0x34d;
            v -= (Integer.reverse(r) ^ m) + (r ^ h);
            r += Integer.bitCount(h) ^ r;

            // Evaluated as (rotateLeft(m, 13) + v) ^ r before hex formatting.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(m, 0xD) + v ^ r);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Encodes the first 64 characters of s into a string of equal length over 0x20..0x5F, one
     * output character per input, while q, r and v advance per character.
     */
    public String scrambleText(String s) {
        int q = seed;
        int reversed = Integer.reverseBytes(q);
        int r = 802812283;
        int v = reversed ^ 0x2fd9f17b;
        String x = s == null ? "" : s;
        int n = x.length() > 64 ? 64 : x.length();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int w = r - (q + seed) * 0x2d9;
            r = w + (w << (v & 0x1f));
            v += seed + q;

            // & 0x03 gives 0..3, so one of the four numbered cases always runs.
            switch (Integer.rotateLeft(r, r & 0x1f) & 0x03) {
                case 0:
                    q ^= q - r;
                    break;
                case 1:
                    v += Integer.rotateLeft(r, v & 0x1f);
                    break;
                case 2:
                    r ^= (v >> (q & 0x1f)) - ((q | q) ^ q & 0x1f1);
                    break;
                case 3:
                    r ^= (seed ^ q) - (v + v);
                    break;
                default:
                    v ^= q >>> (c & 0x1f);
                    break;
            }

            // The low six bits plus 0x20 map to 32..95.
            sb.append((char) (((Integer.rotateLeft(r, 0x17) - v ^ q) & 0x3F) + 0x20));
        }

        return sb.toString();
    }

    /**
     * Mixes a, b and seed into one int: r starts from the bit-reversed t xored with a constant,
     * passes through four xors with t rotated left by 28, and w is derived from t and r.
     */
    public int pairMix(int a, int b) {
        int t = a ^ b ^ seed;
        int r = Integer.reverse(t) ^ 0x2fd9efbc;
        Integer.reverse(0x2fd9efbc);
        for (int i = 0; i < 4; i++) {
            r ^= Integer.rotateLeft(t, 0x1c);
        }
        int w = t - (0x2fd9efbc - r + (Integer.highestOneBit(t) ^ 0x2fd9efbc));
        // + and * bind tighter than ^ and -, so the three xored terms are w, (w + C) * 857 and
        // rotateLeft(...) - r.
        return w ^ (w + 0x2fd9efbc) * 857
                ^ Integer.rotateLeft(0x2fd9efbc + Integer.rotateRight(0x2fd9efbc, seed & 0x1f), 1) - r;
    }
}
