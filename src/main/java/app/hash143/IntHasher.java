/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into deterministic
 * scrambled results, all driven by the shared seed field. Every method builds its own local state
 * words from seed and fixed constants, walks its input once (some walk strings or rows from the
 * end), updates that state per element, and emits either one value per element or a single packed
 * result at the end. Only seed carries over between calls, so a given seed and input always give
 * the same output, and changing seed changes what every method returns. Inputs are clipped to 32
 * array elements, 64 characters, 16 by 16 matrix cells or 64 samples, and a null input acts as
 * empty.
 */
package app.hash143;

import app.hash19.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, so subclasses cannot alter any method; an instance holds only seed and baseKey, and each
 * method keeps its working state in locals.
 */
public final class IntHasher {
    /**
     * Read by every method and assigned by none, so only outside code changes it, and a new value
     * applies from the next call. Where it appears as seed & 31 only its low five bits matter, as
     * a shift or rotate distance in 0..31; elsewhere the whole value is used.
     */
    public int seed = 328473;
    public final long baseKey;

    /**
     * Fixes baseKey for the life of the instance; seed comes from its field initializer, not from
     * here.
     */
    public IntHasher() {
        baseKey = 756947810L;
    }

    /**
     * Mixes up to 32 ints through a chained state, then sorts the mixed values, so the output
     * position of a value no longer tells which input produced it. The result has length
     * min(input.length, 32), or 0 for null.
     */
    public int[] mixIntsSorted(int[] input, boolean descending) {
        int h1 = 756948434;
        int h2 = Integer.bitCount(seed) ^ 0x2d1e1dd2;
        // Elements past index 31 are never read, so they cannot affect the result.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 * v;
            int d = t - (h1 + t);
            // Only when h1 + seed equals h2 does h1 take the input's top bit into account;
            // otherwise only h2 changes in this step.
            if (h1 + seed == h2) {
                h1 ^= (h1 >>> (seed & 31)) - (Integer.highestOneBit(v) ^ d);
            } else {
                h2 ^= Integer.lowestOneBit(d) ^ h2;
            }
            // All int products and sums here wrap modulo 2^32 as Java defines, so large
            // intermediate values never throw and only their low 32 bits carry on.
            int m = h1 + (h1 + h2) * 127;
            h1 = m - (m - seed - (d << (m & 31)));
            // h1 and h2 carry over from one element to the next, so out[i] depends on every
            // element up to i, not on input[i] alone.
            out[i] = Integer.rotateLeft(h1, 29) ^ d ^ h2;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: for each position i the smallest (or largest) remaining value is
            // found and swapped into place. Example, ascending on [5, -2, 9]: i=0 picks index 1,
            // giving [-2, 5, 9]; i=1 and i=2 keep their places. With n at most 32 this is at most
            // 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Signed comparison, so negative mixed values sort before positive ones in
                // ascending order; the strict test keeps the earlier of equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            // When best equals i this swaps a slot with itself and leaves the array as it was.
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits one printable character per input character, for at most the first 64, so the result
     * length equals min(length, 64); the character and the running state together decide each
     * output char.
     */
    public String hashString(String input) {
        int mix = seed;
        int h1 = 756948404;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1db4;
        // A null input acts as "", so the method returns an empty string rather than throwing.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h1 -= mix + mix - (h1 - mix);
            // The product wraps, so its sign can flip; the test is a signed comparison of the
            // wrapped value with mix.
            if ((h1 + h2) * 981 < mix) {
                h1 -= h1 ^ mix;
                h2 -= (h2 | h1) ^ h2 & 0x20c;
            } else {
                mix ^= Integer.rotateRight(h1, c & 31) + (h2 - c);
            }
            for (int k = 1; k > 0; k--) {
                int t = mix + (h2 - seed);
                mix = t - (h1 * (k - 1) + (t ^ h1));
            }
            mix += h1 * mix;
            // The char widens to int before reverseBytes, which moves its 16 bits into the top two
            // bytes; 'A' (0x0041) becomes 0x41000000.
            h2 = Integer.reverseBytes(c) ^ h1;
            // Subtraction binds tighter than XOR, so this is (rotateLeft(h1, 4) - h2) ^ mix;
            // masking with 0x3f gives 0..63 and adding 32 gives codes 32..95, from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(h1, 4) - h2 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int per position, for up to 32 positions, in input order without sorting.
     */
    public int[] mixInts(int[] input) {
        int mix = seed;
        int h1 = 756948649;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1ea9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Two words derived from the current mix and h1, folded into h2 one after the other by
            // the loop below.
            int[] tmp = new int[] { mix ^ h1, h1 + mix };
            for (int j = 0; j < 2; j++) {
                // Under wrapping arithmetic the right side reduces to h2 - tmp[j], so each round
                // XORs h2 with its difference from one tmp word.
                h2 ^= h2 + h2 - (tmp[j] + h2);
            }
            for (int k = 0; k < 4; k++) {
                h1 -= Integer.rotateLeft(h2, seed & 31);
                // The shift distance is the low five bits of mix itself, so mix feeds back into
                // how far it is shifted.
                mix += mix << (mix & 31);
            }
            // Arithmetic shift: a negative mix shifts in one bits, so the added term keeps mix's
            // sign.
            mix += mix >> (h1 & 31);
            h2 -= h2 + mix + ((seed | h2) ^ h2 & 0x37e);
            h1 -= (mix | h1) ^ mix & 0x318;
            // Subtraction binds tighter than XOR: the value is (rotateLeft(h1, 27) - h2) ^ mix.
            out[i] = Integer.rotateLeft(h1, 27) - h2 ^ mix;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are salt + original key + a hex tag taken from
     * the running state; values are copied as strings. Because the state runs across entries, a
     * key's tag depends on the entries before it in the source map's iteration order.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String salt) {
        int mix = seed;
        int h1 = 756948279;
        int h2 = Integer.bitCount(mix) ^ 0x2d1e1d37;
        Map<String, String> base = new LinkedHashMap<>();
        // A null map yields a fresh, empty, mutable map rather than an exception.
        if (map == null) return base;
        // A null salt acts as "", so keys then start with the original key text.
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so kh is the hash of that text and
            // hashCode is never called on null.
            String key = String.valueOf(e.getKey());
            // Only the key's hashCode enters the state, so keys with equal hash codes move the
            // state the same way.
            int kh = key.hashCode();
            int t1 = h2 + kh;
            int t2 = mix ^ t1;
            int t3 = h1 + h2 * t2 - (t1 + (h2 + t2) * 499);
            if (h2 * t3 != h2) {
                h2 = t3 - seed + kh * t3;
                t2 -= (h2 >>> (h2 & 31)) - (h2 ^ h2);
            } else {
                t3 = (t2 ^ h2) + (Integer.lowestOneBit(t2) ^ h2);
            }
            h1 = t3 ^ h2 * h2 - (h2 + h2) * 473;
            mix = t2 + (h1 ^ t2 ^ (h2 ^ h1));
            // toHexString prints the value unsigned, without leading zeros, in 1 to 8 characters.
            // Different entries can form the same key, e.g. key "a" with tag "bc" and key "ab"
            // with tag "c" both give "abc"; put then keeps the first entry's position and the
            // later value.
            String mk = s + key + Integer.toHexString(Integer.rotateLeft(h1, 17) ^ mix ^ h2);
            // A null value is stored as the text "null".
            base.put(mk, String.valueOf(e.getValue()));
        }
        return base;
    }

    /**
     * Mixes up to 32 ints through a chained state, then sorts them ascending or descending like
     * mixIntsSorted.
     */
    public int[] mixIntsOrdered(int[] input, boolean descending) {
        int mix = seed;
        int h1 = 756948443;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1ddb;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            int v = input[i];
            // highestOneBit keeps only v's top set bit: 100 gives 64, 0 gives 0, and any negative
            // v gives Integer.MIN_VALUE.
            int t = (Integer.highestOneBit(v) ^ h1) - (h1 << (mix & 31));
            int u = mix + ((seed ^ mix) + (t + t) * 795);
            h1 = t * t;
            tmp[0] = h2 ^ u;
            // The low five bits of v become a rotate distance: v = 100 gives 4.
            int shift = v & 31;
            tmp[1] = Integer.rotateLeft(u, shift);
            for (int j = 0; j < 2; j++) {
                h2 += u - tmp[j];
            }
            // Addition binds tighter than XOR: mix becomes u ^ (rotateLeft(u, shift) + masked h2
            // term).
            mix = u ^ Integer.rotateLeft(u, shift) + ((h2 | h2) ^ h2 & 0x325);
            h2 ^= (h2 + mix) * 641;
            // Three rounds; k doubles as the rotate distance, so mix is rotated by 0, 1 and 2.
            for (int k = 0; k < 3; k++) {
                h2 ^= mix - v + Integer.rotateRight(h2, h2 & 31);
                h1 = Integer.rotateLeft(mix, k & 31) - (h1 + seed) * 739;
            }
            out[i] = Integer.rotateLeft(h1, 5) - h2 ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each double by a factor taken from the chained state; the result has
     * min(input.length, 32) entries.
     */
    public double[] mixDoubles(double[] input) {
        int mix = seed;
        int h1 = 756947870;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1b9e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the mix: 1.0 is
            // 0x3FF0000000000000 and 2.0 is 0x4000000000000000, so both give v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            h1 -= Integer.rotateLeft(h1, seed & 31) ^ (seed ^ h2);
            int t = h2 - ((Integer.reverseBytes(h2) ^ h1) + ((v | h1) ^ h1 & 0x2e5));
            // Three rounds; the branch compares h1 * k (wrapping) with t, so which word changes
            // can differ from round to round.
            for (int k = 3; k > 0; k--) {
                if (h1 * k >= t) {
                    h1 += (t | h1) ^ t & 0x17f ^ (mix ^ t);
                } else {
                    t = t & 0x188 ^ (t | k) ^ (Integer.highestOneBit(t) ^ mix);
                }
            }
            h2 = t + (mix ^ mix);
            // The multiplier is 1..128 and the divisor |h2| + 1 is at least 1; h2 becomes double
            // before abs, so Integer.MIN_VALUE gives 2147483648.0, not a negative value. The sign
            // of the input is kept, zeros stay zero, NaN stays NaN, infinities stay infinite, and
            // |out[i]| is at most 128 * |input[i]|.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 30) + h2 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Scales each double by a state-derived factor, like mixDoubles, with the state seeded from
     * the reversed seed bits.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = seed;
        int h1 = Integer.reverse(mix) ^ 0x2d1e1b93;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            int v = (int) Double.doubleToLongBits(input[i]);
            // Precedence: (mix & 0x1d5) ^ (mix | v) ^ (lowestOneBit(seed) ^ mix); v brings the low
            // 32 bits of the input's bit pattern in here.
            mix = mix & 0x1d5 ^ (mix | v) ^ (Integer.lowestOneBit(seed) ^ mix);
            tmp[0] = Integer.rotateLeft(mix, 19);
            // Arithmetic shift of the constant by the low five bits of h1.
            tmp[1] = 756947859 >> (h1 & 31);
            for (int j = 0; j < 2; j++) {
                mix -= tmp[j] + mix;
            }
            int t = h1 ^ (Integer.bitCount(mix) ^ 0x2d1e1b93) - mix * h1;
            h1 = t - (v ^ t);
            // Same factor rules as mixDoubles: multiplier 1..128 and divisor |h1| + 1, so sign,
            // zero, NaN and infinity pass through.
            out[i] = input[i] * (((Integer.rotateLeft(756947859, 31) ^ mix ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Generates a list of packed longs from seed and samples alone; no input array is read.
     */
    public List<Long> sampleLongs(int samples) {
        // samples enters the starting state as well as the count, so changing the count changes
        // the values, not just the list length.
        int h1 = seed ^ samples;
        int h2 = 0x2d1e1ca3 ^ Integer.reverse(h1);
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int s = Math.min(64, Math.max(0, samples));
        for (int i = 0; i < s; i++) {
            // Counts down from s - 1 to 0 as i goes up.
            int v = s - 1 - i;
            for (int k = 1; k > 0; k--) {
                h2 = h2 & 0x6a ^ (h2 | h1);
                Integer.rotateLeft(h1, h2 & 31);
            }
            int t = Integer.bitCount(v) ^ h1;
            h2 = h1 - h1;
            int w = t ^ h2;
            int u = h1 ^ Integer.highestOneBit(seed);
            h1 = u + (((u | w) ^ u & 0x395) - (u + w));
            // Packs two 32-bit halves: the shifted expression fills the high half, and w &
            // 0xFFFFFFFFL fills the low half. The mask matters: without it w = -1 would
            // sign-extend to all ones and flip the whole high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 19) - h2 ^ h1) << 32 ^ w & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; with null or empty input the result comes from the
     * starting state alone, so it depends only on seed.
     */
    public long hashLongs(long[] input) {
        int mix = seed;
        int h1 = 756948124;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1c9c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // XORs the two 32-bit halves together: 0x0000000100000002 gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);
            mix = h1 ^ h2;
            int t = h1 ^ ((seed | h2) ^ h2 & 0x166 ^ (Integer.highestOneBit(mix) ^ h1));
            // Under wrapping arithmetic t - h2 differs from t exactly when h2 is non-zero, so the
            // first branch runs for any non-zero h2.
            if (t - h2 != t) {
                h2 = (h2 >>> (t & 31)) - Integer.rotateRight(h2, seed & 31);
            } else {
                h2 = Integer.rotateLeft(mix, seed & 31);
            }
            int u = h2 + mix;
            // The element enters only here, through lo; the masked term is (lo | h2) ^ (h2 &
            // 0x223).
            h1 = (t ^ u * 645) + (((lo | h2) ^ h2 & 0x223) + u * 447);
        }
        // High half from rotateLeft(h1, 2) ^ mix ^ h2, low half from h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 2) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Scales each double by a state-derived factor; a four-way switch chooses which state word
     * each element updates.
     */
    public double[] mixDoublesBits(double[] input) {
        int mix = seed;
        int h1 = 756948447;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1ddf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            int rot = Integer.rotateLeft(mix, h1 & 31);
            // Low five bits of the input's low bit pattern, reused below as a rotate and shift
            // distance.
            int shift = v & 31;
            h1 += rot ^ Integer.rotateRight(h1, shift);
            // Masking with 3 gives 0..3 even for negative values, unlike % 4, which can give a
            // negative remainder.
            switch ((Integer.reverse(h1) ^ mix) & 3) {
                case 0 -> mix -= ((h2 | h1) ^ h2 & 0x107) + ((h1 | mix) ^ h1 & 0x3d6);
                case 1 -> h2 += ((mix | h1) ^ mix & 0x9b) + (mix + v);
                case 2 -> mix += Integer.lowestOneBit(v) ^ h1;
                case 3 -> mix += (mix >>> (h1 & 31)) + seed * h2;
                default -> h1 += Integer.reverse(v) ^ mix ^ (Integer.highestOneBit(seed) ^ h1);
            }
            int t = (h2 | v) ^ h2 & 0x222;
            int u = h2 - (Integer.reverseBytes(v) ^ h1 ^ t);
            // Two rounds; each either resets h1 from seed and mix or changes mix, depending on
            // whether rotating h1 makes it larger.
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(h1, mix & 31) <= h1) {
                    h1 = seed * mix;
                } else {
                    mix += (mix >> (u & 31)) + (seed ^ mix);
                }
            }
            mix -= h1 * mix;
            // Arithmetic shift, so h2 has the same sign as h1.
            h2 = h1 >> shift;
            // Same factor rules as mixDoubles, with divisor |h2| + 1.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 29) ^ mix ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int: a new BitMixer is made for each call and its mixOne result is used both
     * in the starting state and in t.
     */
    public int hashInt(int input) {
        int mixed = new BitMixer().mixOne(input);
        int h1 = seed ^ mixed;
        int h2 = Integer.bitCount(h1) ^ 0x2d1e1d75;
        int h3 = 0x2d1e1d75 ^ h1 + mixed;
        // The square wraps, so this test also holds for some large h1: h1 = 65536 gives 2^32,
        // which wraps to 0 and takes the first branch.
        if (h1 * h1 <= 24) {
            h3 += h3 - h2;
            h2 += h3 - h3 - ((seed | h3) ^ h3 & 0x12a);
        } else {
            // Unsigned shift, so for a non-zero distance h1 becomes non-negative.
            h1 >>>= seed & 31;
        }
        int t = mixed * h1 ^ h1;
        int u = h2 + (seed ^ h3);
        for (int k = 0; k < 2; k++) {
            h3 ^= (u + seed) * 131 + (seed + t) * 175;
        }
        // Combines t, the rotated h3 and u by XOR, so each of them affects every output bit
        // position they set.
        return t ^ Integer.rotateLeft(h3, 27) ^ u;
    }

    /**
     * Generates up to 64 packed longs from seed and samples, with three state words updated once
     * per sample.
     */
    public List<Long> sampleLongsMixed(int samples) {
        int h1 = seed ^ samples;
        int h2 = 756947873;
        int h3 = Integer.bitCount(h1) ^ 0x2d1e1ba1;
        List<Long> out = new ArrayList<>();
        int s = Math.min(64, Math.max(0, samples));
        for (int i = 0; i < s; i++) {
            // Three words (a position term, a seed term and a shifted h1) folded into h2 in turn
            // by multiply-and-add.
            int[] tmp = new int[3];
            int t = h3 ^ (Integer.highestOneBit(h2) ^ h1);
            // The countdown s - 1 - i makes the position enter the state.
            tmp[0] = (s - 1 - i) * h2;
            tmp[1] = seed + h2;
            tmp[2] = h1 >>> (t & 31);
            for (int k = 0; k < 3; k++) {
                int w = tmp[k];
                h2 = h2 * w + (h1 ^ w);
            }
            // Unsigned shift by the low five bits of seed.
            h3 = t >>> (seed & 31);
            h2 += seed + h1;
            // High half from rotateLeft(h2, 25) ^ h1 ^ h3, low half from h2 as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 25) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Generates up to 64 packed longs; the loop index enters through v and through
     * lowestOneBit(i).
     */
    public List<Long> sampleLongsRot(int samples) {
        int h1 = seed ^ samples;
        int h2 = 756948379;
        int h3 = Integer.reverseBytes(h1) ^ 0x2d1e1d9b;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64 like the other sample methods.
        int s = Math.min(64, Math.max(0, samples));
        for (int i = 0; i < s; i++) {
            int v = h1 + (h2 - i);
            for (int k = 0; k < 2; k++) {
                // Two rounds mixing v into h3, once by an unsigned shift and once by a rotate of
                // h3 itself.
                h3 = (v >>> (h3 & 31)) + Integer.rotateRight(h3, seed & 31);
            }
            for (int k = 0; k < 4; k++) {
                // lowestOneBit(i) is 0 for i = 0; i = 12 gives 4.
                int u = v - h2 + (h2 ^ Integer.lowestOneBit(i));
                // Over k = 0..3 lowestOneBit(k) is 0, 1, 2, 1, so each round XORs a different
                // small value into h3's share.
                h2 = u - v - (Integer.lowestOneBit(k) ^ h3) + u;
            }
            h1 = v - ((h2 | i) ^ h2 & 0x1a0);
            h2 = h2 * h2 ^ (h1 ^ i);
            // High half from (rotateLeft(h2, 13) + h3) ^ h1, low half from h2 as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 13) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and emits one printable char
     * per step, so output char i comes from input char n - 1 - i: for "abc" it handles c, then b,
     * then a.
     */
    public String hashStringReversed(String input) {
        int mix = seed;
        int h1 = 756948790;
        int h2 = Integer.bitCount(mix) ^ 0x2d1e1f36;
        // A null input acts as "" and returns "".
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The ternary picks one of two terms by a masked comparison of mix and h2; the chosen
            // term is then XORed with a product and a rotate keyed by the character.
            int t = (((mix | h2) ^ mix & 0x239) != h2 ? h2 >> (h2 & 31) : (h1 + mix) * 945 ^ mix - h2)
                    ^ (seed * mix ^ Integer.rotateLeft(h2, c & 31));
            int u = h2 ^ mix - c;
            int w = t ^ u * c + Integer.rotateRight(t, t & 31);
            // Reduces to Integer.highestOneBit(u), so after each character h2 is zero or has a
            // single bit set.
            h2 = u ^ (Integer.highestOneBit(u) ^ u);
            h1 = w + mix - (c + mix);
            // Output codes are 32..95, as in hashString.
            sb.append((char) (((Integer.rotateLeft(h1, 24) ^ mix ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into pieces whose boundaries come from the running
     * state; joining the pieces gives back that prefix, and no piece is empty.
     */
    public List<String> splitChunks(String input) {
        int mix = seed;
        int h1 = 756947816;
        int h2 = Integer.bitCount(mix) ^ 0x2d1e1b68;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h2 -= seed ^ h1 ^ h2 * h2;
            // Masking the wrapped product with 3 gives a selector in 0..3.
            switch ((h2 + mix) * 97 & 3) {
                case 0 -> {
                    int t = h1 + mix;
                    h2 ^= t * 747 - t * 641;
                }
                case 1 -> mix ^= Integer.rotateLeft(h2, h1 & 31);
                case 2 -> h1 = mix ^ mix;
                default -> h1 ^= Integer.rotateLeft(mix, c & 31);
            }
            // Three rounds feeding h2 into mix and the shifted h1 into h2.
            for (int k = 3; k > 0; k--) {
                mix += mix + h2 - ((h2 | h2) ^ h2 & 0x1db);
                h2 += h1 >>> (h1 & 31);
            }
            mix ^= h2 + seed;
            h1 ^= h1 * h1 + seed * h2;
            // The character is appended before the boundary test, so a boundary always falls after
            // it and every piece holds at least one char.
            sb.append(c);
            // A piece ends when bit 2 of the combined state is clear.
            if (((Integer.rotateLeft(h1, 6) + h2 ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece; an empty or null input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns a running XOR: out[i] is the accumulator after element i, so it depends on every
     * element from 0 to i.
     */
    public long[] hashIntsToLongs(int[] input) {
        int mix = seed;
        int h1 = Integer.bitCount(mix) ^ 0x2d1e1d45;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Four rounds; each either updates mix by a shift of h1 or updates h1, depending on a
            // masked comparison with mix.
            for (int k = 4; k > 0; k--) {
                if (((0x2d1e1d45 | h1) ^ 0x141) != mix) {
                    int shift = mix & 31;
                    mix -= (h1 << shift) - (mix >> shift);
                } else {
                    h1 -= (mix | h1) ^ mix & 0x28d ^ (756948293 + h1) * 707;
                }
            }
            int t = mix - ((mix | mix) ^ mix & 0x25a);
            int u = t + (t ^ t);
            int w = u ^ u + 756948293;
            // The element v enters the state here.
            mix = w - (756948293 - seed + ((w | v) ^ w & 0xf8)) ^ 756948293 - v - (seed + 756948293) * 901;
            // Precedence: ((long) high << 32) ^ (constant & 0xFFFFFFFFL); the mask keeps the
            // constant from sign-extending into the high half.
            acc ^= (long) (Integer.rotateLeft(756948293, 15) + h1 ^ mix) << 32 ^ 756948293 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each double by a factor from the running state, with the divisor taken from seed *
     * mix.
     */
    public double[] mixDoublesSeeded(double[] input) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int h1 = 756948228;
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            // Rotates h1 by the low five bits of the input's low bit pattern.
            int rot = Integer.rotateLeft(h1, v & 31);
            // Signed comparison; the first branch changes h1 and rot, the second only mix.
            if ((Integer.reverse(seed) ^ h1) >= h1) {
                h1 ^= Integer.rotateRight(mix, rot & 31) - (h1 + mix) * 337;
                rot -= (v + rot) * 519 - ((seed | rot) ^ rot & 0x38b);
            } else {
                mix += (mix + rot) * 59;
            }
            h1 += (rot + h1) * 181;
            int t = seed * mix;
            // If seed * mix wraps to 0 the divisor is 1; in every case the multiplier is 1..128,
            // so sign, zero, NaN and infinity pass through.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 27) ^ mix ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Returns eight counters, always eight even for empty or null input (then all zero); each of
     * the first min(length, 64) positions adds 1..4 to one counter, so the total lies between n
     * and 4n, e.g. 3..12 for three characters.
     */
    public int[] charBuckets(String input) {
        int mix = seed;
        int h1 = 756948003;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1c23;
        String chars = input == null ? "" : input;
        int n = Math.min(chars.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            chars.charAt(i);
            int t = mix ^ mix + mix + (Integer.highestOneBit(seed) ^ h2);
            int u = h2 - (Integer.lowestOneBit(seed) ^ h1);
            h1 += Integer.rotateLeft(u, t & 31);
            switch (h1 * h1 & 3) {
                case 0 -> h1 ^= seed ^ h1;
                case 1 -> u += (u + u) * 179 - (u + h1);
                default -> u ^= Integer.reverse(u) ^ u;
            }
            // h2 and mix are rebuilt here, so the next position starts from new state.
            h2 = u + ((t + t) * 789 - (h1 + u) * 391);
            mix = t - h1 * t;
            // Masking off the sign bit keeps the % 8 result in 0..7; a negative dividend would
            // give a negative remainder and an out-of-range index. The increment (h2 & 3) + 1 is
            // 1..4.
            out[((Integer.rotateLeft(h1, 28) ^ mix ^ h2) & 0x7FFFFFFF) % 8] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Returns running differences: each element subtracts a packed long from the accumulator, and
     * out[i] holds it after element i.
     */
    public long[] cumulativeLongs(int[] input) {
        int mix = seed;
        int h1 = 0x2d1e1d26 ^ Integer.reverse(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Precedence: (h1 - seed) ^ (highestOneBit(v) ^ mix).
            int t = h1 - seed ^ (Integer.highestOneBit(v) ^ mix);
            int u = t + (mix - seed + (t + t) * 133);
            for (int k = 4; k > 0; k--) {
                // Four rounds comparing a shifted u with k; most rounds take the first branch and
                // change h1.
                if (u << (mix & 31) != k) {
                    h1 -= mix >>> (h1 & 31) ^ h1 + h1;
                } else {
                    u = u - h1 ^ seed * h1;
                }
            }
            for (int j = 0; j < 3; j++) {
                // Three rounds; the masked comparison with mix decides whether the element v
                // enters mix or u grows by a product of h1 and j.
                if (((u | h1) ^ u & 0x1c2) > mix) {
                    mix += (Integer.highestOneBit(u) ^ u) - (u - v);
                } else {
                    u += (h1 + j) * 619;
                }
            }
            int w = u - (seed + h1) * 447;
            // Precedence: (w & 0xFFFFFFFFL) ^ ((long) high << 32); the subtraction wraps on long
            // overflow.
            acc -= w & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(w, 29) - h1 ^ mix) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; joining the pieces
     * gives that prefix reversed, so "abc" yields pieces that join to "cba".
     */
    public String[] splitGroups(String input) {
        int mix = seed;
        int h1 = 756948299;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1d4b;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // reverseBytes moves the char's 16 bits into the top bytes before they are added to
            // h2.
            h2 += Integer.reverseBytes(c) ^ h1;
            // Arithmetic shift by the low five bits of the char.
            mix = mix >> (c & 31) ^ (Integer.bitCount(c) ^ h2);
            int t = h1 ^ Integer.reverseBytes(c) ^ ((mix | h2) ^ mix & 0x3af);
            for (int k = 3; k > 0; k--) {
                if ((mix ^ mix) != 14) {
                    mix -= (h2 + c) * 603 + mix * c;
                } else {
                    h2 ^= h2 << (seed & 31);
                }
            }
            for (int j = 0; j < 2; j++) {
                t += (mix ^ t) + h2 * mix;
            }
            h1 = Integer.rotateLeft(h2, t & 31);
            sb.append(c);
            // A piece ends when the low two bits of the combined state are both zero.
            if (((Integer.rotateLeft(h1, 28) - h2 ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray with a zero-length array returns a String[] sized to the list; empty input gives
        // a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to new bytes through a state keyed by salt ^ seed; the result has the
     * same length as the clipped input.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int h1 = salt ^ seed;
        int h2 = 756948147;
        int h3 = Integer.bitCount(h1) ^ 0x2d1e1cb3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is sign-extended in int arithmetic: 0xF0 reads as -16, yet b & 31 is still
            // 0..31 (-16 & 31 = 16).
            byte b = input[i];
            Integer.lowestOneBit(h1);
            for (int k = 0; k < 3; k++) {
                h2 += h3 - h2;
            }
            int t = h2 ^ (h3 + h2) * 33;
            int u = h3 + (Integer.rotateRight(t, h1 & 31) + (t - t));
            // Additive terms bind before XOR: t ^ ((t << (b & 31)) - masked term) ^ reverse(seed).
            h2 = t ^ (t << (b & 31)) - ((h1 | seed) ^ h1 & 0x167) ^ Integer.reverse(seed);
            h3 = (u ^ seed) + ((b | h2) ^ h2 & 0x267);
            for (int k = 1; k > 0; k--) {
                h3 += h2 + seed;
                h2 += Integer.lowestOneBit(seed) ^ h1;
            }
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(h2, 3) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| plus small state-derived offsets, then XORs the gcd
     * with a state word.
     */
    public long gcdLong(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 756948347;
        int h3 = Integer.reverseBytes(h1) ^ 0x2d1e1d7b;
        int t = h1 - h3 * a;
        int h4 = h3 + (t >>> (seed & 31));
        int h5 = (t ^ 0x2d1e1d7b) + Integer.rotateLeft(h4, seed & 31) - (h4 - 756948347);
        // Masking with 3 gives 0..3; each case changes a different one of h2, h4 and h5 before the
        // offsets are read.
        switch (((h5 | 0x2d1e1d7b) ^ h5 & 0x202) & 3) {
            case 0 -> h5 -= Integer.reverse(h4) ^ h4;
            case 1 -> h4 += 756948347 - h4;
            case 2 -> h2 = 756948347 + (h4 * h4 - 756948347 * a);
            case 3 -> h5 = Integer.reverse(a) ^ 0x2d1e1d7b;
            default -> {
                h4 += h5;
                h4 += (756948347 + a) * 741;
            }
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648); the offset
        // (h5 & 0xff) + 1 is 1..256, so da is at least 1.
        long da = Math.abs((long) a) + (h5 & 0xff) + 1L;
        // db is at least 1, so the loop below runs at least once.
        long db = Math.abs((long) b) + (h2 & 0xff) + 1L;
        // Euclid's algorithm
        while (db != 0) {
            long tmp = da % db;
            da = db;
            db = tmp;
        }
        // Addition binds before XOR, so the int is h5 ^ (rotateLeft(h2, 22) + h4); it widens with
        // sign extension, so a negative value flips the high 32 bits of the result.
        return da ^ (h5 ^ Integer.rotateLeft(h2, 22) + h4);
    }

    /**
     * Returns a running XOR of packed longs, one per element, like hashIntsToLongs.
     */
    public long[] mixIntsToLongs(int[] input) {
        int mix = seed;
        int h1 = 756948159;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1cbf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = mix - (Integer.rotateLeft(h1, mix & 31) + h2 * h2);
            int u = t + Integer.rotateLeft(t, t & 31);
            // Two rounds folding h2, h1 and rotates of u back into u.
            for (int k = 0; k < 2; k++) {
                int step = u + (h2 - h1 + Integer.rotateLeft(u, seed & 31));
                // Unsigned shift by step's own low five bits, then minus a rotate of h2 keyed by
                // its own low bits.
                u = (step >>> (step & 31)) - Integer.rotateLeft(h2, h2 & 31);
            }
            int w = h2 + ((h2 + h2) * 535 + ((h1 | u) ^ h1 & 0x2b8));
            // w - w is always 0, so this branch runs exactly when h1 is zero or negative.
            if (w - w >= h1) {
                h1 += seed + h1 ^ u >> (seed & 31);
                mix = u ^ (u >>> (h1 & 31) ^ (h1 ^ u));
            } else {
                mix = u - ((seed | u) ^ u & 0x225);
            }
            h2 = w ^ Integer.rotateLeft(w, w & 31) + (w + w) * 765;
            // High half from (rotateLeft(h1, 25) - h2) ^ mix, low half from h1 as unsigned.
            acc ^= (long) (Integer.rotateLeft(h1, 25) - h2 ^ mix) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the mixed state equals key, or -1 when there
     * is none or the input is null or empty; the test uses the mixed value, not input[i] directly.
     */
    public int findIndex(int[] input, int key) {
        int h1 = seed ^ key;
        int h2 = 756948058;
        int h3 = Integer.reverse(h1) ^ 0x2d1e1c5a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.highestOneBit(h1);
            for (int k = 0; k < 3; k++) {
                h2 = Integer.rotateLeft(h1, h1 & 31) + Integer.rotateRight(h1, h3 & 31);
            }
            int t = h2 - ((Integer.reverse(h2) ^ h1) - (h3 - h1));
            // Precedence: h1 ^= (lowestOneBit(h3) ^ h1) - (t >>> (seed & 31)).
            h1 ^= (Integer.lowestOneBit(h3) ^ h1) - (t >>> (seed & 31));
            h3 = Integer.rotateLeft(h1, t & 31);
            // The element enters the state here.
            h2 = h1 ^ v;
            // No early exit: a later match overwrites idx, so the last matching position wins.
            if ((Integer.rotateLeft(h2, 9) - h3 ^ h1) == key) idx = i;
        }
        return idx;
    }

    /**
     * Generates up to 64 packed longs; the countdown s - 1 - i enters h3 each step.
     */
    public List<Long> sampleLongsShift(int samples) {
        int h1 = seed ^ samples;
        int h2 = 756948781;
        int h3 = Integer.reverseBytes(h1) ^ 0x2d1e1f2d;
        List<Long> out = new ArrayList<>();
        int s = Math.min(64, Math.max(0, samples));
        for (int i = 0; i < s; i++) {
            h1 ^= (h2 + h3) * 477;
            int t = h1 - h1 + h3;
            // t shifted left by h1's low five bits and added back to t.
            int u = t + (t << (h1 & 31));
            h3 ^= s - 1 - i + h1;
            h2 = u ^ ((u | h1) ^ u & 0xfe ^ ((u | h3) ^ u & 0x112));
            // A masked comparison chooses between a full rebuild of h2 and a small update of h3.
            if (((h2 | seed) ^ h2 & 0x2a2) != h1) {
                int w = h2 + ((h2 | h1) ^ h2 & 0x2f0);
                h2 = w ^ Integer.rotateLeft(h3, seed & 31) + (h1 >>> (w & 31));
            } else {
                h3 += h2 ^ h1;
            }
            // High half from (rotateLeft(h2, 4) + h3) ^ h1, low half from h2 as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 4) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns running differences of packed longs, one per element.
     */
    public long[] mixLongs(int[] input) {
        int mix = seed;
        int h1 = 756947913;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1bc9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Precedence: (h2 & 0x1ff) ^ (h2 | mix).
            h2 = (h2 & 0x1ff ^ (h2 | mix)) + (mix - mix);
            for (int k = 1; k > 0; k--) {
                // The loop runs once with k = 1, so this test is whether h2 + mix, after wrapping,
                // is negative.
                if (h2 + mix < k - 1) {
                    h1 ^= mix ^ h2;
                } else {
                    mix += h1 * mix;
                }
            }
            int t = h1 - (h2 - seed + Integer.rotateRight(mix, seed & 31));
            if (((t | h2) ^ t & 0x169) != h2) {
                h1 = t + ((mix | seed) ^ mix & 0x1a9) - Integer.rotateLeft(h2, seed & 31);
            } else {
                // The element v enters only in this branch, as the rotate distance v & 31.
                h1 = t ^ (Integer.rotateLeft(t, v & 31) ^ ((mix | t) ^ mix & 0x34b));
            }
            mix += h2 ^ h1;
            // Subtracts the packed long; the accumulator wraps on long overflow.
            acc -= (long) (Integer.rotateLeft(h1, 13) + h2 ^ mix) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long; null or empty input returns the packing
     * of the starting state, so it depends only on seed.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int h1 = 756948129;
        int h2 = Integer.bitCount(mix) ^ 0x2d1e1ca1;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without changing the state.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Reads the clipped row from its end: a 20-element row gives indices 15 down to 0,
                // and indices 16..19 are never read.
                int v = matrix[i][m - 1 - j];
                int t = Integer.rotateLeft(mix, mix & 31) ^ h1;
                int u = mix ^ t;
                // Three rounds mixing the cell value v into t and, through it, into mix.
                for (int k = 3; k > 0; k--) {
                    t ^= mix - v;
                    mix ^= (Integer.reverse(k) ^ mix) - (t + u);
                }
                // Three rounds of multiply-and-add on t and u using seed and the round index.
                for (int r = 0; r < 3; r++) {
                    t = (t + seed) * 443;
                    u -= (t + r) * 103;
                }
                int shift = mix & 31;
                h1 = (t ^ u) - Integer.rotateLeft(t, shift) ^ t;
                h2 = u - Integer.rotateLeft(mix, shift);
            }
        }
        // High half from rotateLeft(h1, 24) ^ mix ^ h2, low half from h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 24) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; joined, they give that
     * prefix reversed.
     */
    public String[] splitWords(String input) {
        int mix = seed;
        int h1 = Integer.reverseBytes(mix) ^ 0x2d1e1d5c;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // h2 is rebuilt from mix and seed for every character instead of carrying over.
            int h2 = mix ^ Integer.rotateRight(756948316, 28) ^ seed;
            // Four rounds; each either raises h1 by a constant or lowers h2, depending on a masked
            // equality with h1.
            for (int k = 4; k > 0; k--) {
                if (((h2 | h1) ^ h2 & 0x72) == h1) {
                    h1 += 1022228752;
                } else {
                    h2 -= (seed | 0x2d1e1d5c) ^ 0x15c;
                }
            }
            int t = h2 - (seed + h1 - (h1 + c));
            h1 += Integer.rotateRight(h1, 28) ^ (Integer.reverseBytes(t) ^ t);
            mix = t + (Integer.highestOneBit(h1) ^ 0x2d1e1d5c);
            sb.append(c);
            // A piece ends when bit 2 of the combined state is clear.
            if (((Integer.rotateLeft(756948316, 20) + h1 ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to new bytes, with the state keyed by key ^ seed.
     */
    public byte[] mixBytesKeyed(byte[] input, int key) {
        int h1 = key ^ seed;
        int h2 = 756948413;
        int h3 = Integer.reverse(h1) ^ 0x2d1e1dbd;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Two rounds; bitCount(j) is 0 and then 1, so the two rounds XOR slightly different
            // values into h1.
            for (int j = 0; j < 2; j++) {
                h2 += h3;
                h1 ^= Integer.bitCount(j) ^ h2;
            }
            h3 += (seed | h1) ^ h1 & 0x66;
            int rot = Integer.rotateRight(h1, h3 & 31);
            h1 = (Integer.rotateLeft(h1, seed & 31) ^ rot ^ h2) + (h3 << (seed & 31));
            // The input byte enters only as the rotate distance b & 31.
            h2 ^= Integer.rotateRight(h1, b & 31) + (seed + h1) * 931;
            // Keeps the low eight bits of (rotateLeft(h2, 7) - h3) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 7) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; joined, they give that
     * prefix reversed.
     */
    public String[] splitTokens(String input) {
        int mix = seed;
        int h1 = 756948646;
        int h2 = Integer.bitCount(mix) ^ 0x2d1e1ea6;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h1 ^ (Integer.bitCount(h2) ^ h1);
            // Four rounds feeding a char-keyed rotate of t into mix and mix back into t.
            for (int k = 0; k < 4; k++) {
                mix -= Integer.rotateRight(t, c & 31);
                t += Integer.bitCount(mix) ^ mix;
            }
            mix ^= (mix + mix) * 181 - (t - h2);
            // Selector 0..3 from seed * mix; the empty default leaves the state as it is.
            switch (seed * mix & 3) {
                case 0 -> mix += (t + mix) * 771;
                case 1 -> h2 ^= (mix + t) * 925 - (t + t);
                case 2 -> mix -= h2 >>> (c & 31);
                default -> { }
            }
            // Arithmetic shift by the char's low five bits.
            h1 = h2 >> (c & 31);
            sb.append(c);
            // A piece ends when the low three bits of the combined state are all zero.
            if (((Integer.rotateLeft(h1, 10) ^ mix ^ h2) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups up to 32 ints into buckets numbered 0..15; the map lists buckets in the order they
     * first receive a value, and only buckets that got a value appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int mix = seed;
        int h1 = 756948201;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1ce9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Three rounds of mix and h1 updates; the element is not read until the shift below.
            for (int k = 3; k > 0; k--) {
                mix += mix * h1;
                h1 -= Integer.rotateRight(h2, h1 & 31) - ((seed | h2) ^ h2 & 0x238);
            }
            int t = Integer.highestOneBit(h1) ^ h2;
            int shift = v & 31;
            h2 -= t + (h2 >>> shift);
            int u = (mix - (mix ^ mix ^ ((h1 | h2) ^ h1 & 0x2e5)) ^ h1) - Integer.rotateRight(h1, shift) + (seed + h2) * 159;
            mix = u - (h1 - h2 + (h2 ^ u));
            // Masking the sign bit keeps the % 16 result in 0..15.
            int idx = ((Integer.rotateLeft(h1, 11) ^ mix ^ h2) & 0x7FFFFFFF) % 16;
            // Creates each bucket's list on first use, so no list in the map is empty.
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // Stores v ^ h2 rather than v; getting v back needs the h2 of that step.
            list.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to new bytes, with the state keyed by seedLocal ^ seed.
     */
    public byte[] mixBytesSeeded(byte[] input, int seedLocal) {
        int h1 = seedLocal ^ seed;
        int h2 = 756948201;
        int h3 = Integer.reverse(h1) ^ 0x2d1e1ce9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            h2 -= h1 - h3;
            int t = h3 ^ ((h2 | h2) ^ h2 & 0x31b);
            // Precedence: t ^ (t >>> (b & 31)).
            int u = t ^ t >>> (b & 31);
            h1 ^= u + seed - h2 * seed;
            // Signed comparison with the sign-extended byte; the branch decides how h3 is rebuilt.
            if ((h2 ^ b) <= u) {
                h2 -= ((u | h2) ^ u & 0x2ad) - (Integer.bitCount(seed) ^ h2);
                h3 = u ^ (h1 + u) * 263 + (b + u);
            } else {
                h3 = u - (u - h2 ^ (u + u) * 213);
            }
            // Four rounds; each changes h3 or rotates h1, depending on a wrapped product compared
            // with h2.
            for (int k = 0; k < 4; k++) {
                if ((h2 + h3) * 413 < h2) {
                    h3 ^= (h2 ^ h3) - (h2 - h2);
                } else {
                    h1 = Integer.rotateRight(h1, h1 & 31) + h2 * k;
                }
            }
            // Keeps the low eight bits of (rotateLeft(h2, 3) + h3) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 3) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces whose joining gives back that prefix.
     */
    public List<String> chunkString(String input) {
        int mix = seed;
        int h1 = Integer.reverseBytes(mix) ^ 0x2d1e1c9a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h1 + ((seed + mix) * 919 - (756948122 + h1) * 399);
            int u = (mix + 756948122) * 195 - (t & 8 ^ (t | 0x2d1e1c9a));
            mix ^= 756948122 - u;
            // The wrapped product decides whether u is replaced by a value built from mix alone.
            if ((u + c) * 809 >= u) {
                u = (mix >>> (mix & 31)) + (Integer.reverse(mix) ^ mix);
            }
            h1 = u - (((seed | mix) ^ mix & 0x261) + u * mix);
            sb.append(c);
            // A piece ends when bit 2 of the combined state is clear.
            if (((Integer.rotateLeft(756948122, 15) + h1 ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Despite the name, the keys get the hex tag and the values are copied through String.valueOf;
     * otherwise this works like mixMapKeys, with the same insertion order, null handling and
     * chance of colliding keys.
     */
    public Map<String, String> mixMapValues(Map<String, String> map, String salt) {
        int mix = seed;
        int h1 = 756948636;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1e9c;
        Map<String, String> base = new LinkedHashMap<>();
        if (map == null) return base;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            h2 -= h1 >> (kh & 31);
            int t = h2 - seed;
            int u = kh + mix;
            // Only when u * 87 wraps to exactly mix are h2 and mix rebuilt; otherwise only t
            // changes.
            if (u * 87 == mix) {
                h2 -= h2 * h2 ^ h2 * t;
                mix = Integer.rotateLeft(h2, h2 & 31) ^ u;
            } else {
                t += (mix << (h2 & 31)) - (t ^ h2);
            }
            // Four rounds mixing seed, mix and the reversed mix into h2.
            for (int k = 4; k > 0; k--) {
                h2 = (h2 ^ (seed ^ mix)) + (Integer.reverse(mix) ^ mix);
            }
            h1 = t - ((h2 >> (mix & 31)) - (mix - t));
            // The tag comes from the state after this key, so earlier entries change later tags.
            String mk = s + key + Integer.toHexString(Integer.rotateLeft(h1, 14) ^ mix ^ h2);
            String mv = String.valueOf(e.getValue());
            base.put(mk, mv);
        }
        return base;
    }

    /**
     * Returns one mixed int per position, for up to 32 positions, in input order.
     */
    public int[] mixIntsRotated(int[] input) {
        int mix = seed;
        int h1 = 756947820;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1b6c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                h2 = Integer.rotateRight(mix, h1 & 31);
            }
            // Precedence: h1 ^ ((mix - h1) + (h2 + mix) * 767).
            int t = h1 ^ mix - h1 + (h2 + mix) * 767;
            h2 -= (h2 | mix) ^ h2 & 0x329;
            h1 = t + (mix - mix - ((t | t) ^ t & 0x15));
            // Precedence: (rotateLeft(h1, 16) - h2) ^ mix.
            out[i] = Integer.rotateLeft(h1, 16) - h2 ^ mix;
        }
        return out;
    }

    /**
     * Returns one mixed int per position, each depending on the chained state and the element.
     */
    public int[] mixIntsChained(int[] input) {
        int mix = seed;
        int h1 = 756948593;
        int h2 = Integer.bitCount(mix) ^ 0x2d1e1e71;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Four rounds feeding mix into h1 and h1 and h2 back into mix.
            for (int k = 4; k > 0; k--) {
                h1 -= (mix + mix) * 375 ^ h1 + h1;
                mix += h1 >>> (h2 & 31) ^ Integer.rotateLeft(h2, seed & 31);
            }
            int t = h2 - (h2 >>> (mix & 31) ^ (h2 + mix) * 773);
            // When v is a multiple of 4 the wrapped product is too, so the selector is 0: v = 8
            // always takes case 0.
            switch (t * v & 3) {
                case 0 -> h1 ^= t * t ^ (seed ^ t);
                case 1 -> mix ^= h1 + mix ^ ((t | v) ^ t & 0xe0);
                default -> t += t - seed - (mix - h1);
            }
            h2 = t - (((seed | mix) ^ mix & 0x310) - (t - t)) + (mix + mix) * 605;
            h1 -= h2 * h1 - ((h2 | h1) ^ h2 & 0x111);
            // Precedence: mix -= (v + h1) ^ (mix + h1).
            mix -= v + h1 ^ mix + h1;
            out[i] = Integer.rotateLeft(h1, 12) + h2 ^ mix;
        }
        return out;
    }

    /**
     * Mixes two ints into one; a is read again on its own in t2 and t3, so the result is not
     * derived from a ^ b alone.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 756948636;
        int h3 = Integer.bitCount(h1) ^ 0x2d1e1e9c;
        for (int k = 3; k > 0; k--) {
            // Signed comparison: any negative rotated value passes the <= 9 test.
            if (Integer.rotateLeft(h1, h3 & 31) <= 9) {
                h2 = seed ^ h3;
            } else {
                h2 -= h2 - seed + (h3 + (k - 1));
            }
        }
        int t = Integer.highestOneBit(h3) ^ h2;
        int t2 = h2 + ((Integer.lowestOneBit(h2) ^ h1) - ((t | a) ^ t & 0x350));
        int t3 = t >>> (a & 31) ^ Integer.rotateRight(t2, t & 31);
        // Precedence: h1 ^ (rotateLeft(..., 4) + t3).
        return h1 ^ Integer.rotateLeft(t2 - (t2 + t2 ^ Integer.rotateLeft(h1, t2 & 31)), 4) + t3;
    }

    /**
     * Folds a matrix into a single long, with the same clipping, null-row skipping and reversed
     * reading within each row as hashMatrix.
     */
    public long hashIntsToLongsAlt(int[][] rows) {
        int mix = seed;
        int h1 = 756948350;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1d7e;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = rows[i][m - 1 - j];
                // Four rounds; k - 1 runs 3, 2, 1, 0 inside the masked term.
                for (int k = 4; k > 0; k--) {
                    h1 += h2 ^ h1;
                    h2 ^= mix * h2 ^ ((h1 | (k - 1)) ^ h1 & 0x60);
                }
                // The cell value enters through its product with mix.
                int t = mix * v + (h1 ^ h1);
                h2 = t - (v + h1 - ((t | h1) ^ t & 0xd7)) + mix;
                mix ^= Integer.reverseBytes(h1) ^ h2;
            }
        }
        // High half from rotateLeft(h1, 18) ^ mix ^ h2, low half from h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 18) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Scales each double by a state-derived factor, like mixDoubles.
     */
    public double[] mixDoublesOffset(double[] input) {
        int mix = seed;
        int h1 = 756948795;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1f3b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);
            h1 ^= (h2 | seed) ^ h2 & 0x325;
            int t = (mix + (h2 + h1 - (h1 - h2))) * h2 - (h2 << (seed & 31));
            int u = t - ((h1 + t) * 243 + (Integer.lowestOneBit(h1) ^ h2));
            // Compares a masked state word with the low 32 bits of the input's bit pattern; only
            // on equality do both mix and h1 change.
            if (((u | u) ^ u & 0x328) == v) {
                mix = u - (seed + u) * 473;
                h1 += v * mix - Integer.rotateRight(h1, h1 & 31);
            } else {
                mix = u + (Integer.rotateLeft(u, seed & 31) + (seed ^ u));
            }
            // Multiplier 1..128 and divisor |h2| + 1, so sign, zero, NaN and infinity pass
            // through.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 24) - h2 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Generates up to 64 packed longs; the countdown v enters h1 each step.
     */
    public List<Long> sampleLongsLinear(int samples) {
        int h1 = seed ^ samples;
        int h2 = 756948138;
        int h3 = Integer.reverse(h1) ^ 0x2d1e1caa;
        List<Long> out = new ArrayList<>();
        int s = Math.min(64, Math.max(0, samples));
        for (int i = 0; i < s; i++) {
            int v = s - 1 - i;
            // A masked comparison chooses whether h2 grows by a rotate of itself or h3 shrinks.
            if (((h3 | 1) ^ h3 & 0x6b) != h3) {
                h2 += Integer.rotateLeft(h2, h3 & 31);
            } else {
                h3 -= h2 >>> (h3 & 31);
            }
            int t = h2 + (h2 * h2 - (h3 << (h3 & 31)));
            h3 ^= t * h1;
            h2 = t - (Integer.rotateLeft(t, h3 & 31) + ((h1 | t) ^ h1 & 0x282));
            h1 ^= (v | h3) ^ h3 & 0xe4;
            // High half from rotateLeft(h2, 7) ^ h1 ^ h3, low half from h2 as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 7) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns one mixed int per position; the element is read only through v & 31, so inputs that
     * differ only above their low five bits, such as 3 and 35, give the same output at the same
     * position.
     */
    public int[] mixIntsStepped(int[] input) {
        int mix = seed;
        int h1 = 756947935;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1bdf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            h1 -= mix * h2 + (h2 + h2) * 873;
            int t = h2 - h2;
            for (int k = 1; k > 0; k--) {
                if (((h2 | h2) ^ h2 & 0x189) <= t) {
                    h1 -= t << (t & 31);
                } else {
                    t -= h2 - (k - 1) - (t + (k - 1));
                }
            }
            int shift = v & 31;
            // Precedence: h2 -= rotateLeft(h2, shift) - (highestOneBit(t) ^ h2).
            h2 -= Integer.rotateLeft(h2, shift) - (Integer.highestOneBit(t) ^ h2);
            mix = t + Integer.rotateLeft(h1, shift);
            out[i] = Integer.rotateLeft(h1, 25) ^ mix ^ h2;
        }
        return out;
    }

    /**
     * Returns running differences of packed longs, one per element.
     */
    public long[] foldIntsToLongs(int[] input) {
        int mix = seed;
        int h1 = 756947842;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1b82;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            mix -= h1 >>> (h2 & 31);
            h1 += (Integer.lowestOneBit(h2) ^ h2) - (h1 + h1) * 841;
            // The wrapped product decides the branch; the element enters only in the else branch,
            // where h1 is replaced by reverse(v) ^ h2.
            if (h2 * h1 <= h1) {
                mix += mix - h1;
                h2 ^= seed + mix - (h2 - h1);
            } else {
                h1 = Integer.reverse(v) ^ h2;
            }
            int t = h2 - mix * h2;
            int u = t + (mix + mix - (mix << (t & 31)));
            h2 = u + mix * u;
            // Subtracts the packed long; high half from rotateLeft(h1, 11) ^ mix ^ h2, low half
            // from h1.
            acc -= (long) (Integer.rotateLeft(h1, 11) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles one int through three rounds keyed by seed, then combines the result with h3.
     */
    public int scrambleInt(int input) {
        int h1 = input ^ seed;
        int h2 = 756948019;
        int h3 = Integer.bitCount(h1) ^ 0x2d1e1c33;
        // Each round feeds h3 into h2 and h2 back into h1 with a multiply, so input bits spread
        // further with every round.
        for (int k = 3; k > 0; k--) {
            h2 += Integer.rotateLeft(h3, seed & 31) ^ ((h1 | h3) ^ h1 & 0x20f);
            h1 = h1 ^ h3 ^ (h2 + h1) * 213;
        }
        Integer.reverse(h3);
        int t = (Integer.lowestOneBit(seed) ^ h1) + (h3 + h3) * 293;
        // Addition binds before XOR: h1 ^ (rotateLeft(...) + h3).
        return h1 ^ Integer.rotateLeft((t + t) * 699 - t * seed, 26) + h3;
    }

    /**
     * Counts the inputs under tagged names: each of the first 32 strings is trimmed and given a
     * hex tag of 0..31 ("0" to "1f"), and the map, ordered by first appearance, maps each tagged
     * name to how often it occurred. The same string can get different tags at different
     * positions, because the state moves on between them.
     */
    public Map<String, Integer> countTaggedStrings(String[] input) {
        int mix = seed;
        int h1 = 756948045;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1c4d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = input[i];
            // The hash comes from the untrimmed string while the name is trimmed, so " a" and "a"
            // move the state differently; null hashes as 0.
            int sh = str == null ? 0 : str.hashCode();
            h2 += mix + h2 ^ mix << (seed & 31);
            for (int k = 3; k > 0; k--) {
                if (h2 << (seed & 31) > mix) {
                    h1 -= (h2 << (seed & 31)) + (mix >>> (seed & 31));
                } else {
                    h1 += (Integer.bitCount(seed) ^ h1) - (h2 - mix);
                }
            }
            for (int j = 0; j < 3; j++) {
                h1 = Integer.rotateLeft(mix, h2 & 31) + (Integer.highestOneBit(mix) ^ h2);
            }
            // A zero hash, from null or "", sets mix to 0.
            mix *= sh;
            h1 += h1 >> (sh & 31);
            String tagged = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 2) + h2 ^ mix) & 0x1f);
            // Get, increment and put: a name seen for the first time gets 1, and each repeat adds
            // 1.
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long; a four-way switch on the state picks each step's update.
     */
    public long hashLongsSelective(long[] input) {
        int mix = seed;
        int h1 = 756948657;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1eb1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // XORs the element's two halves, as in hashLongs.
            int lo = (int) (v ^ v >>> 32);
            int t = mix + (mix - mix ^ (h1 + h1) * 181);
            h1 += h2 >> (h1 & 31) ^ h2 - seed;
            int u = h2 ^ (Integer.reverseBytes(seed) ^ h2);
            mix = t ^ Integer.rotateLeft(u, seed & 31);
            h2 = Integer.rotateLeft(u, mix & 31);
            switch (((h2 | h2) ^ h2 & 0x271) & 3) {
                case 0 -> h1 += (mix | mix) ^ mix & 0x342;
                case 1 -> h1 += mix * h2;
                case 2 -> h2 += h1 - h1 + (seed + mix) * 567;
                // lo, the folded element, enters the state only through this case.
                case 3 -> mix += lo + h1 + (h2 + h1);
                default -> h2 = (h2 | mix) ^ mix & 0x1c2 ^ ((seed | mix) ^ mix & 0xbd);
            }
        }
        // High half from rotateLeft(h1, 3) ^ mix ^ h2, low half from h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 3) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into a list of pieces; joined, they
     * give that prefix reversed.
     */
    public List<String> chunkStringReversed(String input) {
        int mix = seed;
        int h1 = 756947977;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1c09;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix + (h1 ^ seed);
            mix = t + (t + h1) * 985;
            // Signed comparison of the wrapped h1 - h2 with mix chooses which word changes.
            if (h1 - h2 <= mix) {
                h1 -= ((h1 | mix) ^ h1 & 0x11) + Integer.rotateRight(mix, seed & 31);
            } else {
                mix ^= h2 - h2 - Integer.rotateRight(mix, mix & 31);
            }
            int u = h2 ^ (h1 + c) * 611;
            h2 = u ^ h1 + u + (mix << (mix & 31));
            sb.append(c);
            // A piece ends when the low two bits of the combined state are both zero.
            if (((Integer.rotateLeft(h1, 19) ^ mix ^ h2) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like bucketInts, but a TreeMap keeps the bucket numbers in ascending order whatever order
     * they fill, and there are 15 buckets, 0..14.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input) {
        int mix = seed;
        int h1 = 756948409;
        int h2 = Integer.reverse(mix) ^ 0x2d1e1db9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 - (h1 + v ^ h1 << (h2 & 31));
            h1 = t + (t ^ h2 ^ t - seed);
            int u = h2 + (h2 - h2 - ((h2 | h2) ^ h2 & 0x1f1));
            for (int k = 2; k > 0; k--) {
                h1 = h1 + ((mix | mix) ^ mix & 0x2fc) ^ Integer.rotateLeft(mix, mix & 31);
            }
            h2 = u - (seed + u) * 409;
            // Four rounds; unless reverse(h2) ^ h1 equals the round index, h2 takes another
            // multiply-and-add step.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(h2) ^ h1) != j) {
                    h2 += (Integer.bitCount(h2) ^ h2) + (seed + h1) * 989;
                } else {
                    mix -= (mix | h2) ^ mix & 0x10d;
                }
            }
            // Masking the sign bit keeps the % 15 result in 0..14.
            int idx = ((Integer.rotateLeft(h1, 31) ^ mix ^ h2) & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // Stores v ^ h2, not v, as in bucketInts.
            list.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Mixes two ints into one; a enters both through h1 and on its own in w, x and the final
     * expression.
     */
    public int combineIntsRotated(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 756948660;
        int h3 = Integer.reverse(h1) ^ 0x2d1e1eb4;
        int t = h3 + h3;
        int u = h1 - t * 481;
        for (int k = 2; k > 0; k--) {
            // The ternary picks what h2 loses each round: an XOR term of h2 and u, or one built
            // from k - 1, u and t.
            h2 -= ((h2 | u) ^ h2 & 0x365) > h2 ? h3 ^ h3 ^ (h2 ^ u) : Integer.bitCount(k - 1) ^ u ^ t;
        }
        int w = u + (h3 + a - (h3 + h2));
        int x = h3 + (w - a);
        for (int k = 2; k > 0; k--) {
            h2 ^= (seed + x) * 343 - (h2 ^ w);
            x += x * x ^ ((x | k) ^ x & 0x1ed);
        }
        // Precedence: (rotateLeft(...) - x) ^ w.
        return Integer.rotateLeft(h2 - (x - a + (a + w)), 11) - x ^ w;
    }

    /**
     * Splits the first 64 characters, in order, into pieces; joined, they give back that prefix.
     */
    public String[] splitSegments(String input) {
        int mix = seed;
        int h1 = 756948467;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1df3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h2 ^ mix * h1 ^ mix - mix;
            int u = (mix + c) * 475;
            h1 -= t ^ t ^ u;
            h2 = t + (mix - seed);
            int w = h1 - h2;
            // Selector 0..3 from the low two bits of h1 - h2.
            switch (w & 3) {
                case 0 -> h2 -= h1 >> (c & 31) ^ w;
                case 1 -> h1 ^= Integer.rotateLeft(h1, mix & 31) + (h2 >> (c & 31));
                case 2 -> h1 -= u + (seed + h1) * 527;
                default -> mix = Integer.rotateLeft(h1, mix & 31) ^ (h1 ^ c);
            }
            for (int j = 0; j < 2; j++) {
                // Two xorshift rounds by seed & 31; if those bits are 0, each round XORs h1 with
                // itself and leaves 0.
                h1 ^= h1 << (seed & 31);
            }
            sb.append(c);
            // A piece ends when bit 1 of the combined state is clear.
            if (((Integer.rotateLeft(h1, 10) ^ mix ^ h2) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to new bytes, with the state keyed by salt ^ seed and changed by a
     * switch on the state and the byte.
     */
    public byte[] mixBytesShifted(byte[] input, int salt) {
        int h1 = salt ^ seed;
        Integer.reverseBytes(h1);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int h2 = 756948140;
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t = (h2 ^ h1) + (h1 - h1);
            // Precedence: (h1 | b) ^ (h1 & 0x1d1), with b sign-extended.
            int u = (h1 | b) ^ h1 & 0x1d1;
            switch (h1 * u & 3) {
                case 0 -> h1 = u - b ^ (seed ^ u);
                case 1 -> u ^= (u + b) * 187;
                case 2 -> h1 -= (h1 ^ h1) + Integer.rotateRight(t, h1 & 31);
                default -> t ^= u ^ b ^ seed + h1;
            }
            int w = t ^ b + u;
            h2 = w + (Integer.lowestOneBit(seed) ^ w ^ (seed ^ u));
            int shift = h1 & 31;
            // A shift of 0 leaves h1 unchanged, since (h1 << 0) ^ (h1 >>> 0) is 0.
            h1 ^= h1 << shift ^ h1 >>> shift;
            // Keeps the low eight bits of (rotateLeft(h2, 26) - u) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 26) - u ^ h1);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes, with the state keyed by salt ^ seed.
     */
    public byte[] mixBytesRotated(byte[] input, int salt) {
        int h1 = salt ^ seed;
        int h2 = 756948668;
        int h3 = Integer.reverseBytes(h1) ^ 0x2d1e1ebc;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            h2 = (h2 + h1) * 411;
            // The wrapped product test chooses whether h2 and h3 take in the byte or h1 is rebuilt
            // from h3.
            if (h2 * h3 >= h2) {
                h2 ^= h1 + h3 ^ (h3 + b) * 99;
                h3 += (b | h3) ^ h3 & 0x163;
            } else {
                h1 = seed ^ h3 ^ Integer.rotateRight(h3, b & 31);
            }
            int shift = h1 & 31;
            h3 >>>= shift;
            // h1 is replaced by h2 shifted left, so its low shift bits are zero.
            h1 = h2 << shift;
            for (int k = 2; k > 0; k--) {
                h3 ^= ((h3 | h3) ^ h3 & 0x3d3) <= h3 ? h3 + h1 + (h2 - seed) : h2 * h1;
            }
            // Keeps the low eight bits of rotateLeft(h2, 17) ^ h1 ^ h3.
            out[i] = (byte) (Integer.rotateLeft(h2, 17) ^ h1 ^ h3);
        }
        return out;
    }

    /**
     * Returns a running sum of packed longs, one per element; the sum wraps on long overflow.
     */
    public long[] sumIntsToLongs(int[] input) {
        int mix = seed;
        int h1 = 0x2d1e1c17 ^ Integer.reverse(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 + seed + (seed + mix);
            int u = (t + mix) * 733;
            int w = t + (((mix | mix) ^ mix & 0x1b2) - (t + u));
            h1 = w ^ w << (w & 31);
            int shift = v & 31;
            // Arithmetic shift of h1 by the low five bits of v; only on equality with v do h1 and
            // mix take the element in.
            if (h1 >> shift == v) {
                h1 ^= (v | mix) ^ mix & 0x283 ^ (u ^ Integer.reverseBytes(mix));
                mix -= Integer.rotateLeft(h1, mix & 31);
            } else {
                Integer.rotateRight(mix, shift);
            }
            int x = mix - mix;
            acc += (long) (Integer.rotateLeft(x, 4) ^ mix ^ h1) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates up to 64 packed longs; the countdown v matters only when the first branch below is
     * taken.
     */
    public List<Long> sampleLongsStepped(int samples) {
        int h1 = seed ^ samples;
        int h2 = 756948575;
        int h3 = Integer.reverse(h1) ^ 0x2d1e1e5f;
        List<Long> out = new ArrayList<>();
        int s = Math.min(64, Math.max(0, samples));
        for (int i = 0; i < s; i++) {
            int v = s - 1 - i;
            int t = h3 << (seed & 31);
            int u = h1 - (h2 ^ t);
            int shift = u & 31;
            h2 = Integer.rotateRight(t, shift) + (t << shift);
            int w;
            // The wrapped product test chooses how w is built; only the first branch reads v.
            if ((h2 + u) * 357 <= t) {
                int x = u - (v + u);
                w = x ^ Integer.rotateRight(x, seed & 31) - (t + x) * 923;
            } else {
                w = u ^ t;
            }
            for (int k = 4; k > 0; k--) {
                // Four rounds; each subtracts (t + t) * 267, or h2 * seed when h2 - seed equals w.
                h2 -= h2 - seed != w ? (t + t) * 267 : h2 * seed;
            }
            h1 = w + (t - seed - (h2 ^ w));
            h3 = t - (Integer.bitCount(h1) ^ h2);
            // High half from rotateLeft(h2, 15) ^ h1 ^ h3, low half from h2 as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 15) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns a running XOR of packed longs, one per position.
     */
    public long[] hashIntsToLongsPlain(int[] input) {
        int mix = seed;
        int h1 = Integer.reverseBytes(mix) ^ 0x2d1e1d88;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = mix + ((Integer.reverseBytes(756948360) ^ mix) - ((0x2d1e1d88 | h1) ^ 8)) - (h1 + h1);
            // Subtracting a negative constant adds its magnitude; h1 wraps on overflow.
            h1 -= -2117968368;
            mix = (t ^ t + 756948360 - (Integer.reverseBytes(seed) ^ h1)) - ((h1 | 0x2d1e1d88) ^ h1 & 0x16e);
            // High half from (rotateLeft(constant, 29) + h1) ^ mix; the low half is the masked
            // constant.
            acc ^= (long) (Integer.rotateLeft(756948360, 29) + h1 ^ mix) << 32 ^ 756948360 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| plus fixed or state-derived offsets, then XORs the
     * gcd with a state word.
     */
    public long gcdMixPair(int a, int b) {
        int[] shifts = new int[4];
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x2d1e1f20;
        int t = (h1 ^ h1 + seed + (h1 ^ seed)) + (h2 - -96294335);
        int u = t + ((t + seed) * 179 + (756948768 >>> (seed & 31))) - (h2 + a ^ (0x2d1e1f20 | a));
        // Four rotate distances, of which only the low five bits are used in the loop below.
        shifts[0] = 756948768 >> (seed & 31);
        shifts[1] = 756948768 >>> (u & 31);
        shifts[2] = seed + h2;
        shifts[3] = u - 756948768;
        for (int k = 0; k < 4; k++) {
            h2 += Integer.rotateLeft(h2, shifts[k] & 31);
        }
        int w = (u | u) ^ u & 0x318;
        // Widening before abs keeps Integer.MIN_VALUE positive; da gets an offset of 1..256 and db
        // a fixed 33, so both are at least 1.
        long da = Math.abs((long) a) + (u & 0xff) + 1L;
        long db = Math.abs((long) b) + 32 + 1L;
        // Euclid's algorithm
        while (db != 0) {
            long tmp = da % db;
            da = db;
            db = tmp;
        }
        // Addition binds before XOR: da ^ (u ^ (rotateLeft(constant, 23) + w)), with the int
        // sign-extended to long.
        return da ^ (u ^ Integer.rotateLeft(756948768, 23) + w);
    }

    /**
     * Returns one mixed int per position, with each element entering the chained state.
     */
    public int[] mixIntsFolded(int[] input) {
        int mix = seed;
        int h1 = 756948310;
        int h2 = Integer.reverseBytes(mix) ^ 0x2d1e1d56;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 + (seed * h1 + Integer.rotateLeft(mix, h2 & 31));
            // Four rounds in which t grows by h2 and h2 becomes t rotated by its own low five
            // bits.
            for (int k = 4; k > 0; k--) {
                t += h2;
                h2 = Integer.rotateLeft(t, t & 31);
            }
            h1 = t - (Integer.rotateRight(mix, mix & 31) + ((h2 | h2) ^ h2 & 0x171));
            h2 ^= Integer.rotateLeft(h2, h1 & 31);
            // The element enters twice: its low five bits as a rotate distance and its full value
            // in the product v * h1.
            mix = mix + (Integer.rotateLeft(mix, v & 31) ^ ((mix | h1) ^ mix & 0xbd)) + (v * h1 - (h2 - seed));
            // Precedence: (rotateLeft(h1, 17) - h2) ^ mix.
            out[i] = Integer.rotateLeft(h1, 17) - h2 ^ mix;
        }
        return out;
    }
}
