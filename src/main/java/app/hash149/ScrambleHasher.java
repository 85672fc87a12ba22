/*
 * Turns ints, longs, doubles, strings, arrays, maps and matrices into scrambled values, with seed
 * setting the starting state of every method. Each method copies seed into local words, often
 * together with a method-specific constant, steps those words once per input element, and builds
 * its result from the per-step or final state. Apart from seed, no state is kept in this class, so
 * calls can be made in any order. Arrays are cut to 32 elements, strings to 64 characters,
 * generated lists to 64 entries and matrices to 16 by 16, and null inputs are treated as empty.
 * Several methods pack the state into a long, some scale doubles by a factor taken from the state,
 * and the sort methods order derived ints rather than the inputs.
 */
package app.hash149;

import app.hash33.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method here assigns seed; each one keeps its mixing state in local variables.
 */
public final class ScrambleHasher {

    public final long salt;
    /**
     * Public and mutable; every method reads it when called, so changing it changes the results of
     * all later calls.
     */
    public int seed = 228893;

    public ScrambleHasher() {
        salt = 36928743L;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a count of -3 gives an empty list and a count of
     * 100 gives 64. Because count is xored into the starting state, the list for count 3 need not
     * match the first three values for count 4.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int x = 36929519;
        int t = Integer.reverseBytes(s) ^ 0x2337FEF;
        List<Long> out = new ArrayList<Long>();
        int w = Math.min(64, Math.max(0, count));

        for (int i = 0; i < w; i++) {
            // k counts down from w - 1 to 0 and scales t each round, so on the last round t
            // becomes zero before x is formed.
            int k = w - 1 - i;
            int q = x - ((seed ^ x) ^ (x * s));
            int h = s + (Integer.rotateRight(s, s & 31) ^ (t + q));
            for (int j = 1; j-- > 0; ) {
                if ((t ^ t) == j) {
                    h ^= (seed * t) ^ ((t + t) * 293);
                } else {
                    t += ((t | seed) ^ (t & 0xD4)) + (seed + q);
                }
            }
            s = h ^ Integer.rotateLeft(t, q & 31);
            t = q * k;
            x = (t << (q & 31)) - ((t + s) * 281);
            int y = s ^ t;
            y ^= Integer.rotateLeft(x, 23);
            // The mask keeps x's sign out of the upper word: with x = -1, (long) x alone would be
            // all ones, while x & 0xFFFFFFFFL is 0x00000000FFFFFFFF, leaving y's bits intact in
            // the high half.
            long n = ((long) y << 32) ^ (x & 0xFFFFFFFFL);
            out.add(n);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag and whose values are the
     * original values as strings, in the input's iteration order. A null map yields an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x2337EFB;
        int q = 36929275;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text null rather than failing; the same
            // happens to values in the put below.
            String k = String.valueOf(e.getKey());
            // The key's hashCode feeds q, and q and s carry over to the next entry, so each tag
            // depends on every entry before it in iteration order.
            int h = k.hashCode();
            int m = s + t;
            m ^= Integer.lowestOneBit(m) ^ q;
            int x = m ^ (m << (m & 31));
            for (int i = 4; i > 0; i--) {
                q += x ^ h ^ (Integer.reverse(x) ^ t);
                x = (x >>> (i & 31)) + (t - q);
            }
            s = x - (((x + q) * 839) - (q + q));
            // toHexString prints the tag as unsigned hex without leading zeros, one to eight
            // digits. If two entries produce the same final key, put keeps only the later value.
            out.put(p + k + Integer.toHexString((Integer.rotateLeft(q, 15) + t) ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the pair with seed, then returns the greatest common divisor of two positive numbers
     * built from a, b and the state, xored with a state word.
     */
    public long mixPair(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.bitCount(s) ^ 0x2337F0F;
        int h = Integer.rotateRight(36929295 - (Integer.bitCount(a) ^ 0x2337F0F), s & 31);
        for (int i = 0; i < 2; i++) {
            h = (t + s) * 809;
        }
        h = h - (h ^ t);
        for (int j = 4; j > 0; j--) {
            if ((Integer.reverseBytes(seed) ^ h) < s) {
                s = (Integer.bitCount(a) ^ h) + (t + h);
            } else {
                h ^= (seed + s) * 803;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low state byte plus 1 makes x at least 1. y is built the same way, so the
        // loop below runs at least once.
        long x = Math.abs((long) a) + (s & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h & 0xFF) + 1L;
        long z = x;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            // Worked trace for x = 12, y = 18: r = 12 gives (18, 12), r = 6 gives (12, 6), and r =
            // 0 gives (6, 0), so z ends as 6.
            long r = z % y;
            z = y;
            y = r;
        }
        // The int expression is sign-extended to long before the xor, so a negative state word
        // also flips all of z's upper 32 bits.
        return z ^ (s ^ Integer.rotateLeft(h, 23) ^ t);
    }

    /**
     * Returns an int from x, y and seed through one of two formulas, chosen by whether x is zero.
     */
    public int combine(int x, int y) {
        int s = y ^ x ^ seed;
        Integer.reverseBytes(s);
        // rotateLeft of 0 is 0 at any distance, so ts is -s.
        int ts = Integer.rotateLeft(0, x & 31) - s;
        int z;
        // ts ^ x equals ts only when x is 0, so this branch runs for any nonzero x.
        if ((ts ^ x) != ts) {
            z = 0 - x + (s + Integer.rotateLeft(0, ts & 31)) * ts;
        } else {
            // With x = 0, z = s + ts = s - s = 0.
            z = s + ts;
        }
        // Subtraction binds tighter than xor, so this is (z - z) ^ z ^ rotateLeft(ts, 22), which
        // equals z ^ rotateLeft(ts, 22). For x = 0 the result is just rotateLeft(-s, 22).
        return z - z ^ z ^ Integer.rotateLeft(ts, 22);
    }

    /**
     * Returns one long per input element, up to 32. Each entry is a running accumulator, so out[i]
     * depends on data[0] through data[i], and changing an early element changes every later entry.
     */
    public long[] digestToLongs(int[] data) {
        int s = seed;
        int t = 0x2337F42 ^ Integer.reverse(s);
        int lim = 0;
        if (data == null) {
            lim = 0;
        } else {
            lim = Math.min(data.length, 32);
        }
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int v = data[i];
            int a = t * v;
            // Parsed as (s - v) ^ (t * t), since subtraction binds tighter than xor.
            s = s - v ^ t * t;
            for (int j = 3; j-- > 0; ) {
                if ((a >>> (a & 31)) != 2) {
                    a -= (seed + a) * 11 - Integer.rotateRight(s, s & 31);
                } else {
                    s ^= (a | j) ^ a & 0x1F9;
                }
            }
            t += (t | t) ^ (t & 0xBD);
            // Shift binds tighter than xor, so the mixed int is widened, moved to the upper word
            // and xored with a's unsigned low word before being subtracted from acc; long overflow
            // wraps silently.
            acc -= (a & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(a, 7) - t ^ s)) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Places each of the first 32 values into one of eight buckets chosen by the evolving state,
     * and stores v ^ u rather than v itself. Buckets appear in the LinkedHashMap in order of first
     * use, and a bucket that receives nothing is absent.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int s = seed;
        int t = 36929657;
        int u = Integer.reverse(s) ^ 0x2338079;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int m;
            // The input is compared with t ^ seed, so a value equal to the current t ^ seed takes
            // the second branch.
            if ((t ^ seed) != v) {
                m = u + (seed + t) * 295;
                t ^= t + t;
            } else {
                m = u ^ (seed ^ u);
            }
            for (int j = 2; j > 0; j--) {
                m += m - m;
                t ^= Integer.bitCount(seed) ^ m;
            }
            // Parsed as m ^ ((seed + m) - rotateLeft(t, m & 31)), since + and - bind tighter than
            // ^.
            u = m ^ seed + m - Integer.rotateLeft(t, m & 31);
            Integer.rotateLeft(u, s & 31);
            s = u - t - Integer.rotateRight(t, v & 31);
            // Clearing the sign bit makes b non-negative, so b % 8 lands in 0 to 7; without the
            // mask, Java's remainder could be negative.
            int b = (Integer.rotateLeft(t, 12) + u ^ s) & 0x7FFFFFFF;
            int bucket = b % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored number depends on u at this step, so the same input value can appear in
            // different forms within one result.
            list.add(v ^ u);
        }
        return out;
    }

    /**
     * Like digestToLongs, keeps one running accumulator entry per element, up to 32, so each entry
     * depends on all earlier elements.
     */
    public long[] accumulateLongs(int[] data) {
        int s = seed;
        int t = 36929064;
        int u = Integer.bitCount(s) ^ 0x2337E28;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int v = data[i];
            // The rotate distance is (t ^ (rotateLeft(u, t & 31) ^ (s - seed))) & 31, which keeps
            // it within 0 to 31.
            t = Integer.rotateRight(u, (t ^ (Integer.rotateLeft(u, t & 31) ^ s - seed)) & 31);
            u -= (t + t) * 583 + (seed + t) * 133;
            int m = s - (s + t ^ u * u);
            for (int j = 1; j-- > 0; ) {
                m = (m + t) * 109 ^ ((m | v) ^ m & 0x128);
                t += Integer.highestOneBit(seed) ^ m ^ ((t | seed) ^ (t & 0xDA));
            }
            // s is rebuilt from u and v alone, so its previous value is dropped at this point.
            s = u + v + v * u;
            // Parsed as ((long) mixed << 32) ^ (t & 0xFFFFFFFFL); the cast comes before the shift,
            // so the shift works on 64 bits.
            acc -= (long) (Integer.rotateLeft(t, 2) - u ^ s) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |u| + 1,
     * with both taken from the state. Both are positive, so the sign of each value is kept, and
     * NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int t = 36929129;
        int u = Integer.reverseBytes(s) ^ 0x2337E69;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // Casting the bit pattern to int keeps only its low 32 bits, which lie in the
            // mantissa, so values that differ only in their high bits give the same v.
            int v = (int) Double.doubleToLongBits(values[i]);
            int q = u | u;
            for (int j = 0; j < 3; j++) {
                t = seed ^ u ^ (u & 0xCA ^ q);
            }
            int r = s >>> (t & 31);
            int h = (r + r) * 579 ^ Integer.rotateLeft(r, seed & 31);
            t = (t + t) * 581 + (q ^ (u & 0x3BD));
            int x = h ^ (u - seed ^ u * v);
            s = x ^ (Integer.reverseBytes(v) ^ x);
            // The mask gives 0 to 127, so the factor is 1.0 to 128.0. The divisor |u| + 1 is at
            // least 1, so there is no division by zero, and taking abs on the double avoids the
            // int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = values[i] * (((Integer.rotateLeft(t, 18) + u ^ s) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into three bins, adding 1 to 4 per character, so a
     * 10-character string gives bin totals summing to between 10 and 40. Null or empty input gives
     * {0, 0, 0}.
     */
    public int[] histogram(String input) {
        int s = seed;
        int t = 36929076;
        int u = Integer.bitCount(s) ^ 0x2337E34;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            int m = s + ((s ^ s) + (Integer.bitCount(seed) ^ s));
            for (int j = 0; j < 4; j++) {
                t = seed + m;
                m -= Integer.highestOneBit(m) ^ t ^ (m ^ u);
            }
            switch ((m ^ u) & 3) {
                case 0:
                    m -= seed ^ t;
                    break;
                case 1:
                    t = u - t + (u + m) * 381;
                    break;
                case 2:
                    m = u + t;
                    m -= (t + t) * 465;
                    break;
                case 3:
                    t -= t ^ m;
                    break;
                default:
                    t += Integer.reverse(u) ^ m ^ (t ^ c);
            }
            // Parsed as u * m + ((m & 0x15E) ^ (m | seed)), since & binds tighter than ^.
            t += u * m + (m & 0x15E ^ (m | seed));
            // Here the character's value enters the state only through its low five bits, used as
            // the shift distance for u.
            s = (u << (c & 31)) + ((t | seed) ^ t & 0x35D);
            u ^= t >>> (u & 31);
            int bucket = (Integer.rotateLeft(t, 23) + u ^ s) & 0x7FFFFFFF;
            int idx = bucket % 3;
            // (u & 3) + 1 is 1 to 4, so every character raises one bin by at least 1.
            hist[idx] += (u & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds the first 32 longs into one long, reading them from the last of those back to the
     * first. An empty or null array returns a value fixed by seed alone.
     */
    public long foldLongs(long[] data) {
        int s = seed;
        int t = 36929218;
        int u = Integer.reverse(s) ^ 0x2337EC2;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = data[lim - 1 - i];
            // The long is folded to 32 bits by xoring its halves. Because - binds tighter than ^,
            // this is (s - rotateRight(u, u & 31)) ^ folded v.
            int r = s - Integer.rotateRight(u, u & 31) ^ (int) (v ^ (v >>> 32));
            for (int j = 2; j-- > 0; ) {
                u = r >>> (t & 31);
                t -= r - u;
            }
            t ^= r ^ u ^ u * t;
            s = t >>> (u & 31);
            u += Integer.reverseBytes(t) ^ u;
        }
        // Packs rotateLeft(t, 10) + u ^ s into the upper word and t's unsigned bits into the lower
        // word. A similar layout, with different rotations, ends foldLongsHash, hashMatrix,
        // hashLongs and foldLongsAlt.
        return (long) (Integer.rotateLeft(t, 10) + u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Passes x through HashMixer11.mixInt first, with a new instance on each call, then mixes that
     * result with seed. After that call x itself is not read again, so it affects the output only
     * through a.
     */
    public int mixInt(int x) {
        HashMixer11 hm = new HashMixer11();
        int a = hm.mixInt(x);
        int s = seed ^ a;
        int t = 36929288;
        int u = Integer.bitCount(s) ^ 0x2337F08;
        int h = (s ^ ((seed + 36929288) * 157 ^ ((s | u) ^ (s & 0x3D5)))) - ((a + 36929288) * 591);
        for (int i = 1; i-- > 0; ) {
            t = h ^ Integer.reverse(seed);
            h -= Integer.rotateRight(u, i & 31) ^ (Integer.highestOneBit(seed) ^ t);
        }
        // Parsed as seed ^ u ^ (h + seed).
        int r2 = seed ^ u ^ h + seed;
        for (int j = 0; j < 3; j++) {
            t ^= h;
            // The signed shift t >> copies t's sign bit into the vacated high bits.
            h ^= (Integer.reverseBytes(r2) ^ r2) + (t >> (r2 & 31));
        }
        return r2 ^ (h ^ Integer.rotateLeft(t, 28));
    }

    /**
     * Scales each of the first 32 values the way scaleDoubles does, by a factor of 1 to 128 over
     * |u| + 1, but with its own state update.
     */
    public double[] transformDoubles(double[] input) {
        int s = seed;
        int t = 36929536;
        int u = Integer.reverse(s) ^ 0x2338000;
        int lim = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            for (int j = 2; j-- > 0; ) {
                t = s - seed + (u ^ v);
                u = t ^ t;
            }
            // t + t may overflow, so the sign test follows the wrapped value: t = 0x40000000
            // doubles to Integer.MIN_VALUE and takes the else branch.
            if (t + t > 0) {
                s += Integer.bitCount(s) ^ u;
            } else {
                u -= s;
            }
            // Parsed as s ^ ((u << (v & 31)) - (v + t)); the shift uses only v's low five bits.
            int h = s ^ (u << (v & 31)) - (v + t);
            u += h - u;
            s = h ^ t << (u & 31);
            out[i] = input[i] * (((Integer.rotateLeft(t, 20) ^ s ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 over |u| + 1, choosing the state
     * update through a two-bit case for each element.
     */
    public double[] mapDoubles(double[] input) {
        int s = seed;
        int t = 36929233;
        int u = Integer.reverseBytes(s) ^ 0x2337ED1;
        int lim = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            int m = s ^ u - v;
            int h;
            // With wraparound this test is not simply u <= 0: for t = Integer.MIN_VALUE and u = 1,
            // t - u overflows to Integer.MAX_VALUE, and the test passes.
            if (t - u >= t) {
                h = t + (m >>> (t & 31));
                u ^= Integer.lowestOneBit(m);
            } else {
                h = t + (u - seed);
            }
            // h | h is h, so this reduces to h & 0x1B7, a value from 0 to 0x1B7.
            int r = h ^ ((h | h) ^ (h & 0x1B7));
            // Parsed as r ^ (r - v).
            t = r ^ r - v;
            switch ((m - u) & 3) {
                case 0:
                    m ^= Integer.highestOneBit(u);
                    break;
                case 1:
                    t ^= u - v ^ ((m | u) ^ (m & 0x59));
                    break;
                case 2:
                    m = u << (seed & 31);
                    break;
                case 3:
                    t -= Integer.rotateRight(m, u & 31);
                    break;
                default:
                    t -= Integer.reverse(seed) ^ t;
                    break;
            }
            s = m ^ u - m + (t ^ u);
            out[i] = input[i] * (((Integer.rotateLeft(t, 26) ^ s ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Combines a and b with seed. a's low five bits also serve as a shift and rotate distance, so
     * a matters beyond the xor that starts s.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.bitCount(s) ^ 0x2337EF5;
        int d = (seed | s) ^ (s & 0x25B);
        int sh = a & 31;
        // t >> sh is evaluated before the xors, and it is an arithmetic shift that keeps t's sign.
        int r = 0x2337EF5 ^ (d ^ t >> sh);
        // Parsed as (bitCount(s) ^ s) < 16. Any negative s makes this true, because bitCount is at
        // most 32 and cannot clear the sign bit.
        if ((Integer.bitCount(s) ^ s) < 16) {
            t += seed + t;
        } else {
            r -= (r + 1) * 231;
        }
        int r1 = r - (Integer.reverseBytes(a) ^ r);
        int q = r1 + r1 * r1;
        // The low five bits of each word become a shift distance for t in the loop below.
        int[] w = new int[]{q ^ t, Integer.lowestOneBit(a) ^ s, s >>> (seed & 31)};
        for (int i = 0; i < 3; i++) {
            q += t >>> (w[i] & 31);
        }
        // Parsed as (rotateLeft(..., 9) - t) ^ s.
        return Integer.rotateLeft((Integer.highestOneBit(a) ^ s) - Integer.rotateRight(s, sh) ^ q, 9) - t ^ s;
    }

    /**
     * Produces one character per input character, up to 64, walking from the last character to the
     * first. Input characters only pick the switch case, so the output uses just the 64 characters
     * from space to underscore.
     */
    public String scrambleString(String input) {
        int s = seed;
        int t = 36929111;
        int u = Integer.reverse(s) ^ 0x2337E57;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - 1 - i);
            Integer.rotateLeft(t, s & 31);
            t = (u | u) ^ (u & 0x96);
            // (c + s) & 3 is 0 to 3; the values 2 and 3 both take the default branch.
            switch ((c + s) & 3) {
                case 0:
                    s += s - u;
                    break;
                case 1:
                    s ^= Integer.reverseBytes(u) ^ u;
                    break;
                default:
                    // Parsed as ((t | t) ^ (t & 0x87)) + ((seed | s) ^ (s & 0x365)).
                    t ^= ((t | t) ^ t & 0x87) + ((seed | s) ^ (s & 0x365));
                    break;
            }
            s -= Integer.rotateRight(t, u & 31) ^ Integer.rotateRight(u, s & 31);
            u += u * s;
            for (int j = 0; j < 3; j++) {
                if ((u ^ t) > u) {
                    t = u - seed;
                } else {
                    s -= Integer.rotateLeft(s, t & 31) - (s * s);
                }
            }
            // The mask keeps six bits, 0 to 63, and adding 32 maps them to code points 32 to 95: 0
            // gives a space and 63 gives an underscore.
            int out = (Integer.rotateLeft(t, 7) - u ^ s) & 0x3F;
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input element, up to 32, then sorts those derived values rather than the
     * inputs; descending puts the largest first.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int s = seed;
        int t = 0x2337D88 ^ Integer.reverseBytes(s);
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            t += Integer.rotateRight(s, seed & 31);
            int r = (t | v) ^ (t & 0x33D) ^ (s * t);
            int h = s + ((r - t) ^ (s >> (t & 31)));
            s = h ^ r - h;
            for (int j = 3; j > 0; j--) {
                if ((s ^ s) != r) {
                    r -= ((t + v) * 505) + ((s | v) ^ (s & 0x1D5));
                } else {
                    t ^= Integer.rotateLeft(t, s & 31) - (r ^ j);
                }
            }
            // Parsed as (rotateLeft(r, 28) - t) ^ s.
            out[i] = Integer.rotateLeft(r, 28) - t ^ s;
        }
        // selection sort
        for (int i = 0; i < lim; i++) {
            // Each pass finds the extreme value in out[i..lim-1] and swaps it into place. For [5,
            // -3, 9] in ascending order, the first pass swaps -3 to the front, giving [-3, 5, 9].
            int min = i;
            for (int j = i + 1; j < lim; j++) {
                // Uses signed int order.
                boolean swap = descending ? (out[j] > out[min]) : (out[j] < out[min]);
                if (swap) min = j;
            }
            // When min is still i, this swaps the element with itself and leaves it in place.
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Folds the first 32 longs from the last of those back to the first, reducing each to 32 bits
     * by xoring its halves. Null or empty input gives a value fixed by seed.
     */
    public long foldLongsHash(long[] data) {
        int s = seed;
        int t = 36928913;
        int u = Integer.reverse(s) ^ 0x2337D91;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = data[lim - 1 - i];
            int q = (int) (v ^ (v >>> 32));
            int m = t - (s + s) * 571;
            for (int j = 2; j-- > 0; ) {
                s ^= s * m;
                u -= (m | u) ^ (m & 0x2AD);
            }
            if (m + seed != s) {
                m -= (u ^ m) + (m - u);
            } else {
                u += m - u;
            }
            // Parsed as s - (m - seed - (q + m)); this is the only place the folded input q
            // enters.
            int h = s - (m - seed - (q + m));
            t = u * u;
            s = h - (m ^ h) - ((t | u) ^ (t & 0xB5));
        }
        return (long) (Integer.rotateLeft(t, 28) + u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 over |u| + 1. Here the input's
     * bits enter through both reverseBytes(v) and reverse(v).
     */
    public double[] weightDoubles(double[] input) {
        int s = seed;
        int t = 36929231;
        int u = Integer.reverse(s) ^ 0x2337ECF;
        int lim = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            // Parsed as s - t - (t ^ reverseBytes(v)).
            int r = s - t - (t ^ Integer.reverseBytes(v));
            for (int j = 1; j-- > 0; ) {
                if (((u | seed) ^ u & 0x1E5) == r) {
                    s += (u >>> (seed & 31)) + (s << (v & 31));
                } else {
                    s = (s + s) * 607 + ((seed | r) ^ r & 0x55);
                }
            }
            // Parsed as ((reverse(v) ^ r) + (r - v)) ^ r.
            t = (Integer.reverse(v) ^ r) + (r - v) ^ r;
            u ^= v + t ^ (s ^ u);
            out[i] = input[i] * (((Integer.rotateLeft(t, 29) ^ s ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows, and up to 16 entries of each row, into one long. Null rows are skipped
     * and rows may differ in length.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int t = 36929662;
        int u = Integer.reverseBytes(s) ^ 0x233807E;
        int w = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < w; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // len - 1 - j reads right to left within the first 16 columns, so for a 20-column
                // row the entries 15 down to 0 are used.
                int v = m[i][len - 1 - j];
                u = s - s + v;
                int h = t + Integer.rotateRight(s, seed & 31);
                int x = s + u * s;
                // h + seed may wrap, so the comparison is made with the wrapped sum.
                if (h + seed > u) {
                    t = h - x * h - (x + u) * 153;
                } else {
                    t = (seed + u) * 771;
                }
                for (int k = 0; k < 2; k++) {
                    x -= seed ^ x ^ t * t;
                }
                s = x + ((u + u) * 485);
            }
        }
        return (long) (Integer.rotateLeft(t, 29) + u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Like generateLongs, returns min(64, max(0, count)) longs from state seeded by seed ^ count,
     * but with its own round function.
     */
    public List<Long> generateLongList(int count) {
        int s = seed ^ count;
        int x = 36929459;
        int t = Integer.reverseBytes(s) ^ 0x2337FB3;
        List<Long> out = new ArrayList<Long>();
        int w = Math.min(64, Math.max(0, count));
        for (int i = 0; i < w; i++) {
            int r = x - (s * t - Integer.rotateLeft(x, x & 31));
            for (int j = 4; j-- > 0; ) {
                int h = r + s;
                // The multiply is chosen only when r + s equals the loop counter j, which runs
                // from 3 down to 0.
                r -= h == j ? h * 915 : ((s | s) ^ (s & 0x3E4)) + (s - seed);
            }
            for (int k = 4; k > 0; k--) {
                // k runs from 4 down to 1. r - k wraps for r near Integer.MIN_VALUE, which turns
                // it large and positive.
                if ((r - k) <= k) {
                    t += (s + r) * 443 + (t - seed);
                } else {
                    s -= (t | t) ^ (t & 0x3CD);
                }
            }
            x = r ^ r + t - (r - s);
            s -= t + s;
            // Shift binds tighter than xor, so the high word is rotateLeft(x, 12) - t ^ s and the
            // low word holds x's unsigned bits.
            long y = (long) (Integer.rotateLeft(x, 12) - t ^ s) << 32 ^ x & 0xFFFFFFFFL;
            out.add(y);
        }
        return out;
    }

    /**
     * Derives one int per element, up to 32, then selection-sorts them. Comparisons use Java's
     * signed order, so in ascending mode -1 sorts before 1.
     */
    public int[] selectionSortUnsigned(int[] values, boolean desc) {
        int s = seed;
        int t = 36928928;
        int u = Integer.reverseBytes(s) ^ 0x2337DA0;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int a = t - (Integer.reverseBytes(seed) ^ t);
            int b = u ^ (v ^ u) + (s + seed);
            a = a + (s >>> (seed & 31) ^ Integer.rotateLeft(b, seed & 31));
            u = b ^ Integer.reverse(b);
            t = a ^ (seed ^ u);
            for (int j = 1; j-- > 0; ) {
                s ^= Integer.rotateRight(t, seed & 31);
                u ^= t - u;
            }
            // Parsed as (rotateLeft(t, 18) - u) ^ s.
            out[i] = Integer.rotateLeft(t, 18) - u ^ s;
        }
        // selection sort
        for (int i = 0; i < lim; i++) {
            int minIdx = i;
            for (int j = i + 1; j < lim; j++) {
                boolean better = desc ? (out[j] > out[minIdx]) : (out[j] < out[minIdx]);
                if (better) minIdx = j;
            }
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
        }
        return out;
    }

    /**
     * Derives one int per element, up to 32, then sorts them in place with insertion sort;
     * descending puts the largest first.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s = seed;
        int t = 36928767;
        int u = Integer.reverse(s) ^ 0x2337CFF;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            u += ((seed | u) ^ (u & 0x3BB)) + ((s | s) ^ (s & 0x216));
            s ^= (Integer.reverse(v) ^ s) + (u + v);
            for (int k = 0; k < 4; k++) {
                u += (seed | u) ^ (u & 0x20D);
            }
            t ^= v * u;
            // Parsed as (rotateLeft(t, 7) + u) ^ s.
            out[i] = Integer.rotateLeft(t, 7) + u ^ s;
        }
        for (int i = 1; i < lim; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger elements (smaller ones when descending) one slot right until the key's
            // place is found. Equal elements stop the shift, so ties keep their order.
            while (j >= 0) {
                boolean cmp = descending ? (out[j] < key) : (out[j] > key);
                if (!cmp) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left by the shifts; if nothing moved, j + 1 is i and the key stays
            // put. For [3, 1] in ascending order, 3 moves to slot 1 and 1 lands in slot 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int through state carried across elements, so
     * equal inputs at different positions can give different outputs.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int t = 36928768;
        int u = Integer.reverseBytes(s) ^ 0x2337D00;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // Only the low five bits of v set the shift applied to t.
            int a = v & 31;
            u = (t << a) - (u * s);
            switch ((s + v) & 3) {
                case 0:
                    s -= Integer.bitCount(s) ^ t;
                    break;
                case 1:
                    u -= (Integer.lowestOneBit(t) ^ u) + (t - u);
                    break;
                case 2:
                    u = (s * s) + (u * s);
                    break;
                case 3:
                    // Parsed as t += (s >>> a) ^ (u >> (u & 31)), mixing an unsigned shift with a
                    // signed one.
                    t += s >>> a ^ u >> (u & 31);
                    break;
                default:
                    t -= seed * t ^ v * u;
            }
            int h = u - t;
            t = h ^ u * seed;
            int r = s - (s - s);
            if (r - r <= 0) {
                t ^= t ^ u;
            } else {
                r = t - r;
            }
            s = r + ((t + r) * 813 + Integer.rotateRight(r, seed & 31));
            out[i] = Integer.rotateLeft(t, 2) + u ^ s;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int through state carried between elements.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int t = 36928985;
        int u = Integer.bitCount(s) ^ 0x2337DD9;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // u ^ (u ^ s) is s and s ^ (v ^ s) is v, so after these two lines u holds the previous
            // s and s holds the input value.
            u ^= u ^ s;
            s ^= v ^ s;
            t -= Integer.rotateRight(s, seed & 31) - ((s | u) ^ (s & 0x2AB));
            for (int k = 0; k < 3; k++) {
                // Each of the three passes compares u - t with the current s, which the previous
                // pass may have changed.
                if ((u - t) < s) {
                    s -= s;
                } else {
                    s -= Integer.rotateRight(u, seed & 31);
                }
            }
            // Parsed as (rotateLeft(t, 8) + u) ^ s.
            out[i] = Integer.rotateLeft(t, 8) + u ^ s;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, from state started by key ^ seed, so a different
     * key or seed changes the starting state.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int s = key ^ seed;
        int x = 36929210;
        int t = Integer.bitCount(s) ^ 0x2337EBA;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = data[i];
            x ^= x ^ x;
            int h = t ^ ((t | t) ^ (t & 0x1BD));
            switch ((x ^ s) & 3) {
                case 0:
                    s -= s ^ s;
                    break;
                case 1:
                    x += s << (h & 31);
                    break;
                default:
                    h -= (s + x) * 585;
            }
            // b is a signed byte, so s * b uses its sign-extended value: byte 0xFF counts as -1.
            // The first term parses as (h & 0x361) ^ (h | x).
            int m = (h & 0x361 ^ (h | x)) + s * b;
            int rot;
            // This tests whether subtracting seed raised s, which depends on seed's sign and on
            // wraparound.
            if (s - seed > s) {
                m = x - (x - b);
                rot = Integer.rotateLeft(x, seed & 31);
            } else {
                rot = Integer.rotateRight(m, m & 31);
            }
            t = m + rot;
            // The cast keeps only the low eight bits of (rotateLeft(x, 3) - t) ^ s.
            out[i] = (byte) (Integer.rotateLeft(x, 3) - t ^ s);
        }
        return out;
    }

    /**
     * Folds the first 32 longs in array order into one long, reducing each to 32 bits by xoring
     * its halves.
     */
    public long hashLongs(long[] data) {
        int s = seed;
        int t = 36929173;
        int u = Integer.reverseBytes(s) ^ 0x2337E95;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = data[i];
            int q = (int) (v ^ (v >>> 32));
            s ^= (u | t) ^ (u & 0x306);
            for (int j = 0; j < 2; j++) {
                // t + u may wrap, and j is 0 and then 1, so the threshold rises by one on the
                // second pass.
                if ((t + u) <= j) {
                    t += (u + q) * 747;
                } else {
                    s ^= (t | t) ^ (t & 0xC6);
                }
            }
            // The folded input q enters u here, and enters t only through the first branch above.
            u = u - (u ^ t ^ (seed + t) * 771) - ((q + t) * 167 + (s + t));
        }
        return (long) (Integer.rotateLeft(t, 31) + u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Produces one character from space to underscore for each of the first 64 characters, walking
     * forward. Unlike scrambleString, each character's value enters the state directly.
     */
    public String scrambleText(String text) {
        int s = seed;
        int t = 36929260;
        int u = Integer.bitCount(s) ^ 0x2337EEC;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            int m = u + (s - s);
            int h = s - ((t | s) ^ (t & 0x8A));
            t += (m + h) * 819;
            // Parsed as (h * t) ^ (c + m).
            s = h * t ^ c + m;
            u = m + ((seed | m) ^ (m & 0xED));
            for (int j = 0; j < 2; j++) {
                if (t + s > j) {
                    t ^= t - u - u * u;
                } else {
                    u = (u >>> (j & 31)) + (seed ^ t);
                }
            }
            // Keeps six bits, 0 to 63, which the offset below turns into code points 32 to 95.
            int val = (Integer.rotateLeft(t, 11) - u ^ s) & 0x3F;
            out.append((char) (val + 32));
        }
        return out.toString();
    }

    /**
     * Follows the same plan as mixPair, a GCD of two values of at least 1 xored with a state word,
     * but with a different state update that has no conditional rounds.
     */
    public long mixPairAlt(int a, int b) {
        int s = a ^ b ^ seed;
        int t = 36929014;
        int h = (Integer.reverse(s) ^ 0x2337DF6) - (((s | s) ^ (s & 0x2C7)) - (36929014 + a) * 187);
        int m = s + (h + s) * 85;
        int sh = a & 31;
        for (int i = 0; i < 4; i++) {
            t = (seed | m) ^ (m & 0x2F3);
        }
        int r = ((t + m) * 479 ^ (h + m) * 765) - Integer.rotateLeft(m, sh);
        // Math.abs on the widened value, plus a low byte and 1, keeps x and y at least 1, so the
        // GCD is at least 1.
        long x = Math.abs((long) a) + (m & 0xFF) + 1L;
        long y = Math.abs((long) b) + (r & 0xFF) + 1L;
        long z = x;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long rem = z % y;
            z = y;
            y = rem;
        }
        // Parsed as m ^ (rotateLeft(r, 8) + h); that int is sign-extended before the xor with z.
        return z ^ (m ^ Integer.rotateLeft(r, 8) + h);
    }

    /**
     * Scrambles one int with seed, folding three derived words into t and then running three
     * rounds on h.
     */
    public int scrambleInt(int x) {
        int[] w = new int[3];
        int s = seed ^ x;
        int t = (Integer.reverseBytes(s) ^ 0x2337DAE) + s * x;
        int m = s + t;
        int h = s + (m ^ m);
        w[0] = h + t;
        w[1] = t >>> (seed & 31);
        w[2] = (36928942 + x) * 181;
        for (int i = 0; i < 3; i++) {
            // Parsed as t ^ w[i] ^ (t + the constant), since + binds tighter than ^.
            t = t ^ w[i] ^ t + 36928942;
        }
        for (int i = 0; i < 3; i++) {
            int r = h - 36928680;
            // r >> 14 is an arithmetic shift, and t >> (t & 31) uses t's own low bits as the
            // distance.
            h = r ^ (r >> 14 ^ t >> (t & 31));
        }
        int r = h - 36928942 ^ (t + t) * 297 + ((x | t) ^ (t & 0x28F));
        // Parsed as (r - ((r ^ h) + (h + r))) ^ (h ^ rotateLeft(constant, 11)).
        return r - ((r ^ h) + (h + r)) ^ (h ^ Integer.rotateLeft(36928942, 11));
    }

    /**
     * Splits the first 64 characters into pieces at points chosen by the state, walking from the
     * last character to the first, so joining the pieces gives that prefix reversed. For "abc", a
     * single cut after the first step gives ["c", "ba"]. Null or empty input gives an empty array.
     */
    public String[] splitScrambled(String input) {
        int s = seed;
        int t = 36929295;
        int u = Integer.reverse(s) ^ 0x2337F0F;
        String in = input == null ? "" : input;
        int len = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                int d = s - s;
                if (d <= u) {
                    d = u - j;
                }
                t ^= d;
            }
            int m = s - Integer.rotateRight(s, u & 31);
            s = m + (m - t - t * t);
            int h = Integer.highestOneBit(u) ^ s;
            int sh = s & 31;
            int r = u - (h - (u >>> sh)) - (s - s);
            u = r - Integer.rotateRight(r, sh);
            // Each character is appended before the split test, so every piece holds at least one
            // character.
            sb = sb.append(c);
            // a piece ends wherever bit 2 of the mixed state is clear
            if (((Integer.rotateLeft(t, 14) + u ^ s) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters left after the last cut; an empty builder adds nothing, so no empty
        // piece appears.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals key, or -1
     * if none does. It compares the mixed value, not arr[i] itself, and t carries over, so a match
     * also depends on the elements before it.
     */
    public int findIndex(int[] arr, int key) {
        int s = key ^ seed;
        int t = 0x2337F9F ^ Integer.reverse(s);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int k = Integer.bitCount(seed) ^ t;
            int m = t ^ (t ^ v ^ (t ^ s));
            int r = m ^ seed * k - (m - s);
            int h = k + ((v | r) ^ (r & 0x1AF) ^ Integer.rotateRight(s, s & 31));
            for (int j = 0; j < 3; j++) {
                if ((h >>> (seed & 31)) > r) {
                    r += Integer.reverseBytes(h) ^ r;
                } else {
                    r = h + s;
                }
            }
            t = r - (((h | r) ^ (h & 0x13E)) + (Integer.reverseBytes(seed) ^ s));
            // Parsed as (rotateLeft(h, 30) - t) ^ s; a match does not stop the loop, so a later
            // match overwrites found.
            if ((Integer.rotateLeft(h, 30) - t ^ s) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Works like bucketize, but with five buckets in a TreeMap, so keys iterate in ascending order
     * from 0 to 4 whatever the order of first use; it stores v ^ u.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int s = seed;
        int t = 36929309;
        int u = Integer.reverse(s) ^ 0x2337F1D;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                if ((s * u) >= j) {
                    s -= Integer.highestOneBit(seed) ^ s;
                } else {
                    s += Integer.lowestOneBit(s) ^ u;
                }
            }
            t += (u >> (v & 31)) - u * v;
            s -= Integer.rotateLeft(s, t & 31);
            u = u + ((s + t) * 741 - (u - t)) - v;
            // Clearing the sign bit keeps b % 5 within 0 to 4.
            int b = (Integer.rotateLeft(t, 24) + u ^ s) & 0x7FFFFFFF;
            int bucket = b % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ u);
        }
        return map;
    }

    /**
     * Folds the first 32 longs in array order into one long. Null or empty input gives a value
     * fixed by seed.
     */
    public long foldLongsAlt(long[] data) {
        int s = seed;
        int t = 36929478;
        int u = Integer.reverseBytes(s) ^ 0x2337FC6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            for (int j = 1; j-- > 0; ) {
                u += (s ^ seed) + (s - s);
                t ^= u - seed + ((seed | s) ^ (s & 0x6E));
            }
            // Parsed as s ^ (t * t) ^ folded v; this is the only point where the input enters.
            int m = s ^ t * t ^ (int) (v ^ (v >>> 32));
            t += (t + m) * 109;
            s = m + Integer.rotateLeft(m, m & 31);
        }
        // The high word subtracts u here, where the other folds add it.
        return (long) (Integer.rotateLeft(t, 10) - u ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Sort order follows desc: true puts the largest derived value first and false the smallest.
     * The values sorted are derived ints, up to 32, not the inputs.
     */
    public int[] sortIntsDescending(int[] values, boolean desc) {
        int s = seed;
        int t = 36928786;
        int u = Integer.reverse(s) ^ 0x2337D12;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            t = t & 0x2C7 ^ (seed | t) ^ (u ^ t);
            for (int j = 2; j > 0; j--) {
                // Subtracts u - s from u when t ^ seed exceeds t; otherwise it subtracts a mix of
                // t, seed and u.
                u -= (t ^ seed) > t ? u - s : (seed | t) ^ (t & 0x285) ^ (u + t);
            }
            s = u - v;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(t, s & 31) > t) {
                    t ^= (s + s) * 651 ^ ((u | t) ^ (u & 0x25F));
                } else {
                    s *= u;
                }
            }
            u ^= (s * u) ^ ((u + t) * 971);
            // Parsed as (rotateLeft(t, 10) + u) ^ s.
            out[i] = Integer.rotateLeft(t, 10) + u ^ s;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int ix = i;
            for (int j = i + 1; j < len; j++) {
                // Uses signed int order, like the other sorts here.
                boolean better = desc ? (out[j] > out[ix]) : (out[j] < out[ix]);
                if (better) ix = j;
            }
            int tmp = out[i];
            out[i] = out[ix];
            out[ix] = tmp;
        }
        return out;
    }
}
