/*
 * Provides seed-keyed deterministic transforms: integer mixers, long digests of matrices and
 * arrays, string splitters, weighted character histograms, bucketed groupings of int arrays, keyed
 * token counters, map-key rewriters and value scalers. Each method builds fresh local mixing
 * variables from the seed (sometimes combined with its arguments), threads them through the input
 * in a fixed order and returns a newly built result. No method assigns any field, so calls can be
 * made in any order, and equal seed and input give equal output. Null arrays, strings and maps are
 * treated as empty. Arrays are capped at 32 elements, strings at 64 characters, matrices at 16 by
 * 16 and generated sequences at 64 entries, while maps are processed in full.
 */
package app.hash86;

import app.hash66.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded routines for hashing, bucketing and mutating data. Every routine derives its state from {@code seed};
 * {@code salt} is not read by any of them.
 */
public final class Digester {
    /**
     * Public and non-final, so reassigning it changes the result of every later call, while
     * results already returned are unaffected.
     */
    public int seed = 690812;
    public final long salt = 824597186L;

    /**
     * Hashes one int in constant time. t = seed ^ x feeds the bit count and rotation that build k
     * and s. A two-bit selector then picks one of three adjustments, with selector values 2 and 3
     * both taking the default branch. Any int, including a negative one, can be returned.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int k = Integer.bitCount(t) ^ 0x31265b80;
        int s = t - Integer.rotateLeft(824597376, t & 31);
        int h = seed;
        int m = k * h - 1649194752;
        // Addition binds tighter than &, so this switches on (x + m) & 3, a value in 0..3.
        switch (x + m & 3) {
        case 0:
            m ^= s >> (h & 31);
            break;
        case 1:
            k = m - s + (m ^ m);
            break;
        default:
            s -= s >> (k & 31);
            break;
        }
        // Parsed as (rotateLeft(m - rotateRight(s, k & 31), 13) + k) ^ s, because + binds tighter
        // than ^.
        return Integer.rotateLeft(m - Integer.rotateRight(s, k & 31), 13) + k ^ s;
    }

    /**
     * Digests a jagged int matrix into one long. Only the first 16 rows and the first 16 entries
     * of each row take part, and null rows are skipped. A null matrix therefore returns the digest
     * of the starting state alone. Within a row, entries are visited from column cols-1 down to 0.
     * h, h2 and h3 carry over from entry to entry and from row to row, so reordering rows or
     * entries changes the result.
     */
    public long foldMatrix(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597506;
        int h3 = reversed ^ 0x31265c02;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int step = h2 - ((seed + h3) * 9 + ((h2 | h) ^ h2 & 0x11a));
                for (int k = 0; k < 3; k++) {
                    // (h + k) * 67 can wrap around in int arithmetic, so this signed comparison
                    // with h is not fixed and can differ between rounds and entries.
                    if ((h + k) * 67 >= h) {
                        step -= Integer.highestOneBit(v) ^ step;
                    } else {
                        h3 -= h3 * step;
                    }
                }
                if (step * v == v) {
                    int mixed = h ^ Integer.reverseBytes(seed);
                    h = mixed ^ (mixed ^ h3);
                } else {
                    h += v * h3 + h3 * h;
                }
                h2 = step + (h3 + step) * 107;
                h3 = (h | h2) ^ h & 0x25b;
            }
        }
        // The high 32 bits come from rotateLeft(h2, 6) ^ h ^ h3 and the low 32 bits are h2.
        // Masking with 0xFFFFFFFFL stops a negative h2 from sign-extending into the high half.
        return ((long) (Integer.rotateLeft(h2, 6) ^ h ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces, reading them backwards. With n =
     * min(length, 64), the loop visits indices n-1 down to 0, so joining the returned pieces gives
     * the reverse of s.substring(0, n): "abc" yields pieces that concatenate to "cba". A null or
     * empty s returns an empty array. No piece is ever empty, because a cut happens only right
     * after a character has been appended.
     */
    public String[] splitByHash(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597418;
        int h3 = reversed ^ 0x31265baa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h2 - (h3 - ch - (h3 + seed) * 583);
            int u;
            if ((Integer.reverseBytes(seed) ^ h3) >= 13) {
                u = h + (h3 >> (ch & 31));
                h3 = t * u;
            } else {
                u = Integer.rotateLeft(h, h & 31) - (seed ^ t);
            }
            int w = h3 ^ t;
            int v = u ^ w - w;
            int z = t ^ (Integer.lowestOneBit(ch) ^ v);
            h2 = z - (((h3 | z) ^ h3 & 0x2e8) + (seed ^ z));
            h = v ^ Integer.bitCount(1);
            h3 ^= h >>> (h3 & 31);
            cur.append(ch);
            // A piece ends after the current character when bits 0 and 2 of the mixed value are
            // both zero. Characters left over at the end are flushed as a final piece below.
            if (((Integer.rotateLeft(h2, 30) ^ h ^ h3) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Distributes the first 32 elements, visited from index n-1 down to 0, into buckets 0..3. Each
     * list stores v ^ h2 using the freshly updated h2, not v itself. The LinkedHashMap keeps
     * buckets in the order they are first hit, and a bucket that receives nothing is absent from
     * the map.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] data) {
        int bits = Integer.bitCount(seed);
        int h = 824597764;
        int h2 = bits ^ 0x31265d04;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int shift = h2 & 31;
            int p = h2 << shift ^ (h + v) * 865;
            int q = (h << shift ^ h * h) + Integer.rotateRight(h, seed & 31);
            int r;
            if (h + q >= q) {
                q ^= Integer.highestOneBit(seed);
                r = (q + v) * 19 ^ q + q;
            } else {
                r = (q >>> (v & 31)) + Integer.rotateLeft(h, p & 31);
            }
            int w = h ^ r;
            {
                int k = 2;
                while (k-- > 0) {
                    w = p >> (p & 31);
                }
            }
            h = w ^ (q >>> (q & 31)) + Integer.rotateRight(w, w & 31);
            h2 = (q + q) * 513 + (q + v);
            int bucket = p ^ Integer.rotateLeft(h, 1) - h2;
            // Clearing the sign bit before % keeps the bucket non-negative. For example, a raw
            // value of -7 (0xFFFFFFF9) becomes 0x7FFFFFF9 = 2147483641, and 2147483641 % 4 = 1.
            bucket = (bucket & Integer.MAX_VALUE) % 4;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ h2);
        }
        return out;
    }

    /**
     * Splits like splitByHash but reads forward, so the pieces concatenate to s.substring(0,
     * min(length, 64)). A cut follows a character when bit 0 of the mixed value is zero. Null or
     * empty input yields an empty array, and no piece is empty.
     */
    public String[] splitByParity(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h2 = 824598060;
        int h3 = reversed ^ 0x31265e2c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h + (h - h2);
            // Each of the four rounds either grows t or shrinks h2, depending on whether t ^ h3 is
            // at most h2 as a signed int.
            for (int k = 4; k > 0; k--) {
                if ((t ^ h3) <= h2) {
                    t += Integer.lowestOneBit(h2) ^ h3;
                } else {
                    h2 -= Integer.rotateLeft(h3, k & 31) ^ Integer.rotateLeft(h3, seed & 31);
                }
            }
            for (int k = 0; k < 2; k++) {
                h3 = Integer.rotateRight(h3 + (Integer.highestOneBit(h3) ^ h3), seed & 31) ^ (h2 ^ t);
            }
            h = t + (h3 + h2) * 521;
            h3 = (h3 + seed * h3 + h2) * 499 - h * h;
            cur.append(ch);
            // Evaluated as ((rotateLeft(h2, 29) - h3) ^ h) & 1, because subtraction binds tighter
            // than ^.
            if (((Integer.rotateLeft(h2, 29) - h3 ^ h) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Another seeded int-to-int hash, starting from seed ^ x and its byte reversal. The switch on
     * (m + x) & 3 rewrites s for 0, m for 1, and h for 2 or 3 before the final combination.
     */
    public int scrambleInt(int x) {
        int t = seed ^ x;
        int reversed = Integer.reverseBytes(t);
        int h = 824597635;
        int s = reversed ^ 0x31265c83;
        int m = (824597635 << (seed & 31)) - (t + s);
        switch (m + x & 3) {
        case 0:
            // Since >>> binds tighter than ^, only 824597635 is shifted here, by seed & 31 bits.
            // The result is then XORed with the other constant and with highestOneBit(x).
            s = Integer.highestOneBit(x) ^ 0x31265c83 ^ 824597635 >>> (seed & 31);
            break;
        case 1:
            m += (s ^ seed) - m * s;
            break;
        default:
            h = 824597635 + (Integer.rotateLeft(m, x & 31) ^ 0xbe526b09);
            break;
        }
        int p = h - ((m + h) * 619 + (Integer.bitCount(m) ^ m));
        int q = s + ((m ^ s) - (s >>> (m & 31)));
        int r = p - q * m;
        int w = m - q ^ m;
        Integer.lowestOneBit(w);
        // r stays fixed through these three rounds, so q is rotated by the same distance each time
        // and added to itself.
        for (int i = 0; i < 3; i++) {
            q += Integer.rotateLeft(q, r & 31);
        }
        // Parsed as w ^ (rotateLeft(r, 1) + q).
        return w ^ Integer.rotateLeft(r, 1) + q;
    }

    /**
     * Returns four weighted counters for the first 64 characters. Each character adds (t & 3) + 1,
     * a value from 1 to 4, to one bucket, so the four totals sum to between n and 4n; for "ab" the
     * sum lies between 2 and 8. A null or empty string gives {0, 0, 0, 0}.
     */
    public int[] countCharBuckets(String s) {
        int h = seed;
        Integer.reverseBytes(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        int h2 = 824598057;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = Integer.rotateLeft(h2, ch & 31) - (h - h2);
            int u = h - t * seed;
            // The selector is ((t + ch) * 997) & 3. The value 1 matches no case and leaves t and
            // h2 as they are.
            switch ((t + ch) * 997 & 3) {
            case 0:
                t >>= seed & 31;
                break;
            case 2:
                h2 -= u + t + ((u | h2) ^ h2 & 0x272);
                break;
            case 3:
                h2 += (u + seed) * 283;
                break;
            }
            int rot = Integer.rotateRight(h2, h2 & 31);
            {
                int k = 3;
                while (k-- > 0) {
                    int v = rot * seed;
                    h2 = Integer.rotateLeft(v, seed & 31) ^ rot * t ^ v;
                }
            }
            h = Integer.highestOneBit(ch) ^ h2 ^ (t + t) * 93;
            int bucket = Integer.rotateLeft(h2, 22) - t ^ h;
            bucket = (bucket & Integer.MAX_VALUE) % 4;
            buckets[bucket] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Multiplies each of the first 32 values by a seeded factor (m + 1) / (|h2| + 1), where m is
     * in 0..127 and the divisor is at least 1. The factor is therefore positive, finite values
     * keep their sign, and the output has the capped length. For example, value 10 with m = 3 and
     * h2 = -4 gives 10 * 4 / 5 = 8.0.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int h2 = Integer.reverseBytes(h) ^ 0x31265afe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = values[i];
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that
            // differ only in their upper word feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(d);
            int t = h + (h * h2 - Integer.rotateLeft(h, seed & 31));
            if ((t ^ t) >= h2) {
                Integer.lowestOneBit(824597246);
                h2 = 824597246 << (t & 31);
            } else {
                t += h2 - bits + (t - seed);
            }
            h2 += t - 824597246 + (h2 >>> 30);
            h = (t ^ Integer.bitCount(824597246)) + ((seed | h2) ^ h2 & 0x3c3);
            int[] arr = {
                    Integer.reverseBytes(824597246) ^ h2, 824597036, (bits + h) * 775,
                    Integer.lowestOneBit(h) ^ 0x31265afe
            };
            for (int k = 0; k < 4; k++) {
                h2 = arr[k] * 824597246 - (h >>> (h2 & 31));
            }
            int m = (Integer.rotateLeft(824597246, 18) + h2 ^ h) & 127;
            // Converting h2 to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; in that case the divisor becomes
            // 2147483649.0.
            double divisor = Math.abs((double) h2) + 1.0;
            double val = values[i] * (m + 1.0) / divisor;
            out[i] = val;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on operands derived from a and b, then XORs the gcd with a seeded
     * mask. Each operand is |a| or |b| widened to long, plus one byte of mixing state, plus 1.
     * Both operands are therefore at least 1, and the loop ends with r at least 1.
     */
    public long gcdCombine(int a, int b) {
        int t = a ^ b ^ seed;
        int reversed = Integer.reverse(t);
        int h = 824597820;
        int h2 = reversed ^ 0x31265d3c;
        for (int k = 3; k-- > 0;) {
            if ((h ^ h2) != h2) {
                h += (h + h) * 197 + (h >> (seed & 31));
            } else {
                h2 += (seed | t) ^ t & 0x394;
            }
        }
        int diff = t - (h ^ h2);
        int spread = diff + ((h + a) * 77 ^ Integer.rotateRight(diff, diff & 31));
        int mixed = spread ^ (spread ^ h) + (h2 - seed);
        int rest = h2 + (h2 - h2);
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| equal 2147483648 instead of a
        // negative int.
        long r = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long s = Math.abs((long) b) + (h & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (s != 0) {
            // For r = 12 and s = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving r = 6.
            long u = r % s;
            r = s;
            s = u;
        }
        // The int mask is sign-extended when it is XORed with the long r, so a negative mask also
        // flips all of the upper 32 bits.
        return r ^ (mixed ^ Integer.rotateLeft(h, 4) ^ rest);
    }

    /**
     * Produces running totals of one seeded 64-bit term per element over the first 32 elements.
     * sums[i] is the total of terms 0..i, and long addition wraps on overflow. Each term's low
     * half is t read as unsigned. Its high half uses the h and h2 just updated from v through p
     * and q.
     */
    public long[] prefixSums(int[] data) {
        int h = seed;
        int h2 = 0x31265e36 ^ Integer.reverseBytes(h);
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] sums = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int merged = h2 | h;
            int t;
            // & binds tighter than ^, so this compares (h2 & 0x1da) ^ merged with h.
            if ((h2 & 0x1da ^ merged) > h) {
                t = Integer.rotateRight(h2, h2 & 31) + h2 * h2;
            } else {
                t = merged ^ h & 0x1da ^ h >> (h2 & 31);
            }
            for (int k = 4; k-- > 0;) {
                t ^= Integer.lowestOneBit(h2) ^ h;
                h += t ^ h2;
            }
            int p = h2 + ((Integer.lowestOneBit(seed) ^ h2) + (t - v));
            int q = h ^ (p - v ^ (Integer.reverseBytes(t) ^ p));
            h = (t + q) * 879 - q * t;
            h2 = p ^ (Integer.lowestOneBit(v) ^ h);
            acc += ((t & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(t, 3) - h2 ^ h) << 32));
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a seeded hex code in
     * 0..1f. The code depends on state carried across tokens, so the same token can be counted
     * under different keys at different positions. A null token counts as the empty string with
     * hash 0. Keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824598164;
        int h3 = reversed ^ 0x31265e94;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int th = tok == null ? 0 : tok.hashCode();
            int t = h3 - (seed + h3) * 151;
            int u = h2 ^ ((h | h) ^ h & 0x3cb) + (h ^ t);
            h2 = u + (Integer.rotateRight(u, t & 31) - ((h | t) ^ h & 0x2ad));
            h3 = t - h2 * h;
            switch (((h2 | th) ^ h2 & 0x309) & 3) {
            case 0:
                h2 ^= h * th + (h << (th & 31));
                break;
            case 1:
                h2 -= h3 + th;
                break;
            case 2:
                h -= h2 - th ^ h - h3;
                break;
            case 3:
                h += (h2 + h) * 893;
                break;
            default:
                h ^= h << (h & 31);
                break;
            }
            h -= (th + h2) * 797 + (h3 ^ h2);
            String trimmed = tok == null ? "" : tok.trim();
            int code = (Integer.rotateLeft(h2, 8) - h3 ^ h) & 31;
            // The suffix has one or two lowercase hex digits; for example, token " ab " with code
            // 10 gives key "aba".
            String key = trimmed + Integer.toHexString(code);
            // A key not yet present starts from 0, so its first occurrence stores 1.
            int before = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, 1 + before);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters over nine weighted bins. Each character adds 1 to 4 to bin
     * code % 9, so n characters sum to between n and 4n. A null string gives nine zeros.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597220;
        int h3 = reversed ^ 0x31265ae4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h += h - h3 ^ h + h;
            int shift = h & 31;
            int t;
            // A rotation leaves h unchanged when shift is 0 or when h's bits repeat with that
            // period, as with 0 or -1; those cases take the else branch.
            if (Integer.rotateRight(h, shift) != h) {
                h -= Integer.rotateLeft(h3, shift);
                t = h3 ^ h ^ (Integer.highestOneBit(h2) ^ h3);
            } else {
                t = ((ch | h3) ^ h3 & 0x3de) - (h3 << (seed & 31));
            }
            int u = h3 + t;
            h3 = u ^ ((u | u) ^ u & 0xf1) - (h + h2);
            h2 += (h2 >>> (h & 31)) + (h + h);
            // Masking with MAX_VALUE keeps code non-negative, so code % 9 is in 0..8 and stays
            // within hist.
            int code = (Integer.rotateLeft(h2, 2) ^ h ^ h3) & Integer.MAX_VALUE;
            int bucket = code % 9;
            hist[bucket] += (h3 & 3) + 1;
        }
        return hist;
    }

    /**
     * A forward splitter like splitByParity, but it returns an ArrayList. A cut follows a
     * character when bit 2 of ((rotateLeft(h2, 12) - h3) ^ h) is clear. The pieces concatenate to
     * the first 64 characters of s, and null or empty input returns an empty list.
     */
    public List<String> splitByMask(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597973;
        int h3 = reversed ^ 0x31265dd5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateRight(h3, seed & 31);
            for (int k = 0; k < 4; k++) {
                h3 += Integer.highestOneBit(h3) ^ h;
            }
            h3 += h2 >> (h2 & 31);
            int t = h ^ ((h | h2) ^ h & 0x12d) - Integer.rotateRight(h2, h3 & 31);
            // Each round sets h2 = u - (t + u), which equals -t with wraparound, so after the loop
            // h2 is -t whatever its earlier value.
            for (int k = 0; k < 3; k++) {
                int u = h2 ^ (t ^ h3);
                h2 = u - (t + u);
            }
            h = t - (h3 >> (ch & 31) ^ (t + h3) * 887) - (Integer.lowestOneBit(h3) ^ h2);
            cur.append(ch);
            if (((Integer.rotateLeft(h2, 12) - h3 ^ h) & 4) == 0) {
                res.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * XOR-accumulates one 64-bit term per element over the first 32 elements. The high half of
     * each term comes from h, which changes only in the else branch using v & 31. The low half is
     * always the constant 824597998, so the low 32 bits of outPrefix[i] equal that constant for
     * even i and 0 for odd i.
     */
    public long[] xorPrefixes(int[] data) {
        int h = seed;
        Integer.reverseBytes(h);
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] outPrefix = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int base = (seed ^ 0x31265dee) + 555665732;
            int shift = h & 31;
            int t = base - Integer.rotateRight(h, shift);
            if (Integer.rotateLeft(h, shift) < 824597998) {
                Integer.reverseBytes(t);
            } else {
                h -= ((0x31265dee | h) ^ 0x18a) + Integer.rotateRight(h, v & 31);
            }
            int u = (h << 14) + (824597998 + h) * 703;
            acc ^= ((long) (h ^ Integer.rotateLeft(824597998, 1) - u) << 32) ^ (824597998 & 0xFFFFFFFFL);
            outPrefix[i] = acc;
        }
        return outPrefix;
    }

    /**
     * Buckets the first 32 elements, in forward order, into keys 0..14 of a map ordered by first
     * hit. Each list stores v ^ h3, with h3 as updated for that element.
     */
    public Map<Integer, List<Integer>> groupByModFifteen(int[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h2 = 824597548;
        int h3 = bits ^ 0x31265c2c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int sum = h + v;
            int t = h3 - (((h3 | v) ^ h3 & 0x195) + sum) + ((h | v) ^ h & 0x296);
            int u = h2 ^ sum * 201;
            h2 = u + (u - h + (h ^ v));
            {
                int k = 3;
                while (k-- > 0) {
                    h2 -= (h + h2) * 633;
                    h -= Integer.rotateLeft(h2, t & 31);
                }
            }
            // Parsed as (h | v) ^ (h & 0x272), because & binds tighter than ^.
            h3 = (h | v) ^ h & 0x272;
            if ((Integer.reverse(h2) ^ h2) > 19) {
                int w = h ^ (Integer.reverseBytes(h2) ^ h);
                h = w ^ h3 * h2 + (h3 - w);
            } else {
                h ^= h2;
            }
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(h2, 29) ^ h ^ h3) & Integer.MAX_VALUE) % 15;
            List<Integer> lst = groups.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                groups.put(bucket, lst);
            }
            lst.add(v ^ h3);
        }
        return groups;
    }

    /**
     * Mixes a, b and seed into one int. Because a ^ b is symmetric, swapping a and b changes only
     * the rotation by a & 31 in u.
     */
    public int combineInts(int a, int b) {
        int reversed = Integer.reverse(b ^ a ^ seed);
        int h = 824598143;
        int h2 = reversed ^ 0x31265e7f;
        int t = reversed ^ Integer.rotateRight(h2, seed & 31);
        for (int k = 0; k < 4; k++) {
            t -= 824598143 >> (t & 31);
        }
        int j = 1;
        while (j-- > 0) {
            // t - t is 0, so h is 0 after this loop and rotateLeft(h, 29) below contributes 0.
            h = t - t;
        }
        int u = t - (Integer.rotateLeft(t, a & 31) ^ t * t);
        // Parsed as (rotateLeft(h, 29) - h2) ^ ((u * u) - ((h | h2) ^ (h & 0x10a))).
        return Integer.rotateLeft(h, 29) - h2 ^ u * u - ((h | h2) ^ h & 0x10a);
    }

    /**
     * Target is compared with a value mixed from h, h2 and h3, not with data[i]; each element's v
     * feeds only h3. Over the first 32 elements, it returns the last index whose mixed value
     * equals target. It returns -1 when nothing matches or data is null or empty.
     */
    public int findMatchIndex(int[] data, int target) {
        int h = seed;
        h = h ^ target;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597557;
        int h3 = reversed ^ 0x31265c35;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h ^= (h2 | h3) ^ h2 & 0x75 ^ h2 - h2;
            if ((Integer.bitCount(h) ^ h2) <= h2) {
                h2 ^= h;
            } else {
                h = seed * h2 ^ h3;
            }
            h2 += h2 ^ seed ^ h2 + h;
            h3 += ((v | h) ^ h & 0xa1) - ((seed | h) ^ h & 0x326);
            // Read as (rotateLeft(h2, 26) + h3) ^ h. A later match overwrites res, so the last
            // matching index wins.
            if ((Integer.rotateLeft(h2, 26) + h3 ^ h) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Scales like scaleDoubles: each of the first 32 values is multiplied by (m + 1) / (|h2| + 1),
     * with m in 0..127 and the divisor at least 1, so finite values keep their sign.
     */
    public double[] scaleWeighted(double[] values) {
        int h2 = Integer.reverseBytes(seed) ^ 0x31265e45;
        int l = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[l];
        for (int i = 0; i < l; i++) {
            double d = values[i];
            long bits = Double.doubleToLongBits(d);
            // The int cast keeps the low 32 bits of the bit pattern, and & 31 then uses only its
            // lowest five bits as the rotation distance.
            int rot = Integer.rotateRight(824598085, (int) bits & 31);
            int h = rot ^ 824598085 - rot;
            h2 -= h2 ^ h ^ h2 - 824598085;
            // The selector depends only on seed, so every element of one call takes the same case.
            switch ((824598085 + seed) * 545 & 3) {
            case 0:
                h2 ^= Integer.rotateLeft(h, h2 & 31);
                break;
            case 1:
                h ^= Integer.bitCount(824598085);
                break;
            default:
                h2 += (Integer.reverseBytes(seed) ^ 0x31265e45) - (h2 - 824598085);
                break;
            }
            int m = (h ^ Integer.rotateLeft(824598085, 9) + h2) & 127;
            double denom = Math.abs((double) h2) + 1.0;
            double val = values[i] * (m + 1.0) / denom;
            out[i] = val;
        }
        return out;
    }

    /**
     * Passes x through mix86 on a new IntMixer for each call, then mixes that result with seed.
     * The output therefore depends on IntMixer's behaviour as well as on seed.
     */
    public int hashWithMixer(int x) {
        int mixed = new IntMixer().mix86(x);
        int t = seed ^ mixed;
        int h2 = Integer.bitCount(t) ^ 0x31265e26;
        int h3 = 824598054 - (0x31265e26 ^ t);
        for (int k = 0; k < 3; k++) {
            // Each round sets t to seed + h2 - t with wraparound. Two rounds restore t, so three
            // rounds leave seed + h2 minus the starting t.
            t -= t - seed + (t - h2);
        }
        int h = h2 - (seed + h3);
        int rounds = 3;
        while (rounds-- > 0) {
            // rounds has already been decremented, so the thresholds across the three passes are
            // 2, 1 and 0.
            if ((t ^ h) < rounds) {
                t += (h3 | mixed) ^ h3 & 0x2d9;
            } else {
                h = seed * h3;
            }
        }
        return Integer.rotateLeft(Integer.rotateRight(h, seed & 31), 15) - h ^ t;
    }

    /**
     * Counts the first 32 tokens by trimmed text plus a hex code in 0..1f, using its own mixing
     * chain. As in countTokens, the suffix depends on each token's hash and on state carried from
     * earlier tokens, and a null token counts as the empty string.
     */
    public Map<String, Integer> countTrimmedKeys(String[] toks) {
        int h = seed;
        int h2 = 0x31265bc5 ^ Integer.reverse(h);
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            int th = tok == null ? 0 : tok.hashCode();
            int sum = h2 + h;
            int t = sum * 611 - sum;
            if ((t ^ h) != 1) {
                h += t * t - Integer.rotateRight(h, h2 & 31);
            } else {
                h2 -= ((h | h2) ^ h & 0x2fc) + (t >> (seed & 31));
            }
            for (int k = 0; k < 3; k++) {
                // h * t can wrap around, so this signed comparison decides per round whether h2 is
                // reset from h and the token hash or t is shifted.
                if (h * t <= h) {
                    h2 = seed * h - (h + th) * 611;
                } else {
                    t ^= h >> (t & 31);
                }
            }
            int u = h2 - (h + h2) * 669;
            int w = t - (u + h);
            h2 = (u ^ (h ^ h) + (h >> (h & 31))) + (Integer.highestOneBit(h) ^ w);

            String trimmed = tok == null ? "" : tok.trim();
            int code = (Integer.rotateLeft(w, 3) - h2 ^ h) & 31;
            String key = trimmed + Integer.toHexString(code);
            int before = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, 1 + before);
        }
        return counts;
    }

    /**
     * Copies every entry, with no cap, into a new LinkedHashMap in the input's iteration order.
     * Each new key is prefix + key + a hex suffix, and each value is stringified. Null keys and
     * values become the text "null" through String.valueOf, and a null map returns an empty map.
     * The suffix depends only on seed and the entry's position, not on the key text. If two
     * entries produce the same key, the later value replaces the earlier one at the earlier
     * position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int reversed = Integer.reverse(seed);
        int h = 824597547;
        int h2 = reversed ^ 0x31265c2b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int shift = h2 & 31;
            int t = (h >> shift) + Integer.rotateRight(h, seed & 31);
            {
                int j = 2;
                while (j-- > 0) {
                    if ((t + h2) * 379 < 22) {
                        t = t * h2 ^ ((h2 | h2) ^ h2 & 0x1a9);
                    } else {
                        t = seed * h2;
                    }
                }
            }
            h ^= Integer.rotateRight(h2, shift);
            h2 = (h2 ^ t) - (t - seed);
            // toHexString prints the int as unsigned, so the suffix is 1 to 8 lowercase hex
            // digits; -1 gives ffffffff.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 10) + h2 ^ t),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, and a null array gives an empty one. h starts from key ^ seed
     * and advances each element by a step derived from the local salt.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int h = key ^ seed;
        Integer.bitCount(h);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        // This local salt shadows the field of the same name and is set to h - t on every element.
        int salt = 824597409;
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = h + salt - (Integer.lowestOneBit(h) ^ h);
            // (salt | salt) ^ (salt & 0x2b5) equals salt with the bits of 0x2b5 cleared.
            h += (salt | salt) ^ salt & 0x2b5;
            {
                int k = 4;
                while (k-- > 0) {
                    salt = h - t;
                }
            }
            // The byte cast keeps only the low 8 bits of h ^ (rotateLeft(salt, 15) + t).
            out[i] = (byte) (h ^ Integer.rotateLeft(salt, 15) + t);
        }
        return out;
    }

    /**
     * Seeded int mix of x built on the bit reversal of seed ^ x.
     */
    public int mixBits(int x) {
        int t = seed ^ x;
        int reversed = Integer.reverse(t);
        int h2 = reversed ^ 0x31265d8e;
        int h = reversed + (h2 + 824597902) * 913 ^ 0x31265d8e;
        int u = h2 - x ^ t;
        // diff is 0, so the first branch runs in every round, and the first round sets w to w ^ w
        // = 0. The return value then reduces to u = (h2 - x) ^ t.
        int diff = h2 - h2;
        int w = h - ((diff | h) ^ diff & 0x200);
        for (int k = 0; k < 4; k++) {
            if ((diff ^ diff) == diff) {
                w ^= (diff | w) ^ diff & 0x242;
            } else {
                u += (w + k) * 807;
            }
        }
        return u ^ w - w ^ Integer.rotateLeft(w, 11) ^ diff;
    }

    /**
     * Groups like groupByModFour, but over the first 32 elements in forward order and into a
     * TreeMap. The keys therefore iterate in ascending order within 0..3, whichever bucket was hit
     * first. Each list holds v ^ h3 for its elements, in input order.
     */
    public Map<Integer, List<Integer>> groupSortedByModFour(int[] data) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h2 = 824597634;
        int h3 = reversed ^ 0x31265c82;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int k = 0; k < 2; k++) {
                h3 += h3 - v ^ h - h2;
                h2 += (h | k) ^ h & 0x304;
            }
            int t = h3 ^ ((h | h) ^ h & 0xbb);
            int u = h ^ (Integer.reverse(h) ^ t ^ ((h | v) ^ h & 0xd2));
            h2 ^= h2 + t;
            h3 = t + (t ^ v ^ (h2 ^ t));
            if ((u + h2) * 695 <= v) {
                h = u ^ Integer.rotateRight(u, v & 31);
                h3 -= ((h2 | h3) ^ h2 & 0x278) + (h - h2);
            } else {
                h = u ^ h3 - u - u * u;
            }
            // Clearing the sign bit with 0x7FFFFFFF keeps bkt % 4 in 0..3.
            int bkt = (Integer.rotateLeft(h2, 10) + h3 ^ h) & 0x7FFFFFFF;
            bkt = bkt % 4;
            List<Integer> g = out.get(bkt);
            if (g == null) {
                g = new ArrayList<>();
                out.put(bkt, g);
            }
            g.add(v ^ h3);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to a string of the same length with
     * every character between ' ' (32) and '_' (95). Output position i corresponds to input index
     * n-1-i. Because state carries over, the mapping is not a fixed per-character substitution.
     */
    public String foldToAscii(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597219;
        int h3 = reversed ^ 0x31265ae3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = ch & 31;
            int t = h3 + (Integer.rotateLeft(h, shift) - Integer.rotateLeft(h2, h3 & 31));
            for (int j = 0; j < 2; j++) {
                if (h * j == t) {
                    h -= Integer.rotateRight(h2, shift);
                } else {
                    t = (h2 | h2) ^ h2 & 0x2db;
                }
            }
            int u = h + ((h + h) * 69 ^ h << (t & 31));
            // u ^ (u - u) is u, so h becomes u; likewise h3 = t ^ (h - h) below becomes t.
            h = u ^ u - u;
            h2 -= h * h + (ch + t);
            h3 = t ^ h - h;
            int code = (Integer.rotateLeft(h2, 10) + h3 ^ h) & 63;
            // code is in 0..63, so code + 32 spans 32..95; for example, code 33 gives 'A' (65).
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Digests the first 32 longs into one long. Each element is folded to an int by XORing its
     * halves, so 0x0000000100000002L gives 3. That int is used only in the first branch, as the
     * shift distance vi & 31.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597555;
        int h3 = reversed ^ 0x31265c33;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int vi = (int) (v ^ (v >>> 32));
            h = (h2 + h2) * 929;
            int t;
            if (h3 - h > h2) {
                h2 ^= (Integer.lowestOneBit(h2) ^ h2) + (h << (vi & 31));
                t = (seed ^ h3) - (h + h3);
            } else {
                t = Integer.rotateLeft(h2, seed & 31);
            }
            int u = h3 + t;
            if ((h ^ h2) < h) {
                u ^= h - h2 ^ (u + h2) * 547;
            } else {
                h -= u + h + Integer.rotateRight(h, seed & 31);
            }
            int w = u - (h - h);
            int z = h2 + (h2 - h2);
            h3 = w - (w ^ z);
            h2 = z + ((Integer.lowestOneBit(z) ^ h3) - h3 * z);
        }
        // The high half is rotateLeft(h2, 20) ^ h ^ h3 and the low half is h2 read as unsigned.
        return ((long) (Integer.rotateLeft(h2, 20) ^ h ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Rewrites keys like prefixMapKeys, but the suffix also depends on each key's hashCode. The
     * hash is taken after String.valueOf, so a null key hashes as "null". State carries across
     * entries, so reordering the input map changes the suffixes.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int h2 = 824597908;
        int h3 = bits ^ 0x31265d94;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int khash = k.hashCode();
            int shift = h & 31;
            int t;
            if (Integer.rotateLeft(h2, shift) == h) {
                h3 -= (h2 >>> (seed & 31)) - (Integer.reverseBytes(h) ^ h2);
                t = h2 + (h2 + h2);
            } else {
                int u = Integer.bitCount(seed) ^ h2;
                t = h2 ^ (Integer.rotateRight(h3, shift) ^ u);
            }
            int w = t ^ t - h;
            switch ((w + seed) * 57 & 3) {
            case 0:
                h3 ^= seed * w;
                break;
            case 1:
                h = h3 + khash;
                break;
            case 2:
                h = h - h + (h + w);
                break;
            case 3:
                h3 -= Integer.lowestOneBit(seed) ^ h3;
                break;
            default:
                h3 += h + khash;
                break;
            }
            h3 += w ^ khash;
            h2 = w + (Integer.lowestOneBit(khash) ^ w);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 30) + h3 ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Works like gcdCombine: Euclid runs on |a| + (w & 0xFF) + 1 and |b| + (h2 & 0xFF) + 1. Both
     * are at least 1, so u ends as their gcd, at least 1, before a seeded mask is XORed in.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int h = (Integer.reverse(x) ^ 0x31265db2) + (Integer.bitCount(seed) ^ x);
        int t = h - 824597938 * h;
        int h2 = 0x31265db2 ^ 824597938 + x;
        int w = x + ((t | a) ^ t & 0x1e3);
        for (int k = 0; k < 4; k++) {
            w ^= (h2 + w) * 329;
        }
        // euclid on transformed values
        long u = Math.abs((long) a) + (w & 0xFF) + 1L;
        long v = Math.abs((long) b) + (h2 & 0xFF) + 1L;
        // For u = 9 and v = 6 the pairs go (6, 3), (3, 0), leaving u = 3.
        while (v != 0) {
            long r = u % v;
            u = v;
            v = r;
        }
        // Parsed as u ^ (w ^ (rotateLeft(h2, 9) - t)); the int mask is sign-extended to long
        // before the XOR.
        return u ^ (w ^ Integer.rotateLeft(h2, 9) - t);
    }

    /**
     * Generates min(max(n, 0), 64) longs, so n at or below 0 returns an empty list and n = 100
     * returns 64. Since n also enters the start state through seed ^ n, the sequence for n = 5
     * need not be a prefix of the one for n = 6.
     */
    public List<Long> longSequence(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597609;
        int h3 = reversed ^ 0x31265c69;
        List<Long> s = new ArrayList<>();
        int m = Math.max(0, n);
        if (m > 64) {
            m = 64;
        }
        for (int i = 0; i < m; i++) {
            int t = h - (Integer.rotateLeft(h2, seed & 31) - (h >> (h & 31)));
            h2 += Integer.bitCount(i) ^ h3 ^ h3 * h3;
            // Rotating by 0 returns h3 unchanged, so this tests h3 == 20.
            if (Integer.rotateRight(h3, 0) == 20) {
                h2 ^= (h2 + h3) * 543 + (t >> (h2 & 31));
            } else {
                t += seed + h3 ^ (t + seed) * 293;
            }
            {
                int k = 2;
                while (k-- > 0) {
                    if ((Integer.lowestOneBit(h3) ^ h2) == h2) {
                        h2 += (h3 >>> (h3 & 31)) + (Integer.highestOneBit(h3) ^ t);
                    } else {
                        h3 -= (h3 + h3) * 673 + seed * h2;
                    }
                }
            }
            int u = t ^ h2 + h3;
            h = u ^ Integer.highestOneBit(u);
            // Packs the state into a long: the high half is (rotateLeft(h2, 13) - h3) ^ h and the
            // low half is h2 read as unsigned.
            long hi = ((long) (Integer.rotateLeft(h2, 13) - h3 ^ h) << 32) ^ (h2 & 0xFFFFFFFFL);
            s.add(hi);
        }
        return s;
    }

    /**
     * Counts the first 64 characters into nine weighted bins, like charHistogram but with its own
     * mixing chain.
     */
    public int[] charCounts9(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597901;
        int h3 = reversed ^ 0x31265d8d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h2 ^= ch * h3;
            // h2 - h2 is 0, so h3 keeps its starting value. Every character therefore adds the
            // same weight (h3 & 3) + 1 in one call, and the total is n times that weight.
            h3 += h2 - h2;
            h = (h | h3) ^ h3 & 0x22e;
            if (h2 + seed > h3) {
                h = (h2 >>> (h2 & 31)) - seed * h2;
            } else {
                h2 ^= h;
            }
            int t = Integer.rotateLeft(h2, 17) ^ h ^ h3;
            cnt[(t & Integer.MAX_VALUE) % 9] += (h3 & 3) + 1;
        }
        return cnt;
    }

    /**
     * XOR-accumulates one 64-bit term per element over the first 32 elements. outv[i] is the XOR
     * of terms 0..i, so outv[i] ^ outv[i-1] recovers term i.
     */
    public long[] cumulativeHashes(int[] data) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597649;
        int h3 = reversed ^ 0x31265c91;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] outv = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h3 - ((h3 | h) ^ h3 & 0x16a);
            int k = 3;
            while (k-- > 0) {
                // k is decremented before the body runs, so the body sees 2, 1 and 0. With k = 0
                // the test h2 * 0 <= 0 holds, so the last round always adds to h2.
                if (h2 * k <= k) {
                    h2 += Integer.rotateRight(h, v & 31);
                } else {
                    int p = h2 * h;
                    t ^= p - p;
                }
            }
            h -= (v + h) * 795 ^ h2 + h;
            for (int j = 0; j < 3; j++) {
                if ((h2 ^ h) <= h2) {
                    h2 += (t + h) * 35;
                } else {
                    t = h2 >> (j & 31);
                }
            }
            h3 = t * h ^ (t ^ h) ^ h2;
            acc ^= ((long) (Integer.rotateLeft(h2, 24) ^ h ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
            outv[i] = acc;
        }
        return outv;
    }

    /**
     * Uses the same length rule as longSequence, min(max(n, 0), 64) entries, with n folded into
     * the start state through seed ^ n.
     */
    public List<Long> hashSequence(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int h2 = 824597464;
        int h3 = reversed ^ 0x31265bd8;
        List<Long> s = new ArrayList<>();
        int m = Math.max(0, n);
        if (m > 64) {
            m = 64;
        }
        // iterative PRNG-like sequence
        for (int i = 0; i < m; i++) {
            int t = h3 ^ h << (h3 & 31);
            h2 = (t << (h2 & 31)) - (h ^ t);
            // t - (t - t) is t, so h3 simply takes t.
            h3 = t - (t - t);
            int k = 3;
            while (k-- > 0) {
                if (((h + h3) * 7) != 18) {
                    h = (h ^ h3) - (h3 << (h & 31));
                } else {
                    h2 -= h;
                }
            }
            if ((h3 + h2) * 947 < 14) {
                h3 ^= h3 << (h & 31);
                h += (Integer.lowestOneBit(seed) ^ h2) + (h3 - h);
            } else {
                h2 -= (h + h3) * 371 + (h2 >> (h & 31));
            }
            // The high half is (rotateLeft(h2, 28) + h3) ^ h and the low half is h2 read as
            // unsigned.
            long full = ((long) (Integer.rotateLeft(h2, 28) + h3 ^ h) << 32) ^ (h2 & 0xFFFFFFFFL);
            s.add(full);
        }
        return s;
    }

    /**
     * Like findMatchIndex, this compares target with a mixed value rather than data[i], and
     * returns the last matching index among the first 32 elements or -1. Here v steers the first
     * branch and the final shift of h2.
     */
    public int findIndexOf(int[] data, int target) {
        int h = seed;
        h = h ^ target;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597544;
        int h3 = reversed ^ 0x31265c28;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int shift = h & 31;
            int t;
            // h2 << shift can carry bits into the sign position, so this signed comparison with v
            // can flip for large h2.
            if (h2 << shift >= v) {
                t = h - ((h3 + h2) * 165 + Integer.rotateLeft(h2, shift));
                h3 = (t + h2) * 407;
            } else {
                t = h + (Integer.highestOneBit(h) ^ h3);
            }
            h = Integer.rotateLeft(h2, t & 31);
            h3 ^= h - h3;
            {
                int k = 3;
                while (k-- > 0) {
                    h2 -= h2 * h3 + ((h2 | h3) ^ h2 & 0x163);
                    h ^= (h3 + h) * 615;
                }
            }
            h2 += h2 >> (v & 31);
            if ((Integer.rotateLeft(h2, 28) ^ h ^ h3) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Rewrites keys like prefixMapKeysHashed. Here the key's hash sets a rotation distance for h2,
     * and state carries across entries in iteration order.
     */
    public Map<String, String> prefixMapKeysSalted(Map<String, String> in, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h2 = 824597831;
        int h3 = reversed ^ 0x31265d47;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int khash = k.hashCode();
            h3 += (h | h) ^ h & 0x226;
            int t = h2 ^ (h2 + h) * 931;
            int u = t ^ Integer.rotateRight(t, seed & 31);
            h2 = u + Integer.rotateLeft(u, khash & 31);
            // h3 ^ h3 is 0, so the first branch runs only while h is negative.
            if ((h3 ^ h3) > h) {
                h2 = h2 + ((seed ^ h3) - Integer.rotateRight(h3, h3 & 31)) + (Integer.reverse(khash) ^ h);
            } else {
                h ^= Integer.rotateRight(h2, h2 & 31);
            }
            h -= h3 - h;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 10) ^ h ^ h3), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, so the output has the capped length. Each
     * output depends on v and on state carried from earlier elements, so equal inputs at different
     * positions can give different outputs.
     */
    public int[] transformInts(int[] in) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597317;
        int h3 = reversed ^ 0x31265b45;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] outv = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h - (Integer.lowestOneBit(h) ^ h2);
            int shift = h3 & 31;
            // An arithmetic shift keeps the sign, so h is -1 whenever t is negative and shift is
            // 31.
            h = t >> shift;
            int u = h2 ^ h * v - h3 * h3;
            if ((u ^ seed) == 24) {
                h += h3 << (seed & 31) ^ (Integer.bitCount(h3) ^ h);
                u = (h ^ v) + (Integer.lowestOneBit(v) ^ h3);
            } else {
                h3 ^= u >> shift ^ h - h3;
            }
            int w = u ^ (Integer.reverseBytes(v) ^ h);
            if (h3 << (h & 31) == w) {
                h2 = w ^ (v + h) * 755;
            } else {
                h2 = w + (w + h3) * 467;
            }
            int res = Integer.rotateLeft(h2, 15) + h3 ^ h;
            outv[i] = res;
        }
        return outv;
    }

    /**
     * Buckets the first 32 elements, in forward order, into keys 0..10 of a map ordered by first
     * hit. Each list stores v ^ h3 with the h3 updated for that element.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] data) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824598005;
        int h3 = reversed ^ 0x31265df5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h2 += h ^ h2;
            h3 = h3 + ((h2 | h) ^ h2 & 0x53) - (Integer.rotateRight(h, v & 31) ^ seed * h2);
            for (int k = 2; k-- > 0;) {
                // h * h2 can wrap around, and each of the two rounds rechecks the condition with
                // the updated h.
                if (h * h2 >= h2) {
                    h -= ((seed | h) ^ h & 0xdc) - (h3 - h2);
                } else {
                    h3 += seed + h;
                }
            }
            int bkt = (Integer.rotateLeft(h2, 18) - h3 ^ h) & 0x7FFFFFFF;
            bkt = bkt % 11;
            List<Integer> g = out.get(bkt);
            if (g == null) {
                g = new ArrayList<>();
                out.put(bkt, g);
            }
            g.add(v ^ h3);
        }
        return out;
    }

    /**
     * Seeded finalizer on x. In each of three rounds, the unsigned shift h >>> (seed & 31) is
     * compared with the round index to choose whether h2 or h is updated.
     */
    public int finalizeInt(int x) {
        int reversed = Integer.reverseBytes(seed ^ x);
        int h = 824597428;
        int h2 = reversed ^ 0x31265bb4;
        int t = (824597428 >> (h2 & 31)) + (Integer.lowestOneBit(x) ^ h2);
        // t cancels out, so mix = 824597428 + 824597428 + x = 1649194856 + x with wraparound; x =
        // 1 gives 1649194857.
        int mix = t + (824597428 - t + (824597428 + x));
        for (int i = 0; i < 3; i++) {
            if (h >>> (seed & 31) > i) {
                h2 += (mix ^ h) - (seed + h2) * 777;
            } else {
                h = mix ^ i ^ h2 - mix;
            }
        }
        // Parsed as mix ^ (rotateLeft(h, 26) - (((x + h) * 763) ^ h2)).
        return mix ^ Integer.rotateLeft(h, 26) - ((x + h) * 763 ^ h2);
    }

    /**
     * Rewrites keys like prefixMapKeysHashed, with a switch on a two-bit selector drawn from h2
     * and seed. The key's hash enters the state only when the selector is 3, and state carries
     * across entries in iteration order.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> in, String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int h2 = 824597551;
        int h3 = reversed ^ 0x31265c2f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int khash = k.hashCode();
            int t = h2 ^ Integer.lowestOneBit(h3);
            h3 ^= t + t;
            int u = t - ((h | h) ^ h & 0x32d);
            h2 = u - ((u | u) ^ u & 0x194 ^ h - h3);
            switch (((h2 | seed) ^ h2 & 0xd) & 3) {
            case 0:
                h ^= (h3 + seed) * 59 ^ h3 - seed;
                break;
            case 1:
                h -= (seed + h) * 29;
                break;
            case 2:
                h2 -= h + h - (Integer.highestOneBit(seed) ^ h3);
                break;
            case 3:
                h3 ^= Integer.rotateRight(h, khash & 31);
                break;
            default:
                h ^= h3 >>> (h3 & 31);
                break;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 22) + h3 ^ h), String.valueOf(en.getValue()));
        }
        return out;
    }
}
