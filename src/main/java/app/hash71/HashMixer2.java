/*
 * Integer, byte, string and collection scramblers that build their starting state from the public
 * seed field, fixed constants and, where given, a key, value or count. Methods that take arrays,
 * strings or counts run local state words through one loop step per element and fold the final
 * state into the result. No method writes seed or any other field, so calls share only the seed
 * they read and can run in any order. Before looping, arrays are capped at 32 elements, strings at
 * 64 characters and matrices at 16 rows by 16 columns, counts are clamped to 0..64, and null input
 * counts as empty. Except for the two gcd methods, long results pack two 32-bit words: a rotated
 * mix of state in the high half and one state register, taken unsigned, in the low half.
 */
package app.hash71;

import app.hash41.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of integer mixing routines seeded from {@link #seed}.
 */
public final class HashMixer2 {

    /**
     * Every method reads this at entry, and many read it again inside their loops through
     * this.seed, so assigning a new value changes every later result.
     */
    public int seed = 416825;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer until a caller overwrites
     * the public field.
     */
    public HashMixer2() {
        baseKey = 588484307L;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, and a null array
     * gives an empty result. The key is folded in once through k = key ^ seed, and h1 and h2 carry
     * state from one byte to the next.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int k = key ^ this.seed;
        int h2 = 588484787;
        int h1 = Integer.bitCount(k) ^ 0x231390b3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // Three passes with shifts 2, 1 and 0. The byte value enters only on the branch where
            // k shifted right equals h1, and there only as the rotation count v & 0x1f.
            for (int j = 2; j >= 0; j--) {
                int shift = j & 0x1f;
                if (k >>> shift == h1) {
                    h1 += (h1 >>> (h2 & 0x1f)) + Integer.rotateLeft(h2, v & 0x1f);
                } else {
                    h1 ^= (h2 >> shift) - (h2 + k) * 47;
                }
            }
            h1 ^= h1 * h2;
            int s = this.seed;
            // h2 advances using the seed alone; s & 0x1f keeps both the shift count and the
            // rotation count within 0..31.
            h2 = Integer.rotateLeft(h2 ^ (h2 << (s & 0x1f) ^ h2 * s), s & 0x1f);
            // The cast keeps only the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(h2, 20) ^ k ^ h1);
        }
        return out;
    }

    /**
     * Counts at most the first 32 strings under derived keys. Each key is the trimmed string
     * followed by a hex tag computed from state that has seen every earlier string, so equal
     * strings at different positions can land under different keys. A null array gives an empty
     * map; null elements hash as 0 and add an empty prefix.
     */
    public Map<String, Integer> countStrings(String[] parts) {
        int mix = this.seed;
        int h = Integer.bitCount(mix) ^ 0x231390ed;
        int n = parts == null ? 0 : Math.min(parts.length, 32);
        // LinkedHashMap keeps keys in the order they were first produced, so iteration follows
        // input order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String part = parts[i];
            int hash = part == null ? 0 : part.hashCode();
            // m restarts from h and the running mix for each string, and the inner loop then folds
            // the string's hashCode in four times.
            int m = h - ((0x231390ed | h) ^ 5) + mix;
            for (int j = 0; j < 4; j++) {
                m = m - ((Integer.bitCount(m) ^ mix) - (mix + hash)) - ((mix | j) ^ mix & 0x3ba);
            }
            h = ((m | m) ^ m & 0x13b) - (m - hash);
            int r = 3;
            // Three rounds that move mix using fixed constants and h; the string's hash reaches
            // mix only through h.
            do {
                int t = mix - (Integer.bitCount(588484845) ^ h);
                mix = t - (Integer.rotateRight(588484845, t & 0x1f) ^ 0x462721da);
            } while (--r > 0);
            mix ^= (this.seed | h) ^ h & 0x149;
            String raw = parts[i];
            // By operator precedence the tag is ((rotateLeft(...) - h) ^ mix) & 0x1f, so it lies
            // in 0..31 and prints as one or two lowercase hex digits. For example, the trimmed
            // part "ab" with tag 26 becomes "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(588484845, 20) - h ^ mix) & 0x1f);
            Integer c = counts.get(key);
            // A missing key reads as null and counts as 0, so the first occurrence stores 1.
            counts.put(key, (c == null ? 0 : c) + 1);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. h1 and h2 carry across elements, so the
     * same value at two positions can produce different outputs.
     */
    public int[] mixInts(int[] input) {
        int h1 = Integer.reverse(seed) ^ 0x231392ae;
        int h2 = 588485294;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = h2 + h1 + (h2 & 0x75 ^ (h2 | h1));
            h2 = h1 * x;
            h1 += x;
            int y = x + (x - h1 - x * h1);
            // The element picks the branch. When h1 rotated by the low five bits of v is greater
            // than v as a signed int, both state words are stirred again; otherwise only the local
            // y absorbs v.
            if (Integer.rotateLeft(h1, v & 0x1f) > v) {
                h1 = (h1 + h2) * 489;
                h2 ^= h1 * y + (Integer.bitCount(h1) ^ h2);
            } else {
                y = (h1 >>> (y & 0x1f)) + (v + y) * 639;
            }
            // The output reads h1 and h2 after the branch, and those same values feed the next
            // element.
            out[i] = Integer.rotateLeft(h2, 22) ^ y ^ h1;
        }
        return out;
    }

    /**
     * Returns running totals. acc starts at zero and each element subtracts one packed 64-bit
     * word, so out[i] is minus the sum of the first i + 1 words, with wrap-around on overflow.
     */
    public long[] mixIntsToLongs(int[] input) {
        int mix = seed;
        int h = 0x2313929b ^ Integer.reverse(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.bitCount(mix);
            int s = this.seed;
            // Parsed as h -= (v * h) ^ (mix + s), because * and + bind tighter than ^.
            h -= v * h ^ mix + s;
            int m = ((mix | s) ^ mix & 0x96) + (mix + h) * 307;
            // Three rounds in which the shift is taken from m before each update of mix; m and mix
            // feed each other.
            for (int j = 3; j > 0; j--) {
                int shift = m & 0x1f;
                mix += Integer.rotateLeft(mix, shift) + (h >>> shift);
                m += mix * m;
            }
            int r = 2;
            do {
                int shift = h & 0x1f;
                m += Integer.rotateRight(m, shift) - (m >> shift);
                h += h * h;
            } while (--r > 0);
            // Packs ((rotateLeft(m, 22) - h) ^ mix) into the high 32 bits and m into the low word.
            // The mask stops a negative m from sign-extending over the high half.
            acc -= (long) (Integer.rotateLeft(m, 22) - h ^ mix) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int to one int through a fixed sequence with a single branch and no loop; the seed
     * enters through k and again through s.
     */
    public int mixInt(int value) {
        int k = this.seed ^ value;
        int h1 = Integer.bitCount(k) ^ 0x231391d9;
        int h2 = 0x231391d9 ^ 588485081 - value;
        int shift = k & 0x1f;
        int x = h1 - Integer.rotateRight(h2, shift);
        int s = this.seed;
        // Taken when (x + seed) * 611, in wrapping int arithmetic, is at least 13. Otherwise only
        // k is adjusted and x keeps the value computed above.
        if ((x + s) * 611 >= 13) {
            x = x - (h2 + s) * 253 ^ (h2 << shift) + ((h2 | k) ^ h2 & 0x248);
        } else {
            k -= h2 * s ^ k + h2;
        }
        int y = k + (h2 >>> (s & 0x1f));
        int z = y - (y - value);
        int w = z - ((z ^ s) - (z + x) * 423);
        // Parsed as (rotateLeft(h2, 16) - x) ^ w.
        return Integer.rotateLeft(h2, 16) - x ^ w;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |t| + 1. t comes from
     * the running state and the low 32 bits of the value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = seed;
        Integer.reverse(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int h = 588484912;
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the 64-bit pattern. Values that differ only in
            // their high bits, such as 1.0 and 2.0 whose low halves are both zero, give the same
            // bits here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int p = Integer.reverse(mix) ^ h;
            int q = mix ^ (Integer.reverseBytes(p) ^ p ^ p + h);
            int r = 2;
            // Two rounds, with r = 2 and then 1. The first branch runs only when seed * p equals r
            // exactly; otherwise h is reset to q - p.
            do {
                if (this.seed * p == r) {
                    p = p & 0x4a ^ (p | h);
                } else {
                    h = q - p;
                }
            } while (--r > 0);
            Integer.reverseBytes(q);
            for (int j = 0; j < 3; j++) {
                h ^= q << (p & 0x1f);
            }
            int t = p + (h - bits);
            mix = q - t * q;
            // The factor ((...) & 0x7f) + 1 lies in 1..128 and the divisor is at least 1, so no
            // division by zero can occur. For example, factor 128 with t = 0 multiplies the input
            // by 128. A zero input stays zero, and NaN or infinite inputs pass through the
            // arithmetic unchanged in kind.
            out[i] = input[i] * (((Integer.rotateLeft(h, 25) - t ^ mix) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last one whose derived
     * value equals target, or -1 when none matches or the array is null. The target is mixed into
     * the starting state through k, so this is not a plain equality test on the elements.
     */
    public int findIndex(int[] input, final int target) {
        int k = seed ^ target;
        int h2 = 588484986;
        int h1 = Integer.reverse(k) ^ 0x2313917a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = ((k | v) ^ k & 0x5a) - (h1 & 0x27e ^ (h1 | k));
            int y = k + ((k | x) ^ k & 0x2a1 ^ (x + v) * 593);
            k = y + ((y + v) * 183 ^ h2 - v);
            int z = (seed + x) * 477 ^ h2;
            int shift = k & 0x1f;
            int w = z + (z >> (v & 0x1f) ^ Integer.rotateRight(z, shift));
            // When k - w is not 9, both w and k are adjusted; when it is exactly 9, only x
            // changes.
            if (k - w != 9) {
                w -= x >>> shift;
                k ^= (k + x) * 71;
            } else {
                x ^= Integer.reverse(seed) ^ w ^ x - x;
            }
            h2 = w - ((x | w) ^ x & 0x27e);
            h1 = k + h2 ^ x;
            // Parsed as ((rotateLeft(h2, 14) - h1) ^ k) == target. out is overwritten on every
            // hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(h2, 14) - h1 ^ k) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in original order, into consecutive pieces. Each character
     * is appended to the current piece, and the piece closes whenever the low three bits of the
     * state tag are zero. Joining the returned pieces gives back the processed prefix; null or
     * empty text gives an empty list.
     */
    public List<String> splitChunks(final String text) {
        int mix = seed;
        int h = 588484498;
        int g = Integer.bitCount(mix) ^ 0x23138f92;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            h += this.seed * h - Integer.rotateRight(h, mix & 0x1f);
            mix ^= Integer.lowestOneBit(h) ^ h;
            int r = 3;
            do {
                // True for r in 1..3 unless mix - r wraps below Integer.MIN_VALUE. With mix equal
                // to Integer.MIN_VALUE and r = 1, mix - 1 becomes Integer.MAX_VALUE and the second
                // branch runs.
                if (mix - r <= mix) {
                    g -= (h + h) * 923 - Integer.rotateLeft(h, c & 0x1f);
                } else {
                    mix = (g >> (r & 0x1f)) + (this.seed ^ g);
                }
            } while (--r > 0);
            for (int j = 0; j < 4; j++) {
                // The arithmetic wraps, so the product can change sign and either branch can run
                // for a given h.
                if ((h + mix) * 421 <= h) {
                    h -= (this.seed | h) ^ h & 0x368;
                } else {
                    int t = h & 0x1f;
                    mix += mix << t ^ Integer.rotateLeft(g, t);
                }
            }
            int t = g - (Integer.rotateRight(h, h & 0x1f) + (Integer.bitCount(g) ^ g)) - (mix * mix - h * c);
            g = t + ((t ^ h) + (t ^ t));
            sb.append(c);
            int tag = Integer.rotateLeft(h, 26) + g ^ mix;
            // A piece closes after the character that makes tag & 7 zero. If that happens only
            // after the third character of "abcde", the result is ["abc", "de"].
            if ((tag & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the unfinished tail so that no processed character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of the matrix row by row, skipping null rows, and packs h
     * and g into one long. mix is never reassigned after its start value, and g is rebuilt from x,
     * y and mix at every cell, so earlier cells reach the result only through h.
     */
    public long hashMatrix(int[][] input) {
        int mix = seed;
        int h = 588484981;
        int g = Integer.reverse(mix) ^ 0x23139175;
        int rn = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rn; i++) {
            int[] row = input[i];
            if (row == null) continue;
            // Each row gets its own cap, so ragged rows are read up to min(length, 16).
            int cn = Math.min(row.length, 16);
            for (int j = 0; j < cn; j++) {
                int v = input[i][j];
                int x = h << (seed & 0x1f);
                int s = 4;
                do {
                    if (x >> (s & 0x1f) != 16) {
                        Integer.reverse(seed);
                    } else {
                        Integer.lowestOneBit(seed);
                    }
                } while (--s > 0);
                int shift = v & 0x1f;
                // The low five bits of the cell value set the right shift of mix here and the
                // rotation of mix below.
                int y = x * mix - (mix >> shift);
                for (int t = 0; t < 2; t++) {
                    x += this.seed * y;
                }
                h = Integer.rotateRight(mix, shift) ^ y;
                g = (mix >>> (seed & 0x1f)) + (y + x + ((x | mix) ^ x & 0x325) ^ x);
            }
        }
        // Packs (rotateLeft(h, 18) ^ mix ^ g) into the high word and h, masked unsigned, into the
        // low word. A null or empty matrix yields the packed start values.
        return (long) (Integer.rotateLeft(h, 18) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed through two compare-driven rounds and a switch, then folds x, y,
     * h2 and k into the result.
     */
    public int scrambleInt(int value) {
        int k = this.seed ^ value;
        int h2 = 588484735;
        int h1 = Integer.reverse(k) ^ 0x2313907f;
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverse(h2) ^ k) >= h1) {
                h1 ^= h2 - k;
            } else {
                h2 -= (k + h1) * 769;
            }
        }
        int s = this.seed;
        int x = h1 - (h2 + k ^ (h2 ^ s));
        // The residue of x * k & 3 picks case 0 or case 1; residues 2 and 3 both go to the
        // default, which changes k instead of x.
        switch (x * k & 3) {
            case 0:
                x -= h2 * value;
                break;
            case 1:
                x += (h2 + value) * 381;
                break;
            default:
                k ^= ((x | h2) ^ x & 4) - (Integer.highestOneBit(s) ^ k);
        }
        int s2 = this.seed;
        int y = x - (h2 - s2 + (x >> (value & 0x1f)));
        // Parsed as (rotateLeft(h2 - s2 * k, 8) + y) ^ (k + (y - k)).
        return Integer.rotateLeft(h2 - s2 * k, 8) + y ^ k + (y - k);
    }

    /**
     * Like scaleDoubles, multiplies each of the first 32 doubles by a factor in 1..128 and divides
     * by |y| + 1, using its own state chain. The same behavior for zero, NaN and infinite inputs
     * applies.
     */
    public double[] transformDoubles(double[] input) {
        int mix = seed;
        Integer.reverse(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int h = 588485224;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the state.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = (h + bits) * 805;
            Integer.highestOneBit(seed);
            // Four rounds that fold h into mix before the element's bits are used.
            for (int s = 0; s < 4; s++) {
                mix ^= (mix | h) ^ mix & 0x184;
            }
            int shift = bits & 0x1f;
            int x = mix ^ (mix >> (mix & 0x1f)) + (t >>> shift);
            for (int s = 0; s < 4; s++) {
                t -= h + t + t * h;
                h -= ((h | h) ^ h & 0x202) - seed * x;
            }
            mix = x + (t + x) * 497;
            h -= mix - mix;
            int y = t + (Integer.rotateLeft(h, shift) + (h << (mix & 0x1f)));
            // Parsed as ((rotateLeft(h, 9) + y) ^ mix) & 0x7f, then raised by one.
            out[i] = input[i] * (((Integer.rotateLeft(h, 9) + y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order into one int. k is replaced by seed * h2 at the
     * start of every character, so for non-empty text the key survives only through h1, which
     * starts from the bit-reversed key ^ seed.
     */
    public int hashStringSeeded(String text, int key) {
        int k = key ^ this.seed;
        int h2 = 588485160;
        int h1 = Integer.reverse(k) ^ 0x23139228;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            k = this.seed * h2;
            int r = 2;
            do {
                // Because & binds tighter than ^, the subtracted term is (h1 | c) ^ (h1 & 0x179).
                // This is the only place the character enters.
                h2 += h1 - h1 - ((h1 | c) ^ h1 & 0x179);
                k ^= h1 + h2;
            } while (--r > 0);
            int t = h1 + (h1 >> (h2 & 0x1f));
            h2 ^= this.seed + h2;
            h1 = t ^ t - h2;
        }
        // Parsed as (rotateLeft(h2, 3) + h1) ^ k.
        return Integer.rotateLeft(h2, 3) + h1 ^ k;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed words for the first i + 1 elements,
     * so out[0] is the first word itself.
     */
    public long[] accumulateLongs(int[] input) {
        int mix = seed;
        int h = 588484546;
        int g = Integer.bitCount(mix) ^ 0x23138fc2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            mix ^= mix + g;
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                // Three rounds that move h using only the seed and h itself; the element enters
                // afterwards, at h -= v ^ g.
                h -= h >>> (h & 0x1f) ^ (this.seed ^ h);
            }
            // Parsed as g ^= (g << shift) ^ (g - mix).
            g ^= g << (mix & 0x1f) ^ g - mix;
            h -= v ^ g;
            acc ^= (long) (Integer.rotateLeft(h, 23) + g ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int, with mix, h and g carried between elements.
     */
    public int[] mixIntArray(int[] input) {
        int mix = seed;
        int h = 588484410;
        int g = Integer.reverse(mix) ^ 0x23138f3a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x;
            // Compares mix - g, which can wrap, with the element as signed ints.
            if (mix - g > v) {
                x = g ^ mix * h - (g << (mix & 0x1f));
                h = (h + x) * 255 + (h + mix) * 747;
            } else {
                x = g + ((h >> (v & 0x1f)) - Integer.rotateRight(h, mix & 0x1f));
            }
            // parts holds two values derived from g. The loop below subtracts them from h in
            // order, each time together with h itself.
            int[] parts = new int[2];
            h += Integer.reverseBytes(h) ^ x;
            int y = x ^ x - h;
            g = y ^ (h >>> (mix & 0x1f)) + (y ^ mix);
            parts[0] = g * mix;
            parts[1] = g + g;
            for (int j = 0; j < 2; j++) {
                h -= parts[j] + h;
            }
            out[i] = Integer.rotateLeft(h, 7) ^ mix ^ g;
        }
        return out;
    }

    /**
     * Same contract as findIndex with a different state chain: returns the last of the first 32
     * indices whose derived value equals b, or -1.
     */
    public int findMatchIndex(int[] a, final int b) {
        int k = seed ^ b;
        int h1 = 588484448;
        int h2 = Integer.bitCount(k) ^ 0x23138f60;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Two rounds, with j = 1 and then 0; j sets the rotation of h1 that rebuilds h2.
            for (int j = 1; j >= 0; j--) {
                k ^= h1 * h2 ^ h2 - seed;
                h2 = (h1 << (h2 & 0x1f)) + Integer.rotateLeft(h1, j & 0x1f);
            }
            int x = h1 + (h1 + v) * 385;
            int y = k - (x >>> (h2 & 0x1f));
            int s = seed;
            h1 = x - ((h2 + h2) * 931 + (y + s));
            k = y ^ h2 + v + (s + h1) * 275;
            h2 += Integer.bitCount(v) ^ k;
            // Parsed as ((rotateLeft(h1, 15) - h2) ^ k) == b.
            if ((Integer.rotateLeft(h1, 15) - h2 ^ k) == b) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two shifted positive values and XORs in a state
     * word. Each operand becomes |x| + (low byte of a mixed word) + 1, so both are at least 1 and
     * the Euclidean loop ends with u >= 1. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive.
     */
    public long gcdLong(final int a, final int b) {
        int[] parts = new int[3];
        int k = a ^ b ^ seed;
        int h = 588484909;
        int g = Integer.reverse(k) ^ 0x2313912d;
        // m, h, x and y are derived from a, b and the seed; parts lists three values that are
        // folded into h in order.
        int m = g ^ (Integer.bitCount(g) ^ g) - 588484896;
        parts[0] = (0x2313912d | k) ^ 0x108;
        parts[1] = (m + m) * 201;
        parts[2] = k * k;
        for (int j = 0; j < 3; j++) {
            h -= m - m - (Integer.reverseBytes(parts[j]) ^ k);
        }
        int x = (h | k) ^ k & 0x7d;
        int y = m - (Integer.rotateLeft(k, k & 0x1f) ^ (seed ^ m));
        long u = Math.abs((long) a) + (k & 0xff) + 1L;
        long v = Math.abs((long) b) + (x & 0xff) + 1L;
        // Worked example: u = 5, v = 8 runs (5, 8) to (8, 5) to (5, 3) to (3, 2) to (2, 1) to (1,
        // 0), leaving u = 1.
        while (v != 0) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }
        // The int term, parsed as k ^ (rotateLeft(x, 19) + y), is sign-extended to long before the
        // XOR. A negative term therefore also flips the high 32 bits of the divisor.
        return u ^ (k ^ Integer.rotateLeft(x, 19) + y);
    }

    /**
     * Returns the last of the first 32 indices whose derived value equals target, or -1. k, h1 and
     * h2 carry across elements.
     */
    public int findIndexMix(int[] input, final int target) {
        int k = seed ^ target;
        int h2 = 588484310;
        int h1 = Integer.reverseBytes(k) ^ 0x23138ed6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = h1 + (h2 + h1 + (h2 >> (v & 0x1f))) + (h2 - seed - ((k | v) ^ k & 0x3b2));
            k ^= (x + x) * 893;
            h2 ^= v * x;
            // Runs once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateRight(h2, seed & 0x1f) != 1) {
                    k += seed ^ k;
                } else {
                    x ^= Integer.rotateRight(x, j & 0x1f);
                }
            }
            h1 = x ^ Integer.rotateLeft(h2, h2 & 0x1f);
            // Parsed as ((rotateLeft(h2, 2) + h1) ^ k) == target.
            if ((Integer.rotateLeft(h2, 2) + h1 ^ k) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Counts the first 32 strings, in first-seen order, under keys made of the trimmed string plus
     * a hex tag 0..1f taken from the running state. Null elements hash as 0 and get an empty
     * prefix.
     */
    public Map<String, Integer> countKeyedTokens(String[] parts) {
        int mix = seed;
        int h = 588485102;
        int g = Integer.bitCount(mix) ^ 0x231391ee;
        int n = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> hist = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String p = parts[i];
            int v = p == null ? 0 : p.hashCode();
            int r = 3;
            int shift;
            do {
                shift = h & 0x1f;
                // Three rounds, r = 3, 2 and 1. shift is declared outside the loop because the
                // value from the last round is still used below. The conditional subtracts either
                // a seed-based term or g * r.
                g -= Integer.rotateRight(h, shift) >= g ? (h >> (mix & 0x1f)) + this.seed * h : g * r;
            } while (--r > 0);
            mix += h;
            // Parsed as h -= v ^ h ^ (mix << shift), with shift left over from the last round
            // above.
            h -= v ^ h ^ mix << shift;
            g = g & 0x136 ^ (g | g);
            String raw = parts[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) + g ^ mix) & 0x1f);
            Integer c = hist.get(key);
            hist.put(key, (c == null ? 0 : c) + 1);
        }
        return hist;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a zero or negative count gives an empty
     * list. count also enters the state through k = seed ^ count, so it affects the values as well
     * as how many there are.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int h2 = 588484513;
        int h1 = Integer.reverseBytes(k) ^ 0x23138fa1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0.
            int t = n - 1 - i;
            for (int j = 0; j < 2; j++) {
                h2 -= (Integer.lowestOneBit(t) ^ k) - seed * h2;
                // After both rounds h1 equals k - 1, since j ends at 1 and k does not change
                // inside this loop.
                h1 = k - j;
            }
            int shift = h1 & 0x1f;
            // The low two bits of h1, rotated by its own low five bits, choose among four updates.
            switch (Integer.rotateLeft(h1, shift) & 3) {
                case 0:
                    h1 -= h1 + h2 ^ h2 * h2;
                    break;
                case 1:
                    k = k & 0x2eb ^ (k | k) ^ seed * h1;
                    break;
                case 2:
                    h2 = k >>> shift;
                    break;
                case 3:
                    h2 += k + h2;
                    break;
                default:
                    h2 -= h2 + h2;
            }
            int x = h1 * k - (k >> (h1 & 0x1f));
            h1 = ((x | x) ^ x & 0x1ea) + x;
            h2 ^= (h2 >>> (k & 0x1f)) + Integer.rotateLeft(k, h1 & 0x1f);
            // Packs ((rotateLeft(h2, 16) - h1) ^ k) over h2 taken unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 16) - h1 ^ k) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order into one int. The loop reads index n - 1
     * first, so for text longer than 64 characters reading starts at index 63 and everything
     * beyond it is ignored.
     */
    public int hashChars(final String text, final int key) {
        int k = key ^ this.seed;
        int h2 = 588484982;
        int h1 = Integer.reverseBytes(k) ^ 0x23139176;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            h1 = Integer.rotateLeft(h2, k & 0x1f) ^ (Integer.bitCount(h2) ^ k);
            int x = (Integer.reverse(k) ^ h2) - (h2 ^ Integer.highestOneBit(k));
            int s = this.seed;
            h2 = x + (x + h1) * 365 - (k - k ^ k * s);
            // Compares the signed value of k - seed with the character code.
            if (k - s > c) {
                k ^= h1 + c - (h2 - s);
                h1 = (h1 + h1) * 923 - (h1 + h2) * 917;
            } else {
                h2 = h1 ^ h2 ^ h2;
            }
            // Parsed as k -= (c | k) ^ (k & 0x8e), which mixes the character into k on every step.
            k -= (c | k) ^ k & 0x8e;
        }
        return Integer.rotateLeft(h2, 31) + h1 ^ k;
    }

    public int[] transformInts(int[] input) {
        int h = 588484953;
        int g = Integer.reverseBytes(seed) ^ 0x23139159;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Two rounds that move h by the seed and g before the element is used.
            for (int j = 2; j > 0; j--) {
                h += seed + g ^ (h ^ h);
            }
            int x = g ^ v;
            int y = g - (((g | g) ^ g & 0x15f) + (g ^ h));
            g = y - (y + x ^ (Integer.highestOneBit(h) ^ y));
            int z = h + v;
            // z = h + v, so its low two bits pick one of four updates, each of which changes h or
            // g.
            switch (z & 3) {
                case 0:
                    h -= v * g ^ ((h | v) ^ h & 0x25f);
                    break;
                case 1:
                    h = (Integer.bitCount(v) ^ g) - z;
                    break;
                case 2:
                    g -= seed * h;
                    break;
                case 3:
                    h = seed + x - Integer.rotateRight(h, v & 0x1f);
                    break;
                default:
                    h += Integer.rotateRight(x, seed & 0x1f) ^ g - g;
            }
            // Parsed as (rotateLeft(h, 30) - g) ^ x, where x = g ^ v was computed from g before
            // this element's update.
            out[i] = Integer.rotateLeft(h, 30) - g ^ x;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, so the pieces hold reversed
     * text. For "abc" with a single break after the first appended character, the result is ["c",
     * "ba"]. A break follows each character whose tag has its low two bits clear; the tail is
     * flushed and the list is returned as an array.
     */
    public String[] splitWords(final String s) {
        int mix = seed;
        int h = 588485117;
        int g = Integer.bitCount(mix) ^ 0x231391fd;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            mix = mix << (this.seed & 0x1f) ^ (g ^ g);
            // Parsed as ((h + c) * 953) & 3, so the character and h together choose the branch.
            switch ((h + c) * 953 & 3) {
                case 0:
                    mix += (h | g) ^ h & 0x187;
                    break;
                case 1:
                    h ^= ((g | g) ^ g & 0x12) - (h + h);
                    break;
                case 2:
                    h = Integer.rotateLeft(mix, g & 0x1f);
                    break;
                default:
                    g -= h ^ g;
            }
            g -= g - g ^ this.seed + g;
            h = (Integer.highestOneBit(mix) ^ g) - h * g;
            sb.append(c);
            int tag = Integer.rotateLeft(h, 10) + g ^ mix;
            if ((tag & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(64, max(0, count)) packed longs from k, h1 and h2, with t counting down from n
     * - 1 to 0.
     */
    public List<Long> generateSequence(final int count) {
        int k = this.seed ^ count;
        int h2 = 588484738;
        int h1 = Integer.reverse(k) ^ 0x23139082;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            int x = k ^ (Integer.reverse(h1) ^ h1);
            // Compares the wrapping product h2 * t with x. On the last element t is 0, so the
            // second branch runs there only when x is 0.
            if (h2 * t != x) {
                k = h2 - h1;
                h1 -= (h2 | h1) ^ h2 & 0x32;
            } else {
                k = x - ((t | h2) ^ h2 & 0x150 ^ ((h1 | h1) ^ h1 & 0x1c4));
            }
            h2 = h2 + (Integer.bitCount(h2) ^ k) + (Integer.rotateLeft(h1, h1 & 0x1f) ^ k + k);
            h1 ^= Integer.highestOneBit(this.seed) ^ h2;
            // The high word is ((rotateLeft(h2, 10) + h1) ^ k); the low word is h2 taken unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 10) + h1 ^ k) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first into one int; the key enters once, through
     * k.
     */
    public int hashReverse(String text, final int key) {
        int k = key ^ this.seed;
        int h2 = 588484780;
        int h1 = Integer.reverseBytes(k) ^ 0x231390ac;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int x = h2 ^ k;
            // Each of the three rounds sets x to h1 ^ c, since x - x is zero, and XORs seed + x
            // into k.
            for (int s = 3; s > 0; s--) {
                x = x - x ^ (h1 ^ c);
                k ^= this.seed + x;
            }
            h2 = k - h1 ^ k * h1;
            int m = Integer.rotateRight(h2, k & 0x1f);
            int s = this.seed;
            int y = k ^ m - (h1 + s) * 57;
            // With the initial seed 416825, whose low five bits are 25, y << 25 keeps only the low
            // 7 bits of y.
            k = y + (y << (s & 0x1f));
        }
        return Integer.rotateLeft(h2, 26) + h1 ^ k;
    }

    /**
     * v counts down from n - 1 to 0 and feeds both the switch and the later products.
     */
    public List<Long> generateSequenceAlt(int count) {
        int k = this.seed ^ count;
        int h = 588484692;
        int g = Integer.reverse(k) ^ 0x23139054;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            // Parsed as (h - v) & 3.
            switch (h - v & 3) {
                case 0:
                    h += h * v - k * k;
                    break;
                case 1:
                    h = h - g - (k >> (this.seed & 0x1f));
                    break;
                case 2:
                    k ^= h << (h & 0x1f);
                    break;
                default:
                    k ^= k * k ^ h >>> (this.seed & 0x1f);
            }
            int shift = g & 0x1f;
            int x = k - (h >>> shift);
            int y = h * v + (x + (g * v - (x + x)) ^ v);
            h += Integer.rotateRight(g, shift) + (Integer.reverse(this.seed) ^ y);
            k = g * h ^ y;
            // Compares ((h | v) ^ (h & 0x272)) with v as signed ints.
            if (((h | v) ^ h & 0x272) >= v) {
                int z = v * h;
                g = g + (Integer.rotateLeft(g, shift) + z) + (z ^ h * k);
            } else {
                h -= v * h;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) ^ k ^ g) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over three buckets and returns weighted tallies. Each
     * character adds 1..4 to one bucket, so the total lies between n and 4n; null or empty text
     * gives three zeros.
     */
    public int[] bucketCounts(String s) {
        int mix = seed;
        int h = 588484537;
        int g = Integer.bitCount(mix) ^ 0x23138fb9;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[3];
        for (int j = 0; j < n; j++) {
            char c = src.charAt(j);
            int x = h ^ ((h | mix) ^ h & 0x290) - (mix >> (c & 0x1f));
            int y = x ^ x * x;
            g -= (g ^ c) + (c ^ y);
            h = (g ^ y ^ (g + y) * 911) + y;
            int cur = this.seed;
            mix = g * cur - Integer.rotateRight(h, cur & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0, 1 or 2; the
            // weight (g & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(h, 23) + g ^ mix) & 0x7fffffff) % 3] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings, in first-seen order, under keys made of the trimmed string plus
     * a hex tag from the running state. Null elements hash as 0 and get an empty prefix.
     */
    public Map<String, Integer> countHashedTokens(String[] input) {
        int mix = seed;
        int h = 588484659;
        int g = Integer.reverseBytes(mix) ^ 0x23139033;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> tokenCounts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i] == null ? 0 : input[i].hashCode();
            // The test mix + 1 >= mix fails only when mix is Integer.MAX_VALUE, where mix + 1
            // wraps to Integer.MIN_VALUE and the second expression is used. Either result is XORed
            // with v + g + (g - mix).
            h = (mix + 1 >= mix ? (h + h) * 643 ^ ((h | v) ^ h & 0x38f) : (this.seed ^ mix) - ((h | mix) ^ mix & 0x22b))
                    ^ v + g + (g - mix);
            g += h + h;
            mix += h * mix;
            String body = input[i] == null ? "" : input[i].trim();
            // The mask 0x1f & (...) keeps the tag in 0..31, written as one or two lowercase hex
            // digits.
            String tag = body + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) - g ^ mix));
            Integer hits = tokenCounts.get(tag);
            tokenCounts.put(tag, (hits == null ? 0 : hits) + 1);
        }
        return tokenCounts;
    }

    /**
     * Encodes the first 64 characters as the same number of characters in the range 32..95, space
     * through underscore. Each character is absorbed into g, which feeds every later output
     * character, while mix keeps its start value throughout.
     */
    public String encodePrintable(final String input) {
        int mix = seed;
        int h = 588485178;
        int g = Integer.reverseBytes(mix) ^ 0x2313923a;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            g = Integer.rotateLeft(g + (Integer.lowestOneBit(c) ^ h ^ (g ^ mix)), mix & 0x1f) + (h - seed);
            int r = 4;
            do {
                // Four rounds, r = 4 down to 1, with the round counter setting the right shift of
                // h.
                g = (g + (Integer.rotateLeft(h, c & 0x1f) + (g - g)) + h) * 591 ^ h >> (r & 0x1f);
            } while (--r > 0);
            int x = h + mix * mix;
            h = x + ((mix | x) ^ mix & 0x2de);
            // (... & 0x3f) + 32 maps each output into 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 28) + g ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints and the seed into one int. k = b ^ a ^ seed treats a and b alike, but
     * later steps use a on its own, so swapping the arguments can change the result.
     */
    public int combineInts(final int a, final int b) {
        int k = b ^ a ^ seed;
        int h1 = Integer.reverse(k) ^ 0x231391c7;
        int x;
        // Chooses between two ways of building x from k, comparing with the constant 588485063 as
        // signed ints.
        if (((k | 0x231391c7) ^ k & 0x41) > 588485063) {
            int t = k ^ (h1 ^ h1);
            x = t ^ seed + t;
        } else {
            x = k + ((0x231391c7 | a) ^ 0x1c4 ^ k - 588485063);
        }
        int y = (h1 ^ a) + 588485057;
        int z = y - ((h1 + a) * 643 - (Integer.lowestOneBit(a) ^ y));
        int w = x - (h1 + h1 + (Integer.bitCount(z) ^ x));
        int m = h1 - ((Integer.reverse(seed) ^ w) + seed * h1);
        // Three rounds, each setting w from m and the previous w.
        for (int i = 3; i > 0; i--) {
            w = m - (w - (z - z));
        }
        // Parsed as (rotateLeft((m ^ a) + (a ^ z), 2) - m) ^ w.
        return Integer.rotateLeft((m ^ a) + (a ^ z), 2) - m ^ w;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes. k = key ^ seed starts the chain,
     * and k, h1 and h2 carry into the next byte.
     */
    public byte[] scrambleBytes(final byte[] input, final int key) {
        int k = key ^ seed;
        int h1 = 588485263;
        int h2 = Integer.reverse(k) ^ 0x2313928f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int h0 = this.seed;
            int x = h2 + (h2 + h0) * 191;
            int y = k - Integer.rotateLeft(k, h0 & 0x1f);
            for (int j = 3; j > 0; j--) {
                h1 ^= x + h1;
                y ^= y - y ^ (x + x) * 507;
            }
            k = (y + y) * 469 ^ Integer.rotateLeft(x, x & 0x1f);
            // The byte v enters only here, through (v | k) ^ (k & 0x1b8), and reaches the output
            // through h2. It is sign-extended to int before the OR, so 0x80 acts as 0xffffff80.
            h2 = x ^ ((v | k) ^ k & 0x1b8) - (x + k) * 23;
            // Parsed as (rotateLeft(h1, 13) + h2) ^ k, then narrowed to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h1, 13) + h2 ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces, closing a piece when bit 1 of
     * the tag is clear. The pieces hold reversed text and are returned as an array.
     */
    public String[] splitTokens(String s) {
        int mix = seed;
        int h = 588484568;
        int g = Integer.reverseBytes(mix) ^ 0x23138fd8;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // (mix - h) & 3 picks one of four updates; cases 0 to 2 change mix and the default
            // changes g.
            switch (mix - h & 3) {
                case 0:
                    mix = mix * mix ^ g - this.seed;
                    break;
                case 1:
                    mix -= h >>> (c & 0x1f);
                    break;
                case 2:
                    mix = Integer.rotateRight(mix, this.seed & 0x1f);
                    break;
                default:
                    g = h >> (g & 0x1f);
            }
            g -= (mix ^ g) - Integer.rotateLeft(h, h & 0x1f);
            int x = ((h | c) ^ h & 0x13c) + (h ^ Integer.highestOneBit(h));
            mix ^= mix << (x & 0x1f);
            if (Integer.rotateLeft(g, mix & 0x1f) < g) {
                h = x + ((mix + g) * 703 ^ (g + x) * 573);
                mix ^= this.seed + g - Integer.rotateRight(mix, g & 0x1f);
            } else {
                h = x + (Integer.lowestOneBit(x) ^ x);
            }
            sb.append(c);
            // The bit with value 2 in ((rotateLeft(h, 8) - g) ^ mix) decides whether to break.
            if (((Integer.rotateLeft(h, 8) - g ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Replaces each of the first 32 ints with a derived value and then sorts those derived values.
     * The result is ordered but does not contain the inputs themselves.
     */
    public int[] sortInts(int[] input, final boolean descending) {
        int mix = seed;
        int h = 588485122;
        int g = Integer.reverse(mix) ^ 0x23139202;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = g - (Integer.rotateLeft(mix, this.seed & 0x1f) + (mix >> (h & 0x1f)));
            int u = h - h * v;
            g = x ^ (x ^ mix);
            int s = this.seed;
            switch (g >> (s & 0x1f) & 3) {
                case 0:
                    mix ^= s * u;
                    break;
                case 1:
                    mix = mix + s + (g >> (g & 0x1f));
                    break;
                case 2:
                    u -= Integer.rotateLeft(mix, v & 0x1f);
                    break;
                default:
                    u = g ^ v;
            }
            h = u ^ this.seed + u;
            out[i] = Integer.rotateLeft(h, 9) - g ^ mix;
        }
        // insertion sort; descending order when the flag is set
        for (int i = 1, v, j; i < n; i++) {
            // j is declared in the outer loop header so it is still available after the inner
            // loop, where j + 1 is the slot for v.
            v = out[i];
            for (j = i - 1; j >= 0; j--) {
                // The strict comparison moves only elements that must pass v, so equal values keep
                // their order. Ascending example [3, 1, 2]: i = 1 shifts 3 to give [1, 3, 2], and
                // i = 2 shifts 3 again to give [1, 2, 3].
                if (descending ? out[j] < v : out[j] > v)
                    out[j + 1] = out[j];
                else
                    break;
            }
            // When every earlier element has moved, j ends at -1 and v lands at index 0.
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs, from last to first, into a packed long, folding each element to
     * 32 bits first.
     */
    public long hashLongs(long[] input) {
        int mix = seed;
        int h = 588485190;
        int g = Integer.reverseBytes(mix) ^ 0x23139246;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the capped prefix backwards, starting at element 31 for longer
            // arrays.
            long lv = input[n - 1 - i];
            // XORs the two halves; the cast keeps the low 32 bits. For example,
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (lv ^ lv >>> 32);
            int x = g ^ h ^ g * g;
            Integer.highestOneBit(this.seed);
            Integer.rotateLeft(x, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                x ^= (x ^ mix) - (x ^ x);
            }
            // The folded element enters the state only through h.
            h = x - folded;
            g = x ^ this.seed + x ^ (h ^ h);
            mix ^= (Integer.bitCount(mix) ^ mix) - (this.seed + h) * 877;
        }
        // Packs (rotateLeft(h, 17) ^ mix ^ g) over h taken unsigned; a null or empty array yields
        // the packed start values.
        return (long) (Integer.rotateLeft(h, 17) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row's capped prefix from
     * its end.
     */
    public long hashNestedInts(int[][] input) {
        int mix = seed;
        int h = 588484857;
        int g = Integer.reverse(mix) ^ 0x231390f9;
        int rn = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rn; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cn = Math.min(row.length, 16);
            for (int j = 0; j < cn; j++) {
                // cn - 1 - j walks the capped row backwards.
                int lv = input[i][cn - 1 - j];
                int x = mix + (h + mix);
                int y = g * h ^ x - h;
                // Cases 0 and 1 leave x and y as computed; case 2 changes x and case 3 changes y.
                switch ((Integer.bitCount(this.seed) ^ x) & 3) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                        x += Integer.lowestOneBit(x) ^ y;
                        break;
                    case 3:
                        y -= (this.seed ^ h) + (h ^ lv);
                        break;
                    default:
                        y -= (h & 0x72 ^ (h | lv)) - (Integer.reverseBytes(x) ^ x);
                }
                int z = Integer.highestOneBit(x) ^ y;
                int s = this.seed;
                g = y ^ z - (y + s);
                // h is rebuilt from the current cell and x, so the previous h reaches later cells
                // through x, y, g and mix.
                h = (lv + x) * 785;
                mix = x + ((h + s) * 717 ^ (Integer.bitCount(s) ^ h));
            }
        }
        return (long) (Integer.rotateLeft(h, 11) + g ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Passes the value through HashMixer3.finalizeInt on a new instance, then mixes that result
     * with the seed through one branch.
     */
    public int hashViaMixer(final int value) {
        int lv = new HashMixer3().finalizeInt(value);
        int v = seed ^ lv;
        int h1 = Integer.reverseBytes(v) ^ 0x23138ffe;
        int shift = lv & 0x1f;
        int h2 = 0x23138ffe ^ Integer.rotateRight(h1, shift);
        int h2Shift = h2 & 0x1f;
        int x = (v << h2Shift) + (h2 >> shift) ^ h1 + (Integer.rotateLeft(h2, h2Shift) - (Integer.reverse(lv) ^ h1));
        int y = h2 - Integer.rotateRight(h2, shift);
        int z;
        // x * x wraps, so the square can be negative and the first branch can run even when y is
        // small.
        if (x * x <= y) {
            x -= seed;
            z = v ^ v * v;
        } else {
            z = v - (Integer.highestOneBit(seed) ^ v);
        }
        // Parsed as (z + x) ^ (rotateLeft(y, 22) - x).
        return z + x ^ Integer.rotateLeft(y, 22) - x;
    }

    /**
     * Hashes the first 64 characters in order into one int, with the key mixed in once through k.
     */
    public int hashStringMix(String s, int key) {
        int k = key ^ seed;
        int h2 = 588485304;
        int h1 = Integer.reverse(k) ^ 0x231392b8;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char v = src.charAt(i);
            // Three rounds that update h1 from k and h2, then h2 from k and the seed. The
            // character is used only afterwards, in the new h2.
            for (int j = 0; j < 3; j++) {
                h1 ^= (k + k) * 455 + Integer.rotateRight(k, h2 & 0x1f);
                h2 += seed * k + (h2 >>> (k & 0x1f));
            }
            Integer.rotateLeft(h2, h2 & 0x1f);
            if (k - k >= 27)
                h2 = h1 ^ k;
            else
                h2 = k - v - h1 * k;
            int x = (Integer.lowestOneBit(seed) ^ k) + (h1 - k);
            h1 = x - ((x >> (x & 0x1f)) + (Integer.highestOneBit(h2) ^ x));
        }
        // Parsed as rotateLeft(h2, 12) ^ k ^ h1.
        return Integer.rotateLeft(h2, 12) ^ k ^ h1;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes; the chain of k, h1 and h2 starts
     * from key ^ seed.
     */
    public byte[] scrambleBytesKeyed(final byte[] data, final int key) {
        int k = key ^ this.seed;
        int h1 = 588484469;
        int h2 = Integer.reverseBytes(k) ^ 0x23138f75;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int m = h2 + h2 + (h2 ^ Integer.lowestOneBit(h1));
            h1 -= Integer.bitCount(h1) ^ m;
            int y = k + ((Integer.reverse(m) ^ m) - (Integer.lowestOneBit(k) ^ m));
            k = y - (y - m);
            for (int t = 2; t > 0; t--) {
                k += Integer.rotateLeft(k, this.seed & 0x1f) != 17
                        ? (Integer.reverseBytes(this.seed) ^ k) - (Integer.reverseBytes(this.seed) ^ k) : k + m;
            }
            // h2 becomes the sign-extended byte XOR m, so each byte affects its own output and
            // also the next element's m.
            h2 = x ^ m;
            // Parsed as (rotateLeft(h1, 2) - h2) ^ k, narrowed to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h1, 2) - h2 ^ k);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input positions. Each output
     * character is computed from p, q, m and the seed, with q and p carried from one position to
     * the next.
     */
    public String encodeAlnum(final String text) {
        int q = 588484851;
        int p = Integer.reverseBytes(seed) ^ 0x231390f3;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            src.charAt(n - 1 - i);
            int zero = p - p;
            int m = zero + zero;
            int r = 3;
            int s;
            int shifted;
            do {
                s = seed;
                m += (q + s) * 251 + ((m | q) ^ m & 0x1fb);
                shifted = m >> (m & 0x1f);
            } while (--r > 0);
            // Parsed as m ^ (s + shifted), where s and shifted come from the last round.
            int codepoint = m ^ s + shifted;
            p = q + shifted;
            q = q - codepoint + ((p | q) ^ p & 0xa1);
            // (codepoint ^ (rotateLeft(q, 25) - p)) & 0x3f, plus 32, gives a value in 32..95.
            sb.append((char) (((codepoint ^ Integer.rotateLeft(q, 25) - p) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to one int, with k, h1 and h2 carried between elements.
     */
    public int[] mixIntsAlt(int[] input) {
        int k = seed;
        int h2 = 588485045;
        int h1 = Integer.bitCount(k) ^ 0x231391b5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = h1 + ((h1 ^ h2) - ((k | h2) ^ k & 0x11));
            for (int j = 0; j < 2; j++) {
                h2 ^= k ^ h2;
            }
            int s = seed;
            h1 = x + (k - s);
            // The element enters h2 here through (k | v) ^ (k & 0x155).
            h2 -= ((k | v) ^ k & 0x155) - ((h1 | h2) ^ h1 & 0x2f2);
            k -= k;
            if (k >>> (s & 0x1f) != k) {
                h1 = ((v | k) ^ k & 0xcb) - (h2 << (h1 & 0x1f));
                k *= s;
            } else {
                h2 -= (k ^ k) + (Integer.reverse(v) ^ h2);
            }
            // Parsed as (rotateLeft(h2, 13) - h1) ^ k.
            out[i] = Integer.rotateLeft(h2, 13) - h1 ^ k;
        }
        return out;
    }

    /**
     * Returns a running sum: out[i] adds one packed word per element position to the previous
     * total, wrapping on overflow.
     */
    public long[] mixIntsToLongsAlt(int[] input) {
        int k = seed;
        int h2 = 588484313;
        int h1 = Integer.reverse(k) ^ 0x23138ed9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = h2 ^ Integer.rotateLeft(h1, h1 & 0x1f);
            k += h1 * h1;
            int y = (h1 | x) ^ x & 0x219;
            h1 = y + Integer.rotateRight(y, this.seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                k = x * j;
            }
            h2 = x - (h1 + k ^ k - h1);
            // The packed word is ((rotateLeft(h2, 30) ^ k ^ h1) << 32) ^ (h2 unsigned).
            acc += (long) (Integer.rotateLeft(h2, 30) ^ k ^ h1) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, breaking after each character whose
     * tag has its low two bits clear. The tail is flushed, so the pieces join back into the
     * processed prefix.
     */
    public List<String> splitBlocks(String text) {
        int k = seed;
        int h2 = 588484395;
        int h1 = Integer.reverse(k) ^ 0x23138f2b;
        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = src.charAt(i);
            // The low two bits of reverseBytes(h2) ^ k choose among four updates, three of which
            // use the character.
            switch ((Integer.reverseBytes(h2) ^ k) & 3) {
                case 0:
                    k ^= (k + v) * 59;
                    break;
                case 1:
                    h1 += Integer.rotateLeft(k, v & 0x1f);
                    break;
                case 2:
                    k ^= Integer.bitCount(this.seed) ^ h2;
                    break;
                case 3:
                    h2 = h1 + v - (h1 + h1);
                    break;
                default:
                    h1 += Integer.rotateRight(h1, v & 0x1f) ^ h1 + k;
            }
            int x = h2 + (h1 + h2) * 111;
            int y = this.seed + k;
            int shift = k & 0x1f;
            h2 = x + (y - (h1 >>> shift));
            int z = h1 ^ Integer.rotateLeft(h2, shift);
            h1 = z ^ Integer.rotateRight(z, shift);
            sb.append(v);
            int tag = Integer.rotateLeft(h2, 10) + h1 ^ k;
            if ((tag & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Assigns each of the first 32 ints to one of ten buckets, 0..9, by a derived hash, and stores
     * v ^ h1 rather than v. TreeMap returns buckets in ascending key order, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int k = seed;
        int h2 = 588484670;
        int h1 = Integer.reverse(k) ^ 0x2313903e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 0; j < 2; j++) {
                // Two rounds with j = 0 and 1. Integer.reverse(1) is Integer.MIN_VALUE, so the
                // second round's test flips h2's sign bit before comparing with 12.
                if ((Integer.reverse(j) ^ h2) >= 12) {
                    k += h2 >>> (k & 0x1f);
                } else {
                    h2 ^= h2 ^ j;
                }
            }
            int x = k + (h1 + h2 ^ ((this.seed | h2) ^ h2 & 0x3e1));
            h1 += Integer.bitCount(h1) ^ h2;
            k = (x >>> (h1 & 0x1f)) - (h2 ^ v);
            int r = 3;
            do {
                int t = k - (h1 + k) * 239;
                k = t - (h2 - h1 ^ t >> (t & 0x1f));
            } while (--r > 0);
            h2 = h2 + (((h1 | v) ^ h1 & 0xcb) + (h1 + k) * 235) ^ Integer.rotateRight(k, v & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..9.
            int bucket = ((Integer.rotateLeft(h2, 22) ^ k ^ h1) & 0x7fffffff) % 10;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // The stored value uses the h1 already updated for this element.
            bucketList.add(Integer.valueOf(v ^ h1));
        }
        return map;
    }

    /**
     * Same shape as gcdLong. Both operands are |x| + (a low byte of state) + 1, so each is at
     * least 1 and the Euclidean loop ends with a positive divisor, which is then XORed with a
     * state-derived int.
     */
    public long gcdLongAlt(int a, int b) {
        int k = a ^ b ^ seed;
        int h2 = 588484497;
        int h1 = Integer.reverseBytes(k) ^ 0x23138f91;
        int x = k & 0x6a ^ (k | 0x23138f91);
        // Runs once.
        for (int i = 1; i > 0; i--) {
            x = h2 + h2;
            h2 -= (x + h1) * 571;
        }
        int y = x >>> (h2 & 0x1f) ^ h1;
        int z = h2 ^ y;
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        long v = Math.abs((long) b) + (h2 & 0xff) + 1L;
        while (v != 0) {
            long tmp = u;
            u = v;
            v = tmp % v;
        }
        long gcd = u;
        // The int term y ^ (z ^ rotateLeft(h2, 10)) is sign-extended to long before the XOR.
        return gcd ^ (y ^ (z ^ Integer.rotateLeft(h2, 10)));
    }

    /**
     * Returns seven weighted tallies, one step per position in the first 64 characters. Each step
     * advances k, h1 and h2 and adds 1..4 to the bucket they select.
     */
    public int[] countBuckets7(String text) {
        int k = seed;
        int h2 = 588485131;
        int h1 = Integer.bitCount(k) ^ 0x2313920b;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            value.charAt(i);
            int x = h2 + h2 * k;
            int y = x - h1;
            int z = x - (y + y);
            h2 = (h1 + h1) * 221 - (z + z) * 737;
            if (h2 - h1 >= h1) {
                h1 ^= k >> (h1 & 0x1f);
            } else {
                h2 -= (h2 | h1) ^ h2 & 0x362;
            }
            h1 += Integer.rotateLeft(k, this.seed & 0x1f);
            if ((h1 ^ k) <= k) {
                k += k + h1;
                h1 ^= Integer.bitCount(k) ^ h2 ^ this.seed * h1;
            } else {
                h2 = (h2 >>> (this.seed & 0x1f)) - (Integer.reverse(k) ^ h2) ^ h2;
            }
            // Masking the sign bit keeps the index in 0..6; the weight (h1 & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(h2, 22) ^ k ^ h1) & 0x7fffffff) % 7] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex tag from the running state,
     * in first-seen order. Null elements hash as 0 and get an empty prefix.
     */
    public Map<String, Integer> countTokensAlt(String[] input) {
        int k = seed;
        int h2 = 588484772;
        int h1 = Integer.reverse(k) ^ 0x231390a4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int s = input[i] == null ? 0 : input[i].hashCode();
            int x = k ^ h1 * h2 - ((h1 | k) ^ k & 0x150);
            int y = Integer.lowestOneBit(h2) ^ x;
            k = x + ((h2 ^ s) - Integer.rotateRight(x, s & 0x1f));
            int z = y - (Integer.bitCount(s) ^ h2 ^ (Integer.highestOneBit(h2) ^ h2));
            int r = 2;
            int cur;
            // Two rounds; cur keeps the seed value for use after the loop.
            do {
                cur = this.seed;
                int t = ((h2 | cur) ^ h2 & 0x89) - (h2 & 0x107 ^ (h2 | h2));
                h2 = t - ((k | t) ^ k & 0x1d7);
            } while (--r > 0);
            h1 = z - (cur + h2) * 217;
            String part = input[i] == null ? "" : input[i].trim();
            // Masked to 0..31, so the key suffix is one or two hex digits.
            int tag = (Integer.rotateLeft(h2, 21) + h1 ^ k) & 0x1f;
            String key = part + Integer.toHexString(tag);
            Integer hits = counts.get(key);
            counts.put(key, (hits == null ? 0 : hits) + 1);
        }
        return counts;
    }

    /**
     * Returns fourteen weighted tallies over the first 64 characters, each adding 1..4 to the
     * bucket chosen by k, h1 and h2.
     */
    public int[] countBuckets14(String input) {
        int k = seed;
        int h2 = 588484550;
        int h1 = Integer.reverse(k) ^ 0x23138fc6;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                h2 ^= h2 * h2 - ((this.seed | h2) ^ h2 & 0x346);
                h1 += (h2 ^ j) - Integer.rotateLeft(h2, h2 & 0x1f);
            }
            int[] parts = new int[3];
            // The character's low five bits set the rotation of h2.
            int x = h2 - (Integer.rotateRight(h2, c & 0x1f) + ((h2 | h2) ^ h2 & 0x2d));
            parts[0] = k & 0x341 ^ (k | k);
            int shift = x & 0x1f;
            parts[1] = Integer.rotateLeft(h1, shift);
            parts[2] = x ^ x;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            k = Integer.rotateLeft(h1, shift) + (x - h1);
            int s = this.seed;
            // The character enters the state again here, as (c + k) * 683.
            h2 = x ^ ((c + k) * 683 ^ k - s);
            int y = Integer.lowestOneBit(s) ^ h2;
            h1 = Integer.rotateRight(k, h1 & 0x1f) + y;
            // After clearing the sign bit the index lies in 0..13; the weight is 1..4.
            buckets[((Integer.rotateLeft(h2, 20) + h1 ^ k) & 0x7fffffff) % 14] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row, skipping null rows, into a packed long.
     */
    public long hashMatrixSeeded(int[][] input) {
        int k = seed;
        int h2 = 588484806;
        int h1 = Integer.bitCount(k) ^ 0x231390c6;
        int rn = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rn; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cn = Math.min(row.length, 16);
            for (int j = 0; j < cn; j++) {
                int lv = input[i][j];
                // Three rounds, t = 2, 1 and 0; the test uses (h1 | t) ^ (h1 & 0x146).
                for (int t = 2; t >= 0; t--) {
                    if (((h1 | t) ^ h1 & 0x146) > 15) {
                        h2 ^= (h2 | h2) ^ h2 & 0x34e ^ k * lv;
                    } else {
                        k = Integer.rotateRight(h2, t & 0x1f);
                    }
                }
                h1 -= Integer.lowestOneBit(h2) ^ h1;
                Integer.rotateRight(k, h2 & 0x1f);
                k = h2 ^ h2 ^ Integer.rotateLeft(h1, h1 & 0x1f);
                if ((Integer.reverseBytes(h1) ^ h1) < h2) {
                    k = Integer.highestOneBit(k) ^ h1;
                    h2 ^= (Integer.highestOneBit(this.seed) ^ k) + h1 * h1;
                } else {
                    h1 += (k | h2) ^ k & 0x33b;
                }
            }
        }
        // Packs (rotateLeft(h2, 10) ^ k ^ h1) over h2 taken unsigned.
        return (long) (Integer.rotateLeft(h2, 10) ^ k ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, in order, into one int; the key enters through k = key ^
     * seed.
     */
    public int hashStringWithSeed(String input, int key) {
        int k = key ^ seed;
        int h2 = 588484574;
        int h1 = Integer.bitCount(k) ^ 0x23138fde;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char v = src.charAt(i);
            // The product wraps; when it is at least k, h2 resets to 0 before the character is
            // used.
            if ((h2 + k) * 481 >= k) {
                h2 = k - k;
            } else {
                h1 -= (k | h1) ^ k & 0x371;
            }
            int x = k ^ Integer.rotateLeft(k, this.seed & 0x1f);
            // The character enters only through its bit count, so characters with equal bit
            // counts, such as 'a' and 'b' with three set bits each, have the same effect.
            h2 -= (Integer.bitCount(v) ^ h1) + (h1 - h2);
            int r = 2;
            do {
                if (x >>> (h1 & 0x1f) != h2)
                    h1 -= (Integer.bitCount(h1) ^ h1) + (Integer.reverseBytes(h2) ^ h1);
                else
                    x -= (x ^ x) - (h1 ^ h2);
            } while (--r > 0);
            h1 ^= Integer.lowestOneBit(h1) ^ x;
            // k becomes x XOR its bit reversal, ready for the next character.
            k = x ^ Integer.reverse(x);
        }
        return Integer.rotateLeft(h2, 11) ^ k ^ h1;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with v counting down from n - 1 to 0 and count
     * also mixed into k.
     */
    public List<Long> generateSequenceMix(int count) {
        int k = this.seed ^ count;
        int h2 = 588484992;
        int h1 = Integer.reverse(k) ^ 0x23139180;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            for (int j = 3; j > 0; j--) {
                h2 -= h1 + v;
                k ^= Integer.rotateLeft(h2, k & 0x1f);
            }
            int x = h2 + Integer.rotateRight(h1, v & 0x1f);
            int y = h1 ^ (Integer.reverse(x) ^ k);
            for (int j = 0; j < 3; j++) {
                // Three rounds, each folding x * v into k.
                int z = k + (x * v + (x ^ x));
                k = z - (Integer.rotateRight(x, y & 0x1f) + ((z | y) ^ z & 3));
            }
            h2 = x + (v ^ y ^ y * y);
            h1 = y ^ (Integer.bitCount(h2) ^ k);
            // Packs ((rotateLeft(h2, 28) + h1) ^ k) over h2 taken unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 28) + h1 ^ k) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Assigns each of the first 32 ints to one of ten buckets and stores v ^ h2. LinkedHashMap
     * lists buckets in the order they were first used.
     */
    public Map<Integer, List<Integer>> bucketByModuloAlt(int[] input) {
        int h1 = seed;
        int h0 = 588485296;
        int h2 = Integer.reverse(h1) ^ 0x231392b0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            h2 = h1 * this.seed ^ (h2 ^ h0);
            int x = h0 + v;
            int y = x ^ ((x | x) ^ x & 0xd6);
            h0 -= h2 >> (h0 & 0x1f);
            for (int j = 2; j > 0; j--) {
                h0 = h0 - (h2 + v) * 281 - Integer.rotateLeft(y, y & 0x1f);
            }
            int z = h0 + y;
            // Compares the wrapping product z * 351 with the element; the second branch runs only
            // on exact equality.
            if (z * 351 != v) {
                h2 = h2 - h2 ^ (Integer.reverseBytes(y) ^ h0);
                h0 += (Integer.bitCount(this.seed) ^ h0) - Integer.rotateLeft(h0, y & 0x1f);
            } else {
                y = (y >> (h0 & 0x1f)) - z * 879;
            }
            h1 = y ^ Integer.rotateRight(h2, h2 & 0x1f);
            // Clearing the sign bit keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(h0, 13) + h2 ^ h1) & 0x7fffffff) % 10;
            List<Integer> b = buckets.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(bucket, b);
            }
            b.add(Integer.valueOf(v ^ h2));
        }
        return buckets;
    }

    /**
     * Copies every entry of the map, with no size cap, into a new LinkedHashMap under prefix + key
     * + a hex tag of a full 32-bit state word, one to eight hex digits. Null keys and values
     * become the string "null", and the state carries from entry to entry, so the tags depend on
     * the map's iteration order. Entries that produce the same new key collapse into one, with the
     * later value replacing the earlier one in place.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int k = seed;
        int h1 = Integer.reverseBytes(k) ^ 0x23138fc5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ai = key.hashCode();
            int x = h1 << (h1 & 0x1f) ^ h1 + k;
            int sq = k * k;
            int shift = ai & 0x1f;
            int y = sq + ((sq << shift) - ((sq | x) ^ sq & 0x187));
            // Keys whose hashCode is above 18390142 take the first branch; all others, including
            // every negative hash code, take the second.
            if (18390142 < ai) {
                int s = this.seed;
                k = y - s ^ 588484549 - s;
                x += ai + x;
            } else {
                k = y + (588484549 >> shift);
            }
            h1 = (x ^ (Integer.reverseBytes(this.seed) ^ x)) + (588484549 >> (this.seed & 0x1f));
            // The tag is ((rotateLeft(588484549, 12) - h1) ^ k), printed as unsigned hex without
            // leading zeros.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(588484549, 12) - h1 ^ k),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 32 longs, in order, into a packed long, folding each one to 32 bits by
     * XORing its halves.
     */
    public long hashLongArray(long[] input) {
        int k = seed;
        int h2 = 588484568;
        int h1 = Integer.reverse(k) ^ 0x23138fd8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = input[i];
            int folded = (int) (lv ^ lv >>> 32);
            // Three rounds that change h2 using only the seed.
            for (int j = 0; j < 3; j++) {
                h2 -= this.seed ^ h2;
            }
            int x = h2 ^ h2 ^ ((h1 | folded) ^ h1 & 0x127);
            h2 = this.seed ^ x;
            h1 -= ((x | x) ^ x & 0x193) - (x + folded);
            k = (folded + h1) * 177 ^ x;
        }
        // Packs (rotateLeft(h2, 17) ^ k ^ h1) over h2 taken unsigned.
        return (long) (Integer.rotateLeft(h2, 17) ^ k ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Same output shape as prefixMapKeys with a different state chain: keys are prefix + key + hex
     * tag, values are written as strings, and a null map gives an empty map.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int k = seed;
        int h2 = 588485148;
        int h1 = Integer.reverse(k) ^ 0x2313921c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ai = key.hashCode();
            int x = k & 0x10b ^ (k | ai);
            Integer.rotateRight(x, ai & 0x1f);
            // Two rounds that advance h1 from h2.
            for (int j = 0; j < 2; j++) {
                h1 = (h1 + h2) * 961;
            }
            for (int j = 0; j < 2; j++) {
                int s = this.seed;
                if (h1 + s <= h2) {
                    h2 ^= h2 + h1;
                } else {
                    x ^= ((h2 | h1) ^ h2 & 0x24c) - s * h2;
                }
            }
            h2 -= Integer.lowestOneBit(ai) ^ h2 ^ (x ^ h2);
            k = x ^ (this.seed + x) * 369;
            // The tag is rotateLeft(h2, 1) ^ k ^ h1, printed as unsigned hex.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h2, 1) ^ k ^ h1), String.valueOf(e.getValue()));
        }
        return out;
    }
}
