/*
 * Deterministic scramblers map ints, strings, double arrays, int arrays and string maps to derived
 * values by folding each input into a few int registers. The registers start from the public seed
 * field and fixed constants, and the outputs are built from register bits. No method writes seed,
 * so results depend only on the arguments and the current seed, and changing seed changes every
 * output. Strings are capped at 64 chars and arrays at 32 elements, and null is treated as empty.
 */
package hash111;

import app.hash135.ValueMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class mixing18 {

    /**
     * Read by every method, often as a rotate or shift count through seed & 0x1f, so only its low
     * five bits matter there.
     */
    public int seed = 681395;

    private long salt;

    public mixing18() {
        salt = 116420150L;
    }

    /**
     * Everything derives from a = seed ^ x, so for a fixed seed the result is a pure function of
     * x.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x6f06e9e;
        // Subtracting Integer.MIN_VALUE wraps around and flips only the sign bit, and the XOR with
        // the constant comes after that subtraction.
        int c = Integer.rotateLeft(a, x & 0x1f) - Integer.MIN_VALUE ^ 0x6f06e9e;
        int d = a - (seed + c);
        for (int i = 0; i < 2; i++) {
            // Each pass computes c = c * (1 - d) with int wraparound, applied twice.
            c -= d * c;
        }
        // Addition binds tighter than XOR, so this is rotl(c,10) ^ d ^ (b + (c ^ b)).
        return Integer.rotateLeft(c, 10) ^ d ^ b + (c ^ b);
    }

    /**
     * Walks the first min(length, 64) chars from last to first, so the chunks hold that prefix
     * reversed, and their concatenation is the reversed prefix.
     */
    public List<String> splitChunks(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f07122;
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
            // Shifting right twice only gives back the constant when seed & 0x1f is 0; the default
            // seed 681395 has low bits 19, so it takes the else branch.
            if (h3 >> (seed & 0x1f) == 116420898) {
                h2 = (h3 | h1) ^ h3 & 0x119 ^ h3 >> shift;
                h1 *= 116420898;
            } else {
                int sum = h1 + c;
                h2 = h3 ^ sum * 619 - sum;
            }
            sb.append(c);
            // Masking with 5 tests bits 0 and 2, so the current chunk closes only when both bits
            // are zero.
            if (((Integer.rotateLeft(116420898, 16) - h2 ^ h1) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk, and an empty or null text gives an empty list.
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    public int scrambleInt(int x) {
        int a = Integer.reverseBytes(seed ^ x) ^ 0x6f06ff2;
        // Parsed as highestOneBit(a) ^ const ^ (116420594 + x), minus the bracketed
        // shifted-constant and multiply term.
        int b = (Integer.highestOneBit(a) ^ 0x6f06ff2 ^ 116420594 + x) - ((116420594 >> (seed & 0x1f)) + (x + a) * 375);
        int c = 116420594 - (116419968 - (Integer.reverseBytes(b) ^ b));
        int d = b + (c >> (seed & 0x1f));
        for (int i = 0; i < 4; i++) {
            c ^= seed * d - (c - a);
            d ^= (c | d) ^ c & 0x190;
        }
        int e = d - seed ^ a;
        // Subtraction binds tighter than XOR, so this is d ^ (rotl(c,20) - e).
        return d ^ Integer.rotateLeft(c, 20) - e;
    }

    /**
     * Output length is min(length, 32), and null gives an empty array.
     */
    public double[] scaleDoubles(double xs[]) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f06eba;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The long-to-int cast keeps only the low 32 bits of each double's bit pattern.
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
            // Masking with 0x7f and adding 1.0 gives a multiplier from 1 to 128.
            out[i] = xs[i] * (((Integer.rotateLeft(116420282, 3) - h2 ^ h1) & 0x7f) + 1.0);
            // Taking abs of the double avoids the int case where Math.abs(Integer.MIN_VALUE) stays
            // negative, so the divisor is at least 1. NaN and infinite inputs pass through the
            // arithmetic.
            out[i] /= (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Each output is the running total after that step, and the long sum wraps silently on
     * overflow.
     */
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
            // The shift binds tighter than XOR, so the mixed int fills the high 32 bits and h3,
            // read as unsigned, fills the low 32 bits before the packed value is subtracted.
            sum -= (long) (Integer.rotateLeft(h3, 21) + h2 ^ h1) << 32 ^ (h3 & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Emits one char per input char, processing from the end, so the result length equals
     * min(length, 64).
     */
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
            // Masking with 0x3f and adding 32 keeps every output char in the range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h3, 9) - h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * The LinkedHashMap keeps the input's iteration order. A generated key that repeats overwrites
     * the earlier entry's value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f0708a;
        int h3 = 116420746;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null"; the value on output is converted the
            // same way.
            String key = String.valueOf(e.getKey());
            int v = key.hashCode();
            int shifted = h3 << (h2 & 0x1f);
            // The mask gives 0 to 3 even for negative products, so default handles exactly case 3.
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
            // Each new key is prefix + original key + a hex suffix taken from the registers at
            // that step.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h3, 11) + h2 ^ h1), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same reversed walk as splitChunks, but a chunk closes whenever bit 0 of the mixed value is
     * zero.
     */
    public String[] splitWords(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f0716f;
        int h3 = 116420975;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            for (int i2 = 2; i2 > 0; i2--) {
                h2 += (Integer.reverseBytes(h2) ^ h2) - h1 * c;
                h1 ^= h2 - i2 + ((h3 | h3) ^ h3 & 0xc8);
            }
            int m = seed ^ h2;
            int shift = c & 0x1f;
            h3 = m + (h2 << shift);
            h2 = Integer.rotateRight(h1, shift);
            sb.append(c);
            if (((Integer.rotateLeft(h3, 6) + h2 ^ h1) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * The returned values are derived hashes rather than the inputs. Each is built from the low
     * five bits of one input plus the running registers, then sorted.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f0715e;
        int h3 = 116420958;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Only values[i] & 0x1f feeds the mix, so inputs that agree in their low five bits
            // contribute identically.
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
            // Selection sort costs O(n^2), which stays small at 32 elements. The strict comparison
            // keeps the earliest index when values tie.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Each output is the running total, which wraps silently on overflow.
     */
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
            // Packs the mixed int into the high word and h3, read as unsigned, into the low word,
            // then adds the result to the running total.
            acc += (long) (Integer.rotateLeft(h3, 2) + h2 ^ h1) << 32 ^ (h3 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Every register derives from a ^ b ^ seed, so swapped arguments give the same result. So do
     * any pairs with equal XOR, e.g. (3,2) and (1,0) both give 1.
     */
    public int mixPair(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f07140;
        // Rotating by 0 is the identity, so h3 starts at zero.
        int h3 = h2 - Integer.rotateLeft(h2, 0);
        int h4 = 116420928 + (h3 - h3);
        for (int i = 0; i < 3; i++) {
            h3 -= (seed + h3) * 31;
            h4 -= Integer.rotateLeft(h1, h4 & 0x1f) ^ Integer.rotateLeft(h1, h3 & 0x1f);
        }
        int h5 = h1 + h4 + (Integer.reverseBytes(h1) ^ h1) + (h4 * h4 ^ h1 * h4);
        // Parsed as h1 ^ (rotl(h4,23) - h5).
        return h1 ^ Integer.rotateLeft(h4, 23) - h5;
    }
}
