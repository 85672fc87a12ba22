/*
 * Provides deterministic scrambling routines that turn strings, ints, longs, doubles, arrays and
 * maps into mixed outputs derived from the public seed. Each method starts its own local state
 * from seed plus fixed constants, so the methods are independent and can be called in any order.
 * Within one call, state carries from element to element, so an element's output also depends on
 * the elements processed before it. Null strings, arrays and maps are treated as empty. Strings
 * are cut to 64 characters and arrays to 32 elements.
 */
package mixing;

import app.hash95.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped (strings at 64 characters, arrays at 32 elements, counts at 64).
 */
public final class Mixer {

    /**
     * Read at call time by every method, and some methods read it again inside their loops, so
     * assigning a new value changes every later result for the same input.
     */
    public int seed = 572350;

    private long baseKey;

    public Mixer() {
        baseKey = 856412806L;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Each character is appended to the
     * current chunk, and a state-derived test decides whether the chunk closes after it. Joining
     * the chunks gives back the truncated input, and null or "" yields an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int h = 0x330bd624 ^ Integer.bitCount(mix);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            char ch = str.charAt(i);
            int u = mix + (h + ch);
            int shift = ch & 0x1f;
            int v = (h >>> shift) + h * u;
            terms[0] = h - this.seed;
            terms[1] = u * ch;
            for (int j = 0; j < 2; j++) {
                u += (Integer.bitCount(terms[j]) ^ u) - (v + u) * 431;
            }
            mix = u + Integer.rotateRight(v, shift);
            int rot = Integer.rotateLeft(v, v & 0x1f);

            cur.append(ch);
            // Masking with 6 tests bits 1 and 2 only, and the chunk closes when both are zero.
            if (((Integer.rotateLeft(rot, 12) - h ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no split closed. The length check stops an empty
        // final chunk when the last character already closed one.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * The two low bits of a rotated b select the path. Value 0 rewrites g, value 1 rewrites b, and
     * values 2 and 3 share the branch that adjusts x.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int h = 0x330bd366 ^ Integer.reverseBytes(x);
        int rot = Integer.rotateLeft(h, seed & 0x1f);
        int g = -1380529622;
        int b = h ^ rot + Integer.rotateRight(-1380529622, h & 0x1f);

        int mask = Integer.rotateLeft(b, b & 0x1f) & 3;

        if (mask == 0) {
            g = Integer.rotateRight(-1380529622, v & 0x1f);
        } else if (mask == 1) {
            b = b - x ^ -1380529622 - x;
        } else {
            x -= -1380529622 - v - (-1380529622 + v) * 299;
        }

        int y = x ^ (x >>> (g & 0x1f)) - (b + v) * 653;
        // With wrapping int arithmetic this holds exactly when bit 30 of y is set. For example, y
        // = 0x40000000 doubles to Integer.MIN_VALUE, which is less than y, while y = 5 gives 10
        // and takes the else branch.
        if (y + y < y) {
            b -= (b | g) ^ b & 0x113;
            g -= Integer.reverseBytes(y) ^ y;
        } else {
            y += Integer.rotateLeft(b, v & 0x1f);
        }

        return Integer.rotateLeft(g, 16) - b ^ y;
    }

    /**
     * Each element yields a 64-bit word whose high half comes from rotated t, mix and h and whose
     * low half is t. out[i] is the running XOR of words 0..i, so the last entry folds the whole
     * truncated input.
     */
    public long[] hashToLongs(int[] arr) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int t = 856413263;
        int h = rev ^ 0x330bd44f;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int p = t + mix;
            Integer.reverse(t);
            // XORing the same value three times leaves h equal to h ^ p * 335.
            for (int r = 0; r < 3; r++) {
                h ^= p * 335;
            }
            int q = mix + (p + (t + t) * 115);
            int w = (t ^ q >> (v & 0x1f)) + (q + v) * 15;
            int z = q + (w ^ v);

            // True when w is negative and the sum does not wrap, or when w is positive and the sum
            // wraps past Integer.MAX_VALUE.
            if (h + w < h) {
                h ^= (w + v) * 589 - (z + w) * 403;
                mix = (w & 0x23c ^ (w | v)) + (z ^ v);
            } else {
                mix = z ^ h << (h & 0x1f);
            }

            t = this.seed + mix;

            // The & 0xFFFFFFFFL binds before ^ and zero-extends t, so a negative t cannot set bits
            // in the high half.
            acc ^= (long) (Integer.rotateLeft(t, 29) ^ mix ^ h) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads characters from last to first and adds 1 to 4 to one of nine buckets per character.
     * The counts therefore sum to between len and 4 * len, and "" gives nine zeros.
     */
    public int[] bucketCounts(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 856413217;
        int k = bits ^ 0x330bd421;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        int[] counts = new int[9];

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);

            int j = 4;
            do {
                // With wrapping, this is true when h is zero or has bit 30 set. Otherwise mix is
                // squared in place.
                if (h + h <= h) {
                    h ^= h * h + (Integer.bitCount(this.seed) ^ h);
                } else {
                    mix *= mix;
                }
            } while (--j > 0);

            int[] terms = new int[2];
            int t1 = h + (k * ch ^ mix + ch);
            int t2 = mix ^ mix * ch - (Integer.bitCount(ch) ^ mix);
            terms[0] = t2 << (this.seed & 0x1f);
            terms[1] = (t2 + t1) * 361;

            for (int m = 0; m < 2; m++) {
                k += terms[m] + t2 + (Integer.highestOneBit(t1) ^ k);
            }

            h = t1 ^ t1 + k;
            mix = t2 + k;

            // Clearing the sign bit keeps slot non-negative, so slot % 9 is a valid index from 0
            // to 8.
            int slot = (Integer.rotateLeft(h, 20) - k ^ mix) & 0x7FFFFFFF;
            counts[slot % 9] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Multiplies each value by a scale of 1 to 128 and divides by |k| + 1. The result's magnitude
     * is therefore at most 128 times the input, zero stays zero and NaN stays NaN. The h and k
     * values carry across elements, while mix restarts from seed for each element.
     */
    public double[] scaleDoubles(double[] arr) {
        int bits = Integer.bitCount(this.seed);
        int h = 856413407;
        int k = bits ^ 0x330bd4df;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixing.
            int value = (int) Double.doubleToLongBits(arr[i]);
            int mix = this.seed;
            h -= k * mix;
            // k cancels out, so t equals h.
            int t = k ^ (k ^ h);
            int m = (mix + h) * 589;
            k = t - (h + h ^ ((t | t) ^ t & 0x2fb));

            for (int j = 0; j < 3; j++) {
                // h - h is zero, so this branch tests whether m is non-zero.
                if (h - h != m) {
                    h += (k >>> (this.seed & 0x1f)) - Integer.rotateRight(k, value & 0x1f);
                } else {
                    k ^= h - k ^ (h ^ h);
                }
            }

            Integer.rotateRight(k, m & 0x1f);
            for (int j = 0; j < 2; j++) {
                m += Integer.rotateRight(h, h & 0x1f);
            }

            double scale = ((Integer.rotateLeft(h, 31) + k ^ m + (k - value - (m >>> (h & 0x1f)))) & 0x7f) + 1.0;
            // The int is converted to double before abs, so k = Integer.MIN_VALUE gives
            // 2147483649.0 rather than a negative divisor.
            double denom = Math.abs((double) k) + 1.0;

            out[i] = (arr[i] * scale) / denom;
        }
        return out;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] insertionSortInts(int[] arr, final boolean descending) {
        // Fills res with values derived from the inputs and the running state, not with the inputs
        // themselves, and then sorts those values.
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int p = 856413157;
        int r = bits ^ 0x330bd3e5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = Integer.reverse(p) ^ r;
            int sh = v & 0x1f;
            int u = p ^ q - (p >> sh);
            r += (u | u) ^ u & 0x35d;
            Integer.rotateRight(mix, sh);
            for (int j = 0; j < 4; j++) {
                u = (mix | r) ^ mix & 0x27d;
            }
            mix = mix + (Integer.reverseBytes(v) ^ r) + ((Integer.reverse(u) ^ r) - (r >>> (u & 0x1f)));
            p = u - Integer.rotateRight(r, r & 0x1f);

            for (int k = 2; k >= 0; k--) {
                if (r * p != 22) {
                    p -= r ^ v ^ Integer.rotateRight(mix, p & 0x1f);
                } else {
                    mix += Integer.rotateLeft(r, k & 0x1f);
                }
            }

            res[i] = Integer.rotateLeft(p, 11) - r ^ mix;
        }

        // Insertion sort over at most 32 entries, and the strict comparisons leave equal keys in
        // their original order. For example, descending with res = [3, 7]: key 7 finds 3 < 7,
        // shifts 3 right and gives [7, 3].
        for (int j = 1; j < n; j++) {
            int key = res[j];
            int i;
            for (i = j - 1; i >= 0 && (descending ? res[i] < key : res[i] > key); i--) {
                res[i + 1] = res[i];
            }
            res[i + 1] = key;
        }
        return res;
    }

    /**
     * Follows the same shape as scaleDoubles, with a scale of 1 to 128 divided by |h| + 1. Only h
     * and mix carry from one element to the next.
     */
    public double[] mixDoubles(double[] arr) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 856412950;
        int h = rev ^ 0x330bd316;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 1; j++) {
                // acc is fully reassigned here, so its value from the previous element is
                // overwritten before use.
                acc = (h ^ bits) - (Integer.bitCount(bits) ^ mix) - (Integer.lowestOneBit(h) ^ h);
            }
            h = (h >>> (h & 0x1f)) + (acc ^ mix);
            acc += bits * h;
            mix = mix * acc - ((h << (h & 0x1f)) - ((h | acc) ^ h & 0x27e));

