package hash111;

import app.hash135.ValueMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class mixing18 {

    /**
     * Every method reads seed, and it is public and non-final, so assigning it changes every later
     * result of this instance.
     */
    public int seed = 681395;
    public final long salt;

    public mixing18() {
        salt = 116420150L;
    }

    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x6f06e9e;
        int c = Integer.rotateLeft(a, x & 0x1f) - Integer.MIN_VALUE ^ 0x6f06e9e;
        int d = a - (seed + c);
        for (int i = 0; i < 2; i++) {
            c -= d * c;
        }
        // Operator precedence: + binds tighter than ^, so this is rotateLeft(c, 10) ^ d ^ (b + (c
        // ^ b)). The same forms throughout the class parse this way, and & also binds tighter than
        // ^.
        return Integer.rotateLeft(c, 10) ^ d ^ b + (c ^ b);
    }

    public Map<Integer, List<Integer>> groupIntsByMod9(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f06ff3;
        int h3 = 116420595;
        // Null counts as empty and only the first 32 elements are used. The same caps recur
        // throughout: 32 for arrays, 64 for strings and 16 by 16 for matrices.
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap yields buckets in ascending key order. A bucket exists only if some value landed
        // in it, so an empty input gives an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Elements are visited from last to first, so each bucket list holds values in reverse
            // input order.
            int v = values[len - 1 - i];
            // Java masks int shift distances to five bits anyway; the & 0x1f makes the 0..31 range
            // explicit.
            h2 -= h1 << (h2 & 0x1f);
            int rot = Integer.rotateLeft(h2, h3 & 0x1f);
            int next = h3 ^ Integer.reverseBytes(h2) ^ rot;
            if (((h2 | next) ^ h2 & 0x1bd) != 19) {
                h3 = next ^ Integer.rotateLeft(h2, next & 0x1f) - (next + h1) * 313;
                h2 += h2 >> (seed & 0x1f) ^ h3 - seed;
            } else {
                h3 = next + (Integer.rotateLeft(h2, h1 & 0x1f) ^ ((h1 | h1) ^ h1 & 0x264));
            }
            int t = h1 ^ (Integer.reverse(h1) ^ h1);
            h1 = t + (t + h3 + ((h3 | v) ^ h3 & 0x57));
            // Java's % keeps the sign of the dividend, so the sign bit is cleared first and the
            // bucket is always 0..8. Example: -7 & 0x7FFFFFFF = 2147483641, and 2147483641 % 9 =
            // 4, where -7 % 9 would be -7.
            int bucket = ((Integer.rotateLeft(h3, 6) + h2 ^ h1) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stored values are v XOR h2, not the raw inputs.
            list.add(v ^ h2);
        }
        return map;
    }

    public List<String> splitChunks(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f07122;
        // A null text acts as empty and yields an empty list. Only the first 64 characters are
        // read, last to first, so joining the chunks gives them reversed; "abc" joins to "cba".
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            h1 -= Integer.lowestOneBit(h2) ^ h2;
            int shift = c & 0x1f;
            Integer.rotateRight(h2, shift);
            int h3 = 116420898 >> (seed & 0x1f);
            if (h3 >> (seed & 0x1f) == 116420898) {
                h2 = (h3 | h1) ^ h3 & 0x119 ^ h3 >> shift;
                h1 *= 116420898;
            } else {
                int sum = h1 + c;
                h2 = h3 ^ sum * 619 - sum;
            }
            sb.append((char) c);
            if (((Integer.rotateLeft(116420898, 16) - h2 ^ h1) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing chunk is added only when non-empty, so no returned chunk is ever empty.
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    public long hashIntMatrix(int[][] matrix) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f0719b;
        int h3 = 116421019;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching the state; rows and columns past 16 are
            // ignored.
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int mixed = h1 ^ h1 * h2 + (h1 + h1) * 363;
                int tmp = h3 - (h2 - seed);
                h1 = mixed + (h2 * mixed + (seed + tmp));
                for (int k = 0; k < 4; k++) {
                    if ((h1 ^ h2) != h1) {
                        tmp ^= Integer.rotateLeft(h2, seed & 0x1f);
                    } else {
                        h1 += (h1 + tmp) * 645 - (h1 - tmp);
                    }
                }
                h3 = tmp ^ (v ^ tmp);
                for (int k = 0; k < 3; k++) {
                    h3 += (h2 >>> (seed & 0x1f)) + (Integer.bitCount(h2) ^ h3);
                }
            }
        }
        // Masking h3 to its unsigned 32 bits stops sign extension. Without it, h3 = -1 would
        // become 0xFFFFFFFFFFFFFFFF and invert the whole high word instead of filling only the low
        // word.
        return ((long) (Integer.rotateLeft(h3, 5) ^ h1 ^ h2) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    public int scrambleInt(int x) {
        int a = Integer.reverseBytes(seed ^ x) ^ 0x6f06ff2;
        int b = (Integer.highestOneBit(a) ^ 0x6f06ff2 ^ 116420594 + x) - ((116420594 >> (seed & 0x1f)) + (x + a) * 375);
        int c = 116420594 - (116419968 - (Integer.reverseBytes(b) ^ b));
        int d = b + (c >> (seed & 0x1f));
        for (int i = 0; i < 4; i++) {
            c ^= seed * d - (c - a);
            d ^= (c | d) ^ c & 0x190;
        }
        int e = d - seed ^ a;
        return d ^ Integer.rotateLeft(c, 20) - e;
    }

    public int[] charWeights3(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f06f63;
        int h3 = 116420451;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            t.charAt(i);
            h1 ^= h1 - h2 - (Integer.lowestOneBit(h3) ^ h2);
            int diff = h3 - h1;
            int m = h2 + (h3 * h1 + diff);
            h2 = m - (h1 * m ^ h1 << (h1 & 0x1f)) ^ (seed + h3) * 145;
            h3 += diff;
            // The same sign mask keeps the index in 0..2. Each character adds a weight of 1..4, so
            // the three counters sum to between len and 4 * len, e.g. 10..40 for ten characters.
            out[((Integer.rotateLeft(h3, 28) + h2 ^ h1) & 0x7FFFFFFF) % 3] += (h2 & 3) + 1;
        }
        return out;
    }

    public int[] transformInts(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f06fa9;
        int h3 = 116420521;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = h1 + (h1 * h3 + h1 * v);
            for (int j = 0; j < 3; j++) {
                if (mixed << (h3 & 0x1f) != 11) {
                    mixed += (Integer.reverse(h3) ^ h3) - (h2 >>> (seed & 0x1f));
                } else {
                    h3 = seed + mixed;
                }
            }
            switch (h2 + h2 & 3) {
                case 0:  h2 += h2 + mixed;      break;
                case 1:  h2 += (seed | h3) ^ h3 & 0x3b8;   break;
                default: h3 ^= (seed + h2) * 933;    break;
            }
            h1 = mixed + (Integer.rotateRight(mixed, mixed & 0x1f) + ((h2 | h3) ^ h2 & 0x12));
            int t = Integer.rotateRight(h3, h2 & 0x1f) ^ (Integer.reverse(h2) ^ h1);
            // t - (t - v) equals v even when the subtraction wraps, so h3 takes the input value
            // here.
            h3 = t - (t - v);
            out[i] = Integer.rotateLeft(h3, 17) - h2 ^ h1;
        }
        return out;
    }

    public double[] scaleDoubles(double xs[]) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f06eba;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, so inputs that differ only in
            // sign, exponent or upper mantissa bits give the same v.
            int v = (int) Double.doubleToLongBits(xs[i]);
            int m = h1 ^ 116420282 - v;
            h2 -= (h2 | h2) ^ h2 & 0x8f ^ (0x6f06eba ^ m);
            h1 = m - (h2 + h2);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(116420282, h1 & 0x1f) >= 116420282) {
                    h1 ^= Integer.lowestOneBit(v) ^ h1 ^ ((h2 | 0x6f06eba) ^ h2 & 0x33d);
                } else {
                    h2 += Integer.lowestOneBit(j) ^ h1;
                }
            }
            // The factor is a 7-bit value plus one, so it lies in 1..128; a masked value of 0x7f
            // gives 128.
            out[i] = xs[i] * (((Integer.rotateLeft(116420282, 3) - h2 ^ h1) & 0x7f) + 1.0);
            // Casting h2 to double before Math.abs makes Integer.MIN_VALUE 2147483648.0 rather
            // than a negative int, and the +1.0 keeps the divisor at least 1. NaN stays NaN and
            // infinities stay infinite.
            out[i] /= (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int findMixedIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = Integer.reverse(h1) ^ 0x6f06f39;
        int h3 = 116420409;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // best starts at -1 and is overwritten by each later match, so the last matching index
        // wins; -1 means no match or a null or empty array.
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h2 ^ (h3 + h2) * 651;
            int n = h3 ^ ((m | h3) ^ m & 0x1a7 ^ m >>> (seed & 0x1f));
            h2 = m - m - (m + n) * 987;
            h3 = n ^ h1;
            for (int a = 0; a < 2; a++) {
                int t = h2 ^ h3 ^ Integer.rotateRight(h1, h2 & 0x1f);
                h2 = t - ((Integer.bitCount(t) ^ h3) + Integer.rotateRight(h1, h3 & 0x1f));
            }
            for (int a = 0; a < 4; a++) {
                if ((Integer.reverse(h1) ^ h1) != h3) h1 = h3 >>> (seed & 0x1f);
                else h1 += seed;
            }
            if ((Integer.rotateLeft(h3, 17) + h2 ^ h1) == target) best = i;
        }
        return best;
    }

    public long hashLongs(long[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07187;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // fold both halves of the long into one int
            int folded = (int) (v ^ v >>> 32);
            int m = h1 ^ (h2 ^ ((h1 | h2) ^ h1 & 0x379) + 116420999 * h1) + h1 - 116420999 * seed;
            int rot = Integer.rotateLeft(m, seed & 0x1f);
            h1 = Integer.rotateRight(m, seed & 0x1f) + (m + rot);
            int n = (rot | 0x6f07187) ^ rot & 0xef ^ rot;
            if (((n | n) ^ n & 0x1fa) != 116420999) {
                h1 = n ^ 0x6f07187 ^ (seed + n) * 515 ^ h1;
                h2 = n ^ (folded ^ 0x6f07187 ^ (Integer.highestOneBit(h1) ^ 0x6f07187));
            } else {
                h2 = n + (Integer.rotateRight(n, n & 0x1f) - (n + 116420999) * 27);
            }
        }
        return ((long) (Integer.rotateLeft(116420999, 9) ^ h1 ^ h2) << 32) ^ (116420999 & 0xFFFFFFFFL);
    }

    public int[] mixArray(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07201;
        int h3 = 116421121;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if ((h2 + h2) * 913 > 0) {
                h2 -= h1 * h3;
            } else {
                h3 -= h1 * h3 + (h1 + h2);
            }
            h1 = (seed + h3) * 217;
            h2 ^= (v ^ h2) + (h2 ^ h1);
            out[i] = Integer.rotateLeft(h3, 3) + h2 ^ h1;
        }
        return out;
    }

    public long[] cumulativeLongs(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f0700c;
        int h3 = 116420620;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h3 + h2 * h1;
            int[] rots = {h1 - h2, Integer.rotateLeft(h2, h2 & 0x1f)};
            for (int j = 0; j < 2; j++) {
                h1 = Integer.rotateLeft(h1, rots[j] & 0x1f);
            }
            int n = m ^ (h1 + m) * 187 + (h2 + seed);
            h2 = (h2 ^ h1) + seed * n;
            h3 = n ^ h2 * h1;
            // The subtraction wraps silently on long overflow. Each out[i] is the running total
            // through element i.
            sum -= (long) (Integer.rotateLeft(h3, 21) + h2 ^ h1) << 32 ^ (h3 & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    public int mixBits(int x) {
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int c = 0x6f06ec8 ^ bits;
        int shift = a & 0x1f;
        if (Integer.rotateRight(a, shift) < 0) {
            bits = a - c ^ 0xde0dd90;
        }
        int d = a + (bits >> shift);
        int e = Integer.bitCount(x) ^ bits ^ bits;
        int f = e - (e ^ e);
        int result;
        if (c + f < 29) {
            int g = d - (d + seed) * 791;
            result = g ^ g - seed;
        } else {
            result = d - (d ^ c ^ ((seed | f) ^ f & 0x9b));
        }
        return Integer.rotateLeft(f, 8) - c ^ result;
    }

    public int combineInts(int a, int b) {
        int h1 = Integer.reverseBytes(b ^ a ^ seed) ^ 0x6f06f69;
        int h2 = a + h1;
        int h3 = -1233246662 - (Integer.highestOneBit(seed) ^ (h1 + 116420457) * 287 + (h2 * 867 - h2 * 223)) + (h1 - h1);
        int h4 = (0x6f06f69 ^ h3) - (h1 - (h1 * h3 ^ h1 << (seed & 0x1f)) - h3) ^ 0x6f06f69;
        int h5 = h4 >>> (h3 & 0x1f) ^ (h3 ^ h3);
        for (int i = 0; i < 4; i++) {
            if (h5 - h4 == i) {
                int t = Integer.bitCount(seed) ^ h4;
                h4 = Integer.bitCount(h4) ^ h5 ^ t;
            } else {
                h3 += ((h5 | h3) ^ h5 & 0x1a9) - Integer.rotateLeft(h4, h5 & 0x1f);
            }
        }
        return Integer.rotateLeft(h4, 25) - h5 ^ h3;
    }

    public int findLastMatch(int[] values, int target) {
        int h1 = 116420951;
        int h2 = Integer.reverse(seed ^ target) ^ 0x6f07157;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // The last matching index wins; -1 is returned when nothing matches or values is null or
        // empty.
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h2 - ((seed | h2) ^ h2 & 0x395);
            Integer.rotateLeft(m, m & 0x1f);
            int sum = seed + m;
            int x = v ^ m;
            int diff = sum - x;
            h1 += (diff ^ m) + x;
            int spread = Integer.highestOneBit(diff) ^ diff;
            for (int a = 0; a < 3; a++) {
                m += m + seed;
                spread ^= Integer.rotateLeft(spread, seed & 0x1f);
            }
            h2 = m - (Integer.bitCount(seed) ^ h1);
            if ((h2 << (h2 & 0x1f) ^ Integer.rotateLeft(h1, 31) + h2) == target) best = i;
        }
        return best;
    }

    public List<Long> generateLongSeq(int seedStart) {
        int h1 = seed ^ seedStart;
        int h2 = Integer.reverse(h1) ^ 0x6f0701f;
        int h3 = 116420639;
        List<Long> out = new ArrayList<Long>();
        // The count is seedStart clamped to 0..64, so a negative value gives an empty list and 100
        // gives 64 elements. v counts down from len - 1 to 0.
        int len = Math.min(64, Math.max(0, seedStart));
        for (int i = 0; i < len; i++) {
            int v = len - 1 - i;
            int shift = v & 0x1f;
            int m = h2 + ((h1 >> (h1 & 0x1f)) + Integer.rotateLeft(h3, shift));
            int n = h1 + (m - h1);
            h2 = m ^ ((m | n) ^ m & 3) + ((m | h3) ^ m & 0x166);
            if (h2 + h2 == h2) {
                n = (Integer.reverseBytes(seed) ^ h3) + (h2 << shift);
            } else {
                h2 = h3 + v;
            }
            h1 = n ^ (n ^ v) - (v + h3);
            h3 += h1 * h3 - (h3 ^ h3);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h3, 9) ^ h1 ^ h2) << 32 ^ (h3 & 0xFFFFFFFFL)));
        }
        return out;
    }

    public long hashLongMatrix(int[][] matrix) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f06f5f;
        int h3 = 116420447;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped, and at most 16 rows and 16 columns are read.
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Within each row the columns are read right to left.
                int v = matrix[r][cols - 1 - c];
                switch (h2 + seed & 3) {
                    case 0:  h1 -= h1 + seed - (Integer.reverseBytes(seed) ^ h3);   break;
                    case 1:  h3 += Integer.highestOneBit(h3) ^ h1;   break;
                    default: h1 = h3 << (h1 & 0x1f);    break;
                }
                int shift = h1 & 0x1f;
                int m = h3 << shift ^ h2 + seed;
                int n = m - m * h2;
                h3 = n << shift ^ ((n | n) ^ n & 0x291);
                if ((h3 + h3) * 489 == h1) {
                    h3 ^= (seed + h3) * 389 + (h3 >> shift);
                } else {
                    h2 = (h2 & 0xe0 ^ (seed | h2)) + (h3 + h1);
                }
                h2 -= (h2 ^ h3) - (h3 - v);
            }
        }
        return (long) (Integer.rotateLeft(h3, 11) + h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
    }

    public String[] splitToArray(String text) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int h3 = 116420770;
        for (int i = 0; i < len; i++) {
            // Characters are read last to first, so the joined pieces are the first 64 characters
            // reversed.
            char c = t.charAt(len - 1 - i);
            int[] mods = new int[3];
            int m = h3 - seed * h3;
            int tmp = m & 0x1f;
            int rot = Integer.rotateLeft(h1, tmp);
            h3 = m + (Integer.rotateRight(m, tmp) ^ m + rot);
            mods[0] = h3 - h3;
            mods[1] = (seed + h3) * 475;
            mods[2] = Integer.reverseBytes(h3) ^ h1;
            for (int j = 0; j < 3; j++) {
                h3 -= h3 >>> (mods[j] & 0x1f);
            }
            sb.append((char) c);
            if (((Integer.rotateLeft(h3, 7) + rot ^ h1) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // No empty piece is ever added; empty or null text gives an empty array.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    public String scrambleString(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f070de;
        int h3 = 116420830;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            h1 -= ((h2 | h3) ^ h2 & 0x2fa) + (Integer.reverse(c) ^ h1);
            if (h3 - seed <= h1) h3 = h1 - h2;
            else h1 -= Integer.rotateRight(h3, c & 0x1f);
            int[] mods = {h3 - seed, Integer.rotateRight(h2, h3 & 0x1f), (h2 | h2) ^ h2 & 0x19a, (h1 | h2) ^ h1 & 0x28};
            for (int i2 = 0; i2 < 4; i2++) {
                h3 -= h3 - mods[i2];
            }
            int shift = h1 & 0x1f;
            h2 -= Integer.rotateLeft(h3, shift);
            h3 -= c ^ h3 ^ h3 >>> shift;
            // Each output char is a 6-bit value plus 32, so it lies in 32..95, space through '_'.
            // There is one char per input char, produced back to front.
            sb.append((char) (((Integer.rotateLeft(h3, 9) - h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public String encodeString(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f07187;
        int h3 = 116420999;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            for (int i2 = 0; i2 < 1; i2++) {
                if (Integer.rotateLeft(h2, h1 & 0x1f) == 19) h3 = (h3 + seed) * 133 ^ (h2 + c) * 91;
                else h2 += h1 - seed;
            }
            h3 ^= h2;
            h2 ^= (c + h2) * 333 + (h1 ^ h1);
            h1 -= (h2 << (seed & 0x1f)) - (h2 >> (h3 & 0x1f));
            // Output chars lie in 32..95 as in scrambleString, but the text is read front to back.
            sb.append((char) (((Integer.rotateLeft(h3, 19) - h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f0708a;
        int h3 = 116420746;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; a null prefix acts as empty.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is treated the
            // same way. Entries keep the input map's iteration order.
            String key = String.valueOf(e.getKey());
            int v = key.hashCode();
            int shifted = h3 << (h2 & 0x1f);
            switch (shifted * h1 & 3) {
                case 0:  break;
                case 1:  h1 -= (h3 + h3) * 413 - (Integer.lowestOneBit(v) ^ h3);   break;
                case 2:  h3 = h3 + seed + (shifted ^ h1);    break;
                default: h3 ^= Integer.bitCount(h1) ^ h3 ^ (Integer.bitCount(v) ^ h1);    break;
            }
            Integer.rotateLeft(h3, h3 & 0x1f);
            int m = h1 * h1 ^ h3 + seed;
            h3 = Integer.rotateLeft(h3, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ h1);
            for (int i = 0; i < 1; i++) {
                if (((h1 | seed) ^ h1 & 0x250) <= h1) h1 += m >>> (seed & 0x1f);
                else h1 -= h3 + i + (m >>> (h3 & 0x1f));
            }
            h2 = m ^ m ^ m - seed;
            // Integer.toHexString gives lowercase hex with no leading zeros, 1 to 8 characters. If
            // two entries end up with the same key, the later value replaces the earlier one but
            // keeps its first position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h3, 11) + h2 ^ h1), String.valueOf(e.getValue()));
        }
        return out;
    }

    public String[] splitWords(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f0716f;
        int h3 = 116420975;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read last to first, so the joined words are the first 64 characters
            // reversed.
            char c = t.charAt(len - 1 - i);
            for (int i2 = 2; i2 > 0; i2--) {
                h2 += (Integer.reverseBytes(h2) ^ h2) - h1 * c;
                h1 ^= h2 - i2 + ((h3 | h3) ^ h3 & 0xc8);
            }
            int m = seed ^ h2;
            int shift = c & 0x1f;
            h3 = m + (h2 << shift);
            h2 = Integer.rotateRight(h1, shift);
            sb.append((char) c);
            if (((Integer.rotateLeft(h3, 6) + h2 ^ h1) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    public long hashLongArray(long[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f070d0;
        int h3 = 116420816;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are visited from last to first.
            long v = values[len - 1 - i];
            // Folding XORs the high word into the low word, so both halves of the long affect the
            // hash.
            int folded = (int) (v ^ v >>> 32);
            h3 -= h2 + h2 - (h3 + folded) * 565;
            int m = h1 ^ h3 - seed - (seed + h1) * 703;
            h1 = m ^ h3 - m;
            for (int s = 0; s < 2; s++) {
                h1 ^= h2 * folded;
                h3 -= Integer.highestOneBit(h1) ^ h3;
            }
        }
        return (long) (Integer.rotateLeft(h3, 24) - h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
    }

    public int[] sortInts(int[] values, boolean descending) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f0715e;
        int h3 = 116420958;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Only the low five bits of each input element reach the mix, so out holds mixed
            // values rather than the inputs, and the sort below orders those.
            int shift = values[i] & 0x1f;
            h2 = (h3 >> shift) + (h2 ^ (h1 + h2) * 583 ^ h1);
            h3 += h1 ^ h1;
            for (int s = 2; s >= 0; s--) {
                h3 -= (Integer.highestOneBit(h3) ^ h2) + (h2 + h2) * 655;
                h2 = h3 + s;
            }
            for (int m = 0; m < 4; m++) {
                h1 += Integer.rotateRight(h1, shift) + (h2 + h1) * 879;
                h2 = h1 * h3;
            }
            out[i] = Integer.rotateLeft(h3, 7) + h2 ^ h1;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The comparisons are strict, so an equal later value never replaces the current
                // pick; descending flips the comparison. With at most 32 entries the quadratic
                // scan stays small.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public long gcdWithMix(int a, int b) {
        int[] mods = new int[4];
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f06eec;
        mods[0] = Integer.reverseBytes(seed) ^ h2;
        mods[1] = h1 >>> (h1 & 0x1f);
        mods[2] = h1 << (h2 & 0x1f);
        mods[3] = h1 ^ 0x6f06eec;
        for (int i = 0; i < 4; i++) {
            h1 = Integer.reverseBytes(mods[i]) ^ 0x6f06eec;
        }
        int h3 = 116420332 + ((h2 | h1) ^ h2 & 0x34 ^ h1 * a);
        int h4;
        if (h2 - h3 != h3) {
            h4 = h3 - (h2 ^ h3);
        } else {
            h4 = h3 - ((h3 ^ h2) - h2 * h1);
        }
        int h5 = h4 - (h1 + h4);
        int h6 = h1 ^ h5;
        // Math.abs on the long avoids the int overflow where Math.abs(Integer.MIN_VALUE) stays
        // negative; as a long it becomes 2147483648. Adding the low byte of h1 plus one keeps a64
        // at least 1, so the loop below ends and the gcd is never zero. Example: a = 0 with (h1 &
        // 0xFF) = 0 gives a64 = 1.
        long a64 = Math.abs((long) a) + (h1 & 0xFF) + 1;
        // The same rule holds for b64, so both operands lie in 1..2147483904 and fit easily in a
        // long.
        long b64 = Math.abs((long) b) + (h5 & 0xFF) + 1;
        // Euclid's algorithm
        while (b64 != 0) {
            long t = a64 % b64;
            a64 = b64;
            b64 = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // all 32 high bits of the gcd.
        return a64 ^ (h1 ^ Integer.rotateLeft(h5, 3) + h6);
    }

    public long FindNumberSeemsSimilar(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07064;
        int h3 = h2 + ((h2 | h2) ^ h2 & 0x264);
        int h4 = h1 ^ (0x6f07064 ^ h3) + 116420644;
        int h5 = (h4 | h3) ^ h4 & 0x3d2 ^ h3 - seed;
        int h6 = h5 ^ (h3 >>> (h5 & 0x1f)) + (Integer.bitCount(h5) ^ h5);
        // As in gcdWithMix, the long abs plus the low byte plus one keeps both operands at least
        // 1, so Euclid terminates with a positive gcd.
        long a64 = Math.abs((long) a) + (h4 & 0xFF) + 1;
        long b64 = Math.abs((long) b) + (h6 & 0xFF) + 1;
        // Euclid's algorithm
        while (b64 != 0) {
            long t = a64 % b64;
            a64 = b64;
            b64 = t;
        }
        return a64 ^ (h4 ^ Integer.rotateLeft(h6, 28) + h3);
    }

    public long[] prefixLongSums(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f07106;
        int h3 = 116420870;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h3 - (h3 ^ h2);
            int n = h2 - (h1 * m ^ ((h2 | h1) ^ h2 & 0x64));
            for (int a = 0; a < 2; a++) {
                int shift = h1 & 0x1f;
                if (Integer.rotateLeft(m, shift) != m) n += seed * m + (n >> shift);
                else h1 -= Integer.reverseBytes(h1) ^ h1;
            }
            h3 = m + ((h1 + v) * 907 + Integer.rotateLeft(m, m & 0x1f));
            switch ((n ^ h3) & 3) {
                case 0:  h3 -= (n + h1) * 331 - (Integer.reverseBytes(n) ^ h1);   break;
                case 1:  h1 ^= h1 + n;   break;
                case 2:  h1 -= Integer.rotateLeft(h3, v & 0x1f);   break;
                case 3:  h1 -= h3 * h1;   break;
                default: h3 += n - h3 - (n >> (h3 & 0x1f));   break;
            }
            h2 = n - ((h3 + n) * 493 + Integer.rotateRight(h1, v & 0x1f));
            // The accumulator uses XOR, so out[i] is the XOR of every term through element i.
            acc ^= (long) (Integer.rotateLeft(h3, 23) - h2 ^ h1) << 32 ^ (h3 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public List<Long> generateLongSeq2(int n) {
        int h1 = seed ^ n;
        int h2 = 116420429;
        int h3 = Integer.reverse(h1) ^ 0x6f06f4d;
        List<Long> out = new ArrayList<Long>();
        // The count is n clamped to 0..64; t runs from len - 1 down to 0.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int[] add = new int[2];
            int t = len - 1 - i;
            h2 -= (h1 + t) * 857 + (h3 - (Integer.highestOneBit(h3) ^ h2)) * h1;
            h1 *= h2;
            h3 = h2 * seed;
            add[0] = h3 - seed;
            add[1] = Integer.lowestOneBit(t) ^ h1;
            for (int i2 = 0; i2 < 2; i2++) {
                h2 += Integer.reverseBytes(add[i2]) ^ h1;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 23) + h3 ^ h1) << 32 ^ (h2 & 0xFFFFFFFFL)));
        }
        return out;
    }

    public int finalizeInt(int x) {
        int a = new ValueMixer().mixInt(x);
        int b = seed ^ a;
        int d = 116420344;
        int e = Integer.bitCount(b) ^ 0x6f06ef8;
        int shift = b & 0x1f;
        int c = e - (Integer.rotateRight(116420344, shift) - e * b);
        for (int i = 0; i < 4; i++) {
            if ((Integer.reverseBytes(i) ^ d) >= d) d ^= d * seed + ((seed | c) ^ c & 0x2c9);
            else d += (b | c) ^ b & 0x29 ^ (b ^ c);
        }
        switch (d >>> shift & 3) {
            case 0:  c = d << (a & 0x1f);   break;
            case 1:  c += b - d;   break;
            case 2:  b ^= (seed + c) * 897;   break;
            default: c += (b ^ b) + Integer.rotateLeft(b, a & 0x1f);   break;
        }
        int f = c ^ b ^ c;
        int g = f ^ (d << (b & 0x1f)) + (Integer.highestOneBit(f) ^ f);
        return b ^ Integer.rotateLeft(d, 6) + g;
    }

    public long[] accumulateLongs(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f0718c;
        int h3 = 116421004;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h3 + Integer.rotateLeft(h3, v & 0x1f);
            int shift = h2 & 0x1f;
            Integer.rotateLeft(m, shift);
            Integer.reverse(h1);
            for (int i2 = 0; i2 < 3; i2++) {
                h1 += h2 * h1;
            }
            int n = m ^ Integer.rotateRight(h2, h1 & 0x1f);
            int p = seed * h1;
            int q = n ^ (Integer.rotateRight(h2, shift) ^ p);
            for (int i2 = 0; i2 < 3; i2++) {
                h1 = (h1 >>> (seed & 0x1f)) - (h2 + h2);
                h2 -= h2 & 0x123 ^ (h2 | h2) ^ h2 - h2;
            }
            h3 = q + (Integer.highestOneBit(v) ^ h1);
            // out[i] is the running sum through element i, which wraps on long overflow.
            acc += (long) (Integer.rotateLeft(h3, 2) + h2 ^ h1) << 32 ^ (h3 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public int[] charHistogram13(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f0707e;
        int h3 = 116420734;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int sum = h2 + h3;
            switch (sum * 435 & 3) {
                case 0:  Integer.rotateLeft(h1, h1 & 0x1f);   break;
                case 1:  h1 = h1 & 0x9e ^ (h1 | h3);   break;
                default: h3 += sum * 15;   break;
            }
            h2 = h3 + h1;
            h3 ^= h3 - h2 + seed * h3;
            h1 -= h2;
            if (Integer.rotateLeft(h3, h2 & 0x1f) > 1) h2 += c + h3;
            else h3 -= (h1 >> (h3 & 0x1f)) - (Integer.highestOneBit(h1) ^ h1);
            // Index is 0..12 after the sign mask; weights are 1..4 per character.
            out[((Integer.rotateLeft(h3, 8) ^ h1 ^ h2) & 0x7FFFFFFF) % 13] += (h2 & 3) + 1;
        }
        return out;
    }

    public int foldString(String s, int init) {
        int h1 = init ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f07004;
        int h3 = 116420612;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int m = h3 + h3 * h1;
            for (int i2 = 0; i2 < 2; i2++) {
                int or = m | h2;
                int x = h1 ^ (m & 0x281 ^ or);
                h1 = x ^ Integer.rotateLeft(x, m & 0x1f) - (or ^ h2 & 0x206);
            }
            if ((Integer.reverse(c) ^ m) < 31) {
                h2 -= Integer.rotateRight(h1, c & 0x1f);
                m = m + h1 ^ (m ^ h2);
            } else {
                h1 = (m + h2) * 787 - (h1 << (h1 & 0x1f));
            }
            int n = h1 + (Integer.reverseBytes(m) ^ h1);
            h3 = m - (h2 ^ n);
            h1 = n - (h3 + h3);
            h2 ^= h2 - c;
        }
        return Integer.rotateLeft(h3, 12) - h2 ^ h1;
    }

    public int rotateMix(int x) {
        int h1 = seed ^ x;
        int rev = Integer.reverse(h1);
        int h2 = rev ^ 0x6f070f6;
        int h3 = 116420854 - rev;
        int h4 = h1 - (h3 + h3) * 473;
        int h5 = h4 ^ Integer.rotateLeft(h4, seed & 0x1f);
        int h6 = h3 - (Integer.rotateRight(h5, h2 & 0x1f) - (h3 - h2));
        for (int a = 0; a < 4; a++) {
            h6 += (h6 + h6) * 205;
        }
        return Integer.rotateLeft(x + h2 - h6 * seed, 2) - h2 ^ h5;
    }

    public Map<Integer, List<Integer>> groupIntsLinked(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f06e71;
        int h3 = 116420209;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in order of first use; elements are visited last to first.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Visiting from the end means a bucket is first created by the last element that maps
            // to it.
            int v = values[len - 1 - i];
            h3 ^= h1 + h1 - (h2 ^ v);
            h1 = Integer.rotateLeft(h2, v & 0x1f) + ((h1 ^ (h2 + h2 ^ ((h1 | h1) ^ h1 & 0x9e))) >>> (seed & 0x1f));
            if ((Integer.reverseBytes(h1) ^ h2) == 23) {
                Integer.highestOneBit(h2);
                h2 = h1 & 0x3d7 ^ (h1 | h3);
            } else {
                h1 = (h1 | v) ^ h1 & 0x68;
            }
            for (int i2 = 0; i2 < 2; i2++) {
                h2 ^= (h3 + v) * 375 + (h2 - h2);
                h3 ^= Integer.reverse(h1);
            }
            h2 += h3 >> (h3 & 0x1f) ^ h1 - v;
            int bucket = ((Integer.rotateLeft(h3, 16) - h2 ^ h1) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return map;
    }

    public byte[] xorBytes(byte[] input, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f06ed7;
        int h3 = 116420311;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            h3 += (h3 + h3) * 967;
            switch (h2 * seed & 3) {
                case 0: h3 ^= h2 - seed;   break;
                case 1: h3 -= h1 - h3 - (h2 + b);    break;
                case 2: h2 -= b; break;
                default: h3 ^= (h2 | h2) ^ h2 & 0x3e5;    break;
            }
            h1 = (Integer.reverseBytes(h1 - (b + h1)) ^ h2) + (h3 + h3) * 615;
            // The cast keeps the low 8 bits. The output has min(length, 32) bytes, and a null
            // input gives an empty array.
            out[i] = (byte) (Integer.rotateLeft(h3, 4) - h2 ^ h1);
        }
        return out;
    }

    public int[] charHistogram16(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07031;
        int h3 = 116420657;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            h3 = (h3 & 0x377 ^ (h3 | h2)) - (h1 - c);
            h1 = h1 + (h3 - h1 - (h3 ^ h1)) - seed * h3;
            switch (h2 + h2 & 3) {
                case 0: h3 -= (h1 | h3) ^ h1 & 0x27d;   break;
                case 1: h3 += c * h1;    break;
                case 2: h1 = (c + h3) * 153;     break;
                default: h1 = h3 >>> (h1 & 0x1f);   break;
            }
            // Index is 0..15 after the sign mask; characters are read last to first.
            out[((Integer.rotateLeft(h3, 26) ^ h1 ^ h2) & 0x7FFFFFFF) % 16] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<String, Integer> countTrimmed(String[] items) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f07179;
        int h3 = 116420985;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();
            int tmp = v & 0x1f;
            Integer.reverseBytes(seed);
            for (int i2 = 0; i2 < 3; i2++) {
                h3 = (h1 + h1) * 447 ^ h2 >>> (h1 & 0x1f);
            }
            int m = (Integer.reverse(h2) ^ h3) - (h2 - v);
            h1 -= Integer.rotateRight(h3, tmp);
            for (int i2 = 0; i2 < 4; i2++) {
                if (m * h3 < m) {
                    h3 ^= (Integer.lowestOneBit(seed) ^ m) + ((h3 | h3) ^ h3 & 0x31c);
                } else {
                    int shift = h3 & 0x1f;
                    int rot = Integer.rotateLeft(h1, shift);
                    h3 += Integer.rotateLeft(h1, shift) ^ rot;
                }
            }
            h2 = m - (h1 * seed - ((h3 | m) ^ h3 & 0x2dc));
            h3 -= (seed + h1) * 257;
            // The suffix is masked to 0..31, so it is "0" through "1f". The hash uses the
            // untrimmed string, so " a" and "a" share a trimmed part but may get different
            // suffixes. A null item counts under "" plus a suffix, with v = 0.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 9) ^ h1 ^ h2) & 0x1f);
            Integer prev = map.get(key);
            // The first occurrence of a key stores 1, and each repeat adds one.
            map.put(key, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    public int mixPair(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f07140;
        // Rotating by zero returns h2 unchanged, so h3 starts at 0 and h4 at 116420928.
        int h3 = h2 - Integer.rotateLeft(h2, 0);
        int h4 = 116420928 + (h3 - h3);
        for (int i = 0; i < 3; i++) {
            h3 -= (seed + h3) * 31;
            h4 -= Integer.rotateLeft(h1, h4 & 0x1f) ^ Integer.rotateLeft(h1, h3 & 0x1f);
        }
        int h5 = h1 + h4 + (Integer.reverseBytes(h1) ^ h1) + (h4 * h4 ^ h1 * h4);
        return h1 ^ Integer.rotateLeft(h4, 23) - h5;
    }

    public int[] charHistogram16b(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f06ea6;
        int h3 = 116420262;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < len; i++) {
            t.charAt(i);
            int m = (h1 >> (h1 & 0x1f)) + (h2 + h1);
            for (int i2 = 0; i2 < 3; i2++) {
                h1 *= h3;
                m -= Integer.lowestOneBit(m) ^ h3 ^ h1 >>> (m & 0x1f);
            }
            h2 = m - (h3 - m - m * h1);
            h3 ^= h3 + h1;
            // Index is 0..15 after the sign mask; weights are 1..4 per character.
            out[((Integer.rotateLeft(h3, 21) ^ h1 ^ h2) & 0x7FFFFFFF) % 16] += (h2 & 3) + 1;
        }
        return out;
    }

    public double[] scaleDoubles2(double[] xs) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f071b1;
        int h3 = 116421041;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // As in scaleDoubles, only the low 32 bits of the bit pattern feed the mix.
            int v = (int) Double.doubleToLongBits(xs[i]);
            for (int i2 = 0; i2 < 1; i2++) {
                h1 += ((h2 | h2) ^ h2 & 0x18) + (h3 << (h1 & 0x1f));
                h2 ^= Integer.rotateRight(h1, seed & 0x1f) ^ ((h1 | h3) ^ h1 & 0x2f6);
            }
            h2 = ((h3 | v) ^ h3 & 0x13c) + (h1 + h3);
            int m = h1 * h3;
            int shift = v & 0x1f;
            switch (h2 >> shift & 3) {
                case 0: h3 = (m + m) * 355 + (h3 - seed);   break;
                case 1: h2 += m * m + ((seed | h3) ^ h3 & 0x36);   break;
                case 2: h3 += m ^ m;    break;
                default: h2 = Integer.rotateRight(h2, shift) - (h2 & 0x3ca ^ (h2 | h3));  break;
            }
            h1 = h2 - m + Integer.rotateRight(h3, shift);
            out[i] = xs[i] * (((Integer.rotateLeft(h3, 26) ^ h1 ^ h2) & 0x7f) + 1.0);
            out[i] /= (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public long[] prefixLongs(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07138;
        int h3 = 116420920;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h1 ^ (Integer.rotateLeft(h1, h1 & 0x1f) ^ h2 + h3);
            for (int a = 0; a < 4; a++) {
                h2 -= Integer.rotateLeft(h2, h2 & 0x1f);
                h3 -= Integer.rotateLeft(h2, seed & 0x1f) + h3 * h3;
            }
            h1 = (m - m) * h3;
            // out[i] is the running sum through element i, which wraps on long overflow.
            acc += (long) (Integer.rotateLeft(h3, 7) ^ h1 ^ h2) << 32 ^ (h3 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }
}
