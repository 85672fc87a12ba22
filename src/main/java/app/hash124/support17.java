/*
 * Computes deterministic hashes, encodings and rescalings of strings, ints, longs, doubles, bytes,
 * maps and matrices, each driven by the public seed field and fixed constants. Each method copies
 * seed, and sometimes a caller-supplied key, into local state. It runs a fixed number of wrapping
 * 32-bit mixing rounds per input element and builds its result from the final state. No method
 * writes seed or any other field, so calls can run in any order. Inputs are bounded before mixing:
 * strings to their first 64 chars, arrays to 32 elements and matrices to 16 by 16, with null
 * inputs treated as empty.
 */
package app.hash124;

import app.hash142.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions over strings, numbers and arrays, all keyed by {@link #seed}.
 */
public final class support17 {
    /**
     * Every method reads this field, both as starting state and inside its rounds, so assigning a
     * new value changes the results of all later calls.
     */
    public int seed = 546123;
    public final long salt;

    public support17() {
        salt = 321345913L;
    }

    /**
     * Hashes up to the first 64 chars, with code XORed into seed to pick a variant; null behaves
     * like the empty string, which skips the loop and returns a value built from the initial state
     * alone. Java precedence matters throughout: in (d | ch) ^ d & 0x1a6 the mask applies to d
     * before the XOR.
     */
    public int mixString(String input, int code) {
        int h = code ^ seed;
        int p = Integer.reverse(h) ^ 0x13275ad8;
        int d = 321346264;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            d = (Integer.bitCount(h) ^ d) - (d ^ h);
            int t = p - (d << (p & 0x1f)) - h * ch;
            int w;
            // The test uses the evolving d and h, so different characters can take different
            // paths; both paths set w, which feeds u below.
            if ((Integer.lowestOneBit(h) ^ d) <= 18) {
                d ^= Integer.rotateRight(d, ch & 0x1f) ^ (Integer.reverse(t) ^ t);
                w = (d | ch) ^ d & 0x1a6;
            } else {
                w = seed + h;
            }
            int u = t - w;
            p = u - (u ^ h ^ ((ch | h) ^ h & 0x217));
            // Three inner passes per character, each either folding p into d or rewriting h
            // depending on the wrapped product (h + p) * 909.
            for (int k = 3; k-- > 0;) {
                if ((h + p) * 909 > p) {
                    d ^= (Integer.lowestOneBit(p) ^ p) + (p ^ p);
                } else {
                    h = (h + d) * 951 ^ d - h;
                }
            }
        }
        // + binds tighter than ^, so this is (rotateLeft(d, 27) + p) ^ h.
        return Integer.rotateLeft(d, 27) + p ^ h;
    }

    /**
     * Performs one mixing round per element for at most 32 elements; a null or empty array runs no
     * rounds and returns the packing of the initial state.
     */
    public long mixLongs(long[] numbers) {
        int s = seed;
        int m = Integer.bitCount(s) ^ 0x13275acd;
        int g = 321346253;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        for (int i = 0; i < n; i++) {
            long v = numbers[i];
            int u = g - (Integer.rotateLeft(m, m & 0x1f) ^ m - g);
            int w = m - ((Integer.lowestOneBit(s) ^ u) - ((m | m) ^ m & 0x2c));
            g = (u + seed) * 647 + ((u | w) ^ u & 0x1b1);
            int x = w - ((g | s) ^ g & 0x56);
            int y = s ^ (x + g) * 441;
            s = y + ((g >> (y & 0x1f)) + Integer.rotateLeft(g, x & 0x1f));
            m = x - ((s | s) ^ s & 0x5e ^ (Integer.highestOneBit(1) ^ s));
        }
        // Packs two ints into a long: << and & bind tighter than ^, so the high 32 bits hold the
        // mixed int and the low 32 bits hold g read as unsigned. The 0xffffffffL mask stops a
        // negative g from sign-extending into the high word.
        return (long) (Integer.rotateLeft(g, 31) + m ^ s) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Spreads a weighted count over three buckets, one step per char for up to 64 chars. The array
     * always has length 3, and each step adds 1 + (m & 3), which is 1 to 4, so the total lies
     * between n and 4n. Null or empty input returns three zeros.
     */
    public int[] hashToBuckets3(String input) {
        int s1 = seed;
        int g = 321345981;
        int m = Integer.reverseBytes(s1) ^ 0x132759bd;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = g + m * seed;
            int q = Integer.reverseBytes(t) ^ s1;
            if (s1 * seed >= q) {
                t >>>= s1 & 0x1f;
                m = q - (s1 + t) * 443;
            } else {
                m = q + (s1 - q);
            }
            g = t - ((seed | m) ^ m & 0x165);
            s1 -= s1 << (s1 & 0x1f);
            int b = Integer.rotateLeft(g, 4) + m ^ s1;
            // Clearing the sign bit keeps the index non-negative, since -7 % 3 would be -1. For
            // example b = -7 masks to 0x7ffffff9 = 2147483641, and 2147483641 % 3 = 1.
            int bucket = (b & 0x7fffffff) % 3;
            buckets[bucket] += 1 + (m & 3);
        }
        return buckets;
    }

    /**
     * Returns a new array for the first 32 values. Each value is multiplied by a factor from 1 to
     * 128 and divided by |h| + 1, where h is state updated per element. The divisor is at least 1,
     * so division by zero cannot occur. Under IEEE rules NaN stays NaN and an infinity keeps its
     * sign.
     */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x13275a4d;
        int k = 321346125;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // The cast keeps only the low 32 bits of the IEEE bit pattern, dropping the sign, the
            // exponent and the top of the mantissa.
            int v = (int) bits;
            Integer.bitCount(v);
            for (int r = 0; r < 4; r++) {
                s += k ^ h;
            }
            h ^= k + s;
            k = (h + h) * 525;
            for (int r = 0; r < 4; r++) {
                // Multiplying by v four times means a value whose low 32 bits are zero, such as
                // 0.0 or 1.0, drives s to zero here.
                s = s * v;
                k += h ^ h ^ k << (k & 0x1f);
            }
            // Masking with 0x7f gives 0 to 127, and adding 1.0 makes the factor 1 to 128, so the
            // factor alone never zeroes a value.
            double scaled = ((Integer.rotateLeft(k, 17) + h ^ s) & 0x7f) + 1.0d;
            out[i] = values[i] * scaled / (Math.abs((double) h) + 1.0d);
        }
        return out;
    }

    /**
     * Sixteen-bucket form of the same scheme, with state starting from the bit count of seed. Each
     * char enters the state directly and also sets a shift amount through ch & 0x1f.
     */
    public int[] hashToBuckets16(String input) {
        int s = seed;
        int g = Integer.bitCount(s) ^ 0x13275c96;
        int k = 321346710;
        String x = input == null ? "" : input;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int m = k ^ (seed ^ g) ^ ch ^ g << (ch & 0x1f);
            for (int r = 0; r < 3; r++) {
                g ^= Integer.reverseBytes(s);
            }
            k = m ^ (g + m) * 927 - (g >>> (seed & 0x1f));
            g ^= (k | k) ^ k & 0x39d;
            s ^= ch * s ^ ((k | ch) ^ k & 0x3d5);
            int b = Integer.rotateLeft(k, 2) - g ^ s;
            // For a non-negative value, % 16 equals & 15, so the bucket is the low four bits of b.
            int bucket = (b & 0x7fffffff) % 16;
            buckets[bucket] += 1 + (g & 3);
        }
        return buckets;
    }

    /**
     * Fourteen-bucket form; z, the low two bits of a wrapped product, picks the update. z = 0 adds
     * p to v, z = 1 takes the last branch, and both 2 and 3 take the middle branch.
     */
    public int[] hashToBuckets14(String input) {
        int m = 321346343;
        int p = Integer.reverse(seed) ^ 0x13275b27;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int sq = m * m;
            int u = m + (m ^ sq);
            int w;
            if ((sq + ch) * 199 >= sq) {
                p += sq - sq;
                w = (Integer.reverseBytes(u) ^ p) + Integer.rotateLeft(u, seed & 0x1f);
            } else {
                w = p + p;
            }
            int v = u ^ w;
            int z = (seed + sq) * 789 & 3;
            if (z == 0) {
                v += p;
            } else if (z != 1) {
                p += ch ^ v;
            } else {
                v ^= ((v | ch) ^ v & 0x291) + ((ch | sq) ^ sq & 0x2cb);
            }
            m = v + sq * v;
            int b = Integer.rotateLeft(m, 2) ^ sq ^ p;
            int bucket = (b & 0x7fffffff) % 14;
            // The weight comes from p after this step's possible update, and is always 1 to 4.
            buckets[bucket] += 1 + (p & 3);
        }
        return buckets;
    }

    /**
     * Hashes with offset XORed into seed, running one round per char position for up to 64
     * positions. y is rebuilt from m and x on every round, and the result combines y, h and m.
     */
    public int mixStringSeeded(String text, int offset) {
        int h = offset ^ seed;
        int m = Integer.reverse(h) ^ 0x13275bc3;
        int y = 321346499;
        String in = text == null ? "" : text;
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            in.charAt(n - 1 - i);
            m -= (h | h) ^ h & 0x21b;
            for (int r = 0; r < 4; r++) {
                y = (y + y) * 871;
            }
            int x = h - (m << (h & 0x1f) ^ m * y);
            for (int r = 0; r < 4; r++) {
                y = Integer.rotateRight(m, x & 0x1f) * x ^ m << (seed & 0x1f);
            }
            h = x + seed + m * seed;
        }
        return Integer.rotateLeft(y, 22) ^ h ^ m;
    }

    /**
     * Five-bucket form; s shifted left by ch & 0x1f feeds m, and m & 3 sets each step's weight of
     * 1 to 4.
     */
    public int[] hashToBuckets5(String input) {
        int s = seed;
        Integer.reverse(s);
        String p = input == null ? "" : input;
        int n = Math.min(p.length(), 64);
        int[] buckets = new int[5];
        int g = 321346739;
        for (int i = 0; i < n; i++) {
            char ch = p.charAt(i);
            int m = g ^ g ^ s << (ch & 0x1f);
            int t = g - seed * s;
            // Chooses between two ways to derive g from t; t >>> (t & 0x1f) is an unsigned shift
            // by the low five bits of t.
            if (s - ch >= t) {
                int u = t - (t >>> (t & 0x1f));
                g = u ^ Integer.rotateRight(u, s & 0x1f);
            } else {
                g = t + (m + s) * 745;
            }
            s += Integer.bitCount(m) ^ g;
            int b = Integer.rotateLeft(g, 5) + m ^ s;
            int bucket = (b & 0x7fffffff) % 5;
            buckets[bucket] += 1 + (m & 3);
        }
        return buckets;
    }

    /**
     * Derives one int per element for up to 32 elements, then sorts the derived values in the
     * requested order. nums is only read, and a null input returns an empty array.
     */
    public int[] sortInts(int[] nums, boolean ascending) {
        int s = seed;
        int g = Integer.bitCount(s) ^ 0x132759c8;
        int t = 321345992;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            t ^= g - v + ((g | s) ^ g & 0x2b5);
            int u = s - ((g >>> (t & 0x1f)) + (s >> (seed & 0x1f)));
            g = g - t - (Integer.bitCount(u) ^ t);
            s = u - (u - u + g * u);
            int rounds = 2;
            while (rounds-- > 0) {
                // Two passes. Unless g - seed is exactly 18, each pass resets s from t and seed;
                // otherwise t absorbs the highest set bit of s.
                if (g - seed != 18) {
                    s = ((t | seed) ^ t & 0x2fe) + (g ^ g);
                } else {
                    t ^= Integer.highestOneBit(s) ^ g;
                }
            }
            out[i] = Integer.rotateLeft(t, 25) - g ^ s;
        }
        // Insertion sort that shifts larger elements right, or smaller ones when descending, until
        // key's slot opens. Equal values never move past each other, so the sort is stable. For
        // example {5, 2, 9} ascending becomes {2, 5, 9}: key 2 shifts 5 right, and key 9 stays in
        // place.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits one char per input char for up to 64, so the output length equals the capped input
     * length. Each output char is 32 plus a six-bit value, giving codes 32 (space) to 95 ('_').
     */
    public String encodePrintable(String s) {
        int h = seed;
        int p = Integer.reverse(h) ^ 0x13275cff;
        int m = 321346815;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t;
            // m * h wraps on overflow and can be negative, so this branch choice can change for a
            // large state even when ch is small.
            if (m * h >= ch) {
                int u = m + seed;
                t = u ^ ((u | h) ^ u & 0x3e3);
            } else {
                t = m + (h + p);
            }
            h = h + ((p | t) ^ p & 0x237) ^ p;
            p ^= p - ch - (t + p);
            m = p - h + (seed ^ h) ^ (p ^ h) - Integer.rotateRight(h, p & 0x1f);
            int bits = (Integer.rotateLeft(m, 20) ^ h ^ p) & 0x3f;
            sb.append((char) (bits + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales up to 32 doubles by the same factor-over-divisor rule as scaleDoubles, using a
     * different state update. Only the low five bits of each value's bit pattern reach the state,
     * as a shift amount.
     */
    public double[] blendDoubles(double[] values) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x13275c13;
        int q = 321346579;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            int t = (q ^ h) + (h - q) ^ q + k - (k + h) * 719;
            int u = t + (Integer.lowestOneBit(t) ^ t);
            // When q + seed >= h, q becomes 0, since h ^ h is always zero; otherwise q is reduced
            // by seed + q.
            if (q + seed >= h) {
                q = h ^ h;
            } else {
                q -= seed + q;
            }
            // v & 0x1f limits the shift to 0 to 31, so values whose bit patterns share their low
            // five bits produce the same shift.
            k = u - (q >>> (v & 0x1f));
            double b = ((Integer.rotateLeft(q, 28) - k ^ h) & 0x7f) + 1.0d;
            out[i] = values[i] * b / (Math.abs((double) k) + 1.0d);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles; the low five bits of each value's bit pattern shift p in the
     * first update of q.
     */
    public double[] warpDoubles(double[] values) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x13275b1c;
        int m = 321346332;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            int q = p ^ (p >> (v & 0x1f)) - (s - m);
            int t = 2;
            // Trace: t is tested at 2, then at 1, and the body sees t = 1 and then t = 0. So m
            // grows twice and q ends as s - 0, which is s.
            while (t-- > 0) {
                m += s - seed + (Integer.highestOneBit(s) ^ s);
                q = s - t;
            }
            int u = m - s * m;
            for (int r = 0; r < 4; r++) {
                // Four rotations by u & 0x1f equal one rotation by four times that amount, modulo
                // 32.
                q = Integer.rotateLeft(q, u & 0x1f);
            }
            p = q ^ ((s | s) ^ s & 0x26e);
            s -= u - s;
            m = s + s ^ s << (s & 0x1f);
            double b = ((Integer.rotateLeft(m, 21) - p ^ s) & 0x7f) + 1.0d;
            out[i] = values[i] * b / (Math.abs((double) p) + 1.0d);
        }
        return out;
    }

    /**
     * Single-int hash. value enters twice, through x = seed ^ value and through the product value
     * * x. Four rounds then update g before g, h and w are combined.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int f = Integer.bitCount(x) ^ 0x13275996;
        int g = 321345942;
        int h = f + (value * x - (x - f));
        int w = x - ((h + seed) * 391 - (h ^ h)) - (Integer.reverseBytes(seed) ^ h);
        int rounds = 4;
        // Because --rounds is tested after the body, the body runs exactly four times.
        do {
            g = g - ((g | h) ^ g & 0x91 ^ ((w | h) ^ w & 0x216))
                    + (Integer.rotateRight(w, seed & 0x1f) - w * w);
        } while (--rounds > 0);
        return Integer.rotateLeft(g, 12) - (h + (g - w)) ^ w;
    }

    /**
     * Maps each of up to 32 ints to a new int. s and x carry from one element to the next, so each
     * output depends on every earlier input as well as its own.
     */
    public int[] mixInts(int[] nums) {
        int s = seed;
        int g = Integer.bitCount(s) ^ 0x13275b78;
        int x = 321346424;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = s ^ x + v + ((s | g) ^ s & 0x28e);
            int u = t - ((g >>> (t & 0x1f)) - g * seed);
            x -= u + g ^ Integer.rotateLeft(u, seed & 0x1f);
            // The wrapped product (u + u) * 883 decides whether u is rebuilt from v or x absorbs v
            // instead.
            if ((u + u) * 883 < u) {
                u = v * g - (Integer.reverseBytes(x) ^ x);
            } else {
                x ^= (u ^ u) + ((v | x) ^ x & 0x1fb);
            }
            s = u + (g - seed ^ (Integer.highestOneBit(x) ^ g));
            out[i] = Integer.rotateLeft(x, 7) ^ s ^ g;
        }
        return out;
    }

    /**
     * Builds an insertion-ordered map whose keys are prefix + original key + a hex tag, with
     * values passed through String.valueOf. Null keys and values become "null", a null map gives
     * an empty map, and a null prefix counts as empty. The tag depends on each key's hashCode and
     * on all earlier entries, so it follows the input map's iteration order. A later entry whose
     * new key matches an earlier one replaces it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x132759b1;
        int g = 321345969;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String px = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The low five bits of the key's hash set the shift used in the next three updates.
            int shift = h & 0x1f;
            int t = x + (s << shift ^ (Integer.highestOneBit(seed) ^ x));
            x = t + ((t >> shift) - Integer.rotateRight(s, s & 0x1f));
            int u;
            if (s + seed <= g) {
                u = g + (g - h);
                x ^= (seed | x) ^ x & 0x16a ^ s + seed;
            } else {
                u = s - h;
            }
            g = u ^ (s >> shift ^ u + h);
            s = (h + x) * 61;
            // Integer.toHexString writes the int as unsigned hex without leading zeros, so the tag
            // is 1 to 8 characters.
            String nk = px + k + Integer.toHexString(Integer.rotateLeft(g, 6) ^ s ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives two positive longs from |a|, |b| and eight-bit slices of the mixing state, finds
     * their greatest common divisor, then XORs it with a further mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x132759c1;
        int s = seed;
        int z = 0x132759c1 ^ y + s + ((0x132759c1 | x) ^ 0x1c1);
        int w;
        if (y << 1 >= y) {
            w = z ^ (Integer.reverseBytes(s) ^ y);
        } else {
            w = z + (Integer.lowestOneBit(z) ^ z);
        }
        for (int r = 0; r < 2; r++) {
            y += x - x;
            x -= (w + w) * 431 + Integer.rotateLeft(x, y & 0x1f);
        }
        int v = x & 0x174 ^ (x | x);
        int rot = Integer.rotateLeft(v, seed & 0x1f);
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| equal 2147483648 instead of
        // staying negative. Adding (rot & 0xff) + 1 keeps both operands at least 1, so the first
        // remainder never divides by zero.
        long inX = Math.abs((long) a) + (rot & 0xff) + 1L;
        long inY = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: inX = 12, inY = 18 steps through (18, 12), (12, 6) and (6, 0),
        // leaving inX = 6.
        while (inY != 0L) {
            long t = inX % inY;
            inX = inY;
            inY = t;
        }
        // The right side is an int, and it is sign-extended when XORed with the long, so a
        // negative mix sets all 32 upper bits of the result.
        return inX ^ (rot ^ Integer.rotateLeft(w, 12) + v);
    }

    /**
     * Folds up to 32 longs into state h, g and x, then packs the state into one long the same way
     * as mixLongs.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int g = Integer.bitCount(h) ^ 0x13275cd9;
        int x = 321346777;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XORing the high word into the low word lets all 64 bits of v reach y.
            int y = (int) (v ^ v >>> 32);
            // This loop runs once, with repeats already 0 inside the body, so the rotation is by
            // zero and x * repeats is zero.
            for (int repeats = 1; repeats-- > 0;) {
                x ^= Integer.rotateLeft(g, repeats & 0x1f) < 7 ? ((x | h) ^ x & 0x3df) - (h ^ g) : x * repeats;
            }
            g = h * h;
            // Only when h ^ seed exceeds 6 does the input, through y, enter h; otherwise g is
            // adjusted from seed.
            if ((h ^ seed) > 6) {
                x *= x;
                h += (g | y) ^ g & 0x39a;
            } else {
                g -= seed ^ g;
            }
            x = x + (g - x) + ((h + g) * 831 + (Integer.highestOneBit(y) ^ h));
        }
        return (long) (Integer.rotateLeft(x, 4) ^ h ^ g) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for up to 32, keyed by key ^ seed. Input bytes enter as
     * sign-extended ints, so 0x80 contributes -128, and each output byte keeps only the low eight
     * bits of the mixed int.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int y = key ^ seed;
        int z = Integer.reverse(y) ^ 0x13275c02;
        int w = 321346562;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = (w ^ y * seed) - ((y | seed) ^ y & 0x219 ^ y - seed);
            // For a non-zero t the input byte is mixed in with an OR and XOR; for t = 0 the
            // doubled product applies and b reaches the state only through w below.
            y = y + (t != 0 ? (t | b) ^ t & 0x338 : (t + t) * 169) + (z + t) * 321;
            z = y << (t & 0x1f);
            w = t ^ z - seed + (y - b);
            int output = Integer.rotateLeft(w, 26) ^ y ^ z;
            out[i] = (byte) output;
        }
        return out;
    }

    /**
     * Emits one char per input char for up to 64, reading the input from its last char to its
     * first. The first output char therefore comes from the last input char. 33 + bits - 1 gives
     * codes 32 to 95.
     */
    public String encodeChars(String s) {
        int h = seed;
        int p = Integer.reverse(h) ^ 0x13275d58;
        int m = 321346904;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t = m ^ (Integer.bitCount(p) ^ h);
            m = t ^ t - p;
            h ^= p >> (ch & 0x1f);
            int u = p + (((seed | h) ^ h & 0x281) + (p >>> (h & 0x1f)));
            int r = 2;
            while (r-- > 0) {
                // Holds, for example, when u is 0 or h is 1; otherwise h grows by its signed and
                // unsigned shifts by r.
                if (h * u == u) {
                    m ^= Integer.rotateRight(u, m & 0x1f);
                } else {
                    int shift = r & 0x1f;
                    h += (h >> shift) + (h >>> shift);
                }
            }
            // The comparison against ch decides whether p is rebuilt from u alone, with h then
            // reduced by ch * p, or from u, ch and m.
            if (((m | m) ^ m & 0x1a) > ch) {
                p = u + (u >> (u & 0x1f));
                h -= ch * p;
            } else {
                p = u - ch - (ch ^ m);
            }
            int bits = (Integer.rotateLeft(m, 18) ^ h ^ p) & 0x3f;
            sb.append((char) (33 + bits - 1));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 items under keys made of the trimmed string plus a hex tag from 0 to 1f. A
     * null item uses the empty string and hash 0. The tag depends on earlier items, so equal
     * strings can land under different keys. The map keeps first-insertion order.
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int s = seed;
        int g = Integer.bitCount(s) ^ 0x13275b57;
        int h = 321346391;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = items[i];
            int base = (str == null) ? 0 : str.hashCode();
            s -= (g + g) * 227 - (g ^ Integer.reverseBytes(seed));
            g = h - seed - (h ^ base);
            h = h ^ Integer.reverse(h) ^ g + h;
            // mode is the low two bits of seed * s, so exactly one update runs, and the final else
            // covers mode 3.
            int mode = seed * s & 3;
            if (mode == 0) {
                g += s * g;
            } else if (mode == 1) {
                g -= g >> (base & 0x1f) ^ g * g;
            } else if (mode == 2) {
                g -= (g ^ g) - ((s | h) ^ s & 0x392);
            } else {
                s += s >> (h & 0x1f);
            }
            String key = ((str == null) ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) + g ^ s) & 0x1f);
            Integer prev = m.get(key);
            // A key starts at 1 and is incremented on each repeat.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Runs input through IntMixer.mixSingleIntAlt on a fresh IntMixer, then mixes that result with
     * seed. The low five bits of the pre-mixed value set the shift used throughout.
     */
    public int mixWithSupport(int input) {
        int mixed = new IntMixer().mixSingleIntAlt(input);
        int x = seed ^ mixed;
        int b = 321346499;
        int shift = mixed & 0x1f;
        int h = (Integer.bitCount(x) ^ 0x13275bc3) + Integer.rotateLeft(321346499, shift);
        int w = h - (mixed + 321346499 + (h ^ x));
        for (int i = 0; i < 4; i++) {
            b += (x | b) ^ x & 0xf1;
        }
        int t = b - Integer.rotateLeft(x, shift);
        int cnt = 4;
        // The body runs four times, and each pass changes x before it is rotated into w.
        do {
            x ^= (x + x) * 973;
            w ^= Integer.rotateLeft(x, t & 0x1f);
        } while (--cnt > 0);
        int u = w - (w >>> shift ^ (Integer.lowestOneBit(t) ^ w));
        return Integer.rotateLeft(t, 21) + u ^ x;
    }

    /**
     * Maps up to 32 ints. Each input w enters only the update of s, which carries into later
     * elements and into every following output.
     */
    public int[] scrambleInts(int[] values) {
        int s = seed;
        int g = Integer.bitCount(s) ^ 0x13275cfd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int w = values[i];
            int t = g ^ (Integer.reverse(seed) ^ s) + (s ^ g);
            int u = t + 321346813 * t;
            Integer.rotateRight(u, 29);
            for (int r = 0; r < 4; r++) {
                u += (seed | u) ^ u & 0x339;
            }
            g = (u - (u << (u & 0x1f))) * 321346813;
            // The multipliers 385 and 149 act on w + s and s + 321346813 and wrap on overflow, so
            // s takes in w and the previous s together.
            s = (g | g) ^ g & 0x142 ^ Integer.rotateRight(g, seed & 0x1f) ^ (w + s) * 385 + (s + 321346813) * 149;
            out[i] = Integer.rotateLeft(321346813, 8) + g ^ s;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles. g, k and t are built from seed and position alone, so a given
     * array length always yields the same sequence of factors and divisors.
     */
    public double[] skewDoubles(double[] values) {
        int g = Integer.bitCount(seed) ^ 0x13275c2f;
        int k = 321346607;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            Integer.highestOneBit(seed);
            int shift = g & 0x1f;
            int t = k - seed - (g << shift);
            // Shifting t left by seed & 0x1f and comparing with t picks whether k or g absorbs the
            // other.
            if (t << (seed & 0x1f) <= t) {
                k += (k ^ g) + Integer.rotateRight(g, k & 0x1f);
            } else {
                g += (seed ^ t) + Integer.rotateLeft(k, shift);
            }
            g -= Integer.reverse(seed) ^ t ^ k + k;
            int outVal = (Integer.rotateLeft(k, 21) - g ^ t) & 0x7f;
            double scaled = outVal + 1.0d;
            out[i] = values[i] * scaled / (Math.abs((double) g) + 1.0d);
        }
        return out;
    }

    /**
     * Runs one round per char from last to first. (h | h) is h, so m is h with the bits of 0x385
     * cleared, and h then becomes m rotated by the char's low five bits. An empty or null input
     * returns the initial state combined.
     */
    public int reduceString(String input, int start) {
        int h = start ^ seed;
        int g = Integer.bitCount(h) ^ 0x13275af2;
        int m = 321346290;
        String x = input == null ? "" : input;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            Integer.rotateLeft(g, g & 0x1f);
            m = (h | h) ^ h & 0x385;
            int shift = ch & 0x1f;
            Integer.rotateLeft(h, shift);
            for (int k = 0; k < 3; k++) {}
            h = Integer.rotateLeft(m, shift);
        }
        return Integer.rotateLeft(m, 25) - g ^ h;
    }

    /**
     * Rescales up to 32 doubles; the low 32 bits of each value's bit pattern are multiplied into t
     * and also enter w.
     */
    public double[] ratioDoubles(double[] values) {
        int s = seed;
        int h = 0x13275d18 ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            Integer.rotateRight(s, h & 0x1f);
            int t = Integer.bitCount(seed) ^ s ^ h * v;
            s -= (Integer.reverse(seed) ^ t) + (t - h);
            int u = t ^ s * t;
            int w = h - (v ^ h ^ h + s);
            h = w ^ (u + w ^ w << (seed & 0x1f));
            double scaled = ((Integer.rotateLeft(u, 31) + h ^ s) & 0x7f) + 1.0d;
            out[i] = values[i] * scaled / (Math.abs((double) h) + 1.0d);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last position whose mixed state equals
     * target, or -1 if none matches or the array is null or empty.
     */
    public int indexOfMixed(int[] values, int target) {
        int h = seed ^ target;
        int g = 0x13275993 ^ Integer.reverseBytes(h);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cnt = 2;
            int t;
            // The body runs with cnt = 2 and then cnt = 1, so t comes from the second test, g * h
            // > 1.
            do {
                if (g * h > cnt) {
                    t = h + h;
                } else {
                    t = h + g;
                }
            } while (--cnt > 0);
            int u = h * t - ((t ^ t) + Integer.rotateLeft(t, seed & 0x1f));
            g = u - ((h | u) ^ h & 0x57);
            for (int k = 0; k < 4; k++) {
                h += g * h <= k ? (h + t) * 25 - (h >> (v & 0x1f)) : h + k;
            }
            // A later match overwrites idx, so the last match wins.
            if ((Integer.rotateLeft(t, 12) + g ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes two ints. a and b enter together through x = b ^ a ^ seed, and a enters again in f,
     * so swapping them can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int d0 = Integer.reverse(x) ^ 0x13275a73;
        int e = 321346163;
        int d = d0 ^ Integer.rotateRight(d0, d0 & 0x1f) - (321346163 + x) * 853;
        for (int r = 0; r < 3; r++) {
            if (((seed | x) ^ x & 0x180) < d) {
                d ^= Integer.rotateRight(e, d & 0x1f);
            } else {
                e += e + x;
            }
        }
        int f = d - (a + x - (d + x) * 403);
        int iter = 4;
        do {
            // Each of the four passes either lowers f by x * x + seed + x or shifts e left by x &
            // 0x1f.
            if (f * f <= x) {
                f -= x * x + (seed + x);
            } else {
                e <<= x & 0x1f;
            }
        } while (--iter > 0);
        // By precedence this is (rotateLeft(e, 8) - 0) ^ (x + (f << (f & 0x1f))), because f - f is
        // zero and + binds tighter than ^.
        return Integer.rotateLeft(e, 8) - (f - f) ^ x + (f << (f & 0x1f));
    }

    /**
     * Visits at most 16 rows and 16 columns per row in row-major order. Null rows are skipped, and
     * rows may differ in length.
     */
    public long mixMatrix(int[][] m) {
        int s = seed;
        int g = Integer.bitCount(s) ^ 0x13275d55;
        int h = 321346901;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int t = m[i][j];
                int rounds = 4;
                do {
                    // h - h is zero, so this branch runs only while s is negative.
                    if (h - h > s) {
                        h -= g - g ^ h + h;
                    } else {
                        s ^= Integer.rotateLeft(h, rounds & 0x1f) ^ (Integer.highestOneBit(h) ^ h);
                    }
                } while (--rounds > 0);
                if (Integer.rotateLeft(g, g & 0x1f) <= h) {
                    int u = g ^ ((seed | s) ^ s & 0xee);
                    g = u + (u - h);
                } else {
                    h += g ^ h;
                }
                int tmp = h ^ (s ^ seed);
                h = tmp + (s - tmp ^ (tmp ^ seed));
                s += Integer.rotateLeft(g, seed & 0x1f) ^ ((g | s) ^ g & 0x39a);
            }
        }
        return (long) (Integer.rotateLeft(h, 22) ^ s ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for up to 32, keyed by seedVal ^ seed; the four inner
     * passes run on h, x and y before the byte enters.
     */
    public byte[] mixBytesSeeded(byte[] data, int seedVal) {
        int h = seedVal ^ seed;
        int x = Integer.reverse(h) ^ 0x13275c88;
        int y = 321346696;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h - (x - seed);
            for (int r = 0; r < 4; r++) {
                if (y - t != t) {
                    y -= t * t;
                } else {
                    x ^= y - x ^ (y + y) * 885;
                }
            }
            // Integer.reverseBytes moves the low eight bits of the sign-extended byte to the top
            // byte, and the sign bits fill the lower three.
            y = Integer.rotateRight(x, seed & 0x1f) ^ (Integer.reverseBytes(b) ^ t);
            h = t - Integer.rotateLeft(t, x & 0x1f);
            // The cast keeps the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(y, 4) + x ^ h);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into state king, hidden and hand, and packs the final state into one
     * long the same way as mixLongs.
     */
    public long foldLongsAlt(long[] data) {
        int king = seed;
        int hidden = Integer.reverse(king) ^ 0x13275a3a;
        int hand = 321346106;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        for (int z = 0; z < count; z++) {
            long val = data[z];
            // XORing the high word into the low word lets all 64 bits of the value reach low32.
            int low32 = (int) (val ^ val >>> 32);
            int t = hidden + (hand + hidden ^ (Integer.bitCount(hidden) ^ hidden));
            int u = hand + (Integer.rotateLeft(king, seed & 0x1f) - king * t);
            int w = u + (Integer.bitCount(u) ^ king);
            hidden = w * low32 ^ t;
            int ticks = 4;
            do {
                // Over four passes, w is reduced by king * low32 whenever XORing the bit count of
                // hidden leaves w unchanged; otherwise king is adjusted.
                if ((Integer.bitCount(hidden) ^ w) == w) {
                    w -= king * low32;
                } else {
                    king += (w ^ w) - (Integer.highestOneBit(hidden) ^ king);
                }
            } while (--ticks > 0);
            for (int carve = 0; carve < 3; carve++) {
                king ^= (hidden | w) ^ hidden & 0x15d;
                hidden -= Integer.rotateLeft(hidden, seed & 0x1f) + (w ^ hidden);
            }
            hand = w - (low32 ^ king ^ ((seed | hidden) ^ hidden & 0x1e3));
        }
        return (long) (Integer.rotateLeft(hand, 30) - hidden ^ king) << 32 ^ hand & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 are capped. count also seeds hand, so lists for different counts can differ from
     * their first element.
     */
    public List<Long> mixSequence(int count) {
        int hand = seed ^ count;
        int x = Integer.bitCount(hand) ^ 0x13275b63;
        int g = 321346403;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int round = 0; round < steps; round++) {
            for (int bucket = 0; bucket < 2; bucket++) {
                if ((Integer.reverse(g) ^ g) < hand) {
                    x += hand;
                } else {
                    g ^= (hand + bucket) * 567;
                }
            }
            int xorMask = x - (((g | hand) ^ g & 0x2c3) + (hand + g));
            x = xorMask & 0x381 ^ (xorMask | hand);
            for (int waves = 0; waves < 3; waves++) {
                g -= hand ^ x;
                hand ^= (x + hand) * 851;
            }
            hand -= seed * hand + Integer.rotateLeft(hand, x & 0x1f);
            // Each element packs the mixed int into the high word and g, read as unsigned, into
            // the low word.
            out.add((long) (Integer.rotateLeft(g, 1) + x ^ hand) << 32 ^ g & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 64 chars with bias XORed into seed. Each char enters g through
     * Integer.reverse(ch), which moves its bits to the top of the int, and also sets shift
     * amounts.
     */
    public int mixStringWith(String input, int bias) {
        int h = bias ^ seed;
        int d = Integer.reverseBytes(h) ^ 0x132759bb;
        int p = 321345979;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int g = h ^ (h << (d & 0x1f)) + (Integer.reverse(ch) ^ p);
            d ^= d + p;
            int t = g - p ^ ((p | p) ^ p & 0x103);
            p = t ^ Integer.rotateRight(t, seed & 0x1f);
            for (int f = 0; f < 4; f++) {
                p += (d | ch) ^ d & 0x370 ^ Integer.rotateLeft(g, ch & 0x1f);
                g ^= p - seed;
            }
            // Masking with 3 gives 0 to 3, and each value selects one of the numbered updates to p
            // or d.
            int branch = (Integer.highestOneBit(d) ^ g) & 3;
            if (branch == 0) {
                p ^= p << (ch & 0x1f);
            } else if (branch == 1) {
                d = d * ch + (Integer.lowestOneBit(ch) ^ p);
            } else if (branch == 2) {
                d -= (p + g) * 781;
            } else if (branch == 3) {
                d = (p + g) * 113 + (g >>> (d & 0x1f));
            } else {
                p += d - ch ^ Integer.rotateLeft(d, p & 0x1f);
            }
            h = g ^ g + d;
        }
        return Integer.rotateLeft(p, 19) - d ^ h;
    }

    /**
     * Runs one round per char position for up to 64, over state keyed by code ^ seed. A fresh
     * two-slot array holds the pair of values folded into g each round.
     */
    public int mixStringPairs(String input, int code) {
        int h = code ^ seed;
        int g = Integer.reverse(h) ^ 0x13275a15;
        int p = 321346069;
        String x = input == null ? "" : input;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            x.charAt(i);
            int[] t = new int[2];
            int u = g + (g - p + (p & 0x32a ^ (p | h)));
            p = Integer.rotateRight(u, h & 0x1f);
            g = u + ((h ^ p) - (Integer.bitCount(h) ^ h));
            t[0] = Integer.highestOneBit(g) ^ g;
            t[1] = p - seed;
            for (int j = 0; j < 2; j++) {
                g = g + t[j] ^ (h ^ g);
            }
        }
        return Integer.rotateLeft(p, 13) - g ^ h;
    }

    /**
     * Maps up to 32 ints. Each input is multiplied into m and its low five bits set the shift of
     * g, while p carries over to the next element.
     */
    public int[] shuffleMix(int[] arr) {
        int p = seed;
        int m = 0x13275c45 ^ Integer.bitCount(p);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = v & 0x1f;
            int g = p + p;
            m ^= v * p;
            for (int r = 0; r < 2; r++) {
                m = m - ((m | p) ^ m & 0x3b3) ^ seed + p;
            }
            int s = p ^ Integer.rotateRight(m, g & 0x1f);
            Integer.rotateLeft(g, m & 0x1f);
            for (int r = 0; r < 3; r++) {
                // s - s is zero and m and g do not change here, so the three passes add 3 * (m -
                // g) to s, wrapping on overflow.
                s += m - g + (s - s);
            }
            p = s ^ (g >>> shift) + s * g;
            out[i] = Integer.rotateLeft(g, 13) ^ p ^ m;
        }
        return out;
    }

    /**
     * Derives one int per element for up to 32, then sorts them with the same stable insertion
     * sort as sortInts. The input is only read.
     */
    public int[] sortIntsMixed(int[] nums, boolean ascending) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x13275d1f;
        int site = 321346847;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int iter = 2;
            do {
                // site - site is 0 and iter takes the values 2 and 1, so the first branch runs on
                // both passes and applies s -= s ^ v twice.
                if (site - site < iter) {
                    s -= s ^ v;
                } else {
                    site ^= s + s - (h >>> (iter & 0x1f));
                }
            } while (--iter > 0);
            int t = h - (h - h);
            s += ((seed | s) ^ s & 0x177) - (s ^ s);
            h = t - s - (s >> (t & 0x1f));
            buf[i] = Integer.rotateLeft(site, 5) - h ^ s;
        }
        for (int i = 1; i < n; i++) {
            int key = buf[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? (buf[j] > key) : (buf[j] < key))) {
                buf[j + 1] = buf[j];
                j--;
            }
            buf[j + 1] = key;
        }
        return buf;
    }

    /**
     * Works like mixMatrix but reads each row from its last column to its first. Each cell value
     * enters through the final update of g and may also shift s into h.
     */
    public long mixMatrixRows(int[][] matrix) {
        int s = seed;
        int g = Integer.bitCount(s) ^ 0x13275c6a;
        int h = 321346666;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int payload = matrix[i][cols - 1 - j];
                int mix = s - (((h | s) ^ h & 0x1f5) + Integer.rotateRight(h, seed & 0x1f));
                int block = mix * g + (mix >>> (h & 0x1f));
                Integer.reverse(seed);
                for (int r = 0; r < 4; r++) {
                    g += g + block ^ block * h;
                }
                s = h - g ^ (h + g) * 563;
                // The low two bits of g * g select one of the numbered updates to s or g.
                int branch = g * g & 3;
                if (branch == 0) {
                    s = (Integer.reverse(h) ^ h) + (s ^ Integer.highestOneBit(g));
                } else if (branch == 1) {
                    g ^= s ^ h;
                } else if (branch == 2) {
                    s += (s + g) * 457;
                } else if (branch == 3) {
                    g -= ((g | g) ^ g & 0x321) + ((g | s) ^ g & 0x261);
                } else {
                    h += s >>> (payload & 0x1f);
                }
                g = (g & 0x25d ^ (payload | g)) + (h + s);
            }
        }
        return (long) (Integer.rotateLeft(h, 16) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running totals: each step subtracts a packed long from acc, so out[i] is minus the
     * sum of the first i + 1 packed values, wrapping on overflow.
     */
    public long[] accumulateLongs(int[] numbers) {
        int s = seed;
        int m = Integer.bitCount(s) ^ 0x13275c90;
        int h = 321346704;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int num = numbers[i];
            int t = s + (h + h);
            int u = (Integer.lowestOneBit(t) ^ m) + m * h;
            int r = 3;
            do {
                t ^= h & 0x6d ^ (h | u);
                h = (u ^ u) + (t + t);
            } while (--r > 0);
            m = (h ^ t) + Integer.rotateRight(t, seed & 0x1f) + u;
            s = t + ((h + m) * 67 - h * m);
            // The packed value holds the mixed int in the high word and h, read as unsigned, in
            // the low word, the same layout as mixLongs.
            acc -= (long) (Integer.rotateLeft(h, 4) - m ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