            double scale = ((Integer.rotateLeft(acc, 5) + h ^ mix) & 0x7f) + 1.0;
            res[i] = (arr[i] * scale) / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /**
     * Produces one character per input position, up to 64. Each output character is the low 6 bits
     * of a mixed value plus 32, so it lies in the printable range from space (32) to underscore
     * (95).
     */
    public String mixString(String s) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int t = 856413148;
        int h = rev ^ 0x330bd3dc;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            str.charAt(idx);
            int zero = mix - mix;
            int m1 = h ^ zero;

            for (int k = 1; k >= 0; k--) {
                if (t * k < t) {
                    int s1 = this.seed;
                    t = t + s1 - t * s1;
                } else {
                    t -= (mix | mix) ^ mix & 0x254;
                }
            }

            t ^= mix ^ mix;
            h = m1 + Integer.rotateRight(t, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                h -= zero;
            }

            out.append((char) (((Integer.rotateLeft(t, 10) - h ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces one mixed int per element, and q and r carry forward so each output depends on all
     * earlier elements.
     */
    public int[] mixInts(int[] arr) {
        int m = this.seed;
        int rev = Integer.reverse(m);
        int r = 856413062;
        int q = rev ^ 0x330bd386;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int t = arr[i];

            int p = q + t - (q + r) * 155;

            int k = 4;
            do {
                // Runs three times. The first branch resets p from m and seed, and the second
                // rotates r by p's low bits into itself.
                if (p - r >= r) {
                    p = m << (this.seed & 0x1f) ^ m + m;
                } else {
                    r ^= Integer.rotateRight(r, p & 0x1f);
                }
            } while (--k > 0);

            int s = this.seed;
            q = p ^ t + r ^ m - s;
            r ^= ((m | m) ^ m & 0xb1) - (s + q);

            out[i] = Integer.rotateLeft(r, 27) ^ m ^ q;
        }
        return out;
    }

    /**
     * Walks the array from last to first and folds each long to an int by XORing its high and low
     * halves. It returns a 64-bit value whose low half is the final h.
     */
    public long foldLongs(long[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 856413736;
        int r = bits ^ 0x330bd628;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long t = arr[n - 1 - idx];
            // For example, t = 0x0000000100000002L folds to d = 1 ^ 2 = 3.
            int d = (int) (t ^ t >>> 32);

            mix = (r ^ h) - (r + d) * 901;
            int c = h + (Integer.rotateLeft(mix, this.seed & 0x1f) ^ this.seed + h);

            // This is the negation of a wrapping overflow test, so it is false when a positive d
            // pushes the sum past Integer.MAX_VALUE or a negative d wraps it below
            // Integer.MIN_VALUE.
            if (mix + d >= mix) {
                mix ^= (Integer.lowestOneBit(d) ^ r) - (r - d);
                r -= Integer.rotateRight(c, this.seed & 0x1f) - Integer.rotateRight(c, r & 0x1f);
            } else {
                r ^= c >> (r & 0x1f);
            }

            for (int j = 0; j < 2; j++) {
                // mix ^ (mix ^ c) is c, so after this loop mix equals c.
                mix ^= mix ^ c;
            }

            h = c - ((d + r) * 649 ^ (c ^ c));
        }
        return (long) (Integer.rotateLeft(h, 15) - r ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Counts keys built from each trimmed string (null becomes "") plus a 5-bit suffix printed as
     * hex, from "0" to "1f". Because the suffix comes from running state, equal strings can land
     * under different keys. The insertion-ordered map keeps first-seen order, and its counts sum
     * to n.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int rev = Integer.reverse(this.seed);
        int t = 856413535;
        int h = rev ^ 0x330bd55f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            Integer.rotateRight(h, code & 0x1f);

            int u = h * t + (t - code);
            if (h - this.seed < u) {
                u ^= h - u;
                t += u >> (h & 0x1f);
            } else {
                h -= h - t - ((t | u) ^ t & 0x3a6);
            }

            int w = t + (h << (t & 0x1f));
            h ^= w << (h & 0x1f);
            t = ((w | u) ^ u & 0x28c) + ((h | w) ^ h & 0x74);

            String s3 = arr[i];
            String base = (s3 == null) ? "" : s3.trim();
            String hex = Integer.toHexString((Integer.rotateLeft(t, 8) ^ u ^ h) & 0x1f);
            String key = base + hex;
            Integer prev = out.get(key);
            out.put(key, Integer.valueOf(((prev == null) ? 0 : prev.intValue()) + 1));
        }
        return out;
    }

    public int scrambleInt(int v) {
        int x = v ^ this.seed;
        int h = Integer.reverseBytes(x) ^ 0x330bd290;

        int k;
        // The unsigned top half ranges from 0 to 65535, so the else branch is taken only when it
        // is 23 or less.
        if (h >>> 16 > 23) {
            k = h + (x * x - 856412816 * x);
        } else {
            k = h - 2108024282;
        }

        int s = this.seed;
        int a1 = 0x330bd290 ^ k + s + (x << (k & 0x1f));
        int b1 = a1 ^ (a1 + a1) * 611 - ((k | k) ^ k & 0x3c5);
        int c1 = b1 ^ (s + b1 ^ (x + k) * 121);
        int mix = c1 + ((Integer.bitCount(c1) ^ k) - Integer.rotateRight(c1, c1 & 0x1f));

        for (int i = 2; i >= 0; i--) {
            k += (Integer.bitCount(this.seed) ^ x) - mix * k;
            mix = mix - k - (mix + i);
        }

        return x ^ Integer.rotateLeft(mix - Integer.rotateLeft(x, mix & 0x1f), 28) + k;
    }

    /**
     * Copies entries in the input's iteration order, with keys of the form prefix + key + hex
     * suffix. Null keys and values become "null" and a null prefix becomes "". If two entries
     * produce the same output key, the later value replaces the earlier one and the map ends up
     * smaller than the input.
     */
    public Map<String, String> hashMapKeys(Map<String, String> inMap, String prefix) {
        int rev = Integer.reverseBytes(this.seed);
        int acc = 856413141;
        int h = rev ^ 0x330bd3d5;

        Map<String, String> outMap = new LinkedHashMap<String, String>();
        if (inMap == null) {
            return outMap;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : inMap.entrySet()) {
            String key = String.valueOf(e.getKey());
            acc = acc & 0x1b9 ^ (acc | acc);
            int k = h ^ h ^ ((h | h) ^ h & 0x31b);

            for (int i = 0; i < 3; i++) {
                if ((k ^ k) != h) {
                    acc -= (k | k) ^ k & 0x31f;
                } else {
                    k = acc - this.seed ^ (h + acc) * 739;
                }
            }

            outMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ k ^ h),
                    String.valueOf(e.getValue()));
        }

        return outMap;
    }

    /**
     * Every later step reads only x, rev and seed, and x depends on a and b only through a ^ b.
     * For example, combinePair(5, 3), combinePair(3, 5) and combinePair(6, 0) all return the same
     * value, since 5 ^ 3 = 6.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int rev = Integer.reverse(x) ^ 0x330bd4e7;
        Integer.rotateLeft(856413415, a & 0x1f);

        for (int j = 0; j < 2; j++) {
            // The >> shift is arithmetic, so the sign of rev is copied into the top bits of the
            // added term.
            x ^= (rev >> 7) + (856413415 >> (x & 0x1f));
        }

        int rot = Integer.rotateLeft(x, this.seed & 0x1f);
        return rot
                ^ (x - (rot * x ^ x << (x & 0x1f)) ^ Integer.rotateLeft(856413415 + (rev + rev), 29));
    }
}
