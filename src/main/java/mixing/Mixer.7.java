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
     * Every method reads seed while it runs, and no method here writes it. Apart from mixIndex,
     * which also depends on HashMixer9, the same seed and input give the same output, and
     * assigning a new seed changes results from the next call on. With this default, seed & 0x1f
     * is 30, so shifts and rotations keyed on seed move by 30 bits.
     */
    public int seed = 572350;
    public final long baseKey;

    public Mixer() {
        baseKey = 856412806L;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, and joining the chunks gives back
     * exactly that prefix. Null or empty input yields an empty array, never an array holding an
     * empty string.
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

            cur.append((char) ch);
            // Subtraction binds tighter than ^, so this tests ((rot rotated by 12) - h) ^ mix. The
            // current chunk closes when bits 1 and 2 of that value are both zero.
            if (((Integer.rotateLeft(rot, 12) - h ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing chunk is added only when it is non-empty, so no returned chunk is ever
        // empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, count)) values, so count 100 gives 64 and -5 gives an empty list. The
     * raw count is still mixed into k, so counts 64 and 100 both give 64 values but different
     * ones.
     */
    public List<Long> generateLongs(final int count) {
        int k = this.seed ^ count;
        int rev = Integer.reverse(k);
        int acc = 856413487;
        int h = rev ^ 0x330bd52f;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0, so the first value is mixed with the largest index.
            int idx = n - 1 - i;
            h ^= k * idx + (this.seed + acc) * 443;
            k = (Integer.bitCount(idx) ^ acc) + (k - k);
            for (int j = 0; j < 3; j++) {
                if (k + j <= 4) {
                    acc ^= acc * idx + (k + idx) * 937;
                } else {
                    k += (this.seed + h) * 977;
                }
            }

            acc += k + acc;

            // Casting to long before the shift keeps all 32 bits in the high half. The low half is
            // masked for the same sign-extension reason as in the packed longs elsewhere.
            long hi = ((long) (Integer.rotateLeft(acc, 19) - h ^ k)) << 32;
            long lo = acc & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }
        return out;
    }

    public int mixInt(int v) {
        int x = seed ^ v;
        int h = 0x330bd366 ^ Integer.reverseBytes(x);
        int rot = Integer.rotateLeft(h, seed & 0x1f);
        int g = -1380529622;
        int b = h ^ rot + Integer.rotateRight(-1380529622, h & 0x1f);

        // mask is 0..3, and the final else covers both 2 and 3.
        int mask = Integer.rotateLeft(b, b & 0x1f) & 3;

        if (mask == 0) {
            g = Integer.rotateRight(-1380529622, v & 0x1f);
        } else if (mask == 1) {
            b = b - x ^ -1380529622 - x;
        } else {
            x -= -1380529622 - v - (-1380529622 + v) * 299;
        }

        // ^ binds loosest, so this is x ^ ((x >>> (g & 0x1f)) - (b + v) * 653). A shift count of 0
        // leaves x unchanged.
        int y = x ^ (x >>> (g & 0x1f)) - (b + v) * 653;
        // int addition wraps, so y + y < y tests the wrapped doubling, not the sign of y alone.
        // For example, y = 0x40000000 doubles to Integer.MIN_VALUE and takes this branch, while y
        // = Integer.MIN_VALUE doubles to 0 and does not.
        if (y + y < y) {
            b -= (b | g) ^ b & 0x113;
            g -= Integer.reverseBytes(y) ^ y;
        } else {
            y += Integer.rotateLeft(b, v & 0x1f);
        }

        return Integer.rotateLeft(g, 16) - b ^ y;
    }

    /**
     * Returns one long per element of the first 32, and null or empty input gives an empty array.
     * Each entry is the running XOR of the packed values so far. Entry i depends only on elements
     * 0..i, and entry i ^ entry i-1 recovers the i-th packed value.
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
            for (int r = 0; r < 3; r++) {
                h ^= p * 335;
            }
            int q = mix + (p + (t + t) * 115);
            int w = (t ^ q >> (v & 0x1f)) + (q + v) * 15;
            int z = q + (w ^ v);

            // This is a wrapped comparison. h + w < h holds for negative w unless the sum
            // overflows, and for positive w only when it does overflow.
            if (h + w < h) {
                h ^= (w + v) * 589 - (z + w) * 403;
                mix = (w & 0x23c ^ (w | v)) + (z ^ v);
            } else {
                mix = z ^ h << (h & 0x1f);
            }

            t = this.seed + mix;

            // Precedence parses this as ((long) (...) << 32) ^ (t & 0xFFFFFFFFL). The mask stops a
            // negative t from sign-extending over the high half. For example, t = -1 unmasked
            // becomes 0xFFFFFFFFFFFFFFFF and would invert every high bit.
            acc ^= (long) (Integer.rotateLeft(t, 29) ^ mix ^ h) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Characters are read last to first into nine buckets, and null or empty input gives nine
     * zeros. Each character adds 1 to 4 to one bucket, so the total is between len and 4 * len.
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
            // The do-while runs its body exactly four times, for j = 4, 3, 2 and 1.
            do {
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

            // Clearing the sign bit before % 9 keeps slot in 0..8. Java's % of a negative number
            // is negative and would index out of bounds.
            int slot = (Integer.rotateLeft(h, 20) - k ^ mix) & 0x7FFFFFFF;
            counts[slot % 9] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Each output is arr[i] * scale / denom, with scale in 1..128 and denom at least 1. That means
     * no division by zero and an output at most 128 times the input in size. NaN stays NaN,
     * infinities keep their sign, and 0.0 and -0.0 stay zero with their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int bits = Integer.bitCount(this.seed);
        int h = 856413407;
        int k = bits ^ 0x330bd4df;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern reach the mix. Doubles whose low
            // mantissa bits are all zero, such as 1.0 and 2.0, all feed value = 0.
            int value = (int) Double.doubleToLongBits(arr[i]);
            int mix = this.seed;
            h -= k * mix;
            int t = k ^ (k ^ h);
            int m = (mix + h) * 589;
            k = t - (h + h ^ ((t | t) ^ t & 0x2fb));

            for (int j = 0; j < 3; j++) {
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
            // Converting k to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). As a double that value becomes 2147483648.0, so denom
            // stays positive.
            double denom = Math.abs((double) k) + 1.0;

            out[i] = (arr[i] * scale) / denom;
        }
        return out;
    }

    /**
     * The same length rule as generateLongs applies, and the raw seedCount is mixed into k.
     */
    public List<Long> expandSeedLongs(final int seedCount) {
        int k = this.seed ^ seedCount;
        int rev = Integer.reverseBytes(k);
        int t = 856413712;
        int h = rev ^ 0x330bd610;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedCount));

        for (int i = 0; i < n; i++) {
            int bump = h ^ (Integer.rotateLeft(h, h & 0x1f) ^ k >>> (this.seed & 0x1f));
            k -= (n - 1 - i + bump) * 803;

            for (int j = 0; j < 2; j++) {
                if (k + t < 11) {
                    k -= (this.seed + t) * 301;
                } else {
                    bump -= this.seed * t;
                }
            }

            h = bump - (Integer.bitCount(t) ^ bump);
            t ^= Integer.rotateRight(k, k & 0x1f);

            long hi = ((long) (Integer.rotateLeft(t, 28) ^ k ^ h)) << 32;
            long lo = t & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }
        return out;
    }

    /**
     * Here the accumulator is a wrapping 64-bit sum rather than an XOR. Entry i still depends only
     * on elements 0..i, and entry i minus entry i-1 recovers the i-th packed value.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 856412852;
        int h = rev ^ 0x330bd2b4;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            h ^= (mix | mix) ^ mix & 0x98;

            // next takes the values 3, 2, 1 and 0, so the threshold drops on each of the four
            // passes.
            for (int next = 3; next >= 0; next--) {
                if (((mix | h) ^ mix & 0x226) >= next) {
                    t += Integer.highestOneBit(this.seed) ^ t;
                } else {
                    mix += Integer.rotateRight(mix, h & 0x1f);
                }
            }

            int s = this.seed;
            t = t ^ t << (s & 0x1f) ^ (v ^ h);
            Integer.highestOneBit(s);
            Integer.rotateLeft(t, this.seed & 0x1f);

            for (int j = 0; j < 3; j++) {
                h += Integer.highestOneBit(h) ^ t ^ (Integer.lowestOneBit(t) ^ t);
            }

            acc += (long) (Integer.rotateLeft(t, 27) - h ^ mix) << 32 ^ t & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] insertionSortInts(int[] arr, final boolean descending) {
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

        // This sorts the mixed values, not arr, so the result holds derived numbers, at most 32 of
        // them. Strict comparisons in both directions mean equal values keep their order, and with
        // n at most 32 the quadratic cost is bounded.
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

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] insertionSortIntsCopy(int[] arr, final boolean descending) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int p = 856413310;
        int r = rev ^ 0x330bd47e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int next = arr[i];
            int c = p ^ ((mix | mix) ^ mix & 0x3e3) + ((p | p) ^ p & 0x39f);
            if ((Integer.lowestOneBit(this.seed) ^ c) > r) {
                c ^= Integer.bitCount(r) ^ c;
                r += r - next ^ r >> (mix & 0x1f);
            } else {
                mix = mix >>> (next & 0x1f) ^ ((this.seed | r) ^ r & 0x351);
            }
            int d = c + (c ^ mix);
            p = mix >> (d & 0x1f) ^ Integer.rotateRight(r, mix & 0x1f);

            out[i] = Integer.rotateLeft(p, 11) ^ mix ^ r;
        }

        // This is the same insertion sort as insertionSortInts. Strict comparisons keep equal
        // values in their original order.
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int i;
            for (i = j - 1; i >= 0 && (descending ? out[i] < key : out[i] > key); i--) {
                out[i + 1] = out[i];
            }
            out[i + 1] = key;
        }
        return out;
    }

    /**
     * The same bounds as scaleDoubles hold here: scale is 1..128 and the divisor, built from h, is
     * at least 1.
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
     * The whole prefix of up to 32 elements is scanned with no early exit, so a later match
     * overwrites an earlier one and the last matching index wins. The mixed value is compared with
     * target, not arr[i], and -1 means no match or a null or empty arr.
     */
    public int lastIndexOfMixed(int[] arr, int target) {
        int key = this.seed ^ target;
        int rev = Integer.reverseBytes(key);
        int acc = 856413061;
        int h = rev ^ 0x330bd385;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int res = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            h ^= Integer.rotateLeft(acc, h & 0x1f) - (acc + key) * 375;

            int tmp;
            if (Integer.rotateLeft(acc, this.seed & 0x1f) <= 7) {
                acc -= acc << (acc & 0x1f) ^ (this.seed + h) * 993;
                tmp = key + (acc - acc + (acc + acc) * 669);
            } else {
                tmp = key - (Integer.reverseBytes(this.seed) ^ h);
            }

            key = Integer.rotateLeft(acc, v & 0x1f) - (tmp >>> (this.seed & 0x1f));
            acc -= key ^ key;

            if ((Integer.rotateLeft(acc, 13) + h ^ key) == target) res = i;
        }

        return res;
    }

    /**
     * The same length rule as generateLongs applies, and the raw count is mixed into k.
     */
    public List<Long> expandLongs(final int count) {
        int k = this.seed ^ count;
        int rev = Integer.reverseBytes(k);
        int base = 856413216;
        int h = rev ^ 0x330bd420;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // The shift uses (n - 1 - i) & 0x1f, and with n up to 64 that distance wraps. For
            // example, 33 remaining shifts by 1 and 32 remaining shifts by 0.
            int[] mixes = {(this.seed + base) * 773, base << ((n - 1 - i) & 0x1f)};
            for (int j = 0; j < 2; j++) {
                k += mixes[j] * k;
            }

            int y = base - (base - base);
            h -= y << (y & 0x1f);
            base = y - ((y + y) * 537 - Integer.rotateRight(h, h & 0x1f));

            long combo = ((long) (Integer.rotateLeft(base, 25) ^ k ^ h)) << 32;
            out.add(Long.valueOf(combo ^ (base & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * a also enters on its own in the branch below, so swapping a and b is not guaranteed to give
     * the same result.
     */
    public int combine(int a, int b) {
        int r = b ^ a ^ this.seed;
        int p = Integer.reverse(r) ^ 0x330bd615;
        int x = 0x330bd615 ^ (p >> (r & 0x1f)) + (r ^ r);
        int d = r + (((x | x) ^ x & 0x147) - (this.seed + r) * 465);

        if (x + p == a) {
            d ^= ((p | a) ^ p & 0xb2) - (p >>> (a & 0x1f));
            x += a + p ^ p << (x & 0x1f);
        } else {
            p ^= d + p + p * d;
        }

        int e = (p | d) ^ p & 0x1a3;
        return d ^ Integer.rotateLeft(d * x - Integer.rotateRight(x, d & 0x1f) ^ x, 21) - e;
    }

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

            // & 0x3f and then + 32 map any value into 32..95, printable ASCII from space to
            // underscore. The output has one character per input character, up to 64.
            out.append((char) (((Integer.rotateLeft(t, 10) - h ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * The output is XOR-chained as in hashToLongs, so later elements never change earlier entries.
     */
    public long[] foldToLongs(int[] arr) {
        int mix = this.seed;
        int h = 0x330bd47c ^ Integer.reverse(mix);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = ((mix + mix) * 737 - this.seed * h + mix) * 703;

            for (int j = 2; j >= 0; j--) {
                if (h * j <= mix) {
                    mix -= t ^ mix ^ ((t | h) ^ t & 0x1d5);
                } else {
                    t -= Integer.rotateLeft(h, h & 0x1f);
                }
            }

            int w;
            if ((Integer.lowestOneBit(mix) ^ h) != t) {
                w = t + (mix ^ mix);
                h += w >> (h & 0x1f);
            } else {
                w = mix - t + (Integer.reverse(t) ^ t);
            }

            int y = h + mix;
            // Under wrapping arithmetic this equals y * -468.
            h = y * 227 - y * 695;

            acc ^= (long) (Integer.rotateLeft(w, 11) - h ^ mix) << 32 ^ w & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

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
            // The do-while runs four times.
            do {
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
     * Reads from index n - 1 back to 0 over the first 32 elements. The low half of the result is
     * h, and null or empty input yields a value from seed alone.
     */
    public long foldLongs(long[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 856413736;
        int r = bits ^ 0x330bd628;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long t = arr[n - 1 - idx];
            // Parsed as t ^ (t >>> 32), and the cast keeps the low 32 bits, so each long folds to
            // low half XOR high half. For example, 0x0000000100000002 folds to 3.
            int d = (int) (t ^ t >>> 32);

            mix = (r ^ h) - (r + d) * 901;
            int c = h + (Integer.rotateLeft(mix, this.seed & 0x1f) ^ this.seed + h);

            if (mix + d >= mix) {
                mix ^= (Integer.lowestOneBit(d) ^ r) - (r - d);
                r -= Integer.rotateRight(c, this.seed & 0x1f) - Integer.rotateRight(c, r & 0x1f);
            } else {
                r ^= c >> (r & 0x1f);
            }

            for (int j = 0; j < 2; j++) {
                mix ^= mix ^ c;
            }

            h = c - ((d + r) * 649 ^ (c ^ c));
        }
        return (long) (Integer.rotateLeft(h, 15) - r ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] selectionSortInts(int[] arr, final boolean descending) {
        int m = this.seed;
        int rev = Integer.reverse(m);
        int h = 856413353;
        int k = rev ^ 0x330bd4a9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int w = m - (m - k);
            int t1 = w - ((k + k) * 643 + (w + v));
            int fold = Integer.rotateRight(h, h & 0x1f) & 3;

            if (fold == 0) {
                h += (h | h) ^ h & 0x204;
            } else if (fold == 1) {
                h -= (h + t1) * 261;
            } else {
                t1 -= k ^ k;
            }

            int acc = t1 ^ Integer.rotateLeft(k, t1 & 0x1f);
            k ^= Integer.bitCount(k) ^ h ^ acc - v;
            m = acc + (k * acc - (k - v));

            out[i] = Integer.rotateLeft(h, 24) ^ m ^ k;
        }

        // This is a selection sort over the mixed values. When best == j the swap is with itself
        // and changes nothing. Stability does not matter here because equal ints cannot be told
        // apart.
        for (int j = 0; j < n; j++) {
            int best = j;
            for (int c = j + 1; c < n; c++) {
                if (descending ? (out[c] > out[best]) : (out[c] < out[best])) {
                    best = c;
                }
            }

            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * A new HashMixer9 is built on every call. The result depends on seed and on what spreadIntB
     * returns for x.
     */
    public int mixIndex(int x) {
        HashMixer9 place = new HashMixer9();
        int q = place.spreadIntB(x);
        int m = this.seed ^ q;
        int rev = Integer.reverse(m);
        int r = 856413785;
        int h = rev ^ 0x330bd659;
        int acc = q + m;
        int log = acc & 3;

        if (log == 0)
            r = 856413785 * this.seed;
        else if (log == 1)
            r = 856413785 + acc;
        else if (log == 2)
            m += (h + 856413785) * 293 + (0x330bd659 | h);
        else
            r = 0x330bd659 ^ (h << (m & 0x1f) ^ 856413785 + h);

        int m1 = r - (Integer.reverse(this.seed) ^ r ^ h >>> (h & 0x1f));
        int m2;

        if (((m1 | m) ^ m1 & 0x398) >= m) {
            m2 = m1 + m1 ^ h;
            m1 -= (Integer.lowestOneBit(m1) ^ m1) - (this.seed + m2) * 227;
        } else {
            m2 = m - m;
        }

        int m3 = m - m2 - ((m1 + m1) * 591 ^ m);
        return m2 ^ (m + (((m2 | m2) ^ m2 & 0x65) - Integer.rotateRight(m3, m2 & 0x1f)) ^ Integer.rotateLeft(m3, 11));
    }

    /**
     * The chunk contract is the same as splitChunks: chunks join back to the first 64 characters
     * and none is empty.
     */
    public String[] splitByHash(String s) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 856413030;
        int h = rev ^ 0x330bd366;

        String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            int x = h ^ Integer.reverse(ch);
            int s1 = this.seed;
            h = x ^ t * ch + (t ^ s1);
            int lane = mix - (h ^ mix ^ (s1 ^ h));

            for (int j = 3; j >= 0; j--) {
                if ((lane ^ t) < j) {
                    t ^= (h + h) * 435 - (Integer.reverseBytes(t) ^ t);
                } else {
                    t -= (this.seed | h) ^ h & 0x25b;
                }
            }

            int s2 = this.seed;
            mix = lane - ((lane + s2) * 609 + (Integer.highestOneBit(s2) ^ h));
            int s3 = this.seed;
            if (h - s3 != mix) {
                t -= Integer.rotateLeft(mix, t & 0x1f);
                mix += (t + ch) * 865;
            } else {
                h += t - s3;
            }
            // With the default seed this shifts by 30, which keeps only the two low bits of t,
            // moved to the top.
            t <<= this.seed & 0x1f;

            cur.append((char) ch);

            if (((Integer.rotateLeft(t, 31) - h ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Each key is the trimmed string followed by one or two lowercase hex digits, since the suffix
     * is 0..0x1f. Because the suffix follows the running state, the same string can be counted
     * under different keys. Null elements use an empty base, counts are at least 1, and keys keep
     * first-appearance order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int rev = Integer.reverse(this.seed);
        int t = 856413535;
        int h = rev ^ 0x330bd55f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // hashCode is taken from the untrimmed string, so " a" and "a" share a base but drive
            // the state differently.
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

    /**
     * The same length rule as generateLongs applies, and the raw seedCount is mixed into k.
     */
    public List<Long> expandSeed(final int seedCount) {
        int k = this.seed ^ seedCount;
        int h = Integer.reverse(k) ^ 0x330bd4f3;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedCount));

        for (int idx = 0; idx < n; idx++) {
            int rem = n - 1 - idx;
            int v = k + (k + k) * 881;

            if (this.seed + v <= rem) {
                h = ((856413427 + v) * 449 ^ v << (v & 0x1f)) + (856413427 >>> (rem & 0x1f) ^ 0xd0055ea9);
            } else {
                v -= (h | 0x330bd4f3) ^ h & 0xae;
            }

            k = v + Integer.rotateLeft(v, h & 0x1f);
            h = this.seed + 856413427 + (rem + k);

            long hi = ((long) (Integer.rotateLeft(856413427, 11) ^ k ^ h)) << 32;
            long lo = 856413427 & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }
        return out;
    }

    /**
     * The output is sum-chained as in hashIntsToLongs, so later elements never change earlier
     * entries.
     */
    public long[] mixToLongs(final int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 856413208;
        int h = bits ^ 0x330bd418;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int d = arr[i];
            int r = Integer.reverse(h) ^ h;
            int s1 = this.seed;
            int t = k + (mix + k + k * k) ^ r + mix * s1;
            int v = t - ((t + h) * 163 - (Integer.bitCount(s1) ^ mix));
            int s2 = this.seed;
            mix -= v ^ s2;
            terms[0] = (v + h) * 675;
            terms[1] = Integer.reverseBytes(s2) ^ h;
            terms[2] = d * mix;
            for (int j = 0; j < 3; j++) {
                mix *= terms[j];
            }

            k = mix ^ h ^ (Integer.lowestOneBit(h) ^ mix);
            acc += (long) (Integer.rotateLeft(k, 24) + h ^ mix) << 32 ^ k & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * The first 32 elements are read last to first, and each stores val ^ t1 using t1 after its
     * update for that element. Slots are 0..8 and appear in the order first used. Null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] arr) {
        int mix = this.seed;
        int t1 = 0x330bd3af ^ Integer.reverse(mix);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < len; idx++) {
            int val = arr[len - 1 - idx];

            int h = (this.seed + mix) * 73 - (mix + mix) * 661;
            for (int j = 0; j < 2; j++) {
                mix = (mix + this.seed) * 375 ^ (h + h) * 291;
            }

            int sel = Integer.rotateLeft(t1, val & 0x1f) & 3;
            if (sel == 0) {
                t1 -= (mix + t1) * 521;
            } else if (sel == 1) {
                h ^= h + mix - (t1 - mix);
            } else {
                t1 += t1 * val;
            }

            int w = (mix >> (mix & 0x1f)) - (t1 ^ Integer.lowestOneBit(h));
            mix -= this.seed + mix - (h + h);
            t1 = ((w | val) ^ w & 0x190) + w;

            // The sign bit is cleared before % 9 for the same reason, so slot keys are always
            // 0..8.
            int slot = ((Integer.rotateLeft(h, 14) - t1 ^ mix) & 0x7FFFFFFF) % 9;

            List<Integer> bucket = out.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(slot, bucket);
            }
            bucket.add(Integer.valueOf(val ^ t1));
        }
        return out;
    }

    public long[] foldIntsToLongs(int[] arr) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 856413679;
        int h = rev ^ 0x330bd5ef;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int x = arr[i];

            for (int j = 2; j >= 0; j--) {
                if (h + h >= t) {
                    t += t - this.seed + (t + t);
                } else {
                    h ^= (Integer.lowestOneBit(j) ^ h) + (h << (mix & 0x1f));
                }
            }

            int w = mix + ((h | mix) ^ h & 0x5e);
            int y = t + (t + w);
            int z;
            if ((this.seed + y) * 543 != y) {
                z = w + ((Integer.bitCount(y) ^ y) + (y - w));
            } else {
                z = w - (w * y + h);
            }

            t = y - (y >>> (h & 0x1f));
            mix = z - ((z | z) ^ z & 0x3a9);

            acc ^= (long) (Integer.rotateLeft(t, 3) ^ mix ^ h) << 32 ^ t & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * A null map gives an empty map, and a null prefix is treated as "". String.valueOf turns a
     * null key or value into "null". If two entries produce the same output key, the later one
     * replaces the earlier. State carries from entry to entry, so the input map's iteration order
     * affects every suffix.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int t = 856412936;
        int h = rev ^ 0x330bd308;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int segment = k.hashCode();

            t -= (mix >> (h & 0x1f)) + ((t | h) ^ t & 0x67);
            int u = h - ((mix | h) ^ mix & 0x39f);
            Integer.rotateRight(t, u & 0x1f);
            Integer.highestOneBit(t);

            for (int j = 0; j < 3; j++) {
                u += (t + u) * 51 - (mix - this.seed);
            }

            int w = u - ((u >> (u & 0x1f)) - (this.seed + u));
            int off = mix & 0x1f;
            h = Integer.rotateLeft(mix, off) + (w - t);

            // Parsed as (mix - segment) & 3.
            int lane = mix - segment & 3;

            if (lane == 0) {
                mix -= (mix >>> off) + (t >>> (segment & 0x1f));
            } else if (lane == 1) {
                t -= (Integer.reverseBytes(segment) ^ mix) + (mix ^ h);
            } else if (lane == 2) {
                h += mix - t ^ ((h | h) ^ h & 0x169);
            } else if (lane == 3) {
                mix += (h + h) * 731;
            } else {
                t -= mix - h - ((this.seed | h) ^ h & 0x137);
            }

            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 6) ^ mix ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] sortWithSelection(int[] arr, final boolean descending) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int p = 856412962;
        int r = rev ^ 0x330bd322;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int j = 0; j < 4; j++) {
                mix ^= mix ^ r;
            }
            int count = 4;

            p += (Integer.reverseBytes(r) ^ mix) + (mix + mix);

            // The body runs with count = 4, 3, 2 and 1, and count itself feeds into r on each
            // pass.
            do {
                mix = mix * p ^ p >> (v & 0x1f);
                r ^= (p | count) ^ p & 0x1c5;
            } while (--count > 0);

            int w = mix ^ (r ^ v);
            mix = w + (p - v ^ (p ^ w));

            out[i] = Integer.rotateLeft(p, 20) - r ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] sortSelectionMix(int[] arr, final boolean descending) {
        int mix = this.seed;
        int h = 0x330bd335 ^ Integer.reverseBytes(mix);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            h += Integer.rotateLeft(h, mix & 0x1f);

            int u = Integer.highestOneBit(mix) ^ h;
            if ((h + v) * 355 == mix) {
                u += h * h ^ (h ^ mix);
                mix = mix ^ u ^ h >> (h & 0x1f);
            } else {
                h = (u | u) ^ u & 0x3ab;
            }

            int w = u - ((Integer.lowestOneBit(u) ^ u) - (Integer.reverse(u) ^ h));
            mix = (mix ^ Integer.reverse(mix)) + (h >> (v & 0x1f));

            out[idx] = Integer.rotateLeft(w, 29) + h ^ mix;
        }

        // This is the same selection sort, written with an explicit loop. The output holds mixed
        // values, not the input elements.
        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                boolean better;
                if (descending) {
                    better = (out[j] > out[best]);
                } else {
                    better = (out[j] < out[best]);
                }
                if (better) best = j;
                j++;
            }

            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }

        return out;
    }

    /**
     * Characters are read last to first. Output characters fall in 32..95, one per input
     * character, up to 64.
     */
    public String mixChars(String s) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int t = 856413068;
        int h = rev ^ 0x330bd38c;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int p = h & 0x1f;

            mix ^= h << (ch & 0x1f) ^ Integer.rotateLeft(h, p);

            t -= mix - mix + (h - h);

            int x = Integer.rotateLeft(t, p) & 3;
            if (x == 0) {
                mix += Integer.rotateRight(t, mix & 0x1f) ^ h >> p;
            } else if (x != 1) {
                h += (h + h) * 129 ^ ((this.seed | t) ^ t & 0x302);
            } else {
                h -= t - ch + (h + t) * 903;
            }

            int s1 = this.seed;
            h = h - (mix >> (s1 & 0x1f) ^ ((mix | s1) ^ mix & 0x2da)) + ((t | mix) ^ t & 0x219);

            int q = 2;
            do {
                if (mix << (q & 0x1f) >= t) {
                    h = ((h | h) ^ h & 0x2db) + ((h | mix) ^ mix & 0x18);
                } else {
                    t = t + h - (h - mix);
                }
            } while (--q > 0);

            buf.append((char) (((Integer.rotateLeft(t, 28) + h ^ mix) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * As in lastIndexOfMixed, later matches overwrite earlier ones, and -1 means nothing matched.
     */
    public int findIndex(int[] arr, int target) {
        int key = this.seed ^ target;
        int bits = Integer.bitCount(key);
        int x = 856413391;
        int h = bits ^ 0x330bd4cf;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int m = x - (x * v ^ key - this.seed);
            int r = h + Integer.rotateLeft(h, h & 0x1f);
            int k = r - (r * r + (key ^ r));
            h = k ^ k >>> (v & 0x1f);

            // key * key wraps, so this test can fail even when the true square is at least 4. For
            // example, key = 65536 squares to 0.
            if (key * key >= 4) {
                int s = this.seed;
                h += ((m | s) ^ m & 0x3c9) + (key ^ s);
                x = m ^ s + m + (key ^ Integer.highestOneBit(h));
            } else {
                x = this.seed + h;
            }

            key = (x + v) * 63;
            for (int j = 0; j < 4; j++) {
                int z = x - ((Integer.highestOneBit(this.seed) ^ key) + (key ^ v));
                x = z + (z * z ^ z - j);
            }

            if ((Integer.rotateLeft(x, 7) ^ key ^ h) == target) idx = i;
        }

        return idx;
    }

    /**
     * Each element enters only through Integer.lowestOneBit(arr[j]). Arrays that agree in the
     * lowest set bit of every element give the same result, for example 2, 6 and 10 in the same
     * position, and an element of 0 contributes 0.
     */
    public int[] mixArray(int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 856412825;
        int m = bits ^ 0x330bd299;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int j = 0; j < len; j++) {
            mix = mix + ((mix >> (k & 0x1f)) - (k - m)) + k * m + k - (Integer.lowestOneBit(arr[j]) ^ k);
            for (int r = 0; r < 2; r++) {
                m -= Integer.rotateRight(m, k & 0x1f);
                k += mix - this.seed + (m ^ k);
            }
            out[j] = Integer.rotateLeft(k, 14) + m ^ mix;
        }

        return out;
    }

    public int scrambleInt(int v) {
        int x = v ^ this.seed;
        int h = Integer.reverseBytes(x) ^ 0x330bd290;

        int k;
        // >>> 16 yields the top half as an unsigned 0..65535 before it is compared with 23.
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
     * Longs are folded by XORing their halves and read last to first, as in foldLongs.
     */
    public long foldLongsMix(long[] arr) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 856412845;
        int h = rev ^ 0x330bd2ad;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long l = arr[n - 1 - i];

            int d = (int) (l ^ l >>> 32);
            mix += ((h | d) ^ h & 0x390) - (Integer.lowestOneBit(h) ^ h);
            int r = t ^ h >>> (t & 0x1f);

            if ((mix ^ h) != h) {
                mix ^= ((r | h) ^ r & 0x16c) - (h >>> (this.seed & 0x1f));
            } else {
                r -= 0 - mix;
            }

            t = r - (mix - d);
        }

        return (long) (Integer.rotateLeft(t, 13) ^ mix ^ h) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * The rules are the same as hashKeys: null input gives an empty map, null prefix becomes "",
     * and null keys or values become "null".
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

    public int scrambleSeed(final int n) {
        int mix = this.seed ^ n;
        int h = Integer.bitCount(mix) ^ 0x330bd4c3;
        int t = (Integer.bitCount(856413379) ^ mix) + (856413379 - mix);
        int u = h + 856413379;
        int q = t + (u + u);
        int s = this.seed;
        int k = 856413379 - ((856413379 >> (s & 0x1f)) + (q >>> 3));
        int r = h + (q >>> (k & 0x1f)) + (k ^ s);

        int sel = q - q & 3;
        if (sel == 0) {
            int w = Integer.reverse(s) ^ q;
            q = q - this.seed + w;
        } else if (sel == 1) {
            k ^= n ^ q;
        } else {
            q = k * k ^ (k + k) * 69;
        }

        return Integer.rotateLeft(k, 27) - r ^ q;
    }

    /**
     * Unlike foldLongs, elements are read first to last, so reversing the array changes the
     * result.
     */
    public long foldLongsChain(long[] src) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 856412878;
        int t = bits ^ 0x330bd2ce;

        int n = (src == null) ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < n; i++) {
            long v = src[i];

            int k = (int) (v ^ v >>> 32);
            mix -= t & 0x3af ^ (this.seed | t);
            Integer.rotateLeft(mix, h & 0x1f);

            // empty spin loop
            for (int q = 4; q > 0; q--) {
            }

            Integer.highestOneBit(this.seed);
            t = Integer.bitCount(h) ^ mix ^ h * h;

            int s = this.seed;
            int sel = (mix ^ s) & 3;
            if (sel != 0) {
                h ^= sel != 1 ? k + mix ^ (s + h) * 301 : mix * mix - (mix ^ h);
            } else {
                mix ^= (t + h) * 523 + (h << (k & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(h, 7) ^ mix ^ t) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * The same bounds as scaleDoubles hold, with the divisor built from h and only the low 32 bits
     * of each double mixed in.
     */
    public double[] mixDoublesAlt(double[] in) {
        int h = Integer.reverseBytes(this.seed) ^ 0x330bd343;

        double[] out = new double[(in == null) ? 0 : Math.min(in.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int k = (int) Double.doubleToLongBits(in[i]);
            int d = h - k;
            int r = h * k;

            for (int t1 = 0; t1 < 1; t1++) {
                int sh = h & 0x1f;
                if (r >>> sh >= d) {
                    r = Integer.rotateRight(r, sh) + (r >> (k & 0x1f));
                } else {
                    h = d * t1 - h * this.seed;
                }
            }

            int w = Integer.rotateRight(d, this.seed & 0x1f) - (r - d);
            int z = (Integer.reverseBytes(k) ^ r) - (h >>> (h & 0x1f));

            int t2 = 3;
            do {
                if (((z | w) ^ z & 0x369) >= w) {
                    w = w - this.seed + (z + h) * 839;
                } else {
                    h ^= ((z | t2) ^ z & 0x206) - (w >>> (z & 0x1f));
                }
            } while (--t2 > 0);

            int y = h - this.seed;
            out[i] = in[i] * (((Integer.rotateLeft(y, 24) ^ w ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * x depends on a and b only through a ^ b, so combinePair(a, b) equals combinePair(b, a). Any
     * two pairs with the same XOR give the same result, for example (1, 2) and (3, 0).
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int rev = Integer.reverse(x) ^ 0x330bd4e7;
        Integer.rotateLeft(856413415, a & 0x1f);

        for (int j = 0; j < 2; j++) {
            x ^= (rev >> 7) + (856413415 >> (x & 0x1f));
        }

        int rot = Integer.rotateLeft(x, this.seed & 0x1f);
        return rot
                ^ (x - (rot * x ^ x << (x & 0x1f)) ^ Integer.rotateLeft(856413415 + (rev + rev), 29));
    }
}
